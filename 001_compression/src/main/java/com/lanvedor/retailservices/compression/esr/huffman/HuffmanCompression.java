/*
 * Turns ASCII bytes into a segmented compressed record, and turns a coded bit stream back into
 * ASCII. compressData translates the input to EBCDIC and cuts it into 4096-byte segments. It runs
 * each segment through Buf2Buf and writes the result after a 7-byte segment header, then fills in
 * an 8-byte record header at the front. decompressData resets the shared decoder state and calls
 * decode once per output window. decode pulls variable-length symbols through decode_c and
 * decode_p, which read their code tables and bits through read_pt_len, read_c_len, getbits and
 * fillbuf, all on one Context.
 */
package com.lanvedor.retailservices.compression.esr.huffman;

import com.lanvedor.retailservices.compression.DataCompression;
import com.lanvedor.retailservices.compression.esr.helper.Buf2Buf;
import com.lanvedor.retailservices.compression.esr.helper.Context;
import com.lanvedor.retailservices.compression.esr.helper.MakeTable;
import com.lanvedor.retailservices.compression.esr.helper.UnsignedOps;
import com.lanvedor.retailservices.compression.exception.DataCompressionException;
import com.lanvedor.retailservices.framework.util.FormatHelper;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * <p>Huffman Compression General Interface</p>
 */
public class HuffmanCompression implements DataCompression {
	
	/**
	 * Uncompressed bytes per segment: 10000 input bytes become segments of 4096, 4096 and 1808.
	 */
	static final int CRUSHER_REC_SIZE   = 0x1000;
	
	// Defines constant for Hex representation.
    protected static final byte[] HEX_CHARS = { 0x30,0x31,0x32,0x33,0x34,0x35,0x36,0x37,0x38,0x39,0x61,0x62,0x63,0x64,0x65,0x66};
	
	/**
	 * Compress the data.
	 * 
	 * @param dataToBeEncoded new String data
	 * @return byte[] of compressed data or null if the compressor could not be initialised.
	 * @throws DataCompressionException 
	 */
	public byte[] compressData(byte[] dataToBeEncoded) throws DataCompressionException
	{
		try
		{
			// A null input throws NullPointerException here, which the catch below wraps in
			// DataCompressionException.
			int dataLength = dataToBeEncoded.length;
			
			int segNbr = 0, nRecSizeCompress = 0;
			CompressionRecordHeader recordHeader = new CompressionRecordHeader();
			CompressionSegment segmentHeader = new CompressionSegment();
			
			byte[] ebcdicDataBuf = new byte[dataToBeEncoded.length];
			
			//Convert from ASCII Java to EBCDIC
			FormatHelper.translateByteAsciiToEbcdic_tablelookup(dataToBeEncoded, ebcdicDataBuf, dataToBeEncoded.length);
			
			// Calculate totalSegments;
			int totalSegments = (dataToBeEncoded.length / CRUSHER_REC_SIZE);
			// Rounds up so a partial tail gets its own segment: 8192 bytes give 2 segments, 8193
			// give 3.
			if ( dataToBeEncoded.length % CRUSHER_REC_SIZE  != 0 )
				totalSegments++;
			
			int ndx = 0;
			
			Buf2Buf buf2Buf = new Buf2Buf();
			
			// The compressor is set up fresh for each call, and nothing is compressed if setup
			// fails.
			if ( !buf2Buf.cxBuf2BufInit())
				return null;
			ByteBuffer ebcdicDataBuffer = ByteBuffer.wrap( ebcdicDataBuf );
	        
	        // Sized for the record header plus a 7-byte header and the raw length for each
	        // segment, so each stored segment is expected to fit in its raw length.
	        ByteBuffer compressedDataBuffer = ByteBuffer.allocate( dataToBeEncoded.length + 8 + 7*totalSegments );
	        // Skip the 8 record-header bytes; they are written last, once the total size is known.
	        compressedDataBuffer.position(8);
			
	        byte[] currentSegmentToCompress;
			// ndx counts consumed input bytes; each pass takes a full 4096-byte segment or
			// whatever tail remains.
			while( ndx < dataToBeEncoded.length) {
				
				if ( ebcdicDataBuffer.remaining() >= CRUSHER_REC_SIZE) 
				{
					currentSegmentToCompress = new byte[CRUSHER_REC_SIZE];
					ebcdicDataBuffer.get( currentSegmentToCompress , 0 , currentSegmentToCompress.length );
				}
				else 
				{ // last one
					currentSegmentToCompress = new byte[ ebcdicDataBuffer.remaining() ];
					ebcdicDataBuffer.get( currentSegmentToCompress , 0 , currentSegmentToCompress.length );
				}

				byte[] compressedSegmentData = new byte[currentSegmentToCompress.length + 7];
				
				ndx += currentSegmentToCompress.length;
				// A negative count means the segment did not compress; otherwise it is the number
				// of bytes written into compressedSegmentData.
				short cntBytesCompress =  buf2Buf.cxBuf2BufCompress( currentSegmentToCompress, compressedSegmentData, currentSegmentToCompress.length);
				
				// mark the position so we can come back and write the segment header later
				int segmentStart = compressedDataBuffer.position();
				// The header's position is remembered and space is skipped, because the header
				// holds the stored size, which is known only after the data is placed.
				compressedDataBuffer.position(compressedDataBuffer.position()+7); // reserve bytes for segment header
				
				
				// The raw fallback makes the header's stored size exactly 7 more than its raw
				// size.
				if ( cntBytesCompress < 0 ) { // could not be compressed, store the raw segment data
					compressedSegmentData = currentSegmentToCompress;
					cntBytesCompress = (short) currentSegmentToCompress.length;
				}
				
				compressedDataBuffer.put(compressedSegmentData, 0, cntBytesCompress);
				
				if ( cntBytesCompress > 0) {
					
					byte[] segSign = new byte[2];
					// Segment signature bytes A0 0A; the record header uses the same two bytes in
					// reverse order.
					segSign[0] = -0x60; // A0
					segSign[1] = 0x0A; 
					segmentHeader.setStrSegmentSignature( segSign  );
					
					// Stored size includes the header: 1500 compressed bytes give 1507 = 0x05E3,
					// written as 05 E3.
					segmentHeader.setStrSizeCompress( cpsxlat_ascebc_num_to_chararray( (int) cntBytesCompress + 7 ) ); // 7 is the segment header length
	
					segmentHeader.setStrSizeUncompress( cpsxlat_ascebc_num_to_chararray( currentSegmentToCompress.length ));
	
					segNbr++;
					
					byte segFlag;
					// Flag 0x05 marks a lone segment, 0x01 the first, 0x04 the last and 0x02 any
					// middle one; segNbr counts only segments whose header was written.
					if (totalSegments == 1) 
						segFlag = 0x05;
					else if ( segNbr == 1) 
						segFlag = 0x01;
					else if ( segNbr == totalSegments) 
						segFlag = 0x04;
					else 
						segFlag = 0x02;
					
					segmentHeader.setStrSegmentFlag( segFlag );
					
					// Header layout: bytes 0-1 stored size, 2-3 raw size, 4-5 signature, 6 flag.
					byte[] segmentLevelArray = new byte[7];
					System.arraycopy(segmentHeader.getStrSizeCompress(), 0, segmentLevelArray, 0, 2);
					System.arraycopy(segmentHeader.getStrSizeUncompress(), 0, segmentLevelArray, 2, 2);
					System.arraycopy(segmentHeader.getStrSegmentSignature(), 0, segmentLevelArray, 4, 2);
					segmentLevelArray[6] = segmentHeader.getStrSegmentFlag();
					
					
					// Write the header into its reserved slot, then restore the position so the
					// next segment is appended after this one's data.
					int currentPosition = compressedDataBuffer.position();
					compressedDataBuffer.position(segmentStart); // go back and set the header bytes
					compressedDataBuffer.put( segmentLevelArray ,0 , 7);
					compressedDataBuffer.position(currentPosition);
					
				}
				// Running total of all segment bytes including their headers, which later equals
				// the buffer position minus 8.
				nRecSizeCompress += cntBytesCompress + 7;
			}
			
			byte[] headerSign = new byte[2];
			headerSign[0] = 0x0A;
			headerSign[1] = -0x60; // A0
			
			recordHeader.setStrHeaderSignature( headerSign );
			// Total size is the segment sum plus 8: one segment stored in 1500 bytes gives 1507 +
			// 8 = 1515. Only the low 16 bits of each size fit the 2-byte fields.
			recordHeader.setStrSizeCompress( cpsxlat_ascebc_num_to_chararray( nRecSizeCompress+8 ));
			recordHeader.setStrSizeUncompress( cpsxlat_ascebc_num_to_chararray( dataToBeEncoded.length ));
			byte charCompressionMode = 0x01;
			recordHeader.setCharCompressionMode( charCompressionMode );
			byte charCompressionVersion = 0x01;
			recordHeader.setCharCompressionVersion( charCompressionVersion );
			
			// Record header layout: bytes 0-1 total size, 2-3 raw input length, 4-5 signature, 6
			// mode, 7 version.
			byte[] recordHeaderBytes = new byte[8];
			System.arraycopy(recordHeader.getStrSizeCompress(), 0, recordHeaderBytes, 0, 2);
			System.arraycopy(recordHeader.getStrSizeUncompress(), 0, recordHeaderBytes, 2, 2);
			System.arraycopy(recordHeader.getStrHeaderSignature(), 0, recordHeaderBytes, 4, 2);
			recordHeaderBytes[6] = recordHeader.getCharCompressionMode();
			recordHeaderBytes[7] = recordHeader.getCharCompressionVersion();
			
			
			int currentPosition = compressedDataBuffer.position();
			compressedDataBuffer.position(0);
			compressedDataBuffer.put( recordHeaderBytes, 0 , 8);
			
			// The buffer may be larger than what was written, so only the used prefix up to the
			// last segment's end is copied out.
			byte[] finalCompressedData = new byte[currentPosition];
			compressedDataBuffer.position(0);
			compressedDataBuffer.get(finalCompressedData, 0, finalCompressedData.length );
			return finalCompressedData;
		}
		catch (RuntimeException e)
		{
			// Runtime failures such as buffer overflow or null input surface as
			// DataCompressionException.
			throw new DataCompressionException("Error compressing esr", e);
		}
	}
	
	/**
	 * Each element must be a String holding a decimal integer, or a ClassCastException or
	 * NumberFormatException follows. Only its low 8 bits are kept as two lowercase hex digits:
	 * "255" and "-1" both give "ff", and "300" gives "2c".
	 */
	public String strToHex(ArrayList binaryEncodedData)
	{
        
        StringBuffer tempBuffer = new StringBuffer();
        for(int iCounter = 0; iCounter< binaryEncodedData.size(); iCounter++)
        {
            String strElement    = (String)binaryEncodedData.get(iCounter);
            int element = Integer.parseInt(strElement);
            tempBuffer.append(String.format("%02x", element & 0xFF));
        }
        return tempBuffer.toString();
    }
	
	/**
	 * Concatenates each String element's bytes in the platform default charset. Each step copies
	 * the whole array so far, and an empty list gives an empty array.
	 */
	public byte[] generateBytes(ArrayList binaryEncodedData)
	{
        byte[] dataBytes = new byte[0];
        for(int iCounter = 0; iCounter< binaryEncodedData.size(); iCounter++)
        {
            String strElement    = (String)binaryEncodedData.get(iCounter);
            dataBytes = appendByteArray(dataBytes,strElement.getBytes());
        }
        return dataBytes;
    }
	
	/**
	 * Returns a new array with data1 followed by data2; neither input is modified.
	 */
	public byte[] appendByteArray(byte[] data1,byte[] data2)
	{
        byte[] newData = new byte[data1.length + data2.length];
        System.arraycopy(data1,0,newData,0,data1.length);
        System.arraycopy(data2, 0, newData, data1.length, data2.length);
        return newData;
    }
	
	/*
	 * converts an int into a 4 character hex string and returns it.
	 */
	public String cpsxlat_ascebc_num_to_str( int number) {
		
		StringBuffer stringArray = new StringBuffer();
		// High and low bytes each print as at least two lowercase hex digits: 4103 gives "1007"
		// and 5 gives "0005". A high part above 0xFF prints more digits, so 70000 gives "11170".
		int highPart = number / 0x100;
		int lowPart = number % 0x100;
		String strHexHighPart = Integer.toHexString(highPart);
		
		if ( strHexHighPart.length() == 1 )
			strHexHighPart = "0" + strHexHighPart;
		
		String strHexLowPart = Integer.toHexString(lowPart);
		if ( strHexLowPart.length() == 1 )
			strHexLowPart = "0" + strHexLowPart;
		
		stringArray.append(strHexHighPart);
		stringArray.append(strHexLowPart);
		return stringArray.toString();		
	}
	
	public byte[] cpsxlat_ascebc_num_to_chararray( int number) {
		
		// Big-endian two-byte form, with bits above 16 dropped: 4103 gives 10 07, and 70000 gives
		// 11 70.
		byte[] charArray = new byte[2];
		int highPart = number / 0x100;
		int lowPart = number % 0x100;
		
		charArray[0] = (byte) (highPart & 0xFF);
		charArray[1]=  (byte) (lowPart & 0xFF);
		
		return charArray;
	}
	
	/**
	 * Orders trees by ascending frequency. When frequencies are equal, hashCode decides, so two
	 * distinct trees with equal frequency normally do not compare as equal in a sorted collection.
	 */
	abstract class HuffmanCompressionTree implements Comparable {
		int frequency; // the frequency of this tree
		public int getFrequency() {
			return frequency;
		}
		public int compareTo(Object obj) {
			HuffmanCompressionTree huffmanCompressionTree = (HuffmanCompressionTree) obj;
			
			if ( this.frequency == huffmanCompressionTree.frequency){
				return this.hashCode() - huffmanCompressionTree.hashCode();
			}
			
			return this.frequency - huffmanCompressionTree.frequency;
		}
	}
	class HuffmanCompressionLeaf extends HuffmanCompressionTree {
		private String value;
		public HuffmanCompressionLeaf(final String value, final int frequency) {
			this.value = value;
			this.frequency = frequency;
		}
		public String getValue() {
			return value;
		}
	}
	/**
	 * The frequency is taken as given from the caller and is not computed from the children.
	 */
	class HuffmanCompressionNode extends HuffmanCompressionTree {
		private HuffmanCompressionTree left, right;

		public HuffmanCompressionNode(final int frequency, final HuffmanCompressionTree left, final HuffmanCompressionTree right) {
			this.frequency = frequency;
			this.left = left;
			this.right = right;
		}
		public HuffmanCompressionTree getLeft() {
			return left;
		}
		public HuffmanCompressionTree getRight() {
			return right;
		}
	}
	/**
	 * Holds the four fields of the 7-byte segment header. Setters keep the array passed in and
	 * getters return it as is, with no copy.
	 */
	class CompressionSegment {
	     byte[] strSizeCompress = new byte[2];
	     byte[] strSizeUncompress = new byte[2];
	     byte[] strSegmentSignature = new byte[2];
	     byte strSegmentFlag;
		public CompressionSegment() {
		}
		
		public byte[] getStrSizeCompress() {
			return strSizeCompress;
		}
		public void setStrSizeCompress(byte[] strSizeCompress) {
			this.strSizeCompress = strSizeCompress;
		}
		public byte[] getStrSizeUncompress() {
			return strSizeUncompress;
		}
		public void setStrSizeUncompress(byte[] strSizeUncompress) {
			this.strSizeUncompress = strSizeUncompress;
		}
		public byte[] getStrSegmentSignature() {
			return strSegmentSignature;
		}
		public void setStrSegmentSignature(byte[] strSegmentSignature) {
			this.strSegmentSignature = strSegmentSignature;
		}
		public byte getStrSegmentFlag() {
			return strSegmentFlag;
		}
		public void setStrSegmentFlag(byte strSegmentFlag) {
			this.strSegmentFlag = strSegmentFlag;
		}
	}
	
	/**
	 * Holds the fields of the 8-byte record header, again storing and returning arrays without
	 * copying.
	 */
	class CompressionRecordHeader {
		byte[] strSizeCompress = new byte[2];
		byte[] strSizeUncompress = new byte[2];
		byte[] strHeaderSignature = new byte[2];
		byte charCompressionVersion;
		byte charCompressionMode;		
		
		public CompressionRecordHeader() {
		}
		
		public byte[] getStrSizeCompress() {
			return strSizeCompress;
		}
		public void setStrSizeCompress(byte[] strSizeCompress) {
			this.strSizeCompress = strSizeCompress;
		}
		public byte[] getStrSizeUncompress() {
			return strSizeUncompress;
		}
		public void setStrSizeUncompress(byte[] strSizeUncompress) {
			this.strSizeUncompress = strSizeUncompress;
		}
		public byte[] getStrHeaderSignature() {
			return strHeaderSignature;
		}
		public void setStrHeaderSignature(byte[] strHeaderSignature) {
			this.strHeaderSignature = strHeaderSignature;
		}
		public byte getCharCompressionVersion() {
			return charCompressionVersion;
		}
		public void setCharCompressionVersion(byte charCompressionVersion) {
			this.charCompressionVersion = charCompressionVersion;
		}
		public byte getCharCompressionMode() {
			return charCompressionMode;
		}
		public void setCharCompressionMode(byte charCompressionMode) {
			this.charCompressionMode = charCompressionMode;
		}
	}


	
	///DECOMPRESSION
	
	Context context = new Context();
	/**
	 * Decoder state shared by all decoding methods: context holds the bit buffer and code tables,
	 * and makeTable builds tables into that same context. decodeIndex is the window read position
	 * kept between decode calls, and lbyte counts output bytes still to produce.
	 */
	MakeTable makeTable = new MakeTable(context );
	long decodeIndex = 0;
	long	lbyte = 0;
	
	// reset the decoder state before each decompression
	private void init() {
		// A new MakeTable is made with the new Context, because it writes into whichever context
		// it was given.
		context = new Context();
		makeTable = new MakeTable(context );
		decodeIndex = 0;
		lbyte = 0;
	}
	
	void decode_start()
	{
		init_getbits();
		// A zero block size makes the first decode_c read a new block's code tables before
		// decoding any symbol.
		this.context.cx_blocksize = 0;
		return;
	}
	
//	set bitaccess default values
	void init_getbits()
	{
		// Clears the bit reader, then primes it with a full buffer of input bits so the top bits
		// hold the first unread input.
		context.cx_nBit_Buffer = 0;	// byte value
		context.cx_subbitbuf = 0;		// unsigned char value
		context.cx_bitcount = 0;		// byte value
		//	 fill 1st bit buffer	initially
		fillbuf(Context.CX_BITBUFSIZE);
		return;
	}
	
	void fillbuf(		int	n	 )	
	{
		// Shifts the n consumed bits out of the top, keeping the buffer to 32 bits.
		context.cx_nBit_Buffer <<= n;	
		context.cx_nBit_Buffer &= 0xFFFFFFFFl;

		//		while n > bitcount
		while (n > (context.cx_bitcount))

		{		n = (int) UnsignedOps.subtractUInt(n,	context.cx_bitcount);
				// Moves the rest of the current byte into place, then loads the next byte. Past
				// the end of the input, zero bytes are supplied instead, so reading never stops
				// early.
				context.cx_nBit_Buffer |= UnsignedOps.leftShiftUInt(context.cx_subbitbuf, n );	
				if (context.cx_InBuf.hasRemaining())
						context.cx_subbitbuf =  (char) context.cx_InBuf.get()&0xFF;
				else	
						context.cx_subbitbuf = 0;
				context.cx_bitcount = Context.CHAR_BIT;
		}
		
		// Takes the top n bits still unused from the current byte.
		context.cx_bitcount = UnsignedOps.subtractUInt(context.cx_bitcount , n );
		context.cx_nBit_Buffer |= UnsignedOps.rightShiftUInt(context.cx_subbitbuf,(int) ( context.cx_bitcount )) ;
		return;
	}
	
	
	/**
	 * Fills the window from index 0 up to count_index. A match cut off at the window's end leaves
	 * its remaining length in cx_lBytesLeft and its read position in decodeIndex, and the first
	 * loop finishes it on the next call.
	 */
	void decode(	long	count_index , ByteBuffer cx_outBuffer)
	{
		long	r = 0;
		int		c = 0;

		//	for cx_lBytesLeft > 0	
		while (--(context.cx_lBytesLeft) >= 0)
		{	// r and decodeIndex are cx_outBuffer indexes
			cx_outBuffer.put(  (int)r,	 cx_outBuffer.get( (int)decodeIndex) );
			decodeIndex = (decodeIndex + 1) & (Context.CX_DICTIONARYSIZE - 1);
			//	check for end of file per buffer 	
			if (++r == count_index)	return;
		}	
		do
		{		c = decode_c();	// next decoded symbol
				// Symbols up to UCHAR_MAX are literal bytes; larger ones encode a match length.
				if (c <= Context.UCHAR_MAX)
				{	
						cx_outBuffer.put( (int)r ,(byte) ( c&0xff ) );  // maps 0-255 to -128-127
						//	check for end of file per buffer
						if (++r == count_index)	return;
				}	
				else
				{	
						// Match length is c - UCHAR_MAX - 1 + CX_THRESHOLD, so the smallest match
						// symbol gives CX_THRESHOLD bytes.
						context.cx_lBytesLeft = c - (Context.UCHAR_MAX + 1 - Context.CX_THRESHOLD );
						// The distance wraps within the window: at r = 5 with position 9, the read
						// starts at (5 - 10) masked, which is CX_DICTIONARYSIZE - 5, the previous
						// window's tail.
						decodeIndex = (r - decode_p() - 1) & (Context.CX_DICTIONARYSIZE - 1 );
						// while cx_lBytesleft > 0
						while (--(context.cx_lBytesLeft) >= 0)
						{	
								// copy an earlier byte of the output buffer to the current position
								cx_outBuffer.put(  (int)r , cx_outBuffer.get( (int)decodeIndex ) );
								decodeIndex = (decodeIndex + 1) & (Context.CX_DICTIONARYSIZE - 1 );
								//	check for end of file per buffer if	output 	byte equals orgsize
								if (++r == count_index)	return;
						}
				}	
		}	
		while (true	);	
	}
	
	/**
	 * Reads nn code lengths for the small alphabets and builds their 8-bit lookup table in
	 * pt_table.
	 */
	void read_pt_len(		int	nn , int	nbit ,	int	i_special)
	{
		int 	i,	n;
		int		c;
		long mask;
		n = (int) getbits(nbit);
		// A count of zero means one symbol for every code: every 8-bit lookup gives c, and all
		// lengths are zero, so no bits are consumed per symbol.
		if (n == 0)
		{	
				c = (int) getbits(nbit);
				for (i = 0; i < nn; i++)
						context.pt_len[i] = 0;
				for (i = 0; i < 256; i++)
						context.pt_table[i] = (char) c;
		}	
		else
		{	
				i = 0;
				while (i < n)
				{	
						// A length is the top 3 bits; the value 7 is extended by one for each
						// further 1 bit.
						c = (int) UnsignedOps.rightShiftUInt(context.cx_nBit_Buffer , Context.CX_BITBUFSIZE - 3) ;
						if (c == 7)
						{	
								mask = 1L << (Context.CX_BITBUFSIZE - 1 - 3);
								while ((mask & context.cx_nBit_Buffer) != 0)
								{	
										mask = UnsignedOps.rightShiftUInt(mask,1);
										c++;
								}
						}	
						// Consumes 3 bits, or c - 3 for extended values: 111 then 10 gives c = 8
						// and consumes 5 bits, meaning the 3 bits, one extra 1 and the terminating
						// 0.
						fillbuf((c < 7) ? 3 : c - 3);
						context.pt_len[i++] = (char)c;
						// After the i_special-th length, 2 bits give 0 to 3 zero lengths to skip;
						// a value of -1 never matches, because i starts at 0.
						if (i == i_special)
						{	
								c = (int)getbits(2);
								while (--c >= 0)
									context.pt_len[i++] = 0;
						}	
				}	
				// Lengths not sent are zero, so those symbols get no code.
				while (i < nn)
						context.pt_len[i++] = 0;
				
				makeTable.make_table(nn, context.pt_len, 8, context.pt_table);	
		}	
	}
	
	/**
	 * Reads the main symbol code lengths, themselves coded with the table read_pt_len just built,
	 * and builds the 12-bit lookup table c_table.
	 */
	void read_c_len()
	{	
		int	i, c, n;
		long mask;
		n = (int)getbits(9);
		if (n == 0)
		{	
				c = (int)getbits(9);
				for (i = 0; i < Context.CX_NC; i++)
						context.c_len[i] = 0;
				for (i = 0; i < 4096; i++)
						context.c_table[i] = (char) c;
		}	
		else
		{	
				i = 0;
				while (i < n)
				{	
						// The top 8 bits index pt_table; codes longer than 8 bits continue bit by
						// bit through cx_left and cx_right.
						c = context.pt_table[(int) UnsignedOps.rightShiftUInt(context.cx_nBit_Buffer,(Context.CX_BITBUFSIZE - 8))];
						if (c >= Context.NT)
						{	
								mask = 1L << (Context.CX_BITBUFSIZE - 1 - 8);
							
								do
								{	
										if ((context.cx_nBit_Buffer	&	mask) != 0)
												c = context.cx_right[c];
										else 
											c = context.cx_left[c];
										
										mask >>= 1;
								}
								while (c >= Context.NT);
						}	
						fillbuf((int)context.pt_len[c]);
						// Symbols 0 to 2 are runs of zero lengths: 0 means one zero, 1 means 3 to
						// 18 zeros (4 bits + 3), and 2 means 20 to 531 zeros (9 bits + 20). Any
						// other symbol gives length c - 2.
						if (c <= 2)
						{	
								if (c == 0)
									c =  1;
								else if (c == 1)
									c =  (int)getbits(4) + 3;
								else 
									c =  (int)getbits(9) + 20;
								
								while (--c >= 0)
									context.c_len[i++] = 0;
						}	
						else
							context.c_len[i++] = (char) (c - 2);
				}	
				while (i < Context.CX_NC)
						context.c_len[i++] = 0;
				
				makeTable.make_table(Context.CX_NC, context.c_len, 12, context.c_table);	
		}	
	}
	
    
	int    decode_c()
	{
		long	j, mask;
		if (context.cx_blocksize == 0)
		{	
				// Block start: a 16-bit symbol count, then three tables in this order. read_c_len
				// decodes through the first pt_table, and the last call replaces pt_table with the
				// position table that decode_p uses.
				context.cx_blocksize = getbits(16);
				read_pt_len(Context.NT, Context.TBIT, 3);
				read_c_len();
				read_pt_len(Context.NP, Context.PBIT, -1);
		}	
		--(context.cx_blocksize);
		// The top 12 bits index c_table; codes longer than 12 bits walk the tree one bit at a
		// time.
		j = context.c_table[(int) UnsignedOps.rightShiftUInt(context.cx_nBit_Buffer ,(Context.CX_BITBUFSIZE - 12))];
		if (j >= Context.CX_NC)
		{	
				mask = UnsignedOps.leftShiftUInt(1,(Context.CX_BITBUFSIZE - 1 - 12));
				do
				{	
						if ((context.cx_nBit_Buffer & mask) != 0)
							j = context.cx_right[(int) j];
						else
							j = context.cx_left[(int) j];
						mask >>= 1;
						
				}
				while (j >= Context.CX_NC);
		}	
		// Consumes exactly the matched code's length.
		fillbuf((int)context.c_len[(int) j]);
		return (int) j;
	}
	
	int	decode_p()
	{
		long j, mask;
		j = context.pt_table[(int)UnsignedOps.rightShiftUInt(context.cx_nBit_Buffer , (Context.CX_BITBUFSIZE - 8))];
		if (j >= Context.NP)
		{	
				mask = UnsignedOps.leftShiftUInt(1	,(Context.CX_BITBUFSIZE - 1 - 8));
				do
				{	
						if ((context.cx_nBit_Buffer & mask) != 0)
							j = context.cx_right[(int) j];
						else 
							j = context.cx_left[(int) j];
						
						mask >>= 1;
				}
				while (j >= Context.NP);
		}	
		fillbuf((int)context.pt_len[(int) j]);
		// j is a bit-count class: 0 gives distance 0; otherwise the distance is 2^(j-1) plus j-1
		// further bits, so j = 4 gives 8 to 15.
		if (j != 0)
				j =  UnsignedOps.leftShiftUInt(1,(int)(j - 1)) + getbits((int) (j - 1));
		return (int) j;
	}
	
    /**
     * Returns the top n bits of the buffer and consumes them; n = 0 reads nothing.
     */
    long getbits(int n)
	{
		long x;
		if (n == 0) return(0);
		x =	(context.cx_nBit_Buffer &  ~0 ) >> (Context.CX_BITBUFSIZE - n);
		fillbuf(n);
		return x;
	}

    /**
     * The output size comes from the caller: decoding stops after exactly unCompressedDataSize
     * bytes, whatever input remains. The input is read as coded bits from its first byte.
     */
    public byte[] decompressData(byte[] dataToBeDecoded,      int unCompressedDataSize) throws DataCompressionException
	{
		init();
		ByteBuffer outBuffer   = ByteBuffer.wrap( new byte[unCompressedDataSize] );
		ByteBuffer inputBuffer = ByteBuffer.wrap( dataToBeDecoded );
		context.cx_InBuf = inputBuffer;

		int		nCount = 0;
		//		Save current output count
		long lOrg = outBuffer.capacity();

		// for decode function
		lbyte = lOrg;
		context.cx_lCompressed_Size = inputBuffer.capacity();
		
		// Empty input is rejected before the bit reader tries to prime itself from it.
		if (inputBuffer.remaining() == 0)
				throw new DataCompressionException( "Empty input ByteBuffer for Huffman deCompression" );


		//		Initialize decompression
		decode_start();

		//		for whole buffer, a dictionary-sized window at a time
		ByteBuffer window = ByteBuffer.allocate(Context.CX_DICTIONARYSIZE);
		// Decodes one dictionary-sized window at a time, reusing the same window so matches can
		// reach back into the previous window's bytes.
		while (lbyte	> 0)			
		{	
			  nCount = (int) (lbyte > Context.CX_DICTIONARYSIZE ? Context.CX_DICTIONARYSIZE : lbyte);
			  decode(nCount, window );
			  outBuffer.put(window.array(), 0, nCount);
			  lbyte -= nCount;
		}
		
		FormatHelper.fillEBCDIC();
		
		// The decoded bytes are EBCDIC, so they are translated back to ASCII to mirror
		// compressData.
		return FormatHelper.translateEbcdicToAscii( outBuffer.array() );
	
	}
 
}
