/*
 * Holds editable styled text as a sequence of nodes from BasicText, where color and font markers
 * sit between characters, line ends and embedded Swing components, and each marker sets the style
 * of what follows it. Style edits put a new marker at the start of the selection or cursor and the
 * previous style after it; delete, backspace, paste and, on request, typing then call clean to
 * drop markers that change nothing. Layout walks the nodes with FontMetrics taken from the latest
 * font marker: getX adds character widths since the last line end, getY adds the heights of
 * earlier lines, and wrap flags nodes where a line passes the canvas width minus the margins.
 * drawSegment paints line by line through drawLineAtTNode, which also paints the selection,
 * background colors, sub- and superscripts and under- and overlines, and places embedded
 * components.
 */
package com.daldalor.lib.text;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.util.Vector;

import javax.swing.JComponent;

public class Text extends BasicText {

  private int leftMargin = 0;
  private int topMargin  = 0;
  private int rightMargin = 0;
  private boolean wrapOn = true;
  /**
   * Set by the last insertColors or insertTFont call; when true, the next insertText runs clean.
   */
  private boolean mustClean;

	public Text() {
		super();
	}

	public Text(TFont f) {
		super(f);
	}

	public Text(TFont f, Color bc, Color tc) {
		super(f, bc, tc);
    }

	public void setLeftMargin(int lm) {
		leftMargin = lm;
	}

	public void setTopMargin(int tm) {
		topMargin = tm;
	}

  public void setWrap(boolean b) {
		wrapOn = b;
  }

  int getLeftMargin() {
		return leftMargin;
	}

  int getTopMargin() {
		return topMargin;
	}

	/**
	 * Only the node data is copied through cloneInfo; the copy keeps the default margins of 0 and
	 * wrapping on.
	 */
	public Text cloneText() {
		Text nT = new Text();
		nT.info = cloneInfo();
		return nT;
  }

  @Override
  void insertText(String s) {
    super.insertText(s);
    if (mustClean) clean();
  }

  @Override
  void clearColors(int from, int to) {
    // A removed marker shifts later nodes down, so n stays put and limit shrinks by one, keeping
    // the range at the nodes first given.
    for (int n = from, limit = to; n < limit;) {
      if (TNode(n).isColors()) {
        remove(n);
        --limit;
      } else {
        TNode(n++).clearColors();
      }
    }
  }

  /**
   * With a selection, the colors in force at segMax are inserted at segMax first, which leaves the
   * lower index segMin unchanged for the later insert, so text after the selection keeps its old
   * colors. Without one, the new and previous colors go in as a pair at the cursor, so the old
   * colors take over again past the new text.
   */
  public void insertColors(TColors tc, boolean mustClean) {
    if (segMarked()) {
      insert(new TNode(this, getColorsAtTNode(segMax())), segMax());
      clearColors(segMin(), segMax() - 1);
      insert(new TNode(this, tc), segMin());
    } else {
      TColors oldColors = getColorsAtTNode(getCursorPos());
      insert(new TNode(this, tc), getCursorPos());
      insert(new TNode(this, oldColors), getCursorPos());
      setCursorPos(getCursorPos() - 1);
    }
    this.mustClean = mustClean;
  }

  void insertTFont(TFont f, boolean mustClean) {
    // Mirrors insertColors for fonts; the font clearing starts one node after segMin.
    if (segMarked()) {
      insert(new TNode(this, getTFontAtTNode(segMax())), segMax());
      clearFonts(segMin() + 1, segMax() - 1);
      insert(new TNode(this, f), segMin());
      setFontsInFormulas(segMin(), segMax());
    } else {
      TFont oldFont = getTFontAtTNode(getCursorPos());
      insert(new TNode(this, f), getCursorPos());
      insert(new TNode(this, oldFont), getCursorPos());
      setCursorPos(getCursorPos() - 1);
      setFontsInFormulas(getCursorPos());
    }
    this.mustClean = mustClean;
  }

  private void setFontsInFormulas(int from) {
    TFont tf = getTFontAtTNode(from);
    for (int n = from; n < end(); ++n) {
      if (TNode(n).isTFont()) break;
    }
  }

  private void setFontsInFormulas(int from, int to) {
    TFont tf = getTFontAtTNode(from);
    for (int n = from; n < to; ++n) {
      if (TNode(n).isTFont()) tf = TNode(n).getTFont();
    }
  }

  @Override
  boolean delete() {
    // Markers are cleaned only when the deletion happened; the result of super is passed on.
    if (super.delete()) {
      clean();
      return true;
    } else {
      return false;
    }
  }

  @Override
  boolean backSpace() {
    if (super.backSpace()) {
      clean();
      return true;
    } else {
      return false;
    }
  }

  /**
   * The gap is the first "[" through the first "]"; when there is no "[", it is the run of
   * underscores from the first "_", e.g. in "a___b" open is 1 and close grows to 3, so remove(1,
   * 4) drops all three. A null font or color makes the component use the style at the gap, and a
   * null background also leaves it transparent.
   */
  public void replaceFirstGapWith(Font f, Color bgc, Color fgc, JComponent comp) {
    int open  = indexOf("[");
    int close = indexOf("]");
    if (open < 0) {
      open = indexOf("_");
      for (close = open; close < end() && "_".equals(TNode(close + 1).getChar()); ++close) {
      }
    }
    // Nothing is replaced when no gap opener is found or the "]" comes before the "[".
    if (0 <= open && open <= close) {
      // The style is read before the gap nodes, which may hold markers, are removed.
      TColors tc = getColorsAtTNode(open);
      TFont   tf = getTFontAtTNode(open);
      remove(open, close + 1);
      if (f == null) comp.setFont(tf.getFont());
      else
        comp.setFont(f);
      if (bgc == null) {
        comp.setBackground(tc.getBackColor());
        comp.setOpaque(false);
      } else {
        comp.setOpaque(true);
        comp.setBackground(bgc);
      }
      if (fgc == null) comp.setForeground(tc.getTextColor());
      else
        comp.setForeground(fgc);
      insert(new TNode(this, comp), open);
    }
  }

  @Override
  void removeMarkedSegment() {
    // The style at segMax is re-inserted at the cursor without cleaning, so text after the removed
    // part keeps its look.
    if (segMarked()) {
        TColors tc = getColorsAtTNode(segMax());
        TFont   f  = getTFontAtTNode(segMax());
        remove(segMin(), segMax());
        insertColors(tc, false);
        insertTFont(f, false);
      }
      // The selection flag is cleared even when nothing was marked.
      segMarked = false;
    }
  
  @Override
  void copy() {
    // The buffer starts with the colors and font in force at segMin, so pasted text carries its
    // own style and does not take the style of the paste point.
    textBuffer = new Vector<TNode>();
    textBuffer.addElement(new TNode(this, getColorsAtTNode(segMin())));
    textBuffer.addElement(new TNode(this, getTFontAtTNode(segMin())));
    for (int n = segMin(), n2 = segMax(); n < n2; ++n) {
      textBuffer.addElement(TNode(n).cloneTNode(this));
    }
  }

  @Override
  void paste() {
    if (textBuffer == null) return;
    getCursorPos();
    // The style at the cursor is captured before inserting and re-inserted after the pasted nodes,
    // so text after the paste keeps it; clean then drops any marker this made redundant.
    TColors tc = getColorsAtTNode(getCursorPos());
    TFont   f  = getTFontAtTNode(getCursorPos());
    for (int n = 0; n < textBuffer.size(); ++n) {
      insert(((TNode)textBuffer.elementAt(n)).cloneTNode(this), getCursorPos());
    }
    insert(new TNode(this, tc), getCursorPos());
    insert(new TNode(this, f),  getCursorPos());
    clean();
  }

  /**
   * First pass, forwards from the default style: drops each marker equal to the style already in
   * force. Second pass, backwards so a removal never shifts a node not yet seen: the last marker
   * of each kind is kept, and an earlier one survives only if a character lies between it and the
   * next marker of its kind, so two color markers in a row lose the first.
   */
  void clean() {
    TFont f  = getTFont();
    TColors tc = getColors();
    for (int i = begin(); i < end();) {
      TNode tn = TNode(i);
      if (tn.isColors()) {
        TColors tc1 = tn.getColors();
        if (tc1.equals(tc)) {
          remove(i);
        } else {
          tc = tc1;
          ++i;
        }
      } else if (tn.isTFont()) {
        TFont f1 = tn.getTFont();
        if (f1.equals(f)) {
          remove(i);
        } else {
          f =  f1;
          ++i;
        }
      } else {
        tn.clean();
        ++i;
      }
    }
    boolean validFont  = true;
    boolean validColor = true;
    for (int i = end(); i >= begin(); --i) {
      TNode tn = TNode(i);
      if (tn.isColors()) {
        if (!validColor) remove(i);
        validColor = false;
      } else if (tn.isTFont()) {
        if (!validFont) remove(i);
        validFont  = false;
      } else if (tn.isChar()) {
          validFont  = true;
          validColor = true;
      }
    }
  }

  int getIndexOfTNodeAtPixel(Component canvas, int x, int y) {
    int line   = getIndexOfLineAtPixel(canvas, y);
    int offset = getOffsetOfTNodeAtPixel(canvas, line, x);
    return firstChar(line + offset);
  }

  /**
   * yy is the bottom of the current line; lines are skipped while it is above y. With topMargin 5
   * and 20-pixel lines, y = 30 passes the first line (yy 25) and stops on the second (yy 45). The
   * loop ends on the last line when nextLine no longer advances.
   */
  int getIndexOfLineAtPixel(Component canvas, int y) {
    int i   = firstLine();
    for (int yy = topMargin + getLineHeightAtTNode(canvas, i);
           i < end() && yy < y; yy += getLineHeightAtTNode(canvas, i)) {
      int previous = i;
      i = nextLine(previous);
      if (i == previous) break;
    }
    return i;
  }

  /**
   * Moves right while the click lies more than 3 pixels past a node's visual limit, stopping at
   * the line end, and returns the node count from the line start.
   */
  int getOffsetOfTNodeAtPixel(Component canvas, int n, int x) {
    int first = startOfLine(n);
    if (TNode(first).isEndOfLine()) return 0;
    int i = first;
    for (int width = leftMargin;
         i < end() && width + getCharVisualLimitAtTNode(canvas, i, false) - 3 < x; ) {
      width += getCharWidthAtTNode(canvas, i++, false);
      if (TNode(i).isEndOfLine()) break;
    }
    return i - first;
  }

  /**
   * Widths are summed from node 0 and reset at every line end, so only the characters on n's line
   * before n count; e.g. "ab" after a line end with widths 7 and 8 gives leftMargin + 15 for the
   * node after b.
   */
  int getX(Component canvas, int n) {
    FontMetrics fm = getFontMetrics(canvas, getTFontAtTNode(firstLine()));
    int         x  = 0;
    for (int i = 0; i < n; ++i) {
      TNode tn = TNode(i);
      if (tn.isTFont()) {
        fm = getFontMetrics(canvas, tn.getTFont());
      } else
      if (tn.isChar()) {
        x += tn.getCharWidth(fm, canvas, false);
      }
      if (tn.isEndOfLine() && i < n) x = 0;
    }
    return leftMargin + x;
  }

  /**
   * Returns the baseline of n's line: the top margin plus this line's height plus the heights of
   * all earlier lines, walked back until previousLine stops moving back, minus this line's
   * descent.
   */
  int getY(Component canvas, int n) {
    int y = topMargin + getLineHeightAtTNode(canvas, n);
    int lineStart = startOfLine(n);
    int i = previousLine(lineStart);
    for (; i < lineStart; lineStart = i, i = previousLine(lineStart)) {
      y += getLineHeightAtTNode(canvas, i);
    }
    int h = y - getLineDescentAtTNode(canvas, n);
    return h;
  }

  int getLastLineHeight(Component canvas) {
    return getLineHeightAtTNode(canvas, end());
  }

  /**
   * The bottom of the text is the last baseline plus that line's descent.
   */
  int getHeight(Component canvas) {
    int n = end();
    return getY(canvas, n) + getLineDescentAtTNode(canvas, n);
  }

  /**
   * Returns the widest line, including the node at end(), plus the left margin.
   */
  int getWidth(Component canvas) {
    FontMetrics fm = getFontMetrics(canvas, getTFontAtTNode(firstLine()));
    int w = 0;
    int x = 0;
    for (int i = 0; i <= end(); ++i) {
      TNode tn = TNode(i);
      if (tn.isTFont()) {
        fm = getFontMetrics(canvas, tn.getTFont());
      } else
      if (tn.isChar()) {
        int dx = tn.getCharWidth(fm, canvas, false);
        x += dx;
      }
      if (tn.isEndOfLine()) {
        w = Math.max(w, x);
        x = 0;
      }
    }
    w = Math.max(w, x);
    w += leftMargin;
    return w;
  }

  /**
   * Returns null on a separator or past the end; otherwise it grows to the nearest separators,
   * then trims non-character nodes such as markers from both edges without passing n. The Point
   * holds the first index and one past the last.
   */
  Point selectWordAt(int n) {
    if (n >= end()) return null;
    int first = n, last = n;
    if (TNode(n).isWordSeparator()) {
      return null;
    }
    for (; first > begin() && !TNode(first - 1).isWordSeparator(); --first) {
    }
    for (; first < n && !TNode(first).isChar(); ++first) {
    }
    for (; last < end() && !TNode(last + 1).isWordSeparator(); ++last) {
    }
    for (; last > n && !TNode(last).isChar(); --last) {}
    return new Point(first, last + 1);
  }

  public void unwrap() {
    for (int i = 0; i < end(); ++i) {
      TNode ti = TNode(i);
      ti.setWrap(false);
    }
  }

  /**
   * x is the width already placed on the line up to the last separator and dx the width of the
   * word being read. A word wider than the whole line is broken inside itself: when it already has
   * earlier characters, i steps back so this character starts the new line and the node before it
   * gets the wrap flag. Otherwise an overflow flags the last separator and the word's dx carries
   * over, e.g. with w = 100, x = 90 and a 12-pixel character, the separator is flagged and the new
   * line starts at 12.
   */
  public void wrap(TextCanvas canvas) {
    unwrap();
    if (!wrapOn) return;
      int w = canvas.getSize().width - leftMargin - rightMargin;
      if (w <= 0) return;
      FontMetrics fm = getFontMetrics(canvas, getTFontAtTNode(firstLine()));
      int x = 0;
      int i = 0;
      TNode breakTNode = TNode(i);
      int dx = 0;
      int breakIndex = i;
      while (i < end()) {
        TNode ti = TNode(i++);
        if (ti.isTFont()) {
          fm = getFontMetrics(canvas, ti.getTFont());
        } else
        if (ti.isEndOfLine()) {
          x = dx = 0;
        } else
        if (ti.isChar()) {
          int charWidth = ti.getCharWidth(fm, canvas, false);
          dx += charWidth;
          if (x == 0 && x + dx >= w) {
            if (dx > charWidth) {
              --i;
              TNode(i - 1).setWrap(true);
            } else {
              ti.setWrap(true);
            }
            x = dx = 0;
          } else
          if (x + dx >= w) {
            breakTNode.setWrap(true);
            x = 0;
          } else
          if (ti.isWordSeparator()) {
            breakTNode = ti;
            breakIndex = i;
            x += dx;
            dx = 0;
          }
        }
      }
    }

  void drawSegment(Graphics g, Component canvas, boolean editing, int ini, int fin, boolean showholes) {
    drawSegment(g, canvas, editing, ini, fin, true, showholes);
  }

  void drawSegment(Graphics g, Component canvas, boolean editing, int ini, int fin, boolean initColor, boolean showholes) {
    g.setColor(getColors().getTextColor());
    int maxDy = 0;
    // Stops after the line holding fin, or when nextLine no longer advances.
    for (int i = ini; i <= fin;) {
      int lineDy = drawLineAtTNode(g, canvas, editing, i, initColor, showholes);
      maxDy = Math.max(maxDy, lineDy);
      int previous = i;
      i = nextLine(i);
      if (i == previous) break;
    }
  }

  private void drawLineAtTNode(Graphics g, Component canvas, boolean editing, int n, boolean showholes) {
    drawLineAtTNode(g, canvas, editing, n, true, showholes);
  }

  private void calcAndSetLineFonts(int n) {
    int s  = startOfLine(n);
    int e  = Math.min(endOfLine(n), end());
    TFont tf = getTFontAtTNode(s);
    for (int i = s; i < e; ++i) {
      TNode tn = TNode(i);
      if (tn.isTFont()) {
        tf = tn.getTFont();
      }
    }
  }

  int drawLineAtTNode(Graphics g, Component canvas, boolean editing, int n, boolean initColor, boolean showholes) {
    calcAndSetLineFonts(n);
    g.setColor(getColors().getTextColor());
    int s  = startOfLine(n);
    int e  = Math.min(endOfLine(n), end());
    int y  = getY(canvas, s);
    TFont tf = getTFontAtTNode(s);
    Font f  = tf.getFont();
    int top = y - getLineAscentAtTNode(canvas, s);
    int lineHeight = getLineHeightAtTNode(canvas, s);
    // The selection, clipped to this line, is filled first; at the left margin it is widened 2
    // pixels to the left.
    if (segMarked() && segMax() >= s && segMin() < e) {
      Color gc = g.getColor();
      int x1 = getX(canvas, Math.max(s, segMin()));
      int x2 = getX(canvas, Math.min(segMax(), e));
      if (x1 == leftMargin) x1 -= 2;
      g.setColor(bestBG(Color.white));
      g.fillRect(x1, top, x2 - x1, lineHeight);
      int x3 = getX(canvas, e);
      g.setColor(gc);
    }
    TColors currentColors = getColorsAtTNode(s, initColor);
    Color bc = null;
    if (currentColors != null) {
      bc = currentColors.getBackColor();
      if (currentColors.getTextColor() != null) {
        g.setColor(currentColors.getTextColor());
      }
    } else {
      currentColors = new TColors(null, g.getColor());
    }
    g.setFont(f);
    FontMetrics fm = canvas.getFontMetrics(f);
    int ascent  = tf.getAscent();
    int descent = tf.getDescent();
    // With ascent 12 and descent 4, halfHeight is 4, so a subscript baseline is y + 8 and a
    // superscript baseline y - 8.
    int halfHeight = (ascent - descent)/2;
    int underlineY = tf.getDescent()/2;
    int x = getX(canvas, s);
    for (int i = s; i <= e; ++i) {
      boolean isMarked = false;
      isMarked = segMarked()&& segMin() <= i && i < segMax();
      if (isMarked) {
        g.setColor(bestFG(Color.white));
      } else {
        g.setColor(currentColors.getTextColor());
      }
      TNode   tn = TNode(i);
      if (tn.isColors()) {
        currentColors = tn.getColors();
        if (currentColors != null) {
          bc = currentColors.getBackColor();
          if (currentColors.getTextColor() != null) {
            g.setColor(currentColors.getTextColor());
          }
        } else {
          currentColors = new TColors(null, g.getColor());
        }
      } else
      if (tn.isTFont()) {
        tf = tn.getTFont();
        f  = tf.getFont();
        g.setFont(f);
        fm = canvas.getFontMetrics(f);
        ascent  = tf.getAscent();
        descent = tf.getDescent();
        halfHeight = (ascent - descent) / 2;
        underlineY = descent / 2;
      } else
      if (tn.isChar() && !tn.isEndOfFile()) {
        String s1 = tn.getChar();
        if ("\n".equals(s1)) {
          x = leftMargin; y = getY(canvas, i);
        } else {
          int dx = tn.getCharWidth(fm, canvas, false);
          // Background color is skipped for selected characters so the selection fill stays
          // visible.
          if (bc != null && (!segMarked() || (i < segMin() || i >= segMax()))) {
            Color c = g.getColor();
            g.setColor(bc);
            g.fillRect(x, y - tn.getA(), dx, tn.getA() + tn.getD());
            g.setColor(c);
          }
          int ys = y;
          if (tn.isSubIndex()) {
            ys = y - halfHeight +  ascent;
          } else
          if (tn.isSuperIndex()) {
            ys = y - halfHeight - descent;
          }
          if (tn.isComponent()) {
            // Components are placed at the top of their line, 2 pixels higher.
            tn.getComponent().setLocation(x, getY(canvas, i) - getLineAscentAtTNode(canvas, i) - 2);
          } else {
            // ideographic comma and full stop are drawn lower on the line
            int jdy = 0;
            if (s1.equals("\u3001") || s1.equals("\u3002") ) jdy = 3 * (ascent + descent) / 8;
            g.drawString(s1, x, ys + jdy);
          }
          if (tf.isUnderline()) {
            // Underline lies half the descent below the baseline; bold fonts get a second line one
            // pixel lower.
            g.drawLine(x, y + underlineY, x + dx - 1, y + underlineY);
            if (tf.isBold()) g.drawLine(x, y + underlineY + 1, x + dx - 1, y + underlineY + 1);
          }
          if (tf.isOverline()) {
            g.drawLine(x, y - ascent, x + dx - 1, y - ascent);
            if (tf.isBold()) g.drawLine(x, y - ascent + 1, x + dx - 1, y - ascent + 1);
          }
          x += dx;
        }
      }
    }
    return lineHeight;
  }

}
