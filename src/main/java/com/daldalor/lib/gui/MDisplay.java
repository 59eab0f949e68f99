package com.daldalor.lib.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * MDisplay es la base de las pantallas de MLPs: gestiona la apariencia,
 * el fondo, el borde, el menu contextual y el orden de sus componentes.
 */

public class MDisplay extends JPanel implements ActionListener
   {

   /**
    * la anchura del borde del la m_MO respecto a las dimensiones de los
    * eventos
    */
   public static final int    border = 5;

   /**
    * puntero al D_MResource
    */
   public MResource           MR;

   /**
    * el nombre del MDisplay
    */
   private String             nombre = "";

   /**
    * un identificador dentro de la DVE
    */
   private String             ID     = "";

   /**
    * los parámetros de apariencia im, bg, fontname, fontsize, bold, italics
    */
   private MAppearance        ap;

   public JPopupMenu          popup;

   public JMenuItem           printItem, dictionaryItem;

   public void setMAppearance (MAppearance ap)
      {
      // The old appearance is flushed before being replaced. The new one is flushed and then
      // reloaded, so its image is built for this MResource and this component.
      if (this.ap!=null)
         this.ap.flush();
      this.ap = ap;
      if (ap != null)
         {
         ap.flush();
         ap.loadImage(MR, this);
         }
      }

   public MAppearance getMAppearance ()
      {
      return ap;
      }

   /**
    *
    *  Funciones para facilitar la labor de la DVE o
    *  de cualquier otra clase que reutilice d_ElementView
    */
   void reset ()
      {
      if (ap != null)
         {
         ap.flush();
         ap.loadImage(MR, this);
         }
      }

   /**
    * With flushbg false, only the appearance's cached data is flushed. With true, the children are
    * removed and name, ID and appearance are dropped. getName then returns "" because it turns
    * null into "".
    */
   public void flush (boolean flushbg)
      {
      if (ap != null)
         ap.flush();
      if (flushbg == true)
         {
         removeAll();
         nombre = null;
         ID = null;
         ap = null;
         }
      }

   /**
    * the constructor
    *
    * @param MR D_MResource, resource
    */
   public MDisplay (MResource MR)
      {
      this.MR = MR;
      // posicionamiento absoluto de los componentes
      setLayout( null );
      // A default appearance, so ap stays non-null until setMAppearance(null) or flush(true).
      ap = new MAppearance();
      }

   public void setName (String name)
      {
      super.setName(name);
      nombre = name;
      }

   public String getName ()
      {
      if (nombre == null)
         nombre = "";
      return nombre;
      }

   public void setID (String id)
      {
      ID = id;
      }

   public String getID ()
      {
      return ID;
      }

   /**
    * isTransparent
    * @return boolean
    */
   public boolean isTransparent ()
      {
      // Daldalor is always opaque. MContainer and MPanel are always transparent. Any other display
      // is transparent only while DISPLAY is 0.
      if (this instanceof Daldalor)
         return false;
      // los contenedores (MContainer, MPanel) se tratan siempre
      // como transparentes; el resto solo con DISPLAY == 0
      if (ap != null && ap.DISPLAY != 0 && !(this instanceof MContainer)
          && !(this instanceof MPanel))
         return false;
      return true;
      }

   public void paintComponent (Graphics g)
      {
      setOpaque( !isTransparent() );
      if (!isTransparent())
         setBackground( ap.BGCOLOR );
      super.paintComponent(g);
      if (!isTransparent())
         {
         // The background image is loaded lazily on the first opaque paint that has a BGIMAGE name
         // but no loaded image.
         if (ap.BGIMAGE != null && ap.BGIMAGE.length() > 0 && ap.image==null)
            ap.loadImage(MR, this);
         paintBackground(g, 0, 0);
         }
      } //paintComponent

   /**
    * DISPLAY 1 centres the image, 2 tiles it from (dx, dy), and 3 stretches it to the bounds. Any
    * other value draws nothing. Only the bounds' width and height are used, since drawing is in
    * component coordinates.
    */
   private void paintBackground (Graphics g, int dx, int dy)
      {
      if (ap.image == null)
         return ;
      Rectangle r = getBounds();
      if (r == null || r.width <= 0 || r.height <= 0)
         return ;
      if (ap.DISPLAY == 1) //AUTO
         {
         if (ap.image != null)
            {
            // Centring example: a 200-wide panel with a 120-wide image gives x = 40. An image
            // wider than the panel gives a negative x and is cropped equally on both sides.
            int x = (r.width - ap.image.getWidth(this)) / 2 + dx;
            int y = (r.height - ap.image.getHeight(this)) / 2 + dy;
            g.drawImage(ap.image, x, y, this);
            }
         }
      else
      if (ap.DISPLAY == 2) //X AND Y FREE
         {
         // The tiles step by the image size, so the last row and column may be clipped at the
         // panel edge.
         for (int py = dy; py < r.height; py += ap.image.getHeight(this))
            for (int px = dx; px < r.width; px += ap.image.getWidth(this))
               g.drawImage(ap.image, px, py, this);
         }
      else
      if (ap.DISPLAY == 3) //STRETCH
         g.drawImage(ap.image, dx, dy, r.width, r.height, this);
      }

   /**
    * MMedia draws its own BORDERCOLOR frame, and only inside the DVE. Other displays draw a black
    * frame when BORDER is set. The -1 keeps the drawRect outline inside the component.
    */
   public void paintBorder (Graphics g)
      {
      super.paintBorder(g);
      if (	this instanceof MMedia)
         {
         MMedia mm = (MMedia)this;
         if (MR.inDVE && mm.getMAppearance() != null)
            {
            g.setColor(mm.getMAppearance().BORDERCOLOR);
            g.drawRect( 0, 0, getSize().width-1,getSize().height-1 );
            }
         }
      else
      if (ap != null && ap.BORDER)
         {
         g.setColor( Color.black );
         g.drawRect( 0, 0, getSize().width-1,getSize().height-1 );
         }
      } //paintBorder

   /**
    * create popup
    */
   public void createPopup ()
      {
      // The popup is built only once, and later calls reuse the same items. dictionaryItem always
      // exists, so the source comparison in actionPerformed is valid. It is only added and
      // listened to when useDictionary is set.
      if (popup == null)
         {
         popup = new JPopupMenu();
         popup.add(printItem = new JMenuItem
                   (MR.DaldalorMessages.getProperty("General.print")));
         // asi no tengo necesidad de que DaldalorMessages tengo los
         // elementos dictionary y play
         dictionaryItem = new JMenuItem("dictionary");
         // con las traducciones y jugar con una sola instancia
         // de esos elementos de menu para cada objeto
         if (MResource.useDictionary)
            {
            popup.add(dictionaryItem);
            dictionaryItem.addActionListener(this);
            }
         printItem.addActionListener(this);
         }
      }

   public void showPopup (MouseEvent e, JPopupMenu popup, Component source)
      {
      if (popup==null)
	  	return ;
      // The menu is placed at the event position, relative to the component that received the
      // event.
      popup.show( e.getComponent(), e.getX(), e.getY() );
      }

   public void doPrintAction(){};

   /**
    * dictionary action; does nothing by default
    */
   public void doDictionaryAction()
      {};

   /**
    * Subclasses react by overriding doPrintAction and doDictionaryAction.
    */
   public void actionPerformed (ActionEvent e)
      {
      if (e.getSource() == printItem)
         doPrintAction();
      if (e.getSource() == dictionaryItem)
         doDictionaryAction();
      } //actionPerformed

   /**
    * cambia el sitio de un de un indice de una componente a otro
    * en el vector de componentes representado en el contenedor
    * @param v vector de objetos
    * @param c componente a mover
    * @param ix indice actual de la componente
    * @param offset desplazamiento del indice
    */
   private void changeComponentPos (Vector v, Component c, int ix,
                                    int offset)
      {
      // Swaps entries ix and ix+offset in the vector; the callers guarantee that ix+offset is in
      // range. The component is then moved in the container to its own container index plus
      // offset.
      Object auxo = v.elementAt(ix+offset);
      v.set(ix, auxo);
      v.set(ix+offset, c);

      Component[] comps = getComponents();
      for (ix = 0; ix < comps.length; ix++)
         if (comps[ix]==c)
         {
	     remove(ix);
      	 add(c, ix+offset);
         }
      } //changeComponentPos

   /**
    * MDisplay::objectToFront
    *
    * @param v Vector
    * @param o Object
    */
   public boolean objectToFront (Vector v, Object o)
      {
      // In AWT a lower child index is painted on top, so "front" moves the object one index down.
      // Returns false if it is absent or already first.
      int ix = v.indexOf(o);
      if (ix >= 0 && ix > 0)
         {
         changeComponentPos(v, (Component)o, ix, -1);
         return true;
         }
      return false;
      } //objectToFront

   /**
    * objectToBack
    *
    * @param v Vector
    * @param o Object
    */
   public boolean objectToBack (Vector v, Object o)
      {
      // Returns false if the object is absent or already last.
      int ix = v.indexOf(o);
      if (ix >= 0 && ix + 1 < v.size())
         {
         changeComponentPos(v, (Component)o, ix, 1);
         return true;
         }
      return false;
      } //objectToBack

   /**
    * Sets the cursor on this display and on every ancestor up to the top-level container.
    */
   public void setAllCursors(Cursor c)
       {
	   Component C = this;
       do
	       {
		   C.setCursor(c);
	   	   C=C.getParent(); 
	   } while(C!=null);
	   }
} //class
