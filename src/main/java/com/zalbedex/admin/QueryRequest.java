package com.zalbedex.admin;

import com.zalbedex.common.Message;

/**
 * Request of a SELECT on the LAM database: the Login & Password and the query text.
 */
public class QueryRequest extends Message {
  private String query;

  /**
   * This method returns the appropriate type.
   */
  public int getType(){return QUERY_REQUEST;}

  public QueryRequest(String login, String password, String query){
    super(login,password);
    this.query=query;
  }

  public String getQuery(){return query;}
}
