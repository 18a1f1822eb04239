package com.lanvedor.retailservices.framework.util;

import java.io.File;

/**
 * File location helpers.
 */
public class FileUtil {

	/**
	 * @return the data file at the given location, or null for no location
	 */
	public static File getDataFileLocation(String location) {
		return location == null ? null : new File(location);
	}
}
