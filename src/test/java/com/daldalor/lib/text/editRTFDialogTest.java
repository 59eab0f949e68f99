/*
 * Exercises the rich-text editor: typing into the dialog through AWT events, RTF writing and
 * parsing, line wrapping, and paste with nothing copied. Components are found by walking the
 * container tree, and until polls a condition for about 10 s. The dialog test runs display on its
 * own thread, sends events on the event thread with invokeAndWait, and ends by hiding the dialog
 * and joining that thread.
 */
package com.daldalor.lib.text;

import static org.junit.Assert.*;

import com.daldalor.lib.util.mButton;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.concurrent.Callable;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class editRTFDialogTest {

	/**
	 * Up to 100 tries, 100 ms apart, then one last call inside assertTrue, so a condition still
	 * false fails the test.
	 */
	static void until(Callable<Boolean> c) throws Exception {
		for (int i = 0; i < 100 && !c.call(); i++) Thread.sleep(100);
		assertTrue(c.call());
	}

	/** The first component of that class (and label, if given) inside c. */
	static Component find(Container c, Class k, String label) {
		// Depth-first: a match in an earlier child's subtree wins over a later sibling.
		for (Component x : c.getComponents()) {
			// Labels are read only from Button, Checkbox and mButton. A component of any other
			// class matches only when label is null.
			if (k.isInstance(x) && (label == null
					|| x instanceof Button && label.equals(((Button) x).getLabel())
					|| x instanceof Checkbox && label.equals(((Checkbox) x).getLabel())
					|| x instanceof mButton && label.equals(((mButton) x).getLabel()))) return x;
			if (x instanceof Container) { Component y = find((Container) x, k, label); if (y != null) return y; }
		}
		return null;
	}

	/** The characters of t, without font and color nodes. */
	static String chars(Text t) {
		StringBuilder sb = new StringBuilder();
		// Walks the nodes from begin to end, keeping only those that are pure chars.
		for (int i = t.begin(); i < t.end(); i++) if (t.TNode(i).isPureChar()) sb.append(t.TNode(i).getChar());
		return sb.toString();
	}

	static TFont font() {
		return new TFont(new Font("SansSerif", Font.PLAIN, 12));
	}

	static void press(Component b) {
		// Sends a press and a release at (2,2) with button 1, but no MOUSE_CLICKED.
		b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_MASK, 2, 2, 1, false));
		b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_RELEASED, 0, InputEvent.BUTTON1_MASK, 2, 2, 1, false));
	}

	@Test
	public void typesWithTheFontSymbolAndUnicodeButtons() throws Exception {
		Frame f = new Frame();
		editRTFDialog d = new editRTFDialog(f, true, "ok", "cancel");
		// display runs off the test thread, which joins it only after hiding the dialog, so the
		// call is expected to return once the dialog is hidden.
		Thread t = new Thread(() -> d.display(true));
		t.start();
		EditorCanvas ec = (EditorCanvas) find(d, EditorCanvas.class, null);
		until(ec::hasTheFocus);

		SwingUtilities.invokeAndWait(() -> {
			for (char c : "ab".toCharArray())
				ec.dispatchEvent(new KeyEvent(ec, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
			// a symbol button of the Latin row
			press(find(d, mButton.class, "c"));
			Checkbox bold = (Checkbox) find(d, Checkbox.class, "n");
			bold.setState(true);
			// setState alone notifies no listener, so the ItemEvent is dispatched by hand to turn
			// bold on before 'd' is typed.
			bold.dispatchEvent(new ItemEvent(bold, ItemEvent.ITEM_STATE_CHANGED, bold, ItemEvent.SELECTED));
			ec.dispatchEvent(new KeyEvent(ec, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'd'));
		});

		// the Unicode table is modal: pick "A" in it
		Button uc = (Button) find(d, Button.class, "Unicode");
		// Uses invokeLater, not invokeAndWait, because the modal table would hold the call until
		// closed while the test still has to find and use it.
		SwingUtilities.invokeLater(() -> uc.dispatchEvent(new ActionEvent(uc, ActionEvent.ACTION_PERFORMED, "Unicode")));
		// One-slot array, so the lambda can hand back the window it finds.
		UnicodeSelector[] us = {null};
		until(() -> {
			for (Window w : Window.getWindows()) if (w instanceof UnicodeSelector && w.isShowing()) us[0] = (UnicodeSelector) w;
			return us[0] != null;
		});
		SwingUtilities.invokeAndWait(() -> press(find(us[0], mButton.class, "A")));
		// The A picked in the table must land right after the typed d.
		until(() -> d.getText().contains("dA"));

		String rtf = d.getText();
		// \b is the RTF bold control word, coming from the bold check box.
		assertTrue(rtf, rtf.startsWith("{\\rtf1") && rtf.contains("abc") && rtf.contains("\\b"));
		SwingUtilities.invokeAndWait(() -> d.setVisible(false));
		// Waits at most 5 s for display to return.
		t.join(5000);
		d.dispose();
		f.dispose();
	}

	@Test
	public void savedTabsAndNonBreakingSpacesReadBack() {
		Text t = new Text();
		t.insertString("a\tb\u00a0c d");
		Text back = new Text();
		RTF.parseRTF(new RTF(t).toRTF(false), back);
		assertEquals("a\tb\u00a0c d", chars(back));
		// RTF of other programs has a fallback character after each unicode one
		back = new Text();
		RTF.parseRTF("{\\rtf1\\uc1 caf\\u233 e\\par}", back);
		assertEquals("caf\u00e9", chars(back));
	}

	@Test(timeout = 10000)
	public void aLetterWiderThanTheCanvasWrapsOnItsOwnLine() {
		// The same check with the letter at the start of the text and right after a newline.
		for (String s : new String[] {"W", "\nW"}) {
			TextCanvas c = new TextCanvas(null, null, font(), Color.black, 0, 0);
			c.setWrap(true);
			// A canvas 4 px wide, narrower than a 12 pt W. The 10 s timeout ends the test if wrap
			// never returns.
			c.setSize(4, 100);
			c.getText().insertString(s);
			c.getText().wrap(c);
			// The last node, the W itself, must end a line.
			assertTrue(s, c.getText().TNode(s.length() - 1).isEndOfLine());
		}
	}

	@Test
	public void pasteBeforeAnyCopyLeavesTheText() {
		// textBuffer is static and shared, so it is cleared first: Ctrl+V must find nothing an
		// earlier test copied.
		BasicText.textBuffer = null;
		EditorCanvas ec = new EditorCanvas(null, null, font(), Color.black, 0, 0);
		ec.getText().insertString("ab");
		// Calls keyPressed directly instead of dispatching the event.
		ec.keyPressed(new KeyEvent(ec, KeyEvent.KEY_PRESSED, 0, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_V, 'v'));
		assertEquals("ab", chars(ec.getText()));
	}
}
