package com.lanvedor.retailservices.framework.queue;

import com.lanvedor.retailservices.framework.exception.ConfigurationException;
import com.lanvedor.retailservices.framework.exception.QueueException;
import com.lanvedor.retailservices.framework.logging.FrameworkLogger;
import com.lanvedor.retailservices.framework.valueobjects.ParamsMap;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * FIFO queue whose elements are stored through a QueuePersistenceMechanism.
 * Only the element keys are held in memory, ordered by their retry/create time.
 */
public class PersistantFIFOQueue implements Queue {

	/**
	 * Holds QueueKey entries only, re-sorted by QueueKeyComparator after every change, so the head
	 * is always the next element to hand out. It is also the lock for every change to the key
	 * list.
	 */
	private final java.util.LinkedList queueKeys = new QueueLinkedList();

	private QueuePersistenceMechanism qpm;

	/**
	 * Set once init has loaded the key list; later init calls return at once.
	 */
	private volatile boolean initialized = false;

	/**
	 * Every public read or write checks this first; it starts false, so the queue is closed until
	 * init or open.
	 */
	private volatile boolean open = false;
	
	private String queueName = null;

	private final Object monitor = new Object();

	private final Object addLock = new Object();

    /**
     * Element last handed out by read. Peek returns it instead of reading the store again; remove,
     * close, open, removeAll and the archive methods clear it.
     */
    private QueueElement currentElement = null;

	/**
	 * Added to a key's create time to give its expiry: 600000 ms.
	 */
	private final int timeToLive = 10 * 60 * 1000; // 10 minutes

	/**
	 * Each update moves a key's retry time 100000 ms past its previous retry time, or past its
	 * create time if it has none.
	 */
	private final int retryTime = 100 * 1000; // 100 seconds

	/**
	 * Initialization with default config.
	 * 
	 * @throws ConfigurationException
	 */
	public void init() throws ConfigurationException {
		// Does nothing once initialized, so it never reopens a closed queue.
		if (initialized)
			return;

		try {
			generateQueueKeyFromQpm();
		} catch (QueueException e) {
			throw new ConfigurationException("Queue: " + queueName + ". Error getting key-list.", e);
		}
		// Set only after the key list loaded; if loading fails the queue stays uninitialized and
		// closed.
		initialized = true;
		open = true;
	}

	/**
	 * Initialization with configuration params.
	 * 
	 * @param name
	 *            Queue name
	 * @param params
	 *            Configuration parameters
	 * @throws ConfigurationException
	 */
	public synchronized void init(String name, ParamsMap params) throws ConfigurationException {
		if (initialized)
			return;

		Class persistenceClass = null;
		String persistenceClassName = (String) params.get("persistenceClassName");
	
		queueName = name;
		
		try {
			// The class must have an accessible no-arg constructor and implement
			// QueuePersistenceMechanism. A missing param reaches Class.forName as null, which
			// throws NullPointerException rather than ConfigurationException.
			persistenceClass = Class.forName(persistenceClassName);
			qpm = (QueuePersistenceMechanism) persistenceClass.newInstance();

			qpm.init(name, params);
		} catch (InstantiationException e) {
			throw new ConfigurationException("Queue: " + queueName + ". Invalid configuration for param: 'persistenceClassName'", e);
		} catch (IllegalAccessException e) {
			throw new ConfigurationException("Queue: " + queueName + ". Invalid configuration for param: 'persistenceClassName'", e);
		} catch (ClassNotFoundException e) {
			throw new ConfigurationException("Queue: " + queueName + ". Invalid configuration for param: 'persistenceClassName'", e);
		}
		// Needs qpm set, because the key list is loaded from it.
		init();
	}

	/**
	 * Add a new object into this queue
	 * 
	 * @param object
	 *            Object to be added to the queue
	 * @throws QueueClosedException
	 * @throws QueueStoreException
	 * @throws ElementRemovalException
	 * @throws QueueException
	 */
	public void add(Object object) throws QueueClosedException, QueueStoreException, ElementRemovalException, QueueException {
		if (!open)
			throw new QueueClosedException("Queue: " + getName() + " was closed.");

		// Shared with update, and taken before the key lock in both, so the two never deadlock.
		// The element is stored before its key is listed, so a reader never sees a key with
		// nothing stored.
		synchronized (addLock) {
			String key = QueueKeyGenerator.getInstance().generateKey();
			QueueElement qe = new QueueElementImpl(key, object);

			qpm.write(key, qe);
			synchronized (queueKeys) {
				queueKeysAdd(key);
			}
		}
		
		// wake up potential reading thread that is waiting
		synchronized (monitor) {
			// Wakes one thread waiting in read or take.
			monitor.notify();
		}
	}
	
	/**
	 * Read the 1st element from the queue but do not remove it
	 * 
	 * @throws QueueClosedException
	 * @throws QueueReadException
	 * @throws BadElementException
	 */
	public synchronized QueueElement peek() throws QueueClosedException, QueueReadException, BadElementException {
		if (!open)
			throw new QueueClosedException("Queue: " + getName() + " was closed.");
		
		if (currentElement != null) {
			return currentElement;
		}
		
		return readInternal();
	}

	
	/**
	 * Returns null on an empty key list; never waits.
	 */
	private QueueElement readInternal() throws QueueReadException, BadElementException {
		String key = null;
		
		// do this check each time because asynchronous removal/insertion from/to keys...
		synchronized (queueKeys) {
			if (size() > 0)
				key = ((QueueKey) queueKeys.getFirst()).getKey();
		}

		QueueElement e = null;
		if (key != null) {
			try {
				// Reads the head key but does not remove it.
				e = qpm.read(key);
			} catch (BadElementException ex) {
				throw ex;
			} catch (QueueException ex) {
				// the key list may be stale, so rebuild it from the persistence mechanism
				FrameworkLogger.queueLog.error("Current element not found, reloading element key list for queue: " + getName(), ex);
				try {
					// Rebuilds the list so later reads reflect what the store actually holds.
					generateQueueKeyFromQpm();
				} catch(QueueException ex1) {
					FrameworkLogger.queueLog.error("Queue: " + getName() + ". Error reloading key list.", ex1);
				}
				throw new QueueReadException("Error reading element with key: " + key, ex);
			}
		}
		return e;
	}

	/**
	 * Remove object from the queue
	 * 
	 * @param obj
	 *            Object to be removed
	 * @throws NoSuchElementException
	 * @throws QueueClosedException
	 * @throws QueueException
	 */
	public synchronized void remove(QueueElement obj) throws NoSuchElementException, QueueClosedException, QueueException {
		if (!open)
			throw new QueueClosedException("Queue: " + getName() + " was closed.");

		if (currentElement != null && obj.getKey().equals(currentElement.getKey())) {
			currentElement = null;
		}
		
		boolean found = false;

		synchronized (queueKeys) {
			// The key leaves the list before the store is touched, so an unknown key throws before
			// anything is deleted.
			found = queueKeysRemove(obj.getKey());
		}

		if (!found)
			throw new NoSuchElementException("Queue: " + getName() + ". Could not remove QueueElement, key=" + obj.getKey() + ", not found");

		qpm.remove(obj.getKey());
	}
	
	/**
	 * Gets the number of objects in the queue.
	 *
	 */
	public int size() {
		int count = 0;
		synchronized (queueKeys) {
			count = queueKeys.size();
		}
		return count;
	}

	/**
	 * @return Total number of elements deleted
	 * @throws QueueClosedException
	 * @throws QueueException
	 */
	public synchronized int removeAll() throws QueueClosedException, QueueException {
		if (!open)
			throw new QueueClosedException("Queue: " + getName() + " was closed.");

		FrameworkLogger.queueLog.warn("Removing all queued Requests in queue " + getName());

		currentElement = null;
		int purgedCount = 0;
		synchronized (queueKeys) {
			// Both run under the key lock, so no reader sees keys whose elements were purged.
			purgedCount = qpm.purge();
			queueKeys.clear();
		}

		return purgedCount;
	}

	public synchronized boolean hasMore() throws QueueClosedException {
		if (size() > 0)
			return true;
		else
			return false;
	}
	
	/* (non-Javadoc)
	 * @see com.lanvedor.retailservices.framework.queue.Queue#getName()
	 */
	public String getName() {
		return queueName;
	}

	/* (non-Javadoc)
	 * @see com.lanvedor.retailservices.framework.queue.Queue#close()
	 */
	public void close() throws QueueException {
        // Not synchronized, so it can run while a reader sits in read or take. notifyAll wakes
        // every waiting reader, and each then throws QueueClosedException.
        currentElement = null;
		open = false;
		// wake up a reader waiting for elements
		synchronized (monitor) {
			monitor.notifyAll();
		}
	}

	/* (non-Javadoc)
	 * @see com.lanvedor.retailservices.framework.queue.Queue#open()
	 */
	public synchronized void open() throws QueueException {
		if (isClosed()) {
            currentElement = null;
			open = true;
		}
	}
	
	/* (non-Javadoc)
	 * @see com.lanvedor.retailservices.framework.queue.Queue#grab()
	 */
	public synchronized QueueElement grab() throws QueueClosedException, QueueReadException, QueueException {
		if (!open)
			throw new QueueClosedException("Queue: " + getName() + " was closed.");
		
	    // Returns the cached current element if there is one, else the head; null on an empty
	    // queue.
	    QueueElement element = peek();

        if (element != null) {
            remove(element);
        }		
		return element;
	}

	/**
	 * A queue is closed until it is opened.
	 */
	public boolean isClosed() {
		return !open;
	}

	
	/* (non-Javadoc)
	 * @see com.lanvedor.retailservices.framework.queue.Queue#offer(java.lang.Object)
	 */
	public synchronized boolean offer(Object object) throws QueueClosedException {
		// Storage failures become false; a closed queue still throws.
		try {
			add(object);
			return true;
		} catch (QueueStoreException e) {
			FrameworkLogger.queueLog.warn("Queue: " + getName() + " could not add object to queue.", e);
			return false;
		} catch (QueueException e) {
			FrameworkLogger.queueLog.warn("Queue: " + getName() + " could not add object to queue.", e);
			return false;
		}
	}
	
	
	/* (non-Javadoc)
	 * @see com.lanvedor.retailservices.framework.queue.Queue#read()
	 */
	public QueueElement read() throws QueueClosedException, QueueReadException, BadElementException {
		if (!open) {
			throw new QueueClosedException("Queue: " + getName() + " was closed.");
		}

		QueueElement e = readInternal();
		// Waits up to 60 s at a time, woken early by add, update, close or moveCurrentToEnd. An
		// empty list is rebuilt from the store before each wait.
		while (e == null) {
			synchronized (queueKeys) {
				if (size() == 0) {
					try {
						generateQueueKeyFromQpm();
					} catch (QueueException ex) {
						throw new QueueReadException("Error re-generating key-list from QPM", ex);
					}
				}
			}

			synchronized (monitor) {
				try {
					if (open) monitor.wait(60000);
				} catch (InterruptedException e1) {
					if (isClosed()) {
						System.out.println("Queue: " + getName() + ": thread interrupted. Queue closed.");
					} else {
						FrameworkLogger.queueLog.warn("Queue: " + getName() + ": thread interrupted.", e1);
					}
				}
				if (!open) {
					throw new QueueClosedException("Queue: " + getName() + " was closed.");
				}

				e = readInternal();
			}
		}
		// The element stays queued; it is cached so peek, update and the archive methods act on
		// it.
		currentElement = e;
		return e;
	}
	
	/* (non-Javadoc)
	 * @see com.lanvedor.retailservices.framework.queue.Queue#take()
	 */
	public QueueElement take() throws QueueClosedException, QueueReadException, QueueException {
		if (!open) {
			throw new QueueClosedException("Queue: " + getName() + " was closed.");
		}

		QueueElement e = grab();
		while (e == null) {
			if (queueKeys.size() == 0) {
				synchronized (monitor) {
					try {
						monitor.wait(60000);
					} catch (InterruptedException e1) {
						if (isClosed()) {
							System.out.println("Queue: " + getName() + ": thread interrupted. Queue closed.");
						} else {
							FrameworkLogger.queueLog.warn("Queue: " + getName() + ": thread interrupted.", e1);
						}
					}
					if (!open) {
						throw new QueueClosedException("Queue: " + getName() + " was closed.");
					}

					e = grab();
				}
				continue;
			}
				

			// wait for the retry time of the first key, at least a moment
			long diffRetryToCurrTime = ((QueueKey)queueKeys.getFirst()).getRetryTime() - Calendar.getInstance().getTime().getTime();
			synchronized (monitor) {
				try {
					// Waits until the head's retry time, at least 1 ms and at most 60 s. Retry due
					// in 2500 ms: waits 2500 ms. Retry already passed, or no retry time (-1): the
					// difference is negative, so it waits 1 ms.
					if (diffRetryToCurrTime < 60000) {
						monitor.wait(Math.max(1, diffRetryToCurrTime));
					} else {
						monitor.wait(60000);
					}
				} catch (InterruptedException e1) {
					if (isClosed()) {
						System.out.println("Queue: " + getName() + ": thread interrupted. Queue closed.");
					} else {
						FrameworkLogger.queueLog.warn("Queue: " + getName() + ": thread interrupted.", e1);
					}
				}
				if (!open) {
					throw new QueueClosedException("Queue: " + getName() + " was closed.");
				}

				e = grab();
			}
		}

		return e;
	}
	
	/* (non-Javadoc)
	 * @see com.lanvedor.retailservices.framework.queue.Queue#update(com.lanvedor.retailservices.framework.queue.QueueElement)
	 */
	public void update(QueueElement element) throws QueueClosedException, NoSuchElementException, QueueStoreException, QueueException {
		synchronized (addLock) {
			synchronized (queueKeys) {
				QueueKey qk = new QueueKey();
				qk.setKey(element.getKey());
				// Matches on the key string only, since QueueKey equality ignores times.
				if (!queueKeys.contains(qk)) {
					throw new NoSuchElementException("Element with key=" + element.getKey() + " not found in queue: " + getName());
				}

				if (currentElement != null && element.getKey().equals(currentElement.getKey())) {
					qpm.write(element.getKey(), currentElement);
					currentElement = null;
				}
				// Reschedules the key, or drops it from the list once past its expiry.
				updateKey(element.getKey());
	
				// wake up potential reading thread that is waiting
				synchronized (monitor) {
					monitor.notify();
				}
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.lanvedor.retailservices.framework.queue.Queue#moveCurrentToEnd()
	 */
	public synchronized void moveCurrentToEnd() throws QueueClosedException, NoSuchElementException, QueueException {
		if (!open) {
			throw new QueueClosedException("Queue: " + getName() + " was closed.");
		}
		
		// read first element and move it back to the end
		QueueElement e = null;
		try {
			// A failed read leaves e null and ends in NoSuchElementException.
			e = peek();
		} catch (QueueException ex) {
			FrameworkLogger.queueLog.warn("Could not read current element. Will push the key to the end.", ex);
		}
			
		if (e == null) {
			throw new NoSuchElementException("Queue empty: " + getName());
		}

		try {
			update(e);
		} catch (QueueException ex) {
			// if the element could not be updated, just push the
			// Queue key to the end
			FrameworkLogger.queueLog.warn("Could not update current element into queue. Will push the key to the end.", ex);
			synchronized(queueKeys) {
				if (size() == 0) {
					throw new NoSuchElementException("Queue empty: " + getName());
				}

				// Re-adding the head key gives it the current time as create time, a fresh expiry
				// and no retry time, so it sorts behind keys with earlier times.
				queueKeysAdd(((QueueKey)queueKeys.getFirst()).getKey());
			}
			
			// wake up potential reading thread that is waiting
			synchronized (monitor) {
				monitor.notify();
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.lanvedor.retailservices.framework.queue.Queue#archiveCurrent()
	 */
	public void archiveCurrent() throws QueueClosedException, NoSuchElementException, QueueStoreException, QueueException, ElementRemovalException {
		// Acts on the head key, not on currentElement. The store archives before the key is
		// removed, so if archiving throws, the key stays queued.
		String key;
		synchronized(queueKeys) {
			if (size() == 0) {
				throw new NoSuchElementException("Queue empty: " + getName());
			}
			
			currentElement = null;
			key = ((QueueKey)queueKeys.getFirst()).getKey();
			qpm.archive(key);
			queueKeysRemove(key);
		}
		FrameworkLogger.queueLog.info("Archived current queued Request (" + key + ") from queue " + getName());
	}

	/* (non-Javadoc)
	 * @see com.lanvedor.retailservices.framework.queue.Queue#archiveCurrent(java.lang.String)
	 */
	public void archiveCurrent(String invalidDataMsg) throws QueueClosedException,
			NoSuchElementException, QueueStoreException, QueueException, ElementRemovalException {
		String key;
		synchronized(queueKeys) {
			if (size() == 0) {
				throw new NoSuchElementException("Queue empty: " + getName());
			}
			
			currentElement = null;
			key = ((QueueKey)queueKeys.getFirst()).getKey();
			qpm.archive(key, invalidDataMsg);
			queueKeysRemove(key);
		}
		FrameworkLogger.queueLog.info("Archived current queued Request (" + key + ") from queue " + getName());
	}

	/* (non-Javadoc)
	 * @see com.lanvedor.retailservices.framework.queue.Queue#archiveCurrentAsInvalid()
	 */
	public void archiveCurrentAsInvalid() throws QueueClosedException,
			NoSuchElementException, QueueStoreException, QueueException, ElementRemovalException {
		String key;
		synchronized(queueKeys) {
			if (size() == 0) {
				throw new NoSuchElementException("Queue empty: " + getName());
			}
			
			currentElement = null;
			key = ((QueueKey)queueKeys.getFirst()).getKey();
			qpm.invalidate(key);
			queueKeysRemove(key);
		}
		FrameworkLogger.queueLog.info("Archived(Invalid) current queued Request (" + key + ") from queue " + getName());
	}

	/* (non-Javadoc)
	 * @see com.lanvedor.retailservices.framework.queue.Queue#archiveCurrentAsBad()
	 */
	public void archiveCurrentAsBad() throws QueueClosedException,
			NoSuchElementException, QueueStoreException, QueueException, ElementRemovalException {
		String key;
		synchronized(queueKeys) {
			if (size() == 0) {
				throw new NoSuchElementException("Queue empty: " + getName());
			}
			
			currentElement = null;
			key = ((QueueKey)queueKeys.getFirst()).getKey();
			qpm.clearBadElement(key);
			queueKeysRemove(key);
		}
		FrameworkLogger.queueLog.info("Archived(Bad) current queued Request (" + key + ") from queue " + getName());
	}

	/**
	 * @throws QueueException
	 */
	public void reload() throws QueueException {
		synchronized(queueKeys) {
			generateQueueKeyFromQpm();
		}
	}

	/**
	 * @param pm the queuePersistenceMechanism to set
	 */
	public void setQpm(QueuePersistenceMechanism pm) {
		this.qpm = pm;
	}

	/**
	 * @param qName the queueName to set
	 */
	public void setQueueName(String qName) {
		this.queueName = qName;
	}
	
	/**
	 * Collections.sort is stable, so keys with equal times keep their insertion order.
	 */
	private void sortKeys() {
		synchronized(queueKeys) {
			Collections.sort(queueKeys, QueueKeyComparator.getInstance());
		}
	}

	private void queueKeysAdd(String key) {
		synchronized(queueKeys) {
			QueueKey qk = new QueueKey();
			qk.setKey(key);
			qk.setCreateTime(System.currentTimeMillis());
			qk.setExpiryTime(System.currentTimeMillis() + timeToLive);
			// Removing first keeps each key in the list once. Re-adding resets the create time and
			// expiry and clears any retry time.
			queueKeys.remove(qk);
			queueKeys.add(qk);
			sortKeys();
		}
	}

	/**
	 * False when the key is absent or removal throws.
	 */
	private boolean queueKeysRemove(String key) {
		boolean success = true;
		synchronized(queueKeys) {
			try {
				QueueKey qk = new QueueKey();
				qk.setKey(key);
				success = queueKeys.remove(qk);
				sortKeys();
			} catch (Exception e) {
				success = false;
			}
		}
		return success;
	}
	
	/**
	 * Example: created at t=0, expiry 600000. Updates set retry times of 100000, 200000, and so on
	 * up to 600000. The next would be 700000, past expiry, so the key leaves the list; the stored
	 * element is not touched here.
	 */
	private void updateKey(String key) {
		synchronized(queueKeys) {
			Date currDate = new Date();
			QueueKey qk = new QueueKey();
			qk.setKey(key);
			qk.setCreateTime(currDate.getTime());

			QueueKey compareKey = new QueueKey();
			boolean exists = false;
			Iterator queueKeysIterator = queueKeys.iterator();
			while (queueKeysIterator.hasNext()) {
				compareKey = (QueueKey) queueKeysIterator.next();
				if (qk.equals(compareKey)) {
					exists = true;
					break;
				}
			}

			if (exists) {
				// reschedule the key, or drop it once the next retry would pass its expiry
				long srcTime = compareKey.getRetryTime()==-1 ? compareKey.getCreateTime() : compareKey.getRetryTime();
				long newRetryDate = srcTime + retryTime;
				long expiry = compareKey.getExpiryTime();
				if (newRetryDate <= expiry) {
					qk.setCreateTime(compareKey.getCreateTime());
					qk.setRetryTime(newRetryDate);
					qk.setExpiryTime(expiry);
					queueKeys.remove(qk);
					queueKeys.add(qk);
				} else {
					queueKeys.remove(qk);
				}
				sortKeys();
			}
		}
	}
	
	/**
	 * Rebuilds the in-memory key list from the persistence mechanism.
	 * 
	 * @return the rebuilt key list
	 * @throws QueueException
	 */
	private LinkedList generateQueueKeyFromQpm() throws QueueException {
		// Fetched before taking the lock, so the store call does not block other users of the
		// list.
		LinkedList list = qpm.getKeyList();
		// rebuild the one shared list, under its lock, so every thread keeps locking the same object
		synchronized (queueKeys) {
			queueKeys.clear();
		
			try {
				// Ends when getFirst throws NoSuchElementException on the emptied list, or when an
				// entry is null.
				while (null != list.getFirst()) {
					String key = (String) list.removeFirst();
					// Each key gets the current time as its create time and loses any retry time.
					// The stable sort then keeps the store's order.
					queueKeysAdd(key); 
				}
			} catch(RuntimeException ex) {
				// this can be ignored as its just because we run out of elements during the while loop
			}
		}
		// Returns the live shared list, not a copy.
		return queueKeys;
	}
}
