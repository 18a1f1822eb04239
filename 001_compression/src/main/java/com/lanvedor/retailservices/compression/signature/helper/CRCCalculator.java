package com.lanvedor.retailservices.compression.signature.helper;

import com.lanvedor.retailservices.compression.esr.helper.CRC;

import java.nio.ByteBuffer;

/**
 * The CRC of a compressed signature, computed by the ESR CRC-32.
 */
public class CRCCalculator {

	private static final CRC crc = new CRC();

	static {
		crc.cx_BuildCRCTable();
	}

	/**
	 * @return the CRC-32 of the buffer's remaining bytes
	 */
	public static synchronized int calculateCRC(ByteBuffer buffer) {
		byte[] bytes = new byte[buffer.remaining()];
		buffer.duplicate().get(bytes);
		return (int) crc.cxBufCRC32(bytes, bytes.length);
	}
}
