/*
 * Keeps one TCP connection to a SHARP host open, writes queued request messages to it and hands
 * each length-prefixed response frame to SharpConnectionManager. init must run first: it checks
 * the configuration, resolves the host and starts a keep-alive timer thread. run then loops on its
 * own thread, doing three things. It reconnects whenever isConnected is false, proves each new
 * socket by sending a network management message and waiting until the listener thread reads a
 * reply, and drains the queue. The three threads share the running and connected flags and
 * coordinate through shutdownMonitor, connectionMonitor and the queue's own monitor; shutdown ends
 * all of them.
 */
package com.lanvedor.retailservices.framework.communication.sharp;

import com.lanvedor.retailservices.framework.exception.SenderException;
import com.lanvedor.retailservices.framework.logging.FrameworkLogger;
import com.lanvedor.retailservices.framework.util.GlobalProperties;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Stack;
import java.util.concurrent.TimeUnit;

public class SharpConnection implements Runnable {
	
	/**
	 * An internal use only timer, it's used to 
	 * send NMM messages every timerValue milliseconds.
	 */
	private class KeepAliveTimer implements Runnable {
		/**
		 * The constructor always overwrites this default with the keepAliveInterval passed to
		 * init, which init requires to be at least 300000 ms.
		 */
		private long timerValue = 900000; // 15 minutes
		/**
		 * Deadline in epoch milliseconds; it starts at zero and the flag starts true, so run asks
		 * for an NMM as soon as a connection exists.
		 */
		private long timer = 0;
		private boolean startKeepAlive = true;
		
		public KeepAliveTimer(long timerValue){
			this.timerValue = timerValue;
		}
		
		public void run () {
			// The deadline is checked only once per timerValue, so the flag is raised somewhere
			// between the deadline and one interval after it. waitSafely waits on shutdownMonitor,
			// so shutdown or a disconnect wakes it early, and the loop ends once running is false.
			while (isRunning()) {
				if (System.currentTimeMillis() > timer) {
					// timer time has passed, so indicate to run either a KeepAlive or
					// restablish the connection
					startKeepAlive = true;
				}
				waitSafely(timerValue); 
			}

		}
		
		/**
		 * Called by run after every NMM test and every request written, so a keep-alive NMM is
		 * only asked for after timerValue ms without outgoing traffic.
		 */
		public void resetTimer () {
			timer = System.currentTimeMillis() + timerValue;
			startKeepAlive = false;
		}
		
		public boolean isStartKeepAlive () {
			return startKeepAlive;
		}
	}
	
	/**
	 * Reads frames from the socket input on its own thread; each frame is a two-byte big-endian
	 * length followed by that many bytes. Its listenerConnected flag turns true on any frame
	 * received, which is how executeNmmTest learns that the host answered.
	 */
	private class SharpListener implements Runnable {
		private DataInputStream input = null;
		private boolean listenerRunning = true;
		private boolean listenerConnected = false;
		
		public void init (InputStream input) {
			this.input = new DataInputStream(input);
		}
		
		/**
		 * Closing the stream makes a read blocked in run fail, and with listenerRunning false the
		 * loop then exits. Notifying shutdownMonitor wakes any waitSafely caller, such as the
		 * retry wait in the outer run.
		 */
		public void shutdownListener () {
			listenerRunning = false;
			// close in this, so you unblock the read
			try {
				input.close();
			} catch (IOException e) {
				// do nothing
			}
		
			synchronized(shutdownMonitor){
				shutdownMonitor.notifyAll();
			}
		}

		/**
		 * Cleared before each NMM test so only a frame read after the test message counts as proof
		 * that the host is answering.
		 */
		public void resetNmm () {
			this.listenerConnected = false;
		}
		
		public boolean isConnected () {
			return listenerConnected;
		}
		
		/**
		 * Wakes executeNmmTest, which waits on connectionMonitor for up to nmmInterval between NMM
		 * attempts.
		 */
		public void listenerConnected () {
			listenerConnected = true; 
					
			synchronized(connectionMonitor){
				connectionMonitor.notifyAll();
			}		
			
		}
		
		public void listenerDisconnected () {
			listenerConnected = false; 
			
			synchronized(connectionMonitor){
				connectionMonitor.notifyAll();
			}		
			
		}

		/**
		 * Marks both the listener and the outer connection down, so the outer run sees isConnected
		 * false and reconnects; it then stops this listener for good, and connect makes a new
		 * listener for the next socket.
		 */
		private void disconnectListener() {
			try {
				listenerDisconnected();
				SharpConnection.this.disconnected();
				shutdownListener(); //close the connection and reset any state
			} catch (Exception e1) {
				FrameworkLogger.communicationsLog.info(String.format("Error shutting down SHARP %s listener.",listenerName ));
			}
		}
		
		public void run () {
			byte[] listenerLengthArray = new byte[2];
			int index = 0;
			
			FrameworkLogger.communicationsLog.info("SHARP " + listenerName + " listener starting");
			
			while (listenerRunning) {
				int bytesRead = -1;

				try {
					// read the two leading bytes represent size
					bytesRead = input.read(listenerLengthArray);
					if (bytesRead == 1) {
						// the second length byte comes in a later segment
						input.readFully(listenerLengthArray, 1, 1);
					}
				} catch (IOException e1) {
					FrameworkLogger.communicationsLog.error(String.format("SHARP %s listener cannot read response: %s",listenerName, e1.getMessage()));
					// After this call listenerRunning is false, so continue lands on the loop test
					// and the thread ends.
					disconnectListener();
					continue;
				}
					
				// A negative count means the host closed the stream; disconnectListener ends the
				// loop because it clears listenerRunning.
				if(bytesRead < 0){
					FrameworkLogger.communicationsLog.error(String.format("SHARP %s listener reached end of stream. Closing connection",listenerName));
					disconnectListener();
				} else {
					/*
					 * did receive response from SHARP host, 
					 * so we know it is running
					 */
					listenerConnected();
					
					// Unsigned big-endian length: bytes 0x01, 0x2C give 256 + 44 = 300 payload
					// bytes. The masks stop a byte such as 0x80 from being sign-extended to a
					// negative value. A zero length yields an empty array, which is still passed
					// to receive.
					int numBytes = (listenerLengthArray[0] & 0xFF) << 8 | (listenerLengthArray[1] & 0xFF);
					byte[] readData = new byte[numBytes];
					
					try {
						input.readFully(readData);
						SharpConnectionManager.getInstance().receive(readData);
					} catch (IOException e) {
						FrameworkLogger.communicationsLog.error(String.format("SHARP %s listener data read failed: %s", listenerName, e.getMessage()));
						disconnectListener();
						continue;
					}
				}				
							
			}
			FrameworkLogger.communicationsLog.info("SHARP "+listenerName+ " listener shut down." );
		}
	}

	/**
	 * Notified by shutdown, disconnected and shutdownListener; waitSafely waits on it, so the
	 * timer and retry sleeps end early on those events.
	 */
	private final Object shutdownMonitor = new Object ();
	/**
	 * Lets executeNmmTest sleep until the listener reports a received frame.
	 */
	private final Object connectionMonitor = new Object ();
	private final NetworkManagementMessage nmm = new NetworkManagementMessage ();
	/**
	 * Pending outgoing requests. Its monitor also serves as the writer's one-second pause, so a
	 * push from sendRequest wakes run early.
	 */
	private final Stack<byte[]> inputQueue = new Stack<byte[]>();
	private KeepAliveTimer timer = null;
	private Thread timerThread = null;
	private InetAddress host = null;
	private int port;
	/**
	 * Milliseconds; used both as the wait between reconnect attempts and as the wait for a reply
	 * between NMM retries.
	 */
	private int nmmInterval = 18000;
	
	private boolean initialized = false;

	private boolean running = true;
	
	private boolean connected = false;
	private boolean keepAlive = false;
	private String listenerName = null;
	private SharpListener listener = null;
	private Thread listenerThread = null;
	
	/**
	 * Rejects nmmInterval below 1000 ms and keepAliveInterval below 300000 ms (5 * 60 * 1000). It
	 * resolves the host once, takes the unit number from the storeNumber global property, and only
	 * then marks the connection initialized and starts the timer thread.
	 */
	public void init (String host, int port, String name, int nmmInterval, long keepAliveInterval) throws SenderException {
		FrameworkLogger.communicationsLog.info(
				"SHARP " + name + " listener initializing connection:" + 
						" host=" + host +
						" port=" + port +
						" name=" + name + 
						" nmmInterval=" + nmmInterval + 
						" keepAliveInterval=" + keepAliveInterval
				);
		if(host == null || host.trim().equals("") || port < 1 || nmmInterval < 1000 || name == null || name.trim().equals("") || keepAliveInterval < 5 * 60 * 1000) {
			FrameworkLogger.communicationsLog.error("SHARP - Invalid configuration parms for " + 
					listenerName + ": " +
					"host=" + host +
					" port=" + port +
					" name=" + name + 
					" nmmInterval=" + nmmInterval
					);
			throw new SenderException("SHARP - Invalid configuration parms for " + 
					listenerName + ": " +
					"host=" + host +
					" port=" + port +
					" name=" + name + 
					" nmmInterval=" + nmmInterval	
					);
		}
        try {
            this.host = InetAddress.getByName(host);
		} catch (UnknownHostException uhe) {
            FrameworkLogger.communicationsLog.error("SHARP " + listenerName + " listener; unable to lookup " + host + " in the DNS " + uhe.getMessage());
			throw new SenderException("SHARP " + listenerName + " listener; unable to lookup " + host + " in the DNS " + uhe.getMessage(), uhe);		}
        this.nmm.setUnitNumber(GlobalProperties.getProperty("storeNumber"));
		this.listenerName = name;
		this.port = port;
		this.nmmInterval = nmmInterval;
		
		initialized = true;
        FrameworkLogger.communicationsLog.info("SHARP " + listenerName + " listener, starting keepAlive timer thread");
		timer = new KeepAliveTimer(keepAliveInterval); 
		timerThread = new Thread (timer);
		timerThread.start();
	}
	
	/**
	 * Pass the request to the queue, it will be written to the socket output
	 * @param request the message to send
	 */
	public void sendRequest (byte [] request) throws SenderException {
		// Checks the raw connected flag set by connect, not isConnected, so a request can be
		// queued while the first NMM test is still waiting for a reply; it is written once the
		// test succeeds.
		if (!connected || !initialized) {
            FrameworkLogger.communicationsLog.debug("SHARP " + listenerName + " listener connection Unavailiable");
			throw new SenderException("SHARP " + listenerName + " listener connection Unavailiable");
		}
		
		synchronized (inputQueue) {
			inputQueue.push(request);
			inputQueue.notifyAll();
		}
	}
	
	/**
	 * 
	 * Removes a message so it's not sent, if it hasn't already
	 * 
	 * @param requestMessage 
	 * @return true if the message was removed, false if it wasn't there
	 */
	public boolean removeFromQueue(byte[] requestMessage) {
		// Stack.remove compares with equals, which for arrays is identity, so only the same array
		// instance given to sendRequest is removed; a copy with equal bytes is not found.
		boolean removed = false;
		try {
			removed = this.inputQueue.remove(requestMessage);
		} catch (Exception e) {
			String message = String.format("SHARP %s connection had error while removing from inputQueue - %s",listenerName,  e.getMessage());
			FrameworkLogger.communicationsLog.error(message);
		}
		
		return removed;
	}
	
	/**
	 * Clears the keep alive flag.
	 */
	public void startKeepAlive() {
		this.keepAlive = false;
	}
	
	/**
	 * @return the keep alive flag
	 */
	public boolean isKeepAlive() {
		return keepAlive;
	}
	
	/**
	 * Reports the raw connected flag rather than isConnected, so OK can appear before the host has
	 * answered an NMM.
	 */
	public String getStatus() {
		if (running && connected) {
			return "OK";
		} else if (!initialized) { 
			return "Not Initialized";
		} else if (running && !connected) { 
			return "Not Connected";
		}  else if (!running) {
			return "Not Running";
		}
		return "Status Unknown";
	}

	public void run () {
		Socket socket = null;
		DataOutputStream socketOut = null;
		
		if(initialized) {
			while (running) {
				
				// before an output has be sent check the status
				if (timer.isStartKeepAlive()) {
					// Tested only while connected; when disconnected the flag stays raised, and
					// the reconnect below does its own NMM test and timer reset.
					if(isConnected()){
						executeNmmTest(socketOut); 
						timer.resetTimer();
					}
				}
				
				// verify we have a valid connection
				while (running && !isConnected()) {
					// if there is a socket close it, it's bad and retry
					try {
						if (socket != null && socket.isConnected()) {
							socket.close();
							socket = null;
						}
						if(socketOut != null){
							socketOut.close();
							socketOut = null;
						}
					} catch (Exception e1) {
						// do nothing, clean up state
					}
					try {
						// connect returns null only when running has turned false, which the
						// FAILED log covers; otherwise it throws or returns a connected socket
						// with a new listener thread.
						socket = this.connect(this.host, this.port);
						String message = String.format("SHARP %s connection status - ", this.listenerName);
						if(socket != null){
							FrameworkLogger.communicationsLog.info(message + ( socket.isConnected() ? "CONNECTED" : "NOT CONNECTED"));
						}else{
							FrameworkLogger.communicationsLog.info(message + "FAILED");
						}
						if (socket != null && socket.isConnected()) {
							socketOut = new DataOutputStream(socket.getOutputStream());
							// Blocks until the host answers an NMM or a write fails; on failure
							// the listener becomes null, so isConnected stays false and this loop
							// tries again.
							executeNmmTest(socketOut);
							timer.resetTimer();
						}
					} catch (Exception e) {
						String message = "error encountered while attempting to connect - " + listenerName + e.getMessage();
						if(FrameworkLogger.communicationsLog.isDebugEnabled()){
							FrameworkLogger.communicationsLog.error(message, e);
						}else{
							FrameworkLogger.communicationsLog.error(message + " - " + e.getMessage());
						}
						try {
							disconnected();
							if (socket != null) {
								socket.close();
								socket = null;
								socketOut = null;
							}
							if(listener != null){
								listener.shutdownListener();
								listener = null;
							}
						} catch (Exception e1) {
							FrameworkLogger.communicationsLog.error("Error while attempting to closing an error socket - " + e1.getMessage(), e);
						}
					}
					if (!isConnected()) {
						FrameworkLogger.communicationsLog.info(String.format("SHARP %s connection awaiting to retry", listenerName));
						long current = System.currentTimeMillis();
						// Waits nmmInterval before the next attempt; shutdown wakes the wait early
						// and the loop condition then ends the retries.
						this.waitSafely(this.nmmInterval);
						FrameworkLogger.communicationsLog.info(String.format("SHARP %s connection retrying after a %s seconds wait", listenerName, TimeUnit.MILLISECONDS.toSeconds((System.currentTimeMillis() - current))));
					}
				}
				
				// now send any waiting requests
				while (!this.inputQueue.empty() && isConnected()) {	
					try {
						// oldest first; it leaves the queue once written, so a failed write is retried
						byte[] request = inputQueue.firstElement();
						socketOut.write(request);
						socketOut.flush();
						inputQueue.remove(request);
						// Outgoing traffic counts as activity, so the keep-alive NMM is pushed
						// back by a full interval.
						timer.resetTimer();
					} catch (Exception e) {
						FrameworkLogger.communicationsLog.error("Error occurred while writting to socketOut from inputQueue - " + e.getMessage());
						// cause it to retry
						disconnected();
						try {
							if (socket != null) {
								socket.close();
								socket = null;
								socketOut = null;
							}
							if(listener != null){
								listener.shutdownListener();
								listener = null;
							}
						} catch (Exception e1) {
							FrameworkLogger.communicationsLog.error("Error closing an error socket of a bad output stream - " + e1.getMessage(), e);
						}							
					}
				}
				// pause the queue for a second
				try {
					synchronized(inputQueue){
						// Bounds an idle pass to one second so the keep-alive flag and connection
						// state are rechecked even when no request arrives.
						inputQueue.wait(1000);
					}
				} catch (InterruptedException ie) {
					// ignore
				}
			} 

			// shutdown
			if (listener != null) {
				// Stops the listener thread by closing its input before the socket itself is
				// closed.
				listener.shutdownListener();
			}
			try {
				if (socketOut != null) {
					socketOut.close();
				}
				if (socket != null) {
					socket.close();
				}
			} catch (IOException e) {
                FrameworkLogger.communicationsLog.error("SHARP " + listenerName + " listener; error closeing socket: "+e.getMessage());
			} finally {
				socketOut = null;
				socket = null;
				listener = null;
			}
            disconnected();
			// Calling shutdown here also notifies shutdownMonitor, waking the timer thread so it
			// sees running false and exits.
			shutdown();
            FrameworkLogger.communicationsLog.info("SHARP "+listenerName+" listener connection on port:" + port + " shutdown" );
		} else {
			FrameworkLogger.communicationsLog.error("SHARP Connection was not initialized properly, shutting down " + this.host.getHostName()  + " at port " + this.port);
		}
	}
	

	/**
	 * Only clears the flag and wakes shutdownMonitor sleepers; closing the socket and listener is
	 * left to the caller.
	 */
	private void disconnected () {
		connected = false;
		
		synchronized(this.shutdownMonitor){
			this.shutdownMonitor.notifyAll();
		}
		
	}
	
	/**
	 * True only when a listener exists, it has read a frame since its last reset, and connect has
	 * set the connected flag. Any one of these going false sends run back to reconnecting.
	 */
	public boolean isConnected () {
		if(listener == null)
			return false;
		
		if ( listener.isConnected() && connected) {
		    return true;
		}
		return false;
	}

	/**
	 * Called internally after connecting and then every keepAlive timer
	 */
	private void executeNmmTest(DataOutputStream socketOut){
		int numberOfTrys = 0;
	
		listener.resetNmm();
		
		try
		{
			while (running && !listener.isConnected()) {
				testConnection(socketOut);
			
				synchronized (connectionMonitor) {
					// Rechecked inside the monitor so a reply that arrived between the write and
					// this block does not cost a full wait.
					if (!listener.isConnected()) {
						connectionMonitor.wait(this.nmmInterval);
					}
				}
			}  
			FrameworkLogger.communicationsLog.info("SHARP NMM test... " + this.listenerName + " connection is connected");
			
		}catch (Exception e) {
			// A failed write tears the link down here and sets listener to null, so the caller's
			// isConnected check fails and reconnection follows.
			FrameworkLogger.communicationsLog.error("SHARP NMM test failed for " + this.listenerName + " connection: " + e.getMessage());
			disconnected();
			listener.shutdownListener();
			listener = null;
			try {
				if(socketOut != null)
					socketOut.close();
				socketOut = null;
			} catch (Exception e1) {
				socketOut = null;
			}
		}
	}
	
	private void testConnection (DataOutputStream socketOut) throws SenderException {
		try {
			// getNmm is called on every send, so each NMM carries the current timestamp.
			socketOut.write(nmm.getNmm());
			socketOut.flush();
		} catch (IOException e) {
			throw new SenderException(e.getMessage(), e);
		}		
	}

	public void shutdown () {
		this.running = false;
				
		synchronized(this.shutdownMonitor){
			this.shutdownMonitor.notifyAll();
		}		
	}
	
	/**
	 * Waits up to wait ms; it returns early when shutdownMonitor is notified, and an interrupt
	 * just ends the wait.
	 */
	private void waitSafely (long wait) {
		try {
			synchronized(this.shutdownMonitor) {
				this.shutdownMonitor.wait(wait);
			}
		}
		catch (InterruptedException ie) {
		}	
	}
	
	
	private boolean isRunning () {
		return running;
	}
	
	/**
	 * Opens a socket to the SHARP host and starts a listener on its input
	 */
	private Socket connect(InetAddress host, int port) throws SenderException {
        Socket connectedSocket = null;
		boolean isConnectedSocket = false;
		long current = System.currentTimeMillis();

		if(running && !isConnectedSocket) {
			try {
                FrameworkLogger.communicationsLog.info(" SHARP " + listenerName + " listener connecting to: " + host.getHostName() + ":" + port);
                // Address reuse is on and SO_LINGER is off, so close returns without lingering.
                // connect is given no timeout, so an unreachable host blocks this thread until the
                // platform reports an error.
                connectedSocket = new Socket();
                connectedSocket.setReuseAddress(true);
                connectedSocket.setSoLinger(false, 0);
				connectedSocket.connect( new InetSocketAddress(host, port));
                isConnectedSocket = connectedSocket.isConnected();
			} catch (Exception e) {
				String message = " SHARP " + listenerName + " listener has problem connecting to " + host.getHostName() + ":" + port + " - " + e.getMessage();
				FrameworkLogger.communicationsLog.error(message);
				throw new SenderException(message, e);
			} 
		}
		FrameworkLogger.communicationsLog.info(String.format(" SHARP %s connection %s:%d took %sms for opening a socket", listenerName, host.getHostName(), port,  String.valueOf(System.currentTimeMillis() - current)));
		// The listener thread starts before connected is set, so it can already be reading when
		// run begins the NMM test.
		if(isConnectedSocket){
			try {
				this.listener = new SharpListener();
				listener.init(connectedSocket.getInputStream());

				listenerThread = new Thread(listener);
				listenerThread.start();
				
			} catch (Exception e) {
				FrameworkLogger.communicationsLog.error(" SHARP " + listenerName + " listener had problem initializing " + e.getMessage());
				throw new SenderException(" SHARP " + listenerName + " listener had problem initializing " + e.getMessage(), e);
			} 

			// assume it's connected
			connected = true;
		}
		return connectedSocket;
	}

}
