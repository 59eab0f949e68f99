package com.zalbedex.client;

import com.daldalor.lib.util.editDialog;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.Toolkit;

/**
 * Modal message box of util.showMessage: the message in a read-only text area of the given rows
 * and columns, and an ok button.
 */
public class msgDialog extends editDialog {
  public msgDialog(String title, String msg, int rows, int columns) {
    super(new Frame(), title, true, util.names[util.ok], null);
    TextArea ta = new TextArea(msg, rows, columns, TextArea.SCROLLBARS_VERTICAL_ONLY);
    ta.setEditable(false);
    add("Center", ta);
    pack();
    Dimension d = getSize();
    Dimension sz = Toolkit.getDefaultToolkit().getScreenSize();
    setLocation((sz.width - d.width) / 2, (sz.height - d.height) / 2);
  }
}
