/*
 * Narrows a Swing file chooser to one of four modes: media files by extension, .xml frame files,
 * .cxml course files, or projects. In project mode everything is listed except a templates folder,
 * and project directories get their own icon. The constructor stores its MResource in a static
 * field shared by all choosers, and accept and getIcon read it, so the most recently built
 * chooser's resource is the one used. The drive flags and cached icons are static too, so they
 * apply to every instance.
 */
package com.daldalor.lib.util;

import com.daldalor.lib.gui.MResource;

import java.awt.Toolkit;
import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;

public class MFileChooser extends JFileChooser
{
/**
 * When false, paths starting with A: or B: are hidden from every chooser, directories included.
 */
public static boolean useDriveA=true,useDriveB=true;

public static Icon projectIcon, defaultIcon;

/**
 * Extensions accepted in media mode; they are compared exactly, so entries here must stay
 * lowercase.
 */
public static String[] media_extensions={"gif","jpg","jpeg","png","wav","mp3","mid","txt","rtf","htm","html","mpg","mpeg","avi","mov"};

public static final int t_media=0, t_frame=1, t_course=2, t_project=3;

private int mtype=-1;

private String projectsPath;

/**
 * Shared by all choosers and overwritten by each constructor.
 */
public static MResource MR;

public MFileChooser(MResource MR, int type)
{
super();
MFileChooser.MR=MR;
mtype=type;

File f=new File("");
// Working directory plus projects and a trailing separator.
projectsPath=f.getAbsolutePath()+File.separator+"projects"+File.separator;
}

public static String getExtension(File f)
{
String ext=null;

if(f!=null)
    {
    String filename=f.getName();
    int i=filename.lastIndexOf('.');
    // A dot at index 0 or at the end gives null, so ".wav" and "clip." have no extension, while
    // "Pic.JPG" gives "jpg".
    if(i>0 && i<filename.length()-1) ext=filename.substring(i+1).toLowerCase();
    }
return ext;
}

private boolean acceptExtension(String extension)
{
if(extension==null) return false;

String ext=extension.toLowerCase();

switch(mtype)
    {
    case t_media:
        for(int i=0; i<media_extensions.length; i++)
	    if( media_extensions[i].equals(extension) ) return true;
        break;
    case t_frame:
        return ext.equals("xml");
    case t_course:
        return ext.equals("cxml");
    }

return false;
}

@Override
public boolean accept(File f)
{
if(f!=null)
    {
    if(!useDriveA && f.getPath().startsWith("A:")) return false;
    if(!useDriveB && f.getPath().startsWith("B:")) return false;

    boolean isdir=f.isDirectory();

    if(mtype==t_project)
      {
      // Project mode shows every file and folder except one named templates, unless editTemplates
      // is set.
      if(MR.editTemplates || !f.getName().equals("templates"))	return true;
      }
    else
      {
      // In the other modes directories pass, so the user can browse into them.
      if(isdir) return true;

      String extension=null;

      if(!isdir) extension=getExtension(f);

      switch(mtype)
        {
        case t_media:
            if(isdir) return true;
            if(acceptExtension(extension)) return true;
            break;
        case t_frame:
        case t_course:
            if(isdir || acceptExtension(extension)) return true;
            break;
        }
      }
    }
return false;
}

public static boolean isProjectDirectory(File fp)
{
boolean result=false;

// A root directory has no parent, so it never counts as a project.
if(fp!=null && fp.isDirectory() && fp.getParent()!=null)
 {
 String[] files=fp.list();
 if(files!=null)
  {
  int i_script=-1, i_image=-1, i_audio=-1, i_video=-1, i_text=-1;
  for(int i=0; i<files.length; i++)
   {
   // All five names must appear among the entries, ignoring case; files count as well as folders.
   if(files[i].equalsIgnoreCase("xml")) i_script=i;
   if(files[i].equalsIgnoreCase("image")) i_image=i;
   if(files[i].equalsIgnoreCase("audio")) i_audio=i;
   if(files[i].equalsIgnoreCase("video")) i_video=i;
   if(files[i].equalsIgnoreCase("text")) i_text=i;
   }
  result=true;
  if(i_script<0) result=false;
  if(i_image<0) result=false;
  if(i_audio<0) result=false;
  if(i_video<0) result=false;
  if(i_text<0) result=false;
  }
 }
return result;
}

@Override
public Icon getIcon(File f)
{
if(mtype==t_project)
  {
  if(isProjectDirectory(f))
    {
    // Icons are loaded once and cached in static fields for all choosers.
    if(projectIcon==null) projectIcon=new ImageIcon(Toolkit.getDefaultToolkit().getImage(MR.getURL("images/dveproject.gif")));
    return projectIcon;
    }
  }
// Everything other than a project directory in project mode, plain files included, gets the folder
// icon.
if(defaultIcon==null) defaultIcon=new ImageIcon(Toolkit.getDefaultToolkit().getImage(MR.getURL("images/dvefolder.gif")));
return defaultIcon;
}

}
