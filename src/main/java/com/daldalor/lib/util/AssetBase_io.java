package com.daldalor.lib.util;

import com.daldalor.lib.course.Course;
import com.daldalor.lib.gui.MParser;
import com.daldalor.lib.gui.MResource;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AssetBase_io {

  public final static String FOLDER_CACHE = "cache";
  public final static String FOLDER_ICONS = "images";
  private final static String FOLDER_PROJECTS = "projects";
  public final static String FOLDER_TEMPLATES = "templates";
  public final static String FOLDER_DTD = "dtd";
  public final static String FOLDER_SCRIPT = "xml";
  public final static String FOLDER_IMAGE = "image";
  public final static String FOLDER_AUDIO = "audio";
  public final static String FOLDER_VIDEO = "video";
  public final static String FOLDER_TEXT = "text";
  public final static String EXTENTION_FRAME = ".xml";
  public final static String EXTENTION_COURSEWARE = ".cxml";
  public final static String EXTENTION_TEMPLATE = ".template";

  public final static String fs = java.io.File.separator;

  public static void copyFile(String s_in, String s_out) throws IOException {
    File in = new File(s_in);
    File out = new File(s_out);
    FileInputStream fis = new FileInputStream(in);
    try {
      FileOutputStream fos = new FileOutputStream(out);
      try {
        byte[] buf = new byte[1024]; int i = 0;
        while ((i=fis.read(buf)) != -1) {
          fos.write(buf, 0, i);
        }
      } finally {
        fos.close();
      }
    } finally {
      fis.close();
    }
  }

  public static void copyTemplate(String project) throws IOException {
    // copy template to the specified project
    String[] mediaDirectory = { FOLDER_IMAGE, FOLDER_AUDIO, FOLDER_VIDEO, FOLDER_TEXT };
    for (int indexDirectory=0; indexDirectory<mediaDirectory.length; indexDirectory++) {

      String dirPath = FOLDER_PROJECTS+File.separator+FOLDER_TEMPLATES+File.separator+mediaDirectory[indexDirectory];
      File dir = new File(dirPath);
      String[] mediaList = dir.list();
      if (mediaList != null) {
        for (int i=0; i<mediaList.length; i++) {
          String sourcePath = dirPath + File.separator + mediaList[i];
          String destinationPath = project + File.separator + mediaDirectory[indexDirectory] + File.separator + mediaList[i];
          copyFile(sourcePath, destinationPath);
        }
      }
    }
  }

  public static String importCourse(MResource MR, URL courseURL) throws IOException {
    String ABName = getABFromXmlURL(courseURL);

    String courseName = "";
    if (ABName.length() > 0) {
      String fileName = courseURL.getFile().replace(File.separatorChar, '/');
      if ((!MResource.osIsLinux()) && (!MResource.osIsSolaris()) && (fileName.startsWith("/"))) fileName = fileName.substring(1);

      // Get the current assetBase
      String auxAB = MR.getAssetBase();

      // The AssetBase will be the same if the course was imported previously
      if (!ABName.equalsIgnoreCase(auxAB)) {
        // Vector to store source-destination Files
        Vector sourceDest = new Vector();

        // Destination project path, taken from the current assetBase
        String prefixd = MR.getProjectPath();

        // Establish the AssetBase pointing to courseURL
        MR.setAssetBase(ABName);
        try {

        MR.getProjectPath();

        // Create a Course instance
        Course C = new Course(MR, courseURL, false);
        String[] scriptList = C.getScriptList();

        // Copy the courseURL xml file (cxml file)
        // Transform the file path, to the current format
        String source = fileName.replace('/',File.separatorChar);

        // Calculate the destination Directory path for courseURL
        int p = (fileName.lastIndexOf("/"+FOLDER_SCRIPT+"/"))+1;
        courseName = fileName.substring(p);
        String destination = prefixd + courseName.replace('/',File.separatorChar);
        courseName = courseName.substring(courseName.indexOf("/")+1,courseName.length());

        sourceDest.addElement(source);
        sourceDest.addElement(destination);

        // Copy all scripts and assets from the scriptList of courseURL

        for (int c=0; c<scriptList.length; c++) {
          // Establish the ABName to obtain frameURL
          MR.setAssetBase(ABName);
          URL frameURL = MR.getURLFromAssetBase(FOLDER_SCRIPT+"/"+scriptList[c]);

          // Restore the current assetBase
          MR.setAssetBase(auxAB);

          //All the files for each frame
          Vector frameFiles = filesToImportFrame(MR, frameURL);
          for (int k = 0; k<(frameFiles.size()/2); k++) {
            source = (String)frameFiles.elementAt(2*k);
            destination = (String)frameFiles.elementAt(2*k+1);
            if (sourceDest.indexOf(source)<0) {
              sourceDest.addElement(source);
              sourceDest.addElement(destination);
            }
          }
        }

        if (sourceDest.size()>0) {
          // Just to remove duplications in the Copy Files

          Vector uniquePairs = new Vector();
          for (int k=0; k<sourceDest.size()/2; k++) {
            // Obtain a source-destination pair
            source = (String)sourceDest.elementAt(2*k);
            destination = (String)sourceDest.elementAt(2*k+1);

            // Add the pair
            if (uniquePairs.indexOf(source)<0) {
              uniquePairs.addElement(source);
              uniquePairs.addElement(destination);
            }
          }
          // Copy only source-destination pairs with different source paths
          sourceDest = uniquePairs;
          int sz = sourceDest.size()/2;
          String source_name[] = new String[sz];
          String dest_name[] = new String[sz];
          for (int k=0; k<sz; k++) {
            source_name[k] = (String)sourceDest.elementAt(2*k);
            dest_name[k] = (String)sourceDest.elementAt(2*k+1);
          }
          FileCopy.copy(source_name, dest_name);
        }
        } finally {
          // Restore the current assetBase
          MR.setAssetBase(auxAB);
        }
      }
    }
    return courseName;
  }

  public static Vector filesToImportFrame(MResource MR, URL frameURL) throws IOException {
    Vector sourceDest = new Vector();

    String ABName = getABFromXmlURL(frameURL);

    String frameName = "";
    if (ABName.length() > 0) {
      String fileName = frameURL.getFile().replace(File.separatorChar, '/');
      if ((!MResource.osIsLinux()) && (!MResource.osIsSolaris()) && (fileName.startsWith("/"))) fileName = fileName.substring(1);
      File filetest = new File(fileName);

      // Get the current assetBase
      String auxAB = MR.getAssetBase();

      // The AssetBase will be the same if the frame was imported previously
      if (filetest.exists() && (!ABName.equalsIgnoreCase(auxAB))) {
        // Establish the AssetBase pointing to frameURL
        MR.setAssetBase(ABName);

        // Transform the file path, to the current format
        String auxs = fileName.replace('/',File.separatorChar);
        sourceDest.addElement(auxs);

        // Source project path and the frame's assets
        String prefixs;
        String[] filenameList;
        try {
          prefixs = MR.getProjectPath();
          filenameList = MParser.getAssetList(MR, frameURL, true);
        } finally {
          // Restore the current assetBase, to obtain the projectPath, pointing to the current directory
          MR.setAssetBase(auxAB);
        }
        String prefixd = MR.getProjectPath();

        // Calculate the frame path at the current directory
        int p = (fileName.lastIndexOf("/"+FOLDER_SCRIPT+"/"))+1;
        frameName = fileName.substring(p);
        auxs = prefixd + frameName.replace('/',File.separatorChar);

        prefixd = URLDecoder.decode(prefixd, "UTF-8");
        auxs = URLDecoder.decode(auxs, "UTF-8");

        sourceDest.addElement(auxs);
        frameName = frameName.substring(frameName.indexOf("/")+1, frameName.length());

        // Search each node file (Assets or Images)
        for (int m=0; m<filenameList.length; m++) {
          // Replace filename variable since it gets the name with '/' but in this case we
          // need to translate it to File.separatorChar, under the system we are working on
          String fn = filenameList[m].replace('/',File.separatorChar);


          int iv = sourceDest.indexOf(prefixs+fn);
          if (iv<0) {
            sourceDest.addElement(prefixs+fn);
            sourceDest.addElement(prefixd+fn);
          }
        }
      }
    }
    return sourceDest;
  }

  public static String importFrame(MResource MR, URL frameURL) throws IOException {
    return importFrame(MR, false, frameURL, 3);
  }

  public static String importFrame(MResource MR, boolean onlyAssets, URL frameURL, int copyOption) throws IOException {
    String frameName = "";
    Vector sourceDest = AssetBase_io.filesToImportFrame(MR, frameURL);
    if (sourceDest.size()>0) {
      int offset = 0;
      if (onlyAssets) offset = 1;
      int sz = (sourceDest.size()- (2*offset))/2;
      String source_name[] = new String[sz];
      String dest_name[] = new String[sz];
      for (int k=0; k<sz; k++) {
        source_name[k] = (String)sourceDest.elementAt(2*(k+offset));
        dest_name[k] = (String)sourceDest.elementAt(2*(k+offset)+1);
      }
      FileCopy.copy(source_name, dest_name, copyOption);

      // Obtain the frame name and the absolute location of it
      String sourceFrame = (String)sourceDest.elementAt(0);
      int pos = sourceFrame.lastIndexOf(File.separatorChar);
      if ((pos>0) && (pos+1 < sourceFrame.length())) {
        frameName = sourceFrame.substring(pos+1, sourceFrame.length());
      }
    }
    return frameName;
  }

  /**
   * this double format of the compress suite is because the firstItem is assumed to
   *  be a string and it will be compressed directly from memory
   */
  private static byte[] compressFiles(String firstContent, String[] files, String names[], String supressPath, String zipname) throws Exception {
    String sfile;
    FileInputStream is;
    byte[] buf = new byte[4096];
    OutputStream os = null;

    // create the output stream to the file
    if (zipname==null) {
      os = new ByteArrayOutputStream();
    } else {
      String path = strLib.getPath(zipname);
      File d = new File(path);
      d.mkdirs();
      os = new FileOutputStream(zipname);
    }
    JarOutputStream jos = new JarOutputStream(os);

    // compress files to the stream
    for (int i = 0; i < files.length; i++) {
      sfile = names[i];
      if (strLib.hasContent(supressPath)) {
        // supress the initial path
        if (sfile.startsWith(supressPath)) {
          sfile = sfile.substring(supressPath.length());
        }
      }

      jos.putNextEntry(new JarEntry(sfile));

      if (i==0) {
        buf = firstContent.getBytes();
        jos.write(buf, 0, buf.length);
      } else {
        // process the rest of the files
        if (!((String)files[i]).substring(files[i].length()-1).equals("/")) {
          buf = new byte[4096];
          is = new FileInputStream(files[i]);
          int bytes_count;
          do {
            bytes_count = is.read(buf, 0, 4096);
            if (bytes_count != -1) {
              jos.write(buf, 0, bytes_count);
            }
          } while (bytes_count != -1);
          is.close();
        }
      }

      jos.closeEntry();
    }
    jos.close();
    if (zipname==null) {
      return ((ByteArrayOutputStream)os).toByteArray();
    } else {
      is = new FileInputStream(zipname);
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      byte auxb[] = new byte[1024];
      int n=0;
      do {
        n = is.read(auxb);
        if (n>0) {
          baos.write(auxb,0,n);
        }
      } while (n>0);
      is.close();
      return baos.toByteArray();
    }
  }

/**
 * Zip all the images and assets belonging to a frame.
 * @param MR Daldalor resource
 * @param frameName Frame URL
 * @param xmlstr XML frame
 * @param vassets list of additional assets
 * @param zipname path of the ZIP file
 * @return Zip byte array
 * @throws Exception If an I/O error occurs.
 */
  public static byte[] zipFrame(MResource MR, String frameName, String xmlstr, Vector vassets, String zipname) throws Exception {
    // frameName is the frame file complete path: frameURL.getFile()
    // xmlstr is the xml frame as String

    String prefixs = MR.getProjectPath();
    String[] filenameList1 = MParser.getAssetList(MR, new URL(frameName), false);
    String[] filenameList = new String[filenameList1.length+vassets.size()];
    // add the assets from the frame
    for (int m=0; m<filenameList1.length; m++) {
      filenameList[m] = filenameList1[m];
    }
    // add the more assets ...
    for (int m=0; m<vassets.size(); m++) {
      filenameList[filenameList1.length+m] = ((String)vassets.elementAt(m));
    }

    Vector sourceVec = new Vector();
    Vector nameVec = new Vector();

    // Calculate the frame path at the current directory
    int p = (frameName.lastIndexOf("/"+FOLDER_SCRIPT+"/"))+1;
    frameName = frameName.substring(p);
    frameName = frameName.replace('/',File.separatorChar);

    sourceVec.addElement(prefixs+frameName);
    nameVec.addElement(prefixs+frameName);
System.out.println("ZIP:"+prefixs+frameName);

    // Search each node file (Assets or Images)
    for (int m=0; m<filenameList.length; m++) {
      // Replace filename variable since it gets the name with '/' but in this case we
      // need to translate it to File.separatorChar, under the system we are working on
      String fn = filenameList[m].replace('/',File.separatorChar);
      String sv_name = prefixs+fn;

      // Get the cached name
      String s_cached = MR.getCachedName(MR.getBasicAssetBaseURL(fn));

      // The URL
      String auxs = s_cached;
      if (MResource.osIsLinux() || MResource.osIsSolaris()) auxs = "file://"+auxs.replace(File.separatorChar, '/');
      else auxs = "file:/"+auxs.replace(File.separatorChar, '/');

      // Compare the asset base URL with the cached url with file protocol
      MR.getBasicAssetBaseURL(fn).toString();
      String s_ab = MR.getURLFromAssetBase(fn).toString();
      if (s_ab.equals(auxs)) {
        // Is cached
        sv_name = s_cached;
      }

      int iv = sourceVec.indexOf(sv_name);
      if ((iv<0) && (sv_name.indexOf("Daldalor_cache")>=0)) {
System.out.println("ZIP:"+prefixs+fn);
        sourceVec.addElement(sv_name);
        nameVec.addElement(prefixs+fn);
      }
    }

    if (sourceVec.size()>0) {
      int sz = sourceVec.size();
      String source_name[] = new String[sz];
      String name_name[] = new String[sz];
      for (int k=0; k<sz; k++) {
        source_name[k] = (String)sourceVec.elementAt(k);
        name_name[k] = (String)nameVec.elementAt(k);
      }
      String supressPath = prefixs.substring(0,prefixs.length()-MR.getProject().length()-1);

      // compress the first string, filename list and supress the prefix
      return compressFiles(xmlstr, source_name, name_name, supressPath, zipname);
    }

    return null;
  }

  private static String getFirstDir(String s) {
    String d = s;
    int p = d.indexOf(File.separator);
    if (p>=0) d = s.substring(0,p);
    return d;
  }

  private static File entryFile(String path, String fname) throws IOException {
    String base = new File(path+"/").getCanonicalPath();
    if (!base.endsWith(File.separator)) base += File.separator;
    File f = new File(fname);
    if (!(f.getCanonicalPath()+File.separator).startsWith(base)) {
      throw new IOException("Entry is outside of the target directory: "+fname);
    }
    return f;
  }

  public static String uncompressFile(String filename, String path) throws Exception {
    JarFile jarFile = new JarFile(filename);
    Enumeration entries = jarFile.entries();
    System.getProperties();
    String project = null;
    try {
    while (entries.hasMoreElements()) {
      JarEntry entry = (JarEntry) entries.nextElement();
      if (entry.isDirectory()) {
        if (project==null) project = getFirstDir(entry.getName());
        String dname = path+File.separator+entry.getName();
        dname = dname.replace('\\','/');
        File d = entryFile(path, dname);
        d.mkdirs();
        continue;
      } else {
        if (project==null) project = getFirstDir(entry.getName());
        String fname = path+"/"+entry.getName();
        File target = entryFile(path, fname);
        String nameAndExt = strLib.getNameAndExt(fname);
        File d = new File(fname.substring(0,fname.length()-nameAndExt.length()));
        d.mkdirs();
        // Get the InputStream for current entry
        // of the Jar file using getInputStream() method
        InputStream in = jarFile.getInputStream(entry);

        // Create an OutputStream to current Jar Entry
        OutputStream out = new BufferedOutputStream(new FileOutputStream(target));

        try {
          byte[] buffer = new byte[1024];
          int len;
          while ((len = in.read(buffer)) >= 0) {
            out.write(buffer, 0, len);
          }
        } finally {
          try {
            in.close();
          } finally {
            out.close();
          }
        }
      }
    }
    } finally {
      jarFile.close();
    }
    return project;
  }

/**
 * It retrieves the projectName assigned to 'Some_file'  which <p>belongs in a sub-directory <b>/xml/</b></p>:
 *  'projectName/xml/path_inside_xmlpath/some_file<p>
 * @param url URL of the file e.g: <ul><li> 'file://C:/directory/projectName/xml/path_inside_xmlpath/Some_file' in windows</li>
 * 'file://directory/projectName/xml/path_inside_xmlpath/Some_file' in linux<ul>
 * @return the retrieved name for the project
 */
  public static String getABFromXmlURL(URL url) {
    String projectName = "";
    String fileName = url.toExternalForm();
    int p = fileName.indexOf("/"+FOLDER_SCRIPT+"/");
    if (p>0) projectName = fileName.substring(0,p+1);
    if ((MResource.osIsLinux() || MResource.osIsSolaris()) && (projectName.length()>0) && (!projectName.startsWith("file:///"))) {
      int index = projectName.indexOf(File.separator);
      projectName = "file://" + projectName.substring(index);
    }
    return projectName;
  }

/**
 * It distributes all the Scripts and Assets related to a new Course (based on the cachedir and the uoid)
 * into the project directories: image, audio, video, text reopectively to the type of media
 * @param cachedir cached directory
 * @param uoid Course unique id in the destination directory (projects/project/xml)
 * @param projectname Project name, related to the directory (projects/project/xml)
 */
  public static String distributeCourse(String cachedir, int uoid, String projectname) {
    // The filename in the cache directory is 'uoid'.'cxml'
    return distributeScript(cachedir, Integer.toString(uoid)+EXTENTION_COURSEWARE, projectname);
  }

/**
 * It distributes all the Scripts and Assets related to a new Script (based on the cachedir and the cachedFileName)
 * into the project directories: image, audio, video, text respectively to the type of media
 * @param cachedir cached directory
 * @param cachedFileName Script's name in the cached directory, complete with its extension
 * @param projectname Project name, related to the directory (projects/project/xml)
 * @return Script's name configured in the XML header
 */
  public static String distributeScript(String cachedir, String cachedFileName, String projectname) {
    return distributeScript(cachedir, cachedFileName, projectname, 3);
  }

/**
 * It distributes all the Scripts and Assets related to a new Script (based on the cachedir and the cachedFileName)
 * into the project directories: image, audio, video, text respectively to the type of media
 * @param cachedir cached directory
 * @param cachedFileName Script's name in the cached directory, complete with its extension
 * @param projectname Project name, related to the directory (projects/project/xml)
 * @param option copy/add options: copy files, only images and assets, only images, only assets, copy all
 * @return Script's name configured in the XML header
 */
  public static String distributeScript(String cachedir, String cachedFileName, String projectname, int option) {
    String scriptname = "";
    if ((projectname!=null) && (!projectname.trim().equals(""))) {
      try {
        // Create the xml/image/audio/video/text directories
        createDir(FOLDER_PROJECTS+fs+projectname);
        createDir(FOLDER_PROJECTS+fs+projectname+fs+FOLDER_SCRIPT);
        createDir(FOLDER_PROJECTS+fs+projectname+fs+FOLDER_IMAGE);
        createDir(FOLDER_PROJECTS+fs+projectname+fs+FOLDER_AUDIO);
        createDir(FOLDER_PROJECTS+fs+projectname+fs+FOLDER_VIDEO);
        createDir(FOLDER_PROJECTS+fs+projectname+fs+FOLDER_TEXT);

        // Obtains the name (file) and TYPE (directory) of an specific Script
        Vector sourceDest = traverse(cachedir, projectname, cachedFileName, true);
        scriptname = (String)sourceDest.elementAt(sourceDest.size()-1);
        if (sourceDest.size()>1) {

          int sz = ((sourceDest.size()-1)/2);
          Vector uniquePairs = new Vector();
          for (int k=0; k<((sourceDest.size()-1)/2); k++) {
            // Obtain a source-destination pair
            String source = (String)sourceDest.elementAt(2*k);
            String destination = (String)sourceDest.elementAt(2*k+1);

            // Add the pair
            if (uniquePairs.indexOf(source)<0) {
              uniquePairs.addElement(source);
              uniquePairs.addElement(destination);
            }
          }
          // add the name
          uniquePairs.addElement((String)sourceDest.elementAt(sourceDest.size()-1));

          // Copy only source-destination pairs with different source paths
          sourceDest = uniquePairs;
          sz = (sourceDest.size()-1)/2;
          String source_name[] = new String[sz];
          String dest_name[] = new String[sz];
          for (int k=0; k<sz; k++) {
            source_name[k] = (String)sourceDest.elementAt(2*k);
            dest_name[k] = (String)sourceDest.elementAt(2*k+1);
          }
          try {
            FileCopy.copy(source_name, dest_name, option);
          } catch (IOException ioe) {
            System.out.println(ioe);
            scriptname = "";
          }
        }
      } catch (Exception ex) {
        System.err.println(">Error: "+ex.getClass().getName());
      }
    }

    return scriptname;
  }

 /**
 * It obtains the vector of source and destination paths required to copy the files into the project directories,
 * taking into consideration the assets mapped by the cached script.
 * @param cachedir cached directory
 * @param projectname Project name
 * @param cachedFileName Name of the file in the cached directory
 * @param addname whether the script name is appended as the last element
 * @return Vector with source-destination pairs, followed by the script name if addname is set
 */
  private static Vector traverse(String cachedir, String projectname, String cachedFileName, boolean addname) {
    Vector sourceDest = new Vector();
    String sname = "";
    File baseDir = new File("");

    //Get the URL
    URL url=null;
    try {
      url = new URL("file:///"+baseDir.getAbsolutePath().replace(File.separatorChar,'/')+cachedir+"/"+cachedFileName+".xml");
    } catch (MalformedURLException e) {
      url = null;
    }


    // The descriptor of the cached file is parsed only if its URL could be built
    if (url != null) {
      try {
        Document doc = XMLtools.getDocument(url, "SYSTEM '", "", "config/dtd/", null);
        NodeList nodes = doc.getElementsByTagName(doc.getDoctype().getName());
        if ((nodes != null) && (nodes.getLength()>0)) {
          Node entityNode = nodes.item(0);
          Vector mappings = new Vector();

          nodes = entityNode.getChildNodes();
          String stype="";
          for (int i=0; i<nodes.getLength(); i++) {
            String name = nodes.item(i).getNodeName();
            if (name.equals("mapping")) {
              mappings.addElement(nodes.item(i));
            } else if (name.equals("asset")) {
              stype = getNodeAttribute(nodes.item(i), "media_type");
            } else if (name.equals("file")) {
              sname = getNodeAttribute(nodes.item(i), "name");
            }
          }

          if (sname.length()>0) {
            String source = baseDir.getAbsolutePath()+cachedir+fs+cachedFileName;
            String destination = baseDir.getAbsolutePath()+fs+FOLDER_PROJECTS+fs+projectname+fs+getTypeDirectory(stype)+fs+sname;
            source = source.replace('/', File.separatorChar);
            destination = destination.replace('/', File.separatorChar);
            entryFile(baseDir.getAbsolutePath()+fs+FOLDER_PROJECTS+fs+projectname+fs+getTypeDirectory(stype), destination);

            int iv = sourceDest.indexOf(source);
            if (iv<0) {
              sourceDest.addElement(source);
              sourceDest.addElement(destination);
            }
          }

          for (int i=0; i<mappings.size(); i++) {
            Node mappingNode = (Node)mappings.elementAt(i);
            NamedNodeMap nnm = mappingNode.getAttributes();
            if (nnm != null) {
              String assetid="";
              String assetname="";
              String assettype="";
              for (int j=0; j<nnm.getLength(); j++) {
                String nname = nnm.item(j).getNodeName();
                String nvalue = nnm.item(j).getNodeValue();
                if (nname.equals("assetid")) assetid=nvalue;
                else if (nname.equals("assetname")) assetname=nvalue;
                else if (nname.equals("assettype")) assettype=nvalue;
              }
              Vector subSourceDest = traverse(cachedir, projectname, assetid+"."+strLib.getExtension(assetname), false);
              for (int k=0; k<subSourceDest.size(); k++) {
                sourceDest.addElement((String)subSourceDest.elementAt(k));
              }
            }
          }
        }
      } catch (Exception ex) {
        System.out.println("Exception: "+ex.toString());
      }
    }
    if (addname) sourceDest.addElement(sname);
    return sourceDest;
  }

  private static String getNodeAttribute(Node auxN, String attrName) {
    NamedNodeMap nnm = auxN.getAttributes();
    if (nnm != null) {
      for (int j=0; j<nnm.getLength(); j++) {
        if (nnm.item(j).getNodeName().equals(attrName)) {
          return nnm.item(j).getNodeValue();
        }
      }
    }
    return "";
  }

/**
 * returns the directory name for a type of asset: Script, Image, Audio, Video, Text
 * @param stype Type of asset
 * @return Directory name
 */
  private static String getTypeDirectory(String stype) {
    String dir="";
    if (stype.equals("Script")) dir=FOLDER_SCRIPT;
    else if (stype.equals("Image")) dir=FOLDER_IMAGE;
    else if (stype.equals("Audio")) dir=FOLDER_AUDIO;
    else if (stype.equals("Video")) dir=FOLDER_VIDEO;
    else if (stype.equals("Text")) dir=FOLDER_TEXT;
    return dir;
  }

/**
 * It allow build a sub-directory
 * @param dirName String with the name
 * @throws SecurityException If a security manager exists and its checkWrite method does not allow a directory to be created.
 */
  public static void createDir(String dirName) throws SecurityException {
    File tmpFile = new File(dirName);
    if (!tmpFile.exists()) {
      tmpFile.mkdir();
    }
  }

}
