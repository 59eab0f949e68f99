/*
 * Plays the hangman frame by clicking the letter buttons of container "keys". It follows the
 * hidden word's text, the active card of panel "Pictures", the keys' enabled state and the score
 * variable. The other tests check that card changes bring back each card's state and that a frame
 * without "Main" still loads.
 */
package com.daldalor.lib.interaction;

import static org.junit.Assert.*;

import com.daldalor.lib.gui.MMedia;
import com.daldalor.lib.gui.MPanel;

import org.junit.After;
import org.junit.Test;

public class HangManTest {
	FrameHarness h;

	@After public void close() throws Exception { if (h != null) h.close(); }

	/**
	 * Button i of the "keys" container; keys 0 and 1 are the word's T and O, keys 2 and 3 are
	 * wrong letters.
	 */
	MMedia key(int i) { return h.media("keys", i); }

	/** HangMan: right letters uncover the word and score it, wrong ones advance the pictures until hanged; clear and solve. */
	@Test public void guessHangClearSolve() throws Exception {
		h = new FrameHarness("activities", "part1.cxml", "hangman.xml");
		MMedia word = h.media("hiddenWord", 0);
		MPanel pictures = h.M().findMPanel("Pictures");
		// Each hidden letter shows as an underscore, with spaces around and between them.
		assertEquals(" _ _ ", word.getText());
		// A wrong letter moves the pictures to card 1 and disables its key.
		h.click(key(2));
		assertEquals(1, pictures.getActiveCardNumber());
		assertFalse(key(2).isEnabled());
		h.click(key(0));
		assertEquals(" T _ ", word.getText());
		// The score stays -1 while letters are still hidden and turns 1 once the whole word shows.
		assertEquals(-1, h.var("score"));
		h.click(key(1));
		assertEquals(" T O ", word.getText());
		assertEquals(1, h.var("score"));
		h.click(h.media("clear"));
		// Clear hides the word again, returns the pictures to card 0 and enables every key it
		// disabled.
		assertEquals(" _ _ ", word.getText());
		assertEquals(0, pictures.getActiveCardNumber());
		assertTrue(key(2).isEnabled());
		h.click(key(2));
		h.click(key(3));
		// After two wrong letters, the pictures reach card 2 and the word shows as "TO" without
		// spaces; a right key clicked afterwards leaves the score at 1.
		assertEquals("TO", word.getText());
		assertEquals(2, pictures.getActiveCardNumber());
		h.click(key(0));
		assertEquals(1, h.var("score"));
		h.click(h.media("clear"));
		// Solve after clear uncovers the word and leaves the pictures on card 2 with score 1.
		h.click(h.media("solve"));
		assertEquals(" T O ", word.getText());
		assertEquals(2, pictures.getActiveCardNumber());
		assertEquals(1, h.var("score"));
	}

	/** Dotted buttons (Main.next, Main.previous) bring back each card's picture and used letters. */
	@Test public void cardChangeRestoresPictureAndLetters() throws Exception {
		h = new FrameHarness("activities", "part1.cxml", "hangman.xml");
		MPanel pictures = h.M().findMPanel("Pictures");
		h.click(key(3));
		// The move to the next card shows its own state: picture card 0 and key 3 enabled again.
		h.click(h.media("next"));
		assertEquals(0, pictures.getActiveCardNumber());
		assertTrue(key(3).isEnabled());
		h.click(h.media("prev"));
		assertEquals(1, pictures.getActiveCardNumber());
		assertFalse(key(3).isEnabled());
	}

	/** A frame without the panel "Main" still starts, after telling so. */
	@Test public void withoutMainPanelTheFrameStarts() throws Exception {
		h = new FrameHarness("activities", "part1.cxml", "hangnomain.xml");
		// The frame loads without a "Main" panel and still finds its "Word" panel.
		assertTrue(h.M().isShowing());
		assertNotNull(h.M().findMPanel("Word"));
	}
}
