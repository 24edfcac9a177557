/*
 * Builds a one-element XML document with JDOM and writes it to a fixed file path when run as a
 * program.
 */
package de.dalsavik.jtrak.persistence.ie.xml;

import java.io.FileOutputStream;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;

public class XMLWriter {


    public static void main ( String[] args )
	throws Exception {

	Element el = new Element ( "test" );
	el.setText ( "453256" );

	Document doc = new Document ( el );
	
	XMLOutputter out = new XMLOutputter();
	out.output ( doc, new FileOutputStream ( "/root/test" ) );
    }
}
