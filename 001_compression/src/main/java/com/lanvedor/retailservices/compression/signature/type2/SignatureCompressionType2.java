/*
 * Decodes a Type-2 packed signature into an image and refuses to encode one. getSignatureImage
 * passes the configured image size, pen width and pen colour to processSignature. processSignature
 * walks the byte array with one running index: first a stroke count, then for each stroke a base
 * point, a point count and a run of bit-packed 5-bit deltas. Each stroke becomes a Stroke of
 * Points, and the whole list goes to SignatureUtil to be drawn on the configured background. Every
 * call reads the shared SignatureConfig field, which the setter can replace.
 */
package com.lanvedor.retailservices.compression.signature.type2;

import com.lanvedor.retailservices.compression.SignatureCompression;
import com.lanvedor.retailservices.compression.exception.SignatureCompressionException;
import com.lanvedor.retailservices.compression.signature.helper.SignatureCapture;
import com.lanvedor.retailservices.compression.signature.helper.SignatureConfig;
import com.lanvedor.retailservices.compression.signature.helper.SignatureUtil;
import com.lanvedor.retailservices.compression.signature.helper.Stroke;
import com.lanvedor.retailservices.framework.util.BinaryOperations;

import java.awt.Color;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

public class SignatureCompressionType2 implements SignatureCompression {

    /**
     * Starts as the shared singleton; the setter replaces it for this instance, and each decode
     * then reads image size, pen and background from it.
     */
    private SignatureConfig signatureConfig = SignatureConfig.getInstance();

    /* (non-Javadoc)
    * @see com.lanvedor.retailservices.compression.SignatureCompression#compressSignature(com.lanvedor.retailservices.compression.signature.helper.SignatureCapture)
    */
    public byte[] compressSignature(SignatureCapture signature) throws SignatureCompressionException {
        // Type-2 is decode-only, so every call fails.
        throw new SignatureCompressionException("Type-2 Compression not supported");
    }

    /* (non-Javadoc)
    * @see com.lanvedor.retailservices.compression.SignatureCompression#getSignatureImage(byte[])
    */
    public BufferedImage getSignatureImage(byte[] signature) throws SignatureCompressionException {
        return this.processSignature(signature, this.signatureConfig.getImageWidth(),
                this.signatureConfig.getImageHeight(), this.signatureConfig.getDefaultPenWidth(), this.signatureConfig.getDefaultPenColor());
    }

    /**
     * The array is read from index 0 with no header; a truncated array fails with
     * ArrayIndexOutOfBoundsException from the raw reads, not with SignatureCompressionException.
     */
    public BufferedImage processSignature(byte[] compressedSignature, int imageWidth, int imageHeight, double penWidth,
                                          Color penColor) throws SignatureCompressionException {

        List strokes = new ArrayList<Stroke>();
        List points = null;

        int idx = 0;
        short strokesInSig = 0;
        short currentStroke = 0;
        short processingPoint = 0;
        int pointsInStroke;
        int x, y;
        short tempX, tempY;
        // The count is one signed byte, so only 0 to 127 decode strokes; a negative value skips
        // the loop.
        strokesInSig = compressedSignature[idx++];


        byte deltaX = 0;
        byte deltaY = 0;
        int baseX = 0;
        int baseY = 0;
        tempX = 0;
        tempY = 0;
        while (currentStroke < strokesInSig) {
            points = new ArrayList<Point>();
            baseX = BinaryOperations.bytesToInt(compressedSignature[idx++], compressedSignature[idx++]);
            baseY = BinaryOperations.bytesToInt(compressedSignature[idx++], compressedSignature[idx++]);
            x = baseX;
            y = baseY;
            points.add(new Point(x, y));
            // The count includes the base point already added, so a count of 0 or 1 gives a
            // one-point stroke and reads no delta bytes.
            pointsInStroke = BinaryOperations.bytesToInt(compressedSignature[idx++], compressedSignature[idx++]);
            while (points.size() < pointsInStroke) {
                // Each point is packed as two 5-bit deltas, so four points span five bytes
                switch (processingPoint) {
                    case 0:
                        // Phase 0: Y is the current byte's top five bits, and X is its low three
                        // bits plus the next byte's top two; each field lands left-aligned in bits
                        // 7..3, and only one byte is consumed.
                        deltaX = (byte) (compressedSignature[idx]);
                        deltaY = (byte) (deltaX & 0xF8);
                        deltaX = (byte) ((((((compressedSignature[idx++]) << 5)
                                | (((compressedSignature[idx] >> 3) & 0x18))))) & 0xFF);
                        processingPoint++;
                        break;
                    case 1:
                        deltaX = (byte) (compressedSignature[idx]);
                        // Phase 1: Y comes from bits 5..1 of the partly used byte, and X from its
                        // bit 0 plus the next byte's top four bits.
                        deltaY = (byte) ((deltaX << 2) & 0xF8);
                        deltaX = (byte) ((((((((compressedSignature[idx++]) << 7)
                                | (((compressedSignature[idx] & 0xF0) >> 1))))))) & 0xFF);
                        processingPoint++;
                        break;
                    case 2:
                        deltaX = (byte) (compressedSignature[idx++]);
                        // Phase 2: Y is the partly used byte's low four bits plus the next byte's
                        // top bit, and X is that next byte's bits 6..2.
                        deltaY = (byte) ((((((deltaX) << 4)
                                | (((compressedSignature[idx] & 0x80) >> 4))))) & 0xFF);
                        deltaX = (byte) ((((compressedSignature[idx])) << 1) & 0xF8);
                        processingPoint++;
                        break;
                    case 3:
                        deltaX = (byte) (compressedSignature[idx++]);
                        // Phase 3: Y is the last two bits plus the next byte's top three, and X is
                        // that byte's low five; both bytes are consumed, so the index is
                        // byte-aligned again.
                        deltaY = (byte) ((((((deltaX) << 6)
                                | (((compressedSignature[idx] & 0xE0) >> 2))))) & 0xFF);
                        deltaX = (byte) ((((compressedSignature[idx++])) << 3) & 0xF8);
                        processingPoint = 0;
                        break;
                    default:
                        throw new SignatureCompressionException("Invalid processpoint value to process signature compression");
                }
                tempX = deltaX;
                tempY = deltaY;
                if (deltaX > 127) {
                    deltaX = (byte) (((deltaX >> 2) | 0xC0) - 255);
                    tempX = (short) (byte) (((tempX >> 2) | 0xC1) - 255);
                } else {
                    // The arithmetic shift gives the signed field doubled: 00011 is 0x18, or 24,
                    // giving 6; 11111 is -8, giving -2.
                    deltaX = (byte) (deltaX >> 2);
                    // The base step also forces bit 1 on, so it can differ from the drawn delta:
                    // field 2 draws the point at +4 from the base but moves the base by 6.
                    tempX = (short) (byte) ((tempX >> 2) | 0x02);
                }
                if (deltaY > 127) {
                    deltaY = (byte) (((deltaY >> 2) | 0xC0) - 255);
                    tempY = (short) (byte) (((tempY >> 2) | 0xC1) - 255);
                } else {
                    deltaY = (byte) (deltaY >> 2);
                    tempY = (short) (byte) ((tempY >> 2) | 0x02);
                }
                x = (short) (baseX + deltaX);
                y = (short) (baseY + deltaY);
                points.add(new Point(x, y));
                baseX = (baseX + tempX);
                baseY = (baseY + tempY);
            }
            // A stroke that ends mid-group leaves the index on a partly used byte; skipping that
            // byte makes the next stroke's base point start on a fresh byte.
            if (processingPoint != 0) {
                idx++;
                processingPoint = 0;
            }
            currentStroke++;
            strokes.add(new Stroke((Point[]) points
                    .toArray(new Point[points.size()])));
        }
        // Size and pen come from the caller, while the background colour always comes from the
        // config.
        return SignatureUtil.createSignatureImage(strokes, imageWidth, imageHeight, penWidth, penColor,
                this.signatureConfig.getDefaultBackGroundColor());
    }


    /* (non-Javadoc)
     * @see com.lanvedor.retailservices.compression.SignatureCompression#getSignatureConfig()
     */
    public SignatureConfig getSignatureConfig() {
        return this.signatureConfig;
    }

    /* (non-Javadoc)
     * @see com.lanvedor.retailservices.compression.SignatureCompression#setSignatureConfig(com.lanvedor.retailservices.compression.signature.helper.SignatureConfig)
     */
    public void setSignatureConfig(SignatureConfig signatureConfig) {
        this.signatureConfig = signatureConfig;
    }

}
