/*
 * Runs a drag-and-drop matching exercise over the cards of the "Main" panel. start builds per-card
 * bookkeeping and, on its first run only, registers this object as mouse motion listener on the
 * Answers and Options media and snapshots the original text and colours of every Answers slot. The
 * mouse handlers track which Options media is being dragged and which Answers media lies under the
 * pointer, and a release copies the dragged text and image onto that slot. Button actions arrive
 * through mediaAction: "check" and "verify" go to panelAction, while "clear" and "clearAll"
 * restore slots from the snapshot in containerAction. The "verify" parameter decides whether
 * checking covers the active card or all cards, and each fully correct card adds one to the
 * "score" frame variable.
 */
package com.daldalor.lib.interaction;

import com.daldalor.lib.gui.MCard;
import com.daldalor.lib.gui.MContainer;
import com.daldalor.lib.gui.MMedia;
import com.daldalor.lib.gui.MOkBox;
import com.daldalor.lib.gui.MPanel;
import com.daldalor.lib.gui.MResource;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JButton;

/**This class provides the implementation of the Match interaction with drag and drop.
Media objects of the "Options" container are dragged onto the media objects of the
"Answers" container of the "Main" panel. The matching is based on the value of the media objects.
 */
public class MatchDnD extends MInteraction {
  private static final String interactionName = "MatchDnD";
  /**
   * Static, so the properties loaded by getInteractionProp are read once and shared by every
   * instance.
   */
  private static Properties prop;

  public MMedia aux;
  /**
   * media, values and contador each get one entry per card of Main, rebuilt by every call to
   * start.
   */
  private Vector media;
  private Vector values;
  private Vector contador;
  /**
   * Indexed by card number, then by position in the card's Answers container: original text,
   * foreground and background. They are filled only on the first start, so restoring by position
   * assumes the container still enumerates the same media in the same order.
   */
  private Vector answers[];
  private Vector fcanswers[];
  private Vector bcanswers[];
  /**
   * True for "anyTime" (act on the active card only), false for "atEnd" (act on all cards at
   * once); any other parameter value leaves the previous setting.
   */
  boolean verificar;
  /**
   * Set once every card has been checked or verified; while false, start disables the clearAll
   * button in atEnd mode.
   */
  boolean canclear = false;
  boolean ncanclear = false;
  Integer uno;

  MMedia lastComp;
  MMedia lastDrag;

  /**
   * Keeps the snapshot and listener registration to the first start, so the start called from
   * clearAll neither re-records filled slots as originals nor adds the listener twice.
   */
  boolean firstTime = true;

  /**
   * The Options media picked up by mousePressed; non-null means a drag is in progress.
   */
  private MMedia draggingmedia;
  /**
   * The Answers media the pointer entered during a drag, used as the drop target on release.
   */
  private MMedia mediaundermouse;
  /**
   * The Options media currently showing the hand cursor while no drag is active.
   */
  private MMedia mediaunderhand;

  private static final String origlabel = "?";

  @Override
  public String toString() {
    return super.toString() + "\n" + "the matching interaction";
  }

  @Override
  public void start() {
    // Without a "Main" panel a message box is shown and start returns early, so the per-card
    // vectors and arrays stay unset.
    MPanel MP = M.findMPanel("Main");
    if (MP == null) {
      MOkBox cax = new MOkBox(MR, parent, "Main Panel", false, true);
      cax.show();
      return;
    }
    // In atEnd mode clearAll stays disabled until an all-cards check has set canclear.
    if (M.getParamValue("verify").equals("atEnd")) {
      verificar = false;

      //-------- disables the clearAll at start up
      if (!canclear) {
        MMedia ml = M.getMMedia("clearAll");

        if (ml != null) {
          ml.setEnabled(false);
        }
      }
    } else if (M.getParamValue("verify").equals("anyTime")) {
      verificar = true;
    }

    if (CH != null) {
      // -1 marks that no card has been scored yet; the scoring in verifyCard and correctCard
      // restarts at 1 from any negative value.
      CH.setFrameVariable("score", -1);
    }
    aux = null;
    int numOfCards = M.findMPanel("Main").numberOfCards();
    media = new Vector();
    values = new Vector();
    contador = new Vector();
    uno = new Integer(1);

    int i = 0;

    while (i < numOfCards) {
      Vector aux1 = new Vector();
      Vector aux2 = new Vector();
      Integer j = new Integer(0);
      media.addElement(aux1);
      values.addElement(aux2);
      contador.addElement(j);
      i = i + 1;
    }

    MPanel mmp = M.findMPanel("Main");

    // The arrays are sized from the card count only on the first run, so later runs keep that size
    // even if the card count changes.
    if (firstTime) {
      answers = new Vector[numOfCards];
      fcanswers = new Vector[numOfCards];
      bcanswers = new Vector[numOfCards];
    }

    for (i = 0; i < numOfCards; i++) {
      MCard mma = mmp.getCard(i);
      MContainer mmconA = mma.getMContainer("Answers");
      MContainer mmconO = mma.getMContainer("Options");
      Enumeration ennA = mmconA.getMedia();
      Enumeration ennO = mmconO.getMedia();

      // Answers media are enumerated in container order here, and the same order is used by clear
      // and clearAll to restore them.
      if (firstTime) {
        answers[i] = new Vector();
        fcanswers[i] = new Vector();
        bcanswers[i] = new Vector();

        while (ennA.hasMoreElements()) {
          MMedia mmA = (MMedia) ennA.nextElement();
          mmA.addMouseMotionListener(this);
          answers[i].addElement(mmA.getText());
          fcanswers[i].addElement(mmA.getForeground());
          bcanswers[i].addElement(mmA.getBackground());
        }

        while (ennO.hasMoreElements()) {
          MMedia mmo = (MMedia) ennO.nextElement();
          mmo.addMouseMotionListener(this);
        }
      }
    }

    firstTime = false;
  } //---------------------- end of Start() ---------------------

  public void stop() {
  }

  /**
   * Media in the Questions, Answers and Options containers are skipped, so their current text
   * (including dropped answers and "?" marks) is not touched by resetLang.
   */
  protected void setLang(String laan) {
    Enumeration e = M.allMedia();
    MMedia m;

    while (e.hasMoreElements()) {
      m = (MMedia) e.nextElement();

      if (!this.hasTheName(m, "Questions") && !this.hasTheName(m, "Answers") && !this.hasTheName(m, "Options")) {
        m.resetLang();
      }
    }
  }

  private boolean isEnabled(JButton boton) {
    return boton.isEnabled();
  }

  /**
   * The button's parent is cast to MMedia, which throws ClassCastException for any other parent;
   * only media in a container named "Options" count as draggable.
   */
  private boolean isDragable(JButton boton) {
    MMedia mmo = (MMedia) boton.getParent();
    MContainer mcbo = mmo.getContainer();

    if (mcbo.getName().equals("Options")) {
      return true;
    } else {
      return false;
    }
  }

  private boolean isDropable(MMedia media) {
    MContainer mcba = media.getContainer();

    if (mcba.getName().equals("Answers")) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Only media in an Answers container are recorded, and m is appended even when the card's list
   * already holds it.
   */
  private void cuenta(MMedia m, int activeCard) {
    MContainer mC = m.getContainer();
    String NomC = mC.getName();

    if (NomC.equals("Answers")) {
      if (!((Vector) values.elementAt(activeCard)).contains(m)) {
        int pasos = ((Integer) contador.elementAt(activeCard)).intValue();
        pasos++;
      }
      ((Vector) values.elementAt(activeCard)).addElement(m);
    }
  }

  /**
   * The event component is walked up to its enclosing MMedia. During a drag only an Answers media
   * becomes the drop target; otherwise only an Options media gets the hand cursor. Clearing the
   * target first means entering anything else cancels the previous target.
   */
  public void mouseEntered(MouseEvent ev) {
    mediaundermouse = null;
    Component ac = MResource.getAncestor("com.daldalor.lib.gui.MMedia",
        ev.getComponent());

    if (ac != null) {
      MMedia mm = (MMedia) ac;
      if (draggingmedia != null) {
        if ((mm != null) && this.hasTheName(mm, "Answers")) {
          mediaundermouse = mm;
        }
      } else {
        if ((mm != null) && this.hasTheName(mm, "Options")) {
          mediaunderhand = mm;
          mediaunderhand.setCursor(new Cursor(Cursor.HAND_CURSOR));
        }
      }
    }
  }

  public void mouseExited(MouseEvent ev) {
    // Restores the default cursor on the hand-cursor media and forgets the drop target, so a
    // release outside every Answers slot drops nothing.
    if (mediaunderhand != null) {
      mediaunderhand.setCursor(null);
      mediaunderhand = null;
    }
    mediaundermouse = null;
  }

  /**
   * Pressing on an Options media starts a drag and shows that media's own cursor; presses anywhere
   * else leave draggingmedia unchanged.
   */
  public void mousePressed(MouseEvent ev) {
    super.mousePressed(ev);
    Component ac = MResource.getAncestor("com.daldalor.lib.gui.MMedia",
        ev.getComponent());

    if (ac != null) {
      MMedia mm = (MMedia) ac;
      if ((mm != null) && this.hasTheName(mm, "Options")) {
        draggingmedia = mm;
        mediaundermouse = null;
        draggingmedia.setCursor(mm.createCursor());
      }
    }
  }

  public void mouseReleased(MouseEvent ev) {
    super.mouseReleased(ev);
    if (draggingmedia != null) {
      draggingmedia.setCursor(null);
      // Only text and image source are copied; the slot keeps its own value. Verification then
      // needs an option whose value equals the slot's value and whose text equals the copied text.
      // For example, dropping an option with value "3" and text "Paris" onto a slot of value "3"
      // makes both match.
      if (mediaundermouse != null) {
        mediaundermouse.setText(draggingmedia.getText());
        mediaundermouse.setImageSource(draggingmedia.getImageSource());
        mediaundermouse.reset(); // everytime the image is changed the MMedia
        // should be reset.
        M.findMPanel("Main").getActiveCardNumber();
        MContainer c = M.findMPanel("Main").getActiveCard().getMContainer("Answers");
        c.allMedia();
      }
    }
    // Both references are cleared on every release, so the next drag always starts from
    // mousePressed.
    draggingmedia = null;
    mediaundermouse = null;
  }

  public void containerAction(MPanel mp, String containerName, String action,
                              String value) {
    MCard mc = null; // mcard activo
    MCard mf = null; // frame

    // Clear restores each Answers slot of the active card from the snapshot, by position na. It
    // re-enables slots that verification disabled and drops any image.
    if (action.equals("clear")) {
      MCard ma = mp.getActiveCard();
      MContainer mcon = ma.getMContainer("Answers");
      Enumeration en2 = mcon.getMedia();

      int activeCard = mp.getActiveCardNumber();
      // The counter is replaced with a new Integer object, because the stored Integer values
      // cannot be changed.
      contador.setElementAt(new Integer(0), activeCard); //reset counter for current cardPanel

      int na = 0;
      while (en2.hasMoreElements()) {
        MMedia mm = (MMedia) en2.nextElement();
        mm.setEnabled(true);
        mm.setForeground((Color) fcanswers[activeCard].elementAt(na));
        mm.setBackground((Color) bcanswers[activeCard].elementAt(na));
        mm.setText((String) answers[activeCard].elementAt(na));
        mm.setImageSource("");
        mm.reset();
        na++;
        ((Vector) values.elementAt(activeCard)).removeElement(mm);
      }

      MContainer miocon = ma.getMContainer("Options");
      int queda = miocon.getMediaCount();
    }

    // The previous() loop runs until it returns false, returning to the first card before every
    // card is restored.
    if (action.equals("clearAll")) {
      while (M.findMPanel("Main").previous());
      actualize();
      int ncards = M.findMPanel("Main").numberOfCards();
      Enumeration en = mp.getCards();

      // nn follows the order of getCards and is used as an index into the snapshot arrays, which
      // were filled by getCard(i); the two orders must agree.
      int nn = 0;
      while (en.hasMoreElements()) {
        int na = 0;
        mc = (MCard) en.nextElement();
        MContainer mcon = mc.getMContainer("Answers");
        Enumeration en2 = mcon.getMedia();
        while (en2.hasMoreElements()) {
          MMedia mm = (MMedia) en2.nextElement();
          mm.setEnabled(true);
          mm.setForeground((Color) fcanswers[nn].elementAt(na));
          mm.setBackground((Color) bcanswers[nn].elementAt(na));
          mm.setText((String) answers[nn].elementAt(na));
          mm.setImageSource("");
          mm.reset();
          na++;
        }
        ((Vector) values.elementAt(nn)).removeAllElements();
        contador.setElementAt(new Integer(0), nn);
        nn++;

        MContainer miocon = mc.getMContainer("Options");
        int queda = miocon.getMediaCount();
      }

      // After restoring, clear is re-enabled and clearAll disabled again, as at start-up in atEnd
      // mode.
      ncanclear = false;

      MMedia mg = M.getMMedia("clear");
      if (mg != null) {
        mg.setEnabled(true);
      }

      MMedia ml = M.getMMedia("clearAll");

      if (ml != null) {
        ml.setEnabled(false);
      }
      this.start(); // for restarting the fields.
    }
  }

  /**
   * Each answer slot is correct when some option has both an equal value and equal text. Correct
   * slots become white on white and disabled. Wrong or unfilled slots are reset to "?", and the
   * card then scores nothing and plays the wrong sound.
   */
  private void verifyCard(int i, MPanel mp) {
    MCard actualCard = mp.getCard(i);
    MContainer optionsContainer = actualCard.getMContainer("Options");
    MContainer answersContainer = actualCard.getMContainer("Answers");
    Vector optionMedias = optionsContainer.getMediaVector();
    Vector answerMedias = answersContainer.getMediaVector();
    int numAnswers = answersContainer.getMediaCount();
    int numOptions = optionsContainer.getMediaCount();
    boolean allgood = true;

    for (int j = 0; j < numAnswers; j++) {
      MMedia au = (MMedia) answerMedias.elementAt(j);
      boolean wrong = true;

      for (int k = 0; k < numOptions; k++) {
        MMedia mediaAux = (MMedia) optionMedias.elementAt(k);

        // Example: a slot of value "2" holding text "Rome" passes only if an option with value "2"
        // and text "Rome" exists.
        if ((mediaAux.getValue().equals(au.getValue())) &&
            (mediaAux.getText().equals(au.getText()))) {
          au.setForeground(Color.white);
          au.setEnabled(false);
          au.setBackground(Color.white);
          wrong = false;
          break;
        }
      }

      if (wrong) {
        au.setText("?");
        allgood = false;
      } else {
        // This assignment has no effect, because wrong is declared anew for every slot.
        wrong = true;
      }
      au.reset();
    }

    if (allgood) {
      if (CH != null) {
        int sc = CH.getIntegerFrameVariable("score");
        // A fully correct card adds one to the score. Starting from -1 after start, the first
        // correct card gives 1, and the next gives 2.
        if (sc >= 0) {
          sc = sc + 1;
        } else {
          sc = 1;
        }
        CH.setFrameVariable("score", sc);
      }
      playCorrect();
    } else {
      playWrong();
    }
  }

  /**
   * Unlike verifyCard, each slot is compared with every option. An option with the same value and
   * the same text whitens and disables the slot. The first option with the same value but
   * different text colours the slot red and fails the card. Slots with no same-value option are
   * left as they are and do not fail the card.
   */
  private void correctCard(int i, MPanel mp) {
    MCard actualCard = mp.getCard(i);
    MContainer optionsContainer = actualCard.getMContainer("Options");
    MContainer answersContainer = actualCard.getMContainer("Answers");
    Vector optionMedias = optionsContainer.getMediaVector();
    Vector answerMedias = answersContainer.getMediaVector();
    int numAnswers = answersContainer.getMediaCount();
    int numOptions = optionsContainer.getMediaCount();
    boolean allgood = true;

    for (int j = 0; j < numAnswers; j++) {
      MMedia au = (MMedia) answerMedias.elementAt(j);

      for (int k = 0; k < numOptions; k++) {
        MMedia mediaAux = (MMedia) optionMedias.elementAt(k);
        if ((mediaAux.getValue().equals(au.getValue())) &&
            (mediaAux.getText().equals(au.getText()))) {
          au.setForeground(Color.white);
          au.setEnabled(false);
          au.setBackground(Color.white);
        } else {
          if ((mediaAux.getValue().equals(au.getValue())) &&
              (!mediaAux.getText().equals(au.getText()))) {
            au.setForeground(Color.white);
            au.setEnabled(false);
            au.setBackground(Color.red);
            allgood = false;
            break;
          }
        }
      }
      au.reset();
    }

    if (allgood) {
      if (CH != null) {
        int sc = CH.getIntegerFrameVariable("score");
        if (sc >= 0) {
          sc = sc + 1;
        } else {
          sc = 1;
        }
        CH.setFrameVariable("score", sc);
      }
      playCorrect();
    } else {
      playWrong();
    }
  }

  public void panelAction(MPanel mp, String action, String value) {
    //------------- Action: caso check ------------------------------
    MMedia mClear = M.getMMedia("clear");
    MMedia mClearAll = M.getMMedia("clearAll");
    MMedia mCheck = M.getMMedia("check");
    MMedia mVerify = M.getMMedia("verify");

    // The four branches are check and verify, each in anyTime or atEnd mode. check uses verifyCard
    // and verify uses correctCard; anyTime handles only the active card.
    if (action.equals("check") && verificar) {

      int ncardactive = M.findMPanel("Main").getActiveCardNumber();

      verifyCard(ncardactive, mp);
    } else {
      if (action.equals("check") && !verificar) {

        int ncardactive = M.findMPanel("Main").getActiveCardNumber();
        int ndcards = M.findMPanel("Main").numberOfCards();

        // only correctable when no answer on any card is still unfilled
        boolean corregible = false;

        // The labelled break ends the scan of all cards at the first slot still showing "?". If no
        // card has any Answers media, corregible stays false and only the message is shown.
        cards:
        for (int j = 0; j < ndcards; j++) {
          MContainer mmconA = mp.getCard(j).getMContainer("Answers");
          Enumeration ennA = mmconA.getMedia();
          while (ennA.hasMoreElements()) {
            MMedia aux = (MMedia) ennA.nextElement();
            if (aux.getText().equals("?")) {
              corregible = false;
              break cards;
            }
            corregible = true;
          }
        }

        if (corregible) {

          for (int j = 0; j < ndcards; j++) {
            verifyCard(j, mp);
          }

          // After a full check, clear and check are disabled and clearAll enabled, so the learner
          // can only start over.
          ncanclear = true;
          if (mClear != null) {mClear.setEnabled(false);}
          canclear = true;
          if (mClearAll != null) {mClearAll.setEnabled(true);}
          if (mCheck != null) {mCheck.setEnabled(false);}
        } else { // End de if(corregible)
          // The flag passed selects the wording for more than one card.
          showVerificationMessage(ndcards > 1);
        }
      } else {
          if (action.equals("verify") && verificar) {

              int ncardactive = M.findMPanel("Main").getActiveCardNumber();

              correctCard(ncardactive, mp);
          } else {
              if (action.equals("verify") && !verificar) {
                  int ncardactive = M.findMPanel("Main").getActiveCardNumber();
                  int ndcards = M.findMPanel("Main").numberOfCards();

                  // only correctable when no answer on any card is still unfilled
                  boolean corregible = false;

                  // Same completeness scan as for check: every Answers slot on every card must
                  // have left "?" before anything is corrected.
                  cards:
                  for (int j = 0; j < ndcards; j++) {
                      MContainer mmconA = mp.getCard(j).getMContainer("Answers");
                      Enumeration ennA = mmconA.getMedia();
                      while (ennA.hasMoreElements()) {
                          MMedia aux = (MMedia) ennA.nextElement();
                          if (aux.getText().equals("?")) {
                              corregible = false;
                              break cards;
                          }
                          corregible = true;
                      }
                  }

                  if (corregible) {
                    for (int j = 0; j < ndcards; j++) {
                        correctCard(j, mp);
                    }
                      ncanclear = true;
                      if (mClear != null) {mClear.setEnabled(false);}
                      canclear = true;
                      if (mClearAll != null) {mClearAll.setEnabled(true);}
                      if (mCheck != null) {mCheck.setEnabled(false); }
                      // Besides the check-path buttons, verify disables itself so the correction
                      // cannot be repeated.
                      if (mVerify != null) {mVerify.setEnabled(false); }
                  } else { // End de if(corregible)
                      showVerificationMessage(ndcards > 1);
                  }
              }
          }
      }
    }

  } //---------------------- end of panelAction() ---------------------

  /**
   * Every media action reaches panelAction, and also containerAction when a container name is
   * given. Both match on action strings, so unrelated actions pass through with no effect. A null
   * panel ignores the action.
   */
  public void mediaAction(MPanel mp, String containerName, MMedia m,
                          String action, String value) {
    if (mp != null) {
      panelAction(mp, action, value);
      if ((containerName != null) && (containerName.length() > 0)) {
        containerAction(mp, containerName, action, value);
      }
     }
    } //---------------------- end of mediaAction() ---------------------

  /**
   * Static help text that describes the containers and buttons this interaction looks up by name.
   */
  static String Explanation() {
      return "Match:\n" +
          "Two series of items are presented to the learner.\n" +
          "The learner can select the matching pairs by drag and drop\n" +
          "\"verify\" is a parameter used for the configuration of the interaction.\n" +
          "The layout is composed of the following containers:\n" +
          "- A \"Questions\" container with the \"stimuli\" media objects\n" +
          "- An \"Answers\" container with the \"empty spaces\" in front of the \"stimuli\"\n" +
          "- An \"Options\" container with the objects to be placed in front of the corresponding \"stimuli\"\n" +
          "Caution:\n" +
          "- It is recommended not to modify the \"Panel Name\"\n" +
          "when editing a card. It should remain with the original name \n" +
          "which is \"Main\".\n" +
          "- The same recommendation applies when editing one of the aforementioned containers.\n" +
          "They must keep their original names:\n" +
          "i.e. \"Questions\", \"Answers\" and \"Options\".\n" +
          "- It is recommended not to check the \"Random display\" option for the\n" +
          "\"Questions\" and \"Answers\" containers.\n" +
          "The following graphical objects are used for the interaction:\n" +
          "1. \"instructions\" opens a PopOutFrame, its value contains\n" +
          "the name of a text file  (e.g. text/instructions.txt)\n" +
          "2. \"clear\" deletes all marks on the current card\n" +
          "3. \"clearAll\" deletes all marks on all cards\n" +
          "4. \"back\" shows the previous card if existing\n" +
          "5. \"forward\" shows the next card if existing\n" +
          "6. \"verify\" shows the pedagogical feedback,\n" +
          "its value contains the score obtained\n" +
          "7. \"check\" shows only the correct answers \n" +
          "8. \"Main.cardNumber\" is a variable which has a passive invisible function," +
          "\nits value contains automatically the number of the current card\n" +
          "9. \"help\" opens a popOutText, its value contains\n" +
          "a text string different for every card.\n" +
          "Important:\n" +
          "The matching objects must have the same value. It is recommended to enter\n" +
          "simple values such as numbers or letters.\n" +
          "The same value should be given to the objects in the \"Answers\"\n" +
          "container and to the corresponding objects in the \"Options\" container.";
  }

  //---------------------- methods for definition of interaction ---------------------
  Properties getInteractionProp() {
    // Loaded lazily into the static field on first use and reused afterwards.
    if (prop == null) {
      prop = MR.readPropertiesFile("language/properties.zip",
          "MatchDnD");
    }
    return prop;
  }

  /**
   * params and paramFunctions are parallel by index. Each paramMeanings row holds the parameter
   * name, one of its values and that value's description.
   */
  private static final String[] params = { "verify" };
  private static final String[] paramFunctions = {
//--------------------
// verify
//--------------------
     "The purpose of the parameter \"verify\" is to set whether\n" +
     "the VERIFY button should be active as soon as a card has been\n" +
     "completed or after all cards have been completed."
                                      };

  private static final String[][] paramMeanings = {
//--------------------
// verify
//--------------------
    { "verify", "atEnd",
     "The meaning of the value \"atEnd\" in the parameter \"verify\"\n" +
     "is that the VERIFY button is set to be active only after all cards\n" +
     "have been completed."},
    { "verify", "anyTime",
     "The meaning of the value \"anyTime\" in the parameter \"verify\"\n" +
     "is that the VERIFY button is set to be active anytime the active card\n" +
     "has been completed."}
  };

  /**
   * The default "atEnd" corresponds to verificar being false, so the all-cards path is used.
   */
  private static String[] defaultparams = { "atEnd" };

  /**
   * Only "verify" has possible values, the same two that start compares against; any other name
   * gets an empty array.
   */
  public String[] getPossibleValues(String name) {
    String[] values = new String[2];
    values[0] = "atEnd";
    values[1] = "anyTime";
    if (name.equals("verify")) {
      return values;
    }
    return new String[0];
  }

  /**
   * No templates are offered, so an empty array is returned.
   */
  public String[] getTemplates() {
    String[] sa = new String[0];
    return sa;
  }

  /**
   * Twelve keywords are returned: parameter names, parameter values, button names and the
   * card-number variable.
   */
  public String[] keyWords() {
    String[] kw = new String[12];
    kw[0] = "verify";
    kw[1] = "instructions";
    kw[2] = "language";
    kw[3] = "clear";
    kw[4] = "clearall";
    kw[5] = "prev";
    kw[6] = "next";
    kw[7] = "atEnd";
    kw[8] = "anyTime";
    kw[9] = "help";
    kw[10] = "Main.cardNumber";
    kw[11] = "check";
    return kw;
  }

  //--------------------
  // the specification for extra actions, similar to params
  //--------------------
  private static final String[] extraActions = {
  };
  private static final String[] extraActionsDescription = {
  };
  private static final String[] extraValuesDescription = {
  };

  String[] extraActions() {
    return extraActions;
  }

  String[] extraActionsDescription() {
    return extraActionsDescription;
  }

  String[] extraValuesDescription() {
    return extraValuesDescription;
  }

  /**
   * Each getter returns the static array itself, shared by all callers.
   */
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

}
