/*
 * Drives the frame-editing view: it tracks one active card, container and media in the edited
 * frame plus one media file selected in the project tree, and keeps the enabled state of every
 * edit, file and media action in step with that selection. Mouse presses go through mouseClick to
 * the select methods, which clear the old selection, highlight the new one and switch actions on
 * or off. The inner action classes then work on whatever is active, using theMObjectPaste as a
 * clipboard and thePopupLocation as the insertion point. theTmpDialog makes dialog actions wait
 * for each other, and runningFrame makes every mouse handler ignore events while a frame preview
 * runs.
 */
package com.daldalor.dve;

import com.daldalor.lib.gui.MCard;
import com.daldalor.lib.gui.MContainer;
import com.daldalor.lib.gui.MDialog;
import com.daldalor.lib.gui.MMedia;
import com.daldalor.lib.gui.MPanel;
import com.daldalor.lib.gui.MParser;
import com.daldalor.lib.gui.MPlayer;
import com.daldalor.lib.gui.MResource;
import com.daldalor.lib.interaction.MInteraction;
import com.daldalor.lib.text.EditorQPanel;
import com.daldalor.lib.util.AssetBase_io;
import com.daldalor.lib.util.FileCopy;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;

/**
 * Holds one reference per kind of selection (card, container, media, tree file). Most call sites
 * clear the other kinds before setting one, so normally only one is active at a time.
 */
public class FrameMgt extends Management {

	/**
	 * Card selected in the frame, or null. Its parent panel is highlighted, and it receives card
	 * actions, paste and new media, panels and containers.
	 */
	private DveMCard theActiveCard;
	private DveMContainer theActiveContainer;
	/**
	 * Media selected in the frame, or null. Its text at selection time is kept in origText so
	 * typed changes can be detected later.
	 */
	private DveMMedia theActiveMedia;
	/**
	 * Media file selected in the project tree, or null. It is the source for preview, rename,
	 * delete, external edit, and a drag-and-drop onto theActiveMedia.
	 */
	private FileContainer theActiveFileContainer;

	/**
	 * thePopup serves objects in the frame and thePopupMedia serves files in the project tree;
	 * showPopup picks one of them from the pressed component.
	 */
	private JPopupMenu thePopup, thePopupMedia;
	/**
	 * Point of the last press, in the coordinates of the pressed component. Paste and add actions
	 * reuse it as the insertion point, and paste shifts it after each use so repeated pastes do
	 * not land on the same spot.
	 */
	private Point thePopupLocation;
	/**
	 * Set in mouseDragged when a drag starts in the tree with a file selected. While it is set,
	 * mouseEntered and mouseExited pick the media under the pointer, and mouseReleased drops the
	 * file on it.
	 */
	private boolean theIsDraged; // Only when draged;
	/**
	 * One edit dialog shared by cards, containers, media and the frame root. Each opener checks
	 * isVisible() first so it is never opened twice.
	 */
	private DialogEditMObject theEditDialog;
	/**
	 * Modal dialog currently held by a file or media action, or null. While it is non-null, other
	 * dialog actions and the popup do nothing. Every holder disposes it and sets it back to null,
	 * also in its catch block.
	 */
	private JDialog theTmpDialog;
	/**
	 * Clipboard for cut, copy and paste. It holds a reference to the object itself, and paste
	 * chooses what to do from its runtime type (media, container or card).
	 */
	private Object theMObjectPaste; // Object to copy;

	/**************************************************/
	/* Constructor *****/
	/**************************************************/

	/** Constructor of FrameMgt.
	*  @param mainParent Main parent.
	*/
	protected FrameMgt (DaldalorTeacher mainParent) {
		super(mainParent,2);
		// Actions must exist before the popup menus below and the toolbar in setMenu add them.
		initActions();

		// Any Exception or Error below is printed and swallowed, so construction completes. If a
		// step fails, the steps after it in this block are skipped.
		try {
			if (DaldalorTeacher.TRACE>=2) System.err.println("  >FrameMgt: FrameMgt(DaldalorTeacher).");
			//Init fields
			theActiveMedia = null;
			theActiveContainer = null;
			theActiveCard = null;
			theActiveFileContainer = null;
			theIsDraged = false;
			theTmpDialog = null;
			// The edit dialog is built once here and reused by every double-click and edit action.
			theEditDialog = new DialogEditMObject(this);
			theMObjectPaste = null;
			//Open the preceding split divider state :
			Options tmpOptions = getMainParent().getTheOptions();
			// Restores the divider position that exit() stores under SizeSplitFrame. A missing or
			// non-numeric option throws during parsing, and the catch below then skips the tree
			// folders and menus that follow.
			getSplitPane().setDividerLocation(Integer.parseInt(tmpOptions.getOption("SizeSplitFrame")));
			//  Initialize container
			getContainer().addDirectory("image", Language.labelMgt[8], DveMMedia.getIconMedia(0), Language.labelMgt[8]);
			getContainer().addDirectory("audio", Language.labelMgt[9], DveMMedia.getIconMedia(1),Language.labelMgt[9]);
			getContainer().addDirectory("video", Language.labelMgt[10], DveMMedia.getIconMedia(3), Language.labelMgt[10]);
			getContainer().addDirectory("text",  Language.labelMgt[11], DveMMedia.getIconMedia(2), Language.labelMgt[11]);
			//  Create a Mouse Motion Listener
			getContainer().addMouseMotionListener(this);
			//  Initialize the PopupMenu to edit object
			thePopup = new JPopupMenu();
			// Frame-object popup. Each entry is an action whose enabled state is set by the select
			// methods, so the popup shows only what applies to the current selection.
			thePopup.add(editMObjectAction);
			thePopup.add(editDeleteFrameAction);
			thePopup.add(editCutFrameAction);
			thePopup.add(editCopyFrameAction);
			thePopup.add(editPasteFrameAction);
			thePopup.add(editUndoFrameAction);
			thePopup.addSeparator();
			thePopup.add(editCrosswordAction);
			thePopup.addSeparator();
			thePopup.add(editToFrontAction);
			thePopup.add(editToBackAction);
			thePopup.add(editBackAction);
			thePopup.add(editNextAction);
			thePopup.addSeparator();
			thePopup.add(editAddCardAction);
			thePopup.add(editInsertCardAction);
			thePopup.add(editAddMediaAction);
			thePopup.add(editAddPanelAction);
			thePopup.add(editAddContainerAction);
			//  Initialize the PopupMenu to edit Media container
			thePopupMedia = new JPopupMenu();
			// Tree-file popup. editDeleteFrameAction is shared with thePopup; its handler checks
			// theActiveFileContainer first, so from here it deletes the file.
			thePopupMedia.add(mediaEditAction);
			thePopupMedia.add(mediaPreviewAction);
			thePopupMedia.add(mediaRenameAction);
			thePopupMedia.add(editDeleteFrameAction);
		}
		catch (Exception ex) {
			System.err.println("Exception '"+ex.getClass().getName()+"' in class: "+this.getClass().getName()+
				" -> "+ex.getLocalizedMessage());
			ex.printStackTrace();
		}
		catch (Error err) {
			System.err.println("Error of the System ("+err.getClass().getName()+") in class: "+this.getClass().getName()+
				" -> "+err.getLocalizedMessage());
			err.printStackTrace(); }
	}

	/**
	 * Builds a new light-gray header that holds only a spacer label. showMapSelect installs a new
	 * one each time a map is selected.
	 */
	private JPanel getHeaderPanel() {
		if (DaldalorTeacher.TRACE>=2) System.err.println("  >FrameMgt: getHeaderPanel().");
		JPanel header = new JPanel();
		header.setLayout(new FlowLayout(FlowLayout.CENTER,0,0));
		header.setBackground(Color.lightGray);
		header.add(new JLabel("   "));
		return header;
	}

	/** Set FrameMgt menu.
	*  @param bar Menu bar.
	*/
	protected void setMenu (JMenuBar bar) {
		// The parent builds the menu under the key FRAME; this view then fills the toolbar with
		// the actions created in initActions.
		super.setMenu(bar,"FRAME");
		if (DaldalorTeacher.TRACE>=2) System.err.println("  >FrameMgt: setMenu(JMenuBar).");
		//File in Tool bar
		addActionInToolBar(fileNewFrameAction, Language.menuMgt[20], Language.menuMgt[20]);
		addActionInToolBar(fileOpenFrameAction,Language.menuMgt[6], Language.menuMgt[6]);
		addActionInToolBar(fileSaveFrameAction,Language.menuMgt[8], Language.menuMgt[8]);
		addActionInToolBar(fileCloseFrameAction, Language.menuMgt[7], Language.menuMgt[7]);
		addActionInToolBar(fileEditScriptFrameAction,Language.menuMgt[24],Language.menuMgt[24]);
		addActionInToolBar(null,null,null);
		addActionInToolBar(editOptionsAction,Language.menuMgt[12], Language.menuMgt[12]);
		addActionInToolBar(windowCoursewareAction,Language.menuMgt[15], Language.menuMgt[15]);
		addActionInToolBar(null,null,null);
		addActionInToolBar(frameBehaviourAction,Language.menuMgt[14], Language.menuMgt[14]);
		addActionInToolBar(frameRunFrameAction,Language.menuMgt[17], Language.menuMgt[17]);
		addActionInToolBar(mediaInsertAction,Language.menuMgt[2], Language.menuMgt[2]);
		addActionInToolBar(null,null,null);
		addActionInToolBar(editCrosswordAction,Language.buttons[25], Language.buttons[25]);
		addActionInToolBar(editToFrontAction,Language.buttons[26],Language.buttons[26]);
		addActionInToolBar(editToBackAction,Language.buttons[27], Language.buttons[27]);
		addActionInToolBar(editBackAction,Language.buttons[10],Language.buttons[10]);
		addActionInToolBar(editNextAction,Language.buttons[11],Language.buttons[11]);
		windowFrameAction.setEnabled(false);


	}

	/** Init actions.
	*/
	private void initActions () {
		// File actions
		fileNewFrameAction = new FileNewFrameAction(this);
		fileOpenFrameAction = new FileOpenFrameAction(this);
		fileSaveFrameAction = new FileSaveAction(this);
		fileSaveAsFrameAction = new FileSaveAsAction();
		fileCloseFrameAction = new FileCloseAction(this);
		fileEditScriptFrameAction = new FileEditScriptAction(this);
		editReloadScriptFrameAction = new EditReloadScriptAction();
		// Edit actions
		editCutFrameAction = new EditCutAction();
		editCopyFrameAction = new EditCopyAction();
		editPasteFrameAction = new EditPasteAction();
		editDeleteFrameAction = new EditDeleteAction();
		editUndoFrameAction = new EditUndoAction();
		// Frame actions
		frameBehaviourAction = new FrameBehaviourAction(this);
		framePropertiesFrameAction = new FramePropertiesAction();
		frameRunFrameAction = new FrameRunAction(this);
		frameExportAction = new FrameExportAction();
		// Media actions
		mediaInsertAction = new MediaInsertAction(this);
		mediaEditAction = new MediaEditAction();
		mediaPreviewAction = new MediaPreviewAction();
		mediaRenameAction = new MediaRenameAction();
		mediaExportAction = new MediaExportAction();
		// Other actions
		editCrosswordAction = new EditCrosswordAction(this);
		editToFrontAction = new EditToFrontAction(this);
		editToBackAction = new EditToBackAction(this);
		editBackAction = new EditBackAction(this);
		editNextAction = new EditNextAction(this);
		editAddCardAction = new EditAddCardAction();
		editInsertCardAction = new EditInsertCardAction();
		editAddMediaAction = new EditAddMediaAction();
		editAddPanelAction = new EditAddPanelAction();
		editAddContainerAction = new EditAddContainerAction();
		editMObjectAction = new EditMObjectAction();
	}

	/**************************************************/
	/* ActionListener *****/
	/**************************************************/

	/** Define what to do on ActionEvent.
	*  @param e The evenement of action.
	*/
	public void actionPerformed (ActionEvent e) {
		// Handles the external-application menu items. The index of the clicked item in
		// theMenuItemAppli picks the command at the same index in the option list for the current
		// OS, so both must stay in the same order. A shorter list throws out of range, which the
		// outer catch prints.
		try {
			super.actionPerformed(e);
			if (DaldalorTeacher.TRACE>=2) System.err.println("  >FrameMgt: actionPerformed(ActionEvent).");
			for (int i = 0 ; i < theMenuItemAppli.length ; i++) {
				if (e.getSource() == theMenuItemAppli[i]) {
					if (DaldalorTeacher.TRACE>=1) System.err.println("->Action theMenuItemAppli: "+theMenuItemAppli[i].getText());
					String[] listAppli;
					Options options = getMainParent().getTheOptions();
					if (MResource.osIsLinux() || MResource.osIsSolaris()) {
						listAppli = options.getListApplicationsLinux();
					}
					else {
						listAppli = options.getListApplications();
					}
					// On Linux or Solaris the entry is run as stored. Elsewhere it is wrapped in
					// double quotes, so C:\Tools\My Editor.exe becomes "C:\Tools\My Editor.exe".
					String appliPath = (MResource.osIsLinux() || MResource.osIsSolaris()) ? listAppli[i] : "\"" + listAppli[i] + "\"";
					try {
						// Only an IOException from the launch shows the warning dialog; any other
						// failure goes to the outer catch and is only printed.
						Runtime.getRuntime().exec(appliPath);
					}
					catch (IOException ex) {
						JOptionPane.showMessageDialog(getContainer(),
							Language.menuFrame[4]+"\n"
							+Language.labelMgt[17],
							"Daldalor",
							JOptionPane.WARNING_MESSAGE);
				}//catch
			}//if
		}//for
		}//try
		catch (Exception ex) {
			System.err.println("Exception '"+ex.getClass().getName()+"' in class: "+this.getClass().getName()+
				" -> "+ex.getLocalizedMessage());
			ex.printStackTrace();
		}
		catch (Error err) {
			System.err.println("Error of the System ("+err.getClass().getName()+") in class: "+this.getClass().getName()+
				" -> "+err.getLocalizedMessage());
			err.printStackTrace(); }
	}

	/**************************************************/
	/* Visualisation / Selection *****/
	/**************************************************/

	/** Show the selected map. */
	protected void showMapSelect () {
		// Called on every change of the selected map. Clearing card, container and media first
		// stops any reference from pointing into the previous map. Actions are then enabled
		// according to the new map's state.
		if (DaldalorTeacher.TRACE>=2) System.err.println("  >FrameMgt: showMapSelect().");
		selectMContainer(null); // on each change of map.
		selectMCard(null); // on each change of map.
		selectMMedia(null);
		if (getSelectedMap() == null) {
			fileSaveFrameAction.setEnabled(false);
			fileSaveAsFrameAction.setEnabled(false);
			fileCloseFrameAction.setEnabled(false);
			fileEditScriptFrameAction.setEnabled(false);
			editReloadScriptFrameAction.setEnabled(false);
			editUndoFrameAction.setEnabled(false);
			framePropertiesFrameAction.setEnabled(false);
			frameBehaviourAction.setEnabled(false);
			frameRunFrameAction.setEnabled(false);
			frameExportAction.setEnabled(false);
			editCrosswordAction.setEnabled(false);
		}
		else {
			fileSaveAsFrameAction.setEnabled(true);
			fileCloseFrameAction.setEnabled(true);
			editReloadScriptFrameAction.setEnabled(true);
			framePropertiesFrameAction.setEnabled(true);
			frameBehaviourAction.setEnabled(true);
			frameRunFrameAction.setEnabled(true);
			frameExportAction.setEnabled(true);
			// Save and script editing exclude each other: a map with unsaved changes offers Save
			// but not the script editor, and a saved map offers the reverse. save() and
			// setEdited(boolean) keep the same pairing.
			if (!getSelectedMap().isSaved()) {
				fileSaveFrameAction.setEnabled(true);
				fileEditScriptFrameAction.setEnabled(false);
			}
			else {
				fileSaveFrameAction.setEnabled(false);
				fileEditScriptFrameAction.setEnabled(true);
			}
			// Undo is offered only while the map's XML history holds at least one entry.
			if (!getSelectedMap().getStoreXML().isEmpty()) editUndoFrameAction.setEnabled(true);
			else editUndoFrameAction.setEnabled(false);
			setHeaderMap(getHeaderPanel());

			// Crossword editing is offered only when the frame's interaction class has the simple
			// name Crossword2, ignoring case. The name is cut after the last dot, so
			// a.b.Crossword2 gives Crossword2.
			DveDaldalor theDveDaldalor = ((FrameMap)getSelectedMap()).getDveDaldalor();
			MInteraction interaction = theDveDaldalor.getInteraction();
			String interactionName = interaction.getClass().getName();
			interactionName=interactionName.substring(interactionName.lastIndexOf(".")+1);
			editCrosswordAction.setEnabled(interactionName.equalsIgnoreCase("Crossword2"));
			// The parent's showMapSelect runs only when a map is selected.
			super.showMapSelect();
		}
	}

	/** What to do on exit.
	*  @return true if exit, false otherwise.
	*/
	protected boolean exit () {
		// The parent decides whether the view closes; only then are all frame actions disabled.
		// The divider position is stored in both cases.
		if (DaldalorTeacher.TRACE>=2) System.err.println("  >FrameMgt: exit().");
		boolean closed = super.exit();
		if (closed) {
			fileNewFrameAction.setEnabled(false);
			fileOpenFrameAction.setEnabled(false);
			importFrameAction.setEnabled(false);
			fileSaveFrameAction.setEnabled(false);
			fileSaveAsFrameAction.setEnabled(false);
			fileCloseFrameAction.setEnabled(false);
			fileEditScriptFrameAction.setEnabled(false);
			editReloadScriptFrameAction.setEnabled(false);
			editUndoFrameAction.setEnabled(false);
			frameBehaviourAction.setEnabled(false);
			framePropertiesFrameAction.setEnabled(false);
			frameRunFrameAction.setEnabled(false);
			frameExportAction.setEnabled(false);
			editCutFrameAction.setEnabled(false);
			editCopyFrameAction.setEnabled(false);
			editPasteFrameAction.setEnabled(false);
			editDeleteFrameAction.setEnabled(false);
			mediaInsertAction.setEnabled(false);
			mediaEditAction.setEnabled(false);
			mediaPreviewAction.setEnabled(false);
			mediaRenameAction.setEnabled(false);
			mediaExportAction.setEnabled(false);
		}
		// Save size of open split
		Options tmpOptions = getMainParent().getTheOptions();
		int size = getSplitPane().getDividerLocation();
		// A divider at 5 pixels or less is not stored and the previous option stays, so a
		// collapsed split is not restored as collapsed by the constructor.
		if (size >5)
			tmpOptions.setOption("SizeSplitFrame", String.valueOf(size));
		return closed;
	}

	/**************************************************/
	/* Mouse Listener *****/
	/**************************************************/
	private boolean runningFrame = false;

	/** Mouse Clicked.
	*  @param e Mouse Event.
	*/
	public void mouseClicked (MouseEvent e) {
		// Only traces the click. Selection happens on press, through mousePressed and mouseClick.
		if (DaldalorTeacher.TRACE>=3) System.err.println("  >FrameMgt: mouseClicked()."+e+" "+e.getModifiers());
	}

	/** Update the selection from a mouse press.
	*/
	private void mouseClick (MouseEvent e) {
		// The pressed component is tested in this order: tree, panel, card, container, then
		// anything inside a DveMMedia; anything else clears all selections. Each branch except the
		// tree one clears the other kinds before setting its own.
		try {
			Component component = e.getComponent();
			// Nearest enclosing DveMMedia, found by class name, so a press on a child of a media,
			// such as its text area, still selects the media.
			Component acm = MResource.getAncestor("com.daldalor.dve.DveMMedia",component);
			if (component instanceof JTree) {
				// A double-click in the tree previews the selected file. A single press leaves the
				// selection to valueChanged.
				if (e.getClickCount()==2 && theActiveFileContainer!=null) {
					if (DaldalorTeacher.TRACE>0) System.err.println("->Action Click Container Preview");
					mediaPreview(theActiveFileContainer);
				}
			}
			else if (component instanceof DveMPanel) {
				selectFileContainer(null);
				selectMMedia(null);
				selectMContainer(null);
				// A press on a panel selects the card it currently shows, not the panel itself.
				selectMCard((DveMCard) ((DveMPanel) component).getActiveCard());
			}
			else if (component instanceof DveMCard) {
				DveMCard devMCard = (DveMCard) e.getSource();
				selectFileContainer(null);
				selectMMedia(null);
				selectMContainer(null);
				selectMCard(devMCard);
				// The root DveDaldalor card is excluded here; it is edited through the Behaviour
				// action instead. No edit dialog opens while the dialog or the popup is already
				// showing.
				if (e.getClickCount()==2 && !theEditDialog.isVisible()  && !thePopup.isVisible() && !(component instanceof DveDaldalor)) {
					if (DaldalorTeacher.TRACE>0) System.err.println("->Action DoubleClick DveMCard");
					// The wait cursor is set before the dialog opens and reset after setVisible
					// returns. isEdited() is read at that point to mark the map changed.
					getMainParent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					theEditDialog.setVisible(theActiveCard);
					if (theEditDialog.isEdited()) setEdited();
					getMainParent().setCursor(Cursor.getDefaultCursor());
				}
			}
			else if (component instanceof DveMContainer) {
				DveMContainer dveMContainer = (DveMContainer) e.getSource();
				selectFileContainer(null);
				selectMMedia(null);
				selectMCard(null);
				selectMContainer(dveMContainer);
				// Double-clicking a container opens the edit dialog for it, unless the dialog or
				// the popup is already showing.
				if ((e.getClickCount()==2) & (!theEditDialog.isVisible()) && !thePopup.isVisible()) {
					if (DaldalorTeacher.TRACE>0) System.err.println("->Action Click DveMContainer");
					getMainParent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					theEditDialog.setVisible(theActiveContainer);
					if (theEditDialog.isEdited()) setEdited();
					getMainParent().setCursor(Cursor.getDefaultCursor());
				}
			}
			else if (acm!=null) {
				DveMMedia dveMMedia = (DveMMedia)acm;
				selectFileContainer(null);
				selectMContainer(null);
				selectMCard(null);
				selectMMedia(dveMMedia);
				if (e.getClickCount()==2 && !theEditDialog.isVisible() && !thePopup.isVisible()) {
					if (DaldalorTeacher.TRACE>0) System.err.println("->Action Click DveMMedia");
					// Text typed into the media's text area is written into the media before the
					// dialog opens, so the dialog works on the current text.
					updateEditedText();
					getMainParent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					theEditDialog.setVisible(theActiveMedia);
					if (theEditDialog.isEdited()) setEdited();
					getMainParent().setCursor(Cursor.getDefaultCursor());
				}
			}
			else {
				selectFileContainer(null);
				selectMMedia(null);
				selectMContainer(null);
				selectMCard(null);
			}
			// The frame is revalidated and repainted because selection changes the highlight of
			// panels and objects.
			if (getSelectedMap()!=null) getSelectedMap().revalidate();
			if (getSelectedMap()!=null) getSelectedMap().repaint();
			thePopupLocation = null;
			// The press point is kept for later paste and add actions. It is relative to the
			// pressed component, e.g. a press 20 pixels inside a card at (100,50) stores (20,y),
			// not (120,y).
			thePopupLocation = e.getPoint();
		}
		catch (Exception ex) {
			System.err.println("Exception '"+ex.getClass().getName()+"' in class: "+this.getClass().getName()+
				" -> "+ex.getLocalizedMessage());
			ex.printStackTrace();
		}
		catch (Error err) {
			System.err.println("Error of the System ("+err.getClass().getName()+") in class: "+this.getClass().getName()+
				" -> "+err.getLocalizedMessage());
			err.printStackTrace(); }
	}

	/** Mouse Dragged.
	*  @param e Mouse Event.
	*/
	public void mouseDragged (MouseEvent e) {
		// While a preview runs (runningFrame), this handler and the other mouse handlers below
		// return at once. A drag that starts in the tree with a file selected shows a hand cursor
		// and sets theIsDraged; the drop is handled in mouseReleased.
		if(runningFrame) return;
		super.mouseDragged(e);
		if (DaldalorTeacher.TRACE>=3) System.err.println("  >FrameMgt: mouseDragged(MouseEvent).");
		Component component = e.getComponent();
		if (component instanceof JTree && theActiveFileContainer!=null) {
			getContainer().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			theIsDraged = true;
		}
	}

	/** Mouse Released.
	*  @param e Mouse Event.
	*/
	public void mouseReleased (MouseEvent e) {
		if(runningFrame) return;
		super.mouseReleased(e);
		if (theIsDraged)
			System.out.println("mouse Released after drag ");
		if (DaldalorTeacher.TRACE>=3) System.err.println("  >FrameMgt: mouseReleased()."+e+" "+e.getModifiers());
		Component component = e.getComponent();
		Component acm = MResource.getAncestor("com.daldalor.dve.DveMMedia",component);
		// A right-button release also opens the popup, as mousePressed does. The modifiers must
		// equal BUTTON3_MASK exactly, so a right click with Shift or Ctrl held does not match.
		if (e.getModifiers()==InputEvent.BUTTON3_MASK) showPopup(e);
		else if (component instanceof DveMContainer) {
			// Releases on containers, media and panels are passed to the glass pane while it is
			// visible.
			GlassPane glass = getMainParent().getGlass();
			if (glass.isVisible()) glass.dispatchEvent(e);
		}
		else if (acm!=null) {
			GlassPane glass = getMainParent().getGlass();
			if (glass.isVisible()) glass.dispatchEvent(e);
		}
		else if (component instanceof DveMPanel) {
			GlassPane glass = getMainParent().getGlass();
			if (glass.isVisible()) glass.dispatchEvent(e);
		}
		else if (component instanceof JTree) {
			// Swing delivers the release to the component where the press began, so a drag from
			// the tree ends here. The file is applied only if a drag was seen, a file is selected
			// and mouseEntered made a media active. The media takes the file, the file selection
			// is cleared and the map is marked edited.
			if (theIsDraged && theActiveFileContainer!=null && theActiveMedia!=null) {
				if (DaldalorTeacher.TRACE>=1) System.err.println("->Action drop media file.");
				theActiveMedia.setMedia(theActiveFileContainer);
				selectFileContainer(null);
				setEdited();
			}
			// The cursor and the drag flag are reset on every tree release, also when no drop
			// happened.
			getContainer().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			theIsDraged = false;
		}
	}

	/** Mouse Entered.
	*  @param e Mouse Event.
	*/
	public void mouseEntered (MouseEvent e) {
		// During a tree drag, entering a media makes it the drop target. mouseExited unselects it
		// again, so the drop goes to the media under the pointer at release.
		if(runningFrame) return;
		super.mouseEntered(e);
		if (DaldalorTeacher.TRACE>=3) System.err.println("  >FrameMgt: mouseEntered(MouseEvent).");
		Component component = e.getComponent();
		Component acm = MResource.getAncestor("com.daldalor.dve.DveMMedia",component);
		if (acm!=null) {
			DveMMedia dveMMedia = (DveMMedia)acm;
			if (theIsDraged) selectMMedia(dveMMedia);
		}
		// The cursor of every entered component is reset to the default, which replaces the hand
		// cursor of a drag.
		component.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/** Mouse Exited.
	*  @param e Mouse Event.
	*/
	public void mouseExited (MouseEvent e) {
		if(runningFrame) return;
		super.mouseExited(e);
		if (DaldalorTeacher.TRACE>=3) System.err.println("  >FrameMgt: mouseExited(MouseEvent).");
		//Verify if text has been changed in text field of DveMMedia
		if (theActiveMedia!=null && theActiveMedia.isSelectedInDVE()) {
			if (origText!=null && !origText.equals(theActiveMedia.getText()))
				setEdited(false);
		}
		Component component = e.getComponent();
		Component acm = MResource.getAncestor("com.daldalor.dve.DveMMedia",component);
		// Leaving a media during a drag clears it as drop target.
		if (acm!=null && theIsDraged) selectMMedia(null);
	}

	/** Mouse Pressed.
	*  @param e Mouse Event.
	*/
	public void mousePressed (MouseEvent e) {
		if(runningFrame) return;
		if (DaldalorTeacher.TRACE>=3) System.err.println("  >FrameMgt: mousePressed()."+e+" "+e.getModifiers());
		// Selection is updated before the popup is chosen, so showPopup sees the pressed object as
		// the active one.
		mouseClick(e);
		if (e.getModifiers()==InputEvent.BUTTON3_MASK) showPopup(e);
	}

	/** Popup from Mouse Pressed.
	*  @param e Mouse Event.
	*/
	private void showPopup (MouseEvent e) {
		// thePopup opens for the active media (or a component inside it), the active container,
		// the active card, or any panel while a card is active. thePopupMedia opens for the tree
		// with a file selected. Nothing opens while theTmpDialog holds a dialog.
		JPopupMenu tmpPopup = null; // Default popup
		Component source = e.getComponent();
		Component acm = MResource.getAncestor("com.daldalor.dve.DveMMedia",source);
		if (acm!=null && acm==theActiveMedia || source==theActiveContainer || source==theActiveCard || (source instanceof DveMPanel && theActiveCard!=null)) {
			tmpPopup = thePopup;
		}
		else if (source instanceof JTree && theActiveFileContainer!=null) tmpPopup = thePopupMedia;
		if (tmpPopup!=null && theTmpDialog==null) {
			super.showPopup(e, tmpPopup, source);
		}
	}

	/**************************************************/
	/* Selections change *****/
	/**************************************************/

	/** Call on change on selection in JTree.
	*/
	public void valueChanged (TreeSelectionEvent e) {
		// Selecting a FileContainer node clears the frame selections and makes that file active.
		// Any other node, such as a folder, clears the file selection.
		super.valueChanged(e);
		if (DaldalorTeacher.TRACE>=2) System.err.println("  >FrameMgt: valueChanged(TreeSelectionEvent).");
		Object tmpUserObjectNode = getContainer().getUserObjectNode(e.getPath());
		if (tmpUserObjectNode instanceof FileContainer) {
			selectMMedia(null);
			selectMContainer(null);
			selectMCard(null);
			selectFileContainer((FileContainer)tmpUserObjectNode);
		}
		else selectFileContainer(null);
	}

	/** Select file container.
	*  @param fileContainer the media file container selected. Can be null.
	*/
	private void selectFileContainer (FileContainer fileContainer) {
		// With a file, the five file actions are enabled; with null they are disabled and the tree
		// is told to drop its selection. editDeleteFrameAction is shared with frame objects, so
		// callers clear the file before selecting a frame object, letting the frame selection
		// decide its final state.
		if (DaldalorTeacher.TRACE>=2) System.err.println("  >FrameMgt: selectFileContainer(FileContainer).");
		if (theActiveFileContainer!=null) ;
		if (fileContainer!=null) {
			theActiveFileContainer = fileContainer;
			mediaPreviewAction.setEnabled(true);
			editDeleteFrameAction.setEnabled(true);
			mediaRenameAction.setEnabled(true);
			mediaExportAction.setEnabled(true);
			mediaEditAction.setEnabled(true);
		}
		else {
			getContainer().undoSelect();
			theActiveFileContainer = null;
			mediaPreviewAction.setEnabled(false);
			editDeleteFrameAction.setEnabled(false);
			mediaRenameAction.setEnabled(false);
			mediaExportAction.setEnabled(false);
			mediaEditAction.setEnabled(false);
		}
	}

	/** Take text of text field in DveMMedia and update media text.
	*/
	private void updateEditedText() {
		// Copies the text typed in the media's text area into its media text. This is skipped when
		// the media has no text area or its text comes from a file.
		if (theActiveMedia!=null && theActiveMedia.getTextArea()!=null && !theActiveMedia.textIsFile())
			theActiveMedia.setMediaText(theActiveMedia.getText());
	}

	/**
	 * Text of the selected media at selection time, used to detect typing. It is reset to the
	 * current text on save.
	 */
	private String origText = null;

	/** Select DveMMedia.
	*  @param dveMMedia the media selected. Can be null.
	*/
	private void selectMMedia (DveMMedia dveMMedia) {
		// When leaving a different media, its typed text is checked against origText, the media is
		// unselected and the text is written back. Reselecting the same media skips this but
		// resets origText, so changes typed before that are no longer detected.
		if (DaldalorTeacher.TRACE>=2) System.err.println("  >FrameMgt: selectMMedia(DveMMedia).");
		if (theActiveMedia!=dveMMedia && theActiveMedia!=null) {
			if (origText!=null && !origText.equals(theActiveMedia.getText())) setEdited(false);
			theActiveMedia.setSelected(false);
			updateEditedText();
		}
		// All object actions are switched off first, then re-enabled for the new media. Paste
		// always stays off for a media.
		editDeleteFrameAction.setEnabled(false);
		editCutFrameAction.setEnabled(false);
		editCopyFrameAction.setEnabled(false);
		editPasteFrameAction.setEnabled(false);
		editMObjectAction.setEnabled(false);
		editToFrontAction.setEnabled(false);
		editToBackAction.setEnabled(false);
		if (dveMMedia!=null) {
			theActiveMedia = dveMMedia;
			theActiveMedia.setSelected(true);
			origText = theActiveMedia.getText();
			editMObjectAction.setEnabled(true);
			editCopyFrameAction.setEnabled(true);
			// Delete and cut depend on canDelete(); copy, edit and reordering are always offered
			// for a media.
			if (theActiveMedia.canDelete()) {
				editDeleteFrameAction.setEnabled(true);
				editCutFrameAction.setEnabled(true);
			}
			editToFrontAction.setEnabled(true);
			editToBackAction.setEnabled(true);
		}
		else theActiveMedia = null;
	}

	/** Select DveMContainer.
	*  @param dveMContainer the DveMContainer in frame selected. Can be null.
	*/
	private void selectMContainer (DveMContainer dveMContainer) {
		// Unselects the previous container, disables the actions a container uses, and re-enables
		// them for the new one. Back, next and add-card are left to selectMCard.
		if (DaldalorTeacher.TRACE>=2) System.err.println("  >FrameMgt: selectMContainer(DveMContainer).");
		if (theActiveContainer!=null) theActiveContainer.setSelected(false);
		editAddMediaAction.setEnabled(false);
		editAddPanelAction.setEnabled(false);
		editMObjectAction.setEnabled(false);
		editDeleteFrameAction.setEnabled(false);
		editCutFrameAction.setEnabled(false);
		editCopyFrameAction.setEnabled(false);
		editPasteFrameAction.setEnabled(false);
		editToFrontAction.setEnabled(false);
		editToBackAction.setEnabled(false);
		if (dveMContainer!=null) {
			theActiveContainer = dveMContainer;
			theActiveContainer.setSelected(true);
			editAddMediaAction.setEnabled(true);
			editAddPanelAction.setEnabled(true);
			editMObjectAction.setEnabled(true);
			editDeleteFrameAction.setEnabled(true);
			editCutFrameAction.setEnabled(true);
			editCopyFrameAction.setEnabled(true);
			// Paste is enabled on a container only when the clipboard holds something other than
			// an MContainer, so a container is never pasted into a container.
			if (theMObjectPaste!=null && !(theMObjectPaste instanceof MContainer)) editPasteFrameAction.setEnabled(true);
			editToFrontAction.setEnabled(true);
			editToBackAction.setEnabled(true);
		}
		else theActiveContainer = null;
	}

	protected DveMContainer getActiveContainer() {
		return theActiveContainer;
	}

	/** The DveMPanel in active DveMCard.
	*
	*  @return DveMPanel.
	*/
	protected DveMPanel getActivePanel() {
		// Panel holding the active card, or null when no card is active.
		if (theActiveCard!=null)
			return (DveMPanel) theActiveCard.getParentPanel();
		else return null;
	}

	/** The DveMMedia in frame selected. Can be null.
	*
	*  @return DveMMedia
	*/
	protected  DveMMedia getActiveMedia() {
		return theActiveMedia;
	}

	/** Select DveMCard.
	*  @param dveMCard the DveMCard in frame selected. Can be null.
	*/
	private void selectMCard (DveMCard dveMCard) {
		// Unhighlights the previous card's panel, disables every card-related action, then
		// re-enables them for the new card. The existing comment below describes the root card
		// case.
		if (DaldalorTeacher.TRACE>=2) System.err.println("  >FrameMgt: selectMCard(DveMCard).");
		DveMPanel dveMPanel = null;
		if (theActiveCard!=null) {
			dveMPanel = (DveMPanel) theActiveCard.getParentPanel();
			if (dveMPanel!=null) {
				dveMPanel.setSelected(false) ;
			}
		}
		editMObjectAction.setEnabled(false);
		editDeleteFrameAction.setEnabled(false);
		editCutFrameAction.setEnabled(false);
		editCopyFrameAction.setEnabled(false);
		editPasteFrameAction.setEnabled(false);
		editBackAction.setEnabled(false);
		editNextAction.setEnabled(false);
		editAddCardAction.setEnabled(false);
		editInsertCardAction.setEnabled(false);
		editAddMediaAction.setEnabled(false);
		editAddPanelAction.setEnabled(false);
		editAddContainerAction.setEnabled(false);
		editToFrontAction.setEnabled(false);
		editToBackAction.setEnabled(false);
		if (dveMCard!=null) {
			theActiveCard = dveMCard;
			// The root DveDaldalor card has no panel to select and cannot be edited, deleted, cut,
			// copied, reordered or navigated. It still accepts paste and new media, panels and
			// containers.
			if (!(theActiveCard instanceof DveDaldalor)) {
				dveMPanel = (DveMPanel) theActiveCard.getParentPanel();
				dveMPanel.setSelected(true);
				editMObjectAction.setEnabled(true);
				editDeleteFrameAction.setEnabled(true);
				editCutFrameAction.setEnabled(true);
				editCopyFrameAction.setEnabled(true);
				// Back and next need at least two cards: a panel with 3 cards enables both, a
				// panel with 1 card leaves both off.
				if (dveMPanel.numberOfCards()>1) {
					editBackAction.setEnabled(true);
					editNextAction.setEnabled(true);
				}
				editAddCardAction.setEnabled(true);
				editInsertCardAction.setEnabled(true);
				editToFrontAction.setEnabled(true);
				editToBackAction.setEnabled(true);
			}
			// Any clipboard content enables paste on a card; EditPasteAction then decides from its
			// type whether and how it is placed.
			if (theMObjectPaste!=null) editPasteFrameAction.setEnabled(true);
			editAddMediaAction.setEnabled(true);
			editAddPanelAction.setEnabled(true);
			editAddContainerAction.setEnabled(true);
		}
		else theActiveCard = null;
	}

	/**************************************************/
	/*********************** File Methods *************/
	/**************************************************/

	/** Open a MetaFrame.
	*  @param metaFrame The XML program meta frame to open.
	*/
	public void open (MetaFrame metaFrame) {
		// An open map is reused when its MetaFrame is the same object (identity, not equals); if
		// several match, the last one wins. Otherwise a new FrameMap is built, then showMapSelect
		// refreshes the actions.
		try {
			if (DaldalorTeacher.TRACE>=2) System.err.println("  >FrameMgt: open(MetaFrame).");
			setSelectedMap(null);
			for (int i=0; i<allMap.size(); i++)
				if (metaFrame == ((FrameMap)allMap.elementAt(i)).getMetaFrame())
					setSelectedMap((Map) allMap.elementAt(i));
			if (getSelectedMap()==null) setSelectedMap(new FrameMap(this,metaFrame));
			showMapSelect();
		}
		catch (Exception ex) {
			System.err.println("Exception '"+ex.getClass().getName()+"' in class: "+this.getClass().getName()+
				" -> "+ex.getLocalizedMessage());
			ex.printStackTrace();
		}
		catch (Error err) {
			System.err.println("Error of the System ("+err.getClass().getName()+") in class: "+this.getClass().getName()+
				" -> "+err.getLocalizedMessage());
			err.printStackTrace(); }
	}


	/** Init a project.
	 */
	protected void initProject () {
		// Fills the four tree folders from the project's media directories, clears the clipboard,
		// and enables the actions that need an open project.
		try {
			if (DaldalorTeacher.TRACE>=2) System.err.println("  >FrameMgt: initProject().");

			URL url;
			File dir;

			String[] mediaDirectory = {"image","audio","video","text"};

			for (int indexDirectory=0;indexDirectory<mediaDirectory.length;indexDirectory++) {

				url = getMainParent().getMResource().getURLFromAssetBase(mediaDirectory[indexDirectory]);
				dir = new File(url.getFile());
				// On Linux or Solaris a separator is appended to the directory path before it is
				// listed.
				if (MResource.osIsLinux() || MResource.osIsSolaris()) {
					String str = new String(dir.toString());
					str = str + "/";
					dir = new File(str);
				}
				// list() returns null for a missing directory, which is then skipped.
				String[] mediaList = dir.list();
				if (mediaList==null) continue;

				for (int i=0;i<mediaList.length;i++) {
					// Each entry is rebuilt from project path, folder and name, so the project
					// path must end with a separator: "/p/" + "image" + "/" + "a.png" gives
					// /p/image/a.png. A null URL skips the entry.
					URL tmpURL =
						getMainParent().getMResource().getURLFromFile(new File(getMainParent().getMResource().getProjectPath()+mediaDirectory[indexDirectory]+File.separator+mediaList[i]));
					if (tmpURL!=null) {
						FileContainer tmpFileContainer = new FileContainer(tmpURL);
						// Files whose type is -1 are left out of the tree.
						if (tmpFileContainer.getMediaType()!=-1)
							getContainer().addGridElt(tmpFileContainer,mediaDirectory[indexDirectory]);
					}
				}
			}

			// Cut, copy and paste start off because the clipboard is empty and nothing is selected
			// yet.
			theMObjectPaste = null;
			editCutFrameAction.setEnabled(false);
			editCopyFrameAction.setEnabled(false);
			editPasteFrameAction.setEnabled(false);
			// Enable actions in toolbar or menu
			fileNewFrameAction.setEnabled(true);
			fileOpenFrameAction.setEnabled(true);
			importFrameAction.setEnabled(true);
			mediaInsertAction.setEnabled(true);
			refreshAppli();
		}
		catch (Exception ex) {
			System.err.println("Exception '"+ex.getClass().getName()+"' in class: "+this.getClass().getName()+
				" -> "+ex.getLocalizedMessage());
			ex.printStackTrace();
		}
		catch (Error err) {
			System.err.println("Error of the System ("+err.getClass().getName()+") in class: "+this.getClass().getName()+
				" -> "+err.getLocalizedMessage());
			err.printStackTrace(); }
	}

	/** Close a project.
	 */
	protected void close() {

		// A map must be selected when this runs. The four selection references are cleared
		// directly, without the select methods, so no panel is unhighlighted. The MetaFrame is
		// then marked closed and the map closed before the parent close.
		if (DaldalorTeacher.TRACE>=2) System.err.println("  >FrameMgt: close().");
		editCrosswordAction.setEnabled(false);
		editToFrontAction.setEnabled(false);
		editToBackAction.setEnabled(false);
		editBackAction.setEnabled(false);
		editNextAction.setEnabled(false);
		editAddCardAction.setEnabled(false);
		editAddMediaAction.setEnabled(false);
		editDeleteFrameAction.setEnabled(false);
		editMObjectAction.setEnabled(false);
		fileSaveFrameAction.setEnabled(false);
		fileSaveAsFrameAction.setEnabled(false);
		fileCloseFrameAction.setEnabled(false);
		fileEditScriptFrameAction.setEnabled(false);
		editReloadScriptFrameAction.setEnabled(false);
		editUndoFrameAction.setEnabled(false);
		framePropertiesFrameAction.setEnabled(false);
		frameBehaviourAction.setEnabled(false);
		frameRunFrameAction.setEnabled(false);
		frameExportAction.setEnabled(false);
		theActiveCard = null;
		theActiveContainer = null;
		theActiveMedia = null;
		theActiveFileContainer = null;
		((FrameMap)getSelectedMap()).getMetaFrame().setIsOpen(false);
		((FrameMap)getSelectedMap()).close();
		setHeaderMap(null);
		super.close();
	}

	/**************************************************/
	/* File methods *****/
	/**************************************************/

	/** Give a vector with all media of type "mediaType" in FileContainer.
	*  @param mediaType Constants for the type of media. Value is media=-1, image=0, audio=1, text=2, video=3.
	*  @return Vector
	*/
	public Vector getMedia (int mediaType) {
		// Scans every grid element of the tree and keeps those of the given type, e.g. getMedia(1)
		// returns the audio files. Each element is cast to FileContainer, so the grid must hold
		// only those.
		if (DaldalorTeacher.TRACE>=2) System.err.println("  >FrameMgt: getMedia(int).");
		Vector  listMedia = new Vector();
		Enumeration e = getContainer().getAllGridElt();
		while (e.hasMoreElements()) {
			FileContainer fileContainer = (FileContainer) e.nextElement();
			if (fileContainer.getMediaType()==mediaType) listMedia.addElement(fileContainer);
		}
		return listMedia;
	}

	/** Save the map.
	*/
	protected void save () {
		// Puts save, script and undo into the saved state. origText becomes the current media
		// text, so later typing is measured from this point. The parent then writes the map.
		if (DaldalorTeacher.TRACE>=2) System.err.println("  >FrameMgt: save().");
		fileSaveFrameAction.setEnabled(false);
		fileEditScriptFrameAction.setEnabled(true);
		editUndoFrameAction.setEnabled(false);
		origText = (theActiveMedia!=null) ? theActiveMedia.getText() : null;
		super.save();
	}

	/**
	 * Public path for edits that can change layout; it always recomputes bounds.
	 */
	protected void setEdited() {
		if (DaldalorTeacher.TRACE>=2) System.err.println("  >FrameMgt: setEdited().");
		setEdited(true);
	}

	/**
	 * reset true also calls resetBounds. The text-only checks in mouseExited and selectMMedia pass
	 * false. Either way the actions switch to the unsaved state that save() reverses.
	 */
	private void setEdited(boolean reset) {
		super.setEdited();
		if(reset) resetBounds();
		fileSaveFrameAction.setEnabled(true);
		fileEditScriptFrameAction.setEnabled(false);
		editUndoFrameAction.setEnabled(true);
	}

	/**************************************************/
	/* Media Functions *****/
	/**************************************************/

	/** Preview media selected set in DirectoryMgt.
	*  @param fileContainer Media selected.
	*/
	private void mediaPreview (FileContainer fileContainer) {
		// Chooses the preview by media type. Image (0) and text (2) open a dialog held in
		// theTmpDialog, which is shown and then disposed. Audio (1) and video (3) start an MPlayer
		// at (150,150) and leave theTmpDialog null. Other types do nothing, and nothing happens
		// while another dialog is held.
		try {
			if (DaldalorTeacher.TRACE>=2) System.err.println("  >FrameMgt: mediaPreview(FileContainer).");
			if (fileContainer!=null && theTmpDialog==null) {
				switch (fileContainer.getMediaType()) {
					case 0 : theTmpDialog = new DialogPreviewPicture(this,fileContainer.getURL()); break;
					case 1 : new MPlayer(getMainParent().getMResource(), getMainParent(),fileContainer.getURL(), new Point(150,150)); theTmpDialog = null; break;
					case 2 : theTmpDialog = new DialogPreviewText(this,fileContainer.getURL()); break;
					case 3 : new MPlayer(getMainParent().getMResource(), getMainParent(),fileContainer.getURL(), new Point(150,150)); theTmpDialog = null; break;
				}
				if (theTmpDialog!=null) {
					theTmpDialog.setVisible(true);
					theTmpDialog.dispose();
					System.gc();
					theTmpDialog = null;
				}
			}
		} catch(Throwable t) {
			// On any failure the dialog is disposed and released, so later dialog actions are not
			// blocked.
			if (theTmpDialog!=null) theTmpDialog.dispose();
			theTmpDialog = null;
			System.err.println("!!!Exception: "+t.toString()+"\n   Message ID: 220");
			t.printStackTrace();
		}
	}

	/** Get the new file for Save as.
	*  @return new file URL.
	*/
	protected URL getNewFile() {
		// Asks for a file name until one passes testNewFile or the user cancels (null result). The
		// default is the current title without its extension, e.g. lesson.xml gives lesson. A
		// title with no dot throws in substring, and the catch then returns null.
		if (DaldalorTeacher.TRACE>=2) System.err.println("  >FrameMgt: getNewFile().");
		URL url = null;
		try {
			boolean ok = false;
			while (!ok) {
				//Produce a JInputDialog
				String title = getSelectedMap().getTitle();
				title = title.substring(0,title.lastIndexOf("."));
				String fileName = (String) JOptionPane.showInputDialog(getSelectedMap(), Language.labelMgt[12]+" (." + "xml" + ")",
				                                                       "Daldalor - " + Language.labelMgt[13],
				                                                       JOptionPane.QUESTION_MESSAGE, null, null, title);
				//If the user cancel
				if (fileName==null) { ok=true; url=null; }
				//Else  file name
				else {
					// Test the file name
					fileName += "." + "xml";
					// The answer gets .xml appended and is checked in the project's xml folder,
					// e.g. lesson2 becomes <project>xml/lesson2.xml.
					String path = getMainParent().getMResource().getProjectPath()+"xml"+File.separator;
					ok = getManagement().testNewFile(path, fileName);
					//Make URL
					File file = new File(path+fileName);
					// A URL is built even for a rejected name. The loop then asks again, so the
					// value returned is the URL of the accepted name.
					url = getMainParent().getMResource().getURLFromFile(file);
				}
			}
		}
		catch (Exception ex) {
			System.err.println("Exception '"+ex.getClass().getName()+"' in class: "+this.getClass().getName()+
				" -> "+ex.getLocalizedMessage());
			ex.printStackTrace();
		}
		catch (Error err) {
			System.err.println("Error of the System ("+err.getClass().getName()+") in class: "+this.getClass().getName()+
				" -> "+err.getLocalizedMessage());
			err.printStackTrace(); }
		return url;
	}

	/** Shift thePopupLocation by i.*/
	private void shiftLocation(int i) {
		// Moves the stored point diagonally, e.g. (10,10) shifted by 5 becomes (15,15).
		// thePopupLocation must not be null.
		thePopupLocation.x += i;
		thePopupLocation.y += i;
	}

	/**************************************************/
	/* Inner Classes *****/
	/**************************************************/

	private class FileNewFrameAction extends AbstractAction {

		private FileNewFrameAction (Object ob) {
			super(Language.menuMgt[20],getActionIcon(ob, "dvenew.gif"));
			setEnabled(false);
		}

		/**
		 * Runs the new-frame dialog. Only when it returns both a template URL and a new URL is the
		 * template imported, the project container refreshed and a FrameMap built from both URLs.
		 */
		public void actionPerformed(ActionEvent e) {
			try {
				if (theTmpDialog==null){
					if (DaldalorTeacher.TRACE> 0) System.err.println("->Action fileNewFrameAction");
					theTmpDialog = new DialogNewFrame(getManagement());
					DialogNewFrame tmpDia = (DialogNewFrame)theTmpDialog;
					tmpDia.setVisible();
					if (tmpDia.getTemplateURL() != null && tmpDia.getNewURL() != null) {
						AssetBase_io.importFrame(getMainParent().getMResource(), true, tmpDia.getTemplateURL(), 2);
						//Refresh project directory :
						getMainParent().refreshContainer();
						FrameMap frame = new  FrameMap((FrameMgt)getManagement(), tmpDia.getTemplateURL(), tmpDia.getNewURL());
						// A FrameMap without a MetaFrame means loading failed, and a warning names
						// the new URL. Otherwise the new frame is added to the courseware grid
						// under frame and becomes the selected map.
						if (frame.getMetaFrame()!=null) {
							setSelectedMap(frame);
							MetaFrame newMetaFrame = ((FrameMap)getSelectedMap()).getMetaFrame();
							GridContainer container = getMainParent().getCoursewareContainer();
							container.addGridElt(newMetaFrame,"frame");
							showMapSelect();
						}
						else JOptionPane.showMessageDialog(getManagement(), tmpDia.getNewURL()+" "+Language.menuCourseware[4],"Daldalor",JOptionPane.WARNING_MESSAGE);
					}
					// The dialog is disposed whether or not a frame was created.
					theTmpDialog.dispose();
					theTmpDialog = null;
					System.gc();
				}
			} catch(Throwable t) {
				if (theTmpDialog!=null) theTmpDialog.dispose();
				theTmpDialog = null;
				if(t instanceof Exception) ((Exception)t).printStackTrace();
				System.err.println("!!!Exception: "+t.toString()+"\n   Message ID: 220");
				t.printStackTrace();
			}
		}
	}

	private class FileOpenFrameAction extends AbstractAction {

		private FileOpenFrameAction (Object ob) {
			super(Language.menuMgt[6],getActionIcon(ob, "dveopen.gif"));
			setEnabled(false);
		}

		/**
		 * Unlike open(), this always builds a new FrameMap for the chosen MetaFrame and does not
		 * look for an open map showing it.
		 */
		public void actionPerformed(ActionEvent e) {
			try {
				if (theTmpDialog==null){
					if (DaldalorTeacher.TRACE> 0) System.err.println("->Action fileOpenFrameAction");
					theTmpDialog = new DialogOpenFrame((FrameMgt)getManagement());
					DialogOpenFrame tmpOpen = (DialogOpenFrame) theTmpDialog;
					tmpOpen.setVisible();
					MetaFrame metaFrame  =  tmpOpen.getMetaFrame();
					//Open this meta frame
					if (metaFrame!=null) {
						FrameMap frame = new FrameMap((FrameMgt)getManagement(),metaFrame);
						if (frame.getMetaFrame()!=null) {
							setSelectedMap(frame);
							showMapSelect();
						}
						else JOptionPane.showMessageDialog(getManagement(), metaFrame.getURL().toString()+" "+Language.menuCourseware[4],"Daldalor",JOptionPane.WARNING_MESSAGE);
					}
					theTmpDialog.dispose();
					theTmpDialog = null;
					System.gc();
				}
			} catch(Throwable t) {
				if (theTmpDialog!=null) theTmpDialog.dispose();
				theTmpDialog = null;
				System.err.println("!!!Exception: "+t.toString()+"\n   Message ID: 220");
				t.printStackTrace();
			}
		}
	}

	private class FileSaveAction extends AbstractAction {
		@Override
		public void setEnabled(boolean b) {
			// Only forwards to AbstractAction; the enabled behaviour is unchanged.
			super.setEnabled(b);
		}

		private FileSaveAction (Object ob) {
			super(Language.menuMgt[8],getActionIcon(ob, "dvesave.gif"));
			setEnabled(false);
		}

		public void actionPerformed(ActionEvent e) {
			try {
				if (DaldalorTeacher.TRACE> 0) System.err.println("->Action fileSaveAction");
				save();
			} catch(Throwable t) {
				System.err.println("!!!Exception: "+t.toString()+"\n   Message ID: 220");
				t.printStackTrace();
			}
		}
	}

	private class FileSaveAsAction extends AbstractAction {

		private FileSaveAsAction() {
			super(Language.menuMgt[9],null);
			setEnabled(false);
		}

		/**
		 * Order matters here. A copy of the MetaFrame is built from the old URL and its header
		 * before the map's URL changes. Then any courseware entry for the target URL is removed,
		 * the map is renamed and saved, and the copy is added to the courseware grid. A cancelled
		 * name leaves everything unchanged.
		 */
		public void actionPerformed(ActionEvent e) {
			try {
				if (DaldalorTeacher.TRACE> 0) System.err.println("->Action fileSaveAsAction");
				EditorQPanel.hideButtons();
				URL url = getNewFile();
				if (url!=null) {
					MetaFrame currentMetaFrame = ((FrameMap)getSelectedMap()).getMetaFrame();
					// Copy of the current meta frame, added to the courseware after saving.
					MetaFrame copyMetaFrame = new MetaFrame(currentMetaFrame.getURL(), MParser.getDaldalorHeader(getMainParent().getMResource(), currentMetaFrame.getURL()));
					GridContainer container = getMainParent().getCoursewareContainer();
					container.remove(url);
					(getSelectedMap()).setURL(url);
					getMainParent().changeTitle();
					save();
					container.addGridElt(copyMetaFrame,"frame");
				}
			} catch(Exception t) {
				System.err.println("!!!Exception: "+t.toString()+"\n   Message ID: 220");
				t.printStackTrace();
			}
		}
	}

	private class FileCloseAction extends AbstractAction {

		private FileCloseAction (Object ob) {
			super(Language.menuMgt[7],getActionIcon(ob, "dveclose.gif"));
			setEnabled(false);
		}

		public void actionPerformed(ActionEvent e) {
			try {
				if (DaldalorTeacher.TRACE> 0) System.err.println("->Action fileCloseAction");
				EditorQPanel.hideButtons();
				// The parent's verifyClose decides whether the frame is closed.
				verifyClose();
			} catch(Throwable t) {
				System.err.println("!!!Exception: "+t.toString()+"\n   Message ID: 220");
				t.printStackTrace();
			}
		}
	}

	private class FileEditScriptAction extends AbstractAction {
		private FileEditScriptAction (Object ob) {
			super(Language.menuMgt[24],getActionIcon(ob, "dvehtml.gif"));
			setEnabled(false);
		}

		public void actionPerformed(ActionEvent e) {
			try {
				// The script editor opens only while no other dialog is held.
				if (theTmpDialog==null) {
					if (DaldalorTeacher.TRACE> 0) System.err.println("->Action fileEditScriptAction");
					editScript();
				}
			} catch(Throwable t) {
				System.err.println("!!!Exception: "+t.toString()+"\n   Message ID: 220");
				t.printStackTrace();
			}
		}
	}

	private class EditReloadScriptAction extends AbstractAction {
		private EditReloadScriptAction() {
			super(Language.menuMgt[27],null);
			setEnabled(false);
		}

		/**
		 * Rebuilds the shown panel from the map's URL, then sets save, script and undo the way
		 * save() does.
		 */
		public void actionPerformed(ActionEvent e) {
			try {
				if (DaldalorTeacher.TRACE> 0) System.err.println("->Action EditReloadScriptAction");
				((FrameMap)getSelectedMap()).showMPanel(getSelectedMap().getURL());
				fileSaveFrameAction.setEnabled(false);
				fileEditScriptFrameAction.setEnabled(true);
				editUndoFrameAction.setEnabled(false);
			} catch(Throwable t) {
				System.err.println("!!!Exception: "+t.toString()+"\n   Message ID: 220");
				t.printStackTrace();
			}
		}
	}

	/**************************************************
	** Edit *****/
	/**************************************************/

	private class EditCutAction extends AbstractAction {
		private EditCutAction() {
			super(Language.menuMgt[28],null);
			setEnabled(false);
		}

		/**
		 * Cuts the first active object in the order media, container, card. The object goes to the
		 * clipboard and is detached from its parent, and the map is marked edited.
		 */
		public void actionPerformed(ActionEvent e) {
			try {
				if (DaldalorTeacher.TRACE> 0) System.err.println("->Action editCutAction");
				if (theActiveMedia!=null) {
					theMObjectPaste = theActiveMedia;
					theActiveMedia.remove();
					selectMMedia(null);
					setEdited();
				}
				else if (theActiveContainer!=null) {
					theMObjectPaste = theActiveContainer;
					DveMCard mcard = (DveMCard) theActiveContainer.getParentCard();
					mcard.removeContainer(theActiveContainer);
					selectMContainer(null);
					setEdited();
				}
				else if (theActiveCard!=null) {
					theMObjectPaste = theActiveCard;
					DveMPanel mp = (DveMPanel) theActiveCard.getParentPanel();
					// A panel with several cards loses only the cut card, and its new active card
					// is selected, so 3 cards become 2. A panel with one card is removed entirely
					// and nothing stays selected.
					if(mp.numberOfCards()>1) {
						mp.removeCard(theActiveCard);
						selectMCard((DveMCard)mp.getActiveCard());
					} else {
						mp.remove();
						selectMCard(null);
					}
					((FrameMap)getSelectedMap()).getDveDaldalor().resetBounds(false);
					setEdited();
				}
			} catch(Throwable t) {
				System.err.println("!!!Exception: "+t.toString()+"\n   Message ID: 220");
				t.printStackTrace();
			}
		}
	}

	private class EditCopyAction extends AbstractAction {
		private EditCopyAction() {
			super(Language.menuMgt[25],null);
			setEnabled(false);
		}

		/**
		 * Stores a reference to the first active object, in the same media, container, card order
		 * as cut.
		 */
		public void actionPerformed(ActionEvent e) {
			try {
				if (DaldalorTeacher.TRACE> 0) System.err.println("->Action editCopyAction");
				if (theActiveMedia!=null) theMObjectPaste = theActiveMedia;
				else if (theActiveContainer!=null) theMObjectPaste = theActiveContainer;
				else if (theActiveCard!=null) theMObjectPaste = theActiveCard;
			} catch(Throwable t) {
				System.err.println("!!!Exception: "+t.toString()+"\n   Message ID: 220");
				t.printStackTrace();
			}
		}
	}

	private class EditPasteAction extends AbstractAction {
		private EditPasteAction() {
			super(Language.menuMgt[29],null);
			setEnabled(false);
		}

		/**
		 * Dispatches on the clipboard type. Media go into the active container, or else onto the
		 * active card. Containers go only onto a card. Cards go onto a card or into a container,
		 * as described below.
		 */
		public void actionPerformed(ActionEvent e) {
			try {
				if (DaldalorTeacher.TRACE> 0) System.err.println("->Action editPasteAction");
				if (theMObjectPaste instanceof DveMMedia) {
					if (theActiveContainer!=null) {
						// Pasting into a container places the media at the popup point and does
						// not shift the point.
						theActiveContainer.addMedia((MMedia)theMObjectPaste,thePopupLocation.x,thePopupLocation.y);
						setEdited();
					}
					else if (theActiveCard!=null) {
						// With no recorded press the point defaults to (10,10), then shifts by 5,
						// so consecutive pastes land at (10,10), (15,15), (20,20).
						if (thePopupLocation==null) thePopupLocation = new Point(10,10);
						theActiveCard.addMedia((DveMMedia) theMObjectPaste,thePopupLocation.x,thePopupLocation.y);
						shiftLocation(5);
						setEdited();
					}
				}
				else if (theMObjectPaste instanceof DveMContainer) {
					if (theActiveCard!=null) {
						if (thePopupLocation==null) thePopupLocation = new Point(10,10);
						theActiveCard.addContainer((MContainer)theMObjectPaste,thePopupLocation.x,thePopupLocation.y);
						shiftLocation(5);
						setEdited();
					}
				}
				else if (theMObjectPaste instanceof DveMCard) {
					// A card pasted onto the root card becomes a panel. When its source panel
					// holds several cards, the user chooses between copying only this card and
					// adding the whole panel.
					if (theActiveCard!=null) {if (theActiveCard instanceof DveDaldalor) {
							MPanel mPanel;
							if (thePopupLocation==null) thePopupLocation = new Point(10,10);
							mPanel =((DveMCard) theMObjectPaste).parentPanel;
							if(mPanel.numberOfCards()>1) {
								Object[] options =
								{Language.buttons[20], Language.buttons[21], Language.buttons[1]};
								// The three custom buttons return 0, 1 and 2, which equal
								// YES_OPTION, NO_OPTION and CANCEL_OPTION. The first button
								// therefore means a single card, the second the whole source
								// panel, and cancel or closing does nothing.
								int response =  JOptionPane.showOptionDialog(theActiveCard,Language.labelMgt[29]+ " (" +mPanel.numberOfCards()+ " cards)"+ " ?",
								                                             Language.menuFrame[6],	JOptionPane.YES_NO_CANCEL_OPTION,
								                                             JOptionPane.QUESTION_MESSAGE, null, options,options[0]);
								if(response ==JOptionPane.NO_OPTION)  {
									theActiveCard.addPanel(mPanel,thePopupLocation.x,thePopupLocation.y,0,0);
									shiftLocation(5);
									setEdited();
								} else if(response ==JOptionPane.YES_OPTION) {
									// A new 100x100 panel is added, a copy of the card is
									// appended, and the panel's card at index 0 is then removed.
									MPanel mp =  theActiveCard.addPanel(null,thePopupLocation.x,thePopupLocation.y,100,100);
									mp.addCard( new DveMCard((MCard)theMObjectPaste,(FrameMap)getSelectedMap()));
									mp.removeCard( mp.getCard(0));
									shiftLocation(5);
									setEdited();
								}
							} else  {
								// A source panel with one card is added whole.
								theActiveCard.addPanel(mPanel,thePopupLocation.x,thePopupLocation.y,0,0);
								shiftLocation(5);
								setEdited();
							}
						} else {
							// A card pasted onto a normal card is inserted as a copy right after
							// it in the same panel and shown. E.g. with active index 1 the copy
							// goes to index 2, next() moves to it and it is selected.
							MPanel mp = theActiveCard.parentPanel;
							int index = mp.getActiveCardNumber();
							mp.addCard( new DveMCard((MCard)theMObjectPaste,(FrameMap)getSelectedMap()),index+1);
							mp.next();
							selectMCard((DveMCard) mp.getCard(index+1));
							setEdited();
						}
					}
					// This runs separately from the card branch above, so a card on the clipboard
					// is also pasted into the active container when one is set. The same
					// three-button choice applies, and the new panel takes the source panel's
					// size.
					if (theActiveContainer!=null) {
						MPanel mPanel = ((DveMCard) theMObjectPaste).parentPanel;
						if(mPanel.numberOfCards()>1) {
							Object[] options =   {Language.buttons[20], Language.buttons[21], Language.buttons[1]};
							int n = JOptionPane.showOptionDialog(	getSelectedMap(),	Language.labelMgt[29]+ " (" +mPanel.numberOfCards()+ " cards"+ ") ?",
							                                     "Question", JOptionPane.YES_NO_CANCEL_OPTION,
							                                     JOptionPane.QUESTION_MESSAGE,
							                                     null,     //do not use a custom Icon
							                                     options,  //the titles of buttons
							                                     options[0]); //default button title
							if(n ==JOptionPane.YES_OPTION) {
								DveMPanel mp =  theActiveContainer.addPanel(thePopupLocation.x,thePopupLocation.y,mPanel.getWidth(),mPanel.getHeight());
								mp.addCard( new DveMCard((MCard)theMObjectPaste,(FrameMap)getSelectedMap()));
								mp.removeCard(mp.getCard(0));
								// The container recomputes its bounds and the panel is reset to
								// its first card after each card paste.
								theActiveContainer.resetBounds(false);
								mp.first(false,false);
								setEdited();
							} else if(n ==JOptionPane.NO_OPTION) {
								theActiveContainer.addPanel(mPanel,thePopupLocation.x,thePopupLocation.y);
								theActiveContainer.resetBounds(false);
								mPanel.first(false,false);
								setEdited();
							}
						} else  {
							theActiveContainer.addPanel(mPanel,thePopupLocation.x,thePopupLocation.y);
							theActiveContainer.resetBounds(false);
							mPanel.first(false,false);
							setEdited();
						}
					}
				}
			} catch(Throwable t) {
				System.err.println("!!!Exception: "+t.toString()+"\n   Message ID: 220");
				t.printStackTrace();
			}
		}
	}

	private class EditDeleteAction extends AbstractAction {
		private EditDeleteAction() {
			super(Language.menuMgt[11],null);
			setEnabled(false);
		}

		/**
		 * Deletes in priority order: tree file, card, container, media. File, container and media
		 * deletions ask for confirmation only while the WARNING flag is set; card deletions always
		 * ask.
		 */
		public void actionPerformed(ActionEvent e) {
			try {
				if (DaldalorTeacher.TRACE> 0) System.err.println("->Action editDeleteAction");
				int answer;
				if (theActiveFileContainer!=null) {
					if (DaldalorTeacher.WARNING)answer = JOptionPane.showConfirmDialog(getContainer(),Language.labelMgt[2],Language.menuFrame[6],JOptionPane.YES_NO_OPTION);
					else answer=0;
					// Without the warning flag, answer is set to 0, the value of YES_OPTION, and
					// the deletion goes ahead.
					if (!DaldalorTeacher.WARNING || answer==JOptionPane.YES_OPTION) {
						getContainer().remove();
						selectFileContainer(null);
					}
				}
				else if (getSelectedMap() != null && theActiveCard!=null) {
					DveMPanel dveMPanel = getActivePanel();
					if (dveMPanel!=null) {
						// With several cards the same three buttons as in paste apply: the first
						// removes only the active card, the second removes the whole panel, and
						// cancel does nothing.
						if (dveMPanel.numberOfCards()>1) {
							Object[] options =   {Language.buttons[20], Language.buttons[21], Language.buttons[1]};
							int response =  JOptionPane.showOptionDialog(theActiveCard,Language.labelMgt[30]+ " (" +dveMPanel.numberOfCards()+ " cards"+ ") ?",
							                                             Language.menuFrame[6],JOptionPane.YES_NO_CANCEL_OPTION,
							                                             JOptionPane.QUESTION_MESSAGE, null,options,options[0]);
							if (response== JOptionPane.NO_OPTION) {
								if (DaldalorTeacher.TRACE>=1) System.err.println("->Action Delete panel");
								dveMPanel.remove();
								setEdited();
								selectMCard(null);
							}  else if (response== JOptionPane.YES_OPTION) {
								if (DaldalorTeacher.TRACE>=1) System.err.println("->Action Delete card");
								dveMPanel.removeCard(theActiveCard);
								((FrameMap)getSelectedMap()).getDveDaldalor().resetBounds(false);
								setEdited();
								// After a single card is removed, root bounds are recomputed and
								// the panel's new active card is selected.
								selectMCard((DveMCard)dveMPanel.getActiveCard());
							}
						} else if(dveMPanel.numberOfCards()<= 1) {
							int response =  JOptionPane.showConfirmDialog(theActiveCard,Language.labelMgt[31]+"\n" +Language.labelMgt[32], Language.menuFrame[6],JOptionPane.YES_NO_OPTION);
							if (response==0) {
								if (DaldalorTeacher.TRACE>=1) System.err.println("->Action Delete panel");
								dveMPanel.remove();
								setEdited();
								selectMCard(null);
							}
						}
					}
				}
				else if (getSelectedMap() != null && theActiveContainer!=null) {
					if (DaldalorTeacher.TRACE>=1) System.err.println("->Action Delete container");
					if (DaldalorTeacher.WARNING)answer = JOptionPane.showConfirmDialog(theActiveContainer,Language.menuFrame[5],Language.buttons[17],JOptionPane.YES_NO_OPTION);
					else answer=0;
					if (!DaldalorTeacher.WARNING || answer==JOptionPane.YES_OPTION) {
						DveMCard mcard = (DveMCard) theActiveContainer.getParentCard();
						mcard.removeContainer(theActiveContainer);
						selectMContainer(null);
						setEdited();
					}
				}
				else if (getSelectedMap() != null && theActiveMedia!=null) {
					if (DaldalorTeacher.TRACE>=1) System.err.println("->Action Delete media");
					if (DaldalorTeacher.WARNING) {
						answer = JOptionPane.showConfirmDialog(theActiveMedia, Language.menuFrame[5], Language.buttons[2], JOptionPane.YES_NO_OPTION);
					}else {
						answer=0;
					}
					// The && stops remove() from running when the user declines. The media is
					// unselected and the map marked edited only if remove() reports success.
					if ((!DaldalorTeacher.WARNING || answer==JOptionPane.YES_OPTION) && theActiveMedia.remove()) {
						selectMMedia(null);
						setEdited();
					}
				}
			} catch(Throwable t) {
				System.err.println("!!!Exception: "+t.toString()+"\n   Message ID: 220");
				t.printStackTrace();
			}
		}
	}

	private class EditUndoAction extends AbstractAction {
		private EditUndoAction() {
			super(Language.menuMgt[30],null);
			setEnabled(false);
		}
		/**
		 * Takes the previous XML snapshot from the map's history and rebuilds the panel from it; a
		 * null snapshot leaves the view as it is. The action then disables itself once the history
		 * is empty.
		 */
		public void actionPerformed(ActionEvent e) {
			try {
				if (DaldalorTeacher.TRACE> 0) System.err.println("->Action editUndoAction");
				String s = getSelectedMap().getStoreXML().getPrevious();
				if (s!=null) ((FrameMap)getSelectedMap()).showMPanel(s);
				setEnabled(!getSelectedMap().getStoreXML().isEmpty());
			} catch(Throwable t) {
				System.err.println("!!!Exception: "+t.toString()+"\n   Message ID: 220");
				t.printStackTrace();
			}
		}
	}

	/**************************************************
	** Frame *****/
	/**************************************************/

	private class FrameBehaviourAction extends AbstractAction {

		private FrameBehaviourAction (Object ob) {
			super(Language.menuMgt[14],getActionIcon(ob, "dvebehaviour.gif"));
			setEnabled(false);
		}

		public void actionPerformed(ActionEvent e) {
			try {
				// Ignored while the edit dialog is already showing.
				if (!theEditDialog.isVisible()) {
					if (DaldalorTeacher.TRACE> 0) System.err.println("->Action frameBehaviourAction");
					// Behaviour edits the root DveDaldalor. The frame size is refreshed only when
					// something was changed.
					theEditDialog.setVisible (((FrameMap)getSelectedMap()).getDveDaldalor());
					if (theEditDialog.isEdited()) {
						((FrameMap)getSelectedMap()).refreshSize();
						setEdited();
					}
				}
			} catch(Throwable t) {
				System.err.println("!!!Exception: "+t.toString()+"\n   Message ID: 220");
				t.printStackTrace();
			}
		}
	}

	private class FramePropertiesAction extends AbstractAction {
		private FramePropertiesAction() {
			super(Language.menuMgt[13],null);
			setEnabled(false);
		}

		/**
		 * Shows the properties dialog for the frame's MetaFrame. A non-empty description is
		 * written both to the MetaFrame header and to the root header. A non-empty file name
		 * renames the frame file inside the project's xml folder.
		 */
		public void actionPerformed(ActionEvent e) {
			try {
				if (theTmpDialog==null){
					if (DaldalorTeacher.TRACE> 0) System.err.println("->Action framePropertiesFrameAction");
					theTmpDialog = new DialogFrameProperties(getManagement());
					MetaFrame metaFrame =  ((FrameMap)getSelectedMap()).getMetaFrame();
					((DialogFrameProperties) theTmpDialog).setVisible(metaFrame, DialogFrameProperties.FRAME,null);
					String newDescription = ((DialogFrameProperties) theTmpDialog).getDescription();
					if (newDescription!=null && newDescription.length()>0){
						metaFrame.getHeader().description= newDescription;
						((FrameMap)getSelectedMap()).getDveDaldalor().Header.description=newDescription;
						setEdited();
					}
					String newFileName = ((DialogFrameProperties) theTmpDialog).getFileName();
					if (newFileName!=null && newFileName.length()>0) {
						File oldFile =  new File(metaFrame.getURL().getFile());
						File newFile = new File(getMainParent().getMResource().getProjectPath()+"xml"+File.separator+ newFileName);
						// The URL is built from getDataHome() and the File from getProjectPath().
						// Both must point at the same xml folder, or the map and the file on disk
						// will name different places.
						URL newURL = new URL(getMainParent().getMResource().getDataHome()+"xml/"+ newFileName);
						boolean renamed = false;
						// An existing target file is replaced only when its courseware entry is
						// not open: the entry and the file are removed, then the old file is
						// renamed. If it is open, a warning is shown and nothing is renamed.
						if (newFile.exists()) {
							GridContainer container = getMainParent().getCoursewareContainer();
							MetaFrame tmpMF = (MetaFrame)container.getElementFromScript(newFileName);
							if(!tmpMF.isOpen()) {
								container.remove(newURL);
								newFile.delete();
								renamed = oldFile.renameTo(newFile);
							}
							else JOptionPane.showMessageDialog(getManagement(),Language.dialogProperties[13]+"\n" +Language.dialogProperties[14], "Daldalor", JOptionPane.WARNING_MESSAGE);
						}
						else
							renamed = oldFile.renameTo(newFile);
						// The map URL, its title and the MetaFrame URL change only after renameTo
						// succeeded, so a failed rename leaves them pointing at the old file.
						if(renamed) {
							getSelectedMap().setURL(newURL);
							getSelectedMap().setTitle(newFileName);
							metaFrame.setURL(newURL);
							getMainParent().changeTitle();
							setEdited();
						}
					}
					// The dialog is released at the end, and by the catch on failure, so other
					// dialog actions can run again.
					theTmpDialog.dispose();
					theTmpDialog = null;
					System.gc();
				}
			}
			catch(Throwable t) {
				if (theTmpDialog!=null) theTmpDialog.dispose();
				theTmpDialog = null;
				System.err.println("!!!Exception: "+t.toString()+"\n   Message ID: 220");
				t.printStackTrace();
			}
		}
	}

	private class FrameRunAction extends AbstractAction {
		private FrameRunAction (Object ob) {
			super(Language.menuMgt[17],getActionIcon(ob, "dverun.gif"));
			setEnabled(false);
		}

		/**
		 * Runs only a frame that is not new and is saved; otherwise it warns. runningFrame is true
		 * while the MDialog constructor runs, so the mouse handlers ignore events during that
		 * call.
		 */
		public void actionPerformed(ActionEvent e) {
			try {
				if (DaldalorTeacher.TRACE> 0) System.err.println("->Action framePreviewAction");
				EditorQPanel.hideButtons();
				MetaFrame frame =  ((FrameMap)getSelectedMap()).getMetaFrame();
				if(!frame.isNew() &&  getSelectedMap().isSaved()) {
					URL frameURL = frame.getURL();
					String auxp = getMainParent().getMResource().getAssetBase();
					runningFrame = true;
					MDialog md = new MDialog(getMainParent().getMResource(),
					                         getMainParent(),
					                         "Daldalor - "+ Language.menuMgt[17],
					                         true,
					                         frameURL,
					                         false,
					                         true);
					runningFrame = false;
					md.dispose();
					// The asset base read before the run is set back after it.
					getMainParent().getMResource().setAssetBase(auxp);
				}
				else
					JOptionPane.showMessageDialog( getSelectedMap(),Language.labelMgt[15],"Daldalor",JOptionPane.WARNING_MESSAGE);
			}
			catch(Throwable t) {
				// Clearing the flag here stops a failed run from leaving the editor's mouse
				// handling switched off.
				runningFrame = false;
				System.err.println("!!!Exception: "+t.toString()+"\n   Message ID: 220");
				t.printStackTrace();
			}
		}
	}

	private class FrameExportAction extends AbstractAction {
		private FrameExportAction() {
			super(Language.menuFrame[2],null);
			setEnabled(false);
		}

		public void actionPerformed(ActionEvent e) {
			try {
				if (DaldalorTeacher.TRACE> 0) System.err.println("->Action ExportAction");
				MResource.alert(getManagement().getMainParent(), "Access to remote Asset Base\nis not allowed in this version.");
			} catch(Throwable t) {
				System.err.println("!!!Exception: "+t.toString()+"\n   Message ID: 220");
				t.printStackTrace();
			}
		}
	}

	/**************************************************
	** Media *****/
	/**************************************************/

	private class MediaInsertAction extends AbstractAction {
		private MediaInsertAction (Object ob) {
			super(Language.menuMgt[2],getActionIcon(ob, "dveinsert.gif"));
			setEnabled(false);
		}

		/**
		 * Shows the insert dialog with a wait cursor and restores the previous cursor after it. If
		 * the dialog sets callAB, the flag is cleared, the dialog released and connectToAB called.
		 * Otherwise each chosen file is copied into the project and added to the tree.
		 */
		public void actionPerformed(ActionEvent e) {
			try {
				if (theTmpDialog==null){
					if (DaldalorTeacher.TRACE> 0) System.err.println("->Action mediaInsertAction");
					Cursor tmpcur = getMainParent().getCursor();
					getMainParent().setCursor(new Cursor(Cursor.WAIT_CURSOR) );
					theTmpDialog = new DialogIEMObject(0, 0,
					                                   getManagement() ,Language.menuMgt[2] ,null,null);
					DialogIEMObject diaInsertMedia = (DialogIEMObject)theTmpDialog;
					diaInsertMedia.setVisible();
					getMainParent().setCursor(tmpcur);
					if(diaInsertMedia.callAB){
						diaInsertMedia.callAB=false;
						theTmpDialog.dispose();
						theTmpDialog = null;
						System.gc();
						DialogIEMObject.connectToAB(getMainParent().getMResource());
					}else{
						Vector chosenMedia = diaInsertMedia.getChosenMObject();
						theTmpDialog.dispose();
						theTmpDialog = null;
						System.gc();
						Enumeration enu = chosenMedia.elements();
						while (enu.hasMoreElements()) {
							FileContainer fcTmp = (FileContainer) enu.nextElement();
							String mediaFolder = "";
							fcTmp.getURL().getFile();
							int mediaType = fcTmp.getMediaType();
							// The target folder follows the media type: 0 image, 1 audio, 2 text,
							// 3 video. Any other type leaves the folder name empty.
							switch (mediaType) {
								case 0 : mediaFolder = "image"; break;
								case 1 : mediaFolder = "audio"; break;
								case 2 : mediaFolder = "text"; break;
								case 3 : mediaFolder = "video"; break;
							}
							URL newUrl =getMainParent().getMResource().getURLFromFile(new File(getMainParent().getMResource().getProjectPath()+mediaFolder +File.separator+fcTmp.getFileName()));
							// The copy overwrites a file of the same name, e.g. /p/ + audio + / +
							// s.wav replaces /p/audio/s.wav.
							FileCopy.copy(fcTmp.getURL().getFile(), newUrl.getFile(),FileCopy.COPY_OVERWRITE);
							// The FileContainer is repointed to the copy before it is added, so
							// the tree refers to the project file and not the source.
							fcTmp.setURL(newUrl);
							getContainer().addGridElt(fcTmp,mediaFolder);
						}
					}
				}
			} catch(Throwable t) {
				if (theTmpDialog!=null) theTmpDialog.dispose();
				theTmpDialog = null;
				System.err.println("!!!Exception: "+t.toString()+"\n   Message ID: 220");
				t.printStackTrace();
			}
		}
	}

	private class MediaEditAction extends AbstractAction {
		private MediaEditAction() {
			super(Language.menuMgt[1],null);
			setEnabled(false);
		}

		public void actionPerformed(ActionEvent e) {
			if (DaldalorTeacher.TRACE> 0) System.err.println("->Action mediaEditAction");

			try {
				if (theActiveFileContainer!=null) {

					Options options = getMainParent().getTheOptions();
					// The external editor comes from the option Appli followed by the file's
					// extension; an empty option shows a warning instead of launching anything.
					String appli = options.getOption("Appli"+DveMMedia.getExtension(theActiveFileContainer.getFileName()));

					if (appli.length()>0) {
						String mediaPath;
						mediaPath = theActiveFileContainer.getURL().getFile();
						// The leading "/" of the URL path is dropped and separators converted; the
						// application and the path are each quoted, except on Linux and Solaris,
						// where the "/" is restored and nothing is quoted.
						mediaPath = mediaPath.substring(1);
						// Example: URL path /C:/m/a.txt becomes C:\m\a.txt on Windows and is run
						// as "app"  "C:\m\a.txt". On Linux, /home/a.txt becomes home/a.txt and is
						// run as app /home/a.txt.
						mediaPath = mediaPath.replace('/',File.separatorChar);
						if (MResource.osIsLinux() || MResource.osIsSolaris()) mediaPath = appli + " " + "/" + mediaPath;
						else mediaPath = "\""+appli + "\"  \"" + mediaPath+"\"";
						try {
							Runtime.getRuntime().exec(mediaPath);
						}
						catch(IOException ex) {
							JOptionPane.showMessageDialog(getContainer(),
								Language.menuFrame[4]+"\n"
								+Language.labelMgt[17],
								"Daldalor",
								JOptionPane.WARNING_MESSAGE);
					}//catch
				}//if
				else JOptionPane.showMessageDialog(getContainer(),
					Language.labelMgt[16]+"\n"
					+Language.labelMgt[17],
					"Daldalor",
					JOptionPane.WARNING_MESSAGE);
			}//if app selection
		}
		catch(Throwable t) {
			System.err.println("!!!Exception: "+t.toString()+"\n   Message ID: 220");
			t.printStackTrace();
		}
	}
}

private class MediaPreviewAction extends AbstractAction {
	private MediaPreviewAction() {
		super(Language.menuMgt[3],null);
		setEnabled(false);
	}

	public void actionPerformed(ActionEvent e) {
		try {
			if (DaldalorTeacher.TRACE> 0) System.err.println("->Action mediaPreviewAction");
			// A null file is ignored inside mediaPreview.
			mediaPreview(theActiveFileContainer);
		} catch(Throwable t) {
			System.err.println("!!!Exception: "+t.toString()+"\n   Message ID: 220");
			t.printStackTrace();
		}
	}
}

private class MediaRenameAction extends AbstractAction {
	private MediaRenameAction() {
		super(Language.labelMgt[24],null);
		setEnabled(false);
	}

	/**
	 * Asks for a new name, with the current file name as default; cancel (null) or an unchanged
	 * name does nothing.
	 */
	public void actionPerformed(ActionEvent e) {
		try {
			if (theActiveFileContainer!=null) {
				if (DaldalorTeacher.TRACE> 0) System.err.println("->Action mediaRenameAction");
				//Produce a JInputDialog
				String oldName = theActiveFileContainer.getFileName();
				String newName = (String) JOptionPane.showInputDialog(
				                                         getManagement(),
				                                         Language.labelMgt[25], "Daldalor",
				                                         JOptionPane.QUESTION_MESSAGE, null, null, theActiveFileContainer.getFileName());
				// newName is null when the user cancels
				if (newName!=null && !newName.equals(oldName)) {
					File file = new File(theActiveFileContainer.getURL().getFile());
					String dir = file.getPath();
					dir = dir.replace('/',File.separatorChar);
					// The folder is the file path up to its last separator, e.g. /p/image/a.png
					// gives /p/image.
					dir = dir.substring(0,dir.lastIndexOf(File.separator));
					if (DaldalorTeacher.TRACE >2) System.err.println(">dir: "+dir);
					// Test the file name
					boolean test = testNewFile(dir, newName);
					if (test) {
						File newFile = new File(dir,newName);
						if (newFile.exists()) {
							getContainer().remove(getMainParent().getMResource().getURLFromFile(newFile));
							newFile.delete();
						}
						boolean result = file.renameTo(newFile);
						if (DaldalorTeacher.TRACE >2) System.err.println(">New file: "+result+" of: "+newFile.toString());
						URL url = getMainParent().getMResource().getURLFromFile(newFile);
						// The FileContainer takes the new URL only if renameTo succeeded and a URL
						// could be built.
						if (url!=null && result) theActiveFileContainer.setURL(url);
					}
				}
			}
		} catch(Throwable t) {
			System.err.println("!!!Exception: "+t.toString()+"\n   Message ID: 220");
			t.printStackTrace();
		}
	}
}

private class MediaExportAction extends AbstractAction {
	private MediaExportAction() {
		super(Language.dialogExportMedia[0],null);
		setEnabled(false);
	}

	public void actionPerformed(ActionEvent e) {
		try {
			if (theActiveFileContainer!=null && theTmpDialog==null ) {
				if (DaldalorTeacher.TRACE> 0) System.err.println("->Action mediaExportAction");
				MResource.alert(getManagement().getMainParent(), "Access to remote Asset Base\nis not allowed in this (beta) version.");
			}
		} catch(Throwable t) {
			System.err.println("!!!Exception when exporting media : "+t.toString()+"\n   Message ID: 220");
			t.printStackTrace();
		}
	}
}

private class EditCrosswordAction extends AbstractAction {
	private EditCrosswordAction (Object ob) {
		super(Language.buttons[25], getActionIcon(ob, "dvecrossword.gif"));
		setEnabled(false);
	}

	/**
	 * Looks for the panel named Main, its active card, and on that card the media named Crossword.
	 * If all exist, the crossword editor opens on the media's text source, and the panel is
	 * reloaded from the map's URL when the editor reports a change. If any step fails, the message
	 * is shown.
	 */
	public void actionPerformed(ActionEvent e) {
		try {
			if (DaldalorTeacher.TRACE> 0) System.err.println("->Action EditCrosswordAction");
			if (getSelectedMap()!=null) {
				boolean found = false;
				DveDaldalor theDveDaldalor = ((FrameMap)getSelectedMap()).getDveDaldalor();
				MPanel MP = theDveDaldalor.findMPanel("Main");
				if (MP!=null) {
					MCard MC = MP.getActiveCard();
					if (MC!=null) {
						MMedia mm = MC.getMMedia("Crossword");
						if (mm!=null) {
							found = true;
							if (editCrossword(mm.getTextSource())) ((FrameMap)getSelectedMap()).showMPanel(getSelectedMap().getURL());
						}
					}
				}
				if (!found) {
					String msg;
					msg = "No media Crossword.";
					JOptionPane.showMessageDialog(theDveDaldalor, msg);
				}
			}
		} catch(Throwable t) {
			System.err.println("!!!Exception: "+t.toString()+"\n   Message ID: 220");
		}
	}

	/**
	 * Shows the editor with the file name and its asset-base URL, disposes it, and returns its
	 * changed flag, which is read after dispose.
	 */
	private boolean editCrossword (String fileName) {
		EditCrossword ec = new EditCrossword(getMainParent(), fileName, getMainParent().getMResource().getURLFromAssetBase(fileName),
		                                     getMainParent().getMResource());
		ec.setVisible(true);
		ec.dispose();
		return ec.changed;
	}

	/**
	 * Opens the file in the external application set for its extension, quoted as in
	 * MediaEditAction, with a warning when none is set. It returns false in every case.
	 */
	private boolean editCrossword_WordPad (String fileName) {
		Options options = getMainParent().getTheOptions();
		String appli = options.getOption("Appli"+DveMMedia.getExtension(fileName));
		if (appli.length()>0) {
			String mediaPath;
			mediaPath = fileName;
			URL url = getMainParent().getMResource().getURLFromAssetBase(mediaPath);
			mediaPath = url.getFile();
			mediaPath = mediaPath.substring(1);
			mediaPath = mediaPath.replace('/',File.separatorChar);
			mediaPath = "\""+appli + "\"  \"" + mediaPath+"\"";
			try {
				Runtime.getRuntime().exec(mediaPath);
			}
			catch(IOException ex) {
				JOptionPane.showMessageDialog(getContainer(),
					Language.menuFrame[4]+"\n"
					+Language.labelMgt[17],
					"Daldalor",
					JOptionPane.WARNING_MESSAGE);
			}//catch
		}//if
		else JOptionPane.showMessageDialog(getContainer(),
			Language.labelMgt[16]+"\n"
			+Language.labelMgt[17],
			"Daldalor",
			JOptionPane.WARNING_MESSAGE);
		return false;
	}
}

private class EditToFrontAction extends AbstractAction {
	private EditToFrontAction (Object ob) {
		super(Language.buttons[26],getActionIcon(ob, "dvetofront.gif"));
		setEnabled(false);
	}

	/**
	 * Moves the first active object in the order media, container, card to the front. A media
	 * inside a container is reordered in that container, otherwise in its card; a card is
	 * reordered in its panel. The map is marked edited only when the move returns true.
	 */
	public void actionPerformed(ActionEvent e) {
		try {
			if (DaldalorTeacher.TRACE> 0) System.err.println("->Action editToFrontAction");
			if (getSelectedMap()!=null) {
				if (theActiveMedia!=null) {
					if(theActiveMedia.getContainer()==null)  {
						if (theActiveMedia.parentCard.mediaToFront(theActiveMedia)) setEdited();
					} else {
						if (theActiveMedia.getContainer().mediaToFront(theActiveMedia)) setEdited();
					}
				}
				else if (theActiveContainer!=null) {
					if (theActiveContainer.getParentCard().containerToFront(theActiveContainer)) setEdited();
				}
				else if (theActiveCard!=null) {
					DveMPanel mp = (DveMPanel) theActiveCard.getParentPanel();
					if (mp!=null &&  mp.cardToFront(theActiveCard)) setEdited();
				}
				// The view is revalidated and repainted whether or not anything moved.
				if (getSelectedMap()!=null) (getSelectedMap()).revalidate();
				if (getSelectedMap()!=null) (getSelectedMap()).repaint();
			}
		} catch(Throwable t) {
			System.err.println("!!!Exception: "+t.toString()+"\n   Message ID: 220");
			t.printStackTrace();
		}
	}
}

private class EditToBackAction extends AbstractAction {
	private EditToBackAction (Object ob) {
		super(Language.buttons[27], getActionIcon(ob, "dvetoback.gif"));
		setEnabled(false);
	}

	/**
	 * Same media, container, card order as to-front. For a media the card's mediaToBack is tried
	 * first, and the container is tried only when that returns false.
	 */
	public void actionPerformed(ActionEvent e) {
		try {
			if (DaldalorTeacher.TRACE> 0) System.err.println("->Action editToBackAction");
			if (getSelectedMap()!=null) {
				if (theActiveMedia!=null) {
					if (theActiveMedia.parentCard.mediaToBack(theActiveMedia)) setEdited();
					else if (theActiveMedia.getContainer()!=null) {
						if (theActiveMedia.getContainer().mediaToBack(theActiveMedia)) setEdited();
					}
				}
				else if (theActiveContainer!=null) {
					if (theActiveContainer.getParentCard().containerToBack(theActiveContainer)) setEdited();
				}
				else if (theActiveCard!=null) {
					DveMPanel mp = (DveMPanel) theActiveCard.getParentPanel();
					if (mp!=null && mp.cardToBack(theActiveCard)) setEdited();
				}
				if (getSelectedMap()!=null) getSelectedMap().revalidate();
				if (getSelectedMap()!=null) getSelectedMap().repaint();
			}
		} catch(Throwable t) {
			System.err.println("!!!Exception: "+t.toString()+"\n   Message ID: 220");
			t.printStackTrace();
		}
	}
}

private class EditBackAction extends AbstractAction {
	private EditBackAction (Object ob) {
		super(Language.buttons[10], getActionIcon(ob, "dveback.gif"));
		setEnabled(false);
	}

	/**
	 * Steps the active card's panel back one card and selects the card now shown, so the card
	 * actions follow it.
	 */
	public void actionPerformed(ActionEvent e) {
		try {
			if (DaldalorTeacher.TRACE> 0) System.err.println("->Action editBackAction");
			if (getSelectedMap()!=null && theActiveCard!=null) {
				DveMPanel dveMPanel = getActivePanel();
				if (dveMPanel!=null) {
					dveMPanel.previous();
					selectMCard((DveMCard)dveMPanel.getActiveCard());
				}
			}
		} catch(Throwable t) {
			System.err.println("!!!Exception: "+t.toString()+"\n   Message ID: 220");
			t.printStackTrace();
		}
	}
}

private class EditNextAction extends AbstractAction {
	private EditNextAction (Object ob) {
		super(Language.buttons[11], getActionIcon(ob, "dvenext.gif"));
		setEnabled(false);
	}

	/**
	 * Steps the panel forward one card and selects the card now shown.
	 */
	public void actionPerformed(ActionEvent e) {
		try {
			if (DaldalorTeacher.TRACE> 0) System.err.println("->Action editNextAction");
			if (getSelectedMap()!=null && theActiveCard!=null) {
				DveMPanel dveMPanel = getActivePanel();
				if (dveMPanel!=null) {
					dveMPanel.next();
					selectMCard((DveMCard)dveMPanel.getActiveCard());
				}
			}
		} catch(Throwable t) {
			System.err.println("!!!Exception: "+t.toString()+"\n   Message ID: 220");
			t.printStackTrace();
		}
	}
}

private class EditAddCardAction extends AbstractAction {
	private EditAddCardAction() {
		super(Language.buttons[13],null);
		setEnabled(false);
	}

	/**
	 * addCard(false) adds a card to the active card's panel; EditInsertCardAction passes true.
	 * Both then recompute root bounds, mark the map edited and select the panel's active card.
	 */
	public void actionPerformed(ActionEvent e) {
		try {
			if (DaldalorTeacher.TRACE> 0) System.err.println("->Action editAddCardAction");
			if (getSelectedMap()!=null && theActiveCard!=null) {
				DveMPanel dveMPanel = getActivePanel();
				if (dveMPanel!=null) {
					dveMPanel.addCard(false);
					((FrameMap)getSelectedMap()).getDveDaldalor().resetBounds(false);
					setEdited();
					selectMCard((DveMCard)dveMPanel.getActiveCard());
				}
			}
		} catch(Throwable t) {
			System.err.println("!!!Exception: "+t.toString()+"\n   Message ID: 220");
			t.printStackTrace();
		}
	}
}

private class EditInsertCardAction extends AbstractAction {
	private EditInsertCardAction() {
		super(Language.buttons[8],null);
		setEnabled(false);
	}

	/**
	 * Same steps as EditAddCardAction but with addCard(true). This one has no catch, so a failure
	 * reaches the event dispatch thread's handler.
	 */
	public void actionPerformed(ActionEvent e) {
		if (getSelectedMap()!=null && theActiveCard!=null) {
			DveMPanel dveMPanel = getActivePanel();
			if (dveMPanel!=null) {
				dveMPanel.addCard(true);
				((FrameMap)getSelectedMap()).getDveDaldalor().resetBounds(false);
				setEdited();
				selectMCard((DveMCard)dveMPanel.getActiveCard());
			}
		}
	}
}

private class EditAddMediaAction extends AbstractAction {
	private EditAddMediaAction() {
		super(Language.buttons[9],null);
		setEnabled(false);
	}

	/**
	 * Adds to the active container when one is set: a uniform container places the media itself,
	 * otherwise it goes at the popup point with size 50x50. Without a container it goes onto the
	 * active card at the popup point with size 100x100.
	 */
	public void actionPerformed(ActionEvent e) {
		try {
			if (DaldalorTeacher.TRACE> 0) System.err.println("->Action editAddMediaAction");

			if (getSelectedMap()!=null) {
				DveMMedia dvemedia = null;
				if (theActiveContainer!=null) {
					if (theActiveContainer.isUniform()) dvemedia =theActiveContainer.addMedia();
					else {
						dvemedia = theActiveContainer.addMedia(thePopupLocation.x,thePopupLocation.y,50,50);
					}
					// The container or card is reselected to refresh action states. When a media
					// was created, all are cleared and the new media becomes the only selection.
					selectMContainer(theActiveContainer);
				}
				else if (theActiveCard!=null) {
					dvemedia = theActiveCard.addMedia(thePopupLocation.x,thePopupLocation.y,100,100);
					selectMCard(theActiveCard);
				}
				setEdited();
				if (dvemedia!=null) {selectMContainer(null); selectMCard(null); selectMMedia(dvemedia);}
			}
		} catch(Throwable t) {
			if(t instanceof Exception) ((Exception)t).printStackTrace();
			t.printStackTrace();
			System.err.println("!!!Exception: "+t.toString()+"\n   Message ID: 220");
		}
	}
}

private class EditAddPanelAction extends AbstractAction {
	private EditAddPanelAction() {
		super(Language.dialogEdit2[29],null);
		setEnabled(false);
	}

	/**
	 * A panel goes into the active container (placed by the container if uniform, else at the
	 * popup point, 50x50) or onto the active card at the popup point, 100x100.
	 */
	public void actionPerformed(ActionEvent e) {
		try {
			if (DaldalorTeacher.TRACE> 0) System.err.println("->Action editAddPanelAction");
			if (getSelectedMap()!=null) {
				if (theActiveContainer!=null) {
					if (theActiveContainer.isUniform())
					theActiveContainer.addPanel();
					else {
						theActiveContainer.addPanel(thePopupLocation.x,thePopupLocation.y,50,50);
					}
				}
				else if (theActiveCard!=null) {
					// With no recorded press the card version uses (50,50).
					if (thePopupLocation==null) thePopupLocation = new Point(50,50);
					theActiveCard.addPanel(null,thePopupLocation.x,thePopupLocation.y,100,100);
				}
				setEdited();
			}
		} catch(Throwable t) {
			System.err.println("!!!Exception: "+t.toString()+"\n   Message ID: 220");
			t.printStackTrace();
		}
	}
}

private class EditAddContainerAction extends AbstractAction {
	private EditAddContainerAction() {
		super(Language.buttons[12],null);
		setEnabled(false);
	}

	/**
	 * Containers go only onto a card, at the popup point or (50,50) when none is recorded, with
	 * size 100x100.
	 */
	public void actionPerformed(ActionEvent e) {
		try {
			if (DaldalorTeacher.TRACE> 0) System.err.println("->Action editAddContainerAction");
			if (getSelectedMap()!=null && theActiveCard!=null) {
				if (thePopupLocation==null) thePopupLocation = new Point(50,50);
				theActiveCard.addContainer (thePopupLocation.x,thePopupLocation.y,100,100);
				setEdited();
			}
		} catch(Throwable t) {
			System.err.println("!!!Exception: "+t.toString()+"\n   Message ID: 220");
			t.printStackTrace();
		}
	}
}

private class EditMObjectAction extends AbstractAction {
	private EditMObjectAction() {
		super(Language.menuMgt[1],null);
		setEnabled(false);
	}

	public void actionPerformed(ActionEvent e) {
		try {
			if (DaldalorTeacher.TRACE> 0) System.err.println("->Action editMObjectAction");
			// The card is checked before the container and the media; the root DveDaldalor uses its
			// own dialog overload. Nothing opens while the edit dialog is already showing.
			if (getSelectedMap()!=null && !theEditDialog.isVisible()) {
				if (theActiveCard!=null) {
					DveMPanel dveMPanel = getActivePanel();
					// No dialog opens for a card whose parent panel is null.
					if (dveMPanel!=null) {
						if (DaldalorTeacher.TRACE>=1) System.err.println("->Action Edit Card");
						getMainParent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
						// The root card is passed as DveDaldalor so the dialog edits it as the frame
						// root.
						if (theActiveCard instanceof DveDaldalor) {
							theEditDialog.setVisible((DveDaldalor)theActiveCard);
						} else theEditDialog.setVisible(theActiveCard);
						if (theEditDialog.isEdited()) setEdited();
						getMainParent().setCursor(Cursor.getDefaultCursor());
					}
				} else  if (theActiveContainer!=null) {
					// A container is edited when no card is active; a media only when neither a
					// card nor a container is.
					if (DaldalorTeacher.TRACE>=1) System.err.println("->Action Edit container");
					getMainParent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					theEditDialog.setVisible(theActiveContainer);
					if (theEditDialog.isEdited()) setEdited();
					getMainParent().setCursor(Cursor.getDefaultCursor());
				}
				else if (theActiveMedia!=null) {
					getMainParent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					theEditDialog.setVisible(theActiveMedia);
					if (theEditDialog.isEdited())  setEdited();
					getMainParent().setCursor(Cursor.getDefaultCursor());
				}
			}
		} catch(Throwable t) {
			System.err.println("!!!Exception: "+t.toString()+"\n   Message ID: 220");
			t.printStackTrace();
		}
	}
}


}
