package com.lanvedor.retailservices.compression.exception;

/**
 * Thrown when a compressed signature would be longer than allowed.
 */
public class MaxSigLengthExceededException extends SignatureCompressionException {

	private static final long serialVersionUID = 6012867461930129416L;

	public MaxSigLengthExceededException(String message) {
		super(message);
	}

	public MaxSigLengthExceededException(String message, Throwable cause) {
		super(message, cause);
	}
}
