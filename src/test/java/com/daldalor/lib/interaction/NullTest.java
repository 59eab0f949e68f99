/*
 * Loads a frame whose interaction is Null and checks that its media still run their own actions
 * (set a variable, turn a card, switch the frame script), while score stays at -1.
 */
package com.daldalor.lib.interaction;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;

public class NullTest {
	FrameHarness h;

	@After public void close() throws Exception { if (h != null) h.close(); }

	/** Null: media only run their own actions; nothing is judged or scored. */
	@Test public void mediaRunTheirActionsAndNothingIsScored() throws Exception {
		h = new FrameHarness("activities", "part1.cxml", "null.xml");
		assertTrue(h.MI() instanceof Null);
		h.click(h.media("mark"));
		assertEquals(1.0, h.var("seen"));
		h.click(h.media("forward"));
		assertEquals(1, h.M().findMPanel("Main").getActiveCardNumber());
		assertEquals(-1, h.var("score"));
		h.click(h.media("go"));
		assertEquals("crossword.xml", h.cp.getFrameScript());
	}
}
