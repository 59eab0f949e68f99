/*
 * Sends SQL to the server as request messages carrying the logged-in user's login and password,
 * and fills AdminChoice lists from the results. executeQuery and executeUpdate wrap the text in
 * QueryRequest or UpdateRequest and send it through the inherited sendRequest. A missing, error or
 * unexpected reply becomes an Exception. The choice loaders call executeQuery, print failures
 * instead of throwing, and add entries as id and display name pairs.
 */
package com.zalbedex.client.admin;

import com.zalbedex.admin.QueryRequest;
import com.zalbedex.admin.QueryResponse;
import com.zalbedex.admin.UpdateRequest;
import com.zalbedex.admin.UpdateResponse;
import com.zalbedex.client.Client;
import com.zalbedex.common.ExceptionResponse;
import com.zalbedex.common.Message;
import com.zalbedex.common.SqlResult;
import com.zalbedex.common.SqlValue;
import com.zalbedex.common.SqlValueArray;

public class AdminClient extends Client
{
    /**
     * Returns the userTypeNames entry that equals the current user type, or the type itself when
     * none matches.
     */
    String getUserTypeName() {for (int i=0;i<userTypeNames.length;i++) if (getUserType().equals(userTypeNames[i])) return userTypeNames[i]; return getUserType();}

    public AdminClient(String host, int initial_port, int final_port)
    {
        super(host,initial_port,final_port);
    }

    /**
     * A null reply means no server was reached. An exception reply is rethrown with the server's
     * message, so callers see one exception type for every failure.
     */
    public SqlResult executeQuery(String query)
         throws Exception
    {
        // send the query
        Message request, response;
        request = new QueryRequest(user_login, user_password, query);

        response = sendRequest(request);
        if (response == null)
            throw new Exception("Unreachable destination");
        else if (response.getType() == Message.QUERY_RESPONSE)
            return ((QueryResponse)response).getValues();
        else if (response.getType() == Message.EXCEPTION_RESPONSE)
            throw new Exception(((ExceptionResponse)response)
                                .getExceptionMessage());
        else
            throw new Exception("Unexpected Response Type");
    }

    /**
     * Rejects an empty statement before any network call; on success it returns the row count from
     * UpdateResponse.
     */
    public int executeUpdate(String updateStr, SqlValue [] values)
        throws Exception
    {
        if (updateStr==null || updateStr.length()==0)
            throw new Exception("Incomplete data");

        Message request, response;
        request = new UpdateRequest(user_login, user_password,
                                    updateStr, values);
        response = sendRequest(request);
        if (response == null)
            throw new Exception("Unreachable destination");
        else if (response.getType() == Message.UPDATE_RESPONSE)
            return ((UpdateResponse)response).getRowsAffected();
        else if (response.getType() == Message.EXCEPTION_RESPONSE)
            throw new Exception(((ExceptionResponse)response)
                                .getExceptionMessage());
        else
            throw new Exception("Unexpected Response Type");
    }

    /**
     * The blank pair goes first, so index 0 stands for no course; when the query fails, only that
     * blank entry remains.
     */
    public void getCourses(AdminChoice ch) {
        ch.removeAll();
        ch.addIdAndItem("","");
        String query = "select id,name from courses order by name";

        try {
            SqlResult values = executeQuery(query);
            if (values!=null) {
                for (int n=0;n<values.size();n++) {
                    SqlValueArray va = values.valueAt(n);
                    ch.addIdAndItem(va.getString("id"), va.getString("name"));
                }
            }
        }
        catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    /**
     * type indexes userTypeNames. When the list's type is index 1 or 2 and equals the logged-in
     * user's own type, the query is restricted to that user's id and no blank entry is added;
     * otherwise the blank entry comes first. For example, a type 1 user loading the type 1 list
     * gets a single entry, their own.
     */
    public void getUsers(int type, AdminChoice ch) {
        ch.removeAll();
        String query = "select distinct id,concat(lastname,' ',firstname) as name from users where type='"+userTypeNames[type]+"'";

        if (userTypeNames[type].equals(userTypeNames[1]) && getUserType().equals(AdminClient.userTypeNames[1])) {
            query = query + " and id="+getUserID();
        }
        else if (userTypeNames[type].equals(userTypeNames[2]) && getUserType().equals(AdminClient.userTypeNames[2])) {
            query = query + " and id="+getUserID();
        }
        else ch.addIdAndItem("","");  // Blank choice

        query = query + " order by name";
        try  {
            SqlResult values = executeQuery(query);
            if (values!=null) {
                for (int n=0;n<values.size();n++) {
                    SqlValueArray va = values.valueAt(n);
                    ch.addIdAndItem(va.getString("id"), va.getString("name"));
                }
            }
            // The selection by display name is made for a type index 1 user, whichever list is
            // being filled.
            if (getUserType().equals(userTypeNames[1])) {
                ch.setSelectedItem(getUserName());
            }
        }
        catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    /**
     * Lists users linked through the tutors table, restricted to one course when courseid is
     * non-empty, with a blank entry first.
     */
    public void getTutors(String courseid, AdminChoice ch) {
        ch.removeAll();
	    ch.addIdAndItem("","");	// blank choice
        String query = "select distinct users.id,concat(users.lastname,' ',users.firstname) as name from tutors,users where users.id=tutors.userid";
        if (courseid.length()>0) query = query + " and tutors.courseid='"+courseid+"'";
        query = query + " order by name";
        try  {
            SqlResult values = executeQuery(query);
            if (values!=null) {
                for (int n=0;n<values.size();n++) {
                    SqlValueArray va = values.valueAt(n);
                    ch.addIdAndItem(va.getString("id"), va.getString("name"));
                }
            }
        }
        catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }
}
