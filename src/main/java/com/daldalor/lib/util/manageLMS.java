/*
 * Implements LMS_Manager over a second LearnerClient type that only handles single activities.
 * initLMS always initialises that client with the host and ignores both ports; after that, the
 * activity calls pass through while lms is set. Course sessions and logbooks are not kept: their
 * methods return null or do nothing, and the per-session user and tutor getters always return an
 * empty string.
 */
package com.daldalor.lib.util;

import java.net.InetAddress;

class manageLMS implements LMS_Manager {
	private org.cnice.lms.client.learner.LearnerClient lms;

	public void initLMS( String host, int initial_port, int final_port ) {
		String LMS_host = host;
		try {
			InetAddress ina;
			ina = InetAddress.getByName(LMS_host);
			if ( LMS_host==null || LMS_host.length()==0 )
				LMS_host = "127.0.0.1";
			System.out.println(LMS_host+"="+ina.toString());
		} catch(Exception uhex) {}

		org.cnice.lms.client.learner.LearnerClient.initLMS(LMS_host);
		lms = org.cnice.lms.client.learner.LearnerClient.client();
	}

	public void LMSAddAction(Object course_sessionid,Object lmsdb_activity, String name, String type, String spos,String datafile, String s) {
		// No user check here; the whole of s is sent, and type, spos, datafile and the session are
		// ignored.
		if ( (lms!=null)&&((name.length()>0)||(s.length()>0)) ) {
			lms.LMSAddAction( (org.cnice.lms.client.learner.Activity)lmsdb_activity, name, s );
		}
	}

	public Object LMSInitializeCourseSession(String LearningProgram,String course,  String location) {

		return null;
	}

	public void LMSFinishCourseSession(Object course_sessionid) {

	}

	public Object LMSInitialize(String LearningProgram, String course, String unit, String exercise, String location, Object course_sessionid) {
		if ( lms!=null )
			return lms.LMSInitialize(LearningProgram,course,unit,exercise,location);
		return null;
	}

	public void LMSFinish(Object course_sessionid, Object lmsdb_activity,byte[] data) {
		// Neither data nor the session is passed on.
		if ( (lms!=null)&&(lmsdb_activity!=null) ) lms.LMSFinish( (org.cnice.lms.client.learner.Activity)lmsdb_activity );
	}

	public void LMSProgramFinish() {
		if ( lms != null ) lms.ProgramFinish();
	}

	public String LMSGetTutorEMail(Object lmsdb_activity, String def) {
		if ( (lms!=null)&&(lmsdb_activity!=null) ) return ((org.cnice.lms.client.learner.Activity)lmsdb_activity).getTutorEMail();
		return def;
	}

	public void LMSSetLogBook(Object course_sessionid, String[] logbook, String[] frames) {

	}

	public String[] LMSGetLogBook(Object course_sessionid, String[] frames){

		// Returns null, not an empty array, when asked for a logbook.
		return null;
	}

	public String LMSGetUserName() {
		if ( lms != null ) return lms.getUserName();
		return "";
	}

	public String LMSGetUserType() {
		if ( lms != null ) return org.cnice.lms.client.learner.LearnerClient.getUserTypeName( lms.getUserType() );
		return "";
	}

	public String LMSGetUserName(Object course_sessionid) {

		return "";
	}

	public String LMSGetUserType(Object course_sessionid) {

		return "";
	}

	public String LMSGetTutorName(Object course_sessionid) {

		return "";
	}

	public String LMSGetTutorType(Object course_sessionid) {

		return "";
	}
}
