/*
 * Mouse listener that shows an explanation popup for a component and drives that component's
 * cursor. A hand cursor marks a pending explanation, and while it is set, presses and clicks are
 * marked consumed.
 */
package com.daldalor.lib.util;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/*
Class MouseCursorHandler, support for explanations and cursors.
*/
public class MouseCursorHandler implements MouseListener {
	Component parent;
	Explainer E;
	public MouseCursorHandler(Component parent, Explainer E) {
		this.parent = parent;
		this.E = E;
	}
	
	public void setHand() {
		parent.setCursor(new Cursor(Cursor.HAND_CURSOR));
	}
	
	public void setWait() {
		parent.setCursor(new Cursor(Cursor.WAIT_CURSOR));
	}
	
	public void setNull() {
		parent.setCursor(null); // null is a valid replacement for 'default cursor'
	}
	
	public boolean isHand() {
		if (parent.getCursor()==null) return false;
		return (parent.getCursor().getType()==Cursor.HAND_CURSOR);
	}

	public String getExplLabel(MouseEvent e) {
		return "";
	}
	
	public String getExplanation(MouseEvent e) {
		return "";
	}
	
	public void mousePressed(MouseEvent e) {
		if (isHand()) e.consume();
	}
	
	public void mouseReleased(MouseEvent e) {
		// Fires on a right-button release with no other modifier held, or on any release while the
		// hand cursor is set; the label and text come from E, not from this class's own
		// getExplLabel and getExplanation.
		if (e.getModifiers()==InputEvent.BUTTON3_MASK ||isHand()) {
			if (isHand()) e.consume();
			mText.msg((Component)e.getSource(),E.getExplLabel(e),E.getExplanation(e),mText.Monospaced);
			// Clearing the hand afterwards ends explanation mode, so the next click is handled
			// normally.
			if (isHand()) setNull();
		}
	}
	
	public void mouseClicked(MouseEvent e) {
		if (isHand()) e.consume();
	}
	
	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}
}
