/*
 * Shows a borderless popup that is exactly the icon's size plus a margin, and places a fixed
 * 180x100 message component over the icon. The constructors build, place and show it at once,
 * centred on the parent or, failing that, on the screen; releasing the mouse over it closes it.
 */
package com.daldalor.lib.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JWindow;

public class MMsgWindow extends JWindow implements MouseListener
{
    static final int msg_w = 180;
    static final int msg_h = 100;
    static final int margin = 3;

    Icon icon;
    Component c;
    int w, h;

	public MMsgWindow (JFrame mainfr, Component parent, String title, Icon icon, JComponent c)
	{
		super(mainfr);
        construct(parent, title, icon, c);
	}

	public MMsgWindow (JDialog mainfr, Component parent, String title, Icon icon, JComponent c)
	{
		super(mainfr);
        construct(parent, title, icon, c);
	}

	private void construct (Component parent, String title, Icon icon, JComponent c)
	{
		addMouseListener(this);
		c.addMouseListener(this);
		getContentPane().addMouseListener(this);

		setBackground(new Color(0x0c, 0x2e, 0x82));

		this.icon = icon;
		w = icon.getIconWidth() + 2*margin;
		h = icon.getIconHeight() + 2*margin;

		setSize(w, h);

		getContentPane().setLayout(null);

        // configura el elemento comp para que ponga el mensaje
        // en el sitio
        c.setBounds(3*(w-msg_w)/4, (h-msg_h)/3, msg_w, msg_h);
		this.c = c;
		getContentPane().add(c);

        int x = (Toolkit.getDefaultToolkit().getScreenSize().width - w)/2;
        int y = (Toolkit.getDefaultToolkit().getScreenSize().height - h)/2;

	  	// If the parent is not showing, getLocationOnScreen throws and the screen-centred position
	  	// is kept.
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
		paint(g);
	}

	public void paint ( Graphics g )
	{
	    icon.paintIcon(this, g, margin, margin);
		Graphics cg = c.getGraphics();
		try
			{
			c.paint(cg);
			}
		finally
			{
			// The message component may return null graphics when it is not displayable, so only
			// non-null graphics are disposed.
			if (cg != null)
				cg.dispose();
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

	public void mouseClicked (MouseEvent ev)
	{
	}

	/**
	 * <code>mouseReleased</code>
	 * quitamos el rectangulo
     * @param ev MouseEvent
	 */
	public void mouseReleased (MouseEvent ev)
	{
        // Closing happens on release rather than click, so a press followed by a drag still
        // dismisses the window.
        setVisible(false);
        dispose();
	}
}
