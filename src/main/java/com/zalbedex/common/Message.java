/*
 * Base type for the requests and responses exchanged here. Each concrete subclass supplies an
 * integer code through getType, and this base stores the login and password passed to its
 * constructor. Being Serializable, subclasses can be written as objects. Codes come in pairs, with
 * each request odd and its response the next even number, and 0 reserved for exception responses.
 * getMessageName turns a code into readable text.
 */
package com.zalbedex.common;

import java.io.Serializable;

public abstract class Message implements Serializable
{
	/**
	 * Receivers tell messages apart only by comparing getType with these values, so each code must
	 * stay unique.
	 */
	public static final int EXCEPTION_RESPONSE = 0;

	public static final int HELLO_REQUEST	= 1;
	public static final int HELLO_RESPONSE	= 2;

	public static final int USERDATA_REQUEST	= 3;
	public static final int USERDATA_RESPONSE	= 4;
	
	public static final int QUERY_REQUEST	= 5;
	public static final int QUERY_RESPONSE	= 6;

	public static final int UPDATE_REQUEST	= 7;
	public static final int UPDATE_RESPONSE	= 8;

	public static final int INSERTACTIVITY_REQUEST	= 9;
	public static final int INSERTACTIVITY_RESPONSE	= 10;

	public static final int UPDATEACTIVITY_REQUEST	= 11;
	public static final int UPDATEACTIVITY_RESPONSE	= 12;

	public static final int CLOSEACTIVITY_REQUEST	= 13;
	public static final int CLOSEACTIVITY_RESPONSE	= 14;

	public static final int CLOSESERVER_REQUEST	= 15;
	public static final int CLOSESERVER_RESPONSE	= 16;

	public static final int INSERTCOURSESESSION_REQUEST	= 17;
	public static final int INSERTCOURSESESSION_RESPONSE	= 18;

	public static final int CLOSECOURSESESSION_REQUEST	= 19;
	public static final int CLOSECOURSESESSION_RESPONSE	= 20;

	public static final int INSERTEVENT_REQUEST	= 21;
	public static final int INSERTEVENT_RESPONSE	= 22;

	public static final int UPDATECOURSESESSION_REQUEST	= 23;
	public static final int UPDATECOURSESESSION_RESPONSE	= 24;

	public static final int GETLOGBOOK_REQUEST	= 25;
	public static final int GETLOGBOOK_RESPONSE	= 26;


	/**
	 * Public and mutable; the hello messages pass null for both, so readers must allow null
	 * credentials.
	 */
	public String login;
	public String password;	


	public Message(String login, String password) { this.login = login; this.password = password; }
	
	/**
	 * Concrete subclasses return one of the constants above, and getMessageName relies on that
	 * match.
	 */
	public abstract int getType();
	
	/**
	 * Tests the codes in order and returns the label of the first match, calling getType again for
	 * each test; a new code needs its own branch here or it falls through to the fallback below.
	 */
	public String getMessageName()
	{
		if (getType() == EXCEPTION_RESPONSE) { return "exception response"; }
		else if (getType() == HELLO_REQUEST) { return "hello request"; }
		else if (getType() == HELLO_RESPONSE) { return "hello response"; }
		else if (getType() == USERDATA_REQUEST) { return "user data request"; }
		else if (getType() == USERDATA_RESPONSE) { return "user data response"; }
		else	if (getType() == QUERY_REQUEST) { return "query request"; }
		else if (getType() == QUERY_RESPONSE) { return "query response"; }
		else	if (getType() == UPDATE_REQUEST) { return "update request"; }
		else if (getType() == UPDATE_RESPONSE) { return "update response"; }
		else	if (getType() == INSERTACTIVITY_REQUEST) { return "insert activity request"; }
		else if (getType() == INSERTACTIVITY_RESPONSE) { return "insert activity response"; }
		else	if (getType() == UPDATEACTIVITY_REQUEST) { return "update activity request"; }
		else if (getType() == UPDATEACTIVITY_RESPONSE) { return "update activity response"; }
		else	if (getType() == CLOSEACTIVITY_REQUEST) { return "close activity request"; }
		else if (getType() == CLOSEACTIVITY_RESPONSE) { return "close activity response"; }
		else	if (getType() == CLOSESERVER_REQUEST) { return "closeserver request"; }
		else if (getType() == CLOSESERVER_RESPONSE) { return "closeserver response"; }
		else	if (getType() == INSERTCOURSESESSION_REQUEST) { return "insert course session request"; }
		else if (getType() == INSERTCOURSESESSION_RESPONSE) { return "insert course session response"; }
		else	if (getType() == CLOSECOURSESESSION_REQUEST) { return "close course session request"; }
		else if (getType() == CLOSECOURSESESSION_RESPONSE) { return "close course session response"; }
		else	if (getType() == INSERTEVENT_REQUEST) { return "insert event request"; }
		else if (getType() == INSERTEVENT_RESPONSE) { return "insert event response"; }
		else	if (getType() == UPDATECOURSESESSION_REQUEST) { return "update course session request"; }
		else if (getType() == UPDATECOURSESESSION_RESPONSE) { return "update course session response"; }
		else	if (getType() == GETLOGBOOK_REQUEST) { return "get logbook request"; }
		else if (getType() == GETLOGBOOK_RESPONSE) { return "get logbook response"; }
		
		// An unlisted code such as 27 yields "unknown type: 27" rather than an exception.
		return "unknown type: " + getType();
	}
}
