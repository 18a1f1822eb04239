package com.lanvedor.retailservices.framework.observer;

import com.lanvedor.retailservices.framework.exception.UnsupportedEventException;

/**
 * Implementations throw UnsupportedEventException for event types they do not handle. The target
 * forms limit observation to events raised by one source object. The other forms observe the event
 * whatever raised it. ExceptionObservationService accepts only its own creation events and rejects
 * every target form.
 */
public interface ObservationService {

	
	/**
	 * The registerObserver method enables the entity to register for a specific events.
	 * These events are distinct from the cases where the request is for certain events to be propagated to the specific
	 * observer. These are more of system events.
	 */
	void registerObserver(Observer observer, ObservableEvent event) throws UnsupportedEventException;
	
	/**
	 * The registerObserver method enables the entity to register for a specific events.
	 * These events are distinct from the cases where the request is for certain events to be propagated to the specific
	 * observer. These are more of system events. The callback context is handed back to the observer.
	 */
	void registerObserver(Observer observer, ObservableEvent event, Object callbackContext) throws UnsupportedEventException;
	
	/**
	 * The registerObserver method enables the entity to register for a specific events.
	 * This is used in cases to allow for implementors to use the ObservationService to provide
	 * interfaces for any arbitrary objects to raise Events.
	 * This allows the ObservationService to provide interfaces for pluggable objects to raise different events
	 * and allows the sources to decide when to raise these events as opposed to the source merely polling the
	 * service all the time. 
	 */
	void registerObserver(Observer observer, Object target, ObservableEvent event) throws UnsupportedEventException;
	
	/**
	 * The registerObserver method which also takes in a callback context so that the callback can be given that context 
	 * information.
	 */
	void registerObserver(Observer observer, Object target, ObservableEvent event, Object callbackContext) throws UnsupportedEventException;
	
	
}
