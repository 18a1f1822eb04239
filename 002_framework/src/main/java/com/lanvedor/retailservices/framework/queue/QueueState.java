package com.lanvedor.retailservices.framework.queue;

import com.lanvedor.retailservices.framework.valueobjects.BaseEnum;

/**
 * Valid states for an underlying implementation of a queue.
 * 
 */
public final class QueueState extends BaseEnum {

    private static final long serialVersionUID = -5809083350104731889L;
    /**
     * INITIAL (-1) is left only by the first GenericSAFImpl.init, which moves it to STOPPED; start
     * and stop then cycle through STARTING, STARTED, STOPPING and back to STOPPED.
     */
    public static final QueueState INITIAL = new QueueState(-1, "Initial");
    public static final QueueState STOPPED = new QueueState(0, "Stopped");
    public static final QueueState STOPPING = new QueueState(1, "Stopping");
    public static final QueueState STARTING = new QueueState(2, "Starting");
    public static final QueueState STARTED = new QueueState(3, "Started");
    public static final QueueState FAILED = new QueueState(4, "Failed");
    public static final QueueState DESTROYED = new QueueState(5, "Destroyed");

    /*
     * (non-Javadoc)
     *
     * @see com.lanvedor.retailservices.framework.valueobjects.BaseEnum#getTypeName()
     */
    @Override
    public String getTypeName() {
        return "QueueState";
    }

    /**
     * Creates an instance of <code>QueueState</code>.
     */
    public QueueState() {
    }

    /**
     * Creates an instance of this object with the given value and label
     * 
     * @param val
     *            Value of this object
     * @param label
     *            Internal string text for this object
     */
    protected QueueState(int val, String label) {
        super(val, label);
    }
}
