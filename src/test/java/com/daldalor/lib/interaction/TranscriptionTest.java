package com.daldalor.lib.interaction;

import static org.junit.Assert.*;

import com.daldalor.lib.gui.MMedia;

import java.awt.Color;

import org.junit.After;
import org.junit.Test;

public class TranscriptionTest {
	FrameHarness h;

	@After public void close() throws Exception { if (h != null) h.close(); }

	MMedia box(int i) { return h.media("Text", i); }

	void type(String a, String b) throws Exception {
		h.click(h.media("clear"));
		FrameHarness.type(box(0).getMTextArea().getTextArea(), a);
		FrameHarness.type(box(1).getMTextArea().getTextArea(), b);
	}

	void verify(String a, String b) throws Exception { type(a, b); h.click(h.media("verify")); }

	/** Transcription: boxes typed in and verified against their values (one names a text asset); errors are marked in the text; each verify button opens one score box; an error of punctuation alone plays the WRONG sound. */
	@Test public void typeVerifyClear() throws Exception {
		h = new FrameHarness("activities", "part2.cxml", "transcription.xml");
		verify("hola, Ana!", "A dog");
		assertEquals("<CASE ERROR!->hola, Ana!", box(0).getText());
		assertEquals("A dog <-TEXT MISSING!>", box(1).getText());
		assertEquals("0 / 2 correct answers\n\nScore = 0 %", FrameHarness.box());
		type("Hola, Ana!", "A dog ran.");
		FrameHarness.clickPlays(h.media("verifyMain"), "wrong.wav");
		assertEquals(2, h.boxes);
		assertEquals("Hola,<-PUNCTUATION ERROR!-> Ana!", box(0).getText());
		assertEquals(Color.blue, box(1).getTextAreaFGColor());
		assertEquals(50, h.var("score"));
		verify("\u00a1Hola, Ana!", "A dog");
		assertEquals("Some text is still missing.", FrameHarness.box());
		h.click(h.media("clear"));
		assertEquals("", box(1).getText());
	}

	/** With ignoreCase a text that differs only in case is right, not a punctuation error. */
	@Test public void ignoreCase() throws Exception {
		h = new FrameHarness("activities", "part2.cxml", "transcase.xml");
		FrameHarness.type(box(0).getMTextArea().getTextArea(), "hola, ana.");
		h.click(h.media("verify"));
		assertEquals("hola, ana.", box(0).getText());
		assertEquals(100, h.var("score"));
	}
}
