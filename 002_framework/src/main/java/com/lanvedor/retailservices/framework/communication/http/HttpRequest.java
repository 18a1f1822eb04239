/*
 * Holds the request line and header fields of an outgoing HTTP request and renders them, together
 * with a body, into the bytes written on the wire. The body, uid, test flag and start time live in
 * the wrapped RequestBean, so getData, getUid, isTest and setTimeout read through it. Fields are
 * filled by the named setters, by setUrl, which splits a URL into host, port and path, or by
 * setHeaderProperty, which parses one raw header line per call. getHTTPHeader writes the request
 * line, the known headers whose getters return a non-empty value, then the extra headers in
 * headerProperties. getHTTPRequest adds the blank separator line and the body.
 */
package com.lanvedor.retailservices.framework.communication.http;

import com.lanvedor.retailservices.framework.communication.RequestBean;
import com.lanvedor.retailservices.framework.logging.FrameworkLogger;
import com.lanvedor.retailservices.framework.util.FormatHelper;
import com.lanvedor.retailservices.framework.valueobjects.Bean;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

import org.apache.commons.httpclient.URIException;
import org.apache.commons.httpclient.util.URIUtil;

public class HttpRequest extends Bean
{   
    private static final long serialVersionUID = 9120775894323981594L;
    protected static final String EOL             = "\r\n";
    protected String             requestMethod    = "POST";
    protected String             requestURI       = "/";
    protected String             HTTPVersion      = "HTTP/1.1";
    protected String             host             = null;
    protected int                port             = 80;
    protected String             serviceType      = null;
    /**
     * Whole seconds; setTimeout turns it into the absolute deadline below.
     */
    protected int                timeout          = 0;  // in seconds
    /**
     * Milliseconds since the epoch, set only through setTimeout or setTimeoutTimestamp; HttpSender
     * keeps polling for a pooled client until the clock passes it.
     */
    protected long               timeoutTimestamp = 0;  // end-of-life timestamp
    /**
     * Starts as a fresh bean, but setRequest can replace it with null, which is why isTest,
     * getData, getUid and setTimeout check it first.
     */
    protected RequestBean        request          = new RequestBean();
    protected String             url              = null;
    // Header fields
    protected String             userAgent        = "ISP-PosServices";
    protected String             connection       = "close";
    protected String             contentType      = null;
    protected String             authorization    = null;
    protected String             accept           = "*/*";
    /**
     * Empty means no explicit value, in which case getContentLength reports the body size instead.
     */
    protected String             contentLength    = "";
    /**
     * Headers that setProperty does not map to a field, keyed by the name as received with its
     * value trimmed; as a HashMap it gives no guaranteed order when they are written out.
     */
    protected HashMap		     headerProperties = new HashMap();


	/**
	 * Returns false when no RequestBean is attached, otherwise the bean's flag; createHttpRequest
	 * uses it to choose test_url over prod_url.
	 */
	public boolean isTest() {
    	if (request == null) {
    		return false;
    	}
    	else {
    		return request.isTestFlag();
    	}
    }

    public void setTest(boolean test) {
    	this.request.setTestFlag(test);
    }
     
    
    
    public byte[] getHTTPRequest()
	{
		// Every header line already ends in CRLF, so the extra EOL makes the empty line that ends
		// the header block, e.g. "POST / HTTP/1.1\r\nHost: h:80\r\n\r\n" followed by the body
		// bytes.
		return FormatHelper.appendByteArray((getHTTPHeader() + EOL).getBytes(), getData());
	}

	/**
	 * A line containing "HTTP/" is taken as the request line; any other line is split at its first
	 * colon into a trimmed name and value, e.g. "Content-Type: text/xml" gives
	 * setProperty("Content-Type", "text/xml"), and a line with no colon is ignored.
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
			// Tokens are split on spaces and tabs; if the line has fewer tokens than this branch
			// reads, nextToken throws NoSuchElementException.
			requestMethod = tok.nextToken().trim();
			
			String next = tok.nextToken().trim();
			// When the second token already carries the version, as in "GET HTTP/1.0", there is no
			// URI and requestURI keeps its previous value.
			if (next.indexOf("HTTP/") == -1)
			{
				// It is actually the URI
				requestURI = next;
				
				next = tok.nextToken().trim();
			}
			// Keeps the token from "HTTP/" onward, so any text before it in the same token is
			// dropped.
			HTTPVersion = next.substring(next.indexOf("HTTP/")).trim();
		}
	}
	
	/**
	 * The name is compared in lowercase; recognised names go to their fields with the value
	 * lowercased, except Authorization, whose value is stored as given; any other name is stored
	 * unchanged in headerProperties.
	 */
	private void setProperty(String prop, String val)
	{
		if (prop.toLowerCase().equals("service-type"))
		{
			setServiceType(val.toLowerCase());
		}
		else if (prop.toLowerCase().equals("content-type"))
		{
			setContentType(val.toLowerCase());
		}
		else if (prop.toLowerCase().equals("user-agent"))
		{
			setUserAgent(val.toLowerCase());
		}
		else if (prop.toLowerCase().equals("content-length"))
		{
			setContentLength(val.toLowerCase());
		}
		else if (prop.toLowerCase().equals("connection"))
		{
			setConnection(val.toLowerCase());
		}
		else if (prop.toLowerCase().equals("service-type"))
		{
			setServiceType(val.toLowerCase());
		}
		else if (prop.toLowerCase().equals("authorization"))
		{
			setAuthorization(val);
		}
		else if (prop.toLowerCase().equals("host"))
		{
			setHost(val.toLowerCase());
		}
		else if (prop.toLowerCase().equals("accept"))
		{
			setAccept(val.toLowerCase());
		}
		
		else {
			this.headerProperties.put(prop, val);
		
		}
	}


	/**
	 * Sets fields to empty strings and port 0 rather than their initial defaults, so a later
	 * getHTTPHeader leaves out the optional headers but still writes "Host: :0"; the body,
	 * RequestBean, url and timeout are left untouched.
	 */
	public void clear()
	{
		setServiceType("");
		setContentType("");
		setUserAgent("");
		setContentLength("");
		setConnection("");
		setServiceType("");
		setAuthorization("");
		setHost("");
		setPort(0);
		setAccept("");
		
		setHTTPVersion("");
		setRequestURI("");
		setRequestMethod("");
		
		this.headerProperties.clear();
	}

	public String getHTTPHeader()
	{
		StringBuffer temp = new StringBuffer();
		
		temp.append(requestMethod);
		temp.append(" ");
		// Falls back to the raw URI after logging a warning if encoding fails, so a header is
		// still produced; encodePathQuery escapes characters not allowed in a path or query, such
		// as a space becoming %20.
		String encodedUri = requestURI;
		try
        {
            encodedUri = URIUtil.encodePathQuery(requestURI);
        }
        catch (URIException e)
        {
            FrameworkLogger.communicationsLog.warn("Could not encode pathQuery: [" + requestURI + "]. Error: " + e.getLocalizedMessage());
        }
		temp.append(encodedUri);
		temp.append(" ");
		temp.append(HTTPVersion);
		temp.append(EOL);
		
		if (getAccept() != "")
		{
			temp.append("Accept: " + getAccept() + EOL);
		}
		
		// Make sure Host property is available by default
		temp.append("Host: " + getHost() + ":" + getPort() + EOL);
		
		if (getUserAgent() != "")
		{
			temp.append("User-Agent: " + getUserAgent() + EOL);
		}
		if (getContentType() != "")
		{
			temp.append("Content-Type: " + getContentType() + EOL);
		}
		// Because getContentLength derives the value from the body when none was set, a request
		// with a body carries this header even without an explicit length.
		if (getContentLength() != "")
		{
			temp.append("Content-Length: " + getContentLength() + EOL);
		}
		
		if (getConnection() != "")
		{
			temp.append("Connection: " + getConnection() + EOL);
		}
	
		if (getServiceType() != "")
		{
			temp.append("Service-Type: " + getServiceType() + EOL);
		}
		
		if (getAuthorization() != "")
		{
			temp.append("Authorization: " + getAuthorization() + EOL);
		}
		
		// setProperty routes the recognised names to fields, so this map holds only other names
		// and none of the fixed headers above is written twice by it.
		if (this.headerProperties.size() > 0) {
			Iterator i = this.headerProperties.keySet().iterator();
			while (i.hasNext()) {
				String compositeName = (String) i.next();
				temp.append(compositeName + ": " + headerProperties.get(compositeName) + EOL);
			}
		}
		
		return temp.toString();
	}

	/**
	 * Each such getter folds null into "", so getHTTPHeader can test every optional header against
	 * the empty string alone.
	 */
	public String getAuthorization()
	{
		if (authorization != null && authorization != "")
		{
			return authorization;
		}
		else
		{
			return "";
		}
	}

	public String getAccept()
	{
		if (accept != null && accept != "")
		{
			return accept;
		}
		else
		{
			return "";
		}
	}

	public String getConnection()
	{
		if (connection != null && connection != "")
		{
			return connection;
		}
		else
		{
			return "";
		}
	}

	/**
	 * An explicit value wins; otherwise the body length is given in decimal, e.g. a 42-byte body
	 * gives "42", and an empty body gives "", which drops the header.
	 */
	public String getContentLength()
	{
		if (contentLength.trim() != "") {
			return contentLength;
		}
		else {
			if (getData() != null && getData().length > 0)
			{
				return String.valueOf(getData().length);
			}
			else
			{
				return "";
			}
		}
	}

	public String getContentType()
	{
		if (contentType != null && contentType != "")
		{
			return contentType;
		}
		else
		{
			return "";
		}
	}

	public String getHost()
	{
		if (host != null && host != "")
		{
			return host;
		}
		else
		{
			return "";
		}
	}

	public String getHTTPVersion()
	{
		return HTTPVersion;
	}

	public String getRequestMethod()
	{
		return requestMethod;
	}

	public String getRequestURI()
	{
		return requestURI;
	}
	
	public String getServiceType()
	{
		if (serviceType != null && serviceType != "")
		{
			return serviceType;
		}
		else
		{
			return "";
		}
	}

	public String getUserAgent()
	{
		if (userAgent != null && userAgent != "")
		{
			return userAgent;
		}
		else
		{
			return "";
		}
	}

	/**
	 * Returns an empty array when there is no bean or no message, so callers can take the length
	 * without a null check.
	 */
	public byte[] getData()
	{
		if(request != null && request.getMessage() != null) {
			return request.getMessage();
		}
		else {
			return new byte[0];
		}
		
	}

	public void setAuthorization(String newAuthorization)
	{
		authorization = newAuthorization;
	}

	public void setConnection(String newConnection)
	{
		connection = newConnection;
	}

	public void setContentType(String newContentType)
	{
		contentType = newContentType;
	}

	public void setHost(String newHost)
	{
		host = newHost;
	}

	public void setHTTPVersion(String newHTTPVersion)
	{
		HTTPVersion = newHTTPVersion;
	}
	
	public void setRequestMethod(String newRequestMethod)
	{
		requestMethod = newRequestMethod;
	}

	public void setRequestURI(String newRequestURI)
	{
		requestURI = newRequestURI;
	}

	public void setServiceType(String newServiceType)
	{
		serviceType = newServiceType;
	}

	public void setUserAgent(String newUserAgent)
	{
		userAgent = newUserAgent;
	}

	/**
	 * Creates a RequestBean when none is attached, so a body can be set even after
	 * setRequest(null).
	 */
	public void setData(byte [] newData)
	{
		if(request == null) {
			request = new RequestBean();
		}
		request.setMessage(newData);

	}

	public void setAccept(String newAccept)
	{
		accept = newAccept;
	}

	public int getPort()
	{
		return port;
	}

	public void setPort(int newPort)
	{
		port = newPort;
	}

	/**
	 * 0 without a bean; setUid below silently does nothing in that case.
	 */
	public long getUid() {
		if(request != null) {
			return request.getUid();
		}
		else {
			return 0;
		}
	}

	public void setUid(long uid) {
		if(request != null) {
			request.setUid(uid);
		}
		
	}

	public RequestBean getRequest() {
		return request;
	}

	public void setRequest(RequestBean request) {
		this.request = request;
	}

	public int getTimeout() {
		return timeout;
	}

	
    /**
     * The deadline counts from the bean's start timestamp, so time already spent before sending
     * reduces the wait, e.g. start 1000000 ms and timeout 30 give 1030000 ms; without a bean it
     * counts from now.
     */
    public void setTimeout(int timeout)
    {
        this.timeout = timeout;
        if (request != null) {
                setTimeoutTimestamp(request.getStartTimestamp()+(this.timeout * 1000));
        }
        else {
        	setTimeoutTimestamp(System.currentTimeMillis() + (this.timeout * 1000));
        }
    }

	/**
	 * @return Returns the url.
	 */
	public String getUrl()
	{
		return url;
	}

	
	/**
	 * @param url The url to set.
	 */
	public void setUrl(String url)
	{
		this.url = url;
        try
        {
            URL urlData = new URL(this.url);

            host = urlData.getHost();
            if ( urlData.getPort() == -1 )
            {
                port = 80;
            }
            else
            {
                port = urlData.getPort();
            }
            setRequestURI( urlData.getFile() );
        }
        catch (MalformedURLException e)
        {
            FrameworkLogger.communicationsLog.error("unable to parse URL: "+ this.url , e);
            FrameworkLogger.communicationsLog.error(e.getMessage(),e);
        }
	}

	public long getTimeoutTimestamp() {
		return timeoutTimestamp;
	}

	public void setTimeoutTimestamp(long timeoutTimestamp) {
		this.timeoutTimestamp = timeoutTimestamp;
	}

	public void setContentLength(String contentLength) {
		this.contentLength = contentLength;
	}

}
