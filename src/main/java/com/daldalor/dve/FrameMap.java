package com.daldalor.dve;

import com.daldalor.lib.gui.MHeader;
import com.daldalor.lib.gui.MOkBox;
import com.daldalor.lib.gui.MResource;
import com.daldalor.lib.gui.Daldalor;
import com.daldalor.lib.interaction.MInteraction;
import com.daldalor.lib.util.MStringWriter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * This component is a container which includes the Daldalor object.
 */

public
    class FrameMap extends Map
{
  private JPanel panCanvas;
  private TitledBorder titleCanvas;
  private DveDaldalor theDaldalor;
  private URL theURL;
  private MetaFrame theMetaFrame;
  private Vector notFoundAssetsList = new Vector();


  /**
   * Creates a FrameMap
   *
   * @param parentMgt the Management which owns this Frame
   */
  protected FrameMap(Management parentMgt) {
    // Errors while building the panel are only printed, which can leave a partly set up FrameMap.
    super(parentMgt);
    try {
      theMetaFrame = null;
      titleCanvas = BorderFactory.createTitledBorder(" ?? ");
      panCanvas = new JPanel();
      panCanvas.setPreferredSize(new Dimension(640, 480));
      panCanvas.setLayout(new BorderLayout());
      panCanvas.addMouseListener(parentMgt);
      panCanvas.setOpaque(true);
      panCanvas.setBorder(titleCanvas);

      this.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
      this.add(panCanvas);

    }
    catch(Exception ex) {
      System.err.println("Exception '" + ex.getClass().getName() +
                         "' in class: " + this.getClass().getName() +
                         " -> " + ex.getLocalizedMessage());
    }
    catch(Error err) {
      System.err.println("Error of the System (" +
                         err.getClass().getName() + ")" + " in class: " +
                         this.getClass().getName() + " -> " +
                         err.getLocalizedMessage());
    }
  }

  /**
   * Creates a FrameMap from a MetaFrame
   *
   * @param parentMgt the Management which owns this Frame
   * @param metaFrame the MetaFrame for this Frame
   */
  protected FrameMap(Management parentMgt, MetaFrame metaFrame) {
    this(parentMgt);
    try {
      theMetaFrame = metaFrame;
      // theMetaFrame ends up null for a new frame or a missing file. Since exceptions are only
      // printed with ID 320, a null from getMetaFrame is the only sign that loading failed.
      if (theMetaFrame.isNew() == false) {
    	File file = new File(theMetaFrame.getURL().getFile());
        if (file.exists()) {
	  // setURL below writes to theMetaFrame, so theMetaFrame has to be assigned first.
	  theMetaFrame.setIsOpen(true);
          setURL(theMetaFrame.getURL());
          showMPanel(getURL());
          setTitle(theMetaFrame.getFileName());
        }
        else {
          theMetaFrame = null;
        }

      }
      else {
        theMetaFrame = null;
      }
      System.gc();
    }
    catch (Throwable t) {
      System.err.println("!!!Exception: " + t.toString() +
                         "\n   Message ID: 320");
    }
  }

  /**
   * Creates a FrameMap with the url template.
   *
   * @param parentMgt   the Management which owns this Frame
   * @param templateURL the URL for the template
   * @param newURL      the URL where the new frame is saved
   */
  protected FrameMap(Management parentMgt, URL templateURL, URL newURL) {
    this(parentMgt);
    try {
      File file = new File(templateURL.getFile());
      if (file.exists()) {
        // The template is loaded first because the new MetaFrame is built from theDaldalor.Header.
        showMPanel(templateURL);
        theMetaFrame = new MetaFrame(newURL, theDaldalor.Header);
        // The URL is cleared here and set again by setURL, which also updates this map's URL and
        // title before save writes to newURL.
        theMetaFrame.setURL(null);
        theMetaFrame.setIsOpen(true);
        setURL(newURL);
        setTitle(theMetaFrame.getFileName());
        this.save();
      }
      else {
        theMetaFrame = null;
      }
      System.gc();
    }
    catch (Throwable t) {
      System.err.println("!!!Exception: " + t.toString() +
                         "\n   Message ID: 320");
    }
  }

  /**
   * Opens the frame and it shows it in the panel
   *
   * @param urlScriptFile the source of the frame for open
   */
  protected void showMPanel(URL urlScriptFile) throws Exception {
    try {
      // The list is emptied before loading, so the message below shows only assets added during
      // this load.
      this.clearNotFoundAssetsList();
      Daldalor daldalor = new Daldalor(this.getParentMgt().getMainParent().
                                 getMResource(),
                                 this.getParentMgt().getMainParent(),
                                 urlScriptFile, true);

      theDaldalor = new DveDaldalor(daldalor, this);
      // The XML store is reset to a single entry holding the state just loaded.
      super.getStoreXML().removeAll();
      MStringWriter outString = new MStringWriter();
      theDaldalor.writeXML(outString);
      super.getStoreXML().add(outString.toString());
      if (notFoundAssetsList.isEmpty() == false) {
        String tmpS = Language.labelMgt[33];
        for (Enumeration e = notFoundAssetsList.elements();
             e.hasMoreElements(); ) {
          tmpS += "\n>  " + e.nextElement();
        }
        new MOkBox(this.getParentMgt().getMainParent().
                   getMResource(),
                   this.getParentMgt().getMainParent(),
                   tmpS,
                   false, true);
      }
      refreshSize();
      panCanvas.removeAll();
      panCanvas.add(theDaldalor, BorderLayout.CENTER);
      this.revalidate();
      this.repaint();
    }
    catch (Throwable t) {
      throw new Exception(t.getMessage() + " , " + "321");
    }
  }

  /**
   * Resets the size of the panel
   */
  protected Dimension refreshSize() {
    Dimension size = theDaldalor.screenSize;
    // Adds 10 by 28 pixels to the Daldalor screen size, e.g. 640x480 gives 650x508. theDaldalor must
    // be set, so showMPanel has to have run.
    panCanvas.setPreferredSize(new Dimension(size.width + 10, size.height + 28));
    theDaldalor.resetBounds(false);
    return size;
  }

  protected MInteraction getInteraction() {
    return theDaldalor.getInteraction();
  }

  /**
   * This method returns the DveDaldalor of this FrameMap.
   *
   * @return The DveDaldalor of this FrameMap
   */
  protected DveDaldalor getDveDaldalor() {
    return theDaldalor;
  }

  /**
   * Sets the title of the container of Daldalor
   *
   * @param title the String with the new title
   */
  public
      void setTitle(String title) {
    titleCanvas.setTitle(title);
    panCanvas.revalidate();
    panCanvas.repaint();
    super.setTitle(title);
  }

  /**
   * This method returns the MetaFrame of this FrameMap
   *
   * @return the MetaFrame of this FrameMap
   */
  protected MetaFrame getMetaFrame() {
    return theMetaFrame;
  }

  /**
   * This method returns the Header of this FrameMap
   *
   * @return the Mheader of this FrameMap
   */
  protected MHeader getHeader() {
    return theDaldalor.Header;
  }

  /**
   * Sets the URL of the frame file
   *
   * @param url the source file URL
   */
  protected void setURL(URL url) {
    super.setURL(url);
    theMetaFrame.setURL(url);
    this.setTitle(theMetaFrame.getFileName());
  }

  /**
   * Save the frame
   */
  protected void save() {
    try {
      MStringWriter outString = new MStringWriter();
      theDaldalor.writeXML(outString);
      // Unlike setEdited, saving replaces the store contents with one snapshot.
      super.getStoreXML().removeAll();
      super.getStoreXML().add(outString.toString());

      PrintWriter outFile;

      if(MResource.osIsLinux() || MResource.osIsSolaris()) {
        String auxiliar = getURL().getFile();
        String auxiliar1 = System.getProperty("user.dir");
        auxiliar.indexOf(auxiliar1);
        // A path that is not absolute is taken from user.dir.
        if(new File(auxiliar).isAbsolute()){
	  //no hace falta soltar el user.dir delante, ya estamos donde toca
        }else{
          auxiliar = auxiliar1+auxiliar;
        }
        if(auxiliar.startsWith(File.separator)){
          //ya empieza con el separador
        }else{
          auxiliar = File.separator+auxiliar;
        }
        outFile = new PrintWriter(new FileOutputStream(auxiliar));
      }else{
        outFile = new PrintWriter(new FileOutputStream(getURL().getFile()));
      }

      outFile.print(outString.toString());
      outFile.close();
      if (outFile.checkError()) {
        throw new java.io.IOException("Error writing " + getURL().getFile());
      }
      super.save();
    }
    catch (Throwable t) {
      // Save failures are printed with ID 322 and shown to the user, and the frame stays unsaved.
      System.err.println("!!!Exception: " + t.toString() +
                         "\n   Message ID: 322");
      new MOkBox(this.getParentMgt().getMainParent().
                 getMResource(),
                 this.getParentMgt().getMainParent(),
                 t.toString(),
                 false, true);
    }
  }

  /**
   * This method must be called when the file is edited
   */
  protected void setEdited() {
    super.setEdited();
    MStringWriter outString = new MStringWriter();
    theDaldalor.writeXML(outString);
    // Each edit appends another snapshot without clearing earlier ones.
    super.getStoreXML().add(outString.toString());
  }

  /**
   * Resets the elements of the Daldalor
   */
  protected void resetBounds() {
    theDaldalor.resetBounds(false);
    this.revalidate();
    this.repaint();
  }

  /**
   * free memory
   */
  protected void close() {
    // theDaldalor is null until a frame has been shown, so a Daldalor must be loaded before this is
    // called.
    theDaldalor.removeListener();
    theDaldalor.flush(true);
  }

  /**
   * Adds the asset not found to the not found assets list
   * @param notFound String with the not found asset
   */
  protected void addNotFoundAsset(String notFound) {
    if (notFound != null && notFound.length() > 0) {
      notFoundAssetsList.addElement(notFound);
    }
  }

  /**
   * Clear the not found assets list
   */
  protected void clearNotFoundAssetsList() {
    notFoundAssetsList.removeAllElements();
  }

  /**
   * Returns the not found assets vector
   * @return Vector with the not found assets
   */
  protected Vector getNotFoundAssets() {
    return notFoundAssetsList;
  }

  /**
   * Shows a string (xml format string)with Daldalor data
   *
   * @param s string with the daldalor xml data.
   */
  protected void showMPanel(String s) throws Exception {
    try {
      // A fixed tmp.xml under the project's xml folder is used. Each call overwrites it, and it is
      // deleted once Daldalor has read it.
      File tmpFile = new File(this.getParentMgt().getMainParent().
                              getMResource().getProjectPath() + "xml" +
                              File.separator + "tmp.xml");
      PrintWriter outFile = new PrintWriter(new FileOutputStream(tmpFile));
      outFile.print(s);
      outFile.close();
      URL tmpURL = this.getParentMgt().getMainParent().getMResource().
          getURLFromFile(tmpFile);
      Daldalor daldalor = new Daldalor(this.getParentMgt().getMainParent().
                                 getMResource(),
                                 this.getParentMgt().getMainParent(),
                                 tmpURL, true);
      // Unlike the URL overload, this one leaves the not-found list and the XML store as they
      // were.
      theDaldalor = new DveDaldalor(daldalor, this);
      tmpFile.delete();
      panCanvas.removeAll();
      refreshSize();
      panCanvas.add(theDaldalor, BorderLayout.CENTER);
      theDaldalor.resetBounds(false);
      this.revalidate();
      this.repaint();
    }
    catch (Throwable t) {
      throw new Exception(t.getMessage() + " , " + "321");
    }
  }
}
