/*
 * Checks AuthenticationService and LdapHelper against an in-memory directory server started by
 * LdapHost from the file named in the ldapConfigLocation global property. The server runs for the
 * whole class. The tests cover password checks, role authorisation and attribute reads, a context
 * factory that throws, and the provider URL with SSL on. They also cover repeated user-info reads
 * and location lookups under the default and a configured branch.
 */
package com.lanvedor.retailservices.framework.ldap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanvedor.retailservices.framework.util.GlobalProperties;
import com.lanvedor.retailservices.framework.valueobjects.LdapParmsBean;
import com.lanvedor.retailservices.stubs.LdapHost;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.spi.InitialContextFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Authentication and authorisation against the directory stand-in of configs/ldap.properties. */
public class AuthenticationServiceTest {

	/**
	 * Kept so that the location test can read its listen port and the class teardown can stop it.
	 */
	private static InMemoryDirectoryServer directory;

	@BeforeClass
	public static void startDirectory() throws Exception {
		directory = LdapHost.start(GlobalProperties.getProperty("ldapConfigLocation"));
	}

	@AfterClass
	public static void stopDirectory() {
		// Passing true also closes any client connections still open.
		directory.shutDown(true);
	}

	@Test
	public void onlyTheRightPasswordAuthenticates() throws Exception {
		assertTrue(AuthenticationService.isAuthenticated("jsmith", "manager1"));
		assertFalse(AuthenticationService.isAuthenticated("jsmith", "wrong"));
		assertFalse(AuthenticationService.isAuthenticated("nobody", "manager1"));
		// An empty password is expected to be refused like a wrong one.
		assertFalse(AuthenticationService.isAuthenticated("jsmith", ""));
	}

	@Test
	public void authorisedForTheRolesTheUserHas() throws Exception {
		// This is authorised although auditor is not among the user's roles (storemanager and
		// cashier, below), so one matching role is enough.
		assertTrue(AuthenticationService.isAuthorized("jsmith", "manager1", new String[] { "auditor", "storemanager" }));
		assertFalse(AuthenticationService.isAuthorized("akim", "cashier1", new String[] { "StoreManager" }));
		// A wrong password alone makes authorisation false.
		assertFalse(AuthenticationService.isAuthorized("akim", "wrong", new String[] { "Cashier" }));

		// Each attribute maps to a list of its values.
		HashMap attrs = AuthenticationService.getAttrs("jsmith", "manager1", null);
		assertEquals(Arrays.asList("01234"), attrs.get("SHCLocNumber"));
		assertEquals(Arrays.asList("storemanager", "cashier"), AuthenticationService.getAllRoles(attrs));
		// The filter Manager matches storemanager, so it matches part of the role name and ignores
		// case.
		assertEquals(Arrays.asList("storemanager"), AuthenticationService.getRolesLike(attrs, "Manager"));
	}

	/** A context factory that cannot make a context. */
	public static class BrokenFactory implements InitialContextFactory {
		/**
		 * Throws on every call, so any lookup through this factory fails when it creates the
		 * context.
		 */
		public Context getInitialContext(Hashtable<?, ?> environment) {
			throw new IllegalStateException("misconfigured");
		}
	}

	@Test
	public void noContextNoAuthenticationAndSslOnItsOwnPort() throws Exception {
		LdapParmsBean parms = new LdapParmsBean();
		parms.setProviderName("127.0.0.1");
		parms.setBase("dc=lanvedor,dc=com");
		parms.setContextFactory(BrokenFactory.class.getName());
		// authenticate is expected to return false, not to pass on the factory's exception.
		assertFalse(LdapHelper.authenticate("jsmith", "manager1", parms));

		parms.setUseSsl(true);
		// With SSL on and no port set, the URL takes port 636.
		assertEquals("ldap://127.0.0.1:636", parms.getProviderUrl());
	}

	@Test
	public void userInfoCanBeReadTwice() throws Exception {
		// The second pass must read the same values as the first.
		for (int i = 0; i < 2; i++) {
			HashMap info = AuthenticationService.getUserInfo("jsmith", "manager1");
			assertEquals("John Smith", info.get("cn"));
			assertEquals("jsmith@example.com", info.get("mail"));
		}
	}

	@Test
	public void locationIsFoundUnderTheConfiguredBranch() throws Exception {
		LdapParmsBean parms = new LdapParmsBean();
		parms.setProviderName("127.0.0.1");
		// The port is taken from the running server, since the test chooses nothing else.
		parms.setPort(String.valueOf(directory.getListenPort()));
		parms.setBase("dc=lanvedor,dc=com");
		// With no location branch set, 01234 is found with sub type FULLLINE.
		assertEquals(Arrays.asList("FULLLINE"), LdapHelper.getLocationAttributes("01234", parms, null).get("shcLocSubType"));

		// Once the branch is ou=outlets, only locations under it are found: 09999 now, but not
		// 01234.
		parms.setLocationBranch("ou=outlets");
		assertEquals(Arrays.asList("CLEARANCE"), LdapHelper.getLocationAttributes("09999", parms, null).get("shcLocSubType"));
		assertTrue(LdapHelper.getLocationAttributes("01234", parms, null).isEmpty());
	}
}
