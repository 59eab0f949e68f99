/*
 * Asks a running server to shut down from the command line. main reads the host, port range, login
 * and password, and the constructor does all the work before exiting. It first sends a
 * HelloRequest to each port in the range until one answers with HELLO_RESPONSE, which leaves that
 * port in PORT. It then sends a CloseServerRequest to that same port, so executeHello must run
 * before sendRequest. Replies are read through a stream that only accepts classes under java. or
 * com.zalbedex.
 */
package com.zalbedex.server;

import com.zalbedex.common.ExceptionResponse;
import com.zalbedex.common.HelloRequest;
import com.zalbedex.common.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * Class for Server Close message to the Server
 */
public class ServerClose {
	
	private String host, login, password;
	private int initial_port, final_port, PORT;
	
	public static void main(String args[]) {
		//Default parameters of LAM Server
		String  db_host = "",
		db_initial_port = "8082",
		db_final_port = "8082",
		     login= "LAMServer",
		  password= "CHANGE_ME";

		if (args!=null)
			for(int i=0;i<args.length;i++) {
				// Each listed flag needs a following value; if it is the last argument the program
				// exits with status 1. An empty host later means the loopback address.
				if (i+1>=args.length && (args[i].equals("-HOST") || args[i].equals("-INITIAL_PORT")
						|| args[i].equals("-FINAL_PORT") || args[i].equals("-LOGIN") || args[i].equals("-PASSWORD"))) {
					System.err.println("Missing value for "+args[i]);
					System.exit(1);
				}
				if (args[i].equals("-HOST"))
					db_host = args[++i];
				else if (args[i].equals("-INITIAL_PORT"))
					db_initial_port = args[++i];
				else if (args[i].equals("-FINAL_PORT"))
					db_final_port = args[++i];
				else if (args[i].equals("-LOGIN"))
					login = args[++i];
				else if (args[i].equals("-PASSWORD"))
					password = args[++i];	
			}

		new ServerClose(db_host,db_initial_port,db_final_port,login,password);
	}
	
	private ServerClose(String db_host, String db_initial_port, String db_final_port,String login,String password){
		System.out.println("Server Close "+login);
		this.host = db_host;
		// A port string that is not a number throws NumberFormatException here, outside the try
		// below.
		this.initial_port = new Integer(db_initial_port).intValue();
		this.final_port = new Integer(db_final_port).intValue();
		this.login = login;
		this.password = password;	
                
		if (!this.isDBOn()) System.out.println("No server listening");
		else {
			System.out.println("Server Close else");
			boolean ok = false;
			try{
				ok = this.executeCloseServer();
			} catch (Exception e) {
				System.out.println(e);
			}
			if (ok) System.out.println ("Close Server executed");
			else System.out.println("Problem encountered on Close Server execution");
		}
		System.exit(0);
	}
	
	// Opens an object stream that only resolves classes of the program and of the Java platform
	private static ObjectInputStream openInput(InputStream is) throws IOException {
		return new ObjectInputStream(is) {
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				String name = desc.getName();
				int i = 0;
				while (i < name.length() && name.charAt(i) == '[') i++;
				String element = name.substring(i);
				if (i > 0 && element.length() == 1) return super.resolveClass(desc);
				if (i > 0 && element.startsWith("L") && element.endsWith(";"))
					element = element.substring(1, element.length() - 1);
				if (!element.startsWith("java.") && !element.startsWith("com.zalbedex."))
					throw new InvalidClassException(name, "Unexpected class in response");
				return super.resolveClass(desc);
			}
		};
	}
	
	private boolean isDBOn() {
		try {
			// Any failure in the port scan, whether in lookup, connecting or reading, is reported
			// simply as no server listening.
			this.executeHello();
			return true;
		} catch (Exception ex) {
			return false;
		}	
	}
	
	private void executeHello() throws Exception{
		InetAddress addr=null;
		Socket socket = null;
		ObjectInputStream  in  = null;
		ObjectOutputStream out = null;
		Message request = new HelloRequest();
		
		try {
			// InetAddress.getByName(null) gives the loopback address, so an empty or missing host
			// targets this machine.
			if (host!=null && !host.equals("")) addr = InetAddress.getByName(host);
			else addr = InetAddress.getByName(null);
			
			System.out.println("InetAddress="+addr);
		} catch (UnknownHostException ue) {
			System.out.println("Unable to get localhost direction "+host);
			throw ue;
		}
		
		PORT = initial_port;
		boolean portok = false;
		
		// Try each port in the range until a server answers the hello request
		while(!portok) {
			try {
				// A refused connection moves on to the next port unless it was the final one, in
				// which case the IOException is rethrown.
				socket = new Socket(addr,PORT);
			} catch (IOException e) {
				if (PORT==final_port){
					System.out.println("No port available");
					throw e;
				}
				else{
					PORT++;
					continue;
				}
			}
			if (socket==null) {
				throw new Exception("Establishment of connection is impossible");
			}
			try {
				out = new ObjectOutputStream(socket.getOutputStream());
                                // Flushing right after creating the output stream sends the stream
                                // header, so the server's ObjectInputStream constructor can return
                                // before this side builds its own input stream.
                                out.flush();
				in = openInput(socket.getInputStream());
				
				// Sending the request 
				out.writeObject(request);
				out.flush();
							
				// Read the response
				Message response = null;
				
				try{
					response = (Message)in.readObject();
				} catch (ClassNotFoundException ce){
					System.out.println("Unknown Object received");
					socket.close();
					throw ce;
				}
				
				//Analyze response
				socket.close();
				// A reply of another type is not an error; portok stays false and the scan goes on
				// with the next port.
				if (response.getType()==Message.HELLO_RESPONSE) portok = true;
			} catch (IOException e) {
				// An I/O failure during the exchange closes the socket and lets the scan try the
				// next port; only a failed close stops the scan.
				try {
					socket.close();
				} catch(IOException e2) {
					System.out.println("Socket not closed");
					throw e2;
				}
			}
			
			if (!portok) {
				if (PORT==final_port) {
					System.out.println("No port available");
					throw new Exception("No port available");
				}
				else PORT++;
			}
		}
	}
	
	/**
	 * Opens a fresh socket to PORT, the port found by executeHello, writes one message and reads
	 * one reply. It returns null when the host lookup fails, the reply class is unknown or the
	 * exchange hits an I/O error, and throws only when the socket cannot be opened.
	 */
	private Message sendRequest(Message msg) throws Exception {
		InetAddress addr=null;
			Socket socket = null;
			
			//Return null if the address lookup fails
			try {
				if (host!=null && !host.equals("")) addr = InetAddress.getByName(host);
				else addr = InetAddress.getByName(null);
			} catch (UnknownHostException ue) {
				System.err.println("Unable to get localhost direction "+host);
				return null;
			}
			
			try {
				socket = new Socket(addr,PORT);
			} catch (IOException e) {
				System.out.println("Socket failed");
			}
				
			if (socket==null){
				throw new Exception("Establishment of connection is impossible");
			}				
			
			ObjectInputStream  in  = null;
			ObjectOutputStream out = null;
			
			try {
                out = new ObjectOutputStream(socket.getOutputStream());
                out.flush();
				in = openInput(socket.getInputStream());
				// 2- Envoyer msg au serveur :
				out.writeObject(msg);
				out.flush();
					
				//3- Lire la réponse du serveur :
				Message msg2=null;
				try{
					msg2 = (Message)in.readObject(); //bloquante 
				} catch(ClassNotFoundException ce){
					System.err.println("Unknown Object received"); 
					ce.printStackTrace();
					socket.close();
					return null;
				}
	
				//4- Fermer la socket  :
				socket.close();
				
				//5- Retour d'un Message
				return msg2;
			} catch(IOException e) {
				try {
					socket.close();
				} catch(IOException e2) {
					System.err.println("Socket not closed");
				}
			}
			return null;
	}
	
	//Return true means executed correctly
	private boolean executeCloseServer() throws Exception {
		Message response;
		Message request = new CloseServerRequest(login,password);
		
		response = this.sendRequest(request);

		// A null reply becomes an "Unreachable destination" exception, an EXCEPTION_RESPONSE
		// becomes an exception carrying the server's message, and any other type returns false.
		if (response!=null){
			if (response.getType()==Message.CLOSESERVER_RESPONSE) return true;
			else if (response.getType()==Message.EXCEPTION_RESPONSE) {
				throw new Exception (((ExceptionResponse)response).getExceptionMessage());
			} else {
				System.out.println("Unexpected Response Type");
				return false;
			}
		}else{
			throw new Exception("Unreachable destination");
		}
	}
	
}
