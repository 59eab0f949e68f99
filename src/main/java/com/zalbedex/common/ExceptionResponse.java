/*
 * Message carrying an error text back to the other side, tagged EXCEPTION_RESPONSE, alongside the
 * login and password it was built with.
 */
package com.zalbedex.common;

public class ExceptionResponse extends Message
{
	private String exmsg;
	
	
	public int getType() { return EXCEPTION_RESPONSE; }	
	
	public ExceptionResponse(String login, String password, String exmsg)
	{
		super(login, password);
		this.exmsg = exmsg;
	}
	
	public String getExceptionMessage() { return exmsg; }
}
