/*
 * Extends a repository entry with a socket step. fillInfo reads the verb from a detail XML file
 * and, for "send", decodes a sibling text file into the chunks to transmit. Chunks are either
 * literal bytes or named placeholders, kept in order in listForSend. getVerb and isReceive report
 * the verb that was read.
 */
package com.ixvavex.performancerunner.objectrepository;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.LinkedList;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class ObjectElementSocket extends ObjectElementBase
{
	/**
	 * Exactly one field is set per chunk: byteBuf for literal bytes, strName for a placeholder.
	 */
	public static class ContentParameter
	{
		public String strName;
		public byte[] byteBuf;
		
		public ContentParameter( String name, byte[] buf ) {
			strName = name;
			byteBuf = buf;
		}
	}
	
	String verb = "";
	LinkedList<ContentParameter> listForSend = new LinkedList<ContentParameter>();
	
	public ObjectElementSocket( Element elementDOM ) {
		super( elementDOM );
	}
	
	@Override
	public void fillInfo( String strFile )
	{
		File fXml = new File( strFile );
		// Files shorter than 20 bytes are skipped, leaving verb empty so nothing else is loaded.
		if( fXml.exists() && fXml.length() >= 20 )
		{
			SAXReader saxr = new SAXReader();
			// external entities resolve to nothing
			saxr.setEntityResolver( new EntityResolver() {
				public InputSource resolveEntity( String publicId, String systemId ) {
					return new InputSource( new StringReader( "" ) );
				}
			} );
			try
			{
				Document doc = saxr.read( fXml );
				Element root = doc.getRootElement();
				Element eleTask = root.element( "Task" );
				Element eleVerb = eleTask.element( "Verb" );
				verb = eleVerb.getText();
			}
			catch ( DocumentException e )
			{
				e.printStackTrace();
			}
		}

		if( verb.equals( "send" ) ) {
			// The data file sits in the same directory as the detail file and is named by
			// fullName.
			File fBuf = new File( new StringBuilder( strFile.substring( 0, strFile.lastIndexOf( File.separator ) + 1 ) ).append( fullName ).toString() );
			if( !fBuf.exists() )
				return;
			try
			{
				BufferedReader br = new BufferedReader( new InputStreamReader( new FileInputStream( fBuf ) ) );
				StringBuilder sb = new StringBuilder();
				String str;
				// readLine drops line breaks, so lines are joined directly and a line break byte
				// can only come from a \x escape.
				while( ( str = br.readLine() ) != null )
					sb.append( str );
				br.close();
				str = sb.toString();
				char[] charBuf = str.toCharArray();
				// Each output byte consumes at least one character, so this many bytes is always
				// enough.
				byte[] byteBuf = new byte[charBuf.length];
				char ch;
				// c: number of bytes collected in byteBuf since the last <name> placeholder
				int c = 0;
				for( int ii = 0; ii < charBuf.length; )
				{
					ch = charBuf[ii];
					// The escapes \\, \< and \> give that character, and \xHH gives the byte with
					// that hex value. Any other escape, or one cut off at the end, stops decoding.
					// Example: ab<user>\x0d yields the bytes a and b, then the placeholder user,
					// then the single byte 0x0d.
					if( ch == '\\' )
					{
						ii++;
						if( ii == charBuf.length )
							break;
						ch = charBuf[ii];
						if( ch == '\\' || ch == '<' || ch == '>' )
							byteBuf[c] = (byte) ch;
						else if( ch == 'x' )
						{
							ii++;
							if( ii == charBuf.length )
								break;
							char x0 = charBuf[ii];
							ii++;
							if( ii == charBuf.length )
								break;
							char x1 = charBuf[ii];
							byteBuf[c] = (byte) Integer.parseInt( new StringBuilder().append( x0 ).append( x1 ).toString(), 16 );
						}
						else
							break;
					}
					else if( ch == '<' )
					{
						int nameStart = ii + 1;
						ii = str.indexOf( '>', ii );
						// An unclosed or empty placeholder also stops decoding; the bytes gathered
						// before it are still flushed after the loop.
						if( ii == -1 || ii == nameStart )
							break;
						else
						{
							// No chunk when no bytes were gathered, as when the placeholder opens
							// the text or follows another one.
							if( c > 0 )
							{
								ContentParameter cp = new ContentParameter( null, null );
								cp.byteBuf = new byte[c];
								System.arraycopy( byteBuf, 0, cp.byteBuf, 0, c );
								listForSend.add( cp );
							}
							ContentParameter cp = new ContentParameter( str.substring( nameStart, ii ), null );
							listForSend.add( cp );
							// Set to -1 so the c++ below brings it back to 0 for the next chunk.
							c = -1;
						}
					}
					else
						byteBuf[c] = (byte) ch;
					ii++;
					c++;
				}
				// Flushes the trailing bytes. A bad hex escape skips this, because
				// NumberFormatException jumps straight to its handler.
				if( c > 0 )
				{
					ContentParameter cp = new ContentParameter( null, null );
					cp.byteBuf = new byte[c];
					System.arraycopy( byteBuf, 0, cp.byteBuf, 0, c );
					listForSend.add( cp );
				}
			}
			catch ( FileNotFoundException e )
			{
				e.printStackTrace();
			}
			catch ( IOException e )
			{
				e.printStackTrace();
			}
			catch( NumberFormatException e )
			{
				e.printStackTrace();
			}
		}
	}

	public String getVerb()
	{
		return verb;
	}

	public boolean isReceive()
	{
		return verb.equals( "receive" );
	}
}
