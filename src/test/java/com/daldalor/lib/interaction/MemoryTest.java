/*
 * Drives a memory-card frame loaded by FrameHarness through clicks, and asserts on the text,
 * visibility and image of the card media. Each test builds its own harness into h. The After
 * method closes it after every test, even one whose assertion failed.
 */
package com.daldalor.lib.interaction;

import static org.junit.Assert.*;

import com.daldalor.lib.gui.MMedia;

import org.junit.After;
import org.junit.Test;

public class MemoryTest {
	/**
	 * Null until a test assigns it, so close skips the harness when its construction threw.
	 */
	FrameHarness h;

	@After public void close() throws Exception { if (h != null) h.close(); }

	/** Memory: two face-down cards turned by clicks; a pair of equal values is taken away, other pairs turn back; retry deals again. */
	@Test public void pairsTurnBackOrGo() throws Exception {
		h = new FrameHarness("activities", "part2.cxml", "memory.xml");
		// The assertions below show that cards 0 and 1 form a matching pair (cat, gato) and card 2
		// matches neither.
		MMedia cat = h.media("Options", 0), gato = h.media("Options", 1), dog = h.media("Options", 2);
		assertEquals("", cat.getText());
		assertEquals("/resources/images/maltedbg.jpg", cat.getImageSource());
		FrameHarness.click(cat);
		FrameHarness.click(dog);
		assertEquals("cat", cat.getText());
		assertEquals("dog", dog.getText());
		// Polls at most 30 times, 100 ms apart, so the unmatched pair gets about 3 s to turn face
		// down before the assertion fails.
		for (int i = 0; i < 30 && !dog.getText().isEmpty(); i++) Thread.sleep(100);
		assertEquals("", dog.getText());
		Thread.sleep(200);
		FrameHarness.click(cat);
		FrameHarness.click(gato);
		assertEquals("gato", gato.getText());
		for (int i = 0; i < 30 && cat.isVisible(); i++) Thread.sleep(100);
		assertFalse(cat.isVisible());
		assertFalse(gato.isVisible());
		assertTrue(dog.isVisible());
		// Retry must bring the taken pair back, visible and face down with empty text.
		FrameHarness.click(h.media("retry"));
		assertTrue(cat.isVisible());
		assertEquals("", cat.getText());
	}

	/** Retry while a pair is turning back: the next pair is still resolved. */
	@Test public void retryWhileResolving() throws Exception {
		h = new FrameHarness("activities", "part2.cxml", "memory.xml");
		MMedia cat = h.media("Options", 0), gato = h.media("Options", 1), dog = h.media("Options", 2);
		FrameHarness.click(cat);
		FrameHarness.click(dog);
		// Clicks retry 400 ms after the unmatched pair was turned, well inside the up to 3 s
		// turn-back wait above, so retry comes while that pair is still being resolved.
		Thread.sleep(400);
		FrameHarness.click(h.media("retry"));
		Thread.sleep(1200);
		FrameHarness.click(cat);
		FrameHarness.click(gato);
		// The same up to 3 s poll, this time waiting for the matched pair to be taken away.
		for (int i = 0; i < 30 && cat.isVisible(); i++) Thread.sleep(100);
		assertFalse(cat.isVisible());
		assertFalse(gato.isVisible());
	}
}
