/*
 * Implements a matching exercise on the cards of the panel named "Main": learners drag "Options"
 * media onto "Answers" media, and the exercise then checks and scores the pairs. start() reads the
 * parameters once and builds per-card lists indexed by card number, and it must run before the
 * mouse handlers or verification, which use those lists and MP. A drag runs from mousePressed
 * through mouseDragged to mouseReleased, and dropOption then copies the option onto the answer,
 * draws an arrow on the glass pane, or animates a bounce on a separate thread. panelAction handles
 * clearing and verification, and verifyCard fills the per-card score counters that are then
 * summed.
 */
package com.daldalor.lib.interaction;

import com.daldalor.lib.gui.MAppearance;
import com.daldalor.lib.gui.MMedia;
import com.daldalor.lib.gui.MOkBox;
import com.daldalor.lib.gui.MPanel;
import com.daldalor.lib.gui.MResource;
import com.daldalor.lib.util.XMLtools;
import com.daldalor.lib.util.insercionBinaria;
import com.daldalor.lib.util.mColor;
import com.daldalor.lib.util.ordenable;
import com.daldalor.lib.util.strLib;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
Match:<br>
Two series of items are presented to the learner.<br>
The learner can select the matching pairs by clicking<br>
on the corresponding items successively.<br>
(Selected items are automatically placed in front of each other).<br>
"verify" is a parameter used for the configuration of the interaction.<br>
The following graphical objects are used for the interaction:
<ol>
 <li> "clear" deletes all marks on the current card</li>
 <li> "clearAll" deletes all marks on all cards</li>
 <li> "prev" shows the previous card</li>
 <li> "next" shows the next card</li>
 <li> "verify" shows the pedagogical feedback,
 its value contains the score obtained</li>
 <li> "Main.cardNumber" has a passive invisible function,
 its value contains the number of the current card</li>
 <li> "Help" opens a popOutText, its value contains
 a text string different for every card</li>
</ol>
 */
public class Match2 extends Null implements Runnable,ordenable
{
 /**
  * Key used both to load this interaction's properties and to write its parameter descriptions.
  */
 private static final String interactionName="Match2";
 /**
  * Static, so the loaded properties are shared by every instance once getInteractionProp has read
  * them.
  */
 private static Properties prop;

 /**
  * These values are indexes into verifyName, so the constants and the array order must stay in
  * step.
  */
 private static final int anyTime=0;
 private static final int atEnd=1;
 private static final int onAssociation=2;
 private static final String[] verifyName={"anyTime","atEnd","onAssociation"};
 /**
  * params, defaultparams, paramFunctions and paramPossibles are parallel 16-entry arrays: index i
  * in each describes the same parameter, and numParam returns that shared index, so a new
  * parameter needs an entry in all four.
  */
 private static final String[] params={"verify","arrowColor","arrowWidth","arrowNumber","markUsed","markedFGCOLOR","markedBGCOLOR",
                               "bounce","bounceSound","dragAppearance","verifyText",
                               "correctFGCOLOR","correctBGCOLOR","wrongFGCOLOR","wrongBGCOLOR","dragOnClick"};
  private static final String[] defaultparams={
   "anyTime","black","3","1","no","darkGray","gray","no","","no","","blue","white","red","white","no"};
 private static final String[] paramFunctions={
   "The purpose of the parameter \"verify\" is to set whether\nthe VERIFY button should be active as soon as a card has been\ncompleted or after all cards have been completed.","The color of the arrow when verify has value onAssociation.",
   "The width of the arrow when verify has value onAssociation.",
   "The maximum number of arrows starting from one option.",
   "Mark the used options.", "The foreground color of used options.","The background color of used options.",
   "Make the objects that need to be dragged\nbounce back to their initial place\nif placed incorrectly.",
   "The sound when objects bounce back.","Drag the objects appearance.",
   "The text of the verify window.",
   "The foreground color of the correct answers.","The background color of the correct answers.",
   "The foreground color of the wrong answers.","The background color of the wrong answers.",
   "Drag the objects clicking on them."
 };
 private static final String[][] paramPossibles={verifyName,{"<*>"},{"<0,...,16>"},{"<0,...,128>"},{"yes","no"},{"<*>"},{"<*>"},{"yes","no"},{"<*>"},{"yes","no"},
                 {"<*>"},
                 {"<*>"},{"<*>"},{"<*>"},{"<*>"},{"yes","no"}};
 /**
  * Each row is {parameter, value, description}; an empty value means the description applies to
  * the parameter whatever its value.
  */
 private static final String[][] paramMeanings={
   {"verify","atEnd","The user can verify only when all cards have been completed."},
   {"verify","anyTime","The user can verify anytime the active card\nhas been completed."},
   {"verify","onAssociation","The verification is when associating two values in the active card."},
   {"arrowColor","","The color of the arrows."},
   {"arrowWidth","","The widthness of the arrows."},
   {"arrowNumber","","The maximum number of arrows starting from one option."},
   {"markUsed","yes","Mark the used options."},{"markUsed","no","Don't mark the used options."},
   {"markedFGCOLOR","","The foreground color of used options."},
   {"markedBGCOLOR","","The background color of used options."},
   {"bounce","yes","The incorrectly placed objects don't bounce back."},{"bounce","no","The incorrect placed objects bounce back."},
   {"bounceSound","","The file name of sound when objects bounce back."},
   {"dragAppearance","yes","Drag the objects appearance."},{"dragAppearance","no","Don't drag the objects appearance."},
   {"verifyText","","The text of the verify window."},
   {"correctFGCOLOR","","The foreground color of the correct answers."},
   {"correctBGCOLOR","","The background color of the correct answers."},
   {"wrongFGCOLOR","","The foreground color of the wrong answers."},
   {"wrongBGCOLOR","","The background color of the wrong answers."},
   {"dragOnClick","yes","Drag the objects clicking on them."},{"dragOnClick","no","The objects are not dragged clicking on them."}};
 /**
  * draggingmedia is the Option currently being dragged, or null when no drag is in progress; the
  * mouse handlers test it to tell dragging from idle.
  */
 private MMedia draggingmedia,mediaundermouse;
 /**
  * start() reads parameters and builds the per-card structures only while this is true, so later
  * calls keep associations and lines.
  */
 private boolean FirstTime=true;
 private int verifyType;
 /**
  * Largest number of Answers one Option may be associated with in onAssociation mode; mousePressed
  * refuses to start a drag once an Option reaches it.
  */
 private int arrowNumber=1;
 private boolean markUsed=false;
 private boolean bounce=false,dragAppearance=false,dragOnClick=false;
 private String bounceSound="";
 private String verifyText="";
 /**
  * Defaults used when the matching colour parameter cannot be parsed.
  */
 private Color markedFGCOLOR=Color.darkGray,markedBGCOLOR=Color.gray;
 private Color correctFGCOLOR=mColor.correctBlue,correctBGCOLOR=Color.white,wrongFGCOLOR=mColor.wrongRed,wrongBGCOLOR=Color.white;
 /**
  * optionsM[nc] and associatedM[nc] are parallel: the k-th Vector in associatedM[nc] holds the
  * Answers already linked to the k-th Option of card nc.
  */
 private Vector[] optionsM;
 private Vector[] answersM;
 private Vector[] associatedM;
 /**
  * Clones of each card's Answers taken at first start, in the same order as answersM, so clearCard
  * can restore element j from element j.
  */
 private Vector[] origAnswers;
 /**
  * Each Answers media that has received a drop is stored as both key and value, which lets
  * canVerify test it with contains(); it is recreated on every start and clearAll.
  */
 private Hashtable answers;
 /**
  * ordMedia[nc] holds card nc's Answers sorted top to bottom, then left to right; activeMedia[nc]
  * is the current drop target for click-to-drag mode.
  */
 private MMedia[][] ordMedia;
 private MMedia[] activeMedia;
 /**
  * Set when an Option is pressed and cleared by any drag motion, so mouseReleased can tell a plain
  * click from a drag.
  */
 private boolean clicked=false;
 /**
  * points[nc] stores committed lines of card nc as consecutive (start, end) pairs in glass-pane
  * coordinates.
  */
 private Vector[] points;
 private MPanel MP;
 /**
  * Makes the "all correct" auto action fire only once per card until the card is cleared or start
  * runs again.
  */
 private boolean[] allCorrectExecuted;

 
 // MSlide methods
 public void finish()
 {finishGlassPane();}
 /**
  * Screen coordinates are turned into glass-pane coordinates by subtracting the pane's screen
  * position: an origin at (500,300) with the pane at (100,50) becomes (400,250). With temporal
  * true only the rubber-band line changes; otherwise that line is removed and a complete line is
  * committed and stored for the active card.
  */
 private void drawDraggingLine(boolean temporal)
 {
  // Without a visible glass pane nothing is drawn and nothing is recorded in points.
  if( mGlassPane==null || !mGlassPane.isVisible())
   return;
  Point pM=mGlassPane.getLocationOnScreen();
  Point startPoint=null;
  Point endPoint=null;
  if( draggingorigin!=null && draggingpoint!=null )
  {
   startPoint=new Point(draggingorigin.x-pM.x,draggingorigin.y-pM.y);
   endPoint=new Point(draggingpoint.x-pM.x,draggingpoint.y-pM.y);
  }
  if( temporal )
   mGlassPane.setTemporalPoints(startPoint,endPoint);
  else
  {
   // Removes the rubber-band line before the final line is committed, so only one copy remains.
   mGlassPane.setTemporalPoints(null,null);
   // A null draggingorigin, set by dropOption for wrong or repeated associations, leaves only the
   // clearing of the temporary line.
   if( startPoint!=null && endPoint!=null )
   {
    mGlassPane.addPoints(startPoint,endPoint);
	if( MP!=null )
	{
	 points[MP.getActiveCardNumber()].addElement(startPoint);
	 points[MP.getActiveCardNumber()].addElement(endPoint);
	}
   }
  }
  mGlassPane.repaint();
 }
 /**
  * Serialises every card's lines as "0[...]1[...]…", the format start parses from USERCONTENT in
  * tutor mode; returns an empty string unless the mode is onAssociation and a glass pane exists.
  */
 public  String getUserContent()
 {
  String s=""; 
  if( verifyType==onAssociation && mGlassPane!=null )
  {
   int NC=MP.numberOfCards();
   for( int nc=0; nc<NC; nc++ )
   {
    // each card is stored as number[points of the card]
    s+=nc+"[";
    s+=strLib.pointsToXML(points[nc]);
    s+="]";
   }
  }
  return s;
 }
 
 /**
  * The glass pane shows one card's lines at a time, so after the base refresh it is emptied and
  * refilled from the active card's stored pairs; an unpaired last point is ignored by size()/2.
  */
 public void actualize()
 {
  super.actualize();

  if( verifyType==onAssociation && mGlassPane!=null )
  {
   // redraw the stored lines of the active card
   mGlassPane.resetPoints();
   int nc=MP.getActiveCardNumber();
   for( int i=0; i<points[nc].size()/2; i++ )
   {
    Point startPoint=(Point)points[nc].elementAt(2*i);
    Point endPoint=(Point)points[nc].elementAt(2*i+1);
    mGlassPane.addPoints(startPoint,endPoint);
   }
   mGlassPane.repaint();
  }

 }
 
 /**
  * Without a "Main" panel a message is shown and every per-card array stays unallocated.
  */
 @SuppressWarnings("unchecked") // we suppose all elements are (Point)
 public void start()
 {
  MP=M.findMPanel("Main");
  if( MP==null )
  {
   MOkBox cax=new MOkBox(MR,parent, "Panel \"Main\" is missing.\nIt won't work properly.",false,true);
   cax.show();
   return;
  }
  int NC=MP.numberOfCards();
  // These counters are reallocated on each start, so scores and the once-only all-correct flags
  // reset whenever the interaction starts again.
  numberOfBoxes=new int[NC];
  correctAnswers=new int[NC];
  allCorrectExecuted=new boolean[NC];
  if( FirstTime )
  {
   verifyType=anyTime;
   // Any verify value other than atEnd or onAssociation leaves the default anyTime.
   if( M.getParamValue("verify").equals(verifyName[1]) )
    verifyType=atEnd;
   else
   if( M.getParamValue("verify").equals(verifyName[2]) )
   {
    verifyType=onAssociation;
    // Arrow colour and width are applied only if the glass pane already exists here; otherwise the
    // pane keeps its own values.
    if( mGlassPane!=null )
    {
     mGlassPane.color=MAppearance.parseColor(M.getParamValue("arrowColor"),mGlassPane.color);
     mGlassPane.width=XMLtools.parseInt(M.getParamValue("arrowWidth"),mGlassPane.width);
    }
   }
   arrowNumber=XMLtools.parseInt(M.getParamValue("arrowNumber"),arrowNumber);
   // Yes/no parameters accept "true" or "yes"; every other value, including an empty one, means
   // false.
   markUsed=M.getParamValue("markUsed").equals("true") || M.getParamValue("markUsed").equals("yes");
   markedFGCOLOR=MAppearance.parseColor(M.getParamValue("markedFGCOLOR"),markedFGCOLOR);
   markedBGCOLOR=MAppearance.parseColor(M.getParamValue("markedBGCOLOR"),markedBGCOLOR);
   bounce=M.getParamValue("bounce").equals("true") || M.getParamValue("bounce").equals("yes");
   dragAppearance=M.getParamValue("dragAppearance").equals("true") || M.getParamValue("dragAppearance").equals("yes");
   bounceSound=M.getParamValue("bounceSound");
   verifyText=M.getParamValue("verifyText");
   correctFGCOLOR=MAppearance.parseColor(M.getParamValue("correctFGCOLOR"),correctFGCOLOR,null);
   correctBGCOLOR=MAppearance.parseColor(M.getParamValue("correctBGCOLOR"),correctBGCOLOR,null);
   wrongFGCOLOR=MAppearance.parseColor(M.getParamValue("wrongFGCOLOR"),wrongFGCOLOR,null);
   wrongBGCOLOR=MAppearance.parseColor(M.getParamValue("wrongBGCOLOR"),wrongBGCOLOR,null);
   dragOnClick=M.getParamValue("dragOnClick").equals("true") || M.getParamValue("dragOnClick").equals("yes");
   points=new Vector[NC];
   optionsM=new Vector[NC];
   answersM=new Vector[NC];
   activeMedia=new MMedia[NC];
   ordMedia=new MMedia[NC][];
   associatedM=new Vector[NC];
   origAnswers=new Vector[NC];
   for( int i=0; i<NC; i++ )
   {
    points[i]=new Vector();
    allCorrectExecuted[i]=false;
    answersM[i]=new Vector();
    associatedM[i]=new Vector();
    optionsM[i]=new Vector();
    origAnswers[i]=new Vector();
    // Each media on the card is sorted by name group; media in neither the Answers nor the Options
    // group take no part in matching.
    Enumeration oa=MP.getCard(i).allMedia();
    while( oa.hasMoreElements() )
    {
     MMedia mc=(MMedia)oa.nextElement();
     if( hasTheName(mc,"Answers") )
     {
      origAnswers[i].addElement(mc.Mclone());
      answersM[i].addElement(mc);
     }else
     if( hasTheName(mc,"Options") )
     {
      optionsM[i].addElement(mc);
      associatedM[i].addElement(new Vector());
      // Options need the motion listener so that mouseDragged is called while one is being
      // dragged.
      mc.addMouseMotionListener(this);
     }
    } // end while
    // answers sorted by position (top to bottom, left to right)
    ordMedia[i]=new MMedia[answersM[i].size()];
    // insercionBinaria sorts the array in place, using lthoe from this object as the comparison.
    for( int j=0; j<ordMedia[i].length; j++ )
     ordMedia[i][j]=(MMedia)answersM[i].elementAt(j);
    ncOrder=i;
    (new insercionBinaria(ordMedia[i],this)).ordena(); 
    // The first drop target in click-to-drag mode is the top-left Answer.
    setFirstMedia(i);
   }
   // In tutor mode stored lines are reloaded. For "0[a]1[b]", ix=0, '[' is at 1, nc=0, ']' is at
   // 3, uc="a", and ix becomes 4; the next round reads card 1. The loop ends when no '[' or ']'
   // remains, card numbers outside 0..NC-1 are skipped, and a non-numeric prefix ends parsing but
   // keeps the cards already loaded.
   if( MR.tutorMode )
   {
    String userContent=M.getParamValue("USERCONTENT");
    // set points elements from user content.
    if( strLib.hasContent(userContent) )
    {
     try
     {
      int ix=0;boolean mas=true;
      // parse each piece of user content of the form number[content of card number]
      while( mas )
      {
       int ixuc=userContent.indexOf("[",ix);
       if( ixuc>=0 )
       {
        int nc=Integer.parseInt(userContent.substring(ix,ixuc));
        int auxi=userContent.indexOf("]",ixuc);
        if( auxi>=0 )
        {
         String uc=userContent.substring(ixuc+1,auxi);
         ix=auxi+1;
         // set points of uc to points[nc]
         if( nc>=0 && nc<NC )
          points[nc]=strLib.XMLtoPoints(uc);
        }else
        mas=false;
       }else
       mas=false;
      } // end while
     }catch( NumberFormatException e )
     {System.out.println(e);}
    }
   }
   FirstTime=false;
  }
  // Recorded drops are forgotten on every start, even though the first-time structures are kept.
  answers=new Hashtable();
  if( verifyType==onAssociation )
   startGlassPane();
 }

 // insercionBinaria methods
 private int ncOrder=-1;
 int[] numberOfBoxes;
 int[] correctAnswers;
 /**
  * Returns true when o1 is above o2, or on the same row and not to its right: (x=10,y=20) against
  * (x=5,y=40) gives true because 20<40.
  */
 public boolean lthoe(Object o1,Object o2)
 {
  int y1=((MMedia)o1).Y();
  int y2=((MMedia)o2).Y();
  int x1=((MMedia)o1).X();
  int x2=((MMedia)o2).X();
  return y1<y2 || (y1==y2 && x1<=x2);
 }
 private void setFirstMedia(int nc)
 {
  activeMedia[nc]=null;
  if( ordMedia[nc].length>0 )
   activeMedia[nc]=ordMedia[nc][0];
 }
 /**
  * Moves the target to the next Answer in reading order and wraps around: with three Answers and
  * the active one at index 2 it becomes index 0. A null or unlisted active media is left
  * unchanged.
  */
 private void nextMedia(int nc)
 {
  if( activeMedia[nc]!=null )
  {
   for( int i=0; i<ordMedia[nc].length; i++ )
    if( activeMedia[nc]==ordMedia[nc][i] )
    {
     activeMedia[nc]=ordMedia[nc][(i+1)%ordMedia[nc].length];
     return;
    }
  }
 }
 public void stop(){}
 /**
  * Language changes reset all media except Questions, Answers and Options, so the learner's
  * matching content is not replaced.
  */
 protected void setLang(String value)
 {
  Enumeration e=M.allMedia();
  while( e.hasMoreElements() )
  {
   MMedia m=(MMedia)e.nextElement();
   if( !hasTheName(m,"Questions") && !hasTheName(m,"Answers") && !hasTheName(m,"Options") )
    m.resetLang();
  }
 }
 
 /**
  * Ignored in tutor mode; clearAll clears every card, empties answers, jumps to the first card and
  * refreshes the display.
  */
 public void containerAction(MPanel mp,String containerName,String action,String value)
 {
  if( !MR.tutorMode )
  {
   if( mp==null )
    return;
   if( action.equals("clear") || action.equals("clearAll") )
   {
    if( action.equals("clearAll") )
    {
     int NC=mp.numberOfCards();
     for( int i=0; i<NC; i++ )
      clearCard(i);
     answers=new Hashtable();
     mp.first(true,true);
     actualize();
    }else
    if( action.equals("clear") )
     clearCard(mp.getActiveCardNumber());
    resetAllMediaText(M);
   }
  }
 }

 /**
  * Restores each Answer's colours, content and appearance from origAnswers by index, returns
  * Options to their appearance colours and empties their association lists, which also frees them
  * again under the arrowNumber limit.
  */
 private void clearCard(int nc)
 {
  points[nc]=new Vector();
  allCorrectExecuted[nc]=false;
  for( int j=0; j<answersM[nc].size(); j++ )
  {
   MMedia mm=(MMedia)answersM[nc].elementAt(j);
   answers.remove(mm);
   mm.hideCheckBox();
   MMedia mo=(MMedia)origAnswers[nc].elementAt(j);
   mm.setForeground(mo.getForeground());
   mm.setBackground(mo.getBackground());
   mm.setText(mo.getText());
   mm.setLabel(mo.getLabel());
   mm.setImageSource(mo.getImageSource());
   mm.setMAppearance(mo.getMAppearance().Mclone());
   mm.reset();
  }
  for( int j=0; j<optionsM[nc].size(); j++ )
  {
   MMedia mm=(MMedia)optionsM[nc].elementAt(j);
   mm.setForeground(mm.getMAppearance().FGCOLOR);
   mm.setBackground(mm.getMAppearance().BGCOLOR);
   mm.reset();
   Vector va=(Vector)associatedM[nc].elementAt(j);
   va.removeAllElements();
  }
  clearCardPanels(nc,MP);
 }


 private Thread thr;

 /**
  * Only atEnd requires every Answer on the card to have received a drop; in other modes
  * verification is always allowed.
  */
 private boolean canVerify(int nc)
 {
  if( verifyType==atEnd )
  {
   for( int j=0; j<answersM[nc].size(); j++ )
   {
    MMedia m=(MMedia)answersM[nc].elementAt(j);
    if( !answers.contains(m) )
     return false;
   }
  }
  return true;
 }
 /**
  * In atEnd mode with more than one card every card must be complete, and the message is shown
  * with true; otherwise only the active card is checked and the message is shown with false.
  */
 private boolean canVerify()
 {
  MPanel MP=M.findMPanel("Main");
  // if we are on atEnd mode, we have to check if all optionBoxes are
  // marked for each card (use canVerify(nc)) and not only on the active one.
  // else just verify active card
  if( verifyType==atEnd && MP.numberOfCards()>1 )
  {
   boolean can=true;
   for( int i=0; i<MP.numberOfCards(); i++ )
    if( !canVerify(i) )
    {
     showVerificationMessage(true);
    // with all cards
     return false;
    }
  }else
  if( !canVerify(MP.getActiveCardNumber()) )
  {
   showVerificationMessage(false);
   return false;
  }
  return true;
 }
 /**
  * An Answer counts as correct when some Option has the same value and the same trimmed text,
  * label, image, audio and video sources. With actualizeValues each Answer is first marked wrong,
  * then switched to correct colours and counted on a match, so 4 Answers with 3 matches leave
  * numberOfBoxes 4, correctAnswers 3 and a result of false. Without it only the result is
  * computed, and the counters and appearance stay untouched.
  */
 private boolean verifyCard(int nc,boolean actualizeValues)// if !actualizeValues don't show mistakes
 {
  // An out-of-range card number counts as not correct.
  if( nc<0 || nc>=MP.numberOfCards() )
   return false;
  boolean correct=true;
  if( actualizeValues )
  {
   numberOfBoxes[nc]=0;
   correctAnswers[nc]=0;
  }
  for( int j=0; j<answersM[nc].size(); j++ )
  {
   if( optionsM[nc]==null )
    continue;
   if( actualizeValues )
    numberOfBoxes[nc]++;
   MMedia ma=(MMedia)answersM[nc].elementAt(j);
   if( actualizeValues ) 
   {
    ma.setBackground(wrongBGCOLOR);
    ma.setForeground(wrongFGCOLOR);
    ma.showCheckBox();
    ma.selects(MMedia.cross);
    }
   boolean wrong=true;
   for( int k=0; k<optionsM[nc].size(); k++ )
   {
    MMedia mo=(MMedia)optionsM[nc].elementAt(k);
    if( ma.getValue().equals(mo.getValue()) )
    {
     if( ma.getText().trim().equals(mo.getText().trim()) && ma.getLabel().equals(mo.getLabel()) &&
         ma.getImageSource().equals(mo.getImageSource()) &&
         ma.getAudioSource().equals(mo.getAudioSource())&&
      ma.getVideoSource().equals(mo.getVideoSource()) )// text is always compared here
     {
      if( actualizeValues )
      {
       ma.setBackground(correctBGCOLOR);
       ma.setForeground(correctFGCOLOR);
       ma.selects(MMedia.check);
       correctAnswers[nc]++;
      }
      wrong=false;// It is correct (one)
      break;
     }else
     if( !wrong )
      break;
    }
   } // end for
   if( wrong )
    correct=false;
   if( actualizeValues )
    ma.reset();
  }
  return correct;
 }

 /**
  * Runs after each drop: the active card is verified silently, auto action 1 fires the first time
  * it becomes all correct, and auto action 3 fires after every drop that leaves it incomplete or
  * wrong.
  */
 private void checkAllCorrect()
 {
  int nc=MP.getActiveCardNumber();
  if( !MR.inDVE )
  {
   if( verifyCard(nc,false) )
   {
    if( !allCorrectExecuted[nc] )
    {
     MP.getActiveCard().executeAutoAction(1);// all correct
     allCorrectExecuted[nc]=true;
    }
   }else
   MP.getActiveCard().executeAutoAction(3);// all wrong
  }
 }
 
 /**
  * The "verify" action is refused in onAssociation mode and when canVerify fails. The "score"
  * frame variable is set to -1 before scoring. In atEnd mode the counts of all cards are summed:
  * cards with 3/4 and 2/2 give 5 of 6, so auto action 4 is tried. The score box appears only if
  * neither the card nor M handles the auto action, and M is asked only after the card declines.
  */
 public void panelAction(MPanel mp,String action,String value)
 {
  if( !MR.tutorMode )
  {
   if( mp==null )
    return;
   if( action.equals("clear") || action.equals("clearAll") )
   {
    if( action.equals("clearAll") )
    {
     int NC=mp.numberOfCards();
     for( int i=0; i<NC; i++ )
      clearCard(i);
     answers=new Hashtable();
     mp.first(true,true);
     actualize();
    }else
    if( action.equals("clear") )
    {
     clearCard(mp.getActiveCardNumber());
     // In onAssociation mode the glass pane is also reset, so the cleared card's lines disappear
     // at once.
     if( verifyType==onAssociation )
      resetGlassPane();
    }
    resetAllMediaText(M);
   }else
   if( action.equals("verify") && verifyType!=onAssociation && canVerify() )
   {
    boolean allcorrect=true;
    if( CH!=null )
     CH.setFrameVariable("score",-1);
    if( verifyType==atEnd ) // if canVerify()
    {
     int NC=mp.numberOfCards();
     int total=0,correct=0;
     for( int i=0; i<NC; i++ )
     {
      boolean b=verifyCard(i,true);
      total+=numberOfBoxes[i];
      correct+=correctAnswers[i];
      allcorrect=allcorrect && b;
     }
     if( allcorrect )
      playCorrect();
     else
      playWrong();
     mp.first(true,true);
     actualize();
     // auto action 2: correct, 4: wrong
     if( correct==total )
     {
      if( !MP.getActiveCard().executeAutoAction(2) && !M.executeAutoAction(2) )
       showScore(correct,total,verifyText,MP.getActiveCard(),M);
     }else
     {
      if( !MP.getActiveCard().executeAutoAction(4) && !M.executeAutoAction(4) )
       showScore(correct,total,verifyText,MP.getActiveCard(),M);
     }
    }else
    if( verifyType==anyTime )// one card to verify
    {
     allcorrect=verifyCard(mp.getActiveCardNumber(),true);
     if( allcorrect )
      playCorrect();
     else
      playWrong();
     if( correctAnswers[mp.getActiveCardNumber()]==numberOfBoxes[mp.getActiveCardNumber()] )
     {
      if( !MP.getActiveCard().executeAutoAction(2) && !M.executeAutoAction(2) )
       showScore(correctAnswers[mp.getActiveCardNumber()],numberOfBoxes[mp.getActiveCardNumber()],verifyText,MP.getActiveCard(),M);
     }else
     {
      if( !MP.getActiveCard().executeAutoAction(4) && !M.executeAutoAction(4) )
       showScore(correctAnswers[mp.getActiveCardNumber()],numberOfBoxes[mp.getActiveCardNumber()],verifyText,MP.getActiveCard(),M);
     }
    }
   }
  }
 }
  /**
   * Every media action goes to panelAction, and also to containerAction when a container name is
   * given.
   */
  public void mediaAction(MPanel mp,String containerName,MMedia m,String action,String value)
 {
  if( mp!=null )
  {
   panelAction(mp,action,value);
   if( containerName!=null && containerName.length()>0 )
    containerAction(mp,containerName,action,value);
  }
 }

 /**
  * The animation thread starts only if the glass pane became visible; otherwise the drag fields
  * kept by dropOption for the bounce are not cleared here.
  */
 private void bounceBack()
 {
  startGlassPane();
  if( mGlassPane!=null && mGlassPane.isVisible() )
  {
   thr=new Thread(this);
   thr.start();
  }
 }
 /**
  * Walks the drag path backwards, drawing the cursor image at every second point with a 10 ms
  * pause; a 9-point tray is drawn at indexes 8, 6, 4, 2 and 0. The drag fields are cleared only if
  * draggingtray is still this tray, so a drag started during the animation is left intact.
  */
 public void run()
 {
  Vector tray=draggingtray;
  Image im=draggingmedia.createCursorImage();
  Graphics g=mGlassPane.getGraphics();
  Point pM=mGlassPane.getLocationOnScreen();
  mGlassPane.getSize();
  try{
   // draw the dragged image back along the dragging path
   for( int i=tray.size()-1; i>=0; i-=2 )
   {
    Point p=(Point)tray.elementAt(i);
    Point pointInGlass=new Point(p.x-pM.x,p.y-pM.y);
    g.drawImage(im,pointInGlass.x,pointInGlass.y,M);
    mGlassPane.repaint();
    Thread thr=this.thr;
    Thread.sleep(10);
   }
  }catch( InterruptedException e ){}
  g.dispose();
  this.thr=null;
  if( draggingtray==tray )
  {
   draggingorigin=null;
   draggingpoint=null;
   draggingtray=null;
   draggingmedia=null;
  }
  finishGlassPane();
 }

 /**
  * Finds the association list of the dragged Option, and a drop counts as correct when the target
  * Answer has the same value. isoption becomes false when the Option is not found or the Answer is
  * already linked to it. In onAssociation mode a correct new link is recorded and drawn; otherwise
  * only the temporary line is removed. In other modes a wrong drop with bounce set bounces back,
  * and every other drop copies the Option's content onto the Answer and records it in answers.
  */
 private void dropOption(MMedia mediaundermouse)
 {
  boolean bouncing=false;
  boolean dropped=draggingmedia!=null;
  if( draggingmedia!=null )
  {
   doSetCursor(draggingmedia,null);
   if( mediaundermouse!=null )// Have I reached one media
   {
    boolean released=true;
    int nc=MP.getActiveCardNumber();
    Vector va=null;
    for( int k=0; k<optionsM[nc].size(); k++ )
    {
     if( (MMedia)optionsM[nc].elementAt(k)==draggingmedia )
     {
      va=(Vector)associatedM[nc].elementAt(k);
      break;
     }
    }
    boolean wrong=true,isoption=true;
    if( va!=null && va.indexOf(mediaundermouse)<0 )
    {
     MMedia ma=mediaundermouse;
     MMedia mo=draggingmedia;
     if( ma.getValue().equals(mo.getValue()) )
     {
      wrong=false;// It is correct (one)
     }
    }
    else
     isoption=false;
     
    if( verifyType==onAssociation )
    {
     if( isoption )
     {
      if( wrong )
      {
       draggingorigin=null; // no line is drawn for a wrong association
       playWrong(mediaundermouse,true);       
      }else
      {
       playCorrect(mediaundermouse,true);
       if( va!=null )
        va.addElement(mediaundermouse);
      }
     }else
      draggingorigin=null;// no line is drawn for an already associated media
     drawDraggingLine(false);
    }else
    if( bounce && wrong )
    {
     // A bounced option is not released, so markUsed does not colour it.
     released=false;
     bouncing=true;
     playWrong(mediaundermouse,false);
     play(bounceSound).start();
     bounceBack();
    }else
    {
     boolean changecolors=false;
     mediaundermouse.setText(draggingmedia.getText());
     mediaundermouse.setLabel(draggingmedia.getLabel());
     mediaundermouse.setImageSource(draggingmedia.getImageSource());
     mediaundermouse.setAudioSource(draggingmedia.getAudioSource());
     mediaundermouse.setVideoSource(draggingmedia.getVideoSource());
     if( dragAppearance )
      mediaundermouse.setMAppearance(draggingmedia.getMAppearance());
     else
      changecolors=true;
     mediaundermouse.reset();// from drag effects
     answers.put(mediaundermouse,mediaundermouse);
     // With bounce set, this branch is reached only for correct drops.
     if( bounce )
     {
      playCorrect(mediaundermouse,false);
      if( changecolors )
      {
       if( correctBGCOLOR!=null )
        mediaundermouse.setBackground(correctBGCOLOR);
       if( correctFGCOLOR!=null )
        mediaundermouse.setForeground(correctFGCOLOR);
      }
     }else
     if( wrong )
     {
      if( playWrong(mediaundermouse,false) && changecolors )
      {
       if( wrongBGCOLOR!=null )
        mediaundermouse.setBackground(wrongBGCOLOR);
       if( wrongFGCOLOR!=null )
        mediaundermouse.setForeground(wrongFGCOLOR);
      }
     }else
     if( playCorrect(mediaundermouse,false) && changecolors )
     {
      mediaundermouse.setBackground(correctBGCOLOR);
      mediaundermouse.setForeground(correctFGCOLOR);
     }
    }
    // Any Option dropped on an Answer, other than one that bounced back, gets the used colours,
    // including in onAssociation mode.
    if( markUsed && released )
    {
     draggingmedia.setForeground(markedFGCOLOR);
     draggingmedia.setBackground(markedBGCOLOR);
     draggingmedia.reset();
    }
   }else
   if( draggingorigin!=null )
   {
    draggingorigin=null;// remove the temporal line
    drawDraggingLine(false);
   }
  }
  // When bouncing, the drag fields are still needed by run(), which clears them after the
  // animation.
  if( !bouncing )
  {
   draggingorigin=null;
   draggingpoint=null;
   draggingtray=null;
   draggingmedia=null;
  }
  // The check runs after any release that ended a drag, even one that missed every Answer.
  if( dropped )
   checkAllCorrect();
 }
 // when not dragging reset cursor
 // when over an option set handler.
 // when dragging set nohandler(null)
 public void mouseEntered(MouseEvent ev)
 {
  if( draggingmedia==null )
  {
   super.mouseEntered(ev);
   Component ac=MResource.getAncestor("com.daldalor.lib.gui.MMedia",ev.getComponent());
   if( ac!=null )
   {
    MMedia mm=(MMedia)ac;
    if( hasTheName(mm,"Options") )
     doSetCursor(mm,new Cursor(Cursor.MOVE_CURSOR));
   }
  }
 }
 public void mouseExited(MouseEvent ev)
 {
  // keep the dragging cursor until the drag is finished
  if( draggingmedia==null )
   super.mouseExited(ev);
 }

 /**
  * Pressing an Answer makes it the click-to-drag target; pressing an Option starts a drag, and in
  * onAssociation mode only while that Option has fewer than arrowNumber links. The origin is the
  * component's screen position plus the event offset.
  */
 public void mousePressed(MouseEvent ev)
 {
  super.mousePressed(ev);
  if( MR.tutorMode )
   return;
  Component ac=MResource.getAncestor("com.daldalor.lib.gui.MMedia",ev.getComponent());
  if( ac!=null )
  {
   MMedia mm=(MMedia)ac;
   int nc=MP.getActiveCardNumber();
   if( hasTheName(mm,"Answers") )
   {
    activeMedia[nc]=mm;
   }else
   if( hasTheName(mm,"Options") )
   {
    if( verifyType==onAssociation )
    {
     int na=0;
     for( int k=0; k<optionsM[nc].size(); k++ )
     {
      if( (MMedia)optionsM[nc].elementAt(k)==mm )
      {
       Vector va=(Vector)associatedM[nc].elementAt(k);
       na=va.size();
       break;
      }
     }
     if( na<arrowNumber )
      draggingmedia=mm;
    }else
     draggingmedia=mm;
    // The origin and tray are set even when onAssociation refused the drag, but mouseDragged and
    // dropOption act only while draggingmedia is set.
    draggingorigin=ev.getComponent().getLocationOnScreen();
    draggingorigin.x+=ev.getX();draggingorigin.y+=ev.getY();
    draggingpoint=null;
    draggingtray=new Vector();
    draggingtray.add(draggingorigin);
    if( draggingmedia!=null )
    {
     doSetCursor(draggingmedia,mm.createCursor());
    }
    clicked=true;
   }
  }
 }
 /**
  * After a plain click with dragOnClick set, the Option is dropped on the current target Answer
  * and the target advances in reading order. Otherwise the Answer under the pointer is looked up
  * with a 16 by 16 point allowance; exceptions there, for example from a component that is not
  * showing on screen, are swallowed.
  */
 public void mouseReleased(MouseEvent ev)
 {
  super.mouseReleased(ev);
  Component comp=ev.getComponent();
  if( comp.isVisible() )
  {
   int nc=MP.getActiveCardNumber();
   if( clicked && dragOnClick && activeMedia[nc]!=null )
   {
    dropOption(activeMedia[nc]);
    nextMedia(nc);
   }else
   if( comp.isVisible() )
   {
    try
    {
     Point p=comp.getLocationOnScreen();
     p.x+=ev.getX();
     p.y+=ev.getY();
     MMedia mediaundermouse=getMediaUnderMouse("Answers",p,new Point(16,16));
     if( mediaundermouse!=null )
      activeMedia[nc]=mediaundermouse;
     dropOption(mediaundermouse);
    }catch(Exception e){}
   } // end else
   clicked=false;
  }
 }
 private Point draggingorigin;
 private Point draggingpoint;
 private Vector draggingtray;
 /**
  * Any movement cancels the click, and every position is added to the tray that the bounce
  * animation replays. In onAssociation mode the drag cursor is hidden and a rubber-band line
  * follows the pointer.
  */
 public void mouseDragged(MouseEvent ev)
 {
  if( draggingmedia==null )
   super.mouseDragged(ev);
  if( draggingmedia!=null && draggingorigin!=null )
  {
   clicked=false;
   Point p=ev.getComponent().getLocationOnScreen();
   p.x+=ev.getX();
   p.y+=ev.getY();
   draggingpoint=new Point(p.x,p.y);
   draggingtray.add(draggingpoint);
   if( verifyType==onAssociation )
   {
     doSetCursor(draggingmedia,null);
     drawDraggingLine(true);
   }
  }
 }
 
  /**
   * Plain-text description passed on by writeParamsAndExtraActions.
   */
  static String Explanation()
 {
  return "Match:\n"+
         "Two series of items are presented to the learner.\n"+
         "The learner can select the matching pairs by clicking\n"+
         "on the corresponding items successively.\n"+
         "(Selected items are automatically placed in front of each other).\n"+
         "\"verify\" is a parameter used for the configuration of the interaction.\n"+
         "The following graphical objects are used for the interaction:\n"+
         "1. \"clear\" deletes all marks on the current card\n"+
         "2. \"clearAll\" deletes all marks on all cards\n"+
         "3. \"prev\" shows the previous card\n"+
         "4. \"next\" shows the next card\n"+
         "5. \"verify\" shows the pedagogical feedback,\nits value contains the score obtained\n"+
         "6. \"Main.cardNumber\" has a passive invisible function,\nits value contains the number of the current card\n"+
         "7. \"Help\" opens a popOutText, its value contains\na text string different for every card. ";
 }
 /**
  * Loaded on first use and then reused through the static prop field.
  */
 Properties getInteractionProp()
 {
  if( prop==null )
   prop=MR.readPropertiesFile("language/properties.zip",interactionName);
  return prop;
 }
 /**
  * Case-insensitive lookup that returns the parameter's index in the parallel arrays, or -1 when
  * the name is unknown.
  */
 private int numParam(String name)
 {
  for( int i=0; i<params.length; i++ )
   if( params[i].equalsIgnoreCase(name) )
    return i;
  return -1;
 }
 /**
  * An unknown name yields an empty array instead of null.
  */
 public String[] getPossibleValues(String name)
 {
  int n=numParam(name);
  if( n>=0 )
   return paramPossibles[n];
  return new String[0];
 }
  public String[] keyWords()
 {
  String[] kw=new String[9];
  kw[0]="verify"; // interaction
  kw[1]="clear"; // container
  kw[2]="clearall"; // container
  kw[3]="prev"; // auxiliar
  kw[4]="next"; // auxiliar
  kw[5]=verifyName[atEnd];
  kw[6]=verifyName[anyTime];
  kw[7]=verifyName[onAssociation];
  kw[8]="Main.cardNumber";
  return kw;
 }

 /**
  * Parallel arrays: entry i of each description array belongs to extraActions[i], and only
  * "verify" has a value description, which lists the three modes.
  */
 private static final String[] extraActions={"clear","clearAll","verify"};
 private static final String[] extraActionsDescription={" Clear the current card"," Clear all the cards"," Verify the given answers"};
 private static final String[] extraValuesDescription={"","","anyTime: the user can verify each card \n"+
 "atEnd: only whe all cards are finished \n"+
 "onAssociation: when user associates two values."};

 String[] extraActions()
 {return extraActions;}
 String[] extraActionsDescription()
 {return extraActionsDescription;}
 String[] extraValuesDescription()
 {return extraValuesDescription;}

 public String[] getParameters()
 {return params;}
 public String[] getParamFunctions()
 {return paramFunctions;}
 public String[][] getParamMeanings()
 {return paramMeanings;}
 public String[] getDefaultParameters()
 {return defaultparams;}

 /**
  * Passes the static tables and the explanation on under this interaction's name.
  */
 public static void writeParamsAndExtraActions()
 {
  writeParamsAndExtraActions(
   interactionName,Explanation(),params,paramFunctions,defaultparams,paramPossibles,paramMeanings,
   extraActions,extraActionsDescription,extraValuesDescription);
 }
}
