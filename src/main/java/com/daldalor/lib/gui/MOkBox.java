/*
 * Builds and shows a modal message popup whose text is either the given string or, when
 * MTextArea.readText reports it as a file, that file's contents. RTF content goes into a scrolling
 * editor pane; anything else goes into a wrapping JTextArea. The constructor sizes that view from
 * font metrics, or from the given bounds for RTF, and then either passes it to JOptionPane or
 * builds an MMsgDialog with a background image and an OK label. One static MMsgDialog is shared
 * across instances. The instance also listens for right clicks to offer a print menu and prints
 * the text component as one scaled page.
 */
package com.daldalor.lib.gui;

import com.daldalor.lib.util.Printing;
import com.daldalor.lib.util.strLib;
import com.daldalor.rts.RTS;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.net.URL;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;

public class MOkBox implements MouseListener, ActionListener, AdjustmentListener, Printable
{
  /**
   * Component sent to the printer: the editor pane for RTF, otherwise the JTextArea; print()
   * relies on the constructor having set it.
   */
  private Component mprintable;
  private Window parent;
  private JScrollPane scroller;

  /**
   * Both do nothing; all building and showing happens in the constructor.
   */
  public void show () {}
  public void setVisible (boolean b) {}

  /* scroll the pane back to the top the first time it is adjusted */
  private boolean ready = false;
  private static MMsgWindow mmw;
  /**
   * Most recent dialog; its owner is disposed before the next box is built.
   */
  private static MMsgDialog mmd;

  /**
   * Fires only until ready is set, either here or by mouseEntered, so later scrolling by the user
   * is left alone.
   */
  public void adjustmentValueChanged (AdjustmentEvent e) {
    if (!ready) {
      scroller.getVerticalScrollBar().setValue(0);
      ready = true;
    }
  }

  /**
   * Static switch: while true, every box built afterwards uses feedback_image instead of
   * popout_image as its background.
   */
  public static boolean feedback = false;

  public MOkBox (MResource MR, Window parent, String title, String s, boolean score, boolean transparent, Rectangle bounds)
  {
    String backImageStr = MR.pc.popout_image;
    if (feedback) backImageStr = MR.pc.feedback_image;
    this.parent = parent;
    JTextArea textArea = new JTextArea();
    textArea.setEditable(false);
    textArea.setWrapStyleWord(true);
    textArea.setLineWrap(true);
    textArea.setMargin(new Insets(2, 2, 2, 2));
    String smsg = s;
    FontMetrics fm = textArea.getFontMetrics(textArea.getFont());
    int w = 0, h = fm.getHeight();
    int nl = 0;
    boolean isRTF = false;
    boolean simple = false;
    MTextArea mtextArea = new MTextArea(null, MR, new Font("TimesRoman", Font.PLAIN, 16));
    mtextArea.createTextComponent();
    if (smsg != null && smsg.length() > 0) {
      boolean isFile = mtextArea.readText(smsg);
      if (isFile) smsg = mtextArea.getText();
      else smsg = s;
      // The content type comes from the MTextArea after readText, so a plain string gets the RTF
      // path only if readText set that type.
      isRTF = mtextArea.getContentType().equals("text/rtf");
      if (!isRTF) {
        // Delimiters come back as tokens, and each single \r or \n character is its own token, so
        // each one adds a newline and one to nl.
        StringTokenizer st = new StringTokenizer(smsg, "\r\n", true);
        smsg = "";
        boolean lastIsText = false;
        while (st.hasMoreTokens()) {
          String line = st.nextToken();
          if (line.startsWith("\r") || line.startsWith("\n")) {
            smsg += "\n"; nl++;
            lastIsText = false;
          }
          else {
            lastIsText = true;
            if (line.charAt(0) == '\n') line = line.substring(1);
            smsg += line;
            // w ends up as the pixel width of the widest text line, measured in the JTextArea's
            // default font.
            int wl = fm.stringWidth(line);
            if (wl > w) w = wl;
          }
        }
        // Text after the last break still counts as a line, so "a\nb" gives nl = 2 and "a\n" gives
        // nl = 1.
        if (lastIsText) nl++;
        simple = nl == 1;
        // Wide text is capped at 512 pixels and the overflow is counted as extra wrapped lines; a
        // width of 1300 adds 1300/512 = 2 lines.
        if (w > 512) {
          int dl = w/512;
          nl += dl; w = 512;
        }
        if (nl > 10) nl = 10;
      }
    }
    else nl = 1;
    JComponent mobject = null;
    mprintable = null;
    scroller = new JScrollPane();
    scroller.getVerticalScrollBar().addAdjustmentListener(this);
    scroller.setAlignmentX(0);
    scroller.setBorder(new BevelBorder(BevelBorder.LOWERED));
    if (isRTF) {
      scroller.setPreferredSize(new Dimension(400, 200));
      /* when bounds not null, all informations like maximum width and height, location x, y
         are set, use them to change the popup box's size */
      if ( (bounds != null || strLib.hasContent(MR.pc.popout_image)) &&
           (bounds != null && bounds.width >= 0 && bounds.height >= 0) ) {
        Dimension dim = mtextArea.getEditorPanePreferredSize();
        if (dim == null) dim = mtextArea.getEditorPane().getPreferredSize(); // this is too optimistic
        fm = textArea.getFontMetrics(mtextArea.getFont());
        // if dim.width > bounds.width, property is width
        int w_t = dim.width;
        int h_t = dim.height;
        int nl_t = 1;
        int fh = fm.getHeight()+2;
        if (h_t < 2*fm.getHeight()) h_t = 2*fm.getHeight();
        // a page needs at least 2 lines
        while (w_t > bounds.width-8 || h_t > bounds.height-8) {
          int w0 = w_t; int h0 = h_t;
          if (w_t > bounds.width-8 && h_t+fh <= bounds.height-8)
            { h_t += fh; nl_t++; w_t = dim.width/nl_t; }
          if (h_t > bounds.height-8 && dim.width/Math.max(1, nl_t-1) <= bounds.width-8)
            { w_t = dim.width/Math.max(1, nl_t-1); h_t -= fh; nl_t--; }
          if (w_t == w0 && h_t == h0) break;
        }
        int nl_s = numLines(smsg, w_t, fm);
        // Grows the height one line at a time until nl_t reaches the estimate from numLines or the
        // bounds height is used up.
        while (nl_s > nl_t) {
          int w0 = w_t; int h0 = h_t;
          if (h_t+fh <= bounds.height-8) { h_t += fh; nl_t++; }
          if (w_t == w0 && h_t == h0) break;
        }
        // add some padding if it still fits
        if (h_t+8 <= bounds.height-8) h_t += 8;
        mtextArea.setPreferredSize(new Dimension(w_t, h_t));
        scroller.setPreferredSize(mtextArea.getPreferredSize());
      }
      scroller.getViewport().add(mtextArea.getEditorPane());
      mtextArea.addMouseListener(this);
      mobject = scroller;
      mprintable = mtextArea.getEditorPane();
    }
    else {
      // Plain-text box size: 40 pixels of margin around the widest line and 8 pixels plus one font
      // height per counted line.
      int ww = 40+w, hh = 8+h*nl;
      double r = (ww)/(double)hh;
      // Boxes wider than three times their height are reshaped by the fourth root of the ratio.
      // With w = 512 and one 16-pixel line, 552x24 (r = 23, root about 2.19) becomes 272x53.
      if (r > 3) {
        ww = (int) Math.round(ww/Math.sqrt(Math.sqrt(r))+20);
        hh = (int) Math.round(hh*Math.sqrt(Math.sqrt(r)));
        r = 1;
      }
      // A single line with no bounds and no background image is shown bare, without a scroller, in
      // bold 12-point Helvetica.
      if (simple && bounds == null && !strLib.hasContent(backImageStr)) { //since bounds is used to calculate the box size
        textArea.setText(smsg);
        textArea.setOpaque(!transparent);
        textArea.setBorder(null);
        textArea.setFont(new Font("Helvetica", Font.BOLD, 12));
        fm = textArea.getFontMetrics(textArea.getFont());
        w = fm.stringWidth(smsg);
        h = fm.getHeight();
        mobject = textArea;
        textArea.setPreferredSize(new Dimension(ww, hh));
      }
      else {
        scroller.setPreferredSize(new Dimension(ww, hh));
        textArea.setText(smsg);
        // When transparent, both the text area's and the scroller's borders are removed, and the
        // text area stops painting its own background.
        if (transparent) {
          textArea.setOpaque(false);
          textArea.setBorder(new EmptyBorder(2, 2, 2, 2));
          scroller.setBorder(null);
        }
        scroller.getViewport().add(textArea);
        mobject = scroller;
      }
      mprintable = textArea;
      textArea.addMouseListener(this);
    }
    scroller.addMouseListener(this);
    scroller.getViewport().setBackground(Color.white);
    createPopup();
    Component comp = parent;
    // A custom dialog is used whenever bounds are given, a background image is set, or the title
    // is empty; otherwise a plain JOptionPane shows the view.
    if (bounds != null || strLib.hasContent(backImageStr) || !strLib.hasContent(title)) {
      int window_w = 426;
      int window_h = 289;
      // The dialog defaults to 426x289 and takes the bounds size only when both sides are
      // non-negative.
      if ( (bounds != null && bounds.width >= 0 && bounds.height >= 0) ) {
        window_w = bounds.width;
        window_h = bounds.height;
      }
      Image img = null;
      ImageIcon icon = null;
      Component cmp = comp;
      // The off-screen image comes from the parent, else the applet, else the RTS frame; cmp
      // records which component made it, for later scaling.
      if (comp != null)
        { img = comp.createImage(window_w, window_h); }
      else if (MR.applet != null) { cmp = MR.applet; img = MR.applet.createImage(window_w, window_h); }
      if (img == null && parent != null && parent instanceof RTS)
        { cmp = ((RTS)parent).getFrame();
          img = ((RTS)parent).getFrame().createImage(window_w, window_h);
      }
      Image img0 = img;
      if (img0 != null)
      {
        // img0 keeps a plain fill in popout_bgcolor as the fallback background; img is cleared so
        // only a loaded picture can replace it.
        Graphics g = img.getGraphics();
        g.setColor(MR.pc.popout_bgcolor);
        g.fillRect(0, 0, window_w, window_h);
        g.dispose();
        img = null;
        if (strLib.hasContent(backImageStr)) {
          try {
            // First tries the image under the current project's folder. A null load throws, so the
            // catch below falls through to the bare path.
            URL url = MR.getURL("projects"+"/"+MR.getProject()+"/"+backImageStr);
            if (url != null) {
              Image ima = null;
              if (MR.applet != null) { // this is for applet
                ima = MAppearance.loadImage(MR.applet, url);
              }
              else { //this is for rts
                ima = MAppearance.loadImage(parent, url);
              } //endif
              if (ima == null) throw new Exception("");
              // With usable bounds, the picture is stretched onto a new image of exactly the
              // dialog size; otherwise it keeps its own size.
              if ( (bounds != null && bounds.width >= 0 && bounds.height >= 0) ) {
                img = cmp.createImage(window_w, window_h);
                Graphics gg = img.getGraphics();
                gg.drawImage(ima,0,0,window_w,window_h, cmp);
                gg.dispose();
              }
              else { //not resize
                img = ima;
              }
            }
          }
          catch (Exception ex) {}
          // The bare path is tried when the project path gave nothing or an image shorter than 20
          // pixels.
          if (img == null || img.getHeight(cmp) < 20) {
            URL url = MR.getURL(backImageStr);
            if (url != null) {
              Image ima = null;
              if (MR.applet != null) { // this is for applet
                ima = MAppearance.loadImage(MR.applet, url);
              }
              else { //this is for rts
                ima = MAppearance.loadImage(parent, url);
              }
              if (ima != null) {
                if ( (bounds != null && bounds.width >= 0 && bounds.height >= 0) ) {
                  img = cmp.createImage(window_w, window_h);
                  Graphics gg = img.getGraphics();
                  gg.drawImage(ima,0,0,window_w,window_h, cmp);
                  gg.dispose();
                }
                else { //not resize
                  img = ima;
                }
              }
            }
          }
        }
        // Anything still missing or under 20 pixels high falls back to the plain colour fill.
        if (img == null || img.getHeight(cmp) < 20) img = img0;
        icon = new ImageIcon(img);
      }
      int xs = 100, ys = 100;
      String oks = "";
      if (MR.pc.popout_oktext != null) oks = MR.pc.popout_oktext;
      if (oks == null) oks = "";
      JLabel lb = new JLabel(oks);
      Font lbfont = new Font("SansSerif", Font.BOLD, 16);
      lb.setFont(lbfont);
      lb.setForeground(MR.pc.popout_fgcolor);
      JDialog jd;
      // The static dialog is disposed with its hidden owner before a new one is built, so a new
      // box replaces the last one.
      if (mmd != null) { mmd.getOwner().dispose(); }
      // -1 is passed when no bounds are given.
      int x0 = -1, y0 = -1;
      if (bounds != null) { x0 = bounds.x; y0 = bounds.y; }
      // Owner choice: an RTS in fullscreen owns the dialog itself, an RTS otherwise hands it to
      // its frame, and any other JDialog parent owns it directly. All dialogs are modal.
      if (parent != null && parent instanceof JDialog) {
        if (parent instanceof RTS) {
          if (MR.pc.fullscreen) {
            jd = new JDialog((JDialog)parent, true);
          }
          else {
            jd = new JDialog(((RTS)parent).getFrame(), true);
          }
        }
        else jd = new JDialog((JDialog)parent, true);
      }
      else {
        // Precondition: a parent that is not a JDialog must be a JFrame or null, or this cast
        // throws.
        JFrame jf = (parent == null) ? null : (JFrame)parent;
        jd = new JDialog(jf, true);
      }
      mmd = new MMsgDialog(jd, comp, title, icon, mobject, lb, x0, y0);
    }
    else JOptionPane.showMessageDialog(comp, mobject, title, JOptionPane.PLAIN_MESSAGE);
  }
  public MOkBox (MResource MR, Window parent, String title, String s, boolean score, boolean transparent) {
    this(MR, parent, title, s, score, transparent, null);
  }
  /**
   * With no title argument this resolves to the bounds overload, so the title is null.
   */
  public MOkBox (MResource MR, Window parent, String s, boolean score, boolean transparent) {
    this(MR, parent, s, score, transparent, null);
  }
  public MOkBox (MResource MR, Window parent, String s, boolean score, boolean transparent, Rectangle bounds) {
    this(MR, parent, null, s, score, transparent, bounds);
  }

  public void mousePressed(MouseEvent ev) {
    // Checked on both press and release, and only when the modifiers equal exactly the
    // third-button mask.
    if (ev.getModifiers() == MouseEvent.BUTTON3_MASK) showPopup(ev);
  }
  public void mouseEntered(MouseEvent ev) {
    // Once the mouse enters, scroll changes are no longer reset to the top.
    ready = true;
  }
  public void mouseExited(MouseEvent ev) {}
  public void mouseClicked(MouseEvent ev) {}
  public void mouseReleased(MouseEvent ev) {
    if (ev.getModifiers() == MouseEvent.BUTTON3_MASK) showPopup(ev);
  }
  public JPopupMenu popup;
  public JMenuItem printItem;
  /**
   * Builds the one-item menu only once; the item sends its action to this object, which prints.
   */
  public void createPopup() {
    if (popup == null) {
      popup = new JPopupMenu();
      popup.add(printItem = new JMenuItem("print"));
      printItem.addActionListener(this);
    };
  }
  public void showPopup(MouseEvent e) {
    if (popup == null) return;
    popup.show(e.getComponent(), e.getX(), e.getY());
  }

  void doPrintAction(ActionEvent e) {
    if (mprintable != null) Printing.doPrint(this);
  }
  /**
   * Prints everything on page 0 and reports any later index as missing.
   */
  public int print(Graphics g, PageFormat pageFormat, int pageIndex) throws PrinterException {
    if (pageIndex >= 1) return NO_SUCH_PAGE;
    Graphics2D g2 = (Graphics2D)g;

    int dx = (int)pageFormat.getImageableX(); int dy = (int)pageFormat.getImageableY();

    g2.translate(dx, dy); // move to print area
    // scale
    double sc = Math.min( pageFormat.getImageableWidth() / mprintable.getSize().width,
                          pageFormat.getImageableHeight() / mprintable.getSize().height);
    g2.scale(sc, sc);  // scale drawing to fit
    mprintable.print(g2);
    // reset the translation and scaling
    g2.scale(1./sc, 1./sc);
    g2.translate(-dx, -dy);

    // tell the caller that this page is part of the printed document
    return PAGE_EXISTS;
  }

  public void actionPerformed(ActionEvent e) {
    doPrintAction(e);
  }

  /**
   * Estimates wrapped lines by scanning spaces: the run since the last break grows word by word,
   * and a new line starts once twice its width exceeds the given width. Text after the final space
   * is never measured, and a string without spaces counts as one line.
   */
  private static int numLines(String s, int width, FontMetrics fm) {
    int nl = 1;
    String auxs = "";
    int wordStart = 0;
    int pos = 0;
    while (pos < s.length()) {
      int next_pos = s.indexOf(" ", pos);
      if (next_pos < 0) break;
      auxs = s.substring(wordStart, next_pos);
      pos = next_pos+1;
      if (2*fm.stringWidth(auxs) > width) { nl++; wordStart = pos; }
    }
    return nl;
  }
}
