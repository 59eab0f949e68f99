package com.daldalor.lib.text;

import java.awt.Font;

/**
  * Class managing fonts for text constructions.
  * 
  */
public class TFont {
	
	// Fixed tables for Ascent, Descent calculations
	
	int AD_MS_Serif[][]={
		{0,0},	// 0
		{1,0},	// 1 
		{2,0},	// 2 
		{3,1},	// 3 
		{4,1},	// 4 
		{4,1},	// 5 
		{5,1},	// 6 
		{6,2},	// 7 
		{8,2},	// 8 
		{10,2},	// 9 
		{10,2},	// 10
		{11,3},	// 11
		{12,3},	// 12
		{12,3},	// 13
		{13,3},	// 14
		{13,4},	// 15
		{15,4},	// 16
		{15,4},	// 17
		{16,4},	// 18
		{16,5},	// 19
		{17,5},	// 20
		{18,5},	// 21
		{20,5},	// 22
		{20,6},	// 23
		{21,6},	// 24
		{23,6},	// 25
		{23,6},	// 26
		{24,7},	// 27
		{26,7},	// 28
		{26,7},	// 29
		{27,7},	// 30
		{28,7},	// 31
		{28,8},	// 32
		{29,8},	// 33
		{31,8},	// 34
		{32,8},	// 35
		{32,9},	// 36
		{33,9},	// 37
		{34,9},	// 38
		{34,9},	// 39
		{36,10},// 40
		{37,10},// 41
		{38,10},// 42
		{39,10},// 43
		{40,11},// 44
		{41,11},// 45
		{42,11},// 46
		{42,11},// 47
		{43,12},// 48
		{44,12},// 49
		{45,12},// 50
		{45,12},// 51
		{47,13},// 52
		{48,13},// 53
		{48,13},// 54
		{49,13},// 55
		{50,14},// 56
		{51,14},// 57
		{53,14},// 58
		{53,14},// 59
		{54,14},// 60
		{54,15},// 61
		{55,15},// 62
		{56,15},// 63
		{58,15},// 64
		{58,16},// 65
		{59,16},// 66
		{60,16},// 67
		{61,16},// 68
		{61,17},// 69
		{63,17},// 70
		{64,17},// 71
		{64,17},// 72
		{65,18},// 73
		{66,18},// 74
		{67,18},// 75
		{68,18},// 76
		{69,19},// 77
		{70,19},// 78
		{71,19},// 79
		{71,19} // 80
	};
	
	/**
	 * Each row is indexed by font size from 0 to 80 and holds {ascent, descent}. getAD reads
	 * column 0 for ascent and column 1 for descent, like the other two tables.
	 */
	int AD_MS_SansSerif[][]={
		{0,0},	// 0
		{1,0},	// 1 
		{2,0},	// 2 
		{3,1},	// 3 
		{4,1},	// 4 
		{5,1},	// 5 
		{5,1},	// 6 
		{6,1},	// 7 
		{8,2},	// 8 
		{9,3},	// 9 
		{10,3},	// 10
		{11,3},	// 11
		{12,3},	// 12
		{13,3},	// 13
		{13,3},	// 14
		{14,3},	// 15
		{15,3},	// 16
		{15,4},	// 17
		{17,4},	// 18
		{18,4},	// 19
		{19,4},	// 20
		{19,5},	// 21
		{20,5},	// 22
		{21,5},	// 23
		{21,6},	// 24
		{23,5},	// 25
		{25,6},	// 26
		{26,6},	// 27
		{26,6},	// 28
		{27,6},	// 29
		{28,7},	// 30
		{28,7},	// 31
		{29,7},	// 32
		{31,7},	// 33
		{32,7},	// 34
		{32,8},	// 35
		{33,8},	// 36
		{34,8},	// 37
		{34,9},	// 38
		{35,9},	// 39
		{36,9},	// 40
		{38,9},	// 41
		{38,9},	// 42
		{39,10},// 43
		{40,10},// 44
		{40,10},// 45
		{42,10},// 46
		{43,10},// 47
		{45,10},// 48
		{45,11},// 49
		{46,11},// 50
		{47,11},// 51
		{48,12},// 52
		{48,12},// 53
		{49,12},// 54
		{51,12},// 55
		{52,13},// 56
		{52,13},// 57
		{53,13},// 58
		{53,13},// 59
		{54,13},// 60
		{55,13},// 61
		{56,13},// 62
		{57,14},// 63
		{58,14},// 64
		{59,14},// 65
		{60,14},// 66
		{60,15},// 67
		{61,15},// 68
		{62,15},// 69
		{63,16},// 70
		{64,16},// 71
		{65,16},// 72
		{66,16},// 73
		{66,16},// 74
		{67,16},// 75
		{68,16},// 76
		{70,17},// 77
		{70,17},// 78
		{71,17},// 79
		{72,17} // 80 
	};
	
	int AD_MS_Monospaced[][]={
		{0,0},	// 0
		{1,0},	// 1 
		{2,0},	// 2 
		{3,1},	// 3 
		{3,1},	// 4 
		{4,2},	// 5 
		{5,2},	// 6 
		{6,2},	// 7 
		{6,2},	// 8 
		{9,3},	// 9 
		{9,3},	// 10
		{11,3},	// 11
		{12,3},	// 12
		{12,4},	// 13
		{13,4},	// 14
		{13,4},	// 15
		{14,4},	// 16
		{15,5},	// 17
		{15,5},	// 18
		{16,5},	// 19
		{17,5},	// 20
		{17,6},	// 21
		{18,6},	// 22
		{19,6},	// 23
		{20,7},	// 24
		{22,7},	// 25
		{22,7},	// 26
		{23,7},	// 27
		{23,8},	// 28
		{24,8},	// 29
		{25,8},	// 30
		{25,8},	// 31
		{27,9},	// 32
		{27,9},	// 33
		{28,9},	// 34
		{29,10},// 35
		{29,10},// 36
		{29,10},// 37
		{30,10},// 38
		{31,11},// 39
		{31,11},// 40
		{33,11},// 41
		{33,12},// 42
		{34,12},// 43
		{35,12},// 44
		{35,12},// 45
		{36,13},// 46
		{37,13},// 47
		{37,13},// 48
		{38,13},// 49
		{39,14},// 50
		{42,14},// 51
		{43,14},// 52
		{43,15},// 53
		{44,15},// 54
		{45,15},// 55
		{45,15},// 56
		{46,16},// 57
		{46,16},// 58
		{47,16},// 59
		{49,16},// 60
		{49,17},// 61
		{50,17},// 62
		{51,17},// 63
		{51,18},// 64
		{52,18},// 65
		{53,18},// 66
		{53,18},// 67
		{54,19},// 68
		{55,19},// 69
		{56,19},// 70
		{57,19},// 71
		{57,20},// 72
		{58,20},// 73
		{59,20},// 74
		{59,21},// 75
		{60,21},// 76
		{60,21},// 77
		{62,21},// 78
		{63,22},// 79
		{63,22} // 80
	};
	
	// End of fixed tables
	
	/**
	 * Font name
	 */
	private String name;
	/**
	 * isBold flag
	 */
	private boolean bold;
	/**
	 * isItalic flag
	 */
	private boolean italic;
	/**
	 * isUnderline flag
	 */
	private boolean underline;
	/**
	 * isOverline flag
	 */
	private boolean overline;
	/**
	 * font size
	 */
	private int size;
	/**
	 * AWT Font reference
	 */
	private Font font;
	
	
	/**
	 * Constant string for class codification.<br>
	 * ("name:")
	 */
	private final static String s_name="name:";
	
	/**
	 * Constant string for class codification.<br>
	 * (" style:")
	 */
	private final static String s_style=" style:";
	
	/**
	 * Constant string for class codification.<br>
	 * (" size:")
	 */
	private final static String s_size=" size:";
	
	/**
	 * An AWT style carries only the bold and italic bits, so underline and overline start false.
	 * auxf must not be null.
	 */
	public TFont(Font auxf) {
		this(auxf.getName(),auxf.getStyle(),auxf.getSize());
	}
	
	/**
	 * Constructor
	 * @param n font name
	 * @param b style bits (1 bold, 2 italic, 4 underline, 8 overline)
	 * @param si font size
	 */
	public TFont(String n,int b,int si) {
		// Bits 4 and 8 are not AWT styles; they carry underline and overline in the same int. For
		// example, b=5 gives bold and underline.
		this(n,(b&Font.BOLD)==Font.BOLD,(b&Font.ITALIC)==Font.ITALIC,
			(b&4)==4,
			(b&8)==8,
			si);
	}
	
	/**
	 * Constructor
	 * @param n font name
	 * @param bo isBold flag
	 * @param i isItalic flag
	 * @param u isUnderline flag
	 * @param ov isOverline flag
	 * @param si font size
	 */
	public TFont(String n,boolean bo,boolean i,boolean u, boolean ov, int si) {
		name=n;
		bold=bo;
		italic=i;
		underline=u;
		overline=ov;
		size=si;
	}
	
	/**
	 * Scales this font
	 * @param s scale factor
	 * @return a new TFont, scaled
	 */
	public TFont scale(double s) {
		// Sizes are rounded to the nearest integer: 12 scaled by 1.5 gives 18, and 11 scaled by
		// 0.7 gives 8. A result above 80 makes getAscent and getDescent throw for the three tabled
		// families.
		return new TFont(this.name,this.bold,this.italic,this.underline,this.overline,
			(int)Math.round(this.size*s));
	}
	
	public int getAscent() {
		return getAD(0);
	}
	
	public int getDescent() {
		return getAD(1);
	}
	
	/**
	 * Names are matched case-sensitively, and each family also accepts its alias. Any other name
	 * yields 0. For a matched name, a size outside 0..80 throws ArrayIndexOutOfBoundsException.
	 */
	private int getAD(int ndx) {
		int retval=0;
		if ("Serif".equals(name) || "TimesRoman".equals(name)) {
			retval=AD_MS_Serif[size][ndx];
		} else if ("SansSerif".equals(name) || "Helvetica".equals(name)) {
			retval=AD_MS_SansSerif[size][ndx];
		} else if ("Monospaced".equals(name) || "Courier".equals(name)) {
			retval=AD_MS_Monospaced[size][ndx];
		}
		return retval;
	}
	
	/**
	 * Gets font name
	 * @return font name
	 */
	public String getName() { return name; }
	
	/**
	 * Sets font name
	 * @param n font name
	 */
	public void setName(String n) { name=n; }
	
	/**
	 * Gets font style
	 * @return font style
	 */
	public int getStyle() {
		// This is the same bit layout the int constructor reads, so getStyle round-trips. For
		// example, bold with underline gives 5.
		int s=0;
		if (bold) s++;
		if (italic) s+=2;
		if (underline) s+=4;
		if (overline) s+=8;
		return s;
	}
	
	public int getFontStyle() {
		// The mask 3 drops the underline and overline bits, which AWT cannot take. For example,
		// style 13 becomes 1, which is bold.
		return getStyle()&(Font.PLAIN|Font.BOLD|Font.ITALIC);
	}
	
	/**
	 * Gets font size
	 * @return font size
	 */
	public int getSize() { return size; }
	
	/**
	 * Sets font size
	 * @param s font size
	 */
	public void setSize(int s) { size=s; }
	
	/**
	 * Gets AWT Font reference
	 * @return AWT Font reference
	 */
	public Font getFont() {
		// A new AWT Font is built on every call from the current fields.
		return new Font(name,getFontStyle(),size);
	}
	
	/**
	 * Gets bold value
	 * @return bold flag
	 */
	public boolean isBold() { return bold; }
	
	/**
	 * Sets bold value
	 * @param b bold flag
	 */
	public void setBold(boolean b) { bold=b; }
	
	/**
	 * Gets italic value
	 * @return italic flag
	 */
	public boolean isItalic() { return italic; }
	
	/**
	 * Sets italic value
	 * @param b italic flag
	 */
	public void setItalic(boolean b) { italic=b; }
	
	/**
	 * Gets underline value
	 * @return underline flag
	 */
	public boolean isUnderline() { return underline; }
	
	/**
	 * Sets underline value
	 * @param b underline flag
	 */
	public void setUnderline(boolean b) { underline=b; }
	
	/**
	 * Gets overline value
	 * @return overline flag
	 */
	public boolean isOverline() { return overline; }
	
	/**
	 * Sets overline value
	 * @param b overline flag
	 */
	public void setOverline(boolean b) { overline=b; }
	
	/**
	 * Clones this TFont
	 * @return clone
	 */
	public TFont cloneTFont() {
		// Setters on the copy leave this TFont unchanged.
		return new TFont(name,bold,italic,underline,overline,size);
	}
	
	/**
	 * Converts this TFont to string.
	 * @return this as string
	 */
	public String toString() {
		// The format is read back by getNameFromString, for example "name:Serif style:1 size:12".
		return s_name+name+s_style+String.valueOf(getStyle())+s_size+String.valueOf(size);
	}
	
	/**
	 * This returns the text between the first "name:" and the first " style:". For "name:Serif
	 * style:1 size:12" that is "Serif". If either marker is missing, it returns an empty string.
	 */
	public static String getNameFromString(String s) {
		String retval="";
		int p1=s.indexOf(s_name);
		int p2=s.indexOf(s_style);
		if (p1>=0 && p2>=0) {
			retval=s.substring(p1+s_name.length(),p2);
		}
		return retval;
	}
	
}
