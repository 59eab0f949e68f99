package com.daldalor.lib.gui.fonts;

import com.daldalor.lib.gui.MResource;

import java.awt.Font;
import java.io.InputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import oeg.utils.trace.Tracer;

/**
 * Centralizes the process of loading and retrieving all Daldalor fonts.
 * 
 */
public class FontUtils {

    // Fonts already loaded, keyed by font file name
    private static Map<String, Font> cache = new HashMap<String, Font>();

    private static HashMap<String, Collection<String>> mapFont;
    
    private static void prepareNameMapFont() {
    	mapFont = new HashMap<String, Collection<String>>();
    	Collection<String> tmp = new Vector<String>();
    	tmp.add("dialog");
    	tmp.add("zapsdingbats");
    	tmp.add("sansserif");
    	tmp.add("helvetica");
    	mapFont.put("ARIAL",tmp);

    	tmp = new Vector<String>();
    	tmp.add("timesroman");
    	tmp.add("serif");
    	mapFont.put("TIMES",tmp);

    	tmp = new Vector<String>();
    	tmp.add("monospaced");
    	tmp.add("courier");
    	tmp.add("dialoginput");
    	mapFont.put("COUR",tmp);
    } 

    /**
     * Returns a Font loaded from the Malting Tool. If we are under
     * Windows, the font will be the one specified by the given
     * family.  Otherwise, it will be the default one included with
     * the Malting Tool.
     */

    public static Font getFont(String family, int style, int size) {
    	// On Windows the map and the cache are bypassed.
    	if (MResource.osIsWindows())
    		return new Font(family, style, size);
    	
    	if (mapFont==null)
    		prepareNameMapFont();
    	
    	// Style becomes a file suffix: BOLD gives "BD", ITALIC gives "I", BOLD+ITALIC gives "BI",
    	// and any other value gives no suffix. For example, TIMES in bold italic reads
    	// "ttfs/TIMESBI.TTF".
    	String face = "";
    	if (Font.BOLD==style)
    		face="BD";
    	if (Font.ITALIC==style)
    		face="I";
    	if (Font.BOLD+Font.ITALIC==style)
    		face="BI";
    	
    	String fontName=null;
    	Iterator<String> keys=mapFont.keySet().iterator();
    	while (keys.hasNext()) {
    		String keyAct=keys.next();
    		Collection<String> tipos=mapFont.get(keyAct);
    		// The family is lowercased and trimmed before lookup, so " Helvetica " maps to ARIAL.
    		// A null family throws NullPointerException here, but only off Windows.
    		if (tipos.contains(family.toLowerCase().trim())) {
    		fontName=keyAct; break;
    		}
    	}
    	// Unknown families fall back to the ARIAL face set.
    	if (fontName==null) {
    		fontName = "ARIAL";
    		Tracer.trace("No se pudo determinar una fuente para la familia :'"+family+"'");
    	}
    	fontName+=face;

    	Font f = loadDaldalorFont(fontName);
    	// deriveFont returns a new Font, so the cached base font keeps its size and can be shared.
    	f = f.deriveFont((float) size);
    	return f;
    }

    /**
     * Attempts to load the given font from the Malting Tool, falling back
     * to a serif font if it fails.
     */
    private static Font loadDaldalorFont(String fontName) {
    	Font font = (Font) cache.get(fontName);
    	if (font != null) {
    		return font;
    	}

    	// With no leading slash, the resource path is resolved relative to this class's package.
    	String fName = "ttfs/"+fontName+".TTF";

    	try {
    		// Instruct the application to create a font object out
    		// of the file.
    		Tracer.trace("Tratando de leer la fuente "+fontName+" de "+fName);
    		InputStream is = FontUtils.class.getResourceAsStream(fName);
    		try {
    			font = Font.createFont(Font.TRUETYPE_FONT, is);
    		} finally {
    			if (is != null)
    				is.close();
    		}

    	} catch (Exception ex) {
    		ex.printStackTrace();
    		Tracer.trace(fName + " not loaded.  Using serif font.");
    		// Size 24 does not matter, because getFont re-derives the requested size.
    		font = new Font("Serif", Font.PLAIN, 24);
    	}

    	// Fallback fonts are cached too, so a file that fails to load is tried only once per name.
    	cache.put(fontName, font);
    	return font;
    }
}
