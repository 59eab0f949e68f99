package com.daldalor.lib.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

/**
 * Dialog twin of editFrame: ok and cancel buttons along the bottom (a null label leaves the button
 * out). After it closes, ok tells whether it was closed with the ok button.
 */
public class editDialog extends Dialog implements mWindow, WindowListener {
	private editWindowButtons ewb;
	public boolean ok;

	public editDialog(Frame parent, String title, boolean modal, String okLabel, String cancelLabel) {
		super(parent, title, modal);
		setBackground(Color.lightGray);
		addWindowListener(this);
		setLayout(new BorderLayout());
		add("South", ewb = new editWindowButtons(this, okLabel, cancelLabel, null));
	}

	public void setLabels(String okLabel, String cancelLabel) {
		ewb.setLabels(okLabel, cancelLabel, null);
	}

	public void display() {
		display(true);
	}

	public void display(boolean center) {
		display(true, center);
	}

	/**
	 * Packs the dialog, or keeps the size set before, optionally centres it on the screen, and
	 * shows it; a modal dialog returns once it is hidden.
	 */
	public void display(boolean pack, boolean center) {
		if (pack) pack();
		if (center) {
			Dimension pd = Toolkit.getDefaultToolkit().getScreenSize();
			Dimension dd = getSize();
			setLocation(Math.max(0, (pd.width - dd.width) / 2), Math.max(0, (pd.height - dd.height) / 2));
		}
		setVisible(true);
	}

	public void closingAction(boolean close, boolean apply) {
		ok = apply;
	}

	public void windowClosing(WindowEvent e) {
		closingAction(true, false);
		setVisible(false);
	}

	public void windowOpened(WindowEvent e) {
	}

	public void windowActivated(WindowEvent e) {
	}

	public void windowDeactivated(WindowEvent e) {
	}

	public void windowIconified(WindowEvent e) {
	}

	public void windowDeiconified(WindowEvent e) {
	}

	public void windowClosed(WindowEvent e) {
	}
}
