package com.lanvedor.retailservices.compression.esr.helper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.PriorityQueue;

/**
 * The Huffman half of the ESR crusher: buffers the literals and matches of
 * Encode, then sends them in blocks as HuffmanCompression decodes them: the
 * 16-bit block size, the code lengths of the T tree, of the C tree (literals
 * and match lengths) and of the P tree (match distances), then the codes.
 */
public class HufEncode {

	private static final int NC = Context.CX_NC;

	private static final int NT = Context.NT;

	private static final int NP = Context.NP;

	/** the most symbols in one block (its size is sent in 16 bits) */
	private static final int MAX_BLOCK = 0xFFFF;

	private final BITIO bitio;

	private final List<int[]> block = new ArrayList<int[]>();

	private int[] c_freq = new int[NC];

	private int[] p_freq = new int[NP];

	public HufEncode(BITIO bitio) {
		this.bitio = bitio;
	}

	public void huf_encode_start() {
		bitio.init_putbits();
		block.clear();
		Arrays.fill(c_freq, 0);
		Arrays.fill(p_freq, 0);
	}

	/**
	 * @param c a literal byte, or a match length + 253
	 * @param p the match distance - 1
	 */
	public void output(int c, long p) {
		block.add(new int[] { c, (int) p });
		c_freq[c]++;
		if (c > Context.UCHAR_MAX) {
			p_freq[bitLength((int) p)]++;
		}
		if (block.size() == MAX_BLOCK) {
			send_block();
		}
	}

	public void huf_encode_end() {
		if (!isUncompressable()) {
			send_block();
			bitio.putbits(Context.CHAR_BIT - 1, 0); // flush the remaining bits
		}
	}

	private boolean isUncompressable() {
		return bitio.getBuf2Buf().cx_bUncompressable;
	}

	private void send_block() {
		char[] c_len = new char[NC];
		int[] c_code = new int[NC];
		char[] t_len = new char[NT];
		int[] t_code = new int[NT];
		char[] p_len = new char[NP];
		int[] p_code = new int[NP];

		bitio.putbits(16, block.size());
		int root = make_tree(NC, c_freq, c_len, c_code);
		if (root >= NC) {
			List<int[]> t_symbols = t_symbols(c_len);
			root = make_tree(NT, count_t_freq(t_symbols), t_len, t_code);
			if (root >= NT) {
				write_pt_len(t_len, Context.TBIT, 3);
			} else {
				bitio.putbits(Context.TBIT, 0);
				bitio.putbits(Context.TBIT, root);
			}
			write_c_len(c_len, t_symbols, t_len, t_code);
		} else {
			bitio.putbits(Context.TBIT, 0);
			bitio.putbits(Context.TBIT, 0);
			bitio.putbits(Context.CX_CBIT, 0);
			bitio.putbits(Context.CX_CBIT, root);
		}
		root = make_tree(NP, p_freq, p_len, p_code);
		if (root >= NP) {
			write_pt_len(p_len, Context.PBIT, -1);
		} else {
			bitio.putbits(Context.PBIT, 0);
			bitio.putbits(Context.PBIT, root);
		}

		for (int[] symbol : block) {
			int c = symbol[0];
			bitio.putbits(c_len[c], c_code[c]);
			if (c > Context.UCHAR_MAX) {
				int p = symbol[1];
				int bits = bitLength(p);
				bitio.putbits(p_len[bits], p_code[bits]);
				if (bits > 1) {
					bitio.putbits(bits - 1, p & (0xFFFF >> (17 - bits)));
				}
			}
			if (isUncompressable()) {
				return;
			}
		}
		block.clear();
		Arrays.fill(c_freq, 0);
		Arrays.fill(p_freq, 0);
	}

	private static int bitLength(int p) {
		return 32 - Integer.numberOfLeadingZeros(p);
	}

	/**
	 * Codes the C lengths as T symbols, each {symbol, extra bits, extra value}:
	 * 0 one zero, 1 a run of 3 to 18 zeros (4 bits), 2 a run of 20 or more
	 * zeros (CBIT bits), k + 2 a length k; a run of 19 is 0 and then 1 with 15.
	 */
	private static List<int[]> t_symbols(char[] c_len) {
		List<int[]> symbols = new ArrayList<int[]>();
		int n = trimmed(c_len);
		int i = 0;
		while (i < n) {
			int k = c_len[i++];
			if (k == 0) {
				int count = 1;
				while (i < n && c_len[i] == 0) {
					i++;
					count++;
				}
				if (count <= 2) {
					for (k = 0; k < count; k++) {
						symbols.add(new int[] { 0, 0, 0 });
					}
				} else if (count <= 18) {
					symbols.add(new int[] { 1, 4, count - 3 });
				} else if (count == 19) {
					symbols.add(new int[] { 0, 0, 0 });
					symbols.add(new int[] { 1, 4, 15 });
				} else {
					symbols.add(new int[] { 2, Context.CX_CBIT, count - 20 });
				}
			} else {
				symbols.add(new int[] { k + 2, 0, 0 });
			}
		}
		return symbols;
	}

	private static int[] count_t_freq(List<int[]> t_symbols) {
		int[] t_freq = new int[NT];
		for (int[] symbol : t_symbols) {
			t_freq[symbol[0]]++;
		}
		return t_freq;
	}

	private void write_c_len(char[] c_len, List<int[]> t_symbols, char[] t_len, int[] t_code) {
		bitio.putbits(Context.CX_CBIT, trimmed(c_len));
		for (int[] symbol : t_symbols) {
			bitio.putbits(t_len[symbol[0]], t_code[symbol[0]]);
			if (symbol[1] > 0) {
				bitio.putbits(symbol[1], symbol[2]);
			}
		}
	}

	/**
	 * Writes T or P code lengths: up to 6 in 3 bits, longer ones as that many
	 * less 4 one bits and a zero after 111; after index i_special, the number
	 * of zero lengths that follow (at most 3) in 2 bits.
	 */
	private void write_pt_len(char[] pt_len, int nbit, int i_special) {
		int n = trimmed(pt_len);
		bitio.putbits(nbit, n);
		int i = 0;
		while (i < n) {
			int k = pt_len[i++];
			if (k <= 6) {
				bitio.putbits(3, k);
			} else {
				bitio.putbits(k - 3, (1 << (k - 3)) - 2);
			}
			if (i == i_special) {
				while (i < 6 && pt_len[i] == 0) {
					i++;
				}
				bitio.putbits(2, (i - 3) & 3);
			}
		}
	}

	private static int trimmed(char[] len) {
		int n = len.length;
		while (n > 0 && len[n - 1] == 0) {
			n--;
		}
		return n;
	}

	/**
	 * Makes a canonical Huffman code of at most 16 bits for the symbols with a
	 * frequency: lengths into len, codes (ordered by length, then symbol) into code.
	 *
	 * @return a value of n or more for a tree, else the only symbol (0 for none)
	 */
	private static int make_tree(int n, int[] freq, char[] len, int[] code) {
		final long[] weight = new long[2 * n];
		int[] left = new int[2 * n];
		int[] right = new int[2 * n];
		PriorityQueue<Integer> queue = new PriorityQueue<Integer>(2 * n, (a, b) -> weight[a] != weight[b] ? Long.compare(weight[a], weight[b]) : a - b);
		for (int i = 0; i < n; i++) {
			weight[i] = freq[i];
			if (freq[i] > 0) {
				queue.add(i);
			}
		}
		if (queue.size() < 2) {
			int only = queue.isEmpty() ? 0 : queue.poll();
			code[only] = 0;
			return only;
		}

		// build the tree, keeping the symbols in the order they leave the queue (rising frequency)
		List<Integer> byFrequency = new ArrayList<Integer>();
		int avail = n;
		while (queue.size() > 1) {
			int i = queue.poll();
			int j = queue.poll();
			for (int symbol : new int[] { i, j }) {
				if (symbol < n) {
					byFrequency.add(symbol);
				}
			}
			weight[avail] = weight[i] + weight[j];
			left[avail] = i;
			right[avail] = j;
			queue.add(avail++);
		}
		int root = avail - 1;

		// count the leaves at each depth, those deeper than 16 at 16, then make the lengths fit 16 bits
		int[] lenCount = new int[17];
		countLengths(root, 0, n, left, right, lenCount);
		long cum = 0;
		for (int i = 16; i > 0; i--) {
			cum += (long) lenCount[i] << (16 - i);
		}
		while (cum != 1 << 16) {
			lenCount[16]--;
			for (int i = 15; i > 0; i--) {
				if (lenCount[i] != 0) {
					lenCount[i]--;
					lenCount[i + 1] += 2;
					break;
				}
			}
			cum--;
		}
		// the longest codes go to the rarest symbols
		int next = 0;
		for (int i = 16; i > 0; i--) {
			for (int k = 0; k < lenCount[i]; k++) {
				len[byFrequency.get(next++)] = (char) i;
			}
		}

		int[] start = new int[18];
		for (int i = 1; i <= 16; i++) {
			start[i + 1] = (start[i] + lenCount[i]) << 1;
		}
		for (int i = 0; i < n; i++) {
			if (len[i] > 0) {
				code[i] = start[len[i]]++;
			}
		}
		return root;
	}

	private static void countLengths(int node, int depth, int n, int[] left, int[] right, int[] lenCount) {
		if (node < n) {
			lenCount[Math.min(depth, 16)]++;
		} else {
			countLengths(left[node], depth + 1, n, left, right, lenCount);
			countLengths(right[node], depth + 1, n, left, right, lenCount);
		}
	}
}
