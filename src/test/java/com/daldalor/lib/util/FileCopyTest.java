/*
 * Checks FileCopy.main and FileCopy.copy on files in a temporary folder. The cases are copying
 * into folders that don't exist yet, a missing source, declining an overwrite by closing its
 * dialog, and copying a file onto itself.
 */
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
		// Neither x nor y exists, so main must create both.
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
	public void closingTheOverwriteQuestionKeepsTheFile() throws Exception {
		File src = tmp.newFile("a.txt"), dest = tmp.newFile("b.txt");
		Files.write(src.toPath(), "new".getBytes());
		Files.write(dest.toPath(), "old".getBytes());
		// Both ask modes run against the same old destination, which must be unchanged after each.
		for (int option : new int[] {FileCopy.COPY_ASK, FileCopy.COPY_ASKALL}) {
			// Looks for a showing JDialog up to 100 times, 100 ms apart, and sends it
			// WINDOW_CLOSING on the event thread; copy waits on that question until then.
			Thread closer = new Thread(() -> {
				for (int i = 0; i < 100; i++) {
					for (java.awt.Window w : java.awt.Window.getWindows())
						if (w instanceof javax.swing.JDialog && w.isShowing()) {
							java.awt.EventQueue.invokeLater(() -> w.dispatchEvent(new java.awt.event.WindowEvent(w, java.awt.event.WindowEvent.WINDOW_CLOSING)));
							return;
						}
					try { Thread.sleep(100); } catch (InterruptedException e) { return; }
				}
			});
			closer.start();
			FileCopy.copy(src.getPath(), dest.getPath(), option);
			// Joined so that each mode's closer is done before the next mode starts its own.
			closer.join();
			assertEquals("old", new String(Files.readAllBytes(dest.toPath())));
		}
	}

	@Test
	public void copyingAFileOntoItselfKeepsIt() throws Exception {
		File src = tmp.newFile("a.txt");
		Files.write(src.toPath(), "hello".getBytes());
		// Source and destination are one path, with overwrite forced, and the content must
		// survive.
		FileCopy.copy(src.getPath(), src.getPath(), FileCopy.COPY_OVERWRITE);
		assertEquals("hello", new String(Files.readAllBytes(src.toPath())));
	}
}
