/*
 * Holds the document's root settings and serializes them as the DALDALOR element. setInteraction
 * picks an interaction class by name through reflection and seeds the parameter table with that
 * class's parameter names and defaults; setParamValue and getParamValue then edit and read that
 * table. writeXML writes the header and screen attributes, one PARAM child per non-empty
 * parameter, optional user content, then delegates to the superclass for the card's own content.
 * Return hands a value to the run panel and hides its dialog.
 */
package com.daldalor.lib.gui;

import com.daldalor.lib.interaction.MInteraction;
import com.daldalor.lib.interaction.Null;
import com.daldalor.lib.util.MStringWriter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Window;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JDialog;

/**
 * Root card of a document. It holds the interaction name and its parameter table, the header data
 * and the screen settings, and writes them all out as the DALDALOR element.
 */
public class Daldalor extends MCard {

	public String[] assetList;
    public MHeader Header;
    /**
     * Starts as "Null", the same class name setInteraction falls back to when loading fails.
     */
    public String Interaction = "Null" ;
    public MInteraction MI;
    public Dimension screenSize;
    public boolean fitScreen;
    public String correct = "", wrong = "";
    public Color    linkColor = Color.blue,
    				vlinkColor = Color.magenta;
    public boolean lms_inform = false;
    /**
     * Keys are parameter names and values are strings; setInteraction rebuilds it from scratch
     * each time the interaction changes.
     */
    private Hashtable param;
    Window parent;
    public MRunPanel mrp;

    /**
     * Writes inDVE into the shared MR object, so it affects every user of that resource. MI stays
     * null until setInteraction runs, and writeXML dereferences it when MR.saveUser is set.
     */
    public Daldalor(MResource MR, Window _parent, boolean inDVE) {
        super(MR) ;
        parent = _parent;
        MR.inDVE = inDVE;
        param = new Hashtable();
        M = this;
        setName("Daldalor");
        }

    public Window getParentWindow() {
    	return parent;
    }

    /**
     * Parsing runs after the three-argument constructor, so param and parent already exist when
     * readDaldalor fills this object.
     */
    public Daldalor(MResource MR, Window _parent, URL url, boolean inDVE) { // constructor que interpreta el XML
    	this(MR,_parent,inDVE);
        MParser.readDaldalor(this,url,inDVE);
        }

    /**
     * Does nothing when mrp is null; otherwise it stores the value and hides the parent only if
     * that parent is a JDialog, so any other kind of parent stays visible.
     */
    public void Return(String value) {
        if (mrp!=null)  {
            mrp.returnValue = value ;
            if ((mrp.parent!=null)&&(mrp.parent instanceof JDialog)) ((JDialog)mrp.parent).setVisible(false);
            }
        }

    public static Enumeration getAssets(MResource MR, String xmlIn, boolean toImport) { // para el importador: devuelve una lista de los assets (gifs, mp3s, ...)
    	return MParser.getAssets(MR,xmlIn,toImport);
	}

    // Get-Set
    public void setInteraction(String s) {
        // Clearing first keeps parameters of the previous interaction from surviving into the new
        // one.
        param.clear();
        Interaction = s ;
        MI = new Null();           // default - no Interaction
        MI.setMResource(MR);
        // The class is looked up in the interaction package, so "Null" resolves to
        // com.daldalor.lib.interaction.Null; any failure (unknown class, no public no-arg
        // constructor, wrong type) is only printed and the Null instance assigned above stays in
        // place.
        try { Class cl = Class.forName("com.daldalor.lib.interaction."+Interaction);
              if (cl!=null) MI = (MInteraction) cl.newInstance();
            } catch (Exception e) { System.out.println(e); }
        // Names and defaults are paired by index, so the defaults array must be at least as long
        // as the names array, and no default may be null because Hashtable rejects null values.
        String[] name = MI.getParameters(), defvalue = MI.getDefaultParameters();
        for (int i=0; i<name.length; i++)
        	param.put(name[i],defvalue[i]);
        }

    public Hashtable getParam() { return param; }

    /**
     * Hashtable enumeration order is unspecified, so callers must not rely on a stable parameter
     * order.
     */
    public Enumeration paramNames() { return param.keys(); }

    /**
     * Empty names and null values are silently dropped rather than stored, so a parameter cannot
     * be cleared through this method.
     */
    public void setParamValue(String name, String value) {
        if ((name==null)||(name.length()==0)) return;
        if (value==null) return;
        try { param.put(name,value); } catch (NullPointerException e) {}
        }

    /**
     * A missing parameter and one set to "" both come back as "", so callers cannot tell them
     * apart.
     */
    public String getParamValue(String name) {
        String value = (String)param.get(name);
        if (value==null) value = "";
        return value;
        }

    public void resetBounds(boolean randomize) {
        reset();
        super.resetBounds(randomize);
        }


    /**
     * Any Exception or Error is only printed, and the vector gathered so far is returned, so the
     * output can stop partway without a closing </DALDALOR>.
     */
    protected Vector writeXML(MStringWriter outData) {
        Vector v = new Vector();
        try {
        outData.println("<?xml version=\"1.0\"?>");
        outData.println("<!DOCTYPE DALDALOR SYSTEM \"../../templates/dtd/Frame.dtd\">");
        outData.println("<DALDALOR");
        outData.println(" NAME=\""+MParser.getEncoding(getName())+"\"");
        outData.println(" VERSION=\"1.3\"");
        outData.println(" INTERACTION=\""+MParser.getEncoding(Interaction)+"\"");
        outData.println(" TITLE=\""+MParser.getEncoding(Header.title)+"\"");
        outData.println(" DESCRIPTION=\""+MParser.getEncoding(Header.description)+"\"");
        // Language attributes are left out entirely when null or blank instead of being written as
        // empty strings.
        if (   (Header.mother_tongue!=null)
        	&& (Header.mother_tongue.trim().length()>0)
        	)
        	outData.println(" MOTHER_TONGUE=\""+MParser.getEncoding(Header.mother_tongue)+"\"");
        if (   (Header.target_language!=null)
        	&& (Header.target_language.trim().length()>0)
        	)
        	outData.println(" TARGET_LANGUAGE=\""+MParser.getEncoding(Header.target_language)+"\"");
        // Produces for example "800x600"; a null screenSize throws here, is caught below, and the
        // output stops before the closing tag.
        String screenSizeString = String.valueOf(screenSize.width)+"x"+String.valueOf(screenSize.height);
        outData.println(" SCREEN=\""+screenSizeString+"\"");
        outData.println(" FITSCREEN=\""+String.valueOf(fitScreen)+"\"");
        outData.println(" CORRECT=\""+MParser.getEncoding(correct)+"\"");
        outData.println(" WRONG=\""+MParser.getEncoding(wrong)+"\"");
        outData.println(" LINKCOLOR=\""+MAppearance.getNameColor(linkColor)+"\"");
        outData.println(" VLINKCOLOR=\""+MAppearance.getNameColor(vlinkColor)+"\"");
        outData.println(" LMS_INFORM=\""+String.valueOf(lms_inform)+"\"");
        outData.println(" "+getMAppearance().getScript(null) + "");
		/* AutoActions */
        for (int j=0; j<AA_name.length; j++) {
			String tmpValue = getAutoActionAttributeValue(j);
			if (tmpValue.length()>0) {
		        outData.print(" "+AA_name[j]+"=\""+MParser.getEncoding(tmpValue)+"\"");
	        	}
			}
        outData.println(">");

		// Parameters
		for (java.util.Enumeration e = param.keys(); e.hasMoreElements();) {
			String key = (String)e.nextElement();
			String value = (String)param.get(key);
			if ((value != null) && (value.length()>0)) {
				outData.print("<PARAM");
				outData.print(" NAME=\"" + key + "\"");
				outData.print(" VALUE=\"" + MParser.getEncoding(value) + "\"");
		        outData.println("/>");
			}
		}

		//  UserContent
		if (MR.saveUser) {
			String tmpValue = MI.getUserContent();
			if (tmpValue.length()>0) {
				String key = "USERCONTENT";
				String value = tmpValue;
				if ((value != null) && (value.length()>0)) {
					outData.print("<PARAM");
					outData.print(" NAME=\"" + key + "\"");
					outData.print(" VALUE=\"" + MParser.getEncoding(value) + "\"");
			        outData.println("/>");
				}
			}
		}

		// Screen
        Vector vaux = super.writeXML(outData, "   ");
        for (int vi=0; vi<vaux.size(); vi++)
        	v.addElement(vaux.elementAt(vi));
        outData.println("</DALDALOR>");
        }
        catch (Exception ex) {
	        System.err.println("Exception '"+ex.getClass().getName()+"' in class: "+getClass().getName()+" -> "+ex.getLocalizedMessage());
        } catch (Error err) {
	        System.err.println("Error of the System ("+err.getClass().getName()+") in class: "+
					getClass().getName()+" -> "+err.getLocalizedMessage());
        }
        // v stays empty if anything failed before the superclass call.
        return v;
        }
    } // ends Daldalor class
