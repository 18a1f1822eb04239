package com.lanvedor.retailservices.compression.esr.helper;

/**
 * Table-driven reflected CRC-32 over polynomial 0xEDB88320. cx_BuildCRCTable must run first,
 * because the compute methods index Ccitt32Table directly.
 */
public class CRC
{
	//CRC masks
	final long CX_CRCMASK = 0xFFFFFFFFl;
	final long CX_CRC32_POLYNOMIAL= 0xEDB88320l;
	
	//CCITT polynomial
	final long cx_lCRC32Polynomial = 0xEDB88320l;
	
	//Local variables for CRC-32 calculations
	long [] Ccitt32Table;
	public boolean bFirstTime = true;
	
	//Generate the CRC table 1k long
	public void cx_BuildCRCTable(){
		int i;
		int j;
		// Builds only while bFirstTime is true, and the first call clears it.
		if(bFirstTime) {
			bFirstTime = false;
	 		// Only indices 0 to 255 are filled, and every lookup masks its index with 0xff.
	 		Ccitt32Table = new long[1024];
	 		for (i = 0; i <= 255; i++) 
	 		{
	 			long lValue = i;
	 			for (j = 8; j > 0; j--) 
	 			{
	 				if ((lValue & 1) != 0) 
	 				{
	 					lValue = (lValue >> 1) ^ cx_lCRC32Polynomial;
	 				}
	 				else 
	 				{
	 					lValue >>= 1;
	 				}
	 			}
	 			Ccitt32Table[i] = lValue;
	 		}
	 	}
	}
	//Free the CRC table
	public void cx_FreeCRCTable()
	{
		if(Ccitt32Table != null)
		{
			Ccitt32Table=null;
		}       
    }
	//Compute a CRC32 value given a single byte
	public long cx_ComputeCRC32(long lCRC,long c)
	{	long lTemp1;
		long lTemp2;

    	lTemp1 = (lCRC >> 8) & 0x00FFFFFF;
    	lTemp2 = Ccitt32Table[((int) lCRC ^ (int) c) & 0xff];
    	lCRC = lTemp1 ^ lTemp2;


    return(lCRC);
	}
	//Compute a CRC32 value given a buffer and size
	public long cx_ComputeCRC32Block(long lCRC, byte[] buffer, long n)
	{
		// Pass the running value in. Starting from CX_CRCMASK and XORing the result with it, as
		// cxBufCRC32 does, gives standard CRC-32. That method returns 0 for n <= 0.
		long lTemp;
	long ptrIndex=0L;
	    for (long i = 0L; i < n; i++)
	    {
	        // The signed byte is sign-extended, but the mask keeps only the low 8 bits of the XOR.
	        lTemp = Ccitt32Table[(int)((lCRC ^ buffer[(int)ptrIndex++]) & 0xff)];
	        lCRC = (lCRC >> 8) & 0x00FFFFFF ^ lTemp;
	    }
    	return(lCRC);
	}
	//Compute CRC of a buffer of bytes
	public long cxBufCRC32(byte[] buffer, long n) 
	{	
		//Test for requesting 0 bytes
        if(n <= 0) return(0);
		//Typical use of the CRC calculation
		return(cx_ComputeCRC32Block(CX_CRCMASK, buffer, n) ^ CX_CRCMASK);
	}
}
