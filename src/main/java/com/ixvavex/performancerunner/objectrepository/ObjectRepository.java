/*
 * Keeps the object repository: a set of elements sorted and made unique by fullName, plus the
 * protocol and the most recently recorded command. add takes one recorded XML snippet, stores its
 * element under a free name and prepares the command text, which getTotalCommandContent then
 * returns. readFromFile and writeToFile load and save the element list. readFromFile can also load
 * each entry's detail from Data_<index>.xml beside the list file.
 */
package com.ixvavex.performancerunner.objectrepository;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.util.Iterator;
import java.util.TreeSet;

import javax.swing.JOptionPane;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class ObjectRepository
{
	/**
	 * Null until add runs, so getTotalCommandContent needs add to have been called first.
	 */
	private ObjectCommand currentCommand = null;
	private TreeSet<ObjectElementBase> repository = new TreeSet<ObjectElementBase>();
	private String protocol = "";

	/**
	 * Parses one snippet; the protocol it carries replaces the repository's current one.
	 */
	public void add( String strXml )
	{
		ElementCommand ec = new ElementCommand( strXml );
		protocol = ec.getProtocol();
		Element dom_element = ec.getDOM_Element();
		Element dom_command = ec.getDOM_Command();
		ObjectElementBase oe = new ObjectElementBase( dom_element );
		currentCommand = new ObjectCommand( dom_command, protocol );
		//对象库如果有多个同名条目，则增加对后加入的条目进行编号
		int oeIndex = 1;
		int oeLen = oe.fullName.length();
		for( Iterator<ObjectElementBase> i = repository.iterator(); i.hasNext(); )
		{
			ObjectElementBase ele = i.next();
			int eleLen = ele.fullName.length();
			int eleIndex = 0;
			if( ele.fullName.indexOf( oe.fullName ) == 0 )
			{
				if( oeLen == eleLen )
					eleIndex = 1;
				else
				{
					String strSub = ele.fullName.substring( oeLen + 1 );
					try
					{
						eleIndex = Integer.parseInt( strSub );
					}
					catch ( NumberFormatException e )
					{
					}
				}
			}
			if( oeIndex <= eleIndex )
				oeIndex = eleIndex + 1;
		}
		// Renaming before the insert matters, since the TreeSet compares by fullName and would
		// drop an entry whose name is already present.
		if( oeIndex > 1 )
			oe.fullName = new StringBuilder( oe.fullName ).append( "_" ).append( oeIndex ).toString();
		repository.add( oe );
		// The command's element arguments get the final, possibly numbered name.
		currentCommand.fillElement( oe.getFullName() );
	}

	public String getTotalCommandContent()
	{
		// Every rendered command is prefixed with pr.
		return new StringBuilder( "pr." ).append( currentCommand.getContent() ).toString();
	}

	public TreeSet<ObjectElementBase> getElementSet()
	{
		return repository;
	}

	/**
	 * Returns the largest index among the loaded elements, or -1 if the file is missing, shorter
	 * than 60 bytes, unreadable or empty. Entries are added to the current set, not replacing it.
	 */
	public int readFromFile( String strFile, boolean whole )
	{
		int iRet = -1;
		File f = new File( strFile );
		if( !f.exists() || f.length() < 60 )
			return iRet;
		String strProject = strFile.substring( 0, strFile.lastIndexOf( File.separator ) + 1 );
		SAXReader saxr = new SAXReader();
		// external entities resolve to nothing
		saxr.setEntityResolver( new EntityResolver() {
			public InputSource resolveEntity( String publicId, String systemId ) {
				return new InputSource( new StringReader( "" ) );
			}
		} );
		try
		{
			Document doc = saxr.read( f );
			Element root = doc.getRootElement();
			// The root's protocol picks the entry class for every child: Http or Socket.
			protocol = root.attributeValue( "protocol" );
			for( Iterator<Element> i = root.elementIterator(); i.hasNext(); )
			{
				Element ele = i.next();
				ObjectElementBase oe = null;
				if( protocol.equals( "Http" ) )
					oe = new ObjectElementHttp( ele );
				else if( protocol.equals( "Socket" ) )
					oe = new ObjectElementSocket( ele );
				// With whole set, each entry loads its detail from Data_<index>.xml in the list
				// file's directory; for example, index 4 reads Data_4.xml.
				if( whole )
					oe.fillInfo( new StringBuilder( strProject ).append( "Data_" ).append( oe.index ).append( ".xml" ).toString() );
				repository.add( oe );
				// Integer.decode also accepts hex and octal forms such as 0x10.
				int index = Integer.decode( oe.index );
				if( iRet < index )
					iRet = index;
			}
		}
		catch ( DocumentException e )
		{
			e.printStackTrace();
		}
		return iRet;
	}

	public void writeToFile( String strFile )
	{
		try
		{
			Document doc = DocumentHelper.createDocument();
			Element root = doc.addElement( "ObjectRepository" );
			root.addAttribute( "protocol", protocol );
			// Only index and fullName are written, in sorted name order, which is the shape
			// readFromFile reads back.
			for( Iterator<ObjectElementBase> i = repository.iterator(); i.hasNext(); )
			{
				ObjectElementBase oe = i.next();
				Element ele = root.addElement( "Element" );
				ele.addAttribute( "index", oe.index );
				ele.setText( oe.fullName );
			}
			FileOutputStream fos = new FileOutputStream( strFile );
			OutputStreamWriter osw = new OutputStreamWriter( fos, "UTF-8" );
			osw.write( doc.asXML() );
			osw.close();
		}
		catch ( IOException e )
		{
			e.printStackTrace();
			JOptionPane.showMessageDialog( null, e, "error", JOptionPane.ERROR_MESSAGE );
		}
	}

	public String getProtocol()
	{
		return protocol;
	}
}
