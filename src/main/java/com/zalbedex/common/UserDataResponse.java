/*
 * Message of type USERDATA_RESPONSE that returns the login, the password and an array of user data
 * strings.
 */
package com.zalbedex.common;

public class UserDataResponse extends Message
{
	private String[] data;
	
	public int getType() { return USERDATA_RESPONSE; }	
	
	public UserDataResponse(String login, String password, String[] data)
	{
		super(login, password);
		
		this.data = data;
	}
	
	public String[] getUserData() { return data; }
}
