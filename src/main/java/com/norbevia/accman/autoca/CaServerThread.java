package com.norbevia.accman.autoca;

import com.norbevia.accman.res.MessageSet;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.SocketException;

/**
 * Serves exactly one connection: one request, one status line and optional body, then everything
 * is closed.
 */
public class CaServerThread extends Thread
{

	public CaServerThread(Socket socket)
	{
		super("CaServerThread");
		this.socket = socket;
		
		// Set the timeout for reading from the client socket
		try {
				// A stalled client then raises InterruptedIOException on read, which is answered
				// with 408 below.
				socket.setSoTimeout(CaConstants.SERVER_TIMEOUT);
		}
		catch (SocketException se)
		{
			// I am willing to risk this for now... it means the code doesn't support timeouts
			System.err.println(MessageSet.getMessage("CAM_CRP_cant_set_SO_TIMEOUT"));
		}
	}

	public void run()
	{
		PrintWriter out;
		BufferedReader in;

		try
		{
			// Autoflush makes each println go out immediately.
			out = new PrintWriter(socket.getOutputStream(), true);
			in = new BufferedReader( new InputStreamReader( socket.getInputStream() ));
		}
		catch (IOException e)
		{
			return;
		}

		try {
			// Every "break request" has already sent at most one status line; the finally block
			// then closes the streams and the socket.
			request:
			{
				// Get the first communication off the stream to the end of the line
				String connectStr = in.readLine();

				// Try to ensure that the communication starts with the key phrase
				if (connectStr == null ||
				    connectStr.length() <= CaConstants.PROT_CONNECT_STR_PREFIX.length() ||
				    connectStr.substring(0,CaConstants.PROT_CONNECT_STR_PREFIX.length()).compareTo(CaConstants.PROT_CONNECT_STR_PREFIX) != 0)
				{
					// Send a bad request code
					out.println(CaConstants.PROT_BAD_REQUEST_RESPONSE);
					break request;
				}

				// Try to ensure that the version number is our current version
				String version = connectStr.substring(CaConstants.PROT_CONNECT_STR_PREFIX.length() + 1);

				// Everything after the prefix must equal the version exactly, so "CAM-CA
				// REQUEST/1.0 " with a trailing space is refused.
				if (connectStr.substring(CaConstants.PROT_CONNECT_STR_PREFIX.length()).compareTo(CaConstants.PROT_CURRENT_VERSION) != 0)
				{
					// Send a bad version code
					out.println(CaConstants.PROT_BAD_VERSION_RESPONSE);
					break request;
				}

				// Get the headers (all discarded except for content-length)
				String lastHeader = null;
				boolean bHasError = false;
				int contentLength = 0;
				// Headers end at the first empty line. A second Content-length, or one that is not
				// an integer, stops the header loop with an error.
				do
				{
					// Get the next header off the stream to the end of the line
					lastHeader = in.readLine();
					if (lastHeader != null && lastHeader.length()!=0)
					{
						// If there is a content length in this header line, grab it
						if ( lastHeader.length() > CaConstants.PROT_CONTENT_LENGTH_STR.length() &&
							 lastHeader.substring(0,CaConstants.PROT_CONTENT_LENGTH_STR.length()).compareTo(CaConstants.PROT_CONTENT_LENGTH_STR) == 0)
						{
							if (contentLength != 0)
							{
								// A second content length header is an error
								bHasError = true;
								break;
							}
							else
							{
								// Grab the length from the line
								try {
									contentLength = Integer.parseInt(lastHeader.substring(CaConstants.PROT_CONTENT_LENGTH_STR.length()));
								}
								catch ( NumberFormatException nfe ) {
									bHasError = true;
									break;				
								}
							}
						}
					}
				} while (lastHeader!=null && lastHeader.length()!=0);
				
				// The stream ended before the headers did; give up without a response
				if (lastHeader == null)
				{
					// A null line means the client closed its side, so no response is sent.
					break request;
				}
				
				// If 0 or negative length, ditch it!
				if (contentLength <= 0)
				{
					// A missing Content-length leaves this at 0, so it is also refused here.
					bHasError = true;
				}
					
				// If we found a problem with the headers, deal with it
				if (bHasError)
				{
					// Send a bad request code
					out.println(CaConstants.PROT_BAD_REQUEST_RESPONSE);
					break request;
				}						

				// If this content length is too long, lose it        	    	    		
				if (contentLength > CaConstants.MAX_CONTENT_LENGTH)
				{
					// Send a request too large code
					out.println(CaConstants.PROT_REQUEST_TOO_LARGE_RESPONSE);
					break request;
				}

				// Read as many characters as were indicated in the request
				String requestXML = "";
				int charsRead = 0;
				boolean bOK = false; // assume failure til we hear otherwise below
				// Sized from the header, which the check above limits to 65535. The length counts
				// decoded characters, not bytes.
				char[] cbuf = new char[contentLength];
				// read may return fewer characters than asked for, so keep reading until the
				// length is reached or the stream ends.
				while (charsRead < contentLength)
				{
					int result = in.read(cbuf, charsRead, contentLength-charsRead);
					if (result == -1)
					{
						// Read terminated early, jump out of here
						break;
					}
					charsRead += result;
				}
				
				// Check that exactly the number of chars expected was read and nothing more is waiting
				if (charsRead == contentLength && !in.ready())
				{
					requestXML = String.copyValueOf(cbuf);

					// Parse the request and pick a handler for it
					RequestHandler reqhdlr = RequestHandlerFactory.create(requestXML);
					// A null handler, meaning unparsed XML or an unknown request type, leaves bOK
					// false and gets 400.
					if (reqhdlr != null)
					{
						String responseXML = reqhdlr.process();

						// Send the response
						out.println(CaConstants.PROT_OK_RESPONSE);
						// The response length is also counted in characters, matching how request
						// bodies are read.
						out.println("Content-length: " + responseXML.length());
						out.println("");
						out.print(responseXML);
						out.flush();
						bOK = true;
						
						// Runs only after the response is flushed, so a stop request's client
						// receives its answer before shutdown begins.
						reqhdlr.postprocess();
					}
				}
				
				if (!bOK)
				{
					// Send a bad request code
					out.println(CaConstants.PROT_BAD_REQUEST_RESPONSE);
				}
			}
		} 
		catch (InterruptedIOException iioe) {
		
			// Timeout at some point during reading:
			///////////////////////////////////////
			
			// Cheapskate way out -- abort and return failure message
			out.println(CaConstants.PROT_TIMEOUT_RESPONSE);

		}
		catch (IOException e)
		{ 
			// Cheapskate way out -- abort and return failure message
			out.println(CaConstants.PROT_TIMEOUT_RESPONSE);
			           
			// Report the error to stderr     		
		    System.err.println(MessageSet.getMessage("CAM_CRP_autoca_comms_error"));
		    System.err.println(e.getLocalizedMessage());
			
		} 
		finally {
			try {
				out.close();
				in.close();
				socket.close();
			}
			catch (IOException e)
			{
			}
	    }	
	    
	}

    private Socket socket;
}
