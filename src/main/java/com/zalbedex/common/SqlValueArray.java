/*
 * One result row held as parallel arrays of column metadata and values, readable by index or by
 * column name. Null arrays are replaced with empty ones, so the getters never dereference a null
 * array.
 */
package com.zalbedex.common;

import java.io.Serializable;

public class SqlValueArray implements Serializable
{	
	private SqlMetadata[] metadata;
	private SqlValue[] values;

	public SqlValueArray(SqlMetadata[] metadata, SqlValue[] values)
	{
		if (metadata != null) this.metadata = metadata;	
		else this.metadata = new SqlMetadata[0];
		if (values != null) this.values = values;
		else this.values = new SqlValue[0];

		// A length mismatch, such as 3 metadata entries against 2 values, empties both arrays so
		// that metadata[i] always describes values[i].
		if (this.values.length != this.metadata.length)
		{
			this.metadata = new SqlMetadata[0];
			this.values = new SqlValue[0];
			return;
		}
	}
	
	
	public int getValueCount() { return values.length; }
	/**
	 * Indexes at or past the end give null here, whereas the typed getters below index directly.
	 */
	public SqlMetadata getMetadata(int i) { if (i < metadata.length) return metadata[i]; return null; }
	public SqlMetadata[] getMetadata() { return metadata; }
	public SqlValue getValue(int i) { if (i < values.length) return values[i]; return null; }
	public SqlValue[] getValues() { return values; }
	
	public int getInt(int columnIndex) { return values[columnIndex].getInt(); }
	public byte[] getBytes(int columnIndex) { return values[columnIndex].getBytes(); }
	public String getString(int columnIndex) { return values[columnIndex].getString(); }
	
	public int getValueIndex(String columnName)
	{
		for (int i = 0; i < metadata.length; i++)
		{
			if (metadata[i].getName().equals(columnName))
			{
				return i;
			}
		}
		// An unknown name returns the array length, so the by-name getters below then throw
		// ArrayIndexOutOfBoundsException instead of returning a default.
		return metadata.length;
	}

	public int getInt(String columnName) { return getInt(getValueIndex(columnName)); }
	public byte[] getBytes(String columnName) { return getBytes(getValueIndex(columnName)); }
	public String getString(String columnName) { return getString(getValueIndex(columnName)); }
}
