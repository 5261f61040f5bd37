/*
 * Replaces the wrapped view that the standard text area UI builds with an I18NWrappedPlainView.
 * That view breaks lines on character boundaries for Chinese, Japanese or Korean locales, and on
 * word boundaries otherwise or when word wrap is enforced.
 */
package com.norbevia.i18n.ui;

import com.norbevia.i18n.ToolkitResources;

import java.util.Locale;

import javax.swing.plaf.basic.BasicTextAreaUI;
import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.WrappedPlainView;

public class I18NBasicTextAreaUI extends BasicTextAreaUI {

    /**
     * Taken from the JVM default locale when the UI is built, whichever constructor runs; isCJK
     * tests only its language code.
     */
    Locale m_locale = ToolkitResources.getDefaultLocaleForCurrentLocale(Locale.getDefault());

    /**
     * Read only inside create, so changing it affects views built afterwards, not ones that
     * already exist.
     */
    boolean m_bEnforcedWordWrap = false;

    public I18NBasicTextAreaUI() {
    }

    public I18NBasicTextAreaUI(Locale locale) {
    // locale is useless here, please do not use it. 
    }

    public void setEnforcedWordWrap(boolean bEnforcedWordWrap) {
        m_bEnforcedWordWrap = bEnforcedWordWrap;
    }

    @Override
    public View create(Element elem) {
        View view = super.create(elem);

        if (view instanceof WrappedPlainView) {
            I18NWrappedPlainView i18nView;

            // Example: language "ja" with no enforced wrap gives character wrapping, while "en"
            // gives word wrapping.
            if (!m_bEnforcedWordWrap && isCJK(m_locale)) {
                i18nView = new I18NWrappedPlainView(elem, false, m_locale);
            } else {
                i18nView = new I18NWrappedPlainView(elem, true, m_locale);
            }
            return i18nView;
        }
        return view;
    }

    public boolean isCJK(Locale locale) {
        String theLang = locale.getLanguage();
        return theLang.equals("zh") || theLang.equals("ja") || theLang.equals("ko");
    }

}
