/*
 * Starts the desktop program by merging config.props from the working directory into the system
 * properties and filling in a default server host and port. It then builds an 800x600 Interfaz
 * window and centres it on screen. Two command-line arguments, host then port, override the server
 * settings on the window's search data before it is shown.
 */
package com.daldalor.AB.bin;

import com.daldalor.AB.AbstractFactory;
import com.daldalor.lib.gui.MResource;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import org.apache.log4j.BasicConfigurator;


public class InterfazDVE {
	public static MResource MR;
	
	public static void main(String[] args) {
		BasicConfigurator.configure();
		
		String property=null;
		Properties props=new Properties();
		FileInputStream fe=null;

		// System.getProperties returns the live system property set, so loading the file into it
		// lets entries in config.props override values given on the command line.
		props=System.getProperties();
		System.setProperties(props);
		try {
			fe= new FileInputStream("config.props");
		} catch (FileNotFoundException e) {
			System.out.println("File config.props not found: "+e);
		}
		try {
			if (fe!=null) props.load(fe);
			// The list is printed even when the file was missing, and then shows just the current
			// system properties.
			props.list(System.out);
			if (fe!=null) fe.close();
			System.out.println("Propiedades cargadas correctamente");		
  		} catch (IOException e){
			System.out.println("Properties from config.props not loaded correctly: "+e);
	 	}
		System.setProperties(props);
		property = System.getProperty("com.daldalor.AB.net.serverPort");
		if(property==null) {
			System.out.println("com.daldalor.AB.net.serverPort property has not been set, using default value:8081");
			System.setProperty("com.daldalor.AB.net.serverPort","8081");
	 	}
		property = System.getProperty("com.daldalor.AB.net.serverHost");
		if(property==null) {
			System.out.println("com.daldalor.AB.net.serverPort property has not been set, using default value: localhost");
			System.setProperty("com.daldalor.AB.net.serverHost","localhost");
	 	}	
	
		Dimension framesz = new Dimension(800,600);
		Interfaz frame = new Interfaz(framesz, MR.getProjectPath());
		
		if (args.length == 2) {
			frame.search_data.server=args[0]; 
			frame.search_data.port=args[1];
			System.setProperty("com.daldalor.AB.net.serverPort",args[1]);
			frame.search_data.asset_factory = AbstractFactory.createAssetFactory(1,args[0]);
			frame.search_data.searcher=AbstractFactory.createSearcher(1,args[0]);
		}
		
		Dimension scrSz = Toolkit.getDefaultToolkit().getScreenSize();
		
		Point loc;
		// Example: on a 1280x1024 screen an 800x600 frame goes to (240,212); on Linux it is raised
		// 30 pixels to (240,182).
		if (MResource.osIsLinux()) loc = new Point((scrSz.width - framesz.width)/2,(scrSz.height - framesz.height)/2-30);
		else loc = new Point((scrSz.width - framesz.width)/2,(scrSz.height - framesz.height)/2);

		frame.setLocation(loc);
		
		frame.pack();
		frame.setVisible(true);
	}
}
