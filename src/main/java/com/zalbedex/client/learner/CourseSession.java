/*
 * Holds the server's record of an open course session, with user and tutor details and a logbook
 * the setters can replace, plus the local start time used to compute its duration at close.
 */
package com.zalbedex.client.learner;

public class CourseSession
{
    private String id;
    private String type_user;
    private String name_user;
    private String logbook;
    private String type_tutor;
    private String name_tutor;
    private long T0;
    
    /**
     * info needs at least six entries in the order id, user type, user name, logbook, tutor type,
     * tutor name; a shorter array throws ArrayIndexOutOfBoundsException.
     */
    public CourseSession(String info[]) {
        this.id = info[0];
        this.type_user = info[1];
        this.name_user = info[2];
        this.logbook = info[3];
        this.type_tutor = info[4];
        this.name_tutor = info[5];
        // Taken when the object is built, which is after the server has replied.
        this.T0 = System.currentTimeMillis();
    }
    
    public String getID() {
        return this.id;
    }

    public String getLogBook() {
        return this.logbook;
    }
    public void setLogBook(String logbook) {
        this.logbook = logbook;
    }

    public String getUserType() {
        return this.type_user;
    }
    public void setUserType(String type_user) {
        this.type_user = type_user;
    }
    public String getUserName() {
        return this.name_user;
    }
    public void setUserName(String name_user) {
        this.name_user = name_user;
    }
    
    public String getTutorType() {
        return this.type_tutor;
    }
    public void setTutorType(String type_tutor) {
        this.type_tutor = type_tutor;
    }
    public String getTutorName() {
        return this.name_tutor;
    }
    public void setTutorName(String name_tutor) {
        this.name_tutor = name_tutor;
    }
    
    public long getInitialMillis() {
        return this.T0;
    }
}
