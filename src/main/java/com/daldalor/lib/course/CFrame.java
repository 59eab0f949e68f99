/*
 * A course frame holds a name, a script reference and an ordered list of outgoing links, and picks
 * the frame to go to next when a named link is followed. getDestination walks the links in the
 * order they were added, tests each link's condition against time, score, course or frame
 * variables read from the CourseHandler, and returns the first destination whose test passes.
 * conditionSatisfied parses comparison expressions such as "level>=3" for the two variable
 * conditions. getDestinations lists every destination under one link name without testing any
 * condition.
 */
package com.daldalor.lib.course;

import java.util.Vector;

public class CFrame {

    public static final String timeAtStartVar = "timeAtStart";
    public static final String timeVar = "time";
    public static final String scoreVar = "score";
    public static final String linkVar = "link";
    public static final String courseLink = "courseLink";
    public static final String error = "error";
    public static final String scoreLessThan = "scoreLessThan";
    public static final String scoreEqualOrGreaterThan = "scoreEqualOrGreaterThan";
    public static final String timeLessThan = "timeLessThan";
    public static final String timeEqualOrGreaterThan = "timeEqualOrGreaterThan";
    public static final String courseVariable = "courseVariable";
    public static final String frameVariable = "frameVariable";
    /**
     * Returned as is by getLinkConditionList, so a caller that changes an entry changes it for
     * every frame; courseLink and the empty condition are not in this list.
     */
    public static String[] conditions = {scoreLessThan, scoreEqualOrGreaterThan, timeLessThan, timeEqualOrGreaterThan, courseVariable, frameVariable};

    public static String[] getLinkConditionList() {
	return conditions;
    }

    public String name;
    public String script;
    public Vector link;
    /**
     * Operator codes that conditionSatisfied sets while scanning an expression; they only pick a
     * branch of its final switch.
     */
    private static final int equalCond = 0;
    private static final int lessCond = 1;
    private static final int lessOrEqualCond = 2;
    private static final int notEqualCond = 3;
    private static final int greaterCond = 4;
    private static final int greaterOrEqualCond = 5;

    public CFrame(String name, String script) {
	this.name = name;
	this.script = script;
	link = new Vector();
    }

    public void addLink(CLink l) {
	link.addElement(l);
    }

    /**
     * Only links whose name equals slink exactly and whose condition is non-null are tested here;
     * condition kinds compare ignoring case, except courseLink, which must match exactly.
     */
    public String getDestination(String slink, CourseHandler CH) {
	CLink cl;
	for (int i=0; i< link.size(); i++) {
	  cl = (CLink) link.elementAt(i);
	  String clcond = cl.getCondition();
	  if ((clcond != null) && (cl.getName().equals(slink))) {
	      if (clcond.equals(courseLink)) {  // just go to the next course frame
		  return cl.getDestination();
	      }
	      else if (clcond.equalsIgnoreCase(timeLessThan)) {
		  // A non-integer value throws NumberFormatException, which is caught so the link is
		  // skipped instead of ending the search; with value "60" and time 45, 45 < 60 and this
		  // destination is returned.
		  int limit;
		  try {
		      limit = (Integer.valueOf(cl.getValue())).intValue();
		      int timeElapsed = CH.getIntegerFrameVariable("time");
		      if (timeElapsed < limit) {
			  return cl.getDestination();
		      }
		  }
		  catch (NumberFormatException nfe) {};
	      }  
	      else if (clcond.equalsIgnoreCase(timeEqualOrGreaterThan)) {
		  int limit;
		  try {
		      limit = (Integer.valueOf(cl.getValue())).intValue();
		      int timeElapsed = CH.getIntegerFrameVariable("time");
		      if (timeElapsed >= limit) {
			  return cl.getDestination();
		      }
		  }
		  catch (NumberFormatException nfe) {};
	      } 
	      else if (clcond.equalsIgnoreCase(scoreEqualOrGreaterThan) &&
		       CH.getIntegerFrameVariable("score")>=0) {
		  // Entered only when the frame score is non-negative; with a negative score no later
		  // branch matches a score condition, so the link is skipped.
		  try {
		      int score = CH.getIntegerFrameVariable(scoreVar);
		      int limit = (Integer.valueOf(cl.getValue())).intValue();
		      // With score 70 and value "60", 70 >= 60 and this destination is returned.
		      if (score >= limit) {
			  return cl.getDestination();
		      }
		  }
		  catch (NumberFormatException nfe) {};
	      } 
	      else if (clcond.equalsIgnoreCase(scoreLessThan) &&
		       CH.getIntegerFrameVariable("score")>=0) {
		  try {
		      int score = CH.getIntegerFrameVariable(scoreVar);
		      int limit = (Integer.valueOf(cl.getValue())).intValue();
		      if (score < limit) {
			  return cl.getDestination();
		      }
		  }
		  catch (NumberFormatException nfe) {};
	      } 
	      else
		  if (clcond.equalsIgnoreCase(courseVariable)) {
		      // The link's value holds the expression, for example "level>=3", checked against a
		      // course variable.
		      if (conditionSatisfied(courseVariable, cl.getValue(), CH)) {
			  return cl.getDestination();
		      }
		  } 
		  else if (clcond.equalsIgnoreCase(frameVariable)) {
		      if (conditionSatisfied(frameVariable, cl.getValue(), CH)) {
			  return cl.getDestination();
		      }
		  } 
	      else if (clcond.length()==0) {
		  // An empty condition matches without any test, but only for a link carrying the
		  // requested name.
		  return(cl.getDestination());
	      }
	  }
	}

	// Fallback pass: for any name other than "hiddenlink" (in any case), the first link of any
	// name with a null or empty condition is taken; a hidden link never falls back, so it resolves
	// only through its own named links.
	if (!slink.equalsIgnoreCase("hiddenlink")) {  // check for courseLink
	    for (int i=0; i< link.size(); i++) {
		cl = (CLink) link.elementAt(i);
		String clcond = cl.getCondition();
		if ((clcond==null) || (clcond.length()==0) ) {
		    return(cl.getDestination());
		}
	    }
	}
	return ("");
    }


    // Determine whether a condition is satisfied for a given course or frame variable
    private boolean conditionSatisfied(String cond, String value, CourseHandler CH) {
	// An empty expression names no variable, so it is treated as satisfied.
	if (value.length()==0) {  //  An empty condition is always satisfied
	    return true;
	}
	boolean ok = false;
	// p is the operator position, length its width in characters and option its kind; the loop
	// stops at the first recognised operator, while a lone '!' sets p but leaves option at -1, so
	// scanning goes on.
	int p=0, length=0;  int option = -1;
	for (int i=0; (i<value.length()) && (option<0); i++) {
	    char ch = value.charAt(i);
	    switch (ch) {
	    case '=':
		option = equalCond; p = i; length = 1; 
		break;
	    case '>':
		option = greaterCond; p = i; length = 1;
		// Look ahead for another character
		if (i+1 < value.length()) {
		    char ch2 = value.charAt(i+1);
		    switch (ch2) {
		    case '=':
			option =  greaterOrEqualCond; length = 2;
			break;
		    default: break;
		    }
		}
		break;	
	    case '<':
		option = lessCond; p = i; length = 1;
		// Look ahead for another character
		if (i+1 < value.length()) {
		    char ch2 = value.charAt(i+1);
		    switch (ch2) {
		    case '=':
			option =  lessOrEqualCond; length = 2;
			break;
		    case '>':
			option =  notEqualCond; length = 2;
			break;
		    default: break;
		    }
		}
		break;
	    case '!':
		if (i+1 < value.length()) {
		    char ch2 = value.charAt(i+1);
		    p = i;
		    switch (ch2) {
		    case '=':
			option =  notEqualCond; 
			length = 2; 
			break;
		    default: break;
		    }
		}
		break;
	    case '#':
		option = notEqualCond; 
		p = i; 
		length = 1; 
	    break;
	    default: break;
	    }
	}
	// p contains position of the condition parameter,
	//option contains the kind of condition parameter

	if (option >= 0) {
	    // For "level>=3" the operator is found at p=5 with length 2, giving name "level" and sval
	    // "3"; no spaces are trimmed from name.
	    String name = value.substring(0, p);
	    String sval = value.substring(p+length);
	    // Is sval a number?
	    double d = 0.0;
	    boolean isnum = false;
	    // When sval parses as a double the comparison is numeric, using the variable's double
	    // value; otherwise the variable's string value is compared with String.compareTo.
	    try {
		d = Double.parseDouble(sval);

		isnum = true;
	    }
	    catch (Exception e) {};
	    String varsval=""; double vardval=0.0;
	    // Any cond other than courseVariable reads frame variables.
	    if (cond.equalsIgnoreCase(courseVariable)) {
		if (isnum) {
		    vardval = CH.getDoubleCourseVariable(name);
		}
		else {
		    varsval = CH.getStringCourseVariable(name);
		}
	    }
	    else {
		if (isnum) {
		    vardval = CH.getDoubleFrameVariable(name);
		}
		else {
		    varsval = CH.getStringFrameVariable(name);
		}
	    }
	    switch (option) {
	    case equalCond: if (isnum) {
		// Equality allows a tolerance of 0.0001, so a variable of 2.99995 equals "3", since the
		// difference is 0.00005.
		ok = Math.abs(vardval - d) < 0.0001;
	    }
	    else {
		ok = varsval.equals(sval);
	    }
	    break;
	    case lessCond: if (isnum) {
		ok = (vardval < d);
	    }
	    else {
		ok = (varsval.compareTo(sval) < 0);
	    }
	    break;
	    case lessOrEqualCond: if (isnum) {
		ok = (vardval <= d);
	    }
	    else {
		ok = (varsval.compareTo(sval) <= 0);
	    }
	    break;
	    case notEqualCond: if (isnum) {
		ok = !(Math.abs(vardval - d) < 0.0001);
	    }
	    else {
		ok = !(varsval.equals(sval));
	    }
	    break;
	    case greaterCond: if (isnum) {
		ok = (vardval > d);
	    }
	    else {
		ok = (varsval.compareTo(sval) > 0);
	    }
	    break;
	    case greaterOrEqualCond: if (isnum) {
		ok = (vardval >= d);
	    }
	    else {
		ok = (varsval.compareTo(sval) >= 0);
	    }
	    break;
	    default: break;

	    }
	}
	// With no operator found, ok stays false and the link is not taken.
	return ok;
    }
    

    // get Destinations for a course link
    public String[] getDestinations(String linkName) {
	// Destinations are collected in link order, duplicates included and conditions ignored; an
	// empty array results when no link has this name.
	Vector v = new Vector();
	CLink cl;
	for (int i=0; i< link.size(); i++) {
	    cl = (CLink) link.elementAt(i);
	    if (linkName.equals(cl.getName())) {
		v.addElement(cl.getDestination());
	    }
	}
	String[] dest = new String[v.size()];
	for (int i=0; i<v.size(); i++) {
	    dest[i] = (String) v.elementAt(i);
	}
	return dest;
    }
}
