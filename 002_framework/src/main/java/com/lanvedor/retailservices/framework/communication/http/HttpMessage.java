package com.lanvedor.retailservices.framework.communication.http;

import com.lanvedor.retailservices.framework.communication.RequestBean;
import com.lanvedor.retailservices.framework.template.Document;

/**
 * An HTTP request message built from a template.
 */
public class HttpMessage extends RequestBean implements Document
{
	private static final long serialVersionUID = 3262466128101985032L;
}
