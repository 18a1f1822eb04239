/*
 * Holds the sizing constants of the sliding-dictionary compressor, plus per-instance tables and
 * state fields. Buf2Buf loads input at offset CX_DICTIONARYSIZE and treats a previous match
 * shorter than CX_THRESHOLD as a literal. Derived values are computed once at class load.
 */
package com.lanvedor.retailservices.compression.esr.helper;

import java.nio.ByteBuffer;

public class Context 
	{
		public static int  UCHAR_MAX =255;
		public static int CHAR_BIT = 8;
		
		public static int CX_DICTIONARYBITS  = 12;                   //Size of 4k sliding dictionary for data compression
		/**
		 * 1 << 12 = 4096 bytes.
		 */
		public static int CX_DICTIONARYSIZE  = (1 << CX_DICTIONARYBITS);
		public static int CX_THRESHOLD  = 3;
		public static int CX_MAXMATCH  = 256;
		/**
		 * 255+256+2-3 = 510 symbols. Literals take 0..255, and Buf2Buf emits a match of length L
		 * as L+253, so length 3 maps to 256 and length 256 maps to 509, the last symbol.
		 */
		public static int CX_NC  = (UCHAR_MAX + CX_MAXMATCH + 2 - CX_THRESHOLD);         //alphabet = {0, 1, 2, ..., N_CHAR - 1}
		public static int CX_BITBUFSIZE   = (CHAR_BIT * 4);
		public static final int CX_CBIT   = 9;
		public static int CX_CODE_BIT  = 16;
		
		public static int NP  = (CX_DICTIONARYBITS + 1);
		public static int NT  = (CX_CODE_BIT + 3);
		public static int PBIT  = 4;
		public static int TBIT  = 5;
		/**
		 * max(19, 13) = 19.
		 */
		public static int NPT  = ((NT > NP) ? NT : NP);
		public char[] c_len = new char[CX_NC];
		public char[] pt_len  = new char[NPT];
		
		public char[] cx_text;

		public boolean cx_bEncrypt;
		public String cx_szPassword;

		public long  cx_matchpos;
		public long  cx_pos;
		public long cx_lMatchlen;
		public long  cx_lRemainder;
		
		public long cx_nBit_Buffer;
		public long cx_InLen;
		public long  cx_lCRC;
		public long  cx_lCompressed_Size;
		public long  cx_lOriginal_Size;
		public ByteBuffer cx_InBuf,cx_OutBuf;
		/**
		 * 2*510-1 = 1019, the node count of a full binary tree over all 510 symbols.
		 */
		public char[] cx_left  = new char[2*CX_NC-1];
		public char[] cx_right  = new char[2*CX_NC-1];
		public boolean cx_bArchive_Open;
		public boolean cx_bBuf2Buf_Initialized;
		public boolean cx_bUncompressable;
		public long cx_lBytesLeft;
		public long cx_subbitbuf;
		public long cx_bitcount;
		public long cx_blocksize;
		public char[] c_table = new char[4096];
		public char[] pt_table = new char[256];
		public ESRArchiveHeader hdr=new ESRArchiveHeader();
	}
