package com.daldalor.lib.course;

// the CLink class contains key course design information -
// it is used to represent hyperlink characteristics stored on a link between frames

public class CLink {

	/**
	 * Values come straight from a LINK element. condition picks the rule in CFrame.getDestination,
	 * and value is its operand.
	 */
	protected String condition;
	protected String value;
	protected String destination;
	protected String theName;


	public CLink(String cond, String val, String dest, String name) {
		condition = cond;
		value = val;
		destination = dest;
		theName = name;
	}

	public String getCondition() {
		return condition;
	}

	public String getValue() {
		return value;
	}

	public String getDestination() {
		return destination;
	}

	public String getName() {
		return theName;
	}
}
