package com.lanvedor.retailservices.compression.signature.type3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanvedor.retailservices.compression.signature.helper.SignatureCapture;
import com.lanvedor.retailservices.compression.signature.helper.Stroke;

import java.awt.Point;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class SignatureCompressionType3Test {

	static boolean isDark(BufferedImage image, int x, int y) {
		int rgb = image.getRGB(x, y);
		return ((rgb >> 16) & 0xFF) + ((rgb >> 8) & 0xFF) + (rgb & 0xFF) < 3 * 128;
	}

	@Test
	public void compressedSignatureIsDrawnWithTheSameStrokes() throws Exception {
		Stroke first = new Stroke(new Point[] { new Point(50, 50), new Point(150, 50), new Point(150, 120) });
		Stroke second = new Stroke(new Point[] { new Point(250, 150), new Point(350, 100) });
		SignatureCapture capture = new SignatureCapture(new Stroke[] { first, second }, new Point(400, 200));

		SignatureCompressionType3 type3 = new SignatureCompressionType3();
		byte[] compressed = type3.compressSignature(capture);
		assertEquals(compressed.length - 2, (compressed[2] & 0xFF) | ((compressed[3] & 0xFF) << 8));

		BufferedImage image = type3.getSignatureImage(compressed);
		assertEquals(400, image.getWidth());
		assertEquals(200, image.getHeight());
		for (Point onStroke : new Point[] { new Point(50, 50), new Point(100, 50), new Point(150, 85), new Point(300, 125), new Point(349, 100) }) {
			assertTrue("stroke at " + onStroke, isDark(image, onStroke.x, onStroke.y));
		}
		for (Point off : new Point[] { new Point(50, 150), new Point(300, 30), new Point(10, 190), new Point(200, 100) }) {
			assertTrue("background at " + off, !isDark(image, off.x, off.y));
		}
	}

	@Test
	public void emptyCaptureIsOnlyTheHeader() throws Exception {
		byte[] compressed = new SignatureCompressionType3().compressSignature(new SignatureCapture());
		assertArrayEquals(new byte[] { 0, 0, 2, 0 }, compressed);
	}
}
