/*
 * Checks that ZLibCompression shrinks a 49-byte string of repeated words, and that decompressData,
 * given the original length, returns the same bytes.
 */
package com.lanvedor.retailservices.compression.esr.zlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class ZLibCompressionTest {

	@Test
	public void dataComesBackAfterCompression() throws Exception {
		byte[] data = "zlib zlib zlib zlib zlib zlib zlib zlib zlib zlib".getBytes(StandardCharsets.US_ASCII);
		ZLibCompression zlib = new ZLibCompression();
		byte[] compressed = zlib.compressData(data);
		assertTrue(compressed.length < data.length);
		assertArrayEquals(data, zlib.decompressData(compressed, data.length));
	}
}
