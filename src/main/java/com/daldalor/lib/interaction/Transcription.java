/*
 * Runs a transcription exercise over the cards of the panel named "Main": the user types into the
 * media of each card's "Text" containers, and the typed text is checked against an expected text.
 * initialize must run first: it records each box's starting text, colours and expected text in
 * per-card vectors, and later calls read those vectors. On "verify", verifyCard checks each box
 * with correctedStrings and then correctPunctuation, inserts marker strings where they differ, and
 * combines the per-card results into one outcome that picks the sound and the closing message.
 * "clear" and "clearAll" put the recorded texts and colours back. Static arrays describe the
 * ignoreCase and verifyText parameters and the extra actions to the editing side through the
 * getter methods.
 */
package com.daldalor.lib.interaction;

import com.daldalor.lib.gui.MContainer;
import com.daldalor.lib.gui.MMedia;
import com.daldalor.lib.gui.MOkBox;
import com.daldalor.lib.gui.MPanel;
import com.daldalor.lib.gui.MTextArea;
import com.daldalor.lib.gui.Daldalor;

import java.awt.Color;
import java.awt.Font;
import java.awt.Window;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class Transcription extends MInteraction
{
 private static final String interactionName = "Transcription";
 // Results of verifying the cards
 private static final int allCorrect = 0;
 private static final int onlyMissing = 1;
 /**
  * Outcomes combine by precedence: otherErrors overrides onlyMissing, which overrides allCorrect,
  * and -1 means no box has been checked yet.
  */
 private static final int otherErrors = 2;
 public Transcription()
 {
  super();
 }
 public String toString()
 {
  return super.toString()+"\n"+"the transcription interaction";
 }
 
 /**
  * Index i in params matches index i in defaultparams, paramFunctions and paramPossibles; numParam
  * and keyWords depend on that alignment.
  */
 private static final String[] params =
 {
  "ignoreCase",	// boolean-like attribute.
  "verifyText"	// Text
 };
 // this is very important: choose a correct and meaningful default value for each property
 private static final String[] defaultparams =
 { 
 	"no",		// if the comparison must ignore case
 	""			// Descriptive text of the score
 };
 
 private static final String[] paramFunctions = {
 	"If the comparisons are ignoring case or not",			
 	"The text of the verify window."
 }; 

 private static final String[][] paramPossibles = {	  
 	{"yes", "no"},											// ignoreCase
 	{"<*>"}													// verifyText
 };
  

 /**
  * Each row holds a parameter name, one of its values, and the fallback text that getMeaning
  * returns for that pair.
  */
 private static final String[][] paramMeanings = {
     {"ignoreCase", "yes",	"The comparison ignoring case."},		// First possible value for ignoreCase
     {"ignoreCase", "no",		"The comparison not ignoring case."},	// Second, and last.
     {"verifyText",   "", 	"The text of the verify window."}

 };
 
 private MPanel MP;
 private int NC;
 private int[] textBoxes; // This array store the number of textBoxes per card.
 private int[] correctAnswers; // This array store the number of correct answers per card.
 /**
  * For each card, element j of origtext, desttext, userTextMedia, fgc and bgc refers to the same
  * box, because initialize adds them together in one loop.
  */
 private Vector[] origtext; // This array store the original texts
 private Vector[] desttext; // This array store the destination texts
 private Vector[] userTextMedia; // This array store the userTextMedia text
 private Vector[] fgc, bgc; // It stores the fgColor and bgColor of the text Areas of each card
 /**
  * The snapshots are taken only on the first initialize, so a later call keeps the original texts
  * and colours, while textBoxes and correctAnswers are allocated again each time.
  */
 private boolean FirstTime = true; 
 
 private boolean ignoreCase = false;// if the comparison must ignore case
 private String  verifyText	="";// Descriptive text of the score
 
 public void initialize(Window w, Daldalor M)
 {
  super.initialize(w, M);
  // Both "true" and "yes" turn case-insensitive comparison on; any other value, including the
  // default "no", leaves it off.
  ignoreCase = M.getParamValue("ignoreCase").equals("true") || M.getParamValue("ignoreCase").equals("yes");
  verifyText = M.getParamValue("verifyText");
    
  MP = M.findMPanel("Main");
  // Without the panel, the method shows a message and returns before any per-card array is
  // allocated.
  if (MP==null)
  { MOkBox cax = new MOkBox(MR,parent,"panel \"Main\" is missing",
                       false, true);
    cax.show();
    return;
  }
  NC = MP.numberOfCards();
  textBoxes     = new int[NC];
  correctAnswers= new int[NC];
    
  if (FirstTime)
  {
   origtext     = new Vector[NC];
   desttext     = new Vector[NC];
   userTextMedia= new Vector[NC];
   fgc           = new Vector[NC];
   bgc           = new Vector[NC];
   for (int i=0; i<NC; i++)
   {
    origtext[i]     = new Vector();
    desttext[i]     = new Vector();
    userTextMedia[i]= new Vector();
    fgc[i]          = new Vector();
    bgc[i]          = new Vector();
  
     int CC = MP.getCard(i).getContainerCount();
     for (int j=0; j<CC; j++)
     {
       MContainer mC = MP.getCard(i).getMContainer(j);
       // Only containers named exactly "Text" supply boxes, and each of their media adds one entry
       // to every per-card vector.
       if (mC.getName().equals("Text"))
       {
        Enumeration oa = mC.allMedia();
        while (oa.hasMoreElements())
        {
         MMedia mc = (MMedia) oa.nextElement();
         fgc[i].addElement(mc.getTextAreaFGColor());
         bgc[i].addElement(mc.getTextAreaBGColor());
         origtext[i].addElement(mc.getText());
         userTextMedia[i].addElement(mc);
         // In tutor mode the boxes are locked, and the action handlers also ignore user actions.
         if (MR.tutorMode)
         {
          mc.setEnabled(false);
          mc.setEditableOn(false);
         }
         // The expected text is the media value, unless that value names a project asset. In that
         // case the asset is read through a temporary MTextArea and its text is used instead.
         String s = mc.getValue();
         if (MR.isProjectAsset(s))
         { 
          MTextArea mta = new MTextArea(
              null,
              MR,
              new Font("TimesRoman", Font.PLAIN, 12)
              );
          mta.readText(s);
          s=mta.getText();
         }
         desttext[i].addElement(s);
        }
       }
     }
   }
   FirstTime = false;
  }
 }

 public void start() {}
 public void stop() {}

 /**
  * Only media for which hasTheName(m, "Text") is false are reset, so the typed boxes keep their
  * content.
  */
 protected void setLang(String value)
{
    Enumeration e = M.allMedia();
    while (e.hasMoreElements())
    {
     MMedia m = (MMedia) e.nextElement();
     if (!hasTheName(m, "Text")) m.resetLang();
    }
}
     
 
 /**
  * With a panel, the call is passed to panelAction and, if a container name is given, to
  * containerAction as well. Without a panel and outside tutor mode, only clear and clearAll are
  * handled, followed by resetAllMediaText.
  */
 public void mediaAction(MPanel mp, String containerName, MMedia m, String action, String value)
 {
  if (mp != null)
  { panelAction(mp, action, value);
    if (containerName!=null && containerName.length()>0)
            containerAction(mp, containerName, action, value);
  }
  else if (!MR.tutorMode)
  { MPanel MP = M.findMPanel("Main");
    if (action.equals("clear") || action.equals("clearAll"))
    { if (action.equals("clearAll"))
      { 
       int NC = MP.numberOfCards();
       for (int i=0; i<NC; i++)
         clearCard(i);
       MP.first(true, true);
       actualize();
      } 
      else if (action.equals("clear"))// Se limpia la tarjeta activa
      { clearCard(MP.getActiveCardNumber());
      }   
      // Now, we put the original texts.
      resetAllMediaText(M);
    }
  }
 }
 /**
  * Handles clear and clearAll the same way panelAction does; verify is not handled here.
  */
 public void containerAction(MPanel mp,String containerName, String action, String value)
 {
  if (!MR.tutorMode)
  { MPanel MP = M.findMPanel("Main");
    if (action.equals("clearAll"))
    { int NC = MP.numberOfCards();
      for (int i=0; i<NC; i++)
        clearCard(i);
      MP.first(true, true);
      actualize();
    } 
    else if (action.equals("clear"))// Se limpia la tarjeta activa
    { clearCard(MP.getActiveCardNumber());
    }   
  }
 }
 /**
  * Puts back each box's recorded colours and original text, resets the media, then clears the
  * card's panels.
  */
 private void clearCard(int nc)
 { int k=0;
   for (int j=0; j<userTextMedia[nc].size(); j++)
   { MMedia mm = (MMedia) (userTextMedia[nc].elementAt(j));
     mm.setTextAreaColors((Color) fgc[nc].elementAt(j),
                          (Color) bgc[nc].elementAt(j));
     mm.setText((String) origtext[nc].elementAt(j));
     mm.reset();
   }
   clearCardPanels(nc, MP);
 }
 /**
  * Returns -1 for a card with no boxes; otherwise it returns the combined outcome of the card's
  * boxes. It also counts the boxes and the correct ones for the score.
  */
 private int verifyCard(int nc)
 { int opverif=-1; 
   textBoxes[nc] =0;
   correctAnswers[nc]=0;
   for (int j=0; j<origtext[nc].size(); j++)
   { textBoxes[nc]++;
     MMedia ma = (MMedia) (userTextMedia[nc].elementAt(j));
     String orig = ma.getText();
     // Markers inserted by an earlier verify are removed first, so they are not judged as user
     // text. For example, "the <ERROR!->cat" goes back to "the cat".
     for (int i=0; i<errmsg.length; i++)
       while(orig.indexOf(errmsg[i])>=0)
       { int p = orig.indexOf(errmsg[i]);
         orig = orig.substring(0,p) + orig.substring(p+errmsg[i].length());
       }
     ma.setText(orig);
     
     String dest = (String) (desttext[nc].elementAt(j));
     boolean textCorrect = false;
     // Words are checked first; punctuation is checked only when every word matches. A missing
     // tail, returned as orig plus textMissing, counts as onlyMissing only if no box on the card
     // already gave otherErrors.
     String cs = correctedStrings(orig, dest);
     if (orig.equals(cs))
     { cs = correctPunctuation(orig, dest);
       if (orig.equals(cs))
       { textCorrect = true;
         // A correct box after an onlyMissing box leaves the outcome at onlyMissing.
         if (opverif==-1 || opverif==allCorrect)
              opverif=allCorrect;
       }
       else opverif=otherErrors;
     }
     else if (cs.equals(orig+textMissing))
     { if (opverif != otherErrors)
         opverif = onlyMissing;
     }
     else // otherErrors
       opverif=otherErrors;
     if (textCorrect) 
     { correctAnswers[nc]++;
       // Correct boxes are shown blue on white. Wrong boxes get their original colours back and
       // show the marked text.
       ma.setTextAreaColors(Color.blue, Color.white);
     }
     else 
     { ma.setTextAreaColors(
                          (Color) fgc[nc].elementAt(j),
                          (Color) bgc[nc].elementAt(j));
       ma.setText(cs);
     }

     ma.reset();
   }
    
   return opverif;
 }
 /**
   * correctedStrings returns s1 plus some messages indicating errors.
   * <p>
  * It takes the two strings tokenizing each of them.
  * If it finds a missing token, append "<-TEXT MISSING!>",
  * if a token is not like the token in the real text returns:
  * error-before of the error and error-after.
  * At the end appends "<-NOT NEEDED!>" if necessary
  * When there is an error, above message should be shown and sound give
  * by the caller.
  **/
 String correctedStrings(String s1, String s2)
 { StringTokenizer st1=
     new StringTokenizer(s1,
                         " \n\r\f"+punctuation);
 
   // Whitespace and punctuation both act as delimiters here, so this pass compares words only and
   // leaves punctuation to correctPunctuation.
   StringTokenizer st2=
     new StringTokenizer(s2,
                         " \n\r\f"+punctuation);
   int pos=0; // This is the position in s1
   while (st2.hasMoreTokens())
   { if (!st1.hasMoreTokens())
       return s1+textMissing; // Missing TOKEN <-TEXT MISSING!>
     String t1 = (String) st1.nextToken();
     // The search starts where the previous token ended, so a repeated word maps to its own
     // occurrence in s1.
     pos = s1.indexOf(t1, pos);
     String t2 = (String) st2.nextToken();
     // The marker goes just before the differing token. With s1 "the cat" and s2 "the dog", pos
     // becomes 4 and the result is "the <ERROR!->cat".
     if (!t1.equalsIgnoreCase(t2))
       return  s1.substring(0, pos) + 
                     error +
                     s1.substring(pos);// ERROR
     // A difference only in case is reported only when ignoreCase is off. For example, "The"
     // against "the" gives "<CASE ERROR!->The".
     if (!t1.equals(t2) && !ignoreCase)
       return  s1.substring(0, pos) + 
                     caseError +
                     s1.substring(pos); // CASE ERROR
     // ignoreCase or t1.equals(t2)
       pos += t1.length();
 
   }
   // Extra user words are marked at the end. With s1 "a b c" and s2 "a b", the result is "a b
   // c<-NOT NEEDED!>".
   if (st1.hasMoreTokens())
   {   return  s1.substring(0, pos) + 
                     s1.substring(pos) + 
                     notNeeded;
   }
   return s1;
 } 
 /** correctPunctuation returns:
   *	s1, if there is no error between s1 and s2
   *	s1 plus some "<-PUNCTUATION ERROR!->" messages.
   * <p>
  * It takes the two strings tokenizing each of them.
  * If it finds a punctuation error it puts the message.
  *
  */
 String correctPunctuation(String s1, String s2)
 { StringTokenizer st1=
     new StringTokenizer(s1,
                         " \n\r\f");
 
   // Splitting only on whitespace keeps punctuation attached to words, which are then compared
   // exactly, or ignoring case with ignoreCase. With s1 "Hi there" and s2 "Hi, there", the
   // result is "Hi<-PUNCTUATION ERROR!-> there".
   StringTokenizer st2=
     new StringTokenizer(s2,
                         " \n\r\f");
   
   String t1,t2;
   int pos=0; // This is the position in s1
   while (st2.hasMoreTokens())
   { t2 = (String) st2.nextToken();
     // When the user text runs out of tokens, t1 is "" and pos stays where it was. With s1 "Hi"
     // and s2 "Hi !", the result is "Hi<-PUNCTUATION ERROR!->".
     if (st1.hasMoreTokens()) 
     { t1= (String) st1.nextToken();
       pos = s1.indexOf(t1, pos);
     }
     else
       t1 ="";
     if (ignoreCase ? !t1.equalsIgnoreCase(t2) : !t1.equals(t2))
       return  s1.substring(0, pos) + t1 + punctuationError +
               s1.substring(pos + t1.length()); // adds  PUNCTATION ERROR
       pos += t1.length();
 
   }
   // Extra tokens in the user text add the marker at the end.
   if (st1.hasMoreTokens())
   {   return s1.substring(0, pos) + 
                       s1.substring(pos) + 
                       punctuationError;
   }
   return s1;
 }
 public void panelAction(MPanel mp, String action, String value)
 {
    if (!MR.tutorMode)
    { MPanel MP = M.findMPanel("Main");
      if (action.equals("verify"))// Se comprueban las tarjetas
      {// First, we calculate the score
       // The score frame variable is set to -1 before the cards are checked.
       if (CH!=null)
          CH.setFrameVariable("score", -1);
       int total=0;
       int correct=0;
       int opverif=-1; 
       for (int i=0; i<NC; i++)
       { int opverif_aux = verifyCard(i);
         total   += textBoxes[i];
         correct += correctAnswers[i];
         // verifyCard's -1 for a card with no boxes reaches default and falls through to
         // otherErrors.
         switch(opverif_aux)
         { case allCorrect: if (opverif==-1 || opverif==allCorrect)
                          opverif=allCorrect;
                        break;
           case onlyMissing: if (opverif != otherErrors)
                          opverif = onlyMissing;
                        break;
           default:
           case otherErrors: opverif=otherErrors;
                        break;
         }
       }
       // The correct sound plays only when every box is correct, and onlyMissing plays no sound.
       // The panel then returns to its first card before the message box or the score is shown.
       if (opverif==allCorrect) playCorrect();
       else if (opverif != onlyMissing) 
          playWrong();
       MP.first(true, true);
       actualize();
       if (opverif==onlyMissing)
           openBox(MR, parent,
              "Transcription", 
              MR.DaldalorMessages.getProperty("Transcription.onlyMissingText"), 
              true, true);
       else
          showScore(correct, total, 
              verifyText,
              MP.getActiveCard(), M);
      }  
      else if (action.equals("clearAll"))// Se limpian las tarjetas
      { int NC = MP.numberOfCards();
        for (int i=0; i<NC; i++)
           clearCard(i);
        MP.first(true, true);
        actualize();
      } 
      else if (action.equals("clear"))// Se limpia la tarjeta activa
      { clearCard(MP.getActiveCardNumber());
      } 
    }
 }
 static String Explanation()
 { return "This interaction handles the verification of a written text\n"+
          "comparing the user filled texts against originals.\n";
 }
  
 /**
  * prop is static, so the first instance that loads it shares it with all others.
  */
 Properties getInteractionProp()
 {   if (prop==null)
     prop= MR.readPropertiesFile("language/properties.zip",
                            interactionName);
     return prop;
 }
 private static Properties prop;
 
  /**
   * Matches ignoring case and returns -1 for an unknown name.
   */
  private int numParam(String name)
  {  for (int i=0; i<params.length; i++)
     {  if (params[i].equalsIgnoreCase(name)) return i;
     }  
     return -1;
  } 
  /**
   * The description is looked up under "param.<name>.descr", first in this interaction's
   * properties, then in getMIProp, then in paramFunctions. The name must match exactly, and an
   * unknown name gives "".
   */
  public String getFunction(String name)
  { if (prop==null)
       prop=MR.readPropertiesFile("language/properties.zip",interactionName);
  
    String sprop;
    
    for (int i=0; i<params.length; i++)
    { if (name.equals(params[i])) 
      { String key = "param."+params[i]+".descr";
        sprop = prop.getProperty(key);
        if (sprop==null)
        { sprop= getMIProp().getProperty(key);
          if (sprop==null)
             return paramFunctions[i];
          else return sprop;
        }
        else return sprop;
      }
    }
    return "";
 
  } 
  /**
   * An unknown name gives an empty array.
   */
  public String[] getPossibleValues(String name)
  { int n = numParam(name);
     if (n>=0)
        return paramPossibles[n];
     else return new String[0];
  }
  /**
   * The key has the form "param.<name>.<value>.descr", for example "param.ignoreCase.yes.descr",
   * with the same fallback order as getFunction. The result is "" when no row matches, and b stops
   * the search at the first match.
   */
  public String getMeaning(String name,String value)
  { boolean b=true;
    String valor="";
    String sprop;
    
    if (prop==null)
       prop=MR.readPropertiesFile("language/properties.zip",interactionName);
    for (int i=0;i<paramMeanings.length && b ;i++)
    { if (paramMeanings[i][0].equals(name) &&
          paramMeanings[i][1].equals(value) )
      {
          String key = "param."+name+"."+value+".descr";
          sprop = prop.getProperty(key);
          if (sprop==null)
          { sprop = getMIProp().getProperty(key);
            if (sprop==null)
             valor=paramMeanings[i][2];
            else valor=sprop;
          }
          else valor=sprop;
          b=false;
      }
    }   
    return valor;
  }  
  public String[] getTemplates()
  { return new String[0];
  }   
  /**
   * Each parameter is followed by its possible values, so the result has five entries: ignoreCase,
   * yes, no, verifyText and <*>.
   */
  public String[] keyWords()
  { int n=params.length;
    for (int i=0;i<params.length;i++)
      n+=paramPossibles[i].length;
    String[] keyw = new String[n];
    int k=0;
    for (int i=0;i<params.length;i++)
    { keyw[k++]=params[i];
      for (int j=0;j<paramPossibles[i].length;j++)
        keyw[k++]=paramPossibles[i][j];
    }
    return keyw;
  }
  /**
   * Index i lines up with extraActionsDescription and extraValuesDescription.
   */
  private static final String[] extraActions=
  { "clear" ,
    "clearAll",
    "verify" 
  };
 public String[] getExtraActions()
 { return extraActions;
 }
 private static final String[] extraActionsDescription=
 { " Clear the current card", " Clear all the cards", " Verify the given answers"
 };
 
 private static final String[] extraValuesDescription=
 { "","", "anyTime: the user can verify each card \n"+
          "atEnd: only whe all cards are finished."
 }; 
 String[] extraActions()
 { return extraActions;
 }
 String[] extraActionsDescription()
 { return extraActionsDescription;
 }
 String[] extraValuesDescription()
 { return extraValuesDescription;
 }
 public String[] getParameters()
  { return params;
  }
  public String[] getParamFunctions()
 { return paramFunctions;
 }
 
 public String[][] getParamMeanings()
 { return paramMeanings;
 }
 public String[] getDefaultParameters()
 { return defaultparams;
 }
 
 /**
  * verifyCard strips every string listed here, so any new marker must also be added to this list
  * or it will stay in the text.
  */
 public static final String errmsg[] = {"<ERROR!->",
                                         "<CASE ERROR!->",
                                         " <-TEXT MISSING!>", 
                                         "<-NOT NEEDED!>",
                                         "<-PUNCTUATION ERROR!->"};
 public static final String error = "<ERROR!->";
 public static final String caseError = "<CASE ERROR!->";
 public static final String textMissing = " <-TEXT MISSING!>";
 public static final String notNeeded = "<-NOT NEEDED!>";
 public static final String punctuationError = "<-PUNCTUATION ERROR!->";

 /**
  * These characters are extra delimiters in correctedStrings, so only correctPunctuation compares
  * them.
  */
 static final String punctuation = ".,;:!?\u00a1\u00bf";
 
 /**
  * Passes this interaction's name, explanation, parameter metadata and extra-action metadata to
  * the inherited overload of the same name.
  */
 public static void writeParamsAndExtraActions()
 { writeParamsAndExtraActions(Transcription.interactionName,
                        Explanation(), 
                        params,
                        paramFunctions,
                        defaultparams, 
                        paramPossibles,
                        paramMeanings,
                        extraActions,
                        extraActionsDescription,
                        extraValuesDescription);
 } 
}
