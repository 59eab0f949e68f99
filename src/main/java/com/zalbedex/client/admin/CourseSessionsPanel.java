/*
 * Shows a Swing admin panel where the user filters course sessions and browses the results in
 * three linked tables: course sessions, the activities of the selected session, and the events of
 * the selected activity. A search builds SQL from the learner, course, tutor, date-range and state
 * controls, and stores the result in a field. The table model and every dialog read that field by
 * the selected row's index. Selecting a row in one table queries and fills the next table down,
 * and each lookup selects the first or last row again. Logbook buttons show stored logbook text
 * and append a timestamped entry. Right-clicking a table shows the selected row's integer, text
 * and date/time columns.
 */
package com.zalbedex.client.admin;

import com.zalbedex.client.util;
import com.zalbedex.common.SqlMetadata;
import com.zalbedex.common.SqlQueryTableModel;
import com.zalbedex.common.SqlResult;
import com.zalbedex.common.SqlValue;
import com.zalbedex.common.SqlValueArray;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.Types;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Registers itself as the listener for its own buttons, for all three tables' mouse events, and
 * for the course and frame tables' selection models, so each handler dispatches on the event
 * source.
 */
public class CourseSessionsPanel extends JPanel implements ActionListener, ListSelectionListener,MouseListener {

	public static final String TITLE = "LAM Admin Tool";

	/**
	 * Indices into b_names; the constructor uses clr and qry to label the clear and search
	 * buttons.
	 */
	public static final int clr = 0;
	public static final int qry = 1;
	public static final int ins = 2;
	public static final int del = 3;
	public static final int upd = 4;

	public static final String[] b_names = { "clear","search", "insert", "delete",
			"update" };

	private AdminClient client;
	private AdminTool tool;
	/**
	 * b_c clears the filters, b_q runs the search, and b_data ("review") passes the selected
	 * activity's data column to ActivitiesPanel.callRTE.
	 */
	private JButton b_c, b_q,b_data;
	private static final String lb_logbook_st = "Student Logbook";
	private static final String lb_logbook_fr = "Frame Logbook";
	private JButton b_logbook_st,b_logbook_fr, b_detalles;
	/**
	 * Holds the listeners added through addActionListener; callActionListeners walks it in
	 * insertion order.
	 */
	private Vector actionListeners;
	/**
	 * Static, so every instance shares it, and each constructor replaces it with a frame bound to
	 * the newest panel.
	 */
	private static ActivitiesInfoFrame frame_info;

	/**
	 * Year, month and day combos for the lower (cb_desde_*) and upper (cb_hasta_*) date bound.
	 * Each combo starts with a blank item, so a selected month or day index of 0 means unset and
	 * index n means month or day n.
	 */
	private JComboBox cb_desde_y, cb_desde_m, cb_desde_d, cb_hasta_y,
			cb_hasta_m, cb_hasta_d;

	private AdminChoice ch_course, ch_learner, ch_tutor;

	private JRadioButton chbx_all, chbx_finished, chbx_unfinished;

	/**
	 * Indices into names, which holds the labels for the filter rows and radio buttons.
	 */
	private static final int lrn = 0, course = 1, tut = 2, frm = 3, to = 4, comp = 5,
			incomp = 6, all = 7;

	private static final String[] names = { "Learner", "Course", "Teacher", "From",
			"To", "Complete", "Incomplete", "All" };
	private static final String[] MonthName = { "Jan", "Feb", "Mar", "Apr", "May",
			"Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };

	// Course sessions
	private static final String[] course_session_columns = { "coursename", "timespent",
			"score", "date" };

	private static final String[] frame_session_columns = { "exercise", "timespent",
			"score" };

	private static final String[] event_columns = { "name", "type", "pos", "location" };

	// Course sessions
	private static final String[] course_session_columnNames = { "course", "time",
			"score", "date" };
	private static final String[] frame_session_columnNames = { "exercise", "time",
			"score" };
	private static final String[] event_columnNames = { "name", "type", "val", "file" };

	/**
	 * Relative column widths, one per column in the matching arrays; each array sums to 100.
	 */
	private static final int[] course_session_width = { 40, 15, 10, 35 };
	private static final int[] frame_session_width = { 50, 35, 15 };
	private static final int[] event_width = { 25, 25, 10, 40 };

	// Session data

	private SqlResult course_session_values = null;
	private SqlResult frame_session_values = null;
	private SqlResult event_values = null;

	private SqlQueryTableModel course_session_qtbl;
	private SqlQueryTableModel frame_session_qtbl;
	private SqlQueryTableModel event_qtbl;

	private JTable course_session_jtbl;
	private JTable frame_session_jtbl;
	private JTable event_jtbl;

	private JPanel jtblP;

	/**
	 * The learner, tutor and course ids last applied through the select*ById methods, used to
	 * detect a real change before looking up the tutor again.
	 */
	private String learnerid, tutorid, courseid;

	/**
	 * Builds the filter controls on the west side and the three result tables in the centre. It
	 * wires all listeners, locks the learner or tutor choice for some user types, and finally
	 * calls clear() to set the default filters. clear() must come last because it uses every combo
	 * and choice created above.
	 */
	public CourseSessionsPanel(AdminClient client,AdminTool tool) {
		this.client = client;
		this.tool=tool;

		setOpaque(true);
		setBackground(util.backC);

		this.actionListeners = new Vector();

		setLayout(new BorderLayout());

		// MAIN PANEL
		JPanel MP = new JPanel();
		MP.setBackground(util.backC);
		add(MP, BorderLayout.WEST);
		MP.setLayout(new java.awt.BorderLayout());

		// Controls panel
		JPanel CP = new JPanel();
		CP.setBackground(util.backC);

		// Search button
		JPanel SP = new JPanel();
		SP.setBackground(util.backC);

		MP.add("North", CP);
		MP.add("South", SP);

		CP.setLayout(new GridBagLayout());
		SP.setLayout(new GridBagLayout());

		// Search button
		
		b_logbook_st = new JButton(lb_logbook_st);
		b_logbook_st.addActionListener(this);
		b_c = new JButton(b_names[clr]);// CLEAR
		b_q = new JButton(b_names[qry]);// QUERY

		b_c.addActionListener(this);
		b_q.addActionListener(this);

		// "Search" button
		addToGBL(SP,b_logbook_st, 0,1,1,10,12);
		addToGBL(SP, b_c, 2,1,1,10,12);
		addToGBL(SP, b_q, 2,2,1,10,12);
		addToGBL(SP, new JLabel(" "), 1,0,3,10,12);

		// Controls

		int line = 0;

		addToGBL(CP, new JLabel(" "), line, 0, 1, 10,12);
		line++;

		addToGBL(CP,new JLabel(names[lrn]), line, 0, 1, 10,12);
		addToGBL(CP,ch_learner = new AdminChoice(), line, 1, 2, 10,12);
		// The client fills the learner choice with getUsers(2, ...) and the tutor choice below
		// with getUsers(1, ...).
		client.getUsers(2, ch_learner);
		line++;

		addToGBL(CP,new JLabel(names[course]), line, 0, 1, 10,12);
		addToGBL(CP,ch_course = new AdminChoice(), line, 1, 2, 10,12);
		client.getCourses(ch_course);
		// Adds an entry with id "0" and empty text after the loaded courses. Choosing it makes
		// QueryStr filter on course_session.courseid=0, the sessions whose course name the query
		// returns as empty.
		ch_course.addIdAndItem("0", "");
		line++;

		addToGBL(CP,new JLabel(names[tut]), line, 0, 1, 10,12);
		addToGBL(CP,ch_tutor = new AdminChoice(), line, 1, 2, 10,12);
		client.getUsers(1, ch_tutor);
		line++;

		Dimension dim_y = new Dimension(60, 20);
		Dimension dim_md = new Dimension(50, 20);

		Calendar calendar = new GregorianCalendar();

		addToGBL(CP, new JLabel(names[frm]), line, 0, 1, 10,12);

		JPanel desdeP = new JPanel();
		desdeP.setBackground(util.backC);

		desdeP.setLayout(new java.awt.GridBagLayout());

		// The ten-argument form sets zero vertical and 2-pixel horizontal insets, weights 0 and 1,
		// and fill 0 (GridBagConstraints.NONE). Year, month and day go in columns 0, 2 and 4 of
		// one row.
		addToGBL(desdeP, cb_desde_y = new JComboBox(), 0, 0, 1, 0, 2,0,1,0);
		cb_desde_y.setPreferredSize(dim_y);
		cb_desde_y.setBackground(AdminChoice.veryLightGray);
		cb_desde_y.setFont(util.Monospaced12);
		cb_desde_y.setSize(40, 20);
		addToGBL(desdeP, cb_desde_m = new JComboBox(), 0, 2, 1, 0, 2,0,1,0);
		cb_desde_m.setPreferredSize(dim_md);
		cb_desde_m.setBackground(AdminChoice.veryLightGray);
		cb_desde_m.setFont(util.Monospaced12);

		addToGBL(desdeP, cb_desde_d = new JComboBox(), 0, 4, 1, 0, 2,0,1,0);
		cb_desde_d.setPreferredSize(dim_md);
		cb_desde_d.setBackground(AdminChoice.veryLightGray);
		cb_desde_d.setFont(util.Monospaced12);
		addToGBL(CP, desdeP, line, 1, 2, 2, 2);

		line++;

		addToGBL(CP, new JLabel(names[to]), line, 0, 1, 10,12);

		JPanel hastaP = new JPanel();
		hastaP.setBackground(util.backC);

		hastaP.setLayout(new java.awt.GridBagLayout());

		addToGBL(hastaP, cb_hasta_y = new JComboBox(), 0, 0, 1, 0, 2,0,1,0);
		cb_hasta_y.setPreferredSize(dim_y);
		cb_hasta_y.setBackground(AdminChoice.veryLightGray);
		cb_hasta_y.setFont(util.Monospaced12);
		addToGBL(hastaP, cb_hasta_m = new JComboBox(), 0, 2, 1, 0, 2,0,1,0);
		cb_hasta_m.setPreferredSize(dim_md);
		cb_hasta_m.setBackground(AdminChoice.veryLightGray);
		cb_hasta_m.setFont(util.Monospaced12);

		addToGBL(hastaP, cb_hasta_d = new JComboBox(), 0, 4, 1, 0, 2,0,1,0);
		cb_hasta_d.setPreferredSize(dim_md);
		cb_hasta_d.setBackground(AdminChoice.veryLightGray);
		cb_hasta_d.setFont(util.Monospaced12);
		addToGBL(CP, hastaP, line, 1, 2, 2, 2);

		cb_desde_y.addItem("");
		cb_hasta_y.addItem("");

		// Years run from 1980 up to the current year. The stored items are the year strings
		// themselves, which QueryStr copies into the date bound.
		for (int i = 1980; i <= calendar.get(Calendar.YEAR); i++) {
			cb_desde_y.addItem(String.valueOf(i));
			cb_hasta_y.addItem(String.valueOf(i));
		}

		cb_desde_m.addItem("");
		cb_hasta_m.addItem("");

		for (int i = 1; i <= 12; i++) {
			cb_desde_m.addItem(MonthName[i - 1]);
			cb_hasta_m.addItem(MonthName[i - 1]);

		}
		cb_desde_d.addItem("");
		cb_hasta_d.addItem("");

		// Every month offers days 1 to 31; the day's index is its number, and QueryStr uses that
		// index.
		for (int i = 1; i <= 31; i++) {
			cb_desde_d.addItem(String.valueOf(i));
			cb_hasta_d.addItem(String.valueOf(i));

		}

		// select session state
		line++;
		// The three state buttons share a ButtonGroup, so exactly one is on. "Complete" is on by
		// default, and clear() turns it on again.
		addToGBL(CP, chbx_finished = new JRadioButton(names[comp], true), line, 0, 1,
				20,12);
		addToGBL(CP, chbx_unfinished = new JRadioButton(names[incomp], false), line, 1,
				1, 20,12);
		addToGBL(CP, chbx_all = new JRadioButton(names[all], false), line, 2, 1, 20,12);
		ButtonGroup bg = new ButtonGroup();

		bg.add(chbx_finished);
		bg.add(chbx_unfinished);
		bg.add(chbx_all);

		jtblP = new JPanel();
		jtblP.setBackground(util.backC);

		// Two equal rows: course sessions on top and, below, a 1x2 grid holding the frame-session
		// panel and the events panel.
		jtblP.setLayout(new java.awt.GridLayout(2, 1));
		add(jtblP, BorderLayout.CENTER);

		// Course sessions
		course_session_qtbl = new SqlQueryTableModel(jtblP, course_session_columns,
				course_session_columnNames, course_session_width);
		course_session_jtbl = new JTable(course_session_qtbl);
		course_session_qtbl.setTable(course_session_jtbl);

		JScrollPane jspane = new JScrollPane(course_session_jtbl);

		JPanel courseP = new JPanel();

		JPanel frame_sessionP;

		courseP.setLayout(new java.awt.GridLayout(1, 1));

		courseP.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));

		Border border;

		border = courseP.getBorder();

		String subtitle = "Course Sessions";
		border = BorderFactory.createTitledBorder(border, subtitle, TitledBorder.CENTER,
				TitledBorder.BELOW_TOP, util.SantSerif16);

		courseP.setBorder(border);

		courseP.add(jspane);

		jtblP.add(courseP);

		// Frame Sessions
		frame_session_qtbl = new SqlQueryTableModel(jtblP, frame_session_columns,
				frame_session_columnNames, frame_session_width);
		frame_session_jtbl = new JTable(frame_session_qtbl);
		frame_session_qtbl.setTable(frame_session_jtbl);

		jspane = new JScrollPane(frame_session_jtbl);

		// Left cell holds the frame-session table with its review, logbook and details buttons;
		// right cell holds the events table.
		JPanel frame_eventP = new JPanel();

		frame_eventP.setLayout(new java.awt.GridLayout(1, 2));

		frame_eventP.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));

		border = frame_eventP.getBorder();

		subtitle = "";
		border = BorderFactory.createTitledBorder(border, subtitle, TitledBorder.CENTER,
				TitledBorder.BELOW_TOP, util.SantSerif16);

		frame_eventP.setBorder(border);

		jtblP.add(frame_eventP);

		// FRAME SESSION PANEL

		frame_sessionP = new JPanel();

		frame_sessionP.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));

		border = frame_sessionP.getBorder();

		subtitle = "Frame sessions";
		border = BorderFactory.createTitledBorder(border, subtitle, TitledBorder.CENTER,
				TitledBorder.BELOW_TOP, util.SantSerif16);
		frame_sessionP.setBorder(border);

		frame_sessionP.setLayout(new java.awt.BorderLayout());

		frame_sessionP.add(jspane, BorderLayout.CENTER);

		// /SOUTH PANEL
		JPanel b_P = new JPanel();
		b_P.add(b_data = new JButton("review"));
		b_data.addActionListener(this);
		b_P.add(b_logbook_fr = new JButton("Frame Logbook"));
		b_logbook_fr.addActionListener(this);
		b_P.add(b_detalles = new JButton("details"));
		b_detalles.addActionListener(this);				

		frame_sessionP.add(b_P, BorderLayout.SOUTH);

		frame_eventP.add(frame_sessionP);

		// Frame events
		event_qtbl = new SqlQueryTableModel(jtblP, event_columns, event_columnNames,
				event_width);
		event_jtbl = new JTable(event_qtbl);
		event_qtbl.setTable(event_jtbl);

		jspane = new JScrollPane(event_jtbl);

		JPanel eventP = new JPanel();

		eventP.setLayout(new java.awt.GridLayout(1, 1));

		eventP.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));

		border = eventP.getBorder();

		subtitle = "Events";
		border = BorderFactory.createTitledBorder(border, subtitle, TitledBorder.CENTER,
				TitledBorder.BELOW_TOP, util.SantSerif16);

		eventP.setBorder(border);

		eventP.add(jspane);

		frame_eventP.add(eventP);

		// Add listeners

		course_session_jtbl.addMouseListener(this);
		frame_session_jtbl.addMouseListener(this);
		event_jtbl.addMouseListener(this);

		// Single selection on both driving tables lets valueChanged take getMinSelectionIndex as
		// the one selected row.
		frame_session_jtbl.getSelectionModel().setSelectionMode(
				ListSelectionModel.SINGLE_SELECTION);
		frame_session_jtbl.getSelectionModel().addListSelectionListener(this);
		course_session_jtbl.getSelectionModel()
				.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		course_session_jtbl.getSelectionModel().addListSelectionListener(this);

		// A user whose type equals userTypeNames[1] gets the tutor choice fixed to their own id,
		// and one matching userTypeNames[2] gets the learner choice fixed. selectLearnerById and
		// selectTutorById do nothing on a disabled choice, so row selections and clear() can't
		// move the fixed value.
		if (client.getUserType().equals(AdminClient.userTypeNames[1])) {
			ch_tutor.selectById(client.getUserID());
			ch_tutor.setEnabled(false);
		} else if (client.getUserType().equals(AdminClient.userTypeNames[2])) {
			ch_learner.selectById(client.getUserID());
			ch_learner.setEnabled(false);
		}
		
		frame_info=new ActivitiesInfoFrame(this);
		
		clear();
	}

	/**
	 * Uses 8-pixel vertical and 12-pixel horizontal insets.
	 */
	private static void addToGBL(JPanel P, Component C, int L, int x, int w) {
		addToGBL(P, C, L, x, w, 8, 12);
	}

	/**
	 * Uses zero weights and GridBagConstraints.BOTH fill.
	 */
	private static void addToGBL(JPanel P, Component C, int L, int x, int w, int v,
			int h) {
		addToGBL(P, C, L, x, w, v, h, 0, 0, GridBagConstraints.BOTH);

	}

	/**
	 * AWT TextFields get the monospaced font and AWT Labels are centred. The vertical inset v goes
	 * above and below and h goes left and right; L is the grid row and x the column.
	 */
	private static void addToGBL(JPanel P, Component C, int L, int x, int w, int v,
			int h, int wx, int wy, int fill) {
		if (C instanceof TextField) {
			C.setFont(util.Monospaced);
		}
		if (C instanceof Label) {
			((Label) C).setAlignment(Label.CENTER);
		} else if (C instanceof JButton) {

		}

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = fill;
		gbc.insets = new Insets(v, h, v, h);
		gbc.gridy = L;
		gbc.gridx = x;
		gbc.gridwidth = w;
		gbc.weightx = wx;
		gbc.weighty = wy;
		P.add(C, gbc);
	}

	/**
	 * Reloads the course choice through the client.
	 */
	public void refreshCourses() {
		client.getCourses(this.ch_course);
	}

	/**
	 * Has no effect when the learner choice is disabled. On a changed id it looks up the tutor
	 * with findTutorId, which reads the choices' current selections. Callers therefore select the
	 * learner before the course, so the lookup sees the new learner with whatever course is still
	 * selected.
	 */
	void selectLearnerById(String id) {
		if (ch_learner.isEnabled()) {
			ch_learner.selectById(id);
			if (!id.equals(this.learnerid)) {
				selectTutorById(findTutorId());
				this.learnerid = id;
			}
		}
	}

	/**
	 * The id must be non-null because equals is called on it; findTutorId returns "" rather than
	 * null when nothing is found.
	 */
	void selectTutorById(String id) {
		if (ch_tutor.isEnabled()) {
			ch_tutor.selectById(id);
			if (!id.equals(this.tutorid)) {
				this.tutorid = id;
			}
		}
	}

	/**
	 * Unlike the learner and tutor methods, this ignores whether the choice is enabled. A changed
	 * id triggers a tutor lookup with the newly selected course.
	 */
	void selectCourseById(String id) {
		ch_course.selectById(id);
		if (!id.equals(this.courseid)) {
			selectTutorById(findTutorId());
			this.courseid = id;
		}
	}

	/**
	 * Returns "" unless both a learner and a course are selected. Otherwise it runs the query and
	 * takes the tutorid of the first row. A query failure only prints its message and also yields
	 * "", which selectTutorById then applies.
	 */
	private String findTutorId() {
		String tutorid = "";
		if (ch_learner.getSelectedId().length() > 0
				&& ch_course.getSelectedId().length() > 0) {
			String learnerid = ch_learner.getSelectedId();
			String courseid = ch_course.getSelectedId();

			String query = "select distinct users.id as tutorid from users,students where students.userid='"
					+ learnerid + "' and students.courseid='" + courseid
					+ "' and users.id=students.tutor_userid";

			try {
				SqlResult values = this.client.executeQuery(query);
				if (values != null && values.size() > 0) {
					SqlValueArray va = values.valueAt(0);
					tutorid = va.getString("tutorid");

				}
			} catch (Exception e) {
				System.out.println(e.getMessage());
			}
		}
		return tutorid;
	}

	/**
	 * Resets the date range to the whole current month, clears the course, and clears the learner
	 * and tutor unless a choice is locked. It then selects the completed-state filter.
	 */
	void clear() {
		String auxs;
		Calendar calendar = new GregorianCalendar();

		// select actual Date by default
		auxs = "" + calendar.get(Calendar.YEAR);
		cb_desde_y.setSelectedItem(auxs);

		cb_hasta_y.setSelectedItem(auxs);

		auxs = "" + (calendar.get(Calendar.MONTH) + 1);
		// Calendar.MONTH counts from 0 and index 0 is the blank item, so adding 1 gives the
		// month's entry; in March MONTH is 2, so index 3 selects "Mar".
		cb_desde_m.setSelectedIndex(calendar.get(Calendar.MONTH) + 1);
		cb_hasta_m.setSelectedIndex(calendar.get(Calendar.MONTH) + 1);

		auxs = "1";
		cb_desde_d.setSelectedItem(auxs);
		// The upper day is the month's last day, so in February 2024 the range ends on "29".
		auxs = lastDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
		cb_hasta_d.setSelectedItem(auxs);

		selectCourseById("");

		// For userTypeNames[2] the learner stays the client's own id. Otherwise both are cleared,
		// though selectTutorById leaves a disabled tutor choice as it is.
		if (client.getUserType().equals(AdminClient.userTypeNames[2])) {
			selectLearnerById(client.getUserID());
			ch_learner.setEnabled(false);

		} else {
			selectTutorById("");
			selectLearnerById("");

		}

		// completed sessions by default
		chbx_finished.setSelected(true);
	}

	/**
	 * Joins the row's date and exercise values with a single space.
	 */
	String outputStr(SqlValueArray va) {

		return va.getString("date") + " " + va.getString("exercise");
	}// ---------------outputStr

	/**
	 * Joins year, month and day with dashes and writes a null part as nothing. For example
	 * ("2023", "3", "15") gives "2023-3-15"; parts are not zero-padded.
	 */
	private static String getDateStr(String sy, String sm, String sd) {
		String s = "";
		s += (sy != null ? sy : "");
		s += "-";
		s += (sm != null ? sm : "");
		s += "-";
		s += (sd != null ? sd : "");

		return s;

	}

	/**
	 * m is 1 to 12; any other value falls through to "30". February returns "29" whenever y is
	 * divisible by 4, so lastDay(2024, 2) is "29" and lastDay(2023, 2) is "28".
	 */
	static String lastDay(int y, int m) {
		if (m == 1 || m == 3 || m == 5 || m == 7 || m == 8 || m == 10 || m == 12)
			return "31";
		else if (m == 2) {
			if (y % 4 == 0)
				return "29";
			else
				return "28";
		} else
			return "30";
	}

	/**
	 * Builds the course-session search. Sessions with courseid 0 pass the student and course join
	 * conditions and get an empty course name. Each non-empty learner, tutor or course id adds an
	 * unquoted equality. The date bounds, then the state filter, come last.
	 */
	String QueryStr() {
		String query = "SELECT DISTINCT "
			+ "course_session.id,course_session.userid,course_session.courseid,"
			+ "course_session.firstactivity,course_session.LearningProgram,"
			+ "case course_session.courseid when 0 then '' else courses.name end "
			+ "coursename,course_session.location,course_session.date,"
			+ "course_session.timespent,course_session.verifications,course_session.score,course_session.state,"
			+ "course_session.info "			
			+ "from course_session,students,users,courses where course_session.userid=users.id "
			+ "and students.userid=users.id and (course_session.courseid=0 or students.courseid=course_session.courseid) " 
			+ "and (course_session.courseid=0 or courses.id=course_session.courseid) ";

		if (ch_learner.getSelectedId().length()>0)
			query += " and course_session.userid="+ch_learner.getSelectedId();

		if (ch_tutor.getSelectedId().length()>0)
			query += " and students.tutor_userid="+ch_tutor.getSelectedId();

		if (ch_course.getSelectedId().length()>0)
			query += " and course_session.courseid="
					+ ch_course.getSelectedId();

		// A bound is skipped only when its string is exactly "-0-0", that is a blank year with
		// month and day on their blank first items. The month and day parts are combo indexes, so
		// March 1st 2023 becomes '2023-3-1'.
		if (!getDateStr((String) cb_desde_y.getSelectedItem(),
				String.valueOf(cb_desde_m.getSelectedIndex()),
				String.valueOf(cb_desde_d.getSelectedIndex())).equals("-0-0")) {
			query += " and course_session.date>='"
					+ getDateStr((String) cb_desde_y.getSelectedItem(), String
							.valueOf(cb_desde_m.getSelectedIndex()), String
							.valueOf(cb_desde_d.getSelectedIndex()))+"'";
		}
		
		if (!getDateStr((String) cb_hasta_y.getSelectedItem(),
				String.valueOf(cb_hasta_m.getSelectedIndex()),
				String.valueOf(cb_hasta_d.getSelectedIndex())).equals("-0-0")) {
			// The upper bound gets " 23:59:59", so sessions later on the last chosen day still
			// match.
			query += " and course_session.date<='" + getDateStr((String) cb_hasta_y.getSelectedItem(),
							String.valueOf(cb_hasta_m.getSelectedIndex()), String
									.valueOf(cb_hasta_d.getSelectedIndex()))+ " 23:59:59'";
		}

		// Complete keeps state '1', Incomplete keeps state '0', and All adds no state condition.
		if (chbx_finished.isSelected()) {
			query += " and course_session.state='1'";
		} else if (chbx_unfinished.isSelected()) {			
			query += " and course_session.state='0'";
		}

		query += " order by course_session.id";

		return query;

	}// ------------------QueryStr

	/**
	 * Shows the course logbook (option 0) or the logbook of one exercise (option 1) for the
	 * selected course session. It appends any text the user enters and returns the chosen dialog
	 * option. It returns 1 (Cancel) when no course row is selected, nothing is found, or a lookup
	 * fails. Choosing the third option saves the entry and then opens the other logbook
	 * recursively, returning that nested answer.
	 */
	private int internalShowLogBook(int option, String exercise) {

		String logbook_old = null;
		String logbook_new;
		String next_exercise;
		String query = null;

		String updateStr = null;
		String[] frameScriptList = {};
		byte[] ba;
		SqlValueArray va_course = null ;
		JComboBox cb=null;
				
		int selectedCourse = course_session_jtbl.getSelectedRow();
		frame_session_jtbl.getSelectedRow();

		// With no course row selected va_course stays null, and both cases below skip their
		// queries for that reason.
		if (selectedCourse >= 0) {
			va_course = course_session_values.valueAt(selectedCourse);
		}

		switch (option) {
			case 0:
				// Finds the student record for the session's user and course. It decodes the
				// logbook bytes with the platform charset and prepares an update keyed by the
				// student id. A second query lists the exercises that have frame logbooks for that
				// student, to fill the switch combo.
				if (selectedCourse >= 0) {
					query = "SELECT logbook,students.id as studentid FROM students,course_session "
							+ "WHERE course_session.id='" + va_course.getString("id") + "' "
							+ "and students.userid='" + va_course.getString("userid") + "' "
							+ "and students.courseid=course_session.courseid";

					try {
						SqlResult values = client.executeQuery(query);
						if (values != null && values.size() > 0) {
							SqlValueArray va = values.valueAt(0);
							ba = va.getBytes("logbook");
							logbook_old = new String(ba);
							updateStr = "UPDATE students SET logbook=?  WHERE id='"
									+ va.getString("studentid") + "'";
						}

					} catch (Exception e) {
						System.out.println(e.getMessage());
						return 1;
					}

					String auxquery = "SELECT frame_logbook.exercise  FROM students,frame_logbook,course_session "
							+ " WHERE course_session.id='"+va_course.getString("id")+"' and students.userid='"+va_course.getString("userid")+"' "
							+ "and students.courseid=course_session.courseid "
							+ " and frame_logbook.studentid=students.id";

					try {
						SqlResult values = client.executeQuery(auxquery);
						if (values != null && values.size() > 0) {
							frameScriptList = new String[values.size()];

							for (int i = 0; i < values.size(); i++) {
								SqlValueArray va = values.valueAt(i);
								frameScriptList[i] = va.getString("exercise");
							} 
						}
					} catch (Exception e) {
						System.out.println(e.getMessage());					
						return 1;
					}
				}
				break;
			case 1:
				// exercise has its single quotes doubled so it can sit inside the SQL string
				// literal.
				if (selectedCourse >= 0 && exercise != null) {
					query = "SELECT frame_logbook.logbook,frame_logbook.id as frlbid "
							+ " FROM students,frame_logbook,course_session "
							+ " WHERE course_session.id='" + va_course.getString("id") + "' "
							+ "and students.userid='" + va_course.getString("userid") + "' "
							+ "and students.courseid=course_session.courseid "
							+ " and frame_logbook.exercise='" + exercise.replace("'", "''") + "' "
							+ "and frame_logbook.studentid=students.id";

					try {
						SqlResult values = client.executeQuery(query);
						if (values != null && values.size() > 0) {
							SqlValueArray va = values.valueAt(0);
							ba = va.getBytes("logbook");
							logbook_old = new String(ba);
							updateStr = "UPDATE frame_logbook SET logbook=?  WHERE id='"
									+ va.getString("frlbid") + "'";
						}

					} catch (Exception e) {
						System.out.println(e.getMessage());
						return 1;
					}
				}
				break;
			default:
				break;
		}

		// 1 is the index of the "Cancel" option
		int answer=1;
		
		if (logbook_old != null) {

			logbook_new = "";

			// The old text is read-only; the new entry starts empty and becomes the appended
			// entry.
			JTextArea ta_old = new JTextArea(20, 40);
			ta_old.setEditable(false);
			ta_old.setText(logbook_old);

			JTextArea ta_new = new JTextArea(10, 40);
			ta_new.setEditable(true);
			ta_new.setText(logbook_new);

			JPanel P_old = new JPanel();
			P_old.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
			Border border = P_old.getBorder();
			String subtitle = "";
			border = BorderFactory.createTitledBorder(border, subtitle,
					TitledBorder.CENTER, TitledBorder.ABOVE_TOP, new Font(
							"SantSerif", 0, 12));

			P_old.setBorder(border);
			P_old.add(ta_old);

			JPanel P_new = new JPanel();
			P_new.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
			border = P_new.getBorder();
			subtitle = "";
			border = BorderFactory.createTitledBorder(border, subtitle,
					TitledBorder.CENTER, TitledBorder.ABOVE_TOP, new Font(
							"SantSerif", 0, 12));
			P_new.setBorder(border);
			P_new.add(ta_new);

			JPanel P_lb = new JPanel();

			P_lb.setLayout(new GridBagLayout());

			GridBagConstraints gbc = new GridBagConstraints();
			gbc.fill = gbc.NONE;
			gbc.anchor = gbc.CENTER;
			gbc.ipadx = 0;
			gbc.ipady = 0;
			gbc.insets = new Insets(0, 0, 0, 0);
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.gridheight = 2;

			JScrollPane sp_old = new JScrollPane();
			
			sp_old.getViewport().add(ta_old);
			sp_old.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			sp_old.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
			P_lb.add(sp_old, gbc);

			gbc.gridy = 2;
			gbc.gridheight = 1;

			JScrollPane sp_new = new JScrollPane();
			sp_new.getViewport().add(ta_new);
		   	sp_new.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		   	sp_new.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		   	
		   	// The scroll pane follows the text area's preferred size, capped at 640 wide and 320
		   	// high, plus 24 pixels each way. For example, a 480x340 preference becomes 504x344,
		   	// and the new-entry pane below gets the same width and half the height, 504x172.
		   	Dimension dim_old=ta_old.getPreferredSize();
		   	if(dim_old.height>320)dim_old.height=320;
		   	if(dim_old.width>640)dim_old.width=640;			   	
		   	
		   	dim_old.width=dim_old.width+24;
		   	dim_old.height=dim_old.height+24;
		   	sp_old.setPreferredSize(dim_old);
		  	 
		   	Dimension dim_new=new Dimension();
		
		   	dim_new.width=dim_old.width;
		   	dim_new.height=(int)Math.round((double)dim_old.height/(double)2);
		   	sp_new.setPreferredSize(dim_new);
		   	
		   	P_lb.add(sp_new, gbc);

			String title="";
			Object[] options=null; 
			// Option 0 offers Ok, Cancel, Frame and the exercise combo; option 1 offers Ok, Cancel
			// and Course. showOptionDialog returns the index of the chosen option, or
			// CLOSED_OPTION.
			switch(option){
				case 0:
					options=new Object[4]; options[0]="Ok";options[1]="Cancel";
					options[2]="Frame";
					cb= new JComboBox(frameScriptList);
					options[3]=cb;
					title="Course Logbook"; break;
				case 1:
					options=new Object[3]; options[0]="Ok";options[1]="Cancel"; options[2]="Course";
					title="Frame Logbook "+exercise; break;
				default:
					break;
			}//switch

			answer = JOptionPane.showOptionDialog(this, P_lb, title,
					JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE,null, options, options[0]);

		
			// Every answer except Cancel and closing saves non-blank text, including the switch
			// option at index 2, so an entry typed before switching is kept.
			if (answer != 1 && answer != JOptionPane.CLOSED_OPTION) {
				logbook_new = ta_new.getText().trim();
				if (logbook_new.length() > 0) {				
					// The logbook is read again just before writing, so the entry is appended to
					// the latest stored text. Option 1 reruns the frame query built in the first
					// pass.
					if (option == 0) {
						if (selectedCourse >= 0) {
							query = "SELECT logbook,students.id as studentid FROM students,course_session "
									+ "WHERE course_session.id='" + va_course.getString("id") + "' "
									+ "and students.userid='" + va_course.getString("userid") + "' "
									+ "and students.courseid=course_session.courseid";

							try {
								SqlResult values = client.executeQuery(query);
								if (values != null && values.size() > 0) {
									SqlValueArray va = values.valueAt(0);
									ba = va.getBytes("logbook");
									logbook_old = new String(ba);
									updateStr = "UPDATE students SET logbook=?  WHERE id='"
										+ va.getString("studentid") + "'";
								}

							} catch (Exception e) {
								System.out.println(e.getMessage());
								return 1;
							}
						}
						
					} else if (option == 1) {
						if (selectedCourse >= 0) {
							if (exercise != null) {
								try {
									SqlResult values = client.executeQuery(query);
									if (values != null && values.size() > 0) {
										SqlValueArray va = values.valueAt(0);
										ba = va.getBytes("logbook");
										logbook_old = new String(ba);
										updateStr = "UPDATE frame_logbook SET logbook=?  WHERE id='"
												+ va.getString("frlbid") + "'";
									}

								} catch (Exception e) {
									System.out.println(e.getMessage());
									return 1;
								}
							}

						}
					}// -option=1

					// make log entry_new for Server database.

					String sdata = SqlMetadata.getDateTimeString();

					// Each entry reads "At <date-time> <user name> wrote", then the text on the
					// next line, then a newline, and goes after the old text.
					logbook_new = "At " + sdata + " "
							+ client.getUserName() + " wrote\n" + logbook_new
							+ "\n";

					logbook_new = logbook_old + logbook_new;

					SqlValue[] updateValues = new SqlValue[1];

					// The whole logbook is written back as LONGVARBINARY bytes in the platform
					// charset, using the update statement prepared during the lookup.
					updateValues[0] = new SqlValue(Types.LONGVARBINARY,
							logbook_new.getBytes());

					try {
						client.executeUpdate(updateStr, updateValues);
					} catch (Exception e) {
						e.printStackTrace();
						JOptionPane.showMessageDialog(this, e.getMessage(), TITLE,
								JOptionPane.ERROR_MESSAGE);
					}

				}
			}

			// Index 2 is the switch option. From the course logbook it opens the frame logbook for
			// the exercise chosen in the combo, if any; from a frame logbook it opens the course
			// logbook.
			switch(answer){
				case 2:
					// third option: switch between course and frame logbook
					switch(option){
						case 0:
							next_exercise=(String) cb.getSelectedItem();
							if(next_exercise!=null){							
								answer = internalShowLogBook(1, next_exercise);
							}
							break;
						case 1:
							answer = internalShowLogBook(0, null);
							break;
						default:
							break;
					}// switch(option)
					break;
				default:
					break;
			}// switch(answer)
		}

		return answer;
	}// --------------internalShowLogBook

	/**
	 * Only option 1 needs a frame row, whose exercise names the frame logbook. With no frame row
	 * selected, exercise stays null, case 1 finds nothing, and no dialog appears.
	 */
	private void showLogBook(int option) {
		String exercise = null;
		int selectedFrame = frame_session_jtbl.getSelectedRow();
		if (option == 1 && selectedFrame >= 0) {
			SqlValueArray va_frame = frame_session_values.valueAt(selectedFrame);
			exercise = va_frame.getString("exercise");
		}
		internalShowLogBook(option, exercise);
	}// --------------showLogBook
	
	/**
	 * Passes the whole activity result, the selected exercise and its row index to the shared info
	 * frame and shows it. With no activity row selected, nothing happens.
	 */
	private void showDetalles(){
		int selectedRow = frame_session_jtbl.getSelectedRow();
		if (selectedRow >= 0) {
			SqlValueArray va = frame_session_values.valueAt(selectedRow);
			frame_info.setInfo(frame_session_values,va.getString("exercise"),selectedRow);	
			frame_info.show();
		}
		

	}// --------------showDetalles
	

	// Implementation of ActionListener for buttons
	public void actionPerformed(ActionEvent e) {

		// The new result replaces the course-session rows through the model; a failed query is
		// reported in an error dialog.
		if (e.getSource() == this.b_q) {
			this.course_session_values = null;

			try {
				course_session_values = this.client.executeQuery(QueryStr());
				course_session_qtbl.updateValues(course_session_values);
				course_session_qtbl.fire();

			} catch (Exception ex) {
				ex.printStackTrace();
				JOptionPane.showMessageDialog(this, ex.getMessage(), TITLE,
						JOptionPane.ERROR_MESSAGE);
			}
		}

		else if (e.getSource() == this.b_c) {
			clear();
		}

		else if (e.getSource() == this.b_data) {

			// Needs a selected activity row; its data column bytes go to ActivitiesPanel.callRTE.
			int selectedRow = frame_session_jtbl.getSelectedRow();
			if (selectedRow >= 0) {
				SqlValueArray va = frame_session_values.valueAt(selectedRow);		
				ActivitiesPanel.callRTE(va.getBytes("data"));
				
			}

		}
		
		else if (e.getSource() == this.b_logbook_st) {
			showLogBook(0);

		}
		else if (e.getSource() == this.b_logbook_fr) {
			showLogBook(1);

		}
		else if (e.getSource() == this.b_detalles) {
			showDetalles();

		}
		

	}// action performed

	
	/**
	 * Duplicates are kept; a listener added twice is called twice.
	 */
	public void addActionListener(ActionListener al) {
		this.actionListeners.addElement(al);
	}

	/**
	 * Sends each listener a fresh ACTION_PERFORMED event with this panel as source and an empty
	 * command.
	 */
	private void callActionListeners() {
		for (int i = 0; i < this.actionListeners.size(); i++) {
			((ActionListener) this.actionListeners.elementAt(i))
					.actionPerformed(new ActionEvent(this,
							ActionEvent.ACTION_PERFORMED, ""));
		}
	}

	// Implementation of ListSelectionListener
	public void valueChanged(ListSelectionEvent e) {
		// Intermediate events during a drag are ignored, so each query runs once for the final
		// selection.
		if (e.getValueIsAdjusting())
			return;

		ListSelectionModel lsm = (ListSelectionModel) e.getSource();
		if (!lsm.isSelectionEmpty()) {
			int selectedRow = lsm.getMinSelectionIndex();
			// Syncs the learner and course choices to the selected session, in that order for the
			// tutor lookup. It then loads the session's activities. A failed query leaves the
			// activity table empty. Selecting the first activity fires this method again for the
			// frame table, which loads its events.
			if (lsm == course_session_jtbl.getSelectionModel()) {
				SqlValueArray va = course_session_values.valueAt(selectedRow);
				selectLearnerById(va.getString("userid"));
				selectCourseById(va.getString("courseid"));
				String course_sessionid = va.getString("id");

				String auxquery = "select distinct activities.id,activities.date,activities.exercise,"
						+ "activities.LearningProgram,activities.info,activities.data,activities.timespent,"
						+ "activities.score,activities.verifications "
						+ " from activities,users,courses,students where activities.course_sessionid="+course_sessionid;

				this.frame_session_values = null;
				try {
					frame_session_values = this.client.executeQuery(auxquery);
				} catch (Exception ex) {
				}

				frame_session_qtbl.updateValues(frame_session_values);
				frame_session_qtbl.fire();
				if (frame_session_values != null && frame_session_values.size() > 0) {
					frame_session_jtbl.getSelectionModel().setSelectionInterval(0, 0);
				}

			} else if (lsm == frame_session_jtbl.getSelectionModel()) {
				// Loads the events of the selected activity in event id order; the location is
				// empty for events whose datafileid is 0.
				SqlValueArray va = frame_session_values.valueAt(selectedRow);
				String activityid = va.getString("id");
				String auxquery = "select distinct name,type,pos,case datafileid when 0 then '' else location end location "
										+ "from event,datafile where (event.datafileid=0 or datafile.id=event.datafileid) "
										+ "and activityid="+activityid+" order by event.id";

				event_values = null;
				try {
					event_values = this.client.executeQuery(auxquery);
				} catch (Exception ex) {
				}

				event_qtbl.updateValues(event_values);
				event_qtbl.fire();
				if (event_values != null && event_values.size() > 0) {
					event_jtbl.getSelectionModel().setSelectionInterval(0, 0);
				}
			}
		} else {
			// When the course selection becomes empty, the activity table is cleared. If results
			// remain, the last session is selected again, which comes back through the non-empty
			// branch and reloads its activities.
			if (lsm == course_session_jtbl.getSelectionModel()) {
				frame_session_values = null;
				frame_session_qtbl.updateValues(frame_session_values);
				frame_session_qtbl.fire();
				if (course_session_values != null && course_session_values.size() > 0) {
					// select the last course session
					int ix = course_session_values.size() - 1;
					lsm.setSelectionInterval(ix, ix);
					course_session_jtbl.requestFocus();
				}
			} else if (lsm == frame_session_jtbl.getSelectionModel()) {
				// Clears the events and, if activities remain, selects the first one again.
				event_values = null;
				event_qtbl.updateValues(event_values);
				event_qtbl.fire();
				if (frame_session_values != null && frame_session_values.size() > 0)
					lsm.setSelectionInterval(0, 0);
			}
		}
	}// ----------valueChanged

	public void mouseClicked(MouseEvent ev) {
	}

	/**
	 * Reacts only when the modifiers equal BUTTON3_MASK alone, so a right click with a modifier
	 * key held is ignored. It reads the table's current selected row, not the row under the
	 * pointer.
	 */
	public void mousePressed(MouseEvent ev) {
		// Here is the right button
		if (ev.getModifiers() == InputEvent.BUTTON3_MASK) {
			int selectedRow = -1;
			SqlResult val = null;

			if (ev.getSource() == this.course_session_jtbl) {
				selectedRow = this.course_session_jtbl.getSelectedRow();
				val = this.course_session_values;
			} else if (ev.getSource() == this.frame_session_jtbl) {
				selectedRow = this.frame_session_jtbl.getSelectedRow();
				val = this.frame_session_values;
			} else if (ev.getSource() == this.event_jtbl) {
				selectedRow = this.event_jtbl.getSelectedRow();
				val = this.event_values;
			}

			if (selectedRow >= 0 && val != null) {
				SqlValueArray va = val.valueAt(selectedRow);

				// Create the log panel
				JPanel jp = new JPanel();
				int nc = 0;
				for (int i = 0; i < va.getMetadata().length; i++) {
					SqlValue v = va.getValue(i);
					switch (v.getType()) {
					case Types.INTEGER:
					case Types.VARCHAR:
					case Types.DATE:
					case Types.TIMESTAMP:
					case Types.TIME:
						nc++;
					}
				}

				jp.setLayout(new GridBagLayout());
				// Adds a name label and a read-only field for each integer, text, date, timestamp
				// or time column. The grid row is the column index i, so skipped types leave no
				// visible gap.
				for (int i = 0; i < va.getMetadata().length; i++) {
					SqlMetadata metadata = va.getMetadata(i);
					SqlValue v = va.getValue(i);
					// only numeric, text and date/time values are shown
					switch (v.getType()) {
					case Types.INTEGER:
					case Types.VARCHAR:
					case Types.DATE:
					case Types.TIMESTAMP:
					case Types.TIME:
						GridBagConstraints gbc = new GridBagConstraints();

						gbc.fill = gbc.BOTH;
						gbc.insets = new Insets(0, 0, 0, 0);
						gbc.gridy = i;
						JLabel lb = new JLabel(metadata.getName());
						gbc.gridx = 0;
						gbc.weightx = 0;
						jp.add(lb, gbc);
						JTextField tf = new JTextField(v.getString());
						tf.setEditable(false);
						gbc.gridx = 1;
						gbc.weightx = 1;
						jp.add(tf, gbc);
					}// switch
				}

				// Shows the labelled values in a plain message dialog over this panel.
				JOptionPane.showMessageDialog(this, jp);
			}
		}
	}// -------- public void mousePressed(MouseEvent ev) {

	public void mouseReleased(MouseEvent ev) {
	}

	public void mouseEntered(MouseEvent ev) {
	}

	public void mouseExited(MouseEvent ev) {
	}	

}// END CLASS
