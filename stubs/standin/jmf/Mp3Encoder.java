/*
 * Stand-in for the MP3 encoder plug-in that the JMF jar of Maven Central lacks: a JMF codec from
 * 16-bit linear audio to MPEG layer III, handing the work to LAME (de.sciss:jump3r). Registered
 * in jmf.properties by RegisterPlugIns at build time.
 */
package standin.jmf;

import java.io.ByteArrayOutputStream;

import javax.media.Buffer;
import javax.media.Codec;
import javax.media.Format;
import javax.media.ResourceUnavailableException;
import javax.media.format.AudioFormat;

import de.sciss.jump3r.lowlevel.LameEncoder;

public class Mp3Encoder implements Codec {
	private static final int NS = Format.NOT_SPECIFIED;
	private static final Format[] IN = {
		new AudioFormat(AudioFormat.LINEAR, NS, 16, NS, NS, AudioFormat.SIGNED)
	};

	private AudioFormat inFormat, outFormat;
	private LameEncoder lame;
	private byte[] mp3;
	/** Set once the end of media has made LAME give out its last frames. */
	private boolean flushed;

	public String getName() {
		return "MP3 Encoder (LAME)";
	}

	public Format[] getSupportedInputFormats() {
		return IN;
	}

	public Format[] getSupportedOutputFormats(Format in) {
		if(in == null) {
			return new Format[] {
				new AudioFormat(AudioFormat.MPEGLAYER3), new AudioFormat(AudioFormat.MPEG)
			};
		}
		if(!in.matches(IN[0])) return new Format[0];
		AudioFormat a = (AudioFormat)in;
		return new Format[] {
			new AudioFormat(AudioFormat.MPEGLAYER3, a.getSampleRate(), NS, a.getChannels()),
			new AudioFormat(AudioFormat.MPEG, a.getSampleRate(), NS, a.getChannels())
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

	public void open() throws ResourceUnavailableException {
		try {
			lame = new LameEncoder(
				new javax.sound.sampled.AudioFormat((float)inFormat.getSampleRate(), 16,
					inFormat.getChannels(), true, inFormat.getEndian() == AudioFormat.BIG_ENDIAN),
				LameEncoder.BITRATE_AUTO, LameEncoder.CHANNEL_MODE_AUTO,
				LameEncoder.QUALITY_MIDDLE, false);
		} catch(RuntimeException e) {
			throw new ResourceUnavailableException(e.toString());
		}
		mp3 = new byte[lame.getMP3BufferSize()];
		flushed = false;
	}

	public void close() {
		if(lame != null) lame.close();
		lame = null;
	}

	public void reset() {
		try {
			close();
			open();
		} catch(ResourceUnavailableException e) {
			e.printStackTrace();
		}
	}

	public int process(Buffer in, Buffer out) {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		byte[] pcm = (byte[])in.getData();
		int len = pcm == null || in.isDiscard() || in.isEOM() ? 0 : in.getLength();
		for(int p = 0, step = lame.getPCMBufferSize(); p < len; p += step) {
			o.write(mp3, 0, lame.encodeBuffer(pcm, in.getOffset() + p, Math.min(step, len - p), mp3));
		}
		// The last frames go out before the end of media, which carries no data.
		boolean flush = in.isEOM() && !flushed;
		if(flush) {
			o.write(mp3, 0, lame.encodeFinish(mp3));
			flushed = true;
		}
		byte[] data = o.toByteArray();
		out.setData(data);
		out.setOffset(0);
		out.setLength(data.length);
		out.setFormat(outFormat);
		out.setTimeStamp(in.getTimeStamp());
		out.setEOM(in.isEOM() && !flush);
		if(flush) return BUFFER_PROCESSED_OK | INPUT_BUFFER_NOT_CONSUMED;
		return data.length > 0 || in.isEOM() ? BUFFER_PROCESSED_OK : OUTPUT_BUFFER_NOT_FILLED;
	}

	public Object[] getControls() {
		return new Object[0];
	}

	public Object getControl(String type) {
		return null;
	}
}
