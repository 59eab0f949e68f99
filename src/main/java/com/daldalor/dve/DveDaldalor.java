/*
 * Holds an editor copy of one Daldalor frame and serializes it back to XML. The constructor copies
 * the frame's settings, builds the interaction through setInteraction, overlays the frame's own
 * parameter values, and looks up the correct/wrong feedback files in the parent manager's grid
 * container. setCorrect and setWrong keep each file container and its source string in step.
 * writeXML then emits the DALDALOR start tag, one PARAM per parameter, and the child content
 * written by the superclass. Every exception or error is logged to stderr and not rethrown, so
 * construction or output may stop partway.
 */
package com.daldalor.dve;

import com.daldalor.lib.gui.MAppearance;
import com.daldalor.lib.gui.MCard;
import com.daldalor.lib.gui.MHeader;
import com.daldalor.lib.gui.MParser;
import com.daldalor.lib.gui.Daldalor;
import com.daldalor.lib.interaction.MInteraction;
import com.daldalor.lib.interaction.Null;
import com.daldalor.lib.util.MStringWriter;

import java.awt.Color;
import java.awt.Dimension;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Editor-side copy of a Daldalor frame. It keeps the interaction, its parameters and the
 * correct/wrong feedback files, and writes them back as a DALDALOR XML element.
 */
public class DveDaldalor extends DveMCard {

  // Des ressources
  public static final String SMALL = "640x480";
  public static final String MEDIUM = "800x600";
  public static final String LARGE = "1024x768";

  // Les attributs
  public MHeader Header;
  public String Interaction = "Null";
  public Dimension screenSize;
  public String screenSizeString;
  public String assetList[];
  public boolean fitScreen;
  public String correct = "";
  public String wrong = "";
  public Color linkColor = Color.blue;
  public Color vlinkColor = Color.magenta;
  public boolean lms_inform = false;

  private Hashtable param;
  private MInteraction theInteraction;
  private FrameMap theParentMap;

  private FileContainer theCorrectFileContainer;
  private FileContainer theWrongFileContainer;

  // Les constructeurs
  protected DveDaldalor(Daldalor daldalor, FrameMap map) {
    super(daldalor, map);
    try {
      if (DaldalorTeacher.TRACE > 2) System.err.println(">DveDaldalor: "+getName());
      // The table has to exist before setInteraction runs, because that method clears it and then
      // fills it.
      param = new Hashtable();
      theParentMap = map;

      // Quelques recopies d'attributs
      screenSize = daldalor.screenSize;
      Header = daldalor.Header;
      fitScreen = daldalor.fitScreen;
      correct = daldalor.correct;
      wrong = daldalor.wrong;
      linkColor = daldalor.linkColor;
      vlinkColor = daldalor.vlinkColor;
      lms_inform = daldalor.lms_inform;
      // Built as width + "x" + height, so an 800 by 600 screen gives "800x600".
      screenSizeString = String.valueOf(screenSize.width)+"x"+String.valueOf(screenSize.height);
      // Creation de l'interaction
      setInteraction(daldalor.Interaction);
      String tabKey[] = theInteraction.getParameters();
      for (int i=0; i<tabKey.length; i++) {
        String value = daldalor.getParamValue(tabKey[i]);
        if (value==null) value="";
        param.put(tabKey[i], value);
      }
      assetList = new String[daldalor.assetList.length];
      for (int i=0; i<assetList.length; i++) {
        String value = daldalor.assetList[i];
        // Null entries in the source list stay null in the copy.
        if (value!=null) assetList[i]=new String(value);
      }

      GridContainer container = ((FrameMgt)theParentMap.getParentMgt()).getContainer();
      theCorrectFileContainer = (FileContainer) container.getElementFromScript(correct);
      // An unresolved script is reported to the map as a missing asset, and the container
      // reference stays null.
      if (theCorrectFileContainer==null) {
        theParentMap.addNotFoundAsset(correct);
      }
      theWrongFileContainer = (FileContainer) container.getElementFromScript(wrong);
      if (theWrongFileContainer==null) {
        theParentMap.addNotFoundAsset(wrong);
      }
    } 
	catch (Exception ex) {
		System.err.println("Exception '"+ex.getClass().getName()+"' in class: "+this.getClass().getName()+" -> "+ex.getLocalizedMessage());
	} 
	catch (Error err) {
		System.err.println("Error of the System ("+err.getClass().getName()+") in class: "+this.getClass().getName()+" -> "+err.getLocalizedMessage());
	}
  }

  // Retourne l'interaction
  protected MInteraction getInteraction() {
    return theInteraction;
  }

  // Modifie l'interaction
  protected void setInteraction(String interaction) {
    try {
      theInteraction = null;
      Interaction = interaction;
      // Parameters from the previous interaction are dropped. Only the new interaction's names are
      // kept.
      param.clear();
      // The name is resolved inside com.daldalor.lib.interaction. Any load or instantiation failure
      // falls back to Null.
      Class tmpClass = Class.forName("com.daldalor.lib.interaction."+Interaction);
      if (tmpClass!=null) {
        theInteraction = (MInteraction)tmpClass.newInstance();
      } else {
        theInteraction = new Null();
      }
      // Runs only if the class loaded. When loading fails, the fallback Null instance is created
      // in a catch block and does not receive the resource.
      theInteraction.setMResource(MR);
    } 
	catch (Exception ex) {
      theInteraction = new Null();
	  System.err.println("Exception '"+ex.getClass().getName()+"' in class: "+this.getClass().getName()+" -> "+ex.getLocalizedMessage());
	} 
	catch (Error err) {
      theInteraction = new Null();
	  System.err.println("Error of the System ("+err.getClass().getName()+") in class: "+this.getClass().getName()+" -> "+err.getLocalizedMessage());
	}

    String name[] = theInteraction.getParameters();
    String defvalue[] = theInteraction.getDefaultParameters();
    // Names and defaults are paired by index, so the defaults array must be at least as long as
    // the names array.
    for (int i=0; i<name.length; i++) {
      param.put(name[i],defvalue[i]);
    }
  }

  protected Hashtable getParameters() {
    return param;
  }

  protected FrameMap getMap() {
    return theParentMap;
  }

  protected void setCorrect(FileContainer fc) {
    theCorrectFileContainer = fc;
    // The reference and the source string are kept in step. Clearing the reference also clears the
    // string that writeXML writes as CORRECT.
    if (fc!=null) correct = fc.getSource();
    else correct = "";
  }

  protected void setWrong(FileContainer fc) {
    theWrongFileContainer = fc;
    if (fc!=null) wrong = fc.getSource();
    else wrong = "";
  }

  protected FileContainer getCorrectFC() {
    return theCorrectFileContainer;
  }

  protected FileContainer getWrongFC() {
    return theWrongFileContainer;
  }

  public void resetBounds(boolean randomize) {
    // The subclass state is reset before the superclass recomputes the bounds.
    reset();
    super.resetBounds(randomize);
  }

  protected void writeXML(MStringWriter outData) {
    try {
      outData.println("<?xml version=\"1.0\"?>");
      outData.println("<!DOCTYPE DALDALOR SYSTEM \"../../templates/dtd/Frame.dtd\">");
      outData.println("<DALDALOR");
      outData.println(" NAME=\""+MParser.getEncoding(getName())+"\"");
      outData.println(" VERSION=\"1.2\"");
      outData.println(" INTERACTION=\""+MParser.getEncoding(Interaction)+"\"");
      outData.println(" TITLE=\""+MParser.getEncoding(Header.title)+"\"");
      outData.println(" DESCRIPTION=\""+MParser.getEncoding(Header.description)+"\"");
      // The language attributes are written only when the value is non-null and not blank after
      // trimming.
      if (Header.mother_tongue!=null && Header.mother_tongue.trim().length()>0) {
        outData.println(" MOTHER_TONGUE=\""+MParser.getEncoding(Header.mother_tongue)+"\"");
      }
      if (Header.target_language!=null && Header.target_language.trim().length()>0) {
        outData.println(" TARGET_LANGUAGE=\""+MParser.getEncoding(Header.target_language)+"\"");
      }
      // The SCREEN value is rebuilt from the current screenSize, not taken from the field copied
      // at construction.
      String screenSizeString = String.valueOf(screenSize.width)+"x"+String.valueOf(screenSize.height);
      outData.println(" SCREEN=\""+screenSizeString+"\"");
      outData.println(" FITSCREEN=\""+String.valueOf(fitScreen)+"\"");
      outData.println(" CORRECT=\""+MParser.getEncoding(correct)+"\"");
      outData.println(" WRONG=\""+MParser.getEncoding(wrong)+"\"");
      outData.println(" LINKCOLOR=\""+MAppearance.getNameColor(linkColor)+"\"");
      outData.println(" VLINKCOLOR=\""+MAppearance.getNameColor(vlinkColor)+"\"");
      outData.println(" LMS_INFORM=\""+String.valueOf(lms_inform)+"\"");
      outData.println(" "+getMAppearance().getScript(null));
      for(int j=0; j<MCard.AA_name.length; j++) {
        String tmpValue = getAutoActionAttributeValue(j);
        // Only non-empty auto-action values are written. They are printed on the current line,
        // before the closing ">".
        if (tmpValue.length()>0) {
          outData.print(" "+MCard.AA_name[j]+"=\""+MParser.getEncoding(tmpValue)+"\"");
        }
      }
      outData.println(">");

      // Hashtable enumeration order is unspecified, so the order of the PARAM lines can change
      // between saves.
      Enumeration e=param.keys();
      while(e.hasMoreElements()) {
        String key = (String)e.nextElement();
        String value = (String)param.get(key);
        if (value!=null) {
          outData.print("<PARAM");
          outData.print(" NAME=\""+key+"\"");
          outData.print(" VALUE=\""+MParser.getEncoding(value)+"\"");
          outData.println("/>");
        }
      }
      // Child content goes inside the element, indented by three spaces, before the closing tag.
      super.writeXML(outData, "   ");
      outData.println("</DALDALOR>");
    } 
	catch (Exception ex) {
		System.err.println("Exception '"+ex.getClass().getName()+"' in class: "+this.getClass().getName()+" -> "+ex.getLocalizedMessage());
	} 
	catch (Error err) {
		System.err.println("Error of the System ("+err.getClass().getName()+") in class: "+this.getClass().getName()+" -> "+err.getLocalizedMessage());
	}
  }

}
