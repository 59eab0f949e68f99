/*
 * Copies standard output and error into one log file. start swaps in wrappers that write each byte
 * to the file and then to the stream they replaced; stop restores the saved streams and closes the
 * file, which both wrappers share.
 */
package com.daldalor.lib.util;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * Copies System.out and System.err into a log file as well; stop() puts them back and closes the file.
 */
public class SaveOutput extends PrintStream {
	private static OutputStream logfile;
	private static PrintStream oldStdout;
	private static PrintStream oldStderr;

	private SaveOutput(PrintStream ps) {
		super(ps);
	}

	public static void start(String f) throws Exception {
		oldStdout = System.out;
		oldStderr = System.err;
		logfile = new FileOutputStream(f);
		System.setOut(new SaveOutput(System.out));
		System.setErr(new SaveOutput(System.err));
	}

	public static void stop() {
		// Without a start, or after a stop, there is nothing to restore, so a repeated stop does
		// nothing.
		if (logfile==null) return;
		System.setOut(oldStdout);
		System.setErr(oldStderr);
		try {
			logfile.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		logfile = null;
	}

	public void write(int b) {
		try {
			logfile.write(b);
		} catch (Exception e) {
			// A failed log write only flags this stream; the console still gets the bytes.
			setError();
		}
		super.write(b);
	}

	public void write(byte[] buf, int off, int len) {
		try {
			logfile.write(buf, off, len);
		} catch (Exception e) {
			setError();
		}
		super.write(buf, off, len);
	}
}
