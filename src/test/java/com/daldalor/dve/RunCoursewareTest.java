/*
 * Checks that running a course from the editor launches a runner child process that is still alive
 * a few seconds later, finding it among this process's descendants by its command line.
 */
package com.daldalor.dve;

import static org.junit.Assert.*;

import com.daldalor.lib.util.AssetBase_io;
import java.io.File;
import java.util.Optional;
import org.junit.Test;

/** "Run courseware" starts the runner through rte.sh, in its own process. */
public class RunCoursewareTest {
	@Test
	public void rteShStartsTheRunnerOnTheCourse() throws Exception {
		String ab = AssetBase_io.getABFromXmlURL(new File("projects/sample/xml/sample.cxml").toURI().toURL());
		DialogIEMObject.runCourse(null, ab, "sample");
		Optional<ProcessHandle> rts = Optional.empty();
		// Polls up to 100 times at 100 ms, so the runner gets about ten seconds to show up before
		// the assertion fails.
		for (int i = 0; i < 100 && !rts.isPresent(); i++) {
			Thread.sleep(100);
			rts = ProcessHandle.current().descendants()
				.filter(p -> p.info().commandLine().orElse("").contains("com.daldalor.rts.RTS " + ab + "sample.cxml")).findFirst();
		}
		assertTrue(rts.isPresent());
		// The runner must still be running after three more seconds, so a process that starts and
		// exits at once fails the test.
		Thread.sleep(3000);
		assertTrue(rts.get().isAlive());
		rts.get().destroy();
	}
}
