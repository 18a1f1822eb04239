/*
 * Runs a start, stop or restart action, chosen case-insensitively by the first argument, on a
 * Thread subclass named by the second argument. start creates and launches the thread and keeps it
 * in runningProcess, which stop and restart then use; an unknown action does nothing.
 */
package com.lanvedor.retailservices.framework.util;

public class WindowsServiceLauncher {

	private static Thread runningProcess = null;
	private static String processName = null;

	private static String shortName = null;
	/**
	 * @param args
	 */
	public static void main(String[] args) {

		/* arguments are start/stop/restart and classname */
		String param = args[0];
		// Must be a fully qualified Thread subclass with a no-argument constructor.
		processName = args[1];

		if (param != null) {

			if (param.equalsIgnoreCase("start")) {
				try {
					start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (param.equalsIgnoreCase("stop")) {
				try {
					stop();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (param.equalsIgnoreCase("restart")) {
				try {
					restart();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	private static void start() throws Exception {
		
		// For example "a.b.MyService" gives "MyService"; with no dot, lastIndexOf returns -1 and
		// the whole name is kept.
		shortName = processName.substring(processName.lastIndexOf('.') + 1);

		runningProcess =
				(Thread) Class.forName(processName).newInstance();
		/* always run as a daemon */ 
		runningProcess.setDaemon(true);
		runningProcess.setName(shortName);
		runningProcess.start();
	}

	private static void stop() throws Exception {
		runningProcess.stop();
	}
	
	private static void restart() throws Exception {
		
		runningProcess.stop();
		// Polls once a second until the old thread has died, so the new one does not run beside
		// it.
		while ((runningProcess != null) && (runningProcess.isAlive())) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				// no worries
			}
		}
		
		start();
	}
}
