/*
 * Base for binary tokens. Each subclass fixes its field order in the stream-based readToken and
 * writeToken, and the byte-array overloads here wrap those streams. The protected helpers encode
 * each field. Version and flag are single bytes, and ints go through CryptoWrapper. Strings,
 * salts, digests and times are written as a size followed by their bytes. Fields carry no tags, so
 * a reader must call the read helpers in exactly the order the writer used.
 */
package com.norbevia.accman.jcam.crypto;

import com.norbevia.accman.jcam.crypto.misc.CryptoWrapper;
import com.norbevia.accman.res.MessageSet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Date;

public abstract class Token
{
    public abstract void readToken(ByteArrayInputStream in) throws CAMCryptoException;
	
    public abstract void writeToken(ByteArrayOutputStream out) throws CAMCryptoException;
	
    /**
     * Wraps the whole array in a fresh stream and hands it to the subclass parser, so parsing
     * always starts at offset zero.
     */
    public void readToken(byte[] tokenBytes) throws CAMCryptoException
    {
        ByteArrayInputStream in = new ByteArrayInputStream( tokenBytes );
        readToken(in);
    }

    public byte[] writeToken() throws CAMCryptoException{
    	
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeToken(out);
        return out.toByteArray();
    }

    
    /**
     * Only the low eight bits of the version are written. For example, 257 is stored as 1.
     */
    protected void writeVersion(ByteArrayOutputStream out,
            int theVersion)
    {
        out.write(theVersion);
    }

    protected void writeAlgorithm(ByteArrayOutputStream out,
            String theAlgorithm)
            throws CAMCryptoException
    {
        byte[] algorithmBytes = getStringBytes(theAlgorithm);
        writeByteArray(out, algorithmBytes);
    }

    protected byte[] getStringBytes(String string)
            throws CAMCryptoException
    {
        try
        {
            byte[] stringBytes = string.getBytes("UTF-8");
            return stringBytes;
        }
        catch (UnsupportedEncodingException e)
        {
            throw new CAMCryptoException(e);
        }
    }

    protected void writeCSKDigest(ByteArrayOutputStream out,
            byte[] theCSKDigest)
    {
        writeByteArray(out, theCSKDigest);
    }

    /**
     * Written raw, with no size prefix. readHMacDigest consumes everything left in the stream, so
     * this must be the last field a token writes.
     */
    protected void writeHmacDigest(ByteArrayOutputStream out,
            byte[] theHmacDigest)
    {
        out.write(theHmacDigest,
                0,
                theHmacDigest.length);
    }

    protected void writeSalt(ByteArrayOutputStream out, byte[] salt)
    {
        writeByteArray(out, salt);
    }

    /**
     * Produces the same size-then-bytes layout as writeByteArray, which lets readTime read it back
     * through readByteArray.
     */
    protected void writeTime(ByteArrayOutputStream out, Date time)
    {
    	byte[] byteTime = getByteTime(time);
        writeSize(out, byteTime.length);
        out.write(byteTime, 0, byteTime.length);
    }

    protected byte[] getByteTime(Date time)
    {
        long ltime = time.getTime();
        byte[] byteTime = CryptoWrapper.toByteArray(ltime, 0);
        return byteTime;
    }

    protected void writeByteArray(ByteArrayOutputStream out, byte[] array)
    {
        writeSize(out, array.length);
        out.write(array, 0, array.length);
    }

    protected void writeFlag(ByteArrayOutputStream out, boolean flag)
    {
        out.write(flag ? 1 : 0);
    }

    protected void writeSize(ByteArrayOutputStream out, int size)
    {
        writeInt(out, size);
    }

    protected void writeInt(ByteArrayOutputStream out, int integer)
    {
        byte[] integerBytes = CryptoWrapper.toByteArray(integer);
        out.write(integerBytes, 0, integerBytes.length);
    }

    // ////////////////////////////////////////////////////////////////////////
    // Protected methods
    // ////////////////////////////////////////////////////////////////////////
    protected byte[] readCSKDigest(ByteArrayInputStream in)
            throws CAMCryptoException
    {
        return readByteArray(in);
    }

    protected byte[] readSalt(ByteArrayInputStream in)
            throws CAMCryptoException
    {
        return readByteArray(in);
    }

    /**
     * The bytes from readByteArray are turned back into epoch milliseconds by
     * CryptoWrapper.toLong, mirroring getByteTime.
     */
    protected Date readTime(ByteArrayInputStream in) throws CAMCryptoException
    {
    	byte[] timeBytes = readByteArray(in);
    	long ltime = CryptoWrapper.toLong(timeBytes);
        return new Date(ltime);
    }

    /**
     * Copies every remaining byte until read returns -1, so any field written after the digest
     * would be swallowed into it.
     */
    protected byte[] readHMacDigest(ByteArrayInputStream in)
    {
        int b;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        while ((b = in.read()) != -1)
        {
            out.write(b);
        }

        return out.toByteArray();
    }

    protected String readAlgorithm(ByteArrayInputStream in)
            throws CAMCryptoException
    {
        byte[] nameBytes = readByteArray(in);
        try
        {
            String name = new String(nameBytes, "UTF-8");
            return name;
        }
        catch (UnsupportedEncodingException e)
        {
            throw new CAMCryptoException(e);
        }
    }

    /**
     * Returns -1 on an empty stream, which no valid version matches.
     */
    protected int readVersion(ByteArrayInputStream in)
    {
        return in.read();
    }

    /**
     * The declared size must match the bytes actually present. For example, a size of 10 with 6
     * bytes left makes read return 6 and throws. A size of 0 returns an empty array.
     */
    protected byte[] readByteArray(ByteArrayInputStream in)
            throws CAMCryptoException
    {
        int size = readSize(in);
        byte[] array = new byte[size];
        int read = in.read(array, 0, size);
        if (read != size)
        {
            throw new CAMCryptoException(MessageSet.getMessage("CAM_CRP_invalid_parameter"));
        }
        return array;
    }

    /**
     * Only a zero byte means false. Any other value, including -1 at end of stream, reads as true.
     */
    protected boolean readFlag(ByteArrayInputStream in)
    {
        int flag = in.read();
        if (flag == 0)
        {
            return false;
        }
        return true;
    }

    /**
     * Always consumes up to four bytes for the int, matching the size prefixes and type fields
     * read elsewhere.
     */
    protected int readInt(ByteArrayInputStream in)
    {
    	byte[] integerBytes = new byte[4];
    	in.read(integerBytes, 0, 4);
    	int integer = CryptoWrapper.toInt(integerBytes);
        return integer;
    }

    protected int readSize(ByteArrayInputStream in)
    {
        return readInt(in);
    }
}
