/*
 * Packs variable-length codes into bytes and reads raw input, working on the arrays, lengths and
 * flags of the Buf2Buf it is given; Buf2Buf.encode_buf creates one per call. putbits keeps a
 * partial byte in cx_subbitbuf with cx_bitcount free bits, passes each finished byte to write_byte
 * and counts it in cx_lCompressed_Size. Once that count reaches cx_lOriginal_Size, it sets
 * cx_bUncompressable instead of writing. cx_mread and read_byte consume cx_InBuf and lower
 * cx_InLen, and byte transfers do nothing unless the Buf2Buf is initialized.
 */
package com.lanvedor.retailservices.compression.esr.helper;

import com.lanvedor.retailservices.framework.util.BinaryOperations;

import java.io.File;

public class BITIO {
	private int cx_InbufIndex;
	private int cx_OutbufIndex;
	private long cx_subbitbuf;
	private long cx_bitcount;
	private final Buf2Buf buf2Buf;
	public BITIO(Buf2Buf buf2Buf){
		this.buf2Buf=buf2Buf;
	}
	/**
	 * Writes the low n bits of x, most significant bit first. Example: with bits 101 already put
	 * (cx_bitcount 5, buffer 0xA0), putting n 6 and x 101011 fills the five free bits, writes
	 * 0xB5, and keeps the last bit with 7 bits free.
	 */
	public void putbits(int n, long x)
	{
	   long longn = BinaryOperations.intToUnsignedLong(n);
	   if (longn < cx_bitcount) 
	   {
	       cx_subbitbuf &= ~0L;
	       cx_bitcount -= n;
	       cx_subbitbuf |= ((x << cx_bitcount) & ~0L);
	   }
	   else 
	   {
	       /* only write while the output is still smaller than the input */
	       if (buf2Buf.cx_lCompressed_Size < buf2Buf.cx_lOriginal_Size)
	       {
	           cx_subbitbuf &= ~0L;
	           // n drops here to the bits of x still unwritten after the current byte is filled.
	           int val = (int)((cx_subbitbuf | (x >>(n -= (int)cx_bitcount))) & ~0L);
	           write_byte(val);
	           buf2Buf.cx_lCompressed_Size++;
	       }
	       else
	       {
	       	buf2Buf.cx_bUncompressable = true;
	       }
	       /* if fewer than 8 bits remain */
	       if (n < 8) 
	       {
	       	cx_bitcount = 8 - n;
	       	cx_subbitbuf = ((x << (int)cx_bitcount) & ~0L);
	       	cx_subbitbuf &= ~0L;
	       }
	       else 
	       {
	           /* only write while the output is still smaller than the input */
	           if (buf2Buf.cx_lCompressed_Size < buf2Buf.cx_lOriginal_Size)
	           {
	           	int val = (int)(x >> (n - 8));
	           	write_byte(val);
	               buf2Buf.cx_lCompressed_Size++;
	           }
	           else
	           {
	           	buf2Buf.cx_bUncompressable = true;
	           }
	           // After the second full byte, n-8 bits remain, which leaves 8-(n-8) = 16-n bits
	           // free.
	           cx_bitcount = 16 - n;
	           cx_subbitbuf = ((x << cx_bitcount) & ~0L);
	       }
	   }
	}
	
	/**
	 *  Reset putbits
	 */
	public void init_putbits()
	{
	   // This is the start state putbits expects: an empty byte with all 8 bits free.
	   cx_bitcount = 8;
	   cx_subbitbuf = 0;
	}
	
	/**
	 * write a byte to the buffer
	 * @param val
	 */
	public void write_byte(int val) 
	{
		if(buf2Buf.cx_bBuf2Buf_Initialized) 
		{	
			try{
				buf2Buf.cx_OutBuf[cx_OutbufIndex] =(byte)(val & 0xff);
				cx_OutbufIndex++;
			}
			catch(Exception e){
				// bytes beyond the end of the output buffer are dropped
			}
			
		} 
		else 
		{
			System.out.println("BITIO.write_byte(): Should never be here");
		}
	}
	
	/**
	 *  read a single byte from the input buffer
	 * @return the byte read, or 0 if the buffer is not initialized
	 */
	public int read_byte()
	{
		int rc = 0;

		if(buf2Buf.cx_bBuf2Buf_Initialized)
		{
			rc = (char)(buf2Buf.cx_InBuf[cx_InbufIndex]  & 0xff);
			cx_InbufIndex++;
			buf2Buf.cx_InLen--;
		}
		return(rc);
	}
	/**
	 * Copies min(nLen, cx_InLen) bytes from the read position into ptr at ptrLocation and returns
	 * that count, or 0 when not initialized. Buf2Buf uses it to load input behind the dictionary
	 * area.
	 */
	public long cx_mread(File hFile, byte[] ptr , int ptrLocation, int nLen)
	{
	   int rc = 0;
		
	   if(buf2Buf.cx_bBuf2Buf_Initialized) 
	   {
	       // Read the minimum
	   	if(nLen < (int)buf2Buf.cx_InLen)
	       {
	           rc = nLen;
	       }
	       else
	       {
	           rc = (int)buf2Buf.cx_InLen;
	       }
	
	       Memcpy(ptr,ptrLocation,buf2Buf.cx_InBuf, cx_InbufIndex, rc);
	       cx_InbufIndex +=rc;
	   	buf2Buf.cx_InLen -= rc;		
	   }
	   return(rc);
	}
	/**
	 * Chooses the copy direction by overlap: when the source starts before an overlapping
	 * destination, it copies from the high end down so that no source byte is overwritten before
	 * it is read. Equal locations copy nothing.
	 */
	public void Memmove( byte[] pDest,int destLocation,byte[] pSource, int srcLocation, int nBytes)
	{
	   if (srcLocation < destLocation)
	   {
	       if ((srcLocation + nBytes) <= destLocation)
	           Memcpy(pDest, destLocation, pSource, srcLocation, nBytes);
	       else
	       {
	           while(nBytes != 0 )
	           {
	               nBytes--;
	               pDest[destLocation + nBytes] = pSource[srcLocation + nBytes];
	           }
	       }
	   }
	   if (destLocation < srcLocation)
	   {
	       if ((destLocation + nBytes) <= srcLocation)
	           Memcpy(pDest, destLocation, pSource, srcLocation, nBytes);
	       else
	       {
	           for(int i=0;i<nBytes;i++)
	           	pDest[destLocation + i] = pSource[srcLocation + i];
	       }
	   }
	}
	/**
	 * Copies len bytes, last index first.
	 */
	public void Memcpy(byte []destination, int destIndex, byte[] source,int srcIndex, int len) 
    {
        int location = len;
        while (location-- > 0) 
        {
            destination[destIndex+location] = source[location+srcIndex];
        }
    }

	/**
	 * @return the buf2Buf
	 */
	public Buf2Buf getBuf2Buf() {
		return buf2Buf;
	}
	
}
