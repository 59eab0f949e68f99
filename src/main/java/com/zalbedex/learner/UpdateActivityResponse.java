package com.zalbedex.learner;

import com.zalbedex.common.Message;

/**
 * Class for Response to UpdateActivity Message
 */
public class UpdateActivityResponse extends Message {
  /**
   * This method returns the appropriate type.
   */
  public int getType(){return UPDATEACTIVITY_RESPONSE;}
  /**
   * Constructor Methos
   */
  public UpdateActivityResponse(String login,String password){super(login,password);}
}
