/*
 * Lays out and manages MMedia and MPanel children inside a null-layout Swing container. It keeps
 * them in one combined list plus one list per kind. addNext attaches children and hands each one
 * this container and its parent card. resetBounds then places them, either at their own stored
 * coordinates or, when uniform, on a computed grid of equal cells, and can shuffle the positions.
 * The positions last applied live in P, which getPointsString serialises and setPoints can replace
 * with a fixed order in tutor mode. Reset, flush, visibility, XML output and lookups are forwarded
 * through the child lists, recursing into panels.
 */
package com.daldalor.lib.gui;

import com.daldalor.lib.util.MStringWriter;
import com.daldalor.lib.util.XMLtools;
import com.daldalor.lib.util.strLib;

import java.awt.Dimension;
import java.awt.Point;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

//=======================================================
// <CLASS>
//=======================================================
public class MContainer extends MDisplay {
   /**
    * Filled by defineValues; null until it is called.
    */
   private String[] values;
   private MCard parentCard;
   protected boolean random;
   protected boolean checkBoxOn;
   protected boolean uniform;
   protected boolean appearanceUniform;
   //==========
   // Component Manager
   //==========
   private Vector comp;
   /**
    * Positions applied by the last resetBounds, indexed like comp; null before the first call.
    */
   private Point[] P;
   /**
    * Preset positions used instead of a shuffle in tutor mode; assigned only by setPoints.
    */
   private Point[] UP;
   //==========
   private Vector media;
   /**
    * panel and media hold the same children as comp, split by kind; addNext and removeComponent
    * keep all three in step.
    */
   private Vector panel;
   /**
    * Container size; x0 and y0 below are its position.
    */
   private int width;
   private int height;
   private int x0;
   private int y0;
   /**
    * Preferred cell size for children in the uniform layout.
    */
   private int w;
   private int h;
   /**
    * Cell size chosen by distributeComponents; it equals w and h unless the grid would overflow,
    * and is reused by resetBounds while P is kept.
    */
   private int ww;
   private int hh;

   public void setAppearanceUniform(boolean appearanceUniform) {
       this.appearanceUniform = appearanceUniform;
   }

   public boolean getAppearanceUniform() {
       return appearanceUniform;
   }

   public void reset()
   {
      Enumeration e = media.elements();
      while(e.hasMoreElements()) {
         MMedia m = (MMedia)e.nextElement();
         m.reset();
      }
      e = panel.elements();
      while(e.hasMoreElements()) {
         MPanel p = (MPanel)e.nextElement();
         p.reset();
      }
      super.reset();
   }
   public void flush(boolean flushbg)
   {
      Enumeration e = media.elements();
      while(e.hasMoreElements()) {
         MMedia m = (MMedia)e.nextElement();
         m.flush(flushbg);
      }
      e = panel.elements();
      while(e.hasMoreElements()) {
         MPanel p = (MPanel)e.nextElement();
         p.flush(flushbg);
      }
      super.flush(flushbg);
   }

   /**
    * StringTokenizer drops empty tokens, so "a,,b" gives two values and an empty string gives an
    * empty array.
    */
   public void defineValues(String s)
   {
      StringTokenizer st = new StringTokenizer(s, ",");
      values = new String[st.countTokens()];
      for(int i = 0; i < values.length; i++) {
         values[i] = st.nextToken();
      }
   }

   /**
    * Acts only in tutor mode and for non-empty input; if parsing yields null, the previous UP
    * stays.
    */
   public void setPoints(String s)
   {
      if(MR.tutorMode && s.length()>0) {
         Vector v = strLib.XMLtoPoints(s);
         if(v != null) {
            UP = new Point[v.size()];
            for(int i = 0; i < v.size(); i++) {
               UP[i] = (Point)v.elementAt(i);
            }
         }
      }
   }

   /**
    * Serialises P, so resetBounds must have run first; entries follow comp order.
    */
   public String getPointsString()
   {
      Vector v = new Vector();
      for(int i = 0; i < P.length; i++) {
         v.addElement(P[i]);
      }
      return strLib.pointsToXML(v);
   }
   public String[] getValues() {return values;}
   public boolean getRandom() {return random;}
   public boolean isCheckBoxOn() {return checkBoxOn;}
   public boolean isUniform() {return uniform;}

   public MCard getParentCard() {return parentCard;}
   public void setParentCard(MCard mc) {parentCard = mc;}

   //=======================================================
   // <CONSTRUCTORS>
   //=======================================================
      public MContainer(MResource MR,  String id, String name,
                        int x, int y, int W, int H, int w, int h) {
         super(MR);
         setID(id);
         setName(name);
         x0 = x;
         y0 = y;
         width = W;
         height = H;
         this.w = w;
         this.h = h;
         // A component size of 0 means one cell fills the whole container.
         if(this.w==0) this.w = width;
         if(this.h==0) this.h = height;
         // With a null layout, every child position comes from resetBounds.
         setLayout(null);
         comp = new Vector();
         panel = new Vector();
         media = new Vector();
      }

      /**
       * params holds up to six numbers separated by commas or spaces: x, y, width, height,
       * component width and component height. Missing tokens are passed as empty strings with
       * defaults 0, 0, 120, 80 and the parsed width and height, so "10,20,300" gives position
       * 10,20, size 300x80 and components 300x80.
       */
      public MContainer(MResource MR,  String id, String name, String params) {
         super(MR);
         setID(id);
         setName(name);
         String auxs;
         StringTokenizer st = new StringTokenizer(params, ", ");
         if(st.hasMoreTokens()) auxs = st.nextToken(); else auxs = "";
         x0 = XMLtools.parseInt(auxs,0);
         if(st.hasMoreTokens()) auxs = st.nextToken(); else auxs = "";
         y0 = XMLtools.parseInt(auxs,0);
         if(st.hasMoreTokens()) auxs = st.nextToken(); else auxs = "";
         width = XMLtools.parseInt(auxs,120);
         if(st.hasMoreTokens()) auxs = st.nextToken(); else auxs = "";
         height = XMLtools.parseInt(auxs,80);
         if(st.hasMoreTokens()) auxs = st.nextToken(); else auxs = "";
         w = XMLtools.parseInt(auxs,width);
         if(st.hasMoreTokens()) auxs = st.nextToken(); else auxs = "";
         h = XMLtools.parseInt(auxs,height);
         setLayout(null);
         comp = new Vector();
         panel = new Vector();
         media = new Vector();
      }
   //=========================================================
   // <END OF CONSTRUCTOR METHODS>
   //=========================================================

   //=========================================================
   // <COMPONENT MANAGER>
   //=========================================================
      public void addNext(MDisplay c) {
         // Only MMedia and MPanel are accepted; anything else returns before being added to Swing
         // or to comp. parentCard is copied at this moment, so setParentCard must be called before
         // children are added.
         if (c instanceof MMedia) {
            MMedia mm = (MMedia)c;
            mm.setContainer(this);
            mm.parentCard = parentCard;
            media.addElement(c);
         } else if (c instanceof MPanel) {
            MPanel mp = (MPanel)c;
            mp.container = this;
            mp.parentCard = parentCard;
            // Both borders are 5 pixels thick, so a panel's inner area is the same in the design
            // environment, where the line is visible, and at run time.
            if(MR.inDVE) {
               mp.setBorder(new LineBorder(mp.getMAppearance().BORDERCOLOR, 5));
            } else {
               mp.setBorder(new EmptyBorder(5, 5, 5, 5));
            }
            panel.addElement(c);
         } else {
            return;
         }
         add(c);
         comp.addElement(c);
      }

      void setEmbeddedVisibility(boolean b) {
         if(comp == null) return;
         for (int i = 0; i < comp.size(); i++) {
            JComponent jc = (JComponent)comp.elementAt(i);
            if(jc instanceof MMedia) {
               MMedia m = (MMedia)jc;
               m.setEmbeddedVisibility(b);
            } else if (jc instanceof MPanel) {
               MPanel mp = (MPanel)jc;
               mp.setEmbeddedVisibility(b);
            }
         }
      }

      public void resetBounds(boolean rand) {
        // The container is placed first; rand is passed down so nested panels shuffle under the
        // same call.
        setAdaptedBounds(this, x0, y0, width, height, rand);
        if(comp == null) return;
        // In the non-uniform layout, each child keeps its own stored X, Y, W and H, which are
        // applied, cascaded through its resetBounds and then recorded in P.
        if(!uniform) {
           P = new Point[comp.size()];
           for(int i = 0; i < comp.size(); i++) {
              JComponent jc = (JComponent)comp.elementAt(i);
              if(jc instanceof MMedia) {
                 MMedia m = (MMedia)jc;
                 m.setBounds(m.X(), m.Y(), m.W(), m.H());
                 m.resetBounds();
                 P[i] = new Point(m.X(), m.Y());
              }  else if (jc instanceof MPanel) {
                 MPanel mp = (MPanel)jc;
                 mp.setBounds(mp.X(), mp.Y(), mp.W(), mp.H());
                 mp.resetBounds(rand);
                 P[i] = new Point(mp.X(), mp.Y());
              }
           }
           // Shuffling happens only at run time, when the container is random and the caller asks
           // for it; in tutor mode a preset UP replaces the shuffle. Only locations move, so each
           // child keeps its own size at another child's place.
           if(!MR.inDVE && random && rand) {
              if(MR.tutorMode && UP != null) P = UP; else randomize(P);
              for (int i = 0; i < comp.size(); i++) {
                 JComponent jc = (JComponent)comp.elementAt(i);
                 if(jc instanceof MMedia) {
                    MMedia m = (MMedia)jc;
                    m.setX(P[i].x);
                    m.setY(P[i].y);
                    m.setLocation(m.X(), m.Y());
                 } else if (jc instanceof MPanel) {
                    MPanel mp = (MPanel)jc;
                    mp.setX(P[i].x);
                    mp.setY(P[i].y);
                    mp.setLocation(mp.X(), mp.Y());
                 }
              }
           }
        } else {
           // The grid is recomputed when there is none, when the child count changed, or always in
           // the design environment. Otherwise the stored P is reused, so an earlier shuffle
           // persists unless a new one is made.
           if(P == null || P.length != comp.size() || MR.inDVE) {
              P = distributeComponents();
           }
           if(!MR.inDVE && random && rand) {
              if(MR.tutorMode && UP != null)
                 P = UP; else randomize(P);
           }
           for(int i = 0; i < comp.size(); i++) {
              JComponent jc = (JComponent)comp.elementAt(i);
              // Every cell gets the same ww by hh size and passes through setAdaptedBounds, so
              // screen fitting applies to the children here, unlike in the non-uniform branch.
              setAdaptedBounds(jc, P[i].x, P[i].y, ww, hh, rand);
           }
        }
      }

      public boolean canAdd() {
         return true;
      }

      /**
       * Chooses m columns and n rows inside a 5-pixel margin, aiming at the area's aspect ratio
       * relative to a cell's. It then spreads the leftover space as gaps dx and dy and centres the
       * grid. Example: width 220, height 120, cells 50x50 and four children give W=200, H=110,
       * then m=3, n=2, dx=16, dy=5, a start at 14,7 and the points 14,7 / 80,7 / 146,7 / 14,62.
       */
      private Point[] distributeComponents() {
         int W = width-5-5;// margins
         int H = height-5-5;// margins
         int dx = W-w;
         int dy = H-h;

         int m=1, n=1;
         ww = w;hh = h;
         if(comp.size()>1) {
            // The starting column count is W/H over w/h, rounded; the loop adds rows while m
            // columns by one more row still fit the count, recomputing m from n each time.
            m = (int)Math.round((double)(h*W)/(w*H));
            while(m*(n+1) <= comp.size()) {
             n++;
             m = n*h*W/(w*H);
             if(m<1) m=1;
            }
            while(m*n < comp.size()) m++;
            if(m > comp.size()) m=comp.size();
            while(m*(n-1) >= comp.size()) n--;
            dx = (W-m*w)/m;
            dy = (H-n*h)/n;
         }
         // These locals shadow the x0 and y0 fields; they are the offsets that centre the grid
         // within the margins.
         int x0 = (W-m*w - (m-1)*dx)/2;
         int y0 = (H-n*h - (n-1)*dy)/2;
         // When cells do not fit, the gaps drop to zero and the cell shrinks to an equal share of
         // the space, which is why ww and hh can differ from w and h.
         if(dx<0) {dx=0;x0=0;ww = W/m;}
         if(dy<0) {dy=0;y0=0;hh = H/n;}
         int x = x0+5; // margins
         int y = y0+5; // margins
         Point[] P = new Point[comp.size()];
         for(int i=0; i<comp.size(); i++) {
            JComponent jc = (JComponent)comp.elementAt(i);
            P[i] = new Point(x,y);
            x += ww+dx;
            // After every m-th child, the next one starts a new row.
            if((i+1)%m == 0) {
               x=x0+5; // margins
               y += hh+dy;
            }
         }
         return P;
       }

       /**
        * With screen fitting on at run time, each value is scaled by the actual size of
        * parentCard.M over its design screenSize; for example, x 100 with a design width of 800
        * and an actual width of 1600 becomes 200. Otherwise only media are inset by 1 pixel on
        * each side. The results are written back into the child's X, Y, W and H before its
        * resetBounds, so later reads see the adjusted figures.
        */
       private void setAdaptedBounds(JComponent jc, int xx, int yy, int ww, int hh, boolean rand) {
          int axx = xx, ayy = yy, aww = ww, ahh = hh;
          if(!MR.inDVE && parentCard.M.fitScreen) {
             Dimension pScrSz = parentCard.M.getSize();
             axx = (xx*pScrSz.width/parentCard.M.screenSize.width);
             ayy = (yy*pScrSz.height/parentCard.M.screenSize.height);
             aww = (ww*pScrSz.width/parentCard.M.screenSize.width);
             ahh = (hh*pScrSz.height/parentCard.M.screenSize.height);
          } else if(jc instanceof MMedia) {
             axx+=1;ayy+=1;aww-=2;ahh-=2;
          }
          jc.setBounds(axx,ayy,aww,ahh);// setBounds
          if(jc instanceof MMedia) {
             MMedia m = (MMedia)jc;
             m.setX(axx);
             m.setY(ayy);
             m.setW(aww);
             m.setH(ahh);
             m.resetBounds();
          } else if (jc instanceof MPanel) {
             MPanel mp = (MPanel)jc;
             mp.setX(axx);
             mp.setY(ayy);
             mp.setW(aww);
             mp.setH(ahh);
             mp.resetBounds(rand);
          }
       }

       /**
        * Swaps each index with a randomly chosen one, possibly itself, in place; arrays of length
        * 0 or 1 are left alone. Because the argument is mutated, the caller's P changes order
        * directly.
        */
       public void randomize(Point[] P) {
          if(P.length>1) {
             for(int i=0; i<P.length; i++) {
                Point pi = P[i];
                int j = (int)(Math.random()*P.length);
                Point pj = P[j];
                P[i] = pj;
                P[j] = pi;
             }
          }
       }

       public int getComponentCount() {return comp.size();}
       public int getPanelCount()     {return panel.size();}
       public int getMediaCount()     {return media.size();}

       public Vector getComponentVector()  {return comp;}
       public Vector getPanelVector()      {return panel;}
       public Vector getMediaVector()    {return media;}
       public MPanel getMPanel(int n) {
          if(n >= 0 && n < panel.size())
           return (MPanel)panel.elementAt(n); else return null;
       }
       /**
        * Searches only this container's own panels, not nested ones; the first ID match wins.
        */
       public MPanel getMPanel(String arg) {
          for(int i = 0; i < panel.size(); i++) {
             MPanel mp = (MPanel)panel.elementAt(i);
             if(mp.getID().equals(arg)) return mp;
          }
          return null;
       }

       public MMedia getMMedia(int n) {
          if(n >= 0 && n < media.size())
           return (MMedia)media.elementAt(n); else return null;
       }

       void showExtra() {
          for(int i = 0; i < media.size(); i++) {
             MMedia mc = (MMedia)media.elementAt(i);
             mc.showExtra();
          }
          for(int i = 0; i < panel.size(); i++) {
             MPanel mp = (MPanel)panel.elementAt(i);
             mp.showExtra();
          }
       }
       /**
        * Own media are searched before any panel, and each panel is asked through its own
        * getMMedia, so the first match in that order is returned.
        */
       public MMedia getMMedia(String arg) {
          for(int i = 0; i < media.size(); i++) {
             MMedia mc = (MMedia)media.elementAt(i);
             if(mc.getID().equals(arg)) return mc;
          }
          for(int i = 0; i < panel.size(); i++) {
             MPanel mp = (MPanel)panel.elementAt(i);
             MMedia  m = mp.getMMedia(arg);
             if(m!=null) return m;
          }
          return null;
       }

       public Enumeration getMComponents()
       {return comp.elements();}

       /**
        * Delegates to objectToFront with the media list only; panels are not reordered.
        */
       public boolean mediaToFront(MMedia mm) {
          return objectToFront(media, mm);
       }
       public boolean mediaToBack(MMedia mm) {
          return objectToBack(media, mm);
       }

       public Enumeration getMedia() {//just current
          return media.elements();
       }
       public Enumeration getPanels() {//just current
          return panel.elements();
       }

       /**
        * Gathers own media, then each panel's allMedia results in panel order, into a new Vector
        * whose enumeration is returned.
        */
       public Enumeration allMedia() {
          //panels and current cards
          Vector am = new Vector();
          Enumeration e;
          e = (media.elements());
          while(e.hasMoreElements()) am.addElement(e.nextElement());
          e = (panel.elements());
          while(e.hasMoreElements()) {
             Enumeration mpe = ((MPanel)e.nextElement()).allMedia();
             while(mpe.hasMoreElements()) am.addElement(mpe.nextElement());
          }
          return am.elements();
       }
       /**
        * All own panels come first, then each panel's allPanel results in panel order.
        */
       Enumeration allPanel() {
          //panels and current cards
          Vector am = new Vector();
          Enumeration e;
          e = (panel.elements());
          while(e.hasMoreElements()) am.addElement(e.nextElement());
          e = (panel.elements());
          while(e.hasMoreElements()) {
             Enumeration mpe = ((MPanel)e.nextElement()).allPanel();
             while(mpe.hasMoreElements()) am.addElement(mpe.nextElement());
          }
          return am.elements();
       }
       /**
        * Calls getActiveCard on every own panel and dereferences the card it returns; each card's
        * allPanel results follow the container's own panels.
        */
       Enumeration activePanels() {
          // own panels + all panels of each panel's active card
          Vector am = new Vector();
          Enumeration e;
          e = (panel.elements());
          while(e.hasMoreElements()) am.addElement(e.nextElement());
          e = (panel.elements());
          while(e.hasMoreElements()) {
             MCard mc = ((MPanel)e.nextElement()).getActiveCard();
             Enumeration mpe = mc.allPanel();
             while(mpe.hasMoreElements()) am.addElement(mpe.nextElement());
          }
          return am.elements();
       }
       //=========================================================
       // </COMPONENT MANAGER>
       //=========================================================

       public Point getPosition() {return new Point(x0,y0);}
       public void setPosition(int x, int y) {x0 = x; y0 = y;}

       public Dimension getContainerSize() {return new Dimension(width, height);}
       public void setContainerSize(int W, int H) {width = W; height = H;}

       public Dimension getComponentsSize() {return new Dimension(w, h);}
       public void setComponentsSize(int w, int h) {this.w=w; this.h=h;}

       public int x(){return x0;}
       public int y(){return y0;}
       public int W(){return width;}
       public int H(){return height;}
       public int w(){return w;}
       public int h(){return h;}
   //=========================================================
   // </CONTAINER MANAGER>
   //=========================================================

   public void removeComponent(MDisplay md) {
      // Removes the child from the Swing hierarchy, from comp and from the matching typed list. P
      // is left as is; after a real removal its length no longer matches, so the next uniform
      // resetBounds rebuilds the grid.
      this.remove(md);
      comp.removeElement(md);
      if(md instanceof MMedia) media.removeElement(md);
      else if(md instanceof MPanel) panel.removeElement(md);
   }

   /**
    * Prefixes every value with a comma and then drops the first character, so {"a","b"} gives
    * "a,b" and an empty array gives "".
    */
   protected static String getValuesString(String[] values) {
      String valuesString = "";
      for (int i=0;i<values.length;i++) {
         valuesString += "," + values[i];
      }
      if (valuesString.length() > 0) {
         valuesString = valuesString.substring(1);
      }
      return valuesString;

   }


   /**
    * Panels are written before media, each three spaces deeper, and the Vectors they return are
    * merged in that order. Any Exception or Error is printed, and whatever was gathered so far is
    * still returned.
    */
   protected Vector writeXML(MStringWriter outData,String spaces)
   {
      Vector v = new Vector();
      try {
         for(int i=0;i<getPanelCount();i++) {
            MPanel dveMPanel = getMPanel(i);
            Vector vaux = dveMPanel.writeXML(outData, spaces+"   ");
            for(int vi=0;vi<vaux.size();vi++)
               v.addElement(vaux.elementAt(vi));
         }
         for(int i=0;i<getMediaCount();i++) {
            MMedia dveMMedia = getMMedia(i);
            Vector vaux = dveMMedia.writeXML(outData, spaces+"   ");
            for(int vi=0;vi<vaux.size();vi++)
               v.addElement(vaux.elementAt(vi));
         }
      } catch(Exception ex) {
         System.err.println("Exception '"+ex.getClass().getName()+"' in class: "+this.getClass().getName()+" -> "+ex.getLocalizedMessage());
      } catch(Error err) {
         System.err.println("Error of the System ("+err.getClass().getName()+") in class: "+this.getClass().getName()+" -> "+err.getLocalizedMessage());
      }
      return v;
   }
}
//=======================================================
// </CLASS>
//=======================================================
