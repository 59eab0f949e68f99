package com.daldalor.lib.util;

import java.util.Enumeration;
import java.util.Vector;

/**
 * An attribute of a document element.  Stores the name and value
 * of the attribute.
 */

public class Attribute {

  public Attribute() {}
  public Attribute(String n, String v) {
    name = n; value = v;
    if (name == null) name = "";
    if (value == null) value = "";
  }

  /**
   * Looks for an attribute's value from the tag declaration
   * @param s Complete declaration, including '<' and '>' sing.
   * @param attrName Name of the atribute to look for
   * @return Atribute's value
   */
  public static String getValue(String s, String attrName) {
    Attribute[] attrArray = parse(s);
    return getValue(attrArray, attrName);
  }

  /**
   * Looks for an attribute's value from the AttributeList Object
   * @param attrArray Attribute's list structure
   * @param attrName Name of the atribute to look for
   * @return Atribute's value
   */
  public static String getValue(Attribute[] attrArray, String attrName) {
    if (attrArray != null) {
      for (int i=0; i<attrArray.length; i++) {
        if (attrArray[i].name.equals(attrName)) {
          return attrArray[i].value;
        }
      }
    }
    return "";
  }

  public static Attribute[] parse(String s) {
    if (s==null) return new Attribute[0];
    Vector attrs = new Vector();
    int pos0 = 0;
    while (true) {
      int poseq = s.indexOf("=", pos0);
      if (poseq<0) break;
      String name = s.substring(pos0, poseq).trim();
      // go looking for the end of the value
      int pos = poseq+1;
      int lastSpace = -1;
      boolean escape = false;
      boolean inQuote = false;
      char prevChar = 0;
      while (pos < s.length()) {
        char ch = s.charAt(pos);
        if (ch=='\'' && !escape) {
          if (inQuote) { pos++; break; }
          inQuote = true;
        } else if (!inQuote) {
          if (ch==' ' || ch=='\n') {
            lastSpace = pos;
          } else if (ch=='=') {
            if (pos+1<s.length() && s.charAt(pos+1)=='=') {
              // '==' belongs to the value
              pos++;
            } else if ((lastSpace >= 0) && (prevChar != '<') && (prevChar != '>') && (prevChar != '!')) {
              // the next attribute starts after the last space
              pos = lastSpace+1;
              break;
            }
          }
        }
        escape = (ch=='\\' && !escape);
        pos++;
        prevChar = ch;
      }
      attrs.addElement(new Attribute(name, trim(s.substring(poseq+1, pos).trim(),'\'')));
      pos0 = pos;
      if (pos0>=s.length()) break;
    }

    Attribute[] aa = new Attribute[attrs.size()];
    Enumeration elements = attrs.elements();
    for (int i=0; i<aa.length; i++) {
      aa[i] = (Attribute)elements.nextElement();
    }
    return aa;
  }

/**
 * trims a char in a String (from both sites) </p>
 * e.g.:  trim("1abcabc1",'a') -> "1abcabc1"<br>
 *        trim("1abcabc1",'1') -> "abcabc"<br>
 *        trim("  abc  ",' ') ->"abc"
 *
 * @param s String to trim
 * @param ch Character to check in the String
 * @return trimed String
 */
  public static String trim(String s,char ch) {
    if ((s == null) || (s.length()==0)) return s;
    int i1 = 0;
    int i2;

    while (s.charAt(i1)==ch) {
      i1++;
      if (i1>=s.length()) return "";
    }

    for (i2 = s.length()-1; s.charAt(i2)==ch; i2--) {}
    return s.substring(i1,i2+1);
  }

  public String name, value;
}
