/*
 * Drives WindowsServiceLauncher.main with start, restart and stop for a Thread subclass given by
 * class name, and finds the running thread by name among all live threads.
 */
package com.lanvedor.retailservices.framework.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class WindowsServiceLauncherTest {

	/** A service thread as a caller names it. */
	public static class StoreService extends Thread {
		/**
		 * The loop ends only on interrupt, so stopping the thread is expected to interrupt it.
		 */
		public void run() {
			while (true) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	private static Thread find(String name) {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().equals(name) && thread.isAlive()) {
				return thread;
			}
		}
		return null;
	}

	@Test(timeout = 30000)
	public void serviceThreadStartsStopsAndRestarts() throws Exception {
		String name = StoreService.class.getName();
		// The launcher is expected to name the thread after the text past the last '.', here
		// "WindowsServiceLauncherTest$StoreService".
		String shortName = name.substring(name.lastIndexOf('.') + 1);

		WindowsServiceLauncher.main(new String[] { "start", name });
		Thread first = find(shortName);
		assertTrue(first instanceof StoreService);
		// As a daemon it cannot keep the JVM alive.
		assertTrue(first.isDaemon());

		WindowsServiceLauncher.main(new String[] { "restart", name });
		Thread second = find(shortName);
		// restart must have ended the old thread before main returns and started a new one.
		assertFalse(first.isAlive());
		assertNotSame(first, second);

		WindowsServiceLauncher.main(new String[] { "stop", name });
		second.join(5000);
		assertFalse(second.isAlive());
	}
}
