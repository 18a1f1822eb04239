package com.lanvedor.retailservices.framework;

public class GlobalParameters {
	
	/**
	 * Starts at 0, so the first id is 1 and 0 is never handed out.
	 */
	private static long globalUid = 0;

	// Sequential id that wraps back to 1 after 999999.
	public static synchronized long getNewUid(){
		globalUid ++;
		if (globalUid > 999999){
			globalUid = 1;
		}
		return globalUid;
	}
		


}
