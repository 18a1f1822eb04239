/*
 * Stand-in for com.sun.image.codec.jpeg.JPEGCodec (JDK 6 only, not in later JDKs),
 * with only what SigFileToImage calls. The encoding is done by javax.imageio.
 */
package com.sun.image.codec.jpeg;

import java.io.OutputStream;

public class JPEGCodec {

	public static JPEGImageEncoder createJPEGEncoder(OutputStream out) {
		return new JPEGImageEncoder(out);
	}
}
