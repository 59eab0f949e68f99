package com.daldalor.lib.util;

import java.io.IOException;

/**
 * Thrown by FileCopy when a file cannot be copied.
 */
public class FileCopyException extends IOException {
	public FileCopyException(String msg) {
		super(msg);
	}
}
