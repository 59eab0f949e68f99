package com.daldalor.dve;

import com.daldalor.lib.gui.MDisplay;
import com.daldalor.lib.gui.MMedia;
import com.daldalor.lib.gui.MTextArea;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.border.LineBorder;

/**
 * DveMMedia is a class used by Daldalor Video Editor for
 * all methods of MMedia component.</P>
 * (cf MMedia in Daldalor Video Player).
 * @see com.daldalor.lib.gui.MMedia
 * 
 */

public class DveMMedia extends MMedia implements
    MouseMotionListener, MouseListener{

  /**
   * Constants of the different types of media
   */
  public static final int	IMAGE = 0,
  							AUDIO = 1,
  							TEXT  = 2,
    						VIDEO = 3,
    						RO_IMAGE = 4,
  							SCRIPT = 5;

  /**
   * Extension type of text files
   */
  private static String[]	theExtensionText    = new String[]
  	{"TXT", "RTF", "HTM", "HTML"};
  /**
   * Extension type of image files
   */
  private static String[]	theExtensionPicture = new String[]
  	{"GIF", "JPG", "PNG"};
  /**
   * Extension type of sound files
   */
  private static String[]	theExtensionSound   = new String[]
  	{"WAV", "AU", "MID", "AIFF", "RMF", "MP3"};
  /**
   * Extension type of video files
   */
  private static String[]	theExtensionVideo   = new String[]
  	{"AVI", "MPG", "MOV", "GSM", "MP2", "RTP", "MPEG"};

  /**
   * Logo file and description of each media type
   */
  public static String[]	theLogoFile	        = new String[]
  	{"dveimage.gif", "Picture",
  	"dvesound.gif", "Sound",
  	"dvetext.gif", "Text",
    "dvevideo.gif", "Video",
    "dveimage.gif", "Picture",
    "dvescript.gif", "Script"};

  /**
   * MediaFile containers associated of the media
   */
  private FileContainer[]	theFileContainers;
  /**
   * Frame Map of this media
   */
  private FrameMap          theParentMap;
  /**
   * The media is alone in a card
   */
  private boolean		theIsAlone;
  /**
   * Zone of the mouse of the media to resize
   */
  private int               theZone;
  
  
  private boolean mouseMotionListenerOn = false;
  private boolean mouseListenerOn = false;

  /**
 * This static method gives the extension of a file.
 * 
 * @param file
 *          the name of the file (including extension) to check.
 */
public static String getExtension(String file) {
    // Only the text after the last dot counts, upper-cased: "clip.final.mov" gives "MOV". A name
    // with no dot, or ending in a dot, gives "".
    int i = file.lastIndexOf(".");
    String ext = "";
    if (i != -1) {
        ext = file.substring(i + 1);
    	ext = ext.toUpperCase();
    }
    return ext;
}
  
  
  /**
   * This static method gives the media type of a file.
   * @param file the file to check.
   */
public static int getMediaType(String file) {
  // Stays -1 when no list matches. RO_IMAGE and SCRIPT are never returned.
  int           tmpType = -1;
  // Upper-casing makes the match case-insensitive. The leading "." below means "FOO.XGIF" matches
  // nothing.
  file = file.toUpperCase();
  for(int i=0; i<theExtensionText.length; i++){
	if( file.endsWith("."+theExtensionText[i]) )
	  tmpType = TEXT;
  }
  for(int i=0; i<theExtensionPicture.length; i++){
    if( file.endsWith("."+theExtensionPicture[i]) )
	  tmpType = IMAGE;
  }
  for(int i=0; i<theExtensionSound.length; i++){
    if( file.endsWith("."+theExtensionSound[i]) )
	  tmpType = AUDIO;
  }
  for(int i=0; i<theExtensionVideo.length; i++){
    if( file.endsWith("."+theExtensionVideo[i]) )
	  tmpType = VIDEO;
  }
  return tmpType;
}

  /**
   * This static method gives the icon of one media
   * @param mediaType the media type of the icon already set.
   */
public static ImageIcon getIconMedia(int mediaType){
  // theLogoFile holds two entries per type, file then description. VIDEO (3) uses entries 6 and 7,
  // "dvevideo.gif" and "Video". mediaType must be 0 to 5, so the -1 from getMediaType is outside
  // this table.
  ImageIcon   tmpIcon = new ImageIcon("images"+File.separator
	+theLogoFile[mediaType*2]);
  tmpIcon.setDescription(
	theLogoFile[mediaType*2+1]);
  return tmpIcon;
}

  /**
   * Create one component to edit a media of a frame for Daldalor Video Editor
   * from a <code>MMedia</code>.
   * Modify all MediaFile of this media if necessary.
   * @param mMedia
   *          the Media to copy.
   * @param map
   *          the Frame Map in which the component is used.
   * @param isAlone
   *          true if the media is alone in a card.
   */
protected DveMMedia(MMedia mMedia, FrameMap map, boolean isAlone){
  super(map.getParentMgt().getMainParent().getMResource(),
	    mMedia.getID(),
        new DveMAppearance(mMedia.getMAppearance(), map),
	    mMedia.getLabel(),
	    mMedia.getImageSource(),
        mMedia.getRollOverImageSource(),
        mMedia.getAudioSource(),
        mMedia.getVideoSource(),
        mMedia.getTextSource(),
	    mMedia.getName(),
	    mMedia.getValue(),
	    mMedia.getAction(),
	    mMedia.cloneOA(),
	    mMedia.cloneTA(),
	    mMedia.isCheckBoxOn(),
        mMedia.scrollBarAsNeeded()
	    );
  // The border comes from mMedia rather than the new appearance, so it is set after super.
  setHasBorder(mMedia.hasBorder(), mMedia.borderWidth(), mMedia.borderColor());
  // Any exception or Error below is only printed. The object is still built, with only the fields
  // set before the failure.
  try{
    if( DaldalorTeacher.TRACE > 2 ){
      System.err.println(">DveMMedia: "+getName());
    }
    theParentMap = map;
    theIsAlone = isAlone;
    theZone = -1;
    
    // There is one slot per type IMAGE to RO_IMAGE (0 to 4). SCRIPT (5) has no slot, so
    // getMedia(SCRIPT) throws.
    theFileContainers = new FileContainer[5];
    
    // Each container found here is marked used by this map. removeListener releases it again.
    initFileContainers(getImageSource(), IMAGE);
    initFileContainers(getAudioSource(), AUDIO);
    initFileContainers(getTextSource(), TEXT);
    initFileContainers(getVideoSource(), VIDEO);
    initFileContainers(getRollOverImageSource(), RO_IMAGE);
    
    editableOn = mMedia.isEditableOn();
    scrollBarAsNeeded = mMedia.scrollBarAsNeeded();
    
    setEmbedded(mMedia.isEmbedded());
    setW(mMedia.W());
    setH(mMedia.H());
    setX(mMedia.X());
    setY(mMedia.Y());

    // Resize handling is only installed for a media that is alone in its card. removeListener
    // checks the same condition.
    if( isAlone() ){
      addMouseMotionListener(this);
      addMouseListener(this);
    }
    
    setListener();
    setSelected(false);

  }catch(Exception ex){
    ex.printStackTrace();
    System.err.println("Exception '"+ex.getClass().getName()+"' in class: "
                       + getClass().getName()+ " -> "
                       + ex.getLocalizedMessage());
  }catch(Error err){
    System.err.println("Error of the System ("+err.getClass().getName()
                       +") in class: " + getClass().getName()
                       + " -> "+ err.getLocalizedMessage());
  }
}

  /**
   * Set the listener of the media
   */
private void setListener(){
  // Only MTextArea and JButton children forward mouse events to the frame manager. Each
  // initialize() in this class is followed by this call, so the children present after it are
  // covered.
  for(int i=0; i<getComponentCount(); i++){
    Component component = getComponent(i);
    if( component instanceof MTextArea || component instanceof JButton ){
      component.addMouseMotionListener((FrameMgt)theParentMap.getParentMgt());
      component.addMouseListener((FrameMgt)theParentMap.getParentMgt());
    }
  }
}

  /**
   * Set the media source and the FileContainer of this media
   * @param fileContainer the file container of <code>MediaFile</code> to set
   */
protected boolean setMedia(FileContainer fileContainer){
  // A null container changes nothing and returns false.
  if( fileContainer!=null )
      return setMedia(fileContainer.getMediaType(), fileContainer);
  return false;
}

  /**
   * Set the different media source of this media
   * @param type the media type to set
   * @param fileContainer the file container of <code>MediaFile</code> to set
   */
protected boolean setMedia(int type, FileContainer fileContainer){
  boolean		done = false;
  FileContainer tmpContainer = null;

  if( fileContainer != null ){
    String	source = fileContainer.getSource();

    switch(type) {
      case IMAGE:
      	tmpContainer = theFileContainers[IMAGE];
        setImageSource(source);
	    // The slot is replaced only after the old container has been saved, so the old one can be
	    // released below.
	    theFileContainers[IMAGE] = fileContainer;
	    break;
      case AUDIO:
        tmpContainer = theFileContainers[AUDIO];
        setAudioSource(source);
	    theFileContainers[AUDIO] = fileContainer;
        break;
      case TEXT:
        tmpContainer = theFileContainers[TEXT];
        setTextSource(source);
	    theFileContainers[TEXT] = fileContainer;
        break;
      case VIDEO:
        tmpContainer = theFileContainers[VIDEO];
        setVideoSource(source);
	    theFileContainers[VIDEO] = fileContainer;
        break;
      case RO_IMAGE:
        tmpContainer = theFileContainers[RO_IMAGE];
        setRollOverImageSource(source);
	    theFileContainers[RO_IMAGE] = fileContainer;
        break;
      default: 
        break;
    }
    initialize();
    setListener();
    done = true;

    // The new container is marked used before the old one is released.
    fileContainer.setUsed(true, theParentMap);
  }
  
  if( tmpContainer != null ) {
      tmpContainer.setUsed(false, theParentMap);
  }
  
  return done;
}

  /**
   * Set the Text to display of this media
   * @param s the text to display
   */
public void setMediaText(String s){
  setTextSource(s);
  // The text is now literal, so no file container backs it any more.
  theFileContainers[TEXT] = null;
  initialize();
  setListener();
}

  /**
   * Get the FileContainer of this media
   * @param type the type of media asked
   */
protected FileContainer getMedia(int type){
  // type must be IMAGE to RO_IMAGE. The slot is null when no file backs that source.
  return theFileContainers[type];
}

  /**
   * Get all FileContainers of this media
   */
protected FileContainer[] getFileContainers(){
  // This is the live array, not a copy. Writes to it change this media.
  return theFileContainers;
}

  /**
   * This method is called whenever a change happens in the
   * selection.
   * @param b true if selected, false otherwise
   */
protected synchronized void setSelected(boolean b){
  Point     L = getLocation();
  Dimension D = getSize();
  String    info = "";

  // Bounds change only on a real transition, so repeated calls with the same value neither grow
  // nor shrink the media. Selecting at (100,50) 200x80 gives (95,45) 210x90, which leaves room for
  // the 5-pixel border around the content. Deselecting reverses this.
  if( !selected && b ){
	getMAppearance().BORDERCOLOR = Color.yellow;
	setBorder(new LineBorder(getMAppearance().BORDERCOLOR,5));
	setBounds(L.x - 5, L.y - 5, D.width + 10, D.height + 10);
    info = "Selection :  Media " + getName();
  }else if( selected && !b ){
	getMAppearance().BORDERCOLOR = Color.black;
	setBorder(null);
	setBounds( L.x + 5, L.y + 5, D.width - 10, D.height - 10);
  }
  selected = b;
  // On deselect info is empty, so the info pane is cleared.
  theParentMap.getParentMgt().writeInfoPane(info);
}

  /**
   * Remove one FileContainer of this media
   * @param type the type of media asked
   */
protected boolean removeMedia(int type){
  boolean		done = false;
  FileContainer tmpContainer = null;

  switch(type) {
    case IMAGE:
	  // The source is cleared even when no container was set. The return value is true only when a
	  // container was released.
	  setImageSource("");
	  tmpContainer = theFileContainers[IMAGE];
      theFileContainers[IMAGE] = null;
      break;
    case AUDIO:
	  setAudioSource("");
	  tmpContainer = theFileContainers[AUDIO];
      theFileContainers[AUDIO] = null;
      break;
    case TEXT:
	  setTextSource("");
	  tmpContainer = theFileContainers[TEXT];
      theFileContainers[TEXT] = null;
      break;
    case VIDEO:
	  setVideoSource("");
	  tmpContainer = theFileContainers[VIDEO];
      theFileContainers[VIDEO] = null;
      break;
    case RO_IMAGE:
      setRollOverImageSource("");
      tmpContainer = theFileContainers[RO_IMAGE];
      theFileContainers[RO_IMAGE] = null;
      break;
    default: 
      break;
  }  
  if( tmpContainer != null ){
      tmpContainer.setUsed(false, theParentMap);
      
      initialize();
      setListener();
      done = true;
  }
  return done;
}

  /**
   * Init the FileContainer of the media if it's exists
   */
private void initFileContainers(String media, int type){	
  // The slot is reset first, so an empty or unresolved source leaves it null.
  theFileContainers[type] = null;
  if( media.length() > 0 ){
    GridContainer container = ((FrameMgt)
                               theParentMap.getParentMgt()).getContainer();
    FileContainer fileContainer =
		    (FileContainer)container.getElementFromScript(media);
    if( DaldalorTeacher.TRACE > 2 ){
	  System.err.println("  Init FileContainer of media : "+
                         getName()+" with: "+fileContainer);
	}
    // An unresolved TEXT source may be literal display text (see setMediaText), and the string
    // "null" is taken as no source. Neither is reported as a missing asset.
    if( fileContainer == null ){
        if( type != TEXT && !media.equals("null")){
          theParentMap.addNotFoundAsset(media);
        }
    }else {
      theFileContainers[type] = fileContainer;
	  fileContainer.setUsed(true, theParentMap);
    }
  }
}

  /**
   * Get the appearance of the different aspects of this media
   */
protected DveMAppearance getAppearance(){
  // Returns a new wrapper. Changing it has no effect until it is passed to setAppearance.
  return new DveMAppearance(getMAppearance(), theParentMap);
}

  /**
   * Set the appearance of the different aspects of this media
   * @param appearance the appearance value to set
   */
protected void setAppearance(DveMAppearance appearance){
  // Always replaces the whole appearance (allComponent true).
  setDefaultAppearance((DveMAppearance)getMAppearance(), appearance, true);
}

  /**
   * Set the default appearance of the different aspects of this media
   * @param oldDefault the old default appearance value to replace
   * @param newDefault the new default appearance value to set
   */
protected void setDefaultAppearance(DveMAppearance oldDefault,
				    DveMAppearance newDefault,
				    boolean allComponent){
  // With allComponent false, the old and new defaults go to setDefault instead of replacing the
  // appearance outright. The colours are then refreshed from whichever appearance results.
  if( allComponent ){
    setMAppearance(newDefault);
  }else{
    ((DveMAppearance)getMAppearance()).setDefault(this, oldDefault, newDefault);
  }
  setForeground(getMAppearance().FGCOLOR);
  setBackground(getMAppearance().BGCOLOR);

  initialize();
  setListener();
  resetBounds();
}

  /**
   * Remove the listener component on  this media
   */
protected void removeListener(){
  for(int i=0; i<getComponentCount(); i++) {
    Component component = getComponent(i);
    if( component instanceof MTextArea || component instanceof JButton ) {
        component.removeMouseMotionListener((FrameMgt)theParentMap.getParentMgt());
        component.removeMouseListener((FrameMgt)theParentMap.getParentMgt());
    }
  }

  // Every container held is released, but the slots keep their references.
  FileContainer[] tmpListGridElt = getFileContainers();
  for(int i=0; i<tmpListGridElt.length; i++){
    if( tmpListGridElt[i] != null )
	    tmpListGridElt[i].setUsed(false, theParentMap);
  }

  // When alone, this matches the condition under which the constructor added the listener.
  if( isAlone() || !isUniform() ){
    removeMouseMotionListener(this);
  }
}

  /**
   * Set the checkbox setting of this component
   * @param on a boolean specifying if the checkbox should be displayed
   *or not for this component
   */
protected void setCheckBoxOn(boolean on){
	checkBoxOn = on;
    initialize();
    setListener();
}

  /**
   * Remove the media of the Frame
   */
protected boolean remove(){
  // When canDelete() is false, nothing is removed and false is returned.
  if( canDelete() ){
    // A media in a container is removed there and the container is laid out again. A media that is
    // alone is removed from its card.
    if( !isAlone() ){
      getContainer().removeComponent(this);
      getContainer().resetBounds(false);
    }else{ 
      parentCard.removeComponent(this);
    }
    return true;
  }
  return false;
}

  /**
   * get the Frame Map of this media
   */
protected FrameMap getMap(){
  return theParentMap;
}

  /**
   * Empty all sources of this media and reset its colours and checkbox
   */
protected void setEmptyMedia(){
  for(int i=0; i<theFileContainers.length; i++){
    if( theFileContainers[i] != null ) theFileContainers[i].setUsed(false, theParentMap);
    theFileContainers[i] = null;
  }
  setImageSource("");
  setRollOverImageSource("");
  setAudioSource("");
  setVideoSource("");
  setTextSource("");
  setLabel("");
  setName("");
  setAction("");
  setValue("");
  // Colours and checkbox come from the parent card when alone, otherwise from the enclosing
  // container.
  if( isAlone() ){
	setBackground(parentCard.getMAppearance().BGCOLOR);
    setForeground(parentCard.getMAppearance().FGCOLOR);
    setCheckBoxOn(false);
  }else{
	setBackground(getContainer().getMAppearance().BGCOLOR);
    setForeground(getContainer().getMAppearance().FGCOLOR);
    setCheckBoxOn(getContainer().isCheckBoxOn());
  }
}

  /**
   * Get if media as a "link"
   */
protected String getLink(){
  String	   linkKeyName = null;
  String       action = getAction();
  // A link exists only for the action "courseLink" with a non-empty value. Otherwise the result is
  // null.
  if( action.equals("courseLink") ){
    if( getValue() != null && getValue().length() > 0 )
      linkKeyName = new String(getValue());
  }
  return linkKeyName;
}

/**
*    if the mouse is on one side of the media it redraws the box to the
*    mouse, i.e., resize the media
*/
public void mouseDragged(MouseEvent event){
  // theZone is set by mouseMoved. A value above -1 means the drag began on a resize zone. The
  // first drag shows the glass pane, and later drags update the drawn size.
  if( theZone > -1 ){
    if( isAlone() || !isUniform() ){
	  GlassPane glass = theParentMap.getParentMgt().getMainParent().getGlass();
	  if( !glass.isVisible() )
	    glass.setVisible(this, theZone, event.getPoint(), theParentMap);
	  else
	    glass.drawSize(event.getPoint());
	}
  }
}

/**
* (non-Javadoc)
*
* @see
* java.awt.event.MouseMotionListener#mouseMoved(java.awt.event.MouseEvent)
*/
public void mouseMoved(MouseEvent event){
  // Only moves over the display child are handled, and only for the active media.
  if( event.getSource() instanceof MDisplay ){
    if( isAlone() || !isUniform() ){
      GlassPane		glass = theParentMap.getParentMgt().getMainParent().getGlass();
      FrameMgt      mgt = (FrameMgt) theParentMap.getParentMgt();
      if( mgt.getActiveMedia() == this ){
        theZone = glass.getZone(event.getPoint(), getSize().width, getSize().height);
        Cursor cursor = null;
        if( theZone > -1){
	      // The zone value is used directly as a predefined cursor type.
	      cursor = Cursor.getPredefinedCursor(theZone);
        }else{
	      cursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
        }
        setCursor(cursor);
      }
    }
  }
}

public void mouseClicked(MouseEvent event){
}

/**
*    Pass a press on the display of the media to the frame manager
*/
public void mousePressed(MouseEvent event){
  if( event.getSource() instanceof MDisplay ){
    if( isAlone() || !isUniform() ){
	  FrameMgt      mgt = (FrameMgt) theParentMap.getParentMgt();
      mgt.mousePressed(event);
	}
  }
}

public void mouseEntered(MouseEvent event){
}

public void mouseExited(MouseEvent event){
  // The whole main window is repainted so no resize cursor or outline is left behind.
  theParentMap.getParentMgt().getMainParent().repaint();
}

/**
*    When the mouse is released after the resize of the media,
*    the glass pane applies the new size
*/
public void mouseReleased(MouseEvent event){
  if( isAlone() || !isUniform() ){
	GlassPane glass = theParentMap.getParentMgt().getMainParent().getGlass();
    // The glass pane is visible only if a resize drag started, and it then applies the new size.
    if( glass.isVisible() ){
      glass.mouseReleased(event);
    }
  }
}

/**
 * called to know if the media is alone in the card
 *
 * @return a boolean telling if the component is alone in its parent Container
 *         or not
 */
public boolean isAlone(){
  return theIsAlone;
}

public void addMouseMotionListener(MouseMotionListener ml) {
    super.addMouseMotionListener(ml);
    // The flag records only the last add or remove call, not how many listeners remain.
    mouseMotionListenerOn = true;
}

public void removeMouseMotionListener(MouseMotionListener ml) {
    super.removeMouseMotionListener(ml);
    mouseMotionListenerOn = false;
}

/**
 * Returns if this media has mouse motion listener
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
    // Removing any single listener clears the flag.
    mouseListenerOn = false;
}

/**
 * Returns if this media has mouse listener
 * @return boolean
 */
public boolean isMouseListenerOn() {
    return mouseListenerOn;
}
}
