/*
 * Drives the keyboard crossword frame through FrameHarness. Letters go into grid squares as key
 * presses, and the Letters, verify, check, solve and clear buttons are clicked. After each step
 * the test reads the squares' letters and colours, the clue labels, the score box and the score
 * variable. Each test builds its own harness, and the @After method closes its windows.
 */
package com.daldalor.lib.interaction;

import static org.junit.Assert.*;

import com.daldalor.lib.util.Square;

import java.awt.Color;
import java.awt.Container;
import java.awt.event.KeyEvent;

import org.junit.After;
import org.junit.Test;

public class Crossword2Test {
	/**
	 * Null until the test builds it, so close() skips a test that failed before that.
	 */
	FrameHarness h;

	@After public void close() throws Exception { if (h != null) h.close(); }

	/** Square n of the grid, row by row (3x2: C A T / * * O). */
	Square sq(int n) {
		// The grid is the last child of the "Crossword" media, and its squares count row by row,
		// so index 5 is the bottom-right O.
		Container grid = (Container) h.media("Crossword").getComponent(h.media("Crossword").getComponentCount() - 1);
		return (Square) grid.getComponent(n);
	}

	void press(int n, char c) throws Exception {
		// Only KEY_PRESSED is sent, with the key code derived from the character; no KEY_TYPED
		// follows it.
		FrameHarness.key(sq(n), KeyEvent.KEY_PRESSED, KeyEvent.getExtendedKeyCodeForChar(c), c);
	}

	/** Crossword2: typed letters move along the word; verify scores, check blanks wrong squares, solve fills them, clear empties. */
	@Test public void typeVerifyCheckSolve() throws Exception {
		h = new FrameHarness("activities", "part1.cxml", "crossword2.xml");
		assertEquals("Across: a pet", h.media("Across").getLabel());
		press(0, 'c');
		// X is a wrong letter on purpose; the clue labels must stay the same after it.
		press(1, 'x');
		assertEquals("Across: a pet", h.media("Across").getLabel());
		assertEquals("Down: towards", h.media("Down").getLabel());
		String clues = h.media("Definitions").getText();
		assertTrue(clues, clues.contains("1. a pet") && clues.contains("2. towards"));
		press(2, 't');
		// After this click, square 5 holds O although no key was pressed on it.
		h.click(h.media("Letters", 0));
		assertEquals("C", sq(0).getLetter());
		assertEquals("X", sq(1).getLetter());
		assertEquals("O", sq(5).getLetter());
		h.click(h.media("verify"));
		// The letter squares are C, A, T and O, so three right out of four gives 75 %.
		assertEquals("3 of 4, 75 %", FrameHarness.box());
		assertEquals(Color.blue, sq(0).getForeground());
		assertEquals(Color.red, sq(1).getForeground());
		h.click(h.media("check"));
		assertEquals("", sq(1).getLetter());
		assertEquals("T", sq(2).getLetter());
		h.click(h.media("solve"));
		assertEquals("A", sq(1).getLetter());
		assertEquals(-1, h.var("score"));
		h.click(h.media("clear"));
		assertEquals("", sq(0).getLetter());
		assertEquals("", sq(5).getLetter());
	}
}
