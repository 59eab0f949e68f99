/*
 * Converts an audio file to MPEG audio, or to linear WAV for other encodings, through a JMF
 * Processor feeding a file DataSink. The constructor opens a data source from a file: URL, creates
 * a processor, drives it to the configured state and picks a mono 16-bit destination format for
 * the audio track. doSave then sets the output file type, realizes the processor, connects its
 * output to the sink, starts both and launches a thread that polls pleaseStop. Controller and sink
 * events arrive on the listener callbacks; end of media or an error stops the processor and sets
 * pleaseStop, after which the thread may erase the source. In standalone use the static pending
 * count ends the JVM once main and every started conversion have finished.
 */
package com.daldalor.lib.sound;

import com.daldalor.lib.gui.MResource;

import java.io.File;
import java.io.RandomAccessFile;

import javax.media.ControllerClosedEvent;
import javax.media.ControllerErrorEvent;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.DataSink;
import javax.media.EndOfMediaEvent;
import javax.media.Format;
import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.NoPlayerException;
import javax.media.Processor;
import javax.media.control.TrackControl;
import javax.media.datasink.DataSinkErrorEvent;
import javax.media.datasink.DataSinkEvent;
import javax.media.datasink.DataSinkListener;
import javax.media.datasink.EndOfStreamEvent;
import javax.media.format.AudioFormat;
import javax.media.format.VideoFormat;
import javax.media.protocol.DataSource;
import javax.media.protocol.FileTypeDescriptor;

public class WavToMp3 implements
	ControllerListener, DataSinkListener, Runnable {
	/**
	 * Set only by main; turns on format printing, the pending count, and exiting when realize
	 * fails.
	 */
	private static boolean standAlone = false;
	/** Conversions of main still running, main's loop counting as one; the last ends the JVM. */
	private static int pending = 1;

	/**
	 * Synchronized because main and the conversion threads all adjust the count.
	 */
	private static synchronized void pending(int n) {
		pending += n;
		if(pending == 0) System.exit(0);
	}

	public static void main (String[] args) {
		standAlone = true;
		for(int i = 0; i < args.length; i++) {
			try {
				// The extension is stripped so doSave adds its own, e.g. b.wav becomes b.mp3; an
				// .mp3 source gets a _22 suffix, so a.mp3 becomes a_22.mp3 instead of overwriting
				// itself.
				String dest = args[i].substring(
					0,
					args[i].lastIndexOf(".")
				);
				if(args[i].toLowerCase().endsWith(".mp3")) {
					dest += "_22";
				}
				// Standalone conversions keep their source files.
				convert(args[i], dest, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		pending(-1);
	}

	static void convert(
		String source,
		String dest,
		boolean eraseSource
	) throws Exception {
		// A null or blank source converts nothing.
		if(source != null && source.trim().length() > 0) {
			WavToMp3 mjaSave = new WavToMp3(source, eraseSource);

			File file = new File(dest);
			// The path as given is deleted if present; otherwise its parent directories are
			// created so the sink can write there.
			if(file.exists()) {
				file.delete();
			} else {
				int li = dest.lastIndexOf(File.separator);
				String dirstr = dest;
				if(li > 0) {
					dirstr = dest.substring(0, li);
					File dir = new File(dirstr);
					dir.mkdirs();
				}
			}
			mjaSave.doSave(new File(dest).getAbsolutePath());
		}
	}

	private DataSource dataSource = null;
	private Processor processor = null;
	private DataSink dataSink = null;
	private TrackControl audioControl = null;
	private TrackControl videoControl = null;
	private String strContentType = null;
	private String strContentTypeExt = null;
	private boolean boolSaving = false;
	private String strFailMessage = null;
	/**
	 * Set by terminate and polled by run.
	 */
	private volatile boolean pleaseStop;
	private Thread thr = null;

	private Format srcFormat;
	private AudioFormat srcAFormat, destAFormat;
	private VideoFormat srcVFormat, destVFormat;

	private String source, inputURL;
	private boolean eraseSource;

	public WavToMp3(String source, boolean eraseSource) {
		this.source = source;
		this.eraseSource = eraseSource;
		inputURL = "file:" + source;
		try {
			// If init fails, destAFormat stays null and doSave converts nothing.
			init();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	private  void init() throws Exception {
		if(dataSource == null) {
			try {
				MediaLocator mediaSource = new MediaLocator(
					inputURL
				);
				dataSource = Manager.createDataSource(mediaSource);
			} catch (Exception e) {
				throw e;
			}
		}

		try {
			processor = Manager.createProcessor(dataSource);
		} catch (NoPlayerException exception) {
			throw exception;
		}

		processor.addControllerListener(this);

		final int Configured = 180;
		// Blocks until the processor reports configured or a failure event arrives; on failure no
		// destination format is chosen.
		boolean boolResult = waitForState(processor, Configured);
		if (!boolResult) {
			System.out.println("processor Not Configured.");
			return;
		}

		TrackControl[] arrTrackControls =
			processor.getTrackControls();

		if(standAlone) {
			System.out.println("");
			System.out.println("SOURCE:");
		}
		// Each track's format is printed in standalone mode; when several audio tracks exist, the
		// last one is the one converted.
		for (int i = 0; i < arrTrackControls.length; i++) {
			srcFormat = arrTrackControls[i].getFormat();
			printFormat(srcFormat);
			if(srcFormat instanceof AudioFormat) {
				audioControl = arrTrackControls[i];
				AudioFormat srcAFormat = (AudioFormat)srcFormat;
				strContentType = FileTypeDescriptor.MPEG_AUDIO;
				strContentTypeExt = "mp3";

				String strEncoding = "mpegaudio";
				double sampleRate = srcAFormat.getSampleRate();
				int intEndian = AudioFormat.BIG_ENDIAN;
				int intSigned=AudioFormat.SIGNED;

				// MPEG input is re-encoded as MPEG audio at 22050 Hz, linear PCM as MPEG audio at
				// its own rate, and any other encoding as linear WAV.
				if (srcAFormat.getEncoding()
					.toUpperCase()
					.startsWith("MPEG")) {
					strContentType =
						FileTypeDescriptor.MPEG_AUDIO;
					strContentTypeExt = "mp3";
					strEncoding = "MPEGAUDIO";
					if(MResource.osIsLinux()
					|| MResource.osIsSolaris()) {
						sampleRate = 22050;
					} else {
						sampleRate = 22050;
					}
				} else if (srcAFormat.getEncoding()
					.toUpperCase()
					.equals(AudioFormat.LINEAR)) {
					strContentType =
						FileTypeDescriptor.MPEG_AUDIO;
					strContentTypeExt = "mp3";
					strEncoding = "MPEGAUDIO";
				} else {
					strContentType =
						FileTypeDescriptor.WAVE;
					strContentTypeExt = "wav";
					strEncoding = AudioFormat.LINEAR;
				}

				// The output is always mono, 16-bit, big-endian and signed.
				destAFormat = new AudioFormat(
					strEncoding,
					sampleRate,
					16,
					1,
					intEndian,
					intSigned
				);
			} else if (srcFormat instanceof VideoFormat) {
				// A video track also sets destVFormat, which makes doSave skip conversion.
				videoControl = arrTrackControls[i];
				VideoFormat srcVFormat = (VideoFormat) srcFormat;

				destVFormat = new VideoFormat(
					"mpeg",
					srcVFormat.getSize(),
					srcVFormat.getMaxDataLength(),
					srcVFormat.getDataType(),
					srcVFormat.getFrameRate()
				);
			}
		}
	}

	void printFormat(Format f) {
		if(standAlone) {
			if (f instanceof AudioFormat) {
				AudioFormat AF = (AudioFormat)f;
				System.out.println("Audio:");
				System.out.println(
					"ENCODING       ="+
					AF.getEncoding()
				);
				System.out.println(
					"SAMPLE_RATE    ="+
					AF.getSampleRate());
				System.out.println(
					"SAMPLE_SIZE    ="+
					AF.getSampleSizeInBits());
				System.out.println(
					"CHANNELS       ="+
					AF.getChannels()
				);
				System.out.println(
					"ENDIAN         ="+
					AF.getEndian()
				);
				System.out.println(
					"SIGNED         ="+
					AF.getSigned()
				);
			} else if (f instanceof VideoFormat) {
				VideoFormat VF=(VideoFormat)f;
				System.out.println("Video:");
				System.out.println(
					"ENCODING       = "+
					VF.getEncoding()
				);
				System.out.println(
					"FRAME_SIZE     = "+
					VF.getSize()
				);
				System.out.println(
					"MAX_DATA_LENGTH= "+
					VF.getMaxDataLength()
				);
				System.out.println(
					"DATA_TYPE      = "+
					VF.getDataType()
				);
				System.out.println(
					"FRAME_RATE     = "+
					VF.getFrameRate()
				);
			}
		}
	}

	void doSave(String strFileName) throws Exception {
		// Converts only when an audio format was chosen and no video track was seen.
		if ((destAFormat != null) && (destVFormat == null)) {
			if(standAlone) {
				System.out.println("Converting To:");
				printFormat(destAFormat);
			}
			try {
				if(MResource.osIsLinux()
				|| MResource.osIsSolaris()) {
					printFormat(destAFormat);
				}

				// The output file type is set while the processor is configured, before realize
				// builds the pipeline for it.
				processor.setContentDescriptor(
					new FileTypeDescriptor(strContentType)
				);

				// only the audio track is converted
				audioControl.setFormat(destAFormat);

				boolean boolResult = waitForState(
					processor,
					Processor.Realized
				);
				if (!boolResult) {
					processor.close();
					// Standalone runs end the JVM at once instead of throwing.
					if(standAlone) System.exit(0);
					throw new Exception(
						"Could not create processor."
					);
				}

				String strFileContentType = "file:";
				DataSource dataSource =
					processor.getDataOutput();
				int sepIndex = strFileName.lastIndexOf(
					File.separatorChar
				);
				String fileNameOnly;
				if(sepIndex >= 0){
					fileNameOnly =
						strFileName.substring(
							sepIndex + 1,
							strFileName.length()
						);
				} else {
					fileNameOnly = strFileName;
				}
				// The extension is added only when the last path part has no dot, e.g. /x/a_22
				// becomes /x/a_22.mp3.
				if (fileNameOnly.indexOf(".") == -1) {
					strFileName =
						strFileName
						+ "."
						+ strContentTypeExt;
				}

				MediaLocator mediaDest=new MediaLocator(
					strFileContentType + strFileName
				);

				dataSink = Manager.createDataSink(
					dataSource, mediaDest
				);
				// From here on, end-of-media and error events stop the processor through
				// stopSaving.
				boolSaving = true;
				dataSink.addDataSinkListener(this);

				try {
					dataSink.open();
				} catch(Exception e) {
					processor.close();
					throw e;
				}

				dataSink.start();
				processor.start();

				// Counted for this conversion; run takes it back off when it finishes.
				if(standAlone) pending(1);
				thr = new Thread(this);
				thr.start();
			} catch (Exception e) {
				// Any failure while setting up releases the processor and the input source.
				boolSaving = false;
				processor.close();
				dataSource.disconnect();
				e.printStackTrace();
			}
		} else if (processor != null) {
			// Without a usable audio-only format the configured processor and its source are
			// released.
			processor.close();
			dataSource.disconnect();
		}
	}

	/**
	 * Stops and closes the processor, then sets pleaseStop so the polling thread can finish.
	 */
	private void stopSaving() {
		boolSaving = false;
		if(processor != null) {
			processor.stop();
			processor.close();
		}
		terminate();
	}

	public void dataSinkUpdate(DataSinkEvent event) {
		// End of stream closes the sink; a sink error stops the whole conversion.
		if (event instanceof EndOfStreamEvent) {
			closeDataSink();
		} else if (event instanceof DataSinkErrorEvent) {
			stopSaving();
		}
	}

	private void closeDataSink() {
		synchronized(this) {
			if(dataSink != null) {
				dataSink.close();
			}
			dataSink = null;
		}
	}

	private Object stateLock = new Object();
	private boolean stateFailed = false;

	/**
	 * Errors record and print their message, stop saving, mark failure and wake waitForState; end
	 * of media stops saving; a closed event marks failure; any other event wakes waitForState to
	 * check the state again.
	 */
	public void controllerUpdate(ControllerEvent event) {
		if (event instanceof ControllerErrorEvent) {
			strFailMessage =
				((ControllerErrorEvent) event).getMessage();
			if(boolSaving) {
				stopSaving();
			}
			System.out.println(strFailMessage);
			stateFailed = true;
			synchronized(stateLock) {
				stateLock.notifyAll();
			}
		} else if(event instanceof EndOfMediaEvent) {
			if(boolSaving) {
				stopSaving();
			}
		} else if (event instanceof ControllerClosedEvent) {
			stateFailed = true;
		} else if (event instanceof ControllerEvent) {
			synchronized(stateLock) {
				stateLock.notifyAll();
			}
		}
	}

	/**
	 * configure and realize return at once, so this waits on stateLock until the processor reaches
	 * the target state or failure is flagged; an interrupt returns false.
	 */
	private synchronized boolean waitForState(
		Processor p,
		int state) {
		stateFailed = false;
		if (state == Processor.Configured) {
			p.configure();
		} else if(state == Processor.Realized) {
			p.realize();
		}

		synchronized(stateLock) {
			while (p.getState() < state && !stateFailed) {
				try {
					stateLock.wait();
				} catch(InterruptedException ie) {
					return false;
				}
			}
		}
		return !stateFailed;
	}

	void terminate() {
		pleaseStop = true;
	}

	boolean doStop() {
		return pleaseStop;
	}

	/**
	 * Polls every 50 ms until terminate is called.
	 */
	public void run() {
		while(!doStop()) {
			try {
				Thread.sleep(50);
			} catch(Exception e) {
				break;
			}
		}

		thr = null;
		if(eraseSource) {
			File f1 = new File(source);
			if(f1.exists()) {
				// If the source cannot be deleted it is cut to zero length, then deletion is
				// retried ten times, 50 ms apart, with errors ignored.
				if(!f1.delete()) {
					try {
						RandomAccessFile f =
							new RandomAccessFile(f1, "rw");
						f.setLength(0);
						f.close();

						for(int n = 0; n < 0xA; n++) {
							Thread.sleep(50);
							f1.delete();
						}
					} catch(Exception e) { }
				}
			}
		}
		// Gives back this conversion's pending count, which may end the JVM.
		if(standAlone) pending(-1);
	}
}
