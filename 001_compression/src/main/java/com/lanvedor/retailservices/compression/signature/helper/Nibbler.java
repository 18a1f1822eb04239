package com.lanvedor.retailservices.compression.signature.helper;

import java.nio.ByteBuffer;

/**
 * Packs the moves of DeltaCalc into type 3 stroke records: the start x and y,
 * the number of move bytes (16 bits, little-endian), then groups of a status
 * byte (quadrant 0x00 +x+y, 0x40 +x-y, 0x80 -x+y, 0xC0 -x-y, ORed with a
 * count of 1 to 61) and that many move bytes (|dx| << 4) | |dy|. The status
 * byte 0xFE marks the end of a stroke, so a group holds at most 61 moves.
 */
public class Nibbler {

	private static final int MAX_GROUP = 0x3D;

	/**
	 * @return the records in bytes [0, position) of the buffer
	 */
	public static ByteBuffer nibbleDeltas(byte[] deltas) {
		ByteBuffer out = ByteBuffer.allocate(deltas.length);
		int i = 0;
		while (i < deltas.length) {
			out.put(deltas, i, 4); // start x and y
			int moves = (deltas[i + 4] & 0xFF) | ((deltas[i + 5] & 0xFF) << 8);
			out.put(deltas, i + 4, 2);
			i += 6;
			int end = i + 2 * moves;
			while (i < end) {
				int quadrant = quadrant(deltas[i], deltas[i + 1]);
				int statusPosition = out.position();
				out.put((byte) 0);
				int count = 0;
				while (i < end && count < MAX_GROUP && quadrant(deltas[i], deltas[i + 1]) == quadrant) {
					out.put((byte) ((Math.abs(deltas[i]) << 4) | Math.abs(deltas[i + 1])));
					i += 2;
					count++;
				}
				out.put(statusPosition, (byte) (quadrant | count));
			}
		}
		return out;
	}

	private static int quadrant(byte dx, byte dy) {
		return (dx < 0 ? 0x80 : 0x00) | (dy < 0 ? 0x40 : 0x00);
	}
}
