package com.lanvedor.retailservices.framework.util;

import com.lanvedor.retailservices.framework.exception.UtilException;
import com.lanvedor.retailservices.framework.factory.SingletonModel;
import com.lanvedor.retailservices.framework.logging.FrameworkLogger;
import com.lanvedor.retailservices.framework.valueobjects.ParamsMap;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * this class is responsible for methods that manipulate classes;
 *
 */

public class ClassHelper {
	/**
	 * Holds only SingletonModel instances, keyed by class name, for the life of the class.
	 */
	protected static Map<String,Object> cache = new HashMap<String,Object>();
	
	/**
     * This method is responsible for setting values on a class represented by the target object.
     * it will set values on the target object based on the map, passed in as a parameter.
     * the keys of the map correspond to properties (fields) in the target object.
     *
     * @param target This is the object whose values we are setting
     * @param values map containing key/value pairs where key is a field to set
     *                and  value is the value to set
     */
	
	public static void setValues(Object target, ParamsMap values){
		// Only fields and methods declared on the target's own class are seen; inherited ones are
		// skipped.
		Field[] fields = target.getClass().getDeclaredFields();
		Method[] methods = target.getClass().getDeclaredMethods();
		Method method;
		for(int i = 0; i < fields.length; i++){
			String fieldName = fields[i].getName();
			String arg = values.get(fieldName);
			if (arg == null) {
				continue; // not in the map: the field keeps its value
			}
			// "price" maps to "setPrice". The first declared method with that name is used,
			// whatever its parameters; the argument is always the String from the map.
			String methodName = "set" + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1);
			method = findMethod(methods,methodName);
			try {
				// Failures, including a missing setter, are logged at debug level and skipped, so
				// the remaining fields are still set.
				invokeMethod(target, method, new Object[]{arg});
			} catch (UtilException e) {
				FrameworkLogger.retailServicesLog.debug(e.getMessage(),e);
			}
		}
	}
	
	public static Object newInstance(String className) throws UtilException{
		// A cached SingletonModel is returned on every later call; other classes get a fresh
		// instance each time.
		Object value = cache.get(className);
		if (value != null) {
			return value;
		}
		try {
			Object obj = Class.forName(className).newInstance();
			if ( obj instanceof SingletonModel ) {
				cache.put(className, obj);
			}
			return obj;
		} catch (InstantiationException e) {
			FrameworkLogger.retailServicesLog.debug("Creation of " + className + " failed\n;" + e.getMessage(),e);
			throw new UtilException("Creation of " + className + " failed\n;" + e.getMessage(), e);
		} catch (IllegalAccessException e) {
			FrameworkLogger.retailServicesLog.debug("Creation of " + className + " failed\n;" + e.getMessage(),e);
			throw new UtilException("Creation of " + className + " failed\n;" + e.getMessage(), e);
		} catch (ClassNotFoundException e) {
			FrameworkLogger.retailServicesLog.debug("Creation of " + className + " failed\n;" + e.getMessage(),e);
			throw new UtilException("Creation of " + className + " failed\n;" + e.getMessage(), e);
		}
	}
	
    public static Method getMethod(Object target, String methodName){
    	return findMethod(target.getClass().getDeclaredMethods(), methodName);
    }
    
	/**
	 * Matches by name only, returning the first overload found, or null if there is none.
	 */
	private static Method findMethod(Method[] methods, String name){
		Method result = null;
		for (int i = 0; i < methods.length; i++){
			if (methods[i].getName().equals(name)){
				result = methods[i];
				break;
			}
		}
		return result;
	}
    
	static void printSuperclasses( Object target ) {
	    Class current = target.getClass().getSuperclass();
	    while( current != null ) {    
	        current = current.getSuperclass();
	    }
	}
    
	
	/**
     * invokes a method passing an array of parameters
     *
     * @param method the method to be invoked
     * @param parameters the parameters to pass in
	 * @throws UtilException 
     */
	public static Object invokeMethod(Object target, Method method, Object[] parameters) throws UtilException{
        // A null method is reported as UtilException rather than a NullPointerException.
        if(method != null) {
            try{
                return method.invoke(target, parameters);
            }
            catch(IllegalArgumentException e){
            	FrameworkLogger.retailServicesLog.debug(method.getName() + " method: " + e.getMessage(),e);
            	throw new UtilException(method.getName() + " method: " + e.getMessage(),e);
            }
            catch(IllegalAccessException ex){
            	FrameworkLogger.retailServicesLog.debug(method.getName() + " method is not accessable: " + ex.getMessage(),ex);
            	throw new UtilException(method.getName() + " method is not accessable: " + ex.getMessage(),ex);
            }
            catch(InvocationTargetException e){
            	FrameworkLogger.retailServicesLog.info(method.getName() + " invocation error: " + e.getTargetException());

            	throw new UtilException(method.getName() + " invocation error: " + e.getTargetException(),e);
            }
        }
        else {
        	throw new UtilException("method was not found");
        }
    }
	
}
