package com.daldalor.lib.text;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.util.Vector;

// Master Class for Text input and markup.
// Text is formed from a sequence of Elements (TNodes).  Some of these are characters
//	and others are markup such as fonts and colors.
// The sequence ends in a single TNode whose character is 0x1A.

public class BasicText {
	protected Vector info;			// of TNode's

	protected TColors colors = new TColors(Color.white, Color.black);
	
	private int initialTNodes;
	private int finalTNodes;

	protected TFont font;
	
	// for editing:
	private int segBegin, segEnd;
	boolean segMarked;
	
	// Text buffer for Cut / Copy / Paste:
	static Vector textBuffer;
	
	private int cursorPos;
	
	
public BasicText() {
	this(null, null, null);
}
public BasicText(TFont f) {
	this(f, null, null);
}
	
/**
 * Only the terminating node exists at first, so begin() and end() are both 0 and the cursor sits
 * on it.
 */
public BasicText(TFont tf, Color bg, Color fg) {
	colors = new TColors(bg, fg);
	
		font = (tf != null) ? tf : new TFont(new Font("SansSerif", Font.PLAIN, 12));
		
		// make the terminating TNode (which will be invisible):
		info = new Vector();
		initialTNodes = 0;
		cursorPos = initialTNodes;
		info.addElement(new TNode(this,""+((char)26)));
		finalTNodes = 1;
}

public String toString(){
	String s = "";
	for(int i=0;i<info.size();i++){
		TNode tn = (TNode)(info.elementAt(i));
		s+=tn.toString();
	}
	return s;
}

void setInfo(Vector v) { info = v; }
Vector getInfo() { return info; }

Font getFont() {
	return font.getFont();
}
TFont getTFont() {
	return font;
}
public TColors getColors()	{ return colors; }
public void setColors(Color bg, Color fg) {
	colors = new TColors(bg, fg);
}

/**
 * Returns the TNode at index, or null if index is out of range.
 */
TNode TNode(int index) {
	// Only an index at or past size() gives null; a negative index still reaches elementAt.
	synchronized(info){
	if (index < info.size())
		return (TNode)info.elementAt(index);
	else
		return null;
	
	}
}
int indexOf(String text) {
	for (int i=0;i<info.size();++i){
		if(text.equals(TNode(i).getChar()))
			return i;
	}
	return -1;
}
int getCursorPos() {
	return cursorPos;
}
void setCursorPos(int pos) {
	// Only the upper bound is clamped, to the index of the terminating node, which equals end().
	cursorPos = Math.min(pos,info.size()-1);
}
int indexOf(TNode tn) {
	// Nodes are compared by identity, and only within [begin(), end()); an unknown node sends the
	// cursor to begin().
	for (int i = begin(); i < end(); ++i){
		if (tn == (TNode)info.elementAt(i))
			return i;
		}
	// if not found, return begin():
	return begin();
}

void setCursorPos(TNode tn) {
	setCursorPos(indexOf(tn));
}

// Index of the first entry of info:
public int begin() {
	return initialTNodes;
}
// Index past (one beyond) the last text entry of info:
public int end() {
	synchronized(info)
	{
		return info.size()-finalTNodes;
	}
}

int infoSize() { return info.size();}

// Editing marks a segment with the cursor and another point:
int segBegin() { return segBegin; }
int segEnd() { return segEnd; }
void setSegment(int p1, int p2)
{
	// The segment keeps the direction of its arguments: segBegin comes from p1's end. The higher
	// end is first moved back over non-character nodes. Example: p1=2, p2=7 with node 6 not a
	// character gives segBegin 2, segEnd 6.
	int lowp = Math.min(p1,p2), highp = Math.max(p1,p2);
	// move the upper end back over trailing non-character TNodes:
	while(highp-1 >= this.begin() && !(TNode((highp-1)).isChar()))
		highp--;
	if (p1 == lowp)
		{ segBegin = p1; segEnd = highp; }
	else
		{ segBegin = highp; segEnd = p2; }
}
boolean segMarked() { return segMarked; }
public void markSegment(int n1, int n2) { segMarked = true; setSegment(n1, n2); }
void updateSegment() { setSegment(segBegin, cursorPos); }
void unmarkSegment() { segMarked = false; }
int segMin() { return Math.min(segBegin, segEnd); }
int segMax() { return Math.max(segBegin, segEnd); } 

// Finds the location of the first character of the text:
int firstLine(){
	return firstChar(initialTNodes);
}
// Finds the first character TNode at or after position iter, or iter itself if there is none:
int firstChar(int iter)
{
	int betweenpos = iter;
	for ( ; betweenpos < this.end() && !(TNode(betweenpos).isChar()) ; betweenpos++ )
		{ }
	// When no character follows, the result is iter itself, not end().
	return (betweenpos != this.end()) ? betweenpos : iter;
}

int firstFormula(int iter){
	int betweenpos = iter;
	for(;betweenpos<this.end() && !(TNode(betweenpos).isFormula());betweenpos++) {	}
	// Unlike firstChar, a miss gives -1.
	return (betweenpos<this.end())?betweenpos:-1;
}
// Whether no character TNode follows position iter:
boolean afterLastChar(int iter) {
	if (TNode(iter).isChar())
		return iter == end();
	else
		for (int n = iter+1; n < end(); ++n) {
			if (TNode(n).isChar())
				return false;
		}
	return true;
}
// Finds the start of the current line:
int startOfLine(int pos)
{
	int iter = pos;
	for ( ; (iter > initialTNodes && !(TNode(iter-1).isEndOfLine())) ; iter-- )
		{ }
	return firstChar(iter);
}
// Finds the end of the current line:
int endOfLine(int pos){
	int n;
	for ( n=pos;n<end() && !(TNode(n).isEndOfLine());n++) { }
	return n;
}
int nextChar(int pos)
{
	int iter = firstChar(pos);
	if (iter < this.end()) iter++;
	return firstChar(iter);
}
int prevChar(int pos)
{
	int iter = pos;
	if (iter > initialTNodes)
		iter--;
	while((iter > initialTNodes) && !(TNode(iter).isChar()))
		iter--;
	return firstChar(iter);
}
// Finds the start of the next line:
int nextLine(int pos)
{
	// Step past this line's end-of-line node without going beyond end(), then come back to the
	// first character of that next line.
	int iter = Math.min(this.end(), endOfLine(pos)+1);
	iter = endOfLine(iter);
	iter = startOfLine(iter);
	return firstChar(iter);
}
int previousLine(int pos)
{
	// prevChar of the line start lands on the previous line, which is then resolved to its own
	// start.
	int iter = Math.max(this.begin(), prevChar(startOfLine(pos)));
	iter = startOfLine(iter);
	return firstChar(iter);
}

public void insertString (String s)
{
	String newstring = new String(s);
	for (int i = 0; i< newstring.length() ; i++ )	
	{
		char ch = newstring.charAt(i);
		// Carriage returns are dropped, so a "\r\n" pair yields a single line break.
		if(ch != '\r')
			insertChar(ch);
	}
}
void insertChar(char ch)
{
	insertText(new Character(ch).toString());
}
void insertText(String text)
{
	insert(new TNode(this, text), cursorPos);
}
boolean delete()
// Delete character at cursor position:
{
	if (segMarked()) {
		removeMarkedSegment();
		return true;
	}
	else {
		int pos = firstChar((cursorPos));
		if ((pos <end())) {
			remove(pos);
			return true;
		}
		else 
			return false;
	}
}
boolean backSpace()
{
	// find the character before the cursor:
	int pos = prevChar(firstChar((cursorPos)));
	// At the start of the text prevChar returns the same position, so nothing is removed.
	if ((pos == cursorPos) || pos >= end())
		return false;
	else {
		remove(pos);
		return true;
	}
}

void removeMarkedSegment(){
	if (segMarked){
		remove(segMin(),segMax()); 
		segMarked=false;
	}
}
// Copy the marked segment into the text buffer:
void copy(){
	// empty the buffer first
	textBuffer = new Vector();
	int n2 = segMax();
	for (int n = segMin(); n < n2; ++n){
		// The buffer is static, shared by every BasicText, and holds clones, not the nodes in
		// info.
		TNode tn = TNode(n).cloneTNode(this);
		textBuffer.addElement(tn);
	}
}
// Paste most recent cut buffer
void paste(){
	int pos = cursorPos;
	// Each buffered node is cloned again, so the buffer can be pasted repeatedly. Since insert
	// advances cursorPos, the nodes keep their order and the cursor ends after them.
	for (int n = 0; textBuffer != null && n < textBuffer.size(); ++n)
		insert(((TNode)textBuffer.elementAt(n)).cloneTNode(this),cursorPos );

}

private boolean charInSeg(int n)
// Test to see whether the character in position n is included in the segment
{
	return segMarked && (segMin() <= n) && (n < segMax());
}

protected Vector cloneInfo() {
	Vector v = new Vector();
	for(int i=0;i<info.size();i++) {
		v.addElement(((TNode)info.elementAt(i)).cloneTNode(this));	
	}
	return v;
}


/**
* This handles cursor shifting & segment
* start and stop properly.
*/
synchronized void insert(TNode tn, int pos) {
	synchronized(info){
		info.insertElementAt(tn, pos);
	}
	// Using <= means a node inserted exactly at the cursor or a segment bound pushes that mark
	// past it. This is why repeated inserts at cursorPos come out in order.
	if(pos<=cursorPos) cursorPos++; 
	if(pos<=segBegin) segBegin++; 
	if(pos<=segEnd) segEnd++;
}
/**
* This handles cursor shifting & segment
* start and stop properly.
*/
synchronized void remove(int pos) {
	synchronized(info){
		info.removeElementAt(pos);
	}
	// Strict < here: removing the node at the cursor leaves cursorPos on the node that slides into
	// its place.
	if(pos<cursorPos) cursorPos--; 
	if(pos<segBegin) segBegin--; 
	if(pos<segEnd) segEnd--;
}
// chars = [p1, pf)
void remove(int p1, int pf)
{
	// Later nodes shift down after each removal, so index p1 is removed pf-p1 times.
	for (int i=p1;i<pf;++i) {
		remove(p1);
	}
}

	void clearColors() { clearColors(begin(),end()); }
	void clearColors(int n1, int n2){
		int n=n1;
		// Each removal shortens the range, so n2 shrinks and n stays on the node that moved in.
		while(n<n2){
			if (TNode(n).isColors()) {
				--n2;
				remove(n);
			}
			else
				n++;
		}
	}

	void clearFonts(int n1, int n2){
		int n=n1;
		while(n<n2){
			if (TNode(n).isTFont()) {
				--n2;
				remove(n);
			}
			else
				n++;
		}
	}

	FontMetrics getFontMetrics(Component tc,TFont tfont) {
		return tc.getFontMetrics (tfont.getFont ());}
	TColors getColorsAtTNode(int n, boolean initColor) {
		// The nearest colors node before n wins; with initColor false and none found, null is
		// returned.
		for (int i=n-1;i >= 0; i--)
			if(TNode(i).isColors())
				return TNode(i).getColors();
		if (initColor)
			return this.getColors();
		return null;
	}
	TColors getColorsAtTNode(int n) { return getColorsAtTNode(n, true); }
	
	TFont getTFontAtTNode(int n) {
		for (int i=n-1;i >= 0; i--)
			if(TNode(i).isTFont())
				return TNode(i).getTFont();
		return this.getTFont();
	}
	FontMetrics getFontMetricsAtTNode(Component tt,int n) {
		return getFontMetrics (tt,getTFontAtTNode (n));}
	int getLineAscentAtTNode(Component tfi, int n) { 
		int max_ascent;
		TFont latest_TFont;
		TNode tn;
		int i;

	    // find out where line starts:
	    i = startOfLine(n);
	    latest_TFont = getTFontAtTNode(i);
	    // The scan starts from the font in effect at the line start. Its only stop is an
	    // end-of-line node, so one must follow n's line start.
	    max_ascent = latest_TFont.getAscent ();
	    // Scan through line to find largest ascent:
	    while (true) {
	    	tn = TNode(i);
	    	if(tn.isChar())
	    		max_ascent = Math.max(max_ascent, tn.getAscent(latest_TFont));
	    	else if(tn.isTFont())
	    		{ latest_TFont = tn.getTFont(); }
	    	if (TNode(i).isEndOfLine())
	    		return max_ascent;
	    	i++;
	    }
	}
	int getLineDescentAtTNode(Component tfi,int n) {
		int max_descent;
		TFont latest_TFont;
		TNode tn;
		int i;

		// find out where line starts:
		i = startOfLine(n);
		latest_TFont = getTFontAtTNode(i);
		max_descent = latest_TFont.getDescent ();
		// Scan through line to find largest descent:
	while (true) {
		tn = TNode(i);
		if(tn.isChar())
			max_descent = Math.max(max_descent, tn.getDescent(latest_TFont));
		else if(tn.isTFont())
			{ latest_TFont = tn.getTFont(); }
		if (TNode(i).isEndOfLine())
			return max_descent;
		i++;
		}
	}
	int getLineHeightAtTNode(Component tfi,int n) {
		// One extra pixel is added between lines.
		int h = getLineAscentAtTNode(tfi,n)+getLineDescentAtTNode(tfi,n)+1;
		return h;
	}
	int getCharWidthAtTNode(Component tfi,int n, boolean for_formulae) {
		TNode tn = TNode(n);
		if(tn.isChar()) {
			FontMetrics fm = getFontMetricsAtTNode(tfi,n);
			return tn.getCharWidth(fm, tfi,	for_formulae);
		}
		else return 0;
	}
	int getCharVisualLimitAtTNode(Component tfi,int n, boolean for_formulae) {
		TNode tn = TNode(n);
		if(tn.isChar()) {
			FontMetrics fm = getFontMetricsAtTNode(tfi,n);
			int bb = tn.getCharWidth(fm, tfi, for_formulae);
			if(tn.isFormula())
				return bb-(int)Math.round((1.0*fm.stringWidth ("a"))/3.0);
			else
			return (int)Math.round((2.0*bb)/3.0);
		}
		else return 0;
	}

	static Color bestBG (Color fore)
	{
		// The threshold is 382 (integer 765/2): a channel sum below it counts as dark and gets a
		// white background.
		if((fore.getRed() + fore.getGreen() + fore.getBlue() < (3*255)/2))
			return Color.white;
		else return Color.black;
	}
	static Color bestFG (Color fore)
	{
		// The mirror rule: a dark input gives black.
		if((fore.getRed() + fore.getGreen() + fore.getBlue() < (3*255)/2))
			return Color.black;
		else return Color.white;
	}

}
