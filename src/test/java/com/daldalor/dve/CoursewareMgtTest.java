/*
 * Runs the editor's courseware manager on a fresh project p1 made in a temporary folder, one step
 * per test. The tests run in name order, a_ to l_, and later ones rely on state left by earlier
 * ones: the course c1 made in b_ is saved as c2 in d_, reopened in e_ and saved again under the
 * project renamed p2 in j_. dt and cm are shared statics set up by newProject. Actions that show
 * modal dialogs block the test thread, so answer is always armed first: it starts a daemon thread
 * that waits for the dialog and acts on it on the event thread. find, collect, type, click, row
 * and press locate components, fill fields and send mouse presses to cm.
 */
package com.daldalor.dve;

import static org.junit.Assert.*;

import com.daldalor.lib.course.CFrame;
import com.daldalor.lib.course.Course;
import com.daldalor.lib.gui.MDialog;
import com.daldalor.lib.text.EditorQPanel;
import com.daldalor.lib.util.DialogAbout;
import com.daldalor.copyright;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The courseware panel of the editor on a new project, one step after the other. Modal dialogs
 * are answered from another thread.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CoursewareMgtTest {
	static DaldalorTeacher dt;
	static CoursewareMgt cm;
	static File home, p1;

	@BeforeClass
	public static void newProject() throws Exception {
		dt = new DaldalorTeacher(0, null, false);
		cm = (CoursewareMgt) dt.getContentPane().getComponent(0);
		home = Files.createTempDirectory("dve").toFile();
		// Armed before the action because actionPerformed blocks while the modal dialog shows; the
		// two strings go into the first two text fields.
		answer(DialogNewProject.class, w -> { type(w, "p1", home + "/"); click(w, Language.buttons[0]); });
		cm.fileNewProjectAction.actionPerformed(null);
		p1 = new File(home, "p1");
		// two frames, as New Frame writes them from the template
		for (String f : new String[] { "a.xml", "b.xml" })
			Files.copy(new File("projects/templates/xml/Blank.template").toPath(), new File(p1, "xml/" + f).toPath());
		// Refreshing after the copies makes the editor list the two frame files, which a_ counts.
		dt.refreshContainer();
	}

	/** The editor's frame owns the text editors' buttons only while it runs. */
	@AfterClass
	public static void close() {
		EditorQPanel.sJF = null;
		dt.dispose();
	}

	@Test
	public void a_projectFramesAndCoursewareMenus() {
		// The data home is the project folder as a file URL ending with a slash.
		assertEquals("file://" + p1 + "/", dt.getMResource().getDataHome());
		assertEquals(2, dt.getAllFrame().size());
		List<Action> inMenus = new ArrayList<>();
		JMenuBar bar = dt.getJMenuBar();
		// Gathers the Action of every button-like item of every menu; JMenuBar.getMenu returns
		// null for an entry that is not a JMenu, hence the null check.
		for (int i = 0; i < bar.getMenuCount(); i++)
			if (bar.getMenu(i) != null)
				for (Component c : bar.getMenu(i).getMenuComponents())
					if (c instanceof AbstractButton) inMenus.add(((AbstractButton) c).getAction());
		assertTrue(inMenus.containsAll(Arrays.asList(cm.fileNewCourseAction, cm.fileOpenCourseAction, cm.fileImportCourseAction,
			cm.fileSaveCourseAction, cm.fileSaveAsCourseAction, cm.fileCloseCourseAction, cm.fileEditScriptCourseAction,
			cm.editReloadScriptCourseAction, cm.editUndoCourseAction, cm.editDeleteCourseAction, cm.coursewarePropertiesAction,
			cm.coursewareRunAction, cm.createCourseHtmlAction, cm.coursewareAddFrameAction, cm.coursewareExportAction,
			cm.framePropertiesCourseAction, cm.frameEditAction, cm.frameRunCourseAction, cm.frameEditLinksAction)));
		// The help topic is reachable from none of the menus.
		assertFalse(inMenus.contains(cm.helpTopicAction));
		assertTrue(cm.fileNewCourseAction.isEnabled());
	}

	@Test
	public void b_newCoursewareSavesWhatTheRuntimeReads() throws Exception {
		answer(DialogNewCourseware.class, w -> { type(w, "c1"); click(w, Language.buttons[0]); });
		cm.fileNewCourseAction.actionPerformed(null);
		CoursewareMap map = (CoursewareMap) cm.getSelectedMap();
		// Creating the course writes c1.html in the project folder at once.
		assertTrue(new File(p1, "c1.html").exists());
		final int[] offered = new int[2];
		for (int i = 0; i < 2; i++) {
			final int k = i;
			// offered[k] records how many frames the combo box proposes before each dialog is
			// confirmed.
			answer(DialogAddFrame.class, w -> { offered[k] = find(w, JComboBox.class, null).getItemCount(); click(w, Language.buttons[0]); });
			cm.coursewareAddFrameAction.actionPerformed(null);
		}
		// the frame already in the course is not offered again
		assertArrayEquals(new int[] { 2, 1 }, offered);
		// b.xml, the second row, goes up
		press(row(map, 1), 1);
		// The button labelled Language.menuCourseware[0] applies the move; saving then writes the
		// script that the runtime Course class reads back.
		find(cm, JButton.class, Language.menuCourseware[0]).doClick();
		cm.fileSaveCourseAction.actionPerformed(null);
		// Reads the saved course the way the runtime does: b.xml must be the start and its next
		// link must lead to a.xml.
		Course c = new Course(dt.getMResource(), map.getURL(), false);
		CFrame start = c.getFrame(c.Header.start);
		assertEquals("b.xml", start.script);
		assertEquals("a.xml", c.getFrame(start.getDestinations("next")[0]).script);
	}

	@Test
	public void c_propertiesLinksDeleteAndUndo() throws Exception {
		CoursewareMap map = (CoursewareMap) cm.getSelectedMap();
		// Picks the radio button labelled Language.dialogProperties[9], the third item of the only
		// combo box and a description in the second text field; the header then reports structure
		// 2.
		answer(DialogCoursewareProperties.class, w -> {
			find(w, JRadioButton.class, Language.dialogProperties[9]).doClick();
			find(w, JComboBox.class, null).setSelectedIndex(2);
			type(w, null, "two frames");
			click(w, Language.buttons[0]); });
		cm.coursewarePropertiesAction.actionPerformed(null);
		assertEquals(2, map.getHeader().structure);
		// After the structure change the start key still names a frame of the course.
		assertNotNull(map.getFrameInCourseFromKey(map.getHeader().start));
		press(row(map, 0), 1);
		// null leaves the first two text fields as they are and puts the key intro into the third.
		answer(DialogFrameProperties.class, w -> { type(w, null, null, "intro"); click(w, Language.buttons[0]); });
		cm.framePropertiesCourseAction.actionPerformed(null);
		assertNotNull(map.getFrameInCourseFromKey("intro"));
		// Saving first makes the next check meaningful: map.isSaved() is true until the links
		// dialog runs.
		cm.fileSaveCourseAction.actionPerformed(null);
		answer(DialogLinks.class, w -> click(w, Language.buttons[0]));
		cm.frameEditLinksAction.actionPerformed(null);
		// OK in the links dialog with nothing changed still marks the map unsaved.
		assertFalse(map.isSaved());
		// a value still being typed in the table when OK is pressed
		answer(DialogLinks.class, w -> {
			JTable table = find(w, JTable.class, null);
			// Cell (0,3) is left in edit mode holding "5"; the check through the next link's
			// condition shows that OK commits it.
			table.editCellAt(0, 3);
			((JTextField) table.getEditorComponent()).setText("5");
			click(w, Language.buttons[0]); });
		cm.frameEditLinksAction.actionPerformed(null);
		FrameInCourse intro = map.getFrameInCourseFromKey("intro");
		// Selects the first next link so that getConditionValue reads its condition.
		intro.selectLink("next", 0);
		assertEquals("5", intro.getConditionValue());
		// Delete removes the selected frame intro; undo brings it back and the course again has
		// two frames.
		cm.editDeleteCourseAction.actionPerformed(null);
		assertNull(map.getFrameInCourseFromKey("intro"));
		cm.editUndoCourseAction.actionPerformed(null);
		assertNotNull(map.getFrameInCourseFromKey("intro"));
		assertEquals(2, map.getAllFrames().size());
	}

	@Test
	public void d_saveAsCloseOpenReloadAndHtml() throws Exception {
		// The name is given as the input value of a JOptionPane; the course is then written as
		// xml/c2.cxml.
		answer(JOptionPane.class, w -> { JOptionPane p = find(w, JOptionPane.class, null); p.setInputValue("c2"); p.setValue(JOptionPane.OK_OPTION); });
		cm.fileSaveAsCourseAction.actionPerformed(null);
		assertTrue(new File(p1, "xml/c2.cxml").exists());
		cm.fileCloseCourseAction.actionPerformed(null);
		// After closing, no course map is selected.
		assertNull(cm.getSelectedMap());
		answer(DialogOpenCourseware.class, w -> { find(w, JComboBox.class, null).setSelectedItem("c2.cxml"); click(w, Language.buttons[0]); });
		cm.fileOpenCourseAction.actionPerformed(null);
		CoursewareMap map = (CoursewareMap) cm.getSelectedMap();
		assertEquals(2, map.getAllFrames().size());
		// structure is cleared in memory only, so reloading the script from disk brings back the
		// saved 2.
		map.getHeader().structure = 0;
		cm.editReloadScriptCourseAction.actionPerformed(null);
		assertEquals(2, map.getHeader().structure);
		// The page is deleted first so that the assertion shows createCourseHtml writing it.
		new File(p1, "c2.html").delete();
		cm.createCourseHtmlAction.actionPerformed(null);
		assertTrue(new File(p1, "c2.html").exists());
	}

	@Test
	public void e_editAndRunAFrameOfTheCourse() throws Exception {
		CoursewareMap map = (CoursewareMap) cm.getSelectedMap();
		// One press selects the first row; the run dialog that follows is closed with a
		// window-closing event.
		press(row(map, 0), 1);
		answer(MDialog.class, w -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)));
		cm.frameRunCourseAction.actionPerformed(null);
		// A two-click press on the row opens its frame in the frame manager, which becomes
		// component 0 of the content pane.
		press(row(map, 0), 2);
		FrameMgt fm = (FrameMgt) dt.getContentPane().getComponent(0);
		FrameMap frame = (FrameMap) fm.getSelectedMap();
		assertSame(((DisplayMetaFrame) row(map, 0)).getFrameInCourse().getMetaFrame(), frame.getMetaFrame());
		// the project lies outside the working directory
		frame.getDveDaldalor().Header.description = "edited";
		// Marked as edited so that the save writes the file.
		fm.setEdited();
		fm.fileSaveFrameAction.actionPerformed(null);
		// The saved file holds the description as a quoted attribute value.
		assertTrue(new String(Files.readAllBytes(new File(frame.getURL().getFile()).toPath())).contains("\"edited\""));
		// renamed onto a frame file that is not open
		Files.copy(new File(p1, "xml/b.xml").toPath(), new File(p1, "xml/spare.xml").toPath());
		dt.refreshContainer();
		// Renaming onto the existing spare.xml asks for confirmation in a second dialog; its
		// answer is armed from inside the first so that it waits for that second dialog.
		answer(DialogFrameProperties.class, w -> {
			type(w, "spare");
			answer(JOptionPane.class, c -> find(c, JOptionPane.class, null).setValue(JOptionPane.YES_OPTION));
			click(w, Language.buttons[0]); });
		fm.framePropertiesFrameAction.actionPerformed(null);
		assertTrue(frame.getURL().toString().endsWith("/xml/spare.xml"));
		// Closing the frame asks a question in a JOptionPane, answered Yes.
		answer(JOptionPane.class, c -> find(c, JOptionPane.class, null).setValue(JOptionPane.YES_OPTION));
		fm.fileCloseFrameAction.actionPerformed(null);
		// Switches the window back to the courseware manager for the following tests.
		dt.setMgt(DaldalorTeacher.COURSEWARE, null);
	}

	@Test
	public void f_importCourse() throws Exception {
		// A second project folder outside p1 from which the course is imported.
		File other = new File(home, "other/xml");
		other.mkdirs();
		Files.copy(new File("projects/templates/xml/Blank.template").toPath(), new File(other, "x.xml").toPath());
		// A linear course with one frame, named 0 and scripted by x.xml.
		Files.write(new File(other, "oc.cxml").toPath(), ("<?xml version=\"1.0\"?>\n<!DOCTYPE COURSE SYSTEM \"../../templates/dtd/Course.dtd\">\n"
			+ "<COURSE NAME=\"oc\" TITLE=\"oc\" STRUCTURE=\"linear\" START=\"0\"><FRAME NAME=\"0\" SCRIPT=\"x.xml\"/></COURSE>\n").getBytes());
		answer(DialogIEMObject.class, w -> {
			// The course file is put straight into the dialog's list with media type 5, and the
			// button labelled Language.dialogInsertMedia[24] is enabled by hand before it is
			// clicked.
			FileContainer fc = new FileContainer(new File(other, "oc.cxml").toURI().toURL());
			fc.setMediaType(5);
			((DialogIEMObject) w).theVector.addElement(fc);
			JButton ok = find(w, JButton.class, Language.dialogInsertMedia[24]);
			ok.setEnabled(true);
			ok.doClick(); });
		cm.fileImportCourseAction.actionPerformed(null);
		// Import copies the course into p1/xml and adds its frame x.xml to the project's frames.
		assertTrue(new File(p1, "xml/oc.cxml").exists());
		assertTrue(dt.getAllFrame().toString().contains("x.xml"));
	}

	@Test
	public void g_aboutAndOptions() throws Exception {
		answer(DialogAbout.class, w -> { w.setVisible(false); answer(copyright.class, c -> c.setVisible(false)); });
		cm.helpAboutAction.actionPerformed(null);
		answer(Options.class, w -> ((Options) w).cancelButton.doClick());
		cm.editOptionsAction.actionPerformed(null);
		// Cancel leaves the options window hidden.
		assertFalse(dt.getTheOptions().isVisible());
	}

	@Test
	public void h_optionsOkAndExitSaveThePreferences() throws Exception {
		// A fresh working folder with empty config and language folders, so the child editor
		// starts with no preferences file.
		File dir = Files.createTempDirectory("dveprefs").toFile();
		new File(dir, "config").mkdir();
		new File(dir, "language").mkdir();
		// main runs in a separate JVM with this classpath and the new folder as working directory;
		// it must exit with 0.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
			CoursewareMgtTest.class.getName()).directory(dir).inheritIO().start();
		assertEquals(0, p.waitFor());
		String prefs = new String(Files.readAllBytes(new File(dir, "config/dveprefsLinux.ini").toPath()));
		// The prefs file written by the child must hold both IconText=1, from the box ticked in
		// main, and WindowWidth=750.
		assertTrue(prefs, prefs.contains("IconText=1") && prefs.contains("WindowWidth=750"));
	}

	/** The editor of h_: Options confirmed with "text on icons", then Exit. */
	public static void main(String[] args) {
		// Runs only in the child JVM started by h_.
		DaldalorTeacher t = new DaldalorTeacher(0, null, false);
		answer(Options.class, w -> { ((Options) w).checkBoxIconText.setSelected(true); ((Options) w).okButton.doClick(); });
		((Management) t.getContentPane().getComponent(0)).editOptionsAction.actionPerformed(null);
		// Exit after Options OK must leave the preferences file that h_ reads.
		t.exit();
	}

	@Test
	public void i_remoteImportOpensTheQueryToolOnTheProject() throws Exception {
		// The remote-import button of the import dialog opens a separate tool window instead of
		// importing.
		answer(DialogIEMObject.class, w -> click(w, Language.dialogInsertMedia[9]));
		cm.fileImportCourseAction.actionPerformed(null);
		Frame tool = null;
		// The tool is the last showing frame that is not the editor.
		for (Frame f : Frame.getFrames())
			if (f != dt && f.isShowing()) tool = f;
		assertNotNull(tool);
		// Disposing does not remove its components, so its labels can still be collected.
		tool.dispose();
		boolean named = false;
		List<JLabel> labels = new ArrayList<>();
		collect(tool, JLabel.class, labels);
		// At least one label must mention the project's folder name.
		for (JLabel l : labels) named |= l.getText().contains(p1.getName());
		assertTrue(named);
	}

	@Test
	public void j_renameProjectSavesTheOpenCourseFirst() throws Exception {
		// Cancel throws nothing
		java.io.PrintStream err = System.err;
		// stderr is redirected into log and restored after the action, since an exception caught
		// there would only be printed.
		java.io.ByteArrayOutputStream log = new java.io.ByteArrayOutputStream();
		System.setErr(new java.io.PrintStream(log, true));
		answer(JOptionPane.class, w -> find(w, JOptionPane.class, null).setValue(JOptionPane.CANCEL_OPTION));
		cm.fileRenameProjectAction.actionPerformed(null);
		System.setErr(err);
		assertFalse(log.toString(), log.toString().contains("Exception"));
		CoursewareMap map = (CoursewareMap) cm.getSelectedMap();
		// The course is changed in memory and marked edited, so the rename has to save it first.
		map.getHeader().description = "before rename";
		cm.setEdited();
		// Rename asks for the new name p2 and then for a confirmation; the second answer is armed
		// from within the first.
		answer(JOptionPane.class, w -> {
			JOptionPane p = find(w, JOptionPane.class, null);
			p.setInputValue("p2");
			p.setValue(JOptionPane.OK_OPTION);
			answer(JOptionPane.class, c -> find(c, JOptionPane.class, null).setValue(JOptionPane.YES_OPTION)); });
		cm.fileRenameProjectAction.actionPerformed(null);
		// The old folder is gone and the moved course file holds the description that was unsaved
		// before the rename.
		assertFalse(p1.exists());
		assertTrue(new String(Files.readAllBytes(new File(home, "p2/xml/c2.cxml").toPath())).contains("before rename"));
	}

	@Test
	public void k_preferencesWithoutSomeKeysKeepTheOthers() throws Exception {
		File prefs = File.createTempFile("dveprefs", ".ini");
		// A preferences file with only three keys; the two read back must keep their values.
		Files.write(prefs.toPath(), "LanguageFile=english.txt\nUserName=Ann\nAppliXML=vi\n".getBytes());
		Options o = new Options(dt, prefs.getPath());
		assertEquals("Ann", o.getOption("UserName"));
		assertEquals("vi", o.getOption("AppliXML"));
		o.dispose();
		prefs.delete();
	}

	/**
	 * The timeout fails the test if building the map of the looping course never returns.
	 */
	@Test(timeout = 20000)
	public void l_aLinearCourseLoopingAfterItsStartOpens() throws Exception {
		String xml = dt.getMResource().getProjectPath() + "xml/";
		for (String f : new String[] { "l0.xml", "l1.xml", "l2.xml" })
			Files.copy(new File("projects/templates/xml/Blank.template").toPath(), new File(xml + f).toPath());
		dt.refreshContainer();
		File loop = new File(xml + "loop.cxml");
		// Frame 2 links back to frame 1, so following next from the start loops after two steps.
		Files.write(loop.toPath(), ("<?xml version=\"1.0\"?>\n<!DOCTYPE COURSE SYSTEM \"../../templates/dtd/Course.dtd\">\n"
			+ "<COURSE NAME=\"loop\" TITLE=\"loop\" STRUCTURE=\"linear\" START=\"0\"><FRAME NAME=\"0\" SCRIPT=\"l0.xml\"><LINK NAME=\"next\" DESTINATION=\"1\"/></FRAME>"
			+ "<FRAME NAME=\"1\" SCRIPT=\"l1.xml\"><LINK NAME=\"next\" DESTINATION=\"2\"/></FRAME><FRAME NAME=\"2\" SCRIPT=\"l2.xml\"><LINK NAME=\"next\" DESTINATION=\"1\"/></FRAME></COURSE>\n").getBytes());
		CoursewareMap map = new CoursewareMap(cm, loop.toURI().toURL());
		// Each of the three frames shows up once as a row of the map.
		assertEquals(3, ((Container) map.getComponent(0)).getComponentCount());
		loop.delete();
	}

	// ---- driving the dialogs ----

	interface Act { void on(Window w) throws Exception; }

	/**
	 * On the event thread, acts on the next showing window that is, or holds, a c. If the window is
	 * still there 10 s later, every dialog is hidden so that the test fails instead of waiting.
	 */
	static void answer(final Class<?> c, final Act act) {
		Thread t = new Thread(() -> {
			try {
				// Scans up to 200 times, 50 ms apart, about 10 s, for a showing window that is a c
				// or holds a c component.
				for (int i = 0; i < 200; i++) {
					for (Window w : Window.getWindows())
						if (w.isShowing() && (c.isInstance(w) || find(w, c, null) != null)) {
							// act runs on the event thread; the thread then waits up to 100 × 100
							// ms for the window to close, and if it stays open the scan goes on
							// and may act on it again.
							EventQueue.invokeAndWait(() -> { try { act.on(w); } catch (Exception e) { e.printStackTrace(); } });
							for (int k = 0; k < 100 && w.isShowing(); k++) Thread.sleep(100);
							if (!w.isShowing()) return;
						}
					Thread.sleep(50);
				}
				// Nothing answered: every Dialog is hidden so that the blocked modal call returns
				// and the test fails instead of hanging.
				System.err.println("unanswered: " + c);
				for (Window w : Window.getWindows())
					if (w instanceof java.awt.Dialog) EventQueue.invokeLater(() -> w.setVisible(false));
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		// A daemon thread does not keep the JVM alive if the dialog never comes.
		t.setDaemon(true);
		t.start();
	}

	@SuppressWarnings("unchecked")
	static <T> T find(Component c, Class<T> type, String text) {
		// A non-null text is compared with the button text, so it is passed only with button
		// types; c itself is tested before its children.
		if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText()))) return (T) c;
		if (c instanceof Container)
			for (Component k : ((Container) c).getComponents()) {
				T t = find(k, type, text);
				if (t != null) return t;
			}
		return null;
	}

	@SuppressWarnings("unchecked")
	static <T> void collect(Component c, Class<T> type, List<T> found) {
		// Depth-first, c itself first, so found lists matches in component-tree order.
		if (type.isInstance(c)) found.add((T) c);
		if (c instanceof Container)
			for (Component k : ((Container) c).getComponents()) collect(k, type, found);
	}

	/** Types the texts into the text fields in order; null leaves a field as it is. */
	static void type(Window w, String... texts) {
		// texts[i] goes to the i-th JTextField in component-tree order.
		List<JTextField> fields = new ArrayList<>();
		collect(w, JTextField.class, fields);
		for (int i = 0; i < texts.length; i++)
			if (texts[i] != null) fields.get(i).setText(texts[i]);
	}

	static void click(Window w, String text) {
		find(w, AbstractButton.class, text).doClick();
	}

	static Component row(CoursewareMap map, int i) {
		// The rows of a map are the children of its first component, counted from 0 in component
		// order.
		return ((Container) map.getComponent(0)).getComponent(i);
	}

	static void press(Component row, int clicks) {
		// A left-button press at (1,1) with the given click count, sent straight to cm's listener;
		// 1 selects a row and 2 opens its frame, as in e_.
		cm.mousePressed(new MouseEvent(row, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_MASK, 1, 1, clicks, false));
	}
}
