/*
 * Holds one exercise run created from the server's reply: its id, tutor e-mail, exercise name and
 * logbook, plus its creation time, which LearnerClient subtracts from the clock for event times
 * and the closing duration.
 */
package com.zalbedex.client.learner;

public class Activity
{
  private String id;
  private String tutorEMail;
  private String exercise;
  private long T0;
  private String logbook;
  private int verifications;
  private int score;

  public Activity(String id, String tutorEMail, String exercise, String logbook)
  {
    this.id=id;
    this.tutorEMail=tutorEMail;
    this.exercise=exercise;
    this.logbook=logbook;
    this.T0=System.currentTimeMillis();
    this.verifications=0;
    this.score=0;
  }
  public String getID()
  {
    return id;
  }
  public String getTutorEMail()
  {
    return tutorEMail;
  }
  public long getInitialMillis()
  {
    return T0;
  }
  public String getExercise()
  {
    return exercise;
  }
  public String getLogBook()
  {
    return logbook;
  }
  public void setLogBook(String logbook)
  {
    this.logbook=logbook;
  }
}
