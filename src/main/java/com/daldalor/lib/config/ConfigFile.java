package com.daldalor.lib.config;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Properties;

// the ConfigFile class contains methods for obtaining user settings from the
// DALDALOR.CFG file


public final class ConfigFile extends Properties {

   /**
    * Shared instance, built when the class loads, so the default file is read at that point.
    */
   public static ConfigFile options = new ConfigFile();
   public String fileName = null;

   public ConfigFile() {
      // Default path is the working directory plus config/daldalor.cfg.
      this (  System.getProperty("user.dir") 
             + System.getProperty("file.separator")
             + "config"
             + System.getProperty("file.separator")
             + "daldalor.cfg"             
      );
   }



   public ConfigFile(String fname) {
      super();
      fileName = fname;
      reload();

      // Set DALDALOR_HOME to a default if it has not been defined
      if (getStringProperty("DALDALOR_HOME") == null) {
	  // Kept in memory only; the file gets it only if save() is later called.
	  put("DALDALOR_HOME", System.getProperty("user.dir"));
      }
   }


   public ConfigFile(String filename, Hashtable defaults) {
      super();
   }

   /**
    * Returns -1 when the key is absent, so a stored -1 looks the same. A non-numeric value throws
    * NumberFormatException.
    */
   public synchronized int getIntProperty(String lookup) {
      int retvalue = -1;

      String intString = getProperty(lookup);
      if (intString != null) {
         retvalue = Integer.parseInt(intString);
      }
      return retvalue;
   }

   public synchronized long getLongProperty(String lookup) {
      long retvalue = -1;
      String lString = getProperty(lookup);

      if (lString != null) {
         retvalue = Long.parseLong(lString);
      }
      return retvalue;
   }

   public synchronized String getStringProperty(String lookup) {
      String retvalue = null;
      retvalue = getProperty(lookup);
      return retvalue;
   }



   /**
    * Loading adds to the current entries. Keys missing from the file keep their old values.
    */
   public void reload() {
      try (FileInputStream istream = new FileInputStream(fileName)) {
         load(istream);        
      }
      catch (IOException ioe) {
         // a missing configuration file is ignored
      }
   }

   public void save() {
      try (FileOutputStream ostream = new FileOutputStream(fileName)) {
         save(ostream, "#DALDALOR Configuration File");
      }
      catch (IOException ioe) {
      }
   }



   /**
    * The comparison ignores case. An unset key is always false.
    */
   public synchronized boolean testProperty(String lookup, String value) {
      String xStr = getProperty(lookup);
      boolean retval = false;

      // if the property is not set, then return false
      if (xStr ==null) return false;

      // returns true if the requested configuration
      // parameter returns the specified value.
      if (xStr.equalsIgnoreCase(value)) {
         retval = true;
      }
      return retval;
   }


}
