/*
 * Launcher of the LDAP directory stand-in: the UnboundID LDAP SDK's in-memory directory
 * server, on 127.0.0.1 at the port of configs/ldap.properties, with schema checking off
 * (nsRole, SHCLocNumber and shcLocSubType are not in its standard schema), loaded with
 * directory.ldif beside this class: users with passwords, roles and locations.
 * Start: mvn -q -pl stubs/hosts exec:java -Dexec.mainClass=com.lanvedor.retailservices.stubs.LdapHost
 */
package com.lanvedor.retailservices.stubs;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldif.LDIFReader;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.util.Properties;

public class LdapHost {

	/** Starts the directory of the given ldap.properties file. */
	public static InMemoryDirectoryServer start(String ldapProperties) throws Exception {
		Properties ldap = new Properties();
		try (InputStream in = new FileInputStream(ldapProperties)) {
			ldap.load(in);
		}
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(ldap.getProperty("base"));
		config.setSchema(null);
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getByName("127.0.0.1"),
				Integer.parseInt(ldap.getProperty("port")), null));
		InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
		try (LDIFReader ldif = new LDIFReader(LdapHost.class.getResourceAsStream("directory.ldif"))) {
			server.importFromLDIF(true, ldif);
		}
		server.startListening();
		return server;
	}

	public static void main(String[] args) throws Exception {
		String properties = args.length > 0 ? args[0] : "configs/ldap.properties";
		InMemoryDirectoryServer server = start(properties);
		System.out.println("LDAP directory stand-in listening on 127.0.0.1:" + server.getListenPort());
		Thread.currentThread().join();
	}
}
