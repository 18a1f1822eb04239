/*
 * Gathers an HTTP response as it is read: the status line and header lines are fed one at a time
 * through setHeaderProperty, and body chunks are appended through addData. Every parsed header is
 * stored in headerMap under its name as received, and a few are also copied in lowercase into
 * fields. getHTTPHeader does not replay the received headers. It writes a fixed HTTP/1.1 status
 * line, the non-empty content fields, Content-Length, and fixed Connection, Date, Expires and
 * Server lines. getData joins the chunks again on each call, and getHTTPResponse puts header and
 * body together.
 */
package com.lanvedor.retailservices.framework.communication.http;

import com.lanvedor.retailservices.framework.util.DateHelper;
import com.lanvedor.retailservices.framework.util.FormatHelper;
import com.lanvedor.retailservices.framework.valueobjects.Bean;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

public class HttpResponse extends Bean
{
    private static final long serialVersionUID = 9006893984835809840L;
    protected static final String EOL = "\r\n";
    /**
     * Body chunks as byte arrays in arrival order; getData concatenates them.
     */
    private List dataWriter = new ArrayList();
    /**
     * Raw header text set through setHeader and addHeader; it is kept apart from headerMap and not
     * used by getHTTPHeader.
     */
    private StringBuffer header = new StringBuffer();
    /**
     * Keyed by the header name in its received case; a repeated header replaces the earlier value.
     */
    private Hashtable headerMap = new Hashtable();
    private String httpVersion = null;
    /**
     * 0 means not yet parsed or not numeric; getStatusDescription then answers "Unknown".
     */
    private int statusCode = 0;
    private String statusDescription = null;
    private String contentLength = "";
    private String transferEncoding = "";

    private String contentType = "";
    private String contentEncoding = "";
    private String contentDisposition = "";

    
    private long uid = 0;
    /**
     * Parallel to STATUS_DESCRIPTIONS: the phrase for STATUS_CODES[i] sits at
     * STATUS_DESCRIPTIONS[i], so the two arrays must keep the same length and order.
     */
    private static final int STATUS_CODES[] = { 100, 101, 200, 201, 202, 203, 204, 205, 206, 300, 301, 302, 303, 304, 305, 400, 401, 402, 403, 404, 405, 406, 407, 408, 409, 410, 411, 412, 413, 414, 415, 500, 501, 502, 503, 504, 505};
    private static final String STATUS_DESCRIPTIONS[] = { "Continue", 
                                                          "Switching Protocols", 
                                                          "OK", 
                                                          "Created", 
                                                          "Accepted", 
                                                          "Non-Authoritative Information", 
                                                          "No Content", 
                                                          "Reset Content", 
                                                          "Partial Content", 
                                                          "Multiple Choices", 
                                                          "Moved Permanently", 
                                                          "Moved Temporarily", 
                                                          "See Other", 
                                                          "Not Modified", 
                                                          "Use Proxy", 
                                                          "Bad Request", 
                                                          "Unauthorized", 
                                                          "Payment Required", 
                                                          "Forbidden", 
                                                          "Not Found", 
                                                          "Method Not Allowed", 
                                                          "Not Acceptable", 
                                                          "Proxy Authentication Required", 
                                                          "Request Time-out", 
                                                          "Conflict", 
                                                          "Gone", 
                                                          "Length Required", 
                                                          "Precondition Failed", 
                                                          "Request Entity Too Large", 
                                                          "Request-URI Too Large", 
                                                          "Unsupported Media Type", 
                                                          "Internal Server Error", 
                                                          "Not Implemented", 
                                                          "Bad Gateway", 
                                                          "Service Unavailable", 
                                                          "Gateway Time-out", 
                                                          "HTTP Version not supported"  };

    
    /**
     * Lookup is case-sensitive on the name as received, so "content-type" misses a header stored
     * as "Content-Type"; null when absent.
     */
    public String getResponseProperty(String headerName)
    {
    	String result = null;
    	if(headerMap.containsKey(headerName)) {
    		result = (String)headerMap.get(headerName);
    	}
    	return result;
    }
    
    public byte[] getHTTPResponse()
    {
        // The extra EOL after the header text forms the blank line that separates headers from
        // body.
        return FormatHelper.appendByteArray((getHTTPHeader() + EOL).getBytes(), getData());
    }
    
    public String getHTTPHeader()
    {
        StringBuffer temp = new StringBuffer();
        
        // Always writes HTTP/1.1, whatever version was parsed into httpVersion.
        temp.append("HTTP/1.1 ");
        temp.append(statusCode);
        temp.append(" ");
        temp.append(getStatusDescription() + EOL);

       if (getContentType().length() > 0) {
			temp.append("Content-Type: " + getContentType() + EOL);
	    }
      if (getContentEncoding().length() > 0) {
			temp.append("Content-Encoding: " + getContentEncoding() + EOL);
	    }
       if (getContentDisposition().length() > 0) {
			temp.append("Content-Disposition: " + getContentDisposition() + EOL);
	    }
       if (getTransferEncoding().length() > 0) {
			temp.append("Transfer-Encoding: " + getTransferEncoding() + EOL);
	    }
       // Written even when getContentLength returns "", which gives "Content-Length: " with no
       // value for an empty body.
       temp.append("Content-Length: " + getContentLength() + EOL);
        temp.append("Connection: close" + EOL);
        // Date and Expires each take the current time from DateHelper, so the response is dated as
        // already expired.
        temp.append("Date: " + DateHelper.getHttpDate() + EOL);
        temp.append("Expires: " + DateHelper.getHttpDate() + EOL);
        temp.append("Server: Examplecorp PosServices Server" + EOL);
        return temp.toString();
    }
    
    /**
     * An explicit or parsed value wins; otherwise it is the total size of all chunks, e.g. chunks
     * of 10 and 5 bytes give "15", and "" when there is no data.
     */
    public String getContentLength()
    {
        if (contentLength.trim().length() > 0) {
			return contentLength;
	        }
	        else {
	            if (getData()!=null && getData().length > 0)
	            {
	                return String.valueOf(getData().length);
	            }
	            else
	            {
	                return "";
	            }
	        }
    }
    
    /**
     * A parsed phrase takes precedence; otherwise the code is looked up in the table, e.g. 404
     * gives "Not Found", while 0 or a code missing from the table, such as 418, gives "Unknown".
     */
    public String getStatusDescription()
    {
        if (statusDescription!=null && statusDescription.length()>0)
        {
            return statusDescription;
        }
        else if (statusCode > 0)
        {
            for (int i=0;i<STATUS_CODES.length; i++) 
            {
                if (statusCode == STATUS_CODES[i])
                {
                    return STATUS_DESCRIPTIONS[i];
                }
            }
            return "Unknown";
        }
        else
        {
            return "Unknown";
        }
    }

    /**
     * For a status line such as "HTTP/1.1 404 Not Found", the first token is the version, the
     * second the code, and the rest the description; header lines are split at the first colon as
     * in HttpRequest.
     */
    public void setHeaderProperty(String prop)
    {
        // check to see if we are looking at a HTTP message or header/cookie
        if (prop.indexOf("HTTP/") == -1)
        {
            // property
            int colon = prop.indexOf(':');
            if (colon != -1)
            {
                setProperty(prop.substring(0, colon).trim(), prop.substring(colon + 1).trim());
            }
        }
        else
        {
            // HTTP message line
            StringTokenizer tok = new StringTokenizer(prop, " \t");
            setHttpVersion(tok.nextToken().trim());
            // A non-numeric code becomes 0 rather than failing; a line with fewer than two tokens
            // makes nextToken throw NoSuchElementException.
            setStatusCode(tok.nextToken().trim());
            
            StringBuffer statusDesc = new StringBuffer();
            // The remaining tokens are rejoined with single spaces, so runs of spaces or tabs
            // inside the phrase collapse to one space.
            while (tok.hasMoreTokens()) 
            {
                statusDesc.append(tok.nextToken() + " ");
            }                
            setStatusDescription(statusDesc.toString().trim());
        }
    }

    /**
     * Unlike HttpRequest, every header, recognised or not, goes into headerMap with its original
     * value, while the recognised ones also get a lowercased copy in their field.
     */
    private void setProperty(String prop, String val)
    {
    	if (prop.toLowerCase().equals("transfer-encoding"))
    	{
    		this.transferEncoding = val.toLowerCase();
    	}
        else if (prop.equalsIgnoreCase("content-type"))
        {
            this.contentType = val.toLowerCase();
        }                    
        else if (prop.equalsIgnoreCase("content-disposition"))
        {
            this.contentDisposition = val.toLowerCase();
        }
        else if (prop.equalsIgnoreCase("content-encoding"))
        {
        	this.contentEncoding = val.toLowerCase();
        }
        else if(prop.equalsIgnoreCase("content-length"))
        {
        	this.contentLength = val.toLowerCase();
        }
        headerMap.put(prop,val);
    }
    public byte[] getData()
    {
        // Starting from an empty array means no chunks give a zero-length result, never null; each
        // append copies everything gathered so far.
        byte[] result = new byte[0];
        
        for (int i = 0; i < dataWriter.size(); i++)
        {
            result = FormatHelper.appendByteArray(result, (byte[]) dataWriter.get(i));
        }
        
        return result;
    }
    
    public String getHeader()
    {
        return header.toString();
    }
    
    public void setData(byte[] newData)
    {
        // Replaces the list, discarding earlier chunks, whereas addData keeps them; the array is
        // stored by reference, so later changes to it change the body.
        dataWriter = new ArrayList();
        addData(newData);
    }
    
    public void setHeader(String newHeader)
    {
        header = new StringBuffer(newHeader);
    }
    
    public void addHeader(String newHeader)
    {
        header.append(newHeader);
    }
    
    public void addData(byte[] newData)
    {
        dataWriter.add(newData);
    }

    public String getHttpVersion() {
        return httpVersion;
    }
    public int getStatusCode() {
        return statusCode;
    }
    /**
     * Private because only setHeaderProperty sets the version and the description from a parsed
     * status line.
     */
    private void setHttpVersion(String httpVersion) {
        this.httpVersion = httpVersion;
    }
    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
    
    /**
     * Parse failure yields 0, which getStatusDescription reports as "Unknown".
     */
    public void setStatusCode(String statusCode) {
        try
        {
            this.statusCode = Integer.parseInt(statusCode);
        }
        catch (NumberFormatException e)
        {
            this.statusCode = 0;
        }
    }
    private void setStatusDescription(String statusDescription) {
        this.statusDescription = statusDescription;
    }
    public long getUid() {
        return uid;
    }
    public void setUid(long uid) {
        this.uid = uid;
    }
	public String getContentEncoding() {
		return contentEncoding;
	}
	public String getContentType() {
		return contentType;
	}
	public String getTransferEncoding() {
		return transferEncoding;
	}
	
	public void setContentEncoding(String contentEncoding) {
		this.contentEncoding = contentEncoding;
	}
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}
	public void setTransferEncoding(String transferEncoding) {
		this.transferEncoding = transferEncoding;
	}

	public void setContentLength(String contentLength) {
		this.contentLength = contentLength;
	}

	/**
	 * @return Returns the contentDisposition.
	 */
	public String getContentDisposition()
	{
		return contentDisposition;
	}

	/**
	 * @param contentDisposition The contentDisposition to set.
	 */
	public void setContentDisposition(String contentDisposition)
	{
		this.contentDisposition = contentDisposition;
	}
}
