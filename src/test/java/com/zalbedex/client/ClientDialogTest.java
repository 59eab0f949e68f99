/*
 * Logs in through the login dialog against a local LAM server, answering the dialog from a
 * background thread. With the right password, the login and user type are set. With a wrong one,
 * the dialog shows the failure and is then cancelled.
 */
package com.zalbedex.client;

import static org.junit.Assert.*;

import com.zalbedex.server.LamServer;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import org.junit.*;

public class ClientDialogTest {
  static int port;

  @BeforeClass public static void start() throws Exception {
    // One server serves both tests, and each test makes its own connected client.
    port = LamServer.start();
  }

  static Client client() {
    Client c = new Client("127.0.0.1", port, port);
    assertTrue(c.connect());
    return c;
  }

  @Test public void rightPasswordLogsTheUserIn() throws Exception {
    Client c = client();
    Future<String> f = Dialogs.answer(ClientDialog.class, new String[] {"LAMServer", "CHANGE_ME"}, "ok");
    ClientDialog cd = new ClientDialog(c);
    f.get(5, TimeUnit.SECONDS);
    assertEquals("LAMServer", cd.getUserLogin());
    assertEquals("Administrator", c.getUserType());
    cd.dispose();
  }

  @Test public void wrongPasswordShowsTheFailureAndMayBeCancelled() throws Exception {
    // Presses ok, which fails, then cancel. The returned text holds everything the dialog showed.
    Future<String> f = Dialogs.answer(ClientDialog.class, new String[] {"LAMServer", "wrong"}, "ok", "cancel");
    ClientDialog cd = new ClientDialog(client());
    assertTrue(f.get(5, TimeUnit.SECONDS).contains("Authentication error."));
    assertNull(cd.getUserLogin());
    cd.dispose();
  }
}
