package com.daldalor.lib.text;

import com.daldalor.lib.util.translator;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JWindow;

/**
 * RTF editor panel: an EditorCanvas, in a scroll pane if asked, and its EditorButtons.
 * The buttons are shown above the canvas, or, when sJF is set (the editor's main frame), in one
 * floating window over the canvas being edited, which hideButtons hides.
 */
public class EditorQPanel extends JPanel {

	/** Owner of the floating button window; set by the editor. */
	public static JFrame sJF;
	private static JWindow jw;
	private static EditorButtons fEB;

	private Applet A;
	private Frame parent;
	private translator Tr;
	private boolean editable, scrollbar, buttons, fill;
	private int LM, TM;
	private String attrs;
	private TFont font = new TFont(new Font("SansSerif", Font.PLAIN, 12));
	private Color fg = Color.black;
	private EditorCanvas EC;
	private EditorButtons EB;

	public EditorQPanel(Applet A, Frame parent, translator Tr, boolean editable, int LM, int TM, boolean scrollbar, boolean buttons) {
		this(A, parent, Tr, editable, LM, TM, scrollbar, buttons, null, false);
	}

	/**
	 * attrs are the EditorButtons attributes (null for their default), fill makes the controls fill
	 * the button bar. Nothing is built until init.
	 */
	public EditorQPanel(Applet A, Frame parent, translator Tr, boolean editable, int LM, int TM, boolean scrollbar, boolean buttons, String attrs, boolean fill) {
		super(new BorderLayout());
		this.A = A;
		this.parent = parent;
		this.Tr = Tr;
		this.editable = editable;
		this.LM = LM;
		this.TM = TM;
		this.scrollbar = scrollbar;
		this.buttons = buttons;
		this.attrs = attrs;
		this.fill = fill;
	}

	/**
	 * Builds the canvas and joins it with the buttons.
	 */
	public void init() {
		EC = new EditorCanvas(A, parent, font, fg, LM, TM);
		if (scrollbar) {
			JScrollPane SP = new JScrollPane(EC, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			SP.setOpaque(false);
			SP.getViewport().setOpaque(false);
			EC.setScrollPane(SP);
			add(SP, BorderLayout.CENTER);
		}
		else
			add(EC, BorderLayout.CENTER);
		EC.setEditing(editable);
		if (buttons) {
			if (sJF!=null) {
				// One floating window serves every canvas; the canvas takes it over when pressed.
				if (jw==null) {
					fEB = new EditorButtons(A, parent, Tr, true, false, fill, false, attrs);
					jw = new JWindow(sJF);
					jw.getContentPane().add(fEB);
					jw.pack();
				}
				EC.assignEditorButtons(jw, fEB);
				EC.addActionListener(fEB);
			}
			else {
				EB = new EditorButtons(A, parent, Tr, editable, false, fill, false, attrs);
				add(EB, BorderLayout.NORTH);
				EC.addActionListener(EB);
				EB.setEditorCanvas(EC, true);
			}
		}
	}

	public EditorCanvas getEC() {
		return EC;
	}

	public static void hideButtons() {
		if (jw!=null) jw.setVisible(false);
	}

	public void start() {
		EC.start();
	}

	public void stop() {
		EC.stop();
	}

	/**
	 * Before init the mode is kept for init.
	 */
	public void setEditing(boolean b) {
		editable = b;
		if (EB!=null) EB.setEditing(b);
		else if (EC!=null) EC.setEditing(b);
	}

	public void setCanvasSize(int w, int h) {
		EC.setSize(w, h);
	}

	/**
	 * s is RTF ({\rtf1...) or plain text with \n for a new line; it is written with the default
	 * font and text color.
	 */
	public void setText(String s, int LM, int TM) {
		Text T = new Text(font.cloneTFont(), null, fg);
		RTF.parseRTF(s, T);
		EC.setText(T, LM, TM);
		EC.repaint();
	}

	public String getText(boolean plain) {
		return EC.toRTF(plain);
	}

	public TFont getFirstFont() {
		return EC.getFirstFont();
	}

	public void setDefaultFont(TFont f) {
		font = f;
	}

	public void setFGColor(Color c) {
		fg = c;
	}

	public void setBGColor(Color c) {
		EC.setBGColor(c);
	}
}
