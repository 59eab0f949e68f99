/*
 * Drives a learner session end to end against a LAM Server running in this JVM. An admin client
 * seeds a learner, a course and an enrollment. The learner client then opens a course session and
 * an activity, records an action and closes both. Admin queries check the stored state, score,
 * events and logbook XML. A second activity and event check that values holding an apostrophe are
 * stored unchanged.
 */
package com.zalbedex.client.learner;

import static org.junit.Assert.*;

import com.zalbedex.client.ClientDialog;
import com.zalbedex.client.Dialogs;
import com.zalbedex.client.admin.AdminClient;
import com.zalbedex.common.SqlValueArray;
import com.zalbedex.server.LamServer;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

public class LearnerClientTest {
  @Test public void learnerSessionReachesTheDatabase() throws Exception {
    int port = LamServer.start();
    AdminClient admin = new AdminClient("127.0.0.1", port, port);
    assertTrue(admin.connect());
    admin.setUser("LAMServer", "CHANGE_ME");
    admin.executeUpdate("INSERT INTO users (login,password,lastname,firstname,email,type) VALUES ('ann','pw','Lee','Ann','','Learner')", null);
    admin.executeUpdate("INSERT INTO courses (level,name,active) VALUES ('1','c1',1)", null);
    admin.executeUpdate("INSERT INTO students (userid,courseid,tutor_userid,active) SELECT u.id,c.id,1,1 FROM users u, courses c WHERE u.login='ann'", null);

    // The answer is set up before initLAM is called, and f is then awaited for at most five
    // seconds; get throws TimeoutException if it has not completed by then.
    Future<String> f = Dialogs.answer(ClientDialog.class, new String[] {"ann", "pw"}, "ok");
    LearnerClient.initLAM("127.0.0.1", port, port);
    f.get(5, TimeUnit.SECONDS);
    LearnerClient lc = LearnerClient.client();
    CourseSession cs = lc.LAMInitializeCourseSession("Daldalor", "c1", "loc");
    Activity a = lc.LAMInitialize("Daldalor", "c1", "u1", "f1.xml", "loc", cs);
    lc.LAMAddAction(cs, a, "score", "t", "80", null, "80 %");
    lc.LAMFinish(cs, a, new byte[] {1, 2, 3});
    lc.LAMFinishCourseSession(cs);

    SqlValueArray va = admin.executeQuery("SELECT a.state, a.score, a.info, s.state AS sstate FROM activities a, course_session s WHERE s.id=a.course_sessionid").valueAt(0);
    assertEquals(1, va.getInt("state"));
    assertEquals(80, va.getInt("score"));
    assertEquals(1, va.getInt("sstate"));
    assertEquals(3, admin.executeQuery("SELECT id FROM event").size());
    String info = new String(va.getBytes("info"));
    // info is passed as the assertion message, so a failure prints the stored XML.
    assertTrue(info, info.contains("name=\"Start\"") && info.contains("80 %") && info.endsWith("</LAM>\n"));
    Activity b = lc.LAMInitialize("Daldalor", "c1", "u1", "l'eau.xml", "loc", cs);
    assertEquals("l'eau.xml", admin.executeQuery("SELECT exercise FROM activities WHERE id=" + b.getID()).valueAt(0).getString("exercise"));
    lc.LAMAddAction(cs, b, "Paul's card", "t", "0", null, "shown");
    // SQL escapes a quote by doubling it, so 'Paul''s card' matches the name that was passed with
    // a single apostrophe.
    assertEquals(1, admin.executeQuery("SELECT id FROM event WHERE name='Paul''s card'").size());
  }
}
