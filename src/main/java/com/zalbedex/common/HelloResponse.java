/*
 * Payload-free message of type HELLO_RESPONSE whose login and password are both null.
 */
package com.zalbedex.common;

public class HelloResponse extends Message
{
	public int getType() { return HELLO_RESPONSE; }	
	
	public HelloResponse()
	{
		super(null, null);
	}
}
