/*
 * Stand-in for a line of the sound card (see StandInMixer). A playback line writes the samples it
 * is given to the WAV file named by -Dstub.sound.out; a capture line delivers the samples of the
 * WAV file named by -Dstub.sound.in, converted to the line's format, then silence. The position
 * advances with the clock at the frame rate while the line runs; a playback line waits when its
 * buffer is full and stops advancing when it has played all it was given. Each playback line
 * writes the file anew; one opened while another still writes it takes name-2.wav, and so on.
 */
package standin.sound;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.TargetDataLine;

/**
 * Serves both playback and capture, as chosen by the capture flag. The position is base plus the
 * nanoTime elapsed since start times the frame rate, and a playback line's position is held at the
 * frames it was written. write sleeps in 2 ms steps while the queued frames fill the buffer, and
 * read hands out only frames the clock has passed, taken from the input stream and then as
 * silence. A flush or close ends either wait early. Played samples are saved as 8-bit unsigned or
 * wider signed little-endian data, and the WAV header is rewritten after each write.
 */
public class StandInLine implements SourceDataLine, TargetDataLine {
	private static final AudioFormat DEFAULT = new AudioFormat(44100, 16, 2, true, false);

	private final DataLine.Info info;
	final boolean capture;
	private final List<LineListener> listeners = new ArrayList<LineListener>();
	private AudioFormat format;
	private float rate;
	private int frameSize, bufferSize;
	private volatile boolean open, running;
	private volatile int flushes;
	/** Frames written to (playback) or read from (capture) the line. */
	private long frames;
	/** Device position when the clock was last set, and the clock time then. */
	private long base, startNanos;

	String outName;
	private RandomAccessFile out;
	private long dataLength;
	private AudioInputStream in;

	StandInLine(DataLine.Info info, boolean capture) {
		this.info = info;
		this.capture = capture;
	}

	public void open() throws LineUnavailableException {
		open(DEFAULT);
	}

	public void open(AudioFormat format) throws LineUnavailableException {
		open(format, AudioSystem.NOT_SPECIFIED);
	}

	public void open(AudioFormat format, int bufferSize) throws LineUnavailableException {
		synchronized(this) {
			if(open) return;
			if(!info.isFormatSupported(format) || format.getFrameSize() <= 0) {
				throw new IllegalArgumentException("Format not supported: " + format);
			}
			this.format = format;
			frameSize = format.getFrameSize();
			rate = format.getFrameRate() > 0 ? format.getFrameRate() : 44100;
			// half a second when no size is asked for
			if(bufferSize <= 0) bufferSize = (int)(rate / 2) * frameSize;
			this.bufferSize = Math.max(frameSize, bufferSize - bufferSize % frameSize);
			frames = base = 0;
			try {
				if(capture) openInput();
				else openOutput();
			} catch(Exception e) {
				throw (LineUnavailableException)
					new LineUnavailableException(e.toString()).initCause(e);
			}
			open = true;
			StandInMixer.MIXER.opened(this);
		}
		fire(LineEvent.Type.OPEN);
	}

	private void openInput() throws Exception {
		String name = System.getProperty("stub.sound.in");
		if(name == null || name.length() == 0) return;
		AudioInputStream ais = AudioSystem.getAudioInputStream(new File(name));
		in = ais.getFormat().matches(format) ? ais : AudioSystem.getAudioInputStream(format, ais);
	}

	private void openOutput() throws IOException {
		String name = System.getProperty("stub.sound.out");
		if(name == null || name.length() == 0) return;
		outName = StandInMixer.MIXER.outputName(name);
		out = new RandomAccessFile(outName, "rw");
		out.setLength(0);
		dataLength = 0;
		writeHeader();
	}

	private void writeHeader() throws IOException {
		int bits = format.getSampleSizeInBits(), ch = format.getChannels();
		ByteBuffer h = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
		h.put("RIFF".getBytes()).putInt((int)(36 + dataLength)).put("WAVEfmt ".getBytes());
		h.putInt(16).putShort((short)1).putShort((short)ch).putInt((int)rate);
		h.putInt((int)rate * frameSize).putShort((short)frameSize).putShort((short)bits);
		h.put("data".getBytes()).putInt((int)dataLength);
		out.seek(0);
		out.write(h.array());
	}

	/** Appends played samples to the output WAV (little-endian, 8 bits unsigned). */
	private void save(byte[] b, int off, int len) {
		if(out == null) return;
		byte[] d = Arrays.copyOfRange(b, off, off + len);
		int bps = (format.getSampleSizeInBits() + 7) / 8;
		boolean signed = format.getEncoding().equals(AudioFormat.Encoding.PCM_SIGNED);
		for(int i = 0; i + bps <= len; i += bps) {
			if(bps > 1 && format.isBigEndian()) {
				for(int j = 0; j < bps / 2; j++) {
					byte t = d[i + j];
					d[i + j] = d[i + bps - 1 - j];
					d[i + bps - 1 - j] = t;
				}
			}
			if(signed == (bps == 1)) d[i + bps - 1] ^= (byte)0x80;
		}
		try {
			synchronized(out) {
				out.seek(44 + dataLength);
				out.write(d);
				dataLength += len;
				writeHeader();
			}
		} catch(IOException e) {
			e.printStackTrace();
		}
	}

	/** Frames the device has played or captured. */
	private synchronized long position() {
		long pos = base;
		if(running) pos += (long)((System.nanoTime() - startNanos) * (double)rate / 1e9);
		if(!capture && pos > frames) {
			// all given samples are played: the device waits for more
			base = pos = frames;
			startNanos = System.nanoTime();
		}
		return pos;
	}

	public int write(byte[] b, int off, int len) {
		if(!open) return 0;
		if(len % frameSize != 0) {
			throw new IllegalArgumentException("Not a whole number of frames: " + len);
		}
		int done = 0, flush0 = flushes;
		while(done < len && open && flushes == flush0) {
			int n;
			synchronized(this) {
				n = Math.min(len - done, bufferSize - (int)(frames - position()) * frameSize);
				n -= n % frameSize;
				if(n > 0) {
					save(b, off + done, n);
					frames += n / frameSize;
					done += n;
				}
			}
			if(n <= 0) pause();
		}
		return done;
	}

	public int read(byte[] b, int off, int len) {
		if(!open) return 0;
		if(len % frameSize != 0) {
			throw new IllegalArgumentException("Not a whole number of frames: " + len);
		}
		int done = 0, flush0 = flushes;
		while(done < len && open && running && flushes == flush0) {
			int n;
			synchronized(this) {
				n = (int)Math.min(len - done, (position() - frames) * frameSize);
				n -= n % frameSize;
				if(n > 0) {
					fill(b, off + done, n);
					frames += n / frameSize;
					done += n;
				}
			}
			if(n <= 0) pause();
		}
		return done;
	}

	/** Samples of the input file, then silence. */
	private void fill(byte[] b, int off, int len) {
		int got = 0;
		try {
			for(int r = 0; in != null && got < len && r >= 0; got += Math.max(r, 0)) {
				r = in.read(b, off + got, len - got);
			}
		} catch(IOException e) {
			e.printStackTrace();
		}
		Arrays.fill(b, off + got, off + len, (byte)0);
		if(format.getEncoding().equals(AudioFormat.Encoding.PCM_UNSIGNED)) {
			int bps = (format.getSampleSizeInBits() + 7) / 8;
			for(int i = got; i + bps <= len; i += bps) {
				b[off + i + (format.isBigEndian() ? 0 : bps - 1)] = (byte)0x80;
			}
		}
	}

	private void pause() {
		try {
			Thread.sleep(2);
		} catch(InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public void drain() {
		while(!capture && open && running && position() < frames) pause();
	}

	public synchronized void flush() {
		frames = position();
		flushes++;
	}

	public void start() {
		synchronized(this) {
			if(!open || running) return;
			base = position();
			startNanos = System.nanoTime();
			running = true;
		}
		fire(LineEvent.Type.START);
	}

	public void stop() {
		synchronized(this) {
			if(!running) return;
			base = position();
			running = false;
		}
		fire(LineEvent.Type.STOP);
	}

	public void close() {
		synchronized(this) {
			if(!open) return;
			base = position();
			running = false;
			open = false;
			try {
				if(out != null) out.close();
				if(in != null) in.close();
			} catch(IOException e) {
				e.printStackTrace();
			}
			out = null;
			in = null;
			StandInMixer.MIXER.closed(this);
		}
		fire(LineEvent.Type.CLOSE);
	}

	public boolean isRunning() {
		return running;
	}

	/**
	 * This reports the line active for as long as it is started, even after a playback line has
	 * played all it was given and its position has stopped. The Java Sound contract instead ties
	 * being active to actual I/O.
	 */
	public boolean isActive() {
		return running;
	}

	public boolean isOpen() {
		return open;
	}

	public AudioFormat getFormat() {
		return format != null ? format : DEFAULT;
	}

	public int getBufferSize() {
		return bufferSize;
	}

	public synchronized int available() {
		if(!open) return 0;
		if(capture) return (int)Math.min(bufferSize, (position() - frames) * frameSize);
		return bufferSize - (int)(frames - position()) * frameSize;
	}

	public int getFramePosition() {
		return (int)getLongFramePosition();
	}

	public long getLongFramePosition() {
		return open ? position() : base;
	}

	public long getMicrosecondPosition() {
		return rate > 0 ? (long)(getLongFramePosition() * 1e6 / rate) : 0;
	}

	public float getLevel() {
		return AudioSystem.NOT_SPECIFIED;
	}

	public Line.Info getLineInfo() {
		return info;
	}

	/**
	 * This line offers no controls, so any request for gain or mute fails here, whereas the JDK's
	 * sound-card lines usually offer them.
	 */
	public Control[] getControls() {
		return new Control[0];
	}

	public boolean isControlSupported(Control.Type control) {
		return false;
	}

	public Control getControl(Control.Type control) {
		throw new IllegalArgumentException("Control not supported: " + control);
	}

	public void addLineListener(LineListener listener) {
		synchronized(listeners) {
			listeners.add(listener);
		}
	}

	public void removeLineListener(LineListener listener) {
		synchronized(listeners) {
			listeners.remove(listener);
		}
	}

	private void fire(LineEvent.Type type) {
		LineListener[] l;
		synchronized(listeners) {
			l = listeners.toArray(new LineListener[0]);
		}
		LineEvent e = new LineEvent(this, type, getLongFramePosition());
		for(LineListener listener : l) listener.update(e);
	}
}
