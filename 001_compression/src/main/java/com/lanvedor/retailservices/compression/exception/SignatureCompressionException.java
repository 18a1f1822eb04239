package com.lanvedor.retailservices.compression.exception;

/**
 * Thrown when a signature cannot be compressed, decoded or drawn.
 */
public class SignatureCompressionException extends Exception {

	private static final long serialVersionUID = -3527870178542871702L;

	public SignatureCompressionException(String message) {
		super(message);
	}

	public SignatureCompressionException(String message, Throwable cause) {
		super(message, cause);
	}
}
