/*
 * Untyped Vector of result rows; valueAt casts back, so only SqlValueArray elements should be
 * added.
 */
package com.zalbedex.common;

import java.util.Vector;

public class SqlResult extends Vector
{
	public SqlResult() { super(); }
	
	public void addValue(SqlValueArray value) { addElement(value); }

	public SqlValueArray valueAt(int index) { return (SqlValueArray)elementAt(index); }
}
