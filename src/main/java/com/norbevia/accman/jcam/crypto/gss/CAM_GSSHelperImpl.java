/*
 * Runs the accepting side of a GSS handshake for a server Subject holding exactly one principal,
 * and afterwards turns any credential the client delegated into a new Subject. Each
 * acceptSecContext call converts the incoming SSPI-style token, creates the GSS context under
 * Subject.doAs on the first non-empty token, feeds the token to it and converts the reply back.
 * The context is kept in the instance, so one instance follows one handshake: call
 * acceptSecContext until isEstablished is true, then call getDelegatedSubject. The initiating path
 * throws a RuntimeException.
 */
package com.norbevia.accman.jcam.crypto.gss;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;
import com.norbevia.accman.res.MessageSet;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.Principal;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Date;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicReference;

import javax.security.auth.Subject;
import javax.security.auth.kerberos.KerberosPrincipal;

import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSCredential;
import org.ietf.jgss.GSSException;
import org.ietf.jgss.GSSManager;
import org.ietf.jgss.GSSName;
import org.ietf.jgss.Oid;

/**
 * This class contains the common functionality desired for processing
 * GSSTokens.
 */
public class CAM_GSSHelperImpl implements CAM_GSSHelper {
    /**
     * Read-only baseline that supplies the principal name used for the context. In
     * getDelegatedSubject_IBM it also supplies the principals and credentials that are removed, so
     * that only new entries remain.
     */
    private final Subject originalSubject;
    /**
     * Writable Subject under which every GSS call runs in Subject.doAs; getDelegatedSubject_IBM
     * starts from its contents at the time of that call.
     */
    private final Subject subject;
    /**
     * Null until the first non-empty token arrives; that first call fixes the context's direction.
     */
    private GSSContext context;
    private String initiatorPeer;

    /**
     * Handshake direction selectors used only inside this class; handshake maps them to
     * GSSCredential.ACCEPT_ONLY or INITIATE_ONLY.
     */
    private static final int INITIATOR = 1;
    private static final int ACCEPTOR = 2;
    private static final boolean EXTRA_LOGGING = false;
    /**
     * logln and logStackln write only while this holds a writer, and do nothing otherwise.
     */
    private static final AtomicReference<FileWriter> extraLogFile = new AtomicReference<FileWriter>();

    /**
     * Exactly one principal is required because handshake takes the first principal's name as the
     * local GSS name; both Subjects are built from the same sets.
     */
    public CAM_GSSHelperImpl(Subject serverSubject) throws CAMCryptoException {
        if (serverSubject.getPrincipals().size() != 1) {
            throw new IllegalArgumentException("Subject does not have a single principal.");
        }
        this.subject = new Subject(false,
                                   serverSubject.getPrincipals(),
                                   serverSubject.getPublicCredentials(),
                                   serverSubject.getPrivateCredentials());
        this.originalSubject = new Subject(true,
                                           serverSubject.getPrincipals(),
                                           serverSubject.getPublicCredentials(),
                                           serverSubject.getPrivateCredentials());
    }

    private static void logln(String line) {
        try {
            FileWriter fw = extraLogFile.get();
            if (fw != null) {
                // Locking on the shared writer keeps lines from concurrent handshakes whole.
                synchronized (fw) {
                    fw.write(new Date().toString() + ": " + line + "\n");
                    fw.flush();
                }
            }
        } catch (IOException e) {
            // it's just logging, don't worry
        }
    }

    private static void logStackln(String prefix, Throwable e) {
        try {
            FileWriter fw = extraLogFile.get();
            if (fw != null) {
                synchronized (fw) {
                    fw.write(new Date().toString() + ": " + prefix + "\n");
                    // The PrintWriter wraps the shared writer and is flushed, not closed, because
                    // closing it would also close the writer for later calls.
                    PrintWriter pw = new PrintWriter(fw);
                    e.printStackTrace(pw);
                    pw.flush();
                    fw.flush();
                }
            }
        } catch (IOException e1) {
            // it's just logging, don't worry
        }
    }

    /**
     * Creates a credential for forPrinc with the given usage. When peer is given it builds an
     * initiating context toward that peer, otherwise an accepting context from the credential
     * alone, and any GSSException is wrapped with forPrinc in the message.
     */
    private static GSSContext createContext(String forPrinc, String peer, int direction) throws CAMCryptoException {
        try {
            Oid krb5Mechanism = new Oid("1.2.840.113554.1.2.2");
            Oid krb5PrincipalNameType = new Oid("1.2.840.113554.1.2.2.1");
            GSSManager gssManager = GSSManager.getInstance();
            GSSName gssPrincName = gssManager.createName(forPrinc,
                                                         krb5PrincipalNameType);
            GSSCredential cred = gssManager.createCredential(gssPrincName,
                                                             GSSCredential.INDEFINITE_LIFETIME,
                                                             krb5Mechanism,
                                                             direction);
            GSSContext gssContext;
            if (peer != null) {
                GSSName gssPeerName = gssManager.createName(peer,
                                                            krb5PrincipalNameType);
                gssContext =
                        gssManager.createContext(gssPeerName,
                                                 krb5Mechanism,
                                                 cred,
                                                 GSSContext.DEFAULT_LIFETIME);
                // These request flags must be set before the first token is produced, and they
                // apply only to the initiating context.
                gssContext.requestConf(true);
                gssContext.requestCredDeleg(true);
                gssContext.requestInteg(true);
                gssContext.requestMutualAuth(true);
                gssContext.requestReplayDet(true);
                gssContext.requestSequenceDet(true);
                gssContext.requestCredDeleg(true);
            } else {
                gssContext = gssManager.createContext(cred);
            }
            return gssContext;
        } catch (GSSException e) {
            throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_gss_context_create_failed",
                                                                  new String[] { forPrinc }));
        }
    }

    public byte[] initSecContext(byte[] token) throws CAMCryptoException, IOException {
        return handshake(token, INITIATOR);
    }

    public byte[] acceptSecContext(byte[] token) throws CAMCryptoException, IOException {
        try {
            byte[] outtoken = handshake(token, ACCEPTOR);
            return outtoken;
        } catch (CAMCryptoException ex) {
            throw ex;
        } catch (IOException ex) {
            throw ex;
        } catch (RuntimeException ex) {
            throw ex;
        }
    }

    /**
     * Each byte is masked to 0..255, so toHexString yields one or two lowercase digits, padded to
     * two and each followed by a space; for example {0x0A, (byte) 0xFF} gives "0a ff ".
     */
    private static String hexString(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            int i = b & 0xff;
            String hexByte = Integer.toHexString(i);
            if (hexByte.length() == 1) {
                sb.append("0");
                sb.append(hexByte);
            } else if (hexByte.length() == 2) {
                sb.append(hexByte);
            } else {
                sb.append("??");
            }
            sb.append(" ");
        }
        return sb.toString();
    }

    /**
     * Stays false until a non-empty token has created the context.
     */
    public boolean isEstablished() {
        return context == null ? false : context.isEstablished();
    }

    /**
     * Returns a Subject only when the context is established and the client delegated a
     * credential. The reflective JDK route is tried first, and the set-difference route runs when
     * it returns null.
     */
    public Subject getDelegatedSubject() throws CAMCryptoException {
        if (context != null && context.isEstablished() &&
            context.getCredDelegState()) {
            Subject subject = getDelegatedSubject_Oracle();
            if (subject != null) {
                return subject;
            }
            return getDelegatedSubject_IBM();
        }
        return null;
    }

    private Subject getDelegatedSubject_Oracle() throws CAMCryptoException {
        GSSName peerName;
        GSSCredential delCredential;
        try {
            peerName = context.getDelegCred().getName();
            delCredential = context.getDelegCred();
        } catch (GSSException e) {
            throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_gss_no_delegated_credential"));
        }
        try {
            // Looked up by reflection so the class still loads on runtimes without
            // com.sun.security.jgss.GSSUtil. Any reflection failure is logged and becomes null,
            // which sends the caller to the fallback.
            Class<?> gssUtilClass = Class.forName("com.sun.security.jgss.GSSUtil");
            Class<?>[] argTypes = new Class<?>[] { org.ietf.jgss.GSSName.class,
                                                   org.ietf.jgss.GSSCredential.class };
            Method createSubjectMethod = gssUtilClass.getDeclaredMethod("createSubject",
                                                                        argTypes);
            Object [] args = new Object [] { peerName,delCredential };
            return (Subject) createSubjectMethod.invoke(null, args);
        } catch (ClassNotFoundException e) {
            logln("class not found 'com.sun.security.jgss.GSSUtil' must be IBM JRE");
        } catch (NoSuchMethodException e) {
            logStackln("getDelegatedSubject_Oracle", e);
        } catch (SecurityException e) {
            logStackln("getDelegatedSubject_Oracle", e);
        } catch (IllegalAccessException e) {
            logStackln("getDelegatedSubject_Oracle", e);
        } catch (IllegalArgumentException e) {
            logStackln("getDelegatedSubject_Oracle", e);
        } catch (InvocationTargetException e) {
            logStackln("getDelegatedSubject_Oracle", e);
        }
        return null;
    }

    private Subject getDelegatedSubject_IBM() throws CAMCryptoException {
        // new subject with the delegated principal, minus everything from the original subject
        HashSet<Object> newPrivCred = new HashSet<Object>(subject.getPrivateCredentials());
        HashSet<Object> newPubCred = new HashSet<Object>(subject.getPublicCredentials());
        HashSet<Principal> newPrincipals = new HashSet<Principal>(subject.getPrincipals());
        String peerName;
        try {
            peerName = context.getDelegCred().getName().toString();
        } catch (GSSException e) {
            throw new CAMCryptoException(
                                                                   e, MessageSet.getMessage("CAM_CRP_gss_no_delegated_credential"));
        }
        // The delegated name is added before the removals, so if it equals a principal of the
        // original Subject it is removed again. What remains is whatever was added to subject
        // since construction, plus this principal.
        newPrincipals.add(new KerberosPrincipal(peerName));
        newPrivCred.removeAll(originalSubject.getPrivateCredentials());
        newPubCred.removeAll(originalSubject.getPublicCredentials());
        newPrincipals.removeAll(originalSubject.getPrincipals());
        return new Subject(false, newPrincipals, newPubCred, newPrivCred);
    }

    /**
     * Must use SSPITokenConverter to convert the token from what SPNEGO created into
     * something that GSS Java can handle.
     */
    private byte[] handshake(final byte[] token, final int handshakeType) throws CAMCryptoException, IOException {
        // Null or empty input returns null without creating a context.
        if (token == null || token.length == 0) {
            return null;
        }
        // If convertFrom throws, no context has been created yet.
        final byte[] inToken = SSPITokenConverter.convertFrom(token);
        try {
            if (handshakeType == INITIATOR && initiatorPeer == null) {
                throw new RuntimeException("remote SPN request not implemented yet...");
            }
            // The constructor guarantees exactly one principal, so next() returns it.
            final String princName = originalSubject.getPrincipals().iterator().next().getName();
            // Created once under the writable subject; a later call with the other handshakeType
            // reuses this context unchanged.
            if (context == null) {
                context = Subject.doAs(subject,
                                       new PrivilegedExceptionAction<GSSContext>() {
                        public GSSContext run() throws CAMCryptoException {
                            if (handshakeType == ACCEPTOR) {
                                return createContext(princName, null, GSSCredential.ACCEPT_ONLY);
                            } else {
                                return createContext(princName, initiatorPeer, GSSCredential.INITIATE_ONLY);
                            }
                        }
                    });
            }
            final GSSContext gssContext = context;
            // Once the context is established, further tokens are ignored and null is returned.
            if (gssContext != null && gssContext.isEstablished()) {
                return null;
            }
            byte[] newToken =
                Subject.doAs(subject, new PrivilegedExceptionAction<byte[]>() {
                    public byte[] run() throws CAMCryptoException {
                        try {
                            // This check applies only to accepting contexts and runs before the
                            // token reaches GSS; its reply still passes through convertTo below.
                            if ((gssContext.isInitiator() == false) && inToken.length == 1 &&
                                inToken[0] == 0) {
                                // a single zero byte is answered with the acceptor's principal name
                                return princName.getBytes();
                            }
                            byte[] outToken;
                            if (gssContext.isInitiator()) {
                                throw new RuntimeException("remote SPN request not implemented yet...");
                            } else {
                                // Each call advances the same context by one step; the result is
                                // null when GSS has nothing to send back.
                                outToken = gssContext.acceptSecContext(inToken, 0, inToken.length);
                            }
                            return outToken;
                        } catch (GSSException e) {
                            throw new CAMCryptoException(e, MessageSet.getMessage("CAM_CRP_gss_establish_context_failure"));
                        }
                    }
                });
            byte[] outToken = SSPITokenConverter.convertTo(newToken);
            return outToken;
        } catch (PrivilegedActionException e) {
            if (e.getException() instanceof CAMCryptoException) {
                throw (CAMCryptoException)e.getException();
            } else if (e.getException() instanceof RuntimeException) {
                throw (RuntimeException)e.getException();
            }
            throw new RuntimeException(e);
        }
    }
}
