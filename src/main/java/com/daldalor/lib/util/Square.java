/*
 * Draws a panel as a small labelled square: a number in a smaller font at the top-left corner and
 * a letter centred in the full font. Pressing the mouse on it sends the letter, as the command of
 * an ActionEvent, to each registered listener and then requests focus. Colours and fonts are
 * cached by overridden setters and used directly by paint.
 */
package com.daldalor.lib.util;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JPanel;

/*
	Square componente
*/
public class Square extends JPanel implements MouseListener, FocusListener {
	private Vector listeners = new Vector();
	private Font fontn, fontl;
	private String number, letter;
	private Color FGCOLOR, BGCOLOR;
	
	public Square(String number, String letter) {
		addMouseListener(this);
		addFocusListener(this);
		setFont(new Font("SansSerif", Font.PLAIN, 12));
		setLabel(number, letter);
	}
	
	public Square() {
		this("", "");
	}

	@Override
	public void setFont(Font font) {
		super.setFont(font);
		fontl = font;
		// The number font is two thirds of the letter font, using integer division: size 12 gives
		// 8, and size 10 gives 6.
		fontn = fontl.deriveFont(fontl.getStyle(), (fontl.getSize() * 2) / 3);
	}

	public void setLabel(String number, String letter) {
		this.number = number;
		this.letter = letter;
		repaint();
	}

	public String getNumber() {
		return number;
	}

	public String getLetter() {
		return letter;
	}

	@Override
	public void setForeground(Color c) {
		FGCOLOR = c;
		super.setForeground(c);
	}

	@Override
	public void setBackground(Color c) {
		BGCOLOR = c;
		super.setBackground(c);
	}

	public void addActionListener(ActionListener al) {
		listeners.addElement(al);
	}

	public void removeActionListener(ActionListener al) {
		listeners.removeElement(al);
	}

	private void callListeners(String arg) {
		for (int i=0; i<listeners.size(); ++i) {
			ActionListener al = (ActionListener)listeners.elementAt(i);
			//		  source			       id							   arg
			al.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, arg));
		}
	}

	@Override
	public void paint(Graphics g) {
		// fill with BG
		g.setColor(BGCOLOR);
		g.fillRect(0, 0, getSize().width, getSize().height);
		
		paintBorder(g);

		// draw string with FG
		g.setColor(FGCOLOR);
		g.setFont(fontn);
		FontMetrics fm = g.getFontMetrics();
		// The number's baseline sits at the font ascent, so the number hangs from the top edge,
		// one pixel in from the left.
		g.drawString(number, 1, fm.getAscent());

		g.setFont(fontl);
		fm = g.getFontMetrics();
		// Centres the letter. In a 30x30 square with a letter 10 wide, a font height of 15 and an
		// ascent of 12, x0 = (1+30-10)/2 = 10 and y0 = (1+30-15)/2 + 12 = 20.
		int x0 = (1 + getSize().width - fm.stringWidth(letter)) / 2;
		int y0 = ((1 + getSize().height - fm.getHeight()) / 2) + fm.getAscent();
		g.drawString(letter, x0, y0);
	}
	
	// MouseListener implementation
	public void mousePressed(MouseEvent e) {
		// Listeners run before focus is requested, once per press and for any button.
		callListeners(letter);
		requestFocus();
	}
	
	public void mouseReleased(MouseEvent e) {}
	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}
	public void mouseClicked(MouseEvent e) {}

	// FocusListener implementation
	public void focusGained(FocusEvent e) {
	}
	
	public void focusLost(FocusEvent e) {
	}

}
