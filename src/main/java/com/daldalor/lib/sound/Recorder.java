/*
 * Records audio from a TargetDataLine on a background thread in a fixed 16-bit signed big-endian
 * format, up to maxSize bytes. Each block is kept both as raw bytes and decoded into one int per
 * 16-bit sample. start launches the thread; stop clears running and, once the byte stream exists,
 * calls getAudio and wraps the bytes in a Player. getAudio builds the byte array and writes the
 * WAV file only while audio is still null, so whichever of stop and the end of run comes second
 * reuses the first result. For .mp3 names a temporary WAV is written and then converted by
 * WavToMp3, which erases it.
 */
package com.daldalor.lib.sound;

import com.daldalor.lib.gui.MResource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.TargetDataLine;

public class Recorder implements Runnable {
	private File file;
	private AudioFormat format;
	private volatile byte[] audio;
	private int[] tempSample;
	private int pos;
	private String fileName, tempName;

	private static final int divisor = 0x19;

	private Thread thr;
	private volatile boolean running;
	private ByteArrayOutputStream out;
	private long maxSize = 0L;
	private boolean toMp3;

	public Recorder(
		float maxSeconds,
		int sampleRate,
		boolean stereo,
		String fileName
	) {
		int channels = 1;
		if(stereo) channels = 2;
		format = new AudioFormat(
			sampleRate,
			16,
			channels,
			true,	// signed
			true	// bigendian
		);
		// Two bytes per sample per channel, e.g. 10 s at 8000 Hz mono gives 160000 bytes; with
		// maxSeconds of zero or less maxSize stays 0 and run's read loop never runs.
		if(maxSeconds > 0) {
			maxSize = (long)
				(maxSeconds*sampleRate*2*channels);
		}
		this.fileName = fileName;
		toMp3 = fileName != null
			&& fileName.toLowerCase().endsWith(".mp3");
		if(toMp3) {
			String name0 = "temp";
			String name = name0;
			// pick the first temp file name that is not in use
			for(int n = 0; ; n++) {
				if(n > 0) name = name0 + n;
				tempName = name + ".wav";
				tempName = MResource.getCacheHome()
					+ "Daldalor_recordings/".replace(
						'/', File.separatorChar
					) + tempName;
				File f = new File(tempName);
				if(f.exists() && f.length() > 0) continue;
				break;
			}
		} else {
			// Non-MP3 output is written directly to fileName.
			tempName = fileName;
		}
	}

	public void start() {
		tempSample = null;
		audio = null;
		Runtime.getRuntime().gc();

		running = true;
		thr = new Thread(this);
		thr.start();
	}

	public boolean isRunning() {
		return thr != null;
	}

	/**
	 * Returns null when run has not yet created the byte stream.
	 */
	public Player stop() {
		running = false;
		if(out != null) {
			getAudio();
			try {
				return new Player(format, audio);
			} catch (Exception e) { }
		}
		return null;
	}

	public int getPos() {
		return pos;
	}

	public void run() {
		int fsz = format.getFrameSize();

		try {
			DataLine.Info info = new DataLine.Info(
				TargetDataLine.class, format
			);

			// Obtain and open the line.
			TargetDataLine line =
				(TargetDataLine)AudioSystem.getLine(info);
			line.open(format);
			line.start();   // Start capturing

			out = new ByteArrayOutputStream();
			// One twenty-fifth of a second per read, e.g. 8000 Hz with 2-byte frames gives
			// 16000/25 = 640 bytes.
			byte[] buffer = new byte[
				(int)(format.getSampleRate()*fsz)/divisor];
			tempSample = new int[(int)maxSize];
			long sz = 0;
			// Continue recording until stopped
			audio = null;
			// Only used for 8-bit data: signed PCM bytes are taken as they are, others are shifted
			// down by 128.
			boolean pcm = format.getEncoding().toString()
				.startsWith("PCM_SIGN");

			pos = 0;
			try {
				// Stops when running is cleared or another full buffer would pass maxSize.
				while(running && sz + buffer.length <= maxSize) {
					int N = line.read(buffer, 0, buffer.length);
					if(!running || N <= 0) continue;
					for(int n = 0; n < buffer.length;) {
						if(format.getSampleSizeInBits() == 16) {
							int high, low;
							if(format.isBigEndian()) {
								high = buffer[n++];
								low = buffer[n++];
							} else { // little
								low = buffer[n++];
								high = buffer[n++];
							}
							// The high byte keeps its sign and the low byte is masked, e.g. high
							// -1 and low 0x38 give -256 | 56 = -200.
							tempSample[pos] =
								(high<<8)
									| (0xFF & low);
						} else {
							if(pcm) {
								tempSample[pos] =
									buffer[n++];
							} else {
								tempSample[pos] =
									buffer[n++]-128;
							}
							// Scales 8-bit samples up to the 16-bit range.
							tempSample[pos] *= 256;
						}
						pos++;
					}
					out.write(buffer, 0, N);
					sz += N;
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
			// Builds the byte array and writes the file once capture ends, even if stop was never
			// called.
			getAudio();
			line.stop();
			line.close();
			line = null;
		} catch (LineUnavailableException e) {
			System.out.println("Line for recording not available.");
			e.printStackTrace();
		}
		running = false;
		thr = null;
	}

	private synchronized void getAudio() {
		if(audio == null) {
			try {
				out.flush();
				out.close();
				audio = out.toByteArray();
				saveToFile();
			} catch(IOException e) {
				e.printStackTrace();
			}
		}
	}

	private synchronized void saveToFile() {
		if(audio != null) {
			// tempName is null only when no file name was given, in which case nothing is written.
			if(tempName != null && tempName.length() > 0) {
				AudioInputStream ais = new AudioInputStream(
					new ByteArrayInputStream(audio),
					format,
					audio.length/format.getFrameSize()
				);
				try {
					file = new File(tempName);
					// An existing file is deleted before writing; otherwise its parent directories
					// are created.
					if(file.exists()) {
						file.delete();
					} else {
						int li = tempName.lastIndexOf(File.separator);
						String dirstr = tempName;
						if(li > 0) {
							dirstr = tempName.substring(0, li);
							File dir = new File(dirstr);
							dir.mkdirs();
						}
					}
					try {
						if(AudioSystem.write(
							ais,
							AudioFileFormat.Type.WAVE,
							file
						) < 0) {
							System.out.println("IO Error");
						} else if(toMp3) {
							WavToMp3.convert(
								tempName,
								fileName,
								true
							);
						}
					} catch(Exception ex) {
						ex.printStackTrace();
					}
					ais.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public AudioFormat getFormat() {
		return format;
	}

	public byte[] getBytes() {
		return audio;
	}

	public int[] getSample() {
		return tempSample;
	}

	public int getSampleSize() {
		int fsz = format.getFrameSize();
		if(!running && audio != null) {
			// Frame count from bytes, e.g. 4000 bytes with 2-byte frames gives 4001/2 = 2000 by
			// integer division.
			return (audio.length+1)/fsz;
		} else {
			// While recording, the full capacity is reported instead of what has been captured.
			return (int)(maxSize+1)/fsz;
		}
	}
}
