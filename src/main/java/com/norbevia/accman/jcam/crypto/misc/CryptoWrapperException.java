/*
 * Checked exception that the crypto wrapper's methods throw, holding a message and, through the
 * second constructor, the underlying failure as cause.
 */
package com.norbevia.accman.jcam.crypto.misc;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;

public class CryptoWrapperException extends CAMCryptoException
{
    public CryptoWrapperException(String message)
    {
        super(message);
    }

    /**
     * The cause comes before the message, in the reverse of the usual Throwable order.
     */
    public CryptoWrapperException(Throwable cause,
                                  String message)
    {
        super(cause, message);
    }
}
