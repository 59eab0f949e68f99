/*
 * Draws a clickable button that shows either a media-control glyph (play, pause, stop, rewind,
 * back, next, to-end) or a centred text label, with a raised or sunken bevel. paint rebuilds the
 * glyph geometry through makePolygons only when the size has changed, then draws the bevel and the
 * glyph for the current pressed state. Mouse events update the pressed flag and repaint at once
 * through paintNow. A press also sends an ActionEvent, whose command is the label, to each
 * registered listener.
 */
package com.daldalor.lib.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.Vector;

public class mButton extends mComponent implements MouseListener{

	public static final int pause   = -1;
	public static final int play    =  0;
	public static final int stop    =  1;
	public static final int rewind  =  2;
	public static final int back    =  3;
	public static final int next    =  4;
	public static final int toend   =  5;
	public static final int other   =  6;

	/**
	 * Indexed by type from play to other; pause and any type outside this range fall back to the
	 * empty label at index other.
	 */
	public static final String[] args = {"play/pause",   "stop",    "rewind",   "back", 
			"next",    "toend",       ""
	};


	public int type;

	/**
	 * Starting at -1 makes the first paint see a size change and build the geometry.
	 */
	private int w		=   -1;
	private int h		=   -1;
	/**
	 * w1/h1 are the glyph box's top-left corner at a third of the size, dw/dh its extent, w2/h2
	 * its bottom-right corner, and ddw an eighth of the width; makePolygons fills them in.
	 */
	private int w1;
	private int h1;
	private int w2;
	private int h2;
	private int dw;
	private int dh;
	private int ddw;

	private Polygon Pplay;

	private Polygon Pback1;
	private Polygon Pback2;

	private Polygon Pnext1;
	private Polygon Pnext2;

	private Vector listeners;

	private String arg	;

	private Font font;

	/**
	 * Default height that the constructor gives every button.
	 */
	public static int lineVSize() {
		return 23;
	}

	public mButton(int type){
		super();
		this.type = type;
		listeners = new Vector();
		addMouseListener(this);

		if(type < 0 || this.type >= args.length)
			arg = args[ other ];
		else
			arg = args[ type ];
		
		setFont(font=SansSerif);
		// Packed as red*65536+green*256+blue, so 224 for each channel.
		setBackground(new Color(224*65536+224*256+224));
		setSize(24,lineVSize());
	}

	public mButton(String label){
		this(other);			
		setLabel(label);
	}

	public mButton(){
		this("");
	}

	/**
	 * Width is the label's pixel width plus 16. Without a Graphics, as before the component is
	 * shown, it estimates 8 pixels per character, so "OK" gives 32. The height is kept.
	 */
	private void updateSize(){
		Graphics g = getGraphics();
		if (g != null) {
			FontMetrics fm = g.getFontMetrics();
			setSize(fm.stringWidth(arg)+16,getSize().height);
		} else setSize(8*arg.length()+16,getSize().height);

	}

	public void setLabel(String name){
		arg = name;updateSize();
	}

	public String getLabel(){
		return arg;
	}

	public void setEnabled(boolean en){
		super.setEnabled(en);
		repaint();
	}

	/**
	 * Each added component must implement ActionListener, since callListeners casts every element
	 * to it.
	 */
	public void addActionListener(Component c){
		listeners.addElement(c);
	}

	private void callListeners(String arg){
		Enumeration e = listeners.elements();
		while(e.hasMoreElements()){
			ActionListener al=(ActionListener)e.nextElement();
			al.actionPerformed(new ActionEvent(this,ActionEvent.ACTION_PERFORMED,arg));
		}
	}

	private boolean down;

	private static final Color c1=new Color(255,255,255);
	private static final Color c2=new Color(192,192,192);
	private static final Color c3=new Color(64,64,64);

	public void paint(Graphics g){
		if(w != getSize().width || h != getSize().height){
			w = getSize().width;
			h = getSize().height;

			makePolygons(w,h);
		}
		if(w<=0 || h<=0) return;

		Color c=g.getColor();

		g.setColor(getBackground());
		g.fillRect(0,0,getSize().width,getSize().height);

		// Pressed draws a dark edge top-left and a light edge bottom-right so it looks sunken; the
		// else branch reverses this for a raised look.
		if(down){
			g.setColor(c3); g.drawLine(0,0,w-1,0);g.drawLine(0,0,0,h-1);
			g.setColor(c2); g.drawLine(1,1,w-2,1);g.drawLine(1,1,1,h-2);
			g.setColor(c1); g.drawLine(1,h-1,w-1,h-1);g.drawLine(w-1,1,w-1,h-1);
		}else{
			g.setColor(c1); g.drawLine(0,0,w-2,0);g.drawLine(0,0,0,h-2);
			g.setColor(c2); g.drawLine(0,h-2,w-2,h-2);
			g.drawLine(w-2,0,w-2,h-2);
			g.setColor(c3); g.drawLine(0,h-1,w-1,h-1);g.drawLine(w-1,0,w-1,h-1);
		}

		if(isEnabled()) g.setColor(Color.black); else g.setColor(Color.gray);

		switch(type){
		case pause:
			g.fillRect(w1,h1,ddw+1,dh);
			g.fillRect(w2-ddw-1,h1,ddw+1,dh);
			break;
		case   play:
			g.fillPolygon(Pplay);
			break;
		case   stop:
			g.fillRect(w1,h1,dw,dh);
			break;
		// Falls through to next, so to-end draws a bar at three quarters of the width plus both
		// next triangles; rewind likewise adds a bar before the back triangles.
		case toend:
			g.fillRect(w-w/4-1,h1,2,dh);
		case   next:
			g.fillPolygon(Pnext1);
			g.fillPolygon(Pnext2);
			break;
		case rewind:
			g.fillRect(w/4-2,h1,2,dh);
		case   back:
			g.fillPolygon(Pback1);
			g.fillPolygon(Pback2);
			break;
		case  other:
			FontMetrics fm = g.getFontMetrics();
			int x0 =(w-fm.stringWidth(arg) )/2;
			int y0 =(h-fm.getHeight()      )/2+fm.getAscent();
			g.drawString(arg,x0,y0);
		}
		g.setColor(c);
	}

	/**
	 * At the default 24x23 size: w1=8, h1=7, dw=8, dh=9, w2=16, h2=16, ddw=3, so play is the
	 * triangle (8,6),(16,11),(8,17). Two-triangle glyphs use one triangle shifted left by ddw+1
	 * and right by ddw, which overlap into a double arrow.
	 */
	private void makePolygons(int w,int h) {
		if(type == other) return;
		int wc=w/2;
		int hc=h/2;

		w1 = w/3;
		h1 = h/3;
		dw = w - 2*w1;
		dh = h - 2*h1;

		w2 = w1+dw;
		h2 = h1+dh;

		ddw = w/8;

		switch(type) {
		// Pause also builds the play triangle, though paint draws two bars from the box values
		// instead.
		case pause:
		case play:
			Pplay = new Polygon();
			Pplay.addPoint(w1,h1-1);
			Pplay.addPoint(w2,hc);
			Pplay.addPoint(w1,h2+1);
			break;
		case rewind:
		case back:
			Pback1 = new Polygon();
			Pback1.addPoint(wc+ddw,h1);
			Pback1.addPoint(wc-ddw,hc);
			Pback1.addPoint(wc+ddw,h2);
			Pback1.translate(-ddw-1,0);
			Pback2 = new Polygon();
			Pback2.addPoint(wc+ddw,h1);
			Pback2.addPoint(wc-ddw,hc);
			Pback2.addPoint(wc+ddw,h2);
			Pback2.translate(ddw,0);
			break;
		case toend:
		case next:
			Pnext1 = new Polygon();
			Pnext1.addPoint(wc-ddw,h1);
			Pnext1.addPoint(wc+ddw,hc);
			Pnext1.addPoint(wc-ddw,h2);
			Pnext1.translate(-ddw-1,0);
			Pnext2 = new Polygon();
			Pnext2.addPoint(wc-ddw,h1);
			Pnext2.addPoint(wc+ddw,hc);
			Pnext2.addPoint(wc-ddw,h2);
			Pnext2.translate(ddw,0);
			break;
		}
	}

	/**
	 * Listeners fire on press, not on release or click.
	 */
	public void mousePressed(MouseEvent e) {
		down = true;
		paintNow();
		callListeners(arg);
	}

	public void mouseReleased(MouseEvent e) {
		down = false;
		paintNow();
	}

	public void mouseEntered(MouseEvent e) {
		down=false;paintNow();
	}

	public void mouseExited(MouseEvent e) {
		down=false;paintNow();
	}

	public void mouseClicked(MouseEvent e) {
		down=false;paintNow();
	}

	/**
	 * Paints immediately through getGraphics rather than waiting for repaint; the Graphics is
	 * disposed even if paint throws.
	 */
	private void paintNow() {
		Graphics g = getGraphics();
		try {
			paint(g);
		} finally {
			g.dispose();
		}
	}
}
