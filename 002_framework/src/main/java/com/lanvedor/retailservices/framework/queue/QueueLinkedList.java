package com.lanvedor.retailservices.framework.queue;

import java.util.LinkedList;

/**
 * This class extends the LinkedList class and modifies the getFirst() and getLast() methods so that they
 * do not throw exceptions when they are invoked on empty lists.
 * 
 */
public class QueueLinkedList extends LinkedList {

	/**
	 * Instantiate an empty list. The return value of getLast() method will be null until it is modified by an add
	 * operation. Similarly, the return value of getFirst() method will be null until it is modified by an add
	 * operation.
	 */
	public QueueLinkedList() {
		super();
	}

	/**
	 * Get the first element in the list.
	 * 
	 * @return null if there are no elements in the list or the first element in the list.
	 */
	@Override
	public Object getFirst() {
		// LinkedList.getFirst throws NoSuchElementException on an empty list; here that becomes
		// null, so callers cannot tell an empty list from a null first element.
		try {
			return super.getFirst();
		} catch (java.util.NoSuchElementException nsE) {
			return null;
		}
	}

	/**
	 * Get the last element in the list.
	 * 
	 * @return null if there are no elements in the list or the last element in the list.
	 */
	@Override
	public Object getLast() {
		// Same rule as getFirst: empty gives null, not an exception.
		try {
			return super.getLast();
		} catch (java.util.NoSuchElementException nsE) {
			return null;
		}
	}
}
