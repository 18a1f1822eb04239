package com.lanvedor.retailservices.framework.factory;

import com.lanvedor.retailservices.framework.exception.ConfigurationException;
import com.lanvedor.retailservices.framework.exception.FactoryException;
import com.lanvedor.retailservices.framework.logging.FrameworkLogger;
import com.lanvedor.retailservices.framework.util.Configurable;
import com.lanvedor.retailservices.framework.util.Configuration;
import com.lanvedor.retailservices.framework.util.XMLHelper;
import com.lanvedor.retailservices.framework.valueobjects.ParamsMap;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The abstract parent of all of the framework factories. Uses XMLHelper class
 * as a delegate to load the configuration XML. This is a configurable item all
 * factories take this as their config file and magically initializing
 * themselves.
 */
public abstract class Factory<T> {

	/* Data Members */
	protected final HashMap<String, Configuration> configurationMap;
	protected final String topNodeName;
	protected final String configFile;
	/**
	 * Static, so every Factory subclass shares this one cache. It is keyed by fully qualified
	 * class name, so two factories naming the same SingletonModel class get the same instance.
	 */
	protected static final Map<String, SingletonModel> singletonCache;
	
	static {
		singletonCache = new HashMap<String, SingletonModel>();
	}

	/**
	 * This is called from this class's constructor before any subclass field is set, so
	 * implementations can rely only on static state.
	 */
	public abstract boolean singletonCreated();

	protected Factory(String topNodeName, String configFile) throws FactoryException {
		this.configurationMap = new HashMap<String, Configuration>();
		// Only factories tagged SingletonModel are limited to one instance, and the check runs
		// before the configuration file is read.
		if (this instanceof SingletonModel) {
			if (singletonCreated()) {
				throw new FactoryException("Singleton factory already created");
			}
			
		}
		FrameworkLogger.communicationsLog.info(configFile);
		FrameworkLogger.communicationsLog.info(topNodeName);
		// Both fields must be set before init(), which reads them to open and parse the file.
		this.configFile = configFile;
		this.topNodeName = topNodeName;
		init();
	}

	/**
	 * Factory method that given an object id returns an object that implements
	 * Configurable if need be. The object's Configuration is passed to
	 * the configure method.
	 * 
	 * @return intialized object of request type
	 * @throws FactoryException
	 */
	public T create(String objectName) throws FactoryException {
		
		T obj = null;

		Configuration configuration = configurationMap.get(objectName);
		
		if (configuration == null) {
			throw new FactoryException("Object " + objectName + " is not defined in " + configFile);
		}
		// Each configured object names its implementation class under the key "className"; a
		// missing or blank value is rejected.
		String className = configuration.getString("className");

		if (className == null || className.trim().equals("")) {
			throw new FactoryException("ClassName is not defined for message type: " + objectName);
		}
		try {
			obj = newInstance(className);

		} catch (FactoryException e) {
			throw new FactoryException("Unable to create new Object " + className + " instance: " + e.getMessage(), e);
		}

		if (obj == null) {
			throw new FactoryException("Object " + className + " was not found");
		}

		/** initialize the object if it is a configurable object **/
		try {
			// A cached singleton is handed its configuration again on every create call, not only
			// the first.
			if (obj instanceof Configurable) {
				Configurable configObj = (Configurable) obj;
				configObj.configure(configuration);
			}
		} catch (ConfigurationException e) {
			throw new FactoryException("An Exception occurred while initializing " + objectName + " object.");
		}
		return obj;
	}


	@SuppressWarnings("unchecked")
	protected T newInstance(String className) throws FactoryException {

		// the singleton cache is shared by all factories
		synchronized (singletonCache) {
			Object instance = singletonCache.get(className);
			if (instance == null) {
				try {
					// Needs an accessible no-argument constructor. Classes not tagged
					// SingletonModel are built fresh on every call and never cached.
					instance = Class.forName(className).newInstance();

					if (instance instanceof SingletonModel) {
						singletonCache.put(className, (SingletonModel) instance);
					}
					
				} catch (InstantiationException e) {
					throw new FactoryException("InstantiationException: " + className, e);
				} catch (IllegalAccessException e) {
					throw new FactoryException("IllegalAccessException: " + className, e);
				} catch (ClassNotFoundException e) {
					throw new FactoryException("ClassNotFoundException: " + className, e);
				}
			}
			// Unchecked cast; a class of the wrong type shows up as a ClassCastException in the
			// caller.
			return (T) instance;
		}
	}

	/**
	 * initialize the factory and preload the configuration
	 * 
	 * @throws FactoryException
	 * 
	 */
	protected void init() throws FactoryException {
		// load up the config file
		FileInputStream configFileInputStream;
		try {
			configFileInputStream = new FileInputStream(configFile);
		} catch (FileNotFoundException e) {
			throw new FactoryException(e.getMessage(), e);
		}

		try {
			// read in The general params configuration file and initalize
			configurationMap.putAll(XMLHelper.loadParamsMap(topNodeName, XMLHelper.createDocument(configFileInputStream)));
		} catch (Exception e) {
			throw new FactoryException("Error initializing factory params", e);
		} finally {
			try {
				configFileInputStream.close();
			} catch (IOException e) {
				throw new FactoryException("Error closing configuration file", e);
			}
		}
	}

	@Override
	public String toString() {

		StringBuffer result = new StringBuffer();
		// Keys and values of an unmodified HashMap iterate in the same order, so key[c] pairs with
		// value[c].
		Object[] key = configurationMap.keySet().toArray();
		Object[] value = configurationMap.values().toArray();
		result.append("<" + topNodeName + ">\n");
		for (int c = 0; c < configurationMap.size(); c++) {
			result.append("\t<" + key[c] + ">\n");
			result.append(((ParamsMap) value[c]).toString());
			result.append("\t</" + key[c] + ">\n");
		}
		result.append("</" + topNodeName + ">\n");

		return result.toString();
	}

	public HashMap<String, Configuration> getConfigurationMap() {
		return configurationMap;
	}

	public String getConfigFile() {
		return configFile;
	}
	
	/**
	 * Clearing the shared cache drops singletons for every factory, not just this one. If init
	 * fails afterwards, the configuration map stays empty.
	 */
	public void reload() throws FactoryException {
		this.configurationMap.clear();
		synchronized (singletonCache) {
			singletonCache.clear();
		}
		init();
	}

}
