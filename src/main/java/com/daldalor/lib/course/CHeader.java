/*
 * Holds a course's title, description, structure code and start frame name.
 */
package com.daldalor.lib.course;

public class CHeader {
   public static final int FREE = 0;
   public static final int LINEAR = 1;
   public static final int COMPLEX = 2;

   public String title;
   public String description;
   public int structure = FREE;
   public String start = "";
}
