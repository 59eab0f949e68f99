/*
 * A fixed-size label for one frame in a course, showing a text icon, the frame's file name and its
 * name in the course, with a yellow background when selected and a white one otherwise.
 */
package com.daldalor.dve;

import java.awt.Color;
import java.awt.Dimension;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class DisplayMetaFrame extends JLabel
{
	private FrameInCourse theFrameInCourse;

	protected DisplayMetaFrame(FrameInCourse frame)
	{
		theFrameInCourse = frame;

		setPreferredSize(new Dimension(400,40));

		this.setIcon(new ImageIcon("images"+File.separator+"dvetext.gif"));
		this.setHorizontalAlignment(JLabel.LEFT);

		this.setForeground(Color.blue);
		this.setBackground(Color.white);
		this.setOpaque(true);
		this.setText();
		this.setSelected(false);
	}
	protected void setSelected(boolean select)
	{
		if (select)
			this.setBackground(Color.yellow);
		else
			this.setBackground(Color.white);
	}
	protected FrameInCourse getFrameInCourse()
	{
		return theFrameInCourse;
	}
	/**
	 * The label text is set only here, so call this again after the file name or course name
	 * changes.
	 */
	public void setText()
	{
		setText(theFrameInCourse.getMetaFrame().getFileName()+" ("+theFrameInCourse.getFrameNameInCourse()+")");
	}
}
