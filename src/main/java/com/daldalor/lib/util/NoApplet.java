/*
 * Static pass-throughs that hand dictionary display, list sorting, file download and silent WAV
 * creation to other classes; download always passes false as the final argument.
 */
package com.daldalor.lib.util;

import com.daldalor.lib.gui.MResource;

import java.awt.Window;
import java.net.URL;

public class NoApplet {

	public static void showDic(MResource MR, Window parent, String text, final String mt, final String tl) {
		MDic.showDic(MR, parent, text, mt, tl);
	}

	public static void ordena(String [] list) {
		new insercionBinaria(list).ordena();
	}

	public static boolean download(URL url, String dest, boolean force, int maxsz)
	throws Exception {
		return www.download(url, dest, force, maxsz, false);
	}

	public static void createSilence(String filename) {
		WAV.createSilence(filename);
	}

}
