package com.zalbedex.client;

import com.daldalor.lib.gui.fonts.FontUtils;

import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.TextField;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * It groups many Static functions and ariables that can be used as utilities
 * along all classe
 *
 *
 * @see Monospaced
 * @see Monospaced16
 * @see Monospaced12
 * @see Monospaced10
 * @see Monospaced8
 * @see Serif
 * @see SantSerif
 * @see Serif16
 * @see SantSerif16
 * @see usr
 * @see pwd
 * @see ok
 * @see cancel
 * @see names
 * @see NormalText
 */
public class util {
  /**
   * This is the color used as default background
   */
  public static final Color backC =new Color(150, 225, 255);
  /**
   * Kind of showing on Text Components normal text.
   */
  public static final int NormalText=0;
  /**
   * Kind of showing on Text Components (TextField or PasswordField) password.
   */
  public static final int PasswordText=1;
//Fonts for writing with font type "Monospaced"
/**
 * Font type Monospaced, style Plain, size 12
 */
  public static final Font Monospaced    =FontUtils.getFont("Monospaced",Font.PLAIN,12);
  /**
   * Font type Monospaced, style Bold, size 16
   */
  public static final Font Monospaced16  =FontUtils.getFont("Monospaced",Font.BOLD,16);
  /**
   * Font type Monospaced, style Plain, size 12
   */
  public static final Font Monospaced12  =FontUtils.getFont("Monospaced",Font.PLAIN,12);
  /**
   * Font type Monospaced, style Plain, size 10
   */
  public static final Font Monospaced10  =FontUtils.getFont("Monospaced",Font.PLAIN,10);
  /**
   * Font type Monospaced, style Plain, size 8
   */
  public static final Font Monospaced8   =FontUtils.getFont("Monospaced",Font.PLAIN, 8);
//Fonts for writing with font type "Serif"
  /**
   * Font type Serif, style Plain, size 12
   */
   public static final Font Serif    =FontUtils.getFont("Serif",Font.PLAIN,12);
   /**
    * Font type SantSerif, style Plain, size 12
    */
  public static final Font SantSerif=FontUtils.getFont("SantSerif",Font.PLAIN,12);
  /**
   * Font type Serif, style Bold, size 16
   */
  public static final Font Serif16  =FontUtils.getFont("Serif",Font.BOLD,16);
  /**
   * Font type SantSerif, style Bold, size 16
   */
  public static final Font SantSerif16=FontUtils.getFont("SantSerif",Font.BOLD,16);

  /**
   * Position of the login entry in names
   */
  public static final int usr = 0;
  /**
   * Position of the password entry in names
   */
  public static final int pwd = 1;
  /**
   * Position of the Ok button entry in names
   */
  public static final int ok  = 2;
  /**
   * Position of the Cancel button entry in names
   */
  public static final int cancel = 3;
  /**
   * These are the default names
   */
  public static final String[] names = {"login","password","ok","cancel"};

  /**
   * Shows a modal input dialog and returns the value entered in it.
   */
  public static String getInfo(int option, String title, String message, String defaultValue){
    getInfoDialog gid = new getInfoDialog(option, title,message,defaultValue);
    gid.show();
    String s=gid.value;
    gid.dispose();
    return s;
  }

  public static void showMessage(String title, String msg, int rows, int columns){
    msgDialog md = new msgDialog(title,msg,rows,columns);
    md.show();
    md.dispose();
  }

  public static void showMessage(String title, String msg){
    showMessage(title,msg,5,50);
  }

  /**
   * This function allows to obtain the string contained on a Component, wathever it is.
   * It works with this Components: TextField, JTextField, Choice, JComboBox, Checkbox,
   * JCheckBox. Text values are wrapped in "%" wildcards; check boxes give "1" or "0".
   */
  public static String getInfo(Component C){
    String s="";
    if(C instanceof TextField){
      s=((TextField)C).getText();
    }
    else if(C instanceof JTextField){
      s=((JTextField)C).getText();
    }
    else if(C instanceof Choice){
      s=((Choice)C).getSelectedItem();
    }
    else if(C instanceof JComboBox){
      s=(String)((JComboBox)C).getSelectedItem();
    }
    else if(C instanceof Checkbox){
      if(((Checkbox)C).getState()) return "1";
      else return "0";
    }
    else if(C instanceof JCheckBox){
      if(((JCheckBox)C).isSelected()) return "1";
      else return "0";
    }
    if(s==null || s.length()==0) s="%";
    else if(s.indexOf("%")<0) s="%"+s+"%";
    return s;
  }
}
