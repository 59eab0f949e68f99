/*
 * Plays audio from either a file or an in-memory byte array on a background thread through a
 * SourceDataLine. play starts the thread the first time and toggles pause afterwards; stop only
 * clears the active flag, and the thread then closes the line and stream itself. prepareLine opens
 * a fresh stream skipped to pos0 and a new line, and it is called from play, from setPos while
 * playing, and when a finished thread must restart. The object's monitor guards the line and
 * stream, while the volatile flags let the loop see changes.
 */
package com.daldalor.lib.sound;

import java.io.ByteArrayInputStream;
import java.io.File;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.SourceDataLine;

public class Player implements Runnable {
	private File f;
	private byte[] audio;
	private volatile SourceDataLine line;
	private volatile AudioFormat format;
	private volatile AudioInputStream ais;
	private volatile boolean active, pause;
	/**
	 * Byte offset the current stream was skipped to; getPos adds the bytes the line has played
	 * since it opened.
	 */
	private volatile long pos0;
	private Thread thr;

	public Player(AudioFormat af, byte[] audio) throws Exception {
		format = af;
		this.audio = audio;
		active = false;
		pause = false;
	}

	public Player(String fileName) throws Exception {
		f = new File(fileName);

		active = false;
		pause = false;
	}

	public byte[] getAudio() {
		return audio;
	}

	public AudioFormat getFormat() {
		return format;
	}

	/**
	 * Byte count: the array length, or the file's size on disk.
	 */
	public long getLength() {
		if(audio != null) return audio.length;
		if(f != null) return f.length();
		return 0;
	}

	public boolean isPausing() {
		return pause;
	}

	public boolean isRunning() {
		// A thread exists from play until run's final block clears thr.
		return thr != null;
	}

	public long getPos() {
		if(line == null || format == null) return 0;
		// Example: pos0 1000 with 50 frames played at 4 bytes per frame gives 1200.
		return pos0 + line.getFramePosition()*format.getFrameSize();
	}

	public synchronized void setPos(long pos) {
		pos0 = pos;
		// A fresh stream is needed because prepareLine applies the offset by skipping pos0 bytes
		// from the start.
		if(isRunning()) prepareLine();
	}

	public synchronized float getDurationInSeconds() {
		if(ais == null || format == null) return 0;
		// Example: 88200 frames at 44100 frames per second gives 2.0 seconds; returns 0 before any
		// stream exists.
		return ais.getFrameLength()/format.getFrameRate();
	}

	public synchronized void play() {
		if(active) {
			pause = !pause;
		} else {
			active = true;
			pause = false;
			// A leftover thread sees active set again at its end and restarts playback itself.
			if(thr == null) {
				prepareLine();
				thr = new Thread(this);
				thr.start();
			}
		}
	}

	public void stop() {
		active = false;
		pause = false;
	}

	public synchronized void close() {
		if(line != null) {
			line.stop();
			line.flush();
			line.close();
			line = null;
		}
		if(ais != null) {
			try {
				ais.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Closes the old line and stream first; on failure line and ais are left null, which run
	 * treats as nothing to play.
	 */
	private synchronized void prepareLine() {
		close();
		try {
			if(f != null) {
				ais = AudioSystem.getAudioInputStream(f);
				format = ais.getFormat();
			} else if(audio != null) {
				ais = new AudioInputStream(
					new ByteArrayInputStream(audio),
					format,
					audio.length/format.getFrameSize()
				);
			}

			// Only the in-memory stream is rewound; a freshly opened file stream already starts at
			// the beginning and holds no mark.
			if(f == null) ais.reset();
			ais.skip(pos0);
			DataLine.Info info = new DataLine.Info(SourceDataLine.class, format);
			line = (SourceDataLine)AudioSystem.getLine(info);
			line.open(format, line.getBufferSize());
			// A paused player opens its line without starting it; run starts it once pause clears.
			if(!isPausing()) line.start();
		} catch(Exception e) {
			e.printStackTrace();
			line = null;
			if(ais != null) {
				try {
					ais.close();
				} catch (Exception ce) {
					ce.printStackTrace();
				}
			}
			ais = null;
		}
	}

	public void run() {
		active = true;
		if(line == null || ais == null) {
			active = false;
			thr = null;
			return;
		}

		// 32 frames per block, e.g. 128 bytes for 4-byte frames.
		byte[] buffer = new byte[format.getFrameSize()*0x20];
		try {
			while(active) {
				// Holding the monitor per block keeps setPos and close from swapping the line or
				// stream mid-write.
				synchronized(this) {
					if(pause) {
						if(line != null && line.isRunning()) {
							line.stop();
						}
					} else {
						if(!line.isRunning()) line.start();
						int N = ais.read(buffer, 0, buffer.length);
						if(N <= 0) {
							// drain lets queued audio finish playing before the loop ends.
							line.drain();
							active = false;
							break;
						}
						if(active && N > 0) {
							// write may accept fewer bytes than offered, so it repeats until all N
							// bytes are queued.
							for(int dn; N > 0; N -= dn) {
								dn = line.write(buffer, 0, N);
							}
						}
					}
				}

				// A paused or idle line is inactive, so the loop sleeps briefly instead of
				// spinning.
				if(line != null && !line.isActive()) {
					try {
						Thread.sleep(30);
					} catch (InterruptedException ie) { }
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
			active = false;
		}
		synchronized(this) {
			if(active) {
				// play was called after the loop ended, so playback starts again on a new thread.
				prepareLine();
				thr = new Thread(this);
				thr.start();
				return;
			}
			close();
			active = false;
			thr = null;
		}
	}
}
