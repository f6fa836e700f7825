/*
 * Extends a repository entry with the details of one recorded HTTP request and its response,
 * loaded by fillInfo from a detail XML file. The file's Task section fills the connection and
 * request-line fields. Request supplies headers and a body description, and Response supplies
 * headers and whether a body was kept. Body contents are not read; only file names of the form
 * Requ_<index>.dat and Resp_<index>.dat are derived from the entry's index. Fields keep their
 * defaults until fillInfo runs, and stay that way if the file is missing or too short.
 */
package com.ixvavex.performancerunner.objectrepository;

import java.io.File;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class ObjectElementHttp extends ObjectElementBase
{
	/**
	 * A name/value pair of an upload body; for the uploaded file itself the pair is "filename"
	 * with an empty value.
	 */
	public static class BodyParameter
	{
		String strKey;
		String strValue;
		
		public BodyParameter( String key, String value ) {
			strKey = key;
			strValue = value;
		}
		
		public String getKey() {
			return strKey;
		}
		
		public String getValue() {
			return strValue;
		}
	}

	String hostname = "";
	String hostport = "";
	String username = "";
	String password = "";
	String servicetype = "";
	String serviceflag = "";
	String method = "";
	String path = "";
	String version = "";
	String referer = "";
	String accepttypes = "";
	String requestflag = "";
	/**
	 * Stays "no" unless fillInfo reads a Body type attribute.
	 */
	String requestBodyType = "no";
	String requestBodyName = "";
	String requestBodyFile = "";
	LinkedList<BodyParameter> listBodyParameter = new LinkedList<BodyParameter>();
	HashMap<String, String> mapRequestHeaders = new HashMap<String, String>();
	HashMap<String, String> mapResponseHeaders = new HashMap<String, String>();
	String responseBodyFile = "";
	
	public ObjectElementHttp( Element elementDOM ) {
		super( elementDOM );
	}
	
	/**
	 * Returns the live map, so changes a caller makes show up in this object.
	 */
	public HashMap<String, String> getRequestHeaders()
	{
		return mapRequestHeaders;
	}

	public HashMap<String, String> getResponseHeaders()
	{
		return mapResponseHeaders;
	}

	@Override
	public void fillInfo( String strFile )
	{
		File f = new File( strFile );
		// Files that do not exist or are shorter than 60 bytes are ignored, leaving every field at
		// its default.
		if( !f.exists() || f.length() < 60 )
			return;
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
			
			//第1段：Task
			Element eleTask = root.element( "Task" );
			// Each child is matched on its name attribute. Names not listed are skipped, and a
			// later child with the same name overwrites an earlier one.
			for( Iterator<Element> i = eleTask.elementIterator(); i.hasNext(); ) {
				Element ele = i.next();
				if( ele.attributeValue( "name" ).equals( "hostname" ) )
					hostname = ele.getText();
				else if( ele.attributeValue( "name" ).equals( "hostport" ) )
					hostport = ele.getText();
				else if( ele.attributeValue( "name" ).equals( "username" ) )
					username = ele.getText();
				else if( ele.attributeValue( "name" ).equals( "password" ) )
					password = ele.getText();
				else if( ele.attributeValue( "name" ).equals( "servicetype" ) )
					servicetype = ele.getText();
				else if( ele.attributeValue( "name" ).equals( "serviceflag" ) )
					serviceflag = ele.getText();
				else if( ele.attributeValue( "name" ).equals( "method" ) )
					method = ele.getText();
				else if( ele.attributeValue( "name" ).equals( "path" ) )
					path = ele.getText();
				else if( ele.attributeValue( "name" ).equals( "version" ) )
					version = ele.getText();
				else if( ele.attributeValue( "name" ).equals( "referer" ) )
					referer = ele.getText();
				else if( ele.attributeValue( "name" ).equals( "accepttypes" ) )
					accepttypes = ele.getText();
				else if( ele.attributeValue( "name" ).equals( "requestflag" ) )
					requestflag = ele.getText();
			}
			
			//第2段：Request
			Element eleRequest = root.element( "Request" );
			
			//headers
			Element eleRequestHeaders = eleRequest.element( "Headers" );
			// Header names become map keys, so a repeated header name keeps only its last value.
			for( Iterator<Element> i = eleRequestHeaders.elementIterator(); i.hasNext(); ) {
				Element ele = i.next();
				mapRequestHeaders.put( ele.attributeValue( "name" ), ele.getText() );
			}
			
			//body
			Element eleRequestBody = eleRequest.element( "Body" );
			// The Request element must hold Headers and Body children, and Body must carry a type
			// attribute, for this code to run.
			requestBodyType = eleRequestBody.attributeValue( "type" );
			if( requestBodyType.equals( "upload" ) ) {
				// For an upload, Property children become name/value pairs in order. Any other
				// child names the uploaded file field and adds a placeholder pair at its position.
				for( Iterator<Element> i = eleRequestBody.elementIterator(); i.hasNext(); ) {
					Element ele = i.next();
					if( ele.getName().equals( "Property" ) )
						listBodyParameter.add( new BodyParameter( ele.attributeValue( "name" ), ele.getText() ) );
					else {
						//上传文件
						requestBodyName = ele.attributeValue( "name" );
						listBodyParameter.add( new BodyParameter( "filename", "" ) );
					}
				}
				// Example: index "3" gives Requ_3.dat. Postdata and writedata bodies get the same
				// name; other body types keep an empty file name.
				requestBodyFile = new StringBuilder( "Requ_" ).append( index ).append( ".dat" ).toString();
			} else if( requestBodyType.equals( "postdata" ) || requestBodyType.equals( "writedata" ) )
				requestBodyFile = new StringBuilder( "Requ_" ).append( index ).append( ".dat" ).toString();
			
			//第3段：Response
			Element eleResponse = root.element( "Response" );
			
			//headers
			Element eleResponseHeaders = eleResponse.element( "Headers" );
			for( Iterator<Element> i = eleResponseHeaders.elementIterator(); i.hasNext(); ) {
				Element ele = i.next();
				mapResponseHeaders.put( ele.attributeValue( "name" ), ele.getText() );
			}
			
			//body
			Element eleResponseBody = eleResponse.element( "Body" );
			// A response body file name is set only when the Body type is "ok".
			if( eleResponseBody.attributeValue( "type" ).equals( "ok" ) )
				responseBodyFile = new StringBuilder( "Resp_" ).append( index ).append( ".dat" ).toString();
			
		}
		catch ( DocumentException e )
		{
			// Only the read can throw this, so no field has been changed when a parse error is
			// printed.
			e.printStackTrace();
		}
	}

	public String getRequestBodyType()
	{
		return requestBodyType;
	}

	public String getRequestBodyName()
	{
		return requestBodyName;
	}

	public String getRequestBodyFile()
	{
		return requestBodyFile;
	}

	public LinkedList<BodyParameter> getListBodyParameter()
	{
		return listBodyParameter;
	}

	public String getResponseBodyFile()
	{
		return responseBodyFile;
	}
	
	public String getHostName() {
		return hostname;
	}
	
	public String getHostPort() {
		return hostport;
	}

	public String getMethod()
	{
		return method;
	}

	public String getPath()
	{
		return path;
	}

	public String getVersion()
	{
		return version;
	}

	public String getAcceptTypes()
	{
		return accepttypes;
	}

	/**
	 * Lets callers replace the derived Requ_<index>.dat name.
	 */
	public void setRequestBodyFile( String str )
	{
		requestBodyFile = str;
	}
}
