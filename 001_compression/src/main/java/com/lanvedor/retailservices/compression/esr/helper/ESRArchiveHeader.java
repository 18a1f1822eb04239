/*
 * Holds a single compressed-size value; each Context creates one as hdr.
 */
package com.lanvedor.retailservices.compression.esr.helper;

public class ESRArchiveHeader  {
	private long compressedSize ; 
	
	public long getCompressedSize() {
		return compressedSize;
	}
	public void setCompressedSize(long pCompressedSize) {
		compressedSize = pCompressedSize;
	}
}
