/*
 * Serves one client connection. It reads a single serialized Message, turns it into database work
 * and sends back a single reply object, then closes the socket and calls finalize on the database
 * connection. Apart from HELLO_REQUEST, every request is first authenticated by looking up its
 * login and password in the users table, which yields a role code. The role decides who may run
 * updates or close the server, and learners may create activities and course sessions only under
 * their own login. Activities and course sessions are inserted with state 0, take appends while
 * still at state 0, and get state 1 with computed totals when closed. Each helper turns a
 * SQLException into a plain Exception, and processRequest sends that exception's message back as
 * an ExceptionResponse.
 */
package com.zalbedex.server;

import com.zalbedex.admin.QueryRequest;
import com.zalbedex.admin.QueryResponse;
import com.zalbedex.admin.UpdateRequest;
import com.zalbedex.admin.UpdateResponse;
import com.zalbedex.common.ExceptionResponse;
import com.zalbedex.common.HelloResponse;
import com.zalbedex.common.Message;
import com.zalbedex.common.SqlMetadata;
import com.zalbedex.common.SqlResult;
import com.zalbedex.common.SqlValue;
import com.zalbedex.common.SqlValueArray;
import com.zalbedex.common.UserDataResponse;
import com.zalbedex.learner.CloseActivityRequest;
import com.zalbedex.learner.CloseActivityResponse;
import com.zalbedex.learner.CloseCourseSessionRequest;
import com.zalbedex.learner.CloseCourseSessionResponse;
import com.zalbedex.learner.GetLogBookRequest;
import com.zalbedex.learner.GetLogBookResponse;
import com.zalbedex.learner.InsertActivityRequest;
import com.zalbedex.learner.InsertActivityResponse;
import com.zalbedex.learner.InsertCourseSessionRequest;
import com.zalbedex.learner.InsertCourseSessionResponse;
import com.zalbedex.learner.InsertEventRequest;
import com.zalbedex.learner.InsertEventResponse;
import com.zalbedex.learner.UpdateActivityRequest;
import com.zalbedex.learner.UpdateActivityResponse;
import com.zalbedex.learner.UpdateCourseSessionRequest;
import com.zalbedex.learner.UpdateCourseSessionResponse;

import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.net.Socket;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

// === Serves each request ==

class ServeOneRequest implements Runnable {
    /**
     * Connection used by every helper below. run calls finalize on it in its finally block, so an
     * instance is built for exactly one request and its connection is not reused afterwards.
     */
    DatabaseConnection dbc = null;

    /**
     * These role codes are what getUserType maps the users.type strings to. -1 marks a failed
     * login, and processRequest treats any value below zero as an authentication error.
     */
    private static final int admin   = 0; // Administrator of the system.
                                         // Can close the server.
    private static final int teacher = 1; // Teacher
    private static final int learner    = 2; // Learner

    /**
     * Used only at the end of run, to call shutdown after a close-server reply has been written.
     */
    private Server server;
    // The server
    private Socket socket;
    // The current socket connection
    private ObjectInputStream  in;
    /**
     * Object streams over the socket. run reads exactly one object from in and writes at most one
     * to out.
     */
    private ObjectOutputStream out;

    // ---------------------------------------------------------------
    // The Constructor
    ServeOneRequest(Server server, DatabaseConnection dbc, Socket s)
        throws IOException {        
        this.server = server;
        this.dbc = dbc;
        socket = s;
        // The output stream is created first. The ObjectInputStream constructor blocks until it
        // has read the peer's stream header, so writing this side's header first keeps both ends
        // from waiting on each other.
        out = new ObjectOutputStream(socket.getOutputStream());
        in = new ObjectInputStream(socket.getInputStream());
        // Pattern filter for readObject. "com.zalbedex.**" accepts that package and its
        // subpackages, "java.lang.*" and "java.util.*" accept classes directly in those packages,
        // and the final "!*" rejects everything else. A rejected class makes readObject throw
        // InvalidClassException, which is an IOException and lands in run's IOException handler.
        in.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
            "com.zalbedex.**;java.lang.*;java.util.*;!*"));
    }

    // ---------------------------------------------------------------
    // The run method.
    public void run() {
        Message msg = null;
        // Declared outside the try so the close-server check after the finally block can still see
        // the reply once the socket is closed.
        Message rmsg = null;
  
        try {
            // Exactly one request is read per connection. There is no loop, so a client has to
            // reconnect for each message.
            msg = (Message) in.readObject();
            System.out.print(msg.getMessageName()+"...");

            // processRequest replaces a null result with an ExceptionResponse, so rmsg is non-null
            // whenever this call returns.
            rmsg = processRequest(msg);

            System.out.print(" Respond "+rmsg.getMessageName());
            out.writeObject(rmsg);

        } catch(ClassNotFoundException ee){
            // Read or write failures are only printed. No reply is sent for them, and the finally
            // block still closes the socket.
            ee.printStackTrace();
        } catch(OptionalDataException ode){
            // EOFException and OptionalDataException extend IOException, so their handlers must
            // come before the IOException one or the code would not compile. All of them only
            // print the trace.
            ode.printStackTrace();
        } catch(EOFException eoe){
            eoe.printStackTrace();
        } catch(IOException ioe){
            ioe.printStackTrace();
        } finally{
            try {
                // The socket is closed before finalize is called on the connection. If close
                // throws IOException, finalize is skipped and only "Socket not closed" is printed.
                socket.close();
                dbc.finalize();
                System.out.println(".");
            } catch (IOException e) {
                System.err.println("Socket not closed");
            }
        }
        // Checked after the finally block, so the admin client has already received the
        // CloseServerResponse and its socket is closed before shutdown is called.
        if ((rmsg != null) &&
            (rmsg.getType() == Message.CLOSESERVER_RESPONSE)) {
            // Close the Server
            server.shutdown();
        }
    }
  
    /**
     * Resolves a login/password pair to a role code with a parameterized query, and uses the first
     * matching row only. The result is -1 when the database is not connected, when no row matches,
     * when type is null or any string other than "Learner", "Teacher" or "Administrator", or when
     * a SQLException is thrown.
     */
    private int getUserType(String login, String password)
    {
        int type = -1;
        System.out.println("Connected: "+dbc.isConnected());
        if (dbc.isConnected()) {
            try {
                String query = "SELECT type FROM users WHERE login=? AND password=?";
                PreparedStatement stmt = dbc.getConnection().prepareStatement(query);
                stmt.setString(1,login);
                stmt.setString(2,password);
                ResultSet rs = stmt.executeQuery();
                // With no matching row the initial -1 is kept, and processRequest reports
                // "Authentication error.".
                if (rs.next()) {
                    String stype = rs.getString("type");
                    System.out.println("stype="+stype);
                    if (stype != null) {
                        if (stype.equals("Learner")) {
                            type = learner;
                        } else if (stype.equals("Teacher")) {
                            type = teacher;
                        } else if (stype.equals("Administrator")) {
                            type = admin;
                        } else {
                            type = -1;
                        }
                    } else {
                        type = -1;
                    }
                }
                rs.close();
                stmt.close();
            } catch (SQLException se){
                System.out.println(se);
                type = -1;
            }
        }
        return type;
    }

    /**
     * Dispatches on msg.getType() through a chain of else-if tests. Each branch either builds a
     * reply, sets emsg, or throws. The single letters and digits printed to stdout trace which
     * branch ran, for example "1", "2", "4", "6" for a successful query request. Any Exception
     * thrown below is caught at the end, and its message becomes the reply text.
     */
    private Message processRequest(Message msg)
    {
        System.out.print("1");
        Message rmsg = null;
        // Text for the ExceptionResponse built at the end whenever rmsg is still null. Branches
        // that refuse a request set it instead of building a reply.
        String emsg = "";
        try {
            // If the database is down, even HELLO_REQUEST receives an ExceptionResponse saying
            // "Connection to database failed.".
            if (dbc.isConnected())
            {
                System.out.print("2");
                // HELLO_REQUEST is the one type answered without checking the credentials.
                if (msg.getType() == Message.HELLO_REQUEST)
                {
                    System.out.print("3");
                    rmsg = new HelloResponse();
                } else
                {
                    System.out.print("4");
                    // Verify user type and password.
                    int usertype = getUserType(msg.login, msg.password);
                    if (usertype >=0) {

                        if (msg.getType() == Message.USERDATA_REQUEST) {
                            System.out.print("5");
                            // getPublicUserData returns the user's id, full name, type and email.
                            // It returns an empty array when the pair matches no row.
                            rmsg = new UserDataResponse(msg.login, msg.password,
                                                        getPublicUserData(msg.login, msg.password));
                        } else 
                            if (msg.getType() == Message.QUERY_REQUEST)
                                {
                                    System.out.print("6");
                                    // The client's SQL text goes straight to executeQuery. The
                                    // returned rows and column metadata come back inside the
                                    // QueryResponse.
                                    String query = ((QueryRequest) msg).getQuery();
                                    SqlResult values = executeQuery(query);
                                    rmsg = new QueryResponse(msg.login, msg.password, values);
                                } else 
                                    if (msg.getType() == Message.UPDATE_REQUEST)
                                        {
                                            // Only the admin role may run updates. Teachers and
                                            // learners get "User not allowed error." in an
                                            // ExceptionResponse.
                                            if (usertype == admin) {
                                                System.out.print("7");
                                                String updateStr = ((UpdateRequest) msg).getUpdateString();
                                                SqlValue[] values = ((UpdateRequest) msg).getValues();
                                                // n is the number of rows affected, as reported by
                                                // the driver.
                                                int n = executeUpdate(updateStr,values);
                                                rmsg = new UpdateResponse(msg.login, msg.password,n);
                                            } else {
                                                System.out.print("8");
                                                emsg = "User not allowed error.";
                                            }
                                        } else if (msg.getType() == Message.INSERTACTIVITY_REQUEST)
                                            {
                                                System.out.print("9");
                                                String[] values = ((InsertActivityRequest) msg).getValues();
                                                String user_login = ((InsertActivityRequest) msg).getUserLogin();
                                                String exercise = ((InsertActivityRequest) msg).getExercise();
                                                String course = ((InsertActivityRequest) msg).getCourse();                             
                                                String course_sessionid = ((InsertActivityRequest) msg).getCourseSessionID();
                                                // A learner may open an activity only for their own
                                                // login. Teachers and admins may name any
                                                // user_login. The thrown message reaches the client
                                                // through the catch at the end.
                                                if ((usertype == learner) && !msg.login.equals(user_login)) {
                                                    throw new Exception("User not allowed error.");
                                                }
					
                                                String[] info = executeInsertActivity(msg.login, msg.password,
                                                                                      values,user_login,exercise,course,course_sessionid);
                                                // An empty first slot also counts as a failed
                                                // insert. In that case the client gets a fixed error
                                                // text instead of the array.
                                                if ((info == null) || (info[0].equals(""))) {
                                                    System.out.print("A");
                                                    rmsg = new ExceptionResponse(msg.login, msg.password,
                                                                                 "Error of the assignation of the identifier");
                                                } else {
                                                    System.out.print("B");
                                                    rmsg = new InsertActivityResponse(msg.login, msg.password, info);
                                                }
                                            } else 
                                                if (msg.getType() == Message.UPDATEACTIVITY_REQUEST)
                                                    {
                                                        System.out.print("C");
                                                        String id = ((UpdateActivityRequest) msg).getID();
                                                        String appendStr = ((UpdateActivityRequest) msg).getAppendStr();
					
                                                        // The reply carries no data. A wrong owner, a closed
                                                        // activity or a missing row is reported as a thrown
                                                        // Exception from executeUpdateActivity.
                                                        executeUpdateActivity(msg.login, msg.password,
                                                                              id,appendStr);
                                                        rmsg = new UpdateActivityResponse(msg.login, msg.password);
                                                    } else 
                                                        if (msg.getType() == Message.CLOSEACTIVITY_REQUEST)
                                                            {
                                                                System.out.print("D");
                                                                String id = ((CloseActivityRequest) msg).getID();
                                                                byte[] data = ((CloseActivityRequest) msg).getData();                             
                                                                String time = ((CloseActivityRequest) msg).getTime();
					
                                                                // Closing computes the activity's totals in
                                                                // executeCloseActivity. As with updates, the only
                                                                // reply is an empty acknowledgement or an
                                                                // ExceptionResponse.
                                                                executeCloseActivity(msg.login, msg.password,
                                                                                     id,data,time);
                                                                rmsg = new CloseActivityResponse(msg.login, msg.password);
                                                            }else if (msg.getType() == Message.INSERTCOURSESESSION_REQUEST)
                                                                {
                                                                    System.out.print("9.2");
                                                                    String[] values = ((InsertCourseSessionRequest) msg).getValues();
                                                                    System.out.print("9.3");
                                                                    String user_login = ((InsertCourseSessionRequest) msg).getUserLogin();
                                                                    System.out.print("9.4");
                                                                    String course = ((InsertCourseSessionRequest) msg).getCourse();
                                                                    System.out.print("9.5");
                                                                    // Same ownership rule as for activities: a learner
                                                                    // may start a course session only under their own
                                                                    // login.
                                                                    if ((usertype == learner) && !msg.login.equals(user_login)) {
                                                                        throw new Exception("User not allowed error.");
                                                                    }
					
                                                                    String[] info = executeInsertCourseSession(msg.login, msg.password,
                                                                                                               values,user_login,course);
                                                                    System.out.print("9.6");
                                                                    // executeInsertCourseSession returns null when the
                                                                    // user exists but the course name does not. That
                                                                    // case ends up here as "Error of the assignation of
                                                                    // the identifier" rather than as a thrown exception.
                                                                    if ((info == null) || (info[0]==null) || (info[0].equals(""))) {
                                                                        System.out.print("A.2");
                                                                        rmsg = new ExceptionResponse(msg.login, msg.password,
                                                                                                     "Error of the assignation of the identifier");
                                                                    } else {
                                                                        System.out.print("B.2");
                                                                        rmsg = new InsertCourseSessionResponse(msg.login, msg.password, info);
                                                                    }
                                                                } else 
                                                                    if (msg.getType() == Message.CLOSECOURSESESSION_REQUEST)
                                                                        {
                                                                            System.out.print("D.2");
                                                                            String id = ((CloseCourseSessionRequest) msg).getID();
                                                                            String time = ((CloseCourseSessionRequest) msg).getTime();
					
                                                                            // Marks the session closed and stores totals
                                                                            // aggregated from its activities. Ownership is
                                                                            // checked against the requesting login, not against
                                                                            // a login field in the message.
                                                                            executeCloseCourseSession(msg.login, msg.password,
                                                                                                      id,time);
                                                                            rmsg = new CloseCourseSessionResponse(msg.login, msg.password);
                                                                        }else 
                                                                            if (msg.getType() == Message.INSERTEVENT_REQUEST)
                                                                                {
                                                                                    System.out.print("M");
                                                                                    String[] values = ((InsertEventRequest) msg).getValues();
                                                                                    String user_login = ((InsertEventRequest) msg).getUserLogin();
                                                                                    String datafile = ((InsertEventRequest) msg).getDatafile();
                                                                                    String message = ((InsertEventRequest) msg).getMsg();
					
                                                                                    // Returns the new event row's id as a string. A null
                                                                                    // or empty id is turned into the same identifier
                                                                                    // error used by the other insert branches.
                                                                                    String id = executeInsertEvent(msg.login, msg.password,
                                                                                                                   values,user_login,datafile,message);
                                                                                    if ((id == null) || (id.equals(""))) {
                                                                                        System.out.print("M.1");
                                                                                        rmsg = new ExceptionResponse(msg.login, msg.password,
                                                                                                                     "Error of the assignation of the identifier");
                                                                                    } else {
                                                                                        System.out.print("M.2");
                                                                                        rmsg = new InsertEventResponse(msg.login, msg.password, id);
                                                                                    }
                                                                                } else 
                                                                                    if (msg.getType() == Message.UPDATECOURSESESSION_REQUEST)
                                                                                        {
                                                                                            System.out.print("N");
                                                                                            String id = ((UpdateCourseSessionRequest) msg).getID();
                                                                                            String[] logbook = ((UpdateCourseSessionRequest) msg).getLogBook();
                                                                                            String[] frames = ((UpdateCourseSessionRequest) msg).getFrames();
					
                                                                                            // Appends text to the student's logbook and to
                                                                                            // per-exercise frame logbooks. Nothing is returned
                                                                                            // except the acknowledgement.
                                                                                            executeUpdateCourseSession(msg.login, msg.password,
                                                                                                                       id,logbook,frames);
                                                                                            rmsg = new UpdateCourseSessionResponse(msg.login, msg.password);
                                                                                        }else 
                                                                                            if (msg.getType() == Message.GETLOGBOOK_REQUEST)
                                                                                                {
                                                                                                    System.out.print("O");
                                                                                                    String id = ((GetLogBookRequest) msg).getID();
                                                                                                    String[] frames = ((GetLogBookRequest) msg).getFrames();
					
                                                                                                    // The returned array holds the course logbook at
                                                                                                    // index 0 and one slot per requested frame after it.
                                                                                                    String[] logbook   = executeGetLogBook(msg.login, msg.password,
                                                                                                                                           id,frames);
                                                                                                    rmsg = new GetLogBookResponse(msg.login, msg.password,logbook);
                                                                                                }	else 
                                                                                                    if (msg.getType() == Message.CLOSESERVER_REQUEST)
                                                                                                        {
                                                                                                            // Close server request
                                                                                                            if (usertype == admin) {
                                                                                                                System.out.print("E");
                                                                                                                // run looks for this reply type after sending it and
                                                                                                                // only then calls server.shutdown. Only the admin
                                                                                                                // role gets here.
                                                                                                                rmsg = new CloseServerResponse(msg.login, msg.password);
                                                                                                            } else {
                                                                                                                System.out.print("F");
                                                                                                                emsg = "User not allowed error.";	
                                                                                                            }
                                                                                                        } else {
                                                                                                            System.out.print("G");
                                                                                                            // A type code that matches no branch ends here, and
                                                                                                            // the message is also printed to stderr.
                                                                                                            emsg = "Fatal error, Unknown Request type: "+
                                                                                                                msg.getType(); 
                                                                                                            System.err.println(emsg);
                                                                                                        }
                    } else {
                        System.out.print("H");
                        // Reached when getUserType returned -1, for example for a wrong password
                        // or an unknown type string.
                        emsg =  "Authentication error.";
                    }
                }
            } else {
                System.out.print("I");
                emsg = "Connection to database failed.";
            }
        }catch (Exception ex) {
            System.out.print("J");
            // Any partly built reply is discarded. Besides the messages thrown by the helpers,
            // this also catches a ClassCastException, raised when a message's type code does not
            // match its class.
            rmsg = null;
            ex.printStackTrace();
            emsg = ex.getMessage();
        }
        if (rmsg == null) {
            System.out.print("K");
            // Fallback reply for every refusal and error path, echoing the caller's login and
            // password.
            rmsg = new ExceptionResponse(msg.login, msg.password, emsg);
            System.out.println(emsg);
        }
        System.out.println("L");
        return rmsg;
    }

    /**
     * Returns the id column of the first row whose field equals value, as a string. It returns
     * null when no row matches or when a SQLException is thrown. table and field become part of
     * the SQL text while value is bound as a parameter, and every caller in this class passes
     * literal table and field names.
     */
    private String getID(String table, String field, String value)
    {
        String id = null;
        try {
            String query = "SELECT id FROM "+table+" WHERE "+
                field+"=?";
            PreparedStatement stmt = dbc.getConnection().prepareStatement(query);
            stmt.setString(1,value);
            ResultSet rs = stmt.executeQuery();
            if (rs.next()) {
                id = rs.getString(1);
            }
            rs.close();
            stmt.close();
        } catch (SQLException se){
            id = null;
        }
        return id;
    }

    /**
     * Returns {id, "firstname lastname", type, email} for the matching user, or an empty array
     * when no row matches or a SQLException occurs. A null first or last name is concatenated as
     * the text "null".
     */
    private String[] getPublicUserData(String login, String password)
    {
        String[] data = new String[0];
        try {
            String query = "SELECT * FROM users WHERE login=? AND password=?";
            PreparedStatement stmt = dbc.getConnection().prepareStatement(query);
            stmt.setString(1,login);
            stmt.setString(2,password);
            ResultSet rs = stmt.executeQuery();
            if (rs.next()) {
                data = new String[4];
                data[0] = rs.getString("id");
                data[1] = rs.getString("firstname")+" "+rs.getString("lastname");
                data[2] = rs.getString("type");
                data[3] = rs.getString("email");
            }
            rs.close();
            stmt.close();
        } catch (SQLException se){
            data = new String[0];
        }
        return data;
    }
    /**
     * Runs arbitrary query text and copies the results into SqlResult. It first builds one
     * SqlMetadata per column, then one SqlValue array per row. JDBC columns are numbered from 1,
     * hence the i-1 when indexing the arrays.
     */
    private SqlResult executeQuery(String query)throws Exception
    {
        SqlResult values = new SqlResult();
        try {
            Statement stmt = dbc.getConnection().createStatement();
            ResultSet rs = stmt.executeQuery(query);
            ResultSetMetaData rsmd = rs.getMetaData();
			
            int numCols = rsmd.getColumnCount();
            SqlMetadata[] metadata = new SqlMetadata[numCols];
            for (int i=1; i <= numCols; i++) {
                // The driver's column type is passed through SqlMetadata.getSqlMetadataType before
                // the switch below tests it.
                int type = SqlMetadata.getSqlMetadataType(rsmd.getColumnType(i));
                metadata[i-1] = new SqlMetadata(type,rsmd.getColumnLabel(i));
            }

            // Each row is read by the stored metadata type. A column whose type matches none of
            // the six cases leaves a null in that row's value array.
            while(rs.next()){
                SqlValue[] value = new SqlValue[numCols];
                for (int i=1; i <= numCols; i++) {
                    switch (metadata[i-1].getType()) {
                    case Types.INTEGER:
                        value[i-1] = new SqlValue(metadata[i-1].getType(),rs.getInt(i));
                        break;
                    case Types.LONGVARBINARY:
                        value[i-1] = new SqlValue(metadata[i-1].getType(),rs.getBytes(i));
                        break;
                    case Types.VARCHAR:
                        value[i-1] = new SqlValue(metadata[i-1].getType(),rs.getString(i));
                        break;
                    // TIME, DATE and TIMESTAMP values are sent to the client as strings from
                    // getString, not as temporal objects.
                    case Types.TIME:;
                        value[i-1] = new SqlValue(metadata[i-1].getType(),rs.getString(i));
                        break;
                    case Types.DATE:;
                        value[i-1] = new SqlValue(metadata[i-1].getType(),rs.getString(i));
                        break;
                    case Types.TIMESTAMP:;
                        value[i-1] = new SqlValue(metadata[i-1].getType(),rs.getString(i));
                        break;
                    }
                }
                // Every row shares the same metadata array.
                values.addValue(new SqlValueArray(metadata,value));
            }
            rs.close();
            stmt.close();
            return values;
        } catch (SQLException se) {
            System.err.println(se);
            // Only the message of the SQLException survives. It becomes the text of the client's
            // ExceptionResponse.
            throw new Exception(se.getMessage());
        }
    }

    /**
     * Prepares the update text and binds values[i] to placeholder i+1 according to its type tag. A
     * null values array means no parameters are bound. An entry whose type matches none of the
     * cases leaves its placeholder unset. The result is the driver's count of affected rows.
     */
    private int executeUpdate(String updateStr, SqlValue[] values)throws Exception
    {
        int n = -1;
        try {
            PreparedStatement pstmt =  dbc.getConnection().prepareStatement(updateStr);
            if (values != null) {
                for (int i=0; i < values.length; i++) {
                    switch (values[i].getType()) {
                    case Types.INTEGER:
                        pstmt.setInt(i+1,values[i].getInt());
                        break;
                    case Types.LONGVARBINARY:
                        pstmt.setBytes(i+1,values[i].getBytes());
                        break;
                    case Types.VARCHAR:
                        pstmt.setString(i+1,values[i].getString());
                        break;
                    // Time-like values are bound as strings, mirroring how executeQuery reads
                    // them.
                    case Types.TIME:;
                        pstmt.setString(i+1,values[i].getString());
                        break;
                    case Types.DATE:;
                        pstmt.setString(i+1,values[i].getString());
                        break;
                    case Types.TIMESTAMP:;
                        pstmt.setString(i+1,values[i].getString());
                        break;
                    }
                }
            }
            n = pstmt.executeUpdate();
            pstmt.close();
            return n;
        } catch (SQLException se) {
            se.printStackTrace();
            System.err.println(se);
            throw new Exception(se.getMessage());
        }
    }


    /**
     * Inserts a course_session row for user_login and course, then reads the student's enrolment,
     * tutor and logbook. It returns {id, user type, user name, logbook, tutor type, tutor name} in
     * slots 0 to 5. It throws if the user is unknown, and returns null if only the course is
     * unknown.
     */
    private String[] executeInsertCourseSession(String login, String password, String[] values,
                                                String user_login, String course)throws Exception
    {
        String userid = getID("users","login",user_login);
        String courseid = getID("courses","name",course);
        String[] info = null;
        System.out.print("EICS 1 "+userid+" "+courseid+" |"+course+"|");

        if ((userid != null) && (courseid != null)) {

            try {
                // The statement has five placeholders and state is the literal 0. userid and
                // courseid fill positions 1 and 2, so values is expected to hold three strings, in
                // column order, for positions 3 to 5.
                String s = "INSERT INTO course_session (userid,courseid,LearningProgram,location,date,state) VALUES (?,?,?,?,?,0)";
                System.out.println("executeInsertCourseSession:"+s);
                PreparedStatement pstmt =  dbc.getConnection().prepareStatement(s);
                pstmt.setString(1,userid);
                pstmt.setString(2,courseid);
                for (int i=0; i < values.length; i++) pstmt.setString(3+i,values[i]);
                pstmt.executeUpdate();
                pstmt.close();
                Statement stmt = dbc.getConnection().createStatement();
                // In MySQL, LAST_INSERT_ID() gives the last auto-increment value generated on this
                // connection. It therefore has to run on the same connection, right after the
                // insert.
                ResultSet rs = stmt.executeQuery("SELECT LAST_INSERT_ID()");
                if (!rs.next() ) {
                    throw new Exception("Unable to retrieve identifier");
                }
                String identifier = rs.getString(1);
                rs.close();
                stmt.close();

                // Joins students with users twice: u1 is the student and u2 is the tutor named by
                // tutor_userid. The userid and courseid obtained from getID are placed into the
                // text.
                String query = "SELECT "+
                    "u1.lastname as ln_user,u1.firstname as fn_user,u1.type as t_user, "+
                    "u2.lastname as ln_tutor,u2.firstname as fn_tutor,u2.type as t_tutor,"+
                    "logbook "+
                    "FROM students,users u1,users u2 WHERE "+
                    "students.userid='"+userid+"' and "+
                    "students.courseid='"+courseid+"' and "+ 
                    " u1.id=students.userid and u2.id=students.tutor_userid";
                stmt = dbc.getConnection().createStatement();
                rs = stmt.executeQuery(query);
                String type_user = "";
                String name_user = "";
                String logbook = "";
                String type_tutor = "";
                String name_tutor = "";
                // With no enrolment row, all five fields keep their empty defaults, and the insert
                // still succeeds with its new identifier.
                if (rs.next()) {
                    type_user = rs.getString("t_user");
                    name_user = rs.getString("fn_user")+" "+rs.getString("ln_user");
                    byte[] ba = rs.getBytes("logbook");
                    // The logbook column is read as bytes and decoded with the platform's default
                    // charset.
                    logbook = new String(ba);
                    type_tutor = rs.getString("t_tutor");
                    name_tutor = rs.getString("fn_tutor")+" "+rs.getString("ln_tutor");
                    System.out.println("User: "+name_user);
                    System.out.println("Tutor: "+name_tutor);
                }
                rs.close();
                stmt.close();
                info = new String[7];
                info[0] = identifier;
                info[1] = type_user;
                info[2] = name_user;
                info[3] = logbook;
                info[4] = type_tutor;
                info[5] = name_tutor;

                System.out.println("Register "+identifier+" inserted");
            } catch (SQLException se) {
                se.printStackTrace();
                System.err.println(se);
                throw new Exception(se.getMessage());
            }
        } else {
            // Example: if the user exists but getID finds no course named course, nothing is
            // thrown. info stays null and processRequest turns that into the identifier error.
            System.out.print("EICS else ");
            if (userid == null ) {
                String s = " useird is null ";
                System.err.println(s);
                throw new Exception(s);
            }
        }
        return info;
    }

    /**
     * Inserts one event row for an existing user and returns its new id. When datafile is
     * non-empty, it first finds the datafile row by location or creates one.
     */
    private String executeInsertEvent(String login, String password, String[] values,
                                      String user_login, String datafile, String msg)throws Exception
    {
        String userid = getID("users","login",user_login);
        String id = null;

        if (userid != null) {

            try {
                String s = null;
                PreparedStatement pstmt = null;
                Statement stmt = null;
                ResultSet rs = null;

                // "0" is stored as datafileid when datafile is null or empty.
                String datafileid = "0";
                if ((datafile != null) && (datafile.length()>0)) {
                    // Find-or-create: an existing location reuses its id. Otherwise a new datafile
                    // row is inserted and its id is read back with LAST_INSERT_ID on the same
                    // connection.
                    datafileid = getID("datafile","location",datafile);
                    if (datafileid == null) {
                        s = "INSERT INTO datafile (location) VALUES (?)";
                        pstmt = dbc.getConnection().prepareStatement(s);
                        pstmt.setString(1,datafile);
                        pstmt.executeUpdate();
                        pstmt.close();

                        stmt = dbc.getConnection().createStatement();
                        rs = stmt.executeQuery("SELECT LAST_INSERT_ID()");
                        if (!rs.next() ) {
                            throw new Exception("Unable to retrieve datafileid");
                        }
                        datafileid = rs.getString(1);
                        rs.close();
                        stmt.close();
                    }
                }

                // Seven placeholders: datafileid and msg fill 1 and 2, so values supplies
                // course_sessionid, activityid, type, name and pos, in that order, for positions 3
                // to 7.
                s = "INSERT INTO event (datafileid,info,course_sessionid,activityid,type,name,pos) VALUES (?,?,?,?,?,?,?)";
                pstmt = dbc.getConnection().prepareStatement(s);
                pstmt.setString(1,datafileid);
                pstmt.setString(2,msg);
                for (int i=0; i < values.length; i++) pstmt.setString(3+i,values[i]);
                pstmt.executeUpdate();
                pstmt.close();

                stmt = dbc.getConnection().createStatement();
                // Read right after the event insert, so it returns the event's id and not the
                // datafile's.
                rs = stmt.executeQuery("SELECT LAST_INSERT_ID()");
                if (!rs.next() ) {
                    throw new Exception("Unable to retrieve identifier");
                }
                id = rs.getString(1);
                rs.close();
                stmt.close();

                System.out.println("Register "+id+" inserted");
            } catch (SQLException se) {
                se.printStackTrace();
                System.err.println(se);
                throw new Exception(se.getMessage());
            }
        } else {
            // Reached only when user_login has no users row. The thrown text " useird is null " is
            // what the client sees.
            String s = "";
            if (userid == null ) {
                s = s+" useird is null ";
            }
            System.err.println(s);
            throw new Exception(s);
        }
        return id;
    }

    /**
     * Inserts an activity with state 0, records it as the student's last activity, and looks up
     * the frame logbook for exercise. If the course session has no first activity yet, it sets
     * this one as the first. It then fetches the tutor's email. It returns {id, tutor email, frame
     * logbook} in slots 0 to 2. It throws when the user or the course name is unknown.
     */
    private String[] executeInsertActivity(String login, String password,
                                           String[] values, String user_login,
                                           String exercise,  String course,
                                           String course_sessionid)throws Exception
    {
        String userid = getID("users","login",user_login);
        String courseid = getID("courses","name",course);
        // cid is null when course_sessionid matches no course_session row. In that case the
        // firstactivity step below is skipped.
        String cid = getID("course_session","id",course_sessionid);
        String[] info = null;

        if ((userid != null) && (courseid != null)) {

            try {
                // Nine columns with eight placeholders and state fixed at 0. values fills
                // positions 3 to 8: LearningProgram, exercise, location, unit, date and
                // course_sessionid.
                String s = "INSERT INTO activities (userid,courseid,LearningProgram,exercise,location,unit,date,course_sessionid,state) VALUES (?,?,?,?,?,?,?,?,0)";
                PreparedStatement pstmt =  dbc.getConnection().prepareStatement(s);
                pstmt.setString(1,userid);
                pstmt.setString(2,courseid);
                for (int i=0; i < values.length; i++) pstmt.setString(3+i,values[i]);
                pstmt.executeUpdate();
                pstmt.close();
                Statement stmt = dbc.getConnection().createStatement();
                ResultSet rs = stmt.executeQuery("SELECT LAST_INSERT_ID()");
                if (!rs.next() ) {
                    throw new Exception("Unable to retrieve identifier");
                }
                String identifier = rs.getString(1);
                rs.close();
                stmt.close();

                // The enrolment row for this user and course points at the new activity. If there
                // is no enrolment, the update simply affects zero rows.
                s = "UPDATE students SET last_activity='"+identifier+
                    "' where userid='"+userid+"' and courseid='"+courseid+"'";
                pstmt = dbc.getConnection().prepareStatement(s);
                pstmt.executeUpdate();
                pstmt.close();

                // Reads the frame logbook this student keeps for the given exercise. If none
                // exists, logbook stays "".
                String query = "SELECT * from frame_logbook,students "+
                    " where frame_logbook.studentid=students.id "+
                    " and students.userid='"+userid+"' and students.courseid='"+courseid+"'"+
                    " and frame_logbook.exercise=?";
                PreparedStatement qstmt = dbc.getConnection().prepareStatement(query);
                qstmt.setString(1,exercise);
                rs = qstmt.executeQuery();
                String logbook = "";
                if (rs.next()) {
                    logbook = new String(rs.getBytes("logbook"));
                }
                rs.close();
                qstmt.close();

                if (cid != null) {
                    String q = "SELECT firstactivity FROM course_session WHERE id='"+cid+"'";
                    stmt = dbc.getConnection().createStatement();
                    rs = stmt.executeQuery(q);
                    String first = "0";
                    if (rs.next()) {
                        first = rs.getString(1);
                    }
                    rs.close();
                    stmt.close();
                    // Only the first activity of a session is recorded. Example: if firstactivity
                    // reads "0" and the new id is 42, it becomes 42, and a later activity sees
                    // "42" and leaves it as it is.
                    if ((first.equals("")) || (first.equals("0")) ) {
                        s = "UPDATE course_session SET firstactivity='"+identifier+"' where id='"+cid+"'";
                        pstmt = dbc.getConnection().prepareStatement(s);
                        pstmt.executeUpdate();
                        pstmt.close();
                    }
                }

                // The tutor's email is looked up through students.tutor_userid. It is "" when the
                // student has no enrolment or tutor row.
                query = "SELECT email FROM users,students WHERE "+
                    "users.id=students.tutor_userid and students.userid='"+userid+
                    "' and students.courseid='"+courseid+"'";
                stmt = dbc.getConnection().createStatement();
                rs = stmt.executeQuery(query);
                String email = "";
                if (rs.next()) {
                    email = rs.getString("email");
                }
                rs.close();
                stmt.close();

                info = new String[4];
                info[0] = identifier;
                info[1] = email;
                info[2] = logbook;
                System.out.println("Register "+identifier+" inserted");
            } catch (SQLException se) {
                se.printStackTrace();
                System.err.println(se);
                throw new Exception(se.getMessage());
            }
        } else {
            // Both missing ids are reported together. For example, with both unknown the message
            // is " useird is null  courseid is null ".
            String s = "";
            if (userid == null ) {
                s = s+" useird is null ";
            }
            if (courseid == null ) {
                s = s+" courseid is null ";
            }
            System.err.println(s);
            throw new Exception(s);
        }
        return info;
    }

    /**
     * Appends appendStr to the info column of activity id. The activity must belong to the
     * requesting login and still be at state 0. A null appendStr passes the checks and then writes
     * nothing.
     */
    private void executeUpdateActivity(String login, String password,
                                       String id, String appendStr)throws Exception
    {
        String userid = getID("users","login",login);
        if (userid == null) {
            throw new Exception("User no found");
        } else {
			
            try {
                String query = "SELECT * FROM activities WHERE id=?";
                PreparedStatement stmt = dbc.getConnection().prepareStatement(query);
                stmt.setString(1,id);
                ResultSet rs = stmt.executeQuery();
                if (rs.next()) {
                    // Ownership is tested by comparing the activity's userid with the id that
                    // getID found for the requesting login, both as strings.
                    if (!rs.getString("userid").equals(userid)) {
                        rs.close();
                        stmt.close();
                        throw new Exception("User not allowed");
                    } else if (rs.getInt("state") > 0) {
                        rs.close();
                        stmt.close();
                        throw new Exception("Error with state field");
                    } else {
                        byte[] ba_info = rs.getBytes("info");
                        // The id is taken from the fetched row, so the later UPDATE uses the
                        // stored value rather than the client's text.
                        id = rs.getString("id");
                        rs.close();
                        stmt.close();
                        if (appendStr != null) {
                            String s = "UPDATE activities SET ";
                            if (appendStr != null) {
                                s += " info=? "; 
                            }
                            s += " WHERE id='"+id+"'";
                            PreparedStatement pstmt = dbc.getConnection().prepareStatement(s);
                            if (appendStr != null) {
                                int i = 1;
                                // The existing bytes are decoded, the new text is added at the
                                // end, and the result is re-encoded with the default charset.
                                // Example: info "ab" plus appendStr "c" is stored as "abc".
                                String auxs = new String(ba_info)+appendStr;
                                pstmt.setBytes(i++,auxs.getBytes());
                            }
                            pstmt.executeUpdate();
                            pstmt.close();
                        }
                    }
                } else {
                    throw new Exception("Unable to retrieve object");
                }
            } catch (SQLException se) {
                se.printStackTrace();
                System.err.println(se);
                throw new Exception(se.getMessage());
            }
        }
    }

    /**
     * Closes an activity owned by the requesting login that is still at state 0. It counts the
     * activity's 'verify' events and averages the pos values of its 'score' events. It then stores
     * state 1, timespent, verifications and score, and stores data only when data is provided.
     */
    private void executeCloseActivity(String login, String password,
                                      String id, byte[] data,String time)throws Exception
    {
        String userid = getID("users","login",login);
        if (userid == null) {
            throw new Exception("User no found");
        } else {
			
            try {
                String query = "SELECT * FROM activities WHERE id=?";
                PreparedStatement qstmt = dbc.getConnection().prepareStatement(query);
                qstmt.setString(1,id);
                // stmt aliases the prepared query, so stmt.close() below closes that statement.
                // stmt is then reused for the plain statements.
                Statement stmt = qstmt;
                ResultSet rs = qstmt.executeQuery();
                if (rs.next()) {
                    if (!rs.getString("userid").equals(userid)) {
                        rs.close();
                        stmt.close();
                        throw new Exception("User not allowed");
                    } else if (rs.getInt("state") > 0) {
                        rs.close();
                        stmt.close();
                        throw new Exception("Error with state field");
                    } else {
                        id = rs.getString("id");
                        rs.close();
                        stmt.close();

                        query = "SELECT count(*) as verifications "+
                            "FROM event WHERE name='verify' and activityid='"+id+"'";
                        stmt = dbc.getConnection().createStatement();
                        rs = stmt.executeQuery(query);
                        int verifications = 0;
                        if (rs.next()) {
                            // count(*) always yields one row, so with no 'verify' events the count
                            // read is 0.
                            verifications = rs.getInt("verifications");
                        }
                        rs.close();
                        stmt.close();

                        query = "SELECT sum(pos) as sumscore, count(*) as numscores "+
                            "FROM event WHERE name='score' and activityid='"+id+"'";
                        stmt = dbc.getConnection().createStatement();
                        rs = stmt.executeQuery(query);
                        int sumscore = 0;
                        int numscores = 0;
                        if (rs.next()) {
                            // With no 'score' events, sum(pos) is SQL NULL. getInt reads that as
                            // 0, and numscores is 0.
                            sumscore = rs.getInt("sumscore");
                            numscores = rs.getInt("numscores");
                        }
                        // Average of the scores, rounded
                        int score = 0;
                        if (numscores > 0 ) {
                            // The cast keeps the division fractional before rounding. Example:
                            // scores 7, 8 and 8 give 23/3 = 7.67, which rounds to 8, while integer
                            // division would give 7.
                            score = (int) Math.round((double)sumscore/numscores);
                        }
                        rs.close();
                        stmt.close();

                        // verifications and score are ints computed above and are written into the
                        // text. time and id are bound as parameters.
                        String s = "UPDATE activities SET state=1"+
                            ",timespent=?"+
                            ",verifications="+verifications+
                            ",score="+score;
                        s += " WHERE id=?";
                        PreparedStatement pstmt = dbc.getConnection().prepareStatement(s);
                        pstmt.setString(1,time);
                        pstmt.setString(2,id);
                        pstmt.executeUpdate();
                        pstmt.close();
                        // A null data leaves the stored data column unchanged. Otherwise it is
                        // written in a second update after the totals.
                        if (data != null) {
                            s = "UPDATE activities SET data=? WHERE id='"+id+"'";
                            pstmt = dbc.getConnection().prepareStatement(s);
                            pstmt.setBytes(1,data);
                            pstmt.executeUpdate();
                            pstmt.close();
                        }
                    }
                } else {
                    throw new Exception("Unable to retrieve object");
                }
            } catch (SQLException se) {
                se.printStackTrace();
                System.err.println(se);
                throw new Exception(se.getMessage());
            }
        }
    }

    /**
     * Closes a course session owned by the requesting login while its state is 0, storing totals
     * drawn from the session's activities. verifications is the sum over activities with
     * verifications > 0. score is the rounded mean over activities with score > 0 only.
     */
    private void executeCloseCourseSession(String login, String password,
                                           String id, String time)throws Exception
    {
        String userid = getID("users","login",login);
        if (userid == null) {
            throw new Exception("User not found");
        } else {
			
            try {
                String query = "SELECT * FROM course_session WHERE id=?";
                PreparedStatement qstmt = dbc.getConnection().prepareStatement(query);
                qstmt.setString(1,id);
                Statement stmt = qstmt;
                ResultSet rs = qstmt.executeQuery();
                if (rs.next()) {
                    // Same ownership test as for activities: the session's userid must equal the
                    // requesting login's id.
                    if (!rs.getString("userid").equals(userid)) {
                        rs.close();
                        stmt.close();
                        throw new Exception("User not allowed");
                    } else if (rs.getInt("state") > 0) {
                        rs.close();
                        stmt.close();
                        throw new Exception("Error with state field");
                    } else {
                        id = rs.getString("id");
                        rs.close();
                        stmt.close();

                        query = "SELECT sum(verifications) as verifications "+
                            "FROM activities WHERE verifications>0 and course_sessionid='"+id+"'";
                        stmt = dbc.getConnection().createStatement();
                        rs = stmt.executeQuery(query);
                        int verifications = 0;
                        if (rs.next()) {
                            verifications = rs.getInt("verifications");
                        }
                        rs.close();
                        stmt.close();

                        query = "SELECT sum(score) as sumscore, count(*) as numscores "+
                            "FROM activities WHERE score>0 and course_sessionid='"+id+"'";
                        stmt = dbc.getConnection().createStatement();
                        rs = stmt.executeQuery(query);
                        int sumscore = 0;
                        int numscores = 0;
                        if (rs.next()) {
                            sumscore = rs.getInt("sumscore");
                            numscores = rs.getInt("numscores");
                        }
                        int score = 0; 
                        // With no scored activities, numscores is 0 and score stays 0, so there is
                        // no division by zero.
                        if (numscores > 0 ) {
                            score = (int) Math.round((double)sumscore/numscores);
                        }
                        rs.close();
                        stmt.close();

                        String s = "UPDATE course_session SET state=1"+
                            ",timespent=?"+
                            ",verifications="+verifications+
                            ",score="+score;
                        s += " WHERE id=?";
                        PreparedStatement pstmt = dbc.getConnection().prepareStatement(s);
                        pstmt.setString(1,time);
                        pstmt.setString(2,id);
                        pstmt.executeUpdate();
                        pstmt.close();
                    }
                } else {
                    throw new Exception("Unable to retrieve object");
                }
            } catch (SQLException se) {
                se.printStackTrace();
                System.err.println(se);
                throw new Exception(se.getMessage());
            }
        }
    }

    /**
     * Finds the requesting user's enrolment in the course of session id. It appends logbook[0] to
     * students.logbook, and appends each non-empty logbook[1+i] to the frame logbook for exercise
     * frames[i], creating a frame row when none exists. It throws when the user or the enrolment
     * is missing.
     */
    private void executeUpdateCourseSession(String login, String password,
                                            String id, String[] logbook, String[] frames)
        throws Exception
    {
        String userid = getID("users","login",login);
        if (userid == null) {
            throw new Exception("User no found");
        } else {
			
            try {
                // The student row is reached through the course of the given session plus the
                // requesting user's id, not through a student id from the client.
                String query = "SELECT students.id as studentid,students.logbook FROM students,course_session "+
                    "WHERE course_session.id=? and students.userid='"+userid+
                    "' and students.courseid=course_session.courseid";
                PreparedStatement stmt = dbc.getConnection().prepareStatement(query);
                stmt.setString(1,id);
                ResultSet rs = stmt.executeQuery();
                if (rs.next()) {
                    String studentid = rs.getString("studentid");
                    String clogbook = new String(rs.getBytes("logbook"));
                    rs.close();

                    // add non null values
                    if ((logbook != null) && (logbook.length > 0)) {

						// Update User logbook
                        if ((logbook[0] != null) && (logbook[0].length() > 0)) {
                            clogbook += logbook[0];
                            String s = "UPDATE students SET logbook=? WHERE id='"+studentid+"'";
                            PreparedStatement pstmt = dbc.getConnection().prepareStatement(s);
                            pstmt.setBytes(1,clogbook.getBytes());
                            pstmt.executeUpdate();
                            pstmt.close();
                        }
						
						// Update frames logbooks
                        if ((frames != null) && (frames.length > 0) && 
                            (logbook.length == 1+frames.length)) {

                            // Builds one "exercise=?" term for each non-empty frame entry.
                            // Example: with frames [a, b, c] and an empty logbook[2], the suffix
                            // is " and (exercise=? or exercise=?)".
                            String auxs = "";
                            for (int i=0; i<frames.length; i++) {
                                if ((logbook[1+i] != null) && (logbook[1+i].length() > 0)) {
                                    if (auxs.length() == 0) {
                                        auxs += " and (";
                                    } else {
                                        auxs += " or ";
                                    }
                                    auxs += "exercise=?";
                                }
                            }

                            if (auxs.length() > 0) {
                                auxs += ")";
                                query = "SELECT * from frame_logbook where studentid='"+studentid+"'"+auxs;
                                System.out.println("executeUpdateCourseSession: "+query);

                                PreparedStatement fstmt = dbc.getConnection().prepareStatement(query);
                                // k counts placeholders separately from i, so skipped entries
                                // leave no gaps. In the example above, a and c are bound to
                                // positions 1 and 2.
                                int k = 1;
                                for (int i=0; i<frames.length; i++) {
                                    if ((logbook[1+i] != null) && (logbook[1+i].length() > 0)) {
                                        fstmt.setString(k++,frames[i]);
                                    }
                                }
                                rs = fstmt.executeQuery();
                                while (rs.next()) {
                                    for (int i=0; i<frames.length; i++) {
                                        // The matched entry is set to null after its row is
                                        // updated, so the insert loop below skips it. This also
                                        // changes the caller's logbook array.
                                        if (frames[i].equals(rs.getString("exercise"))) {
                                            String alogbook = new String(rs.getBytes("logbook"));
                                            alogbook += logbook[1+i];
                                            String s = "UPDATE frame_logbook SET logbook=? WHERE id='"+rs.getString("id")+"'";
                                            PreparedStatement pstmt = dbc.getConnection().prepareStatement(s);
                                            pstmt.setBytes(1,alogbook.getBytes());
                                            pstmt.executeUpdate();
                                            pstmt.close();
                                            logbook[i+1] = null;
                                            break;
                                        }
                                    }
                                }
                                rs.close();
								
                                fstmt.close();
                                // Insert the frame logbooks that did not exist yet
                                for (int i=0; i<frames.length; i++) {
                                    if ((logbook[1+i] != null) && (logbook[1+i].length() > 0)) {
                                        String s = "INSERT INTO frame_logbook (studentid,exercise,logbook) "+
                                            "VALUES ('"+studentid+"',?,?)";
                                        PreparedStatement pstmt = dbc.getConnection().prepareStatement(s);
                                        pstmt.setString(1,frames[i]);
                                        pstmt.setBytes(2,logbook[1+i].getBytes());
                                        pstmt.executeUpdate();
                                        pstmt.close();
                                    }
                                }
                            }
                        }
                    }
                } else {
                    throw new Exception("Unable to retrieve object");
                }
                // Closed only after all frame work is done, on the path where the enrolment row
                // was found.
                stmt.close();
            } catch (SQLException se) {
                se.printStackTrace();
                System.err.println(se);
                throw new Exception(se.getMessage());
            }
        }
    }


    /**
     * Reads the requesting user's course logbook for session id, plus the frame logbooks for the
     * named exercises. It returns an array of length 1 + frames.length. Slot 0 holds the course
     * logbook, and slot 1+i holds frames[i]'s logbook, or null if that exercise has no row.
     */
    private String[] executeGetLogBook(String login, String password,
                                       String id, String[] frames)
        throws Exception
    {
        String userid = getID("users","login",login);
        if (userid == null) {
            throw new Exception("User no found");
        } else {
			
            try {
                // Sized before the query, so a null frames array yields a one-element result.
                String[] logbook = new String[1+(frames == null ? 0 : frames.length)];
                String query = "SELECT students.id as studentid, students.logbook FROM students,course_session "+
                    "WHERE course_session.id=? and students.userid='"+userid+
                    "' and students.courseid=course_session.courseid";
                PreparedStatement stmt = dbc.getConnection().prepareStatement(query);
                stmt.setString(1,id);
                ResultSet rs = stmt.executeQuery();
                if (rs.next()) {
                    String studentid  = rs.getString("studentid");
                    logbook[0] = new String(rs.getBytes("logbook"));
                    rs.close();

					// Retrieve frames logbooks
                    if ((frames != null) && (frames.length > 0))  {
                        String auxs = "";
                        // Unlike the update path, every frame gets a placeholder, so frames[i]
                        // binds directly to position 1+i.
                        for (int i=0; i<frames.length; i++) {
                            if (auxs.length() == 0) {
                                auxs += " and (";
                            } else {
                                auxs += " or ";
                            }
                            auxs += "exercise=?";
                        }
                        if (auxs.length() > 0) {
                            auxs += ")";
                            query = "SELECT * from frame_logbook where studentid='"+
                                studentid+"'"+auxs;
                            System.out.println("executeGetLogBook: "+query);
                            PreparedStatement fstmt = dbc.getConnection().prepareStatement(query);
                            for (int i=0; i<frames.length; i++) {
                                fstmt.setString(1+i,frames[i]);
                            }
                            rs = fstmt.executeQuery();
                            while (rs.next()) {
                                for (int i=0; i<frames.length; i++) {
                                    // Rows whose exercise matches no requested frame are ignored.
                                    // For duplicate frame names, only the first matching slot is
                                    // filled.
                                    if (frames[i].equals(rs.getString("exercise"))) {
                                        logbook[1+i] = new String(rs.getBytes("logbook"));
                                        break;
                                    }
                                }
                            }
                            rs.close();
                            fstmt.close();
                        }
                    }
                } else {
                    throw new Exception("Unable to retrieve object");
                }
                stmt.close();
                return logbook;
            } catch (SQLException se) {
                se.printStackTrace();
                System.err.println(se);
                throw new Exception(se.getMessage());
            }
        }
    }
}
