package com.zalbedex.client;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Modal login dialog of the LAM clients. ok checks the login with the server: a refused login
 * shows the server's message and the user may try again or cancel; an accepted one becomes the
 * client's user, so every later request carries it.
 */
public class ClientDialog extends Dialog implements ActionListener {
  // How each field of util.names shows its text
  private static final int[] kind = {util.NormalText, util.PasswordText};
  private Client client;
  private TextField[] tf = new TextField[kind.length];
  private Button ok_b, cancel_b;
  private Label status;

  public ClientDialog(Client client) {
    super(new Frame(), "LAM", true);
    setLayout(new BorderLayout());
    Panel cp = new Panel(new GridLayout(kind.length, 2, 5, 5));
    for (int i=0; i<kind.length; i++) {
      cp.add(new Label(util.names[util.usr+i]));
      cp.add(tf[i] = new TextField(16));
      if (kind[i]==util.PasswordText) tf[i].setEchoChar('*');
    }
    tf[util.pwd].addActionListener(this);
    Panel sp = new Panel(new GridLayout(2, 1));
    sp.add(status = new Label(""));
    Panel bp = new Panel();
    bp.add(ok_b = new Button(util.names[util.ok]));
    bp.add(cancel_b = new Button(util.names[util.cancel]));
    ok_b.addActionListener(this);
    cancel_b.addActionListener(this);
    sp.add(bp);
    add("Center", cp);
    add("South", sp);
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) { setVisible(false); }
    });
    setClient(client);
  }

  /**
   * Shows the dialog for this client; being modal, it returns once the user logged in or cancelled.
   */
  public void setClient(Client client) {
    this.client = client;
    tf[util.pwd].setText("");
    status.setText("");
    pack();
    Dimension d = getSize();
    Dimension sz = Toolkit.getDefaultToolkit().getScreenSize();
    setLocation((sz.width - d.width) / 2, (sz.height - d.height) / 2);
    setVisible(true);
  }

  /**
   * The login accepted for the client, or null when no login was made.
   */
  public String getUserLogin() {
    return client.getUserLogin();
  }

  public void actionPerformed(ActionEvent e) {
    if (e.getSource()==cancel_b) {
      setVisible(false);
      return;
    }
    String login = tf[util.usr].getText();
    String password = tf[util.pwd].getText();
    try {
      if (client.userAllowed(login, password)) {
        client.setUser(login, password);
        setVisible(false);
      }
    } catch (Exception ex) {
      status.setText(ex.getMessage());
    }
  }
}
