/*
 * Exercises the admin tool's panels against a local LAM server that setup seeds with two users, a
 * course, an enrolment, one session and one activity carrying two score events. A single tool
 * instance, logged in once, is shared by every test. The tests reach its private fields by
 * reflection and press buttons by calling each panel's actionPerformed directly. Message boxes and
 * logbook dialogs are answered from background threads through Dialogs. Because the database and
 * the tool persist across tests, each test undoes what it adds, or appends only to rows it checks
 * by prefix and suffix.
 */
package com.zalbedex.client.admin;

import static org.junit.Assert.*;

import com.zalbedex.client.ClientDialog;
import com.zalbedex.client.Dialogs;
import com.zalbedex.client.msgDialog;
import com.daldalor.lib.gui.MResource;
import com.zalbedex.server.LamServer;
import java.awt.Component;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;
import org.junit.*;

public class AdminToolTest {
  /**
   * A direct connection used to seed and check rows, separate from the tool's own connection.
   */
  static AdminClient admin;
  static AdminTool tool;

  @BeforeClass public static void start() throws Exception {
    int port = LamServer.start();
    admin = new AdminClient("127.0.0.1", port, port);
    admin.connect();
    admin.setUser("LAMServer", "CHANGE_ME");
    // The later rows hard-code ids: ann 2, tom 3, course 1, session 1 and activity 1. They rely on
    // these inserts taking those ids.
    for (String s : new String[] {
        "INSERT INTO users (login,password,lastname,firstname,email,type) VALUES ('ann','pw','Lee','Ann','','Learner'),('tom','pw','Tutor','Tom','','Teacher')",
        "INSERT INTO courses (level,name,active) VALUES ('1','c1',1)",
        "INSERT INTO students (userid,courseid,tutor_userid,active,logbook) VALUES (2,1,3,1,'old entry\n')",
        "INSERT INTO course_session (LearningProgram,location,userid,courseid,date,state) VALUES ('Daldalor','loc',2,1,NOW(),1)",
        "INSERT INTO activities (LearningProgram,exercise,location,unit,userid,courseid,course_sessionid,date,state,info) VALUES ('Daldalor','f1.xml','loc','u1',2,1,1,NOW(),1,"
            + "'<EVENT time=\"5\" name=\"score\">\n60 %\n</EVENT>\n<EVENT time=\"9\" name=\"score\">\n80 %\n</EVENT>')",
        "INSERT INTO event (course_sessionid,activityid,type,name,pos) VALUES (1,1,'t','score',60),(1,1,'t','score',80)"})
      admin.executeUpdate(s, null);
    // The answer is started before the tool is built, so it catches the login dialog the tool
    // shows.
    Future<String> f = Dialogs.answer(ClientDialog.class, new String[] {"LAMServer", "CHANGE_ME"}, "ok");
    tool = new AdminTool("127.0.0.1", "" + port, "" + port);
    f.get(5, TimeUnit.SECONDS);
  }

  static <T> T panel(Class<T> c) {
    // Returns the first component of the class anywhere in the tool's tree.
    for (Component k : Dialogs.all(tool, new java.util.ArrayList<>())) if (c.isInstance(k)) return c.cast(k);
    return null;
  }

  @SuppressWarnings("unchecked")
  static <T> T get(Object o, String name) throws Exception {
    // getDeclaredField sees only fields declared in the object's own class, not inherited ones.
    Field f = o.getClass().getDeclaredField(name);
    f.setAccessible(true);
    return (T) f.get(o);
  }

  static void set(Object o, String name, String text) throws Exception {
    ((JTextComponent) get(o, name)).setText(text);
  }

  /** Presses a button of the panel; with message, answers the message box and returns its text. */
  static String press(java.awt.event.ActionListener p, Object b, boolean message) throws Exception {
    // Started before the press, so a message box opened during it is answered with ok and its
    // texts are returned.
    Future<String> f = message ? Dialogs.answer(msgDialog.class, new String[0], "ok") : null;
    // Called directly on the test thread, not the event thread, with the button as the event's
    // source.
    p.actionPerformed(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, ""));
    return message ? f.get(5, TimeUnit.SECONDS) : "";
  }

  static void doubleClick(Component c) {
    // Sends a MOUSE_CLICKED event with a click count of 2 at (2, 2).
    c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, 2, 2, 2, false));
  }

  @Test public void adminFrameWithoutServerShowsTheFailure() throws Exception {
    int free;
    // The port is freed at once, so the frame tries to connect to a port with nothing listening.
    try (ServerSocket s = new ServerSocket(0)) { free = s.getLocalPort(); }
    AdminFrame f = new AdminFrame("127.0.0.1", "" + free, "" + free);
    TextArea ta = (TextArea) Dialogs.all(f, new java.util.ArrayList<>()).stream().filter(c -> c instanceof TextArea).findFirst().get();
    assertTrue(ta.getText().contains("could not connect"));
    f.dispose();
  }

  @Test public void usersSearchInsertUpdateDelete() throws Exception {
    UsersPanel u = panel(UsersPanel.class);
    set(u, "tf_login", "bob"); set(u, "tf_password", "pw"); set(u, "tf_lastname", "Brown"); set(u, "tf_firstname", "Bob");
    ((AdminChoice) get(u, "ch_userType")).setSelectedItem("Teacher");
    assertTrue(press(u, u.b_i, true).contains("added"));
    // The list shows the last name, then the first name.
    assertEquals("Brown Bob", u.list.getModel().getElementAt(0));
    u.list.setSelectedIndex(0);
    set(u, "tf_lastname", "Black");
    assertTrue(press(u, u.b_u, true).contains("modified"));
    AdminChoice tutors = get(panel(TutorsPanel.class), "ch_tutor_tutor");
    tutors.setSelectedItem("Black Bob");
    // The tutors panel already lists the renamed user under the new name, with the same id.
    assertEquals(u.getSelectedId(), tutors.getSelectedId());
    assertTrue(press(u, u.b_d, true).contains("erased"));
    assertEquals(0, admin.executeQuery("SELECT id FROM users WHERE login='bob'").size());
  }

  @Test public void coursesTutorsAndStudents() throws Exception {
    CoursesPanel c = panel(CoursesPanel.class);
    set(c, "tf_level", "2"); set(c, "tf_courseName", "algebra");
    assertTrue(press(c, c.b_i, true).contains("added"));
    c.list.setSelectedIndex(0);
    TutorsPanel t = panel(TutorsPanel.class);
    ((AdminChoice) get(t, "ch_tutor_course")).setSelectedItem("algebra");
    ((AdminChoice) get(t, "ch_tutor_tutor")).setSelectedItem("Tutor Tom");
    assertTrue(press(t, t.b_i, true).contains("added"));
    t.list.setSelectedIndex(0);
    ((JCheckBox) get(t, "chbx_tutorActive")).setSelected(false);
    // For tutors, the update reply says "have been modified".
    assertTrue(press(t, t.b_u, true).contains("have been modified"));
    assertEquals(0, admin.executeQuery("SELECT active FROM tutors").valueAt(0).getInt("active"));
    LearnersPanel s = panel(LearnersPanel.class);
    ((AdminChoice) get(s, "ch_learner_learner")).setSelectedItem("Lee Ann");
    ((AdminChoice) get(s, "ch_learner_course")).setSelectedItem("algebra");
    ((AdminChoice) get(s, "ch_learner_tutor")).setSelectedItem("Tutor Tom");
    assertTrue(press(s, s.b_i, true).contains("added"));
    assertEquals("Lee Ann algebra", s.list.getModel().getElementAt(0));
    s.list.setSelectedIndex(0);
    // Removes in reverse order of creation (learner, tutor, course), leaving only the seeded
    // course.
    assertTrue(press(s, s.b_d, true).contains("erased"));
    assertTrue(press(t, t.b_d, true).contains("erased"));
    assertTrue(press(c, c.b_d, true).contains("erased"));
    assertEquals(1, admin.executeQuery("SELECT id FROM courses").size());
  }

  @Test public void studentLogbookEntryIsStored() throws Exception {
    LearnersPanel s = panel(LearnersPanel.class);
    press(s, s.b_c, false);
    press(s, s.b_q, false);
    s.list.setSelectedIndex(0);
    // The option pane's ok label comes from UIManager, because it depends on the look and feel and
    // the locale.
    Future<String> f = Dialogs.answer(JDialog.class, new String[] {"admin entry"}, UIManager.getString("OptionPane.okButtonText"));
    press(s, get(s, "b_logbook"), false);
    // The dialog shows the stored logbook, so the seeded entry appears in its text.
    assertTrue(f.get(5, TimeUnit.SECONDS).contains("old entry"));
    String lb = new String(admin.executeQuery("SELECT logbook FROM students WHERE id=1").valueAt(0).getBytes("logbook"));
    // The new entry is appended after the old text, behind a line that starts "At" and ends "LAM
    // Server wrote". Another test also appends to this row, so each test checks only the start and
    // its own ending.
    assertTrue(lb, lb.startsWith("old entry\nAt ") && lb.endsWith(" LAM Server wrote\nadmin entry\n"));
  }

  @Test public void doubleClickSelectsInTheOtherTabs() throws Exception {
    UsersPanel u = panel(UsersPanel.class);
    press(u, u.b_c, false);
    set(u, "tf_login", "ann");
    press(u, u.b_q, false);
    u.list.setSelectedIndex(0);
    doubleClick(u.list);
    // Double-clicking ann in the users list selects her, id 2, in the learners panel.
    assertEquals("2", panel(LearnersPanel.class).getSelectedLearnerId());
    LearnersPanel s = panel(LearnersPanel.class);
    press(s, s.b_c, false);
    press(s, s.b_q, false);
    s.list.setSelectedIndex(0);
    doubleClick(s.list);
    JTabbedPane review = get(tool, "reviewP");
    // Double-clicking a learner switches the tabs to the activities panel, which lists her single
    // activity.
    assertSame(panel(ActivitiesPanel.class), review.getSelectedComponent());
    assertEquals(1, panel(ActivitiesPanel.class).list.getModel().getSize());
  }

  @Test public void activitiesDateWithAQuoteIsSearched() throws Exception {
    ActivitiesPanel a = panel(ActivitiesPanel.class);
    press(a, a.b_c, false);
    set(a, "tf_desde", "2000-01-01'");
    try {
      assertEquals(1, admin.executeQuery(a.QueryStr()).size());
    } finally {
      set(a, "tf_desde", "");
    }
  }

  @Test public void reviewSessionsFramesEventsTotalsAndLogbook() throws Exception {
    CourseSessionsPanel r = panel(CourseSessionsPanel.class);
    press(r, get(r, "b_q"), false);
    assertEquals(1, ((JTable) get(r, "course_session_jtbl")).getRowCount());
    ((JTable) get(r, "course_session_jtbl")).setRowSelectionInterval(0, 0);
    // Selecting the session row fills the frame table with its activity and the event table with
    // its two events.
    assertEquals("f1.xml", ((JTable) get(r, "frame_session_jtbl")).getValueAt(0, 0));
    assertEquals(2, ((JTable) get(r, "event_jtbl")).getRowCount());
    press(r, get(r, "b_detalles"), false);
    ActivitiesInfoFrame info = get(r, "frame_info");
    // Derived from the two score events: first 60, last 80, and average (60 + 80) / 2 = 70.
    assertEquals("60 80 70", ((TextField) get(info, "tf_t_scoreIni")).getText() + " " + ((TextField) get(info, "tf_t_scoreEnd")).getText()
        + " " + ((TextField) get(info, "tf_t_scoreAv")).getText());
    info.setVisible(false);
    // This dialog's button reads "Ok", so that label is given directly.
    Future<String> f = Dialogs.answer(JDialog.class, new String[] {"new entry"}, "Ok");
    press(r, get(r, "b_logbook_st"), false);
    assertTrue(f.get(5, TimeUnit.SECONDS).contains("old entry"));
    String lb = new String(admin.executeQuery("SELECT logbook FROM students WHERE id=1").valueAt(0).getBytes("logbook"));
    assertTrue(lb, lb.startsWith("old entry\nAt ") && lb.endsWith(" LAM Server wrote\nnew entry\n"));
  }

  @Test public void blankDatesLimitNoSession() throws Exception {
    CourseSessionsPanel r = panel(CourseSessionsPanel.class);
    for (String c : new String[] {"cb_desde_y", "cb_desde_m", "cb_desde_d", "cb_hasta_y", "cb_hasta_m", "cb_hasta_d"})
      ((JComboBox<?>) get(r, c)).setSelectedIndex(0);
    press(r, get(r, "b_q"), false);
    assertEquals(1, ((JTable) get(r, "course_session_jtbl")).getRowCount());
  }

  @Test public void detailsKeepASelfClosingLastEvent() throws Exception {
    Method m = ActivitiesInfoFrame.class.getDeclaredMethod("getEvents", String.class);
    m.setAccessible(true);
    // getEvents is private, so it is called by reflection on the details frame that the sessions
    // panel holds.
    Object[] ea = (Object[]) m.invoke(get(panel(CourseSessionsPanel.class), "frame_info"),
        "<EVENT time=\"5\" name=\"score\">\n60 %\n</EVENT>\n<EVENT time=\"9\" name=\"Finish\"/>");
    // The self-closing Finish event is counted along with the score event.
    assertEquals(2, ea.length);
  }

  @Test public void reviewFileIsTheRecordedZip() throws Exception {
    File home = Files.createTempDirectory("lam").toFile();
    // systemHome points at a fresh temporary folder, so the written file can be found by its path.
    MResource.systemHome = home + File.separator;
    byte[] zip = {80, 75, 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    // Builds a 128-byte header holding the name "r.zip", zero-padded, followed by the zip bytes.
    byte[] data = new byte[128 + zip.length];
    System.arraycopy("r.zip".getBytes(), 0, data, 0, 5);
    System.arraycopy(zip, 0, data, 128, zip.length);
    ActivitiesPanel.callRTE(data);
    // callRTE writes the bytes after the header to Daldalor_recordings/review, under the name the
    // header gives.
    assertArrayEquals(zip, Files.readAllBytes(new File(home, "Daldalor_recordings/review/r.zip").toPath()));
  }
}
