/*
 * Parses an XML string into a DOM and hands out the root's Element and Command children and its
 * protocol attribute. Parsing happens once, in the constructor. If it fails, root stays null and
 * each getter falls back to null or an empty string.
 */
package com.ixvavex.performancerunner.objectrepository;

import java.io.StringReader;

import javax.swing.JOptionPane;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class ElementCommand
{
	/**
	 * Null when parsing failed; every getter checks this before touching the DOM.
	 */
	private Element root;
	
	public ElementCommand( String str ) {
		StringReader stringr = new StringReader( str );
		SAXReader saxr = new SAXReader();
		// external entities resolve to nothing
		saxr.setEntityResolver( new EntityResolver() {
			public InputSource resolveEntity( String publicId, String systemId ) {
				return new InputSource( new StringReader( "" ) );
			}
		} );
		try
		{
			Document doc = saxr.read( stringr );
			root = doc.getRootElement();
		}
		catch ( DocumentException e )
		{
			// The error is printed and shown in a dialog, not rethrown, so the caller still gets
			// an object whose getters return empty values.
			e.printStackTrace(); 
			JOptionPane.showMessageDialog( null, e, "error", JOptionPane.ERROR_MESSAGE );
		}
	}
	
	public Element getDOM_Element() {
		if( root == null )
			return null;
		return root.element( "Element" );
	}
	
	public Element getDOM_Command() {
		if( root == null )
			return null;
		return root.element( "Command" );
	}
	
	public String getProtocol() {
		if( root == null )
			return "";
		return root.attributeValue( "protocol" );
	}
}
