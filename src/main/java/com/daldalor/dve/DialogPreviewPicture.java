/*
 * Modal preview that loads an image from a URL in the background and, as the pixels arrive, paints
 * it and resizes itself around it with a fixed margin.
 */
package com.daldalor.dve;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

import javax.swing.JDialog;

public class DialogPreviewPicture extends JDialog {
    private Management  theParentMgt;
    private Image theImage;
    
    /**
     * The title shows only the file part of the URL; the dialog starts at 200 by 200 and then
     * follows the image size.
     */
    public DialogPreviewPicture(Management management,
                                URL url) {
        super(management.getMainParent(), true);
        
        theParentMgt=management;
        
        this.setTitle("Daldalor - "
            +Language.labelMgt[22]
            +": "+url.getFile());
        this.setSize(200,200);
        
        Point parentPosition
            =theParentMgt.getMainParent().getLocation();
        parentPosition.translate(100, 100);
        this.setLocation(parentPosition);
        
        this.setResizable(false);
        
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                setVisible(false);
            }
            
            public void windowDeactivated(WindowEvent e) {
                if(!isVisible()) {
                    theParentMgt.getMainParent().repaint();
                }
            }
        });
        
        // createImage returns at once, and prepareImage starts the load with this dialog as
        // observer, so it is repainted as image data arrives.
        theImage=getToolkit().createImage(url);
        prepareImage(theImage,this);
    }
    
    /**
     * Releases the image's pixel data before the window itself is disposed.
     */
    public void dispose() {
        theImage.flush();
        super.dispose();
    }
    
    public void paint(Graphics g) {
        // Once the image size is known, fit the dialog around it
        if(theImage.getWidth(this)>-1) {
            // Drawing at (10,40) and adding 20 and 60 leaves 10 pixels on each side, 40 on top and
            // 20 below; for example a 300x200 image gives a 320x260 dialog. While the width is
            // still -1 the dialog stays at 100x100.
            g.drawImage(theImage,10,40,this);
            this.setSize(theImage.getWidth(this)+20,
                theImage.getHeight(this)+60);
        } else setSize(100,100);
    }
    
}
