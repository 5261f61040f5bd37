package com.norbevia.developer.schemas.bibus._3;

import java.net.URL;

/**
 * JAX-RPC service interface that reports the endpoint address and returns a
 * PlanningDataService_PortType, either for the default address or for a URL that the caller
 * supplies.
 */
public interface PlanningDataService_Service extends javax.xml.rpc.Service {
    public String getplanningDataServiceAddress();

    public PlanningDataService_PortType getplanningDataService() throws javax.xml.rpc.ServiceException;

    public PlanningDataService_PortType getplanningDataService(URL portAddress) throws javax.xml.rpc.ServiceException;
}
