/*
 * Modal dialog for creating a frame. The user picks a .template file from the templates/xml folder
 * under the projects path, reads its description, can preview it, and names the new .xml file in
 * the project's xml folder. setVisible() is the entry point: it saves the current asset base,
 * points it at the templates folder, fills the sorted template list and shows the dialog, blocking
 * until it is hidden. okAction on an accepted name, cancelAction and window closing each restore
 * the saved asset base. They leave the outcome in theNewURL and theTemplateURL, which are read
 * afterwards through getNewURL and getTemplateURL; both are null after cancel or close.
 */
package com.daldalor.dve;

import com.daldalor.lib.gui.MDialog;
import com.daldalor.lib.gui.MHeader;
import com.daldalor.lib.gui.MParser;
import com.daldalor.lib.gui.MResource;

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
import java.net.URL;
import java.text.Collator;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DialogNewFrame extends JDialog
	implements ActionListener, KeyListener {

    private JComboBox theListTemplate;
    private JButton theOkButton;
    private JButton theCancelButton;
    private JButton thePreviewButton;
    private JTextField theTxfDescription;
    private JTextField theTxfFileName;
    private Management theParentMgt;
    private GridBagLayout theLayout;
    /**
     * URL of the new frame file. okAction sets it; cancel and window closing reset it to null.
     */
    private URL theNewURL;
    /**
     * URL of the chosen template, set only when an item is selected at OK time.
     */
    private URL theTemplateURL;
    /**
     * Asset base in force before setVisible() switched it to the templates folder. okAction,
     * cancelAction and window closing put it back.
     */
    private String prevAssetBase;
    /**
     * Project xml folder computed in setVisible(). okAction relies on it, so the dialog must be
     * shown through setVisible().
     */
    private String theProjectPath;

	// -------------------------------------------------------------------------

	public DialogNewFrame(Management Aparent) throws Exception {
		super(Aparent.getMainParent(), true);
		try {
			theParentMgt = Aparent;
			theNewURL = null;
			theTemplateURL = null;

			this.setTitle("Daldalor - " + Language.dialogNewFrame[0]);
            // Linux and Solaris get a dialog 150 pixels high; other systems get 200.
            if(MResource.osIsLinux() || MResource.osIsSolaris())
    			this.setSize(400, 150);
            else
                this.setSize(400,200);
			this.setResizable(true);

			Point WindowPosition = theParentMgt.getMainParent().getLocation();
			WindowPosition.translate(100, 100);
			this.setLocation(WindowPosition);

			theLayout = new GridBagLayout();
			getContentPane().setLayout(theLayout);

			addWindowListener(new WindowAdapter() {
                // Closing the window behaves like Cancel: the asset base is restored and both URLs
                // are cleared.
                public void windowClosing(WindowEvent e) {
                    theParentMgt.getMainParent().getMResource().setAssetBase(prevAssetBase);
                    theNewURL = null;
                    theTemplateURL = null;
                    setVisible(false);
                }
				public void windowDeactivated(WindowEvent e) {
					if (!isVisible()) theParentMgt.getMainParent().repaint();
				}
			});

			JLabel lblList = new JLabel(Language.dialogNewFrame[1]);
			theListTemplate = new JComboBox();
			// The combo box's action events reach listAction, which refreshes the description each
			// time the selection changes.
			theListTemplate.addActionListener(this);
			theListTemplate.addKeyListener(this);
			JLabel titleTemplate = new JLabel(Language.dialogNewFrame[2]);
			theTxfDescription = new JTextField();
			// Read-only; filled from the selected template's header.
			theTxfDescription.setEditable(false);
			JLabel lblFile = new JLabel(Language.dialogNewFrame[3]);
			theTxfFileName = new JTextField();
			theTxfFileName.addKeyListener(this);
            JLabel lblWord = new JLabel(".xml");
			theOkButton = new JButton(Language.buttons[0]);
			theOkButton.addActionListener(this);
			theOkButton.addKeyListener(this);
			theCancelButton = new JButton(Language.buttons[1]);
			theCancelButton.addActionListener(this);
			theCancelButton.addKeyListener(this);
            thePreviewButton = new JButton(Language.menuMgt[3]);
            thePreviewButton.addActionListener(this);
            thePreviewButton.addKeyListener(this);

			// create the GUI structure by inserting elements in layout
			addInLayout(lblList, 0, 0, 0, 1, 1,GridBagConstraints.EAST,100,50);
			// Arguments are row, column, fill, width. The combo box and the description fill rows
			// 0 and 1 from column 1 across five columns, with fill 2 (HORIZONTAL).
			addInLayout(theListTemplate, 0, 1, 2, 5, 1,GridBagConstraints.CENTER,0,0);
      	    addInLayout(theTxfDescription, 1, 1, 2, 5, 1,GridBagConstraints.CENTER,0,0);
            addInLayout(lblFile, 2, 0, 0, 1, 1,GridBagConstraints.EAST,0,50);
    	    // The name field spans columns 1 to 3, so the .xml label sits in column 4, level with
    	    // the right edge of the combo box.
    	    addInLayout(theTxfFileName, 2, 1, 2, 3, 1,GridBagConstraints.CENTER,0,0);
            addInLayout(lblWord, 2, 4, 0, 1, 1,GridBagConstraints.WEST,100,0);
            addInLayout(theOkButton, 3, 0, 2,  1, 1, GridBagConstraints.CENTER, 100, 50);
            // Row 3 alternates OK, preview and Cancel with empty panels (fill 1, BOTH) in columns
            // 1 and 3, all weighted 100 so the buttons are spaced evenly.
            addInLayout(new JPanel(), 3, 1, 1, 1, 1, GridBagConstraints.CENTER, 100, 0);
    		addInLayout(thePreviewButton, 3, 2, 2,  1, 1, GridBagConstraints.CENTER, 100, 0);
            addInLayout(new JPanel(), 3, 3, 1,  1, 1, GridBagConstraints.CENTER, 100, 0);
            addInLayout(theCancelButton, 3, 4, 2,  1, 1, GridBagConstraints.CENTER, 100, 0);

			// set tab order
			theListTemplate.setNextFocusableComponent(theTxfFileName);
			theTxfFileName.setNextFocusableComponent(theOkButton);
			theOkButton.setNextFocusableComponent(thePreviewButton);
			thePreviewButton.setNextFocusableComponent(theCancelButton);
			theCancelButton.setNextFocusableComponent(theListTemplate);

			// set default button
			this.getRootPane().setDefaultButton(theOkButton);
		} catch (Throwable e) {
			// Rethrown as a plain Exception with the original message plus a message ID.
			throw new Exception(e.getMessage() + " , 611");
		}
	}

	// -------------------------------------------------------------------------

	private void addInLayout(
		Component aComposant,
		int aGridy,
		int aGridx,
		int aFill,
		int aGridwidth,
		int aGridheight,
		int aAnchor,
		int aWeightx,
		int aWeighty) {
		// Same layout helper as in the courseware dialog: gridy comes before gridx in the
		// parameter list.
		GridBagConstraints aContrainte = new GridBagConstraints();
		aContrainte.gridx = aGridx;
		aContrainte.gridy = aGridy;
		aContrainte.gridwidth = aGridwidth;
		aContrainte.gridheight = aGridheight;
		aContrainte.weightx = aWeightx;
		aContrainte.weighty = aWeighty;
		aContrainte.fill = aFill;
		aContrainte.anchor = aAnchor;
		theLayout.setConstraints(aComposant, aContrainte);
		getContentPane().add(aComposant);
	}

	// -------------------------------------------------------------------------

	protected void setVisible() throws Exception {
        // Saves the asset base before replacing it so the exit actions can restore it. The project
        // xml folder is also fixed here for okAction.
        prevAssetBase = theParentMgt.getMainParent().getMResource().getAssetBase();
        theProjectPath =
            theParentMgt.getMainParent().getMResource().getProjectPath()
            + "xml"
            + File.separator;
        if(MResource.osIsLinux() || MResource.osIsSolaris())
            theParentMgt.getMainParent().getMResource().setAssetBase(
                  "file://"
                + theParentMgt.getMainParent().getMResource().getSystemHome().replace(File.separatorChar, '/')
                + "projects/templates/");
        else
            theParentMgt.getMainParent().getMResource().setAssetBase(
                  "file:/"
                + theParentMgt.getMainParent().getMResource().getSystemHome().replace(File.separatorChar, '/')
                + "projects/templates/");
		try {
			if(DaldalorTeacher.TRACE > 1)
				System.err.println("-->DialogNewFrame: setVisible.");

			File theTemplatesDir =
				new File(
					theParentMgt.getMainParent().getMResource().getProjectsPath()
						+ "templates"
						+ File.separator
						+ "xml");

			EndsWithFilter theFilter = new EndsWithFilter(".template");
			// File.list returns null if the folder is missing or cannot be read, which leaves the
			// list empty.
			String[] listTemplate = theTemplatesDir.list(theFilter);

			if (listTemplate != null) {

				// load the list, sorted, with all ".template" files of the templates folder.
				Collator myCollator = Collator.getInstance();
				// PRIMARY strength makes the comparison ignore differences of case and accent.
				myCollator.setStrength(Collator.PRIMARY);
				// Inserts each name before the first entry it compares lower than, or appends it
				// when there is none. Example: with a.template and c.template listed, b.template
				// compares lower than c.template at j=1 and goes to position 1.
				for (int i = 0; i < listTemplate.length; i++) {
					String theString = listTemplate[i];
					int position = theListTemplate.getItemCount();

					for (int j = 0;
						j < theListTemplate.getItemCount();
						j++) {
						if (myCollator.compare(
							theString,
							(String) theListTemplate.getItemAt(j))
							== -1) {
							position = j;
							break;
						}
					}
					theListTemplate.insertItemAt(theString, position);
				}
			}

			// Shows at most five rows in the drop-down. Selecting index 0 fires an action event,
			// so listAction fills in the first template's description. With no templates the box
			// is disabled, and OK then leaves the template URL unset.
			theListTemplate.setMaximumRowCount(5);
			if (theListTemplate.getItemCount() > 0)
				theListTemplate.setSelectedIndex(0);
			else
				theListTemplate.setEnabled(false);

			setVisible(true);
		} catch (Throwable e) {
            // Prints the throwable to standard output, then rethrows it with message ID 610.
            System.out.println(e);
			throw new Exception(e.getMessage() + " , 610");
		}
	}

	// -------------------------------------------------------------------------

	public void actionPerformed(ActionEvent aEvent) {

		// Each event has one source, so at most one action runs. The combo box is checked
		// separately from the button chain.
		if (aEvent.getSource() == theCancelButton)
			cancelAction();
		else if (aEvent.getSource() == theOkButton)
			okAction();
        else if (aEvent.getSource() == thePreviewButton)
            previewAction();
		if (aEvent.getSource() == theListTemplate)
			listAction();
	}

	// -------------------------------------------------------------------------

	private void okAction() {

		// An empty name shows a warning and keeps the dialog open.
		if (theTxfFileName.getText().length() > 0) {

			String theFileName = theTxfFileName.getText() + ".xml";

			// Results are set and the dialog closes only when testNewFile accepts the name;
			// otherwise the dialog stays open with the asset base still on the templates folder.
			if (theParentMgt.testNewFile(theProjectPath, theFileName)) {

				File theNewFile = new File(theProjectPath + theFileName);
				theNewURL =
					theParentMgt.getMainParent().getMResource().getURLFromFile(
						theNewFile);

                String theSelectedTemplate =
                     (String) theListTemplate.getSelectedItem();

				// With nothing selected, theTemplateURL keeps its current value and only theNewURL
				// is set.
				if (theSelectedTemplate != null) {// Template is chosen

                     theTemplateURL =
                        theParentMgt.getMainParent().getMResource().getURL("/projects/templates/xml/"
                                                    + theSelectedTemplate);
                }//if
			    // Restored before hiding, because the modal setVisible(true) returns to the caller
			    // as soon as the dialog is hidden.
			    theParentMgt.getMainParent().getMResource().setAssetBase(prevAssetBase);
				setVisible(false);
			}
		}

		else {
			JOptionPane.showMessageDialog(
				this,
				Language.dialogNewFrame[4],
                "Daldalor",JOptionPane.WARNING_MESSAGE);
		}
	}

	// -------------------------------------------------------------------------

	private void cancelAction() {
        theParentMgt.getMainParent().getMResource().setAssetBase(prevAssetBase);
		theNewURL = null;
		theTemplateURL = null;
		setVisible(false);
	}

	// -------------------------------------------------------------------------

	private void listAction() {

		// Reads the selected template's header through MParser and shows its description. The
		// template is looked up through getURL under /projects/templates/xml/.
		String theItemSelect = theListTemplate.getSelectedItem().toString();

		URL theURL =
			theParentMgt.getMainParent().getMResource().getURL(
				"/projects/templates/xml/"+ theItemSelect);

		MHeader monHd = MParser.getDaldalorHeader(theParentMgt.getMainParent().getMResource(), theURL);
		theTxfDescription.setText(monHd.description);
	}

	// -------------------------------------------------------------------------

	public void keyPressed(KeyEvent aEvent) {

		if (aEvent.getKeyCode() == KeyEvent.VK_ENTER) {

			// Only the template list passes Enter on to the default OK button.
			if (aEvent.getSource() != theListTemplate)
				aEvent.consume();

			// Enter on OK or in the name field accepts, on Cancel cancels, and on Preview
			// previews. Enter on the list refreshes the description and is left unconsumed, so the
			// default OK button can also act.
			if (aEvent.getSource() == theOkButton)
				okAction();

			else if (aEvent.getSource() == theCancelButton)
				cancelAction();

            else if (aEvent.getSource() == thePreviewButton)
                previewAction();

			else if (aEvent.getSource() == theListTemplate)
				listAction();

			else if(aEvent.getSource() == theTxfFileName)
				okAction();
		}
	}

	// -------------------------------------------------------------------------

	public void keyTyped(KeyEvent evt) {
	}

	public void keyReleased(KeyEvent evt) {
	}

	// -------------------------------------------------------------------------

	protected URL getNewURL() {

		// Null unless the dialog last closed through an accepted okAction.
		return theNewURL;
	}

	// -------------------------------------------------------------------------

	protected URL getTemplateURL() {

		// Can still be null after an accepted OK when no template was selected.
		return theTemplateURL;
	}

  /**
   * Shows a preview of the template selected in the combo list
   */
    private void previewAction() {
        try {
            URL templateURL=null;
            // Builds the same template URL as okAction from the current selection; nothing is
            // shown when no item is selected.
            String theName = (String) theListTemplate.getSelectedItem();

   	        if(theName != null) {
               templateURL =
                  theParentMgt.getMainParent().getMResource().getURL("/projects/templates/xml/"
                                                    + theName);
   	        }//if

            if(DaldalorTeacher.TRACE >= 2)
               System.err.println("-->DialogNewFrame: preview= "+templateURL);

            // The MDialog is built modal with the main window as owner, and it is disposed as soon
            // as its constructor returns.
            if(templateURL!=null) {// Template is chosen
               // show the lesson into a new window
               MDialog md =
                  new MDialog(theParentMgt.getMainParent().getMResource(),
                              theParentMgt.getMainParent(),
                              "Daldalor - " + Language.menuMgt[17],
                              true,
                              templateURL,
                              false,true);
   		    md.dispose();
            }//if
        } catch (Throwable t) {
            // Any failure is printed with message ID 220 and a stack trace, and the new-frame
            // dialog stays open.
            System.err.println
                ("!!!Exception: " + t.toString() + "\n   Message ID: "
                 + "220");
            t.printStackTrace();
        }//catch
    }//end preview
}
