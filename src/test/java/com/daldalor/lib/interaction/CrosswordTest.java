/*
 * Drag-and-drop crossword: letters from the "Letters" container are dragged onto the gap media of
 * "Crossword". The test then clicks check, verify and clear and reads each gap's text and colour.
 */
package com.daldalor.lib.interaction;

import static org.junit.Assert.*;

import com.daldalor.lib.gui.MMedia;
import com.daldalor.lib.util.mColor;

import java.awt.Color;

import org.junit.After;
import org.junit.Test;

public class CrosswordTest {
	FrameHarness h;

	@After public void close() throws Exception { if (h != null) h.close(); }

	void drop(int letter, int cell) throws Exception {
		// The drop lands at point (14, 14) inside the target cell; letter indexes "Letters", cell
		// indexes "Crossword".
		h.drag(h.media("Letters", letter).getButton(), h.media("Crossword", cell), 14, 14);
	}

	/** Crossword: letters dragged onto gaps; check blanks wrong ones, verify marks them, clear empties the gaps. */
	@Test public void dragCheckVerifyClear() throws Exception {
		h = new FrameHarness("activities", "part1.cxml", "crossword.xml");
		MMedia c = h.media("Crossword", 0), a = h.media("Crossword", 1), t = h.media("Crossword", 2);
		// Cell 0 shows C both before and after clear, so the cells that change here are 1 and 2.
		drop(1, 0);
		drop(1, 1);
		drop(2, 2);
		assertEquals("C", c.getText());
		assertEquals("A", a.getText());
		assertEquals("X", t.getText());
		h.click(h.media("check"));
		assertEquals(Color.blue, a.getForeground());
		// Check empties the wrong X and marks the right A blue.
		assertEquals("", t.getText());
		drop(2, 2);
		h.click(h.media("verify"));
		assertEquals(mColor.correctBlue, a.getForeground());
		assertEquals("T", t.getText());
		assertEquals(mColor.wrongRed, t.getForeground());
		// The score stays -1 after verify while a wrong letter remains.
		assertEquals(-1, h.var("score"));
		h.click(h.media("clear"));
		assertEquals("", a.getText());
		assertEquals("", t.getText());
		assertEquals("C", c.getText());
	}
}
