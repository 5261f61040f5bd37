/*
 * Declares the remote operations of a content manager service as a Java RMI interface, which
 * ContentManagerServiceImpl implements. The operations fall into several groups. Object management
 * covers add, copy, move, update and delete, along with their rename and annotation forms. The
 * other groups are queries, session handling (logon, selectRoles, logoff), and tenant and account
 * upkeep. Asynchronous runs form the last group: the AsynchReply and AsynchRequest types link run,
 * runSpecification, wait, cancel and release. Every method declares RemoteException, which callers
 * must catch or pass on.
 */
package com.norbevia.developer.schemas.bibus._3;

/**
 * Extending java.rmi.Remote marks the interface as remotely callable, and RMI requires each of its
 * methods to declare RemoteException or a superclass of it. Adding or changing a method here
 * forces the same change in every implementing class, ContentManagerServiceImpl included.
 */
public interface ContentManagerService_PortType extends java.rmi.Remote {
    /**
     * Takes one parent location as a SearchPathSingleObject and returns BaseClass objects, the
     * common element type that copy, move, update and query also use.
     */
    public com.norbevia.developer.schemas.bibus._3.BaseClass[] add(com.norbevia.developer.schemas.bibus._3.SearchPathSingleObject parentPath, com.norbevia.developer.schemas.bibus._3.BaseClass[] objects, com.norbevia.developer.schemas.bibus._3.AddOptions addOptions) throws java.rmi.RemoteException;
    public com.norbevia.developer.schemas.bibus._3.BaseClass[] addAnnotations(com.norbevia.developer.schemas.bibus._3.SearchPathSingleObject objectWithAnnotations, com.norbevia.developer.schemas.bibus._3.BaseClass[] annotations, com.norbevia.developer.schemas.bibus._3.AddOptions addOptions) throws java.rmi.RemoteException;
    public void cancel(com.norbevia.developer.schemas.bibus._3.AsynchRequest conversation) throws java.rmi.RemoteException;
    public com.norbevia.developer.schemas.bibus._3.BaseClass[] copy(com.norbevia.developer.schemas.bibus._3.BaseClass[] objects, com.norbevia.developer.schemas.bibus._3.SearchPathSingleObject parentPath, com.norbevia.developer.schemas.bibus._3.CopyOptions copyOptions) throws java.rmi.RemoteException;
    public void copyAccount(com.norbevia.developer.schemas.bibus._3.SearchPathSingleObject copyFrom, com.norbevia.developer.schemas.bibus._3.SearchPathSingleObject copyTo, com.norbevia.developer.schemas.bibus._3.Option[] option) throws java.rmi.RemoteException;
    /**
     * copyRename and moveRename add a String array of new names to the copy and move signatures;
     * how names are paired with objects is left to implementations.
     */
    public com.norbevia.developer.schemas.bibus._3.BaseClass[] copyRename(com.norbevia.developer.schemas.bibus._3.BaseClass[] objects, com.norbevia.developer.schemas.bibus._3.SearchPathSingleObject parentPath, java.lang.String[] newNames, com.norbevia.developer.schemas.bibus._3.CopyOptions copyOptions) throws java.rmi.RemoteException;
    /**
     * The only operation returning a primitive int; every other operation with a result returns a
     * reference (an object, an array or a String).
     */
    public int delete(com.norbevia.developer.schemas.bibus._3.BaseClass[] toDelete, com.norbevia.developer.schemas.bibus._3.DeleteOptions deleteOptions) throws java.rmi.RemoteException;
    public void deleteAccount(com.norbevia.developer.schemas.bibus._3.SearchPathSingleObject permissions, com.norbevia.developer.schemas.bibus._3.Option[] option) throws java.rmi.RemoteException;
    public void deleteTenants(java.lang.String[] tenantIDs) throws java.rmi.RemoteException;
    public java.lang.String determineRouting(com.norbevia.developer.schemas.bibus._3.SearchPathSingleObject[] caps) throws java.rmi.RemoteException;
    public void elect() throws java.rmi.RemoteException;
    public java.lang.String getActiveContentManager() throws java.rmi.RemoteException;
    public com.norbevia.developer.schemas.bibus._3.Option[] getDeploymentOptions(java.lang.String packageSearchPath, com.norbevia.developer.schemas.bibus._3.Option[] options) throws java.rmi.RemoteException;
    /**
     * Takes passports as encoded strings and returns a primitive boolean array, so each element is
     * true or false and never null.
     */
    public boolean[] havePassportsExpired(java.lang.String[] encodedPassports) throws java.rmi.RemoteException;
    public java.lang.String[] listArchives() throws java.rmi.RemoteException;
    public com.norbevia.developer.schemas.bibus._3.TenantInfo[] listTenants(com.norbevia.developer.schemas.bibus._3.ListTenantsOptions listTenantsOptions) throws java.rmi.RemoteException;
    public void logoff() throws java.rmi.RemoteException;
    /**
     * Accepts credentials as XmlEncodedXML together with a SearchPathSingleObject array, the same
     * role type that selectRoles takes.
     */
    public void logon(com.norbevia.developer.schemas.bibus._3.XmlEncodedXML credentials, com.norbevia.developer.schemas.bibus._3.SearchPathSingleObject[] selectedRoles) throws java.rmi.RemoteException;
    public com.norbevia.developer.schemas.bibus._3.BaseClass[] move(com.norbevia.developer.schemas.bibus._3.BaseClass[] objects, com.norbevia.developer.schemas.bibus._3.SearchPathSingleObject parentPath, com.norbevia.developer.schemas.bibus._3.MoveOptions moveOptions) throws java.rmi.RemoteException;
    public com.norbevia.developer.schemas.bibus._3.BaseClass[] moveRename(com.norbevia.developer.schemas.bibus._3.BaseClass[] objects, com.norbevia.developer.schemas.bibus._3.SearchPathSingleObject parentPath, java.lang.String[] newNames, com.norbevia.developer.schemas.bibus._3.MoveOptions moveOptions) throws java.rmi.RemoteException;
    public void ping(com.norbevia.developer.schemas.bibus._3.PingOptions pingOptions) throws java.rmi.RemoteException;
    /**
     * query and queryCount take a SearchPathMultipleObject, unlike the single-object paths of add,
     * copy and move; query also takes arrays of properties and sorts, while queryCount takes a
     * single property.
     */
    public com.norbevia.developer.schemas.bibus._3.BaseClass[] query(com.norbevia.developer.schemas.bibus._3.SearchPathMultipleObject searchPath, com.norbevia.developer.schemas.bibus._3.PropEnum[] properties, com.norbevia.developer.schemas.bibus._3.Sort[] sorts, com.norbevia.developer.schemas.bibus._3.QueryOptions queryOptions) throws java.rmi.RemoteException;
    public com.norbevia.developer.schemas.bibus._3.QueryCountResult[] queryCount(com.norbevia.developer.schemas.bibus._3.SearchPathMultipleObject searchPath, com.norbevia.developer.schemas.bibus._3.PropEnum property, com.norbevia.developer.schemas.bibus._3.QueryCountOptions queryCountOptions) throws java.rmi.RemoteException;
    /**
     * queryMultiple and queryMultipleCache both take QueryRequest arrays but differ in result: an
     * array of QueryReply versus a single QueryMultipleResult.
     */
    public com.norbevia.developer.schemas.bibus._3.QueryReply[] queryMultiple(com.norbevia.developer.schemas.bibus._3.QueryRequest[] requests) throws java.rmi.RemoteException;
    public com.norbevia.developer.schemas.bibus._3.QueryMultipleResult queryMultipleCache(com.norbevia.developer.schemas.bibus._3.QueryRequest[] queryList, com.norbevia.developer.schemas.bibus._3.QueryMultipleOptions queryMultipleOptions) throws java.rmi.RemoteException;
    public java.lang.String[] queryTenantMembership(java.lang.String[] tenantIDs) throws java.rmi.RemoteException;
    public void release(com.norbevia.developer.schemas.bibus._3.AsynchRequest conversation) throws java.rmi.RemoteException;
    /**
     * run starts from a single object path and runSpecification from an AsynchSpecification; both
     * take ParameterValue and Option arrays and return an AsynchReply.
     */
    public com.norbevia.developer.schemas.bibus._3.AsynchReply run(com.norbevia.developer.schemas.bibus._3.SearchPathSingleObject reportPath, com.norbevia.developer.schemas.bibus._3.ParameterValue[] values, com.norbevia.developer.schemas.bibus._3.Option[] options) throws java.rmi.RemoteException;
    public com.norbevia.developer.schemas.bibus._3.AsynchReply runSpecification(com.norbevia.developer.schemas.bibus._3.AsynchSpecification specification, com.norbevia.developer.schemas.bibus._3.ParameterValue[] values, com.norbevia.developer.schemas.bibus._3.Option[] options) throws java.rmi.RemoteException;
    public void selectRoles(com.norbevia.developer.schemas.bibus._3.SearchPathSingleObject[] selectedRoles) throws java.rmi.RemoteException;
    public void activate(com.norbevia.developer.schemas.bibus._3.SearchPathSingleObject servicePath) throws java.rmi.RemoteException;
    public void activateURI(java.lang.String contextID) throws java.rmi.RemoteException;
    public com.norbevia.developer.schemas.bibus._3.BaseClass[] update(com.norbevia.developer.schemas.bibus._3.BaseClass[] updating, com.norbevia.developer.schemas.bibus._3.UpdateOptions updateOptions) throws java.rmi.RemoteException;
    /**
     * The parameter list differs from Object's final wait methods, so this declares a new overload
     * rather than overriding them, and implementing classes may define it freely.
     */
    public com.norbevia.developer.schemas.bibus._3.AsynchReply wait(com.norbevia.developer.schemas.bibus._3.AsynchRequest conversation, com.norbevia.developer.schemas.bibus._3.ParameterValue[] values, com.norbevia.developer.schemas.bibus._3.Option[] options) throws java.rmi.RemoteException;
}
