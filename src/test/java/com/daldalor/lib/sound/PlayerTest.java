package com.daldalor.lib.sound;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;

import org.junit.Test;

/** Player on the stand-in sound device, which writes what it plays to -Dstub.sound.out. */
public class PlayerTest {
	public static final AudioFormat FORMAT = new AudioFormat(22050, 16, 1, true, true);

	/** A 440 Hz tone, 16-bit big-endian as the Recorder captures it. */
	static byte[] tone(int frames) {
		byte[] b = new byte[2 * frames];
		for(int i = 0; i < frames; i++) {
			short s = (short)(10000 * Math.sin(2 * Math.PI * 440 * i / 22050));
			b[2 * i] = (byte)(s >> 8);
			b[2 * i + 1] = (byte)s;
		}
		return b;
	}

	public static byte[] samples(File wav) throws Exception {
		return AudioSystem.getAudioInputStream(FORMAT, AudioSystem.getAudioInputStream(wav))
			.readAllBytes();
	}

	private static File play(Player p, long pauseAfter) throws Exception {
		File out = File.createTempFile("played", ".wav");
		out.deleteOnExit();
		System.setProperty("stub.sound.out", out.getPath());
		p.play();
		if(pauseAfter > 0) {
			Thread.sleep(pauseAfter);
			p.play();	// the second call pauses
			assertTrue(p.isPausing());
			Thread.sleep(200);
			p.play();
		}
		for(long t0 = System.currentTimeMillis(); p.isRunning(); Thread.sleep(10)) {
			assertTrue(System.currentTimeMillis() - t0 < 5000);
		}
		return out;
	}

	@Test
	public void playsAllSamplesAcrossAPause() throws Exception {
		// longer than the line's buffer, so the pause comes before the last samples are written
		byte[] audio = tone(17640);
		long t0 = System.currentTimeMillis();
		File out = play(new Player(FORMAT, audio), 100);
		assertTrue(System.currentTimeMillis() - t0 >= 1000);
		assertFalse(new Player(FORMAT, audio).isPausing());
		assertArrayEquals(audio, samples(out));
	}

	@Test
	public void setPosPlaysFromThatByte() throws Exception {
		byte[] audio = tone(4410);
		Player p = new Player(FORMAT, audio);
		p.setPos(3000);
		assertArrayEquals(Arrays.copyOfRange(audio, 3000, audio.length), samples(play(p, 0)));
	}
}
