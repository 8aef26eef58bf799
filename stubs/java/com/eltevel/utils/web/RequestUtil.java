package com.eltevel.utils.web;

import java.net.InetAddress;

/**
 * Stand-in for the maker's web request helpers, which cannot be had here.
 */
public class RequestUtil {

	/** True for a dotted IPv4 address that is private, loopback or link-local. */
	public static boolean is内网IP(String ip) {
		if (ip == null || !ip.matches("\\d{1,3}(\\.\\d{1,3}){3}")) {
			return false;
		}
		try {
			InetAddress address = InetAddress.getByName(ip);
			return address.isSiteLocalAddress() || address.isLoopbackAddress() || address.isLinkLocalAddress();
		} catch (Exception e) {
			return false;
		}
	}
}
