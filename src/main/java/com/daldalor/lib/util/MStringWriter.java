package com.daldalor.lib.util;

import java.io.StringWriter;

/**
 * MStringWriter myWriter = new MStringWriter();
 * StringWriter with print and println methods
 */
public class MStringWriter extends StringWriter {
	/**
	 * Platform line separator appended by println, e.g. \r\n on Windows and \n on Unix-like
	 * systems.
	 */
	public static final String LS = System.getProperty("line.separator");

	public void print(String str) { // new print method
		super.write(str);
	}

	public void println(String str) { // new println method
		super.write(str+LS);
	}
}
