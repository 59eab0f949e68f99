/*
 * Parses gap-fill text in which each bracketed part such as "[a|b|href=url]" marks a gap with
 * alternative answers and an optional link. The result is text with "[]" placeholders, plus
 * per-gap options, per-gap hrefs and the text pieces around the gaps. The three-argument
 * constructor first turns underscore-marked text and comma-separated fillers into this bracket
 * syntax, then runs the same parser. correct() parses a filled-in answer with the same rules and
 * checks each gap against the options through areEquivalent, which collapses double spaces and
 * applies replacement pairs.
 */
package com.daldalor.lib.util;

import java.awt.FontMetrics;
import java.util.StringTokenizer;
import java.util.Vector;

public class GapText {
    private String origtext;
    private String gaptext;
    private String[][] gapOptions;
    private String defHref="";
    private String[] gapHrefs;
    private String[] gapSides;

    private static final String gap="[]";

    /**
     * Each run of underscores becomes one gap holding the next filler, so ("a __ b _", "x,y")
     * gives "a [x] b [y]". The tokenizer returns every "_" on its own, and state keeps consecutive
     * ones together. Once the fillers run out, further underscores simply vanish. href becomes the
     * default link for gaps that have none of their own.
     */
    public GapText(String gapStr,String fillers,String href) {
	// when underscores mark the gaps, literal brackets are masked so they are not parsed as gaps
	if (gapStr.indexOf("_")>=0) {
	    gapStr=gapStr.replace('[','\uFF01');
	    gapStr=gapStr.replace(']','\uFF02');
	}

	StringTokenizer gst = new StringTokenizer(gapStr,"_",true);
	StringTokenizer fst = new StringTokenizer(fillers,",");

	String s="";

	int state=0;
	while (gst.hasMoreTokens()) {
	    String tok = gst.nextToken();
	    
	    if (tok.equals("_")) {
		if (state==0) {
		    if (fst.hasMoreTokens())
			s+="["+fst.nextToken()+"]";
		    state=1;
		}
	    }
	    else {
		s+=tok;
		state=0;
	    }
	}

	defHref=href;

	construct(s);
    }

    public GapText(String gapStr) {
	construct(gapStr);
    }

    /**
     * The appended space gives a final side after a closing bracket. For example, "[a] is [b]"
     * yields the sides "", " is " and " ", one more than the number of gaps. The empty first side
     * is added only when the text opens with "[". On mismatched brackets, parsing prints a message
     * and returns before the arrays below are built.
     */
    private void construct(String gapStr) {
	origtext = gapStr+" ";
	StringTokenizer st = new StringTokenizer(origtext,"[]",true);

	Vector gOp = new Vector();
	Vector gS = new Vector();
	Vector gH = new Vector();
	gaptext="";

	int k = 0;
	int status = 0;
	int ns=0;
	boolean gapIsFull=false;

	while (st.hasMoreTokens()) {
	    String tok = st.nextToken();

	    if (tok.equals("[")) {
		if (ns==0) {
		    gS.addElement("");
		    ns++;
		}
		if (status == 0) {
		    gapIsFull=false;
		    status = 1;
		} else {
		    System.out.println("[ expected");
		    return;
		}
	    } else if (tok.equals("]")) {
		if (status == 1) {
		    // An empty "[]" gets a single empty option and the default href.
		    if (!gapIsFull) {
			String op[] = new String[1];
			op[0]="";
			gOp.addElement(op);
			gH.addElement(defHref);
			k++;
			gaptext += "[]";
		    }
		    status = 0;
		} else {
		    System.out.println("] expected");
		    return;
		}
	    } else {
		if (status == 1) {
		    gapIsFull=true;

		    // The link runs from "href=" to the next "|" and is cut out of the option text. If no
		    // "|" follows, everything after "href=" is the link, and the text before it loses one
		    // character, the separating "|". So "yes|no|href=u" gives href "u" and options
		    // "yes|no".
		    int h=tok.indexOf("href=");
		    String href=defHref;
		    if (h>=0) {
			int h2=tok.indexOf("|",h);
			if (h2>=0) {
			    href=tok.substring(h+5,h2).trim();
			    if (h>0) tok=tok.substring(0,h)+tok.substring(h2+1,tok.length());
			    else tok=tok.substring(h2+1,tok.length());
			}
			else {
			    href=tok.substring(h+5,tok.length()).trim();
			    tok=tok.substring(0,Math.max(h-1,0));
			}
		    }
		    gH.addElement(href);

		    // StringTokenizer drops empty pieces, so "[a||b]" gives two options, while a gap
		    // holding only "href=u" gives an empty options array.
		    StringTokenizer sto = new StringTokenizer(tok, "|");
		    String op[] = new String[sto.countTokens()];
		    int j = 0;
		    while (sto.hasMoreTokens()) {
			op[j] = sto.nextToken().trim();
			j++;
		    }
		    gOp.addElement(op);
		    k++;
		    gaptext += "[]";
		} else {
		    gaptext += tok;
		    gS.addElement(tok);
		    ns++;
		}
	    }
	}

	gapOptions = new String[gOp.size()][];
	for (int i=0; i<gOp.size(); i++) {
	    gapOptions[i]=(String[])gOp.elementAt(i);
	}

	gapHrefs = new String[gH.size()];
	for (int i=0; i<gH.size(); i++) {
	    gapHrefs[i]=(String)gH.elementAt(i);
	}

	// Restores the brackets masked by the underscore constructor, so literal brackets come back in
	// the returned sides.
	gapSides = new String[gS.size()];
	for (int i=0; i<gS.size(); i++) {
	    gapSides[i]=(String)gS.elementAt(i);
	    gapSides[i]=gapSides[i].replace('\uFF01','[');
	    gapSides[i]=gapSides[i].replace('\uFF02',']');
	}
    }

    public String getGappedText() {
	return gaptext;
    }

    public String getOriginalText() {
	return origtext;
    }

    public String[] getGapSides() {
	return gapSides;
    }

    /**
     * Returns the longest option length in characters over all gaps, or 0 when there are no gaps.
     */
    public int getMaxGapLength() {
	int L=0;
	for (int i=0; i<gapOptions.length; i++)
	    for (int j=0; j<gapOptions[i].length; j++) {
		int l=gapOptions[i][j].length();
		if (l>L) L=l;
	    }
	return(L);
    }

    public int getMaxOptionWidth(int i,FontMetrics fm) {
	int L=0;
	for (int j=0; j<gapOptions[i].length; j++) {
	    int l=fm.stringWidth(gapOptions[i][j]);
	    if (l>L) L=l;
	}
	return(L);
    }

    public int getMaxOptionLength(int i) {
	int L=0;
	for (int j=0; j<gapOptions[i].length; j++) {
	    int l=gapOptions[i][j].length();
	    if (l>L) L=l;
	}
	return(L);
    }

    /**
     * Only the first option of each gap in s counts as the learner's answer. If the gap counts
     * differ, the gapped text comes back with all gaps empty. If every gap matches, s is returned
     * unchanged. Otherwise the text is rebuilt from gapSides, with the stored spelling of each
     * matching option in brackets and "[]" for each wrong gap, so "[france]" against "[France]"
     * without ignoreCase becomes "[]".
     */
    public String correct(String s,boolean ignoreCase,String[][] equivStrings) {
	GapText tgt = new GapText(s);
	String answers[][] = tgt.gapOptions;
	int ns=0;
	String corrected=gapSides[ns++];
	boolean correct = true;
	
	if (answers.length!=gapOptions.length) {
	    correct=false;
	    return gaptext;
	} else {
	    for (int i=0; i<answers.length; i++) {
		boolean ok=false;
		for (int j=0; j<gapOptions[i].length; j++) {
		    if (areEquivalent(gapOptions[i][j],answers[i][0],ignoreCase,equivStrings)) {
			corrected+="["+gapOptions[i][j]+"]";
			ok=true;
			break;
		    }
		}
		if (!ok) {
		    correct=false;
		    corrected+="[]";
		}
		if (ns < gapSides.length) corrected+=gapSides[ns++];
	    }

	    if (correct) {
		return s;
	    } else {
		return corrected;
	    }
	}
    }

    /**
     * Null or empty input gives "". Pairs are applied in order, so a later pair sees the output of
     * earlier ones, and with ignoreCase both the text and the pairs are lowercased first.
     */
    public static String equivalent(String s,boolean ignoreCase,String[][] equivStrings) {
	String se = "";
	if (s!=null && s.length()>0) {
	    if (!ignoreCase) se = new String(s);
	    else se = new String(strLib.toLowerCase(s));

	    for (int i=0; i<equivStrings.length; i++) {
		String s1="";
		if (!ignoreCase) s1 = new String(equivStrings[i][0]);
		else s1 = new String(strLib.toLowerCase(equivStrings[i][0]));
		String s2="";
		if (!ignoreCase) s2 = new String(equivStrings[i][1]);
		else s2 = new String(strLib.toLowerCase(equivStrings[i][1]));

		se = strLib.replace(se,s1,s2);
	    }

	    return se;
	} else return se;
    }

    /**
     * Runs of spaces are collapsed to one by repeating the replacement until no double space
     * remains; leading and trailing spaces are kept and still count.
     */
    public static boolean areEquivalent(String s1,String s2,boolean ignoreCase,String[][] equivStrings) {
	String t1 = s1;
	String t2 = s2;

	while (t1.indexOf("  ")>=0)
	    t1=strLib.replace(t1,"  "," ");
	while (t2.indexOf("  ")>=0)
	    t2=strLib.replace(t2,"  "," ");

	String n1 = equivalent(t1,ignoreCase,equivStrings);
	String n2 = equivalent(t2,ignoreCase,equivStrings);

	return(n1.equals(n2));
    }

    public boolean isOption(String s,int k,boolean ignoreCase,String[][] equivStrings) {
	int j=k;
	for (int i=0; i<gapOptions[j].length; i++)
	    if (areEquivalent(s,gapOptions[j][i],ignoreCase,equivStrings)) return true;
	return false;
    }

    public String getHRef(int k) {
	return gapHrefs[k];
    }

    public int getOptionsCount(int k) {
	return gapOptions[k].length;
    }

    /**
     * Returns "" instead of throwing when no is out of range.
     */
    public String getOption(int k,int no) {
	if (no<0 || no>=gapOptions[k].length) return "";
	return gapOptions[k][no];
    }
}
