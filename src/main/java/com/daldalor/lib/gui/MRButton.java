/*
 * Paints a fixed-size media control whose look is chosen by the public type field. Play, pause,
 * stop and record draw preloaded GIF images picked by enabled, pressed and hover state; rewind,
 * back, next and to-end fill triangles and bars computed from the current size; the fallback type
 * centres the arg text. Mouse callbacks update the down and entered flags and repaint. A press on
 * an enabled button sends an ActionEvent whose command is arg to every registered listener, in
 * registration order. The images are static, so all instances share one loaded set.
 */
package com.daldalor.lib.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Polygon;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;

public class MRButton extends JPanel implements MouseListener {
    /**
     * Type codes match the switch in paint; pause is -1, so it has no entry in args.
     */
    public static final int pause=-1, play=0, stop=1, rewind=2, back=3, next=4,
                            toend=5, record=6, other=7;
    /**
     * Indexed by type code 0 to 7; the last, empty entry is the command for pause, other and any
     * out-of-range type.
     */
    public static final String[] args =
                    {"play/pause","stop","rewind","back","next","toend","record",""};
    /**
     * Public and read on every paint, so callers can switch a button between play and pause
     * without rebuilding it; arg is not updated when it changes.
     */
    public int type;
    /**
     * Start at -1 so the first paint always computes the geometry below.
     */
    private int w=-1, h=-1;
    private int w1, h1, w2, h2, dw, dh, ddw;
    private Polygon Pplay, Pback1, Pback2, Pnext1, Pnext2;
    /**
     * Elements are cast to ActionListener when an event fires.
     */
    private List listeners=new ArrayList();
    private String arg;
    /**
     * down is true between an enabled press and the next release, click, enter or exit; entered
     * tracks hover and only alters the play images.
     */
    private boolean down=false, entered=false;
    private static Image IM_PLAY_PULSADO=null,IM_PLAY=null, IM_PLAY_DISABLED=null,
                         IM_PLAY_OVER_PULSADO=null, IM_PLAY_OVER=null,
                         IM_PAUSE=null,IM_PAUSE_PULSADO=null,IM_RECORD_PULSADO=null,
                         IM_RECORD=null,IM_RECORD_DISABLED=null,IM_STOP_PULSADO=null,
                         IM_STOP=null,IM_STOP_DISABLED=null;

    static {
        // The MediaTracker only needs some component as its image observer; waitForAll at the end
        // blocks class initialisation until every added image has loaded or failed, so paint never
        // starts with a half-loaded image.
        MediaTracker mt = new MediaTracker(new JButton());
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Class clase = MRButton.class;
        URL url;
        // Each image gets its own tracker id, counting up from 0.
        int cont = 0;
        url = clase.getResource("/resources/images/recorder/bot_play_activo_elevado.gif");
        if (url != null && IM_PLAY == null){
            IM_PLAY = toolkit.getImage(url);
            mt.addImage(IM_PLAY, cont++);
        }
        url = clase.getResource("/resources/images/recorder/bot_play_activo_pulsado.gif");
        if ( IM_PLAY_PULSADO == null){
            IM_PLAY_PULSADO = toolkit.getImage(url);
            mt.addImage(IM_PLAY_PULSADO, cont++);
        }
        url = clase.getResource("/resources/images/recorder/bot_play_activo2_elevado.gif");
        if (url != null && IM_PLAY_OVER == null){
            IM_PLAY_OVER = toolkit.getImage(url);
            mt.addImage(IM_PLAY_OVER, cont++);
        }
        url = clase.getResource("/resources/images/recorder/bot_play_activo2_pulsado.gif");
        if ( IM_PLAY_OVER_PULSADO == null){
            IM_PLAY_OVER_PULSADO = toolkit.getImage(url);
            mt.addImage(IM_PLAY_OVER_PULSADO, cont++);
        }
        url = clase.getResource("/resources/images/recorder/bot_play_pasivo_elevado.gif");
        if ( IM_PLAY_DISABLED == null){
            IM_PLAY_DISABLED = toolkit.getImage(url);
            mt.addImage(IM_PLAY_DISABLED, cont++);
        }
        url = clase.getResource("/resources/images/recorder/bot_pause_activo_elevado.gif");
        if (IM_PAUSE == null) {
            IM_PAUSE = toolkit.getImage(url);
            mt.addImage(IM_PAUSE, cont++);
        }
        url = clase.getResource("/resources/images/recorder/bot_pause_activo_pulsado.gif");
        if (IM_PAUSE_PULSADO == null) {
            IM_PAUSE_PULSADO = toolkit.getImage(url);
            mt.addImage(IM_PAUSE_PULSADO, cont++);
        }
        url = clase.getResource("/resources/images/recorder/bot_rec_activo_pulsado.gif");
        if (IM_RECORD_PULSADO == null) {
            IM_RECORD_PULSADO = toolkit.getImage(url);
            mt.addImage(IM_RECORD_PULSADO, cont++);
        }
        url = clase.getResource("/resources/images/recorder/bot_rec_activo_elevado.gif");
        if (IM_RECORD == null) {
            IM_RECORD = toolkit.getImage(url);
            mt.addImage(IM_RECORD, cont++);
        }
        url = clase.getResource("/resources/images/recorder/bot_rec_pasivo_elevado.gif");
        if (IM_RECORD_DISABLED == null) {
            IM_RECORD_DISABLED = toolkit.getImage(url);
            mt.addImage(IM_RECORD_DISABLED, cont++);
        }
        url = clase.getResource("/resources/images/recorder/bot_stop_activo_pulsado.gif");
        if (IM_STOP_PULSADO == null) {
            IM_STOP_PULSADO = toolkit.getImage(url);
            mt.addImage(IM_STOP_PULSADO, cont++);
        }
        url = clase.getResource("/resources/images/recorder/bot_stop_activo_elevado.gif");
        if (IM_STOP == null) {
            IM_STOP = toolkit.getImage(url);
            mt.addImage(IM_STOP, cont++);
        }
        url = clase.getResource("/resources/images/recorder/bot_stop_pasivo_elevado.gif");
        if (IM_STOP_DISABLED == null) {
            IM_STOP_DISABLED = toolkit.getImage(url);
            mt.addImage(IM_STOP_DISABLED, cont++);
        }
        // An interrupt is swallowed, leaving any images still loading to finish in the background.
        try { mt.waitForAll(); } catch (InterruptedException e){}
    }

    public MRButton(){
        this("");
    }

    public MRButton(int type){
        this.type=type;
        // Registers itself as its own mouse listener, so the mouse callbacks below drive its
        // state.
        addMouseListener(this);
        // Out-of-range types, including pause (-1), fall back to the empty command; type 9, for
        // example, gives arg "".
        if (this.type>=0 && this.type<args.length) {
            arg = args[type];
        } else {
            arg = args[7];
        }
    }

    /**
     * The label is not stored; the button becomes type other with the empty command, so it paints
     * no text.
     */
    public MRButton(String label){
        this(7);
    }

    public void paint(Graphics g){
        Image img;
        // Geometry is rebuilt only when the size changes. For a 40x30 button: w1=10, w2=20,
        // ddw=29, dh=15, h1=7, h2=14, so Pback1 is the triangle (10,14),(20,7),(20,22) pointing
        // left and Pback2 repeats it from x=20 to 29.
        if (w!=this.getSize().width || h!=this.getSize().height){
            w = this.getSize().width;
            h = this.getSize().height;
            w1 = w/4;
            w2 = w/2;
            ddw = w - w/4 - 1;
            dh = h/2;
            h1 = (h - dh)/2;
            h2 = h1 + dh/2;
            Pback1 = new Polygon(new int[]{w1, w2, w2}, new int[]{h2, h1, h1+dh}, 3);
            Pback2 = new Polygon(new int[]{w2, ddw, ddw}, new int[]{h2, h1, h1+dh}, 3);
            Pnext1 = new Polygon(new int[]{w1, w1, w2}, new int[]{h1, h1+dh, h2}, 3);
            Pnext2 = new Polygon(new int[]{w2, w2, ddw}, new int[]{h1, h1+dh, h2}, 3);
        }
        // A zero-sized button draws nothing.
        if (w>0 && h>0) {
            switch (type) {
                case -1: //Pause
                    if (down) {
                        img = IM_PAUSE_PULSADO;
                    } else {
                        img = IM_PAUSE;
                    }
                    g.drawImage(img, 0, 0, w, h, this);
                    break;
                case 0: //Play/Pause
                    if (!isEnabled()){
                        img = IM_PLAY_DISABLED;
                    }else if (down) {
                        // Hover swaps in the highlighted variants, both raised and pressed.
                        if (entered) img = IM_PLAY_OVER_PULSADO;
                        else img = IM_PLAY_PULSADO;
                    }else{
                        if (entered) img = IM_PLAY_OVER;
                        else img = IM_PLAY;
                    }
                    g.drawImage(img, 0, 0, w, h, this);
                    break;
                case 1: //Stop
                    if (!isEnabled()){
                        img = IM_STOP_DISABLED;
                    } else if (down) {
                        img = IM_STOP_PULSADO;
                    } else {
                        img = IM_STOP;
                    }
                    g.drawImage(img, 0, 0, w, h, this);
                    break;
                case 2: //Rewind
                    // Rewind draws a 2-pixel bar just left of the triangles, then falls through to
                    // back to add them; to end mirrors this at the right and falls through to
                    // next.
                    g.fillRect(w/4-2, h1, 2, dh);
                case 3: //Back
                    g.fillPolygon(Pback1);
                    g.fillPolygon(Pback2);
                    break;
                case 5: //To end
                    g.fillRect(w-w/4-1, h1, 2, dh);
                case 4: //Next
                    g.fillPolygon(Pnext1);
                    g.fillPolygon(Pnext2);
                    break;
                case 6: //Record
                    if (!isEnabled()){
                        img = IM_RECORD_DISABLED;
                    }else if (down) {
                        img = IM_RECORD_PULSADO;
                    } else {
                        img = IM_RECORD;
                    }
                    g.drawImage(img, 0, 0, w, h, this);
                    break;
                case 7:
                    // Centres the text: with width 40 and a string 20 pixels wide, x0 is 10; y0
                    // places the baseline so the font height sits vertically centred.
                    FontMetrics fm = g.getFontMetrics();
                    int x0 = (w - fm.stringWidth(arg)) / 2;
                    int y0 = (h - fm.getHeight()) / 2 + fm.getAscent();
                    g.drawString(arg, x0, y0);
                    break;
            }
        }
    }

    public void addActionListener(Component component){
        listeners.add(component);
    }

    /**
     * A fresh ActionEvent is built for each listener, with this button as source and arg as the
     * command.
     */
    private void callListeners(String arg){
        for (int i=0; i<listeners.size(); i++){
            ActionListener al = (ActionListener)listeners.get(i);
            al.actionPerformed(new ActionEvent(this,ActionEvent.ACTION_PERFORMED,arg));
        }
    }

    /**
     * Repaints so the disabled image appears at once for the types that have one.
     */
    public void setEnabled(boolean b){
        super.setEnabled(b);
        repaint();
    }

    /**
     * Listeners fire on press rather than on release or click, and only while enabled; the pressed
     * image stays until the next release, click, enter or exit.
     */
    public void mousePressed(MouseEvent e){
        if (!isEnabled()) return;
        down = true;
        repaint();
        callListeners(arg);
    }

    public void mouseReleased(MouseEvent e){
        down = false;
        repaint();
    }

    public void mouseEntered(MouseEvent e){
        // Entering resets down, so a press started outside and dragged in does not look pressed.
        down = false;
        entered = true;
        setCursor(handCursor);
        repaint();
    }

    public void mouseExited(MouseEvent e){
        down = false;
        entered = false;
        repaint();
    }

    public void mouseClicked(MouseEvent e){
        down = false;
        repaint();
    }

    private final static Color c1=new Color(228,228,220), c2=new Color(140,140,116),
                               c3=new Color(4,4,4);
    /**
     * One shared hand cursor, set whenever the mouse enters any button.
     */
    private final static Cursor handCursor=new Cursor(Cursor.HAND_CURSOR);
}
