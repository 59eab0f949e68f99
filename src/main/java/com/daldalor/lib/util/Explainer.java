package com.daldalor.lib.util;

import java.awt.event.MouseEvent;

/**
 * Gives the title and the text of the help shown by MouseCursorHandler for the component the
 * mouse event comes from.
 */
public interface Explainer {
	public String getExplLabel(MouseEvent e);
	public String getExplanation(MouseEvent e);
}
