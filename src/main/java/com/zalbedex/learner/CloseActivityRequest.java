package com.zalbedex.learner;

import com.zalbedex.common.Message;

/**
 * Class for CloseActivityRequest consisting on the Login & Password,
 * the id of the activity, the logbook and the time of closing
 */
public class CloseActivityRequest extends Message {
  /**
   * time is kept as a plain string; nothing here checks its format or whether it is null.
   */
  private String id,time;
  private byte[] data;

  /**
   * This method returns the appropriate type
   */
  public int getType(){return CLOSEACTIVITY_REQUEST;}

  /**
   * Constructor Method
   */
  public CloseActivityRequest( String login,
                               String password,
                               String id,
                               byte[] data,
                               String time ){
    super(login,password);
    this.id=id;
    // The logbook array is stored by reference, not copied, so later changes by the caller show in
    // this message.
    this.data=data; 
    this.time=time;
  } 

  /**
   * This method returns the id of the activity to be closed
   */
  public String getID(){return id;}

   /**
   * This method returns the logbook
   */
  public byte[] getData(){return data;}

  /**
   * This method returns the close time
   */
  public String getTime(){return time;}
}
