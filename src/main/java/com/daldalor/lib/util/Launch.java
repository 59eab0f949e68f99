/*
 * Opens a file with an external program. run() resolves the path under the working directory and
 * takes the last dot-separated part as the extension. It maps that extension to MIME types through
 * /etc/mime.types, and maps each type to commands from the GNOME application registry file. Each
 * command is run with the file path appended, waiting for it to finish, until one exits with 0; if
 * none does, a dialog reports that no application was found. Both tables are read once, on first
 * use, and then reused from static fields for the rest of the process.
 */
package com.daldalor.lib.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JOptionPane;

public class Launch {

    /**
     * flag is set once hs holds extension to MIME types, and flag1 once hc holds MIME type to
     * command strings; both are set even if the file could not be read.
     */
    static boolean flag=false;
    static boolean flag1=false;
    static Hashtable hs = new Hashtable();
    static Hashtable hc = new Hashtable();

    private Launch() {

    }

    /**
     * Returns null for an extension that /etc/mime.types does not list.
     */
    static Vector getMime(String end) {
	Vector vector = new Vector();

	if (!flag) {
	    hs=extractKeys("/etc/mime.types");
	    flag=!flag;
	}
	vector=(Vector) hs.get(end);

	return vector;
    }

    public static void run(String dir,String file) {

	String path = build(System.getProperty("user.dir"),dir);
	path = build(path,file);
	// The extension is the last dot-separated token of the whole path, so "/home/u.x/readme" gives
	// "x/readme", which then matches nothing.
	StringTokenizer tk=new StringTokenizer(path,".");
	String extension=null;
	while (tk.hasMoreTokens()) extension=tk.nextToken();
	Vector vtr=getCommand(extension);

	Enumeration enu = vtr.elements();

	boolean found=false;

	while (enu.hasMoreElements() && !found) {
	    Vector vtr1 = (Vector) enu.nextElement();
	    Enumeration ennu = vtr1.elements();

	    while (ennu.hasMoreElements() && !found) {
		String command = (String) ennu.nextElement();
		String filepath = path;
		try {
		    StringTokenizer ctk = new StringTokenizer(command);
		    // The command is split on whitespace and the path is added as its last argument, so
		    // "gedit" becomes {"gedit", path}.
		    String[] cmdarray = new String[ctk.countTokens()+1];
		    int n = 0;
		    while (ctk.hasMoreTokens()) cmdarray[n++] = ctk.nextToken();
		    cmdarray[n] = path;
		    Process p = Runtime.getRuntime().exec(cmdarray);
		    int exitcode=0;
		    try {
			// Blocks until the program exits. A nonzero exit or a failed exec moves on to the next
			// command, while an interrupt returns without a dialog.
			exitcode = p.waitFor();
		    } catch (InterruptedException ex) {
			Thread.currentThread().interrupt();
			return;
		    }

		    if (exitcode == 0)
			found=true;
		}
		catch (IOException ex1) {
		}
	    }
	}
	if (!found)
	    JOptionPane.showMessageDialog(null,"There is no application for this file");
    }

    /**
     * Returns one command list per known MIME type, skipping types that have no command; the
     * result is empty for an unknown extension.
     */
    static Vector getCommand(String end) {
	Vector vtr = new Vector();

	Vector vector=getMime(end);

	if (vector!=null) {
	    Vector aux;
	    Enumeration enu = vector.elements();
	    while (enu.hasMoreElements()) {
		aux=extractCommand((String) enu.nextElement());
		if (aux!=null) vtr.addElement(aux);
	    }
	}
	else return vtr;
	return vtr;
    }

    /**
     * For each line whose first token starts with "command", the text after its first 8 characters
     * is the command. Lines are then read up to one starting with "mime_types", and its text after
     * 11 characters is split on commas, each type getting the command appended. Only the first
     * token of the command line is kept. A missing file leaves hc empty for good. The returned
     * Vector is the one held in hc.
     */
    static Vector extractCommand(String mime) {

	Vector vtr = new Vector();

	BufferedReader buffer=null;

	if (!flag1) {

	    try {
		buffer = new BufferedReader(new FileReader("/usr/share/application-registry/gnome-vfs.applications"));
	    }
	    catch (FileNotFoundException ex) { ex.printStackTrace(System.err);}

	    try {
		String line;
		while (buffer!=null && (line=buffer.readLine())!=null) {
		    StringTokenizer tk=new StringTokenizer(line);
		    if (tk.hasMoreTokens()) {
			String command=tk.nextToken();
			if (command.startsWith("command")) {
			    command=command.substring(8);
			    line = buffer.readLine();
			    tk = new StringTokenizer(line);
			    if (tk.hasMoreTokens()) {
			    String mime_type=tk.nextToken();
			    while (!mime_type.startsWith("mime_types")) {
				line = buffer.readLine();
				tk=new StringTokenizer(line);
				if (tk.hasMoreTokens())
				    mime_type=tk.nextToken();
			    }

			    mime_type=mime_type.substring(11);
			    tk=new StringTokenizer(mime_type,",");
			    while (tk.hasMoreTokens()) {

				String auxiliar=tk.nextToken();
				Vector vector;
				if (hc.containsKey(auxiliar))
				    vector=(Vector) hc.get(auxiliar);
				else
				    vector=new Vector();
				vector.addElement(command);
				hc.put(auxiliar, vector);
			    }
			    }

			}
		    }
		}
	    } catch (IOException ex1) { ex1.printStackTrace(System.err);}
	    finally {
		if (buffer!=null)
		    try { buffer.close(); } catch (IOException ex2) { ex2.printStackTrace(System.err); }
	    }
	    flag1=true;
	}

	vtr=(Vector) hc.get(mime);
	return vtr;
    }

    /**
     * The first token of each line is a MIME type and the remaining tokens are extensions. Each
     * extension collects every type naming it, in file order, and lines starting with "#" are
     * skipped. A missing file gives an empty table.
     */
    static Hashtable extractKeys(String f) {
	Hashtable ht=new Hashtable();
	BufferedReader buffer=null;
	try {
	    buffer = new BufferedReader(new FileReader(f));

	    try {
		String line;

		while ((line=buffer.readLine())!=null) {
		    StringTokenizer tk=new StringTokenizer(line);
		    if (tk.hasMoreTokens()) {
			String mime=tk.nextToken();
			if ((mime.compareTo("#")!=0) && (!mime.startsWith("#")))
			    while (tk.hasMoreTokens()) {
				String oth=tk.nextToken();
				Vector vector;
				if (ht.containsKey(oth))
				    vector=(Vector) ht.get(oth);
				else
				    vector=new Vector();
				vector.addElement(mime);
				ht.put(oth,vector);
			    }
		    }
		}
		buffer.close();
	    } catch(IOException ex1) {
		ex1.printStackTrace(System.err);
	    }
	} catch (FileNotFoundException ex) {
	    ex.printStackTrace();
	}
	return ht;
    }

    /**
     * Joins path and name, dropping path components that also occur in name, e.g. ("/home/u/docs",
     * "docs/a.txt") gives "/home/u/docs/a.txt". The result always starts with a separator.
     * An absolute name is returned as it is.
     */
    public static String build(String path,String name) {
	if (new File(name).isAbsolute()) return name;
	String result=File.separator;
	StringTokenizer pathTokens = new StringTokenizer(path,File.separator);
	StringTokenizer nameTokens = new StringTokenizer(name,File.separator);
	path = path.replace('\\',File.separatorChar);
	name = name.replace('\\',File.separatorChar);

	Vector vtr= new Vector();

	while (nameTokens.hasMoreTokens()) {
	    String aux = (String) nameTokens.nextToken();
	    vtr.add(aux);
	}

	// Any path component that appears anywhere in name is dropped, not only a trailing overlap, so
	// ("/a/b/c", "a/x") gives "/b/c/a/x".
	while (pathTokens.hasMoreTokens()) {
	    String aux = (String) pathTokens.nextToken();
	    if (!vtr.contains(aux))
		result=result+aux+File.separator;
	}

	if (name.startsWith(File.separator))
	    result=result+name.substring(1);
	else
	    result=result+name;

	return result;
    }
}
