/*
 * Server-side class that implements the graphics port interface. It has a public no-argument
 * constructor, so it can be created by reflection. Each of the five operations keeps the interface
 * signature exactly, including the RemoteException clause, which lets the class stand wherever a
 * GraphicsService_PortType is expected.
 */
package com.norbevia.developer.schemas.bibus._3;

public class GraphicsServiceImpl implements  com.norbevia.developer.schemas.bibus._3.GraphicsService_PortType {

	// No arg constructor
	public GraphicsServiceImpl() {

	}

	public void cancel(com.norbevia.developer.schemas.bibus._3.AsynchRequest conversation) throws java.rmi.RemoteException { }

	public void release(com.norbevia.developer.schemas.bibus._3.AsynchRequest conversation) throws java.rmi.RemoteException { }

	public com.norbevia.developer.schemas.bibus._3.AsynchReply run(com.norbevia.developer.schemas.bibus._3.SearchPathSingleObject objectPath, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] options) throws java.rmi.RemoteException {
		return null;
	}

	public com.norbevia.developer.schemas.bibus._3.AsynchReply runSpecification(com.norbevia.developer.schemas.bibus._3.AsynchSpecification specification, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] options) throws java.rmi.RemoteException {
		return null;
	}

	/**
	 * This three-parameter wait is an overload. It does not clash with the final wait methods of
	 * Object, because its parameter types differ.
	 */
	public com.norbevia.developer.schemas.bibus._3.AsynchReply wait(com.norbevia.developer.schemas.bibus._3.AsynchRequest conversation, com.norbevia.developer.schemas.bibus._3.ParameterValue[] parameterValues, com.norbevia.developer.schemas.bibus._3.Option[] options) throws java.rmi.RemoteException {
		return null;
	}

}
