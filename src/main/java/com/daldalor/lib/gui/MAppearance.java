package com.daldalor.lib.gui;

import com.daldalor.lib.util.strLib;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.StringTokenizer;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Provides a inheritable appearance of a component(e.g. Color, Font, Layout, etc) and
 * methods for creating, setting and parsing them from/to Strings.
 */
public class MAppearance{
	/** The font names defined for Java (as defined in getFontNames()) */
	public final static String[] JavaFontNames = {"TimesRoman", "Serif", "Helvetica", "SansSerif", "Courier", "Monospaced", "Dialog", "DialogInput", "ZapfDingbats"};
    /** The no option for the backgroundimage display */
    public final static int no = 0;
    /** The center option for the backgroundimage display */
    public final static int center = 1;
    /** The patch option for the backgroundimage display */
    public final static int patch = 2;
    /** The stretch option for the backgroundimage display */
    public final static int stretch = 3;
	
	/**
	 * If the given fontname is a java font name and fontname does not have the appearance the the java one we return 
	 *   the most similar windows one.
	 *   Example: "TimesRoman" is changed in "Times New Roman" under windows.<BR>
	 *   The same applies for the "Courier" java name that is changed into "New Courier" under windows. <BR>
	 * Any other font name gives "Arial".
	 */
	public static String WindowsFontName(String fname){
		// Java serif and monospaced names map to Windows faces. Every other name, including the
		// sans-serif ones, maps to "Arial".
		if ("TimesRoman".equals(fname)){ 
			return "Times New Roman";
		}else if ("Serif".equals(fname)) {
			return "Times New Roman";
		}else if("Courier".equals(fname)){
			return "New Courier";
		}else if("Monospaced".equals(fname)){
			return "New Courier";
		}
		return "Arial";
	}
	/**
	 * The color that will be used as the foreground color
	 */
	public Color FGCOLOR = Color.black;
	/**
	 * The color that will be used as the background color
	 */
	public Color BGCOLOR = Color.lightGray;
	/**
	 * The color that will be used as the border color
	 */
	public Color BORDERCOLOR = Color.yellow;
	/**
	 * True if there is a border defined
	 */
	public boolean BORDER = false;
	/**
	 * The way the backgroundimage is displayed (see the constants: no, center, patch, stretch)
	 */
	public int DISPLAY = center;
	/**
	 * The alignment of the element (see the constants: left, center and right in class javax.swing.JLabel)
	 */
	public int ALIGNMENT = 0;
	/**
	 * The default font of the elements
	 */
	public Font FONT = new Font("TimesRoman", 0, 16);
	/**
	 * The filename of the backgroundimage used
	 */
	public String BGIMAGE;
	/**
	 * The fontname of the font used defined in the xml part
	 */
	public String FONTNAME = "TimesRoman";
	/**
	 * The backgroundimage architype
	 */
	protected Image image;
	/**
	 * Built on the first getFontNames() call.
	 */
	private static String[] FontNames;
	
  /**
	 * Gives the background image
	 * @return The background image if it is available
	 */    
	public Image getAppearanceImage(){ return image; }
	
    /**
	 *  Creates a clone of this object.  This method is used when existing
	 *  objects are copied.<br>
	 * Warning: the FONTNAME and FONT do not have to point to the same font, this means
	 * that you really have to set the FONT or FONTNAME before you use this class cloned!
	 *
	 * @return        Clone of this object
	 */
	public MAppearance Mclone(){
		//cloning the elements
		MAppearance ap = new MAppearance();
		//filling in all the elements
		ap.FGCOLOR = this.FGCOLOR;
		ap.BGCOLOR = this.BGCOLOR;
		ap.BORDERCOLOR = this.BORDERCOLOR;
		ap.BORDER = this.BORDER;
		ap.BGIMAGE = this.BGIMAGE;
		ap.image = this.image;
		ap.DISPLAY = this.DISPLAY;
		ap.ALIGNMENT = this.ALIGNMENT;
		ap.FONTNAME = this.FONTNAME;
		// deriveFont gives the clone its own Font with the same style and size. Colours and the
		// Image are the same objects, so flush() on either one flushes pixel data the other still
		// holds.
		if (this.FONT != null)
      ap.FONT = this.FONT.deriveFont(this.FONT.getStyle(), this.FONT.getSize());
    else
      ap.FONT = null;
		return ap;
	}
	
  public void flush(){
    if (image != null){
      image.flush();
      image = null;
    }
  }
  
  public static Image loadImage(Component c, URL url){
    Image image = null;
    if (url != null){
      image = Toolkit.getDefaultToolkit().createImage(url);
      if (image != null && c != null){
        // Blocks until the image has loaded. Without a component the image is returned unwaited
        // and may still be loading. An interrupt or a load error gives null.
        MediaTracker tracker = new MediaTracker(c);
        tracker.addImage(image, 0);
        try{
          tracker.waitForID(0);
        }catch(InterruptedException e){
          image = null;
        }
        if (tracker.isErrorID(0)) image = null;
        tracker = null;
      }
    }
    return image;
    
  }
  
	protected void loadImage(MResource MR, JComponent jc){
    // Releases the previous image before loading a new one. With DISPLAY == no, image stays null.
    flush();
    if (DISPLAY != no){
      URL url = MR.getURLFromAssetBase(BGIMAGE);
      image = loadImage(jc, url);
    }
  }  
  
	/**
	 * Matching is case-sensitive, and unrecognised text selects the default mode.
	 */
	void setDisplayMode(String dms, int defaultDisplay){
		if (dms == null)  DISPLAY = defaultDisplay;
		else if (dms.equals("no")) DISPLAY= no;
		else if (dms.equals("center")) DISPLAY= center;
		else if (dms.equals("patch")) DISPLAY= patch;
		else if (dms.equals("stretch")) DISPLAY= stretch;
		else DISPLAY = defaultDisplay;
	}

    void setForegroundColor(String s, Color defcol){
		FGCOLOR = parseColor(s, defcol);
	}

	void setBackgroundColor(String s, Color defcol){
		BGCOLOR = parseColor(s, defcol);
	}

    public void setBackgroundImage(JComponent jc, String imgsrc){
		BGIMAGE = imgsrc;
    }
    
    protected void setBackgroundImageSource(String imgsrc, String defbgima){
		// An empty string counts as no image and selects the default.
		if( imgsrc != null && imgsrc.length() > 0 ) //sanity check assumes that the file will be there
            BGIMAGE = imgsrc;
        else BGIMAGE = defbgima;
    }
    
	public void setFont(MResource MR, String fontSpec, String defname, Font deffont){
		FONT = parseFont(MR, fontSpec, defname, deffont);
	}
    
	public static Color parseColor(String s, Color defcol){
        return parseColor(s, defcol, defcol);
    }
	public static Color parseColor(String s, Color defcol, Color nullcol){
		// Absent text or the literal "null" (any case) gives nullcol. Text that is neither a known
		// name nor hex gives defcol.
		if(strLib.hasContent(s) && !s.equalsIgnoreCase("null")){
			String[] colStr = {"black", "magenta", "blue", "cyan", "green", "yellow", "orange",  "red", "pink", "darkGray", "gray", "lightGray", "white"};
            Color[] col = {Color.black, Color.magenta, Color.blue, Color.cyan, Color.green, Color.yellow,Color.orange,  Color.red, Color.pink, Color.darkGray, Color.gray, Color.lightGray, Color.white};
            for(int i = 0; i < colStr.length; i++)
				if( s.equalsIgnoreCase( colStr[i] ) )
                    return col[i];
			try{
				// Hex without a prefix is read as the colour value. For example, "FF0000" gives
				// 0xFF0000, which is red. Colour names are tried first and match in any case.
				int c = Integer.parseInt(s, 16);
				return new Color(c);
			}catch ( NumberFormatException nfe ){ return defcol; }//no good color specifications, but is one
        }
        return nullcol;
	}
    
    public static int parseAlignment(String s, int defalign){
		if(s != null){
			// Matching is case-sensitive, and other text keeps defalign.
			if(s.equals("left")) return JLabel.LEFT;
			if(s.equals("center")) return JLabel.CENTER;
			if(s.equals("right")) return JLabel.RIGHT;
		}
		return defalign;
	}
	
	private Font parseFont(MResource MR, String fontSpec, String defname, Font deffont){
		//usually one token and no fontstyle or -size ; optional: fontstyle, fontsize; change the font and apply fontstyle and size to all components
        if(strLib.hasContent(fontSpec)){
			// Delimiters are returned as tokens, so an empty field shows up as a "," where a value
			// was expected. "Serif,BOLD,14" gives five tokens: Serif , BOLD , 14. ",BOLD,14"
			// starts with ",".
			StringTokenizer st = new StringTokenizer(fontSpec, ",", true);
			// A spec with no comma is a single token and falls through to the default font and
			// name.
			if(st.countTokens() >= 2 ){ //two tokens at least otherwise something is wrong
				String fn = st.nextToken();
				if(fn.equals(",")) fn = ""; //no font name specified
				else st.nextToken(); //just skip over the komma
				String ft = st.hasMoreTokens() ? st.nextToken() : "";
				if(ft.equals(",")) ft = "";
				else if(st.hasMoreTokens()) st.nextToken(); //just skip over the komma
				String fs = "";
				if(st.hasMoreTokens()){
					fs = st.nextToken();
					if(fs.equals(",")) fs = "";
				}
				return parseFont(MR, fn, ft, fs, defname, deffont);
			}//else something is  wrong
		}
        // On a missing or malformed spec, FONTNAME follows the default name so it stays paired
        // with the returned font.
        FONTNAME = defname;
		return deffont;
	}
	
    private Font parseFont(MResource MR, String fName, String fStyle, String fSize, String defname, Font deffont){
        int fstyle = Font.PLAIN;
		int fsize = 12;
		String fname = fName;
		
        // An empty default name falls back to "TimesRoman".
        if (!strLib.hasContent(defname))
			defname = JavaFontNames[0];
		
        if(deffont != null ){
			// With a default font, its style and size are the starting point. Explicit style and
			// size below override them.
			if(fname == null || fname.length() == 0) fname = defname; //this will apply the default font and change all components that have no specified name
			fstyle = deffont.getStyle();
			fsize = deffont.getSize();
		}
		//change the style
		if(fStyle != null && fStyle.length() > 0){
			fstyle = Font.PLAIN;
			// Style flags are additive: "BOLD" adds 1 and "ITALIC" adds 2, so "BOLD_ITALIC"
			// contains both and gives 3, which is Font.BOLD | Font.ITALIC. The match is
			// case-sensitive, so "bold" leaves the style PLAIN.
			if( fStyle.indexOf("BOLD")>= 0) fstyle++;
			if( fStyle.indexOf("ITALIC")>= 0) fstyle += 2;
		}
		//change the size
		if(fSize != null && fSize.length() > 0){
			try{
				fsize = Integer.parseInt(fSize);
			}catch ( NumberFormatException nfe ){} //do not adjust
		}
		if(fname == null || fname.length() == 0) fname = defname;//this applies the default font and changes all components that have no specified name
        boolean isJavaFont = false;
		//check if the fontname is in the list of known fonts
		for (int i = 0; i < JavaFontNames.length; i++){
			// Matching ignores case and keeps the canonical spelling, so "serif" becomes "Serif".
			if (JavaFontNames[i].equalsIgnoreCase(fname)) {
				fname = JavaFontNames[i];
				isJavaFont = true;
				break;
			}
		}
		//when running as an applet the Dialog font is replaced by Helvetica
		if (MR.applet != null)
			if(fname.equals("Dialog")) fname = "Helvetica";
		
		if(fname != null && fname.length() > 0)
            FONTNAME = fname;//I only change the name when the font is properly defined
		
		//Only the standard java fonts or the default cannot be used as external file.
        if (isJavaFont || fname.equalsIgnoreCase("default")){
			return new Font(fname, fstyle, fsize);
		} else if (fname != null && fname.length() != 0 || deffont == null){
        	return getFont(MR, fname).deriveFont(fstyle, fsize);
        } else{
			return deffont.deriveFont(fstyle, fsize);
		}
    }
    
    public static Font getFont(MResource MR, String name){
    	Font font = null;
        try{
        	URL fileLoc = MR.getURL("fonts/"+name);
			InputStream is = fileLoc.openStream();
			try{
				font = Font.createFont(Font.TRUETYPE_FONT, is);
			}finally{
				try{ is.close(); }catch(Exception e){}
			}
        }catch(Exception ex){
        	// Any failure to open or read the font file yields Serif 24. TRUETYPE_FONT equals
        	// PLAIN here, and callers replace the style and size through deriveFont anyway.
        	font = new Font("Serif", Font.TRUETYPE_FONT, 24); 
        }
 		return font;
    }
	
    public void setAppearance(JComponent C){
		//set background for element
		if (DISPLAY == no) C.setOpaque(false); else  C.setOpaque(true);
		//set the font
        setAppearanceFont(C);
		//set the colors, taking the parent's when none is defined
        if(FGCOLOR != null) C.setForeground(FGCOLOR);
        else{Component p = C.getParent();if(p != null) C.setForeground(p.getForeground());}
		if(BGCOLOR != null) C.setBackground(BGCOLOR);
        else{Component p = C.getParent();if(p != null) C.setBackground(p.getBackground());}
        
	}
    
    public void setAppearanceFont(Component C){
		if(FONT != null) C.setFont(FONT);
		else{Component p = C.getParent();if(p != null) C.setFont(p.getFont());}
	}
    
    public void setAppearance(Component C){
		//set the font
        setAppearanceFont(C);
		//set the colors, taking the parent's when none is defined
        if(FGCOLOR != null) C.setForeground(FGCOLOR);
        else{Component p = C.getParent();if(p != null) C.setForeground(p.getForeground());}
		if(BGCOLOR != null) C.setBackground(BGCOLOR);
        else{Component p = C.getParent();if(p != null) C.setBackground(p.getBackground());}
	}
	
	
	public static String[] getFontNames(){
		// The list is built once and cached, so font files added later are not listed.
		if (FontNames == null) initFontNames();
		return FontNames;
	}

	private static void initFontNames(){
		String[] ExternalNames = new String[0];
		try{
			// The path is relative to the working directory, not the resource base. A missing
			// directory yields only the Java names.
			File dir = new File("fonts");
			if (dir.exists() && dir.isDirectory())
				ExternalNames = dir.list();
		}catch(Exception e){}

		// Java names come first, followed by the file names in the order the directory returns
		// them.
		FontNames = new String[JavaFontNames.length + ExternalNames.length];
		//add the definitions supported standard by Java itself
		for (int i = 0; i < JavaFontNames.length; i++)
			FontNames[i] = JavaFontNames[i];
		//add the font files found in the fonts directory
		for (int i = 0; i < ExternalNames.length; i++)
			FontNames[i+JavaFontNames.length] = ExternalNames[i];
	}
	
	/** Given the Java name of the color it gives in a 'readable' way the corresponding String**/
	public static String getNameColor(Color color){
		String[] colorName = {"black", "magenta", "blue", "cyan", "green","yellow", "orange",  "red", "pink", "darkGray", "gray","lightGray","white"};
		Color[] colorJava = {Color.black,Color.magenta,Color.blue,Color.cyan, Color.green, Color.yellow,Color.orange,Color.red,Color.pink,Color.darkGray,Color.gray,Color.lightGray,Color.white};
		// getRGB includes the alpha byte, so an opaque colour that is not named comes out
		// negative. 0xFF123456 prints as "-edcbaa", and parseColor reads that back with radix 16
		// to the same int, so the colour round-trips.
		String result = Integer.toString(color.getRGB(),16);
		for (int i=0;i<colorJava.length;i++)
			if (color.getRGB() == colorJava[i].getRGB()) result = colorName[i];
    return result;
	}
    
    public static String getNumberColor(Color color){
        if(color == null) return "null";
        // Produces text such as "(255,0,0)", with no alpha. This is not the form parseColor reads.
        String s = "(" + String.valueOf( color.getRed() ) + "," + String.valueOf( color.getGreen() ) + "," + String.valueOf( color.getBlue() ) + ")";
        return s;
    }
	
	/**
	 * Each attribute is written only when it differs from defaultAppearance. A null default writes
	 * all of them. An exception returns the text built up to that point.
	 */
	public String getScript(MAppearance defaultAppearance){
		String appearance = "";
		try{
			//FGCOLOR, BGCOLOR, BGIMAGE, DISPLAY, ALIGNMENT, FONTNAME, FONTSTYLE, FONTSIZE
			if(defaultAppearance == null || defaultAppearance.FGCOLOR != null && FGCOLOR != null && defaultAppearance.FGCOLOR.getRGB() != FGCOLOR.getRGB())
				appearance += " FGCOLOR=\"" + getNameColor(FGCOLOR)+"\"";
			if(defaultAppearance == null || defaultAppearance.BGCOLOR != null && BGCOLOR != null && defaultAppearance.BGCOLOR.getRGB() != BGCOLOR.getRGB())
				appearance += " BGCOLOR=\"" + getNameColor(BGCOLOR)+"\"";
			// A BGIMAGE holding the literal "null" is never written.
			if(BGIMAGE != null && (defaultAppearance == null || !BGIMAGE.equals(defaultAppearance.BGIMAGE)) && !BGIMAGE.equals("null"))
					appearance += " BGIMAGE=\"" + MParser.getEncoding(BGIMAGE) + "\"";
			if(defaultAppearance == null || DISPLAY != defaultAppearance.DISPLAY){
				// A value outside the four display constants is written as "center".
				String display = "center";
				switch (DISPLAY){
					case no: display = "no";break;
					case center: display = "center";break;
					case patch: display = "patch";break;
					case stretch: display = "stretch";break;
				}
				appearance += " DISPLAY=\"" + display +"\"";
			}
			if(defaultAppearance == null || defaultAppearance.ALIGNMENT != ALIGNMENT){
				// A value other than left, center or right is written as "center".
				String alignment = "center";
				switch (ALIGNMENT){
					case JLabel.LEFT: alignment = "left";break;
					case JLabel.CENTER: alignment= "center";break;
					case JLabel.RIGHT: alignment= "right";break;
				}
				appearance += " ALIGNMENT=\"" + alignment + "\"";
			}
			if(defaultAppearance == null || !defaultAppearance.FONTNAME.equals(FONTNAME) || defaultAppearance.FONT.getStyle() != FONT.getStyle() || FONT.getSize() != defaultAppearance.FONT.getSize() ){
				//ONLY when you realy have to do with another font than the normal one
				appearance += " FONTNAME=\"" + MParser.getEncoding(FONTNAME) + "\"";
				String fontStyle = "PLAIN";
				switch( FONT.getStyle() ){
					case Font.PLAIN: fontStyle = "PLAIN";break;
					case Font.BOLD: fontStyle = "BOLD";break;
					case Font.ITALIC: fontStyle = "ITALIC";break;
					// Style 3 is BOLD | ITALIC, which parseFont reads back from "BOLD_ITALIC".
					case 3: fontStyle = "BOLD_ITALIC";break;
				}
				appearance += " FONTSTYLE=\""+fontStyle+"\"";
				appearance += " FONTSIZE=\"" + String.valueOf( FONT.getSize() ) + "\"";
			}
		}catch (Exception ex){
			//return the appearance built so far
			System.err.println("Exception '"+ex.getClass().getName()+"' in class: "+getClass().getName()+" -> "+ex.getLocalizedMessage());
		} catch (Error err){
			System.err.println("Error of the System ("+err.getClass().getName()+") in class: "+getClass().getName()+" -> "+err.getLocalizedMessage());
		}
		return appearance;
	}

	//for a few special compoenents
	public static String getXMLColorsAndFont(Color fg, Color bg, Font font){
		String s = "";
		s += " FGCOLOR=\"" + getNameColor(fg) + "\"";
		s += " BGCOLOR=\"" + getNameColor(bg) + "\"";
		s += " FONTNAME=\"" + MParser.getEncoding( font.getName() ) + "\"";
		String fontStyle = "PLAIN";
		switch (font.getStyle()){
			case Font.PLAIN: fontStyle = "PLAIN";break;
			case Font.BOLD: fontStyle = "BOLD";break;
			case Font.ITALIC: fontStyle = "ITALIC";break;
			// Style 3 is BOLD | ITALIC.
			case 3: fontStyle = "BOLD_ITALIC";break;
		}
		s += " FONTSTYLE=\"" + fontStyle + "\"";
		s += " FONTSIZE=\"" + String.valueOf(font.getSize()) + "\"";
		return s;
	}

	private static String getValue(String s, String name){
		String auxs = "";
		int i=s.indexOf(name);
		if (i >= 0) {
			i+= name.length();
			// Starts one character past the name, skipping the '=', then returns the text between
			// the next two quotes. For ` FGCOLOR="red"` this is "red". A missing name or quote
			// gives "".
			i = s.indexOf("\"",i+1);
			if (i >= 0){
				int j = s.indexOf("\"",i+1);
				if (j >= 0)	auxs=s.substring(i+1,j);
			}
		}
		return auxs;
	}
	
  public static Color getXMLColor(String s, String name, Color defcol){
  	return parseColor(getValue(s, name), defcol);
  }

  public static Font getXMLFont(MResource MR, String s, Font deffont){
    // The three attributes are read independently, and any that is missing keeps the value from
    // deffont.
    return parseFont(MR, getValue(s,"FONTNAME"), getValue(s,"FONTSTYLE"), getValue(s,"FONTSIZE"), deffont);
  }	
  
  /**
   * Unlike the instance version, this one leaves FONTNAME untouched and takes the default name
   * from deffont itself.
   */
  private static Font parseFont(MResource MR, String fName, String fStyle, String fSize, Font deffont){
    int fstyle = Font.PLAIN;
		int fsize = 12;
		String fname = fName;
				
    if( deffont != null ){
			if(fname == null || fname.length() == 0) fname = deffont.getName();
			fstyle = deffont.getStyle();
			fsize = deffont.getSize();
		}
		//change the style
		if(fStyle != null && fStyle.length() > 0){
			fstyle = Font.PLAIN;
			if( fStyle.indexOf("BOLD")>= 0) fstyle++;
			if( fStyle.indexOf("ITALIC")>= 0) fstyle += 2;
		}
		//change the size
		if(fSize != null && fSize.length() > 0){
			try{
				fsize = Integer.parseInt(fSize);
			}catch ( NumberFormatException nfe ){} //do not adjust
		}
    boolean isJavaFont = false;
		//check if the fontname is in the list of known fonts
		for (int i = 0; i < JavaFontNames.length; i++){
			if (JavaFontNames[i].equalsIgnoreCase(fname)) {
				fname = JavaFontNames[i];
				isJavaFont = true;
				break;
			}
		}
		//when running as an applet the Dialog font is replaced by Helvetica
		if (MR.applet != null)
			if(fname.equals("Dialog")) fname = "Helvetica";

    if (isJavaFont || fname.equalsIgnoreCase("default")){
			return new Font(fname, fstyle, fsize);
		} else if (fname != null && fname.length() != 0 || deffont == null){
      return getFont(MR, fname).deriveFont(fstyle, fsize);
    } else{
			return deffont.deriveFont(fstyle, fsize);
    }
	}
  
}
