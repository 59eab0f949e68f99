package com.daldalor.lib.gui;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

/**
 * Waveform display of MRecorder. It draws the 16-bit values sample[0..pos) so that sz samples fill
 * the width. The drawing is kept in an image and grows while recording; clear drops it, so the
 * next paint draws the whole waveform again.
 */
class MRCanvas extends Canvas {
    int[] sample;
    int sz;
    int pos;

    private Image img;
    private int drawn;
    private static final Color back=new Color(148,166,188), wave=new Color(16,32,96);

    void clear() {
        img=null;
        drawn=0;
    }

    public void update(Graphics g) {
        paint(g);
    }

    public void paint(Graphics g) {
        int w=getSize().width, h=getSize().height;
        if (w<=0 || h<=0) return;
        if (img==null) {
            img=createImage(w,h);
            if (img==null) return;
            drawn=0;
            Graphics ig=img.getGraphics();
            ig.setColor(back);
            ig.fillRect(0,0,w,h);
            ig.setColor(wave);
            ig.drawLine(0,h/2,w,h/2);
            ig.dispose();
        }
        if (sample!=null && sz>0) {
            int n=Math.min(pos,sample.length);
            Graphics ig=img.getGraphics();
            ig.setColor(wave);
            // One vertical line per column, from the lowest to the highest sample of the column.
            for (int x=(int)((long)drawn*w/sz); x<w; x++) {
                int i0=(int)((long)x*sz/w), i1=(int)((long)(x+1)*sz/w);
                if (i0>=n) break;
                i1=Math.min(Math.max(i1,i0+1),n);
                int min=sample[i0], max=sample[i0];
                for (int i=i0+1; i<i1; i++) {
                    if (sample[i]<min) min=sample[i];
                    if (sample[i]>max) max=sample[i];
                }
                ig.drawLine(x,h/2-max*h/65536,x,h/2-min*h/65536);
            }
            ig.dispose();
            drawn=n;
        }
        g.drawImage(img,0,0,this);
    }
}
