/*
 * Parsed template that renders a Document from an evaluator's tag values.
 */
package com.lanvedor.retailservices.framework.template;

public interface Template extends Document {
	
	public Document createDocument(TagEvaluator tagEvaluator) throws TemplateProcessingException;
}
