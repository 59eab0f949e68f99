/*
 * Drives the editor's frame manager on a project p made through New Project in a temporary folder.
 * An action that opens a modal dialog is started with later on the event thread; the test thread
 * then finds the showing window with window, fills fields located by their labels through field
 * and set, and presses buttons through click, which runs on the event thread. until polls for each
 * change of state, since most results appear asynchronously. t, fm and proj are shared by all
 * tests, each of which creates or opens its own frame; newFrame, openPanelFrame and edit wrap the
 * common sequences, and map and xml read the selected frame and its XML.
 */
package com.daldalor.dve;

import static org.junit.Assert.*;

import com.daldalor.lib.util.MStringWriter;
import com.daldalor.rts.RTS;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Frame jobs of the editor, on a project made with New Project in a temporary folder; modal dialogs are driven from this thread. */
public class FrameMgtTest {
	static DaldalorTeacher t;
	static FrameMgt fm;
	static File proj;

	interface Job { void run() throws Exception; }

	/**
	 * Runs the job on the event thread and waits for it; a checked exception is wrapped in
	 * RuntimeException, which invokeAndWait reports as an InvocationTargetException.
	 */
	static void edt(Job j) throws Exception {
		SwingUtilities.invokeAndWait(() -> { try { j.run(); } catch (Exception e) { throw new RuntimeException(e); } });
	}

	static void until(Callable<Boolean> c) throws Exception {
		// Polls up to 100 times 100 ms apart, about 10 s, then asserts once more so that a timeout
		// fails.
		for (int i = 0; i < 100 && !c.call(); i++) Thread.sleep(100);
		assertTrue(c.call());
	}

	/** Starts the action on the event thread without waiting, for actions that open modal dialogs. */
	static void later(Action a) {
		// Returns at once, so the test thread stays free to answer the dialog; the event's source
		// is fm.
		SwingUtilities.invokeLater(() -> a.actionPerformed(new ActionEvent(fm, 0, "")));
	}

	/**
	 * Depth-first over the descendants of c, not c itself, returning the first that matches p.
	 */
	static Component find(Container c, Predicate<Component> p) {
		for (Component k : c.getComponents()) {
			if (p.test(k)) return k;
			if (k instanceof Container) { Component f = find((Container) k, p); if (f != null) return f; }
		}
		return null;
	}

	/** The showing window of that class. */
	static <T extends Window> T window(Class<T> k) throws Exception {
		return window(k, w -> true);
	}

	static <T extends Window> T window(Class<T> k, Predicate<T> p) throws Exception {
		Object[] w = {null};
		// Of the showing k windows that pass p, the last one listed is kept.
		until(() -> { for (Window x : Window.getWindows()) if (k.isInstance(x) && x.isShowing() && p.test(k.cast(x))) w[0] = x; return w[0] != null; });
		return k.cast(w[0]);
	}

	/** The component next to the label with that text. */
	static Component field(Container c, String label) {
		// Relies on each field directly following its label in the same parent: the child after
		// the label is returned.
		Component l = find(c, k -> k instanceof JLabel && label.equals(((JLabel) k).getText()));
		Container p = l.getParent();
		for (int i = 0; i < p.getComponentCount(); i++) if (p.getComponent(i) == l) return p.getComponent(i + 1);
		return null;
	}

	static void click(Container c, String text) throws Exception {
		AbstractButton b = (AbstractButton) find(c, k -> k instanceof AbstractButton && text.equals(((AbstractButton) k).getText()));
		// Waits for the click to finish, so it is used for buttons that close a dialog; choose
		// uses invokeLater for one that opens another.
		edt(b::doClick);
	}

	static void press(Component c, int x, int y, int clicks) {
		// A left-button press at (x,y) with the given click count, sent straight to fm's listener,
		// which selects the pressed object and keeps the point for the popup actions.
		fm.mousePressed(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_MASK, x, y, clicks, false));
	}

	static FrameMap map() {
		return (FrameMap) fm.getSelectedMap();
	}

	static String xml() {
		MStringWriter w = new MStringWriter();
		// Serialises the frame as held in memory, not the file on disk.
		map().getDveDaldalor().writeXML(w);
		return w.toString();
	}

	/** The editor on a project made with its New Project. */
	@BeforeClass
	public static void start() throws Exception {
		File home = Files.createTempDirectory("dveframes").toFile();
		proj = new File(home, "p");
		edt(() -> {
			t = new DaldalorTeacher(0, null, false);
			t.setVisible(true);
			// Switches to the frame manager before it is looked up in the content pane.
			t.setMgt(DaldalorTeacher.FRAME, null);
			fm = (FrameMgt) find(t.getContentPane(), FrameMgt.class::isInstance);
		});
		// The New Project dialog is modal, hence later; it is filled by the fields labelled
		// Language.project[0] and Language.project[4].
		later(fm.fileNewProjectAction);
		DialogNewProject d = window(DialogNewProject.class);
		edt(() -> { set(field(d, Language.project[0]), "p"); set(field(d, Language.project[4]), home + "/"); });
		click(d, Language.buttons[0]);
		// New Frame becomes enabled once the project is open.
		until(fm.fileNewFrameAction::isEnabled);
	}

	@AfterClass
	public static void stop() throws Exception {
		com.daldalor.lib.text.EditorQPanel.sJF = null;
		edt(t::dispose);
		// Deletes the whole temporary tree deepest paths first, so each folder is empty when
		// deleted.
		Files.walk(proj.getParentFile().toPath()).sorted(java.util.Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
	}

	/** New Frame from the template, saved as xml/name.xml. */
	static void newFrame(String name) throws Exception {
		later(fm.fileNewFrameAction);
		DialogNewFrame d = window(DialogNewFrame.class);
		// The file name goes into the field labelled Language.dialogNewFrame[3].
		edt(() -> ((JTextField) field(d, Language.dialogNewFrame[3])).setText(name));
		click(d, Language.buttons[0]);
		// Done once the selected map is titled name.xml, e.g. edit.xml for newFrame("edit").
		until(() -> map() != null && map().getTitle().equals(name + ".xml"));
	}

	/** Opens the edit dialog with the action, sets the fields and presses OK. */
	static DialogEditMObject edit(Action a, Job fill) throws Exception {
		// fill runs on the test thread while the modal dialog shows; OK is then pressed and the
		// dialog waited out, and it is returned so callers can ask isEdited.
		later(a);
		DialogEditMObject d = window(DialogEditMObject.class);
		fill.run();
		click(d, Language.buttons[0]);
		until(() -> !d.isShowing());
		return d;
	}

	static void set(Component c, Object v) {
		// The value's type must fit the component: Boolean for a check box, String for a text
		// field, any item for a combo box.
		if (c instanceof JComboBox) ((JComboBox) c).setSelectedItem(v);
		else if (c instanceof JCheckBox) ((JCheckBox) c).setSelected((Boolean) v);
		else ((JTextField) c).setText((String) v);
	}

	@Test
	public void editsEachKindOfObjectSavesReopensAndRuns() throws Exception {
		newFrame("edit");
		// in the frame folder, the one node at the root of the project tree
		assertEquals(1, ((javax.swing.tree.TreeNode) ((javax.swing.JTree) find(t.getCoursewareContainer(), javax.swing.JTree.class::isInstance)).getModel().getRoot()).getChildCount());
		DveDaldalor root = map().getDveDaldalor();
		// a container and a media on the frame, by the popup actions at the pressed point
		edt(() -> { press(root, 450, 20, 1); fm.editAddContainerAction.actionPerformed(null); });
		edt(() -> { press(root, 20, 20, 1); fm.editAddPanelAction.actionPerformed(null); });
		edt(() -> { press(root, 450, 300, 1); fm.editAddMediaAction.actionPerformed(null); });
		DveMContainer c = (DveMContainer) root.getMContainer(0);
		DveMPanel panel = (DveMPanel) root.getMPanel(0);
		// The active media is the one just added.
		DveMMedia m = fm.getActiveMedia();
		assertNotNull(m);

		DialogEditMObject d = edit(fm.frameBehaviourAction, () -> {
			Window w = window(DialogEditMObject.class);
			// The interaction is set in an event-thread job of its own, before the checkOnlyOne
			// field and the field labelled Language.dialogEdit1[3] are filled.
			edt(() -> set(field(w, Language.dialogEdit1[1]), "MultipleChoice"));
			edt(() -> { set(field(w, "checkOnlyOne"), "yes"); set(field(w, Language.dialogEdit1[3]), true); });
		});
		// isEdited reports that OK applied changes.
		assertTrue(d.isEdited());
		assertEquals("MultipleChoice", map().getDveDaldalor().Interaction);
		assertEquals("yes", map().getDveDaldalor().getParameters().get("checkOnlyOne"));

		// the RTF text of the media goes through the RTF editor
		edt(() -> { m.setMediaText("{\\rtf1\\ansi abc}"); press(m, 5, 5, 1); });
		edit(fm.editMObjectAction, () -> {
			Window w = window(DialogEditMObject.class);
			edt(() -> {
				set(field(w, Language.dialogEdit1[36]), "Check");
				set(field(w, Language.dialogEdit1[39]), "verify");
				set(field(w, Language.dialogEdit1[57]), "next");
			});
			// The RTF button is the component next to its label; it opens a modal editor, so it is
			// clicked with invokeLater.
			AbstractButton rtf = (AbstractButton) field(w, Language.dialogEdit1[30]);
			SwingUtilities.invokeLater(rtf::doClick);
			com.daldalor.lib.text.editRTFDialog editor = window(com.daldalor.lib.text.editRTFDialog.class);
			// The editor must first show the media's current text.
			until(() -> editor.getText().contains("abc"));
			java.awt.Button ok = (java.awt.Button) find(editor, k -> k instanceof java.awt.Button && Language.buttons[0].equals(((java.awt.Button) k).getLabel()));
			// The editor's OK is an AWT Button, which has no doClick, so an ActionEvent is
			// dispatched to it.
			edt(() -> ok.dispatchEvent(new ActionEvent(ok, ActionEvent.ACTION_PERFORMED, "")));
			// Once the editor returns, the button's client property "value" no longer holds the
			// original RTF.
			until(() -> !"{\\rtf1\\ansi abc}".equals(rtf.getClientProperty("value")));
		});
		assertEquals("Check", m.getLabel());
		assertEquals("verify", m.getAction());
		assertEquals("next", m.getOtherAttributeValue(1));
		// After the editor the text source is still RTF and still holds abc.
		assertTrue(m.getTextSource(), m.getTextSource().startsWith("{\\rtf1") && m.getTextSource().contains("abc"));

		edt(() -> press(c, 50, 50, 1));
		// Width 150, the check box labelled Language.dialogEdit2[10] and alignment
		// Language.dialogEdit1[29]; the asserts read them back as W 150, random and RIGHT.
		edit(fm.editMObjectAction, () -> edt(() -> {
			Window w = window(DialogEditMObject.class);
			set(field(w, Language.dialogEdit2[3]), "150");
			set(field(w, Language.dialogEdit2[10]), true);
			set(field(w, Language.dialogEdit1[26]), Language.dialogEdit1[29]);
		}));
		assertEquals(150, c.W());
		assertTrue(c.getRandom());
		assertEquals(JLabel.RIGHT, c.getMAppearance().ALIGNMENT);

		edt(() -> press(panel, 50, 50, 1));
		// The panel's name, its first card's name and the onShow action of the field labelled
		// Language.dialogEdit1[65].
		edit(fm.editMObjectAction, () -> edt(() -> {
			Window w = window(DialogEditMObject.class);
			set(field(w, Language.dialogEdit1[0]), "Main");
			set(field(w, Language.dialogEdit2[22]), "first");
			set(field(w, Language.dialogEdit1[65]), "play(audio/x.wav)");
		}));
		assertEquals("Main", panel.getName());
		assertEquals("first", panel.getCard(0).getName());

		// The XML before saving, compared with the reopened frame below.
		String saved = xml();
		assertTrue(saved, saved.contains("INTERACTION=\"MultipleChoice\"") && saved.contains("RANDOM=\"true\"") && saved.contains("onShow=\"play(audio/x.wav)\""));
		// Saved first, so closing asks nothing and the frame leaves the selection.
		edt(() -> fm.fileSaveFrameAction.actionPerformed(null));
		edt(() -> fm.fileCloseFrameAction.actionPerformed(null));
		assertTrue(map() == null || !map().getTitle().equals("edit.xml"));
		later(fm.fileOpenFrameAction);
		DialogOpenFrame o = window(DialogOpenFrame.class);
		JComboBox frames = (JComboBox) find(o, JComboBox.class::isInstance);
		// Selects the list entry whose text contains edit, the last one if several do.
		edt(() -> { for (int i = 0; i < frames.getItemCount(); i++) if (frames.getItemAt(i).toString().contains("edit")) frames.setSelectedIndex(i); });
		click(o, Language.buttons[0]);
		until(() -> map() != null && map().getTitle().equals("edit.xml"));
		// an empty background image of the appearance edited in the container is not written again
		assertEquals(saved.replace(" BGIMAGE=\"\"", ""), xml());

		// Run frame, in the editor and in RTS
		later(fm.frameRunFrameAction);
		// Run frame shows an MDialog, hidden at once.
		Window run = window(com.daldalor.lib.gui.MDialog.class);
		edt(() -> run.setVisible(false));
		// RTS is built on its own thread so the test thread can find its window meanwhile; once it
		// is hidden, dispose runs and join waits up to 5 s.
		Thread rts = new Thread(() -> new RTS(new JFrame(), new File(proj, "xml/edit.xml").toURI().toString()).dispose());
		rts.start();
		RTS r = window(RTS.class);
		// The runtime window's title names the project folder.
		assertTrue(r.getTitle(), r.getTitle().contains(proj.getName()));
		edt(() -> r.setVisible(false));
		rts.join(5000);
	}

	/** Answers an input dialog with text. */
	static void answer(String text) throws Exception {
		// Fills the first text field of the showing JDialog and clicks its first button in
		// component order.
		javax.swing.JDialog d = window(javax.swing.JDialog.class);
		edt(() -> { ((JTextField) find(d, JTextField.class::isInstance)).setText(text); ((AbstractButton) find(d, AbstractButton.class::isInstance)).doClick(); });
	}

	/** Selects the file of that name in the media tree. */
	static void selectFile(String name) throws Exception {
		javax.swing.JTree tree = (javax.swing.JTree) find(fm.getContainer(), javax.swing.JTree.class::isInstance);
		edt(() -> {
			// getRowCount is read on each pass, so rows added by expanding are expanded too and
			// the whole tree opens.
			for (int i = 0; i < tree.getRowCount(); i++) tree.expandRow(i);
			// Selects the row whose node's user object prints as name; with several matches the
			// last is selected.
			for (int i = 0; i < tree.getRowCount(); i++)
				if (name.equals(String.valueOf(((javax.swing.tree.DefaultMutableTreeNode) tree.getPathForRow(i).getLastPathComponent()).getUserObject())))
					tree.setSelectionRow(i);
		});
	}

	@Test
	public void savesAsEditsAndReloadsTheScriptAndSetsProperties() throws Exception {
		newFrame("script");
		// Save As asks for a name; answered script2, the frame is retitled and written as
		// xml/script2.xml.
		later(fm.fileSaveAsFrameAction);
		answer("script2");
		until(() -> map().getTitle().equals("script2.xml"));
		File file = new File(proj, "xml/script2.xml");
		until(file::isFile);

		// the script editor set in Options gets the saved file
		File out = Files.createTempDirectory("dveout").toFile();
		// The AppliXML command is run with the saved file; cp -t out copies it into out, so its
		// arrival shows the command ran on script2.xml.
		t.getTheOptions().setOption("AppliXML", "cp -t " + out);
		edt(() -> fm.fileEditScriptFrameAction.actionPerformed(null));
		until(() -> new File(out, "script2.xml").isFile());
		new File(out, "script2.xml").delete();
		out.delete();

		// Only the file on disk is changed, so the new name can come only from reloading it.
		Files.writeString(file.toPath(), Files.readString(file.toPath()).replace("NAME=\"Blank\"", "NAME=\"reloaded\""));
		edt(() -> fm.editReloadScriptFrameAction.actionPerformed(null));
		assertEquals("reloaded", map().getDveDaldalor().getName());

		later(fm.framePropertiesFrameAction);
		DialogFrameProperties p = window(DialogFrameProperties.class);
		// The description field's label is Language.dialogProperties[3] followed by ": ".
		edt(() -> set(field(p, Language.dialogProperties[3] + ": "), "About"));
		click(p, Language.buttons[0]);
		until(() -> "About".equals(map().getDveDaldalor().Header.description));
		// The original script.xml frame keeps its own description: the properties went to script2
		// only.
		assertTrue(t.getAllFrame().stream().anyMatch(f -> ((MetaFrame) f).getFileName().equals("script.xml") && !"About".equals(((MetaFrame) f).getHeader().description)));

		// closing the edited frame asks to save it
		later(fm.fileCloseFrameAction);
		// The first button of the save question is clicked; the file then holds the new
		// description.
		javax.swing.JDialog q = window(javax.swing.JDialog.class);
		edt(((AbstractButton) find(q, AbstractButton.class::isInstance))::doClick);
		until(() -> map() == null);
		assertTrue(Files.readString(file.toPath()).contains("DESCRIPTION=\"About\""));
	}

	/** Writes xml/name.xml with a panel Main whose one card holds the media, and opens it. */
	static void openPanelFrame(String name, String interaction, String media) throws Exception {
		// Frame XML with one panel Main whose only card holds the given media.
		Files.writeString(new File(proj, "xml/" + name + ".xml").toPath(), "<?xml version=\"1.0\"?>\n<!DOCTYPE DALDALOR SYSTEM \"../../templates/dtd/Frame.dtd\">\n"
			+ "<DALDALOR NAME=\"" + name + "\" INTERACTION=\"" + interaction + "\" SCREEN=\"640x480\"><PANEL NAME=\"Main\" LEFT=\"10\" TOP=\"10\" WIDTH=\"400\" HEIGHT=\"300\"><CARD>"
			+ media + "</CARD></PANEL></DALDALOR>\n");
		edt(() -> {
			t.refreshContainer();
			// Refreshes the project's frames, then opens the one for name.xml.
			for (Object f : t.getAllFrame()) if (((MetaFrame) f).getFileName().equals(name + ".xml")) fm.open((MetaFrame) f);
		});
	}

	@Test
	public void editsCardsAndObjectsFromThePopup() throws Exception {
		newFrame("popup");
		DveDaldalor root = map().getDveDaldalor();
		// the frame itself cannot be cut or deleted, not even from its popup
		edt(() -> { fm.mousePressed(new MouseEvent(root, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_MASK, 20, 20, 1, true)); javax.swing.MenuSelectionManager.defaultManager().clearSelectedPath(); });
		assertFalse(fm.editCutFrameAction.isEnabled() || fm.editDeleteFrameAction.isEnabled());
		edt(() -> { press(root, 20, 20, 1); fm.editAddPanelAction.actionPerformed(null); });
		DveMPanel main = (DveMPanel) root.getMPanel(0);
		edt(() -> {
			// The panel has one card at first; add and insert make three.
			press(main, 50, 50, 1);
			fm.editAddCardAction.actionPerformed(null);
			fm.editInsertCardAction.actionPerformed(null);
		});
		assertEquals(3, main.numberOfCards());
		int card = main.getActiveCardNumber();
		// Next moves one card forward and back returns to the same card.
		edt(() -> fm.editNextAction.actionPerformed(null));
		assertEquals(card + 1, main.getActiveCardNumber());
		edt(() -> fm.editBackAction.actionPerformed(null));
		assertEquals(card, main.getActiveCardNumber());

		edt(() -> {
			// A second panel and a container at (450,20), a media at (450,300) copied and pasted
			// at (500,350): two panels, one container, two media.
			press(root, 450, 20, 1);
			fm.editAddPanelAction.actionPerformed(null);
			fm.editAddContainerAction.actionPerformed(null);
			press(root, 450, 300, 1);
			fm.editAddMediaAction.actionPerformed(null);
			fm.editCopyFrameAction.actionPerformed(null);
			press(root, 500, 350, 1);
			fm.editPasteFrameAction.actionPerformed(null);
		});
		assertEquals(2, root.getMPanelCount());
		assertEquals(1, root.getContainerCount());
		assertEquals(2, root.getMMediaCount());
		DveMMedia m = (DveMMedia) root.getMMedia(0);
		// To back moves m from index 0 to index 1.
		edt(() -> { press(m, 5, 5, 1); fm.editToBackAction.actionPerformed(null); });
		assertSame(m, root.getMMedia(1));
		// To front, then cut, leaves one media; pasting at (300,400) brings the count back to two.
		edt(() -> { fm.editToFrontAction.actionPerformed(null); fm.editCutFrameAction.actionPerformed(null); });
		assertEquals(1, root.getMMediaCount());
		edt(() -> { press(root, 300, 400, 1); fm.editPasteFrameAction.actionPerformed(null); });
		assertEquals(2, root.getMMediaCount());

		DveMContainer c = (DveMContainer) root.getMContainer(0);
		// A press inside the container makes it the target, so the media is added to it.
		edt(() -> { press(c, 10, 10, 1); fm.editAddMediaAction.actionPerformed(null); });
		assertEquals(1, c.getMediaCount());
		edt(() -> { press(c.getMMedia(0), 5, 5, 1); fm.editDeleteFrameAction.actionPerformed(null); });
		assertEquals(0, c.getMediaCount());
		// Undo is checked through a fresh lookup of the container from the map.
		edt(() -> fm.editUndoFrameAction.actionPerformed(null));
		assertEquals(1, ((DveMContainer) map().getDveDaldalor().getMContainer(0)).getMediaCount());

		// a card added after a card showing an image leaves the image used once
		Files.copy(getClass().getResourceAsStream("/images/dvenew.gif"), new File(proj, "image/card.gif").toPath());
		openPanelFrame("cards", "Null", "<MEDIA NAME=\"p\" IMAGE=\"image/card.gif\" LEFT=\"0\" TOP=\"0\" WIDTH=\"50\" HEIGHT=\"50\"/>");
		// The project file entry of the image, whose uses are counted below.
		FileContainer gif = (FileContainer) fm.getContainer().getElementFromScript("image/card.gif");
		DveMPanel cards = (DveMPanel) map().getDveDaldalor().getMPanel(0);
		edt(() -> { press(cards, 200, 200, 1); fm.editAddCardAction.actionPerformed(null); });
		assertEquals(2, cards.numberOfCards());
		// removing no map counts the uses and changes nothing
		assertEquals(1, gif.setUsed(false, null));
	}

	/** Answers the showing option pane with that value. */
	static void option(Object value) throws Exception {
		// Waits for a JDialog holding a JOptionPane, sets the pane's value, which closes it, and
		// waits until it is hidden.
		javax.swing.JDialog d = window(javax.swing.JDialog.class, w -> find(w, javax.swing.JOptionPane.class::isInstance) != null);
		edt(() -> ((javax.swing.JOptionPane) find(d, javax.swing.JOptionPane.class::isInstance)).setValue(value));
		until(() -> !d.isShowing());
	}

	@Test
	public void keepsADeclinedFileAndAFrameThatCouldNotBeSaved() throws Exception {
		newFrame("other");
		File kept = new File(proj, "xml/kept.xml");
		Files.writeString(kept.toPath(), "kept");
		// Save As onto kept.xml, overwriting refused, then the name prompt cancelled
		later(fm.fileSaveAsFrameAction);
		// Save As onto kept: No refuses overwriting and the name prompt that follows is cancelled.
		answer("kept");
		option(javax.swing.JOptionPane.NO_OPTION);
		option(javax.swing.JOptionPane.CANCEL_OPTION);
		// An empty job drains the queued events, so Save As has ended before the checks.
		edt(() -> {});
		assertEquals("other.xml", map().getTitle());
		assertEquals("kept", Files.readString(kept.toPath()));
		kept.delete();

		// closing with Yes when the file cannot be written keeps the frame open and unsaved
		File other = new File(proj, "xml/other.xml");
		other.delete();
		other.mkdir();
		edt(fm::setEdited);
		later(fm.fileCloseFrameAction);
		option(javax.swing.JOptionPane.YES_OPTION);
		// The error shown is any window other than the editor; it is disposed.
		Window error = window(Window.class, w -> w != t);
		edt(error::dispose);
		assertEquals("other.xml", map().getTitle());
		assertFalse(map().isSaved());
		other.delete();
		// Cleanup: the folder is removed and the frame closed with No.
		later(fm.fileCloseFrameAction);
		option(javax.swing.JOptionPane.NO_OPTION);
		until(() -> map() == null || !map().getTitle().equals("other.xml"));
	}

	/** Picks files in the file chooser that the button of the dialog opens. */
	static void choose(Container dialog, String button, File... files) throws Exception {
		AbstractButton b = (AbstractButton) find(dialog, k -> k instanceof AbstractButton && button.equals(((AbstractButton) k).getText()));
		// The button opens a modal file chooser, hence invokeLater; the chooser is then looked up
		// in any other showing window.
		SwingUtilities.invokeLater(b::doClick);
		javax.swing.JFileChooser[] fc = {null};
		until(() -> { for (Window w : Window.getWindows()) if (w.isShowing() && w != dialog) fc[0] = (javax.swing.JFileChooser) find((Container) w, javax.swing.JFileChooser.class::isInstance); return fc[0] != null; });
		// Selects the files and approves on the event thread, as the button's Open would.
		edt(() -> { fc[0].setSelectedFiles(files); fc[0].approveSelection(); });
	}

	static void mouse(Component c, int id, int x, int y) {
		// Drag events carry the left-button-down modifier; moves and releases carry none.
		c.dispatchEvent(new MouseEvent(c, id, 0, id == MouseEvent.MOUSE_DRAGGED ? InputEvent.BUTTON1_DOWN_MASK : 0, x, y, 1, false));
	}

	@Test
	public void insertsPreviewsRenamesAndEditsMediaFiles() throws Exception {
		File dir = Files.createTempDirectory("dvemedia").toFile(), gif = new File(dir, "a.gif"), txt = new File(dir, "a.txt");
		Files.copy(getClass().getResourceAsStream("/images/dvenew.gif"), gif.toPath());
		Files.writeString(txt.toPath(), "Some text");
		later(fm.mediaInsertAction);
		DialogIEMObject d = window(DialogIEMObject.class);
		// The button labelled Language.dialogInsertMedia[7] opens the chooser; both files go into
		// the list.
		choose(d, Language.dialogInsertMedia[7], gif, txt);
		// Remote Import answered No keeps the list
		SwingUtilities.invokeLater(((AbstractButton) find(d, k -> k instanceof AbstractButton && Language.dialogInsertMedia[9].equals(((AbstractButton) k).getText())))::doClick);
		javax.swing.JOptionPane no = (javax.swing.JOptionPane) find(window(javax.swing.JDialog.class, w -> find(w, javax.swing.JOptionPane.class::isInstance) != null), javax.swing.JOptionPane.class::isInstance);
		edt(() -> no.setValue(javax.swing.JOptionPane.NO_OPTION));
		click(d, Language.dialogInsertMedia[24]);
		// Inserting sorts the files by type: the gif into image, the text into text.
		until(() -> new File(proj, "image/a.gif").isFile() && new File(proj, "text/a.txt").isFile());

		selectFile("a.txt");
		// Preview opens a dialog suited to the selected file's type: text for a.txt, picture for
		// a.gif.
		later(fm.mediaPreviewAction);
		Window text = window(DialogPreviewText.class);
		edt(() -> text.setVisible(false));
		selectFile("a.gif");
		later(fm.mediaPreviewAction);
		Window picture = window(DialogPreviewPicture.class);
		edt(() -> picture.setVisible(false));

		// Rename asks for the new name; b.gif then exists under image.
		later(fm.mediaRenameAction);
		answer("b.gif");
		until(() -> new File(proj, "image/b.gif").isFile());

		// Edit media and the Editors menu run the programs set in Options
		selectFile("b.gif");
		// The AppliGIF command runs with the selected file; cp -t dir copying b.gif into dir shows
		// it ran.
		t.getTheOptions().setOption("AppliGIF", "cp -t " + dir);
		edt(() -> fm.mediaEditAction.actionPerformed(null));
		until(() -> new File(dir, "b.gif").isFile());
		File prefs = new File("config/dveprefsLinux.ini");
		// OK in Options writes config/dveprefsLinux.ini in the working directory, so its content
		// is kept and restored, or the file deleted, in the finally block.
		byte[] old = prefs.exists() ? Files.readAllBytes(prefs.toPath()) : null;
		try {
			later(fm.editOptionsAction);
			Options o = window(Options.class);
			// The first application entry becomes a cp command; it then shows up in the Editors
			// menu as an item starting with "cp ", whose click makes c.txt.
			edt(() -> { o.comboBoxAppli.setSelectedIndex(0); o.jtextfieldAppli.setText("cp " + txt + " " + dir + "/c.txt"); o.okButton.doClick(); });
		} finally {
			if (old != null) Files.write(prefs.toPath(), old); else prefs.delete();
		}
		edt(() -> ((javax.swing.JMenuItem) find(fm.theMenuAppli.getPopupMenu(), k -> k instanceof javax.swing.JMenuItem && ((javax.swing.JMenuItem) k).getText().startsWith("cp "))).doClick());
		until(() -> new File(dir, "c.txt").isFile());
		for (File f : dir.listFiles()) f.delete();
		dir.delete();

		// a file dragged from the tree onto a media, which is then moved and resized with the mouse
		newFrame("mouse");
		edt(() -> { press(map().getDveDaldalor(), 20, 20, 1); fm.editAddMediaAction.actionPerformed(null); });
		DveMMedia m = fm.getActiveMedia();
		javax.swing.JTree tree = (javax.swing.JTree) find(fm.getContainer(), javax.swing.JTree.class::isInstance);
		selectFile("b.gif");
		edt(() -> {
			// A drag from the tree, entering the media and releasing drops the selected file onto
			// it, which becomes its image source.
			fm.mouseDragged(new MouseEvent(tree, MouseEvent.MOUSE_DRAGGED, 0, 0, 5, 5, 1, false));
			fm.mouseEntered(new MouseEvent(m, MouseEvent.MOUSE_ENTERED, 0, 0, 5, 5, 1, false));
			fm.mouseReleased(new MouseEvent(tree, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false));
		});
		assertEquals("image/b.gif", m.getImageSource());
		edt(() -> {
			// Selects m, moves to 2 px from its right edge, then drags 50 px further right; the
			// width must end above 140.
			press(m, 20, 20, 1);
			int w = m.getWidth(), h = m.getHeight();
			mouse(m, MouseEvent.MOUSE_MOVED, w - 2, h / 2);
			mouse(m, MouseEvent.MOUSE_DRAGGED, w - 2, h / 2);
			mouse(m, MouseEvent.MOUSE_DRAGGED, w + 48, h / 2);
			mouse(m, MouseEvent.MOUSE_RELEASED, w + 48, h / 2);
		});
		assertTrue(String.valueOf(m.W()), m.W() > 140);
	}

	@Test
	public void editsACrosswordFrame() throws Exception {
		File text = new File(proj, "text/cw.txt");
		// A 2x2 crossword file with across and down definitions.
		Files.writeString(text.toPath(), "2x2\n[ 1]a[ 2]b\n[ 3]c[  ]d\nAcross\n 1.first\n 3.second\nDown\n 1.third\n 2.fourth\n\n");
		openPanelFrame("cw", "Crossword2", "<MEDIA NAME=\"Crossword\" TEXT=\"text/cw.txt\" LEFT=\"0\" TOP=\"0\" WIDTH=\"300\" HEIGHT=\"200\"/>");
		assertTrue(fm.editCrosswordAction.isEnabled());
		DveDaldalor shown = map().getDveDaldalor();
		later(fm.editCrosswordAction);
		// The crossword dialog is titled by the text file's path.
		javax.swing.JDialog d = window(javax.swing.JDialog.class, w -> w.getTitle().equals("text/cw.txt"));
		// The read-only text area shows the file's content.
		assertTrue(((javax.swing.JTextArea) find(d, k -> k instanceof javax.swing.JTextArea && !((javax.swing.JTextArea) k).isEditable())).getText().length() > 0);
		// The first text area found, the editable one, is set to "changed".
		edt(() -> ((javax.swing.JTextArea) find(d, javax.swing.JTextArea.class::isInstance)).setText("changed"));
		// Backspace at the end of the across definition of square 1
		edt(() -> ((javax.swing.JTextArea) find(d, javax.swing.JTextArea.class::isInstance)).getDocument().remove(6, 1));
		click(d, "Ok");
		until(() -> Files.readString(text.toPath()).contains(" 1.change\n"));
		// Saving reloads the frame, so a new DveDaldalor replaces the one shown.
		until(() -> map().getDveDaldalor() != shown);

		// an empty crossword file opens as a grid of one square
		Files.writeString(text.toPath(), "");
		later(fm.editCrosswordAction);
		javax.swing.JDialog empty = window(javax.swing.JDialog.class, w -> w.getTitle().equals("text/cw.txt"));
		click(empty, "Cancel");
		until(() -> !empty.isShowing());
	}

	@Test
	public void importsAFrameFromDisk() throws Exception {
		// A second project with xml and image folders; the frame refers to image/p.gif.
		File other = Files.createTempDirectory("dveother").toFile(), xml = new File(other, "xml/imp.xml"), gif = new File(other, "image/p.gif");
		xml.getParentFile().mkdir();
		gif.getParentFile().mkdir();
		Files.copy(getClass().getResourceAsStream("/images/dvenew.gif"), gif.toPath());
		Files.writeString(xml.toPath(), "<?xml version=\"1.0\"?>\n<!DOCTYPE DALDALOR SYSTEM \"../../templates/dtd/Frame.dtd\">\n"
			+ "<DALDALOR NAME=\"imp\" INTERACTION=\"Null\" SCREEN=\"640x480\"><MEDIA NAME=\"p\" IMAGE=\"image/p.gif\" LEFT=\"0\" TOP=\"0\" WIDTH=\"50\" HEIGHT=\"50\"/></DALDALOR>\n");
		later(fm.importFrameAction);
		DialogIEMObject d = window(DialogIEMObject.class);
		choose(d, Language.dialogInsertMedia[7], xml);
		click(d, Language.dialogInsertMedia[24]);
		// Importing the frame also copies the image it uses, and the project then lists imp.xml.
		until(() -> new File(proj, "xml/imp.xml").isFile() && new File(proj, "image/p.gif").isFile());
		until(() -> t.getAllFrame().stream().anyMatch(f -> ((MetaFrame) f).getFileName().equals("imp.xml")));
		// Files go before the folders that hold them, so each folder is empty when deleted.
		xml.delete(); gif.delete(); xml.getParentFile().delete(); gif.getParentFile().delete(); other.delete();
	}
}
