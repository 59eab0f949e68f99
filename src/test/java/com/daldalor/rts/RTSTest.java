/*
 * Drives the runner window in three scenarios. The first navigates a sample course and opens
 * nested runners, the second closes a pop-up text box with a real mouse click, and the third opens
 * a zipped frame saved for the LMS. The static helpers, which the other runner tests also use,
 * poll the window list for a showing window, search component trees for buttons, and answer the
 * exit confirmation. Each run starts RTS.main on its own thread, then ends by exiting, confirming
 * and joining that thread.
 */
package com.daldalor.rts;

import static org.junit.Assert.*;

import com.daldalor.lib.gui.MMsgDialog;
import com.daldalor.lib.gui.MResource;
import com.daldalor.lib.interaction.FrameHarness;
import com.daldalor.lib.interaction.MInteraction;
import com.daldalor.lib.util.AssetBase_io;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RTSTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Polls up to 150 times at 100 ms, about 15 seconds, then asserts one last call. A condition
	 * that never holds therefore fails the test instead of returning quietly.
	 */
	static void until(Callable<Boolean> c) throws Exception {
		for (int i = 0; i < 150 && !c.call(); i++) Thread.sleep(100);
		assertTrue(c.call());
	}

	/** The showing runner whose title (project/frame) ends so, owned by owner if given. */
	static RTS runner(String end, Window owner) throws Exception {
		// A one-element array lets the lambda store its result. The loop keeps the last matching
		// window.
		RTS[] r = {null};
		until(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof RTS && w.isShowing() && ((RTS) w).getTitle().endsWith(end) && (owner == null || w.getOwner() == owner)) r[0] = (RTS) w;
			return r[0] != null;
		});
		return r[0];
	}

	/** The button with that tooltip, or with tip null the first button. */
	static JButton button(Container c, String tip) {
		// Searches depth-first in component order, so the first match wins. It returns null when
		// nothing matches, which makes click throw.
		for (Component k : c.getComponents()) {
			if (k instanceof JButton && (tip == null || tip.equals(((JButton) k).getToolTipText()))) return (JButton) k;
			if (k instanceof Container) { JButton b = button((Container) k, tip); if (b != null) return b; }
		}
		return null;
	}

	static void click(RTS rts, String tip) throws Exception {
		// Runs on the event thread and waits, so the title checks that follow see the result of
		// the click.
		SwingUtilities.invokeAndWait(() -> button(rts, tip).doClick());
	}

	static <T extends Window> T showing(Class<T> k) throws Exception {
		Window[] w = {null};
		// Keeps the last showing window of the class found in the window list.
		until(() -> { for (Window x : Window.getWindows()) if (k.isInstance(x) && x.isShowing()) w[0] = x; return w[0] != null; });
		return k.cast(w[0]);
	}

	static <T> T find(Container c, Class<T> k) {
		for (Component x : c.getComponents()) {
			if (k.isInstance(x)) return k.cast(x);
			if (x instanceof Container) { T t = find((Container) x, k); if (t != null) return t; }
		}
		return null;
	}

	static JButton okButton(Container c) {
		// Checks the container itself first, and matches only text that trims to exactly "ok".
		if (c instanceof JButton && ((JButton) c).getText().trim().equals("ok")) return (JButton) c;
		for (Component k : c.getComponents()) if (k instanceof Container) { JButton b = okButton((Container) k); if (b != null) return b; }
		return null;
	}

	/** Answers yes to the exit question. */
	static void yes() throws Exception {
		JButton[] b = {null};
		until(() -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane)
					b[0] = button((JDialog) w, null);
			return b[0] != null;
		});
		// invokeLater returns at once, so the caller can go on waiting for whatever the answer
		// sets off.
		SwingUtilities.invokeLater(b[0]::doClick);
	}

	/** The threads polling the hidden links of a course. */
	static java.util.Set<Thread> pollers() {
		java.util.Set<Thread> s = new java.util.HashSet<>();
		// A thread counts while CRunPanel.run appears anywhere on its stack at the moment of the
		// snapshot.
		Thread.getAllStackTraces().forEach((t, st) -> { for (StackTraceElement e : st) if (e.getClassName().equals("com.daldalor.lib.course.CRunPanel") && e.getMethodName().equals("run")) s.add(t); });
		return s;
	}

	@Test
	public void runsTheSampleCourseWithItsToolbarAndAPopOutCourse() throws Exception {
		// These are the threads already polling before the test started; only pollers started by
		// this test must stop.
		java.util.Set<Thread> pollers = pollers();
		Thread t = new Thread(() -> RTS.main(new String[] {"-NOEXIT", "sample/sample.cxml"}));
		t.start();
		RTS rts = runner("sample/first.xml", null);
		click(rts, "Next exercise");
		assertTrue(rts.getTitle().endsWith("sample/second.xml"));
		click(rts, "Previous exercise");
		assertTrue(rts.getTitle().endsWith("sample/first.xml"));
		click(rts, "Next exercise");
		click(rts, "First exercise/Previous course");
		assertTrue(rts.getTitle().endsWith("sample/first.xml"));
		click(rts, "Reload");
		assertTrue(rts.getTitle().endsWith("sample/first.xml"));

		// Clicked with invokeLater because the button opens a dialog that the test thread then has
		// to find and drive.
		SwingUtilities.invokeLater(() -> button(rts, "Open another frame of this course").doClick());
		javax.swing.JList list = find(showing(com.daldalor.lib.course.frameSelectionDialog.class), javax.swing.JList.class);
		// Selecting an entry in the list is enough to switch the runner to that frame.
		SwingUtilities.invokeLater(() -> list.setSelectedValue("second.xml", false));
		until(() -> rts.getTitle().endsWith("sample/second.xml"));

		java.nio.file.Path homes = new File("config/homeurls.txt").toPath();
		// The file's bytes are saved here and written back in finally, so anything the course
		// dialog writes to it is undone.
		byte[] saved = java.nio.file.Files.readAllBytes(homes);
		try {
			SwingUtilities.invokeLater(() -> button(rts, "Open another course").doClick());
			JDialog open = showing(com.daldalor.lib.course.selectCourseDialog.class);
			JButton ok = null;
			// Looks for the ok button in each child of the content pane and keeps the first one
			// found.
			for (Component k : open.getContentPane().getComponents()) if (k instanceof Container && ok == null) ok = okButton((Container) k);
			final JButton b = ok;
			SwingUtilities.invokeLater(b::doClick);
			until(() -> rts.getTitle().endsWith("sample/first.xml"));
		} finally {
			java.nio.file.Files.write(homes, saved);
		}

		SwingUtilities.invokeLater(() -> button(rts, "About").doClick());
		showing(com.daldalor.lib.util.DialogAbout.class).dispose();
		showing(com.daldalor.copyright.class).dispose();

		// popOutCourse: a nested runner, which returns when it is closed
		boolean[] back = {false};
		// openDaldalor does not return while the nested runner is open, so back[0] stays false
		// until that runner is closed.
		SwingUtilities.invokeLater(() -> { MInteraction.openDaldalor(new MResource(), rts, "", "sample/sample.cxml", null); back[0] = true; });
		// The owner tells the nested runner apart from the outer one, whose title also ends in
		// sample/first.xml at this point.
		RTS nested = runner("sample/first.xml", rts);
		assertFalse(back[0]);
		// A window-closing event raises the same exit question as the toolbar, which yes then
		// answers.
		SwingUtilities.invokeLater(() -> nested.dispatchEvent(new WindowEvent(nested, WindowEvent.WINDOW_CLOSING)));
		yes();
		until(() -> back[0]);
		assertFalse(nested.isShowing());

		SwingUtilities.invokeLater(() -> button(rts, "Exit").doClick());
		yes();
		t.join(15000);
		assertFalse(t.isAlive());
		// both runners stopped polling when they were exited
		until(() -> pollers.containsAll(pollers()));
	}

	@Test
	public void aPopOutTextBoxShowsAboveTheRunnerAndAClickClosesIt() throws Exception {
		// The course is given as a file URI into the test resources, not as a project path under
		// the system home.
		Thread t = new Thread(() -> RTS.main(new String[] {"-NOEXIT", new File("src/test/resources/projects/actions/xml/actions.cxml").toURI().toString()}));
		t.start();
		RTS rts = runner("actions/links.xml", null);
		for (String b : new String[] {"30", "go", "note"})
			SwingUtilities.invokeAndWait(() -> FrameHarness.find(rts, JButton.class, b).doClick());
		MMsgDialog box = showing(MMsgDialog.class);
		Point p = box.getLocationOnScreen();
		Robot r = new Robot();
		// Robot sends a real mouse click, centred and 4 pixels above the box's lower edge, so this
		// test needs a display.
		r.mouseMove(p.x + box.getWidth() / 2, p.y + box.getHeight() - 4);
		r.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		r.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		until(() -> !box.isShowing());
		// Exits directly on the event thread, and yes answers the confirmation.
		SwingUtilities.invokeLater(rts::doExitRoutine);
		yes();
		t.join(15000);
	}

	@Test
	public void reviewsAFrameSavedForTheLMS() throws Exception {
		MResource MR = new MResource();
		MR.setAssetBase("sample");
		URL url = MR.getURLFromAssetBase("xml/first.xml");
		File zip = new File(tmp.getRoot(), "20240102_030405_first.zip");
		// Packs the sample's first frame and its assets into a zip, whose name gives the folder
		// name used below.
		AssetBase_io.zipFrame(MR, url.toExternalForm(), MResource.read(MR, url), new Vector(), zip.getPath());

		// The runner unpacks the zip into a folder under Daldalor_recordings named after the zip
		// without its extension.
		File review = new File(MResource.systemHome + "Daldalor_recordings" + File.separator + "review" + File.separator + "20240102_030405_first");
		// -ZIPSTR takes the path joined on with no space.
		Thread t = new Thread(() -> RTS.main(new String[] {"-EDIT", "-TUTORMODE", "-NOEXIT", "-ZIPSTR" + zip.getPath()}));
		t.start();
		try {
			RTS rts = runner("sample/first.xml", null);
			assertTrue(new File(review, "sample/xml/first.xml").isFile());
			// When opened this way, the runner offers editing of the frame.
			assertNotNull(button(rts, "Edit this frame"));
			SwingUtilities.invokeLater(rts::doExitRoutine);
			yes();
			t.join(15000);
			assertFalse(t.isAlive());
		} finally {
			// Deleted deepest first, since File.delete removes a folder only when it is empty. The
			// last two calls remove the parent folders up to Daldalor_recordings if they are
			// empty.
			new File(review, "sample/xml/first.xml").delete();
			new File(review, "sample/xml").delete();
			new File(review, "sample").delete();
			review.delete();
			review.getParentFile().delete();
			review.getParentFile().getParentFile().delete();
		}
	}
}
