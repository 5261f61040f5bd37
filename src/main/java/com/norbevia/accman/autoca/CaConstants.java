/*
 * Shared constants for the certificate service's line-based protocol and its XML messages. The
 * listener uses them to check the request line, find the content-length header, cap the body size
 * and build status lines. The request handlers and the error class use them to name XML elements
 * and attributes.
 */
package com.norbevia.accman.autoca;

import java.io.File;

public class CaConstants
{
	public static final File CONFIG_FILE = new File("d:\\caConfig.xml");

	/**
	 * Passed to Socket.setSoTimeout for each accepted connection, so a read that waits more than
	 * 60000 ms fails and the client gets the 408 status line.
	 */
	public static final int SERVER_TIMEOUT = 60000;
	public static final int CLIENT_TIMEOUT = 60000;

	// Maximum content length of any autoCA service message
	public static final long MAX_CONTENT_LENGTH = 65535;

	// Client/server protocol constants
	public static final String PROT_CONNECT_STR_PREFIX = "CAM-CA REQUEST/";
	/**
	 * Used in two places: the request line must end with exactly this text after the prefix, and
	 * it is built into every status line below.
	 */
	public static final String PROT_CURRENT_VERSION = "1.0";
	/**
	 * Matched case-sensitively, including the trailing space, against the start of a header; the
	 * rest of the line goes to Integer.parseInt, so "Content-length: 42" gives 42.
	 */
	public static final String PROT_CONTENT_LENGTH_STR = "Content-length: ";
	/**
	 * Each status line is "CAM-CA/", then the version, then the code, for example "CAM-CA/1.0 200
	 * OK".
	 */
	public static final String PROT_OK_RESPONSE = "CAM-CA/" + CaConstants.PROT_CURRENT_VERSION + " 200 OK";
	public static final String PROT_BAD_REQUEST_RESPONSE = "CAM-CA/" + CaConstants.PROT_CURRENT_VERSION + " 400 Bad Request";
	public static final String PROT_REQUEST_TOO_LARGE_RESPONSE = "CAM-CA/" + CaConstants.PROT_CURRENT_VERSION + " 413 Request Entity Too Large";
	public static final String PROT_TIMEOUT_RESPONSE = "CAM-CA/" + CaConstants.PROT_CURRENT_VERSION + " 408 Request Timeout";	
	public static final String PROT_BAD_VERSION_RESPONSE = "CAM-CA/" + CaConstants.PROT_CURRENT_VERSION + " 505 Version Not Supported";	
	
	// Xml constants
	public static final String XML_NAMESPACE_URI = "http://developer.norbevia.com/schemas/autoCAService/1/";
	public static final String XML_ELEMENT_CA_REQUEST = "caRequest";
	public static final String XML_ELEMENT_CERT_REQUEST = "certRequest";
	public static final String XML_ATTR_SHA_HMAC = "sha1HMAC";	
	public static final String XML_ATTR_HMAC = "HMAC";
	public static final String XML_ATTR_HMAC_ALG = "hmacAlgorithm"; 	
	public static final String XML_ELEMENT_PKCS10_DATA = "pkcs10data";
	public static final String XML_ELEMENT_STOP_REQUEST = "stopRequest";
	public static final String XML_ELEMENT_STOP_RESPONSE = "stopResponse";
	public static final String XML_ELEMENT_PING_REQUEST = "ping";
	public static final String XML_ELEMENT_PING_RESPONSE = "pong";
	public static final String XML_ELEMENT_CA_RESPONSE = "caResponse";
	public static final String XML_ELEMENT_CERT_RESPONSE = "certResponse";
	public static final String XML_ELEMENT_REQUESTED_CERT = "requestedCert";
	public static final String XML_ELEMENT_X509_DATA = "x509data";
	public static final String XML_ELEMENT_CA_CERT = "caCert";
	/**
	 * The error class reads nested errors with these names but writes the literal element name
	 * error and attribute name text, so renaming them changes parsing only.
	 */
	public static final String XML_ELEMENT_ERROR = "error";
	public static final String XML_ATTR_ERROR_CODE = "code";
	public static final String XML_ATTR_ERROR_TEXT = "text";

}
