package com.daldalor.lib.util;

import java.awt.Button;
import java.awt.FlowLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The ok, cancel and apply buttons of an mWindow; a null label leaves that button out. Ok and
 * cancel close the window with or without applying, then hide it; apply keeps it open.
 */
public class editWindowButtons extends Panel implements ActionListener {
	private mWindow parent;
	private Button ok, cancel, apply;

	public editWindowButtons(mWindow parent, String okLabel, String cancelLabel, String applyLabel) {
		this.parent = parent;
		setLayout(new FlowLayout(FlowLayout.CENTER));
		ok = makeButton(okLabel);
		cancel = makeButton(cancelLabel);
		apply = makeButton(applyLabel);
	}

	private Button makeButton(String label) {
		if (label == null) return null;
		Button b = new Button(label);
		b.addActionListener(this);
		add(b);
		return b;
	}

	public void setLabels(String okLabel, String cancelLabel, String applyLabel) {
		if (ok != null && okLabel != null) ok.setLabel(okLabel);
		if (cancel != null && cancelLabel != null) cancel.setLabel(cancelLabel);
		if (apply != null && applyLabel != null) apply.setLabel(applyLabel);
	}

	public void addExtraButton(Button b) {
		add(b);
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == ok) {
			parent.closingAction(true, true);
			parent.setVisible(false);
		} else if (e.getSource() == cancel) {
			parent.closingAction(true, false);
			parent.setVisible(false);
		} else if (e.getSource() == apply) {
			parent.closingAction(false, true);
		}
	}
}
