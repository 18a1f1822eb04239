/*
 * Map-backed tag lookup: each call is a plain get plus a cast, so absent keys give null and values
 * of another type throw ClassCastException.
 */
package com.lanvedor.retailservices.framework.template;

import java.util.HashMap;

public class TagValueMap extends HashMap<String,Object> implements TagEvaluator {

	private static final long serialVersionUID = 1L;

	public String evaluateTag(String tagName) {
		return (String) this.get(tagName);
	}

	public String[] evaluateTagValues(String tagName) {
		return ( String[])this.get(tagName);
	}

}
