/*
 * Converts WAV and MP3 files by running WavToMp3.main in a child java process with this JVM's
 * class path, and checks each output by decoding it with the JLayer decoder. wav writes test
 * tones, decode measures sample rate, length and pitch, and main waits up to 60 s for the child.
 * The child's exit code is never read: results are judged only by the files it leaves. wav and
 * decode are public static so that RecorderTest can reuse them.
 */
package com.daldalor.lib.sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** WavToMp3.main through JMF and the stand-in MP3 plug-ins, in a JVM of its own (it ends it). */
public class WavToMp3Test {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** A mono 16-bit WAV of a tone. */
	public static File wav(File f, float rate, double hz, double seconds) throws Exception {
		// For example, 22050 Hz × 0.5 s gives n = 11025 frames, written as 22050 bytes.
		int n = (int)(rate * seconds);
		byte[] b = new byte[2 * n];
		for(int i = 0; i < n; i++) {
			short s = (short)(10000 * Math.sin(2 * Math.PI * hz * i / rate));
			// Low byte first, matching the little-endian format below, whereas PlayerTest.tone
			// writes the high byte first.
			b[2 * i] = (byte)s;
			b[2 * i + 1] = (byte)(s >> 8);
		}
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(b),
			new AudioFormat(rate, 16, 1, true, false), n), AudioFileFormat.Type.WAVE, f);
		return f;
	}

	/** Decodes a mono MP3: {sample rate, seconds, tone frequency over the middle half}. */
	public static double[] decode(File mp3) throws Exception {
		Bitstream bs = new Bitstream(new FileInputStream(mp3));
		Decoder dec = new Decoder();
		// Grows by copying on each frame, and n counts the samples filled so far.
		short[] s = new short[0];
		int n = 0, rate = 0;
		for(Header h; (h = bs.readFrame()) != null; bs.closeFrame()) {
			SampleBuffer sb = (SampleBuffer)dec.decodeFrame(h, bs);
			// Keeps the rate of the last frame read, and every test expects one rate for the whole
			// file.
			rate = h.frequency();
			s = Arrays.copyOf(s, n + sb.getBufferLength());
			System.arraycopy(sb.getBuffer(), 0, s, n, sb.getBufferLength());
			n += sb.getBufferLength();
		}
		bs.close();
		int crossings = 0;
		// Counts sign changes only in the middle half, from n/4 to 3n/4, skipping the start and
		// end of the sound.
		for(int i = n / 4 + 1; i < 3 * n / 4; i++) if((s[i - 1] < 0) != (s[i] < 0)) crossings++;
		// A tone crosses zero twice per cycle, and the middle half lasts n/2/rate seconds. For
		// example, 440 Hz over 0.25 s gives 220 crossings, and 220 / 2 / 0.25 = 440.
		return new double[] {rate, n / (double)rate, crossings / 2.0 / (n / 2.0 / rate)};
	}

	private void main(String... files) throws Exception {
		List<String> cmd = new ArrayList<String>(Arrays.asList(
			System.getProperty("java.home") + "/bin/java", "-cp",
			System.getProperty("java.class.path"), WavToMp3.class.getName()));
		cmd.addAll(Arrays.asList(files));
		// Output and error go to a temp file, so the child can never stall on a full pipe. If the
		// child has not exited after 60 s, waitFor returns false and the test fails.
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true)
			.redirectOutput(tmp.newFile()).start();
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
	}

	@Test
	public void convertsEveryWavGivenToAnMp3OfTheSameSound() throws Exception {
		File a = wav(tmp.newFile("a.wav"), 22050, 440, 0.5);
		// long enough to be still converting when a.mp3 is done
		File b = wav(tmp.newFile("b.wav"), 22050, 880, 60);
		main(a.getPath(), b.getPath());
		double[] da = decode(new File(tmp.getRoot(), "a.mp3"));
		double[] db = decode(new File(tmp.getRoot(), "b.mp3"));
		// The rate of b is not checked, only its length and pitch.
		assertEquals(22050, da[0], 0);
		assertEquals(0.5, da[1], 0.15);
		assertEquals(440, da[2], 10);
		assertEquals(60, db[1], 0.15);
		assertEquals(880, db[2], 10);
	}

	@Test
	public void aFileThatIsNotAudioIsSkippedForTheNextOne() throws Exception {
		File notes = tmp.newFile("notes.wav");
		Files.write(notes.toPath(), "not audio".getBytes());
		File a = wav(tmp.newFile("a.wav"), 22050, 440, 0.5);
		// The non-audio file comes first, so a right a.mp3 proves conversion went on after the
		// failure.
		main(notes.getPath(), a.getPath());
		assertEquals(440, decode(new File(tmp.getRoot(), "a.mp3"))[2], 10);
	}

	@Test
	public void anMp3BecomesName_22At22050Hz() throws Exception {
		// A 44100 Hz source: the first run makes a.mp3, and the second converts that MP3 into
		// a_22.mp3 at 22050 Hz.
		File a = wav(tmp.newFile("a.wav"), 44100, 440, 0.5);
		main(a.getPath());
		main(new File(tmp.getRoot(), "a.mp3").getPath());
		double[] d = decode(new File(tmp.getRoot(), "a_22.mp3"));
		assertEquals(22050, d[0], 0);
		assertEquals(0.5, d[1], 0.15);
		assertEquals(440, d[2], 10);
	}
}
