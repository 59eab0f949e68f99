package com.zalbedex.admin;

import com.zalbedex.common.Message;

/**
 * Response to UpdateRequest: the number of rows affected.
 */
public class UpdateResponse extends Message {
  private int rowsAffected;

  /**
   * This method returns the appropriate type.
   */
  public int getType(){return UPDATE_RESPONSE;}

  public UpdateResponse(String login, String password, int rowsAffected){
    super(login,password);
    this.rowsAffected=rowsAffected;
  }

  public int getRowsAffected(){return rowsAffected;}
}
