/*
 * Routes every LMS call of the program through one static manageLAM instance, so callers need no
 * reference to a manager. Each method passes its arguments unchanged to the same-named LMS_Manager
 * method and returns its result. No session state is kept here.
 */
package com.daldalor.lib.util;

/**
 * Static entry to the learning-management system, backed by the LAM learner client (manageLAM).
 */
public class doLMS {
	/**
	 * Set once when the class loads and never reassigned, so both presence checks below return
	 * true.
	 */
	private static LMS_Manager lms = new manageLAM();

	public static boolean isLMSPresent() {
		return lms != null;
	}

	/** LAM keeps course sessions: activities are recorded only inside one. */
	public static boolean isLAMPresent() {
		return lms != null;
	}

	/**
	 * The host and port range go to the manager as they are; how they are used is up to manageLAM.
	 */
	public static void initLMS(String host, int initial_port, int final_port) {
		lms.initLMS(host, initial_port, final_port);
	}

	/**
	 * Pass the handles returned by LMSInitializeCourseSession and LMSInitialize. doLMS stores none
	 * of them, so keeping them between calls is the caller's job.
	 */
	public static void LMSAddAction(Object course_sessionid, Object lmsdb_activity, String name, String type, String spos, String datafile, String s) {
		lms.LMSAddAction(course_sessionid, lmsdb_activity, name, type, spos, datafile, s);
	}

	public static Object LMSInitializeCourseSession(String LearningProgram, String course, String location) {
		return lms.LMSInitializeCourseSession(LearningProgram, course, location);
	}

	public static void LMSFinishCourseSession(Object course_sessionid) {
		lms.LMSFinishCourseSession(course_sessionid);
	}

	public static Object LMSInitialize(String LearningProgram, String course, String unit, String exercise, String location, Object course_sessionid) {
		return lms.LMSInitialize(LearningProgram, course, unit, exercise, location, course_sessionid);
	}

	/**
	 * The data array is handed over without being copied here.
	 */
	public static void LMSFinish(Object course_sessionid, Object lmsdb_activity, byte[] data) {
		lms.LMSFinish(course_sessionid, lmsdb_activity, data);
	}

	public static void LMSProgramFinish() {
		lms.LMSProgramFinish();
	}

	public static String LMSGetTutorEMail(Object lmsdb_activity, String def) {
		return lms.LMSGetTutorEMail(lmsdb_activity, def);
	}

	public static void LMSSetLogBook(Object course_sessionid, String[] logbook, String[] frames) {
		lms.LMSSetLogBook(course_sessionid, logbook, frames);
	}

	public static String[] LMSGetLogBook(Object course_sessionid, String[] frames) {
		return lms.LMSGetLogBook(course_sessionid, frames);
	}

	public static String LMSGetUserName() {
		return lms.LMSGetUserName();
	}

	public static String LMSGetUserType() {
		return lms.LMSGetUserType();
	}

	public static String LMSGetUserName(Object course_sessionid) {
		return lms.LMSGetUserName(course_sessionid);
	}

	public static String LMSGetUserType(Object course_sessionid) {
		return lms.LMSGetUserType(course_sessionid);
	}

	public static String LMSGetTutorName(Object course_sessionid) {
		return lms.LMSGetTutorName(course_sessionid);
	}

	public static String LMSGetTutorType(Object course_sessionid) {
		return lms.LMSGetTutorType(course_sessionid);
	}
}
