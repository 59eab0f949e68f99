package com.zalbedex.learner;

import com.zalbedex.common.Message;

/**
 * Class for InsertCourseSession Request Message consisting on Login & Password ,
 * the values for the insertion in db and the name of the course
 * 
 */
public class InsertCourseSessionRequest extends Message {
  /**
   * user_login travels in the body apart from the login passed to Message; nothing here ties the
   * two together.
   */
  private String[] values;
  private String user_login,course;

  /**
   * This method returns the appropriate type.
   */
  public int getType(){return INSERTCOURSESESSION_REQUEST;}

  /**
   * Constructor Method
   */
  public InsertCourseSessionRequest(String login,
                                    String password, 
                                    String[] values,
                                    String user_login,
                                    String course)
{
  super(login,password);
  // values are stored unchanged; their content is not checked here.
  this.values=values;
  this.user_login=user_login;
  this.course = course;
} 

/**
 * This method returns the LearningProgram, location and date of the session, in that order
 */
public String[] getValues() {return values;}

public String getUserLogin() {return user_login;}

public String getCourse() {return course;}

}
