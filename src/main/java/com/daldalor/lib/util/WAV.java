/*
 * Builds and writes a minimal uncompressed WAV file. createSilence fills the header fields for
 * 16-bit mono audio at 22050 samples per second with a 16-sample buffer, and save writes the RIFF,
 * format and data chunks in that order. Multi-byte numbers are written little-endian through
 * writeInt and writeShort, because DataOutputStream's own writeInt is big-endian.
 */
package com.daldalor.lib.util;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class WAV {
	String Riff_ID;
	int Riff_size;
	String Riff_wave;

	String Format_ID;
	int Format_size;
	int Format_tag;
	int Format_channels;
	int Format_Sps;
	int Format_abps;
	int Format_blockAlign;
	int Format_bitspS;

	String Data_ID;
	int Data_size;

	String FileName;
	short[] shortBuffer;

	void writeInt(DataOutputStream dos, int x) throws IOException {
		dos.writeByte((byte) x);
		dos.writeByte((byte) (x>>>8));
		dos.writeByte((byte) (x>>>16));
		dos.writeByte((byte) (x>>>24));
	}

	void writeShort(DataOutputStream dos, int x) throws IOException {
		dos.writeByte((byte) x);
		dos.writeByte((byte) (x>>>8));
	}
	
	public static void createSilence(String filename) {
		WAV wav = new WAV();
		wav.FileName = filename;

		// RIFF chunk
		wav.Riff_ID 		= "RIFF";
		wav.Riff_wave 		= "WAVE";
			
		// FORMAT chunk
		wav.Format_ID	 	= "fmt ";
		wav.Format_size	 	= 16;
		wav.Format_tag 	 	= 1;
		wav.Format_channels 	= 1;	// 1=mono	2=stereo
		wav.Format_Sps 	 	= 22050;//11025 22050  44100
		// Average bytes per second is the sample rate times block align: 22050 * 2 = 44100.
		wav.Format_abps		= 44100;
		wav.Format_blockAlign	= 2;
		wav.Format_bitspS 	= 16;
		
		// DATA chunk
		wav.Data_ID	 	= "data";
		// A new short array is all zeros, which is what makes the samples silent.
		wav.shortBuffer = new short[16];
		wav.Data_size      = wav.shortBuffer.length * wav.Format_blockAlign;
		// Counts everything after the RIFF size field: 4 for WAVE, 8+16 for the format chunk and
		// 8+32 for the data chunk, giving 68.
		wav.Riff_size      = 4 + wav.Format_size +8 + wav.Data_size + 8;
		
		wav.save();	
	}
	
	public void save() {
		try {
			DataOutputStream dos = new DataOutputStream(new FileOutputStream(this.FileName));

			// RIFF chunk
			dos.writeBytes(this.Riff_ID);
			this.writeInt(dos, this.Riff_size);
			dos.writeBytes(this.Riff_wave);
			
			// FORMAT chunk
			dos.writeBytes(this.Format_ID);
			this.writeInt(dos, this.Format_size);
			this.writeShort(dos, this.Format_tag);
			this.writeShort(dos, this.Format_channels);
			this.writeInt(dos, this.Format_Sps);
			this.writeInt(dos, this.Format_abps);
			this.writeShort(dos, this.Format_blockAlign);
			this.writeShort(dos, this.Format_bitspS);

			// DATA chunk
			dos.writeBytes(this.Data_ID);
			this.writeInt(dos, this.Data_size);
			for (int i=0; i<this.shortBuffer.length;i++) {
				this.writeShort(dos, this.shortBuffer[i]);
			}

			dos.close();

		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
