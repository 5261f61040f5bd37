package com.norbevia.accman.jcam.crypto.misc;

/**
 * Work run by CAMTaskRunner; an exception thrown here is captured, not propagated.
 */
public interface CAMTask {
	/* Runs the task */
	public void run() throws Exception;
};
