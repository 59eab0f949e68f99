/*
 * Reads a script XML Document supplied by MResource and either builds a Daldalor object tree from
 * it or lists the asset file names it references. Each static entry point makes a fresh parser,
 * sets MR and D (and sometimes toImport), then calls one instance method; readDaldalor builds the
 * tree and then the asset list from the same Document. Building walks the DALDALOR root into
 * PARAM, BOUNDS, MEDIA and PANEL children, and panels into CARDs that repeat the same walk,
 * passing each parent's appearance down through defAp and parseAppearance. Asset listing follows
 * the same shape, passing each attribute through isAsset. When importing, it also descends into
 * referenced .xml, .template and .txt files, with the static xmlInProgress list stopping
 * .xml/.template cycles.
 */
package com.daldalor.lib.gui;

import com.daldalor.lib.util.XMLtools;
import com.daldalor.lib.util.strLib;

import java.awt.Color;
import java.awt.Dimension;
import java.io.File;
import java.net.URL;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The static entry points below create one instance per Document. The protected new* methods are
 * the single places where containers, panels, media and cards are constructed, so a subclass can
 * substitute its own types there.
 */
public class MParser {

	/**
	 * Resource context that supplies the Documents, asset URLs and project path, and the inDVE and
	 * tutorMode flags read while parsing.
	 */
	protected MResource MR =null;
	private String errorstr = "";
	// The Document for each Daldalor or Screen
	protected Document D =null;
	/**
	 * When true, addAsset and getAssets also open referenced .xml, .template and .txt files and
	 * add the names found inside them.
	 */
	private boolean toImport = false;	// Are we importing files now, or only checking names?

	/**
	 * Also called recursively by getAssets and addAssets for nested .xml and .template files.
	 * Passing toImport through keeps the nested walk in the same mode.
	 */
	public static String[] getAssetList(MResource MR, URL url, boolean toImport) {
		MParser mP = new MParser();
		mP.MR=MR;
		mP.toImport = toImport;
		mP.D=MR.getScriptDocument(url);
		return mP.createAssetList();
	}

	/**
	 * Leaves toImport false. The result is null when the Document or its doctype is missing, or
	 * when the doctype is not DALDALOR.
	 */
	public static MHeader getDaldalorHeader(MResource MR, URL url) {
		MParser mP = new MParser();
		mP.MR=MR;
		mP.D=MR.getScriptDocument(url);
		return mP.getDaldalorHeader();
	}

	/**
	 * inDVE is set on the shared MR before parsing because defAp and parseAppearance read it while
	 * building. The asset list is built afterwards from the same Document.
	 */
	public static void readDaldalor(Daldalor M, URL url, boolean inDVE) {
		MParser mP = new MParser();
		mP.MR=M.MR;
		M.MR.inDVE=inDVE;
		mP.D=M.MR.getScriptDocument(url);
		mP.createDaldalor(M);
		M.assetList=mP.createAssetList();
	}

	/**
	 * Returns null unless the document has a DALDALOR doctype.
	 */
	private MHeader getDaldalorHeader() {
		if(D==null || D.getDoctype()==null || !(D.getDoctype().getName().equals("DALDALOR")))
			return null;
		Node Mnode = getFirst("DALDALOR", D);
		MHeader h = new MHeader();
		h.title=XMLtools.getAttribute("TITLE", Mnode);
		h.description=XMLtools.getAttribute("DESCRIPTION", Mnode);
		h.interaction=XMLtools.getAttribute("INTERACTION", Mnode);
		h.mother_tongue=XMLtools.getAttribute("MOTHER_TONGUE", Mnode);
		h.target_language=XMLtools.getAttribute("TARGET_LANGUAGE", Mnode);
		// Gathers courseLink targets from the whole subtree of the root element as one
		// comma-joined string.
		h.setLinksKeyNameString(getFrameLinks(Mnode));
		return h;
	}

	/**
	 * Depth-first walk over every descendant of N, gathering courseLink targets from two sources:
	 * the VALUE of any node whose ACTION is courseLink, and the text inside courseLink(...) in the
	 * six mouse-event attributes. A node's own targets come before those of its children, all
	 * joined with commas.
	 */
	private String getFrameLinks(Node N) {
		String links ="";
		NodeList nl = N.getChildNodes();
		for(int i=0;i<nl.getLength();i++) {
			Node n = nl.item(i);
			// a courseLink action
				if("courseLink".equals(XMLtools.getAttribute("ACTION",n))){
					String value=XMLtools.getAttribute("VALUE",n);
					if(value!=null && value.length()>0) {
						if(!links.equals("")) links+=",";
						links+=value;
					}
				}
			// courseLink(...) calls in the event attributes
			NamedNodeMap nnm = n.getAttributes();
			if(nnm!=null) {
				for(int icont=0;icont<nnm.getLength();icont++) {
					if(nnm.item(icont).getNodeName().equals("onClick") ||
					  nnm.item(icont).getNodeName().equals("onRightClick") ||
					  nnm.item(icont).getNodeName().equals("onMouseOver") ||
					  nnm.item(icont).getNodeName().equals("onMouseOut") ||
					  nnm.item(icont).getNodeName().equals("onMouseDown") ||
					  nnm.item(icont).getNodeName().equals("onMouseUp")) {
						// Group 1 is greedy, so it runs to the last closing parenthesis in the
						// attribute. For example, onClick="courseLink(lesson2)" contributes
						// lesson2.
						Pattern p = Pattern.compile("courseLink\\((.*)\\)");
						Matcher m = p.matcher(nnm.item(icont).getNodeValue());
						if(m.find()) {
							if(links.length()>0) links+=",";
							links+=m.group(1);
						}
					}
				}
			}
			// The recursion result is appended only when non-empty, so no empty entries appear
			// between commas.
			String aux = getFrameLinks(n);
			if(aux!=null && aux.length()>0) {
				if(links.length()>0) links+=",";
				links+=aux;
			}
		}
		return links;
	}

	/**
	 * The header is read first, then the root's scalar attributes, the PARAMs, the containers, and
	 * finally the root's direct media and panels. When the doctype is missing or is not DALDALOR,
	 * the placeholder from errorDaldalor is used instead.
	 */
	protected Daldalor createDaldalor(Daldalor M) {
		// The DocType says if we have a panel or Daldalor
		if(D!=null && D.getDoctype()!=null  ) {
			if("DALDALOR".equals(D.getDoctype().getName())) {

				// We need first the header
				M.Header=getDaldalorHeader();

				// Read from the DALDALOR frame
				Node Mnode = getFirst("DALDALOR", D);
				M.setName(XMLtools.getAttribute("NAME", Mnode));
				// The root appearance starts from M's current appearance; in DVE mode defAp forces
				// BORDER on.
				M.setMAppearance(parseAppearance(M.MR,Mnode, defAp(M.getMAppearance())));
				// SCREEN such as "800x600" becomes 800 by 600. If the attribute is absent or
				// unparsable, the size stays 640 by 480.
				M.screenSize=parseDimension(XMLtools.getAttribute("SCREEN", Mnode),new Dimension(640,480));
				M.fitScreen=XMLtools.parseBoolean(XMLtools.getAttribute("FITSCREEN", Mnode),false);
				M.setInteraction(XMLtools.getAttribute("INTERACTION", Mnode));
				M.correct=XMLtools.getAttribute("CORRECT", Mnode);
				M.wrong=XMLtools.getAttribute("WRONG", Mnode);
				// When LINKCOLOR or VLINKCOLOR cannot be parsed, the field keeps its current
				// value.
				M.linkColor=MAppearance.parseColor(XMLtools.getAttribute("LINKCOLOR", Mnode), M.linkColor);
				M.vlinkColor=MAppearance.parseColor(XMLtools.getAttribute("VLINKCOLOR", Mnode), M.vlinkColor);
				M.lms_inform=XMLtools.parseBoolean(XMLtools.getAttribute("LMS_INFORM", Mnode), false);

				// AA_value is sized from MCard.AA_name, so index i always pairs attribute name i
				// with its value.
				M.AA_value=new String[MCard.AA_name.length];
				for(int i=0;i<M.AA_value.length; i++) M.AA_value[i]=XMLtools.getAttribute(MCard.AA_name[i], Mnode);

				addParameters(M,Mnode);
				// Two separate passes over the same child list: the first handles only BOUNDS
				// children, the second only MEDIA and PANEL children.
				addContainers(M,M,Mnode);
				addMediaAndPanels(M,M, Mnode);
			}
			else
				errorDaldalor(M, "Daldalor Error 1:"+errorstr);
		}
		else
			errorDaldalor(M, "Daldalor Error 2:"+errorstr);

		return M;
	}

	/**
	 * Fills the Daldalor with a 640x480 placeholder: one container holding a media whose text is
	 * errorstr, so a document without a DALDALOR doctype still shows something.
	 */
	private void errorDaldalor(Daldalor M, String errorstr) {
		M.Header = new MHeader();
		M.Header.title="TITLE";
		M.Header.description="DESCRIPTION";
		M.screenSize=new Dimension(640,480);
		M.fitScreen=true;
		M.setInteraction("Null");
		M.correct="";
		M.wrong="";
		// Arrays.fill needs M.AA_value to be allocated already; this method does not create it.
		java.util.Arrays.fill(M.AA_value,"");
		// Arguments follow newMContainer's order x, y, W, H, w, h, giving a container at 0,0 that
		// is 320 by 240. The media below is sized to fill it.
		MContainer MC = new MContainer(M.MR,"ID","name",0,0,320,240,320,240);
		M.addContainer(MC,false);
		MMedia m = new MMedia(M.MR,"ID",MC.getMAppearance(),
					"", "","","","",
					errorstr,
					"name","","",MMedia.OA_def(),MMedia.TA_def(M.MR),false,true);
		m.setW(320);
		m.setH(240);
		MC.addNext(m);
	}

	// For debugging Nodes
	public static String NodeToString(Node node, String indent) {
		// Each level of recursion adds two spaces of indent. Leaf nodes print as name=value, and
		// nodes with children print their name followed by a newline.
		String S=indent;
		S+=(node.getNodeName());
		if(node.hasChildNodes() ) {
			S+="\n";
			NodeList nl = node.getChildNodes();
			for(int i=0; i<nl.getLength(); i++)
				S+= NodeToString(nl.item(i),indent+"  ");
		}
		else
			S+="="+node.getNodeValue()+"\n";
		return S;
	}

	// gets the first node with the given name (only one expected)
	private Node getFirst(String nodeName, Document D) {
		// Searches the whole Document in document order, not just the root's children. Returns
		// null when there is no match.
		NodeList nl = D.getElementsByTagName(nodeName);
		if(nl == null || nl.getLength()==0) return null;
		return nl.item(0);
	}

	/**
	 * In DVE mode BORDER is set on the Mclone() result, not on ap itself. Otherwise the same
	 * appearance object is returned and shared with the caller.
	 */
	private MAppearance defAp(MAppearance ap) {
		if(MR.inDVE) {
			MAppearance defap = ap.Mclone();
			defap.BORDER=true;
			return defap;
		}
		else
			return ap;
	}

	// the NAME attribute, or else an ID built from the parent ID and the position
	private String createID(Node N, String containerID, String objectID, int objectNum) {
		// Example: container ID "main", objectID "media" and objectNum 3 give "main.media3".
		// Callers pass the index in getChildNodes, which also counts text nodes, so the numbers
		// can skip.
		String ID = XMLtools.getAttribute("NAME", N);
		if(ID==null || ID.length()==0)
			ID=containerID+"."+objectID+Integer.toString(objectNum);
		return ID;
	}

	private void addParameters(Daldalor M, Node node) {
		// Only direct PARAM children are read. If the same NAME appears twice, setParamValue is
		// simply called once for each.
		NodeList nl = node.getChildNodes();
		for(int j=0; j<nl.getLength(); j++) {
			Node N = nl.item(j);
			if(N.getNodeName().equals("PARAM")) { // just in top elements now
				M.setParamValue(XMLtools.getAttribute("NAME", N),XMLtools.getAttribute("VALUE", N));
			}
		}
	}

	/**
	 * Each BOUNDS child of the card becomes one MContainer. The container is added to mc before
	 * its own media and panels are parsed.
	 */
	private void addContainers(Daldalor M, MCard mc, Node CARDnode) {
		MContainer MC = null;
		String cID = mc.getID();
		NodeList nl = CARDnode.getChildNodes();
		for(int j=0; j<nl.getLength(); j++) {
			Node N = nl.item(j);
			if(N.getNodeName().equals("BOUNDS")) { // Actually new container

				String containerID = createID(N, cID, "container", j);
				// A non-empty PARAMS string takes precedence over the separate geometry
				// attributes. Upper-case WIDTH/HEIGHT and lower-case width/height are different
				// attributes, passed as W,H and w,h respectively.
				String params = XMLtools.getAttribute("PARAMS",N);
				if(params!=null && params.length()>0)
					MC = newMContainer(MR,containerID,XMLtools.getAttribute("NAME", N),params);
				else
					MC = newMContainer(MR,containerID,XMLtools.getAttribute("NAME", N),
						XMLtools.parseInt(XMLtools.getAttribute("LEFT", N),0),
						XMLtools.parseInt(XMLtools.getAttribute("TOP", N),0),
						XMLtools.parseInt(XMLtools.getAttribute("WIDTH", N),0),
						XMLtools.parseInt(XMLtools.getAttribute("HEIGHT", N),0),
						XMLtools.parseInt(XMLtools.getAttribute("width", N),0),
						XMLtools.parseInt(XMLtools.getAttribute("height", N),0));
				MC.appearanceUniform=XMLtools.parseBoolean((XMLtools.getAttribute("APUNIFORM", N)),false);
				MC.uniform=XMLtools.parseBoolean((XMLtools.getAttribute("UNIFORM", N)),true);
				MC.setPoints(XMLtools.getAttribute("POINTS", N));
				MC.defineValues(XMLtools.getAttribute("VALUES", N));
				MC.checkBoxOn=XMLtools.parseBoolean((XMLtools.getAttribute("CHECKBOX",N)),false);
				// The container's appearance inherits from the card's appearance, adjusted by
				// defAp.
				MC.setMAppearance(parseAppearance(MR,N, defAp(mc.getMAppearance())));
				mc.addContainer(MC,false);
				MC.random=XMLtools.parseBoolean((XMLtools.getAttribute("RANDOM",N)),false);

				// Uses the MContainer overload, which gives child media the container's checkBoxOn
				// as their checkbox default.
				addMediaAndPanels(M,MC,N);
			}
		}
	}

	/**
	 * These factory methods are protected so that a subclass can return its own MContainer types
	 * without changing the parsing logic.
	 */
	protected MContainer newMContainer(MResource MR,String containerID,String name, int x, int y, int W, int H, int w, int h) {
		MContainer MC = new MContainer(MR,containerID,name,x,y,W,H,w,h);
		return MC;
	}
	protected MContainer newMContainer(MResource MR, String containerID,String name, String params) {
		MContainer MC  = new MContainer(MR, containerID,name, params);
		return MC;
	}

	/**
	 * Handles MEDIA and PANEL children that sit directly in a card, outside any BOUNDS. Media here
	 * default to checkbox off.
	 */
	private void addMediaAndPanels(Daldalor M, MCard mc,Node N) {
		String cardID = mc.getID();
		NodeList nlm = N.getChildNodes();
		for(int im=0; im<nlm.getLength(); im++) {
			Node Nm = nlm.item(im);
			MMedia m;
			if(Nm.getNodeName().equals("MEDIA")) {
				// Geometry is applied again below with the same attributes and defaults that
				// createMMedia already used.
				m = createMMedia(cardID,im, Nm, defAp(mc.getMAppearance()), false);
				m.setW(XMLtools.parseInt(XMLtools.getAttribute("WIDTH",Nm),80));
				m.setH(XMLtools.parseInt(XMLtools.getAttribute("HEIGHT",Nm),60));
				m.setX(XMLtools.parseInt(XMLtools.getAttribute("LEFT",Nm),0));
				m.setY(XMLtools.parseInt(XMLtools.getAttribute("TOP",Nm),0));
				mc.addNext(m);
			}
			else if(Nm.getNodeName().equals("PANEL")) {
				// A panel's ID uses the index im in the child list. After the panel is added,
				// addCards fills it, recursing through the whole card structure.
				MPanel auxMP=newMPanel(MR,
					parseAppearance(MR, Nm, defAp(mc.getMAppearance())),
					createID(Nm,cardID, "panel", im),
					XMLtools.getAttribute("NAME", Nm));
				auxMP.setW(XMLtools.parseInt(XMLtools.getAttribute("WIDTH",Nm),80));
				auxMP.setH(XMLtools.parseInt(XMLtools.getAttribute("HEIGHT",Nm),60));
				auxMP.setX(XMLtools.parseInt(XMLtools.getAttribute("LEFT",Nm),0));
				auxMP.setY(XMLtools.parseInt(XMLtools.getAttribute("TOP",Nm),0));
				mc.addNext(auxMP);
				addCards(M,auxMP,Nm);
			}
		}
	}

	protected MPanel newMPanel(MResource mr, MAppearance appearance, String id, String name) {
		return new MPanel(mr, appearance, id,name);
	}

	/**
	 * Same walk as the card overload, except that each media's checkbox default comes from the
	 * container's checkBoxOn. Position and size come only from createMMedia.
	 */
	private void addMediaAndPanels(Daldalor M, MContainer MC,Node N) {
		String containerID = MC.getID();
		NodeList nlm = N.getChildNodes();
		for(int im=0; im<nlm.getLength(); im++) {
			Node Nm = nlm.item(im);
			MMedia m;
			if(Nm.getNodeName().equals("MEDIA")) {
				// construct the media
				m = createMMedia(containerID,im, Nm, defAp(MC.getMAppearance()), MC.checkBoxOn);
				MC.addNext(m);
			}
			else if(Nm.getNodeName().equals("PANEL")) {
				MPanel auxMP=newMPanel(MR,
					parseAppearance(MR, Nm, defAp(MC.getMAppearance())),
					createID(Nm,containerID, "panel", im),
					XMLtools.getAttribute("NAME", Nm));
				auxMP.setW(XMLtools.parseInt(XMLtools.getAttribute("WIDTH",Nm),80));
				auxMP.setH(XMLtools.parseInt(XMLtools.getAttribute("HEIGHT",Nm),60));
				auxMP.setX(XMLtools.parseInt(XMLtools.getAttribute("LEFT",Nm),0));
				auxMP.setY(XMLtools.parseInt(XMLtools.getAttribute("TOP",Nm),0));
				MC.addNext(auxMP);
				addCards(M,auxMP,Nm);
			}
		}
	}

	/**
	 * Reads every attribute of a MEDIA node and builds the MMedia through newMMedia. ta[i][j]
	 * holds translated attribute i for configured language j, with its attribute name built by
	 * MResource.TranslatedAttributeName.
	 */
	private MMedia createMMedia(String parentID, int objectNum, Node Nm, MAppearance defAp, boolean defCheckBoxOn) {

		String[] oa=new String[MMedia.OA_name.length];
		for(int i=0; i<oa.length; i++)
			oa[i]=XMLtools.getAttribute(MMedia.OA_name[i], Nm);
		String[][] ta=new String[MMedia.TransAttr.length][MR.pc.LangsCfg.length];
		for(int i=0; i<MMedia.TransAttr.length; i++)
			for(int j=0; j< MR.pc.LangsCfg.length; j++) {
				String tattr=MResource.TranslatedAttributeName(MMedia.TransAttr[i],MR.pc.LangsCfg[j]);
				ta[i][j] = XMLtools.getAttribute(tattr,Nm);
			}

		// The scrollbar stays on unless SCROLLBAR is exactly "false" or "no".
		boolean scrBAN=true;
		if(XMLtools.getAttribute("SCROLLBAR", Nm).equals("false") ||
		   XMLtools.getAttribute("SCROLLBAR", Nm).equals("no")) scrBAN=false;
		MMedia m = newMMedia(MR,
					createID(Nm,parentID, "media", objectNum),
					parseAppearance(MR,Nm, defAp),
					XMLtools.getAttribute("LABEL", Nm),
					XMLtools.getAttribute("IMAGE", Nm),
					XMLtools.getAttribute("ROLLOVER_IMAGE", Nm),
					XMLtools.getAttribute("AUDIO", Nm),
					XMLtools.getAttribute("VIDEO", Nm),
					XMLtools.getAttribute("TEXT", Nm),
					XMLtools.getAttribute("NAME", Nm),
					XMLtools.getAttribute("VALUE", Nm),
					XMLtools.getAttribute("ACTION", Nm),
					oa, ta,
					XMLtools.parseBoolean((XMLtools.getAttribute("CHECKBOX", Nm)),defCheckBoxOn),
					scrBAN
		 );

		 // Some DVE things
		 m.setType(XMLtools.parseInt((XMLtools.getAttribute("DVETYPE", Nm)),Integer.MIN_VALUE));
		 // CHECKBOXSTATUS and CHECKBOXSELECTED are read only in tutorMode and only for media with
		 // the checkbox on. The status defaults to MMedia.dot when absent or unparsable.
		 if(m.isCheckBoxOn() && MR.tutorMode) {
			m.selects(XMLtools.parseInt((XMLtools.getAttribute("CHECKBOXSTATUS", Nm)),MMedia.dot));
			m.select(XMLtools.getAttribute("CHECKBOXSELECTED", Nm).equals("true")||
					XMLtools.getAttribute("CHECKBOXSELECTED", Nm).equals("yes"));
		 }
		 if(XMLtools.getAttribute("EDITABLE", Nm).equals("true") ||
			XMLtools.getAttribute("EDITABLE", Nm).equals("yes")) m.setEditableOn(true);
		 if(XMLtools.getAttribute("EMBEDDED", Nm).equals("true") ||
			XMLtools.getAttribute("EMBEDDED", Nm).equals("yes")) m.setEmbedded(true);
		 // Border defaults come from the constructed media. HASBORDER can only turn the border
		 // off, while BORDER_WIDTH and BORDER_COLOR override the default only when they parse.
		 boolean hasborder =m.hasBorder();
		 int border_width = m.borderWidth();
		 Color border_color = m.borderColor();

		 if(XMLtools.getAttribute("HASBORDER", Nm).equals("false")||
		 	XMLtools.getAttribute("HASBORDER", Nm).equals("no")		) hasborder=false;
		 border_width=XMLtools.parseInt((XMLtools.getAttribute("BORDER_WIDTH", Nm)),border_width);
		 border_color=MAppearance.parseColor((XMLtools.getAttribute("BORDER_COLOR", Nm)),border_color);
		 m.setHasBorder(hasborder, border_width, border_color);
		// Missing geometry defaults to 80 by 60 at 0,0.
		m.setW(XMLtools.parseInt(XMLtools.getAttribute("WIDTH",Nm),80));
		m.setH(XMLtools.parseInt(XMLtools.getAttribute("HEIGHT",Nm),60));
		m.setX(XMLtools.parseInt(XMLtools.getAttribute("LEFT",Nm),0));
		m.setY(XMLtools.parseInt(XMLtools.getAttribute("TOP",Nm),0));


		// FGCOLOR and BGCOLOR default to null here, not to the appearance colours.
		m.setTextAreaColors( MAppearance.parseColor(XMLtools.getAttribute("FGCOLOR", Nm), null),
							   MAppearance.parseColor(XMLtools.getAttribute("BGCOLOR", Nm), null) );

// Some DVE things
		if(MR.tutorMode) {
		 // The user fields are read only in tutorMode.
		 m.setUserContent(XMLtools.getAttribute("USERCONTENT", Nm));
		 // default null instead of an empty string
		 m.setUserText(XMLtools.getAttribute("USERTEXT", Nm,null));
		 m.setUserAudio(XMLtools.getAttribute("USERAUDIO", Nm,null));
		}

		return m;
	}

	protected MMedia newMMedia(MResource mr,String id,MAppearance appearance,
		String label,String image,String rollover_image,String audio,String video,
		String text,String name, String  value, String action, String[] oa, String[][] ta,
		boolean checkbox, boolean scrBAN) {
		// This is the one construction point for media, protected so that a subclass can override
		// it.
		return new MMedia(MR,id,appearance,label,image,rollover_image,
					audio,video,text,name,value,action,oa,ta,checkbox,scrBAN);
	}

	private void addCards(Daldalor M, MPanel MP, Node Pnode) {
			// Card IDs use i, the position among CARD nodes only, unlike the child-list index used
			// for containers, media and panels.
			Node[] na = XMLtools.getNodes("CARD",Pnode);
			for(int i=0; i<na.length; i++){
    			String[] aa=new String[MCard.AA_name.length];
    			for(int j=0; j<aa.length; j++)
    				aa[j]=XMLtools.getAttribute(MCard.AA_name[j], na[i]);
				// Each card is built from its own AA attributes and an appearance inherited from
				// the panel. Its containers and then its direct media and panels are parsed after
				// it is added.
				MCard mc=newMCard(M,
						 parseAppearance(MR,na[i], defAp(MP.getMAppearance())),
						 createID(na[i],MP.getID(), "card", i),
						 XMLtools.getAttribute("NAME", na[i]),
						 aa );
				MP.addCard(mc);
				addContainers(M,mc,na[i]);
				addMediaAndPanels(M,mc,na[i]);
			}
			// Called once, after every card has been added to the panel.
			MP.first(false,false);
	}

	protected MCard newMCard(Daldalor M,MAppearance map,String ID,String name,String[] aa) {
		return new MCard(M,map,ID,name,aa);
	}

	// Creates a list of assets used in the Daldalor application
	private Vector assets;
	// .xml and .template files whose asset lists are being built now
	private static final Vector xmlInProgress = new Vector();

	/**
	 * Resets assets on each call, so a repeated call rebuilds the list. Names keep first-seen
	 * order with no duplicates.
	 */
	public String[] createAssetList() {
		assets=new Vector();
				addAssets();
		String[] assetList = new String[assets.size()];
		for(int i=0; i<assetList.length; i++)
			assetList[i]=(String)assets.elementAt(i);
		return assetList;
	}

	private void addAssets() {
		// Recognises the DALDALOR and PANEL doctypes and returns an empty list for anything else,
		// including a missing Document.
		if(D==null || D.getDoctype()==null) return ;

		// The DocType says if we have a panel or Daldalor
		if("DALDALOR".equals(D.getDoctype().getName())) {

			// Read from the DALDALOR frame
			Node Mnode = getFirst("DALDALOR", D);
			addAppearanceAssets(Mnode);
			addAsset(XMLtools.getAttribute("CORRECT", Mnode));
			addAsset(XMLtools.getAttribute("WRONG", Mnode));

			addParameterAssets(Mnode);

			addAppearanceAssets(Mnode);

			addContainerAssets(Mnode);
			addMediaAndPanelAssets(Mnode);
		}
		// Check if it is a main panel
		if("PANEL".equals(D.getDoctype().getName())) {
			// Read from the PANEL frame
			Node Pnode = getFirst("PANEL", D);
			// Example: TEMPLATE="quiz" gives "xml/quiz.template". It is added without an isAsset
			// check, and then its own assets are gathered through getAssetList.
			String template = "xml/"+XMLtools.getAttribute("TEMPLATE", Pnode)+".template";
			assets.addElement(template);
			URL url = MR.getURLFromAssetBase(template);
			String[] al = getAssetList(MR,url,toImport);
			for(int i=0; i<al.length; i++)
				addAsset(al[i]);
			addCardAssets(Pnode);
		}
	}

	// comments behind a quote (") are ignored
	// a filename is considered to be one which:
	// 	* has a point "." inside, and it is not the last character,
	//	* does not contain "http:"
	//	* does not start with "mailto:"
	//	* has some other character rather than "."'s
	//
	private static boolean isFileName(String s) {
		// Examples: "img/a.png" is accepted, because the loop stops at 'i' with i=1 and 1<9. "..."
		// is rejected because it ends in a dot.
		if(s==null) return false;
		if(s.indexOf("http:")>=0) return false;
		if(s.indexOf(".")<0) return false;
		if(s.lastIndexOf(".")==(s.length()-1)) return false; // "." place is the last char
		if(s.indexOf("mailto:")==0) return false;
		// get name and extension with no comments
		String ne = strLib.getNameAndExt(s);
		if(ne.indexOf("\"")>0)
			ne=ne.substring(0, ne.indexOf("\"")).trim();
		if(ne.length()==0) return false;
		int i=0;
		// Skips leading dots. If nothing else remains, the name is made only of dots and is
		// rejected.
		while(i<ne.length() && ne.charAt(i++)=='.') {}
		if(i>=ne.length()) return false;
		return true;
	}

	// removes everything from the first quote (") on
	public static String dropParameters(String s0) {
		// Example: `page.xml"arg` becomes "page.xml". A quote at index 0 leaves the string
		// unchanged, because the check is >0.
		String s = s0;
		if(s.indexOf("\"")>0)
			s=s.substring(0, s.indexOf("\"")).trim();
		return s;
	}

	public static boolean isAsset(MResource MR, String s0) {
		// Blank names are never assets. Under an applet, any non-blank string counts, because the
		// file system cannot be checked.
		if(s0  ==null || s0.trim().length()==0) return false;
		if(MR.applet!=null) return true; // running as applet: cannot check files
		// The result is true only when the file exists and is not a directory. Normally the tested
		// path is project path plus name, with '/' converted to the platform separator.
		if(isFileName(s0)) { // a file
			String s = dropParameters(s0);
			String prefixs = MR.getProjectPath();
			String fn = s.replace('/',File.separatorChar);
			String fileTestName=prefixs+fn;
			String s_cached = MR.getCachedName(MR.getBasicAssetBaseURL(fn));
			String auxs = s_cached;
			if(MResource.osIsLinux() || MResource.osIsSolaris())
				auxs="file://"+auxs.replace(File.separatorChar,'/');
			else
				auxs="file:/"+auxs.replace(File.separatorChar,'/');

			URL url_basic = MR.getBasicAssetBaseURL(fn);
			String s_basic = "";
			if(url_basic!=null)
				s_basic=url_basic.toString();
			URL url_ab = MR.getURLFromAssetBase(fn);
			if(url_ab!=null) {
				String s_ab = url_ab.toString();
				// the asset base points to the cache: test the cached file
				if(s_ab.equals(auxs))
					fileTestName=s_cached;
			}
			File filetest = new File(fileTestName);
			boolean isasset = filetest.exists() && !filetest.isDirectory();
			return isasset;
		}
		return false;
	}

	private void addAsset(String s) {
		// The name is accepted only if isAsset finds it, and it is stored with any quoted suffix
		// removed. The dedup check ends the mutual recursion with getAssets, because a name
		// already listed is not expanded again.
		if(isAsset(MR,s)) {
			if(s.indexOf("\"")>0)
				s=s.substring(0, s.indexOf("\"")).trim();
			if(!strInVector(s, assets)) {
				assets.addElement(s);
				if(toImport)
					addAssets(getAssets(MR, s,toImport)); // For example, xml assets are checked
			}
		}
	}

	private void addAssets(Enumeration e) {
		// Sends every element through addAsset, so the same existence, dedup and import rules
		// apply.
		while(e.hasMoreElements())
			addAsset((String)e.nextElement());
	}

	private static boolean strInVector(String s, Vector V) {
		// Linear scan with equals, so building a list of n names costs on the order of n squared
		// comparisons.
		Enumeration e = V.elements();
		while(e.hasMoreElements())
			if(s.equals( (String)e.nextElement()) ) return true;
		return false;
	}

	public static Enumeration getAssets(MResource MR, String s,boolean toImport) {
		Vector v = new Vector();
		// Splits on '(', ',' and ')'. Example: "play(a.wav,b.png)" gives the tokens play, a.wav
		// and b.png; play has no dot, so it fails isFileName.
		StringTokenizer st = new StringTokenizer(s,"(,)");

		while(st.hasMoreTokens()) {
			String aux = st.nextToken();
			if(isAsset(MR, aux) && !strInVector(aux, v)) {
				aux = dropParameters(aux);
				v.addElement(aux);

				if(toImport) {
					// xmlInProgress is shared by all parsers. A file is added before its nested
					// listing and removed in finally, so a file that leads back to itself is not
					// re-entered, while later sibling references are still processed.
					if((aux.endsWith(".xml") || aux.endsWith(".template")) && !strInVector(aux, xmlInProgress)) { // recursive for files in Xml files
						URL url = MR.getURLFromAssetBase(aux);
						String[] asset;
						xmlInProgress.addElement(aux);
						try {
							asset = getAssetList(MR,url,toImport);
						} finally {
							xmlInProgress.removeElement(aux);
						}
						for(int i=0; i<asset.length; i++)
							if(!strInVector(asset[i], v))
								v.addElement(asset[i]);
					}

					// For each line of the .txt file that contains '|', only the text after the
					// last '|' is tested. Example: "hello|hola|audio/h.wav" gives audio/h.wav.
					if(aux.endsWith(".txt")) {	// Check also translated file names in *.txt. Do not load them!
						URL url = MR.getURLFromAssetBase(aux);
						String text=strLib.read(url);
						String[] sa=strLib.toStringArray(text);
						for(int i=0; i<sa.length; i++) {
							if(sa[i].indexOf("|")>=0) {
								// just get the last filename (ignore parts before)
								String filename=sa[i].substring(sa[i].lastIndexOf("|")+1).trim();
								if(isAsset(MR, filename) && !strInVector(filename, v))
									v.addElement(filename);
							}
						}
					}
				}
			}
		}

		return v.elements();
	}

	private void addParameterAssets(Node node) {
		// Only the VALUE of direct PARAM children is scanned, through getAssets.
		NodeList nl = node.getChildNodes();
		for(int j=0; j<nl.getLength(); j++) {
			Node N = nl.item(j);
			if(N.getNodeName().equals("PARAM")) { // just in top elements now
				addAssets(getAssets(MR,XMLtools.getAttribute("VALUE", N),toImport) );
			}
		}
	}

	private void addCardAssets(Node Pnode) {
		// Follows the same card, container, media and panel shape as addCards, listing assets
		// instead of building objects.
		Node[] na = XMLtools.getNodes("CARD",Pnode);
		for(int i=0; i<na.length; i++){
			addAppearanceAssets(na[i]);
			addContainerAssets(na[i]);
			addMediaAndPanelAssets(na[i]);
		}
	}

	private void addContainerAssets(Node CARDnode) {
		MContainer MC = null;
		// For each BOUNDS child, the container's background image is listed first, then each
		// media's IMAGE, ROLLOVER_IMAGE, AUDIO, VIDEO and TEXT, plus the tokens of its VALUE.
		// Panels recurse through addCardAssets.
		NodeList nl = CARDnode.getChildNodes();
		for(int j=0; j<nl.getLength(); j++) {
			Node N = nl.item(j);
			if(N.getNodeName().equals("BOUNDS")) { // Actually new container
				addAppearanceAssets(N);

				NodeList nlm = N.getChildNodes();
				for(int im=0; im<nlm.getLength(); im++) {
					Node Nm = nlm.item(im);
					if(Nm.getNodeName().equals("MEDIA")) {
						addAppearanceAssets(Nm);
						addAsset(XMLtools.getAttribute("IMAGE", Nm));
						addAsset(XMLtools.getAttribute("ROLLOVER_IMAGE", Nm));
						addAsset(XMLtools.getAttribute("AUDIO", Nm));
						addAsset(XMLtools.getAttribute("VIDEO", Nm));
						addAsset(XMLtools.getAttribute("TEXT", Nm));
						addAssets(getAssets(MR, XMLtools.getAttribute("VALUE", Nm),toImport) );
					}
					else if(Nm.getNodeName().equals("PANEL")) {
						addAppearanceAssets(Nm);
						addCardAssets(Nm);
					}
				}
			}
		}
	}

	private void addMediaAndPanelAssets(Node CARDnode) {
		MContainer MC = null;
		// Same per-media attributes as addContainerAssets, applied to MEDIA and PANEL children
		// that sit directly in the card.
		NodeList nl = CARDnode.getChildNodes();
		for(int j=0; j<nl.getLength(); j++) {
			Node N = nl.item(j);
			if(N.getNodeName().equals("MEDIA")) {
				addAppearanceAssets(N);
				addAsset(XMLtools.getAttribute("IMAGE", N));
				addAsset(XMLtools.getAttribute("ROLLOVER_IMAGE", N));
				addAsset(XMLtools.getAttribute("AUDIO", N));
				addAsset(XMLtools.getAttribute("VIDEO", N));
				addAsset(XMLtools.getAttribute("TEXT", N));
				addAssets(getAssets(MR, XMLtools.getAttribute("VALUE", N),toImport) );
			}
			else	if(N.getNodeName().equals("PANEL")) {
				addAppearanceAssets(N);
				addCardAssets(N);
			}
		}
	}

	// The background image is the only asset of an appearance
	private void addAppearanceAssets(Node N) {
		// A null node, such as a missing root element, adds nothing.
		if(N!=null)
			addAsset(XMLtools.getAttribute("BGIMAGE", N));
	}

	// Reads the appearance attributes of a node, falling back to defap
	private static MAppearance parseAppearance(MResource MR, Node N, MAppearance defap) {
		// Each attribute falls back to the matching field of defap, except BGIMAGE, which falls
		// back to "null", so a background image is not inherited. A null node returns defap
		// itself.
		if(N!=null) {
			MAppearance ap = new MAppearance();
			ap.setForegroundColor(XMLtools.getAttribute("FGCOLOR", N),defap.FGCOLOR);
			ap.setBackgroundColor(XMLtools.getAttribute("BGCOLOR", N),defap.BGCOLOR);
			ap.setBackgroundImageSource(XMLtools.getAttribute("BGIMAGE", N),"null");
			ap.setDisplayMode(XMLtools.getAttribute("DISPLAY", N),defap.DISPLAY);
			ap.setFont(MR,XMLtools.getAttribute("FONT", N),defap.FONTNAME,defap.FONT);
			// separate font attributes
			String fontName=XMLtools.getAttribute("FONTNAME", N);
			String fontStyle=XMLtools.getAttribute("FONTSTYLE", N);
			String fontSize=XMLtools.getAttribute("FONTSIZE", N);
			ap.setFont(MR,fontName+","+fontStyle+","+fontSize , ap.FONTNAME, ap.FONT);
			ap.ALIGNMENT=MAppearance.parseAlignment(XMLtools.getAttribute("ALIGNMENT", N),defap.ALIGNMENT);
			// BORDER is always taken from inDVE, never from defap.
			ap.BORDER=MR.inDVE;
			return ap;
		}
		else return defap;
	}

	public static Dimension parseDimension(String s, Dimension defDim) {
		// Space and 'x' are both delimiters, so "800x600", "800 600" and "800 x 600" all give 800
		// by 600. Extra tokens are ignored. Fewer than two tokens, or a non-number, returns
		// defDim.
		StringTokenizer st = new StringTokenizer(s," x");
		if(st.countTokens()>=2) {
			try {
				int w=Integer.valueOf(st.nextToken()).intValue();
				int h=Integer.valueOf(st.nextToken()).intValue();
				return new Dimension(w,h);
				} catch (NumberFormatException nfe) {return defDim;}
		}
		return defDim;
	}

	// Escapes a string for XML, using HTML entities for Latin-1 characters
	public static String getEncoding(String value) {
		// Works one character at a time and appends either the character itself or its escaped
		// form.
		StringBuffer sb = new StringBuffer();
		char ch;
		for (int i=0; i<value.length(); i++) {
			ch= value.charAt(i);
			switch(ch) {
				
				// Markup characters become hex references, for example '<' gives "&#x3c;".
				// toHexString writes lower case with no padding.
				case '"':
				case '<':
				case '>':
					sb.append("&#x"+Integer.toHexString(ch)+";");
					break;
				// The padded four-digit form is used for '&'. Example: "a&b" becomes "a&#x0026;b".
				case '&':
					sb.append("&#x0026;");
					break;

				// A literal newline inside an XML attribute value is normalised to a space by
				// parsers, so LF is written as a reference to survive a round trip.
				case '\n': // LF
					sb.append("&#x000a;");
					break;
					
			  	// Characters 161 to 255 map to HTML named entities. Example: 'é' (233) becomes
			  	// "&eacute;".
			  	case   161:sb.append("&iexcl;");break;
  	     			case   162:sb.append("&cent;");break;
	     			case   163:sb.append("&pound;");break;
	      			case   164:sb.append("&curren;");break;
	      			case   165:sb.append("&yen;");break;
	      			case   166:sb.append("&brvbar;");break;
	      			case   167:sb.append("&sect;");break;
	     			case   168:sb.append("&uml;");break;
	     			case   169:sb.append("&copy;");break;
	        		case   170:sb.append("&ordf;");break;
			    	case   171:sb.append("&laquo;");break;
		            case   172:sb.append("&not;");break;
	      		    case   173:sb.append("&shy;");break;
	     		    case   174:sb.append("&reg;");break;
	     		    case   175:sb.append("&macr;");break;
			        case   176:sb.append("&deg;");break;
		            case   177:sb.append("&plusmn;");break;
	     		    case   178:sb.append("&sup2;");break;
		    	    case   179:sb.append("&sup3;");break;
		            case  180:sb.append("&acute;");break;
	        	    case  181:sb.append("&micro;");break;
	      		    case  182:sb.append("&para;");break;
	      		    case  183:sb.append("&middot;");break;
	      		    case  184:sb.append("&cedil;");break;
	      		    case  185:sb.append("&sup1;");break;
	     		    case  186:sb.append("&ordm;");break;
	     		    case  187:sb.append("&raquo;");break;
	      		    case  188:sb.append("&frac14;");break;
	    	 	    case  189:sb.append("&frac12;");break;
	      		    case  190:sb.append("&frac34;");break;
			        case  191:sb.append("&iquest;");break;
			        case  192:sb.append("&Agrave;");break;
			        case  193:sb.append("&Aacute;");break;
			        case  194:sb.append("&Acirc;");break;
			        case  195:sb.append("&Atilde;");break;
			        case  196:sb.append("&Auml;");break;
			        case  197:sb.append("&Aring;");break;
		         	case  198:sb.append("&AElig;");break;
		   	        case  199:sb.append("&Ccedil;");break;
	        	    case  200:sb.append("&Egrave;");break;
	    	        case  201:sb.append("&Eacute;");break;
	        	    case  202:sb.append("&Ecirc;");break;
	        	    case  203:sb.append("&Euml;");break;
	        	    case  204:sb.append("&Igrave;");break;
			        case  205:sb.append("&Iacute;");break;
			        case  206:sb.append("&Icirc;");break;
			        case  207:sb.append("&Iuml;");break;
			        case  208:sb.append("&ETH;");break;
			        case  209:sb.append("&Ntilde;");break;
			        case  210:sb.append("&Ograve;");break;
		        	case  211:sb.append("&Oacute;");break;
		    	    case  212:sb.append("&Ocirc;");break;
		        	case  213:sb.append("&Otilde;");break;
	        		case  214:sb.append("&Ouml;");break;
	        		case  215:sb.append("&times;");break;
	        		case  216:sb.append("&Oslash;");break;
	        		case  217:sb.append("&Ugrave;");break;
			        case  218:sb.append("&Uacute;");break;
			        case  219:sb.append("&Ucirc;");break;
			        case  220:sb.append("&Uuml;");break;
			        case  221:sb.append("&Yacute;");break;
			        case  222:sb.append("&THORN;");break;
			        case  223:sb.append("&szlig;");break;
			        case  224:sb.append("&agrave;");break;
	        		case  225:sb.append("&aacute;");break;
	        		case  226:sb.append("&acirc;");break;
	        		case  227:sb.append("&atilde;");break;
	        		case  228:sb.append("&auml;");break;
	        		case  229:sb.append("&aring;");break;
	        		case  230:sb.append("&aelig;");break;
	        		case  231:sb.append("&ccedil;");break;
	    	        case  232:sb.append("&egrave;");break;
	        	    case  233:sb.append("&eacute;");break;
	        	    case  234:sb.append("&ecirc;");break;
			        case  235:sb.append("&euml;");break;
			        case  236:sb.append("&igrave;");break;
			        case  237:sb.append("&iacute;");break;
			        case  238:sb.append("&icirc;");break;
			        case  239:sb.append("&iuml;");break;
	        		case  240:sb.append("&eth;");break;
	        		case  241:sb.append("&ntilde;");break;
	        		case  242:sb.append("&ograve;");break;
	    	        case  243:sb.append("&oacute;");break;
	        	    case  244:sb.append("&ocirc;");break;
	        	    case  245:sb.append("&otilde;");break;
			        case  246:sb.append("&ouml;");break;
			        case  247:sb.append("&divide;");break;
			        case  248:sb.append("&oslash;");break;
			        case  249:sb.append("&ugrave;");break;
	        		case  250:sb.append("&uacute;");break;
	        		case  251:sb.append("&ucirc;");break;
	        		case  252:sb.append("&uuml;");break;
	        		case  253:sb.append("&yacute;");break;
	        		case  254:sb.append("&thorn;");break;
	        		case  255:sb.append("&yuml;");break;
			default:
				// Characters up to 160 not listed above are copied as they are, including tab and
				// CR. Characters above 255 become hex references, for example 0x3b1 gives
				// "&#x3b1;".
				if (ch<=255) sb.append(ch);
				else sb.append("&#x"+Integer.toHexString(ch)+";");
				break;
			}
		}
		return new String(sb);
	}

}
