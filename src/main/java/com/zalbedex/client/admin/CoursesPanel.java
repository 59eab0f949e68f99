/*
 * Supplies the course registration form: level and name text fields plus an active check box, laid
 * out through the inherited grid helper. The inherited button handling asks it for SELECT, INSERT,
 * UPDATE and DELETE text built from the form, and calls refresh with a chosen result row. After an
 * insert, update or delete it has the tool reload course data in the other panels.
 */
package com.zalbedex.client.admin;

import com.zalbedex.client.util;
import com.zalbedex.common.SqlValueArray;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Administration Tool.<p>
 * Panel for filling the information about Course Registration.<p>
 * The fields are shown in text fields and a check box.
 */

public class CoursesPanel extends AdminPanel
{
    private     JTextField tf_level,tf_courseName;
    private     JCheckBox chbx_courseActive;
    private static final int 
     level=0,course=1,active=2;
    private static final String[] names={
     "Level","Course","Active"};

    public CoursesPanel(AdminClient client,
     AdminTool tool)
    {
        super(client,tool);
        int line=0;
        // First tab: Course Registration
        add(new JLabel(names[level]),line,0,1);
        add(tf_level=new JTextField(20),line,1,4);
        tf_level.setBackground(AdminChoice.veryLightGray);
        line++;
        add(new JLabel(names[course]),line,0,1);
        add(tf_courseName=new JTextField(20),line,1,4);
        tf_courseName.setBackground(AdminChoice.veryLightGray);
        line++;
        add(chbx_courseActive=new JCheckBox(names[active]),line,2,1);
        chbx_courseActive.setSelected(true);  /* 1: active 0: not active */
        clear();
    }

    // Doubles single quotes so the text stays inside its SQL literal
    private static String sqlText(String s)
    {
        // Returns null for null input; otherwise each single quote is doubled, so O'Neil is sent
        // as 'O''Neil' and stays one literal.
        return s==null?null:s.replace("'","''");
    }
     
    void refresh(SqlValueArray va)
    {
        tf_level.setText(va.getString("level"));
        tf_courseName.setText(va.getString("name"));      
        // Only the value 1 ticks the box; any other value clears it.
        chbx_courseActive.setSelected(va.getInt("active")==1);
        lb_ID.setText(va.getString("id"));
    }
    /**
     * Emptying lb_ID matters because the base class refuses update and delete while that label is
     * empty.
     */
    void clear()
    {
        lb_ID.setText("");
        tf_level.setText("");
        tf_courseName.setText("");
        chbx_courseActive.setSelected(true);
    }    
    String outputStr(SqlValueArray va)
    {
        return va.getString("name");
    }
    /**
     * Each text field becomes a like condition; rows come back sorted by name, and outputStr shows
     * only the name in the list.
     */
    String QueryStr()
    {
        String query="select * from courses where";
        query+=" level like '"+sqlText(util.getInfo(tf_level))+"'";
        query+=" and name like '"+sqlText(util.getInfo(tf_courseName))+"'";
        query+=" and active="+util.getInfo(chbx_courseActive);
        query+=" order by name";
        return query;
    }
    String InsertStr()
    {
        String s="insert into courses (level,name,active) values (";
        s+="'"+sqlText(tf_level.getText())+"'";
        s+=",'"+sqlText(tf_courseName.getText())+"'";
        s+=",'"+util.getInfo(chbx_courseActive)+"'";
        s+=")";
        return s;
    }
    String UpdateStr()
    {
        String s="update courses set ";
        s+="level='"+sqlText(tf_level.getText())+"'";
        s+=",name='"+sqlText(tf_courseName.getText())+"'";
        s+=",active="+util.getInfo(chbx_courseActive);
        // The id is the one refresh put in lb_ID, so this targets the row last shown in the form.
        s+=" where id="+lb_ID.getText();
        return s;
    }    
    String DeleteStr()
    {
        return "delete from courses where id="+lb_ID.getText();
    }

    
    /**
    * The event attending function. It is used when a button of the panel
    * is pressed.
    *
    * @param e <code>ActionEvent</code> produced when the event is activated.
    */        
    public void actionPerformed(ActionEvent e)
    {
        // The base handler runs first, so the statement and list reload finish before the other
        // panels re-read courses; the refresh happens even when the statement failed.
        super.actionPerformed(e);
        if (e.getSource()==b_i||e.getSource()==b_u||e.getSource()==b_d)
            tool.refreshCourses();
    }     
}
