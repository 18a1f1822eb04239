/*
 * Decodes a printable byte stream into points: 0x70 marks a stroke break and resets the position
 * to 0,0, a lead byte from 96 to 111 starts a four-byte absolute point, and any other byte starts
 * a three-byte relative move. The result begins with a (-1,-1) marker and is flipped vertically.
 */
package com.lanvedor.retailservices.compression.signature.ingenico;

import java.awt.Point;
import java.util.ArrayList;

public class ThreeByteAsciiDecoder implements SignatureDataDecoder {

    public Point[] decodeBinarySignatureData(byte[] signatureData) {

        int usCtr;
        int lX = 0;
        int lY = 0;

        ArrayList pointArray = new ArrayList();
        pointArray.add(new Point(-1,-1));

        for( usCtr = 0; usCtr < signatureData.length; usCtr++ )
        {
            if (signatureData[usCtr] == 0x70) // Marker for signature break
            {
                pointArray.add(new Point(-1,-1));
                lY = 0;
                lX = 0;
            }
            else if (signatureData[usCtr] >= 96 && signatureData[usCtr] <= 111)
            {
                try {
                // The lead byte minus 96 gives four bits, the upper two becoming bits 10-9 of X
                // and the lower two bits 10-9 of Y; the fourth byte splits its bits between X and
                // Y.
                lX = (((signatureData[usCtr]-96)&12)<<7) | ((signatureData[usCtr+1]-32)<<3) | ((signatureData[usCtr+3]-32)&56)>>3;
                lY = (((signatureData[usCtr]-96)&3)<<9) | (signatureData[usCtr+2]-32)<<3 | (signatureData[usCtr+3]-32)&7;
                // The body adds 3 and the loop 1, so four bytes are used; a point cut short by the
                // end of data throws before any field changes and is dropped.
                usCtr += 3;
                pointArray.add(new Point(lX,lY));
                }
                catch (ArrayIndexOutOfBoundsException e) {
                }

            }
            else 
            {
                try {
                int sDx = (((signatureData[usCtr]-32)<<3) | ((signatureData[usCtr+2]-32)&0x38)>>3);
                // Sign-extends a 9-bit delta: 0x1FF shifted left 7 is 0xFF80, which as a short is
                // -128, and shifting right 7 gives -1.
                sDx = (short)(sDx<<7)>>7;
                usCtr++;
                int sDy = (((signatureData[usCtr]-32)<<3) | ((signatureData[usCtr+1]-32)&0x7));
                sDy = (short)(sDy<<7)>>7;
                usCtr++;

                lX += sDx;
                lY += sDy;

                pointArray.add(new Point(lX,lY));
                }
                catch (ArrayIndexOutOfBoundsException e) {
                }
            }
        }

        Point[] points = new Point[pointArray.size()];
        for (int i=0; i<pointArray.size(); i++)
            points[i] = (Point)pointArray.get(i);
				
        IngenicoSignatureHelper.invertSignature(points);
        return points;
    }

}
