/*
 * Holds one column value with its SqlMetadata type code. Int, text and byte forms are filled in at
 * construction so each getter returns something, and getString picks the form that matches the
 * type.
 */
package com.zalbedex.common;

import java.io.Serializable;

public class SqlValue implements Serializable
{
	private int type;

	private int integer_value;
	private String string_value;
	private byte[] bytes_value;
	
	
	public SqlValue(int type, int value)
	{
		this.type = type;		
		
		integer_value = value;
		try
		{
			string_value = String.valueOf(value);
			bytes_value = string_value.getBytes();
		}
		catch (Exception e) { }
	}
		
	/**
	 * The text form decodes the bytes with the platform default charset.
	 */
	public SqlValue(int type, byte[] value)
	{
		this.type = type;

		bytes_value = value;
		string_value = new String(value);		
	}
		
	/**
	 * A non-numeric string such as "abc" leaves integer_value at 0; a null string leaves the byte
	 * form null as well.
	 */
	public SqlValue(int type, String value)
	{
		this.type = type;

		string_value = value;
		try
		{
			bytes_value = value.getBytes();
			integer_value = Integer.parseInt(value);
		}
		catch (Exception e) { }
	}
		
	
	public int getType() { return type; }

	public int getInt() { return integer_value; }
	public byte[] getBytes() { return bytes_value; }
	/**
	 * LONGVARBINARY decodes the stored bytes again, and unknown codes fall back to the stored
	 * text.
	 */
	public String getString()
	{
		switch (type)
		{
			case SqlMetadata.INTEGER:
				return String.valueOf(integer_value);
			case SqlMetadata.VARCHAR:
			case SqlMetadata.DATE:
			case SqlMetadata.TIME:
			case SqlMetadata.TIMESTAMP:
				return string_value;			
			case SqlMetadata.LONGVARBINARY:
				return new String(bytes_value);
				
			default:
				return string_value;			
		}
	}	
}
