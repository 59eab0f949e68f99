/*
 * Shows an about box whose content is painted directly rather than built from child components.
 * The constructor picks the size, caption and background image from the program name and the
 * operating system, waits for the image to load, centres the dialog and shows it. Each repaint
 * then runs doDrawing, which draws the background, the caption, three acknowledgement lines and a
 * right-aligned version string, all shifted down by MResource.captionHeight.
 */
package com.daldalor.lib.util;

import com.daldalor.lib.gui.MResource;
import com.daldalor.lib.gui.fonts.FontUtils;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.net.URL;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * <p>Descripción: Cuadro de diálogo acerca de los autores y propietario.</p>
 */

public class DialogAbout extends JDialog {

    /**
     * Fonts by role: index 0 for the caption, 1 for the acknowledgement lines, 2 for the version
     * string.
     */
    private static Font[] fonts = {
            FontUtils.getFont("Helvetica", Font.BOLD, 20),
            FontUtils.getFont("Helvetica", Font.PLAIN, 10),
            FontUtils.getFont("Helvetica", Font.PLAIN, 13)
    };
    /**
     * Static and shared by every instance; doDrawing overwrites it before each use, so no value
     * survives from one paint to the next.
     */
    private static FontMetrics fm;
    /**
     * Colours indexed like fonts: caption, acknowledgements, version.
     */
    private static Color[] colors = {
            new Color(0x77595B),
            Color.black,
            new Color(0x969697)  //Gris de la versión
    };

    private Image bgimage;
    private String s_program;

    /**
     * Overrides paint without calling super, so everything visible comes from doDrawing.
     */
    public void paint(Graphics g) {
        doDrawing(g);
    }

    private void doDrawing(Graphics g) {
        int x, y;
        String s;

        //Paint the caption

        g.setFont(fonts[0]);
        x = 175;
        y = 40;
        s = s_program;
        fm = this.getFontMetrics(fonts[0]);
        // Centres the caption between x=175 and 10 px short of the right edge. For example, with
        // width 496 and a text 200 px wide: 175 + (496-10-175-200)/2 = 175 + 55 = 230. The caption
        // is then drawn 60 px further left, at 170.
        x += (this.getSize().width - 10 - x - fm.stringWidth(s)) / 2;
        if (bgimage != null) {
            // The image goes below the caption strip; with no image the whole area is filled white
            // instead.
            g.drawImage(bgimage, 0, MResource.captionHeight, this);
        } else {
            g.setColor(Color.white);
            g.fillRect(0, 0, getSize().width, getSize().height);
        }

        g.setColor(colors[0]);
        g.drawString(s, x - 60, y + MResource.captionHeight - 7);

        //Acknowledgements box

        g.setColor(colors[1]);
        g.setFont(fonts[1]);
        x = 175;
        y = 60;
        int dy = 12;
        s = "\"The DALDALOR project was financed by the European Commission.";
        g.drawString(s, x, y + MResource.captionHeight);
        y += dy;
        s = "This version was developed by the Spanish Ministry of Education";
        g.drawString(s, x, y + MResource.captionHeight);
        y += dy;
        s = "and UCL Language Centre.\"";
        g.drawString(s, x, y + MResource.captionHeight);

        //Paint the version vertical box

        g.setColor(colors[2]);
        g.setFont(fonts[2]);
        if (MResource.osIsLinux() || MResource.osIsSolaris()) {
            s = MResource.versionStrALinux[1] + MResource.versionStrALinux[2];
        } else {
            s = MResource.versionStrA[1] + MResource.versionStrA[2];
        }
        x = 355;
        y = 266;
        fm = this.getFontMetrics(fonts[2]);
        // Right-aligns the version string 13 px from the right edge, replacing the 355 set above.
        x = this.getSize().width - 13 - fm.stringWidth(s);
        g.drawString(s, x, y + MResource.captionHeight);
    }

    public DialogAbout(JFrame frame, boolean modal, String program) {
        super(frame, modal);
        int width, height;

        //Load the background image and calculate the image size

        width = 496;
        // Linux and Solaris get a wider dialog, and the version string comes from
        // versionStrALinux.
        if (MResource.osIsLinux() || MResource.osIsSolaris()) width = 600;
        height = 277 + MResource.captionHeight;
        if (!modal) setCursor(new Cursor(Cursor.WAIT_CURSOR));
        s_program = program;
        // For programs whose name contains "RTS", the caption is blank and a separate background
        // image is used.
        if (program.indexOf("RTS") >= 0) s_program = "";
        setBackground(Color.white);
        String imname = "/resources/images/aboutImage.gif";
        if (program.indexOf("RTS") >= 0) imname = "/resources/images/aboutImageRTS.gif";

        java.net.URL url = getClass().getResource(imname);
        if (url != null) {
            bgimage = Toolkit.getDefaultToolkit().getImage(url);
            if (bgimage != null) {
                MediaTracker tr = new MediaTracker(this);
                tr.addImage(bgimage, 0);
                try {
                    // Blocks until the image is loaded, so the first paint already has it; any
                    // load error or interruption leaves bgimage null and falls back to the white
                    // fill.
                    tr.waitForID(0);
                    if (tr.isErrorAny()) bgimage = null;
                } catch (InterruptedException e) {
                    bgimage = null;
                }
            }
        } else bgimage = null;
        setSize(width, height);

        //Centre in the screen

        Dimension scrSz = Toolkit.getDefaultToolkit().getScreenSize();
        setLocation((scrSz.width - getSize().width) / 2, (scrSz.height - MResource.captionHeight - getSize().height) / 2);
        // Showing happens inside the constructor, so for a modal dialog this call does not return
        // until the dialog is hidden.
        setVisible(true);
    }


}
