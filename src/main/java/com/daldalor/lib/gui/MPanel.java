package com.daldalor.lib.gui;

import com.daldalor.lib.util.MStringWriter;

import java.util.Enumeration;
import java.util.Vector;

/**
An MPanel is a container for objects (MMedia and MPanel) that are stacked in MCards.
By default an MPanel is alone, but can be embedded in an MContainer.
@see MCard 
*/
public class MPanel extends MDisplay
{
 /**
  * This vector and card_shown run in parallel, so index i of one always describes index i of the
  * other. Every insert or removal must touch both at the same position.
  */
 private Vector card = new Vector();
 private Vector card_shown = new Vector(); // we want to remember which cards have been shown

 /** Card that contains this MPanel. */
 public MCard parentCard;
 
 private int width, height; // panel size
 private int x0, y0;        // panel position
 
 /** Container in which this MPanel is embedded, or null if it is alone. */
 public MContainer container;
  
 /** Construct an empty MPanel. */
 public MPanel(MResource MR)  { super(MR); setLayout(null);}
  /** Construct an MPanel with name and id set up and set the MAppearance.*/
 public MPanel(MResource MR,MAppearance ap,String id,String name) { this(MR);
   setMAppearance(ap); setID(id); setName(name); }

 /** Calls showExtra on every MCard. */
 void showExtra()
   { for(int i=0;i<card.size();i++)
       { MCard mc=(MCard)card.elementAt(i);
         mc.showExtra(); } }
 
 /** Sets the embedded visibility of every MCard. */
 void setEmbeddedVisibility(boolean b)
   { for(int i=0;i<card.size();i++)
       { MCard mc=(MCard)card.elementAt(i);
         mc.setEmbeddedVisibility(b); } }

 /** Resets the bounds of every MCard.
  @param randomize true if random must be considered. */
 public void resetBounds(boolean randomize)
  { for(int i=0;i<card.size();i++)
       { MCard mc=(MCard)card.elementAt(i);
         mc.resetBounds(randomize); } }

 /** Add a card at the end of the sequence. */
 public void addCard(MCard mc)
  { mc.parentPanel = this;
    card.addElement(mc);
    // A new card starts as not yet shown, so random selection can still pick it.
    card_shown.addElement(new Boolean(false)); }

 /** Add the card in position index.
 @param mc MCard to be inserted
 @param index position (0,1,2...) for insertion (0 is the first). */
 public void addCard(MCard mc,int index)
  { mc.parentPanel = this;
    card.insertElementAt(mc,index);
    // Inserting at the same index keeps the shown flags aligned with the cards after it.
    card_shown.insertElementAt(new Boolean(false),index); }
 
  /** Return number of cards in MPanel. */
 public int numberOfCards()     { return card.size(); }
 
 /** Returns card i of MPanel 0,1,2... */
 public MCard getCard(int i)
  { return (i>=0 && i<card.size())? (MCard)card.elementAt(i): null; }

 /** Search MPanel with a given name, if exist it returns it. */
 public MPanel getMPanel(String arg)
   { for(int i=0;i<card.size();i++)
        { MCard mc = (MCard)card.elementAt(i);
          MPanel mp = mc.getMPanel(arg);
          if(mp != null)
           return mp; }
      return null; }
  
      /** Search MMedia with a given name, if exist it returns it. */
 public MMedia getMMedia(String arg)
  { for(int i=0;i<card.size();i++)
       { MCard mc = (MCard)card.elementAt(i);
         MMedia m = mc.getMMedia(arg);
         if(m != null)
          return m; }
     return null; }

 /** Search MContainer with a given name, if exist it  returns it. */
 public MContainer getMContainer(String arg)
  { for(int i=0;i<card.size();i++)
       { MCard mc = (MCard)card.elementAt(i);
         MContainer MC = mc.getMContainer(arg);
         if(MC != null)
          return MC; }
     return null; }

  /** Return a vector of the containers in all MCards of this MPanel. */
 public Vector getContainers()
   { Vector c = new Vector();
     for(int i=0;i<card.size();i++)
        { MCard mc = (MCard)card.elementAt(i);
          MContainer[] MCA = mc.getContainers();
          for(int j=0;j<MCA.length;j++)
           c.addElement(MCA[j]); }
      return c; }

 /** Set a card to be the first in the stack (refresh is not done). */
 public boolean cardToFront(MCard mc)
  { int from = card.indexOf(mc);
    boolean moved = objectToFront(card, mc);
    moveShownFlag(from, card.indexOf(mc));
    return moved; }

 /** Set a card to be the last in the stack (refresh is not done). */
 public boolean cardToBack(MCard mc)
  { int from = card.indexOf(mc);
    boolean moved = objectToBack(card, mc);
    moveShownFlag(from, card.indexOf(mc));
    return moved; }

 /** Moves a shown flag so it stays at the same position as its card. */
 private void moveShownFlag(int from, int to)
  { if(from < 0 || to < 0 || from == to) return;
    Object b = card_shown.elementAt(from);
    card_shown.removeElementAt(from);
    card_shown.insertElementAt(b, to); }

 /**  Returns an MCard based on its ID. */
 public MCard getCard(String id)
   { for(int i=0;i<card.size();i++)
        { MCard mc = (MCard)card.elementAt(i);
          if(mc.getID().equals(id))
           return mc; }
      return null; }
 
  /** Returns an MCard number (position starting from 0). */
 public int getCardNumber(MCard target)
   { for(int i=0;i<card.size();i++)
         { MCard mc = (MCard)card.elementAt(i);
           if(mc == target)
           return i; }
     return -1; }

  /** Return an enumeration of all MCards. */
 public Enumeration getCards()
   { return card.elements(); }

  /** Returns position number of MCard given its ID or name. */
 public int getID(String id)
  { for(int i=0;i<card.size();i++)
       { MCard mc = (MCard)card.elementAt(i);
          // Name and ID are both matched, and the first card in stack order wins.
          if(mc.getName().equals(id) || mc.getID().equals(id))
          return i; }
     return -1; }

 /** Flush MPanel and their MCards on screen. */
 public void flush(boolean flushbg)
   { for(int i=0;i<card.size();i++)
       { MCard mc = (MCard)card.elementAt(i);
         mc.flush(flushbg); } 
     super.flush(flushbg); } 

  /** Reset the current MCard. */
 public void reset()
   { MCard ac = getActiveCard();
     if(ac != null) ac.reset();
     super.reset(); }

 ////////////////////////////////////////////////////////////////////////////////
  /** Shows an MCard by number (first is 0). */
 public void showCard(int n)
  { showCard(n,true,true); }

 /** Shows an MCard (0,1,...) and for autoactions true and false we can enable/disable automatic actions ON THIS CARD ONLY! */
 public void showCard(int n,boolean autoactions,boolean flush)
  {
    int ac = getActiveCardNumber();
    MCard mc = getCard(n);
    if(mc != null)
     { card_shown.setElementAt(new Boolean(true), n); 
       if(parentCard != null)
          MR.LMSAddAction(parentCard.M,"show","card","","",String.valueOf(n));               

       if(ac != n)
        { if(ac>=0)
          { MCard mac = (MCard)card.elementAt(ac);
            // When flushing, the old card is hidden before removal and made visible again
            // afterwards, so it is ready if it is added back later.
            if(flush) mac.setVisible(false); remove(mac);
            if(flush) { mac.flush(false); mac.setVisible(true); } }  }

       mc.reset();       
       // Embedded visibility is switched off while the card is added and switched back on after
       // it, so embedded panels show only once the card is in place.
       mc.setEmbeddedVisibility(false);            
       add(mc); 
       mc.setEmbeddedVisibility(true);       
       mc.validate();
       mc.repaint();
       // Autoaction 0 is the card's on-show action. It never runs when MR.inDVE is set.
       if(autoactions && !MR.inDVE) mc.executeAutoAction(0);
       if(flush) MR.flush(); } }

  private int cardsVisited()
   { int count = 0;
     for(int i =0;i<card_shown.size();i++)
         { Boolean b = (Boolean)card_shown.elementAt(i);
           if(b.booleanValue()) count++; }
     return count; }

  private void resetCardShown()
   { for(int i =0;i<card_shown.size();i++)
          card_shown.setElementAt(new Boolean(false),i); }

 /** Shows an MCard by name or ID, by number, or randomly among the cards
     not yet shown when id is "random" or "randomN".<br>
     When the unshown cards run out, autoaction 7 of the active card
     (or else of the parent card's MPanel) is executed.
  */
 public void showCard(String id)
  { int idnum = getID(id);
    if(idnum != -1)
     { showCard(idnum); }
    else // this is a random section
    { boolean randomize = false;
      boolean israndomlimit = false;
      int nrnd = card.size();
      // "random" draws from all cards. "randomN" stops after N distinct cards, so "random3" with 5
      // cards runs autoaction 7 on the fourth call and shows nothing. A suffix that is not a
      // number turns random mode off, and then the whole id fails as a number and nothing is
      // shown.
      if(id.startsWith("random"))
       { randomize = true;
         String auxs = id.substring("random".length()).trim();
         if(auxs.length()>0)
           { try { nrnd = Integer.parseInt(auxs); israndomlimit = true; }
             catch(Exception e) { randomize = false; } } }             

      if(randomize)        
       { boolean doshow = true;
         
       int count = cardsVisited();
       // All allowed cards have been shown. Autoaction 7 of the active card comes first, and the
       // parent card's own autoaction 7 is used only when the active card has none.
       if(count >= nrnd || count >= card.size())
         { String av = getActiveCard().getAutoActionAttributeValue(7).trim();
           if(av.length() >0)
            { if(getActiveCard().executeAutoAction(7)) doshow = false; }
           else if(parentCard != null)
            { av = parentCard.M.getAutoActionAttributeValue(7).trim();
              if(av.length() >0 && parentCard.M.executeAutoAction(7))
               doshow = false; } 
           // With a limit, nothing more is shown once the limit is reached, whatever autoaction 7
           // did.
           if(israndomlimit) doshow = false;
           // Without a limit, the round starts over, so the loop below always has an unshown card
           // to find.
           if(doshow) resetCardShown(); }
           
       if(doshow)
        { int cn=0; Boolean b; // pick until a card not yet shown is found
          // This loop ends only because at least one flag is false at this point.
          do
           { cn = (int)(java.lang.Math.random() * card.size());
             b = (Boolean)card_shown.elementAt(cn); }
         while(b.booleanValue());
         showCard(cn); } }
    else // if not random
   { try { int cn = Integer.valueOf(id).intValue();
           showCard(cn); }
     catch(NumberFormatException nfe) { } } } }

 /** Go to the next MCard */
 public boolean next()     { return next(true,true); }
 /** Go to the previous MCard */
 public boolean previous() { return previous(true,true); }

 private boolean next(boolean autoactions,boolean flush)
 {
  int index = getActiveCardNumber();
  // With no active card (-1), this shows card 0. At the last card it returns false and shows
  // nothing.
  if(index < card.size()-1) { index++; showCard(index,autoactions,flush); return true; }
  return false; 
 }
 
 private boolean previous(boolean autoactions,boolean flush)
 {  int index = getActiveCardNumber();
    // At card 0, or with no active card, this returns false.
    if(index > 0) { index--; showCard(index,autoactions,flush); return true; }
    return false;
 }

  /** Go to the first MCard */
 public void first(boolean autoactions,boolean flush)
  { if(!card.isEmpty()) showCard(0,autoactions,flush); }

 /** Go to the last MCard */
 public void last()
  {if(!card.isEmpty()) showCard(card.size()-1); }

 /** Returns the number of the active MCard (if no card is show the result is -1) */
 public int getActiveCardNumber()
  { if(getComponentCount()>0)
     { MCard mCard = (MCard)getComponent(0);
       int index=card.indexOf(mCard);
       return(index); }
     else return(-1); }
 
 /**  Returns the active MCard */
 public MCard getActiveCard()
  { return getCard(getActiveCardNumber()); }

 /** Return an enumeration of MMedia existing in all MCards of this MPanel. */
 public Enumeration allMedia()
   { return allMediaVector().elements(); }
     
 public Vector allMediaVector()
 { Vector am = new Vector();
   Enumeration ce = card.elements();
   while(ce.hasMoreElements())
    { Enumeration e = ((MCard)ce.nextElement()).allMedia();
      while(e.hasMoreElements())
       am.addElement(e.nextElement()); }
  return am;
 }
  
  /**  Return an enumeration of MPanel existing in all MCards of this MPanel. */
 public Enumeration allPanel()
 { Vector am = new Vector();
   Enumeration ce = card.elements();
   while(ce.hasMoreElements())
    { Enumeration e = ((MCard)ce.nextElement()).allPanel();
      while(e.hasMoreElements())
       am.addElement(e.nextElement()); }
  return am.elements();
 }
  
 /** Delete the given Card, if it is not the only one. */
 public void removeCard(MCard cardToDelete)
  { if(card.size()>1)
    { int n = getActiveCardNumber();

      // The panel first moves off the active card without running actions. For example, with card
      // 2 active and card 2 deleted, card 1 is shown, the later cards shift down, and next shows
      // the old card 3.
      if(n==0) next(false,false); // do not execute onCard actions 
      else previous(false,false);
      
      remove(cardToDelete);
      // The index is looked up before the card is removed, so the matching shown flag can still be
      // found.
      int idx = card.indexOf(cardToDelete);
      if(idx>=0) card_shown.removeElementAt(idx);
      card.removeElement(cardToDelete);

      if(n==0) first(false,false);
      else next(false,false);
      
      MR.flush(); } }

 public int W()
   { if(container!=null && container.isUniform()) return container.w();
     else return width; }
  
 public int H()
   { if(container!=null && container.isUniform()) return container.h();
     else return height;}

 public void setW(int w)  { width=w; }
 public void setH(int h)  {height=h; }
 public void setX(int x)  {x0=x;}
 public void setY(int y)  {y0=y; }
 public int  X()          {return x0; }
 public int  Y()          {return y0; }

 public boolean isAlone() { return (container==null); }
 
/** Writes this MPanel and its MCards as XML; returns the vector collected from the MCards. */
protected Vector writeXML(MStringWriter outData,String spaces)
{ Vector v = new Vector();

  try {
   outData.print(spaces+"<PANEL");
              
    outData.print(" NAME=\""+MParser.getEncoding(getName())+"\"");
    MAppearance defaultap;
    // The appearance is written relative to the parent card when the panel stands alone, otherwise
    // relative to its container.
    if(isAlone()) defaultap = parentCard.getMAppearance();
    else defaultap = container.getMAppearance();
    outData.print(getMAppearance().getScript(defaultap));
    // Position and size are written only when they belong to this panel, since a uniform container
    // sets them.
    if(isAlone() || !container.isUniform())
     { outData.print(" LEFT=\""+String.valueOf(X())+"\"");
       outData.print(" TOP=\""+String.valueOf(Y())+"\"");
       outData.print(" WIDTH=\""+String.valueOf(W())+"\"");
       outData.print(" HEIGHT=\""+String.valueOf(H())+"\""); }

  
   outData.println(">");
                        
   for(int i=0;i<numberOfCards();i++)
    { MCard dveMCard = getCard(i);
      // Each nesting level doubles the indent string, so "  " becomes "    ".
      outData.print(spaces+spaces+"<CARD");
        if(dveMCard.getName()!=null && dveMCard.getName().length()>0)
          outData.print(" NAME=\""+MParser.getEncoding(dveMCard.getName())+"\"");
        
        outData.print(dveMCard.getMAppearance().getScript(getMAppearance()));
        for(int j=0;j<MCard.AA_name.length;j++)
         { String tmpValue = dveMCard.getAutoActionAttributeValue(j);
           // Empty autoactions are left out of the card tag.
           if(tmpValue.length()>0)
             outData.print(" "+MCard.AA_name[j]+"=\""+MParser.getEncoding(tmpValue)+"\""); } 

          outData.println(">");
            Vector vaux = dveMCard.writeXML(outData,(spaces+spaces));
             for(int vi=0;vi<vaux.size();vi++)
              v.addElement(vaux.elementAt(vi));
         outData.println(spaces+spaces+"</CARD>"); }
    outData.println(spaces+"</PANEL>");

  } 
catch(Exception ex) { System.err.println("Exception '"+ex.getClass().getName()+"' in class: "+getClass().getName()+" -> "+ex.getLocalizedMessage() ); }
catch(Error err) { System.err.println("Error of the System ("+err.getClass().getName() +") in class: "+getClass().getName()+" -> "+err.getLocalizedMessage() ); }      

return(v); }


}
