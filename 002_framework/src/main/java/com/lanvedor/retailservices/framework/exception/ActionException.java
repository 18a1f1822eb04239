/*
 * Checked exception with no state of its own; each constructor forwards to FrameworkException,
 * which builds the message, links any cause and reports the instance to observers, and which takes
 * generatedId without storing it.
 */
package com.lanvedor.retailservices.framework.exception;

public class ActionException extends FrameworkException {
    private static final long serialVersionUID = 3462116156872189561L;

    public ActionException() {
        super();

    }

    public ActionException(String message) {
        super(message);

    }

    public ActionException(String message, int generatedId) {
        super(message, generatedId);
    }

    public ActionException(Throwable cause) {
        super(cause);

    }

    public ActionException(String message, Throwable cause) {

        super(message, cause);
    }

}
