/*
 * Turns a SignatureCapture into a char vector. Each stroke is serialized using the capture's
 * scaling factor and zero offset, and its points are halved into coordinate pairs. Consecutive
 * repeated points are dropped, END_OF_STROKE closes each stroke, and END_OF_SIGNATURE closes the
 * whole vector.
 */
package com.lanvedor.retailservices.compression.signature.helper;

import com.lanvedor.retailservices.framework.util.BinaryOperations;

import java.awt.Point;
import java.nio.CharBuffer;
import java.nio.ShortBuffer;

public class Vectorizer implements CompressionConstants {

	public static char[] vectorizeSignature(SignatureCapture signature, SignatureConfig signatureOutputConfig) throws RuntimeException {
		// Get offset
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
			// -1 is 0xFFFF, whose low bit is set, while a masked first point always has that bit
			// clear, so the first point of each stroke is always written.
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
					// Only the first point has its low bit cleared. Later points keep theirs, so
					// 300 followed by 301 counts as a change, yet both emit 150.
					unsignedX &= 0xFFFE;

					unsignedY = buffer.get();
					unsignedY &= 0xFFFE;

					startOfLine = false;
				} else {
					Point p = PointSkipper.moveToNextPoint(buffer);
					unsignedX = (short) p.getX();
					unsignedY = (short) p.getY();
				}

				boolean putData = false;

				if (unsignedX != oldX || unsignedY != oldY) {
					putData = true;
				}

				// Also writes the last point when the stroke has produced fewer than two pairs,
				// even if that point repeats the previous one.
				if (putData || (buffer.remaining() == 0 && pointsInStrokeVector < 2)) {
					// For example, 301 is masked to 300, and 300 >>> 1 gives 150. The 0xFFFF mask
					// stops negative shorts from sign-extending, so -2 gives 32767.
					vector.put(BinaryOperations.shortToChar((short) ((unsignedX & 0xFFFF) >>> 1)));
					vector.put(BinaryOperations.shortToChar((short) ((unsignedY & 0xFFFF) >>> 1)));
					pointsInStrokeVector++;
				}

				// Save data for comparing in next iteration
				oldX = unsignedX;
				oldY = unsignedY;
			}

			// Only one point written so far: repeat it
			if (vector.position() == 2) {
				vector.put(BinaryOperations.shortToChar((short) ((oldX & 0xFFFF) >>> 1)));
				vector.put(BinaryOperations.shortToChar((short) ((oldY & 0xFFFF) >>> 1)));
			}

			vector.put(END_OF_STROKE);
			oldX = -1;
			oldY = -1;
		}

		vector.put(END_OF_SIGNATURE);

		// The buffer holds 10000 chars, and writing past that makes put throw
		// BufferOverflowException. The copy takes exactly the chars that were written.
		char result[] = new char[vector.position()];
		vector.position(0);
		vector.get(result, 0, result.length);
		return result;
	}

}
