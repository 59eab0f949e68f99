package com.zalbedex.client;

import com.daldalor.lib.util.getInfoDlg;

/**
 * Modal prompt of util.getInfo: option util.PasswordText echoes '*'. value holds the text after
 * ok, or null after cancel.
 */
public class getInfoDialog extends getInfoDlg {
  public getInfoDialog(int option, String title, String message, String defaultValue) {
    super(title, message, option==util.PasswordText, defaultValue, util.names[util.ok], util.names[util.cancel]);
  }
}
