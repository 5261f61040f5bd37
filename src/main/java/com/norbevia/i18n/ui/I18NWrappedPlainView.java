package com.norbevia.i18n.ui;

import com.ibm.icu.text.BreakIterator;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.util.Locale;
import java.util.MissingResourceException;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Segment;
import javax.swing.text.Utilities;
import javax.swing.text.WrappedPlainView;

/**
 * A line-wrapping view that uses a locale-sensitive break iterator
 * to decide where lines are broken, wrapping either on word or on
 * character boundaries.
 */
public class I18NWrappedPlainView extends WrappedPlainView {

    int tabBase;

    boolean m_wordWrap = true;

    /**
     * Holds a word or a character iterator, matching m_wordWrap. setText is called on every break
     * calculation, so no position carries over between rows.
     */
    BreakIterator breakIterator;
    /**
     * Constructs a new <code>I18NWrappedPlainView</code> for
     * the element <code>elem</code>.  The instance will
     * attempt to wrap lines that are too long to fit
     * within the allocation area, breaking on word
     * boundaries of the default locale.
     *
     * @param elem the element for the view
     */
    public I18NWrappedPlainView(Element elem) {
	super(elem);
    try {
        // Locales without break data fall back to English rules.
        breakIterator = BreakIterator.getWordInstance(Locale.getDefault());
    }
    catch (MissingResourceException mre) {
        breakIterator = BreakIterator.getWordInstance(Locale.ENGLISH);
    }
    }

    /**
     * Constructs a new <code>I18NWrappedPlainView</code> for
     * the element <code>elem</code>, using the default locale.
     *
     * @param elem the element for the view
     * @param wordWrap true if the line should be wrapped
     *   on word boundaries, false if the line should be
     *   wrapped on character boundaries.
     */
    public I18NWrappedPlainView(Element elem, boolean wordWrap) {
	super(elem, wordWrap);
    // Kept here because calculateBreakPosition needs the mode and the superclass field is not
    // accessible from this package.
    m_wordWrap = wordWrap;
    Locale locale = Locale.getDefault();
    if (m_wordWrap)
    {
    try
    {
        breakIterator = BreakIterator.getWordInstance(locale);
    }catch (MissingResourceException mre) // default
    {
        breakIterator = BreakIterator.getWordInstance(Locale.ENGLISH);
    }
    }
    else
    {
        try
        {
            breakIterator = BreakIterator.getCharacterInstance(locale);
        }catch (MissingResourceException mre)
        {
            breakIterator = BreakIterator.getCharacterInstance(Locale.ENGLISH);
        }
    }
    }

    public I18NWrappedPlainView(Element elem, boolean wordWrap, Locale locale) {
    super(elem, wordWrap);
    m_wordWrap = wordWrap;
    if (m_wordWrap)
    {
        try
        {
            breakIterator = BreakIterator.getWordInstance(locale);
        }catch (MissingResourceException mre) // default
        {
            breakIterator = BreakIterator.getWordInstance(Locale.ENGLISH);
        }
    }
    else
    {
        try
        {
            breakIterator = BreakIterator.getCharacterInstance(locale);
        }catch (MissingResourceException mre)
        {
            breakIterator = BreakIterator.getCharacterInstance(Locale.ENGLISH);
        }
    }

    }

    /**
     * Calculate the actual break position.  This should find
     * a nearest boundary if the word goes past the allocation
     * area for the view.
     *
     * @param p0 the starting location in the document to start
     *   the search.
     * @param p1 the ending location in the document to search
     * @return The location in the document to use as a
     *   <em>breakpoint</em> position to wrap the line.
     */
    @Override
    protected int calculateBreakPosition(int p0, int p1) 
    {
    Segment lineBuffer = new Segment();
        // Get the font and font metrics
        Component host = getContainer();
        Font f = host.getFont();
        FontMetrics metrics = host.getFontMetrics(f);

        // Get the line of text
        try {
            Document doc = getDocument();

            // A BadLocationException becomes an Error, so p0..p1 must lie inside the document.
            doc.getText(p0, p1 - p0, lineBuffer);
        } catch (BadLocationException bl) {
            throw new Error("Can't get line text");
        }

        char[] txt = lineBuffer.array;
        int txtOffset = lineBuffer.offset;
        int txtCount = lineBuffer.count;
        // Offsets into text are relative to p0; the result adds p0 back.
        String text = new String(txt, txtOffset, txtCount);
        breakIterator.setText(text);

        // Number of characters from p0 that fit in the view width, with tabs measured from
        // tabBase.
        int index = Utilities.getTabbedTextOffset(lineBuffer, metrics,
            tabBase, tabBase + getWidth(),
            this, p0);
        // The whole remainder fits, so break at p1.
        if(index==text.length())
            return p0 + text.length();
              
        int newIndex = 0;
        if(breakIterator.current()!=BreakIterator.DONE)
        {
            int textEndIndex = Math.min(index, txtCount-1);
            if (textEndIndex < text.length())
            {
                // Last boundary strictly before the fit point.
                newIndex = breakIterator.preceding(textEndIndex);
            }
            // No boundary before it (0 or DONE) means the first word or character already
            // overflows. Take the next boundary and let the row run over.
            if (newIndex <= 0)
            {
                newIndex = breakIterator.following(textEndIndex); 
            }
        }
        // DONE becomes 0, which later selects the superclass fallback.
        if (newIndex == BreakIterator.DONE)
            newIndex = 0;

        if (text.length() > 0) {
           // Clamp so charAt stays inside the text.
           if (newIndex > text.length() - 1)
                newIndex = text.length() - 1;

           char lastChar = text.charAt(newIndex);
           // Step back one only when the previous character is a space; otherwise end at the
           // original index.
           if (!Character.isSpaceChar(lastChar)) {
              if (newIndex > 0)
                 newIndex--;
              lastChar = text.charAt(newIndex);

              if (!Character.isSpaceChar(lastChar)) {
                 if (newIndex < text.length() - 1)
                    newIndex++;
                 lastChar = text.charAt(newIndex);
              }           
           }

           // Move the break past spaces so they end this row instead of starting the next.
           // Non-breaking spaces are space characters but not whitespace, so they jump to the next
           // boundary.
           while (Character.isSpaceChar(lastChar) && newIndex < text.length()-1) {
              if (!Character.isWhitespace(lastChar))
                  newIndex = breakIterator.following(newIndex);
              else
                  newIndex += 1;
              lastChar = text.charAt(newIndex);
           }

           boolean isPunctuation = charIsPunctuation(lastChar);
           if(!m_wordWrap)
           {
               boolean belongsToCJK = charIsCJK(lastChar);
               // In character mode, back up to a CJK character or whitespace so a run of Latin
               // text is not split. Reaching 0 selects the fallback.
               while (!belongsToCJK && !Character.isWhitespace(lastChar) && newIndex > 0) {
                  newIndex--;
                  lastChar = text.charAt(newIndex);
                  isPunctuation = charIsPunctuation(lastChar);
                  belongsToCJK = charIsCJK(lastChar);
               }
           }

           // Punctuation, and any spaces after it, stays on this row so it does not open the next
           // one while text remains.
           while (isPunctuation && newIndex < text.length() - 1) {
              newIndex++;
              lastChar = text.charAt(newIndex);
              while (Character.isSpaceChar(lastChar) && newIndex < text.length()-1) {
                if (!Character.isWhitespace(lastChar))
                    newIndex = breakIterator.following(newIndex);
                else
                    newIndex += 1;
                lastChar = text.charAt(newIndex);
              }
              isPunctuation = charIsPunctuation(lastChar);
           }
        }
        
        if (newIndex == 0 )
            return super.calculateBreakPosition(p0, p1);
         // no usable break found above, fall back to the default wrapping
        else 
            return newIndex + p0;
    }

    /**
     * Covers dash, other, closing and connector punctuation only. Opening brackets and quotes may
     * still start a row.
     */
    boolean charIsPunctuation(char character)
    {
    int charType = Character.getType(character);
    if(charType == Character.DASH_PUNCTUATION ||
       charType == Character.OTHER_PUNCTUATION ||
       charType == Character.END_PUNCTUATION ||
          charType == Character.CONNECTOR_PUNCTUATION)
    return true;

    return false;
    }

    /**
     * Tests one UTF-16 unit, so ideographs outside the BMP, held as surrogate pairs, are not
     * recognised. UnicodeBlock.of returns null for characters outside any block.
     */
    boolean charIsCJK(char character)
    {
        Character.UnicodeBlock unicodeBlock = Character.UnicodeBlock.of(character);
        if (unicodeBlock != null &&
               ( unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
              ||unicodeBlock == Character.UnicodeBlock.CJK_COMPATIBILITY
              ||unicodeBlock == Character.UnicodeBlock.CJK_COMPATIBILITY_FORMS
              ||unicodeBlock == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
              ||unicodeBlock == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
              ||unicodeBlock == Character.UnicodeBlock.KANBUN
              ||unicodeBlock == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
              ||unicodeBlock == Character.UnicodeBlock.HANGUL_JAMO
              ||unicodeBlock == Character.UnicodeBlock.HANGUL_COMPATIBILITY_JAMO
              ||unicodeBlock == Character.UnicodeBlock.HANGUL_SYLLABLES
              ||unicodeBlock == Character.UnicodeBlock.ENCLOSED_CJK_LETTERS_AND_MONTHS
              ||unicodeBlock == Character.UnicodeBlock.BOPOMOFO
              ||unicodeBlock == Character.UnicodeBlock.HIRAGANA
              ||unicodeBlock == Character.UnicodeBlock.KATAKANA))
        return true;
        return false;
    }
}
