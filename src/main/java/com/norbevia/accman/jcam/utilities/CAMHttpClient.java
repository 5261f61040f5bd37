package com.norbevia.accman.jcam.utilities;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;
import com.norbevia.accman.jcam.crypto.CAMFactory;
import com.norbevia.accman.jcam.crypto.casync.CaCacheMessaging;
import com.norbevia.accman.jcam.crypto.misc.CAMCryptoUtilities;
import com.norbevia.accman.jcam.crypto.misc.Configuration;
import com.norbevia.accman.jcam.crypto.misc.IConfiguration;
import com.norbevia.accman.jcam.crypto.misc.PriorityUrlList;

import java.io.IOException;
import java.net.ConnectException;
import java.net.URL;
import java.util.Iterator;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.methods.PostMethod;

/**
 * <h1>Norbevia Content Manager Test Utility: test of Content Manager Service as a CAMHttpClient</h1>
 *
 * CAMHttpClient.java
 */

public class CAMHttpClient {

	/**
	 *  testSendingFreshnessRequest()
	 *  
	 * This is the main method for testing CAM
	 * 
	 *
	 * @return
	 *     the info to be printed on the console for the freshness requests sent and replied.
	 * @exception     CAMCryptoException
	 *     When CAM fails to create a freshness request.
	 */
	
	public String testSendingFreshnessRequest() throws CAMCryptoException
	{
		// Collects one report block per peer; only a CAMCryptoException from the factory or from
		// building a request escapes, and it ends the whole run.
		StringBuffer output = new StringBuffer();
		//Create CAMFactory
		CAMFactory cf = new CAMFactory("CAMHttpClient");
		
		// Test each configured peer
		IConfiguration config = Configuration.getInstance();				
    	// Peers are tested in the order the list iterator returns them, and n numbers them from 1
    	// in that order.
    	PriorityUrlList urls = config.getPeers();
    	Iterator thisUrl = urls.getIterator();
    	int n=0;
    	while (thisUrl.hasNext()) {
    		n++;
    		URL url = (URL) thisUrl.next();

    		output.append("\n\n" + n + ": Connecting to " + url.toString() + "... ");
			
			// construct and send freshness request for test
		    String req = createFreshnessRqquest();
			
            // A new PostMethod is built for every peer. Only the path and query come from the URL
            // here; the host is taken from the client created for that URL.
            PostMethod post = new PostMethod();
            post.setRequestBody(req);
            post.setPath(url.getFile());
            post.setRequestHeader("Content-type", "text/xml");
            post.setRequestHeader("SOAPAction", "\"http://www.ibm.com/xmlns/prod/norbevia/contentManagerService/201404/\"");
            
            // Make a connection to Norbevia Content Manager Service and get a reply.
            HttpClient hc = null;
            // If executeMethod throws, resultCode stays 0 and the peer is reported below as
            // "Connection failed ! HTTP return code = 0".
            int resultCode = 0;
            String response = null;
            
			// create Http client
			hc = cf.createHttpClient(url);
            
			 // Execute the method.
		   try {
                resultCode = hc.executeMethod(post);
            } catch (ConnectException e) {
                // for example, fail to connect to the server
				output.append("\n"+ e.toString() + "\n");
			} catch (HttpException e) {
                // for example, invalid response from the server
				output.append("\n"+ e.toString() + "\n");
			} catch (IOException e) {
                // for example, fail to connect to the host of a specified hostname or IP
				output.append("\n"+ e.toString() + "\n");
			}
			
			
			// Only a 2xx status counts as connected; redirects and errors go to the failure
			// branch.
			if (resultCode >= 200 && resultCode <= 299) {
				output.append("Connected OK. HTTP return code = " + resultCode + "\n");
                // If reading the body fails, response stays null, and the NullPointerException
                // from response.getBytes() below is caught and reported like any other parse
                // error.
                try {
                   	response = CAMCryptoUtilities.getResponseString(post);
                	// Release the connection.
                   	post.releaseConnection();
                
                } catch (ConnectException e) {
                	output.append("CAMCryptoUtilities.getResponseString failed. Exception = " + e.toString() + "\n");
                } catch (IOException e) {
                	output.append("CAMCryptoUtilities.getResponseString failed. Exception = " + e.toString() + "\n");
                }
                
                // Any error while unwrapping or parsing is written to the report instead of being
                // thrown, so the remaining peers are still tested.
                try {
					output.append(n + ": Sending message to " + url.toString() + "... ");
                	// strip the wrapper to get the XML payload
					byte[] payload = CaCacheMessaging.removeBibusWrapper(response.getBytes());
					// extract the freshness value from the payload
					Integer freshness = CaCacheMessaging.parseFreshnessResponse(payload);
					output.append("Return value (freshness) for testing is " + freshness.toString() + "\n");
				}
				catch(Exception e){
					output.append(e.toString());
				}
				
				output.append("\n");
			}
			else {
				output.append("Connection failed ! HTTP return code = " + resultCode + "\n");
			}
    	}
    	output.append("\n");
    	return output.toString();
	}

	/**
	 *  createFreshnessRqquest()
	 *  		
	 *
	 * @return
	 *     A String of the freshness request message.
	 * @exception     CAMCryptoException
	 *     When CAM fails to create a freshness request.
	 */
	String createFreshnessRqquest() throws CAMCryptoException
	{
		//first create the byte arrays
		byte[] baFresh = CaCacheMessaging.createFreshnessRequest();

		//next create the message
        
		String xmlMsg = CaCacheMessaging.createBibusWrapper(baFresh);
        
		//return the message
		return xmlMsg;
	}
	
}
