/*
 * Builds the network management message sent to the SHARP host to keep its connection alive. The
 * message is a body framed by a 0x02 start byte and a 0x03 end byte, with a two-byte length in
 * front. The fixed fields are constants. Only two fields change between messages: the unit number,
 * which is set from outside, and a timestamp taken each time getNmm is called.
 */
package com.lanvedor.retailservices.framework.communication.sharp;

import com.lanvedor.retailservices.framework.exception.SenderException;
import com.lanvedor.retailservices.framework.util.DateHelper;
import com.lanvedor.retailservices.framework.util.FormatHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * The message to keep sharp network connection alive.
 */
public class NetworkManagementMessage {
	private static final int START_DELIMITER = 0x02;
	private static final int END_DELIMITER = 0x03;
	private static final byte [] NMM_BIT_MAP = 
			{0x00, 0x30, 0x01, 0x00, 0x00, (byte) 0x80, 0x00, 0x00};
	private static final byte [] NMM_MESSAGE_ID = 
			"ISONMQ1804".getBytes();
	private static final byte [] NMM_TRACE_CD = 
			"123456".getBytes();
	private static final byte [] NMM_FUNCTION_CD = 
			"831".getBytes();
	private static final byte [] NMM_DEVICE_NO = 
			"001".getBytes();		
	/**
	 * Stays at five '0' characters until setUnitNumber replaces it.
	 */
	private byte [] unitNumber = "00000".getBytes();

	/**
	 * Default constructor
	 */
	public NetworkManagementMessage () {
	}
	
	/**
	 * @return the nmm, prefixed with its two byte length
	 */
	public byte[] getNmm() throws SenderException{
		ByteArrayOutputStream bos = new ByteArrayOutputStream (); 
		try { 
			bos.write(START_DELIMITER);
			bos.write(NMM_MESSAGE_ID);
			bos.write(NMM_BIT_MAP);
			bos.write(NMM_TRACE_CD);
			// this needs to be the latest date
			bos.write(DateHelper.getCurrentSharpTimestamp().getBytes());
			bos.write(NMM_FUNCTION_CD);
			bos.write(unitNumber);
			bos.write(NMM_DEVICE_NO);
			bos.write(END_DELIMITER);
		} catch (IOException ioe) {
			throw new SenderException ("Error creating NMM " + ioe.getMessage(), ioe);
		}
		byte [] nmm = bos.toByteArray();
		
		int length = nmm.length;		
		// Big-endian length of the framed body, high byte first: a 300-byte body gives 0x01, 0x2C.
		// Only the low 16 bits are kept, so the prefix can describe at most 65535 bytes.
		byte [] newArray = new byte [2];
		newArray [0] = (byte) ((length >> 8 ) & (0xFF));
		newArray [1] = (byte) ((length) & (0xFF));
		

		return FormatHelper.appendByteArray (newArray,nmm);
	}

	/**
	 * @param unitNumber the unitNumber to set
	 */
	public void setUnitNumber(String unitNumber) {
		this.unitNumber = FormatHelper.padBefore(unitNumber, 5, '0').getBytes();
	}
}
