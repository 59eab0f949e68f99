package com.daldalor.lib.interaction;

import static org.junit.Assert.*;

import com.daldalor.lib.gui.MMedia;
import com.daldalor.lib.util.mColor;

import org.junit.After;
import org.junit.Test;

public class OrderTest {
	FrameHarness h;

	@After public void close() throws Exception { if (h != null) h.close(); }

	MMedia q(int i) { return h.media("Questions", i); }

	String labels() { return q(0).getLabel() + " " + q(1).getLabel() + " " + q(2).getLabel(); }

	void move(int from, int to) throws Exception { h.drag(q(from).getButton(), q(to), 20, 20); }

	/** Verifies; the stand-in speaker gets the frame's feedback sound. */
	void verifyPlays(String sound) throws Exception { FrameHarness.clickPlays(h.media("verify"), sound); }

	/** Order: shuffled items dragged into place, the others shift; verify plays the frame's CORRECT or WRONG sound, marks, scores and hands the score to the card's onVerify; clear deals the shuffled start again. */
	@Test public void dragVerifyClear() throws Exception {
		h = new FrameHarness("activities", "part2.cxml", "order.xml");
		String start = labels();
		for (int slot = 0; slot < 3; slot++)
			for (int i = slot; i < 3; i++)
				if (q(i).getValue().equals("" + (slot + 1))) move(i, slot);
		assertEquals("one two three", labels());
		verifyPlays("right.wav");
		move(0, 1);
		assertEquals("two one three", labels());
		verifyPlays("wrong.wav");
		assertEquals(33.0, h.var("got"));
		assertNull(FrameHarness.box());
		assertEquals(33, h.var("score"));
		assertEquals(mColor.wrongRed, q(0).getForeground());
		assertSame(Marks.cross, Marks.of(q(1)));
		assertSame(Marks.check, Marks.of(q(2)));
		h.click(h.media("clear"));
		assertEquals(start, labels());
		assertFalse(q(2).isCheckBoxOn());
	}

	/** The learner's content (saved with the frame) follows the items as they are moved and cleared: the original item shown in each slot. */
	@Test public void userContentFollowsMoves() throws Exception {
		h = new FrameHarness("activities", "part2.cxml", "order.xml");
		String start = content();
		move(0, 2);
		assertEquals(content(), h.MI().getUserContent());
		assertNotEquals(start, content());
		h.click(h.media("clear"));
		assertEquals(start, h.MI().getUserContent());
	}

	/** The content as the slots show it: container 0, the item's original index. */
	String content() {
		String s = "0[";
		for (int i = 0; i < 3; i++) s += "(0," + (Integer.parseInt(q(i).getValue()) - 1) + ")";
		return s + "]";
	}
}
