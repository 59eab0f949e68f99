package com.daldalor.lib.text;

import java.awt.Color;

/**
  * Class managing colors for text elements.
  * 
  */
public class TColors {
	/**
	 * back color
	 */
	private Color bc;
	/**
	 * text color
	 */
	private Color tc;
	
	/**
	 * Constructor
	 * @param bc back color
	 * @param tc text color
	 */
	public TColors(Color bc,Color tc) {
		this.bc=bc;
		this.tc=tc;
		// Only the constructor turns a null text color into black. setTextColor stores null as
		// given, and toString and equals accept it. The back color may stay null.
		if (this.tc==null) this.tc=Color.black;
	}
	
	/**
	 * Gets back color
	 * @return back color
	 */
	public Color getBackColor() { return bc; }
	
	/**
	 * Gets text color
	 * @return text color
	 */
	public Color getTextColor() { return tc; }

	/**
	 * Sets back color
	 * @param c back color
	 */
	public void setBackColor(Color c) { bc=c; }

	/**
	 * Sets text color
	 * @param c text color
	 */
	public void setTextColor(Color c) { tc=c; }

	/**
	 * Converts colors to string.
	 * @return colors as string
	 */
	public String toString() {
		String s="";
		// The parts are joined without a separator, and the result is empty when both colors are
		// null.
		if (bc!=null) s+="BACK "+bc.toString();
		if (tc!=null) s+="TEXT "+tc.toString();
		return s;
	}
	
	/**
	 * Check equality with other TColors
	 * @param tcs another TColors
	 * @return true if they are the same
	 */
	public boolean equals(TColors tcs) {
		// Two null colors count as equal. tcs must not be null.
		return ((bc!=null && bc.equals(tcs.bc)) || (bc==null && tcs.bc==null)) &&
				((tc!=null && tc.equals(tcs.tc)) || (tc==null && tcs.tc==null));
	}
	
}
