/*
 * Resolves course, frame and asset locations for the GUI, as URLs or local paths, from a system
 * home (working directory or applet code base) and a project data home, and keeps local copies of
 * remote assets under the user's home directory. Most path methods build on the shared dataHomeURL
 * and project fields, which setAssetBase sets, or getDataHome fills lazily. setAssetBase normally
 * calls readProjectCfg, which picks ActiveLang and, through setActiveLang, reloads the message
 * properties. The class also launches external editors, browsers, mail and recorder commands per
 * operating system, and builds toolbar buttons. It forwards learning-management calls to doLMS,
 * but only after setLMSconfig has set lmsPresent, and it keeps at most one course session in
 * lmsdb_course_session.
 */
package com.daldalor.lib.gui;

import com.daldalor.lib.course.CourseHandler;
import com.daldalor.lib.util.AssetBase_io;
import com.daldalor.lib.util.Launch;
import com.daldalor.lib.util.MStringWriter;
import com.daldalor.lib.util.NoApplet;
import com.daldalor.lib.util.XMLtools;
import com.daldalor.lib.util.doLMS;
import com.daldalor.lib.util.strLib;

import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import netscape.javascript.JSObject;

import org.w3c.dom.Document;

/**
 * Instances hold per-window state: project, asset base, language, messages and LMS session. Static
 * members hold version data, OS checks and the process launchers that every instance shares.
 */
public class MResource {

// Version Info ************************************************************************************

 //                           /*0*/               /*1*/      /*2*/
 static public final String[] versionStrA=      {"v.3.0 ",   "",   "Abr 7, 2010"};
 /**
  * This is the same array object as versionStrA, so both version strings read the same entries.
  */
 static public final String[] versionStrALinux= versionStrA;
 static public final String java_version=             "1.5";
 /**
  * Concatenates the three entries in order, then adds a fixed time suffix.
  */
 static public final String versionStr=versionStrA[0]+versionStrA[1]+versionStrA[2] + " 20:00";
 static public final String versionStrLinux=versionStrA[0] + " " + versionStrALinux[1]+versionStrALinux[2] + " 20:00";

 static public final String jre_version="1.5.0_09";

 /**
  * Both flags are set by printVersion from the two presence probes below.
  */
 static public boolean JREin=false, JMFin=false;

 /**
  * Index into the two-element message arrays: 0 selects English, 1 selects Spanish.
  */
 static public int lang=0;


 static public boolean useDictionary=false;

// Overridable Properties/Variables

 public String UserId;
 public String LMS_host;
 public int    LMS_initial_port,LMS_final_port;
 public boolean forceFullScreen=false;


 /**
  * Prints runtime diagnostics and probes for the required classes. Outside an applet, if either
  * probe fails it shows a dialog with the combined message and terminates the JVM.
  */
 static public void printVersion(String program,PrintStream outs, boolean isApplet, Applet applet){
  if(osIsLinux() || osIsSolaris()) outs.println(program + " " + versionStr);
  else                   outs.println(program + " " + versionStrLinux);

  outs.println("user.home="    + System.getProperty("user.home"));
  if(applet!=null) {
   outs.println("SystemHome="   + applet.getCodeBase().toExternalForm());
   outs.println("DocumentHome="    + applet.getDocumentBase().toExternalForm());
  }
  outs.println("os.name="      + System.getProperty("os.name"));
  outs.println("java.version=" + System.getProperty("java.version"));
  outs.println("classpath="    + System.getenv("CLASSPATH"));

  // Each probe also prints its own result to standard output as a side effect.
  JREin=JRE_Present();
  JMFin=JMF_2_1_1_Present();

  Locale currentLocale = Locale.getDefault();
  // Only a default locale with language "es" selects index 1; every other language falls back to
  // 0.
  if(currentLocale.getLanguage().equals("es")) lang=1;
  else                                         lang=0;

  // Applets skip the check, so a missing component never exits the hosting browser's JVM.
  if(!isApplet)
   if(!JREin || !JMFin){
    String str="";
    if(!JREin) str+=MustInstallJ2RE[lang];
    if(!JMFin) str+=MustInstallJMF[lang];
    // For example, with both components missing the text is the J2RE line, then the JMF line, then
    // finalMsg, all in the chosen language.
    str+=finalMsg[lang];

    JOptionPane.showMessageDialog(null,str);
    outs.println(str);
    // The exit status is 0 even though required components are missing.
    System.exit(0);
   }        
 }
 static public final String[] MustInstallJ2RE={"\n   Daldalor needs the J2RE version " + java_version+".\n",
                                                "\n   Daldalor necesita el J2RE versi\u00f3n "+java_version+".\n"
                                               };
 static public final String[] MustInstallJMF= {"\n   Daldalor needs the Java Media Framework (JMF).\n",
                                                "\n   Daldalor necesita el Java Media Framework (JMF).\n"
                                               };
 static public final String[] finalMsg={
                                         "\n   \n   After installation it is NOT necessary to restart the computer.\n",
                                         "\n   \n   Al terminar la instalaci\u00f3n NO es necesario reiniciar el ordenador.\n"
                                               };
 
 
 /**
  * Presence of this class is the probe JRE_Present uses to stand for the required runtime level.
  */
 static final public String java_class  = "java.awt.event.HierarchyEvent";
 static public final String projectsDir = "projects";
 static public final String reviewDir   = "review";

 /**
  * Returns false silently on ClassNotFoundException. Any other Throwable is printed and also
  * yields false.
  */
 static public boolean JRE_Present()
 {
  boolean present = false;
  try {
   Class.forName(java_class); present=true;
  } catch (ClassNotFoundException ex) {
  } catch (Throwable t)               {System.out.println(t); }
  System.out.println("JRE " + java_version +" Present " + present);
  return present;
 }

 /**
  * Same probe pattern as JRE_Present, applied to a JMF interface class.
  */
 static public boolean JMF_2_1_1_Present()
 {
  boolean present = false;
  try {
   Class.forName("javax.media.ControllerListener"); present=true;
  } catch (ClassNotFoundException ex) {
  } catch (Throwable t)               {System.out.println(t);}
  System.out.println("JMF_2_1_1_Present " + present);
  return present;
 }

// End Version Info



 private static final String fs=System.getProperty("file.separator");
// Basic System Info *******************************************************************************
 static public  final String cacheDir="Daldalor_recordings";
 /**
  * Both values end with the file separator, so callers append relative names directly. systemHome
  * can be replaced through setSystemHome; systemHome0 keeps the startup working directory.
  */
 static public  String systemHome = System.getProperty("user.dir")+System.getProperty("file.separator");
 static public  final String systemHome0 = System.getProperty("user.dir")+System.getProperty("file.separator");
 /**
  * Outside Windows the caption height is a fixed 20. On Windows it is unboxed from the toolkit
  * desktop property while the class initialises.
  */
 static public  int captionHeight= (!osIsWindows()) ? 20 : 
  ((Integer) Toolkit.getDefaultToolkit().getDesktopProperty("win.frame.captionHeight")).intValue();

 /**
  * ActiveLang is the suffix used for translated file names, and null disables translation.
  * readPropertiesFile uses DVEActiveLang instead whenever inDVE or inDVE2 is set.
  */
 public  String ActiveLang, DVEActiveLang;

 /**
  * Filled by setMessages, with built-in defaults for the keys it knows.
  */
 public  Properties    DaldalorMessages;

 public  boolean editTemplates=false;
 public  boolean inDVE=false;
 public  boolean tutorMode=false;
 public  boolean saveUser=false;
 public  boolean inDVE2=false;

 public  Applet  applet;
 public  JApplet japplet;

 /**
  * Shows used and total heap in KB; updateMemoryButton and flush refresh the text.
  */
 public  JButton        memoryButton= new JButton();
 
 public String LMS_course;
 public String LMS_unit;
 public String LMS_surl_course;
 /**
  * Base names of the course's frame scripts, used as the key list for the log book calls. It
  * starts as an empty array, never null.
  */
 public String [] LMS_frameScriptList=new String[0];
 /**
  * A non-null value means a session is open; setLMSCourse and LMSProgramFinish close it and reset
  * it to null.
  */
 public Object lmsdb_course_session=null;  // id of the current (LMS) Course

 public boolean forceNoMenu=false;
 
 /**
  * Holds the menu mode, border sizes, full-screen flag, languages and button flags that most
  * layout and button code reads. readProjectCfg reloads it in place.
  */
 public ProjectConfig pc=new ProjectConfig();  



/**
 * getProjectsHome and getProjectsPath strip "/"+project from the data home. setAssetBase and
 * getDataHome overwrite it.
 */
private String project=""; // empty project -> use base dir
/**
 * Set only by setLMSconfig; every LMS method does nothing or returns a default while it is false.
 */
private boolean lmsPresent=false;

 private static final String USERID="<USERID>";

 /**
  * Builds the log path under the cache home and replaces every occurrence of the placeholder with
  * userid. For example, "u1" yields ...users/u1/lms.dat. A null userid leaves the placeholder text
  * in the name.
  */
 public String getLMSLogFileName(String userid) {
  String fname=getCacheHome()+cacheDir + "users/"+MResource.USERID+"/lms.dat";
  if(userid!=null) {
   int pos=0;
   while((pos=fname.indexOf(USERID))>=0)
    fname=fname.substring(0,pos) + userid + fname.substring(pos+USERID.length());
  }
  return fname;
 }

 public int toolBarHeight() {
  // The hidden menu reserves 30 pixels; fixed and no-menu modes use 23.
  if(pc.menu==HIDDEN_MENU)  return 30;
  else                          return 23;
 }


 /**
  * Inserts "_" plus ActiveLang before the last dot. For example, "audio/a.mp3" with "es" becomes
  * "audio/a_es.mp3", and a name without a dot gets the suffix at the end ("readme" becomes
  * "readme_es"). A null ActiveLang returns the name unchanged.
  */
 public String TranslatedFileName(String fname){

  if(ActiveLang==null)
   return fname;
        
  String s1=fname, s2="";
  int p=fname.lastIndexOf(".");
  if(p>=0) {

   s1=fname.substring(0,p);
   s2=fname.substring(p);
  }
        
  return s1 + "_"+ActiveLang+s2;
 }

 /**
  * For example, ("title", "es") gives "title_es".
  */
 public static String TranslatedAttributeName(String attr, String lpre){
  return attr + "_"+lpre;
 }


 /**
  * Closes any open course session first, so only one is ever open. The ".cxml" suffix is cut from
  * the course name, so "c1.cxml" gives "c1". A name without ".cxml" keeps the previous LMS_course
  * and only prints a message. frameScriptList must not be null.
  */
 public void setLMSCourse(String project, String course, String surl_course, String[] frameScriptList){
  if(lmsdb_course_session!=null) {
   doLMS.LMSFinishCourseSession(lmsdb_course_session);
   lmsdb_course_session=null;
  }

  LMS_unit   = project;
  int ix=course==null ? -1 : course.indexOf(".cxml");
  if(ix>=0) LMS_course = course.substring(0,ix);
  else System.out.println("LMS: Bad Course Name:" + course);

  LMS_surl_course = surl_course;

  LMS_frameScriptList = new String[frameScriptList.length];
  for(int i=0;i<LMS_frameScriptList.length;i++) {
   // Stores only the base names, so the log book keys do not depend on where the scripts live.
   LMS_frameScriptList[i]=strLib.getOnlyName(frameScriptList[i]);
  }
 }




 /**
  * Adds border allowances to the panel size. Linux adds 10+2r in width and other systems 6+2r,
  * where r is pc.resizable; height gets 6+r plus the title size tSz, plus the toolbar in
  * fixed-menu mode. Example on Windows, panel 800x600, r=2, tSz=20, fixed menu: 810 x
  * (600+6+2+20+23) = 810x651.
  */
 private Dimension getWindowSize(boolean allowMenu,Dimension panelSize, int tSz)
 {
  Dimension d=Toolkit.getDefaultToolkit().getScreenSize();
  int extraw, extrah;
  if(osIsLinux()){
   extraw=10+2*pc.resizable;
   extrah=6+pc.resizable+tSz;
  }else{
   extraw=6+2*pc.resizable;
   extrah=6+pc.resizable+tSz;
  }

  if(pc.menu==FIXED_MENU && allowMenu) extrah+=toolBarHeight();

  d = new Dimension(panelSize.width + extraw, panelSize.height + extrah);
  return d;
 }

 /**
  * Centres the window on the screen, and on Linux raises it a further 30 pixels. Example: screen
  * 1024x768 with an 810x651 window gives x=107, y=58 (28 on Linux).
  */
 public Rectangle getWindowLocation(boolean allowMenu,Dimension panelSize, int tSz)
 {
  Dimension d=getWindowSize(allowMenu,panelSize,tSz);
  Dimension scrSz=Toolkit.getDefaultToolkit().getScreenSize();

  Point location;

  if(osIsLinux()) location = new Point((scrSz.width - d.width ) / 2, (scrSz.height - d.height ) / 2-30);
  else            location = new Point((scrSz.width - d.width ) / 2, (scrSz.height - d.height ) / 2);

  // Full screen moves the title bar off the top, e.g. tSz=20 gives y=-23. Without a menu, y is
  // then clamped to no less than -3.
  if(pc.fullscreen) location.y = -(tSz+3);
  if(!allowMenu && location.y<-3)             location.y = -3;

  return new Rectangle(location.x,location.y, d.width,d.height);
 }

 public Dimension getPopOutFrameSize() {
  // Scales the panel size by the pop-out factor with rounding, e.g. 800x600 at 0.75 gives 600x450.
  return new Dimension((int)Math.round(pc.pSz.width  * pc.popout_frame_size),
		       (int)Math.round(pc.pSz.height * pc.popout_frame_size));
 }

 public void flush(){
  // Finalization and collection run before the button update, so the text shows post-collection
  // figures.
  System.runFinalization();
  System.gc();
  updateMemoryButton();
 }

 public void updateMemoryButton() {
  if(memoryButton!=null) 
   memoryButton.setText(getMemoryString());
 }
 /**
  * Reports heap in KB as "used / total", where total is the current heap size rather than the
  * maximum, e.g. "12345 / 65536".
  */
 public static String getMemoryString() {
  Runtime rt=Runtime.getRuntime();
  long total=rt.totalMemory()/1024, used=(rt.totalMemory() - rt.freeMemory())/1024;
  return java.lang.Long.toString(used) + " / " + java.lang.Long.toString(total);
 }



 public boolean isCourseURL(String str) {  return isValidURL(str,true,false);  }
 public boolean isFrameURL (String str) {  return isValidURL(str,false,true);  }
 public boolean isValidURL (String str, boolean checkCourse, boolean checkFrame) {

  if(str==null || str.trim().length()==0) return false;

  URL url=null;
  try {
   url=new URL(str);

   if((url.getHost()==null||url.getHost().length()==0))
    if(!str.startsWith("file:/")) return false;

   if(url.getFile()==null || url.getFile().length()==0) return false;

   // Two slashes mean the path holds at least a directory and a file name, which the course and
   // file parsers rely on.
   if(url.getFile().indexOf("/")<0 || url.getFile().indexOf("/")==url.getFile().lastIndexOf("/")) return false;

   if(checkCourse) if(!url.getFile().endsWith(".cxml")) return false;
   if(checkFrame)  if(!url.getFile().endsWith(".xml")) return false;

   return true;
  } catch(MalformedURLException e) {  return false;  }
 }


 /**
  * The three getters share parseFileURL and select its result by index 0, 1 or 2.
  */
 public String getFileHome(String urlstr){     return parseFileURL(urlstr,0);  }
 public String getFileProject(String urlstr){  return parseFileURL(urlstr,1);  }
 public String getFileFName(String urlstr){    return parseFileURL(urlstr,2);  }

 private String parseFileURL(String urlstr,int info){

  String strBaseURL=getProjectsHome();
  String project="";
  String subdir="";
  String fname="";
  urlstr=toAbsoluteURL(urlstr);

  if(isValidURL(urlstr,false,false)){
   try {
    URL url=new URL(urlstr);
    urlstr=url.toExternalForm();

    StringTokenizer st=new StringTokenizer(urlstr,"/");
    while(st.hasMoreTokens()) {
     project=subdir;
     subdir =fname;
     fname=st.nextToken();
    }

    // lastIndexOf makes sure the cut happens at the final occurrence of the triple, not at an
    // earlier identical run.
    int p=urlstr.lastIndexOf("/"+project + "/" + subdir + "/" + fname);
    if(p>=0) strBaseURL=urlstr.substring(0,p);
    else     strBaseURL=urlstr;
   } catch(MalformedURLException e) {}
  }else{
   try {
    URL url=new URL(urlstr);
    strBaseURL=url.toExternalForm();
   } catch(MalformedURLException e) {}
  }

  if(subdir.length()>0 && fname.length()>0) fname=subdir + "/" + fname;

  switch(info){
   case 0: return strBaseURL;
   case 1: return project;
   case 2: return fname;
  }
  // Any index other than 0, 1 or 2 yields "".
  return "";
 }

 public String getHome(String urlstr){    return parseCourseURL(urlstr,0);  } 
 public String getProject(String urlstr){ return parseCourseURL(urlstr,1);  }
 public String getCourse(String urlstr){  return parseCourseURL(urlstr,2);  }
 
 /**
  * Only "./" prefixes are rewritten, against the system home with '/' separators. For example,
  * system home "C:\app\" and "./x" give "file:/C:/app/x". Null and other strings are returned as
  * given.
  */
 public String toAbsoluteURL(String urlstr) {
  String aurl=urlstr;
  if(urlstr!=null && urlstr.startsWith("./"))
    aurl="file:/"+getSystemHome().replace(java.io.File.separatorChar,'/')+urlstr.substring(2);
  return aurl;
 }

 /**
  * When the URL is neither a course nor a frame URL, project and course stay "templates" and
  * "Templates.cxml", and the base is the URL itself. Otherwise the last two tokens are used, e.g.
  * "file:/C:/app/projects/p1/c1.cxml" gives base "file:/C:/app/projects", project "p1" and course
  * "c1.cxml".
  */
 private String parseCourseURL(String urlstr, int info){
  String strBaseURL=getProjectsHome();
  String project="templates";
  String course="Templates.cxml";

  urlstr=toAbsoluteURL(urlstr);

  boolean iscourse=isCourseURL(urlstr);
  boolean isframe =isFrameURL(urlstr);
  if(!iscourse && !isframe) {
   try {
    URL url=new URL(urlstr);
    strBaseURL=url.toExternalForm();
   } catch(MalformedURLException e) {}
  }else{
   try {
    URL url=new URL(urlstr);
    urlstr=url.toExternalForm();

    StringTokenizer st=new StringTokenizer(urlstr,"/");
    while(st.hasMoreTokens()) {
     project=course;
     course=st.nextToken();
    }

    int p=urlstr.lastIndexOf("/"+project + "/" + course);
    if(p>=0) strBaseURL=urlstr.substring(0,p);
    else     strBaseURL=urlstr;

    // For a frame URL the course part reports the fixed label "all frames" instead of the file
    // name.
    if(isframe) course="all frames";
   } catch(MalformedURLException e) {}
  }

  switch(info){
   case 0: return strBaseURL;
   case 1: return project;
   case 2: return course;
  }
  return "";
 }

 public String getCourseURL(String projectAndCourse){
  return getFileURL(projectAndCourse);
 }

 /**
  * Names starting with "file:" or "http:" (in any case), and the empty string, pass through. Other
  * names are appended to the projects home with '/' separators. A leading "../" first drops the
  * home's last segment, e.g. "file:/C:/app/projects" with "../x/y" gives "file:/C:/app/x/y".
  */
 public String getFileURL(String fname){
  String URLstr=fname;
  if(fname.length()>0 && !fname.toLowerCase().startsWith("file:") && !fname.toLowerCase().startsWith("http:")){

   URLstr=getProjectsHome();
   URLstr=URLstr.replace(java.io.File.separatorChar,'/');

   if(fname.startsWith("../")){
    URLstr=URLstr.substring(0,URLstr.lastIndexOf("/"));
    URLstr=URLstr+fname.substring(2);
   }else URLstr=URLstr+"/"+fname;
  }
  return URLstr;
 }
 
 public static String canonizeCourse(String s){
  //  "c:/Daldalor/projects/e-learn2/xml/e-learn2.cxml" -> "file:/c:/Daldalor/projects/e-learn2/e-learn2.cxml"

  String auxs=s.replace(java.io.File.separatorChar,'/');
  // A drive-letter path is detected only by ':' as its second character, and only the first
  // "/xml/" segment is removed.
  if(auxs.length()>2 && auxs.charAt(1)==':')
   auxs="file:/"+auxs;
  int pos=auxs.indexOf("/xml/");
  if(pos>=0)
   auxs=auxs.substring(0,pos+1)+auxs.substring(pos+"/xml/".length());

  return auxs;
 }


 /**
  * Outside applets, replaces the last path component with its on-disk spelling when exactly one
  * entry in that directory matches it case-insensitively. The directory is the working directory
  * with the path prefix appended directly. Any other outcome returns the input.
  */
 public String getRealName(String s) {
  if(applet!=null) return s;

  // The delimiters are returned as tokens, so path keeps its separators and name is the final
  // component.
  StringTokenizer st = new StringTokenizer(s,fs+"/",true);
  String path="";
  String name="";
  while( st.hasMoreTokens() ) {
   path=path+name;
   name=st.nextToken();
  }

  // Two or more matches are possible on a case-sensitive file system; that case is ambiguous, so
  // the input is kept.
  int coincide=0;
  int last=0;

  File f=new File("");
  File ff=new File(f.getAbsolutePath() + path);
  String[] realName=ff.list();
  if(realName!=null){
   for(int i=0; i<realName.length; i++)
    if(realName[i].equalsIgnoreCase(name)) {
     last=i;
     coincide++;
    }
  }

  if(coincide==1) return path + realName[last];

  return s;
 }

 /**
  * In an applet, resolves the name against the code base. Otherwise it builds a file URL from the
  * system home and the corrected name. Returns null if the URL cannot be formed.
  */
 public URL getURL(String s){

  // The system home already ends with a separator, so a leading one is dropped to avoid doubling
  // it.
  if((osIsLinux() || osIsSolaris()) && s.startsWith(java.io.File.separator)) s=s.substring(1);

  try {

   if(applet!=null){
    URL url=null;
    url=new URL(applet.getCodeBase(),s.replace(java.io.File.separatorChar,'/'));
    return url;
   } else {

    String auxs=getRealName(s);

    if(!osIsLinux() && !osIsSolaris()) auxs="file:///"+getSystemHome()+auxs;  //FORWIN
    else                               auxs="file://"+getSystemHome()+auxs;

    auxs=auxs.replace(java.io.File.separatorChar,'/');
    URL url=new URL(auxs);
    return url;
   }
  } catch(MalformedURLException me) {
  }


  return null;
 }

 /**
  * Ends with a separator; cache files go below this plus cacheDir.
  */
 public static String getCacheHome() {
  return System.getProperty("user.home")+System.getProperty("file.separator");
 }

 /**
  * Affects getURL and isSystemFile directly. getDataHome picks it up only while dataHomeURL is
  * still null.
  */
 public void setSystemHome(String s){  systemHome=s;  }


 /**
  * In an applet the code base replaces the system home, so every path built on it becomes remote.
  */
 public String getSystemHome(){
  if(applet==null) return systemHome;

  String s=applet.getCodeBase().toExternalForm();
  return s;
 }


 
 public String getSystemHome0(){
  if(applet==null) return systemHome0;

  String s=applet.getCodeBase().toExternalForm();
  return s;
 }
 


 /**
  * Changes only the name field; dataHomeURL is left as it is.
  */
 public void setProject(String p){
  project=p;
 }


 public String getProject(){
  return project;
 }


 public String getProjectPath(){
  String s=getDataHome();
  if(s!=null) {
   String protocol="file:/";
   if(osIsLinux() || osIsSolaris()) protocol="file://";
   if(s.startsWith(protocol)) s=s.substring(protocol.length());
   s=s.replace('/',java.io.File.separatorChar);
   if(!s.endsWith(fs)) s+=fs;

   if((osIsLinux() || osIsSolaris())  && !s.startsWith(java.io.File.separator))  s=java.io.File.separator+s; 
  }
  return s;
 }

 /**
  * Cuts at the last separator+project, keeping the separator: "C:\app\projects\p1\" with project
  * "p1" gives "C:\app\projects\". With an empty project the trailing separator matches and the
  * path is unchanged.
  */
 public String getProjectsPath(){
  String s=getProjectPath();
  if(s!=null){
   int p=s.lastIndexOf(fs+project);
   if(p>=0) s=s.substring(0,p+1);
  }
  return s;
 }


 /**
  * URL form without a trailing slash: "file:/C:/app/projects/p1/" with "p1" gives
  * "file:/C:/app/projects". With an empty project, only the final "/" is removed.
  */
 public String getProjectsHome(){
  String s=getDataHome();
  if(s!=null){
   int p=s.lastIndexOf("/"+project);
   if(p>=0) return s.substring(0,p);
   else return s;
  }
  else return null;
 }

 /**
  * A directory URL ending in '/', set by setAssetBase or computed lazily by getDataHome. While it
  * is null, getAssetBase returns "".
  */
 private URL dataHomeURL;
 /**
  * While true, getAssetBase returns the bare project name; setAssetBase resets it to false in both
  * of its branches.
  */
 private boolean inProjectsDir=false;

 public String getDataHome(){
  try {
   if(dataHomeURL==null){
    project="";

    // Windows separators are converted before the prefix is added; the Linux branch keeps the raw
    // home.
    String s=getSystemHome().replace(java.io.File.separatorChar,'/') + "projects";
    if(osIsLinux() || osIsSolaris()) s=getSystemHome() + "projects";

    if (!s.startsWith("file:") && !s.startsWith("http:")) {
     if(!osIsLinux() && !osIsSolaris()) s="file:/"+s;   //FORWIN
     else                               s="file://"+s;
    }

    if(osIsLinux() || osIsSolaris()) s=s.replace(java.io.File.separatorChar,'/');

    dataHomeURL=new URL(s+"/");
   }
   String strAux = dataHomeURL.toExternalForm();
   if((osIsLinux() || osIsSolaris()) && !strAux.startsWith("file:///")){
    int index = strAux.indexOf(java.io.File.separator);
    strAux = "file://" + strAux.substring(index);
   }

   return strAux;
  } catch(Exception e) {}

  return null;
 }


 public String getAssetBase(){
  // Returns the project name while inProjectsDir is set, otherwise the data home URL with the same
  // Linux prefix repair as getDataHome.
  if(inProjectsDir) return project;

  if(dataHomeURL!=null) {

   String str = dataHomeURL.toExternalForm();
   if((osIsLinux() || osIsSolaris()) && !str.startsWith("file:///")){
    int index = str.indexOf(java.io.File.separator);
    str = "file://" + str.substring(index);
   }
   return str;
  } else                return "";
 }

 /**
  * Gives the asset base as a local directory, e.g. "file:/C:/app/projects/p1/" becomes
  * "C:\app\projects\p1\". In an applet it parses getAssetBase; otherwise it resolves an empty
  * asset name, which may pass through the download step. Returns "" when no URL results.
  */
 public String getAssetBaseFile(){
  URL url=null;
  if(applet!=null)  try {    url=new URL(getAssetBase());   } catch(MalformedURLException e) {}
  else                  url=getBasicAssetBaseURL("");
  if(url!=null) {
   String s=url.getFile();
   if(s!=null) {
    // Windows file URLs carry "/" before the drive letter, which is removed here.
    if(s.startsWith("/") && osIsWindows()) s=s.substring(1);
    return s.replace('/',java.io.File.separatorChar);
   }
  }        
  return "";
 }

 private URL getAssetBaseURL(String s){ // s: asset name 
  // search for the translated name first (if allowed)
  // ... otherwise:

  URL url=null;
  // With languages configured and outside DVE, "audio/a.mp3" is tried first as "audio/a_es.mp3"
  // (for "es"), then untranslated.
  if(pc.LangsCfg.length==0 || inDVE)
   url=getCachedAssetBaseURL(s);
  else{
   url=getCachedAssetBaseURL(TranslatedFileName(s));
   if(url==null) url=getCachedAssetBaseURL(s);
  }
  return url;
 }





 /**
  * The returned size goes to NoApplet.download and is interpreted there. It is -1 for ".xml",
  * ".cxml" and ".template"; 20*1024*1000 = 20,480,000 for ".mp3", ".mpg", ".mpeg" and ".mov"; and
  * Integer.MAX_VALUE for every other name.
  */
 private static int minCachingSize(String filename){
  String s=filename.toLowerCase();

  if(s.endsWith(".xml") || s.endsWith(".cxml") || s.endsWith(".template"))  return -1;

  if( s.endsWith(".mp3")) return 20*1024*1000;
  if( s.endsWith(".mpg") || s.endsWith(".mpeg") || s.endsWith(".mov")) return 20*1024*1000;

  return Integer.MAX_VALUE;
 }

 /**
  * File URLs are returned unchanged. Other URLs are downloaded to their cache name, and the local
  * file URL is returned only when download reports true; otherwise the remote URL is returned.
  * Download failures propagate to the caller.
  */
 private URL cachedURL(URL url) throws Exception {

  if("file".equals(url.getProtocol())){
   return url;
  }

  String auxs=getCachedName(url);
  int mcs=minCachingSize(auxs);
  try {
   if(NoApplet.download(url,auxs,false,mcs)) {
    url=new URL("file:///"+auxs.replace(java.io.File.separatorChar,'/'));
   }
   return url;
  } catch(Exception e) {
   throw e;
  }
 }


 /**
  * Resolves the asset under the current project: from the code base in an applet, else relative to
  * dataHomeURL. It falls back to the "templates" project when the result is null or a URL or IO
  * error occurs, unless the project is already "templates".
  */
 public URL getBasicAssetBaseURL(String s){ // s: asset name 
  URL url=null;
  try {
   if(applet!=null){
    url=getURL("projects/" + project+"/"+s);
   }else
    url=new URL(dataHomeURL,s);

    // This runs after either branch, not only the else branch, so applet URLs also pass through
    // the download step.
    url=cachedURL(url);


   if(url==null && !project.equals("templates")) {
    url=cachedURL(getURL("projects/" + "templates"+"/"+s));
   }

  } catch(Exception e){
   url=null; 
   if((e instanceof MalformedURLException || e instanceof IOException) && !project.equals("templates")) {
    try {
     url=cachedURL(getURL("projects/"+"templates"+"/"+s));
    }catch(Exception e2) {
    }
   }
  }

  return url;
 }

 public String getCachedName(java.net.URL url) {
  if(url==null) return "";
  return getCachedName(url.toExternalForm());
 }

 public String getCachedName(String str) {
  String auxs=str;
  auxs=auxs.replace(':','_');
  auxs=strLib.replace(auxs,"//","/");
  String cname=getCacheHome()+ cacheDir;
  if(strLib.hasContent(UserId)) cname+="users/"+ UserId + "/";
  cname+=auxs;
  cname=cname.replace('/',java.io.File.separatorChar);
  return cname;
 }
 
 /**
  * Null yields false. For "http" URLs, redirects are not followed and only a 200 response counts.
  * Every other URL counts as present when a stream can be opened. Any exception yields false.
  */
 public boolean isInPlace(URL url, boolean closeStream) {
  if(url==null) return false;
  try {
   if(url.getProtocol().equals("http")) {
    URLConnection c = url.openConnection();
    if(c instanceof HttpURLConnection) {
     HttpURLConnection h = (HttpURLConnection)c;
     h.setInstanceFollowRedirects(false);
     return h.getResponseCode()==HttpURLConnection.HTTP_OK;
    }
   }
   InputStream is=url.openStream();
   is.close();

   return true;
  } catch(Exception e) {}

  return false;
 }

 
 /**
  * Resolution order: first, a cache path built from the last three components of
  * getCachedFileName, returned if it exists. Second, the basic asset URL, replaced by its cached
  * copy outside DVE when that copy exists. Third, if the chosen URL is unreachable, the templates
  * project. Returns null when none is reachable.
  */
 public URL getCachedAssetBaseURL(String s){
  URL url=null;
  String auxs2=getCachedFileName(s);
  if(auxs2==null || auxs2.length()==0) return null;

  // For example, "...\http_\h\projects\p1\audio\a.mp3" keeps "\p1\audio\a.mp3". Names with fewer
  // separators are kept whole.
  int p=auxs2.lastIndexOf(java.io.File.separator);
  if(p>0) {
   int p2=auxs2.lastIndexOf(java.io.File.separator,p-1);
   if(p2>0){
    int p3=auxs2.lastIndexOf(java.io.File.separator,p2-1);
    if(p3>0) auxs2=auxs2.substring(p3);
   }
  }


  String cname2=getCacheHome()+cacheDir;
  cname2+=auxs2;
  cname2=cname2.replace('/',java.io.File.separatorChar);


  if(!osIsLinux() && !osIsSolaris()) cname2="file:///"+cname2;  //FORWIN
  else                               cname2="file://"+cname2;


  try {
   url=new URL(cname2);
  } catch(MalformedURLException e) {  url=null;  }

  if(url!=null) {
   // A local copy found at the short cache path wins over any network lookup.
   if(isInPlace(url,true))  return url;

   url=null;
  }

  url=getBasicAssetBaseURL(s);

  if(url!=null){
   if(!inDVE){
    // Outside DVE mode, the full-URL cache copy is preferred when it exists; otherwise the remote
    // or basic URL is kept.
    String auxs=getCachedName(url);
    if(!osIsLinux() && !osIsSolaris()) auxs="file:///"+auxs.replace(java.io.File.separatorChar,'/');  //FORWIN
    else                               auxs="file://"+auxs.replace(java.io.File.separatorChar,'/');
    URL url0=url;
    try {
     url=new URL(auxs);
     if(!isInPlace(url,true)) url=null;
    } catch(Exception e){ url=null; }
    if(url==null) url=url0;
   }
   // This final reachability test also catches a basic URL that resolved but points to nothing.
   if(!isInPlace(url,true)) {
    url=getURL("projects/" + "templates"+"/"+s);
    if(!isInPlace(url,false)) url=null;
   }
  }

  return url;
 }

 public URL getURLFromAssetBase(String s){
  // The literal text "null" is treated like a missing name.
  if(s==null || s.length()==0 || s.equals("null")) return null;

  URL url=getAssetBaseURL(s);
  return url;
 }


 public void setAssetBase(String s) {
  setAssetBase(s,true);
 }

 /**
  * s0 must not be null. A parseable URL becomes the data home with a trailing slash, and its last
  * segment becomes the project, e.g. "file:/C:/app/projects/p1" gives project "p1". Other text is
  * treated as a project name under the current projects home. The project configuration is then
  * reread unless readCfg is false.
  */
 public void setAssetBase(String s0,boolean readCfg) {
  String s=s0.replace(java.io.File.separatorChar,'/');

  try {

   String dh=s;
   if(!s.endsWith("/")) dh+="/";

   dataHomeURL=new URL(dh);

   project="";
   if(dh.length()>2){
    // Searching from length-2 skips the trailing slash, so the previous slash delimits the last
    // segment.
    int p=dh.lastIndexOf("/",dh.length()-2);
    if(p>=0 && p+1<dh.length()) project=dh.substring(p+1,dh.length()-1);
   }

   inProjectsDir=false;
  } catch(MalformedURLException e){
   inProjectsDir=false;
   // The projects home is computed from the old project before the name is replaced, e.g. home
   // "file:/C:/app/projects" with "p2" gives ".../projects/p2/".
   String urlspec=getProjectsHome()+"/";
   if(s.length()>0){ 
    project=s;
    urlspec+=project+"/";
   } else {
    if(project.length()>0) {
     int p=urlspec.lastIndexOf("/"+project);
     if(p>=0) urlspec=urlspec.substring(0,p);
    }
    project="";
   }
   try {
    dataHomeURL=new URL(urlspec);
   } catch(MalformedURLException me) { System.out.println("bad URL string for project path: " + (urlspec)); }
  }
  // This reread can change ActiveLang and reload the messages.
  if(readCfg) readProjectCfg(true,pc);
 }


 public void readProjectsCfg(boolean inProject) {
  readProjectCfg(inProject,pc);
 }

 /**
  * Clearing the cached data home forces project.cfg to be read again even if the data home is
  * unchanged.
  */
 public void refreshProjectsCfg(boolean inProject) {
  dhcfg=null;
  readProjectsCfg(inProject);
 }


 /**
  * The data home whose project.cfg was last read; a repeat call for the same home returns before
  * any language handling.
  */
 private String dhcfg;
 /**
  * Reads "project.cfg" (once per data home) or the system "projects.cfg" (every call) into pc.
  * ActiveLang is kept if pc.LangsCfg lists it, else the first listed language is used, e.g.
  * {"en","es"} with "fr" gives "en". An empty list sets null. setActiveLang then reloads the
  * messages.
  */
 private void readProjectCfg(boolean inProject,ProjectConfig pc) {
  if(inProject){   //project configuration
   // dataHomeURL must already be set when inProject is true.
   String ndhcfg=dataHomeURL.toExternalForm();
   if(dhcfg!=null && dhcfg.equals(ndhcfg)) return;
   dhcfg=ndhcfg;
   pc.readConfig(this,"project.cfg");
  }else            //system configuration
   pc.readConfig(this,"projects.cfg");

  if(pc.LangsCfg.length>0) {
   int j=0;
   for(j=0;j<pc.LangsCfg.length;j++)
    if(pc.LangsCfg[j].equals(ActiveLang)) break;
   if(j>=pc.LangsCfg.length)
    ActiveLang=pc.LangsCfg[0];
  }else ActiveLang=null;
  setActiveLang(ActiveLang);
 }

 public boolean isProjectAsset(String s0) {
  // Backslashes are normalised and the prefix test ignores case, so "Image\a.gif" counts as a
  // project asset.
  String s=s0.replace('\\','/');
  String auxs=s.toLowerCase();
  return auxs.startsWith("xml/")   || auxs.startsWith("image/") || auxs.startsWith("audio/") || auxs.startsWith("video/") || auxs.startsWith("text/");
 }

 /**
  * Standalone, this requires an existing regular file under the system home. In an applet, the
  * name must be reachable relative to the code base.
  */
 public boolean isSystemFile(String s) {
  if(applet==null) {
   File f=new File(getSystemHome() + s);
   return f.isFile() && f.exists();
  } else {
   URL url=null;
   try {   url=new URL(applet.getCodeBase(),s);  } catch(MalformedURLException e){}
   if(!isInPlace(url,false)) url=null;
   return url!=null;
  }
 }

 /**
  * Each OS test is a case-insensitive prefix match on os.name. macOS matches none of the three, so
  * methods that test only Linux or Solaris take their non-Unix branch on it.
  */
 public static boolean osIsWindows() {
  Properties p=null;
  p=System.getProperties();
  if (p != null) {
   String osname = p.getProperty("os.name");
   if (osname != null && osname.toLowerCase().startsWith("windows")) return true;
  }
  return false;
 }

 public static boolean osIsLinux() {
  Properties p=null;
  p=System.getProperties();
  if (p != null) {
   String osname = p.getProperty("os.name");
   if (osname != null && osname.toLowerCase().startsWith("linux")) return true;
  }
  return false;
 }

 public static boolean osIsSolaris() {
  Properties p=null;
  p=System.getProperties();
  if (p != null) {
   String osname = p.getProperty("os.name");
   if (osname != null && osname.toLowerCase().startsWith("sunos")) return true;
  }
  return false;
 }

 /**
  * On Linux and Solaris, a relative path gets "/" prefixed, so it resolves from the root, not the
  * working directory. Directories get a trailing '/'; e.g. Windows directory "C:\a\b" gives
  * "file:/C:/a/b/". Returns null if the URL cannot be formed.
  */
 public URL getURLFromFile(File file){
  URL result=null;

  try {
   if(osIsLinux() || osIsSolaris()){
    String str=file.toString();
    if(!str.startsWith("/")){
     str="/"+str;
     file=new File(str);
    }
   }

   String path=file.getAbsolutePath();

   if(java.io.File.separatorChar!='/') path=path.replace(java.io.File.separatorChar,'/');
   if(!path.startsWith("/")) path="/"+path;
   if(!path.endsWith("/") && file.isDirectory()) path=path+"/";
   result=new URL("file","",path);

  } catch(java.net.MalformedURLException me){  }
  return result;
 }


 // Exec

 public void editFile(Window parent,String uri){
  // Remote URIs are refused with an alert. Local ones go to an external command whose start
  // failures are ignored.
  if(uri.startsWith("http:")) alert(parent,"Remote edition\nnot allowed in DaldalorApplet");
  else {
   try {
    Runtime.getRuntime().exec(new String[]{"write",uri});
   } catch(Exception ex) {}
  }
 }

 public void editFrame(Window parent,CourseHandler CH){
  if(CH!=null) {
   // A remote applet code base blocks editing; a null handler does nothing.
   if(applet!=null && !applet.getCodeBase().getProtocol().equals("file")) alert(parent,"Remote edition\nnot allowed in DaldalorApplet");
   else editFile(parent,CH.getFramePath());
  }
 }

 public void editCourse(Window parent,CourseHandler CH){
  if(CH!=null) {
   if(applet!=null && !applet.getCodeBase().getProtocol().equals("file")) alert(parent,"Remote edition\nnot allowed in DaldalorApplet");
   else editFile(parent,CH.getCoursePath());
  }
 }

 /**
  * Each space-separated token is prefixed with its needed path. The first prefixed token gets an
  * opening quote, and one closing quote is appended after the last token. For example, "prog
  * xml/a.xml" with asset directory "C:\p\" becomes prog "C:\p\xml/a.xml".
  */
 public void execute(Window parent,String commline){

  StringTokenizer st = new StringTokenizer(commline," ");
  String cl="";
  boolean first=true;

  while( st.hasMoreTokens() ) {

   if(cl.length()>0) cl+=" ";
   String param=st.nextToken();

   String np=getNeededPath(param);
   if(np.length()>0) {
    cl+="\"";
    first=false;
   }

   cl+=np+param;
  }

  // Only one closing quote is added, however many opening quotes were inserted.
  if(!first) cl+="\"";


  try {
   // Linux strips the outer quotes only when the whole line is quoted, then runs it through the
   // shell. Other systems pass the single string to exec, which splits it on whitespace.
   if(osIsLinux()){
    String []cmdline=new String[3];
    if(cl.startsWith("\"") && cl.endsWith("\"")){
     cl=cl.substring(1,cl.length()-1);
    }
    cmdline[2]=cl;
    cmdline[1]="-c";
    cmdline[0]="/bin/sh";
    Runtime.getRuntime().exec(cmdline);
   } else Runtime.getRuntime().exec(cl);

  } catch(Exception e) {
   System.out.println("error executing " + cl);
   System.out.println(e);
  }
 }

 /**
  * Project assets get the asset base: a URL when the applet code base is http, a local directory
  * otherwise. System files get the system home, or the code base path without its leading '/' and
  * with native separators. Anything else gets "".
  */
 private String getNeededPath(String params) {
  if(isProjectAsset(params)) {
   if(applet!=null && applet.getCodeBase().toString().startsWith("http:")) {
    String s=getAssetBase();
    return s;
   }
   return getAssetBaseFile();
  } else if(isSystemFile(params)) {
   if(applet==null) return getSystemHome();

   String s=applet.getCodeBase().getFile();
   if(s!=null) {
    if(s.startsWith("/")) s=s.substring(1);
    return s.replace('/',java.io.File.separatorChar);
   }
  }

  return "";
 }




    /**
     * Runs a shell echo of the variable and returns the first line trimmed; no output or any error
     * gives "".
     */
    private static String getEnv(String envvar) {   
        try {               
	 Process p = Runtime.getRuntime().exec(new String[]{"/bin/sh","-c","echo $" + envvar});
            
	 BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
	 String value = br.readLine();
	 if(value==null)  return "";
	 return value.trim();
        } catch(Exception error) {
            return "";
        }
    }

    /**
     * Null means the desktop has not been detected yet; "" means no known session variables were
     * found.
     */
    private static String linuxDesktop=null;

    private static String getLinuxDesktop() {
        if(linuxDesktop!=null) return linuxDesktop;
        // The "kde" variables are tested before the "gnome" ones, and the result is cached for
        // later launches.
        if(getEnv("KDE_FULL_SESSION").equals("") && getEnv("KDE_MULTIHEAD").equals(""))
         if(getEnv("GNOME_DESKTOP_SESSION_ID").equals("") && getEnv("GNOME_KEYRING_SOCKET").equals("")) linuxDesktop="";
         else linuxDesktop="gnome";
        else linuxDesktop="kde";
       return linuxDesktop;
    }

   /**
    * Chooses a launcher by os.name. "WINDOWS 9" must be tested before "WINDOWS", which also
    * matches it. On Windows, URLs with spaces use the helper executable, relative to the working
    * directory, when it exists. Systems other than Windows, Mac and Linux, and IO failures, return
    * null.
    */
   public static Process launchURL(String url) {
    try {

     if (System.getProperty("os.name").toUpperCase().indexOf("WINDOWS 9") != -1) {

      if(url.indexOf(" ")>=0 && (new File("winlib\\winOpen.exe")).exists()) {
       return Runtime.getRuntime().exec(new String[]{"winlib\\winOpen","\""+url+"\""});
      } else  return Runtime.getRuntime().exec(new String[]{"command.com", "/C", "start", url});

     } else if (System.getProperty("os.name").toUpperCase().indexOf("WINDOWS" ) != -1){

      if(url.indexOf(" ")>=0 && (new File("winlib\\winOpen.exe")).exists()) {
       return Runtime.getRuntime().exec(new String[]{"winlib\\winOpen","\""+url+"\""});
      } else  return Runtime.getRuntime().exec(new String[]{"cmd.exe", "/C", "start", url});


     } else if (System.getProperty("os.name").toUpperCase().indexOf("MAC") != -1) {
      return Runtime.getRuntime().exec(new String[]{"open", url});
     } else if (System.getProperty("os.name").toUpperCase().indexOf("LINUX") != -1) {
      if (getLinuxDesktop().equals("kde")) {
       return Runtime.getRuntime().exec(new String[]{"kfmclient","exec",url});
      } else {
       return Runtime.getRuntime().exec(new String[]{"gnome-open",url});
      }
     }
    } catch (java.io.IOException ioex) {
     System.out.println(ioex);
    }
    return null;
   }

 /**
  * Standalone, the name gets native separators and its needed path, then goes to launchURL. In an
  * applet, project assets are shown at their resolved asset URL and other names relative to the
  * code base. A failure retries with a file URL, where "javascript:" names target "_self".
  */
 private void winOpen(String params,String target) {
  String p=params;
  if(applet==null){

   p=params.replace('/',java.io.File.separatorChar);
   p= getNeededPath(p) + p;

   launchURL(p);
  } else {
   AppletContext ac=applet.getAppletContext();
   if(isProjectAsset(p)) ac.showDocument(getAssetBaseURL(p), target);
   else {
    try {
     URL url=new URL(applet.getCodeBase(),p);
    ac.showDocument(url,target);
    } catch(Exception e) { try {
      if(p.startsWith("javascript:")) ac.showDocument(new URL("file","",p),"_self");      
      else ac.showDocument(new URL("file","",p),target);      
     } catch(Exception e2) {
       System.out.println("Exception:" + e2);
     }
    }
   }
  }
 }

 public void openFile(String param) {
  // Non-Unix systems open through winOpen with the configured target; Unix hands the needed path
  // and name to Launch.run.
  if(!osIsLinux() && !osIsSolaris())  winOpen(param,pc.target);
  else{
   String filepath=getNeededPath(param);
   Launch.run(filepath,param);
  }
 }


 /**
  * Applets show the URL directly; standalone use converts it to text and takes the matching
  * openFile route.
  */
 public void openFile(URL url) {
  if(applet!=null){
   AppletContext ac=applet.getAppletContext();
   ac.showDocument(url,pc.target);
  }else{
   if(!osIsLinux() && !osIsSolaris()) winOpen(url.toExternalForm(),pc.target);
   else openFile(url.toExternalForm());
  }
 }


 /**
  * A "javascript:" path in an applet is evaluated through JavaScriptCall. On Linux or Solaris,
  * unless alt_linux_exec is set, a browser command runs directly. Otherwise the path is made
  * absolute, its spaces are escaped and it goes to winOpen.
  */
 public void openWithBrowser(Window parent,String filepath){

  if(filepath.startsWith("javascript:") && applet!=null) {
   JavaScriptCall(parent,filepath.substring("javascript:".length()));
  } else if (!pc.alt_linux_exec && (osIsLinux() || osIsSolaris())) {
   String param=getNeededPath(filepath)+filepath;

   String cmd="mozilla";
   // Non-http paths are made absolute against the working directory.
   if(!param.startsWith("http")) param="file://"+Launch.build(System.getProperty("user.dir"),param);

   try {
    // fall back to netscape when mozilla fails
    Process p=Runtime.getRuntime().exec(new String[]{cmd,param});
    try {
     // waitFor blocks the caller until the first browser exits; a non-zero exit starts the second
     // command.
     int exitcode = p.waitFor();
     if (exitcode != 0) {
      cmd="netscape";
      p=Runtime.getRuntime().exec(new String[]{cmd,param});
     }
    } catch(InterruptedException ex1) {
     System.err.println("Error bringing up browser,cmd'" + cmd + "'");
     System.err.println("Caught:" + ex1);
    }
   } catch (IOException ex) {
    System.err.println("Could not invoke browser, command=" + cmd);
    System.err.println("Caught:" + ex);
   }
  } else {

   String s=filepath;
   // An empty path falls back to a fixed default site.
   if(s==null || s.length()==0) s="http://www.courseware.example/";

   if(!s.toLowerCase().startsWith("http:") && !s.toLowerCase().startsWith("file:"))
    try {

     s= getNeededPath(s) + s;

     // If the needed path added no scheme, a file scheme is added with the platform's slash count.
     if (!s.toLowerCase().startsWith("http:") && !s.toLowerCase().startsWith("file:")) {
      if(!osIsLinux() && !osIsSolaris()) s="file:///"+s;
      else                               s="file://"+s;
     }

     URL url=new URL(s);
     s=url.toExternalForm();

    } catch (Exception e) {
     e.printStackTrace();
    }

   // Only spaces are percent-encoded before opening.
   s=strLib.replace(s," ","%20");
   winOpen(s,pc.target);
  }
 }

 /**
  * On non-Unix systems, encodes spaces, commas and newlines, splits off "?subject=" and "?body="
  * (case-insensitive), and runs a shell "start" command. For example, "to?subject=Hi there" gives
  * start to?subject=Hi%20there^&body=. The split assumes the subject marker comes before the body
  * marker.
  */
 public void mailto(String value){

  Runtime  rt = Runtime.getRuntime();

  try {

   if(!osIsLinux() && !osIsSolaris()) {
    // The subject defaults to "_" when none is given.
    String param="",subject="_",body="";
    String s=value;
    s=strLib.replace(s," ","%20");
    s=strLib.replace(s,",","%2C");
    s=strLib.replace(s,"\n","%0A");

    int ps=s.toLowerCase().indexOf("?subject=");
    int pb=s.toLowerCase().indexOf("?body=");
    if(ps>=0) {
     param=s.substring(0,ps);
     if(pb>=0) {
      subject=s.substring(ps+"?subject=".length(),pb);
      body=s.substring(pb+"?body=".length());
     }
     else subject=s.substring(ps+"?subject=".length());
    }else if(pb>=0) {
     param=s.substring(0,pb);
     body=s.substring(pb+"?body=".length());
    }else param=s;

    // The "^&" joining subject and body is escaped, so the shell passes it into the mail link
    // rather than splitting the command.
    String email = "start "+escapeCmdChars(param)+"?subject="+escapeCmdChars(subject)+"^&body="+escapeCmdChars(body);
    String email2="";
       
    // Commands over 2000 characters are cut to 1980 characters plus an error marker.
    if(email.length()>2000) {
     System.out.println("E-mail too long. No more than 2024 chars are allowed.");
     email = email.substring(0,1980) + "...%20ERROR%20only%202000%20chars%20allowed!";  //message too long
    }

    if (System.getProperty("os.name").toUpperCase().indexOf("WINDOWS 9") != -1)
     rt.exec(new String[]{"command.com", "/C", email}); else
    rt.exec(new String[]{"cmd.exe", "/C", email});

   } else {
    try {
     // Unix passes the value to a mail client, adding "mailto:" when it is missing.
     rt.exec(new String[]{"evolution",value.startsWith("mailto:") ? value : "mailto:"+value});
    } catch (IOException ex) {
     ex.printStackTrace(System.err);
    }
   }
   

  } catch (IOException ex) {
   ex.printStackTrace(System.err);
  }
 }

 /**
  * Puts a caret before each shell metacharacter, e.g. "a&b" becomes "a^&b".
  */
 private static String escapeCmdChars(String s) {
  StringBuffer sb=new StringBuffer();
  for(int i=0;i<s.length();i++) {
   char c=s.charAt(i);
   if("^&|<>()\"".indexOf(c)>=0) sb.append('^');
   sb.append(c);
  }
  return sb.toString();
 }




 /**
  * Returns the local path where an asset's cached copy lives. The asset is resolved, mapped
  * through getCachedName and wrapped as a file URL, then the protocol plus two characters are
  * stripped and separators made native. Returns null when the path is blank or cannot be resolved.
  */
 public String getCachedFileName(String path){
  java.net.URL url=null;
  String filename=null;
  if(path!=null && path.trim().length()>0) {

   url=getBasicAssetBaseURL(path);

   if(url!=null) {
    String auxs=getCachedName(url);
    auxs="file:///"+auxs.replace(java.io.File.separatorChar,'/');
    try {
     url=new URL(auxs);
    } catch(Exception e){ url=null; }
   }

   if(url!=null) {
    if(!osIsLinux() && !osIsSolaris())
      filename=url.toExternalForm().substring(url.getProtocol().length()+2);
    else  filename=url.toExternalForm().substring(url.getProtocol().length()+2);

    filename=filename.replace('/',java.io.File.separatorChar);
   }
  }
  return filename;
 }

 public void winPlay(String value){
  // Does nothing when the asset cannot be resolved.
  String filename=getCachedFileName(value);
  if(filename!=null) openFile(filename);
 }


 /**
  * Records into the cache path built from the last three components of the cached name, which is
  * the first location getCachedAssetBaseURL checks. It creates missing parent directories, writes
  * silence first, then starts pc.recorder on the file. A start failure shows a warning dialog.
  */
 public void winRecord(String value){

  String auxs2=getCachedFileName(value);
  if(auxs2==null) auxs2="";
  else {
   int p=auxs2.lastIndexOf(java.io.File.separator);
   if(p>0) {
    int p2=auxs2.lastIndexOf(java.io.File.separator,p-1);
    if(p2>0){
     int p3=auxs2.lastIndexOf(java.io.File.separator,p2-1);
     if(p3>0) auxs2=auxs2.substring(p3);
    }
   }
  }


  String cname2=getCacheHome()+cacheDir;
  cname2+=auxs2;
  cname2=cname2.replace('/',java.io.File.separatorChar);
  String filename=cname2;


  if(filename!=null) {

   File f=new File(filename);

   if(!f.exists()){
    f=new File(filename.substring(0,filename.lastIndexOf(java.io.File.separator)));
    f.mkdirs();
   }

   NoApplet.createSilence(filename);

   try {
    Runtime.getRuntime().exec(strLib.commandWith(pc.recorder,filename));
   } catch(IOException e) { 
    javax.swing.JOptionPane.showMessageDialog(null,pc.recorder+" not available for recording" ," Warning!",javax.swing.JOptionPane.WARNING_MESSAGE);
   }
  }
 }


 public Document getScriptDocument(URL url) {
  // Both variants pass the SYSTEM-identifier prefix and the templates DTD directory to XMLtools
  // with a DaldalorResolver; Unix also passes a second DTD directory.
  if(!osIsLinux() && !osIsSolaris()) return XMLtools.getDocument(url,"SYSTEM \"","../../templates/dtd/","",new DaldalorResolver());  //FORWIN
  else return XMLtools.getDocument(url,"SYSTEM \"","../../templates/dtd/","resources/dtd/",new DaldalorResolver());
 }

 static public void alert(java.awt.Window parent,String msg){
  javax.swing.JOptionPane.showMessageDialog(parent,msg," Warning!",javax.swing.JOptionPane.WARNING_MESSAGE);
 }


 /**
  * Standalone, only an alert is shown. In an applet, the command is evaluated through the page's
  * window object found by reflection. On failure it falls back to a "javascript:" URL in a named
  * window, and alerts if that URL cannot be formed.
  */
 public void JavaScriptCall(java.awt.Window parent,String jsCommand) {
  if(applet==null)
   alert(parent,"Sorry\nthis command runs only\nin the DaldalorApplet.");
  else 
   try {
    JSObject jsob = (JSObject) JSObject.class.getMethod("getWindow", Applet.class).invoke(null, applet);
    jsob.eval(jsCommand+";");
   } catch(Exception e) { 
    System.out.println(e);
    try {
     applet.getAppletContext().showDocument(new URL("javascript:" + jsCommand),"_MJSW");
    } catch(MalformedURLException mue) {
     System.out.println(mue);
     alert(parent,"Sorry\nDaldalorApplet could not\nperform this command.");
    }
   }
 }


 /**
  * Values compared against pc.menu.
  */
 public final static int NO_MENU=0, HIDDEN_MENU=1, FIXED_MENU=2;

 /**
  * These indexes also address bn, tt, menuIcon, pc.ba and the tbb array, with EXIT as the last
  * index, so all of them must stay aligned.
  */
 public final static int CONNECT=0, OPEN_COURSE=1, EDIT_COURSE=2, OPEN_FRAME=3,EDIT_FRAME=4, HOME_HOME=5,PREV=6,HOME=7,NEXT=8,RELOAD=9, LOGBOOK=10, PRINT=11, HELP=12, ABOUT=13, MINIMIZE=14, EXIT=15;
 /**
  * Each name also selects the icon "/resources/images/<name>.gif".
  */
 public static final String bn[]={"connect", "open_course", "edit_course", "open_frame","edit_frame", "home_home", "prev", "home", "next", "reload", "logbook", "print", "help", "about", "minimize", "exit"};

 public static final Color loadingBarColor= new Color(241,241,241);
 public static final Color toolBarColor=new Color(16,64,192);
        
 private static final String tt[]=new String[] {
  "Search course in Assetbase",
  "Open another course", 
  "Edit this Course", 
  "Open another frame of this course", 
  "Edit this frame", 
  "Home: first course", 
  "Previous exercise", 
  "First exercise/Previous course", 
  "Next exercise", 
  "Reload", 
  "LogBook",
  "Print the active document", 
  "Display help System", 
  "About", 
  "Minimize", 
  "Exit"
 }; 

   

 /**
  * Sixteen icons, loaded once by loadMenuIcons; a missing image leaves null at that index.
  */
 public   ImageIcon menuIcon[];
 public   ImageIcon DaldalorIcon;


 /**
  * Adjusts pc.ba in place before building buttons, and the changes persist across calls. tbb needs
  * at least 16 slots, and menuIcon must already be loaded. Returns the created buttons in index
  * order.
  */
 public Vector makeButtons(JButton[] tbb, boolean edit, boolean modal, MouseListener ml, ActionListener al, ActionListener helpal) {
  Insets ins=new Insets(0,0,0,0);
  // Because these are &= operations, a flag cleared once stays cleared on later calls.
  pc.ba[MINIMIZE]&=pc.fullscreen;
  pc.ba[HELP]&=helpal!=null;
  pc.ba[EDIT_COURSE]|=edit;
  pc.ba[OPEN_FRAME]|=edit;
  pc.ba[EDIT_FRAME]|=edit;

  Vector v=new Vector();
  for(int i=0; i<=EXIT; i++)
   // the logbook and connect buttons are never placed on the toolbar
   if(i!=LOGBOOK && i!=CONNECT && pc.ba[i]) {
    tbb[i]=new JButton();
    tbb[i].setIcon(menuIcon[i]);
    tbb[i].setBackground(toolBarColor);
    tbb[i].setMargin(ins);
    tbb[i].setToolTipText(tt[i]);
    if(ml!=null) tbb[i].addMouseListener(ml);
    // Help gets its own listener only when one is supplied; every other button shares al.
    if(i==HELP) {
     if(helpal!=null) tbb[i].addActionListener(helpal);
    } else tbb[i].addActionListener(al);
    tbb[i].setBorderPainted(false);
    v.addElement(tbb[i]);
   }
  return v;
 }


 /**
  * Resources are found through the class of ob, each set is loaded only once, and loading errors
  * are ignored.
  */
 public void loadMenuIcons(Object ob){

  if(DaldalorIcon==null) try {
   URL url = ob.getClass().getResource("/resources/images/maltedico.gif");
   if(url!=null){
    Image im = Toolkit.getDefaultToolkit().getImage(url);
    if(im!=null) DaldalorIcon=new ImageIcon(im);
   }
  } catch(Exception e) { }

  if(menuIcon==null) {
   menuIcon= new ImageIcon[16];
   for (int i=0; i <= 15; i++)
    try {
     URL url = ob.getClass().getResource("/resources/images/" + bn[i] + ".gif");
     if(url!=null){
      Image im = Toolkit.getDefaultToolkit().getImage(url);
      if(im!=null)    menuIcon[i]=new ImageIcon(im);
     }
    } catch(Exception e) { }
  }
 }

 /**
  * Installs the property value under the same UIManager key, or the default when the property is
  * missing.
  */
 private void setUI(Properties prop, String key, String defvalue) {
 String value=prop.getProperty(key);
 if(value==null) value=defvalue;
  UIManager.put(key, value);
 }

 /**
  * Localises the option-pane button labels from the loaded messages.
  */
 private void initUI(Properties prop) {
  setUI(prop,"OptionPane.yesButtonText","Yes");
  setUI(prop,"OptionPane.noButtonText","No");
  setUI(prop,"OptionPane.cancelButtonText","Cancel");
  setUI(prop,"OptionPane.okButtonText","Ok");
 }


 /**
  * Ports default to 8082. "config/lms.cfg" supplies the host only when the given host is "", plus
  * the port range. An applet always uses its code base host. lmsPresent is then set, and the LMS
  * is initialised only if it is present.
  */
 public void setLMSconfig(String host) {

  try {

   String LMS_host=host;
   int LMS_initial_port=8082;
   int LMS_final_port=8082;

   Properties LMSconfig=new Properties();

   String fname="config/lms.cfg";
   URL url=getURL(fname);
   if(isInPlace(url,false)) {
    try {
     InputStream lin=url.openStream();
     try {
      LMSconfig.load(lin);
     } finally {
      lin.close();
     }

     String value="";
     if("".equals(LMS_host))
      if((value=LMSconfig.getProperty("host"))!=null)
       LMS_host=value;
     // A non-numeric value throws here; the inner catch then skips the remaining settings.
     if((value=LMSconfig.getProperty("initial_port"))!=null)
      LMS_initial_port=new Integer(value).intValue();
     if((value=LMSconfig.getProperty("final_port"))!=null)
      LMS_final_port=new Integer(value).intValue();
    } catch(Exception e) {}
   }

   if(applet!=null) LMS_host=applet.getCodeBase().getHost();

   lmsPresent = doLMS.isLMSPresent();

   if(lmsPresent) doLMS.initLMS(LMS_host,LMS_initial_port,LMS_final_port);

  } catch(Exception E) {
  }

 }

 public void LMSAddAction(Daldalor M,String name,String type,String spos,String datafile,String s) {
  // Requires an LMS, a run panel with an open activity and lms_inform on M; the session comes from
  // M.MR.
  if(lmsPresent && M!=null && M.lms_inform && M.mrp!=null && M.mrp.lmsdb_activity!=null)
   doLMS.LMSAddAction(M.MR.lmsdb_course_session, M.mrp.lmsdb_activity,name,type,spos,datafile,s);
 }

 
 /**
  * Opens the course session lazily, once, creates an activity when informing is on, and records
  * exercise and location on mrp after the LMS block.
  */
 public void LMSInitialize(MRunPanel mrp, String LearningProgram, String course,boolean lms_inform, String unit,String exercise, String location) {
  Object newact=null;

  if(lmsPresent && mrp!=null) {

   if(lmsdb_course_session==null)
    lmsdb_course_session=doLMS.LMSInitializeCourseSession(LearningProgram,course,LMS_surl_course);

   if(lms_inform && (!doLMS.isLAMPresent() || lmsdb_course_session!=null)) {
    newact = doLMS.LMSInitialize(LearningProgram,course,unit,exercise,location,lmsdb_course_session);
   }

   // Set even when no activity was created, so an earlier activity is never reused.
   mrp.lmsdb_activity=newact; // as an starting point
  }
  mrp.exercise=exercise;
  mrp.lmsdb_location=location;

 }

 /**
  * Both getters return "" while no LMS is present.
  */
 public String LMSGetUserName() {
  if(lmsPresent) return doLMS.LMSGetUserName();
  return "";
 }
 public String LMSGetUserType() {
  if(lmsPresent) return doLMS.LMSGetUserType();
  return "";
 }


 /**
  * When saveUser is set and a location is known, the run panel is written as XML, zipped under a
  * time-stamped cache name, and prefixed with a 128-byte header holding that name. The data is
  * sent with the activity, and the activity is then cleared.
  */
 public void LMSFinish(MRunPanel mrp) {
  if(lmsPresent && mrp!=null && (!doLMS.isLAMPresent() || lmsdb_course_session!=null)) {

   byte[] data=null;
   System.out.println(mrp.M + " "+ saveUser +" "+mrp.lmsdb_location);
   if(mrp.M!=null && saveUser && strLib.hasContent(mrp.lmsdb_location)) {
    MStringWriter outData=new MStringWriter();

    Vector v=mrp.M.writeXML(outData);
    Calendar c=Calendar.getInstance();
    String auxs="";
    // The name is "/" + year, month, day + "_" + hour, minute, second + "_" + the location's base
    // name + ".zip", with each date field passed through strLib.justify with '0'.
    String fname= "/" + strLib.justify(auxs=""+c.get(Calendar.YEAR),-4,'0')+strLib.justify(auxs=""+(1+c.get(Calendar.MONTH)),-2,'0')+strLib.justify(auxs=""+c.get(Calendar.DAY_OF_MONTH),-2,'0')+"_"+strLib.justify(auxs=""+c.get(Calendar.HOUR_OF_DAY),-2,'0')+strLib.justify(auxs=""+c.get(Calendar.MINUTE),-2,'0')+strLib.justify(auxs=""+c.get(Calendar.SECOND),-2,'0')+"_"+ strLib.getOnlyName(mrp.lmsdb_location)+".zip";


    String zipname=getCachedName(fname);
    try {
     byte[] data_z=AssetBase_io.zipFrame(this,mrp.lmsdb_location,outData.toString(),v,zipname);
     if(data_z==null) data=null;
     else {
      // 128-byte header holding the zip file name, followed by the zip data
      int off=128;
      // Total length is the header plus the zip, e.g. a 1000-byte zip gives 1128 bytes.
      data=new byte[off+data_z.length];
      auxs=strLib.getNameAndExt(zipname);
      byte[] data_s=auxs.getBytes();
      // Name bytes fill the start, zeros pad up to byte 128, and the zip bytes follow from there.
      for(int i=0; i<data.length; i++)
       if(i<auxs.length()) data[i]=data_s[i];
       else if(i<off) data[i]=0;
       else   data[i]=data_z[i-off];
     }

    } catch(Exception e) {
     e.printStackTrace();
    }

    if(lmsPresent && mrp.lmsdb_activity!=null) {
     doLMS.LMSFinish(lmsdb_course_session,mrp.lmsdb_activity,data);
    }
   }

   // Cleared even when no data was sent.
   mrp.lmsdb_activity=null;
  }
 }


 public void LMSProgramFinish() {
  // Only standalone runs close the session and finish the program.
  if(lmsPresent && applet==null) {

   if(lmsdb_course_session!=null) {
    doLMS.LMSFinishCourseSession(lmsdb_course_session);
    lmsdb_course_session=null;
   }

   doLMS.LMSProgramFinish();
  }
 }

 /**
  * The four learner and tutor getters return null in an applet or without an open session.
  */
 public String LMSGetLearnerName() {
  if(lmsPresent && applet==null && lmsdb_course_session!=null)
   return doLMS.LMSGetUserName(lmsdb_course_session);

  return null;
 }
 public String LMSGetLearnerType() {
  if(lmsPresent && applet==null && lmsdb_course_session!=null)
   return doLMS.LMSGetUserType(lmsdb_course_session);

  return null;
 }
 public String LMSGetTutorName() {
  if(lmsPresent && applet==null && lmsdb_course_session!=null)
   return doLMS.LMSGetTutorName(lmsdb_course_session);

  return null;
 }
 public String LMSGetTutorType() {
  if(lmsPresent && applet==null && lmsdb_course_session!=null)
   return doLMS.LMSGetTutorType(lmsdb_course_session);

  return null;
 }

 public String[] LMSGetLogBook() {
  if(lmsPresent && applet==null && lmsdb_course_session!=null){
   // The frame script list set by setLMSCourse selects the log book entries.
   String[] lbk=doLMS.LMSGetLogBook(lmsdb_course_session,LMS_frameScriptList);
   return lbk;
  }
  return null;
 }
 public void LMSSetLogBook(String[] logbook) {
  // Unlike the getter, this call is not restricted to standalone use.
  if(lmsPresent && lmsdb_course_session!=null)
   doLMS.LMSSetLogBook(lmsdb_course_session,logbook,LMS_frameScriptList);
 }


 public String LMSGetTutorEMail(Daldalor M,String def) {
  // Returns def when there is no LMS, model or run panel.
  if(lmsPresent && M!=null && M.mrp!=null)
   return doLMS.LMSGetTutorEMail(M.mrp.lmsdb_activity,def);
  else return def;
 }



 /**
  * The language is ActiveLang, or DVEActiveLang in either DVE mode. "<base>_<lang>.properties" is
  * tried first, then "<base>.properties"; for example "msg" with "es" tries "msg_es.properties". A
  * null language or "en" uses the base file directly. Errors are printed, and whatever was loaded
  * is returned, possibly empty.
  */
 public Properties readPropertiesFile(String zipFName,String baseName) {
  Properties prop=new Properties();

  JarFile jarFile=null;
  try {

   jarFile=new JarFile(zipFName);


   String fname=baseName, al=ActiveLang;
   if(inDVE) al=DVEActiveLang;
   if(inDVE2) al=DVEActiveLang;


   if(al!=null && !al.equals("en"))
    fname+="_"+al;
   fname+=".properties";

   InputStream input = null;

   JarEntry entry=jarFile.getJarEntry(fname);
   if(entry!=null) input = jarFile.getInputStream(entry);       

   if(input==null) {
    fname=baseName+".properties";
    entry=jarFile.getJarEntry(fname);
    if(entry!=null) input = jarFile.getInputStream(entry);       
   }


   if(input!=null)
    prop.load(input);
  } catch(Exception e){System.out.println(e);}
  finally {
   if(jarFile!=null) try { jarFile.close(); } catch(IOException e) {}
  }

  return prop;
 }


 /**
  * Loads "config/msg_<lang>.properties", or "config/msg.properties" when that file is missing. It
  * then localises the dialog buttons and fills defaults, so each listed key has a value.
  */
 public void setMessages() {

  DaldalorMessages=new Properties();


  String fname="";
  URL url=null;
  if(ActiveLang!=null) {
   fname="config/msg_"+ActiveLang+".properties"; // e.g. config/msg_es.properties
   url=getURL(fname);
  }
  // getURL may return null, which isInPlace treats as absent, so the fallback file is used.
  if(!isInPlace(url,false)) url=null;
  if(url==null) {
   fname="config/msg.properties";
   url=getURL(fname);
  }

  if(isInPlace(url,false))
   try {
    InputStream min=url.openStream();
    try {
     DaldalorMessages.load(min);
    } finally {
     min.close();
    }
   } catch(Exception e) {          
   }

  // Runs before the defaults below, so the button labels come from the file or from setUI's own
  // defaults.
  initUI(DaldalorMessages);

  
  String key="";
  key="General.Title";
  if(DaldalorMessages.getProperty(key)==null) 
   DaldalorMessages.put(key, " Daldalor Message");
  key="General.print";
  if(DaldalorMessages.getProperty(key)==null) 
   DaldalorMessages.put(key, "print");

  key="Exit.Question";
  if(DaldalorMessages.getProperty(key)==null) 
   DaldalorMessages.put(key, "Do you really want to exit?");
  key="Exit.Title";
  if(DaldalorMessages.getProperty(key)==null) 
   DaldalorMessages.put(key, "DALDALOR - Exit");
  key="Verify.CorrectAnswers";
  if(DaldalorMessages.getProperty(key)==null) 
   DaldalorMessages.put(key, "correct answers");
  key="Verify.Score";
  if(DaldalorMessages.getProperty(key)==null) 
   DaldalorMessages.put(key, "Score");
  key="Verify.VerifyAllCards";
  if(DaldalorMessages.getProperty(key)==null) 
   DaldalorMessages.put(key, " You must do all the exercises in all cards.");
  key="Verify.VerifyOneCard";
  if(DaldalorMessages.getProperty(key)==null) 
   DaldalorMessages.put(key, " You must do all the exercises in this card.");

  key="MultipleChoice.CorrectAnswers";
  if(DaldalorMessages.getProperty(key)==null) 
   DaldalorMessages.put(key, "correct answers");

  key="MultipleChoice.NotAnswered";
  if(DaldalorMessages.getProperty(key)==null) 
   DaldalorMessages.put(key, "not answered");

  key="MultipleChoice.IncorrectOneAnswer";
  if(DaldalorMessages.getProperty(key)==null) 
   DaldalorMessages.put(key, "incorrect answer");

  key="MultipleChoice.IncorrectSeveralAnswers";
  if(DaldalorMessages.getProperty(key)==null) 
   DaldalorMessages.put(key, "incorrect answers");

  key="MultipleChoice.OneClick";
  if(DaldalorMessages.getProperty(key)==null) 
   DaldalorMessages.put(key, "click");

  key="MultipleChoice.SeveralClicks";
  if(DaldalorMessages.getProperty(key)==null) 
   DaldalorMessages.put(key, "clicks");

  key="MultipleChoice.TooMany";
  if(DaldalorMessages.getProperty(key)==null) 
   DaldalorMessages.put(key, "too many");

  key="MultipleChoice.Score";
  if(DaldalorMessages.getProperty(key)==null) 
   DaldalorMessages.put(key, "Score");
 }

 /**
  * Reloads the messages at once, so any language change updates the dialog texts.
  */
 public void setActiveLang(String al) {
  ActiveLang=al;
  setMessages();
 }


 public static void showProperties(){
  Properties prop=System.getProperties();
  Enumeration e=prop.propertyNames();
  while(e.hasMoreElements()){
   String sp=(String) e.nextElement();
   System.out.println(sp+"="+prop.getProperty(sp)); 
  }
 }



 /**
  * Returns comp itself when it is an instance of the named class, otherwise its nearest Swing
  * ancestor of that class. An unknown class name gives null.
  */
 public static Component getAncestor(String className,Component comp) {

  Class cl=null;
  try {
   cl=Class.forName(className);
  } catch(Exception ex) {}

  if(cl!=null) {
   if(cl.isInstance(comp)) return comp;
   return SwingUtilities.getAncestorOfClass(cl,comp);
  }
  return null;
 }

 public static String read(MResource MR, URL url) {
  // Returns the literal "Error" when the URL is unreachable.
  if(!MR.isInPlace(url,true)) return "Error";
  return strLib.read(url);
 }

}
