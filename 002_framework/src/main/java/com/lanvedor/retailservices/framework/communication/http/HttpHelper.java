package com.lanvedor.retailservices.framework.communication.http;

import com.lanvedor.retailservices.framework.exception.SenderException;
import com.lanvedor.retailservices.framework.logging.FrameworkLogger;
import com.lanvedor.retailservices.framework.util.FormatHelper;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.PushbackInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * HttpHelper handlers parsing / reading of HttpRequest and HttpResponse.
 * 
 * 
 */
public class HttpHelper
{
	/**
	 * This routine reads the http response header from the stream and loads it
	 * into the HttpResponse
	 * 
	 * @param in
	 *            the input stream to read the header data from
	 * @param request
	 *            the request the response was received for
	 * @return the response with properties set from the header fields
	 * @throws SenderException
	 *             an error occurred reading the stream
	 */
	public static HttpResponse readResponseHeader(InputStream in,
			HttpRequest request) throws SenderException, InterruptedIOException 
	{
		String response_prop;

		HttpResponse response = new HttpResponse();
		response.setUid(request.getUid());
		try
		{
			// Reads lines until the blank line that ends the header. At EOF readLine returns null,
			// new String(null) throws, and the catch below turns that into a SenderException.
			while (!(response_prop = new String(readLine(in))).equals(""))
			{
				response.setHeaderProperty(response_prop);
			}
		}
		catch (InterruptedIOException e)
		{
			// Rethrown as is, so a socket read time-out still reaches the caller as a time-out.
			throw e;
		}
		catch (Exception e)
		{
		    throw new SenderException("Error encountered while reading header.", e);
		}

		return response;
	}

    /**
     * This routine reads the http request header from the request stream and
     * loads it into HttpRequest.
     * 
     * @param in
     *            the input stream to read the header data from
     * @param timeout
     *            not used
     * @param threadname
     *            not used
     * @return the request with properties set from the header fields
     * @throws Exception
     *             an error occurred reading the stream
     */
    public static HttpRequest readRequestHeader(InputStream in, long timeout,
            String threadname) throws Exception
    {
        String request_prop;

        HttpRequest request = new HttpRequest();
        request.clear();

        try
        {
            // Every failure here, including EOF, surfaces as InterruptedIOException.
            while (!(request_prop = new String(readLine(in))).equals(""))
                request.setHeaderProperty(request_prop);
        }
        catch (Exception e)
        {
            FrameworkLogger.communicationsLog.debug(e.getMessage(), e);
            throw new InterruptedIOException(e.getMessage());
        }

        return request;
    }
    
    public static byte[] readChunkedData(InputStream in, HttpRequest request)
			throws SenderException 
	{
		// read data from stream in chunks and add to data list
		int contentlen = 0;
		byte[] buf = null;
		List dataList = new ArrayList();

		try
		{
			// each chunk: its size in hex (maybe followed by extensions), CRLF, the data, CRLF; the last has size 0
			while ((buf = readLine(in)) != null)
			{
				// "1A;name=v" gives "1A", which is 26 bytes. Blank lines are skipped.
				String size = new String(buf).trim().split("[; ]")[0];
				if (size.length() == 0)
					continue;

				contentlen = Integer.parseInt(size, 16);
				if (contentlen == 0)
					break;

				dataList.add(readByteStream(in, contentlen));
				// Consumes the CRLF that follows each chunk's data.
				readLine(in);
			}
			FrameworkLogger.communicationsLog.debug("("	+ request.getUid() + ")[" + request.getServiceType() + "] " + new String(getData(dataList)));
		}
		catch (Exception e)
		{
			FrameworkLogger.communicationsLog.error("("	+ request.getUid() + ")[" + request.getServiceType() + "] Error encountered while reading chunked data: " + e.getMessage(), e);
			throw new SenderException("Error encountered while reading chunked data: " + e.getMessage(), e);
		}
		
		return getData(dataList);
	}

	/**
	 * read data from stream until an EOF is reached if no data is read at all,
	 * an InterruptedIOException is thrown
	 * 
	 * @param in
	 *            the input stream read from
	 * @param request
	 *            the request the data is read for
	 * @return the data bytes read from the stream.
	 * @throws Exception
	 */
	public static byte[] readData(InputStream in, HttpRequest request)
			throws SenderException, InterruptedIOException, IOException 
	{
		byte[] buffer = new byte[1024];
		List dataList = new ArrayList();
		int bytesread = 0;
		DataInputStream inData = null;

		try
		{
			inData = new DataInputStream(in);
			// Reads until the peer closes the stream.
			while ((bytesread = inData.read(buffer, 0, buffer.length)) != -1)
			{
				byte[] data = new byte[bytesread];
				System.arraycopy(buffer, 0, data, 0, bytesread);
				dataList.add(data);
			}
		}
		catch (IOException e)
		{
			FrameworkLogger.communicationsLog.debug(e.getMessage(), e);
			// A failure is reported as a time-out only when the very first read fails; bytesread
			// keeps the count from the last successful read.
			if (bytesread < 1)
				throw new InterruptedIOException(
						"Message timed out waiting for response");
			throw e;
		}
		catch (Exception e)
		{
			FrameworkLogger.communicationsLog.error("("
							+ request.getUid() + ")[" + request.getServiceType()
							+ "] Error encountered while reading data: "
							+ e.getMessage(), e);
			if (bytesread < 1)
				throw new InterruptedIOException(
						"Message timed out waiting for response");
			throw new SenderException(
					"Error encountered while reading data: " + e.getMessage(),
					e);
		}

		return getData(dataList);
	}

	/**
	 * This utility method retrieves the next line of an HTTP header message
	 * from the input stream and returns it as a byte array, without the
	 * line-termination octets.
	 * 
	 * @param inStream
	 *            the input stream
	 * @return the next line (buffer) from the stream, or null if the end of
	 *         the stream was reached before any byte was read.
	 * @throws IOException
	 */
	public static byte[] readLine(InputStream inStream) throws IOException
	{

		// Accepts LF, CRLF or a lone CR as the line end. The buffer starts at 128 bytes and grows
		// by 128.
		byte[] buffer = new byte[128];
		int avail = buffer.length;
		int used = 0;
		while (true)
		{
			int b = inStream.read();
			switch (b)
			{
			case -1:
				break;
			case '\n':
				break; // only break can be labeled, so use "case" and "if"
			case '\r':
				int next = inStream.read();
				if (next != '\n')
				{
					if (!(inStream instanceof PushbackInputStream))
						inStream = new PushbackInputStream(inStream);
					((PushbackInputStream) inStream).unread(next);
				}
				break;
			default:
				if (--avail < 0)
				{ // only triggered when default clause is selected
					byte oldBuffer[] = buffer;
					buffer = new byte[used + 128];
					// One slot goes to the current byte: at used=128 the new length is 256 and
					// avail becomes 127.
					avail = buffer.length - used - 1;
					System.arraycopy(oldBuffer, 0, buffer, 0, used);
				}
				buffer[used++] = (byte) b;
				continue;
			}
			// end of stream?
			if (b == -1 && used == 0)
			{
				return null;
			}
			return FormatHelper.subArray(buffer, 0, used);
		}
	}

	/**
	 * Combine all byte arrays into one
	 * 
	 * @param data
	 *            the list of bytes
	 * @return the combined byte array
	 */
	private static byte[] getData(List data)
	{
		// A single array is returned itself, not copied. An empty list yields a zero-length array.
		if (data.size() == 1)
			return (byte[]) data.get(0);
		int size = 0;
		for (int i = 0; i < data.size(); i++)
		{
			size += ((byte[]) data.get(i)).length;
		}

		byte[] buf = new byte[size];
		int index = 0;
		for (int i = 0; i < data.size(); i++)
		{
			byte[] b = (byte[]) data.get(i);
			System.arraycopy(b, 0, buf, index, b.length);
			index += b.length;
		}

		return buf;
	}

	
	  public static byte[] readByteStream(InputStream in, int bufferSize) throws IOException
	  {
	  // A length of 0 returns an empty array without reading.
	  if (bufferSize < 0)
	  {
		  throw new IOException("Invalid content length: " + bufferSize);
	  }
	  // The buffer is capped at 8192: a 20000-byte body is read in pieces of at most 8192.
	  int chunkSize = Math.min(bufferSize, 8192);
	  ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
	  byte[] chunk = new byte[chunkSize];
	  int remaining = bufferSize;
	  DataInputStream inData = new DataInputStream(in);
	  while (remaining > 0)
	  {
		  int read = inData.read(chunk, 0, Math.min(chunk.length, remaining));
		  // An early EOF returns fewer bytes than asked, with only a debug log. Callers must check
		  // the length themselves.
		  if (read == -1)
		  {
			  FrameworkLogger.communicationsLog.debug("EOF reached in readByteStream - buffer length = " + bufferSize);
			  break;
		  }
		  out.write(chunk, 0, read);
		  remaining -= read;
	  }
	  return out.toByteArray();
	  }
	 
}
