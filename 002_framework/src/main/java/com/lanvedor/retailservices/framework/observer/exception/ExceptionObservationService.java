/*
 * Keeps a registry of observers per exception class name and notifies them when exceptionCreated
 * is called with an exception of exactly that class. Callers first build an event with
 * createObservableExceptionCreationEvent. They then register it with an observer, with or without
 * a callback context, and each registration is appended as a holder to a per-name list.
 * Registration and dispatch both synchronize on the service instance, so a notification never runs
 * while a list is being changed. The per-target registration forms throw
 * UnsupportedOperationException.
 */
package com.lanvedor.retailservices.framework.observer.exception;

import com.lanvedor.retailservices.framework.exception.UnsupportedEventException;
import com.lanvedor.retailservices.framework.logging.FrameworkLogger;
import com.lanvedor.retailservices.framework.observer.ObservableEvent;
import com.lanvedor.retailservices.framework.observer.ObservationService;
import com.lanvedor.retailservices.framework.observer.Observer;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Observation service that lets observers register for exception creation events and
 * notifies them when an exception of the registered class is reported as created.
 * <p>
 * A shared instance is available from {@link #getInstance()}.
 * 
 */
public class ExceptionObservationService implements ObservationService {

    /**
     * Listeners keyed by the name of the Exception class that can be listened to.
     * The context holder contains the additional parameters required for the observer to work
     */
    private Map<String, List<ObserverHolder>> listeners = new TreeMap<String, List<ObserverHolder>>();
    
    //Static inner class for the shared instance
    private static class InstanceHolder {
        /**
         * The holder class is initialized on the first getInstance call, and JVM class
         * initialization runs once, so all callers share one instance.
         */
        private static final ExceptionObservationService instance = new ExceptionObservationService();
    }
    
    public static ExceptionObservationService getInstance() {
        return InstanceHolder.instance;
    }
    
    /**
     * Registers the observer for exception creation events.
     */
    public void registerObserver(Observer observer, ObservableEvent event)
            throws UnsupportedEventException {
        // Only events built by createObservableExceptionCreationEvent pass this check, and any
        // other ObservableEvent is rejected with its toString text.
        if(event instanceof ObservableExceptionCreationEvent) {
            addObserver((ObservableExceptionCreationEvent)event, observer);
        } else {
            throw new UnsupportedEventException(event.toString());            
        }
    }
    
    public void registerObserver(Observer observer, ObservableEvent event, Object callbackContext)
    throws UnsupportedEventException {
        if(event instanceof ObservableExceptionCreationEvent) {
            addObserver((ObservableExceptionCreationEvent)event, observer, callbackContext);
        } else {
            throw new UnsupportedEventException(event.toString());            
        }
    }    
    
    @SuppressWarnings("unchecked")
    public ObservableEvent createObservableExceptionCreationEvent(Class<? extends Exception> clazz) {
        // The cast is unchecked, and the returned event records only the class; it is the value
        // that must be passed to registerObserver.
        return new ObservableExceptionCreationEvent((Class<Exception>) clazz);
    }
    
    public synchronized void exceptionCreated(Exception exception) {
        try {
            // Lookup uses the exact runtime class name, so observers registered for a superclass
            // are not notified: an observer on IOException is not called for a
            // FileNotFoundException.
            List<ObserverHolder> listeners = this.listeners.get(exception.getClass().getName());
            if(listeners != null) {
                for (ObserverHolder listener : listeners) {
                    // Identity comparison with the sentinel separates observers registered without
                    // a context from those registered with one. An observer registered with a null
                    // context still gets the four-argument call.
                    if(listener.callbackContext == ObserverHolder.NO_CALLBACK_CONTEXT) {
                        // No event context is built, so observers receive null for it.
                        listener.observer.eventOccured(exception, listener.event, null);
                    } else {
                        listener.observer.eventOccured(exception, listener.event, null, listener.callbackContext);
                    }
                }
            }        
        } catch (Throwable error) {
            // Any Throwable from an observer, including an Error, is logged here and ends the
            // loop, so observers later in the same list are not called for this exception.
            FrameworkLogger.retailServicesLog.error(error.getLocalizedMessage(), error);
        }
    }
    
    private synchronized void addObserver(ObservableExceptionCreationEvent event, Observer observer) {
        Class<Exception> clazz = event.getExceptionClass();
        
        // Rejects any class that is not Exception or a subclass of it, before anything is added to
        // the registry.
        if(!Exception.class.isAssignableFrom(clazz)) {
            throw new IllegalArgumentException("The class must be java.lang.Throwable or a subclass of the same");
        }
        List<ObserverHolder> listeners = this.listeners.get(clazz.getName());
        // The list for a class name is created on its first registration, and an observer
        // registered twice is kept twice and notified twice.
        if(listeners == null) {
            listeners = new LinkedList<ObserverHolder>();
            this.listeners.put(clazz.getName(), listeners);
        }
        
        listeners.add(new ObserverHolder(observer, event));
    }
    
    private synchronized void addObserver(ObservableExceptionCreationEvent event, Observer observer, Object callbackContext) {
        Class<Exception> clazz = event.getExceptionClass();
        
        if(!Exception.class.isAssignableFrom(clazz)) {
            throw new IllegalArgumentException("The class must be java.lang.Throwable or a subclass of the same");
        }
        List<ObserverHolder> listeners = this.listeners.get(clazz.getName());
        if(listeners == null) {
            listeners = new LinkedList<ObserverHolder>();
            this.listeners.put(clazz.getName(), listeners);
        }
        
        listeners.add(new ObserverHolder(observer, callbackContext, event));
    }
    
    private static class ObservableExceptionCreationEvent implements ObservableEvent {
        final Class<Exception> exceptionClass;
        
        public ObservableExceptionCreationEvent(Class<Exception> exceptionClass) {
            this.exceptionClass = exceptionClass;
        }

        public Class<Exception> getExceptionClass() {
            return exceptionClass;
        }
    }
    
    private static class ObserverHolder {
        /**
         * A private marker object that no caller can pass, used to tell a missing context apart
         * from any supplied value, null included.
         */
        static final Object NO_CALLBACK_CONTEXT = new Object();
        
        final ObservableExceptionCreationEvent event;
        final Observer observer;
        final Object callbackContext;
        
        public ObserverHolder(Observer observer, Object callbackContext, ObservableExceptionCreationEvent event) {
            this.observer = observer;
            this.callbackContext = callbackContext;
            this.event = event;
        }
        public ObserverHolder(Observer observer, ObservableExceptionCreationEvent event) {
            this.observer = observer;
            this.callbackContext = NO_CALLBACK_CONTEXT;
            this.event = event;
        }        
    }

    public void registerObserver(
        Observer observer,
        Object target,
        ObservableEvent event)
        throws UnsupportedEventException {
            // Exception creation is not tied to an object, so registration for a specific target
            // is refused outright.
            throw new UnsupportedOperationException("The only event supported is ExceptionCreation event. This event cannot be supported per object instance");
    }

    public void registerObserver(Observer observer,
        Object target,
        ObservableEvent event,
        Object callbackContext)
        throws UnsupportedEventException {
        throw new UnsupportedOperationException("The only event supported is ExceptionCreation event. This event cannot be supported per object instance");
    }


}
