package com.lanvedor.retailservices.framework.queue;

import com.lanvedor.retailservices.framework.exception.ConfigurationException;
import com.lanvedor.retailservices.framework.exception.QueueException;
import com.lanvedor.retailservices.framework.valueobjects.ParamsMap;

/**
 * Keyed queue of QueueElements; "current" means the head element.
 */
public interface Queue {
	
	public String getName();
	
	/**
	 * Add a receiving object to the queue
	 * 
	 * @param object
	 *            Object to send
	 * @throws QueueClosedException
	 * @throws QueueStoreException
	 * @throws QueueException
	 */
	public void add(Object object) throws QueueClosedException, QueueStoreException, QueueException;

	/**
	 * Offer a receving object to the queue. Returns true/false to denote success/failure
	 * 
	 * @param object
	 *            Object to send
	 * @return true/false to denote success/failure
	 * @throws QueueClosedException
	 */
	public boolean offer(Object object) throws QueueClosedException, QueueException;

	/**
	 * Stores an already-queued element again and reschedules it; its key must still be queued.
	 */
	public void update(QueueElement object) throws QueueClosedException, QueueStoreException, QueueException;
	
	/**
	 * Puts the head element back behind the others.
	 */
	public void moveCurrentToEnd() throws QueueClosedException, NoSuchElementException, QueueStoreException, QueueException;
	
	/**
	 * Takes the head out of the queue and hands it to the store's archive.
	 */
	public void archiveCurrent() throws QueueClosedException, NoSuchElementException, QueueStoreException, QueueException, ElementRemovalException;

	/**
	 * As archiveCurrent, also passing invalidDataMsg to the store.
	 */
	public void archiveCurrent(String invalidDataMsg) throws QueueClosedException, NoSuchElementException, QueueStoreException, QueueException, ElementRemovalException;
	
	/**
	 * Takes the head out, handing it to the store as invalid.
	 */
	public void archiveCurrentAsInvalid() throws QueueClosedException, NoSuchElementException, QueueStoreException, QueueException, ElementRemovalException;
	
	/**
	 * Takes the head out, handing it to the store as a bad element.
	 */
	public void archiveCurrentAsBad() throws QueueClosedException, NoSuchElementException, QueueStoreException, QueueException, ElementRemovalException;
	
	/**
	 * Reads the first receiving request from the queue and returns it without
	 * removing the object from the queue
	 * 
	 * @return
	 * @throws QueueClosedException
	 * @throws QueueReadException
	 * @throws BadElementException
	 */
	public QueueElement read() throws QueueClosedException, QueueReadException, BadElementException;
	
	/**
	 * Reads the first receiving request from the queue and returns it without
	 * removing the object from the queue
	 * 
	 * @return
	 * @throws QueueClosedException
	 * @throws QueueReadException
	 */
	public QueueElement peek() throws QueueClosedException, QueueReadException, QueueException;
	
	/**
	 * Reads and removes the first request from the queue
	 * 
	 * @return
	 * @throws QueueClosedException
	 * @throws QueueReadException
	 */
	public QueueElement take() throws QueueClosedException, QueueReadException, ElementRemovalException, QueueException;
	
	/**
	 * Read and removes the first receiving request from the queue.
	 * Doesn't wait if queue is empty, and instead returns null.
	 * 
	 * @return
	 * @throws QueueClosedException
	 * @throws QueueReadException
	 */
	public QueueElement grab() throws QueueClosedException, QueueReadException, ElementRemovalException, QueueException;
	
	/**
	 * Removes an receiving request from the queue
	 * 
	 * @param object
	 *            Object to be removed
	 * @throws NoSuchElementException
	 * @throws QueueClosedException
	 * @throws QueueException
	 */
	public void remove(QueueElement object) throws NoSuchElementException, QueueClosedException, ElementRemovalException, QueueException;

	/**
	 * Gets the number of requests in the queue.
	 * 
	 * @throws QueueClosedException
	 * 
	 */
	public int size() throws QueueClosedException, QueueException;

	/**
	 * Remove all the objects from the queue
	 * 
	 * @throws QueueClosedException
	 * @throws QueueException
	 */
	public int removeAll() throws QueueClosedException, ElementRemovalException, QueueException;

	/**
	 * Checks whether there are more received requests in the queue.
	 * 
	 * @return true, if received requests are there in queue.
	 * @throws QueueClosedException
	 */
	public boolean hasMore() throws QueueClosedException, QueueException;

	
	/**
	 * open the queue for write/read
	 * 
	 * @throws QueueException
	 */
	public void open() throws QueueException;

	/**
	 * close the queue so no more new write objects
	 * 
	 * @throws QueueException
	 */
	public void close() throws QueueException;
	
	/**
	 * True until the queue is opened or initialized.
	 */
	public boolean isClosed();
	
	public void init(String name, ParamsMap params) throws ConfigurationException;

	/**
	 * Rebuilds the queue's key list from storage.
	 */
	public void reload() throws QueueException;
}
