/*
 * Runs SigFileToImage.main, which takes an input signature file path and an output JPEG path. It
 * then checks the image written: 200 by 100 pixels, with a signature that is drawn but sparse.
 */
package com.lanvedor.retailservices.compression.signature.ingenico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;

public class SigFileToImageTest {

	@Test
	public void signatureFileBecomesA200By100Jpeg() throws Exception {
		File out = File.createTempFile("signature", ".jpg");
		out.deleteOnExit();
		// The resource path is relative, so the test must run from the directory that holds
		// 001_compression.
		SigFileToImage.main(new String[] { "001_compression/src/test/resources/signature.sig", out.getPath() });

		BufferedImage image = ImageIO.read(out);
		assertEquals(200, image.getWidth());
		assertEquals(100, image.getHeight());
		int dark = 0;
		for (int x = 0; x < 200; x++) {
			for (int y = 0; y < 100; y++) {
				// Counts pixels whose low 8 bits, the blue channel, are under 128; between 200 and
				// 2000 of the 20000 pixels must be dark.
				if ((image.getRGB(x, y) & 0xFF) < 128) {
					dark++;
				}
			}
		}
		assertTrue("the signature is drawn", dark > 200);
		assertTrue("on a white background", dark < 2000);
	}

	@Test
	public void signatureOfOnePointBecomesAJpeg() throws Exception {
		File in = File.createTempFile("signature", ".sig");
		in.deleteOnExit();
		// three-byte ASCII data: the absolute point (100, 50) alone
		Files.write(in.toPath(), new byte[] { 0x60, 0x2C, 0x26, 0x42 });
		File out = File.createTempFile("signature", ".jpg");
		out.deleteOnExit();
		SigFileToImage.main(new String[] { in.getPath(), out.getPath() });
		assertEquals(200, ImageIO.read(out).getWidth());
	}
}
