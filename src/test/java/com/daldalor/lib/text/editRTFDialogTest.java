package com.daldalor.lib.text;

import static org.junit.Assert.*;

import com.daldalor.lib.util.mButton;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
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

	static void until(Callable<Boolean> c) throws Exception {
		for (int i = 0; i < 100 && !c.call(); i++) Thread.sleep(100);
		assertTrue(c.call());
	}

	/** The first component of that class (and label, if given) inside c. */
	static Component find(Container c, Class k, String label) {
		for (Component x : c.getComponents()) {
			if (k.isInstance(x) && (label == null
					|| x instanceof Button && label.equals(((Button) x).getLabel())
					|| x instanceof Checkbox && label.equals(((Checkbox) x).getLabel())
					|| x instanceof mButton && label.equals(((mButton) x).getLabel()))) return x;
			if (x instanceof Container) { Component y = find((Container) x, k, label); if (y != null) return y; }
		}
		return null;
	}

	static void press(Component b) {
		b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_MASK, 2, 2, 1, false));
		b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_RELEASED, 0, InputEvent.BUTTON1_MASK, 2, 2, 1, false));
	}

	@Test
	public void typesWithTheFontSymbolAndUnicodeButtons() throws Exception {
		Frame f = new Frame();
		editRTFDialog d = new editRTFDialog(f, true, "ok", "cancel");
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
			bold.dispatchEvent(new ItemEvent(bold, ItemEvent.ITEM_STATE_CHANGED, bold, ItemEvent.SELECTED));
			ec.dispatchEvent(new KeyEvent(ec, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'd'));
		});

		// the Unicode table is modal: pick "A" in it
		Button uc = (Button) find(d, Button.class, "Unicode");
		SwingUtilities.invokeLater(() -> uc.dispatchEvent(new ActionEvent(uc, ActionEvent.ACTION_PERFORMED, "Unicode")));
		UnicodeSelector[] us = {null};
		until(() -> {
			for (Window w : Window.getWindows()) if (w instanceof UnicodeSelector && w.isShowing()) us[0] = (UnicodeSelector) w;
			return us[0] != null;
		});
		SwingUtilities.invokeAndWait(() -> press(find(us[0], mButton.class, "A")));
		until(() -> d.getText().contains("dA"));

		String rtf = d.getText();
		assertTrue(rtf, rtf.startsWith("{\\rtf1") && rtf.contains("abc") && rtf.contains("\\b"));
		SwingUtilities.invokeAndWait(() -> d.setVisible(false));
		t.join(5000);
		d.dispose();
		f.dispose();
	}
}
