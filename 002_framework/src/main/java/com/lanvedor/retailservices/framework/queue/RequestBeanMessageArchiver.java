package com.lanvedor.retailservices.framework.queue;

import com.lanvedor.retailservices.framework.communication.RequestBean;

/**
 * This is a RequestBean specific implementation of the {@link ArchiveHandler}.
 * 
 */
public class RequestBeanMessageArchiver implements ArchiveHandler {

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lanvedor.retailservices.framework.queue.ArchiveHandler#getArchivableContent(com.lanvedor.retailservices.framework.queue.QueueElement)
	 */
	public byte[] getArchivableContent(QueueElement element) {
		// A non-RequestBean payload throws ClassCastException; a null payload gives null content
		// instead of an exception.
		RequestBean requestBean = (RequestBean) element.getObject();
		if (requestBean == null) {
			return null;
		}

		return requestBean.getMessage();
	}
}
