/*
 * Runs a crossword puzzle across the cards of the "Main" panel. initialize parses each card's
 * "Crossword" media text into a grid of Square buttons, solution letters, clue numbers and
 * across/down definition indices, all kept in parallel arrays indexed by card, row and column.
 * Square clicks, key presses and clicks on a "Letters" media go through actionPerformed or
 * doKeyAction, which write into answers and move the active square with the moveUp/Down/Left/Right
 * helpers. setActive then shows that square's definitions in the "Definitions", "Across" and
 * "Down" media. Panel actions named in extraActions clear, verify, solve or check cards through
 * verifyCard, and getUserContent serialises the typed answers that initialize reads back in tutor
 * mode.
 */
package com.daldalor.lib.interaction;

import com.daldalor.lib.gui.MAppearance;
import com.daldalor.lib.gui.MDisplay;
import com.daldalor.lib.gui.MMedia;
import com.daldalor.lib.gui.MOkBox;
import com.daldalor.lib.gui.MPanel;
import com.daldalor.lib.gui.MResource;
import com.daldalor.lib.gui.Daldalor;
import com.daldalor.lib.util.Square;
import com.daldalor.lib.util.mColor;
import com.daldalor.lib.util.strLib;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class Crossword2 extends Null implements KeyListener
    {private static final String interactionName="Crossword2";

	/**
	 * Interaction properties, loaded lazily by getInteractionProp and shared by every instance
	 * through this static field.
	 */
	private static Properties prop;

    /**
     * Indices into extraActions; the same values are the option codes passed through
     * doVerifyActions to verifyCard.
     */
    private static final int clearAction=0;
    private static final int clearAllAction=1;
    private static final int verifyAction=2;
    private static final int solveAction=3;
    private static final int checkAction=4;

    private static final String[] extraActions={"clear","clearAll","verify","solve","check"};
    private static final String[] extraActionsDescription={" Clear the current card"," Clear all the cards"," Verify the given answers"," Give the solution"," Delete the wrong answers"};
    private static final String[] extraValuesDescription={"","","","",""};

    /**
     * Values for verifyType and checkType; they also index verifyName, whose text is matched
     * against the "verify" and "check" parameters.
     */
    private static final int anyTime=0;
    private static final int atEnd=1;

    private static final String[] verifyName={"anyTime","atEnd"};

    /**
     * RTF pieces that setActive joins around the font selector, the two headings and the two
     * current definitions: [0] opens the document with a font table, [1] and [3] turn bold
     * underline on before a heading, [2] and [4] turn it off and add blank paragraphs, and [5]
     * closes the document.
     */
    private static final String[] definitions_Text=
	{
	"{\\rtf1\\uc0{"+
		"\\fonttbl\\f0\\fcharset0 Times New Roman;\\f1\\fcharset0 Arial;\\f2\\fcharset0 Courier New;"+
		"}",

	"\\b\\ul ",

	"\\b0\\ulnone"+
	"\\par"+
	" \\par ",

	"\\b\\ul"+
	"\\par"+
	" \\par ",

	"\\b0\\ulnone"+
	"\\par"+
	" \\par  ",

	"\\par"+
	"}"
	};

	private int verifyType;
	private int checkType;
	/**
	 * Cleared when the "Main" panel is absent.
	 */
	private boolean validInteraction=true;
	private MPanel MP;
	private int NC; // the number of cards

	private boolean[] cardInitialized;
	// array of MMedia for all media
	private MMedia[] mcross;
	private MMedia[] mdefs;
	private MMedia[] macross;
	private MMedia[] mdown;
	// the same data for each card, extracted from the text of the media "Crossword"
	private int[] ncolumns; // the number of columns
	private int[] nrows;    // and of rows
	private Square[][][] squares;  // array of squares
	/**
	 * Clue number shown in each square, "" when its bracket pair is empty.
	 */
	private String[][][] numbers;
	/**
	 * Solution letter per square; "*" marks a blocked square and " " a square that the row text
	 * never reached.
	 */
	private String[][][] letters;
	/**
	 * Written by doKeyAction, blanked by clearCard and by check on a wrong letter, and set to the
	 * solution letter by solve; "" means the square is empty.
	 */
	private String[][][] answers;  // the letters given as a solution
	/**
	 * The focused square of each card, or null before any square is chosen.
	 */
	private Square[] active;
	/**
	 * Raw definition lines per card in file order, each "number. text", optionally followed by "|"
	 * and a media source.
	 */
	private String[][] defAcross, defDown;
	/**
	 * Heading texts for the definition box, split from the "Definitions" media text by
	 * setDefTexts.
	 */
	private String[] textAcross, textDown;

	/**
	 * x indexes defAcross and y indexes defDown; -1 means the square belongs to no word in that
	 * direction.
	 */
	private Point[][][] defs; // pointer from each square to the index in defAcross and defDown

	/**
	 * Typing direction: true advances right after a letter, false advances down.
	 */
	private boolean movehor=true;
	private boolean caseSensitive=false;

    // properties
    private Color[] BGColor;
    private Color[] FGColor;
    private Color ActiveBorderColor;
    private Color CorrectColor;
    private Color WrongColor;
    private String verifyText="";
    private String verifyTextFilled="";

 /**
  * Finds the panel and allocates every per-card array even when the panel is missing, so later
  * loops over NC see empty arrays. It then reads the parameters, builds each card's grid and
  * definitions, and activates the first open square of card 0.
  */
 public void initialize(Window w,Daldalor M)
    {super.initialize(w,M);

	MP=M.findMPanel("Main");
	MOkBox ok;
	if(MP==null)
	    {validInteraction=false;
		ok=new MOkBox(MR,parent,"Panel \"Main\" is missing.\nIt won't work properly.",false,true);
		ok.show();
		NC=0;
	    }
	else NC=MP.numberOfCards();

    cardInitialized=new boolean[NC];

	mcross=new MMedia[NC];
	mdefs=new MMedia[NC];
	macross=new MMedia[NC];
	mdown=new MMedia[NC];

    ncolumns=new int[NC];
    nrows=new int[NC];
    squares=new Square[NC][0][0];
    numbers=new String[NC][0][0];
    letters=new String[NC][0][0];
    answers=new String[NC][0][0];
    active=new Square[NC];
    defAcross=new String[NC][0];
    defDown=new String[NC][0];
    textAcross=new String[NC];
    textDown=new String[NC];
    defs=new Point[NC][0][0];
    BGColor=new Color[NC];
    FGColor=new Color[NC];
    if(MP==null) return;

	verifyType=anyTime;
	if(M.getParamValue("verify").equals(verifyName[atEnd]))
	    verifyType=atEnd;

	checkType=anyTime;
	if(M.getParamValue("check").equals(verifyName[atEnd]))
	    checkType=atEnd;

	ActiveBorderColor=MAppearance.parseColor(M.getParamValue("ActiveBorderColor"),mColor.wrongRed);
	CorrectColor=MAppearance.parseColor(M.getParamValue("CorrectColor"),mColor.correctBlue);
	WrongColor=MAppearance.parseColor(M.getParamValue("WrongColor"),mColor.wrongRed);
	verifyText=M.getParamValue("verifyText");
	// Either "true" or "yes" turns case sensitivity on; any other value leaves it off.
	caseSensitive=M.getParamValue("caseSensitive").equals("true") || M.getParamValue("caseSensitive").equals("yes");

	for(int nc=0;nc<NC;nc++)
		{FGColor[nc]=Color.white;
		 BGColor[nc]=Color.black;
		 mcross[nc]=MP.getCard(nc).getMMedia("Crossword");
		 if(mcross[nc]==null)
		    {ok=new MOkBox(MR,parent,"Media \"Crossword\" is missing.\nIt won't work properly.",false,true);
		     ok.show();
		    }
		 else
			{String userContent=mcross[nc].getUserContent();
			 String userLetter="";
			 int ucIndex=0;
			 // The media text is the puzzle source, so its text area is hidden and a grid display
			 // is added in its place.
			 mcross[nc].hideTextArea();
			 // the container of the display
			 MAppearance appearance=mcross[nc].getMAppearance();
			 FGColor[nc]=appearance.FGCOLOR;
			 BGColor[nc]=appearance.BGCOLOR;
			 MDisplay display=new MDisplay(MR);
			 mcross[nc].add(display);
			 display.setMAppearance(appearance);
			 appearance.setAppearance(display);
			 if(appearance.DISPLAY!=0)
				display.setBorder(new CompoundBorder(new BevelBorder(BevelBorder.LOWERED),new EmptyBorder(2,2,2,2)));
			 else display.setBorder(new EmptyBorder(5,5,5,5));
			 try {
				  // The first line is "columns x rows", e.g. "5x4" gives 5 columns and 4 rows. The
				  // next nrows lines hold the grid, and the definitions follow after one further
				  // skipped line.
				  String[] s=strLib.toStringArray(mcross[nc].getText());
				  StringTokenizer general=new StringTokenizer(s[0],"x");
				  // With a malformed header the sizes stay 0, so the card gets an empty grid.
				  if(general.countTokens()!=2) {/* wrong format */ }
				  else try
						{ncolumns[nc]=Integer.parseInt(general.nextToken());
						 nrows[nc]=Integer.parseInt(general.nextToken());
						}
				  catch(NumberFormatException error)
						{/* wrong format */
						}
				  display.setLayout(new GridLayout(nrows[nc],ncolumns[nc],0,0));
				  squares[nc]=new Square[nrows[nc]][ncolumns[nc]];
				  numbers[nc]=new String[nrows[nc]][ncolumns[nc]];
				  letters[nc]=new String[nrows[nc]][ncolumns[nc]];
				  answers[nc]=new String[nrows[nc]][ncolumns[nc]];
                  defs[nc]=new Point[nrows[nc]][ncolumns[nc]];
                  for(int n=0;n<nrows[nc];n++)
                    for(int m=0;m<ncolumns[nc];m++)
                        {display.add(squares[nc][n][m]=new Square());
                         squares[nc][n][m].setFont(appearance.FONT);
                         squares[nc][n][m].setBackground(appearance.BGCOLOR);
                         squares[nc][n][m].setForeground(appearance.FGCOLOR);
                         defs[nc][n][m]=new Point(-1,-1);
                        }
				  for(int n=0;n<nrows[nc];n++)
					{for(int m=0;m<ncolumns[nc];m++)
					    {numbers[nc][n][m]="";
					     letters[nc][n][m]=" ";
					     answers[nc][n][m]="";
					    }
					 // Each cell is "[number]letters". For "[1]C[]A[]T", the first pair gives
					 // number "1", then the text up to the next "[" gives letter "C" and
					 // startIndex moves to that "["; "[]" leaves the number ""; the last cell
					 // takes the rest of the line, "T". A row with fewer cells than columns leaves
					 // the remaining cells as number "" and letter " ".
					 for(int startIndex=0,m=0;m<ncolumns[nc];m++)
						{int start=s[1+n].indexOf("[",startIndex);
						 if(start<0) break;
						 int end=s[1+n].indexOf("]",start);
						 if(end<0) break;
						 if(end>1+start) numbers[nc][n][m]=s[1+n].substring(1+start,end).trim();
						 start=end+1;
						 if(start>=s[1+n].length()) break;
						 end=s[1+n].indexOf("[",start);
						 if(end<0)
							{letters[nc][n][m]=s[1+n].substring(start);
							 break;
							}
						 else
							{letters[nc][n][m]=s[1+n].substring(start,end);
							 startIndex=end;
							}
						}
					}
				 // the definitions
				 int sn=1+nrows[nc]+1;
				 int state=0;
				 Vector vAcross=new Vector();
				 Vector vDown=new Vector();
				 boolean found;
				 // nDef numbers the across lines from 0. A line reading "Down" switches to the
				 // down list, restarts the count at 0 and moves to the next line, ending the scan
				 // if that line is blank or missing.
				 for(int nDef=-1;sn<s.length && s[sn].trim().length()>0;sn++)
					{if(s[sn].trim().equalsIgnoreCase("Down")) {state=1; nDef=0; sn++; if(sn>=s.length || s[sn].trim().length()<=0) break;}
					 else nDef++;
					 // The clue number is the text before the first "."; a line without "." makes
					 // substring throw, and the catch below prints the exception with the rest of
					 // the card left unbuilt.
					 int p=s[sn].indexOf(".");
					 String sd=s[sn].substring(0,p).trim();
					 String definition=s[sn];
					 if(state==0) vAcross.addElement(definition);
					 else vDown.addElement(definition);
					 found=false;
					 // Finds the first square showing that number and marks it and the squares
					 // after it, rightward for across or downward for down, with the definition
					 // index until a "*" or the grid edge. Example: across definition 0 for "1" at
					 // (0,0) in a row "C A T *" sets x=0 on (0,0), (0,1) and (0,2).
					 for(int n=0;n<nrows[nc];n++)
						{for(int m=0;m<ncolumns[nc];m++)
							{if(numbers[nc][n][m].equals(sd))
								{if(state==0)
									 while(m<ncolumns[nc] && !letters[nc][n][m].trim().equals("*")) {defs[nc][n][m].x=nDef; m++;}
								 else while(n<nrows[nc] && !letters[nc][n][m].equals("*")) {defs[nc][n][m].y=nDef; n++;}
								 found=true;
								 break;
								}
							}
						 if(found) break;
						}
					}
				 defAcross[nc]=strLib.toStringArray(vAcross);
				 defDown[nc]=strLib.toStringArray(vDown);
				 // Blocked squares take the foreground colour as background and are disabled; open
				 // squares get the inactive style and this object as action listener.
				 for(int n=0;n<nrows[nc];n++)
					for(int m=0;m<ncolumns[nc];m++)
						{if(letters[nc][n][m].equals("*"))
							{squares[nc][n][m].setBackground(FGColor[nc]);
							 squares[nc][n][m].setEnabled(false);
							}
						 else {setUnactive(squares[nc][n][m]);
							  squares[nc][n][m].addActionListener(this);
							 }
						 // In tutor mode no keys are handled. Each square, "*" included, takes the
						 // next "[...]" item of userContent in row-major order, which is the
						 // layout getUserContent produces.
						 if(!MR.tutorMode) squares[nc][n][m].addKeyListener(this);
						 if(!MR.tutorMode) squares[nc][n][m].setLabel(numbers[nc][n][m],"");
						 else if(strLib.hasContent(userContent))
						 {
							ucIndex=userContent.indexOf("[",ucIndex);
							if(ucIndex>=0)
							{
							int nextIndex=userContent.indexOf("]",ucIndex);
							if(nextIndex>=0)
							{
								userLetter=userContent.substring(ucIndex+1,nextIndex);
								ucIndex=nextIndex+1;
								nextIndex=userContent.indexOf("[",ucIndex);
								if(nextIndex<0) nextIndex=userContent.length();
								squares[nc][n][m].setLabel(numbers[nc][n][m],userLetter);
							}
							}
						 }
						}
				}
			 catch(Exception e)
					{System.out.println(e);
					}
			}
		 mdefs[nc]=MP.getCard(nc).getMMedia("Definitions");
		 macross[nc]=MP.getCard(nc).getMMedia("Across");
		 mdown[nc]=MP.getCard(nc).getMMedia("Down");
		 if(mdefs[nc]!=null) {mdefs[nc].setBorder(new BevelBorder(BevelBorder.LOWERED));
						  mdefs[nc].getTextArea().setBorder(new BevelBorder(BevelBorder.LOWERED));
						 }
		}
	// Headings must be read before any setActive call, which puts them into the definition box.
	setDefTexts();
	try {
		 // moveRight from column -1 with jump finds the first open square of card 0 in row-major
		 // order. Any exception, e.g. with no cards or an empty grid, is ignored and no square is
		 // activated.
		 Point p=moveRight(0,0,-1,true);
		 active[0]=squares[0][p.x][p.y];
		 setActive(active[0]);
		}
	catch(Exception e) {}
	}

 /**
  * Serialises the answers of the card whose "Crossword" media is me, one "[answer]" per square in
  * row-major order, with blocked squares giving "[]". For example, a 2x2 card with answers A,
  * empty, B, C yields "[A][][B][C]". The result is "" when me matches no card.
  */
 public String getUserContent(MMedia me)
{
	String s="";
	for(int nc=0;nc<NC;nc++)
	{
		if(mcross[nc]!=me) continue;

		// add the answers to the user content
		for(int n=0;n<nrows[nc];n++)
            	{for(int m=0;m<ncolumns[nc];m++)
		             s+="["+answers[nc][n][m]+"]";
		}
	
		break;
	}
	return s;
}

 /**
  * Splits the "Definitions" media text at the first "|": the part before is the across heading and
  * the part after is the down heading. With no "|" the whole text is the across heading and the
  * down heading is "".
  */
 private void setDefTexts()
    {for(int i=0;i<NC;i++)
        {textAcross[i]="";
         textDown[i]="";
         if(mdefs[i]!=null)
            {String s=mdefs[i].getText();
             int p=s.indexOf("|");
             if(p<0) textAcross[i]=s;
             else {textAcross[i]=s.substring(0,p);
                   textDown[i]=s.substring(p+1);
                  }
            }
        }
    }

 /**
  * Text part of a definition line: everything before the first "|", or the whole line when there
  * is none.
  */
 private String getDefinition(String s)
    {String result=s;
     int p=s.indexOf("|");
     if(p>=0) result=s.substring(0,p);
     return result;
    }

 /**
  * Media part of a definition line: everything after the first "|", or "" when there is no "|" or
  * nothing follows it.
  */
 private String getMediaDefinition(String s)
    {String result="";
     int p=s.indexOf("|");
     if(p>=0 && p+1<s.length()) result=s.substring(p+1);
     return result;
    }

 protected void setLang(String value)
 {// set the language -> reset the labels and language files of all media except the crossword ones
  MMedia m;
  Enumeration e=M.allMedia();
  while(e.hasMoreElements())
    {m=(MMedia) e.nextElement();
     if(!hasTheName(m,"Crossword") && !hasTheName(m,"Definitions") && !hasTheName(m,"Across") && !hasTheName(m,"Down")) m.resetLang();
    }
 }

/**
 * A card is complete when each non-"*" square has a non-blank answer; a card with an empty grid
 * counts as complete.
 */
private boolean canVerify(int nc)
	// check if all squares are filled
   	{for(int n=0;n<nrows[nc];n++)
    	for(int m=0;m<ncolumns[nc];m++)
			if(!letters[nc][n][m].equals("*") && answers[nc][n][m].trim().length()==0)
            	return false;
	return true;
	}

 /**
  * Only verify or check with verifyType atEnd, and check with checkType atEnd, are gated; the else
  * pairs with if(NC>1). With several cards every card must then be complete, otherwise just the
  * active card; on failure a message is shown and false returned. All other combinations, solve
  * included, return true.
  */
 private boolean canVerifyOption(int option)
    {if(((option==verifyAction || option==checkAction) && verifyType==atEnd) || (option==checkAction && checkType==atEnd))
        if(NC>1)
                {boolean can=true;
                 for(int i=0;i<NC;i++)
                    {if(!canVerify(i))
                        {showVerificationMessage(true);
                         return false;
                        }
                    }
                }
        else if(!canVerify(MP.getActiveCardNumber()))
                {showVerificationMessage(false);
                 return false;
                }
     return true;
    }

 /**
  * Applies the inactive look with the colours of the card currently shown, not necessarily the
  * card the square belongs to.
  */
 private void setUnactive(Square button)
	{int nc=MP.getActiveCardNumber();
	 button.setBorder(new LineBorder(FGColor[nc],1));
	 button.setBackground(BGColor[nc]);
	 button.setForeground(FGColor[nc]);
	}

 /**
  * Draws the thick active border, then fills the definition box and the Across and Down media with
  * the definitions linked to the square through defs. A square not found on the shown card gets
  * empty definitions.
  */
 private void setActive(Square button)
   {int nc=MP.getActiveCardNumber();
	button.setBorder(new LineBorder(ActiveBorderColor,3));
	Point p=nRowAndColumn(nc,button);
	int n=p.x;
	int m=p.y;
	String tA="";
	String tD="";
	String mA="";
	String mD="";
	if(n>=0 && m>=0)
		{if(defs[nc][n][m].x>=0)
            {tA=getDefinition(defAcross[nc][defs[nc][n][m].x]);
             mA=getMediaDefinition(defAcross[nc][defs[nc][n][m].x]);
            }
		 if(defs[nc][n][m].y>=0)
            {tD=getDefinition(defDown[nc][defs[nc][n][m].y]);
             mD=getMediaDefinition(defDown[nc][defs[nc][n][m].y]);
            }
		}

	if(mdefs[nc]!=null)
		{String fname=MAppearance.WindowsFontName(mdefs[nc].getMAppearance().FONTNAME);
		 String sfont="";
		 if(fname.equalsIgnoreCase("New Courier")) sfont="\\f2";
		 else if(fname.equalsIgnoreCase("Times New Roman")) sfont="\\f0";
		 else sfont="\\f1";
         sfont+="\\fs"+String.valueOf(2*mdefs[nc].getMAppearance().FONT.getSize())+" ";

		 String text=definitions_Text[0]+
		 			 sfont+
		 			 definitions_Text[1]+textAcross[nc]+definitions_Text[2]+
		 			 tA+
		 			 definitions_Text[3]+textDown[nc]+definitions_Text[4]+
		 			 tD+
		 			 definitions_Text[5];
		 mdefs[nc].getTextArea().setRTFText(text);
		}
    // Always called, so the media are emptied when the square has no definition in that direction.
    setMediaDefinition(macross[nc],mA);
    setMediaDefinition(mdown[nc],mD);
	if(active[nc]!=null) active[nc].requestFocus();
   }

 /**
  * Routes a media definition by prefix: "image/" sets an image, "audio/" a sound with a speaker
  * icon, and "text/" a text source. Anything else, "" included, becomes the label with the sources
  * cleared, and reset() applies the change.
  */
 private void setMediaDefinition(MMedia m,String md)
 {if(m!=null)
    {m.setLabel("");
     if(md.startsWith("image/")) {m.setTextSource(""); m.setImageSource(md);}
     else if(md.startsWith("audio/"))
	{m.setTextSource("");
	 m.setImageSource("");
	 m.getButton().setIcon(new ImageIcon("images/dvesound.gif"));
	 m.setAudioSource(md);
	}
     else if(md.startsWith("text/")) { m.setImageSource(""); m.setTextSource(md); }
     else                                { m.setTextSource(""); m.setImageSource(""); m.setLabel(md); }
     m.reset();
    }
 }

 /**
  * Linear search by identity, returning (row, column), or (-1,-1) when the square is not on card
  * nc.
  */
 private Point nRowAndColumn(int nc,Square button)
	{for(int n=0;n<nrows[nc];n++)
		for(int m=0;m<ncolumns[nc];m++)
			if(squares[nc][n][m]==button)
			   return new Point(n,m);
     return new Point(-1,-1);
	}

 /**
  * Walks up the column to the nearest open square, staying put if there is none. With jump and no
  * move it tries the column to the left (wrapping to the last column), entering below the bottom
  * row through a non-jump call, until a column yields an open square.
  */
 private Point moveUp(int nc,int n,int m,boolean jump)
	{int n0=n;
     int m0=m;
	 for(;n>0;)
		{n--;
		 if(!letters[nc][n][m].equals("*")) break;
		}
	 if(letters[nc][n][m].equals("*")) n=n0;
	 if(n==n0 && jump)
	  for(n=nrows[nc];n>=nrows[nc];)
	   {if(m>0) m--;
	    else m=ncolumns[nc]-1;
        Point pm=moveUp(nc,n,m,false);
        n=pm.x;
        m=pm.y;
	   }
     return new Point(n,m);
	}

 /**
  * Mirror of moveUp: walks down, and with jump tries the next column (wrapping to column 0),
  * entering above the top row at n=-1.
  */
 private Point moveDown(int nc,int n,int m,boolean jump)
	{int n0=n;
     int m0=m;
	 for(;n+1<nrows[nc];)
		{n++;
		 if(!letters[nc][n][m].equals("*")) break;
		}
	 if(letters[nc][n][m].equals("*")) n=n0;
	 if(n==n0 && jump)
	  for(n=-1;n<0;)
	   {if(m+1<ncolumns[nc]) m++;
	    else m=0;
        Point pm=moveDown(nc,n,m,false);
        n=pm.x;
        m=pm.y;
	   }
	 return new Point(n,m);
	}

 /**
  * Walks left; with jump it tries the previous row (wrapping to the last row), entering from
  * column ncolumns.
  */
 private Point moveLeft(int nc,int n,int m,boolean jump)
	{int m0=m;
	 for(;m>0;)
		{m--;
		 if(!letters[nc][n][m].equals("*")) break;
		}
	 if(letters[nc][n][m].equals("*")) m=m0;
	 if(m==m0 && jump)
	  for(m=ncolumns[nc];m>=ncolumns[nc];)
	   {if(n>0) n--;
	    else n=nrows[nc]-1;
	    Point pm=moveLeft(nc,n,m,false);
	    n=pm.x;
	    m=pm.y;
	   }
	return new Point(n,m);
	}

 /**
  * Walks right. With 3 columns at (0,2) the scan cannot move, so jump calls moveRight on row 1
  * from column -1, which returns that row's first open square, e.g. (1,0). A row that is all "*"
  * returns column -1, and the loop goes on to the next row, wrapping to row 0.
  */
 private Point moveRight(int nc,int n,int m,boolean jump)
	{int n0=n;
     int m0=m;
     for(;m+1<ncolumns[nc];)
		{m++;
		 if(!letters[nc][n][m].equals("*")) break;
		}
	 if(letters[nc][n][m].equals("*")) m=m0;
	 if(m==m0 && jump)
	  for(m=-1;m<0;)
	   {if(n+1<nrows[nc]) n++;
	    else n=0;
        Point pm=moveRight(nc,n,m,false);
	    n=pm.x;
	    m=pm.y;
	   }
     return new Point(n,m);
	}

 /**
  * Empties each open square, restores its number-only label and inactive style, then resets the
  * card's other panels through clearCardPanels.
  */
 private void clearCard(int nc)
    {for(int n=0;n<nrows[nc];n++)
        for(int m=0;m<ncolumns[nc];m++)
            if(!letters[nc][n][m].equals("*"))
                {answers[nc][n][m]="";
                 squares[nc][n][m].setLabel(numbers[nc][n][m],answers[nc][n][m]);
                 setUnactive(squares[nc][n][m]);
                }
     clearCardPanels(nc,MP);
    }

 /**
  * Compares each open answer with its letter, exactly or, unless caseSensitive, ignoring case.
  * Each square is coloured correct or wrong; on a mismatch solve writes the letter and check
  * blanks the answer. Returns true only when every square matches.
  */
 private boolean verifyCard(int nc,int option)
    {boolean allok=true;
	 int total=0,correct=0,wrong=0;
	 for(int n=0;n<nrows[nc];n++)
		for(int m=0;m<ncolumns[nc];m++)
			if(!letters[nc][n][m].equals("*")) {total++;
                 if(!answers[nc][n][m].equals(letters[nc][n][m]) &&
                    (caseSensitive || !answers[nc][n][m].equalsIgnoreCase(letters[nc][n][m])))
                        {allok=false;
                         squares[nc][n][m].setForeground(WrongColor);
					 	 switch(option)
							{case solveAction: answers[nc][n][m]=letters[nc][n][m]; break;
							 case checkAction: answers[nc][n][m]=""; break;
							}
                         squares[nc][n][m].setLabel(numbers[nc][n][m],answers[nc][n][m]);
                         wrong++;
                        }
                 else {squares[nc][n][m].setForeground(CorrectColor);
                       correct++;
                      }
                }
    // Fills the verifyText placeholders. The score is an integer percent, e.g. 7 correct of 9
    // gives 700/9 = 77. When several cards are verified, each call overwrites the text, so the
    // last card's counts remain.
    if(strLib.hasContent(verifyText) && total>0)
	{verifyTextFilled=verifyText;
        String countText=""+correct;
	 verifyTextFilled=strLib.replace(verifyTextFilled,"#correct",countText);
        countText=""+wrong;
	 verifyTextFilled=strLib.replace(verifyTextFilled,"#wrong",countText);
        countText=""+total;
	 verifyTextFilled=strLib.replace(verifyTextFilled,"#total",countText);
	 int score=(100*correct)/total;
        countText=""+score;
	 verifyTextFilled=strLib.replace(verifyTextFilled,"#score",countText);
	 // Turns each literal backslash-n pair into a real line break.
	 verifyTextFilled=strLib.replace(verifyTextFilled,"\\n","\n");
	}
    return allok;
    }

 /**
  * With a panel, forwards to panelAction and, when a container is named, to containerAction.
  * Without a panel it only returns focus to the active square, so typing keeps going there.
  */
 public void mediaAction(MPanel mp,String containerName,MMedia m,String action,String value)
    {if(mp!=null)
		{panelAction(mp,action,value);
		 if(containerName!=null && containerName.length()>0) containerAction(mp,containerName,action,value);
		}
	 else {int nc=MP.getActiveCardNumber();
	       if(active[nc]!=null) active[nc].requestFocus();
		  }
    }

public void containerAction(MPanel mp,String containerName,String action,String value)
	{int nc=MP.getActiveCardNumber();
	 if(active[nc]!=null) active[nc].requestFocus();
	}

/**
 * Dispatches the extraActions names outside tutor mode; both clear actions also reset all media
 * text. For the Main panel it then re-fetches each card's active square by position and reapplies
 * setActive, restoring borders and definitions after the action.
 */
public void panelAction(MPanel mp,String action,String value)
	{if(!MR.tutorMode)
        {if(mp==null) return;
         int nc=mp.getActiveCardNumber();
         if(action.equals(extraActions[verifyAction])) doVerifyAction(mp,value);
         else if(action.equals(extraActions[clearAction])) doClearAction(mp,value);
		 else if(action.equals(extraActions[clearAllAction])) doClearAllAction(mp,value);
		 else if(action.equals(extraActions[solveAction])) doSolveAction(mp,value);
		 else if(action.equals(extraActions[checkAction])) doCheckAction(mp,value);
         if(action.equals(extraActions[clearAction]) || action.equals(extraActions[clearAllAction])) resetAllMediaText(M);
         if(mp==MP)
            {// save them because after first() they could change
             int[] n=new int[NC];
             int[] m=new int[NC];
             for(int i=0;i<NC;i++)
                {n[i]=-1; m[i]=-1;
                 if(active[i]!=null)
                    {Point p=nRowAndColumn(i,active[i]);
                     n[i]=p.x;
                     m[i]=p.y;
                    }
                }
             for(int i=0;i<NC;i++)
                if(n[i]>=0 && m[i]>=0)
                    {active[i]=squares[i][n[i]][m[i]];
                     setActive(active[i]);
                    }
             if(active[nc]!=null) active[nc].requestFocus();
			 MR.flush();
            }
        }
	}

/**
 * Clicking a media named "Letters" types the first character of its label. When case-sensitive,
 * ASCII letters pass their upper-case code (65–90, never an arrow code, so doKeyAction treats them
 * as letters), the listed characters pass fixed codes, and others pass -1; the character keeps its
 * case. Otherwise only A–Z after upper-casing is passed.
 */
public void mousePressed(MouseEvent ev)
	{super.mousePressed(ev);
	 if(!MR.tutorMode)
		{MResource resource=MR;
		 MMedia m=(MMedia)MResource.getAncestor("com.daldalor.lib.gui.MMedia",ev.getComponent());
		 if(m!=null && hasTheName(m,"Letters"))
			{char s[]=new char[1];
			 s[0]=m.getLabel().charAt(0);
			 if(caseSensitive)
			    {int code=-1;
			     if(('A'<=s[0] && s[0]<='Z') || ('a'<=s[0] && s[0]<='z'))
			        // the key code of the upper case letter is passed to the key handler
					code='A'+Character.toUpperCase(s[0])-'A';
			     else switch(s[0])
			        {case '\u0421': case '\u0441': code=0; break;
                     case '\u0430': case '\u0431': code=KeyEvent.VK_A; break;
                     case '\u0438': case '\u0439': code=KeyEvent.VK_E; break;
                     case '\u043c': case '\u043d': code=KeyEvent.VK_I; break;
                     case '\u0442': case '\u0443': code=KeyEvent.VK_O; break;
                     case '\u0449': case '\u044a': code=KeyEvent.VK_U; break;
                    }
			     doKeyAction(code,s[0]);
			 	}
			 else {char ss=Character.toUpperCase(s[0]);
			       if('A'<=ss && ss<='Z') doKeyAction('A'+ss-'A',ss);
				  }
			}
		}
	}

 // actions

 public void actionPerformed(ActionEvent ev)
	{boolean done=false;
	 int nc=MP.getActiveCardNumber();
	 if(ev.getSource() instanceof Square)
		{Square button=(Square) ev.getSource();
		    Point p=nRowAndColumn(nc,button);
         int n=p.x;
		 int m=p.y;
		 if(n>=0 && m>=0)
			{if(active[nc]!=null) setUnactive(active[nc]);
			 active[nc]=button;
			 setActive(active[nc]);
			 movehor=true;
			 done=true;
	 if(m+1>=letters[nc][n].length || letters[nc][n][m+1].equals("*")) movehor=false;
			}
		}
	 if(!done) super.actionPerformed(ev);
	}

/**
 * Help text naming the objects the interaction uses.
 */
static String Explanation()
    {
    String s="Crossword2:"+
    		"\nThe crossword game."+
    		" To write the clues, see the example."+
    		"\nThe learner can type the letters."+
    		"\nThe following graphical objects are used for the interaction:"+
    		"\n1. \"verify\" shows the correct answers"+
    		"\n2. \"check\" checks the correct answers,"+
    		"\n             erases the worng ones."+
    		"\n3. \"clear\" deletes all marks on the current card"+
    		"\n4. \"clearAll\" deletes all marks on all cards"+
    		"\n5. \"prev\" shows the previous card"+
    		"\n6. \"next\" shows the next card"+
    		"\n7. \"Main.cardNumber\" has a passive invisible function," +
    		"\nits value contains the number of the current card";
    return s;
    }

/**
 * Reads the interaction's properties on first use; later calls return the cached object.
 */
Properties getInteractionProp()
{        if(prop==null) prop=MR.readPropertiesFile("language/properties.zip",interactionName);
		 return prop;
}

 /**
  * params, defaultparams, paramFunctions and paramPossibles are parallel arrays: index i describes
  * the same parameter in each.
  */
 private static final String[]  params={"verify","check","ActiveBorderColor","CorrectColor","WrongColor","verifyText","caseSensitive"};

 private static String[] defaultparams={verifyName[anyTime],verifyName[anyTime],
                                        "red","blue","red",
                                        "",
                                        "no"};

 private static String[] paramFunctions=
   {"The purpose of the parameter \"verify\" is to set whether"
   +"\nthe VERIFY button should be active as soon as a card has been"
   +"\ncompleted or after all cards have been completed.",

    "The purpose of the parameter \"check\" is to set whether"
   +"\nthe CHECK button should be active as soon as a card has been"
   +"\ncompleted or after all cards have been completed.",

    "The color of the active square border.",
    "The color of the correct letters on verify and check actions.",
    "The color of the wrong letters on verify and check actions.",
    "The text of the verify window.",
    "If it distinguishes betwen lower and upper case letters and also special characters."
    };

/**
 * Case-insensitive index of a parameter, or -1, for which getPossibleValues returns an empty
 * array.
 */
private int numParam(String s)
    {for(int i=0;i<params.length;i++)
        if(params[i].equalsIgnoreCase(s)) return i;
     return -1;
    }

 public String[] getPossibleValues(String s)
    {int n=numParam(s);
     if(n>=0) return paramPossibles[n];
     return new String[0];
    }

 private static final String[][]  paramPossibles={verifyName,verifyName,{"<*>"},{"<*>"},{"<*>"},{"<*>"},{"yes", "no"}};

 private static final String[][]  paramMeanings=
    {{"verify",verifyName[atEnd],"The meaning of the value \""+verifyName[atEnd]+"\" in the parameter \"verify\"\nis that the VERIFY button is set to be active only after all cards\nhave been completed."},
     {"verify",verifyName[anyTime],"The meaning of the value \""+verifyName[anyTime]+"\" in the parameter \"verify\"\nis that the VERIFY button is set to be active anytime the active card\nhas been completed."},
     {"check",verifyName[atEnd],"The meaning of the value \""+verifyName[atEnd]+"\" in the parameter \"check\"\nis that the CHECK button is set to be active only after all cards\nhave been completed."},
     {"check",verifyName[anyTime],"The meaning of the value \""+verifyName[anyTime]+"\" in the parameter \"check\"\nis that the CHECK button is set to be active anytime the active card\nhas been completed."},
     {"ActiveBorderColor","","The color of the active square border."},
     {"CorrectColor","","The color of the correct letters on verify and check actions."},
     {"WrongColor","","The color of the wrong letters on verify and check actions."},
     {"verifyText","","The text of the verify window."},
     {"caseSensitive","yes","It distinguishes betwen lower and upper case letters and also special characters."},
     {"caseSensitive","no","No distinction betwen lower and upper case letters, no special characters."}
    };

 public String[] keyWords()
 {String[] kw=new String[9];
  kw[0]="verify";
  kw[1]="check";
  kw[2]="clear";
  kw[3]="clearall";
  kw[4]="prev";
  kw[5]="next";
  kw[6]="Main.cardNumber";
  kw[7]=verifyName[atEnd];
  kw[8]=verifyName[anyTime];
  return kw;
 }

 String[] extraActions() {return extraActions;}
 String[] extraActionsDescription() {return extraActionsDescription;}
 String[] extraValuesDescription() {return extraValuesDescription;}
 public String[] getParameters() {return params;}
 public String[] getParamFunctions(){return paramFunctions;}
 public String[][] getParamMeanings() {return paramMeanings;}
 public String[] getDefaultParameters(){return defaultparams;}

 /**
  * Only the four arrow keys move; the character is not consulted.
  */
 private boolean isMovementKey(int keyCode,char letter)
 {return keyCode==KeyEvent.VK_UP ||
		 keyCode==KeyEvent.VK_DOWN ||
		 keyCode==KeyEvent.VK_LEFT ||
		 keyCode==KeyEvent.VK_RIGHT;
 }

 /**
  * Any letter or digit character counts, whatever the key code.
  */
 private boolean isLetter(int keyCode,char letter)
 {return Character.isLetterOrDigit(letter);
 }

/**
 * Up and down set vertical typing and left and right set horizontal, each moving with wrapping. A
 * letter or digit is stored, upper-cased unless caseSensitive, in the active square, and the
 * cursor then advances in the current direction. When the position changed, the old square loses
 * the active style and the new one gains it; other keys do nothing.
 */
public void doKeyAction(int keyCode,char letter)
	{int nc=MP.getActiveCardNumber();
          if(active[nc]!=null)
	  {Point p=nRowAndColumn(nc,active[nc]);
          	int n=p.x;
  		int m=p.y;
		if(n>=0 && m>=0)
		    {int n0=n;
		     int m0=m;
		     if(isMovementKey(keyCode,letter))
                    {switch (keyCode)
			{case KeyEvent.VK_UP:
				movehor=false;
				Point pu=moveUp(nc,n,m,true);
				n=pu.x;
				m=pu.y;
				break;
			case KeyEvent.VK_DOWN:
				movehor=false;
				Point pd=moveDown(nc,n,m,true);
				n=pd.x;
				m=pd.y;
				break;
			case KeyEvent.VK_LEFT:
				movehor=true;
				Point pl=moveLeft(nc,n,m,true);
				n=pl.x;
				m=pl.y;
				break;
			case KeyEvent.VK_RIGHT:
				movehor=true;
				Point pr=moveRight(nc,n,m,true);
				n=pr.x;
				m=pr.y;
				break;
			}
		     }
		     else if(isLetter(keyCode,letter))
                    {char[] s=new char[1];
                     s[0]=letter;
                     String sletter=new String(s);
                     if(!caseSensitive) sletter=sletter.toUpperCase();
                     answers[nc][n][m]=sletter;
                     active[nc].setLabel(numbers[nc][n][m],answers[nc][n][m]);
                      if(movehor)
                        {Point pm=moveRight(nc,n,m,true);
                         n=pm.x;
                         m=pm.y;
                        }
                      else
                        {Point pm=moveDown(nc,n,m,true);
                         n=pm.x;
                         m=pm.y;
                        }
                    }
		     if(n!=n0 || m!=m0)
			   {setUnactive(active[nc]);
			    active[nc]=squares[nc][n][m];
			    setActive(active[nc]);
			   }
		    }
	   }
	}

/**
 * Hands every static descriptor table of this interaction to the shared writer.
 */
public static void writeParamsAndExtraActions()
    {writeParamsAndExtraActions(interactionName,Explanation(),params,paramFunctions,defaultparams,paramPossibles,paramMeanings,extraActions,extraActionsDescription,extraValuesDescription);}

/**
 * Consumed so the square does not also handle the key.
 */
public void keyPressed(KeyEvent e)
	{e.consume();
	 doKeyAction(e.getKeyCode(),e.getKeyChar());
	}

public void keyReleased(KeyEvent e)  {}
public void keyTyped(KeyEvent e)  {}

 // actions

 private void doVerifyActions(MPanel mp,String value,int option)
    {if(canVerifyOption(option))
	    {int nc0,ncf;
         nc0=0; ncf=NC-1;
	     // set the starting and the ending card
	     if(((option==verifyAction || option==checkAction) && verifyType==anyTime) || (option==checkAction && checkType==anyTime))
            {nc0=mp.getActiveCardNumber(); ncf=nc0;}
	     boolean ok=true;
	     // Calling verifyCard before && keeps every card evaluated and coloured even after one has
	     // failed.
	     for(int i=nc0;i<=ncf;i++) ok=verifyCard(i,option) && ok; // mind the order otherwise verify cannot be executed
	     if(option==verifyAction)
			{if(ok) playCorrect();
			 else playWrong();
			 if(strLib.hasContent(verifyText)) openBox(MR,parent,MR.DaldalorMessages.getProperty("Verify.Score"),verifyTextFilled,true,true);
			}
	    }
    }

 private void doVerifyAction(MPanel mp,String value)
    {doVerifyActions(mp,value,verifyAction);
    }

 private void doClearAction(MPanel mp,String value)
    {clearCard(mp.getActiveCardNumber());}

/**
 * Clears every card, returns the panel to its first card and refreshes the display.
 */
private void doClearAllAction(MPanel mp,String value)
	{for(int i=0;i<NC;i++) clearCard(i);
	 mp.first(true,true);
	 actualize();
	}

 private void doSolveAction(MPanel mp,String value)
    {doVerifyActions(mp,value,solveAction);
    }

 private void doCheckAction(MPanel mp,String value)
    {doVerifyActions(mp,value,checkAction);
    }
}
