/*
 * Records through Recorder from a microphone fed with a generated WAV, and checks the saved WAV,
 * the returned Player, the cut-off at maxSeconds and MP3 output. The helper record sets
 * stub.sound.in before building the Recorder. It then either stops the Recorder after stopAfter ms
 * or waits for it to end by itself, and fails if it still runs after 5 s.
 */
package com.daldalor.lib.sound;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import com.daldalor.lib.gui.MResource;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Recorder on the stand-in sound device, whose microphone plays the WAV of -Dstub.sound.in. */
public class RecorderTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Records 0.2 s of a 440 Hz voice, then silence, for at most maxSeconds or until stopAfter ms. */
	private Recorder record(String file, float maxSeconds, long stopAfter) throws Exception {
		// 0.2 s at 22050 Hz is 4410 frames, matched by PlayerTest.tone(4410) below.
		File voice = WavToMp3Test.wav(tmp.newFile("voice.wav"), 22050, 440, 0.2);
		System.setProperty("stub.sound.in", voice.getPath());
		Recorder r = new Recorder(maxSeconds, 22050, false, file);
		r.start();
		Thread.sleep(stopAfter);
		// With stopAfter 0, stop is never called, so only maxSeconds can end the recording.
		for(long t0 = System.currentTimeMillis(); r.isRunning(); Thread.sleep(20)) {
			assertTrue(System.currentTimeMillis() - t0 < 5000);
			if(stopAfter > 0) r.stop();
		}
		return r;
	}

	@Test
	public void stopKeepsWhatWasRecordedInTheWavAndThePlayer() throws Exception {
		File wav = new File(tmp.getRoot(), "takes/take.wav");	// the folder is created
		Recorder r = record(wav.getPath(), 30, 500);
		Player p = r.stop();
		byte[] rec = PlayerTest.samples(wav);
		// tone(4410) is 8820 bytes (2 per frame): the voice expected at the start of the take.
		byte[] voice = Arrays.copyOf(PlayerTest.tone(4410), 8820);
		// The take was stopped after 500 ms, so it must be longer than the voice and shorter than
		// 1 s (22050 frames × 2 bytes).
		assertTrue(rec.length > voice.length && rec.length < 22050 * 2);
		assertArrayEquals(voice, Arrays.copyOf(rec, voice.length));
		// Everything after the voice must be zero bytes, i.e. the silence that followed.
		assertArrayEquals(new byte[rec.length - voice.length],
			Arrays.copyOfRange(rec, voice.length, rec.length));
		assertArrayEquals(rec, p.getAudio());
	}

	@Test
	public void recordingEndsByItselfAtMaxSeconds() throws Exception {
		File wav = new File(tmp.getRoot(), "take.wav");
		record(wav.getPath(), 0.4f, 0);
		// 0.4 s × 22050 Hz = 8820 frames × 2 bytes = 17640 bytes.
		assertEquals(17640, PlayerTest.samples(wav).length);
	}

	@Test
	public void anMp3NameIsRecordedThroughATempWav() throws Exception {
		String home = System.getProperty("user.home");
		// user.home is global, so it is put back in finally and later tests don't see the temp
		// folder.
		System.setProperty("user.home", tmp.getRoot().getPath());
		try {
			File mp3 = new File(tmp.getRoot(), "take.mp3");
			record(mp3.getPath(), 0.4f, 0);
			File temp = new File(MResource.getCacheHome() + "Daldalor_recordings/temp.wav");
			assertTrue(temp.getParentFile().isDirectory());	// created for the temp WAV
			// The temp WAV is expected to go away once the MP3 is written; waits up to 10 s for
			// that before decoding.
			for(long t0 = System.currentTimeMillis(); temp.exists(); Thread.sleep(20)) {
				assertTrue(System.currentTimeMillis() - t0 < 10000);
			}
			double[] d = WavToMp3Test.decode(mp3);
			assertEquals(22050, d[0], 0);
			assertEquals(0.4, d[1], 0.15);
		} finally {
			System.setProperty("user.home", home);
		}
	}
}
