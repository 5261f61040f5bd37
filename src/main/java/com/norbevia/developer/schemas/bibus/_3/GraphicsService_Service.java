/*
 * JAX-RPC service interface that reports the graphics port address and returns a port, either at
 * the default address or at a given URL.
 */
package com.norbevia.developer.schemas.bibus._3;

public interface GraphicsService_Service extends javax.xml.rpc.Service {
    public java.lang.String getgraphicsServiceAddress();

    public GraphicsService_PortType getgraphicsService() throws javax.xml.rpc.ServiceException;

    public GraphicsService_PortType getgraphicsService(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;
}
