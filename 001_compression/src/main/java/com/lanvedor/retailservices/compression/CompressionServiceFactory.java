/*
 * Resolves a CompressionType to a codec by its numeric code. Codes 1, 4 and 0 give the Huffman,
 * zlib and native Huffman data codecs, codes 2 and 3 give the two signature codecs, and any other
 * code throws. Each codec is built once when the class loads, and the same instance is returned on
 * every call, so any state a codec keeps is shared by all callers.
 */
package com.lanvedor.retailservices.compression;

import com.lanvedor.retailservices.compression.esr.huffman.HuffmanCompression;
import com.lanvedor.retailservices.compression.esr.huffman.HuffmanCompressionNative;
import com.lanvedor.retailservices.compression.esr.zlib.ZLibCompression;
import com.lanvedor.retailservices.compression.exception.DataCompressionException;
import com.lanvedor.retailservices.compression.exception.SignatureCompressionException;
import com.lanvedor.retailservices.compression.signature.type2.SignatureCompressionType2;
import com.lanvedor.retailservices.compression.signature.type3.SignatureCompressionType3;

public class CompressionServiceFactory {

	private static HuffmanCompression huffmanCompressionUtility = new HuffmanCompression();
	
	private static ZLibCompression zLibCompressionUtility = new ZLibCompression();
	
	private static HuffmanCompressionNative huffmanCompressionNative = new HuffmanCompressionNative();

	private static SignatureCompression type2 = new SignatureCompressionType2();
	
	private static SignatureCompression type3 = new SignatureCompressionType3();
	
	
	/**
	 * Passing SIG_TYPE2 or SIG_TYPE3 here reaches the default branch and throws, and a null type
	 * fails at getCode().
	 */
	public static DataCompression getDataCompression(CompressionType type) throws DataCompressionException {

		switch (type.getCode()) {

		case 1:
			return huffmanCompressionUtility;

		case 4:
			return zLibCompressionUtility;
		case 0:
			return huffmanCompressionNative;

		default:
			throw new DataCompressionException("No Compression Defined for Type-" + type);
		}
	}

	public static SignatureCompression getSignatureCompression(CompressionType type)
			throws SignatureCompressionException {

		switch (type.getCode()) {

		case 2:
			return type2;
			
		case 3:
			return type3;

		default:
			throw new SignatureCompressionException("No signature generator defined for Type-" + type);
		}
	}

}
