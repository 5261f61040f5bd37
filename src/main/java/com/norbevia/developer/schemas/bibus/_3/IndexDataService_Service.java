/*
 * Declares a JAX-RPC Service that hands out the index data service port, either at its configured
 * address or at a URL the caller supplies.
 */
package com.norbevia.developer.schemas.bibus._3;

public interface IndexDataService_Service extends javax.xml.rpc.Service {
    public java.lang.String getindexDataServiceAddress();

    public com.norbevia.developer.schemas.bibus._3.IndexDataService_PortType getindexDataService() throws javax.xml.rpc.ServiceException;

    public com.norbevia.developer.schemas.bibus._3.IndexDataService_PortType getindexDataService(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;
}
