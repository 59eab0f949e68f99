/*
 * Edits rows of the users table through five text fields and a type list. Search, insert and
 * update build SQL text from the fields, with text passed through sqlEscape. The type list shows
 * names; Client.getUserType turns a name into the value that is stored, and Client.getUserTypeName
 * turns a stored value back into a name. After the insert, update or delete button is used, the
 * tool is asked to reload the user lists elsewhere.
 */
package com.zalbedex.client.admin;

import com.zalbedex.client.Client;
import com.zalbedex.client.util;
import com.zalbedex.common.SqlValueArray;

import java.awt.event.ActionEvent;

import javax.swing.JLabel;
import javax.swing.JTextField;

/* --------------------------------------------------------------------------------------------------------- */
// Panel USERS (STUDENTS/ADMINISTRATORS/TUTORS): Login, Password, Lastname, First name, e-mail, type
// handle ADD,UPDATE,DELETE,SEARCH USERS
public class UsersPanel extends AdminPanel {
	/**
	 * Entry 0 is blank, and the entries after it follow Client.userTypeNames in order.
	 */
	private AdminChoice ch_userType;
	private JTextField
	tf_login,
	tf_password,
	tf_lastname,
	tf_firstname,
	tf_email;
	
	private static final int usr=0;	// JLabel position
	private static final int pwd=1;	// JLabel position
	private static final int lnm=2;	// JLabel position
	private static final int fnm=3;	// JLabel position
	private static final int eml=4;	// JLabel position
	private static final int typ=5;	// JLabel position
	private static final String[] names={"Login", "Password", "Last Name", "First Name", "E-mail", "Type"};

	/* --------------------------------------------------------------------------------------------------------- */
	public UsersPanel(AdminClient client, AdminTool tool) {
		super(client, tool);
		int line=0;
		// line is the grid row passed to add; each row puts its label at column 0 and its field at
		// column 1.
		add(new JLabel(names[usr]),line,0,1); add(tf_login=new JTextField(9),line,1,1);
		tf_login.setBackground(AdminChoice.veryLightGray);
		line++;
		add(new JLabel(names[pwd]),line,0,1); add(tf_password=new JTextField(9),line,1,1);
		tf_password.setBackground(AdminChoice.veryLightGray);
		line++;
		add(new JLabel(names[lnm]),line,0,1); add(tf_lastname=new JTextField(20),line,1,2);
		tf_lastname.setBackground(AdminChoice.veryLightGray);
		line++;
		add(new JLabel(names[fnm]),line,0,1); add(tf_firstname=new JTextField(20),line,1,2);
		tf_firstname.setBackground(AdminChoice.veryLightGray);
		line++;
		add(new JLabel(names[eml]),line,0,1); add(tf_email=new JTextField(20),line,1,2);
		tf_email.setBackground(AdminChoice.veryLightGray);
		line++;
		
		add(new JLabel(names[typ]),line,0,1);
		add(ch_userType=new AdminChoice(),line,1,1);
		// The blank first entry lets clear select index 0 for no type.
		ch_userType.addItem("");
		for (int i=0; i<Client.userTypeNames.length;i++) ch_userType.addItem(Client.userTypeNames[i]);
		
		clear();
	}

	/* --------------------------------------------------------------------------------------------------------- */
	// double single quotes so text can be placed inside an SQL string literal
	private static String sqlEscape(String s) { return s==null ? null : s.replace("'", "''"); }

	/* --------------------------------------------------------------------------------------------------------- */
	String getUserType() {return (String) ch_userType.getSelectedItem(); }

	/* --------------------------------------------------------------------------------------------------------- */
	void clear() {
		tf_login.setText("");
		tf_password.setText("");
		tf_lastname.setText("");
		tf_firstname.setText("");
		tf_email.setText("");
		// Index 0 is the blank entry added in the constructor.
		ch_userType.setSelectedIndex(0);
		lb_ID.setText("");
	}
	/* --------------------------------------------------------------------------------------------------------- */
	void refresh(SqlValueArray va) {
		lb_ID.setText(va.getString("id"));
		tf_login.setText(va.getString("login"));
		tf_password.setText(va.getString("password"));
		tf_lastname.setText(va.getString("lastname"));
		tf_firstname.setText(va.getString("firstname"));
		tf_email.setText(va.getString("email"));
		// The type column holds the stored value, so it is mapped back to the name shown in the
		// list.
		ch_userType.setSelectedItem(Client.getUserTypeName(va.getString("type")));
	}
	/* --------------------------------------------------------------------------------------------------------- */
	String outputStr(SqlValueArray va) {
		return va.getString("lastname") + " " + va.getString("firstname");
	}
	/* --------------------------------------------------------------------------------------------------------- */
	String QueryStr() {
		String query="select * from users where";
		// Every field always contributes a LIKE condition, so the value util.getInfo returns for
		// an empty field decides what that field matches. Each value is escaped before quoting.
		query+=" type like '" + sqlEscape(util.getInfo(ch_userType)) +"'";
		query+=" and login like '" + sqlEscape(util.getInfo(tf_login)) +"'";
		query+=" and password like '" + sqlEscape(util.getInfo(tf_password)) +"'";
		query+=" and lastname like '" + sqlEscape(util.getInfo(tf_lastname)) +"'";
		query+=" and firstname like '" + sqlEscape(util.getInfo(tf_firstname)) +"'";
		query+=" and email like '" + sqlEscape(util.getInfo(tf_email)) +"'";
		query+=" order by lastname" ;
		return query;
	}
	/* --------------------------------------------------------------------------------------------------------- */
	String InsertStr() {
		// Text fields are escaped. The type is the value Client.getUserType gives for the selected
		// name.
		String s="insert into users (login,password,lastname,firstname,email,type) values (";
		s+="'"+sqlEscape(tf_login.getText()) +"'";
		s+=",'"+sqlEscape(tf_password.getText()) +"'";
		s+=",'"+ sqlEscape(tf_lastname.getText())+"'";
		s+=",'"+sqlEscape(tf_firstname.getText())+"'";
		s+=",'"+ sqlEscape(tf_email.getText())+"'";
		s+=",'"+ Client.getUserType((String) ch_userType.getSelectedItem())+"'";
		s+=")";
		return s;
	}
	/* --------------------------------------------------------------------------------------------------------- */
	String UpdateStr() {
		String s="update users set ";
		s+="login='"+sqlEscape(tf_login.getText()) +"'";
		s+=",password='"+sqlEscape(tf_password.getText()) +"'";
		s+=",lastname='"+ sqlEscape(tf_lastname.getText())+"'";
		s+=",firstname='"+sqlEscape(tf_firstname.getText())+"'";
		s+=",email='"+ sqlEscape(tf_email.getText())+"'";
		s+=",type='"+ Client.getUserType((String) ch_userType.getSelectedItem())+"'" ;
		// Updates the row whose id refresh last put into lb_ID.
		s+=" where id="+lb_ID.getText() ;
		return s;
	}
	/* --------------------------------------------------------------------------------------------------------- */
	String DeleteStr() {
		// Deletes the row whose id is shown in lb_ID.
		return "delete from users where id="+lb_ID.getText();
	}
	/* --------------------------------------------------------------------------------------------------------- */
	public void actionPerformed(ActionEvent e) {
		super.actionPerformed(e);
		// Runs after the base handling, and only for the insert, update and delete buttons,
		// because these are the actions that change users.
		if (e.getSource()==b_i || e.getSource()==b_u || e.getSource()==b_d) {
			tool.refreshUsers(); 		// refresh the user lists elsewhere in the tool
		} 
	}
}
