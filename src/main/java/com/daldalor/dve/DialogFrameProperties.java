/*
 * Shows a modal dialog that displays, and depending on the type lets the user edit, the properties
 * of a frame: its file name without ".xml", its description and, for a frame placed in a course,
 * its frame-in-course name. The caller opens it with setVisible(meta, type, name). FRAME unlocks
 * the file name and description, COURSE shows and unlocks the frame-name row, and any other type
 * leaves every field read-only. okAction validates the fields required for the type, stores the
 * values that pass, and hides the dialog on success. Cancel and closing the window reset the three
 * results to null, and the caller then reads them through the getters.
 */
package com.daldalor.dve;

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
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DialogFrameProperties extends JDialog 
	implements ActionListener, KeyListener
{
	private Management theParentMgt;
	private GridBagLayout theLayout;
	
	private JButton theOkButton;
	private JButton theCancelButton;
	
	private JTextField theTxfFileName;
	private JTextField theTxfDescription;
	private JTextField theTxfFrameNameInCourse;
	
	/**
	 * okAction sets this to true first and clears it on any failed check; only a true value hides
	 * the dialog.
	 */
	private boolean validated;
	/**
	 * Frame whose file name and header are shown; replaced on each open.
	 */
	private MetaFrame theMetaFrame;
	private String theOldFileName;
	/**
	 * The new name with ".xml" appended; okAction sets it only when a FRAME is renamed to a name
	 * that testNewFile accepts.
	 */
	private String theFileName;
	private String theDescription;
	/**
	 * okAction sets this only for COURSE, when the name changed and is not already a key in the
	 * selected course map.
	 */
	private String theFrameNameInCourse;
	private JLabel lblFrameNameInCourse;
	/**
	 * Name passed in when the dialog opened, used to detect a change.
	 */
	private String theOldFrameNameInCourse;

	/**
	 * Values for the type argument of setVisible; only FRAME and COURSE are tested, so CONTAINER
	 * unlocks nothing.
	 */
	public static final int FRAME = 1;
	public static final int COURSE = 2;
	public static final int CONTAINER = 3;
	
	private int theType;	
	
	/**
	 * Constructor
	 * @param	management				Management
	 */
	public DialogFrameProperties(Management management) throws Exception
	{
		// Makes the dialog modal, owned by the main window.
		super(management.getMainParent(),true);
		try
		{
			//Application instances
			theParentMgt = management;
			
			//Create layout objects
			JLabel lblFileName;
			JLabel lblDescription;
			
			//Set up
			validated = false;
			theFileName = null;
			theDescription = null;
			theFrameNameInCourse = null;
			setTitle("Daldalor - " + Language.dialogProperties[0]);
			setSize(400,250);
			setResizable(true);
			Point loc = theParentMgt.getMainParent().getLocation();
			loc.translate(100,100);
			setLocation(loc);
			
			//Set layout
			theLayout = new GridBagLayout();
			getContentPane().setLayout(theLayout);
			
			//Mechanisms for closing window

			this.addWindowListener(new WindowAdapter()
			{
				//Close action
				public void windowClosing(WindowEvent e)
				{
					// Closing the window discards the results just as Cancel does.
					theFileName = null;
					theDescription = null;
					theFrameNameInCourse = null;
					setVisible(false);
				}
				
                // Lost focus
				public void windowDeactivated(WindowEvent e)
				{
					if (!isVisible())
					{
						theParentMgt.getMainParent().repaint();
					}
				}
			} );			
			
			//Lines in dialog box
			lblFileName = new JLabel(Language.dialogProperties[2]+" ("+
			".xml"+"): ");
			theTxfFileName = new JTextField();
			theTxfFileName.addKeyListener(this);
			// All three fields start read-only and the frame-name row starts hidden; setVisible
			// unlocks them according to the type.
			theTxfFileName.setEditable(false);
			
			lblDescription = new JLabel(Language.dialogProperties[3]+": ");
			theTxfDescription = new JTextField();
			theTxfDescription.addKeyListener(this);
			theTxfDescription.setEditable(false);
			
			lblFrameNameInCourse = new JLabel(Language.dialogProperties[5]);
			lblFrameNameInCourse.setVisible(false);
			theTxfFrameNameInCourse = new JTextField();
			theTxfFrameNameInCourse.addKeyListener(this);
			theTxfFrameNameInCourse.setEditable(false);			
			theTxfFrameNameInCourse.setVisible(false);			
			
			//Buttons in dialog box
			theOkButton = new JButton(Language.buttons[0]);
			theOkButton.addActionListener(this);
			theOkButton.addKeyListener(this);
			theCancelButton = new JButton(Language.buttons[1]);
			theCancelButton.addActionListener(this);
			theCancelButton.addKeyListener(this);
			
			// Labels sit in column 0 and the fields span columns 1 to 4; addInLayout takes the row
			// before the column.
			addInLayout(lblFileName,0,0,GridBagConstraints.NONE,1,1,
				GridBagConstraints.EAST,150,50);
			addInLayout(theTxfFileName,0,1,GridBagConstraints.HORIZONTAL,4,1,
				GridBagConstraints.EAST,0,0);
			
			addInLayout(lblDescription,1,0,GridBagConstraints.NONE,1,1,
				GridBagConstraints.EAST,0,50);
			addInLayout(theTxfDescription,1,1,GridBagConstraints.HORIZONTAL,4,1,
				GridBagConstraints.EAST,0,0);
			
			addInLayout(lblFrameNameInCourse,2,0,GridBagConstraints.NONE,1,1,
				GridBagConstraints.EAST,0,50);
			addInLayout(theTxfFrameNameInCourse,2,1,GridBagConstraints.HORIZONTAL,4,1,
				GridBagConstraints.EAST,0,0);			
			
			//Buttons in dialog box
			addInLayout(theOkButton,3,1,GridBagConstraints.HORIZONTAL,1,1,
				GridBagConstraints.CENTER,150,50);
			addInLayout(new JPanel(),3,2,GridBagConstraints.BOTH,1,1,
				GridBagConstraints.CENTER,150,0);
			addInLayout(theCancelButton,3,3,GridBagConstraints.HORIZONTAL,1,1,
				GridBagConstraints.CENTER,150,0);
			addInLayout(new JPanel(),3,4,GridBagConstraints.BOTH,1,1,
				GridBagConstraints.CENTER,150,0);
			
			// This base tab cycle leaves out the hidden frame-name field; setVisible links it in
			// for COURSE.
			theTxfFileName.setNextFocusableComponent(theTxfDescription);
			theTxfDescription.setNextFocusableComponent(theOkButton);
			theOkButton.setNextFocusableComponent(theCancelButton);
			theCancelButton.setNextFocusableComponent(theTxfFileName);
			
			//Default button
			getRootPane().setDefaultButton(theOkButton);
		}
		catch (Throwable t)
		{
			// Any failure while building the dialog is wrapped in a checked Exception whose
			// message is the original message plus a fixed tag.
			throw new Exception(t.getMessage()+" , 651");
		}
	}
	
	/************************************************************************
	*                           PRIVATE METHODS                             *
	************************************************************************/
	
	//---------------------------------------------------------------------
	//addInLayout
	//---------------------------------------------------------------------
	
	private void addInLayout(Component comp, int row, int col, int fill,
		int width, int height, int anchor, int weightx, int weighty)
	{
		// Maps row to gridy and column to gridx; the int weights widen to the double fields.
		GridBagConstraints gb = new GridBagConstraints();
		gb.gridx = col;
		gb.gridy = row;
		gb.gridwidth = width;
		gb.gridheight = height;
		gb.weightx = weightx;
		gb.weighty = weighty;
		gb.fill = fill;
		gb.anchor = anchor;
		theLayout.setConstraints(comp,gb);
		getContentPane().add(comp);
	}
	
	/************************************************************************
	*                          PROTECTED METHODS                            *
	************************************************************************/
	
	//---------------------------------------------------------------------
	//setVisible
	//---------------------------------------------------------------------
	
	/**
	 * Set visible
	 * @exception	Exception
	 */
	protected void setVisible(MetaFrame meta,int type,String name) throws Exception
	{
		//Update information
		theMetaFrame = meta;
		theType = type;
		theOldFileName = theMetaFrame.getFileName();
		// Cuts at the last dot, so "page.xml" becomes "page"; a name with no dot makes substring
		// throw, and the exception reaches the caller because this method has no catch.
		theOldFileName = theOldFileName.substring(0,theOldFileName.
			lastIndexOf("."));
		theTxfFileName.setText(theOldFileName);
		if (theType == FRAME)
		{
			theTxfFileName.setEditable(true);
		}

		theTxfDescription.setText(theMetaFrame.getHeader().description);
		if (theType == FRAME)
		{
			theTxfDescription.setEditable(true);
		}

		// For COURSE, shows and fills the frame-name row and reroutes the tab order so Cancel
		// leads to the frame name and the frame name leads to OK.
		if (theType == COURSE)
		{
			lblFrameNameInCourse.setVisible(true);
			theTxfFrameNameInCourse.setVisible(true);
			theTxfFrameNameInCourse.setText(name);
			theTxfFrameNameInCourse.setEditable(true);
			theOldFrameNameInCourse = name;			
			theTxfFrameNameInCourse.setNextFocusableComponent(theOkButton);
			theCancelButton.setNextFocusableComponent(theTxfFrameNameInCourse);
		}

		// Blocks until okAction, cancelAction or closing the window hides the dialog.
		setVisible(true);
	}
	
	/************************************************************************
	*                         ACTION PERFORMED                              *
	************************************************************************/
	
	public void actionPerformed(ActionEvent event)
	{
		// Only OK and Cancel register this object as an action listener.
		if (event.getSource() == theCancelButton)
		{
			cancelAction();
		}
		else if (event.getSource() == theOkButton)
		{
			okAction();
		}
	}
	
	//---------------------------------------------------------------------
	//okAction
	//---------------------------------------------------------------------
	
	/**
	 * Ok button: validates dialog box. Checks the data and sets dialog box 
	 *            invisible
	 */
	private void okAction()
	{
		validated = true;
		
		String tmpFileName = theTxfFileName.getText();
		String tmpDescription = theTxfDescription.getText();	
		// Read only for COURSE; for other types the null is never dereferenced, because the checks
		// below short-circuit on theType.
		String tmpFrameName = null;		
		if (theType == COURSE)
		{
			tmpFrameName = theTxfFrameNameInCourse.getText();
		}
		
		//Validations
		if ( (tmpFileName.length()>0) &&
			( (theType != FRAME) || (tmpDescription.length()>0) ) &&
			( (theType != COURSE) || (tmpFrameName.length()>0) ))
		{
			if (theType == FRAME)
			{
				// An unchanged name leaves theFileName as it was; a new name is tested with ".xml"
				// in the project's "xml" folder.
				if (!tmpFileName.equals(theOldFileName))
				{
					String path = theParentMgt.getMainParent().getMResource().
						getProjectPath()+"xml"+File.separator;
					if (theParentMgt.testNewFile(path,tmpFileName+
						".xml"))
					{
						theFileName = tmpFileName+".xml";
					}
					else
					{
						validated = false;
					}
				}
			}
			
			// Stored for every type once the required fields are present, even if the rename check
			// just failed.
			theDescription = tmpDescription;
			
			if (theType == COURSE)
			{
				if (!tmpFrameName.equals(theOldFrameNameInCourse))
				{
					// The cast requires the selected map to be a CoursewareMap; a non-null lookup
					// means the name is already used, so a warning is shown and validation fails.
					if ( ((CoursewareMap)theParentMgt.getSelectedMap()).
						getFrameInCourseFromKey(tmpFrameName) != null)
					{
						JOptionPane.showMessageDialog(this,
							Language.dialogProperties[15],"Daldalor",
							JOptionPane.WARNING_MESSAGE);		
						validated = false;					
					}
					else
					{
						theFrameNameInCourse = tmpFrameName;
					}
				}
			}
		}
		else
		{
			JOptionPane.showMessageDialog(this,Language.dialogProperties[4],"Daldalor",
				JOptionPane.WARNING_MESSAGE);		
			validated = false;
		}
		
		// On failure the dialog stays open with the input left in place.
		if (validated)
		{
			setVisible(false);
		}
	}
	
	//---------------------------------------------------------------------
	//cancelAction
	//---------------------------------------------------------------------
	
	/**
	 * Cancel button: dialog box is invisible
	 */
	private void cancelAction()
	{
		// Resetting the results makes the getters return null after a cancel.
		theFileName = null;
		theDescription = null;
		theFrameNameInCourse = null;
		setVisible(false);
	}
	
	/************************************************************************
	*                             KEY PRESSED                               *
	************************************************************************/
	
	public void keyPressed(KeyEvent evt)
	{
		// Only Enter is handled. Consuming it keeps the root pane's default OK binding from acting
		// as well. Enter in the file name moves to the description, while the description and
		// frame-name fields submit.
		if (evt.getKeyCode() == KeyEvent.VK_ENTER)
		{
			//OK button
			if (evt.getSource() == theOkButton)
			{
				evt.consume();
				okAction();
			}
			//Cancel button
			else if (evt.getSource() == theCancelButton)
			{
				cancelAction();
			}
			//Filename
			else if (evt.getSource() == theTxfFileName)
			{
				evt.consume();
				theTxfDescription.requestFocus();
			}
			//Description
			else if (evt.getSource() == theTxfDescription)
			{
				evt.consume();
				okAction();
			}
			//Framenameincourse
			else if (evt.getSource() == theTxfFrameNameInCourse)
			{
				evt.consume();
				okAction();
			}
		}
	}
	
	/**
	 * KeyListener requires these; only key presses are acted on.
	 */
	public void keyTyped(KeyEvent evt){}
	public void keyReleased(KeyEvent evt){}
	
	/************************************************************************
	*                               GETTERS                                 *
	************************************************************************/
	
	protected String getFileName()
	{
		// null after a cancel or close, or when no accepted rename was made.
		return theFileName;
	}
	
	protected String getDescription()
	{
		// The description stored by okAction, or null after a cancel or close.
		return theDescription;
	}
	
	protected String getFrameNameInCourse()
	{
		// null after a cancel or close, or when the frame-in-course name was not changed.
		return theFrameNameInCourse;
	}
}
