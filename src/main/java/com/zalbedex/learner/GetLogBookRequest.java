package com.zalbedex.learner;

import com.zalbedex.common.Message;

/**
 * Class for GetLogBookRequest Message consiting on the Login & Password ,
 * the courseseesionid and the frames for retrieven
 */
public class GetLogBookRequest extends Message {
  private String id;
  private String[] frames;

  /**
   * Paired with GetLogBookResponse, which returns 26.
   */
  public int getType(){return GETLOGBOOK_REQUEST;}

 public GetLogBookRequest(String login,
                      String password,
                      String id,
                      String[] frames)
{
  super(login,password);
  this.id=id;
  // frames is stored by reference, not copied; a null array is accepted.
  this.frames=frames;
} 

public String getID() {return id;}

public String[] getFrames(){return frames;}
}
