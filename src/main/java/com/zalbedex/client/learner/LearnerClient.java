/*
 * Records a learner's course sessions and exercise activities on a server and in an XML-style log.
 * initLAM builds the single shared client returned by client(). LAMInitializeCourseSession and
 * LAMInitialize open records, LAMAddAction adds events, and LAMFinish or LAMFinishCourseSession
 * close them. Log lines flow through logprintln to a local stream, an in-memory buffer and, once a
 * login is set, the server activity. Server calls exchange request and response messages, and
 * server failures are traced rather than thrown to callers.
 */
package com.zalbedex.client.learner;

import com.zalbedex.client.Client;
import com.zalbedex.client.ClientDialog;
import com.zalbedex.common.ExceptionResponse;
import com.zalbedex.common.Message;
import com.zalbedex.common.SqlMetadata;
import com.zalbedex.learner.CloseActivityRequest;
import com.zalbedex.learner.CloseCourseSessionRequest;
import com.zalbedex.learner.GetLogBookRequest;
import com.zalbedex.learner.GetLogBookResponse;
import com.zalbedex.learner.InsertActivityRequest;
import com.zalbedex.learner.InsertActivityResponse;
import com.zalbedex.learner.InsertCourseSessionRequest;
import com.zalbedex.learner.InsertCourseSessionResponse;
import com.zalbedex.learner.InsertEventRequest;
import com.zalbedex.learner.InsertEventResponse;
import com.zalbedex.learner.UpdateActivityRequest;
import com.zalbedex.learner.UpdateCourseSessionRequest;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

public class LearnerClient extends Client
{
  /**
   * Stays null until initLAM succeeds and is reset to null on any failure, so a later initLAM call
   * tries again.
   */
  private static volatile LearnerClient cl=null;
  private static volatile ClientDialog cd=null;

  public static LearnerClient client()
  {
    return cl;
  }

  /**
   * Synchronized so two callers cannot both build a client; once cl is set, later calls do
   * nothing. The dialog is reused across attempts and only rebound to the new client.
   */
  public static synchronized void initLAM(String host, int initial_port, int final_port)
  {
    if (cl==null) {
	    try {
	      cl=new LearnerClient(host, initial_port, final_port);
	      cl.connect();
	      if (cl.isConnected()) {
	        // inicio da client dialog
	        if (cd== null) {
		      cd=new ClientDialog(cl);
	        } else {
		      cd.setClient(cl);		  
	        }
	        // fim da client dialog
	        String login=cd.getUserLogin();
	        // A null or empty login from the dialog discards the connected client; with a login,
	        // log lines are echoed to standard output.
	        if (login==null || login.length()<=0) {
	    	  cl=null;
	        } else {
	    	  // aqui temos um login correcto
		      cl.setLog(System.out);
	        }
	      } else {
		    System.out.println("LAM not connected");
		    cl=null;
	      }
	    } catch (Exception e) {
	      e.printStackTrace();
	      cl=null;
	    }
    }
  }
  

  /**
   * Local log sink: standard output after initLAM, or a file chosen with setLog(String); null
   * means no local logging.
   */
  private PrintStream logps;
  /**
   * Whole log text of this client, created only once a non-empty login is set; while it is null,
   * logprintln neither buffers nor sends lines to the server.
   */
  private StringBuffer loginfo;

  public LearnerClient(String host, int initial_port, int final_port)
  {
	super(host, initial_port, final_port);
  }

  /**
   * Each non-empty login starts a fresh buffer and drops text buffered for the previous user; an
   * empty login keeps the old buffer.
   */
  @Override
  public void setUser(String user_login, String user_password)
  {
    super.setUser(user_login, user_password);
    if (user_login!=null && user_login.length()>0)
      loginfo=new StringBuffer();
  }
  public void setLog(String fileName)
  {
    if (fileName!=null) {
      try {
        // Converts forward slashes so a path like logs/run.txt works on any platform, then takes
        // everything up to and including the last separator, logs/ here, as the directory to
        // create.
        fileName=fileName.replace('/', File.separatorChar);
        String dname=fileName;
        int p=dname.lastIndexOf(File.separatorChar);
        if (p>=0)
          dname=dname.substring(0, p+1);
        File f=new File(dname);
        f.mkdirs();
        // Opens in append mode so earlier runs are kept; output is buffered and may reach the file
        // only on flush or when ProgramFinish closes it. On any error the previous stream stays in
        // use.
        logps=new PrintStream(new BufferedOutputStream(new FileOutputStream(fileName, true)));
      }
      catch (Exception e) {
        System.out.println(e);
      }
    }
  }
  public void setLog(PrintStream ps)
  {
    logps=ps;
  }

  /**
   * Each line goes to the local stream if set and is appended to loginfo; only when loginfo
   * exists, the client is connected and an activity id is given is the line also appended to that
   * activity on the server.
   */
  private void logprintln(String id, String s)
  {
    if (logps!=null)
      logps.println(s);
    if (loginfo!=null) {
      loginfo.append(s+"\n");
      if (isConnected() && id!=null) {
        // One server round trip per log line; if it fails, updateActivity traces the error and the
        // line stays only in the local log and buffer.
        updateActivity(id, s+"\n");
      }
    }
  }
  public void ProgramFinish()
  {
    if (logps!=null) {
      try {
        logps.close();
      }
      catch (Exception e) {
        System.out.println(e);
      }
    }
  }

  /**
   * Creates a course session stamped with the current date-time and wraps the returned info array;
   * returns null when disconnected or when the server call failed.
   */
  public CourseSession LAMInitializeCourseSession(String LearningProgram, String course, String location) {
      CourseSession c = null;
      String date=SqlMetadata.getDateTimeString();
      String[] info = null;
      if (isConnected()) {
        info = insertCourseSession(LearningProgram, course, date, location);
        if (info != null) {
          c = new CourseSession(info);
          return c;
        }
        else {
          return null;
        }
      }
      return null;
  }
  
  // formats an elapsed time as h:m:s
  String makeTime(long millis)
  {
    int hh=0;
    int mm=0;
    int ss=0;
    // Worked example: 3725000 ms gives ss=3725, mm=62 and ss=5, then hh=1 and mm=2, so the result
    // is 1:2:5; parts are not zero-padded and hours do not wrap at 24.
    ss=(int)(millis/1000);
    mm=ss/60;
    ss=ss-mm*60;
    hh=mm/60;
    mm=mm-hh*60;
    return String.valueOf(hh)+":"+String.valueOf(mm)+":"+String.valueOf(ss);
  }

  /**
   * Escapes text for a double-quoted XML attribute; the ampersand goes first so entities made by
   * the later replacements are not escaped again. Null stays null, and concatenation then writes
   * the word null.
   */
  private static String xmlAttr(String s)
  {
    if (s==null)
      return null;
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }

  /**
   * c must not be null; the arrays are sent to the server as given, and the call is skipped
   * silently when disconnected or when the session has no id.
   */
  public void LAMUpdateLogBook(CourseSession c, String logbook[], String frames[]) {
      if (isConnected() && c.getID() != null) {
        updateCourseSession(c.getID(), logbook, frames);
      }
  }
  
  /**
   * Returns the server's logbook strings, or null when disconnected, when the session has no id,
   * or when the request fails.
   */
  public String[] LAMGetLogBook(CourseSession c, String frames[]) {
      if (isConnected() && c.getID() != null) {
        try {
            return executeGetLogBook(c.getID(), frames);
        }
        catch (Exception ex) {
          tracePrint(ex);
          return null;
        }
      }
      return null;
  }
  
  public void LAMFinishCourseSession(CourseSession c) {
      int hh=0;
      int mm=0;
      int ss=0;
      // The duration runs from the CourseSession's creation until now and is sent as h:m:s text
      // with the close request.
      String time=makeTime(System.currentTimeMillis()-c.getInitialMillis());
      if (isConnected() && c.getID()!=null) {
        closeCourseSession(c.getID(), time);
      }
  }
  
  /**
   * The Finish event is logged before the closing tags so it sits inside the ACTIVITY element, and
   * the server activity is closed only after those lines were sent; data travels unchanged with
   * the close request.
   */
  public void LAMFinish(CourseSession c, Activity a, byte[] data) {
      LAMAddAction(c, a, "Finish", "", "0", null, SqlMetadata.getDateTimeString());
      String auxs="\t</ACTIVITY>\n</LAM>";
      logprintln(a.getID(), auxs);
      String time=makeTime(System.currentTimeMillis()-a.getInitialMillis());
      if (isConnected() && a.getID()!=null) {
        closeActivity(a.getID(), data, time);
      }
  }

  /**
   * Returns null, with nothing logged, when disconnected or when the server did not create the
   * activity; the info array supplies the id, tutor e-mail and logbook at positions 0, 1 and 2.
   */
  public Activity LAMInitialize(String LearningProgram, String course, String unit,
                              String exercise, String location, CourseSession course_sessionid) {
    Activity a=null;
    String date=SqlMetadata.getDateTimeString();
    String[] info = null;
    if (isConnected()) {
      info=insertActivity(LearningProgram, date, course, unit, exercise, location, course_sessionid);
      if (info!=null) {
        String auxs="<?xml version=\"1.0\"?>\n"+
            "<!DOCTYPE LAM SYSTEM \"LAM.dtd\">\n"+
            "<LAM>\n"+
            "\t<ACTIVITY LearningProgram=\""+xmlAttr(LearningProgram)+"\"\n"+
            "\t\texercise=\""+xmlAttr(exercise)+"\"\n"+
            "\t\tunit=\""+xmlAttr(unit)+"\"\n"+
            "\t\tcourse=\""+xmlAttr(course)+"\"\n"+
            "\t\tlocation=\""+xmlAttr(location)+"\"\n"+
            "\t>";
        // The header is logged under the new id, so it also reaches the server activity before the
        // Activity object exists; a Start event carrying the date follows.
        logprintln(info[0], auxs);
        a=new Activity(info[0], info[1], exercise, info[2]);
        LAMAddAction(course_sessionid, a, "Start", "", "0", null, date);
      }
    }
    return a;
  }

  /**
   * a must not be null. time is whole seconds since the Activity was created, e.g. 95400 ms gives
   * 95; a non-empty msg becomes the element body, otherwise the element is self-closing.
   */
  public void LAMAddAction(CourseSession c, Activity a, String name, String type, String spos0, String datafile, String msg)
  {
    String spos=spos0;
    if (spos==null || spos.length()==0)
      spos="0";
    String time=String.valueOf((System.currentTimeMillis()-a.getInitialMillis())/1000);
    String auxs="\t\t<EVENT time=\""+time+"\" name=\""+name+"\"";
    if (msg!=null && msg.length()>0) {
      auxs+=">";
      auxs+="\n\t\t\t"+msg;
      auxs+="\n\t\t</EVENT>";
    } else
      auxs+="/>";
    logprintln(a.getID(), auxs);
    try {
      // Without a course session the event is filed under session id 0; server errors are traced
      // and not passed to the caller.
      String cid = c!=null? c.getID():"0";
      // course_sessionid,activityid,type,name,pos; the server adds datafileid and info
      String[] values={cid, a.getID(), type, name, spos};
      executeInsertEvent(values, datafile, msg);
    }
    catch (Exception ex)
    {
      tracePrint(ex);
    }
  }

  private String[] insertCourseSession(String LearningProgram, String course, String date, String location) {
    // insercao na base de dados
    String[] info = null;

    try
    {
        // LearningProgram,location,date; the server adds userid, courseid and state
        String[] values={LearningProgram, location, date};
      info=executeInsertCourseSession(values, course);
    }
    catch (Exception ex)
    {
      tracePrint(ex);
    }
    return info;
  }

  private String[] insertActivity(String LearningProgram, String date, String course, String unit, String exercise,
                            String location, CourseSession course_session)
  {
    String[] info=null;
    // insercao na base de dados
    try
    {
      // Same fallback as LAMAddAction: session id 0 when there is no course session.
      String cid = course_session!=null?course_session.getID():"0";
      // LearningProgram,exercise,location,unit,date,course_sessionid; the server adds userid,
      // courseid and state
      String[] values={LearningProgram, exercise, location, unit, date, cid};
      info=executeInsertActivity(values, exercise, course, cid);
    }
    catch (Exception ex)
    {
      tracePrint(ex);
    }
    return info;
  }
  private void updateActivity(String id, String appendStr)
  {
    try
    {
    	executeUpdateActivity(id , appendStr);
    }
    catch (Exception ex)
    {
      tracePrint(ex);
    }
  }
  private void updateCourseSession(String id, String logbook[], String frames[])
  {
    try
    {
    	executeUpdateCourseSession(id , logbook, frames);
    }
    catch (Exception ex)
    {
      tracePrint(ex);
    }
  }
  
  private void closeCourseSession(String id, String time)
  {
    try
    {
    	executeCloseCourseSession(id , time);
    }
    catch (Exception ex)
    {
      tracePrint(ex);
    }
  }
  private void closeActivity(String id, byte[] data, String time)
  {
    try
    {
    	executeCloseActivity(id , data, time);
    }
    catch (Exception ex)
    {
      tracePrint(ex);
    }
  }

  /**
   * Every execute method follows this pattern: a null reply means the server was unreachable and
   * an EXCEPTION reply is rethrown with its message, both as exceptions; any other unexpected type
   * is only traced and yields null or a plain return.
   */
  private String[] executeInsertCourseSession(String[] values, String course) throws Exception
  {
    Message request=new InsertCourseSessionRequest(user_login, user_password, values, user_login, course);
    Message response=sendRequest(request);
    if (response==null)
      throw new Exception("Unreachable destination");
    else if (response.getType()==Message.INSERTCOURSESESSION_RESPONSE)
      return ((InsertCourseSessionResponse)response).getInfo();
    else if (response.getType()==Message.EXCEPTION_RESPONSE)
      throw new Exception(((ExceptionResponse)response).getExceptionMessage());
    else
      tracePrint("Unexpected Response Type");
    return null;
  }

  private String executeInsertEvent(String[] values, String datafile, String msg) throws Exception
  {
    Message request=new InsertEventRequest(user_login, user_password, values, user_login, datafile, msg);
    Message response=sendRequest(request);
    if (response==null)
      throw new Exception("Unreachable destination");
    else if (response.getType()==Message.INSERTEVENT_RESPONSE)
      return ((InsertEventResponse)response).getID();
    else if (response.getType()==Message.EXCEPTION_RESPONSE)
      throw new Exception(((ExceptionResponse)response).getExceptionMessage());
    else
      tracePrint("Unexpected Response Type");
    return null;
  }

  private String[] executeInsertActivity(String[] values, String exercise, String course, String course_sessionid) throws Exception
  {
    Message request=new InsertActivityRequest(user_login, user_password, values, user_login, exercise, course, course_sessionid);
    Message response=sendRequest(request);
    if (response==null)
      throw new Exception("Unreachable destination");
    else if (response.getType()==Message.INSERTACTIVITY_RESPONSE)
      return ((InsertActivityResponse)response).getInfo();
    else if (response.getType()==Message.EXCEPTION_RESPONSE)
      throw new Exception(((ExceptionResponse)response).getExceptionMessage());
    else
      tracePrint("Unexpected Response Type");
    return null;
  }

  /**
   * Appends appendStr to the server-side text of activity id; logprintln calls it once per line.
   */
  private void executeUpdateActivity(String id, String appendStr) throws Exception
  {
    Message request=new  UpdateActivityRequest(user_login, user_password, id , appendStr);
    Message response=sendRequest(request);
    if (response==null)
      throw new Exception("Unreachable destination");
    else if (response.getType()==Message.UPDATEACTIVITY_RESPONSE) {
    	return;
    }
    else if (response.getType()==Message.EXCEPTION_RESPONSE)
      throw new Exception(((ExceptionResponse)response).getExceptionMessage());
    else
      tracePrint("Unexpected Response Type");
  }

  private void executeCloseActivity(String id, byte[] data, String time) throws Exception
  {
    Message request=new CloseActivityRequest(user_login, user_password, id , data, time);
    Message response=sendRequest(request);
    if (response==null)
      throw new Exception("Unreachable destination");
    else if (response.getType()==Message.CLOSEACTIVITY_RESPONSE) {
    	return;
    }
    else if (response.getType()==Message.EXCEPTION_RESPONSE)
      throw new Exception(((ExceptionResponse)response).getExceptionMessage());
    else
      tracePrint("Unexpected Response Type");
  }
  
  private void executeCloseCourseSession(String id, String time) throws Exception
  {
    Message request=new CloseCourseSessionRequest(user_login, user_password, id, time);
    Message response=sendRequest(request);
    if (response==null)
      throw new Exception("Unreachable destination");
    else if (response.getType()==Message.CLOSECOURSESESSION_RESPONSE) {
    	return;
    }
    else if (response.getType()==Message.EXCEPTION_RESPONSE)
      throw new Exception(((ExceptionResponse)response).getExceptionMessage());
    else
      tracePrint("Unexpected Response Type");
  }

  private void executeUpdateCourseSession(String id, String[] logbook, String[] frames) throws Exception
  {
    Message request=new UpdateCourseSessionRequest(user_login, user_password, id, logbook, frames);
    Message response=sendRequest(request);
    if (response==null)
      throw new Exception("Unreachable destination");
    else if (response.getType()==Message.UPDATECOURSESESSION_RESPONSE) {
    	return;
    }
    else if (response.getType()==Message.EXCEPTION_RESPONSE)
      throw new Exception(((ExceptionResponse)response).getExceptionMessage());
    else
      tracePrint("Unexpected Response Type");
  }

  private String[] executeGetLogBook(String id, String frames[]) throws Exception
  {
    Message request=new GetLogBookRequest(user_login, user_password, id, frames);
    Message response=sendRequest(request);
    if (response==null)
      throw new Exception("Unreachable destination");
    else if (response.getType()==Message.GETLOGBOOK_RESPONSE)
      return ((GetLogBookResponse)response).getLogBook();
    else if (response.getType()==Message.EXCEPTION_RESPONSE)
      throw new Exception(((ExceptionResponse)response).getExceptionMessage());
    else
      tracePrint("Unexpected Response Type");
    return null;
  }

}
