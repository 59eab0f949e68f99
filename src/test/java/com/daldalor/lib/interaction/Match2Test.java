/*
 * Runs the Match2 frame, where options are dragged onto answers. The test reads the variables set
 * by the frame's auto actions, the score box, the "Verify" text, the answers' colours and the
 * marks in their check boxes, and checks that clear resets them.
 */
package com.daldalor.lib.interaction;

import static org.junit.Assert.*;

import com.daldalor.lib.gui.MMedia;
import java.awt.Color;

import org.junit.After;
import org.junit.Test;

public class Match2Test {
	FrameHarness h;

	@After public void close() throws Exception { if (h != null) h.close(); }

	void drop(int option, int answer) throws Exception {
		// The drop lands at point (20, 20) of the answer media itself, not of its button.
		h.drag(h.media("Options", option).getButton(), h.media("Answers", answer), 20, 20);
	}

	/** Match2: options dragged onto answers; auto actions per drop, verify marks and scores, clear restores. */
	@Test public void dragVerifyClear() throws Exception {
		h = new FrameHarness("activities", "part2.cxml", "match2.xml");
		// The frame's verify parameter allows verifying at any time.
		assertEquals("anyTime", h.M().getParamValue("verify"));
		MMedia a0 = h.media("Answers", 0), a1 = h.media("Answers", 1);
		drop(0, 0);
		// The same option goes onto both answers: answer 1 then shows "cat", and the frame counts
		// 2.0 errors.
		drop(0, 1);
		assertEquals("cat", a1.getLabel());
		assertEquals(2.0, h.var("err"));
		h.click(h.media("verify"));
		assertEquals("1 / 2 correct answers\n\nScore = 50 %", FrameHarness.box());
		assertEquals("1 of 2", h.media("Verify").getText());
		assertEquals(50, h.var("score"));
		assertEquals(Color.blue, a0.getForeground());
		assertEquals(Color.red, a1.getForeground());
		// assertSame compares image identity, which works because Marks holds the same images
		// MMedia shows.
		assertSame(Marks.check, Marks.of(a0));
		assertSame(Marks.cross, Marks.of(a1));
		// Matching the last answer makes the frame set "all" to 1.0.
		drop(1, 1);
		assertEquals(1.0, h.var("all"));
		h.click(h.media("verify"));
		assertEquals(100, h.var("score"));
		h.click(h.media("clear"));
		// Clear puts the "?" label back, unticks the box and restores the template text of
		// "Verify".
		assertEquals("?", a1.getLabel());
		assertFalse(a1.isCheckBoxOn());
		assertEquals("#correct of #total", h.media("Verify").getText());
	}
}
