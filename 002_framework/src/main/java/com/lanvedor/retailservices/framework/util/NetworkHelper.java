package com.lanvedor.retailservices.framework.util;

import java.net.InetAddress;
import java.net.URI;
import java.net.UnknownHostException;

/**
 * Network helpers.
 */
public class NetworkHelper {

	/**
	 * @param hostName a host name or a URL
	 * @return true when the host resolves
	 */
	public static boolean validateHostName(String hostName) {
		String host = hostName;
		if (hostName != null && hostName.contains("://")) {
			try {
				host = URI.create(hostName.trim()).getHost();
			} catch (IllegalArgumentException e) {
				return false; // not a URL
			}
		}
		if (host == null) {
			return false;
		}
		try {
			InetAddress.getByName(host);
			return true;
		} catch (UnknownHostException e) {
			return false;
		}
	}

	public static String getLocalHostIp() {
		try {
			return InetAddress.getLocalHost().getHostAddress();
		} catch (UnknownHostException e) {
			throw new IllegalStateException("Unable to get the local host address", e);
		}
	}
}
