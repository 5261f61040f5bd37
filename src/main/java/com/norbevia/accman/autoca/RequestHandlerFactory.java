/*
 * Parses the request XML and chooses a handler by the runtime type of the inner request. It
 * returns null when parsing yields nothing or the type is not a certificate, stop or ping request,
 * and the connection thread answers null with a Bad Request status line.
 */
package com.norbevia.accman.autoca;

public class RequestHandlerFactory
{
	public static RequestHandler create(String xmlRequest)
	{
		XmlCaRequest caReq = XmlCaRequest.fromString(xmlRequest);
		RequestHandler retReq = null;
		if (caReq != null) 
		{
			if (caReq.getRequest() instanceof XmlCertRequest) 
			{
				retReq = new CertRequestHandler((XmlCertRequest)caReq.getRequest());
			}
			else if (caReq.getRequest() instanceof XmlStopRequest)
			{
				retReq = new StopRequestHandler((XmlStopRequest)caReq.getRequest());
			}
			else if (caReq.getRequest() instanceof XmlPingRequest)
			{
				retReq = new PingRequestHandler((XmlPingRequest)caReq.getRequest());
			}			

		}

		return retReq;
	}
}
