/*
 * Holds an ordered list of byte-array sub-messages and converts it to and from a big-endian binary
 * frame. The frame is a magic number, a total size, a sub-message count and a header length,
 * followed by each sub-message as a 4-byte length and its bytes. To send, callers fill the list
 * with addSubMessage and then call ToBlob. To receive, they call FromBlob on the incoming bytes
 * and read the parts back with getSubMessageCount and getSubMessage.
 */
package com.norbevia.accman.jcam.crypto.gss;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

class SSPIMessage {
    private static final int MESSAGE_MAGIC = 0x43414D41;
    /**
     * Sub-messages in insertion order; addSubMessage appends to it, and FromBlob clears and
     * refills it.
     */
    private final Vector<byte[]> subMessages = new Vector<byte[]>(1);

    /**
     * Add sub message.
     *
     * @param message
     *            the message.
     */
    public void addSubMessage(final byte[] message) {
        // Stores a copy, so later changes to the caller's array do not alter the stored
        // sub-message.
        final byte[] subMessage = new byte[message.length];
        System.arraycopy(message, 0, subMessage, 0, message.length);
        this.subMessages.add(subMessage);
    }

    /**
     * Get sub message count.
     *
     * @return sub message count.
     */
    public int getSubMessageCount() {
        return this.subMessages.size();
    }

    /**
     * Get sub message at specified index.
     *
     * @param index
     *            index.
     * @return sub message bytes.
     */
    public byte[] getSubMessage(final int index) {
        return this.subMessages.elementAt(index);
    }

    /**
     * Parse message from blob.
     *
     * @param blob
     *            the blob.
     * @param offset
     *            the offset.
     *
     * @return total blob size that was parsed.
     *
     * @throws IOException
     *             on errors.
     */
    public int FromBlob(final byte[] blob, final int offset) throws IOException {
        final DataInputStream is = new DataInputStream(
                new ByteArrayInputStream(blob, offset, blob.length - offset));

        final int magic = is.readInt();
        final int size = is.readInt();
        final int subCount = is.readInt();
        // The header-size field counts the four 4-byte header ints, so any value above 16 means
        // extra header bytes to skip; a value of 24, for example, skips 8.
        final int extraHeaderSize = is.readInt() - 16;

        if (extraHeaderSize > 0) {
            final int skipedBytes = is.skipBytes(extraHeaderSize);
            if (skipedBytes != extraHeaderSize) {
                throw new IOException("skipBytes returned " + skipedBytes
                        + " instead of " + extraHeaderSize);
            }
        }

        if (magic != MESSAGE_MAGIC) {
            throw new IOException("invalid packet. m=" + magic
                    + " instead of " + MESSAGE_MAGIC);
        }

        this.subMessages.clear();
        for (int i = 0; i < subCount; ++i) {
            final int size1 = is.readInt();
            // Rejects negative lengths and lengths past the remaining input before allocating, so
            // a bad length fails with an IOException rather than a huge allocation or a short
            // read.
            if (size1 < 0 || size1 > is.available()) {
                throw new IOException("invalid sub message size " + size1
                        + ", available " + is.available());
            }
            final byte[] subMessage = new byte[size1];
            is.readFully(subMessage);
            this.subMessages.add(subMessage);
        }

        // Returns the size stated in the header, not the number of bytes actually read.
        return size;
    }

    /**
     * Write message to blob.
     *
     * @return blob bytes.
     *
     * @throws IOException
     *             on errors.
     */
    public byte[] ToBlob() throws IOException {
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        final DataOutputStream os = new DataOutputStream(baos);

        int blobSize = 0;
        for (final byte[] subMessage : this.subMessages) {
            blobSize += 4 + subMessage.length;
        }
        // Adds the 16-byte header but not the leading version byte, so one 10-byte sub-message
        // gives 4 + 10 + 16 = 30 while the written blob is 31 bytes long.
        blobSize += 16;

        os.writeByte(2);
        os.writeInt(MESSAGE_MAGIC);
        os.writeInt(blobSize);
        os.writeInt(this.subMessages.size());
        os.writeInt(16); // header size

        for (final byte[] subMessage : this.subMessages) {
            os.writeInt(subMessage.length);
            os.write(subMessage);
        }

        final byte[] blob = baos.toByteArray();
        return blob;
    }

}
