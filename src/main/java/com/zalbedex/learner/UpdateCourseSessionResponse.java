package com.zalbedex.learner;

import com.zalbedex.common.Message;

/**
 *  Class for Response to UpdateCourseSession Message
 */
public class UpdateCourseSessionResponse extends Message {
  /**
   * This method returns the appropriate type.
   */
  public int getType(){return UPDATECOURSESESSION_RESPONSE;}

  /**
   * This is the constructor method for the UpdateCourseSessionResponse message
   */
  public UpdateCourseSessionResponse(String login,String password){super(login,password);}
}
