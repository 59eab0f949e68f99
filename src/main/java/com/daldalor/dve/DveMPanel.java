package com.daldalor.dve;

import com.daldalor.lib.gui.MCard;
import com.daldalor.lib.gui.MPanel;
import com.daldalor.lib.gui.Daldalor;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.border.LineBorder;

/**
 * DveMPanel is a class used by Daldalor Video Editor for
 * all methods of MPanel component.</P>
 * (cf MPanel in Daldalor Video Player).
 * @see com.daldalor.lib.gui.MPanel
 * 
 */

public class DveMPanel extends MPanel implements MouseMotionListener{

  /**
   * Frame Map of this panel
   */
  private FrameMap          theParentMap;
  /**
   * The panel is alone in a card
   */
  private boolean		theIsAlone;
  /**
   * Zone of the mouse of the panel to resize
   */
  private int               theZone;
  
  
  private boolean mouseMotionListenerOn = false;
  private boolean mouseListenerOn = false;
  
/**
   * Create one panel where the cards are editable in a Daldalor Video Editor 
   * from a <code>MPanel</code>.
   * Create all MCard for editing.
   * @param mPanel
   *          the Panel to copy.
   * @param map
   *          the Frame Map in which the component is used.
   * @param isAlone
   *          true if the panel is alone in a card.
   */
  protected DveMPanel(MPanel mPanel, FrameMap map, boolean isAlone){
    super(map.getParentMgt().getMainParent().getMResource(),
          new DveMAppearance(mPanel.getMAppearance(), map),
          mPanel.getID(),
	      mPanel.getName()
	      );
    try{
      if( DaldalorTeacher.TRACE > 2 ){
        System.err.println(">DveMPanel: "+getName());
      }
      theParentMap = map;
      theIsAlone = isAlone;
      theZone = -1;
      
      setW(mPanel.W());
      setH(mPanel.H());
      setX(mPanel.X());
      setY(mPanel.Y());

      // The frame manager always gets presses. Resize motion is only watched when the panel is
      // alone in its card.
      addMouseListener(theParentMap.getParentMgt());
      if( theIsAlone )
        addMouseMotionListener(this);

      for(int i=0; i<mPanel.numberOfCards(); i++){
        // Each card is wrapped in a DveMCard so its media become editable.
        DveMCard	dveMCard = new DveMCard( mPanel.getCard(i), map );

        addCard(dveMCard);
	  }
      // Shows the first card once all cards are added.
      first(false, false);
      setSelected(false);
    }catch(Exception ex){
      // Failures are only printed, with no stack trace, and the panel is still built.
      System.err.println("Exception '"+ex.getClass().getName()+"' in class: "
                 + getClass().getName()+ " -> "
                 + ex.getLocalizedMessage());
    }catch(Error err){
      System.err.println("Error of the System ("+err.getClass().getName()
                 + ") in class: " + getClass().getName()
                 + " -> "+ err.getLocalizedMessage());
    }
  }

  /**
   * Add a new empty card in the panel, based on the active card if any
   * @param before, insert before the active card if true else add at the end
   */
  protected void addCard(boolean before){

    int index = getActiveCardNumber();
    // The new card copies the layout of the active card and is then emptied.
    if( index > -1 ){
	  DveMCard newCard = new DveMCard(getCard(index), theParentMap);
	  newCard.setEmptyMedia();
      if( before ){
        addCard(newCard, index);
        // The card is inserted at the active index, then the previous card is shown.
        previous();
	  }else{
        addCard(newCard);
		last();
      }
	}else {
      MCard tmpCard = new MCard( new Daldalor(theParentMap.getParentMgt().getMainParent().
                                          getMResource(),
                                          theParentMap.getParentMgt().getMainParent(),
                                          true),
			                   getMAppearance(), "", "", MCard.AA_def());
      DveMCard newCard = new DveMCard(tmpCard, theParentMap);
      addCard(newCard);
    }
  }

  /**
   * This method is called whenever a change happens in the
   * selection.
   * @param b true if selected, false otherwise
   */
protected void setSelected(boolean b){
  // The null checks let this run while fields are still unset. Selected or not, a 5-pixel border
  // is drawn and the bounds never change.
  if( getMAppearance() != null ){
    String    info = "";
    if( b ){
      getMAppearance().BORDERCOLOR = Color.orange;
	  // Card numbers are shown 1-based: active index 0 of 3 reads "Card 1 / 3".
	  info = "Selection :    Panel " + getName()
	         +" ,     Card "
             +(getActiveCardNumber()+1)+" / "+Integer.toString(numberOfCards());
    }else {
      getMAppearance().BORDERCOLOR = Color.red;
    }
    setBorder(new LineBorder(getMAppearance().BORDERCOLOR,5));

    if( theParentMap != null ){
      if( theParentMap.getParentMgt() != null ){
        theParentMap.getParentMgt().writeInfoPane(info);
      }
      if( theParentMap.getMetaFrame() != null ){
        String title = theParentMap.getMetaFrame().getFileName()+
						"                     "+info;
        theParentMap.setTitle(title);
	  }
    }
  }
}

  /**
   * Get the appearance of the different aspects of this panel
   */
protected DveMAppearance getAppearance(){
  return new DveMAppearance(getMAppearance(), theParentMap);
}

  /**
   * Set the appearance of the different aspects of this panel
   * @param appearance the appearance value to set
   */
protected void setAppearance(DveMAppearance appearance, boolean allComponent){
  setDefaultAppearance((DveMAppearance)getMAppearance(), appearance, allComponent);
}

  /**
   * Set the default appearance of the different aspects of this panel
   * @param oldDefault the old default appearance value to replace
   * @param newDefault the new default appearance value to set
   */
  protected void setDefaultAppearance(DveMAppearance oldDefault,
				    DveMAppearance newDefault,
				    boolean allComponent){
    // Cards are updated before the panel's own appearance.
    for(int i=0; i<numberOfCards(); i++){
      DveMCard   dveMCard = (DveMCard) getCard(i);
      dveMCard.setDefaultAppearance(oldDefault, newDefault, allComponent);
    }
    if( allComponent ){
      setMAppearance(newDefault);
    }else{
      ((DveMAppearance)getMAppearance()).setDefault(this, oldDefault, newDefault);
    }
    setForeground(getMAppearance().FGCOLOR);
    setBackground(getMAppearance().BGCOLOR);
  }

  /**
   * Remove this listener of this panel
   */
protected void removeListener(){
  for(int i=0; i<numberOfCards(); i++){
    DveMCard   dveMCard = (DveMCard) getCard(i);
    dveMCard.removeListener();
  }

  removeMouseListener(theParentMap.getParentMgt());
  // When alone, the short-circuit means container is not read.
  if( isAlone() || !container.isUniform() ){
    removeMouseMotionListener(this);
  }
}

  /**
   * get the Frame Map of this panel
   */
protected FrameMap getMap(){
  return theParentMap;
}

  /**
   * Empty the media of all cards of this panel
   */
protected void setEmptyMedia(){
  for(int i=0; i<numberOfCards(); i++){
    DveMCard   dveMCard = (DveMCard) getCard(i);
    dveMCard.setEmptyMedia();
  }
}

/**
* (non-Javadoc)
*
* @see
* java.awt.event.MouseMotionListener#mouseDragged(java.awt.event.MouseEvent)
*/
  public void mouseDragged(MouseEvent event){
    if( theZone > -1 ){
      if( isAlone() || !container.isUniform() ){
        GlassPane glass = theParentMap.getParentMgt().getMainParent().getGlass();
        if( !glass.isVisible() )
          glass.setVisible(this, theZone, event.getPoint(), theParentMap);
        else
          glass.drawSize(event.getPoint());
      }
    }
  }

/**
* Pass the press to the frame manager
*/
  public void mousePressed(MouseEvent event){
    FrameMgt      mgt = (FrameMgt) theParentMap.getParentMgt();
    mgt.mousePressed(event);
  }

  /**
* (non-Javadoc)
*
* @see
* java.awt.event.MouseMotionListener#mouseMoved(java.awt.event.MouseEvent)
*/
  public void mouseMoved(MouseEvent event){
    GlassPane	 glass = theParentMap.getParentMgt().getMainParent().getGlass();
    FrameMgt     mgt = (FrameMgt) theParentMap.getParentMgt();
    if( mgt.getActivePanel() == this ){
      // The zone is computed from the stored W() and H(), not the component size.
      theZone = glass.getZone(event.getPoint(), W(), H());
      if( theZone > -1){
        Cursor cursor = Cursor.getPredefinedCursor(theZone);
        setCursor(cursor);
      }else{
        Cursor cursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
        setCursor(cursor);
      }
    }
  }

  /**
   * called to know if the panel is alone in the card
   *
   * @return a boolean telling if the component is alone in its parent Container
   *         or not
   */
public boolean isAlone(){
  return theIsAlone;
}

/**
 * Unlike DveMMedia.remove, there is no canDelete check and no result. Outside a card's sole slot,
 * the container is laid out again.
 */
protected void remove(){
  if( isAlone() ){
    parentCard.removeComponent(this);
  }else{
    container.removeComponent(this);
    container.resetBounds(false);
  }
}

public void addMouseMotionListener(MouseMotionListener ml) {
    super.addMouseMotionListener(ml);
    // As in DveMMedia, the flag reflects only the last add or remove call.
    mouseMotionListenerOn = true;
}

public void removeMouseMotionListener(MouseMotionListener ml) {
    super.removeMouseMotionListener(ml);
    mouseMotionListenerOn = false;
}

/**
 * Returns if this panel has mouse motion listener
 * @return boolean
 */
public boolean isMouseMotionListenerOn() {
    return mouseMotionListenerOn;
}

public void addMouseListener(MouseListener ml) {
    super.addMouseListener(ml);
    mouseListenerOn = true;
}

public void removeMouseListener(MouseListener ml) {
    super.removeMouseListener(ml);
    mouseListenerOn = false;
}

/**
 * Returns if this panel has mouse listeners
 * @return boolean
 */
public boolean isMouseListenerOn() {
    return mouseListenerOn;
}
}
