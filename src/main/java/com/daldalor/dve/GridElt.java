package com.daldalor.dve;

import java.net.URL;
import java.util.Vector;

/** classe qui contient un data dans la grille.
    cette classe est une classe abstraite.
    une maps utilise, il y a une liste d'objet contien la référence de la maps.
    si aucune maps utilise, l'objet ne contien pas dans cette liste.
*/
public abstract class GridElt {
    /**
     * One entry per setUsed(true) call. The same map can appear more than once.
     */
    private Vector theUsedMaps;
    private URL theURL=null;
    private String theFileName=null;

    /** constructeur.
    */
    protected GridElt() {
        theUsedMaps=new Vector();
    }
    
    /** constructeur.
        @param url adresse internet.
    */
    protected GridElt(URL url) {
        this();

        setURL(url);
    }
    
    /** fournir le label d'élèment le jtree qui contient les élements du grid.
    */
    public String toString() {
        return getFileName();
    }

    /** fournir le tooltiptext.
    */
    protected String getToolTipText() {
        // Without a URL, the tooltip is two language labels joined together.
        String file = Language.labelMgt[20]+Language.labelMgt[19];

        if (theURL != null) {
            file = theURL.toString();
        }

        return file;
    }
    
    /** fournir l'élément
    */
    protected URL getURL() {
        return theURL;
    }

    /** mettre l'élément.
    @param url
    */
    protected void setURL(URL url) {
        theURL=url;
    }

    /** fournir le nom de fichier si il existe sinon un message par défaut.
    */
    protected String getFileName() {
        // The explicit name comes first, then the last segment of the URL, then a default label.
        // For example, "a/b/c.gif" gives "c.gif".
        String fileName = Language.labelMgt[19];
        if(theFileName != null) {
            fileName = theFileName;
        } else if (theURL != null) {
            fileName=theURL.toString();
            fileName=fileName.substring(fileName.lastIndexOf("/")+1);
        }
        return fileName;
    }

    /** mettre le nom de fichier.
        @param name nom de fichier.
    */
    protected void setFileName(String name) {
        theFileName=name;
    }

    /** mettre l'utilisation à true ou false.
        à true si la maps utilise.
        à false si la maps ne utilise pas.
    */
    protected int setUsed(boolean used, Map map) {
        // removeElement drops only the first occurrence. The return value is how many uses remain.
        if (used) {
            theUsedMaps.addElement(map);
        } else {
            theUsedMaps.removeElement(map);
        }

        return theUsedMaps.size();
    }
    
    /** fonction equals
        comparer deux cases de grille.
    */
    public boolean equals(Object obj) {
        // Elements are equal only by URL. An element without a URL is not equal to anything, not
        // even itself.
        boolean result = false;
        
        if (obj instanceof GridElt) {
            GridElt tmpElt=(GridElt)obj;

            if (getURL() != null && tmpElt.getURL() != null) {
                result = getURL().equals(tmpElt.getURL());
            }
        }
        return result;
    }


}
