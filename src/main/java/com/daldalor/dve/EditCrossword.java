/*
 * Edits a crossword stored as text in a modal dialog and writes it back to the file behind the URL
 * when OK is pressed. The constructor reads a "columns x rows" header, grid lines of bracketed
 * numbers followed by letters, and numbered Across and Down clue lists. It fills parallel
 * [row][column] arrays that construct() sizes and the Square buttons display. Key presses move the
 * active square or set its letter, where '*' or a space marks a black square; turning a square
 * black or back reruns assignDefinitions and renumerate so that clue runs and numbers follow the
 * new layout. The two text areas copy the active square's clue over its whole across or down run
 * as they change, and getCrosswordText serializes the arrays in the layout the constructor parses.
 */
package com.daldalor.dve;

import com.daldalor.lib.gui.MResource;
import com.daldalor.lib.util.Square;
import com.daldalor.lib.util.mColor;
import com.daldalor.lib.util.strLib;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.LineBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class EditCrossword implements KeyListener,ActionListener,DocumentListener,ItemListener {
	static private Font FONT=new Font("SansSerif",Font.PLAIN,12);
	static private Color FGCOLOR=Color.black;
	static private Color BGCOLOR=Color.white;
	static private Color ActiveBorderColor=mColor.wrongRed;
	/**
	 * Cleared each time the dialog is shown and set only after OK has written the file, so a
	 * caller can tell after the modal dialog closes whether the file changed.
	 */
	public boolean changed;
	// Attributes:
	private int ncolumns;
	private int nrows;
	private Square[][] squares;
	/**
	 * Clue numbers as strings, "" for none; rebuilt by renumerate rather than kept in step with
	 * each edit.
	 */
	private String [][] numbers;
	/**
	 * One string per square, indexed [row][column] like the other grids; "*" marks a black square
	 * and " " an empty one.
	 */
	private String [][] letters;
	/**
	 * Every square of an across run holds the same clue text and a black square holds ""; defDown
	 * keeps the same rule for down runs, and assignDefinitions restores it after the grid changes.
	 */
	private String [][] defAcross;
	private String [][] defDown;
	private JComboBox cb_cols;
	private JComboBox cb_rows;
	private JCheckBox cb_nums;
	private JButton b_ok,b_cancel;
	private JDialog fr;
	private JPanel MP,cwP,defP;
	private JTextArea tf_a;
	private JTextArea tf_d;
	/**
	 * x is the row and y the column, matching the [row][column] order of the arrays; (-1,-1) means
	 * the square was not found.
	 */
	private Point activeRowCol;
	private MResource MR;
	private URL url;
	/**
	 * Static, so the language properties are read once and shared by every editor.
	 */
	private static Properties prop;
	public EditCrossword(JFrame parent,String fileName,URL url,MResource MR) {
		this.url=url;
		this.MR=MR;
		if(prop==null) prop=MR.readPropertiesFile("language/properties.zip","Crossword2");
		// read file content
		String text=strLib.read(url);
		MP=new JPanel();
		MP.setLayout(new BorderLayout());
		JPanel CP=new JPanel();
		CP.setLayout(null);
		MP.add(CP,BorderLayout.CENTER);
		cwP=new JPanel();
		cwP.setPreferredSize(new Dimension(270,270));
		defP=new JPanel();
		defP.setLayout(new GridLayout(3,1,5,5));
		defP.add(tf_a=new JTextArea(3,20));
		defP.add(tf_d=new JTextArea(3,20));
		tf_a.setWrapStyleWord(true);
		tf_a.setLineWrap(true);
		tf_d.setWrapStyleWord(true);
		tf_d.setLineWrap(true);
		JTextArea ta_instruc=new JTextArea(3,20);
		ta_instruc.setEditable(false);
		ta_instruc.setWrapStyleWord(true);
		ta_instruc.setLineWrap(true);
		defP.add(ta_instruc);
		String sprop=prop.getProperty("editor.instructions");
		ta_instruc.setText(sprop);
		GridBagConstraints c=new GridBagConstraints();
		c.fill=GridBagConstraints.BOTH; // components grow in both dimensions
		c.gridy=0;
		c.gridx=0; // reposition to (0,0)
		c.gridwidth=2;
		c.weightx=1.0;
		cwP.setBounds(10,10,270,270);
		CP.add(cwP);
		c.fill=GridBagConstraints.NONE; // reset to default
		c.gridx=2;
		c.gridwidth=1;
		c.weightx=0.0; // reset to the default
		defP.setBounds(300,10,270,270);
		CP.add(defP);
		// listener:
		tf_a.getDocument().addDocumentListener(this);
		tf_d.getDocument().addDocumentListener(this);
		// numbers const selectbox:
		cb_nums=new JCheckBox("numbers",false);
		cb_nums.addActionListener(this);
		// construct
		try {
			String[] ha=strLib.toStringArray(text);
			// A header such as "5x4" means 5 columns and 4 rows; an empty file, any other header or
			// a size below 1 gives one square, which the size boxes can change.
			StringTokenizer st2=new StringTokenizer(ha.length>0 ? ha[0] : "","x");
			if(st2.countTokens()==2) {
				try {
					ncolumns=Integer.parseInt(st2.nextToken());
					nrows=Integer.parseInt(st2.nextToken());
				}
				catch(NumberFormatException nfe) {}
			}
			if(ncolumns<1 || nrows<1) ncolumns=nrows=1;
			construct();
			for(int n=0;n<nrows;n++) {
				for(int m=0;m<ncolumns;m++) {
					numbers[n][m]="";
					letters[n][m]=" ";
				}
				int p1;
				int p2;
				int pant=0;
				for(int m=0;m<ncolumns;m++) {
					// Each grid line holds one "[number]letters" pair per column; for
					// "[1]C[]A[2]T" this gives numbers "1", "", "2" and letters "C", "A", "T".
					// Empty brackets leave the number "", and a line that stops early leaves the
					// remaining squares blank.
					p1=ha[1+n].indexOf("[",pant);
					if(p1<0) break;
					p2=ha[1+n].indexOf("]",p1);
					if(p2<0) break;
					if(p2>p1+1) numbers[n][m]=ha[1+n].substring(p1+1,p2).trim();
					p1=p2+1;
					if(p1>=ha[1+n].length()) break;
					p2=ha[1+n].indexOf("[",p1);
					if(p2<0) {
						// The last pair on the line takes everything after its closing bracket as
						// its letter.
						letters[n][m]=ha[1+n].substring(p1);
						break;
					}
					letters[n][m]=ha[1+n].substring(p1,p2);
					pant=p2;
				}
			}
			// Clue lines start after the header, the grid rows and one heading line; a blank line
			// ends the list, and a "Down" line switches from across to down clues.
			int nn=1+nrows+1,state=0,k=-1;
			for(;nn<ha.length;nn++) {
				if(ha[nn].trim().length()<=0) break;
				if(ha[nn].trim().equalsIgnoreCase("Down")) {
					state=1;
					k=0;
					nn++;
					if(nn>=ha.length) break;
					if(ha[nn].trim().length()<=0) break;
				}
				else k++;
				// A clue line is "number.text", split at the first period.
				int p=ha[nn].indexOf(".");
				String num=ha[nn].substring(0,p).trim();
				String def=ha[nn].substring(p+1).trim();
				// An across clue goes to the first square carrying its number in row order and is
				// copied rightwards until a black square or the row's end; down clues are searched
				// column by column and copied downwards.
				if(state==0) {
					boolean found=false;
					for(int n=0;n<nrows;n++) {
						for(int m=0;m<ncolumns;m++) {
							if(!numbers[n][m].equals(num)) continue;
							while(m<ncolumns && !letters[n][m].equals("*")) defAcross[n][m++]=def;
							found=true;
							break;
						}
						if(found) break;
					}
				}
				else {
					boolean found=false;
					for(int m=0;m<ncolumns;m++) {
						for(int n=0;n<nrows;n++) {
							if(!numbers[n][m].equals(num)) continue;
							while(n<nrows && !letters[n][m].equals("*")) defDown[n++][m]=def;
							found=true;
							break;
						}
						if(found) break;
					}
				}
			}
		}
		catch (Exception e) { System.out.println(e); }
		// construct() labelled the squares before the letters were parsed, so each one is
		// refreshed here.
		for(int n=0;n<nrows;n++) for(int m=0;m<ncolumns;m++) setSquare(n,m);
		fr=new JDialog(parent,fileName,true);
		JPanel cb_panel=new JPanel();
		cb_panel.setLayout(new FlowLayout());
		JPanel b_panel=new JPanel();
		b_panel.setLayout(new FlowLayout());
		cb_cols=new JComboBox();
		cb_cols.setEditable(true);
		cb_cols.setMaximumRowCount(5);
		// The list offers sizes 1 to 9, but the box is editable so other sizes can be typed.
		for(int i=1;i<10;i++) cb_cols.addItem(String.valueOf(i));
		cb_rows=new JComboBox();
		cb_rows.setEditable(true);
		cb_rows.setMaximumRowCount(5);
		for(int i=1;i<10;i++) cb_rows.addItem(String.valueOf(i));
		cb_cols.setSelectedItem(String.valueOf(ncolumns));
		cb_rows.setSelectedItem(String.valueOf(nrows));
		// Listeners are attached only after the initial selection is set, so selecting the loaded
		// size does not rebuild the grid.
		cb_cols.addActionListener(this);
		cb_cols.addItemListener(this);
		cb_rows.addActionListener(this);
		cb_rows.addItemListener(this);
		cb_panel.add(new JLabel("columns"));
		cb_panel.add(cb_cols);
		cb_panel.add(new JLabel("rows"));
		cb_panel.add(cb_rows);
		cb_panel.add(Box.createRigidArea(new Dimension(0,20)));
		cb_panel.add(cb_nums);
		MP.add(cb_panel,BorderLayout.NORTH);
		b_ok=new JButton(MR.DaldalorMessages.getProperty("OptionPane.okButtonText"));
		b_cancel=new JButton(MR.DaldalorMessages.getProperty("OptionPane.cancelButtonText"));
		b_ok.addActionListener(this);
		b_cancel.addActionListener(this);
		b_panel.add(b_ok);
		b_panel.add(b_cancel);
		MP.add(b_panel,BorderLayout.SOUTH);
		fr.setResizable(false);
		fr.getContentPane().add(MP);
		int frw=600,frh=450;
		fr.setSize(new Dimension(frw,frh));
		// pack() resizes the dialog to its preferred size, so the fixed size is set again
		// afterwards.
		fr.pack();
		fr.setSize(new Dimension(frw,frh));
		Dimension d=Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the dialog on the screen.
		fr.setLocation((d.width-frw)/2,(d.height-frh)/2);
	}
	public void setVisible(boolean b) {
		if(b) {
			changed=false;
			// Highlighting the active square also loads its across and down clues into the text
			// areas.
			setActive(squares[activeRowCol.x][activeRowCol.y]);
		}
		fr.setVisible(b);
	}
	public void dispose() {
		fr.dispose();
	}
	/**
	 * Clears the clues of black squares, then makes every run share the clue of its first square.
	 * Example: in a row "AB*DE" with across clues x,x,"",y,y, turning the black square into a
	 * letter gives the whole row clue x and drops y; turning C black in "ABCDE" (all x) leaves
	 * both AB and DE with x.
	 */
	private void assignDefinitions() {
		for(int n=0;n<nrows;n++) {
			for(int m=0;m<ncolumns;m++) {
				if(letters[n][m].equals("*")) {
					defAcross[n][m]="";
					defDown[n][m]="";
				}
			}
		}
		for(int n=0;n<nrows;n++) {
			for(int m=0;m<ncolumns;m++) {
				if(letters[n][m].equals("*")) continue;
				String def=defAcross[n][m];
				while(m<ncolumns && !letters[n][m].equals("*")) defAcross[n][m++]=def;
			}
		}
		for(int m=0;m<ncolumns;m++) {
			for(int n=0;n<nrows;n++) {
				if(letters[n][m].equals("*")) continue;
				String def=defDown[n][m];
				while(n<nrows && !letters[n][m].equals("*")) defDown[n++][m]=def;
			}
		}
	}
	/**
	 * Numbers squares 1, 2, 3 and so on in row order. A square gets a number when it starts an
	 * across run (first in its row or right after a black square) or starts a down clue: its down
	 * clue is non-empty on the top row or differs from the square above. Down runs are found only
	 * through their clue text, so a down run with no clue and no across start gets no number.
	 */
	private void renumerate() {
		int num=0;
		for(int n=0;n<nrows;n++) {
			boolean newdef=true;
			for(int m=0;m<ncolumns;m++) {
				numbers[n][m]="";
				if(letters[n][m].equals("*")) newdef=true;
				else if(newdef || (n==0 && defDown[n][m].length()>0) || (n>0 && !defDown[n][m].equals(defDown[n-1][m]))) {
					numbers[n][m]=String.valueOf(++num);
					newdef=false;
				}
			}
		}
	}
	/**
	 * Renumbers first, then writes the header, one "[number]letter" line per row, the across clues
	 * from the first square in each run having both a number and a clue, and the down clues
	 * wherever a numbered square's down clue differs from the one above.
	 */
	private String getCrosswordText() {
		renumerate();
		String s="";
		s+=String.valueOf(ncolumns)+"x"+String.valueOf(nrows);
		s+="\n";
		for(int n=0;n<nrows;n++) {
			for(int m=0;m<ncolumns;m++) {
				s+="["+strLib.justify(numbers[n][m],-2,' ')+"]";
				s+=letters[n][m];
			}
			s+="\n";
		}
		s+="Across";
		s+="\n";
		for(int n=0;n<nrows;n++) {
			boolean newdef=true;
			for(int m=0;m<ncolumns;m++) {
				if(letters[n][m].equals("*")) newdef=true;
				else if(newdef && numbers[n][m].length()>0 && defAcross[n][m].length()>0) {
					s+=strLib.justify(numbers[n][m],-2,' ')+"."+defAcross[n][m]; s+="\n"; newdef=false;
				}
			}
		}
		s+="Down";
		s+="\n";
		for(int n=0;n<nrows;n++) {
			for(int m=0;m<ncolumns;m++) {
				if(numbers[n][m].length()>0 && defDown[n][m].length()>0 && (n==0 || !defDown[n][m].equals(defDown[n-1][m]))) {
					s+=strLib.justify(numbers[n][m],-2,' ')+"."+defDown[n][m]; s+="\n";
				}
			}
		}
		return s;
	}
	/**
	 * Shows the number only when the numbers box is ticked and the square is not black; black
	 * squares are filled with the foreground colour.
	 */
	private void setSquare(int n,int m) {
		if(cb_nums.isSelected() && !letters[n][m].equals("*")) squares[n][m].setLabel(numbers[n][m],letters[n][m]);
		else squares[n][m].setLabel("",letters[n][m]);
		if(letters[n][m].equals("*")) squares[n][m].setBackground(FGCOLOR);
		else squares[n][m].setBackground(BGCOLOR);
	}
	/**
	 * Rebuilds the grid at nrows by ncolumns, copying letters and clues from the overlapping
	 * top-left part of the previous arrays, so resizing keeps what still fits. Numbers are not
	 * copied and start empty. A visible dialog is hidden during the rebuild and shown again, and
	 * the active square returns to the top-left corner.
	 */
	private void construct() {
		String [][] ol=letters,oa=defAcross,od=defDown;
		boolean isfr=false;
		if(fr!=null && fr.isVisible()) {
			fr.setVisible(false);
			isfr=true;
		}
		cwP.removeAll();
		cwP.setLayout(new GridLayout(nrows,ncolumns,0,0));
		// create squares
		squares=new Square[nrows][ncolumns];
		numbers=new String [nrows][ncolumns];
		letters=new String [nrows][ncolumns];
		defAcross=new String [nrows][ncolumns];
		defDown=new String [nrows][ncolumns];
		for(int n=0;n<nrows;n++) {
			for(int m=0;m<ncolumns;m++) {
				cwP.add(squares[n][m]=new Square());
				squares[n][m].setFont(FONT);
				squares[n][m].setBackground(BGCOLOR);
				squares[n][m].setForeground(FGCOLOR);
				numbers[n][m]="";
				letters[n][m]=" ";
				defAcross[n][m]="";
				defDown[n][m]="";
				// On the first call ol, oa and od are null, so every square keeps the defaults
				// just set.
				if(ol!=null && n<ol.length && m<ol[n].length) letters[n][m]=ol[n][m];
				if(oa!=null && n<oa.length && m<oa[n].length) defAcross[n][m]=oa[n][m];
				if(od!=null && n<od.length && m<od[n].length) defDown[n][m]=od[n][m];
				setUnactive(squares[n][m]);
			}
		}
		for(int n=0;n<nrows;n++) {
			for(int m=0;m<ncolumns;m++) {
				if(letters[n][m].equals("*")) {
					squares[n][m].setBackground(FGCOLOR);
					// Black squares are disabled and get no action listener, so clicking cannot
					// select them, but they keep the key listener.
					squares[n][m].setEnabled(false);
				}
				else squares[n][m].addActionListener(this);
				squares[n][m].addKeyListener(this);
				if(cb_nums.isSelected()) squares[n][m].setLabel(numbers[n][m],letters[n][m]);
				else squares[n][m].setLabel("",letters[n][m]);
			}
		}
		activeRowCol=new Point(0,0);
		if(isfr) {
			setActive(squares[activeRowCol.x][activeRowCol.y]);
			fr.setVisible(true);
		}
	}
	/**
	 * Finds a square by identity with a linear scan.
	 */
	private Point nRowAndColumn(Square button) {
		for(int n=0;n<nrows;n++) {
			for(int m=0;m<ncolumns;m++) {
				if(squares[n][m]==button) return new Point(n,m);
			}
		}
		return new Point(-1,-1);
	}
	/**
	 * Colours by the square's own letter, so a black square stays filled when it loses the
	 * highlight.
	 */
	private void setUnactive(Square button) {
		button.setBorder(new LineBorder(FGCOLOR,1));
		if(button.getLetter().equals("*")) button.setBackground(FGCOLOR);
		else button.setBackground(BGCOLOR);
		button.setForeground(FGCOLOR);
	}
	private void setActive(Square button) {
		button.setBorder(new LineBorder(ActiveBorderColor,3));
		// Set before the text areas are filled because setText fires the document listeners, which
		// copy each area's text over the active square's run; its remove and insert events write
		// "" and then this square's own clue back.
		activeRowCol=nRowAndColumn(button);
		int n=activeRowCol.x,m=activeRowCol.y;
		if(n>=0 && m>=0) {
			tf_a.setText(defAcross[n][m]);
			tf_d.setText(defDown[n][m]);
		}
		// Focus lets the square receive the next key press.
		button.requestFocus();
	}
	/**
	 * Moves one row up; at the top with jump set it wraps to the bottom row of the previous
	 * column, and from the first column to the last. In a 3x3 grid (0,1) goes to (2,0) and (0,0)
	 * to (2,2). The inner call from row nrows returns row nrows-1, so the loop runs once. Black
	 * squares are not skipped.
	 */
	private Point moveUp(int n,int m,boolean jump) {
		int n0=n,m0=m;
		if(n>0) n--;
		if(n==n0 && jump) {
			// wrap to the bottom of the previous column
			for(n=nrows;n>=nrows;) {
				if(m>0) m--;
				else m=ncolumns-1;
				Point pm=moveUp(n,m,false);
				n=pm.x;
				m=pm.y;
			}
		}
		return new Point(n,m);
	}
	/**
	 * Mirror of moveUp: at the bottom it wraps to the top of the next column, so in a 3x3 grid
	 * (2,1) goes to (0,2) and (2,2) to (0,0).
	 */
	private Point moveDown(int n,int m,boolean jump) {
		int n0=n,m0=m;
		if(n+1<nrows) n++;
		if(n==n0 && jump) {
			// wrap to the top of the next column
			for(n=-1;n<0;) {
				if(m+1<ncolumns) m++;
				else m=0;
				Point pm=moveDown(n,m,false);
				n=pm.x;
				m=pm.y;
			}
		}
		return new Point(n,m);
	}
	/**
	 * At the first column it wraps to the last column of the previous row: in a 3x3 grid (1,0)
	 * goes to (0,2) and (0,0) to (2,2).
	 */
	private Point moveLeft(int n,int m,boolean jump) {
		int m0=m;
		if(m>0) m--;
		if(m==m0 && jump) {
			// wrap to the end of the previous row
			for(m=ncolumns;m>=ncolumns;) {
				if(n>0) n--;
				else n=nrows-1;
				Point pm=moveLeft(n,m,false);
				n=pm.x;
				m=pm.y;
			}
		}
		return new Point(n,m);
	}
	/**
	 * At the last column it wraps to the first column of the next row: in a 3x3 grid (0,2) goes to
	 * (1,0) and (2,2) to (0,0).
	 */
	private Point moveRight(int n,int m,boolean jump) {
		int n0=n,m0=m;
		if(m+1<ncolumns) m++;
		if(m==m0 && jump) {
			// wrap to the start of the next row
			for(m=-1;m<0;) {
				if(n+1<nrows) n++;
				else n=0;
				Point pm=moveRight(n,m,false);
				n=pm.x;
				m=pm.y;
			}
		}
		return new Point(n,m);
	}
	private boolean isMovementKey(int keyCode,char keyChar) {
		return keyCode==KeyEvent.VK_UP || keyCode==KeyEvent.VK_DOWN || keyCode==KeyEvent.VK_LEFT || keyCode==KeyEvent.VK_RIGHT;
	}
	/**
	 * Accepts any Unicode letter or digit by its character alone; the key code is not used.
	 */
	private boolean isLetter(int keyCode,char keyChar) {
		return Character.isLetterOrDigit(keyChar);
	}
	/**
	 * Arrow keys move the active square; a letter, digit or '*' is stored in the active square as
	 * typed, and the cursor stays put. Only a change between black and non-black reruns
	 * assignDefinitions and renumerate and toggles the square's enabled state; the listener is
	 * removed first so it is never registered twice.
	 */
	public void doKeyAction(int keyCode,char keyChar) {
		if(activeRowCol==null) return;
		int n=activeRowCol.x,m=activeRowCol.y;
		// Skips the (-1,-1) position that nRowAndColumn returns for an unknown square.
		if(n>=0 && m>=0) {
			int n0=n,m0=m;
			if(isMovementKey(keyCode,keyChar)) {
				Point pu,pd,pl,pr;
				switch(keyCode) {
					case KeyEvent.VK_UP: pu=moveUp(n,m,true); n=pu.x; m=pu.y; break;
					case KeyEvent.VK_DOWN: pd=moveDown(n,m,true); n=pd.x; m=pd.y; break;
					case KeyEvent.VK_LEFT: pl=moveLeft(n,m,true); n=pl.x; m=pl.y; break;
					case KeyEvent.VK_RIGHT: pr=moveRight(n,m,true); n=pr.x; m=pr.y; break;
				}
			}
			else if(isLetter(keyCode,keyChar) || keyChar=='*' || keyChar==' ') {
				// a space turns the square into a black one
				char[] cha=new char[1];
				cha[0]=keyChar==' '?'*':keyChar;
				String letter=new String(cha);
				String letter0=letters[n][m];
				letters[n][m]=letter;
				if((letter0.equals("*") && !letter.equals("*")) || (!letter0.equals("*") && letter.equals("*"))) {
					assignDefinitions();
					renumerate();
					squares[n][m].setEnabled(!letter.equals("*"));
					squares[n][m].removeActionListener(this);
					if(!letter.equals("*")) squares[n][m].addActionListener(this);
				}
				setSquare(n,m);
			}
			if(n!=n0 || m!=m0) {
				// The old square loses its highlight before activeRowCol moves, since setUnactive
				// is given the square at the old position.
				setUnactive(squares[activeRowCol.x][activeRowCol.y]);
				activeRowCol.x=n;
				activeRowCol.y=m;
			}
			// Called even without movement so the text areas and focus follow the current square.
			setActive(squares[activeRowCol.x][activeRowCol.y]);
		}
	}
	/**
	 * Copies the area's text to the active square and spreads it left and right, or up and down,
	 * until a black square or the edge, keeping the one-clue-per-run rule. On a black active
	 * square the loops stop at once, so only that square gets the text.
	 */
	private void updateDefinition(JTextArea tf) {
		String def=tf.getText();
		if(tf==tf_a) {
			defAcross[activeRowCol.x][activeRowCol.y]=def;
			int n=activeRowCol.x,m=activeRowCol.y;
			while(m>=0 && !letters[n][m].equals("*")) defAcross[n][m--]=def;
			m=activeRowCol.y;
			while(m<ncolumns && !letters[n][m].equals("*")) defAcross[n][m++]=def;
		}
		else if(tf==tf_d) {
			defDown[activeRowCol.x][activeRowCol.y]=def;
			int n=activeRowCol.x,m=activeRowCol.y;
			while(n>=0 && !letters[n][m].equals("*")) defDown[n--][m]=def;
			n=activeRowCol.x;
			while(n<nrows && !letters[n][m].equals("*")) defDown[n++][m]=def;
		}
	}
	// Interface KeyListener implementation:
	@Override
	public void keyPressed(KeyEvent e) {
		// Arrow keys produce no key-typed events, so movement and letters are both handled on key
		// press.
		doKeyAction(e.getKeyCode(),e.getKeyChar());
	}
	@Override
	public void keyReleased(KeyEvent e) {
	}
	@Override
	public void keyTyped(KeyEvent e) {
	}
	// Interface ActionListener implementation:
	@Override
	public void actionPerformed(ActionEvent ev) {
		Point p;
		// Clicking a square only moves the highlight; a click on the active square does nothing.
		if(ev.getSource() instanceof Square) {
			Square button=(Square) ev.getSource();
			p=nRowAndColumn(button);
			if(p.x!=activeRowCol.x || p.y!=activeRowCol.y) {
				setUnactive(squares[activeRowCol.x][activeRowCol.y]);
				activeRowCol=p;
				setActive(squares[activeRowCol.x][activeRowCol.y]);
			}
		}
		else if(ev.getSource()==cb_nums) {
			// Ticking or unticking the box renumbers and relabels every non-black square.
			renumerate();
			for(int n=0;n<nrows;n++) for(int m=0;m<ncolumns;m++) {
				if(!letters[n][m].equals("*")) {
					if(cb_nums.isSelected()) squares[n][m].setLabel(numbers[n][m],letters[n][m]);
					else squares[n][m].setLabel("",letters[n][m]);
				}
			}
		}
		else if(ev.getSource()==tf_a) updateDefinition(tf_a);
		else if(ev.getSource()==tf_d) updateDefinition(tf_d);
		else if(ev.getSource()==b_ok) {
			String cws=getCrosswordText();
			try {
				// The file at the URL's path is deleted and rewritten; getBytes uses the platform
				// default charset. changed is set and the dialog closed only after a successful
				// write, so on failure the trace is printed and the dialog stays open.
				File fdest=new File(url.getFile());
				if(fdest.exists()) fdest.delete();
				FileOutputStream dest=new FileOutputStream(fdest);
				byte[] buffer=cws.getBytes();
				dest.write(buffer,0,buffer.length);
				dest.close();
				changed=true;
				fr.setVisible(false);
			}
			catch(Exception e) { e.printStackTrace(); }
		}
		else if(ev.getSource()==b_cancel) fr.setVisible(false);
	}
	// Interface DocumentListener implementation:
	@Override
	public void changedUpdate(DocumentEvent e) {
		// Each edit in a clue area is copied to the grid at once, so the arrays hold the text
		// areas' current content.
		if(e.getDocument()==tf_a.getDocument()) updateDefinition(tf_a);
		else if(e.getDocument()==tf_d.getDocument()) updateDefinition(tf_d);
	}
	@Override
	public void insertUpdate(DocumentEvent e) {
		if(e.getDocument()==tf_a.getDocument()) updateDefinition(tf_a);
		else if(e.getDocument()==tf_d.getDocument()) updateDefinition(tf_d);
	}
	@Override
	public void removeUpdate(DocumentEvent e) {
		if(e.getDocument()==tf_a.getDocument()) updateDefinition(tf_a);
		else if(e.getDocument()==tf_d.getDocument()) updateDefinition(tf_d);
	}
	// Interface ItemListener implementation:
	@Override
	public void itemStateChanged(ItemEvent ev) {
		// Only the selection event rebuilds; text that is not a number keeps the old count, and
		// the grid is still rebuilt at its current size.
		if(ev.getStateChange()==ItemEvent.SELECTED) {
			if(ev.getSource()==cb_cols) {
				try { ncolumns=Integer.parseInt((String) cb_cols.getSelectedItem()); }
				catch(NumberFormatException nfe) {}
				construct();
			}
			else if(ev.getSource()==cb_rows) {
				try { nrows=Integer.parseInt((String) cb_rows.getSelectedItem()); }
				catch(NumberFormatException nfe) {}
				construct();
			}
		}
	}
}
