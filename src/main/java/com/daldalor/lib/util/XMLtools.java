package com.daldalor.lib.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * DOM helpers shared by the frame, course and menu parsers.
 */
public class XMLtools {

	/**
	 * Parses the document at url, or returns null when it cannot be read or parsed.
	 */
	public static Document getDocument(URL url, EntityResolver resolver) {
		return getDocument(url, null, null, null, resolver);
	}

	/**
	 * Parses the document at url after replacing, in its DOCTYPE, sysTag+oldPath by sysTag+newPath
	 * (e.g. SYSTEM "../../templates/dtd/ by SYSTEM "resources/dtd/). The rewritten text has no base
	 * of its own, so relative DTD paths are taken from the working directory. The resolver is asked
	 * first; a DTD that can be found nowhere is read as empty. Returns null on any failure.
	 */
	public static Document getDocument(URL url, String sysTag, String oldPath, String newPath, EntityResolver resolver) {
		if (url == null) return null;
		try {
			InputSource is;
			if (sysTag == null) {
				is = new InputSource(url.toExternalForm());
			} else {
				InputStream in = url.openStream();
				ByteArrayOutputStream bo = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0; ) bo.write(buf, 0, n);
				in.close();
				// ISO-8859-1 keeps every byte, so the parser still sees the file's own encoding
				String s = bo.toString("ISO-8859-1");
				int p = s.indexOf("<!DOCTYPE");
				if (p >= 0 && (p = s.indexOf(sysTag + oldPath, p)) >= 0)
					s = s.substring(0, p) + sysTag + newPath + s.substring(p + sysTag.length() + oldPath.length());
				is = new InputSource(new ByteArrayInputStream(s.getBytes("ISO-8859-1")));
			}
			DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			final EntityResolver er = resolver;
			db.setEntityResolver(new EntityResolver() {
				public InputSource resolveEntity(String publicId, String systemId) {
					try {
						InputSource dtd = er == null ? null : er.resolveEntity(publicId, systemId);
						if (dtd != null && (dtd.getByteStream() != null || dtd.getCharacterStream() != null)) return dtd;
						dtd = new InputSource(new URL(systemId).openStream());
						dtd.setSystemId(systemId);
						return dtd;
					} catch (Exception e) {
						return new InputSource(new StringReader(""));
					}
				}
			});
			return db.parse(is);
		} catch (Exception e) {
			System.out.println("XMLtools: " + url + ": " + e);
			return null;
		}
	}

	public static Node getFirstNode(Document doc) {
		return doc.getDocumentElement();
	}

	/**
	 * Direct child elements of parent with the given name, in document order.
	 */
	public static Node[] getNodes(String name, Node parent) {
		Vector v = new Vector();
		NodeList nl = parent.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			Node n = nl.item(i);
			if (n.getNodeType() == Node.ELEMENT_NODE && (name == null || name.equals(n.getNodeName())))
				v.addElement(n);
		}
		Node[] na = new Node[v.size()];
		v.copyInto(na);
		return na;
	}

	/**
	 * All direct child elements of parent.
	 */
	public static Node[] getNodes(Node parent) {
		return getNodes(null, parent);
	}

	/**
	 * The attribute's value, or "" when it is absent or n is not an element.
	 */
	public static String getAttribute(String name, Node n) {
		return getAttribute(name, n, "");
	}

	public static String getAttribute(String name, Node n, String def) {
		if (n instanceof Element && ((Element) n).hasAttribute(name))
			return ((Element) n).getAttribute(name);
		return def;
	}

	public static int parseInt(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	public static boolean parseBoolean(String s, boolean def) {
		if (s == null) return def;
		s = s.trim();
		if (s.equalsIgnoreCase("true")) return true;
		if (s.equalsIgnoreCase("false")) return false;
		return def;
	}
}
