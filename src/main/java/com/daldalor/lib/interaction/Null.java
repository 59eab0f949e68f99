/*
 * A do-nothing interaction that other interactions build on: mediaAction sends each media action
 * to panelAction and, when a container name is given, also to containerAction, but both handlers
 * are empty here. Every descriptive query (templates, keywords, parameters, extra actions,
 * possible values) returns an empty array. Language properties are read once and cached.
 * Subclasses such as Order override the handlers and the queries they need.
 */
package com.daldalor.lib.interaction;

import com.daldalor.lib.gui.MMedia;
import com.daldalor.lib.gui.MPanel;

import java.util.Properties;

public class Null extends MInteraction {
	private static final String interactionName="Null";
	private static Properties prop=null;
	public Null(){}

	public String toString(){
		return super.toString()+"\n"+
		"the null interaction";
	}

	public void start() {
	}

	public void stop() {
	}

	@Override
	public void mediaAction(MPanel mp, String containerName, MMedia m, String action, String value){
		// A null panel drops the action; a null or empty container name skips containerAction, so
		// only panelAction runs.
		if(mp==null) return;
	    panelAction(mp,action, value);
		if(containerName!=null&&containerName.length()>0)
	    	containerAction(mp, containerName, action, value);
	}

	@Override
	public void containerAction(MPanel mp, String containerName, String action, String value) {
	}

	@Override
	public void panelAction(MPanel mp, String action, String value) {
	}

	Properties getInteractionProp(){
		// Loaded on the first call and kept in the static field, so every later call and every
		// Null instance reuses the same Properties.
		if(prop==null)
			prop=MR.readPropertiesFile("language/properties.zip",interactionName);	
		return prop;
	}
	static String Explanation(){
		return	"This interaction is used when no interaction is defined.\n"+
				"The media objects respond playing the audio or video clips,\n"+ 
				"but there is no other response to the user inputs.\n"+
				"The Null interaction accepts no parameters.";
	}
	public String[] getTemplates(){return new String[0];}
	
	public String[] keyWords() {
		return new String[0];
	}
	String[] extraActions() {
		return new String[0];
	}
	String[] extraActionsDescription() {
		return new String[0];
	}
	String[] extraValuesDescription() {
		return new String[0];
	}
	public String[] getParameters() {
		return new String[0];
	}
    public String[] getParamFunctions() { 
      return new String[0];
    }
    public String[][] getParamMeanings() {
		return new String[0][0];
	}
    public String[] getDefaultParameters() { 
      return new String[0];
    }
    public String[] getPossibleValues(String param){
        return new String[0];
    }
}
