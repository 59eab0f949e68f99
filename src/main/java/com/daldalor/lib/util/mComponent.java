/*
 * Base component that keeps its own font, foreground and background fields instead of the
 * JComponent properties. It reports its current size as both its preferred and minimum size, and
 * paints only a background fill, and only when a background is set. Subclasses call setSize to fix
 * their layout size and extend paint.
 */
package com.daldalor.lib.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.JComponent;

public class mComponent extends JComponent{
	/**
	 * Colours are packed as red*65536+green*256+blue, so this one is RGB 64,64,160.
	 */
	public static final Color quizBlue=new Color(64*65536+64*256+160);
	public static final Color lightQuizBlue=new Color(176*65536+176*256+240);
	public static final Color   cfgBlue=new Color(128*65536+208*256+208);
	public static final Color backGray=new Color(216*65536+216*256+216);
	public static final Color  deepBack=new Color(128*65536+128*256+160);

	public static final Font Monospaced=new Font("Courier",Font.PLAIN,12);
	public static final Font Serif_20=new Font("Serif",Font.PLAIN,20);
	public static final Font SansSerif   =new Font("SansSerif",Font.PLAIN,12);
	public static final Font SansSerif_B =new Font("SansSerif",Font.BOLD,12);
	public static final Font SansSerif_I =new Font("SansSerif",Font.ITALIC,12);
	public static final Font SansSerif_16=new Font("SansSerif",Font.PLAIN,16);
	public static final Font SansSerif_14=new Font("SansSerif",Font.PLAIN,14);
	public static final Font SansSerif_11=new Font("SansSerif",Font.PLAIN,11);
	public static final Font Serif       =new Font("Serif",Font.PLAIN,12);
	public static final Font Serif_B     =new Font("Serif",Font.BOLD,12);
	public static final Font Serif_I     =new Font("Serif",Font.ITALIC,12);
	public static final Font Serif_16    =new Font("Serif",Font.PLAIN,16);
	public static final Font Serif_14    =new Font("Serif",Font.PLAIN,14);
	public static final Font Serif_11    =new Font("Serif",Font.PLAIN,11);

	private Color fg = Color.black,bg;

	private Font font=SansSerif;
	/**
	 * Only stores the field; super.setFont is not called.
	 */
	public void setFont(Font f){
		font=f;
	}
	public Font getFont(){
		return font;
	}
	public void setForeground(Color c){
		fg=c;
	}
	public Color getForeground(){
		return fg;
	}
	public void setBackground(Color c){
		bg=c;
	}
	public Color getBackground(){
		return bg;
	}
	/**
	 * Layouts get whatever size setSize last set, so call setSize before adding the component to a
	 * container.
	 */
	public Dimension getPreferredSize(){
		return getMinimumSize();
	}
	public Dimension getMinimumSize(){
		return getSize();
	}
	/**
	 * Paints directly, without a default clearing step first.
	 */
	public void update(Graphics g){
		paint(g);
	}

	/**
	 * Nothing is drawn while bg is null, which is its starting value.
	 */
	public void paint(Graphics g){
		if(bg != null)
		if(g != null){
			g.setColor(bg);
			g.fillRect(0,0,getSize().width,getSize().height);
		}
	}

}
