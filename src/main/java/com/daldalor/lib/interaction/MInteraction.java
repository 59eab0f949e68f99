/*
 * Connects the media components of a Daldalor display to behaviour: it listens to every media item
 * and turns each click, mouse event or scripted attribute into an action string run by the static
 * executeAction. That one dispatcher handles course and frame navigation, popouts, playback,
 * recording, e-mail, animation and language changes itself, and hands panel-, container- and
 * media-specific work to the abstract hooks that subclasses implement. initialize must run first:
 * it stores the display M, its resource MR and the owner window, registers listeners, and builds
 * index-parallel vectors for hypertext media that initHypertexts and distributeHyp later fill and
 * resize. The help methods join built-in action tables, a cached properties file and each
 * subclass's extra actions and parameter metadata.
 */
package com.daldalor.lib.interaction;

import com.daldalor.lib.course.CourseHandler;
import com.daldalor.lib.course.frameSelectionDialog;
import com.daldalor.lib.gui.MAppearance;
import com.daldalor.lib.gui.MCard;
import com.daldalor.lib.gui.MContainer;
import com.daldalor.lib.gui.MDialog;
import com.daldalor.lib.gui.MDisplay;
import com.daldalor.lib.gui.MGlassPane;
import com.daldalor.lib.gui.MMedia;
import com.daldalor.lib.gui.MOkBox;
import com.daldalor.lib.gui.MPanel;
import com.daldalor.lib.gui.MPlayer;
import com.daldalor.lib.gui.MResource;
import com.daldalor.lib.gui.Daldalor;
import com.daldalor.lib.util.HyperText;
import com.daldalor.lib.util.insercionBinaria;
import com.daldalor.lib.util.strLib;
import com.daldalor.rts.RTS;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

/**
 * Subclasses supply start/stop, the three action hooks and the parameter and help metadata; this
 * base class owns listener registration, hypertext layout, scoring feedback and the shared action
 * dispatcher.
 */
public abstract class MInteraction 
		implements ActionListener, ComponentListener, MouseListener, MouseMotionListener, FocusListener {

	// 1. MediaActions

	public final static String Course_home = "Course_home";			
	/**
	 * executeAction matches these strings with equals, so scripts must contain the string values,
	 * not the field names: mplay matches "play" and Return matches "return".
	 */
	public final static String Course_prev = "Course_prev";			
	public final static String Course_next = "Course_next";			
	public final static String Course_reload = "Course_reload";			
	public final static String Course_select = "Course_select";			
	public final static String Course_edit = "Course_edit";			

	public final static String Frame_reload = "Frame_reload";			
	public final static String Frame_print = "Frame_print";			
	public final static String Frame_edit = "Frame_edit";			
	public final static String Frame_select = "Frame_select";			

	public final static String RTS_help = "RTS_help";			
	public final static String RTS_exit = "RTS_exit";			
	public final static String RTS_about = "RTS_about";			

	public final static String setLang = "setLang";			
	public final static String goToCourse = "goToCourse";			
	public final static String popOutCourse = "popOutCourse";
	public final static String popOutFrame = "popOutFrame";
	public final static String popOutText = "popOutText";
	public final static String courseLink = "courseLink";	
	public final static String execute = "execute";			
	public final static String Return = "return";			
	public final static String setCourseVariable = "setCourseVariable";
	public final static String setFrameVariable = "setFrameVariable";
	public final static String animate = "animate";
	public final static String previous = "previous";
	public final static String next = "next";
	public final static String autoRecord = "autoRecord";
	public final static String ramPlay = "ramPlay";
	public final static String record = "record";
	public final static String mplay = "play";
	public final static String show = "show";

	public final static String openURL = "openURL";
	public final static String JavaScriptCall = "JavaScript";
	public final static String verify = "verify";

	public final static String winOpen = "winOpen";
	public final static String winRecord = "winRecord";
	public final static String winPlay = "winPlay";
	public final static String winEMail = "winEMail";

	/**
	 * Index-parallel with actionDescription and valueDescription: entry i of each describes
	 * mediaActions[i], and getActionDescription, getValueDescription and writeActions all pair
	 * them by position, so adding or reordering an action means changing all three arrays at the
	 * same index.
	 */
	private final static String[] mediaActions = {
		popOutCourse, 
		popOutFrame,
		popOutText,
		courseLink,
		animate, previous, next, show, 
		autoRecord,
		ramPlay,
		record,
		mplay,
		execute, Return, 
		openURL, 
		JavaScriptCall, setCourseVariable, 
		setFrameVariable, winOpen, winPlay, winRecord, winEMail,
		setLang,
		goToCourse, 
		Course_home, Course_prev, Course_next, 
		Course_reload, Course_select, Course_edit,
		Frame_reload, Frame_print, Frame_edit, Frame_select,
		RTS_help, RTS_exit, RTS_about
	};

	private final static String[] actionDescription = {
		"Open a popout with a course",
		"Open a popout with a frame",
		"Open a popout with\nthe text in value",
		"Navigate",
		"Perform an animation\npanel(PanelName)\ndelay(msec each card)\nduration(msec)if no audio\nstart(first,last)card number\nloop(first,last)card number\nfinish(first,last)card number",
		"Go to the previous card",
		"Go to the next card",
		"Show a card by name, number or random",
		"Record voice directly,\nwithout a graphic interface",
		"Play from RAM",
		"Record voice through\nthe graphic interface",
		"Plays an audio or video clip",
		"Execute an external application",
		"Return from popOut",
		"Open a URL",
		"JavaScript command\n(acts on the browser\ncontaining the DaldalorApplet)",
		"sets the value of a course variable",
		"sets the value of a frame variable",
		"Open with\nassociated application",
		"Play with\nassociated application",
		"Record with\ndefault application",
		"Send e-mail with\ndefault application",
		"Set the language, one from langs.cfg",
		"Go to a new course",
		"Home: first course", 
		"Previous frame in course", 
		"Next frame in course", 
		"Realod current course",
		"Open dialog to select course",
		"Edit current course script",
		"Reload current frame", 
		"Print current frame",  
		"Edit current frame script",  
		"Select any frame from the current course",
		"Open runtime help system",
		"Exit from runtime system",
		"Show about/copyright"
	};

	private final static String[] valueDescription = {
		"The name of the course. Examples:\nIn the same project: xml/myCourse.cxml\nIn another project: EuroTelecom2/EuroTelecom2.cxml\nIn URL: http://www.server.example/~user/daldalor/projects/Friends01/FriendsAndFamily01.cxml",
		"The name of the frame \nExample: xml/myFrame.xml",
		"Open a popout with the text in value",
		"The link name used in course",
		"Example: panel(Help) delay(100,,,20) duration(1000) start(1,3) loop(4,7) finish(4,1)", 
		"panel(name)\nwhere name is the panel name", 
		"panel(name)\nwhere name is the panel name", 
		"Example: panel(Help) card(3)\n with panel name and card name or number\nor card(random)", 
		"Empty (to record only in RAM) or\nthe file name on which to save the recording.\n Example: audio/text1.wav",
		"The name of the media object\nwhich makes the recording\nwith ACTION record or autoRecord", 
		"Empty (to record only in RAM) or\nthe file name on which to save the recording.\n Example: audio/text1.wav",
		"The audio or video clip file name. Example: audio/correct.mp3",  
		"Example: write projects\\templates\\text\\InfoExpl.rtf",
		"",    
		"The URL to open",     
		"The JavaScript command",      
		"sex=M, exercises+1",     
		"fruit=apple, tries+1",
		"Example: text/InfoExpl.rtf",           
		"Example: video/1991.avi",         
		"Example: audio/cat.wav",     
		"Example:\nmailto:myTutor@server.country?subject=default%20subject",         
		"the language, one from langs.cfg",
		"The name of the course",
		"",
		"",
		"", 
		"",
		"", 
		"",     
		"",         
		"",
		"",
		"", 
		"",  
		"",  
		"",    
		"",  
		"",   
		"",   
		""
	};
	
	/**
	 * Static cache shared by every instance; it stays null until getMIProp, getActionDescription
	 * or getValueDescription first reads the MInteraction section of language/properties.zip.
	 */
	private static Properties prop_actions = null;

	/**
	 * Built-in actions come first and the subclass extras after them, in that order, so index i
	 * here lines up with the description arrays assembled in getActionDescription and
	 * getValueDescription.
	 */
	private String[] getUnsortedMediaActions() {
		String[] ea = extraActions();
		String[] ma = new String[mediaActions.length + ea.length];
		for(int i = 0; i < mediaActions.length; i++)	ma[i] = mediaActions[i];
		for(int j = 0; j < ea.length; j++)	ma[mediaActions.length + j] = ea[j];
		return ma;
	}

	/**
	 * Works on the fresh array from getUnsortedMediaActions, so whatever insercionBinaria does to
	 * ma never touches the static mediaActions order that the description lookups depend on.
	 */
	public String[] getMediaActions() {
		String[] ma = getUnsortedMediaActions();
		new insercionBinaria(ma).ordena();
		return ma;
	}

	/**
	 * finish is an empty hook; start and stop are subclass-defined, and executeAction calls stop
	 * before every navigation, reload, exit or return action.
	 */
	public void finish() {}
	public abstract void start();
	public abstract void stop();

	/**
	 * executeAction calls mediaAction only for direct clicks, after the media's own clip has been
	 * started; panelAction and containerAction receive actions that come from other attributes
	 * rather than clicks.
	 */
	public abstract void mediaAction(MPanel mp,String cname,MMedia m, String action, String value);
	public abstract void panelAction(MPanel mp,String action, String value);
	public abstract void containerAction(MPanel mp,String cname,String action, String value);

	/**
	 * May stay null; executeAction then falls back to the CourseHandler of M.MI, and most
	 * navigation branches do nothing when both are null.
	 */
	protected CourseHandler CH;
	public final void setCourseHandler(CourseHandler ch) { CH = ch; } 

	protected MGlassPane mGlassPane;
	public final void setMGlassPane(MGlassPane mgp) { mGlassPane = mgp; } 

	/**
	 * Hiding before clearing points, and clearing before showing in startGlassPane, means a
	 * visible pane never shows points left over from the previous use; resetGlassPane does both
	 * steps in that order.
	 */
	public void finishGlassPane() { 
		if(mGlassPane != null) {
			mGlassPane.setVisible(false);
			mGlassPane.resetPoints();
		}
	}
	
	public void startGlassPane() {
		if(mGlassPane != null) {
			mGlassPane.resetPoints();
			mGlassPane.setVisible(true);
		}
	}
	
	public void resetGlassPane() {
		finishGlassPane();
		startGlassPane();
	}
	
	// 3. Common ActionListener methods

	protected Daldalor M;
	protected MResource MR;
	protected Window parent;

	public void setMResource(MResource MR) {this.MR = MR;}

	/**
	 * Must run before initHypertexts, actualize or any mouse handling, since these read M, MR and
	 * the hypertext vectors. Every media gets this object as action listener; only non-embedded
	 * media also get mouse and motion listeners. Calling it again re-registers the listeners and
	 * discards earlier hypertext state.
	 */
	public void initialize(Window parent, Daldalor M) {

		this.parent = parent;
		this.M = M;
		this.MR = M.MR;
		// Registering as component listener is what makes componentResized call distributeHyp when
		// the display changes size.
		M.addComponentListener(this);

		// hypmm, hypTexts, hInitialized, hypPanels and fields are index-parallel: entry i of each
		// belongs to the i-th media whose name is exactly "hypertext".
		hypmm = new Vector();
		fields = new Vector();
		Enumeration en = M.allMedia();
		hypTexts = new Vector();
		hypPanels = new Vector();
		hInitialized = new Vector();
		while(en.hasMoreElements()) {
			MMedia mm = (MMedia)en.nextElement();
			mm.addActionListener(this);
			if(!mm.isEmbedded()) {
				mm.addMouseListener(this);
				mm.addMouseMotionListener(this);
			}
			// The match is exact and case-sensitive, unlike hasTheName, which matches by prefix.
			if(mm.getName().equals("hypertext")) {
				hypmm.addElement(mm);
				HyperText ht = new HyperText(mm.getText());
				hypTexts.addElement(ht);
				// Starts false so initHypertexts builds the link layout lazily, only once this
				// media is visible.
				hInitialized.addElement(new Boolean(false));
				// The media's own text area is hidden and replaced by an MDisplay overlay styled
				// from a clone of its appearance, so later font and colour changes to the overlay
				// do not alter the media's stored appearance.
				mm.hideTextArea();
				MAppearance a = mm.getMAppearance().Mclone();
				MDisplay jp = new MDisplay(MR); 
				mm.add(jp);
				jp.setMAppearance(a);
				a.setAppearance(jp);
				// A non-zero DISPLAY gives a lowered bevel with a 2-pixel margin; zero gives a
				// transparent panel with a 5-pixel empty border.
				if(a.DISPLAY != 0)	jp.setBorder(new CompoundBorder(new BevelBorder(BevelBorder.LOWERED),new EmptyBorder(2,2,2,2)));
				else	{
					jp.setOpaque(false);
					jp.setBorder(new EmptyBorder(5,5,5,5));
				}
				FontMetrics fm = jp.getFontMetrics(jp.getFont());
				// Left-aligned FlowLayout whose horizontal gap is one space width and vertical gap
				// 1, so the per-word labels added later line up like ordinary spaced text.
				jp.setLayout(new FlowLayout(FlowLayout.LEFT,fm.stringWidth(" "),1));
				hypPanels.addElement(jp);
				// Placeholder only; initHypertexts replaces it with the list of link fields once
				// the media is built.
				fields.addElement(new Vector());
			}
		}
	}


	/**
	 * Builds each not-yet-built, currently visible hypertext once, then calls distributeHyp to
	 * size fonts for all built ones. Side j of getHypSides is text, and link j-1 is inserted
	 * before side j, so n sides mean n-1 links. Example: sides "Go " and " now" give label "Go",
	 * label "", link field for option 0, label "", label "now"; empty labels are normal.
	 */
	public void initHypertexts() {
		if(hypmm != null && hypmm.size() > 0) {
			for(int i = 0; i < hypmm.size(); i++) {
				boolean mminit = ((Boolean)hInitialized.elementAt(i)).booleanValue();
				if(!mminit) {
					MMedia mm = (MMedia)hypmm.elementAt(i);
					if( mm.isVisible() ) { 	
						// Marked before building, so a hypertext still invisible now is retried on
						// the next call, while a built one is never rebuilt.
						hInitialized.setElementAt(new Boolean(true),i);
						HyperText ht = (HyperText)hypTexts.elementAt(i);
						MDisplay jp = (MDisplay)hypPanels.elementAt(i);
						jp.removeAll();
						// removeAll clears any earlier children before the panel takes the media's
						// current text bounds.
						jp.setBounds(mm.getTextBounds());
						String[] sides = ht.getHypSides();
						MAppearance a = mm.getMAppearance().Mclone();
						jp.setMAppearance(a);
						a.setAppearance(jp);
						a.FONT = mm.adaptFont(a.FONT);
						mm.getFontMetrics(a.FONT);
						Vector hop = new Vector();
						for(int j=0; j < sides.length; j++) {
							if(j > 0)	{
								// Link fields are read-only, centred, borderless and in linkColor;
								// mouse and focus listeners let mousePressed follow the link and
								// the focus handlers manage the cursor.
								JTextField tf = new JTextField(ht.getHypOption(j-1));
								hop.addElement(tf);
								jp.add(tf);
								tf.addMouseListener(this);
								tf.addMouseMotionListener(this);
								tf.addFocusListener(this);
								tf.setEditable(false);
								tf.setHorizontalAlignment(JTextField.CENTER);
								a.setAppearance(tf);
								tf.setForeground(M.linkColor);
								tf.setBorder(null);
							}
							String auxs = sides[j];
							// Splits the side into words: each space ends a label; each newline
							// ends a label and adds a zero-height JPanel as wide as the overlay,
							// which forces FlowLayout onto a new row. Example "a b\nc": label "a",
							// then label "b" plus a row break, then the final label "c".
							while((auxs.indexOf("\n") >= 0 || auxs.indexOf(" ") >= 0)) {
								int pos = auxs.indexOf(" ");
								int posn = auxs.indexOf("\n");
								// The newline branch is taken when no space remains or the newline
								// comes before the next space.
								if(pos < 0 || (posn >= 0 && pos >= posn))	{
									pos = posn;
									JLabel label = new JLabel(auxs.substring(0,pos));
									a.setAppearance(label);
									jp.add(label);
									auxs = auxs.substring(pos+1,auxs.length());
									JPanel auxc = new JPanel();
									a.setAppearance(auxc);
									auxc.setSize(jp.getSize().width,0);
									jp.add(auxc);
								}
								else {
									JLabel label = new JLabel(auxs.substring(0,pos));
									a.setAppearance(label);
									jp.add(label);
									auxs = auxs.substring(pos+1,auxs.length());
								}
							}
							JLabel label = new JLabel(auxs);
							a.setAppearance(label);
							label.setOpaque(false);
							jp.add(label);
						}
						// The order of hop equals link order, which getHRef relies on to map a
						// clicked field to href index j.
						fields.setElementAt(hop,i);
					}
				}
			}
			distributeHyp();
		}
	}

	/**
	 * Re-fits every built and visible hypertext: recomputes the adapted font and text bounds,
	 * applies the font to link fields and labels, and gives any Canvas child the panel width and
	 * zero height. Runs after initHypertexts and on every resize of M.
	 */
	private void distributeHyp() {
		for(int i = 0; i < hypmm.size(); i++) {
			boolean mminit = ((Boolean)hInitialized.elementAt(i)).booleanValue();
			if(mminit) { 
				MMedia mm = (MMedia)hypmm.elementAt(i);
				if( mm.isVisible() ) { 	
					MAppearance a = mm.getMAppearance().Mclone();
					a.FONT = mm.adaptFont(a.FONT);
					JPanel jp = (JPanel)hypPanels.elementAt(i);
					a.setAppearance(jp);
					jp.setBounds(mm.getTextBounds());
					Component[] comps = jp.getComponents();
					for(int j = 0; j < comps.length; j++) {
						if(comps[j] instanceof JTextField )	((JTextField)comps[j]).setFont(a.FONT);
						else if(comps[j] instanceof JLabel ) 	 ((JLabel)comps[j]).setFont(a.FONT);
						else if(comps[j] instanceof Canvas )	((Canvas)comps[j]).setSize(jp.getSize().width,0);
					}
				}
			}
		}
	}

	private Vector hypTexts;
	private Vector fields;
	private Vector hypmm;
	private Vector hypPanels;
	private Vector hInitialized;
	
	/**
	 * Guards the one-time start-up in actualize: auto action 0 and rewinding all active panels to
	 * their first card run only on the first call for this instance.
	 */
	private boolean AAexecuted = false;
	/**
	 * Course references starting with this prefix name no drive; goToCourse searches the
	 * file-system roots and puts the first drive holding the file in place of the bracketed
	 * letter.
	 */
	private static final String driveMark = "file:/[X]:/";

	/**
	 * Refreshes card counters and runs first-time start-up; nextCard, previousCard and showCard
	 * call it after a card change. Any media whose ID contains "cardNumber" gets "active / total":
	 * active index 2 of 5 cards shows "3 / 5". An ID of two dot-separated tokens such as
	 * "Help.cardNumber" counts panel "Help"; otherwise the first panel is counted. Returns at once
	 * if initialize has not set M.
	 */
	public void actualize() {
		if(M==null) return;
		Enumeration e = M.allMedia();
		while (e.hasMoreElements()) { 
			MMedia m = (MMedia)e.nextElement();
			if(m.getID()!=null && m.getID().indexOf(cardNumber)>=0) {
				MPanel MP = M.getFirstPanel();
				if(MP!=null) {
					String panelID = MP.getID();
					StringTokenizer st = new StringTokenizer(m.getID(),".");
					if(st.countTokens()==2) panelID = st.nextToken();
					MPanel mp = M.findMPanel(panelID);
					if(mp!=null) {
						String s = Integer.toString(mp.getActiveCardNumber() + 1) +
							" / " + Integer.toString(mp.numberOfCards());
						m.setLabel(s);
					}
				}
			}
		}
		if(!AAexecuted) {
			AAexecuted = true;
			M.executeAutoAction(0);
			Enumeration panels = M.activePanels();
			while(panels.hasMoreElements()) {
				MPanel panel = (MPanel)panels.nextElement();
				panel.first(true, true);
			}
		}
		// Flushes the resource object after every refresh, including the first one.
		M.MR.flush();
	}

	/**
	 * Returns the active card of the named panel, or null when no such panel exists; the getters
	 * below turn that null into null or 0.
	 */
	public MCard getCard(String panelName) {
		MPanel mp = M.findMPanel(panelName);			
		if(mp != null) return mp.getActiveCard();
		else return null;
	}

	public Dimension getCardSize(String panelName) {
		MCard mc = getCard(panelName);
		if(mc != null)	return mc.getSize();
		else return null;
	}

	public int getCardMediaCount(String panelName) {
		MCard mc = getCard(panelName);
		if(mc != null)	return mc.getMediaCount();
		else return 0;
	}

	public Graphics getCardGraphics(String panelName) {
		MCard mc = getCard(panelName);
		if(mc != null)	return mc.getGraphics();
		else return null;
	}

	/**
	 * actualize runs only when next reports a change; showCard below refreshes whenever the panel
	 * exists.
	 */
	public void nextCard(String panelName) { 
		MPanel mp = M.findMPanel(panelName);			
		if(mp != null) if(mp.next()) actualize();
	}

	public void previousCard(String panelName) { 
		MPanel mp = M.findMPanel(panelName);			
		if(mp != null) if(mp.previous()) actualize();
	}

	public void showCard(String panelName, String cardNumOrName) {	
		MPanel mp = M.findMPanel(panelName);			
		if(mp != null)	{
			mp.showCard(cardNumOrName);
			actualize();
		}
	}

	/**
	 * Recursively resets a container: each of its panels shows card 0, then every container listed
	 * by that panel is cleared the same way, to any depth.
	 */
	private void clearContainer(MContainer mC) {
		Enumeration panels = mC.getPanels();
		while(panels.hasMoreElements()) {
			MPanel p = (MPanel)panels.nextElement();
			Vector v = p.getContainers();
			p.showCard(0);
			for(int i=0; i < v.size(); i++) {
				MContainer mCP = (MContainer)v.elementAt(i);
				clearContainer(mCP);
			}
		}
	}

	/**
	 * Resets every panel nested in card nc of MP to its first card; MP must have a card at nc.
	 */
	public void clearCardPanels(int nc, MPanel MP) {
		MCard actualcard = MP.getCard(nc);
		MContainer[] mC = actualcard.getContainers();
		for(int j=0; j < mC.length; j++) {
			clearContainer(mC[j]);
		}
	}

	/**
	 * Returns an unstarted player at the origin using 8 as its last argument, the same default the
	 * play action uses for pbtts; callers must call start.
	 */
	public MPlayer play(String fileName) {
		return new MPlayer(MR,parent,new Point(0,0),fileName,8);
	}

	public void playCorrect()  { play(M.correct).start();	}
	
	public void playWrong() {	play(M.wrong).start();	}

	/**
	 * Runs the media's other-attribute action 7 before the optional correct sound and returns
	 * whether that action was executed; playWrong below uses attribute 8.
	 */
	public boolean playCorrect(MMedia m, boolean playsound) 
	{	
		boolean isaction = false;
		if(executeOtherAction(7, m)) isaction = true;
		if(playsound) play(M.correct).start();	
		return isaction;
	}

	public boolean playWrong(MMedia m, boolean playsound) 
	{	
		boolean isaction = false;
		if(executeOtherAction(8, m))  isaction = true;
		if(playsound) play(M.wrong).start();	
		return isaction;
	}

	/**
	 * Each overload builds an MOkBox; forms without a title or bounds pass the shorter constructor
	 * or null bounds.
	 */
	public static void openBox(MResource MR, Window parent, String text, boolean score, boolean transp)  {
		new MOkBox(MR,parent,text,score, transp);
	}

	public static void openBox(MResource MR, Window parent, String text, boolean score, boolean transp, Rectangle bounds)  {
		new MOkBox(MR,parent,text,score, transp, bounds);
	}

	public static void openBox(MResource MR, Window parent, String title, String text, boolean score, boolean transp)  {
		new MOkBox(MR,parent,title,text,score, transp, null);
	}

	public static void openBox(MResource MR, Window parent, String title, String text, boolean score, boolean transp, Rectangle bounds)  {
		new MOkBox(MR,parent,title,text,score, transp, bounds);
	}

	/**
	 * Both shorter forms forward with empty strings, which showScore treats as absent because it
	 * tests them with strLib.hasContent.
	 */
	public void showScore(int correct, int total, MCard activeCard, Daldalor M) {
		showScore(correct,total,"",activeCard,M);
	}
	
	public void showScore(int correct, int total, String verifyText, MCard activeCard, Daldalor M) {
		showScore(correct,total,verifyText,"",activeCard,M);
	}
	
	/**
	 * Substitutes the placeholders #correct, #wrong, #total and #score and turns the two
	 * characters backslash-n into a real newline. Example: "#correct/#total = #score%" with 3, 1,
	 * 4, 75 becomes "3/4 = 75%".
	 */
	private String replaceScore(String orig, int correct, int wrong, int total, int score) {
		String s = new String(orig);
		String auxs = ""+correct;
		s = strLib.replace(s,"#correct",auxs);
		auxs = ""+wrong;
		s = strLib.replace(s,"#wrong",auxs);
		auxs = ""+total;
		s = strLib.replace(s,"#total",auxs);
		auxs = ""+score;
		s = strLib.replace(s,"#score",auxs);
		s = strLib.replace(s,"\\n","\n");
		return s;
	}

	/**
	 * Rewrites every media whose own or container name starts with "Verify"; saveText keeps the
	 * template so resetAllMediaText can later restore the placeholders.
	 */
	public void setAllMediaScore(Daldalor M, int correct, int wrong, int total, int score) {
		Enumeration e;
		e = M.allMedia();
		while(e.hasMoreElements()) { 
			MMedia m = (MMedia)e.nextElement();
			if(hasTheName(m,"Verify")) {
				m.saveText();
				String newtext = replaceScore(m.getText(),correct,wrong,total,score);
				m.setText(newtext);
			}
		}
	}
	
	/**
	 * Restores the saved templates on the same "Verify" media that setAllMediaScore rewrites.
	 */
	public static void resetAllMediaText(Daldalor M) {
		Enumeration e;
		e = M.allMedia();
		while(e.hasMoreElements()) { 
			MMedia m = (MMedia)e.nextElement();
			if(hasTheName(m,"Verify")) {
				m.resetText();
			}
		}
	}
	
	/**
	 * Does nothing when total is 0, which also avoids dividing by zero. The score is an integer
	 * percentage truncated toward zero: 2 of 3 gives 66. Auto action 6 of the card, else of M,
	 * receives its value with placeholders filled; the score box opens only if neither executes
	 * it. Finally the frame variable "score" is set and an LMS record is added.
	 */
	public void showScore(int correct, int total, String verifyText, String timesMsg, MCard activeCard, Daldalor M) {
		if(total > 0) {
			int score = correct*100/total;
			int wrong = total - correct;
			String sv = null;
			if(activeCard != null) sv = activeCard.getAutoActionValue(6); 
			if(M != null && sv == null) sv = M.getAutoActionValue(6); 
			if(sv != null) sv = replaceScore(sv,correct,wrong,total,score);
			String s = "";
			// A supplied verifyText is used as a template; otherwise the message is built from the
			// localized Verify.CorrectAnswers and Verify.Score strings.
			if(strLib.hasContent(verifyText)) s = replaceScore(verifyText,correct,wrong,total,score);
			else {
				s = s + correct + " / " + total + " " + MR.DaldalorMessages.getProperty("Verify.CorrectAnswers");
				s = s + "\n\n";
				s = s + MR.DaldalorMessages.getProperty("Verify.Score") + " = " + score + " %";
			}
			if(strLib.hasContent(timesMsg)) s = s + "\n\n" + timesMsg;
			// Restoring first means repeated verifications substitute into the original templates,
			// not into text that already holds numbers.
			resetAllMediaText(M);
			setAllMediaScore(M,correct,wrong,total,score);
			if( (activeCard==null || !activeCard.executeAutoAction(6,sv))
				&& ( M==null || !M.executeAutoAction(6,sv) ) ) {
				// The feedback flag is raised only for the duration of this one openBox call.
				MOkBox.feedback = true;
				openBox(MR,parent,MR.DaldalorMessages.getProperty("Verify.Score"),s,true,true);
				MOkBox.feedback = false;
			}
			if(CH != null)	CH.setFrameVariable("score",score);
			MR.LMSAddAction(M,"score","",Integer.toString(score),"", Integer.toString(score) + " %");
		}
	}

	/**
	 * Navigation is refused only when running as an applet with a home URL starting with file: or
	 * http: (case-insensitive); a null home URL or no applet always passes to the CourseHandler,
	 * which is flushed before the new course is set.
	 */
	public static void goToCourse(Window parent, Daldalor M, CourseHandler CH, String homeURL, String project, String course) 
	{
		if( M.MR.applet == null || homeURL == null || (! homeURL.toLowerCase().startsWith("file:") && ! homeURL.toLowerCase().startsWith("http:")) ) {	
			if(CH != null) {
				CH.flush();
				CH.setCourse(homeURL,project,course);
			}
		}
		else MResource.alert(parent,"Absolute URLs\nnot allowed for navigation\nin DaldalorApplet");
	}

	/**
	 * Accepts "course" or "course \"message\"": the quoted text becomes the prompt shown when a
	 * drive search fails and the reference is cut before the first quote. A reference with
	 * driveMark is resolved by trying every root except A and B: "file:/[X]:/c/x.cxml" found on D
	 * becomes "file:/D:/c/x.cxml". An empty reference does nothing.
	 */
	public static void goToCourse(Window parent, Daldalor M, CourseHandler CH, String scourse) {
		
		if(scourse.length() > 0) {
			String message = "";
			int p = scourse.indexOf("\"");
			if(p >= 0 && p+1 < scourse.length()) {
				int p2 = scourse.indexOf("\"",p+1);
				if(p2 >= 0) {
					message = scourse.substring(p+1,p2);
					scourse = scourse.substring(0,p);
				}
			}

			String s = "";
			if(scourse.startsWith(driveMark)) {
				String drive = "";
				String sfile = "";
				Component parentCompo = parent;
				// The prompt is owned by the mrp parent when one exists, otherwise by the given
				// window.
				if(M != null && M.mrp != null && M.mrp.parent != null) parentCompo = M.mrp.parent;
				int state = 0;			// state=0(unknown) 1(ok) 2(cancelled)
				while(state == 0)	{
					File[] files = File.listRoots();
					for(int i = 0; i < files.length && state == 0;i++) {
						drive = files[i].getPath().substring(0,1);
						if(drive.equalsIgnoreCase("A") || drive.equalsIgnoreCase("B")) continue;
						sfile = drive + ":/" + scourse.substring(driveMark.length());
						sfile = sfile.replace('/',File.separatorChar);
						try {
							File f = new File(sfile);
							if(f.isFile() && f.exists()) state = 1;
						}
						catch(Exception e) {}
					}
					if(state == 1)	break;
					else	{
						// Option 2 is JOptionPane.CANCEL_OPTION and ends the search; OK, and
						// closing the dialog, which returns -1, both repeat the scan of roots.
						int option =  JOptionPane.showConfirmDialog(parentCompo,message,"Daldalor",JOptionPane.OK_CANCEL_OPTION);
						if(option==2) {
							state = 2;
							break;
						}
					}
				}
				if(state == 1)	s = "file:/" + drive + ":/" + scourse.substring(driveMark.length());
				else return;			// 2 = cancelled
			}
			else	s = scourse;
			
			// The reference is canonized and split into home, project and course; the home stays
			// empty when running as an applet.
			if(s.length() > 0) {
				s = MResource.canonizeCourse(s);
				String URLstr = M.MR.getCourseURL(s);
				String homeURL = "";
				if(M.MR.applet == null) homeURL = M.MR.getHome(URLstr);
				String project = M.MR.getProject(URLstr);
				String course = M.MR.getCourse(URLstr);
				goToCourse(parent, M, CH, homeURL, project, course);
			}
		}
	}

	/**
	 * Forwards with null bounds, meaning default placement.
	 */
	public static String openDaldalor(MResource MR, Window parent, String title, String mobject, CourseHandler CH) {
		return openDaldalor(MR,parent,title,mobject,CH,null);
	}
	
	/**
	 * Chooses by mobject: a project asset outside "xml" whose name starts with "text" opens in a
	 * message box with mobject as title and text; other such assets, and anything that is neither
	 * a project asset nor .cxml/.xml, open with the browser. A .cxml runs through RTS; a .xml
	 * frame opens in a modal MDialog whose return value is the result. Only the MDialog path
	 * returns non-empty. parent must be null, a JDialog or a JFrame; null gets a temporary JFrame.
	 */
	public static String openDaldalor(MResource MR, Window parent, String title, String mobject, CourseHandler CH, Rectangle bounds) {
		String returnValue = "";
		if(MR.isProjectAsset(mobject) || mobject.toLowerCase().endsWith(".cxml") || mobject.toLowerCase().endsWith(".xml")) {
			if ( !mobject.toLowerCase().startsWith("xml") && !mobject.toLowerCase().endsWith(".cxml") 
					 && !mobject.toLowerCase().endsWith(".xml") ) {
				if(mobject.toLowerCase().startsWith("text")) {
					if(parent!=null && parent instanceof JDialog) 
						openBox(MR,(JDialog)parent,mobject,mobject, false,true);
					else {
						JFrame jf = (parent==null) ? new JFrame() : (JFrame)parent;
						openBox(MR,jf,mobject,mobject, false,true);
						if(parent==null) jf.dispose();
					}
				}
				else {
					if(parent!=null && parent instanceof JDialog) MR.openWithBrowser((JDialog)parent,mobject);
					else {
						JFrame jf = (parent==null) ? new JFrame() : (JFrame)parent;
						MR.openWithBrowser(jf,mobject);
					}
				}
			}
			else {
				if(mobject.toLowerCase().endsWith(".cxml")) {
					// RTS is used to execute a course
					String course = mobject;
					// "xml/a.cxml" becomes the project followed by "/a.cxml", since substring(3)
					// keeps the slash.
					if(mobject.toLowerCase().startsWith("xml/")) course = MR.getProject() + mobject.substring(3);
					// The asset base is saved and restored around the run, so the course cannot
					// leave the caller resolving assets from another place.
					String prevAssetBase = MR.getAssetBase();
					RTS rts = null;
					if(parent!=null && parent instanceof JDialog) 
						rts = new RTS((JDialog)parent,course);
					else {
						JFrame jf = (parent==null) ? new JFrame() : (JFrame)parent;
						rts = new RTS(jf,course);
					}
					rts.dispose();
					if(parent==null) rts.getOwner().dispose();
					MR.setAssetBase(prevAssetBase);
				}
				else {
					String ftitle = title;
					if(! MR.isProjectAsset(mobject)) ftitle = mobject;
					String prevAssetBase = MR.getAssetBase();
					String frame = mobject;
					// For a frame outside the project the asset base is pointed at its home and
					// project while it loads, then restored on both the found and not-found paths.
					if(! MR.isProjectAsset(mobject)) {
						// set AssetBase for objects outside the project
						String URLstr = MR.getFileURL(mobject);
						String homeURL = "";
						if(MR.applet == null) homeURL = MR.getFileHome(URLstr);
						else homeURL = "";
						String project = MR.getFileProject(URLstr);
						MR.setAssetBase(homeURL + "/" + project);
						frame = MR.getFileFName(URLstr);
					}
					URL url = MR.getURLFromAssetBase(frame);
					if(url != null) {
						MDialog md = null;
						if(parent!=null && parent instanceof JDialog) 
							md = new MDialog(MR,(JDialog)parent,ftitle,true,url,false,false,bounds);
						else {
							JFrame jf = (parent==null) ? new JFrame() : (JFrame)parent;
							md = new MDialog(MR,jf,ftitle,true,url,false,false,bounds);
						}
						if(! MR.isProjectAsset(mobject)) MR.setAssetBase(prevAssetBase);
						returnValue = md.getReturnValue();
						md.dispose();
						if(parent==null) md.getOwner().dispose();
					}
					else if(! MR.isProjectAsset(mobject)) MR.setAssetBase(prevAssetBase);
				}
			}
		}
		else {
			if(parent!=null && parent instanceof JDialog) MR.openWithBrowser((JDialog)parent,mobject);
			else {
				JFrame jf = (parent==null) ? new JFrame() : (JFrame)parent;
				MR.openWithBrowser(jf,mobject);
			}
		}
		return returnValue;
	}
	  	
	public static String openDaldalor(MResource MR, Window parent, String mobject, CourseHandler CH) {
		return openDaldalor(MR, parent, "", mobject, CH);
	}
	
	/**
	 * Splits the trailing quoted part of value into bounds, title and plain value; the value is
	 * replaced last because the first two calls still need the quoted part. Example: "xml/help.xml
	 * \"300x200,M10,M20,Help\"" gives 300x200 at 10,20 from the display, title "Help", frame
	 * "xml/help.xml". A title or bounds selects the titled overload, with a leading space added to
	 * the title.
	 */
	public static String popOutFrame(Window parent,MInteraction MI,CourseHandler CH,Daldalor M,String deftit,String value) {
		String result = null;
		String title = "";
		if(deftit != null) title = deftit;
		Rectangle bounds = null;
		bounds = (Rectangle)getFrameParams(M,value,title,bounds,frame_bounds);
		title = (String)getFrameParams(M,value,title,bounds,frame_title);
		value = (String)getFrameParams(M,value,title,bounds,frame_value);
		String al0 = M.MR.ActiveLang;
		if(title != null && title.trim().length() > 0 || bounds != null)	result = openDaldalor(M.MR,parent," " + title,value,CH,bounds);
		else result = openDaldalor(M.MR,parent,value,CH);
		// If the frame switched the active language, the media are reset so the calling display
		// follows it.
		if(M.MR.ActiveLang != al0)	MI.setLang(M.MR.ActiveLang);
		return result;
	}
	
	// 4. Animate

	private void animate(String pname, String info) {

		// Every argument is read from info, so an absent one gives -1 (getInteger's 0 minus 1)
		// rather than the defaults set here. Example "panel(Help) delay(100,,,20) duration(1000)
		// start(1,3) loop(4,7) finish(4,1)" gives start 0..2, loop 3..6, finish 3..0 and per-card
		// delays 100, 100, 100, 20, 20 onward.
		s1 = -1;
		s2 = -1;
		c1 = 0;
		c2 = Integer.MAX_VALUE;
		f1 = Integer.MAX_VALUE;
		f2 = Integer.MAX_VALUE;
		String sdt = "";

		runmp = M.findMPanel(pname);
		if(runmp != null) {
			String value = getArgument("start",info);
			s1 = getInteger(1,value,", ") - 1;
			s2 = getInteger(2,value,", ") - 1;
			value = getArgument("loop",info);
			c1 = getInteger(1,value,", ") - 1;
			c2 = getInteger(2,value,", ") - 1;
			value = getArgument("finish",info);
			f1 = getInteger(1,value,", ") - 1;
			f2 = getInteger(2,value,", ") - 1;
			value = getArgument("delay",info);
			sdt = value;
			value = getArgument("duration",info);
			// A missing or unparsable duration leaves DT as the previous call left it, 0 on the
			// first call.
			try { DT = Long.parseLong(value); }
			catch(NumberFormatException e) {}
			nC = runmp.numberOfCards();
			dt = new long[nC];
			long dt0 = dT;
			int poscoma0 = 0;
			// Delays are comma-separated per card; an empty or non-numeric entry repeats the
			// previous delay, and once the list runs out the last entry repeats. With no delay at
			// all every card gets dT, 200 ms.
			for(int i = 0; i < nC; i++) {
				int poscoma = sdt.indexOf(",",poscoma0);
				int posf = poscoma;
				if(poscoma < 0) posf = sdt.length();
				try {
					String aux = sdt.substring(poscoma0,posf);
					dt0 = (long) Integer.parseInt(aux);
				}
				catch(NumberFormatException e) {}
				if(poscoma >= 0)	poscoma0 = poscoma + 1;
				dt[i] = dt0;
			}
			// Only the loop end and the finish pair are capped at the card count; start indexes
			// are passed as parsed.
			if(c2 > nC)	c2 = nC;
			if(f1 > nC)	f1 = nC;
			if(f2 > nC)	f2 = nC;
			runstart();	
		}
	}

	/**
	 * Same parsing as the panel-name form, but driven by the media's translated value and setting
	 * only the keys present, so a missing loop keeps 0 to Integer.MAX_VALUE before capping. The
	 * panel comes from a panel(...) key; without one runmp keeps its earlier value and may be
	 * null, in which case nothing runs.
	 */
	public void animate(MMedia m) {
		if(m != null) {
			runm = m;
			s1 = -1;
			s2 = -1;
			c1 = 0;
			c2 = Integer.MAX_VALUE;
			f1 = Integer.MAX_VALUE;
			f2 = Integer.MAX_VALUE;
			String sdt = "";
			StringTokenizer st = new StringTokenizer(m.getTranslatedValue(),"()");
			while(st.hasMoreTokens()) {
				String name = st.nextToken().trim();
				String value = "";
				if(st.hasMoreTokens()) value = st.nextToken();
				if(name.equals("panel"))	runmp = M.findMPanel(value);
				else if (name.equals("start"))	{
					s1 = getInteger(1,value,", ") - 1;
					s2 = getInteger(2,value,", ") - 1;
				}
				else if (name.equals("loop"))	{
					c1 = getInteger(1,value,", ") - 1;
					c2 = getInteger(2,value,", ") - 1;
				}
				else if (name.equals("finish"))	{
					f1 = getInteger(1,value,", ") - 1;
					f2 = getInteger(2,value,", ") - 1;
				}
				else if (name.equals("delay"))	sdt = value;
				else if (name.equals("duration"))	try { DT = Long.parseLong(value); }	catch(NumberFormatException e) {}
			}
			if(runmp != null) {
				nC = runmp.numberOfCards();
				dt = new long[nC];
				long dt0 = dT;
				int poscoma0 = 0;
				for(int i = 0; i < nC; i++) {
					int poscoma = sdt.indexOf(",",poscoma0);
					int posf = poscoma;
					if(poscoma < 0) posf = sdt.length();
					try {
						String aux = sdt.substring(poscoma0,posf);
						dt0 = (long) Integer.parseInt(aux);
					}
					catch(NumberFormatException e) {}
					if(poscoma >= 0)	poscoma0 = poscoma + 1;
					dt[i] = dt0;
				}
				if(c2 > nC)	c2 = nC;
				if(f1 > nC)	f1 = nC;
				if(f2 > nC)	f2 = nC;
				runstart();	
			}
		}
	}

	/**
	 * Returns the pos-th token (1-based), the last token when there are fewer, or "" when none.
	 * getString(2, "4, 7", ", ") is "7"; getString(2, "4", ", ") is "4", so loop(4) makes both
	 * ends card 3.
	 */
	private String getString(int pos, String s, String sep) {
		StringTokenizer st = new StringTokenizer(s,sep);
		String aux = "";
		int n = 1;
		while(st.hasMoreTokens() && n <= pos) {
			aux = st.nextToken();
			n++;
		}
		return aux;
	}
	
	/**
	 * Any unparsable or empty token yields 0, which the callers turn into -1.
	 */
	private int getInteger(int pos, String s, String sep) {
		String aux = getString(pos,s,sep);
		try	{	return Integer.parseInt(aux);	}
		catch(NumberFormatException e) {}
		return 0;
	}

	/**
	 * Hands the current field values to a new MAnimate; runm is whatever the last animate(MMedia)
	 * call stored.
	 */
	private void runstart() {	
		new MAnimate(runmp,runm,dt,DT,s1,s2,c1,c2,f1,f2);	
	}

	/**
	 * Tokenizes on both parentheses so tokens alternate name and value: "panel(Help) card(3)"
	 * gives names "panel" and "card". Names are trimmed, values are not, the first match wins, and
	 * a missing name returns "".
	 */
	private static String getArgument(String argName, String info) 
	{
		StringTokenizer st = new StringTokenizer(info,"()");
		while(st.hasMoreTokens()) {
			String name = st.nextToken().trim();
			String value = "";
			if(st.hasMoreTokens()) value = st.nextToken();
			if(name.equals(argName)) return value;
		}
		return "";
	}

	/**
	 * Start, loop and finish ranges as zero-based card indexes, set by the animate methods just
	 * before runstart; nC is the panel's card count and dt holds one delay in milliseconds per
	 * card.
	 */
	private int s1;
	private int s2;
	private int c1;
	private int c2;
	private int f1;
	private int f2;
	private int nC;
	private long[] dt;
	private long DT;
	/**
	 * Default per-card delay in milliseconds when no delay list entry has been parsed yet.
	 */
	private static final long dT = 200;
	private MPanel runmp;
	private MMedia runm;

	// 5. Cursor

	protected JComponent underMouse;

	/**
	 * Prefix match on the media's name or its container's name, so "Verify2" matches "Verify"; a
	 * null media never matches.
	 */
	public static boolean hasTheName(MMedia m, String containerName) {
		if(m == null) return false;
		else return (m.getContainer() != null && m.getContainer().getName().startsWith(containerName)) || m.getName().startsWith(containerName);
	}

	/**
	 * Searches the active card of the panel named "Main", which must exist. The first pass tests p
	 * shifted by d and the second tests p itself, so a hit at the shifted point wins. Hit boxes
	 * use screen location and the W and H sizes.
	 */
	protected MMedia getMediaUnderMouse (String containerName, Point p, Point d) {
		MPanel MP = M.findMPanel("Main");
		MCard MC = MP.getActiveCard();
		Enumeration oa = MC.allMedia();
		while(oa.hasMoreElements()) {
			MMedia mc = (MMedia) oa.nextElement();
			if(hasTheName(mc,containerName)) {
				Point pls = mc.getLocationOnScreen();
				Rectangle r = new Rectangle(pls.x, pls.y, mc.W(), mc.H());
				Point p0 = new Point (p.x + d.x, p.y + d.y);
				if(r.contains(p0)) {return mc;}
			}
		}
		oa = MC.allMedia();
		while(oa.hasMoreElements()) {
			MMedia mc = (MMedia) oa.nextElement();
			if(hasTheName(mc,containerName)) {
				Point pls = mc.getLocationOnScreen();
				Rectangle r = new Rectangle(pls.x, pls.y, mc.W(), mc.H());
				if(r.contains(p)) {return mc;}
			}
		}
		return null;
	}

	/**
	 * value is not used here; the caller sets the active language in MR first and every media then
	 * reloads its texts from it.
	 */
	protected void setLang(String value) {
		Enumeration e;
		e = M.allMedia();
		while(e.hasMoreElements()) { 
			MMedia m = (MMedia)e.nextElement();
			m.resetLang();
		}
	}

	/**
	 * Substring that actualize looks for in media IDs to find card-counter media.
	 */
	private static final String cardNumber = "cardNumber"; 

	/** Handler of all  ActionEvent */
	public void actionPerformed(ActionEvent ev) {
		MMedia m=null;
		Object source = (Object)(ev.getSource());
		if(ev.getSource() instanceof JComponent) {
			// The source may be a child component, so the enclosing MMedia is looked up; its main
			// action runs first, then its other-attribute action 1.
			Component acm = MResource.getAncestor("com.daldalor.lib.gui.MMedia", (JComponent)source);
			if(acm != null) m = (MMedia) acm;
		}
		if(m != null) {
			if(! executeAction(true,parent,this,CH,M,m,m.getAction(),m.getTranslatedValue())) {}
			if(! executeOtherAction(1, m)) {}
		}
	}

	/**
	 * play and animate drive the media themselves, so its own clip is not started in advance for
	 * them.
	 */
	private static boolean actionAllowsPlayBefore(String action) { 
		if(action.equals(mplay) || action.equals(animate)) return false;
		else return true;
	}
	
	/**
	 * Joins the non-empty parts with no separator: label "Yes" and audio "a.wav" give
	 * "label=Yesaudio=a.wav"; a null media gives "".
	 */
	static String getLMSMediaName(MMedia m) {
		String LMSname = "";
		if(m != null) {
			if(m.getLabel().length() > 0) LMSname += "label=" + m.getLabel();
			if(m.getAudioSource().length() > 0) LMSname += "audio=" + m.getAudioSource();
			if(m.getVideoSource().length() > 0) LMSname += "video=" + m.getVideoSource();
			if(m.getImageSource().length() > 0) LMSname += "image=" + m.getImageSource();
		}
		return LMSname;
	}
	
	/**
	 * True when the action value contains the name or the media label equals it.
	 */
	private static boolean hasLMSName(MMedia m, String mvalue, String LMSname) {
		return mvalue.indexOf(LMSname) >= 0 ||  (m != null && m.getLabel().equals(LMSname));
	}
	
	/**
	 * Selectors for getFrameParams; frame_default and any other option return null.
	 */
	private static final int frame_default = 0;
	private static final int frame_bounds = 1;
	private static final int frame_title = 2;
	private static final int frame_value = 3;
	/**
	 * The size part is cut at the first "x", so a quoted part holding "x" before its size cannot
	 * be read. Only "300x200" gives -32000, -32000, 300, 200 and keeps the title; with no size,
	 * width and height stay -1. Any parse exception prints the text being parsed and leaves bounds
	 * and title as passed in. The value is cut before its first quote and trimmed, unless that
	 * quote is at index 0.
	 */
	private static Object getFrameParams(Daldalor M,String value0,String title0,Rectangle bounds0,int option) {
		/*
			The last quoted part of value may hold "WxH,x,y,title".
			An "M" before x or y makes it relative to the Daldalor screen.
			-32000 -> default position
		*/
		String value = value0;
		String title = title0;
		Rectangle bounds = bounds0;
		int p2 = value.lastIndexOf("\"");
		if(p2 > 0) {
			int p = value.lastIndexOf("\"",p2-1);
			if(p >= 0) {
				String parsing = value;
				try {
					String params = value.substring(p+1,p2);
					parsing = params;
					int pc = params.indexOf(",");
					int w = -1;
					int h = -1;
					int x = -32000;
					int y = -32000;
					
					int px = params.indexOf("x");
					if(px > 0) {
						w = Integer.parseInt(params.substring(0,px));
						if(pc > 0)	{
							h = Integer.parseInt(params.substring(px+1,pc));
							params = params.substring(pc + 1);
						}
						else {
							h = Integer.parseInt(params.substring(px+1));
							params = "";
						}
					}
					parsing = params;
					boolean XrelativeToDaldalorScreen = false;
					boolean YrelativeToDaldalorScreen = false;
					pc = params.indexOf(",");
					if(pc > 0) {
						if(params.startsWith("M")) {
							XrelativeToDaldalorScreen = true;
							pc--;
							params = params.substring(1);
						}
						x = Integer.parseInt(params.substring(0,pc));
						if(XrelativeToDaldalorScreen) {
							// When the display has no screen location yet, the parent window's
							// location is used instead; if both fail x stays as parsed.
							try { x += M.getLocationOnScreen().x; }
							catch(Exception e) {
								try { x += M.getParentWindow().getLocationOnScreen().x; }
								catch(Exception EE) {}
							}
						}
						params = params.substring(pc + 1);
					}
					parsing = params;
					pc = params.indexOf(",");
					if(pc < 0) pc = params.length();
					if(params.startsWith("M")) {
						YrelativeToDaldalorScreen = true;
						pc--;
						params = params.substring(1);
					}
					try { 
						parsing = params;
						y = Integer.parseInt(params.substring(0,pc)); 
						if(YrelativeToDaldalorScreen) {
							y += M.getLocationOnScreen().y;
						}
					}
					catch (Exception e) {
						try { 
							if(YrelativeToDaldalorScreen) y += M.getParentWindow().getLocationOnScreen().y; 
						}
						catch(Exception EE) {}
					}
					parsing = params;
					if(pc < params.length()) params = params.substring(pc + 1);
					if(params.length() > 0) title = params;
					bounds = new Rectangle(x,y,w,h);
				}
				catch (Exception ex) {
					System.out.println("Exception parsing " + parsing + "\nin " + value);
				}
			}
		}
		// get value
		int ix = value.indexOf("\"");
		if(ix > 0) value = value.substring(0,ix).trim();
		// Choose result
		switch(option) {
			case frame_bounds:	return (Object)bounds;
			case frame_title: return (Object)title;
			case frame_value: return (Object)value;
			default: return null;
		}
	}

	/**
	 * Central dispatcher shared by clicks and scripted attributes. It logs playback and the action
	 * to the LMS, extracts panel, card, container and params arguments, lets a dotted action
	 * override panel and container, then runs the first matching branch. Returns false only when
	 * no branch matched and no panel name was given; courseLink returns true at once.
	 */
	public static boolean executeAction(boolean isActionPerformed, Window parent, MInteraction MI, CourseHandler CH, Daldalor M, MMedia m, String maction, String mvalue) {
		if(CH == null) CH = M.MI.CH;
		// **********  LMS ***************
		String LMSname = "";
		String LMStype = "";
		String LMSpos = "";
		String LMSdatafile = "";
		String LMSvalue = getLMSMediaName(m);
		// ++++++++ LMSPlay ++++++++++++++++++
		if(m != null) {		
			// Video is checked after audio, so a media with both is logged as video.
			if(m.getAudioSource().length() > 0) {LMSname = "audio"; LMSdatafile = m.getAudioSource(); }
			if(m.getVideoSource().length() > 0) {LMSname = "video"; LMSdatafile = m.getVideoSource(); }
			if(LMSname.length() > 0) {
				LMStype = "play";
				M.MR.LMSAddAction(M, LMSname, LMStype, LMSpos, LMSdatafile,LMSvalue);
			}
		}
		// ++++++++ Action ++++++++++++++++++
		if(maction.length() > 0) {
			boolean done = false;
			LMSname = "action";
			LMSpos = "";
			LMSdatafile = "";
			// popOuts are logged as type "task" when value or label mentions "action", else as
			// "help" when it mentions "key" or "hint"; otherwise the name becomes the action
			// itself.
			if(maction.equals(popOutFrame) || maction.equals(popOutText)) {
				LMStype = "task";
				if(hasLMSName(m,mvalue,LMSname)) {
					LMSvalue = "action=" + maction + "\n" + LMSvalue;	done = true;
				}
				if(! done) {
					LMStype = "help";
					if(hasLMSName(m,mvalue,LMSname) || hasLMSName(m,mvalue,"key") || hasLMSName(m,mvalue,"hint")) {
						LMSvalue = "action=" + maction + "\n" + LMSvalue;	done = true;
					}
				}
			}
			if(! done) LMSname = maction;
			LMSvalue = "value=" + mvalue + "\n" + LMSvalue;
			M.MR.LMSAddAction(M, LMSname, LMStype, LMSpos, LMSdatafile,LMSvalue);
		}
		// ************************************
		
		boolean executed = true;
		String pname = getArgument("panel",mvalue);
		String card = getArgument("card",mvalue);
		String cname = getArgument("container",mvalue);
		// container and params are optional: without them the container comes from a bounds
		// argument and the value is the whole mvalue.
		if(cname == null || cname.length() == 0) cname = getArgument("bounds",mvalue);		// To avoid explicit argument
		String value = getArgument("params",mvalue);
		if(value == null || value.length() == 0) value = mvalue;							// To avoid explicit argument

		String action = maction;
		StringTokenizer st = new StringTokenizer(action,".");
		// "Help.next" sets panel "Help" and action "next" (container "next" too); "Help.box.show"
		// sets panel, container and action separately.
		if(st.countTokens() > 1) {
			pname = st.nextToken();
			cname  = st.nextToken();
			if(st.hasMoreTokens())	action = st.nextToken();
			else action = cname;
		}
		// A course link plays the clicked clip, stores the value in frame variable "link" and
		// stops this interaction before the CourseHandler follows it.
		if(action.equals(courseLink)) {
			// To pass to CourseHandler
			if(isActionPerformed) {
				try { m.play(false).start(); }
				catch (Exception e) {}
			}
			if(MI != null && CH != null)	{
				CH.setFrameVariable("link",value);
				if(CH != null ) {
					MI.stop();
					CH.handleCourseLink();
				}
			}
			return true;
		}
		// For clicks the media's clip starts first, with audio control only when there is no
		// action, then the subclass hook runs; mp is null when no panel is named or found.
		if(isActionPerformed) {
			if(actionAllowsPlayBefore(action)) {
				boolean audioControl = (action.length() == 0);
				try { m.play(audioControl).start(); }
				catch(Exception e) {}
			}
			MPanel mp = null;
			if(pname != null && pname.length() > 0 ) mp = M.findMPanel(pname);
			MI.mediaAction(mp, cname, m, action, value);
		}
		if(action.equals(popOutCourse) || action.equals(popOutFrame)) {
			String result = "";
			String title = "";
			if(m != null)	title = m.getLabel();
			result = popOutFrame(parent,MI,CH,M,title,value);
		}
		else if(action.equals(popOutText)) {
			String title = "";
			Rectangle bounds = null;
			bounds = (Rectangle)getFrameParams(M,value,title,bounds,frame_bounds);
			title = (String)getFrameParams(M,value,title,bounds,frame_title);
			value = (String)getFrameParams(M,value,title,bounds,frame_value);
			if(title != null && title.trim().length() > 0)	openBox(M.MR,parent," " + title,value,false,true,bounds);
			else openBox(M.MR,parent,value,false,true,bounds);			
		}
		else if (action.equals(setLang)) {
			// Only languages that MMedia.Langix recognises are applied; unknown values are
			// ignored.
			if(MMedia.Langix(M.MR,value) >= 0) {
				M.MR.setActiveLang(value);
				MI.setLang(value);
			}
		}
		else if (action.equals(goToCourse)) {
			if(M != null && CH != null && MI != null)	{
				MI.stop();
				goToCourse(parent, M, CH, value);
			}
		}
		else if(action.equals(Course_home)) {
			if(CH != null)	{
				MI.stop(); 
				MI.CH.home_home();
			}	
		}
		else if(action.equals(Course_prev)) { 
			if(CH != null) {
				MI.stop();
				CH.prev(); 
			}
		}
		else if(action.equals(Course_next)) { 
			if(CH != null) {
				MI.stop();
				CH.next(); 
			}
		}
		else if(action.equals(Course_reload)) { 
			if(CH != null) {
				MI.stop();
				MI.CH.home(); 
			}
		}
		else if(action.equals(Course_select)) { 
			if(M != null && CH != null)	{
				MI.stop();
				// Course selection runs only outside applets and only when the RTS has a selection
				// dialog; a non-empty value presets its address, and navigation follows only if a
				// course was picked.
				if(M.MR.applet == null) {
					RTS rts = CH.getRTS();
					if(rts != null && rts.scd != null) {
						if(value.length() > 0)	rts.scd.setAddress(value);
						rts.scd.setVisible(true);
						if(rts.scd.isCourseSelected())
							goToCourse(parent, M, CH, rts.scd.getHome(), rts.scd.getProject(), rts.scd.getCourse()); 
					}
				}
				else MResource.alert(parent,"Course selection\nnot allowed in DaldalorApplet");
				
			}
		}
		else if(action.equals(Course_edit)) { 
			MI.stop();
			M.MR.editCourse(parent,CH); 
		}
		else if(action.equals(Frame_reload)) { 
			if(CH != null)	{
				MI.stop(); 
				CH.startFrame(false);
			}
		}
		else if(action.equals(Frame_print)) { 
			if(CH != null)	{
				MI.stop();
				CH.doPrint(); 
			}
		}
		else if(action.equals(Frame_edit)) { 
			MI.stop(); 
			M.MR.editFrame(parent,CH); 
		}
		else if(action.equals(Frame_select)) { 
			if(CH != null) {
				MI.stop();
				frameSelectionDialog sfd = null; 
				// The dialog is shown, and a chosen frame applied, before disposal; a temporary
				// owner frame is disposed too when there was no parent.
				if(parent!=null && parent instanceof JDialog) 
					sfd = new frameSelectionDialog((JDialog)parent,CH.getFrameScriptList(),CH.getFrameScript());
				else {
					JFrame jf = (parent==null) ? new JFrame() : (JFrame)parent;
					sfd = new frameSelectionDialog(jf,CH.getFrameScriptList(),CH.getFrameScript());
				}
				sfd.setVisible(true);
				if(sfd.frameSelected != null)	CH.setFrame(sfd.frameSelected);
				sfd.dispose();
				if(parent==null) sfd.getOwner().dispose();
			}
		}
		else if(action.equals(RTS_help)) { 
			if(CH != null) {
				MI.stop();
				if(M.MR.applet == null) {
					RTS rts = CH.getRTS();
					if(rts != null)	rts.showHelp(m);
				}
				else MResource.alert(parent,"Help not accesible\nfrom DaldalorApplet");
			}
		}
		else if(action.equals(RTS_exit)) { 
			if(CH != null) {
				MI.stop(); 
				RTS rts = CH.getRTS();
				if(rts != null)	rts.doExitRoutine();
				else CH.doExitRoutine(M.MR.applet);
			}
		}
		else if(action.equals(RTS_about)) { 
			if(CH != null) {
				MI.stop();
				RTS rts = CH.getRTS();
				if(rts != null)	rts.showAbout(); 
			}
		} 
		else if(action.equals(execute)) {
			M.MR.execute(parent,value);
		}
		else if(action.equals(Return)) { 
			if(M != null)	{
				MI.stop(); 
				M.Return(value); 
			}
		}
		else if (action.equals(autoRecord)) 
		{ 
			// Recording needs a media and is skipped in tutor mode. The cached name keeps its last
			// three path parts: "/home/u/cache/proj/audio/t.wav" gives "/proj/audio/t.wav" under
			// cache home plus "Daldalor_recordings". A null cached name passes "", recording only
			// in memory.
			if( !M.MR.tutorMode && m != null ) {
				String auxs2 = M.MR.getCachedFileName(value);
				if(auxs2 == null) auxs2 = "";
				else {
					int p = auxs2.lastIndexOf(File.separator);
					if(p>0) {
						int p2 = auxs2.lastIndexOf(File.separator,p-1);
						if(p2>0) {
							int p3 = auxs2.lastIndexOf(File.separator,p2-1);
							if(p3>0) auxs2 = auxs2.substring(p3);
						}
					}
				}
				String cname2 = MResource.getCacheHome()+"Daldalor_recordings"+auxs2;
				cname2 = cname2.replace('/',File.separatorChar);
				m.autoRecord(auxs2.length() == 0 ? "" : cname2);
			}
		}
		else if(action.equals(ramPlay)) 
		{ 
			if( M != null )	{
				// ramPlay names another media, the one that recorded, and plays its stored
				// recording.
				MMedia mm = M.getMMedia(value);
				if(mm != null)	 mm.ramPlay();
			}
		}
		else if(action.equals(record)) 
		{ 
			if( !M.MR.tutorMode && m != null ) {
				String auxs2 = M.MR.getCachedFileName(value);
				if(auxs2 == null) auxs2 = "";
				else {
					int p = auxs2.lastIndexOf(File.separator);
					if(p>0) {
						int p2 = auxs2.lastIndexOf(File.separator,p-1);
						if(p2>0) {
							int p3 = auxs2.lastIndexOf(File.separator,p2-1);
							if(p3>0) auxs2 = auxs2.substring(p3);
						}
					}
				}
				String cname2 = MResource.getCacheHome()+"Daldalor_recordings"+auxs2;
				cname2 = cname2.replace('/',File.separatorChar);
				System.out.println("record " + cname2);
				m.record(auxs2.length() == 0 ? "" : cname2);
			}
		}
		else if(action.equals(winRecord)) 
		{ 
			if(! M.MR.tutorMode) M.MR.winRecord(value); 
		}
		else if (action.equals(openURL)) 
			{ 
			M.MR.openWithBrowser(parent,value);
			}
		else if (action.equals(JavaScriptCall))
			{ 
			M.MR.JavaScriptCall(parent,value);
			}
		else if (action.equals(setFrameVariable)) 
		{ 
			if(CH != null) CH.setFrameVariable(value);
		}
		else if (action.equals(setCourseVariable)) 
		{ 
			if(CH != null)	CH.setCourseVariable(value);
		}
		else if (action.equals(winEMail)) 
		{ 
			// The text of the media named "message" goes to the clipboard before the mail client
			// opens, and placeholders in the mailto value are expanded and logged first.
			MMedia mm = M.getMMedia("message");
			if(mm != null) {
				Transferable t = new StringSelection(mm.getText());
				ClipboardOwner c = new StringSelection("DVE");
				Toolkit.getDefaultToolkit().getSystemClipboard().setContents(t,c);
			}
			String smail = MI.replaceMediaValues(value);
			// >>>>> LMS
			LMSname = "action";
			LMStype = winEMail;
			LMSpos = "";
			LMSdatafile = "";
			LMSvalue = smail;
			M.MR.LMSAddAction(M,LMSname, LMStype, LMSpos, LMSdatafile,LMSvalue);
			// <<<<< LMS
			M.MR.mailto(smail);
		}
		else if (action.equals(winOpen)) 
			{ M.MR.openFile(value);}
		else if (action.equals(winPlay)) 
			{ M.MR.winPlay(value); }
		else if (action.equals(mplay)) {
			// A value such as "audio/x.mp3 \"pbtts=5\"" is split into file "audio/x.mp3" and pbtts
			// 5; without a readable setting pbtts stays 8. A media plays it itself; otherwise a
			// standalone player is used and shut down if the file does not exist. Exceptions are
			// ignored.
			int pbtts = 8;
			int p = value.indexOf("\"");
			if(p > 0 && p + 1 < value.length())	{
				String params = value.substring(p+1);
				value = value.substring(0,p).trim();
				int p1 = params.indexOf("pbtts=");
				int p2 = params.indexOf("\"");
				if(p1 >= 0 && p1 < p2)	{
					String strval = params.substring(p1+6,p2);
					try	{	pbtts = Integer.parseInt(strval);	}
					catch(NumberFormatException ex)	{}
				}
			}
			try {
				if(m != null) m.play(value,true,pbtts).start();
				else {
					MPlayer mp;
					if(M != null && M.mrp != null && M.mrp.parent != null) {
						mp = new MPlayer(M.MR,M.mrp.parent,new Point(0,0),value,pbtts);
					}
					else if(M != null) {
						mp = new MPlayer(M.MR,parent,new Point(0,0),value,pbtts);
					}
					else {
						mp = new MPlayer(new MResource(),parent,new Point(0,0),value,pbtts);
					}
					if(!mp.exists()) mp.shutDown();
					else {
						mp.setShowIfLonger(pbtts);
						mp.start();
					}
				}
			}
			catch(Exception e)	{}
		}
		else if(action.equals(verify) && MI instanceof Transcription && (! isActionPerformed || M.findMPanel(pname) == null)) { if(MI != null) MI.panelAction(M.findMPanel(pname),action,value);} 
		else if(pname != null && pname.length() > 0) {
			// Clicks on a media animate from that media's value; otherwise the panel name and
			// value are parsed.
			if(action.equals(animate))	{ if(MI != null) {
											if(m != null && isActionPerformed) MI.animate(m);
											else MI.animate(pname, value);
										}
										}
			else if(action.equals(previous))	{ if(MI != null) MI.previousCard(pname);} 
			else if(action.equals(next) ) 	{ if(MI != null) MI.nextCard(pname); } 
			else if(action.equals(show) )	{ if(MI != null) MI.showCard(pname,card); } 
			else if(! isActionPerformed) {	
				if(MI != null) MI.panelAction(M.findMPanel(pname),action,value);
			}
			// Non-click actions that name a container also reach containerAction, with the media's
			// translated value when a media is present.
			if(! isActionPerformed)  {	
				if(cname != null && cname.length() > 0) 
					{ if(MI != null) MI.containerAction(M.findMPanel(pname),cname,action,m != null ? m.getTranslatedValue() : value); }
			}
		}
		else executed = false;
		return executed;
	}

	/**
	 * Replaces only the first "MEDIA.name.TEXT." with that media's text, then the first
	 * "LMS.tutor.email." with the tutor address; each key needs its trailing dot. A matching media
	 * with another attribute, or an unknown name, leaves the text unchanged.
	 */
	private String replaceMediaValues(String s) {
		String ss = s;
		String auxs = s;
		String key = "MEDIA.";
		int p = ss.indexOf(key);
		if(p >= 0 ) {
			int p2= ss.indexOf(".",p+key.length());
			if(p2 >= 0 ) {
				int p3 = ss.indexOf(".",p2+1);
				if(p3 >= 0 ) {
					String mname = ss.substring(p+key.length(),p2);
					String mattr = ss.substring(p2+1,p3);
					Enumeration e = M.allMedia();
					while (e.hasMoreElements()) {
						MMedia m = (MMedia)e.nextElement();
						if(mname.equals(m.getName())) {
							if(mattr.equals("TEXT")) {
								auxs = ss.substring(0,p) +  m.getText();
								if(p3+1 < ss.length())	auxs = auxs + ss.substring(p3+1);
							}
							break;
						}
					}
				}
			}
		}
		//********  LMS **********
		ss = auxs;
		key = "LMS.";
		p = ss.indexOf(key);
		if(p >= 0 ) {
			int p2= ss.indexOf(".",p+key.length());
			if(p2 >= 0 ) {
				int p3 = ss.indexOf(".",p2+1);
				if(p3 >= 0 ) {
					String mname = ss.substring(p+key.length(),p2);
					String mattr = ss.substring(p2+1,p3);
					if(mname.equals("tutor") && mattr.equals("email")) {
						String email = MR.LMSGetTutorEMail(M,mname + "." + mattr);
						auxs = ss.substring(0,p) + email;
						if(p3+1 < ss.length())	auxs = auxs + ss.substring(p3+1);
					}
				}
			}
		}
		//*************************
		return auxs;
	}

	/**
	 * Identity search through the link fields of every hypertext; position j inside hypertext i
	 * gives href j of hypTexts entry i. Returns null for any other component.
	 */
	private String getHRef(Object ob) {
		for(int i = 0; i < fields.size(); i++) {
			Vector hop = (Vector)fields.elementAt(i);
			for(int j = 0; j < hop.size(); j++) {
				if(ob == (Object)hop.elementAt(j)) return ((HyperText)hypTexts.elementAt(i)).getHRef(j);
			}
		}
		return null;
	}

	/**
	 * Returns ob as a link field only if it is one of the fields built by initHypertexts, else
	 * null.
	 */
	private JTextField field(Object ob) {
                for(int i = 0; i < fields.size(); i++) {
						Vector hop = (Vector)fields.elementAt(i);
						for(int j = 0; j < hop.size(); j++) {
							if(ob == (Object)hop.elementAt(j)) return (JTextField)ob;
						}
                }
				return null;
		}

	/**
	 * Returns the MMedia that getAncestor finds for the event's component, or null.
	 */
	protected MMedia getMediaSource(MouseEvent ev) {
		MMedia m=null;
		Component ac = MResource.getAncestor("com.daldalor.lib.gui.MMedia", ev.getComponent());
		if(ac != null) m = (MMedia) ac;
		return m;
	}

	/**
	 * option picks which other attribute runs; the call sites use 1 click, 2 right button, 3
	 * enter, 4 exit, 5 press, 6 release, 7 correct, 8 wrong. "next(panel(Help))" gives action
	 * "next" and value "panel(Help)"; a bare name runs with an empty value; "next(panel" is
	 * ignored. Requires a media on a card and runs as a non-click.
	 */
	private boolean executeOtherAction(int option, MMedia m) {
		if(m != null && m.parentCard != null) {
			String ov = m.getOtherAttributeValue(option).trim();
			if(ov.length() > 0) {
				String action = ov;
				String value = "";
				int p = ov.indexOf("(");
				if(p > 0) {
					if(ov.endsWith(")")) {
						action = ov.substring(0,p);
						value = ov.substring(p+1,ov.length()-1);
					}
					else action = "";
				}
				if(action.length() > 0) {
					return  executeAction(false, parent, this, CH, M, m, action, value);
				}
			}
		}
		return false;
	}

	/**
	 * Finds the media enclosing jc and sets the cursor only when that media has audio, video, an
	 * action or a value, so inert media keep the normal cursor.
	 */
	private void setComponentCursor(JComponent jc, Cursor cursor) {
		Enumeration e = M.allMedia();
		while (e.hasMoreElements()) { 
			MMedia m = (MMedia)e.nextElement();
			Component ac = MResource.getAncestor("com.daldalor.lib.gui.MMedia",  jc);
			if(ac != m) continue;
			else {
				if( (m.getAudioSource() != null && m.getAudioSource().trim().length() > 0) ||
				 ( m.getVideoSource() != null &&  m.getVideoSource().trim().length() > 0 ) ||
				 ( m.getAction() != null &&  m.getAction().length() > 0 ) ||
				 ( m.getTranslatedValue() != null &&  m.getTranslatedValue().length() > 0 )
				 ) doSetCursor(jc,cursor);
				break;
			}
		}	
	}
	
	/**
	 * Applies the cursor to the component, the glass pane and every cursor of M; a null cursor
	 * makes an AWT component inherit its parent's cursor again.
	 */
	void doSetCursor(JComponent jc, Cursor cursor) {
		if(jc != null)	jc.setCursor(cursor);
		if(mGlassPane != null) mGlassPane.setCursor(cursor);
		if(M!=null) M.setAllCursors(cursor);
	}

	private Cursor handCursor = new Cursor(Cursor.HAND_CURSOR); 
	
	/** Right button shows the popup menu; otherwise runs the mouse-down action or follows a hypertext link */
	public void mousePressed(MouseEvent ev) {
		// Any hand cursor left from mouseEntered is cleared before the press is handled.
		if(underMouse!=null) doSetCursor(underMouse,null);
		MMedia m = getMediaSource(ev);
		// The modifiers must equal BUTTON3_MASK exactly, so a right press combined with another
		// modifier follows the non-right branch.
		if(ev.getModifiers() == MouseEvent.BUTTON3_MASK) { 
			if(ev.getSource() == M) M.showPopup(ev,M.popup,M);
			else {
				if(m != null && m.parentCard != null) {
					m.showPopup(ev,m.popup,m);
					if(! executeOtherAction(2, m)) {}
				}
			}
		}
		else if(!(m != null && m.parentCard != null) || !executeOtherAction(5, m)) {
			JTextField tf = field(ev.getSource());
			String href = getHRef(ev.getSource());
			if(tf != null) {
				tf.setForeground(M.vlinkColor);
				if(href != null && href.length() > 0)		openDaldalor(MR,parent,href,CH);
			}
		}
	}                              

	/** 
	 * Passes the event to the RTS, sets the hand cursor and the rollover image
	 * and runs the mouse-over action. Ignored while dragging.
	 */
	public void mouseEntered(MouseEvent ev) {
		// The source must be a JComponent, since it is cast and kept as underMouse for the exit
		// and focus handlers.
		if(!dragging) {
			if(MR.applet == null && CH != null) {
				RTS rts = CH.getRTS(); 
				if(rts != null) rts.mouseEntered(ev);
			}
			underMouse = (JComponent)ev.getSource();
			setComponentCursor(underMouse,handCursor);
			if(underMouse instanceof JTextField) {
				JTextField tf = field(underMouse);	
				// Link fields always get the hand cursor, even when their media has nothing that
				// setComponentCursor would react to.
				if(tf != null) underMouse.setCursor(handCursor);
			}
			MMedia m = getMediaSource(ev);
			if(m != null) m.setRolloverImage(true);
			if(m == null || ! (m.parentCard != null) || !executeOtherAction(3, m)) {}
		}
	}
	
	/** 
	 * Resets the cursor and the rollover image and runs the mouse-out action.
	 * Ignored while dragging.
	 */
	public void mouseExited(MouseEvent ev) {
		if(!dragging) {
			// The cursor is reset only when leaving the component recorded on entry, so an exit
			// from another component leaves it alone.
			if(ev.getSource() == underMouse)	{
				doSetCursor(underMouse,null);
				underMouse = null;
			}
			MMedia m = getMediaSource(ev);
			if(m != null) m.setRolloverImage(false);
			if(m == null || ! (m.parentCard != null) || !executeOtherAction(4, m)) {}
		}
	}

	public void mouseClicked(MouseEvent ev) {
		// A right click runs only action 2. For other buttons JButton sources are skipped because
		// their clicks already reach actionPerformed, which would otherwise run the same action
		// twice.
		int option = 1;
		MMedia m = getMediaSource(ev);
		if(ev.getModifiers() == MouseEvent.BUTTON3_MASK) { 
			option = 2;
			if(m == null || ! (m.parentCard != null)) return;
			if(! executeOtherAction(option, m)) {}
		}
		else if(!(ev.getComponent() instanceof JButton) && m != null) {
			if(! executeAction(true, parent, this, CH, M, m,m.getAction(),m.getTranslatedValue())) {}
			if(! executeOtherAction(1, m)) {}
		}
	}

	/** This method is called when a mouseReleased occurs */
	public void mouseReleased(MouseEvent ev) {
		// Clearing the flag first means enter and exit events count again even when the release is
		// on no media.
		dragging = false;
		MMedia m = getMediaSource(ev);
		if(!(m != null && m.parentCard != null)) return;
		else {
			if(ev.getModifiers() == MouseEvent.BUTTON3_MASK) { 
				m.showPopup(ev,m.popup,m);
			}
			if(! executeOtherAction(6, m)) {}
		}
	}                              
	
	/**
	 * Set by mouseDragged and cleared by mouseReleased; while true, mouseEntered and mouseExited
	 * do nothing.
	 */
	private boolean dragging = false;

	// Marks a drag so that enter and exit events are ignored until the mouse is released.
	public void mouseDragged(MouseEvent ev) {
		dragging = true;
	}

	/** This method is called upon mouseMoved */
	public void mouseMoved(MouseEvent ev) {
		// Mouse motion is forwarded to the RTS only outside applets and when a CourseHandler is
		// set.
		if(MR.applet == null && CH != null) {
			RTS rts = CH.getRTS();
			if(rts != null) rts.mouseMoved(ev);
		}
	}
	
	public void focusGained(FocusEvent e) {
		// Regaining focus restores the hand cursor on the component still under the mouse; losing
		// focus resets it.
		if(underMouse != null) setComponentCursor(underMouse,handCursor);
	}

	public void focusLost(FocusEvent e) {
		doSetCursor(underMouse,null);
	}
	
	// 6. Help

	Properties getInteractionProp() { return null; }

	/**
	 * Base fallback text used by explain when neither properties source has an entry.
	 */
	static String Explanation() { return ""; }

	/**
	 * Loads the shared MInteraction properties on first use and caches them in the static field
	 * for all instances.
	 */
	Properties getMIProp() {
		if(prop_actions == null) prop_actions = MR.readPropertiesFile("language/properties.zip","MInteraction");
		return prop_actions;
	}


	/**
	 * Looks up "Explanation" in the subclass properties, then the shared ones, then Explanation().
	 * The base getInteractionProp returns null, so explain, getFunction, getMeaning and the
	 * extra-description getters need a subclass that returns a non-null Properties.
	 */
	public String explain() {	
		String key = "Explanation";
		String sprop = getInteractionProp().getProperty(key);
		if(sprop == null) {
			sprop = getMIProp().getProperty(key);
			if(sprop == null) sprop = Explanation();
		}
		return sprop;
	}

	public abstract String[] getParameters();

	abstract String[] extraActions();
	public abstract String[] getDefaultParameters();
	abstract String[] extraActionsDescription();
	abstract String[] extraValuesDescription();

	abstract String[] getParamFunctions();

	/**
	 * Position i in getParameters pairs with getParamFunctions()[i]; key "param.<name>.descr" in
	 * the subclass or shared properties takes precedence. An unknown name returns "".
	 */
	public String getFunction(String name) {
		for(int i=0; i < getParameters().length; i++) {
			if(name.equals(getParameters()[i])) {
				String key = "param." + getParameters()[i] + ".descr";
				String sprop = getInteractionProp().getProperty(key);
				if(sprop == null) {
					sprop = getMIProp().getProperty(key);
					if(sprop == null) return getParamFunctions()[i];
					else return sprop;
				}
				else return sprop;
			}
		}
		return "";
	}

	public abstract String[] getPossibleValues(String paramName);
	public abstract String[][] getParamMeanings();

	/**
	 * Key "param.<name>.<value>.descr" takes precedence; otherwise the first getParamMeanings row
	 * whose columns 0 and 1 equal name and value supplies column 2, else "".
	 */
	public String getMeaning(String name, String value) {
		String valor = "";
		String key = "param."+ name + "." + value + ".descr";
		String sprop = getInteractionProp().getProperty(key);
		if(sprop == null) {
			sprop = getMIProp().getProperty(key);
			if(sprop == null) {
				for(int i=0; i < getParamMeanings().length; i++) {
					if(getParamMeanings()[i][0].equals(name) && getParamMeanings()[i][1].equals(value)) {
						valor = getParamMeanings()[i][2];
						break;
					}
				}
			}
			else valor = sprop;
		}
		else valor = sprop;
		return valor;
	} 

	public abstract String[] getTemplates();
	public abstract String[] keyWords();

	public void componentResized(ComponentEvent e) {
		distributeHyp();
	}

	public void componentMoved(ComponentEvent e) {
	}
	public void componentShown(ComponentEvent e) {
	}
	public void componentHidden(ComponentEvent e) {
	}

	/**
	 * Built-in descriptions are overridden by "<action>.descr" in the shared properties, extras
	 * come from getExtraActionsDescription, and the result is picked by the action's index in the
	 * unsorted list; unknown actions give "".
	 */
	public String getActionDescription(String action) {
		if(prop_actions == null) prop_actions = MR.readPropertiesFile("language/properties.zip","MInteraction");
		String[] ead = getExtraActionsDescription();
		String[] ad = new String[actionDescription.length + ead.length];
		for(int i = 0; i < actionDescription.length; i++) {
			String key = mediaActions[i] + ".descr";
			String prop = prop_actions.getProperty(key);
			if(prop == null) ad[i] = actionDescription[i];
			else	 ad[i] = prop;
		}
		for(int j = 0; j < ead.length; j++) ad[actionDescription.length + j] = ead[j];
		String[] list = getUnsortedMediaActions();
		for(int i = 0; i < list.length; i++) {
			if(action.equals(list[i])) return ad[i]; 	
		}
		return "";
	}

	/**
	 * Same lookup as getActionDescription but with ".valuedescr" keys and the value descriptions.
	 */
	public String getValueDescription(String action) {
		if(prop_actions == null) prop_actions = MR.readPropertiesFile("language/properties.zip","MInteraction");
		String[] evd = getExtraValuesDescription();
		String[] vd = new String[mediaActions.length + evd.length];
		for(int i = 0; i < mediaActions.length; i++) {
			String key = mediaActions[i] + ".valuedescr";
			String prop = prop_actions.getProperty(key);
			if(prop == null) vd[i] = valueDescription[i];
			else	 vd[i] = prop;
		}
		for(int j = 0; j < evd.length; j++) vd[mediaActions.length + j] = evd[j];
		String[] list = getUnsortedMediaActions();
		for(int i = 0; i < list.length; i++) {
			if(action.equals(list[i])) return vd[i]; 	
		}
		return "";
	}

	/**
	 * Each extra action's description comes from the subclass properties, then the shared ones,
	 * then extraActionsDescription() at the same index.
	 */
	public String[] getExtraActionsDescription() {
		String[] ead = new String[extraActions().length];
		for(int i = 0; i < extraActions().length; i++) {
			String key = extraActions()[i] + ".descr";
			String sprop = getInteractionProp().getProperty(key);
			if(sprop == null) {
				sprop = getMIProp().getProperty(key);
				if(sprop == null) ead[i] = extraActionsDescription()[i];
				else ead[i] = sprop;
			}
			else ead[i] = sprop;
		}
		return ead;
	}

	public String[] getExtraValuesDescription() {
		String[] evd = new String[extraActions().length];
		for(int i = 0; i < extraActions().length; i++) {
			String key = extraActions()[i] + ".valuedescr";
			String sprop = getInteractionProp().getProperty(key);
			if(sprop == null) {
				sprop = getMIProp().getProperty(key);
				if(sprop == null) evd[i] = extraValuesDescription()[i];
				else evd[i] = sprop;
			}
			else evd[i] = sprop;
		}
		return evd;
	}

	/**
	 * Logs the localized verify-all or verify-one message to the LMS, then shows it in a box
	 * titled "Verify".
	 */
	protected void showVerificationMessage(boolean allcards) {
		String msg = "";
		if(allcards) msg = MR.DaldalorMessages.getProperty("Verify.VerifyAllCards");
		else msg = MR.DaldalorMessages.getProperty("Verify.VerifyOneCard");
		String LMSname = "action";
		String LMStype = "verifyText";
		String LMSpos = "";
		String LMSdatafile = "";
		String LMSvalue = msg;
		M.MR.LMSAddAction(M, LMSname, LMStype, LMSpos, LMSdatafile,LMSvalue);
		openBox(MR,parent,"Verify",msg,true,true);
	}
	
	/**
	 * Writes language\MInteraction.properties relative to the working directory: a .descr and a
	 * .valuedescr line per built-in action, with each newline written as backslash plus line
	 * break, the properties continuation form. IO errors are ignored and the writer is closed in
	 * finally.
	 */
	public static void writeActions() {
		File f = new File("language\\MInteraction.properties");
		BufferedWriter out = null;
		try {
			out = new BufferedWriter(new FileWriter(f));
			for(int i = 0; i < actionDescription.length; i++) {
				String key = mediaActions[i] + ".descr";
				String sprop = actionDescription[i];
				out.write(key + "=" + strLib.replace(sprop,"\n","\\\n"));
				out.newLine();
				key = mediaActions[i] + ".valuedescr";
				sprop = valueDescription[i];
				out.write(key + "=" + strLib.replace(sprop,"\n","\\\n"));
				out.newLine();
				out.newLine();
			}
		} catch (IOException e) {
		} finally {
			try {
				if (out != null) out.close();
			} catch (IOException e1) {}
		}
	}

	/**
	 * Default response is empty; interactions that collect user input override these.
	 */
	public String getUserContent(MMedia m) {return "";}
	// When some iteraction type needs to return some response, use the next method
	public String getUserContent() {return "";} 

	/**
	 * paramMeanings rows are consumed in order through k, so they must list meanings param by
	 * param and value by value exactly as paramPossibles does: possibles {x,y} for a and {z} for b
	 * use rows 0 and 1 for a and row 2 for b. Literal backslash-n becomes a space in parameter
	 * lines; extra actions get an "extraAction." prefix.
	 */
	public static void writeParamsAndExtraActions(String interactionName,String Explanation,
		String[] paramName, String[] paramFunction, String[] defaultparams, String[][] paramPossibles, String[][] paramMeanings,
		String[] extraActions, String[] extraActionsDescription, String[] extraValuesDescription) {
		
		File f = new File("language\\"+interactionName+".properties");
		BufferedWriter out = null;
		try {
			out = new BufferedWriter(new FileWriter(f));
			out.write(interactionName);
			out.newLine();
			out.newLine();
			
			int k = 0;
			for(int i = 0; i < paramName.length; i++) {
				String key = "param."+paramName[i] + ".descr";
				String sprop = paramFunction[i];
				out.write(key + "=" + strLib.replace(sprop,"\\n"," "));
				out.newLine();
				key = "param."+paramName[i] + ".default";
				sprop = defaultparams[i];
				out.write(key + "=" + strLib.replace(sprop,"\\n"," "));
				out.newLine();
				key = "param."+paramName[i] + ".possible=";
				for(int j = 0; j < paramPossibles[i].length; j++) {
					sprop = paramMeanings[k++][2];
					String auxs = key + paramPossibles[i][j];
					if(sprop.length() > 0)	auxs = auxs + ":" + strLib.replace(sprop,"\\n"," ");
					out.write(auxs);
					out.newLine();
				}
				out.newLine();
			}
			for(int i = 0; i < extraActions.length; i++) {
				String key = "extraAction."+extraActions[i] + ".descr";
				String sprop = extraActionsDescription[i];
				out.write(key + "=" + strLib.replace(sprop,"\n","\\\n"));
				out.newLine();
				key = "extraAction."+extraActions[i] + ".valuedescr";
				sprop = extraValuesDescription[i];
				out.write(key + "=" + strLib.replace(sprop,"\n","\\\n"));
				out.newLine();
				out.newLine();
			}
			
		} 
		catch (IOException e) {}
		finally {
			try {
				if (out != null) out.close();
			} 
			catch (IOException e1) {	}
		}
		
	}
	
}
