/*
 * Plays the cards of the panel that holds the card "Main" in order on a background thread,
 * starting each card's media sources one at a time and waiting for each to finish. It also flips
 * the visibility of the media in containers 1 and 2 on every card. start() locates that panel, and
 * mediaAction dispatches on the action string to the toggles or to a new MiDialogo thread over a
 * range of cards. The thread and this object share the volatile flags isRunning and pleaseStop, so
 * clicking a run action again while a dialog plays asks it to stop instead of starting a second
 * one. The static arrays and the XML template describe the actions, keywords and a starting frame,
 * and writeParamsAndExtraActions passes them on.
 */
package com.daldalor.lib.interaction;

import com.daldalor.lib.gui.MCard;
import com.daldalor.lib.gui.MContainer;
import com.daldalor.lib.gui.MMedia;
import com.daldalor.lib.gui.MPanel;

import java.awt.Color;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Dialog interaction: the cards of the panel "Main" are played one after the other.
 * Container 1 of each card holds the text in language 1 and container 2 the text
 * in language 2; their visibility can be toggled.
 */
public class Dialog extends MInteraction{
	/**
	 * Key used both to read this interaction's properties and to register its actions.
	 */
	private static final String interactionName = "Dialog";
	/**
	 * Loaded on first use by getInteractionProp and then shared by every instance.
	 */
	private static Properties prop = null;

	private  Color L1Text, L2Text;

	/**
	 * Null until start() finds the panel of card "Main"; mediaAction ignores every action while it
	 * is null.
	 */
	private  MPanel mainPanel;
	/**
	 * Set by the MiDialogo constructor on the clicking thread and cleared by run(), so a click
	 * arriving before the thread is scheduled already counts as running.
	 */
	private volatile boolean isRunning;
	/**
	 * Checked before each card, each medium and each 100 ms poll; a new MiDialogo resets it to
	 * false.
	 */
	private volatile boolean pleaseStop;

	//inner class representing dialog thread
	class MiDialogo extends Thread implements ChangeListener {
		MPanel mp;
		int  lastCard,
		     width, height;
		private int sliderValue;
		private boolean changes = false;
		public MiDialogo(MPanel mpanel, int x, int y, int firstCard, int lastCard) {
			mp = mpanel;
			this.sliderValue = firstCard;
			this.lastCard = lastCard;
			isRunning = true;
			pleaseStop = false;
		}

		/**
		 * t holds the milliseconds spent polling on the current card, and each card is padded to
		 * about one second; the first card starts at 500, so with no media it waits 500 ms, and a
		 * later card whose audio polled three times (t=300) waits 700 ms more.
		 */
		public synchronized void run(){
			long t = 500;
			while (!pleaseStop && sliderValue<=lastCard) {
				// Shows the card, and actualize() refreshes the display before its media are
				// played.
				mp.showCard(sliderValue,false,true);
				actualize();
				Enumeration allM = mp.getActiveCard().allMedia();
				while (!pleaseStop && allM.hasMoreElements()) {
					MMedia media = (MMedia)allM.nextElement();
					if (media.hasMediaSource()){
						try {
							// A failure to start is only printed, and the polling below still runs
							// and ends as soon as isPlaying() is false.
							media.play().start();
						}
						catch(Exception e) {System.out.println(e);}
						//wait for the end of this media
						while (!pleaseStop) {
							try {
								// Polls every 100 ms and adds each poll to t.
								if (media.isPlaying()) {
									sleep(100);
									t+=100;
								}
								else {
									break;
								}
							}
							catch(InterruptedException ie) {
								// An interrupt ends the wait for this medium only; the loop moves
								// on to the next one.
								break;
							}
						}
						// Stops the medium whether it finished or a stop was requested, so it does
						// not keep playing over the next card.
						media.stop();
					}
				} //end for allM
				if (t<1000) {
					try {
						sleep(1000-t);
					}
					catch(InterruptedException ie) {}
				}
				// Reset so later cards are padded only by their own play time.
				t=0;
				sliderValue++;
			}
			// The final refresh happens only after a natural end; a stopped dialog leaves the
			// display as it was.
			if (!pleaseStop){
				actualize();
			}
			// Clearing this lets the next click start a fresh thread.
			isRunning = false;
		}

		public void stateChanged(ChangeEvent e) {
		}

	} //end inner class

	public String toString() {
		return super.toString()+"\n"+ "the dialog interaction";
	}

	/**
	 * If no card is named "Main", mainPanel stays null and mediaAction does nothing.
	 */
	public void start() {
		//find the main panel
		mainPanel = null;
		if (getCard("Main")!=null)
			mainPanel = getCard("Main").getParentPanel();
		actualize();
	}

	/**
	 * Only requests a stop; the thread notices at its next check, after a poll of up to 100 ms or
	 * a pause of up to one second.
	 */
	public void stop(){
		pleaseStop = true;
	}

	/**
	 * The same run button both starts and stops playback: while isRunning is true, each run action
	 * only sets pleaseStop.
	 */
	public void mediaAction(MPanel mp, String containerName, MMedia m, String action, String value) {
		if(mainPanel == null) return;
		// Flips each medium in container 1 of every card one by one, so a medium already out of
		// step with its neighbours stays out of step.
		if (action.equals("toggle L1")) {
			for (int j=0; j<mainPanel.numberOfCards(); j++) {
				MCard currentCard = mainPanel.getCard(j);
				MContainer container1 = currentCard.getMContainer(1);
				if (container1 != null) {
					Vector allM1 = (Vector)(container1.getMediaVector());
					for (int i=0; i<allM1.size(); i++) {
						MMedia media = (MMedia)allM1.elementAt(i);
						if (media.isVisible())
							media.setVisible(false);
						else media.setVisible(true);
					}
					actualize();
				}
			}
		}
		else
			if (action.equals("toggle L2")) {
				for (int j=0; j<mainPanel.numberOfCards(); j++) {
					MCard currentCard = mainPanel.getCard(j);
					MContainer container2 = currentCard.getMContainer(2);
					if (container2 != null) {
						Vector allM2 = (Vector)(container2.getMediaVector());
						for (int i=0; i<allM2.size(); i++) {
							MMedia media = (MMedia)allM2.elementAt(i);
							if (media.isVisible())
								media.setVisible(false);
							else media.setVisible(true);
						}
						actualize();
					}
				}
			}
			else if (action.equals("RunAllDialog")) {
				if (isRunning){
					pleaseStop = true;
				}
				else{
					// Looks up the panel of card "Main" again before taking the card count from
					// it.
					mainPanel = getCard("Main").getParentPanel();
					// Position just below the clicking medium, or below its container when it has
					// one.
					int xd = m.X();
					int yd = m.Y()+m.W();
					if (m.getContainer()!=null) {
						xd = m.getContainer().getX();
						yd = m.getContainer().getY()+m.getContainer().getHeight();
					}
					MiDialogo md = new MiDialogo(getCard("Main").getParentPanel(),
					                             xd, yd, 0, mainPanel.numberOfCards()-1);
					md.start();
				}
			}
			else if (action.equals("Continue")) {
				if (isRunning){
					pleaseStop = true;
				}
				else{
					// Plays from the active card to the end; with five cards and card 2 active,
					// cards 2, 3 and 4 are played.
					MiDialogo md = new MiDialogo(getCard("Main").getParentPanel(),
					                             m.getContainer().getX(), m.getContainer().getY()+m.getContainer().getHeight(),
					                             mainPanel.getActiveCardNumber(), mainPanel.numberOfCards()-1);
					md.start();
				}
			}
			else if (action.equals("Recap")) {
				if (isRunning){
					pleaseStop = true;
				}
				else{
					MiDialogo md = new MiDialogo(getCard("Main").getParentPanel(),
					                             m.getContainer().getX(), m.getContainer().getY()+m.getContainer().getHeight(),
					                             0, mainPanel.getActiveCardNumber());
					md.start();
				}
			}
	}

	/**
	 * Container and panel events need no handling in this interaction.
	 */
	public void containerAction(MPanel mp, String containerName, String action, String value) {}

	public void panelAction(MPanel mp, String action, String value){
	}

	/**
	 * Help text handed to writeParamsAndExtraActions for the authoring side.
	 */
	static String Explanation() {
		return
		    "Dialog:\n"+
		    "Audio files are available by clicking on the \"run dialog\" button. \n" +
		    "Caution:\n" +
		    "It is recommended not to modify the \"Panel Name\"\n" +
		    "when editing a card. It should remain with the original name\n" +
		    "which is \"Main\".\n" +
		    "The following graphical objects are used for the interaction:\n" +
		    "1. \"toggle L1\" shows the transcription of the dialog in the Target Language\n"+
		    "its value contains a text string\n"+
		    "2. \"toggle L2\" shows the transcription of the dialog in the learner's Language\n"+
		    "its value contains a text string\n"+
		    "3. \"back\" shows the previous card if existing\n"+
		    "4. \"forward\" shows the next card if existing\n"+
		    "5. \"RunAllDialog\" plays the audio file from the beginning to the end\n"+
		    "5. \"Recap\" plays the audio file from the beginning to the active card\n"+
		    "5. \"Continue\" plays the audio file from the active card to the end\n"+
		    "8. \"Main.cardNumber\" is a variable which has a passive invisible function,\n"+
		    "its value contains automatically the number of the current card";
	}



	Properties getInteractionProp() {
		// Reads the properties for interactionName only on the first call; later calls return the
		// cached set.
		if(prop==null) prop = MR.readPropertiesFile("language/properties.zip",interactionName);
		return prop;
	}

	//Parameters
	private static final String[] params = {};

	private static final String[] paramFunctions = {};

	private static final String[][] paramMeanings = {};

	private static final String[] defaultparams = {};

	private static final String[][] paramPossibles = {};

	//Templates
	private static final String DialogTemplate =
	    "<?xml version=\"1.0\"?>\n" +
	    "<!DOCTYPE DALDALOR SYSTEM \"../../templates/dtd/Frame.dtd\">\n" +
	    "<DALDALOR \n" +
	    "\tNAME=\"Dialog_000\" \n" +
	    "\tTITLE=\"Dialog template\"\n" +
	    "\tDESCRIPTION=\"A dialog with text and voice in two languages.\"\n" +
	    "\tINTERACTION = \"Dialog\"\n" +
	    "\tSCREEN = \"640x480\"\n" +
	    "\tFITSCREEN = \"true\"\n" +
	    "\tFGCOLOR=\"black\"\n" +
	    "\tBGCOLOR = \"ligthGray\"\n" +
	    "\tBGIMAGE = \"image/maltedbg.gif\" \n" +
	    "\tDISPLAY = \"patch\"\n" +
	    "\tFONT = \"TimesRoman,PLAIN,12\"\n" +
	    "\tCORRECT = \"audio/chimes.wav\" \n" +
	    "\tWRONG = \"audio/chord.wav\"\n" +
	    ">\n" +
	    "\t<BOUNDS LEFT=\"10\" TOP=\"0\" WIDTH=\"620\" HEIGHT=\"410\">\n" +
	    "\t\t<PANEL \n" +
	    "\t\t\tNAME=\"Main\" \n" +
	    "\t\t\tBGCOLOR=\"lightGray\"\n" +
	    "\t\t\tDISPLAY=\"no\" \n" +
	    "\t\t\tFONT=\"TimesRoman,PLAIN,14\">\n" +
	    "\t\t\t<CARD>\n" +
	    "\t\t\t\t<BOUNDS LEFT=\"0\" TOP=\"0\" WIDTH=\"600\" HEIGHT=\"210\" width=\"290\" height=\"200\">\n" +
	    "\t\t\t\t\t<MEDIA LABEL=\"photo 1\"/>\n" +
	    "\t\t\t\t\t<MEDIA LABEL=\"photo 2\"/>\n" +
	    "\t\t\t\t</BOUNDS>\n" +
	    "\t\t\t\t<BOUNDS LEFT=\"0\" TOP=\"210\" WIDTH=\"600\" HEIGHT=\"90\" width=\"290\" height=\"80\" FGCOLOR=\"white\" BGCOLOR=\"darkGray\">\n" +
	    "\t\t\t\t\t<MEDIA  LABEL=\"text in language 1\"/>\n" +
	    "\t\t\t\t\t<MEDIA />\n" +
	    "\t\t\t\t</BOUNDS>\n" +
	    "\t\t\t\t<BOUNDS LEFT=\"0\" TOP=\"300\" WIDTH=\"600\" HEIGHT=\"90\" width=\"290\" height=\"80\" FGCOLOR=\"lightGray\" BGCOLOR=\"gray\">\n" +
	    "\t\t\t\t\t<MEDIA LABEL=\"text in language 2\"/>\n" +
	    "\t\t\t\t\t<MEDIA />\n" +
	    "\t\t\t\t</BOUNDS>\n" +
	    "\t\t\t</CARD>\n" +
	    "\t\t</PANEL>\n" +
	    "\t</BOUNDS>\n" +
	    "\t<BOUNDS BGCOLOR=\"lightGray\" LEFT=\"20\" TOP=\"410\" WIDTH=\"600\" HEIGHT=\"40\" width=\"80\" height=\"30\" RANDOM=\"false\">\n" +
	    "\t\t<MEDIA NAME=\"instructions\" LABEL=\"instructions\"\tACTION=\"popOutFrame\" VALUE=\"xml/Dialog_000_instructions.xml\"/>\n" +
	    "\t\t<MEDIA NAME=\"language\"     LABEL=\"language\"     ACTION=\"changeLanguage\"/>\n" +
	    "\t\t<MEDIA NAME=\"text L1\"      LABEL=\"show TL\"      ACTION=\"toggle L1\"/>\n" +
	    "\t\t<MEDIA NAME=\"text L2\"      LABEL=\"show L1\"      ACTION=\"toggle L2\"/>\n" +
	    "\t\t<MEDIA NAME=\"prev\"         LABEL=\"back\"         ACTION=\"Main.previous\"/>\n" +
	    "\t\t<MEDIA NAME=\"Main.cardNumber\" BGCOLOR=\"white\" FONT=\"Courier,PLAIN,12\"/>\n" +
	    "\t\t<MEDIA NAME=\"next\"         LABEL=\"forward\"      ACTION=\"Main.next\"/>\n" +
	    "\t\t<MEDIA NAME=\"run all\"      LABEL=\"run dialog\"   ACTION=\"RunAllDialog\"/>\n" +
	    "\t</BOUNDS>\n" +
	    "</DALDALOR>    ";

	/**
	 * With no parameters, no name has possible values.
	 */
	public String[] getPossibleValues(String name){
		return new String[]{};
	}

	public String[] getTemplates() {
		String[] sa = new String[1];
		sa[0] = DialogTemplate;
		return sa;
	}

	/**
	 * Seven fixed names returned as the interaction's keywords.
	 */
	public String[] keyWords() {
		String[] kw = new String[7];
		kw[0] = "Main.cardNumber";
		kw[1] = "language";
		kw[2] = "Text L1";
		kw[3] = "Text L2";
		kw[4] = "run all";
		kw[5] = "prev";
		kw[6] = "next";
		return kw;
	}

	//Actions and their descriptions
	private static final String[] extraActions = {
	                    "toggle L1",
	                    "toggle L2",
	                    "RunAllDialog",
			    "Recap",
			    "Continue"
	                };

	private static final String[] extraActionsDescription = {
	                            "Hide the second containers",
	                            "Hide the third containers",
	                            "Play the audios of all the cards\n" +
	                            "Clic again to stop",
				    "Play the audios from the first to the active card\n" +
	                            "Clic again to stop",
				    "Play the audios from the active card to the last\n" +
	                            "Clic again to stop"
	                        };

	private static final String[] extraValuesDescription = {
	                                "", "", "", "", ""
	                            };


	String[] extraActions() {
		return extraActions;
	}


	String[] extraActionsDescription() {
		return extraActionsDescription;
	}


	String[] extraValuesDescription() {
		return extraValuesDescription;
	}

	public String[] getParameters() {
		return params;
	}


	public String[] getParamFunctions() {
		return paramFunctions;
	}


	public String[][] getParamMeanings() {
		return paramMeanings;
	}


	public String[] getDefaultParameters() {
		return defaultparams;
	}

	/**
	 * Registers the explanation, the empty parameter arrays and the five extra actions under
	 * interactionName.
	 */
	public static void writeParamsAndExtraActions() {
		MInteraction.writeParamsAndExtraActions(interactionName, Explanation(),
		                                        params, paramFunctions, defaultparams, paramPossibles, paramMeanings,
		                                        extraActions, extraActionsDescription, extraValuesDescription);
	}

} //end of class Dialog
