/*
 * Lets the user pick a course in three linked lists: a home address, a project under that home,
 * and a course in that project. setAddress seeds all three from one course address, reading the
 * saved home list from homeurls and building courseSelected straight away. Afterwards a new home
 * reloads projects and courses, and a new project reloads courses. Projects and courses come from
 * an INDEX-typed index.xml for http: homes and from directory listings for file: homes. OK or a
 * double click on the course list writes the home list back and builds courseSelected as
 * home/project/course, while cancel, closing the window or any later list change leaves it null.
 */
package com.daldalor.lib.course;

import com.daldalor.lib.gui.MResource;
import com.daldalor.lib.gui.fonts.FontUtils;
import com.daldalor.lib.util.XMLtools;
import com.daldalor.lib.util.insercionBinaria;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The selectCourseDialog dialog allows the user to navigate to the course he wants to use.
 */

public class selectCourseDialog extends JDialog implements ActionListener, ListSelectionListener, KeyListener,
        WindowListener, MouseListener {

	/**
	 * Read through MR.getURL in readURLs but written with a plain FileOutputStream in saveURLs, so
	 * the write resolves against the working directory.
	 */
	public static final String homeurls = "config/homeurls.txt";
	
	/**
	 * Result read by the caller after the modal dialog returns: home, project and course joined by
	 * single slashes, or null when no choice stands.
	 */
	public String courseSelected;
    /**
     * When true, file-based course lists get an extra "all frames" entry; it must be set before
     * setAddress to affect the first list.
     */
    public boolean addallFrames = false;
    private MResource MR;
    
    private JList hList;

    private JList pList;
    private JList cList;
    private JButton okButton, cancelButton, addButton;
    private JLabel lb_home;
    private JTextField tf;

    /**
     * Mirrors the rows of hList; addHomeAddress and deleteHomeAddress replace it and saveURLs
     * writes it out.
     */
    private String[] urlList;

    private JScrollPane hListScroll;
    private JScrollPane pListScroll;
    private JScrollPane cListScroll;
    private JPanel topPanel;
    private JFrame parent;

    /**
     * Fallback that getProject returns when no project row is selected.
     */
    private String defaultProject;
    /**
     * Fallback that getCourse returns when no course row is selected.
     */
    private String defaultCourse;
    

    private boolean topVisible= true;
    /**
     * Filled only by readHTTPProjects as project name to a Vector of course names, and read by
     * readCourses for http: homes.
     */
    Hashtable projectCourse; // Relates each project with the courses that belong to it
    
    
    /** Creates a new dialog */
    public selectCourseDialog(MResource MR, JFrame parent) {
        super(parent, "Open a course");

        this.MR= MR;

        this.parent= parent;

        int w= 480;
        int h= 320;
        // Linux and Solaris get a wider dialog, 600 instead of 480 pixels.
        if (MResource.osIsLinux() || MResource.osIsSolaris()) {
            w= 600;
            h= 320;
        }
            
        this.setSize(w,h);
        Dimension scrSz = Toolkit.getDefaultToolkit().getScreenSize();
        this.getSize();
        int x= (scrSz.width-w)/2;
        // Centred on screen: for 1280x1024 and w=480, x=(1280-480)/2=400 and y=(1024-320)/2=352.
        int y= (scrSz.height-h)/2;
        Point point= new Point(x,y);
        this.setLocation(point);

        topVisible= true;
        hList= new JList();
        hList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        Font font;
        if (!MResource.osIsLinux() && !MResource.osIsSolaris())
            font= FontUtils.getFont("Helvetica", Font.PLAIN, 12);
        else 
            font= FontUtils.getFont("SansSerif", Font.PLAIN, 12);
        hList.setFont(font);
        hList.setBackground(Color.white);
        
        okButton= new JButton("    ok    ");
        cancelButton= new JButton("  cancel  ");
        
        JPanel npanel= new JPanel();
        npanel.setLayout(new FlowLayout(FlowLayout.LEFT,4,4));
        npanel.add(lb_home= new JLabel(" Home: "));
        npanel.add(tf= new JTextField(32));
            tf.setFont(font);
        npanel.add(addButton= new JButton(" add "));
        
        hListScroll= new JScrollPane();
        pListScroll= new JScrollPane();
        cListScroll= new JScrollPane();
        
        JPanel cpanel= new JPanel();
        getContentPane().add("Center", cpanel);

        cpanel.setLayout(new GridBagLayout());
        GridBagConstraints gbc= new GridBagConstraints();
        // The same constraints object is reused for the second row, which therefore keeps weightx
        // 0.8 and weighty 0.5, so the home row and the project/course row share the height
        // equally.
        gbc.fill= GridBagConstraints.BOTH;
        topPanel= new JPanel();
        gbc.gridx= 0;
        gbc.gridy= 0;
        gbc.weightx= 0.8;
        gbc.weighty= 0.5;
        cpanel.add(topPanel,gbc);
        topPanel.setLayout(new BorderLayout());
        topPanel.add("North",npanel);
        topPanel.add("Center",hListScroll);
        
        JPanel pcpanel= new JPanel();
        gbc.gridx= 0;
        gbc.gridy= 1;
        cpanel.add(pcpanel,gbc);
        // One row, two equal columns: projects on the left, courses on the right.
        pcpanel.setLayout(new GridLayout(1,2));
        pList= new JList();
        pList.setFont(font);
        cList= new JList();
        cList.setFont(font);

            JPanel aux1= new JPanel();
            aux1.setLayout(new BorderLayout());
            pcpanel.add(aux1);
            aux1.add("North",new JLabel(" Project"));
            aux1.add("Center",pListScroll);

            JPanel aux2= new JPanel();
            aux2.setLayout(new BorderLayout());
            pcpanel.add(aux2);
            aux2.add("North",new JLabel(" Course"));
            aux2.add("Center",cListScroll);
        
        hListScroll.getViewport().add(hList);
        pListScroll.getViewport().add(pList);
        cListScroll.getViewport().add(cList);
                
        JPanel spanel= new JPanel();
        getContentPane().add("South", spanel);
        spanel.setLayout(new FlowLayout(FlowLayout.CENTER,4,4));
        spanel.add(okButton);
        spanel.add(cancelButton);
        
        
        cancelButton.addActionListener(this);
        okButton.addActionListener(this);
        addButton.addActionListener(this);
        // Enter in the text field fires an action event too, so it adds the typed address just
        // like the add button.
        tf.addActionListener(this);
        hList.addKeyListener(this);
        hList.addListSelectionListener(this);
        pList.addListSelectionListener(this);

        this.setResizable(false);
        this.setModal(true);
        this.addWindowListener(this);
        // The course list has a mouse listener but no selection listener, so selecting a course
        // reloads nothing; only a double click acts on it.
        cList.addMouseListener(this);

    }


    /**
     * Hides or shows the home-address row; topVisible only records the last value.
     */
    public void setTopVisible(boolean b) {
        topVisible= b;
        topPanel.setVisible(b);
    }
    

    /**
     * Both listeners are removed while the lists are filled, so the programmatic selections below
     * do not reach valueChanged, which would clear courseSelected and reload the lists.
     */
    public void setAddress(String selected) {
        hList.removeListSelectionListener(this);
        pList.removeListSelectionListener(this);
        
        String URLstr= selected;
        
        // A null or empty address falls back to the default local projects folder.
        if (URLstr==null || URLstr.length()==0)
            URLstr= "./projects";
        
        // A relative address goes to readURLs unchanged; any other is turned into a course URL and
        // only its home part is listed.
        if (URLstr.startsWith("./")) {
            readURLs(URLstr);
        }
        else {
            URLstr= MR.getCourseURL(URLstr);
            
            readURLs(MR.getHome(URLstr));
        }
        
        readProjects(MR.getProject(URLstr));
        readCourses(MR.getCourse(URLstr));
        // Builds courseSelected at once, so isCourseSelected can be true before the user touches
        // anything.
        setCourseSelected();
        hList.addListSelectionListener(this);
        pList.addListSelectionListener(this);
    }


    /**
     * Reads every non-blank line of the homeurls resource except one equal to selected, then adds
     * selected back through addToList, shows the list, selects selected and copies it into the
     * text field. An IOException ends reading silently and keeps the lines read so far.
     */
    private void readURLs(String selected)
    {
        Vector v=new Vector();
        String s;
        URL url= MR.getURL(homeurls);
        BufferedReader is= null;

        try {
        	is = new BufferedReader(new InputStreamReader(url.openStream()));
            while (true) {
                s=is.readLine();
                if (s == null) {
                    if(is!=null) {
                        is.close();
                    }
                    break;
                }
                else {
                    if (s.trim().length()>0) {
                        if (!s.equals(selected.trim())) { // trim() para eliminar los caracteres de CR
                            v.addElement(s);
                        }
                    }
                }
            }
        } catch(IOException e) {;}
        finally {
            if (is!=null) try { is.close(); } catch(IOException e) {;}
        }

        urlList= new String[v.size()];
        for(int i=0;i<v.size();i++) {
            urlList[i] = (String)v.elementAt(i);
        }
        // addToList puts the current address into the list even when the file lacked it.
        urlList= addToList(selected,urlList);
        hList.setListData(urlList);
        hList.setSelectedValue(selected,true);
        tf.setText(selected);
    }

    
    /**
     * Returns strList itself when it already holds s; otherwise returns a new array with s
     * appended and passed to ordena. A null list counts as empty, so (s="a", null) gives ["a"].
     */
    private static String[] addToList(String s, String[] strList) {
        int N=0;
        if (strList!=null) {
            N= strList.length;
            for (int i=0; i<N; i++) {
                if (strList[i].equals(s))
                    return strList;
            }
        }
        
        String[] newList= new String[N+1];
        if (strList!=null)
            for (int i=0; i<N; i++) {
                newList[i]= strList[i];
            }
        newList[N]= s;
        new insercionBinaria(newList).ordena();
        return newList;
    }
 

    
    /**
     * Sets a wait cursor, resets projectCourse and loads index.xml from the home. Only a document
     * whose doctype is INDEX is read: each direct PROJECT child of the first INDEX element adds
     * its name attribute to the project list, and its direct COURSE children's name attributes are
     * stored under that project. A missing name attribute yields "". Names are returned through
     * getStringArray.
     */
    private String[] readHTTPProjects() {
        setCursor(new Cursor(Cursor.WAIT_CURSOR));

        projectCourse= new Hashtable();
        Vector projectsVector= new Vector();

        MR.setAssetBase(getHome(),false);
        URL url= MR.getURLFromAssetBase("index.xml");

        if (url!=null) {
            Document doc= XMLtools.getDocument(url,null);

            // Verify that it's an INDEX file
            if (doc!=null && doc.getDoctype()!=null && "INDEX".equals(doc.getDoctype().getName())) {

                NodeList nl= doc.getElementsByTagName("INDEX");

                if (nl!=null && nl.getLength()>0) {

                    Node inode= nl.item(0);
                    NodeList nld= inode.getChildNodes();
                    for (int i=0; i<nld.getLength(); i++) {
                        if (nld.item(i).getNodeName().equals("PROJECT")) {

                            Node pnode= nld.item(i);

                            String pname= "";
                            NamedNodeMap nnm= pnode.getAttributes();
                            for (int j=0; j<nnm.getLength(); j++) {
                                if (nnm.item(j).getNodeName().equals("name")) {
                                    pname= nnm.item(j).getNodeValue();
                                }
                            }
                            
                            projectsVector.addElement(pname);

                            Vector vc= new Vector();
                            
                            NodeList nlp= pnode.getChildNodes();
                            for (int j=0; j<nlp.getLength(); j++) {
                                if (nlp.item(j).getNodeName().equals("COURSE")) {
                                    Node cnode= nlp.item(j);

                                    String cname= "";
                                    nnm= cnode.getAttributes();
                                    for (int k=0; k<nnm.getLength(); k++) {
                                        if (nnm.item(k).getNodeName().equals("name")) {
                                            cname= nnm.item(k).getNodeValue();
                                        }
                                    }
                                    vc.addElement(cname);
                                }
                            }
                            // A repeated project name replaces the earlier course Vector but still
                            // appears twice in the returned list.
                            projectCourse.put(pname,vc);
                        }
                    }
                }
            }
            else {
                // Without a usable index the project list is cleared and an empty array is
                // returned.
                pList.setListData(new String[0]);
            }
        }
        else {
            pList.setListData(new String[0]);
        }
        
        // A null cursor makes the dialog use its parent's cursor again.
        setCursor(null);

        return getStringArray(projectsVector);
    }

    
    /**
     * Returns File.list ordered by ordena, or null when the path is not a readable directory.
     */
    private String[] readDir(String dirPath) {
        File dir= new File(dirPath);
        String[] files=dir.list();
        if (files!=null && files.length>0)
            new insercionBinaria(files).ordena();
        return files;
    }
    
    private String[] readFILEProjects() {
        
        String[] dirs;
        Vector v= new Vector();

        URL dirurl= null;

        try {

            if (MR.applet!=null) {
                dirurl= MR.getURL("projects");
            }
            else {
                String s= getHome();
                if (!s.endsWith("/")) {s= s+"/";}
                dirurl= new URL(s);
            }
            String[] files= readDir(dirurl.getFile());

            // If readDir returned null, the exception from files.length lands in the catch-all
            // below and an empty array results.
            for (int i=0;i<files.length;i++) {
                
                URL url= null;

                if (MR.applet!=null) {
                    url= MR.getURL("projects/"+files[i]);
                }
                else {
                    url= new URL(getHome()+"/"+files[i]);
                }
                
                if((new File(url.getFile())).isDirectory()) {
                    v.addElement(files[i]);
                }
            }            
        }
        catch (MalformedURLException e) {
            // Mal formada la url nueva
			}
        catch (Exception e) {
			}

        dirs= new String[v.size()];
        for (int i=0;i<v.size();i++) {
            dirs[i]= (String)v.elementAt(i);
        }
        return dirs;
    }

 
    /**
     * Chooses the project source by the home's scheme; any scheme other than http: or file: gives
     * an empty list. The pList listener is detached while the data and selection change, so no
     * event reloads the courses from here.
     */
    private void readProjects(String defaultProject) {
        this.defaultProject= defaultProject;
        String[] projects= (String[])null;
        if (getHome()!=null) {
            if (getHome().startsWith("http:")) {
                projects= readHTTPProjects();
            }
            else if (getHome().startsWith("file:")) {
                projects= readFILEProjects();
            }
        }
        
        pList.removeListSelectionListener(this);

        if (projects==null)
            projects= new String[0];
        pList.setListData(projects);
        // A given default project is selected if present, otherwise JList clears the selection;
        // with no default the first project is selected.
        if (defaultProject!=null && defaultProject.length()>0) {
            pList.setSelectedValue(defaultProject,true);
        }
        else if (projects.length>0)
            pList.setSelectedIndex(0);
        
        pList.addListSelectionListener(this);

    }

        
    /**
     * For http: homes the course names come from projectCourse under getProject(); for any other
     * home they are the .cxml files in the selected project's xml folder. The file branch needs a
     * selected project row, while the http branch also accepts the defaultProject fallback. The
     * default course is selected if given, else the first one.
     */
    private void readCourses(String defaultCourse) {
        this.defaultCourse= defaultCourse;

        String[] courses= new String[0];
        
        if (getHome()!=null) {
            if (getHome().startsWith("http:")) {
                
                if (projectCourse!=null && getProject()!=null && projectCourse.get(getProject())!=null) {
                    courses= getStringArray((Vector)projectCourse.get(getProject()));
                }
            }
            else {
                if (pList.getSelectedValue()!=null) {
                    Vector v= new Vector();
                    URL url= null;
                    
                    if (MR.applet!=null) {
                        url= MR.getURL("projects/"+getProject()+"/xml");
                    }
                    else {
                        try {
                            url= new URL(getHome()+"/"+getProject()+"/xml");
                        }
                        catch (MalformedURLException me) {
                            url= null;
                        }
                    }
                    
                    if (url!=null) {
                        String[] aux=readDir(url.getFile());
                        if (aux!=null) {
                            for (int i=0; i<aux.length; i++) {
                                if (aux[i].endsWith(".cxml")) {
                                    v.addElement(aux[i]);
                                }
                            }
                            // Added before getStringArray, so the extra entry is ordered along
                            // with the course files.
                            if (addallFrames) v.addElement("all frames");
                        }
                    }
                    
                    courses= getStringArray(v);
                }
            }
        }
        
        cList.setListData(courses);
        if (courses.length>0) {
            if (defaultCourse!=null && defaultCourse.length()>0) {
                cList.setSelectedValue(defaultCourse,true);
            }
            else {
                cList.setSelectedValue(courses[0],true);
            }
        }
    }



    /**
     * Writes each urlList entry followed by a newline; DataOutputStream.writeBytes keeps only the
     * low byte of each char. Errors are ignored, and the finally closes the stream even when a
     * write fails.
     */
    private void saveURLs() {
        try {
            DataOutputStream dos= new DataOutputStream(new FileOutputStream(homeurls));
            try {
                for (int i=0; i<urlList.length; i++) {
                    dos.writeBytes(urlList[i]+"\n");
                }
            } finally {
                dos.close();
            }
        } catch (IOException e) {;}
    }
    
    
    /**
     * Only an address that forms a URL after MR.toAbsoluteURL is added; otherwise the toolkit
     * beeps. Selecting the new row fires valueChanged, which reloads projects and courses for it.
     */
    private void addHomeAddress(String str) {
        if (isValidURL(str)) {
        
            urlList= addToList(str,urlList);
            hList.setListData(urlList);
            hList.setSelectedValue(str,true);
            
        }
        else {
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            toolkit.beep();
        }
        
    }
    
    
    /**
     * Builds an array one shorter and shifts the entries after str one place left: [a,b,c] without
     * b gives i=0 a, then the match at i=1 sets d=1 and copies c, so [a,c]. Removing the last
     * entry works because the loop simply stops before it. The change is saved to homeurls only on
     * OK or double click.
     */
    private void deleteHomeAddress(String str) {

        String[] temp= new String[urlList.length-1];

        int d=0;
        for (int i=0; i<temp.length; i++) {
            if (urlList[i].equals(str)) {
                d=1;
            }
            temp[i]=urlList[i+d];
        }
        urlList= temp;
        
        hList.setListData(urlList);
        // Selecting the first row fires valueChanged, which reloads projects and courses for that
        // home.
        hList.setSelectionInterval(0,0);

    }

    
    /**
     * Copies the Vector into an array and passes it to ordena when it has two or more entries.
     */
    private String[] getStringArray(Vector v) {
        String[] sa= new String[v.size()];
        for (int i=0; i<sa.length; i++)
            sa[i]= (String)v.elementAt(i);
        if (sa.length>1)
            new insercionBinaria(sa).ordena();
        return sa;
    }


    private boolean isValidURL(String str) {
        try {
            new URL(MR.toAbsoluteURL(str));
            return true;
        }
        catch(MalformedURLException e) {
            return false;
        }
    }
    
    
    public String getHome() {
        String s= (String)hList.getSelectedValue();
        
        if (s==null || s.length()==0) s="./projects";
        
        if (s.startsWith("./")) {
            if (MResource.osIsLinux() || MResource.osIsSolaris()) {
                s= s.substring(1);
                s= buildPath(s);
                s= MR.getCourseURL(s);
            }
        }
        else {
            s= MR.getCourseURL(s);
        }
        s= MR.getHome(s);
        return s;
    }



    /**
     * Expects s to begin with "/", since it is appended directly after the working directory.
     */
    private String buildPath(String s) {
        String aux= System.getProperty("user.dir");
        return "file://"+aux+s;
    }
    

    
    public String getProject() {
        String project= (String)pList.getSelectedValue();
        if (project!=null) return project;
        return defaultProject;
    }
    
    
    public String getCourse() {
        String course= (String)cList.getSelectedValue();
        if (course!=null) return course;
        return defaultCourse;
    }
    

    /**
     * True only while a course row is selected and courseSelected has not been cleared by a later
     * change, cancel or close.
     */
    public boolean isCourseSelected() {
        if (cList.getSelectedValue()!=null && courseSelected!=null) return true;
        return false;
    }


    private void setCourseSelected() {
        courseSelected= getHome();

        if (!courseSelected.endsWith("/")) {courseSelected= courseSelected+"/";}
        courseSelected+= getProject();
        if (!courseSelected.endsWith("/")) {courseSelected= courseSelected+"/";}
        courseSelected+= getCourse();
    }    
    
    
    //************************************ WindowListener ***************************************


    public void windowClosing(WindowEvent e) {
        // Closing the window counts as cancel.
        courseSelected= null;
    }
    public void windowClosed(WindowEvent e) {
    }
    public void windowOpened(WindowEvent e) {
    }

    public void windowActivated(WindowEvent e) {
    }
    public void windowDeactivated(WindowEvent e) {
    }
    public void windowIconified(WindowEvent e) {
    }
    public void windowDeiconified(WindowEvent e) {
    }


    
    //************************************ ActionListener ***************************************

    
    public void actionPerformed(ActionEvent e) {
        if (e.getSource()==okButton)
        {
            // The home list is written only when a course is accepted, so additions and deletions
            // are dropped on cancel.
            saveURLs();
            setCourseSelected();
            this.setVisible(false);
        }
        else if (e.getSource()==cancelButton)
        {
            courseSelected= null;
            this.setVisible(false);
        }
        else if (e.getSource()==addButton || e.getSource()==tf) {
            addHomeAddress(tf.getText());
        }
    }

    
    //************************************ KeyListener ***************************************

    public void keyPressed(KeyEvent e) {
        if (e.getSource()==hList) {
            if (e.getKeyCode()==KeyEvent.VK_DELETE) {

                String s= (String)hList.getSelectedValue();

                // The deletion happens only after the user confirms it.
                int answer= JOptionPane.showConfirmDialog(
                    parent,"Do you really want to delete\n"+s+"\n"+
                        "from the list of project folders?", " Warning!",
                    JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
                if (answer==JOptionPane.YES_OPTION) {
                    deleteHomeAddress(s);
                }
            }
        }
    }
    public void keyReleased(KeyEvent e) {
    }
    public void keyTyped(KeyEvent e) {
    }


    //************************************ ListSelectionListener ***************************************

    
    public void valueChanged(ListSelectionEvent e) {
        
        // Any change in the home or project list invalidates the earlier result until OK or a
        // double click builds it again.
        courseSelected= null;
        
        if (e.getSource()==hList) {

            // The dependent lists are emptied first, and the null defaults below make readProjects
            // and readCourses pick the first project and course.
            pList.setListData(new String[0]);
            cList.setListData(new String[0]);
            tf.setText((String)hList.getSelectedValue());
            readProjects(null);
            readCourses(null);

        }
        else if (e.getSource()==pList) {

            // A new project keeps the home and reloads only the courses.
            cList.setListData(new String[0]);
            readCourses(null);
        }
    }
        
    //************************************ MouseListener ***************************************

    public void mouseClicked(MouseEvent even) { 
        // A double click anywhere on the course list does the same as OK.
        if (even.getClickCount()==2) {
            saveURLs();
            setCourseSelected();
            this.setVisible(false);
        }
    }
        
    public void mouseEntered(MouseEvent e) {}
    
    public void mouseExited(MouseEvent e) {}
    
    public void mousePressed(MouseEvent e) {}
    
    public void mouseReleased(MouseEvent e) {}
    
}
