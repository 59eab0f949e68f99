package com.zalbedex.client.admin;

import com.zalbedex.client.util;
import com.zalbedex.common.SqlResult;
import com.zalbedex.common.SqlValueArray;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The super class of all the Panels of the <code>AdminTool</code>.</p>
 */

public abstract class AdminPanel extends JPanel implements ActionListener,
 ListSelectionListener,
 ItemListener
{
    /**
     * The title of the administration tool.
     */
    public static final String TITLE="LAM Admin Tool";
    /**
     * The reference to the administration client.
     */
    protected AdminClient client;
    /**
     * The reference to the administration tool.
     */
    protected AdminTool tool;
    /**
     * The action button "Clear".
     */
    protected JButton b_c;
    /**
     * The action button "Insert".
     */
    protected JButton b_i;
    /**
     * The action button "Delete".
     */
    protected JButton b_d;
    /**
     * The action button "Update".
     */
    protected JButton b_u;
    /**
     * The action button "Query".
     */
    protected JButton b_q;
    /**
     * The action button "Clear".
     */
    protected JButton b_cl;
    /**
     * The label with the Id of the selected row.
     */
    protected JLabel lb_ID;
    /**
     * The <code>JList</code> used to show the result of the query.
     */
    protected JList list;
    /**
     * The panel containing the "clear" button.
     */
    protected JPanel SEP;
    /**
     * The panel containing the form.
     */
    private JPanel CP;
    /**
     * The <code>Vector</code> to store the list of action listeners.
     */
    private     Vector actionListeners;
    /**
     * <code>Integer</code> value for "Clear" action.
     */    
    public static final int clr=0;
    /**
     * <code>Integer</code> value for "Query" action.
     */    
    public static final int qry=1;
    /**
     * <code>Integer</code> value for "Insert" action.
     */    
    public static final int ins=2;
    /**
     * <code>Integer</code> value for "Delete" action.
     */    
    public static final int del=3;
    /**
     * <code>Integer</code> value for "Update" action.
     */    
    public static final int upd=4;    
    /**
     * The names of the action buttons.
     */    
    public static final String[] b_names={"clear","search","insert","delete","update"};
    /**
     * Constructor of the receiving the <code>AdminClient</code> and the
     * <code>AdminTool</code>.  
     * @param client    The <code>AdminClient</code> of the corresponding panel.
     * @param tool      The <code>AdminTool</code> of the corresponding panel.
     */
    public AdminPanel(AdminClient client,
     AdminTool tool)
    {
        this.client=client;
        this.tool=tool;
        setOpaque(true);
        setBackground(util.backC);
        actionListeners=new Vector();
        // Two equal columns: the form panel WP is added first at 166 and so sits on the left, and
        // the result list EP sits on the right.
        setLayout(new GridLayout(1,2));

        JPanel EP=new JPanel(); EP.setBackground(util.backC); EP.setLayout(new BorderLayout());
        JPanel ENP=new JPanel(); ENP.setBackground(util.backC); ENP.setLayout(new GridLayout(2,1));
        
        ENP.add(new JLabel(" "));
        ENP.add(new JLabel("Selected elements"));
        EP.add("North",ENP);
        EP.add("East",new JLabel("     "));
        JScrollPane jsp=new JScrollPane();
        EP.add("Center",jsp);
        list=new JList();
        jsp.getViewport().add(list);

		// The list starts empty, and data is always the array last passed to setListData, so list
		// indices can be used to index data.
		data=new String[] {};
        // Single selection means getSelectedIndex names the one row that valueChanged loads into
        // the form.
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setListData(data);
        
        list.setFont(util.Monospaced);
        list.setBackground(AdminChoice.veryLightGray);
        
        list.addListSelectionListener(this);
        // A double click on a row is the list's action, as idNeeded() tells the user.
        list.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent me)
            {if (me.getClickCount()==2) actionPerformed(new ActionEvent(list,ActionEvent.ACTION_PERFORMED,""));}
        });
        SEP=new JPanel();
        SEP.setBackground(util.backC);
        EP.add("South",SEP);
        SEP.setLayout(new FlowLayout(FlowLayout.CENTER,40,8));
        // The list's own "clear" button b_cl empties only the list, while b_c, with the same
        // label, empties only the form through clear().
        SEP.add(b_cl=new JButton(b_names[clr]));
        b_cl.addActionListener(this);

        JPanel WP=new JPanel();
        // Adding order matters: GridLayout fills cells left to right, so swapping these two calls
        // swaps the form and the list.
        add(WP); add(EP);
        WP.setLayout(new BorderLayout());
        CP=new JPanel(); CP.setBackground(util.backC);
        JPanel SP=new JPanel(); SP.setBackground(util.backC);
        WP.add("Center",CP); WP.add("South",SP);
        CP.setLayout(new GridBagLayout());
        SP.setLayout(new GridBagLayout());

        b_c=new JButton(b_names[clr]);
        b_q=new JButton(b_names[qry]);
        b_i=new JButton(b_names[ins]);
        b_d=new JButton(b_names[del]);
        b_u=new JButton(b_names[upd]);
        b_c.addActionListener(this);
        b_q.addActionListener(this);
        b_i.addActionListener(this);
        b_d.addActionListener(this);
        b_u.addActionListener(this);

        lb_ID=new JLabel();
        lb_ID.setOpaque(true);
        lb_ID.setHorizontalAlignment(SwingConstants.CENTER);
        lb_ID.setBackground(AdminChoice.veryLightGray);
        lb_ID.setForeground(Color.black);

        // Row 0 holds insert, clear and query in columns 0 to 2, row 2 holds delete, the id label
        // and update, and the blank labels on rows 1 and 5 only add spacing.
        addToGBL(SP,b_i,0,0,1,2,12);
        addToGBL(SP,b_c,0,1,1,2,12); 
        addToGBL(SP,b_q,0,2,1,2,12);
        // This is a JLabel, not java.awt.Label, so the centering branch in addToGBL does not apply
        // to it.
        addToGBL(SP,new JLabel(" "),1,0,3,2,12);

        addToGBL(SP,b_d,2,0,1,2,12);
        addToGBL(SP,lb_ID,2,1,1,2,12);
        addToGBL(SP,b_u,2,2,1,2,12);
        
        addToGBL(SP,new JLabel(" "),5,0,4,2,12);
        
        // Only the first user type may modify the data base
        if (!client.getUserType().equals(AdminClient.userTypeNames[0]))
        {
            // Query and both clear buttons stay enabled for every user type. getUserType() must
            // not return null, because equals is called on its result.
            b_i.setEnabled(false); b_u.setEnabled(false); b_d.setEnabled(false);
        }
    }
    /**
     * Static method for introducing a <code>Component</code> in the
     * <code>GridBagLayout</code> used for the form in the corresponding tab
     * of the <code>AdminTool</code>
     * @param P The panel used as container.
     * @param C The <code>Component</code> introduced.
     * @param L The line number on which the components must be put.
     * @param x The column number on which the components must be put.
     * @param w The horizontal span of the component.
     */
    private static void addToGBL(JPanel P,
     Component C,
     int L,
     int x,
     int w)
    {addToGBL(P,C,L,x,w,8,12);}
    /**
     * Static method for introducing a <code>Component</code> in the
     * <code>GridBagLayout</code> used for the form in the corresponding tab
     * of the <code>AdminTool</code>.
     * @param P The panel used as container.
     * @param C The <code>Component</code> introduced.
     * @param L The line number on which the components must be put.
     * @param x The column number on which the components must be put.
     * @param w The horizontal span of the component.
     * @param padY The vertical space between components.
     * @param padX The horizontal space between components.
     */
    private static void addToGBL(JPanel P,
     Component C,
     int L,
     int x,
     int w,
     int padY,
     int padX)
    {
        // Only java.awt.TextField and java.awt.Label are matched here; Swing JTextField and JLabel
        // are not subclasses of them and keep their own font and alignment.
        if (C instanceof TextField)
        {
            C.setFont(util.Monospaced);
        }
        if (C instanceof Label)
            ((Label)C).setAlignment(Label.CENTER);
        else
        if (C instanceof JButton)
        {
        }
        // With fill BOTH a component stretches over its whole cell. Weights are left at zero, so
        // extra space is not given to any column. The insets apply padY above and below and padX
        // left and right.
        GridBagConstraints gbc=new GridBagConstraints();
        gbc.fill=GridBagConstraints.BOTH;
        gbc.insets=new Insets(padY,padX,padY,padX);
        gbc.gridy=L;
        gbc.gridx=x;
        gbc.gridwidth=w;
        P.add(C,gbc);
    }
    /**
     * Get the value of the selected <code>id</code> field.
     * @return <code>String</code> The value of the <code>id</code> of the selected line.
     */        
    String getSelectedId()
    {return lb_ID.getText();}
    /**
     * Get the value of the selected index in the list.
     * @return <code>int</code> The value of the index of the selected item,
     */        
    int getSelectedIndex()
    {return list.getSelectedIndex();}
    /**
     * Get the value of the selected item in the list.
     * @return <code>String</code> The value of the selected item,
     */        
    String getSelectedItem()
    {return data[list.getSelectedIndex()];}
    /**
     * Add a <code>Component</code> to the <code>CP</code>.
     * @param C The component added.
     * @param line The line number in which the component will be put. 
     * @param x The column number in which the component will be put. 
     * @param w The number of columns in which the component needs to be displayed.
     */        
    void add(Component C,
     int line,
     int x,
     int w)
    {addToGBL(CP,C,line,x,w);}
    /**
     * Add a <code>Component</code> to the <code>CP</code>.
     * @param C The component added.
     * @param line The line number in which the component will be put. 
     * @param x The column number in which the component will be put. 
     * @param w The number of columns in which the component needs to be displayed.
     * @param padY The vertical space between this and the neighbor components.
     * @param padX The horizontal space between this and the neighbor components.
     */        
    void add(Component C,
     int line,
     int x,
     int w,
     int padY,
     int padX)
    {addToGBL(CP,C,line,x,w,padY,padX);}           
    /**
     * Abstract method used by the list listeners in order
     * to show in the form the row corresponding to the selected item in the
     * list.
     * @param va The <code>SqlValueArray</code> provided for showing the item.
     */        
    abstract void refresh(SqlValueArray va);
    /**
     * Abstract method for clearing the form, but not the list of values.
     */        
    abstract void clear();    
    /**
     * Abstract function for providing the <code>SELECT</code> string for the database.
     * @return <code>String</code> The <code>SELECT</code> statement.
     */        
    abstract String QueryStr();
    /**
     * Abstract function for providing the <code>INSERT</code> string for the database.
     * @return <code>String</code> The <code>INSERT</code> statement.
     */        
    abstract String InsertStr();    
    /**
     * Abstract function for providing the <code>UPDATE</code> string for the database.
     * @return <code>String</code> The <code>UPDATE</code> statement.
     */        
    abstract String UpdateStr();
    /**
     * Abstract function for providing the <code>DELETE</code> string for the database.
     * @return <code>String</code> The <code>DELETE</code> statement.
     */                        
    abstract String DeleteStr();
    /**
     * Abstract function for providing the text shown in the list for a record.
     * @param va The <code>SqlValueArray</code> of the record showed.
     * @return <code>String</code> The text of the list item.
     */        
    abstract String outputStr(SqlValueArray va);
    /**
     * Method called in order to create the message produced
     * after the execution of the <code>SQL</code> string.<p>
     * Must return a multiline <code>String</code>.
     * @return <code>String</code> The multiline message <code>String</code>.
     */        
    String insertOK()
    {return "\n The new element has been added.";}    
    /**
     * Method called in order to create the warning message produced
     * after the execution of the <code>SQL</code> string.<p>
     * Must return a multiline <code>String</code>.
     * @return <code>String</code> The multiline warning <code>String</code>.
     */        
    String insertKO()
    {return "\n The new element could not be added.";}    
    /**
     * Method called in order to create the message produced
     * after the execution of the <code>SQL</code> string.<p>
     * Must return a multiline <code>String</code>.
     * @return <code>String</code> The multiline message <code>String</code>.
     */        
    String updateOK()
    {return "\n The contents of this element have been modified.";}    
    /**
     * Method called in order to create the warning message produced
     * after the execution of the <code>SQL</code> string.<p>
     * Must return a multiline <code>String</code>.
     * @return <code>String</code> The multiline warning <code>String</code>.
     */        
    String updateKO()
    {return "\n The contents of this element could not be modified.";}        
    /**
     * Method called in order to create the message produced
     * after the execution of the <code>SQL</code> string.<p>
     * Must return a multiline <code>String</code>.
     * @return <code>String</code> The multiline message <code>String</code>.
     */        
    String deleteOK()
    {return "\n The selected element was erased.";}    
    /**
     * Method called in order to create the warning message produced
     * after the execution of the <code>SQL</code> string.<p>
     * Must return a multiline <code>String</code>.
     * @return <code>String</code> The multiline warning <code>String</code>.
     */        
    String deleteKO()
    {return "\n The selected element could not be erased.";}    
    /**
     * String to use when an action needs an Id and none was selected.
     * @return <code>String</code> The <code>String</code> for the warning message.
     */        
    String idNeeded()
    {return "\n You must select an element from the list (with a double click).";}
    /**
    * The result of the last query, shown in the list.
    */        
    SqlResult values=null;
    /**
    * The event attending function.

    * @param e <code>ActionEvent</code> produced by a button of the panel or by the list.
    */        
    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource()==b_q)
        {
            // The old result is dropped before running the query, so if the query throws or
            // returns null the list stays empty instead of showing stale rows.
            data=new String[0];
            list.setListData(data);
            values=null;
            try
            {
                values=client.executeQuery(QueryStr());
                if (values!=null)
                {
                    // data and values stay index-aligned: list row n is
                    // outputStr(values.valueAt(n)), which lets valueChanged map a selected index
                    // back to its record.
                    data=new String[values.size()];
                    for (int n=0; n<values.size(); n++)
                        data[n]=outputStr(values.valueAt(n));
                    list.setListData(data);
                }
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
                util.showMessage(TITLE,"\n The search could not be executed.\n\n"+ex.getMessage(),7,80);
            }
        }
        else
        if (e.getSource()==b_i)
        {
            try
            {
                client.executeUpdate(InsertStr(),null);
                // The last argument is the message length plus 8; for example, the 33-character
                // insert message gives 41.
                util.showMessage(TITLE,insertOK(),3,insertOK().length()+8);
                // The b_cl event empties only the list, so the form still holds the inserted
                // values, and the query that follows uses them as its filter.
                actionPerformed(new ActionEvent(b_cl,ActionEvent.ACTION_PERFORMED,""));
                // Query failures are caught inside the query branch, so the insertKO message is
                // shown only when the insert itself, or something before this line, throws.
                actionPerformed(new ActionEvent(b_q,ActionEvent.ACTION_PERFORMED,""));
            }
            catch(Exception ex)
            {util.showMessage(TITLE,insertKO()+"\n\n"+ex.getMessage(),7,80);}
        }
        else
        if (e.getSource()==b_u)
        {
            // An empty id label means no row is loaded in the form. It is filled by the subclass
            // refresh() and emptied by clear(), so an update needs a list selection first.
            if (lb_ID.getText().length()>0)
            {
                try
                {
                    client.executeUpdate(UpdateStr(),null);
                    // Unlike insert, the list is refreshed before the success message is shown.
                    actionPerformed(new ActionEvent(b_cl,ActionEvent.ACTION_PERFORMED,""));
                    actionPerformed(new ActionEvent(b_q,ActionEvent.ACTION_PERFORMED,""));
                    util.showMessage(TITLE,updateOK(),3,updateOK().length()+8);
                }
                catch(Exception ex)
                {util.showMessage(TITLE,updateKO()+"\n\n"+ex.getMessage(),7,80);}
            }
            else
                util.showMessage(TITLE,idNeeded(),3,80);
        }
        else
        if (e.getSource()==b_d)
        {
            if (lb_ID.getText().length()>0)
            {
                try
                {
                    client.executeUpdate(DeleteStr(),null);
                    // After a delete, the list is emptied and then the b_c event clears the form,
                    // including the id. A repeated delete is refused until another row is
                    // selected, and the list stays empty until the next query.
                    actionPerformed(new ActionEvent(b_cl,ActionEvent.ACTION_PERFORMED,""));
                    actionPerformed(new ActionEvent(b_c,ActionEvent.ACTION_PERFORMED,""));
                    util.showMessage(TITLE,deleteOK(),3,deleteOK().length()+8);
                }
                catch(Exception ex)
                {util.showMessage(TITLE,deleteKO()+"\n\n"+ex.getMessage(),7,80);}
            }
            else
                util.showMessage(TITLE,idNeeded(),3,80);
        }
        else
        if (e.getSource()==b_c)
            clear();
        else
        if (e.getSource()==b_cl)
        {    
            // Only the displayed strings are dropped; values keeps the last result until the next
            // query.
            data=new String[0];
            list.setListData(data);
        }
        else
        if (e.getSource()==list)
            callActionListeners();
    }
    /**
     * These are the strings currently shown in the list. After a successful query they are
     * index-aligned with values.
     */
    String[] data;
    /**
     * The function used for adding an <code>ActionListener</code> to the class.
     *
     * @param al The new <code>ActionListener</code>.
     */
    public void addActionListener(ActionListener al)
    {actionListeners.addElement(al);}
    /**
     * The private function used for calling for activating the
     * <code>ActionListener</code>'s associated with the
     * <code>AdminPanel</code>.
     */
    private void callActionListeners()
    {
        // Listeners run in registration order. Each one gets a new event whose source is this
        // panel, which is how AdminTool tells the panels apart.
        for (int i=0; i<actionListeners.size(); i++)
            ((ActionListener)actionListeners.elementAt(i)).actionPerformed(
             new ActionEvent(
              this,
              ActionEvent.ACTION_PERFORMED,
              ""));
    }
  
     // Listeners. 

    /**
     * Method implementing the <code>ListSelectionListener</code> in the
     * <code>list</code>.
     * @param e The <code>ListSelectionEvent</code>.
     */    
     public void valueChanged(ListSelectionEvent e)
     {
         if (e.getSource()==list)
         {
             int ix = list.getSelectedIndex();
             // An index of -1 arrives when the selection is cleared, for example when setListData
             // replaces the data; the bounds check skips refresh() in that case.
             if (ix>=0 && ix<values.size())
                 refresh(values.valueAt(list.getSelectedIndex()));
         }     
     }

     public void itemStateChanged(ItemEvent e)
     {
         if (e.getSource()==list)
         {
             // Only SELECTED changes reload the form, using the same bounds check as valueChanged.
             if (e.getStateChange()==ItemEvent.SELECTED)
             {
                 int ix = list.getSelectedIndex();
                 if (ix>=0 && ix<values.size())
                     refresh(values.valueAt(list.getSelectedIndex()));
             }
         }
     }
}
