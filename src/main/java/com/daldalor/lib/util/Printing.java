/*
 * Prints a Printable after the user confirms the system print dialog. A CRunPanel is wrapped in a
 * one-page Book that uses the job's default page format, and anything else is set on the job
 * directly.
 */
package com.daldalor.lib.util;

import com.daldalor.lib.course.CRunPanel;

import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;

public class Printing {
	// returns nothing should there be an error
	public static void doPrint(Printable compo) {
		if (compo == null) return;
		PrinterJob printJob = PrinterJob.getPrinterJob();
		// A cancelled dialog returns false, so nothing prints and no error is raised.
		if (printJob.printDialog()) {
			if (compo instanceof CRunPanel) {
				PageFormat pf = printJob.defaultPage();
				Book bk = new Book();
				bk.append(compo, pf);
				printJob.setPageable(bk);
			}
			else {
				printJob.setPrintable(compo);
			}
			try {
				printJob.print();
			}
			catch(Exception ex) {
				// Print failures are only logged to standard error and are never rethrown.
				ex.printStackTrace();
			}
		}
	}
	
	public static class PrintCanceledException extends Exception {
		public PrintCanceledException(String msg) {
			super(msg);
		}
	}
}
