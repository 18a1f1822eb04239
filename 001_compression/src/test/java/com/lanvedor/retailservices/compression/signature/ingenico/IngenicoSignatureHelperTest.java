/*
 * Decodes small hand-built signature buffers with IngenicoSignatureHelper and compares the strokes
 * point by point. In the expected points, y is mirrored across the signature's lowest and highest
 * y. A stroke of one point comes back as that point twice.
 */
package com.lanvedor.retailservices.compression.signature.ingenico;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lanvedor.retailservices.compression.signature.helper.Stroke;

import java.awt.Point;

import org.junit.Test;

public class IngenicoSignatureHelperTest {

	/**
	 * Takes ints so that bytes above 0x7F can be written plainly; each value is cut to its low 8
	 * bits.
	 */
	private static byte[] bytes(int... values) {
		byte[] result = new byte[values.length];
		for (int i = 0; i < values.length; i++) {
			result[i] = (byte) values[i];
		}
		return result;
	}

	private static void assertStrokes(Point[][] expected, byte[] data) throws Exception {
		Stroke[] strokes = IngenicoSignatureHelper.getSignatureCapture(data).getStrokes();
		assertEquals(expected.length, strokes.length);
		for (int i = 0; i < expected.length; i++) {
			assertArrayEquals(expected[i], strokes[i].getPoints());
		}
	}

	@Test
	public void ncr5991Data() throws Exception {
		// header with shift 0, one stroke of 2 points from x 100, y 50, then dx +1, dy +2; y is inverted
		byte[] data = bytes(0x01, 0x11, 0x00, 0x03, 0x00, 0x02, 50, 0, 100, 0, 0x10, 0x40);
		assertStrokes(new Point[][] { { new Point(100, 52), new Point(101, 50) } }, data);
	}

	@Test
	public void twoByteBinaryDataEndingInASinglePoint() throws Exception {
		// "10", 4 coordinates, scales 1.0: (10,20) (12,25) pen up (30,40)
		byte[] data = bytes('1', '0', 0, 4, 0, 0, 0, 0, 1, 0, 1, 0, 5, 20, 6, 25, 0, 0, 15, 40);
		// y becomes 60 - y, the sum of the lowest and highest y (20 and 40): 20 turns into 40, 25
		// into 35 and 40 into 20.
		assertStrokes(new Point[][] { { new Point(10, 40), new Point(12, 35) }, { new Point(30, 20), new Point(30, 20) } }, data);
	}

	@Test
	public void threeByteAsciiData() throws Exception {
		// absolute (100,50), move (+3,-2), break, absolute (10,10)
		byte[] data = bytes(0x60, 0x2C, 0x26, 0x42, 0x20, 0x5F, 0x3E, 0x70, 0x60, 0x21, 0x21, 0x32);
		// Here the lowest and highest y are 10 and 50, so 50 becomes 10, 48 becomes 12 and 10
		// becomes 50.
		assertStrokes(new Point[][] { { new Point(100, 10), new Point(103, 12) }, { new Point(10, 50), new Point(10, 50) } }, data);
	}

	@Test
	public void unknownFormatIsNotDecoded() {
		// decodeUnknownSignature returns null for leading bytes it does not recognise.
		assertNull(IngenicoSignatureHelper.decodeUnknownSignature(bytes('X', 'Y', 'Z', 1, 2, 3)));
	}
}
