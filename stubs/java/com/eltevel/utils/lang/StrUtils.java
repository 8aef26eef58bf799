package com.eltevel.utils.lang;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Stand-in for the maker's string helpers, which cannot be had here.
 */
public class StrUtils {

	/** The exception with its stack trace, as text. */
	public static String ex2Str(Throwable e) {
		StringWriter writer = new StringWriter();
		e.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}
}
