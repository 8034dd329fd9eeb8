/*
 * Runs a timed exercise in a full-screen, undecorated dialog that is guided by sound. startTimer
 * starts a background thread that runs run(). run() switches on the current task number: it plays
 * audio clips, shows pictures or numbers, and for some tasks performs a scripted pointer example,
 * before it arms a flag or the number pad for the user's reply. The mouse handlers on the picture
 * labels and ButtonPressed on the pad check each reply. They append a "<task;answer;milliseconds>"
 * record to loesungString, change the task number through settask, and call startTimer again, so
 * every step runs on a fresh thread. The event thread and the worker threads share the task
 * counter (behind the synchronized gettask/settask), the volatile taskrun flag that blocks pad
 * input while a step plays, the arming flags and beginTaskTime. Once the task number passes 7,
 * run() stores the records through speicherWerte, opens ModulListeDialog and disposes this dialog.
 */
package ixmetro;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Insets;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.LineBorder;

/**
 * BIRTE - Modul 2IN - Schnelles Sehen
 */
public final class ModulINDialog extends Dialog implements Runnable {

    private static final long serialVersionUID = 1L;

    /**
     * Answer key for the picture choice in task 3, set by baumaktiv from the stored user record. 1
     * lets only mannklick advance, 2 lets only frauklick advance, and 0 lets either one advance.
     */
    private int geschlecht = 0;
    /**
     * Set by ButtonPressed when Enter carries a wrong number and cleared when it carries the right
     * one. run() reads it so the same task replays a hint clip instead of showing the next number.
     */
    private boolean falscheingabe = false;

    /**
     * Supplies every layout metric (maxWidth, mainWidth, distance, fontSize and so on), the font
     * name, the user key in userData[0] and the outTimer that is told about each user action.
     */
    private MainFrame parent;
    /**
     * The clip currently playing, if any. Every step stops it and sets it to null before starting
     * a new one, and the click handlers stop it, so a reply cuts off the running speech.
     */
    private SoundPlay countDownSound;
    /**
     * True while a step is playing or queued. startTimer sets it before the thread starts, and the
     * input steps of run() clear it. It is written on worker threads and read by ButtonPressed on
     * the event thread, which ignores all pad input while it is true.
     */
    private volatile boolean taskrun = false;
    /**
     * Arms imageLabel0 at the end of case 1, and klickSonne clears it on the first accepted press.
     * Being static, it is one value shared by every instance of this dialog.
     */
    private static boolean sonneaktiv = false;
    /**
     * Arms imageLabel2 at the end of case 2, and baumaktiv clears it before doing anything else.
     * Being static, it is shared by every instance.
     */
    private static boolean baumaktiv = false;
    /**
     * Arms the two pictures on imageLabel4 and imageLabel5 once case 3 has shown them. Either
     * click handler clears it, whether or not the choice matched.
     */
    private boolean geschlechtaktiv = false;
    /**
     * Gates changeBack and resetBack on the five digit tiles imageLabel6 to imageLabel10. While it
     * is false, pressing those tiles does nothing.
     */
    private boolean alteraktiv = false;

    /**
     * Six icons filled by loadImages. Indices 0 to 3 go to imageLabel0 to imageLabel3 in case 1,
     * and indices 4 and 5 go to imageLabel4 and imageLabel5 in case 2.
     */
    private ImageIcon[] leerImage;
    /**
     * Wall-clock milliseconds at which the current reply window opened. Every record stores the
     * current time minus this value. A wrong numeric answer shifts it forward by the length of the
     * hint pause.
     */
    private long beginTaskTime;
    /**
     * Current step number read by run(). It starts at 1 so the first thread plays case 1, and it
     * is only touched through gettask and settask.
     */
    private int taskcount = 1;
    /**
     * Time of the last Enter press, used as the end point of a numeric answer's timing.
     */
    private long endtask;

    /**
     * Opened anew for each database use and closed right after it, in baumaktiv and twice in
     * speicherWerte.
     */
    private BirteDataBase dataBase;
    /**
     * Accumulates all answer records in order, for example "<1;1;3120><2;1;2480>…". It is written
     * out only once, in speicherWerte, after the last task.
     */
    private StringBuilder loesungString = new StringBuilder("");

    private JLabel logoLabel;
    private JLabel versionLabel;
    private JLabel lizenzLabel;

    private JButton Button0;
    private JButton Button1;
    private JButton Button2;
    private JButton Button3;
    private JButton Button5;
    private JButton Button6;
    /**
     * The Del and OK pad buttons, with action commands "Del" and "Enter". ButtonOK's enabled state
     * doubles as the switch that lets ButtonPressed accept any pad input.
     */
    public JButton ButtonDel;
    public JButton ButtonOK;
    private JPanel INPanel;
    private JButton button4;
    private JButton button7;
    private JButton button8;
    private JButton button9;
    private JLabel imageLabel0;
    private JLabel imageLabel1;
    private JLabel imageLabel10;
    private JLabel imageLabel11;
    private JLabel imageLabel2;
    private JLabel imageLabel3;
    private JLabel imageLabel4;
    private JLabel imageLabel5;
    private JLabel imageLabel6;
    private JLabel imageLabel7;
    private JLabel imageLabel8;
    private JLabel imageLabel9;
    /**
     * Display field for the typed number. It is not editable and its key events are consumed, so
     * only ButtonPressed and the scripted steps in run() change its text.
     */
    public JTextField jNPEingabe;
    private JSeparator jSeparator1;
    private JPanel numberPad;
    private JLabel taskLabel;
    private JLabel userLabel;

    /**
     * Builds the components, places everything with absolute bounds computed from the parent's
     * metrics, and calls startTimer last. Playback of task 1 therefore begins on a worker thread
     * as soon as the object exists, whatever the timing of setVisible.
     */
    public ModulINDialog(MainFrame parent, boolean modal) {
        super(parent, modal);
        this.parent = parent;
        initComponents();
        
        // The version label sits right of the centred main area. Its x is (maxWidth+mainWidth)/2 +
        // 5*distance + 3*fontSize; with maxWidth 1280, mainWidth 800, distance 10 and fontSize 20
        // that is 1040 + 50 + 60 = 1150.
        versionLabel = new JLabel();
        versionLabel.setHorizontalAlignment(SwingConstants.CENTER);
        versionLabel.setFont(new Font(parent.fontString, Font.PLAIN, parent.fontSize - parent.smallSize));
        versionLabel.setBackground(new Color(254, 254, 254));
        versionLabel.setBounds((parent.maxWidth + parent.mainWidth) / 2 + 5 * parent.distance + 3 * parent.fontSize, (parent.maxHeight - parent.mainHeight) / 2, 6 * parent.fontSize, parent.labelHeight);
        versionLabel.setText(parent.birteVersion);
        add(versionLabel);
        // The lizenz label spans the main area width plus 3*fontSize on each side and sits one
        // labelHeight plus one fontSize below the bottom of the main area.
        lizenzLabel = new JLabel();
        lizenzLabel.setHorizontalAlignment(SwingConstants.CENTER);
        lizenzLabel.setFont(new Font(parent.fontString, Font.PLAIN, parent.fontSize));
        lizenzLabel.setBackground(new Color(255, 255, 204));
        lizenzLabel.setBounds((parent.maxWidth - parent.mainWidth) / 2 - 3 * parent.fontSize, (parent.maxHeight + parent.mainHeight) / 2 + parent.labelHeight + parent.fontSize, parent.mainWidth + 6 * parent.fontSize, parent.labelHeight);
        lizenzLabel.setText(parent.lizenzText);
        add(lizenzLabel);
        // The logo sits directly above versionLabel with the same x, offset upward by its own
        // height of 4*fontSize. run() later swaps its icon between the normal file and the "-g"
        // file.
        logoLabel = new JLabel();
        logoLabel.setBackground(new Color(254, 254, 254));
        logoLabel.setHorizontalAlignment(SwingConstants.CENTER);
        logoLabel.setVerticalAlignment(SwingConstants.TOP);
        logoLabel.setFocusable(false);
        logoLabel.setHorizontalTextPosition(SwingConstants.LEFT);
        // The file name picks the variant for the screen through parent.picSize. The same path
        // pattern is rebuilt in run() whenever the colours switch back.
        logoLabel.setIcon(new ImageIcon(getClass().getResource("/birte2/images/navigation/BIRTELogo" + parent.picSize + ".gif")));
        logoLabel.setBounds((parent.maxWidth + parent.mainWidth) / 2 + 5 * parent.distance + 3 * parent.fontSize, (parent.maxHeight - parent.mainHeight) / 2 - 4 * parent.fontSize, 6 * parent.fontSize, 4 * parent.fontSize);
        add(logoLabel);
        // userLabel is the strip above INPanel. Its height, labelHeight + smallSize/2, is the same
        // amount by which INPanel and numberPad are pushed down.
        userLabel.setBackground(new Color(254, 254, 254));
        userLabel.setBounds((parent.maxWidth - parent.mainWidth) / 2 + parent.distance, (parent.maxHeight - parent.mainHeight) / 2, parent.mainWidth - 2 * parent.distance, parent.labelHeight + parent.smallSize/2);
        userLabel.setText(parent.userName);

        // The dialog covers the whole area at the origin, so every other bound below is in the
        // same coordinates as the ones run() later computes for the pointer.
        this.setBounds(0, 0, parent.maxWidth, parent.maxHeight);
        // Centred horizontally: the left edge is (maxWidth-mainWidth)/2, for example (1280-800)/2
        // = 240. The top edge is the centred position pushed below userLabel.
        INPanel.setBounds((parent.maxWidth - parent.mainWidth) / 2, (parent.maxHeight - parent.mainHeight) / 2 + parent.labelHeight + parent.smallSize/2, parent.mainWidth, parent.mainHeight);
        // taskLabel sits right of INPanel, one distance away, near the bottom of the main area.
        taskLabel.setBounds((parent.maxWidth - parent.mainWidth) / 2 + parent.mainWidth + parent.distance, (parent.maxHeight - parent.mainHeight) / 2 + parent.mainHeight - 3 * parent.distance / 2 + parent.smallSize/2, 15 * parent.fontSize, parent.labelHeight);
        // The pad is placed right of INPanel at its top. The width 4*distance + 9*fontSize holds
        // three 3*fontSize columns with four gaps, for example 40 + 180 = 220 with distance 10 and
        // fontSize 20.
        numberPad.setBounds((parent.maxWidth - parent.mainWidth) / 2 + parent.mainWidth + parent.distance, (parent.maxHeight - parent.mainHeight) / 2 + parent.labelHeight + parent.smallSize/2, 4 * parent.distance + 9 * parent.fontSize, 14 * parent.distance + 14 * parent.fontSize + 2);

        // All twelve picture and number labels start hidden, and run() shows them step by step.
        imageLabel0.setVisible(false);
        imageLabel1.setVisible(false);
        imageLabel2.setVisible(false);
        imageLabel3.setVisible(false);
        imageLabel4.setVisible(false);
        imageLabel5.setVisible(false);
        imageLabel6.setVisible(false);
        imageLabel7.setVisible(false);
        imageLabel8.setVisible(false);
        imageLabel9.setVisible(false);
        imageLabel10.setVisible(false);
        imageLabel11.setVisible(false);
        // Positions are inside INPanel and scale with fontSize, so the picture layout keeps its
        // proportions on every screen size.
        imageLabel0.setBounds(parent.fontSize, parent.fontSize, 11 * parent.fontSize, 10 * parent.fontSize);
        imageLabel1.setBounds(13 * parent.fontSize, parent.fontSize, 18 * parent.fontSize, 9 * parent.fontSize);
        imageLabel2.setBounds(parent.fontSize, 12 * parent.fontSize, 9 * parent.fontSize, 10 * parent.fontSize);
        imageLabel3.setBounds(13 * parent.fontSize, 13 * parent.fontSize, 18 * parent.fontSize, 9 * parent.fontSize);
        imageLabel4.setBounds(6 * parent.fontSize, 8 * parent.fontSize, 8 * parent.fontSize, 9 * parent.fontSize);
        imageLabel5.setBounds(18 * parent.fontSize, 8 * parent.fontSize, 8 * parent.fontSize, 9 * parent.fontSize);
        // The five digit tiles form a row of 4*fontSize squares, each 6*fontSize apart, starting
        // at 2*fontSize.
        imageLabel6.setBounds(2 * parent.fontSize, 9 * parent.fontSize, 4 * parent.fontSize, 4 * parent.fontSize);
        imageLabel7.setBounds(8 * parent.fontSize, 9 * parent.fontSize, 4 * parent.fontSize, 4 * parent.fontSize);
        imageLabel8.setBounds(14 * parent.fontSize, 9 * parent.fontSize, 4 * parent.fontSize, 4 * parent.fontSize);
        imageLabel9.setBounds(20 * parent.fontSize, 9 * parent.fontSize, 4 * parent.fontSize, 4 * parent.fontSize);
        imageLabel10.setBounds(26 * parent.fontSize, 9 * parent.fontSize, 4 * parent.fontSize, 4 * parent.fontSize);
        // imageLabel11 is the large centred square that shows the number the user must copy on the
        // pad.
        imageLabel11.setBounds(12 * parent.fontSize, 7 * parent.fontSize, 8 * parent.fontSize, 8 * parent.fontSize);

        // The pad stays hidden until the example in case 4 makes it visible.
        numberPad.setVisible(false);
        numberPad.setBorder(new LineBorder(new Color(0, 0, 0), parent.distance / 2, true));
        // Pad grid: column k sits at x = distance + k*(distance + 3*fontSize), and rows use the
        // same step for y. With distance 10 and fontSize 20 the columns start at 10, 80 and 150.
        button7.setBounds(parent.distance, parent.distance, 3 * parent.fontSize, 3 * parent.fontSize);
        button8.setBounds(2 * parent.distance + 3 * parent.fontSize, parent.distance, 3 * parent.fontSize, 3 * parent.fontSize);
        button9.setBounds(3 * parent.distance + 6 * parent.fontSize, parent.distance, 3 * parent.fontSize, 3 * parent.fontSize);
        button4.setBounds(parent.distance, 2 * parent.distance + 3 * parent.fontSize, 3 * parent.fontSize, 3 * parent.fontSize);
        Button5.setBounds(2 * parent.distance + 3 * parent.fontSize, 2 * parent.distance + 3 * parent.fontSize, 3 * parent.fontSize, 3 * parent.fontSize);
        Button6.setBounds(3 * parent.distance + 6 * parent.fontSize, 2 * parent.distance + 3 * parent.fontSize, 3 * parent.fontSize, 3 * parent.fontSize);
        Button1.setBounds(parent.distance, 3 * parent.distance + 6 * parent.fontSize, 3 * parent.fontSize, 3 * parent.fontSize);
        Button2.setBounds(2 * parent.distance + 3 * parent.fontSize, 3 * parent.distance + 6 * parent.fontSize, 3 * parent.fontSize, 3 * parent.fontSize);
        Button3.setBounds(3 * parent.distance + 6 * parent.fontSize, 3 * parent.distance + 6 * parent.fontSize, 3 * parent.fontSize, 3 * parent.fontSize);
        // Button0 takes the middle column of the fourth row, at y = 4*distance + 9*fontSize.
        Button0.setBounds(2 * parent.distance + 3 * parent.fontSize, 4 * parent.distance + 9 * parent.fontSize, 3 * parent.fontSize, 3 * parent.fontSize);
        // Del and OK sit in the outer columns beside Button0, placed 2*distance lower than
        // Button0's row.
        ButtonDel.setBounds(parent.distance, 6 * parent.distance + 9 * parent.fontSize, 3 * parent.fontSize, 3 * parent.fontSize);
        ButtonOK.setBounds(3 * parent.distance + 6 * parent.fontSize, 6 * parent.distance + 9 * parent.fontSize, 3 * parent.fontSize, 3 * parent.fontSize);
        // The display field sits under the separator and has the full inner pad width of
        // 2*distance + 9*fontSize.
        jNPEingabe.setBounds(parent.distance, 10 * parent.distance + 12 * parent.fontSize + 2, 2 * parent.distance + 9 * parent.fontSize, 2 * parent.fontSize + 2 * parent.distance);
        jSeparator1.setBounds(parent.distance, 8 * parent.distance + 12 * parent.fontSize, 2 * parent.distance + 9 * parent.fontSize, 2);
        jNPEingabe.setEnabled(true);
        // Starts the worker for task 1. From here on, taskrun is true until run() opens a reply
        // window.
        startTimer();
    }

    /**
     * Creates every component and sets its style and listeners. The bounds set here are
     * placeholders that the constructor overwrites. It reads parent's font and size fields, so
     * parent must already be assigned when it runs.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        INPanel = new JPanel();
        imageLabel0 = new JLabel();
        imageLabel1 = new JLabel();
        imageLabel2 = new JLabel();
        imageLabel3 = new JLabel();
        imageLabel4 = new JLabel();
        imageLabel5 = new JLabel();
        imageLabel6 = new JLabel();
        imageLabel7 = new JLabel();
        imageLabel8 = new JLabel();
        imageLabel9 = new JLabel();
        imageLabel10 = new JLabel();
        imageLabel11 = new JLabel();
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

        // Kept above other windows and undecorated, so together with the full-screen bounds the
        // exercise covers the whole desktop.
        setAlwaysOnTop(true);
        setBackground(new Color(254, 254, 254));
        setUndecorated(true);
        setTitle("Schnelles Sehen");
        // exitForm has an empty body, so a window-closing request leaves this AWT dialog open.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                exitForm(evt);
            }
        });
        // With no layout manager, every child needs explicit bounds. Those come from the
        // constructor.
        setLayout(null);

        INPanel.setBackground(new Color(255, 255, 255));
        // The border thickness is half of parent.distance, the same rule as for the pad border.
        INPanel.setBorder(new LineBorder(new Color(0, 0, 0), parent.distance / 2, true));
        INPanel.setLayout(null);

        imageLabel0.setBackground(new Color(255, 255, 255));
        imageLabel0.setHorizontalAlignment(SwingConstants.CENTER);
        imageLabel0.setFocusable(false);
        imageLabel0.setHorizontalTextPosition(SwingConstants.CENTER);
        // Press goes to klickSonne, which only acts while sonneaktiv is set. Release resets the
        // cursor.
        imageLabel0.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                klickSonne(evt);
            }

            @Override
            public void mouseReleased(MouseEvent evt) {
                Sonneloslassen(evt);
            }
        });
        INPanel.add(imageLabel0);
        imageLabel0.setBounds(0, 0, 0, 0);

        imageLabel1.setBackground(new Color(255, 255, 255));
        imageLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        imageLabel1.setFocusable(false);
        imageLabel1.setHorizontalTextPosition(SwingConstants.CENTER);
        INPanel.add(imageLabel1);
        imageLabel1.setBounds(0, 0, 0, 0);

        imageLabel2.setBackground(new Color(255, 255, 255));
        imageLabel2.setHorizontalAlignment(SwingConstants.CENTER);
        imageLabel2.setFocusable(false);
        imageLabel2.setHorizontalTextPosition(SwingConstants.CENTER);
        // Press goes to baumaktiv, which only acts while the static baumaktiv flag is set.
        imageLabel2.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                baumaktiv(evt);
            }

            @Override
            public void mouseReleased(MouseEvent evt) {
                Sonneloslassen(evt);
            }
        });
        INPanel.add(imageLabel2);
        imageLabel2.setBounds(0, 0, 0, 0);

        imageLabel3.setBackground(new Color(255, 255, 255));
        imageLabel3.setHorizontalAlignment(SwingConstants.CENTER);
        imageLabel3.setFocusable(false);
        imageLabel3.setHorizontalTextPosition(SwingConstants.CENTER);
        INPanel.add(imageLabel3);
        imageLabel3.setBounds(0, 0, 0, 0);

        imageLabel4.setBackground(new Color(255, 255, 255));
        imageLabel4.setHorizontalAlignment(SwingConstants.CENTER);
        imageLabel4.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        imageLabel4.setFocusable(false);
        imageLabel4.setHorizontalTextPosition(SwingConstants.CENTER);
        // This picture label routes a press to mannklick, the M choice.
        imageLabel4.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                mannklick(evt);
            }

            @Override
            public void mouseReleased(MouseEvent evt) {
                Sonneloslassen(evt);
            }
        });
        INPanel.add(imageLabel4);
        imageLabel4.setBounds(0, 0, 2, 2);

        imageLabel5.setBackground(new Color(255, 255, 255));
        imageLabel5.setHorizontalAlignment(SwingConstants.CENTER);
        imageLabel5.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        imageLabel5.setFocusable(false);
        imageLabel5.setHorizontalTextPosition(SwingConstants.CENTER);
        // This picture label routes a press to frauklick, the F choice.
        imageLabel5.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                frauklick(evt);
            }

            @Override
            public void mouseReleased(MouseEvent evt) {
                Sonneloslassen(evt);
            }
        });
        INPanel.add(imageLabel5);
        imageLabel5.setBounds(0, 0, 2, 2);

        // The digit tiles 5 to 9 are opaque grey squares. While alteraktiv is set, a press darkens
        // the tile through changeBack and a release records its digit through resetBack.
        imageLabel6.setBackground(new Color(192, 192, 192));
        imageLabel6.setFont(new Font(parent.fontString, Font.BOLD, 2 * parent.fontSize));
        imageLabel6.setHorizontalAlignment(SwingConstants.CENTER);
        imageLabel6.setText("5");
        imageLabel6.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.black, Color.black));
        imageLabel6.setFocusable(false);
        imageLabel6.setHorizontalTextPosition(SwingConstants.CENTER);
        imageLabel6.setOpaque(true);
        imageLabel6.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                changeBack(evt);
            }

            @Override
            public void mouseReleased(MouseEvent evt) {
                resetBack(evt);
            }
        });
        INPanel.add(imageLabel6);
        imageLabel6.setBounds(0, 0, 10, 18);

        imageLabel7.setBackground(new Color(192, 192, 192));
        imageLabel7.setFont(new Font(parent.fontString, Font.BOLD, 2 * parent.fontSize));
        imageLabel7.setHorizontalAlignment(SwingConstants.CENTER);
        imageLabel7.setText("6");
        imageLabel7.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.black, Color.black));
        imageLabel7.setFocusable(false);
        imageLabel7.setHorizontalTextPosition(SwingConstants.CENTER);
        imageLabel7.setOpaque(true);
        imageLabel7.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                changeBack(evt);
            }

            @Override
            public void mouseReleased(MouseEvent evt) {
                resetBack(evt);
            }
        });
        INPanel.add(imageLabel7);
        imageLabel7.setBounds(0, 0, 10, 18);

        imageLabel8.setBackground(new Color(192, 192, 192));
        imageLabel8.setFont(new Font(parent.fontString, Font.BOLD, 2 * parent.fontSize));
        imageLabel8.setHorizontalAlignment(SwingConstants.CENTER);
        imageLabel8.setText("7");
        imageLabel8.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.black, Color.black));
        imageLabel8.setFocusable(false);
        imageLabel8.setHorizontalTextPosition(SwingConstants.CENTER);
        imageLabel8.setOpaque(true);
        imageLabel8.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                changeBack(evt);
            }

            @Override
            public void mouseReleased(MouseEvent evt) {
                resetBack(evt);
            }
        });
        INPanel.add(imageLabel8);
        imageLabel8.setBounds(0, 0, 10, 18);

        imageLabel9.setBackground(new Color(192, 192, 192));
        imageLabel9.setFont(new Font(parent.fontString, Font.BOLD, 2 * parent.fontSize));
        imageLabel9.setHorizontalAlignment(SwingConstants.CENTER);
        imageLabel9.setText("8");
        imageLabel9.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.black, Color.black));
        imageLabel9.setFocusable(false);
        imageLabel9.setHorizontalTextPosition(SwingConstants.CENTER);
        imageLabel9.setOpaque(true);
        imageLabel9.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                changeBack(evt);
            }

            @Override
            public void mouseReleased(MouseEvent evt) {
                resetBack(evt);
            }
        });
        INPanel.add(imageLabel9);
        imageLabel9.setBounds(0, 0, 10, 18);

        imageLabel10.setBackground(new Color(192, 192, 192));
        imageLabel10.setFont(new Font(parent.fontString, Font.BOLD, 2 * parent.fontSize));
        imageLabel10.setHorizontalAlignment(SwingConstants.CENTER);
        imageLabel10.setText("9");
        imageLabel10.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.black, Color.black));
        imageLabel10.setFocusable(false);
        imageLabel10.setHorizontalTextPosition(SwingConstants.CENTER);
        imageLabel10.setOpaque(true);
        imageLabel10.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                changeBack(evt);
            }

            @Override
            public void mouseReleased(MouseEvent evt) {
                resetBack(evt);
            }
        });
        INPanel.add(imageLabel10);
        imageLabel10.setBounds(0, 0, 10, 18);

        // Text only, no icon: run() writes the number to be copied into this label and clears it
        // after each example.
        imageLabel11.setBackground(new Color(255, 255, 255));
        imageLabel11.setFont(new Font(parent.fontString, Font.BOLD, 4 * parent.fontSize));
        imageLabel11.setHorizontalAlignment(SwingConstants.CENTER);
        imageLabel11.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.black, Color.black));
        imageLabel11.setFocusable(false);
        imageLabel11.setHorizontalTextPosition(SwingConstants.CENTER);
        INPanel.add(imageLabel11);
        imageLabel11.setBounds(0, 0, 4, 4);

        // INPanel is added before the pad, taskLabel and userLabel. All of them are siblings
        // inside the dialog under the null layout.
        add(INPanel);
        INPanel.setBounds(0, 0, 0, 0);

        taskLabel.setBackground(new Color(255, 255, 254));
        taskLabel.setFont(new Font(parent.fontString, Font.BOLD, parent.fontSize - parent.smallSize));
        taskLabel.setForeground(new Color(0, 133, 103));
        taskLabel.setText("Intro");
        add(taskLabel);
        taskLabel.setBounds(0, 0, 24, 14);

        // The pad panel also uses a null layout, so its buttons are positioned by the
        // constructor's grid formulas.
        numberPad.setBackground(new Color(204, 255, 255));
        numberPad.setLayout(null);
        button7.setBackground(new Color(255, 255, 255));
        button7.setFont(new Font(parent.fontString, Font.PLAIN, 2 * parent.fontSize));
        button7.setForeground(new Color(51, 51, 51));
        button7.setText("7");
        button7.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        button7.setFocusable(false);
        button7.setMargin(new Insets(parent.distance, parent.distance, parent.distance, parent.distance));
        // No action command is set on the digit buttons, so Swing reports the button text ("7"
        // here) as the command, and ButtonPressed appends that text to the field.
        button7.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ButtonPressed(evt);
            }
        });

        numberPad.add(button7);
        button7.setBounds(0, 0, 11, 19);

        button8.setBackground(new Color(255, 255, 255));
        button8.setFont(new Font(parent.fontString, Font.PLAIN, 2 * parent.fontSize));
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
        button9.setFont(new Font(parent.fontString, Font.PLAIN, 2 * parent.fontSize));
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
        button4.setFont(new Font(parent.fontString, Font.PLAIN, 2 * parent.fontSize));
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
        Button5.setFont(new Font(parent.fontString, Font.PLAIN, 2 * parent.fontSize));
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
        Button6.setFont(new Font(parent.fontString, Font.PLAIN, 2 * parent.fontSize));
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
        Button1.setFont(new Font(parent.fontString, Font.PLAIN, 2 * parent.fontSize));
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
        Button2.setFont(new Font(parent.fontString, Font.PLAIN, 2 * parent.fontSize));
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
        Button3.setFont(new Font(parent.fontString, Font.PLAIN, 2 * parent.fontSize));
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
        Button0.setFont(new Font(parent.fontString, Font.PLAIN, 2 * parent.fontSize));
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

        // ButtonOK is styled apart from the digits. Its enabled state is what ButtonPressed checks
        // before accepting any key.
        ButtonOK.setBackground(new Color(0, 153, 102));
        ButtonOK.setFont(new Font(parent.fontString, Font.BOLD, 3 * parent.fontSize / 2));
        ButtonOK.setForeground(new Color(255, 255, 255));
        ButtonOK.setText("OK");
        ButtonOK.setToolTipText("Eingabe abschließen");
        // The "Enter" command is what ButtonPressed matches to check the typed number against the
        // current task.
        ButtonOK.setActionCommand("Enter");
        ButtonOK.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        // The button starts disabled, so the pad accepts nothing until run() or enablenumberPad
        // turns it on.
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
        ButtonDel.setFont(new Font(parent.fontString, Font.BOLD, 3 * parent.fontSize / 2));
        ButtonDel.setText("<<");
        ButtonDel.setToolTipText("Eingabe löschen");
        // The "Del" command makes ButtonPressed remove the last typed character.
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
        // Not editable, and the key listener below consumes key events, so the pad is the only way
        // to change the value.
        jNPEingabe.setEditable(false);
        jNPEingabe.setFont(new Font(parent.fontString, Font.BOLD, 2 * parent.fontSize));
        jNPEingabe.setHorizontalAlignment(JTextField.CENTER);
        jNPEingabe.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        jNPEingabe.setSelectionColor(new Color(102, 255, 102));
        // A key press only counts as activity for the outTimer, and every press, release and typed
        // event is consumed.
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

        userLabel.setBackground(new Color(254, 254, 254));
        userLabel.setFont(new Font(parent.fontString, Font.BOLD, parent.fontSize));
        add(userLabel);
        userLabel.setBounds(0, 0, 0, 0);

        // pack sizes the dialog from its children, but the constructor's setBounds afterwards
        // fixes the final size to the full area.
        pack();
    }//GEN-END:initComponents

    /**
     * An empty handler, so window-closing events have no effect on this dialog.
     */
    private void exitForm(WindowEvent evt) {//GEN-FIRST:event_exitForm
    }//GEN-LAST:event_exitForm

    /**
     * Each call reports activity, raises taskrun, and then starts a new thread on run(). Raising
     * taskrun before start blocks pad input from the moment a step is queued, not only once the
     * thread begins.
     */
    public void startTimer() {
        parent.outTimer.lastAction();
        Thread t = new Thread(this);
        taskrun = true;
        t.start();
    }

    /**
     * Spielt den aktuellen Aufgabenschritt ab.
     */
    @Override
    public void run() {
        // Plays one step chosen by gettask() and exits. Sleeps pace the audio against what is
        // shown. Each step ends by arming a click flag, or by setting beginTaskTime and clearing
        // taskrun so the pad accepts a reply.
        try {
            // Used by the scripted examples to move the pointer and press and release its button.
            MausTastaturKontrolle aktion = new MausTastaturKontrolle();
            taskrun = true;
            // The task number is read once, so a settask from the event thread during the sleeps
            // does not change the branch already chosen.
            switch (this.gettask()) {
                // Case 1 plays a clip, shows four pictures after about 7.5 seconds, plays a second
                // clip, and after two more seconds arms imageLabel0 through sonneaktiv.
                case 1:
                    countDownSound = new SoundPlay("/ixmetro/wav/Modul_2IN/2IN01.wav");
                    Thread.sleep(500);
                    countDownSound.start();
                    // The icons must be loaded before the setIcon calls below. Case 2 also relies
                    // on indices 4 and 5 loaded here.
                    loadImages();
                    Thread.sleep(7000);
                    imageLabel0.setIcon(leerImage[0]);
                    imageLabel1.setIcon(leerImage[1]);
                    imageLabel2.setIcon(leerImage[2]);
                    imageLabel3.setIcon(leerImage[3]);
                    imageLabel0.setVisible(true);
                    imageLabel1.setVisible(true);
                    imageLabel2.setVisible(true);
                    imageLabel3.setVisible(true);

                    // The first clip gets two more seconds after the pictures appear, then it is
                    // stopped so the second clip does not overlap it.
                    Thread.sleep(2000);
                    if (countDownSound != null) {
                        countDownSound.stop();
                        countDownSound = null;
                    }
                    countDownSound = new SoundPlay("/ixmetro/wav/Modul_2IN/2IN02.wav");
                    countDownSound.start();
                    Thread.sleep(2000);
                    // The start time is taken right before the flag is armed, so a reply is timed
                    // from the moment a click can count.
                    beginTaskTime = System.currentTimeMillis();
                    sonneaktiv = true;
                    break;
                // Case 2 gives the two remaining icons to imageLabel4 and imageLabel5, which stay
                // hidden until case 3, and arms imageLabel2 through baumaktiv.
                case 2:
                    Thread.sleep(500);
                    countDownSound = new SoundPlay("/ixmetro/wav/Modul_2IN/2IN03.wav");
                    countDownSound.start();
                    imageLabel4.setIcon(leerImage[4]);
                    imageLabel5.setIcon(leerImage[5]);
                    Thread.sleep(1500);
                    beginTaskTime = System.currentTimeMillis();
                    baumaktiv = true;
                    break;
                // Case 3 hides the four first pictures, plays a clip for 4.5 seconds, then shows
                // and enables the two labels and arms geschlechtaktiv. A wrong choice in mannklick
                // or frauklick runs this case again from the top, which also resets beginTaskTime.
                case 3:
                    imageLabel4.setEnabled(false);
                    imageLabel5.setEnabled(false);
                    imageLabel0.setVisible(false);
                    imageLabel1.setVisible(false);
                    imageLabel2.setVisible(false);
                    imageLabel3.setVisible(false);
                    countDownSound = new SoundPlay("/ixmetro/wav/Modul_2IN/2IN04.wav");
                    countDownSound.start();
                    Thread.sleep(4500);
                    imageLabel4.setVisible(true);
                    imageLabel5.setVisible(true);
                    imageLabel4.setEnabled(true);
                    imageLabel5.setEnabled(true);
                    geschlechtaktiv = true;
                    beginTaskTime = System.currentTimeMillis();
                    break;
                // Case 4 runs after a correct choice. On the first pass it plays a scripted
                // example and then the first real number. After a wrong answer it only plays the
                // hint.
                case 4:
                    if (countDownSound != null) {
                        countDownSound.stop();
                        countDownSound = null;
                    }
                    imageLabel4.setVisible(false);
                    imageLabel5.setVisible(false);
                    // First pass. The tinted background and "-g" logo set here mark the example
                    // part, and the colours switched back further down mark its end.
                    if (!falscheingabe) {
                        userLabel.setBackground(new Color(254, 254, 204));
                        taskLabel.setBackground(new Color(254, 254, 204));
                        versionLabel.setBackground(new Color(254, 254, 204));
                        lizenzLabel.setBackground(new Color(254, 254, 204));
                        logoLabel.setIcon(new ImageIcon(getClass().getResource("/birte2/images/navigation/BIRTELogo" + parent.picSize + "-g" + ".gif")));
                        INPanel.setBackground(new Color(254, 254, 254));
                        this.setBackground(new Color(254, 254, 204));
                        Thread.sleep(500);
                        imageLabel6.setVisible(false);
                        imageLabel7.setVisible(false);
                        imageLabel8.setVisible(false);
                        imageLabel9.setVisible(false);
                        imageLabel10.setVisible(false);
                        if (countDownSound != null) {
                            countDownSound.stop();
                            countDownSound = null;
                        }
                        countDownSound = new SoundPlay("/ixmetro/wav/Modul_2IN/2IN06.wav");
                        countDownSound.start();
                        Thread.sleep(6500);
                        // The example number is shown with the pad visible but disabled while the
                        // explanation plays.
                        imageLabel11.setText("26");
                        numberPad.setVisible(true);
                        disablenumberPad();
                        imageLabel11.setVisible(true);
                        if (countDownSound != null) {
                            countDownSound.stop();
                            countDownSound = null;
                        }
                        Thread.sleep(1500);
                        countDownSound = new SoundPlay("/ixmetro/wav/Modul_2IN/2IN07.wav");
                        countDownSound.start();
                        Thread.sleep(6500);
                        // The pad is enabled only for the pointer sequence. ButtonPressed still
                        // ignores anything here, because taskrun is true during this whole branch.
                        enablenumberPad();
                        // MausSpur moves from the current pointer position to a point on the pad
                        // computed from the same parent metrics as the pad layout, so the target
                        // follows the pad when those metrics change.
                        Point mausposition1 = MouseInfo.getPointerInfo().getLocation();
                        aktion.MausSpur(mausposition1.x, mausposition1.y, (parent.maxWidth + parent.mainWidth) / 2 + 2 * parent.distance + 9 * parent.fontSize / 2, (parent.maxHeight - parent.mainHeight) / 2 + 5 * parent.distance / 2 + 21 * parent.fontSize / 2);
                        mausposition1 = null;
                        Thread.sleep(500);
                        aktion.MausTasteRunter();
                        // The field is filled directly between press and release, so the digits
                        // shown do not depend on which control the pointer actually lands on.
                        jNPEingabe.setText("2");
                        aktion.MausTasteHoch();
                        Thread.sleep(500);
                        Point mausposition2 = MouseInfo.getPointerInfo().getLocation();
                        aktion.MausSpur(mausposition2.x, mausposition2.y, (parent.maxWidth + parent.mainWidth) / 2 + 2 * parent.distance + 16 * parent.fontSize / 2, (parent.maxHeight - parent.mainHeight) / 2 + 5 * parent.distance / 2 + 14 * parent.fontSize / 2);
                        mausposition2 = null;
                        Thread.sleep(500);
                        aktion.MausTasteRunter();
                        jNPEingabe.setText("26");
                        aktion.MausTasteHoch();
                        Thread.sleep(500);
                        if (countDownSound != null) {
                            countDownSound.stop();
                            countDownSound = null;
                        }
                        Thread.sleep(1500);
                        countDownSound = new SoundPlay("/ixmetro/wav/Modul_2IN/2IN08.wav");
                        countDownSound.start();
                        Thread.sleep(4000);
                        Point mausposition3 = MouseInfo.getPointerInfo().getLocation();
                        // The target x works out to OK's centre: the pad's left edge is
                        // (maxWidth+mainWidth)/2 + distance, OK's left inside the pad is
                        // 3*distance + 6*fontSize, and half its width is 1.5*fontSize, which sums
                        // to (maxWidth+mainWidth)/2 + 4*distance + 15*fontSize/2.
                        aktion.MausSpur(mausposition3.x, mausposition3.y, (parent.maxWidth + parent.mainWidth) / 2 + 4 * parent.distance + 15 * parent.fontSize / 2, (parent.maxHeight - parent.mainHeight) / 2 + 13 * parent.distance / 2 + 26 * parent.fontSize / 2);
                        mausposition3 = null;
                        Thread.sleep(500);
                        aktion.MausTasteRunter();
                        // The example is wiped and OK is disabled again, so nothing can be
                        // submitted before the real number is set.
                        jNPEingabe.setText("");
                        imageLabel11.setText("");
                        ButtonOK.setEnabled(false);
                        aktion.MausTasteHoch();
                        Thread.sleep(500);
                        if (countDownSound != null) {
                            countDownSound.stop();
                            countDownSound = null;
                        }
                        Thread.sleep(1500);
                        countDownSound = new SoundPlay("/ixmetro/wav/Modul_2IN/2IN09.wav");
                        countDownSound.start();
                        // The colours and logo return to normal while the next clip plays, and the
                        // pad stays disabled.
                        userLabel.setBackground(new Color(254, 254, 254));
                        taskLabel.setBackground(new Color(254, 254, 254));
                        versionLabel.setBackground(new Color(254, 254, 254));
                        lizenzLabel.setBackground(new Color(254, 254, 254));
                        logoLabel.setIcon(new ImageIcon(getClass().getResource("/birte2/images/navigation/BIRTELogo" + parent.picSize + ".gif")));
                        INPanel.setBackground(new Color(254, 254, 254));
                        this.setBackground(new Color(254, 254, 254));
                        disablenumberPad();
                        Thread.sleep(5000);
                        // This real number is the one ButtonPressed accepts for task 4 ("37"). The
                        // reply window opens one second later.
                        imageLabel11.setText("37");
                        Thread.sleep(1000);
                        // Timing starts, then taskrun is cleared and the pad, including OK, is
                        // enabled, in this order, so any accepted press is timed from here.
                        beginTaskTime = System.currentTimeMillis();
                        taskrun = false;
                        ButtonOK.setEnabled(true);
                        enablenumberPad();
                        jNPEingabe.requestFocus();
                    } else {
                        if (countDownSound != null) {
                            countDownSound.stop();
                            countDownSound = null;
                        }
                        countDownSound = new SoundPlay("/ixmetro/wav/Modul_2IN/2IN13.wav");
                        countDownSound.start();
                        disablenumberPad();
                        Thread.sleep(9500);
                        // The typed wrong value stays in the field after the pause, so the user
                        // deletes it with Del before retrying.
                        beginTaskTime = beginTaskTime + 9500;
                        enablenumberPad();
                        taskrun = false;
                    }
                    break;
                // Case 5 swaps in the next number ("82") after a short blank and opens the reply
                // window. The else branch is the same hint-and-shift path as in case 4.
                case 5:
                    if (!falscheingabe) {
                        imageLabel11.setVisible(false);
                        jNPEingabe.setText("");
                        Thread.sleep(500);
                        // The label is hidden for 500 ms before the new number appears, so the
                        // change is visible even if the user keeps looking at it.
                        imageLabel11.setText("82");
                        imageLabel11.setVisible(true);
                        beginTaskTime = System.currentTimeMillis();
                        taskrun = false;
                        jNPEingabe.requestFocus();
                    } else {
                        if (countDownSound != null) {
                            countDownSound.stop();
                            countDownSound = null;
                        }
                        countDownSound = new SoundPlay("/ixmetro/wav/Modul_2IN/2IN13.wav");
                        countDownSound.start();
                        disablenumberPad();
                        Thread.sleep(9500);
                        beginTaskTime = beginTaskTime + 9500;
                        enablenumberPad();
                        taskrun = false;
                    }
                    break;
                // Case 6 follows the same pattern as case 5 with "76" as the number to copy.
                case 6:
                    if (!falscheingabe) {
                        imageLabel11.setVisible(false);
                        jNPEingabe.setText("");
                        Thread.sleep(500);
                        imageLabel11.setText("76");
                        imageLabel11.setVisible(true);
                        beginTaskTime = System.currentTimeMillis();
                        taskrun = false;
                        jNPEingabe.requestFocus();
                    } else {
                        if (countDownSound != null) {
                            countDownSound.stop();
                            countDownSound = null;
                        }
                        countDownSound = new SoundPlay("/ixmetro/wav/Modul_2IN/2IN13.wav");
                        countDownSound.start();
                        disablenumberPad();
                        Thread.sleep(9500);
                        beginTaskTime = beginTaskTime + 9500;
                        enablenumberPad();
                        taskrun = false;
                    }
                    break;
                // Case 7 plays a second scripted example (label "37", field "36" corrected to
                // "37"), then shows the last real number with a wrong value already in the field.
                case 7:
                    if (!falscheingabe) {
                        // taskrun is raised again here, although startTimer already set it, so pad
                        // input stays blocked throughout the example.
                        taskrun = true;
                        userLabel.setBackground(new Color(254, 254, 204));
                        taskLabel.setBackground(new Color(254, 254, 204));
                        versionLabel.setBackground(new Color(254, 254, 204));
                        lizenzLabel.setBackground(new Color(254, 254, 204));
                        logoLabel.setIcon(new ImageIcon(getClass().getResource("/birte2/images/navigation/BIRTELogo" + parent.picSize + "-g" + ".gif")));
                        INPanel.setBackground(new Color(254, 254, 254));
                        this.setBackground(new Color(254, 254, 204));
                        disablenumberPad();
                        imageLabel11.setVisible(false);
                        // The field starts with a number that differs from the label, and the
                        // scripted steps below replace it with "3" and then "37".
                        jNPEingabe.setText("36");
                        Thread.sleep(500);
                        imageLabel11.setText("37");
                        imageLabel11.setVisible(true);
                        if (countDownSound != null) {
                            countDownSound.stop();
                            countDownSound = null;
                        }
                        Thread.sleep(1500);
                        countDownSound = new SoundPlay("/ixmetro/wav/Modul_2IN/2IN10.wav");
                        countDownSound.start();
                        Thread.sleep(6500);
                        enablenumberPad();
                        Thread.sleep(1500);
                        if (countDownSound != null) {
                            countDownSound.stop();
                            countDownSound = null;
                        }
                        countDownSound = new SoundPlay("/ixmetro/wav/Modul_2IN/2IN11.wav");
                        countDownSound.start();
                        Thread.sleep(6500);
                        Point mausposition7 = MouseInfo.getPointerInfo().getLocation();
                        aktion.MausSpur(mausposition7.x, mausposition7.y, (parent.maxWidth + parent.mainWidth) / 2 + 2 * parent.distance + 4 * parent.fontSize / 2, (parent.maxHeight - parent.mainHeight) / 2 + 5 * parent.distance / 2 + 28 * parent.fontSize / 2);
                        mausposition7 = null;
                        Thread.sleep(500);
                        aktion.MausTasteRunter();
                        // The field is written directly, as in case 4, so the result does not
                        // depend on the pointer's landing point.
                        jNPEingabe.setText("3");
                        aktion.MausTasteHoch();
                        Thread.sleep(500);
                        if (countDownSound != null) {
                            countDownSound.stop();
                            countDownSound = null;
                        }
                        countDownSound = new SoundPlay("/ixmetro/wav/Modul_2IN/2IN12.wav");
                        countDownSound.start();
                        Thread.sleep(3000);
                        Point mausposition8 = MouseInfo.getPointerInfo().getLocation();
                        aktion.MausSpur(mausposition8.x, mausposition8.y, (parent.maxWidth + parent.mainWidth) / 2 + 2 * parent.distance + 4 * parent.fontSize / 2, (parent.maxHeight - parent.mainHeight) / 2 + 5 * parent.distance / 2 + 8 * parent.fontSize / 2);
                        mausposition8 = null;
                        Thread.sleep(500);
                        aktion.MausTasteRunter();
                        jNPEingabe.setText("37");
                        aktion.MausTasteHoch();
                        Thread.sleep(500);
                        if (countDownSound != null) {
                            countDownSound.stop();
                            countDownSound = null;
                        }
                        Thread.sleep(1500);
                        Point mausposition9 = MouseInfo.getPointerInfo().getLocation();
                        aktion.MausSpur(mausposition9.x, mausposition9.y, (parent.maxWidth + parent.mainWidth) / 2 + 4 * parent.distance + 15 * parent.fontSize / 2, (parent.maxHeight - parent.mainHeight) / 2 + 13 * parent.distance / 2 + 26 * parent.fontSize / 2);
                        mausposition9 = null;
                        Thread.sleep(500);
                        aktion.MausTasteRunter();
                        jNPEingabe.setText("");
                        imageLabel11.setText("");
                        ButtonOK.setEnabled(false);
                        aktion.MausTasteHoch();
                        Thread.sleep(500);
                        if (countDownSound != null) {
                            countDownSound.stop();
                            countDownSound = null;
                        }
                        disablenumberPad();
                        jNPEingabe.setText("");
                        // taskrun is set once more before the colours switch back, and it stays
                        // true until the final reply window opens.
                        taskrun = true;
                        if (countDownSound != null) {
                            countDownSound.stop();
                            countDownSound = null;
                        }
                        imageLabel11.setVisible(false);
                        Thread.sleep(500);
                        userLabel.setBackground(new Color(254, 254, 254));
                        taskLabel.setBackground(new Color(254, 254, 254));
                        versionLabel.setBackground(new Color(254, 254, 254));
                        lizenzLabel.setBackground(new Color(254, 254, 254));
                        logoLabel.setIcon(new ImageIcon(getClass().getResource("/birte2/images/navigation/BIRTELogo" + parent.picSize + ".gif")));
                        INPanel.setBackground(new Color(254, 254, 254));
                        this.setBackground(new Color(254, 254, 254));
                        // The number to copy is "75", and the field already holds "79". The answer
                        // is accepted only when the text equals "75", for example "79" → Del → "7"
                        // → press 5 → "75".
                        imageLabel11.setText("75");
                        imageLabel11.setVisible(true);
                        jNPEingabe.setText("79");
                        countDownSound = new SoundPlay("/ixmetro/wav/Modul_2IN/2IN12a.wav");
                        countDownSound.start();
                        // A ten-second pause lets the last clip play before timing starts and the
                        // pad opens.
                        Thread.sleep(10000);
                        beginTaskTime = System.currentTimeMillis();
                        taskrun = false;
                        enablenumberPad();
                        jNPEingabe.requestFocus();
                    } else {
                        // The hint path is the same as in cases 4 to 6: clip, 9.5-second lock, and
                        // the start time shifted by 9500.
                        if (countDownSound != null) {
                            countDownSound.stop();
                            countDownSound = null;
                        }
                        countDownSound = new SoundPlay("/ixmetro/wav/Modul_2IN/2IN13.wav");
                        countDownSound.start();
                        disablenumberPad();
                        Thread.sleep(9500);
                        beginTaskTime = beginTaskTime + 9500;
                        enablenumberPad();
                        taskrun = false;
                    }
                    break;
                // Reached after the correct answer in case 7 raises the task to 8. The answers are
                // stored first, then the sound stops, then the list dialog takes over.
                default:
                    // Any database failure inside speicherWerte logs and ends the process, so the
                    // list dialog only opens after a successful save.
                    this.speicherWerte();
                    if (countDownSound != null) {
                        countDownSound.stop();
                        countDownSound = null;
                    }
                    // Sets the parent's firsttry flag before the list dialog is created, then
                    // hides this dialog before showing the list.
                    parent.firsttry = true;
                    parent.modulDialog = new ModulListeDialog(parent, true);
                    this.setVisible(false);
                    // ModulListeDialog is built as modal, so setVisible(true) returns only once it
                    // closes. Only then are the activity report and dispose below reached.
                    parent.modulDialog.setVisible(true);
                    parent.outTimer.lastAction();
                    dispose();

                    break;
            }
        } catch (InterruptedException e) {
            // An interrupted sleep is treated as fatal: it is logged and the whole process exits.
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Prozessfehler 007!", e);
            System.exit(0);
        }
    }

    /**
     * Verarbeitet die Tasten des Ziffernblocks.
     *
     * @param evt
     */
    private void ButtonPressed(ActionEvent evt) {
        // The command is the button text for digits, "Del" for ButtonDel and "Enter" for ButtonOK.
        // The field text is read once and used by all three branches.
        String command = evt.getActionCommand();
        String inhalt = jNPEingabe.getText();
        parent.outTimer.lastAction();
        // Input is accepted only while OK is enabled. disablenumberPad turns OK off, so a disabled
        // pad ignores every key, Del included.
        if (ButtonOK.isEnabled()) {
            // taskrun is true whenever a step is playing or queued, so keys pressed during
            // playback or right after Enter are dropped.
            if (!taskrun) {
                if ("Del".equals(command)) {
                    // Del on an empty field does nothing. Otherwise the last character is cut off,
                    // for example "375" → "37".
                    if (inhalt.length() > 0) {
                        jNPEingabe.setText(inhalt.substring(0, inhalt.length() - 1));
                    }
                } else if ("Enter".equals(command)) {
                    // Enter on an empty field does nothing and starts no new step.
                    if (inhalt.length() > 0) {
                        endtask = System.currentTimeMillis();
                        if (!taskrun) {
                            // Each numeric task has one accepted text: 4 → "37", 5 → "82", 6 →
                            // "76", 7 → "75". The comparison is exact, so "037" or "3 7" counts as
                            // wrong.
                            if ((this.gettask() == 4 && "37".equals(jNPEingabe.getText())) || (this.gettask() == 5 && "82".equals(jNPEingabe.getText())) || (this.gettask() == 7 && "75".equals(jNPEingabe.getText())) || (this.gettask() == 6 && "76".equals(jNPEingabe.getText()))) {
                                endtask = System.currentTimeMillis();
                                // Record example: answering "37" 5230 ms after the window opened
                                // in task 4 appends "<4;37;5230>".
                                loesungString.append("<");
                                loesungString.append(this.gettask());
                                loesungString.append(";");
                                loesungString.append(jNPEingabe.getText());
                                loesungString.append(";");
                                loesungString.append((endtask - beginTaskTime));
                                loesungString.append(">");
                                jNPEingabe.setText("");
                                // A correct answer moves to the next task, so the startTimer call
                                // below plays the next number, or reaches the default branch after
                                // task 7.
                                int temptask = this.gettask();
                                temptask++;
                                this.settask(temptask);
                                falscheingabe = false;
                            } else {
                                // A wrong answer keeps the task number, and the next run() takes
                                // the hint branch of the same case.
                                falscheingabe = true;
                            }
                        }
                        if (taskrun) {
                            jNPEingabe.setText("");
                        }
                        // Called for both right and wrong answers, so the case body itself decides
                        // whether to advance or to hint.
                        startTimer();
                    }
                } else {
                    // Digits are appended only while the field holds fewer than three characters:
                    // "37" + "5" gives "375", and a further digit is ignored.
                    if (inhalt.length() < 3) {
                        jNPEingabe.setText(inhalt + command);
                    }
                }
            }
        }
    }

    /**
     * Key presses in the field count as activity for the outTimer but are consumed, so they never
     * reach the text.
     */
    private void jNPEingabeTastatur(KeyEvent evt) {
        parent.outTimer.lastAction();
        evt.consume();
    }

    /**
     * Released and typed key events are consumed as well, so no keyboard input changes the field.
     */
    private void TastaturKontrolle(KeyEvent evt) {
        evt.consume();
    }

    /**
     * Accepts only the first press after case 1 has armed sonneaktiv, records it and starts task
     * 2.
     */
    private void klickSonne(MouseEvent evt) {
        if (sonneaktiv) {
            if (countDownSound != null) {
                countDownSound.stop();
                countDownSound = null;
            }
            // The flag is cleared before anything else, so a second press that arrives before the
            // next step starts is ignored.
            sonneaktiv = false;
            this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            evt = null;
            parent.outTimer.lastAction();
            // The task number here is 1, so a press 3120 ms after arming appends "<1;1;3120>".
            loesungString.append("<");
            loesungString.append(this.gettask());
            loesungString.append(";");
            loesungString.append("1");
            loesungString.append(";");
            loesungString.append((System.currentTimeMillis() - beginTaskTime));
            loesungString.append(">");
            // The task is set to 2 before startTimer, so the new thread plays case 2.
            this.settask(2);
            startTimer();
        }
    }

    /**
     * Accepts the first press on imageLabel2 after case 2, records it, reads the answer key for
     * task 3 from the database, and starts task 3.
     */
    private void baumaktiv(MouseEvent evt) {
        if (baumaktiv) {
            // Clearing the static flag first keeps a second press from recording twice or querying
            // again.
            baumaktiv = false;
            if (countDownSound != null) {
                countDownSound.stop();
                countDownSound = null;
            }
            parent.outTimer.lastAction();
            this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            evt = null;
            // Here the task number is 2, for example "<2;1;2480>".
            loesungString.append("<");
            loesungString.append(this.gettask());
            loesungString.append(";");
            loesungString.append("1");
            loesungString.append(";");
            loesungString.append((System.currentTimeMillis() - beginTaskTime));
            loesungString.append(">");

            // Failing to open the database is logged and ends the process.
            try {
                dataBase = new BirteDataBase();
            } catch (Exception e) {
                Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler 001!", e);
                System.exit(0);
            }
            try {
                // Looks up the row whose passwort matches userData[0]. Single quotes in the key
                // are doubled before it is placed in the query text.
                dataBase.resultSet = dataBase.statement.executeQuery("SELECT name,id,userinfo from B2U where passwort like '" + parent.userData[0].replace("'", "''") + "'");
                // Only the first matching row is used. With no row, the reads below throw, and the
                // catch ends the process.
                dataBase.resultSet.next();
                // The decrypted userinfo and the id are joined with a space and split on spaces,
                // and the fifth token (index 4) is compared with "M". Fewer than five tokens throw
                // ArrayIndexOutOfBoundsException, which the catch turns into a log entry and
                // process exit.
                if ((dataBase.dekryptuserinfo(dataBase.resultSet.getObject(3).toString()) + " " + dataBase.resultSet.getObject(2).toString()).split(" ")[4].equals("M")) {
                    geschlecht = 1;
                } else {
                    geschlecht = 2;
                }
                if (parent.userData[0].equals("9DF6B21B87A40D1E561E740ABFD6B79C")) {
                    // diese Kennung akzeptiert beide Antworten
                    geschlecht = 0;
                }
            } catch (Exception e) {
                Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler 002!", e);
                System.exit(0);
            }
            // The connection is closed before the step advances, so case 3 runs without an open
            // database.
            dataBase.closeDB();
            this.settask(3);
            startTimer();
        }
    }

    /**
     * Handles a press on imageLabel5 while the choice is armed. A matching key (2 or 0) records
     * "<3;F;ms>" and moves to task 4.
     */
    private void frauklick(MouseEvent evt) {
        if (geschlechtaktiv) {
            parent.outTimer.lastAction();
            this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            evt = null;
            // With a non-matching key nothing is recorded, the task stays 3, and the startTimer
            // below replays case 3, which re-arms the choice.
            if (geschlecht == 2 || geschlecht == 0) {
                geschlechtaktiv = false;
                loesungString.append("<");
                loesungString.append(this.gettask());
                loesungString.append(";");
                loesungString.append("F");
                loesungString.append(";");
                loesungString.append((System.currentTimeMillis() - beginTaskTime));
                loesungString.append(">");
                this.settask(4);
            }
            // The flag is cleared for both outcomes, so no second click counts until the replayed
            // case 3 arms it again.
            geschlechtaktiv = false;
            startTimer();
        }
    }

    /**
     * Mirror of frauklick for imageLabel4: the key 1 or 0 accepts the choice and records
     * "<3;M;ms>", any other key replays case 3.
     */
    private void mannklick(MouseEvent evt) {
        if (geschlechtaktiv) {
            parent.outTimer.lastAction();
            this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            evt = null;
            // With geschlecht 0 both handlers accept, so whichever picture is pressed first
            // advances to task 4.
            if (geschlecht == 1 || geschlecht == 0) {
                geschlechtaktiv = false;
                loesungString.append("<");
                loesungString.append(this.gettask());
                loesungString.append(";");
                loesungString.append("M");
                loesungString.append(";");
                loesungString.append((System.currentTimeMillis() - beginTaskTime));
                loesungString.append(">");
                this.settask(4);
            }
            geschlechtaktiv = false;
            startTimer();
        }
    }

    /**
     * On release of a digit tile while alteraktiv is set, restores the tile's grey, records the
     * tile's digit and moves to task 5.
     */
    private void resetBack(MouseEvent evt) {
        if (alteraktiv) {
            ((JLabel) evt.getSource()).setBackground(new Color(192, 192, 192));
            alteraktiv = false;
            parent.outTimer.lastAction();
            loesungString.append("<");
            loesungString.append(this.gettask());
            loesungString.append(";");
            // The digit comes from which tile raised the event: imageLabel6 to imageLabel10 map to
            // 5 to 9, for example "<task;7;ms>" for imageLabel8.
            if (evt.getSource() == imageLabel6) {
                loesungString.append("5");
            }
            if (evt.getSource() == imageLabel7) {
                loesungString.append("6");
            }
            if (evt.getSource() == imageLabel8) {
                loesungString.append("7");
            }
            if (evt.getSource() == imageLabel9) {
                loesungString.append("8");
            }
            if (evt.getSource() == imageLabel10) {
                loesungString.append("9");
            }
            loesungString.append(";");
            loesungString.append((System.currentTimeMillis() - beginTaskTime));
            loesungString.append(">");
            // The step number is set to 5 directly rather than incremented.
            this.settask(5);
            startTimer();
        }
    }

    /**
     * While alteraktiv is set, a pressed tile turns darker grey, and resetBack restores it on
     * release.
     */
    private void changeBack(MouseEvent evt) {
        if (alteraktiv) {
            ((JLabel) evt.getSource()).setBackground(new Color(128, 128, 128));
        }
    }

    /**
     * Any release on the picture labels returns the cursor to the default, undoing the hand cursor
     * that an accepted press set.
     */
    private void Sonneloslassen(MouseEvent evt) {
        this.setCursor(Cursor.getDefaultCursor());
        evt = null;
    }

    /**
     * Builds the dialog on the event queue with MainFrame.getInstance() as parent and shows it
     * modally.
     */
    public static void main(String args[]) {
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                new ModulINDialog(MainFrame.getInstance(), true).setVisible(true);
            }
        });
    }

    /**
     * Stores the answers and then sets the module flag, each through its own connection that is
     * opened and closed around the call. Any failure is logged with the user key and ends the
     * process, even if the answers are already stored.
     */
    public void speicherWerte() {
        try {
            // The first connection is opened for the user key and receives the full loesungString
            // in one call.
            dataBase = new BirteDataBase(parent.userData[0]);
        } catch (Exception e) {
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler (" + parent.userData[0] + ") 003!", e);
            System.exit(0);
        }
        try {
            // Every record collected since task 1 is passed as one string, for example
            // "<1;1;3120><2;1;2480><3;M;1900>…".
            dataBase.speicherEingaben(parent.userData[0], loesungString.toString(), 0);
        } catch (Exception e) {
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler (" + parent.userData[0] + ") 003!", e);
            System.exit(0);
        }
        dataBase.closeDB();
        try {
            // The second connection also receives parent.modulListe and is used only to set the
            // module flag.
            dataBase = new BirteDataBase(parent.userData[0], parent.modulListe);
        } catch (Exception e) {
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler (" + parent.userData[0] + ") 004!", e);
            System.exit(0);
        }
        try {
            // The flag call receives the whole userData array, not only the key.
            dataBase.setzeModulFlag(parent.userData, 0);
        } catch (Exception e) {
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler (" + parent.userData[0] + ") 004!", e);
            System.exit(0);
        }
        dataBase.closeDB();
    }

    /**
     * Loads the six icons in the order the steps use them. Each file name carries parent.picSize,
     * so the picture size matches the screen layout.
     */
    private void loadImages() {
        leerImage = new ImageIcon[6];
        leerImage[0] = new ImageIcon(getClass().getResource("/ixmetro/images/Modul_2IN/sonne-" + parent.picSize + ".gif"));
        leerImage[1] = new ImageIcon(getClass().getResource("/ixmetro/images/Modul_2IN/wolke-" + parent.picSize + ".gif"));
        leerImage[2] = new ImageIcon(getClass().getResource("/ixmetro/images/Modul_2IN/baum-" + parent.picSize + ".gif"));
        leerImage[3] = new ImageIcon(getClass().getResource("/ixmetro/images/Modul_2IN/auto-" + parent.picSize + ".gif"));
        leerImage[4] = new ImageIcon(getClass().getResource("/ixmetro/images/Modul_2IN/bub-" + parent.picSize + ".gif"));
        leerImage[5] = new ImageIcon(getClass().getResource("/ixmetro/images/Modul_2IN/weib-" + parent.picSize + ".gif"));
    }

    /**
     * Disables every pad button. Because OK is among them, ButtonPressed also stops accepting
     * input.
     */
    private void disablenumberPad() {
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
        // OK is disabled last, which is the button whose state ButtonPressed checks.
        ButtonOK.setEnabled(false);
    }

    /**
     * Re-enables every pad button, including OK, so ButtonPressed accepts input again as long as
     * taskrun is false.
     */
    private void enablenumberPad() {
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
     *
     * @return taskcount
     */
    private synchronized int gettask() {
        // Reads the step number under the object lock, because worker threads and event handlers
        // both call this.
        return taskcount;
    }

    /**
     * Sets the step number under the same lock as gettask. A value equal to the current one leaves
     * it unchanged, which is the same result as assigning it.
     */
    private synchronized void settask(int task) {
        if (taskcount != task) {
            taskcount = task;
        }

    }
}
