/*
 * Parses XML files written into a temporary folder through XMLtools. It checks DOCTYPE path
 * rewriting and entity expansion from the DTD, parsing when the DTD is missing, node and attribute
 * lookup, and null for malformed input.
 */
package com.daldalor.lib.util;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class XMLtoolsTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	private File write(String name, String text) throws Exception {
		File f = new File(tmp.getRoot(), name);
		f.getParentFile().mkdirs();
		// Bytes are written as ISO-8859-1.
		Files.write(f.toPath(), text.getBytes("ISO-8859-1"));
		return f;
	}

	@Test
	public void rewritesTheDtdPathAndExpandsItsEntities() throws Exception {
		write("dtd/X.dtd", "<!ENTITY aacute \"&#225;\">");
		File doc = write("xml/a.xml", "<?xml version=\"1.0\"?><!DOCTYPE X SYSTEM \"../../old/X.dtd\"><X T=\"&aacute;\"/>");
		// The DTD really lives under dtd/. getDocument must swap the ../../old/ that follows
		// SYSTEM " for this URI, or the entity can't be expanded.
		String newPath = tmp.getRoot().toURI() + "dtd/";
		Document d = XMLtools.getDocument(doc.toURI().toURL(), "SYSTEM \"", "../../old/", newPath, null);
		assertEquals("X", d.getDoctype().getName());
		// &#225; in the DTD must come out as á in the attribute.
		assertEquals("\u00e1", XMLtools.getAttribute("T", XMLtools.getFirstNode(d)));
	}

	@Test
	public void missingDtdStillParsesAndBadXmlGivesNull() throws Exception {
		File doc = write("a.xml", "<!DOCTYPE MENUS SYSTEM \"nowhere.dtd\"><MENUS>\n<MENUBAR name=\"m\"><MENU/></MENUBAR> <MENU/></MENUS>");
		Document d = XMLtools.getDocument(doc.toURI().toURL(), null);
		assertEquals("MENUS", d.getDoctype().getName());
		Node root = XMLtools.getFirstNode(d);
		assertEquals(1, XMLtools.getNodes("MENU", root).length);   // direct children only
		assertEquals(2, XMLtools.getNodes(root).length);
		// The root's first child is the newline text node, and getAttribute gives "" for it, as
		// for a missing attribute.
		assertEquals("", XMLtools.getAttribute("name", root.getFirstChild()));   // a text node
		assertEquals("", XMLtools.getAttribute("other", XMLtools.getNodes(root)[0]));
		// An unclosed <A> is not well-formed, so getDocument returns null instead of throwing.
		assertNull(XMLtools.getDocument(write("b.xml", "<A>").toURI().toURL(), null));
	}
}
