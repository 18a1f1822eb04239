/*
 * Contract for turning one raw signature byte array into points.
 */
package com.lanvedor.retailservices.compression.signature.ingenico;

import java.awt.Point;

public interface SignatureDataDecoder {


    public Point[] decodeBinarySignatureData(byte[] signatureData);

}
