/*
 * Declares what a learning-management back end offers: a connection set up from a host and a port
 * range, course sessions and activities opened and closed, recorded actions, logbooks per frame,
 * and user and tutor details.
 */
package com.daldalor.lib.util;

/**
 * A learning-management system that records the learner's course sessions and frame activities.
 */
interface LMS_Manager {
	public void initLMS(String host, int initial_port, int final_port);
	public void LMSAddAction(Object course_sessionid, Object lmsdb_activity, String name, String type, String spos, String datafile, String s);
	public Object LMSInitializeCourseSession(String LearningProgram, String course, String location);
	public void LMSFinishCourseSession(Object course_sessionid);
	/**
	 * Both initialize methods return plain Objects that later calls take back as course_sessionid
	 * or lmsdb_activity; their real type is the implementation's choice.
	 */
	public Object LMSInitialize(String LearningProgram, String course, String unit, String exercise, String location, Object course_sessionid);
	public void LMSFinish(Object course_sessionid, Object lmsdb_activity, byte[] data);
	public void LMSProgramFinish();
	public String LMSGetTutorEMail(Object lmsdb_activity, String def);
	public void LMSSetLogBook(Object course_sessionid, String[] logbook, String[] frames);
	public String[] LMSGetLogBook(Object course_sessionid, String[] frames);
	public String LMSGetUserName();
	public String LMSGetUserType();
	public String LMSGetUserName(Object course_sessionid);
	public String LMSGetUserType(Object course_sessionid);
	public String LMSGetTutorName(Object course_sessionid);
	public String LMSGetTutorType(Object course_sessionid);
}
