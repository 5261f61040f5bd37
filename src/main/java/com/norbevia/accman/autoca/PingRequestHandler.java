/*
 * Answers any ping with a response wrapping an empty pong, without reading the request's content.
 */
package com.norbevia.accman.autoca;

public class PingRequestHandler implements RequestHandler
{
	public PingRequestHandler(XmlPingRequest newPingRequest)
	{
		this.pingRequest = newPingRequest;
	}
	public String process() {
		XmlCaResponse caResponse = new XmlCaResponse();
		caResponse.setResponse(new XmlPingResponse());
		return caResponse.toString();
	}
	public void postprocess() {
		return;
	}

	private XmlPingRequest pingRequest;


}
