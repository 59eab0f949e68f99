package com.daldalor.lib.interaction;

import com.daldalor.lib.gui.MMedia;
import com.daldalor.lib.util.insercionBinaria;

// Order Medias from left to right, up to down.
class orderMedias extends insercionBinaria
{ orderMedias(Object ob[])
 { super(ob);
 }
 /**
  * True when x is above y, or on the same row and not to its right.
  */
 public boolean lthoe(Object x, Object y)
  { MMedia m1 = (MMedia) x;
   MMedia m2 = (MMedia) y;
   return  ( m1.getY() < m2.getY() ||
           m1.getY() == m2.getY() &&
           m1.getX() <= m2.getX());
  }
}
