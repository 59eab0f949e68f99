package com.zalbedex.learner;

import com.zalbedex.common.Message;

/**
 * Class for Close Activity Response
 */
public class CloseActivityResponse extends Message {
  /**
   * This method returns the appropriate type
   */
  public int getType(){return CLOSEACTIVITY_RESPONSE;}
  /**
   * Constructor methos
   */
  public CloseActivityResponse(String login,String password){super(login,password);}
}
