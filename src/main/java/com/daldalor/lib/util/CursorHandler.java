package com.daldalor.lib.util;

import java.awt.Cursor;
import java.awt.Dimension;

/**
 * A window or panel that hosts an MRunPanel: it shows the cursor the frame asks for (null for the
 * default one) and tells the size available to the frame.
 */
public interface CursorHandler {
	public void setCursors(Cursor c);
	public Dimension getPanelSize();
}
