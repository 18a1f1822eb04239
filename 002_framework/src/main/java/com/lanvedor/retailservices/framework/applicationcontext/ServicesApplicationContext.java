/*
 * Keeps one process-wide Spring context in a static field. It is built lazily from the classpath
 * file configs/serviceBeans.xml on the first getCtx call, unless setCtx has supplied one first.
 */
package com.lanvedor.retailservices.framework.applicationcontext;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class ServicesApplicationContext {

	private static ApplicationContext ctx = null;
	
	public static ApplicationContext getCtx() {
		if (ServicesApplicationContext.ctx==null) {
			ServicesApplicationContext.ctx = new ClassPathXmlApplicationContext("configs/serviceBeans.xml");
		}
		return ServicesApplicationContext.ctx;
	}

	public static void setCtx(ApplicationContext ctx) {
		ServicesApplicationContext.ctx = ctx;
	}
	
	/**
	 * Creates the context through getCtx and registers a shutdown hook that closes it when the JVM
	 * exits.
	 */
	public static void main(String[] args) {
		((ConfigurableApplicationContext) getCtx()).registerShutdownHook();
	}
}
