package com.daldalor.dve;

import com.daldalor.lib.gui.MDisplay;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

/**
 *  GlassPane covers all the screen to move components
 */
public class GlassPane extends JComponent implements MouseListener
  {
    /** DaldalorTeacher */
    private DaldalorTeacher theMainParent;
    /** Daldalor Component to move */
    private Component theComponentToMove;
    /** Daldalor Container for Moving Component */
    private MDisplay theCardContainer;
    /** Initial AnchorPoint*/
    private Point theDragInitPoint;
    /** Up Left point of the cursor */
    private Point theUpLeft;
    /** DownRight point of the cursor */
    private Point theDownRight;
    /** Up Left Initial point of the cursor */
    private Point theUpLeftInit;
    /** DownRight initial point of the cursor */
    private Point theDownRightInit;
    /** action Zone that triggers the event */
    private int theZone;
    /** FrameMap  */
    private FrameMap theMap;

    /**
     * Constructor
     * @param mainParent the DaldalorTeacher
    */
    protected GlassPane(DaldalorTeacher mainParent)
    {
      // Teacher
      theMainParent= mainParent;

      // Initialization of fields
      theComponentToMove= null;
      theCardContainer= null;
      theDragInitPoint= null;
      theUpLeft= null;
      theDownRight= null;
      theUpLeftInit= null;
      theDownRightInit= null;

      // Añade MouseListener local
      addMouseListener(this);
      // The pane starts hidden and catches no events until setVisible with a component makes it
      // visible.
      setVisible(false);
    }

    /**
    * This method make the glasspane visible and allows mouse events
    * @param componentToMove the Daldalor component to move
    * @param zone zone of cursor
    * @param dragInitPoint anchor point in the moving object (used to calculate offset)
    * @param map  the parent FrameMap
    */
    protected void setVisible(Component componentToMove, int zone, Point dragInitPoint, FrameMap map)
    {
      theComponentToMove= componentToMove;
      int width= 0, height= 0;
      // These are separate ifs rather than else-ifs, so each matching type sets the card container
      // and the size. For a media or panel inside a uniform container, theCardContainer keeps the
      // value it already had.
      if (componentToMove instanceof DveMContainer)
      {
        DveMContainer containerToMove= (DveMContainer) componentToMove;
        theCardContainer= containerToMove.getParentCard();
        width= containerToMove.getWidth();
        height= containerToMove.getHeight();
      }
      if (componentToMove instanceof DveMMedia)
      {
        DveMMedia mediaToMove= (DveMMedia) componentToMove;
        if(mediaToMove.isAlone())
          theCardContainer= mediaToMove.getParentCard();
        else if (!mediaToMove.getContainer().isUniform())
          theCardContainer= mediaToMove.getContainer();
        width= mediaToMove.getWidth();
        height= mediaToMove.getHeight();
      }

      if (componentToMove instanceof DveMPanel)
      {
        DveMPanel panelToMove= (DveMPanel) componentToMove;
        if(panelToMove.isAlone())
          theCardContainer= panelToMove.parentCard;
        else if (!panelToMove.container.isUniform())
          theCardContainer= panelToMove.container;
         width= panelToMove.getWidth();
         height= panelToMove.getHeight();
      }
      theZone= zone;
      theDragInitPoint= dragInitPoint;
      theMap= map;

      // The initial corners are stored in card container coordinates, the same space used by
      // drawSize, paint and mouseReleased.
      theUpLeftInit= SwingUtilities.convertPoint(theComponentToMove, 0, 0, theCardContainer);
      theDownRightInit= SwingUtilities.convertPoint(theComponentToMove, width, height, theCardContainer);
      setVisible(true);
    }

    /**
    * paint the rectangle where mouse is dragged
    * @param g graphics
    */
    @Override
    public void paint(Graphics g)
    {
      if (theUpLeft != null && theDownRight != null && theMap != null)
      {
        // Copies are clipped so the stored corners that mouseReleased applies stay unclipped.
        Point tmpUpLeft= new Point(theUpLeft);
        Point tmpDownRight= new Point(theDownRight);
        JViewport viewport= theMap.getParentMgt().getScrollMap().getViewport();
        Rectangle limit= viewport.getViewRect();
        // The visible part of the scrolled view is moved into card container coordinates so the
        // outline is clipped to what is on screen.
        limit.setLocation(SwingUtilities.convertPoint(viewport.getView(), limit.getLocation(), theCardContainer));
        if (tmpUpLeft.x < limit.x)
          tmpUpLeft.x= limit.x;
        if (tmpUpLeft.y < limit.y)
          tmpUpLeft.y= limit.y;
        if (tmpDownRight.x > limit.x+limit.width)
          tmpDownRight.x= limit.x+limit.width;
        if (tmpDownRight.y > limit.y+limit.height)
          tmpDownRight.y= limit.y+limit.height;
        int width= tmpDownRight.x-tmpUpLeft.x;
        int height= tmpDownRight.y-tmpUpLeft.y;

        Point point= SwingUtilities.convertPoint(theCardContainer, tmpUpLeft, this);
        
        // Si la dimension obtenida tras el dragging es correcta
        if (width >= 0 && height >= 0)
        {
          g.setColor(Color.blue);
          g.drawRect(point.x, point.y, width, height);
        }
      }
    }

    /**
    * Modify size of container or media previously selected
    * if size is different
    * @param e MouseEvent
    */
    public void mouseReleased(MouseEvent e)
    {
      if (DaldalorTeacher.TRACE >= 1)
          System.err.println("->GlassPane: mouseReleased");

      // If dragging completed
      if (theComponentToMove != null && theMap != null && theUpLeft != null)
      {
        // Position and size
        theUpLeft= SwingUtilities.convertPoint(theCardContainer, theUpLeft, theComponentToMove.getParent());
        theDownRight= SwingUtilities.convertPoint(theCardContainer, theDownRight, theComponentToMove.getParent());
        int componentWidth= theDownRight.x - theUpLeft.x;
        int componentHeight= theDownRight.y - theUpLeft.y;

        // Case of Container 
        if (theComponentToMove instanceof DveMContainer)
        {
          DveMContainer container= (DveMContainer) theComponentToMove;
          container.setPosition(theUpLeft.x, theUpLeft.y);
          // This test runs before setContainerSize, so it sees the values from before this resize.
          // The contained components are resized before the container itself.
          if (container.w() >= container.W() && container.h() >= container.H())
            container.setComponentsSize(componentWidth, componentHeight);
          container.setContainerSize(componentWidth, componentHeight);
          // Apply modifications
          container.resetBounds(false);
        }

        // Case of Panel
        if (theComponentToMove instanceof DveMPanel)
        {
          DveMPanel panel= (DveMPanel) theComponentToMove;
           // Position and Size
          panel.setX(theUpLeft.x);
          panel.setY(theUpLeft.y);
          panel.setW(componentWidth);
          panel.setH(componentHeight);
        }

        // Case of Media
        if (theComponentToMove instanceof DveMMedia)
        {
          DveMMedia media= (DveMMedia) theComponentToMove;
          // Position and Size
          media.setX(theUpLeft.x);
          media.setY(theUpLeft.y);
          media.setW(componentWidth);
          media.setH(componentHeight);
        }

        // Settings
        theMap.getParentMgt().setEdited();
        theMap.getParentMgt().resetBounds();

        // Reinitialization
        theComponentToMove.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        theComponentToMove= null;
        theCardContainer= null;
        theUpLeft= null;
        theUpLeftInit= null;
        theDownRight= null;
        theDownRightInit= null;
      }
      // The pane is always hidden on release so it stops intercepting mouse events.
      setVisible(false);
    }

    /**
    * Clears variables on single click
    * @param e MouseEvent
    */
    public void mouseClicked(MouseEvent e)
    {
      if (DaldalorTeacher.TRACE >= 1)
        System.err.println("->GlassPane mouseClicked");
      // A click without a drag discards all drag state.
      theComponentToMove= null;
      theCardContainer= null;
      theDragInitPoint= null;
      theUpLeft= null;
      theDownRight= null;
      theUpLeftInit= null;
      theDownRightInit= null;
      setVisible(false);
    }

    /**
    * Mouse Pressed
    * @param e MouseEvent
    */
    public void mousePressed(MouseEvent e)
    {
    }

    /**
     * Mouse Entered
     * @param e MouseEvent
    */
    public void mouseEntered(MouseEvent e)
    {
    }
    /**
     * Mouse Exited
     * @param e MouseEvent
    */
    public void mouseExited(MouseEvent e)
    {
    }

    /**
    * draw new size of moving object
    * @param pointEvent point of dragging
    */
    protected void drawSize(Point pointEvent)
    {
      // The 5 px inset stops a dragged edge from crossing the opposite one. An edge follows the
      // pointer only while the pointer stays more than 5 px beyond that opposite edge.
      int inset= 5;  // wall effect

      // Move request point in the active frame
      Point point= SwingUtilities.convertPoint(theComponentToMove, pointEvent, theCardContainer);

        if (theDownRightInit != null && theUpLeftInit != null)
        {
          // Compute up-left and down-right positions
          // depending on point location and hotzone
          theUpLeft= new Point(theUpLeftInit);
          theDownRight= new Point(theDownRightInit);
          int delta;
          switch (theZone)
          {
            case 4: // en bas à gauche
              if (point.y > theUpLeft.y+inset)
              {
                delta= point.y - theDownRightInit.y;
                theDownRight.translate(0, delta);
              }
              if (point.x < theDownRight.x-inset)
              {
                delta= theUpLeftInit.x - point.x;
                theUpLeft.translate(-delta, 0);
              }
              break;
            case 5: // en bas à droite
              if (point.y > theUpLeft.y+inset)
              {
                delta= point.y - theDownRightInit.y;
                theDownRight.translate(0, delta);
              }
              if (point.x > theUpLeft.x+inset)
              {
                delta= point.x - theDownRightInit.x;
                theDownRight.translate(delta, 0);
              }
              break;
            case 6:  // en haut à gauche
              if (point.y < theDownRight.y-inset)
              {
                delta= theUpLeftInit.y - point.y;
                theUpLeft.translate(0, -delta);
              }
              if (point.x < theDownRight.x-inset)
              {
                delta= theUpLeftInit.x - point.x;
                theUpLeft.translate(-delta, 0);
              }
              break;
            case 7:  // en haut à droite
              if (point.y < theDownRight.y-inset)
              {
                delta= theUpLeftInit.y - point.y;
                theUpLeft.translate(0, -delta);
              }
              if (point.x > theUpLeft.x+inset)
              {
                delta= point.x - theDownRightInit.x;
                theDownRight.translate(delta, 0);
              }
            break;
            case 8:  // haut
              if (point.y < theDownRight.y-inset)
              {
                delta= theUpLeftInit.y - point.y;
                theUpLeft.translate(0, -delta);
              }
              break;
            case 9:  // bas
              if (point.y > theUpLeft.y+inset)
              {
                delta= point.y - theDownRightInit.y;
                theDownRight.translate(0, delta);
              }
              break;
            case 10:  // gauche
              if (point.x < theDownRight.x-inset)
              {
                delta= theUpLeftInit.x - point.x;
                theUpLeft.translate(-delta, 0);
              }
              break;
            case 11:  // droite
              if (point.x > theUpLeft.x+inset)
              {
                delta= point.x - theDownRightInit.x;
                theDownRight.translate(delta, 0);
              }
              break;
            case 13:  // déplacement
              {
                // Calcul de l'offset de déplacement
                int deltaX= point.x - theDragInitPoint.x - theUpLeftInit.x;
                int deltaY= point.y - theDragInitPoint.y - theUpLeftInit.y;
                theUpLeft.translate(deltaX, deltaY);
                theDownRight.translate(deltaX, deltaY);
              }
              break;
          }

          // Taking into account of Wall effect
          if (theUpLeft.x < 1)
            theUpLeft.x= 1;
          if (theUpLeft.y < 1)
            theUpLeft.y= 1;
          if (theDownRight.x > theCardContainer.getWidth())
            theDownRight.x= theCardContainer.getWidth();
          if (theDownRight.y > theCardContainer.getHeight())
            theDownRight.y= theCardContainer.getHeight();

          // Minimal size of Component
          if (theDownRight.x < inset+10)
            theDownRight.x= inset+10;
          if (theDownRight.y < inset)
            theDownRight.y= inset;
          if (theUpLeft.x > theCardContainer.getWidth()-inset)
            theUpLeft.x= theCardContainer.getWidth()-inset;
          if (theUpLeft.y > theCardContainer.getHeight()-inset-10)
            theUpLeft.y= theCardContainer.getHeight()-inset-10;
          revalidate();
          repaint();
        }
    }

    /**
    * get action cursor zone
    * @param pointInMoving point in the moving object
    * @param w width of the object
    * @param h height of the object
    * @return zone selected
    */
    public int getZone(Point pointInMoving, int w, int h)
    {
      // Edges are inclusive, so the last pixel is w-1 (for w=100 the right edge is 99).
      // Rectangle.contains is half-open: the top strip covers x 5..93 and y 0..1, and the
      // top-right corner starts at x 94.
      int width= w-1;
      int height= h-1;
      int hotArea= 5;
      int oneSide= 2;
      int pendant= 3;
      Rectangle hotAera= new Rectangle();
      
      // Top side
      hotAera.setBounds(hotArea, 0, width-2*hotArea, oneSide);
      // Order matters. Each outer 2-3 px strip resizes, the strip just inside it moves, and the
      // 5x5 corners are tested last. Any point not in these bands, including the middle of the
      // object, gives -1.
      if (hotAera.contains(pointInMoving))
        return 8; //top
        
      hotAera.setBounds(hotArea, oneSide, width-2*hotArea, pendant);
      if (hotAera.contains(pointInMoving))
        return 13; //moving zone
        
      // Right Side
      hotAera.setBounds(width-pendant, hotArea, pendant, height-2*hotArea);
      if (hotAera.contains(pointInMoving))
        return 11; //right
        
      hotAera.setBounds(width-hotArea, hotArea, oneSide, height-2*hotArea);
      if (hotAera.contains(pointInMoving))
        return 13; //moving zone
        
      // Bottom Side
      hotAera.setBounds(hotArea, height-pendant, width-2*hotArea, pendant);
      if (hotAera.contains(pointInMoving))
        return 9; //bottom
        
      hotAera.setBounds(hotArea, height-hotArea, width-2*hotArea, oneSide);
      if (hotAera.contains(pointInMoving))
        return 13; //moving zone
        
      // Left Side
      hotAera.setBounds(0, hotArea, pendant, height-2*hotArea);
      if (hotAera.contains(pointInMoving))
        return 10; //left
      hotAera.setBounds(pendant, hotArea, oneSide, height-2*hotArea);
      if (hotAera.contains(pointInMoving))
        return 13; //moving zone

      // Corners
      hotAera.setBounds(width-hotArea, 0, hotArea, hotArea);
      if (hotAera.contains(pointInMoving))
        return 7; //corner
      hotAera.setBounds(width-hotArea, height-hotArea, hotArea, hotArea);
      if (hotAera.contains(pointInMoving))
        return 5; //corner
      hotAera.setBounds(0, height-hotArea, hotArea, hotArea);
      if (hotAera.contains(pointInMoving))
        return 4; //corner
      hotAera.setBounds(0, 0, hotArea, hotArea);
      if (hotAera.contains(pointInMoving))
        return 6; //corner

      // out of area
      return -1;
    }

  }
