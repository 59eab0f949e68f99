/*
 * Swing applet that hosts a CRunPanel course viewer under a row of toolbar buttons. init wires up
 * a fresh MResource, the content panel and a glass pane. start sizes the panels, loads the course
 * named by the project, course and optional frame parameters, and builds the buttons. stop
 * finishes the LMS session and drops the panel, which start recreates next time. When embedded by
 * auxMA, parameters and the applet reference come from the host applet in A.
 */
package com.daldalor.applet;

import com.daldalor.copyright;
import com.daldalor.lib.course.CRunPanel;
import com.daldalor.lib.course.frameSelectionDialog;
import com.daldalor.lib.gui.MGlassPane;
import com.daldalor.lib.gui.MResource;
import com.daldalor.lib.util.DialogAbout;
import com.daldalor.lib.util.strLib;

import java.applet.Applet;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

public class MA extends JApplet implements ActionListener {

  /**
   * Host applet set by auxMA before init; null when MA runs directly in the browser.
   */
  Applet A;
  private MResource MR;
  private CRunPanel CP;
  private MGlassPane mGlassPane;
  private JPanel np;
  private JPanel mp;
  private JButton[] tbb;
  
  private Insets bi;
  /**
   * Height in pixels of the toolbar strip above the course panel.
   */
  private static final int b_height = 21;
  private static final Color b_color  = new Color(64,0,128);
  

  public void init() {

    MR = new MResource();

    if (A!=null) MR.applet=A;
    else MR.applet = this;
    MR.japplet = this;
    
    MR.loadMenuIcons(this);
    setBackground(Color.lightGray);
    MR.setMessages();
    
    CP = new CRunPanel(MR, null);
    mp = new JPanel();

    // Border and buttons are shown unless the page sets the parameter to "no"; a missing parameter
    // keeps them.
    if (!"no".equals(getParameter("border")))
	    mp.setBorder(new BevelBorder(BevelBorder.RAISED));
	    
	    getContentPane().add(mp);

		// With no layout manager, start places np and CP by hand from the insets and the applet
		// size.
		mp.setLayout(null);
    
		
		np = new JPanel();
		np.setBackground(b_color);
		mp.setBackground(MResource.toolBarColor);
		if (!"no".equals(getParameter("buttons")))
		        mp.add(np);
	
	createGlassPane();
  	CP.setGlassPane(mGlassPane);
  	// Any exception from the LMS setup is caught here, so init goes on to add the course panel.
  	try {
	  	MR.setLMSconfig("");
	  } catch(Exception ex) {
	  }
	  
  	mp.add(CP);    
		bi = mp.getInsets();	  
  }
  
  private void createGlassPane() {

    mGlassPane =
    new MGlassPane(getContentPane());
    setGlassPane(mGlassPane);

  }
   
  public void start(){
  	if (CP==null) {
  		CP = new CRunPanel(MR, null);
  		CP.setGlassPane(mGlassPane);
  		mp.add(CP);
  	}
  	if (!"no".equals(getParameter("buttons")))
  	{
   	  // Example: a 640x480 applet with insets of 2 on each side gets the toolbar at (2,2) sized
   	  // 636x21 and the course panel at (2,23) sized 636x455.
   	  np.setBounds(bi.left, bi.top,getSize().width-bi.left-bi.right, b_height);
  		CP.setBounds(bi.left,bi.top+b_height,getSize().width-bi.left-bi.right, getSize().height-bi.top-bi.bottom-b_height);
  	}
  	else
  		CP.setBounds(bi.left,bi.top,getSize().width-bi.left-bi.right, getSize().height-bi.top-bi.bottom);
  	
  	setCourse();
  }

 	public String getParameter(String key) {
		if (A!=null)
			return A.getParameter(key);
		else
			return super.getParameter(key);
	}
    
  private void setCourse()
  {
    synchronized (CP) {
      String sfr = "";
      
      CP.setCourse("", getParameter("project"), getParameter("course"));
    	sfr = getParameter("frame");
	    if(strLib.hasContent(sfr))
	    	CP.setFrame(sfr);
      tbb = new JButton[16];
      
      Vector v = MR.makeButtons(tbb, false, false,null, this,null);
      
      np.removeAll();
      
      // One row with one column per returned button, so the buttons share the toolbar width
      // equally.
      np.setLayout(new GridLayout(1,v.size()));
      
      Enumeration e = v.elements();
      while (e.hasMoreElements())
      {
      	JButton b = (JButton)e.nextElement();
      	b.setBackground(b_color);
        np.add(b);
      }
    }
  }
  
   public void stop() {
     if (CP!=null) {
	     // Finishes the LMS session before the panel is removed; setting CP to null makes the next
	     // start build a new one.
	     CP.LMS_Finish();
		mp.remove(CP);
		CP = null;
      }
   }

  public void actionPerformed(ActionEvent ev) {

    // indices refer to the toolbar slots filled by MResource.makeButtons
    if (ev.getSource()==tbb[5]) {
			CP.home_home();

		} else if (ev.getSource()==tbb[6]) {
			CP.prev();
			
		} else if (ev.getSource()==tbb[7]) {
			CP.home();

		} else if (ev.getSource()==tbb[8]) {
			CP.next();

		} else if (ev.getSource()==tbb[9]) {
			CP.startFrame(false);

		} else if(ev.getSource()==tbb[11]) {
			CP.doPrint();
 
		} else if (ev.getSource()==tbb[13]) {
			JFrame jf = new JFrame();
			new DialogAbout(jf, true,"Navegador DALDALOR (Applet)");
			new copyright(jf, MR);
			jf.dispose();
      
		} else if (ev.getSource()==tbb[3]) {
			JFrame jf = new JFrame();
			frameSelectionDialog sfd = new frameSelectionDialog(jf, CP.getFrameScriptList(),CP.getFrameScript());
			sfd.setVisible(true);

			if (sfd.frameSelected!=null) {
				CP.setFrame(sfd.frameSelected);
			}
			sfd.dispose();
			
		} else if (ev.getSource()==tbb[4]) {
			JFrame jf = new JFrame();			
			MR.editFrame(jf,CP);
			
		} else if (ev.getSource()==tbb[2]) {	
			JFrame jf = new JFrame();
			MR.editCourse(jf,CP);
			
		} else if (ev.getSource()==tbb[15]) {
			CP.doExitRoutine(this);				
		}
  
  }

  
}
