package com.zalbedex.learner;

import com.zalbedex.common.Message;

/**
 * Class for the Confirmation Message sent from the server about CourseSession Insertion in the db
 * consisting on the Login , Password , an array with the CourseSessionID (Primary Key) and the Folder of the session   
 */
public class InsertCourseSessionResponse extends Message {
  /**
   * info is kept by reference; getInfo returns this same array, so a caller that edits it changes
   * this message.
   */
  private String[] info;

  /**
   * This method returns the appropriate type.
   */
  public int getType(){return INSERTCOURSESESSION_RESPONSE;}
  
  /**
   * Constructor Method
   */
  public InsertCourseSessionResponse(String login,
                                     String password,
                                     String[] info)
  {
    super(login,password);
    this.info=info;
  }

  /**
   * This method returns the info in an array.
   */
  public String[] getInfo(){
    return info;
  }
}
