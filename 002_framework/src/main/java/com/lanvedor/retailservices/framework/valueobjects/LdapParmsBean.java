package com.lanvedor.retailservices.framework.valueobjects;

import com.lanvedor.retailservices.framework.exception.LdapException;

/**
 * This is the Value Object for storage of ldap parameters.
 * There are established defaults for the parameters that will work
 * for LDAP v3 in most normal environments but all parameters can be
 * overridden by injection against this Bean.
 */
public class LdapParmsBean {

	/**
	 * No default here, so getProviderUrl throws until a host name is injected.
	 */
	private String providerName = null;
	private String port = "389";
	private boolean useSsl = false;
	private String sslPort = "636";
	private String contextFactory = "com.sun.jndi.ldap.LdapCtxFactory";
	/**
	 * No default here, so getBase throws until a base is injected.
	 */
	private String base = null;
	private String peopleBranch = "ou=people";
	private String groupBranch = "ou=group";
	private String locationBranch = "ou=locations";

	public LdapParmsBean() {
		super();
	}

	/**
	 * derive the provider URL for normal or SSL Ldap connection
	 * 
	 * @return
	 * @throws LdapException
	 */
	public String getProviderUrl() throws LdapException {

		// Only the port matching useSsl is checked and used. The other may be null without error.
		String retVal = null;

		if (providerName != null) {
			if (useSsl == true) {
				if (sslPort == null) {
					throw new LdapException("LDAP SSL port number cannot be null");
				}
				retVal = "ldap://" + providerName + ":" + sslPort;
			}
			else {
				if (port == null) {
					throw new LdapException("LDAP port number cannot be null");
				}
				retVal = "ldap://" + providerName + ":" + port;
			}
		}
		else {
			throw new LdapException("LDAP provider name cannot be null");
		}

		return retVal;
	}

	/**
	 * Return the ldap base path
	 * 
	 * @return
	 * @throws LdapException
	 */
	public String getBase() throws LdapException {
		if (base == null) {
			throw new LdapException("LDAP base cannot be null");
		}
		return base;
	}

	/**
	 * Return the Context Factory
	 * 
	 * @return
	 * @throws LdapException
	 */
	public String getContextFactory() throws LdapException {
		// The defaults are non-null, so these getters throw only after a setter has been given
		// null.
		if (contextFactory == null) {
			throw new LdapException("LDAP Context Factory cannot be null");
		}
		return contextFactory;
	}

	/**
	 * Return the OU path for the Groups Branch
	 * 
	 * @return
	 * @throws LdapException
	 */
	public String getGroupBranch() throws LdapException {
		if (groupBranch == null) {
			throw new LdapException("LDAP group base cannot be null");
		}
		return groupBranch;
	}

	/**
	 * Return the OU path for the People Branch
	 * 
	 * @return
	 * @throws LdapException
	 */
	public String getPeopleBranch() throws LdapException {
		if (peopleBranch == null) {
			throw new LdapException("LDAP people base cannot be null");
		}
		return peopleBranch;
	}

	/**
	 * Return the OU path for the Location Branch
	 * 
	 * @return
	 * @throws LdapException
	 */
	public String getLocationBranch() throws LdapException {
		if (locationBranch == null) {
			throw new LdapException("LDAP location base cannot be null");
		}
		return locationBranch;
	}

	/**
	 * This determines if the SSL port will be used
	 * 
	 * @return
	 */
	public boolean isUseSsl() {
		return useSsl;
	}

	/**
	 * Set the ldap base path
	 * 
	 * @param base
	 */
	public void setBase(String base) {
		this.base = base;
	}

	/**
	 * Set the Context Factory
	 * 
	 * @param contextFactory
	 */
	public void setContextFactory(String contextFactory) {
		this.contextFactory = contextFactory;
	}

	/**
	 * Set the OU path for the Groups Branch
	 * 
	 * @param groupBranch
	 */
	public void setGroupBranch(String groupBranch) {
		this.groupBranch = groupBranch;
	}

	/**
	 * Set the OU path for the People Branch
	 * 
	 * @param peopleBranch
	 */
	public void setPeopleBranch(String peopleBranch) {
		this.peopleBranch = peopleBranch;
	}

	/**
	 * Set the OU path for the Location Branch
	 * 
	 * @param locationBranch
	 */
	public void setLocationBranch(String locationBranch) {
		this.locationBranch = locationBranch;
	}

	/**
	 * Set the port for normal (i.e. unencrypted) connection
	 * 
	 * @param port
	 */
	public void setPort(String port) {
		this.port = port;
	}

	/**
	 * Set the providerName (i.e. the hostname of the LdapServer)
	 * 
	 * @param providerName
	 */
	public void setProviderName(String providerName) {
		this.providerName = providerName;
	}

	/**
	 * Set the port to be used if SSL is active.
	 * 
	 * @param sslPort
	 */
	public void setSslPort(String sslPort) {
		this.sslPort = sslPort;
	}

	/**
	 * Set whether or not to use SSL
	 * 
	 * @param useSsl
	 */
	public void setUseSsl(boolean useSsl) {
		this.useSsl = useSsl;
	}

	@Override
	public String toString() {
		return null;

	}

	/**
	 * @return Returns the port.
	 */
	public String getPort() {
		// Unlike the checked getters above, these three return null as is and never throw.
		return port;
	}

	/**
	 * @return Returns the providerName.
	 */
	public String getProviderName() {
		return providerName;
	}

	/**
	 * @return Returns the sslPort.
	 */
	public String getSslPort() {
		return sslPort;
	}
}
