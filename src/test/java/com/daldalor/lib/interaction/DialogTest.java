/*
 * Runs the two-language dialog frame. It clicks the text toggles and checks which language's text
 * media are visible. It then starts "run all" and polls the active card of panel "Main" while the
 * cards advance on their own timing.
 */
package com.daldalor.lib.interaction;

import static org.junit.Assert.*;

import com.daldalor.lib.gui.MMedia;
import com.daldalor.lib.gui.MPanel;

import org.junit.After;
import org.junit.Test;

public class DialogTest {
	FrameHarness h;

	@After public void close() throws Exception { if (h != null) h.close(); }

	/** Dialog: the toggles show and hide the texts of both languages; run dialog plays the cards in turn, a second click stops it. */
	@Test public void toggleTextsAndRunTheCards() throws Exception {
		h = new FrameHarness("activities", "part1.cxml", "dialog.xml");
		MPanel main = h.M().findMPanel("Main");
		// Text media are reached by position: the first media of container 1 on card 1 and of
		// container 2 on card 0.
		MMedia l1 = (MMedia) main.getCard(1).getMContainer(1).getMediaVector().elementAt(0);
		MMedia l2 = (MMedia) main.getCard(0).getMContainer(2).getMediaVector().elementAt(0);
		assertEquals("Bye", l1.getLabel());
		h.click(h.media("text L1"));
		assertFalse(l1.isVisible());
		assertTrue(l2.isVisible());
		h.click(h.media("text L2"));
		h.click(h.media("text L1"));
		assertTrue(l1.isVisible());
		assertFalse(l2.isVisible());
		h.click(h.media("run all"));
		long t = System.currentTimeMillis();
		while (main.getActiveCardNumber() != 1 && System.currentTimeMillis() - t < 5000) Thread.sleep(50);
		assertEquals(1, main.getActiveCardNumber());
		Thread.sleep(1500);
		// Two more clicks on "run all" follow; 1.5 seconds later, card 0 must be the active one.
		h.click(h.media("run all"));
		h.click(h.media("run all"));
		Thread.sleep(1500);
		assertEquals(0, main.getActiveCardNumber());
	}
}
