/*
 * Runs the MatchDnD frame through drags that pass over the target. It checks that check disables
 * right answers and resets wrong ones, that verify colours the backgrounds, and that the score
 * becomes 1 only when every answer is right.
 */
package com.daldalor.lib.interaction;

import static org.junit.Assert.*;

import com.daldalor.lib.gui.MMedia;

import java.awt.Color;

import org.junit.After;
import org.junit.Test;

public class MatchDnDTest {
	FrameHarness h;

	@After public void close() throws Exception { if (h != null) h.close(); }

	void drop(int option, int answer) throws Exception {
		// Unlike drag, dragOver also sends MOUSE_ENTERED to the target, which here is the answer's
		// button.
		h.dragOver(h.media("Options", option).getButton(), h.media("Answers", answer).getButton(), 20, 20);
	}

	/** MatchDnD: options dragged onto answers; check keeps the right ones, verify reds the wrong ones, a right card scores 1, clear restores. */
	@Test public void dragCheckVerifyClear() throws Exception {
		h = new FrameHarness("activities", "part2.cxml", "matchdnd.xml");
		MMedia a0 = h.media("Answers", 0), a1 = h.media("Answers", 1);
		drop(1, 0);
		// Option 1 is right for answer 0 and wrong for answer 1.
		drop(1, 1);
		assertEquals("cat", a1.getText());
		h.click(h.media("check"));
		// Check disables the right answer 0 and sets the wrong answer 1 back to "?".
		assertFalse(a0.isEnabled());
		assertEquals("?", a1.getText());
		assertEquals(-1, h.var("score"));
		drop(1, 1);
		h.click(h.media("verify"));
		// A wrong answer left at verify gets a red background, and the score stays -1.
		assertEquals(Color.red, a1.getBackground());
		assertEquals(-1, h.var("score"));
		h.click(h.media("clear"));
		assertTrue(a0.isEnabled());
		assertEquals("?", a0.getText());
		// Option 1 onto answer 0 and option 0 onto answer 1 is the right pairing: white background
		// and score 1.
		drop(1, 0);
		drop(0, 1);
		h.click(h.media("verify"));
		assertEquals(Color.white, a1.getBackground());
		assertEquals(1, h.var("score"));
	}
}
