/*
 * Drives the recorder window on the event thread with synthetic mouse presses while system
 * properties redirect microphone input and speaker output to WAV files. One test starts the
 * recorder as a program, records, stops, then plays back from the middle of the slider and
 * compares sample bytes. The other records into a given file and closes the window mid-take. The
 * waitFor helper polls until the recorder's worker has finished.
 */
package com.daldalor.lib.gui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.JFrame;
import javax.swing.JSlider;

import com.daldalor.lib.sound.PlayerTest;
import com.daldalor.lib.sound.WavToMp3Test;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The recorder window on the stand-in sound device (microphone -Dstub.sound.in, speaker -Dstub.sound.out). */
public class MRecorderTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Only a MOUSE_PRESSED event is sent, with no release or click, and invokeAndWait returns
	 * after the button has handled it.
	 */
	private static void press(MRButton b) throws Exception {
		EventQueue.invokeAndWait(() -> b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_PRESSED,
			System.currentTimeMillis(), 0, 5, 5, 1, false)));
	}

	/**
	 * Checks every 20 ms and fails the test once five seconds pass without the condition holding.
	 */
	private static void waitFor(BooleanSupplier done) throws Exception {
		for(long t0 = System.currentTimeMillis(); !done.getAsBoolean(); Thread.sleep(20)) {
			assertTrue(System.currentTimeMillis() - t0 < 5000);
		}
	}

	/** Started as a program, it records into the recordings folder of the home folder. */
	@Test
	public void recordsStopsThenPlaysBackFromWhereTheSliderIsSet() throws Exception {
		File voice = WavToMp3Test.wav(tmp.newFile("voice.wav"), 22050, 440, 0.2);
		System.setProperty("stub.sound.in", voice.getPath());
		File wav = new File(tmp.getRoot(), "Daldalor_recordings/temp.wav");
		String home = System.getProperty("user.home");
		// With user.home pointing at the temporary root, the recordings folder is created there;
		// the finally block restores it even if main throws.
		System.setProperty("user.home", tmp.getRoot().getPath());
		try {
			EventQueue.invokeAndWait(() -> MRecorder.main(new String[0]));
		} finally {
			System.setProperty("user.home", home);
		}
		// A one-element array lets the lambdas below read a value that is set later.
		MRecorder[] mr = new MRecorder[1];
		for(Window w : Window.getWindows()) if(w instanceof MRecorder && w.isShowing()) mr[0] = (MRecorder)w;
		List<MRButton> b = new ArrayList<MRButton>();
		JSlider jsl = null;
		// Buttons are kept in component order: record, stop, play, as the presses below assume.
		for(Component c : mr[0].getComponents()) {
			if(c instanceof MRButton) b.add((MRButton)c);
			if(c instanceof JSlider) jsl = (JSlider)c;
		}
		press(b.get(0));	// record
		Thread.sleep(500);
		press(b.get(1));	// stop
		// A player exists and record is enabled again only once stopping has completed.
		waitFor(() -> mr[0].getPlayer() != null && b.get(0).isEnabled());
		byte[] rec = PlayerTest.samples(wav);
		// Only the first 8820 bytes of the voice are compared; copyOf pads the recording with
		// zeros if it is shorter, so a short take fails.
		byte[] voiced = Arrays.copyOf(PlayerTest.samples(voice), 8820);
		assertArrayEquals(voiced, Arrays.copyOf(rec, voiced.length));

		// the middle of the slider is the middle of the recording
		File out = tmp.newFile("played.wav");
		System.setProperty("stub.sound.out", out.getPath());
		JSlider slider = jsl;
		// For example, a maximum of 100 puts the slider at 50.
		EventQueue.invokeAndWait(() -> slider.setValue(slider.getMaximum() / 2));
		press(b.get(2));	// play
		waitFor(() -> !mr[0].getPlayer().isRunning() && b.get(0).isEnabled());
		// Playback must hold exactly the second half of the recording, e.g. bytes 5000 to 9999 of
		// a 10000-byte take.
		assertArrayEquals(Arrays.copyOfRange(rec, rec.length / 2, rec.length), PlayerTest.samples(out));
		EventQueue.invokeAndWait(() -> mr[0].dispose());
	}

	/** Closing the window while it records ends the take there and keeps it. */
	@Test
	public void closingWhileRecordingKeepsTheTake() throws Exception {
		File voice = WavToMp3Test.wav(tmp.newFile("voice.wav"), 22050, 440, 0.2);
		System.setProperty("stub.sound.in", voice.getPath());
		File wav = new File(tmp.getRoot(), "take.wav");
		MRecorder[] mr = new MRecorder[1];
		// Built directly with a parent frame and a target path, so no home folder is involved.
		EventQueue.invokeAndWait(() -> mr[0] = new MRecorder(new JFrame(), wav.getPath()));
		MRButton record = null;
		for(Component c : mr[0].getComponents()) if(record == null && c instanceof MRButton) record = (MRButton)c;
		press(record);
		Thread.sleep(500);
		EventQueue.invokeAndWait(() -> mr[0].close());
		// The file appears only once the take is written, which closing must trigger.
		waitFor(wav::exists);
		byte[] voiced = Arrays.copyOf(PlayerTest.samples(voice), 8820);
		assertArrayEquals(voiced, Arrays.copyOf(PlayerTest.samples(wav), voiced.length));
	}
}
