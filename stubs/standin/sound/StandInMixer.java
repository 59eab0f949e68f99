/*
 * Stand-in for the sound card of the machine: a Java Sound mixer whose playback lines write what
 * they are given to the WAV file named by -Dstub.sound.out and whose capture lines deliver the WAV
 * file named by -Dstub.sound.in (silence when it is not set). Both run at the speed of the
 * sample rate, as a real device does.
 */
package standin.sound;

import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.TargetDataLine;

/**
 * Hands out a new line for each getLine call that matches the source or target info for linear
 * PCM. It keeps the lines that are open in a list that getSourceLines, getTargetLines and
 * outputName search. A playback line gets a numbered file name while its plain name is in use by
 * another open line.
 */
public class StandInMixer implements Mixer {
	static final Mixer.Info INFO = new Mixer.Info("Stand-in sound device", "stubs",
		"plays to -Dstub.sound.out, records from -Dstub.sound.in", "1.0") { };
	static final StandInMixer MIXER = new StandInMixer();

	private static final int NS = AudioSystem.NOT_SPECIFIED;
	/** Linear PCM of any rate, size and channel count. */
	private static final AudioFormat[] FORMATS = {
		new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, NS, NS, NS, NS, NS, false),
		new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, NS, NS, NS, NS, NS, true),
		new AudioFormat(AudioFormat.Encoding.PCM_UNSIGNED, NS, NS, NS, NS, NS, false),
		new AudioFormat(AudioFormat.Encoding.PCM_UNSIGNED, NS, NS, NS, NS, NS, true),
	};
	static final DataLine.Info SOURCE = new DataLine.Info(SourceDataLine.class, FORMATS, NS, NS);
	static final DataLine.Info TARGET = new DataLine.Info(TargetDataLine.class, FORMATS, NS, NS);

	private final List<StandInLine> lines = new ArrayList<StandInLine>();
	private boolean open;

	public Mixer.Info getMixerInfo() {
		return INFO;
	}

	public Line.Info[] getSourceLineInfo() {
		return new Line.Info[] {SOURCE};
	}

	public Line.Info[] getTargetLineInfo() {
		return new Line.Info[] {TARGET};
	}

	public Line.Info[] getSourceLineInfo(Line.Info info) {
		return info.matches(SOURCE) ? getSourceLineInfo() : new Line.Info[0];
	}

	public Line.Info[] getTargetLineInfo(Line.Info info) {
		return info.matches(TARGET) ? getTargetLineInfo() : new Line.Info[0];
	}

	public boolean isLineSupported(Line.Info info) {
		return info.matches(SOURCE) || info.matches(TARGET);
	}

	public Line getLine(Line.Info info) throws LineUnavailableException {
		if(info.matches(SOURCE)) return new StandInLine(SOURCE, false);
		if(info.matches(TARGET)) return new StandInLine(TARGET, true);
		throw new IllegalArgumentException("Line not supported: " + info);
	}

	public int getMaxLines(Line.Info info) {
		return isLineSupported(info) ? NS : 0;
	}

	public synchronized Line[] getSourceLines() {
		return openLines(false);
	}

	public synchronized Line[] getTargetLines() {
		return openLines(true);
	}

	private Line[] openLines(boolean capture) {
		List<Line> l = new ArrayList<Line>();
		for(StandInLine line : lines) if(line.capture == capture) l.add(line);
		return l.toArray(new Line[0]);
	}

	synchronized void opened(StandInLine line) {
		lines.add(line);
	}

	synchronized void closed(StandInLine line) {
		lines.remove(line);
	}

	/** The file for a new playback line: out.wav, or out-2.wav, ... while another line writes it. */
	synchronized String outputName(String name) {
		String candidate = name;
		for(int n = 2; ; n++) {
			boolean used = false;
			for(StandInLine line : lines) used |= candidate.equals(line.outName);
			if(!used) return candidate;
			int dot = name.lastIndexOf('.');
			if(dot < 0) dot = name.length();
			candidate = name.substring(0, dot) + "-" + n + name.substring(dot);
		}
	}

	public void synchronize(Line[] lines, boolean maintainSync) {
		throw new IllegalArgumentException("Synchronization not supported");
	}

	public void unsynchronize(Line[] lines) {
		throw new IllegalArgumentException("Synchronization not supported");
	}

	public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) {
		return false;
	}

	public Line.Info getLineInfo() {
		return new Line.Info(Mixer.class);
	}

	public void open() {
		open = true;
	}

	public void close() {
		open = false;
	}

	public boolean isOpen() {
		return open;
	}

	public Control[] getControls() {
		return new Control[0];
	}

	public boolean isControlSupported(Control.Type control) {
		return false;
	}

	public Control getControl(Control.Type control) {
		throw new IllegalArgumentException("Control not supported: " + control);
	}

	/**
	 * Listeners are dropped, so no OPEN or CLOSE events of this mixer ever reach them, unlike the
	 * JDK's mixers, which report their own opening and closing.
	 */
	public void addLineListener(LineListener listener) {
	}

	public void removeLineListener(LineListener listener) {
	}
}
