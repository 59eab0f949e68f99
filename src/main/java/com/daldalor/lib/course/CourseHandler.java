package com.daldalor.lib.course;

import com.daldalor.rts.RTS;

import java.awt.Component;

/**
 * The course handler is the interface to keep the consistency
 * of the engine.
 */
public interface CourseHandler{

    /**
     * Takes "name" followed by one of = + - * / and a value. "=" stores it, and the others apply
     * the number to the current value.
     */
    public void setCourseVariable(String varname_eq_val);
    public void setCourseVariable(String name,String value);
    public void setCourseVariable(String name,int value);
    public void setCourseVariable(String name,long value);
    public void setCourseVariable(String name,double value);
    public Object getCourseVariable(String name);
    public String getStringCourseVariable(String name);
    public int getIntegerCourseVariable(String name);
    public double getDoubleCourseVariable(String name);

    public void setFrameVariable(String varname_eq_val);
    public void setFrameVariable(String name,String value);
    public void setFrameVariable(String name,int value);
    public void setFrameVariable(String name,long value);
    public void setFrameVariable(String name,double value);
    public Object getFrameVariable(String name);
    public String getStringFrameVariable(String name);
    public int getIntegerFrameVariable(String name);
    public double getDoubleFrameVariable(String name);

    /**
     * Goes to the destination chosen by the current frame's "link" variable.
     */
    public void handleCourseLink();
    /**
     * Called about every 100 ms while a frame is active.
     */
    public void handleHiddenLink();
    public void next();
    public void prev();
    /**
     * With false the frame is not recorded, so prev will not come back to it.
     */
    public void startFrame(boolean pushIntoStack);

    /**
     * usually for "close" option
     */
    public boolean doExitRoutine(Component c);


    public String getCoursePath();
    public String getFramePath();

    /**
     * to go to top of courses list
     */
    public void home_home();
    /**
     * to go to previous course
     */
    public void home();

    /**
     * select the frame
     */
    public void setFrame(String frameScript);
    /**
     * to get a list of scripts available
     * @return String array
     */
    public String[] getFrameScriptList();
    /**
     * get the script of current frame
     */
    public String getFrameScript();

    /**
     * stop and delete all
     */
    public void flush();

    /**
     * Each call stacks the course, so home and home_home can return to earlier ones.
     */
    public void setCourse(String homeURL,String project,String course);


    public void doPrint();


    public RTS getRTS();

}
