package com.zalbedex.learner;

import com.zalbedex.common.Message;

/**
 * Class for GetLogBookResponse Message 
 */
public class GetLogBookResponse extends Message{
   private String[] logbook;

  /**
   * This method returns the appropriate type.
   */
  public int getType(){
    return GETLOGBOOK_RESPONSE;
  }

  /**
   * Constructor Method
   */
  public GetLogBookResponse(String login,
                             String password,
                             String[] logbook)
  {
    super(login,password);
    // The array is kept by reference, so getLogBook hands back this same array, not a copy.
    this.logbook=logbook;
  }

/**
 * This method returns the logbook 
 */
  public String[] getLogBook(){
    return logbook;
  }

}
