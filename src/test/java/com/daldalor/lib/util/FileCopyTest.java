package com.daldalor.lib.util;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileCopyTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void mainCopiesAFileIntoNewFolders() throws Exception {
		File src = tmp.newFile("a.txt");
		Files.write(src.toPath(), "hello".getBytes());
		File dest = new File(tmp.getRoot(), "x/y/b.txt");
		FileCopy.main(new String[] {src.getPath(), dest.getPath()});
		assertEquals("hello", new String(Files.readAllBytes(dest.toPath())));
	}

	@Test
	public void aMissingSourceCopiesNothing() {
		File dest = new File(tmp.getRoot(), "b.txt");
		FileCopy.main(new String[] {new File(tmp.getRoot(), "none.txt").getPath(), dest.getPath()});
		assertFalse(dest.exists());
	}

	@Test
	public void copyingAFileOntoItselfKeepsIt() throws Exception {
		File src = tmp.newFile("a.txt");
		Files.write(src.toPath(), "hello".getBytes());
		FileCopy.copy(src.getPath(), src.getPath(), FileCopy.COPY_OVERWRITE);
		assertEquals("hello", new String(Files.readAllBytes(src.toPath())));
	}
}
