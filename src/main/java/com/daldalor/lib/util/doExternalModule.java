package com.daldalor.lib.util;

import com.daldalor.lib.gui.MResource;

/**
 * Starts optional modules that are not part of every installation: the Asset-Base query tool
 * (com.daldalor.AB.bin.InterfazDVE). They are reached by name only, so the editor runs without
 * them.
 */
public class doExternalModule {

	public static boolean isPresent(String className) {
		try {
			Class.forName(className);
			return true;
		} catch (Throwable t) {
			return false;
		}
	}

	/**
	 * Opens the query tool on the editor's project: InterfazDVE reads the project path from its MR.
	 */
	public static void connectToAB(MResource MR) {
		try {
			Class c = Class.forName("com.daldalor.AB.bin.InterfazDVE");
			c.getField("MR").set(null, MR);
			c.getMethod("main", new Class[] { String[].class }).invoke(null, new Object[] { new String[0] });
		} catch (Throwable t) {
			System.err.println("!!!Exception: " + t.toString() + "\n   Message ID: 650");
		}
	}
}
