/*
 * Shows an undecorated recorder dialog with a background image, a canvas, a time slider and
 * record, stop and play buttons, and routes their events to a Recorder and a Player.
 * actionPerformed starts or stops R and P and may launch a worker thread running run, which polls
 * positions into the slider and canvas until recording or playback ends, then clears thr and
 * recomputes which buttons are enabled. R, P, thr and toRecord are shared between the event thread
 * and that worker, and resetEnablings derives every button's enabled state from them. The slider
 * range is T*100, where T comes from readMaxTime.
 */
package com.daldalor.lib.gui;

import com.daldalor.lib.sound.Player;
import com.daldalor.lib.sound.Recorder;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class MRecorder extends Dialog implements ActionListener,ChangeListener,Runnable{
//------------ constants
    private static final int bwidth=40, bheight=30;
    private static final int RECORD=0, STOP=1, PLAY=2, REWIND=3, BACK=4,
                             FORWARD=5, TOEND=6;
    private static final String[] label=
            {"Record","Stop","Play/Pause","rewind","previous","next","to_end"};
    /**
     * MRButton type code for each slot of b, parallel to label: slot 0 is record (6), slot 2 play
     * (0), slot 6 to end (5).
     */
    private static final int[] type={6,1,0,2,3,4,5};
//------------ variables
    private MRButton[] b;
    private String fileName;
    private Recorder R;
    private Player P;
    private Thread thr;
    private MRCanvas mrc;
    private JSlider jsl;
    private boolean standAlone, toRecord;
    /**
     * Static and overwritten by readMaxTime when the config has a samplerate line, so the last
     * dialog created sets it for all.
     */
    private static int sampleRate = 22050;
    /**
     * Evaluated per instance, so the config file is re-read each time a dialog is created; the
     * default 30 gives a slider range of 0 to 3000.
     */
    private float T = readMaxTime();
    private static Image IM_FONDO=null, IM_SALIR_OVER=null;

    static {
        // The JButton only serves as image observer for the tracker; waitForAll holds class
        // initialisation until both images are done.
        MediaTracker mt = new MediaTracker(new JButton());
        URL url;
        url = MRecorder.class.getResource("/resources/images/recorder/grabador_01.gif");
        if (url != null && IM_FONDO == null){
            IM_FONDO = Toolkit.getDefaultToolkit().getImage(url);
            mt.addImage(IM_FONDO, 0);
        }
        url = MRecorder.class.getResource("/resources/images/recorder/grabador_01_bot_cerrar_activo.gif");
        if (IM_SALIR_OVER == null) {
            IM_SALIR_OVER = Toolkit.getDefaultToolkit().getImage(url);
            mt.addImage(IM_SALIR_OVER, 1);
        }
        try { mt.waitForAll(); } catch (InterruptedException e){}
    }

//------------ private methods
    private static float readMaxTime(){
        float mt = 30;
        File f;
        // The path is relative to the working directory; without the file the defaults stay.
        if ((f = new File("config" + File.separator + "recorder.cfg")).exists()){
            BufferedReader br = null;
            String line;
            try {
                br = new BufferedReader(new InputStreamReader(new FileInputStream(f)));
                line = "";
                while ((line=br.readLine())!=null){
                    // Keys match case-insensitively after trimming: "  MaxTime=45" becomes
                    // "maxtime=45" and yields 45.
                    line = line.trim().toLowerCase();
                    if (line.startsWith("maxtime=")){
                        try{
                            mt = Integer.parseInt(line.substring(8));
                        }catch(NumberFormatException e){}
                    }else
                    if (line.startsWith("samplerate=")){
                        // Reset before parsing so a malformed value leaves 22050 rather than an
                        // earlier line's value.
                        sampleRate = 22050;
                        try{
                            sampleRate = Integer.parseInt(line.substring(11));
                        }catch(NumberFormatException e){}
                    }
                }
            }catch(Exception e) {
            }finally{
                // Read errors are swallowed; the stream is closed either way and whatever was
                // parsed before the error is kept.
                try{ if (br != null) br.close(); }catch(Exception e){}
            }
        }
        return mt;
    }

//------------ constructor
    public MRecorder(JFrame parent, String fileName) {
        this(parent,fileName,false);
    }

    public MRecorder(JFrame parent, String fileName, boolean standAlone) {
        super(parent,"Daldalor Sound Recorder");
        construct(fileName,standAlone);
    }

    public MRecorder(JDialog parent, String fileName) {
        this(parent,fileName,false);
    }

    public MRecorder(JDialog parent, String fileName, boolean standAlone) {
        super(parent,"Daldalor Sound Recorder");
        construct(fileName,standAlone);
    }

    private void construct(String fileName, boolean standAlone) {
        // Must come before setVisible, since Dialog rejects setUndecorated once it is displayable.
        setUndecorated(true);
        setSize(330,209+getInsets().bottom);
        this.fileName = fileName;
        this.standAlone = standAlone;
        // Null layout, so every child is placed by the absolute bounds given below, aligned with
        // the background image.
        setLayout(null);

        mrc = new MRCanvas();
        mrc.setBounds(40,56,245,65);
        add(mrc);
        mrc.setVisible(true);

        // Slider units are hundredths of T; its maximum is T*100.
        jsl = new JSlider(JSlider.HORIZONTAL, 0, (int)(T*100), 0);
        jsl.setBounds(33,130,265,10);
        jsl.setBackground(new Color(148,166,188));
        jsl.addChangeListener(this);
        add(jsl);
        jsl.setVisible(true);

        b = new MRButton[type.length];

        for (int i = 0; i < b.length; i++) {
            b[i] = new MRButton(type[i]);
            b[i].addActionListener(this);
            b[i].setToolTipText(label[i]);
            b[i].setPreferredSize(new Dimension(50,32));
            b[i].setOpaque(false);
            // Only record, stop and play are added, at x 78, 139 and 200; the remaining buttons
            // exist so actionPerformed and resetEnablings can address every slot of b.
            if (i < 3) {
                b[i].setBounds(78 + i * 61, 153, 50, 32);
                b[i].setVisible(true);
                add(b[i]);
            }
        }

        // A transparent close button over the background's close area; its hover icon comes from
        // IM_SALIR_OVER.
        final JButton salir = new JButton();
        salir.setFocusPainted(false);
        salir.setBorderPainted(false);
        salir.setContentAreaFilled(false);
        salir.setBounds(296,6,30,25);
        add(salir);
        salir.setVisible(true);
        salir.addMouseListener(new MouseAdapter(){
            public void mouseEntered(MouseEvent e) {
               ((JButton)e.getSource()).setIcon(new ImageIcon(IM_SALIR_OVER));
               setCursor(new Cursor(Cursor.HAND_CURSOR));
            }
            public void mouseExited(MouseEvent e) {
                ((JButton)e.getSource()).setIcon(null);
                setCursor(Cursor.getDefaultCursor());
            }
            public void mouseClicked(MouseEvent e) {
                close();
            }
        });

        setLocation(200,160);
        // The initial state has P and thr null, so only record ends up enabled.
        resetEnablings();
        setVisible(true);
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == b[0]) {
            // Ignored while a worker thread runs; an existing P is closed and dropped before a new
            // recording replaces it.
            if (thr == null) {
                if (P != null) {//discard old recording
                    P.close();
                    P = null;
                }
                R = new Recorder(T, sampleRate, false, fileName);
                R.start();
                // toRecord tells run to follow R rather than P.
                toRecord = true;
                thr = new Thread(this);
                thr.start();
            }
        } else
        if (e.getSource() == b[1]) {
            if (P != null) {
                P.stop();
            }
            // When R exists, the Player it returns replaces P.
            if (R != null) {
                P = R.stop();
            }
        } else
        if (e.getSource() == b[2]) {
            if (P != null) {
                P.play();
                toRecord = false;
                // Only one worker at a time: if thr is still set, the running loop goes on
                // tracking P.
                if (thr == null){
                    thr = new Thread(this);
                    thr.start();
                }
            }
        } else
        if (e.getSource() == b[3]) {
            setPos(0);
        } else
        if (e.getSource() == b[4]) {
            // Steps a quarter of the range: with T=30 the maximum is 3000, so back moves 750 units
            // and stops at 0.
            setPos(Math.max(0, jsl.getValue()-jsl.getMaximum()/4));
        } else
        if (e.getSource() == b[5]) {
            setPos(Math.min(jsl.getMaximum(), jsl.getValue()+jsl.getMaximum()/4));
        } else
        if (e.getSource() == b[6]) {
            setPos((int)(jsl.getMaximum()*P.getLength()/(T*100)));
        }
        // Called after every action so the buttons match the new state of R, P and thr.
        resetEnablings();
    }

    public Player getPlayer(){ return P; }

    /**
     * Maps slider units to P's length: with T=30, position 1500 sets P to half of P.getLength();
     * nothing moves while P is null.
     */
    private void setPos(int pos){
        if (P != null) {
            jsl.setValue(pos);
            P.setPos((long)(jsl.getValue()*P.getLength()/(T*100)));
        }
    }

    private void resetEnablings(){
        // Everything is disabled first, then re-enabled by state; b[2] is set back to the play
        // look each time.
        b[1].setEnabled(false);
        b[2].type = MRButton.play;
        b[2].setEnabled(false);
        b[3].setEnabled(false);
        b[4].setEnabled(false);
        b[5].setEnabled(false);
        b[6].setEnabled(false);
        b[0].setEnabled(false);

        // While recording only stop is enabled; with a player, stop is enabled and the play button
        // takes the pause look while P runs unpaused, and record needs both a stopped P and no
        // worker thread.
        if (toRecord){
            b[1].setEnabled(true);
        }else
        if (P!=null) {
            if (P.isRunning()){
                b[1].setEnabled(true);//stop
                if (P.isPausing()){
                }else{
                    b[2].type = MRButton.pause;
                }
            }else if (thr == null){
                b[0].setEnabled(true);//record
            }
            b[3].setEnabled(true);
            b[4].setEnabled(true);
            b[5].setEnabled(true);
            b[6].setEnabled(true);
            b[2].setEnabled(true);
        }else{
            if (thr == null){
                b[0].setEnabled(true);//record
            }
        }
    }

    public void stateChanged(ChangeEvent e) {
        if (e.getSource() == jsl) {
            if (P != null) {
                // The player is repositioned only when it is stopped or paused and the user has
                // finished dragging, so the worker's own setValue calls during playback do not
                // seek.
                if (!P.isRunning() || P.isPausing()) {
                    if (!jsl.getValueIsAdjusting()){
                        P.setPos((long)(jsl.getValue()*P.getLength()/(T*100)));
                    }
                }
            }
        }
    }

    public void run() {
        try{
            if (toRecord){
                if (R!=null){
                    // Clears the canvas before polling; the sample array is fetched once R offers
                    // one, and the slider shows R.getPos() relative to mrc.sz scaled to T*100.
                    mrc.sample=null;
                    mrc.clear();
                    mrc.repaint();

                    while (R.isRunning()) {
                        Thread.sleep(50);

                        if (mrc.sample==null){
                            mrc.sample=R.getSample();
                            mrc.sz=R.getSampleSize();
                        }
                        if (mrc.sample!=null)
                            jsl.setValue((int)(T*100*R.getPos()/mrc.sz));
                        mrc.pos=R.getPos();
                        mrc.validate();
                        mrc.repaint();
                    }

                    // Once R stops running, its Player becomes P and the canvas gets the final
                    // sample.
                    P=R.stop();
                    toRecord=false;
                    mrc.sample=R.getSample();
                    mrc.sz=R.getSampleSize();
                    mrc.clear();
                    mrc.repaint();
                }
            }else{
                // Polls every 100 ms; the slider is frozen while paused, and the loop ends when P
                // stops running or becomes null.
                while (P!=null && P.isRunning()) {
                    if (!P.isPausing())
                        jsl.setValue((int) (T * 100 * P.getPos() / P.getLength()));
                    Thread.sleep(100);
                }
            }
        }catch (InterruptedException e){}
        // Runs however the loop ends; clearing thr lets record and play start a new worker, and
        // resetEnablings reflects that.
        jsl.setValue(0);
        thr=null;
        resetEnablings();
    }


    public void paint(Graphics g){
        // Background first, then super.paint draws the child components over it.
        if (IM_FONDO!=null){
            g.drawImage(IM_FONDO,0,0,this);
        }
        super.paint(g);
    }

    void close(){
        // Stops R, then for a recording waits for the worker so its tail has finished with R and
        // mrc before they are cleared.
        if (R!=null) R.stop();
        Thread t = thr;
        if (t!=null && toRecord) try { t.join(); } catch (InterruptedException e) {}
        if (P!=null){
            P.close();
            P=null;
        }
        R=null;
        mrc.sample=null;
        // Standalone use ends the JVM; otherwise only this dialog is released.
        if (standAlone) System.exit(0);
        else this.dispose();
        Runtime.getRuntime().gc();
    }

    public static void main(String[] args) {
        // Runs standalone, so closing exits; the file goes under the cache home with '/' turned
        // into the platform separator.
        new MRecorder(new JFrame(),
                (MResource.getCacheHome()+"Daldalor_recordings/".replace('/',File.separatorChar)+"temp.wav"),
                true);
    }
}
