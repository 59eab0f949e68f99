/*
 * Stand-in for the web browser's applet plug-in (no browser or appletviewer runs applets here).
 * It does the browser's part and no more: a frame, an AppletStub/AppletContext that hands the page's
 * parameters and the codebase (the working directory) to the applet, then init() and start(); when
 * the frame closes, stop(), destroy() and the end of the program, as closing the browser would.
 *
 *   java -cp "target/classes:target/lib/*" browser.AppletHost <applet class> <width> <height> [NAME=value ...]
 */
package browser;

import java.applet.*;
import java.awt.*;
import java.awt.event.*;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.*;

public class AppletHost implements AppletStub, AppletContext {
  private final Map<String, String> params = new HashMap<>();
  private final URL codeBase;
  private final Applet applet;

  public AppletHost(Applet applet, URL codeBase, Map<String, String> params) {
    this.applet = applet;
    this.codeBase = codeBase;
    for (Map.Entry<String, String> e : params.entrySet()) this.params.put(e.getKey().toUpperCase(), e.getValue());
    applet.setStub(this);
  }

  public static void main(String[] args) throws Exception {
    Map<String, String> p = new HashMap<>();
    for (int i = 3; i < args.length; i++) {
      int eq = args[i].indexOf('=');
      p.put(args[i].substring(0, eq), args[i].substring(eq + 1));
    }
    Applet a = (Applet) Class.forName(args[0]).getDeclaredConstructor().newInstance();
    new AppletHost(a, new File(System.getProperty("user.dir")).toURI().toURL(), p)
        .show(Integer.parseInt(args[1]), Integer.parseInt(args[2]));
  }

  /** Opens the page's frame, then runs init() and start() as a browser does. */
  public Frame show(int width, int height) {
    Frame f = new Frame(applet.getClass().getName());
    f.add(applet);
    f.setSize(width, height);
    f.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        applet.stop();
        applet.destroy();
        f.dispose();
        System.exit(0);
      }
    });
    applet.init();
    f.setVisible(true);
    applet.start();
    f.validate();
    return f;
  }

  public boolean isActive() { return true; }
  public URL getDocumentBase() { return codeBase; }
  public URL getCodeBase() { return codeBase; }
  public String getParameter(String name) { return params.get(name.toUpperCase()); }
  public AppletContext getAppletContext() { return this; }
  public void appletResize(int width, int height) { applet.setSize(width, height); }

  public AudioClip getAudioClip(URL url) { return Applet.newAudioClip(url); }
  public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
  public Applet getApplet(String name) { return null; }
  public Enumeration<Applet> getApplets() { return Collections.enumeration(Collections.singletonList(applet)); }
  public void showDocument(URL url) { showDocument(url, "_self"); }
  public void showDocument(URL url, String target) { System.out.println("showDocument " + url + " " + target); }
  public void showStatus(String status) { System.out.println(status); }
  public void setStream(String key, InputStream stream) {}
  public InputStream getStream(String key) { return null; }
  public Iterator<String> getStreamKeys() { return Collections.emptyIterator(); }
}
