/*
 * Decodes a packed binary stroke format into points: a four-byte header sets a widening shift,
 * then each stroke gives a point count and an absolute start followed by 5-bit signed X and Y
 * deltas packed across byte boundaries. Each stroke is preceded by a (-1,-1) break marker, and the
 * finished array is flipped vertically by the helper's invertSignature before it is returned.
 */
package com.lanvedor.retailservices.compression.signature.ingenico;

import java.awt.Point;
import java.util.ArrayList;

public class Ncr5991Decoder implements SignatureDataDecoder {

    public Point[] decodeBinarySignatureData(byte[] signatureData) {
        int len=0;
        int shift=0,dpiAdjust=0;
        int iNumPoints=1,x=0,y=0, boxID=0;
        int offset=0;
        int i=0;
        Point[] points;
        int tmp = 0;
        ArrayList vPoints = new ArrayList();

        len = signatureData.length;
        // The low nibble of the fourth header byte sets how far each delta is widened: a nibble of
        // 1 gives shift 2, and a nibble of 3 gives shift 0, which leaves the deltas as read.
        shift = 3 - (signatureData[3] & 0x0F);

        /* This is used to offset values for DPI adjustments. */
        dpiAdjust = 0;
        // A positive shift sets the highest vacated low bit, so shift 2 gives dpiAdjust 2, which
        // is ORed into every widened delta.
        if( shift > 0 )
            dpiAdjust = (1<<(shift-1));

        // Each pass reads one stroke; the loop's own increment steps past the last byte the stroke
        // touched, so the next header starts on a fresh byte even when the deltas ended mid-byte.
        for( offset=4; offset < len; offset++ ) {  /* Skip over header */
            // The count is 12 bits: the first byte's low nibble is the high part and the second
            // byte is the low part, so 0x01,0x05 gives 261.
            iNumPoints  = signatureData[offset+1] & 0xFF;
            tmp = signatureData[offset] & 0x0F;
            tmp <<= 8;
            iNumPoints |= tmp;
            offset+=2;
            y = (signatureData[offset+1] & 0xFF)*256 + (signatureData[offset] & 0xFF);
            offset+=2;
            x = (signatureData[offset+1] & 0xFF)*256 + (signatureData[offset] & 0xFF);
            // Offset now rests on the high byte of X; case 0 advances it before reading the first
            // delta byte.
            offset++;

            vPoints.add(new Point(-1,-1));
            vPoints.add(new Point(x,y));
            for( i=0; i<iNumPoints-1; i++ )
            {
                int deltaX=0, deltaY=0;

                /* Use the ith modulo 4 to choose the algorithm to decode the deltas */
                switch( i % 4 )
                {
                    // Four 10-bit X,Y delta pairs fill exactly five bytes, so the cases cycle with
                    // i modulo 4; each case casts so the field's top bit lands on bit 7 and
                    // sign-extends, and a right shift by three leaves a value from -16 to 15.
                    case 0:
                        offset++;
                        deltaY = ((signatureData[offset]) & ( (byte)(0xF8) ));         // leave in high order bits
                        deltaY >>= 3;                  // shift to right 3 bits
                        deltaX = (byte)(((signatureData[offset]) << 5));
                        offset++;
                        deltaX |= ((((signatureData[offset]) & ( (byte)(0xC0) ))) >> 3) & (0x3F);
                        break;
                    case 1:
                        deltaY = ((signatureData[offset]) & ( (byte)(0xFE) ));
                        deltaY <<= 2;
                        deltaY = (byte)deltaY >> 3;         
                        deltaX = (byte)(((signatureData[offset]) << 7));
                        offset++;
                        deltaX |= ((((signatureData[offset]) & ( (byte)(0xF0) ) ) >> 1) & (0x7F));
                        break;
                    case 2:
                        deltaY = (byte)(((signatureData[offset]) << 4));
                        offset++;
                        deltaY |= (((signatureData[offset]) >> 4) & 0x8);
                        deltaY >>= 3;
                        deltaX = (byte)((((signatureData[offset]) & ( (byte)(0x7E) ))) << 1);
                        break;
                    case 3:
                        deltaY = (byte)(((signatureData[offset]) << 6));
                        offset++;
                        deltaY |= ((((signatureData[offset]) & ( (byte)(0xE0) ))) >> 2) & (0x3F);
                        deltaY >>= 3; 
                        deltaX = (byte)(((signatureData[offset]) << 3));
                        break;
                }
                deltaX >>= 3;

                /* At this point deltaX & deltaY are sign-extended values.
                 * The next step is to shift the value left by the shift factor
                 * and or in the dpiAdjust values for each.
                 */
                deltaX = (deltaX << shift) | dpiAdjust;
                // With shift 2 and dpiAdjust 2, a delta of 3 becomes 12|2 = 14 and a delta of -1
                // becomes -4|2 = -2.
                deltaY = (deltaY << shift) | dpiAdjust;
                x+=deltaX;
                y+=deltaY;
                vPoints.add(new Point(x,y));
            }
        }
        len = vPoints.size();
        points = new Point[len];
        for( i = 0; i < len; i++ )
            points[i] = (Point)vPoints.get(i);    
        IngenicoSignatureHelper.invertSignature(points);
        return(points);
    }
}
