package com.lanvedor.retailservices.compression;

import com.lanvedor.retailservices.compression.exception.DataCompressionException;

public interface DataCompression {

	public byte[] compressData(byte[] response) throws DataCompressionException;

	public byte[] decompressData(byte[] responseData, int i) throws DataCompressionException;

}
