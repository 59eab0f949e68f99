/*
 * Provides a resizable frame with OK, cancel and apply buttons along its bottom edge, and reports
 * closing to registered action listeners as short command strings. The constructor places an
 * editWindowButtons row in the south area and registers the frame as its own window listener.
 * Callers either set pack, or call setSize before display so that a stored size exists, and then
 * call one of the display methods to size, place and show the frame. Closing the window through
 * the title bar hides it and passes a close-without-apply command to every listener.
 */
package com.daldalor.lib.util;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Enumeration;
import java.util.Vector;

public class editFrame extends Frame implements mWindow, WindowListener {
  private editWindowButtons ewb;
  /**
   * Listeners are called in the order they were added, and a listener added twice is called twice.
   */
  private Vector listeners = new Vector();
  public boolean pack;

  public editFrame(String title, String okLabel, String cancelLabel, String applyLabel) {
    super(title);
    setBackground(Color.lightGray);
    addWindowListener(this);
    setLayout(new BorderLayout());
    add("South", ewb = new editWindowButtons(this, okLabel, cancelLabel, applyLabel));
  }

  public void setLabels(String okLabel, String cancelLabel, String applyLabel) {
    ewb.setLabels(okLabel, cancelLabel, applyLabel);
  }

  public void destroy() {
  }

  /**
   * Last size given to setSize, reused by display when pack is false; both stay 0 until setSize is
   * called.
   */
  private int dx = 0, dy = 0;

  public void addExtraButton(Button b) {
    ewb.addExtraButton(b);
  }

  /**
   * Records the size as well as applying it, so a later display without packing restores this
   * size.
   */
  public void setSize(int dx, int dy) {
    super.setSize(dx, dy);
    this.dx = dx;
    this.dy = dy;
  }

  /**
   * Display this window  <p>
   */
  public void display(boolean center) {
    if (center)
      display("center");
    else
      display("fixed");
  }

  /**
   * Display this window centered on the screen.
   */
  public void display() {
    display(true);
  }

  /**
   * Only "up" and "fixed" change placement: "fixed" leaves the current location, "up" centers
   * horizontally at the top edge, and any other value centers on the screen.
   */
  public void display(String s) {
    if (pack)
      pack();
    else
      super.setSize(dx, dy);
    Dimension pd = Toolkit.getDefaultToolkit().getScreenSize(); // screen size
    Dimension dd = getSize(); // Dialog size
    java.awt.Point pl = new java.awt.Point(0, 0); // screen location
    // With a 1920x1080 screen and a 400x300 frame, xc is 760 and yc is 390; a frame larger than
    // the screen gets 0 rather than a negative position.
    int xc = Math.max(0, pl.x + (pd.width - dd.width) / 2);
    int yc = Math.max(0, pl.y + (pd.height - dd.height) / 2);
    if (strLib.hasContent(s) && !s.equalsIgnoreCase("fixed")) {
      if (s.equalsIgnoreCase("up")) {
        setLocation(xc, 0);
      } else if (s.equalsIgnoreCase("center")) {
        setLocation(xc, yc);
      } else { // center
        setLocation(xc, yc);
      }
    }
    show();
  }

  public void setInfo() {
  }

  private void callListeners(String arg) {
    Enumeration e = listeners.elements();
    while (e.hasMoreElements()) {
      ActionListener al = (ActionListener) e.nextElement();
      al.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, arg));
    }
  }

  public void addActionListener(ActionListener al) {
    listeners.addElement(al);
  }

  public void removeActionListener(ActionListener al) {
    listeners.removeElement(al);
  }


  /**
   * Closing action - to be overridden <p>
   */
  public void closingAction(boolean close, boolean apply) {
    // The command is two characters, close flag then apply flag; for example, closing without
    // applying gives "TF".
    String args = "";
    if (close) {
      args += "T";
    } else {
      args += "F";
    }
    if (apply) {
      args += "T";
    } else {
      args += "F";
    }
    callListeners(args);
  }

// in case a subclass is interested in using the WindowListener interface

  public void windowClosing(WindowEvent e) {
    // Hiding comes before notifying, so listeners see the frame already invisible.
    setVisible(false);
    closingAction(true, false);
  }

  //  ***  Needed for WindowListener Part ****
  public void windowOpened(WindowEvent e) {
  }

  public void windowActivated(WindowEvent e) {
  }

  public void windowDeactivated(WindowEvent e) {
  }

  public void windowIconified(WindowEvent e) {
  }

  public void windowDeiconified(WindowEvent e) {
  }

  public void windowClosed(WindowEvent e) {
  }
}
