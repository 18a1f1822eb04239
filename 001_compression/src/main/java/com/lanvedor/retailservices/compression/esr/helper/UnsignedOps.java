/*
 * Each method keeps only the low 32 bits, so a long acts as a C unsigned int; for example
 * subtractUInt(0, 1) gives 0xFFFFFFFF.
 */
package com.lanvedor.retailservices.compression.esr.helper;

/**
 * 32-bit unsigned arithmetic on long values.
 */
public class UnsignedOps {

	private static final long UINT_MASK = 0xFFFFFFFFL;

	public static long subtractUInt(long a, long b) {
		return (a - b) & UINT_MASK;
	}

	public static long leftShiftUInt(long value, int n) {
		return (value << n) & UINT_MASK;
	}

	public static long rightShiftUInt(long value, int n) {
		return (value & UINT_MASK) >>> n;
	}
}
