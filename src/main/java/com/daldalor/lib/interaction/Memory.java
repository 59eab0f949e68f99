/*
 * Runs a pair-matching game on the "Main" panel. start hides every media in each card's "Options"
 * container behind a back-card image and records its original label and image. mediaAction reveals
 * a first and then a second media from the same card, and sets the volatile flag can. A Checker
 * thread polls that flag, plays feedback, pauses, and then calls correct(), which hides a matching
 * pair or masks a mismatched one again. The fields memory, secondOp, can and checker are shared
 * between the click handler and the Checker thread.
 */
package com.daldalor.lib.interaction;

import com.daldalor.lib.gui.MCard;
import com.daldalor.lib.gui.MContainer;
import com.daldalor.lib.gui.MMedia;
import com.daldalor.lib.gui.MPanel;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * The Memory interaction is a memory game in which the learner has to find the hidden pairs.
 * A panel containing all the hidden pairs is presented.
 */

public class Memory extends MInteraction{
 
  /**
   * Key used to pick this interaction's section when getInteractionProp reads the properties file.
   */
  private static final String interactionName = "Memory";  

  /**
   * Loaded lazily on the first getInteractionProp call and then shared by every instance.
   */
  private static Properties prop = null;

  /**
   * params, defaultparams, paramFunctions, paramPossibles and paramMeanings are parallel arrays,
   * so the index numParam finds in params also selects the entry in paramPossibles.
   */
  private static final String[] params = {
      "backCardImage" 
    };
  private static final String[] defaultparams = {
      ""
    };
  private static final String[] paramFunctions = {
      "The background image of the back cards.\nEx: image/backCard.gif"
    };
  private static final String[][] paramPossibles = {
    {"<*>"}
  };
  private static final String [][] paramMeanings = {
    {"backCardImage","","The name of the image for back cards."}
  };

  /**
   * First media revealed in the current pair, or null while no pick is pending.
   */
  private MMedia memory;
  private MMedia secondOp;
  /**
   * Set once two distinct media are revealed; while true, mediaAction ignores further clicks until
   * the Checker clears it.
   */
  private volatile boolean can = false;
  /**
   * The Checker loops only while this field still refers to it, so nulling or replacing the field
   * ends the old thread.
   */
  private volatile Checker checker;

  private static final String backCardImageSource0 = "/resources/images/maltedbg.jpg";
  private String backCardImageSource = backCardImageSource0;
    
  private int numOfCards;
  private MPanel MP;
  private MCard n1, n2;
  /**
   * Parallel per-card arrays indexed by card number, where element i of each list describes the
   * same media.
   */
  private Vector omedia[], image_src[], origlabel[];

  	public String toString(){
		return super.toString() + "\n" + 
          "the null interaction";
	}

  public void start() {
    memory = null;
    can = false;

    // An empty parameter value falls back to the built-in back-card image.
    this.backCardImageSource = M.getParamValue("backCardImage");
    if(backCardImageSource.length() == 0)
      backCardImageSource = this.backCardImageSource0;

    MP = M.findMPanel("Main");
    if (MP != null) {
      numOfCards = MP.numberOfCards();
      // Must run before the Checker starts, because setOriginal reads the arrays filled here.
      prepareMedias();
      checker = new Checker(this);
      checker.start();
    }
  }

  public void stop() { }

  public void finish() {
    if (checker != null) {
      // The interrupt cuts short the Checker's sleep, and nulling the field makes its loop
      // condition fail.
      checker.interrupt();
      checker = null;
    }
  }

  /**
   * Saves each option's text and image before blanking them, so setOriginal can restore the face
   * later.
   */
  private void prepareMedias() {
    omedia = new Vector[numOfCards];
    image_src = new Vector[numOfCards];
    origlabel = new Vector[numOfCards];    
    for(int h=0; h<numOfCards; h++){
      omedia[h] = new Vector();
      origlabel[h] = new Vector();
      image_src[h] = new Vector();
      MCard mcard = MP.getCard(h);
      MContainer mcont = mcard.getMContainer("Options");
      for(Enumeration enu = mcont.getMedia(); enu.hasMoreElements(); ){
        MMedia mm = (MMedia)enu.nextElement();
        omedia[h].addElement(mm);
        origlabel[h].addElement(mm.getText());
        mm.setText("");
        image_src[h].addElement(mm.getImageSource());
        mm.setImageSource(backCardImageSource);
        mm.reset();
      }
    }
  }

  private void setOriginal(MMedia m){
    for(int h=0; h<numOfCards; h++){
      // Searches every card's list and restores the first match; a media not recorded there is
      // left unchanged.
      int i = omedia[h].indexOf(m);
      if(i>=0){
        m.setImageSource((String)image_src[h].elementAt(i));
        m.setText((String)origlabel[h].elementAt(i));
        break;
      }
    }
  }

  protected void setLang(String value){
    for(Enumeration e = M.allMedia(); e.hasMoreElements(); ){
      MMedia m = (MMedia)e.nextElement();
      // Option media are left out of the language reset.
      if(! hasTheName(m, "Options"))
        m.resetLang();
    }
  }

  private void correct(MMedia m1, MMedia m2) {
    m1.getParentCard();
    m2.getParentCard();
    // Two media form a pair when their getValue strings are equal; matched media are hidden, while
    // others get the back image again.
    if(m1.getValue().equals(m2.getValue())){
      m1.setVisible(false);
      m2.setVisible(false);
    }
    else{
      m1.setImageSource(backCardImageSource);
      m2.setImageSource(backCardImageSource);
      m1.setText("");
      m2.setText("");
      m1.reset();
      m2.reset();
    }
  }

  private void feedback(MMedia m1, MMedia m2) {
    m1.getParentCard();
    m2.getParentCard();
    if(m1.getValue().equals(m2.getValue()))
      playCorrect();
    else
      playWrong();
  }

  public void mediaAction(MPanel mp, String containerName, MMedia m, String action, String value) {
    // A non-null panel means a panel-level action such as retry; otherwise this is a click on a
    // media.
    if (mp != null) {
      panelAction(mp, action, value);
      if (containerName != null && containerName.length() > 0)
        containerAction(mp, containerName, action, value);
    } else if (! MR.tutorMode && ! can) {
        if (memory == null){
          // A first pick is accepted only from a card whose parent panel is "Main".
          if (m.getParentCard().parentPanel == M.findMPanel("Main")) {
            memory = m;
            try {
              m.play().start();
            } catch(Exception e){ }
            setOriginal(m);
            m.reset();
          }
        } else {
          MCard n1 = memory.getParentCard();
          MCard n2 = m.getParentCard();
          // The second pick must come from the same card as the first, and clicking the first
          // media again changes nothing and leaves can false.
          if(n1 == n2){
            secondOp = m;
            if (memory != secondOp){
              try {
                m.play().start();
              } catch(Exception e){ }
              setOriginal(m);
              m.reset();
              can = true;              
            }
          }
          else{
            // A pick from another card masks the first media again and clears the selection.
            can = false;
            memory.setText("");
            memory.setImageSource(backCardImageSource);
            memory.reset();
            memory = null;
          }
       }
    }
  }

  /**
   * Called from the Checker thread once can is set, using the two stored picks.
   */
  public void feedback() {
    feedback(memory, secondOp);
  }
   
  public void correct() {
    // Copied to locals so the null check and the call use the same references.
    MMedia m1 = memory, m2 = secondOp;
    if (m1 != null && m2 != null)
      correct(m1, m2);
    // Cleared in every case so that the next click starts a new pair.
    memory = null;
    secondOp = null;
  }

  public void containerAction(MPanel mp, String containerName, String action, String value) {
  }  

  public void panelAction(MPanel mp, String action, String value) {
    if (! MR.tutorMode){
      // Makes every option on the active card visible and masked again, and drops any pending
      // first pick.
      if(action.equals("retry")) {
        memory = null;
        can = false;
        MCard mcard = mp.getActiveCard();
        MContainer mcont = mcard.getMContainer("Options");
        for(Enumeration enu = mcont.getMedia(); enu.hasMoreElements(); ){
          MMedia mm = (MMedia)enu.nextElement();
          mm.setVisible(true);
          mm.setText("");
          mm.setImageSource(backCardImageSource);
          mm.reset();
        }
      }
    }
  }

  /**
   * Help text that writeParamsAndExtraActions publishes together with the parameter tables.
   */
  static String Explanation() {
    return
      "Memory Game:\n" +
      "The Memory interaction is a memory game in which the learner \n" +
      "has to find the hidden pairs. A panel containing all the hidden \n" +
      "pairs is presented. \n" +
      "Caution: \n" +
      "It is recommended not to modify the \"Panel Name\"\n" +
      "when editing a card. It should remain with the original name \n" +
      "which is \"Main\".\n" +
      "The following graphical objects are used for the interaction:\n" +
      "1. \"back\" shows the previous card if existing \n" +
      "2. \"forward\" shows the next card if existing\n" +
      "3. \"Main.cardNumber\" is a variable which has a passive invisible function,\n" +
      "its value contains automatically the number of the current card\n" + 
      "4. \"retry\" allows to start from the beginning\n" +
      "Important:\n" +
      "The corresponding objects must be given the same value. It is recommended \n" +
      "to use simple values such as numbers or letters. ";
  }

  Properties getInteractionProp() {
    if (prop == null)
      prop = MR.readPropertiesFile("language/properties.zip", interactionName);
    return prop;
  }
 
  /**
   * Matching ignores case; an unknown name gives -1, so getPossibleValues returns an empty array.
   */
  private int numParam(String name) {
    for (int i = 0; i < params.length; i++)
      if (params[i].equalsIgnoreCase(name))
        return i;
    return -1;
  }
 
  public String[] getPossibleValues(String name) {
    int n = numParam(name);
    if (n >= 0)
      return paramPossibles[n];
    return new String[0];
  }
 
  public String[] getTemplates() {
    return new String[0];
  }
  
  /**
   * Returns the four fixed object names that the explanation text refers to.
   */
  public String[] keyWords() {
    String[] kw = new String[4];
    kw[0] = "retry";
    kw[1] = "prev";
    kw[2] = "next";
    kw[3] = "Main.cardNumber";
    return kw;
  }
    
//---- params and extra actions
  private static final String[] extraActions = {"retry"};
  public String[] getExtraActions() {
    return extraActions;
  }

  private static final String[] extraActionsDescription = {"Start again from the beginning"};
  private static final String[] extraValuesDescription = {""};

  String[] extraActions() {
    return extraActions;
  }

  String[] extraActionsDescription() {
    return extraActionsDescription;
  }

  String[] extraValuesDescription() {
    return extraValuesDescription;
  }

  public String[] getParameters() {
    return params;
  }

  public String[] getParamFunctions() {
    return paramFunctions;
  }

  public String[][] getParamMeanings() {
    return paramMeanings;
  }

  public String[] getDefaultParameters() {
    return defaultparams;
  }
   
  /**
   * Forwards the static tables and the extra actions under the name "Memory".
   */
  public static void writeParamsAndExtraActions() {
    writeParamsAndExtraActions("Memory", Explanation(), params, paramFunctions, defaultparams, paramPossibles, paramMeanings, extraActions, extraActionsDescription, extraValuesDescription);
 }
    
  // Polls for a completed pair, gives feedback, then resolves it after a short pause
  class Checker extends Thread {
    private Memory master;

    Checker(Memory owner){
      master = owner;
    }

    public void run(){
      // For example, after a second pick sets can, feedback plays within about 100 ms and
      // correct() runs about 1000 ms later.
      while(master.checker == this){
        try{sleep(100);}catch(Exception e){}
        if(master.can){
          master.feedback();
          try{sleep(1000);}catch(Exception e){}
          // Checked again because a retry during the one-second pause clears can, and then the
          // pair is not resolved.
          if(master.can)
            master.correct();
          // Cleared here so feedback is not repeated for the same pair.
          master.can = false;
        }
      }
    }
  }

}
