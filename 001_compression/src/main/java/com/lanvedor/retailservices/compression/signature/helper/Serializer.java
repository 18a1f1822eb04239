package com.lanvedor.retailservices.compression.signature.helper;

import java.awt.Point;
import java.nio.ShortBuffer;

/**
 * Turns strokes into x,y pairs at the configured resolution.
 */
public class Serializer {

	/**
	 * @return the stroke's points as x,y pairs, moved by the zero offset, scaled
	 *         and kept within the configured default maximum resolution
	 */
	public static short[] serializeStroke(Stroke stroke, float scale, Point zeroOffset, SignatureConfig config) {
		Point[] points = stroke.getPoints();
		Point max = config.getDefaultMaxResolution();
		short[] result = new short[2 * points.length];
		for (int i = 0; i < points.length; i++) {
			result[2 * i] = scaled(points[i].getX() - zeroOffset.getX(), scale, max.getX());
			result[2 * i + 1] = scaled(points[i].getY() - zeroOffset.getY(), scale, max.getY());
		}
		return result;
	}

	/**
	 * @return every stroke's x,y pairs in turn; empty when there are no strokes
	 */
	public static short[] serializeSignature(SignatureCapture signature, SignatureConfig config) {
		float scale = ScaleCalculator.calculateScalingFactor(signature, config);
		Stroke[] strokes = signature.getStrokes();
		int length = 0;
		for (int i = 0; i < strokes.length; i++) {
			length += 2 * strokes[i].getPointsCount();
		}
		ShortBuffer buffer = ShortBuffer.allocate(length);
		for (int i = 0; i < strokes.length; i++) {
			buffer.put(serializeStroke(strokes[i], scale, signature.getZeroOffset(), config));
		}
		return buffer.array();
	}

	private static short scaled(double value, float scale, double max) {
		long result = Math.round(value * scale);
		return (short) Math.max(0, Math.min(result, (long) max));
	}
}
