/*
 * Shared String constants that implementing classes use unqualified: the first group holds the
 * section keys services through domainObjects, and the second holds configuration names and values
 * such as name, class-name, sync-flag and true.
 */
package com.lanvedor.retailservices.framework.factory;

/**
 * Constants used for objects in the framework
 */
public interface FactoryConstants {
	
	String SERVICES = "services";
	String SENDER_FACTORY = "senders";
	String ACTION_FACTORY = "actions";
	String REQUEST_FACTORY = "requests";
	String COMMAND_FACTORY = "commands";
	String LISTENER_FACTORY = "listeners";
	String CONNECTION_FACTORY = "connections";
	String DAO_FACTORY = "dao";
	String DOMAIN_FACTORY = "domainObjects"; 
	
	String NAME = "name";
	String CLASS_NAME = "class-name";
	String SYNC_FLAG = "sync-flag";
	String EXCLUDE_ROUTE_CODE = "exclude-route-code";
	String TRUE = "true";
	String TEST = "test";
}
