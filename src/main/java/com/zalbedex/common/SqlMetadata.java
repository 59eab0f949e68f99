/*
 * Describes one result column by a type code and a name, and holds static helpers.
 * getSqlMetadataType folds JDBC type codes into six supported kinds. justify pads or trims text to
 * a fixed width, and getDateTimeString uses it to build a zero-padded local timestamp.
 */
package com.zalbedex.common;

import java.io.Serializable;
import java.util.GregorianCalendar;

public class SqlMetadata implements Serializable
{
	/**
	 * These values equal the java.sql.Types codes for INTEGER, VARCHAR, DATE, TIME, TIMESTAMP and
	 * LONGVARBINARY, so a mapped code matches the JDBC one for those kinds.
	 */
	public static final int INTEGER			= 4;
        public static final int VARCHAR                 = 12;
        public static final int DATE			= 91;
        public static final int TIME			= 92;
        public static final int TIMESTAMP		= 93;
        public static final int LONGVARBINARY           = -4;


	private int type;
	private String name;

	public SqlMetadata(int type, String name) { this.type = type; this.name = name; }

	public int getType() { return type; }
	public String getName() { return name; }
        
        /**
         * TINYINT folds into INTEGER and CHAR into VARCHAR; any other code, such as BIGINT, throws
         * an Exception naming the number.
         */
        public static int getSqlMetadataType(int sqltype)
                throws Exception
        {
            if (sqltype == java.sql.Types.INTEGER ||
                sqltype == java.sql.Types.TINYINT) return INTEGER;
            if (sqltype == java.sql.Types.VARCHAR ||
                sqltype == java.sql.Types.CHAR) return VARCHAR;
            if (sqltype == java.sql.Types.DATE) return DATE;
            if (sqltype == java.sql.Types.TIME) return TIME;
            if (sqltype == java.sql.Types.TIMESTAMP) return TIMESTAMP;
            if (sqltype == java.sql.Types.LONGVARBINARY) return LONGVARBINARY;
            
            throw new Exception("Not supported sql type " + sqltype);
        }
        
        
	/**
	 * Builds yyyy-MM-dd HH:mm:ss in the default time zone; the calendar month is zero-based, hence
	 * the +1.
	 */
	public static String getDateTimeString()
	{
        GregorianCalendar gc = new GregorianCalendar();
        
        String ret = justify(gc.get(gc.YEAR), -4, '0') + "-" +
					 justify(gc.get(gc.MONTH) + 1, -2, '0') + "-" +
					 justify(gc.get(gc.DAY_OF_MONTH), -2, '0');
        
        ret = ret + " " +
			  justify(gc.get(gc.HOUR_OF_DAY), -2, '0') + ":" +
			  justify(gc.get(gc.MINUTE), -2, '0') + ":" +
			  justify(gc.get(gc.SECOND), -2, '0');      
      
      return ret;
	}

	public static String justify(int val, int j, char ch) { return justify(String.valueOf(val), j, ch); }	
	
	/**
	 * A positive j pads on the right and keeps the first j characters; a negative j pads on the
	 * left and keeps the last -j. For example, ("7", -2, '0') gives "07", ("12345", -4, '0') gives
	 * "2345", and ("ab", 3, '.') gives "ab.". A j of 0 yields an empty string.
	 */
	public static String justify(String s, int j, char ch)
	{
      StringBuffer sb = new StringBuffer(s);
      if (j > 0)
      {
        while (sb.length() < j)
        {
          sb.append(ch);
        }
      }
      else
      {
        while (sb.length() < -j)
        {
          sb.insert(0, ch);
        }
      }

      String auxs = new String(sb);
      if (j > 0)
      {
        if (auxs.length() > j) auxs = auxs.substring(0, j);
      }
      else
      {
        if (auxs.length() > -j)
        {
          auxs = auxs.substring(auxs.length() + j);
        }
      }
      return auxs;
	}
}
