/*
 * Filters log4j logging events by one condition made of a field name, an operator string and a
 * list of string values. evaluate chooses a comparison by field name. "Time" and "Level" compare
 * against the first value only, "Build Number" parses a numeric event property, and any other
 * field is read through LVTranslator.getField and compared as text, ignoring case. For Build
 * Number and text fields, positive operators match when any value matches, and negative operators
 * match only when no value does. toString renders the rule as one clause per value, joined the
 * same way evaluate combines them.
 */
package com.norbevia.logview;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.rule.AbstractRule;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Represents one rule of a filter
 * 
 */
public class LVFilterRule extends AbstractRule implements Serializable {
	/**
	 * evaluate matches operators with String.equals against these constants, so a rule holding any
	 * other operator string reaches the final return false.
	 */
	public static String OPERATOR_EQUALS = "==";
	public static String OPERATOR_NOT_EQUALS = "!=";
	public static String OPERATOR_STRING_COMPARE = "CONTAINS";
	public static String OPERATOR_NOT_STRING_COMPARE = "NOT CONTAINS";
	public static String OPERATOR_GREATER_THAN = ">";
	public static String OPERATOR_GREATER_THAN_EQUAL = ">=";
	public static String OPERATOR_LESSER_THAN = "<";
	public static String OPERATOR_LESSER_THAN_EQUAL = "<=";
	public static String OPERATOR_STARTS_WITH = "STARTS WITH";
	public static String OPERATOR_NOT_STARTS_WITH = "NOT STARTS WITH";
	public static Vector OPERATORS = new Vector(10);

	/**
	 * These groups are subsets of OPERATORS by field kind. The six INT operators are exactly the
	 * ones evaluate handles for Time, Level and Build Number.
	 */
	public static Vector STRING_OPERATORS;
	public static Vector INT_OPERATORS;
	public static Vector EQUALITY_OPERATORS;
	public static Vector NEGATIVE_OPERATORS;

	static {
		OPERATORS.add(OPERATOR_EQUALS);
		OPERATORS.add(OPERATOR_GREATER_THAN);
		OPERATORS.add(OPERATOR_GREATER_THAN_EQUAL);
		OPERATORS.add(OPERATOR_LESSER_THAN);
		OPERATORS.add(OPERATOR_LESSER_THAN_EQUAL);
		OPERATORS.add(OPERATOR_NOT_EQUALS);
		OPERATORS.add(OPERATOR_STARTS_WITH);
		OPERATORS.add(OPERATOR_NOT_STARTS_WITH);
		OPERATORS.add(OPERATOR_STRING_COMPARE);
		OPERATORS.add(OPERATOR_NOT_STRING_COMPARE);

		STRING_OPERATORS = new Vector(6);
		STRING_OPERATORS.add(OPERATOR_EQUALS);
		STRING_OPERATORS.add(OPERATOR_NOT_EQUALS);
		STRING_OPERATORS.add(OPERATOR_STARTS_WITH);
		STRING_OPERATORS.add(OPERATOR_NOT_STARTS_WITH);
		STRING_OPERATORS.add(OPERATOR_STRING_COMPARE);
		STRING_OPERATORS.add(OPERATOR_NOT_STRING_COMPARE);

		INT_OPERATORS = new Vector(6);
		INT_OPERATORS.add(OPERATOR_EQUALS);
		INT_OPERATORS.add(OPERATOR_NOT_EQUALS);
		INT_OPERATORS.add(OPERATOR_GREATER_THAN);
		INT_OPERATORS.add(OPERATOR_GREATER_THAN_EQUAL);
		INT_OPERATORS.add(OPERATOR_LESSER_THAN);
		INT_OPERATORS.add(OPERATOR_LESSER_THAN_EQUAL);

		EQUALITY_OPERATORS = new Vector(2);
		EQUALITY_OPERATORS.add(OPERATOR_EQUALS);
		EQUALITY_OPERATORS.add(OPERATOR_NOT_EQUALS);

		// toString uses this group to join clauses with && instead of ||, because evaluate
		// requires every value to miss for a negative operator.
		NEGATIVE_OPERATORS = new Vector(3);
		NEGATIVE_OPERATORS.add(OPERATOR_NOT_EQUALS);
		NEGATIVE_OPERATORS.add(OPERATOR_NOT_STARTS_WITH);
		NEGATIVE_OPERATORS.add(OPERATOR_NOT_STRING_COMPARE);
	}

	private String field;
	private String operator;
	/**
	 * Each element is cast to String in evaluate and toString. The Time and Level branches read
	 * only element 0.
	 */
	private Vector values;

	public LVFilterRule(String field, String operator, Vector values) {
		this.field = field;
		this.operator = operator;
		this.values = values;
	}

	/**
	 * Wraps the single value in a one-element Vector, so evaluate and toString see the same shape
	 * as with the list constructor.
	 */
	public LVFilterRule(String field, String operator, String value) {
		this(field, operator, (Vector) null);

		Vector v = new Vector();
		v.add(value);
		setValues(v);
	}

	private void setValues(Vector v) {
		this.values = v;
	}

	/**
	 * Evaluate this rule on a logging event
	 */
	public boolean evaluate(LoggingEvent e) {
		// Field names are compared exactly and case-sensitively. Any name other than the three
		// checked here falls to the text branch.
		if (field.equals("Time")) {
			// Guards the get(0) below. An empty list makes a Time rule match nothing, whatever the
			// operator.
			if (values.size() == 0) {
				return false;
			}

			// Timestamp.valueOf needs the JDBC timestamp format and throws
			// IllegalArgumentException otherwise. Both sides are epoch milliseconds, so == matches
			// only the exact millisecond.
			long compareTime = Timestamp.valueOf((String) values.get(0))
					.getTime();
			long eventTime = e.getTimeStamp();

			// Text-only operators such as CONTAINS hit no branch here and end at the final return
			// false.
			if (operator.equals(OPERATOR_EQUALS)) {
				if (eventTime == compareTime) {
					return true;
				}
			} else if (operator.equals(OPERATOR_NOT_EQUALS)) {
				if (eventTime != compareTime) {
					return true;
				}
			} else if (operator.equals(OPERATOR_GREATER_THAN)) {
				if (eventTime > compareTime) {
					return true;
				}
			} else if (operator.equals(OPERATOR_GREATER_THAN_EQUAL)) {
				if (eventTime >= compareTime) {
					return true;
				}
			} else if (operator.equals(OPERATOR_LESSER_THAN)) {
				if (eventTime < compareTime) {
					return true;
				}
			} else if (operator.equals(OPERATOR_LESSER_THAN_EQUAL)) {
				if (eventTime <= compareTime) {
					return true;
				}
			}
		} else if (field.equals("Level")) {
			if (values.size() == 0) {
				return false;
			}

			Level eventLevel = e.getLevel();
			Level compareLevel;
			// Both levels are fetched up front because the named value "Basic" is handled as a
			// span bounded by the levels converted from "2" and "3".
			Level ipfLevel2 = LVTranslator.convertIPFLevelToLog4j("2");
			Level ipfLevel3 = LVTranslator.convertIPFLevelToLog4j("3");

			String representation = (String) values.get(0);

			// Three display names map to codes 1, 4 and 5. Any other text, including "Basic", goes
			// to the converter unchanged.
			if (representation.equals("Minimal")) {
				compareLevel = LVTranslator.convertIPFLevelToLog4j("1");
			} else if (representation.equals("Request")) {
				compareLevel = LVTranslator.convertIPFLevelToLog4j("4");
			} else if (representation.equals("Trace")) {
				compareLevel = LVTranslator.convertIPFLevelToLog4j("5");
			} else {
				compareLevel = LVTranslator.convertIPFLevelToLog4j(representation);
			}

			// When the converter yields Level.OFF, only "Basic" can match. Any other OFF result
			// matches nothing under ==, but matches every event under !=.
			if (operator.equals(OPERATOR_EQUALS)) {
				if (compareLevel.equals(Level.OFF)) {
					if (representation.equals("Basic")) {
						if (eventLevel.equals(ipfLevel2)
								|| eventLevel.equals(ipfLevel3)) {
							return true;
						}
					}
				} else {
					if (eventLevel.equals(compareLevel)) {
						return true;
					}
				}
			} else if (operator.equals(OPERATOR_NOT_EQUALS)) {
				// Traced: != "Basic" returns false for an event at either the "2" or the "3"
				// level, and true for all others.
				if (compareLevel.equals(Level.OFF)) {
					if (representation.equals("Basic")) {
						if (eventLevel.equals(ipfLevel2)
								|| eventLevel.equals(ipfLevel3)) {
							return false;
						}
					}
				} else {
					if (eventLevel.equals(compareLevel)) {
						return false;
					}
				}
				return true;
			} else if (operator.equals(OPERATOR_GREATER_THAN)) {
				// log4j Level has no strict comparison, so "greater than" is built as
				// isGreaterOrEqual combined with not-equal. For "Basic", > and <= are bounded by
				// the "2" level, while >= and < are bounded by the "3" level.
				if (compareLevel.equals(Level.OFF)) {
					if (representation.equals("Basic")) {
						if (eventLevel.isGreaterOrEqual(ipfLevel2)
								&& !eventLevel.equals(ipfLevel2)) {
							return true;
						}
					}
				} else {
					if (eventLevel.isGreaterOrEqual(compareLevel)
							&& !eventLevel.equals(compareLevel)) {
						return true;
					}
				}
			} else if (operator.equals(OPERATOR_GREATER_THAN_EQUAL)) {
				if (compareLevel.equals(Level.OFF)) {
					if (representation.equals("Basic")) {
						if (eventLevel.isGreaterOrEqual(ipfLevel3)) {
							return true;
						}
					}
				} else {
					if (eventLevel.isGreaterOrEqual(compareLevel)) {
						return true;
					}
				}
			} else if (operator.equals(OPERATOR_LESSER_THAN)) {
				if (compareLevel.equals(Level.OFF)) {
					if (representation.equals("Basic")) {
						if (!eventLevel.isGreaterOrEqual(ipfLevel3)) {
							return true;
						}
					}
				} else {
					if (!eventLevel.isGreaterOrEqual(compareLevel)) {
						return true;
					}
				}
			} else if (operator.equals(OPERATOR_LESSER_THAN_EQUAL)) {
				if (compareLevel.equals(Level.OFF)) {
					if (representation.equals("Basic")) {
						if (!eventLevel.isGreaterOrEqual(ipfLevel2)
								|| eventLevel.equals(ipfLevel2)) {
							return true;
						}
					}
				} else {
					if (!eventLevel.isGreaterOrEqual(compareLevel)
							|| eventLevel.equals(compareLevel)) {
						return true;
					}
				}
			}
		} else if (field.equals("Build Number")) {
			// Integer.parseInt throws NumberFormatException when the BUILDNUMBER property is
			// absent (null) or not numeric. The same happens when a rule value is not an integer.
			int intVal = Integer.parseInt(e.getProperty("BUILDNUMBER"));

			if (operator.equals(OPERATOR_EQUALS)) {
				for (int i = 0; i < values.size(); i++) {
					int compare = Integer.parseInt((String) values.get(i));

					if (intVal == compare) {
						return true;
					}
				}
			} else if (operator.equals(OPERATOR_NOT_EQUALS)) {
				for (int i = 0; i < values.size(); i++) {
					int compare = Integer.parseInt((String) values.get(i));

					if (intVal == compare) {
						return false;
					}
				}
				return true;
			} else if (operator.equals(OPERATOR_GREATER_THAN)) {
				// A match against any one value is enough, so > effectively compares against the
				// smallest value. With values 10 and 20, build 15 passes because 15 > 10.
				for (int i = 0; i < values.size(); i++) {
					int compare = Integer.parseInt((String) values.get(i));

					if (intVal > compare) {
						return true;
					}
				}
			} else if (operator.equals(OPERATOR_GREATER_THAN_EQUAL)) {
				for (int i = 0; i < values.size(); i++) {
					int compare = Integer.parseInt((String) values.get(i));

					if (intVal >= compare) {
						return true;
					}
				}
			} else if (operator.equals(OPERATOR_LESSER_THAN)) {
				for (int i = 0; i < values.size(); i++) {
					int compare = Integer.parseInt((String) values.get(i));

					if (intVal < compare) {
						return true;
					}
				}
			} else if (operator.equals(OPERATOR_LESSER_THAN_EQUAL)) {
				for (int i = 0; i < values.size(); i++) {
					int compare = Integer.parseInt((String) values.get(i));

					if (intVal <= compare) {
						return true;
					}
				}
			}
		} else {
			// Equality ignores case. STARTS WITH and CONTAINS upper-case both sides, so a field
			// "Error in Module" CONTAINS "module" is true. With an empty value list, positive
			// operators return false and negative ones return true.
			if (operator.equals(OPERATOR_EQUALS)) {
				for (int i = 0; i < values.size(); i++) {
					// The field is read again on each iteration. Only the value being compared
					// changes from one pass to the next.
					String fieldValue = LVTranslator.getField(field, e);

					if (fieldValue.equalsIgnoreCase((String) values.get(i))) {
						return true;
					}
				}
			} else if (operator.equals(OPERATOR_NOT_EQUALS)) {
				for (int i = 0; i < values.size(); i++) {
					String fieldValue = LVTranslator.getField(field, e);

					if (fieldValue.equalsIgnoreCase((String) values.get(i))) {
						return false;
					}
				}
				return true;
			} else if (operator.equals(OPERATOR_STARTS_WITH)) {
				for (int i = 0; i < values.size(); i++) {
					String fieldValue = LVTranslator.getField(field, e);

					if (fieldValue.toUpperCase().startsWith(
							((String) values.get(i)).toUpperCase())) {
						return true;
					}
				}
			} else if (operator.equals(OPERATOR_NOT_STARTS_WITH)) {
				for (int i = 0; i < values.size(); i++) {
					String fieldValue = LVTranslator.getField(field, e);

					if (fieldValue.toUpperCase().startsWith(
							((String) values.get(i)).toUpperCase())) {
						return false;
					}
				}
				return true;
			} else if (operator.equals(OPERATOR_STRING_COMPARE)) {
				for (int i = 0; i < values.size(); i++) {
					String fieldValue = LVTranslator.getField(field, e);

					if (fieldValue.toUpperCase().indexOf(
							((String) values.get(i)).toUpperCase()) != -1) {
						return true;
					}
				}
			} else if (operator.equals(OPERATOR_NOT_STRING_COMPARE)) {
				for (int i = 0; i < values.size(); i++) {
					String fieldValue = LVTranslator.getField(field, e);

					if (fieldValue.toUpperCase().indexOf(
							((String) values.get(i)).toUpperCase()) != -1) {
						return false;
					}
				}
				return true;
			}
		}

		return false;
	}

	/**
	 * The matches map is ignored, and the result is the same as evaluate(e).
	 */
	public boolean evaluate(LoggingEvent e, Map matches) {
		return evaluate(e);
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// Values "a" and "b" with != on field Thread give "Thread != a && Thread != b". An empty
		// value list gives an empty string.
		StringBuffer gather = new StringBuffer();

		boolean isNegativeOperator = NEGATIVE_OPERATORS.contains(operator);

		for (int i = 0; i < values.size(); i++) {
			gather
					.append(field).append(" ").append(operator).append(" ")
					.append((String) values.get(i));
			if (i < values.size() - 1) {
				if (isNegativeOperator) {
					gather.append(" && ");
				} else {
					gather.append(" || ");
				}
			}
		}

		return gather.toString();
	}

	public String getField() {
		return this.field;
	}

	public String getOperator() {
		return this.operator;
	}

	/**
	 * Returns the rule's own Vector rather than a copy, so changes made through it alter later
	 * evaluate and toString results.
	 */
	public Vector getValues() {
		return this.values;
	}
}
