/*
 * Modal dialog that shows one image, passed in or loaded from a file name or URL, scaled to fit
 * the screen and centred on it. Each constructor stores the image and flush flag, then calls
 * start, which waits for loading, sizes the canvas, places the dialog and shows it; as the dialog
 * is modal, setVisible blocks, so constructors return only once it is closed.
 */
package com.daldalor.lib.util;

import java.awt.GridLayout;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.net.URL;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class viewImage extends JDialog implements WindowListener {
  private imageCanvas ic;
  private Image ima;
  /**
   * Set only when the dialog created the image itself, so windowClosed flushes those and leaves a
   * caller's image alone.
   */
  private boolean flushIma = false;
  private Toolkit tk = Toolkit.getDefaultToolkit();
  private JFrame parent;

  public viewImage(JFrame parent, String title, Image ima) {
    super(parent, title, true);
    this.parent = parent;
    this.ima = ima;
    start();
  }

  public viewImage(JFrame parent, String nombre) {
    super(parent, nombre, true);
    this.parent = parent;
    this.ima = tk.createImage(nombre);
    flushIma = true;
    start();
  }

  public viewImage(JFrame parent, URL url) {
    super(parent, url.getFile(), true);
    this.parent = parent;
    setTitle(url.getFile());
    flushIma = true;
    this.ima = tk.createImage(url);
    start();
  }

  public void start() {
    getContentPane().setLayout(new GridLayout(1,1));
    getContentPane().add(ic=new imageCanvas(this.ima));
    if (ima!=null) {
      MediaTracker tracker = new MediaTracker(this);
      tracker.addImage(ima,0);
      try { tracker.waitForID(0); }
      catch (InterruptedException e) { System.out.println(e.toString()); }
    }
    int w0 = tk.getScreenSize().width -10;
    int h0 = tk.getScreenSize().height -50;
    // Sizes are read after loading; a failed load reports -1, which the next line raises to the
    // 200-pixel minimum.
    int w = ima.getWidth(ic);
    int h = ima.getHeight(ic);
    if (w<200) w=200; if (h<200) h=200;
    // Height is capped first and width scaled by the same ratio, then width: a 400x2000 image with
    // h0 of 1000 becomes 200x1000.
    if (h>h0) { w = w * h0 / h; h = h0; }
    if (w>w0) { h = h * w0 / w; w = w0; }
    ic.setSize(w, h);
    pack();
    // Centres within the screen less the reserved margins, clamped at zero so the dialog's corner
    // stays on screen.
    int x=(w0-getSize().width)/2, y=(h0-getSize().height)/2;
    if (x<0) { x=0; } if (y<0) {y=0;}
    setLocation(x, y);
    addWindowListener(this);
    System.gc();
    this.setVisible(true);
  }

  public void windowOpened(WindowEvent e) { }
  public void windowClosed(WindowEvent e) { if(flushIma) { ima.flush(); } }
  public void windowActivated(WindowEvent e) { }
  public void windowIconified(WindowEvent e) { }
  public void windowDeiconified(WindowEvent e) { }
  public void windowClosing(WindowEvent e) { }
  public void windowDeactivated(WindowEvent e) { }

}
