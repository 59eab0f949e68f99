/*
 * Plays one media file. Files ending in .mid go through a javax.sound.midi sequencer, and anything
 * else, including .rmf once a soundbank is available, goes through a realized and prefetched JMF
 * Player. Playback is started by start(), but a JMF player only actually starts once its
 * PrefetchCompleteEvent has set fetched, so either side may come first. JMF events arrive in
 * controllerUpdate, which gathers the visual component and lays it out, together with any caching
 * progress bar and the control panel, either inside the given MMedia or in a JDialog centered on
 * the given point. MIDI end-of-track starts a thread that closes the sequencer two seconds later.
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

/**
 * A simple player using javax.media.Manager, with MIDI files played through javax.sound.midi.
 */
public class WinMPlayer extends AbstractMPlayer implements ControllerListener, MetaEventListener, WindowListener, Runnable {

    /**
     * Media length in seconds. For MIDI it is set by start(), and for JMF on prefetch completion.
     */
    public double duration;
    /**
     * Preferred size of the visual component, read when prefetch completes and used as the base
     * size for the layout.
     */
    public int width,height;

    private MResource MR;
    private boolean exists;
    private static final double defaultScale=1.0;
    /**
     * Started on the first StartEvent if it is not alive yet, and interrupted by shutDown().
     */
    private Thread threadToInterrupt;
    private Player player;
    /**
     * True once start() has been asked for, even before the JMF player is prefetched, and false
     * again after a JMF shutDown().
     */
    private volatile boolean started2 = false;
    private JDialog dialog;
    private MMedia media;
    private Sequencer sequencer;
    private Component controlComp,visualComp,progressBar;
    private Point center;
    /**
     * A dialog is shown only when duration exceeds this many seconds, unless there is a visual
     * component or an MMedia target. Constructors taking a center pass 0, so any positive duration
     * qualifies, while the others keep the maximum.
     */
    private int showIfLonger = Integer.MAX_VALUE;
    private Window parent;
    private String title;
    private boolean isMidi=false;
    private Thread metaThread ;
    /**
     * Set from the JMF event thread on PrefetchCompleteEvent, which is the point where start() can
     * call player.start() directly.
     */
    private volatile boolean fetched=false;
    /**
     * Allows exactly one resume when end of media is reported before the known duration, and is
     * reset once the media really ends.
     */
    private boolean  firsttime=true;

    /**
     * Resolves the source against the asset base and delegates to the URL constructor.
     */
    public WinMPlayer(MResource MR,Window parent,Point center,String source,int showIfLonger) {
        this(MR, parent, MR.getURLFromAssetBase(source), center, showIfLonger);
    }

    public WinMPlayer(MResource MR,Window parent,Point center,String source) {
        this(MR, parent, center, source, 0);
    }

    public WinMPlayer(MResource MR,Window parent,URL url, Point center) {
        this(MR, parent, url, center, 0);
    }

    /**
     * Only this constructor and its delegates set parent and center, which the dialog and the
     * soundbank message window are positioned from.
     */
    public WinMPlayer(MResource MR,Window parent,URL url, Point center,int showIfLonger) {
        this.MR=MR;
        this.parent = parent;
        this.center = center;
        this.showIfLonger = showIfLonger;
        if(url!=null){
            title = url.getFile();
            // Keeps the text after the last slash, so "/media/clip.mpg" gives "clip.mpg".
            title = title.substring(title.lastIndexOf("/") + 1,title.length());
            constructor(MR,url);
        }
    }

    /**
     * Used when the video is laid out inside an MMedia instead of a dialog, so parent and center
     * stay null.
     */
    public WinMPlayer(MResource MR,MMedia media,String source) {
        this.MR=MR;
        this.media = media;
        URL url=MR.getURLFromAssetBase(source);
        if(url!=null)
            constructor(MR,url);
    }

    public WinMPlayer(MResource MR,URL url) {
        constructor(MR,url);
    }

    /**
     * Directories tried in order under the drive root when searching for soundbank.gm; the empty
     * entry searches from the root itself.
     */
    private static final String[] searchPaths = {
        "Program files\\JMF2.1.1\\lib\\",
        "Archivos de programa\\JMF2.1.1\\lib\\",
        ""
    };

    /**
     * Chooses the backend by file extension. A .rmf file with a soundbank available fails the
     * first test and falls through to the JMF branch.
     */
    private void constructor(MResource MR,URL url){
        this.MR=MR;
        if (url!=null) {
            String urlstr = url.toExternalForm().toLowerCase();
            boolean isRMF = urlstr.endsWith(".rmf");
            isMidi = urlstr.endsWith(".mid");

            // For a .mid URL the first test short-circuits, so checkSoundbank runs only once,
            // inside the MIDI branch.
            if (isRMF && (!(checkSoundbank())))
                System.out.println("no soundbank found");
            else if (isMidi)
                if(checkSoundbank()) {
                    // exists becomes true only after the sequence has been loaded. Any MIDI
                    // failure leaves it false and is printed.
                    try {
                        sequencer = MidiSystem.getSequencer();
                        sequencer.addMetaEventListener(this);
                        sequencer.open();
                        sequencer.setSequence(MidiSystem.getSequence(url));
                        exists=true;
                    } catch (IOException ioe) {
                        System.out.println(ioe);
                    } catch (InvalidMidiDataException ime) {
                        System.out.println(ime);
                    } catch (MidiUnavailableException mue) {
                        System.out.println(mue);
                    }
                } else {
                    System.out.println("no soundbank found");
                }
            else {
                exists=false;
                // Hints are set on the JMF Manager globally before the player is created.
                Manager.setHint(3, new Boolean(true));
                Manager.setHint(2, new Boolean(true));
                Manager.setHint(1, new Boolean(false));
                Manager.setHint(4, new Boolean(false));
                try {
                    // createRealizedPlayer blocks until the player is realized. exists is true
                    // from here even if prefetching later fails.
                    player = Manager.createRealizedPlayer(url);
                    exists=true;
                    player.addControllerListener(this);
                    // Prefetch runs asynchronously and ends with the PrefetchCompleteEvent handled
                    // in controllerUpdate.
                    player.prefetch();
                } catch (Exception e) {
                    System.out.println(e+"\nCould not create player for "+url.toExternalForm());
                    e.printStackTrace();
                }
            }
        }
    }

    public void setThreadToInterrupt(Thread thr){
        threadToInterrupt=thr;
    }

    /**
     * For JMF this reports that playback was requested, which can be true while prefetch is still
     * pending.
     */
    public boolean isPlaying(){
        if(isMidi){
            if(sequencer!=null && sequencer.isRunning())
                return true;
            else
                return false;
        }
        if(player!=null && started2)
            return true;
        else
            return false;
    }

    /**
     * Return true if file exists.
     */

    public boolean exists(){
        return exists;
    }


    /**
     * Starts playing.
     */
    
    public synchronized void start() {
        // Repeated calls do nothing until a JMF shutDown() clears started2.
        if(!started2) {
            started2=true;
            if(isMidi){
                if(sequencer!=null){
                    sequencer.start();
                    // Converts microseconds to seconds truncated to hundredths. For example,
                    // 3,456,789 µs gives 345, which gives 3.45.
                    duration = (sequencer.getMicrosecondLength() / 10000L)/ 100d;
                }
            } else if(fetched) {
                MR.flush();
                player.start();
            }
        }
    }


    /**
     * Stops playing and closes player.
     */
    public synchronized void shutDown(){
        // For MIDI only the sequencer is stopped and closed, and the rest of the teardown applies
        // to JMF playback.
        if(isMidi)
            stopMidi();
        else {
            if (threadToInterrupt!=null)
                threadToInterrupt.interrupt();

            // The listener is removed first so that the stop and close events this triggers are
            // not handled again.
            if (player != null ){
                player.removeControllerListener(this);
                player.stop();
                player.deallocate();
                player.close();
                player=null;
            }
            visualComp=null;controlComp=null;
            if(dialog!=null)
                {dialog.getContentPane().removeAll();dialog.dispose();}
            MR.flush();
            started2=false;
        }
    }

    public void setVideoVisibility(boolean b) {
        if(visualComp!=null)
            visualComp.setVisible(b);
    }

    /**
     * Forces shutdown of MIDI player when it has finished playing.
     */
    public void run() {
        // Delays for two seconds after the end-of-track event before closing the sequencer.
        if(isMidi){
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {}
            stopMidi();
        }
    }

    /**
     * Safe to call repeatedly, because the sequencer reference is nulled after the first call.
     */
    private synchronized void stopMidi(){
        if (sequencer != null){
            if (sequencer.isRunning())
                sequencer.stop();
            if (sequencer.isOpen())
                sequencer.close();
            sequencer = null;
        }
    }

    /**
     * Requires a realized player with a visual component. Width is the wider of video and
     * controls, and height is their sum.
     */
    public Dimension getSize() {
        Dimension visualSize = visualComp.getPreferredSize();
        Component controlComp = player.getControlPanelComponent();
        Dimension controlSize = controlComp.getPreferredSize();
        return new Dimension(Math.max(visualSize.width,controlSize.width), visualSize.height + controlSize.height);
    }


    // to resize graphic depending on the progress bar or the visual and control comp sizes and center it....
    public void updateGraphicDisplay(){
        if(player!=null){
            JPanel auxp=new  JPanel();
            auxp.setLayout(new BorderLayout());
            // Without video the panel defaults to 320 wide and is only as tall as the progress bar
            // plus the control panel.
            int Width=320;
            int Height=0;
            if(visualComp!=null){
                auxp.add("Center", visualComp);
                Width=width;Height=height;
            }
            if(progressBar!=null) {
                auxp.add("North", progressBar);
                Height+=progressBar.getPreferredSize().height;
            }
            Component controlComp = player.getControlPanelComponent();
            if(controlComp!=null) {
                auxp.add("South", controlComp);
                Height+=controlComp.getPreferredSize().height;
            }
            if(media!=null){
                media.removeAll();
                Insets in=media.getInsets();
                int mw=media.getSize().width-in.left-in.right;
                int mh=media.getSize().height-in.top-in.bottom;

                if(visualComp!=null){
                    // When the MMedia interior is smaller than the panel in both directions, a
                    // one-cell grid stretches the panel to fill it.
                    if(mw<Width && mh<Height) {
                        media.setLayout(new GridLayout(1,1));
                    }
                    else{
                        // Otherwise each dimension is clamped to the interior and centered. With a
                        // 400x300 interior and a 320x270 panel, the panel is placed at (40+left,
                        // 15+top).
                        media.setLayout(null);
                        if(mw<Width) Width=mw;
                        if(mh<Height) Height=mh;
                        auxp.setBounds((mw-Width)/2+in.left, (mh-Height)/2+in.top, Width, Height);
                    }
                    // In inDVE mode the media's button takes the computed bounds and is added
                    // instead of the panel.
                    if(MR.inDVE) {
                        media.getButton().setBounds(auxp.getBounds());
                        media.add(media.getButton());
                    } else
                        media.add(auxp);
                } else {
                    media.setLayout(null);
                    // Without video the panel spans the full interior width and is centered
                    // vertically.
                    auxp.setBounds(in.left, (mh-Height)/2+in.top,mw, Height);
                    if(MR.inDVE) {
                        media.getButton().setBounds(auxp.getBounds());
                        media.add(media.getButton());
                    } else
                        media.add(auxp);
                }
                if(visualComp!=null) visualComp.validate();
                auxp.validate();
                media.validate();
            } else {
                // The dialog is hidden and moved far off-screen while its content is replaced.
                dialog.setVisible(false);
                dialog.setLocation(-16000,-12000);
                dialog.getContentPane().removeAll();

                dialog.getContentPane().setLayout(new GridLayout(1,1));

                dialog.getContentPane().add(auxp);
                // Shown before reading the insets, since a window's insets only reflect its
                // decorations once it is displayable.
                dialog.setVisible(true);

                Insets insets=dialog.getInsets();
                Width+=insets.left+insets.right;
                Height+=insets.top+insets.bottom;

                dialog.setSize(Width,Height);

                // Centers the dialog on the given point and clamps it so the top-left corner never
                // goes above or left of the screen origin.
                int x=center.x - Width / 2;
                int y=center.y - Height / 2;
                if(x<0) x=0;
                if(y<0) y=0;

                dialog.setLocation(new Point(x,y));
                dialog.validate();

            }
        }
    }

    public void setShowIfLonger(int t){
        showIfLonger=t;
    }

    /**
     * Called with null after prefetch, and with each CachingControlEvent. It lays out again only
     * when the dialog was just created, an MMedia is the target, or the progress bar appeared or
     * was removed.
     */
    private void resetVisualDialog(CachingControlEvent e){
        if(visualComp!=null || (duration>showIfLonger) || media!=null){
            boolean update=false;
            if(media!=null) {
                update=true;
            }  else {
                if(dialog==null){
                    createVisualDialog();
                    update=true;
                }
            }

            if (e!=null){
                CachingControl cc = e.getCachingControl();
                long cc_progress=e.getContentProgress();
                long cc_length=cc.getContentLength();
                // The first caching event that provides a progress bar adds it above the video.
                if (progressBar==null) {
                    progressBar= cc.getProgressBarComponent();
                    if (progressBar!=null)
                        update=true;
                }
                // Once progress reaches the content length, the bar is dropped and the layout is
                // rebuilt without it.
                if(progressBar!=null && cc_progress==cc_length){
                    progressBar=null;
                    update=true;
                }
            }

            if(update){
                updateGraphicDisplay();
            }
        } else {
            // With nothing worth showing, any existing dialog is disposed and dropped so that a
            // later event can create it again.
            if(dialog!=null){
                dialog.setVisible(false);
                dialog.getContentPane().removeAll();
                dialog.dispose();
                dialog=null;
            }
        }
    }

    /**
     * The dialog is owned by the parent when it is a JDialog. Otherwise the parent is cast to
     * JFrame, and with no parent the dialog has no owner. The window listener makes closing the
     * dialog shut playback down.
     */
    private void createVisualDialog(){
        if (parent!=null && parent instanceof JDialog)
            dialog=new JDialog((JDialog)parent);
        else{
            JFrame jf=((parent==null)?null:(JFrame)parent);
            dialog=new JDialog(jf);
        }
        dialog.setTitle("");
        dialog.getContentPane().setLayout(new BorderLayout());
        dialog.setResizable(true);
        dialog.addWindowListener(this);
    }

    /**
     * Shared by all instances, so the disk search runs at most once per class loading, even when
     * it fails.
     */
    private static boolean soundbankSearched = false;
    private static boolean soundbankExists = false;

    /**
     * Checks the JRE's lib/audio/soundbank.gm. If it is missing, the search paths under the first
     * three characters of java.home are scanned, and a file found there is copied into place.
     */
    private boolean checkSoundbank() {
        if (soundbankExists)
            return true;
        if (soundbankSearched)
            return (false);
        String soundbankPath = System.getProperty("java.home")
                + File.separator
                + "lib"
                + File.separator
                + "audio"
                + File.separator
                + "soundbank.gm";

        File soundbankFile = new File(soundbankPath);
        if (!soundbankFile.exists()) {

            // If the soundbank is found, we will copy it to
            // java.home\lib\audio\soundbank.gm
            FileCopy.parent(soundbankFile).mkdirs();

            // Next, we search the system drive

            String root = System.getProperty("java.home").substring(0, 3); 

            // A small wait window centered on center shows the drive being searched and is painted
            // immediately, because the search that follows blocks this thread.
            JWindow msgWindow = new JWindow(parent);
            msgWindow.setSize(200, 60);
            if(center!=null)
                msgWindow.setLocation(center.x - (200 / 2),center.y - (60 / 2));
            msgWindow.getContentPane().setLayout(new GridLayout(1, 1));

            JLabel lb=new JLabel("searching soundbank in:"+root);
            lb.setHorizontalAlignment(lb.CENTER);
            msgWindow.getContentPane().add(lb);
            msgWindow.show();
            msgWindow.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            msgWindow.paintAll(msgWindow.getGraphics());

            String foundPath = null;
            // Stops at the first search path that yields a match.
            for (int i = 0; i <searchPaths.length ;i++) {
                foundPath = FileCopy.findFilePath(root + searchPaths[i], "soundbank.gm");
                if (foundPath != null)
                    break;
            }

            if (foundPath != null) {
                System.out.println("soundbank found in:"+foundPath);
                System.out.println("copying soundbank to:"+soundbankPath);
                try {
                    FileCopy.copy(foundPath, soundbankPath);
                    soundbankExists = true;
                } catch (Exception e) {
                    System.out.println(e);
                    soundbankExists = false;
                }
            } else {
                System.out.println("soundbank not found!");
            }
            msgWindow.setCursor(null);
            msgWindow.hide();
            msgWindow.dispose();
        } else {
            soundbankExists = true;
        }
        // Marked as searched whether or not the search succeeded, so later calls answer from the
        // cached flags.
        soundbankSearched = true;
        return (soundbankExists);
    }

    
    /**
     * Runs on the JMF event thread. Component work from prefetch is moved to the Swing event
     * thread unless inDVE2 is set, in which case it runs inline.
     */
    public synchronized void controllerUpdate(ControllerEvent ce) {
        if(ce instanceof PrefetchCompleteEvent){
            fetched=true;
            duration = player.getDuration().getSeconds();
            Runnable task = new Runnable() {
                public void run() {
                    // shutDown may have run before this task executes, so the player is checked
                    // again.
                    if(player==null)
                        return;
                    visualComp = player.getVisualComponent();
                    if(visualComp!=null) {
                        width=visualComp.getPreferredSize().width;
                        height=visualComp.getPreferredSize().height;
                    }
                    resetVisualDialog(null);
                    // Completes a start() that was requested before prefetch finished.
                    if(started2) {
                        MR.flush();
                        player.start();
                    }
                }
            };
            if(MR.inDVE2)
                task.run();
            else
                SwingUtilities.invokeLater(task);
        } else if (ce instanceof EndOfMediaEvent) {
            // If the reported end falls more than 0.05 s short of the duration on the first
            // occurrence, playback resumes once near that point instead of ending.
            double mediaTime = player.getMediaTime().getSeconds();
            if((mediaTime+0.05 < duration) && firsttime){
                firsttime=false;
                player.stop();
                // With duration 10 and media time 4.0, playback resumes at 3.99. Media shorter
                // than 0.9 s restarts at 0.01 instead.
                if(duration>0.90)
                    player.setMediaTime(new Time(mediaTime-.01));
                else
                    player.setMediaTime(new Time(0.01));
                player.start();
            } else {
                // At the real end, playback in a dialog is shut down, while media embedded in an
                // MMedia is rewound to 0 and kept.
                if(media==null)
                    shutDown();
                else
                    player.setMediaTime(new Time(0));
                firsttime=true;
            }
        } else if (ce instanceof ControllerErrorEvent) {
            shutDown();
        } else if (ce instanceof ControllerClosedEvent) {

        } else if (ce instanceof DeallocateEvent) {

        } else if (ce instanceof CachingControlEvent){
            resetVisualDialog((CachingControlEvent) ce);
        } else if (ce instanceof StartEvent) {
            // Starts the registered thread on the first StartEvent that finds it not yet running.
            if (threadToInterrupt!=null && threadToInterrupt.isAlive()==false)
                threadToInterrupt.start();
        }
    }

    public void meta(MetaMessage message) {
        // 47 is the MIDI end-of-track meta event
        if (message.getType() == 47) {
            // Runs run() on a new thread so that the two-second delay does not block the
            // sequencer's callback.
            metaThread=new Thread(this);
            metaThread.start();
        }
    }

    public void windowOpened(WindowEvent e) {}

    public void windowActivated(WindowEvent e) {}

    public void windowDeactivated(WindowEvent e) {}

    public void windowIconified(WindowEvent e) {}

    public void windowDeiconified(WindowEvent e) {}

    public void windowClosed(WindowEvent e) {}

    /**
     * Closing the player dialog tears down playback through shutDown().
     */
    public void windowClosing(WindowEvent e) { shutDown();}

}
