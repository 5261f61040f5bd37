package com.norbevia.crconfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackInputStream;
import java.io.Reader;

/**
 * Reader that skips a leading byte order mark and takes the charset from it. Without a mark it
 * uses the default encoding given, or the platform default when that is null.
 */
public class UnicodeReader extends Reader
{
    //the file input stream
    private InputStream m_inputStream;

    //default file encoding
    private String m_sDefaultEnc;

    //the internal InputReader in this class
    private InputStreamReader m_internalInputReader;

    //number of bytes examined for the byte order mark
    private static final int BOM_SIZE = 4;

    /**
     * Construct the reader with a default encoding to be used if no BOM sequence is found
     * @param  inputStream  The file input stream
     * @param  sDefaultEnc  The default encoding to be used if no BOM sequence is found
     */
    UnicodeReader(InputStream inputStream, String sDefaultEnc)
    {
        // Nothing is read here. BOM detection waits for the first read() or close().
        m_inputStream = inputStream;
        m_sDefaultEnc = sDefaultEnc;
    }

    /**
     * Read from the reader
     * @param  cbuf  Destination buffer
     * @param  off   Offset at which to start storing characters
     * @param  len   Maximum number of characters to read
     * @return       The number of characters read, or -1 if the end of the stream has been reached
     */
    public int read(char[] cbuf, int off, int len) throws IOException
    {
        //Init internal stream
        init();

        //Actual file read
        return m_internalInputReader.read(cbuf, off, len);
    }

    /**
     * Close the stream
     */
    public void close() throws IOException
    {
        //Init internal stream
        init();

        //Close the file
        m_internalInputReader.close();
    }

    /**
     * Initialize the internal stream reader from the original input stream.
     */
    private void init() throws IOException
    {
        // If it's already open, there is nothing to do
        if( m_internalInputReader != null )
            return;

        //Create a new pushback input stream large enough for the BOM
        PushbackInputStream pushbackInStream = new PushbackInputStream( m_inputStream , BOM_SIZE );

        //Check the BOM byte order mark
        byte bom[] = new byte[BOM_SIZE];
        // One read may return fewer than BOM_SIZE bytes, so n counts what actually arrived and
        // every unread count is based on it.
        int n = pushbackInStream.read( bom, 0, bom.length );

        // Determine Unicode encoding if detected
        String sEncoding;
        int unread;
        // The UTF-8 mark is three bytes. With n = 4, the fourth byte is pushed back as content.
        if (( bom[0] == (byte) 0xEF ) && ( bom[1] == (byte) 0xBB ) && ( bom[2] == (byte) 0xBF ))
        {
            sEncoding = "UTF-8";
            unread = n - 3;
        }
        else if (( bom[0] == (byte) 0xFE ) && ( bom[1] == (byte) 0xFF ))
        {
            sEncoding = "UTF-16BE";
            // Pushes back bom[n - unread .. n). For example, with n = 4 and unread = 2, bom[2] and
            // bom[3] go back to the stream.
            unread = n - 2;
        }
        else if (( bom[0] == (byte) 0xFF ) && ( bom[1] == (byte) 0xFE ))
        {
            sEncoding = "UTF-16LE";
            unread = n - 2;
        }
        else if (( bom[0] == (byte) 0x00 ) && ( bom[1] == (byte) 0x00 ) && ( bom[2] == (byte) 0xFE ) && ( bom[3] == (byte) 0xFF ))
        {
            sEncoding = "UTF-32BE";
            unread = n - 4;
        }
        else if (( bom[0] == (byte) 0xFF ) && ( bom[1] == (byte) 0xFE ) && ( bom[2] == (byte) 0x00 ) && ( bom[3] == (byte) 0x00 ))
        {
            sEncoding = "UTF-32LE";
            unread = n - 4;
        }
        else
        {
            sEncoding = m_sDefaultEnc;
            // With no mark, all n bytes are pushed back so the reader sees them as text.
            unread = n;
        }

        // Unread bytes if necessary
        if ( unread > 0 )
            pushbackInStream.unread( bom, ( n - unread ), unread );

        //Create an internal reader
        if( sEncoding == null )
            m_internalInputReader = new InputStreamReader( pushbackInStream );
        else
            m_internalInputReader = new InputStreamReader( pushbackInStream, sEncoding );
    }
}
