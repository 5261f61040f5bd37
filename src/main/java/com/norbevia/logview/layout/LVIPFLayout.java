package com.norbevia.logview.layout;

import java.io.IOException;
import java.io.Writer;

import org.apache.log4j.Layout;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Writes the rendered message, which holds the IPF-formatted record, for export.
 */
public class LVIPFLayout extends Layout {

    public LVIPFLayout() {
    }

    public void format(Writer out, LoggingEvent event) throws IOException {
        out.write(format(event));
    }

    /**
     * The rendered message is the raw record with its continuation lines, so adding the row
     * delimiter writes it back in the decoder's input form.
     */
    public String format(LoggingEvent event) {
        return event.getRenderedMessage() + LVAuditDecoder.IPF_ROW_DELIMITER;
    }

    public boolean ignoresThrowable() { return true; }

    /**
       Does nothing.
    */
    public void activateOptions() {
    }
}
