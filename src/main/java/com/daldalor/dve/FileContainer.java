package com.daldalor.dve;

import java.io.File;
import java.net.URL;
import java.util.StringTokenizer;

/**
 * This class defines a container for media resources.
 **/

public class FileContainer extends GridElt
{
  private int theType;   // variable to save the type of the container

  /*
   * Creates a new container and initializes the url of the element and
   * it's media type.
   *
   * @param url the URL of the source file
   */
  protected FileContainer(URL url) throws Exception {
    super(url);
    setMediaType(super.getURL());
  }


  /**
   * This method returns the type of the container
   *
   * @return an integer with the type of media of the container
   */
  protected int getMediaType() {
    return theType;
  }

  /**
   * This method saves the type of media of the container
   *
   * @param url the URL of the source file
   */
  protected void setMediaType(URL url) {
    if (url == null) {
      theType = -1;
    } else {
      String folder = url.toString();
      // The type comes from the parent folder name. For example, ".../image/pic.png" is cut to
      // ".../image", then to "image", giving 0. Any other folder name gives -1.
      folder = folder.substring(0, folder.lastIndexOf("/"));
      folder = folder.substring(folder.lastIndexOf("/") + 1);
      if (folder.equals("image")) {
        theType = 0;
      } else if (folder.equals("audio")) {
        theType = 1;
      } else if (folder.equals("video")) {
        theType = 3;
      } else if (folder.equals("text")) {
        theType = 2;
      } else if (folder.equals("xml")) {
        theType = 5;
      } else {
        theType = -1;
      }
    }
  }

  /**
   * This method saves the type of media of the container
   *
   * @param type the integer representing the media type
   */
  protected void setMediaType(int type) {
    theType = type;
  }

  /**
   * This method saves the url and the type of the container
   *
   * @param url the URL of the source file
   */
  protected void setURL(URL url) {
    // Setting the URL also recomputes the type from the new folder, so setMediaType(int) only
    // sticks until the next setURL.
    super.setURL(url);
    setMediaType(url);

  }

  /**
   * This method returns the type and the name of this
   * container files
   *
   * @return a string with the type and the name of the item
   */
  protected String getSource() {
    StringTokenizer st = new StringTokenizer(getURL().toString(), "/");
    String type = "";
    String file = "";
    // Keeps the last two "/"-separated tokens: "file:/proj/image/pic.png" gives "image/pic.png",
    // and a single token gives "/" plus that token.
    for (; st.hasMoreTokens(); ) {
      type = file;
      file = st.nextToken();
    }
    String source = type + "/" + file;
    return source;
  }

  /**
   * Returns the size of the item file.
   *
   * @return a string with the file size
   */
  protected String getInfo() {
    String info = "";
    // The size is read from the URL's local file path; File.length() gives 0 for a file that does
    // not exist.
    File tmpFile = new File(getURL().getFile());
    if (tmpFile != null) {
      info += Long.toString(tmpFile.length()) + " bytes";
    }
      return info;
    }
    /**
     * Returns the tooltip string to show when the container
     * is selected.
     *
     * @return a string with the tooltip to show for this element
     */
    protected String getToolTipText() {
      // theLogoFile is indexed in pairs by type and the odd slot is read here, e.g. type 2 reads
      // index 5.
      String text = theType < 0 ? null : DveMMedia.theLogoFile[theType * 2 + 1] + "  " + getInfo();
      if (text == null || text.length() == 0) {
        text = super.getToolTipText();
      }
      return text;
    }
  }
