/*
 * Builds the text of one script call from a Command element. The constructor captures the
 * element's name, type and typed parameters, fillElement swaps in the final element name, and
 * getContent renders the line. Only the "action", "comment" and "prompt" types produce text; any
 * other type yields an empty string.
 */
package com.ixvavex.performancerunner.objectrepository;

import com.ixvavex.util.StringUtil;

import java.util.Iterator;
import java.util.LinkedList;

import org.dom4j.Element;

public class ObjectCommand
{
	private static class CommandParameter
	{
		String type;
		String value;
	}
	
	private String name = "";
	private String type = "";
	/**
	 * Set from the protocol; it only changes how string arguments after the first are separated.
	 */
	private boolean bHttp;
	private LinkedList<CommandParameter> parameterList = new LinkedList<CommandParameter>();
	
	/**
	 * A null commandDOM leaves name and type empty, so getContent returns an empty string. Each
	 * child element becomes one parameter, in document order, holding its type attribute and its
	 * text.
	 */
	public ObjectCommand( Element commandDOM, String protocol ) {
		if( commandDOM == null )
			return;
		bHttp = protocol.equals( "Http" );  
		name = commandDOM.attributeValue( "name" );
		type = commandDOM.attributeValue( "type" );
		Iterator<Element> i = commandDOM.elementIterator();
		while( i.hasNext() ) {
			Element ele = i.next();
			CommandParameter para = new CommandParameter();
			para.type = ele.attributeValue( "type" );
			para.value = ele.getText();
			parameterList.add( para );
		}
	}
	
	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}
	
	/**
	 * Example: name "click" with parameters element "btn" and numeral "2" renders as click("btn",
	 * 2); element and string values are quoted after passing through StringUtil, while numerals go
	 * in as they are.
	 */
	public String getContent() {
		StringBuilder buf = new StringBuilder();
		if( type.equals( "action" ) ) {
			buf.append( name );
			buf.append( "(" );
			boolean bComma = false;
			Iterator<CommandParameter> i = parameterList.iterator();
			while( i.hasNext() ) {
				CommandParameter para = i.next();
				if( para.type.equals( "element" ) ) {
					if( bComma )
						buf.append( ", " );
					else
						bComma = true;
					buf.append( "\"" );
					buf.append( StringUtil.invisibleToBacklash_ForCompiler( para.value ) );
					buf.append( "\"" );
				} else if( para.type.equals( "string" ) ) {
					// With Http, a string that follows an earlier argument starts on a new
					// indented line: a comma and space, then a line break and a tab.
					if( bComma )
						if( bHttp )
							buf.append( ", \n\t" );
						else
							buf.append( ", " );
					else
						bComma = true;
					buf.append( "\"" );
					buf.append( StringUtil.invisibleToBacklash_ForCompiler( para.value ) );
					buf.append( "\"" );
				} else if( para.type.equals( "numeral" ) ) {
					if( bComma )
						buf.append( ", " );
					else
						bComma = true;
					buf.append( para.value );
				} else if( para.type.equals( "subsequent" ) ) {
					// A subsequent value is written raw and clears the comma flag, so the next
					// argument follows it with no separator.
					bComma = false;
					buf.append( para.value );
				}
			}
			buf.append( ");" );
		} else if( type.equals( "comment" ) || type.equals( "prompt" ) ) {
			// Comment and prompt text is the name followed by every parameter value, with nothing
			// between them.
			buf.append( name );
			Iterator<CommandParameter> i = parameterList.iterator();
			while( i.hasNext() ) {
				CommandParameter para = i.next();
				buf.append( para.value );
			}
		}
		return buf.toString();
	}
	
	/**
	 * Overwrites the value of every element-type parameter. ObjectRepository passes the name after
	 * any duplicate numbering, so the rendered call uses that final name.
	 */
	public void fillElement( String str ) {
		Iterator<CommandParameter> i = parameterList.iterator();
		while( i.hasNext() ) {
			CommandParameter para = i.next();
			if( para.type.equals( "element" ) )
				para.value = str;
		}
	}
}
