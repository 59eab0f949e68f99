/*
 * Starts the real Server in a separate JVM on a free port, against a freshly loaded LAM database,
 * and talks to it both with Client and with raw serialized request messages. Each send opens one
 * socket, writes one Message and reads one reply. The tests cover login, admin queries, a
 * learner's course session and activity lifecycle, a refused update, database connection cleanup,
 * and a server whose database cannot be reached. They also cover shutdown through ServerClose,
 * after which start runs again so that later tests still find a server.
 */
package com.zalbedex.server;

import static org.junit.Assert.*;

import com.zalbedex.admin.*;
import com.zalbedex.client.Client;
import com.zalbedex.common.*;
import com.zalbedex.learner.*;
import java.io.*;
import java.net.*;
import java.sql.Types;
import org.junit.*;

/** Runs the real Server in its own JVM against the LAM database created from sql/lam.sql. */
public class ServerTest {
  /**
   * Shared by all tests; serverCloseStopsTheServer ends it and replaces it through start.
   */
  static Process server;
  static int port;
  static final String A = "LAMServer", AP = "CHANGE_ME";

  /**
   * Launches cls in a new JVM using this JVM's java binary and class path, with the temp directory
   * as its working directory and stdout and stderr merged into cls.out there. For example, two
   * args give a command array of six entries.
   */
  static Process java(String cls, String... args) throws IOException {
    String[] cmd = new String[4 + args.length];
    cmd[0] = System.getProperty("java.home") + "/bin/java"; cmd[1] = "-cp";
    cmd[2] = System.getProperty("java.class.path"); cmd[3] = cls;
    System.arraycopy(args, 0, cmd, 4, args.length);
    File dir = new File(System.getProperty("java.io.tmpdir"));
    return new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true)
        .redirectOutput(new File(dir, cls + ".out")).start();
  }

  @BeforeClass public static void start() throws Exception {
    Process p = new ProcessBuilder("mariadb", "-u", "root").redirectInput(new File("sql/lam.sql")).start();
    assertEquals(0, p.waitFor());
    // Binding port 0 picks a free port, which is closed again so the server can bind it.
    try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
    server = java("com.zalbedex.server.Server", "-INITIAL_PORT", "" + port, "-FINAL_PORT", "" + port);
    // Polls up to 100 times, 100 ms apart, so the tests start only once the server answers or
    // about ten seconds have passed.
    for (int i = 0; i < 100 && !new Client("localhost", port - 2, port).connect(); i++) Thread.sleep(100);
  }

  @AfterClass public static void stop() { server.destroy(); }

  static Message send(Message m) throws Exception {
    try (Socket s = new Socket("localhost", port)) {
      // The output stream is created first because the ObjectInputStream constructor blocks until
      // it reads the peer's stream header; if both sides opened input first, neither would
      // proceed.
      ObjectOutputStream out = new ObjectOutputStream(s.getOutputStream());
      out.writeObject(m);
      return (Message) new ObjectInputStream(s.getInputStream()).readObject();
    }
  }

  /**
   * Returns the affected row count as text, for example "1" for a single inserted row.
   */
  static String update(String sql, SqlValue... v) throws Exception {
    return "" + ((UpdateResponse) send(new UpdateRequest(A, AP, sql, v))).getRowsAffected();
  }

  @Test public void helloScanAndUserData() throws Exception {
    Client c = new Client("", port - 3, port);
    assertTrue(c.connect());
    assertTrue(c.userAllowed(A, AP));
    assertEquals("Administrator", c.getUserType());
    assertEquals("LAM Server", c.getUserName());
  }

  @Test public void wrongPasswordIsRefused() throws Exception {
    Message r = send(new UserDataRequest(A, "wrong"));
    assertEquals("Authentication error.", ((ExceptionResponse) r).getExceptionMessage());
  }

  @Test public void adminQueryNamesColumnsByAlias() throws Exception {
    SqlResult r = ((QueryResponse) send(new QueryRequest(A, AP, "SELECT id AS userid, login FROM users WHERE type='Administrator'"))).getValues();
    assertEquals(1, r.size());
    assertEquals(A, r.valueAt(0).getString("login"));
    assertEquals(1, r.valueAt(0).getInt("userid"));
  }

  @Test public void learnerSessionActivityEventsAndLogbooks() throws Exception {
    assertEquals("1", update("INSERT INTO users (login,password,lastname,firstname,email,type) VALUES (?,?,'L','Ann','a@x','Learner')",
        new SqlValue(Types.VARCHAR, "ann"), new SqlValue(Types.VARCHAR, "pw")));
    update("INSERT INTO courses (level,name,active) VALUES ('1','course1',1)");
    update("INSERT INTO students (userid,courseid,tutor_userid,active) SELECT u.id,c.id,1,1 FROM users u, courses c WHERE u.login='ann'");
    String[] cs = ((InsertCourseSessionResponse) send(new InsertCourseSessionRequest("ann", "pw",
        new String[] {"lp", "loc", "2026-01-01 10:00:00"}, "ann", "course1"))).getInfo();
    // cs[0] is the session id used below, and cs[2] joins the first and last names, so 'Ann' and
    // 'L' give "Ann L".
    assertEquals("Ann L", cs[2]);
    String[] act = ((InsertActivityResponse) send(new InsertActivityRequest("ann", "pw",
        new String[] {"lp", "f1.xml", "loc", "u", "2026-01-01 10:00:01", cs[0]}, "ann", "f1.xml", "course1", cs[0]))).getInfo();
    String[] ev = {cs[0], act[0], "t", "score", "80"};
    assertNotNull(((InsertEventResponse) send(new InsertEventRequest("ann", "pw", ev, "ann", "a.wav", "80 %"))).getID());
    assertTrue(send(new UpdateActivityRequest("ann", "pw", act[0], "<EVENT/>")) instanceof UpdateActivityResponse);
    assertTrue(send(new CloseActivityRequest("ann", "pw", act[0], new byte[] {1, 2}, "00:01:00")) instanceof CloseActivityResponse);
    assertTrue(send(new UpdateCourseSessionRequest("ann", "pw", cs[0], new String[] {"note", "fnote"}, new String[] {"f1.xml"})) instanceof UpdateCourseSessionResponse);
    // The second update names f1.xml again and adds f2.xml, yet the table must end with two rows,
    // so a frame that is already logged gets no new row.
    assertTrue(send(new UpdateCourseSessionRequest("ann", "pw", cs[0], new String[] {"", "", "f2note"}, new String[] {"f1.xml", "f2.xml"})) instanceof UpdateCourseSessionResponse);
    assertEquals(2, ((QueryResponse) send(new QueryRequest(A, AP, "SELECT id FROM frame_logbook"))).getValues().size());
    String[] lb = ((GetLogBookResponse) send(new GetLogBookRequest("ann", "pw", cs[0], new String[] {"f1.xml"}))).getLogBook();
    // The empty strings passed in the second update left the first frame's notes as first set.
    assertEquals("note", lb[0]);
    assertEquals("fnote", lb[1]);
    assertTrue(send(new CloseCourseSessionRequest("ann", "pw", cs[0], "00:02:00")) instanceof CloseCourseSessionResponse);
    SqlResult r = ((QueryResponse) send(new QueryRequest(A, AP, "SELECT a.score, a.state, a.info, s.state AS sstate FROM activities a, course_session s WHERE a.id=" + act[0] + " AND s.id=" + cs[0]))).getValues();
    assertEquals(80, r.valueAt(0).getInt("score"));
    assertEquals(1, r.valueAt(0).getInt("sstate"));
    assertEquals("<EVENT/>", new String(r.valueAt(0).getBytes("info")));
  }

  @Test public void learnerMayNotUpdate() throws Exception {
    Message r = send(new UpdateRequest("nobody", "x", "DELETE FROM users", null));
    assertEquals(0, r.getType());
  }

  /**
   * The count includes this method's own JDBC connection, which is the same on every call.
   */
  static int dbConnections() throws Exception {
    try (java.sql.Connection c = java.sql.DriverManager.getConnection("jdbc:mysql://localhost/LAM", A, AP);
         java.sql.ResultSet rs = c.createStatement().executeQuery("SHOW STATUS LIKE 'Threads_connected'")) {
      rs.next();
      return rs.getInt(2);
    }
  }

  @Test public void requestsCloseTheirDatabaseConnection() throws Exception {
    int before = dbConnections();
    // Forty requests are sent, then the server gets 200 ms to close connections. A server leaking
    // one connection per request would add about forty, far past the margin of five.
    for (int i = 0; i < 40; i++) assertEquals(4, send(new UserDataRequest(A, AP)).getType());
    Thread.sleep(200);
    assertTrue(dbConnections() < before + 5);
  }

  @Test(timeout = 10000) public void withoutItsDatabaseALoginFailsAtOnce() throws Exception {
    int db, p;
    // Both ports are freed at once, so nothing listens at db and the spawned server gets a
    // database URL it cannot reach; the loop below waits until the server's own port accepts.
    try (ServerSocket a = new ServerSocket(0); ServerSocket b = new ServerSocket(0)) { db = a.getLocalPort(); p = b.getLocalPort(); }
    Process down = java("com.zalbedex.server.Server", "-HOST", "jdbc:mysql://127.0.0.1:" + db + "/LAM", "-INITIAL_PORT", "" + p, "-FINAL_PORT", "" + p);
    try {
      while (true) try { new Socket("127.0.0.1", p).close(); break; } catch (IOException e) { Thread.sleep(100); }
      Client c = new Client("127.0.0.1", p, p);
      assertFalse(c.connect());
      // fail() throws an AssertionError, which is an Error and not an Exception, so this catch
      // does not swallow it.
      try { c.userAllowed(A, AP); fail(); } catch (Exception e) { assertEquals("Unreachable destination", e.getMessage()); }
    } finally { down.destroy(); }
  }

  @Test public void serverCloseStopsTheServer() throws Exception {
    Process c = java("com.zalbedex.server.ServerClose", "-INITIAL_PORT", "" + port, "-FINAL_PORT", "" + port);
    assertEquals(0, c.waitFor());
    assertEquals(0, server.waitFor());
    // The server has exited, so start reloads the database and launches a new server for the tests
    // that run after this one.
    start();
  }
}
