package com.daldalor.lib.interaction;

import static org.junit.Assert.*;

import com.daldalor.lib.gui.Daldalor;
import com.daldalor.lib.gui.MResource;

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
		Files.write(f.toPath(), ("<?xml version=\"1.0\"?><!DOCTYPE DALDALOR SYSTEM \"../../templates/dtd/Frame.dtd\">"
			+ "<DALDALOR NAME=\"one\" INTERACTION=\"Null\" onAllCorrect=\"Main.Box.clear(x)\">"
			+ "<PANEL NAME=\"Main\"><CARD><BOUNDS NAME=\"Box\"/></CARD></PANEL></DALDALOR>").getBytes());
		Daldalor M = new Daldalor(new MResource(), null, f.toURI().toURL(), false);
		assertTrue(M.executeAutoAction(1));
	}
}
