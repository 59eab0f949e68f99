/*
 * Runs a multiple-choice exercise over the cards of the panel named "Main". start reads the
 * parameters and, for each card, gathers the answer media and counts those valued "true" and
 * "false". Mouse handlers toggle checkbox media, and when checkOnlyOne is set they unselect the
 * other media in the same container; then checkAllCorrect runs the card and global auto actions.
 * The actions "clear", "clearAll", "check" and "verify" go through doAction, which resets marks,
 * marks correct picks, or marks every answer and scores them via toCorrectCard and showScore. The
 * per-card arrays and running totals are shared state that start allocates, so start must run
 * before any action.
 */
package com.daldalor.lib.interaction;

import com.daldalor.lib.gui.MCard;
import com.daldalor.lib.gui.MContainer;
import com.daldalor.lib.gui.MMedia;
import com.daldalor.lib.gui.MOkBox;
import com.daldalor.lib.gui.MPanel;
import com.daldalor.lib.gui.Daldalor;
import com.daldalor.lib.util.strLib;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JCheckBox;

public class MultipleChoice extends MInteraction{
	//Interaction name
	private static final String interactionName = "MultipleChoice";
	/**
	 * Static, so it is loaded once by getInteractionProp and shared by every instance.
	 */
	private static Properties prop;

	//Specific varaiables for MultipleChoice Interaction
	private boolean verificar;
	/**
	 * Set only when the parameter is "true" or "yes"; any other value allows several selections.
	 */
	private boolean checkOnlyOne;
	private String verifyText = "";
	/**
	 * Per card, whether auto action 1 has already run for that card being fully correct.
	 */
	private boolean []allCorrectExecuted;
	/**
	 * Indexed by card number; each Vector holds that card's answer MMedia in enumeration order.
	 */
	Vector []answersMedia ;
	int []cardClickedTrues, cardClickedFalses, cardClicksTooMany, cardClicksTooFew;
	int []cardTotalTrues, cardTotalFalses;
	/**
	 * Totals over all cards, fixed in start; the clicked and too-many/too-few counters below keep
	 * adding up across calls and are zeroed only in the atEnd branch of "verify".
	 */
	int totalTrues, totalFalses;
	int clickedTrues, clickedFalses;
	int clicksTooMany, clicksTooFew;
	// Parameter constants
	private static final int atEnd = 0, anyTime = 1;

	public String toString(){
		return super.toString() + "\n" + "the MultipleChoice Interaction Class";
	}

	public MultipleChoice(){
		super();
	}

	public void start() {
		//Parameters reading and setting.
		if(M.getParamValue("verify").equals("atEnd")){
			verificar = false;
		}else if(M.getParamValue("verify").equals("anyTime")){
			verificar = true;
		}
		checkOnlyOne = M.getParamValue("checkOnlyOne").equals("true") || M.getParamValue("checkOnlyOne").equals("yes") ? true : false;

		verifyText = M.getParamValue("verifyText");

		// Zeroed on every start, because the loop below adds to them.
		totalTrues = 0;
		totalFalses = 0;
		//solve this for any number of panels.
		MPanel mp = M.findMPanel("Main");
		if(mp != null){
			// Every per-card array is sized by the card count of "Main", so card indexes used
			// later must come from that panel.
			answersMedia = new Vector[mp.numberOfCards()];
			cardClickedTrues = new int[mp.numberOfCards()];
			cardClickedFalses = new int[mp.numberOfCards()];
			cardClicksTooMany = new int[mp.numberOfCards()];
			cardClicksTooFew = new int[mp.numberOfCards()];
			cardTotalTrues = new int[mp.numberOfCards()];
			cardTotalFalses = new int[mp.numberOfCards()];
			allCorrectExecuted = new boolean[mp.numberOfCards()];
			for(int i = 0; i < mp.numberOfCards(); i++){
				answersMedia[i] = new Vector();
				allCorrectExecuted[i] = false;
				cardTotalTrues[i] = 0;
				cardTotalFalses[i] = 0;
				Enumeration enu = mp.getCard(i).allMedia();
				while(enu.hasMoreElements()){
					MMedia mm = (MMedia)enu.nextElement();
					// Media qualify if named "checkbox" or matched by hasTheName with "Answers";
					// the indexOf test stops a media that is enumerated twice from being counted
					// twice. Media whose value is neither "true" nor "false" are kept but counted
					// in neither total, so answers true, false, true give cardTotalTrues 2 and
					// cardTotalFalses 1.
					if((mm.getName().equals("checkbox") || hasTheName(mm, "Answers")) && answersMedia[i].indexOf(mm) < 0){
						answersMedia[i].addElement(mm);
						if(mm.getValue().equals("true")){
							cardTotalTrues[i] ++;
							totalTrues ++;
						}else if(mm.getValue().equals("false")){
							cardTotalFalses[i] ++;
							totalFalses ++;
						}
					}
				}
			}
		}
	}

	public void stop() {
	}

	/**
	 * The value is ignored; the language is reset on every media except those matched as
	 * Questions, Answers or Options.
	 */
	protected void setLang(String value){
		Enumeration e = M.allMedia();
		while(e.hasMoreElements()){
			MMedia m= (MMedia)e.nextElement();
			if(!hasTheName(m,"Questions") && !hasTheName(m,"Answers") && !hasTheName(m,"Options")) m.resetLang();
		}
	}

	/**
	 * Clearing allCorrectExecuted lets auto action 1 fire again once the card is answered
	 * correctly a second time.
	 */
	public void clearCard(int i, MPanel mp) {
		for(int j = 0; j < answersMedia[i].size(); j++){
			MMedia mm = (MMedia)answersMedia[i].elementAt(j);
			mm.setEnabled(true);					
			mm.selects(MMedia.dot);
			mm.unselect();
			mm.reset();
		}
		allCorrectExecuted[i] = false;
		clearCardPanels(i, mp);
	}

	/**
	 * Handles "check": wrong selections are unselected and shown as a plain dot, so
	 * cardClickedFalses stays 0 here and only correct picks are marked. With 3 true answers and 1
	 * picked, cardClicksTooFew becomes 2. The global counters are added to without being reset.
	 */
	public void verifyCard(int i, MPanel mp) {
		cardClickedTrues[i]= 0;
		cardClickedFalses[i]= 0;
		cardClicksTooMany[i] = 0;
		cardClicksTooFew[i] = 0;
		for(int j = 0; j < answersMedia[i].size(); j++){
			MMedia mm = (MMedia)answersMedia[i].elementAt(j);
			if(mm.getValue().equals("false")& mm.isSelected()){
				mm.selects(MMedia.dot);
				mm.unselect();
			}
			if(mm.getValue().equals("true") && mm.isSelected()){
				mm.selects(MMedia.checkOnDot);
				cardClickedTrues[i]++;
				clickedTrues++;
			}
			mm.reset();
		}
		if(cardClickedTrues[i] + cardClickedFalses[i] > cardTotalTrues[i]) cardClicksTooMany[i] = cardClickedTrues[i] + cardClickedFalses[i] - cardTotalTrues[i];
		clicksTooMany += cardClicksTooMany[i];
		if(cardClickedTrues[i] + cardClickedFalses[i] < cardTotalTrues[i]) cardClicksTooFew[i] = cardTotalTrues[i] - cardClickedTrues[i] - cardClickedFalses[i];
		clicksTooFew += cardClicksTooFew[i];
	}

	/**
	 * Called after every mouse release. It tests the active card without changing marks; auto
	 * action 3 runs on each incorrect test, while card auto action 1 runs only the first time the
	 * card becomes correct. Global auto action 1 runs on every release once all cards have been
	 * correct. Nothing happens while MR.inDVE is set.
	 */
	private void checkAllCorrect(){
		MPanel MP = M.findMPanel("Main");
		if(MP != null){
			int nc = MP.getActiveCardNumber();
			if(!MR.inDVE) {
				boolean cardcorrect =  toCorrectCard(nc, MP, false);
				if(cardcorrect){
					if(!allCorrectExecuted[nc]){
						MP.getActiveCard().executeAutoAction(1);
						allCorrectExecuted[nc] = true;
					}
				}else{
					MP.getActiveCard().executeAutoAction(3);
				}
				boolean allcorrect = true;
				for(int i = 0; i < MP.numberOfCards(); i++){
					if(!allCorrectExecuted[i]) allcorrect = false; 
				}
				if(allcorrect){
					M.executeAutoAction(1);
				}
			}
		}
	}

	/**
	 * The card is correct when every "true" answer is selected; selected "false" answers do not
	 * make it incorrect. Only with actualizeValues are the marks shown and the counters updated.
	 * Example: trues T1 and T2, false F1, with T1 and F1 selected gives false, clicked trues 1,
	 * clicked falses 1, and neither too many nor too few, because 1 + 1 equals 2.
	 */
	public boolean toCorrectCard(int i, MPanel mp, boolean actualizeValues) {
		boolean correct = true;
		// Counters are left untouched when only testing, as checkAllCorrect does.
		if(actualizeValues){
			cardClickedTrues[i]= 0;
			cardClickedFalses[i]= 0;
			cardClicksTooMany[i] = 0;
			cardClicksTooFew[i] = 0;
		}
		for(int j = 0; j < answersMedia[i].size(); j++){
			MMedia mm = (MMedia)answersMedia[i].elementAt(j);
			if(mm.getValue().equals("false")){
				if(mm.isSelected()){
					if(actualizeValues) {
						mm.selects(MMedia.crossOnDot);
						cardClickedFalses[i]++;
						clickedFalses++;
					}
				}else{
					if(actualizeValues) mm.selects(MMedia.blank);
				}
			}else if(mm.getValue().equals("true")){
				if(mm.isSelected()){
					if(actualizeValues) {
						mm.selects(MMedia.checkOnDot);
						cardClickedTrues[i]++;
						clickedTrues++;
					}
				}else{
					if(actualizeValues) mm.selects(MMedia.check);
					correct = false;
				}
			}
			if(actualizeValues) mm.reset();
		}
		if(actualizeValues){
			if(cardClickedTrues[i] + cardClickedFalses[i] > cardTotalTrues[i]) cardClicksTooMany[i] = cardClickedTrues[i] + cardClickedFalses[i] - cardTotalTrues[i];
			clicksTooMany += cardClicksTooMany[i];
			if(cardClickedTrues[i] + cardClickedFalses[i] < cardTotalTrues[i]) cardClicksTooFew[i] = cardTotalTrues[i] - cardClickedTrues[i] - cardClickedFalses[i];
			clicksTooFew += cardClicksTooFew[i];
		}
		return correct;

	}

	/**
	 * A media without a checkbox gives instant feedback on its value when clicked. Without a
	 * panel, the action goes straight to doAction on "Main".
	 */
	public void mediaAction(MPanel mp, String containerName, MMedia m, String action, String value) {
		//special code for no selection action, and no check box on in .mml.
		if(!MR.tutorMode && !m.isCheckBoxOn()){
			if(value.equals("true")){
				playCorrect(m, true);
				m.selects(MMedia.dot);
			}else if(value.equals("false")){
				m.selects(MMedia.dot);
				playWrong(m, true);
			}
		}
		if(mp != null){
			panelAction(mp, action, value);
			if(containerName != null && containerName.length() > 0) containerAction(mp, containerName, action, value);
		}else{
			doAction(M.findMPanel("Main"), action);
		}
	}

	/**
	 * Does nothing in tutor mode or without a panel.
	 */
	private void doAction(MPanel mp, String action){
		if(!MR.tutorMode && mp != null){
			if(action.equals("clear") || action.equals("clearAll")){
				if(action.equals("clear")){
					int ncardactive = mp.getActiveCardNumber();
					clearCard(ncardactive, mp);
				}else if(action.equals("clearAll")){
					while (mp.previous()); 
					actualize();
					int NC = mp.numberOfCards();
					for(int nc = 0; nc < NC; nc++){
						clearCard(nc, mp);
					}
					// Re-enables the "check" media that "verify" disables.
					MMedia mv = M.getMMedia("check");
					if(mv != null) mv.setEnabled(true);
				}
				resetAllMediaText(M);
			}else if(action.equals("check")){
				// anyTime checks only the active card; atEnd checks every card, but only if each
				// card has a selection, and otherwise shows the verification message.
				if(verificar){
					int ncardactive = mp.getActiveCardNumber();
					verifyCard(ncardactive, mp);
				}else if(!verificar){
					if(canverify(mp)) {
						int ndcards = mp.numberOfCards();
						for(int nc = 0; nc < ndcards; nc++) {
							verifyCard(nc, mp);
						}
					}else{
						showVerificationMessage(mp.numberOfCards() > 1);
					}
				}
			}else if(action.equals("verify")){
				//disable the check button
				MMedia mv = M.getMMedia("check");
				// Disabled before scoring; only "clearAll" enables it again.
				if(mv != null) mv.setEnabled(false);
				if(verificar){
					int ncardactive = mp.getActiveCardNumber();
					// anyTime scores the active card alone from its per-card counters.
					toCorrectCard(ncardactive, mp, true);
					showScore(cardClickedTrues[ncardactive], cardClickedFalses[ncardactive], cardTotalTrues[ncardactive], cardTotalFalses[ncardactive], cardClicksTooFew[ncardactive], cardClicksTooMany[ncardactive],mp.getActiveCard(), M);
				}else if(!verificar){
					if(canverify(mp)) {
						// The global counters are zeroed here because toCorrectCard adds to them
						// for each card.
						clickedTrues = 0;
						clickedFalses = 0;
						clicksTooMany = 0;
						clicksTooFew = 0;

						int ndcards = mp.numberOfCards();
						for(int nc = 0; nc < ndcards; nc++) {
							toCorrectCard(nc, mp, true);
						}
						showScore(clickedTrues, clickedFalses, totalTrues, totalFalses, clicksTooFew, clicksTooMany,mp.getActiveCard(), M);
					}else{
						showVerificationMessage(mp.numberOfCards() > 1);
					}

				}
			}
		}
	}

	/**
	 * "#total" is replaced after "#totalTrues" and "#totalFalses", so its shorter prefix cannot
	 * break those longer placeholders. A literal backslash-n becomes a newline. Example: "#score
	 * of #total" with score 50 and total 4 gives "50 of 4".
	 */
	private String replaceScore(String orig, int clickedT, int clickedF, int totalT, int totalF, int TooFew, int TooMany, int total, int score) {
		String s = new String(orig);
		String auxs = "" + clickedT;
		s = strLib.replace(s, "#clickedTrues", auxs);
		auxs = "" + clickedF;
		s = strLib.replace(s, "#clickedFalses", auxs);
		auxs = "" + totalT;
		s = strLib.replace(s, "#totalTrues", auxs);
		auxs = "" + totalF;
		s = strLib.replace(s, "#totalFalses", auxs);
		auxs = "" + TooFew;
		s = strLib.replace(s, "#clicksTooFew", auxs);
		auxs = "" + TooMany;
		s = strLib.replace(s, "#clicksTooMany", auxs);
		auxs = "" + total;
		s = strLib.replace(s, "#total", auxs);
		auxs = "" + score;
		s = strLib.replace(s, "#score", auxs);
		s = strLib.replace(s, "\\n", "\n");

		return s;
	}

	/**
	 * Builds the result text, computes the score, runs auto actions 2 or 4, shows the box unless
	 * an auto action handles it, and always records the score.
	 */
	private void showScore(int clickedT, int clickedF, int totalT, int totalF, int TooFew, int TooMany,	MCard activeCard, Daldalor M){
		String s = "";
		s += clickedT + " / " + totalT + " " + MR.DaldalorMessages.getProperty("MultipleChoice.CorrectAnswers");
		s += "\n";
		if(TooFew > 0){
			s += " (" + TooFew + " " + MR.DaldalorMessages.getProperty("MultipleChoice.NotAnswered") + ")\n";
		}
		if(clickedF > 0){
			s += clickedF + " ";
			if(clickedF == 1){
				s += MR.DaldalorMessages.getProperty("MultipleChoice.IncorrectOneAnswer");
			}else{
				s += MR.DaldalorMessages.getProperty("MultipleChoice.IncorrectSeveralAnswers");

			}
			if(TooMany > 0){
				s += " (" + TooMany + " ";
				if(TooMany == 1){
					s += MR.DaldalorMessages.getProperty("MultipleChoice.OneClick");
				}else{
					s += MR.DaldalorMessages.getProperty("MultipleChoice.SeveralClicks");
				}
				s += " " +MR.DaldalorMessages.getProperty("MultipleChoice.TooMany") + ")\n";
			}else{
				s += "\n";
			}

		}
		s += "\n";
		double factor;
		int score = 0;
		try{
			// factor is the share of true answers. When it is 0.5, correctly unselected falses
			// also earn credit. Example: totalT 2, totalF 2, clickedT 1, clickedF 1 gives
			// (1+2-1)*100/4 = 50. Otherwise totalT 2, clickedT 1, TooMany 0 gives 50, with integer
			// division truncating.
			factor = (double)totalT / ((double)totalT+ (double)totalF);
			if(Math.abs(factor - 0.5) > 0.001){
				score =  ((clickedT - TooMany) * 100) / (totalT) ;
			}else{	
				score = ((clickedT + totalF - clickedF - TooMany - TooFew) * 100) / (totalT + totalF);
			}
		}catch(Exception e){
		}
		// Subtracting TooMany or clickedF can make it negative.
		if(score < 0) score = 0;
		boolean doShow = false;
		if(score == 100){
			// The card's auto action is tried first, then the global one; the dialog path runs
			// only if neither returns true.
			if(!activeCard.executeAutoAction(2) && !M.executeAutoAction(2)) {
				doShow = true;
			}
		}else{
			if(!activeCard.executeAutoAction(4) && !M.executeAutoAction(4)) {
				doShow = true;
			}
		}
		if(doShow){
			s += MR.DaldalorMessages.getProperty("MultipleChoice.Score") + " = " + score + " %";
			if(score == 100) playCorrect();
			else  playWrong();
			// The value of auto action 6 from the card, else from M, is a template filled with the
			// score placeholders.
			String sv = null;
			if(activeCard != null) sv = activeCard.getAutoActionValue(6);
			if(M != null && sv == null) sv = M.getAutoActionValue(6);
			int total = totalT + totalF;
			if(sv != null){
				sv = replaceScore(sv, clickedT, clickedF, totalT, totalF, TooFew, TooMany, total, score);
			}
			// A non-empty verifyText parameter replaces the whole built message.
			if(strLib.hasContent(verifyText)){
				s = replaceScore(verifyText, clickedT, clickedF, totalT, totalF, TooFew, TooMany, total, score);
			}
			resetAllMediaText(M);
			Enumeration e = M.allMedia();
			while(e.hasMoreElements()){
				MMedia m= (MMedia)e.nextElement();
				if(hasTheName(m,"Verify")){
					// The text is saved before its placeholders are filled, after
					// resetAllMediaText has restored earlier substitutions.
					m.saveText();
					String newtext = replaceScore(m.getText(), clickedT, clickedF, totalT, totalF, TooFew, TooMany, total, score);
					m.setText(newtext);
				}
			}
			if(!((activeCard != null && activeCard.executeAutoAction(6, sv)) || (M != null && M.executeAutoAction(6, sv)))) {
				// The feedback flag is set only around this box.
				MOkBox.feedback=true;
				openBox(MR, parent, MR.DaldalorMessages.getProperty("MultipleChoice.Score"), s, true, true);
				MOkBox.feedback=false;
			}
		}
		// The score is stored and sent to the LMS even when an auto action handled the display.
		if (CH != null) {
			CH.setFrameVariable("score", score);
		}
		MR.LMSAddAction(M, "score", "", Integer.toString(score), "", Integer.toString(score) + " %");
	}

	/**
	 * Left empty on purpose.
	 */
	public void containerAction(MPanel mp, String containerName, String action, String value) {
		// panelAction, which always runs first for the same action, has done it.
	}	

	public void panelAction(MPanel mp, String action, String value) {
		doAction(mp, action);
	}
	public void mousePressed (MouseEvent ev){
		// Only a plain left click counts, since the modifiers must equal BUTTON1_MASK exactly;
		// clicks on a Swing JCheckBox are left to the component.
		if(ev.getModifiers()==InputEvent.BUTTON1_MASK && !(ev.getSource() instanceof JCheckBox) && !MR.tutorMode){
			MMedia m = getMediaSource(ev);
			if(m != null && m.isCheckBoxOn()) {
				m.select(!m.getSelected());
				m.reset();
			}
		}
		super.mousePressed(ev);
	}
	public void mouseReleased (MouseEvent ev){
		if(!MR.tutorMode){
			MMedia chbm = null;
			if(ev.getModifiers()==InputEvent.BUTTON1_MASK){
				MMedia m = getMediaSource(ev);
				if(m != null && m.isCheckBoxOn()) chbm = m;
				// With checkOnlyOne, every other media in the clicked media's container is
				// unselected.
				if(checkOnlyOne && chbm != null){
					MContainer mC = chbm.getContainer();
					if(mC != null){
						Vector v = mC.getMediaVector();
						for(int i = 0; i < v.size(); i++){
							MMedia maux = (MMedia)v.elementAt(i);
							if(chbm != maux) {
								maux.unselect();
								maux.reset();
							}
						}
					}
				}
			}
		}
		super.mouseReleased(ev);
		// Runs after every release, in tutor mode too.
		checkAllCorrect();
	}

	/**
	 * Each container named "Answers" needs at least one selected media that is named "checkbox" or
	 * sits in that container. A card with no containers needs any selected answer in answersMedia,
	 * and a card whose containers have none named "Answers" passes.
	 */
	public boolean canverifyCard(int i, MPanel mp){
		boolean can;
		MCard actualcard = mp.getCard(i);
		MContainer []mC = actualcard.getContainers();
		for(int j = 0; j < mC.length; j++){
			if(mC[j].getName().equals("Answers")){
				can = false;
				MContainer mcon = mC[j];
				Enumeration enu = actualcard.allMedia();
				while(enu.hasMoreElements()){
					MMedia mm = (MMedia)enu.nextElement();
					if((mm.getName().equals("checkbox") || mm.getContainer() == mcon) & mm.isSelected()){
						can = true;
						break;
					}
				}
				if(!can) return false;
			}		
		}
		if(mC.length == 0){
			can = false;
			for(int j = 0; j < answersMedia[i].size(); j++){
				MMedia mm = (MMedia)answersMedia[i].elementAt(j);
				if(mm.isSelected()){
					can = true;
					break;
				}				
			}
			return can;
		}
		return true;
	}

	public boolean canverify( MPanel mp) {
		// The card count is taken from "Main" even when another panel is passed.
		int ndcards = M.findMPanel("Main").numberOfCards();
		for(int nc = 0; nc < ndcards; nc++) {
			if(!canverifyCard(nc, mp)) return false;
		}
		return true;
	}


	/**
	 * Used as the possible values of "verify" in paramPossibles.
	 */
	private static final String [] verifyName = {"atEnd", "anyTime"};
	//Parameters documentation

	private static String [] params = {
			"verify", "checkOnlyOne","verifyText"
	};
	private static String [] defaultparams = {
			"atEnd", "no",""
	};

	/**
	 * Authoring help text passed to writeParamsAndExtraActions.
	 */
	static String Explanation(){
		return "Multiple Choice:\n" +
		"Items with empty checkboxes are presented.\n" +
		"The learner can mark his/her choice(s) by clicking on the checkboxes.\n" +
		"\"verify\" is a parameter used for the configuration of the interaction.\n" +
		"\"checkOnlyOne\" is a parameter for allowing several correct anwers or only one.\n" +
		"Caution:\n" +
		"It is recommended not to modify the \"Panel Name\"\n" +
		"when editing a card. It should remain with the original name \n" +
		"which is \"Main\".\n" +
		"The following graphical objects are used for the interaction:\n" +
		"1. \"instructions\" opens a PopOutFrame, its value contains\n" +
		"the name of a text file  (e.g. text/instructions.txt)\n" +("2. ") + ("\"clear\" deletes all marks on the current card\n") +
		"3. \"clearAll\" deletes all marks on all cards\n" +
		"4. \"back\" shows the previous card if existing\n" +
		"5. \"forward\" shows the next card if existing\n" +
		"6. \"verify\" shows the pedagogical feedback in every card,\n" +
		"7. \"check\" shows only the clickedTrues answers\n" +
		"8. \"Main.cardNumber\" is a variable which has a passive " +
		"invisible function,\n" +
		"its value contains automaticallythe number of the current card\n" +
		"9. \"Help\" opens a popOutText, its value contains\n" +
		"a text string different for every card. \n" +
		"Important:\n" +
		"The objects containing the clickedTrues answers must be given the value " +
		"\"true\"\n" +
		"and the objects containing the wrong answers must be given the value " +"\"false\".";
	}

	private static final String [] paramFunctions = {
			"The purpose of the parameter \"verify\" is to set whether\n" +
			"the VERIFY and CHECK buttons should be active as soon as a card has been\n" +
			"completed or after all cards have been completed.",
			"The purpose of the parameter \"checkOnlyOne\" is to set whether\n" +
			"the user can select only one answer or several.","The text of the verify window."
	};

	private static final String [][] paramPossibles = {
			verifyName,
			{ "yes", "no"},
			{"<*>"}
	};

	/**
	 * Each row is parameter name, value, description.
	 */
	private static String [][] paramMeanings = {
			{ "verify", "atEnd", "The meaning of the value \"atEnd\" in the parameter \"verify\"\n" +
			"is that the VERIFY and CHECK buttons are set to be active only after all cards\n" +
	"have been completed."
			},
			{ "verify", "anyTime", "The meaning of the value \"anyTime\" in the parameter \"verify\"\n" +
			"is that the VERIFY and CHECK buttons are set to be active anytime the active card\n" +
	"has been completed."
			},
			{ "checkOnlyOne", "yes", "The meaning of the value \"yes\" in the parameter \"checkOnlyOne\"\n" +
			"is that the user can select only one answer."
			},
			{ "checkOnlyOne", "no", "The meaning of the value \"yes\" in the parameter \"checkOnlyOne\"\n" +
			"is that the user can select several answers."
			},
			{ "verifyText", "", "The text of the verify window."
			}
	};
	/**
	 * Loaded on first call and cached in the static field for all later calls.
	 */
	Properties getInteractionProp() {
		if (prop == null) {
			prop = MR.readPropertiesFile("language/properties.zip", interactionName);

		}
		return prop;
	}

	/**
	 * Matching ignores case; -1 means the name is not a parameter.
	 */
	private int numParam(String name){
		for(int i = 0; i < params.length; i++)
			if(params[i].equalsIgnoreCase(name)) return i;
		return -1;
	}
	/**
	 * Unknown names get an empty array rather than null.
	 */
	public String [] getPossibleValues (String name){
		int n = numParam(name);
		if(n >= 0)
			return paramPossibles[n];
		else
			return new String[0];
	}
	public String[] getTemplates(){
		return new String[0];
	}
	public String[] keyWords(){
		String [] kw = new String[12];
		/*0*/ kw[0] = "verify";
		/*1*/ kw[1] = "instructions";
		/*2*/ kw[2] = "check";
		/*3*/ kw[3] = "clear";
		/*4*/ kw[4] = "clearall";
		/*5*/ kw[5] = "prev";
		/*6*/ kw[6] = "next";
		/*7*/ kw[7] = "atEnd";
		/*8*/ kw[8] = "anyTime";
		/*9*/ kw[9] = "checkOnlyOne";
		/*10*/ kw[10] = "help";
		/*11*/ kw[11] = "Main.cardNumber";
		return kw;
	}
	/**
	 * Parallel with extraActionsDescription and extraValuesDescription; the "check" and "verify"
	 * values describe the "verify" parameter's effect.
	 */
	private static final String [] extraActions = {
			"clear",
			"clearAll",
			"check",
			"verify",
	};

	public String[] getExtraActions(){
		return extraActions;
	}
	private static final String [] extraActionsDescription = {
			" Clear the current card",
			" Clear all the cards",
			" Check the given answers\nnot telling the correct ones",
			" Verify the given answers\ntelling the correct ones"
	};
	private static final String [] extraValuesDescription = {
			"","",
			"anyTime: the user can verify each card \natEnd: only whe all cards are finished.",
			"anyTime: the user can verify each card \natEnd: only whe all cards are finished.",

	};
	String [] extraActions(){ return extraActions;}
	String [] extraActionsDescription(){ return extraActionsDescription;}
	String []extraValuesDescription(){ return extraValuesDescription;}
	public String [] getParameters (){
		return params;
	}
	public String [] getParamFunctions (){
		return paramFunctions;
	}
	public String [][] getParamMeanings (){
		return paramMeanings;
	}
	public String [] getDefaultParameters (){
		return defaultparams;
	}

	/**
	 * Passes every documentation table of this interaction to the inherited writer.
	 */
	public static void writeParamsAndExtraActions (){
		writeParamsAndExtraActions(interactionName, Explanation(),
				params, paramFunctions, defaultparams,	paramPossibles, paramMeanings,
				extraActions, extraActionsDescription, extraValuesDescription);
	}

}
