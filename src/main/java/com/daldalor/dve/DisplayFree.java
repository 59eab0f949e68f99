/*
 * Lists course frames as a vertical stack of labels on a light gray panel, in the order they were
 * added, with no links between them. Each label reports mouse events to the map's parent
 * management object.
 */
package com.daldalor.dve;

import java.awt.Color;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class DisplayFree implements DisplayCourseware
{
	private JPanel thePanel;
	private Vector theListToDisplay;
	private CoursewareMap theMapParent;

	protected DisplayFree(CoursewareMap parent)
	{
		theMapParent = parent;
		thePanel = new JPanel();
		theListToDisplay = new Vector();

		thePanel.setLayout(new BoxLayout(thePanel,BoxLayout.Y_AXIS));
		thePanel.setBackground(Color.lightGray);
	}
	public JPanel getMap()
	{
		return thePanel;
	}
	public void addFrame(FrameInCourse frame)
	{
		DisplayMetaFrame displayMetaFrame = new DisplayMetaFrame(frame);
		theListToDisplay.addElement(displayMetaFrame);
		displayMetaFrame.addMouseListener(theMapParent.getParentMgt());
		thePanel.add(displayMetaFrame);
	}
	public void remove(DisplayMetaFrame displayMetaFrame)
	{
		theListToDisplay.removeElement(displayMetaFrame);
		thePanel.remove(displayMetaFrame);
		thePanel.revalidate();
		thePanel.repaint();
	}
	public void display(String keyStart)
	{
		// keyStart is ignored; adding each label again moves it to the end of the panel, which
		// leaves the panel in list order.
		for(int i=0;i<theListToDisplay.size();i++)
		{
			DisplayMetaFrame displayMetaFrame = (DisplayMetaFrame)theListToDisplay.elementAt(i);
			thePanel.add(displayMetaFrame);
		}
		thePanel.revalidate();
		thePanel.repaint();
	}
}
