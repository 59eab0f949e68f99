/*
 * Gives editor labels by number and colour names by index for the active language. Only slot 0 is
 * ever active.
 */
package com.daldalor.lib.util;

/**
 * Labels of the text editor and its dialogs, by number, and the names of mColor.namedColor in the
 * five language slots of the explanation tables (0 English, 1 Spanish).
 */
public class translator {

	private static final String[] English = {"black", "magenta", "blue", "cyan", "green", "yellow", "orange", "red", "pink", "darkGray", "gray", "lightGray", "white"};
	private static final String[] Spanish = {"negro", "magenta", "azul", "cian", "verde", "amarillo", "naranja", "rojo", "rosa", "grisOscuro", "gris", "grisClaro", "blanco"};

	/**
	 * Slots 2 to 4 reuse the English names. Each row needs at least as many entries as
	 * mColor.namedColor, since getColorName indexes it directly.
	 */
	public static String[][] colorName = {English, Spanish, English, English, English};

	/**
	 * key and label are parallel arrays. getTr(n) scans key for n and returns the label at the
	 * same position, so getTr(83) gives "Ok", and a number not listed gives "".
	 */
	private static final int[] key = {
		26, 83, 84, 85, 124, 125, 226, 231, 232, 233, 234, 235, 236, 237,
		238, 239, 240, 241, 242, 243, 244, 245, 246, 247, 248, 249, 250, 251, 252, 253,
		254, 255, 269};
	private static final String[] label = {
		"C", "Ok", "Cancel", "Ok", "Copy", "Paste", "Unicode", "ed", "mo", "n", "it", "_", "\u00af", "[F]",
		"Basic Latin", "Latin-1 Supplement", "Latin Extended-A", "Latin Extended-B", "Greek", "Cyrillic",
		"Hebrew", "Arabic", "General Punctuation", "Currency Symbols", "Letterlike Symbols", "Number Forms",
		"Mathematical Operators", "Box Drawing", "Block Elements", "Miscellaneous Symbols",
		"Unicode blocks", "Row", "img"};

	public String getTr(int n) {
		for (int i = 0; i < key.length; i++)
			if (key[i] == n) return label[i];
		return "";
	}

	/**
	 * Fixed at 0, so getColorName always returns English names.
	 */
	public int getActiveLanguage() {
		return 0;
	}

	public String getColorName(int i) {
		return colorName[getActiveLanguage()][i];
	}
}
