package com.lanvedor.retailservices.compression.signature.helper;

/**
 * Markers of a vectorized signature.
 */
public interface CompressionConstants {

	/** ends the points of one stroke */
	public static final char END_OF_STROKE = '\uFFFF';

	/** ends the signature */
	public static final char END_OF_SIGNATURE = '\uFFFE';
}
