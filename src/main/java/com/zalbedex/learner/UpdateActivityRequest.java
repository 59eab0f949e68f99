package com.zalbedex.learner;

import com.zalbedex.common.Message;

/**
 * Class for UpadteActivityRequest consisting on the Login & Password , 
 * the ID of activity and the AppendStr for updating the db
 */
public class UpdateActivityRequest extends Message {
  private String id,appendStr;

  /**
   * This method returns the appropriate type.
   */
  public int getType(){return UPDATEACTIVITY_REQUEST;}

 /**
  * id and appendStr are carried unchanged. This is the type 11 request, and UpdateActivityResponse
  * answers with type 12.
  */
 public UpdateActivityRequest(String login, String password, String id,
                    String appendStr){
    super(login,password);
    this.id=id;
    this.appendStr=appendStr;
  }
  public String getID(){return id;}

  /**
   * This method returns the string to append when updating the db
   */
  public String getAppendStr(){return appendStr;}
}
