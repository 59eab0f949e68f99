/*
 * Main window of the teacher editor. main reads a trace level and flags, starts the output log and
 * builds the frame. The constructor loads options and language, restores window size and position,
 * and creates the courseware and frame managements, each with its own menu bar. It then reopens
 * the last project if it can be found and starts a clock thread. setMgt swaps which management
 * fills the content pane, and theActiveManagement records it so changeTitle and displayInfo
 * address the right one. Closing the window goes through exit, which saves options and ends the
 * process only once closeProject has let both managements close.
 */
package com.daldalor.dve;

import com.daldalor.lib.gui.MResource;
import com.daldalor.lib.text.EditorQPanel;
import com.daldalor.lib.util.DialogAbout;
import com.daldalor.lib.util.SaveOutput;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenuBar;

public class DaldalorTeacher extends JFrame implements Runnable {
        /**
         * Values of theActiveManagement and of the management argument of setMgt; the StartMgt
         * option is expected to hold one of them.
         */
        protected static final int COURSEWARE = 1;
        protected static final int FRAME = 2;

public static void main(String[] args) {
        MResource.printVersion("Daldalor Teacher", System.out, false, null);

        try {
                // Started here and stopped in exit; a failure is only printed, so startup goes on.
                SaveOutput.start(FILE_LOG);
                } catch (Exception e) {
                e.printStackTrace();
                }

        int trace = 0;
        boolean editTemplates = false;
        try {
                // args[0] must be an integer trace level; a missing or non-numeric value throws,
                // the catch below prints it, and no window is created.
                trace = Integer.parseInt(args[0]);
                String projects = null;

                // Remaining arguments are read in order, so the last of +templates and -templates
                // wins; projects=/data sets the projects folder to /data, and unknown arguments
                // are ignored.
                for (int i = 1; i < args.length; i++)
                        if (args[i].equalsIgnoreCase("+templates"))
                                editTemplates = true;
                        else if (args[i].equalsIgnoreCase("-templates"))
                                editTemplates = false;
                        else if (args[i].startsWith("projects=")) projects = args[i].substring("projects=".length());

                DaldalorTeacher theAppli = new DaldalorTeacher(trace, projects, editTemplates);
                theAppli.setVisible(true);
                }
        catch (Throwable t)
                {
                System.err.println("!!!Exception: "
                        + t.toString()
                        + "\n"
                        + "   Message ID: "
                        + 0);
                }
        }

        /**
         * Trace level read by the constructor and by run: 2 or more logs the reopened project, 1
         * or more shows memory use in the info pane.
         */
        public static int TRACE = 0;
        /**
         * Set from the Warning option: any value other than 0 turns it on.
         */
        public static boolean WARNING = false;
        public static final String TITLE = "Daldalor";
        public final static String FOLDER_HELP = "dve_help";
        public final static String FOLDER_LANGUAGE = "language";
        public final static String FILE_OPTIONS = "config" + File.separator + "dveprefs.ini";
        public final static String FILE_OPTIONS_LINUX = "config" + File.separator + "dveprefsLinux.ini";
        public final static String FILE_LOG = "dve.log";
        public final static String LS = System.getProperty("line.separator");
        public final static String FS = System.getProperty("file.separator");

        // Menu
        private JMenuBar theMenuBarCourseware;
        private JMenuBar theMenuBarFrame;

        // Management
        private CoursewareMgt theCoursewareMgt;
        private FrameMgt theFrameMgt;
        private Options theOptions;
        /**
         * COURSEWARE or FRAME once setMgt has run, 0 before; read to pick which management to
         * address.
         */
        private int theActiveManagement;
        private GlassPane theGlassPane;
        /**
         * The clock loop in run keeps going only while this field still refers to its own thread;
         * exit sets it to null to stop it.
         */
        private Thread theClockThread;
        private DialogAbout daDVE;
        private MResource MR;

public DaldalorTeacher(int trace, String projects, boolean editTemplates) {
        super();
        // Stored before anything else is built, so the static field points at this frame from the
        // start.
        EditorQPanel.sJF = this;
        MR = new MResource();
        MR.inDVE = true;
        MR.setMessages();
        MR.editTemplates = editTemplates;
        try
                {
                daDVE = new DialogAbout(this, false, "Editor DALDALOR (DVE)");
                setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
                TRACE = trace;
                // A trailing slash is appended, so projects=/data becomes the asset base /data/.
                if (projects != null) MR.setAssetBase(projects + "/");
                theClockThread = null;
                Class.forName("javax.swing.JFileChooser");

                // Get the Options
                if (MResource.osIsLinux() || MResource.osIsSolaris())
                        theOptions = new Options(this, FILE_OPTIONS_LINUX);
                else
                        theOptions = new Options(this, FILE_OPTIONS);
                // Get the language
                String parFile = theOptions.getOption("LanguageFile");
                // The first two characters of the LanguageFile option, lowercased, become the
                // active language code; a value shorter than two characters throws and the outer
                // catch skips the rest of setup.
                MR.DVEActiveLang = parFile.substring(0, 2).toLowerCase();
                Language.setLanguage(parFile);

                // Options are loaded a second time, after the language has been set, and this
                // instance replaces the first.
                if (MResource.osIsLinux() || MResource.osIsSolaris())
                        theOptions = new Options(this, FILE_OPTIONS_LINUX);
                else
                        theOptions = new Options(this, FILE_OPTIONS);
                WARNING = (Integer.parseInt(theOptions.getOption("Warning")) != 0);

                getRootPane();

                ImageIcon logoDaldalor = new ImageIcon("images" + File.separator + "dveteacher.gif", "Logo of Daldalor");
                setIconImage(logoDaldalor.getImage());
                setResizable(true);
                // A missing or non-numeric size or position option throws into the outer catch.
                setSize(
                        Integer.parseInt(theOptions.getOption("WindowWidth")),
                        Integer.parseInt(theOptions.getOption("WindowHeight")));
                setLocation(
                        Integer.parseInt(theOptions.getOption("WindowX")),
                        Integer.parseInt(theOptions.getOption("WindowY")));

                // With DO_NOTHING_ON_CLOSE set above, closing happens only through exit, so a
                // refused project close keeps the window open.
                addWindowListener(new WindowAdapter() {
                        public void windowClosing(WindowEvent e) {
                                exit();
                                }
                        });

                theGlassPane = new GlassPane(this);
                setGlassPane(theGlassPane);
                getContentPane().setLayout(new BorderLayout());

                // Instantiation of the two Managements
                theCoursewareMgt = new CoursewareMgt(this);
                theFrameMgt = new FrameMgt(this);

                // Instantiation of the two Menu
                theMenuBarCourseware = new JMenuBar();
                // Each management fills its own menu bar; setMgt later installs the one matching
                // the active management.
                theCoursewareMgt.setMenu(theMenuBarCourseware);
                theMenuBarFrame = new JMenuBar();
                theFrameMgt.setMenu(theMenuBarFrame);

                // Open the old courseware
                String project = theOptions.getOption("OldProject");
                // A remembered project is reopened only if it is set, is not the literal string
                // null, is not empty, and, unless templates are being edited, has no /templates/
                // segment.
                if (project != null
                        && !project.equals("null")
                        && project.length() > 0
                        && (MR.editTemplates || (project.indexOf("/templates/") < 0)))
                        {
                        if (TRACE >= 2) System.err.println("-->Project: " + project);
                        boolean exists = false;
                        try {
                                // First treated as a URL that must open; a malformed or
                                // unreachable one falls back to a file under the projects path.
                                URL url = new URL(project);
                                InputStream is = url.openStream();
                                is.close();
                                exists = true;
                                }
                        catch (Exception ex)
                                {
                                // Not a reachable URL: look for it in the projects folder
                                File file = new File(MR.getProjectsPath() + project);
                                exists = file.exists();
                                }

                        if (exists)
                                {
                                // The remembered value becomes the asset base before initProject
                                // refreshes both managements.
                                MR.setAssetBase(project);
                                initProject();
                                }
                        }
                int numMgt = Integer.parseInt(theOptions.getOption("StartMgt"));
                if (TRACE > 0) System.err.println("->Start Management: " + numMgt);
                // Only 1 or 2 select a management; any other number leaves the content pane empty
                // and the menu bar unset.
                setMgt(numMgt, null);
                Toolkit.getDefaultToolkit().beep();
                // Starts the clock that run loops in; the null check keeps a single clock thread.
                if (theClockThread == null) {
                        theClockThread = new Thread(this, "Clock");
                        theClockThread.start();
                        }
                } // Catch General Exceptions.
        catch (Throwable t)
                {
                // Any failure during setup lands here, so the frame may be shown only partly
                // configured.
                System.err.println("!!!Exception: "
                        + t.toString()
                        + "\n"
                        + "   Message ID: "
                        + 100);
                }

        // Close the Welcome Dialog
        if (daDVE != null)
                {
                // The welcome dialog is closed whether or not setup succeeded.
                daDVE.setVisible(false);
                daDVE.dispose();
                }
        }

protected MResource getMResource() {
        return MR;
        }

/**
 * Asks each management in turn to close, making it active before its exit call: courseware first,
 * and the frame only if the courseware agreed. On success both containers are cleared, the project
 * actions are switched back to open and new, and the management active before the call is
 * restored. On refusal the courseware management reinitialises its project, and the view stays on
 * the management that refused.
 */
protected boolean closeProject() {
        int numMgt = theActiveManagement;
        setMgt(COURSEWARE, null);
        boolean closed = theCoursewareMgt.exit();
        if (closed)
                {
                setMgt(FRAME, null);
                closed = theFrameMgt.exit();
                }
        if (closed)
                {
                theCoursewareMgt.getContainer().removeAll();
                theCoursewareMgt.fileOpenProjectAction.setEnabled(true);
                theCoursewareMgt.fileNewProjectAction.setEnabled(true);
                theCoursewareMgt.fileCloseProjectAction.setEnabled(false);
                theCoursewareMgt.fileRenameProjectAction.setEnabled(false);
                theCoursewareMgt.fileDeleteProjectAction.setEnabled(false);

                theFrameMgt.getContainer().removeAll();
                theFrameMgt.fileOpenProjectAction.setEnabled(true);
                theFrameMgt.fileNewProjectAction.setEnabled(true);
                theFrameMgt.fileCloseProjectAction.setEnabled(false);
                theFrameMgt.fileRenameProjectAction.setEnabled(false);
                theFrameMgt.fileDeleteProjectAction.setEnabled(false);
                setMgt(numMgt, null);
                }
        else
                {
                theCoursewareMgt.initProject();
                }

        return closed;
        }

/**
 * Refreshes the title and both containers, then in both managements enables only the actions that
 * need an open project, the mirror of what closeProject sets.
 */
protected void initProject() {
        changeTitle();
        refreshContainer();

        theCoursewareMgt.fileOpenProjectAction.setEnabled(false);
        theCoursewareMgt.fileNewProjectAction.setEnabled(false);
        theCoursewareMgt.fileCloseProjectAction.setEnabled(true);
        theCoursewareMgt.fileRenameProjectAction.setEnabled(true);
        theCoursewareMgt.fileDeleteProjectAction.setEnabled(true);

        theFrameMgt.fileOpenProjectAction.setEnabled(false);
        theFrameMgt.fileNewProjectAction.setEnabled(false);
        theFrameMgt.fileCloseProjectAction.setEnabled(true);
        theFrameMgt.fileRenameProjectAction.setEnabled(true);
        theFrameMgt.fileDeleteProjectAction.setEnabled(true);
        }

/**
 * Returns false and changes nothing when closeProject is refused; otherwise it stores window
 * geometry and the current project, saves the options, stops the clock and ends the process.
 */
protected boolean exit() {
        boolean closed = closeProject();
        if (closed)
                {
                // Store Options
                theOptions.setOption("WindowWidth", String.valueOf(getSize().width));
                theOptions.setOption("WindowHeight", String.valueOf(getSize().height));
                theOptions.setOption("WindowX", String.valueOf(getLocation().x));
                theOptions.setOption("WindowY", String.valueOf(getLocation().y));
                // An OldProject option holding the literal string null is kept as it is, so
                // reopening stays off; otherwise the current asset base is stored, or an empty
                // string when no project is open.
                if (!theOptions.getOption("OldProject").equals("null"))
                        {
                        String ab = "";
                        if (MR.getProject() != null && MR.getProject().length() > 0) ab = MR.getAssetBase();

                        theOptions.setOption("OldProject", ab);
                        }

                theOptions.save();

                // Close
                theClockThread = null;
                SaveOutput.stop();
                setVisible(false);
                dispose();
                System.exit(0);
                }
        return closed;
        }

/**
 * Puts the chosen management and its menu bar in place and removes the other one. After the chosen
 * management drops its own map window, it is handed the other management's map window through
 * showMgt.
 */
protected void setMgt(int management, String mapSelected) {
        switch (management)
                {
                case COURSEWARE:
                        theActiveManagement = COURSEWARE;
                        changeTitle();
                        setJMenuBar(theMenuBarCourseware);
                        getContentPane().remove(theFrameMgt);
                        getContentPane().add(theCoursewareMgt);
                        theCoursewareMgt.removeMapWindow();
                        theCoursewareMgt.showMgt(mapSelected, theFrameMgt.getMapWindow());
                        theCoursewareMgt.revalidate();
                        theCoursewareMgt.repaint();
                        break;
                case FRAME:
                        theActiveManagement = FRAME;
                        changeTitle();
                        setJMenuBar(theMenuBarFrame);
                        getContentPane().remove(theCoursewareMgt);
                        getContentPane().add(theFrameMgt);
                        theFrameMgt.removeMapWindow();
                        theFrameMgt.showMgt(mapSelected, theCoursewareMgt.getMapWindow());
                        theFrameMgt.revalidate();
                        theFrameMgt.repaint();
                        break;
                }
        }

/**
 * Builds the title from the project and the active management's label and file name, e.g. Daldalor
 * - proj - label - course.xml; before any management is active both of the last parts are empty.
 */
protected void changeTitle() {
        String tmpPanel = "";
        String tmpFileName = "";
        switch (theActiveManagement)
                {
                case COURSEWARE:
                        tmpFileName = theCoursewareMgt.getFileName();
                        tmpPanel = Language.labelMgt[4];
                        break;
                case FRAME:
                        tmpFileName = theFrameMgt.getFileName();
                        tmpPanel = Language.labelMgt[5];
                        break;
                }
        setTitle(TITLE + " - " + MR.getProject() + " - " + tmpPanel + " - " + tmpFileName);
        }

protected Options getTheOptions() {
        return theOptions;
        }

protected GridContainer getCoursewareContainer() {
        return theCoursewareMgt.getContainer();
        }

protected void editFrame(MetaFrame metaFrame) {
        setMgt(FRAME, null);
        theFrameMgt.open(metaFrame);
        }

/** Return a Vector of the MetaFrame */
public Vector getAllFrame() {
        // Copies every grid element of the courseware container into a new Vector; each element is
        // cast to MetaFrame, so any other element type throws ClassCastException.
        Vector listMedia = new Vector();
        Enumeration e = theCoursewareMgt.getContainer().getAllGridElt();
        while (e.hasMoreElements())
                {
                MetaFrame metaFrame = (MetaFrame) e.nextElement();
                listMedia.addElement(metaFrame);
                }
        return listMedia;
        }

protected void refreshAppli() {
        theFrameMgt.refreshAppli();
        theCoursewareMgt.refreshAppli();
        }

/**
 * Reinitialises the frame management first, then the courseware one.
 */
protected void refreshContainer() {
        theFrameMgt.initProject();
        theCoursewareMgt.initProject();
        }

protected GlassPane getGlass() {
        return theGlassPane;
        }

/**
 * Wakes about once a second. With TRACE at 1 or more it shows memory on every second tick, and on
 * every 120th tick (about two minutes) it calls System.gc. An interrupt only cuts a sleep short
 * and still counts as a tick.
 */
public void run() {
        Thread myThread = Thread.currentThread();
        int counter = 0;
        while (theClockThread == myThread)
                {
                try
                        {
                        Thread.sleep(1000);
                        }
                catch (InterruptedException e)
                        {
                        }
                counter++;
                if (TRACE >= 1)
                        if (counter % 2 == 0) displayInfo("Memory: " + MResource.getMemoryString());
                if (counter % 120 == 0) System.gc();
                }
        }

/**
 * Writes to the info pane of the active management; with no active management the text is dropped.
 */
private void displayInfo(String info) {
        switch (theActiveManagement)
                {
                case COURSEWARE:
                        theCoursewareMgt.writeRightInfoPane(info);
                        break;
                case FRAME:
                        theFrameMgt.writeRightInfoPane(info);
                        break;
                }
        }
}
