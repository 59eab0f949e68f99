package com.daldalor.lib.gui;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MResourceTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/** what CRunPanel does for the "all frames" pseudo-course, which it also uses without a course */
	@Test
	public void allFramesFindsTheProjectAndNeedsNoCourseName() throws Exception {
		File project = tmp.newFolder("demo");
		new File(project, "xml").mkdir();
		MResource MR = new MResource();
		MR.setAssetBase(project.toURI().toString());
		assertTrue(new File(MR.getAssetBaseFile() + "xml").isDirectory());
		MR.setLMSCourse("demo", null, null, new String[] {"xml/one.xml"});
		assertEquals("one", MR.LMS_frameScriptList[0]);
	}
}
