/*
 * Shows a run panel in a modal dialog owned by a frame or another dialog, sized from explicit
 * bounds or the resource settings. construct builds everything, then calls setVisible, which for a
 * modal dialog blocks until it closes. Closing or disposing finishes the panel's LMS session and
 * flushes it once. getReturnValue then reads the panel's result.
 */
package com.daldalor.lib.gui;

import com.daldalor.lib.util.CursorHandler;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.net.URL;

import javax.swing.JDialog;
import javax.swing.JFrame;

//=======================================================
// <CLASS>
//=======================================================
public class MDialog extends JDialog
            implements WindowListener,
                       CursorHandler
{
   private MRunPanel mrp;
   private MGlassPane mGlassPane;
 private Dimension fsz;

   public MDialog(MResource MR, JFrame parent, String title, boolean modal, URL url, boolean syslook, boolean inDVE)
   {   this(MR, parent, title, modal, url, syslook, inDVE, null);  }

 public MDialog(MResource MR, JFrame parent, String title, boolean modal, URL url, boolean syslook, boolean inDVE, Rectangle bounds)
 {
     super(parent);

     construct(MR, parent, title, modal, url, syslook, inDVE, bounds);
 }

 public MDialog(MResource MR, JDialog parent, String title, boolean modal, URL url, boolean syslook, boolean inDVE)
 {   this(MR, parent, title, modal, url, syslook, inDVE, null);  }

 public MDialog(MResource MR, JDialog parent, String title, boolean modal, URL url, boolean syslook, boolean inDVE, Rectangle bounds)
 {
     super(parent);

     construct(MR, null, title, modal, url, syslook, inDVE, bounds);
 }


 private void construct(MResource MR, JFrame parent, String title, boolean modal, URL url, boolean syslook, boolean inDVE, Rectangle bounds)
 {
    setTitle(title);
    setModal(true);

    setResizable(MR.pc.resizable>0);

   // Explicit bounds set the size only when both sides are positive. Otherwise the configured
   // panel size is used, replaced outside the design environment by the pop-out frame size.
   if (bounds != null && bounds.width > 0 && bounds.height > 0)
   {
       fsz = new Dimension(bounds.width, bounds.height);
   }
   else
   {
    fsz  = MR.pc.pSz;
    if (!inDVE)
     fsz = MR.getPopOutFrameSize();
   }
    Integer H;
    // The caption height passed to window placement is a fixed 70 on Linux and Solaris, otherwise
    // the desktop property.
    if(MResource.osIsLinux() || MResource.osIsSolaris())
       H = new Integer(70);
    else
       H = (Integer)Toolkit.getDefaultToolkit().getDesktopProperty("win.frame.captionHeight");
    Rectangle r = MR.getWindowLocation(false, fsz, H);
    // Coordinates above -32000 in bounds override the computed position; anything at or below that
    // keeps it.
    if (bounds != null && bounds.x > -32000 && bounds.y > -32000)
    {
        r.x = bounds.x;
        r.y = bounds.y;
    }
    setBounds(r);
    getContentPane().setLayout(new GridLayout(1,1));
    createGlassPane();

    try {
     // inDVE is forced off while the run panel is built, so the panel starts in run mode. The
     // caller's value is restored only after setVisible returns, which for this modal dialog
     // happens once it has closed.
     MR.inDVE = false;
     getContentPane().add(mrp = new MRunPanel(MR, this, this, syslook, false));
     mrp.setFrame(url);
     mrp.doreset = 1;
     mrp.mjadialog = this;
     mrp.M.MI.setMGlassPane(mGlassPane);
     mrp.M.MR = MR;
     mrp.M.MI.setMResource(MR);
    } catch (Exception e) {
       // On failure, a label is shown instead, and getReturnValue gives an empty string.
       mrp = null;
       getContentPane().add(new Label("Could not open " + url));
    }

    addWindowListener(this);
    setVisible(true);
    MR.inDVE = inDVE;
 }

 private void createGlassPane()
 {
    mGlassPane = new MGlassPane(getContentPane());
    setGlassPane(mGlassPane);
 }

 public String getReturnValue()
 {
    if (mrp != null)
       return mrp.returnValue;
    return "";
 }

 public void setCursors(Cursor c)
 {
   setCursor(c);
 }

 public Dimension getPanelSize()
 {
   return fsz;
 }

   //===============================================
   // WINDOW EVENTS
   //===============================================
   public void dispose() {
      // dispose and windowClosing both finish and flush the panel and then null it, so whichever
      // runs second skips the cleanup.
      if (mrp != null) {
         mrp.LMSFinish();
         mrp.flush(true);
         mrp = null;
      }
      super.dispose();
   }

   public void windowOpened(WindowEvent e) {
      if (mrp != null) {
         // The run panel starts only once the window has actually opened.
         mrp.start();
      }
   }
   public void windowActivated(WindowEvent e) {}
   public void windowClosed(WindowEvent e) {}
   public void windowClosing(WindowEvent e) {
      if (mrp != null) {
         mrp.LMSFinish();
         mrp.flush(true);
         mrp = null;
      }
   }
   public void windowIconified(WindowEvent e) {}
   public void windowDeiconified(WindowEvent e) {}
   public void windowDeactivated(WindowEvent e) {}
   //=========================================================
   // </WINDOW EVENTS>
   //=========================================================
}
//=======================================================
// </CLASS>
//=======================================================
