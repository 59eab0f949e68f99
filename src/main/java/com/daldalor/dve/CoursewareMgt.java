/*
 * Manages the courseware panel. The tree lists the frames found in the project's xml folder, and
 * the right side shows one open courseware map at a time. Every menu, tool bar and popup action is
 * an inner AbstractAction built once by initActions, and their enabled states are switched as the
 * situation changes: initProject turns on the project-level actions, showMapSelect turns on the
 * map-level ones for the shown map, selectDisplayMetaFrame turns on the frame-level ones for the
 * chosen row, and setEdited and save flip Save, Edit Script and Undo. The two selection fields and
 * the inherited theTmpDialog are shared by the inner actions, and a non-null theTmpDialog stops a
 * second dialog from opening.
 */
package com.daldalor.dve;

import com.daldalor.lib.gui.MDialog;
import com.daldalor.lib.gui.MHeader;
import com.daldalor.lib.gui.MParser;
import com.daldalor.lib.gui.MResource;
import com.daldalor.lib.text.EditorQPanel;
import com.daldalor.lib.util.AssetBase_io;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;

/**
 * The courseware panel: the project's frames in the tree on the left, the open courseware maps on
 * the right. A courseware lists frames (FrameInCourse) joined by links.
 */
public class CoursewareMgt extends Management {

	/** The frame row selected in the map. Can be null. */
	private DisplayMetaFrame theActiveDisplayMetaFrame;
	/** The frame selected in the tree. Can be null. */
	private MetaFrame theActiveMetaFrame;

	/**
	 * Popup shown on a right press over a frame row. It holds the four frame actions and the
	 * delete action, and it is built once in the constructor, so the actions it shows follow the
	 * enabled states set in selectDisplayMetaFrame.
	 */
	private JPopupMenu thePopup;
	/** Move the selected frame in a linear courseware. */
	private JButton theUpButton, theDownButton;

	/**************************************************/
	/* Constructor *****/
	/**************************************************/

	/** Constructor of CoursewareMgt.
	*  @param mainParent Main parent.
	*/
	protected CoursewareMgt (DaldalorTeacher mainParent) {
		super(mainParent,1);
		// Actions are created before the try block so the popup and setMenu always find them.
		initActions();

		// Any exception or error in this block is printed to stderr and the constructor still
		// returns. The fields assigned after the failing step then stay null, which is why
		// selectDisplayMetaFrame checks the buttons for null.
		try {
			if (DaldalorTeacher.TRACE>=2) System.err.println("  >CoursewareMgt: CoursewareMgt(DaldalorTeacher).");
			theActiveDisplayMetaFrame = null;
			theActiveMetaFrame = null;
			//Open the preceding split divider state :
			Options tmpOptions = getMainParent().getTheOptions();
			// The divider position is stored in the options as text. A value that is not an
			// integer makes parseInt throw, the catch below logs it, and the directory, buttons
			// and popup set up after this line are then skipped.
			getSplitPane().setDividerLocation(Integer.parseInt(tmpOptions.getOption("SizeSplitCourseware")));
			//  Initialize container: the frames of the project
			getContainer().addDirectory("frame", Language.labelMgt[1], DveMMedia.getIconMedia(5), Language.labelMgt[1]);
			//  Buttons of the map header
			theUpButton = new JButton(Language.menuCourseware[0]);
			// Both buttons report to this class's actionPerformed, which tells them apart by
			// comparing the event source with these two fields.
			theUpButton.addActionListener(this);
			theDownButton = new JButton(Language.menuCourseware[1]);
			theDownButton.addActionListener(this);
			//  Initialize the PopupMenu of a frame in the courseware
			thePopup = new JPopupMenu();
			thePopup.add(framePropertiesCourseAction);
			thePopup.add(frameEditAction);
			thePopup.add(frameEditLinksAction);
			thePopup.add(frameRunCourseAction);
			thePopup.addSeparator();
			thePopup.add(editDeleteCourseAction);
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
	 * Builds a new panel on each call but adds the same two button instances. In Swing a component
	 * has only one parent, so adding them here moves them out of any header built earlier.
	 */
	private JPanel getHeaderPanel() {
		if (DaldalorTeacher.TRACE>=2) System.err.println("  >CoursewareMgt: getHeaderPanel().");
		JPanel header = new JPanel();
		header.setLayout(new FlowLayout(FlowLayout.CENTER,0,0));
		header.setBackground(Color.lightGray);
		header.add(theUpButton);
		header.add(theDownButton);
		return header;
	}

	/** Set CoursewareMgt menu.
	*  @param bar Menu bar.
	*/
	protected void setMenu (JMenuBar bar) {
		// The inherited menu for the "COURSEWARE" key is built first. The tool bar calls below
		// pass the same action objects that initActions created, so they share the enabled state
		// the rest of this class sets.
		super.setMenu(bar,"COURSEWARE");
		if (DaldalorTeacher.TRACE>=2) System.err.println("  >CoursewareMgt: setMenu(JMenuBar).");
		//File in Tool bar
		addActionInToolBar(fileNewCourseAction, Language.menuCourseware[3], Language.menuCourseware[3]);
		addActionInToolBar(fileOpenCourseAction, Language.dialogOpenCourseware[0], Language.dialogOpenCourseware[0]);
		addActionInToolBar(fileSaveCourseAction, Language.menuMgt[8], Language.menuMgt[8]);
		addActionInToolBar(fileCloseCourseAction, Language.menuMgt[7], Language.menuMgt[7]);
		addActionInToolBar(fileEditScriptCourseAction, Language.menuMgt[24], Language.menuMgt[24]);
		addActionInToolBar(null,null,null);
		addActionInToolBar(editOptionsAction, Language.menuMgt[12], Language.menuMgt[12]);
		addActionInToolBar(windowFrameAction, Language.menuMgt[16], Language.menuMgt[16]);
		addActionInToolBar(null,null,null);
		addActionInToolBar(coursewareAddFrameAction, Language.menuCourseware[8], Language.menuCourseware[8]);
		addActionInToolBar(coursewareRunAction, Language.menuMgt[26], Language.menuMgt[26]);
		windowCoursewareAction.setEnabled(false);
	}

	/** Init actions.
	*/
	private void initActions () {
		// File actions
		fileNewCourseAction = new FileNewCourseAction(this);
		// Every inner action's constructor calls setEnabled(false), so nothing is usable until
		// initProject, showMapSelect or selectDisplayMetaFrame turns it on. Actions given this use
		// it only to look up their tool bar icon.
		fileOpenCourseAction = new FileOpenCourseAction(this);
		fileImportCourseAction = new FileImportCourseAction();
		fileSaveCourseAction = new FileSaveAction(this);
		fileSaveAsCourseAction = new FileSaveAsAction();
		fileCloseCourseAction = new FileCloseAction(this);
		fileEditScriptCourseAction = new FileEditScriptAction(this);
		editReloadScriptCourseAction = new EditReloadScriptAction();
		// Edit actions
		editUndoCourseAction = new EditUndoAction();
		editDeleteCourseAction = new EditDeleteAction();
		// Courseware actions
		coursewarePropertiesAction = new CoursewarePropertiesAction();
		coursewareAddFrameAction = new CoursewareAddFrameAction(this);
		coursewareRunAction = new CoursewareRunAction(this);
		createCourseHtmlAction = new CreateCourseHtmlAction();
		coursewareExportAction = new CoursewareExportAction();
		// Frame in courseware actions
		framePropertiesCourseAction = new FramePropertiesAction();
		frameEditAction = new FrameEditAction();
		frameEditLinksAction = new FrameEditLinksAction();
		frameRunCourseAction = new FrameRunAction(this);
	}

	/**************************************************/
	/* ActionListener *****/
	/**************************************************/

	/** Define what to do on ActionEvent.
	*  @param e The evenement of action.
	*/
	public void actionPerformed (ActionEvent e) {
		// The inherited handling runs first. After it, only the Up and Down buttons are handled
		// here, and only when a row is selected and a map is shown.
		try {
			super.actionPerformed(e);
			if (DaldalorTeacher.TRACE>=2) System.err.println("  >CoursewareMgt: actionPerformed(ActionEvent).");
			// Up and Down move frames only in a linear courseware.
			if (theActiveDisplayMetaFrame!=null && getSelectedMap()!=null) {
				CoursewareMap map = (CoursewareMap) getSelectedMap();
				// upFrameSelected and downFrameSelected report whether the frame actually moved.
				// Only a real move calls setEdited, which turns on Save and Undo and turns off
				// Edit Script, so a refused move leaves the saved state as it was.
				if (e.getSource()==theUpButton && map.upFrameSelected(theActiveDisplayMetaFrame)) setEdited();
				else if (e.getSource()==theDownButton && map.downFrameSelected(theActiveDisplayMetaFrame)) setEdited();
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
	}

	/**************************************************/
	/* Visualisation / Selection *****/
	/**************************************************/

	/** Show the selected map. */
	protected void showMapSelect () {
		// Called each time the shown map changes, after a new, open or close. It resets the row
		// selection and recomputes every map-level action from the map now shown.
		if (DaldalorTeacher.TRACE>=2) System.err.println("  >CoursewareMgt: showMapSelect().");
		// A frame row belongs to one map, so it is unselected whenever another map is shown.
		selectDisplayMetaFrame(null);
		// With no map shown, every map-bound action is turned off. The header is not set and the
		// inherited display is not called in this case.
		if (getSelectedMap() == null) {
			fileSaveCourseAction.setEnabled(false);
			fileSaveAsCourseAction.setEnabled(false);
			fileCloseCourseAction.setEnabled(false);
			fileEditScriptCourseAction.setEnabled(false);
			editReloadScriptCourseAction.setEnabled(false);
			editUndoCourseAction.setEnabled(false);
			coursewarePropertiesAction.setEnabled(false);
			coursewareAddFrameAction.setEnabled(false);
			coursewareRunAction.setEnabled(false);
			createCourseHtmlAction.setEnabled(false);
			coursewareExportAction.setEnabled(false);
		}
		else {
			fileSaveAsCourseAction.setEnabled(true);
			fileCloseCourseAction.setEnabled(true);
			editReloadScriptCourseAction.setEnabled(true);
			coursewarePropertiesAction.setEnabled(true);
			coursewareAddFrameAction.setEnabled(true);
			coursewareRunAction.setEnabled(true);
			createCourseHtmlAction.setEnabled(true);
			coursewareExportAction.setEnabled(true);
			// As for frames, a script can only be opened in an external editor once it is saved.
			fileSaveCourseAction.setEnabled(!getSelectedMap().isSaved());
			// Whenever a map is shown, Edit Script is the opposite of Save. save(), setEdited()
			// and the reload action keep the same pairing.
			fileEditScriptCourseAction.setEnabled(getSelectedMap().isSaved());
			// Undo is on only while the map's XML history holds an earlier state to return to.
			editUndoCourseAction.setEnabled(!getSelectedMap().getStoreXML().isEmpty());
			// The header with Up and Down is installed before the inherited display shows the map.
			setHeaderMap(getHeaderPanel());
			super.showMapSelect();
		}
	}

	/** Select a frame of the courseware map.
	*  @param displayMetaFrame the frame row selected. Can be null.
	*/
	protected void selectDisplayMetaFrame (DisplayMetaFrame displayMetaFrame) {
		// Unhighlights the old row before storing the new one, so at most one row shows as
		// selected. Passing null clears the selection and turns off the five frame actions.
		if (DaldalorTeacher.TRACE>=2) System.err.println("  >CoursewareMgt: selectDisplayMetaFrame(DisplayMetaFrame).");
		if (theActiveDisplayMetaFrame!=null) theActiveDisplayMetaFrame.setSelected(false);
		theActiveDisplayMetaFrame = displayMetaFrame;
		boolean selected = (displayMetaFrame!=null);
		if (selected) displayMetaFrame.setSelected(true);
		editDeleteCourseAction.setEnabled(selected);
		framePropertiesCourseAction.setEnabled(selected);
		frameEditAction.setEnabled(selected);
		frameEditLinksAction.setEnabled(selected);
		frameRunCourseAction.setEnabled(selected);
		// Up and Down only work in a linear courseware.
		boolean linear = selected && ((CoursewareMap)getSelectedMap()).getHeader().structure==1;
		// The null checks cover a constructor whose try block stopped before the buttons were
		// created.
		if (theUpButton!=null) theUpButton.setEnabled(linear);
		if (theDownButton!=null) theDownButton.setEnabled(linear);
	}

	/** What to do on exit.
	*  @return true if exit, false otherwise.
	*/
	protected boolean exit () {
		// The inherited exit decides whether the panel closes. Only when it does are the
		// project-level actions turned off again; initProject turns them back on.
		if (DaldalorTeacher.TRACE>=2) System.err.println("  >CoursewareMgt: exit().");
		boolean closed = super.exit();
		if (closed) {
			fileNewCourseAction.setEnabled(false);
			fileOpenCourseAction.setEnabled(false);
			fileImportCourseAction.setEnabled(false);
			importFrameAction.setEnabled(false);
		}
		// Save size of open split
		Options tmpOptions = getMainParent().getTheOptions();
		// The divider position is saved whether or not the panel closed.
		int size = getSplitPane().getDividerLocation();
		// A position of 5 pixels or less is not stored, so the value kept from the last time
		// remains in the options.
		if (size >5)
			tmpOptions.setOption("SizeSplitCourseware", String.valueOf(size));
		return closed;
	}

	/**************************************************/
	/* Mouse Listener *****/
	/**************************************************/

	/** Mouse Pressed: selects a frame of the map or of the tree.
	*  @param e Mouse Event.
	*/
	public void mousePressed (MouseEvent e) {
		// Handles two sources. A press on a frame row selects it first, so the popup and
		// double-click actions always act on the row under the mouse. A double-click in the tree
		// edits the frame chosen through valueChanged.
		if (DaldalorTeacher.TRACE>=3) System.err.println("  >CoursewareMgt: mousePressed()."+e+" "+e.getModifiers());
		Component component = e.getComponent();
		if (component instanceof DisplayMetaFrame) {
			selectDisplayMetaFrame((DisplayMetaFrame) component);
			// The modifiers must equal BUTTON3_MASK exactly, so a right press with a key such as
			// Shift held does not match and falls through to the double-click test.
			if (e.getModifiers()==InputEvent.BUTTON3_MASK) {
				// No popup is shown while another dialog of this panel is open.
				if (theTmpDialog==null) showPopup(e, thePopup, component);
			}
			else if (e.getClickCount()==2) frameEditAction.actionPerformed(null);
		}
		else if (component instanceof JTree) {
			// Frames marked new are not opened from the tree, and a folder node leaves
			// theActiveMetaFrame null, so a double-click on it does nothing.
			if (e.getClickCount()==2 && theActiveMetaFrame!=null && !theActiveMetaFrame.isNew()) {
				if (DaldalorTeacher.TRACE>0) System.err.println("->Action DoubleClick MetaFrame");
				getMainParent().editFrame(theActiveMetaFrame);
			}
		}
	}

	/** Call on change on selection in JTree.
	*/
	public void valueChanged (TreeSelectionEvent e) {
		// The inherited handling runs first. This then records which frame, if any, the tree
		// selection now points at.
		super.valueChanged(e);
		if (DaldalorTeacher.TRACE>=2) System.err.println("  >CoursewareMgt: valueChanged(TreeSelectionEvent).");
		// Only frame nodes select a frame; the folder node clears the selection.
		Object tmpUserObjectNode = getContainer().getUserObjectNode(e.getPath());
		if (tmpUserObjectNode instanceof MetaFrame) theActiveMetaFrame = (MetaFrame) tmpUserObjectNode;
		else theActiveMetaFrame = null;
	}

	/**************************************************/
	/*********************** File Methods *************/
	/**************************************************/

	/** Init a project: the frames (xml folder) of the project in the tree.
	 */
	protected void initProject () {
		// Fills the tree with one entry per frame file and then enables the project-level actions.
		// If anything throws, it is logged and those actions stay disabled.
		try {
			if (DaldalorTeacher.TRACE>=2) System.err.println("  >CoursewareMgt: initProject().");
			MResource MR = getMainParent().getMResource();
			File dir = new File(MR.getProjectPath()+"xml");
			// File.list returns null when the xml folder does not exist or cannot be read. Reading
			// its length then throws, the catch logs it, and the actions below are not enabled.
			String[] frameList = dir.list(new EndsWithFilter(".xml"));
			for (int i=0;i<frameList.length;i++) {
				// tmp.xml is the scratch file of the frame undo
				if (frameList[i].equals("tmp.xml")) continue;
				URL url = MR.getURLFromFile(new File(dir, frameList[i]));
				// The file is parsed only far enough to get its header, which decides below
				// whether it is listed.
				MHeader header = MParser.getDaldalorHeader(MR, url);
				// Files that are not frames (no DALDALOR header) are not listed.
				if (header!=null) getContainer().addGridElt(new MetaFrame(url, header), "frame");
			}
			// Enable actions in toolbar or menu
			fileNewCourseAction.setEnabled(true);
			fileOpenCourseAction.setEnabled(true);
			fileImportCourseAction.setEnabled(true);
			importFrameAction.setEnabled(true);
			// Run once the tree and actions are set, so the window reflects both.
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

	/** Close the selected courseware.
	 */
	protected void close() {
		// Order matters. The row selection is cleared while the map is still selected, the map
		// releases its own content, its header is removed, and only then does the inherited close
		// drop the map.
		if (DaldalorTeacher.TRACE>=2) System.err.println("  >CoursewareMgt: close().");
		// The actions follow the map shown next (showMapSelect).
		selectDisplayMetaFrame(null);
		((CoursewareMap)getSelectedMap()).close();
		setHeaderMap(null);
		super.close();
	}

	/** Save the map.
	*/
	protected void save () {
		// Sets the buttons for a freshly saved map before the inherited save writes it: Save off,
		// Edit Script on, Undo off. This is the reverse of setEdited.
		if (DaldalorTeacher.TRACE>=2) System.err.println("  >CoursewareMgt: save().");
		// Rename Project also saves, when no courseware is left open.
		if (getSelectedMap()==null) return;
		fileSaveCourseAction.setEnabled(false);
		fileEditScriptCourseAction.setEnabled(true);
		editUndoCourseAction.setEnabled(false);
		super.save();
	}

	/**
	 * Every change made through this panel ends here: moving a frame, deleting one, adding one,
	 * renaming it in the courseware, and changing the courseware properties. The inherited part
	 * marks the map changed, and this part flips Save, Edit Script and Undo.
	 */
	protected void setEdited() {
		if (DaldalorTeacher.TRACE>=2) System.err.println("  >CoursewareMgt: setEdited().");
		super.setEdited();
		fileSaveCourseAction.setEnabled(true);
		fileEditScriptCourseAction.setEnabled(false);
		editUndoCourseAction.setEnabled(true);
	}

	/** Get the new file for Save as.
	*  @return new file URL.
	*/
	protected URL getNewFile() {
		// Returns the URL for Save As, or null when the user cancels. An exception is logged and
		// the URL reached so far is returned.
		if (DaldalorTeacher.TRACE>=2) System.err.println("  >CoursewareMgt: getNewFile().");
		URL url = null;
		try {
			boolean ok = false;
			// The prompt repeats until testNewFile accepts the name or the user cancels. An
			// entered "unit" becomes "unit.cxml" in the project's xml folder.
			while (!ok) {
				// The prompt is filled in with the current file name without its extension,
				// through getCourseName.
				String fileName = (String) JOptionPane.showInputDialog(getSelectedMap(), Language.labelMgt[12]+" (." + "cxml" + ")",
				                                                       "Daldalor - " + Language.labelMgt[13],
				                                                       JOptionPane.QUESTION_MESSAGE, null, null, getCourseName());
				//If the user cancel
				if (fileName==null) {
					// Cancelling ends the loop with null, which FileSaveAsAction treats as doing
					// nothing.
					ok=true;
					url=null;
				}
				else {
					// The extension is always appended, so an entry of "unit.cxml" becomes
					// "unit.cxml.cxml".
					fileName += "." + "cxml";
					String path = getMainParent().getMResource().getProjectPath()+"xml"+File.separator;
					// The URL is built even when the name is refused. The loop then asks again and
					// replaces it, so only the last accepted name counts.
					ok = getManagement().testNewFile(path, fileName);
					File file = new File(path+fileName);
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

	/** The name of the selected courseware file without ".cxml". */
	private String getCourseName() {
		// Cuts at the last dot, so "unit.v2.cxml" gives "unit.v2". A file name with no dot makes
		// lastIndexOf return -1, and substring then throws.
		String name = getSelectedMap().getFileName();
		return name.substring(0,name.lastIndexOf("."));
	}

	/**************************************************/
	/* Inner Classes *****/
	/**************************************************/

	private class FileNewCourseAction extends AbstractAction {
		/**
		 * Stays disabled until initProject has loaded a project.
		 */
		private FileNewCourseAction (Object ob) {
			super(Language.menuCourseware[3],getActionIcon(ob, "dvenew.gif"));
			setEnabled(false);
		}

		public void actionPerformed(ActionEvent e) {
			try {
				// theTmpDialog doubles as a guard: while it is non-null, a second dialog action
				// does nothing. It is reset to null after dispose and in the catch, so a failure
				// does not leave the panel locked.
				if (theTmpDialog==null) {
					if (DaldalorTeacher.TRACE> 0) System.err.println("->Action fileNewCourseAction");
					EditorQPanel.hideButtons();
					theTmpDialog = new DialogNewCourseware(getManagement());
					DialogNewCourseware tmpDia = (DialogNewCourseware) theTmpDialog;
					tmpDia.setVisible();
					// The dialog has already written the new file.
					if (tmpDia.getCourseware()!=null) {
						// The courseware returned by the dialog becomes the shown map, and
						// showMapSelect sets the actions for it.
						setSelectedMap(tmpDia.getCourseware());
						showMapSelect();
					}
					theTmpDialog.dispose();
					theTmpDialog = null;
					System.gc();
				}
			} catch(Throwable t) {
				theTmpDialog = null;
				System.err.println("!!!Exception: "+t.toString()+"\n   Message ID: 230");
				t.printStackTrace();
			}
		}
	}

	private class FileOpenCourseAction extends AbstractAction {
		private FileOpenCourseAction (Object ob) {
			super(Language.dialogOpenCourseware[0],getActionIcon(ob, "dveopen.gif"));
			setEnabled(false);
		}

		public void actionPerformed(ActionEvent e) {
			try {
				if (theTmpDialog==null) {
					if (DaldalorTeacher.TRACE> 0) System.err.println("->Action fileOpenCourseAction");
					EditorQPanel.hideButtons();
					theTmpDialog = new DialogOpenCourseware(getManagement());
					DialogOpenCourseware tmpOpen = (DialogOpenCourseware) theTmpDialog;
					tmpOpen.setVisible();
					// The chosen URL is read before the dialog is disposed. A null URL means
					// nothing was chosen.
					URL url = tmpOpen.getCoursewareURL();
					theTmpDialog.dispose();
					theTmpDialog = null;
					if (url!=null) {
						// The map loads itself from the URL, and its header is then checked to see
						// whether the read succeeded.
						CoursewareMap map = new CoursewareMap(getManagement(), url);
						// A courseware that could not be read has no header.
						if (map.getHeader()!=null) {
							setSelectedMap(map);
							showMapSelect();
						}
						else JOptionPane.showMessageDialog(getManagement(), url.toString()+" "+Language.menuCourseware[4],"Daldalor",JOptionPane.WARNING_MESSAGE);
					}
					System.gc();
				}
			} catch(Throwable t) {
				theTmpDialog = null;
				System.err.println("!!!Exception: "+t.toString()+"\n   Message ID: 230");
				t.printStackTrace();
			}
		}
	}

	private class FileImportCourseAction extends AbstractAction {
		private FileImportCourseAction() {
			super(Language.menuCourseware[12],null);
			setEnabled(false);
		}

		public void actionPerformed(ActionEvent e) {
			try {
				if (theTmpDialog==null) {
					if (DaldalorTeacher.TRACE> 0) System.err.println("->Action fileImportCourseAction");
					EditorQPanel.hideButtons();
					theTmpDialog = new DialogIEMObject(0, 2, getManagement(), Language.dialogImportCourse[0], null, null);
					DialogIEMObject tmpImport = (DialogIEMObject) theTmpDialog;
					Cursor tmpcur = getMainParent().getCursor();
					// The wait cursor is shown while the import dialog is open and the earlier
					// cursor is put back afterwards.
					getMainParent().setCursor(new Cursor(Cursor.WAIT_CURSOR));
					tmpImport.setVisible();
					getMainParent().setCursor(tmpcur);
					Vector chosenCourse = tmpImport.getChosenMObject();
					// If the dialog asked to connect to an Asset Base, that connection is made
					// instead of importing anything. The flag is cleared on the dialog before it
					// is disposed.
					boolean callAB = tmpImport.callAB;
					tmpImport.callAB = false;
					theTmpDialog.dispose();
					theTmpDialog = null;
					System.gc();
					if (callAB) DialogIEMObject.connectToAB(getMainParent().getMResource());
					else {
						MResource MR = getMainParent().getMResource();
						Enumeration enu = chosenCourse.elements();
						while (enu.hasMoreElements()) {
							URL url = ((FileContainer) enu.nextElement()).getURL();
							// Entries without a URL are skipped and the others are still imported.
							if (url==null) continue;
							// Courses fetched from an Asset Base wait in its cache as <uoid>.cxml.
							if (url.getFile().toLowerCase().indexOf("/cache/") < 0)
								AssetBase_io.importCourse(MR, url);
							else {
								Options tmpOptions = getMainParent().getTheOptions();
								String[][] listAB = tmpOptions.getListAB();
								String cachedir = "";
								// With no Asset Base listed, the cache folder stays an empty
								// string. Otherwise it is column 4 of the selected Asset Base's
								// row.
								if (listAB.length>0) cachedir = listAB[tmpOptions.indexSelectedAB][4];
								String auxs = url.getFile();
								// Takes the text between the last "/" and the last ".":
								// ".../cache/1234.cxml" gives "1234", which is passed on as the
								// integer 1234. A name that is not a number throws here, and the
								// catch below logs it.
								auxs = auxs.substring(auxs.lastIndexOf("/")+1, auxs.lastIndexOf("."));
								AssetBase_io.distributeCourse(cachedir, Integer.parseInt(auxs), MR.getProject());
							}
						}
						// The tree is rebuilt so that the imported items appear.
						getMainParent().refreshContainer();
					}
				}
			} catch(Throwable t) {
				theTmpDialog = null;
				System.err.println("!!!Exception: "+t.toString()+"\n   Message ID: 230");
				t.printStackTrace();
			}
		}
	}

	private class FileSaveAction extends AbstractAction {
		private FileSaveAction (Object ob) {
			super(Language.menuMgt[8],getActionIcon(ob, "dvesave.gif"));
			setEnabled(false);
		}

		public void actionPerformed(ActionEvent e) {
			try {
				if (DaldalorTeacher.TRACE> 0) System.err.println("->Action fileSaveCourseAction");
				// There is no dialog guard here; save() itself returns when no map is shown.
				save();
			} catch(Throwable t) {
				System.err.println("!!!Exception: "+t.toString()+"\n   Message ID: 230");
				t.printStackTrace();
			}
		}
	}

	private class FileSaveAsAction extends AbstractAction {
		private FileSaveAsAction() {
			super(Language.menuMgt[9],null);
			setEnabled(false);
		}

		public void actionPerformed(ActionEvent e) {
			try {
				if (DaldalorTeacher.TRACE> 0) System.err.println("->Action fileSaveAsCourseAction");
				EditorQPanel.hideButtons();
				URL url = getNewFile();
				if (url!=null) {
					// The map's URL is changed before save(), so the inherited save writes to the
					// new file, and the window title is refreshed with it.
					getSelectedMap().setURL(url);
					getMainParent().changeTitle();
					save();
				}
			} catch(Throwable t) {
				System.err.println("!!!Exception: "+t.toString()+"\n   Message ID: 230");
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
				if (DaldalorTeacher.TRACE> 0) System.err.println("->Action fileCloseCourseAction");
				EditorQPanel.hideButtons();
				verifyClose();
			} catch(Throwable t) {
				System.err.println("!!!Exception: "+t.toString()+"\n   Message ID: 230");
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
				if (theTmpDialog==null) {
					if (DaldalorTeacher.TRACE> 0) System.err.println("->Action fileEditScriptCourseAction");
					// The guard above keeps the script from being opened while one of this panel's
					// dialogs is open.
					editScript();
				}
			} catch(Throwable t) {
				System.err.println("!!!Exception: "+t.toString()+"\n   Message ID: 230");
				t.printStackTrace();
			}
		}
	}

	private class EditReloadScriptAction extends AbstractAction {
		private EditReloadScriptAction() {
			super(Language.menuMgt[27],null);
			setEnabled(false);
		}

		public void actionPerformed(ActionEvent e) {
			try {
				if (DaldalorTeacher.TRACE> 0) System.err.println("->Action editReloadScriptCourseAction");
				// The row selection is cleared before the map content is rebuilt from its file, so
				// no frame action stays enabled for a row of the content being replaced.
				selectDisplayMetaFrame(null);
				((CoursewareMap)getSelectedMap()).reload(getSelectedMap().getURL());
				// After a reload from disk the map matches its file, so it is marked saved and the
				// buttons are set as after save().
				getSelectedMap().setSaved();
				fileSaveCourseAction.setEnabled(false);
				fileEditScriptCourseAction.setEnabled(true);
				editUndoCourseAction.setEnabled(false);
				getSelectedMap().revalidate();
				getSelectedMap().repaint();
			} catch(Throwable t) {
				System.err.println("!!!Exception: "+t.toString()+"\n   Message ID: 230");
				t.printStackTrace();
			}
		}
	}

	private class EditUndoAction extends AbstractAction {
		private EditUndoAction() {
			super(Language.menuMgt[30],null);
			setEnabled(false);
		}

		public void actionPerformed(ActionEvent e) {
			try {
				if (DaldalorTeacher.TRACE> 0) System.err.println("->Action editUndoCourseAction");
				// getPrevious gives the earlier XML text, or null when there is none, in which
				// case nothing is reloaded.
				String s = getSelectedMap().getStoreXML().getPrevious();
				if (s!=null) {
					// A courseware is only read from a file, so the earlier state goes through a
					// scratch file beside the coursewares, as the frame undo does.
					File tmpFile = new File(getMainParent().getMResource().getProjectPath()+"xml"+File.separator+"tmp.cxml");
					// The scratch file is overwritten on each undo and removed again once the map
					// has read it.
					PrintWriter outFile = new PrintWriter(new FileOutputStream(tmpFile));
					outFile.print(s);
					outFile.close();
					selectDisplayMetaFrame(null);
					((CoursewareMap)getSelectedMap()).reload(getMainParent().getMResource().getURLFromFile(tmpFile));
					tmpFile.delete();
					getSelectedMap().revalidate();
					getSelectedMap().repaint();
				}
				// This runs even when nothing was restored, so the button turns itself off once
				// the history is empty.
				setEnabled(!getSelectedMap().getStoreXML().isEmpty());
			} catch(Throwable t) {
				System.err.println("!!!Exception: "+t.toString()+"\n   Message ID: 230");
				t.printStackTrace();
			}
		}
	}

	private class EditDeleteAction extends AbstractAction {
		private EditDeleteAction() {
			super(Language.menuMgt[11],null);
			setEnabled(false);
		}

		public void actionPerformed(ActionEvent e) {
			try {
				if (theActiveDisplayMetaFrame!=null) {
					if (DaldalorTeacher.TRACE> 0) System.err.println("->Action editDeleteCourseAction");
					int answer = JOptionPane.YES_OPTION;
					// The confirmation is asked only when the WARNING flag is set; otherwise the
					// answer stays YES and the frame is deleted at once.
					if (DaldalorTeacher.WARNING)
						answer = JOptionPane.showConfirmDialog(theActiveDisplayMetaFrame, Language.menuFrame[5], Language.menuMgt[11], JOptionPane.YES_NO_OPTION);
					if (answer==JOptionPane.YES_OPTION) {
						// The row is kept in a local variable because the
						// selectDisplayMetaFrame(null) call on the next line clears the field.
						DisplayMetaFrame displayMetaFrame = theActiveDisplayMetaFrame;
						selectDisplayMetaFrame(null);
						// The links of the other frames to this one go with it.
						displayMetaFrame.getFrameInCourse().removeReference();
						((CoursewareMap)getSelectedMap()).remove(displayMetaFrame);
						setEdited();
					}
				}
			} catch(Throwable t) {
				System.err.println("!!!Exception: "+t.toString()+"\n   Message ID: 230");
				t.printStackTrace();
			}
		}
	}

	/**************************************************
	** Courseware *****/
	/**************************************************/

	private class CoursewarePropertiesAction extends AbstractAction {
		private CoursewarePropertiesAction() {
			super(Language.menuMgt[13],null);
			setEnabled(false);
		}

		public void actionPerformed(ActionEvent e) {
			try {
				if (theTmpDialog==null) {
					if (DaldalorTeacher.TRACE> 0) System.err.println("->Action coursewarePropertiesAction");
					theTmpDialog = new DialogCoursewareProperties(getManagement());
					DialogCoursewareProperties tmpDia = (DialogCoursewareProperties) theTmpDialog;
					tmpDia.setVisible();
					CoursewareMap map = (CoursewareMap) getSelectedMap();
					// Nothing changes unless the dialog was validated. The dialog is disposed in
					// both cases.
					if (tmpDia.isValidated()) {
						map.getHeader().description = tmpDia.getDescription();
						String newFileName = tmpDia.getFileName();
						if (newFileName!=null) {
							// The old file is found from the URL's path. If renameTo fails, the
							// URL and title keep the old name, while the description, structure
							// and start are still applied below.
							File oldFile = new File(map.getURL().getFile());
							File newFile = new File(getMainParent().getMResource().getProjectPath()+"xml"+File.separator+newFileName);
							if (oldFile.renameTo(newFile)) {
								map.setURL(getMainParent().getMResource().getURLFromFile(newFile));
								map.setTitle(newFileName);
								getMainParent().changeTitle();
							}
						}
						// A new structure resets the start frame, so the chosen start comes after it.
						if (tmpDia.getStructure()!=-1) map.changeStructure(tmpDia.getStructure());
						if (tmpDia.getStart()!=null) map.getHeader().start = tmpDia.getStart();
						setEdited();
					}
					theTmpDialog.dispose();
					theTmpDialog = null;
					System.gc();
				}
			} catch(Throwable t) {
				theTmpDialog = null;
				System.err.println("!!!Exception: "+t.toString()+"\n   Message ID: 230");
				t.printStackTrace();
			}
		}
	}

	private class CoursewareAddFrameAction extends AbstractAction {
		private CoursewareAddFrameAction(Object ob) {
			super(Language.menuCourseware[8],getActionIcon(ob, "dveinsert.gif"));
			setEnabled(false);
		}

		public void actionPerformed(ActionEvent e) {
			try {
				if (theTmpDialog==null) {
					if (DaldalorTeacher.TRACE> 0) System.err.println("->Action coursewareAddFrameAction");
					theTmpDialog = new DialogAddFrame(getManagement());
					DialogAddFrame tmpDia = (DialogAddFrame) theTmpDialog;
					tmpDia.setVisible();
					MetaFrame metaFrame = tmpDia.getMetaFrame();
					theTmpDialog.dispose();
					theTmpDialog = null;
					// A null frame means nothing was chosen, and the map is left untouched.
					if (metaFrame!=null) {
						((CoursewareMap)getSelectedMap()).addFrame(metaFrame);
						setEdited();
					}
					System.gc();
				}
			} catch(Throwable t) {
				theTmpDialog = null;
				System.err.println("!!!Exception: "+t.toString()+"\n   Message ID: 230");
				t.printStackTrace();
			}
		}
	}

	private class CoursewareRunAction extends AbstractAction {
		private CoursewareRunAction(Object ob) {
			super(Language.menuMgt[26],getActionIcon(ob, "dverun.gif"));
			setEnabled(false);
		}

		public void actionPerformed(ActionEvent e) {
			try {
				if (DaldalorTeacher.TRACE> 0) System.err.println("->Action coursewareRunAction");
				EditorQPanel.hideButtons();
				CoursewareMap map = (CoursewareMap) getSelectedMap();
				// The start frame is read before the checks below. A map must be saved and must
				// name a start before the runner is called.
				String start = map.getHeader().start;
				// The runner reads the saved file, which must name its start frame.
				if (!map.isSaved())
					JOptionPane.showMessageDialog(map, Language.labelMgt[15], "Daldalor", JOptionPane.WARNING_MESSAGE);
				else if (start==null || start.length()==0)
					JOptionPane.showMessageDialog(map, Language.labelMgt[26]+"\n"+Language.labelMgt[27], "Daldalor", JOptionPane.WARNING_MESSAGE);
				else
					DialogIEMObject.runCourse(getMainParent(), AssetBase_io.getABFromXmlURL(map.getURL()), getCourseName());
			} catch(Throwable t) {
				System.err.println("!!!Exception: "+t.toString()+"\n   Message ID: 230");
				t.printStackTrace();
			}
		}
	}

	private class CreateCourseHtmlAction extends AbstractAction {
		private CreateCourseHtmlAction() {
			super(Language.menuMgt[33],null);
			setEnabled(false);
		}

		public void actionPerformed(ActionEvent e) {
			try {
				if (DaldalorTeacher.TRACE> 0) System.err.println("->Action createCourseHtmlAction");
				MResource MR = getMainParent().getMResource();
				// The page of the applet goes beside the project folders, as the save writes it.
				String htmlName = getCourseName()+".html";
				// If testNewFile refuses the name, nothing is written. For "unit.cxml" the page is
				// "unit.html" in the project folder itself, not in its xml folder.
				if (testNewFile(MR.getProjectPath(), htmlName)) {
					PrintWriter outFile = new PrintWriter(new FileOutputStream(MR.getProjectPath()+htmlName));
					outFile.print(CoursewareMap.getHtmlStr(MR.getProject(), getCourseName(), "800", "600"));
					outFile.close();
				}
			} catch(Throwable t) {
				System.err.println("!!!Exception: "+t.toString()+"\n   Message ID: 230");
				t.printStackTrace();
			}
		}
	}

	private class CoursewareExportAction extends AbstractAction {
		private CoursewareExportAction() {
			super(Language.menuFrame[2],null);
			setEnabled(false);
		}

		public void actionPerformed(ActionEvent e) {
			try {
				if (DaldalorTeacher.TRACE> 0) System.err.println("->Action coursewareExportAction");
				MResource.alert(getManagement().getMainParent(), "Access to remote Asset Base\nis not allowed in this version.");
			} catch(Throwable t) {
				System.err.println("!!!Exception: "+t.toString()+"\n   Message ID: 230");
				t.printStackTrace();
			}
		}
	}

	/**************************************************
	** Frame in the courseware *****/
	/**************************************************/

	private class FramePropertiesAction extends AbstractAction {
		private FramePropertiesAction() {
			super(Language.menuMgt[13],null);
			setEnabled(false);
		}

		public void actionPerformed(ActionEvent e) {
			try {
				if (theTmpDialog==null && theActiveDisplayMetaFrame!=null) {
					if (DaldalorTeacher.TRACE> 0) System.err.println("->Action framePropertiesCourseAction");
					FrameInCourse frame = theActiveDisplayMetaFrame.getFrameInCourse();
					theTmpDialog = new DialogFrameProperties(getManagement());
					DialogFrameProperties tmpDia = (DialogFrameProperties) theTmpDialog;
					// The dialog opens in COURSE mode with the frame's current name in this
					// courseware. A null result below means that name was left as it was.
					tmpDia.setVisible(frame.getMetaFrame(), DialogFrameProperties.COURSE, frame.getFrameNameInCourse());
					// Only the name in the courseware can be changed here.
					String newName = tmpDia.getFrameNameInCourse();
					if (newName!=null) {
						((CoursewareMap)getSelectedMap()).changeKey(frame.getFrameNameInCourse(), newName);
						theActiveDisplayMetaFrame.setText();
						setEdited();
					}
					theTmpDialog.dispose();
					theTmpDialog = null;
					System.gc();
				}
			} catch(Throwable t) {
				theTmpDialog = null;
				System.err.println("!!!Exception: "+t.toString()+"\n   Message ID: 230");
				t.printStackTrace();
			}
		}
	}

	private class FrameEditAction extends AbstractAction {
		private FrameEditAction() {
			super(Language.menuCourseware[10],null);
			setEnabled(false);
		}

		public void actionPerformed(ActionEvent e) {
			try {
				if (theActiveDisplayMetaFrame!=null) {
					if (DaldalorTeacher.TRACE> 0) System.err.println("->Action frameEditAction");
					// Also reached by a double-click on a row, through a call with a null event,
					// which this method does not use.
					getMainParent().editFrame(theActiveDisplayMetaFrame.getFrameInCourse().getMetaFrame());
				}
			} catch(Throwable t) {
				System.err.println("!!!Exception: "+t.toString()+"\n   Message ID: 230");
				t.printStackTrace();
			}
		}
	}

	private class FrameEditLinksAction extends AbstractAction {
		private FrameEditLinksAction() {
			super(Language.menuCourseware[9],null);
			setEnabled(false);
		}

		public void actionPerformed(ActionEvent e) {
			try {
				if (theTmpDialog==null && theActiveDisplayMetaFrame!=null) {
					if (DaldalorTeacher.TRACE> 0) System.err.println("->Action frameEditLinksAction");
					// OK in the dialog marks the courseware edited.
					theTmpDialog = new DialogLinks(getManagement());
					((DialogLinks) theTmpDialog).setVisible(theActiveDisplayMetaFrame.getFrameInCourse());
					// The dialog is disposed and the guard released whatever the user chose.
					theTmpDialog.dispose();
					theTmpDialog = null;
					System.gc();
				}
			} catch(Throwable t) {
				theTmpDialog = null;
				System.err.println("!!!Exception: "+t.toString()+"\n   Message ID: 230");
				t.printStackTrace();
			}
		}
	}

	private class FrameRunAction extends AbstractAction {
		private FrameRunAction(Object ob) {
			super(Language.menuMgt[17],getActionIcon(ob, "dverun.gif"));
			setEnabled(false);
		}

		public void actionPerformed(ActionEvent e) {
			try {
				if (theActiveDisplayMetaFrame!=null) {
					if (DaldalorTeacher.TRACE> 0) System.err.println("->Action frameRunCourseAction");
					EditorQPanel.hideButtons();
					URL frameURL = theActiveDisplayMetaFrame.getFrameInCourse().getMetaFrame().getURL();
					// As in FrameMgt, the modal MDialog returns when the preview closes, and the
					// asset base it may change is restored.
					String auxp = getMainParent().getMResource().getAssetBase();
					// The dialog is modal, so this call returns only when the preview window
					// closes.
					MDialog md = new MDialog(getMainParent().getMResource(),
					                         getMainParent(),
					                         "Daldalor - "+ Language.menuMgt[17],
					                         true,
					                         frameURL,
					                         false,
					                         true);
					md.dispose();
					// The Asset Base saved before the preview is restored in case the preview
					// changed it.
					getMainParent().getMResource().setAssetBase(auxp);
				}
			} catch(Throwable t) {
				System.err.println("!!!Exception: "+t.toString()+"\n   Message ID: 230");
				t.printStackTrace();
			}
		}
	}
}
