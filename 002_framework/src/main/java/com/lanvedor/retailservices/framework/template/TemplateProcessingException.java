/*
 * Failure raised while parsing or rendering templates, optionally wrapping the underlying cause;
 * both constructors just delegate to the base exception.
 */
package com.lanvedor.retailservices.framework.template;

import com.lanvedor.retailservices.framework.exception.AbstractException;

public class TemplateProcessingException extends AbstractException {

	private static final long serialVersionUID = 2492084738302456580L;

	public TemplateProcessingException(String message, Throwable cause) {
		super(message, cause);
	}
	
	public TemplateProcessingException(String message) {
		super(message);
	}
}
