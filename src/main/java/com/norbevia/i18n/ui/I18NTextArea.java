/*
 * Text area whose every constructor installs an I18NBasicTextAreaUI after the superclass
 * constructor has set up the document, text and size. The no-locale constructors pass the JVM
 * default locale through ToolkitResources. setEnforcedWordWrap forwards the wrap flag to whichever
 * UI is installed.
 */
package com.norbevia.i18n.ui;

import com.norbevia.i18n.ToolkitResources;

import java.util.Locale;

import javax.swing.JTextArea;
import javax.swing.text.Document;

public class I18NTextArea extends JTextArea {
    /**
     * The implicit superclass constructor has already installed the look-and-feel UI. The setUI
     * call replaces it so that create builds the locale-aware wrapped view.
     */
    public I18NTextArea() {
        setUI(new I18NBasicTextAreaUI(ToolkitResources
                .getDefaultLocaleForCurrentLocale(Locale.getDefault())));
    }

    public I18NTextArea(Document doc) {
        super(doc);
        setUI(new I18NBasicTextAreaUI(ToolkitResources
                .getDefaultLocaleForCurrentLocale(Locale.getDefault())));
    }

    public I18NTextArea(Document doc, String text, int rows, int columns) {
        super(doc, text, rows, columns);
        setUI(new I18NBasicTextAreaUI(ToolkitResources
                .getDefaultLocaleForCurrentLocale(Locale.getDefault())));
    }

    public I18NTextArea(int rows, int columns) {
        super(rows, columns);
        setUI(new I18NBasicTextAreaUI(ToolkitResources
                .getDefaultLocaleForCurrentLocale(Locale.getDefault())));
    }

    public I18NTextArea(String text) {
        super(text);
        setUI(new I18NBasicTextAreaUI(ToolkitResources
                .getDefaultLocaleForCurrentLocale(Locale.getDefault())));
    }

    public I18NTextArea(String text, int rows, int columns) {
        super(text, rows, columns);
        setUI(new I18NBasicTextAreaUI(ToolkitResources
                .getDefaultLocaleForCurrentLocale(Locale.getDefault())));
    }


    /**
     * The locale is resolved through ToolkitResources and passed to the UI constructor. That
     * constructor does not keep it, and the UI's own locale still comes from Locale.getDefault().
     */
    public I18NTextArea(Locale locale) {
    	setUI(new I18NBasicTextAreaUI(ToolkitResources
                .getDefaultLocaleForCurrentLocale(locale)));
    }

    public I18NTextArea(Document doc, Locale locale) {
        super(doc);
        setUI(new I18NBasicTextAreaUI(ToolkitResources
                .getDefaultLocaleForCurrentLocale(locale)));
    }

    public I18NTextArea(Document doc, String text, int rows, int columns, Locale locale) {
        super(doc, text, rows, columns);
        setUI(new I18NBasicTextAreaUI(ToolkitResources
                .getDefaultLocaleForCurrentLocale(locale)));
    }

    public I18NTextArea(int rows, int columns, Locale locale) {
        super(rows, columns);
        setUI(new I18NBasicTextAreaUI(ToolkitResources
                .getDefaultLocaleForCurrentLocale(locale)));
    }

    public I18NTextArea(String text, Locale locale) {
        super(text);
        setUI(new I18NBasicTextAreaUI(ToolkitResources
                .getDefaultLocaleForCurrentLocale(locale)));
    }

    public I18NTextArea(String text, int rows, int columns, Locale locale) {
        super(text, rows, columns);
        setUI(new I18NBasicTextAreaUI(ToolkitResources
                .getDefaultLocaleForCurrentLocale(locale)));
    }

    /**
     * Assumes the installed UI is still an I18NBasicTextAreaUI. If another UI has been set, for
     * example by updateUI after a look-and-feel change, the cast throws ClassCastException. The
     * flag takes effect only when the UI next creates a view.
     */
    public void setEnforcedWordWrap(boolean bWordWrap) {
        I18NBasicTextAreaUI theI18NBasicTextAreaUI = (I18NBasicTextAreaUI) this.getUI();
        theI18NBasicTextAreaUI.setEnforcedWordWrap(bWordWrap);
    }

}
