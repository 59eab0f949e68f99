/*
 * Unit checks that need no window. A minimal frame written to a temporary folder is loaded into
 * Daldalor to run its onAllCorrect auto action, and HyperText parsing is checked to keep one href
 * per link.
 */
package com.daldalor.lib.interaction;

import static org.junit.Assert.*;

import com.daldalor.lib.gui.Daldalor;
import com.daldalor.lib.gui.MResource;
import com.daldalor.lib.util.HyperText;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MInteractionTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void autoActionOnAContainerNeedsNoMedia() throws Exception {
		File f = new File(tmp.newFolder("xml"), "one.xml");
		// The frame has INTERACTION Null, an onAllCorrect that clears Main.Box, and a Box that is
		// only a BOUNDS element with no media in it.
		Files.write(f.toPath(), ("<?xml version=\"1.0\"?><!DOCTYPE DALDALOR SYSTEM \"../../templates/dtd/Frame.dtd\">"
			+ "<DALDALOR NAME=\"one\" INTERACTION=\"Null\" onAllCorrect=\"Main.Box.clear(x)\">"
			+ "<PANEL NAME=\"Main\"><CARD><BOUNDS NAME=\"Box\"/></CARD></PANEL></DALDALOR>").getBytes());
		// The frame is read straight from the temporary file's URL.
		Daldalor M = new Daldalor(new MResource(), null, f.toURI().toURL(), false);
		// A true result means the container action ran although Box holds no media.
		assertTrue(M.executeAutoAction(1));
	}

	/** Each hypertext link keeps its own href, also after an empty link and for a link holding only its href. */
	@Test
	public void linksKeepTheirHrefs() {
		// Three links: an empty one, one with text and an href, and one with only an href.
		HyperText ht = new HyperText("a [] b [x|href=pop.xml] c [href=list.xml]");
		assertEquals("", ht.getHRef(0));
		assertEquals("pop.xml", ht.getHRef(1));
		assertEquals("list.xml", ht.getHRef(2));
	}
}
