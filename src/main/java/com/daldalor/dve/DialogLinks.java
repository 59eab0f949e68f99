/*
 * Runs a modal dialog that edits the outgoing links of one frame in a courseware map.
 * setVisible(FrameInCourse) must run first. It collects the link names ("next", "hiddenlink" and
 * those declared in the frame's parsed header) into a combo box, and through setTable copies each
 * link's destinations into the inner LinkTableModel. That model maps each link name to a Vector of
 * four-cell rows and displays only the rows of one selected link at a time. Add, Insert and Delete
 * change those rows, and combo-box cell editors supply destinations and conditions. OK commits any
 * open edit, rewrites the frame's destinations from every link in the model through setNewLink,
 * and marks the manager as edited.
 */
package com.daldalor.dve;

import com.daldalor.lib.course.CFrame;
import com.daldalor.lib.gui.MHeader;
import com.daldalor.lib.gui.MParser;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

//******************************************************************************************************	           
/**
* This class is the dialog to manage the frames links.
*/
public class DialogLinks extends JDialog implements ActionListener, KeyListener
{

//===============================================  Variable  =============================================	


    private Management theParentMgt = null;
    /**
     * Frame whose links are edited; set by setVisible(FrameInCourse) and dereferenced by setTable
     * and setNewLink, so those only work after that call.
     */
    private FrameInCourse theEditedFrameInCourse = null;
    private String theSelectedLink = null;

    /**
     * Its text gets the frame's file name and in-course name appended each time
     * setVisible(FrameInCourse) runs.
     */
    private JLabel theLblFrameName =  null;
    /**
     * Link names, kept free of duplicates by addItemInLinkList; choosing one switches the table to
     * that link's rows through actionPerformed.
     */
    private JComboBox theLinksList = null;
    private JButton theOkButton = null;
    private JButton theCancelButton = null;
    private JButton theBtnAdd = null;
    private JButton theBtnDelete = null;
    private JButton theBtnInsert = null;
    /**
     * Cell editor of column 1: "System" first, then every frame of the selected map, added as
     * FrameInCourse objects in setVisible(FrameInCourse).
     */
    private JComboBox theDestinationList = null;
    /**
     * Cell editor of column 2: "-" for no condition, followed by the names returned by
     * CFrame.getLinkConditionList().
     */
    private JComboBox theConditionList =  null;
    private GridBagLayout theLayout = null;
    /**
     * Holds the rows of all links, while the table shows only the rows of the link the model has
     * selected.
     */
    private LinkTableModel theLinkTableModel = null;

//=============================================  Constructor  ============================================

    
/**
* This constructor creates the Links window.
*/
    protected DialogLinks(Management mgt) throws Exception
    {
	    // Modal, owned by the manager's main window, so the rest of the application waits while it
	    // is shown.
	    super( mgt.getMainParent(), true);
        try
        {
            // Set Class Variable
            theParentMgt = mgt;
            // Starts with no edited frame; setVisible(FrameInCourse) supplies it.
            reset();

            // Set dimensions
            setSize(600,500);
            setResizable(true);

            // Component.getLocation returns a new Point, so translating it moves only this dialog,
            // 100 px right of and below the main window's corner.
            Point point = theParentMgt.getMainParent().getLocation();
            point.translate(100,100);
            setLocation( point);

            // Set title
            setTitle("Daldalor - "+Language.dialogLinks[0]);

            // Set layout
            theLayout = new GridBagLayout();
            getContentPane().setLayout( theLayout);

            // Enable Window Events
            addWindowListener(new WindowAdapter()
            {
                public void windowClosing(WindowEvent e)
                {
                    // Closing through the window frame behaves exactly like Cancel and writes
                    // nothing back.
                    cancelAction();
                }
                public void windowDeactivated(WindowEvent e)
                {
                    // Once the dialog is hidden, the main window is repainted so the area the
                    // dialog covered is redrawn.
                    if(!isVisible()) theParentMgt.getMainParent().repaint();
                }
            });

            // Link name
            theLblFrameName = new JLabel("Frame:  ");
            theLinksList = new JComboBox();
            // Shows up to seven link names before the list scrolls.
            theLinksList.setMaximumRowCount(7);
            theLinksList.addActionListener(this);
            theBtnAdd = new JButton( Language.buttons[3]);
            theBtnAdd.addActionListener(this);
            theBtnDelete = new JButton( Language.buttons[18]);
            theBtnDelete.addActionListener(this);
            theBtnInsert = new JButton( Language.buttons[19]);
            theBtnInsert.addActionListener(this);
            theOkButton = new JButton( Language.buttons[0]);
            theOkButton.addActionListener(this);
            // Key listeners on OK and Cancel let Enter act on whichever of the two has focus (see
            // keyPressed), not only on the default button.
            theOkButton.addKeyListener(this);
            theCancelButton = new JButton( Language.buttons[1]);
            theCancelButton.addActionListener(this);
            theCancelButton.addKeyListener(this);

            theLinkTableModel = new LinkTableModel();
            JTable linkTable = new JTable( theLinkTableModel);

            // The model keeps its table so the dialog can reach the selected row and the cell
            // editor through getParentTable().
            theLinkTableModel.setParentTable(linkTable);

            // Widths for the columns in order: row number, destination, condition, value.
            linkTable.getColumnModel().getColumn(0).setPreferredWidth(40);
            linkTable.getColumnModel().getColumn(1).setPreferredWidth(150);
            linkTable.getColumnModel().getColumn(2).setPreferredWidth(160);
            linkTable.getColumnModel().getColumn(3).setPreferredWidth(240);

            JScrollPane scrollpane = new JScrollPane(linkTable);

            // One renderer is shared by columns 1 and 2, so both show the same tooltip.
            DefaultTableCellRenderer renderer =new DefaultTableCellRenderer();
            renderer.setToolTipText(Language.dialogLinks[7]);

            theDestinationList = new JComboBox();
            theDestinationList.addItem("System");
            theDestinationList.setMaximumRowCount(7);

            TableColumn column = linkTable.getColumnModel().getColumn(1);
            // The combo-box editor hands the chosen item, either the String "System" or a
            // FrameInCourse, to setValueAt, which stores it as a String.
            column.setCellEditor(new DefaultCellEditor(theDestinationList));
            column.setCellRenderer(renderer);

            theConditionList = new JComboBox();
            theConditionList.addItem("-");
            theConditionList.setMaximumRowCount(7);

            column = linkTable.getColumnModel().getColumn(2);
            column.setCellEditor(new DefaultCellEditor(theConditionList));
            column.setCellRenderer(renderer);

            // addInLayout takes row before column. Row 0 holds the frame label, row 1 the link
            // list, row 2 Add, Insert and Delete separated by empty panels, row 3 a caption, row 4
            // the table (weight 200, so it takes most extra height), and row 5 OK and Cancel.
            addInLayout(theLblFrameName, 0, 0, GridBagConstraints.NONE, 5, 1, GridBagConstraints.WEST, 0, 50);
            addInLayout(new JLabel(Language.dialogLinks[3]),   1, 0, GridBagConstraints.NONE, 1, 1, GridBagConstraints.EAST, 0, 50);
            addInLayout(theLinksList, 1, 1, GridBagConstraints.HORIZONTAL, 3, 1, GridBagConstraints.CENTER, 0, 0);
            addInLayout(theBtnAdd, 2, 0, GridBagConstraints.HORIZONTAL, 1, 1, GridBagConstraints.CENTER, 50, 50);
            addInLayout(new JPanel(), 2, 1, GridBagConstraints.HORIZONTAL, 1, 1, GridBagConstraints.CENTER, 50, 0);
            addInLayout(theBtnInsert, 2, 2, GridBagConstraints.HORIZONTAL, 1, 1, GridBagConstraints.CENTER, 50, 0);
            addInLayout(new JPanel(), 2, 3, GridBagConstraints.HORIZONTAL, 1, 1, GridBagConstraints.CENTER, 50, 0);
            addInLayout(theBtnDelete, 2, 4, GridBagConstraints.HORIZONTAL, 1, 1, GridBagConstraints.CENTER, 50, 0);
            addInLayout(new JLabel(Language.dialogLinks[8]),   3, 0, GridBagConstraints.HORIZONTAL, 5, 1, GridBagConstraints.SOUTHWEST, 0, 20);
            addInLayout(scrollpane,    4, 0, GridBagConstraints.BOTH, 5, 1, GridBagConstraints.CENTER, 0, 200);

            addInLayout(theOkButton,      5, 1, GridBagConstraints.HORIZONTAL, 1, 1, GridBagConstraints.CENTER, 0, 50);
            addInLayout(theCancelButton,  5, 3, GridBagConstraints.HORIZONTAL, 1, 1, GridBagConstraints.CENTER, 0, 0);
            
            // The tab cycle is link list, Add, Insert, Delete, OK, Cancel, then back to the link
            // list.
            theLinksList.setNextFocusableComponent(theBtnAdd);	
            theBtnAdd.setNextFocusableComponent(theBtnInsert);	
            theBtnInsert.setNextFocusableComponent(theBtnDelete);	
            theBtnDelete.setNextFocusableComponent(theOkButton);	
            theOkButton.setNextFocusableComponent(theCancelButton);	
            theCancelButton.setNextFocusableComponent( theLinksList);	
        
            // Enter pressed where the root pane handles the default button clicks OK.
            getRootPane().setDefaultButton(theOkButton);
        }
        catch(Throwable t)
        {   
            // Any failure while the dialog is built is rethrown as a checked Exception whose
            // message ends in code 621.
            throw new Exception( t.getMessage()+" , 621");
        }
    }

//================================================ Methods ================================================	


    private void reset()
    {
        // Forgets the edited frame and selected link; called on construction and by Cancel.
        theEditedFrameInCourse = null;
        theSelectedLink = null;
    }

// ---------------------------------------------- addInLayout ----------------------------------------------

    private void addInLayout( Component comp, int row, int col, int fill, int width, int height,
                              int anchor,     int weightX, int weightY)
    {
        // A new constraints object per component: row goes to gridy and col to gridx, and the int
        // weights become the double weightx and weighty.
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = col;
	    c.gridy = row;
        c.gridwidth = width;
        c.gridheight = height;
        c.weightx = weightX;
        c.weighty = weightY;
        c.fill = fill;
        c.anchor = anchor;
        theLayout.setConstraints( comp, c);
        getContentPane().add( comp);
    }

// -----------------------------------------------  set visible -----------------------------------------------

    protected void setVisible( FrameInCourse frame)   throws Exception
    {
        try
        {
            // The frame must be non-null; the next line dereferences it at once.
            theEditedFrameInCourse = frame;

            // Appends to the label's current text, giving "Frame:  " + file name + " (" +
            // in-course name + ")" on first use.
            theLblFrameName.setText( theLblFrameName.getText()+
                                     theEditedFrameInCourse.getMetaFrame().getFileName()+
                                     " ("+theEditedFrameInCourse.getFrameNameInCourse()+")"); 

            // Set Links
            setTable("next");
            addItemInLinkList("next");
            setTable("hiddenlink");
            addItemInLinkList("hiddenlink");

            // Get header informations
            URL tmpUrl = theEditedFrameInCourse.getMetaFrame().getURL();
            // Parses the frame's Daldalor header to learn its declared link names and interaction
            // class name.
            MHeader header = MParser.getDaldalorHeader( theParentMgt.getMainParent().getMResource(), tmpUrl);

            // Set Links
            Vector linkList = header.linksKeyName;
            // Header links come after "next" and "hiddenlink". setTable skips names already in the
            // model, and addItemInLinkList skips names already in the list.
            for( int i = 0; i<linkList.size(); i++)
            {
                String linkName = (String)linkList.elementAt(i);
                setTable(linkName);
                addItemInLinkList( linkName);
            }
    

            // Set Frame Destinations
            Vector frameInCourseList = ((CoursewareMap)theParentMgt.getSelectedMap()).getAllFrames();
            for( int i = 0; i<frameInCourseList.size(); i++)
            {
                FrameInCourse tmpFrameInCourse = (FrameInCourse)frameInCourseList.elementAt(i);
                // The combo box shows each FrameInCourse through its toString, the same text
                // setTable uses for stored destinations.
                theDestinationList.addItem( tmpFrameInCourse);
            }

            // Class.forName throws when no class of that name exists in
            // com.daldalor.lib.interaction, so an unknown interaction aborts this method through the
            // catch and the dialog is never shown.
            Class tmpClass = Class.forName("com.daldalor.lib.interaction."+header.interaction);
            // Class.forName never returns null, so this branch runs whenever the lookup succeeds.
            if(tmpClass!=null)
            {
                // The condition names come from CFrame for every interaction; the interaction
                // class only decides whether the list is filled.
                String condition[] = CFrame.getLinkConditionList();
                for( int i = 0; i < condition.length; i++) theConditionList.addItem( condition[i]);
            }

            // Selecting "next" goes through actionPerformed, which makes the table show the rows
            // of "next".
            theLinksList.setSelectedItem("next");

            // setVisible
            setVisible(true);
        }
        catch(Throwable t)
        {   
            // Any failure, including an unknown interaction class, is rethrown with code 620 and
            // the dialog stays hidden.
            throw new Exception( t.getMessage()+" , 620");
        }
    }

// -----------------------------------------  addItemInLinkList ----------------------------------------

    private boolean addItemInLinkList( String item)
    {
        // Returns true when the name was added and false when it was already present.
        boolean result = true;

        // Change default to next
        if( item.toLowerCase().equals( "default")) item = "next";

        // The loop stops at the first exact, case-sensitive match.
        for( int i = 0; (result && (i < theLinksList.getItemCount())); i++)
        {
            String value = theLinksList.getItemAt(i).toString();
            if(value.equals(item)) result = false;
        }

        if(result) theLinksList.addItem( item);

        return result;
    }

// -----------------------------------------  okAction ----------------------------------------
    
    private void okAction()
    {      
        // Stopping an open cell edit first pushes the value being typed or chosen into setValueAt;
        // otherwise that last edit would be missing from the rows setNewLink reads.
        JTable table = theLinkTableModel.getParentTable();
        if( table.isEditing()) table.getCellEditor().stopCellEditing();
        setNewLink();
        setVisible(false);
        // Marks the course as edited after every OK, even if no row changed.
        theParentMgt.setEdited();
    }

// -----------------------------------------  cancelAction ----------------------------------------
 
    private void cancelAction()
    {        
        // Hides without calling setNewLink, so the frame's own links stay as they were; the rows
        // already in the model are kept.
        reset();
        setVisible(false);
    }

// ---------------------------------------  Action performed  -------------------------------------

    /**
    * This method is invoked when user perform some action.
    */
    public void actionPerformed(ActionEvent e)
    {
        try
        {   
            // Dispatches on the source component; OK and Cancel are also reachable from
            // keyPressed.
            if( e.getSource() == theOkButton) 
            {
                okAction();
            }
            else if( e.getSource() == theCancelButton)
            {            
                cancelAction();
            }
            else if( e.getSource() == theBtnAdd)
            {            
                String linkSelected = (String)theLinksList.getSelectedItem();
                // Appends a row numbered after the existing ones, with destination "System",
                // condition "-" and an empty value; addRow also makes this link the displayed one.
                theLinkTableModel.addRow( linkSelected, "System", null, null);                    
            }
            else if( e.getSource() == theBtnDelete)
            {
                // getSelectedRow is -1 when no row is selected, and then nothing is removed.
                int indexRow = theLinkTableModel.getParentTable().getSelectedRow();
                if( indexRow > -1) theLinkTableModel.removeRow( indexRow);                    
            }
            else if( e.getSource() == theBtnInsert)
            {
                int indexRow = theLinkTableModel.getParentTable().getSelectedRow();
                // Insert needs a selected row and places the new row before it, so an empty link
                // can only be filled with Add.
                if( indexRow > -1)
                {
                    String linkSelected = (String)theLinksList.getSelectedItem();
                    theLinkTableModel.addRow( indexRow, linkSelected, "System", null, null);                    
                }
            }
            else if( e.getSource() == theLinksList)
            {
                // Drops any open cell editor without saving it, so a half-finished edit cannot
                // land in the rows of the link being switched to.
                theLinkTableModel.getParentTable().removeEditor();
                String linkSelected = (String)theLinksList.getSelectedItem();
                // The selected item is null while the list is empty.
                if( linkSelected != null) theLinkTableModel.setDisplay( linkSelected);
            }
        }
        catch (Throwable t)
        {
            // Failures are only printed, and the dialog stays open.
            System.err.println("!!!Exception: "+t.toString()+"\n   Message ID: 620");
        } 
    }

// -----------------------------------------  setTable ----------------------------------------


    private void setTable( String linkSelected)
    {
        try
        {
            // Drops any open editor before rows are loaded, so it does not write into the rows
            // being rebuilt.
            theLinkTableModel.getParentTable().removeEditor();    

            if(linkSelected != null)
            {
                // A link already in the model is not reloaded, so a name met twice loads its
                // destinations only once.
                if( !theLinkTableModel.containsLink(linkSelected))
                {
                    int nbDestination = theEditedFrameInCourse.getDestinationCount( linkSelected);

                    // register the link with an empty destination list
                    if( nbDestination == 0) theLinkTableModel.addRow( linkSelected);
            


                    for( int indexDesti = 0; indexDesti<nbDestination; indexDesti++)
                    {
                        // Makes the given link and index current in the frame; the getters below
                        // read that current destination.
                        theEditedFrameInCourse.selectLink( linkSelected, indexDesti);
                        String frameDestination  = null;

                        // An exit-system link is shown as "System"; any other link is shown by its
                        // destination's toString.
                        if( theEditedFrameInCourse.isExitSystemLink()) frameDestination = "System";
                        else frameDestination = theEditedFrameInCourse.getDestination().toString();

                        String frameCondition = theEditedFrameInCourse.getCondition();
                        // A "courselink" condition, in any case, is treated as no condition and so
                        // appears as "-".
                        if((frameCondition != null)&&(frameCondition.toLowerCase().equals("courselink"))) frameCondition = null;

                        String frameValue = theEditedFrameInCourse.getConditionValue();
                
                        // getLine turns a null condition into "-" and a null value into "".
                        theLinkTableModel.addRow( linkSelected, frameDestination, frameCondition, frameValue);
                    }
                }
            }
        }
        catch (Throwable t)
        {
            System.err.println("!!!Exception: "+t.toString()+"\n   Message ID: 620");
        }
    }
 

// -----------------------------------------  setNewLink ----------------------------------------


    private void setNewLink()
    {  
        try
        {
            // The model's live Hashtable, holding every link loaded or added, not only the one on
            // screen.
            Hashtable links = theLinkTableModel.getLinks();

            if(links != null)
            {
                // Every destination is removed first, then rebuilt from the table rows, so a row
                // deleted in the dialog disappears from the frame.
                theEditedFrameInCourse.removeAllDestination();

                // Hashtable key order is unspecified, so links are written in no set order; within
                // a link, rows keep their order and index.
                for( Enumeration enumLinks = links.keys(); enumLinks.hasMoreElements();)
                {
                    String key = (String)enumLinks.nextElement();

                    Vector tenDestinations = (Vector)links.get(key);

                    for( int indexDesti = 0; indexDesti<tenDestinations.size(); indexDesti++)
                    {
                        Object[] line = (Object[])tenDestinations.elementAt(indexDesti);
                        String linkDestination = (String)line[1];
                        String linkCondition = (String)line[2];
                        String linkValue = (String)line[3];

                        // A row whose destination is "-" is skipped but still uses its index. For
                        // rows "-" and "System", addLink is called once, with index 1.
                        if( !linkDestination.equals("-"))
                        {
                            FrameInCourse frameDestination = null;
                            // "System" leaves the destination frame null; any other text is looked
                            // up as a frame key in the selected map.
                            if( !linkDestination.equals("System"))
                            {
                                frameDestination = ((CoursewareMap)theParentMgt.getSelectedMap()).getFrameInCourseFromKey( linkDestination);
                            }
                
                            // Reverses getLine's placeholders: "-" and "" go back to null.
                            if( linkCondition.equals("-")) linkCondition = null;
                            if( linkValue.equals("")) linkValue = null;

                            theEditedFrameInCourse.addLink( key, indexDesti, frameDestination, linkCondition, linkValue);
                        }
                    }
                }
            }
        }
        catch(Throwable t)
        {
            System.err.println("!!!Exception in DialogLinks.setNewLink(): "+t.toString()+"\n   Message: "+t.getMessage());
        }
    }

//************************************************************************************************************
	           
/**
* This class is a table model for the Links.
*/
   public class LinkTableModel extends AbstractTableModel
   { 

//===============================================  Variable  =============================================	

        private final String[] theColumnNames = { Language.dialogLinks[9], Language.dialogLinks[4],
                                                  Language.dialogLinks[5], Language.dialogLinks[6]};
        /**
         * Maps each link name to a Vector of Object[4] rows: Integer 1-based number, destination,
         * condition and value, with the last three as non-null Strings.
         */
        private Hashtable theLinks = new Hashtable();
        /**
         * Link whose rows are displayed; addRow and setDisplay change it.
         */
        private String theSelectedLink = null;
	    /**
	     * Set by setParentTable; the model itself never reads it.
	     */
	    private JTable theTable = null;

//===============================================  Methods  ==============================================
 
//-------------------------------------------- getColumnCount ----------------------------------------------

        public int getColumnCount()
        {
            int result = theColumnNames.length;
            return result;
        }

//-------------------------------------------- getRowCount ----------------------------------------------

        public int getRowCount()
        {
            // Zero when no link is selected or the selected link has no entry.
            int result = 0;          
            try
            {  
                if( theSelectedLink != null)
                {
                    if( containsLink( theSelectedLink))
                    {        
                        Vector tenDestinations = (Vector)theLinks.get( theSelectedLink);
                        result = tenDestinations.size();
                    }
                }
            }
            catch(Throwable t)
            {
                System.err.println("!!!Exception in LinkTableModel.getRowCount(): "+t.toString()+"\n   Message: "+t.getMessage());
            }
            return result;
        }

//-------------------------------------------- getColumnName ----------------------------------------------

        public String getColumnName(int col)
        {
            String result = null;

            // Null for a column outside 0..3.
            if((col>=0)&&(col<getColumnCount())) result = theColumnNames[col];

            return result;
        }

//-----------------------------------------------  getValueAt ----------------------------------------------

        public Object getValueAt(int row, int col)
        {
        	Object result = null;
        	
            try
            {  
                // Out-of-range cells, or no selected link, give null instead of an exception.
                if(( col >= 0)&&(col < getColumnCount())&&
                   ( row >= 0)&&(row < getRowCount())&&
                   ( theSelectedLink != null))
                {
                    if( containsLink( theSelectedLink))
                    {
                        Vector tenDestinations = (Vector)theLinks.get( theSelectedLink);
                        Object[] line = (Object[])tenDestinations.elementAt( row);
                        result = line[col];
                    }
                }

        	}
        	catch (Throwable t)
        	{
        		System.err.println("!!!Exception in LinkTableModel.getValueAt(int, int): "+t.toString()+"\n   Message: "+t.getMessage());
        	}   
        	return result;
        }

//--------------------------------------------  isCellEditable ----------------------------------------------

        public boolean isCellEditable(int row, int col) 
        {
            boolean result = true;

            // Column 0 holds the generated row number and cannot be edited.
            if( col < 1) result = false;

            return result;
        }

//-----------------------------------------------  setValueAt ----------------------------------------------

        public void setValueAt(Object value, int row, int col)
        {
            try
            {  
                // A null value, a cell out of range or no selected link leaves the rows unchanged.
                if((value != null)&&
                   ( col >= 0)&&(col < getColumnCount())&&
                   ( row >= 0)&&(row < getRowCount())&&
                   ( theSelectedLink != null))
                {
                    if( containsLink( theSelectedLink))
                    {    
                        Vector tenDestinations = (Vector)theLinks.get( theSelectedLink);
                        Object[] line = (Object[])tenDestinations.elementAt( row);
                
                        Object newValue = null;
                        switch( col)
                        {
                            case 1:
                                    // A FrameInCourse from the destination editor is stored as its
                                    // in-course name; a String such as "System" is stored as it
                                    // is.
                                    if(value instanceof FrameInCourse)
                                    {
                                        newValue = new String(((FrameInCourse)value).getFrameNameInCourse());
                                    }                            
                                    if(value instanceof String) newValue = new String( value.toString());
                            break;
                            case 2:
                            case 3:
                                    // Condition and value accept only Strings; any other type
                                    // gives no new value.
                                    if(value instanceof String) newValue = new String( (String)value);
                                    
                            break;
                        }

                        // A cell is overwritten only when the switch produced a value, so column 0
                        // and unsupported types stay as they were.
                        if(newValue != null) line[col] = newValue;

                        fireTableDataChanged();
                    }   
                }
            }
            catch (Throwable t)
            {
                System.err.println("!!!Exception in LinkTableModel.setValueAt(Object, int, int): "+t.toString()+"\n   Message: "+t.getMessage());
            }   
        }

//-------------------------------------------- addRow ----------------------------------------------

        public void addRow( String link)
        {
            // Selects the link and registers an empty row list if it is new; existing rows are
            // kept.
            try
            {
                if(link != null)
                {   
                    theSelectedLink = link;
            
                    if( !containsLink( link))
                    {
                        Vector tenDestinations = new Vector();
                        theLinks.put( theSelectedLink, tenDestinations);                
                    }  

                    fireTableDataChanged();
                }
            }
            catch(Throwable t)
            {
                System.err.println("!!!Exception in LinkTableModel.addRow(String): "+t.toString()+"\n   Message: "+t.getMessage());
            }
        }   

//--------------------------------------------  addRow ----------------------------------------------  

        public void addRow( String link, String destination, String condition, String value)
        {
            try
            {
                if(link != null)
                {   
                    // The link becomes the displayed one, so adding a row to another link switches
                    // the table to it.
                    theSelectedLink = link;
            
		        Vector tenDestinations;
                        if( containsLink( link))
                        {
                            tenDestinations = (Vector)theLinks.get( theSelectedLink);
                        }
                        else
                        {       
                            tenDestinations = new Vector();
                            theLinks.put( theSelectedLink, tenDestinations);                
                        }    // end of else
    

                        // Numbers the row after the current ones: a link with two rows gets a
                        // third row numbered 3.
                        Object[] line = getLine( tenDestinations.size(), destination, condition, value);
                        tenDestinations.addElement( line);
                    
                        fireTableDataChanged();
                }
            }
            catch(Throwable t)
            {
                System.err.println("!!!Exception in LinkTableModel.addRow(String, String, String, String): "+t.toString()+"\n   Message: "+t.getMessage());
            }
        }

//-----------------------------------  addRow ----------------------------------------------

        public void addRow( int row, String link, String destination, String condition, String value)
        {
            // Inserts into the displayed link at an existing row index; an index at or past the
            // end is refused.
            if(( row >= 0)&&(row < getRowCount())&&
                        ( theSelectedLink != null))
            {
               if( containsLink( theSelectedLink))
               {    
                        Vector tenDestinations = (Vector)theLinks.get( theSelectedLink);
                        Object[] line = getLine( row, destination, condition, value);
                        // The new row takes number row+1, and the rows after it are renumbered.
                        // Inserting at index 1 into rows 1,2,3 gives 1,2,3,4.
                        tenDestinations.insertElementAt( line, row);
                        
                        for (int i = row+1; i < tenDestinations.size(); i++)
                        {
                            Object[] tmpLine = (Object[])tenDestinations.elementAt( i);
                            tmpLine[0] = new Integer( i+1);
                        }

                        fireTableDataChanged();
               }
            }
        }

//---------------------------------------------  getLine ---------------------------------------------

        private Object[] getLine( int row, String destination, String condition, String value)
        {
            // Builds one row, replacing a null destination or condition with "-" and a null value
            // with "".
            Object[] line = new Object[getColumnCount()];
                    
            line[0] = new Integer( row+1);
            if(destination == null) destination = "-";            
            line[1] = new String( destination);
            if(condition == null) condition = "-";            
            line[2] = new String( condition);
            if(value == null) value = "";            
            line[3] = new String( value);
                        
            return line;
        }

//-----------------------------------------------  removeAll ----------------------------------------------

        public void removeAll()
        {          
            // Drops every link and its rows, then tells the table to redraw.
            theLinks.clear();
            fireTableDataChanged();
        }

//-------------------------------------------- containsLink ----------------------------------------------

        public boolean containsLink(String linkKey)
        {
            // linkKey must be non-null; the call to toString would throw on null, and every caller
            // in this class checks for null first.
            return theLinks.containsKey( linkKey.toString());
        }

//-----------------------------------------  setDisplay ----------------------------------------------

        public void setDisplay(String linkKey)
        {          
            // An unknown name leaves the table showing the previous link.
            if(linkKey != null)
            {
                if( containsLink(linkKey))
                {
                    theSelectedLink = linkKey;
                    fireTableDataChanged();
                }
            }
        }

//-----------------------------------------  getLinks ----------------------------------------------

        public Hashtable getLinks()
        {
            // Returns the live table, not a copy; changes made through it affect the displayed
            // rows.
            return theLinks;
        }

//-------------------------------------------- setParentTable ----------------------------------------------

        public void setParentTable( JTable table)
        {          
            theTable = table;
        }

//-------------------------------------------- getParentTable ----------------------------------------------

        public JTable getParentTable()
        {
            return theTable;
        }

//------------------------------------------  removeRow ---------------------------------------------

        public void removeRow(int row)
        {
            // Removes one row of the displayed link and renumbers those after it. Deleting index 1
            // from rows 1,2,3 leaves rows numbered 1,2.
            if((row>=0)&&(row < getRowCount())&&( theSelectedLink != null))
            {
                if(containsLink(theSelectedLink))
                {
                    Vector tenDestinations = (Vector)theLinks.get( theSelectedLink);
                    tenDestinations.removeElementAt(row);
		            
                    for (int i = row; i < tenDestinations.size(); i++)
                    {
                        Object[] tmpLine = (Object[])tenDestinations.elementAt( i);
                        tmpLine[0] = new Integer( i+1);
                    }

                    fireTableDataChanged();
                }
            }
        }
    }

//---------------------------------------------------------------------------------------------------

    public void keyPressed(KeyEvent e)
    {
        // Enter on a focused OK or Cancel button acts like a click.
        if(e.getKeyCode() == KeyEvent.VK_ENTER)
        {
            // Enter on a focused OK or Cancel button runs the same action as a click.
            if( e.getSource() == theOkButton) 
            {
                okAction();
            }
            else if( e.getSource() == theCancelButton)
            {            
                cancelAction();
            }
        }
    }

    /**
     * Empty bodies that KeyListener requires; only keyPressed acts.
     */
    public void keyTyped( KeyEvent evt)    {}
    public void keyReleased( KeyEvent evt) {}
}
