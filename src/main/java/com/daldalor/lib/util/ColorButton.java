package com.daldalor.lib.util;

import java.awt.Button;

/**
 * A button that shows its label in the text colour on the back colour it holds.
 */
public class ColorButton extends Button {
	private mColor textColor, backColor;

	public ColorButton(String label) {
		super(label);
	}

	public void setTextColor(mColor c) {
		textColor = c;
		setForeground(c.getAdaptedColor());
	}

	public void setBackColor(mColor c) {
		backColor = c;
		setBackground(c.getAdaptedColor());
	}

	public void setColors(mColor back, mColor text) {
		setBackColor(back);
		setTextColor(text);
	}

	public mColor getTextColor() {
		return textColor;
	}

	public mColor getBackColor() {
		return backColor;
	}
}
