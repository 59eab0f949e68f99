package com.daldalor.lib.util;

import com.daldalor.lib.gui.MResource;
import com.daldalor.lib.gui.MRunPanel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class MLogBook {
	/**
	 * Last frame shown in a frame logbook; the course logbook preselects it in its frame list.
	 */
	private static String baseframe;
	public MLogBook() {
	}

	/**
	 * Entry index 0 is the course logbook; frame i of LMS_frameScriptList uses index i+1. If the
	 * current exercise is not in the list, ixlbk stays 0.
	 */
	public static void showLogBook(int option, MResource MR, MRunPanel mrp, Component parentComponent) {

		// find ixlbk for frame or course logbook
		int ixlbk = 0;
		if (option==1) {
			// frame logbook
			if (mrp!=null && mrp.exercise!=null) {
				for (int i=0; i<MR.LMS_frameScriptList.length; i++) {
					if (mrp.exercise.equals(MR.LMS_frameScriptList[i])) {
						ixlbk = 1+i;
						break;
					}
				}
			}
		}
		internalShowLogBook(option, MR, mrp, parentComponent, ixlbk);
	}

	// method for both frame and course logbooks (option 0 = course, 1 = frame)
	private static int internalShowLogBook(int option, MResource MR, MRunPanel mrp, Component parentComponent, int ixlbk) {

		// get logbook from persistance medium
		String [] logbook_old = MR.LMSGetLogBook();

		// extract list of active frames
		Vector v = new Vector();
		// Starts at 1 to skip the course entry; only frames that already have an entry are offered
		// in the frame list.
		for (int i=1; logbook_old != null && i<logbook_old.length; i++) {
			if (logbook_old[i]!=null) {
				v.addElement(MR.LMS_frameScriptList[i-1]);
			}
		}
		String [] activeFrameList = new String[v.size()];
		for (int i=0; i<v.size(); i++) activeFrameList[i] = (String)v.elementAt(i);

		// Returned unchanged when the logbook is null or the selected entry stays null.
		int answer = JOptionPane.CANCEL_OPTION;

		// logbook may be null
		if (logbook_old != null) {
			// A frame without an entry gets an empty one only when it is the current exercise and
			// has an activity; otherwise the course logbook is shown instead.
			if (option == 1 && ixlbk == 0) option = 0;
			if (option == 1 && ixlbk>0 && logbook_old[ixlbk]==null) {
				if ((mrp.exercise).equals(MR.LMS_frameScriptList[ixlbk-1]) &&
					 mrp.lmsdb_activity!=null) {
					logbook_old[ixlbk] = "";
				}
				else {
					// fall back to the course logbook
					ixlbk = 0;
					option = 0;
				}
			}

			if (logbook_old[ixlbk] != null) {

				// initialize logbook_new
				String [] logbook_new = new String[logbook_old.length];

				// area for old entries (20 lines, 40 chars)
				JTextArea ta_old = new JTextArea(20,40);
				ta_old.setEditable(false);

				// put old entries in text area
				ta_old.setText(logbook_old[ixlbk]);

				// text area for new entries (10 lines, 40 chars)
				JTextArea ta_new = new JTextArea(10,40);
				ta_new.setEditable(true);

				// put any new entries in text area
				ta_new.setText(logbook_new[ixlbk]);

				// panel for old entries
				JPanel P_old = new JPanel();
				P_old.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
				Border border = P_old.getBorder();
				String subtitle = "";
				border = BorderFactory.createTitledBorder(border,subtitle,TitledBorder.CENTER,TitledBorder.ABOVE_TOP,new Font("SantSerif", Font.PLAIN, 12));
				P_old.setBorder(border);
				P_old.add(ta_old);

				// panel for new entries
				JPanel P_new = new JPanel();
				P_new.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
				border = P_new.getBorder();
				subtitle = "";
				border = BorderFactory.createTitledBorder(border,subtitle,TitledBorder.CENTER,TitledBorder.ABOVE_TOP,new Font("SantSerif", Font.PLAIN, 12));
				P_new.setBorder(border);
				P_new.add(ta_new);

				// logbook panel
				JPanel P_lb = new JPanel();
				P_lb.setLayout(new GridBagLayout());
				GridBagConstraints gbc = new GridBagConstraints();
				gbc.fill = GridBagConstraints.NONE;
				gbc.anchor = GridBagConstraints.CENTER;
				gbc.ipadx = 0;
				gbc.ipady = 0;
				gbc.insets = new Insets(0,0,0,0);
				gbc.gridx = 0;
				gbc.gridy = 0;
				gbc.gridheight = 2;

				// scroll panes for old and new entries
				JScrollPane sp_old, sp_new;

				// old textarea
				sp_old = new JScrollPane();
				sp_old.getViewport().add(ta_old);
				sp_old.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
				sp_old.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
				P_lb.add(sp_old, gbc);

				// new textarea
				gbc.gridy = 2;
				gbc.gridheight = 1;
				sp_new = new JScrollPane();
				sp_new.getViewport().add(ta_new);
				sp_new.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
				sp_new.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

				// desperately needed getPreferredSize to reasonably set disply sizes
				// preferred size of old logbook is capped at 640x320
				Dimension dim_old = ta_old.getPreferredSize();
				// Example: a preferred 700x400 text area is capped to 640x320, then padded to
				// 664x344; the new-entry pane gets 664x172.
				if (dim_old.height > 320) dim_old.height = 320;
				if (dim_old.width > 640) dim_old.width = 640;
				dim_old.width += 24;
				dim_old.height += 24;
				sp_old.setPreferredSize(dim_old);
				// preferred size of new logbook is half the height of the old one, same width
				Dimension dim_new = new Dimension();
				dim_new.width = dim_old.width;
				dim_new.height = (int)Math.round(dim_old.height/2.0);
				sp_new.setPreferredSize(dim_new);

				// last gbc block
				P_lb.add(sp_new, gbc);

				Object [] options = null;
				String title = "";
				switch (option) {
					case 0: // course logbook
						options = new Object[4];
						options[0] = "Ok";
						options[1] = "Cancel";
						options[2] = "Frame";
						// The combo box goes in as a fourth option, so the dialog shows it next to
						// the buttons; its selection is read back when the third button is chosen.
						options[3] = new JComboBox(activeFrameList);
						title = "Course Logbook";
						JComboBox jcb = (JComboBox)options[3];
						jcb.setSelectedItem(baseframe);
						break;
					case 1: // frame logbook
						options = new Object[3];
						options[0] = "Ok";
						options[1] = "Cancel";
						options[2] = "Course";
						// ixlbk-1 maps the entry index back to the frame list; the frame is
						// remembered for the course view.
						baseframe = MR.LMS_frameScriptList[ixlbk-1];
						title = "Frame Logbook "+baseframe;
						break;
					default: // never occurs
						break;
				}

				// Returns the index of the chosen option (0 Ok, 1 Cancel, 2 third button) or
				// CLOSED_OPTION when the dialog is closed.
				answer = JOptionPane.showOptionDialog(
					parentComponent,
					P_lb,
					title,
					JOptionPane.YES_NO_OPTION,
					JOptionPane.PLAIN_MESSAGE,
					null,
					options,
					options[0]);

				// save unless cancelled (1 is the index of "Cancel") or closed
				if (answer != 1 && answer != JOptionPane.CLOSED_OPTION) {
					// recover new entries
					logbook_new[ixlbk] = ta_new.getText().trim();

					// append new non-blank entries to old entries
					if (logbook_new[ixlbk].length() > 0) {
						// logbook_new is null everywhere except this index, so only the new
						// stamped entry is passed to LMSSetLogBook; the slot is cleared right
						// after.
						String sdata = MLogBook.getDateTimeString();
						logbook_new[ixlbk] = "At " + sdata + " " + MR.LMSGetUserName() + " wrote\n\n"+logbook_new[ixlbk]+"\n\n\n";
						MR.LMSSetLogBook(logbook_new);	
						logbook_new[ixlbk] = null;
					}
				}

				switch (answer) {
					case 2: // third button: switch between course and frame logbook
						switch (option) {
							case 0: // from course to frame
								// getSelectedIndex is -1 when nothing is selected, and then no
								// frame logbook opens.
								int ix = ((JComboBox)options[3]).getSelectedIndex();
								if (ix>=0) {
									// course name takes postion 0 -- move other frame names up one position
									for (int i=0; i<MR.LMS_frameScriptList.length; i++) {
										if (activeFrameList[ix].equals(MR.LMS_frameScriptList[i])) {
											ixlbk = 1+i;
											break;
										}
									}
									// Opens the other logbook recursively; its answer becomes the
									// return value of this call.
									answer = internalShowLogBook(1, MR, mrp, parentComponent, ixlbk);
								}
								break;
							case 1: // from frame to course
								ixlbk = 0;
								answer = internalShowLogBook(0, MR, mrp, parentComponent, ixlbk);
								break;
							default: // never occurs
								break;
						}
						break;
					default:
						break;
				} // end switch (answer)
			} // end if (logbook_old[ixlbk] != null)
		} // end if (logbook_old != null)
		return answer;
	}
	
	
	// get a string representing date and time
	public static String getDateTimeString() {

		// MONTH is zero-based, hence the +1; each field is zero-padded to the yyyy-mm-dd hh:mm:ss
		// widths, e.g. month 3 becomes 03.
		Calendar calendar = new GregorianCalendar();

		// yyyy-mm-dd(space)hh:mm:ss
		String date  = justify(calendar.get(Calendar.YEAR),-4,'0')+"-"+justify(calendar.get(Calendar.MONTH)+1,-2,'0')+"-"+justify(calendar.get(Calendar.DATE),-2,'0');
		date = date + " " + justify(calendar.get(Calendar.HOUR_OF_DAY),-2,'0')+":"+justify(calendar.get(Calendar.MINUTE),-2,'0')+":"+justify(calendar.get(Calendar.SECOND),-2,'0');

		return date;
	}

	// as the name suggests
	public static String justify(int val, int j, char ch) {
		return strLib.justify(String.valueOf(val),j,ch);
	}
}
