package com.lanvedor.retailservices.compression.signature.type3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanvedor.retailservices.compression.esr.helper.CRC;
import com.lanvedor.retailservices.compression.signature.helper.SignatureCapture;
import com.lanvedor.retailservices.compression.signature.helper.SignatureConfig;
import com.lanvedor.retailservices.compression.signature.helper.Stroke;
import com.lanvedor.retailservices.compression.signature.helper.VectorizerV2;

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
	public void longRunOfMovesTheSameWayIsDrawnWhole() throws Exception {
		// 62 moves up and to the left, as many as make the status byte 0xFE if they share one group
		Point[] points = new Point[63];
		for (int i = 0; i < points.length; i++) {
			points[i] = new Point(390 - 2 * i, 190 - 2 * i);
		}
		SignatureCompressionType3 type3 = new SignatureCompressionType3();
		BufferedImage image = type3.getSignatureImage(type3.compressSignature(new SignatureCapture(new Stroke[] { new Stroke(points) }, new Point(400, 200))));
		for (Point onStroke : new Point[] { new Point(388, 188), new Point(330, 130), new Point(268, 68) }) {
			assertTrue("stroke at " + onStroke, isDark(image, onStroke.x, onStroke.y));
		}
	}

	@Test
	public void endOfStrokeStatusIsSkippedWhenDrawing() {
		// one stroke from (60, 40) of two +1,+1 moves in two groups, without and with an end-of-stroke status between them
		BufferedImage plain = new SignatureCompressionType3().getSignatureImage(new byte[] { 0, 0, 0, 0, 60, 0, 40, 0, 2, 0, 1, 0x11, 1, 0x11 });
		BufferedImage marked = new SignatureCompressionType3().getSignatureImage(new byte[] { 0, 0, 0, 0, 60, 0, 40, 0, 2, 0, 1, 0x11, (byte) 0xFE, 1, 0x11 });
		for (int x = 0; x < plain.getWidth(); x++) {
			for (int y = 0; y < plain.getHeight(); y++) {
				assertEquals(plain.getRGB(x, y), marked.getRGB(x, y));
			}
		}
	}

	@Test
	public void everyStrokeAtOnePointGetsASecondPoint() {
		Stroke first = new Stroke(new Point[] { new Point(50, 50), new Point(150, 50) });
		SignatureCapture capture = new SignatureCapture(new Stroke[] { first, new Stroke(new Point[] { new Point(250, 150), new Point(250, 150) }) }, new Point(400, 200));
		String vector = new String(VectorizerV2.vectorizeSignature(capture, SignatureConfig.getInstance()));
		// x and y of each point, then 0xFFFF after each stroke
		assertEquals(4, vector.lastIndexOf('\uFFFF') - vector.indexOf('\uFFFF') - 1);
	}

	@Test
	public void everyCrcInstanceBuildsItsOwnTable() {
		for (int i = 0; i < 2; i++) {
			CRC crc = new CRC();
			crc.cx_BuildCRCTable();
			assertEquals(0xCBF43926L, crc.cxBufCRC32("123456789".getBytes(), 9));
		}
	}

	@Test
	public void emptyCaptureIsOnlyTheHeader() throws Exception {
		byte[] compressed = new SignatureCompressionType3().compressSignature(new SignatureCapture());
		assertArrayEquals(new byte[] { 0, 0, 2, 0 }, compressed);
	}
}
