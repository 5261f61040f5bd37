package com.norbevia.crconfig.data;

/**
 * Parameter data of type URLPath
 *
 */
public class URLPathParameter extends URLParameter {

    /**
     * Constructor
     *
     * @param namespace the namespace of the parameter.
     * @param dataType  the data type of the parameter.
     */
    public URLPathParameter(String namespace, String dataType) {
        super(namespace,dataType);
    }

    /**
     * Return if the URL must have a value in the path.
     *
     * @return	true if a value must be specified in the path
     * 			false if otherwise
     */
    @Override
    protected boolean isPathRequired() {
    	// Requiring a path makes validate reject URLs without a '/' after the port, an empty path,
    	// or an empty context root.
    	return true;
    }

} // URLPathParameter
