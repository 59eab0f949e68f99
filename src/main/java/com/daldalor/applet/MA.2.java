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

/**
 * Applet that hosts a course runner panel with an optional button bar above it. When wrapped by an
 * outer applet A, parameters and MR.applet come from A.
 */
public class MA extends JApplet implements ActionListener{
  Applet A; // This will be the applet when we wrap MA in an applet from outside
  private MResource MR;
  private CRunPanel CP;
  private MGlassPane mGlassPane;

  private JPanel np;
  private JButton tbb[];
  private Insets bi;

  private static final int b_height=21;
  private static final Color b_color=new Color(64, 0, 128);

  @Override
  public void init(){
   MR=new MResource();
   if(A!=null) MR.applet=A;
   else MR.applet=this;
   MR.japplet=this;
   MR.loadMenuIcons(this);

   setBackground(Color.lightGray);
   MR.setMessages();

   /* CP is now the whole Applet panel, MP will be used to cope with "no buttons" option */
   CP=new CRunPanel(MR,null);
   JPanel mp=new JPanel();
   // border="no" drops the raised bevel around the panel.
   if(!"no".equals(getParameter("border"))) mp.setBorder(new BevelBorder(BevelBorder.RAISED));
   getContentPane().add(mp);
   // With no layout manager, the bounds of np and CP are set by hand in start().
   mp.setLayout(null);

   np=new JPanel();
   np.setBackground(b_color);
   mp.setBackground(MResource.toolBarColor);

   // With buttons="no" the bar is never added and CP fills the whole panel.
   if(!"no".equals(getParameter("buttons"))) mp.add(np);
   ////////// MGlassPane
   createGlassPane();
   CP.setGlassPane(mGlassPane);
   // Errors from the LMS setup are ignored and the applet runs on without it.
   try{
     MR.setLMSconfig("");
   }catch(Exception e){};
   
   mp.add(CP);
   
   
   // Read after the border is set, so start() lays out inside the bevel.
   bi=mp.getInsets();
 }

  private void createGlassPane(){
    mGlassPane=new MGlassPane(getContentPane());
    this.setGlassPane(mGlassPane);
  }

  @Override
  public void start(){
    // Define frame boundaries
    if(!"no".equals(getParameter("buttons"))){
      // The button bar is b_height (21) pixels tall across the top, inside the insets.
      np.setBounds(bi.left , bi.top, getSize().width-bi.left-bi.right,
                              b_height);
      CP.setBounds(bi.left , bi.top +b_height,getSize().width-bi.left-bi.right,
                              getSize().height-bi.top-bi.bottom-b_height);
      CP.setBounds(bi.left , bi.top, getSize().width-bi.left-bi.right,
                              getSize().height-bi.top-bi.bottom);
    }
    else{
      CP.setBounds(bi.left , bi.top, getSize().width-bi.left-bi.right,
                              getSize().height-bi.top-bi.bottom);
    }
    setCourse();
  }

  @Override
  public String getParameter(String param){
    if(A!=null) return A.getParameter(param);
    else return super.getParameter(param);
  }

  private void setCourse(){
    // Locks CP while the course is replaced and the button bar rebuilt.
    synchronized(CP){
    String sfr="";
    CP.setCourse("",getParameter("project"),getParameter("course"));

    sfr=getParameter("frame");
    if(strLib.hasContent(sfr)) CP.setFrame(sfr);
    
    // actionPerformed matches events against slots 2 to 15 of this array; the grid gets one column
    // per button in v.
    tbb=new JButton[16];
    Vector v=MR.makeButtons(tbb,false,false,null,this,null);
    np.removeAll();
    np.setLayout(new GridLayout(1,v.size()));
    Enumeration e=v.elements();
    while(e.hasMoreElements()){
      JButton b=(JButton)e.nextElement();
      b.setBackground(b_color);
      np.add(b);
    }
    }
  }

  @Override
  public void stop(){
    // CP is nulled afterwards, so a repeated stop() skips the LMS finish.
    if(CP!=null){
      CP.LMS_Finish();
      getContentPane().remove(CP);
      CP=null;
    }
  }

  // Manage events
  @Override
  public void actionPerformed(ActionEvent ev){
	  // Buttons are told apart only by identity with fixed slots of tbb.
	  if(ev.getSource()==tbb[5]) CP.home_home(); // Home
	  else
		  if(ev.getSource()==tbb[6]) CP.prev();  // Prev
		  else
			  if(ev.getSource()==tbb[7]) CP.home();  // Home (1st scene)
			  else
				  if(ev.getSource()==tbb[8]) CP.next(); // Next
				  else
					  if(ev.getSource()==tbb[9])
						  CP.startFrame(false);
					  else if(ev.getSource()==tbb[11]) CP.doPrint();
					  else if(ev.getSource()==tbb[13]){ // About and copyright
						  // Throwaway owner frame for the two modal dialogs; it is disposed only
						  // after both have been closed.
						  JFrame jf=new JFrame();
						  new DialogAbout(jf, true, "Navegador DALDALOR (Applet)");
						  new copyright(jf,MR);
						  jf.dispose();}
					  else if(ev.getSource()==tbb[3]){
						  JFrame jf=new JFrame();
						  frameSelectionDialog sfd = new frameSelectionDialog(jf,
								  CP.getFrameScriptList(),
								  CP.getFrameScript());
						  sfd.setVisible(true);
						  // frameSelected stays null when no frame was chosen, and the current
						  // frame is kept.
						  if(sfd.frameSelected!=null) CP.setFrame(sfd.frameSelected);
						  sfd.dispose();}
							  else if(ev.getSource()==tbb[4]){ // Frame edition
								  JFrame jf=new JFrame();
								  MR.editFrame(jf,CP);}
							  	  else if(ev.getSource()==tbb[2]) {// Course edition
							  		  JFrame jf=new JFrame();
									 MR.editCourse(jf,CP);



									  }else if(ev.getSource()==tbb[15]) {//exit     
										  CP.doExitRoutine(this);
								  	  }
  } // end of actionPerformed

};
