package com.daldalor.lib.interaction;

import static org.junit.Assert.*;

import com.daldalor.lib.util.GapText;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Test;

public class GapFillingTest {
	FrameHarness h;

	@After public void close() throws Exception { if (h != null) h.close(); }

	/** The gaps of media "text": the text fields its gap panel holds. */
	List<JTextField> gaps() {
		List<JTextField> l = new ArrayList<JTextField>();
		for (Component c : ((Container) h.media("text").getComponent(h.media("text").getComponentCount() - 1)).getComponents())
			if (c instanceof JTextField) l.add((JTextField) c);
		return l;
	}

	/** GapFilling: gaps filled by typing and by dragging an option; verify scores, solve toggles, check deletes wrong answers. */
	@Test public void typeDragVerifySolveCheck() throws Exception {
		h = new FrameHarness("activities", "part1.cxml", "gapfilling.xml");
		List<JTextField> g = gaps();
		assertEquals(2, g.size());
		FrameHarness.type(g.get(0), "is");
		h.drag(h.media("Options", 0).getButton(), g.get(1), 3, 3);
		assertEquals("is", g.get(0).getText());
		assertEquals("here", g.get(1).getText());
		h.click(h.media("verify"));
		assertEquals("1 / 2 correct answers\n\nScore = 50 %", FrameHarness.box());
		assertEquals("1 of 2", h.media("Verify").getText());
		assertEquals(50, h.var("score"));
		assertEquals(Color.red, g.get(0).getForeground());
		assertEquals(Color.blue, g.get(1).getForeground());
		h.click(h.media("solve"));
		assertEquals("am", g.get(0).getText());
		h.click(h.media("solve"));
		assertEquals("is", g.get(0).getText());
		h.click(h.media("check"));
		assertEquals("", g.get(0).getText());
		assertEquals("here", g.get(1).getText());
		FrameHarness.type(g.get(0), "'m");
		h.click(h.media("verify"));
		assertEquals(100, h.var("score"));
		assertEquals("2 of 2", h.media("Verify").getText());
		h.click(h.media("clear"));
		assertEquals("", g.get(1).getText());
		assertEquals("#correct of #total", h.media("Verify").getText());
	}

	/** Free mode: the learner edits the whole text; verify scores it, wrong answers included, and clear deals the gapped text again. */
	@Test public void freeModeVerifyClear() throws Exception {
		h = new FrameHarness("activities", "part1.cxml", "gapfree.xml");
		JTextComponent t = h.media("text").getMTextArea().getTextArea();
		assertEquals("I [] [].", h.media("text").getText().trim());
		FrameHarness.call(() -> { t.selectAll(); return null; });
		FrameHarness.type(t, "I [is] [here].");
		h.click(h.media("verify"));
		assertEquals("0 / 1 correct answers\n\nScore = 0 %", FrameHarness.box());
		FrameHarness.call(() -> { t.selectAll(); return null; });
		FrameHarness.type(t, "I [am] [here].");
		h.click(h.media("verify"));
		assertEquals(100, h.var("score"));
		h.click(h.media("clear"));
		assertEquals("I [] [].", h.media("text").getText().trim());
	}

	/** With one verification allowed, solve shows the solution once it is used up, and a second solve gives the learner's answers back. */
	@Test public void secondSolveRestoresAnswers() throws Exception {
		h = new FrameHarness("activities", "part1.cxml", "gaponce.xml");
		List<JTextField> g = gaps();
		FrameHarness.type(g.get(0), "is");
		h.click(h.media("verify"));
		h.click(h.media("solve"));
		assertEquals("am", g.get(0).getText());
		h.click(h.media("solve"));
		assertEquals("is", g.get(0).getText());
		assertTrue(g.get(0).isEditable());
	}

	/** Each gap keeps its own href, also after an empty gap and for a gap holding only its href. */
	@Test public void gapsKeepTheirHrefs() {
		GapText gt = new GapText("a [] b [x|href=pop.xml] c [href=list.xml]");
		assertEquals("", gt.getHRef(0));
		assertEquals("pop.xml", gt.getHRef(1));
		assertEquals("list.xml", gt.getHRef(2));
	}
}
