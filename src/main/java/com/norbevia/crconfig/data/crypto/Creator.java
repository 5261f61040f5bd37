package com.norbevia.crconfig.data.crypto;

/**
 * Factory to create ICAMFactory instances
 * @see ICAMFactory
 */

public class Creator {
    
    /**
     * Sets the factory to use the JCAM encryption classes or the stubbed out CAMFactory classes
     * when generating ICAMFactory classes.
     * @param bUse set to true if JCAM classes are to be used
     */
    public static synchronized void useJCAM(boolean bUse) {
    	// Only factories created after this call see the new setting. Factories already made keep
    	// theirs.
    	bUseJCAM = bUse;
    }
    
    /**
     * gets a new ICAMFactory
     * @return ICAMFactory
     */
    public static ICAMFactory createCAMFactory() {
		return new CAMFactory(bUseJCAM);
	}
    
    /**
     * Defaults to false, so stub factories are produced until useJCAM(true) is called.
     */
    private static boolean bUseJCAM = false;
}
