package com.zalbedex.learner;

import com.zalbedex.common.Message;

/**
 * Class for Insertion of an event within the database of the defined learner's activity
 */
public class InsertEventRequest extends Message {
  /**
   * The values and the three strings are carried as given, with no null or format check; they are
   * separate from the Message login and password.
   */
  private String[] values;
  private String user_login,datafile,msg;

  /**
   * This method returns the appropriate type.
   */
  public int getType(){return INSERTEVENT_REQUEST;}

  /**
   * Constructor Method
   */
  public InsertEventRequest(String login,
                               String password, 
                               String[] values,
                               String user_login,
                               String datafile,
                               String msg)

{
  super(login,password);
  this.values=values;
  this.user_login=user_login;
  this.datafile=datafile;
  this.msg = msg;
} 

/**
 * This method returns the course session id, activity id, type, name and position of the event,
 * in that order
 */
public String[] getValues() {return values;}

public String getUserLogin() {return user_login;}

public String getDatafile() {return datafile;}

public String getMsg() {return msg;}



}
