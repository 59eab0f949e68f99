/*
 * Wraps either a JTextField or a JComboBox, chosen once in the constructor, behind one set of
 * methods so callers can size, style, fill and listen to a gap without knowing which widget it
 * holds. Each method fetches the wrapped widget through getJComponent and then either forwards the
 * call or branches on the widget's class, doing nothing or returning a neutral value where the
 * call does not apply. saveUserValue and resetUserValue keep one remembered value across later
 * edits.
 */
package com.daldalor.lib.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.event.FocusListener;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/** Gap abstracts JTextField and JComboBox
 */
public class MGap {
	/**
	 * Gap type codes for the constructor; any other value is treated as a text gap.
	 */
	public static final int textField_gap = 0;
	public static final int comboBox_gap = 1;
	
	/**
	 * Holds 0 or 1 after construction; only the widget matching it is created, and the other
	 * widget field stays null.
	 */
	private int gapType = -1;
	private JTextField tf;
	/**
	 * Value remembered by saveUserValue; it is empty until the first save, so resetUserValue
	 * before any save writes an empty string.
	 */
	private String userValue = "";
	private JComboBox cb;

	// constructor
	public MGap(int type, Vector options) {
		gapType = type;
		switch (gapType) {
			case comboBox_gap:
				// The options vector is used only here; a text gap ignores it.
				cb = new JComboBox(options);
				break;
			default:
				// An unknown type is rewritten to a text gap and falls into the next case, so
				// every gap ends up with exactly one widget.
				gapType = textField_gap;
				// no break here -- default action is text gap
			case textField_gap:
				tf = new JTextField();
				// Non-opaque so whatever is painted behind the field shows through.
				tf.setOpaque(false);
				break;
		}
	}

	public int getGapType() {
		return gapType;
	}

	public void saveUserValue() {
		userValue = getText();
	}

	public void resetUserValue() {
		setText(userValue);
	}

	// method to get JComponent
	public JComponent getJComponent() {
		// The constructor leaves gapType at 0 or 1, so one of the first two branches always
		// applies.
		switch (gapType) {
			case textField_gap:
				return tf;
			case comboBox_gap:
				return cb;
			default:
				return null;
		}
	}

	public Point getLocationOnScreen() {
		return getJComponent().getLocationOnScreen();
	}

	/**
	 * Extra width a caller can add for the widget: 0 for a text gap, and four widths of 'm' for a
	 * combo box, e.g. 40 pixels when 'm' is 10 pixels wide.
	 */
	public int getExtraWidth(FontMetrics fm) {
		JComponent jc = getJComponent();
		if (jc instanceof JTextComponent) {
			return 0; // null extra width for text gap
		}
		else if (jc instanceof JComboBox) {
			return 4 * fm.charWidth('m'); // 4 em's for combo box
		}
		else {
			return 0;
		}
	}

	public Dimension getSize() {
		return getJComponent().getSize();
	}

	public void setSize(Dimension d) {
		getJComponent().setSize(d);
	}

	public void setFont(Font font) {
		getJComponent().setFont(font);
	}

	public Font getFont() {
		return getJComponent().getFont();
	}

	public void setOpaque(boolean b) {
		getJComponent().setOpaque(b);
	}

	public void setBorder(Border border) {
		getJComponent().setBorder(border);
	}

	/**
	 * For a combo box the string selects a matching item; for a text field it replaces the
	 * contents.
	 */
	public void setText(String s) {
		JComponent jc = getJComponent();
		if (jc instanceof JTextComponent) {
			((JTextComponent)jc).setText(s);
		}
		else if (jc instanceof JComboBox) {
			((JComboBox)jc).setSelectedItem(s);
		}
	}

	/**
	 * A combo box selection is cast to String, so its items are expected to be strings; with
	 * nothing selected the result is null.
	 */
	public String getText() {
		JComponent jc = getJComponent();
		if (jc instanceof JTextComponent) {
			return ((JTextComponent)jc).getText();
		}
		else if (jc instanceof JComboBox) {
			return (String) ((JComboBox)jc).getSelectedItem();
		}
		else {
			return null;
		}
	}

	public void setForeground(Color color) {
		getJComponent().setForeground(color);
	}

	public Color getForeground() {
		return getJComponent().getForeground();
	}

	public void setBackground(Color color) {
		getJComponent().setBackground(color);
	}

	public Color getBackground() {
		return getJComponent().getBackground();
	}

	/**
	 * Of the three branches only the JTextField one matches a widget this class creates, so a
	 * combo gap ignores the call.
	 */
	public void setHorizontalAlignment(int alignment) {
		JComponent jc = getJComponent();
		if (jc instanceof JTextField) {
			((JTextField)jc).setHorizontalAlignment(alignment);
		}
		else if (jc instanceof JLabel) {
			((JLabel)jc).setHorizontalAlignment(alignment);
		}
		else if (jc instanceof AbstractButton) {
			((AbstractButton)jc).setHorizontalAlignment(alignment);
		}
	}

	public Dimension getPreferredSize() {
		return getJComponent().getPreferredSize();
	}

	public void setPreferredSize(Dimension d) {
		getJComponent().setPreferredSize(d);
	}

	public void addMouseListener(MouseListener l) {
		getJComponent().addMouseListener(l);
	}

	public void addFocusListener(FocusListener l) {
		getJComponent().addFocusListener(l);
	}

	/**
	 * Document and caret listeners attach only to a text gap; a combo gap drops them without
	 * notice.
	 */
	public void addDocumentListener(DocumentListener l) {
		JComponent jc = getJComponent();
		if (jc instanceof JTextComponent) {
			((JTextComponent)jc).getDocument().addDocumentListener(l);
		}
	}

	public void addCaretListener(CaretListener l) {
		JComponent jc = getJComponent();
		if (jc instanceof JTextComponent) {
			((JTextComponent)jc).addCaretListener(l);
		}
	}

	/**
	 * A combo gap reports caret position 0.
	 */
	public int getCaretPosition() {
		JComponent jc = getJComponent();
		if (jc instanceof JTextComponent) {
			return ((JTextComponent)jc).getCaretPosition();
		}
		else {
			return 0;
		}
	}

	/**
	 * On a combo box this makes the box's editor editable, letting the user type a value that is
	 * not in the list.
	 */
	public void setEditable(boolean b) {
		JComponent jc = getJComponent();
		if (jc instanceof JTextComponent) {
			((JTextComponent)jc).setEditable(b);
		}
		else if (jc instanceof JComboBox) {
			((JComboBox)jc).setEditable(b);
		}
	}

	public void setEnabled(boolean b) {
		getJComponent().setEnabled(b);
	}

	public void setNextFocusableComponent(Component comp) {
		getJComponent().setNextFocusableComponent(comp);
	}

	public Component getNextFocusableComponent() {
		return getJComponent().getNextFocusableComponent();
	}

	public void requestFocus() {
		getJComponent().requestFocus();
	}

}
