package com.lanvedor.retailservices.framework.saf;

import com.lanvedor.retailservices.framework.exception.ConfigurationException;
import com.lanvedor.retailservices.framework.exception.FactoryException;
import com.lanvedor.retailservices.framework.exception.QueueException;
import com.lanvedor.retailservices.framework.logging.FrameworkLogger;
import com.lanvedor.retailservices.framework.queue.BadElementException;
import com.lanvedor.retailservices.framework.queue.ElementRemovalException;
import com.lanvedor.retailservices.framework.queue.InvalidElementException;
import com.lanvedor.retailservices.framework.queue.NoSuchElementException;
import com.lanvedor.retailservices.framework.queue.Queue;
import com.lanvedor.retailservices.framework.queue.QueueClosedException;
import com.lanvedor.retailservices.framework.queue.QueueElement;
import com.lanvedor.retailservices.framework.queue.QueueState;
import com.lanvedor.retailservices.framework.queue.QueueStoreException;
import com.lanvedor.retailservices.framework.valueobjects.ParamsMap;

/**
 * This is the default implementation of the SAFService.
 * 
 */
public class GenericSAFImpl implements SAFService, Runnable {

  /**
   * Moves INITIAL to STOPPED in init, then STARTING and STARTED in run, STOPPING in stop, and back
   * to STOPPED when the worker ends.
   */
  protected QueueState state = QueueState.INITIAL;
  protected boolean modified;
  protected Queue queue = null;
  protected QueueElementHandler elementHandler = null;
  protected volatile boolean running = false;
  protected String serviceName = null;
  /**
   * Milliseconds; the configured retryInterval is in seconds and converted in init.
   */
  protected long retryInterval = 6000;
  protected int maxRetries = 3;
  protected Object monitor = new Object();
  protected Thread runningThread = null;
  private boolean archiveProcessed = true;
  private long forcedDelay = 0l;
  private String description;

  /**
   * Initializes the service with its name, queue and configuration parameters.
   */
  public void init(String serviceName, Queue queue, ParamsMap params) throws ConfigurationException {
    FrameworkLogger.startupLog.info("Initializing SenderSynchronousSAFImpl: " + serviceName + ". " + "Queue: " + queue);

    // Initialize queue parameters
    this.serviceName = serviceName;
    this.queue = queue;

    String archiveProcessedValue = params.get("archiveProcessed");
    if (archiveProcessedValue == null) {
      archiveProcessed = true;
    } else {
      // Anything other than "true", ignoring case, gives false and turns archiving off.
      archiveProcessed = Boolean.valueOf(archiveProcessedValue);
    }
    FrameworkLogger.startupLog.info("SAF Service: " + this.serviceName + ": archiveProcessed set to: " + archiveProcessed);

    try {
      String retryIntervalValue = params.get("retryInterval");
      if (retryIntervalValue != null) {
        // Seconds to milliseconds, e.g. "10" becomes 10000; a non-numeric value falls back to
        // 6000.
        retryInterval = Integer.parseInt(retryIntervalValue) * 1000;
      }
    } catch (Exception e) {
      retryInterval = 6000;
    }
    FrameworkLogger.startupLog.info("SAF Service: " + this.serviceName + ": retryInterval set to: " + retryInterval + " milliseconds");

    try {
      String forcedDelayValue = params.get("forcedDelay");
      if (forcedDelayValue != null) {
        // Taken as milliseconds, unlike retryInterval.
        forcedDelay = Long.parseLong(forcedDelayValue);
      }
    } catch (Exception e) {
      forcedDelay = 0l;
    }
    FrameworkLogger.startupLog.info("SAF Service: " + this.serviceName + ": forcedDelay set to: " + forcedDelay + " milliseconds");

    try {
      String maxRetriesValue = params.get("maxRetries");
      if (maxRetriesValue != null) {
        // A negative value retries without limit; 0 or 1 allows a single attempt (see
        // handleRetry).
        maxRetries = Integer.parseInt(maxRetriesValue);
      } else {
        maxRetries = 3;
      }
    } catch (Exception e) {
      maxRetries = 3;
    }
    FrameworkLogger.startupLog.info("SAF Service: " + this.serviceName + ": maxRetries set to: " + maxRetries);

    // Only the first init changes the state; a re-init leaves the current state untouched.
    if (state == QueueState.INITIAL) {
      setModified(false);
      state = QueueState.STOPPED;
      FrameworkLogger.startupLog.info("SAF Service: " + this.serviceName + ": State set to: " + state);
    }

    // Instantiate the forwarding handler for this queue
    String className = params.get("handlerClassName");
    // A handler is mandatory; a missing or blank class name fails init.
    if ((className != null) && !className.trim().equals("")) {
      try {
        // The handler class needs an accessible no-argument constructor.
        elementHandler = (QueueElementHandler) Class.forName(className).newInstance();

      } catch (ClassNotFoundException e) {
        throw new ConfigurationException("Handler class not found: " + className + " for SAF Service: " + serviceName, e);
      } catch (InstantiationException e) {
        throw new ConfigurationException("Error creating instance of Handler: " + className + " for SAF Service: " + serviceName, e);
      } catch (IllegalAccessException e) {
        throw new ConfigurationException("Error creating instance of Handler: " + className + " for SAF Service: " + serviceName, e);
      }

      // Initialize the forwarding handler
      elementHandler.init(this.serviceName, params);

      // Read and set description
      description = params.get("description");
      if (description == null) {
        FrameworkLogger.startupLog.warn("SAF Service: " + this.serviceName + ": 'description' not provided. Will use the serviceName this time.");
        description = serviceName;
      }

    } else {
      throw new ConfigurationException("SAF Service: " + this.serviceName + ": Configuration parameter 'handlerClassName' must be specified.");
    }
  }

  public synchronized void start() throws QueueException {

    // The old worker has left its loop but may still be running; waiting up to 120 s lets the
    // isAlive check below see it finished.
    if (runningThread != null && !isRunning()) {
      // the thread has left its loop and is only ending: let it end
      try {
        runningThread.join(120000);
      } catch (InterruptedException e) {
        throw new QueueException(getName() + ". Thread interrupted while starting SAF Service", e);
      }
    }
    if (runningThread == null || !runningThread.isAlive()) {
      runningThread = new Thread(this, getName());

    } else if (runningThread.isAlive()) {
      // Do not attempt to start a thread if it's already been set to run
      throw new QueueException(getName() + ". SAF Service already running");
    }
    // Opened before the thread starts, because run leaves its loop at once on a closed queue.
    getQueue().open(); //open the Queue before starting the thread that used the queue
    runningThread.start();

    // Wait for it to actually start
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
   * Marks the queue as stopped, and stops all its running threads.
   */
  public void stop() throws QueueException {
    // Only a STARTED service is stopped; in any other state this returns quietly.
    if (state != QueueState.STARTED) {
      return;
    }

    state = QueueState.STOPPING;

    // Cleared before closing the queue so the worker treats the resulting QueueClosedException as
    // a requested stop and does not log it as an error.
    running = false;

    // wake up the thread waiting for an element or before a retry
    getQueue().close();
    // Interrupting wakes the worker from a retry back-off or forced-delay sleep.
    runningThread.interrupt();

    // Keeps waiting, 120 s per join, until the worker has actually ended.
    while (runningThread.isAlive()) {
      try {
        runningThread.join(1000 * 120);
      } catch (InterruptedException e) {
        System.out.println("SAF Service: " + getName() + ": thread interrupted while trying to stop service.");
      }
    }

    synchronized (runningThread) {
      runningThread.interrupt();
      runningThread = null;
    }

    state = QueueState.STOPPED;
  }

  /**
   * The main queue processing method.  This loops infinitely, as long as there're
   * elements in the queue.  Invokes the <code>forward()</code> method for processing
   * each element.
   */
  public void run() {
    // Verify that the queue is not in a disallowed state before it is
    // started.
    if ((state != QueueState.DESTROYED) && (state != QueueState.STOPPED) && (state != QueueState.FAILED)) {
      return;
    }

    // Only reached from STOPPED, FAILED or DESTROYED; any other state returns above without
    // touching running.
    state = QueueState.STARTING;
    if (queue == null) {
      error("Error starting queue", new QueueException("Sender Store & Forward Processor queue: " + getName() +
              ": has not been initialized. Terminating queue."));

      running = false;
      state = QueueState.FAILED;

      // Wakes start(), which is polling isRunning; running stays false here.
      synchronized (monitor) {
        monitor.notifyAll();
      }
      return;
    }
    info("Starting Store & Forward process.");

    // Set before notifying so start() sees the service running when it wakes.
    running = true;
    runningThread = Thread.currentThread();
    state = QueueState.STARTED;
    synchronized (monitor) {
      monitor.notifyAll();
    }

    // Main queue processing loop
    while (running && !queue.isClosed()) {

      Object request = null;
      try {
        QueueElement currentElement = null;
        try {
          // The element stays queued until archiveCurrent, archiveCurrentAsInvalid or
          // archiveCurrentAsBad removes it; forward() reads the head again and relies on getting
          // this same element.
          currentElement = queue.read();
          request = currentElement.getObject();
          // A null payload is neither forwarded nor archived.
          if (request != null) {
            try {
              // Validate request before forwarding
              elementHandler.validateRequest(request);

              try {
                // Process the element, and archive it once delivered
                if (forward()) {
                  archiveCurrent(currentElement);
                }

              } catch (ForwarderException e) {
                // After the max number of retries, assume request specific errors and move to invalid list.
                error(request, ". Error processing element. Retry limit exceeded. Moving element " + currentElement.getKey() + " to invalid archive.", e);

                // Retries are exhausted, so the element is treated as permanently failing and
                // moved aside so later elements can proceed.
                archiveCurrentAsInvalid();

              }
            } catch (InvalidElementException e) {
              archiveCurrentAsInvalid();
            }
          }
        } catch (BadElementException e) {
          // The element could not be rebuilt from storage; it is moved to the bad archive.
          handleBadElement(e);
        }

      } catch (QueueClosedException e) {
        // This method has been called on a closed queue.
        if (!running) { // We are closing the queue anyway, don't log this
          // exception.
          System.out.println("SAFService: " + getName() + ": Queue closed - service stop requested.");
        } else {
          error("Queue closed.", e);
        }

      } catch (Exception e) {
        // Any other failure leaves the element in the queue, so the next pass tries it again.
        if (request != null) {
          error(request, "Exception while processing queue.", e);
        } else {
          error("Exception while processing queue.", e);
        }
      }

      // Applied after every pass, failed ones included, so it throttles retries of a stuck element
      // as well.
      if (forcedDelay > 0) {
        try {
          Thread.sleep(forcedDelay);
        } catch (InterruptedException e) {
          if (!isRunning()) {
            System.out.println("SAF Service: " + getName() + ": Thread interrupted while sleeping to enforce delay. Servivce stopped.");
          } else {
            warn("Thread interrupted while sleeping to enforce delay.", e);
          }
        }
      }
    }

    // the thread ends here, also when the queue was closed under it: start may run a new one
    running = false;
    state = QueueState.STOPPED;
    // Wakes any caller waiting on the monitor now that running is false.
    synchronized (monitor) {
      monitor.notifyAll();
    }

    info("SAF Service stopped");
  }

  protected void archiveCurrentAsInvalid() throws QueueClosedException, NoSuchElementException, QueueStoreException, QueueException, ElementRemovalException {
    // Mark this element as invalid
    getQueue().archiveCurrentAsInvalid();
  }

  protected void handleBadElement(BadElementException e) throws QueueException {
    error("Error reading from queue: " + getQueueName() + ". Moving the current element to invalidArchive location.", e);

    // Move bad element to invalidArchive location
    archiveCurrentAsBad();
  }

  protected void archiveCurrentAsBad() throws QueueClosedException, NoSuchElementException, QueueStoreException, QueueException, ElementRemovalException {
    // Mark the corrupt element as bad
    getQueue().archiveCurrentAsBad();
  }

  /**
   * This is the main queue forwarding method. This method is invoked to carry out any processing or re-submission of
   * messages once they reach the head of queue, with the result indicating the success of the forwarding.
   *
   * @return true once the element is delivered; false when the service stopped before
   * @throws ForwarderException
   *             if the request cannot even be forwarded; indicates a "permanent" queue forwarding error (invalid for
   *             retry)
   * @throws FactoryException
   *             A "transient" error in instantiating the queue processing services
   * @throws QueueException
   *             Any transient error during saf processing.
   */
  protected final boolean forward() throws FactoryException, QueueException, ForwarderException {
    boolean retry = false;
    boolean delivered = false;
    int tryCount = 0;

    // The first pass runs with tryCount 0; later passes run only when a failure asked for a retry,
    // and all stop once the service stops or the queue is empty.
    while (isRunning() && (retry || (tryCount == 0)) && queue.hasMore()) {
      if (retry) {
        // Back off for retryInterval * tryCount before retrying, capped at one hour
        try {
          // Back-off grows linearly: with 6000 ms it waits 6 s, 12 s, 18 s, and reaches the
          // one-hour cap at tryCount 600.
          long sleepMillis = retryInterval * tryCount;
          if (sleepMillis > 3600000l) {
            sleepMillis = 3600000l;
          }
          debug("Going to sleep for " + sleepMillis + " ms before retrying. " + "Current try count is: " + tryCount);
          Thread.sleep(sleepMillis);
        } catch (InterruptedException e) {
          if (!isRunning()) {
            System.out.println("SAF Service: " + getName() + ": thread interrupted. Servivce stopped.");
          } else {
            error("Thread interrupted.", e);
          }
        }
        retry = false;
      }
      tryCount++;

      // Read again on every attempt so each retry sends the current head element.
      QueueElement element = queue.read();
      Object object = element.getObject();

      // Process current message in queue
      info(object, "Sending request. Element: " + element.getKey());
      boolean result;
      try {
        result = elementHandler.forward(object);
      } catch (Exception e) {

        // A thrown exception and a false result are treated alike: retry while allowed, otherwise
        // ForwarderException.
        retry = handleRetry(element, tryCount);
        if (retry) {
          // Log only the first and every 100th failure
          if ((tryCount == 1) || ((tryCount % 100) == 0)) {
            error(object, "Error processing element: " + element.getKey() + ". Will keep retrying until retry limit is reached. Current try count: " + tryCount, e);
          }
          continue;
        } else {
          throw new ForwarderException("SAFService: " + getName() + ", request: " + object + ". Error processing element: " + element.getKey() +
                  ". Retry limit exceeded. Current try count: " + tryCount, e);
        }
      }

      if (!result) {
        retry = handleRetry(element, tryCount);
        if (retry) {
          // Log only the first and every 100th failure
          if ((tryCount == 1) || ((tryCount % 100) == 0)) {
            error(object, "Response-State = " + result + ". Error processing element: " + element.getKey() + ". Will keep retrying until retry limit is reached. Current try count: " +
                    tryCount);
          }
          continue;
        } else {
          throw new ForwarderException("SAFService: " + getName() + ", request: " + object + ". Error processing element: " + element.getKey() +
                  ". Retry limit exceeded. Current try count: " + tryCount);
        }
      }
      // With retry false and tryCount above 0, the loop ends after this pass.
      delivered = true;
    }
    return delivered;
  }

  /**
   * This is the local archival of current records. If archive is 'on' keep a copy and remove from queue; otherwise
   * just remove from queue.
   *
   * @param element
   *            The element that was processed
   * @throws QueueClosedException
   *             If the queue has been closed
   * @throws QueueException
   *             Any problem archiving or removing the element
   */
  protected void archiveCurrent(QueueElement element) throws QueueClosedException, QueueException {
    // With archiving on, a copy is kept under the handler's archive name before removal; otherwise
    // the element is removed without a copy.
    if (isArchivalOn()) {
      // Get the archive key
      String archiveFileName = elementHandler.getArchiveFileName(element);

      // Mark this element as processed
      getQueue().archiveCurrent(archiveFileName);
    } else {
      // Remove the element from the queue
      getQueue().grab();
    }
  }

  /**
   * Determines if this is a retriable message or not. Return true if the maxRetries is negative. Return true if the
   * maxRetries have not been reached yet.
   */
  protected boolean handleRetry(QueueElement element, int tryCount) throws QueueException {
    // With maxRetries 3, tries 1 and 2 return true and try 3 returns false, so three attempts in
    // all.
    if (maxRetries < 0) {
      return true;
    } else {
      return tryCount < maxRetries;
    }
  }

  /**
   * This method is an easy way to add entries to the queue, using the queue which was previously created.
   *
   * @param data
   *            The object that needs to be added to the queue
   * @throws QueueException
   *             This comprises of serious errors adding to the queue.
   */
  public void store(Object data) throws QueueException {
    // Null is rejected before validation; exceptions from validateRequest propagate as thrown and
    // are not wrapped below.
    if (data == null) {
      throw new QueueException("SAFService: " + getName() + ". Queued object was null.");
    }

    // Validate request before queing
    elementHandler.validateRequest(data);

    try {
      queue.add(data);
      FrameworkLogger.queueLog.info("SAFService: " + getName() + ", request: " + ". Request added to queue " + getQueueName());
    } catch (Exception e) {
      FrameworkLogger.queueLog.error("SAFService: " + getName() + ", request: " + ". Problem encountered while adding request to Store & Forward queue: " + getName(), e);
      throw new QueueException("SAFService: " + getName() + ", request: " + data + ". Problem encountered while adding request to Store & Forward queue: " + getName(), e);
    }
  }

  /** A friendly wrapper for logging the queue name. */
  protected String getQueueName() {
    return queue.getName();
  }

  public boolean isModified() {
    return modified;
  }

  public void setModified(boolean modified) {
    this.modified = modified;
  }

  /*
   * (non-Javadoc)
   *
   * @see com.lanvedor.retailservices.framework.saf.SAFService#getName()
   */
  public String getName() {
    return serviceName;
  }

  /*
   * (non-Javadoc)
   *
   * @see com.lanvedor.retailservices.framework.saf.SAFService#getQueue()
   */
  public Queue getQueue() {
    return queue;
  }

  /*
   * (non-Javadoc)
   *
   * @see com.lanvedor.retailservices.framework.saf.SAFService#isRunning()
   */
  public boolean isRunning() {
    return running;
  }

  /**
   * The logging helpers catch any exception from the logger and print it instead, so a logging
   * failure does not reach the worker loop.
   */
  private void error(Object request, String message, Exception e) {
    try {
      FrameworkLogger.queueLog.error("SAFService: " + getName() + ", request: " + request + ". " + message, e);
    } catch (Exception ex) {
      e.printStackTrace();
      ex.printStackTrace();
    }
  }

  private void error(Object request, String message) {
    try {
      FrameworkLogger.queueLog.error("SAFService: " + getName() + ", request: " + request + ". " + message);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void info(Object request, String message) {
    try {
      FrameworkLogger.queueLog.info("SAFService: " + getName() + ", request: " + request + ". " + message);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void warn(String message, Exception e) {
    try {
      FrameworkLogger.queueLog.warn("SAFService: " + getName() + ": " + message, e);
    } catch (Exception ex) {
      e.printStackTrace();
      ex.printStackTrace();
    }
  }

  private void error(String message, Exception e) {
    try {
      FrameworkLogger.queueLog.error("SAFService: " + getName() + ": " + message, e);
    } catch (Exception ex) {
      e.printStackTrace();
      ex.printStackTrace();
    }
  }

  private void info(String message) {
    try {
      FrameworkLogger.queueLog.info("SAFService: " + getName() + ": " + message);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void debug(String message) {
    try {
      if (FrameworkLogger.queueLog.isDebugEnabled()) {
        FrameworkLogger.queueLog.debug("SAFService: " + getName() + ": " + message);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public boolean isArchivalOn() {
    return archiveProcessed;
  }

  public String getDescription() {
    return description;
  }
}
