/*
 * Gathers fixed values shared across the framework: mostly short names such as "runMode" or
 * "listenersXml", plus literal values such as separators, a loopback address, yes/no flags,
 * outcome words, default response fields and a few numeric defaults. As interface fields they are
 * all implicitly public, static and final, so classes reach them by name or by implementing the
 * interface. Only DEFAULT_GLOBAL_PROPS is computed at run time. Every other field is a
 * compile-time constant, which the compiler copies into each class that uses it.
 */
package com.lanvedor.retailservices.framework;

/**
 * The GlobalConstants class provides global constants that is used
 * throughout the Services framework.
 */

public interface GlobalConstants {
    /**
     * Evaluated once, when the interface is first initialised. It takes the "global.properties"
     * system property if that is set, or else the relative path "./configs/global.properties".
     * Setting the property after that point does not change the value.
     */
    public final static String DEFAULT_GLOBAL_PROPS= System.getProperty("global.properties", "./configs/global.properties");	

    public final static String RUN_MODE = "runMode";
    public final static String ROOT_PATH = "rootPath";
    public final static String DATA_DRIVE = "dataDrive";
    public final static String DATA_PATH = "dataPath";

    public final static String SLASH = "/";
    
    public final static String CAPTURE_TRANS_NPOS_SENDER = "captureTrans.NposSender";
    public final static String CAPTURE_TRANS_SHARP_SENDER = "captureTrans.SharpSender";
    public final static String CONFIG_DIR = "configDir";
    public final static String LOG_DIR = "logDir";
    public final static String WEB_DIR = "webDir";
    public final static String DATA_DIR = "dataDir";
    
    public final static String SHELL_RESTARTSERVER_PATH="SHELL_RESTARTSERVER_PATH";

    public final static String PDSURL="PDSURL";

    public final static String ESBTESTURL="ESBTESTURL";
    
	public final static String ESBURL = "ESBURL";
        
	public final static String DATACOLLECTLOCS = "DATACOLLECTLOCS";
	
	public final static String JOURNALROOTDIRECTORY = "JOURNALROOTDIRECTORY";	
	
	public final static String DASHBOARDSERVLETURL = "DASHBOARDSERVLETURL";		  
	
	public final static String CANCEL_PENDING = "cancelPending";
	
	public final static String CREATE_PENDING = "createPending";
	
	public final static String CANCEL_PROCESS = "cancelProcess";
	
	public final static String PROCESS_PENDING ="processPending";
	
	public final static String CONFIRM_PROCESS = "confirmProcess";
	
	public final static String UPDATE_PENDING = "updatePending";
	
	public final static String CHECK_ELIGIBILITY = "checkEligibility";
    
	public final static String LOCAL_OHANA_PATH ="localOhanaPath";
	
	public final static String IS_FROM_OHANA = "isFromOhana";

	public final static String STORE_NUMBER = "storeNumber";

	public final static String CAPTURE_TRANS = "captureTrans";
	public final static String CAPTURE_PATH = "capturePath";
	public final static String CAPTURE_DSN = "captureDsn";
	
	public final static String CAPTURE_ROUTING_TRANS = "captureRoutingTrans";
	public final static String CAPTURE_ROUTING_DSN = "captureRoutingDsn";

	public final static String PROCESS_SLEEP_INTERVAL_MS = "processSleepIntervalMs";

	public final static String LISTENERS_XML = "listenersXml";
	public final static String REQUESTS_XML = "requestsXml";
	public final static String COMMANDS_XML = "commandsXml";
	public final static String COMMAND_MAPPING_LOCATION = "commandMappingLocation";
	public final static String ACTIONS_XML = "actionsXml";
	public final static String SENDERS_XML = "sendersXml";
	public final static String DAO_XML = "daoXml";
	public final static String DOMAIN_XML = "domainXml";
	public final static String JOURNAL_PATH = "journalPath";
	

	public final static String LISTENERS_NODE = "listeners";
	public final static String LISTENER_CLASS = "listenerClass";
	/**
	 * The value "inboundPort" differs from the constant's name, as "processCommandPort" does for
	 * COMMAND_LISTENER_PORT, so anything matching on the text must use the value, not the name.
	 */
	public final static String LISTENER_PORT = "inboundPort";
	public final static String OUTBOUND_PORT = "outboundPort";
	public final static String OUTBOUND_IP = "outboundIp";
	/**
	 * Unlike its neighbours, this value is hyphenated rather than camel-case.
	 */
	public final static String NUM_REQUEST_THREADS = "num-request-threads";

	public final static String ROOT_DRIVE = "rootDrive";
	public final static String COMMAND_DIRECTORY = "commandDirectory";

	public final static String LOGGER_WATCH_INTERVAL_MS = "loggerWatchIntervalMs";
	public final static String LOGGER_CONFIG_LOCATION = "loggerConfigLocation";
	public final static String LDAP_CONFIG_LOCATION = "ldapConfigLocation";

	public final static String COMMAND_LISTENER_PORT = "processCommandPort";
	public final static String SOCKET_BIND_RETRY_INTERVAL = "socketBindRetryInterval";
	public final static String SOCKET_BIND_SLEEP_INTERVAL_MS = "socketBindSleepIntervalMs";
	public final static String DASH = "-";
	public final static String ONE = "1";
	/**
	 * The loopback IPv4 address as a literal string, not a host name.
	 */
	public final static String LOCALHOST = "127.0.0.1";
	
	public final static int NPOS_BUILDER = 1;
	public final static int NPOS_LEGACY_BUILDER = 2;
	
	public final static String YES = "Y";
	public final static String NO = "N";
	
	public final static String SUCCESS = "success";
	public final static String FAILURE = "failure";
	public final static String TIME_OUT = "timeout";
	public final static String NORMAL = "normal";
	
	public final static String VALIDATE = "validate";
	

	public final static String DEFAULT_RESPONSE_MESSAGE = "ETYMOUT000";
	public final static String DEFAULT_RESPONSE_CODE = "E2";
	public final static String DEFAULT_RESPONSE_NAME = "Default";
	
	/**
	 * Each of these int fields is named with the exact text of a string field. For example,
	 * processSleepIntervalMs holds 10000, while PROCESS_SLEEP_INTERVAL_MS holds the string
	 * "processSleepIntervalMs"; SOCKET_BIND_RETRY_INTERVAL and SOCKET_BIND_SLEEP_INTERVAL_MS pair
	 * the same way.
	 */
	public final static int processSleepIntervalMs = 10000;
	public final static int socketBindRetryInterval = 5;
	public final static int socketBindSleepIntervalMs = 5000;


	
	/**
	 * The Java literal is the six-character text \data\ with backslash separators, unlike SLASH,
	 * so joining it with forward-slash paths mixes the two styles.
	 */
	public final static String CAPTURE_PATH_DEFAULT = "\\data\\";
	public final static String CAPTURE_DSN_DEFAULT = "capture.dat";
	
	public final static String SHARP_ENABLED = "sharpEnabled";

	public final static String APPLICATION_CONFIGURATION ="applicationConfiguration";



	

}
