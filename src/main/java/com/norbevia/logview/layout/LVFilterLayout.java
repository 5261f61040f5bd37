/*
 * Converts an LVFilter to and from a dom4j document of the shape filter(name, description) holding
 * rule(field, operator) elements, each with value text children. encodeFilter and decodeFilter
 * keep the rule order and the value order, so a filter encoded and then decoded has the same name,
 * description, rules and values.
 */
package com.norbevia.logview.layout;

import com.norbevia.logview.LVFilter;
import com.norbevia.logview.LVFilterRule;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;

public class LVFilterLayout {

    public LVFilterLayout() {
    }

    public Document encodeFilter( LVFilter filter ) {

        Document doc = DocumentHelper.createDocument();

        Element filterEle =
            doc.addElement("filter")
               .addAttribute("name", filter.getName())
               .addAttribute("description", filter.getDescription());

        Element ruleEle;
        LVFilterRule rule;

        // Rules are written in the order that getRules iterates them, and decodeFilter reads them
        // back in document order.
        for( Iterator it = filter.getRules().iterator(); it.hasNext(); ) {

            rule = (LVFilterRule)it.next();

            ruleEle =
                filterEle.addElement("rule")
                         .addAttribute("field", rule.getField())
                         .addAttribute("operator", rule.getOperator());

            for( Iterator valIt = rule.getValues().iterator(); valIt.hasNext(); ) {

                String value = (String)valIt.next();

                // Each value gets its own element, so values that contain commas or spaces survive
                // the round trip.
                ruleEle.addElement("value").addText( value );

            }

        }

        return doc;

    }

    public LVFilter decodeFilter( Document doc ) {

        Element filter = doc.getRootElement();

	    // valueOf evaluates an XPath, and a missing attribute gives the empty string rather than
	    // null.
	    String name = filter.valueOf("@name");
	    String description = filter.valueOf("@description");

	    Vector filterRules = new Vector();

	    // Only direct rule children of the root are read, and the root element's own name is not
	    // checked.
	    List rules = filter.selectNodes("./rule");

	    for( int i = 0; i < rules.size(); i++ ) {

	        Node currentRule = (Node)rules.get(i);

	        String field = currentRule.valueOf("@field");
	        String operator = currentRule.valueOf("@operator");
	        Vector values = new Vector();

	        List valueNodes = currentRule.selectNodes("./value");
	        for( int j = 0; j < valueNodes.size(); j++ ) {

		        Node currentValue = (Node)valueNodes.get(j);

		        values.add( currentValue.getText() );

	        }

	        filterRules.add(
		        new LVFilterRule( field, operator, values ) );

	    }

        return new LVFilter( name, description, filterRules );


    }

}
