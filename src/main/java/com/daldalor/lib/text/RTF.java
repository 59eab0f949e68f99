/*
 * Converts between a BasicText node sequence and RTF text, in both directions. To write, toRTF
 * first runs prepareRTFHeader, which scans the nodes and numbers each distinct font and color.
 * writeRTFHeader then turns those numbers into the font and color tables, writeRTFDocument emits
 * control words for font and color changes along with escaped characters, and writeRTFTrailer
 * closes the outer group. All of these append to one shared StringBuffer and use a flag that
 * records whether a space delimiter is due. To read, parseRTF hands the text after the header to
 * addText, which walks tokens from getNextToken, fills lookup tables through addFonts and
 * addColors, and inserts characters, fonts and colors into the target. The static RTFunicodeCount
 * is shared by writer and parser.
 */
package com.daldalor.lib.text;

import com.daldalor.lib.util.Attribute;
import com.daldalor.lib.util.strLib;

import java.awt.Color;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;

public class RTF {

    /**
     * Literal RTF group and control-word prefixes as they appear in RTF text, with the backslash
     * included.
     */
    public static final String RTF_header = "{\\rtf1";
    public static final String RTF_mjaformula = "{\\*\\mjaformula";
    public static final String RTF_expr = "{\\expr";
    public static final String RTF_decimals = "\\decimals";
    public static final String RTF_fixed = "\\fixed";
    public static final String RTF_fraction = "{\\fraction";
    public static final String RTF_num = "{\\num";
    public static final String RTF_den = "{\\den";
    public static final String RTF_radical = "{\\radical";
    public static final String RTF_index = "{\\index";
    public static final String RTF_radicand = "{\\radicand";
    public static final String RTF_sum = "{\\sum";
    public static final String RTF_integral = "{\\integral";
    public static final String RTF_from = "{\\from";
    public static final String RTF_to = "{\\to";
    public static final String RTF_what = "{\\what";
    public static final String RTF_matrix = "{\\matrix";
    public static final String RTF_rows = "\\rows";
    public static final String RTF_columns = "\\columns";
    public static final String RTF_element = "{\\element";
    public static final String RTF_subix = "{\\subix";
    public static final String RTF_supix = "{\\supix";

    /**
     * Indexes into the three parallel name arrays below: one position names the same family in
     * Java 2, Java 1 and Windows terms, and WfontName and JfontName rely on that alignment.
     */
    public static final int Monospaced = 0;
    public static final int Serif = 1;
    public static final int SansSerif = 2;
    public static final String[] Java2FontNames =
	 {"Monospaced","Serif","SansSerif"};
    public static final String[] Java1FontNames =
	 {"Courier","TimesRoman","Helvetica"};
    public static final String[] WindowsFontNames =
	 {"Courier New","Times New Roman", "Arial"};

    public static float defaultFontSize = 12;
    /**
     * RTF \fs counts half-points, so sizes are multiplied by fontScale on output and halved on
     * input: 12 points is written as \fs24.
     */
    public static float fontScale = 2;

    private static final char[] hexdigits =
	{'0', '1', '2', '3', '4', '5', '6', '7',
	 '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    private StringBuffer RTFsb;
    /**
     * True right after a control word. The next literal character must then be preceded by a
     * space, or it would be read as part of the keyword.
     */
    private boolean RTFafterKeyword;
    /**
     * These tables map each Color, or each font's toString form, to its table index, assigned in
     * first-seen order; the matching count field is the next free index.
     */
    private Dictionary RTFcolorTable;
    private Dictionary RTFfontTable;
    private Dictionary RTFstyleTable;
    private int RTFcolorCount;
    private int RTFfontCount;
    private int RTFstyleCount;
    /**
     * prepareRTFHeader does not reset this field, so its value carries over between toRTF calls on
     * the same instance; toRTF's plain branch requires it to be zero.
     */
    private int RTFusedFontCount;
    private static int RTFunicodeCount;
    private int[] outputConversion;
    private BasicText T;
    protected static CharacterKeywordPair[] textKeywords;
    private boolean endFont;

    /** constructor */
    public RTF (BasicText T) {
	this.T = T;
	// A Text is cleaned before any conversion; the static textKeywords is reset for every instance
	// constructed.
	if (this.T instanceof Text)
	    ((Text)this.T).clean();
	textKeywords = new CharacterKeywordPair[0];
    }

    static class CharacterKeywordPair {

	public char character;
	public String keyword;
    }

    /**
     * Matches a Java 1 or Java 2 name by position, so "SansSerif" or "Helvetica" gives "Arial";
     * any other name falls back to "Courier New".
     */
    static String WfontName (String JfontName) {

	for (int i=0; i<Java1FontNames.length; i++) {

	    if (Java1FontNames[i].equals(JfontName))
		return WindowsFontNames[i];

	    if (Java2FontNames[i].equals(JfontName))
		return WindowsFontNames[i];
	}

	return WindowsFontNames[0];
    }

    /**
     * Inverse of WfontName, always returning the Java 2 name; unknown names such as "Verdana" give
     * "Monospaced".
     */
    static String JfontName (String WfontName) {

	for (int i=0; i<WindowsFontNames.length; i++)
	    if (WindowsFontNames[i].equals(WfontName))
		return Java2FontNames[i];

	return Java2FontNames[0];
    }

    private void writeRTFBegingroup() {
	RTFsb.append('{');
	RTFafterKeyword = false;
    }

    private void writeRTFEndgroup() {
	RTFsb.append('}');
	RTFafterKeyword = false;
    }

    /**
     * Appends verbatim with no escaping and leaves RTFafterKeyword untouched, so callers control
     * delimiters themselves.
     */
    private void writeRTFRawString(String str) {

	int strlen = str.length();

	for (int offset=0; offset<strlen; offset++)
	    RTFsb.append(str.charAt(offset));
    }

    /**
     * Sets RTFafterKeyword so that a following literal gets a separating space: \b followed by x
     * becomes "\b x".
     */
    private void writeRTFControlWord(String keyword) {
	RTFsb.append('\\');
	writeRTFRawString(keyword);
	RTFafterKeyword = true;
    }

    private void writeRTFControlWord(String keyword, int arg) {
	RTFsb.append('\\');
	writeRTFRawString(keyword);
	writeRTFRawString(String.valueOf(arg));
	RTFafterKeyword = true;
    }

    /**
     * Emits nothing; it only clears the pending delimiter so the next text is not prefixed with a
     * space.
     */
    private void writeRTFLineBreak() {
	RTFafterKeyword = false;
    }

    private void writeRTFText(String s) {
	int pos = 0, end = s.length();

	while (pos < end)
	    writeRTFCharacter(s.charAt(pos++));
    }

    /**
     * Handles special characters first: a no-break space becomes \~, a tab becomes \tab, and CR
     * and LF are dropped, because paragraph breaks are written separately as \par.
     */
    private void writeRTFCharacter(char ch) {

	if (ch == '\u00a0') {
	    RTFsb.append('\\');
	    RTFsb.append('~');
	    RTFafterKeyword = false;
	    return;
	}

	if (ch == '\t') {
	    writeRTFControlWord("tab");
	    return;
	}

	if (ch == '\n' || ch == '\r')
	    return;

	// The identity table maps codes 0–255 to themselves and anything else to 0, so 'A' gives 65
	// and 'é' gives 233.
	int b = convertCharacter(outputConversion, ch);

	if (b != 0 && b <= 127) {

	    // Backslash and braces are RTF syntax characters and must be escaped to stay literal.
	    switch (b) {
		case '\\':
		case '{':
		case '}':
		    RTFsb.append('\\');
		    RTFafterKeyword = false;
	    }

	    if (RTFafterKeyword) {
		RTFsb.append(' ');
		RTFafterKeyword = false;
	    }

	    RTFsb.append((char)b);

	    return;
	}

	String approximation = approximationForUnicode(ch);

	if (approximation.length() != RTFunicodeCount) {
	    RTFunicodeCount = approximation.length();
	    writeRTFControlWord("uc",RTFunicodeCount);
	}

	writeRTFControlWord("u",(int)ch);
	writeRTFRawString(" ");
	writeRTFRawString(approximation);
	RTFafterKeyword = false;
    }

    private String approximationForUnicode(char ch) {

	return "";
    }

    /**
     * Builds a flat array of (character, code) pairs: entry 2k holds table[k] and entry 2k+1 holds
     * k.
     */
    private static int []
	outputConversionFromTranslationTable(char[] table) {

	int[] conversion = new int[2*table.length];

	for (int index=0; index<table.length; index++) {
	    conversion[index*2] = table[index];
	    conversion[index*2+1] = index;
	}
	return conversion;
    }

    /**
     * Builds an identity table for codes 0–255.
     */
    private static int[] outputConversionForName(String name) {

	char[] table = new char[256];

	for (int i=0; i<table.length; i++)
	    table[i] = (char)i;

	return outputConversionFromTranslationTable(table);
    }

    private static int convertCharacter(int[] conversion, char ch) {

	for (int index=0; index<conversion.length; index+=2) {

	    if (conversion[index] == ch)
		return conversion[index+1];
	}

	return 0;
    }

    private void putColorInTable(Color c) {

	// Null colors and duplicates are skipped, so each distinct Color gets exactly one index, in
	// the order it first appears.
	if (c != null && RTFcolorTable.get(c) == null) {
	    RTFcolorTable.put(c,new Integer(RTFcolorCount));
	    RTFcolorCount++;
	}
    }

    /**
     * Must run before writeRTFHeader and writeRTFDocument, since both read the tables built here.
     * It also replaces RTFsb with an empty buffer and resets the Unicode count.
     */
    private void prepareRTFHeader() {

	RTFcolorTable = new Hashtable();
	RTFcolorCount = 0;

	RTFfontTable = new Hashtable();
	RTFfontCount = 0;
	// The text's own default font is always entry 0, which matches RTF's default \f0.
	RTFfontTable.put(T.getTFont().toString(),new Integer(0));
	RTFfontCount++;
	RTFusedFontCount++;

	RTFstyleTable = new Hashtable();
	RTFstyleCount = 0;

	RTFunicodeCount = 0;
	endFont = false;
	prepareColors(T);
	// endFont is true only if the last node scanned introduced a new font; in that case one count
	// is taken back.
	if (endFont)
	    RTFusedFontCount--;
	RTFsb = new StringBuffer();
    }

    /**
     * Fonts are keyed by TFont.toString(), so fonts that differ only in a field that toString
     * includes get separate entries even when their names match.
     */
    private void prepareColors(BasicText T) {
	for (int i=0;i<T.end();i++) {
	    endFont = false;
	    TNode tn = T.TNode(i);
	    if (tn.isColors()) {
		putColorInTable(tn.getColors().getTextColor());
		putColorInTable(tn.getColors().getBackColor());
	    } else if (tn.isTFont()) {
		TFont f1 = tn.getTFont();
		if (RTFfontTable.get(f1.toString())==null) {
		    RTFfontTable.put(f1.toString(),new Integer(RTFfontCount));
		    RTFfontCount++;
		    RTFusedFontCount++;
		    endFont = true;
		} else
		    endFont = false;
	    }
	}
    }

    private void writeRTFHeader() {

	writeRTFBegingroup();
	writeRTFControlWord("rtf",1);
	writeRTFControlWord("uc", 0);
	outputConversion = outputConversionForName("ansi");
	writeRTFLineBreak();
      // create font table
	String[] sortedFontTable = new String[RTFfontCount];

	Enumeration fonts = RTFfontTable.keys();

	while (fonts.hasMoreElements()) {
	    String font = (String)fonts.nextElement();
	    Integer num = (Integer)RTFfontTable.get(font);
	    sortedFontTable[num.intValue()] = TFont.getNameFromString(font);
	}
	// font table
	writeRTFBegingroup();
	writeRTFControlWord("fonttbl");

	// Each entry is written as, for example, "\f1\fcharset0 Arial;".
	for (int index=0; index<RTFfontCount; index++) {

	    writeRTFControlWord("f",index);
	    writeRTFControlWord("fcharset",0);
	    writeRTFText(WfontName(sortedFontTable[index]));
	    writeRTFText(";");
	}

	writeRTFEndgroup();
	writeRTFLineBreak();

	// write color table (if needed)
	if (RTFcolorCount > 0) {
	    // Each color is written as "\redR\greenG\blueB;" at its index position; a null slot writes
	    // only the ";".
	    Color[] sortedColorTable = new Color[RTFcolorCount];

	    Enumeration colors = RTFcolorTable.keys();
	    while (colors.hasMoreElements()) {
		Color color = (Color)colors.nextElement();
		Integer num = (Integer)RTFcolorTable.get(color);
		sortedColorTable[num.intValue()] = color;
	    }

	    writeRTFBegingroup();
	    writeRTFControlWord("colortbl");

	    for (int index=0; index<RTFcolorCount; index++) {

		Color color = sortedColorTable[index];
		if (color!=null) {
		    writeRTFControlWord("red",color.getRed());
		    writeRTFControlWord("green",color.getGreen());
		    writeRTFControlWord("blue",color.getBlue());
		}
		writeRTFRawString(";");
	    }

	    writeRTFEndgroup();
	    writeRTFLineBreak();
	}
    }

    /**
     * Writes nothing for a null color or one absent from the table.
     */
    private void writeRTFColor(String control, Color c) {

	if (c!=null) {
	    Object o = RTFcolorTable.get(c);

	    if (o != null)
		writeRTFControlWord(control,((Number)o).intValue());
	}
    }

    private void writeRTFDocument(BasicText T) {
	TFont f = null;
	int fontNum = 0;
	float fontSize = 0;
	boolean bold = false;
	boolean italic = false;
	boolean underline = false;
	boolean overline = false;

	for (int i=0;i<T.end();i++) {
	    TNode tn = T.TNode(i);
	    if (tn.isColors()) {
		writeRTFColor("cf",tn.getColors().getTextColor());
		writeRTFColor("cb",tn.getColors().getBackColor());
	    } else if (tn.isTFont()) {
		TFont f1 = tn.getTFont();
		Object o = RTFfontTable.get(f1.toString());
		// set font
		if (o!=null) {
		    fontNum = ((Number)o).intValue();
		    if (f==null) {
			fontSize = f1.getSize();
			bold = f1.isBold();
			italic = f1.isItalic();
			underline = f1.isUnderline();
			overline = f1.isOverline();
			writeRTFControlWord("f",fontNum);
			writeRTFControlWord("fs",java.lang.Math.round(fontSize*fontScale));
			if (bold)
			    writeRTFControlWord("b");
			if (italic)
			    writeRTFControlWord("i");
			if (underline)
			    writeRTFControlWord("ul");
			if (overline)
			    writeRTFControlWord("ol");
		    } else { // diffs
			// font, size, bold, italic, underline, overline
			if (!f1.getName().equals(f.getName())) {
			    writeRTFControlWord("f",fontNum);
			    // A font switch forces \fs to be written: -1 never equals a real size.
			    fontSize = -1; // ensure next if contiuoes
			}
			if (f1.getSize()!=fontSize) {
			    fontSize = f1.getSize();
			    writeRTFControlWord("fs",java.lang.Math.round(fontSize*fontScale));
			}
			// Each attribute compares the new font against the remembered value, then updates that
			// value, so repeated nodes with the same style emit nothing.
			if (f1.isBold()!=bold) {
			    if (bold)
				writeRTFControlWord("b0");
			    else
				writeRTFControlWord("b");
			    bold = f1.isBold();
			}
			if (f1.isItalic()!=italic) {
			    if (italic)
				writeRTFControlWord("i0");
			    else
				writeRTFControlWord("i");
			    italic = f1.isItalic();
			}
			if (f1.isUnderline()!=underline) {
			    if (underline)
				writeRTFControlWord("ulnone");
			    else
				writeRTFControlWord("ul");
			    underline = f1.isUnderline();
			}
			if (f1.isOverline()!=overline) {
			    if (overline)
				writeRTFControlWord("olnone");
			    else
				writeRTFControlWord("ol");
			    overline = f1.isOverline();
			}
		    }
		    f = f1;
		}
	    } else if (tn.isChar()) {
		String s = tn.getChar();
		// The space after "par" is the keyword delimiter; writeRTFLineBreak then clears the flag
		// so no second space is added.
		if (s.equals("\n")) {
		    writeRTFControlWord("par ");
		    writeRTFLineBreak();
		} else
		    writeRTFText(s);
	    }
	}
    }

    private void writeRTFTrailer() {
	// Ends the final paragraph and closes the group opened by writeRTFHeader.
	writeRTFControlWord("par");
	writeRTFLineBreak();
	writeRTFEndgroup();
	writeRTFLineBreak();
    }

    /**
     * With plain true, the method tries to return the bare characters with newlines written as the
     * two characters backslash and n, which parseRTF reverses. It falls back to full RTF when
     * colors or counted fonts exist, or when a node is neither a char, color nor font.
     */
    public String toRTF (boolean plain) {

	if (T instanceof Text)
	    ((Text)T).clean();
	prepareRTFHeader();

	boolean isPlain = false;

	if (plain) {
	    isPlain = RTFcolorCount==0 && RTFusedFontCount==0;
	    if (isPlain) {
		for (int i=0;i<T.end();i++) {
		    TNode tn = T.TNode(i);
		    if (tn.isColors() || tn.isTFont())
			continue;
		    else if (tn.isChar()) {
			String s = tn.getChar();
			if (s.equals("\n"))
			    RTFsb.append("\\n"); 
			else
			    RTFsb.append(s);
		    } else {
			isPlain = false;
			break;
		    }
		}
	    }
	}

	if (!isPlain) {
	    // The buffer is replaced so any partial plain output is discarded.
	    RTFsb = new StringBuffer();

	    writeRTFHeader();
	    writeRTFDocument(T);
	    writeRTFTrailer();
	}

	String s = RTFsb.toString();

	return s;
    }

    /**
     * Null or empty input gives "".
     */
    public static String replace (String s, String s1, String s2) {

	if (s == null || s.length() <= 0) return "";

	String auxs = s;
	int pos = 0, l1 = s1.length();

	// After each substitution the search resumes after the inserted text, so an s2 that contains
	// s1 is not rescanned: replacing "a" with "aa" in "aa" gives "aaaa".
	while ((pos = auxs.indexOf(s1,pos)) >= 0) {
	    auxs = auxs.substring(0,pos)+s2+auxs.substring(pos+l1);
	    pos += s2.length();
	}

	return auxs;
    }

    public static void parseRTF (String str, BasicText T) {
	RTFunicodeCount = 1;
	Hashtable fonts = new Hashtable();
	Hashtable colors = new Hashtable();
	if (strLib.hasContent(str)) {
	    if (str.startsWith("{\\rtf1")) {
		addText(str.substring("{\\rtf1".length()),T,fonts,colors);
		int pos = "{\\rtf1".length();
	    } else
		T.insertString(replace(str,"\\n","\n"));
	}
	if (T instanceof Text)
	    ((Text)T).clean();
	// The cursor ends on the first character whatever the input.
	T.setCursorPos(T.firstChar(T.begin()));
    }

    /**
     * Walks tokens until the text ends or a "}" closes the outer group. Style changes update the
     * local font f and insert a clone of it, together with color nodes, only when T is a Text.
     */
    private static void addText (String str, BasicText T,
	    Hashtable fonts, Hashtable colors) {

	Attribute token;
	int pos = 0;
	TFont f = T.getTFont();
	Color fgcolor = T.getColors().getTextColor();
	Color bgcolor = T.getColors().getBackColor();
	boolean par = false;

	while (pos<str.length()) {
	    token = getNextToken(str,pos);
	    // An unmatched "}" ends parsing, so anything after the outer group's close is ignored.
	    if (token.name.length()==0 || token.name.equals("}"))
		break;
	    // The "\" name marks an escaped symbol whose value is the literal character.
	    if (token.name.equals("\\")) {
		if (par) {
		    T.insertChar('\n');
		    par = false;
		}
		T.insertString(token.value);
	    } else if (token.name.startsWith("{")) {
		if (par) {
		    T.insertChar('\n');
		    par = false;
		}
		if (token.name.startsWith("{\\fonttbl")) {
		    boolean f0in = fonts.get("\\f0") != null;
		    addFonts(fonts,token.name.substring(
			    "{\\fonttbl".length()).trim());
		    // When \f0 is first defined, the current font takes its name, because RTF text starts
		    // in font 0.
		    if (!f0in && fonts.get("\\f0") != null) {
			f.setName(JfontName((String)fonts.get("\\f0")));
			if (T instanceof Text)
			    ((Text)T).insertTFont(f.cloneTFont(),false);
		    }
		} else if (token.name.startsWith("{\\colortbl")) {
		    addColors(colors,token.name.substring(
			    "{\\colortbl".length()).trim());
		}
	    } else if (token.name.startsWith("\\")) {
		if (token.name.equals("\\f")) {
		    // The value carries the number plus any trailing space, hence trim: "\f1 " looks up
		    // "\f1".
		    Object o = fonts.get(token.name+token.value.trim());
		    if (o != null) {
			f.setName(JfontName((String)o));
			if (T instanceof Text)
			    ((Text)T).insertTFont(f.cloneTFont(),false);
		    }
		} else if (token.name.equals("\\fs")) {
		    try {
			// Half-points are converted with integer division, so \fs24 gives 12 and \fs25 also
			// gives 12. A bad number is ignored.
			f.setSize(Integer.parseInt(token.value.trim())/2);
			if (T instanceof Text)
			    ((Text)T).insertTFont(f.cloneTFont(),false);
		    } catch (Exception e) {}
		} else if (token.name.equals("\\cf") ||
			token.name.equals("\\cb")) {
		    // addColors keys entries as "\cf" plus the index, so \cb reuses the same keys. Setting
		    // a foreground also clears the background.
		    Object o = colors.get("\\cf"+token.value.trim());
		    if (o!=null) {
			if (token.name.equals("\\cf")) {
			    fgcolor = (Color)o;
			    bgcolor = null;
			} else
			    bgcolor = (Color)o;
			if (T instanceof Text) {
			    TColors tc = new TColors(bgcolor,fgcolor);
			    ((Text)T).insertColors(tc,false);
			}
		    }
		} else if (token.name.equals("\\u")) {
		    try {
			String v = token.value;
			int k = 0;
			while (k<v.length() && isNumChar(v.charAt(k)))
			    k++;
			// Only the leading digits and minus signs are parsed, so fallback characters in the
			// value are ignored. A negative code wraps through the char cast: -4064 becomes 61472.
			char ch = (char)Integer.parseInt(v.substring(0,k));
			if (par) {
			    T.insertChar('\n');
			    par = false;
			}
			T.insertChar(ch);
		    } catch (Exception e) {}
		} else if (token.name.startsWith("\\tab")) {
		    if (par) {
			T.insertChar('\n');
			par = false;
		    }
		    T.insertChar('\t');
		} else if (token.name.startsWith("\\b")) {
		    // A bare \b turns bold on and \b0 turns it off. The name may carry a trailing space,
		    // which is why startsWith is used here rather than equals.
		    f.setBold(token.value.trim().length() == 0);
		    if (T instanceof Text)
			((Text)T).insertTFont(f.cloneTFont(),false);
		} else if (token.name.startsWith("\\i")) {
		    f.setItalic(token.value.trim().length() == 0);
		    if (T instanceof Text)
			((Text)T).insertTFont(f.cloneTFont(),false);
		} else if (token.name.startsWith("\\ulnone")) {
		    f.setUnderline(false);
		    if (T instanceof Text)
			((Text)T).insertTFont(f.cloneTFont(),false);
		} else if (token.name.startsWith("\\ul")) {
		    f.setUnderline(true);
		    if (T instanceof Text)
			((Text)T).insertTFont(f.cloneTFont(),false);
		} else if (token.name.startsWith("\\olnone")) {
		    f.setOverline(false);
		    if (T instanceof Text)
			((Text)T).insertTFont(f.cloneTFont(),false);
		} else if (token.name.startsWith("\\ol")) {
		    f.setOverline(true);
		    if (T instanceof Text)
			((Text)T).insertTFont(f.cloneTFont(),false);
		} else if (token.name.startsWith("\\uc")) {
		    try {
			RTFunicodeCount = Integer.parseInt(token.value.trim());
		    } catch (Exception e) {}
		} else if (token.name.startsWith("\\par")) {
		    // The newline for \par is deferred until more content arrives, so a trailing \par such
		    // as the one writeRTFTrailer writes adds nothing. With "a\par\par b", the second \par
		    // inserts one newline and the later text inserts another, giving "a", two newlines,
		    // "b".
		    if (par) {
			T.insertChar('\n');
		    }
		    par = true;
		}
	    } else if (!isWhiteSpace(token.name.charAt(0))) {
		// CR and LF tokens are dropped; other text, spaces included, is inserted as is.
		if (par) {
		    T.insertChar('\n');
		    par = false;
		}
		T.insertString(token.name);
	    }
	    pos+=token.name.length()+token.value.length();
	}
	T.setCursorPos(T.firstChar(T.begin()));
    }

    /**
     * Records "\fN" to name pairs: "\f1\fcharset0 Arial;" stores "\f1" as "Arial". A name without
     * a preceding \f is dropped, and the key is cleared after each name.
     */
    private static void addFonts (Hashtable ht, String str) {

	Attribute token;
	int pos = 0;
	String fontKey = "";

	while (pos<str.length()) {
	    token = getNextToken(str,pos);
	    if (token.name.length()==0 || token.name.equals("}"))
		break;
	    if (token.name.equals("\\") || token.name.startsWith("{")) {
		// ignore
	    } else if (token.name.startsWith("\\")) {
		if (token.name.equals("\\f"))
		    fontKey = token.name+token.value.trim();
	    } else if (!isWhiteSpace(token.name.charAt(0))) {
		String fontName = token.name;
		if (fontName.endsWith(";"))
		    fontName = fontName.substring(0,fontName.length()-1);
		if (fontKey.length()>0)
		    ht.put(fontKey,fontName);
		fontKey = "";
	    }
	    pos+=token.name.length()+token.value.length();
	}
    }

    /**
     * Components default to 0 and reset after each ";", so an empty entry becomes black.
     */
    private static void addColors (Hashtable ht, String str) {

	Attribute token;
	int pos = 0;
	String red = "0";
	String green = "0";
	String blue = "0";

	while (pos<str.length()) {
	    token = getNextToken(str,pos);
	    if (token.name.length()==0 || token.name.equals("}"))
		break;
	    if (token.name.equals("\\") || token.name.startsWith("{")) {
		// ignore
	    } else if (token.name.startsWith("\\")) {
		if (token.name.startsWith("\\red"))
		    red = token.value.trim();
		 else if (token.name.startsWith("\\green"))
		    green = token.value.trim();
		 else if (token.name.startsWith("\\blue"))
		    blue = token.value.trim();
	    } else if (!isWhiteSpace(token.name.charAt(0))) {
		if (token.name.startsWith(";")) {
		    try {
			int r = Integer.parseInt(red);
			int g = Integer.parseInt(green);
			int b = Integer.parseInt(blue);
			Color c = new Color(r,g,b);
			// Keys follow insertion count, giving "\cf0", "\cf1" and so on. An entry that fails to
			// parse, or that the Color constructor rejects for being out of the 0–255 range, is
			// skipped and takes no index.
			String key = "\\cf"+String.valueOf(ht.size());
			ht.put(key,c);
		    } catch (Exception e) {}
		    red = "0";
		    green = "0";
		    blue = "0";
		}
	    }
	    pos+=token.name.length()+token.value.length();
	}
    }

    /**
     * Requires pos to be less than str.length(). It returns the token as a name and value, whose
     * combined length is the number of characters consumed.
     */
    private static Attribute getNextToken (String str, int pos) {

	if (str.charAt(pos) == '}')
	    return new Attribute("}","");
	// Returns a whole group up to its matching brace by counting nesting levels; an unbalanced
	// group runs to the end of the string.
	if (str.charAt(pos) == '{') {
	    int i=pos+1;
	    int keylevel = 1;
	    while (i<str.length() && keylevel>0) {
		if (str.charAt(i) == '}')
		    keylevel--;
		 else if (str.charAt(i) == '{')
		    keylevel++;
		i++;
	    }
	    return new Attribute(str.substring(pos,i),"");
	}
	if (isWhiteSpace(str.charAt(pos)))
	    return new Attribute((new Character(str.charAt(pos))).toString(),"");
	if (str.charAt(pos) == '\\') {
	    // The control symbols \\, \{ and \} yield the escaped character as the value.
	    if (pos+1<str.length() && isCtrlChar(str.charAt(pos+1)))
		return new Attribute("\\",(new Character(str.charAt(pos+1))).toString());
	    if (pos+1<str.length() && str.charAt(pos+1) == '~')
		return new Attribute("\\","\u00a0");
	    int i;
	    // A control word runs to a separator, and a single following space is consumed as its
	    // delimiter.
	    for (i=pos+1;i<str.length() && !isCtrlSep(str.charAt(i));i++);
	    if (i<str.length() && str.charAt(i) == ' ')
		i++;
	    String ctrl = str.substring(pos,i);
	    int j;
	    // Splits at the first digit or minus sign: "\fs24 " gives name "\fs" and value "24 ",
	    // while "\par " gives name "\par " and an empty value.
	    for (j=1; j<ctrl.length() && !isNumChar(ctrl.charAt(j));j++);
	    String name = ctrl.substring(0,j);
	    String value = ctrl.substring(j);
	    if (name.equals("\\u")) { // unicode follows
		value+=str.substring(i,Math.min(str.length(),i+RTFunicodeCount));
	    }

	    return new Attribute(name,value);
	}
	int i;
	// Plain text runs until a backslash, a brace, CR or LF; spaces stay inside the token.
	for (i=pos+1;i<str.length() && !isCtrlChar(str.charAt(i)) &&
		!isWhiteSpace(str.charAt(i));i++);

	return new Attribute(str.substring(pos,i),"");
    }

    private static boolean isCtrlSep (char ch) {

	return ch == ' ' || ch == ';' || isWhiteSpace(ch) || isCtrlChar(ch);
    }

    private static boolean isWhiteSpace (char ch) {

	// Only CR and LF count here; spaces are ordinary text.
	return ch == '\r' || ch == '\n';
    }

    private static boolean isCtrlChar (char ch) {

	return ch=='\\' || ch=='{' || ch=='}';
    }

    private static boolean isNumChar (char ch) {

	return ch=='-' || (ch>='0' && ch<='9');
    }

    /**
     * Escapes RTF syntax characters while appending one character.
     */
    static void appendAsChar (StringBuffer sb, char ch) {

	if (ch == '{' || ch == '}' || ch == '\\')
	    sb.append('\\');
	sb.append(ch);
    }
}
