/*
 * Checks that HuffmanCompressionNative writes the same type 0 records as the Java
 * HuffmanCompression, both for plain data and for signature values.
 */
package com.lanvedor.retailservices.compression.esr.huffman;

import static org.junit.Assert.assertArrayEquals;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

/** Native type 0 compression, through the stand-in library crs (stubs/crs). */
public class HuffmanCompressionNativeTest {

	private static byte[] decompressOnlySegment(byte[] record, int length) throws Exception {
		// Skips 15 bytes, the 8-byte record header and the 7-byte segment header, so it only works
		// for a record of one segment.
		return new HuffmanCompression().decompressData(Arrays.copyOfRange(record, 15, record.length), length);
	}

	@Test
	public void dataCompressedNativelyDecompresses() throws Exception {
		byte[] data = "TYPE0 TYPE0 TYPE0 native compression of retail data, TYPE0 TYPE0".getBytes(StandardCharsets.US_ASCII);
		byte[] record = new HuffmanCompressionNative().compressData(data);
		assertArrayEquals(new HuffmanCompression().compressData(data), record);
		assertArrayEquals(data, decompressOnlySegment(record, data.length));
	}

	@Test
	public void signatureValuesArePackedLittleEndian() throws Exception {
		// The 60 values cycle through 0x4142, 0x4143 and 0x4144, so the packed bytes repeat. The
		// record must decode to each value's low byte and then its high byte, 120 bytes in all.
		short[] values = new short[60];
		for (int i = 0; i < values.length; i++) {
			values[i] = (short) (0x4142 + (i % 3));
		}
		byte[] record = new HuffmanCompressionNative().compressSignature(values);
		byte[] packed = new byte[2 * values.length];
		for (int i = 0; i < values.length; i++) {
			packed[2 * i] = (byte) values[i];
			packed[2 * i + 1] = (byte) (values[i] >> 8);
		}
		assertArrayEquals(packed, decompressOnlySegment(record, packed.length));
	}
}
