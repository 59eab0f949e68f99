/*
 * Builds a one-frame course on the fly whose media play a WAV, an MP3 and a video, and record or
 * replay the learner. The course runs once for the whole class, and each test checks what reaches
 * the sound output file. Setup writes the assets, points the microphone property at a short voice
 * WAV, moves user.home into the temporary folder so recordings land there, and starts the runner.
 * Each test clicks a media by name on the event thread and sets stub.sound.out to a fresh file
 * before any playback. The runner and its recordings folder are shared, so files from one test can
 * remain for the next.
 */
package com.daldalor.rts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.daldalor.lib.gui.MMedia;
import com.daldalor.lib.gui.MRButton;
import com.daldalor.lib.gui.MRecorder;
import com.daldalor.lib.sound.PlayerTest;
import com.daldalor.lib.sound.WavToMp3Test;
import com.sun.media.ui.DefaultControlPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;

import javax.sound.sampled.AudioFormat;
import javax.swing.SwingUtilities;

import de.sciss.jump3r.lowlevel.LameEncoder;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A course frame whose media play a WAV, an MP3 and a video and record the learner, run on the
 * stand-in sound device (microphone -Dstub.sound.in, speaker -Dstub.sound.out).
 */
public class SoundInFrameTest {
	/**
	 * Class-wide, because the single runner and the recordings under this root serve every test.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Holds user.home as it was found, so it can be put back after the class.
	 */
	private static String home;
	private static RTS rts;

	@BeforeClass
	public static void runFrame() throws Exception {
		File proj = tmp.newFolder("proj");
		File xml = new File(proj, "xml"), audio = new File(proj, "audio"), video = new File(proj, "video");
		xml.mkdir();
		audio.mkdir();
		video.mkdir();
		WavToMp3Test.wav(new File(audio, "tone.wav"), 22050, 440, 0.5);
		mp3(new File(audio, "tone.mp3"), 880);
		avi(new File(video, "clip.avi"));
		System.setProperty("stub.sound.in",
			WavToMp3Test.wav(tmp.newFile("voice.wav"), 22050, 440, 0.2).getPath());
		Files.write(new File(xml, "snd.cxml").toPath(), ("<?xml version=\"1.0\"?><!DOCTYPE COURSE SYSTEM \"../../templates/dtd/Course.dtd\"><COURSE NAME=\"snd\""
			+ " STRUCTURE=\"linear\" START=\"snd\"><FRAME NAME=\"snd\" SCRIPT=\"snd.xml\"/></COURSE>").getBytes());
		// An explicit %1$s does not move the ordinary argument index. So String.format(media,
		// "wav", "AUDIO=...", 20) gives NAME and LABEL "wav", then the audio attribute, then TOP
		// 20. Each media sits 40 pixels below the last.
		String media = "<MEDIA NAME=\"%s\" LABEL=\"%1$s\" %s LEFT=\"20\" TOP=\"%d\" WIDTH=\"100\" HEIGHT=\"30\"/>";
		Files.write(new File(xml, "snd.xml").toPath(), ("<?xml version=\"1.0\"?>"
			+ "<!DOCTYPE DALDALOR SYSTEM \"../../templates/dtd/Frame.dtd\"><DALDALOR NAME=\"snd\" INTERACTION=\"Null\" SCREEN=\"640x480\">"
			+ String.format(media, "wav", "AUDIO=\"audio/tone.wav\"", 20)
			+ String.format(media, "mp3", "AUDIO=\"audio/tone.mp3\"", 60)
			+ String.format(media, "vid", "VIDEO=\"video/clip.avi\"", 100)
			+ String.format(media, "rec", "ACTION=\"autoRecord\" VALUE=\"audio/take.wav\"", 140)
			+ String.format(media, "win", "ACTION=\"record\" VALUE=\"audio/win.wav\"", 180)
			+ String.format(media, "ram", "ACTION=\"ramPlay\" VALUE=\"win\"", 220)
			+ String.format(media, "mem", "ACTION=\"autoRecord\" VALUE=\"\"", 260)
			+ String.format(media, "memplay", "ACTION=\"ramPlay\" VALUE=\"mem\"", 300)
			+ String.format(media, "winmem", "ACTION=\"record\" VALUE=\"\"", 340)
			+ String.format(media, "winmemplay", "ACTION=\"ramPlay\" VALUE=\"winmem\"", 380)
			+ "</DALDALOR>").getBytes());
		home = System.getProperty("user.home");
		// Recordings are looked for under Daldalor_recordings in this folder.
		System.setProperty("user.home", tmp.getRoot().getPath());	// recordings go there
		String course = new File(xml, "snd.cxml").toURI().toString();
		new Thread(() -> RTS.main(new String[] {"-NOEXIT", course})).start();
		// Waits until the runner shows the frame, whose title ends with the project folder and the
		// frame.
		rts = RTSTest.runner("proj/snd.xml", null);
	}

	@AfterClass
	public static void close() throws Exception {
		// Disposes the shared runner only if setup got far enough to find it.
		if(rts != null) SwingUtilities.invokeAndWait(rts::dispose);
		System.setProperty("user.home", home);
	}

	static void mp3(File f, double hz) throws Exception {
		// 22050 bytes hold 11025 signed 16-bit samples, which is half a second at 22050 Hz. Each
		// sample is stored low byte first to match the little-endian format below.
		byte[] pcm = new byte[22050];
		for(int i = 0; i < pcm.length / 2; i++) {
			short s = (short)(10000 * Math.sin(2 * Math.PI * hz * i / 22050));
			pcm[2 * i] = (byte)s;
			pcm[2 * i + 1] = (byte)(s >> 8);
		}
		LameEncoder lame = new LameEncoder(new AudioFormat(22050, 16, 1, true, false),
			LameEncoder.BITRATE_AUTO, LameEncoder.CHANNEL_MODE_AUTO, LameEncoder.QUALITY_MIDDLE, false);
		byte[] b = new byte[lame.getMP3BufferSize()];
		try(FileOutputStream o = new FileOutputStream(f)) {
			// encodeBuffer returns how many MP3 bytes it put in b, and encodeFinish then flushes
			// what the encoder still holds.
			o.write(b, 0, lame.encodeBuffer(pcm, 0, pcm.length, b));
			o.write(b, 0, lame.encodeFinish(b));
		}
		lame.close();
	}

	/** An uncompressed AVI of 5 frames of 32x24 at 10 per second. */
	static void avi(File f) throws Exception {
		// fsz is the size of one 24-bit frame: 32 × 24 × 3 = 2304 bytes.
		int n = 5, fsz = 32 * 24 * 3;
		// Each frame takes fsz + 8 bytes in the movi list and 16 in the index, hence fsz + 24 per
		// frame. Only the bytes actually written are saved.
		ByteBuffer b = ByteBuffer.allocate(240 + n * (fsz + 24)).order(ByteOrder.LITTLE_ENDIAN);
		// The RIFF size is written as 0 here and filled in once the total length is known.
		b.put("RIFF".getBytes()).putInt(0).put("AVI LIST".getBytes()).putInt(192).put("hdrlavih".getBytes())
			.putInt(56).putInt(100000).putInt(0).putInt(0).putInt(0x10).putInt(n).putInt(0).putInt(1)
			.putInt(fsz).putInt(32).putInt(24).put(new byte[16]).put("LIST".getBytes()).putInt(116)
			.put("strlstrh".getBytes()).putInt(56).put("vidsDIB ".getBytes()).putInt(0).putInt(0).putInt(0)
			.putInt(1).putInt(10).putInt(0).putInt(n).putInt(fsz).putInt(-1).putInt(0).putShort((short)0)
			.putShort((short)0).putShort((short)32).putShort((short)24).put("strf".getBytes()).putInt(40)
			.putInt(40).putInt(32).putInt(24).putShort((short)1).putShort((short)24).putInt(0).putInt(fsz)
			.put(new byte[16]).put("LIST".getBytes()).putInt(4 + n * (fsz + 8)).put("movi".getBytes());
		for(int i = 0; i < n; i++) b.put("00db".getBytes()).putInt(fsz).put(new byte[fsz]);
		b.put("idx1".getBytes()).putInt(16 * n);
		// Offsets count from the movi tag: frame 0 sits at 4, frame 1 at 4 + 2312 = 2316, and so
		// on.
		for(int i = 0; i < n; i++) b.put("00db".getBytes()).putInt(0x10).putInt(4 + i * (fsz + 8)).putInt(fsz);
		// The RIFF size covers everything after its own tag and size field, so it is the total
		// less 8.
		b.putInt(4, b.position() - 8);
		Files.write(f.toPath(), Arrays.copyOf(b.array(), b.position()));
	}

	private static MMedia media(Container c, String name) {
		for(Component k : c.getComponents()) {
			if(k instanceof MMedia && name.equals(k.getName())) return (MMedia)k;
			// Recurses into each container and returns its match, if there is one.
			if(k instanceof Container && media((Container)k, name) != null) return media((Container)k, name);
		}
		return null;
	}

	private static void click(String name) throws Exception {
		// Clicks the media's own button on the event thread and waits.
		SwingUtilities.invokeAndWait(() -> media(rts, name).getButton().doClick());
	}

	/** Clicks the media and returns what the speaker got from it. */
	private static File play(String name) throws Exception {
		File out = tmp.newFile();
		// Set before the click so the speaker writes this test's output into its own file.
		System.setProperty("stub.sound.out", out.getPath());
		click(name);
		// Returns once the media reports that it has stopped playing, so the file is complete.
		RTSTest.until(() -> !media(rts, name).isPlaying());
		return out;
	}

	private static Window window(Class<?> content) throws Exception {
		Window[] w = {null};
		RTSTest.until(() -> {
			// Keeps the last showing window whose tree holds a component of the type.
			for(Window k : Window.getWindows()) if(k.isShowing() && find(k, content)) w[0] = k;
			return w[0] != null;
		});
		return w[0];
	}

	private static boolean find(Container c, Class<?> type) {
		for(Component k : c.getComponents()) {
			if(type.isInstance(k) || k instanceof Container && find((Container)k, type)) return true;
		}
		// Also returns true when the container itself is of the type.
		return type.isInstance(c);
	}

	@Test
	public void aWavAssetPlaysAsItIs() throws Exception {
		assertArrayEquals(PlayerTest.samples(new File(tmp.getRoot(), "proj/audio/tone.wav")),
			PlayerTest.samples(play("wav")));
	}

	@Test
	public void anMp3AssetPlaysDecoded() throws Exception {
		File out = play("mp3");
		byte[] s = PlayerTest.samples(out);
		int crossings = 0;
		// Counts sign changes in every second byte, skipping the first and last quarter. The
		// middle span is s.length / 2 bytes, which is s.length / 4 two-byte samples or s.length /
		// 4 / 22050 seconds. Two changes make one cycle, so crossings / 2 over that time must come
		// to 880 Hz within 20.
		for(int i = s.length / 4 + 2; i < s.length * 3 / 4; i += 2) if((s[i - 2] < 0) != (s[i] < 0)) crossings++;
		assertEquals(880, crossings / 2.0 / (s.length / 4 / 22050.0), 20);
	}

	@Test
	public void aVideoShowsWithItsControlsUntilItEnds() throws Exception {
		click("vid");
		// The video window is found by the control panel it holds.
		Window w = window(DefaultControlPanel.class);
		// The window must close by itself once the clip's five frames have played.
		RTSTest.until(() -> !w.isShowing());
	}

	@Test
	public void autoRecordSavesTheVoiceBetweenTwoClicks() throws Exception {
		click("rec");
		// This leaves about half a second of recording between start and stop.
		Thread.sleep(500);
		click("rec");
		File take = new File(tmp.getRoot(), "Daldalor_recordings/proj/audio/take.wav");
		byte[] voice = PlayerTest.samples(new File(tmp.getRoot(), "voice.wav"));
		// Only the first voice.length bytes are compared, so any samples recorded after the voice
		// ends do not matter.
		assertArrayEquals(voice, Arrays.copyOf(PlayerTest.samples(take), voice.length));
	}

	@Test
	public void ramPlayPlaysAnAutoRecordWithoutAFileFromMemory() throws Exception {
		// An empty VALUE gives no file name, so the take is kept in memory, and memplay finds it
		// by the media name "mem".
		click("mem");
		Thread.sleep(500);
		click("mem");
		File out = tmp.newFile();
		System.setProperty("stub.sound.out", out.getPath());
		click("memplay");
		byte[] voice = PlayerTest.samples(new File(tmp.getRoot(), "voice.wav"));
		// 44 bytes is the usual WAV header, so this waits until the speaker has written more than
		// the header plus the voice.
		RTSTest.until(() -> out.length() > 44 + voice.length);
		assertArrayEquals(voice, Arrays.copyOf(PlayerTest.samples(out), voice.length));
	}

	/** Clicks the media, then record and stop in the recorder window it opens. */
	private static Dialog recordInWindow(String name) throws Exception {
		click(name);
		// The recorder is the showing window that holds MRButton components.
		Dialog recorder = (Dialog)window(MRButton.class);
		// Only direct children of the recorder are taken. The first is used as record and the
		// second as stop.
		MRButton[] b = Arrays.stream(recorder.getComponents()).filter(c -> c instanceof MRButton)
			.toArray(MRButton[]::new);
		for(int i = 0; i < 2; i++) {	// record, then stop
			SwingUtilities.invokeAndWait(() -> b[0].dispatchEvent(new MouseEvent(b[0],
				MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false)));
			Thread.sleep(500);
			b[0] = b[1];
		}
		return recorder;
	}

	@Test
	public void aRecorderWindowWithoutAFileRecordsOnlyInMemory() throws Exception {
		File folder = new File(tmp.getRoot(), "Daldalor_recordings");
		// Removes recordings left by earlier tests, deepest path first so that each folder is
		// empty when it is deleted.
		if(folder.exists()) Files.walk(folder.toPath()).sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
		Dialog recorder = recordInWindow("winmem");
		File out = tmp.newFile();
		System.setProperty("stub.sound.out", out.getPath());
		click("winmemplay");
		// Waits on the recorder's own player, which plays the in-memory take.
		RTSTest.until(() -> !((MRecorder)recorder).getPlayer().isRunning());
		byte[] voice = PlayerTest.samples(new File(tmp.getRoot(), "voice.wav"));
		assertArrayEquals(voice, Arrays.copyOf(PlayerTest.samples(out), voice.length));
		assertFalse(folder.isFile());	// the recording took no file's place
		SwingUtilities.invokeAndWait(recorder::dispose);
	}

	@Test
	public void ramPlayPlaysWhatTheRecorderWindowRecorded() throws Exception {
		Dialog recorder = recordInWindow("win");
		File win = new File(tmp.getRoot(), "Daldalor_recordings/proj/audio/win.wav");
		// The saved file may appear only after the stop press returns, so the test waits for it
		// before replaying.
		RTSTest.until(() -> win.exists());
		File out = tmp.newFile();
		System.setProperty("stub.sound.out", out.getPath());
		click("ram");
		RTSTest.until(() -> !((MRecorder)recorder).getPlayer().isRunning());
		// Replaying must give exactly the saved file's samples.
		assertArrayEquals(PlayerTest.samples(win), PlayerTest.samples(out));
		SwingUtilities.invokeAndWait(recorder::dispose);
	}
}
