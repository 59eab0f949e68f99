/*
 * An appearance for one element of a frame map, copied from another appearance but with a forced
 * dark gray border and a background image looked up as an asset in the map's container.
 * setBackgroundImage keeps the stored asset in step with the image source passed to the base
 * class. setDefault moves every attribute that still equals an old default over to a new default.
 */
package com.daldalor.dve;

import com.daldalor.lib.gui.MAppearance;

import java.awt.Color;

import javax.swing.JComponent;

public class DveMAppearance extends MAppearance
{
	/**
	 * Asset for the background image; null when there is no image or the name was not found.
	 */
	private FileContainer theBGFileContainer;
	private FrameMap theParentMap;

	protected DveMAppearance (MAppearance mAppearance, FrameMap map)
	{
		try
		{
			theParentMap = map;

			FGCOLOR = (mAppearance.FGCOLOR == null) ? null : new Color(mAppearance.FGCOLOR.getRGB());
			BGCOLOR = (mAppearance.BGCOLOR == null) ? null : new Color(mAppearance.BGCOLOR.getRGB());
			BORDERCOLOR = Color.darkGray;
			BORDER = true;
			BGIMAGE = mAppearance.BGIMAGE;
			image = mAppearance.getAppearanceImage();
			DISPLAY = mAppearance.DISPLAY;
			ALIGNMENT = mAppearance.ALIGNMENT;
			FONTNAME = mAppearance.FONTNAME;
			FONT = mAppearance.FONT.deriveFont(mAppearance.FONT.getStyle(), mAppearance.FONT.getSize());
			// An empty name and the literal text "null" both mean no image; a name that is not
			// found is reported to the map and leaves the asset null.
			if ((!(BGIMAGE == null)) && (BGIMAGE.length() > 0) && !BGIMAGE.equals("null"))
			{
				GridContainer container = ((FrameMgt)theParentMap.getParentMgt()).getContainer();
				theBGFileContainer = (FileContainer)container.getElementFromScript(BGIMAGE);
				if (theBGFileContainer == null)
				{
					theParentMap.addNotFoundAsset(BGIMAGE);
				}
			}
			if (mAppearance instanceof DveMAppearance)
			{
				DveMAppearance tmpDveMAppearance = (DveMAppearance)mAppearance;
			}
		}
		catch (Exception ex)
		{
			// Any failure, including a failed cast of the parent management object, is only
			// printed, and the fields set before it stay as they are.
			System.err.println( "Exception '" + ex.getClass().getName() + "' in class: " + getClass().getName() + " -> " + ex.getLocalizedMessage());
		}
		catch (Error err)
		{
			System.err.println( "Error of the System (" + err.getClass().getName() + ") in class: " + getClass().getName() + " -> " + err.getLocalizedMessage());
		}
	}
	protected FileContainer getBackgroundImageFC()
	{
		return theBGFileContainer;
	}
	protected void setBackgroundImage(JComponent jc, FileContainer fileContainer)
	{
		String imgsrc = "";
		// A null container clears the image, and the base class gets an empty source.
		if (fileContainer != null)
		{
			if (fileContainer != theBGFileContainer)
				theBGFileContainer = fileContainer;
			imgsrc = theBGFileContainer.getSource();
		}
		else
		{
			imgsrc = "";
			theBGFileContainer = null;
		}
		super.setBackgroundImage(jc, imgsrc);
	}
	/*
		An entity is set as default at first by the system, and after by the user.
		When a default is set by the user who choice the object to set.
		oldDefault is the older default, newDefault is the new default.
		This method works on the jcomponent of the button, the fields of whom must viewer the newDefault set.
	 */
	protected void setDefault(JComponent jc, DveMAppearance oldDefault, DveMAppearance newDefault)
	{
		// An attribute that still equals the old default counts as unset and takes the new
		// default's value. Colors are compared by RGB, two nulls count as equal, and a null on one
		// side only keeps the current color.
		if ((FGCOLOR != null) && (oldDefault.FGCOLOR != null))
		{
			if (FGCOLOR.getRGB() == oldDefault.FGCOLOR.getRGB())
				FGCOLOR = newDefault.FGCOLOR;
		}
		else if ((FGCOLOR == null) && (oldDefault.FGCOLOR == null))
			FGCOLOR = newDefault.FGCOLOR;

		if ((BGCOLOR != null) && (oldDefault.BGCOLOR != null))
		{
			if (BGCOLOR.getRGB() == oldDefault.BGCOLOR.getRGB())
				BGCOLOR = newDefault.BGCOLOR;
		}
		else if ((BGCOLOR == null) && (oldDefault.BGCOLOR == null))
			BGCOLOR = newDefault.BGCOLOR;

		if ((BGIMAGE == null) || "null".equals(BGIMAGE))
			BGIMAGE = "";
		String oldBGImage = ((oldDefault.BGIMAGE == null) || "null".equals(oldDefault.BGIMAGE)) ? "" : oldDefault.BGIMAGE;

		// The image follows the new default only if that default resolved an asset or names no
		// image; a new default whose image was not found leaves this one unchanged.
		if (BGIMAGE.equals(oldBGImage) && (newDefault.getBackgroundImageFC() != null || (newDefault.getBackgroundImageFC() == null && ((newDefault.BGIMAGE == null) || (newDefault.BGIMAGE.equals(""))))))
			setBackgroundImage(jc, newDefault.getBackgroundImageFC());

		if (DISPLAY == oldDefault.DISPLAY)
			DISPLAY = newDefault.DISPLAY;
		if (ALIGNMENT == oldDefault.ALIGNMENT)
			ALIGNMENT = newDefault.ALIGNMENT;
		//The font name is not set
		if (FONTNAME.equals(oldDefault.FONTNAME))
		{
			// Example: current Arial bold 12, old default Arial plain 12, new default Times plain
			// 14. The name matches, giving Times bold 12; bold differs from plain, so the style
			// stays; the size matches, giving Times bold 14.
			FONTNAME = newDefault.FONTNAME;
			FONT = newDefault.FONT.deriveFont(FONT.getStyle(), FONT.getSize());
		}
		//The font style is not set
		if (FONT.getStyle() == oldDefault.FONT.getStyle())
			FONT = FONT.deriveFont(newDefault.FONT.getStyle(), FONT.getSize());
		//The font size is not set
		if (FONT.getSize() == oldDefault.FONT.getSize())
			FONT = FONT.deriveFont(FONT.getStyle(), newDefault.FONT.getSize());
	}
	protected FrameMap getMap()
	{
		return theParentMap;
	}
}
