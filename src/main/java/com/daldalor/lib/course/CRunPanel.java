/*
 * Runs one course inside a panel whose only child is an MRunPanel, and moves between the frames of
 * the active Course. setCourse pushes the course onto courseStack, points the asset base at the
 * project, and has setFrames build the Course (from a course XML file, or from every frame file
 * when the course is "all frames"), reset the course variables and start the header's start frame.
 * startFrame loads a frame script into the run panel, records its index on frameStack, resets the
 * frame variables and makes sure a daemon thread polls the "hiddenlink" every 100 ms on the event
 * dispatch thread; LMS_Finish stops that thread. Destinations come from the current CFrame's
 * getDestination, and "System" leads to the exit dialog.
 */
package com.daldalor.lib.course;

import com.daldalor.lib.gui.MGlassPane;
import com.daldalor.lib.gui.MResource;
import com.daldalor.lib.gui.MRunPanel;
import com.daldalor.lib.util.CursorHandler;
import com.daldalor.lib.util.NoApplet;
import com.daldalor.lib.util.Printing;
import com.daldalor.rts.RTS;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.File;
import java.net.URL;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * CRunPanel.java
 * This class holds a running course
 */
public class CRunPanel extends JPanel implements CourseHandler,CursorHandler,
                                                    Runnable,Printable {
    /**
     * Course name that makes setFrames build the course from every frame file of the project
     * instead of reading a course file.
     */
    public final static String allFrames="all frames";
    public final static boolean systemLook=true;
    public final static boolean inDVE=false;
    private MResource MR;
    private MRunPanel mrp;
    private String courseSelected;
    private String projectSelected;
    private Course activeCourse;
    private String surl_course;
    /**
     * Frames of the active course in course order; cBframeIndex indexes into this array.
     */
    private CFrame[] frameList;
    /**
     * Indices (Integer) of frames started with pushIntoStack; the top is the frame now shown.
     */
    private Stack frameStack;
    /**
     * Holds one triple per course, pushed as course, project, homeURL, so homeURL is on top and
     * every course takes three entries.
     */
    private Stack courseStack;
    private int cBframeIndex;
    private Window parent;
    private Hashtable courseVars;
    private Hashtable frameVars;
    /**
     * True only between the end of startFrame and the start of the next frame switch or
     * LMS_Finish; the poller checks it before and after hopping to the event thread.
     */
    private volatile boolean active=false;

    /**
     * Polling thread; run keeps looping only while this still refers to it, so clearing it here
     * stops the loop.
     */
    volatile Thread thr;
    /**
     * Checks the current frame's "hiddenlink" every 100 ms on the event dispatch thread. The loop
     * ends once thr no longer refers to this thread.
     */
    public void run(){
        // The loop ends once LMS_Finish sets thr to null. Its interrupt only cuts the sleep short,
        // and the swallowed InterruptedException then falls through to this check.
        while(thr==Thread.currentThread()){
            try{
                Thread.sleep(100);
                // invokeAndWait blocks the poller until the check has run on the event thread, so
                // polls never queue up; active is checked again inside because a frame switch may
                // have begun meanwhile.
                if(active)SwingUtilities.invokeAndWait(new Runnable(){
                    public void run(){
                        if(active)handleHiddenLink();
                    }
                });
            }catch(java.lang.InterruptedException ie){
            }catch(java.lang.reflect.InvocationTargetException ite){
                ite.printStackTrace();
            }
        }
    }

    /**
     * A single-cell GridLayout makes the run panel fill the whole area; courseStack lives for the
     * panel's lifetime, while frameStack and the variable tables are created later by setFrames
     * and startFrame.
     */
    public CRunPanel(MResource MR,Window parent){
        super();
        this.MR=MR;
        this.parent=parent;

        setBackground(MR.loadingBarColor);
        setLayout(new GridLayout(1,1));
        courseStack=new Stack();
        mrp=new MRunPanel(MR,this,parent,systemLook,inDVE);
        add(mrp);
    }

    /**
     * Handed to each frame's MI in startFrame, so a pane set here reaches the next frame started,
     * not the one already running.
     */
    private MGlassPane mGlassPane;
    public void setGlassPane(MGlassPane mgp){
        mGlassPane=mgp;
    }


    /**
     * Returns bare file names from the "xml" folder of the asset base that end in .xml, .dat or
     * .template, sorted by NoApplet.ordena; an unreadable or missing folder gives an empty array.
     */
    private String[]projectFrames(){
        File dir1 = new File(MR.getAssetBaseFile()+"xml");
        Vector vc=new Vector();

        String args[] = dir1.list();

        if(args!=null){
            for (int i = 0; i < args.length; i++) {
                if(args[i].endsWith(".xml")
                || args[i].endsWith(".dat")
                || args[i].endsWith(".template"))vc.addElement(args[i]);
            }
        }

        String[] list=new String[vc.size()];
        for (int i = 0; i < vc.size(); i++) {
            list[i]=(String)(vc.elementAt(i));
        }
        NoApplet.ordena(list);
        return(list);
    }

    /**
     * Replaces the last path part of the window title with the frame script: "proj/a.xml" with
     * "b.xml" becomes "proj/b.xml", while a title such as "proj" that does not end in .xml or
     * .template just gets "/b.xml" appended. For an RTS dialog, the title of its frame is read and
     * both titles are set.
     */
    void actualizeParentTitle(String frameScript){

        if(parent!=null){// actualize title

            String title="";

            if(parent instanceof JFrame){
                title=((JFrame)parent).getTitle();
            }else if(parent instanceof JDialog){
                title=((JDialog)parent).getTitle();

                if(parent instanceof RTS){
                    title=((RTS)parent).getFrame().getTitle();
                }
            }

            if(title==null)title="";
            if(title.endsWith(".xml")
            || title.endsWith(".template"))title=title.substring(
                                    0,title.lastIndexOf("/"));

            title=title+"/"+frameScript;

            if(parent instanceof JFrame){
                ((JFrame)parent).setTitle(title);
            }else if(parent instanceof JDialog){
                ((JDialog)parent).setTitle(title);
                if(parent instanceof RTS){
                    ((RTS)parent).getFrame().setTitle(title);
                }
            }

        }

    }


    public String getReturnValue(){
        if(mrp!=null)return mrp.returnValue;
        else return "";
    }

    /**
     * The operator is the first of = + - * / that occurs anywhere in s, tried in that order, not
     * the leftmost character: "x=-1" stores -1.0 and "score+2" on Integer 3 stores Double 5.0.
     * Arithmetic on a missing or String variable starts from 0, and dividing by 0 gives an
     * infinite or NaN double. A non-numeric value is stored as a String only for "="; the other
     * operators then change nothing, and s with no operator is ignored.
     */
    private void setVariable(Hashtable ht,String s){
        // s is "name" followed by one of = + - * / and the value
        int p=s.indexOf("=");
        int option=-1;
        if(p>=0)option=0;
        else{
            p=s.indexOf("+");
            if(p>=0)option=1;
            else{
                p=s.indexOf("-");
                if(p>=0)option=2;
                else{
                    p=s.indexOf("*");
                    if(p>=0)option=3;
                    else{
                        p=s.indexOf("/");
                        if(p>=0)option=4;
                    }
                }
            }
        }
        if(option>=0){
            String name=s.substring(0,p);
            String value=s.substring(p+1);
            try{
                Double dval=new Double(value);
                switch(option){
                    case 0:ht.put(name,dval);break;
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        double val=doubleValue(ht.get(name));
                        switch(option){
                            case 1:val+=dval.doubleValue();break;
                            case 2:val-=dval.doubleValue();break;
                            case 3:val*=dval.doubleValue();break;
                            case 4:val/=dval.doubleValue();break;
                        }
                        ht.put(name,new Double(val));
                        break;
                }
            }catch(Exception e){
                switch(option){
                    case 0:ht.put(name,value);break;
                }
            }
        }
    }

    /**
     * Doubles keep their decimal form ("5.0"); null or any other type gives "".
     */
    private String stringValue(Object o){
        if(o instanceof String)return (String)o;
        else if(o instanceof Integer)return String.valueOf(((Integer)o).intValue());
        else if(o instanceof Long)return String.valueOf(((Long)o).longValue());
        else if(o instanceof Double)return String.valueOf(((Double)o).doubleValue());
        else return "";
    }
    /**
     * Strings, null and other types count as 0, so text variables read as zero.
     */
    private double doubleValue(Object o){
        if(o instanceof Integer)return ((Integer)o).intValue();
        else if(o instanceof Long)return ((Long)o).longValue();
        else if(o instanceof Double)return ((Double)o).doubleValue();
        else return 0;
    }
    /**
     * Rounds to the nearest integer with halves going up: 2.5 gives 3 and -2.5 gives -2.
     */
    private int integerValue(Object o){
        return (int)Math.round(doubleValue(o));
    }


    /**
     * this function should be called previous any
     * getCourse/FrameVariable()
     */
    private void setTimeVariables(){
        // "time" becomes whole seconds since "timeAtStart", truncated: a course started 90500 ms
        // ago yields 90. Without a Long "timeAtStart", t0 stays 0 and the count runs from the
        // epoch. courseVars and frameVars must already exist, so this needs a started course and
        // frame.
        Object o=getCourseVariable("timeAtStart");
        long t0=0;
        if(o instanceof Long)t0=((Long)o).longValue();

        setCourseVariable("time",(int)((System.currentTimeMillis()-t0)/1000L));

        o=getFrameVariable("timeAtStart");
        t0=0;
        if(o instanceof Long)t0=((Long)o).longValue();

        setFrameVariable("time",(int)((System.currentTimeMillis()-t0)/1000L));
    }


    /**
     * the variable name is set with an equal sign
     * "varname=value"
     * but before to put it in hashtable, try to get it
     * as double number.
     * The example set a variable to value 1
     *   setCourseVariable("varname=1");
     * Another example to increment the previous value
     *   setCourseVariable("varname+1");
     */
    public void setCourseVariable(String s){
        // courseVars is created by setFrames, so none of these course setters or getters may run
        // before a course has been set.
        setVariable(courseVars,s);
    }
    /**
     * the variable name is set as string
     */
    public void setCourseVariable(String name,String value){
        courseVars.put(name,(Object)value);
    }
    /**
     * the variable name is set as integer
     */
    public void setCourseVariable(String name,int value){
        courseVars.put(name,(Object)new Integer(value));
    }
    /**
     * the variable name is set as long
     */
    public void setCourseVariable(String name,long value){
        courseVars.put(name,(Object)new Long(value));
    }
    /**
     * the variable name is set as double
     */
    public void setCourseVariable(String name,double value){
        courseVars.put(name,(Object)new Double(value));
    }
    public Object getCourseVariable(String name){
        return courseVars.get(name);
    }
    public String getStringCourseVariable(String name){
        return stringValue(getCourseVariable(name));
    }
    public int getIntegerCourseVariable(String name){
        return integerValue(getCourseVariable(name));
    }
    public double getDoubleCourseVariable(String name){
        return doubleValue(getCourseVariable(name));
    }



    /**
     * Uses the same syntax as setCourseVariable, but frameVars is replaced at every startFrame, so
     * these values last only while the current frame runs.
     */
    public void setFrameVariable(String s){
        setVariable(frameVars,s);
    }
    /**
     * the variable name is set as string
     */
    public void setFrameVariable(String name,String value){
        frameVars.put(name,(Object)value);
    }
    /**
     * the variable name is set as integer
     */
    public void setFrameVariable(String name,int value){
        frameVars.put(name,(Object)new Integer(value));
    }
    /**
     * the variable name is set as long
     */
    public void setFrameVariable(String name,long value){
        frameVars.put(name,(Object)new Long(value));
    }
    /**
     * the variable name is set as double
     */
    public void setFrameVariable(String name,double value){
        frameVars.put(name,(Object)new Double(value));
    }
    public Object getFrameVariable(String name){
        return frameVars.get(name);
    }
    public String getStringFrameVariable(String name){
        return stringValue(getFrameVariable(name));
    }
    public int getIntegerFrameVariable(String name){
        return integerValue(getFrameVariable(name));
    }
    public double getDoubleFrameVariable(String name){
        return doubleValue(getFrameVariable(name));
    }




    /**
     * The frame variable "link" names the link to follow, and it starts as "" in each frame; the
     * time variables are refreshed first because getDestination receives this handler and may read
     * them.
     */
    public void handleCourseLink(){
        if(frameList!=null
        && cBframeIndex<frameList.length){
            setTimeVariables();
            String dest=frameList[cBframeIndex].getDestination(
                    (String)getFrameVariable("link"),this);
            doLink(dest);
        }
    }
    /**
     * Called by the poller every 100 ms while active; a null or empty destination leaves the
     * current frame running.
     */
    public void handleHiddenLink(){
        if(frameList!=null
        && mrp!=null
        && cBframeIndex<frameList.length){
            setTimeVariables();
            String dest=frameList[cBframeIndex].getDestination(
                    "hiddenlink",this);
            doLink(dest);
        }
    }

    /**
     * method used to start frame from
     * hidden or visible links
     */
    private void doLink(String dest){
        if(dest!=null
        && dest.length()>0){

            if(dest.equals("System")){
                doExitRoutine(parent);
            }else{
                CFrame auxcf=activeCourse.getFrame(dest);
                if(auxcf!=null){
                    for (int i = 0; i < frameList.length; i++) {
                        if(frameList[i]==auxcf){
                            cBframeIndex=i;
                            startFrame(true);
                            return;
                        }
                    }
                }
            }
        }
    }


    /**
     * Follows whatever link the current frame last stored in its "link" variable.
     */
    public void next(){
        handleCourseLink();
    }


    /**
     * Needs the current frame plus one earlier entry. Both are popped, and startFrame(true) pushes
     * the earlier one back: [0,3,5] becomes [0,3] with frame 3 shown.
     */
    public void prev(){
        if(frameStack.size()>1){

            // delete last visited frame
            Integer index=(Integer)frameStack.pop();

            // take previous visited frame
            index=(Integer)frameStack.pop();

            cBframeIndex=index.intValue();
            startFrame(true);
        }
    }

    /**
     * active is cleared first so the poller skips hidden links while frames change. If the script
     * fails to load, the index is not pushed and the frame on top of frameStack is reloaded; when
     * the stack is empty, the method returns with active left false.
     */
    public void startFrame(boolean pushIntoStack){
        active=false;

        if(mrp!=null){
            // expects the instance to be de-active
            mrp.LMSFinish();

            // delete from running threads
            mrp.flush(true);
        }

        try{
            mrp.setFrame("xml/"+frameList[cBframeIndex].script);
            if(pushIntoStack)frameStack.push(new Integer(cBframeIndex));
        }catch(Exception e){
            e.printStackTrace();
            // no frame created
            String msg="Could not create frame "+
                frameList[cBframeIndex].script;
            JOptionPane.showMessageDialog(parent,msg);

            // scape from this frame
            if(frameStack.empty())return;
            // The top holds the last frame started successfully, the one shown before this switch,
            // so the fallback goes back to it without pushing it again.
            Integer index= (Integer)frameStack.peek();
            cBframeIndex=index.intValue();
            try{
                mrp.setFrame("xml/"+frameList[cBframeIndex].script);
            }catch(Exception e2){
                e2.printStackTrace();
                System.out.println("Could not create frame "+
                        frameList[cBframeIndex].script);
                return;
            }
        }

        // Set on every start, after the new script has been loaded into the run panel.
        mrp.M.MI.setMGlassPane(mGlassPane);
        mrp.M.MI.setCourseHandler(this);

        // this object here defines the frame variables
        actualizeParentTitle(frameList[cBframeIndex].script);
        // Each frame gets a fresh table: its own start time, time 0, score -1 and an empty link,
        // so nothing carries over from the previous frame.
        frameVars=new Hashtable();
        setFrameVariable("timeAtStart",System.currentTimeMillis());
        setFrameVariable("time",0);
        setFrameVariable("score",-1);
        // last link to define next frame
        setFrameVariable("link","");

        // The poller is created on the first start and reused for later frames; after LMS_Finish
        // clears thr, the next start creates a new one. Being a daemon, it does not keep the JVM
        // alive.
        mrp.start();

        // The polling thread is started on the first frame and reused until LMS_Finish.
        if(thr==null){
            thr=new Thread(this);
            thr.setDaemon(true);
            thr.start();
        }
        // Set only after the frame and its variables are ready, so the first poll sees a complete
        // frame.
        active=true;
  }

    /**
     * thr is cleared before the interrupt so that, once the sleep is cut short, the loop condition
     * fails at once.
     */
    public void LMS_Finish(){
        active=false;
        Thread t=thr;
        thr=null;
        if(t!=null)t.interrupt();
        if(mrp!=null){
            mrp.LMSFinish();
            mrp.flush(true);
        }
    }

    /**
     * Returns true only when the user answers Yes (option 0). The course is then finished, and the
     * window is closed through JavaScript in an applet or through closeWindow and dispose on an
     * RTS parent.
     */
    public boolean doExitRoutine(Component comp){
        Toolkit tk= Toolkit.getDefaultToolkit();
        tk.beep();
        String msg=MR.DaldalorMessages.getProperty("Exit.Question");
        String title=MR.DaldalorMessages.getProperty("Exit.Title");
        if(0==JOptionPane.showConfirmDialog(comp,msg,title,
                    JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE)){

            // when exiting cause a cancelled course
            LMS_Finish();

            if(MR.applet!=null){
                MR.JavaScriptCall(parent,"window.close()");
            }else if(parent instanceof RTS){
                ((RTS)parent).closeWindow();
                ((RTS)parent).dispose();
            }
            return true;
        }
        return false;
    }

    public String getCoursePath(){
        return MR.getAssetBaseFile()
                +"xml"+File.separator+courseSelected;
    }

    /**
     * Requires a loaded frameList; the path is built like getCoursePath, with the frame's script
     * in place of the course name.
     */
    public String getFramePath(){
        String auxs=MR.getAssetBaseFile();
        auxs+="xml"+File.separator+frameList[cBframeIndex].script;
        return auxs;
    }



  /**
   * Needs at least two course triples. It pops the current and the previous one in reverse push
   * order (homeURL, project, course), then setCourse pushes the previous one back: courses A,B,C
   * become A,B.
   */
  private void prevCourse(){
        if(courseStack.size()>=6){
            // delete current course
            String homeURL=(String)courseStack.pop();
            String project=(String)courseStack.pop();
            String course=(String)courseStack.pop();

            // take previous course
            homeURL=(String)courseStack.pop();
            project=(String)courseStack.pop();
            course=(String)courseStack.pop();

            // launch previous course
            setCourse(homeURL,project,course);
        }
  }

  /**
   * Drops triples until only the first two courses remain, then goes back one, which leaves the
   * first course: A,B,C,D becomes A. With a single course on the stack, nothing changes.
   */
  public void home_home(){
        // check home structure
        while(courseStack.size()>6){
            // delete any additional course
            String homeURL=(String)courseStack.pop();
            String project=(String)courseStack.pop();
            String course=(String)courseStack.pop();
        }

        prevCourse();
  }

  /**
   * Restarts the current course at its start frame; if the index is the same as before, as when
   * already on the start frame, it steps back to the previous course. A second call therefore
   * leaves the course.
   */
  public void home(){
        int ix=cBframeIndex;
        setFrames();
        if(cBframeIndex==ix)prevCourse();
  }

  /**
   * Both course sources give the Course, and the start frame is matched by name. The error text
   * for an empty project shows the last triple from courseStack (course, project, homeURL from the
   * top down), or the stack size and course name when fewer than three entries exist. If the start
   * frame is not found, no frame is started.
   */
  private void setFrames(){
        frameStack=new Stack();
        cBframeIndex=0;
        activeCourse=null;

        String errormsg="";
        surl_course=null;

        if(courseSelected==null
        || courseSelected.equals(allFrames)){

            String[] frames=projectFrames();
            if(frames!=null
            && frames.length>0){
                activeCourse=new Course(allFrames,
                                        projectFrames(),inDVE);
            }else{
                errormsg+="no frames in project ";
                int sz=courseStack.size();
                if(sz>=3){
                    errormsg+="\n"+(String)courseStack.elementAt(sz-1)+"\n";
                    errormsg+=(String)courseStack.elementAt(sz-2)+"\n";
                    errormsg+=(String)courseStack.elementAt(sz-3);
                }else{
                    errormsg+=sz;
                    errormsg+="\n"+courseSelected;
                }
                errormsg+=".\n";
            }
        }else{
            URL url=MR.getURLFromAssetBase("xml/"+courseSelected);
            if(url!=null){
                surl_course=url.toExternalForm();
                activeCourse=new Course(MR,url,inDVE);
            }else{
                errormsg+="course "+courseSelected+" not found.\n";
            }
        }
        // Runs even after an error, with an empty script list, since activeCourse is then null.
        MR.setLMSCourse(projectSelected,courseSelected,surl_course,
                            getFrameScriptList());

        // Course variables are reset on every setFrames call, so home() also restarts the course
        // timer.
        courseVars=new Hashtable();
        // time in seconds for this course
        setCourseVariable("timeAtStart",System.currentTimeMillis());
        setCourseVariable("time",0);

        if(errormsg.length()==0){
            frameList=activeCourse.getFrameList();

            CFrame auxcf=activeCourse.getFrame(activeCourse.Header.start);

            if(auxcf!=null){
                for (int i = 0; i < frameList.length; i++) {
                    if(frameList[i]==auxcf){
                        cBframeIndex=i;
                        startFrame(true);
                        return;
                    }
                }
            }
        }else{
            MResource.alert(parent,errormsg);
        }
  }


    /**
     * Matches on the frame's script, not its name, and starts the first match; an unknown script
     * changes nothing.
     */
    public void setFrame(String frameScript){
        for (int i = 0; i < frameList.length; i++) {
            if(frameList[i].script.equals(frameScript)){
                cBframeIndex=i;
                startFrame(true);
                break;
            }
        }
    }

    public String[] getFrameScriptList(){
        if(activeCourse!=null)return(activeCourse.getScriptList());
        return (new String[0]);
    }

    public String getFrameScript(){
        if(frameList!=null)return frameList[cBframeIndex].script;
        return "";
    }

    /**
     * A null cursor, as passed by setCourse, resets both the RTS and the applet cursor.
     */
    public void setCursors(Cursor c){
        RTS rts=getRTS();
        if(rts!=null)rts.setCursors(c);
        if(MR.applet!=null)MR.applet.setCursor(c);
    }

    /**
     * Until the panel has been laid out, its size is zero, so the size stored in MR.pc is used.
     */
    public Dimension getPanelSize(){
        Dimension d;
        if(getSize().width>0
        && getSize().height>0)
            d=getSize();
        else
            d=MR.pc.pSz;
        return d;
    }

    /**
     * Leaves the wait cursor set; setCourse later resets it through setCursors(null).
     */
    public void flush(){
        setCursors(new Cursor(Cursor.WAIT_CURSOR));
        if(mrp!=null)mrp.flush(true);
        MR.flush();
    }


    /**
     * A non-empty homeURL is joined to the project with exactly one "/": "root" and "p1" give
     * "root/p1", as does "root/".
     */
    public void setProject(String homeURL,String project){
        String ab=project;
        if(homeURL.length()>0){
            String s=homeURL;
            if(!(s.endsWith("/")))s+="/";
            ab=s+ab;
        }
        MR.setAssetBase(ab);
    }



    /**
     * The push order must stay the reverse of the pops in prevCourse and home_home. The window is
     * updated before the frames load and shown after, and the cursor is reset last.
     */
    public void setCourse(String homeURL,String project,String course){
        courseStack.push(course);
        courseStack.push(project);
        courseStack.push(homeURL);

        projectSelected=project;
        courseSelected=course;

        setProject(homeURL,project);

        // must change window title according to new course
        RTS rts=getRTS();

        if(rts!=null)rts.updateWindow();
        setFrames();
        if(rts!=null)rts.showWindow();
        setCursors(null);
    }




    public void doPrint(){
        Printing.doPrint(this);
    }

    void doPrintAction(){
        doPrint();
    }

    /**
     * Prints one page holding the run panel's content. It is moved to the imageable origin and
     * scaled evenly to fit: an 800x600 view on a 468x648 area gets min(0.585, 1.08) = 0.585. The
     * scale and translation are undone afterwards, in reverse order.
     */
    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex)
            throws PrinterException {

        if (pageIndex >= 1) return Printable.NO_SUCH_PAGE;

        Graphics2D g = (Graphics2D) graphics;

        // move to top left corner of the available area,
        // which will be the top left corner of the content image.
        int dx = (int)pageFormat.getImageableX();
        int dy = (int)pageFormat.getImageableY();
        g.translate(dx, dy);

        // scale to make whole image fit in the available area
        double sc= Math.min(pageFormat.getImageableWidth()/mrp.M.getSize().width,
                    pageFormat.getImageableHeight()/mrp.M.getSize().height);
        g.scale(sc,sc);

        // paint component
        mrp.M.printAll(g);

        g.scale(1d/sc,1d/sc);
        // bring graphics back to original state
        g.translate(-dx, -dy);

        // tell printing system we provide a page
        return Printable.PAGE_EXISTS;
    }



    public RTS getRTS(){
        if(parent instanceof RTS)
            return (RTS)parent;
        return null;
    }
    public MRunPanel getRunPanel(){
        return mrp;
    }

}
