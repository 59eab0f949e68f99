package com.zalbedex.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Thread that exits the program once a line is read from standard input
 */
class Quiter extends Thread {
  BufferedReader br = new BufferedReader(new InputStreamReader(System.in));

  Quiter(){
    start();
  }

  public void run(){
    try{
      br.readLine();
    }catch(IOException ioe){
      // The finally block still runs after this return, so an IOException also exits. So does end
      // of input.
      return;
    }finally{
      System.exit(0);
    }
  }
}
