/*
 * Wraps an AWT Color with a transparency value and a display-adapted copy that, on a 16-bit colour
 * model, rounds each channel down to a multiple of 8. Static helpers clamp values, pick a
 * contrasting text colour and scale brightness. They also convert between colours and strings:
 * parseColor reads translated names, packed hex or separate hex fields, and getColorName writes
 * back a name or hex through the translator.
 */
package com.daldalor.lib.util;

import java.awt.Color;
import java.awt.image.ColorModel;

public class mColor{
        public static final Color DeepBlue=new Color(0x111166);

	public static final Color correctBlue=new Color(0x1111DD);
	public static final Color wrongRed  =new Color(221*65536);

	public static final Color solutionCorrectBlue=correctBlue;
	public static final Color solutionWrongRed=new Color(170*65536+34*256+68);

	public boolean variable;

	/**
	 * transp counts up from 0, which is opaque; the alpha used is 255 minus transp.
	 */
	private Color fullColor,adaptedColor;private int transp=0;
	public static ColorModel cm;

	public mColor(Color c){
		this(c,0);
	}

	public mColor(Color c,int transp){
		super();
		this.transp=transp;
		fullColor=c;
		// For example, 0x1111DD becomes red 16, green 16, blue 216 on a 16-bit model, while
		// fullColor keeps the exact value.
		if(c==null || cm==null || cm.getPixelSize()!=16) adaptedColor=c;
		else{
			int r=8*(c.getRed()/8);
			int g=8*(c.getGreen()/8);
			int b=8*(c.getBlue()/8);
			adaptedColor=new Color(r,g,b);
		}
		// A transp of 64 gives both copies alpha 191.
		if(c != null && transp>0){
			int a=255-transp;
			adaptedColor = new Color(adaptedColor.getRed(),adaptedColor.getGreen(),adaptedColor.getBlue(),a);
			fullColor    = new Color(fullColor.getRed(),fullColor.getGreen(),fullColor.getBlue(),a);
		}
		variable=false;
	}
	public mColor(float fr,float fg,float fb,float transp){
		// Float transparency in 0..1 is scaled to 0..255, so 0.5 becomes 127.
		this(new Color(bound(fr),bound(fg),bound(fb)),
			(int)(255*bound(transp)));
	}

	public mColor(int r,int g,int b,int a){
		this(new Color(bound(r),bound(g),bound(b)),bound(a));
	}

	public static Color bestContrast(Color c){
		if(c!=null){
			// Sum of the three channels; below 380 counts as dark and gets white, so DeepBlue,
			// which sums to 136, gets white.
			int I=c.getBlue()+c.getRed()+c.getGreen();
			if(I<380) return Color.white;
			else return Color.black;
		}else return Color.black;
	}

	public int getTransp(){
		return transp;
	}

	public static Color makeColor(float r,float g,float b,float t){
		float a=1-t;
		return new Color(r,g,b,a);
	}

	public static Color scaleColor(float I,Color C){
		mColor mc=new mColor(new Color(I*C.getRed()/255f,I*C.getGreen()/255f,I*C.getBlue()/255f),255-C.getAlpha());
		return mc.getAdaptedColor();
	}

	/**
	 * Each argument is a hex string, and the fourth is transparency rather than alpha. Values are
	 * clamped to 0..255, and non-hex text throws NumberFormatException.
	 */
	public static mColor make(String sr,String sg,String sb,String sa){
		int r=0,g=0,b=0;
		int a=0;

		r=Integer.parseInt(sr,16);
		g=Integer.parseInt(sg,16);
		b=Integer.parseInt(sb,16);
		a=Integer.parseInt(sa,16);

		return new mColor(r,g,b,a);
	}

	public Color getFullColor(){
		return fullColor;
	}
	public Color getAdaptedColor(){
		return adaptedColor;
	}

	static int bound(int i){
		return  Math.min(255,Math.max(0,i));
	}
	static float bound(float f){
		return  Math.min(1,Math.max(0,f));
	}
	
	//only the named versions counted in mColor.getColorName()
	public static final Color[] namedColor={
		Color.black    , Color.magenta, Color.blue     , Color.cyan,
		Color.green    , Color.yellow , Color.orange   , Color.red,
		Color.pink     , Color.darkGray,Color.gray         ,Color.lightGray,
		Color.white
	};

	/**
	 * Pads to two lowercase hex digits, so 10 gives "0a".
	 */
	public static String rgbHex(int n){
		String s=Integer.toString(n,16);
		while(s.length()<2) s="0"+s;
		return s;
	}

	public static String getOnlyNamedColor(translator Tr,mColor c){
		if(c==null)return "";
		if(c.variable)return "";
		if(c.getFullColor()!=null){
			for(int i =0;i<namedColor.length;i++){
				// Color.equals also compares alpha, so a colour with transparency never matches a
				// named colour.
				if(c.getFullColor().equals(namedColor[i])){
					return Tr.getColorName(i);
				}
			}
		}
		return "";
	}

	public static String getColorName(translator Tr,mColor c){
		if(c==null)return "";
		if(c.getFullColor()!=null){
			for(int i =0;i<namedColor.length;i++){
				if(c.getFullColor().equals(namedColor[i])){
					return Tr.getColorName(i);
				}
			}
			Color C=c.getFullColor();
			// An unnamed colour becomes "rrggbb", prefixed with its transparency in hex when that
			// is nonzero.
			String s=rgbHex(C.getRed())+rgbHex(C.getGreen())+rgbHex(C.getBlue());

			if(c.transp>0) s=rgbHex(c.transp)+s;

			return s;
		}
		return "";
	}
	public static mColor parseColor(String s,mColor defcol,mColor nullcol){
		return parseColor(-1,s,defcol,nullcol);
	}

	/**
	 * Names take precedence over hex. The given language is tried first, then languages 0 to 4,
	 * and a name's index in translator.colorName must line up with namedColor.
	 */
	public static mColor parseColor(int language,String s,mColor defcol,mColor nullcol){
		if(strLib.hasContent(s)){
			if(language>=0)
				for(int i=0;i<translator.colorName[language].length;i++){
					if(s.equalsIgnoreCase(translator.colorName[language][i]))
						return new mColor(namedColor[i],0);
				}
			for(int L=0;L<5;L++)
			for(int i=0;i<translator.colorName[L].length;i++){
				if(s.equalsIgnoreCase(translator.colorName[L][i]))
					return new mColor(namedColor[i],0);
			}

			try{
				long c=Long.parseLong(s,16);
				// Digits above the low 24 bits hold transparency, so "40FF0000" gives transparency
				// 64 and the colour FF0000.
				int transp=(int)(c/16777216);
				c%=16777216;
				return new mColor(new Color((int)c),transp);
			}catch(NumberFormatException nfe){
				try{
					// Falls back to three or four separate hex tokens, the fourth being
					// transparency; any other count returns defcol.
					String[] cols=strLib.getTokens(s);
					if(cols.length == 4)
						return mColor.make(cols[0],cols[1],cols[2],cols[3]);
					else if(cols.length == 3)
						return mColor.make(cols[0],cols[1],cols[2],"0");
				}catch(Exception e){
					//syntax error
				}
			}
			return defcol;
		}
		// nullcol is returned when strLib.hasContent rejects s.
		return nullcol;
	}
}
