/*
 * Runs an ordering exercise on the panel named "Main". In each card, media in containers whose
 * names start with "Questions" are numbered 1..n in their authored order and then shuffled. The
 * learner drags one item onto another to move it there, and the items in between shift along.
 * Verifying marks an item correct when its number equals its slot. State is kept per card and per
 * container in parallel arrays, all built by initialize, which must run first. In tutor mode the
 * start order is rebuilt from the USERCONTENT string that getUserContent produces.
 */
package com.daldalor.lib.interaction;

import com.daldalor.lib.gui.MContainer;
import com.daldalor.lib.gui.MMedia;
import com.daldalor.lib.gui.MOkBox;
import com.daldalor.lib.gui.MPanel;
import com.daldalor.lib.gui.MResource;
import com.daldalor.lib.gui.Daldalor;
import com.daldalor.lib.util.mColor;
import com.daldalor.lib.util.strLib;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

public class Order extends Null {
	private static final String interactionName="Order";
	private static Properties prop=null;

	private MMedia draggingmedia=null, mediaundermouse=null;
	/**
	 * anyTime verifies only the active card; atEnd verifies every card, then returns to the first
	 * card.
	 */
	private static final int anyTime=0, atEnd=1;
	private static final String[] verifyName={"anyTime","atEnd"};
	private int verifyType;
	private MPanel MP;
	private static final String Questions="Questions";
	private String verifyText="";
	/**
	 * Per card, the background then the foreground of each question media, in container and media
	 * order; clearCard reads them back in pairs in the same order.
	 */
	private Vector[] origcolors;
	/**
	 * [card][container][slot] media components; they never move, and only their contents are
	 * swapped.
	 */
	private MMedia[][][] orderm;
	/**
	 * [card][container] snapshots of the start order taken with Mclone, which clearCard copies
	 * back into the slots.
	 */
	private Vector[][] orderm_orig;
	/**
	 * [card][container][slot] original 0-based index of the item now shown in that slot; it is
	 * kept in step with every swap.
	 */
	private int[][][] orderm_orig_index;
	private int[]numberOfQuestions, correctAnswers;

	public Order(){}

	public void start() {
	}

	public void stop() {
	}

	public void initialize(Window w, Daldalor M) {
	  super.initialize(w, M);
		MP=M.findMPanel("Main");
		// Without the Main panel the method returns before any per-card array is created.
		if(MP==null){
			MOkBox okBox = new MOkBox(MR, parent, "Panel \"Main\" is missing.\nIt won't work properly.",false,true);
			okBox.show();
			return;
		}
		int NC=MP.numberOfCards();
		verifyType=anyTime;
		// Any value other than "atEnd" leaves the default anyTime.
		if(M.getParamValue("verify").equals(verifyName[atEnd])) verifyType=atEnd;
		verifyText=M.getParamValue("verifyText");
		origcolors=new Vector[NC];
		orderm=new MMedia[NC][0][0];
		orderm_orig=new Vector[NC][0];
		orderm_orig_index=new int[NC][0][0];
		numberOfQuestions=new int[NC];
		correctAnswers=new int[NC];
		for(int nc=0;nc<NC;nc++){
			origcolors[nc]=new Vector();
			MContainer[] mc=MP.getCard(nc).getContainers();
			// Containers that are not Questions keep a zero-length slot array, and their
			// orderm_orig and orderm_orig_index entries stay null.
			orderm[nc]=new MMedia[mc.length][0];
			orderm_orig[nc]=new Vector[mc.length];
			orderm_orig_index[nc]=new int[mc.length][];
			for(int i=0;i<mc.length;i++){
				if(mc[i].getName().startsWith(Questions)){
					Vector vm=mc[i].getMediaVector();
					numberOfQuestions[nc]+=vm.size();
					orderm[nc][i]=new MMedia[vm.size()];
					orderm_orig[nc][i]=new Vector();
					orderm_orig_index[nc][i]=new int[vm.size()];
					for(int j=0;j<vm.size();j++){
						MMedia mj=(MMedia)vm.elementAt(j);
						// Stores the 1-based authored position: the item authored third gets "3"
						// and counts as correct only in the third slot.
						mj.setValue(new Integer(j+1).toString());
						origcolors[nc].addElement(mj.getBackground());
						origcolors[nc].addElement(mj.getForeground());
						orderm[nc][i][j]=mj;
						orderm_orig_index[nc][i][j]=j;
					}
					// In tutor mode nothing is shuffled and the snapshot Vectors stay empty; they
					// are filled from USERCONTENT below.
					if(!MR.tutorMode){
						randomize(vm,orderm_orig_index[nc][i]);
						new orderMedias(orderm[nc][i]).ordena();
						for(int j=0;j<vm.size();j++){
							orderm_orig[nc][i].addElement(((MMedia)vm.elementAt(j)).Mclone());
						}
					}
				}
			}
		}

		if(MR.tutorMode){
			String userContent=M.getParamValue("USERCONTENT");
			if(strLib.hasContent(userContent))
				try{
					Vector[] points=new Vector[NC];
					int i=0,ix=0;
					boolean more=true;
					// Parses "card[content]card[content]..." where the number before each "[" is
					// the card index; the content goes to strLib.XMLtoPoints. Parsing stops at the
					// first missing bracket, and card numbers outside 0..NC-1 are ignored.
					while(more){
						int openBracket=userContent.indexOf("[",ix);
						if(openBracket<0) more=false;
						else{
							i=Integer.parseInt(userContent.substring(ix,openBracket));
							int closeBracket=userContent.indexOf("]",openBracket);
							if(closeBracket<0) more=false;
							else{
								String content=userContent.substring(openBracket+1,closeBracket);
								ix=closeBracket+1;
								if(i>=0&&i<NC) points[i]=strLib.XMLtoPoints(content);
							}
						}
					}
					// Each Point is (container index, original index), grouped by container in
					// slot order as getUserContent writes them. j1 restarts at 0 when the
					// container changes. For example, (2,1),(2,0),(2,2) give
					// orderm_orig_index[i][2] = {1,0,2}.
					for(i=0;i<NC;i++){
						int i1=-1,j1=0;
						for(int k=0;k<points[i].size();k++){	
							Point p=(Point)points[i].elementAt(k);
							if(p.x!=i1){
								i1=p.x;
								j1=0;
							}
							orderm_orig_index[i][p.x][j1++]=p.y;
						}
						MContainer[] mc=MP.getCard(i).getContainers();
						for(i1=0;i1<mc.length;i1++){
							if(mc[i1].getName().startsWith(Questions)){
								Vector vm=mc[i1].getMediaVector();
								// For each slot, finds the media whose value is that original
								// index plus one and appends its clone. With {1,0,2} the snapshot
								// holds the items valued "2", "1", "3".
								for(j1=0;j1<orderm_orig_index[i][i1].length;j1++)
									for(int k=0;k<vm.size();k++){
										MMedia mm=(MMedia)vm.elementAt(k);
										if(Integer.parseInt(mm.getValue())==orderm_orig_index[i][i1][j1]+1){
											orderm_orig[i][i1].addElement(mm.Mclone());
											break;
										}
									}
							}
						}
					}
				}catch(NumberFormatException e){
					System.out.println(e);
				}
		}
	}
	/**
	 * Writes "i[points]" for each card, with one point (container index, original index in slot k)
	 * per question slot. initialize parses exactly this format back.
	 */
	public String getUserContent(){
		String s="";
		int NC=MP.numberOfCards();
		for(int i=0;i<NC;i++){
			s+=i+"[";
			Vector points=new Vector();
			MContainer[] mc=MP.getCard(i).getContainers();
			for(int j=0;j<mc.length;j++){
				if(mc[j].getName().startsWith(Questions)){
					Vector vm=mc[j].getMediaVector();
					for(int k=0;k<vm.size();k++){
						points.addElement(new Point(j,orderm_orig_index[i][j][k]));
					}
				}
			}
			s+=strLib.pointsToXML(points);
			s+="]";
		}
		return s;
	}

	protected void setLang(String value){
		Enumeration e=M.allMedia();
		while(e.hasMoreElements()){
			MMedia m=(MMedia)e.nextElement();
			if(!hasTheName(m,Questions)) m.resetLang();
		}
	}

	/**
	 * Each slot i swaps contents with a random slot j, possibly itself, which is skipped. The
	 * index array is swapped in step so indexes[k] stays the original index shown in slot k. For
	 * example, with three items and i=0, j=2, the indexes become {2,1,0}.
	 */
	private void randomize(Vector vm, int[] indexes){
			if(vm.size()<=1) return;
			for(int i=0;i<vm.size();i++){
				MMedia mi=(MMedia)vm.elementAt(i);			
				int j=(int)(Math.random()*(double)vm.size());
				if(i!=j){
					MMedia mj=(MMedia)vm.elementAt(j);
					// mi is overwritten first, so its old contents must be kept in a copy before
					// mj receives them.
					MMedia copy=mi.Mclone();
					replaceMMedia(mi,mj);
					replaceMMedia(mj,copy);
					int k=indexes[i];
					indexes[i]=indexes[j];
					indexes[j]=k;
				}
			}
	}	

	/**
	 * Copies the value, label, text and media sources from m2 into m1, then resets m1. The
	 * component keeps its place and colours and only what it shows changes.
	 */
	private void replaceMMedia(MMedia m1,MMedia m2){
		m1.setValue(m2.getValue());
		m1.setLabel(m2.getLabel());
		m1.setText(m2.getText());
		m1.setImageSource(m2.getImageSource());
		m1.setAudioSource(m2.getAudioSource());
		m1.setVideoSource(m2.getVideoSource());
		m1.reset();
	}

	/**
	 * Moves m1's contents into m2's slot and shifts the slots in between. Slots are found by
	 * matching screen X and Y against orderm. For example, with slots A B C D, dropping D (i1=3)
	 * on B (i2=1) copies C into slot 3, B into slot 2, then D into slot 1, giving A D B C.
	 */
	private void reorderQuestions(MMedia m1, MMedia m2){
		if(m1==null||m2==null||m1==m2) return;
		// m1's slot is overwritten during the shift, so its contents are copied first.
		MMedia copy=m1.Mclone();
		int nc=MP.getActiveCardNumber();
		MContainer[] mc=MP.getCard(nc).getContainers();
		int ncont=-1;
		for(int k=0;k<mc.length;k++)
			if(m1.getContainer()==mc[k]){ncont=k; break;}
		// m1 is not in any container of the active card, so nothing changes.
		if(ncont<0) return;
		int i1=-1,i2=-1;
		for(int i=0;i<orderm[nc][ncont].length;i++){
			if(orderm[nc][ncont][i].getX()==m1.getX()&&
				orderm[nc][ncont][i].getY()==m1.getY()) i1=i;
			if(orderm[nc][ncont][i].getX()==m2.getX()&&
				orderm[nc][ncont][i].getY()==m2.getY()) i2=i;
		}
		if(i1<0||i2<0) return;
		if(i2<i1){
			for(int i=i1-1;i>=i2;i--)
				replaceMMedia(orderm[nc][ncont][i+1],orderm[nc][ncont][i]);
			replaceMMedia(orderm[nc][ncont][i2],copy);
		}
		else if(i2>i1){
			for(int i=i1;i<i2;i++)
				replaceMMedia(orderm[nc][ncont][i],orderm[nc][ncont][i+1]);
			replaceMMedia(orderm[nc][ncont][i2],copy);
		}
		// Rebuilds the index array from the values (value minus one), because the shift moved
		// values across several slots.
		Vector vm=mc[ncont].getMediaVector();
		for(int k=0;k<vm.size();k++)
			orderm_orig_index[nc][ncont][k]=Integer.parseInt(((MMedia)vm.elementAt(k)).getValue())-1;
	}
	private void clearCard(int nc){
		MContainer[] mc=MP.getCard(nc).getContainers();
		// k runs across all question containers of the card, matching the order in which
		// initialize filled origcolors.
		for(int i=0,k=0;i<mc.length;i++){
			if(mc[i].getName().startsWith(Questions)){
				Vector vm=mc[i].getMediaVector();		
				for(int n=0;n<vm.size();n++){
					MMedia mm=(MMedia)orderm_orig[nc][i].elementAt(n);
					MMedia ma=(MMedia)vm.elementAt(n);
					replaceMMedia(ma,mm);
					orderm_orig_index[nc][i][n]=Integer.parseInt(mm.getValue())-1;
					ma.setEnabled(true);
					// Removes the check or cross marks and the check box that verifyCard showed.
					ma.selects(MMedia.dot);
					ma.unselect();
					ma.hideCheckBox();
					ma.setBackground((Color)origcolors[nc].elementAt(k++));
					ma.setForeground((Color)origcolors[nc].elementAt(k++));
					ma.reset();
				}
			}
		}
		clearCardPanels(nc,MP);
	}

	private boolean canVerify(int nc){
		return true;
	}
	private boolean canVerify(){
		if(verifyType==atEnd&&MP.numberOfCards()>1){
			boolean can=true;
			for(int i=0;i<MP.numberOfCards();i++)
				if(!canVerify(i)){
					showVerificationMessage(true);
					return false;
				}
		}
		else if(!canVerify(MP.getActiveCardNumber())){
			showVerificationMessage(false);
			return false;
		}
		return true;
	}

	/**
	 * An item is correct when its value equals its 1-based slot, so value "2" in slot index 1
	 * counts. The count is reset first so repeated verifies do not add up. The method returns true
	 * only if every item on the card is in place.
	 */
	private boolean verifyCard(int nc){
		boolean correct=true;
		correctAnswers[nc]=0;
		MContainer[] mc=MP.getCard(nc).getContainers();
		for(int i=0;i<mc.length;i++){
			if(mc[i].getName().startsWith(Questions)){
				Vector vm=mc[i].getMediaVector();
				for(int n=0;n<vm.size();n++){
					MMedia ma=(MMedia)vm.elementAt(n);
					ma.setBackground(Color.white);
					ma.setForeground(mColor.correctBlue);
					ma.showCheckBox();
					ma.selects(MMedia.check);
					String value=ma.getValue();
					int val=Integer.valueOf(value).intValue();
					if(n+1==val) correctAnswers[nc]++;
					else{
						ma.setForeground(mColor.wrongRed);
						ma.selects(MMedia.cross);
						correct=false;
					}
					ma.reset();
				}
			}
		}
		return correct;
	}
	
	/**
	 * Actions are ignored in tutor mode. clearAll clears each card and then shows the first card;
	 * clear affects only the active card.
	 */
	public void panelAction(MPanel mp, String action, String value){
		if(MR.tutorMode) return;
		if(mp==null) return;
		if(action.equals("clear")||action.equals("clearAll")){
			if(action.equals("clearAll")){
					int NC=mp.numberOfCards();
					for(int i=0;i<NC;i++) clearCard(i);
					mp.first(true,true);
					actualize();
			}
			else {
				int nc=mp.getActiveCardNumber();
				clearCard(nc);
			}
			resetAllMediaText(M);
		}
		else if(action.equals("verify")){
			if(canVerify()){
				boolean allcorrect=true;
				if(CH!=null) CH.setFrameVariable("score",-1);
				// Totals are summed over all cards. For example, cards with 4 and 3 items and 3
				// and 3 correct give 6 of 7, and the wrong sound plays because one card failed.
				if(verifyType==atEnd){
					int NC=mp.numberOfCards();
					int total=0,correct=0;
					for(int i=0;i<NC;i++){
						boolean b=verifyCard(i);						
						total+=numberOfQuestions[i];
						correct+=correctAnswers[i];
						allcorrect=allcorrect&&b;
					}
					if(allcorrect) playCorrect(); else playWrong();
					mp.first(true,true);
					actualize();
					showScore(correct,total,verifyText,mp.getActiveCard(),M);
				}
				else if(verifyType==anyTime){
					allcorrect=verifyCard(mp.getActiveCardNumber());
					if(allcorrect) playCorrect(); else playWrong();
					showScore(correctAnswers[mp.getActiveCardNumber()],numberOfQuestions[mp.getActiveCardNumber()],verifyText,mp.getActiveCard(),M);
				}
			}
		}
	}

	/**
	 * While an item is being dragged, enter and exit events are not passed to the superclass.
	 */
	public void mouseEntered(MouseEvent ev){ 
		if(draggingmedia==null) super.mouseEntered(ev);
	}

	public void mouseExited(MouseEvent ev){
		if(draggingmedia==null) super.mouseExited(ev);
	}
	/**
	 * A drag starts only on media that hasTheName matches to Questions, and never in tutor mode.
	 * mouseDragged does nothing, so the items stay put until release.
	 */
	public void mousePressed(MouseEvent ev) {
		super.mousePressed(ev);	

		if(MR.tutorMode) return;
		Component c=MResource.getAncestor("com.daldalor.lib.gui.MMedia",ev.getComponent());
		if(c!=null){
			MMedia mm=(MMedia)c;
			if(hasTheName(mm,Questions)){
					draggingmedia=mm;
					draggingmedia.setCursor(mm.createCursor());
			}
		}
	}

	public void mouseDragged(MouseEvent ev){
	}

	public void mouseReleased(MouseEvent ev) {
		super.mouseReleased(ev);
		if(draggingmedia!=null){
			draggingmedia.setCursor(null);
			// The event offset is added to the dragged media's screen location to get the release
			// point on screen. The reorder happens only within a container of the same name.
			Point p=draggingmedia.getLocationOnScreen();
			p.x+=ev.getX(); p.y+=ev.getY();
			MMedia mediaundermouse=getMediaUnderMouse(Questions,p,new Point(16,16));
			if(mediaundermouse!=null && mediaundermouse.getContainer().getName().equals(draggingmedia.getContainer().getName()))
				reorderQuestions(draggingmedia,mediaundermouse);
		}
		draggingmedia=null;
	}

	static String Explanation(){
		return	"Order:\n"+
				"One series of items is presented to the learner.\n"+
				"The learner can order the items by clicking\n"+
				"on the corresponding items successively and\n"+
				"dragging them to the correct place.\n(Other items are reordered automatically).\n"+
				"\"verify\" is a parameter used for the configuration of the interaction.\n"+
				"The following graphical objects are used for the interaction:\n"+
				"1. \"clear"+
				"\" deletes all marks on the current card\n"+
				"2. \"clearAll"+
				"\" deletes all marks on all cards\n"+
				"3. \"prev"+
				"\" shows the previous card\n"+
				"4. \"next"+
				"\" shows the next card\n"+
				"5. \"verify"+
				"\" shows the pedagogical feedback,\n"+
				"its value contains the score obtained\n"+
				"6. \"Main.cardNumber"+
				"\" has a passive invisible function,\n"+
				"its value contains the number of the current card\n"+
				"7. \"Help"+
				"\" opens a popOutText, its value contains\n"+
				"a text string different for every card. ";
	}

	Properties getInteractionProp(){
		if(prop==null)
			prop=MR.readPropertiesFile("language/properties.zip",interactionName);	
		return prop;
	}

	private static final String[] params={"verify","verifyText"};
	private static String[] defaultparams={verifyName[anyTime],""};
	private static final String[] paramFunctions={"The purpose of the parameter \"verify\" is to set whether\n"+
		"the VERIFY button should be active as soon as a card has been\n"+
		"completed or after all cards have been completed.",
		"The text of the verify window."};
	private static final String[][] paramPossibles={verifyName,{"<*>"}};
	/**
	 * Matches case-insensitively and returns -1 for an unknown name, so getPossibleValues then
	 * returns an empty array.
	 */
	private int numParam(String name){
		for(int i=0;i<params.length;i++)
			if(params[i].equalsIgnoreCase(name)) return i;
		return -1;
	}
	public String[] getPossibleValues(String name){
		int n=numParam(name);
		if(n>=0) return paramPossibles[n];
		return new String[0];
	}
    	private static final String[][] paramMeanings={
		{"verify",verifyName[atEnd],
		"The meaning of the value \""+verifyName[atEnd]+"\" in the parameter \"verify\""+"\n"+
		"is that the VERIFY button is set to be active only after all cards"+"\n"+
		"have been completed."
		},
		{"verify",verifyName[anyTime],
		"The meaning of the value \""+verifyName[anyTime]+"\" in the parameter \"verify\""+"\n"+
		"is that the VERIFY button is set to be active anytime the active card"+"\n"+
		"has been completed."
		},
		{"verifyText","","The text of the verify window."}
	};

	public String[] keyWords() {
		String[] kw=new String[8];
		kw[0]="verify";
		kw[1]="clear";
		kw[2]="clearall";
		kw[3]="prev";
		kw[4]="next";
		kw[5]=verifyName[atEnd];
		kw[6]=verifyName[anyTime];
		kw[7]="Main.cardNumber";
		return kw;
	}

	private static final String[] extraActions={"clear","clearAll","verify"};
	private static final String[] extraActionsDescription={" Clear the current card"," Clear all the cards"," Verify the given answers"};
	private static final String[] extraValuesDescription={"","","anyTime: the user can verify each card \natEnd: only whe all cards are finished."};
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
	 * Passes this class's static description tables to the inherited writer.
	 */
	public static void writeParamsAndExtraActions(){//auxiliary function that writes the parameters and extra actions
		writeParamsAndExtraActions(interactionName, Explanation(),params,paramFunctions,defaultparams,paramPossibles,paramMeanings,extraActions,extraActionsDescription,extraValuesDescription);
	}
}
