package com.daldalor.dve;

import com.daldalor.lib.util.MStringWriter;

import java.io.FileOutputStream;
import java.io.PrintWriter;

/**
 * This class produces the model for the language!! 
 */

public class MakeLanguage {
	/**
	 * Writes a template to language/model with one "default = " line per entry. That format is
	 * what Language.setLanguage reads back.
	 */
	public static void main( String[] args) {
		try{
			MStringWriter out = new MStringWriter();
			 
			out.println("<Daldalor Language>");

			out.println("<instructions>");
			out.println("WRITE ON THE RIGHT HAND SIDE OF THE = YOUR OWN VERSION");
			out.println("OTHERWISE THE DEFAULT WRITTING ( LEFT HAND SIDE ) WILL BE CONSIDERED.");
			out.println("<\\instructions>");
				
			for ( int i = 0; i < Language.tagsList.length; i++){
				out.println("<" + Language.tagsList[i] + ">");
				
				// The right side is left empty, so loading the file as generated keeps every
				// default.
				for ( int n = 0; n < Language.tagsTagsList[i].length; n++)
					out.println( Language.tagsTagsList[i][n] + " = "); // just display the default one as an example
				
				// The next opening tag follows directly, which the reader's index reset requires.
				out.println("<\\" + Language.tagsList[i] + ">");
			}

			out.println("<\\Daldalor Language>");
		
			// The language directory must already exist. Otherwise this throws, the error is
			// reported and the program exits with a failure status.
			PrintWriter outFile = new PrintWriter(
				new FileOutputStream("language" + System.getProperty("file.separator") + "model" ));
				
			outFile.print(out.toString());
			outFile.close();
		}
		catch ( Throwable t ){
			System.err.println("error!!");
			t.printStackTrace();
			System.exit(1);
		}
	}	
}
