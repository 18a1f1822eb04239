package com.lanvedor.retailservices.framework.saf;

import com.lanvedor.retailservices.framework.communication.RequestBean;
import com.lanvedor.retailservices.framework.communication.ResponseBean;

/**
 * Callback that receives a request together with the response it produced. The boolean reports
 * whether post-processing succeeded.
 */
public interface PostProcessor {

	/**
	 * Processes a request together with its response.
	 * 
	 * @param requestBean	The request that was processed
	 * @param responseBean	The response from the external system
	 * @return true if processing succeeded, false otherwise
	 */
	public boolean process(RequestBean requestBean, ResponseBean responseBean);
}
