package com.lanvedor.retailservices.framework.observer;

import java.util.HashMap;

/**
 * The purpose of the EventContext is to provide an event specific use for a generic observer. The
 * Observer Service can be used to register specific observations on given events or for raising
 * events to notify all interested observers. Observers can request specific context information to
 * be provided to them when the event occurs.
 * 
 * 
 */
public class EventContext<K, V> extends HashMap<K, V> {

    /**
     * Default Serialization Identification.
     */
    private static final long serialVersionUID = 906334870178583971L;
    
}
