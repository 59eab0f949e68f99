/*
 * Shows text given as a literal string or as an asset name beginning "text/", using one of three
 * views. A JTextArea (ta) shows plain text, a JEditorPane (ep) shows content types it can render,
 * and an EditorQPanel (EP) replaces the whole scroller for RTF strings. textCompo tracks which of
 * ta or ep sits in the scroller's viewport, and internalRTF tracks whether EP has taken the
 * scroller's place. createTextComponent must run before the text is set, because it builds ep, ta
 * and EP; readText calls it itself. When the panel is not in DVE mode, right-button presses and
 * releases open the parent MMedia's popup.
 */
package com.daldalor.lib.gui;

import com.daldalor.lib.text.EditorCanvas;
import com.daldalor.lib.text.EditorQPanel;
import com.daldalor.lib.util.Explainer;
import com.daldalor.lib.util.translator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringBufferInputStream;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.rtf.RTFEditorKit;

public class MTextArea extends JPanel implements MouseListener, AdjustmentListener, Explainer {
	private MResource MR;
	private JScrollPane scroller;
	private JTextComponent textCompo;
	private EditorQPanel EP;
	/**
	 * While true, EP occupies the centre instead of scroller, and setText, getText and
	 * getPrintableComponent route to EP.
	 */
	private boolean internalRTF=false;
	private boolean hasborder=true;
	/**
	 * A negative value means no width was given; the constructor replaces it with border.
	 */
	private int border_width=-1;
	private Color border_color=null;
	private JEditorPane ep;
	private JTextArea ta;
	Color BG=Color.white, FG=Color.black;
	MAppearance ap;
	private Dimension dim_ep;
	private boolean editableOn=false;
	private int border=5;

	/**
	 * Raw content from the last readText: the file's text when a "text/" asset was read, otherwise
	 * the given string itself.
	 */
	public String origtext;
	
	public MTextArea(MMedia MM,MResource MR,Font f) {
		this(MM,MR,new MAppearance());
		ap.FONT=f;
		ap.setAppearance(this);
	}

	/**
	 * Until the mouse first enters, adjustmentValueChanged pins the scroll bar to the top;
	 * readText(String) clears this again when it falls back to literal text.
	 */
	private boolean ready=false;
	private MMedia MM;
	static final String EBattr="fuentes=si colores=si caracteres=no unicode=no rtf=no imбgenes=no";
	private String rtf_str;
	
	/**
	 * @see AdjustmentListener#adjustmentValueChanged(AdjustmentEvent)
	 */
	public void adjustmentValueChanged(AdjustmentEvent e) {
		// Keep the view at the top until the mouse has entered the component
		if (!ready) {
			scroller.getVerticalScrollBar().setValue(0);
		}
	}

	public MTextArea(MMedia MM,MResource MR,MAppearance ap) {
		this(MM,MR,ap,true,-1,null);
	}
		
	public MTextArea(MMedia MM,MResource MR,MAppearance ap,boolean hasborder,int border_w,Color border_c) {
		super(new BorderLayout());
		
		this.MM=MM;
		this.MR=MR;
		this.ap=ap;
		this.hasborder=hasborder;
		// A negative width falls back to 5; a null colour leaves border_color null, so
		// setOpaqueBorder draws a bevel instead of a line.
		if (border_w>=0)
			this.border_width=border_w;
		else
			this.border_width=border;
		if (border_c!=null)
			this.border_color=border_c;
		setAlignmentX(LEFT_ALIGNMENT);
		
		scroller=new JScrollPane();
		scroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
		scroller.setPreferredSize(new Dimension(300,100));
		scroller.setAlignmentX(LEFT_ALIGNMENT);
		
		scroller.setOpaque(false);
		scroller.getViewport().setOpaque(false);

		// A non-zero DISPLAY gets an opaque framed border; zero keeps the panel transparent with
		// only a 5-pixel left inset.
		if (ap.DISPLAY!=0)
			setOpaqueBorder();
		else {
			setOpaque(false);
			setBorder(new EmptyBorder(1,border,1,1));
			scroller.setBorder(null);
		}
		
		add(scroller,BorderLayout.CENTER);

		if (!MR.inDVE) {
			// super is called directly because the overriding addMouseListener also touches
			// textCompo, which is still null at this point.
			super.addMouseListener(this);
			scroller.addMouseListener(this);
		}
		scroller.getVerticalScrollBar().addAdjustmentListener(this);
	}

	
	private void setOpaqueBorder() {
		if (hasborder) {
			Border b=null;
			// A given colour yields a plain LineBorder; otherwise a raised bevel wraps an empty
			// inset of border_width, or of border when that is negative.
			if (border_color!=null&&border_width>=0) {
				b=new LineBorder(border_color,border_width);
				setBorder(b);
			} else {
				if (border_width>=0)
					b=new EmptyBorder(border_width,border_width,border_width,border_width);
				else
					b=new EmptyBorder(border,border,border,border);
				setBorder(new CompoundBorder(new BevelBorder(BevelBorder.RAISED),b));
			}
		}
		else
			setBorder(null);
		scroller.setBorder(null);		
	}
	
    public boolean hasBorder() { return hasborder; }
    public int borderWidth() { return border_width; }
    public Color borderColor() { return border_color; }
    public void setHasBorder(boolean b,int b_w, Color b_c) { 
    	hasborder=b;
    	// With DISPLAY zero only the flag changes; the width and colour are not stored and the
    	// border is not rebuilt.
    	if (ap.DISPLAY!=0) {
    	 	border_width=b_w;
    		border_color=b_c;
    		setOpaqueBorder();
    	}
    }    
    
	public void setScrollBarAsNeeded(boolean b) {
		if (b)
			scroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		else
			scroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
	}
	
	/**
	 * Drops the current view and builds fresh EP, ep and ta with the current editable flag;
	 * textCompo ends as ep but is not put into the viewport, which setText or readText does later.
	 */
	public void createTextComponent() {
		if (textCompo!=null)
			scroller.getViewport().remove(textCompo);
		
		try {
			boolean scrollbar=true;
			// Without an MMedia, EP is built with scroll bars allowed.
			if (MM!=null)
				scrollbar=MM.scrollBarAsNeeded;

			EP=new EditorQPanel(null,new Frame(),new translator(),editableOn,MR.pc.RTF_leftMargin,MR.pc.RTF_topMargin,scrollbar,MR.inDVE,
								"fuentes=si colores=si caracteres=no unicode=no rtf=no imбgenes=no",true); 

			EP.setOpaque(false);

			ep=new JEditorPane();
			ep.setEditable(editableOn);
			ep.setAutoscrolls(true);

			ta=new JTextArea();
			ta.setEditable(editableOn);
	
			// Wrap lines at word boundaries
			ta.setWrapStyleWord(true);
			ta.setLineWrap(true);
		} catch (Throwable t) {
			t.printStackTrace();
		}		
		
		setTextColors();
		
		ep.setOpaque(ap.DISPLAY!=0);
		ta.setOpaque(ap.DISPLAY!=0);
		
		if (!MR.inDVE) {
			ep.addMouseListener(this);
			ta.addMouseListener(this);
		}

		ep.setDropTarget(null);

		textCompo=ep;
	}
	
	public void setEditableOn(boolean b) {
		editableOn=b;
		// textCompo must already exist, so createTextComponent has to have run.
		textCompo.setEditable(editableOn);

		if (EP!=null) {
			EP.setEditing(editableOn);
			EP.setOpaque(editableOn);
		}
	}
	
	public void setCursor(Cursor cur) {
		super.setCursor(cur);
		scroller.setCursor(cur);
		textCompo.setCursor(cur);
	}

	/**
	 * Registers the listener on the panel, scroller, the current text view and EP's canvas; a view
	 * swapped in later by setText or readText does not get it.
	 */
	public void addMouseListener(MouseListener ml){
		super.addMouseListener(ml);
		scroller.addMouseListener(ml);
		textCompo.addMouseListener(ml);
		if (EP!=null&&EP.getEC()!=null)
			EP.getEC().addMouseListener(ml);
	}

	public void addMouseMotionListener(MouseMotionListener ml){
		super.addMouseMotionListener(ml);
		scroller.addMouseMotionListener(ml);
		textCompo.addMouseMotionListener(ml);
		if (EP!=null&&EP.getEC()!=null)
			EP.getEC().addMouseMotionListener(ml);		
	}
	
	public EditorCanvas getRTFCanvas() {
		if (EP!=null)
			return EP.getEC();
		return null;
	}
	
	boolean hasInternalRTF() {
		return internalRTF;
	}
	
	public String getSelectedText() {
		return textCompo.getSelectedText();
	}
	
	
	public Component getPrintableComponent() {
		if (internalRTF)
			return EP.getEC();
		else
			return textCompo;
	}
	
	public JEditorPane getEditorPane() { return ep; }
	public JTextArea getTextArea() { return ta; }
	public Dimension getEditorPanePreferredSize() { return dim_ep; }

	/**
	 * ep and ta both get the colours so that either can be swapped into the viewport without
	 * repainting differently.
	 */
	private void setTextColors() {
		ep.setBackground(BG);
		ep.setForeground(FG);
		ta.setBackground(BG);
		ta.setForeground(FG);
		scroller.setBackground(BG);
		scroller.setForeground(FG);
		scroller.getViewport().setBackground(BG);
		scroller.getViewport().setForeground(FG);
	}
	
	public void setTextForeground(Color c) {
		FG=c;
		setTextColors();
	}
	
	public void setTextBackground(Color c) {
		BG=c;
		setTextColors();
	}
	
	public Color getTextForeground() {
		return FG;
	}
	
	public Color getTextBackground() {
		return BG;
	}
	
	
	public void useFont(Font f) {
		textCompo.setFont(f);
	}

	/**
	 * With internal RTF the string goes to EP with the configured margins; otherwise, if ep is
	 * showing, the text is forced to plain and the viewport switches to ta, which then holds the
	 * text.
	 */
	public void setText(String s) {
		if (internalRTF)
			EP.setText(s,MR.pc.RTF_leftMargin,MR.pc.RTF_topMargin);
		else  {
			if (textCompo==ep) {
				ep.setContentType("text/plain");
				ep.setText(s);
				
				scroller.getViewport().remove(ep);
				ta.setText(s);
				scroller.getViewport().add(ta);

				ta.setDropTarget(null);

				textCompo=ta;
			} 
			else
				ta.setText(s);
		}
	}

	public String getText() {
		if (internalRTF)
			return EP.getText(true);
		
		else if (textCompo==ep) {
			String text=null;
			
			try {
				// Reads the whole document; on BadLocationException the message is printed and
				// null is returned.
				text=ep.getDocument().getText(0,ep.getDocument().getLength());
			} catch (BadLocationException ble) {
				
				System.out.println("BadLocationException");			}
			return text;
		}

		return ta.getText();
	}

	public String getContentType() {
		return ep.getContentType();
	}

	/**
	 * Only names starting with "text/" are treated as asset files, e.g. "text/intro.rtf"; "Hello"
	 * is literal text.
	 */
	private static boolean isFileName(String fileName) {
		return fileName.startsWith("text/");
	}
	
	public static boolean isFile(MResource MR,String fileName) {
		// A blank name, a name without the prefix, or any failure while resolving the URL gives
		// false.
		if (fileName.trim().length()!=0&&isFileName(fileName)) {
			try {
				URL url=MR.getURLFromAssetBase(fileName);	
				return isFile(MR,url);
			}catch (Throwable t) {
				return false;
			}
		}

		return false;
	}

	public static boolean isFile(MResource MR,URL url) {
		return MR.isInPlace(url,true);
	}

	private boolean firstTime=true;

	private boolean veryFirstTime=true;	
	
	void showExtra() {
		// EP is started once, and only when the panel is visible and already showing internal RTF.
		if (isVisible()&&internalRTF&&firstTime) {
			EP.start();
			EP.setOpaque(false);
			EP.getEC().setEnabled(true);
			EP.getEC().setEditing(editableOn);
			EP.getEC().setOpaque(ap.DISPLAY!=0);
			EP.getEC().setBGColor(scroller.getBackground());
			firstTime=false;
		}
	}

	
	boolean hasTheCursor() {
		if (EP!=null&&EP.getEC()!=null)
			return EP.getEC().hasTheFocus();
		else
			return false;
	}
	
	public boolean readText(String fileName) {
		return readText(fileName,false,false);
	}

	public boolean readText(String fileName,boolean forceText) {
		return readText(fileName,false,forceText);
	}
	
	public boolean readText(String fileName,boolean forceRTF,boolean forceText) {
		// A blank name returns false unless forceText asks for it to be shown as empty text.
		if (fileName.trim().length()==0&&!forceText)
			return false;
		
		// An asset whose URL loads returns true; any failure, or a literal name, falls through so
		// the name itself is displayed and false is returned.
		if (isFileName(fileName)) {
			try {
				URL url=MR.getURLFromAssetBase(fileName);	
				origtext=MResource.read(MR,url);
				if (readText(url))
					return true;				
			} catch (Throwable t) {
			}
		} 

		createTextComponent();
		
		origtext=fileName;
		setText(origtext,forceRTF);

		ready=false;
		return false;		
	}
	
	public void setText(String s,boolean forceRTF) {
		// Strings starting with the RTF signature go to EP unless forceRTF is set; in that case ep
		// is given the text/rtf type and parses them itself.
		if (s.startsWith("{\\rtf1\\")&&!forceRTF) {
			EP.init();
			EP.setCanvasSize(300,200);
			EP.getEC().setWrap(MR.pc.wrapOn);
			rtf_str=s;
			remove(scroller);
			add(EP,BorderLayout.CENTER);
			internalRTF=true;
		}
		else {
			removeInternalRTF();
			if (s.startsWith("{\\rtf1\\"))
				ep.setContentType("text/rtf");
			
			ep.setText(s);
			
			// ep keeps a non-plain content type; plain text moves to ta.
			if (ep.getContentType().equals("text/plain")) {
				ta.setText(s);

				ta.setDropTarget(null);

				textCompo=ta;
			} else {
				ep.setDropTarget(null);

				textCompo=ep;
			}
			scroller.getViewport().add(textCompo);
		}
		// For the internal RTF branch this call is what hands the string to EP, since the branch
		// above only swaps the panel.
		setText(s);
	}

	private boolean EPinited=false;

	//puts the scroller back in place of the internal RTF editor
	private void removeInternalRTF() {
		if (internalRTF) {
			// Removes whatever sits in the centre, which is EP while internalRTF is true.
			remove(((BorderLayout)getLayout()).getLayoutComponent(BorderLayout.CENTER));
			add(scroller,BorderLayout.CENTER);
			internalRTF=false;
			EPinited=false;
		}
	}
		
	public void setRTFText(String rtfstr) {
		
		// EP is set up only once until removeInternalRTF clears EPinited; later calls only replace
		// the text. EP must exist, so createTextComponent has to have run.
		if (!EPinited) {
			EP.init();
			EP.setCanvasSize(300,200);
			EP.getEC().setWrap(MR.pc.wrapOn);
			rtf_str=rtfstr;
			remove(scroller);
			add(EP,BorderLayout.CENTER);
			internalRTF=true;
			EPinited=true;
		} 
		setText(rtfstr);
		repaint();
	}

	
	public boolean readText(URL url) {
		boolean returnvalue=false;
			
		// A null URL returns false without rebuilding anything.
		if (url==null)
			return returnvalue;

		createTextComponent();
		removeInternalRTF();
		
		if (MR.isInPlace(url,true)) {
			try {
					// setPage loads the URL and sets ep's content type, which the branches below
					// use to choose ta or ep.
					ep.setPage(url); 

					// On Linux and Solaris, .rtf files are parsed again with an RTFEditorKit read
					// from the URL's file path.
					if (MResource.osIsLinux()||MResource.osIsSolaris()) {
						if (url.getFile().toString().endsWith(".rtf")) {
							RTFEditorKit rtf=new RTFEditorKit();
							ep.setEditorKit(rtf);
							FileInputStream fi=new FileInputStream(url.getFile());
							try {
								rtf.read(fi,ep.getDocument(),0);
							} catch (BadLocationException ex) {
								throw new IOException(ex.getMessage());
							} finally {
								fi.close();
							}
						} else {
							if (ep.getContentType().equals("text/plain")) {
								ta.setText(MResource.read(MR,url));
								
								ta.setDropTarget(null);
								textCompo=ta;
							} else {
								ep.setDropTarget(null);

								textCompo=ep;
							}
						}
					}
					else {
						if (ep.getContentType().equals("text/plain")) {
							String s=MResource.read(MR,url); 

							// UTF-16LE byte order mark: convert to RTF
							if (s.length()>=2 && s.charAt(0)==0xff && s.charAt(1)==0xfe) {
								RTFEditorKit rtf=new RTFEditorKit();
								ep.setEditorKit(rtf);
								InputStream fi=new StringBufferInputStream(TXT_RTF(ap.FONTNAME,ap.FONT.getStyle(),ap.FONT.getSize(),FG,s));
						
								try {
									rtf.read(fi,ep.getDocument(),0);

									ep.setDropTarget(null);
									textCompo=ep;								

								}
								catch (BadLocationException ex) {
									ta.setText(s); 
									ta.setDropTarget(null);
									textCompo=ta;
									
								}
							} else {
								ta.setText(s);
								ta.setDropTarget(null);
								textCompo=ta;
							}								
						} else {
							ep.setDropTarget(null);
							textCompo=ep;
						}
					}
					returnvalue=true;
				} catch (IOException ioe) {
				}
		}

		// On failure, or when the URL is not in place, both views show the URL's file path and ta
		// is displayed.
		if (!returnvalue) {
			ep.setText(url.getFile());
			ta.setText(url.getFile());
			ta.setDropTarget(null);
			textCompo=ta;
			returnvalue=false;
		}

		// The preferred size ep reaches after loading is captured and set back, so
		// getEditorPanePreferredSize and later layouts see that size.
		dim_ep=ep.getPreferredSize();
		scroller.getViewport().add(textCompo);
		ep.setPreferredSize(dim_ep);

		return returnvalue;
	}

	private static String header="{\\rtf1\\ansi\\ansicpg1252\\deff0{\\fonttbl{\\f0\\froman\\fcharset0 ";

	private static String generator="{\\*\\generator Msftedit 5.41.15.1503;}\\viewkind4\\uc1\\pard\\cf1\\sb100\\sa100\\lang2057\\f0\\fs";
	private static String end="\\fs24\\pard\\lang1033\\f0\\fs20}";  

	/**
	 * Assembles an RTF document: font table, a colour table from FG, and a font size in half
	 * points, so size 12 gives \fs24.
	 */
	public static String TXT_RTF(String fontName,int fontStyle,int fontSize,Color FG,String s) {
		String colour="{\\colortbl ;\\red"+FG.getRed()+"\\green"+FG.getGreen()+"\\blue"+FG.getBlue()+";}";
		String sout="";
		char ch;
		int n;
		String sstyle="", sstyle0="";
		
		// Exact comparisons: Font.BOLD+Font.ITALIC is 3, and any other style value adds no control
		// words.
		if (fontStyle==Font.BOLD||fontStyle==Font.BOLD+Font.ITALIC) {
			sstyle+="\\b";
			sstyle0+="\\b0";
		}
		
		if (fontStyle==Font.ITALIC||fontStyle==Font.BOLD+Font.ITALIC) {
			sstyle+="\\i";
			sstyle0+="\\i0";
		}

		sout=header+MAppearance.WindowsFontName(fontName)+";}}"+colour+generator+(2*fontSize)+sstyle;
		// Starts at index 2 to skip the two-char byte order mark and reads each following pair as
		// a low and high byte, e.g. 'A' then 0 gives 65, which is copied as "A".
		for (int i=2;i<s.length();i+=2) {
			int b0=(int)s.charAt(i);
			int b1=(int)s.charAt(i+1);
			String linew="";
			
			if (b1==0x4)
				linew="\\u"+(b1*256+b0)+"?";
			else {
				n=b1*256+b0;
				if (n>=0) {
					ch=(char)n;

					// 13 becomes a paragraph break, 10 is dropped, and the RTF control characters
					// backslash, { and } are escaped.
					if (n==13)
						linew="\\par\n";
					else if (n==92||n==123||n==125)
						linew="\\"+ch;
					else if (n!=10)
						linew+=ch;
				}
			}
			if (linew.length()>0)
				sout+=linew;
		}
		sout+="\n";
		// The closing style words switch off any bold or italic opened after the font size.
		sout+=sstyle0+end;
		return sout;
	}
	

	/* MOUSE HANDLING */		

	public void mousePressed(MouseEvent ev) {
		// The modifiers must equal BUTTON3_MASK exactly, so a right click with a key held opens no
		// popup; nothing happens unless the parent is an MMedia.
		if (ev.getModifiers()==InputEvent.BUTTON3_MASK) {
			Object o=getParent();
			if (o instanceof MMedia) {
				MMedia m=(MMedia)o;
				m.showPopup(ev,m.popup,textCompo);
			}
		}
	}

	public void mouseEntered(MouseEvent ev) {
		// Lifts the scroll pin kept by adjustmentValueChanged.
		ready=true;
	}

	public void mouseExited(MouseEvent ev) {
	}

	public void mouseClicked(MouseEvent ev) {
	}

	public void mouseReleased(MouseEvent ev) {
		if (ev.getModifiers()==InputEvent.BUTTON3_MASK) {
			Object o=getParent();
			if (o instanceof MMedia) {
				MMedia m=(MMedia)o;
				m.showPopup(ev,m.popup,textCompo);
			}
		}
	}

	/**
	 * Both explainer methods return empty strings for every event.
	 */
	public String getExplLabel(MouseEvent e) {
		return "";
	}

	public String getExplanation(MouseEvent e) {
		return "";
	}
}
