/*
 * Holds the ordered points of one pen stroke. The array constructor requires at least two points
 * and keeps the caller's array without copying it. The no-arg constructor leaves points null,
 * which getPointsCount reports as 0.
 */
package com.lanvedor.retailservices.compression.signature.helper;

import java.awt.Point;
import java.io.Serializable;

public class Stroke implements Serializable {

	private static final long serialVersionUID = 3617760697397577437L;
	
	private Point[] points;
	
	public Stroke() {
	}
	
	public Stroke(Point[] points) {
		if (points == null || points.length < 2) {
			throw new IllegalArgumentException(
					"Points array should not be null and length of array must be greater than 1");
		}

		this.points = points;
	}
	
	public Point[] getPoints() {
		return points;
	}
	
	public int getPointsCount() {
		if (points == null){
			return 0;
		}
		else {
			return points.length;
		}
	}
}
