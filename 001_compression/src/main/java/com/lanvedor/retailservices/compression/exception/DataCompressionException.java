package com.lanvedor.retailservices.compression.exception;

/**
 * Thrown when data cannot be compressed or decompressed.
 */
public class DataCompressionException extends Exception {

	private static final long serialVersionUID = 4107349216870913530L;

	public DataCompressionException(String message) {
		super(message);
	}

	public DataCompressionException(String message, Throwable cause) {
		super(message, cause);
	}
}
