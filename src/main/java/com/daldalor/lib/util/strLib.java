/*
 * Static text helpers shared by the program: blank tests, conversions between Vectors, lines and
 * String arrays, padding and truncating, substring replacement, word wrapping for display,
 * accent-insensitive comparison, file-name splitting, reading a URL into one string, splitting
 * bracketed token lists and converting Point lists to and from a "(x,y)" text form. The methods
 * keep no state between calls and can be called in any order.
 */
package com.daldalor.lib.util;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Point;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Enumeration;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Several, not too related, but useful methods 
 */
public class strLib {

  static final String openP = "[(";
  static final String closeP = "])";
  static final String sep = ",";

/**
 * Tests if the given string has some content:
 * not null and length > 0
 */
  public static boolean hasContent(String s) {
    // Whitespace-only strings count as empty because the length is tested after trim; null
    // short-circuits before trim is called.
    return (s!=null && s.trim().length()>0);
  }


/**
 * Converts a Vector to an array of Strings
 */
  public static String[] toStringArray(Vector v) {
    // A null Vector gives an empty array, not null; each element is cast to String, so a
    // non-String element throws ClassCastException.
    if (v==null) { return new String[0]; }
    String sa[] = new String[v.size()];
    for(int i=0; i<v.size(); i++) {
       sa[i] = (String)(v.elementAt(i));
     }
    return sa;
  }


/**
 * Converts a String to an array of Strings
 * taking lines as separate elements
 */
  public static String[] toStringArray(String s) {
    // StringTokenizer drops empty tokens, so blank lines vanish: "a\n\nb" gives {"a","b"}, and an
    // empty string gives a zero-length array.
    StringTokenizer st = new StringTokenizer(s,"\n");
    String sa[] = new String[st.countTokens()];
    for(int i=0; i<sa.length; i++) {
       sa[i] = st.nextToken();
     }
    return sa;
  }


/**
 * Splits a command line on white space and appends one more argument, which is kept whole even
 * with spaces in it: "write -n" and "/a b.xml" give {"write", "-n", "/a b.xml"}.
 */
  public static String[] commandWith(String command, String arg) {
    StringTokenizer st = new StringTokenizer(command);
    // One extra slot is reserved so arg always goes last, even when command holds no tokens.
    String cmd[] = new String[st.countTokens()+1];
    for(int i=0; i<cmd.length-1; i++) {
       cmd[i] = st.nextToken();
     }
    cmd[cmd.length-1] = arg;
    return cmd;
  }


/**
 *  justifies left (j>0) or right (j<0) with a minimum size (in absolute value)
 */
  public static String justify (String s, int j, char ch) {
    // Pads with ch up to |j| and then cuts to exactly |j|: j=4 on "ab" with '*' gives "ab**", j=-3
    // on "abcde" keeps the last three, "cde", and j=0 gives an empty string.
    StringBuffer sb = new StringBuffer(s);
    if (j>0) { while (sb.length()<j) sb.append(ch); }
    else { while (sb.length()<-j) sb.insert(0,ch); }
    String auxs = new String(sb);
    if(j>0) {
      if (auxs.length()>j) auxs = auxs.substring(0,j);
    } else {
      // For right justification the overflow is removed from the front, since length+j is the
      // start index of the last -j characters.
      if (auxs.length()>-j) auxs = auxs.substring(auxs.length()+j);
    }
    return auxs;
  }


/**
 * replaces anys occurrence of sForReplace by sWithReplacement
 */
  public static String replace(String s, String sForReplace,
                               String sWithReplacement) {
    // Null or blank input returns "" rather than s, so a whitespace-only string is not kept.
    if (hasContent(s)) {
      String auxs = s;
      int pos = 0;
      int l1 = sForReplace.length();
      // The search restarts just after the inserted text, so a replacement containing sForReplace
      // is not scanned again: replacing "a" by "aa" in "aa" gives "aaaa".
      while ( (pos=auxs.indexOf(sForReplace, pos))>=0 ) {
        auxs = auxs.substring(0,pos)+sWithReplacement+auxs.substring(pos+l1);
        pos += sWithReplacement.length();
      }
      return auxs;
    } else { 
      return "";
    }
  }


/**
 *  Readjust a string for screen:  columns of some width (at most) 
 */
  public static String adjust (String s, int columns, Dimension d, boolean nlap) {
    // Builds the wrapped text and returns its size through d, in characters: width is the longest
    // trimmed output line plus one, height the number of output lines. Every line, the first
    // included, is preceded by "\n ", so the result starts with a newline and each line is
    // indented one space.
    String s1 = "";
    StringTokenizer st = new StringTokenizer(s,"\n");
    d.width=0; d.height=0;
    while (st.hasMoreTokens()) {
      String auxs=st.nextToken();
      // Only lines longer than columns are broken at spaces; shorter ones pass through whole,
      // keeping their inner spacing.
      if (auxs.length()>columns) {
        StringTokenizer st1 = new StringTokenizer(auxs," ");
        String auxs1="";
        while (st1.hasMoreTokens()) {
          String auxs2=st1.nextToken();
          // The strict < together with the leading space auxs1 carries keeps each piece at most
          // columns-1 characters; a word longer than that is never split and gets a line of its
          // own.
          if (auxs1.length()+1+auxs2.length() < columns) {
            auxs1+=(" "+auxs2);
          } else {
            if (auxs1.length()>0) {
              s1+=("\n "+auxs1.trim() );
              d.width=Math.max(d.width,auxs1.trim().length());
              d.height++;
            }
            auxs1=auxs2;
          }
        }
        if (auxs1.length()>0) {
          s1+=("\n "+auxs1.trim() );
          d.width=Math.max(d.width,auxs1.trim().length());
          d.height++;
        }
      } else {
        s1+=("\n "+auxs);
        d.width=Math.max(d.width,auxs.trim().length());
        d.height++;
      }
      // With nlap an empty line goes between input lines, not after the last, and it is counted in
      // height.
      if(nlap && st.hasMoreTokens()){ s1+="\n"; d.height++; }
    }
    // for margins
    d.width++;
    return s1;
  }

/**
 *  Readjust a string for screen:  columns of some width (at most) 
 */
  public static String adjust (String s, int columns, Dimension d, boolean nlap,
                               FontMetrics fm) {
    // Sums the advance widths of the 96 printable ASCII characters 32 to 127, so dividing by 96
    // gives their average and width becomes a pixel limit about columns average characters wide.
    int i, chws;
    for(i=32, chws=0; i<128; i++) { chws += fm.charWidth((char)i); }
    int width=(columns * chws + 1) / 96;
    String s1 = "";
    StringTokenizer st = new StringTokenizer(s,"\n");
    d.width=0; d.height=0;
    while (st.hasMoreTokens()) {
      String auxs=st.nextToken();
      // Same wrapping as the character version, but every comparison and d.width are in pixels
      // from fm, while d.height still counts lines.
      if (fm.stringWidth(auxs)>width) {
        StringTokenizer st1 = new StringTokenizer(auxs," ");
        String auxs1="";
        while (st1.hasMoreTokens()) {
          String auxs2=st1.nextToken();
          // auxs1 still holds its leading space and charWidth adds another, so this test is
          // slightly stricter than the width of the final trimmed line.
          if (fm.stringWidth(auxs1)+fm.charWidth(' ')+fm.stringWidth(auxs2)
                < width) {
            auxs1+=(" "+auxs2);
          } else {
            if (auxs1.length()>0) { 
              s1+=("\n "+auxs1.trim() );
              d.width=Math.max(d.width,fm.stringWidth(auxs1.trim()));
              d.height++;
            }
            auxs1=auxs2;
          }
        }
        if (auxs1.length()>0) {
          s1+=("\n "+auxs1.trim() );
          d.width=Math.max(d.width,fm.stringWidth(auxs1.trim()));
          d.height++;
        }
      } else {
        s1+=("\n "+auxs);
        d.width=Math.max(d.width, fm.stringWidth(auxs.trim()));
        d.height++;
      }
      if(nlap && st.hasMoreTokens()){ s1+="\n"; d.height++; }
    }
    // for margins
    d.width++;
    return s1;
  }



  /**
   * Both strings go through normalize, so null for either makes the StringBuffer constructor throw
   * NullPointerException.
   */
  public static boolean equalsIgnoreAccents(String s1, String s2) {
    return normalize(s1).equals(normalize(s2));
  }

  public static String normalize(String s) {
    // Accents are replaced before lowering, so the lower-case step also folds the uppercase vowels
    // that eliminateAccents produced.
    return toLowerCase(eliminateAccents(s));
  }

  public static String toLowerCase(String s) {
    // String.toLowerCase runs first in the default locale; the switch then rewrites each listed
    // code point to the one 0x20 higher and leaves every other character as it was.
    StringBuffer t=new StringBuffer( s.toLowerCase() );
    for (int i=0; i<t.length(); i++) {
      switch (t.charAt(i)) {
      case '\u0410':
        t.setCharAt(i, '\u0430');
        break;
      case '\u0411':
        t.setCharAt(i, '\u0431');
        break;
      case '\u0412':
        t.setCharAt(i, '\u0432');
        break;
      case '\u0414':
        t.setCharAt(i, '\u0434');
        break;
      case '\u0417':
        t.setCharAt(i, '\u0437');
        break;
      case '\u0418':
        t.setCharAt(i, '\u0438');
        break;
      case '\u0419':
        t.setCharAt(i, '\u0439');
        break;
      case '\u041a':
        t.setCharAt(i, '\u043a');
        break;
      case '\u041b':
        t.setCharAt(i, '\u043b');
        break;
      case '\u041c':
        t.setCharAt(i, '\u043c');
        break;
      case '\u041d':
        t.setCharAt(i, '\u043d');
        break;
      case '\u041e':
        t.setCharAt(i, '\u043e');
        break;
      case '\u041f':
        t.setCharAt(i, '\u043f');
        break;
      case '\u0421':
        t.setCharAt(i, '\u0441');
        break;
      case '\u0422':
        t.setCharAt(i, '\u0442');
        break;
      case '\u0423':
        t.setCharAt(i, '\u0443');
        break;
      case '\u0424':
        t.setCharAt(i, '\u0444');
        break;
      case '\u0426':
        t.setCharAt(i, '\u0446');
        break;
      case '\u0429':
        t.setCharAt(i, '\u0449');
        break;
      case '\u042a':
        t.setCharAt(i, '\u044a');
        break;
      case '\u042b':
        t.setCharAt(i, '\u044b');
        break;
      case '\u042c':
        t.setCharAt(i, '\u044c');
        break;
      default:
      }      
    }
    return(new String(t));
  }

  private static String eliminateAccents(String s) {
    // Each listed character is replaced in place by one ASCII vowel, uppercase for the upper block
    // and lowercase for the lower, so the result keeps the input length.
    StringBuffer t=new StringBuffer(s);
    for (int i=0; i<t.length(); i++) {
      switch (t.charAt(i)) {
      case '\u0410': case '\u0411': case '\u0412': case '\u0414': //А Б В Д
        t.setCharAt(i, 'A');
        break;
      case '\u0418': case '\u0419': case '\u041a': case '\u041b': //И Й К Л
        t.setCharAt(i, 'E');
        break;
      case '\u041c': case '\u041d': case '\u041e': case '\u041f': //М Н О П
        t.setCharAt(i, 'I');
        break;
      case '\u0422': case '\u0423': case '\u0424': case '\u0426': //Т У Ф Ц
        t.setCharAt(i, 'O');
        break;
      case '\u0429': case '\u042a': case '\u042b': case '\u042c': //Щ Ъ Ы Ь
        t.setCharAt(i, 'U');
        break;
      case '\u0430': case '\u0431': case '\u0432': case '\u0434':
        t.setCharAt(i, 'a');
        break;
      case '\u0438': case '\u0439': case '\u043a': case '\u043b':
        t.setCharAt(i, 'e');
        break;
      case '\u043c': case '\u043d': case '\u043e': case '\u043f':
        t.setCharAt(i, 'i');
        break;
      case '\u0442': case '\u0443': case '\u0444': case '\u0446':
        t.setCharAt(i, 'o');
        break;
      case '\u0449': case '\u044a': case '\u044b': case '\u044c':
        t.setCharAt(i, 'u');
        break;
      default:
      }      
    }
    return(new String(t));
  }

  /** codifies unicode format intro rtf format */
  public static String UnicodeToRtf(String str_uc) {
    String str_rtf = "";
    // Skips the first two chars and emits each following pair as one RTF unicode control word:
    // a backslash, "u", the pair's value as the signed 16-bit decimal that RTF asks for, and "?".
    // The input length must be even, or charAt(i+1) runs past the end. Only the low byte of each
    // char is kept, so 0x04,0x10 gives the value 1040.
    for(int i=2; i<str_uc.length(); i+=2){
      // For unicode, write as two-byte statements...
      str_rtf +=
        "\\u" +
        (short) (((str_uc.charAt(i) & 0xff) << 8) | (str_uc.charAt(i+1) & 0xff)) +
        "?";
    }
  return str_rtf;
  }

  public static String getOnlyName(String path) {
    // Null or empty gives ""; otherwise the path is split on dots and slashes and the next-to-last
    // token is returned: "dir/file.txt" gives "file", "a.b.c" gives "b", and with one token the
    // whole path comes back.
    if (path==null || path.length()==0) { return ""; }
    StringTokenizer st = new StringTokenizer(path,"./\\");
    String name = path;
    int n=st.countTokens();
    while(n-->1) { name = st.nextToken(); }
    return name;
  }
  
  public static String getExtension(String s) {
    // Everything after the last dot; with no dot lastIndexOf gives -1, so "a.tar.gz" gives "gz"
    // and "README" gives "README".
    return s.substring(s.lastIndexOf(".")+1);
  }
  
  public static String getNameAndExt(String path) {
    // Returns the last token after splitting on colons and slashes, so "C:\dir\f.txt" gives
    // "f.txt", "a/b/" gives "b", and input with no tokens gives "".
    StringTokenizer st = new StringTokenizer(path,":/\\");
    int i=0; int n=st.countTokens();
    String s="";
    while (i++<n) { s=st.nextToken(); }
    return s;
  }
  
  public static String getPath(String path) {
    // Drops as many characters from the end as the name has, keeping the separator: "dir/f.txt"
    // gives "dir/".
    String s=path.substring(0,path.length()-getNameAndExt(path).length());
    return s;
}


  /**
   * Lines are rejoined with "\n" and no trailing newline, so the original line endings and any
   * final newline are lost; bytes are decoded with the platform default charset.
   */
  public static String read( URL url )  {
    try {
      String s;
      StringBuffer sb = new StringBuffer();
      InputStream is = url.openStream();
      try {
      BufferedReader br = new BufferedReader( new InputStreamReader( is ) );
      boolean first = true;
      while ( ( s = br.readLine() ) != null ) {
        if (first) { first=false; }
        else       { sb.append("\n"); }
        sb.append(s);
      }
      return sb.toString();
      } finally {
        // The stream is closed in finally, whether reading ends normally or throws.
        is.close();
      }
    } catch (IOException ioe) {
    }
    // Any IOException from opening, reading or closing is swallowed and the literal "Error" is
    // returned in place of the content.
    return "Error";
  }

  /**  Lee como vector de tokens parentizados */
  public static String[] getTokens(String s) throws Exception {
    // Two passes: the first splits s into plain runs and outermost bracketed groups, with a stack
    // of bracket kinds matching [ to ] and ( to ); the second strips each group's outer brackets
    // and splits its content at top-level commas, keeping plain runs whole. "a(b,c[d,e])f" gives
    // {"a","b","c[d,e]","f"}.
    Vector v = new Vector();
    StringBuffer sb = new StringBuffer("");
    Stack S = new Stack();
    for (int i=0; i<s.length(); i++) {
      char ch = s.charAt(i);
      int ix;
      if ( (ix="[(".indexOf(ch))>=0 ) {
        S.push( new Integer(ix) );
        // entering an outermost group closes the preceding text
        if (S.size()==1) {
          v.addElement(new String (sb));
          sb = new StringBuffer();
        }
      }
      sb.append(ch);
      if ( (ix="])".indexOf(ch))>=0 ) {
        // A closer of the other kind throws; a closer with nothing open makes peek throw
        // EmptyStackException.
        if (ix==( (Integer)S.peek() ).intValue()) {
          S.pop();
          if (S.empty()) {
            v.addElement(new String (sb));
            sb = new StringBuffer();
          }
        } else throw  new Exception(""+ch+" not expected");
      }
    }
    // An unclosed group is kept as the last run; its last character is not the matching closer, so
    // the second pass keeps it unsplit.
    if (sb.length()>0) {
      v.addElement(new String (sb));
    }

    Vector v2 = new Vector();
    String s0 = "";
    Enumeration e=v.elements();
    while (e.hasMoreElements()) {
      String auxs = (String) e.nextElement();
      int inpar;
      // Empty runs, such as the one before a leading bracket, are dropped here.
      if (auxs.length()>0) {
        if ( ("[(".indexOf(auxs.charAt(0)) >= 0) &&
            ("[(".indexOf(auxs.charAt(0)) == "])".indexOf(auxs.charAt(auxs.length()-1)))) {
          auxs = auxs.substring(1, auxs.length()-1);
          inpar=0;
          sb = new StringBuffer("");
          for (int j=0; j<auxs.length(); j++) {
            char ch = auxs.charAt(j);
            // inpar tracks nesting inside the group, so only depth-zero commas split: "()" yields
            // one empty string and "(a,)" yields "a" and "".
            if (",".indexOf(ch)>=0 && inpar==0) {
              v2.addElement( new String (sb) );
              sb = new StringBuffer("");
            } else {
              sb.append(ch);
              if ( "[(".indexOf(ch)>=0 ) { inpar++; }
              else if ( "])".indexOf(ch)>=0 ) { inpar--; }
            }
          }
          v2.addElement( new String (sb) );
        } else { v2.addElement( auxs ); }
      }
    }
    String sa[] = new String[v2.size()];
    e=v2.elements();
    for (int i=0; i<sa.length; i++) {
      sa[i]=(String) e.nextElement();
    }
    return sa;
  }




  /**
   * Writes each Point as "(x,y)" with no separator, so two points give "(1,2)(3,4)"; every element
   * must be a Point or the cast throws.
   */
  public static String pointsToXML(Vector points) {
    String s = "";
    for (int i=0; i<points.size(); i++) {
      Point p = (Point)(points.elementAt(i));
      s += "(" + p.x + "," + p.y + ")";
    }
    return s;
  }


  public static Vector XMLtoPoints(String s) {
    Vector points = new Vector();
    try {
      String auxs = s;
      int j0, j1;
      j0=0; j1=1;
      // Each pass parses what lies between the first "(" and the first ")" as x,y, then drops
      // everything through that ")"; the loop stops once no "(" precedes a ")", so ")(1,2)" gives
      // an empty Vector.
      while (j0>=0 && j1>j0) {
        j0 = auxs.indexOf("(");
        j1 = auxs.indexOf(")");
        if (j0>=0 && j1>j0) {
          String sp = auxs.substring(j0+1, j1);
          auxs = auxs.substring(j1+1);
          int jc = sp.indexOf(",");
          // A pair without a comma is skipped, but a part parseInt rejects makes the whole call
          // return null: "(1, 2)" fails on the space.
          if (jc>=0) {
          Point p = new Point( Integer.parseInt(sp.substring(0,jc)),
                               Integer.parseInt(sp.substring(jc+1)) );
          points.add(p);
          }
        }
      }
    }
    catch (NumberFormatException nfe) { return null; }
    return points;
  }

}
