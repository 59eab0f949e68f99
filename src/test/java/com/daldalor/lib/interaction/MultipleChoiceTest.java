/*
 * Runs a multiple-choice frame through ticking, check, verify and clear, reading selection state,
 * Marks, frame variables and the score box. A check box's shown text is compared as a string, so
 * the tick looks can be told apart without knowing what they are.
 */
package com.daldalor.lib.interaction;

import static org.junit.Assert.*;

import com.daldalor.lib.gui.MMedia;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.After;
import org.junit.Test;

public class MultipleChoiceTest {
	FrameHarness h;

	@After public void close() throws Exception { if (h != null) h.close(); }

	/** MultipleChoice: answers ticked by clicks, the tick shown; check keeps only right picks, verify marks all (marks told apart on screen), opens one score box and scores, clear unticks. */
	@Test public void tickCheckVerifyClear() throws Exception {
		h = new FrameHarness("activities", "part2.cxml", "multiplechoice.xml");
		MMedia cat = h.media("Answers", 0), car = h.media("Answers", 1), dog = h.media("Answers", 2);
		// Unticked look, captured before any click as the baseline for the later comparisons.
		String blank = FrameHarness.shown(cat.getCheckBox());
		FrameHarness.click(cat);
		assertNotEquals(blank, FrameHarness.shown(cat.getCheckBox()));
		FrameHarness.click(car);
		assertTrue(car.isSelected());
		// Two answers are ticked at this point, and err then holds 2.0.
		assertEquals(2.0, h.var("err"));
		h.click(h.media("check"));
		assertFalse(car.isSelected());
		assertSame(Marks.right, Marks.of(cat));
		FrameHarness.click(car);
		h.click(h.media("verify"));
		// Cat is right and car is wrong, out of two right answers: 1 / 2 gives 50 %, which also
		// appears in score and in the Verify label.
		assertEquals("1 / 2 correct answers\n1 incorrect answer\n\nScore = 50 %", FrameHarness.box());
		// h.boxes counts opened score boxes, so one verify must open exactly one.
		assertEquals(1, h.boxes);
		assertEquals(50, h.var("score"));
		assertEquals("1 of 2: 50", h.media("Verify").getText());
		assertSame(Marks.right, Marks.of(cat));
		assertSame(Marks.wrong, Marks.of(car));
		assertSame(Marks.check, Marks.of(dog));
		// Four different strings prove that blank, right, wrong and check each look different.
		assertEquals(4, new HashSet<String>(Arrays.asList(blank, FrameHarness.shown(cat.getCheckBox()), FrameHarness.shown(car.getCheckBox()), FrameHarness.shown(dog.getCheckBox()))).size());
		assertFalse(h.media("check").isEnabled());
		h.click(h.media("clear"));
		assertFalse(cat.isSelected());
		FrameHarness.click(cat);
		FrameHarness.click(dog);
		// With exactly the two right answers ticked (cat, dog), all becomes 1.0 before verify.
		assertEquals(1.0, h.var("all"));
		h.click(h.media("verify"));
		assertEquals(1.0, h.var("perfect"));
		assertEquals(100, h.var("score"));
	}
}
