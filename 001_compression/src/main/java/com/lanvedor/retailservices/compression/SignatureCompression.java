/*
 * Contract for signature codecs, which CompressionServiceFactory supplies for codes 2 and 3:
 * compressSignature turns a SignatureCapture into bytes, and getSignatureImage renders such bytes
 * back as a BufferedImage.
 */
package com.lanvedor.retailservices.compression;

import com.lanvedor.retailservices.compression.exception.MaxSigLengthExceededException;
import com.lanvedor.retailservices.compression.exception.SignatureCompressionException;
import com.lanvedor.retailservices.compression.signature.helper.SignatureCapture;

import java.awt.image.BufferedImage;

public interface SignatureCompression {

	public byte[] compressSignature(SignatureCapture signatureCapture) throws MaxSigLengthExceededException, SignatureCompressionException;
	
	public BufferedImage getSignatureImage(byte[] compressedSignature)throws SignatureCompressionException;

}
