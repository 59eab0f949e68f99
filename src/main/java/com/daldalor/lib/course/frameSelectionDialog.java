/*
 * Shows a modal, fixed-size list of the given frame names with the current one preselected, and
 * records which one the user picks. Both constructors hand off to construct, which copies and
 * orders the names, builds the list and registers this object as selection and window listener.
 * Choosing an entry stores it in frameSelected and hides the dialog, while closing the window sets
 * frameSelected to null, so a caller shows the dialog and then reads that field.
 */
package com.daldalor.lib.course;

import com.daldalor.lib.gui.fonts.FontUtils;
import com.daldalor.lib.util.insercionBinaria;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class frameSelectionDialog extends JDialog implements ListSelectionListener, WindowListener {

    Window parent;
        
    JList fList;
    JScrollPane fListScroll;
    /**
     * Holds the chosen name after valueChanged, or null after windowClosing; it stays null if
     * neither ran.
     */
    public String frameSelected;

        
    /** Crea un nuevo dialogo */
    public frameSelectionDialog(JFrame parent, String[] frames, String frame) {
        super(parent);
        construct(parent,frames,frame);
    }

    /** Crea un nuevo dialogo */
    public frameSelectionDialog(JDialog parent, String[] frames, String frame) {
        super(parent);
        construct(parent,frames,frame);
    }


    
    private void construct(Window parent, String[] frames, String frame) {

        this.setTitle(" showing: "+frame);
        
        this.parent= parent;
        
        int w= 240;
        int h= 240;
        this.setSize(w,h);
        Dimension scrSz = Toolkit.getDefaultToolkit().getScreenSize();
        this.getSize();
        int x= (scrSz.width-w)/2;
        // Centred horizontally and placed a quarter of the free height from the top: on a 1024x768
        // screen x=(1024-240)/2=392 and y=(768-240)/4=132.
        int y= (scrSz.height-h)/4;
        Point point= new Point(x,y);
        this.setLocation(point);


        
        
        // ordena is given this copy, so the caller's frames array keeps its own order.
        String[] ordered= new String[frames.length];
        for (int i=0; i<frames.length; i++) {
            ordered[i]= frames[i];
        }
        if (ordered.length>1)
            new insercionBinaria(ordered).ordena();
        
        fList= new JList(ordered);
        // Preselection runs before the listener is added below, so it does not fire valueChanged
        // and close the dialog at once; if frame is not in the list, JList leaves nothing
        // selected.
        fList.setSelectedValue(frame,true);
        fList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        Font font= FontUtils.getFont("Helvetica", Font.PLAIN, 12);
        fList.setFont(font);
        fList.setBackground(Color.white);
        
        fListScroll= new JScrollPane();
        
        fListScroll.getViewport().add(fList);
        getContentPane().add("Center", fListScroll);
        
        
        
        fList.addListSelectionListener(this);

        
        this.setResizable(false);
        // Modal, so the caller's setVisible(true) blocks until valueChanged hides the dialog or
        // the window is closed.
        this.setModal(true);
        this.addWindowListener(this);

    }
    

    //************************************ WindowListener ***************************************


    public void windowClosing(WindowEvent e) {
        frameSelected= null;
    }
    public void windowClosed(WindowEvent e) {
    }
    public void windowOpened(WindowEvent e) {
    }

    public void windowActivated(WindowEvent e) {
    }
    public void windowDeactivated(WindowEvent e) {
    }
    public void windowIconified(WindowEvent e) {
    }
    public void windowDeiconified(WindowEvent e) {
    }

    
    //************************************ ListSelectionListener ***************************************
    
    public void valueChanged(ListSelectionEvent e) {
        if (e.getSource()==fList) {
            // getSelectedValue returns null if the selection was cleared, which leaves
            // frameSelected null just as a close does.
            frameSelected= (String)fList.getSelectedValue();
            setVisible(false);
        }
    }
        
}
