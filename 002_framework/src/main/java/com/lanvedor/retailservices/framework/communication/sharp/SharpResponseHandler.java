/*
 * Reads one length-prefixed reply from a socket and hands its body to the SharpConnectionManager
 * singleton. init must be called with the socket before run. run reads a five-byte ASCII decimal
 * length, then exactly that many bytes, and passes them to receive. A failure to open the stream
 * or to read is logged, and the method returns without delivering anything.
 */
package com.lanvedor.retailservices.framework.communication.sharp;

import com.lanvedor.retailservices.framework.logging.FrameworkLogger;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;

public class SharpResponseHandler implements Runnable {
    private Socket socket;

    public void init(Socket socket) {
        this.socket = socket;

    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Runnable#run()
     */
    public void run() {

        DataInputStream is = null;
        try {
            is = new DataInputStream(socket.getInputStream());
        } catch (IOException ioException) {
            FrameworkLogger.communicationsLog.error(ioException.getMessage(),
                    ioException);
            return;
        }

        // Read the message length, which may come in more than one segment.
        byte[] messageLengthBuffer = new byte[5];
        try {
            // readFully blocks until all five bytes are in, so a header split across segments is
            // still read whole; an early end of stream raises EOFException, which the catch below
            // logs.
            is.readFully(messageLengthBuffer);
        } catch (IOException ioException) {
            FrameworkLogger.communicationsLog.error(ioException.getMessage(),
                    ioException);
            return;
        }

        // For example, header bytes "00042" give 42 and a 42-byte body read; a header that is not
        // decimal digits makes parseInt throw NumberFormatException out of run.
        int messageLength = Integer.parseInt(new String(messageLengthBuffer));

        // Read the rest of the message
        byte[] message = new byte[messageLength];

        try {
            is.readFully(message);
        } catch (IOException ioException) {
            // nothing to deliver: the waiting sender times out
            FrameworkLogger.communicationsLog.error(ioException.getMessage(),
                    ioException);
            return;
        }

        SharpConnectionManager.getInstance().receive(message);
    }

}
