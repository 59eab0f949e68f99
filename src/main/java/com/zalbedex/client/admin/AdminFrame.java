/*
 * Runs the admin tool as a standalone window. main reads the host and port options, and the
 * constructor builds an AdminTool from them and shows it centred in a fixed-size frame whose title
 * includes the tool's user info.
 */
package com.zalbedex.client.admin;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;

import javax.swing.JFrame;

public class AdminFrame  extends JFrame
{
    public static void main(String[] args) {
        
        String db_host = "";
        String db_initial_port = "8082";
        String db_final_port   = "8082";

        if (args!=null) {
            for (int i=0;i<args.length;i++) {
                // An option given as the last argument has no value after it, so the program exits
                // with status 1 before args[++i] could run past the end. -HOST is matched with
                // case, the port options without case, and unknown arguments are skipped.
                if (i+1>=args.length && (args[i].equals("-HOST")
                        || args[i].equalsIgnoreCase("-INITIAL_PORT")
                        || args[i].equalsIgnoreCase("-FINAL_PORT"))) {
                    System.err.println("Missing value for "+args[i]);
                    System.exit(1);
                }
                if (args[i].equals("-HOST")) {
                    db_host = (String)args[++i];
                }
                else if (args[i].equalsIgnoreCase("-INITIAL_PORT")) {
                    db_initial_port = (String)args[++i];
                }
                else if (args[i].equalsIgnoreCase("-FINAL_PORT")) {
                    db_final_port = (String)args[++i];
                }
            }
        }
        
        new AdminFrame(db_host,db_initial_port,db_final_port);
    }

    public AdminFrame(String db_host, String db_initial_port, String db_final_port)
    {
        super("LAM Admin Tool");
        
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        getContentPane().setLayout( new GridLayout( 1, 1 ) );

        AdminTool at = new AdminTool(db_host,db_initial_port,db_final_port);

        setTitle("LAM Admin Tool.   "+at.userInfo());

        getContentPane().add(at);
        pack();
        Dimension scrSz = Toolkit.getDefaultToolkit().getScreenSize();
        // pack runs first, but the size is then fixed at 960 by 720, and the centring uses that
        // size. On a 1920 by 1080 screen the frame goes at (480, 180).
        setSize(960,720);
        setLocation((scrSz.width-getSize().width)/2,(scrSz.height-getSize().height)/2);
        show();
    }
}
