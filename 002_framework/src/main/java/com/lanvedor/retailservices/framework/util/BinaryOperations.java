package com.lanvedor.retailservices.framework.util;

import java.math.BigInteger;

public class BinaryOperations {
	
	/**
	 * Adds two shorts as if they are unsigned ints. This makes things much easier
	 * @param left the left operand
	 * @param right the right operand
	 * @return the result of the addition
	 */
	public static short add(short left, short right){
		// Masking gives 0..65535; the cast back to short wraps modulo 65536, so add((short)0xFFFF,
		// (short)1) returns 0.
		return (short)((left & 0xFFFF) + (right & 0xFFFF));
	}
	
	public static short subtract(short left, short right){
		return (short)((left & 0xFFFF) - (right & 0xFFFF));
	}
	
	/**
	 * Instance method, unlike the rest. Products above Integer.MAX_VALUE come back negative:
	 * 65535*65535 gives -131071.
	 */
	public int multiply(short left, short right){
		return (left & 0xFFFF) * (right & 0xFFFF);
	}
	
	/**
	 * Immediately takes the bit pattern in the byte and turns 
	 * it into a char
	 */
	public static char byteToChar(byte b)
	{
	     return (char) (b);
	}

	/**
	 * Reads the bit pattern into shorts and pushes them into a short
	 * @param lsb the least significant byte
	 * @param msb the most significant byte
	 * @return the combined short
	 */
	public static short bytesToShort(byte lsb, byte msb)
	{
	     // Masking stops a negative lsb from filling the high byte: lsb 0x80 with msb 0x01 gives
	     // 0x0180.
	     return (short) (((msb & 0xFF) << 8) | (lsb & 0xFF));
	}
	
	/**
	 * Reads the bit pattern into integers and pushes them into an int
	 * @param lsb the least significant byte
	 * @param msb the most significant byte
	 * @return the combined int
	 */
	public static int bytesToInt(byte lsb, byte msb)
	{
	     return ((msb & 0xFF) << 8) | (lsb & 0xFF);
	}
	
	public static byte charToByte(char c)
	{
	     return (byte) c;
	}
	
	public static byte[] intToBytes(int i)
	{
		byte bytes[] = new byte[4];
		// Little-endian order: 0x12345678 becomes {0x78, 0x56, 0x34, 0x12}.
		bytes[3] = (byte) ((i >>> 24) & 0xFF);
		bytes[2] = (byte) ((i >> 16) & 0xFF);
		bytes[1] = (byte) ((i >>  8) & 0xFF);
		bytes[0] = (byte) ((i >>  0) & 0xFF);
	     return bytes;
	}
	
	public static byte[] shortToBytes(short s)
	{
		byte bytes[] = new byte[2];
		// Low byte first, matching intToBytes.
		bytes[0] = (byte) ((s >>> 0) & 0xFF);
		bytes[1] = (byte) ((s >>> 8) & 0xFF);
	     return bytes;
	}
	
	public static char[] charToBytes(char c)
	{
		char bytes[] = new char[2];
		// Each char holds one byte value in 0..255, low byte first.
		bytes[0] = (char) ((c >>> 0) & 0xFF);
		bytes[1] = (char) ((c >>> 8) & 0xFF);
	     return bytes;
	}
	
	public static char shortToChar(short s)
	{
		return (char)(s & 0xFFFF);
	}
	
	/**
	 * Converts a char to a short with the same bit pattern.
	 * @param c the char to convert
	 * @return the short with the same bits
	 */
	public static short charToShort(char c)
	{
		return (short)c;
	}
	
	/**
	 * Effectively shifts two handful shorts into one int, but does so is a sophisticated way that makes sure the signs don't cause it to line up wrong
	 * @param msBits the most significant half
	 * @param lsBits the least significant half
	 * @return the combined int
	 */
	public static int shortsToInt(short msBits, short lsBits){
		return (((msBits   & 0xFFFF) << 16 ) | 
				((lsBits & 0xFFFF)));
	}
	
	public static short[] intToShorts(int i){
		short result[] = { (short)(i >>> 16), (short) i};
		return result;
	}
	
	public static long intToUnsignedLong(int i){
		// The leading zero bytes keep the BigInteger positive, so -1 maps to 4294967295.
		return new BigInteger(new byte[] {
				0, 0, 0, 0, (byte) (i >>> 24 & 0xFF), (byte) (i >>> 16 & 0xFF), (byte) (i >>> 8 & 0xFF), (byte) (i & 0xFF)
				}).longValue();
	}

	public static int unsignedProduct(int left, int right){
		// Keeps only the low 32 bits of the 64-bit unsigned product.
		return (int) ((left & 0xFFFFFFFFL) * (right & 0xFFFFFFFFL));
	}
	
	public static int unsignedDiv(int left, int right){
		// A right operand of 0 throws ArithmeticException. unsignedDiv(-2, 2) returns 0x7FFFFFFF.
		return (int) ((left & 0xFFFFFFFFL) / (right & 0xFFFFFFFFL));
	}
	
	public static boolean lessThanUnsigned(int left, int right){
		return ((left & 0xFFFFFFFFL) < (right & 0xFFFFFFFFL));
	}
	
	public static boolean greaterThanUnsigned(int left, int right){
		return ((left & 0xFFFFFFFFL) > (right & 0xFFFFFFFFL));
	}
	
	public static boolean equalsUnsigned(int left, int right){
		return ((left & 0xFFFFFFFFL) == (right & 0xFFFFFFFFL));
	}
	
	public static int rightShiftUnsigned(int value, int shift){
		// Java uses only the low five bits of shift, so a shift of 32 returns value unchanged.
		return value >>> shift;
	}
	
	public static int leftShiftUnsigned(int value, int shift){
		return value << shift;
	}
}
