package com.lanvedor.retailservices.framework.saf;

import com.lanvedor.retailservices.framework.exception.ConfigurationException;
import com.lanvedor.retailservices.framework.exception.FactoryException;
import com.lanvedor.retailservices.framework.exception.FrameworkException;
import com.lanvedor.retailservices.framework.exception.QueueException;
import com.lanvedor.retailservices.framework.factory.Factory;
import com.lanvedor.retailservices.framework.logging.FrameworkLogger;
import com.lanvedor.retailservices.framework.queue.Queue;
import com.lanvedor.retailservices.framework.util.GlobalProperties;
import com.lanvedor.retailservices.framework.valueobjects.ParamsMap;

import java.util.HashMap;
import java.util.Set;

/**
 * The <tt>SAFManager</tt> class services client side applications by giving
 * them access to SAF (Store And Forward) services. Client need to get a 
 * reference to the <tt>SAFManager</tt> by calling Singleton method "getInstance()".
 * Then client can call method "getSAFService()" to get a reference to an instance
 * of the requested SAF Service.
 * 
 */

public class SAFManager extends Factory<Object> {

	/**
	 * volatile so the unlocked read in getInstance sees a fully built manager, never a partly
	 * initialized one.
	 */
	private static volatile SAFManager factory = null;
	private static final String CONFIG_TAG = "safServiceConfigXml";
	private static final String SAF_SERVICES_FACTORY_TAG = "safServices";
	/**
	 * Maps service name to a started SAFService. The public accessors lock the manager.
	 * loadServices fills the map before the singleton is published.
	 */
	private static HashMap safServicesCache = new HashMap();

	public static SAFManager getInstance() throws FactoryException {

		// Double-checked locking. The unlocked read is the fast path. The second check under the
		// class lock stops two threads from each building a manager.
		if (factory == null) {
			synchronized (SAFManager.class) {
				if (factory == null) {
					try {
						// published only once its services are loaded
						SAFManager manager = new SAFManager();
						manager.loadServices();
						// The manager is assigned only after loadServices returns, so no caller
						// sees a partial cache. If construction fails, factory stays null and the
						// next call tries again.
						factory = manager;
					}
					catch (Exception e) {
						throw new FactoryException("Problem initializing SAFManager", e);
					}
				}
			}
		}

		return factory;
	}

	@Override
	public boolean singletonCreated() {
		return true;
	}

	/**
	 * Private constructor.
	 * 
	 * @throws FactoryException if the factory cannot be created
	 */
	private SAFManager() throws FactoryException {
		// The configuration file location comes from the global property safServiceConfigXml.
		super(SAF_SERVICES_FACTORY_TAG, GlobalProperties.getProperty(CONFIG_TAG));
	}

	/**
	 * Loads all of the configured {@link SAFService}s to the HashMap.
	 *
	 */
	private void loadServices(){

		SAFService safService;

		FrameworkLogger.startupLog.debug("creating SAFManager with " + super.getConfigFile());

		//  iterate over the "tags" in the configuration.  These will match the names
		//  of the SAF Services we have configured.
		for(String key : configurationMap.keySet()){
			// A service that fails to build is logged and left out of the cache, so the remaining
			// services still load. getSAFService tries that name again on demand.
			try {
				// Create each configured SafService and put it into the cache for use with getSafService.
				safService = createStoreAndForward(key);
				safServicesCache.put(key, safService);
			}
			catch (FrameworkException e) {
				FrameworkLogger.startupLog.error("Unable to create load SAF Service: " + key, e);
			}
		}
	}

	/**
	 * Gets the SAFService instance associated with the requested name. If none
	 * found, creates a new one.
	 *
	 * @param serviceName Name of {@link SAFService} requested.
	 * @return  {@link SAFService} instance with the given name.
	 * @throws FactoryException	thrown if null name is provided.
	 * @throws QueueException thrown if there are initialization problems with the queue.
	 * @see SAFService
	 */
	public synchronized SAFService getSAFService(String serviceName) throws FactoryException, QueueException {

		// A name missing from the cache is built, started and cached on first request. The method
		// lock stops two threads from starting the same service twice.
		if (serviceName != null){

			//  make sure our cache has this, else create add it
			if (safServicesCache.containsKey(serviceName)) return (SAFService) safServicesCache.get(serviceName);
			else {

				//  then we need to create it and save it
				SAFService rtnValue = createStoreAndForward(serviceName);
				safServicesCache.put(serviceName, rtnValue);
				return rtnValue;
			}
		}

		throw new FactoryException("SAF Service Name can not be null");
	}


	/**
	 * Loads the request SAF Service.
	 * 
	 * @param serviceName
	 * @return  {@link SAFService} object
	 * @throws FactoryException if the configuration is missing or invalid
	 * @throws QueueException if the SAF service cannot be started.
	 * 
	 */
	private SAFService createStoreAndForward(String serviceName) throws FactoryException, QueueException {
		SAFService safService = null;

		// Each service name maps to its own ParamsMap. A name absent from the configuration is
		// rejected.
		ParamsMap prop = (ParamsMap) configurationMap.get(serviceName);
		if (prop == null)
			throw new FactoryException("SAFService " + serviceName + " not defined in SAF Service Config xml.");

		FrameworkLogger.startupLog.debug(configurationMap.toString());
		FrameworkLogger.startupLog.debug("Creating new SAF Service " + serviceName + " with configuration: " + prop.toString());

		//  first, create the queue implementation.  Then, create the SAFService instance.
		String queueClassName = prop.get("queueClassName");
		if (queueClassName == null)
			throw new FactoryException("Configuration 'queueClassName' was not specified for SAF Service " + serviceName + " in the SAF Service Config xml");

		// The queue is initialized before the service, so the service's init receives a ready
		// queue.
		Queue queueImpl = (Queue)newInstance(queueClassName);
		
		try {
			// initialize the queue implementation
			queueImpl.init(serviceName, prop);
		}
		catch (ConfigurationException e) {
			throw new FactoryException("Unable to initialize the SAF Service " + serviceName, e);
		}

		String className = prop.get("className");
		// A blank or whitespace-only className counts as missing.
		if ((className != null) && (!className.trim().equals(""))){

			//  get the SafServiceImpl class
			safService = (SAFService)newInstance(className);
			if (safService == null)
				throw new FactoryException("SAF Service class " + className + " for " + serviceName + " could not be created.");

			try {
				// The service is started right after init, so every cached service has already
				// been started.
				safService.init(serviceName, queueImpl, prop);
			} catch (ConfigurationException e) {
				throw new FactoryException("Configuration problem for SAF Service: " + serviceName, e);
			}

			//  start the SAF Service
			safService.start();

		} else
			throw new FactoryException("Property: 'className' is not defined for SAF Service: " + serviceName);

		return safService;
	}
	
	/**
	 * Gracefully shutsdown all running Queues.
	 *
	 */
	public synchronized void shutdownServices() {
		// Only running services are stopped. A failure to stop one is logged, and the loop moves
		// on to the rest.
		for (String serviceName : (Set<String>) safServicesCache.keySet()) {
			SAFService safService = (SAFService) safServicesCache.get(serviceName);
			if (safService.isRunning()) {
				FrameworkLogger.startupLog.info("Stopping SAF Service: " + serviceName);
				try {
					safService.stop();
				}
				catch (QueueException e) {
					FrameworkLogger.startupLog.error("Could not shutdown SAF Service: " + serviceName, e);
				}
			}
		}
	}

	/**
	 * Return an array of the keys for all of the cached SAFServices.
	 *  
	 * @return  Returns an array of SAF service names that were found.
	 */
	public synchronized String[] getRunningServices() {
		// The names of all cached services, whether or not each one is still running.
		return (String[]) safServicesCache.keySet().toArray(new String[safServicesCache
				.size()]);
	}
}
