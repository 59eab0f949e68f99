/*
 * Provides an abstract Swing panel that two concrete views build on, told apart by a reference
 * number of 1 or 2. The panel holds a toolbar, a split pane with a grid container beside a
 * scrollable map area, and a two-label status bar. Menu bars are read from an XML description that
 * maps action names to the Action fields. The first dozen actions are created here; the others
 * start null, and setMenu skips any still null when it runs. Open maps are kept in allMap, and
 * theSelectedMap is the one displayed. show, showMapSelect, close and exit keep that list, the
 * Window menu items and the radio button group in step. Project actions close the current project
 * through the main parent, change the resource asset base and then re-initialise the project.
 */
package com.daldalor.dve;

import com.daldalor.copyright;
import com.daldalor.lib.gui.MResource;
import com.daldalor.lib.text.EditorQPanel;
import com.daldalor.lib.util.AssetBase_io;
import com.daldalor.lib.util.DialogAbout;
import com.daldalor.lib.util.MFileChooser;
import com.daldalor.lib.util.XMLtools;
import com.daldalor.lib.util.strLib;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.net.URL;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Implements the listener interfaces itself, so the corner buttons, the map radio items and the
 * Editors items all report to actionPerformed. The mouse, tree selection and clipboard callbacks
 * are empty here.
 */
public abstract class Management
    extends JPanel implements ActionListener, MouseListener,
	MouseMotionListener, TreeSelectionListener, ClipboardOwner {

    private JToolBar theToolBar;
    /**
     * Left side of the split pane. The constructor creates it only for reference 1 or 2.
     */
    private GridContainer theContainer;
    private JSplitPane theSplitPane;
    private JScrollPane theMap;
    /**
     * Panel inside the scroll pane that holds just the displayed map. showMapSelect empties it
     * before adding the selected map.
     */
    private JPanel theMapHandle;
    private JButton theBtnResetPosi;
    private JButton theBtnCloseMap;
    private JPanel theInfoPane;
    private JLabel theInfoLabel;
    private JLabel theRightInfoLabel;

    private DaldalorTeacher theMainParent;
    /**
     * Reference 1 or 2. It chooses the container caption and which close action the close corner
     * button triggers. It also decides whether other-view items go into the Window menu and
     * whether this view's map items are added there.
     */
    private int mgtRef;

    /**
     * Map shown in theMapHandle. It is null when no map is open or after the last one is closed.
     */
    private Map theSelectedMap;
    /**
     * Radio items for the other view's map titles, added by showMgt only when mgtRef is 1. A click
     * on one switches the main parent to view 2 with that title.
     */
    private Vector theOtherMap;
    /**
     * Keeps one map item of this view selected at a time. A map's item joins the group when the
     * map enters allMap and leaves it in close.
     */
    private ButtonGroup theGroupCourantMenu;
    private ButtonGroup theGroupOtherMenu;
    
    // Tables de données protected
    protected Vector allMap;
    /**
     * Non-null while the import dialog is in use, so ImportFrameAction ignores further triggers
     * until it is disposed and reset to null.
     */
    protected JDialog theTmpDialog;

    // Menus d'application protected
    protected JMenu theWindow;
    /**
     * Created by setMenu for a MENU titled Editors. refreshAppli refills it from the options.
     */
    protected JMenu theMenuAppli;
    protected JMenuItem theMenuItemAppli[];

    /**
     * Builds the whole panel. Any exception or error is printed and swallowed, so a failure part
     * way leaves later fields null. With a reference other than 1 or 2, theContainer stays null;
     * the next call on it throws, and that ends up in the catch, leaving the rest of the layout
     * unbuilt.
     */
    protected Management(DaldalorTeacher mainParent, int managementReference) {
	try {
	    // Trace output goes to standard error when DaldalorTeacher.TRACE is above 1. The action
	    // classes below trace at levels above 0.
	    if( DaldalorTeacher.TRACE>1 )
		System.err.println("-->Management constructor.");

	    theMainParent = mainParent;
	    mgtRef = managementReference;

	    allMap = new Vector();
	    theOtherMap = new Vector();
	    theGroupCourantMenu = new ButtonGroup();
	    theGroupOtherMenu = new ButtonGroup();
	    theSelectedMap = null;
	    
	    // The reset button sits in the lower right scroll pane corner. actionPerformed uses it to
	    // move the viewport back to the origin.
	    theBtnResetPosi = new JButton(getActionIcon(mainParent,"dvearrow.gif"));
	    theBtnResetPosi.setToolTipText( Language.labelMgt[0] );
	    theBtnResetPosi.addActionListener(this);

	    // References 1 and 2 give the grid container different captions from Language.
	    if (mgtRef == 1)
		theContainer = new GridContainer(this,Language.labelMgt[1]);
	    if (mgtRef == 2)
		theContainer = new GridContainer(this,Language.labelMgt[3]);
	    theContainer.setMinimumSize(new Dimension(50,100));
	    theContainer.setPreferredSize(new Dimension(100,100));
	    theMapHandle = new JPanel();
	    theMapHandle.setLayout(new BorderLayout());
	    theMapHandle.setAutoscrolls(true);
	    theMapHandle.setBackground(Color.lightGray);
	    theMap = new JScrollPane(theMapHandle,JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
	    theMap.setMinimumSize(new Dimension(100,100));
	    theMap.setPreferredSize(new Dimension(200,100));
	    theMap.setCorner(JScrollPane.LOWER_RIGHT_CORNER,theBtnResetPosi);
	    // The close button sits in the upper right corner. actionPerformed forwards it to the
	    // close action of the current view.
	    theBtnCloseMap = new JButton(getActionIcon(mainParent,"dveclosemap.gif"));
	    theBtnCloseMap.setToolTipText( Language.buttons[24] );
	    theBtnCloseMap.addActionListener(this);
	    theMap.setCorner(JScrollPane.UPPER_RIGHT_CORNER,theBtnCloseMap);

	    // The constructor argument turns continuous layout on and the next line turns it off
	    // again. The divider therefore relays out the two sides only when it is released.
	    theSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, theContainer, theMap);
	    theSplitPane.setContinuousLayout(false);

	    theInfoPane = new JPanel();
	    theInfoPane.setLayout(new BorderLayout());
	    theInfoPane.setPreferredSize(new Dimension(20,20));

	    // A single space rather than empty text keeps the label's height, so the status bar does
	    // not collapse before anything is written.
	    theInfoLabel = new JLabel(" ");
	    theInfoLabel.setFont(new Font("Dialog",Font.PLAIN,10));
	    theInfoLabel.setForeground(Color.black);
	    theInfoPane.add(theInfoLabel,BorderLayout.CENTER);
	    theRightInfoLabel = new JLabel(" ");
	    theRightInfoLabel.setFont(new Font("Dialog",Font.PLAIN,10));
	    theRightInfoLabel.setForeground(Color.blue);
	    theRightInfoLabel.setHorizontalAlignment( JLabel.RIGHT );
	    theInfoPane.add(theRightInfoLabel,BorderLayout.EAST);

	    theToolBar = new JToolBar();

	    // Toolbar on top, split pane in the middle, status bar at the bottom. addActionInToolBar
	    // fills the toolbar later.
	    setLayout(new BorderLayout());
	    add(theToolBar, BorderLayout.NORTH);
	    add(theSplitPane, BorderLayout.CENTER);
	    add(theInfoPane, BorderLayout.SOUTH);
        } catch(Exception ex) {
	    System.err.println("Exception '"+ex.getClass().getName()
		+"' in class: "+getClass().getName()
		+" -> "+ex.getLocalizedMessage());
        } catch(Error err) {
	    System.err.println("Error of the System ("+err.getClass().getName()
		+") in class: "+getClass().getName()
		+" -> "+err.getLocalizedMessage());
        }
    }

    /**
     * Hooks the concrete views implement. This class itself calls neither.
     */
    protected abstract void initProject();
    protected abstract URL getNewFile();

    // Builds the menu bar described by config/menu.xml
    protected void setMenu(JMenuBar bar, String menuName) {
      URL url = getManagement().getMainParent().getMResource().getURL("config/menu.xml");
      Document doc = XMLtools.getDocument( url, null );
      if ( doc == null ) return;
      // MENUBAR elements are looked up below the document's first node.
      Node[] menubars = XMLtools.getNodes( "MENUBAR", XMLtools.getFirstNode( doc ) );
      Node menubar = null;
      for ( int i=0; i<menubars.length; i++) {
	if ( menuName.equals( XMLtools.getAttribute( "name", menubars[i] ) ) ) {
	  menubar = menubars[i];
	  break;
	}
      }
      if ( menubar != null ) {
	// Only MENU and SEPARATOR children are handled; nodes with any other name are passed over.
	Node[] menu = XMLtools.getNodes( menubar );
	for (int i=0; i<menu.length; i++) {
	  if (menu[i].getNodeName().equals("MENU")) {
	    String title = XMLtools.getAttribute("title", menu[i]);
	    /* Test de maltitre */
	    String maltitre = title;
	    if      ( title.equals( "Project" ) )    maltitre = Language.menuMgt[31];
	    else if ( title.equals( "Windows" ) )    maltitre = Language.menuMgt[ 4];
	    else if ( title.equals( "Help" ) )       maltitre = Language.menuMgt[ 5];
	    else if ( title.equals( "File" ) )       maltitre = Language.menuMgt[ 0];
	    else if ( title.equals( "Edit" ) )       maltitre = Language.menuMgt[ 1];
	    else if ( title.equals( "Courseware" ) ) maltitre = Language.menuMgt[15];
	    else if ( title.equals( "Frame" ) )      maltitre = Language.menuMgt[16];
	    else if ( title.equals( "Media File" ) ) maltitre = Language.menuFrame[0];
	    else if ( title.equals( "Editors" ) )    maltitre = Language.menuFrame[1];
	    JMenu jm = null;
	    // The Windows and Editors menus are kept in fields. showMgt, showMapSelect, close and
	    // removeMapWindow edit the first, and refreshAppli refills the second. Every other title
	    // gets a new menu.
	    if ( title.equals( "Windows" ) ) { 
		theWindow = new JMenu( maltitre );
		jm = theWindow;
	    } else if ( title.equals( "Editors" ) ) {
		theMenuAppli = new JMenu( maltitre );
		jm = theMenuAppli;
	    }
	    else
		jm = new JMenu( maltitre );
	    Node[] menuitem = XMLtools.getNodes( menu[i] );
	    for (int j=0; j<menuitem.length; j++) {
	      if (menuitem[j].getNodeName().equals("MENUITEM")) {
		// Each action name maps to one Action field. An unlisted name and a field that is still
		// null both end in the not-found message below, and no item is added.
		String action = XMLtools.getAttribute("action", menuitem[j]);
		Action theAction = null;
		if ( action.equals( "NewProject" ) ) theAction = fileNewProjectAction;
		else if ( action.equals( "OpenProject" ) ) theAction = fileOpenProjectAction;
		else if ( action.equals( "CloseProject" ) ) theAction = fileCloseProjectAction;
		else if ( action.equals( "RenameProject" ) ) theAction = fileRenameProjectAction;
		else if ( action.equals( "WindowCourse" ) ) theAction = windowCoursewareAction;
		else if ( action.equals( "WindowFrame" ) ) theAction = windowFrameAction;
		else if ( action.equals( "HelpAbout" ) ) theAction = helpAboutAction;
		else if ( action.equals( "HelpTopic" ) ) theAction = helpTopicAction;
		else if ( action.equals( "NewCourse" ) ) theAction = fileNewCourseAction;
		else if ( action.equals( "OpenCourse" ) ) theAction = fileOpenCourseAction;
		else if ( action.equals( "ImportCourse" ) ) theAction = fileImportCourseAction;
		else if ( action.equals( "SaveCourse" ) ) theAction = fileSaveCourseAction;
		else if ( action.equals( "SaveAsCourse" ) ) theAction = fileSaveAsCourseAction;
		else if ( action.equals( "CloseCourse" ) ) theAction = fileCloseCourseAction;
		else if ( action.equals( "Exit" ) ) theAction = fileExitAction;
		else if ( action.equals( "DeleteCourse" ) ) theAction = editDeleteCourseAction;
		else if ( action.equals( "UndoCourse" ) ) theAction = editUndoCourseAction;
		else if ( action.equals( "EditScriptCourse" ) ) theAction = fileEditScriptCourseAction;
		else if ( action.equals( "ReloadScriptCourse" ) ) theAction = editReloadScriptCourseAction;
		else if ( action.equals( "Options" ) ) theAction = editOptionsAction;
		else if ( action.equals( "PropertiesCourse" ) ) theAction = coursewarePropertiesAction;
		else if ( action.equals( "AddFrame" ) ) theAction = coursewareAddFrameAction;
		else if ( action.equals( "RunCourse" ) ) theAction = coursewareRunAction;
		else if ( action.equals( "CreateCourseHtml" ) ) theAction = createCourseHtmlAction;
		else if ( action.equals( "ExportCourse" ) ) theAction = coursewareExportAction;
		else if ( action.equals( "ImportFrame" ) ) theAction = importFrameAction;
		else if ( action.equals( "CourseFrameProperties" ) ) theAction = framePropertiesCourseAction;
		else if ( action.equals( "CourseFrameEdit" ) ) theAction = frameEditAction;
		else if ( action.equals( "CourseFrameEditLinks" ) ) theAction = frameEditLinksAction;
		else if ( action.equals( "CourseFrameRun" ) ) theAction = frameRunCourseAction;
		else if ( action.equals( "NewFrame" ) ) theAction = fileNewFrameAction;
		else if ( action.equals( "OpenFrame" ) ) theAction = fileOpenFrameAction;
		else if ( action.equals( "SaveFrame" ) ) theAction = fileSaveFrameAction;
		else if ( action.equals( "SaveAsFrame" ) ) theAction = fileSaveAsFrameAction;
		else if ( action.equals( "CloseFrame" ) ) theAction = fileCloseFrameAction;
		else if ( action.equals( "EditMObject" ) ) theAction = editMObjectAction;
		else if ( action.equals( "CutMObject" ) ) theAction = editCutFrameAction;
		else if ( action.equals( "CopyMObject" ) ) theAction = editCopyFrameAction;
		else if ( action.equals( "PasteMObject" ) ) theAction = editPasteFrameAction;
		else if ( action.equals( "DeleteMObject" ) ) theAction = editDeleteFrameAction;
		else if ( action.equals( "UndoMObject" ) ) theAction = editUndoFrameAction;
		else if ( action.equals( "EditScriptFrame" ) ) theAction = fileEditScriptFrameAction;
		else if ( action.equals( "ReloadScriptFrame" ) ) theAction = editReloadScriptFrameAction;
		else if ( action.equals( "FrameBehaviour" ) ) theAction = frameBehaviourAction;
		else if ( action.equals( "FrameProperties" ) ) theAction = framePropertiesFrameAction;
		else if ( action.equals( "FrameRun" ) ) theAction = frameRunFrameAction;
		else if ( action.equals( "FrameExport" ) ) theAction = frameExportAction;
		else if ( action.equals( "MediaInsert" ) ) theAction = mediaInsertAction;
		else if ( action.equals( "MediaEdit" ) ) theAction = mediaEditAction;
		else if ( action.equals( "MediaPreview" ) ) theAction = mediaPreviewAction;
		else if ( action.equals( "MediaRename" ) ) theAction = mediaRenameAction;
		else if ( action.equals( "MediaExport" ) ) theAction = mediaExportAction;
		if ( theAction != null ) {
		  // An item built from an Action takes its text, icon and enabled state from that action.
		  // Enabling or disabling the action later also updates this item and any toolbar button
		  // made from it.
		  JMenuItem mi = jm.add( theAction );
		  if ( theAction == helpTopicAction ) {
		  }
		  // The keystroke attribute has the form key or key,modifier, for example VK_S,CTRL_MASK.
		  // The first token is the key and the optional second the modifier.
		  String keystroke = XMLtools.getAttribute( "keystroke", menuitem[j] );
		  if ( keystroke != null && keystroke.length() > 0 ) {
		    String key = "";
		    String mod = "";
		    StringTokenizer st = new StringTokenizer( keystroke, "," );
		    key = st.nextToken();
		    if ( st.hasMoreTokens() ) mod = st.nextToken();
		    // keycode stays -1 for any key the parser does not know, and then no accelerator is
		    // set.
		    int keycode = -1;
		    int modifiers = 0;
		    if ( key.startsWith( "VK_" ) ) {
		      String auxs = key.substring(3);
		      if ( auxs.equals( "INSERT" ) ) keycode = KeyEvent.VK_INSERT;
		      else if ( auxs.equals( "DELETE" ) ) keycode = KeyEvent.VK_DELETE;
		      else if ( auxs.length() == 1 ) {
			 char ch = auxs.charAt(0);
			 // VK_A to VK_Z are consecutive codes, so VK_D gives VK_A + 3. Only single upper-case
			 // letters, INSERT and DELETE are recognised.
			 if ( 'A' <= ch && ch <= 'Z' ) keycode = KeyEvent.VK_A + ch - 'A';
		      }
		    }
		    // Only one modifier is read. An unknown or missing modifier leaves modifiers at 0,
		    // which gives the plain key.
		    if ( mod.equals( "CTRL_MASK" ) ) modifiers = KeyEvent.CTRL_MASK;
		    else if ( mod.equals( "ALT_MASK" ) ) modifiers = KeyEvent.ALT_MASK;
		    else if ( mod.equals( "SHIFT_MASK" ) ) modifiers = KeyEvent.SHIFT_MASK;
		    else if ( mod.equals( "ALT_GRAPH_MASK" ) ) modifiers = KeyEvent.ALT_GRAPH_MASK;
		    if ( keycode >= 0 )
		      mi.setAccelerator( KeyStroke.getKeyStroke( keycode, modifiers ) );
		  }
		  // An icon attribute that is present but empty removes the icon the action put on the
		  // item. Any other value leaves that icon as it is.
		  String icon = XMLtools.getAttribute( "icon", menuitem[j] );
		  if ( icon != null && icon.length() == 0 ) {
	 	    mi.setIcon(null);
		  }
		}
		else {
		  // Printed to standard output, unlike the trace messages, which go to standard error.
		  System.out.println( action+" action not found" );
		}
	      }
	      else if (menuitem[j].getNodeName().equals("SEPARATOR")) {
		jm.addSeparator();
	      }
	    }
	    bar.add(jm);
	  }
	  else if (menu[i].getNodeName().equals("SEPARATOR")) {
	    // Only a separator of type HorizontalGlue adds anything to the bar. The glue pushes the
	    // menus that follow to the right edge.
	    String type = XMLtools.getAttribute( "type", menu[i] );
	    if ( type.equals( "HorizontalGlue" ) ) {
	      bar.add( Box.createHorizontalGlue() );
	    }
	  }
	}
	// Called once the bar is built, so the Editors menu created above already lists the configured
	// applications.
	refreshAppli();
      }
    }
   
    // actions protected
    protected Action windowCoursewareAction = new WindowCoursewareAction(this);
    protected Action windowFrameAction = new WindowFrameAction(this);
    protected Action helpAboutAction = new HelpAboutAction();
    protected Action helpTopicAction = new HelpTopicAction();
    protected Action fileNewProjectAction = new FileNewProjectAction();
    protected Action fileOpenProjectAction = new FileOpenProjectAction();
    protected Action fileCloseProjectAction = new FileCloseProjectAction();
    protected Action fileDeleteProjectAction = new FileDeleteProjectAction();
    protected Action fileRenameProjectAction = new FileRenameProjectAction();
    protected Action fileExitAction = new FileExitAction();
    protected Action editOptionsAction = new EditOptionsAction(this);
    protected Action importFrameAction = new ImportFrameAction();

    // Actions protégées
    protected Action fileNewCourseAction;
    protected Action fileOpenCourseAction;
    protected Action fileImportCourseAction;
    protected Action fileSaveCourseAction;
    protected Action fileSaveAsCourseAction;
    protected Action fileCloseCourseAction;
    protected Action fileEditScriptCourseAction;
    protected Action editReloadScriptCourseAction;
    protected Action editUndoCourseAction;
    protected Action editDeleteCourseAction;
    protected Action coursewarePropertiesAction;
    protected Action coursewareRunAction;
    protected Action createCourseHtmlAction;
    protected Action coursewareAddFrameAction;
    protected Action coursewareExportAction;
    protected Action framePropertiesCourseAction;
    protected Action frameEditAction;
    protected Action frameRunCourseAction;
    protected Action frameEditLinksAction;

    protected Action fileNewFrameAction;
    protected Action fileOpenFrameAction;
    protected Action fileSaveFrameAction;
    protected Action fileSaveAsFrameAction;
    protected Action fileCloseFrameAction;
    protected Action fileEditScriptFrameAction;
    protected Action editReloadScriptFrameAction;
    protected Action editCutFrameAction;
    protected Action editCopyFrameAction;
    protected Action editPasteFrameAction;
    protected Action editDeleteFrameAction;
    protected Action editUndoFrameAction;
    protected Action frameBehaviourAction;
    protected Action framePropertiesFrameAction;
    protected Action frameRunFrameAction;
    protected Action frameExportAction;
    protected Action mediaInsertAction;
    protected Action mediaEditAction;
    protected Action mediaPreviewAction;
    protected Action mediaRenameAction;
    protected Action mediaExportAction;
    protected Action editCrosswordAction;
    protected Action editToFrontAction;
    protected Action editToBackAction;
    protected Action editBackAction;
    protected Action editNextAction;
    protected Action editAddCardAction;
    protected Action editInsertCardAction;
    protected Action editAddMediaAction;
    protected Action editAddPanelAction;
    protected Action editAddContainerAction;

    protected Action editMObjectAction;

    /**
     * Looks the image up under /images/ on the class path of ob's class. A missing resource, a
     * null image or any exception gives null, and the button or action is then built without an
     * icon.
     */
    protected ImageIcon getActionIcon(Object ob, String name) {
      try {
	String path = "/images/"+name;
	// With a leading slash, Class.getResource resolves from the class path root, not from ob's
	// package.
	URL url = ob.getClass().getResource( path );
	if ( url == null ) return null;
	Image im = Toolkit.getDefaultToolkit().getImage( url );
	if ( im == null ) return null;
	ImageIcon icon = new ImageIcon( im );
	return icon;
      } catch ( Exception e ) {
	return null;
      }
    }

    // Rebuilds the "Editors" menu from the configured applications
    protected void refreshAppli() {
      if ( theMenuAppli != null ) {
	theMenuAppli.removeAll();
	Options options = getMainParent().getTheOptions();
	String[] listAppli;
	// Systems other than Linux and Solaris use one application list; Linux and Solaris use the
	// other.
	if ( !MResource.osIsLinux() && !MResource.osIsSolaris() )
	  listAppli = options.getListApplications();
	else
	  listAppli = options.getListApplicationsLinux();
	theMenuItemAppli = new JMenuItem[listAppli.length];
	boolean empty = true;
	for ( int i=0; i<listAppli.length; i++ ) {
	  if ( listAppli[i] != null ) {
	    String appli = listAppli[i];
	    if ( !MResource.osIsLinux() && !MResource.osIsSolaris() ) {
	      // On those other systems only the file name without its last extension is shown. For
	      // example, a path ending in tools\edit.exe becomes edit. On Linux and Solaris the entry
	      // is shown as stored.
	      appli = appli.substring( appli.lastIndexOf( File.separator )+1 );
	      if ( appli.lastIndexOf( "." ) >= 0 )
		appli = appli.substring( 0, appli.lastIndexOf( "." ) );
	    }
	    theMenuItemAppli[i] = new JMenuItem( appli );
	    theMenuItemAppli[i].addActionListener( this );
	    theMenuAppli.add( theMenuItemAppli[i] );
	    empty = false;
	  }
	}
	// When every entry is null, which includes an empty list, a single disabled item is shown
	// instead.
	if ( empty ) {
	  JMenuItem emptyMenu = new JMenuItem( Language.menuFrame[3] );
	  emptyMenu.setEnabled( false );
	  theMenuAppli.add( emptyMenu );
	}
      }
    }

    /**
     * A null action adds a separator. Otherwise the button comes from JToolBar.add(Action), and
     * the IconText option decides whether a small caption is shown beside the icon. For example,
     * IconText 0 leaves only the icon and the tooltip. The option must parse as an integer, or
     * parseInt throws to the caller.
     */
    protected void addActionInToolBar(Action action, String text, String tipText) {
	if ( action == null ) {
	    theToolBar.addSeparator();
	}
	else {
	    JButton button = theToolBar.add(action);
	    Options tmpOptions = getMainParent().getTheOptions();
	    if ( Integer.parseInt( tmpOptions.getOption("IconText") ) != 0 ) {
		button.setFont(new Font("Dialog",Font.PLAIN,10));
		button.setText(text);
	    }
	    else
		button.setText(null);
	    button.setToolTipText(tipText);
	}
    }

    /**
     * Handles the two corner buttons and the radio items of the Window menu. A radio item held in
     * theOtherMap switches the main parent to the other view with the item's text as map title.
     * Any other radio item is one of this view's map items and shows the map whose title matches
     * its text.
     */
    public void actionPerformed(ActionEvent e) {
	EditorQPanel.hideButtons();
	if ( e.getSource() == theBtnResetPosi ) {
	    theMap.getViewport().setViewPosition(new Point(0,0));
	}
	else if ( e.getSource() == theBtnCloseMap ) {
	    // The close corner button reuses the view's close action, and only while that action is
	    // enabled, so it follows the same enabling as the menu entry.
	    if ( mgtRef == 1 ) {
		if ( fileCloseCourseAction.isEnabled() )
		    fileCloseCourseAction.actionPerformed(e);
	    }
	    else if ( mgtRef == 2 && fileCloseFrameAction.isEnabled() )
		fileCloseFrameAction.actionPerformed(e);
	}
	else if ( e.getSource() instanceof JRadioButtonMenuItem ) {
	    if ( theOtherMap.contains(e.getSource()) ) {
		if ( mgtRef == 1 )
		    theMainParent.setMgt(2,((JMenuItem)e.getSource()).getText());
		if ( mgtRef == 2 )
		    theMainParent.setMgt(1,((JMenuItem)e.getSource()).getText());
	    }
	    else
		show(((JMenuItem)e.getSource()).getText());
	}
    }

    public void mouseMoved(MouseEvent e) {}
    public void mouseDragged(MouseEvent e) {}
    public void mouseClicked(MouseEvent e) {}
    public void mouseEntered(MouseEvent e) {}
    public void mouseExited(MouseEvent e) {}
    public void mousePressed(MouseEvent e) {}
    public void mouseReleased(MouseEvent e) {}

    public void valueChanged(TreeSelectionEvent e) {}

    public void lostOwnership(Clipboard clipboard, Transferable content) {}

    /**
     * Returns this panel. The inner action classes use it, since there this refers to the action.
     */
    protected Management getManagement() {
	return this;
    }

    protected DaldalorTeacher getMainParent() {
	return theMainParent;
    }

    protected Map getSelectedMap() {
	return theSelectedMap;
    }

    protected void setSelectedMap(Map map) {
	theSelectedMap = map;
    }

    protected GridContainer getContainer() {
	return theContainer;
    }

    protected JSplitPane getSplitPane() {
	return theSplitPane;
    }

    /**
     * Text for the black left status label. writeRightInfoPane below writes the blue right-aligned
     * one.
     */
    protected void writeInfoPane(String s) {
	theInfoLabel.setText(s);
	theInfoPane.repaint();
    }

    protected void writeRightInfoPane(String s) {
	theRightInfoLabel.setText(s);
	theInfoPane.repaint();
    }

    protected JScrollPane getScrollMap() {
	return theMap;
    }

    /**
     * In view 1, when other-view titles are given, inserts a separator at position 2 of the Window
     * menu and each title as a radio item at position 3. Each insert lands above the previous one,
     * so the last title given ends up first. removeMapWindow undoes this and relies on the same
     * positions. After that, shows parItemMapSelect if it is non-null.
     */
    protected void showMgt(String parItemMapSelect, String[] parOtherMapItem) {
	if ( mgtRef == 1 && parOtherMapItem.length > 0 ) {
	    if ( theWindow != null )
		theWindow.insertSeparator(2);
	    for ( int i=0; i<parOtherMapItem.length; i++ ) {
		JRadioButtonMenuItem tmpItem = new JRadioButtonMenuItem(parOtherMapItem[i]);
		theOtherMap.addElement(tmpItem);
		theGroupOtherMenu.add(tmpItem);
		tmpItem.addActionListener(this);
		if ( theWindow != null )
		    theWindow.insert(tmpItem,3);
	    }
	}
	if ( parItemMapSelect != null )
	    show(parItemMapSelect);
    }

    /**
     * Selects the map whose title matches parItemSource and then displays it. If several match,
     * the last in allMap wins. If none matches, the current selection is kept and shown again.
     */
    protected void show(String parItemSource) {
	for ( int i=0; i<allMap.size(); i++ ) {
	    if ( parItemSource == ((Map)allMap.elementAt(i)).getTitle() )
		theSelectedMap = (Map)allMap.elementAt(i);
	}
	showMapSelect();
    }

    /**
     * Displays theSelectedMap, first registering it when it is not yet in allMap.
     */
    protected void showMapSelect() {
	if( DaldalorTeacher.TRACE>1 )
	    System.err.println("  >Management: showMapSelect().");
	// Nothing to show once the last map has been closed
	if ( theSelectedMap == null ) return;
	// A map not yet listed is compared with the open ones by an equal non-null URL, or failing
	// that by an equal title. A later match in the list overrides an earlier one. On a match, the
	// open map is shown in place of the new object, so one file is not opened twice.
	if ( !allMap.contains(theSelectedMap) ) {
	    Map tmpMapSelect = theSelectedMap;
	    for ( int i=0; i<allMap.size(); i++ ) {
		Map tmpMap = (Map)allMap.elementAt(i);
		if ( theSelectedMap.getURL() != null && theSelectedMap.getURL().equals(tmpMap.getURL()) )
		    tmpMapSelect = tmpMap;
		else if ( theSelectedMap.getTitle().equals(tmpMap.getTitle()) )
		    tmpMapSelect = tmpMap;
	    }
	    // No match was found, so the map is appended to allMap. Its menu item joins the radio
	    // group and reports to this panel, and in view 2 the item is also added to the Window
	    // menu.
	    if ( theSelectedMap == tmpMapSelect ) {
		// In view 2 a separator goes in before the first map item. close removes it again when the
		// last map goes.
		if ( allMap.isEmpty() && mgtRef == 2 && theWindow != null )
		    theWindow.addSeparator();
		allMap.addElement(theSelectedMap);
		theGroupCourantMenu.add(theSelectedMap.getMenu());
		theSelectedMap.getMenu().addActionListener(this);
		if ( mgtRef == 2 && theWindow != null )
		    theWindow.add(theSelectedMap.getMenu());
	    }
	    else
		theSelectedMap = tmpMapSelect;
	}
	// The handle holds only the selected map. Other maps stay in allMap but are taken off the
	// panel.
	theMapHandle.removeAll();
	theMapHandle.add(theSelectedMap,BorderLayout.CENTER);
	getMainParent().changeTitle();
	// Selecting the item deselects the other map items of its group.
	theSelectedMap.getMenu().setSelected(true);
	theSelectedMap.revalidate();
	theSelectedMap.repaint();
    }

    /**
     * Map titles in allMap order, one per open map.
     */
    protected String[] getMapWindow() {
	String[] tabMap = new String[allMap.size()];
	for ( int i=0; i<allMap.size(); i++ )
	    tabMap[i] = ((Map)allMap.elementAt(i)).getTitle();
	return tabMap;
    }

    /**
     * Clears the other-view items added by showMgt and deselects the current map's item.
     */
    protected void removeMapWindow() {
	if ( theSelectedMap != null )
	    theSelectedMap.getMenu().setSelected(false);
	for ( int i=0; i<theOtherMap.size(); i++ ) {
	    JRadioButtonMenuItem tmpItem = (JRadioButtonMenuItem)theOtherMap.elementAt(i);
	    theGroupOtherMenu.remove(tmpItem);
	    if ( theWindow != null ) {
		int k = -1;
		// Each item is searched by identity over every position, because earlier removals shift
		// the positions.
		for ( int j=0; j<theWindow.getItemCount(); j++ ) {
		    if ( tmpItem == theWindow.getMenuComponent(j) )
			k = j;
		}
		if ( k != -1 )
		    theWindow.remove(k);
	    }
	}
	// Once those items are gone, index 2 holds the separator that showMgt inserted, so it is
	// removed. Nothing is removed when no other-view items were added.
	if ( !theOtherMap.isEmpty() ) {
	    theOtherMap.removeAllElements();
	    if ( theWindow != null )
		theWindow.remove(2);
	}
    }

    /**
     * Removes the selected map from the panel, the Window menu, the radio group and allMap. It
     * then selects the map's left neighbour, or the new last map when the first one was closed.
     * For example, closing A in [A,B,C] leaves [B,C] and selects C, while closing C selects B.
     * Does nothing when no map is selected.
     */
    protected void close() {
	if ( theSelectedMap != null ) {
	    theMapHandle.remove(theSelectedMap);
	    if ( theWindow != null ) {
		int k = -1;
		JMenuItem tmpItem = new JMenuItem();
		tmpItem = theSelectedMap.getMenu();
		for ( int i=0; i<theWindow.getItemCount(); i++ ) {
		    if ( tmpItem == theWindow.getMenuComponent(i) )
			k = i;
		}
		if ( k != -1 )
		    theWindow.remove(k);
	    }
	    theGroupCourantMenu.remove(theSelectedMap.getMenu());
	    // The index is taken before removal so that the neighbour can be found afterwards.
	    int index = allMap.indexOf(theSelectedMap);
	    allMap.removeElementAt(index);
	    if ( allMap.isEmpty() ) {
		// In view 2 the last Window item is now the separator added before the first map, and it
		// is removed.
		if ( mgtRef == 2 && theWindow != null )
		    theWindow.remove(theWindow.getItemCount()-1);
		theMapHandle.repaint();
		theSelectedMap = null;
		// With a null selection showMapSelect returns at once, and the panel stays empty.
		showMapSelect();
		getMainParent().changeTitle();
	    }
	    else {
		if ( index > 0 )
		    theSelectedMap = (Map)allMap.elementAt(index-1);
		else
		    theSelectedMap = (Map)allMap.lastElement();
		showMapSelect();
	    }
	}
    }

    /**
     * Writes nothing for a new map or for one without a URL. Errors are printed and swallowed, so
     * callers see the outcome only through the map's own state.
     */
    protected void save() {
	try {
	    if ( theSelectedMap != null && !theSelectedMap.isNew() && theSelectedMap.getURL() != null )
		theSelectedMap.save();
	} catch(Exception ex) {
	    System.err.println("Exception '"+ex.getClass().getName()
		+"' in class: "+getClass().getName()
		+" -> "+ex.getLocalizedMessage());
	} catch(Error err) {
	    System.err.println("Error of the System ("+err.getClass().getName()
		+") in class: "+getClass().getName()
		+" -> "+err.getLocalizedMessage());
	}
    }

    // Closes every map, last first, until the user cancels
    protected boolean exit() {
	int i = allMap.size()-1;
	boolean closed;
	for ( closed = true; i >= 0 && closed; closed = verifyClose(), i-- ) {
	    theSelectedMap = (Map)allMap.elementAt(i);
	    showMapSelect();
	}
	return closed;
    }

    /**
     * Returns a dash when no map is selected.
     */
    protected String getFileName() {
	String tmpFileName = "-";
	if ( theSelectedMap != null )
	    tmpFileName = theSelectedMap.getFileName();
	return tmpFileName;
    }

    /**
     * Places a header panel above the map area, in the scroll pane's column header. The header
     * stays in place while the map scrolls vertically.
     */
    protected void setHeaderMap(JPanel parHeader) {
	theMap.setColumnHeaderView(parHeader);
	theMap.revalidate();
	theMap.repaint();
    }

    protected void resetBounds() {
	if ( getSelectedMap() != null )
	    getSelectedMap().resetBounds();
    }

    protected void setEdited() {
	if ( getSelectedMap() != null )
	    getSelectedMap().setEdited();
    }

    /**
     * Works on the selected map only and closes it through close, which then selects another map.
     * exit relies on that.
     */
    protected boolean verifyClose() {
	boolean closed = true;
	try {
	    // YES saves and then closes, or returns false if the save fails. NO closes without saving,
	    // and CANCEL or dismissing the dialog returns false. An exception also leaves the
	    // result true.
	    if ( !getSelectedMap().isSaved() ) {
		int answer = JOptionPane.showConfirmDialog(
		    getSelectedMap()
		    ,Language.labelMgt[6]+getSelectedMap().getTitle()
		    ,"Daldalor", JOptionPane.YES_NO_CANCEL_OPTION
		);
		if ( answer == JOptionPane.YES_OPTION ) {
		    save();
		    // Checked again after save, because save writes nothing for a new map or one without a
		    // URL. In that case the map stays open and the result is false.
		    if ( getSelectedMap().isSaved() )
			close();
		    else
			closed = false;
		}
		else if ( answer == JOptionPane.NO_OPTION )
		    close();
		else if ( answer == JOptionPane.CANCEL_OPTION || answer == JOptionPane.CLOSED_OPTION )
		    closed = false;
	    }
	    else
		close();
	} catch(Exception ex) {
	    System.err.println("Exception'"+ex.getClass().getName()
		+"' in class: "+getClass().getName()
		+" -> "+ex.getLocalizedMessage());
	} catch(Error err) {
	    System.err.println("Error of the System ("+err.getClass().getName()
		+") in class: "+getClass().getName()
		+" -> "+err.getLocalizedMessage());
	}
	return closed;
    }

    // Checks the name characters and asks before overwriting an existing file
    protected boolean testNewFile(String path, String fileName) {
	boolean ok = false;
	if ( fileName != null && fileName.length() > 0 ) {
	    char[] testName = fileName.toCharArray();
	    boolean result = true;
	    int i = 0;
	    // The update part stores the test for the current character in result and advances i. The
	    // condition stops at the end or after the first failure. For my-proj, m and y pass and the
	    // hyphen sets result to false.
	    for ( ; i < testName.length && result; result = Character.isLetterOrDigit(testName[i])
		    || testName[i] == File.separatorChar || testName[i] == '.' || testName[i] == '_', i++ ) {}
	    if ( result ) {
		File file = new File(path, fileName);
		URL url = getManagement().getMainParent().getMResource().getURLFromFile(file);
		if ( url != null ) {
		    if ( file.exists() ) {
			int answer = JOptionPane.showConfirmDialog(
			    this
			    ,Language.labelMgt[14]+"\n"+Language.labelMgt[28]
			    ,"Daldalor", JOptionPane.YES_NO_OPTION
			);
			if ( answer == JOptionPane.YES_OPTION )
			    ok = true;
		    }
		    else
			ok = true;
		}
	    }
	    else
		JOptionPane.showMessageDialog(this, Language.labelMgt[23], "Daldalor", JOptionPane.WARNING_MESSAGE);
	}
	return ok;
    }

    // Shows the popup, moved back inside the main window when it would overflow
    protected void showPopup(MouseEvent e, JPopupMenu popup, Component source) {
	Point thePopupLocation = e.getPoint();
	Point theTmpLocation = new Point(thePopupLocation);
	Dimension dimPopup = popup.getSize();
	Dimension dimMain = getMainParent().getSize();
	Point popupInMain = SwingUtilities.convertPoint(source, theTmpLocation.x+dimPopup.width,
	    theTmpLocation.y+dimPopup.height, getMainParent());
	int transX = 0;
	int transY = 0;
	if ( popupInMain.x >= dimMain.width )
	    transX = -dimPopup.width;
	if ( popupInMain.y >= dimMain.height )
	    transY = -dimPopup.height;
	theTmpLocation.translate(transX, transY);
	popup.show(source, theTmpLocation.x, theTmpLocation.y);
    }

    /**
     * Switches the main parent to view 1 with no map title. WindowFrameAction does the same for
     * view 2.
     */
    private class WindowCoursewareAction extends AbstractAction {
	private WindowCoursewareAction(Object ob) {
	    super(Language.menuMgt[15], getActionIcon(ob,"dvepage.gif"));
	    setEnabled(true);
	}
	public void actionPerformed(ActionEvent e) {
	    try {
		if ( DaldalorTeacher.TRACE > 0 )
		    System.err.println( "->Action windowCoursewareAction" );
		EditorQPanel.hideButtons();

		theMainParent.setMgt(1,null);
	    } catch (Throwable t) {
		// Each action catches Throwable and prints it, so nothing it throws is passed on to the
		// caller.
		System.err.println("!!!Exception: "+t.toString()+"\n   Message ID: 200");
	    }
	}
    }

    private class WindowFrameAction extends AbstractAction {
	private WindowFrameAction(Object ob) { 
	    super(Language.menuMgt[16], getActionIcon(ob,"dvepage.gif"));
	    setEnabled(true);
	}
	public void actionPerformed(ActionEvent e) {
	    try {
		if ( DaldalorTeacher.TRACE > 0 )
		    System.err.println( "->Action windowFrameAction" );
		EditorQPanel.hideButtons();

		theMainParent.setMgt(2,null);
	    } catch (Throwable t) {
		System.err.println("!!!Exception: "+t.toString()+"\n   Message ID: 200");
	    }
	}
    }

    private class HelpAboutAction extends AbstractAction {
	private HelpAboutAction() {
	    super(Language.menuMgt[18], null);
	    setEnabled(true);
	}
	public void actionPerformed(ActionEvent e) {
	    try {
		if ( DaldalorTeacher.TRACE > 0 )
		    System.err.println( "->Action helpAboutAction" );
		EditorQPanel.hideButtons();

		DialogAbout aD = new DialogAbout(getManagement().getMainParent(),true,"Editor DALDALOR (DVE)");
		aD.dispose();
		copyright cr = new copyright(getManagement().getMainParent(),getManagement().getMainParent().getMResource());
		cr.dispose();
		System.gc();
	    } catch (Throwable t) {
		System.err.println("!!!Exception: "+t.toString()+"\n   Message ID: 200");
	    }
	}
    }

    /**
     * Only traces the trigger and hides the editor buttons.
     */
    private class HelpTopicAction extends AbstractAction {
	private HelpTopicAction() {
	    super(Language.menuMgt[19], null);
	    setEnabled(true);
	}
	public void actionPerformed(ActionEvent e) {
	    try {
		if ( DaldalorTeacher.TRACE > 0 ) {
		    System.err.println( "->Action helpTopicAction" );
		}
		EditorQPanel.hideButtons();

	    } catch (Throwable t) {
		System.err.println("!!!Exception: "+t.toString()+"\n   Message ID: 200");
	    }
	}
    }

    /**
     * Closes the current project first, and shows the new-project dialog only if that succeeds. A
     * non-empty name becomes the asset base, and the main parent then initialises the project. The
     * dialog is created even when closing fails, and it is disposed in either case.
     */
    private class FileNewProjectAction extends AbstractAction {
	private FileNewProjectAction() {
	    super(Language.menuMgt[21], null);
	    setEnabled(true);
	}
	public void actionPerformed(ActionEvent e) {
	    try {
		if ( DaldalorTeacher.TRACE > 0 )
		    System.err.println( "->Action fileNewProjectAction" );
		EditorQPanel.hideButtons();

		 boolean closed = theMainParent.closeProject(); 

		 // 1) demander l'identité du projet
		 DialogNewProject dialog = new DialogNewProject(getManagement());

		 if ( closed ) {
		   dialog.setVisible();

		   String project = dialog.getProject();
		   if ( DaldalorTeacher.TRACE > 1 ) System.err.println( "   Project: "+project );

		   if ( project != null && project.length() > 0 ) {
		     // 2) setAssetBase( project ), 
		     getManagement().getMainParent().getMResource().setAssetBase( project );
		     // 3) initProject
		     theMainParent.initProject();
		   }
		 }
		 dialog.dispose();
		 System.gc();
	    } catch (Throwable t) {
		System.err.println("!!!Exception: "+t.toString()+"\n   Message ID: 200");
	    }
	}
    }

    private class FileOpenProjectAction extends AbstractAction {

        // Use the AWT file dialog when oldFileDialog.txt exists
        private boolean oldFileDialog;

	private FileOpenProjectAction() {
	    super(Language.menuMgt[22], null);
            // The file is checked once, when the action is created, relative to the working
            // directory.
            File auxf = new File( "oldFileDialog.txt" );
	    oldFileDialog = auxf.exists();
	    setEnabled(true);
	}
	/**
	 * Closes the current project, then asks for a project directory until the user picks one
	 * MFileChooser accepts or cancels. The chosen path becomes a file URL string used as the asset
	 * base. The standard subfolders are then created and the project is initialised. The wait
	 * cursor set below is reset at the end of the normal path.
	 */
	public void actionPerformed(ActionEvent e) {
	  try {
 	    if ( DaldalorTeacher.TRACE > 0 )
		System.err.println( "->Action fileOpenProjectAction" );
	    EditorQPanel.hideButtons();

	    boolean closed = theMainParent.closeProject();

	    getMainParent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

	    // The static MR field is set before the chooser is built.
	    MFileChooser.MR = getManagement().getMainParent().getMResource();
	    MFileChooser dialog = new MFileChooser( getManagement().getMainParent().getMResource(), MFileChooser.t_project );
	    FileDialog fdialog = new FileDialog( getManagement().getMainParent(), "", FileDialog.LOAD );

	    if ( closed ) {

	      dialog.setFileSelectionMode( JFileChooser.DIRECTORIES_ONLY );
              File cd = new File( getManagement().getMainParent().getMResource().getProjectsPath() );
              dialog.setCurrentDirectory( cd );
              fdialog.setDirectory( getManagement().getMainParent().getMResource().getProjectsPath() );

	      String project = null;
	      while (true) {
		project = null;
		File fp = null;
		// 1)File description dialog
                if ( oldFileDialog ) {
		    // With the AWT dialog, the directory of the picked file is taken as the project, so
		    // the user picks any file inside it. Cancelling leaves the file null and ends the
		    // loop.
		    fdialog.show();
		    String sdir = fdialog.getDirectory();
		    if ( fdialog.getFile() != null && sdir != null ) {
		        fp = new File( sdir );
		    }
                }
                else {
		  int returnVal = dialog.showOpenDialog( getManagement() );
		  if( returnVal == JFileChooser.APPROVE_OPTION ) {
		    fp = dialog.getSelectedFile();
		  }
                }
		if ( fp == null ) {
		  project = null;
		  break;
		}
		boolean ok = MFileChooser.isProjectDirectory( fp );
		// A directory that is not accepted as a project reopens the dialog. Only cancelling ends
		// the loop without a project.
		if ( ! ok ) continue;
                
		project = fp.toString();
		if ( MResource.osIsLinux() || MResource.osIsSolaris() ) {
		 project = "file://"+project.replace( File.separatorChar, '/' );
		}
		else {
		 project = "file:/"+project.replace( File.separatorChar, '/' );
		}
		break;
	      }
	      if ( DaldalorTeacher.TRACE > 1 ) System.err.println( "   Project: "+project );
	      if ( project != null && project.length() > 0 ) {
		getManagement().getMainParent().getMResource().setAssetBase( project );
		try {
			getManagement().getMainParent().getMResource().getProject();
			String fs = File.separator;
                        String pp=getManagement().getMainParent().getMResource().getProjectPath();
			// The project path ends with a separator. The first call drops that last character to
			// create the project directory itself; the others create its xml, image, audio, video
			// and text folders.
			AssetBase_io.createDir( pp.substring(0,pp.length()-1) );
			AssetBase_io.createDir( pp+"xml" );
 			AssetBase_io.createDir( pp+"image" );
                        AssetBase_io.createDir( pp+"audio" );
                        AssetBase_io.createDir( pp+"video" );
                        AssetBase_io.createDir( pp+"text" );
		}
		catch ( java.lang.SecurityException se ) {
		}
		// Also reached after a SecurityException while creating the folders, which is ignored.
		theMainParent.initProject();
	      }
	    }
	    getMainParent().setCursor(Cursor.getDefaultCursor());
          } catch (Throwable t) {
	    t.printStackTrace();
          }
	}
    }

    /**
     * Starts disabled. When the current project closes, the asset base is reset and the window
     * title refreshed.
     */
    private class FileCloseProjectAction extends AbstractAction {
      private FileCloseProjectAction() {
	  super(Language.menuMgt[23], null);
	  setEnabled(false);
      }
      public void actionPerformed(ActionEvent e) {
	  try {
	      if ( DaldalorTeacher.TRACE > 0 )
		  System.err.println( "->Action fileCloseProjectAction" );
	      EditorQPanel.hideButtons();

	      boolean closed = theMainParent.closeProject();
	      if ( closed ) {
		getManagement().getMainParent().getMResource().setAssetBase( "" );
		theMainParent.changeTitle();
	      }
	  } catch (Throwable t) {
	      System.err.println("!!!Exception: "+t.toString()+"\n   Message ID: 200");
	  }
      }
    }

  /**
   * Starts disabled and, when triggered, only shows a warning message.
   */
  private class FileDeleteProjectAction extends AbstractAction {
    private FileDeleteProjectAction() {
      super(Language.menuMgt[11], null);
      setEnabled(false);
    }
    public void actionPerformed(ActionEvent e) {
      try {
	if ( DaldalorTeacher.TRACE > 0 )
	  System.err.println( "->Action fileDeleteProjectAction" );
	EditorQPanel.hideButtons();

	JOptionPane.showMessageDialog(
	  getMainParent()
	  ,"Delete project \n is a functionality to be added"
	  ,"Daldalor", JOptionPane.WARNING_MESSAGE
	);

      } catch (Throwable t) {
	System.err.println("!!!Exception: "+t.toString()+"\n   Message ID: 200");
      }
    }
  }

  /**
   * Starts disabled. Asks for a new name, proposing the current one. A cancelled dialog or an
   * unchanged name skips the rename; the selected map is saved in every case.
   */
  private class FileRenameProjectAction extends AbstractAction {
    private FileRenameProjectAction() {
      super("Rename", null);
      setEnabled(false);
    }
    public void actionPerformed(ActionEvent e) {
      try {
	if ( DaldalorTeacher.TRACE > 0 )
	  System.err.println( "->Action fileRenameProjectAction" );
	EditorQPanel.hideButtons();

	String oldName =
	  getManagement().getMainParent().getMResource().getProject();
	String newName = (String)JOptionPane.showInputDialog(
	  getManagement()
	  ,Language.labelMgt[25]
	  ,"Daldalor", JOptionPane.QUESTION_MESSAGE
	  ,null
	  ,null
	  ,oldName
	);
	if ( newName != null && ! newName.equals( oldName ) ) {
	  String pp =
	    getManagement().getMainParent().getMResource().getProjectsPath();
	  // The projects path loses its trailing separator so that testNewFile can join folder and
	  // name itself.
	  boolean test = testNewFile( pp.substring( 0, pp.length()-1 ), newName );
	  if ( test ) {
	    File oldFile = new File( pp+
	      getManagement().getMainParent().getMResource().getProject()+
	      File.separator );
	    File newFile = new File( pp+newName+File.separator );
	    // The project is closed and reopened, under the new name once the directory is renamed,
	    // so the asset base follows the project directory.
	    boolean closed = theMainParent.closeProject();
	    // If renameTo fails, the asset base keeps the old name and that project is simply
	    // reopened.
	    if ( closed ) {
	      // 1) setAssetBase( project ),
	      if ( oldFile.renameTo( newFile ) )
		getManagement().getMainParent().getMResource().setAssetBase(newName);
	      // 2) initProject
	      theMainParent.initProject();
	    }
	  }
	}
	save();
      } catch (Throwable t) {
	System.err.println("!!!Exception: "+t.toString()+"\n   Message ID: 200");
      }
    }
  }

    /**
     * Leaves the whole exit sequence to the main parent.
     */
    private class FileExitAction extends AbstractAction {
	private FileExitAction() {
	   super(Language.menuMgt[10], null);
	   setEnabled(true);
	}
	public void actionPerformed(ActionEvent e) {
	    try {
		if ( DaldalorTeacher.TRACE > 0 )
		    System.err.println( "->Action fileExitAction" );
		EditorQPanel.hideButtons();
		theMainParent.exit();
	    } catch(Throwable t) {
		System.err.println("!!!Exception: "+t.toString()+"\n   Message ID: 200");
	    }
	}
    }

    /**
     * Shows the options object held by the main parent.
     */
    private class EditOptionsAction extends AbstractAction {
	private EditOptionsAction(Object ob) {
	   super(Language.menuMgt[12], getActionIcon(ob,"dveoption.gif"));
	   setEnabled(true);
	}
	public void actionPerformed(ActionEvent e) {
	    try {
		if ( DaldalorTeacher.TRACE > 0 )
		    System.err.println( "->Action editOptionsAction" );
		EditorQPanel.hideButtons();

		Options tmpOption = theMainParent.getTheOptions();
		tmpOption.setVisible(true);
	    } catch(Throwable t) {
		System.err.println("!!!Exception: "+t.toString()+"\n   Message ID: 200");
	    }
	}
    }

    /**
     * Starts disabled. While theTmpDialog is non-null a trigger does nothing, so at most one
     * import dialog exists at a time. When the dialog returns, either it asked to connect to an
     * asset base, or each chosen entry that has a URL is imported into the current project.
     */
    private class ImportFrameAction extends AbstractAction {
        private ImportFrameAction() {
            super(Language.dialogImportFrame[0],null);
            setEnabled(false);
        }
        public void actionPerformed(ActionEvent e) {
            try {
	      if ( theTmpDialog == null ) {
		if ( DaldalorTeacher.TRACE > 0 )
		    System.err.println( "->Action ImportFrame" );
		EditorQPanel.hideButtons();
		theTmpDialog = new DialogIEMObject(
		    0, 1, getManagement()
		    ,Language.dialogImportFrame[0], null, null
		);
		{
		    Cursor tmpcur = getMainParent().getCursor();
		    // The previous cursor is saved and restored around the dialog.
		    getMainParent().setCursor( new Cursor(Cursor.WAIT_CURSOR) );
		    DialogIEMObject tmpImport = (DialogIEMObject)theTmpDialog;
		    tmpImport.setVisible();
		    getMainParent().setCursor( tmpcur );
                    // The flag is cleared, and the dialog disposed, before connectToAB runs, so a
                    // later import starts with a fresh dialog.
                    if( tmpImport.callAB ){
		        tmpImport.callAB=false;
	                theTmpDialog.dispose();
                        theTmpDialog=null;
		        System.gc();
       		        DialogIEMObject.connectToAB( getManagement().getMainParent().getMResource() );
                    }
		    else {
		      Vector chosenFrame = tmpImport.getChosenMObject();
		      theTmpDialog.dispose();
		      theTmpDialog = null;
		      System.gc();
		      Enumeration enu = chosenFrame.elements();
		      while ( enu.hasMoreElements() ){
			FileContainer fc = (FileContainer)enu.nextElement();
			URL url = fc.getURL();
			if ( url != null ) {
			  URL tmpURL = null;
			  // An entry whose path contains /cache/, in any letter case, is copied with
			  // distributeScript. It uses the cache folder in column 4 of the selected asset base
			  // row, or the empty string when the list is empty, plus the file name. Any other
			  // entry goes through importFrame.
			  if ( url.getFile().toLowerCase().indexOf( "/cache/" ) < 0 ) {
				AssetBase_io.importFrame(
				    getManagement().getMainParent().getMResource()
				    , url );
			  }
			  else {
			    Options tmpOptions = getMainParent().getTheOptions();
			    int indexSelectedAB = tmpOptions.indexSelectedAB;
			    String[][] listAB = tmpOptions.getListAB();
			    String cachedir="";
			    if(listAB.length>0){
			        cachedir=listAB[indexSelectedAB][4];
			    }
			    String auxs = url.getFile();
			    int i1 = auxs.lastIndexOf( "/" );
			    // The file name is the part after the last slash, so /x/cache/a.xml gives a.xml.
			    String cachedFileName = auxs.substring( i1+1 );
				  AssetBase_io.distributeScript(
				       cachedir
				       , cachedFileName
				       , getManagement().getMainParent().getMResource().getProject()
				    );
			  }
			}
		      }
		      // The container is refreshed once, after all entries, and only on the import path.
		      getMainParent().refreshContainer();
		    }
		} 
	      } 
            } catch (Throwable t) {
            	System.err.println("!!!Exception: "+t.toString()+"\n   Message ID: 220");
            	t.printStackTrace();
	    }
	}
    }

	/** Opens the script of the selected map with the program of the AppliXML option. */
	protected void editScript() throws java.io.IOException {
		Options tmpOptions = getMainParent().getTheOptions();
		String appliScript = tmpOptions.getOption("AppliXML");
		// An empty AppliXML option shows one warning and an unsaved map shows another, so only a
		// saved file is handed to the program. An IOException from exec goes to the caller.
		if (appliScript.length()>0) {
			if (getSelectedMap().isSaved()) {
				String mediaPath = getSelectedMap().getURL().getFile();
				// A file URL path such as "/C:/proj/xml/a.xml" becomes
				// "C:\proj\xml\a.xml" on Windows. On Linux and Solaris the leading "/" is
				// restored and the path is passed as one argument.
				mediaPath = mediaPath.substring(1);
				mediaPath = mediaPath.replace('/',File.separatorChar);
				if (MResource.osIsLinux() || MResource.osIsSolaris()) {
					Runtime.getRuntime().exec(strLib.commandWith(appliScript, "/" + mediaPath));
				}
				else {
					// On other systems the program and the path are each wrapped in double quotes
					// inside one command string, separated by two spaces.
					mediaPath = "\""+appliScript + "\"  \"" + mediaPath+"\"";
					Runtime.getRuntime().exec(mediaPath);
				}
			}
			else JOptionPane.showMessageDialog(getSelectedMap(),
				Language.labelMgt[21],
				"Daldalor",
				JOptionPane.WARNING_MESSAGE);
		}
		else JOptionPane.showMessageDialog(getSelectedMap(),
			Language.labelMgt[17],
			"Daldalor",
			JOptionPane.WARNING_MESSAGE);
	}
}
