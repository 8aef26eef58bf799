package com.eltevel.utils.staticconf;

import java.io.InputStream;
import java.util.Properties;

/**
 * Stand-in for the maker's static configuration client, which cannot be had here. URLs come
 * from the classpath resource staticconf.properties, key=URL a line.
 */
public class StaticConfigClient {

	/** The URL configured under key, or null when there is none. */
	public static String getURL(String key) {
		Properties urls = new Properties();
		try (InputStream in = StaticConfigClient.class.getResourceAsStream("/staticconf.properties")) {
			if (in != null) {
				urls.load(in);
			}
		} catch (Exception e) {
			return null;
		}
		return urls.getProperty(key);
	}
}
