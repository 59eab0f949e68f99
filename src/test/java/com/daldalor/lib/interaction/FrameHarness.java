package com.daldalor.lib.interaction;

import static org.junit.Assert.assertArrayEquals;

import com.daldalor.lib.course.CRunPanel;
import com.daldalor.lib.gui.Daldalor;
import com.daldalor.lib.gui.MGlassPane;
import com.daldalor.lib.gui.MMedia;
import com.daldalor.lib.gui.MMsgDialog;
import com.daldalor.lib.gui.MResource;
import com.daldalor.lib.sound.PlayerTest;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.text.JTextComponent;

/**
 * Runs one frame the way the applet MA does: an MResource with its messages, a CRunPanel with a
 * glass pane in a window, setCourse on a project under test resources, then setFrame on the frame
 * script. The learner's moves go in as real AWT events on the media components, on the event thread.
 */
public class FrameHarness {
	public JFrame win;
	public CRunPanel cp;
	public MResource MR;
	/** How many score boxes (MMsgDialog) have opened since the frame started. */
	public int boxes;
	final AWTEventListener countBoxes = e -> { if (e.getID() == WindowEvent.WINDOW_OPENED && e.getSource() instanceof MMsgDialog) boxes++; };

	public FrameHarness(String project, String course, String frame) throws Exception {
		String home = FrameHarness.class.getResource("/projects/").toExternalForm();
		Toolkit.getDefaultToolkit().addAWTEventListener(countBoxes, AWTEvent.WINDOW_EVENT_MASK);
		call(() -> {
			MR = new MResource();
			MR.setMessages();
			win = new JFrame("activities");
			cp = new CRunPanel(MR, win);
			MGlassPane gp = new MGlassPane(win.getContentPane());
			win.setGlassPane(gp);
			cp.setGlassPane(gp);
			win.getContentPane().add(cp);
			win.setBounds(0, 0, 420, 320);
			win.setVisible(true);
			cp.setCourse(home, project, course);
			cp.setFrame(frame);
			return null;
		});
		idle();
	}

	public Daldalor M() { return cp.getRunPanel().M; }

	public MInteraction MI() { return M().MI; }

	public MMedia media(String name) { return M().findMMedia(name); }

	/** Media i of the container with that NAME. */
	public MMedia media(String container, int i) {
		return (MMedia) M().getMContainer(container).getMediaVector().elementAt(i);
	}

	public Object var(String name) { return cp.getFrameVariable(name); }

	/** Runs c on the event thread; a modal dialog left open fails the test instead of blocking it. */
	public static <T> T call(Callable<T> c) throws Exception {
		FutureTask<T> t = new FutureTask<T>(c);
		EventQueue.invokeLater(t);
		return t.get(10, TimeUnit.SECONDS);
	}

	/** Waits until the event queue has run what is pending. */
	public static void idle() throws Exception { call(() -> null); call(() -> null); }

	public static void send(AWTEvent e) throws Exception {
		call(() -> { ((Component) e.getSource()).dispatchEvent(e); return null; });
	}

	/** A left click on the media's button: enter, press, release and click; the button fires its ActionEvent. */
	public static void click(MMedia m) throws Exception {
		Component b = m.getButton();
		for (int id : new int[]{MouseEvent.MOUSE_ENTERED, MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED})
			send(mouse(b, id, 3, 3));
	}

	/** Clicks m; the stand-in speaker (-Dstub.sound.out) gets that sound of the activities project. */
	public static void clickPlays(MMedia m, String sound) throws Exception {
		byte[] want = PlayerTest.samples(new File(FrameHarness.class.getResource("/projects/activities/audio/" + sound).toURI()));
		File out = File.createTempFile("played", ".wav");
		out.deleteOnExit();
		System.setProperty("stub.sound.out", out.getPath());
		click(m);
		for (int i = 0; i < 50 && out.length() < 44 + want.length; i++) Thread.sleep(100);
		assertArrayEquals(want, PlayerTest.samples(out));
	}

	/** The pixels the component paints, to tell what it shows. */
	public static String shown(Component c) throws Exception {
		return call(() -> {
			BufferedImage i = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
			c.paint(i.getGraphics());
			return Arrays.toString(i.getRGB(0, 0, i.getWidth(), i.getHeight(), null, 0, i.getWidth()));
		});
	}

	public static MouseEvent mouse(Component c, int id, int x, int y) {
		return new MouseEvent(c, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1);
	}

	/** Drags from the middle of one component and drops at the given point of another. */
	public void drag(Component from, Component to, int tx, int ty) throws Exception {
		send(mouse(from, MouseEvent.MOUSE_ENTERED, 5, 5));
		send(mouse(from, MouseEvent.MOUSE_PRESSED, 5, 5));
		Point p = call(() -> {
			Point a = from.getLocationOnScreen(), b = to.getLocationOnScreen();
			return new Point(b.x + tx - a.x, b.y + ty - a.y);
		});
		send(mouse(from, MouseEvent.MOUSE_DRAGGED, p.x, p.y));
		send(mouse(from, MouseEvent.MOUSE_EXITED, p.x, p.y));
		send(mouse(from, MouseEvent.MOUSE_RELEASED, p.x, p.y));
	}

	/** The same drag passing over the target on its way, as the pointer does: the target gets MOUSE_ENTERED before the release. */
	public void dragOver(Component from, Component to, int tx, int ty) throws Exception {
		send(mouse(from, MouseEvent.MOUSE_PRESSED, 5, 5));
		Point p = call(() -> {
			Point a = from.getLocationOnScreen(), b = to.getLocationOnScreen();
			return new Point(b.x + tx - a.x, b.y + ty - a.y);
		});
		send(mouse(from, MouseEvent.MOUSE_DRAGGED, p.x, p.y));
		send(mouse(from, MouseEvent.MOUSE_EXITED, p.x, p.y));
		send(mouse(to, MouseEvent.MOUSE_ENTERED, tx, ty));
		send(mouse(from, MouseEvent.MOUSE_RELEASED, p.x, p.y));
	}

	public static void key(Component c, int id, int code, char ch) throws Exception {
		send(new KeyEvent(c, id, System.currentTimeMillis(), 0, code, ch));
	}

	/** Types a text into a text component: a key-typed event per character. */
	public static void type(Component c, String s) throws Exception {
		for (char ch : s.toCharArray()) key(c, KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, ch);
	}

	/** The text of the score box (the feedback window that showScore opens), or null. */
	public static String box() throws Exception {
		return call(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof MMsgDialog && w.isShowing()) return text(w);
			return null;
		});
	}

	private static String text(Container c) {
		String s = "";
		for (Component k : c.getComponents()) {
			if (k instanceof JTextComponent) s += ((JTextComponent) k).getText();
			else if (k instanceof Container) s += text((Container) k);
		}
		return s;
	}

	/** A modal dialog that a move opened, the move running off the test thread until the dialog is answered. */
	public static class Modal {
		public final Window w;
		final FutureTask<Object> move;

		Modal(Window w, FutureTask<Object> move) { this.w = w; this.move = move; }

		/** The texts of the dialog's labels, buttons, lists and text fields. */
		public String text() throws Exception { return call(() -> texts(w)); }

		public void press(String button) throws Exception {
			call(() -> { find(w, AbstractButton.class, button).doClick(); return null; });
		}

		/** Closes the dialog from its title bar and waits for the move to end. */
		public void close() throws Exception {
			send(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
			done();
		}

		public void done() throws Exception { move.get(10, TimeUnit.SECONDS); }
	}

	/** Starts a move that opens a modal dialog and returns the dialog once it shows. */
	public static Modal modal(Callable<?> move) throws Exception {
		FutureTask<Object> t = new FutureTask<Object>(() -> move.call());
		new Thread(t).start();
		for (int i = 0; i < 100; i++) {
			Window w = call(() -> {
				for (Window x : Window.getWindows())
					if (x instanceof Dialog && ((Dialog) x).isModal() && x.isShowing()) return x;
				return null;
			});
			if (w != null) return new Modal(w, t);
			Thread.sleep(50);
		}
		throw new AssertionError("no modal dialog");
	}

	/** The first component of that kind named name, or showing name as its text (any one for null). */
	public static <T extends Component> T find(Container c, Class<T> kind, String name) {
		for (Component k : c.getComponents()) {
			if (kind.isInstance(k) && (name == null || name.equals(k.getName()) || k instanceof AbstractButton && name.equals(((AbstractButton) k).getText())))
				return kind.cast(k);
			if (k instanceof Container) {
				T t = find((Container) k, kind, name);
				if (t != null) return t;
			}
		}
		return null;
	}

	static String texts(Container c) {
		String s = "";
		for (Component k : c.getComponents()) {
			String t = k instanceof JLabel ? ((JLabel) k).getText() : k instanceof AbstractButton ? ((AbstractButton) k).getText()
				: k instanceof JTextComponent ? ((JTextComponent) k).getText() : "";
			if (t != null && t.length() > 0) s += t + "|";
			if (k instanceof JList) for (int i = 0; i < ((JList) k).getModel().getSize(); i++) s += ((JList) k).getModel().getElementAt(i) + "|";
			else if (k instanceof Container) s += texts((Container) k);
		}
		return s;
	}

	public void close() throws Exception {
		Toolkit.getDefaultToolkit().removeAWTEventListener(countBoxes);
		call(() -> {
			for (Window w : Window.getWindows()) w.dispose();
			return null;
		});
	}
}
