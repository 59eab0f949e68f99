package com.daldalor.lib.text;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

/****************************************************************/
// The actual editing canvas
// It holds the text and methods for its management and display

public class TextCanvas extends JPanel implements Runnable, FocusListener {
		
	// Action listener constants	
	public final static String UpdateSelectors = "UpdateSelectors";
	public final static String ActivateFormulaButtons = "ActivateFormulaButtons";
	public final static String ActivateTextButtons = "ActivateTextButtons";

	/** 'editing' indicates whether this canvas is the target for editing actions
	 * 		(otherwise it only displays its contents)
	 * 'learnerMode' indicates if the Input formula can be selected (but not deleted)
	 */
	protected boolean editing, learnerMode, inVerticalMotion, hasFocus;

	/** The Text attached to (i.e. edited in) this Canvas */
	protected Text T;

	/** Decimal precision in displayed numeric values */
	protected int dec = 2;
	/** Alignment of textual material in this canvas */
	protected int aL = 0;
	protected Applet A;
	protected Frame parent;
	
	/** ActionListener managing relations to this Canvas */
	private ActionListener al;
	/** the graphics object to which painting takes place */
	private Graphics pg, gf;
	/** the minimum height of the paint area */
	private int minH;
	
	private boolean pleaseStop;
	private Thread thr;
	private Color fbc;
	/** whether the canvas should wrap the text at the border */
	private boolean wrapOn = false;
	/** The Scroll bar controlling this Canvas */
	private JScrollPane SP;
	/** the graphics object to which we are painting */
	private Graphics G;

	/****************************/
	// Creation methods
	/****************************/
	
	public TextCanvas(Applet A, Frame parent, TFont f, Color c, int LM, int TM) {
		this.A = A;
		this.parent = parent;
		// Room for two lines of the initial font plus 16 px of padding; e.g. ascent 12 and descent
		// 4 give 2*16+16 = 48.
		minH = 2*(f.getAscent()+f.getDescent())+16;
		// setText also applies the margins and the current wrapOn flag, so the new Text starts
		// with this canvas's wrap setting.
		setText(new Text(f, null, c),LM, TM);
		setOpaque(true);
		addFocusListener(this);
	}
	
	public void setWrap(boolean b) {
		wrapOn = b;
		// Keeps the attached Text in step at once; setText reapplies wrapOn to any Text attached
		// later.
		if (T!=null) T.setWrap(wrapOn);
	}

	public void setScrollPane(JScrollPane SP) {
		this.SP = SP;
	}
	
	public void setFormulaBackground(Color fbc) {
		this.fbc = fbc;
	}

	public void start() {
		// The cursor is placed on the first line before the blink thread starts, so the first
		// blink is drawn at a valid position.
		T.setCursorPos(T.firstLine());
		updateCursorThread();
	}

	public void stop() {
		if (thr!=null) {
			// The flag is raised first so a run loop that is still alive returns at its next
			// check. Clearing thr lets updateCursorThread start a fresh thread later.
			pleaseStop = true;
			thr.stop();
			thr=null; 
		}
	}

	private boolean pleaseStop() {
		return pleaseStop;
	}

	/****************************/
	// General I/O methods
	/****************************/
	
	/**
	 * Set the background color (of the editable material)
	 * @param bgc the Background color.
	 **/
	public void setBGColor(Color bgc) {
		super.setBackground(bgc);
	}
	
	/**
	 * Returns whether or not this Canvas is in editing mode
	 */
	public boolean isEditing() {
		return editing;
	}

	/**
	 * Returns the RTF form of the contents of the Text associated with this Canvas.
	 */
	public String toRTF(boolean plain) {
		RTF rtf = new RTF(T);
		String s = rtf.toRTF(plain);
		return s;
	}

	/**
	 * Adds an ActionListener to this TextComponent.
	 * This allows to this TextEditor to communicate through Action Events.
	 */
	public void addActionListener(ActionListener al) {
		this.al = al;
	}

	/**
	 * Returns the character at the cursor position
	 */
	public String getCharAtCursor() {
		String n = "";
		TNode tn = null;
		tn = T.TNode(T.firstChar(T.getCursorPos()));		
		if (tn.isPureChar()) {
			String s = tn.getChar();
			if (s!=null && s.length()>=1 && s.charAt(0)!='\n' && s.charAt(0)!='\u001a') {
				char ch = s.charAt(0);
				n = "0x"+Integer.toHexString((int) ch);
			}
		}
		return n;
	}
	
	/****************************/
	// Drawing methods
	/****************************/
	
	public Dimension getPreferredSize() {
		// Preferred and minimum size both report the current size, so layout keeps whatever size
		// updateScreen has set.
		return getMinimumSize();
	}

	public Dimension getMinimumSize() {
		return getSize();
	}

	/**
	 *	Sets the minimum height this component should have
	 */
	public void setMinimumHeight(int h) {
		minH = h;
	}

	/**
	 *	Returns the minimum height this component should have
	 */
	public int getMinimumHeight() {
		return minH;
	}
	
	/**
	 *	Returns the height the Canvas needs: the text height or the minimum height,
	 *		whichever is larger, plus a small border
	 */
	public int getCanvasHeight() {
		// E.g. a text height of 100 with minH 48 gives 102; an empty text still gets minH+2.
		return 2 + Math.max(getTextHeight(), getMinimumHeight());
	}
	
	/**
	 *	Returns the height that the text currently occupies in the Canvas
	 *		(does not take into account the minimum height)
	 */
	public int getTextHeight() {
		return T.getHeight(this);
	}

	/**
	 *	Returns the width that the text currently occupies in the Canvas
	 */
	public int getTextWidth() {
		return T.getWidth(this);
	}
	
	/**
	 * Sets the Text associated with this Canvas
	 */
	public void setText(Text T, int LM, int TM) {
		// Margins and wrap are applied on every call, so a replacing Text never keeps its own
		// values for these.
		this.T = T;
		this.T.setLeftMargin(LM);
		this.T.setTopMargin(TM);
		this.T.setWrap(wrapOn);
	}

	/**
	 * Returns the Text associated with this Canvas
	 */
	public Text getText() {
		return T;
	}

	/**
	 *	Returns the first (i.e. for node position begin()+1 in the text) 
	 *		Text font of the Text in this Canvas.
	 **/
	public TFont getFirstFont() {
		// The font at node begin()+1, i.e. the first character of the text.
		return T.getTFontAtTNode(T.firstChar(T.begin()));
	}

	/**
	 *	Returns whether the cursor segment is currently marked
	 **/
	public boolean segIsMarked() {
		return T.segMarked;
	}

	/**
	 *	Returns the colors of the character directly to the left of the cursor.
	 **/
	public TColors getCursorColors() {
		// With a marked segment, attributes come from the segment start, not from the cursor.
		if (T.segMarked) return T.getColorsAtTNode(T.segMin());
		else return T.getColorsAtTNode(T.getCursorPos());
	}

	/**
	 *	Returns the Font of the character directly to the left of the cursor.
	 **/
	public TFont getCursorTFont() {
		TFont f;
		if (T.segMarked) f = T.getTFontAtTNode(T.segMin());
		else f = T.getTFontAtTNode(T.getCursorPos());
		return f;
	}
	
	/**
	 * Inserts the foreground color at the cursor position.
	 * This corresponds to changing the color of the text "forthcoming".
	 **/

	public void insertColors(TColors tc) {
		T.insertColors(tc,true);
		if (T.segMarked()) {
			T.clean();
		}
		updateScreen();
	}

	/**
	 * Inserts a Text font at the cursor position.
	 * This corresponds to changing the font the text "forthcoming".
	 **/

	public void insertTFont(TFont f) {
		T.insertTFont(f, true);
		updateScreen();
	}
	
	/**
	 * Tries to insert the given character at the current cursor position.
	 * If a segment is marked for deletion, it is first deleted.
	 * The font and color used for insertion is that at the cursor position.
	 */
	public void insertChar(char ch) {
		insertText((new Character(ch)).toString());
	}

	public void insertText(String s) {
		// The marked segment is removed first, so typed text replaces the selection.
		if (T.segMarked()) removeMarkedSegment();

		T.TNode(T.getCursorPos());
		T.getLineHeightAtTNode(this, T.getCursorPos());

		T.insertText(s);
		updateScreen();
	}

	/**
	 * Attempts to delete the character immediately after the cursor
	 * (if a segment is marked, this is deleted instead).
	 * If successful, updates the internal structure of this Canvas and paints it.
	 */
	protected void delete() {
		if (T.delete()) updateScreen();
	}

	/**
	 * Attempts to delete the character immediately preceding the cursor
	 * (if a segment is marked, this is immediately deleted instead).
	 * If successful, updates the internal structure of this Canvas and paints it.
	 */
	protected void backSpace() {
		T.TNode(T.prevChar(T.getCursorPos()));
		T.getLineHeightAtTNode(this, T.getCursorPos());
		if (T.backSpace()) updateScreen();
	}

	/**
	 * Deletes the marked segment (if any) and changes the cursor node
	 * to the beginning of the segment. Updates the internal structure
	 * of the Canvas and paints it accordingly.
	 */
	protected void removeMarkedSegment() {
		if (T.segMarked()) {
			T.removeMarkedSegment();
			updateScreen();
		}
	}
	
	/**
	 * Unmarks the marked segment (if any) 
	 */
	public void unmarkSegment() {
		if (T.segMarked) {
			T.unmarkSegment();
			updateScreen(false);
		}
	}

	/**
	 *	Updates the selectors to coincide with the currently selected nodes.
	 */
	protected void updateSelectors() {
		if (al!=null)
			al.actionPerformed(new ActionEvent(this,ActionEvent.ACTION_PERFORMED,UpdateSelectors));
	}

	/**
	 *	Activates the input formula line/text panel buttons depending on current situation
	 */
	protected void activateButtons() {
		if (al!=null) {
			String command = "";
			command = ActivateTextButtons;
			al.actionPerformed(new ActionEvent(this,ActionEvent.ACTION_PERFORMED,command));
		}
	}

	protected int getCursorPos() {
		return T.getCursorPos();
	}

	/**
	 *	Sets the initial selection point at the beginning of the character which contains
	 *      (in the current) Text the given coordinates.
	 */
	protected void setCursorPos(int x,int y) {
		// The node index is the line index n plus the offset o within that line, e.g. n=40, o=3
		// gives node 43. firstChar then moves it onto a character.
		int n = T.getIndexOfLineAtPixel(this, y);
		int o = T.getOffsetOfTNodeAtPixel(this, n, x);
		int index;
		index = T.firstChar(n+o);
		T.setCursorPos(index);
		inVerticalMotion = false;
		boolean inFormula = false;
	}

	/**
	 *	Sets the initial selection point at the beginning of the character which contains
	 *      (in the current) Text the given coordinates.
	 */
	protected void setCursorPosInText(int x,int y) {
		int n = T.getIndexOfLineAtPixel(this, y);
		int o = T.getOffsetOfTNodeAtPixel(this, n, x);
		T.setCursorPos(T.firstChar(n+o));
		inVerticalMotion = false;
	}

	/**
	 *	selects the word (if any) whose node is closest to the cursor
	 */
	protected void selectWordAt(int n) {
		Point P = T.selectWordAt(n);
		if (P!=null) {
			T.markSegment(P.x, P.y);
			updateScreen();
		}
	}

	/**
	 *	selects the line whose (numeric) position is closest to the cursor
	 */
	protected void selectLineAt(int N) {
		// Nothing is selected when N is itself an end-of-line node. Otherwise N1 walks back to
		// just after the previous line end (or begin()). N2 walks forward to just before the next
		// one (or end()).
		int N1 = N, N2 = N;		
		// beginning = the last end of line 
		if (!T.TNode(N).isEndOfLine()) {	// all this only if we are not in the beginning of a line
			while (N1>T.begin() && !T.TNode(N1-1).isEndOfLine()) N1--;
			// end = the next end of line 
			while (N2<T.end() && !T.TNode(N2+1).isEndOfLine()) N2++;
			T.markSegment(N1,N2+1);
			updateScreen();
		}
	}

	/****************************/
	// Gap-JComponent interactions
	/****************************/
	
	/**
	 * Replaces the Text gaps, one by one, with the JComponents contained in this Canvas
	 */
	public void replaceGapsWithJComponents(Font f, Color bgc, Color fgc) {
		if (T!=null) {
			// Each JComponent child fills the next remaining gap in child order, so child order
			// must match gap order. Other children are skipped.
			Component[] CA = getComponents();
			for (int i=0;i<CA.length;i++) {
				if (CA[i] instanceof JComponent) {
					JComponent jc = (JComponent) CA[i];
					T.replaceFirstGapWith(f,bgc,fgc,jc);
				}
			}
			updateScreen(false);
		}
	}



	/****************************/
	// Event handlers
	/****************************/
	
	/**
	 * Main paint method of this Canvas.
	 * Paints the shapes which constitute this Canvas in the given Graphics.
	 */
	public void paint(Graphics g) {
		if (g==null) return;

		// The paint Graphics is used only while this paint call lasts.
		G = g;
		
		if (isOpaque()) {
			Color c = getBackground();
			if (c!=null) {
				g.setColor(c);
				g.fillRect(0,0,this.getSize().width,this.getSize().height);
			}
		}
		updateScreen(false);
		G = null;
		// Child components are painted after the text so they appear on top of it.
		paintComponents(g);			// paint JComponents if any
	}
	
	public void updateScreen() {
		updateScreen(true);
	}
	
	public void updateScreen(boolean updateSize) {
		updateScreen(true,T.begin(),T.end());
	}

	private void updateScreen(boolean updateSize,int n1,int n2) {
		if (T==null) return;	// no Text to display !
	
		// Wrapping runs before the height is measured, so getCanvasHeight reflects the new line
		// breaks.
		T.wrap(this);
		if (updateSize && getSize().height != getCanvasHeight()) {	// size change must be dealt with...
			// Inside a viewport or EditorQPanel, the canvas is never made shorter than its parent,
			// so it fills the visible area.
			if ((getParent() instanceof JViewport) || (getParent() instanceof EditorQPanel)) {
				// if the height is less than the viewport's, reset it to the viewport's
				if (getCanvasHeight() < getParent().getSize().getHeight())
					setSize(getSize().width, (int) getParent().getSize().getHeight());
				else
					setSize(getSize().width,getCanvasHeight());
			}
			else setSize(getSize().width,getCanvasHeight());
			// The scroll bar is adjusted only when the height has actually changed.
			updateScroll();
		}

		// Outside paint nothing is drawn here; a repaint is requested instead.
		if (G==null) {
			repaint();
			return;
		}
		T.drawSegment(G, this, editing, n1, n2, false, false);
	}
	
	/**
	 *	Updates the scroll position to coincide with the Text cursor position
	 */
	private void updateScroll() {
		if (SP==null) return;
		JScrollBar jsb = SP.getVerticalScrollBar();
		// The range spans the whole canvas height, and the value is the cursor ordinate, so the
		// view scrolls to the cursor line.
		jsb.setMinimum(0);
		jsb.setMaximum(getCanvasHeight());
		jsb.setValue(getCursorY());
	}
	
	/**
	 *	Returns the ordinate y of the Text cursor
	 */
	public int getCursorY() {
		return T.getY(this, T.getCursorPos());
	}

	/**
	 * Cursor painting method.
	 * Paints a "cursor" at the point where a character gets placed.
	 */
	protected void paintCursor() {
		// Exceptions are swallowed, so a failure while painting from the blink thread does not end
		// that thread.
		try {
			if (isEditing() && hasFocus) {	// just paint, never mind cursor positioning
				boolean b = T.segMarked();
				// No cursor is drawn while a segment is marked.
				if (b) return;
				Component cmp = this;
				Graphics g = getGraphics();
				if (g==null) return;	// component not yet drawn
				TFont f = T.getTFontAtTNode(T.getCursorPos());
				g.setColor(T.getColorsAtTNode(T.getCursorPos()).getTextColor());
				int X = T.getX(cmp, T.getCursorPos());
				int Y = T.getY(cmp, T.getCursorPos());
				int y = T.getY(this, T.getCursorPos());
				int aC = f.getAscent();			// get ascent
				int dC = f.getDescent();			// get descent
				int hC = aC+dC;
				// The cursor spans the ascent above and the descent below the baseline y.
				int ymin = y-aC, ymax = y+dC;
				int wC = 1;
				// Bold text gets a 3 px cursor, all others 1 px.
				if (f.isBold()) wC = 3;
				if (f.isItalic()) {
					// An italic cursor slants: the top moves right by ascent/4.5 and the bottom
					// left by descent/4.5. E.g. X=100, aC=9, dC=3 give X1=102, X2=99.
					int X1 = (int) Math.round(X+aC/4.5);
					int X2 = (int) Math.round(X-dC/4.5);
					if (f.isBold()) {
						// A bold italic cursor is a parallelogram wC pixels wide.
						Polygon P = new Polygon();
						P.addPoint(X1,ymin);
						P.addPoint(X1+wC,ymin);
						P.addPoint(X2+wC,ymax);
						P.addPoint(X2,ymax);
						g.fillPolygon(P);
					}
					else g.drawLine(X1,ymin,X2,ymax);
				}
				else {
					g.fillRect(X,Y-aC,wC,hC);
				}
				g.dispose();
			}
		} catch(Exception e) {
		}
	}

	/**
	 * Cursor erasing method.
	 * Erases the cursor painted by paintCursor() by repainting the parent.
	 */
	protected void eraseCursor() {
		// The whole parent is repainted, not only the cursor area, so each blink redraws the
		// parent.
		if (getParent()!=null) getParent().repaint();
	}
	
	/*********************** Cursor repaint Thread *****************/
		
	protected void updateCursorThread() {
		if (isEditing()) {
			// At most one blink thread runs; leaving editing mode stops it.
			if (thr == null) {
				thr = new Thread(this);
				thr.start();
			}
		}
		else stop();
	}
	
	/**
	 * Cursor repaint Thread.
	 */
	public void run() {
		// Reset here so a thread started after stop() does not exit at once.
		pleaseStop = false;	
		try {
			while (!pleaseStop()) {
				// The cursor shows for 400 ms and hides for 400 ms. pleaseStop is checked after
				// each sleep so stop() takes effect within one half-cycle.
				Thread.sleep(400);
				if (pleaseStop()) return;
				if (hasTheFocus()) paintCursor();

				Thread.sleep(400);
				if (pleaseStop()) return;
				if (hasTheFocus()) eraseCursor();
			}
		} catch(InterruptedException e) {
		}
	}

	/**
	 *	When focus is gained by this component, the cursor is activated and starts flashing
	 */
	public void focusGained(FocusEvent e) {
		// The listener gets the command "focus" before hasFocus is set.
		if (al!=null)
			al.actionPerformed(new ActionEvent(this,ActionEvent.ACTION_PERFORMED,"focus"));
		hasFocus = true;
	}
	
	/**
	 *	When focus is lost by this component, the cursor is immediately turned off
	 */
	public void focusLost(FocusEvent e) {
		// The cursor is erased before the flag clears, since the blink thread stops erasing once
		// focus is gone.
		eraseCursor();
		hasFocus = false;
	}

	public boolean hasTheFocus() {
		return hasFocus;
	}
}
