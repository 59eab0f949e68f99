/*
 * Shows a window of activity results, with a list of activities on the left and, on the right,
 * totals over all of them above the details of the one selected. setInfo takes a SqlResult whose
 * rows carry date, exercise, info and LearningProgram columns. When it gets a new result object,
 * refreshTotals parses each row's info text into events with getEvents, fills the parallel events
 * and programs vectors and the per-program table of event types, and computes the overall time,
 * scores and type counts. refresh then shows the chosen activity's events, average score and type
 * counts, and refreshValues shows the text of the selected event. Listeners are detached while
 * setInfo updates the lists, so its own selections do not re-enter refresh.
 */
package com.zalbedex.client.admin;

import com.zalbedex.client.util;
import com.zalbedex.common.SqlMetadata;
import com.zalbedex.common.SqlResult;
import com.zalbedex.common.SqlValueArray;

import java.awt.Choice;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Hashtable;
import java.util.Vector;

/**
 * events and programs hold one entry per row of values, in the same order, so a row's index in the
 * left list, activeAct and the index into both vectors all name the same activity. activeAct is -1
 * when no row can be shown, and t_events maps each learning program seen to the event type names
 * counted for it.
 */
public class ActivitiesInfoFrame extends Frame implements WindowListener, ItemListener, ActionListener
{
	
	/** The parent. */
	private Component parent;
	
	/** The list. */
	private List list;// list of activities
	
	/** The lst. */
	private List lst; // list of events in an activity
	
	/** The lst_t_t_events. */
	private List lst_t_t_events; // list of types (and total number) of events in all the activities
	
	/** The lst_t_events. */
	private List lst_t_events; // list of types (and total number) of events in an activity
	
	/** The tf_time. */
	private TextField tf_time;
	
	/** The tf_score. */
	private TextField tf_score;
	
	/** The tf_t_time. */
	private TextField tf_t_time;
	
	/** The tf_t_score ini. */
	private TextField tf_t_scoreIni;
	
	/** The tf_t_score end. */
	private TextField tf_t_scoreEnd;
	
	/** The tf_t_score av. */
	private TextField tf_t_scoreAv;
	
	/** The ta_value. */
	private TextArea ta_value;
	
	/** The ch_score. */
	private Choice ch_score;

	
	/** The lb_title. */
	private Label lb_title;
	
	/** The events. */
	private Vector events; // events of each activity
	
	/** The programs. */
	private Vector programs; // programs for each activity
	
	/** The t events. */
	Hashtable t_events; // (program,types) static list
	
	/** The values. */
	private SqlResult values; // classes.info for all the activities
	
	/** The active act. */
	private int activeAct;
	
	/**
	 * Instantiates a new activities info frame.
	 * 
	 * @param parent the parent
	 */
	public ActivitiesInfoFrame(Component parent)
	{
		this.parent = parent;
		setTitle("Detalles de las actividades seleccionadas");
		setBackground(util.backC);
		addWindowListener(this);

		// One constraints object is reused for every cell of both panels, so a value left from an
		// earlier cell, such as gridwidth, carries into the next add unless it is set again.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(2, 2, 2, 2);
		gbc.fill = GridBagConstraints.BOTH;

		// The upper scrolled panel holds the totals over all activities: total time, and the
		// average, first and last score.
		ScrollPane nsp = new ScrollPane();
		Panel NP = new Panel();
		nsp.add(NP);
		NP.setLayout(new GridBagLayout());

		gbc.gridheight = 1;
		gbc.gridy = 0;
		gbc.gridx = 0;
		gbc.weightx = 0.0;
		gbc.gridwidth = 6;
		Label auxlb = new Label("Totals");
		auxlb.setAlignment(Label.CENTER);
		NP.add(auxlb, gbc);

		gbc.gridy++;
		gbc.gridx = 0;
		gbc.gridwidth = 1;
		NP.add(new Label("Time (sec)"), gbc);
		gbc.gridx += gbc.gridwidth;
		NP.add(tf_t_time = new TextField(3), gbc);

		gbc.gridy++;
		gbc.gridx = 0;
		gbc.gridwidth = 2;
		auxlb = new Label("Score (%)");
		auxlb.setAlignment(Label.CENTER);
		NP.add(auxlb, gbc);
		gbc.gridx += gbc.gridwidth;

		gbc.gridwidth = 1;
		gbc.gridy++;
		gbc.gridx = 0;
		NP.add(new Label("Average"), gbc);
		gbc.gridx += gbc.gridwidth;
		NP.add(tf_t_scoreAv = new TextField(3), gbc);
		gbc.gridx += gbc.gridwidth;

		gbc.gridy++;
		gbc.gridx = 0;
		NP.add(new Label("First"), gbc);
		gbc.gridx += gbc.gridwidth;
		NP.add(tf_t_scoreIni = new TextField(3), gbc);
		gbc.gridx += gbc.gridwidth;

		gbc.gridy++;
		gbc.gridx = 0;
		NP.add(new Label("Last"), gbc);
		gbc.gridx += gbc.gridwidth;
		NP.add(tf_t_scoreEnd = new TextField(3), gbc);
		gbc.gridx += gbc.gridwidth;

		// The type-count list spans the score rows. After the Last row gridy is 5, and the
		// increment makes it 6, so gridheight is 6 - 2 = 4 and the list placed at row 2 covers
		// rows 2 to 5; its title goes in row 1.
		gbc.gridy++;
		gbc.gridwidth = 4;
		gbc.gridheight = gbc.gridy - 2;
		gbc.gridy = 2;
		gbc.gridx = 2;
		lst_t_t_events = new List(7);
		NP.add(lst_t_t_events, gbc);
		gbc.gridheight = 1;
		gbc.gridy = 1;
		gbc.gridx = 2;
		auxlb = new Label("Special Events");
		auxlb.setAlignment(Label.CENTER);
		NP.add(auxlb, gbc);

		// The lower scrolled panel shows the selected activity: its title, time, average score,
		// every score in a drop-down, per-type counts, the event list and the chosen event's text.
		ScrollPane ssp = new ScrollPane();
		Panel SP = new Panel();
		ssp.add(SP);
		SP.setLayout(new GridBagLayout());

		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.gridy = 0;
		gbc.gridx = 0;
		gbc.gridwidth = 7;
		SP.add(auxlb = new Label("Selected Activity"), gbc);
		gbc.gridx += gbc.gridwidth;
		auxlb.setAlignment(Label.CENTER);
		gbc.gridy++;
		gbc.gridx = 0;
		SP.add(lb_title = new Label(), gbc);
		gbc.gridx += gbc.gridwidth;
		lb_title.setAlignment(Label.CENTER);

		gbc.gridy++;
		gbc.gridx = 0;
		gbc.gridwidth = 1;
		SP.add(new Label("Time (sec)"), gbc);
		gbc.gridx += gbc.gridwidth;
		SP.add(tf_time = new TextField(3), gbc);

		gbc.gridy++;
		gbc.gridx = 0;
		gbc.gridwidth = 2;
		auxlb = new Label("Score (%)");
		auxlb.setAlignment(Label.CENTER);
		SP.add(auxlb, gbc);
		gbc.gridx += gbc.gridwidth;

		gbc.gridy++;
		gbc.gridx = 0;
		gbc.gridwidth = 1;
		SP.add(new Label("Average"), gbc);
		gbc.gridx += gbc.gridwidth;
		SP.add(tf_score = new TextField(3), gbc);
		gbc.gridx += gbc.gridwidth;

		gbc.gridy++;
		gbc.gridx = 0;
		SP.add(new Label("All scores"), gbc);
		gbc.gridx += gbc.gridwidth;
		ch_score = new Choice();
		SP.add(ch_score, gbc);

		// The same spanning as above: gridy becomes 6, so the list at row 3 is 6 - 3 = 3 rows
		// high, covering rows 3 to 5. oldy keeps 6, so the event rows continue below it after the
		// moves to rows 3 and 2.
		gbc.gridy++;
		gbc.gridwidth = 4;
		gbc.gridheight = gbc.gridy - 3;
		int oldy = gbc.gridy;
		gbc.gridy = 3;
		gbc.gridx = 2;
		lst_t_events = new List(7);
		SP.add(lst_t_events, gbc);
		gbc.gridheight = 1;
		gbc.gridy = 2;
		gbc.gridx = 2;
		auxlb = new Label("Special Events");
		auxlb.setAlignment(Label.CENTER);
		SP.add(auxlb, gbc);
		gbc.gridy = oldy;

		gbc.gridheight = 1;
		gbc.gridy++;
		gbc.gridx = 0;
		gbc.weightx = 0.0;
		gbc.gridwidth = 7;
		auxlb = new Label("All Events");
		auxlb.setAlignment(Label.CENTER);
		SP.add(auxlb, gbc);

		gbc.gridy++;
		gbc.gridx = 0;
		lst = new List(4);
		SP.add(lst, gbc);

		gbc.gridy++;
		gbc.gridx = 0;
		ta_value = new TextArea(3, 30);
		SP.add(ta_value, gbc);
		gbc.gridx += gbc.gridwidth;

		Panel P = new Panel();
		P.setLayout(new GridBagLayout());

		// The totals panel gets 22% of the extra height and the selected-activity panel gets 78%.
		gbc.gridheight = 1;
		gbc.gridy = 0;
		gbc.gridx = 0;
		gbc.gridwidth = 1;
		gbc.weightx = 1.0;
		gbc.weighty = .22;
		P.add(nsp, gbc);

		gbc.gridy++;
		gbc.gridx = 0;
		gbc.gridheight = 2;
		gbc.weightx = 1.0;
		gbc.weighty = .78;
		P.add(ssp, gbc);

		setLayout(new GridLayout(1, 2));

		add(list = new List());
		list.setFont(util.Monospaced);
		list.setBackground(AdminChoice.veryLightGray);
		add(P);

		// The outputs are read-only and are filled only from the parsed events.
		tf_time.setEditable(false);
		tf_score.setEditable(false);
		tf_t_time.setEditable(false);
		tf_t_scoreIni.setEditable(false);
		tf_t_scoreEnd.setEditable(false);
		tf_t_scoreAv.setEditable(false);
		ta_value.setEditable(false);

		tf_time.setFont(util.Monospaced);
		tf_score.setFont(util.Monospaced);
		tf_t_time.setFont(util.Monospaced);
		tf_t_scoreIni.setFont(util.Monospaced);
		tf_t_scoreEnd.setFont(util.Monospaced);
		tf_t_scoreAv.setFont(util.Monospaced);
		ta_value.setFont(util.Monospaced);
		ch_score.setFont(util.Monospaced);
		lst.setFont(util.Monospaced);
		lst_t_t_events.setFont(util.Monospaced);
		lst_t_events.setFont(util.Monospaced);

		lst.setBackground(util.backC);
		lst_t_t_events.setBackground(util.backC);
		lst_t_events.setBackground(util.backC);

		addListeners();
		pack();
		setSize(640, 600);
		// Places the frame against the right edge, at the top of the screen.
		Dimension scrSz = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation(scrSz.width - getSize().width, 0);
	}

	/**
	 * Adds the listeners.
	 */
	private void addListeners()
	{
		list.addActionListener(this);
		list.addItemListener(this);

		lst.addActionListener(this);
		lst_t_t_events.addActionListener(this);
		lst_t_events.addActionListener(this);

		lst.addItemListener(this);
		lst_t_t_events.addItemListener(this);
		lst_t_events.addItemListener(this);
	}

	/**
	 * Removes the listeners.
	 */
	private void removeListeners()
	{
		// Detaches what addListeners attaches, so the select calls made while setInfo runs do not
		// fire refresh again midway.
		list.removeActionListener(this);
		list.removeItemListener(this);

		lst.removeActionListener(this);
		lst_t_t_events.removeActionListener(this);
		lst_t_events.removeActionListener(this);

		lst.removeItemListener(this);
		lst_t_t_events.removeItemListener(this);
		lst_t_events.removeItemListener(this);
	}

	/**
	 * Refresh.
	 * 
	 * @param title the title
	 * @param ix the ix
	 */
	private void refresh(String title, int ix)
	{
		// Clamps the requested row: a negative index becomes 0, and an index past the rows, or no
		// result at all, becomes -1. With 3 rows, -1 gives 0 and 5 gives -1.
		activeAct = ix;
		if (activeAct < 0)
			activeAct = 0;
		if (values == null || activeAct >= values.size())
			activeAct = -1;
		lb_title.setText(title);
		lst.removeAll();
		lst_t_events.removeAll();
		// Starts with an empty array, so the code below treats "no activity" like an activity with
		// no events.
		LAM_Event[] ea = new LAM_Event[0];
		if (activeAct >= 0)
		{
			ea = (LAM_Event[]) events.elementAt(activeAct);
			for (int i = 0; i < ea.length; i++)
			{
				// Each row is the event's time justified to width -3, then its name padded to 20
				// characters; the monospaced font keeps the columns aligned.
				String s = SqlMetadata.justify(ea[i].stime, -3, ' ') + " " + SqlMetadata.justify(ea[i].name, 20, ' ');
				lst.add(s);
			}
		}
		if (values != null && activeAct < values.size())
			list.select(activeAct);
		ch_score.removeAll();

		// The type names come from the table refreshTotals built for this activity's program, so
		// refreshTotals must have run for the current values first.
		Vector v_t_events = new Vector();
		if (activeAct >= 0)
			v_t_events = (Vector) t_events.get((String) programs.elementAt(activeAct));
		if (ea.length > 0)
		{
			// Selecting the first event lets refreshValues, at the end, show its text. The time
			// shown is the stime of the last event.
			lst.select(0);
			tf_time.setText(ea[ea.length - 1].stime);
			String auxs;
			int sc;
			int scAv = 0;
			int nsc = 0;
			int j;
			String s;
			String auxvalue;

			int[] n_t_events = new int[v_t_events.size()];
			for (int i = 0; i < n_t_events.length; i++)
				n_t_events[i] = 0;

			for (int i = 0; i < ea.length; i++)
			{
				// Tabs and newlines become spaces and the ends are trimmed, so a value of
				// "\n80%\n" shows as "80%".
				auxvalue = ea[i].value.replace('\t', ' ');
				auxvalue = auxvalue.replace('\n', ' ');
				auxvalue = auxvalue.trim();

				// Each score goes into the drop-down as written. For the average, the percent sign
				// is removed and the rest is parsed as an integer. A value that does not parse
				// counts as 0 but still counts, so "80%" and "abc" average to 40.
				if ("score".equals(ea[i].name))
				{
					auxs = auxvalue;
					ch_score.add(auxs);
					auxs = auxs.replace('%', ' ');
					auxs = auxs.trim();
					sc = 0;
					try
					{
						sc += Integer.parseInt(auxs);
					}
					catch (NumberFormatException e2)
					{
					}
					scAv += sc;
					nsc++;
				}

				for (j = 0; j < v_t_events.size(); j++)
				{
					if (ea[i].name.equals((String) v_t_events.elementAt(j)))
						n_t_events[j]++;
				}

			}

			for (j = 0; j < v_t_events.size(); j++)
			{
				s = (String) v_t_events.elementAt(j);
				s = SqlMetadata.justify(s, 10, ' ');
				s = s + String.valueOf(n_t_events[j]);
				lst_t_events.add(s);
			}
			// Integer division truncates: scores 80 and 75 give 155 / 2 = 77. With no score event
			// the field is cleared instead of dividing by zero.
			if (nsc > 0)
			{
				scAv /= nsc;
				tf_score.setText(String.valueOf(scAv));
			}
			else
				tf_score.setText("");
		}
		else
		{
			// With no events, the type names are still listed, but without counts.
			tf_time.setText("");
			String s;
			for (int j = 0; j < v_t_events.size(); j++)
			{
				s = (String) v_t_events.elementAt(j);
				s = SqlMetadata.justify(s, 10, ' ');
				lst_t_events.add(s);
			}
			tf_score.setText("");
		}
		refreshValues();
	}

	/**
	 * Sets the info.
	 * 
	 * @param values the values
	 * @param title the title
	 * @param ix the ix
	 */
	void setInfo(SqlResult values, String title, int ix)
	{
		parent.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		removeListeners();
		// Totals are rebuilt only when a different result object is passed, compared by identity.
		// Passing the same object again only moves the selection, with no reparsing.
		if (this.values != values)
		{
			this.values = values;
			refreshTotals();
		}
		refresh(title, ix);
		addListeners();
		parent.setCursor(null);
	}

	/**
	 * Gets the events.
	 * 
	 * @param infos the infos
	 * 
	 * @return the events
	 */
	private LAM_Event[] getEvents(String infos)
	{
		int ievent;
		int i0;
		int ieevent, ieevent2;
		int i, j;
		String sevent;
		String time, name, value;

		// Reads two quoted attributes in either order, then the value after ">". For <EVENT
		// time="12" name="score">80%</EVENT> the text between the tags trims to time="12"
		// name="score">80%, giving time 12, name score and value 80%. For a self-closing <EVENT
		// time="3" name="help"/> the rest after both attributes is "/>", so the value is empty.
		Vector v_info = new Vector();
		if (infos != null)
		{
			i0 = 0;
			do
			{
				// Each event is either self-closing ("<EVENT .../>") or ended by "</EVENT...>".
				// The self-closing form is used when its "/>" comes before the next closing tag,
				// or when no closing tag follows. A malformed event ends the scan, and the events
				// found so far are kept.
				ievent = infos.indexOf("<EVENT", i0);
				if (ievent < 0)
					break;
				sevent = "";
				ieevent = infos.indexOf("</EVENT", ievent);
				ieevent2 = infos.indexOf("/>", ievent);
				if (ieevent2 >= 0 && (ieevent < 0 || ieevent2 < ieevent))
				{
					i0 = ieevent2 + "/>".length();
					sevent = infos.substring(ievent + "<EVENT".length(), i0).trim();
				}
				else
				{
					if (ieevent < 0)
						break;
					i0 = infos.indexOf(">", ieevent + "</EVENT".length());
					if (i0 < 0)
						break;
					sevent = infos.substring(ievent + "<EVENT".length(), ieevent).trim();
				}
				time = "";
				name = "";
				value = "";
				i = sevent.indexOf("\"");
				if (i < 0)
					break;
				j = sevent.indexOf("\"", i + 1);
				if (j < 0)
					break;
				// Only an attribute whose text starts with "time" or "name" is stored. Any other
				// attribute still uses up its quoted value.
				if (sevent.startsWith("time"))
					time = sevent.substring(i + 1, j);
				else if (sevent.startsWith("name"))
					name = sevent.substring(i + 1, j);

				sevent = sevent.substring(j + 1).trim();
				i = sevent.indexOf("\"");
				if (i < 0)
					break;
				j = sevent.indexOf("\"", i + 1);
				if (j < 0)
					break;
				if (sevent.startsWith("time"))
					time = sevent.substring(i + 1, j);
				else if (sevent.startsWith("name"))
					name = sevent.substring(i + 1, j);

				sevent = sevent.substring(j + 1).trim();
				i = sevent.indexOf(">");
				if (i < 0)
					break;
				// Everything after the first ">" is the value, and one leading newline is dropped.
				value = sevent.substring(i + 1);
				if (value.startsWith("\n"))
					value = value.substring(1);

				v_info.addElement(new LAM_Event(time, name, value));
			}
			while (true);
		}
		// A null info, or one with no events, gives an empty array rather than null; refresh and
		// getScore index it directly.
		LAM_Event[] ea = new LAM_Event[v_info.size()];
		for (int i2 = 0; i2 < v_info.size(); i2++)
			ea[i2] = (LAM_Event) v_info.elementAt(i2);
		return ea;
	}

	/**
	 * Refresh totals.
	 */
	private void refreshTotals()
	{
		// Each row of the left list shows date then exercise, in result order, so a list index
		// equals a row index.
		list.removeAll();
		for (int n = 0; n < values.size(); n++)
		{
			SqlValueArray va = values.valueAt(n);
			list.add(va.getString("date") + " " + va.getString("exercise"));
		}

		t_events = new Hashtable();
		events = new Vector();
		programs = new Vector();
		Vector prg = new Vector();
		Vector v, vp;
		String LearningProgram;
		int sct = 0;
		int N_t_events = 0;
		// Each row's info is parsed once and kept in events. programs records each row's program,
		// and prg holds each distinct program in order of first appearance.
		for (int i = 0; i < values.size(); i++)
		{
			SqlValueArray va = values.valueAt(i);
			String infos = va.getString("info");
			events.addElement(getEvents(infos));
			LearningProgram = va.getString("LearningProgram");
			programs.addElement(LearningProgram);
			if (prg.indexOf(LearningProgram) < 0)
				prg.addElement(LearningProgram);
			if (t_events.get(LearningProgram) == null)
			{
				// Event types are counted per learning program: a fixed list for "Daldalor" and only
				// "score" for every other program. Each program's list is built once.
				v = new Vector();
				if (LearningProgram.equals("Daldalor"))
				{
					v.addElement("task");
					v.addElement("help");
					v.addElement("solve");
					v.addElement("score");
					v.addElement("audio");
					v.addElement("video");
				}
				else if (LearningProgram.equals("Descartes"))
				{
					v.addElement("score");
				}
				else
					v.addElement("score");

				t_events.put(LearningProgram, v);
				// N_t_events counts the type slots over all distinct programs, counting a shared
				// type once per program.
				N_t_events += v.size();
			}
		}

		int e, ne;
		LAM_Event[] ea;
		LAM_Score sc;
		LAM_Score sc_t = new LAM_Score(0, 0, 0);
		long t_t = 0;
		int nsc = 0;
		String s;

		// Slots are numbered by walking prg in order and then each program's type list in order.
		// The printing loop below walks the same way, so slot ne names the same program and type
		// in both.
		int[] n_t_events = new int[N_t_events];
		for (int i = 0; i < n_t_events.length; i++)
			n_t_events[i] = 0;
		for (int i = 0; i < events.size(); i++)
		{
			ea = (LAM_Event[]) events.elementAt(i);
			// The total time sums the time of the last event of each activity that has events.
			if (ea.length > 0)
				t_t += ea[ea.length - 1].time;

			for (int j = 0; j < ea.length; j++)
			{
				ne = 0;
				// Each event is checked against every program's types, not only its own, so a
				// "score" event raises every "score" slot.
				for (int k = 0; k < prg.size(); k++)
				{
					LearningProgram = (String) prg.elementAt(k);
					vp = (Vector) t_events.get(LearningProgram);
					for (e = 0; e < vp.size(); e++)
					{
						if (ea[j].name.equals((String) vp.elementAt(e)))
							n_t_events[ne]++;
						ne++;
					}
				}
			}
			// Only activities with a score event (scIni not -1) enter the totals, and each adds
			// its own first, last and average score once. Two activities with averages 60 and 90
			// give a total average of 75.
			sc = getScore(ea);
			if (sc.scIni >= 0)
			{
				nsc++;
				sc_t.scIni += sc.scIni;
				sc_t.scEnd += sc.scEnd;
				sc_t.scAv += sc.scAv;
			}
		}
		if (nsc > 0)
		{
			sc_t.scIni /= nsc;
			sc_t.scEnd /= nsc;
			sc_t.scAv /= nsc;
			tf_t_scoreIni.setText(String.valueOf(sc_t.scIni));
			tf_t_scoreEnd.setText(String.valueOf(sc_t.scEnd));
			tf_t_scoreAv.setText(String.valueOf(sc_t.scAv));
		}
		else
		{
			// -1 marks "no score", as in getScore, and the fields are left empty.
			sc_t.scIni = -1;
			sc_t.scEnd = -1;
			sc_t.scAv = -1;
			tf_t_scoreIni.setText("");
			tf_t_scoreEnd.setText("");
			tf_t_scoreAv.setText("");
		}
		tf_t_time.setText(String.valueOf(t_t));

		lst_t_t_events.removeAll();
		ne = 0;
		Vector v_t_events;
		Vector t_e_put = new Vector();
		for (int k = 0; k < prg.size(); k++)
		{
			v_t_events = (Vector) t_events.get((String) prg.elementAt(k));
			for (int n = 0; n < v_t_events.size(); n++)
			{
				s = (String) v_t_events.elementAt(n);
				// A type listed by several programs, such as "score", gets one row, filled from
				// its first slot. Every matching slot holds the same count, so the others are
				// skipped, but ne still advances past them. For example, Daldalor then Descartes
				// give 7 slots, with "score" at slots 3 and 6, and show a single "score" row.
				if (t_e_put.indexOf(s) < 0)
				{
					t_e_put.addElement(s);
					s = SqlMetadata.justify(s, 10, ' ');
					s = s + String.valueOf(n_t_events[ne]);
					lst_t_t_events.add(s);
				}
				ne++;
			}
		}
	}

	/**
	 * Gets the score.
	 * 
	 * @param ea the ea
	 * 
	 * @return the score
	 */
	private LAM_Score getScore(LAM_Event[] ea)
	{
		// -1 in all three fields means no score event was found; callers test scIni for it.
		int scIni = -1;
		int scEnd = -1;
		int scAv = -1;
		String auxs;
		int nsc = 0;
		for (int i = 0; i < ea.length; i++)
		{
			if ("score".equals(ea[i].name))
			{
				auxs = ea[i].value.replace('\t', ' ');
				auxs = auxs.replace('\n', ' ');
				auxs = auxs.replace('%', ' ');
				auxs = auxs.trim();
				int sc = 0;
				try
				{
					// Parsed as a double, the compound assignment converts the value back to int
					// and drops the fraction, so "72.5%" becomes 72. A value that does not parse
					// counts as 0.
					sc += Double.parseDouble(auxs);
				}
				catch (NumberFormatException e2)
				{
				}
				// The first score sets scIni, while scEnd is overwritten on each score, so it ends
				// as the last one.
				if (scIni == -1)
					scIni = sc;
				scEnd = sc;
				// the -1 marker must not enter the sum
				if (nsc == 0)
					scAv = 0;
				scAv += sc;
				nsc++;
			}
		}
		// An integer average: scores 50, 70 and 71 give 191 / 3 = 63.
		if (nsc > 0)
			scAv /= nsc;
		return new LAM_Score(scIni, scEnd, scAv);
	}

	/**
	 * Refresh values.
	 */
	private void refreshValues()
	{
		// The selected row of lst indexes the active activity's event array, because refresh added
		// one row per event, in order.
		int ix = lst.getSelectedIndex();
		if (activeAct >= 0 && ix >= 0)
		{
			LAM_Event[] ea = (LAM_Event[]) events.elementAt(activeAct);
			ta_value.setText(ea[ix].value.replace('\t', ' ').trim());
		}
		else
			ta_value.setText("");
	}

	/**
	 * Trim.
	 * 
	 * @param s the s
	 * @param ch the ch
	 * 
	 * @return the string
	 */
	public static String trim(String s, char ch)
	{
		// Strips each leading and trailing ch, so trim("**ab*", '*') gives "ab". A string made
		// only of ch returns "" from the first loop, which keeps the second loop from running past
		// the start. Null and empty input are returned unchanged.
		int start, end;

		if (s == null || s.length() == 0)
			return s;
		start = 0;
		while (s.charAt(start) == ch)
		{
			start++;
			if (start >= s.length())
				return "";
		}
		end = s.length() - 1;
		while (s.charAt(end) == ch)
			end--;
		return (s.substring(start, end + 1));
	}

	// ItemListener
	/* (non-Javadoc)
	 * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
	 */
	public void itemStateChanged(ItemEvent e)
	{
		// Only selections are handled. A row picked in list shows that activity, titled with the
		// row's text; an event picked in lst shows its text.
		if (e.getStateChange() == ItemEvent.SELECTED)
		{
			if (e.getSource() == list)
				refresh(list.getSelectedItem(), list.getSelectedIndex());
			else if (e.getSource() == lst)
				refreshValues();
		}
	}

	// ActionListener
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e)
	{
		// A double-click on an activity opens its raw info text in a message window titled like
		// the detail panel. An empty info opens nothing.
		if (e.getSource() == list)
		{
			SqlValueArray va = values.valueAt(activeAct);
			String infos = va.getString("info");
			if (infos.length() > 0)
				util.showMessage(lb_title.getText(), infos, 35, 108);
		}
		else if (e.getSource() == lst)
			refreshValues();
	}

	// WindowListener
	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowOpened(java.awt.event.WindowEvent)
	 */
	public void windowOpened(WindowEvent e)
	{
	}

	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowClosing(java.awt.event.WindowEvent)
	 */
	public void windowClosing(WindowEvent e)
	{
		// Closing only hides the frame, so its contents stay and setInfo can show it again.
		setVisible(false);
	}

	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowClosed(java.awt.event.WindowEvent)
	 */
	public void windowClosed(WindowEvent e)
	{
	}

	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowIconified(java.awt.event.WindowEvent)
	 */
	public void windowIconified(WindowEvent e)
	{
	}

	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowDeiconified(java.awt.event.WindowEvent)
	 */
	public void windowDeiconified(WindowEvent e)
	{
	}

	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowActivated(java.awt.event.WindowEvent)
	 */
	public void windowActivated(WindowEvent e)
	{
	}

	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowDeactivated(java.awt.event.WindowEvent)
	 */
	public void windowDeactivated(WindowEvent e)
	{
	}
}
