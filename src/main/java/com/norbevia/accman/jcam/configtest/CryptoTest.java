/*
 * Registers two crypto checks with the configuration-test framework: a trust root comparison and a
 * common symmetric key request. getTasks builds them only for the configuration paths "null",
 * "security" and "security/CRYPTO", and otherwise returns an empty array. Each task initializes
 * the crypto factory itself, runs its unit test and maps the byte result to a localized message
 * shown through the feedback object. A task returns true only when its check passes. initialize
 * must run first, because it loads the resource bundle that every label, description and message
 * reads.
 */
package com.norbevia.accman.jcam.configtest;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;
import com.norbevia.accman.jcam.crypto.CAMFactory;
import com.norbevia.accman.jcam.crypto.misc.CAMCryptoUtilities;
import com.norbevia.accman.jcam.crypto.misc.JVMEnvironment;
import com.norbevia.cclcfgapi.CCLConfigurationException;
import com.norbevia.cclcfgapi.ICCLConfiguration;
import com.norbevia.crconfig.ICnfgFeedback;
import com.norbevia.crconfig.ICnfgTask;
import com.norbevia.crconfig.ICnfgTaskPrompt;
import com.norbevia.crconfig.ICnfgTest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.ResourceBundle;

public class CryptoTest implements ICnfgTest {

    /**
     * Filled from the deploymentPath configuration value during initialize.
     */
    private String m_sDeploymentPath;
    private static final String SECURITY_PATH = "security";
    private static final String SECURITY_CRYPTO_PATH = "security/CRYPTO";
    private static final String NULL_PATH = "null";
    private static final String DEP_PATH = "deploymentPath";
    /**
     * Bundle jcam_errors for the default locale; it stays null until initialize runs.
     */
    private ResourceBundle m_resource;


    /**
     * The bundle is loaded before the configuration read, so a missing bundle throws
     * MissingResourceException out of this method. The method returns false only when reading
     * deploymentPath throws CCLConfigurationException.
     */
    public boolean initialize(ICCLConfiguration cclConfiguration, ICnfgFeedback cnfgFeedback) {
        m_resource = ResourceBundle.getBundle("jcam_errors", Locale.getDefault());
        boolean bStatus = true;
        try {
            m_sDeploymentPath = cclConfiguration.getValue(DEP_PATH, true);
        } catch (CCLConfigurationException e) {
            bStatus = false;
        }
        return bStatus;
    }

    /**
     * Nothing is held between runs, so there is nothing to release.
     */
    public void terminate(ICnfgFeedback cnfgFeedback) {
    }

    /**
     * @see com.norbevia.crconfig.ICnfgTest#getTasks(java.lang.String, com.norbevia.crconfig.ICnfgFeedback)
     */
    public ICnfgTask[] getTasks(String productionConfigPath, ICnfgFeedback cnfgFeedback) {
        ArrayList tasks = new ArrayList();

        // Matching is exact and case-sensitive, and "null" is the literal text, not a null
        // reference; a null path throws NullPointerException here.
        if (productionConfigPath.equals(NULL_PATH) || productionConfigPath.equals(SECURITY_PATH) || productionConfigPath.equals(SECURITY_CRYPTO_PATH)) {
            createTasks(tasks);
        }

        // Copies the raw list into a typed array; when no path matched, the result is an empty
        // array, never null.
        ICnfgTask[] cnfgTask = new ICnfgTask[tasks.size()];
        Iterator it = tasks.iterator();
        int i = 0;
        while (it.hasNext()) {
            cnfgTask[i++] = (ICnfgTask) it.next();
        }

        return cnfgTask;
    }

    /**
     * Adds the trust root task first and the key request task second, and getTasks returns them in
     * that order.
     */
    private void createTasks(ArrayList tasks) {

        tasks.add(new CnfgTask() {

            public String getLabel() {
                // A key missing from the bundle throws MissingResourceException; the raw bundle
                // text is passed through extractMsgString before display.
                String msg = m_resource.getString("CAM_CRP_config_test_trustroot_test_title");
                return CAMCryptoUtilities.extractMsgString(msg);
            }

            public String getDescription() {
                String msg = m_resource.getString("CAM_CRP_config_test_trustroot_test_description");
                return CAMCryptoUtilities.extractMsgString(msg);
            }

            // The task takes no input, so it returns null rather than an empty prompt array.
            public ICnfgTaskPrompt[] getPrompts() {
                return null;
            }

            public boolean run(Object args[], com.norbevia.crconfig.ICnfgFeedback feedback)
                    throws Exception {
                boolean bRetValue = true;
                CAMFactory cf = new CAMFactory();
                try {
                    // Any exception from factory initialization or the FIPS check ends the task
                    // with false before the trust root is checked. The FIPS notice is
                    // informational only and does not change the result.
                    cf.initialize("<initializeDocument><serviceID>CAM</serviceID></initializeDocument>".getBytes());
                    if (JVMEnvironment.getInstance().isFIPSEnabled()) {
                        String s = m_resource.getString("CAM_CAP_fips_mode_on");
                        feedback.showInformational(s);
                        
                    }
                } catch (Exception ex) {
                    ex.toString();
                    ex.printStackTrace();
                    return false;
                }
                try {
                    TrustRootUnitTest trustRootUnitTest = new TrustRootUnitTest();
                    // Only DIFFERENT_TRUSTROOT shows an error and fails; any other returned code,
                    // SUCCESS included, counts as a pass. A CAMCryptoException fails silently,
                    // while other exceptions also print a stack trace.
                    byte trustRootUnitTestRetValue = trustRootUnitTest.test();
                    if (trustRootUnitTestRetValue == trustRootUnitTest.DIFFERENT_TRUSTROOT) {
                        String s = m_resource.getString("CAM_CRP_config_test_different_trustroot");
                        feedback.showError(s);
                        bRetValue = false;
                    } else {
                        bRetValue = true;
                    }
                } catch (CAMCryptoException e) {
                    bRetValue = false;

                } catch (Exception e) {
                    e.printStackTrace();
                    bRetValue = false;
                }
                return (bRetValue);
            }
        });


        tasks.add(new CnfgTask() {

            public String getLabel() {
                String msg = m_resource.getString("CAM_CRP_config_test_csk_request_test_title");
                return CAMCryptoUtilities.extractMsgString(msg);
            }

            public String getDescription() {
                String msg = m_resource.getString("CAM_CRP_config_test_csk_request_test_description");
                return CAMCryptoUtilities.extractMsgString(msg);
            }

            public ICnfgTaskPrompt[] getPrompts() {
                return null;
            }

            public boolean run(Object args[], com.norbevia.crconfig.ICnfgFeedback feedback)
                    throws Exception {
                boolean bRetValue = true;
                CAMFactory cf = new CAMFactory();
                try {
                    // The factory is initialized here and again inside CSKRequestUnitTest.test();
                    // a failure here returns false without calling the unit test.
                    cf.initialize("<initializeDocument><serviceID>CAM</serviceID></initializeDocument>".getBytes());
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                try {
                    CSKRequestUnitTest cskRequestUnitTest = new CSKRequestUnitTest();
                    byte cskRequestUnitTestRetValue = cskRequestUnitTest.test();
                    // Each known code has its own message key. A code with no branch, such as
                    // UNKNOWN_ERROR (9), fails the task without any message.
                    if (cskRequestUnitTestRetValue == cskRequestUnitTest.SUCCESS) {
                        bRetValue = true;
                    } else if (cskRequestUnitTestRetValue == cskRequestUnitTest.CAMFACTORY_INITIALIZE_ERROR) {
                        feedback.showError(m_resource.getString("CAM_CRP_config_test_camfactory_initialize_error"));
                        bRetValue = false;
                    } else if (cskRequestUnitTestRetValue == cskRequestUnitTest.SYNC_CM_ERROR) {
                        feedback.showError(m_resource.getString("CAM_CRP_config_test_sync_cm_error"));
                        bRetValue = false;
                    } else if (cskRequestUnitTestRetValue == cskRequestUnitTest.GET_CERT_AND_KEY_ERROR) {
                        feedback.showError(m_resource.getString("CAM_CRP_config_test_get_cert_and_key_error"));
                        bRetValue = false;
                    } else if (cskRequestUnitTestRetValue == cskRequestUnitTest.CREATE_V1_REQUEST_ERROR) {
                        feedback.showError(m_resource.getString("CAM_CRP_config_test_create_v1_request_error"));
                        bRetValue = false;
                    } else if (cskRequestUnitTestRetValue == cskRequestUnitTest.CREATE_NEW_REQUEST_ERROR) {
                        feedback.showError(m_resource.getString("CAM_CRP_config_test_create_new_request_error"));
                        bRetValue = false;
                    } else if (cskRequestUnitTestRetValue == cskRequestUnitTest.NO_ACTIVE_CM_ERROR) {
                        feedback.showError(m_resource.getString("CAM_CRP_config_test_no_active_cm_error"));
                        bRetValue = false;
                    } else {
                        bRetValue = false;
                    }
                } catch (Exception e) {
                    // An exception escaping the unit test, such as an unchecked one from
                    // configuration or locale lookup, fails the task after printing its trace.
                    e.printStackTrace();

                    bRetValue = false;
                }
                return (bRetValue);
            }
        });

    }

    /**
     * Base for both anonymous tasks. As a non-static inner class it lets them read the enclosing
     * m_resource. Every task reports itself mandatory, and cancel does nothing, so a started run
     * continues to the end.
     */
    abstract class CnfgTask implements ICnfgTask {

        /**
         * Plain int stored for the framework via setStatus and getStatus; it starts at 0.
         */
        private int m_status;

        public boolean isMandatory() {
            return true;
        }

        public final int getStatus() {
            return m_status;
        }

        public final void setStatus(int sts) {
            m_status = sts;
        }

        public void cancel(ICnfgFeedback cnfgFeedback) throws Exception {
        }
    }
}
