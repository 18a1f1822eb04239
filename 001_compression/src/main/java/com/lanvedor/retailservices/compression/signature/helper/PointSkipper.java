package com.lanvedor.retailservices.compression.signature.helper;

import java.awt.Point;
import java.nio.ShortBuffer;

/**
 * Reads the next point of a serialized stroke.
 */
public class PointSkipper {

	/**
	 * Reads the next x,y pair and skips the pairs right after it that repeat it.
	 * Never reads past the end of the buffer.
	 */
	public static Point moveToNextPoint(ShortBuffer buffer) {
		short x = buffer.get();
		short y = buffer.remaining() > 0 ? buffer.get() : x;
		while (buffer.remaining() >= 2 && buffer.get(buffer.position()) == x && buffer.get(buffer.position() + 1) == y) {
			buffer.position(buffer.position() + 2);
		}
		return new Point(x, y);
	}
}
