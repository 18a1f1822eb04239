package com.lanvedor.retailservices.framework.applicationcontext;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lanvedor.retailservices.framework.communication.CommunicationsManager;
import com.lanvedor.retailservices.framework.saf.SAFManager;
import com.lanvedor.retailservices.framework.saf.SAFService;

import org.junit.Test;
import org.springframework.context.ConfigurableApplicationContext;

public class ServicesApplicationContextTest {

	@Test(timeout = 60000)
	public void startsTheBackEndWithTheShippedConfiguration() throws Exception {
		ServicesApplicationContext.main(new String[0]);

		SAFManager safManager = (SAFManager) ServicesApplicationContext.getCtx().getBean("safManager");
		assertSame(SAFManager.getInstance(), safManager);
		assertSame(CommunicationsManager.getInstance(), ServicesApplicationContext.getCtx().getBean("communicationsManager"));
		SAFService service = safManager.getSAFService("HttpSaf");
		assertTrue(service.isRunning());

		((ConfigurableApplicationContext) ServicesApplicationContext.getCtx()).close();
		assertFalse(service.isRunning());
	}
}
