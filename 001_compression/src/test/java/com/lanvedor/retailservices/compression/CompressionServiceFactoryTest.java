/*
 * Checks how CompressionServiceFactory maps each CompressionType to an implementation. The three
 * data types yield HuffmanCompression, ZLibCompression and HuffmanCompressionNative. The two
 * signature types yield the type 2 and type 3 signature compressors. Asking either factory method
 * for a type of the other kind must fail with that method's checked exception.
 */
package com.lanvedor.retailservices.compression;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lanvedor.retailservices.compression.esr.huffman.HuffmanCompression;
import com.lanvedor.retailservices.compression.esr.huffman.HuffmanCompressionNative;
import com.lanvedor.retailservices.compression.esr.zlib.ZLibCompression;
import com.lanvedor.retailservices.compression.exception.DataCompressionException;
import com.lanvedor.retailservices.compression.exception.SignatureCompressionException;
import com.lanvedor.retailservices.compression.signature.type2.SignatureCompressionType2;
import com.lanvedor.retailservices.compression.signature.type3.SignatureCompressionType3;

import org.junit.Test;

public class CompressionServiceFactoryTest {

	@Test
	public void eachTypePicksItsCompressor() throws Exception {
		// findByName must return the very constant, not an equal copy, because assertSame compares
		// identity.
		assertSame(CompressionType.DATA_HUFFMAN, CompressionType.findByName("DATA_HUFFMAN"));
		assertTrue(CompressionServiceFactory.getDataCompression(CompressionType.DATA_HUFFMAN) instanceof HuffmanCompression);
		assertTrue(CompressionServiceFactory.getDataCompression(CompressionType.DATA_ZLIB) instanceof ZLibCompression);
		assertTrue(CompressionServiceFactory.getDataCompression(CompressionType.DATA_HUFMAN_NATIVE) instanceof HuffmanCompressionNative);
		assertTrue(CompressionServiceFactory.getSignatureCompression(CompressionType.SIG_TYPE2) instanceof SignatureCompressionType2);
		assertTrue(CompressionServiceFactory.getSignatureCompression(CompressionType.SIG_TYPE3) instanceof SignatureCompressionType3);
	}

	@Test
	public void otherTypesHaveNoCompressor() {
		// Each try block passes only if the call throws; reaching fail means the factory handed
		// back a compressor for a type of the wrong kind.
		try {
			CompressionServiceFactory.getDataCompression(CompressionType.SIG_TYPE3);
			fail("a signature type has no data compressor");
		} catch (DataCompressionException expected) {
		}
		try {
			CompressionServiceFactory.getSignatureCompression(CompressionType.DATA_ZLIB);
			fail("a data type has no signature compressor");
		} catch (SignatureCompressionException expected) {
		}
	}
}
