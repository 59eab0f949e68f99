package com.daldalor.lib.gui;

import com.daldalor.lib.util.FileCopy;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.media.CachingControl;
import javax.media.CachingControlEvent;
import javax.media.ControllerClosedEvent;
import javax.media.ControllerErrorEvent;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.DeallocateEvent;
import javax.media.EndOfMediaEvent;
import javax.media.Manager;
import javax.media.Player;
import javax.media.PrefetchCompleteEvent;
import javax.media.StartEvent;
import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MetaEventListener;
import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Sequencer;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

public class MPlayer implements ControllerListener, MetaEventListener, WindowListener, Runnable {

	public double duration;
	
	public int width;
	public int height;

	private MResource MR;

	//determines if a sound in the URL exists and if can be loaded		
	private boolean exists;
	private static final double defaultScale = 1.0;
	
	private Thread threadToInterrupt;
	
	//used for processing audio and with video
	private Player player;
	//set once start() has been requested
	private volatile boolean started= false;
	
	//used to display components of video (visualComp and controlComp) in a JDialog
	//when there is no MMedia
	private JDialog jd;

	private MMedia mm;
	
	private Sequencer sequencer;
	private Component controlComp;
	private Component visualComp;
	private Component progressBar;
	
	//center owner's window
	private Point center;
	//media without video that lasts longer than this (in seconds)
	//is still shown in a JDialog
	private int showIfLonger= Integer.MAX_VALUE;

	//owner of the dialog and message windows
	private Window parent;
	
	private String title;

	//true for MID files, false otherwise.
	private boolean isMidi= false;

	private Thread thr;
	
	//waits for prefetched to avoid showing the video before it is loaded.
	private volatile boolean fetched= false;
	
	//allows a single retry when end of media is reported too early
	private boolean firsttime= true;

	public MPlayer(MResource MR, Window parent, Point center, String source, int showIfLonger) {
		this(MR, parent, MR.getURLFromAssetBase(source), center, showIfLonger);
	}

	public MPlayer(MResource MR, Window parent, Point center, String source) {
		// A showIfLonger of 0 makes any media with a positive duration open a dialog, even without
		// video. Constructors that skip this keep Integer.MAX_VALUE.
		this(MR, parent, center, source, 0);
	}

	public MPlayer(MResource MR, Window parent, URL url, Point center) {
		this(MR, parent, url, center, 0);
	}

	public MPlayer(MResource MR, Window parent, URL url, Point center, int showIfLonger) {

		this.MR=MR;
		this.parent= parent;
		this.center= center;
		this.showIfLonger= showIfLonger;
	
		if (url!=null) {
			title= url.getFile();
			// This keeps the text after the last "/", e.g. "/media/clip.mpg" gives "clip.mpg".
			// With no "/", the whole string is kept.
			title= title.substring(title.lastIndexOf("/") + 1,
								   title.length());
			constructor(MR, url);
		}
	
	}
	
	//create the player shown inside the given MMedia
	public MPlayer(MResource MR, MMedia mm, String source) {
	
		this.MR=MR;
		this.mm= mm;

		URL url= MR.getURLFromAssetBase(source);
		if (url!=null) 
			constructor(MR, url);
		
	}

	public MPlayer(MResource MR, URL url) {
		constructor(MR, url);
	}
	
	private final static String[] soundbankPaths= new String[] {
		"Program files\\JMF2.1.1\\lib\\",
		"Archivos de programa\\JMF2.1.1\\lib\\",
		"",
	};
	
	//loads the media of the given URL: MIDI through a sequencer, anything else through JMF
	private void constructor(MResource MR, URL url) {
	
		this.MR=MR;

		if (url!=null) {
		
			String urlstr = url.toExternalForm().toLowerCase();
			boolean isRMF= urlstr.endsWith(".rmf");
			isMidi= urlstr.endsWith(".mid");
	
			// RMF is refused without a soundbank. With one, it falls through to the JMF branch,
			// because isMidi is false.
			if (isRMF && (!checkSoundbank())) {
				System.out.println("no soundbank found");
			}
			else if (isMidi) {
					if (checkSoundbank()) {
						try {
							sequencer= MidiSystem.getSequencer();
							sequencer.addMetaEventListener(this);
							sequencer.open();
							sequencer.setSequence(MidiSystem.getSequence(url));
							exists= true;
						}
						catch (IOException ioe) {System.out.println(ioe);}
						catch (InvalidMidiDataException ime) {System.out.println(ime);}
						catch (MidiUnavailableException mue) {System.out.println(mue);}
					}
					else
						System.out.println("no soundbank found");
				}
				else {

					exists= false;
					//JMF player hints
					Manager.setHint(3, new Boolean(true));
					Manager.setHint(2, new Boolean(true));
					Manager.setHint(1, new Boolean(false));
					Manager.setHint(4, new Boolean(false));
					try {
						// The player is already realized here, so exists is set only if creation
						// succeeded. prefetch() returns at once and completion arrives later as
						// PrefetchCompleteEvent.
						player= Manager.createRealizedPlayer(url);
						exists= true;
						player.addControllerListener(this);
						player.prefetch();
					}
					catch (Exception e) {
						System.out.println(e +
										   "\nCould not create player for " + 
										   url.toExternalForm());						
						e.printStackTrace();
					}
				}
			}
	}
	
	public void setThreadToInterrupt(Thread thr) {
		threadToInterrupt= thr;
	}
	
	/**
	 * For JMF media this is true once start() was called, even before prefetch completes.
	 */
	public boolean isPlaying() {
		if (isMidi)
			return (sequencer!=null) &&
				    (sequencer.isRunning());
		return (player!=null) && started;
	}
	
	public boolean exists() {return exists;}

	public synchronized void start() {
		// Playback is requested only once. Before prefetch completes nothing starts here;
		// controllerUpdate starts the player when fetched becomes true.
		if (!started) {
			started= true;
			if (isMidi) {
				if (sequencer!=null) {
					sequencer.start();
					// Integer division truncates to hundredths of a second: 12,345,678 µs / 10000
					// = 1234, then / 100. = 12.34 s.
					duration= 
							sequencer.getMicrosecondLength() / 10000 / 100.;
				}
			}
			else if (fetched) {
				MR.flush();
				player.start();
			}
		}
	}
	
	public synchronized void shutDown() {
		if (isMidi)
			stopMidi();
		else {
		
			if (threadToInterrupt!=null)
				threadToInterrupt.interrupt();

			if (player!=null) {
				// The listener is removed first, so stop, deallocate and close deliver no further
				// events to controllerUpdate.
				player.removeControllerListener(this);
				player.stop();
				player.deallocate();
				player.close(); 
				//it is set to null to mark that it is being shut down and
				//it shouldn't be used
				player= null;
			}
			
			visualComp= null;
			controlComp= null;
			if (jd!=null) {
				jd.getContentPane().removeAll();
				jd.dispose();
			}
			MR.flush();
	
			started= false;
	
		}
	}

	void setVideoVisibility(boolean b) {
		if (visualComp!=null)
			visualComp.setVisible(b);
	}

	public void run() {
		if (isMidi) {
			try {
				//waits a while after the end of track before stopping the sequencer
				Thread thr = this.thr;
				thr.sleep(2000);
			}catch (InterruptedException ie) {}
				stopMidi();
		}
	}
				
	private synchronized void stopMidi() {
		if (sequencer!=null) {
			if (sequencer.isRunning())
				sequencer.stop();
			if (sequencer.isOpen())
				sequencer.close();
			sequencer= null;
		}		
	}
	/**
	 * Requires a player with a visual component and a control panel. It returns the wider of the
	 * two widths and the sum of their heights.
	 */
	Dimension getSize() {

		Dimension visualSize = visualComp.getPreferredSize();
		Component controlComp= player.getControlPanelComponent();
		Dimension controlSize = controlComp.getPreferredSize();
		return new Dimension(Math.max(visualSize.width, controlSize.width),
							 visualSize.height + controlSize.height);

	}

	//updates necessary elements based on fields (MMedia and its size can influence on sizes)
	void updateGraphicDisplay() {
	
			//creates everything only if there is a player
			if (player!=null) {
			
				JPanel auxp= new JPanel();
				auxp.setLayout(new BorderLayout());

				// This is the width used when there is no video, so the panel holds just the
				// progress bar and controls.
				int Width= 320;
				int Height= 0;

				Component controlComp;
				//first adds video
				if (visualComp!=null) {
					auxp.add("Center", visualComp);
					Width= width;
					Height= height;
				}
				
				//then adds progress (on top)
				if (progressBar!=null) {
					auxp.add("North", progressBar);
					Height+= progressBar.getPreferredSize().height;
				}
	
				//then adds control buttons/bar (on bottom)
				controlComp= player.getControlPanelComponent();
				if (controlComp!=null) {
					auxp.add("South", controlComp);
					Height+= controlComp.getPreferredSize().height;
				}
				
				if (mm!=null) {
										   
					mm.removeAll();
					
					Insets in= mm.getInsets();

					int mw= mm.getSize().width - in.left - in.right; 
					int mh= mm.getSize().height - in.top - in.bottom; 
					
					//if something is displayed...
					if (visualComp!=null) {
						// If either dimension fits, absolute layout is used, the other dimension
						// is clipped and the panel is centred. For example, mw=400, mh=200,
						// Width=320, Height=260 gives Height=200 and x=40+left.
						if ((mw>=Width) || (mh>=Height)) {
							mm.setLayout(null);
							if (mw<Width)
								Width= mw;
							if (mh<Height)
								Height= mh;
							auxp.setBounds((mw - Width)/2 + in.left, (mh - Height)/2 + in.top,
								Width, Height);
						}
						else //the media is smaller in both directions: fill it
							mm.setLayout(new GridLayout(1,1));

						if (MR.inDVE) {
							mm.getButton().setBounds(auxp.getBounds());
							mm.add(mm.getButton());
						}
						else
							mm.add(auxp);

						visualComp.validate();
					
					}
					//only show the control and slider if no visual associated
					//and is centered
					else {
						mm.setLayout(null);
						auxp.setBounds(in.left, (mh - Height)/2 + in.top, mw, Height);
						if (MR.inDVE) {
							mm.getButton().setBounds(auxp.getBounds());
							mm.add(mm.getButton());
						}
						else
							mm.add(auxp);
					}
					auxp.validate();
					mm.validate();
				}
				else {
					// The dialog is hidden and moved off screen while rebuilt, then shown so that
					// its insets are known before sizing.
					jd.setVisible(false);
					jd.setLocation(-16000, -12000);
					jd.getContentPane().removeAll();
					jd.getContentPane().setLayout(new GridLayout(1, 1));
	
					jd.getContentPane().add(auxp);
					jd.setVisible(true);
					//sets the size of the JDialog considering elements
					Insets insets= jd.getInsets();
					Width+= insets.left + insets.right;
					Height+= insets.top + insets.bottom;
					jd.setSize(Width, Height);

					int x= centerPoint().x - (Width/2);
					int y= centerPoint().y - (Height/2);
					// This clamps to the top-left corner so a dialog wider than twice center.x is
					// not placed off screen.
					if (x<0) x= 0;
					if (y<0) y= 0;
					jd.setLocation(new Point(x, y));
					jd.validate();
				}
			}
	}

	public void setShowIfLonger(int t) {showIfLonger= t;}

	//removes the dialog when there is nothing to show, otherwise creates or updates it
	//e is not null if associated with a buffering progress event
	private void resetVisualDialog(CachingControlEvent e) {
		
		// The dialog is dropped only when all three hold: there is no video, there is no MMedia,
		// and the duration does not exceed showIfLonger. A duration of 0 with showIfLonger 0
		// removes it.
		if ((visualComp==null) && !(duration>showIfLonger)
			&& (mm==null)) {
			if (jd!=null) {
				jd.setVisible(false);
				jd.getContentPane().removeAll();
				jd.dispose();
				jd= null;
			}
		}
		else {
		
			boolean update= false;

			if (mm!=null) update= true;
			else if (jd==null) {
				createVisualDialog();
				update= true;
			}

			if (e!=null) {
				CachingControl cc = e.getCachingControl();
				long cc_progress= e.getContentProgress();
				long cc_length= cc.getContentLength();				

				if (progressBar==null) {
					progressBar= cc.getProgressBarComponent();
					if (progressBar!=null)
						update= true;
				}
					
				// The progress bar goes away once all content is cached, that is, once progress
				// equals length.
				if ((progressBar!=null) && (cc_progress==cc_length)) {
					progressBar= null;
					update= true;
				}							
			}
			
			if (update)
				updateGraphicDisplay();
		}
	}

	private void createVisualDialog() {
				
		//create jframe (a) and associate the dialog to this frame (b)
		if ( (parent==null) || (!(parent instanceof JDialog)) ) {
			//(a)
			JFrame jf = (parent instanceof JFrame)
						? (JFrame) parent
						: new JFrame();
			//(b)
			jd= new JDialog(jf);
		}
		else { //parent instanceof JDialog
			jd= new JDialog((JDialog) parent);
		}
		
			jd.setTitle("");
			jd.getContentPane().setLayout(new BorderLayout());
			jd.setResizable(true);
			jd.addWindowListener(this);
		
	}

	//center of the owner's window, or of the screen when none was given
	private Point centerPoint() {
		return (center!=null) ? center
			: GraphicsEnvironment.getLocalGraphicsEnvironment().getCenterPoint();
	}

	private static boolean soundbankSearched= false;
	private static boolean soundbankExists= false;
	
	/**
	 * The result is cached in static flags, so the search and copy happen at most once per JVM. A
	 * soundbank already under java.home/lib/audio skips the search.
	 */
	private boolean checkSoundbank() {

		if (soundbankExists)
			return true;
		if (soundbankSearched)
			return false;
			
		String sbfp= System.getProperty("java.home") + File.separator + "lib" + File.separator +
					 "audio" + File.separator + "soundbank.gm";
		File sbf= new File(sbfp);
		if (!sbf.exists()) {
		
			FileCopy.parent(sbf).mkdirs();
			//drive root of the java home
			String root= System.getProperty("java.home").substring(0,3);
		
			JWindow msgWindow= new JWindow(parent);
			msgWindow.setSize(200, 60);
			msgWindow.setLocation(centerPoint().x - 100, centerPoint().y - 30);
			msgWindow.getContentPane().setLayout(new GridLayout(1, 1));
			JLabel lb= new JLabel("searching soundbank in:" + root);
			lb.setHorizontalAlignment(JLabel.CENTER);
			msgWindow.getContentPane().add(lb);
			msgWindow.show();
			msgWindow.setCursor(new Cursor(Cursor.WAIT_CURSOR));
			// Forces an immediate paint, because the search below blocks the calling thread.
			msgWindow.paintAll(msgWindow.getGraphics());

			String s= null;
			// This stops at the first path that yields the file, and the empty entry searches the
			// root itself.
			for (int i=0; i<soundbankPaths.length; i++) {
				s= FileCopy.findFilePath(root + soundbankPaths[i],
										 "soundbank.gm");
				if (s!=null) break;
			}
			
			if (s!=null) {

				System.out.println("soundbank found in:" + s);					
				System.out.println("copying soundbank to:" + sbfp);
				try {
					FileCopy.copy(s, sbfp);
					soundbankExists= true;
				}
				catch (Exception e) {
					System.out.println(e);
					soundbankExists= false;
				}
			}
			else 
				System.out.println("soundbank not found!");
			msgWindow.setCursor(null);
			msgWindow.hide();
			msgWindow.dispose();
		}
		else soundbankExists= true;
		soundbankSearched= true;
		
		return soundbankExists;
		
	}

	public synchronized void controllerUpdate(ControllerEvent ce) {
		if (ce instanceof PrefetchCompleteEvent) {
			fetched= true;
			duration= (player.getDuration()).getSeconds();
			
			Runnable task = new Runnable() {
				public void run() {
					if (player==null) return;
					visualComp= player.getVisualComponent();
					if (visualComp!=null) {
						width= visualComp.getPreferredSize().width;
						height= visualComp.getPreferredSize().height;
					}
					resetVisualDialog(null);
					//start was requested before prefetching completed
					if (started) {
						MR.flush();
						player.start();
					}
				}
			};
			// With inDVE2 the task runs on the calling thread. Otherwise it is deferred to the
			// Swing event thread, since it builds and lays out components.
			if (MR.inDVE2) task.run();
			else SwingUtilities.invokeLater(task);
		}
		else if (ce instanceof EndOfMediaEvent) {			
			
			//end of media reported before the real end: retry once from there
			double mt=(player.getMediaTime()).getSeconds();
			// A single retry when the end arrives more than 0.05 s early. With duration 10 s and
			// an end reported at 4 s, playback resumes at 3.99 s. Media of 0.9 s or less restarts
			// at 0.01 s instead.
			if ((mt+0.05<duration) && (firsttime)) {
				firsttime= false;
				player.stop();
				if (duration>0.9)
					player.setMediaTime(new javax.media.Time(mt-0.01));
				else
					player.setMediaTime(new javax.media.Time(0.01));
				player.start();
			}
			else {
				if (mm==null) {
					shutDown();
				}
				else {
					player.setMediaTime(new javax.media.Time(0));
				}
				// This re-arms the retry, so every later real end of media gets its own retry.
				firsttime= true;
			}
		}
		else if (ce instanceof ControllerErrorEvent)
		  shutDown();
		else if (ce instanceof ControllerClosedEvent) {}
		else if (ce instanceof DeallocateEvent) {}
		else if (ce instanceof CachingControlEvent) {
			resetVisualDialog((CachingControlEvent) ce);
		}
		else if (ce instanceof StartEvent) {
			// The helper thread starts on the first StartEvent only if it has never been started.
			// shutDown interrupts it.
			if (threadToInterrupt!=null)
				if (threadToInterrupt.getState()==Thread.State.NEW)
					threadToInterrupt.start();
		}
	}
	
	public void meta(MetaMessage message) {
		if (message.getType() == 47) {  // 47 is end of track
			// Each end of track starts a new thread running run(), which waits 2 s and then stops
			// and closes the sequencer.
			thr= new Thread(this);
			thr.start();
		}
	}

	public void windowOpened(WindowEvent e) {}
	public void windowActivated(WindowEvent e) {}
	public void windowDeactivated(WindowEvent e) {}
	public void windowIconified(WindowEvent e) {}
	public void windowDeiconified(WindowEvent e) {}
	public void windowClosed(WindowEvent e) {}
	//called when pressing the close button of the dialog
	public void windowClosing(WindowEvent e) {
		shutDown();
	}
}
