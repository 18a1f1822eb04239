package com.lanvedor.retailservices.framework.communication.sharp;

import com.lanvedor.retailservices.framework.logging.FrameworkLogger;

import java.io.IOException;
import java.io.InputStream;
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

        InputStream is = null;
        try {
            is = socket.getInputStream();
        } catch (IOException ioException) {
            FrameworkLogger.communicationsLog.debug(ioException.getMessage(),
                    ioException);
        }

        // Read the message length.
        byte[] messageLengthBuffer = new byte[5];
        try {
            is.read(messageLengthBuffer);
        } catch (IOException ioException) {
            FrameworkLogger.communicationsLog.debug(ioException.getMessage(),
                    ioException);
        }

        int messageLength = 0;
        messageLength = Integer.parseInt(new String(messageLengthBuffer));

        // Read the rest of the message
        messageLengthBuffer = new byte[messageLength];

        try {
            is.read(messageLengthBuffer);
        } catch (IOException ioException) {
            FrameworkLogger.communicationsLog.debug(ioException.getMessage(),
                    ioException);
        }

        SharpConnectionManager.getInstance().receive(messageLengthBuffer);
    }

}
