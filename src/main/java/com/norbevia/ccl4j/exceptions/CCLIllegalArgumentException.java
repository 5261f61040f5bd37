package com.norbevia.ccl4j.exceptions;

/**
 * Thrown to indicate that a method has been passed an illegal or
 * inappropriate argument, e.g. an unknown resource type.
 */
public class CCLIllegalArgumentException extends IllegalArgumentException
{
    /**
     * Constructs a CCLIllegalArgumentException with the specified detail message.
     *
     * @param message
     *            The detail message.
     */
    public CCLIllegalArgumentException(String message)
    {
        // As an IllegalArgumentException it is unchecked, and handlers catching that type catch it
        // too.
        super(message);
    }
}
