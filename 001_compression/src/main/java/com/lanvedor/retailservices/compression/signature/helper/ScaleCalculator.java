package com.lanvedor.retailservices.compression.signature.helper;

import java.awt.Point;

/**
 * Scales a captured signature to the configured resolution.
 */
public class ScaleCalculator {

	/**
	 * @return the factor that brings the capture's maximum resolution within the
	 *         configured default maximum resolution, keeping its proportions
	 */
	public static float calculateScalingFactor(SignatureCapture signature, SignatureConfig config) {
		Point captured = signature.getMaxResolution();
		Point configured = config.getDefaultMaxResolution();
		float scaleX = (float) configured.getX() / (float) captured.getX();
		float scaleY = (float) configured.getY() / (float) captured.getY();
		return Math.min(scaleX, scaleY);
	}
}
