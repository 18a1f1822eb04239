/*
 * Decodes a two-byte-per-point format: after the two selector bytes, a header gives a 10-bit point
 * count and two 8.8 fixed-point scale factors, and each point packs a 9-bit X and 7-bit Y.
 */
package com.lanvedor.retailservices.compression.signature.ingenico;

import java.awt.Point;

public class TwoByteBinaryDecoder implements SignatureDataDecoder {

    public Point[] decodeBinarySignatureData(byte[] signatureData) {

        int ndx = 2;
        int cnt = 0;

        int numCoords =
                (signatureData[ndx++] & 3) * 256 + (signatureData[ndx++] & 255);

        int xMin = (signatureData[ndx++] & 7) * 256 + (signatureData[ndx++] & 255);
        int yMin = (signatureData[ndx++] & 7) * 256 + (signatureData[ndx++] & 255);

        // Bytes 1 and 128 give 1 + 128/256 = 1.5.
        float xScale = (signatureData[ndx++] & 255) + (signatureData[ndx++] & 255) / 256.0f;
        float yScale = (signatureData[ndx++] & 255) + (signatureData[ndx++] & 255) / 256.0f;

        Point[] points = new Point[numCoords + 1];
        points[cnt++] = new Point(-1, -1);

        while (cnt <= numCoords) {
            int xPoint = ((signatureData[ndx++] & 255) << 1) | ((signatureData[ndx] & 128) >> 7);
            int yPoint = (signatureData[ndx++]) & 127;

            // An all-zero pair marks a stroke break; other points are scaled and truncated, so X
            // 101 with scale 1.5 becomes 151.
            if (xPoint == 0 && yPoint == 0) {
                xPoint = -1;
                yPoint = -1;
            } else { // scale the xy points
                xPoint = (int) (xPoint * xScale);
                yPoint = (int) (yPoint * yScale);
            }
            points[cnt++] = new Point(xPoint, yPoint);
        }

        IngenicoSignatureHelper.invertSignature(points);
        return points;
    }

}
