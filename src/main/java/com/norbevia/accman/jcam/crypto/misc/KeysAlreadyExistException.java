/*
 * A CAMCryptoException subtype whose constructors are package-private, so only code in this
 * package creates it. Each constructor passes its cause and/or message to the parent.
 */
package com.norbevia.accman.jcam.crypto.misc;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;

public class KeysAlreadyExistException extends CAMCryptoException
{
    KeysAlreadyExistException (Throwable cause, String message)
    {
        super(cause, message);
    }

    KeysAlreadyExistException (String message)
    {
        super(message);
    }

    KeysAlreadyExistException (Throwable cause)
    {
        super(cause);
    }

}
