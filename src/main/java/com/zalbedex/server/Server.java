/*
 * Starts the server. main sends output to a log file, reads the driver, host and port-range
 * options from the arguments, and builds a Server with them. startProcessing binds the first free
 * port in the range, then accepts clients forever. Each client gets its own DatabaseConnection and
 * a ServeOneRequest running on a new thread, and a client whose database connection cannot be
 * opened has its socket closed at once.
 */
package com.zalbedex.server;

import com.daldalor.lib.util.SaveOutput;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Class for Server starts and accepts new clients,
 * provides a shutdown process if it's necessary, and desplays also the current memory and threads. 
 */
public class Server {

  String db_driver,
         db_host,
         db_user,
         db_password,
         db_initial_port,
         db_final_port;
   
  public static void main(String args[]){
    try{
      SaveOutput.start("LAMServer.log");
    }catch(Exception e){
      e.printStackTrace();
    }
     
    System.out.println(); // Enter
    System.out.println("LAM Server version Beta 4 030730");
    
    String db_driver="org.gjt.mm.mysql.Driver";
    String db_host="jdbc:mysql://localhost/LAM";
    String db_user="LAMServer";
    String db_password="CHANGE_ME";
    
    String db_initial_port="8082";
    String db_final_port="8082";
       
    if(args!=null){
      for(int i=0; i<args.length; i++){
	// A flag that takes a value must not be the last argument, or the process exits with status 1.
	// Arguments that match no flag are skipped, and the user and password always keep their
	// defaults.
	if(i+1>=args.length && (args[i].equals("-DRIVER") || args[i].equals("-HOST")
	   || args[i].equals("-INITIAL_PORT") || args[i].equals("-FINAL_PORT"))){
	  System.err.println("Missing value for "+args[i]);
	  System.exit(1);
	}
	if(args[i].equals("-DRIVER"))
	  db_driver=args[++i];
	else if(args[i].equals("-HOST"))
	  db_host=args[++i];
	else if(args[i].equals("-INITIAL_PORT"))
	  db_initial_port=args[++i];
	else if(args[i].equals("-FINAL_PORT"))
	  db_final_port=args[++i];
      }
    }
      
    Server server = new Server(db_driver,
                               db_host,
                               db_user,
                               db_password,
                               db_initial_port,
			       db_final_port);
    try{
      server.startProcessing();
    }catch(IOException ioe){
      System.err.println(ioe);
      ioe.printStackTrace();
    }
  }

  // Saves the parameters 
  Server(String db_driver,
         String db_host,
         String db_user,
         String db_password,
         String db_initial_port,
         String db_final_port){
    this.db_driver=db_driver;
    this.db_host=db_host;
    this.db_user=db_user;
    this.db_password=db_password;
    this.db_initial_port=db_initial_port;
    this.db_final_port=db_final_port;
  }

  public static String getMemoryString(){
    Runtime rt = Runtime.getRuntime();

    // Both values are in kilobytes; for example 8388608 bytes total and 3145728 bytes free give
    // "5120 / 8192".
    long total = rt.totalMemory() / 1024;
    long used = (rt.totalMemory() - rt.freeMemory()) / 1024;

    return Long.toString(used)+" / "+Long.toString(total);
  }

  // Start listening for connections and launches threads
  void startProcessing() throws IOException {
    // A port string that is not a number throws NumberFormatException here, before any socket is
    // opened.
    int PORT = new Integer(db_initial_port).intValue();
    int end_PORT = new Integer(db_final_port).intValue();
     
    ServerSocket s = null;
    boolean portok = false;

    // Walks up from the initial port: with the range 8082 to 8084 and 8082 busy, it binds 8083.
    // The IOException is rethrown only after the final port has also failed.
    while (!portok) {
      try {
        s = new ServerSocket(PORT);
        System.out.println("Listening on port=" + PORT + "\n");
        portok = true;
      } catch (IOException ex) {
        if (PORT == end_PORT) {
          System.out.println("No port available");
          throw ex;
        }
        PORT++;
      }
    }
    try{
      // Forever, and every single client has its own database connection
      while(true){
        System.out.println(getMemoryString()+"   threads:"
                           +Thread.activeCount());
        Socket socket=s.accept();

        System.out.print("Accept ");

        try{
          DatabaseConnection dbc
            = new DatabaseConnection(db_driver,
                                     db_host,
                                     db_user,
                                     db_password,
                                     db_initial_port,
                                     db_final_port);
          // A new connection is opened for each client, so a database failure affects only that
          // client, whose socket is closed instead of served.
          if(dbc.driverIsLoaded() && dbc.isConnected()){
	    ServeOneRequest server = new ServeOneRequest(this,dbc,socket);
            new Thread(server).start();
          }else socket.close();
        }catch (IOException e){
          socket.close();
          System.out.println("Failure, connection closed.\n");
        }
      }
    }finally{
      // The loop has no other exit, so this close runs only when accept or socket handling throws
      // out of it.
      s.close();
    }
  }
   
  // Shutdown the server connection   
  void shutdown() {
    SaveOutput.stop();
    System.exit(0);
  }
}
