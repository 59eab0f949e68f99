package com.zalbedex.learner;

import com.zalbedex.common.Message;

/**
 * Class for UpdateCourseSessionRequest Consisting on the Login, Password,
 * ID of the CourseSession logbook and the frames
 */

public class UpdateCourseSessionRequest extends Message {
  private String id;
  /**
   * Both arrays are stored by reference, not copied. Null is accepted, and nothing checks that
   * logbook and frames have matching lengths.
   */
  private String[] logbook;
  private String[] frames;

  /**
   * This method returns the appropriate type.
   */
  public int getType(){return UPDATECOURSESESSION_REQUEST;}

  /**
   * This is the constructor method for the UpdateCourseSessionRequest message
   */
  public UpdateCourseSessionRequest(String login,
                                    String password,
                                    String id,
                                    String[] logbook,
                                    String[] frames)
{
  super(login,password);
  this.id=id;
  this.logbook=logbook;
  this.frames=frames;
} 
 
  /**
   * This method returns the id of Course session to be updated .
   */
public String getID(){return id;}
  
  /**
   * This method returns the logbook 
   */
public String[] getLogBook(){return logbook;}

/**
 * Returns the array given to the constructor itself.
 */
public String[] getFrames(){return frames;}

}
