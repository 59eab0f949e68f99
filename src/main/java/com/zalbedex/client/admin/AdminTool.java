/*
 * Builds the top-level admin screen. The constructor opens an AdminClient connection and shows a
 * login dialog, then either lays out the working panels or shows a text explaining the failure. On
 * success, six panels sit as tabs inside two nested tabbed panes, with this object registered as
 * each panel's action listener. actionPerformed receives a panel's selection and passes its ids on
 * to the panels that depend on it. refreshCourses, refreshUsers and goToActivities let panels
 * trigger updates in other tabs.
 */
package com.zalbedex.client.admin;

import com.zalbedex.client.ClientDialog;
import com.zalbedex.client.util;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Administration Tool.</p>
 */

public class AdminTool extends JPanel
 implements ActionListener
{
    private static int users=0;
    private static int courses=1;
    private static int tutors=2;
    private static int students=3;
    private static int activities=4;
    private     AdminClient client;
    private     boolean connectionOK,loginOK,exceptionCheckingLogin;
    private     UsersPanel usersP;
    private     CoursesPanel coursesP;
    private     TutorsPanel tutorsP;
    private     LearnersPanel studentsP;
    private     CourseSessionsPanel course_sessionsP;
    private     ActivitiesPanel activitiesP;
    private     JTabbedPane jtp,registrationP,reviewP;
    public AdminTool(String db_host,
     String db_initial_port,
     String db_final_port)
    {
        setBackground(new Color(0xF8B888));
        setLayout(new BorderLayout());
        setFont(util.SantSerif);

        // The port strings are parsed by new Integer, so a non-numeric argument throws
        // NumberFormatException out of the constructor before any connection attempt.
        client=new AdminClient(db_host,new Integer(db_initial_port),new Integer(db_final_port));
        connect();
        // connect must run first because it sets connectionOK and loginOK; the working layout is
        // built only when both are true and exceptionCheckingLogin is false.
        if (connectionOK && loginOK && !exceptionCheckingLogin)
            normalConstruct();
        else
            exceptionConstruct();
    }
    private void connect()
    {
        if (client.connect())
        {
            connectionOK=true;
            ClientDialog cd=new ClientDialog(client);
            // The login dialog is shown only after a successful connection, and the login counts
            // as valid when getUserLogin returns a non-null value.
            loginOK=cd.getUserLogin()!=null;
        }
        else
        {
            connectionOK=false;
            // loginOK keeps its default false here, so exceptionConstruct will show the connection
            // message.
            System.out.println("No server listening");
        }
    }
    /**
     * Yields the user type name, a colon and the user name, or an empty string when no login
     * succeeded.
     */
    String userInfo()
    {return loginOK ? client.getUserTypeName()+": "+client.getUserName() : "";}    
    private void normalConstruct()
    {
        // The four fixed-size canvases act as margins around the central tabbed pane: 10 pixels at
        // the top, 15 on the other sides.
        Canvas can=new Canvas(); can.setSize(600,10); add("North",can);
        can=new Canvas(); can.setSize(15,400); add("West",can);
        can=new Canvas(); can.setSize(15,400); add("East",can);
        can=new Canvas(); can.setSize(600,15); add("South",can);
        usersP=new UsersPanel(client,this);
        // Each panel gets this tool as listener, so its selections arrive at actionPerformed.
        usersP.addActionListener(this);

        coursesP=new CoursesPanel(client,this);
        coursesP.addActionListener(this);

        tutorsP=new TutorsPanel(client,this);
        tutorsP.addActionListener(this);

        studentsP=new LearnersPanel(client,this);
        studentsP.addActionListener(this);

        course_sessionsP=new CourseSessionsPanel(client,this);
        course_sessionsP.addActionListener(this);

        activitiesP=new ActivitiesPanel(client,this);
        activitiesP.addActionListener(this);

        jtp=new JTabbedPane();
        registrationP=new JTabbedPane();
        reviewP=new JTabbedPane();

        jtp.addTab("Registration",registrationP);
        jtp.addTab("Review",reviewP);
        
        registrationP.addTab("User Registration",usersP);
        registrationP.addTab("Course Registration",coursesP);
        registrationP.addTab("Tutor Registration",tutorsP);
        registrationP.addTab("Student Registration",studentsP);

        reviewP.addTab("Course Sessions",course_sessionsP);
        reviewP.addTab("Frame Sessions",activitiesP);

        add("Center",jtp);
        jtp.setSelectedComponent(reviewP);
        registrationP.setSelectedComponent(usersP);
        reviewP.setSelectedComponent(course_sessionsP);
    }
    /**
     * Has the tutor, student, course session and activity panels reload their course data;
     * CoursesPanel calls this after its insert, update and delete buttons.
     */
    public void refreshCourses()
    {
        tutorsP.refreshCourses();
        studentsP.refreshCourses();
        course_sessionsP.refreshCourses();
        activitiesP.refreshCourses();
    }
    public void refreshUsers()
    {
        tutorsP.refreshUsers();
        studentsP.refreshUsers();
        activitiesP.refreshUsers();
    }
    public void goToActivities(String userid,
     String courseid,
     String tutor_userid)
    {
        // The activities panel is a tab of the review pane
        jtp.setSelectedComponent(reviewP);
        // The outer pane is switched first; selecting the inner tab alone would leave it hidden
        // while the registration pane is showing.
        reviewP.setSelectedComponent(activitiesP);
        activitiesP.setFromLearners(userid,
         courseid,
         tutor_userid);
    }    
    /**
     * For a CoursesPanel the source is the panel itself, fired by AdminPanel.callActionListeners
     * after a list row is double-clicked; each branch copies that panel's selected ids into the
     * panels that depend on it.
     */
    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource()==usersP)
        {
            // The user's type picks the targets: the third entry of AdminClient.userTypeNames
            // sends the id to learner selections, the second to tutor selections, and any other
            // type sends nothing.
            if (AdminClient.userTypeNames[2].equals(
             usersP.getUserType()))
            {
                studentsP.selectLearnerById(usersP.getSelectedId());
                activitiesP.selectLearnerById(usersP.getSelectedId());         
            }
            else if (AdminClient.userTypeNames[1].equals(
             usersP.getUserType()))
            {
                tutorsP.selectTutorById(usersP.getSelectedId());
                studentsP.selectTutorById(usersP.getSelectedId());
                activitiesP.selectTutorById(usersP.getSelectedId());
            }
        }
        else if (e.getSource()==coursesP)
        {
            tutorsP.selectCourseById(coursesP.getSelectedId());
            studentsP.selectCourseById(coursesP.getSelectedId());
            activitiesP.selectCourseById(coursesP.getSelectedId());         
        }
        else if (e.getSource()==tutorsP)
        {
            // A tutor row carries both a course id and a tutor id, and both are applied to the
            // student and activity panels.
            studentsP.selectCourseById(tutorsP.getSelectedCourseId());
            studentsP.selectTutorById(tutorsP.getSelectedTutorId());
            activitiesP.selectCourseById(tutorsP.getSelectedCourseId());         
            activitiesP.selectTutorById(tutorsP.getSelectedTutorId());
        }
        else if (e.getSource()==studentsP)
        {
            activitiesP.selectLearnerById(studentsP.getSelectedLearnerId());
            activitiesP.selectCourseById(studentsP.getSelectedCourseId());
            activitiesP.selectTutorById(studentsP.getSelectedTutorId());
        }
        else if (e.getSource()==activitiesP)
        {}

    }
    private static final String BadConnection=
    "\n The program could not connect to the LAM data base."
    +"\n\n If it is running on a web page the most probable reason is that"
    +"\n\n the data base server is not working."
    +"\n\n If it is a stand alone version it is also possible that"
    +"\n\n there is an error in the LAM server URL or in the assigned ports."
    +"\n\n Verify that the data in LAM_Admin.bat are currently valid."
    +"\n";
     
    private static final String BadLogin=
    "\n This program requires a login-password combination"
    +"\n\n that has been registered in the LAM data base."
    +"\n\n Since the current user did not provide such login-password"
    +"\n\n combination the program will not work.\n";
     
    private static final String ExceptionCheckingLogin=
    "\n An exception was produced when the password"
    +"\n\n was beeing checked. It is probably due to a"
    +"\n\n temporary failure. Try again later on.\n";

    private void exceptionConstruct()
    {
        TextArea TA=new TextArea(25,80);
        TA.setEditable(false);
        add("Center",TA);
        // The checks run in this order, so a failed connection shows BadConnection even though
        // loginOK is also false; each case gets its own background colour.
        if (!connectionOK)
        {
            TA.setBackground(new Color(0xAAFFAA));
            TA.setText(BadConnection);
        }
        else if (!loginOK)
        {
            TA.setBackground(new Color(0xFFAAAA));
            TA.setText(BadLogin);
        }
        else if (exceptionCheckingLogin)
        {
            TA.setBackground(new Color(0xAAAAFF));
            TA.setText(ExceptionCheckingLogin);
        }
    }
}
