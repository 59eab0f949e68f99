/*
 * Common contract for the panels that show a course's frames in different arrangements.
 */
package com.daldalor.dve;

import javax.swing.JPanel;

public interface DisplayCourseware
{
	public JPanel getMap();
	public void addFrame(FrameInCourse frame);
	public void remove(DisplayMetaFrame displayMetaFrame);
	public void display(String keyStart);
}
