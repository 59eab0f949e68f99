package com.zalbedex.admin;

import com.zalbedex.common.Message;
import com.zalbedex.common.SqlResult;

/**
 * Response to QueryRequest: the rows of the query.
 */
public class QueryResponse extends Message {
  private SqlResult values;

  /**
   * This method returns the appropriate type.
   */
  public int getType(){return QUERY_RESPONSE;}

  public QueryResponse(String login, String password, SqlResult values){
    super(login,password);
    this.values=values;
  }

  public SqlResult getValues(){return values;}
}
