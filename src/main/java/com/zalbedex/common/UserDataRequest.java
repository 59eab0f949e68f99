/*
 * Message of type USERDATA_REQUEST carrying only the login and password given to it.
 */
package com.zalbedex.common;

public class UserDataRequest extends Message
{
	public int getType() { return USERDATA_REQUEST; }	
	
	public UserDataRequest(String login, String password)
	{
		super(login, password);
	}
}
