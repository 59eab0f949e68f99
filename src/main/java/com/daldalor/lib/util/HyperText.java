/*
 * Parses text with bracketed links such as "[word|href=url]" into text with "[]" placeholders, one
 * display string and one href per bracket, and the text pieces between brackets. The tokenizing is
 * the same as in GapText, but each bracket keeps only its first option and no brackets are masked.
 */
package com.daldalor.lib.util;

import java.util.StringTokenizer;
import java.util.Vector;

public class HyperText {
    private String origtext;
    private String hyptext;
    private String[] hypOptions;
    private String defHref="";
    private String[] hypHrefs;
    private String[] hypSides;

    private static final String gap="[]";

    /**
     * The appended space gives a final side after a closing bracket, and the empty first side is
     * added only when the text opens with "[". defHref is never reassigned, so brackets without a
     * link get "".
     */
    public HyperText(String hypStr) {

	origtext = hypStr+" ";
	StringTokenizer st = new StringTokenizer(origtext,"[]",true);

        Vector hOp = new Vector();
        Vector hS = new Vector();
        Vector hH = new Vector();
        hyptext="";

        int k = 0;
	int status = 0;
	int ns=0;
	boolean hypIsFull=false;

        while (st.hasMoreTokens()) {
            String tok = st.nextToken();

            if (tok.equals("[")) {
		if (ns==0) {
		    hS.addElement("");
		    ns++;
		}
                if (status == 0) {
		    hypIsFull=false;
                    status = 1;
                } else {
		    System.out.println("[ expected");
                    return;
                }
            } else if (tok.equals("]")) {
                if (status == 1) {
		    // An empty "[]" adds an empty option and the default href.
		    if (!hypIsFull) {
			hOp.addElement("");
			hH.addElement(defHref);
			k++;
			hyptext += gap;
		    }
                    status = 0;
                } else {
		    System.out.println("] expected");
                    return;
                }
            } else {
                if (status == 1) {
		    hypIsFull=true;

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
                            // Without a later "|", the text before "href=" loses its last
                            // character, the separator, so "word|href=u" keeps "word".
                            href=tok.substring(h+5,tok.length()).trim();
                            tok=(h>0) ? tok.substring(0,h-1) : "";
                        }
                    }
		    hH.addElement(href);

	            // Only the first "|" part is kept, trimmed, so "Go|Stop" shows "Go".
	            StringTokenizer sto = new StringTokenizer(tok, "|");
	            String op = "";
	            if (sto.hasMoreTokens())
                        op = sto.nextToken().trim();
	            hOp.addElement(op);

                    k++;
                    hyptext += gap;
                } else {
                    hyptext += tok;
		    hS.addElement(tok);
		    ns++;
                }
            }
        }

        hypOptions = new String[hOp.size()];
        for (int i=0; i<hOp.size(); i++) {
            hypOptions[i]=(String)hOp.elementAt(i);
        }

        hypHrefs = new String[hH.size()];
        for (int i=0; i<hH.size(); i++) {
            hypHrefs[i]=(String)hH.elementAt(i);
        }

        hypSides = new String[hS.size()];
        for (int i=0; i<hS.size(); i++) {
            hypSides[i]=(String)hS.elementAt(i);
        }
    }

    public String getHyppedText() {
        return hyptext;
    }

    public String getOriginalText() {
        return origtext;
    }

    public String[] getHypSides() {
	return hypSides;
    }

    public String getHRef(int k) {
        return hypHrefs[k];
    }

    /**
     * Returns "" past the end or when parsing stopped before hypOptions was built; a negative
     * index still throws.
     */
    public String getHypOption(int i) {
        if (hypOptions==null || i>=hypOptions.length) return "";
        return hypOptions[i];
    }
}
