/*
 * Colour editor dialog. Typing in the red, green or blue field rebuilds the colour and refreshes
 * the preview and the name choice. Picking a named colour, or pasting, goes through setMjaColor,
 * which fills the fields. Copy and paste go through one static colour shared by every instance.
 * "?" arms the MouseCursorHandler, and while it is armed, clicks on components ask this class, as
 * Explainer, for the help label and text.
 */
package com.daldalor.lib.util;

import java.awt.Button;
import java.awt.Canvas;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

/**
 * Colour editor: red, green and blue fields (hex 00 to ff, or a number between 0 and 1), a choice
 * of named colours, copy and paste through one colour shared by all instances, a preview and a "?"
 * button for help on each component (texts in Expl.EditColor).
 */
public class editColorDialog extends editDialog implements ActionListener, ItemListener, TextListener, Explainer {
	/**
	 * Static, so a colour copied in one dialog can be pasted in any other; it holds the same
	 * mColor object, not a copy.
	 */
	private static mColor copied = null;

	private TextField[] tf = new TextField[3];
	private Button b_copy, b_paste, b_help;
	private Choice ch_name;
	private Canvas preview;
	private MouseCursorHandler mch;
	private translator Tr = new translator();
	/**
	 * Starts black until setMjaColor is called.
	 */
	private mColor color = new mColor(Color.black);

	public editColorDialog(Frame parent, String title, boolean modal, String okLabel, String cancelLabel) {
		super(parent, title, modal, okLabel, cancelLabel);
		mch = new MouseCursorHandler(this, this);
		Panel P = new Panel();
		P.setLayout(new GridLayout(0, 2, 4, 4));
		String[] rgb = {"R", "G", "B"};
		for (int i = 0; i < tf.length; i++) {
			P.add(new Label(rgb[i], Label.RIGHT));
			P.add(tf[i] = new TextField(4));
			tf[i].addTextListener(this);
		}
		P.add(b_copy = new Button("Copy"));
		P.add(b_paste = new Button("Paste"));
		P.add(ch_name = new Choice());
		P.add(b_help = new Button("?"));
		Component[] c = {tf[0], tf[1], tf[2], b_copy, b_paste, b_help, ch_name};
		for (int i = 0; i < c.length; i++) c[i].addMouseListener(mch);
		b_copy.addActionListener(this);
		b_paste.addActionListener(this);
		b_help.addActionListener(this);
		ch_name.addItemListener(this);
		add("Center", P);
		add("East", preview = new Canvas());
		preview.setSize(60, 60);
		preview.addMouseListener(mch);
		setColorNames(Tr);
	}

	public void setCopyLabels(String copyLabel, String pasteLabel) {
		b_copy.setLabel(copyLabel);
		b_paste.setLabel(pasteLabel);
	}

	public void setColorNames(translator Tr) {
		this.Tr = Tr;
		ch_name.removeAll();
		ch_name.add("");
		// Item 0 is the blank entry, so namedColor[i] sits at choice index i+1, which
		// itemStateChanged undoes.
		for (int i = 0; i < mColor.namedColor.length; i++) ch_name.add(Tr.getColorName(i));
		showName();
	}

	public void setMjaColor(mColor c) {
		color = c;
		Color C = c.getFullColor();
		tf[0].setText(mColor.rgbHex(C.getRed()));
		tf[1].setText(mColor.rgbHex(C.getGreen()));
		tf[2].setText(mColor.rgbHex(C.getBlue()));
		showColor();
	}

	public mColor getMjaColor() {
		return color;
	}

	/** hex 00 to ff, or a number between 0 and 1 */
	private static int component(String s, int def) {
		s = s.trim();
		try {
			return mColor.bound(Integer.parseInt(s, 16));
		} catch (NumberFormatException e) {
			try {
				return Math.round(255 * mColor.bound(Float.parseFloat(s)));
			} catch (NumberFormatException e2) {
				return def;
			}
		}
	}

	private void showName() {
		String name = mColor.getOnlyNamedColor(Tr, color);
		// select(name) only finds the name if it is one of those added in setColorNames, which is
		// why both use the same Tr.
		if (name.length() == 0) ch_name.select(0);
		else ch_name.select(name);
	}

	private void showColor() {
		preview.setBackground(color.getAdaptedColor());
		preview.repaint();
		showName();
	}

	public void textValueChanged(TextEvent e) {
		// A field that does not parse keeps the current colour's component. Transparency is
		// carried over, since the fields edit only red, green and blue.
		Color C = color.getFullColor();
		color = new mColor(component(tf[0].getText(), C.getRed()), component(tf[1].getText(), C.getGreen()),
		                   component(tf[2].getText(), C.getBlue()), color.getTransp());
		showColor();
	}

	public void itemStateChanged(ItemEvent e) {
		// A result of -1 means the blank item was picked, which leaves the colour as it is.
		int i = ch_name.getSelectedIndex() - 1;
		if (i >= 0) setMjaColor(new mColor(mColor.namedColor[i], color.getTransp()));
	}

	public void actionPerformed(ActionEvent e) {
		// Once "?" has armed the help hand, button clicks do not act.
		if (mch.isHand()) return;
		if (e.getSource() == b_copy) copied = color;
		else if (e.getSource() == b_paste && copied != null) setMjaColor(copied);
		else if (e.getSource() == b_help) mch.setHand();
	}

	public String getExplLabel(MouseEvent e) {
		Object c = e.getSource();
		for (int i = 0; i < tf.length; i++)
			if (c == tf[i]) return "RGB".substring(i, i + 1);
		if (c instanceof Button) return ((Button) c).getLabel();
		return "";
	}

	public String getExplanation(MouseEvent e) {
		// This order must match Expl.EditColor, since index i picks the i-th text. A new component
		// needs its text added there at the same index.
		Object[] c = {tf[0], tf[1], tf[2], b_copy, b_paste, b_help, ch_name, preview};
		for (int i = 0; i < c.length; i++)
			if (e.getSource() == c[i]) return Expl.get(Expl.EditColor[i], Tr.getActiveLanguage());
		return "";
	}
}
