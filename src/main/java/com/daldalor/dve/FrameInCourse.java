package com.daldalor.dve;

import com.daldalor.lib.gui.MParser;
import com.daldalor.lib.util.MStringWriter;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class creates an object with all the information about
 * the links of the MetaFrame. This class stores all the links
 * for a frame that is used in the course.
 */

public class FrameInCourse
{
  /**
   * A String to identify the Destination link
   */
  private static final String DESTINATION = "destination";

  /**
   * A String to identify the Condition link
   */
  private static final String CONDITION = "condition";

  /**
   * A String to identify the Condition's value
   */
  private static final String VALUE = "value";

  /**
   * This MetaFrame contains this instance FrameInCourse
   */
  private MetaFrame theParent = null;

  /**
   * To reference the link Key selected
   */
  private String theKeyName = null;

  /**
   * To reference the link destination index selected
   */
  private int theDestinationIndex;

  /**
   * Hashtabel with all the links of this frame
   */
  private Hashtable theLinks;

  /**
   * Vector with the links which originate in other frames
   */
  private Vector theSourceLinks;

  /**
   * The name of this FrameInCourse
   */
  private String theFrameNameInCourse = null;

  /**
   * It creates an empty structure which will have the
   * link information.
   */
  protected FrameInCourse() {
    // Index -1 with a null key means no link is selected. theLinks maps a key name to a Vector of
    // Hashtables, one per destination, each holding only the DESTINATION, CONDITION and VALUE
    // entries that were given. A missing DESTINATION means the link leads to the system.
    theDestinationIndex = -1;
    theLinks = new Hashtable();
    // Back-references to every frame whose links point here, one entry per link added.
    theSourceLinks = new Vector();
  }

  /**
   * It creates an structure which will have the
   * link information with the name given.
   */
  protected FrameInCourse(MetaFrame parent, String name) {
    this();
    setMetaFrame(parent);
    setFrameNameInCourse(name);
  }

  /**
   * It returns the key name of this FrameInCourse object.
   *
   * @return The key name of this FrameInCourse object
   */
  protected String getFrameNameInCourse() {
    return theFrameNameInCourse;
  }

  /**
   * It set the key name of this FrameInCourse object.
   *
   * @param keyName The new key name of this FrameInCourse object
   */
  protected void setFrameNameInCourse(String keyName) {
    theFrameNameInCourse = keyName;
  }

  /**
   * This method defines the parent of this FrameInCourse object
   *
   * @param parent The MetaFrame that owns this FrameInCourse object
   */
  protected void setMetaFrame(MetaFrame parent) {
    theParent = parent;
  }

  /**
   * This method returns the parent of this FrameInCourse object
   *
   * @return The MetaFrame that owns this FrameInCourse object
   */
  protected MetaFrame getMetaFrame() {
    return theParent;
  }

  /**
   * This method returns the hashtable with all the links used by
   * this FrameInCourse.
   *
   * @return An hashtable with all the links of this FrameInCourse object
   */
  protected Hashtable getTheLinks() {
    return theLinks;
  }

  /**
   * Returns true if this key is defined in the Links structure.
   *
   * @param keyName The name of the key to test
   * @return boolean
   */
  protected boolean isExist(String keyName) {
    boolean contains = theLinks.containsKey(keyName);
    return contains;
  }

  /**
   * Returns true if there is a destination with this key and index
   * is defined in the Links structure.
   *
   * @param keyName         The name of the key to test
   * @param indexDestination The destination index
   * @return boolean
   */
  protected boolean isExist(String keyName, int indexDestination) {
    boolean contains = theLinks.containsKey(keyName);
    if (contains) {
      Vector bigLink = (Vector) theLinks.get(keyName);
      // Valid indexes run from 0 to size-1; an unknown key or an index outside that range gives
      // false.
      if (indexDestination < 0 || indexDestination >= bigLink.size()) {
        contains = false;
      }
    }
    return contains;
  }

  /**
   * It select the link with this key and index.
   *
   * @param keyName    The name of the key to select
   * @param indexDesti The destination index
   */
  protected void selectLink(String keyName, int indexDesti) {
    // An invalid key or index leaves the previous selection as it was, without any error.
    if (isExist(keyName, indexDesti)) {
      theKeyName = keyName;
      theDestinationIndex = indexDesti;
    }
  }

  /**
   * Returns the name of the current link key.
   *
   * @return The name of the key selected
   */
  protected String getCurrentKey() {
    return theKeyName;
  }

  /**
   * Returns the index of the current link.
   *
   * @return Integer with the index of the destination
   */
  protected int getCurrentDestinationIndex() {
    return theDestinationIndex;
  }

  /**
   * Returns the destination count of this key link.
   *
   * @param keyName The name of the key
   * @return Integer
   */
  protected int getDestinationCount(String keyName) {
    int result = 0;
    Vector bigLink = (Vector) theLinks.get(keyName);
    if (bigLink != null) {
      result = bigLink.size();
    }
    return result;
  }

  /**
   * Returns the destination of the current link and index selected.
   *
   * @return The FrameInCourse that is the destination of the source
   * link in current key selected
   */
  protected FrameInCourse getDestination() throws Exception,
      ArrayIndexOutOfBoundsException {
    FrameInCourse result = null;
    // The three getters read the selected key and index. With no key selected, Hashtable rejects
    // the null key with NullPointerException. An unknown key throws "441", and an out-of-range
    // index throws ArrayIndexOutOfBoundsException.
    Vector link = (Vector) theLinks.get(theKeyName);
    if (link != null) {
      Hashtable linkSelected = (Hashtable) link.elementAt(
          theDestinationIndex);
      result =
          (FrameInCourse) linkSelected.get(FrameInCourse.DESTINATION);
    } else {
      throw new Exception("441");
    }
    return result;
  }

  /**
   * Returns the condition of the current link and index selected.
   *
   * @return The condition's name
   */
  protected String getCondition() throws Exception,
      ArrayIndexOutOfBoundsException {
    String result = null;
    Vector link = (Vector) theLinks.get(theKeyName);
    if (link != null) {
      Hashtable linkSelected = (Hashtable) link.elementAt(
          theDestinationIndex);
      result = (String) linkSelected.get(FrameInCourse.CONDITION);
    } else {
      throw new Exception("441");
    }
    return result;
  }

  /**
   * Returns the value of the Condition in the current link and index selected.
   *
   * @return The condition's value stored in the Condition name
   */
  protected String getConditionValue() throws Exception,
      ArrayIndexOutOfBoundsException {
    String result = null;
    Vector link = (Vector) theLinks.get(theKeyName);
    if (link != null) {
      Hashtable linkSelected = (Hashtable) link.elementAt(
          theDestinationIndex);
      result = (String) linkSelected.get(FrameInCourse.VALUE);
    } else {
      throw new Exception("441");
    }
    return result;
  }

  /**
   * Returns true if there isn't a destination in the current
   * link selected.
   *
   * @return boolean
   */
  protected boolean isExitSystemLink() throws Exception {
    // A link with no stored destination counts as a system exit, and callers use this to skip
    // back-reference updates.
    return getDestination() == null;
  }

  /**
   * Inserts a new link in the Destination Links structure.
   *
   * @param keyName          The name of the key to define
   * @param destinationIndex The index destination of the link
   * @param frame            The destination link
   * @param condition        The condition which is linked to the destination
   * @param value            The condition's value
   */
  protected void addLink(String keyName, int destinationIndex,
                         FrameInCourse frame, String condition,
                         String value) throws Exception {
    // A new link is stored in the key's Vector, and then this frame is registered as a source of
    // the destination, so both sides of the link stay in step.
    if (!isExist(keyName, destinationIndex)) {
      if (!isExist(keyName)) {
        addLink(keyName);
      }
      Vector bigLink = (Vector) theLinks.get(keyName);
      Hashtable link = new Hashtable();
      // Null or empty condition and value are not stored, so their getters later return null.
      if (frame != null) {
        link.put(FrameInCourse.DESTINATION, frame);
      }
      if (condition != null && condition.length() > 0) {
        link.put(FrameInCourse.CONDITION, condition);
      }
      if (value != null && value.length() > 0) {
        link.put(FrameInCourse.VALUE, value);
      }
      // An index past the end appends instead, so with 2 links and index 5 the link lands at
      // position 2.
      if (destinationIndex >= bigLink.size()) {
        bigLink.addElement(link);
        destinationIndex = bigLink.size() - 1;
      } else {
        bigLink.insertElementAt(link, destinationIndex);
      }
      // The selection moves to the new link as a side effect, because getDestination only works on
      // the selected link.
      selectLink(keyName, destinationIndex);
      if (!isExitSystemLink()) {
        FrameInCourse destination = getDestination();
        destination.addLink(this);
      }
    } else { // if exist
      // For an existing index only that destination is removed, along with its back-reference.
      // The new link is then appended and moved into the freed index.
      removeSourceInDestination(keyName, destinationIndex);
      Vector bigLink = (Vector) theLinks.get(keyName);
      bigLink.removeElementAt(destinationIndex);
      addLink(keyName, bigLink.size(), frame, condition, value);
      bigLink.insertElementAt(bigLink.lastElement(), destinationIndex);
      bigLink.removeElementAt(bigLink.size() - 1);
      selectLink(keyName, destinationIndex);
    }
  }

  /**
   * It defines a new Vector with the key in the Links structure.
   *
   * @param keyName The name of the new key
   */
  private void addLink(String keyName) throws Exception {
    Vector link = new Vector();
    // Only called for a missing key, since put would replace an existing Vector and all its links.
    // A null or empty name throws "442".
    if (keyName != null && keyName.length() > 0) {
      theLinks.put(keyName, link);
    } else {
      throw new Exception("442");
    }
  }

  /**
   * It saves the link in the source vector to know all
   * the FrameInCourse with links to this FrameInCourse.
   *
   * @param frame The FrameInCourse with a link to this FrameInCourse
   */
  protected void addLink(FrameInCourse frame) throws Exception {
    if (frame == null) {
      throw new Exception("442");
    } else {
      // No duplicate check, so a frame added twice is listed twice.
      theSourceLinks.addElement(frame);
    }
  }

  /**
   * It returns the a string with all the links which
   * have at this FrameInCourse.
   *
   * @return A string with the destination and source links
   */
  protected String dump() {
    String stringLinks =
        "Destination Links(" + theLinks.size() + "):";
    Enumeration enumLinkDes = theLinks.keys();
    while (enumLinkDes.hasMoreElements()) {
      String key = (String) enumLinkDes.nextElement();
      stringLinks += "\nName: " + key;
      if (theLinks.containsKey(key)) {
        Vector bigLink = (Vector) theLinks.get(key);
        for (int i = 0; i < bigLink.size(); i++) {
          Hashtable link = (Hashtable) bigLink.elementAt(i);
          stringLinks += " Destination" + i + ": ";
          FrameInCourse destination =
              (FrameInCourse) link.get(FrameInCourse.
                                       DESTINATION);
          // Links without a destination print as "System"; condition and value print only when
          // stored.
          if (destination != null) {
            stringLinks += destination.getFrameNameInCourse() + " (" +
                destination.getMetaFrame().getFileName() + ") ";
          } else {
            stringLinks += "System";
          }
          String condition = (String) link.get(FrameInCourse.CONDITION);
          if (condition != null) {
            stringLinks += " Condition: " + condition;
          }
          String value = (String) link.get(FrameInCourse.VALUE);
          if (value != null) {
            stringLinks += " Value: " + value;
          }
        }
      } else {
        stringLinks += " Not used";
      }
    }
    stringLinks += "\nSource Links(" + theSourceLinks.size() + "):";
    if (!theSourceLinks.isEmpty()) {
      Enumeration enumLinkSource = theSourceLinks.elements();
      while (enumLinkSource.hasMoreElements()) {
        FrameInCourse frame =
            (FrameInCourse) enumLinkSource.nextElement();
        stringLinks += "\nFrame: " + frame.getFrameNameInCourse() +
            " (" + frame.getMetaFrame().getFileName() + ")";
      }
    } else {
      stringLinks += " Empty";
    }
    return stringLinks;
  }

  /**
   * It returns the name of this FrameInCourse.
   *
   * @return the FrameInCourse's name
   */
  public String toString() {
    return getFrameNameInCourse();
  }

  /**
   * It free the memory used to store the links of this FrameInCourse.
   */
  protected void close() {
    // Clears only this object; other frames keep any links and source entries that refer to it.
    theLinks.clear();
    theSourceLinks.removeAllElements();
    theKeyName = null;
  }

  /**
   * It deletes the key from the link structure.
   *
   * @param keyName The name of the link to delete
   */
  protected void removeDestination(String keyName) throws Exception {
    // Removes every destination of the key on this side only; the destination frames keep this
    // frame in their source lists.
    if (keyName != null && keyName.length() > 0) {
      if (theLinks.containsKey(keyName)) {
        theLinks.remove(keyName);
      }
    } else {
      throw new Exception("442");
    }
  }

  /**
   * It deletes the FrameInCourse in the source structure.
   *
   * @param frame The FrameInCourse to delete
   */
  protected void removeSource(FrameInCourse frame) throws Exception {
    // Removes only the first match; a frame that is not listed throws "442".
    if (frame != null && theSourceLinks.contains(frame)) {
      theSourceLinks.removeElement(frame);
    } else {
      throw new Exception("442");
    }
  }

  /**
   * It removes all the FrameInCourse in the source structure
   * and remove this FrameInCourse destinations.
   */
  protected void removeInSource() throws Exception {
    for (int i = 0; i < theSourceLinks.size(); i++) {
      FrameInCourse frame =
          (FrameInCourse) theSourceLinks.elementAt(i);
      // Each source frame loses the first key found that points here, with all destinations under
      // that key.
      String keyLink = frame.getKeyFromDestination(this);
      if (keyLink != null) {
        frame.removeDestination(keyLink);
      }
    }
    theSourceLinks.removeAllElements();
  }

  /**
   * It deletes the destination in the links structure.
   *
   * @param keyName          The name of the link to delete
   * @param destinationIndex The destination index to delete
   */
  protected void removeInDestination(String keyName,
                                     int destinationIndex) throws
      Exception, ArrayIndexOutOfBoundsException {
    if (theLinks.containsKey(keyName)) {
      removeSourceInDestination(keyName, destinationIndex);
      removeDestination(keyName);
    }
  }

  /**
   * It deletes this frame from the sources of one destination, and selects that link.
   *
   * @param keyName          The name of the link
   * @param destinationIndex The destination index
   */
  private void removeSourceInDestination(String keyName,
                                         int destinationIndex) throws Exception {
    // Moves the current selection. The destination must still list this frame as a source,
    // otherwise removeSource throws "442".
    selectLink(keyName, destinationIndex);
    if (!isExitSystemLink()) {
      FrameInCourse destination = getDestination();
      destination.removeSource(this);
    }
  }

  /**
   * It deletes all the references in this FrameInCourse.
   */
  protected void removeReference() throws Exception {
    try {
      removeInSource();
      // Keys are copied first because removeDestination removes entries from theLinks while they
      // are being walked.
      Vector usedKeys = new Vector();
      Enumeration enumUsedKeys = theLinks.keys();
      while (enumUsedKeys.hasMoreElements()) {
        String tmpKey = (String) enumUsedKeys.nextElement();
        usedKeys.addElement(tmpKey);
      }
      for (int i = 0; i < usedKeys.size(); i++) {
        String keyName = (String) usedKeys.elementAt(i);
        Vector bigLink = (Vector) theLinks.get(keyName);
        for (int index = 0; index < bigLink.size(); index++) {
          removeSourceInDestination(keyName, index);
        }
        removeDestination(keyName);
      }
    } catch (Throwable t) {
      // Error codes build up in the message, e.g. a failing removeSource reports "442 , 443".
      throw new Exception(t.getMessage() + " , " + "443");
    }
  }

  /**
   * It deletes all the MetaFrame's destinations
   * and it clear the destination hashtable.
   */
  protected void removeAllDestination() {
    // An exception skips clearing the table and is only printed, so callers cannot tell the
    // removal failed.
    try {
      Vector usedKeys = new Vector();
      Enumeration enumUsedKeys = theLinks.keys();
      while (enumUsedKeys.hasMoreElements()) {
        String tmpKey = (String) enumUsedKeys.nextElement();
        usedKeys.addElement(tmpKey);
      }
      for (int i = 0; i < usedKeys.size(); i++) {
        String keyName = (String) usedKeys.elementAt(i);
        Vector bigLink = (Vector) theLinks.get(keyName);
        for (int index = 0; index < bigLink.size(); index++) {
          removeSourceInDestination(keyName, index);
        }
        removeDestination(keyName);
      }
      theLinks.clear();
      theKeyName = null;
    } catch (Throwable t) {
      System.err.println(
          "!!!Exception in FrameInCourse.removeAllDestination(): " +
          t.toString() + "\n   Message: " + t.getMessage());
    }
  }

  /**
   * It returns the key name from the frame given used in the destination
   * @param frame the FrameInCourse link destination
   * @return the key name
   */
  protected String getKeyFromDestination(FrameInCourse frame) throws Exception {
    String result = null;
    Enumeration enumUsedKeys = theLinks.keys();
    // Destinations are compared by identity. The scan stops at the first matching key but finishes
    // that key's indexes, leaving the selection on the last link checked.
    while (enumUsedKeys.hasMoreElements() && result == null) {
      String tmpKey = (String) enumUsedKeys.nextElement();
      Vector bigLink = (Vector) theLinks.get(tmpKey);
      for (int index = 0; index < bigLink.size(); index++) {
        selectLink(tmpKey, index);
        if (getDestination() == frame) {
          result = tmpKey;
        }
      }
    }
    return result;
  }

  /**
   * It prints the FrameInCourse data in XML format
   *
   * @param outData The writer where the links are printed in xml format
   * @param spaces  The indentation to put before each line
   */
  public void writeXML(MStringWriter outData, String spaces) throws Exception {
    try {
      // Key order follows Hashtable enumeration, not insertion order. Each destination becomes one
      // element, e.g. <LINK NAME="next" DESTINATION="System" CONDITION="c" />, and CONDITION and
      // VALUE appear only when stored.
      Enumeration enumLinkDes = theLinks.keys();
      while (enumLinkDes.hasMoreElements()) {
        String key = (String) enumLinkDes.nextElement();
        Vector bigLink = (Vector) theLinks.get(key);
        for (int i = 0; i < bigLink.size(); i++) {
          // Writing moves the current selection to each link in turn.
          selectLink(key, i);
          outData.print(spaces + "<LINK NAME=\"" +
                        MParser.getEncoding(key) + "\"");
          if (isExitSystemLink()) {
            outData.print(" DESTINATION=\"System\"");
          } else {
            String keyName = getDestination().getFrameNameInCourse();
            outData.print(" DESTINATION=\"" +
                          MParser.getEncoding(keyName) + "\"");
          }
          if (getCondition() != null) {
            outData.print(" CONDITION=\"" + MParser.getEncoding(
                getCondition()) + "\"");
          }
          if (getConditionValue() != null) {
            outData.print(" VALUE=\"" +MParser.getEncoding(
                getConditionValue()) + "\"");
          }
          outData.println(" />");
        }
      }
    } catch (Throwable t) {
      throw new Exception(t.getMessage() + " , " + "443");
    }
  }

}
