/*
 * Edits rows of the students table, each linking a learner, a course and a tutor with an active
 * flag, through three AdminChoice lists and an Active checkbox. refresh fills the form from a
 * result row, clear resets it, and QueryStr, InsertStr, UpdateStr and DeleteStr build SQL text
 * from the current selections and the row id held in lb_ID. Choosing a course reloads the tutor
 * list through client.getTutors. The list action opens the activities for the three selected ids.
 * The Log Book button opens a dialog that appends a stamped entry to the row's logbook column. For
 * tutor and student logins, their own list is fixed to the logged-in user and disabled, and the
 * select helpers then leave it alone.
 */
package com.zalbedex.client.admin;

import com.zalbedex.client.util;
import com.zalbedex.common.SqlMetadata;
import com.zalbedex.common.SqlResult;
import com.zalbedex.common.SqlValue;
import com.zalbedex.common.SqlValueArray;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.sql.Types;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;

// Panel ADD/UPDATE/DELETE/SEARCH:  learner, course, tutor = students
/* --------------------------------------------------------------------------------------------------------- */
public class LearnersPanel extends AdminPanel {
	/**
	 * Filled with client.getUsers(2, ...); fixed to the logged-in user when the login type is
	 * userTypeNames[2].
	 */
	private AdminChoice ch_learner_learner;
	private AdminChoice ch_learner_course;
	/**
	 * Filled with client.getUsers(1, ...) and reloaded per course by getTutors, but only while it
	 * is enabled.
	 */
	private AdminChoice ch_learner_tutor;
	private JCheckBox chbx_learnerActive;
	/**
	 * Indices into names, shared by the labels and the checkbox caption.
	 */
	private static final int lrn =0;	// JLabel position
	private static final int tut =1;	// JLabel position
	private static final int course =2;	// JLabel position
	private static final int active =3;	// JLabel position
	private static final String[] names={"Learner", "Teacher", "Course", "Active"};
	private static final String lb_logbook="Log Book";
	private JButton b_logbook;
	/**
	 * Copied from the last row passed to refresh and read through getLastActivity; clear does not
	 * reset it.
	 */
	private String last_activity;

	/* --------------------------------------------------------------------------------------------------------- */
	public LearnersPanel(AdminClient client, AdminTool tool) {
		super(client, tool);
		// line is the grid row passed to add; each row puts its label at column 0 and its control
		// from column 1.
		int line=0;
		add(new JLabel(names[lrn]),line,0,1);
		add(ch_learner_learner=new AdminChoice(),line,1,3);
		client.getUsers(2,ch_learner_learner);
		line++;
		
		add(new JLabel(names[course]),line,0,1);
		add(ch_learner_course=new AdminChoice(),line,1,3);
		client.getCourses(ch_learner_course);
		line++;
		// Registered only after getCourses has filled the list, so the first load does not trigger
		// a tutor reload.
		ch_learner_course.addItemListener(this);
		
		add(new JLabel(names[tut]),line,0,1);
		add(ch_learner_tutor=new AdminChoice(),line,1,3);
		client.getUsers(1,ch_learner_tutor);
		line++;
		
		add(chbx_learnerActive=new JCheckBox(names[active]),line,1,1);
		chbx_learnerActive.setSelected(true);

		// configure panel by user type
		if (client.getUserType().equals(AdminClient.userTypeNames[1])) {	// tutor
			// The tutor's own id is selected and the list disabled; every later tutor reload or
			// selection checks isEnabled, so this choice survives clear and refresh.
			ch_learner_tutor.selectById(client.getUserID());
			ch_learner_tutor.setEnabled(false);
		} else if (client.getUserType().equals(AdminClient.userTypeNames[2])) {	// student
			// A student's own id stays selected the same way, because selectLearnerById skips a
			// disabled list.
			ch_learner_learner.selectById(client.getUserID());
			ch_learner_learner.setEnabled(false);
		}

		// The Log Book button goes into the inherited SEP container, and its clicks reach
		// actionPerformed.
		SEP.add(b_logbook=new JButton(lb_logbook));
		b_logbook.addActionListener(this);
		
		// Starts from the same empty state as a later clear.
		clear();
	}

	/* --------------------------------------------------------------------------------------------------------- */
	public void refreshCourses() {
		client.getCourses(ch_learner_course);
	}

	public void refreshUsers() {
		client.getUsers(2,ch_learner_learner);
		client.getUsers(1,ch_learner_tutor);
	}
	String getLastActivity() { return last_activity; }
	/* --------------------------------------------------------------------------------------------------------- */
	void refresh(SqlValueArray va) {
		lb_ID.setText(va.getString("id"));
		// If any step throws, the message is printed and the fields after that step keep their
		// previous values.
		try {
			// look up the tutor's name
			SqlResult values=client.executeQuery("select users.lastname,users.firstname from users where users.id='"+va.getString("tutor_userid")+"'");
			values.valueAt(0);

			// The course is selected first and the tutors are reloaded for it, so the tutor id
			// selected below is looked up in the course's own tutor list.
			ch_learner_course.selectById(va.getString("courseid"));
			if (ch_learner_tutor.isEnabled()) client.getTutors(va.getString("courseid"), ch_learner_tutor);
			// The active column is compared with 1, so any other value leaves the box unticked.
			chbx_learnerActive.setSelected(va.getInt("active")==1);

			selectLearnerById(va.getString("userid"));	// Careful: combox boxes are referenced by an ID but contain text names
			selectTutorById(va.getString("tutor_userid"));
			last_activity=va.getString("last_activity");

		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}
    /**
     * Skipping a disabled list keeps the logged-in user's own selection in place.
     */
    void selectLearnerById(String id) { if (ch_learner_learner.isEnabled()) ch_learner_learner.selectById(id); }
    void selectTutorById(String id) { if(ch_learner_tutor.isEnabled()) ch_learner_tutor.selectById(id); }
    void selectCourseById(String id){ ch_learner_course.selectById(id); }
    String getSelectedLearnerId(){ return ch_learner_learner.getSelectedId(); }
    String getSelectedTutorId(){ return ch_learner_tutor.getSelectedId(); }
    String getSelectedCourseId(){ return ch_learner_course.getSelectedId(); }

	/* --------------------------------------------------------------------------------------------------------- */
	void clear() {
		// Passes empty ids to every list, and reloads the tutor list with an empty course id
		// before selecting in it, unless the tutor list is locked.
		lb_ID.setText("");
		selectLearnerById("");
		if (ch_learner_tutor.isEnabled()) client.getTutors("",ch_learner_tutor);
		selectTutorById("");
		selectCourseById("");
		// Active is ticked again, so the next search filters on the checkbox value that
		// util.getInfo gives for a ticked box.
		chbx_learnerActive.setSelected(true);
	}
	/* --------------------------------------------------------------------------------------------------------- */
	String outputStr(SqlValueArray va) {
		// Result row label: last name, first name and course name, separated by single spaces.
		return va.getString("lastname") + " " + va.getString("firstname")+" " + va.getString("name");
	}
	/* --------------------------------------------------------------------------------------------------------- */
	String QueryStr() {
		String learner_userid=ch_learner_learner.getSelectedId();
		String courseid=ch_learner_course.getSelectedId();
		String tutor_userid=ch_learner_tutor.getSelectedId();	

		String query="select distinct students.id,students.userid,students.courseid,students.tutor_userid," +
				"users.lastname,users.firstname,courses.name,students.active,students.last_activity from courses,users,students where";
		// nextstr holds the connector for the next condition, so the first condition added follows
		// "where" directly. For example, with only course 7 chosen the clause becomes "where
		// students.courseid=7 and users.id=students.userid and courses.id=students.courseid and
		// students.active=...".
		String nextstr="";
		if (learner_userid.length()>0) {
			query+=" students.userid="+learner_userid;
			nextstr=" and";
		}
		if (courseid.length()>0) {
			query+=nextstr+" students.courseid="+ courseid;
			nextstr=" and";
		}
		if (tutor_userid.length()>0) {
			query+=nextstr+" students.tutor_userid="+ tutor_userid;
			nextstr=" and";
		}
		// The join conditions are always appended, so the where clause is never empty even when no
		// list has a selection.
		query+=nextstr+" users.id=students.userid";
		query+=" and courses.id=students.courseid";
		// The active filter always applies, so rows whose flag does not match the checkbox never
		// appear.
		query+=" and students.active="+util.getInfo(chbx_learnerActive);
		query+=" order by students.id";
		return query;
	}

	/* --------------------------------------------------------------------------------------------------------- */
	String InsertStr() {
		// All three ids must be non-empty; otherwise an empty string is returned in place of a
		// statement.
		if (ch_learner_learner.getSelectedId().length()>0 && ch_learner_course.getSelectedId().length()>0 && ch_learner_tutor.getSelectedId().length()>0) {
			String s="insert into students (userid,courseid,tutor_userid,active) values (";
			s+="'"+ch_learner_learner.getSelectedId()+"'";
			s+=",'"+ ch_learner_course.getSelectedId() +"'";
			s+=",'"+ ch_learner_tutor.getSelectedId() +"'";
			s+=",'"+util.getInfo(chbx_learnerActive)+"'";
			s+=")";
			return s;
		} else return "";
	}
	/* --------------------------------------------------------------------------------------------------------- */
	String UpdateStr() {
		if (ch_learner_learner.getSelectedId().length()>0 && 
				ch_learner_course.getSelectedId().length()>0 && 
				ch_learner_tutor.getSelectedId().length()>0) {
			String s="update students set ";
			s+="userid='"+ch_learner_learner.getSelectedId()+"'";
			s+=",courseid='"+ ch_learner_course.getSelectedId() +"'";
			s+=",tutor_userid='"+ ch_learner_tutor.getSelectedId() +"'";
			s+=",active="+util.getInfo(chbx_learnerActive);
			// Updates the row whose id refresh last put into lb_ID.
			s+=" where id="+lb_ID.getText() ;
			return s;
		} else return "";
	}
	/* --------------------------------------------------------------------------------------------------------- */
	String DeleteStr() {
		// Deletes the row whose id is shown in lb_ID.
		return "delete from students where id="+lb_ID.getText();
	}
	/* --------------------------------------------------------------------------------------------------------- */
	public void itemStateChanged(ItemEvent e) {
		// Base handling runs first. A course change then reloads the tutor list for the new
		// course, unless the list is locked to the logged-in tutor.
		super.itemStateChanged(e);

		if (e.getSource()==ch_learner_course) {
			if (ch_learner_tutor.isEnabled()) client.getTutors(ch_learner_course.getSelectedId(), ch_learner_tutor);
		} 
	}
	/* --------------------------------------------------------------------------------------------------------- 
	 * Read current logbook and display it next to an empty area for a new entry; a non-blank new
	 * entry is stamped and appended to the logbook.
	 */
	private void showLogBook() {
		// Nothing happens until a row has been loaded into lb_ID.
		if (lb_ID.getText().length()==0) return;
		// Stays the text NULL when the query returns no row, and is then shown and kept as the
		// start of the logbook.
		String logbook="NULL";		// old log book (shown as text area)
		String query="SELECT logbook FROM students WHERE id="+lb_ID.getText();
		try {
			SqlResult values = client.executeQuery(query);
			if (values!=null && values.size()>0) {
				SqlValueArray va = values.valueAt(0);
				byte ba[]=va.getBytes("logbook");
				// Decoded with the platform default charset, the same one getBytes uses when the
				// updated logbook is written back.
				logbook=new String(ba);
			}
		} catch (Exception e) {System.out.println(e.getMessage()); return;}

		JTextArea ta_old=new JTextArea(20,40);
		ta_old.setEditable(false);
		ta_old.setText(logbook);

		JTextArea ta_new=new JTextArea(20,40);
		ta_new.setText("");

		JPanel P_lb=new JPanel();
		P_lb.add(ta_old);
		P_lb.add(ta_new);
		// The dialog is modal, so ta_new is read only after the user closes it.
		JOptionPane.showMessageDialog(this,P_lb,"LogBook",JOptionPane.PLAIN_MESSAGE);
		String entry=ta_new.getText().trim();
		if (entry.length()==0) return;
		// The whole column is rewritten: old text, then a header line "At <date time> <user name>
		// wrote", then the trimmed entry and a newline.
		entry=logbook+"At "+SqlMetadata.getDateTimeString()+" "+client.getUserName()+" wrote\n"+entry+"\n";
		// Parameters follow the placeholder order: the logbook bytes as LONGVARBINARY, then the
		// row id as INTEGER.
		SqlValue[] values={new SqlValue(Types.LONGVARBINARY,entry.getBytes()), new SqlValue(Types.INTEGER,lb_ID.getText())};
		try {
			client.executeUpdate("UPDATE students SET logbook=? WHERE id=?",values);
		} catch (Exception e) {
			System.out.println(e.getMessage());
			JOptionPane.showMessageDialog(this,"Log book entry not saved: "+e.getMessage(),"LogBook",JOptionPane.ERROR_MESSAGE);
		}
	}
	/* --------------------------------------------------------------------------------------------------------- */
	public void actionPerformed(ActionEvent e) {
		super.actionPerformed(e);
		// The inherited list component leads to the activities for the selected learner, course
		// and tutor ids, in that order.
		if (e.getSource()==list) tool.goToActivities(ch_learner_learner.getSelectedId(),ch_learner_course.getSelectedId(),ch_learner_tutor.getSelectedId());
		else if (e.getSource()==b_logbook) showLogBook();
	}
}
