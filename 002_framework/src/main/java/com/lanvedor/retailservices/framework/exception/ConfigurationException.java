/*
 * Checked exception for configuration failures that adds no fields; its five constructors defer to
 * FrameworkException, which links causes, reports each instance to ExceptionObservationService and
 * takes generatedId without keeping it.
 */
package com.lanvedor.retailservices.framework.exception;

public class ConfigurationException extends FrameworkException {
    private static final long serialVersionUID = -8396039866704034590L;

    public ConfigurationException() {
        super();

    }

    public ConfigurationException(String message) {
        super(message);

    }

    public ConfigurationException(String message, int generatedId) {
        super(message, generatedId);

    }

    public ConfigurationException(String message, Throwable cause) {
        super(message, cause);

    }

    public ConfigurationException(Throwable cause) {
        super(cause);

    }

}
