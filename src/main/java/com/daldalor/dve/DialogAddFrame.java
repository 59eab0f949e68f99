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
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Dialog for choosing a MetaFrame to add to the selected courseware.
 */
public class DialogAddFrame extends JDialog implements ActionListener, KeyListener
{
   /** The list of MetaFrame. */
   private JComboBox theListFrame;
   /** The button that accepts the frame. */
   private JButton theOkButton;
   /** The button that ignores the frame and cancel the dialog. */
   private JButton theCancelButton;
   /** The MetaFrame that select in the list. */
   private MetaFrame theSelectedMetaFrame;
   /** The parent management. */
   private Management theParentMgt;
   /** Layout of the dialog. */
   private GridBagLayout theLayout;


   /**
    * Constructor.
    * @param  management     the parent management.
    */
   protected DialogAddFrame(Management management) throws Exception
   {
      // Modal, so setVisible(true) blocks until the dialog is hidden, and getMetaFrame can then be
      // read.
      super(management.getMainParent(), true);

      try
      {
         if (DaldalorTeacher.TRACE > 1 ) System.err.println("-->DialogAddFrame: Constructor.");

         theParentMgt = management;
         theSelectedMetaFrame = null;

         setTitle("Daldalor - " + Language.menuCourseware[8]);
         setSize(400, 200);

         Point location = theParentMgt.getMainParent().getLocation();
         location.translate(100,100);
         setLocation(location);
         setResizable(true);

         //Panel
         theLayout = new GridBagLayout();
         getContentPane().setLayout(theLayout);

         // Closing the window counts as cancel, so getMetaFrame returns null.
         addWindowListener(new WindowAdapter()
                           {
                              public void windowClosing(WindowEvent e)
                              {
                                 cancelAction();
                              }//windowClosing
                              public void windowDeactivated(WindowEvent e)
                              {
                                 // Repaints the main window once the dialog has been hidden.
                                 if (! isVisible())
                                    theParentMgt.getMainParent().repaint();
                              }
                           }
         );//addWindowListener(...)

         JLabel lblList  = new JLabel(Language.dialogNewFrame[5]);
         theListFrame    = new JComboBox();
         theOkButton     = new JButton(Language.buttons[0]);
         theOkButton.addActionListener(this);
         theCancelButton = new JButton(Language.buttons[1]);
         theCancelButton.addActionListener(this);
         // Enter on Cancel cancels instead of triggering the default OK button.
         theCancelButton.addKeyListener(this);

         // Arguments are row first, then column: the label sits in row 0, column 0, and the combo
         // box spans columns 1 to 4.
         addInLayout(lblList       ,    0, 0, GridBagConstraints.NONE,       1, 1, GridBagConstraints.WEST,     0,   50);
         addInLayout(theListFrame  ,    0, 1, GridBagConstraints.HORIZONTAL, 4, 1, GridBagConstraints.CENTER,   0,    0);

         // Row 1 alternates empty panels and buttons so the buttons are spread out evenly.
         addInLayout(new JPanel()  ,    1, 0, GridBagConstraints.BOTH,       1, 1, GridBagConstraints.CENTER, 100,  150);
         addInLayout(theOkButton   ,    1, 1, GridBagConstraints.HORIZONTAL, 1, 1, GridBagConstraints.CENTER, 100,    0);
         addInLayout(new JPanel()  ,    1, 2, GridBagConstraints.BOTH,       1, 1, GridBagConstraints.CENTER, 100,    0);
         addInLayout(theCancelButton,   1, 3, GridBagConstraints.HORIZONTAL, 1, 1, GridBagConstraints.CENTER, 100,    0);
         addInLayout(new JPanel()  ,    1, 4, GridBagConstraints.BOTH,       1, 1, GridBagConstraints.CENTER, 100,    0);

         //Fix the focus
         theListFrame.setNextFocusableComponent(theOkButton);
         theOkButton.setNextFocusableComponent(theCancelButton);
         theCancelButton.setNextFocusableComponent(theListFrame);

         // Enter anywhere else in the dialog presses OK.
         getRootPane().setDefaultButton(theOkButton);
      }
      catch (Throwable t)
      {
         // Any failure is rethrown as an Exception with " , 611" appended to its message.
         throw new Exception (t.getMessage() + " , 611");
      }
   }

   /**
    * Add easily to the layout.
    */
   private void addInLayout(Component component, int gridY, int gridX, int fill,
                            int gridWidth, int gridHeight, int anchor, int weightX, int weightY)
   {
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.gridx        = gridX;
      constraints.gridy        = gridY;
      constraints.gridwidth    = gridWidth;
      constraints.gridheight   = gridHeight;
      constraints.weightx      = weightX;
      constraints.weighty      = weightY;
      constraints.fill         = fill;
      constraints.anchor       = anchor;
      theLayout.setConstraints(component, constraints);
      getContentPane().add(component);
   }


   /**
    * Fill the list of MetaFrames and show the dialog.
    */
   protected void setVisible() throws Exception
   {
      try
      {
         if (DaldalorTeacher.TRACE > 1 ) System.err.println("-->DialogAddFrame: setVisible.");
   
         // Iterates over a shallow copy of the main frame list.
         Vector allMetaFrame = (Vector) theParentMgt.getMainParent().getAllFrame().clone();
         // Assumes the selected map is a CoursewareMap; any other map type throws here and is
         // rethrown with " , 610".
         Vector inCoursewareMetaFrame = new Vector();
         Enumeration inCourseware = ((CoursewareMap)theParentMgt.getSelectedMap()).getAllFrames().elements();
         while (inCourseware.hasMoreElements())
            inCoursewareMetaFrame.addElement(((FrameInCourse) inCourseware.nextElement()).getMetaFrame());
         // Add the metaFrame list
         Enumeration list = allMetaFrame.elements();
         while (list.hasMoreElements())
         {
            MetaFrame metaFrame  = (MetaFrame) list.nextElement();
            // Frames reporting isNew are never offered.
            if (! metaFrame.isNew() && ! inCoursewareMetaFrame.contains(metaFrame))
               theListFrame.addItem(metaFrame);
         }
   
         // Set the first frame,
         theListFrame.setMaximumRowCount(5);
         // With nothing to offer, the combo box is disabled, and OK leaves the result null.
         if (theListFrame.getItemCount() > 0)
            theListFrame.setSelectedIndex(0);
         else //If there aren't frame
            theListFrame.setEnabled(false);
   
         setVisible(true);
      }
      catch (Throwable t)
      {
         throw new Exception (t.getMessage() + " , 610");
      }
   }


   /**
    * High level action
    */
   public void actionPerformed(ActionEvent e)
   {
      if      (e.getSource() == theOkButton) okAction();
      else if (e.getSource() == theCancelButton) cancelAction();
   }

   /**
    * User has pressed 'OK'.
    * Save changes and exit.
    */
   private void okAction()
   {
      // With no selection, OK keeps the earlier value, which is null for a fresh dialog.
      if (theListFrame.getSelectedItem() != null)
         theSelectedMetaFrame     = (MetaFrame) theListFrame.getSelectedItem();

      setVisible(false);
   }

   /**
    * User has canceled the frame name.
    * No save any change and exit.
    */
   private void cancelAction()
   {
      // Always clears the result, even if OK was pressed earlier.
      theSelectedMetaFrame = null;
      setVisible(false);
   }



   /**
    * This method is called when the user presses a key.
    *
    * @param  e The KeyEvent.
    */
   public void keyPressed(KeyEvent e)
   {
      if (e.getKeyCode() == KeyEvent.VK_ENTER)
      {
         if (e.getSource() == theOkButton) okAction();
         else if (e.getSource() == theCancelButton) cancelAction();
      }
   }

   /**
    * This method is called when the user types a key.
    *
    * @param  e  The KeyEvent.
    */
   public void keyTyped(KeyEvent e) { }

   /**
    * Redefined of KeyListener. This method is called when the user releases a key.
    *
    * @param  e  The KeyEvent.
    */
   public void keyReleased(KeyEvent e) { }


   /**
    * Return the MetaFrame selected
    */
   protected MetaFrame getMetaFrame()
   {
      return theSelectedMetaFrame;
   }

}
