/*
 * Implements PowerPlayService_PortType with fourteen methods that do no work. The twelve that
 * return AsynchReply all return null, and cancel and release return at once. None of them reads
 * its arguments or throws RemoteException, so callers of run, validate, getParameters or the
 * conversation methods such as back, forward and getPromptValues always get a null reply and must
 * check for it before using it.
 */
package com.norbevia.developer.schemas.bibus._3;

import java.rmi.RemoteException;

public class PowerPlayServiceImpl implements PowerPlayService_PortType {

	@Override
	public AsynchReply back(AsynchRequest conversation, ParameterValue[] parameterValues, Option[] options)
			throws RemoteException {
		
		return null;
	}

	/**
	 * The conversation passed in is neither read nor changed, so cancelling has no effect on it.
	 */
	@Override
	public void cancel(AsynchRequest conversation) throws RemoteException {

	}

	@Override
	public AsynchReply collectParameterValues(SearchPathSingleObject objectPath, ParameterValue[] parameterValues,
			Option[] options) throws RemoteException {
		return null;
	}

	@Override
	public AsynchReply collectParameterValuesSpecification(AsynchSpecification specification,
			ParameterValue[] parameterValues, Option[] options) throws RemoteException {
		return null;
	}

	@Override
	public AsynchReply forward(AsynchRequest conversation, ParameterValue[] parameterValues, Option[] options)
			throws RemoteException {
		return null;
	}

	@Override
	public AsynchReply getParameters(SearchPathSingleObject objectPath, ParameterValue[] parameterValues,
			Option[] options) throws RemoteException {
		return null;
	}

	@Override
	public AsynchReply getParametersSpecification(AsynchSpecification specification, ParameterValue[] parameterValues,
			Option[] options) throws RemoteException {
		return null;
	}

	@Override
	public AsynchReply getPromptValues(AsynchRequest conversation, ParameterValue[] parameterValues, Option[] options)
			throws RemoteException {
		return null;
	}

	/**
	 * Like cancel, it returns immediately and leaves the conversation untouched.
	 */
	@Override
	public void release(AsynchRequest conversation) throws RemoteException {

	}

	@Override
	public AsynchReply run(SearchPathSingleObject objectPath, ParameterValue[] parameterValues, Option[] options)
			throws RemoteException {
		return null;
	}

	@Override
	public AsynchReply runSpecification(AsynchSpecification specification, ParameterValue[] parameterValues,
			Option[] options) throws RemoteException {
		return null;
	}

	@Override
	public AsynchReply validate(SearchPathSingleObject objectPath, ParameterValue[] parameterValues, Option[] options)
			throws RemoteException {
		return null;
	}

	@Override
	public AsynchReply validateSpecification(AsynchSpecification specification, ParameterValue[] parameterValues,
			Option[] options) throws RemoteException {
		return null;
	}

	/**
	 * This overloads Object.wait with a different parameter list and does not override it, since
	 * Object.wait is final. It does no thread waiting and, like the other reply methods, returns
	 * null.
	 */
	@Override
	public AsynchReply wait(AsynchRequest conversation, ParameterValue[] parameterValues, Option[] options)
			throws RemoteException {
		return null;
	}

}
