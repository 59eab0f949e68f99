/*
 * Embeds the admin tool in an applet, connecting to the page's host on the port range given by the
 * INITIAL_PORT and FINAL_PORT parameters.
 */
package com.zalbedex.client.admin;

import java.applet.Applet;
import java.awt.GridLayout;

public class AdminApplet extends Applet {
    
    String db_initial_port = "8082";
    String db_final_port = "8082";
    
    Thread thr;
    
    public void init() {
        String s_ip = getParameter("INITIAL_PORT");
        String s_fp = getParameter("FINAL_PORT");
        if (s_ip!=null && s_fp!=null) {
            try {
                // Both values must parse as hexadecimal, or else the 8082 defaults are kept. Valid
                // strings are passed on unchanged, so "1F92" stays "1F92".
                Integer.parseInt(s_ip,16);
                Integer.parseInt(s_fp,16);
                db_initial_port = s_ip;
                db_final_port = s_fp;
            }
            catch (NumberFormatException nfe) {}
        }
        setLayout(new GridLayout(1,1));
        
        AdminTool at = new AdminTool(getCodeBase().getHost(),db_initial_port,db_final_port);
        add(at);
    }
}
