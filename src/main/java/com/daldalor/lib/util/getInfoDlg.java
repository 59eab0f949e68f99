/*
 * Builds a modal dialog that asks for one line of text beside a message, with accept and cancel
 * buttons, centered on the screen. When hide is true, the typed characters show as asterisks.
 * After the dialog is hidden, value holds the entered text if the user accepted or pressed Enter,
 * and null if the user pressed cancel.
 */
package com.daldalor.lib.util;

import com.daldalor.lib.gui.fonts.FontUtils;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class getInfoDlg extends Dialog implements ActionListener {
  private static final int NormalText = 0;
  private static final int PasswordText = 1;
  /**
   * Set only by actionPerformed; it stays null when the dialog is closed without either button or
   * Enter.
   */
  public String value;
  private TextField textField;
  private Button ok_b, cancel_b;

  public getInfoDlg(String title, String message, boolean hide, String defaultValue, String accept, String cancel) {
    // The dialog's owner is a new, unshown Frame, so it has no connection to any caller window.
    super(new Frame());
    Font monof = FontUtils.getFont("Courier", Font.PLAIN, 12);
    setFont(monof);
    setModal(true);
    setTitle(title);
    setLayout(new GridLayout(1, 1));
    Label label = new Label(message);
    ok_b = new Button(accept);
    cancel_b = new Button(cancel);
    ok_b.addActionListener(this);
    cancel_b.addActionListener(this);
    Panel sp = new Panel();
    sp.setLayout(new GridLayout(1, 2));
    sp.add(ok_b);
    sp.add(cancel_b);
    textField = new TextField(10);
    textField.setFont(monof);
    textField.addActionListener(this);
    textField.setText(defaultValue);
    Panel cp = new Panel();
    cp.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 10));
    Panel contentPane = new Panel(new BorderLayout());
    cp.add(label);
    cp.add(textField);
    if (hide) {
      textField.setEchoChar('*');
    }
    contentPane.add(cp, "Center");
    contentPane.add(sp, "South");
    add(contentPane);
    // Packing first gives the real size needed by the centering step below.
    pack();
    Dimension d = getSize();
    Dimension sz = Toolkit.getDefaultToolkit().getScreenSize();
    // Uses the packed size, so the dialog is centered on the screen; a dialog wider than the
    // screen gets a negative x.
    setLocation((sz.width - d.width) / 2, (sz.height - d.height) / 2);
  }

  public void actionPerformed(ActionEvent e) {
    // Pressing Enter in the text field accepts the text, the same as the OK button.
    if (e.getSource() == textField) {
      value = textField.getText();
      setVisible(false);
    }
    if (e.getSource() == ok_b) {
      value = textField.getText();
      setVisible(false);
    }
    if (e.getSource() == cancel_b) {
      value = null;
      setVisible(false);
    }
  }
}
