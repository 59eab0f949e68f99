package com.zalbedex.learner;

import com.zalbedex.common.Message;

/**
 * Class for CloseCourseSession
 */
public class CloseCourseSessionResponse extends Message {
  /**
   * This method returns the appropriate type
   */
  public int getType(){return CLOSECOURSESESSION_RESPONSE;}

  /**
   * Constructor Method
   */
  public CloseCourseSessionResponse(String login,String password){super(login,password);}
}
