package com.lanvedor.retailservices.compression.signature.type2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;

import org.junit.Test;

public class SignatureCompressionType2Test {

	private static boolean isDark(BufferedImage image, int x, int y) {
		int rgb = image.getRGB(x, y);
		return ((rgb >> 16) & 0xFF) + ((rgb >> 8) & 0xFF) + (rgb & 0xFF) < 3 * 128;
	}

	@Test
	public void type2BlobIsDrawn() throws Exception {
		// one stroke from (150, 210) with 9 points, all deltas zero: each point after the
		// second moves 2 right and 2 down; drawn 100 left and 160 up
		byte[] blob = { 1, (byte) 150, 0, (byte) 210, 0, 9, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		BufferedImage image = new SignatureCompressionType2().getSignatureImage(blob);
		assertTrue(isDark(image, 50, 50));
		assertTrue(isDark(image, 58, 58));
		assertFalse(isDark(image, 150, 150));
	}
}
