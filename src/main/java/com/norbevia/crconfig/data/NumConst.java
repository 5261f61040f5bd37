/*
 * Holds the inclusive lower and upper bounds of the signed and unsigned integer types and of float
 * and double as arbitrary-precision values. A number of any size can then be compared to each
 * range with compareTo without overflowing.
 */
package com.norbevia.crconfig.data;

import java.math.BigDecimal;
import java.math.BigInteger;

public class NumConst
{
	//Range values for various numeric datatypes
	public static final BigInteger MN_ULONG	= new BigInteger("0");
	/**
	 * 2^64 - 1 is larger than any Java long, so the unsigned bounds need BigInteger.
	 */
	public static final BigInteger MX_ULONG = new BigInteger("18446744073709551615");
	public static final BigInteger MN_LONG	= new BigInteger("-9223372036854775808");
	public static final BigInteger MX_LONG = new BigInteger("9223372036854775807");
	public static final BigInteger MN_UINT = new BigInteger("0");
	public static final BigInteger MX_UINT = new BigInteger("4294967295");
	public static final BigInteger MN_INT	= new BigInteger("-2147483648");
	public static final BigInteger MX_INT	= new BigInteger("2147483647");
	public static final BigInteger MN_USHORT = new BigInteger("0");
	public static final BigInteger MX_USHORT = new BigInteger("65535");
	public static final BigInteger MN_SHORT = new BigInteger("-32768");
	public static final BigInteger MX_SHORT = new BigInteger("32767");
	public static final BigInteger MN_UBYTE = new BigInteger("0");
	public static final BigInteger MX_UBYTE = new BigInteger("255");
	public static final BigInteger MN_BYTE	= new BigInteger("-128");
	public static final BigInteger MX_BYTE	= new BigInteger("127");
	/**
	 * The float and double minimums are the negated largest finite magnitudes, not the smallest
	 * positive values.
	 */
	public static final BigDecimal MN_FLOAT = new BigDecimal("-3.4028235e38");
	public static final BigDecimal MX_FLOAT = new BigDecimal("3.4028235e38");
	public static final BigDecimal MN_DOUBLE = new BigDecimal("-1.7976931348623157e308");
	public static final BigDecimal MX_DOUBLE = new BigDecimal("1.7976931348623157e308");
}
