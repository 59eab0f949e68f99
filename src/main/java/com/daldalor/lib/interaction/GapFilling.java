/*
 * Runs a gap-filling exercise over the cards of the panel named "Main". initialize reads the
 * parameters and collects the buttons of "Options" media as draggable fillers. For each card it
 * also turns every text, Canvas or Phrases media into a GapText. In "fields" mode a card is built
 * the first time it becomes active: an MGap per gap, laid out with word labels, in a panel over
 * the media. In "free" mode the media text itself becomes editable. Filler buttons are dropped
 * onto gaps through the mouse handlers and dropOption. Panel actions verify, solve, check or clear
 * the cards through verifyCard, and all of this shares per-card arrays indexed by card number.
 */
package com.daldalor.lib.interaction;

import com.daldalor.lib.gui.MAppearance;
import com.daldalor.lib.gui.MDisplay;
import com.daldalor.lib.gui.MMedia;
import com.daldalor.lib.gui.MOkBox;
import com.daldalor.lib.gui.MPanel;
import com.daldalor.lib.gui.MResource;
import com.daldalor.lib.gui.Daldalor;
import com.daldalor.lib.util.GapText;
import com.daldalor.lib.util.MGap;
import com.daldalor.lib.util.insercionBinaria;
import com.daldalor.lib.util.mColor;
import com.daldalor.lib.util.ordenable;
import com.daldalor.lib.util.strLib;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
   This class provides the genaral facilities to use a Gap Filling interaction.
*/

public class GapFilling extends MInteraction 
   implements ComponentListener,  CaretListener, DocumentListener, Runnable, ordenable, FocusListener
   {
   /**
    * Key used both to load this interaction's language properties and to write its parameter
    * description.
    */
   private static final String interactionName="GapFilling";
   /**
    * Shared by all instances and loaded only on the first call to getInteractionProp.
    */
   private static Properties prop=null;

   /**
    * Positions of the action names in extraActions; verifyCard also receives them as the action
    * code, and verifyAction and checkAction double as auto-action numbers in doVerifyAction.
    */
   private static final int clearAction=0;   
   private static final int clearAllAction=1;
   private static final int verifyAction=2;
   private static final int solveAction=3;
   private static final int checkAction=4;   

   /**
    * panelAction matches incoming action strings against these entries, so their order must follow
    * the index constants above.
    */
   private static final String extraActions[]={"clear", "clearAll", "verify", "solve", "check"};

   /**
    * One description per entry of extraActions, in the same order.
    */
   private static final String extraActionsDescription[]={
        " Clear the current card",
        " Clear all the cards",
        " Verify the given answers",
        " Give the solution",
        " Delete the wrong answers",                                          
   };   

   /**
    * One entry per extra action, all empty.
    */
   private static final String extraValuesDescription[]={
       "",
       "",
       "",
       "",
       "",  
   };      
      
   /**
    * Parameter names; defaultparams, paramFunctions and paramPossibles are read by the same index,
    * so an entry added here needs a matching entry in each of them.
    */
   private static final String params[]={"mode", "verify", "gapsEditable", "gapPopOutFrame", "gapSize", "adjustByLength", "gapPad", "gapSeparation",
"gapFGCOLOR", "gapBGCOLOR", "gapFONT", "gapALIGNMENT", "gapBORDER", 
"gapCORRECT", "gapWRONG", "gapSolutionCORRECT", "gapSolutionWRONG", "ignoreCase", "equivStrings",   
"autoJump", "verifyTimes", "verifyText", "bounce", "bounceSound", "dragAppearance", 
"dragOnClick", "gapType"};

   
   /**
    * Default values aligned by index with params; for example index 0 gives mode "fields" and
    * index 26 gives gapType "textField".
    */
   private static final String defaultparams[]={"fields", "anyTime", "false", "", "0", "no", "1", "1", "", "", "", "", "yes", "blue", "red", "blue", "blue", "no", "", "no", "0", "", "no", "", "no", "no", "textField"};
   
/** The meaning of the parameters. */

   private static final String[] paramFunctions={
   "Select the if the user can type all the text or only the gaps.",
   "If the user can verify each card or only whe all cards are finished.", 
   "If the user can use the keyboard to fill the gaps.",
   "The name of a frame to choose the possible fillers.",
   "The size of the gaps in characters.\n0 means that the size is adapted to the fillers.",
   "When gapSize equals 0, makes de adjustment\nby filler length or by filler number of chars.",
   "Extra space in characters given to gapSize",
   "Extra space in pixels after each gap",   
   "The foreground color of the gaps.", 
   "The background color of the gaps.",
   "The font of the gaps.",      
   "The gaps alignment.",
   "If the gaps have border painted or not.",      
   "The color of the correct filled gaps.", 
   "The color of the wrong filled gaps.",
   "The color of the solution of the correct filled gaps.",
   "The color of the solution of the wrong filled gaps.",
   "If the comparisons are ignoring case or not", 
   "The file with String equivalent for comparisons one line each.",  
   "Makes the cursor jump to the next gap when the gap is full and the cursor is at the end.",
   "The number of times one can verify.\n0 means any number of times.", 
   "The text of the verify window.", 
   "Make the objects that need to be dragged\nbounce back to their initial place\nif placed incorrectly.",
   "The sound when objects bounce back.", 
   "Drag the objects appearance.",   
   "Drag the objects clicking on them.", 
   "The type of the gaps, usually textField.",
   };


   /**
    * Allowed values per parameter, index-aligned with params; keyWords and getPossibleValues read
    * this by the parameter index.
    */
   private static final String paramPossibles[][]={
   {"free", "fields",}, 
   {"atEnd", "anyTime",},
   {"yes", "no"},      
   {"<*>"},
   {"<0,...,128>",},
   {"yes", "no"},
   {"<0,...,128>",},
   {"<0,...,128>",},   
   {"<*>"},
   {"<*>"},      
   {"<*>"},
   {"", "left", "center", "right", },   
   {"yes", "no"},        
   {"<*>"}, 
   {"<*>"},         
   {"<*>"},         
   {"<*>"},
   {"yes", "no"},            
   {"<*>"},     
   {"yes", "no"},            
   {"<0,...,128>",},   
   {"<*>"},
   {"yes", "no"},               
   {"<*>"},            
   {"yes", "no"},            
   {"yes", "no"},            
   {"textField", "comboBox"},         
   };

   /**
    * Rows of (parameter, value, meaning); unlike the arrays above this is not index-aligned, and a
    * parameter can have several rows.
    */
   private static final String paramMeanings[][]={
		{"mode", "free", "The user can use the keyboard and edit all the text."}, 
		{"mode", "fields", "The user can only modify the content of the gaps."},
		{"verify", "atEnd", "The user can verify only when all cards are finished."},
		{"verify", "anyTime", "The user can verify all the time."},
		{"gapsEditable", "yes", "The user can use the keyboard to fill the gaps."},
		{"gapsEditable", "no", "The user can't use the keyboard to fill the gaps."},		
		{"gapPopOutFrame", "", ""},
		{"gapSize", "", ""},
		{"adjustByLength", "yes", "Adjustment by filler length"},
		{"adjustByLength", "no", "Adjustment by filler number of chars."},		
		{"gapPad", "", ""},
		{"gapSeparation", "", ""},
		{"gapFGCOLOR", "", ""},
		{"gapBGCOLOR", "", ""},
		{"gapFONT", "", ""},      
		{"gapALIGNMENT", "", "media alignment"}, 
		{"gapALIGNMENT", "left", "left alignment"},
		{"gapALIGNMENT", "center", "center alignment"}, 
		{"gapALIGNMENT", "right", "right alignment"},
		{"gapBORDER", "yes", "The gaps have a border painted."},
		{"gapBORDER", "no", "The gaps don't have a border painted."},			
		{"gapCORRECT", "", ""},
		{"gapWRONG", "", ""},
		{"gapSolutionCORRECT", "", ""},
		{"gapSolutionWRONG", "", ""},
		{"ignoreCase", "yes", "The comparison ignoring case."},
		{"ignoreCase", "no", "The comparison ignoring case."},
		{"equivStrings", "", "The file with String equivalent for comparisons"},		
		{"autoJump", "yes", "The cursor jumps when gap is full."},
		{"autoJump", "no", "The cursor doesn't jump when gap is full."},
		{"verifyTimes", "", ""},
		{"verifyText", "", "The text of the verify window."},		
		{"bounce", "yes", "The incorrectly placed objects don't bounce back."},
		{"bounce", "no", "The incorrect placed objects bounce back."},	
		{"bounceSound", "", "The file name of sound when objects bounce back."},	
		{"dragAppearance", "yes", "Drag the objects appearance."},
		{"dragAppearance", "no", "Don't drag the objects appearance."},		
		{"dragOnClick", "yes", "Drag the objects clicking on them."},
		{"dragOnClick", "no", "The objects are not dragged clicking on them."},		
		{"gapType", "textField", "The gaps are textfields."},
		{"gapType", "comboBox", "The gaps are menus."},		

     };

     /**
      * Mode codes; because fields is 0, a freshly created object is already in fields mode until
      * setMode reads the parameter.
      */
     protected static final int free=1;
     protected static final int fields=0;

     /**
      * Holds free or fields; setMode only changes it while it is still 0.
      */
     protected int mode;        //free or field. 
     protected int gapSize;     // gap size in chars.
     protected int gapPad;      // pad in chars.
     protected int gapSeparation;// space between gaps in pixels.
     protected int gapALIGNMENT; // alignment of gaps.
     protected MAppearance ga;
     /**
      * 0 for text-field gaps, 1 for combo-box gaps; it is passed to each MGap, and verifyCard
      * locks gaps after verification when it is not 0.
      */
     protected int gapType;
     /**
      * The outer array is allocated by setMode only in fields mode, so in free mode it stays null;
      * each inner array is created by initActiveCard and each Vector holds MGap objects in gap
      * order.
      */
     protected Vector field[][];   // field is indexed 1: card, 2: media, 3: field
     /**
      * Has NC+1 slots: options[NC] holds the texts of Options media outside Main, and each card
      * slot holds an empty string, then those texts, then the card's own Options texts, without
      * duplicates.
      */
     protected Vector options[];
     protected boolean dragOnClick;
     protected boolean autoJump;
     protected boolean gapsEditable;
     protected boolean adjustByLength;
     protected static final int adjust=0;

     /**
      * Index m of textmm[card] is the same m used by gD, gapTexts and field for that card.
      */
     protected Vector textmm[]; // The gapped texts (MMedia).

     /**
      * Each entry lists media indexes of a card sorted by vertical position through lthoe; it is
      * filled by initActiveCard.
      */
     protected Integer ordMedia[][]; // Ordered indexes of media for each card.
     protected MPanel MP; // The main Panel.
     protected boolean cardInitialized[];  // Array to indicate cards initialized. 
     protected boolean cardSaved[];        // Array to indicate card savings/resets.      
     /**
      * Must be set to the card being sorted before the sort runs, because lthoe reads
      * textmm[ncOrder].
      */
     protected int ncOrder=-1; // The card order to use in the comparison.

     /**
      * Set to false when the Main panel is missing.
      */
     private boolean validInteraction=true;    

     /**
      * True from a press on a filler until the mouse is dragged or released; mouseReleased uses it
      * to tell a click from a drag.
      */
     private boolean clicked;

     private int NC;   // Number of cards.

     /**
      * Zero means the user can verify any number of times.
      */
     private int verifyTimes;
     private int verifyTimesDone;
     private int solveTimesDone;

     private static final int anyTime=0;
     private static final int atEnd=1;
     private int verify;
     private boolean ignoreCase;
 
     private boolean bounce;
     private boolean dragAppearance;
     private String bounceSound="";  
     private String verifyText="";     
     private String gapFONT="";

     private Vector gapTexts[];          // The texts to be gapped (GapText).
     private Vector gD[];                // Additional MDisplays
     /**
      * Filler buttons of every Options media; mousePressed matches underMouse against them by
      * identity.
      */
     private Vector filler;
     /**
      * Non-null from a press on a filler until the drop finishes, or until the bounce animation
      * ends.
      */
     protected JComponent dragging;
     private MMedia draggingmedia;
     private Point draggingorigin;
     private Point draggingpoint;
     /**
      * Screen points of the current drag, starting with the press point; run replays them
      * backwards.
      */
     private Vector draggingtray;

     /**
      * Text colours for right and wrong gaps after verify or check (CCOLOR, WCOLOR) and after
      * solve (CSCOLOR, WSCOLOR).
      */
     private Color CCOLOR, WCOLOR, CSCOLOR, WSCOLOR;

     private String gapPopOutFrame;
     /**
      * Pairs of strings passed to the comparison methods; the array is empty, never null, when no
      * pairs are read.
      */
     private String equivStrings[][];
     /**
      * Makes the "all correct" auto action run only once per card until the card is cleared.
      */
     private boolean allCorrectExecuted[];
     
     /**
      * Allocated by setMode in fields mode only; x is a position in ordMedia[card], not a media
      * index.
      */
     private Point thefield[]=null; // Active gap of each card: (index in ordMedia, gap number).
     int[] numberOfGaps; // Number of gaps in each card
     int[] correctAnswers; // Number of correctAnswers in each card

/** 
 * Returns descriptive information about the interaction.
 * 
 * @return a description of the interaction. 
 */ 
    public String toString(){return super.toString()+"\n"+"A general gap filling interaction";} 

    /**
     * Acts only while mode is still 0; any mode value other than "free" keeps fields mode and
     * allocates field and thefield, so NC must be known before this runs.
     */
    protected void setMode(){
      if(mode==0){
         if(M.getParamValue("mode").equals("free"))mode=free;
         else{
            mode=fields;        
            field=new Vector[NC][];
            thefield=new Point[NC];
          }
        }        
    }          

//////////////////////////////// Interaction interface.    
/**
  Initializes the interaction execution.
  @param w The window where the interaction appears.
  @param M The main Daldalor object. 
 */
    public void initialize(Window w, Daldalor M){

      // The parent sets up the shared state used below, such as M, MR and parent.
      super.initialize(w, M);

      // Any value other than "atEnd" means verify anytime.
      if(M.getParamValue("verify").equals("atEnd"))verify=atEnd;
      else verify=anyTime; 
      MP=M.findMPanel("Main");

      // Without a Main panel NC is 0, so the per-card arrays below are empty and the method
      // returns early; most other entry points also return when MP is null.
      if(MP==null){
          validInteraction=false;
          MOkBox cax=new MOkBox(MR, parent, "Panel \"Main\" is missing.\nIt won't work properly.", false, true);
          cax.show();
          NC=0;
      }
      else NC=MP.numberOfCards();
      cardInitialized=new boolean[NC];
      cardSaved=new boolean[NC];
      gD=new Vector[NC];      
      gapTexts=new Vector[NC];
      textmm=new Vector[NC];
      ordMedia=new Integer[NC][];
      numberOfGaps=new int[NC];
      correctAnswers=new int[NC];
      allCorrectExecuted=new boolean[NC];

      filler=new Vector();

      if(MP==null)return;
      
      // Must come after NC is set, because setMode sizes field and thefield by NC.
      setMode();

      // Boolean parameters accept "true" or "yes"; any other text means false.
      ignoreCase=M.getParamValue("ignoreCase").equals("true") || M.getParamValue("ignoreCase").equals("yes");
      autoJump=M.getParamValue("autoJump").equals("true") || M.getParamValue("autoJump").equals("yes");    
      gapsEditable=M.getParamValue("gapsEditable").equals("true") || M.getParamValue("gapsEditable").equals("yes"); 

      gapPopOutFrame=M.getParamValue("gapPopOutFrame");
      
      readEquivalentStrings(M.getParamValue("equivStrings"));

      // Text that is empty or not a number leaves gapSize at 0, which sizes each gap by its
      // fillers.
      String auxs=M.getParamValue("gapSize");
      try{ gapSize=Integer.valueOf(auxs).intValue();}
      catch(NumberFormatException nfe){gapSize=0;}

      adjustByLength=M.getParamValue("adjustByLength").equals("true") || M.getParamValue("adjustByLength").equals("yes");

      auxs=M.getParamValue("gapPad");
      try{ gapPad=Integer.valueOf(auxs).intValue();}
      catch(NumberFormatException nfe){gapPad=1;}

      auxs=M.getParamValue("gapSeparation");
      try{ gapSeparation=Integer.valueOf(auxs).intValue();}
      catch(NumberFormatException nfe){gapSeparation=1;}

      // Gap appearance; a null colour here means the gap takes that colour from its media in
      // setColors.
      ga=new MAppearance();
      ga.FGCOLOR=MAppearance.parseColor(M.getParamValue("gapFGCOLOR"), null); 
      ga.BGCOLOR=MAppearance.parseColor(M.getParamValue("gapBGCOLOR"), null);
      gapFONT=M.getParamValue("gapFONT");
      // -1 means no alignment of its own, and initGapPanel then uses the media's alignment.
      gapALIGNMENT=MAppearance.parseAlignment(M.getParamValue("gapALIGNMENT"), -1);
      // Borders stay on unless the value is exactly "no".
      ga.BORDER=!M.getParamValue("gapBORDER").equals("no");

      CCOLOR=MAppearance.parseColor(M.getParamValue("gapCORRECT"), mColor.correctBlue);
      WCOLOR=MAppearance.parseColor(M.getParamValue("gapWRONG"), mColor.wrongRed);
      CSCOLOR=MAppearance.parseColor(M.getParamValue("gapSolutionCORRECT"), mColor.solutionCorrectBlue);      
      WSCOLOR=MAppearance.parseColor(M.getParamValue("gapSolutionWRONG"), mColor.solutionWrongRed); 

      auxs=M.getParamValue("verifyTimes");
      try{ verifyTimes=Integer.valueOf(auxs).intValue();}
      catch(NumberFormatException nfe){verifyTimes=0;}
      verifyText=M.getParamValue("verifyText");       
      verifyTimesDone=0;
      solveTimesDone=0;

      bounce=M.getParamValue("bounce").equals("true") || M.getParamValue("bounce").equals("yes");
      bounceSound=M.getParamValue("bounceSound");
      dragAppearance=M.getParamValue("dragAppearance").equals("true") || M.getParamValue("dragAppearance").equals("yes");      
      dragOnClick=M.getParamValue("dragOnClick").equals("true") || M.getParamValue("dragOnClick").equals("yes");
      // Any value other than "comboBox" gives text-field gaps.
      if(M.getParamValue("gapType").equals("comboBox"))gapType=1;
      else gapType=0;
       
      options=new Vector[NC+1];
      options[NC]=new Vector();
      // Media not in Main and named Options become fillers shared by all cards, and their texts go
      // into options[NC].
      Vector mMP=MP.allMediaVector();      
      Enumeration eM=M.allMedia();
      while(eM.hasMoreElements()){

           MMedia auxm=(MMedia)eM.nextElement();

           if(mMP.indexOf(auxm)<0){

              if(hasTheName(auxm, "Options")){
                 filler.addElement(auxm.getButton());
                 String s=auxm.getText();
                 if(options[NC].indexOf(s)<0)options[NC].addElement(s);
                }
            }
        }                      

      // Per-card setup: gather the gapped media, build their GapText objects and, in fields mode,
      // the panels that will hold the gaps.
      for (int i=0; i<NC; i++){
         allCorrectExecuted[i]=false;
         textmm[i]=new Vector();
         gD[i]=new Vector();
         gapTexts[i]=new Vector();
         Enumeration me=null;
         me=MP.getCard(i).allMedia();
         Vector auxv=new Vector();
         while(me.hasMoreElements()){

            MMedia auxm=(MMedia)me.nextElement();

            // Only text, Canvas and Phrases media are gapped, kept in the card's enumeration
            // order.
            if(hasTheName(auxm, "text") || hasTheName(auxm, "Canvas") || hasTheName(auxm, "Phrases"))
               auxv.addElement(auxm);
           }
          me=auxv.elements();
          int j=0;
          while(me.hasMoreElements()){

            MMedia mm=(MMedia)me.nextElement();

            // Adding mm first makes media(i, j) return this same mm in the calls that follow.
            textmm[i].addElement(mm);
            GapText gt=new GapText(
                                   media(i, j).getText(), 
                                   media(i, j).getValue(),
                                   gapPopOutFrame
                                  );
            gapTexts[i].addElement(gt);
            // In free mode the user edits the whole media text, starting from its gapped form.
            if(mode==free){
                 media(i, j).setEditableOn(true);
                 media(i, j).setText(gt.getGappedText());                                  
            }
            else 
            if(mode==fields){
                  MAppearance a=(MAppearance)media(i, j).getMAppearance();

                  MDisplay jp;
                  // Media with internal RTF host their gaps in their own canvas, and the media
                  // itself acts as the gap panel; others get a new MDisplay child with the media's
                  // appearance, and their text area is hidden.
                  if(media(i, j).hasInternalRTF())jp=media(i, j);
                  else{
                      media(i, j).hideTextArea();                  
                      jp=new MDisplay(MR);
                      media(i, j).add(jp);
                      jp.setMAppearance(a);
                      a.setAppearance(jp);

                      // A non-zero DISPLAY gives a lowered bevel plus 2-pixel padding; otherwise 5
                      // pixels of padding and no bevel.
                      if(a.DISPLAY!=0)
                         jp.setBorder(new CompoundBorder(new BevelBorder(BevelBorder.LOWERED), new EmptyBorder(2,2,2,2)));
                      else jp.setBorder(new EmptyBorder(5,5,5,5));
                      jp.getFontMetrics(jp.getFont());

                      // Maps the media's Swing alignment to a FlowLayout alignment; gapSeparation
                      // becomes the horizontal spacing between laid-out pieces, with 1 pixel of
                      // vertical spacing.
                      int falig=FlowLayout.LEFT;
                      if(a.ALIGNMENT==SwingConstants.CENTER) falig=FlowLayout.CENTER;
                      else if (a.ALIGNMENT==SwingConstants.RIGHT) falig=FlowLayout.RIGHT;                      
                          jp.setLayout(new FlowLayout(falig,gapSeparation,1));
                  }
                  // gD[i] gets one entry per gapped media only in fields mode, index-aligned with
                  // textmm[i].
                  gD[i].addElement(jp);
            }
            j++;
         }
         // The empty string comes first in every card's option list.
         options[i]=new Vector();
         options[i].addElement("");

         for(int iM=0; iM<options[NC].size(); iM++){

             Object o=options[NC].elementAt(iM);
             if(options[i].indexOf(o)<0)options[i].addElement(o);
         }

         // Options media on the card itself add fillers and options only for this card.
         Enumeration eC=MP.getCard(i).allMedia();
         while(eC.hasMoreElements()){

             MMedia auxm=(MMedia)eC.nextElement();
             if(hasTheName(auxm, "Options")){
                filler.addElement(auxm.getButton());
                String s=auxm.getText();
                if(options[i].indexOf(s)<0)options[i].addElement(s);
              }            
         }
      } 
   }

   private void readEquivalentStrings(String fname){

      URL url=null;
      InputStream is=null;
      Vector v=new Vector();

      // A null or empty name leaves url null, so no file is read and equivStrings ends up empty.
      if(fname!=null && fname.length()>0)url=MR.getCachedAssetBaseURL(fname);

      if(url!=null){
         try{
            is=url.openStream();
            BufferedReader br=new BufferedReader(new InputStreamReader(is));

            while(true){
                 String s=br.readLine();
                 if(s==null)break;
                 v.addElement(s);
            }
          }
          catch(Exception e){ }

          if(is!=null){ try{is.close();} catch(Exception e){ }}        
      }

      // Integer division drops a trailing unpaired line.
      int sz=v.size()/2;
      equivStrings=new String[sz][2];
      for(int i=0; i<sz; i++){
                             equivStrings[i][0]=(String)v.elementAt(2*i);
                             equivStrings[i][1]=(String)v.elementAt(2*i+1);
      }

   }
/** 
   Executes anything that has to be done after the MPanel Pad resize.
*/  
   public void actualize(){ 
       // The active card is resized before the parent's own update.
       resetSizeActiveCard();       
       super.actualize();
   }

/** 
   Executes anything that has to be done when the interaction execution starts. 
   Nothing to do.
*/  
   public void start(){}

/**
  Executes anything that has to be done when the interaction execution stops.
  Nothing to do.
 */  
   public void stop(){}

////////////////////////////////////////////////////////////////////

    protected void setLang(String value){
       // Gapped and Options media are skipped, so a language change does not overwrite their gap
       // texts.
       Enumeration e=M.allMedia();

       while(e.hasMoreElements()){
                                  MMedia m=(MMedia)e.nextElement();
                                  if(hasTheName(m, "text") || hasTheName(m, "Canvas") || hasTheName(m, "Phrases") || hasTheName(m, "Options"))continue;
                                  m.resetLang();
       }
    }

    /**
     * Index of the card now shown in Main; most methods act on this card.
     */
    private int card(){ return MP.getActiveCardNumber();}

    /**
     * Finds the gap whose component is ob among the active card's gaps and returns the link stored
     * for that gap number in its GapText; it returns null when ob is no gap of that card, and it
     * needs field of that card to be built.
     */
    private String getHRef(Object ob){

          int nc=card();

          for(int m=0; m<field[nc].length; m++) 
              for(int i=0; i<field[nc][m].size(); i++) 
                  if(ob==((MGap)field[nc][m].elementAt(i)).getJComponent()) return gapText(nc, m).getHRef(i);

          return null;
    }


    /**
     * Identity search over the active card's gaps; it returns null when no gap owns ob.
     */
    protected MGap field(Object ob){
        
          int nc=card();

          for(int m=0; m<field[nc].length; m++) 
              for(int i=0; i<field[nc][m].size(); i++) 
                        if(ob==((MGap)field[nc][m].elementAt(i)).getJComponent()) 
                           return (MGap)field[nc][m].elementAt(i);

            return null;
    }
       
    protected MGap field(int nc, int m, int i){
                return (MGap)field[nc][m].elementAt(i);
    }
       
    /**
     * Hit test in screen coordinates over the active card's gaps, returning the first gap whose
     * on-screen rectangle holds p.
     */
    private MGap field(Point p){

          int nc=card();

          for(int m=0; m<field[nc].length; m++)
              for(int i=0; i<field[nc][m].size(); i++){

                               MGap mg=(MGap)field[nc][m].elementAt(i);

                               Point pls=mg.getLocationOnScreen();

                               Rectangle r=new Rectangle(
                                                         pls.x,
                                                         pls.y,                                                         
                                                         mg.getSize().width,
                                                         mg.getSize().height
                                                         );

                               if(r.contains(p)) return mg;
            }
            return null;
    }

    protected MMedia media(int nc, int m){

               return (MMedia)textmm[nc].elementAt(m);
    }

    /**
     * In RTF media this returns the media itself, as set up in initialize.
     */
    protected MDisplay gapPanel(int nc, int i){

               return (MDisplay)gD[nc].elementAt(i);
    }

    protected GapText gapText(int nc, int i){

               return (GapText)gapTexts[nc].elementAt(i);
    }

    /**
     * Builds a font spec "name,STYLE,size" from gapFONT and the media font; with gapFONT "Serif"
     * and a 14-point bold font it is "Serif,BOLD,14", and a bold-italic style (3) adds no word,
     * giving "Serif,,14".
     */
    protected Font getGapFont(MAppearance a){

          // Works on a clone so the media's own appearance is left unchanged.
          MAppearance ga=a.Mclone();

          String sf=gapFONT+",";
          switch(a.FONT.getStyle()){
              case 0: sf+="PLAIN"; break;
              case 1: sf+="BOLD"; break;
              case 2: sf+="ITALIC"; break;
          }
          sf+=","+String.valueOf(a.FONT.getSize());
          ga.setFont(MR, sf, null, null);
          // Callers treat a null result as no gap font and fall back to the media font.
          return ga.FONT;
    }

    /**
     * On the first activation of a card this builds it; afterwards it recomputes gap panel bounds,
     * gap fonts and gap sizes in fields mode after a resize.
     */
    private void resetSizeActiveCard(){

       if(MP==null)return;

       if(mode==fields){

          int i=card();

          if(!cardInitialized[i])initActiveCard(i);

          else for(int m=0; m<textmm[i].size(); m++){ 

                  if(!media(i, m).hasInternalRTF())gapPanel(i, m).setBounds(media(i, m).getTextBounds());  

                  MAppearance a =media(i, m).getMAppearance().Mclone();
                  a.FONT=media(i, m).adaptFont(a.FONT);
                  MAppearance ga=this.ga.Mclone();

                  Font auxf=getGapFont(a);
                  if(auxf!=null)ga.FONT=auxf;
                  else auxf=a.FONT;

                  FontMetrics fm=media(i, m).getFontMetrics(auxf);

                  // Width rule: with gapSize 0 and adjustByLength, gapWidth measures the widest
                  // option in pixels; otherwise columns times the width of 'm' plus 4, e.g. 7
                  // columns at 10 px give 74, plus the gap's extra width and 4 more with a border.
                  for(int j=0; j<field[i][m].size(); j++){

                                  if(ga.FONT!=null) field(i, m, j).setFont(ga.FONT);
                                  else field(i, m, j).setFont(auxf);
                                  int gl=0;
                                  if(gapSize==0){
                                                 if(adjustByLength) gl=gapWidth(i, m, j, fm);
                                                 else{
                                                        gl=gapLengthInColumns(i, m, j);
                                                        gl=gl*fm.charWidth('m')+4;
                                                 }
                                  }
                                  else{
                                        gl=gapLengthInColumns(i, m, j);
                                        gl=gl*fm.charWidth('m')+4;
                                  }

                                  gl+=field(i, m, j).getExtraWidth(fm);

                                  Dimension d=field(i, m, j).getPreferredSize();
                                  d.width=gl;
                                  d.height=fm.getHeight();
                                  if(ga.BORDER)d.width+=4;
                                  field(i, m, j).setSize(d);
                    }

                    // Refits the labels and line-break canvases to the new font and width.
                    resetGapPanel(a, i, m);
           }
       }
       else if(!cardInitialized[card()])initActiveCard(card());
    }

    /**
     * Labels take the media font; canvases are stretched to the panel width with zero height so
     * each one forces the FlowLayout onto a new row.
     */
    protected void resetGapPanel(MAppearance a, int i, int m){

         for(int j=0; j<gapPanel(i, m).getComponentCount(); j++){

             Component c=gapPanel(i, m).getComponent(j);
             if(c instanceof JLabel){
                                               JLabel label=(JLabel)c;
                                               a.setAppearanceFont(label);
                                              }

             if(c instanceof Canvas){
                                               Canvas auxc=(Canvas)c;
                                               a.setAppearanceFont(auxc);
                                               auxc.setSize(gapPanel(i, m).getSize().width, 0);
                                              }
         }
         // Lays the panel out again after the size changes.
         gapPanel(i, m).validate();
    }

    /**
     * Comparator for insercionBinaria: compares two media indexes of card ncOrder by their Y
     * position, so the sort orders media from top to bottom.
     */
    public boolean lthoe(Object o1, Object o2){

       int y1=((MMedia)textmm[ncOrder].elementAt(((Integer)o1).intValue())).Y();
       int y2=((MMedia)textmm[ncOrder].elementAt(((Integer)o2).intValue())).Y();

       return y1<=y2;
    }

    /**
     * Fills gap panel m of card nc by alternating text pieces and gaps: piece 0, gap 0, piece 1,
     * gap 1 and so on, so sides.length pieces give sides.length-1 gaps.
     */
    protected void initGapPanel(int nc, int m){

           if(media(nc, m).hasInternalRTF()){
               media(nc, m).getTextArea().getRTFCanvas().setLayout(new FlowLayout());
           }

           String[] sides=gapText(nc, m).getGapSides();

           MAppearance a =media(nc, m).getMAppearance().Mclone();
           a.FONT=media(nc, m).adaptFont(a.FONT);
           MAppearance ga=this.ga.Mclone();
           Font auxf=getGapFont(a);
           if(auxf!=null)ga.FONT=auxf;
           else auxf=a.FONT;
           FontMetrics fm=media(nc, m).getFontMetrics(auxf);

           // Replaces any gaps built before for this media.
           field[nc][m]=new Vector();

           int alig;

           // Saved user content, read in tutor mode to restore each gap.
           String userContent = media(nc, m).getUserContent();
           String uc="";
           int ixuc=0;
		   
           for(int j=0; j<sides.length; j++){

                // Gap j-1 sits between piece j-1 and piece j, so it is created before piece j is
                // laid out.
                if(j>0){
					
                        MGap mg=new MGap(gapType, options[nc]);
                        field[nc][m].addElement(mg);

                        if(media(nc, m).hasInternalRTF())
                           media(nc, m).getTextArea().getRTFCanvas().add(mg.getJComponent());
                        else gapPanel(nc, m).add(mg.getJComponent());
                        // Mouse events let gaps take part in double-click links; focus tracking is
                        // needed only for click-to-drop, and the caret listener is needed only for
                        // autoJump.
                        mg.addMouseListener(this);                                                                                                
                        if(dragOnClick)mg.addFocusListener(this);
                        // Typing in a gap triggers checkAllCorrect through insertUpdate.
                        mg.addDocumentListener(this);
                        mg.setEditable(gapsEditable);
                        if(autoJump)mg.addCaretListener(this);

                        // A gap alignment of 0 or more overrides the media's; any value other than
                        // left or right centres the gap.
                        alig=a.ALIGNMENT;
                        if(gapALIGNMENT>=0)alig=gapALIGNMENT;

                        if(alig==JTextField.LEFT)mg.setHorizontalAlignment(JTextField.LEFT);
                        else if(alig==JTextField.RIGHT)mg.setHorizontalAlignment(JTextField.RIGHT);
                        else mg.setHorizontalAlignment(JTextField.CENTER);

                        a.setAppearance(mg.getJComponent());                        

                        mg.setOpaque(true);

                        if(ga.FONT!=null)mg.setFont(ga.FONT);

						setColors(mg, nc, m);

						if(!ga.BORDER)mg.setBorder(null);

                        // Same width rule as in resetSizeActiveCard, using gap number j-1; here it
                        // is set as the preferred size so the FlowLayout honours it.
                        int gl=0;
                        if(gapSize==0){
                          if(adjustByLength) gl=gapWidth(nc, m, j-1, fm);
                          else{
                                gl=gapLengthInColumns(nc, m, j-1);
                                gl=gl*fm.charWidth('m')+4;
                              }
                        }
                        else {
                                gl=gapLengthInColumns(nc, m, j-1);
                                gl=gl*fm.charWidth('m')+4;
                        }

                        Dimension d=mg.getPreferredSize();
                        d.width=gl;
                        d.height=fm.getHeight();  
                        if(ga.BORDER)d.width+=4;                      
                        mg.setPreferredSize(d);

                        // Tutor mode shows read-only gaps filled from the saved content, in the
                        // form getUserContent writes: "[text]" followed by colour and font data.
                        if(MR.tutorMode){
						
							 mg.setEditable(false);
							 if(strLib.hasContent(userContent)){

							      // ixuc carries the read position from gap to gap, so the k-th
							      // bracket pair fills the k-th gap.
							      ixuc=userContent.indexOf("[", ixuc);
								  if(ixuc>=0){

								             int auxi=userContent.indexOf("]", ixuc);
								             if(auxi>=0){

							                    uc=userContent.substring(ixuc+1, auxi);
					                            ixuc=auxi+1;

					                            // The data after "]" runs up to the next "[" or the
					                            // end of the text.
					                            auxi=userContent.indexOf("[", ixuc);								 
								                 if(auxi<0)auxi=userContent.length();

								                 String auxval=userContent.substring(ixuc, auxi);
                                                 Color fg=MAppearance.getXMLColor(auxval, "FGCOLOR", null); 
                                                 Color bg=MAppearance.getXMLColor(auxval, "BGCOLOR", null);
                                                 Font f=MAppearance.getXMLFont(MR, auxval, null);
							                     mg.setText(uc);
                                                 if(fg!=null)mg.setForeground(fg);
                                                 if(bg!=null)mg.setBackground(bg);
                                                 if(f!=null)mg.setFont(f);								 								 
								              }
							      }
								  
							 }   
                        }
                        
                  }
					 
                  // Non-RTF media show the text between gaps as labels; the RTF branch below
                  // handles RTF media instead.
                  if(!media(nc, m).hasInternalRTF()){
          	  
					  String auxs=sides[j];

					  // The first piece loses one trailing space and later pieces lose one leading
					  // space, because the label padding added below already spaces words.
					  if(j==0){ if(auxs.endsWith(" "))auxs=auxs.substring(0, auxs.length()-1);}
					  else { if(auxs.startsWith(" "))auxs=auxs.substring(1);}

					  // With no padding, a piece made of a single space is dropped.
					  if(gapPad==0 && auxs.equals(" "))auxs="";

					  // Splits the piece at spaces and newlines into one label per word; a newline
					  // also adds a full-width, zero-height canvas that forces a new row. "is\nmy
					  // " gives label " is ", a canvas, then label " my ".
					  while(auxs.indexOf("\n")>=0 || auxs.indexOf(" ")>=0){

							   int pos=auxs.indexOf(" ");
							   int posn=auxs.indexOf("\n");

							   if(pos>=0 && (posn<0 || pos<posn)){

									   String text=auxs.substring(0, pos);
									   text=" "+text+" ";
									   JLabel label = new JLabel(text);
									   a.setAppearance(label);
									   gapPanel(nc, m).add(label);
									   auxs=auxs.substring(pos+1, auxs.length());
							   }
							   else{
									   pos=posn;
									   String  text=auxs.substring(0, pos);
									   text=" "+text+" ";
									   JLabel label = new JLabel(text);
									   a.setAppearance(label);
									   gapPanel(nc, m).add(label);
									   auxs=auxs.substring(pos+1, auxs.length());

									   Canvas auxc=new Canvas();
									   a.setAppearance(auxc);
									   auxc.setSize(gapPanel(nc, m).getSize().width, 0);
									   gapPanel(nc, m).add(auxc);
							   }
					  }

					  // Whatever is left after the last separator becomes a final label.
					  if(auxs.length()>0){

							   auxs=" "+auxs+" ";
							   JLabel label = new JLabel(auxs);
							   a.setAppearance(label);
							   gapPanel(nc, m).add(label);
					  }
           	}
           }

           if(media(nc, m).hasInternalRTF()){

             
               // RTF media put the gaps into their canvas in place of the gap marks, using the gap
               // font and colours.
               media(nc, m).getTextArea().getRTFCanvas().replaceGapsWithJComponents(ga.FONT, ga.BGCOLOR, ga.FGCOLOR);
           }
     }

    /**
     * Chains the gaps of card nc in top-to-bottom media order, each pointing to the next focusable
     * gap, and points the last back to the first; caretUpdate follows this chain.
     */
    protected void organizeFocusableFields(int nc){

		   MGap first_mg=null;
		   MGap last_mg=null;

           for(int m=0; m<textmm[nc].size(); m++){

			       int mm=ordMedia[nc][m].intValue();

                   for(int i=0; i<field[nc][mm].size(); i++){

				                   MGap mg=(MGap)field[nc][mm].elementAt(i);
								   
								   if(first_mg==null)first_mg=mg;
								   if(last_mg!=null)last_mg.setNextFocusableComponent(mg.getJComponent());
								   last_mg=mg;
                   } 
           }

		   if(last_mg!=null)last_mg.setNextFocusableComponent(first_mg.getJComponent());
    }	

    /**
     * In fields mode the card's gaps are built only on the first call; every call marks the card
     * initialized and unsaved and then lays it out.
     */
    protected void initActiveCard(int nc){

           if(MP==null)return;

           if(!cardInitialized[nc] && mode==fields){

              // One Vector of gaps per gapped media.
              field[nc]= new Vector[textmm[nc].size()];

              for(int m=0; m<textmm[nc].size(); m++){

                  if(!media(nc, m).hasInternalRTF()){                  
                     gapPanel(nc, m).removeAll();
                     gapPanel(nc, m).setBounds(media(nc, m).getTextBounds());
                  }
                  initGapPanel(nc, m);
              }

              ordMedia[nc]=new Integer[textmm[nc].size()];
              for(int m=0; m<textmm[nc].size(); m++) ordMedia[nc][m]=new Integer(m);
              // ncOrder must name this card before sorting, since lthoe reads it.
              ncOrder=nc;
              new insercionBinaria(ordMedia[nc], this).ordena();              

			  organizeFocusableFields(nc);
              setFirstFieldNum(nc);
           }

           cardInitialized[nc]=true;
		   cardSaved[nc]=false;		   
           distributeActiveCard(nc);                
    }

    /**
     * Sets the active gap to the first gap of the topmost media, or leaves it null when that media
     * has no gaps, even if media further down do.
     */
    protected void setFirstFieldNum(int nc){

		thefield[nc]=null;
		
		if(field[nc]==null || field[nc].length<=0 || ordMedia[nc][0]==null || 
		   (field[nc][ordMedia[nc][0].intValue()]==null) ||
		   field[nc][ordMedia[nc][0].intValue()].size()<=0)return; 
        
        if(thefield!=null)thefield[nc]=new Point(0, 0);
        else System.out.println("HEY!!!");
				
	}

	/**
	 * Moves to the next gap in top-to-bottom order, skipping media without gaps and wrapping to
	 * the start; with gap counts [2,0,1] it goes (0,1) → (2,0) → (0,0).
	 */
	private void nextFieldNum(int nc){
		
		if(thefield[nc]!=null){
			
			thefield[nc].y++;

			if(thefield[nc].y>=field[nc][ordMedia[nc][thefield[nc].x].intValue()].size()){

				thefield[nc].y=0;
				thefield[nc].x++;
				while(thefield[nc].x<ordMedia[nc].length && field[nc][ordMedia[nc][thefield[nc].x].intValue()].size()<=0)thefield[nc].x++;
			
				if(thefield[nc].x>=ordMedia[nc].length)setFirstFieldNum(nc);			
			}	
						
		}
	}
	
    /**
     * Writes each gap of media me as "[text]" followed by its colours and font, the form
     * initGapPanel reads back in tutor mode; it returns "" in free mode or when no initialized
     * card holds me.
     */
    public String getUserContent(MMedia me){
		
        String s="";
		
		for(int i=0; i<NC; i++){
			
			if(cardInitialized[i] && mode==fields){
				
				int m=textmm[i].indexOf(me);
				
				if(m>=0){
					
					for(int j=0; j<field[i][m].size(); j++){
						
						MGap mg=(MGap)field[i][m].elementAt(j);
						s+="["+mg.getText()+"]"; 
                        s+=MAppearance.getXMLColorsAndFont(mg.getForeground(), mg.getBackground(), mg.getFont());
					}
					
					return s;
				}
			}
		}

		return s;
	}

	    /**
	     * Resets the gap panel bounds and fonts of an initialized card in fields mode: gaps use
	     * the gap font, or the media font when there is none, labels use the media font, and
	     * canvases are stretched to the panel width.
	     */
	    protected void distributeActiveCard(int i){																	

           if(MP==null)return;

           if(cardInitialized[i] && mode==fields)  
               for(int m=0; m<textmm[i].size(); m++){

                      if(!media(i, m).hasInternalRTF())gapPanel(i, m).setBounds(media(i, m).getTextBounds());

                      MAppearance a = media(i, m).getMAppearance().Mclone();
                      a.FONT=media(i, m).adaptFont(a.FONT);
                      MAppearance ga = this.ga.Mclone();

                      Font auxf=getGapFont(a);
                      ga.FONT=auxf;

                      Component cc[]=gapPanel(i, m).getComponents();
                      for(int j=0; j<cc.length; j++){
                                                    if((cc[j] instanceof JTextField) || (cc[j] instanceof JComboBox)) 
                                                    {

                                                           if(ga.FONT!=null) (cc[j]).setFont(ga.FONT);
                                                           else (cc[j]).setFont(a.FONT);
                                                    }
                                                    else
                                                    if(cc[j] instanceof JLabel) (cc[j]).setFont(a.FONT);
                                                    else
                                                    if(cc[j] instanceof Canvas) (cc[j]).setSize(gapPanel(i, m).getSize().width, 0) ;
                      }
               }
    }

    /**
     * Gap width in characters: gapSize, or the longest option of that gap when gapSize is 0, plus
     * gapPad; e.g. options of 6 and 8 chars with pad 1 give 9.
     */
    protected int gapLengthInColumns(int cardNumber, int m, int gapNumber){ 

                                             int L=gapSize;
                                             if(gapSize==0)L=gapText(cardNumber, m).getMaxOptionLength(gapNumber);
                                             return L+gapPad;
    }

    /**
     * Gap width in pixels: the widest option measured with fm, plus gapPad widths of 'm' and 4
     * pixels.
     */
    protected int gapWidth(int cardNumber, int m, int gapNumber, FontMetrics fm){
        
           int L=gapText(cardNumber, m).getMaxOptionWidth(gapNumber, fm);
           return L+gapPad*fm.charWidth('m')+4;       
    }

    /**
     * Reads the label of a dragged filler or the content of a gap; other component types give "".
     */
    protected String getComponentText(JComponent jc){

                    if(jc instanceof JTextField)return ((JTextField)jc).getText();
					if(jc instanceof JButton)return ((JButton)jc).getText();
					else if(jc instanceof JComboBox)
                       return (String)((JComboBox)jc).getSelectedItem();
                    return "";
    }

    /**
     * Uses the gap colours when both are set; otherwise each missing one is taken from the media's
     * appearance.
     */
    protected void setColors(MGap mg, int nc, int m){

		if(ga.FGCOLOR!=null && ga.BGCOLOR!=null){

			   mg.setForeground(ga.FGCOLOR);
			   mg.setBackground(ga.BGCOLOR);
		   }
		   else{

				 MAppearance ap=media(nc, m).getMAppearance();

				 if(ga.FGCOLOR!=null)mg.setForeground(ga.FGCOLOR);
				 else if(ap!=null)mg.setForeground(ap.FGCOLOR);

				 if(ga.BGCOLOR!=null)mg.setBackground(ga.BGCOLOR);
				 else if(ap!=null)mg.setBackground(ap.BGCOLOR);
		   }
    }
	
    /**
     * Finds the media that owns mg and applies that media's colours, then puts back any colour set
     * for gaps in general.
     */
    private void setColors(MGap mg, int nc){

		   if(ga.FGCOLOR==null || ga.BGCOLOR==null){

				 MAppearance ap=null;

			     for(int m=0; m<field[nc].length; m++)
                     for(int i=0; i<field[nc][m].size(); i++)
				          if(mg==field[nc][m].elementAt(i)){

					                 setColors(mg, nc, m);
									 break;
					      }
		   }

     	   if(ga.FGCOLOR!=null)mg.setForeground(ga.FGCOLOR);
		   if(ga.BGCOLOR!=null)mg.setBackground(ga.BGCOLOR);
	}

    /**
     * Only initialized cards have their texts reset: free mode restores the gapped text; fields
     * mode unlocks, recolours and empties each gap.
     */
    private void clearCard(int nc){

           if(cardInitialized[nc]){

			   allCorrectExecuted[nc]=false;
			  
               for(int m=0; m<textmm[nc].size(); m++)
                   if(mode==free) media(nc, m).setText(gapText(nc, m).getGappedText());
                   else if(mode==fields){

                            for(int i=0; i<field[nc][m].size(); i++){

								field(nc, m, i).setEditable(gapsEditable);
								setColors(field(nc, m, i), nc, m);
                                // Emptying a gap fires only removeUpdate, which does nothing, so
                                // clearing does not run the all-correct check.
                                field(nc, m, i).setText("");
                            }
                   }
           }
           clearCardPanels(nc, MP);
           // The active gap goes back to the first gap of the card.
           if(mode==fields)setFirstFieldNum(nc);
		   cardSaved[nc]=false;
    }

	/**
	 * True only when, in fields mode, every card has been built and every gap holds text; in free
	 * mode, or with no cards, it is true.
	 */
	private boolean canVerify(){

		for(int nc=0; nc<NC; nc++){

			if(mode==free)continue;

			if(field[nc]==null)return false;

			for(int m=0; m<field[nc].length; m++)
			for(int i=0; i<field[nc][m].size(); i++){

				String test=field(nc, m, i).getText();
				if(test==null || test.length()==0)return false;
			}
		}

		return true;
	}

    /**
     * Stores each gap's user value and locks the gap, once per save; resetUserValues undoes this,
     * and solve switches between the two.
     */
    private void saveUserValues(int nc){
		
		  if(cardInitialized[nc] && !cardSaved[nc] && mode==fields){
			  
			  for(int m=0; m<textmm[nc].size(); m++)
			      for(int i=0; i<field[nc][m].size(); i++){
					  
					  field(nc, m, i).saveUserValue();
					  field(nc, m, i).setEditable(false);
				  }
				  
			  cardSaved[nc]=true;
		  }
	}
	
    private void resetUserValues(int nc){
		
		  if(cardInitialized[nc] && cardSaved[nc]){
			  
			  for(int m=0; m<textmm[nc].size(); m++)
			      for(int i=0; i<field[nc][m].size(); i++){
					  
					  field(nc, m, i).setEditable(gapsEditable);
					  field(nc, m, i).resetUserValue();
				  }
				  
			  cardSaved[nc]=false;
		  }
	}	

    /**
     * Checks card nc and returns true when every gap is right; cards never built count as right.
     * With actualizeValues false nothing is recoloured, which is how checkAllCorrect tests
     * quietly.
     */
    private boolean verifyCard(int nc, int action, boolean actualizeValues){

          if(!cardInitialized[nc])return true;

		  Color cC=CCOLOR;
	      Color wC=WCOLOR;	

		  if(action==solveAction){

			  cC = CSCOLOR;
	          wC = WSCOLOR;
		  }		  
		  
		  // Solve switches the card's state: the first call saves the user's answers and shows the
		  // solution, the next restores the answers.
		  if(action==solveAction){

			  if(cardSaved[nc])resetUserValues(nc);
			  else saveUserValues(nc);
		  }
		  
		  // While the solution is shown, verify and check return false and leave the card alone.
		  if(cardSaved[nc] && action!=solveAction)return false;
		  
		  boolean allCorrect=true;

		  if(actualizeValues){
			  numberOfGaps[nc]=0;
			  correctAnswers[nc]=0;
		  }
          // The count of gaps and of correct answers feeds the score in doVerifyAction.
          for(int m=0; m<textmm[nc].size(); m++)
             if(mode==free){

                 numberOfGaps[nc]++;
                 String presentText=media(nc, m).getText();
                 String corrected=gapText(nc, m).correct(presentText, ignoreCase, equivStrings);

                 if(actualizeValues)media(nc, m).setText(corrected);

                 // The text counts as right only when correct returns the same String object it
                 // was given.
                 if(corrected!=presentText)allCorrect=false;
                 else correctAnswers[nc]++;
             }
             else if(mode==fields)
                      for(int i=0; i<field[nc][m].size(); i++){
					      numberOfGaps[nc]++;							  
                          // Surrounding spaces are ignored before matching the text against the
                          // gap's options.
                          String test=(field(nc, m, i).getText()).trim();
                          if(!gapText(nc, m).isOption(test, i, ignoreCase, equivStrings)){

                                                                          // Wrong gaps are recoloured, except empty gaps
                                                                          // during verify; solve writes the first option into
                                                                          // the gap, and check empties the gap.
                                                                          if(!(test.equals("")&&action==verifyAction) && actualizeValues){
                                                                                               field(nc, m, i).setForeground(wC);
																							   if(action==solveAction && cardSaved[nc])field(nc, m, i).setText(gapText(nc, m).getOption(i, 0));
																							   if(action==checkAction)field(nc, m, i).setText(""); 
                                                                          }
                                                                          allCorrect=false;
                         }
                         else if(actualizeValues){
                                                  field(nc, m, i).setForeground(cC);
												  correctAnswers[nc]++;												  
                         }

                         // Combo-box gaps are locked once their values have been checked.
                         if(actualizeValues && gapType!=0)field(nc, m, i).setEditable(false);
                      }

          return allCorrect;
   }

    /**
     * Handles the extra actions for the panel; all of them are ignored in tutor mode or without
     * Main, and verify and check are also ignored while the active card shows its solution.
     */
    public void panelAction(MPanel mp, String action, String value){

             if(MR.tutorMode)return;
			 
             if(MP==null)return;
			 
             if(action.equals(extraActions[verifyAction])){

                                if(!cardSaved[card()])doVerifyAction(mp, value);
             }
             else if(action.equals(extraActions[clearAction])){

                                doClearAction(mp, value);
             }
             else if(action.equals(extraActions[clearAllAction])){

                                doClearAllAction(mp, value);
             }
             else if(action.equals(extraActions[solveAction])){

                                doSolveAction(mp, value);
             }
             else if(action.equals(extraActions[checkAction])){

                                if(!cardSaved[card()])doCheckAction(mp, value);             
             }

             // After a clear, resetAllMediaText refreshes the texts of all media.
             if(action.equals(extraActions[clearAction]) || action.equals(extraActions[clearAllAction]))resetAllMediaText(M);            
    }

    /**
     * dragged becomes true on the first drag event after a press; thr is non-null while the bounce
     * animation runs, and both mouse press and release are ignored then.
     */
    private boolean dragged=false;
    private Thread thr;

    /**
     * Shows a hand cursor over components inside media whose container is named Options, unless
     * something is being dragged.
     */
    public void mouseEntered(MouseEvent ev){
		
			if (dragging == null) 	
				super.mouseEntered(ev) ; 	
		
			if(dragging==null && underMouse!=null){

				Component ac = MResource.getAncestor("com.daldalor.lib.gui.MMedia", underMouse);
				if (ac instanceof MMedia){
					MMedia mm = (MMedia) ac ; 
					if(mm.getContainer()!=null && "Options".equals(mm.getContainer().getName()))
						doSetCursor(underMouse, new Cursor(Cursor.HAND_CURSOR));
				}
			}
	}		

    public void mouseExited(MouseEvent ev){
		
			if (dragging == null) 	
				super.mouseExited(ev) ; 	

			if(dragging==null && underMouse!=null)	
				doSetCursor(underMouse, null);
				
			underMouse=null;
	}			

    /**
     * A right-button press goes to the parent handler; otherwise a press on a filler button starts
     * a drag and records its screen start point.
     */
    public void mousePressed(MouseEvent ev){

           if(ev.getModifiers()==ev.BUTTON3_MASK){
		   
			   super.mousePressed(ev);
			   return;		   
		   }

           if(MR.tutorMode)return;

           if(thr!=null)return;
		   
           card();

           if(underMouse!=null){

             for(int i=0; i<filler.size(); i++)
                 if(filler.elementAt(i)==underMouse){

                                       dragging=underMouse;
                                       dragged=false;
                                       Component ac = MResource.getAncestor("com.daldalor.lib.gui.MMedia", dragging);					    

                                       if(ac!=null){
                                                      MMedia mm=(MMedia)ac;
                                                      draggingmedia=mm;

                                                      doSetCursor(dragging, mm.createCursor());

                                                      // The start point is the component's screen location
                                                      // plus the event offset, which is where run ends the
                                                      // animation.
                                                      draggingorigin=ev.getComponent().getLocationOnScreen();
                                                      draggingorigin.x+=ev.getX();
                                                      draggingorigin.y+=ev.getY();
                                                      draggingpoint=null;                                                      
                                                      draggingtray=new Vector();
                                                      draggingtray.add(draggingorigin);
                                       }

                                       clicked=true;
                                       return;
                 }
            }
    }

    /**
     * Starts the animation thread only when the glass pane is visible.
     */
    private void bounceBack(){
		
		   startGlassPane();
		   
           if(mGlassPane!=null && mGlassPane.isVisible()){
				
              thr=new Thread((Runnable)this);
              thr.start();
           }
    }
	
    /**
     * Animates the dragged image back along the recorded path, from the last point to the first
     * and every second point, 10 ms apart; with 5 points it draws at indexes 4, 2 and 0.
     */
    public void run(){ // Bounce back.

           Image im=draggingmedia.createCursorImage();
           Graphics g=mGlassPane.getGraphics();
           Point pM=mGlassPane.getLocationOnScreen();

           try{for(int i=draggingtray.size()-1; i>=0; i-=2){

                    Point p=(Point)draggingtray.elementAt(i);

                    Point p0=new Point(p.x-pM.x, p.y-pM.y);

                     g.drawImage(im, p0.x, p0.y, M);
                     mGlassPane.repaint();

                     Thread.sleep(10);
                }
           }
           catch(InterruptedException e){}

           g.dispose();

           // The drag state is cleared and the glass pane finished on the event thread; setting
           // thr to null there lets the mouse handlers act again.
           SwingUtilities.invokeLater(new Runnable(){ public void run(){

           thr=null;

           draggingorigin=null;
           draggingpoint=null;
           draggingtray=null;
           draggingmedia=null;
           dragging=null;

           finishGlassPane();
           }});
    }

    /**
     * Hit test returning (media index, gap number) in the active card; it gives null in free mode
     * because field is null there.
     */
    private Point fieldNum(Point p){

            	if(p==null || field==null) return null;
								
			    int nc=card();
				
			    if(nc>=0)
                for(int m=0; m<field[nc].length; m++)
                    for(int i=0; i<field[nc][m].size(); i++){

                                 MGap mg=(MGap)field[nc][m].elementAt(i);

                                 Point pls=mg.getLocationOnScreen();

                                 Rectangle r=new Rectangle(
                                                           pls.x,
                                                           pls.y,
                                                           mg.getSize().width,
                                                           mg.getSize().height
                                 );

							if(r.contains(p)) return new Point(m, i);
                              
                    }
            return null;
    }
    
    /**
     * Same as the point version, but matches the gap component by identity.
     */
    private Point fieldNum(Object o){

            	if(o==null) return null;
								
			    int nc=card();
				
			    if(nc>=0)
                for(int m=0; m<field[nc].length; m++)
                    for(int i=0; i<field[nc][m].size(); i++){

                                 MGap mg=(MGap)field[nc][m].elementAt(i);
                                 
							if(o==mg.getJComponent()){
								
 							                    Point p=new Point(m, i);
                                                return p;
							}
                              
                    }
            return null;
    }	 

	/**
	 * Turns a media index into its position in ordMedia; with ordMedia [2,0,1], (0,3) becomes
	 * (1,3).
	 */
	private Point toActiveFieldNum(Point p){
        
		   if(p!=null){
			   int nc=card();			   
			   for(int i=0; i<ordMedia[nc].length; i++)
			       if(ordMedia[nc][i].intValue()==p.x)return new Point(i, p.y);
		   }
		   
		   return null;
	}

    /**
     * Runs after each edit unless MR.inDVE is set: a quiet verify of the active card, then auto
     * action 1, from the card or else globally, once per card when all is right, or auto action 3
     * otherwise.
     */
    private void checkAllCorrect(){
        
           int nc=card();
        
           if(!MR.inDVE){

              if(verifyCard(nc, verifyAction, false)) {

				               if(!allCorrectExecuted[nc]){
                                      
									  if(!MP.getActiveCard().executeAutoAction(1))M.executeAutoAction(1);
									  allCorrectExecuted[nc]=true;
                               }
              }
              else if(!MP.getActiveCard().executeAutoAction(3)) M.executeAutoAction(3);
           }
    }

    /**
     * Drops the dragged filler on gap num of media field of the active card; negative indexes mean
     * no gap was hit, and only the cursor is reset.
     */
    private void dropOption(int field, int num){

            if(dragging!=null){

                   boolean bouncing=false;

                   if(field>=0 && num>=0){

                      String answer=getComponentText(dragging);

                      int nc=card();

                      MGap mg=(MGap)this.field[nc][field].elementAt(num);

                      boolean correct=true;

                      // In free mode every drop counts as correct.
                      if(mode==fields){

                         if(!gapText(nc, field).isOption(answer, num, ignoreCase, equivStrings))correct=false;
                         else correct=true;
                      }

                      // With bounce on, a wrong filler is not placed; sounds play and the
                      // animation starts, and dragging stays set until run clears it.
                      if(bounce && !correct){

                                             bouncing=true;
                                             playWrong(media(nc, field), false);
                                             play(bounceSound).start();                                             
                                             bounceBack();
                      }
                      else{                         
                            mg.setText(answer);

							setColors(mg, card());
						 
                            boolean changecolors=false;

                            if(draggingmedia!=null){
                                                     // With dragAppearance the gap copies the filler's
                                                     // colours and font; without it the gap may be
                                                     // coloured as right or wrong below.
                                                     if(dragAppearance){
                                                                             MAppearance ap=draggingmedia.getMAppearance();
                                                                             if(ap.FGCOLOR!=null)mg.setForeground(ap.FGCOLOR);
                                                                             if(ap.BGCOLOR!=null)mg.setBackground(ap.BGCOLOR);
                                                                             if(ap.FONT!=null)mg.setFont(ap.FONT);
                                                     }
                                                     else changecolors=true;
                            }
							

							
                            if(bounce){

                                       playCorrect(media(nc, field), false);
                                       if(changecolors && CCOLOR!=null)mg.setForeground(CCOLOR);
                            }
                            else if(correct){

                                             // The colour is changed only when the play method
                                             // returns true.
                                             if(playCorrect(media(nc, field), false) && changecolors && CCOLOR!=null) mg.setForeground(CCOLOR);
                            }
                            else {
                                       if(playWrong(media(nc, field), false) && changecolors && WCOLOR!=null) mg.setForeground(WCOLOR);
							}
                      }
                   }

                   // The cursor and drag are cleared here unless a bounce animation will clear
                   // them later.
                   if(!bouncing){

                      doSetCursor(dragging, null);
                      dragging=null;
                   }
            }
    }

    /**
     * Ends a drag: a plain click with dragOnClick in fields mode fills the active gap; otherwise
     * the gap under the release point is used.
     */
    public void mouseReleased(MouseEvent ev){

            if(thr!=null)return;

            boolean dropped;

            int nc=card();
            if(dragging!=null){

                 dropped=false;			

                 if(!dragged && clicked && dragOnClick && mode==fields && thefield[nc]!=null){

                                                                  // The active gap's x is an ordMedia position, so it
                                                                  // is turned back into a media index here.
                                                                  dropOption(ordMedia[nc][thefield[nc].x], thefield[nc].y);
																  dropped=true;																  
                 }
                 else{
                       Point p=dragging.getLocationOnScreen();
                       p.x+=ev.getX();
                       p.y+=ev.getY();

                       // Tests a point 16 pixels right and down first, so a release at (100,200)
                       // tests (116,216) and then (100,200).
                       Point p0=new Point(p.x+16, p.y+16);

                       Point ptf=fieldNum(p0); // First try a point offset from the release point.
                       int field=-1;
                       int num=-1;

                       if(ptf==null)ptf=fieldNum(p);

                       if(ptf!=null){

                                     field=ptf.x;
                                     num=ptf.y;
                       }

                       dropOption(field, num);
					   
					   // With dragOnClick the gap hit becomes the active gap before it is advanced
					   // below.
					   if(ptf!=null && dragOnClick){
						   thefield[nc]=toActiveFieldNum(ptf);
						   dropped=true;
					   }

                 }

                 // After a drop the active gap moves on, and it takes focus when gaps can't be
                 // typed in or autoJump is on.
                 if(dragOnClick && mode==fields){
					 
					 if(dropped)nextFieldNum(nc);
					  
	                 if(thefield[nc]!=null && (!gapsEditable || autoJump)){
					                  MGap mg=(MGap)field[nc][ordMedia[nc][thefield[nc].x]].elementAt(thefield[nc].y);
					                  mg.requestFocus();
	                 }					 
                 }
				 
            }

            clicked=false;
    }

    /**
     * Records each drag position into the path run replays for a bounce.
     */
    public void mouseDragged(MouseEvent ev){

           if(draggingmedia==null)
		       super.mouseDragged(ev);
			   
           if(draggingmedia!=null){

               if(draggingorigin!=null){

                     dragged=true;

                     clicked=false;
                     Point p=ev.getComponent().getLocationOnScreen();
                     p.x+=ev.getX();
                     p.y+=ev.getY();

                     draggingpoint=new Point(p.x, p.y);

                     draggingtray.add(draggingpoint);
               }          
           }
    }

    /**
     * A double click on a gap with a link opens the pop-out frame and puts the returned text into
     * the gap; events from gaps are not passed on to the parent.
     */
    public void mouseClicked(MouseEvent ev){

           boolean dispatch=true;

           if(underMouse!=null){

               if(ev.getClickCount()==2 && mode==fields){

                                 MGap mg=field(ev.getSource());
                                 String href=getHRef(ev.getSource());

                                 if(mg!=null && href!=null && href.length()>0){

                                     String result=popOutFrame(parent,  this, CH, M, "", href);
                                     if(result!=null){
                                                      mg.setText(result);

														setColors(mg, card());
                                     }
                                  }
                                  dispatch=(mg==null);
               }
           }
          
           if(dispatch) 
		       super.mouseClicked(ev);
    }

    /**
     * Handles the action as a panel action, then as a container action when a container name is
     * given.
     */
    public void mediaAction(MPanel mp, String containerName, MMedia m, String action, String value){
		
        panelAction(mp, action, value);

        if(containerName!=null && containerName.length()>0)containerAction(mp, containerName, action, value);
    }
    
    /**
     * Clears the active card or all cards, then refreshes the media texts.
     */
    public void containerAction(MPanel mp, String containerName, String action, String value){

             if(MR.tutorMode)return;

             if(MP==null)return;

             if(action.equals("clear") || action.equals("clearAll")){

                                                  if(action.equals("clear"))clearCard(card());
                                                  else if(action.equals("clearAll")){

                                                                                     for(int nc=0; nc<NC; nc++)clearCard(nc);
                                                  }
                                                  resetAllMediaText(M);
             }
    }

    static String Explanation(){
        return "This interaction is the general GapFilling.\n"+
               "Gaps must be indicated inside the text with square brackets.\n"+
               "There can be several correct fillings in one gap.\n"+
               "For example: \"Peter is my [cousin|first cousin]\" \ndefines a gap with two correct fillings: cousin and first cousin.\n"+
               "The underscore sign _ must be avoided in a text with gaps.\n";
    }

    /**
     * Loads the interaction's language properties once and caches them in the shared prop field.
     */
    Properties getInteractionProp(){
       if(prop==null)prop=MR.readPropertiesFile("language/properties.zip", interactionName);
       return prop;
    }

    /**
     * Case-insensitive index of a parameter name in params, or -1 when none matches.
     */
    private int numParam(String name){
             for(int i=0; i<params.length; i++)
                 if(params[i].equalsIgnoreCase(name))return i;
             return -1;
    }
    
    /**
     * gapFONT lists "" followed by the available font names; other known names return their row of
     * paramPossibles, and unknown names an empty array. The gapFONT test is case-sensitive, while
     * numParam is not.
     */
    public String[] getPossibleValues(String name){
            int n=numParam(name);
            if(n>=0){
                     if(name.equals("gapFONT")){
                                                String[] gf=new String[MAppearance.getFontNames().length+1];
                                                gf[0]="";
                                                for(int i=0; i<MAppearance.getFontNames().length; i++)gf[i+1]=MAppearance.getFontNames()[i];
                                                return gf;
                     }
                     return paramPossibles[n];
            }
            else return new String[0];
    }

    public String[] getTemplates(){ return new String[0]; }

    /**
     * Flattens params with each followed by its possible values, e.g. "mode", "free", "fields",
     * "verify", "atEnd", "anyTime"; the array is sized by counting all entries first.
     */
    public String[] keyWords(){
             int n=params.length;
             for(int i=0; i<params.length; i++) n+=paramPossibles[i].length;
             String[] keyw=new String[n];
             int k=0;
             for(int i=0; i<params.length; i++){
                keyw[k++]=params[i];
                for(int j=0; j<paramPossibles[i].length; j++) keyw[k++]=paramPossibles[i][j];
		      }
              return keyw;
    }

    String[] extraActions(){ return extraActions; }

    String[] extraActionsDescription(){ return extraActionsDescription; }

    String[] extraValuesDescription(){ return extraValuesDescription; }

    public String[] getParameters(){ return params; }

    public String[] getParamFunctions(){ return paramFunctions; }

    public String[][] getParamMeanings(){ return paramMeanings; }

    public String[] getDefaultParameters(){ return defaultparams; }

    public static void writeParamsAndExtraActions(){
		writeParamsAndExtraActions(interactionName, Explanation(), params, paramFunctions, defaultparams, paramPossibles, paramMeanings, extraActions, extraActionsDescription, extraValuesDescription);
    }

    public void componentResized(ComponentEvent e){ distributeActiveCard(card()); }

    /**
     * With autoJump, moves focus along the chain built by organizeFocusableFields once the caret
     * reaches the gap's length: gapSize, or the longest option when it is 0; for an option
     * "cousin" that is at caret position 6.
     */
    public void caretUpdate(CaretEvent e){
          
                           if(e.getSource() instanceof JTextField){ 

                                                               JTextField jt=(JTextField)e.getSource();

                                                               int nc=card();
                                                               GapText gt=null;
                                                               int gapNumber=0;

                                                               for(int m=0; m<field[nc].length; m++)
                                                               for(int i=0; i<field[nc][m].size(); i++){

                                                                                 MGap MG=(MGap)field[nc][m].elementAt(i);
                                                                              
                                                                                 if(jt==MG.getJComponent()){
                                                                  
                                                                                                            gt=gapText(nc, m);
                                                                                                            gapNumber=i;
                                                                                                            break;
                                                                                 }
                                                               }

                                                               if(gt!=null){
                                                                            int L=gapSize;
                                                                            if(gapSize==0)L=gt.getMaxOptionLength(gapNumber);
                                                                            if(jt.getCaretPosition()>=L)jt.getNextFocusableComponent().requestFocus();
                                                               }
                           }
                          else System.out.println(e.getSource());
    }

    // Document listener

    public void changedUpdate(DocumentEvent e){ checkAllCorrect(); }      
      
    /**
     * Each insertion into a gap reruns the all-correct check; removals do not.
     */
    public void insertUpdate(DocumentEvent e){ checkAllCorrect(); }
      
    public void removeUpdate(DocumentEvent e){}      

    // Focus listener

    public void focusGained(FocusEvent e){

       // Records the focused gap as the active one, in ordMedia coordinates; focus on a component
       // that is no gap of the active card sets it to null.
       if(e.getComponent() instanceof JTextField || e.getComponent() instanceof JComboBox){ 
           int nc=card();
		   
           if(nc>=0 && nc<thefield.length)thefield[nc]=toActiveFieldNum(fieldNum(e.getComponent()));
       }
    }            

    public void focusLost(FocusEvent e){}
	
    // Actions

    private void doVerifyAction(MPanel mpvalue, String value){

			  // Does nothing once a limited number of verifications is used up.
			  if((verifyTimes!=0 && verifyTimesDone>=verifyTimes)) return;

              boolean ok=false;
			  int total=0;
			  int correct=0;

              boolean verified=true;

              // atEnd verifies every card only when all gaps are filled and adds up their scores;
              // otherwise only the active card is verified.
              if(verify==atEnd){
									
									if(canVerify()){

                                     ok=true;
									 for(int nc=0; nc<NC; nc++){

                                                       boolean okcard=verifyCard(nc, verifyAction, true);
                                                       ok&=okcard;
													   total+=numberOfGaps[nc];
													   correct+=correctAnswers[nc];
									 }
                                 }
                                 else{
									 
									  verified=false;
									  showVerificationMessage(NC>1);                                      
                                   }
              }
              else
              {
                if(verifyCard(card(), verifyAction, true))ok=true;
                else ok=false;
				correct=correctAnswers[card()];
				total=numberOfGaps[card()];
              }

              if(verified){

                          if(ok)playCorrect();
                          else playWrong();

                          // With verifyTimes 3 and this being the first verify, "#times" in the
                          // message becomes "2".
                          verifyTimesDone++;
						  
						  String timesMsg="";
		                  if(verifyTimes>0){

							String stimes=""+(verifyTimes-verifyTimesDone);
							String msg=MR.DaldalorMessages.getProperty("Verify.VerifyTimes");
							timesMsg=strLib.replace(msg, "#times", stimes);							
			              }						  
						  
                          // A full score runs the verify auto action from the card or else
                          // globally, otherwise the score is shown; a partial score runs the check
                          // auto action, or shows the score and, with no tries left, runs auto
                          // action 5.
                          if(correct==total){

                           if(!MP.getActiveCard().executeAutoAction(verifyAction))
                               if(!M.executeAutoAction(verifyAction)){						  
								  showScore(correct, total, verifyText, timesMsg, MP.getActiveCard(), M);
							   }

                          }
                          else if(!MP.getActiveCard().executeAutoAction(checkAction)){							   
                               if(!M.executeAutoAction(checkAction)){

								  showScore(correct, total, verifyText, timesMsg, MP.getActiveCard(), M);
								  if(verifyTimes>0 && verifyTimesDone>=verifyTimes){

									  	if(!MP.getActiveCard().executeAutoAction(5))
                                           M.executeAutoAction(5);
								  }
							   }
                          }
              }
    }

    private void doClearAction(MPanel mp, String value){
                               clearCard(card());
    }

    private void doClearAllAction(MPanel mp, String value){
                               for(int nc=0; nc<NC; nc++)clearCard(nc); 
    }

  
    /**
     * While verifications are limited and some are left, the first solve only shows how many
     * remain; once solved, or once all tries are used, solving works freely.
     */
    private void doSolveAction(MPanel mp, String value){
		              
					 if(verifyTimes!=0 && (verifyTimesDone<verifyTimes && solveTimesDone==0)){
						 
						if(solveTimesDone==0){
							String stimes=""+(verifyTimes-verifyTimesDone);
							String msg=MR.DaldalorMessages.getProperty("Verify.VerifyTimesToSolve");
							openBox(MR, parent, "Verify", strLib.replace(msg, "#times", stimes), true, true);                                                                          
						}
					 }
					 else if(verify==atEnd){
							 				
							 // atEnd solves every card, but only when all gaps are filled.
							 if(canVerify()){
								
								for(int nc=0; nc<NC; nc++) verifyCard(nc, solveAction, true);
								solveTimesDone++;
							}
							else showVerificationMessage(NC>1);                                       
					 }
					 else{
							 
						     verifyCard(card(), solveAction, true);
							 solveTimesDone++;
					 }
    }	

 
   /**
    * Check marks the answers and empties the wrong gaps without using up a verification; it is
    * allowed only while verifications remain or are unlimited.
    */
   private void doCheckAction(MPanel mp, String value){

             if(verifyTimes==0 || verifyTimesDone<verifyTimes){

                  if(verify==atEnd){

							 				   
									if(canVerify()){ 
									
								                        for(int nc=0; nc<NC; nc++) verifyCard(nc, checkAction, true);
									}
                                    else showVerificationMessage(NC>1);                                       
                  }
                  else  verifyCard(card(), checkAction, true);
             }
   }   
   }
