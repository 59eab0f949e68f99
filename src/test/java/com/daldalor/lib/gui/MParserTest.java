package com.daldalor.lib.gui;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MParserTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void unnamedParamsContainerGetsItsGeneratedId() throws Exception {
		File f = new File(tmp.newFolder("xml"), "one.xml");
		Files.write(f.toPath(), ("<?xml version=\"1.0\"?><!DOCTYPE DALDALOR SYSTEM \"../../templates/dtd/Frame.dtd\">"
			+ "<DALDALOR NAME=\"one\" TITLE=\"Pr&aacute;ctica\" INTERACTION=\"Null\"><BOUNDS PARAMS=\"10,10,200,100\"/></DALDALOR>").getBytes("ISO-8859-1"));
		Daldalor M = new Daldalor(new MResource(), null, f.toURI().toURL(), false);
		assertEquals("Pr\u00e1ctica", M.Header.title);
		MContainer MC = M.getMContainer(0);
		assertEquals(M.getID() + ".container0", MC.getID());
		assertEquals("", MC.getName());
	}
}
