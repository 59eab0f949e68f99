/*
 * Loads an exercise from a URL into a Daldalor component M, places M in a null-layout panel, and
 * keeps M sized and positioned as the panel changes. setFrame must run first: it builds M, reports
 * the start through MR.LMSInitialize and clears started. start() or resetBounds() then lays M out
 * and, on the first pass only, initializes and starts M.MI. componentResized repeats that layout
 * when the panel size differs from the last one used, or steps through a reset sequence driven by
 * doreset and mjadialog. flush removes M from the panel and can drop it entirely.
 */
package com.daldalor.lib.gui;

import com.daldalor.lib.util.CursorHandler;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.net.URL;

import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Hosts a single Daldalor component in a null-layout panel and keeps it sized and positioned as the
 * panel resizes.
 */
public class MRunPanel extends JPanel implements ComponentListener {
    public String returnValue;
    public Daldalor M;
    private MResource MR;
    /**
     * True once M.MI has been initialized and started for the current M; setFrame and the doreset
     * path clear it so the next resetBounds runs that setup again.
     */
    private volatile boolean started = false;
    public Window parent;
    private boolean inDVE;
    private CursorHandler ch;
    private long startingTime;

    public Object lmsdb_activity = null;
    public String lmsdb_location = null;
    public String exercise = null;

    /**
     * Reset step counter: 0 is idle, and componentResized moves 1 to 2 and then 2 to 0; mjadialog
     * must be non-null whenever this is 1 or 2.
     */
    public int doreset = 0;
    public JDialog mjadialog;
    public Dimension mjadim;

    private URL url;
    /**
     * Panel size last applied by locate; componentResized compares the current size with it to
     * skip layouts that would change nothing.
     */
    private Dimension d;

    public MRunPanel(MResource MR,CursorHandler ch,Window parent,boolean systemLook,boolean inDVE) {
        Font f;

        this.MR=MR;
        this.ch=ch;
        this.parent=parent;
        this.inDVE=inDVE;

        if (MResource.osIsLinux()||MResource.osIsSolaris())
            f=new Font("Serif",Font.PLAIN,12);
        else
            f=new Font("Courier",Font.PLAIN,12);
        
        setFont(f);
        setBackground(Color.yellow);
        setLayout(null);
        setBackground(Color.blue);
        addComponentListener(this);
    }

    public void LMSFinish()
    {
        // startingTime stays 0 until setFrame has built M, so a panel that never loaded an
        // exercise reports no finish.
        if (startingTime>0)
            MR.LMSFinish(this);
    }
    
    public void setFrame(URL url) throws Exception {
        try {
        	this.url=url;
            M=new Daldalor(MR,parent,url,inDVE);
            startingTime=System.currentTimeMillis();

            String surl=url.toExternalForm();
            // Takes the last path segment and drops a trailing .xml in any case, e.g.
            // ".../unit1/lesson3.XML" gives "lesson3".
            String exercise=surl.substring(surl.lastIndexOf("/")+1);
            if (exercise.toLowerCase().endsWith(".xml"))
                exercise=exercise.substring(0,exercise.length()-4);
            
            MR.LMSInitialize(this,"Daldalor",MR.LMS_course,M.lms_inform,MR.LMS_unit,exercise,surl);
            M.mrp=this;

            add(M);

            setBackground(Color.pink);
            setBackground(Color.yellow);

            setBackground(M.getMAppearance().BGCOLOR);
            // Cleared so that the next resetBounds initializes and starts M.MI for this new
            // component.
            started=false;
        } catch (Exception e) {
            throw e;
        }
    }

    public void setFrame(String script) throws Exception {
    	setFrame(MR.getURLFromAssetBase(script));
    }

    public void start() {
    	resetBounds();
        ch.setCursors(null);
        MR.flush();
    }
    
    public void flush(boolean flushbg) {
        if (M!=null) {
            ch.setCursors(new Cursor(Cursor.WAIT_CURSOR));
            
            remove(M);
            M.flush(flushbg);
            M.MI.finish();
            // When flushbg is false M stays referenced after removal, so a later resetBounds still
            // acts on it.
            if (flushbg)
            	M=null;
        }
    }

    public String[] getAssetList() {
    	return M.assetList;
    }
    
    /**
     * With fitScreen, M fills the panel; otherwise M keeps screenSize and is centred, e.g. panel
     * 800x600 and screen 640x480 give location (80,60); a smaller panel gives negative offsets.
     */
    private void locate() {
    	d=ch.getPanelSize();
        if (M.fitScreen) {
            M.setSize(d);
            M.setLocation(0,0);
        } else {
            M.setSize(M.screenSize);

            int x=(d.width-M.screenSize.width)/2;
            int y=(d.height-M.screenSize.height)/2;
            M.setLocation(x,y);
        }
    }
    
    /**
     * M is hidden while it is moved and resized; M.resetBounds gets true only on the first pass,
     * which is also the only pass that initializes and starts M.MI.
     */
    public synchronized void resetBounds() {
        if (M!=null) {
            M.setVisible(false);
            locate();
            M.resetBounds(!started);
            if (!started) {
                M.MI.initialize(M.parent,M);
                M.MI.start();
                started=true;
            }
            M.setVisible(true);
            M.MI.initHypertexts();
            M.MI.actualize();
            M.revalidate();
            M.revalidate();
        }
    }
    
    // Unused ComponentListener methods
    public void componentHidden(ComponentEvent ce) { }
    public void componentMoved(ComponentEvent ce) { }
    public void componentShown(ComponentEvent ce) { }

    public void componentResized(ComponentEvent ce) {
        // Runs only after the first layout and only when the size really changed, unless a doreset
        // step is pending.
        if ((started&&!ch.getPanelSize().equals(d))||doreset>0) {
        	
        	if (doreset>0) {
            	started=false;
            	M.setVisible(false);
            	M.revalidate();
                M.setVisible(true);
                
                // Step 1 records the dialog size and grows it by one pixel each way; step 2
                // restores the recorded size.
                if (doreset==1) {
                	mjadim=mjadialog.getSize();
                	mjadialog.setSize((int)mjadim.getWidth()+1,(int)mjadim.getHeight()+1);
                }
                if (doreset==2) {
                	mjadialog.setSize(mjadim);
                }
            }
            else
            	resetBounds();  		
        }        
        // Advances the sequence after handling: 1 becomes 2, 2 becomes 0, and any other value is
        // left as it is.
        if (doreset==1)
        	doreset=2;
        else if (doreset==2)
        	doreset=0;
        
    }
}
