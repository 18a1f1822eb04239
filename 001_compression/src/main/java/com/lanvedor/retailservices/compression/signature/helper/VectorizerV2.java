/*
 * Builds the same char vector layout as Vectorizer, but clears the low bit of every coordinate
 * before comparing, so points that halve to the same pair are written only once. When a stroke
 * yields a single pair, a second pair one unit away is added instead of repeating the point. Its
 * direction comes from comparing the stroke's first raw coordinates with the last shorts consumed.
 */
package com.lanvedor.retailservices.compression.signature.helper;

import com.lanvedor.retailservices.framework.util.BinaryOperations;

import java.awt.Point;
import java.nio.CharBuffer;
import java.nio.ShortBuffer;

public class VectorizerV2 implements CompressionConstants {

	public static char[] vectorizeSignature(SignatureCapture signature, SignatureConfig signatureOutputConfig) {
		Point inputOffset = signature.getZeroOffset();

		// Calculate Scaling Factor
		float scalingFactor = ScaleCalculator.calculateScalingFactor(signature,
				signatureOutputConfig);

		// Allocate buffer
		CharBuffer vector = CharBuffer.allocate(10000);

		Stroke[] strokes = signature.getStrokes();
		for (int i = 0; i < strokes.length; i++) {
			short[] serializedSignature = Serializer.serializeStroke(strokes[i],
					scalingFactor, inputOffset, signatureOutputConfig);

			// Wrap serialized signature data to ShortBuffer
			ShortBuffer buffer = ShortBuffer.wrap(serializedSignature);

			boolean startOfLine = true;
			short oldX = -1;
			short oldY = -1;

			// Points for a stroke
			int pointsInStrokeVector = 0;
			while (buffer.hasRemaining()) {
				short unsignedX;
				short unsignedY;

				if (startOfLine) {
					// Start of line
					unsignedX = buffer.get();
					unsignedX &= 0xFFFE;

					unsignedY = buffer.get();
					unsignedY &= 0xFFFE;

					startOfLine = false;
				} else {
					Point p = PointSkipper.moveToNextPoint(buffer);
					unsignedX = (short) p.getX();
					// With this mask, 300 and 301 compare as equal, so 150 is emitted only once.
					unsignedX &= 0xFFFE;
					
					unsignedY = (short) p.getY();
					unsignedY &= 0xFFFE;
				}

				boolean putData = false;

				if (unsignedX != oldX || unsignedY != oldY) {
	    			putData = true;
				}

				// A repeated last point is not forced out here; the single-pair case is handled
				// after the loop.
				if (putData) {
					vector.put(BinaryOperations.shortToChar((short) ((unsignedX & 0xFFFF) >>> 1)));
					vector.put(BinaryOperations.shortToChar((short) ((unsignedY & 0xFFFF) >>> 1)));
					pointsInStrokeVector++;
				}

				// Save data for comparing in next iteration
				oldX = unsignedX;
				oldY = unsignedY;
			}

			// Only one point written for this stroke: add a neighbouring point in the stroke's direction
			 if (pointsInStrokeVector == 1) {
				 short lastX = (short) ((oldX & 0xFFFF) >>> 1);
				 short lastY = (short) ((oldY & 0xFFFF) >>> 1);
				 // get(0) and get(1) are the stroke's first raw x and y, and position - 2 and
				 // position - 1 are the last two shorts consumed. For example, a first x of 100
				 // and a last x of 140 give lastX + 1, while equal values step by -1. The raw
				 // values are compared, but lastX comes from the halved oldX.
				 if (buffer.get(0) < buffer.get(buffer.position() - 2)){
					 lastX += 1;
				 } else {
					 lastX += -1;
				 }
				 
				 if (buffer.get(1) < buffer.get(buffer.position() - 1)){
					 lastY  += 1;
				 } else {
					 lastY += -1;
				 }
				 
				 // For example, a pair (150,60) becomes (151,59) when x rose and y did not.
				 vector.put(BinaryOperations.shortToChar(lastX));
				 vector.put(BinaryOperations.shortToChar(lastY));
				 
			 }
			

			vector.put(END_OF_STROKE);
			oldX = -1;
			oldY = -1;
		}

		vector.put(END_OF_SIGNATURE);

		char result[] = new char[vector.position()];
		vector.position(0);
		vector.get(result, 0, result.length);
		return result;
	}

	
}
