/*
 * Holds one captured signature as an ordered list of Stroke objects, together with the maximum
 * resolution and zero offset that belong to it. Strokes come from the array constructors, which
 * reject null or empty arrays, or one at a time through addStroke, which creates the list on first
 * use. New instances take their resolution and offset from static defaults. The static setters
 * replace those defaults, which affects only instances built afterwards.
 */
package com.lanvedor.retailservices.compression.signature.helper;

import java.awt.Point;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public class SignatureCapture implements Serializable {

	private static final long serialVersionUID = -5279835063895229831L;

	/**
	 * Every instance built while this default is current holds the same Point object, so mutating
	 * the one returned by getMaxResolution changes it for all of them.
	 */
	private static Point DEFAULT_MAX_RESOLUTION = new Point(1920, 590);

	private static Point DEFAULT_ZERO_OFFSET = new Point(0, 0);

	private static final Stroke[] EMPTY_STROKES = new Stroke[0];

	private ArrayList strokeData;

	private Point maxResolution = DEFAULT_MAX_RESOLUTION;

	private Point zeroOffset = DEFAULT_ZERO_OFFSET;

	public SignatureCapture() {
	}

	public SignatureCapture(Stroke[] strokeData) {
		if (strokeData == null || strokeData.length == 0) {
			throw new IllegalArgumentException(
					"Stroke data cannot be null or zero length array");
		}

		// Elements are copied into a new list, so later writes to the caller's array do not change
		// the capture.
		this.strokeData = new ArrayList();
		this.strokeData.addAll(Arrays.asList(strokeData));
	}

	public SignatureCapture(Stroke[] strokeData, Point maxResolution) {
		this(strokeData);
		this.maxResolution = maxResolution;
	}

	public SignatureCapture(Stroke[] strokeData, Point maxResolution,
			Point zeroOffset) {
		this(strokeData, maxResolution);
		this.zeroOffset = zeroOffset;
	}

	public static void setDefaultMaxResolution(Point maxResolution) {
		DEFAULT_MAX_RESOLUTION = new Point((int) maxResolution.getX(),
				(int) maxResolution.getY());
	}

	public static void setDefaultZeroOffset(Point zeroOffset) {
		DEFAULT_ZERO_OFFSET = new Point((int) zeroOffset.getX(), (int) zeroOffset.getY());
	}

	public Stroke[] getStrokes() {
		if (strokeData == null) {
			// Reached when the no-arg constructor was used and addStroke was never called.
			return EMPTY_STROKES;
		} else {
			return (Stroke[]) strokeData.toArray(new Stroke[strokeData.size()]);
		}
	}

	public void addStroke(Stroke stroke) {
		if (strokeData == null) {
			strokeData = new ArrayList();
		}
		strokeData.add(stroke);
	}

	public Point getMaxResolution() {
		return maxResolution;
	}

	public void setMaxResolution(Point maxResolution) {
		this.maxResolution = maxResolution;
	}

	public Point getZeroOffset() {
		return zeroOffset;
	}

	public void setZeroOffset(Point zeroOffset) {
		this.zeroOffset = zeroOffset;
	}

}
