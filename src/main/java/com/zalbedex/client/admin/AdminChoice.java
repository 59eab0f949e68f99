/*
 * A combo box that keeps a parallel list of ids, one for each entry added through addIdAndItem, so
 * callers can select and read entries by id instead of by their text.
 */
package com.zalbedex.client.admin;

import java.awt.Color;
import java.util.Vector;

import javax.swing.JComboBox;

public class AdminChoice extends JComboBox {

  public static final Color veryLightGray = new Color(0xe8e8e8);
  Vector v;

  public AdminChoice() {
    super();
    setBackground(veryLightGray);
    v = new Vector();
  }

  public void removeAll() {
    super.removeAllItems();
    v = new Vector();
  }

  public void addIdAndItem(String id, String s) {
    v.addElement(id);
    super.addItem(s);
  }

  /**
   * An unknown id leaves the selection unchanged. getSelectedId returns "" when the selected index
   * has no id, as happens in lists filled with plain addItem.
   */
  public void selectById(String id) {
    int ix = v.indexOf(id);
    if (ix>=0 && ix<super.getItemCount()) {
      super.setSelectedIndex(ix);
    }
  }

  public String getSelectedId() {
    int ix = super.getSelectedIndex();
    if (ix>=0 && ix<v.size()) return (String)v.elementAt(super.getSelectedIndex());
    return "";
  }
}
