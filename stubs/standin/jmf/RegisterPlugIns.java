/*
 * Part of the stand-in MP3 plug-ins (Mp3Encoder, Mp3Decoder): writes the jmf.properties that JMF
 * reads from a folder of the class path, with JMF's own plug-ins and these two. The build runs it
 * with the path of target/classes/jmf.properties, that folder being first on the class path.
 */
package standin.jmf;

import java.io.File;
import java.io.FileOutputStream;

import javax.media.Codec;
import javax.media.PlugInManager;

public class RegisterPlugIns {
	public static void main(String[] args) throws Exception {
		File f = new File(args[0]);
		// An empty registry file makes JMF start from its built-in list and commit into this file.
		f.getParentFile().mkdirs();
		new FileOutputStream(f).close();
		for(Codec c : new Codec[] {new Mp3Decoder(), new Mp3Encoder()}) {
			PlugInManager.addPlugIn(c.getClass().getName(), c.getSupportedInputFormats(),
				c.getSupportedOutputFormats(null), PlugInManager.CODEC);
		}
		PlugInManager.commit();
		if(f.length() == 0) throw new IllegalStateException(f + " is not first on the class path");
		System.exit(0);
	}
}
