/*
 * Runs a whole course against a local LAM server, then reads the database to see what the runner
 * stored. The test seeds a learner enrolled in a course and builds a temporary system home whose
 * lms.cfg names the server's port. It starts the runner on its own thread while a background
 * answerer fills in the login dialog. It then works through the quiz frame, writes two logbook
 * entries, exits, and checks the session, activity, event and logbook rows. The shared system home
 * and the learner client's static field are swapped for the run and put back afterwards.
 */
package com.daldalor.rts;

import static com.daldalor.rts.RTSTest.*;
import static org.junit.Assert.*;

import com.daldalor.lib.gui.MMedia;
import com.daldalor.lib.gui.MResource;
import com.zalbedex.client.ClientDialog;
import com.zalbedex.client.Dialogs;
import com.zalbedex.client.admin.AdminClient;
import com.zalbedex.client.learner.LearnerClient;
import com.zalbedex.common.SqlResult;
import com.zalbedex.server.LamServer;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RTSLamTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/** Presses, releases and clicks the media of that name in the runner. */
	static void press(RTS rts, String name) throws Exception {
		// Dispatched on the event thread and waited for, so the media has handled all three events
		// before the caller goes on.
		SwingUtilities.invokeAndWait(() -> {
			for (Component c : Dialogs.all(rts, new java.util.ArrayList<>()))
				if (c instanceof MMedia && name.equals(((MMedia) c).getName()))
					for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED})
						c.dispatchEvent(new MouseEvent(c, id, 0, InputEvent.BUTTON1_MASK, 5, 5, 1, false));
		});
	}

	/** Opens the logbook from the toolbar, types the entry and presses the button. */
	static void logbook(RTS rts, String entry, String button) throws Exception {
		// Uses invokeLater rather than invokeAndWait because the click opens a dialog, and the
		// test thread must stay free to answer it.
		SwingUtilities.invokeLater(() -> button(rts, "LogBook").doClick());
		// Waits until an option-pane dialog is showing, so the answerer below finds it instead of
		// timing out.
		until(() -> Arrays.stream(Window.getWindows()).anyMatch(w -> w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane));
		Dialogs.answer(JDialog.class, new String[] {entry}, button).get(5, TimeUnit.SECONDS);
	}

	@Test
	public void aCourseRunReachesTheLAMDatabase() throws Exception {
		int port = LamServer.start();
		AdminClient admin = new AdminClient("127.0.0.1", port, port);
		assertTrue(admin.connect());
		admin.setUser("LAMServer", "CHANGE_ME");
		admin.executeUpdate("INSERT INTO users (login,password,lastname,firstname,email,type) VALUES ('ann','pw','Lee','Ann','','Learner')", null);
		admin.executeUpdate("INSERT INTO courses (level,name,active) VALUES ('1','lamtest',1)", null);
		// The cross join enrols ann in each course row it finds, with user 1 as her tutor.
		admin.executeUpdate("INSERT INTO students (userid,courseid,tutor_userid,active) SELECT u.id,c.id,1,1 FROM users u, courses c WHERE u.login='ann'", null);

		// The runner reads config/lms.cfg under MResource.systemHome: a home naming the test server.
		File home = tmp.getRoot();
		new File(home, "config").mkdir();
		for (String f : new String[] {"images", "config/msg.properties", "config/homeurls.txt"})
			Files.createSymbolicLink(new File(home, f).toPath(), new File(f).getAbsoluteFile().toPath());
		Files.createSymbolicLink(new File(home, "projects").toPath(), new File("src/test/resources/projects").getAbsoluteFile().toPath());
		Files.write(new File(home, "config/lms.cfg").toPath(), ("host=127.0.0.1\ninitial_port=" + port + "\nfinal_port=" + port + "\n").getBytes());
		String systemHome = MResource.systemHome;
		// Swapped for the run and restored in finally, because it is a static field that every
		// other test shares.
		MResource.systemHome = home.getPath() + File.separator;
		// The learner client is kept once per program; this run logs in anew.
		Field cl = LearnerClient.class.getDeclaredField("cl");
		cl.setAccessible(true);
		// Clearing the static client makes the runner ask for a login again instead of reusing one
		// from an earlier run. It is cleared again in finally.
		cl.set(null, null);
		try {
			// Started before the runner so it is already polling when the login dialog appears.
			// The get below fails if nobody answers within 20 seconds.
			Future<String> login = Dialogs.answer(ClientDialog.class, new String[] {"ann", "pw"}, "ok");
			Thread t = new Thread(() -> RTS.main(new String[] {"-NOEXIT", "lamtest/lamtest.cxml"}));
			t.start();
			login.get(20, TimeUnit.SECONDS);
			RTS rts = runner("lamtest/quiz.xml", null);
			logbook(rts, "kept entry", "Ok");
			// The cancelled entry must not reach the database, as the last assertion checks.
			logbook(rts, "dropped entry", "Cancel");
			press(rts, "yes");
			press(rts, "verify");
			click(rts, "Next exercise");
			runner("lamtest/end.xml", null);
			SwingUtilities.invokeLater(() -> button(rts, "Exit").doClick());
			yes();
			t.join(15000);
			assertFalse(t.isAlive());
		} finally {
			MResource.systemHome = systemHome;
			cl.set(null, null);
		}

		SqlResult s = admin.executeQuery("SELECT s.state, s.score, c.name FROM course_session s, courses c, users u WHERE c.id=s.courseid AND u.id=s.userid AND u.login='ann'");
		assertEquals(1, s.size());
		assertEquals(1, s.valueAt(0).getInt("state"));
		assertEquals(100, s.valueAt(0).getInt("score"));
		SqlResult a = admin.executeQuery("SELECT exercise, state, verifications, score, data FROM activities ORDER BY id");
		assertEquals(2, a.size());
		assertEquals("quiz", a.valueAt(0).getString("exercise"));
		assertEquals(1, a.valueAt(0).getInt("state"));
		assertEquals(1, a.valueAt(0).getInt("verifications"));
		assertEquals(100, a.valueAt(0).getInt("score"));
		assertEquals(1, a.valueAt(1).getInt("state"));
		// The saved frame: its zip's name in a 128-byte header, then the zip.
		byte[] data = a.valueAt(0).getBytes("data");
		// The data column holds a 128-byte name field, which trim strips of its padding, followed
		// by the zip itself, whose first two bytes are PK.
		assertTrue(new String(data, 0, 128).trim().endsWith("_quiz.zip"));
		assertEquals("PK", new String(data, 128, 2));
		SqlResult e = admin.executeQuery("SELECT name, pos FROM event WHERE name='score'");
		assertEquals(1, e.size());
		assertEquals(100, e.valueAt(0).getInt("pos"));
		// The Start and Finish events from this run number four in all.
		assertEquals(4, admin.executeQuery("SELECT id FROM event WHERE name IN ('Start','Finish')").size());
		String lb = new String(admin.executeQuery("SELECT logbook FROM frame_logbook").valueAt(0).getBytes("logbook"));
		// Passing the logbook as the message shows its text if the check fails.
		assertTrue(lb, lb.contains(" Ann Lee wrote\n\nkept entry\n") && !lb.contains("dropped entry"));
	}
}
