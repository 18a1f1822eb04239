package com.lanvedor.retailservices.framework.communication;

import com.lanvedor.retailservices.framework.exception.FactoryException;
import com.lanvedor.retailservices.framework.exception.NotFoundException;
import com.lanvedor.retailservices.framework.factory.Factory;
import com.lanvedor.retailservices.framework.logging.FrameworkLogger;
import com.lanvedor.retailservices.framework.util.ClassHelper;
import com.lanvedor.retailservices.framework.util.GlobalProperties;
import com.lanvedor.retailservices.framework.util.NetworkHelper;
import com.lanvedor.retailservices.framework.exception.UtilException;
import com.lanvedor.retailservices.framework.valueobjects.ParamsMap;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * <tt>CommunicationsManager</tt> is a Factory class, extends
 * com.lanvedor.retailservices.framework.factory.Factory. It uses configurationMap
 * (from Factory) to create and initialize the sender configured for each
 * message type, and holds the transmission capture settings.
 * 
 */
public class CommunicationsManager extends Factory
{

	private static final String PROPERTY_NAME_CONFIG_XML = "sendersConfigXML";
  
	private static final String TOP_NODE_ELEMENT = "senders";
   
	private static final String DEFAULT_CONFIG = "C:/myapplication/config/sendersConfig.xml";
     
	// property holding the senders XML file path in GlobalProperties
	private static final String CONFIG_TAG = "sendersXml";
 
	// static String Constants to initialize from config

	private static final String CAPTURE_PATH = "capturePath";
	private static final String CAPTURE_TRANS_DETAILS = "captureTransDetails";

	private static final String CAPTURE_TRANS = "captureTrans";
	
	private static final String CAPTURE_TRANS_MAP = "captureTransMap";
	
	private static final String ROOT_PATH = "rootPath";

	private static boolean captureTrans = false;
	
	// sender-wide capture trans
	private static HashMap<String, Boolean> captureTransMap = new HashMap<String, Boolean>( );
   
	private static String capturePath;
	
	private static CommunicationsManager instance = null;
	
	
	/**
	 * getInstance
	 * 
	 * @return CommunicationsManager
	 * @throws FactoryException
	 */
	public static synchronized CommunicationsManager getInstance( ) throws FactoryException
	{
		// The constructor assigns instance itself, which is why the result of new is discarded.
		// Calling a public constructor directly also replaces the singleton.
		if ( instance == null )
            new CommunicationsManager( ); // instance will be set
		return instance;
	}
    
	/**
	 * Constructor
	 * 
	 * @throws FactoryException
	 */
	public CommunicationsManager( ) throws FactoryException
	{
		this( TOP_NODE_ELEMENT, GlobalProperties.getProperty(CONFIG_TAG));
	}

	/**
	 * Constructor
	 * 
	 * @param topNode
	 * @param configFile
	 * @throws FactoryException
	 */
	@SuppressWarnings("unchecked")
	public CommunicationsManager( String topNode, String configFile ) throws FactoryException
	{
		super( topNode, configFile );
		
		try{
			// Errors in the capture settings are caught below, so they do not fail construction.
			// Capture values not yet set keep their previous values.
			ParamsMap capturePathParm = (ParamsMap) configurationMap.get(CAPTURE_TRANS_DETAILS);
	        
	        
			if (capturePathParm != null) {
				
				// The capture path is rootPath with capturePath appended and no separator added,
				// e.g. "/data/" + "capture" gives "/data/capture".
				setCapturePath(GlobalProperties.getProperty(ROOT_PATH)+
				capturePathParm.get(CAPTURE_PATH));
				
				// captureTrans must be present whenever captureTransDetails is. A missing value
				// throws, is caught below, and the per-sender map is then not loaded.
				if (((String) (capturePathParm.getObject(CAPTURE_TRANS))).equalsIgnoreCase("true")) 
	       			
					setCaptureTrans(true);
				
				else
					setCaptureTrans(false);
				
	       	}

				// Each key is a sender class name. Boolean.valueOf makes any value other than
				// "true" (in any case) false.
				ParamsMap captureTransMapParm = (ParamsMap) configurationMap.get(CAPTURE_TRANS_MAP);
			
				if (captureTransMapParm != null) 
				{				
					Set keys = captureTransMapParm.keySet();
					
					HashMap<String, Boolean> map = new HashMap<String, Boolean>();
				
					for (Iterator i = keys.iterator(); i.hasNext();) 
					{
						String value = (String)i.next();
					   
						map.put(value, Boolean.valueOf(captureTransMapParm.get(value)));
						
						FrameworkLogger.communicationsLog.info("Sender is " + value + " : " + Boolean.valueOf(captureTransMapParm.get(value)));
					}
					
					// The map is replaced as a whole, not merged into the previous one.
					setCaptureTransMap(map);
				}
		} catch (Exception cE) {
			FrameworkLogger.communicationsLog.error("Error in constructor : " + cE.getMessage(), cE );
		}
		
		FrameworkLogger.communicationsLog.info("Capture Path : " + capturePath );
		FrameworkLogger.communicationsLog.info("Capture Trans : " + captureTrans );
		FrameworkLogger.communicationsLog.info("Capture NPOS : " + captureTransMap.get("npossender" ));

		// instance is set even when the capture settings failed; only a failure in super() leaves
		// it null.
		instance = this;
	}
	
	/**
	 * getSender
	 * 
	 * @param req
	 * @return 
	 * @throws FactoryException
	 */
	public Sender getSender( RequestBean req )
		throws FactoryException
	{

		// create Sender for message type
		FrameworkLogger.communicationsLog.debug( "(" + req.getUid( ) + ") get sender for message type= " + req.getRequestName( ) );
        
		// get class name for given message type
		ParamsMap senderParms = (ParamsMap) configurationMap.get( req.getRequestName( ) );

		// is message type configured?
		if ( senderParms == null )
		{
			throw new FactoryException( "Message type " + req.getRequestName( ) + " is not defined in senderConfig.xml" );
		}

		// The request name is the configuration key. Its entry must name the sender class in
		// "class_name".
		String className = senderParms.get( "class_name" );

		// is there class defined for given message type?
		if ( className == null || className.trim( ).equals( "" ) )
		{
			throw new FactoryException( "Class_name is not defined for message type: " + req.getRequestName( ) );
		}

		Sender sender;
		// find class
		try
		{
			// A new sender is created for every request, so per-request fields such as timedOut
			// belong to a single send.
			sender = (Sender) ClassHelper.newInstance( className );
		}
		catch
		(UtilException ne )
		{
			throw new FactoryException( "Unable to create new Sender " + className + " instance: ", ne );
		}
		
		if ( sender == null )
		{
			throw new FactoryException( "Sender " + className + " was not found" );
		}
        
		// init method
		try
		{
			// Every init failure, including the null checks in AbstractSender, reaches the caller
			// as a FactoryException.
			sender.init( req, senderParms );
		}
		// if it fails, wrap up FactoryException
		catch (Exception e)
		{
			throw new FactoryException( "Unable to initialize sender:" + className, e );
		}
		
		
			
		return sender;
	}
	
	/**
	 * Retrieves a parmset from the factory.
	 * 
	 * @param name
	 *            The name of the ParmsMap to retrieve.
	 * @return The requested ParmsMap.
	 * @throws NotFoundException
	 *             If a ParmsMap by the given name is not found.
	 */
	public ParamsMap getParmSet( String name )
		throws NotFoundException
	{

		ParamsMap parms = (ParamsMap) configurationMap.get( name );

		if ( parms == null )
			throw new NotFoundException( name + " ParmsMap was not found." );

		return parms;
	}
	
	/**
	 * Validates URLs entered in the sendersConfig.xml by attempting to resolve the host name. 
	 * The <tt>runMode</tt> value is fetched from the GlobalProperties class.
	 * Based on the runMode, the appropriate set of host names is attempted 
	 * to resolve using the <tt>NetworkHelper</tt> class - if so, it will return true to the caller. 
	 * If an error occurs, an error will be logged, and the function will return immediately 
	 * and return a value of false. 
	 * <p>
	 * If the URL configuration is missing, 
	 * the function will log at the error level and return true;
	 * @return true if all host names are resolved. true also if the URL configuration
	 *  is missing, false if attempting to resolve any host name fails. 
	 */
	public boolean validateUrls()  {
		FrameworkLogger.communicationsLog.info("*** Validate URL resolution ***********************");

	
		HashMap urls = null;	
		HashMap urlGroups = (HashMap) configurationMap.get( "Validate" );	
		
		if (urlGroups != null) {
			String mode = GlobalProperties.getProperty("runMode");
			if (mode != null)
				mode = mode.toLowerCase();
			// A missing runMode counts as production. The "production" group is tried before
			// "prod", and any other mode uses "test".
			if (mode == null || mode.equals("prod") || mode.equals("production"))	{
				FrameworkLogger.communicationsLog.info("get production URLS");
				urls = (HashMap)urlGroups.get("production");	
				if (urls == null) {
					FrameworkLogger.communicationsLog.info("get prod URLS");
					urls = (HashMap)urlGroups.get("prod");	
				}
			}
			else
				urls = (HashMap)urlGroups.get("test");			
			
			if (urls != null)			{
				Iterator eIter = urls.keySet().iterator();
				String url = new String();
				try {
					// Checking stops at the first host that does not resolve. HashMap order is
					// undefined, so which host is checked and reported first can vary.
					while (eIter.hasNext())	{				
						url = (String)urls.get(eIter.next());
						if (NetworkHelper.validateHostName(url))	{	
								FrameworkLogger.communicationsLog.info( url + " resolved successfully.");
						}
						else	{
							FrameworkLogger.communicationsLog
									.error( "Error resolving URLs - See startupLog ");
							FrameworkLogger.communicationsLog.error( url + " could not be resolved.");
							return false;				
						}
					}
					
				}
				catch (Exception e)
				{
					FrameworkLogger.retailServicesLog.error("Exception encountered while resolving: " + url + " " + e.getMessage(),e);
					FrameworkLogger.communicationsLog.error("Exception encountered while resolving: " + url + " " + e.getMessage(), e);
					return false;
				}			
			}			
			else {
				FrameworkLogger.retailServicesLog.error("Unable to load URLs for validation, list is null.");
				FrameworkLogger.retailServicesLog.error("Continuing startup witout URL validation.");
				FrameworkLogger.communicationsLog.error("Unable to load URLs for validation, list is null");
			}
		}
		else	{
			FrameworkLogger.retailServicesLog.error("No URLs configured, skipping validation");
			FrameworkLogger.communicationsLog.error("No URLs configured, skipping validation");
			
		}		
		// The result is also true when no "Validate" group or no matching list is configured.
		return true;
	}
    
	/**
	 * sets captureTransMap for all senders
	 * @param captureTransMap
	 */
	public static void setCaptureTransMap(
			HashMap<String, Boolean> captureTransMap) 
	{
		CommunicationsManager.captureTransMap = captureTransMap;
		
	}
	
	/**
	 * returns sender wide captureTransMap context
	 * @return
	 */
	public static HashMap<String, Boolean> getCaptureTransMap()
	{
		
		return captureTransMap;
		
	}
	
	/**
	 * sets captureTrans flag for all senders
	 * @param captureTrans
	 */
	
	public static void setCaptureTrans(boolean captureTrans) 
	{
		CommunicationsManager.captureTrans = captureTrans;
		
	}
	
	/**
	 * Checks if captureTrans flag for specific sender
	 * @param senderName
	 * @return
	 */
	public static boolean isCaptureTrans(String senderName) {
		// The exact name is tried first, then the lower-case name. A listed value is ANDed with
		// the global flag, so the map can only switch capture off: global false with entry true
		// gives false. A sender that is not listed follows the global flag.
		Boolean bResult = captureTransMap.get(senderName);
		if (null == bResult) {
			String senderLCName = senderName.toLowerCase();
			bResult = captureTransMap.get(senderLCName);
			if (null == bResult)
				return captureTrans;
		}
		return (bResult & captureTrans);
	}
	
	
	public void setCapturePath(String capturePath) 
	{
		CommunicationsManager.capturePath = capturePath;
		
	}
	
	
	public String getCapturePath() 
	{
		return capturePath;
		
	}
	
	
	public boolean getCaptureTrans() 
	{
		return captureTrans;
		
	}
	

	/**
	 * returns true if an instance has already been created.
	 * @see com.lanvedor.retailservices.framework.factory.Factory#singletonCreated()
	 */
	@Override
	public boolean singletonCreated( )
	{
		return instance != null;
	}

}
