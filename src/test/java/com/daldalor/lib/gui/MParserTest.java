/*
 * Builds small frame XML files in a temporary folder and checks how they are parsed or run. Some
 * tests construct a Daldalor directly and read its parsed header, containers and appearance.
 * Others go through the run helper, which starts the frame in an MRunPanel the way the runner
 * does, and then inspect the running frame. The last test asks MParser for the asset list of two
 * frames that link to each other.
 */
package com.daldalor.lib.gui;

import static org.junit.Assert.*;

import com.daldalor.lib.util.CursorHandler;

import java.awt.Cursor;
import java.awt.Dimension;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MParserTest {
	/**
	 * JUnit makes a fresh folder for each test and deletes it afterwards, so tests never see each
	 * other's files.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void unnamedParamsContainerGetsItsGeneratedId() throws Exception {
		File f = new File(tmp.newFolder("xml"), "one.xml");
		// The title uses the named entity &aacute;, and the bytes are written as ISO-8859-1; the
		// assertion below needs it decoded to á.
		Files.write(f.toPath(), ("<?xml version=\"1.0\"?><!DOCTYPE DALDALOR SYSTEM \"../../templates/dtd/Frame.dtd\">"
			+ "<DALDALOR NAME=\"one\" TITLE=\"Pr&aacute;ctica\" INTERACTION=\"Null\"><BOUNDS PARAMS=\"10,10,200,100\"/></DALDALOR>").getBytes("ISO-8859-1"));
		Daldalor M = new Daldalor(new MResource(), null, f.toURI().toURL(), false);
		assertEquals("Pr\u00e1ctica", M.Header.title);
		MContainer MC = M.getMContainer(0);
		// A container with no NAME gets an ID made from the frame ID plus ".container" and its
		// index, while its name stays the empty string.
		assertEquals(M.getID() + ".container0", MC.getID());
		assertEquals("", MC.getName());
	}

	/** The frame started in a runner as RTS starts it. */
	static MRunPanel run(MResource MR, File f) throws Exception {
		MR.setMessages();
		// The cursor handler ignores cursors and reports a fixed 640x480 panel size, so the panel
		// has a size to lay out against.
		MRunPanel rp = new MRunPanel(MR, new CursorHandler() {
			public void setCursors(Cursor c) {}
			public Dimension getPanelSize() { return new Dimension(640, 480); }
		}, null, false, false);
		// The frame is set before start is called.
		rp.setFrame(f.toURI().toURL());
		rp.start();
		return rp;
	}

	@Test
	public void aBrokenFrameShowsItsErrorInTheRunner() throws Exception {
		File f = new File(tmp.newFolder("xml"), "bad.xml");
		// The MEDIA element is never closed and there is no DOCTYPE, so the document is not
		// well-formed.
		Files.write(f.toPath(), "<?xml version=\"1.0\"?><DALDALOR><MEDIA></DALDALOR>".getBytes());
		MResource MR = new MResource();
		MRunPanel rp = run(MR, f);
		// Instead of failing, the runner shows a frame whose first media in the first container
		// carries the error text and has a nonzero size.
		MMedia m = (MMedia) rp.M.getMContainer(0).getMediaVector().elementAt(0);
		assertTrue(m.getTextSource().startsWith("Daldalor Error"));
		assertTrue(m.getWidth() > 0 && m.getHeight() > 0);
	}

	/**
	 * The timeout makes the test fail rather than hang if the undecodable image stalls the run.
	 */
	@Test(timeout = 20000)
	public void aTiledImageThatCannotBeDecodedLeavesTheFrameRunning() throws Exception {
		File f = new File(tmp.newFolder("xml"), "tile.xml");
		Files.write(new File(tmp.newFolder("image"), "bad.gif").toPath(), "not an image".getBytes());
		Files.write(f.toPath(), ("<?xml version=\"1.0\"?><!DOCTYPE DALDALOR SYSTEM \"../../templates/dtd/Frame.dtd\">"
			+ "<DALDALOR NAME=\"tile\" INTERACTION=\"Null\"><MEDIA NAME=\"m\" IMAGE=\"image/bad.gif\" DISPLAY=\"patch\" LEFT=\"0\" TOP=\"0\" WIDTH=\"50\" HEIGHT=\"50\"/></DALDALOR>").getBytes());
		MResource MR = new MResource();
		// The asset base is the temporary root, so the relative path image/bad.gif resolves to the
		// file written above.
		MR.setAssetBase(tmp.getRoot().toURI().toString());
		MRunPanel rp = run(MR, f);
		// After the image fails to decode, the media still keeps its image path.
		assertEquals("image/bad.gif", rp.M.getMMedia("m").getImageSource());
	}

	@Test
	public void aFontWithoutSizeKeepsItsNameAndStyle() throws Exception {
		File f = new File(tmp.newFolder("xml"), "font.xml");
		Files.write(f.toPath(), ("<?xml version=\"1.0\"?><!DOCTYPE DALDALOR SYSTEM \"../../templates/dtd/Frame.dtd\">"
			+ "<DALDALOR NAME=\"font\" INTERACTION=\"Null\" FONT=\"Serif,BOLD\"/>").getBytes());
		Daldalor M = new Daldalor(new MResource(), null, f.toURI().toURL(), false);
		assertEquals("Serif", M.getMAppearance().FONTNAME);
		assertTrue(M.getMAppearance().FONT.isBold());
	}

	@Test
	public void framesThatPopEachOtherOutListTheirAssetsOnImport() throws Exception {
		File project = tmp.newFolder("demo");
		File xml = new File(project, "xml");
		xml.mkdir();
		// Frame a pops out b and b pops out a, forming a cycle.
		for (String[] ab : new String[][] {{"a", "b"}, {"b", "a"}})
			Files.write(new File(xml, ab[0] + ".xml").toPath(), ("<?xml version=\"1.0\"?><!DOCTYPE DALDALOR SYSTEM \"../../templates/dtd/Frame.dtd\">"
				+ "<DALDALOR NAME=\"" + ab[0] + "\" INTERACTION=\"Null\"><MEDIA NAME=\"go\" ACTION=\"popOutFrame\" VALUE=\"xml/" + ab[1] + ".xml\"/></DALDALOR>").getBytes());
		MResource MR = new MResource();
		MR.setAssetBase(project.toURI().toString());
		String[] assets = MParser.getAssetList(MR, new File(xml, "a.xml").toURI().toURL(), true);
		// Each frame appears exactly once, b before a, so following the cycle stops and the
		// starting frame is included.
		assertEquals(Arrays.asList("xml/b.xml", "xml/a.xml"), Arrays.asList(assets));
	}
}
