/*
 * Grid element for one frame, holding its URL (also kept as the model URL), an optional header and
 * an open flag. A frame with no URL counts as new, and its tooltip prefers the header description.
 */
package com.daldalor.dve;

import com.daldalor.lib.gui.MHeader;

import java.net.URL;

public class MetaFrame extends GridElt
{
	private URL theModelURL;
	private MHeader theHeader;
	private boolean theIsOpen;

	protected MetaFrame(URL url)
	{
		super();
		setURL(url);
		theModelURL = url;
		theHeader = null;
		theIsOpen = false;
	}

	protected MetaFrame(URL url, MHeader header)
	{
		this(url);
		theHeader = header;
	}

	protected MHeader getHeader()
	{
		return theHeader;
	}
	
	protected void setHeader(MHeader header)
	{
		theHeader = header;
	}

	protected boolean isNew()
	{
		boolean isNew = false;
		if (getURL() == null)	isNew = true;

		return isNew;
	}

	protected boolean isOpen()
	{
		return theIsOpen;
	}

	protected void setIsOpen(boolean isOpen)
	{
		theIsOpen = isOpen;
	}
	
	/**
	 * Falls back to the inherited tooltip when there is no header or its description is null or
	 * empty.
	 */
	protected String getToolTipText() {
		String text;
		if (theHeader != null && theHeader.description != null && theHeader.description.length() > 0) {
			text = theHeader.description;
		} else {
			text = super.getToolTipText();
		}
		return text;
	}
}
