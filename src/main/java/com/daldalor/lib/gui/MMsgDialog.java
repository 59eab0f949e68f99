/*
 * Shows a borderless message window whose background is an icon scaled to fit, with the message
 * component placed in the middle and an optional label under it. The construct method does all the
 * work for both constructors: it sizes the window, lays out the parts, places the window on screen
 * and shows it. A mouse click anywhere on it closes it.
 */
package com.daldalor.lib.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JWindow;

public class MMsgDialog extends JWindow implements MouseListener
{
    static final int margin = 3;

    ImageIcon icon;
    Component c, lb;
    int w, h;

	public MMsgDialog (JFrame mainfr, Component parent,
                       String title, ImageIcon icon, JComponent c, JLabel lb,
                       int x0, int y0)
	{
		super(mainfr);
        construct(parent, title, icon, c, lb, x0, y0);
	}

	public MMsgDialog (JDialog mainfr, Component parent,
                       String title, ImageIcon icon, JComponent c, JLabel lb,
                       int x0, int y0)
	{
		super(mainfr);
        construct(parent, title, icon, c, lb, x0, y0);
	}

	/**
     * <code>construct</code>
     * se reconstruye el rectangulo con un nuevo mensaje
     * @param parent componente sobre la que se centra la ventana
	 */
	private void construct (Component parent,
                            String title, ImageIcon icon, JComponent c, JLabel lb,
                            int x0, int y0)
	{
		// Listening on the window, the message component and the content pane lets a click on any
		// of them close the window.
		addMouseListener(this);
		c.addMouseListener(this);
		getContentPane().addMouseListener(this);

		setBackground(new Color(0x0c, 0x2e, 0x82));

		w = icon.getIconWidth();
		h = icon.getIconHeight();
		// Absolute positioning: every child placed below gets explicit bounds through setBounds.
		getContentPane().setLayout(null);
     
        // hemos de dar el sitio al mensaje
        // redimensiono la ventana si hay hueco en algun lado...
        int msg_w = c.getPreferredSize().width;
        int msg_h = c.getPreferredSize().height;

        // The margin terms cancel, so this centres the message horizontally; for a 200x120 icon
        // and a 100x40 message, xmsg is 50 and ymsg is (120+6-9-40)/2 = 38.
        int xmsg = (w+2*margin-2*margin-msg_w)/2;
        int ymsg = (h+2*margin-3*margin-msg_h)/2;
        
		this.lb = lb;
        int lb_w = 0, lb_h = 0;
        int lb_x = 0, lb_y = 0;
        if (lb != null)
        {
	        FontMetrics fm = lb.getFontMetrics(lb.getFont());
            lb_w = fm.stringWidth(lb.getText());          
            lb_x = xmsg + (msg_w - lb_w)/2;
        	if (lb.getText().length()>0)
	            lb_h = fm.getHeight();
            else
                lb_h = 2*margin;
            // With a label, the message and label are centred together as one block; for a label
            // 15 high, ymsg becomes (120+6-3-15-40)/2 = 34 and lb_y becomes 34+40+3 = 77.
            ymsg = (h+2*margin-margin-lb_h-msg_h)/2;
            lb_y = ymsg + msg_h + margin;
        }

        // An icon smaller than the message is widened or heightened to the message size plus 8.
        if (w<msg_w)
        	w = 8+msg_w;
        if (h<msg_h)
        	h = 8+msg_h;
        if (w<msg_w)
        	msg_w = w-8;
        if (h<msg_h)
        	msg_h = h-8;
        if (xmsg<0)
        	xmsg = 4;
        if (ymsg<0)
        	ymsg = 3;
        // If the label would overlap the message, it is moved to one pixel below the message, and
        // the window grows by the same amount.
        if (lb != null && lb_y<ymsg+msg_h)
        {
        	int dy = ymsg+msg_h+1-lb_y;
        	lb_y += dy;
            h += dy;
        }

		// The window is w by h plus a margin on each side, and the icon is scaled to w by h so
		// that it fills the area inside the margins.
		setSize(w + 2*margin, h + 2*margin);
        
		// traducido a ImageIcon adaptado automaticamente;
		icon = new ImageIcon(icon.getImage().
			   	     getScaledInstance(w,h,Image.SCALE_DEFAULT));
		
        this.icon = icon;
        
        // justify lb and c in the area...
        
        if (lb != null)
        {
	        // configura el elemento comp para que ponga el mensaje
    	    // en su sitio
            lb.setBounds(xmsg + (msg_w - lb_w)/2, lb_y, lb_w, lb_h);
			getContentPane().add(lb);
		}
		
        c.setBounds(xmsg, ymsg, msg_w, msg_h);
		this.c = c;
		getContentPane().add(c);
		
        int x = (Toolkit.getDefaultToolkit().getScreenSize().width - w)/2;
        int y = (Toolkit.getDefaultToolkit().getScreenSize().height - h)/2;

	  	// getLocationOnScreen throws when the parent is not showing; in that case the
	  	// screen-centred position is kept.
	  	if (parent != null)
    		try
        		{
				x = parent.getLocationOnScreen().x
					+ (parent.getWidth() - w)/2;
				y = parent.getLocationOnScreen().y
					+ (parent.getHeight() - h)/2;
		    	}
			catch (Exception e)
				{
				}
      
        // A negative x0 or y0 means no position was given; a zero or positive value overrides the
        // centred coordinate.
        if (x0>=0)
        	x = x0;
        if (y0>=0)
        	y = y0;
	  	setLocation(x, y);

    	setVisible(true);
        toFront();
	}

	/**
	 * <code>update</code>
	 * Con esto se evitan problemas de repintado
     * @param g Graphics
	 */
	public void update (Graphics g)
	{
		// Calls paint directly without clearing the background first, so the icon is drawn
		// straight over the old content.
		paint(g);
	}

	public void paint ( Graphics g )
	{
	    // Draws the icon first, then has the message and label repaint themselves on their own
	    // graphics so they appear on top of it.
	    icon.paintIcon(this, g, margin, margin);
		Graphics cg = c.getGraphics();
		c.paint(cg);
		cg.dispose();
        if (lb != null)
        {
        	Graphics lg = lb.getGraphics();
        	lb.paint(lg);
        	lg.dispose();
        }
	}

	public void mousePressed (MouseEvent ev)
	{
	}

	public void mouseEntered (MouseEvent ev)
	{
	}

	public void mouseExited (MouseEvent ev)
	{
	}

	/**
	 * <code>mouseClicked</code>
	 * quitamos el rectangulo
     * @param ev MouseEvent
	 */
	public void mouseClicked (MouseEvent ev)
	{
        // Dispose frees the window's native resources, so a new MMsgDialog has to be built for
        // each message.
        setVisible(false);
        dispose();
	}

	public void mouseReleased (MouseEvent ev)
	{
	}
}
