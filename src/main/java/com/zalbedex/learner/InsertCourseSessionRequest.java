package com.zalbedex.learner;

import com.zalbedex.common.Message;

/**
 * Class for InsertCourseSession Request Message consisting on Login & Password ,
 * string for the insertion in db and the name of the course
 * 
 */
public class InsertCourseSessionRequest extends Message {
  /**
   * user_login travels in the body apart from the login passed to Message; nothing here ties the
   * two together.
   */
  private String insertStr,user_login,course;

  /**
   * This method returns the appropriate type.
   */
  public int getType(){return INSERTCOURSESESSION_REQUEST;}

  /**
   * Constructor Method
   */
  public InsertCourseSessionRequest(String login,
                                    String password, 
                                    String insertStr,
                                    String user_login,
                                    String course)
{
  super(login,password);
  // insertStr is stored unchanged; its content is not checked here.
  this.insertStr=insertStr;
  this.user_login=user_login;
  this.course = course;
} 

/**
 * This method returns the insertstring for the db e.g <course>coursename</course>
 */
public String getInsertString() {return insertStr;}

public String getUserLogin() {return user_login;}

public String getCourse() {return course;}

}
