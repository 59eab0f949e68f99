/*
 * Builds a filter form for browsing rows of the activities table and turns its fields into the
 * list query. The constructor lays out the learner, course, unit, exercise, location, tutor,
 * program, date-range and completion controls and fills the choices from the server through
 * AdminClient. It registers item listeners only after that, so the loading fires no cascade.
 * Later, choosing a learner or course in itemStateChanged reloads the dependent unit and exercise
 * lists and looks up the tutor. QueryStr reads the controls to build the search, and the selected
 * row feeds the details frame or callRTE.
 */
package com.zalbedex.client.admin;

import com.zalbedex.client.util;
import com.zalbedex.common.SqlMetadata;
import com.zalbedex.common.SqlResult;
import com.zalbedex.common.SqlValueArray;
import com.daldalor.lib.gui.MResource;
import com.daldalor.rts.RTS;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.File;
import java.io.FileOutputStream;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class ActivitiesPanel extends AdminPanel {

  private JTextField tf_location;
  private JTextField tf_desde;
  private JTextField tf_hasta;

  private AdminChoice ch_course;
  private AdminChoice ch_learner;
  private AdminChoice ch_tutor;
  private AdminChoice ch_program;
  private AdminChoice ch_unit;
  private AdminChoice ch_exercise;

  private JRadioButton chbx_all;
  private JRadioButton chbx_finished;
  private JRadioButton chbx_unfinished;

  private JButton b_detalles;
  private JButton b_data;

  // Indices into names
  private static final int lrn     = 0; //users.id in activities
  private static final int tut     = 1; //tutors.id in students, activities
  private static final int course  = 2; //course.id in activities
  private static final int unit    = 3; //activities
  private static final int exrc    = 4; //activities
  private static final int loc     = 5; //activities
  private static final int prg     = 6; //activities
  private static final int frm     = 7; //activities
  private static final int to      = 8; //activities
  private static final int comp    = 9; //activities
  private static final int incomp  = 10;//activities
  private static final int all     = 11;//activities

  /**
   * Labels for the form rows and radio buttons, looked up through the constants above, so the
   * order must match them: names[incomp] is index 10, "Incomplete".
   */
  private static final String [] names = {"Learner",
                                          "Teacher",
                                          "Course",
                                          "Unit",
                                          "Exercise",
                                          "Location",
                                          "Program",
                                          "From",
                                          "To",
                                          "Complete",
                                          "Incomplete",
                                          "All"};

  /**
   * Static, so each new panel's constructor replaces the one frame that showDetalles uses for
   * every instance.
   */
  private static ActivitiesInfoFrame frame_info;

  /**
   * The last ids applied by the select*ById methods. selectLearnerById and selectCourseById use
   * them to skip their reloads and tutor lookup when the same id comes again; they start null, so
   * the first call always differs.
   */
  private String learnerid;
  private String tutorid;
  private String courseid;

  public ActivitiesPanel(AdminClient client, AdminTool tool) {
    super(client,tool);
    // The two extra buttons go into the inherited SEP container, and their clicks come back to
    // actionPerformed below.
    SEP.add(b_detalles=new JButton("details"));
    b_detalles.addActionListener(this);
    SEP.add(b_data=new JButton("review"));
    b_data.addActionListener(this);


    // Each row puts a label in column 0 and its control from column 1 onward; line counts the grid
    // rows, starting with a blank spacer row.
    int line = 0;
    add(new JLabel(" "), line,0,1,2,12);

    line++;
    add(new JLabel(names[lrn]), line,0,1,2,12);
    add(ch_learner = new AdminChoice(), line,1,2,2,12);
    // The learner list is filled with users of userTypeNames index 2, and the tutor list further
    // down with index 1.
    client.getUsers(2,ch_learner);

    line++;
    add(new JLabel(names[course]), line,0,1,2,12);
    add(ch_course = new AdminChoice(), line,1,2,2,12);
    client.getCourses(ch_course);

    line++;
    add(new JLabel(names[unit]), line,0,1,2,12);
    add(ch_unit = new AdminChoice(), line,1,2,2,12);
    // Unit and exercise start with only a blank entry and are filled with plain addItem, so they
    // carry no ids and are read by their item text.
    ch_unit.addItem("");

    line++;
    add(new JLabel(names[exrc]), line,0,1,2,12);
    add(ch_exercise = new AdminChoice(), line,1,2,2,12);
    ch_exercise.addItem("");

    line++;
    add(new JLabel(names[loc]), line,0,1,2,12);
    add(tf_location = new JTextField(25), line,1,3,2,12);
    tf_location.setBackground(AdminChoice.veryLightGray);
    tf_location.setFont(util.SantSerif);

    line++;
    add(new JLabel(names[tut]), line,0,1,2,12);
    add(ch_tutor = new AdminChoice(), line,1,2,2,12);
    client.getUsers(1,ch_tutor);

    line++;
    add(new JLabel(names[prg]), line,0,1,2,12);
    add(ch_program = new AdminChoice(), line,1,1,2,12);
    getLearningPrograms();

    line++;
    add(new JLabel(names[frm]), line,0,1,2,12);
    add(tf_desde = new JTextField(18), line,1,2,2,12);
    tf_desde.setBackground(AdminChoice.veryLightGray);

    line++;
    add(new JLabel(names[to]), line,0,1,2,12);
    add(tf_hasta = new JTextField(18), line,1,2,2,12);
    tf_hasta.setBackground(AdminChoice.veryLightGray);

    line++;
    // The ButtonGroup lets only one of the three be on; Complete starts selected, and clear
    // selects it again.
    add(chbx_finished = new JRadioButton(names[comp],true), line,0,1,2,12);
    add(chbx_unfinished = new JRadioButton(names[incomp],false), line,1,1,2,12);
    add(chbx_all = new JRadioButton(names[all],false), line,2,1,2,12);
    ButtonGroup bg = new ButtonGroup();
    bg.add(chbx_finished);
    bg.add(chbx_unfinished);
    bg.add(chbx_all);
    add(new JLabel(" "), line,3,1,2,12);

    frame_info = new ActivitiesInfoFrame(this);

    b_i.setEnabled(false);
    b_u.setEnabled(false);
    b_d.setEnabled(false);

    // A user of type index 1 gets the tutor choice pinned to their own id and disabled; a user of
    // type index 2 gets the learner choice pinned instead. Once a choice is disabled,
    // selectTutorById or selectLearnerById leave it untouched.
    if (client.getUserType().equals(AdminClient.userTypeNames[1])) {
      ch_tutor.selectById(client.getUserID());
      ch_tutor.setEnabled(false);
    }
    else if (client.getUserType().equals(AdminClient.userTypeNames[2])) {
      ch_learner.selectById(client.getUserID());
      ch_learner.setEnabled(false);
    }
    // Listeners are attached only after the choices are filled and preset, so none of the loading
    // above reaches itemStateChanged.
    ch_learner.addItemListener(this);
    ch_course.addItemListener(this);
    ch_unit.addItemListener(this);
    ch_exercise.addItemListener(this);

    // clear sets the date range and completion filter, and selects the blank course, which loads
    // the unit and exercise lists.
    clear();
  }

  /**
   * getCourses empties the choice and puts a blank entry first before the courses.
   */
  public void refreshCourses() {
    client.getCourses(ch_course);
  }

  /**
   * Uses the same type indices as the constructor: 2 for learners, 1 for tutors.
   */
  public void refreshUsers() {
    client.getUsers(2,ch_learner);
    client.getUsers(1,ch_tutor);
  }

  /**
   * Presets the filters in the order learner, course, tutor. Selecting the learner and then the
   * course each run a tutor lookup, and the explicit tutor id applied last overrides that lookup.
   */
  public void setFromLearners(String userid, String courseid, String tutor_userid) {
    clear();
    selectLearnerById(userid);
    selectCourseById(courseid);
    selectTutorById(tutor_userid);
    // Replays events from the inherited b_cl and b_q through actionPerformed; the b_q event also
    // refreshes the details frame if it is showing.
    actionPerformed(new ActionEvent(b_cl,ActionEvent.ACTION_PERFORMED,""));
    actionPerformed(new ActionEvent(b_q,ActionEvent.ACTION_PERFORMED,""));
  }


  /**
   * Loads the form from the activity whose id is in the given row, then updates the details frame
   * only if it is already open.
   */
  void refresh(SqlValueArray va0) {
    getValues(va0.getString("id"));
    showDetalles(false);
  }

  /**
   * With doShow false, a frame that is already visible is refreshed and a hidden one stays hidden.
   */
  private void showDetalles(boolean doShow) {
    if (doShow || frame_info.isVisible()) {
      frame_info.setInfo(values, getSelectedItem(), getSelectedIndex());
      frame_info.show();
    }
  }


  // data holds a file name padded with zero bytes to 128 bytes, then the recording; the recording is saved and opened in the RTS
  public static void callRTE(byte[] data) {
    // off is the fixed header length; data must be longer than it, so at least one recording byte
    // exists.
    int off = 128;
    if (data!=null && data.length>off) {
      try {
        // s_l becomes the index of the first zero byte, which is the name length: a 7-byte name
        // puts the first zero at index 7.
        int s_l = 0;
        for (int i=0;i<data.length;i++) if (data[i]==0) {s_l = i; break;}
        byte [] data_s = new byte[s_l];
        byte [] data_z = new byte[data.length-off];
        // A single pass copies the bytes before s_l into the name and the bytes from off onward
        // into the recording. With 300 bytes of data, data_z gets the 172 bytes at indices 128 to
        // 299.
        for (int i=0;i<data.length;i++) {
          if (i<s_l) data_s[i] = data[i];
          else if (i>=off) data_z[i-off] = data[i];
        }

        // mkdirs creates any missing parent folders and does nothing when the folder already
        // exists.
        String path = MResource.systemHome + "Daldalor_recordings" + File.separator + "review";
        File d = new File(path);
        d.mkdirs();

        // Only the last path element of the embedded name is kept and joined to the review folder.
        String fname = new File(new String(data_s)).getName();
        fname = path + File.separator + fname;
        FileOutputStream f = new FileOutputStream(fname);
        // The stream is closed even when write throws, and the exception still reaches the outer
        // catch.
        try {
          f.write(data_z);
        }
        finally {
          f.close();
        }

        // The saved file's path is appended directly to -ZIPSTR, with no space between them.
        String [] args = new String[4];
        args[0] = "-EDIT";
        args[1] = "-TUTORMODE";
        args[2] = "-NOEXIT";
        args[3] = "-ZIPSTR"+fname;
        RTS.main(args);
        return;
      }
      catch (Exception e) {
        System.out.println(e);
      }
    }
    else System.out.println("data null");
  }

  /**
   * Sends the data column of the row at the inherited selected index to callRTE.
   */
  private void showData() {
    SqlValueArray va = values.valueAt(getSelectedIndex());
    callRTE(va.getBytes("data"));
  }

  /**
   * Shows ID in the inherited lb_ID label and, for a non-empty ID, reads that activity joined with
   * its course and learner. The local values shadows the inherited field, so the list results are
   * left as they are.
   */
  void getValues(String ID) {
    SqlResult values = null;
    lb_ID.setText(ID);
    if (ID!=null && ID.length()>0) {
      try  {
        String query = "select distinct";
          query = query + " LearningProgram,courses.id as courseid,unit,exercise,location,users.id as userid from activities,courses,users";
        query = query + " where activities.id='"+ID+"'";
        query = query + " and courses.id=activities.courseid and users.id=activities.userid";

        values = client.executeQuery(query);
        if (values!=null && values.size()>0) {
          SqlValueArray va = values.valueAt(0);
          // The fields are applied in dependency order: learner, then course, which rebuilds units
          // and exercises, then unit, which rebuilds exercises again. This way the stored exercise
          // is already in the list when it is selected.
          selectLearnerById(va.getString("userid"));
          selectCourseById(va.getString("courseid"));

          selectUnit(va.getString("unit"));
          ch_exercise.setSelectedItem(va.getString("exercise"));
          tf_location.setText(va.getString("location"));
          ch_program.setSelectedItem(va.getString("LearningProgram"));
        }
      }
      catch (Exception e) {
        System.out.println(e.getMessage());
      }
    }
  }

  /**
   * Returns "" when ID is empty, no row matches or the query fails.
   */
  String getInfo(String ID) {
    if (ID!=null && ID.length()>0) {
      try  {
        String query = "select info from activities where id='" + ID + "'";
        SqlResult values = client.executeQuery(query);
        if (values!=null && values.size()>0) {
          SqlValueArray va = values.valueAt(0);
          return (va.getString("info"));
        }
      }
      catch (Exception e) {
        System.out.println(e.getMessage());
      }
    }
    return "";
  }

  /**
   * Does nothing while the learner choice is disabled, so a pinned learner stays. findTutorId
   * reads the choices, so selectById must run before it. id must be non-null because it is
   * compared with equals.
   */
  void selectLearnerById(String id) {
    if (ch_learner.isEnabled()) {
      ch_learner.selectById(id);
      if (!id.equals(learnerid)) {
        selectTutorById(findTutorId());
        learnerid = id;
      }
    }
  }

  /**
   * An id that is not in the list leaves the previous tutor selected, because
   * AdminChoice.selectById ignores unknown ids.
   */
  void selectTutorById(String id) {
    if (ch_tutor.isEnabled()) {
      ch_tutor.selectById(id);
      if (!id.equals(tutorid)) {
        tutorid = id;
      }
    }
  }

  /**
   * The course choice is not disabled anywhere in this class, so it is always applied. A new
   * course rebuilds the unit list, which leaves the blank unit selected. The exercise list is then
   * rebuilt for that blank unit, so it holds the exercises of every unit, and finally the tutor is
   * looked up again.
   */
  void selectCourseById(String id) {
    ch_course.selectById(id);
    if (!id.equals(courseid)) {
      getUnits(id);
      getExercises(id,(String)ch_unit.getSelectedItem());
      selectTutorById(findTutorId());
      courseid = id;
    }
  }

  /**
   * Exercises are reloaded for the unit the choice actually holds after setSelectedItem; a name
   * that is not in this non-editable list leaves the previous unit selected.
   */
  void selectUnit(String unitName) {
    ch_unit.setSelectedItem(unitName);
    getExercises(ch_course.getSelectedId(),(String)ch_unit.getSelectedItem()); 
  }

  void clear() {
    lb_ID.setText("");
    // The start of the range is a fixed value. The end is today at 23:59:59, taken from the text
    // before the first space of SqlMetadata.getDateTimeString: "YYYY-MM-DD hh:mm:ss" becomes
    // "YYYY-MM-DD 23:59:59".
    tf_desde.setText("2002-11-01 00:00:00");
    String s = SqlMetadata.getDateTimeString();
    tf_hasta.setText(s.substring(0,s.indexOf(" "))+" 23:59:59");
    selectCourseById("");
    tf_location.setText("");
    // A type index 2 user keeps their own learner selected and locked. For everyone else the tutor
    // and learner go back to blank; for a type index 1 user the disabled tutor choice ignores the
    // blank and stays pinned.
    if (client.getUserType().equals(AdminClient.userTypeNames[2])) {
      selectLearnerById(client.getUserID());
      ch_learner.setEnabled(false);
    }
    else {
      selectTutorById("");
      selectLearnerById("");
    }
    getLearningPrograms();
    chbx_finished.setSelected(true);
  }

  /**
   * Formats a result row as its date and exercise name, separated by a space.
   */
  String outputStr(SqlValueArray va) {
    return ((String)va.getString("date")+" "+(String)va.getString("exercise"));
  }

  // generate the SQL query string
  String QueryStr()
  {
    // Starts from the activities and users join and appends one AND clause for each non-blank
    // filter. Text filters use LIKE with single quotes doubled, so typed % wildcards work. Ids
    // from the choices are inserted without quotes.
    String query="select distinct activities.id,activities.date,activities.exercise,activities.LearningProgram,activities.info,activities.data from activities,users,courses,students where activities.userid=users.id";

    if (ch_learner.getSelectedId().length()>0)
      query = query + " and users.id="+ch_learner.getSelectedId();

    // The text of program, unit, exercise and location comes from util.getInfo, with single quotes
    // doubled: it's becomes it''s.
    if (((String)ch_program.getSelectedItem()).length()>0)
      query = query + " and activities.LearningProgram like '"+util.getInfo(ch_program).replace("'","''")+"'";

    if (ch_course.getSelectedId().length()>0)
      query = query + " and courses.id=activities.courseid and courses.id="+ch_course.getSelectedId();
    if (((String)ch_unit.getSelectedItem()).length()>0)
      query = query + " and activities.unit like '"+util.getInfo(ch_unit).replace("'","''")+"'";
    if (((String)ch_exercise.getSelectedItem()).length()>0)
      query = query + " and activities.exercise like '"+util.getInfo(ch_exercise).replace("'","''")+"'";
    if (tf_location.getText().length()>0)
      query = query + " and location like '"+util.getInfo(tf_location).replace("'","''")+"'";

    // The tutor filter goes through students: the activity's learner and course pair must be
    // assigned to that tutor.
    if (ch_tutor.getSelectedId().length()>0)
      query = query + " and students.tutor_userid="+ch_tutor.getSelectedId()+" and students.userid=activities.userid and students.courseid=activities.courseid";
    if (tf_desde.getText().length()>0)
      query = query + " and date>='"+tf_desde.getText().replace("'","''")+"'";

    if (tf_hasta.getText().length()>0)
      query = query + " and date<='"+tf_hasta.getText().replace("'","''")+"'";


    // Complete maps to state '1' and Incomplete to '0'; All adds no state clause.
    if (chbx_finished.isSelected()) query = query + " and state='1'";
    else if (chbx_unfinished.isSelected()) query = query + " and state='0'";

    query = query + " order by activities.id";

    return query;
  }

  // Not used
  String InsertStr() {
      return "";
  }

  // Not used
  String UpdateStr() {
    return "";
  }

  // Not implemented -- The corresponding button is not enabled
  String DeleteStr() {
    return "";
  }

  // called when one combo box has changed
  public void itemStateChanged(ItemEvent e) {
    super.itemStateChanged(e);
    if (e.getStateChange()==ItemEvent.SELECTED) {

      if (e.getSource()==ch_learner) {
        selectLearnerById(ch_learner.getSelectedId());
      }
      else if (e.getSource()==ch_course) {
        selectCourseById(ch_course.getSelectedId());
      }
      else if (e.getSource()==ch_unit) {
        selectUnit((String)ch_unit.getSelectedItem());
      }
    }  
  }

  // called when a button has been pressed or the list has been used
  public void actionPerformed(ActionEvent e) {
    super.actionPerformed(e);
    if (e.getSource() == list) {
      String LearningProgram = (String)ch_program.getSelectedItem();
      String location = tf_location.getText();
      if ("Daldalor".equals(LearningProgram)) {
        showScene(LearningProgram, location);
      }
    }
    // The details button forces the frame open, b_q only refreshes it when it is already visible,
    // and review opens the selected row's recording.
    if (e.getSource() == b_detalles) showDetalles(true);
    else if (e.getSource() == b_q) showDetalles(false);// Muestra la info Detalles cuando se cambia el contenido de la lista
    else if (e.getSource() == b_data) showData();
  }

  public void showScene(String LearningProgram, String location) {
  }

  /**
   * Returns "" when the learner or course is blank, when no tutor is assigned, or when the query
   * fails. With several matches, the first row returned wins.
   */
  private String findTutorId()
  {
    String tutorid = "";
    if (ch_learner.getSelectedId().length()>0  &&  ch_course.getSelectedId().length()>0) {
      String learnerid = ch_learner.getSelectedId();
      String courseid  = ch_course.getSelectedId();
      String query = "select distinct users.id as tutorid from users,students where students.userid='"+learnerid+"' and students.courseid='"+courseid+"' and users.id=students.tutor_userid";
      try {
        SqlResult values = client.executeQuery(query);
        if (values!=null && values.size()>0) {
          SqlValueArray va = values.valueAt(0);
          tutorid = va.getString("tutorid");
        }
      }
      catch (Exception e) {
        System.out.println(e.getMessage());
      }
    }
    return tutorid;
  }

  /**
   * The listener is removed while the list is cleared and refilled, so these changes fire no
   * itemStateChanged. The blank entry goes first, so that no unit chosen means all units.
   */
  private void getUnits(String courseid)
  {
    ch_unit.removeItemListener(this);
    ch_unit.removeAll();
    ch_unit.addItem("");
    if (courseid.length()>0) {
      String query = "select distinct activities.unit from activities,courses where courses.id="+courseid+" and activities.courseid=courses.id order by name";
      try {
        SqlResult values = client.executeQuery(query);
        if (values!=null) {
          for (int n=0;n<values.size();n++) {
            SqlValueArray va = values.valueAt(n);
            ch_unit.addItem(va.getString("unit"));
          }
        }
      }
      catch (Exception e) {
        System.out.println(e.getMessage());
      }
    }
    ch_unit.addItemListener(this);
  }


  private void getExercises(String courseid,String unit)
  {
    ch_exercise.removeItemListener(this);
    ch_exercise.removeAll();
    ch_exercise.addItem("");
    if (courseid.length()>0) {
      // A blank unit becomes the LIKE pattern "%", which matches every unit of the course.
      String s_unit = "%";
      if (unit.length()>0)
        s_unit = unit;
      String query = "select distinct activities.exercise from activities,courses where activities.unit like '"+s_unit.replace("'","''")+"'";
      query = query + " and courses.id="+courseid+" and activities.courseid=courses.id";
      query = query + " order by name";

      try {
        SqlResult values = client.executeQuery(query);
        if (values!=null) {
          for (int n=0;n<values.size();n++) {
            SqlValueArray va = values.valueAt(n);
            ch_exercise.addItem(va.getString("exercise"));
          }
        }
      }
      catch (Exception e) {
        System.out.println(e.getMessage());
      }
    }
    ch_exercise.addItemListener(this);
  }

  /**
   * Rebuilds the program list from the distinct LearningProgram values in activities, placing a
   * blank entry first; this class adds no listener to ch_program.
   */
  private void getLearningPrograms() {
    ch_program.removeAll();
    ch_program.addItem("");

    String query = "select distinct LearningProgram from activities order by LearningProgram";
    try {
      SqlResult values = client.executeQuery(query);
      if (values!=null) {
        for (int n=0;n<values.size();n++) {
          SqlValueArray va = values.valueAt(n);
          ch_program.addItem(va.getString("LearningProgram"));
        }
      }
    }
    catch (Exception e) {
      System.out.println(e.getMessage());
    }
  }
}
