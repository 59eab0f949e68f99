/*
 * Loads a multilingual word list from dictionary/dictionary.dat under the working directory into a
 * table indexed by subject, language and entry. It then searches that table for a whole word and
 * shows the matching entries in a DialogDic. showDic builds the shared DaldalorDic instance, which
 * fills NL and NT, collects keys of the matching entries, and clears the instance again.
 * languageKey, languageName and languageNum read DaldalorDic and NL, so they only work while that
 * instance is set. toXML writes the loaded table out as an XML document with an inline DTD.
 */
package com.daldalor.lib.util;

import com.daldalor.lib.gui.MParser;
import com.daldalor.lib.gui.MResource;

import java.awt.Cursor;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class MDic
{
public static final String ImageRoot = "dictionary/image";
public static final String AudioRoot = "dictionary/audio";
/**
 * Instance read by the static language helpers; showDic sets it and clears it.
 */
public static MDic DaldalorDic;
/**
 * Number of subjects and of languages in the last load. They are static, so each new MDic resets
 * both to 0, and they stay 0 when the file is absent or reading fails.
 */
public static int NT=0, NL=0;
/**
 * Entries indexed [subject][language][entry]; for a given subject every language gets an array of
 * the same length.
 */
String[][][] info;
/**
 * One line per language: the first two characters are its key and the text from index 3 on is its
 * name, as languageKey and languageName read them.
 */
String[] language;

public MDic()
{
String fname;

NT=0; NL=0;

File p=new File("");
fname=p.getAbsolutePath();
// getAbsolutePath of an empty path gives the working directory, so a separator is added only when
// one is missing.
if(!fname.endsWith(File.separator))	fname+=File.separator;
fname+="dictionary"+File.separator+"dictionary.dat";

File f=new File(fname);
if(f.exists())
	{
	BufferedReader is=null;
	String s;
	int nline=0, nw, szl=0, i, j, k, n;
	try
		{
		is=new BufferedReader(new InputStreamReader(new FileInputStream(f)));
		while(true)
			{
			s=is.readLine();
			if(s==null)	{is.close(); break;}
			// Blank lines are skipped and do not advance nline, so they may appear anywhere in the
			// file.
			if(s.trim().length()>0)
				{
				nline++;
				if(nline==1)
					{
					// The count starts one character after the label, which skips the label and a
					// single separator character.
					NL=Integer.parseInt(s.substring("NumLanguages".length()+1));
					language=new String[NL];
					}
				else if(nline<NL+2)
					{
					language[nline-2]=s;
					}
				else if(nline==NL+2)
					{
					NT=Integer.parseInt(s.substring("NumSubjects".length()+1));
					info=new String[NT][NL][];
					}
				else if(nline<NL+3+NT)
					{
					// Subject header line, with its entry count starting at index 5. szl sums
					// these counts, giving the number of entries each language holds.
					nw=Integer.parseInt(s.substring(5));
					szl+=nw;
					for(i=0;i<NL;i++)	info[nline-3-NL][i]=new String[nw];
					} 
				else
					{
					// Entries come language by language, and each language's block lists its
					// subjects in order. With NL=2, NT=2 and subject sizes 3 and 2, szl is 5.
					// Entry k=8 gives n=1 and j=3, and the loop below skips subject 0's 3 entries
					// to store it at info[1][1][0].
					k=nline-(NL+3+NT); n=k/szl; j=k-n*szl;
					// find the subject holding entry j of language n
					for(i=0;i<NT && j>=info[i][n].length;j-=info[i][n].length,i++);
					info[i][n][j]=s;
					}
				}
			}
		}
	catch(IOException e){NT=0; NL=0;}
	}
} 

/**
 * Reads a signed byte as a value from 0 to 255; for example, -1 gives 255.
 */
public static int uns(byte b){return b<0?256+b:b;}

public static String hexKey(int n)
{
// Returns uppercase hex padded to at least two digits: 10 gives "0A", 255 gives "FF", 256 gives
// "100".
String s=Integer.toHexString(n).toUpperCase(); if(s.length()<2) s="0"+s; return s;
}

public static void showDic(MResource MR, Window parent, String word, String mother_tongue, String target_language)
{
MR.flush();

// Loaded under a wait cursor. DaldalorDic is cleared at the end, so every call rereads the file.
if(DaldalorDic==null)
	{
	Cursor cur=null;
	if(parent!=null)
		{
		// The cursor to restore falls back to the default cursor when the window reports none.
		cur=parent.getCursor(); if(cur==null) cur=new Cursor(Cursor.DEFAULT_CURSOR); 
		parent.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		}
	DaldalorDic=new MDic();
	if(parent!=null) parent.setCursor(cur);
	cur=null;
	}

Vector vw=new Vector();
int n, i, j, p;
// Sized for all languages; it is replaced by a two-element array when both requested languages are
// found.
int[] lang=new int[NL];
if(NL>0 && NT>0)
	{
	int mt=-1, tl=-1;
	// Languages are matched by name, meaning the part of each language line from index 3 on,
	// ignoring case. If either argument is empty, null or unmatched, every language is searched.
	if(mother_tongue!=null && mother_tongue.length()>0 &&
		target_language!=null && target_language.length()>0)
		{
		for(i=0; i<DaldalorDic.language.length; i++)
			{
			if(DaldalorDic.language[i].substring(3).equalsIgnoreCase(mother_tongue)) mt=i;
			if(DaldalorDic.language[i].substring(3).equalsIgnoreCase(target_language)) tl=i;
			}
		}

	if(mt>=0 && tl>=0)
		{
		lang=new int[2]; lang[0]=mt; lang[1]=tl;
		}
	else 
		{
		for(i=0; i<DaldalorDic.language.length; i++)	lang[i]=i;
		}

	String auxs, s="";

	for(i=0; i<NT; i++)
		{
		for(n=0; n<lang.length; n++)
			{
			for(j=0; j<DaldalorDic.info[i][lang[n]].length; j++)
				{
				// Case-insensitive substring search; only the first occurrence in each entry is
				// checked.
				p=DaldalorDic.info[i][lang[n]][j].toLowerCase().indexOf(word.toLowerCase());
				// The hit must be a whole word: the characters just before and after it must be at
				// most 32 (space or control), or the match must reach the entry's end. Positions
				// up to 5 skip the check on the preceding character, which also keeps charAt(p-1)
				// off index -1 when p is 0.
				if(p>=0 &&
					(p<=5 || ((int)DaldalorDic.info[i][lang[n]][j].charAt(p-1))<=32) &&
					(p+word.length()>=
						DaldalorDic.info[i][lang[n]][j].length() ||
						((int)DaldalorDic.info[i][lang[n]][j].charAt(p+word.length()))<=32))
					{
					// The key is the language key, then "00", then subject and entry as two-digit
					// hex; subject 3, entry 12 gives the language key followed by "00030C".
					auxs=languageKey(lang[n])+"00"+hexKey(i)+hexKey(j); vw.addElement(auxs);
					}
				}
			}
		}
	}

if(vw.size()>0)
	{
	DialogDic dd=null;
	JFrame hidden=null;
	// A JDialog parent owns the dialog. Otherwise the parent is cast to JFrame, or a throwaway
	// JFrame is made when there is no parent and disposed after the dialog.
	if(parent!=null && parent instanceof JDialog)
		dd=new DialogDic(MR, (JDialog)parent, lang, vw);
	else
		{
		JFrame jf=(parent==null)? (hidden=new JFrame()) : (JFrame) parent;
		dd=new DialogDic(MR, jf, lang, vw);
		}
	dd.setVisible(true);
	dd.dispose();
	if(hidden!=null) hidden.dispose();
	}
else
	{
	JOptionPane.showMessageDialog(parent, word+": not found in Dictionary", "Daldalor Dictionary", JOptionPane.INFORMATION_MESSAGE);
	}

// The next call reloads the dictionary, and languageKey and the lookups below only work while
// DaldalorDic is set.
vw=null; DaldalorDic=null;
MR.flush();
}

public static String languageKey(int n)
{
String s="";
// The key is the first two characters of the language line; out-of-range numbers give an empty
// key.
if(n>=0 && n<NL) s=DaldalorDic.language[n].substring(0,2);
return s;
}

public static String languageName(int n)
{
String s="Language ??";
// Out-of-range numbers, including -1 from languageNum, give "Language ??".
if(n>=0 && n<NL) s=DaldalorDic.language[n].substring(3);
return s;
}

public static int languageNum(String slang)
{
int i, n=-1;
for(i=0; i<NL; i++)
	{
	// A line matches when it starts with the code plus a space, so a code that is only a prefix of
	// a longer key does not match. The first match wins, and -1 is returned if none matches.
	if(DaldalorDic.language[i].startsWith(slang+" ")){n=i; break;}
	}
return n;
}

public static String languageName(String slang)
{
return languageName(languageNum(slang));
}

/**
 * Prints every entry to standard output, language by language, each prefixed by hexKey(n+1) and
 * "00". The per-subject length comes from language 0, which holds because all languages share each
 * subject's length.
 */
private static void toFile()
{
String s="", auxs;
int i, j, n;
for(n=0; n<NL; n++)
	{
	for(i=0; i<NT; i++)
		{
		for(j=0; j<DaldalorDic.info[i][0].length; j++)
			{
			auxs=hexKey(n+1)+"00"+DaldalorDic.info[i][n][j];
			System.out.println(auxs);
			}
		}
	}
}

/**
 * Entry 0 of each subject supplies that SUBJECT's L attributes, and entries 1 onward become WORD
 * elements keyed by their index in hex. The first 5 characters of every entry are dropped, and the
 * rest is passed through MParser.getEncoding before being quoted. Languages are numbered from 1
 * here, so language 0 becomes L01.
 */
public String toXML()
{
int n, i, j, p;
String s="", auxs, auxst, word;

s+="<?xml version=\"1.0\"?>\n";

s+="<!DOCTYPE DICTIONARY [\n";
s+="<!ELEMENT DICTIONARY (SUBJECT*)>\n";
s+="<!ELEMENT SUBJECT (WORD*)>\n";
s+="<!ATTLIST SUBJECT KEY CDATA \"\"";
for(n=0; n<NL; n++)	s+=" L"+hexKey(n+1)+" CDATA \"\"";
s+=">\n";
s+="<!ELEMENT WORD EMPTY>\n";
s+="<!ATTLIST WORD KEY CDATA \"\"";
for(n=0; n<NL; n++)	s+=" L"+hexKey(n+1)+" CDATA \"\"";
s+=">\n";

// nbsp is inside an XML comment, so it is not declared as an entity.
s+="<!--ENTITY nbsp    \"&#x00A0;\"-->\n";
s+="<!ENTITY iexcl   \"&#x00A1;\">\n";
s+="<!ENTITY cent    \"&#x00A2;\">\n";
s+="<!ENTITY pound   \"&#x00A3;\">\n";
s+="<!ENTITY curren  \"&#x00A4;\">\n";
s+="<!ENTITY yen     \"&#x00A5;\">\n";
s+="<!ENTITY brvbar  \"&#x00A6;\"><!-- pipe -->\n";
s+="<!ENTITY sect    \"&#x00A7;\"><!-- section sign -->\n";
s+="<!ENTITY uml     \"&#x00A8;\"><!-- umlaut -->\n";
s+="<!ENTITY copy    \"&#x00A9;\"><!-- copyright -->\n";
s+="<!ENTITY ordf    \"&#x00AA;\"><!-- feminine ordinal -->\n";
s+="<!ENTITY laquo   \"&#x00AB;\"><!-- << quotation -->\n";
s+="<!ENTITY not     \"&#x00AC;\">\n";
s+="<!ENTITY shy     \"&#x00AD;\"><!-- soft hyphen -->\n";
s+="<!ENTITY reg     \"&#x00AE;\"><!-- registered TM -->\n";
s+="<!ENTITY macr    \"&#x00AF;\"><!-- macron -->\n";
s+="<!ENTITY deg     \"&#x00B0;\"><!-- degree -->\n";
s+="<!ENTITY plusmn  \"&#x00B1;\"><!-- plus-minus -->\n";
s+="<!ENTITY sup2    \"&#x00B2;\"><!-- squared -->\n";
s+="<!ENTITY sup3    \"&#x00B3;\"><!-- cubed -->\n";
s+="<!ENTITY acute   \"&#x00B4;\">\n";
s+="<!ENTITY micro   \"&#x00B5;\">\n";
s+="<!ENTITY para    \"&#x00B6;\"><!-- paragraph -->\n";
s+="<!ENTITY middot  \"&#x00B7;\"><!-- middle dot -->\n";
s+="<!ENTITY cedil   \"&#x00B8;\"><!-- cedilla -->\n";
s+="<!ENTITY sup1    \"&#x00B9;\">\n";
s+="<!ENTITY ordm    \"&#x00BA;\"><!-- masculine ordinal -->\n";
s+="<!ENTITY raquo   \"&#x00BB;\"><!-- >> quotation -->\n";
s+="<!ENTITY frac14  \"&#x00BC;\"><!-- 1/4 -->\n";
s+="<!ENTITY frac12  \"&#x00BD;\"><!-- 1/2 -->\n";
s+="<!ENTITY frac34  \"&#x00BE;\"><!-- 3/4 -->\n";
s+="<!ENTITY iquest  \"&#x00BF;\"><!-- inverted question mark -->\n";
s+="<!ENTITY Agrave  \"&#x00C0;\">\n";
s+="<!ENTITY Aacute  \"&#x00C1;\">\n";
s+="<!ENTITY Acirc   \"&#x00C2;\">\n";
s+="<!ENTITY Atilde  \"&#x00C3;\">\n";
s+="<!ENTITY Auml    \"&#x00C4;\">\n";
s+="<!ENTITY Aring   \"&#x00C5;\">\n";
s+="<!ENTITY AElig   \"&#x00C6;\">\n";
s+="<!ENTITY Ccedil  \"&#x00C7;\">\n";
s+="<!ENTITY Egrave  \"&#x00C8;\">\n";
s+="<!ENTITY Eacute  \"&#x00C9;\">\n";
s+="<!ENTITY Ecirc   \"&#x00CA;\">\n";
s+="<!ENTITY Euml    \"&#x00CB;\">\n";
s+="<!ENTITY Igrave  \"&#x00CC;\">\n";
s+="<!ENTITY Iacute  \"&#x00CD;\">\n";
s+="<!ENTITY Icirc   \"&#x00CE;\">\n";
s+="<!ENTITY Iuml    \"&#x00CF;\">\n";
s+="<!ENTITY ETH     \"&#x00D0;\">\n";
s+="<!ENTITY Ntilde  \"&#x00D1;\">\n";
s+="<!ENTITY Ograve  \"&#x00D2;\">\n";
s+="<!ENTITY Oacute  \"&#x00D3;\">\n";
s+="<!ENTITY Ocirc   \"&#x00D4;\">\n";
s+="<!ENTITY Otilde  \"&#x00D5;\">\n";
s+="<!ENTITY Ouml    \"&#x00D6;\">\n";
s+="<!ENTITY times   \"&#x00D7;\">\n";
s+="<!ENTITY Oslash  \"&#x00D8;\">\n";
s+="<!ENTITY Ugrave  \"&#x00D9;\">\n";
s+="<!ENTITY Uacute  \"&#x00DA;\">\n";
s+="<!ENTITY Ucirc   \"&#x00DB;\">\n";
s+="<!ENTITY Uuml    \"&#x00DC;\">\n";
s+="<!ENTITY Yacute  \"&#x00DD;\">\n";
s+="<!ENTITY THORN   \"&#x00DE;\">\n";
s+="<!ENTITY szlig   \"&#x00DF;\">\n";
s+="<!ENTITY agrave  \"&#x00E0;\">\n";
s+="<!ENTITY aacute  \"&#x00E1;\">\n";
s+="<!ENTITY acirc   \"&#x00E2;\">\n";
s+="<!ENTITY atilde  \"&#x00E3;\">\n";
s+="<!ENTITY auml    \"&#x00E4;\">\n";
s+="<!ENTITY aring   \"&#x00E5;\">\n";
s+="<!ENTITY aelig   \"&#x00E6;\">\n";
s+="<!ENTITY ccedil  \"&#x00E7;\">\n";
s+="<!ENTITY egrave  \"&#x00E8;\">\n";
s+="<!ENTITY eacute  \"&#x00E9;\">\n";
s+="<!ENTITY ecirc   \"&#x00EA;\">\n";
s+="<!ENTITY euml    \"&#x00EB;\">\n";
s+="<!ENTITY igrave  \"&#x00EC;\">\n";
s+="<!ENTITY iacute  \"&#x00ED;\">\n";
s+="<!ENTITY icirc   \"&#x00EE;\">\n";
s+="<!ENTITY iuml    \"&#x00EF;\">\n";
s+="<!ENTITY eth     \"&#x00F0;\">\n";
s+="<!ENTITY ntilde  \"&#x00F1;\">\n";
s+="<!ENTITY ograve  \"&#x00F2;\">\n";
s+="<!ENTITY oacute  \"&#x00F3;\">\n";
s+="<!ENTITY ocirc   \"&#x00F4;\">\n";
s+="<!ENTITY otilde  \"&#x00F5;\">\n";
s+="<!ENTITY ouml    \"&#x00F6;\">\n";
s+="<!ENTITY divide  \"&#x00F7;\">\n";
s+="<!ENTITY oslash  \"&#x00F8;\">\n";
s+="<!ENTITY ugrave  \"&#x00F9;\">\n";
s+="<!ENTITY uacute  \"&#x00FA;\">\n";
s+="<!ENTITY ucirc   \"&#x00FB;\">\n";
s+="<!ENTITY uuml    \"&#x00FC;\">\n";
s+="<!ENTITY yacute  \"&#x00FD;\">\n";
s+="<!ENTITY thorn   \"&#x00FE;\">\n";
s+="<!ENTITY yuml    \"&#x00FF;\">\n";
s+="]>\n";

s+="<DICTIONARY>\n";

for(i=0; i<NT; i++)
	{
	auxs=""; auxst="";
	auxst+="\t<SUBJECT KEY=\""+hexKey(i+1)+"\"";
	for(n=0; n<NL; n++)
		{
		word=info[i][n][0].substring(5);
		auxst+=" L"+hexKey(n+1)+"=\""+MParser.getEncoding(word)+"\"";
		}
	auxst+=">\n";

	auxs="";
	// j starts at 1 because entry 0 already supplied the SUBJECT attributes above.
	for(j=1, p=info[i][0].length; j<p; j++)
		{
		auxs+="\t\t<WORD KEY=\""+hexKey(j)+"\"";
		for(n=0; n<NL; n++)
			{
			word=info[i][n][j].substring(5);
			auxs+=" L"+hexKey(n+1)+"=\""+MParser.getEncoding(word)+"\"";
			}
		auxs+="/>\n";
		}
	auxst+=auxs;

	auxst+="\t</SUBJECT>\n";
	s+=auxst;
	}

s+="</DICTIONARY>\n";

return s;
}

}
