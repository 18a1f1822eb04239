package com.lanvedor.retailservices.compression.esr.helper;

/**
 * Builds the decoding table of a canonical Huffman code from its code lengths.
 * Codes are ordered by length, then by symbol. A code no longer than
 * tablebits is found directly at table[code >> (16 - tablebits)]; a longer
 * one continues through the context's cx_left / cx_right nodes (numbered from
 * nchar), a 1 bit going right.
 */
public class MakeTable {

	private final Context context;

	public MakeTable(Context context) {
		this.context = context;
	}

	public void make_table(int nchar, char[] bitlen, int tablebits, char[] table) {
		int[] count = new int[17];
		int[] weight = new int[17];
		int[] start = new int[18];

		for (int i = 0; i < nchar; i++) {
			count[bitlen[i]]++;
		}
		for (int i = 1; i <= 16; i++) {
			start[i + 1] = start[i] + (count[i] << (16 - i));
		}
		if (start[17] != 1 << 16) {
			throw new IllegalArgumentException("Bad Huffman table: code lengths do not add up");
		}

		int jutbits = 16 - tablebits;
		for (int i = 1; i <= 16; i++) {
			if (i <= tablebits) {
				start[i] >>= jutbits;
				weight[i] = 1 << (tablebits - i);
			} else {
				weight[i] = 1 << (16 - i);
			}
		}
		for (int i = start[tablebits + 1] >> jutbits; i < 1 << tablebits; i++) {
			table[i] = 0;
		}

		int avail = nchar;
		int mask = 1 << (15 - tablebits);
		for (int ch = 0; ch < nchar; ch++) {
			int len = bitlen[ch];
			if (len == 0) {
				continue;
			}
			int nextcode = start[len] + weight[len];
			if (len <= tablebits) {
				for (int i = start[len]; i < nextcode; i++) {
					table[i] = (char) ch;
				}
			} else {
				// walk (and grow) the tree below the table entry; p is either a table slot or a node's branch
				int k = start[len];
				char[] p = table;
				int index = k >> jutbits;
				for (int i = len - tablebits; i != 0; i--) {
					if (p[index] == 0) {
						context.cx_left[avail] = 0;
						context.cx_right[avail] = 0;
						p[index] = (char) avail++;
					}
					int node = p[index];
					p = (k & mask) != 0 ? context.cx_right : context.cx_left;
					index = node;
					k <<= 1;
				}
				p[index] = (char) ch;
			}
			start[len] = nextcode;
		}
	}
}
