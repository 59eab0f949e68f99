/*
 * Holds the database settings for one client and, when built, loads the JDBC driver class once per
 * JVM and then opens a single connection through DriverManager. The driver flag is static, so
 * after the first successful load every later instance skips loading and goes straight to
 * connecting. Callers test driverIsLoaded and isConnected before calling getConnection, which
 * throws InternalError instead of returning null.
 */
package com.zalbedex.server;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Class for Database connection to get new connection and return it to user
 */

// DatabaseConnection with static driver_loaded
class DatabaseConnection {
  
  String db_driver,
         db_host,
         db_user,
         db_password,
         db_initial_port,
         db_final_port;
  
// Paramters are passed from the Server
  DatabaseConnection(String db_driver,
                     String db_host,
                     String db_user,
                     String db_password,
                     String db_initial_port,
                     String db_final_port){
    this.db_driver=db_driver;
    this.db_host=db_host;
    this.db_user=db_user;
    this.db_password=db_password;
    this.db_initial_port = db_initial_port;
    this.db_final_port = db_final_port;
// Automatic loading of driver
    loadDriver();
// Automatic connection to the database if the driver has been loaded
// The connection can fail
    if(driver_loaded)
      connect();
  }

  /**
   * Stays null when the connect attempt fails; isConnected and getConnection both decide their
   * result from this field.
   */
  private Connection conn=null;
     
  Connection getConnection() throws InternalError {
    if(!driver_loaded)
      throw new InternalError("The driver has not been loaded");

    if(conn==null)
      throw new InternalError("The connection is not established");

    return conn;
  }

  boolean isConnected(){
    if(conn!=null)
      return true;
    return false;
  }
   
  /**
   * Static, so it is shared by all instances; a failed load leaves it false, and the next instance
   * tries loading again.
   */
  private static boolean driver_loaded=false;
   
  boolean driverIsLoaded(){
    return driver_loaded;
  }
   
  protected void finalize() {
    try{
      conn.close();
    }catch(SQLException se){
      System.err.println("An exception has been throwed in Connection.close(): "+se);
    }
  }
   
  private void loadDriver(){
    if(!driver_loaded){
      try {
        System.out.println("Loading driver "+db_driver);
        // Loading the class by name runs its static setup, which for a JDBC driver is what lets
        // DriverManager find it for the URL held in db_host.
        Class.forName(db_driver).newInstance();
        driver_loaded=true;
      }catch(ClassNotFoundException ce){
        driver_loaded=false;
        System.err.println("The Driver can't be instantiated. An exception has been throwed: "+ce);
      }catch(InstantiationException ie){
        driver_loaded=false;
        System.err.println("The Driver can't be instantiated. An exception has been throwed: "+ie);
      }catch(IllegalAccessException iae){
        driver_loaded=false;
        System.err.println("The Driver can't be instantiated. An exception has been throwed: "+iae);
      }
      if(driverIsLoaded()){
        System.out.println("Database = "+db_host);
      }
    }
  }
   
  private void connect(){
    if(conn!=null)
      finalize();
    try {
      // On SQLException conn is set back to null, so a failed attempt looks the same to callers as
      // never having connected.
      conn=DriverManager.getConnection(db_host,db_user,db_password);
    }catch(SQLException se){
      conn=null;
      System.out.println("Connection to database "+db_host+" failed.");
      se.printStackTrace();
    }
  }
}
