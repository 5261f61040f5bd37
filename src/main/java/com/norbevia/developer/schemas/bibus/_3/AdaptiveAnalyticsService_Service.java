/*
 * Extends the JAX-RPC Service with a getter for the endpoint address and two ways to obtain the
 * analytics port, the second for a caller-given URL; both port getters can throw ServiceException.
 */
package com.norbevia.developer.schemas.bibus._3;

public interface AdaptiveAnalyticsService_Service extends javax.xml.rpc.Service {

    public String getadaptiveAnalyticsServiceAddress();

    public AdaptiveAnalyticsService_PortType getadaptiveAnalyticsService() throws javax.xml.rpc.ServiceException;

    public AdaptiveAnalyticsService_PortType getadaptiveAnalyticsService(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;
}
