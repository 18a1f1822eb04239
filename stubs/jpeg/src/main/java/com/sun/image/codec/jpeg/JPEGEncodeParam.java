/*
 * Stand-in for com.sun.image.codec.jpeg.JPEGEncodeParam (JDK 6 only, not in later JDKs),
 * with only what SigFileToImage calls: the quality of the JPEG written.
 */
package com.sun.image.codec.jpeg;

public class JPEGEncodeParam {

	private float quality = 0.75f;

	public void setQuality(float quality, boolean forceBaseline) {
		this.quality = quality;
	}

	public float getQuality() {
		return quality;
	}
}
