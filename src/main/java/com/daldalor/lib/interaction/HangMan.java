package com.daldalor.lib.interaction;

import com.daldalor.lib.gui.MContainer;
import com.daldalor.lib.gui.MMedia;
import com.daldalor.lib.gui.MPanel;
import com.daldalor.lib.gui.Daldalor;
import com.daldalor.lib.util.strLib;

import java.util.Properties;

/** The HangMan game interaction */
public class HangMan extends MInteraction implements Runnable {
	/**
	 * Key used to read this interaction's entries from the shared properties file.
	 */
	private static final String interactionName = "HangMan";
	/**
	 * Shared by all instances and loaded on first use in getInteractionProp.
	 */
	private static java.util.Properties prop = null;
	
	MPanel pp;
	private MPanel MP;
	private int NC;
	/**
	 * Each card's hidden word is read once, on the first time that card becomes active.
	 */
	private boolean[] cardInitialized;
	java.util.Vector letters; // media containing letters
	private MMedia[]  hm;  // media containing the hidden word
	private String[] hiddenWord;    // hidden text
	/**
	 * Index into the "Pictures" panel for each card; reaching its last card means the man is
	 * hanged.
	 */
	private int[] nc_pp; // card of pp
	/**
	 * Letter labels already tried on each card; they stay disabled until the card is cleared.
	 */
	private java.util.Vector[] used_letters;    // used letters
	private String celebration;
	private String lamentation;
	
	/** Prints the fields of the interaction */
	public String toString() {
	  return super.toString()+"\n"+"the Hangman interaction";
	}
	private int activeCardNumber= -1;
	/**
	 * Set so that the next actualize restores the picture and letter state of the active card.
	 */
	private boolean ppAndLetters= false; // if I have to set the letter and pp
	/** Constructor of HangMan */
	public HangMan() {
		super();
	}
	Thread thr;
	/** starts the interaction mode */
	public void start() {
	}
	/** stops the interaction mode */
	public void stop() {
	}
	/** Initializes the interaction.
	 *  @param w the Window in which the Interaction takes place
	 *  @param M the Daldalor owning this interaction
	 *  @see MInteraction#initialize
	 */
	public void initialize(java.awt.Window w, Daldalor M) {
		super.initialize(w,M);

	    // *** Find the main panel
	    MP= M.findMPanel ("Main");
	    if (MP == null) {
	      com.daldalor.lib.gui.MOkBox okBox= new com.daldalor.lib.gui.MOkBox(MR, parent, "Panel \"Main\" is missing.\nIt won't work properly.", false, true);
	      okBox.show();
	      // With no "Main" panel every per-card array below has length zero.
	      NC= 0;
	    } else {
	      NC= MP.numberOfCards();
	    }
		
	    cardInitialized= new boolean[NC];
	    for(int i=0;i<NC;i++) {
	      cardInitialized[i]= false;
	    }
		
		hm = new MMedia[NC];
		hiddenWord= new String[NC];
		
	    // *** Find the panel with the pictures
	    pp= M.findMPanel("Pictures");
	    nc_pp= new int[NC];
	    used_letters= new java.util.Vector[NC];
	    for(int i=0;i<NC;i++) {
	      used_letters[i]= new java.util.Vector();
	    }
	    celebration=M.getParamValue("celebration");
	    lamentation=M.getParamValue("lamentation");
		
		
		if (CH != null) {
		  // -1 means no word solved yet; the first solved word sets it to 1.
		  CH.setFrameVariable("score", -1);
		}
		
		// *** retrieve all letters
		letters= new java.util.Vector();
		// Any media whose text is one character counts as a letter key.
		for(java.util.Enumeration e = M.allMedia() ; e.hasMoreElements() ; ) {
		  MMedia m= (MMedia)e.nextElement();
		  if (isLetter(m)) {
		  	letters.addElement(m);
		  }
		}
		
		if (MP != null) {
		  initActiveCard();
		}
		
		// initialize cannot restore the saved state itself; the first actualize does it.
		ppAndLetters= true;
	}
	/** Gets the current tutor state while the student works:
	 *   for each card, the picture shown and the used letters
	 */
	public String getUserContent() {
	  // Format is card[picture,letter,...] per card, e.g. "0[2,A,E]1[0]"; ppAndLetters parses it
	  // back.
	  String s= "";
	  for (int nc=0; nc<NC; nc++) {
	    s+= nc+"[";
	    s+= nc_pp[nc];
	    for(int i=0; i<used_letters[nc].size(); i++) {
	      s+=","+(String)used_letters[nc].elementAt(i);
	    } 
	    s+= "]";
	  }
	  return s;
	}
    /** Gets the current tutor state while the student works
     *  @param me: the MMedia whose associated userContent has to be returned
	 * @return: the Usercontent of me
	 */
    public String getUserContent(MMedia me) {
	  String s= "";
      for(int i=0;i<NC;i++) {
        // Empty unless me is the hidden-word media of an already initialized card.
        if (cardInitialized[i] && me==hm[i]) {
          s= "["+hm[i].getText()+"]";
          break;
        }
      }
      return s;
    }
	
	boolean isLetter(MMedia m) {
	  if (m!=null) {
	  	String l= m.getText();
	  	if (l!=null) {
	  	  return (l.length() == 1);
	  	}
	  }
	  return false;
	}
	/** De/activates the letters that have been used */
	void activateLetters(int nc) {
	  if (letters != null) {
	  	for(int i=0; i< letters.size(); i++) {
	  	  MMedia m= (MMedia)letters.elementAt(i);
	  	  // Enabled only while its label is not in the card's used letters; labels are compared,
	  	  // not media.
	  	  m.setEnabled( used_letters[nc].indexOf(m.getLabel()) < 0 );
	  	}
	  }
	}
	/*  Broadcast messages from the MPanel.
	 */
	public void actualize() {
		if (MP == null) {
		  super.actualize();
		  return;
		}
		activeCardNumber=MP.getActiveCardNumber();
		// The active card must be initialized before super.actualize and before the restore that
		// reads its arrays.
		initActiveCard();
		super.actualize();
		if(ppAndLetters) {
			ppAndLetters();
			// Restore runs once per trigger, not on every broadcast.
			ppAndLetters=false;
		}
	}
	/** Sets the graphics */
	private void ppAndLetters() {
		
		if (MR.tutorMode) {
		  String userContent= M.getParamValue("USERCONTENT");
		  if (strLib.hasContent(userContent)) {
		    try {
		      // *** Find starting 
		      int ix= 0;
		      boolean mas= true;
		      while (mas) {
		        int ixuc= userContent.indexOf("[", ix);
		        if (ixuc >= 0) {
		        
		          // The card number is the text between the previous "]" and this "[".
		          int nc= new Integer(userContent.substring(ix, ixuc)).intValue();
		      
		          int auxi= userContent.indexOf("]", ixuc);
		          if (auxi >= 0) {
		            String uc= userContent.substring(ixuc+1, auxi);
		            ix= auxi+1;
		            if (nc >= 0 && nc<NC) {
		          
		              int p= uc.indexOf(",");
		              String spp= uc;
		              if (p>=0) {
		                spp= uc.substring(0, p);
		              }
		              nc_pp[nc]= new Integer(spp).intValue();
		              int p2;
		              // Each item after the picture index is a used letter, e.g. "2,A,E" gives
		              // picture 2 and letters A and E.
		              while (p >= 0 && p + 1 < uc.length()) {
		                // *** looks for the next position
		                p2= uc.indexOf(",", p+1);
		                String sul= "";
		                if (p2 > 0) {
		                  sul= uc.substring(p+1, p2);
		                } else {
		                  sul= uc.substring(p+1);
		                }
		                p= p2;
		                used_letters[nc].addElement(sul);
		              }
		            }
		          } else {
		            mas= false;
		          }
		        } else {
		          mas= false;
		        }
		      }
		    } catch(NumberFormatException e) {
		      System.out.println(e);
		    }
		  }
		}
		pp.showCard(nc_pp[activeCardNumber]);
		activateLetters(activeCardNumber);
	}
	
	private void initActiveCard() {
		activeCardNumber=MP.getActiveCardNumber();
		
		if (!cardInitialized[activeCardNumber]) {
		  MContainer mC= MP.getActiveCard().getMContainer("hiddenWord");
		  MMedia mediaC;
		  java.util.Enumeration e= mC.getMedia();
		  // Only the first media of the "hiddenWord" container is used.
		  while (e.hasMoreElements() ) { // only the first media is taken
		    mediaC= (MMedia)e.nextElement();
		    hm[activeCardNumber]= mediaC;
		    hiddenWord[activeCardNumber]= mediaC.getTranslatedValue();
		    break;
		  }
		  cardInitialized[activeCardNumber]= true;
		  clearCard(activeCardNumber);
		}
	}
	// *** Clear
	private void clearCard(int nc) {
		// The display keeps one character at each odd index, after a leading space.
		String extstr= " ";
		if (MR.tutorMode) {
		  extstr= hm[activeCardNumber].getUserContent();
		} else {
		  // One "_ " per letter, e.g. "CAT" gives " _ _ _ " of length 7.
		  for(int i=0;i<hiddenWord[activeCardNumber].length();i++) {
		    extstr+="_ ";
		  }
		}
		
		hm[nc].setText(extstr);
		hm[nc].reset();
		
		used_letters[nc]= new java.util.Vector();
		activateLetters(nc);
		// A cleared card starts again from the first picture.
		nc_pp[nc]= 0; // first picture
		pp.showCard(nc_pp[nc]);
	}
	/** Sets the language of the HangMan.
	 *  @param value the language code
	 *  Calls resetLang() on all the MMedia except those of
	 *  "Pictures" and "hiddenWord".
	 */
	protected void setLang(String value) {
	  for(java.util.Enumeration e= M.allMedia();
	      e.hasMoreElements();) {
	    MMedia m= (MMedia)e.nextElement();
	    // Words and pictures keep their content when the language changes.
	    if (!hasTheName(m, "Pictures") && !hasTheName(m, "hiddenWord")) {
	      m.resetLang();
	    }
	  }
	}
	 /** shows the word */
	private void showWord(int nc) {
		// Same layout as the cleared display, with the letters in place of "_".
		String aux=" ";
		char[] ch=new char[1];
		for(int i=0; i<hiddenWord[nc].length();i++) {
		  ch[0]= hiddenWord[nc].charAt(i);
		  aux=aux+new String(ch)+" ";
		}
		hm[nc].setText(aux);
		hm[nc].reset();
	}
	 /** is word exposed? */
	boolean wordExposed(int nc) {
	  // The word counts as solved once no "_" is left in the display.
	  return hm[nc].getText().indexOf("_") < 0;
	}
	 /** has the man been hanged? */
	boolean ManHanged(int nc) {
	  // Hanged when showing the last picture, e.g. with 7 pictures at index 6.
	  return nc_pp[nc]+1>=pp.numberOfCards();
	}
	/** did we get the letter right? 
	 *  @param m the media being clicked
	 **/
	public void mediaAction(MPanel mp, String containerName, MMedia m, String action, String value) {
		// Changing card requires restoring that card's picture and letters on the next actualize.
		if ( action.equals("next") || action.equals("previous")) ppAndLetters=true;
		if (!MR.tutorMode) {
		if (
		(m.getContainer()!=null &&
		 m.getContainer().getID().equals("hiddenWord")
		 ) ||
		m.getID().indexOf("showHiddenWord") >= 0 ||
		action.equals("solve")) {
		  if (!wordExposed(activeCardNumber)) {
		    playWrong();
		    showWord(activeCardNumber);
		    // Jumping to the last picture makes ManHanged true, so later letters change nothing.
		    pp.showCard(pp.numberOfCards()-1);
		    nc_pp[activeCardNumber]=pp.numberOfCards()-1;
		  }
		} else if (action.equals("clear")) {
		  clearCard(activeCardNumber);
		} else if (m.getLabel().length()==1) { // a letter
		  // Disabled and recorded before the outcome is known, so it cannot be picked twice.
		  m.setEnabled(false);
		  used_letters[activeCardNumber].addElement(m.getLabel());
		  if (!ManHanged(activeCardNumber) && !wordExposed(activeCardNumber)) {
		  	char[] och = new char[1];
		  	char[] nch = new char[1];
		  	nch[0]= m.getLabel().charAt(0);
		  	String extstr = hm[activeCardNumber].getText();
		  	String newstr = " ";
		  	boolean charInWord= false;
		  	for(int i=0; i<hiddenWord[activeCardNumber].length();i++) {
		  	  if ( hiddenWord[activeCardNumber].charAt(i)==nch[0]) {
		  	  	newstr+=new String(nch)+" ";
		  	  	charInWord= true;
		  	  } else {
		  	  	// Letter i sits at index 2*i+1, e.g. index 3 for the second letter.
		  	  	och[0] = extstr.charAt(2*i+1);
		  	  	newstr+=new String(och)+" ";
		  	  }
		  	}
		  	if (charInWord) {
		  	  hm[activeCardNumber].setText(newstr);
		  	  hm[activeCardNumber].reset();
		  	  if (wordExposed(activeCardNumber)) {
		  	    // CONGRATULATIONS ...
		  	    if (celebration!=null && celebration.length()>0) {
		  	      try {
		  	        play(celebration).start();
		  	      } catch (Exception e) {
		  	        // wrong file name possibly
		  	      }
		  	    } else {
		  	      playCorrect(m, true);
		  	    }
		  	    if (CH != null) {
		  	      int sc= CH.getIntegerFrameVariable("score");
		  	      if (sc>=0) {
		  	      	sc++;
		  	      } else {
		  	      	sc= 1;
		  	      }
		  	      CH.setFrameVariable("score", sc);
		  	    }
		  	    MP.getActiveCard().executeAutoAction(1);
		  	    // Blinks the word in a separate thread so the event handler returns at once.
		  	    thr= new Thread(this);
		  	    thr.start();
		  	  } else {
		  	  	playCorrect(m, true);
		  	  }
		  	} else {
		  	  // advances pp
		  	  pp.next();
		  	  // The picture index follows the panel instead of being counted here.
		  	  nc_pp[activeCardNumber]=pp.getActiveCardNumber();
		  	  if (ManHanged(activeCardNumber)) {
		  	    // Reveals the word without spaces; it contains no "_" so it counts as exposed.
		  	    hm[activeCardNumber].setText(hiddenWord[activeCardNumber]);
		  	    hm[activeCardNumber].reset();
		  	    if (lamentation!=null && lamentation.length()>0) {
		  	      try {
		  	        play(lamentation).start();
		  	      } catch (Exception e) {
		  	        // wrong file name, possibly
		  	      }
		  	    } else {
		  	   	  playWrong(m, true);
		  	    }
		  	    thr= new Thread(this);
		  	    thr.start();
		  	  } else {
		  	  	playWrong(m, true);
		  	  }
		  	}
		  }
		}
		}
	}
	public void containerAction(MPanel mp, String containerName, String action, String value) {}
	public void panelAction(MPanel mp, String action, String value) {}
	/** animates the hidden word: blinking effect */
	public void run() {
		MMedia h= hm[activeCardNumber];
		try {
		  java.awt.Color c1= h.getMAppearance().FGCOLOR;
		  java.awt.Color c2= h.getMAppearance().BGCOLOR;
		  // Five swaps of foreground and background, 200 ms each way, about 2 seconds.
		  for(int i=0;i<5;i++) {
			h.setForeground(c2);
			h.setBackground(c1);
			h.reset();
			thr.sleep(200);
			h.setForeground(c1);
			h.setBackground(c2);
			h.reset();
			thr.sleep(200);
		  }
		} catch (InterruptedException ie) {
		} finally {
		  if (thr == Thread.currentThread()) {
		    thr.stop();
		  }
		}
		
	}
	/** Full parameter set for this interaction:
	 *  nothing in our case
	 */
	private static final String[] params= {};
	private static final String[] paramFunctions= {};
	private static final String[][] paramMeanings= {};
	private static final String[][] paramPossibles= {};

	/** default parameters
	 *  nothing in our case
	 */
	private static String[] defaultparams= {};
	/** @return the possible values of the parameter
	 *  name of this interaction
	 *  @param name the name of the parameter
	 */
	public String[]  getPossibleValues(String name) {
	  return new String[] {};
	}

	/** Returns the templates of this interaction: none
	 */
	public String[]  getTemplates() {
	  String[] sa= {};
	  return sa;
	}
	/** Returns the array of the keywords of this
	 *   interaction.
	 *   Keywords are words that can be added
	 *   to candidateAnswers in order to enhance
	 *   their weight in mixings.
	 *   @return the array of keywords
	 */
	public String[] keyWords() {
	  return new String[] {};
	}
	/** Action in response to media action. 
	 * Add actions and the corresponding description
	 */
	private static final String[] extraActions= {"clear","solve"};
	/** The corresponding text describing each action */
	private static final String[] extraActionsDescription= {" Clear the current card", " Give the answer"};
	/** The corresponding text describing each value */
	private static final String[] extraValuesDescription= {"", ""};

	/** The extra actions of this interaction
	 */
	String[] extraActions() {
	  return extraActions;
	}
	/** The corresponding text describing each action */
	String[] extraActionsDescription() {
	  return extraActionsDescription;
	}
	/** The corresponding text describing each action value */
	String[] extraValuesDescription() {
	  return extraValuesDescription;
	}
	/** Returns the array of the parameters of this
	 *   interaction. Parameters are specific for each instance.
	 *   @return the array of parameters
	 */
	public String[] getParameters() {
	  return params;
	}
	/** Returns an array of strings that apply a function
	 *   to the above parameter: the name of the
	 *   said function is in its name as
	 *   fname+parameter. That is to say, we can retreive
	 *   the string that corresponds to the execution of
	 *   the function 'parameter' of this interaction
	 *   in getParamValue(fname+parameter).
	 *   @return the array of such function names
	 */
	public String[] getParamFunctions() {
	  return paramFunctions;
	}
	/**
	 * Returns the meanings of the parameters of this interaction
	 * @return the parameter meanings
	 */
	public String[][] getParamMeanings() {
	  return paramMeanings;
	}
	/** Returns the array of the default parameters of this
	 *   interaction
	 *  @return the array of default parameters
	 */
	public String[] getDefaultParameters() {
	  return defaultparams;
	}
	static String Explanation() {
		String e= "This interaction is the HangMan game.\n"+
		          "You write a word and a hint explanation.\n";
	  return e;
	}
	/** @return the Properties that are specific to 
	 *   this interaction
	 */
	Properties getInteractionProp() {
	  // Read from disk only once and reused afterwards.
	  if (prop == null) {
	    prop= MR.readPropertiesFile("language/properties.zip", interactionName);
	  }
	  return prop;
	}
	/** writes the properties of this interaction
	 */
	public static void writeParamsAndExtraActions() {
	  writeParamsAndExtraActions(interactionName, Explanation(),
	                             params, paramFunctions, 
								 defaultparams, paramPossibles,
								 paramMeanings, extraActions,
								 extraActionsDescription, extraValuesDescription);
	}
}
