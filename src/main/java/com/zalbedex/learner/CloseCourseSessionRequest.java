package com.zalbedex.learner;

import com.zalbedex.common.Message;

/**
 * Class for CloseCourseSessionRequest consisting on the Login, Password,
 * CourseSession ID and time of closure
 */
public class CloseCourseSessionRequest extends Message {
  /**
   * Both values are kept as the given strings; null is accepted and no time format is checked.
   */
  private String id, time;

  /**
   * This method returns the appropriate type.
   */
  public int getType(){return CLOSECOURSESESSION_REQUEST;}

  /**
   * Constructor Method
   */
  public CloseCourseSessionRequest(String login,
                                   String password,
                                   String id,
                                   String time)
  {
    // Login and password go to Message; this request is type 19 and CloseCourseSessionResponse is
    // type 20.
    super(login,password);
    this.id=id;
    this.time=time;
  } 

  /**
   * This method returns the CourseSession ID.
   */
  public String getID(){return id;}
  
  /**
   * This method returns the close time
   */
  public String getTime(){return time;}
}
