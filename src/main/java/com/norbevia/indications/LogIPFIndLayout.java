package com.norbevia.indications;

import org.apache.log4j.PatternLayout;
import org.apache.log4j.helpers.PatternConverter;
import org.apache.log4j.helpers.PatternParser;
import org.apache.log4j.spi.LoggingEvent;

// this allows the use of different layout translators for standard logging as opposed to
// logging of indications, although both use similar code....
public class LogIPFIndLayout extends PatternLayout{

    public static final String DEFAULT_IPF_CONVERSION_PATTERN = "%LDA\n";		// LDA is IPF defined

    private StringBuffer sbuf = new StringBuffer(256);

	private String auditPattern;
	private PatternConverter auditHead;

	private String auditAccessPattern;
	private PatternConverter auditAccessHead;
	
	private String perfPattern;
	private PatternConverter perfHead;

    private String tracePattern;
	private PatternConverter traceHead;
	
	private String valueTracePattern;
	private PatternConverter valueTraceHead;
	

    // constructors, all the wrappers....
   public LogIPFIndLayout() {
		// The base PatternLayout pattern is used only by the inherited machinery, because format()
		// below uses only the per-type chains.
		this(DEFAULT_IPF_CONVERSION_PATTERN);
	}

	/**
	* Constructs a PatternLayout using the supplied conversion pattern.
	*/
	public LogIPFIndLayout(String pattern) {
        super(pattern);
	}


	public void setAuditConversionPattern(String conversionPattern) {
		auditPattern = conversionPattern;
		// Each setter parses immediately with the matching IPF parser; until a setter is called,
		// that indication type has no chain.
		auditHead = createAuditPatternParser(conversionPattern).parse();

	}


	public void setAuditAccessConversionPattern(String conversionPattern) {
		auditAccessPattern = conversionPattern;
		auditAccessHead = createAuditAccessPatternParser(conversionPattern).parse();
	}


	public void setPerfConversionPattern(String conversionPattern) {
		perfPattern = conversionPattern;
		perfHead = createPerfPatternParser(conversionPattern).parse();
	}



	public void setTraceConversionPattern(String conversionPattern) {
		tracePattern = conversionPattern;
		traceHead = createTracePatternParser(conversionPattern).parse();
	}
	

	public void setValueTraceConversionPattern(String conversionPattern) {
		valueTracePattern = conversionPattern;
		valueTraceHead = createValueTracePatternParser(conversionPattern).parse();
	}

	/**
	* Returns PatternParser used to parse the conversion string. Subclasses
	* may override this to return a subclass of PatternParser which recognize
	* custom conversion characters.
	*/
	protected PatternParser createAuditPatternParser(String pattern) {
		return new LogIPFAuditPatternParser(pattern);
	}

	protected PatternParser createAuditAccessPatternParser(String pattern) {
		return new LogIPFAuditAccessPatternParser(pattern);
	}

	protected PatternParser createPerfPatternParser(String pattern) {
		return new LogIPFPerfPatternParser(pattern);
	}

	protected PatternParser createTracePatternParser(String pattern) {
		return new LogIPFTracePatternParser(pattern);
	}

	protected PatternParser createValueTracePatternParser(String pattern) {
		return new LogIPFValueTracePatternParser(pattern);
	}
	
	public String format(LoggingEvent event) {
		// A buffer that has grown past 1024 is replaced, so one large event does not keep a big
		// buffer alive; otherwise it is cleared and reused.
		if(sbuf.capacity() > 1024)
			sbuf = new StringBuffer(256);
		else
			sbuf.setLength(0);
		PatternConverter c = null;
		
		// pick the converter chain by indication type; later matches take precedence
		Object o = event.getMessage();
		// Later matches overwrite earlier ones, so a message implementing several indication
		// interfaces uses the last matching chain (value trace over trace over audit access over
		// audit over perf). A message matching none, or whose pattern was never set, formats as an
		// empty string.
		if (o instanceof ILogPerfIndication)
			c = perfHead;
		if (o instanceof ILogAuditIndication)
			c = auditHead;
		if (o instanceof ILogAuditAccessIndication)
			c = auditAccessHead;
		if (o instanceof ILogTraceIndication)
			c = traceHead;
		if (o instanceof ILogValueTraceIndication)
			c = valueTraceHead;
		while(c != null) {
			c.format(sbuf, event);  
			c = c.next;
		}
		return sbuf.toString();
	}

}
