/*
 * Loads project settings from a key=value text file on top of a shared set of defaults. readConfig
 * first makes sure a static default instance has been read from projects.cfg, copies it into this
 * object, then applies each line of the requested file, so file values win. After the file, flags
 * on MR and the fullscreen mode override some fields, and two permission flags are fixed
 * regardless of the file. Permission flags in ba are matched by index to the names in
 * MResource.bn.
 */
package com.daldalor.lib.gui;

import com.daldalor.lib.util.XMLtools;
import com.daldalor.lib.util.doLMS;
import com.daldalor.lib.util.strLib;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Arrays;
import java.util.StringTokenizer;
import java.util.Vector;

// WARNING depends on MResource.bn[] !!!

public class ProjectConfig {

	/**
	 * Index j is tied to MResource.bn[j]; the constructor sets all 16 to true and readConfig
	 * changes them by name.
	 */
	public boolean[] ba = new boolean[16];
	
	public int resizable = 1;	// 0=false  1=true
	public int menu = 2;		// 0=no  1=hidden  2=full
	public Dimension pSz = new Dimension(700 ,525);
	public boolean fullscreen = false;
    public String[] LangsCfg = new String[0];
    public String start_course = "templates/Templates.cxml";
    public String feedback_image = "images/DaldalorFeedback.gif";
    public String popout_image 	= "images/DaldalorPopOut.gif";
    public String popout_oktext	= null;
    public Color popout_fgcolor = new Color(0,0,64);
    public Color popout_bgcolor = new Color(196,210,216);
    public int RTF_leftMargin = 12;
    public int RTF_topMargin = 12;
    public boolean wrapOn = true;
    public boolean alt_linux_exec = false;
    /**
     * Stored as a fraction, while the file gives it as a percentage.
     */
    public double popout_frame_size = 0.8; // 80%
   	public boolean checkBoxEast = false;
   	public String recorder = "SNDREC32.EXE";
   	public String target = "_blank";
    public String LAM_default_host = null;
    public String daldalor_cache = "Daldalor_recordings";

	// read singleton default
 	private static ProjectConfig default_pc = null;

	public ProjectConfig() { for (int j=0; j<=15; j++) ba[j] = true; }

	/**
	 * Copies every field except ba and LAM_default_host; pSz, LangsCfg and the colors are assigned
	 * by reference, so this object and the source share the same Dimension and array.
	 */
	void copy(ProjectConfig pc) {
		if (pc!=null) { // always
			resizable = pc.resizable;
			menu = pc.menu;
			pSz = pc.pSz;
			fullscreen = pc.fullscreen;
    		LangsCfg = pc.LangsCfg;
		    start_course = pc.start_course;
		    feedback_image = pc.feedback_image;
		    popout_image = pc.popout_image;
		    popout_oktext = pc.popout_oktext;
		    popout_fgcolor = pc.popout_fgcolor;
		    popout_bgcolor = pc.popout_bgcolor;
		    RTF_leftMargin = pc.RTF_leftMargin;
		    RTF_topMargin = pc.RTF_topMargin;
    		wrapOn = pc.wrapOn;
		    alt_linux_exec = pc.alt_linux_exec;
		    popout_frame_size = pc.popout_frame_size;
			checkBoxEast = pc.checkBoxEast;
			recorder = pc.recorder;
			target = pc.target;
            daldalor_cache = pc.daldalor_cache;
		    }
		}

	/**
	 * Lists the fields one per line for diagnostics, skipping ba and LAM_default_host.
	 */
	public String toString() {
		String s = "";
        s += "\nresizable="+resizable;
        s += "\nmenu="+menu;
        s += "\npSz="+pSz;
        s += "\nfullscreen="+fullscreen;
        s += "\nLangsCfg="+Arrays.toString(LangsCfg);
        s += "\nstart_course="+start_course;
	    s += "\nfeedback_image="+feedback_image;
	    s += "\npopout_image="+popout_image;
	    s += "\npopout_oktext="+popout_oktext;
	    s += "\npopout_fgcolor="+popout_fgcolor;
	    s += "\npopout_bgcolor="+popout_bgcolor;
	    s += "\nRTF_leftMargin="+RTF_leftMargin;
	    s += "\nRTF_topMargin="+RTF_topMargin;
        s += "\nwrapOn="+wrapOn;
	    s += "\nalt_linux_exec="+alt_linux_exec;
	    s += "\npopout_frame_size="+popout_frame_size;
	    s += "\ncheckBoxEast="+checkBoxEast;
	    s += "\nrecorder="+recorder;
	    s += "\ntarget="+target;
        s += "\ndaldalor_cache="+daldalor_cache;
        s+="\n";
		return s;
		}

	void readConfig(MResource MR, String prjctCfgStr) {
		/* DEFAULTS DE ULTIMO RECURSO */
		if (default_pc == null) { // singleton default for the first time
			default_pc = new ProjectConfig();
			default_pc.readConfig(MR, "projects.cfg");
			}
		// Seeds every field from the defaults so that lines of the specific file only override
		// what they name.
		copy(default_pc);                 // parametros por omissao a partir do default (merge)

		/* CONFIGURACOES ESPECIFICAS */
		URL url = null;
		InputStream is = null;
	    // For an applet loaded over http the URL is built from the asset base plus "/" and the
	    // file name; a malformed URL becomes null and is reported below.
	    if (  (MR.applet!=null)
	    	&&(MR.applet.getCodeBase().toString().startsWith("http:"))
	    	) {
				String s = MR.getAssetBase();
				try { url = new URL(s+"/"+prjctCfgStr); }
				catch (Exception e) { url = null; }
		} else {
           	url = MR.getBasicAssetBaseURL(prjctCfgStr);
		}
		if (url!=null) {
			try {
	            String[] sa = null;
				is = url.openStream();
		        BufferedReader br = new BufferedReader(new InputStreamReader(is));
		        Vector v = new Vector();
		        String s;
		        while ((s=br.readLine())!=null)
		            v.addElement(s);
		        sa = new String[v.size()];
		        for (int i=0; i<sa.length; i++)
		            sa[i] = (String)v.elementAt(i);
		        for (int i=0; i<sa.length; i++) {
		        	// Blank lines and lines starting with "#" are skipped.
		        	if ((sa[i].trim().length()>0)&&(!sa[i].trim().startsWith("#"))) {
				        try {
				        	// Only the first two "=" tokens are used and repeated delimiters
				        	// collapse, so "a=b=c" gives value "b", "key=" gives "", and a line
				        	// that is just "=" has no tokens and is rejected. Keys are lowercased
				        	// but values keep their case.
				        	StringTokenizer st1 = new StringTokenizer(sa[i].trim(),"=");
				        	if (st1.countTokens()<1) throw new Exception("invalid line: "+sa[i]);
				        	String param = st1.nextToken().trim().toLowerCase();
				        	String value = "";
				        	if (st1.hasMoreTokens()) value = st1.nextToken().trim();
				        	if (param.equals("resizable")) {
				        		// Any value other than exactly "true" or "false" leaves resizable
				        		// unchanged.
				        		if (value.equals("true")) resizable = 1;
				        		if (value.equals("false")) resizable = 0;
				        		}
				        	else if (param.equals("menu")) {
				        		// Any value other than "no" or "hidden" selects the full menu.
				        		if (value.equals("no")) menu = 0;
				        		else if (value.equals("hidden")) menu = 1;
				        		else menu = 2;
				        		}
				        	else if (param.equals("frame_size")) {
				        		if (value.equals("fullscreen"))
				        			fullscreen = true;
				        		else {
	                                // '(', 'x' and ')' are all delimiters, so "800x600" and
	                                // "(800x600)" both give 800 by 600; non-numeric parts leave
	                                // pSz unchanged.
	                                StringTokenizer st2 = new StringTokenizer(value,"(x)");
				                	if (st2.countTokens()==2) {
				                		try {
				                			int w = Integer.parseInt(st2.nextToken());
				                			int h = Integer.parseInt(st2.nextToken());
				                			pSz = new Dimension(w,h);
				                			} catch (NumberFormatException nfe) {}
				                		}
	                            }
				        		}
				        	else if (param.equals("languages")) {
	                            // Tokens are not trimmed, so "en, fr" stores " fr" with a leading
	                            // space.
	                            StringTokenizer st2 = new StringTokenizer(value,",");
                            	LangsCfg = new String[st2.countTokens()];
                            	for (int j=0; j<LangsCfg.length; j++)
	                            	LangsCfg[j] = st2.nextToken();
	    	                    }
				        	else if (param.equals("recorder")) 	   		recorder = value;
    				        else if (param.equals("start_course")) 	    start_course = value;
					    	else if (param.equals("check_box_right")) 	checkBoxEast = ("true".equals(value));
					    	else if (param.equals("lam_server")) 	   	LAM_default_host = value;
					    	else if (param.equals("wrapon")) 	   		wrapOn = (!"false".equals(value));
					    	else if (param.equals("alt_linux_exec")) 	alt_linux_exec = ("true".equals(value));
					    	else if (param.equals("target")) 	   		target = value;
					    	else if (param.equals("daldalor_cache")) 	   	daldalor_cache = value;
					    	else if (param.equals("rtf_leftmargin")) 	RTF_leftMargin = XMLtools.parseInt(value,RTF_leftMargin);
					    	else if (param.equals("rtf_topmargin")) 	RTF_topMargin = XMLtools.parseInt(value,RTF_topMargin);
					    	else if (param.equals("feedback_image")) {
					    		feedback_image = value;
	                            // Only one leading slash is removed, turning "/img/a.gif" into
	                            // "img/a.gif".
	                            if ((strLib.hasContent(feedback_image))&&(feedback_image.startsWith("/")))
	                            	feedback_image = feedback_image.substring(1);
	                            }
					    	else if (param.equals("popout_image")) {
					    		popout_image = value;
	                            if ((strLib.hasContent(popout_image))&&(popout_image.startsWith("/")))
	                            	popout_image = popout_image.substring(1);
	                            }
					    	else if (param.equals("popout_oktext")) popout_oktext = value;
					    	else if (param.equals("popout_fgcolor")) popout_fgcolor = MAppearance.parseColor(value,popout_fgcolor);
	                    	else if (param.equals("popout_bgcolor")) popout_bgcolor = MAppearance.parseColor(value,popout_bgcolor);
					    	else if (param.equals("popout_frame_size"))	{
	                            // "80%" becomes 80 and then 0.8; a fractional value such as "0.8"
	                            // fails parseInt and the previous size is kept.
	                            if (value.endsWith("%")) value = value.substring(0,value.length()-1);
	                            try {
	                            	popout_frame_size = Integer.parseInt(value) / 100.0;
	                            } catch (NumberFormatException nfe) {
	                            	System.out.println("invalid number: "+value);
	                            }
	                            }
				        	else { // permissions
				        		// Any value except exactly "false" enables a matched permission;
				        		// an unknown key throws, which the per-line catch prints before
				        		// going on to the next line.
				        		boolean valid = false;
				        		for (int j=0; j<=15; j++) {
				        			if (MResource.bn[j].equals(param)) {
				        				valid = true;
				        				ba[j] = (!value.equals("false")) ? true : false;
				        				}
				        			} // ends for j
				        		if (!valid)
				        			throw new Exception("invalid parameter: "+param+"\n"+sa[i]);
				        		} // ends else
						} catch (Exception e) {
                        	System.out.println(e);
                        	}
                    } // end if trim
                } // end for -> new configurations
            } catch (java.io.IOException ioe) {
				// A projects.cfg that cannot be read is retried once from the parent directory;
				// returning here skips the overrides below because the nested call already applied
				// them.
				if ("projects.cfg".equals(prjctCfgStr)) { // mais uma tentativa - pais
					readConfig(MR, "../projects.cfg");
					return;
				}
				System.out.println(prjctCfgStr+" could not be read: "+ioe);
            } finally {
   				if (is!=null) {
					try { is.close(); }
					catch (Exception e) {}
				}
            }
		}
		else { // url == null
			System.out.println(prjctCfgStr+" not valid, using default");
		}

		/* PROPERTIES -> params */
		if (MR.forceNoMenu) menu = 0;
		if (MR.forceFullScreen) fullscreen = true;
		
		/* PROPERTIES -> params */
		if (fullscreen) {
			resizable = 0;
			pSz = Toolkit.getDefaultToolkit().getScreenSize();
			if (menu!=0) menu = 1;
			}

        /* tratamento */
        ba[0] = false;
        ba[10] = doLMS.isLAMPresent();
		}

	} // ends ProjectConfig
