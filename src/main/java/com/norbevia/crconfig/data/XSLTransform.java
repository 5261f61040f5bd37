/*
 * Applies an XSL stylesheet to an XML file and writes the result to another file as UTF-8 text.
 * The input is parsed by dom4j into a Document, wrapped as a DocumentSource and passed to a TrAX
 * Transformer built from the stylesheet stream. Both file names go through the configuration
 * factory's resolveEffectivePath before use.
 */
package com.norbevia.crconfig.data;

import com.norbevia.cclcfgapi.CCLConfigurationFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.dom4j.Document;
import org.dom4j.io.DocumentSource;
import org.dom4j.io.SAXReader;

public class XSLTransform {

	  public static void transform(String sInputFileName, InputStream sStyleSheet, String sOutputFileName) throws Exception {
	    OutputStreamWriter writer = null;
	    try {
	      // Get a TRaX TransformerFactory instance
	      TransformerFactory tFactory = TransformerFactory.newInstance();
		  File inputFile = new File(CCLConfigurationFactory.getInstance().resolveEffectivePath(sInputFileName));
	      // Read the input document without resolving external entities
	      SAXReader reader = new SAXReader();
	      // Turning off general and parameter external entities keeps declarations in the input
	      // from making the parser load other files or URLs.
	      reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
	      reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	      Document inputDoc = reader.read(inputFile);
	      // Build a Transformer for the XSL stylesheet
	      Transformer transformer = tFactory.newTransformer(new StreamSource(sStyleSheet));
	      DocumentSource source = new DocumentSource(inputDoc);
	      OutputStream outputStream = new FileOutputStream(CCLConfigurationFactory.getInstance().resolveEffectivePath(sOutputFileName)); 
	      writer = new OutputStreamWriter(outputStream, "UTF8");
	      StreamResult result = new StreamResult(writer);
	      // Do the transformation
	      transformer.transform(source, result);
	    } 
	    catch(Exception e) {
	    	// Exceptions reach the caller unchanged, after the finally block below has run.
	    	throw e;
	    }
	    finally {
	    	// writer is still null if a failure happens before the output writer is created, so
	    	// there is nothing to close.
	    	if (writer != null) {
	    		writer.flush();
	    		writer.close();
	    	}
	    }
	  }
}
