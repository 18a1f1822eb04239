package com.lanvedor.retailservices.compression.esr.helper;

import java.io.File;

/**
 * State for one buffer-to-buffer compression. BITIO and the encoder read and update these public
 * fields directly.
 */
public class Buf2Buf  {
	// Buffer variables
	public byte[] cx_InBuf;
	public byte[] cx_OutBuf;
	
	public long cx_InLen;
	public long  cx_lCRC;
	public long  cx_lOriginal_Size;
	public long  cx_lCompressed_Size;

	// File variables
	public boolean cx_bArchive_Open;
	public boolean cx_bBuf2Buf_Initialized;

	public File cx_hIn;
	public boolean cx_bUncompressable;

	/**
	 * Must be called before cxBuf2BufCompress, which returns -1 otherwise.
	 */
	public boolean cxBuf2BufInit()
	{
     
		cx_lCompressed_Size = 0;
		cx_lOriginal_Size = 0;
		cx_bArchive_Open = true;
		cx_bBuf2Buf_Initialized = true;
		return (true);
	}

	/**
	 * Returns false if already closed. After closing, compression returns -1 until re-initialized.
	 */
	public boolean cxBuf2BufClose()
	{
		if(!cx_bArchive_Open)return(false);
		cx_bArchive_Open = false;
		cx_bBuf2Buf_Initialized = false;
		return (true);
	}

	/**
	 * Returns the compressed length narrowed to short, or -1 when uninitialized, given null
	 * buffers, given a size of 0 or less, or when the output would not be smaller than the input.
	 */
	public short cxBuf2BufCompress(byte[] pInBuf, byte[] pOutBuf, long lOrig)
	{
		if(!cx_bBuf2Buf_Initialized) return(-1);
		if(pInBuf == null||pOutBuf ==null|| lOrig <=0)return(-1);
		
		//Initialize the uncompressable flag
		cx_bUncompressable = false;
		
		//encode the buffer
		int rc = encode_buf(pInBuf, pOutBuf, lOrig);
		if(rc != 0) return(-1);
        if (cx_bUncompressable) return(-1);

		//Return the compressed length of the buffer
        return((short)cx_lCompressed_Size);
	}
	
	//Buffer to buffer compression routine
	public int encode_buf(byte[] pInBuf, byte[] pOutBuf, long lSize)
	{
		
		cx_InBuf = pInBuf;
		cx_OutBuf = pOutBuf;
		cx_InLen = lSize;

		cx_lCompressed_Size = 0l;
	    cx_lOriginal_Size = 0l;

		//Initialize the crc engine
		CRC crc=new CRC();
		cx_lCRC = crc.CX_CRCMASK;
		//initialize the bit file routines
		BITIO bitio=new BITIO(this);
		
		//Initialize the Slide
		Encode encode=new Encode(bitio);
		HufEncode huffEncode=new HufEncode(bitio);
		encode.init_slide();

		//initialize the huffman data
		huffEncode.huf_encode_start();

		//Fill the text window after the 4k dictionary from the input buffer
		encode.cx_lRemainder = bitio.cx_mread(cx_hIn,encode.cx_text, Context.CX_DICTIONARYSIZE, 4352);
		// At most 4352 bytes (the 4096 dictionary size plus a 256 maximum match) are read,
		// whatever lSize is. This count is the limit putbits checks the output against.
		cx_lOriginal_Size += encode.cx_lRemainder;
		//For each character left in the buffer find a match
		encode.cx_lMatchlen = 0;
		// Encoding starts just past the 4096-byte dictionary area of cx_text.
		encode.cx_pos = Context.CX_DICTIONARYSIZE;
		encode.insert_node();
		
		if (encode.cx_lMatchlen > encode.cx_lRemainder) 
		{
		   	encode.cx_lMatchlen = encode.cx_lRemainder;
		}
		// Stops early once putbits has flagged the output as no smaller than the input.
		while (encode.cx_lRemainder > 0 && (!cx_bUncompressable)) 
		{
			int lastnMatchlen = (int)encode.cx_lMatchlen;
			short lastmatchpos = encode.cx_matchpos;
		    encode.get_next_match();
		    if (encode.cx_lMatchlen> encode.cx_lRemainder)
		       	encode.cx_lMatchlen = encode.cx_lRemainder;
		    // Emit a literal when the next position matches longer, or when the previous match is
		    // shorter than CX_THRESHOLD. Otherwise emit the previous match.
		    if (encode.cx_lMatchlen > lastnMatchlen || lastnMatchlen < Context.CX_THRESHOLD)
		    {
		       	huffEncode.output(encode.cx_text[(int)encode.cx_pos - 1] &0xff, 0);
		    }
		    else
		    {
		    	// Length 3 maps to symbol 256 (length + 253). The distance is masked to 12 bits:
		    	// pos 5000 and matchpos 4990 give 8.
		    	huffEncode.output(lastnMatchlen + 253, encode.cx_pos-lastmatchpos-2 & 0xfff);
		        // One position was already consumed above, so lastnMatchlen - 1 more advances
		        // follow.
		        while (--lastnMatchlen > 0)
		        {
		           encode.get_next_match();
		        }
		        if (encode.cx_lMatchlen > encode.cx_lRemainder)
		           encode.cx_lMatchlen = encode.cx_lRemainder;
		     }
		  }

		//Indicate end of table
		huffEncode.huf_encode_end();
		//Return success
		return (0);
	}
	
}
