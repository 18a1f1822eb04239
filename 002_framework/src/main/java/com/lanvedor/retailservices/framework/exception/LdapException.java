/*
 * Checked exception adding no state; its five constructors pass to FrameworkException, which
 * composes the message, links any cause, notifies observers and does not keep generatedId.
 */
package com.lanvedor.retailservices.framework.exception;

public class LdapException extends FrameworkException {
    private static final long serialVersionUID = -6832696934162729669L;

    public LdapException() {
        super();
    }

    public LdapException(String message) {
        super(message);
    }

    public LdapException(String message, int generatedId) {
        super(message, generatedId);

    }

    public LdapException(Throwable cause) {
        super(cause);
    }

    public LdapException(String message, Throwable cause) {

        super(message, cause);
    }
}
