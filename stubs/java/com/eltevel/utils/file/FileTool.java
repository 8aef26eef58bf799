package com.eltevel.utils.file;

import java.io.File;
import java.net.URL;

/**
 * Stand-in for the maker's file helpers, which cannot be had here.
 */
public class FileTool {

	/**
	 * The first folder on the classpath, ending in "/"; the working folder when the classpath
	 * has only jars.
	 */
	public static String getClassPath() {
		URL root = FileTool.class.getClassLoader().getResource("");
		try {
			String path = root != null ? new File(root.toURI()).getPath() : new File("").getAbsolutePath();
			return path + "/";
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
