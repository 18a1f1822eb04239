/*
 * Lookup contract templates use to read one value or several by tag name.
 */
package com.lanvedor.retailservices.framework.template;

public interface TagEvaluator {
	
	String evaluateTag(String tagName);
	
	String[] evaluateTagValues(String tagName);
}
