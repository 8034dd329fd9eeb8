package ixmetro;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * The SoundPlay Class plays an audio file from the lib directory in its own
 * sound thread. The user calls the start() and
 * stop() methods.
 */

public final class SoundPlay implements Runnable {
  /**
   * The enum describe the position of the image which must play the audio signal a line.
   */
  enum Position{ /** The left position of the image. */
  LEFT, 
  /** The right position of the image. */
  RIGHT, 
  /** The normal position of the image. */
  NORMAL};
  /** The thread. */
  private Thread t;
  /** The filenames. */
  private String filename;
  /** The AudioInputStream. */
  private AudioInputStream    audioInputStream;
  /** The AudioFormat. */
  private AudioFormat         format;
  /** The Leseposition des Samples. */
  private int                 nBytesRead;
  /** The Buffersize fuer Samples. */
  private int                 BufferSize;
  /** The Sample-Daten einer Zeile. */
  private byte[]              abData;
  /** The Sample-Daten. */
  private byte[][]            audioData;
  /** The Information über die Line. */
  private DataLine.Info       info;
  /** The Line. */
  private SourceDataLine      auline;
  /** The Sample-Zeilen. */
  private int                 zaehler=0;
  /** The Flag soundplay. */
  private volatile boolean    soundplay;
  /** The exists. */
  private static volatile boolean exists=false;
  
  /**
   * Instantiates a new sound play.
   *
   * @param soundfile the path of the audio file below the lib directory
   */
  public SoundPlay(String soundfile) {
    filename=soundfile;
    try {
      // The path is the literal "lib" prefix joined directly with the argument, so soundfile must
      // start with a separator.
      audioInputStream  = AudioSystem.getAudioInputStream(new File("lib"+filename));
    } catch (UnsupportedAudioFileException e) {
      Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Systemfehler (Audioplayer) 001!", e);  // NOI18N
      System.exit(0);
      return;
    } catch (IOException e) {
      Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Systemfehler (Audioplayer) 001!", e);  // NOI18N
      System.exit(0);
      return;
    }
    format=audioInputStream.getFormat();
    // The whole file is held in memory. Its size is frame count × frame size, for example 1000
    // frames × 4 bytes = 4000 bytes.
    BufferSize=(int) (audioInputStream.getFrameLength() * format.getFrameSize());
    // The audio is split into 1024-byte chunks plus a remainder. For example, 4000 bytes give 3
    // full chunks and a last chunk of 928 bytes.
    zaehler=BufferSize / 1024;
    audioData = new byte[zaehler+1][1024];
    
    abData = new byte[BufferSize];
    info=new DataLine.Info(SourceDataLine.class, format, BufferSize);
    
    boolean ok=false;
    // Es darf immer nur ein SoundPlay-Thread gleichzeitig vorhanden sein
    // The wait and the opening hold the class lock, so two constructors cannot both pass the wait.
    synchronized (SoundPlay.class) {
    while (exists) try {
      Thread.sleep(100);
    } catch (InterruptedException e) {
      // Nachschlafen
    }
    // If no line is free yet, this retries every 100 ms without a limit. Any other failure exits
    // the program.
    while (!ok) try {
      auline = (SourceDataLine) AudioSystem.getLine(info);
      auline.open(format);
      ok=true;
      exists=true;
    } catch (LineUnavailableException e) {
      try {
        Thread.sleep(100);
      } catch (InterruptedException ex) {
        // Nachschlafen
      }
    } catch (Exception e) {
      Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Systemfehler (Audioplayer) 005!", e);  // NOI18N
      System.exit(0);
    }
    }
    try {
      // Audiofile in die Zwischen-Buffer lesen, bis er voll ist oder die Datei endet
      nBytesRead=audioInputStream.readNBytes(abData, 0, BufferSize);
      audioInputStream.close();
      for (int i=0; i<zaehler; i++) {
        System.arraycopy(abData, i*1024, audioData[i], 0, 1024);
      }
      // The last chunk receives the remainder, which may be 0 bytes when the size is an exact
      // multiple of 1024.
      System.arraycopy(abData, zaehler*1024, audioData[zaehler], 0, BufferSize-zaehler*1024);
    } catch (IOException e) {
      Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Systemfehler (Audioplayer) 005!", e);  // NOI18N
      System.exit(0);
    }
  }
  
  /**
   * Start the SoundPlay-Thread.
   * Called to play the audio file.
   */
  public void start() {
    t=new Thread(this);
    // The flag is set before the thread starts, so run() does not end at once.
    soundplay=true;
    t.start();
  }
  
  /**
   * Stop the SoundPlay-Thread.
   * Called to stop the audio file if the user wants to stop the the playing audio file.
   */
  public void stop() {
    // This only clears the flag. Playback stops after the current chunk, and the line is then
    // closed without draining.
    soundplay=false;
  }
  
  /**
   *  The SoundPlay-Thread.
   * It writes the buffered audio data to the line and closes the line afterwards.
   */
  public void run() {
    auline.start();
    int i=0;
    // Chunk indices 0…zaehler are written, and the last one holds only the remainder bytes.
    while (soundplay && i<=zaehler) {
      if (i<zaehler)
        auline.write(audioData[i], 0, 1024);
      else
        auline.write(audioData[zaehler],0,BufferSize-zaehler*1024);
      i=i+1;
    }
    // Only after a complete playback is the line drained, so the sound ends fully and is not cut
    // off.
    if (soundplay)
      auline.drain();
    auline.stop();
    auline.close();
    // Clearing the flag lets the next waiting SoundPlay open its line.
    exists=false;
  }
}
