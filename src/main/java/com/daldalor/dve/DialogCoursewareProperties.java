/*
 * Shows a modal dialog that edits the properties of the currently selected courseware map: its
 * file name without the ".cxml" extension, its description, its structure (1 linear, 2 complex)
 * and, for a complex structure, its start frame. The caller opens it with setVisible(), which
 * fills the fields from the map's header and frame list. Because the dialog is modal, that call
 * blocks until the dialog is hidden, and the caller then reads isValidated() and the getters.
 * okAction checks the input, records only what changed, and hides the dialog only when every check
 * passed. The buttons, radio buttons, combo box and text fields all send their events to this one
 * object as action and key listener.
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
import java.util.Enumeration;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class DialogCoursewareProperties extends JDialog 
	implements ActionListener, KeyListener
{
	/**
	 * Supplies the main window, the selected map and the new-file check used by okAction.
	 */
	private Management theParentMgt;
	private GridBagLayout theLayout;

	/**
	 * okAction sets this to true first, and any failed check or a cancel clears it; the caller
	 * reads it through isValidated.
	 */
	private boolean validated;
	private JButton theOkButton;
	private JButton theCancelButton;

	/**
	 * Index 0 holds a placeholder label and real FrameInCourse entries follow from index 1, so a
	 * selected index of 0 means no start frame was chosen.
	 */
	private JComboBox theListFrame;
	/**
	 * Structure code read from the map header when the dialog opens; okAction compares the new
	 * choice against it.
	 */
	private int theOldStructure;
	/**
	 * Set by okAction to 1 (linear) or 2 (complex), or to -1 when the choice equals the old
	 * structure.
	 */
	private int theStructure = -1;
	private JRadioButton theLinearStructure;
	private JRadioButton theComplexStructure;

	/**
	 * The map's file name with its extension stripped, as shown in the text field; okAction
	 * compares against it to detect a rename.
	 */
	private String theOldFileName;
	/**
	 * The new name with ".cxml" appended, or null when the name was left unchanged.
	 */
	private String theFileName = null;
	private String theDescription = null;
	private JTextField theTxfFileName;
	private JTextField theTxfDescription;
	/**
	 * Frame-in-course name of the chosen start frame, or null when the placeholder is selected.
	 */
	private String theStart = null;


	/**
	 * Constructor
	 * @param	management			Management
	 */
	public DialogCoursewareProperties(Management management) throws Exception
	{
		// Makes the dialog modal, owned by the main window.
		super(management.getMainParent(),true);
		try
		{
			//Application instances
			theParentMgt = management;

			//Create layout objects
			JLabel lblTitle;
			JLabel lblDescription;
			JLabel lblStructure;
			JLabel lblStart;

			//Set up
			validated = false;
			setTitle("Daldalor - " + Language.dialogProperties[1]);
			setSize(400,250);
			setResizable(true);
			// getLocation returns a new Point, so translating it offsets the dialog 100 pixels
			// right and down without moving the main window.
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
					// Closing only hides the dialog and leaves validated as it was.
					setVisible(false);
				}

				//Lost focus
				public void windowDeactivated(WindowEvent e)
				{
					// Repaints the main window once the dialog has lost focus because it was
					// hidden.
					if (!isVisible())
					{
						theParentMgt.getMainParent().repaint();
					}
				}
			});			

			//Lines in dialog box
			lblTitle = new JLabel(Language.dialogProperties[2]+" ("+
				".cxml"+"): ");
			theTxfFileName = new JTextField();
			theTxfFileName.addKeyListener(this);

			lblStructure = new JLabel(Language.dialogProperties[6]);
			// The group keeps the two radio buttons mutually exclusive; both start unselected, and
			// setVisible selects one from the map header.
			ButtonGroup buttons = new ButtonGroup();
			theLinearStructure = new JRadioButton(Language.dialogProperties[8],false);
			theLinearStructure.setToolTipText(Language.dialogProperties[16]);
			buttons.add(theLinearStructure);
			theLinearStructure.addActionListener(this);
			theComplexStructure = new JRadioButton(Language.dialogProperties[9],false);
			theComplexStructure.setToolTipText(Language.dialogProperties[17]);
			buttons.add(theComplexStructure);
			theComplexStructure.addActionListener(this);

			lblDescription = new JLabel(Language.dialogProperties[3]+": ");
			theTxfDescription = new JTextField();
			theTxfDescription.addKeyListener(this);

			lblStart = new JLabel(Language.dialogProperties[10]);

			theListFrame = new JComboBox();
			theListFrame.setToolTipText(Language.dialogProperties[18]);
			// This placeholder at index 0 is what okAction treats as "no start frame".
			theListFrame.insertItemAt(Language.dialogProperties[11],0);
			theListFrame.addActionListener(this);
			// Stays disabled until the complex structure is chosen.
			theListFrame.setEnabled(false);

			//Buttons in dialog box
			theOkButton = new JButton(Language.buttons[0]);
			theOkButton.addActionListener(this);
			theOkButton.addKeyListener(this);
			theCancelButton = new JButton(Language.buttons[1]);
			theCancelButton.addActionListener(this);
			theCancelButton.addKeyListener(this);

			// addInLayout takes the row first and then the column; labels sit in column 0 and the
			// fields span columns 1 to 3.
			addInLayout(lblTitle,0,0,GridBagConstraints.NONE,1,1,
				GridBagConstraints.EAST,100,50);
			addInLayout(theTxfFileName,0,1,GridBagConstraints.HORIZONTAL,3,1,
				GridBagConstraints.CENTER,0,0);

			addInLayout(lblStructure,1,0,GridBagConstraints.NONE,1,1,
				GridBagConstraints.EAST,0,50);
			addInLayout(theLinearStructure,1,2,GridBagConstraints.NONE,1,1,
				GridBagConstraints.EAST,100,0);
			addInLayout(theComplexStructure,1,3,GridBagConstraints.NONE,1,1,
				GridBagConstraints.EAST,100,0);

			addInLayout(lblDescription,2,0,GridBagConstraints.NONE,1,1,
				GridBagConstraints.EAST,0,50);
			addInLayout(theTxfDescription,2,1,GridBagConstraints.HORIZONTAL,3,1,
				GridBagConstraints.CENTER,0,0);

			addInLayout(lblStart,3,0,GridBagConstraints.NONE,1,1,
				GridBagConstraints.EAST,0,50);
			addInLayout(theListFrame,3,1,GridBagConstraints.HORIZONTAL,3,1,
				GridBagConstraints.CENTER,0,0);

			//Buttons in dialog box
			addInLayout(new JPanel(),4,0,GridBagConstraints.HORIZONTAL,1,1,
				GridBagConstraints.CENTER,50,50);
			addInLayout(theOkButton,4,1,GridBagConstraints.HORIZONTAL,1,1,
				GridBagConstraints.CENTER,50,0);
			addInLayout(new JPanel(),4,2,GridBagConstraints.HORIZONTAL,1,1,
				GridBagConstraints.CENTER,50,0);
			addInLayout(theCancelButton,4,3,GridBagConstraints.HORIZONTAL,1,1,
				GridBagConstraints.CENTER,50,0);
			addInLayout(new JPanel(),4,4,GridBagConstraints.HORIZONTAL,1,1,
				GridBagConstraints.CENTER,50,0);

			// Tab order cycles file name, description, start frame, OK, Cancel and back to the
			// file name; the radio buttons are not in this chain.
			theTxfFileName.setNextFocusableComponent(theTxfDescription);
			theTxfDescription.setNextFocusableComponent(theListFrame);
			theListFrame.setNextFocusableComponent(theOkButton);
			theOkButton.setNextFocusableComponent(theCancelButton);
			theCancelButton.setNextFocusableComponent(theTxfFileName);

			//Default button
			getRootPane().setDefaultButton(theOkButton);
		}
		catch (Throwable t)
		{
			// Any failure while building the dialog is wrapped in a checked Exception whose
			// message is the original message plus a fixed tag.
			throw new Exception(t.getMessage()+" , 631");
		}
	}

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

	//---------------------------------------------------------------------
	//setVisible
	//---------------------------------------------------------------------

	/**
	 * Set visible
	 * @exception	Exception
	 */
	protected void setVisible() throws Exception
	{
		try
		{
			// The cast requires the selected map to be a CoursewareMap; a ClassCastException is
			// wrapped by the catch below.
			CoursewareMap tmpMap = (CoursewareMap) theParentMgt.getSelectedMap();

			theOldFileName = tmpMap.getFileName();
			// Cuts at the last dot, so "intro.cxml" becomes "intro"; a name with no dot makes
			// lastIndexOf return -1, substring throws, and the catch rewraps the error.
			theOldFileName = theOldFileName.substring(0,theOldFileName.
				lastIndexOf("."));
			theTxfFileName.setText(theOldFileName);
			theTxfDescription.setText(tmpMap.getHeader().description);

			//set the list
			Enumeration list = tmpMap.getAllFrames().elements();
			// Frames are appended after the placeholder in the order the map's collection
			// enumerates them.
			while (list.hasMoreElements())
			{
				FrameInCourse tmpFrame = (FrameInCourse) list.nextElement();
				theListFrame.addItem(tmpFrame);
			}
			theListFrame.setMaximumRowCount(5);
			// Starts on the placeholder, which stays selected unless a saved start frame is
			// restored below.
			theListFrame.setSelectedIndex(0);

			//select linear (1) or complex (2) structure and select the start frame
			theOldStructure = tmpMap.getHeader().structure;
			// 1 selects linear. 2 selects complex, restores any saved start frame, enables the
			// list and disables the linear button, so a complex map cannot be switched back to
			// linear here. Any other value leaves both buttons unselected.
			switch (theOldStructure)
			{
				case 1:
					theLinearStructure.setSelected(true);
					break;
				case 2:
					theComplexStructure.setSelected(true);
					String tmpStart = tmpMap.getHeader().start;
					if ( (tmpStart != null) && (tmpStart.length()>0) )
					{
						theListFrame.setSelectedItem(tmpMap.getFrameInCourseFromKey(tmpStart));
					}
					theListFrame.setEnabled(true);
					theLinearStructure.setEnabled(false);
					break;
				default:
					break;
			}

			// Blocks until okAction, cancelAction or closing the window hides the dialog.
			setVisible(true);
		}
		catch (Throwable t)
		{
			throw new Exception(t.getMessage()+" , 630");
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

		//Get structure button selected
		if (theComplexStructure.isSelected())
		{
			theStructure = 2;
		}
		else if (theLinearStructure.isSelected())
		{
			theStructure = 1;
		}
		// For example, an old structure of 2 with complex still selected gives -1, so getStructure
		// reports "unchanged".
		if (theStructure == theOldStructure)
		{
			theStructure = -1;
		}
		//get start of the complex structure
		theStart = null;
		if (theListFrame.getSelectedIndex()>0)
		{
			theStart = ((FrameInCourse)theListFrame.getSelectedItem()).getFrameNameInCourse();
		}
		//error if no start frame is selected, theComplexStructure is selected 
		//and there is more than 1 frame
		else if ( (theComplexStructure.isSelected()) && 
			(theListFrame.getItemCount() > 1) )
		{
			JOptionPane.showMessageDialog(this,Language.dialogProperties[19],"Daldalor",
				JOptionPane.WARNING_MESSAGE);		
			validated = false;					
		}

		//Get description and file name
		String tmpFileName = theTxfFileName.getText();
		String tmpDescription = theTxfDescription.getText();
		//Validations
		if ( (tmpFileName.length()>0) && (tmpDescription.length()>0) )
		{
			theDescription = tmpDescription;
			// null means the name was not changed; a new name such as "lesson2" is checked as
			// "lesson2.cxml" in the project's "xml" folder, and if testNewFile returns false,
			// validation fails.
			theFileName = null;
			if (!tmpFileName.equals(theOldFileName))
			{
				String path = theParentMgt.getMainParent().getMResource().
					getProjectPath()+"xml"+File.separator;
				if (theParentMgt.testNewFile(path,tmpFileName+
					".cxml"))
				{
					theFileName = tmpFileName+".cxml";
				}
				else
				{
					validated = false;					
				}
			}
		}
		else
		{
			JOptionPane.showMessageDialog(this,Language.dialogProperties[4],"Daldalor",
				JOptionPane.WARNING_MESSAGE);		
			validated = false;
		}

		// On failure the dialog stays open with the user's input left in place for correction.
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
		// The getters are not reset here; the caller tells a cancel apart by isValidated.
		validated = false;
		setVisible(false);
	}

	//---------------------------------------------------------------------
	//actionPerformed
	//---------------------------------------------------------------------

	public void actionPerformed(ActionEvent event)
	{
		try
		{
			CoursewareMap tmpMap;

			// Fetched up front for the complex-structure branch; if the cast fails, the whole
			// event is only logged.
			tmpMap = (CoursewareMap) theParentMgt.getSelectedMap();
			//OK button
			if (event.getSource() == theOkButton)
			{
				okAction();
			}
			//Cancel button
			else if (event.getSource() == theCancelButton)
			{
				cancelAction();
			}
			//Linear structure
			else if (event.getSource() == theLinearStructure)
			{
				// Choosing linear resets the list to the placeholder and disables it, so okAction
				// records no start frame.
				theListFrame.setSelectedIndex(0);
				theListFrame.setEnabled(false);
			}
			//Complex structure
			else if (event.getSource() == theComplexStructure)
			{
				// Choosing complex preselects the start frame saved in the header, if one is
				// recorded.
				String start = tmpMap.getHeader().start;
				if ( (start != null) && (start.length()>0) )
				{
					theListFrame.setSelectedItem(tmpMap.getFrameInCourseFromKey(start));
				}
				theListFrame.setEnabled(true);
			}
		}
		catch (Throwable t)
		{
			// Errors are printed rather than rethrown, since listener methods cannot throw checked
			// exceptions.
			System.err.println("!!!Exception: "+t.toString()+"\n   Message ID: 630");
		}
	}

	//---------------------------------------------------------------------
	//isValidated
	//---------------------------------------------------------------------

	/**
	 * Get if the dialog box was validated
	 */
	protected boolean isValidated()
	{
		// True only after an OK that passed every check, until a later cancel or failed OK.
		return validated;
	}

	//---------------------------------------------------------------------
	//getDescription
	//---------------------------------------------------------------------

	/**
	 * Get the new description
	 * @return	String			Description
	 */
	protected String getDescription()
	{
		// Set whenever both text fields are non-empty, even if another check then failed.
		return theDescription;
	}

	//---------------------------------------------------------------------
	//getFileName
	//---------------------------------------------------------------------

	/**
	 * Get the new filename
	 * @return	String			Filename
	 */
	protected String getFileName()
	{
		// null unless the map was renamed to a name that testNewFile accepted.
		return theFileName;
	}

	//---------------------------------------------------------------------
	//getStructure
	//---------------------------------------------------------------------

	/**
	 * Get the new structure
	 * @return	int				Structure
	 */
	protected int getStructure()
	{
		// 1 or 2 for a new structure, -1 when unchanged.
		return theStructure;
	}

	//---------------------------------------------------------------------
	//getStart
	//---------------------------------------------------------------------

	/**
	 * Get the new start
	 * @return	String			Start
	 */
	protected String getStart()
	{
		// null when no start frame was chosen.
		return theStart;
	}

	//---------------------------------------------------------------------
	//keyPressed
	//---------------------------------------------------------------------

	public void keyPressed(KeyEvent evt)
	{
		// Only Enter is handled. Enter in the file name moves focus on to the description;
		// elsewhere it submits or cancels.
		if (evt.getKeyCode() == KeyEvent.VK_ENTER)
		{
			//OK button
			if (evt.getSource() == theOkButton)
			{
				// Consuming the event keeps it from reaching the root pane's key bindings, such as
				// the default OK button, so okAction runs once.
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
			//frame list
			else if (evt.getSource() == theListFrame)
			{
				okAction();
			}
		}
	}

	/**
	 * KeyListener requires these; only key presses are acted on.
	 */
	public void keyTyped(KeyEvent evt) {}
	public void keyReleased(KeyEvent evt) {}
}
