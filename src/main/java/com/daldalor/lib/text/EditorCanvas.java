/*
 * Turns key and mouse events into edits of the inherited text object T: cursor moves, typing,
 * deletion, segment marking, cut/copy/paste and drag-and-drop of a marked segment. The key
 * listener is attached only while editing, whereas the mouse listeners stay attached and check
 * isEditing themselves. Every arrow, Home and End key goes through moveCursor, which erases the
 * cursor, repositions it with T's navigation methods, then extends or drops the segment depending
 * on Shift. A press inside the marked segment arms a drag, and the matching release either moves
 * or copies the segment to the drop point.
 */
package com.daldalor.lib.text;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JWindow;

public class EditorCanvas extends TextCanvas implements KeyListener,MouseListener,MouseMotionListener
{
	/**
	 * Pixel column saved when a run of Up/Down presses starts, so later vertical moves aim at the
	 * same x even after crossing a shorter line; keyPressed ends the run on any other key.
	 */
	private int cursorX;	// x position kept during vertical cursor motion

	private EditorButtons editorButtons;
	private JWindow editorWindow;
	
	public EditorCanvas(Applet parentApplet,
						Frame f,
						TFont f2, 
						Color textColor,
						int x_origin,int y_origin) {
		super(parentApplet,f, f2, textColor, x_origin, y_origin);

		addMouseListener(this);
		addMouseMotionListener(this);
	}



  	/**
  	 * The key listener is detached around the swap and reattached only if still editing, so the
  	 * text is never replaced while key events can reach it.
  	 */
  	public void setText(Text tt, int x_origin,int y_origin) {
        if (isEditing()) removeListeners();
		super.setText(tt,x_origin,y_origin);
        if (isEditing()) addListeners();
	}

  	/**
  	 * Leaving the editing state first drops the mark and the key listener; calling this with true
  	 * while already editing removes and re-adds it, so the listener is never registered twice.
  	 */
  	public void setEditing(boolean e) {
  		if(editing) {
  			unmarkSegment();
  			removeListeners();
  		}
  		editing=e;
  		if(editing)
  			addListeners();
  		updateCursorThread();
  	}

  	void assignEditorButtons(JWindow tb,EditorButtons eb) {
  		editorWindow = tb;
  		editorButtons = eb;
	}

	/**
	 * Centres the button window over the canvas and puts it 6 pixels above the parent: for a 400
	 * px canvas and a 100 px window, x = (400-100-6)/2 = 147.
	 */
	private void useEditorButtons() {
		if(editorWindow!=null && editorButtons!=null){
			editorButtons.setEditorCanvas(this,false);
			int bbx = getSize().width;
			int  x = bbx- editorWindow.getSize().width-6;
			x/=2;
			editorWindow.setLocation(getParent().getLocationOnScreen().x+x, getParent().getLocationOnScreen().y -editorWindow.getSize().height-6);
			if (!editorWindow.isVisible())
				editorWindow.show();
		}
	}

	private static final int left = 1;
	private static final int right = 2;
	private static final int up = 3;
	private static final int down = 4;
	private static final int home = 5;
	private static final int end = 6;

  	/**
  	 * Right first skips forward over markup to the next character TNode, then steps one past it.
  	 * Up and Down land at the start of the target line plus the TNode offset found at cursorX.
  	 */
  	private void moveCursor(boolean shiftOn, boolean ctrlOn, int m)
   	{
   		eraseCursor();
   		// remember the old position to mark a segment if shift is pressed:
   		int oldPos = T.getCursorPos();
   		switch(m) {
   			case left:
   				T.setCursorPos(T.prevChar(T.getCursorPos()));
   			break;
	        case right:
				T.setCursorPos(T.firstChar(T.getCursorPos()));
				if (T.getCursorPos() < T.end ())
					T.setCursorPos((T.getCursorPos()+1));
			break;
			case up:
				if (!(inVerticalMotion)) { 
					cursorX = T.getX(this,T.getCursorPos());
					inVerticalMotion = true;
				}
				int ln = T.previousLine(T.getCursorPos());
			 		T.setCursorPos(ln+
			 			T.getOffsetOfTNodeAtPixel(this,ln,cursorX));
			break;
		  	case down:
		  		if (!(inVerticalMotion))
		  			{ cursorX = T.getX(this,T.getCursorPos());
		  				inVerticalMotion = true; }
			  	int lne = T.nextLine(T.getCursorPos());
		  		T.setCursorPos(lne+
		  			T.getOffsetOfTNodeAtPixel(this,lne,cursorX));
			break;
			case home:
				T.setCursorPos((T.startOfLine(T.getCursorPos())));
			break;
			case end:
				T.setCursorPos(T.endOfLine(T.getCursorPos()));
			break;
		}


		// With Shift, the first move anchors a segment at oldPos and later moves keep that anchor
		// through updateSegment. Without Shift, any mark is dropped. If the position did not
		// change, the mark is left as it is.
		if (oldPos != T.getCursorPos())
			if(shiftOn) {
				if (!(T.segMarked())) {
					T.markSegment(oldPos, T.getCursorPos());
				}	else
					T.updateSegment();
				updateScreen();
			} else {
				if ((T.segMarked())) { 
					T.unmarkSegment() ;updateScreen();
				}
		}
		paintCursor();
	}

	private void removeListeners() {
		removeKeyListener(this);   
	}

	private void addListeners() {
		addKeyListener(this);   
	}

	private char UC_base = 0;

	// offset added to typed latin letters, so that 'a' maps to the given base
	public void setUnicodeBase(int unicode_isoLatin) {
		// char arithmetic: setUnicodeBase(0x3B1) gives 0x3B1-0x61 = 0x350, so 'a' (0x61) is
		// inserted as 0x3B1; a base below 'a' wraps around modulo 65536.
		UC_base = (char)(unicode_isoLatin-'a');
	}

	/**
	 * Control characters and 127 are skipped here because Enter, Backspace and Delete are handled
	 * in keyPressed. Only A-Z and a-z ('[' and '{' follow 'Z' and 'z') are shifted by UC_base.
	 */
	public void keyTyped(KeyEvent e) {
		if (e.getKeyChar() < ' ')
			return;
		
		if(e.getKeyChar() >= 'A' && e.getKeyChar() < '['
		 || e.getKeyChar() >= 'a' && e.getKeyChar() < '{') {
			insertChar((char)(e.getKeyChar() + UC_base));
		}
		else if (e.getKeyChar() != 127)
			insertChar(e.getKeyChar());
	}

	public void keyPressed(KeyEvent e) {

		 eraseCursor();
		// Any key except Up/Down ends vertical motion, so the next vertical move measures cursorX
		// again.
		if(!((e.getKeyCode() == KeyEvent.VK_UP) ||
		    (e.getKeyCode() == KeyEvent.VK_DOWN)))
		    { inVerticalMotion = false; }
		
		boolean shiftOn = e.isShiftDown();
		boolean ctrlOn = e.isControlDown();
		boolean altOn = e.isAltDown();
		
		boolean inserted = false;
		switch(e.getKeyCode())
		{
			case KeyEvent.VK_BACK_SPACE:
				backSpace();
				break;
			case KeyEvent.VK_HOME:
				moveCursor(shiftOn,ctrlOn, home);
				break;
			case KeyEvent.VK_END:
				moveCursor(shiftOn,ctrlOn,end);
				break;
			case KeyEvent.VK_LEFT:
				moveCursor(shiftOn,ctrlOn,left);
				break;
			case KeyEvent.VK_RIGHT:
				moveCursor(shiftOn,ctrlOn,right); 
				break;
			case KeyEvent.VK_UP:
				moveCursor(shiftOn,ctrlOn,up);
				break;
			case KeyEvent.VK_DOWN:
				moveCursor(shiftOn,ctrlOn,down);
				break;
			case KeyEvent.VK_DELETE:
				delete();
				break;
			case KeyEvent.VK_ENTER:
				insertText("\n");
				break;

			// ---------------------------- dealings   --------------------------
			case KeyEvent.VK_C:
				if(ctrlOn && T.segMarked()) T.copy();
				break;
			case KeyEvent.VK_X:
				if(ctrlOn && T.segMarked()) { T.copy(); removeMarkedSegment(); updateScreen();}
				break;
			case KeyEvent.VK_V:
				// Pasting over a marked segment replaces it, because the segment is removed before
				// the buffer is inserted at the cursor.
				if(ctrlOn) {
					if (T.segMarked())
						removeMarkedSegment();
					int new_N_cursor = T.getCursorPos();
					T.paste();
					updateScreen();
				}
				break;
		}
		// Runs after every key, including keys that matched no case.
		updateSelectors();
	}

	public void keyReleased(KeyEvent e) {
	}
   
	// ---------------------------------------------------------------------
	// ------------------------------ MOUSE --------------------------------
	// ---------------------------------------------------------------------

	private int activeImage = -1;
	private int activeImage2 = -1;
	
	/**
	 * pressed means the last press fell inside the marked segment, and dragged means the mouse
	 * moved before release; point holds the screen origin of the pressed component, used to map
	 * the release back into this canvas.
	 */
	private boolean pressed = false;
	private boolean dragged = false;
	private Point point;

	public void mousePressed(MouseEvent e) {
		// show the editor buttons while editing:
		if(isEditing())
			useEditorButtons();
		int index = T.getIndexOfTNodeAtPixel(this,e.getX(),e.getY());
		// a press inside the marked segment may start dragging it:
		if( isEditing() && T.segMarked() && (T.segMin() <= index) && (index <= T.segMax()) ) {
			pressed = true;
			point = e.getComponent().getLocationOnScreen();
		}
		else {
			doMousePressed(e.getX(),e.getY());
		}
	}
	/**
	 * Sets only the bounds and leaves segMarked unchanged, unlike T.markSegment.
	 */
	private void markSegment(int n1,int n2) {
		T.setSegment(n1, n2);
	}

	public void doMousePressed(int ex,int ey) {
		if(isEditing()) {
			eraseCursor();
			unmarkSegment();
			setCursorPos(ex,ey);
			// Collapsing the segment to the cursor gives later drags an anchor in segBegin.
			markSegment(T.getCursorPos(),T.getCursorPos());
			paintCursor();
			updateSelectors(); // feedback for keys while mouse pressed
			requestFocus();
		}
	}

	public void mouseReleased(MouseEvent e) {
		if(pressed) {
			pressed = false;
			if(dragged) {
				dragged = false;
				Point point2 = getLocationOnScreen();
				// Release coordinates are relative to the press-time origin; for an origin at
				// (100,200), a release at (50,30) and the canvas now at (100,200), the drop point
				// is (50,30).
				int ex = point.x+e.getX()-point2.x;
				int ey = point.y+e.getY()-point2.y;
				boolean in = (0<=ex && ex < this.getSize().width) && (0 <= ey && ey < this.getSize().height);
				if(!in) {
					unmarkSegment();
				}
				else  {
					// move (or copy with Ctrl) the dragged segment to the drop position:
					T.copy();
					if(!e.isControlDown()) {
					T.removeMarkedSegment();
					}
					int index = T.segMin();
					T.unmarkSegment();
					doMousePressed(ex,ey);
					index = Math.min(index,T.getCursorPos());
					T.paste();
					updateScreen();
				}
				point = null;
				return;
			}
			point = null;
			// A press and release inside the segment with no drag acts as a plain click: the mark
			// collapses and the cursor moves to the click.
			eraseCursor();
			unmarkSegment();
			setCursorPos(e.getX(),e.getY());
			markSegment(T.getCursorPos(),T.getCursorPos());
			paintCursor();
			updateSelectors(); // feedback for keys while mouse pressed
			requestFocus();
			return;
		}
	}

	private int dblclckpos = -1;	
	private long dblclckmillis = -1;
	public void mouseClicked(MouseEvent e) {
		if (isEditing() && e.getClickCount() != 2)
			if (e.getClickCount() == 1) {
				// A click is double only within 500 ms of dblclckmillis at the same position; both
				// are reset after a double click and recorded after any other single click, and
				// click count 2 is ignored.
				if (System.currentTimeMillis() < dblclckmillis + 500)
					if (dblclckpos == getCursorPos()) {
							// yes, this is a "double click":
							selectLineAt(getCursorPos());
							// reset:
							dblclckmillis = -1;
							dblclckpos = -1;
							return;
					}
				// record:
				dblclckmillis = System.currentTimeMillis();
				dblclckpos = getCursorPos();
			}
	}
	public void mouseEntered(MouseEvent e) {
		if(isEditing())
		setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
	}
	public void mouseExited(MouseEvent e) {
		if(isEditing())
		setCursor(null);
	}
	public void mouseMoved(MouseEvent e) {
		// Restores the text cursor if anything replaced it while the mouse was over the canvas.
		if(isEditing() && !(getCursor()==Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR)))
		setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
	}

	/**
	 * While a segment drag is armed, only the motion is recorded. Otherwise the segment stretches
	 * from segBegin to the dragged-to position, and the screen is redrawn only when the end
	 * actually moved.
	 */
	public void mouseDragged(MouseEvent e) {
		if(pressed) {
			dragged = true;
			return;
		}
		if(isEditing())  {
			setCursorPosInText(e.getX(),e.getY());
			if(T.segEnd() != T.getCursorPos()) {
				T.markSegment(T.segBegin(),T.getCursorPos());
				updateScreen();
			}
		}
	}
}
