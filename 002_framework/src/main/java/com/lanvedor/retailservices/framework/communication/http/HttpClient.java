package com.lanvedor.retailservices.framework.communication.http;

import com.lanvedor.retailservices.framework.exception.SenderException;
import com.lanvedor.retailservices.framework.communication.SenderHelper;
import com.lanvedor.retailservices.framework.exception.TimeoutException;
import com.lanvedor.retailservices.framework.logging.FrameworkLogger;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * HttpClient uses sockets to implement behavior similar to HttpUrlConnection.
 * The socket read timeout is derived from the request's timeout timestamp.
 * 
 */
public class HttpClient
{
    /**
     * sends a single http request and returns a response
     * 
     * @param request
     *            the HttpRequest to send
     * @return the HttpResponse received from the host
     * @throws SenderException
     *             is thrown for send/receive errors
     * @throws TimeoutException
     *             is thrown if timeout has occured
     */
    public HttpResponse send(HttpRequest request) throws SenderException, TimeoutException
    {
        Socket socket = null;
        DataOutputStream out = null;
        InputStream in = null;
        HttpResponse response = null;

        try
        {
            socket = openConnection(request);
            // Open, send and read run in this order. Each step checks the same request deadline
            // before the next one begins.
            sendRequest(socket, out, request);
            response = readResponse(socket, in, request);
            return response;
        }
        catch (TimeoutException e)
        {
            // Timeouts and sender errors pass through unchanged, so callers can tell them apart.
            // Only unchecked exceptions get wrapped.
            throw e;
        }
        catch (SenderException e)
        {
            throw e;
        }
        catch (RuntimeException e)
        {
            throw new SenderException("(" + request.getUid() + ")[" + request.getServiceType() + "] *** Unexpected Error: " + e.getMessage(), e);
        }
        finally
        {
            // Runs on every path, including a normal return. It only logs, so it never replaces an
            // exception already being thrown.
            closeConnection(socket, out, in, request);
        }
    }

    /**
     * Opens a socket connection on the given port for the given host
     * 
     * @param request
     *            the HttpRequest to send
     * @return the socket of the connection
     * @throws SenderException
     *             is thrown for send/receive errors
     * @throws TimeoutException
     *             is thrown if timeout has occured
     */
    private Socket openConnection(HttpRequest request) throws SenderException, TimeoutException
    {
        Socket mainsocket = null;

        InetAddress inetAddr = null;

        try
        {
            // The host is resolved separately so that an unknown host gets its own
            // SenderException, distinct from a connect failure.
            inetAddr = InetAddress.getByName(request.getHost());
            FrameworkLogger.communicationsLog.info("(" + request.getUid() + ")[" + request.getServiceType() + "] Connecting to Host: " + request.getHost()
                    + "/" + inetAddr.getHostAddress() + ((request.isTest()) ? " TEST" : " PROD"));
        }
        catch (UnknownHostException e)
        {
            FrameworkLogger.communicationsLog.error("(" + request.getUid() + ")[" + request.getServiceType() + "] The host name " + request.getHost()
                    + " was not able to be resolved");
            throw new SenderException("(" + request.getUid() + ")[" + request.getServiceType() + "] The host name " + request.getHost() + " was not able to be resolved", e);
        }

        try
        {
            // connect within the time left before the request times out
            mainsocket = new Socket();
            // The connect timeout is the time left before the deadline, but never below 1 ms. A
            // value of 0 would mean wait forever, and a negative value is rejected. With 250 ms
            // left it is 250; with the deadline already past it is 1.
            mainsocket.connect(new InetSocketAddress(inetAddr, request.getPort()), (int) Math.max(1, request.getTimeoutTimestamp() - System.currentTimeMillis()));
            // no linger so socket is forcibly disconnected on close
            mainsocket.setSoLinger(true, 0);
        }
        catch (InterruptedIOException e)
        {
            // A connect time-out arrives as SocketTimeoutException, an InterruptedIOException.
            // This catch must stay ahead of the IOException catch, or time-outs would be reported
            // as send errors.
            throw new TimeoutException("(" + request.getUid() + ")[" + request.getServiceType() + "] Time-out occured while opening socket connection - " + e.getMessage());
        }
        catch (IOException e)
        {
            FrameworkLogger.communicationsLog.error("(" + request.getUid() + ")[" + request.getServiceType() + "] Error encountered while opening socket connection: " + e.getMessage());
            throw new SenderException("Error encountered while opening socket connection", e);
        }
        catch (RuntimeException e)
        {
            FrameworkLogger.communicationsLog.error("(" + request.getUid() + ")[" + request.getServiceType() + "] General error encountered while opening socket connection", e);
            throw new SenderException("General error encountered while opening socket connection: " + e.getMessage(), e);
        }

        // The connect can succeed just as the deadline passes, so the deadline is checked again.
        checkTimeout(request, "opening socket connection");

        return mainsocket;
    }

    /**
     * Sends HttpRequest to the host
     * 
     * @param mainsocket
     *            the socket used to connect to the host
     * @param out
     *            the DataOutputStream to the host
     * @param request
     *            the HttpRequest to send
     * @throws SenderException
     *             is thrown for send/receive errors
     * @throws TimeoutException
     *             is thrown if timeout has occured
     */
    private void sendRequest(Socket mainsocket, DataOutputStream out, HttpRequest request) throws SenderException, TimeoutException
    {
        try
        {
            // convert request to a byte stream
            byte[] buf = request.getHTTPRequest();

            DataOutputStream os;
            os = new DataOutputStream(mainsocket.getOutputStream());

            // capture the outbound request
            try
            {
                // Capture failures are logged and never stop the send.
                SenderHelper.captureRequest(request.getRequest().getRequestName(), request.getServiceType(), request.getRequest()
                        .getRequest_id(), request.getUid(), buf, request.getRequest().getStoreNumber(), request.getRequest().getRegisterNumber());
            }
            catch (Exception ex)
            {
                FrameworkLogger.communicationsLog.warn("(" + request.getUid() + ")[" + request.getServiceType() + "] unable to capture request");
            }

            // Bytes are decoded with the platform default charset, for this log line only.
            FrameworkLogger.communicationsLog.debug("(" + request.getUid() + ")[" + request.getServiceType() + "] Sending HTTP request: " + "\r\n"
                    + new String(buf) + "\r\n");

            // soTimeout is set only later and limits reads only. A slow write is caught only by
            // the deadline check once it returns.
            os.write(buf);
            os.flush();
        }
        catch (IOException e)
        {
            FrameworkLogger.communicationsLog.error("(" + request.getUid() + ")[" + request.getServiceType() + "] IO error encountered while sending request", e);
            throw new SenderException("IO error encountered while sending request: " + e.getMessage());
        }
        catch (RuntimeException e)
        {
            FrameworkLogger.communicationsLog.error("(" + request.getUid() + ")[" + request.getServiceType() + "] General error encountered while sending request", e);
            throw new SenderException("General error encountered while sending request: " + e.getMessage(), e);
        }

        checkTimeout(request, "sending request");
    }

    /**
     * Reads an HTTP response from the host
     * 
     * @param mainsocket
     *            the socket used to connect to the host
     * @param in
     *            the InputStream from the host
     * @param request
     *            the HttpRequest message to send
     * @return the HttpResponse received from the host
     * @throws SenderException
     *             is thrown for send/receive errors
     * @throws TimeoutException
     *             is thrown if timeout has occured
     */
    private HttpResponse readResponse(Socket mainsocket, InputStream in, HttpRequest request) throws SenderException, TimeoutException
    {
        HttpResponse response = new HttpResponse();

        // set soTimeout to the time remaining before the request times out
        int timeout = (int) (request.getTimeoutTimestamp() - System.currentTimeMillis());
        // Zero would mean an unbounded read and a negative value is refused, so any time left must
        // be positive.
        if (timeout <= 0)
        {
            // no time left: zero would wait forever and a negative value is refused
            throw new TimeoutException("(" + request.getUid() + ")[" + request.getServiceType() + "] Time-out occured before reading response");
        }
        try
        {
            // soTimeout limits each blocking read, not the whole response. A peer that keeps
            // sending slowly can run past the deadline.
            mainsocket.setSoTimeout(timeout);
        }
        catch (SocketException e)
        {
            throw new SenderException("Error setting soTimeout on the connection.", e);
        }

        FrameworkLogger.communicationsLog.debug("(" + request.getUid() + ")[" + request.getServiceType() + "] Waiting for response with soTimeout=" + timeout
                + "ms");

        try
        {
            in = mainsocket.getInputStream();
            FrameworkLogger.communicationsLog.debug("reading Response header");

            response = HttpHelper.readResponseHeader(in, request);
            FrameworkLogger.communicationsLog.debug("read response");
            // Only the exact, case-sensitive value "chunked" selects chunked reading. Anything
            // else is read by Content-Length, and a non-numeric length ends as a SenderException
            // through the RuntimeException catch.
            if (response.getTransferEncoding() != null && response.getTransferEncoding().equals("chunked"))
            {
                FrameworkLogger.communicationsLog.debug("response transferencodeing = " + response.getTransferEncoding());

                response.addData(HttpHelper.readChunkedData(in, request));
            }
            else
            {
                FrameworkLogger.communicationsLog.debug("response transferencodeing = "
                        + (response.getTransferEncoding() == null ? "null" : response.getTransferEncoding()));
                FrameworkLogger.communicationsLog.debug("context length = " + response.getContentLength().trim());
                response.addData(HttpHelper.readByteStream(in, Integer.parseInt(response.getContentLength().trim())));
            }

            // The response is reassembled here only for capture and logging.
            byte[] buf = response.getHTTPResponse();

            try
            {
                SenderHelper.captureResponse(request.getRequest().getRequestName(), request.getServiceType(), request.getRequest().getRequest_id(), request
                        .getUid(), buf, request.getRequest().getStoreNumber(), request.getRequest().getRegisterNumber());
            }
            catch (Exception ex)
            {
                FrameworkLogger.communicationsLog.warn("(" + request.getUid() + ")[" + request.getServiceType() + "] unable to capture response");
            }

            FrameworkLogger.communicationsLog.debug("(" + request.getUid() + ")[" + request.getServiceType() + "] HTTP response received: " + "\r\n"
                    + new String(buf) + "\r\n");
        }
        catch (InterruptedIOException e)
        {
            // Read time-outs from soTimeout arrive here as SocketTimeoutException.
            throw new TimeoutException("(" + request.getUid() + ")[" + request.getServiceType() + "]Time-out occured while reading response - " + e.getMessage());
        }
        catch (IOException e)
        {
            throw new SenderException("(" + request.getUid() + ")[" + request.getServiceType() + "] Error encountered while reading response: " + e.getMessage());
        }
        catch (RuntimeException e)
        {
            throw new SenderException("(" + request.getUid() + ")[" + request.getServiceType() + "] General error encountered while reading response" + e.getMessage(), e);
        }

        return response;
    }

    /**
     * Closes output, input, then the socket, each in its own try so one failure does not skip the
     * rest. Errors are logged only.
     */
    private void closeConnection(Socket mainsocket, DataOutputStream out, InputStream in, HttpRequest request)
    {
        try
        {
            if (out != null)
            {
                out.close();
            }
        }
        catch (Exception e)
        {
            FrameworkLogger.communicationsLog.error("(" + request.getUid() + ")[" + request.getServiceType() + "] Exception encountered while closing OutputStream: "
                    + e.getMessage());
        }

        try
        {
            if (in != null)
            {
                in.close();
            }
        }
        catch (Exception e)
        {
            FrameworkLogger.communicationsLog.error("(" + request.getUid() + ")[" + request.getServiceType() + "] Exception encountered while closing InputStream" + e.getMessage());
        }

        try
        {
            if (mainsocket != null)
            {
                mainsocket.close();
            }
        }
        catch (Exception e)
        {
            FrameworkLogger.communicationsLog.error("(" + request.getUid() + ")[" + request.getServiceType() + "] Exception encountered while closing socket connection" + e.getMessage());
        }

    }

    private void checkTimeout(HttpRequest request, String msg) throws TimeoutException
    {
        // Strictly greater: exactly at the deadline still counts as in time.
        if (System.currentTimeMillis() > request.getTimeoutTimestamp())
        {
            throw new TimeoutException("(" + request.getUid() + ")[" + request.getServiceType() + "] Time-out occured while " + msg);
        }
    }
}
