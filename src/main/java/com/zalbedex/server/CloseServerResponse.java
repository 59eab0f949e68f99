package com.zalbedex.server;

import com.zalbedex.common.Message;

/**
 * Class for CloseServerResponse consisting only on Login & Password.<br>
 */
public class CloseServerResponse extends Message {
  /**
   * This method returns the type.
   */
  public int getType(){return CLOSESERVER_RESPONSE;}
  /**
   * Constructor Method for CloseServerResponse Message.
   */
  public CloseServerResponse(String login,String password){super(login,password);}
}
