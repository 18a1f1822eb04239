/*
 * Contract for byte-array codecs; decompression is also given the expected uncompressed size, and
 * both directions report failure as DataCompressionException.
 */
package com.lanvedor.retailservices.compression;

import com.lanvedor.retailservices.compression.exception.DataCompressionException;

public interface DataCompression {

	public byte[] compressData(byte[] dataToBeEncoded) throws DataCompressionException;

	public byte[] decompressData(byte[] dataToBeDecoded, int unCompressedDataSize) throws DataCompressionException;

}
