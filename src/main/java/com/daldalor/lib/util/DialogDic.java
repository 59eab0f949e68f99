/*
 * Implements a modal dictionary browser over MDic.DaldalorDic.info. Words are keys made of a
 * two-character language code, four hex digits for the theme index and two for the word index. The
 * list shows one of three key vectors, chosen by mode: the caller's words (0), every word of the
 * active theme (1) or every theme title (2). Selecting an entry runs showWord, which decodes the
 * key into activeN/activeI/activeJ and fills one row of buttons per language, plus a thumbnail.
 * The row buttons switch the list mode or play the word's audio through an MPlayer that is
 * replaced on each play and shut down on close.
 */
package com.daldalor.lib.util;

import com.daldalor.lib.gui.MPlayer;
import com.daldalor.lib.gui.MResource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class DialogDic
extends JDialog
implements ActionListener, ListSelectionListener, WindowListener {
	/**
	 * vw holds the caller's keys; vs and vth are rebuilt by the subject and language buttons. In
	 * modes 1 and 2, element 0 is the "Original Word" entry, so list index k maps to vector
	 * element k in every mode.
	 */
	private Vector vw, vs, vth;
	private MResource MR;
	private Window parent;
	private JList listWords;
	private JButton imageButton;
    private Image theImage;
	private JButton[] languageButton, subjectButton, wordButton;
	/**
	 * activeN/activeI/activeJ are the language, theme and word of the shown key, or -1 when it did
	 * not decode; getSoundURL and the list-building code read them.
	 */
	private int activeN, activeI, activeJ, mode=0;
	private int[] language;
	private MPlayer mplayer=null;
	
	public DialogDic(MResource MR, JFrame parentFrame, int[] languages, Vector words) {
		super(parentFrame, true);
		construct(MR, parentFrame, languages, words);
	}

	public DialogDic(MResource MR, JDialog parentDialog, int[] languages, Vector words) {
		super(parentDialog, true);
		construct(MR, parentDialog, languages, words);
	}
	
	private void construct(MResource MR, Window parent, int[] languages, Vector words) {
		this.MR = MR;
		this.parent = parent;
		language = languages;
		vw = words;
		//Create the elements and set the layout and size
		setTitle("Daldalor Dictionary");
		int width = 500;
		// Leaves 24 px per language row; with three languages the height is 240+72 = 312.
		int height = 240+24*language.length;
		setSize(width,height);
		Point location = parent.getLocation();
		location.translate((parent.getSize().width-width)/2,(parent.getSize().height-height)/2);
		setLocation(location);
		setResizable(true);
		listWords = new JList();
		listWords.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JScrollPane theListScrollPane = new JScrollPane(listWords);
		theListScrollPane.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		theListScrollPane.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		theListScrollPane.setPreferredSize(new Dimension(width/2,height/2));
		
        //Create the buttons above
		imageButton = new JButton();
		languageButton = new JButton[language.length];
		subjectButton = new JButton[language.length];
		wordButton = new JButton[language.length];
		for(int i=0; i<language.length; i++) {
			languageButton[i] = new JButton(MDic.languageName(language[i]));
			subjectButton[i] = new JButton("");
			wordButton[i] = new JButton("");
		}
		
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		//Upper Panel
		JPanel NP = new JPanel();
		NP.setLayout(new GridLayout(1,2));
		NP.add(theListScrollPane);
		NP.add(imageButton);
		//Central Panel
		JPanel CP = new JPanel();
		// One header row plus one row per language, each holding language, subject and word
		// buttons.
		CP.setLayout(new GridLayout(language.length+1,3));
		JLabel label;
		label = new JLabel("Language");
		label.setHorizontalAlignment(SwingConstants.CENTER);
		CP.add(label);
		label = new JLabel("Subject");
		label.setHorizontalAlignment(SwingConstants.CENTER);
		CP.add(label);
		label = new JLabel("Word");
		label.setHorizontalAlignment(SwingConstants.CENTER);
		CP.add(label);
		for(int i=0; i<language.length; i++) {
			CP.add(languageButton[i]);
			CP.add(subjectButton[i]);
			CP.add(wordButton[i]);
		}
		//Adjust panel
		panel.add("Center",NP);
		panel.add("South",CP);
		panel.setBorder(new CompoundBorder(new javax.swing.border.BevelBorder(BevelBorder.LOWERED), new EmptyBorder(16,16,16,16)));
		
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add("Center",panel);
		
		//Assign the listener and show the first word
		setOriginalWord();
		for(int i=0; i<language.length; i++) {
			languageButton[i].addActionListener(this);
			subjectButton[i].addActionListener(this);
			wordButton[i].addActionListener(this);
		}
		listWords.addListSelectionListener(this);
        addWindowListener(this);
		showWord();
	}
	
	private void setOriginalWord() {
		// The listener is detached while the data and selection change, so valueChanged does not
		// run showWord on a half-built list. vw must hold at least one key, because element 0 is
		// selected.
		listWords.removeListSelectionListener(this);
		mode=0;
		Vector vd = new Vector();
		for(int w=0; w<vw.size(); w++) {
			vd.addElement(getDescription((String)vw.elementAt(w)));
		}
		listWords.setListData(vd);
		listWords.setSelectedValue((String)vd.elementAt(0),true);
		listWords.addListSelectionListener(this);
	}

	/**
	 * Decodes a key into the word's text plus "(language name)". For example, characters "001A"
	 * give theme 26 and "0C" gives word 12. An unknown language code or non-hex digits yield "".
	 */
	private String getDescription(String word) {
		String s="";
		int n=-1, i=-1, j=-1;
		try {
			n = MDic.languageNum(word.substring(0,2));
			if(n>=0) {
				i = Integer.parseInt(word.substring(2,6),16);
				j = Integer.parseInt(word.substring(6,8),16);
				s = MDic.DaldalorDic.info[i][n][j].substring(8)+"("+MDic.languageName(n)+")";
			}
		} catch(NumberFormatException e) { }
		return(s);
	}
	
	private void showWord() {
		// Nothing is selected while the list is being replaced, so there is nothing to show.
		if(listWords.getSelectedIndex()<0) return;
        if (theImage != null) {
            theImage.flush();   // free up the resources
            theImage = null;
        }

		String s="",word="";
		switch(mode) {
		case 0: word = (String)vw.elementAt(listWords.getSelectedIndex()); break;
		case 1: word = (String)vs.elementAt(listWords.getSelectedIndex()); break;
		case 2: word = (String)vth.elementAt(listWords.getSelectedIndex());break;
		}
		activeN=-1; activeI=-1; activeJ=-1;
		try {
			activeN = MDic.languageNum(word.substring(0,2));
			if(activeN>=0) {
				activeI = Integer.parseInt(word.substring(2,6),16);
				activeJ = Integer.parseInt(word.substring(6,8),16);
				for(int i=0; i<language.length; i++) {
					// The button of the shown word's language is coloured to mark it; the others
					// reset to black.
					if(language[i]==activeN) languageButton[i].setForeground(mColor.wrongRed);
					else languageButton[i].setForeground(Color.black);
					// Entry 0 of each theme holds its title, so the subject button shows the theme
					// name in that language, and the word button shows the same word index.
					subjectButton[i].setText(MDic.DaldalorDic.info[activeI][language[i]][0].substring(9));
					wordButton[i].setText(MDic.DaldalorDic.info[activeI][language[i]][activeJ].substring(9));
					// Blue marks a word button that has an audio file and so will play when
					// clicked.
					if(getSoundURL(i)!=null) wordButton[i].setForeground(Color.blue);
					else wordButton[i].setForeground(Color.black);
				}
				//Show the image
				final int w0=150;  //Max width
				final int h0=100;  //Max height
				String snum, stheme;
				// The image name comes from the theme and word fields of the active entry and is
				// resolved relative to the working directory:
				// dictionary/image/<theme>/00<theme><num>.jpg.
				snum = MDic.DaldalorDic.info[activeI][activeN][activeJ].substring(6,8);
				stheme = MDic.DaldalorDic.info[activeI][activeN][0].substring(2,6);
				String imageName = "dictionary/image".replace('/', File.separatorChar)+
								   File.separator+stheme+File.separator+"00"+stheme+snum+".jpg";
				
				File f = new File(imageName);
				if (f.exists()) {
				    try {
						java.awt.MediaTracker tr = new java.awt.MediaTracker(this);
		                theImage = null;
		                Image tmpImage = getToolkit().getImage(imageName);
		                tr.addImage(tmpImage, 0);
		                try {
		                    tr.waitForID(0);
	                    if (!tr.isErrorID(0)) {
	                        theImage=tmpImage;
	                        int w = theImage.getWidth(this);
	                        int h = theImage.getHeight(this);
		                	Image ima;
		                	boolean reduce = false;
		                	// Fits the image into 150x100 while keeping its aspect ratio. For
		                	// example, 300x200 becomes 150x100, and 400x100 passes the height test
		                	// and becomes 150x37. Only when a side was reduced is the scaled copy
		                	// kept; otherwise the original image stays in theImage.
		                	if(h>h0) { w=w*h0/h; h=h0; reduce = true; }
		                	if(w>w0) { h=h*w0/w; w=w0; reduce = true; }
		                	ima = new BufferedImage(w,h,BufferedImage.TYPE_INT_RGB);
		                	if (reduce) {
	                            Graphics g = ima.getGraphics();
	                            g.drawImage(theImage,0,0,w,h,this);
	                            g.dispose();
	                            theImage.flush();   // free up the resources
								theImage = ima;
		                	}
	                    }
	                } catch (InterruptedException e) { }
	                } catch (Exception e) {
	                } catch (Error e) {
	                }
	            }
	            
                ImageIcon auxic=null;
                // A null icon clears the button when no image loaded.
                if (theImage!=null) auxic = new ImageIcon(theImage);
		    	imageButton.setIcon(auxic);
			}
		} catch(NumberFormatException e) { }
	}
	
	private URL getSoundURL(int i) {
		String snum, stheme, slang;
		snum = MDic.DaldalorDic.info[activeI][language[i]][activeJ].substring(6,8);
		stheme = MDic.DaldalorDic.info[activeI][language[i]][0].substring(2,6);
		slang = MDic.languageKey(language[i]);
		String saudio = "dictionary/audio".replace('/', File.separatorChar)+
					   File.separator+slang+File.separator+stheme+File.separator+
					   slang+stheme+snum+".mp3";
		File f = new File("");
		URL url=null;
		try {
			String auxs = f.getAbsolutePath()+File.separator+saudio;
			f = new File(auxs);
			if(f.exists()) url = new URL("file:///"+auxs.replace(File.separatorChar,'/'));
			else url = null;
		} catch(MalformedURLException ex) { url=null; }
		return(url);
	}
	
    /**
     * Called before each new playback and on window closing, so at most one player is held at a
     * time.
     */
    public void stop() {
        if (mplayer != null) {
            mplayer.shutDown();
            mplayer = null;
        }
    }

	
	// Required by ListSelectionListener
    public void valueChanged(ListSelectionEvent e) {
        if (!e.getValueIsAdjusting()) {
			// Choosing "Original Word" (index 0) in mode 1 or 2 returns the list to the caller's
			// words before showing.
			if(mode!=0 && listWords.getSelectedIndex()==0) setOriginalWord();
			showWord();
		}
    }

	// Required by ActionListener
	public void actionPerformed(ActionEvent e) {
		for(int i=0; i<language.length; i++) {
			if(e.getSource()==wordButton[i]) {
				URL url = getSoundURL(i);
				if(url!=null) {
                    stop();
                    mplayer = new MPlayer(MR, parent, url, new Point(320,240), 8);
					// A player that reports it does not exist is shut down but stays in mplayer,
					// so the next stop() call shuts it down again and clears it.
					if(!mplayer.exists()) mplayer.shutDown();
                    else mplayer.start();
				}
				break;
			}
			if(e.getSource()==subjectButton[i]) {
				listWords.removeListSelectionListener(this);
				mode=1;
				vs = new Vector();
				vs.addElement("Original Word");
				// Lists every word of the active theme in row i's language. The keys use "00" plus
				// two hex digits for the theme, so they decode in getDescription and showWord.
				for(int j=0; j<MDic.DaldalorDic.info[activeI][language[i]].length; j++) vs.addElement(MDic.languageKey(language[i])+"00"+MDic.hexKey(activeI)+MDic.hexKey(j));
				Vector vd = new Vector();
				vd.addElement((String)vs.elementAt(0));
				for(int w=1; w<vs.size(); w++) {
					vd.addElement(getDescription((String)vs.elementAt(w)));
				}
				listWords.setListData(vd);
				// The offset of 1 skips "Original Word", so the current word stays selected.
				listWords.setSelectedValue((String)vd.elementAt(1+activeJ),true);
				listWords.addListSelectionListener(this);
				showWord();
				break;
			}
			if(e.getSource()==languageButton[i]) {
				listWords.removeListSelectionListener(this);
				mode=2;
				vth = new Vector();
				vth.addElement("Original Word");
				// Lists word 0, the title, of every theme in row i's language, and then selects
				// the current theme.
				for(int j=0; j<MDic.DaldalorDic.info.length; j++) vth.addElement(MDic.languageKey(language[i])+"00"+MDic.hexKey(j)+MDic.hexKey(0));
				Vector vd = new Vector();
				vd.addElement((String)vth.elementAt(0));
				for(int w=1; w<vth.size(); w++) {
					vd.addElement(getDescription((String)vth.elementAt(w)));
				}
				listWords.setListData(vd);
				listWords.setSelectedValue((String)vd.elementAt(1+activeI),true);
				listWords.addListSelectionListener(this);
				showWord();
				break;
			}
		}
	}

	public void windowOpened(WindowEvent e) {}
	public void windowClosed(WindowEvent e) {}
	public void windowActivated(WindowEvent e) {}
	public void windowIconified(WindowEvent e) {}
	public void windowDeiconified(WindowEvent e) {}
    /**
     * Releases the image and any playing audio before hiding the dialog.
     */
    public void windowClosing(WindowEvent e) {
        if (theImage != null) {
            theImage.flush();   // free up the resources
            theImage = null;
        }
        stop();
        setVisible(false);
    }
	public void windowDeactivated(WindowEvent e) {}
}
