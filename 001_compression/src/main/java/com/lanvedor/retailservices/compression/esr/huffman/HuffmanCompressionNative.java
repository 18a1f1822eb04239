/*
 * Delegates compression to a native library called crs, and provides no decompression.
 * compressData and compressSignature are native methods, and decompressData always returns null.
 */
package com.lanvedor.retailservices.compression.esr.huffman;

import com.lanvedor.retailservices.compression.DataCompression;
import com.lanvedor.retailservices.compression.exception.DataCompressionException;

/**
 * <p>Huffman Compression General Interface</p>
 */


public class HuffmanCompressionNative implements DataCompression
{

	static
	{
		try
		{
			// A failed load is only printed, so the class still loads, and a later call to either
			// native method throws UnsatisfiedLinkError.
			System.loadLibrary("crs");
		}
		catch(UnsatisfiedLinkError e)
		{
			System.out.println("*** WARNING: Error loading crs.dll: " + e.getMessage());
			System.out.println("*** This dll is only required if doing type 0 native compression");
		}
	}

	public native byte[] compressData(byte[] dataToBeEncoded);

	public native byte[] compressSignature(short[] signatureValues);
	
	// decompression is not supported natively
	public byte[] decompressData(byte[] dataToBeDecoded, int unCompressedDataSize) throws DataCompressionException
	{
		return null;
	}
}
