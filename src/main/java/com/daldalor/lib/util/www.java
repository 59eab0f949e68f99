package com.daldalor.lib.util;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Modal dialog that downloads a URL into a local file while showing a
 * progress bar and a cancel button.
 */
public class www extends JDialog implements
													ActionListener,
													WindowListener,
													Runnable {

	/** staleness cutoff: 2 hours */
	private static final int hours = 2;
	private static final long millisPerHour = 1000 * 60 * 60;

	private static final int maxlength = Integer.MAX_VALUE;

	private static final Font serifFont = new Font ("TimesRoman", Font.PLAIN, 12);
	private static final Font monoFont = new Font ("Courier", Font.PLAIN, 12);

	private static final int canvasWidth  = 400;
	private static final int canvasHeight = 20;

	private static final int dialogWidth  = 480;
	private static final int dialogHeight = 136;
	

	private static int savedX	= Integer.MAX_VALUE;
	private static int savedY	= 0;

	private String path;
	private URLConnection con;
	private InputStream is;
	private JButton cancelButton;
	private Canvas canvas;
	private JLabel progressLabel;
	private JPanel progressPanel;
	private RandomAccessFile destRAF;
	private volatile boolean cancelled;
	private boolean success;
	private Thread downloadThread;

	/**
	 * Downloads a file from a URL into the file {dest}, unless a recent copy already exists.
	 *   forceDownload: download even if current version is up to date
	 *   maxsz        : do not download if the content is larger (Integer.MAX_VALUE: no limit)
	 *   forceCheck	: do not assume up to date if less than 2 hours old
	 */
	public static boolean download (URL url, String dest, boolean forceDownload, int maxsz, boolean forceCheck) throws Exception {
		if (maxsz < 0)
			return false;

		File f = new File (dest);
		// A non-empty copy modified within the last 2 hours (7,200,000 ms) is treated as current
		// and the network is not touched, unless forceCheck is set.
		if (! forceCheck && f.exists() && f.length() > 0 && f.lastModified() + hours * millisPerHour >= System.currentTimeMillis())
			return true;

		InputStream is = null;
		URLConnection con = null;

		try {
			// fixup backslashes
			String urlString = url.toString();
			url = new URL (urlString.replace ('\\', '/'));
			con = url.openConnection();		// con properties set from headers returned during connection
			con.connect();
			is = con.getInputStream();
		} catch (IOException e) {
			// If the connection cannot be made, any existing file at dest counts as success;
			// otherwise the error propagates.
			if (f.exists())
				return true;

			throw e;
		}

		// URLConnection reports 0 when the server sends no Last-Modified, so such a response
		// always counts as not newer than the local copy.
		if (! forceCheck && f.exists() && f.length() > 0 && con.getLastModified() <= f.lastModified() && !forceDownload) {
			// Restamping restarts the 2-hour window, so the next call skips the server.
			f.setLastModified (System.currentTimeMillis());	// restamp
			try { is.close(); } catch (IOException e) {}
			return true;
		}

		if (maxsz != Integer.MAX_VALUE) {
			// getContentLength is -1 when the size is unknown, which never exceeds maxsz, so
			// unknown sizes are downloaded.
			int sz = con.getContentLength();
			if (sz > maxsz) {
				try { is.close(); } catch (IOException e) {}
				return false;
			}
		}

		www d = new www (is, con, url, dest);
		// The dialog is modal, so this blocks. windowOpened starts the download thread, and run()
		// hides the dialog when it finishes, which returns control here.
		d.show();
		// modal until user cancels or download completes
		boolean ok = d.success;
		d.dispose();
		if (ok)
			return true;

		f = new File (dest);
		if (f.exists() && f.length() > 0)
			return true;

		throw new Exception ("Error downloading " + url.toExternalForm());
	}


	/**
	 * Init a Dialog with status and progress bars.
	 */
	public www (InputStream is, URLConnection con, URL url, String dest) {
		// explicitly control how to handle the close box
		setDefaultCloseOperation (DO_NOTHING_ON_CLOSE);

		// setup dialog
		setModal (true);
		setTitle (" Connected to: " + url.getHost());

		path = dest;
		this.con = con;
		this.is = is;

		/*
		 * First time: center horizontally at the top of the screen.
		 */
		if (savedX == Integer.MAX_VALUE) {
			Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
			// The savedX sentinel of Integer.MAX_VALUE means no dialog has been placed yet. On a
			// 1920-pixel-wide screen this gives x = (1920 - 480) / 2 = 720.
			savedX = (dim.width - dialogWidth) / 2;
			savedY = 0;
		}

		setBounds (savedX, savedY, dialogWidth, dialogHeight);

		
		// layout dialog
		getContentPane().setLayout (new BorderLayout());
		JPanel northPanel = new JPanel();
		JPanel centerPanel = new JPanel();
		JPanel southPanel = new JPanel();
		getContentPane().add ("Center", centerPanel);
		centerPanel.setLayout (new GridLayout (3, 1));
		getContentPane().add ("South", southPanel);
		southPanel.setLayout (new FlowLayout (FlowLayout.CENTER));

		JPanel labelPanel = new JPanel();
		labelPanel.setLayout (new FlowLayout (FlowLayout.CENTER));
		centerPanel.add (labelPanel);

		JPanel canvasPanel = new JPanel();
		canvasPanel.setLayout (new FlowLayout (FlowLayout.CENTER));
		centerPanel.add (canvasPanel);

		progressPanel = new JPanel();
		progressPanel.setLayout (new FlowLayout (FlowLayout.CENTER));
		centerPanel.add (progressPanel);

		// populate dialog
		String title = url.getFile();
		int pos = title.lastIndexOf ("/");
		if (pos >= 0)
			title = title.substring (pos + 1);

		// Titles longer than 33 characters become their first 30 characters plus "...", which is
		// 33 in all.
		if (title.length() > 33)
			title = title.substring (0, 30) + "...";

		JLabel lbl1;
		labelPanel.add (lbl1 = new JLabel ("downloading: " + title));
		lbl1.setHorizontalAlignment (JLabel.CENTER);
		lbl1.setForeground (Color.blue);
		lbl1.setFont (serifFont);

		/*
		 * The progress bar
		 */
		canvasPanel.add (canvas = new Canvas());

		progressPanel.add (progressLabel = new JLabel ("                     "));

		canvas.setSize (canvasWidth, canvasHeight);

		progressLabel.setHorizontalAlignment (JLabel.CENTER);
		progressLabel.setForeground (Color.black);
		progressLabel.setFont (monoFont);

		southPanel.add (cancelButton = new JButton ("cancel"));
		cancelButton.addActionListener (this);
			
		addWindowListener (this);
	}


	// ActionListener
	public void actionPerformed (ActionEvent e) {
		if (e.getSource() == cancelButton) {
			stopDownload();
		}
	}


	private void startDownload() {
		downloadThread = new Thread (this);
		downloadThread.start();
	}


	private void stopDownload() {
		// cancelled is volatile so the download thread sees it. Disconnecting ends a read that is
		// blocked, so the loop stops without waiting for more data.
		cancelled = true;
		if (con instanceof HttpURLConnection)
			((HttpURLConnection) con).disconnect();	// kills the stream
	}


	public void run() {
		int lastSep = path.lastIndexOf (File.separator);
		String dirPath = lastSep >= 0 ? path.substring (0, lastSep) : ".";
		File dir = new File (dirPath);
		File destFile = new File (path);

		dir.mkdirs();

		/*
		 * Clear the progress bar before starting.
		 */
		Graphics g = canvas.getGraphics();
		g.setFont (monoFont);
		g.setColor (Color.white);
		g.fillRect (0, 0, canvasWidth, canvasHeight);
		g.setColor (Color.blue);
		destRAF = null;
		cancelled = false;
		success = false;

		/*
		 * Copy the stream into the destination file, updating the progress
		 * display after each chunk.
		 */
		try {
			byte[] buffer = new byte [1024];
			int count;
			int length = con.getContentLength();
			if (length > 0)
				progressLabel.setText ("0% of " + length + " bytes");
			else {
				progressLabel.setText ("unknown size");
				// With an assumed 100000 bytes the bar still moves, and the percentage is capped
				// at 100 below.
				length = 100000; // just a guess so that the progress bar is useful
			}

			int barWidth = 0;
			double progressPos = 0.0;
			// Pixels advanced per read. For example, 400 * 1024 / 204800 = 2.0 pixels for a 200 KB
			// file. The bar moves one step per read, whatever the count returned.
			double step = canvasWidth * 1024.0 / length;
			for (count = is.read (buffer); ! cancelled && count > 0; count = is.read (buffer)) {
				// create the file the first time we write to it so no 0 length files remain
				if (destRAF == null) {
					// empty the file prior to writing
					if (destFile.exists())
						destFile.delete();

					destRAF = new RandomAccessFile (path, "rw");
				}
				destRAF.write (buffer, 0, count);

				// The percentage uses the bar width from before this chunk's advance, so it trails
				// the bar by one step.
				int percent = 100 * barWidth / canvasWidth;
				if (percent > 100)
					percent = 100; // adjust for differences between guess and actual

				String strPercent = Integer.toString (percent);

				// pad percentage to 3 characters for alignment
				while (strPercent.length() < 3)
					strPercent = ' ' + strPercent;

				progressLabel.setText ("" + strPercent + "% of " + length + " bytes");

				progressPanel.paintAll (progressPanel.getGraphics());

				// width of filled space
				progressPos += step;
				barWidth = Math.min ((int) progressPos, canvasWidth);
				g.setColor (Color.blue);
				g.fillRect (0, 0, barWidth, canvasHeight);
				g.setColor (Color.white);
				g.fillRect (barWidth, 0, canvasWidth - barWidth, canvasHeight);
			}

			// Only a loop that ended at end of stream without cancelling counts as success. An
			// exception, including one caused by disconnect, leaves success false.
			success = !cancelled;
		} catch (Exception e) {}

		try {
			if (destRAF != null) {
				// A partial file is truncated before closing, and it is then deleted below.
				if (!success)
					destRAF.setLength (0);

				destRAF.close();
			}
		} catch (IOException ioe) {}

		try {
			is.close();
		} catch (IOException ioe) {}

		// If downloading failed for any reason, make sure to remove the partially written file
		if (!success && destRAF != null)
			destFile.delete();

		// Save the placement to reuse it next time we popup this Dialog
		Point position = getLocation();
		// The position is kept in static fields, so the next dialog opens where the user left this
		// one.
		savedX = position.x;
		savedY = position.y;
		setVisible (false);
	}


	/*
	 * WindowListener interface implementation.  We have to do that in order to
	 * handle the windowOpened event (i.e. trigger the download thread);
	 */
	public void windowActivated (WindowEvent e) {}


	public void windowClosed (WindowEvent e) {}


	/**
	 * The close box cancels the download rather than closing the window. The download thread hides
	 * the dialog once it stops.
	 */
	public void windowClosing (WindowEvent e) {
		stopDownload();
	}


	public void windowDeactivated (WindowEvent e) {}


	public void windowDeiconified (WindowEvent e) {}

	public void windowIconified (WindowEvent e) {}


	public void windowOpened (WindowEvent e) {
		startDownload();
	}

}
