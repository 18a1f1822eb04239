package com.lanvedor.retailservices.framework.queue;

import com.lanvedor.retailservices.framework.exception.ConfigurationException;
import com.lanvedor.retailservices.framework.exception.QueueException;
import com.lanvedor.retailservices.framework.valueobjects.ParamsMap;

import java.util.LinkedList;

/**
 * The QueuePersistenceMechanism needs to abstract out the handling of elements
 * from the queues.  It doesn't matter how the elements are stored; the
 * persistence mechanism need not be disk-based.  This gives us an elegant way
 * of allowing us to have queues persisted on third-party systems such as a
 * database environment without compromising on the integrity of the queue
 * architecture.
 * <p>
 * As part of this new architecture, it is the responsibility of the persistent
 * queue implementor to maintain the status of the queued elements on the system.
 * State of the queue and tracking of the elements internally such that a read()
 * operation will return the correct element when invoked multiple times.  This
 * is one of the significant differences with the earlier design, since the
 * queue reader would keep track of the marker for the next read.
 * 
 */
public interface QueuePersistenceMechanism {

	/**
	 * Initialize the queue using the queue name and configuration parameters map.  The queue queueName
	 * should be used only as a logical reference to this queue and is not necessarily a unique identifier 
	 * for the queue.  This method would typically contain code to initialize
	 * internal queue data structures.
	 * <p>
	 * The parameters provide necessary initialization data.  Typically, these
	 * parameters would contain parameters such as cache size, timeouts, directory
	 * paths, etc.  It might also indicate which persistence provider to use.
	 * 
	 * @param queueName
	 *            The queueName of the queue.
	 * @param params
	 *            Parameters for queue initialization.
	 * @throws ConfigurationException
	 *             Error during initialization
	 */
	public abstract void init(String queueName, ParamsMap params) throws ConfigurationException;

	/**
	 * Return all keys of all valid elements currently in the queue.  The order
	 * of the returned keys would indicate the order in which the elements would
	 * be dequeued.
	 * <p>
	 * As a subset of this method, it should ignore all invalid, suspended, or
	 * and non-queueable elements that may also reside in the underlying persistence
	 * mechanism.
	 * 
	 * @return List of valid keys present in the queue.
	 * @throws QueueException
	 *             Any problems reading the keys.
	 */
	public abstract LinkedList getKeyList() throws QueueException;

	/**
	 * Add the element to the queue.  This method would typically be called by only
	 * one thread.
	 * 
	 * @param key
	 *            Key of the element to be added
	 * @param element
	 *            Element to be added.
	 * @throws QueueStoreException
	 *             Any problems queing a new element.
	 */
	public abstract void write(String key, QueueElement element) throws QueueStoreException;

	/**
	 * Read the next element from the queue that is due for processing.
	 * This is typically called multiple times, by each of the Queue Reader
	 * threads.  This operation should block if there are no elements waiting in
	 * the queue.
	 * <p>
	 * The Queue Reader should expect a null element if the queue is closed and
	 * the queue is empty.
	 * 
	 * @param key
	 *            key of the element to be dequeued.
	 * @return The next arriving element, suitable for dequeuing
	 * @throws QueueReadException
	 *             Any problems in reading/locating the queue, or getting blocked
	 *             indefinitely for the element to be available.
	 * @throws NoSuchElementException
	 *             If there is no valid element with the requested key
	 * @throws BadElementException
	 *             If there was a problem re-constructing the element.
	 */
	public abstract QueueElement read(String key) throws QueueReadException, NoSuchElementException, BadElementException;

	/**
	 * Removes the element from the queue.
	 * <p>
	 * Primarily, this method is used by the Queue Reader, to mark that the
	 * current element has been successfully processed.  This should be carried out
	 * only for valid elements and might throw an exception if either there is no
	 * such element in the first place, it cannot be queued (invalid), suspended
	 * and/or it has already been processed.
	 * 
	 * @param key
	 *            Key of the element to be removed.
	 * @throws NoSuchElementException
	 *             Element not found
	 * @throws ElementRemovalException
	 *             Problem encountered during element removal
	 */
	public abstract void remove(String key) throws NoSuchElementException, ElementRemovalException;

	/**
	 * Purge the queue and remove all pending valid elements in it.
	 * Purging queue is a catastrophic operation, typically used during a reset
	 * or force start of a queue.  This will destroy all valid elements currently
	 * residing in the queue.
	 * <p>
	 * This operation would typically be carried out by a single thread.
	 * 
	 * @return Number of elements purged
	 * @throws QueueException
	 *             Any of a variety of problems caused when purging the queue.
	 */
	public abstract int purge() throws QueueException;

	/**
	 * Archives the element from the queue.  This method performs a copy of the
	 * element content and does not perform a removal.  The same element must still
	 * be removed with the corresponding remove() call.
	 * <p>
	 * This operation would typically be carried out by any given thread.
	 * 
	 * @param key
	 *            Key of the element to be archived
	 * @throws ArchivalException
	 *             Any problems in either reading or writing the
	 *             archive file.
	 */
	public abstract void archive(String key) throws ArchivalException;

	/**
	 * Archives the element from the queue.  This method performs a copy of the
	 * element content and does not perform a removal.  The same element must still
	 * be removed with the corresponding remove() call.
	 * <p>
	 * This operation would typically be carried out by any given thread.
	 * 
	 * @param key
	 *            Key of the element to be archived
	 * @param archiveKey
	 *            Key for the archived element
	 * @throws ArchivalException
	 *             Any problems in either reading or writing the
	 *             archive file.
	 */
	public abstract void archive(String key, String archiveKey) throws ArchivalException;

	/**
	 * Invalidates the element which was last read from the input queue file.
	 * This method will move the current element in process to the "invalid"
	 * mailbox.
	 * 
	 * @param key
	 *            Key of the element to be invalidated.
	 * @throws ArchivalException
	 *             Any problems in either reading or writing the
	 *             invalid file.
	 */
	public abstract void invalidate(String key) throws ArchivalException;

	/**
	 * Removes the bad element from the queue and move to archive as a bad record.
	 * 
	 * @param key
	 *            Key of the element to be invalidated
	 * @throws ArchivalException
	 *             Any problems in either reading or writing the
	 *             bad record archive file.
	 */
	public abstract void clearBadElement(String key) throws ArchivalException;
}
