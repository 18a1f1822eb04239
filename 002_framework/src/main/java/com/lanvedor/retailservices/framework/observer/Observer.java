package com.lanvedor.retailservices.framework.observer;

/**
 * The observer interface is to be implemented by any object that wants to be able to take interest in a specific type of event and get
 * called back on when this said event occurs. This interface is used in conjunction with the ObservationService.
 * 
 * 
 */
public interface Observer {

    /**
     * This is the void return method that is used to tell the Observer, the kind of event that just occurred.
     * <p>
     * This is the method of choice in cases where the use of the callbackcontext is not needed by the observer
     * implementation
     * 
     * @param target Specific target object that is the source of the event
     * @param event ObservableEvent that occurred
     * @param context The context information provided under which this specific event occurred
     */
	void eventOccured(Object target, ObservableEvent event, EventContext<Object, Object> context);

	
    /**
     * This is the void return method that is used to tell the Observer, the kind of event that just occurred.
     * <p>
     * This is the method of choice in cases where the use of the callbackcontext is expected to be used by the observer
     * implementation.
     * 
     * @param target Specific target object that is the source of the event
     * @param event ObservableEvent that occurred
     * @param context The context information provided under which this specific event occurred
     * @param callbackContext the callback context 
     */
	void eventOccured(Object target, ObservableEvent event, EventContext<Object, Object> context, Object callbackContext);

}
