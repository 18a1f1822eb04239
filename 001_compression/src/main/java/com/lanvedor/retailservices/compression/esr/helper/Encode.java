package com.lanvedor.retailservices.compression.esr.helper;

/**
 * The LZSS half of the ESR crusher: finds, for the bytes at cx_pos, the
 * longest earlier match in the 4096-byte dictionary. The input is read into
 * cx_text at offset 4096 (Context.CX_DICTIONARYSIZE) by Buf2Buf.
 */
public class Encode {

	private static final int DICSIZ = Context.CX_DICTIONARYSIZE;

	private static final int HASH_SIZE = 1 << 15;

	/** the most candidates looked at for one position */
	private static final int MAX_CHAIN = 256;

	public byte[] cx_text = new byte[2 * DICSIZ + Context.CX_MAXMATCH];

	public long cx_lRemainder;

	public long cx_lMatchlen;

	public long cx_pos;

	public short cx_matchpos;

	// most recent position of each 3-byte hash, and the previous position of the same hash
	private int[] head;

	private int[] prev;

	/**
	 * @param bitio the bit output of this compression; Buf2Buf reads the input through it
	 */
	public Encode(BITIO bitio) {
	}

	public void init_slide() {
		head = new int[HASH_SIZE];
		prev = new int[cx_text.length];
	}

	/**
	 * Finds the longest match for the bytes at cx_pos (at most 4095 back, at most
	 * 256 long, within the remainder) into cx_matchpos / cx_lMatchlen, then adds
	 * cx_pos to the dictionary.
	 */
	public void insert_node() {
		cx_lMatchlen = 0;
		if (cx_lRemainder < Context.CX_THRESHOLD) {
			return;
		}
		int pos = (int) cx_pos;
		int hash = (((cx_text[pos] & 0xFF) << 10) ^ ((cx_text[pos + 1] & 0xFF) << 5) ^ (cx_text[pos + 2] & 0xFF)) & (HASH_SIZE - 1);
		int max = (int) Math.min(Context.CX_MAXMATCH, cx_lRemainder);
		int chain = 0;
		for (int candidate = head[hash]; candidate >= DICSIZ && pos - candidate < DICSIZ && chain < MAX_CHAIN; candidate = prev[candidate], chain++) {
			int len = 0;
			while (len < max && cx_text[candidate + len] == cx_text[pos + len]) {
				len++;
			}
			if (len > cx_lMatchlen) {
				cx_lMatchlen = len;
				cx_matchpos = (short) candidate;
				if (len == max) {
					break;
				}
			}
		}
		prev[pos] = head[hash];
		head[hash] = pos;
	}

	/**
	 * Moves to the next position and finds its match.
	 */
	public void get_next_match() {
		cx_lRemainder--;
		cx_pos++;
		insert_node();
	}
}
