package com.daldalor;

import com.daldalor.lib.gui.MResource;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.net.URL;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class copyright extends JDialog {

	private Image cpyrght;	
	
	public void paint(Graphics g ) {
		g.setColor(Color.white);
		g.fillRect(0,0, getSize().width, getSize().height);
		if(cpyrght!=null) {
			// The image is drawn below MResource.captionHeight, the same amount added to the
			// dialog height.
			g.drawImage(cpyrght,0,MResource.captionHeight, this);
		}		
	}	
	public copyright(JFrame parent, MResource MR) {
		super(parent," Daldalor "
		+(!(MResource.osIsLinux()||MResource.osIsSolaris()) ? (MResource.versionStrA[0]+MResource.versionStrA[1]+MResource.versionStrA[2]+" Copyright and License ") :
		(MResource.versionStrALinux[0]+MResource.versionStrALinux[1]+MResource.versionStrALinux[2]+" Copyright and License ")), true);
		setBackground(Color.white);
		URL url = getClass().getResource("/resources/images/cpyrght.gif");
		if(url!=null) {
			cpyrght = Toolkit.getDefaultToolkit().getImage(url);
			if(cpyrght!=null) {
				MediaTracker tr = new MediaTracker(this);
				tr.addImage(cpyrght,0);
				try {
					// Waiting for the image means paint never draws a half-loaded picture; a load
					// error or interruption leaves only the white fill.
					tr.waitForID(0);
					if(tr.isErrorAny()) cpyrght = null;
				}	catch(InterruptedException e) {
					cpyrght = null;
				}
			}
		}
		int width = 600;
		int height = 400+MResource.captionHeight;
		setSize(width,height);
		Dimension scrSz = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation((scrSz.width - getSize().width)/2,(scrSz.height - MResource.captionHeight - getSize().height)/2);
		
		show();
	}		
	
}
