/*
 * Exercises the actions media run in the "actions" project: conditional course links, course and
 * frame navigation, printing, frame selection and editing, pop-outs and language change, the
 * dictionary popup, commands for desktop programs, and card auto actions. Each test opens a frame
 * with FrameHarness and clicks named media. It then reads the current frame script, frame or
 * course variables, the score box text, or the log file named by the STUBS_LOG environment
 * variable. A click that opens a modal dialog runs through FrameHarness.modal, so the test thread
 * keeps control while the dialog shows.
 */
package com.daldalor.lib.interaction;

import static org.junit.Assert.*;

import com.daldalor.lib.gui.MMedia;
import com.daldalor.lib.gui.MPanel;
import com.daldalor.lib.gui.MResource;
import com.daldalor.lib.sound.PlayerTest;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JTextField;

import javazoom.jl.converter.Converter;

import org.junit.After;
import org.junit.Test;

public class MediaActionsTest {
	FrameHarness h;

	@After public void close() throws Exception { if (h != null) h.close(); }

	/**
	 * The current frame script's file name, as the assertions compare it, such as "two.xml".
	 */
	String frame() { return h.cp.getFrameScript(); }

	void click(String media) throws Exception { FrameHarness.click(h.media(media)); }

	/** courseLink picks the first LINK of that name whose condition holds (score, variables, time), else the first plain LINK; hiddenlink jumps by itself. */
	@Test public void courseLinksFollowTheirConditions() throws Exception {
		h = new FrameHarness("actions", "actions.cxml", "links.xml");
		// With no score or variable set, "go" takes its plain link to two.xml; each "prev" comes
		// back to links.xml before the next case.
		click("go");
		assertEquals("two.xml", frame());
		click("prev");
		// "low" and "high" set conditions that send "go" to media.xml and nav.xml respectively.
		click("low");
		click("go");
		assertEquals("media.xml", frame());
		click("prev");
		click("high");
		click("go");
		assertEquals("nav.xml", frame());
		click("prev");
		click("lives");
		// Two clicks raise the course variable "lives" to 2.0, enough for its link to be chosen.
		click("lives");
		assertEquals(2.0, h.cp.getCourseVariable("lives"));
		click("go");
		assertEquals("media.xml", frame());
		click("prev");
		click("back");
		assertEquals("nav.xml", frame());
		click("prev");
		click("jump");
		// The hidden link jumps after a delay, so the test polls up to 2 seconds until two.xml
		// shows, then waits 200 ms more.
		for (int i = 0; i < 20 && !(frame().equals("two.xml") && h.M() != null && h.M().isVisible()); i++) Thread.sleep(100);
		Thread.sleep(200);
		assertEquals("two.xml", frame());
		click("prev");
		click("next");
		assertEquals("cards.xml", frame());
	}

	/** What the desktop-program stand-ins (stubs/bin) recorded since the last look, once there are n calls. */
	static String calls(int n) throws Exception {
		Path log = Paths.get(System.getenv("STUBS_LOG"));
		String s = "";
		// Up to 50 polls of 100 ms; split with -1 keeps trailing empties, so one logged line "a\n"
		// gives two parts and satisfies n = 1. A missing file reads as "", which gives one part,
		// so calls(0) returns at once.
		for (int i = 0; i < 50; i++, Thread.sleep(100))
			if ((s = Files.exists(log) ? new String(Files.readAllBytes(log)) : "").split("\n", -1).length > n) break;
		// Deleting the log makes the next call count from zero.
		Files.deleteIfExists(log);
		return s;
	}

	/** Course_* and Frame_* move through the course and its frames, goToCourse runs another course; print (also a media's, from its popup) goes to the printer, edit to the editor. */
	@Test public void courseAndFrameCommands() throws Exception {
		// Reflection reads the static "pages" list of class StandInPrinter to count printed pages.
		List<?> pages = (List<?>) Class.forName("StandInPrinter").getField("pages").get(null);
		File out = Files.createTempDirectory("pages").toFile();
		// The page images are written into this folder as page1.png, page2.png and so on.
		System.setProperty("stub.print.out", out.getPath());
		// Clears any log left by an earlier test.
		calls(0);
		h = new FrameHarness("actions", "actions.cxml", "nav.xml");
		click("mark");
		assertEquals(1.0, h.var("m"));
		click("reload");
		// Reload starts the frame again, so frame variable "m" is gone.
		assertNull(h.var("m"));
		assertEquals("nav.xml", frame());
		// Print opens a modal dialog; pressing Print and waiting with done() ends the click.
		FrameHarness.Modal d = FrameHarness.modal(() -> { click("print"); return null; });
		d.press("Print");
		d.done();
		assertEquals(1, pages.size());
		// The popup's print item is clicked on the event thread, from the background thread that
		// modal starts.
		d = FrameHarness.modal(() -> FrameHarness.call(() -> { FrameHarness.find(h.media("mark").popup, JMenuItem.class, "print").doClick(); return null; }));
		d.press("Print");
		d.done();
		assertEquals(2, pages.size());
		assertTrue(new File(out, "page1.png").isFile() && new File(out, "page2.png").isFile());
		d = FrameHarness.modal(() -> { click("select"); return null; });
		JList<?> list = FrameHarness.find(d.w, JList.class, null);
		assertEquals("cards.xml|links.xml|media.xml|nav.xml|two.xml|", d.text());
		// Row 4 of the list is two.xml; a mouse press on that row picks it and closes the dialog.
		Rectangle r = FrameHarness.call(() -> list.getCellBounds(4, 4));
		FrameHarness.send(FrameHarness.mouse(list, MouseEvent.MOUSE_PRESSED, r.x + 2, r.y + 2));
		d.done();
		assertEquals("two.xml", frame());
		click("prev");
		click("next");
		assertEquals("media.xml", frame());
		click("prev");
		click("restart");
		assertEquals("links.xml", frame());
		click("back");
		click("course");
		// "course" runs other.cxml from the same xml folder, so dir is that folder.
		assertTrue(h.cp.getCoursePath().endsWith("/projects/actions/xml/other.cxml"));
		String dir = h.cp.getCoursePath().replace("other.cxml", "");
		click("cedit");
		// Each edit action logs one "write [path]" line with the file's full path.
		assertEquals("write [" + dir + "other.cxml]\n", calls(1));
		click("fedit");
		assertEquals("write [" + dir + "nav.xml]\n", calls(1));
		click("home");
		// "home" returns to actions.cxml at its first frame, links.xml.
		assertTrue(h.cp.getCoursePath().endsWith("actions.cxml"));
		assertEquals("links.xml", frame());
	}

	/** popOutText and popOutFrame open with the size, place and title in their value; return closes the pop-out, whose setLang reaches the frame; a hypertext link opens its text. */
	@Test public void popOutsLanguagesAndHypertext() throws Exception {
		h = new FrameHarness("actions", "actions.cxml", "media.xml");
		click("note");
		assertEquals("Well done", FrameHarness.box());
		FrameHarness.Modal d = FrameHarness.modal(() -> { click("pop"); return null; });
		// The pop-out's title carries a leading space, and its place (10, 10) comes from the
		// action's value.
		assertEquals(" Pop", ((Dialog) d.w).getTitle());
		assertEquals(new Point(10, 10), d.w.getLocation());
		// "es" inside the pop-out switches the language, and "ret" closes it; the frame behind
		// then shows Spanish texts.
		FrameHarness.click(FrameHarness.find(d.w, MMedia.class, "es"));
		FrameHarness.click(FrameHarness.find(d.w, MMedia.class, "ret"));
		d.done();
		assertEquals("Hola", h.media("hello").getButton().getText());
		assertEquals("Hasta luego", h.media("message").getText());
		click("note");
		assertEquals("Bien hecho", FrameHarness.box());
		JTextField link = FrameHarness.find(h.media("hypertext"), JTextField.class, null);
		assertEquals("the note", link.getText());
		// Pressing the link shows its text in the score box and turns the link magenta.
		FrameHarness.send(FrameHarness.mouse(link, MouseEvent.MOUSE_PRESSED, 2, 2));
		assertEquals("Dogs bark.", FrameHarness.box());
		assertEquals(Color.magenta, link.getForeground());
	}

	/** The media popup's dictionary looks the word up in dictionary/dictionary.dat and shows it in the frame's two languages; a word with an MP3 under dictionary/audio plays it. */
	@Test public void dictionaryFromTheMediaPopup() throws Exception {
		// The flag must be on while the frame is built, and finally turns it off again so later
		// tests start without it.
		MResource.useDictionary = true;
		try { h = new FrameHarness("actions", "actions.cxml", "media.xml"); } finally { MResource.useDictionary = false; }
		MMedia cat = h.media("cat");
		// A right-button press with popupTrigger true opens the media's popup menu.
		FrameHarness.send(new MouseEvent(cat.getButton(), MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, MouseEvent.BUTTON3));
		FrameHarness.Modal d = FrameHarness.modal(() -> FrameHarness.call(() -> { FrameHarness.find(cat.popup, JMenuItem.class, "dictionary").doClick(); return null; }));
		assertEquals(" cat(English)|Language|Subject|Word|English|Animals|cat|Spanish|Animales|gato|", d.text());
		File out = File.createTempFile("played", ".wav"), dec = File.createTempFile("decoded", ".wav");
		out.deleteOnExit();
		dec.deleteOnExit();
		// JLayer's Converter decodes the word's MP3 to WAV to get the samples the speaker must
		// receive.
		new Converter().convert("dictionary/audio/01/0001/01000101.mp3", dec.getPath());
		byte[] word = PlayerTest.samples(dec);
		System.setProperty("stub.sound.out", out.getPath());
		assertEquals(Color.blue, FrameHarness.find(d.w, JButton.class, "cat").getForeground());
		d.press("cat");
		// Waits up to 5 seconds until the file holds a 44-byte header plus all the expected
		// samples.
		for (int i = 0; i < 50 && out.length() < 44 + word.length; i++) Thread.sleep(100);
		assertArrayEquals(word, PlayerTest.samples(out));
		d.press("Animales");
		assertTrue(d.text(), d.text().startsWith("Original Word| Animales(Spanish)| gato(Spanish)| perro(Spanish)|"));
		d.close();
	}

	/** Actions handing on to desktop programs reach them (stand-ins in stubs/bin) with the command they build. */
	@Test public void desktopProgramsGetTheirCommands() throws Exception {
		calls(0);
		h = new FrameHarness("actions", "actions.cxml", "media.xml");
		// dir is the project folder, one level above xml/actions.cxml.
		String dir = h.cp.getCoursePath().replace("xml/actions.cxml", "");
		click("url");
		click("exec");
		click("mail");
		String home = System.getProperty("user.dir");
		System.setProperty("user.dir", "/elsewhere");	// the course runs from outside the working directory
		try { click("file"); } finally { System.setProperty("user.dir", home); }
		click("bare");
		// Five log lines are expected, one for each of url, exec, mail, file and bare.
		String s = calls(5);
		assertTrue(s, s.startsWith("mozilla [http://www.courseware.example/help.html]\n"));
		assertTrue(s, s.contains("write [" + dir + "text/note.txt]\n"));
		assertTrue(s, s.contains("evolution [mailto:tutor@school.example?subject=See you]\n"));
		assertTrue(s, s.contains("mozilla [file://" + dir + "text/note.txt]\n"));
		assertTrue(s, s.contains("evolution [mailto:teacher@school.example]\n"));
		// The mail action also leaves its subject on the system clipboard.
		assertEquals("See you", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
		FrameHarness.Modal d = FrameHarness.modal(() -> { click("open"); return null; });
		// "open" finds no application for its file and shows a message dialog instead.
		assertEquals("There is no application for this file|Ok|", d.text());
		d.close();
		d = FrameHarness.modal(() -> { click("js"); return null; });
		// "js" only works in the applet, so a message dialog tells so.
		assertEquals("Sorry|this command runs only|in the DaldalorApplet.|Ok|", d.text());
		d.close();
	}

	/** previous, next and show move the cards; a card runs onShow when shown and onNoCardsLeft when random runs out; animate plays the cards. */
	@Test public void cardsAndTheirAutoActions() throws Exception {
		h = new FrameHarness("actions", "actions.cxml", "cards.xml");
		MPanel p = h.M().findMPanel("Cards");
		// Starting the frame and showing the first card set both "frame" and "shown" to 1.0.
		assertEquals(1.0, h.var("frame"));
		assertEquals(1.0, h.var("shown"));
		click("next");
		assertEquals(1, p.getActiveCardNumber());
		click("prev");
		assertEquals(0, p.getActiveCardNumber());
		// Coming back to card 0 runs its onShow again, so "shown" counts 2.0.
		assertEquals(2.0, h.var("shown"));
		click("show");
		assertEquals(2, p.getActiveCardNumber());
		assertEquals(1.0, h.var("three"));
		click("random");
		// When random has no card left, onNoCardsLeft sets "over" and card 2 stays active.
		assertEquals(1.0, h.var("over"));
		assertEquals(2, p.getActiveCardNumber());
		click("animate");
		// Animate changes cards on a timer, so the test waits 500 ms before reading card 1 and
		// "shown" at 3.0.
		Thread.sleep(500);
		assertEquals(1, p.getActiveCardNumber());
		assertEquals(3.0, h.var("shown"));
	}
}
