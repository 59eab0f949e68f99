package com.daldalor.rts;

import com.daldalor.copyright;
import com.daldalor.lib.course.CRunPanel;
import com.daldalor.lib.course.frameSelectionDialog;
import com.daldalor.lib.course.selectCourseDialog;
import com.daldalor.lib.gui.MGlassPane;
import com.daldalor.lib.gui.MMedia;
import com.daldalor.lib.gui.MResource;
import com.daldalor.lib.interaction.MInteraction;
import com.daldalor.lib.util.AssetBase_io;
import com.daldalor.lib.util.DialogAbout;
import com.daldalor.lib.util.MLogBook;
import com.daldalor.lib.util.strLib;

import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Enumeration;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Stand-alone course runner: a modal dialog holding a CRunPanel under the toolbar of the running
 * project. A constructor runs its course and returns when the window is closed.
 */
public class RTS extends JDialog implements ActionListener {

    /**
     * Options of the program (see main), used by every runner it opens.
     */
    private static boolean edit=false, tutorMode=false;

    public selectCourseDialog scd;

    private MResource MR;
    private CRunPanel CP;
    private MGlassPane mGlassPane;
    private JPanel mp, np;
    private JButton[] tbb=new JButton[16];
    private JFrame frame=new JFrame();

    /**
     * Runs course ("project/name.cxml" or a course URL) in a window owned by owner.
     */
    public RTS(JFrame owner, String course) {
        super(owner);
        construct(course);
    }

    public RTS(JDialog owner, String course) {
        super(owner);
        construct(course);
    }

    private void construct(String course) {
        setModal(true);
        // The boxes of the frames (MOkBox) are owned by the runner's own hidden frame, which the
        // modal runner must not block.
        frame.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                doExitRoutine();
            }
        });

        MR=new MResource();
        MR.tutorMode=tutorMode;
        // A learner's answers go with the frame to the LMS; a tutor only reviews them.
        MR.saveUser=!tutorMode;
        MR.loadMenuIcons(this);
        MR.setMessages();
        if (!tutorMode) MR.setLMSconfig("");

        // Null layout: the toolbar lies over the top of the course panel unless the menu is fixed.
        mp=new JPanel(null) {
            public void doLayout() {
                layoutPanels();
            }
            public boolean isOptimizedDrawingEnabled() {
                return false;
            }
        };
        getContentPane().add(mp);
        np=new JPanel();
        mp.add(np);
        CP=new CRunPanel(MR,this);
        mp.add(CP);
        mGlassPane=new MGlassPane(getContentPane());
        setGlassPane(mGlassPane);
        CP.setGlassPane(mGlassPane);

        String url=MR.getCourseURL(MResource.canonizeCourse(course));
        scd=new selectCourseDialog(MR,frame);
        scd.setAddress(url);
        // Shows the window; returns when it is closed.
        CP.setCourse(MR.getHome(url),MR.getProject(url),MR.getCourse(url));
    }

    private void layoutPanels() {
        int w=mp.getWidth(), h=mp.getHeight(), th=MR.toolBarHeight();
        np.setBounds(0,0,w,th);
        if (MR.pc.menu==MResource.FIXED_MENU) CP.setBounds(0,th,w,h-th);
        else CP.setBounds(0,0,w,h);
    }

    public JFrame getFrame() {
        return frame;
    }

    public void dispose() {
        frame.dispose();
        super.dispose();
    }

    public void setCursors(Cursor c) {
        setCursor(c);
    }

    /**
     * Title, size and toolbar of the project just set, before its frames load.
     */
    public void updateWindow() {
        setTitle(" Daldalor - "+MR.getProject());
        frame.setTitle(getTitle());
        setResizable(MR.pc.resizable>0);
        setBounds(MR.getWindowLocation(true,MR.pc.pSz,MResource.captionHeight));

        tbb=new JButton[16];
        Vector v=MR.makeButtons(tbb,edit,true,null,this,this);
        // makeButtons leaves the logbook out; it takes its place when the project has it.
        if (MR.pc.ba[MResource.LOGBOOK]) {
            JButton b=tbb[MResource.LOGBOOK]=new JButton(MR.menuIcon[MResource.LOGBOOK]);
            b.setBackground(MResource.toolBarColor);
            b.setMargin(new Insets(0,0,0,0));
            b.setToolTipText("LogBook");
            b.addActionListener(this);
            b.setBorderPainted(false);
            int ix=0;
            for (int i=0; i<MResource.LOGBOOK; i++) if (tbb[i]!=null) ix++;
            v.insertElementAt(b,ix);
        }
        np.removeAll();
        np.setBackground(MResource.toolBarColor);
        np.setLayout(new GridLayout(1,v.size()));
        Enumeration e=v.elements();
        while (e.hasMoreElements()) np.add((JButton)e.nextElement());
        // A hidden menu shows when the mouse comes near the top (mouseMoved).
        np.setVisible(MR.pc.menu==MResource.FIXED_MENU);
    }

    public void showWindow() {
        validate();
        setVisible(true);
    }

    public void closeWindow() {
        setVisible(false);
    }

    public void doExitRoutine() {
        CP.doExitRoutine(this);
    }

    /**
     * Explains the activity of the running frame.
     */
    public void showHelp(MMedia m) {
        MInteraction.openBox(MR,this," Help",CP.getRunPanel().M.MI.explain(),false,false);
    }

    public void showAbout() {
        new DialogAbout(frame,true,"Navegador DALDALOR (RTS)");
        new copyright(frame,MR);
    }

    public void mouseEntered(MouseEvent ev) {
        mouseMoved(ev);
    }

    public void mouseMoved(MouseEvent ev) {
        if (MR.pc.menu==MResource.HIDDEN_MENU) {
            Point p=SwingUtilities.convertPoint(ev.getComponent(),ev.getPoint(),mp);
            np.setVisible(p.y<MR.toolBarHeight());
        }
    }

    public void actionPerformed(ActionEvent ev) {
        Object s=ev.getSource();
        if (s==tbb[MResource.OPEN_COURSE]) {
            scd.setVisible(true);
            if (scd.isCourseSelected()) {
                CP.flush();
                CP.setCourse(scd.getHome(),scd.getProject(),scd.getCourse());
            }
        } else if (s==tbb[MResource.EDIT_COURSE]) {
            MR.editCourse(this,CP);
        } else if (s==tbb[MResource.OPEN_FRAME]) {
            frameSelectionDialog sfd=new frameSelectionDialog(this,CP.getFrameScriptList(),CP.getFrameScript());
            sfd.setVisible(true);
            if (sfd.frameSelected!=null) CP.setFrame(sfd.frameSelected);
            sfd.dispose();
        } else if (s==tbb[MResource.EDIT_FRAME]) {
            MR.editFrame(this,CP);
        } else if (s==tbb[MResource.HOME_HOME]) {
            CP.home_home();
        } else if (s==tbb[MResource.PREV]) {
            CP.prev();
        } else if (s==tbb[MResource.HOME]) {
            CP.home();
        } else if (s==tbb[MResource.NEXT]) {
            CP.next();
        } else if (s==tbb[MResource.RELOAD]) {
            CP.startFrame(false);
        } else if (s==tbb[MResource.LOGBOOK]) {
            MLogBook.showLogBook(1,MR,CP.getRunPanel(),this);
        } else if (s==tbb[MResource.PRINT]) {
            CP.doPrint();
        } else if (s==tbb[MResource.HELP]) {
            showHelp(null);
        } else if (s==tbb[MResource.ABOUT]) {
            showAbout();
        } else if (s==tbb[MResource.EXIT]) {
            doExitRoutine();
        }
    }

    /**
     * Unpacks a frame saved by MResource.LMSFinish into its own folder under the review folder and
     * returns the URL of the frame.
     */
    private static String unpackFrame(String zip) throws Exception {
        String path=MResource.systemHome+MResource.cacheDir+File.separator+MResource.reviewDir
                    +File.separator+strLib.getOnlyName(zip);
        AssetBase_io.uncompressFile(zip,path);
        // The frame is the first entry.
        JarFile jf=new JarFile(zip);
        String frame=((JarEntry)jf.entries().nextElement()).getName();
        jf.close();
        return new File(path,frame).toURI().toString();
    }

    /**
     * RTS [-EDIT] [-TUTORMODE] [-NOEXIT] [-ZIPSTR&lt;zip&gt;] [course]
     * The course is a URL or "project/name.cxml" (a frame URL runs all frames of its project);
     * without it, the start course of projects.cfg. -EDIT adds the edit buttons, -TUTORMODE shows
     * the learner's answers, -NOEXIT keeps the program running after the window closes, -ZIPSTR
     * runs a frame saved for the LMS.
     */
    public static void main(String[] args) {
        MResource.printVersion("Daldalor RTS",System.out,false,null);
        // Outside the browser the media popup offers the dictionary (NoApplet.showDic).
        MResource.useDictionary=true;

        boolean noExit=false;
        String course=null, zip=null;
        edit=false; tutorMode=false;
        for (int i=0; i<args.length; i++) {
            if (args[i].equals("-EDIT")) edit=true;
            else if (args[i].equals("-TUTORMODE")) tutorMode=true;
            else if (args[i].equals("-NOEXIT")) noExit=true;
            else if (args[i].startsWith("-ZIPSTR")) zip=args[i].substring("-ZIPSTR".length());
            else course=args[i];
        }
        try {
            if (zip!=null) course=unpackFrame(zip);
            if (course==null) {
                MResource MR=new MResource();
                MR.setAssetBase("");
                course=MR.pc.start_course;
            }
            JFrame jf=new JFrame();
            RTS rts=new RTS(jf,course);
            rts.MR.LMSProgramFinish();
            rts.dispose();
            jf.dispose();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!noExit) System.exit(0);
    }
}
