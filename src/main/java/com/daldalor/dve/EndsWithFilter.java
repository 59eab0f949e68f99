package com.daldalor.dve;

import java.io.File;
import java.io.FilenameFilter;

/**
 * A generic file filter to set only the extensions of the files to search.
 **/

public class EndsWithFilter implements FilenameFilter
{
  private String extension;
  private String extension2;


  public EndsWithFilter(String parExt)
  {
	// A null second extension skips the second check.
	this(parExt, null);
  }
    
  public EndsWithFilter(String ext1, String ext2)
  {
	extension = ext1;
	extension2 = ext2;
  }

  public boolean accept(File dir, String name)
  {
	if (name.endsWith(extension)) {
	  return true;
	}
	if (extension2 != null && name.endsWith(extension2)) {
	  return true;
	}
	// Directories are always accepted whatever their name, so folders stay listed and can be
	// browsed.
	return (new File(dir, name)).isDirectory();
  }
}
