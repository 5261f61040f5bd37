package com.norbevia.accman.jcam.crypto.casync;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;

/**
 * Exception thrown when problems are encountered with the CA data store wrapper.
 * 
 */
public class CaCacheWrapperException extends CAMCryptoException {

    /**
     * Version of the serialized form for this class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructor.
     * 
     * @param cause     Causing exception.
     * @param message   Error message.
     */
    public CaCacheWrapperException(Throwable cause, String message) {
        // As a CAMCryptoException subclass, it is caught by any catch block for
        // CAMCryptoException, so wrapper failures follow the same handling as other crypto errors.
        super(cause, message);
    }

    /**
     * Constructor.
     * 
     * @param message   Error message.
     */
    public CaCacheWrapperException(String message) {
        super(message);
    }

    /**
     * Constructor.
     * 
     * @param cause     Causing exception.
     */
    public CaCacheWrapperException(Throwable cause) {
        super(cause);
    }
}
