/*
 * Drives the applet inside an AppletHost page on the sample course. open builds a DaldalorApplet
 * from name and value parameters, shows it on the event thread, and waits until a CRunPanel has a
 * frame script loaded. Each test then clicks toolbar buttons found by their tooltips and polls the
 * panel's current script. until, find and showing are polling and tree-search helpers shared by
 * all tests, and close disposes the page after each one.
 */
package com.daldalor.applet;

import static org.junit.Assert.*;

import com.daldalor.lib.course.CRunPanel;
import com.daldalor.lib.course.frameSelectionDialog;
import com.daldalor.lib.util.DialogAbout;
import java.awt.*;
import java.io.File;
import java.util.*;
import java.util.concurrent.Callable;
import javax.swing.*;
import browser.AppletHost;
import org.junit.*;

/** The applet in the browser stand-in (stubs/AppletHost), on the sample course. */
public class DaldalorAppletTest {
  Frame page;
  DaldalorApplet a;

  /**
   * Polls every 100 ms for up to 150 tries, about 15 s, then asserts once more so that a timeout
   * fails the test instead of passing silently.
   */
  static void until(Callable<Boolean> c) throws Exception {
    for (int i = 0; i < 150 && !c.call(); i++) Thread.sleep(100);
    assertTrue(c.call());
  }

  /**
   * Depth-first search for the first k whose tooltip equals tip, or the first k at all when tip is
   * null; a non-null tip casts the match to JComponent.
   */
  static <T> T find(Container c, Class<T> k, String tip) {
    for (Component x : c.getComponents()) {
      if (k.isInstance(x) && (tip == null || tip.equals(((JComponent) x).getToolTipText()))) return k.cast(x);
      if (x instanceof Container) { T t = find((Container) x, k, tip); if (t != null) return t; }
    }
    return null;
  }

  static <T extends Window> T showing(Class<T> k) throws Exception {
    // The one-element array lets the lambda keep the window it found; when several k windows are
    // showing, the last one listed wins.
    Object[] w = {null};
    until(() -> { for (Window x : Window.getWindows()) if (k.isInstance(x) && x.isShowing()) w[0] = x; return w[0] != null; });
    return k.cast(w[0]);
  }

  CRunPanel open(String... params) throws Exception {
    Map<String, String> p = new HashMap<>();
    // params are read in name and value pairs, e.g. "project", "sample", "course", "sample.cxml"
    // gives two entries.
    for (int i = 0; i < params.length; i += 2) p.put(params[i], params[i + 1]);
    a = new DaldalorApplet();
    java.net.URL base = new File(".").getAbsoluteFile().toURI().toURL();
    // The page is built and shown on the event thread, with the working directory as the applet's
    // base URL.
    SwingUtilities.invokeAndWait(() -> page = new AppletHost(a, base, p).show(800, 600));
    CRunPanel[] cp = {null};
    // Ready only once a CRunPanel exists and its frame script is non-empty, so a panel still
    // loading is not returned.
    until(() -> (cp[0] = find(page, CRunPanel.class, null)) != null && !cp[0].getFrameScript().isEmpty());
    return cp[0];
  }

  void click(String tip) throws Exception {
    JButton b = find(page, JButton.class, tip);
    // invokeLater rather than invokeAndWait, so a button that opens a modal dialog, such as About,
    // does not block the test thread.
    SwingUtilities.invokeLater(b::doClick);
  }

  @After public void close() { if (page != null) page.dispose(); }

  @Test public void toolbarRunsTheCourse() throws Exception {
    CRunPanel cp = open("project", "sample", "course", "sample.cxml");
    assertEquals("first.xml", cp.getFrameScript());
    click("Next exercise");
    until(() -> cp.getFrameScript().equals("second.xml"));
    // The run panel must not overlap the toolbar that holds the Next exercise button.
    assertFalse(cp.getBounds().intersects(find(page, JButton.class, "Next exercise").getParent().getBounds()));
    click("Previous exercise");
    until(() -> cp.getFrameScript().equals("first.xml"));
    click("Next exercise");
    until(() -> cp.getFrameScript().equals("second.xml"));
    click("Reload");
    // Reload changes nothing that could be waited for, so the test sleeps and then checks that the
    // frame is still second.xml.
    Thread.sleep(300);
    assertEquals("second.xml", cp.getFrameScript());
    click("First exercise/Previous course");
    until(() -> cp.getFrameScript().equals("first.xml"));
    click("About");
    showing(DialogAbout.class).dispose();
    showing(com.daldalor.copyright.class).dispose();
  }

  @Test public void stopThenStartRunsTheCourseAgain() throws Exception {
    open("project", "sample", "course", "sample.cxml");
    // stop and start run in one event-thread job; the panel is then searched for again rather than
    // reused from open.
    SwingUtilities.invokeAndWait(() -> { a.stop(); a.start(); });
    CRunPanel[] cp = {null};
    until(() -> (cp[0] = find(page, CRunPanel.class, null)) != null && cp[0].getFrameScript().equals("first.xml"));
    click("Next exercise");
    until(() -> cp[0].getFrameScript().equals("second.xml"));
  }

  @Test public void frameSelectionAndAllFrames() throws Exception {
    // Without a course parameter the panel runs the project's frames, both listed here.
    CRunPanel cp = open("project", "sample");
    assertEquals(Arrays.asList("first.xml", "second.xml"), Arrays.asList(cp.getFrameScriptList()));
    click("Open another frame of this course");
    JList list = find(showing(frameSelectionDialog.class).getContentPane(), JList.class, null);
    // Selecting second.xml in the dialog's list is enough to switch the frame; no button is
    // pressed.
    SwingUtilities.invokeAndWait(() -> list.setSelectedValue("second.xml", false));
    until(() -> cp.getFrameScript().equals("second.xml"));
  }
}
