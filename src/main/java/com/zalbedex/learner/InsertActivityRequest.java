package com.zalbedex.learner;

import com.zalbedex.common.Message;

/**
 * Class for InsertActivityRequest consisting on Login & Password,
 * the values for insertion in the db the loginname , the name of the exercise,
 * the name of the couse and the sessionid for this course
 */

public class InsertActivityRequest extends Message {
  /**
   * All five values are carried as given; none is checked here for null or for being empty.
   */
  private String[] values;
  private String user_login,exercise,course,course_sessionid;

  /**
   * This method returns the appropriate type
   */
  public int getType(){return INSERTACTIVITY_REQUEST;}

  /**
   * Constructor Method
   */
  public InsertActivityRequest(String login,
                               String password, 
                               String[] values,
                               String user_login,
                               String exercise,
                               String course,
                               String course_sessionid)
{
  // login and password go to Message and identify the sender. user_login is a separate body field,
  // and nothing here requires the two logins to match.
  super(login,password);
  this.values=values;
  this.user_login=user_login;
  this.exercise = exercise;
  this.course = course; 
  this.course_sessionid=course_sessionid;
} 

 /**
   * This method returns the LearningProgram, exercise, location, unit, date and course session id
   * of the activity, in that order
   */
public String[] getValues() {return values;}

/**
 * This method returns the login 
 */
public String getUserLogin() {return user_login;}

/**
 * This method gets the name of the exercise
 */
public String getExercise() {return exercise;}

/**
 * This method returns the name of the course
 */
public String getCourse() {return course;}

/**
 * This mehtod returns the course sessionid
 */
public String getCourseSessionID() {return course_sessionid;}
}
