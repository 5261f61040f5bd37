package com.ibm.norbevia.i18n.util;

import com.ibm.icu.text.ArabicShapingException;

/**
 * <b>INTERNAL CLASS.USE AT YOUR OWN RISK</b>
 *
 * ShapingException is thrown when the unicode transformation of a string
 * by <code>NumericShape</code> fails.
 */
public class ShapingException extends Exception
{
    /**
     * Constructor.
     *
     * @param cause The ICU exception that made the shaping fail.
     * @param msg The signature of the method where the shaping failed.
     */
    public ShapingException(ArabicShapingException cause, String msg)
    {
        // The message is the method signature, and the ICU exception is kept as the cause, so
        // getCause() returns it.
        super(msg, cause);
    }

    /**
     * Gets the signature of a method, for use as the exception message.
     *
     * @param cls The class of the method.
     * @param method The name of the method.
     * @return The method signature, e.g. "com.ibm.norbevia.i18n.util.NumericShape.shapeArabic()".
     */
    public static String getMethodSignature(Class cls, String method)
    {
        // The parentheses are always empty, whatever parameters the method takes.
        return cls.getName() + "." + method + "()";
    }
}
