/*
 * Holds one repository entry read from an Element node: its text becomes fullName, and it also
 * keeps the index and threadId attributes. Equality, hashing, ordering and toString all use
 * fullName alone, so a TreeSet keeps one entry per name and sorts entries by it.
 */
package com.ixvavex.performancerunner.objectrepository;

import org.dom4j.Element;

public class ObjectElementBase implements Comparable<ObjectElementBase>
{
	/**
	 * Package-visible so ObjectRepository can append a number to it before inserting the entry.
	 */
	String fullName = "";
	String index = "";
	String threadId = "";
	
	public ObjectElementBase( Element elementDOM ) {
		if( elementDOM == null )
			return;
		fullName = elementDOM.getText();
		index = elementDOM.attributeValue( "index" );
		threadId = elementDOM.attributeValue( "threadId" );
	}

	/**
	 * Does nothing here; the Http and Socket subclasses override it to load detail from a file.
	 */
	public void fillInfo( String strFile ) {
	}
	
	public String getFullName()
	{
		return fullName;
	}

	public String getIndex()
	{
		return index;
	}

	public String getThreadId()
	{
		return threadId;
	}

	@Override
	public boolean equals( Object anObject )
	{
		if( this == anObject )
			return true;
		if( anObject == null )
			return false;
		if( !( anObject instanceof ObjectElementBase ) )
			return false;
		ObjectElementBase other = (ObjectElementBase) anObject;
		return fullName.equals( other.fullName );
	}

	@Override
	public int hashCode()
	{
		return fullName.hashCode();
	}

	@Override
	public int compareTo( ObjectElementBase other )
	{
		return this.fullName.compareTo( other.fullName );
	}

	@Override
	public String toString()
	{
		return fullName;
	}
}
