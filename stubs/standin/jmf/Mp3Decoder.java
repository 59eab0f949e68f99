/*
 * Stand-in for the MP3 decoder plug-in that the JMF jar of Maven Central lacks: a JMF codec from
 * MPEG layer III to 16-bit linear audio, handing the work to JLayer (javazoom:jlayer). Registered
 * in jmf.properties by RegisterPlugIns at build time.
 */
package standin.jmf;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Arrays;

import javax.media.Buffer;
import javax.media.Codec;
import javax.media.Format;
import javax.media.format.AudioFormat;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

/**
 * Decodes MPEG layer III audio into 16-bit signed little-endian PCM. process appends each input
 * buffer to the pending bytes and scans them for layer III frame headers, skipping one byte
 * wherever none starts. It hands each complete frame to JLayer through the Feed stream, and a
 * frame that is not yet complete stays in pending for the next call. Bitstream and Decoder are
 * built on the first frame after reset, and a decoding error drops the pending bytes and the
 * decoder and fails the buffer.
 */
public class Mp3Decoder implements Codec {
	private static final Format[] IN = {new AudioFormat(AudioFormat.MPEGLAYER3)};
	private static final int[][] KBPS = {
		{0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320},	// MPEG-1
		{0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160}		// MPEG-2 and 2.5
	};
	private static final int[] RATES = {44100, 48000, 32000};

	private AudioFormat inFormat, outFormat;
	/** Input not yet decoded: JLayer is given whole frames only. */
	private byte[] pending = new byte[0];
	private int count;
	private Feed feed;
	private Bitstream bitstream;
	private Decoder decoder;

	/** The frames handed to JLayer. */
	private static class Feed extends InputStream {
		private byte[] buf = new byte[0];
		private int pos, end;

		void add(byte[] b, int off, int len) {
			byte[] next = new byte[end - pos + len];
			System.arraycopy(buf, pos, next, 0, end - pos);
			System.arraycopy(b, off, next, end - pos, len);
			buf = next;
			pos = 0;
			end = next.length;
		}

		public int read() {
			return pos < end ? buf[pos++] & 0xFF : -1;
		}

		public int read(byte[] b, int off, int len) {
			if(pos >= end) return -1;
			len = Math.min(len, end - pos);
			System.arraycopy(buf, pos, b, off, len);
			pos += len;
			return len;
		}

		public int available() {
			return end - pos;
		}
	}

	public String getName() {
		return "MP3 Decoder (JLayer)";
	}

	public Format[] getSupportedInputFormats() {
		return IN;
	}

	public Format[] getSupportedOutputFormats(Format in) {
		if(in == null) return new Format[] {new AudioFormat(AudioFormat.LINEAR)};
		if(!in.matches(IN[0])) return new Format[0];
		AudioFormat a = (AudioFormat)in;
		return new Format[] {
			new AudioFormat(AudioFormat.LINEAR, a.getSampleRate(), 16, a.getChannels(),
				AudioFormat.LITTLE_ENDIAN, AudioFormat.SIGNED)
		};
	}

	public Format setInputFormat(Format format) {
		if(!format.matches(IN[0])) return null;
		inFormat = (AudioFormat)format;
		return format;
	}

	public Format setOutputFormat(Format format) {
		outFormat = (AudioFormat)format;
		return format;
	}

	public void open() {
		reset();
	}

	public void close() {
		reset();
	}

	public void reset() {
		count = 0;
		feed = new Feed();
		bitstream = null;
		decoder = null;
	}

	/** Length of the layer III frame whose header starts at i, or 0 if there is none. */
	private int frameLength(int i) {
		int b1 = pending[i + 1] & 0xFF, b2 = pending[i + 2] & 0xFF;
		int version = (b1 >> 3) & 3, kbps = b2 >> 4, rate = (b2 >> 2) & 3;
		if((pending[i] & 0xFF) != 0xFF || (b1 & 0xE0) != 0xE0 || version == 1
			|| ((b1 >> 1) & 3) != 1 || kbps == 0 || kbps == 15 || rate == 3) return 0;
		boolean mpeg1 = version == 3;
		int hz = RATES[rate] >> (mpeg1 ? 0 : version == 2 ? 1 : 2);
		return (mpeg1 ? 144000 : 72000) * KBPS[mpeg1 ? 0 : 1][kbps] / hz + ((b2 >> 1) & 1);
	}

	public int process(Buffer in, Buffer out) {
		byte[] data = (byte[])in.getData();
		int len = data == null || in.isDiscard() || in.isEOM() ? 0 : in.getLength();
		if(count + len > pending.length) pending = Arrays.copyOf(pending, count + len);
		if(len > 0) System.arraycopy(data, in.getOffset(), pending, count, len);
		count += len;

		ByteArrayOutputStream pcm = new ByteArrayOutputStream();
		int i = 0;
		try {
			for(int n; i + 4 <= count; ) {
				n = frameLength(i);
				if(n == 0) {
					i++;	// no frame starts here: look for the next header
				} else if(i + n > count) {
					break;	// wait for the rest of the frame
				} else {
					feed.add(pending, i, n);
					i += n;
					if(bitstream == null) {
						bitstream = new Bitstream(feed);
						decoder = new Decoder();
					}
					Header h = bitstream.readFrame();
					SampleBuffer sb = (SampleBuffer)decoder.decodeFrame(h, bitstream);
					bitstream.closeFrame();
					short[] s = sb.getBuffer();
					for(int k = 0; k < sb.getBufferLength(); k++) {
						pcm.write(s[k]);
						pcm.write(s[k] >> 8);
					}
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
			reset();
			return BUFFER_PROCESSED_FAILED;
		}
		System.arraycopy(pending, i, pending, 0, count - i);
		count -= i;

		byte[] d = pcm.toByteArray();
		out.setData(d);
		out.setOffset(0);
		out.setLength(d.length);
		out.setFormat(outFormat);
		out.setTimeStamp(in.getTimeStamp());
		out.setEOM(in.isEOM());
		return d.length > 0 || in.isEOM() ? BUFFER_PROCESSED_OK : OUTPUT_BUFFER_NOT_FILLED;
	}

	public Object[] getControls() {
		return new Object[0];
	}

	public Object getControl(String type) {
		return null;
	}
}
