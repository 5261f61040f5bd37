package com.norbevia.accman.jcam.crypto;

import com.norbevia.accman.jcam.crypto.misc.HttpClientInitializer;
import com.norbevia.accman.jcam.crypto.misc.IConfiguration;
import com.norbevia.accman.jcam.crypto.misc.IPFAuditFunction;
import com.norbevia.accman.jcam.crypto.misc.IPFTraceFunction;
import com.norbevia.accman.res.MessageSet;

import java.net.InetAddress;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.commons.httpclient.HttpConnection;

/**
 * This class provides a factory class for creating and managing HTTP Clients.
 */
public class HttpClientFactory extends DefaultAdditionalInfoHandler {

    private IConfiguration configData;
    private boolean bInitialized = false;

	// Hashtable of HttpClient
	private Hashtable httpClientTable;

	// Vector of HttpClient Ids that have been previously removed
	// and need to be reused
    private Vector httpRemovedClientList;
    /**
     * These two lists are kept parallel: index i in one belongs to index i in the other.
     */
    private Vector httpRemovedClientIdList;
    private int clientId;
    private int removedIndex;


    /**
     * Allow creation of objects from this class with the specified information.
     *
     * @param configuration is the configuration information to use for the object's initialization.
     */
    public HttpClientFactory(IConfiguration configuration) throws CAMCryptoException {
        initialize(configuration);
    } // End constructor


    /**
     * This method initializes the HttpClientFactory.
     *
     * @param config is the configuration information to use for the object initialization.
     */
    private void initialize(IConfiguration config) throws CAMCryptoException {

        // Initialize the collections
        httpClientTable = new Hashtable();
        httpRemovedClientList = new Vector();
        httpRemovedClientIdList = new Vector();
        // Client ids start at 1 and only grow. A deleted id comes back only through
        // restartHttpClient.
        clientId = 1;
        // This starts at 1 because slot 0 of both lists holds a null placeholder, so removedIndex
        // always equals each list's size.
        removedIndex = 1;
        
        try {
            // Adding at index 0 of an empty Vector is within range, so this only creates the
            // placeholder.
            httpRemovedClientList.add(removedIndex-1, null);
            httpRemovedClientIdList.add(removedIndex-1, null);
        }
        catch (ArrayIndexOutOfBoundsException e) {
             throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_index_out_of_range"));
        }

        // Set the configuration
        configData = config;

    } // End initialize


    /**
     * Create a HttpConnection object using the configuration data defined in IConfiguration.
     *
     * @return the newly created HttpConnection object.
     */
    public HttpConnection createHttpConnection() throws CAMCryptoException {

		// Trace the method parameters
        IPFTraceFunction ipfFunction = new IPFTraceFunction("createHttpConnection", this);

        ipfFunction.logEntry();

        HttpConnection con; 
        
        try {
            // Get the information from the Configuration object for the data manager.
            URL urlPeer = configData.getPeer();
            // The connection is not recorded in the client table, so the caller owns and closes
            // it.
            con = HttpClientInitializer.getInstance().createHttpConnection(urlPeer.getHost(), urlPeer.getPort(), configData.isPeerConnectionSSL());
        }

        catch (CAMCryptoException e) {
            // Audit the exception and rethrow it.
            new IPFAuditFunction("createHttpConnection", this).logExit(e);
            // Only CAMCryptoException gets an audit record here; other exceptions pass without
            // one.
            throw e;
        }

        ipfFunction = new IPFTraceFunction("createHttpConnection", this);

        ipfFunction.logExit((Object)(con));

        return(con);
    } // End createHttpConnection



    /**
     * Create a HttpConnection object to communicate with a specific host using the specified port. 
     *
     * @param host is the host to creat the connction to.
     * @param port is the port on the host to connect to.
     * @return the newly created HttpConnection object.
     */
    public HttpConnection createHttpConnection(final String host, final int port, final boolean secure) 
                    throws CAMCryptoException {

		// Trace the method parameters
        IPFTraceFunction ipfFunction = new IPFTraceFunction("createHttpConnection", this);

        ipfFunction.addParameter("host", host);
        ipfFunction.addParameter("port", port);
        ipfFunction.addParameter("secure", secure);
        ipfFunction.logEntry();
        // The entry trace object is dropped and a new one records the exit.
        ipfFunction = null;

        // This connection is not recorded in the client table, so the caller owns it.
        HttpConnection con =
            HttpClientInitializer.getInstance().createHttpConnection(host, port, secure);

		// Trace the method parameters
        ipfFunction = new IPFTraceFunction("createHttpConnection", this);

        ipfFunction.logExit((Object)(con));

        return(con);
    } // End createHttpConnection



    /**
     * Create a HttpClient object using the configuration data defined in IConfiguration.
     *
     * @return the newly created HttpClient key.
     */
    public Integer createHttpClient() throws CAMCryptoException {

		// Trace the method parameters
        IPFTraceFunction ipfFunction = new IPFTraceFunction("createHttpClient", this);

        ipfFunction.logEntry();

        Integer cryptoHttpClientKey;
        
        try {
            // Get the information from the Configuration object for the data manager.
            URL urlPeer = configData.getPeer();
            final int port = urlPeer.getPort();
            final String host = urlPeer.getHost();
            
            // The inner call already stores the client under this same id N and advances clientId
            // to N+1. Re-adding N stores the same object, and the increment below leaves clientId
            // at N+2. Example: starting at 1, this returns 1 and the next client gets 3.
            cryptoHttpClientKey = clientId;
            addClient(cryptoHttpClientKey, getHttpClient(createHttpClient(host, port, configData.isPeerConnectionSSL())));
            
            clientId += 1;
        }

        catch (CAMCryptoException e) {
            // Audit the exception and rethrow it.
            new IPFAuditFunction("createHttpClient", this).logExit(e);
            throw e;
        }

		// Trace the method parameters
        ipfFunction = new IPFTraceFunction("createHttpClient", this);

        ipfFunction.logExit((Object)(cryptoHttpClientKey));

        return(cryptoHttpClientKey);
    } // End createHttpClient



    /**
     * Create a HttpClient object to communicate with a specific host using the specified port. 
     *
     * @param host is the host to create the connction to.
     * @param port is the port on the host to connect to.
     * @return the newly created HttpClient key.
     */
    public Integer createHttpClient(final String host, final int port) throws CAMCryptoException {

		// Trace the method parameters
        IPFTraceFunction ipfFunction = new IPFTraceFunction("createHttpClient", this);

        ipfFunction.addParameter("host", host);
        ipfFunction.addParameter("port", port);
        ipfFunction.logEntry();
        ipfFunction = null;

        Integer cryptoHttpClientKey;
        
        try {
            cryptoHttpClientKey = clientId;
            // As in the no-argument variant, the inner call stores the client under this id and
            // advances clientId, so each call consumes two ids.
            addClient(cryptoHttpClientKey, getHttpClient(createHttpClient(host, port, configData.isHostConnectionSSL(host, port))));
            
            clientId += 1;
        }

        catch (CAMCryptoException e) {
            // Audit the exception and rethrow it.
            new IPFAuditFunction("createHttpClient", this).logExit(e);
            throw e;
        }

		// Trace the method parameters
        ipfFunction = new IPFTraceFunction("createHttpClient", this);

        ipfFunction.logExit((Object)(cryptoHttpClientKey));

        return(cryptoHttpClientKey);
    } // End createHttpClient



    /**
     * Create a HttpClient object to communicate with a specific host using the specified port. 
     *
     * @param host is the host to create the connction to.
     * @param port is the port on the host to connect to.
     * @return the newly created HttpClient key.
     */
    public Integer createHttpClient(InetAddress host, int port) throws CAMCryptoException {

		// Trace the method parameters
        IPFTraceFunction ipfFunction = new IPFTraceFunction("createHttpClient", this);

        ipfFunction.addParameter("host", host);
        ipfFunction.addParameter("port", port);
        ipfFunction.logEntry();
        ipfFunction = null;

        Integer cryptoHttpClientKey;
        
        try {
            // This may trigger a reverse lookup; InetAddress keeps the resolved name, so the next
            // getHostName returns it directly.
            host.getHostName();
            cryptoHttpClientKey = clientId;
            // The inner InetAddress variant stores the client under this id and advances clientId,
            // so each call consumes two ids.
            addClient(cryptoHttpClientKey, getHttpClient(createHttpClient(host, port, configData.isHostConnectionSSL(host.getHostName(), port))));
            
            clientId += 1;
        }

        catch (CAMCryptoException e) {
            // Audit the exception and rethrow it.
            new IPFAuditFunction("createHttpClient", this).logExit(e);
            throw e;
        }

		// Trace the method parameters
        ipfFunction = new IPFTraceFunction("createHttpClient", this);

        ipfFunction.logExit((Object)(cryptoHttpClientKey));

        return(cryptoHttpClientKey);
    } // End createHttpClient



    /**
     * Create a CryptoHttpClient object to communicate with a specific host using the specified port. 
     *
     * @param host is the host to creat the connction to.
     * @param port is the port on the host to connect to.
     * @return the newly created HttpClient key.
     */
    public Integer createHttpClient(final String host, final int port, final boolean secure) 
                    throws CAMCryptoException {

		// Trace the method parameters
        IPFTraceFunction ipfFunction = new IPFTraceFunction("createHttpClient", this);

        ipfFunction.addParameter("host", host);
        ipfFunction.addParameter("port", port);
        ipfFunction.addParameter("secure", secure);
        ipfFunction.logEntry();
        ipfFunction = null;

        Integer cryptoHttpClientKey;
        
        try {

            // If creation throws, no id is consumed and nothing is added to the table.
            CryptoHttpClient chc =
                HttpClientInitializer.getInstance().createCryptoHttpClient(host, port, secure);

            
            // Add the newly created Http Client to the Hashtable
            // and set cryptoHttpClientKey
            
            cryptoHttpClientKey = clientId;
            // Hashtable rejects null values, so a null client from the initializer is reported as
            // CAM_CRP_httpclientfactory_null_pointer_exception.
            addClient(cryptoHttpClientKey, chc);
            clientId += 1;
        }
    
        catch (CAMCryptoException e) {
            // Audit the exception and rethrow it.
            new IPFAuditFunction("createHttpClient", this).logExit(e);
            throw e;
        }

		// Trace the method parameters
        ipfFunction = new IPFTraceFunction("createHttpClient", this);

        ipfFunction.logExit((Object)(cryptoHttpClientKey));

        return(cryptoHttpClientKey);
    } // End createHttpClient



    /**
     * Create a CryptoHttpClient object to communicate with a specific host using the specified port. 
     *
     * @param host is the host to creat the connction to.
     * @param port is the port on the host to connect to.
     * @return the newly created HttpClient key.
     */
    public Integer createHttpClient(InetAddress host, int port, boolean secure) 
                    throws CAMCryptoException {

		// Trace the method parameters
        IPFTraceFunction ipfFunction = new IPFTraceFunction("createHttpClient", this);

        ipfFunction.addParameter("host", host);
        ipfFunction.addParameter("port", port);
        ipfFunction.addParameter("secure", secure);
        ipfFunction.logEntry();
        ipfFunction = null;

        Integer cryptoHttpClientKey;

        try {
            // The host name is resolved before the client is built, and that name is what the
            // client connects to.
            CryptoHttpClient chc =
                HttpClientInitializer.getInstance().createCryptoHttpClient(host.getHostName(), port, secure);
            
            // Add the newly created Http Client to the Hashtable
            // and set cryptoHttpClientKey
            
            cryptoHttpClientKey = clientId;
            addClient(cryptoHttpClientKey, chc);
            clientId += 1;
        }

        catch (CAMCryptoException e) {
            // Audit the exception and rethrow it.
            new IPFAuditFunction("createHttpClient", this).logExit(e);
            throw e;
        }

		// Trace the method parameters
        ipfFunction = new IPFTraceFunction("createHttpClient", this);

        ipfFunction.logExit((Object)(cryptoHttpClientKey));

        return(cryptoHttpClientKey);
    } // End createHttpClient


    /**
     * Delete a HttpClient object.
     *
     * @param httpConnectionId is the Id of the HttpClient to delete.
     */
    public void deleteHttpClient(Integer httpConnectionId) throws CAMCryptoException {

		// Trace the method parameters
        IPFTraceFunction ipfFunction = new IPFTraceFunction("deleteHttpClient", this);

        ipfFunction.addParameter("httpConnectionId", httpConnectionId);
        ipfFunction.logEntry();
        ipfFunction = null;

        try {
            CryptoHttpClient cryptoHttpClient;

            try {
                // remove returns null for an id that is not in the table. That null is still
                // recorded below under the given id.
                cryptoHttpClient =
                    (CryptoHttpClient)(httpClientTable.remove(httpConnectionId));
            }
            catch (ArrayIndexOutOfBoundsException e) {
                 throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_index_out_of_range"));
            }

            // Save the Http client to the list of removed clients
            try {
                // Inserting at removedIndex appends to both lists at the same position, which
                // keeps them aligned. Deleting one id twice records it twice.
                httpRemovedClientList.add(removedIndex,cryptoHttpClient);
                httpRemovedClientIdList.add(removedIndex,httpConnectionId);
            }
            catch (ArrayIndexOutOfBoundsException e) {
                 throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_index_out_of_range"));
            }
            
            // Keeps removedIndex equal to the size of each list.
            removedIndex += 1;
        }
        catch (CAMCryptoException e) {
            // Audit the exception and rethrow it.
            new IPFAuditFunction("deleteHttpClient", this).logExit(e);
            throw e;
        }

		// Trace the method parameters
        ipfFunction = new IPFTraceFunction("deleteHttpClient", this);

        ipfFunction.logExit();

    } // End deleteHttpClient


    /**
     * Restart an already existing HttpClient object.
     *
     * @param httpConnectionId is the Id of the HttpClient to retrieve.
     * @return the restarted HttpClient.
     */
    public CryptoHttpClient restartHttpClient(Integer httpConnectionId) throws CAMCryptoException {

		// Trace the method parameters
        IPFTraceFunction ipfFunction = new IPFTraceFunction("restartHttpClient", this);

        ipfFunction.addParameter("httpConnectionId", httpConnectionId);
        ipfFunction.logEntry();
        ipfFunction = null;

        CryptoHttpClient cryptoHttpClient = null;
        try {
            // contains and indexOf compare by value, and indexOf returns the first occurrence when
            // an id was recorded more than once.
            if (httpRemovedClientIdList.contains(httpConnectionId)) {
                
                int i = httpRemovedClientIdList.indexOf(httpConnectionId);
                try {
                    cryptoHttpClient =
                        (CryptoHttpClient)(httpRemovedClientList.get(i));
                        // Both removals use the same index, which keeps the two lists aligned.
                        httpRemovedClientList.remove(i);
                        httpRemovedClientIdList.remove(i);
                }
                catch (ArrayIndexOutOfBoundsException e) {
                     throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_index_out_of_range"));
                }
    
                try {
                    // If the recorded client is null, because the id was deleted while absent from
                    // the table, this put throws and the entry is already gone from the removed
                    // lists.
                    httpClientTable.put(httpConnectionId, cryptoHttpClient);
                }
                catch (java.lang.NullPointerException npex) {
                    throw new CAMCryptoException(npex, MessageSet.getMessage("CAM_CRP_httpclientfactory_null_pointer_exception"));
                }
    
                // Reset the  Http client
                final String host = cryptoHttpClient.getHost();
                final int port = cryptoHttpClient.getPort();
                final boolean secure = cryptoHttpClient.getSecure();
    
                // The client is back in the table before the reset. If the reset throws, it stays
                // in the table and is no longer in the removed lists.
                HttpClientInitializer.getInstance().resetCryptoHttpClient(cryptoHttpClient);
                
                // one entry was taken out of the removed lists
                removedIndex -= 1;
            }
            else {
                // An id that was never deleted is not reinstated: a fresh client is built for the
                // configured peer under a new id, and the caller's id stays unbound.
                Integer newClientId = createHttpClient();
                cryptoHttpClient = getHttpClient(newClientId);
                try {
                    // createHttpClient has already stored this client under newClientId, so this
                    // stores the same mapping again.
                    httpClientTable.put(newClientId, cryptoHttpClient);
                }
                catch (java.lang.NullPointerException npex) {
                    throw new CAMCryptoException(npex, MessageSet.getMessage("CAM_CRP_httpclientfactory_null_pointer_exception"));
                }
            }            
        }
        catch (CAMCryptoException e) {
            // Audit the exception and rethrow it.
            new IPFAuditFunction("restartHttpClient", this).logExit(e);
            throw e;
        }

		// Trace the method parameters
        ipfFunction = new IPFTraceFunction("restartHttpClient", this);

        ipfFunction.logExit((Object)(cryptoHttpClient));

        return(cryptoHttpClient);
    } // End restartHttpClient


    /**
     * Add a new HttpClient object.
     *
     */
    private void addClient(Integer key, CryptoHttpClient chc) throws CAMCryptoException {
        
        try {
            // Hashtable throws on a null key or value, and this reports both cases as one error.
            httpClientTable.put(key, chc);
        }
        catch (java.lang.NullPointerException npex) {
            throw new CAMCryptoException(npex, MessageSet.getMessage("CAM_CRP_httpclientfactory_null_pointer_exception"));
        }
    } // End addClient



    /**
     * Retrieve a HttpClient object.
     *
     * @param httpConnectionId is the id of the HttpClient to retrieve.
     * @return this method will return the appropriate HttpClient.
     */
    public CryptoHttpClient getHttpClient(Integer httpConnectionId) throws CAMCryptoException {

		// Trace the method parameters
        IPFTraceFunction ipfFunction = new IPFTraceFunction("getHttpClient", this);

        ipfFunction.addParameter("httpConnectionId", httpConnectionId);
        ipfFunction.logEntry();
        ipfFunction = null;

        // Return the appropriate HttpClient
        CryptoHttpClient client = (CryptoHttpClient)(httpClientTable.get(httpConnectionId));

		// Trace the method parameters
        ipfFunction = new IPFTraceFunction("getHttpClient", this);

        ipfFunction.logExit((Object)(client));

        // Null for an id that was never created or has been deleted.
        return client;
    } // End getHttpClient
    

} // End class HttpClientFactory
