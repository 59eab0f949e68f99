package com.daldalor.dve;

import com.daldalor.lib.course.CFrame;
import com.daldalor.lib.course.CHeader;
import com.daldalor.lib.course.CLink;
import com.daldalor.lib.course.Course;
import com.daldalor.lib.gui.MParser;
import com.daldalor.lib.util.MStringWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * This class is the implementation of the map of a courseware.
 */
public class CoursewareMap extends Map
{
   /** List of the FrameInCourse which compose the courseware (key: name in the courseware). */
   private Hashtable theFrameInCourseList = new Hashtable();
   /** Name of this courseware. **/
   private String theNameInHeader;
   /** The optimum display for CoursewareMap. */
   private DisplayCourseware theDisplay = null;
   /** CHeader of this courseware. */
   private CHeader theHeader;


   /**
    * Base constructor.
    * @param parentMgt the management which the map belongs.
    */
   protected CoursewareMap(Management parentMgt)
   {
      // Runs before every other constructor body, so each map has its parent management set before
      // a header or display exists.
      super(parentMgt);
      System.gc();
   }

   /**
    * Constructor of new courseware.
    * @param parentMgt      the management which the map belongs.
    * @param fileName       the name of the XML file which describe the courseware
    * @param description    the description of the courseware
    * @param structure      the type of courseware structure. It's a number positive:
    *                       0 free , 1 linear, 2 tree
    */
   protected CoursewareMap(Management parentMgt, URL fileName, String description, int structure)
   {
      this(parentMgt);

      try
      {
         // The header must be created first because the overridden setTitle writes into it.
         theHeader = new CHeader();
         theHeader.structure = structure;
         setStructure(structure);
   
         String title = fileName.toString();
         // The title is the last path segment, extension included: ".../xml/Course 3.cxml" gives
         // "Course 3.cxml".
         title = title.substring(title.lastIndexOf("/") + 1);
         // This also makes the title the courseware NAME written by writeXML.
         setTitle(title);
   
         theHeader.description = description;
   
         setURL(fileName);
   
         // Writes the new file at once; save reports its own failures as "312", so only errors
         // before this point reach the "310" handler below.
         save();
      }
      catch (Throwable t)
      {
         Exception E = new Exception ("310");
         System.err.println("!!!Exception: " + t.toString() + "\n" +
                            "   Message ID: " + E.getMessage() );
      }
      
   }


   /**
    * Constructor. Load a courseware from an XML file.
    * @param  parentMgt   the management which the map belongs.
    * @param  url         the url of the file
    */
   protected CoursewareMap(Management parentMgt, URL url)
   {
      this(parentMgt);

      try
      {
         // A null url is reported as message "311" by the first catch, and the map is left without
         // a header or display.
         if (url == null) throw new Exception("311");
   
         setURL(url);
   
         Course course = new Course(parentMgt.getMainParent().getMResource(), url, true);
         theHeader = course.Header;
         theNameInHeader = course.name;
         // The parent's setTitle is used so the NAME read from the file is not overwritten by the
         // title.
         super.setTitle(theHeader.title);
   
         setStructure(theHeader.structure);
   
         // Frames are loaded only when the structure is 0, 1 or 2; any other value leaves the map
         // empty and without a display.
         if (theDisplay != null)
         {
            loadCourse(course);
   
            theDisplay.display(theHeader.start);
         }
   
         MStringWriter outString = new MStringWriter();
         writeXML(outString);
   
         // The stored XML history is reset to the single state just loaded.
         super.getStoreXML().removeAll();
         super.getStoreXML().add(outString.toString());
      }
      catch (Exception E)
      {
         System.err.println("!!!Exception: " + E.getMessage());
      }
      catch (Throwable t)
      {
         Exception E = new Exception ("310");
         System.err.println("!!!Exception: " + t.toString() + "\n" +
                            "   Message ID: " + E.getMessage() );
      }
   }


   /**
    * Set the title of the courseware.
    * @param title    the new title.
    */
   protected void setTitle(String title)
   {
      theHeader.title = title;
      theNameInHeader = title;
      super.setTitle(title);
   }

   /**
    * Load a Course
    * @param course  The parser of XML.
    */
   private void loadCourse(Course course)
   {
      try
      {
         //Create the frames of this courseware (2: complex structure)
         CFrame[] listFrame = course.getFrameList(course.Header.structure == 2);
         // First pass registers every frame before any links are built, so a link can point to a
         // frame defined later in the file.
         for (int indexFrame = 0; indexFrame < listFrame.length; indexFrame++)
         {
            //Get MetaFrame in container
            String  source          = listFrame[indexFrame].script;
            GridContainer  container = getParentMgt().getContainer();
            MetaFrame metaFrame      = (MetaFrame) container.getElementFromScript(source);

            // A script not found in the container gives a warning, and the frame is skipped. Links
            // from it are ignored in the second pass, and links to it get a null destination.
            if (metaFrame == null)
               JOptionPane.showMessageDialog(this, source + " " + Language.menuCourseware[4],
                                             "Daldalor", JOptionPane.WARNING_MESSAGE);
            else
            {
               //Add Frame to frame list
               String  keyName = listFrame[indexFrame].name;
               FrameInCourse frame   = new FrameInCourse(metaFrame, keyName);
               metaFrame.setUsed(true, this);
               theFrameInCourseList.put(keyName, frame);

               //Add Frame to Display
               theDisplay.addFrame(frame);
            }
         }

         //Join frames with links
         for (int indexFrame = 0; indexFrame < listFrame.length; indexFrame++)
         {
            String  keyName = listFrame[indexFrame].name;
            FrameInCourse frame   = (FrameInCourse) theFrameInCourseList.get(keyName);
            // Null for frames skipped in the first pass.
            if (frame != null)
            {
               // One counter serves every link of the frame; it is not kept per name. It goes up
               // from the previous link's value when the name is already present and otherwise
               // restarts at 0.
               int order = 0;
               for (int indexLink = 0; indexLink < listFrame[indexFrame].link.size(); indexLink++)
               {
                  CLink cLink            = (CLink) listFrame[indexFrame].link.elementAt(indexLink);
                  String  keyLinkName        = cLink.getName();
                  FrameInCourse destination  = null;
                  String  scriptDestination  = cLink.getDestination();
                  
                  // "System" links keep a null destination. A name with no loaded frame also ends
                  // up null.
                  if (!scriptDestination.equals("System"))// If not System
                  {
                     destination = (FrameInCourse) theFrameInCourseList.get(scriptDestination);
                  }

                  // Missing, empty or "default" (any case) link names are all stored as "next".
                  if ((keyLinkName == null) ||
                      (keyLinkName.length() <= 0) ||
                      (keyLinkName.toLowerCase().equals("default")))
                     keyLinkName = "next";

                  if (frame.isExist(keyLinkName))
                     order++;
                  else
                     order = 0;

                  frame.addLink(keyLinkName, order, destination, cLink.getCondition(), cLink.getValue());
               }//for(;;)
            }//if
         }//for(;;)
      }
      catch (Throwable t)
      {
         Exception E = new Exception ("310");
         System.err.println("!!!Exception: " + t.toString() + "\n" +
                            "   Message ID: " + E.getMessage() );
      }
   }

   /**
    * Dump the information.
    * @return the information.
    */
   public String toString()
   {
      String result = "List of Frame:";
      //Write the FrameInCourse which compose the courseware
      Enumeration enumFrame = theFrameInCourseList.elements();
      // Hashtable enumeration order is unspecified, so frames are listed in no fixed order.
      while (enumFrame.hasMoreElements())
      {
         FrameInCourse frame = (FrameInCourse) enumFrame.nextElement();
         result += "\n   Frame: " + frame.getFrameNameInCourse() + " (" + frame.getMetaFrame().getFileName() + ")";

         result += "\n" + frame.dump();
      }//while (enumFrame.hasMoreElements())

      return result;
   }


   /**
     * Set the optimum display depend on the structure
     * @param structure  the type of the structure of courseware. (linear, complex or free)
     */
   protected void setStructure(int structure)
   {
      // Values outside 0..2 keep the current display; on a new map it stays null and nothing is
      // added.
      switch (structure)
      {
         // Invariant relied on by the casts elsewhere: structure 1 always goes with a DisplayFlow.
         case 0 : theDisplay = new DisplayFree(this);
                  break;
         case 1 : theDisplay = new DisplayFlow(this);
                  break;
         case 2 : theDisplay = new DisplayComplex(this);
                  break;
      }

      if (theDisplay != null)
         add(theDisplay.getMap());
   }


   /**
    * Add a metaFrame at courseware automatically and show at map.
    * @param metaFrame   the metaFrame that it will add.
    */
   protected void addFrame(MetaFrame metaFrame)
   {
      //Generate a new key name.
      int currentFrameNumber = 0;
      String key = String.valueOf(currentFrameNumber);

      // Picks the smallest unused non-negative number as the key: with keys "0", "1" and "3", the
      // new frame gets "2".
      while (theFrameInCourseList.containsKey(key))
      {
         currentFrameNumber++;
         key = String.valueOf(currentFrameNumber);
      }

      //Add Frame to frame list
      FrameInCourse frame   = new FrameInCourse(metaFrame, key);
      metaFrame.setUsed(true, this);
      theFrameInCourseList.put(key, frame);

      //Add Frame to Display
      if (theDisplay != null) theDisplay.addFrame(frame);

      revalidate();
      repaint();
   }


   /**
    * Close all MetaFrames that it contains the courseware.
    */
   protected void close()
   {
      Enumeration enumFrame = theFrameInCourseList.elements();
      while (enumFrame.hasMoreElements())
      {
         FrameInCourse frame = (FrameInCourse) enumFrame.nextElement();

         // Releases this courseware's claim on the MetaFrame before the frame is closed.
         frame.getMetaFrame().setUsed(false, this);
         frame.close();
      }
   }


   /**
    * Set that the map was edited.
    */
   protected void setEdited()
   {
      if (DaldalorTeacher.TRACE >= 2 )
         System.err.println(">  CoursewareMap setEdited");

      super.setEdited();

      MStringWriter outString = new MStringWriter();
      writeXML(outString);

      // Unlike save and load, this appends a snapshot without clearing the earlier ones.
      super.getStoreXML().add(outString.toString());
   }


   /**
    *  get the html code for the applet.
    * @param  swidth    width of the applet
    * @param  sheight   height of the applet
    */
   static public String getHtmlStr(String project, String course,
                            String swidth, String sheight)
   {
      
      // project and course are inserted into the HTML as given; course is a base name, and ".cxml"
      // is added for the course parameter.
      String s = "projects/"+project + "/classes/";
      String htmls ="<html>\n" +
         "\n" +
         "<head>\n" +
         "<title>" + project + " (" + course + ")</title>\n" +
         "</head>\n" +
         "\n" +
         "<body BGCOLOR=\"#FFFFFF\">\n" +
         "\n" +
         "<p align=\"center\">\n" +
         "\n" +
         "<APPLET WIDTH=\"" + swidth  + "\" HEIGHT=\"" + sheight + "\"\n" +
         "	CODE=\"com.daldalor.applet.DaldalorApplet\"\n" +
         "	CODEBASE=\"../../\"\n" +
         " ARCHIVE=\"maltedinst.jar," +
                   "http://recursostic.educacion.es/daldalor/web/plugin/maltedinst.jar\"\n" +
         "	 ALT=\"If your web browser understood the applet tag, you would see here a Daldalor Applet.\"\n" +
         ">\n" +
         "	<PARAM NAME = \"buttons\" VALUE =\"no\">\n" +
         "	<PARAM NAME = \"project\" VALUE =\"" + project + "\">\n" +
         "	<PARAM NAME = \"course\" VALUE =\"" + course + ".cxml\">\n" +
         "<br>\n" +
         "<br>\n" +
         "<form>\n"+
         "<textarea COLS=\"60\" ROWS=\"12\">\n"+
         "The Daldalor Applet requires the J2RE version 1.5. \n"+
         "\n"+
         "Click the button below to install the J2RE. \n" +
         "You will be asked if you want to save the file \n" +
         "or to open it. Choose to open it.\n" +
         "\n"+
         "The download and installation will take a few minutes.\n" +
         "\n"+
         "When the installation is done, refresh this page.\n"+
         "                --------------------------------------------------------\n"+
         "El applet de Daldalor necesita la versi?n 1.5 de JAVA o posterior.\n" +
         " \n"+
         "Haga click en el bot?n de abajo para instalarlo.\n" +
         "Le preguntar? si quiere ejecutar el fichero o guardarlo.\n" +
         "Elija ejecutar.\n" +
         " \n"+
         "La descarga e instalaci?n llevar? unos minutos.\n" +
         " \n"+
         "Cuando finalice la instalaci?n cargue de nuevo la p?gina.\n" +
         "</textarea>\n" +
         "<br>\n"+
         "<input type=\"button\" value=\" JAVA 1.6 \"\n"+
         "onClick=\"window.open('http://recursostic.educacion.es/daldalor/descargas/windows/jre-6u17-windows-i586.exe','_self')\">\n"+
          "</form>\n" +
          
         "</APPLET>\n" +
         "</p>\n" +
         "</body>\n" +
         "</html>" ;
      
         return htmls ; 
   }

   /**
    * Save the map in a XML file.
    */
   protected void save()
   {
      try
      {
         // The store is reset, so the history restarts from the saved state.
         MStringWriter outString = new MStringWriter();
         writeXML(outString);

         super.getStoreXML().removeAll();
         super.getStoreXML().add(outString.toString());
   
         // The file path comes straight from the URL.
         String cfilename = getURL().getFile();
         PrintWriter outFile = new PrintWriter(new FileOutputStream(cfilename));
         outFile.print(outString.toString());
         outFile.close();
         super.save();
         
         //Generate an HTML if it doesn't exist
         String basefilename = cfilename.substring(0, cfilename.lastIndexOf("."));
         //Calculate the html file name
         //change from .../projects/piv-1920/xml/Course 3 to .../projects/piv-1920/Course 3.html
         int pos= basefilename.indexOf("/xml/");
         // pos+4 keeps the slash: ".../projects/p/xml/Course 3" becomes ".../projects/p" +
         // "/Course 3" + ".html". With no "/xml/" in the path, pos is -1 and substring throws.
         String htmlfilename = basefilename.substring(0, pos) + 
                               basefilename.substring(pos+4) + ".html";
         
         File fhtml = new File( htmlfilename);
         // An existing HTML page is never overwritten.
         if (! fhtml.exists())
         {
            outFile = new PrintWriter(new FileOutputStream( htmlfilename));
            // The page is generated at 800 x 600, named after the course file without directory or
            // extension.
            outFile.print(getHtmlStr(getParentMgt().getMainParent().getMResource().getProject(),basefilename.
                            substring(basefilename.lastIndexOf("/") + 1),
                            "800", "600"));
            
            outFile.close();
         }
         
      }
      catch (Throwable t)
      {
         Exception E = new Exception ("312");
         System.err.println("!!!Exception: " + t.toString() + "\n" +
                            "   Message ID: " + E.getMessage() );
      }
   }


   /**
    * Remove the displayMetaFrame of the map.
    * @param displayMetaFrame  the display that it want remove the metaFrame
    */
   protected void remove(DisplayMetaFrame displayMetaFrame)
   {
      FrameInCourse frame = displayMetaFrame.getFrameInCourse();
      frame.getMetaFrame().setUsed(false, this);

      //Remove Frame to frame list
      theFrameInCourseList.remove(frame.getFrameNameInCourse());

      //Remove Frame to Display
      theDisplay.remove(displayMetaFrame);
      
      // Removing the start frame leaves the course with no start, so START is then omitted by
      // writeXML.
      if (frame.getFrameNameInCourse().equals(theHeader.start)) 
         theHeader.start = "";
   }


   /**
    * Move down a MetaFrame in order.
    * @param displayMetaFrame    the displayMetaFrame.
    * @return true if it moved successful.
    */
   protected boolean downFrameSelected(DisplayMetaFrame displayMetaFrame)
   {
      boolean isMoved = false;
      // Moving frames only applies to linear courses; the cast relies on structure 1 always having
      // a DisplayFlow.
      if (theHeader.structure == 1) //linear
      {
         ((DisplayFlow) theDisplay).downFrame(displayMetaFrame);
         isMoved = true;
      }

      return isMoved;
   }


   /**
    * Move up a MetaFrame in order.
    * @param displayMetaFrame    the displayMetaFrame.
    * @return true if it moved successful.
    */
   protected boolean upFrameSelected(DisplayMetaFrame displayMetaFrame)
   {
      boolean isMoved = false;
      if (theHeader.structure == 1) //linear
      {
         ((DisplayFlow) theDisplay).upFrame(displayMetaFrame);
         isMoved = true;
      }

      return isMoved;
   }

   /**
    * Return the header of the course
    * @return the header of the course
    */
   protected CHeader getHeader()
   {
      return theHeader;
   }

   /**
    * Return all frames insert in courseware.
    * @return all frames insert in courseware.
    */
   protected Vector getAllFrames()
   {
      // Returns a new Vector each call, in Hashtable order, so callers may change it without
      // touching the map.
      Enumeration list = theFrameInCourseList.elements();
      Vector result = new Vector();

      while (list.hasMoreElements())
      {
         FrameInCourse frame = (FrameInCourse) list.nextElement();
         result.addElement(frame);
      }

      return result;
   }


   /**
    * Return a FrameInCourse from key name.
    * @param  keyName   the key name of the frame.
    * @return the frame.
    */
   protected FrameInCourse getFrameInCourseFromKey(String keyName)
   {
      FrameInCourse result = (FrameInCourse) theFrameInCourseList.get(keyName);
      return result;
   }


   /**
    * Change the type of the courseware structure.
    * @param structure
    */
   protected void changeStructure(int structure) throws Exception
   {
      // Set first so the linear check below and setStructure see the new structure.
      theHeader.structure = structure;

      // The old display's component must go before setStructure adds the new one.
      remove(theDisplay.getMap());

      setStructure(structure);

      //Add frames at display
      Enumeration list = getAllFrames().elements();
      while (list.hasMoreElements())
      {
         FrameInCourse frame = (FrameInCourse) list.nextElement();

         theDisplay.addFrame(frame);
      }

      //if is not linear the start frame is empty.
      theHeader.start = "";
      if (theHeader.structure == 1) //linear
      {
         DisplayFlow display = (DisplayFlow) theDisplay;
         // In a linear course the links and the start frame are rebuilt from the flow order.
         display.setLinks();

         theHeader.start = display.getStart();
      }

      theDisplay.display(theHeader.start);
      ((CoursewareMgt)getParentMgt()).selectDisplayMetaFrame(null); //Unselect metaFrame

      getParentMgt().showMapSelect();
   }


   /**
    * Change the key in the list and courseware.
    * @param frameNameOld  old key.
    * @param frameNameNew  new key.
    */
   protected void changeKey(String frameNameOld, String frameNameNew)
   {
      try
      {
         // An unknown old key changes nothing.
         if (theFrameInCourseList.containsKey(frameNameOld.toString()))
         {
            //Recover frame of list
            FrameInCourse tmpFrameInCourse = (FrameInCourse) theFrameInCourseList.get(frameNameOld);
            tmpFrameInCourse.setFrameNameInCourse(frameNameNew);

            //Change start
            if (theHeader.start.equals(frameNameOld))
               theHeader.start = frameNameNew;

            //Change key in list
            theFrameInCourseList.remove(frameNameOld);
            // If frameNameNew is already a key, that entry is replaced, and its frame drops out of
            // the list.
            theFrameInCourseList.put(frameNameNew, tmpFrameInCourse);
         }
      }
      catch (Throwable t)
      {
         Exception E = new Exception ("312");
         System.err.println("!!!Exception: " + t.toString() + "\n" +
                            "   Message ID: " + E.getMessage() );
      }
   }


   /**
    * Write all XML code of map.
    * @param outData      the result of the XML sentence
    */
   protected void writeXML(MStringWriter outData)
   {
      try
      {
         outData.println("<?xml version=\"1.0\"?>");

         outData.println("<!DOCTYPE COURSE SYSTEM \"../../templates/dtd/Course.dtd\">");

         outData.println("<COURSE");
         outData.println("   NAME=\""        + MParser.getEncoding(theNameInHeader)    + "\"");
         outData.println("   TITLE=\""       + MParser.getEncoding(getTitle())         + "\"");
         outData.println("   DESCRIPTION=\"" + MParser.getEncoding(theHeader.description)       + "\"");
         outData.print  ("   STRUCTURE=\"");

         String structureScript = "free";
         switch (theHeader.structure)
         {
            case 0: structureScript = "free";
                    break;
            case 1: structureScript = "linear";

                    //Rebuild the links and take the start frame from the flow.
                    DisplayFlow display = (DisplayFlow) theDisplay;
                    // For linear courses, writing XML (including snapshots taken by setEdited)
                    // rebuilds the links and resets the start frame.
                    display.setLinks();
                    theHeader.start = display.getStart();

                    break;
            case 2: structureScript = "complex";
                    break;
         }
         outData.println(structureScript + "\"");
         outData.println("   VERSION=\"1.2\"");
         // START is written only when a start frame is set.
         if (theHeader.start!=null && theHeader.start.length()>0) 
            outData.println("   START=\""       + MParser.getEncoding(theHeader.start) + "\"");
         outData.println("   >");

         //Write the FrameInCourse which compose the courseware
         Vector listFrames = getAllFrames();

         //Save in reverse order.
         for (int i=listFrames.size()-1; i>=0 ; i--)
         {
            FrameInCourse frame = (FrameInCourse) listFrames.elementAt(i);

            outData.print("   <FRAME");
            outData.print(" NAME=\""    + MParser.getEncoding(frame.getFrameNameInCourse()) + "\"");
            outData.print(" SCRIPT=\""  + MParser.getEncoding(frame.getMetaFrame().getFileName()) + "\"");
            outData.println(" >");

            frame.writeXML(outData, "      ");
            outData.println("   </FRAME>");
         }
         outData.println("</COURSE>");
      }
      catch (Exception ex)
      {
         System.err.println("Exception '"+ex.getClass().getName()+"' in class: " +
                            this.getClass().getName()+" -> "+ex.getLocalizedMessage());
      }
      catch (Error err)
      {
         System.err.println("Error of the System (" + err.getClass().getName() + ") in class: " +
                            this.getClass().getName() + " -> " + err.getLocalizedMessage());
      }
   }


   /**
    * Reload the courseware from the file.
    */
   protected void reload(URL url)
   {
      try
      {
         // The list is cleared but the old MetaFrames are not released with setUsed(false), and
         // the stored XML history is kept.
         theFrameInCourseList.clear();
         remove(theDisplay.getMap());
   
         Course course = new Course(getParentMgt().getMainParent().getMResource(), url, true);
         theHeader = course.Header;
         theNameInHeader = course.name;
         super.setTitle(theHeader.title);
   
         setStructure(theHeader.structure);
   
         if (theDisplay != null)
         {
            loadCourse(course);
   
            theDisplay.display(theHeader.start);
         }
      }
      catch (Exception ex)
      {
         System.err.println("Exception '"+ex.getClass().getName()+"' in class: " +
                            this.getClass().getName()+" -> "+ex.getLocalizedMessage());
      }
      catch (Error err)
      {
         System.err.println("Error of the System (" + err.getClass().getName() + ") in class: " +
                            this.getClass().getName() + " -> " + err.getLocalizedMessage());
      }
   }


}
