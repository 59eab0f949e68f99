/*
 * Adapts the LMS_Manager calls to the LearnerClient of the learner client library. initLMS must
 * run first: it starts the shared client only if none exists yet, then keeps that client in lam.
 * Every other method does nothing, or returns a default (null, an empty array, an empty string or
 * the caller's def), while lam is null. Session and activity handles travel through the interface
 * as Object and are cast back to CourseSession and Activity here, so callers must pass back the
 * objects these methods returned.
 */
package com.daldalor.lib.util;

import com.zalbedex.client.learner.Activity;
import com.zalbedex.client.learner.CourseSession;
import com.zalbedex.client.learner.LearnerClient;

import java.net.InetAddress;
import java.util.StringTokenizer;

class manageLAM implements LMS_Manager {

    /**
     * Shared client taken from LearnerClient.client(); null until initLMS runs.
     */
    private LearnerClient lam;

    public void initLMS(String host, int initial_port, int final_port) {
        String LMS_host = host;
        lam = null;
        // An existing client is reused, so host and ports only matter on the first initialisation.
        if ( LearnerClient.client() == null ) {
            try {
                InetAddress ina = InetAddress.getByName(LMS_host);
                if ( LMS_host==null || LMS_host.length()==0 )
                    LMS_host = "127.0.0.1";
                System.out.println(LMS_host+"="+ina.toString());
            } catch(Exception uhex) {}
            System.out.println( "new LMS_host:"+LMS_host );
            LearnerClient.initLAM(LMS_host, initial_port, final_port);
        }
        lam = LearnerClient.client();
    }

    public void LMSAddAction(Object course_sessionid,Object lmsdb_activity, String name, String type, String spos, String datafile, String s) {
        // Actions are sent only for a logged-in user and only when name or s is non-empty.
        if ( (lam!=null) && (lam.getUserID()!=null) && ( (name.length()>0) || (s.length()>0) ) ) {

            // Only the first line of s is sent, and leading newlines are skipped as delimiters: an
            // s made of an empty line, then step, then more sends step, and an empty s sends an
            // empty string.
            StringTokenizer st = new StringTokenizer(s, "\n");
            String auxs = "";
            if ( st.hasMoreTokens() ) {
                auxs = st.nextToken();
            }

            lam.LAMAddAction((CourseSession)course_sessionid, (Activity)lmsdb_activity, name,type,spos,datafile,auxs);
        }
    }

    public Object LMSInitializeCourseSession(String LearningProgram, String course, String location) {
        if (lam != null) {
            Object cs = null;
            // A failure while opening the session is printed and reported as null, the same result
            // as having no client.
            try {
                cs = lam.LAMInitializeCourseSession(LearningProgram, course, location);
            } catch (Exception e) {
                cs = null;
                e.printStackTrace();
            }
            return cs;
        }
        return null;
    }

    public void LMSFinishCourseSession(Object course_sessionid) {
        if ((lam != null) && (course_sessionid != null)) {
            lam.LAMFinishCourseSession((CourseSession)course_sessionid);
        }
    }

    public Object LMSInitialize(String LearningProgram,String course, String unit, String exercise,String location, Object course_sessionid) {
        if (lam != null) {
            Object act = null;
            try {
                act = lam.LAMInitialize(LearningProgram, course, unit, exercise, location, (CourseSession) course_sessionid);
            } catch (Exception e) {
                act = null;
                e.printStackTrace();
            }
            return act;
        }
        return null;
    }

    public void LMSFinish(Object course_sessionid, Object lmsdb_activity, byte[] data) {
        if ( (lam!=null) && (lmsdb_activity!=null) ) lam.LAMFinish( (CourseSession)course_sessionid, (Activity)lmsdb_activity, data);
    }

    public void LMSProgramFinish() {
        if ( lam != null ) lam.ProgramFinish();
    }

    public String LMSGetTutorEMail(Object lmsdb_activity, String def) {
        if ((lam != null) && (lmsdb_activity != null)) {
            return ((Activity)lmsdb_activity).getTutorEMail();
        }
        return def;
    }

    public void LMSSetLogBook(Object course_sessionid, String[] logbook, String[] frames) {
        // The session object keeps the first logbook entry before the whole array and frames go to
        // the client, so logbook must hold at least one element.
        if ( (lam!=null) && (course_sessionid!=null) ) {
            ((CourseSession)course_sessionid).setLogBook(logbook[0]);
            lam.LAMUpdateLogBook((CourseSession)course_sessionid, logbook, frames);
        }
    }

    public String[] LMSGetLogBook(Object course_sessionid, String[] frames) {
        // Returns an empty array rather than null when there is no client or no session.
        String[] logbook = new String[0];
        if ( (lam!=null) && (course_sessionid!=null) ) {
            logbook = lam.LAMGetLogBook((CourseSession)course_sessionid, frames);
        }
        return logbook;
    }

    public String LMSGetUserName() {
        if ( lam != null ) return lam.getUserName();
        return "";
    }

    public String LMSGetUserType() {
        if ( lam != null ) return LearnerClient.getUserTypeName( lam.getUserType() );
        return "";
    }

    public String LMSGetUserName(Object course_sessionid) {
        if ( (lam!=null)&&(course_sessionid!=null) ) return ((CourseSession)course_sessionid).getUserName();
        return "";
    }

    public String LMSGetUserType(Object course_sessionid) {
        if ( lam != null&&(course_sessionid!=null) ) return LearnerClient.getUserTypeName( ((CourseSession)course_sessionid).getUserType() );
        return "";
    }

    public String LMSGetTutorName(Object course_sessionid) {
        if ( (lam!=null)&&(course_sessionid!=null) ) return ((CourseSession)course_sessionid).getTutorName() ;
        return "";
    }

    public String LMSGetTutorType(Object course_sessionid) {
        if ( lam != null&&(course_sessionid!=null) ) return LearnerClient.getUserTypeName(((CourseSession)course_sessionid).getTutorType()) ;
        return "";
    }

}
