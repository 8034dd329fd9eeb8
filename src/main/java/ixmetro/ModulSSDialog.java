/*
 * Runs a timed visual task in a full-screen, undecorated AWT dialog. After a narrated demo, each
 * of eighteen task images is flashed for half a second, and the user answers with a number of up
 * to three digits on an on-screen keypad. The constructor builds and positions the widgets, then
 * starts a background thread whose run() plays the demo on its first pass and otherwise presents
 * the current task image. Each Enter scores the answer in ButtonPressed and starts a new thread
 * for the next image. Both sides share imagecount, modulTimeZaehler and the taskrun flag, which
 * makes keypad input be ignored while an image is being prepared. Tasks form three sections with a
 * two-minute limit each, and at the end speicherWerte writes a summary to the database before the
 * module list dialog opens.
 */
package ixmetro;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Insets;
import java.awt.MouseInfo;
import java.awt.PointerInfo;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.LineBorder;

/**
 * The dialog is also the Runnable its worker threads execute: every startTimer call starts a fresh
 * Thread on this same instance, so run() always sees the current field values.
 */
public final class ModulSSDialog extends Dialog implements Runnable {

    private static final long serialVersionUID = 1L;

    private JButton Button0;
    private JButton Button1;
    private JButton Button2;
    private JButton Button3;

    private JButton Button5;
    private JButton Button6;
    public JButton ButtonDel;
    public JButton ButtonOK;
    
    private JPanel SSPanel;
    private JButton button4;
    private JButton button7;
    private JButton button8;
    private JButton button9;
    public JButton finishButton;
    public JProgressBar fortschrittBalken1;
    public JProgressBar fortschrittBalken2;
    private JLabel imageLabel;
    public JTextField jNPEingabe;
    private JSeparator jSeparator1;
    private JPanel numberPad;
    private JButton startButton;
    private JLabel taskLabel;
    private JLabel userLabel;
    private JLabel demoLabel;
    private JLabel logoLabel;
    private JLabel versionLabel;
    private JLabel lizenzLabel;
    
    /**
     * True only until the demo pass of run() finishes; it decides whether run() plays the demo or
     * presents a task.
     */
    private volatile Boolean demoflag = true;
    
    private MainFrame parent;
    
    private SoundPlay countDownSound;
    /**
     * True from startTimer until run() has shown the task image; while it is true ButtonPressed
     * ignores every key, which keeps one answer per presented image.
     */
    private volatile Boolean taskrun = false;

    /**
     * Number of the task being presented or answered, from 1 to anzTasks; a value above anzTasks
     * makes run() finish the test.
     */
    private int imagecount = 1;
    /**
     * Index into leerImage of the background frame shown before the task image: 0 for tasks 1 to
     * 4, then 1, 2 and 3 as imagecount reaches 5, 7 and 13.
     */
    private int leerimagecount = 0;

    private ImageIcon[] listImage;
    private ImageIcon[] leerImage;
    
    private long beginModulTime; // Zeit Modulbeginn
    private long beginTaskTime;  // Zeit für Aufgabenbeginn
    private long endtask;        // Zeit für Aufgabenende
    private BirteDataBase dataBase;
    private StringBuilder loesungString = new StringBuilder("");  // String für die Datenbank
    private int anzTasks = 18;
    /**
     * Current section, used as a pair index into maxModulTime and as the slot in modulLoesungen;
     * startModul sets it to 1 and it rises to 2 and 3.
     */
    private int modulTimeZaehler = 0;
    /**
     * Pairs of (first task of section, time limit in ms): index 2k holds section k's first task
     * and 2k+1 its limit, 2*60*1000 = 120000 ms. Sections 1 to 3 start at tasks 1, 7 and 13, and
     * the start value 19 at index 8 lies past task 18, so jumping there ends the test.
     */
    private int[] maxModulTime = { 0, 0, 1, 2 * 60 * 1000, 7, 2 * 60 * 1000, 13, 2 * 60 * 1000, 19, 0 };
    /**
     * Counts down from 18 with each scored Enter; tasks skipped by a section timeout remain
     * counted here.
     */
    private int nichtBearbeitet = 18;
    /**
     * Expected answer per task, indexed by task number 1 to 18; the entries at 0 and 19 are
     * padding.
     */
    private int[] loesung = { 0, 5, 6, 9, 8, 12, 14, 4, 7, 11, 16, 8, 17, 23, 70, 42, 69, 98, 78, 0 };
    /**
     * Result per task: 2 right, 1 wrong, 0 never answered; speicherWerte writes slots 1 to
     * anzTasks.
     */
    private int[] loeswerte = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    private int  richtigeLoesung = 0;
    /**
     * Sum of the speed points (1 to 5) over all answered tasks.
     */
    private long ZSS_T = 0;
    /**
     * Counters indexed by the category numbers stored in fehlerKat, which go up to 26;
     * speicherWerte writes slots 1 to 26.
     */
    private int[] fehlerKatZaehler = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    /**
     * Correct answers per section, indexed by modulTimeZaehler (1 to 3).
     */
    private int[] modulLoesungen = { 0, 0, 0, 0, 0 };

    // Diese Matrix zeigt die erwarteten Fehler zur jeweiligen Aufgabe (Paare aus Eingabewert und Fehlerkategorie).
    // Ist fuer einen falschen Eintrag kein Fehler hinterlegt, so ist er nicht Bestandteil der Fehleranalyse.
    private int[][] fehlerKat = { { 0, 0 },
        { 0, 26, 2, 3, 3, 3, 4, 4, 6, 4, 11, 26, 22, 26, 23, 3, 33, 26, 44, 26, 55, 26, 66, 26, 77, 26, 88, 26, 99, 26, 111, 26, 222, 26, 333, 26, 444, 26, 555, 26, 666, 26, 777, 26, 888, 26, 999, 26 },
        { 0, 26, 1, 3, 2, 3, 5, 3, 7, 4, 11, 26, 22, 26, 33, 26, 44, 26, 51, 3, 55, 26, 66, 26, 77, 26, 88, 26, 99, 26, 111, 26, 222, 26, 333, 26, 444, 26, 555, 26, 666, 26, 777, 26, 888, 26, 999, 26 },
        { 0, 26, 2, 3, 4, 3, 5, 3, 8, 4, 10, 4, 11, 26, 22, 26, 33, 26, 44, 26, 54, 3, 55, 26, 66, 26, 77, 26, 88, 26, 99, 26, 111, 26, 222, 26, 333, 26, 444, 26, 555, 26, 666, 26, 777, 26, 888, 26, 999, 26 },
        { 0, 26, 2, 3, 4, 3, 7, 4, 9, 4, 11, 26, 22, 26, 33, 26, 44, 3, 55, 26, 66, 26, 77, 26, 88, 26, 99, 26, 111, 26, 222, 26, 333, 26, 444, 26, 552, 3, 555, 26, 666, 26, 777, 26, 888, 26, 999, 26 },
        { 0, 26, 2, 3, 3, 3, 5, 3, 7, 3, 10, 3, 11, 26, 13, 4, 21, 2, 22, 1, 33, 26, 44, 26, 55, 26, 66, 26, 77, 26, 88, 26, 99, 26, 111, 26, 222, 26, 333, 26, 444, 26, 552, 3, 555, 26, 666, 26, 777, 26, 888, 26, 999, 26 },
        { 0, 26, 2, 3, 3, 3, 5, 3, 9, 3, 10, 3, 11, 26, 13, 4, 15, 4, 22, 26, 24, 1, 33, 26, 41, 2, 44, 26, 55, 26, 66, 26, 77, 26, 88, 26, 99, 26, 111, 26, 222, 26, 333, 26, 444, 26, 554, 3, 555, 26, 666, 26, 777, 26, 888, 26, 999, 26 },
        { 0, 26, 3, 3, 5, 3, 11, 26, 14, 1, 20, 3, 22, 26, 33, 26, 40, 1, 44, 26, 55, 26, 66, 26, 77, 26, 88, 26, 99, 26, 111, 26, 222, 26, 333, 26, 444, 26, 555, 26, 666, 26, 777, 26, 888, 26, 999, 26 },
        { 0, 26, 3, 1, 11, 26, 12, 1, 13, 1, 20, 3, 22, 26, 33, 26, 44, 26, 51, 3, 55, 26, 66, 26, 70, 1, 77, 26, 88, 26, 99, 26, 111, 26, 222, 26, 333, 26, 444, 26, 555, 26, 666, 26, 777, 26, 888, 26, 999, 26 },
        { 0, 26, 6, 1, 9, 1, 10, 1, 11, 1, 12, 1, 20, 3, 21, 1, 22, 26, 33, 26, 44, 26, 55, 26, 66, 26, 77, 26, 88, 26, 99, 26, 111, 26, 222, 26, 333, 26, 444, 26, 555, 26, 666, 26, 777, 26, 888, 26, 999, 26 },
        { 0, 26, 4, 1, 15, 1, 17, 4, 20, 3, 22, 26, 25, 1, 26, 1, 33, 26, 44, 3, 55, 26, 61, 2, 66, 26, 77, 26, 88, 26, 99, 26, 111, 26, 222, 26, 333, 26, 444, 26, 555, 26, 666, 26, 777, 26, 888, 26, 999, 26 },
        { 0, 26, 2, 1, 7, 4, 9, 4, 11, 26, 12, 1, 13, 1, 18, 1, 20, 3, 22, 26, 33, 26, 44, 26, 55, 26, 66, 26, 77, 26, 80, 1, 88, 26, 99, 26, 111, 26, 222, 26, 333, 26, 444, 26, 555, 26, 666, 26, 777, 26, 888, 26, 999, 26 },
        { 0, 26, 3, 1, 7, 1, 11, 26, 16, 1, 18, 4, 20, 3, 22, 1, 26, 1, 27, 1, 33, 26, 44, 26, 55, 26, 66, 26, 71, 2, 77, 26, 88, 26, 99, 26, 111, 26, 170, 1, 222, 26, 333, 26, 444, 26, 554, 3, 555, 26, 666, 26, 777, 26, 888, 26, 999, 26 },
        { 0, 26, 11, 26, 13, 1, 21, 1, 22, 1, 24, 4, 32, 2, 33, 1, 34, 4, 43, 1, 44, 26, 55, 26, 66, 26, 77, 1, 88, 26, 99, 26, 100, 3, 111, 26, 222, 26, 333, 26, 444, 26, 555, 26, 666, 26, 777, 26, 888, 26, 999, 26 },
        { 0, 26, 7, 1, 30, 1, 33, 26, 35, 1, 44, 3, 55, 26, 60, 1, 66, 26, 77, 26, 80, 4, 88, 26, 99, 26, 100, 3, 111, 26, 222, 26, 333, 26, 444, 26, 555, 26, 666, 26, 777, 26, 888, 26, 999, 26 },
        { 0, 26, 8, 1, 11, 26, 22, 1, 24, 2, 32, 4, 41, 1, 43, 4, 44, 26, 51, 1, 52, 1, 55, 26, 58, 1, 66, 26, 77, 26, 88, 26, 99, 26, 100, 3, 111, 26, 222, 26, 333, 26, 444, 26, 555, 26, 666, 26, 777, 26, 888, 26, 999, 26 },
        { 0, 26, 11, 26, 22, 26, 31, 1, 33, 26, 44, 26, 55, 26, 59, 4, 66, 26, 68, 1, 77, 26, 78, 1, 79, 1, 88, 26, 96, 2, 99, 26, 100, 3, 111, 26, 222, 26, 333, 26, 444, 26, 555, 26, 666, 26, 777, 26, 888, 26, 999, 26 },
        { 0, 26, 2, 1, 11, 26, 22, 26, 33, 26, 44, 26, 55, 26, 66, 26, 77, 26, 87, 4, 88, 4, 89, 2, 97, 1, 99, 4, 100, 3, 111, 26, 222, 26, 333, 26, 444, 26, 555, 26, 666, 26, 777, 26, 888, 26, 999, 26 },
        { 0, 26, 11, 26, 22, 1, 33, 26, 44, 26, 55, 26, 66, 26, 67, 4, 68, 4, 77, 1, 79, 4, 87, 2, 88, 1, 89, 4, 99, 26, 100, 3, 111, 26, 222, 26, 333, 26, 444, 26, 555, 26, 666, 26, 777, 26, 888, 26, 999, 26 } };
    
    // Diese Daten dienen nur zur Bestimmung der Zeitbereiche
    private double [][] zeitCutsIntervalle = {
        {0.0, 0.0, 0.0, 0.0},
        {2797.0, 3516.0, 4532.0, 6359.0},
        {2579.0, 3098.0, 3825.0, 5218.0},
        {3032.0, 3729.0, 4704.0, 6515.0},
        {2750.0, 3313.0, 3985.0, 5358.0},
        {4453.0, 5438.0, 6779.0, 9329.0},
        {4497.0, 5658.0, 7031.0, 9534.0},
        {3171.0, 3916.0, 4837.0, 6930.0},
        {3485.0, 4437.0, 5563.0, 7820.5},
        {3351.0, 4219.0, 5337.0, 7937.0},
        {4609.0, 5984.0, 7796.5, 11351.5},
        {3209.0, 4079.0, 5288.0, 7594.0},
        {4406.0, 5871.0, 7578.0, 10500.0},
        {5031.0, 6490.0, 8328.0, 12078.0},
        {5437.5, 7343.5, 9726.5, 14218.5},
        {5125.0, 6735.0, 8953.0, 12846.0},
        {5798.0, 7962.0, 10669.0, 15187.0},
        {5209.5, 6855.0, 9039.0, 12445.0},
        {5284.0, 7250.0, 9953.0, 14312.0}
      };

/**
   *  Bei der Instantiierung wird die Bildschirmmaske konfiguriert
   *
   */
  public ModulSSDialog(MainFrame parent, boolean modal) {
      super(parent, modal);
      // The parent must be stored before initComponents runs, because initComponents reads
      // parent.distance, parent.fontSize and parent.fontString for borders, fonts and sizes;
      // swapping these two steps would dereference a null field.
      this.parent = parent;
      // initComponents gives most widgets placeholder bounds; because the dialog has no layout
      // manager, the setBounds calls below replace them with sizes derived from the parent's
      // screen metrics.
      initComponents();
      
      // The version, licence, logo and demo labels are created here instead of in initComponents,
      // so they are added after pack() and are placed only by their setBounds calls.
      versionLabel = new JLabel();
      versionLabel.setHorizontalAlignment(SwingConstants.CENTER);
      versionLabel.setFont(new Font(parent.fontString, Font.PLAIN, parent.fontSize - parent.smallSize));
      versionLabel.setBackground(new Color(255, 255, 204));
      // (maxWidth + mainWidth) / 2 is the right edge of the centred main area; for example,
      // maxWidth 1280 and mainWidth 800 put it at 1040, and the label starts 5*distance +
      // 3*fontSize further right, level with the main area's top.
      versionLabel.setBounds((parent.maxWidth + parent.mainWidth) / 2 + 5 * parent.distance + 3 * parent.fontSize, (parent.maxHeight - parent.mainHeight) / 2, 6 * parent.fontSize, parent.labelHeight);
      versionLabel.setText(parent.birteVersion);
      add(versionLabel);

      lizenzLabel = new JLabel();
      lizenzLabel.setHorizontalAlignment(SwingConstants.CENTER);
      lizenzLabel.setFont(new Font(parent.fontString, Font.PLAIN, parent.fontSize));
      lizenzLabel.setBackground(new Color(255, 255, 204));
      // Spans the main area's width plus 3*fontSize on each side, one fontSize below the band that
      // begins under the main area.
      lizenzLabel.setBounds((parent.maxWidth - parent.mainWidth) / 2 - 3*parent.fontSize, (parent.maxHeight + parent.mainHeight) / 2 + parent.labelHeight + parent.fontSize, parent.mainWidth + 6*parent.fontSize, parent.labelHeight);
      lizenzLabel.setText(parent.lizenzText);
      add(lizenzLabel);
      
      logoLabel = new JLabel();
      logoLabel.setBackground(new Color(255, 255, 255));
      logoLabel.setHorizontalAlignment(SwingConstants.CENTER);
      logoLabel.setVerticalAlignment(SwingConstants.TOP);
      logoLabel.setFocusable(false);
      logoLabel.setHorizontalTextPosition(SwingConstants.LEFT);
      // The logo starts as the variant with the "-g" suffix; startModul swaps in the one without
      // the suffix when the test begins. Its bounds put it directly above versionLabel, 4*fontSize
      // high.
      logoLabel.setIcon(new ImageIcon(getClass().getResource("/birte2/images/navigation/BIRTELogo" + parent.picSize + "-g.gif")));
      logoLabel.setBounds((parent.maxWidth + parent.mainWidth) / 2 + 5*parent.distance + 3*parent.fontSize, (parent.maxHeight - parent.mainHeight) / 2 - 4*parent.fontSize, 6*parent.fontSize, 4*parent.fontSize);
      add(logoLabel);

      // Headline shown above the main area during the demo; startModul hides it.
      demoLabel = new JLabel();
      demoLabel.setHorizontalAlignment(SwingConstants.CENTER);
      demoLabel.setBackground(new Color(255, 255, 204));
      demoLabel.setBounds((parent.maxWidth - parent.mainWidth) / 2 + parent.distance, (parent.maxHeight - parent.mainHeight) / 2 - 2*parent.labelHeight, (parent.mainWidth) - 2*parent.distance, 2*parent.labelHeight);
      demoLabel.setFont(new Font(parent.fontString, Font.BOLD, 2*parent.fontSize));
      demoLabel.setText("Erklärung der Aufgabe");
      demoLabel.setVisible(true);
      add(demoLabel);

      userLabel.setBackground(new java.awt.Color(255, 255, 204));
      // userLabel uses the band from the main area's top edge down by labelHeight + smallSize/2,
      // which is exactly how far SSPanel is shifted below.
      userLabel.setBounds((parent.maxWidth - parent.mainWidth) / 2 + parent.distance, (parent.maxHeight - parent.mainHeight) / 2, (parent.mainWidth) - 2*parent.distance, parent.labelHeight + parent.smallSize / 2);
      userLabel.setText(parent.userName);

      // The dialog covers the whole maxWidth by maxHeight area from the origin; every other
      // position centres a part by subtracting its size and halving.
      this.setBounds(0, 0, parent.maxWidth, parent.maxHeight);
      // SSPanel has the main area's size and is pushed down by labelHeight + smallSize/2, so it
      // sits directly below userLabel.
      SSPanel.setBounds((parent.maxWidth - parent.mainWidth) / 2, (parent.maxHeight - parent.mainHeight) / 2 + parent.labelHeight + parent.smallSize / 2, parent.mainWidth, parent.mainHeight);
      // taskLabel shares the keypad's left edge and is placed near the bottom of SSPanel,
      // 3*distance/2 above its lower edge.
      taskLabel.setBounds((parent.maxWidth - parent.mainWidth) / 2 + parent.mainWidth + parent.distance, (parent.maxHeight - parent.mainHeight) / 2 + parent.mainHeight - 3*parent.distance / 2 + parent.smallSize / 2, 15*parent.fontSize, parent.labelHeight);

      // The keypad sits right of SSPanel with the same top edge. Its width, 4*distance +
      // 9*fontSize, fits three 3*fontSize keys with four gaps. Its height ends 2*distance below
      // the input field, whose bottom is at 12*distance + 14*fontSize + 2.
      numberPad.setBounds((parent.maxWidth - parent.mainWidth) / 2 + parent.mainWidth + parent.distance, (parent.maxHeight - parent.mainHeight) / 2 + parent.labelHeight + parent.smallSize / 2, 4*parent.distance + 9*parent.fontSize, 14*parent.distance + 14*parent.fontSize + 2);

      // imageLabel fills the space between the two progress bars: each bar is 3*fontSize wide and
      // inset by distance, so the label starts at 2*distance + 3*fontSize and loses twice that
      // from the panel width.
      imageLabel.setBounds(2*parent.distance + 3*parent.fontSize, 2*parent.distance - 1, parent.mainWidth - 4*parent.distance - 6*parent.fontSize, parent.mainHeight - 4*parent.distance + 2);
      fortschrittBalken1.setBounds(parent.distance, 2*parent.distance - 1, 3*parent.fontSize, parent.mainHeight - 4*parent.distance + 2);
      // The second bar mirrors the first at the right edge: its x is mainWidth minus the inset and
      // the bar width.
      fortschrittBalken2.setBounds(parent.mainWidth - parent.distance - 3*parent.fontSize, 2*parent.distance - 1, 3*parent.fontSize, parent.mainHeight - 4*parent.distance + 2);
      startButton.setBounds((parent.mainWidth - 7*parent.fontSize) / 2, (parent.mainHeight - parent.labelHeight) / 2, 7*parent.fontSize, parent.labelHeight);
      // Both buttons share the centre of SSPanel; the start button appears only after the demo,
      // and the finish button only after the last task.
      startButton.setVisible(false);
      finishButton.setVisible(false);
      finishButton.setBounds((parent.mainWidth - 7*parent.fontSize) / 2, (parent.mainHeight - parent.labelHeight) / 2, 7*parent.fontSize, parent.labelHeight);

      // The border width is half of distance, the same as SSPanel's border.
      numberPad.setBorder(new LineBorder(new Color(0, 0, 0), parent.distance/2, true));
      // Keys are 3*fontSize squares with distance between them: column or row n (counting from 0)
      // starts at (n+1)*distance + 3n*fontSize, so 7-8-9 form the top row as on a calculator.
      button7.setBounds(parent.distance, parent.distance, 3*parent.fontSize, 3*parent.fontSize);
      button8.setBounds(2*parent.distance + 3*parent.fontSize, parent.distance, 3*parent.fontSize, 3*parent.fontSize);
      button9.setBounds(3*parent.distance + 6*parent.fontSize, parent.distance, 3*parent.fontSize, 3*parent.fontSize);
      button4.setBounds(parent.distance, 2*parent.distance + 3*parent.fontSize, 3*parent.fontSize, 3*parent.fontSize);
      Button5.setBounds(2*parent.distance + 3*parent.fontSize, 2*parent.distance + 3*parent.fontSize, 3*parent.fontSize, 3*parent.fontSize);
      Button6.setBounds(3*parent.distance + 6*parent.fontSize, 2*parent.distance + 3*parent.fontSize, 3*parent.fontSize, 3*parent.fontSize);
      Button1.setBounds(parent.distance, 3*parent.distance + 6*parent.fontSize, 3*parent.fontSize, 3*parent.fontSize);
      Button2.setBounds(2*parent.distance + 3*parent.fontSize, 3*parent.distance + 6*parent.fontSize, 3*parent.fontSize, 3*parent.fontSize);
      Button3.setBounds(3*parent.distance + 6*parent.fontSize, 3*parent.distance + 6*parent.fontSize, 3*parent.fontSize, 3*parent.fontSize);
      // 0 sits in the middle column of the fourth row; Del and OK in the outer columns start only
      // 2*distance lower, at 6*distance + 9*fontSize, so the three keys form the bottom row
      // together.
      Button0.setBounds(2*parent.distance + 3*parent.fontSize, 4*parent.distance + 9*parent.fontSize, 3*parent.fontSize, 3*parent.fontSize);
      ButtonDel.setBounds(parent.distance, 6*parent.distance + 9*parent.fontSize, 3*parent.fontSize, 3*parent.fontSize);
      ButtonOK.setBounds(3*parent.distance + 6*parent.fontSize, 6*parent.distance + 9*parent.fontSize, 3*parent.fontSize, 3*parent.fontSize);
      // The input field spans the keypad's inner width below the separator.
      jNPEingabe.setBounds(parent.distance, 10*parent.distance + 12*parent.fontSize + 2, 2*parent.distance + 9*parent.fontSize, 2*parent.fontSize + 2*parent.distance);
      jSeparator1.setBounds(parent.distance, 8*parent.distance + 12*parent.fontSize, 2*parent.distance + 9*parent.fontSize, 2);
      // The field stays enabled so it can show text and take focus, but it is not editable and its
      // key listener consumes every key, so only ButtonPressed changes its content.
      jNPEingabe.setEnabled(true);

      // demoflag is still true here, so this first thread plays the demo, which ends by showing
      // the start button.
      startTimer();
  }

    // Erzeugt und konfiguriert die Komponenten der Maske
    private void initComponents() {
    
        SSPanel = new JPanel();
        imageLabel = new JLabel();
        startButton = new JButton();
        finishButton = new JButton();
        fortschrittBalken1 = new JProgressBar();
        fortschrittBalken2 = new JProgressBar();
        taskLabel = new JLabel();
        numberPad = new JPanel();
        button7 = new JButton();
        button8 = new JButton();
        button9 = new JButton();
        button4 = new JButton();
        Button5 = new JButton();
        Button6 = new JButton();
        Button1 = new JButton();
        Button2 = new JButton();
        Button3 = new JButton();
        Button0 = new JButton();
        ButtonOK = new JButton();
        ButtonDel = new JButton();
        jSeparator1 = new JSeparator();
        jNPEingabe = new JTextField();
        userLabel = new JLabel();

        // Light yellow marks the demo phase; startModul switches the dialog and its labels to
        // near-white.
        setBackground(new Color(255, 255, 204));
        setTitle("Schnelles Sehen");
        // No window frame or title bar, so the full-screen bounds set in the constructor show only
        // the task layout.
        setUndecorated(true);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                exitForm(evt);
            }
        });
        // Null layout: every component, here and in the constructor, is positioned by setBounds
        // alone.
        setLayout(null);

        SSPanel.setBackground(new Color(255, 255, 255));
        SSPanel.setBorder(new LineBorder(new Color(0, 0, 0), parent.distance/2, true));
        SSPanel.setLayout(null);

        imageLabel.setBackground(new Color(255, 255, 255));
        imageLabel.setHorizontalAlignment(SwingConstants.CENTER);
        imageLabel.setFocusable(false);
        imageLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        SSPanel.add(imageLabel);
        // The zero bounds here and on the other widgets are placeholders that the constructor
        // overwrites once the parent metrics are applied.
        imageLabel.setBounds(0, 0, 0, 0);

        startButton.setBackground(new Color(0, 153, 102));
        startButton.setFont(new Font(parent.fontString, Font.BOLD, parent.fontSize - 4));
        startButton.setForeground(new Color(255, 255, 255));
        startButton.setText("Test starten");
        startButton.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        startButton.setMaximumSize(new Dimension(8*parent.fontSize, parent.fontSize + 6));
        startButton.setMinimumSize(new Dimension(8*parent.fontSize, parent.fontSize + 6));
        startButton.setPreferredSize(new Dimension(8*parent.fontSize, parent.fontSize + 6));
        // The start button ends the demo phase through startModul.
        startButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                startModul(evt);
            }
        });
        SSPanel.add(startButton);
        startButton.setBounds(0, 0, 35, 9);

        finishButton.setBackground(new Color(255, 255, 255));
        finishButton.setFont(new Font(parent.fontString, Font.BOLD, parent.fontSize - parent.smallSize));
        // Shown with the text "Prima" only after the last task, while the results are being saved.
        finishButton.setText("Prima");
        finishButton.setBorder(null);
        finishButton.setFocusPainted(false);
        finishButton.setFocusable(false);
        finishButton.setMaximumSize(new Dimension(8*parent.fontSize, parent.fontSize + 6));
        finishButton.setMinimumSize(new Dimension(8*parent.fontSize, parent.fontSize + 6));
        finishButton.setPreferredSize(new Dimension(8*parent.fontSize, parent.fontSize + 6));
        finishButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                beendeModul(evt);
            }
        });
        SSPanel.add(finishButton);
        finishButton.setBounds(0, 0, 35, 9);

        fortschrittBalken1.setBackground(new Color(204, 204, 204));
        fortschrittBalken1.setForeground(new Color(0, 153, 102));
        // Both bars are vertical and are filled in thirds (33, 66, 100) by run() as a countdown
        // before each image.
        fortschrittBalken1.setOrientation(SwingConstants.VERTICAL);
        fortschrittBalken1.setBorder(BorderFactory.createEtchedBorder(new Color(153, 153, 153), new Color(102, 102, 102)));
        fortschrittBalken1.setFocusable(false);
        SSPanel.add(fortschrittBalken1);
        fortschrittBalken1.setBounds(0, 0, 16, 150);

        fortschrittBalken2.setBackground(new Color(204, 204, 204));
        fortschrittBalken2.setForeground(new Color(0, 153, 102));
        fortschrittBalken2.setOrientation(SwingConstants.VERTICAL);
        fortschrittBalken2.setBorder(BorderFactory.createEtchedBorder(new Color(153, 153, 153), new Color(102, 102, 102)));
        fortschrittBalken2.setFocusable(false);
        SSPanel.add(fortschrittBalken2);
        fortschrittBalken2.setBounds(0, 0, 16, 150);

        add(SSPanel);
        SSPanel.setBounds(0, 0, 0, 0);

        taskLabel.setBackground(new Color(255, 255, 204));
        taskLabel.setFont(new Font(parent.fontString, Font.BOLD, parent.fontSize - parent.smallSize));
        taskLabel.setForeground(new Color(0, 133, 103));
        taskLabel.setText("Schnelles Sehen");
        add(taskLabel);
        taskLabel.setBounds(0, 0, 77, 14);

        numberPad.setBackground(new Color(204, 255, 255));
        numberPad.setLayout(null);

        button7.setBackground(new Color(255, 255, 255));
        button7.setFont(new Font(parent.fontString, Font.PLAIN, 2*parent.fontSize));
        button7.setForeground(new Color(51, 51, 51));
        button7.setText("7");
        button7.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        // The keys cannot take focus, so clicking them never moves keyboard focus away from where
        // startModul put it.
        button7.setFocusable(false);
        button7.setMargin(new Insets(parent.distance, parent.distance, parent.distance, parent.distance));
        // Every digit key, Del and OK share ButtonPressed. The digit keys set no action command,
        // so Swing reports the button text, such as "7", which ButtonPressed appends as the digit.
        button7.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ButtonPressed(evt);
            }
        });
        numberPad.add(button7);
        button7.setBounds(0, 0, 11, 19);

        button8.setBackground(new Color(255, 255, 255));
        button8.setFont(new Font(parent.fontString, Font.PLAIN, 2*parent.fontSize));
        button8.setForeground(new Color(51, 51, 51));
        button8.setText("8");
        button8.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        button8.setFocusable(false);
        button8.setMargin(new Insets(2, 2, 2, 2));
        button8.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ButtonPressed(evt);
            }
        });
        numberPad.add(button8);
        button8.setBounds(70, 10, 11, 19);

        button9.setBackground(new Color(255, 255, 255));
        button9.setFont(new Font(parent.fontString, Font.PLAIN, 2*parent.fontSize));
        button9.setText("9");
        button9.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        button9.setFocusable(false);
        button9.setMargin(new Insets(2, 2, 2, 2));
        button9.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ButtonPressed(evt);
            }
        });
        numberPad.add(button9);
        button9.setBounds(130, 10, 11, 19);

        button4.setBackground(new Color(255, 255, 255));
        button4.setFont(new Font(parent.fontString, Font.PLAIN, 2*parent.fontSize));
        button4.setForeground(new Color(51, 51, 51));
        button4.setText("4");
        button4.setAlignmentX(0.5F);
        button4.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        button4.setFocusable(false);
        button4.setMargin(new Insets(2, 2, 2, 2));
        button4.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ButtonPressed(evt);
            }
        });
        numberPad.add(button4);
        button4.setBounds(10, 70, 11, 19);

        Button5.setBackground(new Color(255, 255, 255));
        Button5.setFont(new Font(parent.fontString, Font.PLAIN, 2*parent.fontSize));
        Button5.setForeground(new Color(51, 51, 51));
        Button5.setText("5");
        Button5.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        Button5.setFocusable(false);
        Button5.setMargin(new Insets(2, 2, 2, 2));
        Button5.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ButtonPressed(evt);
            }
        });
        numberPad.add(Button5);
        Button5.setBounds(70, 70, 11, 19);

        Button6.setBackground(new Color(255, 255, 255));
        Button6.setFont(new Font(parent.fontString, Font.PLAIN, 2*parent.fontSize));
        Button6.setForeground(new Color(51, 51, 51));
        Button6.setText("6");
        Button6.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        Button6.setFocusable(false);
        Button6.setMargin(new Insets(2, 2, 2, 2));
        Button6.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ButtonPressed(evt);
            }
        });
        numberPad.add(Button6);
        Button6.setBounds(130, 70, 11, 19);

        Button1.setBackground(new Color(255, 255, 255));
        Button1.setFont(new Font(parent.fontString, Font.PLAIN, 2*parent.fontSize));
        Button1.setForeground(new Color(51, 51, 51));
        Button1.setText("1");
        Button1.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        Button1.setFocusable(false);
        Button1.setMargin(new Insets(2, 2, 2, 2));
        Button1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ButtonPressed(evt);
            }
        });
        numberPad.add(Button1);
        Button1.setBounds(10, 130, 11, 19);

        Button2.setBackground(new Color(255, 255, 255));
        Button2.setFont(new Font(parent.fontString, Font.PLAIN, 2*parent.fontSize));
        Button2.setForeground(new Color(51, 51, 51));
        Button2.setText("2");
        Button2.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        Button2.setFocusable(false);
        Button2.setMargin(new Insets(2, 2, 2, 2));
        Button2.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ButtonPressed(evt);
            }
        });
        numberPad.add(Button2);
        Button2.setBounds(70, 130, 11, 19);

        Button3.setBackground(new Color(255, 255, 255));
        Button3.setFont(new Font(parent.fontString, Font.PLAIN, 2*parent.fontSize));
        Button3.setForeground(new Color(51, 51, 51));
        Button3.setText("3");
        Button3.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        Button3.setFocusable(false);
        Button3.setMargin(new Insets(2, 2, 2, 2));
        Button3.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ButtonPressed(evt);
            }
        });
        numberPad.add(Button3);
        Button3.setBounds(130, 130, 11, 19);

        Button0.setBackground(new Color(255, 255, 255));
        Button0.setFont(new Font(parent.fontString, Font.PLAIN, 2*parent.fontSize));
        Button0.setForeground(new Color(51, 51, 51));
        Button0.setText("0");
        Button0.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        Button0.setFocusable(false);
        Button0.setMargin(new Insets(2, 2, 2, 2));
        Button0.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ButtonPressed(evt);
            }
        });
        numberPad.add(Button0);
        Button0.setBounds(70, 190, 11, 19);

        ButtonOK.setBackground(new Color(0, 153, 102));
        ButtonOK.setFont(new Font(parent.fontString, Font.BOLD, 3*parent.fontSize / 2));
        ButtonOK.setForeground(new Color(255, 255, 255));
        ButtonOK.setText("OK");
        ButtonOK.setToolTipText("Eingabe abschließen");
        // "Enter" is the command ButtonPressed matches to score an answer; without it the text
        // "OK" would be treated like a digit and appended.
        ButtonOK.setActionCommand("Enter");
        ButtonOK.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        // OK starts disabled, and since ButtonPressed ignores every press while ButtonOK is
        // disabled, this flag gates the digit keys as well.
        ButtonOK.setEnabled(false);
        ButtonOK.setFocusable(false);
        ButtonOK.setMargin(new Insets(2, 2, parent.fontSize / 2, 2));
        ButtonOK.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ButtonPressed(evt);
            }
        });
        numberPad.add(ButtonOK);
        ButtonOK.setBounds(130, 210, 19, 19);

        ButtonDel.setBackground(Color.red);
        ButtonDel.setFont(new Font(parent.fontString, Font.BOLD, 3*parent.fontSize / 2));
        ButtonDel.setText("<<");
        ButtonDel.setToolTipText("Eingabe löschen");
        // "Del" is the command ButtonPressed matches to remove the last character.
        ButtonDel.setActionCommand("Del");
        ButtonDel.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        ButtonDel.setFocusable(false);
        ButtonDel.setHorizontalTextPosition(SwingConstants.CENTER);
        ButtonDel.setMargin(new Insets(parent.distance, parent.distance, parent.distance, parent.distance));
        ButtonDel.setVerifyInputWhenFocusTarget(false);
        ButtonDel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ButtonPressed(evt);
            }
        });
        numberPad.add(ButtonDel);
        ButtonDel.setBounds(10, 210, 21, 19);

        jSeparator1.setBackground(new Color(153, 153, 153));
        jSeparator1.setForeground(new Color(153, 153, 153));
        jSeparator1.setFont(new Font("Tahoma", Font.PLAIN, 48));
        numberPad.add(jSeparator1);
        jSeparator1.setBounds(10, 240, 0, 2);

        jNPEingabe.setBackground(new Color(204, 204, 204));
        jNPEingabe.setEditable(false);
        jNPEingabe.setFont(new Font(parent.fontString, Font.BOLD, 2*parent.fontSize));
        jNPEingabe.setHorizontalAlignment(SwingConstants.CENTER);
        jNPEingabe.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        jNPEingabe.setSelectionColor(new Color(102, 255, 102));
        // All three key callbacks consume their events; keyPressed also reports activity through
        // the parent's outTimer, so typing counts as activity but never edits the field.
        jNPEingabe.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                jNPEingabeTastatur(evt);
            }

            @Override
            public void keyReleased(KeyEvent evt) {
                TastaturKontrolle(evt);
            }

            @Override
            public void keyTyped(KeyEvent evt) {
                TastaturKontrolle(evt);
            }
        });
        numberPad.add(jNPEingabe);
        jNPEingabe.setBounds(10, 278, 4, 18);

        add(numberPad);
        numberPad.setBounds(0, 0, 0, 0);

        userLabel.setFont(new Font(parent.fontString, Font.BOLD, parent.fontSize)); 
        add(userLabel);
        userLabel.setBounds(0, 0, 0, 0);

        // Runs after all initComponents widgets are added; the labels added later in the
        // constructor are placed only by their bounds.
        pack();
    }

    /**
     * Wird beim Schließen des Fensters aufgerufen
     */
    private void exitForm(WindowEvent evt) {
        
    }

    // Startet den Ablauf-Thread für das nächste Bild
    public void startTimer() {
        // taskrun is set before the thread starts, so ButtonPressed cannot act on keys before the
        // new run() has shown its image.
        Thread thread = new Thread(this);
        taskrun  = true;
        thread.start();
    }

    /**
     * Löst aus das jeweils nächste Bild auf dem Bildschirm gezeigt wird.
     *
     */
    // Zeitsteuerung im Task
    @Override
    public void run() {
     
        // One call handles one step: the entire demo on the first pass, otherwise the current task
        // up to its image being hidden. The next call comes from startModul or from ButtonPressed
        // after Enter. An interrupted sleep anywhere is logged and ends the program.
        try {
        
          if (demoflag) {
              
            // Display time of the demo example image, matching the 500 ms a real task image stays
            // visible.
            long pausedemo = 500;    // Demohilfslinie Pause
            MausTastaturKontrolle maus = new MausTastaturKontrolle();

            // ButtonOK is enabled and then disabled again at once by disablenumberPad; with
            // taskrun also true, keypad events have no effect during the demo, which writes the
            // input field directly instead.
            ButtonOK.setEnabled(true);
            taskrun = true;
            disablenumberPad();  // Im DEMO ist die Tastatur zu Beginn im Status Disable
            countDownSound = new SoundPlay("/ixmetro/wav/Modul_2SS/2SSA01.wav");
            Thread.sleep(500);
            countDownSound.start();
            // loadImages is called only here, so the task branch depends on the demo pass having
            // filled leerImage and listImage.
            loadImages(); 
            fortschrittBalken1.setValue(0);
            fortschrittBalken2.setValue(0);
            // Waits 12 s while the first narration plays before the empty frame appears.
            Thread.sleep(12000);

            imageLabel.setIcon(leerImage[0]);
            imageLabel.setVisible(true);

            if (countDownSound != null) {
                countDownSound.stop();
                countDownSound = null;
            }
            
            countDownSound = new SoundPlay("/ixmetro/wav/Modul_2SS/countdown.wav");
            // This is the same countdown as for a real task: the bars step to 33, 66 and 100 at
            // 1200 ms intervals before the image appears.
            Thread.sleep(2500);                    // Die Fortschrittsbalken-Animation beginnt mit dem Zählen
            countDownSound.start();
            Thread.sleep(300);
            fortschrittBalken1.setValue(33);
            fortschrittBalken2.setValue(33);
            Thread.sleep(1200);
            fortschrittBalken1.setValue(66);
            fortschrittBalken2.setValue(66);
            Thread.sleep(1200);
            fortschrittBalken1.setValue(100);
            fortschrittBalken2.setValue(100);
            Thread.sleep(1200);
            // leerImage[4] is the demo example, shown for pausedemo and then hidden.
            imageLabel.setIcon(leerImage[4]);
            imageLabel.setVisible(true);
            Thread.sleep(pausedemo);
            imageLabel.setVisible(false);
            Thread.sleep(1000);
            enablenumberPad();
            if (countDownSound != null) {
                countDownSound.stop();
                countDownSound = null;
            }
            
            countDownSound = new SoundPlay("/ixmetro/wav/Modul_2SS/2SSA03.wav");
            countDownSound.start();
            Thread.sleep(12000);

            // The pointer is moved from its current position to a target computed like the keypad
            // bounds: the keypad's left edge (maxWidth + mainWidth)/2 + distance, plus key 4's x
            // of distance and half a key width 3*fontSize/2, which lands near the centre of key 4.
            PointerInfo pointerInfo = MouseInfo.getPointerInfo();
            maus.MausSpur(pointerInfo.getLocation().x, pointerInfo.getLocation().y, (parent.maxWidth + parent.mainWidth)/2 + 2*parent.distance + 3*parent.fontSize/2, (parent.maxHeight - parent.mainHeight)/2 + 5*parent.distance/2 + 10*parent.fontSize/2 + parent.labelHeight);
            Thread.sleep(500);
            maus.MausTasteRunter();
            // The text is set directly to "4" between the press and the release, standing in for
            // the keypad handling that taskrun blocks during the demo.
            jNPEingabe.setText("4");
            maus.MausTasteHoch();

            if (countDownSound != null) {
                countDownSound.stop();
                countDownSound = null;
            }

            countDownSound = new SoundPlay("/ixmetro/wav/Modul_2SS/2SSA05.wav");
            countDownSound.start();
            Thread.sleep(5000);
            
            PointerInfo pointerInfo1 = MouseInfo.getPointerInfo();
            // This target uses the keypad's right column (3*distance + 6*fontSize inside it) and
            // its bottom row, which is near the OK key; the field is then cleared, so the demo
            // leaves no answer.
            maus.MausSpur(pointerInfo1.getLocation().x, pointerInfo1.getLocation().y, (parent.maxWidth + parent.mainWidth)/2 + 4*parent.distance + 15*parent.fontSize/2, (parent.maxHeight-parent.mainHeight)/2 + 13*parent.distance/2 + 22*parent.fontSize/2 + parent.labelHeight);
            Thread.sleep(500);
            maus.MausTasteRunter();
            jNPEingabe.setText("");
            maus.MausTasteHoch();

            fortschrittBalken1.setValue(0);
            fortschrittBalken2.setValue(0);
            Thread.sleep(1000);

            imageLabel.setIcon(leerImage[0]);
            imageLabel.setVisible(true);
            ButtonOK.setEnabled(false);

            if (countDownSound != null) {
                countDownSound.stop();
                countDownSound = null;
            }
            
            countDownSound = new SoundPlay("/ixmetro/wav/Allgemein/los.wav");
            countDownSound.start();
            Thread.sleep(2000);

            PointerInfo pointerInfo2 = MouseInfo.getPointerInfo();
            // The pointer is moved to the horizontal middle of the screen, labelHeight below its
            // vertical middle.
            maus.MausSpur(pointerInfo2.getLocation().x, pointerInfo2.getLocation().y, parent.maxWidth / 2, parent.maxHeight / 2 + parent.labelHeight);

            imageLabel.setVisible(false);
            Thread.sleep(3000);
            if (countDownSound != null) {
                countDownSound.stop();
                countDownSound = null;
            }
            // demoflag is cleared before the start button appears, so the thread that startModul
            // launches takes the task branch.
            demoflag = false;
            startButton.setVisible(true);
          }

          else {
              
            ButtonOK.setEnabled(false); // Zu Beginn immer ausgeschaltet
            // Section timeout check: endtask (time of the last Enter) minus beginModulTime is
            // compared with the current section's limit. For example, in section 1 an Enter 130000
            // ms after beginModulTime exceeds 120000, so modulTimeZaehler becomes 2 and imagecount
            // jumps to 7; the rest of section 1 is then never shown and stays unanswered.
            if (endtask - beginModulTime >= maxModulTime[2 * modulTimeZaehler + 1]) {

                modulTimeZaehler++;
                imagecount = maxModulTime[2 * modulTimeZaehler];

                // The frame follows the task number: leerImage[0] for tasks 1 to 4, 1 for 5 and 6,
                // 2 for 7 to 12 and 3 for 13 to 18. ButtonPressed keeps the same mapping as
                // imagecount rises.
                switch (imagecount) {
                    case 5:
                        leerimagecount = 1;
                        break;
                    case 7:
                        leerimagecount = 2;
                        break;
                    case 13:
                        leerimagecount = 3;
                        break;
                }

                // Restarts the section clock at the jump, so the new section gets its full limit.
                beginModulTime = System.currentTimeMillis();
            }

            // Reached after task 18 is answered (imagecount 19) or when a timeout in section 3
            // jumps to the start value 19; either way the results are saved and the dialog hands
            // over to the module list.
            if (imagecount > anzTasks) {
                // speicherWerte must run before the next dialog opens; any database error inside
                // it ends the program.
                speicherWerte();
                jNPEingabe.setText("");
                finishButton.setVisible(true);
                Thread.sleep(2000);
                // A new module list dialog is stored in the parent and shown, and then this dialog
                // is hidden and disposed.
                parent.modulDialog = new ModulListeDialog(parent, true);
                parent.outTimer.lastAction();
                parent.modulDialog.setVisible(true);
                this.setVisible(false);
                this.dispose();
            }
            else {
            
                // Normal section change: when answering brings imagecount to the next section's
                // first task, the section advances and its clock restarts; for example,
                // modulTimeZaehler 1 and imagecount 7 match maxModulTime[4] = 7.
                if (imagecount == maxModulTime[2*(modulTimeZaehler + 1)]) { // Beginn des nächsten Zeitabschnitts
                    modulTimeZaehler++;
                    beginModulTime = System.currentTimeMillis();        
                }

                // Disables ButtonOK as well, which ButtonPressed checks, so no key counts until
                // the image has been shown.
                disablenumberPad();  // ENABLE passiert erst, wenn das Bild gezeigt wird
                fortschrittBalken1.setValue(0);
                fortschrittBalken2.setValue(0);
                // Narration before task 7: leerimagecount is 2 for all of tasks 7 to 12, so the
                // extra imagecount == 7 test makes it play only once.
                if (leerimagecount == 2 && imagecount == 7) {
                    countDownSound = new SoundPlay("/ixmetro/wav/Modul_2SS/2SSB01.wav");
                    Thread.sleep(500);
                    countDownSound.start();
                    Thread.sleep(5000);

                    if (countDownSound != null) {
                        countDownSound.stop();
                        countDownSound = null;
                    }

                    // The two sleeps above total 500 + 5000 = 5500 ms, so shifting beginModulTime
                    // by that amount keeps the narration out of section 2's two minutes.
                    beginModulTime += 5500;  // Korrektur um 5.5 Sekunden
                }

                // The section's empty frame stays visible during the countdown until the task
                // image replaces it.
                imageLabel.setIcon(leerImage[leerimagecount]);
                imageLabel.setVisible(true);
                
                // The countdown sound plays only before the first task of sections 1 and 2 (tasks
                // 1 and 7) and adds 2300 ms of waiting; other tasks wait 1300 ms before the bars
                // start.
                if (imagecount == 1 || imagecount == 7) {
                    countDownSound = new SoundPlay("/ixmetro/wav/Modul_2SS/countdown.wav");
                    Thread.sleep(2000);

                    countDownSound.start();
                    Thread.sleep(300);
                }
                else {
                    Thread.sleep(1300);
                }
                
                // The bars fill in thirds 1200 ms apart, so the image appears 3600 ms after the
                // first step.
                fortschrittBalken1.setValue(33);
                fortschrittBalken2.setValue(33);
                Thread.sleep(1200);
                fortschrittBalken1.setValue(66);
                fortschrittBalken2.setValue(66);
                Thread.sleep(1200);
                fortschrittBalken1.setValue(100);
                fortschrittBalken2.setValue(100);
                Thread.sleep(1200);
                // imagecount is between 1 and anzTasks here, so the lookup never reaches
                // listImage[0], which is null.
                imageLabel.setIcon(
                  listImage[imagecount]);
                imageLabel.setVisible(true);
                
                if (countDownSound != null) {
                    countDownSound.stop();
                    countDownSound = null;
                }

                // taskrun is cleared just before the keys are enabled, which opens ButtonPressed
                // for this task's answer.
                taskrun = false;
                enablenumberPad();
                ButtonOK.setEnabled(true);
                // The task image stays visible for this 500 ms and is then hidden.
                Thread.sleep(500);  // Anzeigedauer des Bildes
                
                imageLabel.setVisible(false);                            
                // ButtonPressed measures the reaction time from this moment, right after the image
                // is hidden.
                beginTaskTime = System.currentTimeMillis();
                // Adds 4700 ms for each presented task, so that much of each presentation does not
                // count toward the section limit. For example, three tasks answered 40000 ms after
                // the section clock started count as 40000 - 3*4700 = 25900 ms.
                beginModulTime += 4700;
            }      
          }
          } catch (InterruptedException z) {
            // An interruption of any sleep is logged as severe, and the program exits with status
            // 0.
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Prozessfehler 007!", z);
            System.exit(0);
          }
    }
    
    /**
     * Start button handler after the demo: switches colours from the demo's yellow to near-white,
     * swaps the logo, hides the start button, enables OK, starts the section clock and launches
     * the first task thread.
     */
    private void startModul(ActionEvent evt) {
      parent.outTimer.lastAction();
      demoLabel.setVisible(false);
      userLabel.setBackground(new Color(254, 254, 254));
      taskLabel.setBackground(new Color(254, 254, 254));
      versionLabel.setBackground(new Color(254, 254, 254));
      lizenzLabel.setBackground(new Color(254, 254, 254));
      // The logo without the "-g" suffix replaces the demo variant set in the constructor.
      logoLabel.setIcon(new ImageIcon(getClass().getResource("/birte2/images/navigation/BIRTELogo" + parent.picSize + ".gif")));
      SSPanel.setBackground(new Color(254, 254, 254));
      this.setBackground(new Color(254, 254, 254));
      startButton.setVisible(false);
      fortschrittBalken1.setVisible(true);
      fortschrittBalken2.setVisible(true);
      jNPEingabe.requestFocus();
      ButtonOK.setEnabled(true);
      // The clock for section 1 starts at the click; run() compares later Enter times against it.
      beginModulTime = System.currentTimeMillis();

      if (endtask - beginModulTime >= maxModulTime[2 * modulTimeZaehler + 1]) {
          modulTimeZaehler++;
          imagecount = maxModulTime[2 * modulTimeZaehler];

          switch (imagecount) {
              case 5:
                  leerimagecount = 1;
                  break;
              case 7:
                  leerimagecount = 2;
                  break;
              case 13:
                  leerimagecount = 3;
                  break;
          }

          beginModulTime = System.currentTimeMillis();
      }
      // Section 1 is set before the thread starts, because run() uses modulTimeZaehler to index
      // maxModulTime and modulLoesungen while imagecount is still 1.
      modulTimeZaehler = 1;
      startTimer(); // Einschalten des Timers
    }

    private void beendeModul(ActionEvent evt) {
    }

    /**
     * Handles every keypad press. Input is accepted only while ButtonOK is enabled and taskrun is
     * false, that is, after an image has been shown and before the next Enter. Del removes the
     * last character, and Enter scores a non-empty answer and starts the next task. Any other
     * command appends its digit while fewer than three are present, so answers range from 0 to
     * 999.
     */
    private void ButtonPressed(ActionEvent evt) {
    
        String tempZiffer = evt.getActionCommand();
        String Eingabe = jNPEingabe.getText();

        // Activity is reported even for presses that are then ignored.
        parent.outTimer.lastAction();

        if (ButtonOK.isEnabled() && taskrun != true) {
            if ("Del".equals(tempZiffer)) {
                if (Eingabe.length() > 0) {
                    // Del on an empty field changes nothing.
                    jNPEingabe.setText(Eingabe.substring(0, Eingabe.length() - 1));
                }
            }
            else if ("Enter".equals(tempZiffer)) {
                // An Enter with an empty field is ignored, and the task stays open.
                if (Eingabe.length() > 0) {
                    // endtask is the time of this Enter; run() reads it for the section timeout
                    // check.
                    endtask = System.currentTimeMillis();
                    if (taskrun != true && imagecount <= anzTasks) {
                        endtask = System.currentTimeMillis();
                        // loesungString gains one "<task;answer;ms>" record per answer, for
                        // example "<3;9;3500>" for answer 9 to task 3 given 3500 ms after the
                        // image was hidden; speicherWerte later prefixes a summary.
                        loesungString.append("<");
                        loesungString.append(imagecount);
                        loesungString.append(";");
                        // The field holds one to three digits only, so parseInt yields 0 to 999;
                        // leading zeros vanish, and "007" is scored as 7.
                        int nichtBearbeitungsKontrolle = Integer.parseInt(jNPEingabe.getText());

                        // Nun erfolgt die Fehleraufnahme und Fehleraufbereitung
                        loesungString.append(nichtBearbeitungsKontrolle);
                        loesungString.append(";");
                        long tempLaufZeit = endtask - beginTaskTime;
                        loesungString.append(tempLaufZeit);
                        loesungString.append(">");
                        jNPEingabe.setText("");
                        // Only scored answers reduce the count; skipped tasks remain in it.
                        nichtBearbeitet--; // durch Enter muss es bereits bearbeitet worden sein

                        // A correct answer sets the task's result to 2 and increases both the
                        // overall total and the current section's count.
                        if (nichtBearbeitungsKontrolle == loesung[imagecount]) {
                            loeswerte[imagecount] = 2;
                            richtigeLoesung++;
                            modulLoesungen[modulTimeZaehler]++;
                        }
                        else {
                            // A wrong answer is marked 1; tasks never answered keep 0.
                            loeswerte[imagecount] = 1;

                            // Stehen Fehlerkategorien für die jeweilige Aufgabe bereit
                            for (int fehlerKatIndex = 0; fehlerKatIndex < fehlerKat[imagecount].length/2; fehlerKatIndex++) {

                                // Wird die letzte berechtigte Fehlerkategorienstelle erreicht, so wird abgebrochen, die falschen Werte werden sonst gefunden, jedoch nicht ausgewertet
                                if (nichtBearbeitungsKontrolle >= fehlerKat[imagecount][2*fehlerKatIndex]) {
                                    // fehlerKat[task] is a flat list of (value, category) pairs in
                                    // ascending value order, and the scan stops at the first value
                                    // above the answer. Example: for task 1 and answer 3, pairs
                                    // (0,26) and (2,3) pass, (3,3) matches and increases
                                    // fehlerKatZaehler[3], and (4,4) lies above 3 and ends the
                                    // loop. A wrong value with no listed pair is counted nowhere.
                                    if (nichtBearbeitungsKontrolle == fehlerKat[imagecount][2*fehlerKatIndex]) {
                                        fehlerKatZaehler[fehlerKat[imagecount][2*fehlerKatIndex + 1]]++; // Verweise auf Fehlerkategorie
                                    }
                                }
                                else {  // Den Loopindex außerhalb des Array verschieben, deshalb nicht break, obwohl optisch passend
                                    fehlerKatIndex = fehlerKat[imagecount].length/2;
                                }
                            }
                        }

                        // Werteberechnung für Geschwindigkeitsdokumentaion
                        long punktWert = 5;
                        // Speed points: the first of the four ascending limits in
                        // zeitCutsIntervalle[task] (in ms) that the time does not exceed gives 1
                        // to 4 points, and a time above the last limit keeps 5. The loop stops
                        // once punktWert changes. Example: task 1 at 4000 ms exceeds 2797 and 3516
                        // but not 4532, so it scores 3; ZSS_T adds up these points.
                        for (int zeitBereich = 0; zeitBereich < 4 && punktWert == 5; zeitBereich++) {  // alle 4 Bereiche sind erreichbar
                            if (tempLaufZeit <= zeitCutsIntervalle[imagecount][zeitBereich]) {
                                 punktWert = zeitBereich + 1;
                            }
                        }
                        // Summe über die Ereigniswerte
                        ZSS_T += punktWert;

                        // Moves on to the next task and its frame; for example, after task 4
                        // imagecount becomes 5 and the frame becomes leerImage[1].
                        imagecount++;
                        switch (imagecount) {
                            case 5:
                                leerimagecount = 1;
                                break;
                            case 7:
                                leerimagecount = 2;
                                break;
                            case 13:
                                leerimagecount = 3;
                                break;
                        }

                        // startTimer sets taskrun to true and runs the next step, so no further
                        // Enter is processed until that thread has shown the next image.
                        startTimer(); // Es soll weiter gehen
                    }
                    // taskrun has just been set by startTimer, so this clears the field a second
                    // time.
                    if (taskrun) {
                        jNPEingabe.setText("");                        
                    }
                }
            }
            else if (Eingabe.length() < 3) {
                jNPEingabe.setText(Eingabe + tempZiffer);
            }
        }

    }

    /**
     * Each key press in the field counts as activity and is consumed.
     */
    private void jNPEingabeTastatur(KeyEvent evt) {
      parent.outTimer.lastAction();
      evt.consume();
    }

    // Ermoeglicht keine Eingaben über die Tastatur
    private void TastaturKontrolle(KeyEvent evt) {
      // Consuming released and typed events as well means no key ever changes the field.
      evt.consume();
    }

    /**
     * Standalone start: builds the dialog on the event thread with MainFrame.getInstance() as
     * parent and shows it.
     */
    public static void main(String args[]) {
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                new ModulSSDialog(MainFrame.getInstance(), true).setVisible(true);
            }
        });
    }


    /**
     * Disabled das Keypad
     */
    private void disablenumberPad() {
      // Disabling ButtonOK as well makes ButtonPressed ignore every key, not only the disabled
      // ones.
      button7.setEnabled(false);
      button8.setEnabled(false);
      button9.setEnabled(false);
      button4.setEnabled(false);
      Button5.setEnabled(false);
      Button6.setEnabled(false);
      Button1.setEnabled(false);
      Button2.setEnabled(false);
      Button3.setEnabled(false);
      Button0.setEnabled(false);
      ButtonDel.setEnabled(false);
      ButtonOK.setEnabled(false);
    }


    /**
     * Enablet das Keypad
     */
    private void enablenumberPad() {
      // run() calls this when the task image appears (and during the demo); enabling ButtonOK is
      // what lets ButtonPressed accept input again.
      button7.setEnabled(true);
      button8.setEnabled(true);
      button9.setEnabled(true);
      button4.setEnabled(true);
      Button5.setEnabled(true);
      Button6.setEnabled(true);
      Button1.setEnabled(true);
      Button2.setEnabled(true);
      Button3.setEnabled(true);
      Button0.setEnabled(true);
      ButtonDel.setEnabled(true);
      ButtonOK.setEnabled(true);
    }


    /**
     * Speichert die Werte in der Datenbank
     */
    private void speicherWerte() {

        // The first connection stores the result string; any failure to open it is logged and ends
        // the program.
        try {
            dataBase = new BirteDataBase(parent.userData[0]);
        }
        catch (Exception fehlerx1) {
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler (" + parent.userData[0] + ") 003!", fehlerx1);
            System.exit(0);
        }

        // In den String werden die Fehlerkategoriewerte eingearbeitet
        try {
            // Category counters 1 to 26 joined with ":" (slot 0 is left out), giving 26 numbers
            // such as "0:0:2:1:...".
            String kategoriewerte = "" + fehlerKatZaehler[1];
            for (int indexW = 2; indexW < 27; indexW++) {
                kategoriewerte += (":" + fehlerKatZaehler[indexW]);
            }
            // One digit per task from 1 to anzTasks, joined by "v": 2 right, 1 wrong, 0
            // unanswered, for example "2v1v0" for the first three tasks.
            StringBuilder lrwDok = new StringBuilder();
            lrwDok.append(loeswerte[1]);  // Muster in den Lösungsfeldern
            for (int idx = 2; idx <= anzTasks; idx++) {
                lrwDok.append("v").append(loeswerte[idx]);
            }
            // The summary placed in front inside "<...>" lists the category counts, the unanswered
            // count, the right answers, and each section's share right (count / 6.0, since each
            // section has six tasks). It ends with the mean speed points per answered task and the
            // result pattern. Example: 12 answered tasks with ZSS_T 30 give 30 / 12.0 = 2.5; with
            // none answered, the floating-point 0 / 0.0 yields NaN instead of throwing.
            loesungString.insert(0, "<" + kategoriewerte + ":" + nichtBearbeitet + ":" + richtigeLoesung + ":" + modulLoesungen[1] / 6.0 + ":" + modulLoesungen[2] / 6.0 + ":" + modulLoesungen[3] / 6.0 + ":" + ZSS_T / (anzTasks - nichtBearbeitet * 1.0) + ":" + lrwDok + ">");
            dataBase.speicherEingaben(parent.userData[0], loesungString.toString(), 4);
        } 
        catch (Exception exc) {
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler (" + parent.userData[0] + ") 003!", exc);
            System.exit(0);
        }
        // This connection is closed before a second one is opened with parent.modulListe to set
        // the module flag.
        dataBase.closeDB();

        try {
            dataBase = new BirteDataBase(parent.userData[0], parent.modulListe);
        }
        catch (Exception fehler2) {
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler (" + parent.userData[0] + ") 004!", fehler2);
            System.exit(0);
        }

        try {
            // Nine or more of the eighteen tasks unanswered selects the warning variant of the
            // flag.
            if (nichtBearbeitet >= 9) {
                dataBase.setzeModulFlagWarn(parent.userData, 4);
            }
            else {
                dataBase.setzeModulFlag(parent.userData, 4);
            }
        }
        catch (Exception exc1) {
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler (" + parent.userData[0] + ") 004!", exc1);
            System.exit(0);
        }
        dataBase.closeDB();

    }

    /**
     * Loads five frame images (the three section backgrounds after the first, then the demo
     * example at index 4) and anzTasks task images from the classpath. listImage[0] stays null, so
     * each task number equals its index. Task numbers below 10 get a leading zero: task 3 loads
     * "2SS-03-" + picSize + ".gif" and task 12 loads "2SS-12-" + picSize + ".gif".
     */
    private void loadImages() {
      
      leerImage = new ImageIcon[5];
      leerImage[0] = new ImageIcon(getClass().getResource("/ixmetro/images/Modul_2SS/2SS-V1-" + parent.picSize + ".gif"));
      leerImage[1] = new ImageIcon(getClass().getResource("/ixmetro/images/Modul_2SS/2SS-V2-" + parent.picSize + ".gif"));
      leerImage[2] = new ImageIcon(getClass().getResource("/ixmetro/images/Modul_2SS/2SS-V3-" + parent.picSize + ".gif"));
      leerImage[3] = new ImageIcon(getClass().getResource("/ixmetro/images/Modul_2SS/2SS-V4-" + parent.picSize + ".gif"));
      leerImage[4] = new ImageIcon(getClass().getResource("/ixmetro/images/Modul_2SS/2SS-demo-" + parent.picSize + ".gif"));

      listImage = new ImageIcon[anzTasks+1];
      listImage[0] = null;

      for (int idx = 1; idx <= anzTasks; idx++) {      
        if (idx < 10) {
          listImage[idx] = new ImageIcon(getClass().getResource("/ixmetro/images/Modul_2SS/2SS-0" + idx + "-" + parent.picSize + ".gif"));
        }
        else {
          listImage[idx] = new ImageIcon(getClass().getResource("/ixmetro/images/Modul_2SS/2SS-" + idx + "-" + parent.picSize + ".gif"));
        }
      }
    }
}
