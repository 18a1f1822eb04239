package com.lanvedor.retailservices.framework.factory;

/**
 * A tag interface for caching a certain factory concrete implementation as a singleton.
 *
 */
public interface SingletonModel {
	
}
