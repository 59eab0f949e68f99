package com.zalbedex.learner;

import com.zalbedex.common.Message;

/**
 * This class is for Activity Event Message consiting on the Login & Password ,
 * This method is insert a new event within the db
 */

public class InsertEventResponse extends Message {
  /**
   * Set only by the constructor, and there is no setter, so the id stays as the sender gave it.
   */
  private String id;
  /**
   * This method returns the appropriate type.
   */

  public int getType(){return INSERTEVENT_RESPONSE;}

  /**
   * This is the constructor method for the InsertEventResponse message
   */

  public InsertEventResponse(String login,String password, String id){
    super(login,password);
    this.id=id;
  }


public String getID(){return id;}

}
