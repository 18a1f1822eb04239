/*
 * Turns a captured signature into a checksummed byte array and draws such an array back onto an
 * image. compressSignature chains Serializer, Vectorizer, DeltaCalc and Nibbler, then puts a
 * little-endian CRC and length in front of the result. getSignatureImage fills the configured
 * background and replays each stroke, made of sign-grouped nibble deltas, as antialiased
 * round-capped lines. Both directions read the replaceable SignatureConfig field for image size,
 * colours and the input and output offsets applied to every drawn coordinate.
 */
package com.lanvedor.retailservices.compression.signature.type3;

import com.lanvedor.retailservices.compression.CompressionType;
import com.lanvedor.retailservices.compression.SignatureCompression;
import com.lanvedor.retailservices.compression.exception.MaxSigLengthExceededException;
import com.lanvedor.retailservices.compression.exception.SignatureCompressionException;
import com.lanvedor.retailservices.compression.signature.helper.CRCCalculator;
import com.lanvedor.retailservices.compression.signature.helper.DeltaCalc;
import com.lanvedor.retailservices.compression.signature.helper.Nibbler;
import com.lanvedor.retailservices.compression.signature.helper.Serializer;
import com.lanvedor.retailservices.compression.signature.helper.SignatureCapture;
import com.lanvedor.retailservices.compression.signature.helper.SignatureConfig;
import com.lanvedor.retailservices.compression.signature.helper.Vectorizer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;

public class SignatureCompressionType3 implements SignatureCompression {

    private static final float SCALING_FACTOR = 1f;
    /**
     * This is compared with the sign-extended status byte, so it matches 0xFE; such a byte is
     * skipped and adds nothing to the stroke's byte count.
     */
    private static final short SIGN_STATUS_LAST = -2;
    /**
     * The top two bits of a status byte set the sign of X and then Y for the whole run that
     * follows it.
     */
    private static final short SIGN_STATUS_POS_POS = 0x00;
    private static final short SIGN_STATUS_POS_NEG = 0x40;
    private static final short SIGN_STATUS_NEG_POS = 0x80;
    private static final short SIGN_STATUS_NEG_NEG = 0xC0;
    private SignatureConfig signatureConfig = SignatureConfig.getInstance();
    protected boolean isDebug = false;

    /* (non-Javadoc)
    * @see com.lanvedor.retailservices.compression.SignatureCompression#getSignatureImage(byte[])
    */
    public BufferedImage getSignatureImage(byte[] signature) {
        return this.processSignature(signature, this.signatureConfig.getImageWidth(),
                this.signatureConfig.getImageHeight(), this.signatureConfig.getDefaultPenWidth(),
                this.signatureConfig.getDefaultPenColor());
    }

    /**
     * Decoding runs to the end of the array; the header's CRC and length are skipped, not read.
     */
    private BufferedImage processSignature(byte[] compressedSignature, int width, int height, double penWidth,
                                               Color penColor) {
        Graphics2D g = null;
        BufferedImage img = null;
        try {
            img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            g = img.createGraphics();
            BasicStroke penStroke = new BasicStroke((float) penWidth, BasicStroke.CAP_ROUND,
                    BasicStroke.JOIN_ROUND);
            RenderingHints qualityHints = new RenderingHints(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON);
            qualityHints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

            g.setPaint(this.signatureConfig.getDefaultBackGroundColor());
            g.fillRect(0, 0, width, height);

            g.addRenderingHints(qualityHints);
            g.setStroke(penStroke);
            g.setColor(penColor);
            // the first four bytes hold the CRC and the data length
            int idx = 4;
            final int sigLength = compressedSignature.length;

            while (idx < sigLength) {

                // Each stroke starts with a little-endian signed X and Y, then an unsigned
                // little-endian count of its delta bytes.
                int startX = bytesToShort(compressedSignature[idx++], compressedSignature[idx++]);
                int startY = bytesToShort(compressedSignature[idx++], compressedSignature[idx++]);
                int x = startX;
                int y = startY;
                int bytesInStrokeLSB = compressedSignature[idx++];
                int bytesInStrokeMSB = compressedSignature[idx++];
                int bytesInStroke = bytesToInt((byte) bytesInStrokeLSB, (byte) bytesInStrokeMSB);

                int bytesProcessed = 0;
                // Only delta bytes count toward the total, not status bytes, and a run is never
                // cut short when it passes the count.
                while (bytesProcessed < bytesInStroke)
                {
                    int statusInfo = compressedSignature[idx++];
                    // statusInfo is sign-extended, but the mask keeps only the two sign bits, so
                    // the switch below always finds a case.
                    short statusType = (short) (statusInfo & 0xC0);

                    int statusCount = statusInfo & 0x3F; // get the number of status of this type
                    if (statusInfo == SIGN_STATUS_LAST) {
                        continue;
                    }

                    for (int i = 0; i < statusCount; ++i) {
                        byte status = 0;
                        // Running off the end of the array quietly ends this run instead of
                        // throwing; the index has still been advanced.
                        try {
                            status = compressedSignature[idx++];
                        } catch (RuntimeException e) {
                            break;
                        }
                        bytesProcessed++;
                        // The high nibble is the X step and the low nibble the Y step, each 0..15
                        // before its sign: 0x3A in a POS_NEG run moves X by +3 and Y by -10.
                        byte tX = (byte) ((status >>> 4) & 0xF);
                        byte tY = (byte) ((status) & 0xF);
                        switch (statusType) {
                            case SIGN_STATUS_POS_POS:

                                break;
                            case SIGN_STATUS_POS_NEG:
                                tY *= -1;
                                break;
                            case SIGN_STATUS_NEG_POS:
                                tX *= -1;
                                break;
                            case SIGN_STATUS_NEG_NEG:
                                tX *= -1;
                                tY *= -1;
                                break;
                            default:
                                throw new IllegalStateException("Unexpected status flag: " + statusType);
                        }
                        int newX = (short) (x + tX);
                        int newY = (short) (y + tY);
                        // Both ends go through the config offsets and are shifted 100 pixels right
                        // and down; the unmapped newX and newY become the next segment's start, so
                        // the mapping never accumulates.
                        int x1 = scaleAndAdjustX(x) + 100;
                        int y1 = scaleAndAdjustY(y) + 100;
                        int x2 = scaleAndAdjustX(newX) + 100;
                        int y2 = scaleAndAdjustY(newY) + 100;
                        Line2D.Double line = new Line2D.Double(x1, y1, x2, y2);

                        g.draw(line);
                        x = newX;
                        y = newY;
                    }
                }
            }
            return img;
        } finally {
            // The return value has already been evaluated, so clearing the local does not reach
            // the caller; the graphics context is disposed once drawing ends.
            if (img != null) {
                img = null;
            }
            if (g != null) {
                g.dispose();
                g = null;
            }
        }
    }

    /**
     * Doubles the raw coordinate, subtracts the input offset, scales it and adds the output
     * offset: with input X 50 and output X 10, x=100 gives 200-50+10=160.
     */
    private int scaleAndAdjustX(int x) {
        return (int) (scaleIt((int) ((x * 2) - this.signatureConfig.getInputOffset().getX())) + this.signatureConfig
                .getOutputOffset().getX());
    }

    private int scaleAndAdjustY(int y) {
        return (int) (scaleIt((int) ((y * 2) - this.signatureConfig.getInputOffset().getY())) + this.signatureConfig
                .getOutputOffset().getY());
    }

    /**
     * Rounds up the scaled value and adds one more when the ceiling overshoots by over 0.5; with
     * SCALING_FACTOR 1 the ceiling equals x, so the input comes back unchanged.
     */
    private static int scaleIt(int x) {
        int tempX = (int) Math.ceil(x * SCALING_FACTOR * 1.0f);
        return ((tempX - (x * SCALING_FACTOR * 1.0) > 0.5) ? tempX + 1 : tempX);
    }

    /**
     * Little-endian and signed: low 0x00 with high 0x80 gives -32768.
     */
    private static short bytesToShort(byte low, byte high) {
        return (short) (((high & 0xff) << 8) | (low & 0xff));
    }

    /**
     * Little-endian and unsigned, 0..65535: low 0x34 with high 0x12 gives 4660.
     */
    public static int bytesToInt(byte low, byte high) {
        return ((high & 0xff) << 8) | (low & 0xff);
    }

    /* (non-Javadoc)
    * @see com.lanvedor.retailservices.compression.SignatureCompression#compressSignature(com.lanvedor.retailservices.compression.signature.helper.SignatureCapture)
    */
    public byte[] compressSignature(SignatureCapture signature) throws MaxSigLengthExceededException,
            SignatureCompressionException {
        // The serialized array only decides whether the signature is empty, and the vectorize,
        // delta and nibble chain builds the payload; this call sits outside the try, so its
        // runtime errors are not wrapped.
        short[] serializedArray = Serializer.serializeSignature(signature, this.signatureConfig);
        byte[] deltaNibbleArray = null;
        try {
            if (0 == serializedArray.length) {
                deltaNibbleArray = new byte[0];
            } else {
                char[] vectorArray = Vectorizer.vectorizeSignature(signature, this.signatureConfig);
                byte[] dArray = DeltaCalc.vectorToDeltas(vectorArray);
                ByteBuffer bb = Nibbler.nibbleDeltas(dArray);
                // Only the bytes written so far, up to the buffer's position, make up the payload.
                deltaNibbleArray = new byte[bb.position()];
                bb.position(0);
                bb.get(deltaNibbleArray, 0, deltaNibbleArray.length);
            }
            // The stored length is the payload plus two: a 10-byte payload records 12, as bytes
            // 0x0C 0x00, and an empty signature gives a 4-byte result that records 2.
            final int totalLength = deltaNibbleArray.length + 2;
            ByteBuffer buff = ByteBuffer.wrap(deltaNibbleArray);
            int crc = CRCCalculator.calculateCRC(buff);
            byte[] finalArray = new byte[4 + (buff.capacity())];
            // Rewinds so the copy starts at the first payload byte, whatever position the CRC call
            // left.
            buff.position(0);
            buff.get(finalArray, 4, finalArray.length - 4);
            // header: CRC followed by the data length, both little-endian
            finalArray[0] = (byte) (crc & 0xFF);
            finalArray[1] = (byte) ((crc >>> 8) & 0xFF);
            finalArray[2] = (byte) (totalLength & 0xFF);
            finalArray[3] = (byte) ((totalLength >>> 8) & 0xFF);
            return finalArray;
        } catch (RuntimeException e) {
            System.out.println("Exception Thrown:" + e.getMessage());
            throw new SignatureCompressionException("Error compressing signature: ", e);
        }
    }

    /* (non-Javadoc)
    * @see com.lanvedor.retailservices.compression.SignatureCompression#getCompressionType()
    */
    public CompressionType getCompressionType() {
        return CompressionType.SIG_TYPE3;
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
