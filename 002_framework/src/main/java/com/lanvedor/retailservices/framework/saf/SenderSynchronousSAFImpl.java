/*
 * Queue-backed store-and-forward sender: callers hand RequestBeans to store, which adds them to a
 * Queue, and a single worker thread created by start runs run, which reads each element, checks
 * its valid-transaction flag and hands it to forward. forward sends the request through the
 * Forwarder, retrying with a growing sleep until maxRetries is reached, then archives or removes
 * the element on success; run moves exhausted or invalid elements to the invalid archive and
 * unreadable ones to the bad archive. One of the two init methods must run first to fill the
 * settings, pick the Forwarder and move state from INITIAL to STOPPED. After that, start and stop
 * coordinate with the worker through the shared running, state, runningThread and monitor fields.
 */
package com.lanvedor.retailservices.framework.saf;

import com.lanvedor.retailservices.framework.GlobalParameters;
import com.lanvedor.retailservices.framework.communication.CommunicationsManager;
import com.lanvedor.retailservices.framework.communication.RequestBean;
import com.lanvedor.retailservices.framework.communication.ResponseBean;
import com.lanvedor.retailservices.framework.exception.SenderException;
import com.lanvedor.retailservices.framework.exception.ConfigurationException;
import com.lanvedor.retailservices.framework.exception.FactoryException;
import com.lanvedor.retailservices.framework.exception.QueueException;
import com.lanvedor.retailservices.framework.logging.FrameworkLogger;
import com.lanvedor.retailservices.framework.queue.BadElementException;
import com.lanvedor.retailservices.framework.queue.ElementRemovalException;
import com.lanvedor.retailservices.framework.queue.NoSuchElementException;
import com.lanvedor.retailservices.framework.queue.Queue;
import com.lanvedor.retailservices.framework.queue.QueueClosedException;
import com.lanvedor.retailservices.framework.queue.QueueElement;
import com.lanvedor.retailservices.framework.queue.QueueState;
import com.lanvedor.retailservices.framework.queue.QueueStoreException;
import com.lanvedor.retailservices.framework.valueobjects.ParamsMap;

import java.util.HashMap;

/**
 * This class is responsible for processing the messages in the queue.<br>
 * <br>
 * 
 * Messages are forwarded through the configured Forwarder.<br>
 * If successful, then message is archived and the queue pointer is moved to point at the next message in the Queue.<br>
 * 
 */
public class SenderSynchronousSAFImpl implements SAFService, Runnable {
	/**
	 * Lifecycle state shared with the worker thread: INITIAL until an init method sets STOPPED,
	 * STARTING and STARTED inside run, STOPPING in stop, STOPPED again when the worker ends, and
	 * FAILED when run finds no queue.
	 */
	protected QueueState state = QueueState.INITIAL;

	/**
	 * Only read and written through isModified and setModified; the init methods reset it to false
	 * on first initialization.
	 */
	protected boolean modified;

	protected Queue queue = null;
	
	protected Forwarder forwarder = null;

	/**
	 * Loop flag of the worker; volatile because start polls it and stop clears it from other
	 * threads.
	 */
	protected volatile boolean running = false;

	protected String serviceName = null;

	/**
	 * base interval between retries; the sleep grows with the retry count
	 */
	protected long retryInterval = 6;  //in secs until init() converts it to milliseconds

	/**
	 * maximum number of retries: a negative value means infinite, 0 or 1 means no retries
	 */
	protected int maxRetries = 3;

	/**
	 * Lock used only for the start handshake: run notifies on it once running is set or the start
	 * has failed, and start waits on it.
	 */
	protected Object monitor = new Object();

	/**
	 * Worker thread; start creates it, run records itself here, and stop clears it after the join.
	 */
	protected Thread runningThread = null;

	/**
	 * Either "key" or "request", in any case, once an init method has run; getArchiveFileName
	 * reads it.
	 */
	protected String archiveNamingStrategy = null;

	/**
	 * When false, processed elements are removed with grab instead of being archived.
	 */
	private boolean archiveProcessed = true;

	/**
	 * Optional extra check on a "success" response; null means the response state alone decides.
	 */
	private PostProcessor postProcessor = null;

	/**
	 * Pause after every element in run, in milliseconds; unlike retryInterval it is never
	 * converted from seconds.
	 */
	private long forcedDelay = 0;
	
	/**
	 * Display text; both init methods fall back to the service name.
	 */
	private String description;

	/**
	 * Initializes the service from the properties set through the setters
	 */
	public void init() throws ConfigurationException {
		try {
			// Multiplies whatever value is currently set, so a setRetryInterval value is read as
			// seconds, e.g. 6 becomes 6000 ms; each further call multiplies again.
			retryInterval = retryInterval*1000;
			
			if (description == null) {
				description = serviceName;
			}
			// Without a forwarder from setForwarder the default implementation is used.
			if (forwarder == null) {
				forwarder = new DefaultForwarderImpl();
			}
			// This path passes only the service name to the forwarder, while the map-based init
			// also passes the parameter map.
			forwarder.init(serviceName);
	        
			// Null defaults to "key"; any value other than request or key, ignoring case, stops
			// initialization.
			if (archiveNamingStrategy == null) {
            archiveNamingStrategy = "key";
        } else if (!(archiveNamingStrategy.equalsIgnoreCase("request") || archiveNamingStrategy.equalsIgnoreCase("key"))) {
            FrameworkLogger.startupLog.error("SAF Service: " + serviceName + ": Configuration parameter 'archiveNamingStrategy' can only take "
                    + "values as 'request' or 'key'.");
            throw new ConfigurationException("SAF Service: " + serviceName + ": Configuration parameter 'archiveNamingStrategy' can only take "
                    + "values as 'request' or 'key'.");
        }
			FrameworkLogger.startupLog.info("SAF Service: " + serviceName + ": archiveNamingStrategy set to: " + archiveNamingStrategy);
			FrameworkLogger.startupLog.info("SAF Service: " + serviceName + ": retryInterval set to: " + retryInterval + " milliseconds");
			FrameworkLogger.startupLog.info("SAF Service: " + serviceName + ": forcedDelay set to: " + forcedDelay + " milliseconds");
			FrameworkLogger.startupLog.info("SAF Service: " + serviceName + ": maxRetries set to: " + maxRetries);

			// Only the first initialization moves INITIAL to STOPPED; later calls keep the current
			// state.
			if (state == QueueState.INITIAL) {
				setModified(false);
				state = QueueState.STOPPED;
			}

		} catch (Exception e) {
			// Throw an exception if we cannot create a service
			throw new ConfigurationException("error initializing SAF", e);
		}
	}

	/**
	 * Initializes the service from the given configuration parameters
	 */
	public void init(String serviceName, Queue queue, ParamsMap parmsMap) throws ConfigurationException {

		FrameworkLogger.startupLog.info("Initializing SenderSynchronousSAFImpl: " + serviceName + ". Queue: " + queue);
		this.serviceName = serviceName;
		this.queue = queue;
		
		// Boolean.valueOf turns any text other than "true", ignoring case, into false; a missing
		// key keeps the current value.
		String archiveProcessedValue = parmsMap.get("archiveProcessed");
		if (null != archiveProcessedValue) {
			this.archiveProcessed = Boolean.valueOf(archiveProcessedValue);
		}

		FrameworkLogger.startupLog.info("SAF Service: " + this.serviceName + ": archiveProcessed set to: " + this.archiveProcessed);

		
        try {
            String retryIntervalValue = parmsMap.get("retryInterval");
            if (null != retryIntervalValue) {
                // Configured in seconds, e.g. "10" becomes 10000 ms; a non-numeric value falls
                // back to 6000 ms, and without the key the field keeps its current value as it is.
                this.retryInterval = Integer.parseInt(retryIntervalValue) * 1000;	//configured in secs; convert to milliseconds
            }
        } catch (Exception e) {
            this.retryInterval = 6000;	//default to 6 secs
        }


        try {
            String forcedDelayValue = parmsMap.get("forcedDelay");
            if (null != forcedDelayValue) {
                // Taken directly as milliseconds; an unparseable value resets it to 0, which
                // disables the delay.
                this.forcedDelay = Long.parseLong(forcedDelayValue);
            }
        } catch (Exception e) {
            this.forcedDelay = 0;	
        }
        
        try {
            String maxRetriesValue = parmsMap.get("maxRetries");
            if (null != maxRetriesValue) {
                // Missing or unparseable values give 3; a negative value means infinite retries in
                // checkRetryState.
                this.maxRetries = Integer.parseInt(maxRetriesValue);
            } else {
                this.maxRetries = 3;
            }
        } catch (Exception e) {
            this.maxRetries = 3;
        }
        
        String forwarderClassName = parmsMap.get("forwarderClass");

		// A missing, empty or whitespace-only class name selects the default forwarder.
		if (forwarderClassName == null || forwarderClassName.trim().length() <= 0) {
			this.forwarder = new DefaultForwarderImpl();
		} else {
			try {
				// The class needs an accessible no-arg constructor; lookup and construction errors
				// become ConfigurationException, while a class that is no Forwarder fails the cast
				// with ClassCastException, which is not caught here.
				forwarder = (Forwarder) Class.forName(forwarderClassName).newInstance();
			} catch (ClassNotFoundException e) {
				throw new ConfigurationException("Forwarder class not found: " + forwarderClassName, e);
			} catch (InstantiationException e) {
				throw new ConfigurationException("Error creating instance of Forwarder: " + forwarderClassName, e);
			} catch (IllegalAccessException e) {
				throw new ConfigurationException("Error creating instance of Forwarder: " + forwarderClassName + " for SAF Service: "
						+ serviceName, e);
			}
		}
		// The forwarder receives the whole parameter map so it can read its own keys.
		forwarder.init(this.serviceName, parmsMap);
		
		//Instantiate the optional post processor
		String postProcessorClassName = parmsMap.get("postProcessorClassName");
		// Same reflection rules as the forwarder; without a class name postProcessor keeps its
		// value, null by default.
		if (postProcessorClassName != null && postProcessorClassName.trim().length() > 0) {
			try {
				postProcessor = (PostProcessor) Class.forName(postProcessorClassName).newInstance();
			} catch (ClassNotFoundException e) {
				throw new ConfigurationException("postProcessor class not found: " + postProcessorClassName, e);
			} catch (InstantiationException e) {
				throw new ConfigurationException("Error creating instance of postProcessor: " + postProcessorClassName, e);
			} catch (IllegalAccessException e) {
				throw new ConfigurationException("Error creating instance of postProcessor: " + postProcessorClassName + " for SAF Service: "
						+ serviceName, e);
			}
		}

		// The map value replaces any value from setArchiveNamingStrategy, and a missing key gives
		// "key".
		this.archiveNamingStrategy = parmsMap.get("archiveNamingStrategy");
		if (null == this.archiveNamingStrategy) {
			this.archiveNamingStrategy = "key";
		} else if (!(this.archiveNamingStrategy.equalsIgnoreCase("request") || this.archiveNamingStrategy.equalsIgnoreCase("key"))) {
			FrameworkLogger.startupLog.error("SAF Service: " + this.serviceName + ": Configuration parameter 'archiveNamingStrategy' can only take "
					+ "values as 'request' or 'key'.");
			throw new ConfigurationException("SAF Service: " + this.serviceName + ": Configuration parameter 'archiveNamingStrategy' can only take "
					+ "values as 'request' or 'key'.");
		}

		
		// A description from the map replaces any value from setDescription.
		description = parmsMap.get("description");
		if (null == description) {
			description = serviceName;
		}
		FrameworkLogger.startupLog.info("SAF Service: " + this.serviceName + ": archiveNamingStrategy set to: " + this.archiveNamingStrategy);
		FrameworkLogger.startupLog.info("SAF Service: " + this.serviceName + ": retryInterval set to: " + retryInterval + " milliseconds");
		FrameworkLogger.startupLog.info("SAF Service: " + this.serviceName + ": forcedDelay set to: " + forcedDelay + " milliseconds");
		FrameworkLogger.startupLog.info("SAF Service: " + this.serviceName + ": maxRetries set to: " + this.maxRetries);

		// As in init(), only the first initialization leaves INITIAL.
		if (state == QueueState.INITIAL) {
			setModified(false);
			state = QueueState.STOPPED;
		}
	}

	/**
	 * 
	 * Starts this service
	 * 
	 */
	public synchronized void start() throws QueueException {
		// An old worker whose loop has ended may still be finishing; waiting up to 120 s for it
		// keeps the isAlive check below from rejecting this start.
		if (runningThread != null && !isRunning()) {
			// the thread has left its loop and is only ending: let it end
			try {
				runningThread.join(120000);
			} catch (InterruptedException e) {
				throw new QueueException(getName() + ". Thread interrupted while starting SAF Service", e);
			}
		}
		// A missing or dead thread is replaced, since a Java Thread can be started only once; a
		// live one means the service is already started.
		if (runningThread == null || !runningThread.isAlive()) {
			runningThread = new Thread(this, getName());
		} else if (runningThread.isAlive()) {
			throw new QueueException(getName() + ". SAF Service already running");
		}
		// If the queue were still closed, the worker's loop condition would end it before its
		// first read.
		getQueue().open(); //open the Queue before starting the thread that used the queue
		runningThread.start();

		// Returns only after run has set running; waits in 500 ms slices, so a notify sent before
		// the wait begins costs at most one slice.
		while (!isRunning()) {
			synchronized (monitor) {
				try {
					monitor.wait(500);
				} catch (InterruptedException e) {
					throw new QueueException(getName() + ". Thread interrupted while starting SAF Service", e);
				}
			}
		}
	}

	/**
	 * Stops this service (DO NOT CALL FROM ANY RUNNABLE)
	 * 
	 */
	public synchronized void stop() throws QueueException {
		// Only a STARTED service is stopped; any other state returns silently.
		if (state != QueueState.STARTED) {
			return;
		}
		state = QueueState.STOPPING;
		// Clearing running before closing the queue lets run treat the resulting
		// QueueClosedException as a requested stop rather than an error.
		running = false;

		getQueue().close();
		// The interrupt cuts short the retry sleep in forward and the forced delay in run.
		runningThread.interrupt();
		
		// wait for the thread to disappear

		while (runningThread.isAlive()) {
			try {
				runningThread.join(120000);
			} catch (InterruptedException e) {
				if (!isRunning())	{
					System.out.println("SAF Service: " + getName() + "thread interrupted. Service stopped");
				} 
				else {
					FrameworkLogger.queueLog.warn(formatMessage("Thread interrupted"), e);
				}
			}
		}

		// Clearing the field makes the next start create a fresh thread.
		synchronized (runningThread) {
			runningThread.interrupt();
			runningThread = null;
		}

		state = QueueState.STOPPED;
	}

	/**
	 * Only meant to be run by the thread created in {@link #start()}.
	 */
	public void run() {
		// Runs only from DESTROYED, STOPPED or FAILED; a call while STARTING or STARTED returns at
		// once, so a second worker loop does not begin.
		if ((state != QueueState.DESTROYED) && (state != QueueState.STOPPED) && (state != QueueState.FAILED)) {
			return;
		}
		state = QueueState.STARTING;

		// Without a queue the start fails: running stays false, state becomes FAILED, and the
		// waiting start is notified.
		if (queue == null) {
			QueueException e = new QueueException("Sender Store & Forward Processor queue: " + getName()
					+ ": has not been initialized. Terminating queue.");
			FrameworkLogger.queueLog.error(formatMessage("Error starting queue"), e);

			running = false;
			state = QueueState.FAILED;
			synchronized (monitor) {
				monitor.notifyAll();
			}
			return;
		}


		FrameworkLogger.queueLog.info(formatMessage("Starting Store & Forward process "));

		running = true;
		// Records the thread that actually runs the loop, even if run was called on another
		// thread.
		runningThread = Thread.currentThread();
		state = QueueState.STARTED;

		// Wakes start, which is polling isRunning.
		synchronized (monitor) {
			monitor.notifyAll();
		}

		// Ends when stop clears running or when the queue is closed by anyone.
		while (running && (!queue.isClosed())) {
			RequestBean bean = null;

			try {
				
				try {
					// forward performs its own queue.read(); this element serves the validity
					// check and the key in the log message.
					QueueElement queuedElement = queue.read();
					bean = (RequestBean) queuedElement.getObject();
					// A null payload is neither forwarded nor archived, and the loop simply reads
					// again.
					if (bean != null) {
						if (isValid(bean)) {
							try {
								// Returns normally after a success or when the service stops
								// during retries; ForwarderException means the tries are used up.
								forward();
							} catch (ForwarderException e) {
								FrameworkLogger.queueLog.error(formatMessage(bean, ". Error processing element. Retry limit exceeded. Moving element "
										+ queuedElement.getKey() + " to invalid archive."));
								archiveCurrentAsInvalid();
							}

						} else {
							// Requests flagged invalid go to the invalid archive without any send.
							archiveCurrentAsInvalid();
						}
					}
				} catch (BadElementException e) {
					// Moving the unreadable element out lets the next read reach the following
					// element.
					handleBadElement(e);
				}
			} catch (QueueClosedException e) {
				// With running false, stop closed the queue; the loop condition then ends the
				// loop.
				if (!running) {
					// Queue closed due to service being stopped on request. No error.

					System.out.println("SAFService: " + getName() + ": Queue closed - service stop requested.");
				} else {
					// Queue closed due to error condition

					FrameworkLogger.queueLog.error(formatMessage("Queue closed."), e);
				}
			} catch (Exception e) {
				// Any other failure is logged and the loop carries on with the next read; bean
				// decides whether request details appear in the log.
				if (bean != null) {
					FrameworkLogger.queueLog.error(formatMessage(bean, "Exception while processing queue."), e);
				} else {
					FrameworkLogger.queueLog.error(formatMessage("Exception while processing queue."), e);
				}
			}
			//Optional delay between elements; zero or a negative value disables it
			if (forcedDelay > 0) {
				try {
					Thread.sleep(forcedDelay);
				} catch (InterruptedException e) {
				// An interrupt during the delay usually comes from stop; the loop condition then
				// decides whether to go on.
				if (!isRunning())	{
					System.out.println("SAF Service: " + getName() + "Thread interrupted while sleeping to enforce delay. Service stopped");
				} 
				else {
					FrameworkLogger.queueLog.warn(formatMessage("Thread interrupted while sleeping to enforce delay."), e);
				}
			}

			}

		}

		// the thread ends here, also when the queue was closed under it: start may run a new one
		running = false;
		// STOPPED lets a later start run the loop again; the notify wakes any start still waiting.
		state = QueueState.STOPPED;
		synchronized (monitor) {
			monitor.notifyAll();
		}

		FrameworkLogger.queueLog.info(formatMessage("service stopped"));

	}

	/**
	 * Delegates to the queue, which moves its current element to the invalid archive.
	 */
	protected void archiveCurrentAsInvalid() throws QueueClosedException, NoSuchElementException, QueueStoreException, QueueException,
			ElementRemovalException {
		getQueue().archiveCurrentAsInvalid();
	}

	/**
	 * Logs, then moves the current element to the bad archive; a queue error while archiving
	 * propagates to run's generic catch.
	 */
	protected void handleBadElement(BadElementException e) throws QueueException {
		FrameworkLogger.queueLog.error(formatMessage("Error reading from queue, moving the current element to invalid archive"), e);
		archiveCurrentAsBad();
	}

	protected void archiveCurrentAsBad() throws QueueClosedException, NoSuchElementException, QueueStoreException, QueueException,
			ElementRemovalException {
		getQueue().archiveCurrentAsBad();
	}

	/**
	 * Only an explicit Boolean false under "valid-transaction" marks the request invalid; a null
	 * map or missing key counts as valid, and a non-Boolean value throws ClassCastException, which
	 * run logs.
	 */
	protected boolean isValid(RequestBean bean) {
		HashMap parmsMap = bean.getParmsMap();
		boolean result = true;
		if (null != parmsMap) {
			Boolean valid = (Boolean) parmsMap.get("valid-transaction");
			if (null != valid) {
				result = valid.booleanValue();
			}
		}
		return result;
	}

	/**
	 * Forwards messages to the forwarding agent
	 * 
	 * @throws ForwarderException
	 * 
	 * @see #run()
	 */
	protected final ResponseBean forward() throws FactoryException, QueueException, ForwarderException  {
		// Set when a failed try should be followed by a sleep and another send of the same
		// element.
		boolean retry = false;
		ResponseBean bean = null;
		// Mirrors the element's count after its increment; zero only before the first send, which
		// lets the first pass into the loop.
		int retryCount = 0;
		QueueElement element = null;
		// After a success, retry is false and the count is at least 1, so the loop ends after one
		// element.
		while (isRunning() && //check that service is still running and not stopped
				(retry || (retryCount == 0)) && //retry requested or this is the first entrance 
				queue.hasMore()
			) {
			if (retry) { //sleep before retrying the current element
				try {
					// Linear backoff: with retryInterval 6000 and count 2 the sleep is 12000 ms;
					// count 700 would give 4,200,000 ms, capped to 3,600,000.
					long sleepMillis = retryInterval * retryCount;
					if (sleepMillis > 60 * 60 * 1000) {
						sleepMillis = 60 * 60 * 1000; // Max of 1 hour
					}
					FrameworkLogger.queueLog.debug(formatMessage("Going to sleep for " + sleepMillis + " ms before retrying. Current try count is: "
							+ retryCount));
					Thread.sleep(sleepMillis);

				} catch (InterruptedException e) {
					// After an interrupt, the loop condition checks isRunning before another try.
					if (!isRunning())
						System.out.println(formatMessage("thread interrupted. Service stopped"));
					else {
						FrameworkLogger.queueLog.info(formatMessage("S&F Thread interrupted."));
					}
				}
				// Reset so that only a new failure causes another sleep.
				retry = false;
			}

			if (element == null) { // read once: a retry keeps the element and its retry count
				element = queue.read();
			}
			RequestBean request = (RequestBean) element.getObject();
            // Each try gets a new uid and start timestamp, so retries of one element log with
            // different uids.
            request.setUid(GlobalParameters.getNewUid());
            request.setStartTimestamp(System.currentTimeMillis());
			FrameworkLogger.queueLog.debug(formatMessage(request, "Sending request: " + element.getKey()));

			try {
				// Incremented before the send, so the count includes the current try.
				element.increRetryCount();  //increase before re-using
				retryCount = element.getRetryCount();
				bean = forwarder.forward(request); //send request to remote system 
			} catch (Exception e) {  //the forwarder failed, e.g. the remote system is unreachable
				// RETRY_NOW loops back to sleep and resend the same element; ALL_RETRIES_FAILED
				// throws, and run then archives the element as invalid. With RETRY_LATER, retry
				// stays false and the loop ends because the count is above zero, leaving the
				// element in the queue.
				RetryState state = checkRetryState(element, retryCount);
				retry = RetryState.RETRY_NOW.equals(state);
				if (RetryState.RETRY_NOW.equals(state) || RetryState.RETRY_LATER.equals(state) ) {
					FrameworkLogger.queueLog.error(formatMessage(request, "queue for retry: " + element.getKey() + "; retry count=" + retryCount), e);
					continue;
				} else if (RetryState.ALL_RETRIES_FAILED.equals(state)) {
					throw new ForwarderException(formatMessage(request, "retry limit exceeded, copy to invalid: " + element.getKey() + "; retry count=" + retryCount), e); 

				}						
			}
			
			// A null response, a non-success state or a post-processor veto goes through the same
			// retry decision as a thrown exception.
			if (!isSuccessfulResponse(request, bean)) {
					//a response was returned but it is unsuccessful
					RetryState state = checkRetryState(element, retryCount);
					retry = RetryState.RETRY_NOW.equals(state);
					
				  
					if (RetryState.RETRY_NOW.equals(state) || RetryState.RETRY_LATER.equals(state)) {
						if (bean != null) {
							FrameworkLogger.queueLog.error(formatMessage(request,
									": " + bean.getResponseState() + "/" + bean.getResponseDesc() + " - request=" + element.getKey() + "; retry count=" + retryCount));
						} else {
							FrameworkLogger.queueLog.error("No response received - request=" + element.getKey() + "; retry count="
									+ retryCount);
						}
		
					} else if (RetryState.ALL_RETRIES_FAILED.equals(state)) {
						// run catches this and moves the element to the invalid archive.
						throw new ForwarderException("SAFService: "
								+ getName()
								+ " ["+request.getUid()+"]"
								+ " requestName: "
								+ request.getRequestName()
								+ ", RequestID: "
								+ request.getRequest_id()
								+ ", Register Number : "
								+ request.getRegisterNumber()
								+ ", Store Number : "
								+ request.getStoreNumber()
								+ ". Error processing element: "
								+ element.getKey()
								+ ". Retry limit exceeded. Current try count: " + retryCount);
					}
			
			} else {
				//Save the processed transaction to an archive file
				archiveCurrent(element);
			}
		}

		// Last response received, null when no send returned one; run ignores the value.
		return bean;
	}

	/**
	 * Archives current (i.e. last-read-but-not-removed) element in the archive queue, or removes it when archival is off.
	 */
	protected void archiveCurrent(QueueElement element) throws QueueClosedException, QueueException {
		// Archive name comes from getArchiveFileName.
		if (isArchivalOn()) {
			String archiveFileName = getArchiveFileName(element);
			getQueue().archiveCurrent(archiveFileName);
		} else {
			getQueue().grab();
		}
	}

	/**
	 * 
	 * Decides whether a failed forward of the element is retried.
	 * 
	 * @param element
	 *            the element that failed
	 * @param retryCount
	 *            the number of tries made so far
	 * @return the retry state
	 * @throws QueueException
	 */
	protected RetryState checkRetryState(QueueElement element, int retryCount) throws QueueException {
		// Negative maxRetries retries forever. With maxRetries 3, counts 1 and 2 give RETRY_NOW
		// and count 3 gives ALL_RETRIES_FAILED, so a fresh element gets three tries; 0 or 1 fails
		// after the first try.
		if (maxRetries < 0) {
			return RetryState.RETRY_NOW; //Infinite retries
		}
		
		//the retry count is managed by the QueueElement
		if (retryCount < maxRetries) {
			return RetryState.RETRY_NOW;
		} else {
			return RetryState.ALL_RETRIES_FAILED;
		}
	}

	/**
	 * Sends the queued element to where ever we need to send it.
	 * 
	 * @param element
	 *            the queued element holding the request
	 * @throws FactoryException
	 * @throws SenderException
	 */
	protected ResponseBean sendRequest(QueueElement element) throws FactoryException, SenderException, QueueException {
		// Looks up a Sender for the request through the CommunicationsManager singleton and sends
		// it.
		RequestBean request = (RequestBean) element.getObject();
		return CommunicationsManager.getInstance().getSender(request).send();
	}

	/**
	 * Determines if a forwarded request has executed successfully
	 * 
	 * @return true if the forwarding is successful, false otherwise
	 */
	protected boolean isSuccessfulResponse(RequestBean request, ResponseBean response) {
		// Compared exactly and case-sensitively with "success"; the post-processor is consulted
		// only on success and can turn it into a failure.
		boolean result = (response != null && response.getResponseState().equals("success"));
		if (result && postProcessor != null) {
			result = postProcessor.process(request, response);
		}
		return result;
	}


	/**
	 * Queues the request so that the main thread can forward it to the remote system
	 * 
	 */
	public void store(Object obj) throws QueueException {

		// Class names are compared exactly, so a subclass of RequestBean is rejected as well as
		// null.
		if (obj == null) {
			throw new QueueException("[" + getName() + "] Queued object was null.");
		} else if (!obj.getClass().getName().equals(RequestBean.class.getName())) {
			FrameworkLogger.queueLog.error(formatMessage("Queued object was a " + obj.getClass().getName()
					+ "; it must be a valid RequestBean"));
			throw new QueueException(formatMessage("Queued object was a " + obj.getClass().getName()
					+ "; it must be a valid RequestBean"));
		}

		RequestBean bean = (RequestBean) obj;
		try {
			// Any add failure is logged and rethrown as QueueException carrying the cause.
			queue.add(bean);

			FrameworkLogger.queueLog.info(formatMessage(bean, "Request added to queue."));
		} catch (Exception e) {
			FrameworkLogger.queueLog.error(formatMessage(bean, "Problem encountered while adding request to Store & Forward queue: " + getName()), e);
			throw new QueueException("Problem encountered while adding request to Store & Forward queue: " + getName(), e);
		}
	}

	protected String getArchiveFileName(QueueElement element) {
		String key = element.getKey();
		RequestBean request = (RequestBean) element.getObject();
		String fileName = key;
		// E.g. key "k1" and request id "R7": the "request" strategy gives "R7"; "key", or a null
		// request id, gives "k1".
		if ((request.getRequest_id() != null) && this.archiveNamingStrategy.equalsIgnoreCase("request")) {
			fileName = request.getRequest_id();
		}

		return fileName;
	}

	protected String getQueueName() {
		return queue.getName();
	}

	/**
	 * @return the modified
	 */
	public boolean isModified() {
		return modified;
	}

	/**
	 * @param modified
	 *            the modified to set
	 */
	public void setModified(boolean modified) {
		this.modified = modified;
	}

	/**
	 * @return the name of this processor
	 */
	public String getName() {
		return serviceName;
	}

	public Queue getQueue() {
		return queue;
	}

	public boolean isRunning() {
		return running;
	}

	private String formatMessage(RequestBean bean, String message) {
		try {
			// Produces "(uid) [service:requestName] message"; if building it fails, e.g. on a null
			// bean, the plain message is returned so logging does not throw.
			return "(" + bean.getUid() + ") " +
					"[" + getName() + ":" + bean.getRequestName() + "] " + message;
		} catch (Exception e) {
			return message;
		}
	}

	private String formatMessage(String message) {
		try {
			// Produces "[service] message".
			return "[" + getName() + "] " + message;
		} catch (Exception e) {
			return message;
		}
	}

	/**
	 * Fixed set of constants compared with equals, which without an override is identity; the
	 * private constructor keeps creation within this class's code.
	 */
	protected static final class RetryState {

		public static final RetryState RETRY_NOW = new RetryState(0);
		public static final RetryState RETRY_LATER = new RetryState(1);
		public static final RetryState ALL_RETRIES_FAILED = new RetryState(2);

		/**
		 * Numeric code 0, 1 or 2, exposed through getState.
		 */
		private int state = 0;

		private RetryState(int state) {
			this.state = state;
		}
		public int getState() {
			return state;
		}

	}

	public Forwarder getForwarder() {
		return forwarder;
	}

	/**
	 * Read by archiveCurrent to choose between archiving and grab.
	 */
	public boolean isArchivalOn() {
		return this.archiveProcessed;
	}

	public String getDescription() {
		return description;
	}

	public void setQueue(Queue queue) {
		this.queue = queue;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	/**
	 * Read as seconds when init() follows, since it multiplies by 1000.
	 */
	public void setRetryInterval(long retryInterval) {
		this.retryInterval = retryInterval;
	}

	/**
	 * Negative means infinite retries; 0 or 1 means a single try.
	 */
	public void setMaxRetries(int maxRetries) {
		this.maxRetries = maxRetries;
	}

	/**
	 * Validated only by the init methods; a value set after them is not checked.
	 */
	public void setArchiveNamingStrategy(String archiveNamingStrategy) {
		this.archiveNamingStrategy = archiveNamingStrategy;
	}

	public void setArchiveProcessed(boolean archiveProcessed) {
		this.archiveProcessed = archiveProcessed;
	}

	/**
	 * Milliseconds; zero or negative disables the delay.
	 */
	public void setForcedDelay(long forcedDelay) {
		this.forcedDelay = forcedDelay;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Set before init() to replace the default; init(String, Queue, ParamsMap) always replaces it.
	 */
	public void setForwarder(Forwarder forwarder) {
		this.forwarder = forwarder;
	}

	public QueueState getState() {
		return state;
	}

	/**
	 * No checks: run, start and stop make decisions from this state.
	 */
	public void setState(QueueState state) {
		this.state = state;
	}

	public Thread getRunningThread() {
		return runningThread;
	}

	/**
	 * start, run and stop all read and replace this field.
	 */
	public void setRunningThread(Thread runningThread) {
		this.runningThread = runningThread;
	}

	public String getServiceName() {
		return serviceName;
	}
	
}
