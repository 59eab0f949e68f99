/*
 * Edits rows of the tutors table, each assigning a teacher user to a course with an active flag,
 * through two AdminChoice lists and an Active checkbox. refresh and clear move data between a
 * result row and the form. QueryStr picks one of four where clauses depending on which lists show
 * a non-empty entry. InsertStr, UpdateStr and DeleteStr build statements from the selections and
 * the id in lb_ID. When a tutor is logged in, the teacher list is fixed to that tutor and
 * disabled.
 */
package com.zalbedex.client.admin;

import com.zalbedex.client.util;
import com.zalbedex.common.SqlValueArray;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

// Panel ADD/UPDATE/DELETE/SEARCH:  course id, tutor id = tutors
/* --------------------------------------------------------------------------------------------------------- */
public class TutorsPanel extends AdminPanel {
	private AdminChoice ch_tutor_course;
	private AdminChoice ch_tutor_tutor;
	private JCheckBox chbx_tutorActive;
	private static final int tut =0;	// JLabel position
	private static final int course =1;	// JLabel position
	private static final int active =2;	// JLabel position
	private static final String[] names={"Teacher", "Course", "Active"};
	/* --------------------------------------------------------------------------------------------------------- */
	public TutorsPanel(AdminClient client, AdminTool tool) {
		super(client, tool);
		int line=0;
		add(new JLabel(names[tut]),line,0,1);
		add(ch_tutor_tutor=new AdminChoice(),line,1,3);
		// Filled with client.getUsers(1, ...), the same call LearnersPanel uses for its tutor
		// list.
		client.getUsers(1,ch_tutor_tutor);
		line++;

		add(new JLabel(names[course]),line,0,1);
		add(ch_tutor_course=new AdminChoice(),line,1,3);
		client.getCourses(ch_tutor_course);
		line++;
		
		add(chbx_tutorActive=new JCheckBox(names[active]),line,1,1);
		chbx_tutorActive.setSelected(true);

		// configure panel by user type
		if (client.getUserType().equals(AdminClient.userTypeNames[1])) {	// tutor
			// Because selectTutorById checks isEnabled, this own-id selection survives clear.
			ch_tutor_tutor.selectById(client.getUserID());
			ch_tutor_tutor.setEnabled(false);
		}
		clear();
	}

	/* --------------------------------------------------------------------------------------------------------- */
	public void refreshCourses() { client.getCourses(ch_tutor_course); }
	/* --------------------------------------------------------------------------------------------------------- */
	public void refreshUsers() { client.getUsers(1,ch_tutor_tutor); }

	/* --------------------------------------------------------------------------------------------------------- */
	void refresh(SqlValueArray va) {
		// Unlike selectTutorById, these calls select directly, so a row's teacher is selected even
		// in a locked list.
		ch_tutor_course.selectById(va.getString("courseid"));				
		ch_tutor_tutor.selectById(va.getString("userid"));				
		chbx_tutorActive.setSelected(va.getInt("active")==1);
		
		lb_ID.setText(va.getString("id"));
	}
	/**
	 * A disabled list is left on the logged-in tutor.
	 */
	void selectTutorById(String id) { if(ch_tutor_tutor.isEnabled()) ch_tutor_tutor.selectById(id); }
    void selectCourseById(String id){ ch_tutor_course.selectById(id); }
    String getSelectedTutorId(){ return ch_tutor_tutor.getSelectedId(); }
    String getSelectedCourseId(){ return ch_tutor_course.getSelectedId(); }
	/* --------------------------------------------------------------------------------------------------------- */
	void clear() {
		lb_ID.setText("");
		selectTutorById("");
		selectCourseById("");
		// Active is ticked again, so a fresh search filters on the checkbox value that
		// util.getInfo gives for a ticked box.
		chbx_tutorActive.setSelected(true);
	}
	/* --------------------------------------------------------------------------------------------------------- */
	String outputStr(SqlValueArray va) {
		// Result row label: last name, first name and course name, separated by single spaces.
		return va.getString("lastname") + " " + va.getString("firstname")+" " + va.getString("name");
	}
	/* --------------------------------------------------------------------------------------------------------- */
	String QueryStr() {
		String query="select distinct tutors.id,tutors.userid,tutors.courseid,tutors.active,users.lastname,users.firstname,courses.name from courses,users,tutors where";
		// The branches test the displayed item text but filter on the id. Every branch ends with
		// both join conditions, so the active condition appended after it always follows a
		// complete clause. For example, with a course chosen and the teacher blank, the clause
		// reads "where courses.id=<course id> and courses.id=tutors.courseid and
		// users.id=tutors.userid and tutors.active=...".
		if (((String) ch_tutor_course.getSelectedItem()).length()>0 && ((String) ch_tutor_tutor.getSelectedItem()).length()>0) {
			query+=" courses.id="+ch_tutor_course.getSelectedId();
			query+=" and users.id="+ch_tutor_tutor.getSelectedId();
			query+=" and courses.id=tutors.courseid";
			query+=" and users.id=tutors.userid";
		} else if (((String) ch_tutor_course.getSelectedItem()).length()>0) {
			query+=" courses.id="+ch_tutor_course.getSelectedId();
			query+=" and courses.id=tutors.courseid";
			query+=" and users.id=tutors.userid";
		} else if (((String) ch_tutor_tutor.getSelectedItem()).length()>0) {
			query+=" users.id="+ch_tutor_tutor.getSelectedId();
			query+=" and courses.id=tutors.courseid";
			query+=" and users.id=tutors.userid";
		} else {
			query+=" courses.id=tutors.courseid and users.id=tutors.userid";
		}
		query+=" and tutors.active="+util.getInfo(chbx_tutorActive);
		query+=" order by tutors.id";
		return query;
	}
	/* --------------------------------------------------------------------------------------------------------- */
	String InsertStr() {
		// Values are quoted and taken straight from the current selections and checkbox.
		String s="insert into tutors (courseid,userid,active) values (";
		s+="'"+ch_tutor_course.getSelectedId()+"'";
		s+=",'"+ch_tutor_tutor.getSelectedId()+"'";
		s+=",'"+util.getInfo(chbx_tutorActive)+"'";
		s+=")";
		return s;
	}
	/* --------------------------------------------------------------------------------------------------------- */
	String UpdateStr() {
		// Both ids must be non-empty; otherwise an empty string is returned in place of a
		// statement.
		if (ch_tutor_course.getSelectedId().length()>0 && ch_tutor_tutor.getSelectedId().length()>0) {
			String s="update tutors set ";
			s+="courseid='"+ch_tutor_course.getSelectedId()+"'";
			s+=",userid='"+ch_tutor_tutor.getSelectedId()+"'";
			s+=",active="+util.getInfo(chbx_tutorActive);
			// Updates the row whose id refresh last put into lb_ID.
			s+=" where id="+lb_ID.getText();
			return s;
		} else return "";
	}
	/* --------------------------------------------------------------------------------------------------------- */
	String DeleteStr() {
		// Deletes the row whose id is shown in lb_ID.
		return "delete from tutors where id="+lb_ID.getText();
	}
	/* --------------------------------------------------------------------------------------------------------- */
}
