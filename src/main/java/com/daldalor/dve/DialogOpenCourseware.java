/*
 * Modal dialog that lists the .cxml files in the project's xml folder and returns the URL of the
 * one chosen. The no-argument setVisible fills the combo box and blocks until the dialog is
 * hidden. Each selection change runs listAction, which resolves the file to a URL through the
 * shared MResource and shows the description parsed from its course header. OK only hides, so
 * getCoursewareURL returns whatever the latest selection stored, while Cancel and the close box
 * clear it to null.
 */
package com.daldalor.dve;

import com.daldalor.lib.course.CHeader;
import com.daldalor.lib.course.CParser;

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
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DialogOpenCourseware extends JDialog implements ActionListener, KeyListener {
    private JButton         theOkButton;
    private JButton 		  theCancelButton;
    private Management      theParentMgt;
    private GridBagLayout   theLayout;
    /**
     * URL of the currently selected courseware file; listAction sets it and cancelAction clears
     * it.
     */
    private URL 		  theSelectedCourseware;
    private JTextField      theTxfDescription;
    private JComboBox       theCoursewareList;


    public DialogOpenCourseware(Management management) {
        super(management.getMainParent(), true);

        theParentMgt=management;
        theSelectedCourseware=null;

        this.setTitle("Daldalor - "+Language.dialogOpenCourseware[0]);
        this.setSize(400,200);
        Point parentPosition=theParentMgt.getMainParent().getLocation();
        parentPosition.translate(100,100);
        this.setLocation(parentPosition);
        this.setResizable(true);

        theLayout=new GridBagLayout();
        getContentPane().setLayout(theLayout);
        // Closing the window counts as Cancel; the main window is repainted once the hidden dialog
        // loses activation.
        addWindowListener(new WindowAdapter(){ public void windowClosing(WindowEvent e){cancelAction();} public void windowDeactivated(WindowEvent e){if(!isVisible())theParentMgt.getMainParent().repaint();}});

        JLabel lblList=new JLabel(Language.dialogOpenCourseware[1]);
        theCoursewareList=new JComboBox();
        theCoursewareList.addActionListener(this);
        theCoursewareList.addKeyListener(this);

        JLabel lblDescription=new JLabel(Language.dialogOpenCourseware[2]);
        theTxfDescription=new JTextField();
        theTxfDescription.setEditable(false);

        theOkButton=new JButton(Language.buttons[0]);
        theOkButton.addActionListener(this);
        theOkButton.addKeyListener(this);

        theCancelButton=new JButton(Language.buttons[1]);
        theCancelButton.addActionListener(this);
        theCancelButton.addKeyListener(this);

        // Row 0 holds the list and row 1 the read-only description, each with its label in column
        // 0 and the control spanning columns 1 to 4.
        addInLayout(lblList,0,0,GridBagConstraints.NONE, 1,1,GridBagConstraints.WEST,0,50);
        addInLayout(theCoursewareList,0,1,GridBagConstraints.HORIZONTAL, 4,1,GridBagConstraints.CENTER,0,0);

        addInLayout(lblDescription,1,0,GridBagConstraints.NONE, 1,1,GridBagConstraints.WEST,0,50);
        addInLayout(theTxfDescription,1,1,GridBagConstraints.HORIZONTAL, 4,1,GridBagConstraints.CENTER,0,0);

        // Row 2 spaces OK and Cancel evenly between three empty panels of equal horizontal weight;
        // this first panel's weighty also takes up spare height.
        addInLayout(new JPanel(),2,0,GridBagConstraints.BOTH, 1,1,GridBagConstraints.CENTER,100,150);
        addInLayout(theOkButton,2,1,GridBagConstraints.HORIZONTAL, 1,1,GridBagConstraints.CENTER,100,0);
        addInLayout(new JPanel(),2,2,GridBagConstraints.BOTH, 1,1,GridBagConstraints.CENTER,100,0);
        addInLayout(theCancelButton,2,3,GridBagConstraints.HORIZONTAL, 1,1,GridBagConstraints.CENTER,100,0);
        addInLayout(new JPanel(),2,4,GridBagConstraints.BOTH, 1,1,GridBagConstraints.CENTER,100,0);

        theCoursewareList.setNextFocusableComponent(theOkButton);
        theOkButton.setNextFocusableComponent(theCancelButton);
        theCancelButton.setNextFocusableComponent(theCoursewareList);

        this.getRootPane().setDefaultButton(theOkButton);
    }


    /**
     * The row is passed before the column, and the int weights widen to the double constraint
     * fields.
     */
    private void addInLayout(Component component, int gridY, int gridX, int fill, int gridWidth, int gridHeight, int anchor, int weightX, int weightY)
    {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx=gridX;
        constraints.gridy=gridY;
        constraints.gridwidth=gridWidth;
        constraints.gridheight=gridHeight;
        constraints.weightx=weightX;
        constraints.weighty=weightY;
        constraints.fill=fill;
        constraints.anchor=anchor;
        theLayout.setConstraints(component, constraints);
        getContentPane().add(component);
    }


    protected void setVisible() throws Exception {
        try {
            if(DaldalorTeacher.TRACE >1)System.err.println("-->DialogOpenCourseware: setVisible().");
            // Files are looked for in the xml subfolder of the current project path; if that
            // folder can't be listed, dir.list returns null and the resulting exception in the
            // loop is rethrown as a plain Exception.
            String path=theParentMgt.getMainParent().getMResource().getProjectPath() + "xml";
            File dir=new File(path);
            EndsWithFilter ext=new EndsWithFilter(".cxml");
            String[] listCourseware=dir.list(ext);

            for(int i=0;i<listCourseware.length;i++) {
                theCoursewareList.addItem(listCourseware[i]);
            }

            theCoursewareList.setMaximumRowCount(5);
            // A selection change fires the combo's action event, so listAction sets the URL and
            // description for the first file before the dialog shows; with no files the list is
            // disabled and the URL stays null.
            if(theCoursewareList.getItemCount()>0) {
                theCoursewareList.setSelectedIndex(0);
            }
            else theCoursewareList.setEnabled(false);
            setVisible(true);
        } catch(Throwable t) {
            throw new Exception(t.getMessage()+" , 610");}
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource()==theOkButton) okAction();
        else if (e.getSource()==theCancelButton) cancelAction();
        else if (e.getSource()==theCoursewareList) listAction();
    }

    /**
     * Keeps the URL stored by the latest listAction and only hides, which ends the modal
     * setVisible call.
     */
    private void okAction()
	{
        this.setVisible(false);
    }


    private void cancelAction() {
        theSelectedCourseware=null;
        this.setVisible(false);
    }


    /**
     * Builds the project path plus xml, a separator and the file name, e.g. a project path of /p/
     * and c1.cxml give /p/xml/c1.cxml. It turns that into a URL and shows the description from the
     * parsed course header.
     */
    private void listAction()
	{
        String path=theParentMgt.getMainParent().getMResource().getProjectPath() + "xml" + File.separator;
        path=path+(String)theCoursewareList.getSelectedItem();
        File file=new File(path);
        theSelectedCourseware=theParentMgt.getMainParent().getMResource().getURLFromFile(file);

        CHeader header=CParser.getCourseHeader(theParentMgt.getMainParent().getMResource(),theSelectedCourseware);

        theTxfDescription.setText(header.description);
    }


    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode()==KeyEvent.VK_ENTER) {
            // Enter on the list reads the selected file again, the same as a selection change
            // does.
            if (e.getSource()==theOkButton) okAction();
            else if (e.getSource()==theCancelButton) cancelAction();
            else if (e.getSource()==theCoursewareList) listAction(); };
    }

    public void keyTyped(KeyEvent evt) {}

    public void keyReleased(KeyEvent evt) {}

    /**
     * Null after Cancel or a window close, or when the xml folder held no .cxml file.
     */
    public URL getCoursewareURL() {
        return(theSelectedCourseware);}

}
