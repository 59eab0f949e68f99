/*
 * Modal dialog that asks for a project title and a parent folder, then creates or reuses the
 * project folder with its image, audio, video, text and xml subfolders. The caller shows it
 * through the no-argument setVisible, which fills in the configured projects path, and reads
 * getProject after that modal call returns. OK, Enter in the title field, Cancel and the window
 * close box all end in okAction or cancelAction. A successful okAction stores the title in
 * theProject and also points the shared MResource asset base at the project folder, in URL form.
 */
package com.daldalor.dve;

import com.daldalor.lib.gui.MResource;

import java.awt.Component;
import java.awt.Cursor;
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
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DialogNewProject extends JDialog implements ActionListener, KeyListener {

  private Management       theParentMgt;
  private GridBagLayout   theLayout;
  private JTextField      theTxfTitle;
  private JTextField      theTxfLocation;
  private JButton         theLocationButton;
  private JButton 		  theOkButton;
  private JButton 		  theCancelButton;
  /**
   * Title of the project created or reused by the last successful OK; null before that, and after
   * Cancel or a window close.
   */
  private String          theProject;


    /**
     * Builds and lays out the components but does not show them; any failure while building is
     * rethrown as a plain Exception that carries the original message.
     */
    protected DialogNewProject(Management management) throws Exception {
        super(management.getMainParent(), true);

        try {

            theParentMgt=management;
            theProject=null;

            this.setTitle("Daldalor - "+Language.menuMgt[21]);
            this.setSize(400,200);
            Point parentPosition=theParentMgt.getMainParent().getLocation();
            // Places the dialog 100 pixels right of and below the main window's top-left corner.
            parentPosition.translate(100,100);
            this.setLocation(parentPosition);
            this.setResizable(true);

            theLayout=new GridBagLayout();
            getContentPane().setLayout(theLayout);
            // Closing the window counts as Cancel; once the dialog is hidden and loses activation,
            // the main window is repainted.
            addWindowListener(new WindowAdapter(){ public void windowClosing(WindowEvent e){theProject=null; setVisible(false);} public void windowDeactivated(WindowEvent e){if(!isVisible())theParentMgt.getMainParent().repaint();}});

            JLabel lblTitle=new JLabel(Language.project[0]);
            theTxfTitle=new JTextField();
            theTxfTitle.addKeyListener(this);

            JLabel lblLocation=new JLabel(Language.project[4]);
            theTxfLocation=new JTextField();
            theTxfLocation.addKeyListener(this);
            theLocationButton=new JButton("...");
            theLocationButton.addActionListener(this);
            theLocationButton.addKeyListener(this);

            theOkButton=new JButton(Language.buttons[0]);
            theOkButton.addActionListener(this);
            theOkButton.addKeyListener(this);

            theCancelButton=new JButton(Language.buttons[1]);
            theCancelButton.addActionListener(this);
            theCancelButton.addKeyListener(this);

      // Rows 0 to 3 hold the title and location labels and fields, spanning five columns;
      // addInLayout takes the row before the column.
      addInLayout(lblTitle,0,0,GridBagConstraints.NONE, 5,1,GridBagConstraints.WEST,0,50);
      addInLayout(theTxfTitle,1,0,GridBagConstraints.HORIZONTAL, 5,1,GridBagConstraints.CENTER,0,50);

      addInLayout(lblLocation,2,0,GridBagConstraints.NONE, 5,1,GridBagConstraints.WEST,0,50);
      addInLayout(theTxfLocation,3,0,GridBagConstraints.HORIZONTAL, 4,1,GridBagConstraints.CENTER,0,50);
      // The location field spans columns 0 to 3 and the chooser button takes column 4 of the same
      // row.
      addInLayout(theLocationButton,3,4,GridBagConstraints.NONE, 1,1,GridBagConstraints.CENTER,0,0);

			// Row 4 alternates three empty panels with the two buttons, all at weightx 100, so the
			// five columns share the width equally and the buttons sit evenly spaced; this first
			// panel's weighty of 100 takes up spare height.
			addInLayout(new JPanel(),4,0,GridBagConstraints.BOTH, 1,1,GridBagConstraints.CENTER,100,100);
			addInLayout(theOkButton,4,1,GridBagConstraints.HORIZONTAL, 1,1,GridBagConstraints.CENTER,100,0);
			addInLayout(new JPanel(),4,2,GridBagConstraints.BOTH, 1,1,GridBagConstraints.CENTER,100,0);
			addInLayout(theCancelButton,4,3,GridBagConstraints.HORIZONTAL, 1,1,GridBagConstraints.CENTER,100,0);
			addInLayout(new JPanel(),4,4,GridBagConstraints.BOTH, 1,1,GridBagConstraints.CENTER,100,0);

		// Tab cycles from the title to OK, then Cancel, then back to the title.
		theTxfTitle.setNextFocusableComponent(theOkButton);
		theOkButton.setNextFocusableComponent(theCancelButton);
		theCancelButton.setNextFocusableComponent(theTxfTitle);

        // Enter in a component without its own key handling, such as the location field, fires OK
        // through the root pane.
        this.getRootPane().setDefaultButton(theOkButton);

		}
        catch(Throwable t) {
            throw new Exception(t.getMessage()+" , 611");}
    }


    /**
     * Wraps one component in fresh GridBagConstraints; the row comes before the column in the
     * parameters, and the int weights widen to the double weight fields.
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


    /**
     * Fills the location field with the projects path from the shared MResource on every call,
     * then blocks in the modal setVisible(true) until the dialog is hidden.
     */
    protected void setVisible() throws Exception {
        try {
            if(DaldalorTeacher.TRACE >1) System.err.println("-->DialogNewProject: setVisible.");
            theTxfLocation.setText(theParentMgt.getMainParent().getMResource().getProjectsPath());
            setVisible(true);
        } catch(Throwable t) {
            throw new Exception(t.getMessage()+" , 610");}
    }


    /**
     * Meant to be read after setVisible returns: it gives the title on success and null otherwise.
     */
    protected String getProject() {
        return(theProject);}


	/**
	 * Dispatches by event source; any failure is printed to standard error rather than thrown.
	 */
	public void actionPerformed(ActionEvent e) {
		try {
			if (e.getSource()==theOkButton) okAction();
      else if (e.getSource()==theCancelButton) cancelAction();
      else if (e.getSource()==theLocationButton) locationAction();
		} catch(Throwable t) {
			System.err.println("!!!Exception: "+t.toString()+"\n   Message ID: "+640);};
	}


    /**
     * Opens a folder-only chooser at the folder currently typed. On approval it stores the path
     * with a trailing separator, so that okAction can append the title directly, e.g.
     * /home/u/projects becomes /home/u/projects/. Cancelling the chooser leaves the field
     * unchanged.
     */
    private void locationAction() {

        JFileChooser fch=new JFileChooser();
        fch.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        File cd=new File(theTxfLocation.getText());
        fch.setCurrentDirectory(cd);
        int returnVal=fch.showOpenDialog(theParentMgt);
        if(returnVal==JFileChooser.APPROVE_OPTION) {
            File fp=fch.getSelectedFile();
            String pp=fp.toString();
            if(!pp.endsWith(File.separator)) pp=pp+File.separator;
            theTxfLocation.setText(pp);
        }
    }


    /**
     * Needs a non-empty title, and otherwise only shows a message. It then asks the Management's
     * testNewFile whether location plus title may be used. After a Yes, an existing folder is
     * reused with the direct entries of its five media folders deleted; a missing folder is
     * created with those subfolders. Either way the dialog hides, theProject takes the title and
     * the asset base becomes the folder's URL. Answering No leaves the dialog open and theProject
     * unchanged.
     */
    private void okAction() {
        try {
            String tmpTitle=theTxfTitle.getText();
            if(tmpTitle.length()>0) {
                this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                String path=theTxfLocation.getText();
                String project=theTxfLocation.getText()+tmpTitle;
                // Turns the project folder into a URL as Open Project does, e.g. "C:\Projects\p"
                // becomes "file:/C:/Projects/p" and "/home/u/p" becomes "file:///home/u/p".
                project=(MResource.osIsLinux() || MResource.osIsSolaris() ? "file://" : "file:/") + project.replace(File.separatorChar,'/');

                // When testNewFile refuses, nothing is created and the dialog stays open; only the
                // cursor is reset.
                if(theParentMgt.testNewFile(path,tmpTitle)) {
                    File tmpProject=new File(path+tmpTitle);
                    int answer;
                    if(tmpProject.exists()) {
                        // Existing project: empty its media folders after confirmation
                        answer=JOptionPane.showConfirmDialog(this, Language.project[1],  "Daldalor", JOptionPane.YES_NO_OPTION);
                        // OK_OPTION has the same value as YES_OPTION, so this tests for a Yes
                        // answer.
                        if(answer==JOptionPane.OK_OPTION) {
                            String[] mediaDirectory
                                ={ "image",
                                   "audio",
                                   "video",
                                   "text",
                                   "xml" };
                            String dirPath;
                            File dir;
                            String[] mediaList;
                            File fileToDelete;
                            for(int indexDirectory=0;
                            indexDirectory < mediaDirectory.length;
                            indexDirectory++) {
                                dirPath=path+tmpTitle+File.separator
                                    +mediaDirectory[indexDirectory];
                                dir=new File(dirPath);
                                // list returns null for a missing folder, which is skipped; only
                                // entries directly inside each media folder are removed.
                                mediaList=dir.list();
                                if(mediaList!=null) {
                                    for(int i=0;
                                    i < mediaList.length;
                                    i++) {
                                        fileToDelete=new File(dirPath+
                                            File.separator+
                                            mediaList[i]);
                                        fileToDelete.delete();
                                    }
                                }
                            }
                            // The waiting modal setVisible(true) returns only after this event
                            // handler finishes, so theProject is set before the caller reads it
                            // even though the dialog is hidden first.
                            this.setVisible(false);
                            theProject=theTxfTitle.getText();
                            theParentMgt.getMainParent().getMResource().setAssetBase(project);
                        }
                    }
                    else {
                        // mkdir creates only the last folder level, so the chosen location folder
                        // has to exist already.
                        tmpProject.mkdir();
                        new File(path+tmpTitle+File.separator+"image").mkdir();
                        new File(path+tmpTitle+File.separator+"text").mkdir();
                        new File(path+tmpTitle+File.separator+"video").mkdir();
                        new File(path+tmpTitle+File.separator+"audio").mkdir();
                        new File(path+tmpTitle+File.separator+"xml").mkdir();
                        this.setVisible(false);
                        theProject=theTxfTitle.getText();
                        theParentMgt.getMainParent().getMResource().setAssetBase(project);
                    }
                }
                // Restores the normal cursor after a refusal, a No, or a completed OK.
                this.setCursor(Cursor.getDefaultCursor());
            } else {
                JOptionPane.showMessageDialog(this, Language.project[2]);
            }
        } catch(Throwable t) {
            System.err.println("!!!Exception: "+t.toString()+"\n   Message ID: "+640);}
    }


	/**
	 * Clears the result so that getProject reports no project, then hides, which ends the modal
	 * wait.
	 */
	private void cancelAction() {
      theProject=null;
      this.setVisible(false);
	}


  /**
   * Enter on OK, Cancel or the title field runs the matching action and is consumed, so the root
   * pane's default-button binding does not fire OK a second time.
   */
  public void keyPressed(KeyEvent e) {
    if (e.getKeyCode()==KeyEvent.VK_ENTER) {
      if (e.getSource()==theOkButton) {okAction(); e.consume();}
      else if (e.getSource()==theCancelButton) {cancelAction(); e.consume();}
      else if (e.getSource()==theTxfTitle) {okAction(); e.consume();}};
    }

	public void keyTyped(KeyEvent evt) {}

	public void keyReleased(KeyEvent evt) {}

}
