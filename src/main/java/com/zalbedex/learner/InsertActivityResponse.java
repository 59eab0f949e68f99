package com.zalbedex.learner;

import com.zalbedex.common.Message;

/**
 * Class for the Response Message of an Activity publication in the database,
 * consisting on Login & Password,
 * and info that contains the ActivityID (Primary key) and Exercise filename in an array
 */
public class InsertActivityResponse extends Message{
  private String[] info;

  /**
   * This method returns the appropriate type.
   */
  public int getType(){
    return INSERTACTIVITY_RESPONSE;
  }

  /**
   * Constructor Method
   */
  public InsertActivityResponse(String login,
                               String password, 
                               String[] info)
  {
    super(login,password);
    this.info=info;
  }


/**
 * Returns the same array that was passed in, not a copy; its order and length are whatever the
 * sender put there.
 */
public String[] getInfo() {return info;}

}
