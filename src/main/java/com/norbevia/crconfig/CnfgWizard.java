package com.norbevia.crconfig;

import com.norbevia.crconfig.data.CnfgDataEvent;
import com.norbevia.crconfig.data.CnfgDataListener;
import com.norbevia.crconfig.data.DataManager;
import com.norbevia.crconfig.data.Parameter;
import com.norbevia.crconfig.data.WizardComplexPageData;
import com.norbevia.crconfig.data.WizardData;
import com.norbevia.crconfig.data.WizardOption;
import com.norbevia.crconfig.data.WizardPageData;
import com.norbevia.crconfig.data.WizardParameterData;
import com.norbevia.crconfig.data.WizardTemplatedParameterData;

import java.awt.event.ActionEvent;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;

import javax.swing.Icon;

/**
 * CnfgWizard contains all utility methods that are needed to run the ReportNet
 * wizard. The wizard assistant can use this class to create, delete ... the
 * wizard pages and control the wizard page navigation.
 * Only one wizard assistant is allowed for all wizards that are running
 * at the same time for Configuration Tool.
 */
public class CnfgWizard implements CnfgDataListener {
  // singleton
  private static final CnfgWizard INSTANCE = new CnfgWizard();

  // Use an array list to hold all wizard pages that are created by a wizard
  // assistant. The wizard assistant can use a specified index for an easy
  // navigation among the wizard pages.
  private ArrayList m_lWizardPages = new ArrayList();
  /**
   * Position in m_lWizardPages of the page on screen. Every generator increments it after adding a
   * page, so it stays at size - 1 while pages are only added.
   */
  private int m_iCurrentPageIndex;

  // a list of wizard pages that will be processed by other wizards
  private ArrayList m_lChainedWizardPages = new ArrayList();

  // Use an array list to a list of indexes of the wizard pages that are
  // wizard entry pages. During the navigation of the wizard page, we need
  // these indexes to go back to the previous wizard pages or the entry page
  // after a user clicking "Next" button at a wizard action or a summary page.
  private Stack m_lEntryPagesIndex = new Stack();

  // Constants
  public static final int MAX_PARAM_PER_PAGE = 5;
  public static final String WIZARD_CUSTOM_RADIOBUTTON_USEEDITOR = "cogcnfg_wizard_usseditor";

  public static final String WIZARD_JAVA_PROP = "java_prop";
  public static final String WIZARD_WIZARD_PROP = "wizard_prop";
  public static final String WIZARD_THIS_PROP = "this";

  // Attributes for TNF wizards
  public static final String WIZARD_GENWAR = "genwarwizard";
  public static final String WIZARD_INSTALLCOGNOSAPP = "InstallNorbeviaAppWizard";
  public static final String WIZARD_VERIFYCONFORMANCE = "verifyConfWizard";

  // a flag to indicate if the current wizards menu is loaded
  private boolean m_bWizardMenuLoaded = false;

  private String m_sWizardHelpFileName = null;
  private String m_sWizardLabel = null;
  private String m_sWizardName = null;
  private boolean m_bWizardMode = false;
  private String m_sPanelClassName = null;

  public static CnfgWizard getInstance() {
    return INSTANCE;
  }

  private CnfgWizard() {
    initWizard();
  }

  /**
   * initWizard() initializes the WizardAssistant to make sure the navigation
   * among the wizard pages can be done correctly. The indexOfCurrentPages can
   * be used to navigate among the wizard pages. The array list of
   * WizardPages contains all pages that have been created so far. Every time
   * a wizard page is created, it is added at the end of the list, thus
   * the index number of the page should be at size -1.
   * In addition, all values of the parameters in the pages need to be reset
   * since the wizard page data is just created at the run time and it
   * contains cached data.
   */
  public void initWizard() {
    // reset the parameter values of all wizard entry pages
    for (int i = 0; i < m_lWizardPages.size(); i++) {
      // Entry pages are reset before the clear, because afterwards they can no longer be reached.
      CnfgWizardPage cwp = (CnfgWizardPage) m_lWizardPages.get(i);
      if (cwp.isEntryPage()) {
        WizardPageData wp = cwp.getWizardTPageData();
        wp.resetParameterValues();
      }
    }
    // initialize the wizard pages array list
    m_lWizardPages.clear();
    m_iCurrentPageIndex = 0;
    m_lEntryPagesIndex.clear();
  }

  public String getWizardModeName() {
    return m_sWizardName;
  }
  
  public String getWizardLabel() {
    return m_sWizardLabel;
  }

  public String getWizardHelpFileName() {
    // Never returns null; an unset help file gives an empty string.
    if ( m_sWizardHelpFileName != null) {
       return m_sWizardHelpFileName;
    }
    return "";
  }

  public boolean isWizardMode() {
    return m_bWizardMode;
  }

  /**
   * Returns the list itself, so changes by the caller change the navigation state.
   */
  public ArrayList getWizardPages() {
    return m_lWizardPages;
  }

  public int getCurrentPageIndex() {
    return m_iCurrentPageIndex;
  }

  /**
   * In the wizard chaining cases, we need to add the current wizard pages
   * into the chained wizard page list.
   */
  public void addToChainedWizardPageList() {
    // Appends; pages stay until cleanupChainedWizards, and a second call adds the same pages
    // again.
    m_lChainedWizardPages.addAll(m_lWizardPages);
  }

  /**
   * Reloads the data of all wizard pages and complex wizard pages of the
   * current wizard content.
   * 
   * @param bReloadParamRef True if you want to change the reference on a wizard
   *        parameter, false otherwise.
   */
  public void reloadData(boolean bReloadParamRef) {
    List<WizardData> lWizardData = DataManager.getInstance().getWizardContent();
    // Without wizard content there is nothing to reload.
    if (lWizardData == null) {
      return;
    }
    for (int i = 0; i < lWizardData.size(); i++) {
      Object oWizardPage = lWizardData.get(i);
      if (WizardPageData.class.isInstance(oWizardPage)) {
        WizardPageData wp = (WizardPageData) oWizardPage;
        wp.reloadData(bReloadParamRef);
      }
      if (WizardComplexPageData.class.isInstance(oWizardPage)) {
        WizardComplexPageData cwp = (WizardComplexPageData) oWizardPage;
        cwp.reloadData(bReloadParamRef);
      }
    }
  }

  public boolean isCurrentPageLast() {
    // The list must hold the current index; the null check only covers a null element.
    if (((CnfgWizardPage) m_lWizardPages.get(m_iCurrentPageIndex)) != null) {
      return ((CnfgWizardPage) m_lWizardPages.get(m_iCurrentPageIndex)).isLastPage();
    } else {
      return false;
    }
  }

  /**
   * cleanWizardPages() removes the given wizard page and all wizard pages
   * placed after it. It also removes the entry page indexes that are out of
   * date.
   * 
   * @param fromPage page where cleanup will begin
   */
  public void cleanWizardPages(CnfgWizardPage fromPage) {
    // If fromPage is not in the list, startIdx is -1: no page is removed, but every entry index on
    // the stack is at least 0, so the whole stack is popped.
    int startIdx = m_lWizardPages.indexOf(fromPage);
    // remove all pages including and after the starting index
    if (startIdx >= 0) {
      // Removing at the same index shifts the tail down. For example, size 5 and startIdx 2 give
      // three removals and leave pages 0 and 1.
      while (m_lWizardPages.size() > startIdx) {
        m_lWizardPages.remove(startIdx);
      }
      // The current page index is always out of date
      m_iCurrentPageIndex = (m_lWizardPages.size() > 0 ? m_lWizardPages.size() - 1 : 0);
    }
    // now get rid of deleted entry pages
    while (!m_lEntryPagesIndex.empty()) {
      // Entry indexes are pushed in increasing order, so the top holds the highest one. Popping
      // stops at the first entry below startIdx.
      Object[] o_arrIndex = (Object[]) m_lEntryPagesIndex.peek();
      int i_entryIndex = ((Integer) o_arrIndex[0]).intValue();
      if (i_entryIndex < startIdx) {
        break;
      }
      m_lEntryPagesIndex.pop();
    }
  }

  public CnfgWizardPage getCurrentWizardPage() {
    // Once a page exists, the current one is returned. Otherwise the first page is built from
    // content item 0, but only when that item is a plain page.
    if (m_lWizardPages.size() > 0) {
      return (CnfgWizardPage) m_lWizardPages.get(m_iCurrentPageIndex);
    } else if (DataManager.getInstance().getWizardContent() != null
               && DataManager.getInstance().getWizardContent().size() > 0) {
      m_iCurrentPageIndex = 0;
      Object page = (Object) DataManager.getInstance().getWizardContent().get(
                                                                              m_iCurrentPageIndex);
      if (WizardPageData.class.isInstance(page)) {
        WizardPageData wPageData = (WizardPageData) page;
        CnfgWizardPage wPage = new CnfgWizardPage(
                                                  null,
                                                  null,
                                                  DataManager.getInstance().getWizardContent(),
                                                  wPageData, this, true);
        m_lWizardPages.add(wPage);
        return wPage;
      } else {
        return null;
      }

    } else {
      return null;
    }
  }

  /**
   * getPreviousWizardPage() returns the previous wizard page using array list.
   * 
   * @return the previous wizard page, or null at the first page
   */
  public CnfgWizardPage getPreviousWizardPage() {
    boolean bFound = false;
    // At index 0 nothing is removed and null is returned.
    if (m_iCurrentPageIndex > 0) {
      // Going back discards the current page and everything after it. Those pages are generated
      // again on the next "Next".
      while (m_lWizardPages.size() > m_iCurrentPageIndex) {
        m_lWizardPages.remove(m_iCurrentPageIndex);
      }
      m_iCurrentPageIndex--;
      CnfgWizardPage cwp = (CnfgWizardPage) m_lWizardPages.get(m_iCurrentPageIndex);

      // Reset the action state for the pages that have
      // the action parameters
      cwp.resetActionState();

      // If it is an entry page, its instances list needs
      // to be revalidated.
      if (cwp.isEntryPage()) {
        WizardTemplatedParameterData wtp = null;
        wtp = cwp.getWizardTParam();
        if (wtp != null) {
          wtp.revalidateInstancesList();
        }
      }

      // Get out of no needed entry pages
      while (!m_lEntryPagesIndex.empty()) {
        Object[] o_arrIndex = (Object[]) m_lEntryPagesIndex.peek();
        int i_entryIndex = ((Integer) o_arrIndex[0]).intValue();
        if (m_iCurrentPageIndex < i_entryIndex) {
          m_lEntryPagesIndex.pop();
        } else if (m_iCurrentPageIndex == i_entryIndex) {
          bFound = true;
          break;
        } else
          break;
      }

      // An entry page reached by going back gets its stack entry again if none was left. Its
      // top-level flag comes from its templated parameter, or false if there is none.
      if (cwp.isEntryPage() && (!bFound)) {
        // add the entry page index into a stack
        Object[] o_arrIndex = new Object[2];
        o_arrIndex[0] = new Integer(m_iCurrentPageIndex);
        WizardTemplatedParameterData wtp = null;
        wtp = cwp.getWizardTParam();
        if (wtp != null) {
          o_arrIndex[1] = new Boolean(wtp.isTopLevel());
        } else {
          o_arrIndex[1] = new Boolean(false);
        }
        m_lEntryPagesIndex.push(o_arrIndex);
      }
      return cwp;
    } else {
      return null;
    }
  }

  /**
   * generateNextWizardPage() generates the next wizard page based on current
   * wizard page.
   * 
   * @return the next wizard page
   */
  public CnfgWizardPage generateNextWizardPage(CnfgWizardPanel dw) {
    // Order matters: more parameters of the same page come first, then the templated flow, then
    // the next item of the page list, case or content list.
    CnfgWizardPage curPage = getCurrentWizardPage();

    // First check if current page has more parameters that to be
    // displayed in the next wizard page.
    CnfgWizardPage continuePage = generateContinueWizardPage(curPage);
    if (continuePage != null) {
      return continuePage;
    }

    // Check if we can go to the next template page
    CnfgWizardPage tPage = generateNextTemplatedPage(curPage, dw);
    if (tPage != null) {
      return tPage;
    }

    if (curPage != null) {
      List<WizardData> wpList = curPage.getWizardPageDataList();
      int index = wpList.indexOf(curPage.getWizardPageData());
      if (index >= 0) {
        // For example, a list of three and index 1 give the page at index 2.
        if (index < wpList.size() - 1) {
          // The next wizard page is found from the same complex wizard page
          return generatePage(
                              curPage.getComlexWizardPageData(),
                              curPage.getWizardCase(), wpList, index + 1);
        } else if (curPage.getComlexWizardPageData() != null) {
          if (curPage.getWizardCase() != null) {
            ArrayList caseList = curPage.getComlexWizardPageData().getCasesList();
            // If the current case is not in the list, caseIdx is -1 and the search for a valid
            // case starts at 0.
            int caseIdx = caseList.indexOf(curPage.getWizardCase());
            WizardPageData dependPage = getDependencyPage(curPage.
                                                      getComlexWizardPageData());
            if (dependPage != null) {
              WizardOption wc = curPage.getComlexWizardPageData()
                  .getValidWizardCase(dependPage, caseIdx + 1);
              if (wc != null) {
                // Find a following case
                return generatePage(
                                    curPage.getComlexWizardPageData(), wc, wc.getWizardPageList(), 0);
              }
            }
          }

          // find a following complex wizard page
          wpList = DataManager.getInstance().getWizardContent();
          index = wpList.indexOf(curPage.getComlexWizardPageData());
          if (index >= 0 && index < wpList.size() - 1) {
            // Find a following complex wizard page
            return generatePage(
                                null, null, wpList, index + 1);
          }
        }
        // The current page is the last item of its list and nothing follows, so the wizard has no
        // next page.
        return null;
      }
    }

    if (CnfgLog.isDebugEnabled()) {
      CnfgLog.debug("CnfgWizard::generateNextWizardPage() - Could not generate the next wizard page. ");
    }
    return null;
  }

  /**
   * setConfigValues() fills the configuration parameters with the values
   * that are specified in the created wizard pages.
   */
  public void setConfigValues() {
    for (int i = 0; i < m_lWizardPages.size(); i++) {
      CnfgWizardPage cwp = (CnfgWizardPage) m_lWizardPages.get(i);
      // Equals "not templated or entry page": templated pages other than entry pages are skipped.
      if (!cwp.isTemplatedPage()
          || (cwp.isTemplatedPage() && cwp.isEntryPage())) {
        cwp.getWizardPageData().setConfigValues();
      }
    }
  }

  /**
   * getDependencyPage() returns the Wizard Page that is used to decide
   * the display priority for cwPageData.
   * 
   * @return WizardPageData the dependency page
   */
  private WizardPageData getDependencyPage(WizardComplexPageData cwPageData) {
    // Newest pages are checked first, so the most recent page that matches the dependency wins.
    for (int i = m_lWizardPages.size() - 1; i >= 0; i--) {
      CnfgWizardPage dwPage = (CnfgWizardPage) m_lWizardPages.get(i);
      if (dwPage.getWizardPageData() != null
          && (dwPage.getWizardPageData().checkWizardPage(
                                                     cwPageData.getDependencyComplexPage(),
                                                     cwPageData.getDependencyGroup(),
                                                     cwPageData.getDependencyPage()) == true)) {
        return dwPage.getWizardPageData();
      }

    }
    return null;
  }

  /**
   * generatePage() generates the wizard page for the index-th entry of
   * wpList. A complex wizard page entry is resolved through its dependency
   * page; entries that give no page are skipped.
   * 
   * @param cwpData Complex wizard page data
   * @param wCase Wizard case
   * @param wpList List of wizard pages
   * @param index Index in wpList
   * @return WizardPage the new generated wizard page
   */
  private CnfgWizardPage generatePage(
                                      WizardComplexPageData cwpData, WizardOption wCase,
                                      List<WizardData> wpList, int index) {
    Object pageData = wpList.get(index);
    WizardPageData curWP = null;
    WizardComplexPageData curCWP = null;
    List<WizardData> curWPList = null;
    WizardOption curCase = null;
    if (WizardPageData.class.isInstance(pageData)) {
      curWP = (WizardPageData) pageData;
      curCWP = cwpData;
      curWPList = wpList;
      curCase = wCase;
    } else if (WizardComplexPageData.class.isInstance(pageData)) {
      WizardComplexPageData cwPageData = (WizardComplexPageData) pageData;
      WizardPageData dependPage = this.getDependencyPage(cwPageData);
      if (dependPage == null) {
        if (index < wpList.size() - 1) {
          // Skipping an entry recurses with null complex data and case, so the next entry is taken
          // as a plain item of wpList. Each run of skipped entries adds one call level per entry.
          return generatePage(null, null, wpList, index + 1);
        } else {
          return null;
        }
      } else {
        ArrayList lWizardPages = null;
        if (cwPageData.hasCases()) {
          curCase = cwPageData.getValidWizardCase(dependPage, 0);
          if (curCase != null) {
            lWizardPages = curCase.getWizardPageList();
          }
        } else {
          lWizardPages = cwPageData.getValidWizardPages(dependPage);
        }
        if (lWizardPages == null) {
          if (index < wpList.size() - 1) {
            return generatePage(null, null, wpList, index + 1);
          } else {
            return null;
          }
        } else {
          // The chosen page list must hold at least one page; get(0) is not guarded.
          curWP = (WizardPageData) lWizardPages.get(0);
          curCWP = cwPageData;
          curWPList = lWizardPages;
        }
      }
    } else {
      if (CnfgLog.isDebugEnabled()) {
        CnfgLog.debug("CnfgWizard::generatePage() - The current page data object is invalid.");
      }
      return null;
    }

    // generate current page
    CnfgWizardPage curPage = new CnfgWizardPage(
                                                curCWP, curCase, curWPList, curWP, this, false);
    // check if the new generated page requres an entry page
    if (curWP.getNumOfParamsToDisplay() == 0
        && curWP.getWizardTParamList().size() != 0) {
      ArrayList tparamlist = curWP.getWizardTParamList();
      for (int i = 0; i < tparamlist.size(); i++) {
        WizardTemplatedParameterData wtp = (WizardTemplatedParameterData) tparamlist.get(i);
        if (wtp.isTopLevel()) {
          return generateEntryPage(curPage, tparamlist, i, true);
        }
      }
    }

    // Values are reloaded before the page is added. searchAndLoadParamValue scans m_lWizardPages,
    // and after the add this page would find its own parameters first.
    reloadParamValue(curPage.getWizardPageData());
    m_lWizardPages.add(curPage);
    m_iCurrentPageIndex++;
    return curPage;
  }

  private void reloadParamValue(WizardPageData pageData) {
    ArrayList paramList = pageData.getWizardParamList();
    if (paramList == null) {
      return;
    }

    // This is for reloading the paramValue
    for (int i = 0; i < paramList.size(); i++) {
      WizardParameterData wParam = (WizardParameterData) paramList.get(i);
      Parameter curParam = wParam.getParam();
      if (curParam != null) {
        boolean bDone = false;
        // Search in the wizard page list
        bDone = searchAndLoadParamValue(
                                        m_lWizardPages, curParam);
        // The chained pages of earlier wizards are searched only for wizard parameters, and only
        // when no page of this wizard holds the name.
        if ((!bDone) && wParam.isWizardParam()) {
          // Search in the chained wizard page list
          bDone = searchAndLoadParamValue(
                                          m_lChainedWizardPages, curParam);
        }
      }
    }
  }

  private boolean searchAndLoadParamValue(
                                          ArrayList lWizPages, Parameter curParam) {
    String paramName = curParam.getName();
    // Newest pages first; the first case-insensitive name match supplies the value and ends the
    // search.
    for (int j = lWizPages.size() - 1; j >= 0; j--) {
      CnfgWizardPage cwp = (CnfgWizardPage) lWizPages.get(j);
      if (cwp != null && cwp.getWizardPageData() != null) {
        ArrayList prevParamList = cwp.getWizardPageData().getWizardParamList();
        for (int k = 0; k < prevParamList.size(); k++) {
          WizardParameterData prevwParam = (WizardParameterData) prevParamList
              .get(k);
          Parameter prevParam = prevwParam.getParam();
          if (prevParam != null) {
            if (prevParam.getName().equalsIgnoreCase(
                                                     paramName)) {
              curParam.setValue(prevParam.getValue());
              return true;
            }
          }
        }
      }
    }
    return false;
  }

  /**
   * Pushes the value back to every earlier page holding a parameter of the same name, not only the
   * nearest one. If curWPage is not in the list, idx is -1 and nothing changes.
   */
  public void resetParamValue(
                              WizardParameterData wParam, CnfgWizardPage curWPage) {
    if (wParam == null) {
      return;
    }
    Parameter curParam = wParam.getParam();
    if (curParam != null) {
      String paramName = curParam.getName();
      // This is for updating the existing parameters
      int idx = m_lWizardPages.indexOf(curWPage);
      for (int j = idx - 1; j >= 0; j--) {
        CnfgWizardPage cwp = (CnfgWizardPage) m_lWizardPages.get(j);
        if (cwp != null && cwp.getWizardPageData() != null) {
          ArrayList prevParamList = cwp.getWizardPageData().getWizardParamList();
          for (int k = 0; k < prevParamList.size(); k++) {
            WizardParameterData prevwParam = (WizardParameterData) prevParamList
                .get(k);
            Parameter prevParam = prevwParam.getParam();
            if (prevParam != null) {
              if (prevParam.getName().equalsIgnoreCase(
                                                       paramName)) {
                // find a previous value for the parameter with the same name.
                prevParam
                    .setValue(curParam.getValue());
              }
            }
          }
        }
      }
    }
  }

  /**
   * generateNextTemplatedPage() checks if the current wizard page is
   * a templated page. When the current page is a normal page, the
   * method generates an entry page if the page has a top level templated
   * parameter and returns null otherwise. For templated pages it generates
   * the property, action, summary or entry page (returning to the entry page)
   * based on the action parameter "operation".
   * The method also treats the loopback case. It checks the wizard style
   * and makes sure the next page is the same as the first entry page.
   * 
   * @param curPage Current wizard page data
   * @return WizardPage The new generated wizard page
   */
  private CnfgWizardPage generateNextTemplatedPage(
                                                   CnfgWizardPage curPage, CnfgWizardPanel dw) {
    if (curPage.isTemplatedPage()) {
      if (curPage.isEntryPage()) {
        // current page is an entry point
        // Since the templated parameter holds an flag that is
        // top level. The wizard can check if it is a recursive
        // case or not.
        WizardPageData wPageData = curPage.getWizardTPageData();
        ArrayList paramList = wPageData.getWizardParamList();
        String opValue = null;
        String sOpLabel = "";
        for (int i = 0; i < paramList.size(); i++) {
          WizardParameterData wParam = (WizardParameterData) paramList.get(i);
          Parameter curParam = wParam.getParam();
          if (curParam != null) {
            String paramName = curParam.getName();
            // Only a parameter named exactly "operation" selects the route; the first one found is
            // used.
            if (paramName.equals("operation")) {
              // check the operation to select the page generation route
              Object paramValue = curParam.getValue();
              if (paramValue != null) {
                opValue = paramValue.toString();
                // The label is looked up in the parameter's value map under the selected operation
                // value, so that map must hold it.
                sOpLabel = CnfgUIDocResource.getMessage(curParam.getValues().get(opValue).toString(),
                                                        "config_wizard");
              }
              break;
            }
          }
        }
        // With no operation value or no panel, this branch is skipped and the top-level templated
        // parameter check below runs on the entry page.
        if (opValue != null && dw != null) {
          WizardPageData wp = null;
          WizardTemplatedParameterData tParam = curPage.getWizardTParam();
          tParam.setPropertyPageTitle(sOpLabel);
          if (opValue.equals("create")) {
            wp = tParam.addNewInstance(dw.getNewName(), dw.getNewType());
          } else if (opValue.equals("edit")) { // get the value from WizardDialog
            wp = dw.getEditPage();
          } else if (opValue.equals("delete")) {
            // It goes back to the entry page. It means
            // that a user has removed an instance. We need to
            // re-generate a new entry page to display the
            // remaining instances
            tParam.deleteInstance(
                                  dw.getDeletedPage(), false);
            // "delete" returns the same entry page without adding a page or moving the index, so
            // the page is shown again with the remaining instances.
            return curPage;
          } else if (opValue.equals("switch")) { // create the new instance
            // The new instance is added before the old one is deleted.
            wp = tParam.addNewInstance(dw.getNewName(), dw.getNewType());
            WizardPageData sp = dw.getSwitchFromPage();
            if (sp != null) {
              // delete the old one
              tParam.deleteInstance(sp, true);
            }
          } else if (opValue.equals("exit")) {
            // pop out the entry page that is set in the
            // original case.
            while (!m_lEntryPagesIndex.empty()) {

              Object[] o_arrIndex = (Object[]) m_lEntryPagesIndex.pop();
              int i_entryPageIndex = ((Integer) o_arrIndex[0]).intValue();
              if (m_iCurrentPageIndex == i_entryPageIndex) {
                break;
              }
            }

            // A later templated parameter in the same list gets its own entry page, pushed as not
            // top level.
            int idx = curPage.getWizardTParamList().indexOf(
                                                            curPage.getWizardTParam());
            // There might be other entry page with the similar parameters
            if (idx < curPage.getWizardTParamList().size() - 1) {
              // Add a related wizard parameter entry page
              // into the wizard page list
              return generateEntryPage(
                                       curPage,
                                       curPage.getWizardTParamList(), idx + 1, false);
            } else {
              // Otherwise the wizard returns to the enclosing entry page. For example, an entry at
              // 2 and six pages leave three pages and index 2.
              if (!m_lEntryPagesIndex.empty()) {
                Object[] o_arrIndex = (Object[]) m_lEntryPagesIndex.peek();
                int i_entryPageIndex = ((Integer) o_arrIndex[0]).intValue();
                // remove the unnecessary wizard pages
                while (m_lWizardPages.size() > i_entryPageIndex + 1) {
                  m_lWizardPages.remove(i_entryPageIndex + 1);
                }
                m_iCurrentPageIndex = i_entryPageIndex;
                // Get the first wizard entry page
                // of the loop - o_arrIndex
                CnfgWizardPage wPage = (CnfgWizardPage) m_lWizardPages.get(
                                                                           i_entryPageIndex);
                return wPage;
              } else {
                return null;
              }
            }
          }
          // add a new instance into the array lists of the templated parameters
          if (wp != null) {
            CnfgWizardPage wPage = new CnfgWizardPage(
                                                      wp, curPage.getWizardTParam(), curPage.getWizardTParamList(),
                                                      curPage.getComlexWizardPageData(), curPage.getWizardCase(),
                                                      curPage.getWizardPageDataList(), curPage.getWizardPageData(), this,
                                                      false, false);
            m_lWizardPages.add(wPage);
            m_iCurrentPageIndex++;
            return wPage;
          } else {
            return null;
          }
        }
      } else if (curPage.isActionPage()) {
        // current page is an action page that is generated
        // Right now we show the summary page.
        return generateSummaryPage(curPage);
      } else if (curPage.isSummaryPage()) {
        // current page is a summary page that is generated
        // copy its action state to the instance property page
        WizardPageData wPageData = curPage.getWizardTPageData();
        WizardPageData propPage = getInstancePropertyPageData(curPage);
        if (propPage != null && wPageData != null) {
          propPage.setActionState(wPageData.getActionState());
        }
        // The following code checks if the wizard must displays in loop
        String wizStyle = DataManager.getInstance().getWizardStyle(m_sWizardName);
        // Only the "loop" style returns to the entry page. A null or other style ends the
        // templated flow with null.
        if (wizStyle == null || !wizStyle.equals("loop")) {
          return null;
        }
        // In "loop" style with an empty stack, control falls through to the top-level templated
        // parameter check.
        if (!m_lEntryPagesIndex.empty()) {
          Object[] o_arrIndex = (Object[]) m_lEntryPagesIndex.peek();
          int i_entryPageIndex = ((Integer) o_arrIndex[0]).intValue();
          // remove the unnecessary wizard pages
          while (m_lWizardPages.size() > i_entryPageIndex + 1) {
            m_lWizardPages.remove(i_entryPageIndex + 1);
          }
          m_iCurrentPageIndex = i_entryPageIndex;
          return (CnfgWizardPage) m_lWizardPages.get(i_entryPageIndex);
        }
      } else {
        // generate the action page after the specified page
        CnfgWizardPage actionPage = generateActionPage(curPage);
        if (actionPage == null) { // no action parameter is defined
          // generate the summary page
          return generateSummaryPage(curPage);
        } else {
          return actionPage;
        }

      }
    }

    // Reached for normal pages and for templated cases that fell through: the first top-level
    // templated parameter opens an entry page.
    if (curPage.getWizardPageData() != null) {
      // Check the following task has other entry pages
      ArrayList tparamlist = curPage.getWizardPageData().getWizardTParamList();
      for (int i = 0; i < tparamlist.size(); i++) {
        WizardTemplatedParameterData wtp = (WizardTemplatedParameterData) tparamlist.get(i);
        if (wtp.isTopLevel()) {
          return generateEntryPage(curPage, tparamlist, i, true);
        }
      }

    }
    return null;
  }

  /**
   * generateEntryPage() generates the entry page corresponding to the
   * tParamIndex-th wizard parameter in the curPage and pushes its index
   * onto the entry page stack.
   * 
   * @param curPage Current wizard page
   * @param tParamList List of the templated parameters
   * @param tParamIndex Index of the entry page
   * @param bIsTopLevel Flag to indicated whether the entry page is from the top
   *        level.
   * @return WizardPage new generated entry page
   */
  private CnfgWizardPage generateEntryPage(
                                           CnfgWizardPage curPage, ArrayList tParamList, int tParamIndex,
                                           boolean bIsTopLevel) {
    // A negative index comes from indexOf when the templated parameter is not in the list.
    if (tParamIndex < 0) {
      // The combo is not on the page
      if (CnfgLog.isDebugEnabled()) {
        CnfgLog.debug("CnfgWizard::generateEntryPage() - The page index is invalid.");
      }
      return null;
    }

    // add a new entry page for the tParamIndex-th wizard parameter
    WizardTemplatedParameterData wtp = (WizardTemplatedParameterData) tParamList.get(tParamIndex);
    // revalidate internal instances list
    wtp.revalidateInstancesList();

    CnfgWizardPage wPage = new CnfgWizardPage(
                                              wtp.getEntryPage(), wtp, tParamList,
                                              curPage.getComlexWizardPageData(), curPage.getWizardCase(),
                                              curPage.getWizardPageDataList(), curPage.getWizardPageData(), this,
                                              false, true);
    m_lWizardPages.add(wPage);
    m_iCurrentPageIndex++;
    // add the entry page index into a stack
    Object[] o_arrIndex = new Object[2];
    // The index is pushed after the increment, so it is the position of the page just added.
    o_arrIndex[0] = new Integer(m_iCurrentPageIndex);
    o_arrIndex[1] = new Boolean(bIsTopLevel);
    m_lEntryPagesIndex.push(o_arrIndex);
    return wPage;
  }

  /**
   * generateEntryPage() is a public method that allows the client to
   * jump to the specified entry page of a templated parameter.
   * 
   * @return the new entry page, or null if it could not be generated
   */
  public CnfgWizardPage generateEntryPage(WizardTemplatedParameterData wtp) {
    CnfgWizardPage curPage = getCurrentWizardPage();
    if (curPage == null) {
      if (CnfgLog.isDebugEnabled()) {
        CnfgLog.debug("CnfgWizard::generateEntryPage() - The current page is null.");
      }
      return null;
    }

    // Starts as an empty list, so a page without page data gives indexOf -1 and no entry page.
    ArrayList tParamList = new ArrayList();
    if (curPage.isTemplatedPage()) {
      if (curPage.getWizardTPageData() != null) {
        tParamList = curPage.getWizardTPageData().getWizardTParamList();
      }
    } else if (curPage.getWizardPageData() != null) {
      tParamList = curPage.getWizardPageData().getWizardTParamList();
    }
    return generateEntryPage(curPage, tParamList, tParamList.indexOf(wtp), false);
  }

  /**
   * If the templated parameter has an action parameter, we use it
   * to generate the wizard action page. It it doesn't have the action
   * parameter, we jump to the wizard summary page.
   * 
   * @param curPage Current wizard page
   * @return WizardPage new generated action page
   */
  private CnfgWizardPage generateActionPage(CnfgWizardPage curPage) {
    WizardTemplatedParameterData wtp = curPage.getWizardTParam();
    WizardPageData wp = curPage.getWizardTPageData();
    // An action page is built only when the templated page data has an action parameter.
    if (wp.hasActionParam()) {
      // Add a new action page
      WizardPageData actionPage = new WizardPageData(wp);
      if (wtp.getActionPage() != null) {
        actionPage.setOverViewList(wtp.getActionPage().getOverViewList());
        actionPage.setMaxNumOfParam(wtp.getActionPage().getMaxNumOfParam());
      }
      actionPage.setActionParams(wp);
      CnfgWizardPage wPage = new CnfgWizardPage(
                                                actionPage, wtp, curPage.getWizardTParamList(),
                                                curPage.getComlexWizardPageData(), curPage.getWizardCase(),
                                                curPage.getWizardPageDataList(), curPage.getWizardPageData(), this,
                                                false, false);
      wPage.setActionPage();
      m_lWizardPages.add(wPage);
      m_iCurrentPageIndex++;
      return wPage;
    } else {
      return null;
    }
  }

  /**
   * Walks back over action pages to the nearest templated property page. Reaching a non-templated
   * page or an entry page first gives null.
   */
  private WizardPageData getInstancePropertyPageData(CnfgWizardPage curPage) {
    if (curPage.isActionPage() || curPage.isSummaryPage()) {
      int idx = m_lWizardPages.indexOf(curPage);
      for (int i = idx - 1; i >= 0; i--) {
        // Go back to get wizard page data
        CnfgWizardPage cwp = (CnfgWizardPage) m_lWizardPages.get(i);
        if (!cwp.isTemplatedPage()) {
          return null;
        }
        if (cwp.isEntryPage()) {
          return null;
        }
        if (!cwp.isActionPage()) {
          return cwp.getWizardTPageData();
        }
      }
      return null;
    } else {
      return curPage.getWizardTPageData();
    }
  }

  /**
   * generateSummaryPage() generates the summary page that shows the current
   * configuration parameters.
   * 
   * @return WizardPage new generated summary page
   */
  private CnfgWizardPage generateSummaryPage(CnfgWizardPage curPage) {
    WizardTemplatedParameterData wtp = curPage.getWizardTParam();
    // wp must not be null; its parameter list and instance data are read below.
    WizardPageData wp = getInstancePropertyPageData(curPage);
    WizardPageData summaryPage = new WizardPageData(wp);

    if (wtp.getSummaryPage() != null) {
      summaryPage.setOverViewList(wtp.getSummaryPage().getOverViewList());
    }
    summaryPage.setWizardParamList(wp.getWizardParamList());
    summaryPage.setInstLabel(wp.getInstLabel());
    summaryPage.setInstType(wp.getInstType());
    CnfgWizardPage wPage = new CnfgWizardPage(
                                              summaryPage, wtp, curPage.getWizardTParamList(),
                                              curPage.getComlexWizardPageData(), curPage.getWizardCase(),
                                              curPage.getWizardPageDataList(), curPage.getWizardPageData(), this,
                                              false, false);
    wPage.setSummaryPage();
    m_lWizardPages.add(wPage);
    m_iCurrentPageIndex++;
    return wPage;
  }

  /**
   * generateContinueWizardPage() checks if the current page has parameters
   * which haven't been shown yet. The method returns a copy of the current
   * page showing the next group of parameters, or null if all the parameters
   * have been shown. Entry pages and summary pages are not handled.
   * 
   * @param curPage Current wizard page
   * @return WizardPage The generated page if there is at least one
   *         parameter that has not been shown yet, null otherwise.
   */
  private CnfgWizardPage generateContinueWizardPage(CnfgWizardPage curPage) {
    // Entry and summary pages never get a continuation page.
    if (curPage.isEntryPage() || curPage.isSummaryPage()) {
      // don't handle summary page or entry pages
      return null;
    }

    WizardPageData wp = null;
    if (curPage.isTemplatedPage()) {
      wp = curPage.getWizardTPageData();
    } else {
      wp = curPage.getWizardPageData();
    }

    // The page is cloned and the clone is moved to the next group of parameters; the original page
    // stays unchanged in the list.
    if (wp.hasMoreParams(curPage.getParamBeginIndex())) {
      CnfgWizardPage newPage = (CnfgWizardPage) curPage.clone();
      newPage.setNextDisplayParams();
      m_lWizardPages.add(newPage);
      m_iCurrentPageIndex++;
      return newPage;
    } else {
      return null;
    }
  }

  /**
   * getUpdatedParamList() collects all configuration parameters of the
   * non-templated wizard pages. The parameter values use the values that a
   * user has specified in the wizard pages.
   * 
   * @param paramList list that receives the parameters
   */
  public void getUpdatedParamList(ArrayList paramList) {
    // Appends to the caller's list without clearing it; templated pages are skipped.
    for (int i = 0; i < m_lWizardPages.size(); i++) {
      CnfgWizardPage cwp = (CnfgWizardPage) m_lWizardPages.get(i);
      if (cwp != null && !cwp.isTemplatedPage()) {
        ArrayList pl = cwp.getWizardPageData().getConfigParamList();
        if (pl != null) {
          paramList.addAll(pl);
        }
      }
    }
  }


  protected void launchWizard(String wizardName) {

    // Ends any cell edit in the main frame before the wizard content is loaded.
    CRConfigFrame.getInstance().stopCellEditing();
    // Must come before setWizardContent, which reads the label, help file and panel class by
    // m_sWizardName.
    setCurrentWizard(false, wizardName);
    setWizardContent(wizardName);
    
    // A failed load shows an error and leaves the page state of the previous run untouched.
    if (DataManager.getInstance().getWizardContent() == null) {
  		Object[] oMsg = new Object[] {CnfgResource.getMessage("Message.wizard.load.failed.notification"),
      										 CnfgResource.getMessage("Message.loadConfig.failed.resolution")};
			DialogMessage.showDialog(oMsg, DialogMessage.DEFAULT_CAPTION,
					DialogMessage.ICON_ERROR, DialogMessage.OPTS_NOARGS, 0);
			return;
    }      
    else {
      // Pages of a previous run are cleared before the data is reloaded and the first page is
      // built.
      initWizard();
      reloadData(true);
	    CnfgWizardDialog dlg = new CnfgWizardDialog(CRConfigFrame.getInstance(), this,
	                                                                        false);
	    CnfgWizardPage cwp = getCurrentWizardPage();
      
	    if ((cwp != null) && (dlg != null)) {
	      dlg.refresh(cwp);
	      dlg.show();
	    }
	    else {
	      Object[] oMsg = new Object[] {CnfgResource.getMessage("Message.wizard.load.failed.notification"),
	                                         CnfgResource.getMessage("Message.loadConfig.failed.resolution")};
		  DialogMessage.showDialog(oMsg, DialogMessage.DEFAULT_CAPTION,
							  DialogMessage.ICON_ERROR, DialogMessage.OPTS_NOARGS, 0);		
	    }
    }
    
  }
  /**
   * Launches the given wizard after clearing the chained wizard pages.
   */
  public void action_Wizard(String wizardName) {
    cleanupChainedWizards();
    launchWizard(wizardName);
  }

  /**
   * Clears the list of chained wizard pages.
   */
  protected void cleanupChainedWizards() {
    m_lChainedWizardPages.clear();
  }

  @Override
  public void dataLoaded(CnfgDataEvent e) {
    // The menu is built once. If no global wizards are available, the flag stays false and a later
    // event tries again.
    if (m_bWizardMenuLoaded) { // we already have loaded the menus
      return;
    }

    if (!DataManager.getInstance().globalWizardsAvailable()) {
      return;
    }

    // create the main Wizard menu
    CnfgMenu menuWizard = new CnfgMenu(CnfgResource.getMessage("Menu.wizard"), null);

    // Add the global menu wizards - condition check
    Hashtable wizardMap = DataManager.getInstance().getWizardMap();
    String sKey;
    String sLabel;
    String sMenuItemTitle;
    char lastAccelerator;
    // Find out if there are any more wizards or the ones registered
    boolean bFoundMoreWizards = false;
    Enumeration enumeration = wizardMap.keys();
    while (enumeration.hasMoreElements()) {
      sKey = (String) enumeration.nextElement();

      // The key is compared without regard to case.
      if (sKey.equalsIgnoreCase(WIZARD_GENWAR)) {
        // filter out the generate war wizard
        continue;
      }

      if (DataManager.getInstance().isContextualWizard(sKey)) {
        // filter out contextual wizards
        continue;
      }

      sLabel = DataManager.getInstance().getWizardLabel(sKey);

      sMenuItemTitle = CnfgUIDocResource.getMessage(sLabel, "config_wizard");
      lastAccelerator = CnfgUIDocResource.getLastAccelerator();

      /**
       * General event action for ReportNet wizards.
       */
      class AbstractAction_ActionsWizard extends CnfgSwingAction {

        public AbstractAction_ActionsWizard(String wizName, Icon toolbarIcon) {
          super(wizName, toolbarIcon);
        }

        public AbstractAction_ActionsWizard(String wizName) {
          super(wizName);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
          // The wizard key given to the constructor must be what getValue("Name") returns; it is
          // passed on as the wizard name.
          action_Wizard(getValue("Name").toString());
        }
      } // AbstractAction_ActionsWizard

      // The action carries the wizard key; the translated label is only the menu text.
      CnfgSwingAction actionActionsWizard = new AbstractAction_ActionsWizard(sKey);
      menuWizard.addMenuItem(
                             sMenuItemTitle, lastAccelerator, /* toolbarIcon */null,
                             /* enabled */true, actionActionsWizard);
      bFoundMoreWizards = true;

    }

    // Add the "Wizards" entry to the menu
    if (bFoundMoreWizards) {
      CRConfigFrame.getInstance().getCnfgMenuBar().add(menuWizard);
      CRConfigFrame.getInstance().validate();
    }
    m_bWizardMenuLoaded = true;

  }

  public void setWizardContent(String wizardName) {
    
    // Label, help file and panel class are read for m_sWizardName, not for wizardName, so
    // setCurrentWizard must run first.
    DataManager.getInstance().setWizardContent(wizardName);
    m_sWizardLabel = CnfgUIDocResource.getMessage(DataManager.getInstance().getWizardLabel(m_sWizardName),
                                                  "config_wizard");
    m_sWizardHelpFileName = DataManager.getInstance().getWizardHelpFileName(m_sWizardName);
    m_sPanelClassName = DataManager.getInstance().getWizardPanelClassName(m_sWizardName);
  }
  
  /**
   * The wizard name set here is used by setWizardContent.
   */
  public void setCurrentWizard(boolean isWizardMode, String wizardName) {
    m_bWizardMode = isWizardMode;
    m_sWizardName = wizardName;
  }
  
  protected CnfgWizardPanel getWizardPanel(Class parentCls, Object parentObj) {
    // A null or blank panel class name falls back to the default CnfgWizardPanel class; any other
    // value is loaded by name.
    String className = m_sPanelClassName != "" && m_sPanelClassName != null ?
        m_sPanelClassName : CnfgWizardPanel.class.getName();
    CnfgWizardPanel wizPanel = null;
    try {
      Class panelClass = Class.forName(className);
      // getConstructor only finds a public constructor whose parameter types are exactly
      // (parentCls, CnfgWizard). A constructor declared with a supertype of parentCls is not
      // matched, and the fallback below is used.
      Class[] ctorTypes = new Class[2];
      ctorTypes[0] = parentCls;
      ctorTypes[1] = CnfgWizard.class;
      Constructor ctor = panelClass.getConstructor(ctorTypes);
      Object[] ctorArgList = new Object[2];
      ctorArgList[0] = parentObj;
      ctorArgList[1] = this;
      wizPanel = (CnfgWizardPanel) ctor.newInstance(ctorArgList);
    } catch (Exception e) {
      if (CnfgLog.isDebugEnabled()) {
        CnfgLog.debug("CnfgWizard.getWizardPanel - Could not get wizard panel, class is "+className+e);  
        CnfgLog.debug("Falling back and creating a "+CnfgWizardPanel.class.getName());  
      }
      // Only an object whose class is exactly CnfgWizardFrame gets the frame constructor; every
      // other parent object is cast to CnfgWizardDialog.
      if (parentObj.getClass().equals(CnfgWizardFrame.class)) {
        wizPanel = new CnfgWizardPanel((CnfgWizardFrame)parentObj, this);
      } else {
        wizPanel = new CnfgWizardPanel((CnfgWizardDialog)parentObj, this);
      }
    }
    return wizPanel;
  }
  
  protected void setPanelClassName(String panelClass) {
    m_sPanelClassName = panelClass;
  }
}
