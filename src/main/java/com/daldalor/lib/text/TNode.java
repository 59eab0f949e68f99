package com.daldalor.lib.text;

import java.awt.Component;
import java.awt.FontMetrics;

/**
  * Class managing basic text elements.
  * 
  */
public class TNode {
	
	// TNode types
	
	/**
	 * TNode is a char
	 */
	final static int CHAR=0;
	/**
	 * TNode is a TFont constant
	 */
	final static int TFONT=1;
	/**
	 * TNode is a TColors constant
	 */
	final static int COLOR=2;
	/**
	 * TNode is an expression
	 */
	final static int EXPR=3;
	/**
	 * TNode is a fraction
	 */
	final static int FRACT=4;
	/**
	 * TNode is a radical
	 */
	final static int RADICAL=5;
	/**
	 * TNode is a subindex
	 */
	final static int SUBIX=6;
	/**
	 * TNode is a superindex
	 */
	final static int SUPIX=7;
	/**
	 * TNode is a summnation
	 */
	final static int SUM=8;
	/**
	 * TNode is an integral
	 */
	final static int INTEGRAL=9;
	/**
	 * TNode is a matrix
	 */
	final static int MATRIX=10;
	/**
	 * TNode is a formula
	 */
	final static int FORMULA=11;
	
	/**
	 * A node that lays out an AWT Component in place of a character.
	 */
	final static int COMPONENT=12;
	
	/**
	 * Type of this TNode. It cannot be altered.
	 */
	private int type;
	
	/**
	 * TFont representation
	 */
	private TFont tfont;
	/**
	 * TColors representation
	 */
	private TColors tc;
	/**
	 * Component
	 */
	private Component jc;
	/**
	 * Character string representation
	 */
	private String text;
	/**
	 * Decoded expresion representation
	 */
	private String expr;
	
	/**
	 * Decoded expresion evaluation
	 */
	private String eval;
	
	private String dec_expr;
	
	/**
	 * x origin
	 */
	private int x;
	/**
	 * y origin
	 */
	private int y;
	/**
	 * ascent
	 */
	private int ascent;
	/**
	 * descent
	 */
	private int descent;
	
	/**
	 * width
	 */
	private int width;
	
	private int x1;
	
	private int dx2;
	private int dx1;
	
	private int he;
	
	private int extra;
	
	private boolean fixed=false;
	
	private int cols=1,rows=1;
	
	private boolean wrap=false;
	
	private BasicText parent;
	
	public void setLocation(int a,int b) {
		x=a;
		y=b;
	}
	
	public int getX1() {
		return x1;
	}
	
	public int getdX2() {
		return dx2;
	}
	
	public int getdX1() {
		return dx1;
	}
	
	public int getX() {
		return x;
	}
	
	public int getY() { return y; }
	
	public int getA() { return ascent; }
	
	public int getD() { return descent; }
	
	public int getW() { return width; }
	
	public int gethe() { return he; }
	
	/**
	 * This is not the same value as getdX2. It returns half of extra, so a space width of 4 gives
	 * 2 on each side of an operator.
	 */
	public int getdx2() { return extra/2; }
	
	/**
	 * Constructor
	 */
	private TNode(BasicText b) {
		// The type stays at its default 0, which equals CHAR, until build runs.
		parent=b;
	}
	
	public TNode(BasicText b,String s) {
		parent=b;
		build(CHAR,s);
	}
	
	public TNode(BasicText b,String s, int i) {
		parent=b;
		// Only CHAR is accepted. Any other value prints a stack trace and leaves the node at type
		// 0 with null text.
		if (i==CHAR) build(i,s);
		else new Exception("BAD TNode TYPE").printStackTrace();
	}
	
	public TNode(BasicText b,TFont f) {
		parent=b;
		build(TFONT,f);
	}
	
	public TNode(BasicText b,TColors c) {
		parent=b;
		build(COLOR,c);
	}
	
	public TNode(BasicText b,Component c) {
		parent=b;
		build(COMPONENT,c);
	}
	
	BasicText getParent() {
		return parent;
	}
	
	/**
	 * Method for constructor building.
	 */
	private void build(int t, Object o) {
		type=t;
		// o must match t, or the cast throws ClassCastException. An unknown t sets type -1, which
		// no is-test matches and toString reports as invalid.
		if (t==CHAR) text=(String)o;
		else if (t==TFONT) tfont=(TFont)o;
		else if (t==COLOR) tc=(TColors)o;
		else if (t==COMPONENT) jc=(Component)o;
		else type=-1;
	}
	
	/**
	 * Gets ascent for a given TFont
	 * @param f font
	 * @return ascent
	 */
	public int getAscent(TFont f) {
		// he is half of ascent minus descent. For SansSerif 12 that is (12-3)/2=4. Only character
		// and component nodes have height; font and color nodes report 0.
		int ac=f.getAscent(),de=f.getDescent();
		he=(ac-de)/2;
		switch (type) {
		case CHAR:
		case COMPONENT:
			ascent=ac; break;
		default:
			ascent=0; break;
		}
		return ascent;
	}
	
	/**
	 * Gets descent for a given TFont
	 * @param f font
	 * @return descent
	 */
	public int getDescent(TFont f) {
		// This recomputes he the same way, so either metric call leaves it current.
		int ac=f.getAscent(),de=f.getDescent();
		he=(ac-de)/2;
		
		switch (type) {
		case CHAR:
		case COMPONENT:
			descent=de; break;
		default:
			descent=0; break;
		}
		
		return descent;
	}
	
	/**
	 * Gets str rows number.
	 * @return rows number
	 */
	int getRows()  {
		return rows;
	}
	
	/**
	 * Gets columns number.
	 * @return columns number
	 */
	int getColumns() {
		return cols;
	}
	
	/**
	 * Gets width with the given font metrics
	 * @param fm font metrics
	 * @param c component
	 * @param includeEndsSpace adds the surrounding space and widens parentheses
	 * @return width
	 */
	public int getCharWidth(FontMetrics fm, Component c,boolean includeEndsSpace) {
		// extra starts as the width of one space and is kept only for operator symbols. With
		// includeEndsSpace, that space pads the operator's width.
		extra=fm.stringWidth(" ");
		switch (type) {
		case CHAR:
			if (!isOpSymbol()) extra=0;
			width=fm.stringWidth(getChar());
			
			// Parentheses take the width of "m" so they look wider. They get no extra, since they
			// are not operators.
			if (includeEndsSpace && ("(".equals(getChar()) || ")".equals(getChar()))) width=fm.stringWidth("m");
			break;
		case COMPONENT:
			
			// This uses the component's current size, so the component must already be sized.
			width=jc.getSize().width;
			break;
		default:
			// Font and color nodes take no horizontal space.
			width=0; extra=0; break;
		}
		
		if (includeEndsSpace) width+=extra;
		
		return width;
	}
	
	/**
	 * Hook for clearing this TNode colors; does nothing here.
	 */
	void clearColors() {
	}
	
	void setColors(TColors aux) {
	}
	
	void clean() { }
	
	@Override
	public String toString() {
		String str="";
		
		switch (type) {
		case CHAR:
			str+=" CHAR "+text;
			break;
		case TFONT:
			str+=" TFONT "+tfont.toString();
			break;
		case COLOR:
			str+=" COLOR "+tc.toString();
			break;
		case COMPONENT:
			str+=" COMPONENT "+jc.toString();
			break;
		default:
			str+=" INVALID TNode";
			break;
		}
		
		return str;
	}
	
	public String toExpresion(boolean linear) {
		StringBuffer sb=new StringBuffer("");
		String auxs=text;
		switch (type) {
		case CHAR:
			// Middle dot, bullet and bullet operator all become '*' in the linear expression.
			auxs=auxs.replace('\u00b7','*');
			auxs=auxs.replace('\u2022','*');
			auxs=auxs.replace('\u2219','*');
			sb.append(auxs);
			break;
		case COMPONENT:
			sb.append("COMPONENT");
			break;
		default: break;
		}
		return sb.toString();
	}
	
	/**
	 * Only these single-character operators get the space padding in getCharWidth.
	 */
	public boolean isOpSymbol() {
		return (text!=null &&
				(text.equals("+") ||
				text.equals("-") ||
				text.equals("*") ||
				text.equals("\u00b7") ||
				text.equals("\u2022") ||
				text.equals("\u2219") ||
				text.equals("/") ||
				text.equals("\u00b1") ||
				text.equals("=")));
	}
	
	/**
	 * These characters are excluded from isAlgebraicToken.
	 */
	public boolean isEquivalenceDirective() {
		return (text!=null &&
				(text.equals("#") ||
				text.equals("@") ||
				text.equals("~") ||
				text.equals("[")));
	}
	
	public boolean isRightSqrBracket() {
		return (text!=null && text.equals("]"));
	}
	
	/**
	 * This matches one digit or a decimal point; longer text never matches.
	 */
	public boolean isNumSymbol() {
		return (text!=null &&
				(text.equals("0") ||
				text.equals("1") ||
				text.equals("2") ||
				text.equals("3") ||
				text.equals("4") ||
				text.equals("5") ||
				text.equals("6") ||
				text.equals("7") ||
				text.equals("8") ||
				text.equals("9") ||
				text.equals(".")));
	}
	
	public boolean isPureChar() {
		return type==CHAR;
	}
	
	/**
	 * This is true for every content type. It is false only for TFONT, COLOR and the invalid type
	 * -1.
	 */
	public boolean isChar() {
		return (type==CHAR || type==EXPR || type==FRACT || type==RADICAL ||
			type==SUM || type==INTEGRAL || type==MATRIX || type==SUBIX ||
			type==SUPIX || type==FORMULA || type==COMPONENT);
	}
	
	public boolean isComponent() {
		return type==COMPONENT;
	}
	
	/**
	 * Whitespace characters count here, since they are pure characters. Superindex, sum, integral
	 * and matrix nodes do not.
	 */
	public boolean isAlgebraicToken() {
		return (isPureChar() && !isOpSymbol() && !isEquivalenceDirective()) ||
			isFraction() || isRadical() || isFormula() || isSubIndex(); 
	}
	
	public boolean isTFont() {
		return type==TFONT;
	}
	
	public boolean isColors() {
		return type==COLOR;
	}
	
	public boolean isMath() {
		return isExpr() || isFraction() || isRadical() || isSum() ||
		isIntegral() || isMatrix() || isSubIndex() || isSuperIndex() ||
		isFormula();
	}
	
	public boolean isEndOfLine() {
		// The wrap flag makes any content node end a line, as do "\n" and the end-of-file
		// character.
		return isChar() && (wrap || "\n".equals(text) || isEndOfFile());
	}
	
	public void setWrap(boolean b) {
		wrap=b;
	}
	
	public boolean isEndOfFile() {
		// U+001A counts as both whitespace and end of line.
		return isChar() && "\u001a".equals(text);
	}
	
	public boolean isWordSeparator() {
		return isChar() && (isWhiteSpace() || ".".equals(text) || ",".equals(text) ||
			";".equals(text) || ":".equals(text));
	}
	
	public boolean isWhiteSpace() {
		return isChar() && (isEndOfFile() || "\n".equals(text) || " ".equals(text));
	}
	
	public boolean isExpr() {
		return type==EXPR;
	}
	
	public boolean isFraction() {
		return type==FRACT;
	}
	
	public boolean isRadical() {
		return type==RADICAL;
	}
	
	public boolean isSum() {
		return type==SUM;
	}
	
	public boolean isIntegral() {
		return type==INTEGRAL;
	}
	
	public boolean isMatrix() {
		return type==MATRIX;
	}
	
	public boolean isSubIndex() {
		return type==SUBIX;
	}
	
	public boolean isSuperIndex() {
		return type==SUPIX;
	}
	
	public boolean isFormula() {
		return type==FORMULA;
	}
	
	public int getType() { return type; }
	
	// Sets/Gets
	
	public void setChar(String s) { text=s; }
	
	public String getChar() {
		String str="";
		// An EXPR node shows its evaluated string, not its raw text.
		if (isExpr()) str=eval;
		else str=text;
		return str;
	}
	
	public TFont getTFont() { return tfont; }
	
	public TColors getColors() { return tc; }
	
	public Component getComponent() { return jc; }
	
	public String getExpr() { return expr; }
	
	public String getEval() { return eval; }
	
	public void setFixed(boolean b) { fixed=b; }
	
	/**
	 * Value calculation hook; no node type computes anything here.
	 */
	void calcValues(int d,boolean big,
			int aL,boolean isWaiting,boolean implicitMt) {
		
		switch (type) {
		default:
			return;
		}
		
	}
	
/**
 * Only type and content are copied. Position, metrics, wrap and fixed start at their defaults. The
 * TFont and TColors objects are shared with the source node.
 */
public TNode cloneTNode(BasicText b) {
	TNode tn=new TNode(b);
	switch (type) {
	case CHAR: 
		tn.build(type,this.text); break;
	case TFONT: 
		tn.build(type,this.getTFont()); break;
	case COLOR: 
		tn.build(type,this.getColors()); break;
	case COMPONENT: 
		tn.build(type,this.getComponent()); break;
	default: break;
	}
	return tn;
}
    
}
