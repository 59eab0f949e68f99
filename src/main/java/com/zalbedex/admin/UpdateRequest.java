package com.zalbedex.admin;

import com.zalbedex.common.Message;
import com.zalbedex.common.SqlValue;

/**
 * Request of an INSERT, UPDATE or DELETE: the statement and the values bound to its '?' (may be null).
 */
public class UpdateRequest extends Message {
  private String updateString;
  private SqlValue[] values;

  /**
   * This method returns the appropriate type.
   */
  public int getType(){return UPDATE_REQUEST;}

  public UpdateRequest(String login, String password, String updateString, SqlValue[] values){
    super(login,password);
    this.updateString=updateString;
    this.values=values;
  }

  public String getUpdateString(){return updateString;}

  public SqlValue[] getValues(){return values;}
}
