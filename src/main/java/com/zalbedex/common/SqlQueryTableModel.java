/*
 * Swing table model that shows the rows of an SqlResult, each row an SqlValueArray. Columns come
 * either from a fixed list of names looked up in each row's metadata or, when that list is null,
 * from the first row's metadata. Callers replace the rows with updateValues and then call fire,
 * which notifies listeners. If a table, parent and widths were all set, fire also sizes the
 * columns as percentages of the parent's width.
 */
package com.zalbedex.common;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

public class SqlQueryTableModel extends AbstractTableModel
{
	JTable jtbl;

	JComponent parent;

	SqlResult values;

	String[] columns;		//null if to show all columns from the value arrays
	String[] columnNames;	//null if to take names from metadata of the value arrays elements
	int[] columnWidths;

	
	public SqlQueryTableModel() { this(null, null, null, null); }

	public SqlQueryTableModel(JComponent parent, String[] cols, String[] names, int[] widths)
	{
		super();
		
		this.parent = parent;
		columns = cols;
		columnNames = names;
		columnWidths = widths;
			
		values = new SqlResult();
	}
	

	public void setTable(JTable jtbl) { this.jtbl = jtbl; }
	public JTable getTable() { return jtbl; }

	
	/**
	 * Header precedence is explicit names, then the column list, then the first row's metadata
	 * names; anything else gives an empty header.
	 */
	public String getColumnName(int i)
	{
		if (columnNames == null)
		{
			if (columns != null) return i < columns.length ? columns[i] : "";
			if (values != null && values.size() > 0)
			{
				SqlValueArray va = (SqlValueArray)values.valueAt(0);
				SqlMetadata md = va.getMetadata(i);
				if (md != null) return md.getName();
			}
		}
		else
		{
			if (i < columnNames.length) return columnNames[i];
		}
		return "";
	}
	

	/**
	 * Without a column list, the count comes from the first row's metadata length, so all rows are
	 * assumed to share one layout; an empty result shows no columns.
	 */
	public int getColumnCount()
	{
		if (columns == null)
		{
			if (values != null && values.size() > 0)
			{
				SqlValueArray va = (SqlValueArray)values.valueAt(0);
				return va.getMetadata().length;
			}
			
			return 0;
		}
		
		return columns.length;
	}
	

	public int getRowCount()
	{
		if (values != null) return values.size();
		
		return 0;
	}
	

	/**
	 * Turns col into an index within the row: with a column list it searches the row's metadata
	 * for that name, otherwise it uses col directly.
	 */
	public Object getValueAt(int row, int col)
	{
		if (values == null || row >= values.size()) return "";
		
		SqlValueArray va = (SqlValueArray)values.valueAt(row);
		
		int ix = col;
		SqlMetadata md;
		if (columns != null)
		{
			if (col >= columns.length) return null;
			
			// If no name matches, ix ends at the metadata length and the check below returns an
			// empty string.
			for (ix = 0; ix < va.getMetadata().length; ix++)
			{
				md = va.getMetadata(ix);
				if (md != null && columns[col].equals(md.getName())) break;
			}
		}
		
		if (ix >= va.getMetadata().length) return "";

		
		SqlValue v = va.getValue(ix);
		// INTEGER cells become Integer objects, binary cells return the raw byte array, and
		// everything else returns text through getString.
		switch (v.getType())
		{
			case SqlMetadata.INTEGER:
				return new Integer(v.getInt());

			case SqlMetadata.VARCHAR:
			case SqlMetadata.DATE:
			case SqlMetadata.TIME:
			case SqlMetadata.TIMESTAMP:
				return v.getString();
			
			case SqlMetadata.LONGVARBINARY:
				return v.getBytes();
			
			default:
				return v.getString();
			
		}	
	}


	public boolean isCellEditable(int row, int col) { return false; } 
	
	
	public void fire()
	{
		//null fires notification about any possible changes
		this.fireTableChanged(null);

		
		// Width setup is optional; a missing table, parent or width array leaves the column sizes
		// untouched.
		if (jtbl == null || parent == null || columnWidths == null) return;

		//column widths are percentages of the parent width; the last column takes the remainder
		int wp = parent.getSize().width;
		int wc = 0;
		int w;
		
		int nc = getColumnCount();
		for (int i = 0; i < nc; i++)
		{
			TableColumn tcol = jtbl.getColumnModel().getColumn(i);
			// columnWidths needs an entry for each column. For example, with a parent 500 pixels
			// wide and widths {20, 30, 50}, the columns get 100 and 150, then the last gets 500 -
			// 250 = 250.
			w = (int)((double)wp * (double)columnWidths[i] / 100.0);

			// The last column absorbs rounding leftovers so the widths sum to the parent width; if
			// earlier columns already exceed it, the last is clamped to 0.
			if (i + 1 == nc) w = wp - wc;
			if (w < 0) w = 0;
		
			tcol.setPreferredWidth(w);
		
			wc = wc + w;
		}
	}
	

	
	/**
	 * Only swaps the reference, so call fire afterwards to redraw. A null result makes the model
	 * report zero rows and columns.
	 */
	public void updateValues(SqlResult values) { this.values = values; }
}
