package com.norbevia.accman.jcam.crypto.jni;

/**
 * This class intends to mimic a window handle for the current platform
 * It is used to lock/unlock file across VMs
 *
 */
public class JNIFileLock {
    /**
     * Only the constructor writes this field from Java; any other value must come through the
     * native calls the object is passed to.
     */
    private long handle;
    /**
     * Constructor that make the handle 0
     */
    JNIFileLock() {
        handle = 0;
    }
}
