/*
 * Plays one media URL, through a Java Sound MIDI sequencer for ".mid" files or a JMF Player for
 * everything else, and shows any video, progress bar and controls either inside an MMedia
 * container or in its own JDialog. A constructor resolves the URL and calls constructor(), which
 * for JMF media creates the player, registers this object as its listener and starts the
 * asynchronous realize and prefetch. controllerUpdate then drives the display: on prefetch
 * completion it grabs the visual component, builds the display through resetVisualDialog and
 * updateGraphicDisplay, and starts playback if start() was already called. The volatile started
 * and fetched flags are shared between callers and the JMF event thread, and start, shutDown and
 * controllerUpdate synchronize on this object.
 */
package com.daldalor.lib.gui.mplayer.utils;

import com.daldalor.lib.gui.MMedia;
import com.daldalor.lib.gui.MResource;
import com.daldalor.lib.util.FileCopy;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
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
import javax.media.DurationUpdateEvent;
import javax.media.EndOfMediaEvent;
import javax.media.Manager;
import javax.media.Player;
import javax.media.PrefetchCompleteEvent;
import javax.media.StartEvent;
import javax.media.Time;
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

import oeg.utils.trace.Tracer;

public class LinuxMPlayer extends AbstractMPlayer implements ControllerListener {
	
	/**
	 * Preferred width and height of the video component, captured when prefetch completes;
	 * updateGraphicDisplay sizes the panel from them.
	 */
	private int width;
    private int height;
    /**
     * Minimum duration in seconds for the dialog to be shown; the URL-based constructors overwrite
     * it, but the MMedia and two-argument constructors keep Integer.MAX_VALUE, so the dialog
     * branch never shows content for them.
     */
    private int showIfLonger = Integer.MAX_VALUE;
    /**
     * Duration in seconds, from the sequencer length for MIDI or from JMF prefetch and
     * DurationUpdateEvent otherwise.
     */
    private double duration;
    private boolean exists;
    private volatile boolean started;
    private volatile boolean fetched;
    private boolean isMidi;
    /**
     * Allows exactly one automatic restart when media ends early; reset after each normal end.
     */
    private boolean firsttime = true;
    private Thread threadToInterrupt;
    private MMedia mm;
    private MResource MR;
    private Sequencer sequencer;
    private Window parent;
    private Component visualComp;
    private Component progressBar;
    private Player player;
    private JDialog jd;
    private Point center = new Point();
    /**
     * Directories searched, in order, below the drive root for a soundbank; the last entry
     * searches the root itself.
     */
    private static final String[] tsba = {"Program files\\JMF2.1.1\\lib\\","Archivos de programa\\JMF2.1.1\\lib\\",""};



    /*
     * Parent can be a JDialog, a JFrame, or null (in which case
     * a new JFrame is made).
     */

    public LinuxMPlayer(MResource MR, Window parent, Point center, String path, int showIfLonger) {
    	// A null result from getURLFromAssetBase reaches the URL constructor, which then skips
    	// setup so exists() stays false.
    	this(MR, parent, MR.getURLFromAssetBase(path), center, showIfLonger);
    }
    public LinuxMPlayer(MResource MR, Window parent, Point center, String path) {
    	this(MR, parent, center, path, 0);
    }

    public LinuxMPlayer(MResource MR, Window parent, URL url, Point center) {
    	this(MR, parent, url, center, 0);
    }
    
   
    public LinuxMPlayer(MResource MR, Window parent, URL url, Point center, int showIfLonger) {
        this.MR = MR;
        this.parent = parent;
        this.center = center;
        this.showIfLonger = showIfLonger;
        if (url!=null)
        constructor(MR, url);
    }
    
    /**
     * Display goes into mm instead of a dialog; parent stays null and center stays at the origin.
     */
    public LinuxMPlayer(MResource MR, MMedia mm, String path) {
    	this.MR = MR;
    	this.mm = mm;
        URL url = MR.getURLFromAssetBase(path);
        if (url!=null)
        constructor(MR, url);
    }
    
    /**
     * Neither parent nor center is given here, so the soundbank search window is placed relative
     * to the origin.
     */
    public LinuxMPlayer (MResource MR, URL url) {
    	constructor(MR, url);
    }
    

    private void constructor(MResource MR, URL url) {
    	
    	Tracer.trace("Se construyo para LINUX");
        
        this.MR = MR;
        if (url!=null) {
            // Lowercased so extensions match regardless of case; an RMF file with a soundbank
            // available falls through to the JMF branch.
            String urlstr = url.toExternalForm().toLowerCase();
            boolean isRMF = urlstr.endsWith(".rmf");
            isMidi = urlstr.endsWith(".mid");
            // RMF without a soundbank creates nothing, leaving exists false.
            if (isRMF && !checkSoundbank()) System.out.println("no soundbank found");
            else if (isMidi) {
               if (checkSoundbank()) {
                  try {
                    sequencer = MidiSystem.getSequencer();
                    sequencer.addMetaEventListener(new MetaEventListener() {
                      public void meta (MetaMessage message) {
                        // Type 47 is the MIDI end-of-track meta event; a helper thread waits two
                        // seconds and then closes the sequencer, so the same player cannot replay
                        // MIDI afterwards.
                        if (message.getType() == 47) {
                          Thread thr = new Thread(new Runnable() {
                              // stop the midi after a certain time delay
                              public void run() {

                                                        // solo checar si en verdad es midi el actual
                                                        if (!isMidi) return;
                                try {Thread.sleep(2000);} catch (InterruptedException ie) {}
                                
                                stopMidi();
                              }
                            });
                          thr.start();
                        }
                      }
                    });
                    // The sequencer must be open before the parsed sequence is attached; any
                    // failure prints the exception and leaves exists false.
                    sequencer.open();
                    sequencer.setSequence(MidiSystem.getSequence(url));
                    exists=true;
                  }
                  catch (IOException ioe) { System.out.println(ioe); }
                  catch (InvalidMidiDataException ime) { System.out.println(ime); }
                  catch (MidiUnavailableException mue) { System.out.println(mue); }
              }
               else System.out.println("no soundbank found");
            }
            else /* not rmf or midi */ {
                exists=false;
                try {
                    Manager.setHint(3, Boolean.TRUE);
                    Manager.setHint(2, Boolean.TRUE);
                    Manager.setHint(1, Boolean.FALSE);
                    Manager.setHint(4, Boolean.FALSE);
                    player = Manager.createPlayer(url);
                    player.addControllerListener(this);
                    // realize and prefetch return at once; completion arrives later as a
                    // PrefetchCompleteEvent, so exists is true here even though prefetch may still
                    // fail.
                    player.realize();
                    player.prefetch();
                    exists = true;
                }
                catch (Exception e) {
                    System.out.println(e + "\nCould not create player for " + url.toExternalForm());
                    e.printStackTrace();
                }
            }
        }
        
    }    	

    /**
     * Sets the thread to interrupt once playback is stopped.
     */
    public void setThreadToInterrupt(Thread t) {
        Tracer.trace("Cuando acabe se va a detener el thread "+t);
    	threadToInterrupt = t;
    }
    
    /**
     * Checks to see if the player is playing
     */
    public boolean isPlaying() {
    // For MIDI the answer is the sequencer's running state; for JMF it is the started flag, which
    // is already true while a requested start waits for prefetch.
    if (isMidi) { if (sequencer!=null && sequencer.isRunning()) return true;}
     else
    	if (player!=null && started) {
        	return true;
        }
        return false;
    }
    
    public boolean exists() {
    return exists;
    }

    /**
     * Starts the player
     */
    public synchronized void start() {
        // Repeated calls are ignored until shutDown clears the flag.
        if (started) {
            return;           // already started
        }
        started = true;
        // Microseconds are divided by 10000 with integer arithmetic and then by 100, truncating to
        // hundredths: 12,345,678 µs gives 1234, then 12.34 seconds.
        if (isMidi) { if (sequencer!=null) { sequencer.start();
        duration=sequencer.getMicrosecondLength() / 10000L / 100d; // obtiene la duracion en segundos
        }
        }
        else if (fetched) {
        MR.flush();
        player.start();
       }
    }

    /**
     * Stops the player
     */
    public synchronized void shutDown() {
        Tracer.trace("Deteniendo el thread:"+threadToInterrupt+" es MIDI :"+isMidi);
    	// MIDI shutdown only stops and closes the sequencer; the waiting thread is not interrupted
    	// and started is left set.
    	if (isMidi) { stopMidi(); return;}
        if (threadToInterrupt != null) {
            threadToInterrupt.interrupt();
            // If the interrupt flag is not seen set right away, for instance because the thread
            // already cleared it or is not alive, a second interrupt is queued on the event
            // dispatch thread.
            if (!threadToInterrupt.isInterrupted()) {
                final Thread toInterrupLater = threadToInterrupt;
                Tracer.trace("No se detuvo, intentando despues");
                SwingUtilities.invokeLater(new Runnable () {
                        public void run() {
                        Tracer.trace("Deteniendo, intento 2");
                            toInterrupLater.interrupt();
                        }
                    });
            }
            
          
        }
        if (player != null) {
            // The listener is removed first so the events raised by stop, deallocate and close are
            // not delivered back to controllerUpdate.
            player.removeControllerListener(this);
            player.stop();
            player.deallocate();
            player.close();
            player = null;
        }
        if (jd != null) {
            // This is important to eliminate references to the
            // player
            jd.getContentPane().removeAll();
            jd.dispose();
            jd = null;
        }
        MR.flush();
        visualComp = null;
        started = false;
    }

    /**
     * Sets the Video Visibility
     */
    public void setVideoVisibility(boolean v) {
        // Does nothing before the prefetch task has run or after shutDown, when visualComp is
        // null.
        if (visualComp!=null) visualComp.setVisible(v);
    }

    /**
     * Synchronized with start and shutDown because the end-of-track helper thread also calls it.
     */
    private synchronized void stopMidi() {
        if (sequencer!=null) {
            if (sequencer.isRunning()) sequencer.stop();
            if (sequencer.isOpen()) sequencer.close();
            sequencer = null;
        }
    }

    
    
    /**
     * Returns space needed for display.
     */
    public Dimension getSize() {
        // we should only do this after prefetch
        Dimension visualSize = visualComp.getPreferredSize();
        Component controlComp = player.getControlPanelComponent();
        Dimension controlSize = controlComp.getPreferredSize();
        // Width is the wider of the two components and the heights stack: a 320x240 video over a
        // 300x30 control panel needs 320x270. Both visualComp and player must be non-null, so this
        // only works for video after prefetch.
        return new Dimension(Math.max(visualSize.width, controlSize.width),
                             visualSize.height + controlSize.height);
    }

    /**
     * Updates the Graphic Display.  This may, for instance, resize a
     * frame.
     */
    public void updateGraphicDisplay() {
     // Nothing happens before the player exists or after shutDown.
     if (player!=null) {   
        JPanel auxp = new JPanel();
        auxp.setLayout(new BorderLayout());
        // Without video the panel defaults to 320 wide; the height sums the video, the progress
        // bar above it and the control panel below it.
        int Width = 320;
        int Height = 0;
        if (visualComp!=null) { auxp.add("Center", visualComp);
        Width = width; Height = height;}
        if (progressBar!=null) { auxp.add("North", progressBar);
        Height += progressBar.getPreferredSize().height;}
        Component controlComp = null;
        try {
            // control component is not set until at state 300
            if (300<=player.getState())
            controlComp = player.getControlPanelComponent();            
        }
        catch (Exception e) { Tracer.trace("No se pudo Obtene el component de control"); }
        if (controlComp!=null) { auxp.add("South", controlComp);
        Height += controlComp.getPreferredSize().height;}
        
        if (mm!=null) {
        mm.removeAll();
        Insets in = mm.getInsets();
        int mw = mm.getSize().width-in.left-in.right;
        int mh = mm.getSize().height-in.top-in.bottom;
        if (visualComp!=null) {
            // If the container is smaller than the panel in both directions, a GridLayout
            // stretches the panel to fill it; otherwise each dimension is clamped and the panel
            // centered, so a 400x300 inner area with a 320x270 panel gives bounds at (40+left,
            // 15+top).
            if (mw<Width && mh<Height) 
            mm.setLayout(new GridLayout(1,1));
            else {
            mm.setLayout(null);            
            if (mw<Width) Width=mw;
            if (mh<Height) Height=mh; 
            auxp.setBounds(((mw-Width)/2)+in.left, ((mh-Height)/2)+in.top, Width, Height);
            }
            // With MR.inDVE set, the container's button takes the computed bounds instead of the
            // panel.
            if (MR.inDVE) {
                mm.getButton().setBounds(auxp.getBounds());
                mm.add(mm.getButton());
            }
            else mm.add(auxp);
        }
            else {
                // Without video the panel spans the full inner width and is centered vertically.
                mm.setLayout(null);
                auxp.setBounds(in.left, ((mh-Height)/2)+in.top, mw, Height);
                if (MR.inDVE) {
                    mm.getButton().setBounds(auxp.getBounds());
                    mm.add(mm.getButton());
                }
                else mm.add(auxp);
            }
            if (visualComp!=null) visualComp.validate();
            auxp.validate();
            mm.validate();
        }
        else {
            // Dialog mode only updates a dialog that resetVisualDialog has already created.
            if (jd==null) return;
            jd.setVisible(false);
            // The dialog is hidden and parked off-screen while its content is replaced.
            jd.setLocation(-16000, -12000);
            jd.getContentPane().removeAll();        
            // No use displaying the visual component if not desired
            double tmpDuration = isMidi ? duration : player.getDuration().getSeconds();
            // Media shorter than showIfLonger leaves the dialog hidden and empty.
            if (tmpDuration<showIfLonger) return;
            jd.getContentPane().setLayout(new GridLayout(1,1));
            jd.getContentPane().add(auxp);
            Insets insets = jd.getInsets();
            // Insets are added so the content area keeps the computed size; the window is then
            // centered on center and clamped at zero, so center (100,100) with a 320x300 window
            // gives (0,0).
            Width += insets.left + insets.right;
            Height += insets.top + insets.bottom;
            jd.setSize(Width, Height);
            int x = (center.x - (Width / 2));
            int y = (center.y - (Height / 2));
            if (x<0) x=0;
            if (y<0) y=0;
            jd.setLocation(new Point(x, y));
            // pack resizes the dialog to its content's preferred size, replacing the size set
            // above while keeping the location.
            jd.pack();
            jd.setVisible(true);
        }
     }
    }

    /**
     * Sets the shortest duration to show the video in a window.
     */
    public void setShowIfLonger(int secs) {
        showIfLonger = secs;
    }
    

    private void resetVisualDialog(CachingControlEvent e) {
        // The dialog is torn down only when there is no video, the duration does not exceed
        // showIfLonger and there is no container; an audio clip of 5 seconds with a threshold of
        // 10 removes it.
        double tmpDuration = isMidi ? duration : player.getDuration().getSeconds();
        if (visualComp==null && !(tmpDuration>showIfLonger) && mm==null) {
            if (jd!=null) { // visualComp showing, but shouldn't be
                jd.setVisible(false);
                jd.getContentPane().removeAll();
                jd.dispose();
                jd=null;
            }
        } else {

            boolean update = false;
            
            // An MMedia container always forces a redraw; otherwise a dialog is created only if
            // none exists, and only that creation forces a redraw.
            if (mm!=null) update=true;
         else

            // Need to ensure that visualComp is someplace.
            if (jd==null) {
                createVisualDialog();
                update = true;
            }

            // Update progress bar
            if (e!=null) {
                // The progress bar is taken from the caching control once and dropped when the
                // downloaded amount equals the content length, each change forcing a redraw.
                CachingControl cc = (CachingControl)e.getCachingControl();
                long cc_progress = e.getContentProgress();
                long cc_length = cc.getContentLength();
                if (progressBar==null) {
                    progressBar = cc.getProgressBarComponent();
                    if (progressBar!=null)
                        update = true;
                }
                if (progressBar!=null &&
                    cc_progress==cc_length) {
                    // No progress bar when done downloading
                    progressBar = null;
                    update = true;
                }
            }

            if (update) updateGraphicDisplay();
        }
    }

    private void createVisualDialog() {
        // A non-null parent that is not a JDialog must be a JFrame, or the cast fails. A null
        // parent gets Swing's shared hidden owner frame.
        if (parent!=null && parent instanceof JDialog) {
            jd = new JDialog((JDialog)parent);
        } else {
            JFrame jf;
            if (parent==null)
                jf = null;
            else jf = (JFrame)parent;
            jd = new JDialog(jf);
        }
        // Closing the dialog disposes it, which fires windowClosed and so calls shutDown.
        jd.setTitle("Reproductor para linux");
        jd.getContentPane().setLayout(new BorderLayout());

        jd.setResizable(true);
        jd.addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent we) {
                Tracer.trace("Cerrando la ventana");
                shutDown();
            }
        });
        jd.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    }


   
    
  
    /**
     * Static, so the search runs at most once per JVM for all players; after a failed search later
     * calls return false without searching again.
     */
    private static boolean soundbankSearched=false, soundbankExists=false;
    private boolean checkSoundbank() {
        if (soundbankExists) return true;
        if (soundbankSearched) return false;
        // Expected location of the soundbank inside the running Java installation.
        String sbfp = System.getProperty("java.home") +
            File.separator + "lib" + File.separator + "audio" +
            File.separator + "soundbank.gm";
        File sbf = new File(sbfp);
        if (!sbf.exists()) {
            // The parent directory is created so the later copy has a destination.
            FileCopy.parent(sbf).mkdirs();
            // The first three characters of java.home are taken as the root, so "C:\Java\jre"
            // gives "C:\".
            String root = System.getProperty("java.home").substring(0,3);
            // A 200x60 window centered on center reports the search while it blocks the calling
            // thread.
            JWindow msgWindow = new JWindow(parent);
            msgWindow.setSize(200, 60);
            msgWindow.setLocation(center.x-100, center.y-30);
            msgWindow.getContentPane().setLayout(new GridLayout(1,1));
            JLabel lb = new JLabel("searching soundbank in:" + root);
            lb.setHorizontalAlignment(JLabel.CENTER);
            msgWindow.getContentPane().add(lb);
            msgWindow.setVisible(true);
            msgWindow.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            // Painted synchronously because the search below blocks and would otherwise keep the
            // window blank.
            msgWindow.paintAll(msgWindow.getGraphics());
            String s = null;
            // Tries each directory in order and stops at the first one containing the file.
            for (int i=0; i<tsba.length; i++)
                if ((s=FileCopy.findFilePath(root+tsba[i], "soundbank.gm"))!=null)
                    break;
            if (s!=null) {
               System.out.println ("soundbank found in:" + s);
               System.out.println ("copying soundbank to:" + sbfp);
               try {
                  // A failed copy leaves soundbankExists false while soundbankSearched still
                  // becomes true.
                  FileCopy.copy(s, sbfp);
                  soundbankExists = true;
               }
               catch (Exception e) { System.out.println (e); soundbankExists = false; }
            }
            else System.out.println ("soundbank not found!");
            msgWindow.setCursor(null);
            msgWindow.setVisible(false);
            msgWindow.dispose();
        }
        else soundbankExists = true;
        soundbankSearched = true;
        return soundbankExists;
    }


    
    /** 
     * This controller listener waits for the prefetch to complete
     * and then starts the player if it was requested.
     */
    public synchronized void controllerUpdate(ControllerEvent ce) {
        if (ce instanceof PrefetchCompleteEvent) {
        	
            // Set before the task runs so any start() call from now on starts the player directly.
            fetched = true;
            duration = player.getDuration().getSeconds();
            // Runs on the event dispatch thread, or inline on the listener's thread when MR.inDVE2
            // is set.
            Runnable task = new Runnable() {
                    public void run() {
                        // The player may have been shut down between the event and this task.
                        if (player==null) return;
                        visualComp = player.getVisualComponent();
                        if (visualComp!=null) {
                            width = visualComp.getPreferredSize().width;
                            height = visualComp.getPreferredSize().height;
                        }
                        resetVisualDialog(null);
                        // Need to check because could have already
                        // prefetched, but then user stopped.
                        if (started) {
                        	MR.flush();
                            player.start();
                        }
                    }
                };
            if (MR.inDVE2) task.run();
            else
            SwingUtilities.invokeLater(task);
        } else if (ce instanceof EndOfMediaEvent) {
            // Restart once if the media ended before its reported duration
        	double mt = player.getMediaTime().getSeconds();
        	double tmpDuration = player.getDuration().getSeconds();
            // Restarts once when playback ended more than 0.1 s before the reported duration:
            // duration 10.0 and media time 8.5 gives 8.6 < 10, so it seeks to 8.49 and plays
            // again; durations up to 0.9 s seek to 0.01 instead.
            boolean reiniciar = mt+0.1<tmpDuration && firsttime;
            
        	
            Tracer.trace("Checando si esta bien duration = "+tmpDuration+", mt = "+mt+" reiniciar ="+reiniciar);
            if (reiniciar) {
            	firsttime = false;
                player.stop();
                if (tmpDuration>0.9) player.setMediaTime(new Time(mt-.01));
                else player.setMediaTime(new Time(.01));
                player.start();
            } else {
            	

                // Without a container the player is released; with one it is stopped and rewound
                // to zero so it can be replayed.
                if (mm==null)
                shutDown(); 
                else {
                player.stop();
                player.setMediaTime(new Time(0));
                }
            	
            	firsttime=true;
            }
        } else if (ce instanceof ControllerErrorEvent) {
            shutDown();
        } else if (ce instanceof ControllerClosedEvent ||
                   ce instanceof DeallocateEvent) {
            // nothing to do
        } else if (ce instanceof CachingControlEvent) {
            resetVisualDialog((CachingControlEvent)ce);
        } else if (ce instanceof StartEvent) {
            // The registered thread is started when playback actually begins, unless it is already
            // running.
            if (threadToInterrupt!=null && !threadToInterrupt.isAlive()) threadToInterrupt.start();
            updateGraphicDisplay();
        } else if (ce instanceof DurationUpdateEvent) {
            // Replaces the prefetch-time duration, which the restart check and dialog threshold
            // read through player or this field.
            duration = ((DurationUpdateEvent)ce).getDuration().getSeconds();
        }
    }

	
}
