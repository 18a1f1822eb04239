/*
 * A plain holder for a reply's raw message bytes and three strings giving its state, code and
 * description; each getter returns its field as last set, or null before that.
 */
package com.lanvedor.retailservices.framework.communication;

import com.lanvedor.retailservices.framework.valueobjects.Bean;

/**
 * The reply to a RequestBean: its state (success, failure or timeout), code,
 * description and message.
 */
public class ResponseBean extends Bean
{
	private static final long serialVersionUID = -2469325318706431152L;

	protected byte[] message;
	protected String responseState;
	protected String responseCode;
	protected String responseDesc;

	public byte[] getMessage()
	{
		return message;
	}

	/**
	 * The array is kept and handed out by reference, not copied, so later changes by a caller show
	 * up in this bean.
	 */
	public void setMessage(byte[] message)
	{
		this.message = message;
	}

	public String getResponseState()
	{
		return responseState;
	}

	public void setResponseState(String responseState)
	{
		this.responseState = responseState;
	}

	public String getResponseCode()
	{
		return responseCode;
	}

	public void setResponseCode(String responseCode)
	{
		this.responseCode = responseCode;
	}

	public String getResponseDesc()
	{
		return responseDesc;
	}

	public void setResponseDesc(String responseDesc)
	{
		this.responseDesc = responseDesc;
	}
}
