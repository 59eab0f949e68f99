/*
 * Copies files byte by byte, either one pair or a list of pairs. When a destination already
 * exists, an option code decides whether to overwrite it, skip it or ask through Swing dialogs.
 * The list form passes the option returned by each single copy into the next one, so an "Overwrite
 * all" or "Skip all" answer covers the remaining pairs. A missing destination directory is created
 * first, and parent() maps a bare file name to the working directory. main copies one pair given
 * on the command line, and findFilePath searches a directory tree for a file name.
 */
package com.daldalor.lib.util;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JOptionPane;

public class FileCopy {
    public static final int COPY_ASK = 0;
    public static final int COPY_OVERWRITE = 1;
    public static final int COPY_SKIP = 2;
    public static final int COPY_ASKALL = 3;

    public static void copy(String[] source_name,String[] dest_name) throws IOException {
	copy(source_name,dest_name,COPY_ASKALL);
    }

    /**
     * Throws FileCopyException before copying anything if the arrays differ in length. With
     * COPY_ASKALL, choosing "Skip all" on the second pair makes every later pair COPY_SKIP, so no
     * further dialog appears. An exception stops the loop, and the earlier pairs stay copied.
     */
    public static void copy(String[] source_name,String[] dest_name,int option) throws IOException {
	if (source_name.length!=dest_name.length) throw new FileCopyException("FileCopy: source and destination have different size");
	int op=option;
	for (int i=0;i<source_name.length;i++) {
	    op=copy(source_name[i],dest_name[i],op);
	}
    }

    public static void copy(String source_name,String dest_name) throws IOException {
	copy(source_name,dest_name,COPY_ASK);
    }

    /**
     * Returns the option for the next file: COPY_OVERWRITE after "Overwrite all", COPY_SKIP after
     * "Skip all", and otherwise the option passed in.
     */
    public static int copy(String source_name,String dest_name,int option) throws IOException {
	int op=option;
	File source_file=new File(source_name);
	File destination_file=new File(dest_name);

	FileInputStream source=null;
	FileOutputStream destination=null;
	boolean docopy=true;

	try {
	    if (!source_file.exists() || !source_file.isFile()) {
		throw new FileCopyException("FileCopy: no such source file: "+source_name);
	    }
	    if (!source_file.canRead()) {
		throw new FileCopyException("FileCopy: source file is unreadable: "+source_name);
	    }

	    if (destination_file.exists()) {
		if (!destination_file.isFile()) {
			throw new FileCopyException("FileCopy: destination is not a file: "+dest_name);
		}

		DataInputStream in = new DataInputStream(System.in);

		if (!destination_file.canWrite()) {
		    throw new FileCopyException("FileCopy: destination file is unwriteable: "+dest_name);
		}
		// COPY_OVERWRITE matches none of these branches, so docopy stays true and the file is
		// overwritten.
		if (option==COPY_ASK) {
		    int response = JOptionPane.showConfirmDialog(null,"The file "+dest_name+" already exists. Overwrite? ","warning",JOptionPane.YES_NO_OPTION);
		    if (response!=JOptionPane.YES_OPTION) docopy=false;
		}
		else if (option==COPY_SKIP) {
		    docopy=false;
		}
		else if (option==COPY_ASKALL) {
		    Object[] possibleValues = { "Overwrite", "Overwrite all", "Skip","Skip all" };
		    int selectedValue = JOptionPane.showOptionDialog(null,
								    "The file "+dest_name+" already exists. Overwrite? "
								    ,"warning"
								    ,JOptionPane.DEFAULT_OPTION
								    ,JOptionPane.WARNING_MESSAGE
								    ,null
								    ,possibleValues
								    ,possibleValues[0]);
		    // "Overwrite" copies without changing the option. Closing the dialog skips this file,
		    // as "Skip" does.
		    if (selectedValue==0) ;
		    else if (selectedValue==1) op=COPY_OVERWRITE;
		    else if (selectedValue==2 || selectedValue==JOptionPane.CLOSED_OPTION) docopy=false;
		    else if (selectedValue==3) {
			docopy=false;
			op=COPY_SKIP;
		    }
		}
	    } else {
		File parentdir = parent(destination_file);
		// The result of mkdirs is not checked; canWrite is false for a directory that still does
		// not exist, so that case ends in the exception below.
		if (!parentdir.exists()) parentdir.mkdirs();
		if (!parentdir.canWrite()) {
		    throw new FileCopyException("FileCopy: destination "
					      + "directory is unwriteable: " + dest_name);
		}
	    }
	    // Comparing canonical files skips copying a file onto itself, because opening the output
	    // stream would truncate the source before it is read.
	    if (docopy && !source_file.getCanonicalFile().equals(destination_file.getCanonicalFile())) {
		source = new FileInputStream(source_file);
		destination = new FileOutputStream(destination_file);
		byte[] buffer = new byte[1024];
		while (true) {
		    int bytes_read = source.read(buffer);
		    if (bytes_read == -1) break;
		    // Only bytes_read bytes are written, so a last, partly filled buffer adds no stale
		    // bytes.
		    destination.write(buffer,0,bytes_read);
		}
	    } 
	} finally {
	    // Close failures are ignored so that they cannot replace an exception thrown during the
	    // copy.
	    if (source != null) {
		try {
		    source.close();
		} catch (IOException e) {
		    ;
		}
	    }
	    if (destination != null) {
		try {
		    destination.close();
		} catch (IOException e) {
		    ;
		}
	    }
	}
	return op;
    }

    /**
     * For a bare name such as "a.txt", getParent is null and the working directory is used; an
     * absolute path with no parent maps to the root.
     */
    public static File parent(File f) {
	String dirname = f.getParent();
	if (dirname==null) {
	    if (f.isAbsolute()) return(new File(File.separator));
	    else return(new File(System.getProperty("user.dir")));
	}
	return(new File(dirname));
    }

    public static void main(String args[]) {
	if (args.length != 2) {
	    System.err.println("Usage: java FileCopy <source file> <destination file>");
	}
	else {
	    try {
		copy(args[0],args[1]);
	    } catch (IOException e) {
		System.err.println(e.getMessage());
	    }
	}
    }

    /**
     * Searches depth-first and returns root plus fname for the first non-directory entry with that
     * name, in dir.list order, or null if there is none. root must end with a separator because
     * names are appended to it directly. An exception inside a subdirectory makes that call return
     * null, and the search goes on.
     */
    public static String findFilePath(String root,String fname) {
	try {
	    File dir=new File(root+".");
	    String list[]=dir.list();
	    for (int i=0;i<list.length;i++) {
		File newfile=new File(dir,list[i]);
		if (newfile.isDirectory()) {
		    String d=findFilePath(root+list[i]+File.separator,fname);
		    if (d==null) continue;
		    else return(d);
		}
		else {
		    if (list[i].equals(fname)) return(root+fname);
		}
	    }
	    return(null);
	}
	catch (Exception e) {}
	return(null);
    }
}
