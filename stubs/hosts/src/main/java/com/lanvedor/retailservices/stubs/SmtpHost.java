/*
 * Launcher of the SMTP host stand-in: GreenMail (com.icegreen:greenmail), a real SMTP
 * server, on 127.0.0.1 at SMTP's port 25 (EmailService sends there), keeping what it gets.
 * Start: java -cp <stubs-hosts classpath> com.lanvedor.retailservices.stubs.SmtpHost
 */
package com.lanvedor.retailservices.stubs;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

public class SmtpHost {

	public static void main(String[] args) throws Exception {
		GreenMail smtp = new GreenMail(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		smtp.start();
		System.out.println("SMTP host stand-in (GreenMail) listening on 127.0.0.1:25");
		Thread.currentThread().join();
	}
}
