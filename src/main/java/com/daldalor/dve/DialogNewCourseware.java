/*
 * Modal dialog that asks for a courseware name and, on OK, builds a new CoursewareMap for that
 * name plus ".cxml" inside the project's xml folder. The constructor lays out a label, the name
 * field, an extension label and OK/Cancel buttons. setVisible() then shows the dialog and, because
 * the dialog is modal, returns only after the dialog has been hidden. OK (the button, or Enter on
 * it or in the field) and Cancel (the button, Enter on it, or closing the window) both set
 * theCourseware before hiding. The caller reads that result through getCourseware(): a map after
 * an accepted name, null otherwise.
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
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DialogNewCourseware extends JDialog implements ActionListener, KeyListener {
    /**
     * Owning manager. It supplies the main window, the project path and the testNewFile check, and
     * it is cast to CoursewareMgt when the map is built.
     */
    private Management theParentMgt;
    private GridBagLayout theLayout;
    private JTextField theTxfFileName;
    /**
     * Result of the dialog: null until okAction accepts a name, and reset to null by cancelAction.
     */
    private CoursewareMap theCourseware;
    private JButton theOkButton;
    private JButton theCancelButton;

    public DialogNewCourseware(Management parent) throws Exception {
        // Modal, with the main window as owner, so showing the dialog blocks the caller until it
        // is hidden.
        super(parent.getMainParent(), true);
        try {
            if(DaldalorTeacher.TRACE > 1)
                System.err.println("-->DialogNewCourseware: Constructor.");

            this.theParentMgt = parent;
            this.theCourseware = null;

            this.setTitle("Daldalor - " + Language.dialogOpenCourseware[3]);
            this.setSize(400, 150);
            this.setResizable(true);
            // getLocation returns a new Point, so translating it places the dialog 100 pixels
            // right of and below the main window's corner without moving the main window.
            Point WindowPosition = theParentMgt.getMainParent().getLocation();
            WindowPosition.translate(100, 100);
            this.setLocation(WindowPosition);
            this.addWindowListener(new WindowAdapter() {
				// Closing the window counts as Cancel, so the result becomes null.
				public void windowClosing(WindowEvent e) {
				  cancelAction();
				}

                // Once the dialog has been hidden, repaints the main window so the area the dialog
                // covered is redrawn.
                public void windowDeactivated(WindowEvent e) {
                    if (!isVisible()) theParentMgt.getMainParent().repaint();
                }
            });

            theLayout = new GridBagLayout();
            getContentPane().setLayout(theLayout);

            JLabel lblFile = new JLabel(Language.dialogProperties[2]+" : ");
            JLabel LblWord = new JLabel(".cxml");
            theTxfFileName = new JTextField();
            theTxfFileName.addKeyListener(this);
            theOkButton = new JButton(Language.buttons[0]);
            theOkButton.addActionListener(this);
            theOkButton.addKeyListener(this);
            theCancelButton = new JButton(Language.buttons[1]);
            theCancelButton.addActionListener(this);
            theCancelButton.addKeyListener(this);

            // create the GUI structure by inserting elements in layout
            addInLayout(lblFile,     0, 0, 0,  1, 1, GridBagConstraints.WEST,   0, 50);
            // addInLayout takes the row before the column. The field sits in row 0 at column 1
            // with fill 2 (HORIZONTAL) and spans three columns, so the .cxml label lands at column
            // 4.
            addInLayout(theTxfFileName, 0, 1, 2,  3, 1, GridBagConstraints.CENTER, 0, 50);
            addInLayout(LblWord,     0, 4, 0,  1, 1, GridBagConstraints.WEST,   0, 50);
            // Row 1 alternates three empty panels (fill 1, BOTH, weightx 100) with the two
            // buttons, spreading the buttons evenly across the width.
            addInLayout(new JPanel(), 1, 0, 1,  1, 1, GridBagConstraints.CENTER, 100, 100);
            addInLayout(theOkButton,  1, 1, 2,  1, 1, GridBagConstraints.CENTER, 100, 0);
            addInLayout(new JPanel(), 1, 2, 1,  1, 1, GridBagConstraints.CENTER, 100, 0);
            addInLayout(theCancelButton,  1, 3, 2,  1, 1, GridBagConstraints.CENTER, 100, 0);
            addInLayout(new JPanel(), 1, 4, 1,  1, 1, GridBagConstraints.CENTER, 100, 0);

            // set tab order
            theTxfFileName.setNextFocusableComponent(theOkButton);
            theOkButton.setNextFocusableComponent(theCancelButton);
            theCancelButton.setNextFocusableComponent(theTxfFileName);

            // set default button
            this.getRootPane().setDefaultButton(theOkButton);
        } catch (Throwable e) {
            // Any failure during construction is rethrown as a plain Exception carrying the
            // original message plus a message ID; the throwable itself is not attached as the
            // cause.
            throw new Exception(e.getMessage() + " , 641");
        }
    }

    // -------------------------------------------------------------------------

    private void addInLayout(Component aComposant, int aGridy, int aGridx, int aFill,
                             int aGridwidth, int aGridheight, int aAnchor,
                             int aWeightx, int aWeighty) {
        // Builds a fresh constraint object for each component. The int weights widen to the double
        // weightx/weighty fields, and setConstraints stores a copy of the constraint before the
        // component is added.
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
        try {
            if(DaldalorTeacher.TRACE > 1)
                System.err.println("-->DialogNewCourseware: setVisible.");
            // Blocks here until okAction or cancelAction hides the modal dialog.
            setVisible(true);
        } catch (Throwable e) {
            throw new Exception(e.getMessage() + " , 630");
        }
    }

    // -------------------------------------------------------------------------

	public void actionPerformed(ActionEvent aEvent) {

		try {
			// Matches the source by reference. Any throwable from the action is printed with
			// message ID 640 instead of reaching Swing.
			if (aEvent.getSource() == theCancelButton)
				cancelAction();
			else if (aEvent.getSource() == theOkButton)
				okAction();
		} catch (Throwable e) {
			System.err.println
				("!!!Exception: " + e.toString() + "\n   Message ID: " + "640");
		}
	}

    // -------------------------------------------------------------------------

    private void okAction() {

		// An empty field shows a message and keeps the dialog open; text made only of spaces
		// counts as non-empty.
		if (theTxfFileName.getText().length() > 0) {

			// Example: typing lesson1 gives lesson1.cxml under the project path followed by xml
			// and the platform separator.
			String fileName = theTxfFileName.getText() + ".cxml";
			String xmlPath =
				theParentMgt.getMainParent().getMResource().getProjectPath()
					+ "xml"
					+ File.separator;

			// The map is built only when the manager's testNewFile accepts the folder and name;
			// otherwise the dialog stays open and theCourseware is unchanged.
			if (theParentMgt.testNewFile(xmlPath, fileName)) {

				File xmlFile = new File(xmlPath + fileName);
				URL newURL =
					theParentMgt.getMainParent().getMResource().getURLFromFile(
						xmlFile);

				// Creates the map for the new file's URL, passing an empty string and 1 as the
				// last arguments. The cast requires the manager given to the constructor to be a
				// CoursewareMgt.
				theCourseware = new CoursewareMap(
					(CoursewareMgt) theParentMgt,
					newURL,
					"",
					1);

				setVisible(false);
			}
		}

		else {
			JOptionPane.showMessageDialog(
				this,
				Language.dialogProperties[4]);
		}
	}

	// -------------------------------------------------------------------------

	private void cancelAction() {

		// Clearing the result means a value left from an earlier accepted OK does not survive a
		// later cancel.
		theCourseware = null;
		setVisible(false);
	}

	// -------------------------------------------------------------------------

	public void keyPressed(KeyEvent aEvent) {

		// Enter on OK or in the text field runs okAction, and Enter on Cancel runs cancelAction.
		// The event is not consumed here.
		if (aEvent.getKeyCode() == KeyEvent.VK_ENTER) {

			if (aEvent.getSource() == theOkButton)
				okAction();

			else if (aEvent.getSource() == theCancelButton)
				cancelAction();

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

	protected CoursewareMap getCourseware() {

		// Null unless the dialog last closed through an accepted okAction.
		return theCourseware;
	}
}
