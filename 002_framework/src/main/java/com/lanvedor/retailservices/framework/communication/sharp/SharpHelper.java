package com.lanvedor.retailservices.framework.communication.sharp;

import com.lanvedor.retailservices.framework.exception.SenderException;
import com.lanvedor.retailservices.framework.util.FormatHelper;

import java.util.BitSet;

/**
 * Static collection of helper methods/utilities for communicating to Sharp.
 */
public class SharpHelper
{
	
	// ISO field lengths indexed by field number - 1; -2 and -3 mark variable fields with a 2 or 3 digit length prefix
	static private final int[] FIELD_LENGTHS = { 16,
		                                           -2,
												   6,
												   12,
												   12,
												   12,
												   10,
												   8,
												   8,
												   8,
												   6,
												   6,
												   4,
												   4,
												   4,
												   4,
												   4,
												   4,
												   3,
												   3,
												   3,
												   3,
												   3,
												   3,
												   2,
												   2,
												   1,
												   8,
												   8,
												   8,
												   8,
												   -2,
												   -2,
												   -2,
												   -2,
												   -3,
												   12,
												   6,
												   2 };

	/**
	 * get the 6 digit Audit Number. Return a 6 character string
	 */
	static public String getAuditNo( byte[] request) throws SenderException {
		BitSet bitset = getBitMap(request);
		// start at beginning of ISO message fields
		int byteOffset = 32;
		// examine the bitmap, bytes 16-31 inclusive
		// assume no secondary bitmap
		for (int f = 0; f < 10; f++) { // only care about bitmap for field 1 thru 10
			if (bitset.get(f)) {
				if (FIELD_LENGTHS[f] > 0) {
					byteOffset += FIELD_LENGTHS[f];
				} else if (FIELD_LENGTHS[f] >= -1){
					throw new IllegalStateException("Unexpected field in ISO message: field: " + (f+1));
				} else if (FIELD_LENGTHS[f] == -2) {
					int length = Integer.parseInt(new String(FormatHelper.subArray(request,byteOffset,2)));
					byteOffset += length+2; // skip over the length plus the field
				} else if (FIELD_LENGTHS[f] == -3) {
					int length = Integer.parseInt(new String(FormatHelper.subArray(request,byteOffset,3)));
					byteOffset += length+3; // skip over the length plus the field
				}
			}
		}
		// should be at the AUDIT NO field so return that.
		if (byteOffset + 6 < request.length) {
			return new String(FormatHelper.subArray(request,byteOffset,6));		
		} else {
			throw new SenderException("SHARP message is an invalid length to obtain audit number field: " + request.length);
		} 
	}
	
	/**
	 * replace the 6 digit Audit Number. Return the updated message
	 */
	static public byte[] setAuditNo( byte[] request, byte[] auditNo) {
		BitSet bitset = getBitMap(request);
		// start at beginning of ISO message fields
		int byteOffset = 32;
		// examine the bitmap, bytes 16-31 inclusive
		// assume no secondary bitmap
		for (int f = 0; f < 10; f++) { // only care about bitmap for field 1 thru 10
			if (bitset.get(f)) {
				if (FIELD_LENGTHS[f] > 0) {
					byteOffset += FIELD_LENGTHS[f];
				} else if (FIELD_LENGTHS[f] >= -1){
					throw new IllegalStateException("Unexpected field in ISO message: field: " + (f+1));
				} else if (FIELD_LENGTHS[f] == -2) {
					int length = Integer.parseInt(new String(FormatHelper.subArray(request,byteOffset,2)));
					byteOffset += length+2; // skip over the length plus the field
				} else if (FIELD_LENGTHS[f] == -3) {
					int length = Integer.parseInt(new String(FormatHelper.subArray(request,byteOffset,3)));
					byteOffset += length+3; // skip over the length plus the field
				}
			}
		}
		// should be at the AUDIT NO field so replace it.
		byte[] beginning = FormatHelper.subArray(request,0,byteOffset);
		byte[] end = FormatHelper.subArray(request,byteOffset+6,request.length-(byteOffset+6));
		return FormatHelper.appendByteArray(FormatHelper.appendByteArray(beginning, auditNo), end);
	}
	
	
	static public byte[] setEsbkey(byte[] array, byte[] esbKey){
		//insert the esb key in the header, removing the old one
		byte[] screenHeader = FormatHelper.subArray(array, 0, 45);
		return FormatHelper.appendByteArray(FormatHelper.appendByteArray(screenHeader, esbKey), FormatHelper.subArray(array, 45+6, (array.length-(45+6))));
	}
		
	static public BitSet getBitMap(byte[] request) {
		int from = 16, to = from + 16;
		// parse out if this is a primary or extended bitmap.
		char extendedBitCheck = (char)request[from];
		if (Character.digit(extendedBitCheck,16) > 7) {
			// extended bitmap
			to = to + 16;
		}
		// now parse the bitmap
		BitSet bitset = new BitSet((to - from) * 4);
		int b,index = 0;
		for (int i = from; i < to; i++){
			b = (char)request[i];
		    bitset.set( index++, (Character.digit(b, 16) & 8) > 0);
		    bitset.set( index++, (Character.digit(b, 16) & 4) > 0);
		    bitset.set( index++, (Character.digit(b, 16) & 2) > 0);
		    bitset.set( index++, (Character.digit(b, 16) & 1) > 0);
		}
		return bitset;
	}
	
	static public String parseFormat(byte[] message) {
		byte[] formatIndicator = FormatHelper.subArray(message,0,7);
		String format = new String(formatIndicator);
		if (format.equalsIgnoreCase("hdr-mds")){
			// ESB is in screen format
			return "esb";
		} else if (format.substring(1,7).equalsIgnoreCase("isonmq"))  {
			return "nmm";
		} 
		else if (format.substring(1,7).equalsIgnoreCase("isonmr"))  {
			return "nmm";
		}
		else if (format.substring(1,7).equalsIgnoreCase("isorej")) {
			return "rej";
		}
		else if (format.substring(0,3).equalsIgnoreCase("iso")) {
			return "iso";
		}
		else if (format.substring(1,7).equalsIgnoreCase("isocrr")) {
			return "iso";
		}
		else {
			// unrecognized format
			return "unknown";
		}		
		
	}
	
	public static void main(String args[]) {
		String r = "ISO3032013140210323800000A8100042000000000000000000611200232030212100000360400000112393530911     073STORE                        0113600000000000000000000604 0400           049 00MSFORMAT ERROR        MESSAGE FORMAT ERROR    ";
		String r2 = "ISO3032000130110B23800000A81001600000000000000042000000000000000000607160409110408110408060700000111040800911     073STORE                        0113600000000000000000000607 1700           1340000000000000000000000  0022000000000000136010000001000041999                  0001C000000000C000000000                               049 3700REQUEST PROCESSED   NO EXCEPTION            05201136911     00000000069320100528OS0000000000000000 0950001C00004199900010000000000000  00000000                    0000010101    Y000000020107       \u0003";
		
		try {
			System.out.println(r2);
			System.out.println("bitmap" + getBitMap(r2.getBytes()));
			String out = new String(setAuditNo(r2.getBytes(), "ABCDEF".getBytes()));
			System.out.println(out);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * getResponseCode returns the two bytes that are f39 (response code).
	 * @param request the ISO message
	 * @return the response code
	 * @throws SenderException if the message is too short to hold the response code
	 */
	public static String getResponseCode ( byte[] request) throws SenderException {
		BitSet bitset = getBitMap(request);
		// start at beginning of ISO message fields
		int byteOffset = 32;
		// examine the bitmap, bytes 16-31 inclusive
		// assume no secondary bitmap
		for (int f = 0; f < 38; f++) { // only care about bitmap for field 1 thru 38
			if (bitset.get(f)) {
				if (FIELD_LENGTHS[f] > 0) {
					byteOffset += FIELD_LENGTHS[f];
				} else if (FIELD_LENGTHS[f] >= -1){
					throw new IllegalStateException("Unexpected field in ISO message: field: " + (f+1));
				} else if (FIELD_LENGTHS[f] == -2) {
					int length = Integer.parseInt(new String(FormatHelper.subArray(request,byteOffset,2)));
					byteOffset += length+2; // skip over the length plus the field
				} else if (FIELD_LENGTHS[f] == -3) {
					int length = Integer.parseInt(new String(FormatHelper.subArray(request,byteOffset,3)));
					byteOffset += length+3; // skip over the length plus the field
				}
			}
		}
		// should be at the RESPONSE CODE field so return that.
		if (byteOffset + 2 < request.length) {
			return new String(FormatHelper.subArray(request,byteOffset,2));		
		} else {
			throw new SenderException("SHARP message is an invalid length to obtain response code: " + request.length);
		} 
	}
	
}
