package com.zalbedex.server;

import com.zalbedex.common.Message;

/**
 * Class for CloseServerRequest Message consisting only on Login & Password.<br>
 */
public class CloseServerRequest extends Message {
  /**
   * This method returns the appropriate type.
   */
  public int getType(){return CLOSESERVER_REQUEST;}
  /**
   * Constructor Method for CloseServerRequest Message.
   */
  public CloseServerRequest(String login,String password){super(login,password);}
}
