package com.lanvedor.retailservices.framework.util;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * String padding, byte array and ASCII/EBCDIC helpers.
 * <p>
 * The EBCDIC tables follow code page IBM-1047, which maps all 256 byte values
 * one to one, so that a translation there and back gives the same bytes.
 */
public class FormatHelper {

	private static final byte[] asciiToEbcdic = new byte[256];
	private static final byte[] ebcdicToAscii = new byte[256];

	static {
		fillEBCDIC();
	}

	/**
	 * Builds the ASCII to EBCDIC table and its inverse.
	 */
	public static void fillEBCDIC() {
		byte[] all = new byte[256];
		for (int i = 0; i < all.length; i++) {
			all[i] = (byte) i;
		}
		byte[] ebcdic = new String(all, StandardCharsets.ISO_8859_1).getBytes(Charset.forName("IBM1047"));
		for (int i = 0; i < all.length; i++) {
			asciiToEbcdic[i] = ebcdic[i];
			ebcdicToAscii[ebcdic[i] & 0xFF] = (byte) i;
		}
	}

	/**
	 * Pads the string on the left to the given length; null is taken as "".
	 */
	public static String padBefore(String s, int len, char fill) {
		StringBuffer sb = new StringBuffer();
		String value = s == null ? "" : s;
		for (int i = value.length(); i < len; i++) {
			sb.append(fill);
		}
		return sb.append(value).toString();
	}

	/**
	 * Pads the string on the right to the given length; null is taken as "".
	 */
	public static String padAfter(String s, int len, char fill) {
		StringBuffer sb = new StringBuffer(s == null ? "" : s);
		while (sb.length() < len) {
			sb.append(fill);
		}
		return sb.toString();
	}

	/**
	 * Pads the string with blanks to the given length.
	 */
	public static String padFiller(String s, int len) {
		return padAfter(s, len, ' ');
	}

	/**
	 * @return length bytes of src from offset
	 */
	public static byte[] subArray(byte[] src, int offset, int length) {
		byte[] result = new byte[length];
		System.arraycopy(src, offset, result, 0, length);
		return result;
	}

	/**
	 * @return a followed by b
	 */
	public static byte[] appendByteArray(byte[] a, byte[] b) {
		byte[] result = new byte[a.length + b.length];
		System.arraycopy(a, 0, result, 0, a.length);
		System.arraycopy(b, 0, result, a.length, b.length);
		return result;
	}

	public static byte[] translateAsciiToEbcdic(byte[] ascii) {
		byte[] ebcdic = new byte[ascii.length];
		translateByteAsciiToEbcdic_tablelookup(ascii, ebcdic, ascii.length);
		return ebcdic;
	}

	public static byte[] translateEbcdicToAscii(byte[] ebcdic) {
		byte[] ascii = new byte[ebcdic.length];
		for (int i = 0; i < ebcdic.length; i++) {
			ascii[i] = ebcdicToAscii[ebcdic[i] & 0xFF];
		}
		return ascii;
	}

	/**
	 * Translates len ASCII bytes of src into EBCDIC in dst.
	 */
	public static void translateByteAsciiToEbcdic_tablelookup(byte[] src, byte[] dst, int len) {
		for (int i = 0; i < len; i++) {
			dst[i] = asciiToEbcdic[src[i] & 0xFF];
		}
	}
}
