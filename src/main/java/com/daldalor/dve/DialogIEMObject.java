/*
 * Builds a modal dialog that gathers media files from disk into a list, previews the selected
 * entry, and either accepts the list (import mode) or only shows one given file (export mode). The
 * constructor lays out the list, the preview area and the button row. In export mode it preloads
 * the passed FileContainer and disables every editing button. Selection and key events go through
 * actualizePreviewAndQT, which uses prepareFileContainer and preview to refresh the preview labels
 * and panel, while button presses go to actionPerformed, which adds files through addMObject,
 * removes entries, or ends the dialog through the OK path or closeAction. The shared theVector
 * backs the list and is what getChosenMObject returns; OK hides the dialog with that list intact,
 * while a confirmed close empties it first.
 */
package com.daldalor.dve;

import com.daldalor.lib.course.Course;
import com.daldalor.lib.gui.MDialog;
import com.daldalor.lib.gui.MPlayer;
import com.daldalor.lib.gui.MResource;
import com.daldalor.lib.gui.MTextArea;
import com.daldalor.lib.util.AssetBase_io;
import com.daldalor.lib.util.MFileChooser;
import com.daldalor.lib.util.doExternalModule;
import com.daldalor.lib.util.viewImage;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Serves as its own listener for the buttons, list selection, list keys, window events and
 * preview-button clicks, so each handler first checks the event source before acting.
 */
public class DialogIEMObject extends JDialog implements ActionListener, ListSelectionListener, KeyListener, WindowListener, MouseListener {

    //THIS DIALOG CAN WORK IN AB IMPORT AND EXPORT MODE
    //FOR EXPORT MODE COMPONENTS ARE REMOVED
    public static final int ab_import = 0;
    /**
     * Mode constants for abtype; they decide which buttons are built, whether closing asks for
     * confirmation, and whether the list starts with a preloaded entry.
     */
    public static final int ab_export = 1;
    /**
     * Media-type value stored in a FileContainer whose extension matches no known type; the OK
     * button refuses the whole list while any entry carries it.
     */
    public static final int UNKNOWN = -1;
    /**
     * While true, closeAction only shows a busy message and does not close; this class reads it
     * but never sets it.
     */
    public boolean inABAction = false;
    /**
     * Ends up true only when the AB search button's close attempt went through, so after the modal
     * dialog returns it tells which button ended it.
     */
    public boolean callAB = false;
    private JComponent QTComponent;
    /**
     * True only when prepareQT returned a component; in export mode that component is then placed
     * in the lower area.
     */
    private boolean ABset = false;
    public JList theList;
    /**
     * Holds the FileContainer entries shown in theList in the same order, so list indices index it
     * directly; every change is followed by setListData to refresh the list.
     */
    public Vector theVector;
    /**
     * Media kind from the caller: 0 turns on the duplicate-name checks in addMObject, 1 or 2 pick
     * the disk-search tooltip, and the value is handed to the file chooser.
     */
    public int mtype;
    /**
     * Either ab_import or ab_export, fixed at construction.
     */
    public int abtype;
    public String MObjectTitle;
    public Management theParentMgt;
    private GridBagLayout theLayout;
    private JButton theSearchABButton;
    private JButton theSearchDisksButton;
    private JButton theRemoveMObjectButton;
    private JButton theRemoveAllButton;
    private JButton theOkButton;
    private JButton theCloseButton;
    private JPanel thePreviewPanel;
    private JPanel thePreviewTitlePanel;
    private JLabel thePreviewType;
    private JLabel thePreviewFile;
    private JLabel thePreviewInfo;
    private JButton thePreviewButton;
    /**
     * Scaled preview image; it is the same object as origImage when no scaling was needed.
     */
    private Image theImage = null;
    /**
     * Full-size image kept for the click-to-enlarge view; both images are flushed before each new
     * preview and whenever the dialog hides.
     */
    private Image origImage = null;
    /**
     * At most one player is kept; any running one is shut down before a new one starts and when
     * the dialog hides.
     */
    private MPlayer mplayer = null;
    private MTextArea theMTextArea;
    /**
     * Starts at the projects path and follows the directory of the last accepted chooser dialog.
     */
    private File currentDirFileChooser;
    private MFileChooser chooser;
    /**
     * Cursor captured in setVisible() and put back on the main window by windowOpened.
     */
    private Cursor previousCursor;
    private JTabbedPane tabbedPane = new JTabbedPane();
    private JPanel panelAB = new JPanel();
    private JPanel panelLocal = new JPanel();
    /**
     * Labels read once when the class loads; mediaTypeName returns them for the preview type
     * label.
     */
    private static final String itemImage = Language.dialogInsertMedia[0];
    private static final String itemText = Language.dialogInsertMedia[2];
    private static final String itemAudio = Language.dialogInsertMedia[3];
    private static final String itemVideo = Language.dialogInsertMedia[4];
    private static final String itemUnknown = Language.dialogInsertMedia[5];
    private static final String itemScript = "Script";
    private static final int list = 1;
    private int actionOrigine;
    private String TheInteraction;

    /**
     * Builds the whole dialog; fc is preloaded only in export mode and interaction is only stored.
     * Any Throwable raised while building is printed and rethrown as an Exception whose message
     * gets the " , 611" suffix.
     */
    protected DialogIEMObject(int abtype, int mtype, Management management, String title, FileContainer fc, String interaction) throws Exception {
        super(management.getMainParent(), true);
        // Window-close clicks go through windowClosing to closeAction, which may refuse;
        // HIDE_ON_CLOSE is set only once a close is confirmed.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        this.mtype = mtype;
        this.abtype = abtype;
        TheInteraction = interaction;
        MObjectTitle = title;
        if (abtype == ab_import) {
            MObjectTitle = MObjectTitle + "    " + Language.dialogInsertMedia[31];
        }

        try {
            theParentMgt = management;
            /* ************************************************** */
            /* Get QueryTool as a component                       */
            /* ************************************************** */
            QTComponent = prepareQT(fc);
            if (QTComponent != null) {
                ABset = true;
            }
            theVector = new Vector();
            currentDirFileChooser = new File(theParentMgt.getMainParent().getMResource().getProjectsPath());
            setTitle(MObjectTitle);
            // The dialog is inset by 20 pixels on each side of the main window; for a 1024x768
            // window it becomes 984x728, placed 20 pixels right of and below the window's corner.
            setSize(theParentMgt.getMainParent().getSize().width - 40,
                    theParentMgt.getMainParent().getSize().height - 40);
            Point location = theParentMgt.getMainParent().getLocation();
            location.translate(20, 20);
            setLocation(location);
            setResizable(true);

            theOkButton = new JButton(Language.dialogInsertMedia[24]);
            theCloseButton = new JButton(Language.buttons[1]);
            theSearchABButton = new JButton(Language.dialogInsertMedia[9]);
            theSearchDisksButton = new JButton(Language.dialogInsertMedia[7]);
            theRemoveMObjectButton = new JButton(Language.dialogInsertMedia[8]);
            theRemoveAllButton = new JButton(Language.dialogInsertMedia[23]);
            // Both remove buttons start disabled and are enabled once an entry is selected in
            // import mode.
            theRemoveMObjectButton.setEnabled(false);
            theRemoveAllButton.setEnabled(false);

            thePreviewPanel = new JPanel();
            thePreviewTitlePanel = new JPanel();
            // Title row has two equal cells: the left splits again into type and file name, the
            // right shows size and info text.
            thePreviewTitlePanel.setLayout(new GridLayout(1, 2));
            JPanel auxp = new JPanel();
            auxp.setLayout(new GridLayout(1, 2));
            auxp.add(thePreviewType = new JLabel(" "));
            auxp.add(thePreviewFile = new JLabel(" "));
            thePreviewTitlePanel.add(auxp);
            thePreviewTitlePanel.add(thePreviewInfo = new JLabel(" "));
            thePreviewType.setHorizontalAlignment(SwingConstants.CENTER);
            thePreviewFile.setHorizontalAlignment(SwingConstants.LEFT);
            thePreviewInfo.setHorizontalAlignment(SwingConstants.CENTER);
            thePreviewButton = new JButton();
            // Zero margin lets the button wrap its icon tightly, since the icon is the image or
            // media preview itself.
            thePreviewButton.setMargin(new Insets(0, 0, 0, 0));

            // The Text Component
            theMTextArea = new MTextArea(null, theParentMgt.getMainParent().getMResource(), new Font("TimesRoman", Font.PLAIN, 12));
            theMTextArea.createTextComponent();
            theMTextArea.setEditableOn(true);

            theList = new JList();
            // Multiple selection is allowed; preview shows full detail for one entry and only a
            // count and total size for several.
            theList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            JScrollPane theListScrollPane = new JScrollPane(theList);
            theListScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            theListScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

            getContentPane().setLayout(new BorderLayout());

            //Main Panels
            JPanel CP = new JPanel();	//Contains P1 and the search tabs or the QueryTool
            JPanel listPanel = new JPanel();
            // Upper area: the list with its side buttons and the preview panel, under the preview
            // title row.
            JPanel P1 = new JPanel();
            P1.setLayout(new BorderLayout());
            P1.add("Center", listPanel);
            P1.add("North", thePreviewTitlePanel);

            GridBagLayout CPLayout = new GridBagLayout();
            CP.setLayout(CPLayout);
            GridBagConstraints constraints = new GridBagConstraints();
            constraints.gridx = 0;
            constraints.gridy = 0;
            constraints.gridwidth = 1;
            constraints.gridheight = 1;
            constraints.weightx = 1.0;
            // With weighty 0.1 here and 0.9 for the lower row, the lower search area takes nine
            // tenths of any extra height.
            constraints.weighty = 0.1;
            constraints.fill = GridBagConstraints.BOTH;
            constraints.anchor = GridBagConstraints.NORTHWEST;
            CPLayout.setConstraints(P1, constraints);
            CP.add(P1);

            constraints = new GridBagConstraints();
            constraints.gridx = 0;
            constraints.gridy = 1;
            constraints.gridwidth = 1;
            constraints.gridheight = 2;
            constraints.weightx = 1.0;
            constraints.weighty = 0.9;
            constraints.fill = GridBagConstraints.BOTH;
            constraints.anchor = GridBagConstraints.NORTHWEST;
            // Export mode shows the prepared component below when one exists; import mode shows
            // tabs for disk search and AB search instead.
            if (abtype == ab_export) {
                if (ABset) {
                    CPLayout.setConstraints(QTComponent, constraints);
                    CP.add(QTComponent);
                }
            } else {
                panelAB.setLayout(new FlowLayout(FlowLayout.CENTER, 20, 20));
                panelAB.add(theSearchABButton);
                panelLocal.setLayout(new FlowLayout(FlowLayout.CENTER, 20, 20));
                panelLocal.add(theSearchDisksButton);
                tabbedPane.add(panelLocal);
                tabbedPane.add(panelAB);
                // The local disk tab is first and selected, so disk search is what the user sees
                // on opening.
                tabbedPane.setSelectedIndex(0);
                tabbedPane.setSelectedComponent(panelLocal);

                // An ArrayIndexOutOfBoundsException from these title lookups is swallowed, leaving
                // the tabs with their default titles.
                try {
                    tabbedPane.setTitleAt(0, Language.dialogInsertMedia[25]);
                    tabbedPane.setTitleAt(1, Language.dialogInsertMedia[9]);
                } catch (ArrayIndexOutOfBoundsException iob) {
                }
                CPLayout.setConstraints(tabbedPane, constraints);
                CP.add(tabbedPane);
            }
            getContentPane().add("Center", CP);	//activate

            //Main Panels
            JPanel SP = new JPanel();	//Contains OK and CLOSE Button
            getContentPane().add("South", SP);	//activate
            SP.setLayout(new FlowLayout());
            // OK exists only in import mode and starts disabled; valueChanged enables it once the
            // list has entries.
            if (abtype == ab_import) {
                SP.add(theOkButton);
                theOkButton.setEnabled(false);
            }
            SP.add(theCloseButton);
            // Two equal columns: list with its middle button column on the left, preview panel on
            // the right.
            listPanel.setLayout(new GridLayout(1, 2));
            JPanel LP = new JPanel();
            LP.setLayout(new GridLayout(1, 2));

            JPanel AP = new JPanel();	//Button Panel in Middle
            // Three rows in the middle column: an empty spacer, then the remove buttons in import
            // mode or explanatory labels in export mode.
            AP.setLayout(new GridLayout(3, 1));
            JPanel aP = new JPanel();
            AP.add(aP);
            aP.add(new JLabel(""));
            aP = new JPanel();
            AP.add(aP);
            if (abtype == ab_import) {
                aP.add(theRemoveMObjectButton);
            } else {
                JLabel jlab = new JLabel(Language.dialogInsertMedia[26]);
                aP.add(jlab);
            }
            aP = new JPanel();
            AP.add(aP);
            if (abtype == ab_import) {
                aP.add(theRemoveAllButton);
            } else {
                JLabel jlab = new JLabel(Language.dialogInsertMedia[27]);
                aP.add(jlab);
            }
            LP.add(AP);
            LP.add(theListScrollPane);
            listPanel.add(LP);
            listPanel.add(thePreviewPanel);

            /* *** navigation *** */
            theOkButton.setNextFocusableComponent(theCloseButton);
            theCloseButton.setNextFocusableComponent(theOkButton);
            /* *** navigation *** */
            MFileChooser.MR = theParentMgt.getMainParent().getMResource();
            chooser = new com.daldalor.lib.util.MFileChooser(theParentMgt.getMainParent().getMResource(), this.mtype);


            // Export mode preloads fc as the only selected entry. Listeners are not attached yet,
            // so this selection runs no preview; windowOpened does the first refresh.
            if (abtype == ab_export) {
                theVector.addElement((Object) fc);
                theList.setListData(theVector);
                theList.setSelectedValue(fc, true);
                theOkButton.setEnabled(false);
                theSearchABButton.setEnabled(false);
                theSearchDisksButton.setEnabled(false);
                theRemoveMObjectButton.setEnabled(false);
                theRemoveAllButton.setEnabled(false);
            }


            theOkButton.setToolTipText(Language.dialogInsertMedia[32]);
            if (abtype == ab_import) {
                theCloseButton.setToolTipText(Language.dialogInsertMedia[33]);
            } else {
                theCloseButton.setToolTipText(Language.dialogInsertMedia[34]);
            }
            // Media kinds 1 and 2 get one disk-search tooltip, all other kinds another.
            if (this.mtype == 1 || this.mtype == 2) {
                theSearchDisksButton.setToolTipText(Language.dialogInsertMedia[35]);
            } else {
                theSearchDisksButton.setToolTipText(Language.dialogInsertMedia[36]);
            }
            theRemoveMObjectButton.setToolTipText(Language.dialogInsertMedia[37]);
            theRemoveAllButton.setToolTipText(Language.dialogInsertMedia[38]);
            thePreviewButton.setToolTipText(Language.dialogInsertMedia[39]);

            /* ************************************************** */
            /* Activate Listeners                                 */
            /* ************************************************** */
            addWindowListener(this);
            // Listeners are attached last, after every component and field they touch has been
            // created.
            theOkButton.addActionListener(this);
            theCloseButton.addActionListener(this);
            theSearchABButton.addActionListener(this);
            theSearchDisksButton.addActionListener(this);
            theRemoveMObjectButton.addActionListener(this);
            theRemoveAllButton.addActionListener(this);

            thePreviewButton.addMouseListener(this);
            theList.addListSelectionListener(this);
            theList.addKeyListener(this);
        } catch (Throwable t) {
            t.printStackTrace();
            throw new Exception(t.getMessage() + " , 611");
        }
    }

    /**
     * Returns the entry at the lowest selected index, since getSelectedIndices is ascending, or
     * null when nothing is selected; with several selected, only the first is returned.
     */
    public FileContainer prepareFileContainer() {
        int[] selectedFiles = theList.getSelectedIndices();
        if (selectedFiles != null && selectedFiles.length > 0) {
            FileContainer fc = (FileContainer) theVector.elementAt(selectedFiles[0]);
            return fc;
        } else {
            return null;
        }
    }

    /**
     * Refreshes the preview after a selection or list change, showing a wait cursor meanwhile and
     * clearing the three title labels first so stale text never remains.
     */
    private void actualizePreviewAndQT() {
        Cursor prevCur = getCursor();
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        thePreviewType.setText(" ");
        thePreviewFile.setText(" ");
        thePreviewInfo.setText(" ");
        /* ************************************************** */
        /* Managing preview                                   */
        /* ************************************************** */
        FileContainer fctmp = prepareFileContainer();
        if (fctmp != null) {
            /* ************************************************** */
            /* Manage RemoveMObject Button                        */
            /* ************************************************** */
            if (abtype == ab_import) {
                // Selection present: both remove buttons become usable, but only in import mode,
                // since export mode keeps them disabled.
                theRemoveMObjectButton.setEnabled(true);
                theRemoveAllButton.setEnabled(true);
            }
            preview(fctmp);
            setAutoMetadata(fctmp);
        } else {
            thePreviewPanel.removeAll();
            thePreviewPanel.revalidate();
            thePreviewPanel.repaint();
            /* ************************************************** */
            /* Manage RemoveMObject Button                        */
            /* ************************************************** */
            theRemoveMObjectButton.setEnabled(false);
            // With no selection, remove-all stays enabled while entries remain; it is disabled
            // only when the list is empty or missing.
            if (theVector == null || theVector.size() == 0) {
                theRemoveAllButton.setEnabled(false);
            }
            System.gc();
        }
        setCursor(prevCur);
    }

    /**
     * Maps a media-type value to its label: 0 image, 1 audio, 2 text, 3 video, 5 the fixed
     * "Script"; 4, UNKNOWN and any other value give the unknown label.
     */
    private static String mediaTypeName(int t) {
        switch (t) {
            case 0:
                return itemImage;
            case 1:
                return itemAudio;
            case 2:
                return itemText;
            case 3:
                return itemVideo;
            case 5:
                return itemScript;
        }
        return itemUnknown;
    }

    /* ************************************************** */
    /* preview                                            */
    /* Launches Preview                                   */
    /* ************************************************** */
    private void preview(FileContainer argFc) {
        // The previous images are flushed before loading, so switching entries releases their
        // memory.
        if (theImage != null) {
            theImage.flush();
            theImage = null;
        }
        if (origImage != null) {
            origImage.flush();
            origImage = null;
        }
        String shortFileName = argFc.getFileName();
        String longFileName = argFc.getURL().getFile();

        thePreviewPanel.removeAll();
        System.gc();
        /* ************************************************** */
        /* Managing the "One Element selected" case           */
        /* ************************************************** */
        if (theList.getSelectedIndices().length == 1) {
            thePreviewPanel.setLayout(new BorderLayout());
            String addInfo = "";
            int mediaType = argFc.getMediaType();
            MediaTracker tr;
            switch (mediaType) {
                case 0:
                    try {
                        tr = new MediaTracker(this);
                        theImage = null;
                        origImage = null;
                        // getImage only starts the load; waitForID blocks until the tracker
                        // reports it loaded or failed, so width and height below are known.
                        Image tmpImage = getToolkit().getImage(longFileName);
                        tr.addImage(tmpImage, 0);
                        try {
                            tr.waitForID(0);
                            // On a load error a message is shown and theImage stays null, so no
                            // preview button is added.
                            if (tr.isErrorID(0)) {
                                String msgError = shortFileName + "\n" + Language.dialogInsertMedia[20];
                                JOptionPane.showMessageDialog(this, msgError, "Daldalor", JOptionPane.ERROR_MESSAGE);
                            } else {
                                int maxW = 150;
                                int maxH = 100;
                                theImage = tmpImage;
                                if (mediaType == 0) {
                                    origImage = tmpImage;
                                }
                                int w = theImage.getWidth(this);
                                int h = theImage.getHeight(this);
                                // Info records the original size before any scaling.
                                addInfo = addInfo + " (" + Integer.toString(w) + "x" + Integer.toString(h) + ") ";
                                boolean reduce = false;
                                // Fits the image into 150x100 while keeping its ratio, height
                                // first, in integer math. A 600x400 image becomes 150x100 in the
                                // first step; a 1000x200 image becomes 500x100, then 150x30.
                                if (h > maxH) {
                                    w = w * maxH / h;
                                    h = maxH;
                                    reduce = true;
                                }
                                if (w > maxW) {
                                    h = h * maxW / w;
                                    w = maxW;
                                    reduce = true;
                                }
                                Image ima = createImage(w, h);
                                // Without reduction theImage stays the loaded image itself;
                                // otherwise it is replaced by the scaled copy drawn into ima.
                                if (reduce) {
                                    Graphics g = ima.getGraphics();
                                    g.drawImage(theImage, 0, 0, w, h, this);
                                    theImage.flush();
                                    theImage = ima;
                                }
                            }
                        } catch (InterruptedException e) {
                        }
                    } catch (Exception ex) {
                        System.err.println("Exception '" + ex.getClass().getName() + "' in class: " + this.getClass().getName() + " -> " + ex.getLocalizedMessage());
                    } catch (Error err) {
                        System.err.println("Error of the System (" + err.getClass().getName() + ") in class: " + this.getClass().getName() + " -> " + err.getLocalizedMessage());
                    }

                    if (theImage != null) {
                        thePreviewButton.setIcon(new ImageIcon(theImage));
                        thePreviewPanel.add(thePreviewButton, BorderLayout.CENTER);
                    }
                    break;
                // Audio and video entries show a type icon only; clicking it starts a player in
                // mouseClicked.
                case 1:
                case 3:
                    thePreviewButton.setIcon(DveMMedia.getIconMedia(mediaType));
                    thePreviewPanel.add(thePreviewButton, BorderLayout.CENTER);
                    break;
                case 2:
                    // Text entries show their content in the shared text area instead of the
                    // button.
                    theMTextArea.readText(argFc.getURL());
                    thePreviewPanel.add(theMTextArea, BorderLayout.CENTER);
                    break;
                // Script entries: a .cxml name collects files from every script the course lists,
                // a .xml name from that single frame, and any other name leaves the list empty.
                case 5:
                    try {
                        Vector tmpList = new Vector();
                        if (shortFileName.toLowerCase().endsWith(".cxml")) {
                            Course tmpC = new Course(theParentMgt.getMainParent().getMResource(),
                                    argFc.getURL(), false);
                            String[] scriptList = tmpC.getScriptList();
                            for (int j = 0; j < scriptList.length; j++) {
                                // Each script name is resolved beside the course file by keeping
                                // the URL up to its last slash; for a course at file:/p/c.cxml and
                                // script f1.xml this gives file:/p/f1.xml.
                                URL tmpURL = new URL(argFc.getURL().toString().substring(0, argFc.getURL().toString().lastIndexOf("/") + 1) + scriptList[j]);
                                Vector ttmpList = AssetBase_io.filesToImportFrame(theParentMgt.getMainParent().getMResource(), tmpURL);
                                for (int l = 0; l < ttmpList.size(); l++) {
                                    tmpList.addElement((String) ttmpList.elementAt(l));
                                }
                            }
                            addInfo = addInfo + " (" + scriptList.length + " frames) ";
                        } else if (shortFileName.toLowerCase().endsWith(".xml")) {
                            tmpList = AssetBase_io.filesToImportFrame(theParentMgt.getMainParent().getMResource(), argFc.getURL());
                        }
                        int totSize = 0;
                        // Entries come in pairs and only the even positions are read as file
                        // paths; a list of 6 elements gives 3 files at positions 0, 2 and 4, and
                        // paths that do not exist add nothing to the size.
                        for (int k = 0; k < tmpList.size() / 2; k++) {
                            File tmpFile = new File((String) tmpList.elementAt(k * 2));
                            if (tmpFile.exists()) {
                                totSize += tmpFile.length();
                            }
                        }
                        addInfo = addInfo + " (" + tmpList.size() / 2 + " files " + totSize + " bytes) ";

                    } catch (IOException ioe) {
                    }
                    thePreviewButton.setIcon(DveMMedia.getIconMedia(mediaType));
                    thePreviewPanel.add(thePreviewButton, BorderLayout.CENTER);
                    break;
            }
            thePreviewType.setText(mediaTypeName(mediaType));
            thePreviewFile.setText(shortFileName);
            thePreviewInfo.setText(argFc.getInfo() + addInfo);
        } /* ************************************************** */
        /* Multiple Elements                                  */
        /* ************************************************** */ else {
            // Several entries: the total is the sum of the local file lengths; File.length gives 0
            // for missing files.
            Object[] obs = theList.getSelectedValues();
            thePreviewFile.setText(obs.length + " " + Language.dialogInsertMedia[28]);
            long sz = 0;
            for (int i = 0; i < obs.length; i++) {
                FileContainer fc = (FileContainer) obs[i];
                File f = new File(fc.getURL().getFile());
                sz += f.length();
            }
            thePreviewInfo.setText(sz + " " + Language.dialogInsertMedia[22]);
        }
        thePreviewPanel.revalidate();
        thePreviewPanel.repaint();
        System.gc();
    }

    /**
     * Returns the live list backing the dialog; it is emptied by a confirmed close but left intact
     * by OK.
     */
    public Vector getChosenMObject() {
        return theVector;
    }

    /**
     * Because the dialog is modal, setVisible(true) returns only after it is hidden. The main
     * window shows a wait cursor until windowOpened resets it. Any Throwable is rethrown as an
     * Exception with the " , 610" suffix.
     */
    protected void setVisible() throws Exception {
        try {
            previousCursor = getCursor();
            theParentMgt.getMainParent().setCursor(new Cursor(Cursor.WAIT_CURSOR));
            setVisible(true);
        } catch (Throwable t) {
            throw new Exception(t.getMessage() + " , 610");
        }
    }
    /**
     * Once a close is confirmed this stays true, so later close attempts on the same dialog skip
     * the question.
     */
    private boolean doclose = false;

    /**
     * Hides the dialog unless a busy flag blocks it; in import mode with entries present it first
     * asks for confirmation, and a confirmed close drops all entries and releases preview
     * resources.
     */
    private void closeAction() {
        if (inABAction) {
            JOptionPane.showMessageDialog(this, "The System is busy with a QueryTool connection", MObjectTitle, JOptionPane.INFORMATION_MESSAGE);
        } else {
            //If user selected something
            if (doclose || (abtype != ab_import || theVector.size() <= 0)) {
                doclose = true;
            } else {
                int op = JOptionPane.showConfirmDialog(this, Language.dialogInsertMedia[40], "Daldalor", JOptionPane.YES_NO_OPTION);
                doclose = (op == JOptionPane.YES_OPTION);
            }

            // Close
            if (doclose) {
                setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
                // Clearing here is what makes a closed dialog report no chosen entries to the
                // caller.
                theVector.removeAllElements();
                if (theImage != null) {
                    theImage.flush();
                    theImage = null;
                }
                if (origImage != null) {
                    origImage.flush();
                    origImage = null;
                }
                if (mplayer != null && mplayer.isPlaying()) {
                    mplayer.shutDown();
                }
                mplayer = null;
                setVisible(false);
            }
        }

    }

    /**
     * Connects only when the named external class is present; otherwise does nothing.
     */
    public static void connectToAB(MResource MR) {
        if (doExternalModule.isPresent("com.daldalor.AB.bin.InterfazDVE")) {
            doExternalModule.connectToAB(MR);
        }
    }

    /**
     * Dispatches each button press by source; the checks are separate ifs, but a press comes from
     * a single button.
     */
    public void actionPerformed(ActionEvent e) {

        if (e.getSource() == theOkButton) {
            Enumeration enu = theVector.elements();
            // Testar se os media têm extensão correcta
            boolean noUnknownMediaType = true;
            String msgWarningBegin = Language.dialogInsertMedia[12];
            String msgWarningEnd = Language.dialogInsertMedia[13];
            String msgWarning = msgWarningBegin;
            // Collects the names of every entry whose type is UNKNOWN into the error message.
            while (enu.hasMoreElements()) {
                FileContainer fctmp = (FileContainer) enu.nextElement();
                int mediaType = fctmp.getMediaType();
                if (mediaType == UNKNOWN) {
                    noUnknownMediaType = false;
                    msgWarning = msgWarning + "\n" + fctmp.getFileName();
                }
            }
            // Accepting frees the images and player and hides the dialog without touching
            // theVector, so the caller can read the chosen entries.
            if (noUnknownMediaType) {
                if (theImage != null) {
                    theImage.flush();
                    theImage = null;
                }
                if (origImage != null) {
                    origImage.flush();
                    origImage = null;
                }
                if (mplayer != null && mplayer.isPlaying()) {
                    mplayer.shutDown();
                }
                mplayer = null;
                setVisible(false);
            } else {
                JOptionPane.showMessageDialog(this, msgWarning, "Daldalor", JOptionPane.ERROR_MESSAGE);
            }
        }

        if (e.getSource() == theCloseButton) {
            closeAction();
        }

        if (e.getSource() == theSearchABButton) {
            // callAB is set before closeAction, so the caller can still read it after the modal
            // dialog returns, and cleared when the close is refused.
            callAB = true;
            closeAction();
            callAB = doclose;
        }

        if (e.getSource() == theSearchDisksButton) {
            // A press while the chooser is already showing is ignored, so only one chooser dialog
            // is open at a time.
            if (!chooser.isShowing()) {
                addMObject();
            }
        }

        if (e.getSource() == theRemoveMObjectButton) {
            Object[] selectedObjects = theList.getSelectedValues();
            if (selectedObjects.length != 0) {
                for (int i = 0; i < selectedObjects.length; i++) {
                    // removeElement drops the first equal element for each selected object.
                    theVector.removeElement(selectedObjects[i]);
                }
                theList.setListData(theVector);
                // After removal nothing is selected, so the refresh clears the preview and
                // disables the remove button.
                actualizePreviewAndQT();
            }
        }

        if (e.getSource() == theRemoveAllButton) {
            // Replaces the list with a new empty instance instead of clearing the old one.
            theVector = new Vector();
            theList.setListData(theVector);
            actualizePreviewAndQT();
        }
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    /**
     * A single click on the preview button opens the first selected entry in full: images in an
     * image viewer, audio and video in a player, scripts through previewScript.
     */
    public void mouseClicked(MouseEvent e) {
        if (e.getSource() == thePreviewButton && e.getClickCount() == 1) {
            int[] selectedFiles = theList.getSelectedIndices();
            if (selectedFiles.length != 0) {
                FileContainer fctmp = (FileContainer) theVector.elementAt(selectedFiles[0]);
                switch (fctmp.getMediaType()) {
                    case 0:
                        String title = thePreviewType.getText() + "   "
                                + thePreviewFile.getText() + "   "
                                + thePreviewInfo.getText();
                        // Shows origImage, the unscaled image, titled with the three preview
                        // labels.
                        new viewImage(theParentMgt.getMainParent(), title, origImage);
                        break;
                    case 1:
                    case 3:
                        // The player is placed at the centre of the preview panel on screen; a
                        // panel at screen (100,200) sized 300x200 gives (250,300).
                        Point L = thePreviewPanel.getLocationOnScreen();
                        Point C = new Point(L.x + thePreviewPanel.getWidth() / 2,
                                L.y + thePreviewPanel.getHeight() / 2);
                        if (mplayer != null && mplayer.isPlaying()) {
                            // Any running player is stopped first so only one plays at a time; a
                            // failure to start is printed and leaves mplayer null.
                            mplayer.shutDown();
                        }
                        mplayer = null;
                        try {
                            mplayer = new MPlayer(theParentMgt.getMainParent().getMResource(),
                                    theParentMgt.getMainParent(),
                                    fctmp.getURL(), C, 8);
                            mplayer.start();
                        } catch (Exception playere) {
                            System.out.println(playere);
                        }
                        break;
                    case 5:
                        previewScript(fctmp);
                        break;
                }
            }
        }
    }
    /* ************************************************** */
    /* addMObject                                         */
    /* Adds basic Files to our Vector                     */
    /* ************************************************** */

    private void addMObject() {
        chooser.setMultiSelectionEnabled(true);
        chooser.setFileSelectionMode(MFileChooser.FILES_ONLY);
        chooser.setCurrentDirectory(currentDirFileChooser);
        int returnVal = chooser.showOpenDialog(this);
        // A chooser result of 0 is treated as acceptance; any other result leaves the list
        // unchanged.
        if (returnVal == 0) {
            String msgWarning1 = Language.dialogInsertMedia[14];
            String msgWarning2 = Language.dialogInsertMedia[15];
            currentDirFileChooser = chooser.getCurrentDirectory();
            File[] chosenFiles = chooser.getSelectedFiles();
            boolean bWarning1 = false;
            boolean bWarning2 = false;
            FileContainer selfc = null;
            for (int i = 0; i < chosenFiles.length; i++) {
                // Directories and other non-regular entries are skipped.
                if (chosenFiles[i].isFile()) {
                    URL urlForFile = theParentMgt.getMainParent().getMResource().getURLFromFile(chosenFiles[i]);
                    try {
                        FileContainer tmpFileContainer = new FileContainer(urlForFile);
                        // Only the entry at index 0 becomes the one selected afterwards; if it was
                        // skipped or failed, selfc stays null.
                        if (i == 0) {
                            selfc = tmpFileContainer;
                        }
                        // Name checks run only for media kind 0 and are warnings only: the file is
                        // added anyway. A clash with project media is reported in preference to a
                        // clash with the current list.
                        if (mtype == 0 && fileNameAlreadyInProjectMedia(tmpFileContainer)) {
                            msgWarning1 = msgWarning1 + "\n" + tmpFileContainer.getFileName();
                            bWarning1 = true;
                        } else if (mtype == 0 && fileNameAlreadyInChosenFile(tmpFileContainer)) {
                            msgWarning2 = msgWarning2 + "\n" + tmpFileContainer.getFileName();
                            bWarning2 = true;
                        }
                        setMediaTypeFromFileExtension(tmpFileContainer);
                        theVector.addElement((Object) tmpFileContainer);
                    } catch (Throwable t) {
                        // A failure on one file is printed and skipped; the remaining files are
                        // still processed.
                        System.err.println("!!!Exception: " + t.toString() + "\n" + "   Message ID: 666666");
                    }
                }
            }
            // The list is refreshed once after the loop, and the selection then triggers
            // valueChanged and the preview.
            theList.setListData(theVector);
            theList.setSelectedValue(selfc, true);
            if (bWarning1) {
                JOptionPane.showMessageDialog(this, msgWarning1, "Daldalor", JOptionPane.WARNING_MESSAGE);
            }
            if (bWarning2) {
                JOptionPane.showMessageDialog(this, msgWarning2, "Daldalor", JOptionPane.WARNING_MESSAGE);
            }
        }
    }

    /**
     * Refreshes the preview only when the selection has settled; the OK state is updated on every
     * event in import mode, enabled exactly when the list is non-empty.
     */
    public void valueChanged(ListSelectionEvent e) {
        /* ************************************************** */
        /* User selected a new entry in the list              */
        /* ************************************************** */
        if (e.getValueIsAdjusting() == false) {
            actionOrigine = list;
            actualizePreviewAndQT();
        }
        if (abtype == ab_import) {
            theOkButton.setEnabled(!(theVector.size() <= 0));
        }
    }

    public void keyTyped(KeyEvent e) {
    }

    public void keyPressed(KeyEvent e) {
    }

    /**
     * Key navigation in the list refreshes the preview and, in import mode, re-enables both remove
     * buttons whenever something is selected.
     */
    public void keyReleased(KeyEvent e) {

        if (e.getSource() == theList) {
            actionOrigine = list;
            int[] selectedFiles = theList.getSelectedIndices();
            if (selectedFiles.length != 0) {
                actualizePreviewAndQT();
                if (abtype == ab_import) {
                    theRemoveMObjectButton.setEnabled(true);
                    theRemoveAllButton.setEnabled(true);
                }
            }
        }
    }

    /**
     * True when any grid element of the management container has the same file name; only names
     * are compared, not paths.
     */
    private boolean fileNameAlreadyInProjectMedia(FileContainer argFc) {
        Enumeration e = theParentMgt.getContainer().getAllGridElt();
        while (e.hasMoreElements()) {
            FileContainer fileContainer = (FileContainer) e.nextElement();
            if (fileContainer.getFileName().equals(argFc.getFileName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when an entry already in the list has the same file name; called before the new entry
     * is added, so it never matches itself.
     */
    private boolean fileNameAlreadyInChosenFile(FileContainer argFc) {
        Enumeration e = theVector.elements();
        while (e.hasMoreElements()) {
            FileContainer fileContainer = (FileContainer) e.nextElement();
            if (fileContainer.getFileName().equals(argFc.getFileName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stores a type on the container from its extension: DveMMedia's result when it is 0, 1, 2, 3
     * or 5, otherwise UNKNOWN. A file ending in .CXML or .xml in any case that DveMMedia does not
     * know becomes 5.
     */
    private void setMediaTypeFromFileExtension(FileContainer argFc) {
        String longFileName = argFc.getURL().getFile();
        int mediaType = DveMMedia.getMediaType(longFileName);
        if (mediaType == UNKNOWN && (longFileName.toUpperCase().endsWith(".XML") || longFileName.toUpperCase().endsWith(".CXML"))) {
            mediaType = 5;
        }
        switch (mediaType) {
            case 0:
                argFc.setMediaType(0);
                break;
            case 2:
                argFc.setMediaType(2);
                break;
            case 1:
                argFc.setMediaType(1);
                break;
            case 3:
                argFc.setMediaType(3);
                break;
            case 5:
                argFc.setMediaType(5);
                break;
            default:
                argFc.setMediaType(UNKNOWN);
        }
    }

    /**
     * Starts an external runner for a course, built as AB + course + ".cxml", so "base/" and
     * "lesson" give "base/lesson.cxml". Linux and Solaris use rte.sh in the working directory;
     * other systems use the executable. Any exception is swallowed and the process is not waited
     * for.
     */
    static void runCourse(JFrame parent, String AB, String course) {
        Runtime rt = Runtime.getRuntime();
        rt.gc();
        try {
            String URLstr = AB + course + ".cxml";
            if (MResource.osIsLinux() || MResource.osIsSolaris()) {
                String localizacion = System.getProperty("user.dir");
                String[] command = {"/bin/sh", localizacion + File.separator + "rte.sh", localizacion, URLstr};
                Runtime.getRuntime().exec(command);
            } else {
                String uri = "DaldalorRTE.exe  \"" + URLstr + "\"";
                rt.exec(uri);
            }
        } catch (Exception e) {
        }
        rt.gc();
    }

    /**
     * Runs a script entry unless its URL contains "/cache/": a course is launched through
     * runCourse, a frame is shown in an MDialog that is disposed once its constructor returns.
     */
    private void previewScript(FileContainer fc) {
        String fname = fc.getURL().toString();
        if (fname.toLowerCase().indexOf("/cache/") < 0) {
            int slashIndex = fname.lastIndexOf("/");
            int index = fname.lastIndexOf(".");
            // c is the name between the last slash and the last dot, so ".../lesson.cxml" gives
            // "lesson", which runCourse turns back into the .cxml name.
            String c = fname.substring(slashIndex + 1, index);
            index = fname.lastIndexOf("/", slashIndex - 1);

            slashIndex = fname.lastIndexOf("/", index - 1) + 1;
            String ABName = AssetBase_io.getABFromXmlURL(fc.getURL());
            String auxAB = theParentMgt.getMainParent().getMResource().getAssetBase();
            // The resource's asset base is switched to the entry's own for the duration of the run
            // and restored afterwards.
            theParentMgt.getMainParent().getMResource().setAssetBase(ABName);
            if (fname.toLowerCase().indexOf(".cxml") >= 0) {
                runCourse(theParentMgt.getMainParent(), ABName, c);
            } else {
                URL frameURL = fc.getURL();
                MDialog md = new MDialog(theParentMgt.getMainParent().getMResource(), theParentMgt.getMainParent(),
                        "Daldalor - " + Language.menuMgt[17], true, frameURL, false, true);
                md.dispose();
            }
            theParentMgt.getMainParent().getMResource().setAssetBase(auxAB);
        }
    }

    /* ************************************************** */
    /* Window Events                                      */
    /* ************************************************** */
    public void windowOpened(WindowEvent e) {
        actualizePreviewAndQT();
        theParentMgt.getMainParent().setCursor(previousCursor);

    }

    public void windowClosed(WindowEvent e) {
    }

    public void windowActivated(WindowEvent e) {
    }

    public void windowIconified(WindowEvent e) {
    }

    public void windowDeiconified(WindowEvent e) {
    }

    /**
     * Routes the window close control through the same confirmation as the Close button.
     */
    public void windowClosing(WindowEvent e) {
        closeAction();
    }

    public void windowDeactivated(WindowEvent e) {
        // Once the dialog is hidden the main window is repainted, so it does not show leftovers of
        // the dialog.
        if (!isVisible()) {
            theParentMgt.getMainParent().repaint();
        }
    }

    /*********************************************************/
    /**                                                     **/
    /**            Prepare Query tool                       **/
    /**                                                     **/
    /*********************************************************/
    private JComponent prepareQT(FileContainer filecontainer) {
        JComponent QTC = null;
        return QTC;
    }

    private void setAutoMetadata(FileContainer argFc) {
    }
}
