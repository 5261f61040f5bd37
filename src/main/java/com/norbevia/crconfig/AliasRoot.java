package com.norbevia.crconfig;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.commons.httpclient.URIException;
import org.apache.commons.httpclient.util.URIUtil;

/**
 * AliasRoot contains window and unix URI.
 * 
 */
public class AliasRoot {
    /**
     * Fields start as empty strings, and the two-argument constructor keeps that by ignoring null
     * arguments; the setters store their argument as given.
     */
    private String winURI = "";
	private String unixURI = "";
    
    public static final String winURIstr = "winURI"; 
    public static final String unixURIstr = "unixURI";

    private static final String fileSchemeString = "file://";
    
    /**
     * Cont. - empty aliasRoot
     */
    public AliasRoot() {
    }
    
    /**
     * Cont.
     * 
     * @param winURI - Windows URI
     * @param unixURI - Unix URI
     */
    public AliasRoot(String winURI, String unixURI) {
    	if (winURI != null)
    		this.winURI = winURI;
    	if (unixURI != null)
    		this.unixURI = unixURI;
    }
    
    /**
     * Copy constructor
     * 
     * @param aliasRoot
     */
    public AliasRoot(AliasRoot aliasRoot) {
        winURI = aliasRoot.winURI;
        unixURI = aliasRoot.unixURI;
    }
    
    /**
     * Gets Windows URI
     * 
     * @return Windows URIs
     */
    public String getWindowsURI() {
        return winURI;
    }
    
    /**
     * Gets Unix URI
     * 
     * @return Unix URI
     */
    public String getUnixURI() {
        return unixURI;
    }
    
    /**
     * Has Windows URI 
     * 
     * @return true if wondows uri is not empty, else false
     */
    public boolean hasWindowsURI() {
		return !winURI.isEmpty();
	}

    /**
     * Has Unix URI 
     * 
     * @return true if unix uri is not empty, else false
     */
	public boolean hasUnixURI() {
		return !unixURI.isEmpty();
	}
	
    /**
     * Sets Windows URI 
     * 
     * @param uri - Windows URI
     */
	public void setWindowsURI(String uri) {
		winURI = uri;
	}

    /**
     * Sets Unix URI
     * 
     * @param uri - Unix URI
     */
	public void setUnixURI(String uri) {
		unixURI = uri;
	}
    
    /**
     * Gets displayed value.
     * 
     * @return String - value for display
     */
    public String getDisplayValue() {
        // Both set gives "win, unix"; only one set gives that one; both empty gives "".
        if (!winURI.isEmpty() && !unixURI.isEmpty()) {
        	return winURI + ", " + unixURI;
        }
        else if (!winURI.isEmpty()) {
        	return winURI;
        }
        return unixURI;
    }
    
    /**
     * Checks if still empty
     * 
     * @return <tt>true</tt> if parameter value is empty
     */
    public boolean isEmpty() {
        // Unlike hasWindowsURI and hasUnixURI, this also treats a null field as empty.
        return (winURI == null || winURI.isEmpty()) && (unixURI == null || unixURI.isEmpty());
    }
    
    
    /**
     * Gets string representation od the aliasRoot
     * 
     * @return A string representation of the value
     */
    public String toString() {
        return getDisplayValue();
    }
    
    /**
     * Validates AliasRoot. Chacks for empty entries, and if platform uri is checked against the file existance.
     *  
     * @return State
     */
    public State validate() {
    	// Order matters: the empty check comes first and returns code 1. The Windows URI is
    	// checked before the Unix URI, and a Windows error returns before the Unix URI is looked
    	// at.
    	State state = new State();
    	
        if (isEmpty()) {
            state.setValue(State.ERROR);
            state.setCode(1);
            Object[] args = {CnfgResource.getMessage("Label.DialogAliasRoots.hdrValue")};
            state.setMessage(CnfgResource.getMessage("Message.globalConfiguration.empty.entry", args));
            return state;
        }

        // validate windows URI
        state = validateWinURI(winURI);
        if (!state.isOK()) {
        	// The platform label is prefixed for warnings as well as errors, so the user can tell
        	// which URI the message refers to.
        	state.insertMessage(CnfgResource.getMessage("Label.DialogAliasRootsURI.win") + ": ");
        }
        if (state.isError()) {
        	return state;
        }
        
        // validate Unix URI
        State unixState = validateUnixURI(unixURI);
        if (!unixState.isOK()) {
        	unixState.insertMessage(CnfgResource.getMessage("Label.DialogAliasRootsURI.unix") + ": ");
        }
        if (unixState.isError()) {
        	return unixState;
        }
        
        // Warnings only come from the file-existence check of the current platform, so returning
        // that platform's state keeps them. On any platform other than Windows the Unix state is
        // returned.
        if (CnfgUtils.isWindowsPlatform())
        	return state;
        return unixState;
    }
    
    /**
     * Validates Windows URI. In case of running on Windows platfnotm, Windows URI is validated against
     * existance of the file.
     * 
     * @param winURI
     * @return State
     */
    private State validateWinURI(String winURI) {
    	State state = new State();
    	// An empty Windows URI is an error only when running on Windows; elsewhere it passes with
    	// an untouched state.
    	if (!winURI.isEmpty()) {
            // On failure this returns null and marks state, so state must be checked before uri is
            // used.
            URI uri = convertStringToURI(winURI, state);
            if (!state.isOK())
            	return state;
            
            state = validateURI(uri);
            if (!state.isOK())
            	return state;
                        
            if (CnfgUtils.isWindowsPlatform()) {
                File file = null;
                String path = null;
                String authority = uri.getAuthority();
                if (authority == null) { // local path
                	// The authority is null here, which new File(URI) requires.
                	file = new File(uri);
                	path = file.getAbsolutePath();
                } else { // UNC path
                	if (isWinDriveName(authority)) { // in case, user enters similar to this: file://C:/path
                        state.setValue(State.ERROR);
                        state.setCode(2);
                        Object[] args = {authority};
                        state.setMessage(CnfgResource.getMessage("Message.errorOnValidation.aliasRootsURI.winError", args));
                        return state;
                	}
                	path = "\\\\" + uri.getAuthority() + uri.getPath().replace('/', '\\');
                	file = new File(path);
                }
                
                // A missing file is only a warning, so the entry can still be saved.
                if (!file.exists()) {
                        state.setValue(State.WARNING);
                        state.setCode(2);
                        Object[] args = {path};
                        state.setMessage(CnfgResource.getMessage("Message.errorOnEditPath.pathnotexist.notification", args));                    	
                }
            }
        }
    	else if (CnfgUtils.isWindowsPlatform()) {       
            state.setValue(State.ERROR);
            state.setCode(1);
            Object[] args = {CnfgResource.getMessage("Label.DialogAliasRootsURI.win")};
            state.setMessage(CnfgResource.getMessage("Message.globalConfiguration.empty.entry", args));
    	}
    	return state;
    }
    
    /**
     * Checks if following string indicates windows drive name, for example: "C:" 
     * 
     * @param value - String to be checked
     * @return true if value indicates drive name, else false
     */
    private boolean isWinDriveName(String value) {
    	// Exactly two characters, a letter and then a colon. Character.isLetter also accepts
    	// non-ASCII letters.
    	return (value.length() == 2 && Character.isLetter(value.charAt(0)) && (value.charAt(1) == ':'));
    }
    
    /**
     * Validates UnixURI.
     * 
     * @param unixURI
     * @return State
     */
    private State validateUnixURI(String unixURI) {
    	State state = new State();

    	if (!unixURI.isEmpty()) {
            URI uri = convertStringToURI(unixURI, state);
            if (!state.isOK())
            	return state;
            
            if (uri.getAuthority()!= null) { // Authority is not supported for unix URI
	            state.setValue(State.ERROR);
	            state.setCode(2);
	            state.setMessage(CnfgResource.getMessage("Message.errorOnValidation.uri.authorityUnsupported"));
	            return state;
            }

            state = validateURI(uri);
            if (!state.isOK())
            	return state;
            
            if (CnfgUtils.isUnixPlatform()) { // check if file exists
                // Reached only with a null authority, which new File(URI) requires.
                File file = new File(uri);
                if (!file.exists()) {
                    state.setValue(State.WARNING);
                    state.setCode(2);
                    Object[] args = {file.getAbsolutePath()};
                    state.setMessage(CnfgResource.getMessage("Message.errorOnEditPath.pathnotexist.notification", args));                   	
                }
            }
        }
    	else if (CnfgUtils.isUnixPlatform()) {       
            state.setValue(State.ERROR);
            state.setCode(1);
            Object[] args = {CnfgResource.getMessage("Label.DialogAliasRootsURI.unix")};
            state.setMessage(CnfgResource.getMessage("Message.globalConfiguration.empty.entry", args));
    	}
    	return state;
    }
    
    /**
     * Converts string to URI.
     * 
     * @param uriStr - string to be converted to URI
     * @param state
     * @return converted URI path
     */
    private URI convertStringToURI(String uriStr, State state) {
        URI uri = null;
        
        if (!uriStr.startsWith(fileSchemeString)) { // doesn't begin with "file://"
        	setURIError(state);
            return uri;
        }
        
        try {
        	// For example, a space becomes %20, which java.net.URI would otherwise reject. getPath
        	// later returns the decoded form.
        	String encodedURI = URIUtil.encodePath(uriStr, "UTF8"); // Encode URI because it can contain spaces and other characters that are invalid
            uri = new URI(encodedURI);
        } catch (URISyntaxException e) {
        	setURIError(state);
            if (CnfgLog.isDebugEnabled()) {
                CnfgLog.debug(e);
            }
		} catch (URIException e) {
			setURIError(state);
			if (CnfgLog.isDebugEnabled()) {
                CnfgLog.debug(e);
            }
		}
		return uri;
    }
    
    /**
     * Sets URI error to the state.
     * @param state - state that will be set
     */
    private void setURIError(State state) {
    	state.setValue(State.ERROR);
        state.setCode(2);
        state.setMessage(CnfgResource.getMessage("Message.errorOnValidation.absoluteURI.error"));    
    }
    
    /**
     * Validates URI. Checks scheme and path type.
     * 
     * @param uri - URI to be validated
     * @return State
     */
    private State validateURI(URI uri) {
    	State state = new State();
        
        String scheme = uri.getScheme();
        if (scheme == null || scheme.compareToIgnoreCase("file") != 0) { 
            state.setValue(State.ERROR);
            state.setCode(2);
            state.setMessage(CnfgResource.getMessage("Message.errorOnValidation.uri.fileFormatInvalid"));
            return state;
        }

        String path = uri.getPath();
        if (path.isEmpty()) { // url doesn't have path
            state.setValue(State.ERROR);
            state.setCode(2);
            state.setMessage(CnfgResource.getMessage("Message.errorOnValidation.url.path"));
            return state;
        }
            
        // Rejects "." and ".." segments such as "/a/./b" or "/a/../b", and also any name ending in
        // a dot, e.g. "/data/v2./x".
        if ((path.indexOf("./") >= 0) ||
        	(path.indexOf(".\\") >= 0) ||
        	(path.endsWith("."))) {// path is relative
            state.setValue(State.ERROR);
            state.setCode(2);
            state.setMessage(CnfgResource.getMessage("Message.errorOnValidation.absoluteURI.error"));
            return state;
        }
        return state;
    }

}
