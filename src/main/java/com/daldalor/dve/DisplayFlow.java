/*
 * Shows the frames of a course as a vertical chain that follows each frame's "next" link, and
 * edits that chain. display walks the links from a start frame and keeps only the frames it
 * reaches, in walk order. upFrame and downFrame swap a frame with a neighbour, rewriting the
 * "next" links of the affected frames and moving the label in both the list and the panel, and
 * setLinks rebuilds every link from the current list order. theListToDisplay and the panel are
 * kept in the same order, and each label reports mouse events to the map's parent management
 * object.
 */
package com.daldalor.dve;

import java.awt.Color;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class DisplayFlow implements DisplayCourseware
{
	private JPanel thePanel;
	/**
	 * Labels in chain order; display may replace this list with only the frames reachable from the
	 * start.
	 */
	private Vector theListToDisplay;
	private CoursewareMap theMapParent;

	protected DisplayFlow(CoursewareMap parent)
	{
		theMapParent = parent;
		thePanel = new JPanel();
		theListToDisplay = new Vector();

		thePanel.setLayout(new BoxLayout(thePanel,BoxLayout.Y_AXIS));
		thePanel.setBackground(Color.white);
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
		try
		{
			Vector listClone = new Vector();
			// When the start name matches no frame, the list keeps its current order and is just
			// shown again.
			DisplayMetaFrame firstFrame = getDisplayMetaFrameFromKey(keyStart);
			if (firstFrame!=null)
			{
				DisplayMetaFrame currentFrame = firstFrame;
				String keyDestination="";
				// The walk stops on a missing destination, on a name absent from the list, on a frame
				// already visited, or when it returns to the start. "System" is the stop marker, so a frame with that name
				// also ends the walk.
				while(!keyDestination.equals("System") && !keyDestination.equals(keyStart))
				{
					if (currentFrame!=null && !listClone.contains(currentFrame))
					{
						listClone.addElement(currentFrame);
						FrameInCourse currentFrameInCourse = currentFrame.getFrameInCourse();
						// The destination read below is the one the "next" link at index 0 points
						// to.
						currentFrameInCourse.selectLink("next",0);
						if (currentFrameInCourse.getDestination()!=null)
						{
							keyDestination = currentFrameInCourse.getDestination().getFrameNameInCourse();
							currentFrame = getDisplayMetaFrameFromKey(keyDestination);
						}
						else
							keyDestination="System";
					}
					else
						keyDestination="System";
				}
				// Example: A next B, B next C, and C with no destination give [A,B,C]; a frame D
				// that no reached frame links to is dropped from the list.
				theListToDisplay = listClone;
			}
			thePanel.removeAll();
			for(int i=0;i<theListToDisplay.size();i++)
			{
				DisplayMetaFrame displayMetaFrame = (DisplayMetaFrame)theListToDisplay.elementAt(i);
				thePanel.add(displayMetaFrame);
			}
			thePanel.revalidate();
			thePanel.repaint();
		}
		catch(Throwable t)
		{
			System.err.println("!!!Exception: " + t.toString() + "\n   Message ID: 721");
		}
	}
	/**
	 * Returns the last frame whose name equals keyName, or null when none does; names are compared
	 * case sensitively.
	 */
	private DisplayMetaFrame getDisplayMetaFrameFromKey(String keyName)
	{
		DisplayMetaFrame result = null;
		for(int i=0;i<theListToDisplay.size();i++)
		{
			DisplayMetaFrame displayMetaFrame = (DisplayMetaFrame)theListToDisplay.elementAt(i);
			String key = displayMetaFrame.getFrameInCourse().getFrameNameInCourse();
			if (key.equals(keyName))
				result = displayMetaFrame;
		}
		return result;
	}
	protected void upFrame(DisplayMetaFrame displayMetaFrame)
	{
		try
		{
			// Example: in [A,B,C,D], moving C (index 2) gives C next B, B next D and A next C, and
			// the list becomes [A,C,B,D]. A frame at index 0, or one absent from the list (index
			// -1), is left where it is.
			int index = theListToDisplay.indexOf(displayMetaFrame);
			if (index > 0)
			{
				FrameInCourse tmpFrameInCourse =((DisplayMetaFrame)theListToDisplay.elementAt(index-1)).getFrameInCourse();
				displayMetaFrame.getFrameInCourse().addLink("next",0,tmpFrameInCourse,null,null);
				if ((index+1) < theListToDisplay.size())
				{
					FrameInCourse tmpFrameInCourseSource =((DisplayMetaFrame)theListToDisplay.elementAt(index-1)).getFrameInCourse();
					FrameInCourse tmpFrameInCourseDestination =((DisplayMetaFrame)theListToDisplay.elementAt(index+1)).getFrameInCourse();
					tmpFrameInCourseSource.addLink("next",0,tmpFrameInCourseDestination,null,null);										
				}
				else
				{
					FrameInCourse tmpFrameInCourse_1 =((DisplayMetaFrame)theListToDisplay.elementAt(index-1)).getFrameInCourse();
					// When the moved frame was last, its old predecessor becomes the new last
					// frame and gets a null destination.
					tmpFrameInCourse_1.addLink("next",0,null,null,null);
				}

				if (index-2 >=0)
				{
					FrameInCourse tmpFrameInCourse_2 =((DisplayMetaFrame)theListToDisplay.elementAt(index-2)).getFrameInCourse();
					tmpFrameInCourse_2.addLink("next",0,displayMetaFrame.getFrameInCourse(),null,null);
				}

				// The label is removed before it is inserted so that its panel index matches its
				// list index.
				thePanel.remove(displayMetaFrame);
				theListToDisplay.removeElementAt(index);
				index--;
				theListToDisplay.insertElementAt(displayMetaFrame,index);
				thePanel.add(displayMetaFrame,index);
				thePanel.revalidate();
				thePanel.repaint();
			}
		}
		catch(Throwable t)
		{
			System.err.println("!!!Exception: " + t.toString() + "\n   Message ID: 721");
		}
	}
	protected void downFrame(DisplayMetaFrame displayMetaFrame)
	{
		try
		{
			// Example: in [A,B,C,D], moving B (index 1) gives C next B, B next D and A next C, and
			// the list becomes [A,C,B,D].
			int index = theListToDisplay.indexOf(displayMetaFrame);
			if (index < theListToDisplay.size()-1)
			{
				FrameInCourse tmpFrameInCourse =((DisplayMetaFrame)theListToDisplay.elementAt(index+1)).getFrameInCourse();
				tmpFrameInCourse.addLink("next",0,displayMetaFrame.getFrameInCourse(),null,null);
				// If the moved frame becomes the last one, it gets a null destination instead.
				if ((index+2) < theListToDisplay.size())
				{
					FrameInCourse tmpFrameInCourseDestination =((DisplayMetaFrame)theListToDisplay.elementAt(index+2)).getFrameInCourse();
					displayMetaFrame.getFrameInCourse().addLink("next",0,tmpFrameInCourseDestination,null,null);
				}
				else
					displayMetaFrame.getFrameInCourse().addLink("next",0,null,null,null);

				if ((index-1) >=0)
				{
					FrameInCourse tmpFrameInCourseSource =((DisplayMetaFrame)theListToDisplay.elementAt(index-1)).getFrameInCourse();
					FrameInCourse tmpFrameInCourseDestination =((DisplayMetaFrame)theListToDisplay.elementAt(index+1)).getFrameInCourse();
					tmpFrameInCourseSource.addLink("next",0,tmpFrameInCourseDestination,null,null);
				}

				thePanel.remove(displayMetaFrame);
				theListToDisplay.removeElementAt(index);
				index++;
				theListToDisplay.insertElementAt(displayMetaFrame,index);
				thePanel.add(displayMetaFrame,index);
				thePanel.revalidate();
				thePanel.repaint();
			}
		}
		catch(Throwable t)
		{
			System.err.println("!!!Exception: " + t.toString() + "\n   Message ID: 721");
		}
	}
	/**
	 * Returns the name of the first listed frame, or null when the list is empty.
	 */
	protected String getStart()
	{
		String key = null;
		if (!theListToDisplay.isEmpty())
		{
			FrameInCourse frameInCourse = ((DisplayMetaFrame)theListToDisplay.firstElement()).getFrameInCourse();
			key = frameInCourse.getFrameNameInCourse();
		}
		return key;
	}
	/**
	 * Makes the stored links match the list: removeReference is first called on every frame, then
	 * each frame points "next" to the one after it, and the last frame gets a null destination. An
	 * empty list changes nothing, and an Exception from either call leaves the links partly
	 * rebuilt.
	 */
	protected void setLinks() throws Exception
	{
		for (int i=0;i<theListToDisplay.size();i++)
		{
			DisplayMetaFrame display = (DisplayMetaFrame)theListToDisplay.elementAt(i);
			FrameInCourse frame = display.getFrameInCourse();
			frame.removeReference();
		}

		for (int i=0;i<theListToDisplay.size()-1;i++)
		{
			DisplayMetaFrame display = (DisplayMetaFrame)theListToDisplay.elementAt(i);
			FrameInCourse frame = display.getFrameInCourse();
			FrameInCourse destination = ((DisplayMetaFrame)theListToDisplay.elementAt(i+1)).getFrameInCourse();
			frame.addLink("next",0,destination,null,null);
		}
		if (!theListToDisplay.isEmpty())
		{
			DisplayMetaFrame display = (DisplayMetaFrame)theListToDisplay.lastElement();
			FrameInCourse frame = display.getFrameInCourse();
			frame.addLink("next",0,null,null,null);
		}
	}
}
