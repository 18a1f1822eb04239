package com.lanvedor.retailservices.compression.signature.helper;

import java.io.ByteArrayOutputStream;

/**
 * Turns a vectorized signature into its moves. Per stroke: the start x and y
 * (16 bits, little-endian), the number of moves (16 bits, little-endian), then
 * each move as a signed dx and dy byte, each within -15..15: larger moves are
 * split into steps.
 */
public class DeltaCalc implements CompressionConstants {

	private static final int MAX_STEP = 15;

	public static byte[] vectorToDeltas(char[] vector) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int i = 0;
		while (i < vector.length && vector[i] != END_OF_SIGNATURE) {
			int x = vector[i++];
			int y = vector[i++];
			writeShort(out, x);
			writeShort(out, y);
			ByteArrayOutputStream moves = new ByteArrayOutputStream();
			while (vector[i] != END_OF_STROKE) {
				int dx = vector[i++] - x;
				int dy = vector[i++] - y;
				x += dx;
				y += dy;
				// steps of at most 15 each way; no move at all is one step too
				int steps = Math.max(1, (Math.max(Math.abs(dx), Math.abs(dy)) + MAX_STEP - 1) / MAX_STEP);
				for (int step = 1; step <= steps; step++) {
					moves.write(dx * step / steps - dx * (step - 1) / steps);
					moves.write(dy * step / steps - dy * (step - 1) / steps);
				}
			}
			i++; // past the end of the stroke
			writeShort(out, moves.size() / 2);
			out.write(moves.toByteArray(), 0, moves.size());
		}
		return out.toByteArray();
	}

	private static void writeShort(ByteArrayOutputStream out, int value) {
		out.write(value & 0xFF);
		out.write((value >> 8) & 0xFF);
	}
}
