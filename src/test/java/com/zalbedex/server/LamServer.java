package com.zalbedex.server;

import com.zalbedex.client.Client;
import java.io.File;
import java.net.ServerSocket;

/** Test support: the real LAM Server in this JVM on a free port of 127.0.0.1, on the database of sql/lam.sql. */
public class LamServer {
  static int port = -1;

  /** Recreates the LAM database and returns the port of the server, started on first use. */
  public static synchronized int start() throws Exception {
    Process p = new ProcessBuilder("mariadb", "-u", "root").redirectInput(new File("sql/lam.sql")).start();
    if (p.waitFor() != 0) throw new IllegalStateException("sql/lam.sql failed");
    if (port < 0) {
      try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
      Server server = new Server("org.gjt.mm.mysql.Driver", "jdbc:mysql://127.0.0.1/LAM", "LAMServer", "CHANGE_ME", "" + port, "" + port);
      Thread t = new Thread(() -> { try { server.startProcessing(); } catch (Exception e) { e.printStackTrace(); } });
      t.setDaemon(true);
      t.start();
      for (int i = 0; i < 100 && !new Client("127.0.0.1", port, port).connect(); i++) Thread.sleep(50);
    }
    return port;
  }
}
