/*
 * Starts the program by creating a TimeOut and calling its start method.
 */
package ixmetro;

/**
 * Hauptklasse für Birte 2
 */
public class Main {
  public static void main(String[] args) {
      TimeOut timeOut = new TimeOut();
      timeOut.start();
  }    
}
