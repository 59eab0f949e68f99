/*
 * Payload-free message of type HELLO_REQUEST whose login and password are both null.
 */
package com.zalbedex.common;

public class HelloRequest extends Message
{
	public int getType() { return HELLO_REQUEST; }	
	
	public HelloRequest()
	{
		super(null, null);
	}
}
