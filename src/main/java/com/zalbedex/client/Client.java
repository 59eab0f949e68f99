/*
 * Logs in against a server that exchanges serialized Message objects over plain TCP sockets.
 * connect() runs executeHello, which tries each port from initial_port up to final_port and keeps
 * the first one that answers a HelloRequest with a hello response. Later calls reach that stored
 * PORT through sendRequest, which opens a new socket for each request, writes one message and
 * reads one reply. userAllowed calls executeUserData and caches the returned ID, name, type and
 * e-mail for the getters, so connect must succeed before any login attempt.
 */
package com.zalbedex.client;

import com.zalbedex.common.ExceptionResponse;
import com.zalbedex.common.HelloRequest;
import com.zalbedex.common.Message;
import com.zalbedex.common.UserDataRequest;
import com.zalbedex.common.UserDataResponse;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.Socket;

public class Client {
  /**
   * These ints are positions in userTypeNames; for example, teacher (1) selects "Teacher".
   */
  public final static int admin   = 0;
  public final static int teacher = 1;
  public final static int learner = 2;
  public final static String[] userTypeNames = {"Administrator","Teacher","Learner"};

  // Constructor
  public Client(String host,
                int port_inicial, int port_final) {
    this.host = host;
    this.initial_port = port_inicial;
    this.final_port = port_final;
  }

  public boolean connect() {
    // TRACE stays zero while the port probe runs, so its tracePrint calls print nothing. It is set
    // to 1 afterwards, so later tracePrint calls write to standard output.
    TRACE = 0;

    try {
      executeHello();
      // dbon only records whether executeHello found a port. Any exception, including failure on
      // every port in the range, leaves it false.
      dbon = true;
    } catch (Exception ex) {
      dbon = false;
    }

    TRACE = 1;
    return dbon;
  }

  public boolean isConnected() {
    return dbon;
  }

  public void setUser(String user_login, String user_password) {
    this.user_login    = user_login;
    this.user_password = user_password;
  }

  String getUserLogin() {
    return user_login;
  }

  public String getUserID() {
    return userID;
  }

  public String getUserName() {
    return userName;
  }

  public String getUserType() {
    return userType;
  }


  public static String getUserTypeName(String userType) {
    // Checks the argument against the three names and returns the matching entry. A listed name
    // therefore comes back unchanged, and any other value gives "".
    for(int pos=0; pos<userTypeNames.length;pos++)
      if (userTypeNames[pos].equals(userType)) return userTypeNames[pos];
    return "";
  }


  public static String getUserType(String userTypeName) {
    for(int pos=0; pos<userTypeNames.length;pos++)
      if (userTypeNames[pos].equals(userTypeName)) return userTypeNames[pos];
    return "";
  }


  public String getUserEMail() {
    return userEMail;
  }

  protected void tracePrint(Object ob) {
    if (TRACE > 0) System.out.println(ob);
  }

  public boolean userAllowed(String user_id, String user_password)
      throws Exception {
    String[] data = executeUserData(user_id, user_password);
    // A non-empty reply must hold at least four entries, in the order ID, name, type, e-mail. An
    // empty reply clears all four cached fields and returns false.
    if (data.length>0) {
      userID = data[0];
      userName = data[1];
      userType = data[2];
      userEMail = data[3];
      return true;
    }
    userID = "";
    userName = "";
    userType = "";
    userEMail = "";
    return false;
  }

  public String [] executeUserData(String user_login, String password)
      throws Exception {
    Message request = new UserDataRequest(user_login, password);
    Message response = sendRequest(request);

    // sendRequest returns null when the host can't be resolved, the exchange fails, or the reply's
    // class is unknown. All of these end up as this one error.
    if (response == null)
      throw new Exception("Unreachable destination");

    // 4: user data response
    if (response.getType() == Message.USERDATA_RESPONSE) {
      UserDataResponse userdatar = (UserDataResponse)response;
      return userdatar.getUserData();
    }
    // 0: exception response
    else if (response.getType() == Message.EXCEPTION_RESPONSE) {
      ExceptionResponse exr = (ExceptionResponse) response;
      throw new Exception(exr.getExceptionMessage());

    } else {
      // Any other reply type gives an empty array, which userAllowed treats as a refused login.
      tracePrint("Unexpected Response Type");
      return new String[0];
    }
  }

  protected Message sendRequest(Message msg)
      throws Exception {

    InetAddress addr = null;
    Socket socket = null;

    try{
      if ((host==null) || (host.equals(""))) {
        addr=InetAddress. getByName(null);
      }
      else {
        addr=InetAddress. getByName(host);
      }
    }
    catch(Exception ue){
      System.err.println("Unable to get localhost direction "+host);
      return null;
    }

    ObjectInputStream in=null;
    ObjectOutputStream out=null;

    try{
      // PORT is the port chosen by executeHello, so connect must have succeeded first. Every
      // request uses its own short-lived connection.
      socket=new Socket(addr,PORT);
    }
    catch(Exception e){
      tracePrint("Socket failed");
    }
    if (socket == null)
      throw new Exception("Establishment of connection is impossible");
    try{
      // The output stream is built and flushed before the input stream because the
      // ObjectInputStream constructor blocks until it reads the peer's stream header. If both ends
      // did it the other way round, each would wait forever.
      out=new ObjectOutputStream(socket.getOutputStream());
      out.flush();
      in=new ObjectInputStream(socket.getInputStream());
      Message msgout = msg;
      out.writeObject(msgout);
      out.flush();

      Message msgin = null;
      try{
        msgin = (Message)in.readObject();
      }
      catch(ClassNotFoundException ce) {
        System.err.println("Unknown Object received");
        ce.printStackTrace();
        socket.close();
        return null;
      }
      socket.close();
      return msgin;
    }
    catch(Exception e){
      try{
        socket.close();
      } catch (Exception e2) {
        System.err.println("Socket not closed");
      }
      return null;
    }
  }

  // This is done in order to get the port to use for the data connections
  private void executeHello()
      throws Exception{
    InetAddress addr = null;
    Socket socket = null;
    ObjectInputStream in=null;
    ObjectOutputStream out=null;
    Message request = new HelloRequest();

    try{
      if ((host==null) || (host.equals(""))) {
        addr=InetAddress. getByName(null);
      }
      else {
        addr=InetAddress. getByName(host);
      }
      tracePrint("InetAddress="+addr);
    }
    catch(Exception ue){
      tracePrint("Unable to get localhost direction "+host);
      throw ue;
    }
    boolean portok;

    // The scan ends only when PORT equals final_port, so it relies on initial_port not exceeding
    // final_port. Example with range 5000 to 5002: 5000 refuses the connection, 5001 answers with
    // another type, and 5002 sends a hello response, so PORT stays 5002.
    PORT = initial_port;
    portok = false;

    while(!portok) {
      try{
        socket=new Socket(addr,PORT);
      } catch (Exception e) {
        if (PORT == final_port) {
          tracePrint("No port available");
          throw e;
        }
        PORT++;
        continue;
      }

      if (socket == null)
        throw new Exception("Establishment of connection is impossible");
      try{
        out=new ObjectOutputStream(socket.getOutputStream());
        out.flush();
        in=new ObjectInputStream(socket.getInputStream());
        out.writeObject(request);
        out.flush();

        Message response = null;
        try{
          response = (Message)in.readObject();
        }
        catch(ClassNotFoundException ce) {
          tracePrint("Unknown Object received");
          socket.close();
          throw ce;
        }
        socket.close();
        // 2: hello response
        if (response.getType() == Message.HELLO_RESPONSE) {
          portok = true;
        }
      }
      catch(Exception e){
        try{
          socket.close();
        } catch (Exception e2) {
          tracePrint("Socket not closed");
          throw e2;
        }
      }
      // This is also reached when a server answered, but with a message type other than a hello
      // response.
      if (!portok) {
        if (PORT == final_port) {
          tracePrint("No port available");
          throw new Exception("No port available");
        }
        PORT++;
      }
    }
  }


  // ATRIBUTTES
  private String host = null;


  // User Data
  protected String user_login    = null;
  /**
   * setUser fills these fields, while userAllowed and executeUserData take their credentials as
   * arguments instead.
   */
  protected String user_password = null;

  // Other
  private int TRACE = 0;
  private boolean dbon = false;

  private int initial_port, final_port;
  /**
   * Only executeHello sets this value, and sendRequest reads it.
   */
  private int PORT;


  // User Data
  private String userID;
  private String userName;
  private String userType;
  private String userEMail;
}
