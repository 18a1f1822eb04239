package com.lanvedor.retailservices.framework.observer;

/**
 * Marker with no methods; each service decides which implementations it accepts.
 */
public interface ObservableEvent {

	/** 
	 * Tag/Interface that is used to indicate to the observation service that an object can 
	 * be used for observation.
	 */
	
}
