/*
 * Runs the admin applet in an applet host page whose codebase is the working directory, with the
 * server's port given as both port parameters. The test passes once the login is answered and a
 * tabbed pane is found in the applet's tree.
 */
package com.zalbedex.client.admin;

import static org.junit.Assert.*;

import browser.AppletHost;
import com.zalbedex.client.ClientDialog;
import com.zalbedex.client.Dialogs;
import com.zalbedex.server.LamServer;
import java.awt.Frame;
import java.io.File;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import javax.swing.JTabbedPane;
import org.junit.Test;

/** The admin tool as an applet in the browser stand-in: the server is the codebase's host. */
public class AdminAppletTest {
  @Test public void logsInFromItsPage() throws Exception {
    String port = "" + LamServer.start();
    Future<String> login = Dialogs.answer(ClientDialog.class, new String[] {"LAMServer", "CHANGE_ME"}, "ok");
    AdminApplet applet = new AdminApplet();
    Frame page = new AppletHost(applet, new File(".").getAbsoluteFile().toURI().toURL(),
        Map.of("INITIAL_PORT", port, "FINAL_PORT", port)).show(960, 720);
    try {
      login.get(10, TimeUnit.SECONDS);
      assertTrue(Dialogs.all(applet, new java.util.ArrayList<>()).stream().anyMatch(c -> c instanceof JTabbedPane));
    } finally {
      // Disposed in finally, so a failed login leaves no page open.
      page.dispose();
    }
  }
}
