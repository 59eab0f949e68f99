/*
 * Modal dialog for choosing one of the frames that the main window already holds. The no-argument
 * setVisible loads the frames that are not new into a combo box and blocks until the dialog is
 * hidden. Changing the selection shows the description from the frame's header, and OK stores the
 * selected MetaFrame for getMetaFrame. Cancel and the close box leave the result null.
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
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DialogOpenFrame extends JDialog implements ActionListener, KeyListener {

  private JComboBox       theListFrame;
  private JButton         theOkButton;
  private JButton 		  theCancelButton;
  private Management      theParentMgt;
  private GridBagLayout   theLayout;
  /**
   * Frame chosen by OK; null before that and after Cancel or a window close.
   */
  private MetaFrame       theSelectedMetaFrame;
  private JTextField      theTxfDescription;


    public DialogOpenFrame(Management management) {
        super(management.getMainParent(), true);

        theParentMgt=management;
        theSelectedMetaFrame=null;

        this.setTitle("Daldalor - "+Language.dialogOpenFrame[0]);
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

        JLabel lblList=new JLabel(Language.dialogOpenFrame[1]);
        theListFrame=new JComboBox();
        theListFrame.addActionListener(this);
        theListFrame.addKeyListener(this);

        JLabel lblDescription=new JLabel(Language.dialogOpenFrame[2]);
        theTxfDescription=new JTextField();
        theTxfDescription.setEditable(false);

        theOkButton=new JButton(Language.buttons[0]);
        theOkButton.addActionListener(this);
        theOkButton.addKeyListener(this);

        theCancelButton=new JButton(Language.buttons[1]);
        theCancelButton.addActionListener(this);
        theCancelButton.addKeyListener(this);

        // Row 0 holds the frame list and row 1 the read-only description, each with its label in
        // column 0 and the control spanning columns 1 to 4.
        addInLayout(lblList,0,0,GridBagConstraints.NONE, 1,1,GridBagConstraints.WEST,0,50);
        addInLayout(theListFrame,0,1,GridBagConstraints.HORIZONTAL, 4,1,GridBagConstraints.CENTER,0,0);

        addInLayout(lblDescription,1,0,GridBagConstraints.NONE, 1,1,GridBagConstraints.WEST,0,50);
        addInLayout(theTxfDescription,1,1,GridBagConstraints.HORIZONTAL, 4,1,GridBagConstraints.CENTER,0,0);

        // Row 2 spaces OK and Cancel evenly between three empty panels of equal horizontal weight;
        // this first panel's weighty also takes up spare height.
        addInLayout(new JPanel(),2,0,GridBagConstraints.BOTH, 1,1,GridBagConstraints.CENTER,100,150);
        addInLayout(theOkButton,2,1,GridBagConstraints.HORIZONTAL, 1,1,GridBagConstraints.CENTER,100,0);
        addInLayout(new JPanel(),2,2,GridBagConstraints.BOTH, 1,1,GridBagConstraints.CENTER,100,0);
        addInLayout(theCancelButton,2,3,GridBagConstraints.HORIZONTAL, 1,1,GridBagConstraints.CENTER,100,0);
        addInLayout(new JPanel(),2,4,GridBagConstraints.BOTH, 1,1,GridBagConstraints.CENTER,100,0);

        theListFrame.setNextFocusableComponent(theOkButton);
        theOkButton.setNextFocusableComponent(theCancelButton);
        theCancelButton.setNextFocusableComponent(theListFrame);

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
            if(DaldalorTeacher.TRACE >1) System.err.println("-->DialogOpenFrame: setVisible.");
            // The frame list comes from the main window on every call; the combo box shows each
            // MetaFrame through its toString.
            Vector allMetaFrame=theParentMgt.getMainParent().getAllFrame();

            // Only frames that are not new can be opened
            for(int i=0;i<allMetaFrame.size();i++) {
                MetaFrame tmpMetaFrame=(MetaFrame)allMetaFrame.elementAt(i);
                if(!tmpMetaFrame.isNew())
                    theListFrame.addItem(tmpMetaFrame);
            }
            theListFrame.setMaximumRowCount(5);
            // An empty list is disabled, so OK then returns no frame.
            if(theListFrame.getItemCount()>0) {
                theListFrame.setSelectedIndex(0);
            }
            else theListFrame.setEnabled(false);
            setVisible(true);
        } catch(Throwable t) {
            throw new Exception(t.getMessage()+" , 610");}
    }


	public void actionPerformed(ActionEvent e) {
		if (e.getSource()==theOkButton) okAction();
      		else if (e.getSource()==theCancelButton) cancelAction();
      			else if (e.getSource()==theListFrame) listAction();
	}


    /**
     * Stores the selected frame only when there is one, so with an empty list the result stays
     * null.
     */
    private void okAction() {
        if(theListFrame.getSelectedItem()!=null)
            theSelectedMetaFrame=(MetaFrame)theListFrame.getSelectedItem();
        this.setVisible(false);
    }


	private void cancelAction() {
		 theSelectedMetaFrame=null;
         this.setVisible(false);
	}


	/**
	 * Runs on every selection change and shows the description from the selected frame's header.
	 */
	private void listAction() {
        MetaFrame tmpMetaframe=(MetaFrame)theListFrame.getSelectedItem();
        theTxfDescription.setText(tmpMetaframe.getHeader().description);
	}


    /**
     * Meant to be read after the modal setVisible returns.
     */
    public MetaFrame getMetaFrame() {
        return(theSelectedMetaFrame);}


  public void keyPressed(KeyEvent e) {
    if (e.getKeyCode()==KeyEvent.VK_ENTER) {
      // Enter on OK or Cancel runs that button's action; Enter on the list shows the description
      // again.
      if (e.getSource()==theOkButton) okAction();
      else if (e.getSource()==theCancelButton) cancelAction();
      	else if (e.getSource()==theListFrame) listAction();};
    }

	public void keyTyped(KeyEvent evt) {}

	public void keyReleased(KeyEvent evt) {}

}
