package com.norbevia.cclcfgapi;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 *  This class provides functionality for resolving a given host name
 */
public class CCLResolveInetAddress {

    /**
     * getByName(host) returns InetAddress object corresponding to the
     * given host name
     * 
     * @param host
     * @return InetAddress
     * @throws java.net.UnknownHostException - indicates the IP address of a host could not be determined.
     * 
     */
    public static InetAddress getByName(String host) throws UnknownHostException {

        return InetAddress.getByName(host);
    }
    
    /**
     * getLoopbackAddress() returns InetAddress object corresponding to the
     * loopback device of the local host
     * 
     * @return InetAddress, or null if none was found
     * 
     */
    public static InetAddress getLoopbackAddress()
    {
        // Returns the first address of an up loopback interface, or null if there is none.
        InetAddress address = getNetworkAddresses(true, true);
        
        return address;
    }
    
    /**
     * getLocalHost() returns InetAdress object corresponding to the local host
     * 
     * @return InetAddress object
     * 
     */
    public static InetAddress getLocalHost() throws UnknownHostException {
        
        InetAddress adr = null;
        
        try
        {
            // Any exception becomes UnknownHostException. Finding no address is not an exception,
            // so this can still return null.
            adr = getNetworkAddresses(false, true);
        }
        catch (Exception e)
        {
            throw new UnknownHostException();
        }
        return adr;
    }
    
    private static InetAddress getNetworkAddresses(boolean loopbackFlag, boolean preferV4)
    {
        
        Enumeration<NetworkInterface> interfaces = null;
        
        List <InetAddress> addresses = new ArrayList<InetAddress>();
        
        try
        {
            interfaces = NetworkInterface.getNetworkInterfaces();
           
            while (interfaces.hasMoreElements())
            {
                 NetworkInterface interf = interfaces.nextElement();
                 
                 // Only interfaces that are up and whose loopback state equals the flag are
                 // scanned.
                 if (interf != null && interf.isUp() && loopbackFlag == interf.isLoopback())
                 {                  
                      Enumeration<InetAddress> adrs = interf.getInetAddresses();
                     
                      while (adrs.hasMoreElements())
                      {    
                          InetAddress inadr = adrs.nextElement();
                         
                          if (inadr != null)
                          {
                              byte[] b = inadr.getAddress();
                             
                              // only IPv4 and IPv6 addresses are used
                              int addrLen = b.length;
                              // Lengths 4 and 16 are IPv4 and IPv6 addresses.
                              if (addrLen == 4 || addrLen == 16)
                              {
                                 // This may do a reverse lookup for each address. When no name is
                                 // found it returns the literal IP, which the check below detects.
                                 String fqdn = inadr.getCanonicalHostName();
                                 String ip = inadr.getHostAddress();
                                  
                                 if (fqdn != null && ip != null && ip.length() > 0)
                                 {
                                    // add the object to front of list for preference other than Link Local Address
      
                                    if (fqdn.length() <= 0 || fqdn.equalsIgnoreCase(ip) || ip.startsWith("169.254")) 
                                    {
                                        addresses.add(inadr);
                                    }
                                    else
                                    {
                                        addresses.add(0, inadr);
                                    }
                                 }
                              }
                          }
                      }
                 }
             }
        }
        catch (SocketException e)
        {
        }
        
        // Also reached after a SocketException; addresses collected before it are still used.
        if (addresses.isEmpty())
        {
            return null;
        }   
        return addresses.get(0);
    }        
}
