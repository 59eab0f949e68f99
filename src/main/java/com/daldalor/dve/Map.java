/*
 * Abstract base for a map panel owned by a management. It holds the map's title, mirrored into a
 * radio menu item, its source URL, saved and new flags, and a StoreXML history. Each instance
 * takes a card name from a static counter shared by every Map, and subclasses supply the content
 * and override resetBounds.
 */
package com.daldalor.dve;

import java.awt.BorderLayout;
import java.awt.Color;
import java.net.URL;

import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;

public abstract class Map extends JPanel {
        /**
         * Each constructor takes the current value for its card name and then increments it, so
         * names run Map 1, Map 2 and so on.
         */
        private static int theNumberCard = 1;

        private Management theParentMgt;
        private java.net.URL theURL;
        private String theTitle;
        private boolean theIsSave;
        private JRadioButtonMenuItem theMenu;
        private String theNameCard;
        private boolean theIsNew;
        private StoreXML theStoreXML;

protected Map(Management parentMgt) {
        super();
        // Exceptions and errors are printed rather than thrown, leaving any fields set so far in
        // place.
        try
                {
                theParentMgt = parentMgt;
                theTitle = "";
                theURL = null;
                theIsSave = true;
                theIsNew = false;
                theMenu = new JRadioButtonMenuItem(theTitle);
                theNameCard = "Map " + theNumberCard;
                theNumberCard++;
                setAutoscrolls(true);
                setBackground(Color.lightGray);
                setLayout(new BorderLayout());

                theStoreXML = new StoreXML();
                } // Catch Application Exceptions.
        catch (java.lang.Exception ex)
                {
                System.err.println(
                        "Exception '"
                                + ex.getClass().getName()
                                + "' in class: "
                                + this.getClass().getName()
                                + " -> "
                                + ex.getLocalizedMessage());
                } // Catch System Errors.
        catch (java.lang.Error err)
                {
                System.err.println(
                        "Error of the System ("
                                + err.getClass().getName()
                                + ") in class: "
                                + this.getClass().getName()
                                + " -> "
                                + err.getLocalizedMessage());
                }
        }

/**
 * Runs the one-argument constructor first, then records the URL.
 */
protected Map(Management parentMgt, java.net.URL url) {
        this(parentMgt);
        theURL = url;
        }

protected String getNameCard() {
        return theNameCard;
        }

protected JRadioButtonMenuItem getMenu() {
        return theMenu;
        }

protected Management getParentMgt() {
        return theParentMgt;
        }

protected String getTitle() {
        return theTitle;
        }

/**
 * Keeps the menu item text in step with the title.
 */
protected void setTitle(String title) {
        theTitle = title;
        theMenu.setText(theTitle);
        }

protected boolean isSaved() {
        return theIsSave;
        }

protected void setSaved() {
        theIsSave = true;
        }

/**
 * Only marks the map as saved, the same effect as setSaved.
 */
protected void save() {
        theIsSave = true;
        }

protected void setEdited() {
        theIsSave = false;
        }

protected void resetBounds() {
        // Overridden in the subclasses
        }

protected void setURL(java.net.URL url) {
        theURL = url;
        }

protected URL getURL() {
        return theURL;
        }

/**
 * Uses the last path segment of the URL, e.g. /courses/intro.xml gives intro.xml; without a URL it
 * is a language label followed by the title.
 */
protected String getFileName() {
        String fileName = Language.labelMgt[18] + getTitle();

        if (getURL() != null)
                {
                fileName = getURL().getFile();
                fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
                }
        return fileName;
        }

/**
 * Returns the shared counter, which is the number the next Map will receive, not this map's own.
 */
protected int getNumber() {
        return theNumberCard;
        }

protected boolean isNew() {
        return theIsNew;
        }

/**
 * Marking a map new also clears its URL and flags it unsaved; clearing the flag changes nothing
 * else.
 */
protected void setIsNew(boolean isNew) {
        theIsNew = isNew;
        if (isNew)
                {
                setURL(null);
                setEdited();
                }
        }

public String toString() {
        String result = "Value of the Map:";
        result += "\nURL:      " + theURL;
        result += "\nTitle:    " + theTitle;
        result += "\nIs Saved: " + theIsSave;
        result += "\nIs New:   " + theIsNew;
        return result;
        }

protected StoreXML getStoreXML() {
        return theStoreXML;
        }
}
