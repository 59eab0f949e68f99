package com.daldalor.lib.util;

import java.awt.Graphics;
import java.awt.Image;

/**
 * Draws an image scaled to the canvas size; the size set before pack() is kept as preferred size.
 */
public class imageCanvas extends mCanvas {
	private Image ima;

	public imageCanvas(Image ima) {
		super();
		this.ima = ima;
	}

	public void paint(Graphics g) {
		super.paint(g);
		if (ima != null) g.drawImage(ima, 0, 0, getSize().width, getSize().height, this);
	}
}
