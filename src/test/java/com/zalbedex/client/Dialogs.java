package com.zalbedex.client;

import java.awt.*;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

/** Test support: answers a modal dialog from another thread, so the thread that shows it is not blocked. */
public class Dialogs {
  /**
   * Waits for a showing window of the type, types the texts into its editable text fields in order,
   * presses the buttons labelled so in turn and returns all texts it showed.
   */
  public static Future<String> answer(Class<?> type, String[] fields, String... buttons) {
    FutureTask<String> f = new FutureTask<>(() -> {
      Window w = null;
      for (int i = 0; i < 400 && w == null; i++) {
        for (Window x : Window.getWindows()) if (type.isInstance(x) && x.isShowing()) w = x;
        if (w == null) Thread.sleep(25);
      }
      List<Component> cs = all(w, new ArrayList<>());
      int n = 0;
      for (Component c : cs) {
        if (n < fields.length && c instanceof TextField && ((TextField) c).isEditable()) ((TextField) c).setText(fields[n++]);
        if (n < fields.length && c instanceof JTextComponent && ((JTextComponent) c).isEditable()) ((JTextComponent) c).setText(fields[n++]);
      }
      String shown = "";
      for (String b : buttons) {
        for (Component c : cs) {
          if (c instanceof Button && b.equals(((Button) c).getLabel()))
            EventQueue.invokeAndWait(() -> c.dispatchEvent(new java.awt.event.ActionEvent(c, java.awt.event.ActionEvent.ACTION_PERFORMED, b)));
          if (c instanceof AbstractButton && b.equals(((AbstractButton) c).getText()))
            EventQueue.invokeAndWait(() -> ((AbstractButton) c).doClick(0));
        }
        shown += texts(cs);
      }
      return shown;
    });
    new Thread(f).start();
    return f;
  }

  static String texts(List<Component> cs) {
    String s = "";
    for (Component c : cs) {
      if (c instanceof Label) s += ((Label) c).getText() + "\n";
      if (c instanceof JLabel) s += ((JLabel) c).getText() + "\n";
      if (c instanceof TextComponent) s += ((TextComponent) c).getText() + "\n";
      if (c instanceof JTextComponent) s += ((JTextComponent) c).getText() + "\n";
    }
    return s;
  }

  public static List<Component> all(Component c, List<Component> out) {
    out.add(c);
    if (c instanceof Container) for (Component k : ((Container) c).getComponents()) all(k, out);
    return out;
  }
}
