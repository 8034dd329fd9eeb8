/*
 * Runs the number-house test module in a full-screen, undecorated dialog. It has three stages: a
 * demonstration, then 24 timed tasks in four blocks, then one coded result string written to the
 * database. Each house shows a roof number and a given number, and the user enters the missing
 * number on an on-screen pad and confirms with OK; every key event on the dialog is consumed. The
 * constructor starts a worker thread on run(), which plays the instructions and moves the mouse
 * through a sample solution. After the start button, each accepted OK in ButtonPressed scores the
 * task and starts run() again; run() picks the next task, or the next block once the current
 * block's task range or 90-second limit is used up. The taskrun flag gates input between these
 * steps, and aufgabenZaehler and modulTimeZaehler are shared by the worker, the button handler and
 * the canvas; speicherWerte turns the collected counters into the stored string and the module
 * flag.
 */
package ixmetro;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.MouseInfo;
import java.awt.PointerInfo;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.LineBorder;

/*    Modul Zahlenhaus abbilden
 */
public final class ModulZHDialog extends Dialog implements Runnable {

    private static final long serialVersionUID = 1L;
    private JButton Button0;
    private JButton Button1;
    private JButton Button2;
    private JButton Button3;
    private JButton Button5;
    private JButton Button6;
    public JButton ButtonDel;
    public JButton ButtonOK;
    private JPanel ZHPanel;
    private JButton button4;
    private JButton button7;
    private JButton button8;
    private JButton button9;
    public JButton finishButton;
    private JPanel numberPad;
    private JButton startButton;
    private JLabel taskLabel;
    private JLabel userLabel;
    private JLabel demoLabel;
    private JLabel logoLabel;
    private JLabel versionLabel;
    private JLabel lizenzLabel;
    /**
     * Opened twice in speicherWerte: once to store the result string, then again with the module
     * list to set the module flag, and closed after each use.
     */
    private BirteDataBase dataBase;
    /**
     * True until the demonstration in run() has finished. It selects the demo branch in run(), and
     * in ZahlenHaus.update it forces the partial redraw of the right room only.
     */
    private Boolean demoflag = true;
    /**
     * Task index into the pairs of aufgaben and into the rows of loesung, fehlerKat and
     * zeitCutsIntervalle. 0 is the demo house (roof 10, given 7, answer 3), 1 to 24 are scored
     * tasks, and 25 (anzTasks) makes run() end the module.
     */
    private int aufgabenZaehler = 0;
    /**
     * Index of the current pair in maxModulTime. It is 0 during the demo, becomes 1 on the first
     * timed run() and reaches 5 after the fourth block. It also indexes modulLoesungen and the two
     * modulBearbeitet arrays, of which speicherWerte reads slots 1 to 4.
     */
    private int modulTimeZaehler = 0;
    private MainFrame parent;
    private SoundPlay countDownSound;
    /**
     * Set by startTimer and cleared only at the end of the non-demo branch of run(). While it is
     * true, ButtonPressed ignores every pad key. So the simulated clicks of the demonstration and
     * clicks during the pause between tasks have no effect.
     */
    private Boolean taskrun = false;
    private ZahlenHaus zahlenHausAufgabe;
    /**
     * Start of the current block in ms. run() compares it with the block limit, and each 500 ms
     * pause between tasks is added to it so the pause is not charged to the block.
     */
    private long beginModulTime;
    /**
     * Moment the current house became visible; ButtonPressed subtracts it from the time of the OK
     * press to get the task's processing time in ms.
     */
    private long beginTaskTime;
    /**
     * Digits typed for the current task, at most three. They are shown in the right room and
     * cleared after each accepted OK, so run() then passes an empty string to the canvas.
     */
    private StringBuilder eingabeString = new StringBuilder("");
    /**
     * Collects one record per answered task in the form <task;input;ms>, for example <1;4;3500>.
     * speicherWerte later inserts the summary record in front of these.
     */
    private StringBuilder loesungString = new StringBuilder("");
    /* Paare aus erster Aufgabe und maximaler Bearbeitungszeit (ms) je Aufgabenblock */
    private int[] maxModulTime = {0, 0, 1, 90000, 7, 90000, 13, 90000, 19, 90000, 25, 0};
    /**
     * One past the last scored task. Block 4 ends after task 24, and the fifth pair of
     * maxModulTime starts at 25, so reaching this value is the end condition in run().
     */
    private int anzTasks = 25;
    /**
     * Starts at 24, the number of scored tasks, and drops by one per accepted answer. A value of
     * 12 or more at the end selects the warning flag in speicherWerte.
     */
    private int nichtBearbeitet = anzTasks - 1;
    /* Aufgaben (hier Zahlenhäuser) als Paare aus Dachzahl und vorgegebener Zahl */
    private int[] aufgaben = {10, 7, 10, 6, 10, 8, 10, 2, 10, 1,
        10, 9, 10, 4, 20, 13, 20, 3, 20, 9, 20, 11,
        20, 5, 20, 4, 8, 2, 8, 6, 8, 4, 8, 1,
        8, 5, 8, 3, 9, 2, 9, 7, 9, 1, 9, 3,
        9, 5, 9, 8};
    /* Lösungen für die o.g. Zahlenhäuser */
    private int[] loesung = new int[]{3, 4, 2, 8, 9,
        1, 6, 7, 17, 11,
        9, 15, 16, 6, 2,
        4, 7, 3, 5, 7,
        2, 8, 6, 4, 1
    };
    /* Zeitstufe (1-5) der Bearbeitungszeit je Aufgabe */
    private int[] zeitCuts = new int[]{0, 0, 0, 0, 0,
        0, 0, 0, 0, 0,
        0, 0, 0, 0, 0,
        0, 0, 0, 0, 0,
        0, 0, 0, 0, 0
    };
    /* Aufgaben, deren Bearbeitungszeit in ZZHGH_T eingeht; alle übrigen gehen in ZZHKH_T ein */
    private int[] gh_tWerte = {1, 2, 5, 7, 10, 14, 15, 17, 20, 23, 24};
    /**
     * Processing times of the 13 scored tasks not listed in gh_tWerte, filled from index 0 in
     * answer order. Slots never filled stay 0, and speicherWerte relies on sorting to move them to
     * the front.
     */
    private double[] zzhkh_t = new double[]{0, 0, 0, 0, 0,
        0, 0, 0, 0, 0,
        0, 0, 0
    };
    /**
     * Processing times of the 11 tasks listed in gh_tWerte, filled the same way as zzhkh_t; the
     * array length matches the list length.
     */
    private double[] zzhgh_t = new double[]{0, 0, 0, 0, 0,
        0, 0, 0, 0, 0,
        0
    };
    /**
     * Number of filled slots in zzhgh_t; it also sets where the filled values begin after sorting
     * in speicherWerte.
     */
    private int zzhgh_tZaehler = 0;
    /**
     * Number of filled slots in zzhkh_t, used the same way for its median.
     */
    private int zzhkh_tZaehler = 0;
    /**
     * Median processing time in ms over the answered tasks outside gh_tWerte; set only in
     * speicherWerte.
     */
    private double ZZHKH_T;
    /**
     * Median processing time in ms over the answered tasks from gh_tWerte; set only in
     * speicherWerte.
     */
    private double ZZHGH_T;
    /**
     * Correct answers over all blocks; speicherWerte also stores it divided by 24.
     */
    private int richtigeLoesung = 0;
    /**
     * Sum of the time levels (1 to 5) of all answered tasks. speicherWerte divides it by the
     * number answered to get the mean level.
     */
    private int summeZeitCuts = 0;
    /**
     * Outcome per task: 0 not answered, 1 wrong, 2 right. Only slots 1 to 24 are written, joined
     * by v, into the short code.
     */
    private int[] loeswerte = {0, 0, 0, 0, 0,
        0, 0, 0, 0, 0,
        0, 0, 0, 0, 0,
        0, 0, 0, 0, 0,
        0, 0, 0, 0, 0,
        0, 0, 0, 0, 0,
        0, 0
    };
    /**
     * Counts per error category, filled from the input/category pairs in fehlerKat. Slots 1 to 26
     * are stored. Every task row gives input 0 the category 26.
     */
    private int[] fehlerKatZaehler = {0, 0, 0, 0, 0,
        0, 0, 0, 0, 0,
        0, 0, 0, 0, 0,
        0, 0, 0, 0, 0,
        0, 0, 0, 0, 0,
        0, 0
    };
    /* Lösungszähler pro Modul */
    private int[] modulLoesungen = new int[]{0, 0, 0, 0, 0};
    /**
     * Sum of time levels per block, not milliseconds. speicherWerte divides it by the matching
     * count to get the block's mean level.
     */
    private long[] modulBearbeitet_T = new long[]{0, 0, 0, 0, 0};
    /**
     * Answered tasks per block, the divisor for modulBearbeitet_T and a stored field of its own.
     */
    private int[] modulBearbeitet_tZaehler = new int[]{0, 0, 0, 0, 0};
    /* Tabelle der Lösungsfehler für jede Aufgabe/jedes ZH: */
    private short[][] fehlerKat = new short[][]{{0, 0}, /* Aufgabe 0 wird nicht verwendet */
    {0, 26, // Paare aus falscher Eingabe und Fehlerkategorie
        3, 4, 5, 4, 6, 3, 7, 3, 10, 3, 16, 3}, {0, 26, 3, 4, 8, 3, 9, 3, 10, 3, 18, 3}, {0, 26, 2, 3, 3, 3, 7, 4, 9, 4, 10, 3, 12, 3}, {0, 26, 1, 3, 2, 3, 8, 4, 10, 4, 11, 3}, {0, 26, 2, 4, 9, 3, 10, 3, 19, 3}, {0, 26, 4, 3, 5, 4, 7, 4, 10, 3, 14, 3}, {0, 26, 6, 4, 8, 4, 13, 3, 14, 3, 17, 6, 20, 3, 33, 3}, {0, 26, 3, 3, 4, 3, 7, 3, 16, 4, 18, 4, 20, 3, 23, 3, 71, 2}, {0, 26, 1, 3, 9, 3, 10, 4, 12, 4, 20, 3, 29, 3}, {0, 26, 8, 4, 10, 4, 11, 3, 12, 3, 19, 6, 20, 3, 31, 3}, {0, 26, 5, 3, 6, 3, 14, 4, 16, 4, 20, 3, 25, 3, 51, 2}, {0, 26, 4, 3, 5, 3, 6, 3, 15, 4, 17, 4, 20, 3, 24, 3, 61, 2}, {0, 26, 2, 3, 3, 3, 5, 4, 7, 4, 8, 3, 10, 3}, {0, 26, 3, 4, 4, 3, 6, 3, 8, 3, 14, 3}, {0, 26, 3, 4, 5, 4, 6, 3, 8, 3, 12, 3}, {0, 26, 1, 3, 2, 3, 6, 4, 8, 4, 9, 3}, {0, 26, 2, 4, 4, 4, 5, 3, 6, 3, 8, 3, 13, 3}, {0, 26, 2, 3, 3, 3, 4, 4, 6, 4, 7, 3, 11, 3}, {0, 26, 2, 3, 3, 3, 6, 4, 8, 4, 9, 3, 11, 3}, {0, 26, 1, 4, 3, 4, 7, 3, 8, 3, 9, 3, 16, 3}, {0, 26, 1, 3, 2, 3, 7, 4, 9, 4, 10, 3}, {0, 26, 3, 3, 4, 3, 5, 4, 7, 4, 9, 3, 12, 3}, {0, 26, 3, 4, 5, 4, 6, 3, 9, 3, 14, 3}, {0, 26, 2, 4, 8, 3, 9, 3, 17, 3}};
    /* Zeitgrenzen für die Aufgaben (hier Zahlenhäuser), alles in Millisekunden.
     * Für jede Aufgabe liegen 4 Grenzwerte in einer Zeile; eine Bearbeitungszeit bis zur i-ten Grenze
     * ergibt die Zeitstufe i, oberhalb der letzten Grenze die Zeitstufe 5.
    */
    private double[][] zeitCutsIntervalle = new double[][]{
        {0, 0, 0, 0}, /* Aufgabe 0 wird nicht verwendet */
        {3625, 4688, 6063, 8500}, {3266, 3984, 4835, 6770}, {3437, 4313, 5578, 8091}, {3281, 4016, 4867, 6699}, {3094.5, 3641, 4286.5, 5766}, {3405, 4340, 5750, 8328}, {4640, 6610, 9375, 14188}, {6024, 8204, 11687, 18828}, {5177, 7188, 9824, 15235}, {4031, 5407, 7594, 11897}, {4828, 6140.5, 7999.5, 12015.5}, {5063, 6813, 9094, 13547}, {4890, 6672, 9282, 14010}, {3547, 4532, 5875, 8844}, {3378.5, 4296, 5450.5, 8015.5}, {3812, 4750, 5979, 8665}, {3813, 4788, 6031, 8593}, {3312, 4344, 6039, 9303}, {4937, 6750, 9233, 14390}, {3775, 4813, 6140, 9203}, {3469, 4386, 5594, 8172}, {4326, 6259, 8625, 12874}, {3665, 4641, 6140, 8719}, {3204, 3813, 4608, 6328}

    };

    /**
     * Creates and positions the whole screen, then starts the demonstration thread as its last
     * step. The instruction phase therefore begins as soon as the dialog is constructed.
     */
    public ModulZHDialog(MainFrame parent, boolean modal) {
        super(parent, modal);
        this.parent = parent;
        // initComponents reads parent fields such as distance, fontSize and fontString, so parent
        // has to be assigned before it. It also creates the panels, buttons and labels that the
        // lines below resize.
        initComponents();
        versionLabel = new JLabel();
        versionLabel.setHorizontalAlignment(SwingConstants.CENTER);
        // Version text sits right of the main area at its top edge, in a font smallSize points
        // below the normal size.
        versionLabel.setFont(new java.awt.Font(parent.fontString, Font.PLAIN, parent.fontSize - parent.smallSize));
        versionLabel.setBackground(new java.awt.Color(255, 255, 204));
        versionLabel.setBounds((parent.maxWidth + parent.mainWidth) / 2 + 5 * parent.distance + 3 * parent.fontSize, (parent.maxHeight - parent.mainHeight) / 2, 6 * parent.fontSize, parent.labelHeight);
        versionLabel.setText(parent.birteVersion);
        this.add(versionLabel);
        lizenzLabel = new JLabel();
        lizenzLabel.setHorizontalAlignment(SwingConstants.CENTER);
        lizenzLabel.setFont(new java.awt.Font(parent.fontString, Font.PLAIN, parent.fontSize));
        lizenzLabel.setBackground(new java.awt.Color(255, 255, 204));
        // The licence line spans the main width plus 3*fontSize on each side and sits one label
        // height plus fontSize below the main area.
        lizenzLabel.setBounds((parent.maxWidth - parent.mainWidth) / 2 - 3 * parent.fontSize, (parent.maxHeight + parent.mainHeight) / 2 + parent.labelHeight + parent.fontSize, parent.mainWidth + 6 * parent.fontSize, parent.labelHeight);
        lizenzLabel.setText(parent.lizenzText);
        this.add(lizenzLabel);
        logoLabel = new JLabel();
        logoLabel.setBackground(new java.awt.Color(255, 255, 255));
        logoLabel.setHorizontalAlignment(SwingConstants.CENTER);
        logoLabel.setVerticalAlignment(SwingConstants.TOP);
        logoLabel.setFocusable(false);
        logoLabel.setHorizontalTextPosition(SwingConstants.LEFT);
        // The -g logo variant is shown during the demonstration; startModul swaps it for the plain
        // variant when the timed part begins.
        logoLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/birte2/images/navigation/BIRTELogo" + parent.picSize + "-g.gif"))); // NOI18N
        logoLabel.setBounds((parent.maxWidth + parent.mainWidth) / 2 + 5 * parent.distance + 3 * parent.fontSize, (parent.maxHeight - parent.mainHeight) / 2 - 4 * parent.fontSize, 6 * parent.fontSize, 4 * parent.fontSize);
        this.add(logoLabel);
        demoLabel = new JLabel();
        demoLabel.setHorizontalAlignment(SwingConstants.CENTER);
        demoLabel.setBackground(new java.awt.Color(255, 255, 204));
        // The instruction heading fills the two label heights directly above the main area,
        // indented by distance on both sides.
        demoLabel.setBounds((parent.maxWidth - parent.mainWidth) / 2 + parent.distance, (parent.maxHeight - parent.mainHeight) / 2 - 2 * parent.labelHeight, parent.mainWidth - 2 * parent.distance, 2 * parent.labelHeight);
        demoLabel.setFont(new java.awt.Font(parent.fontString, Font.BOLD, 2 * parent.fontSize));
        demoLabel.setText("Erklärung der Aufgabe");
        demoLabel.setVisible(true);
        this.add(demoLabel);
        userLabel.setBackground(new java.awt.Color(255, 255, 204));
        userLabel.setBounds((parent.maxWidth - parent.mainWidth) / 2 + parent.distance, (parent.maxHeight - parent.mainHeight) / 2, parent.mainWidth - 2 * parent.distance, parent.labelHeight + parent.smallSize / 2);
        userLabel.setText(parent.userName);
        // The dialog covers the parent's maxWidth by maxHeight area from the origin, and every
        // child below centres a mainWidth by mainHeight area in it. Because of this placement, the
        // mouse targets computed in run() are dialog and screen coordinates at the same time.
        this.setBounds(0, 0, parent.maxWidth, parent.maxHeight);
        // ZHPanel starts below the user label, so the house area, the pad and taskLabel all share
        // the top offset labelHeight + smallSize/2.
        ZHPanel.setBounds((parent.maxWidth - parent.mainWidth) / 2, (parent.maxHeight - parent.mainHeight) / 2 + parent.labelHeight + parent.smallSize / 2, parent.mainWidth, parent.mainHeight);
        /* Aufstellen der Aufgaben */
        taskLabel.setBounds((parent.maxWidth - parent.mainWidth) / 2 + parent.mainWidth + parent.distance, (parent.maxHeight - parent.mainHeight) / 2 + parent.mainHeight - 3 * parent.distance / 2 + parent.smallSize / 2, 15 * parent.fontSize, parent.labelHeight);
        /* Aufstellen der Zahlenfelder */
        numberPad.setBounds((parent.maxWidth - parent.mainWidth) / 2 + parent.mainWidth + parent.distance, (parent.maxHeight - parent.mainHeight) / 2 + parent.labelHeight + parent.smallSize / 2, 4 * parent.distance + 9 * parent.fontSize, 7 * parent.distance + 12 * parent.fontSize);
        // Start and finish buttons are children of ZHPanel, so these coordinates centre them
        // inside that panel rather than in the dialog.
        startButton.setBounds((parent.mainWidth - 7 * parent.fontSize) / 2, (parent.mainHeight - parent.labelHeight) / 2, 7 * parent.fontSize, parent.labelHeight);
        startButton.setVisible(false);
        finishButton.setBounds((parent.mainWidth - 7 * parent.fontSize) / 2, (parent.mainHeight - parent.labelHeight) / 2, 7 * parent.fontSize, parent.labelHeight);
        finishButton.setVisible(false);
        /* Scalieren der Buttons */
        numberPad.setBorder(new LineBorder(new Color(0, 0, 0), parent.distance / 2, true));
        // Each key is a 3*fontSize square with a gap of distance. Columns start at distance,
        // 2*distance+3*fontSize and 3*distance+6*fontSize, and the rows are 7-8-9, 4-5-6, 1-2-3,
        // then 0 in the middle column. Del and OK sit two extra gaps lower, which gives the pad
        // height 7*distance+12*fontSize set above. With distance 10 and fontSize 20, key 9 starts
        // at x 150 and OK at y 240.
        button7.setBounds(parent.distance, parent.distance, 3 * parent.fontSize, 3 * parent.fontSize);
        button8.setBounds(2 * parent.distance + 3 * parent.fontSize, 1 * parent.distance, 3 * parent.fontSize, 3 * parent.fontSize);
        button9.setBounds(3 * parent.distance + 2 * (3 * parent.fontSize), parent.distance, 3 * parent.fontSize, 3 * parent.fontSize);
        button4.setBounds(parent.distance, 2 * parent.distance + 3 * parent.fontSize, 3 * parent.fontSize, 3 * parent.fontSize);
        Button5.setBounds(2 * parent.distance + 3 * parent.fontSize, 2 * parent.distance + 3 * parent.fontSize, 3 * parent.fontSize, 3 * parent.fontSize);
        Button6.setBounds(3 * parent.distance + 2 * (3 * parent.fontSize), 2 * parent.distance + 3 * parent.fontSize, 3 * parent.fontSize, 3 * parent.fontSize);
        Button1.setBounds(parent.distance, 3 * parent.distance + 2 * (3 * parent.fontSize), 3 * parent.fontSize, 3 * parent.fontSize);
        Button2.setBounds(2 * parent.distance + 3 * parent.fontSize, 3 * parent.distance + 2 * (3 * parent.fontSize), 3 * parent.fontSize, 3 * parent.fontSize);
        Button3.setBounds(3 * parent.distance + 2 * (3 * parent.fontSize), 3 * parent.distance + 2 * (3 * parent.fontSize), 3 * parent.fontSize, 3 * parent.fontSize);
        Button0.setBounds(2 * parent.distance + 3 * parent.fontSize, 4 * parent.distance + 3 * (3 * parent.fontSize), 3 * parent.fontSize, 3 * parent.fontSize);
        ButtonDel.setBounds(parent.distance, 6 * parent.distance + 3 * (3 * parent.fontSize), 3 * parent.fontSize, 3 * parent.fontSize);
        ButtonOK.setBounds(3 * parent.distance + 2 * (3 * parent.fontSize), 6 * parent.distance + 3 * (3 * parent.fontSize), 3 * parent.fontSize, 3 * parent.fontSize);
        // Starts run() with demoflag still true, so this thread plays the demonstration and then
        // shows the start button.
        this.startTimer();
    }

    /**
     * Sets taskrun before the thread starts, so input is blocked from the moment the next step is
     * scheduled. Each call runs run() once on a new thread; callers are the constructor,
     * startModul and each accepted answer in ButtonPressed.
     */
    public void startTimer() {
        Thread thread = new Thread(this);
        taskrun = true;
        thread.start();
    }

    /**
     * One pass of the worker. With demoflag set, it plays the instruction sequence once and leaves
     * the start button visible. Otherwise it selects the next task or block, pauses, shows the
     * house, or ends the module. An interrupted sleep is logged and ends the program.
     */
    @Override
    public void run() {
        PointerInfo pointerInfo = null;
        try {
            if (demoflag) {
                demoLabel.setVisible(true);
                // Drives the real mouse pointer for the sample solution shown to the user.
                MausTastaturKontrolle kontrolle = new MausTastaturKontrolle();
                /* Zeit für Instruktionsphase */
                ButtonOK.setEnabled(true);
                taskrun = true;
                countDownSound = new SoundPlay("/ixmetro/wav/Modul_2ZH/2ZH01.wav");
                countDownSound.start();
                Thread.sleep(5000);
                countDownSound.stop();
                countDownSound = null;
                // The pad stays disabled while the second instruction plays and the demo house
                // appears.
                disablenumberPad();
                countDownSound = new SoundPlay("/ixmetro/wav/Modul_2ZH/2ZH02.wav");
                countDownSound.start();
                // aufgabenZaehler is still 0 here, so the canvas draws the demo house from the
                // first pair of aufgaben.
                zahlenHausAufgabe.setVisible(true);
                Thread.sleep(5000);
                countDownSound.stop();
                countDownSound = null;
                enablenumberPad();
                countDownSound = new SoundPlay("/ixmetro/wav/Modul_2ZH/2ZH03.wav");
                countDownSound.start();
                Thread.sleep(7000);
                /* Musterlösung */
                pointerInfo = MouseInfo.getPointerInfo();                                         // Lage des Mauscursors bestimmen
                // Target is key 3 in the right column, third row. The pad starts at
                // (maxWidth+mainWidth)/2+distance, and key 3 adds 3*distance+6*fontSize plus about
                // half its width, giving 4*distance+15*fontSize/2. The y term is built the same
                // way from the pad top, which lies labelHeight plus the centring offset below the
                // screen top.
                kontrolle.MausSpur(pointerInfo.getLocation().x, pointerInfo.getLocation().y, (parent.maxWidth + parent.mainWidth) / 2 + 4 * parent.distance + 15 * parent.fontSize / 2, (parent.maxHeight - parent.mainHeight) / 2 + 7 * parent.distance / 2 + 16 * parent.fontSize / 2 + parent.labelHeight);   // Roboter zu den Koordinaten fahren
                pointerInfo = null;                                                               // Aufräumen nicht vergessen!
                Thread.sleep(500);
                kontrolle.MausTasteRunter();
                kontrolle.MausTasteHoch();
                // Sets the answer directly. The repaint then passes through update, which in demo
                // mode refills and rewrites only the right room.
                zahlenHausAufgabe.setzeNummer("3");                                     // Demo-Zahl im Zahlenhaus setzen
                zahlenHausAufgabe.repaint();                                            // Bild neu schreiben
                countDownSound.stop();
                countDownSound = null;
                countDownSound = new SoundPlay("/ixmetro/wav/Modul_2ZH/2ZH04.wav");
                countDownSound.start();
                Thread.sleep(4000);
                /* OK-Button drücken */
                pointerInfo = MouseInfo.getPointerInfo();                                         // Lage des Mauscursors bestimmen
                // Target is the OK key: its row starts 6*distance+9*fontSize below the pad top,
                // and the term adds roughly half the key height to reach its middle.
                kontrolle.MausSpur(pointerInfo.getLocation().x, pointerInfo.getLocation().y, (parent.maxWidth + parent.mainWidth) / 2 + 4 * parent.distance + 15 * parent.fontSize / 2, (parent.maxHeight - parent.mainHeight) / 2 + 13 * parent.distance / 2 + 22 * parent.fontSize / 2 + parent.labelHeight);   // Roboter zu den Koordinaten fahren
                pointerInfo = null;                                                               // Aufräumen nicht vergessen!
                Thread.sleep(500);
                kontrolle.MausTasteRunter();
                // The house is hidden between the simulated press and release, as if the answer
                // had been accepted; eingabeString stays empty throughout.
                zahlenHausAufgabe.setVisible(false);
                kontrolle.MausTasteHoch();
                /* Start des Moduls */
                countDownSound.stop();
                countDownSound = null;
                countDownSound = new SoundPlay("/ixmetro/wav/Allgemein/los.wav");
                countDownSound.start();
                Thread.sleep(2000);
                pointerInfo = MouseInfo.getPointerInfo();
                // Parks the cursor at the centre of ZHPanel, where startButton is about to appear.
                kontrolle.MausSpur(pointerInfo.getLocation().x, pointerInfo.getLocation().y, (parent.maxWidth / 2), parent.maxHeight / 2 + parent.labelHeight);
                pointerInfo = null;
                Thread.sleep(3000);
                countDownSound.stop();
                countDownSound = null;
                // From now on run() takes the task branch. This thread ends after showing the
                // button, and startModul starts the next one.
                demoflag = false;
                startButton.setVisible(true);
            } else {                                                                    // Die richtige Programmlogik mit dem Zählen der Aufgaben und dem Austausch der ZH
                // The house stays hidden while the next task or block is chosen and during the
                // pause that follows.
                zahlenHausAufgabe.setVisible(false);
                // maxModulTime holds pairs of (first task, limit in ms), and modulTimeZaehler
                // selects the running block's pair. Pair 0 has limit 0, so the first timed call
                // always lands here and moves to block 1, task 1. Blocks 1 to 4 allow 90000 ms,
                // checked only when an answer arrives. If that limit is passed, the rest of the
                // block is skipped and aufgabenZaehler jumps to the next block's first task: 7,
                // 13, 19, or 25 after block 4.
                if ((System.currentTimeMillis() - beginModulTime) >= maxModulTime[2 * (modulTimeZaehler) + 1]) {
                    modulTimeZaehler += 1;
                    aufgabenZaehler = maxModulTime[2 * modulTimeZaehler];
                    // Only blocks 1 to 4 get an announcement sound and a fresh block start. At 5,
                    // aufgabenZaehler is already 25, which ends the module further down.
                    if (modulTimeZaehler < 5) {
                        disablenumberPad();
                        // The sound file is chosen by block number, for example 2ZH2.wav when
                        // block 2 begins.
                        countDownSound = new SoundPlay("/ixmetro/wav/Modul_2ZH/2ZH" + modulTimeZaehler + ".wav");
                        Thread.sleep(500);
                        countDownSound.start();
                        Thread.sleep(3000);
                        enablenumberPad();
                        countDownSound = null;
                        beginModulTime = System.currentTimeMillis();
                    }
                    // This value is replaced once the house is shown, so the announcement time is
                    // never charged to the task.
                    beginTaskTime = beginModulTime;
                } else {
                    // Within the limit the next task follows. When it equals the next pair's first
                    // task, for example 7 after task 6, the next block starts with its sound.
                    // After task 24, the value 25 matches pair 5, so modulTimeZaehler becomes 5
                    // without a sound.
                    ++aufgabenZaehler;
                    if (aufgabenZaehler == maxModulTime[2 * (modulTimeZaehler + 1)]) {
                        modulTimeZaehler += 1;
                        if (modulTimeZaehler < 5) {
                            disablenumberPad();
                            countDownSound = new SoundPlay("/ixmetro/wav/Modul_2ZH/2ZH" + modulTimeZaehler + ".wav");
                            Thread.sleep(500);
                            countDownSound.start();
                            Thread.sleep(3000);
                            enablenumberPad();
                            countDownSound.stop();
                            countDownSound = null;
                            beginModulTime = System.currentTimeMillis();
                        }
                    }
                    beginTaskTime = System.currentTimeMillis();
                }
                /* einzelne Aufgaben laufen ab */
                if (aufgabenZaehler >= anzTasks) {
                    speicherWerte();
                    ButtonOK.setEnabled(false);

                    finishButton.setVisible(true);
                    Thread.sleep(2000);
                    // Hands over to a new modal module list dialog. setVisible on a modal dialog
                    // does not return until that dialog closes, and only then is this dialog
                    // hidden and disposed.
                    parent.modulDialog = new ModulListeDialog(parent, true);
                    parent.outTimer.lastAction();
                    parent.modulDialog.setVisible(true);
                    setVisible(false);
                    dispose();
                } else {
                    // eingabeString was emptied by ButtonPressed, so this clears the right room
                    // for the new task. newTask switches update to the full-house path;
                    // ButtonPressed also raises it before starting this thread.
                    zahlenHausAufgabe.setzeNummer(eingabeString.toString());
                    zahlenHausAufgabe.newTask = true;
                    zahlenHausAufgabe.repaint();
                    zahlenHausAufgabe.newTask = false;
                    // The house stays hidden for 500 ms between tasks. The same 500 ms is added to
                    // beginModulTime so the block limit ignores the pause, and the task clock
                    // starts only now.
                    Thread.sleep(500);
                    beginModulTime += 500;
                    beginTaskTime = System.currentTimeMillis();
                    zahlenHausAufgabe.setVisible(true);
                }
                // Reopens the pad for ButtonPressed; the next accepted OK schedules the next pass.
                taskrun = false;
            }
        } catch (InterruptedException e) {                                          // Fehler in der Prozessausführung
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Prozessfehler 007!", e);
            System.exit(0);
        }
    }

    /**
     * Creates every widget with initial bounds that the constructor overrides, switches the dialog
     * to absolute positioning, and wires the handlers. Digit, Del and OK keys all call
     * ButtonPressed, which tells them apart by action command.
     */
    private void initComponents() {
        ZHPanel = new javax.swing.JPanel();
        startButton = new javax.swing.JButton();
        finishButton = new javax.swing.JButton();
        taskLabel = new javax.swing.JLabel();
        numberPad = new javax.swing.JPanel();
        button7 = new javax.swing.JButton();
        button8 = new javax.swing.JButton();
        button9 = new javax.swing.JButton();
        button4 = new javax.swing.JButton();
        Button5 = new javax.swing.JButton();
        Button6 = new javax.swing.JButton();
        Button1 = new javax.swing.JButton();
        Button2 = new javax.swing.JButton();
        Button3 = new javax.swing.JButton();
        Button0 = new javax.swing.JButton();
        ButtonOK = new javax.swing.JButton();
        ButtonDel = new javax.swing.JButton();
        userLabel = new javax.swing.JLabel();
        setBackground(new java.awt.Color(255, 255, 204));
        setTitle("Zahlenhaus");
        setUndecorated(true);
        // A close request is passed to exitForm, which does nothing, so this event cannot end the
        // test.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                exitForm(evt);
            }
        });
        // Every key event is consumed, so the keyboard cannot enter digits. Only key presses also
        // count as activity for the parent's outTimer.
        addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                TastaturEingabe(evt);
            }
            public void keyReleased(java.awt.event.KeyEvent evt) {
                KeyPressed(evt);
            }
            public void keyTyped(java.awt.event.KeyEvent evt) {
                KeyPressed(evt);
            }
        });

        // With no layout manager, each child appears only where its setBounds call puts it.
        setLayout(null);

        ZHPanel.setBackground(new java.awt.Color(255, 255, 255));
        ZHPanel.setBorder(new LineBorder(new Color(0, 0, 0), parent.distance / 2, true));
        ZHPanel.setFocusable(false);
        // The canvas is an inner class that reads parent and the task fields of this dialog, so it
        // is created only after parent is set. It stays hidden until run() shows it.
        zahlenHausAufgabe = new ZahlenHaus();
        ZHPanel.add(zahlenHausAufgabe);
        zahlenHausAufgabe.setFocusable(false);
        zahlenHausAufgabe.setVisible(false);
        ZHPanel.setLayout(null);

        startButton.setBackground(new java.awt.Color(0, 153, 102));
        startButton.setFont(new java.awt.Font(parent.fontString, Font.BOLD, parent.fontSize - 4));
        startButton.setForeground(new java.awt.Color(255, 255, 255));
        startButton.setText("Test starten");
        startButton.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        startButton.setFocusable(false);
        startButton.setMaximumSize(new java.awt.Dimension(8 * parent.fontSize, parent.fontSize + 6));
        startButton.setMinimumSize(new java.awt.Dimension(8 * parent.fontSize, parent.fontSize + 6));
        startButton.setPreferredSize(new java.awt.Dimension(8 * parent.fontSize, parent.fontSize + 6));
        startButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                startModul(evt);
            }
        });
        ZHPanel.add(startButton);
        // Initial bounds only; the constructor recomputes them from the parent's metrics.
        startButton.setBounds(0, 0, 35, 9);

        finishButton.setBackground(new java.awt.Color(255, 255, 255));
        finishButton.setFont(new java.awt.Font(parent.fontString, Font.BOLD, parent.fontSize - parent.smallSize));
        finishButton.setText("Prima");
        finishButton.setBorder(null);
        finishButton.setFocusPainted(false);
        finishButton.setFocusable(false);
        finishButton.setMaximumSize(new java.awt.Dimension(8 * parent.fontSize, parent.fontSize + 6));
        finishButton.setMinimumSize(new java.awt.Dimension(8 * parent.fontSize, parent.fontSize + 6));
        finishButton.setPreferredSize(new java.awt.Dimension(8 * parent.fontSize, parent.fontSize + 6));
        finishButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                beendeModul(evt);
            }
        });
        ZHPanel.add(finishButton);
        finishButton.setBounds(0, 0, 35, 9);

        add(ZHPanel);
        ZHPanel.setBounds(0, 0, 0, 0);

        taskLabel.setBackground(new java.awt.Color(255, 255, 204));
        taskLabel.setFont(new java.awt.Font(parent.fontString, Font.BOLD, parent.fontSize - 4));
        taskLabel.setForeground(new java.awt.Color(0, 133, 103));
        taskLabel.setText("Zahlenhäuser");
        add(taskLabel);
        taskLabel.setBounds(0, 0, 65, 14);

        numberPad.setBackground(new java.awt.Color(204, 255, 255));
        numberPad.setFocusable(false);
        numberPad.setLayout(null);

        button7.setBackground(new java.awt.Color(255, 255, 255));
        button7.setFont(new java.awt.Font(parent.fontString, Font.PLAIN, 2 * parent.fontSize));
        button7.setForeground(new java.awt.Color(51, 51, 51));
        // No action command is set on the digit keys, so Swing reports the button text, here 7,
        // which ButtonPressed appends to the input.
        button7.setText("7");
        button7.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        button7.setFocusable(false);
        button7.setMargin(new java.awt.Insets(parent.distance, parent.distance, parent.distance, parent.distance));
        button7.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ButtonPressed(evt);
            }
        });
        numberPad.add(button7);
        button7.setBounds(0, 0, 11, 19);

        button8.setBackground(new java.awt.Color(255, 255, 255));
        button8.setFont(new java.awt.Font(parent.fontString, Font.PLAIN, 2 * parent.fontSize));
        button8.setForeground(new java.awt.Color(51, 51, 51));
        button8.setText("8");
        button8.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        button8.setFocusable(false);
        button8.setMargin(new java.awt.Insets(2, 2, 2, 2));
        button8.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ButtonPressed(evt);
            }
        });
        numberPad.add(button8);
        button8.setBounds(70, 10, 11, 19);

        button9.setBackground(new java.awt.Color(255, 255, 255));
        button9.setFont(new java.awt.Font(parent.fontString, Font.PLAIN, 2 * parent.fontSize));
        button9.setText("9");
        button9.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        button9.setFocusable(false);
        button9.setMargin(new java.awt.Insets(2, 2, 2, 2));
        button9.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ButtonPressed(evt);
            }
        });
        numberPad.add(button9);
        button9.setBounds(130, 10, 11, 19);

        button4.setBackground(new java.awt.Color(255, 255, 255));
        button4.setFont(new java.awt.Font(parent.fontString, Font.PLAIN, 2 * parent.fontSize));
        button4.setForeground(new java.awt.Color(51, 51, 51));
        button4.setText("4");
        button4.setAlignmentX(0.5F);
        button4.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        button4.setFocusable(false);
        button4.setMargin(new java.awt.Insets(2, 2, 2, 2));
        button4.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ButtonPressed(evt);
            }
        });
        numberPad.add(button4);
        button4.setBounds(10, 70, 11, 19);

        Button5.setBackground(new java.awt.Color(255, 255, 255));
        Button5.setFont(new java.awt.Font(parent.fontString, Font.PLAIN, 2 * parent.fontSize));
        Button5.setForeground(new java.awt.Color(51, 51, 51));
        Button5.setText("5");
        Button5.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        Button5.setFocusable(false);
        Button5.setMargin(new java.awt.Insets(2, 2, 2, 2));
        Button5.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ButtonPressed(evt);
            }
        });
        numberPad.add(Button5);
        Button5.setBounds(70, 70, 11, 19);

        Button6.setBackground(new java.awt.Color(255, 255, 255));
        Button6.setFont(new java.awt.Font(parent.fontString, Font.PLAIN, 2 * parent.fontSize));
        Button6.setForeground(new java.awt.Color(51, 51, 51));
        Button6.setText("6");
        Button6.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        Button6.setFocusable(false);
        Button6.setMargin(new java.awt.Insets(2, 2, 2, 2));
        Button6.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ButtonPressed(evt);
            }
        });
        numberPad.add(Button6);

        Button6.setBounds(130, 70, 11, 19);
        Button1.setBackground(new java.awt.Color(255, 255, 255));
        Button1.setFont(new java.awt.Font(parent.fontString, Font.PLAIN, 2 * parent.fontSize));
        Button1.setForeground(new java.awt.Color(51, 51, 51));
        Button1.setText("1");
        Button1.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        Button1.setFocusable(false);
        Button1.setMargin(new java.awt.Insets(2, 2, 2, 2));
        Button1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ButtonPressed(evt);
            }
        });
        numberPad.add(Button1);
        Button1.setBounds(10, 130, 11, 19);

        Button2.setBackground(new java.awt.Color(255, 255, 255));
        Button2.setFont(new java.awt.Font(parent.fontString, Font.PLAIN, 2 * parent.fontSize));
        Button2.setForeground(new java.awt.Color(51, 51, 51));
        Button2.setText("2");
        Button2.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        Button2.setFocusable(false);
        Button2.setMargin(new java.awt.Insets(2, 2, 2, 2));
        Button2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ButtonPressed(evt);
            }
        });
        numberPad.add(Button2);
        Button2.setBounds(70, 130, 11, 19);

        Button3.setBackground(new java.awt.Color(255, 255, 255));
        Button3.setFont(new java.awt.Font(parent.fontString, Font.PLAIN, 2 * parent.fontSize));
        Button3.setForeground(new java.awt.Color(51, 51, 51));
        Button3.setText("3");
        Button3.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        Button3.setFocusable(false);
        Button3.setMargin(new java.awt.Insets(2, 2, 2, 2));
        Button3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ButtonPressed(evt);
            }
        });
        numberPad.add(Button3);
        Button3.setBounds(130, 130, 11, 19);

        Button0.setBackground(new java.awt.Color(255, 255, 255));
        Button0.setFont(new java.awt.Font(parent.fontString, Font.PLAIN, 2 * parent.fontSize));
        Button0.setForeground(new java.awt.Color(51, 51, 51));
        Button0.setText("0");
        Button0.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        Button0.setFocusable(false);
        Button0.setMargin(new java.awt.Insets(2, 2, 2, 2));
        Button0.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ButtonPressed(evt);
            }
        });
        numberPad.add(Button0);
        Button0.setBounds(70, 190, 11, 19);

        ButtonOK.setBackground(new java.awt.Color(0, 153, 102));
        ButtonOK.setFont(new java.awt.Font(parent.fontString, Font.BOLD, 3 * parent.fontSize / 2)); // NOI18N
        ButtonOK.setForeground(new java.awt.Color(255, 255, 255));
        ButtonOK.setText("OK");
        ButtonOK.setToolTipText("Eingabe abschließen");
        // ButtonPressed recognises this key by the command Enter, not by its label.
        ButtonOK.setActionCommand("Enter");
        ButtonOK.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        // Starts disabled; run() enables it for the demonstration, and ButtonPressed uses
        // ButtonOK.isEnabled as its first gate for all keys.
        ButtonOK.setEnabled(false);
        ButtonOK.setFocusable(false);
        ButtonOK.setMargin(new java.awt.Insets(2, 2, parent.fontSize / 2, 2));
        ButtonOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ButtonPressed(evt);
            }
        });
        numberPad.add(ButtonOK);
        ButtonOK.setBounds(130, 210, 19, 19);

        ButtonDel.setBackground(java.awt.Color.red);
        ButtonDel.setFont(new java.awt.Font(parent.fontString, Font.BOLD, 3 * parent.fontSize / 2));
        ButtonDel.setText("<<");
        ButtonDel.setToolTipText("Eingabe löschen");
        // ButtonPressed recognises this key by the command Del and removes the last digit.
        ButtonDel.setActionCommand("Del");
        ButtonDel.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        ButtonDel.setFocusable(false);
        ButtonDel.setHorizontalTextPosition(SwingConstants.CENTER);
        ButtonDel.setMargin(new java.awt.Insets(parent.distance, parent.distance, parent.distance, parent.distance));
        ButtonDel.setVerifyInputWhenFocusTarget(false);
        ButtonDel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ButtonPressed(evt);
            }
        });
        numberPad.add(ButtonDel);
        ButtonDel.setBounds(10, 210, 21, 19);

        add(numberPad);
        numberPad.setBounds(0, 0, 0, 0);
        userLabel.setFont(new java.awt.Font(parent.fontString, Font.BOLD, parent.fontSize));
        add(userLabel);
        userLabel.setBounds(0, 0, 0, 0);
    }

    /**
     * Ignoring the event leaves the dialog open; the test ends only through run().
     */
    private void exitForm(WindowEvent evt) {                                       // Fenster wird geschlossen
    }                                                                               // nichts tun

    /**
     * Used around block announcements and the demo. Disabling ButtonOK also blocks the digit and
     * Del keys, because ButtonPressed checks ButtonOK.isEnabled before anything else.
     */
    private void disablenumberPad() {                                               // deaktivieren des Zahlenfeldes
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
     * Reverses disablenumberPad; input is still refused while taskrun is true.
     */
    private void enablenumberPad() {                                                // aktivieren des Zahlenfeldes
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
     * Handler of startButton. It switches the yellowish demonstration backgrounds to near-white,
     * shows the plain logo and starts the first timed pass. beginModulTime is set before
     * startTimer because run() compares against it immediately.
     */
    private void startModul(java.awt.event.ActionEvent evt) {                       // startet den Testablauf
        parent.outTimer.lastAction();
        demoLabel.setVisible(false);
        userLabel.setBackground(new java.awt.Color(254, 254, 254));
        taskLabel.setBackground(new java.awt.Color(254, 254, 254));
        versionLabel.setBackground(new java.awt.Color(254, 254, 254));
        lizenzLabel.setBackground(new java.awt.Color(254, 254, 254));
        logoLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/birte2/images/navigation/BIRTELogo" + parent.picSize + ".gif"))); // NOI18N

        ZHPanel.setBackground(new java.awt.Color(254, 254, 254));
        this.setBackground(new java.awt.Color(254, 254, 254));
        startButton.setVisible(false);
        /* Start des ersten Aufgabenblocks */
        beginModulTime = System.currentTimeMillis();                          // Prozessstart

        beginTaskTime = beginModulTime;
        this.startTimer();                                                          // erste Aufgabe vorbereiten
    }

    /**
     * finishButton's handler does nothing; the end of the module is driven by run().
     */
    private void beendeModul(java.awt.event.ActionEvent evt) {                      // Dialog wird beendet
    }

    /**
     * Handles every pad key. Input counts only while ButtonOK is enabled and taskrun is false. Del
     * removes the last digit, Enter scores the task, and any other command is a digit that is
     * appended while fewer than three are present.
     */
    private void ButtonPressed(java.awt.event.ActionEvent evt) {                    // wenn ein Button des Zahlenfeldes gedrückt wurde
        String buttonWidget = evt.getActionCommand();
        long actualTime = 0;
        // Every press counts as activity for outTimer, even one that is then ignored.
        parent.outTimer.lastAction();
        if (ButtonOK.isEnabled() && !taskrun) {
            if ("Del".equals(buttonWidget)) {                                       // Wenn Entfernentaste gedrückt wurde
                if (eingabeString.length() > 0) {
                    eingabeString.deleteCharAt(eingabeString.length() - 1);         // Letzte Ziffer löschen
                    zahlenHausAufgabe.setzeNummer(eingabeString.toString());        // Zahlenhaus neu besetzen
                    zahlenHausAufgabe.repaint();
                }
            } else if ("Enter".equals(buttonWidget)) {                              // Eingabe abschließen
                // An empty input, or a task index already at anzTasks, makes OK do nothing.
                if (eingabeString.length() > 0 && aufgabenZaehler < anzTasks) {
                    loesungString.append("<");// Anfang des Lösungscodes
                    loesungString.append(aufgabenZaehler);// indiziert die Aufgabe im Verlauf
                    loesungString.append(";");// Lösungstrenner für jede Aufgabe
                    loesungString.append(eingabeString);// eingegebene Zahl
                    loesungString.append(";");// Lösungstrenner für jede Aufgabe
                    // The input contains only digit labels and at most three of them, so the
                    // parsed value lies between 0 and 999.
                    int wert = Integer.parseInt(eingabeString.toString());
                    // loesung holds roof minus given number for each task; task 1 is the house 10
                    // with 6, so the expected answer is 4.
                    if (wert == loesung[aufgabenZaehler]) {
                        loeswerte[aufgabenZaehler] = 2;                             // richtig gelöst
                        ++richtigeLoesung;
                        ++modulLoesungen[modulTimeZaehler];
                    } else {// falsch gelöst
                        loeswerte[aufgabenZaehler] = 1;
                        // A fehlerKat row lists pairs of (wrong input, category) in ascending
                        // order of input, so the walk stops at the first input above wert. For
                        // task 1, input 6 passes 0, 3 and 5, matches the pair (6, 3), increments
                        // category 3, and stops at 7. An input with no pair is scored wrong
                        // without any category.
                        for (int j = 0; j < fehlerKat[aufgabenZaehler].length / 2 && wert >= fehlerKat[aufgabenZaehler][2 * j]; ++j) {
                            if (wert == fehlerKat[aufgabenZaehler][2 * j]) {                   // Fehlerkategorie der falschen Eingabe zählen
                                ++fehlerKatZaehler[fehlerKat[aufgabenZaehler][2 * j + 1]];
                            }
                        }
                    }
                    // Each accepted answer, right or wrong, reduces the unanswered count once,
                    // because eingabeString is cleared right after.
                    --nichtBearbeitet;
                    // Time from the moment the house was shown to this OK press, in ms.
                    actualTime = System.currentTimeMillis() - beginTaskTime;
                    loesungString.append(actualTime);// zugeordneter Zeitwert
                    loesungString.append(">");// Ende des Lösungscodes
                    // Time level starts at 5 and takes the first of the task's four bounds that
                    // actualTime does not exceed. For task 1, with bounds 3625, 4688, 6063 and
                    // 8500, 4000 ms gives level 2 and 9000 ms keeps level 5.
                    zeitCuts[aufgabenZaehler] = 5;
                    for (int j = 0; j < 4 && zeitCuts[aufgabenZaehler] == 5; ++j) {
                        if (actualTime <= zeitCutsIntervalle[aufgabenZaehler][j]) {                        // zeitCutsIntervalle wurden oben ermittelt
                            zeitCuts[aufgabenZaehler] = j + 1;
                        }
                    }
                    // Levels are added in total and per block; the per-block sum and count are
                    // divided in speicherWerte.
                    summeZeitCuts += zeitCuts[aufgabenZaehler];                               // wird diese Summe durch die bearbeiteten Items geteilt, ergibt das einen heuristischen Zeitscore
                    modulBearbeitet_T[modulTimeZaehler] += zeitCuts[aufgabenZaehler];
                    ++modulBearbeitet_tZaehler[modulTimeZaehler];
                    boolean gh_tFlag = false;
                    // gh_tWerte is ascending, so the search stops once it passes the task number.
                    // Task 5 matches at the third entry and goes into zzhgh_t. Task 6 stops at 7
                    // without a match and goes into zzhkh_t.
                    for (int j = 0; j < 11 && aufgabenZaehler >= gh_tWerte[j]; ++j) {
                        if (gh_tWerte[j] == aufgabenZaehler) {
                            zzhgh_t[zzhgh_tZaehler] = actualTime;
                            ++zzhgh_tZaehler;
                            gh_tFlag = true;
                        }
                    }
                    if (gh_tFlag == false) {
                        zzhkh_t[zzhkh_tZaehler] = actualTime;
                        ++zzhkh_tZaehler;
                    }
                    // Clearing the input first means the next pass of run() shows an empty right
                    // room.
                    eingabeString.delete(0, eingabeString.length());
                    zahlenHausAufgabe.newTask = true;
                    startTimer();// neue Aufgabe wird vorbereitet
                }
            } else if (eingabeString.length() < 3) /* Zahlbuttons wurden gedrückt */ {
                eingabeString.append(buttonWidget);
                zahlenHausAufgabe.setzeNummer(eingabeString.toString());
                zahlenHausAufgabe.repaint();
            }
        }
    }

    /**
     * Consumes key release and key typed events without further action.
     */
    private void KeyPressed(KeyEvent evt) {
        evt.consume();
    }

    /**
     * Consumes the key press and records it as user activity.
     */
    private void TastaturEingabe(KeyEvent evt) {                                    // Keine weiteren Eingaben per Tastatur zulassen
        parent.outTimer.lastAction();
        evt.consume();
    }

    /**
     * Starts the dialog on its own, on the event dispatch thread, with the MainFrame instance as
     * parent.
     */
    public static void main(String args[]) {                                        // Dialog anlegen und starten
        EventQueue.invokeLater(new Runnable() {

            public void run() {
                new ModulZHDialog(MainFrame.getInstance(), true).setVisible(true);
            }
        });
    }

    /**
     * Draws the current house from the aufgaben pair at aufgabenZaehler and the typed input in
     * rechts. It reads the dialog's fields directly, so it always shows whichever task index run()
     * set last.
     */
    public final class ZahlenHaus extends Canvas {                                // Zeichenfläche für das Zahlenhaus
        private static final long serialVersionUID = 1L;

        private String rechts = "";                                                 // Eingabe im rechten Zimmer
        public boolean newTask = true;                                              // Schalter für neue Aufgabe

        public ZahlenHaus() {

            // Fills ZHPanel minus a margin of distance on each side, leaving the panel border
            // visible.
            this.setBounds(parent.distance, parent.distance, parent.mainWidth - 2 * parent.distance, parent.mainHeight - 2 * parent.distance);
            setVisible(false);
        }

        /**
         * Draws the whole house centred at (xM, yM): a black roof triangle with a white inner
         * triangle, a black body with a white left room and a grey right room, then the three
         * numbers. All shapes are offsets in fontSize and distance; the roof is 24*fontSize wide
         * and 12*fontSize high.
         */
        @Override
        public void paint(Graphics g) {                                             // eigenes Zeichnen des Objekts
            int xM = (parent.mainWidth - 2 * parent.distance) / 2;                          // Mittelpunktskoordinate für das ZH - Int-Koordinatenwerte
            int yM = (parent.mainHeight - 2 * parent.distance) / 2;

            // The first element of each pair is the roof number drawn at the top, and the second
            // is the given number drawn in the left room; for the demo house these are 10 and 7.
            String linksS = Integer.toString(aufgaben[2 * aufgabenZaehler]);                // Dachzahl und vorgegebene Zahl des ZH auf String wandeln
            String rechtsS = Integer.toString(aufgaben[2 * aufgabenZaehler + 1]);
            Font font = new Font(parent.fontString, Font.BOLD, 4 * parent.fontSize);
            g.setFont(font);
            FontMetrics fontMetr = getFontMetrics(font);
            int[] x;
            int[] y;

            x = new int[]{xM - 12 * parent.fontSize, xM + 12 * parent.fontSize, xM};          // schwarzen Bereich für den Haus-Umriss zeichnen
            y = new int[]{yM + 2 * parent.fontSize, yM + 2 * parent.fontSize, yM - 10 * parent.fontSize};
            g.setColor(new Color(0, 0, 0));                                        // Schwarz des schwarzen Bereichs wählen
            g.fillPolygon(x, y, 3);
            // The white triangle is inset from the black one, which leaves a black roof outline.
            x = new int[]{xM - 12 * parent.fontSize + 5 * parent.distance / 2, xM + 12 * parent.fontSize - 5 * parent.distance / 2, xM};
            y = new int[]{yM + 2 * parent.fontSize - 1 * parent.distance, yM + 2 * parent.fontSize - 1 * parent.distance, yM - 10 * parent.fontSize + 7 * parent.distance / 5};
            g.setColor(new Color(255, 255, 255));                                  // im schwarzen Bereich wird oben der weiße Bereich dargestellt
            g.fillPolygon(x, y, 3);
            x = new int[]{xM - 8 * parent.fontSize, xM + 8 * parent.fontSize, xM + 8 * parent.fontSize, xM - 8 * parent.fontSize};
            y = new int[]{yM + 2 * parent.fontSize - 1 * parent.distance, yM + 2 * parent.fontSize - 1 * parent.distance, yM + 10 * parent.fontSize - 1 * parent.distance, yM + 10 * parent.fontSize - 1 * parent.distance};
            g.setColor(new Color(0, 0, 0));                                        // es wird ein ebenfalls schwarzer Bereich dargestellt, welches zeitweise überschrieben wird
            g.fillPolygon(x, y, 4);
            // Grey right room; update refills exactly this polygon, so the two sets of coordinates
            // must stay the same.
            x = new int[]{xM + 1 * parent.distance / 2, xM + 8 * parent.fontSize - 1 * parent.distance, xM + 8 * parent.fontSize - 1 * parent.distance, xM + 1 * parent.distance / 2};
            y = new int[]{yM + 2 * parent.fontSize, yM + 2 * parent.fontSize, yM + 10 * parent.fontSize - 2 * parent.distance, yM + 10 * parent.fontSize - 2 * parent.distance};
            g.setColor(new Color(192, 192, 192));
            g.fillPolygon(x, y, 4);
            x = new int[]{xM - 8 * parent.fontSize + 1 * parent.distance, xM - 1 * parent.distance + 1 * parent.distance / 2, xM - 1 * parent.distance + 1 * parent.distance / 2, xM - 8 * parent.fontSize + 1 * parent.distance};
            y = new int[]{yM + 2 * parent.fontSize, yM + 2 * parent.fontSize, yM + 10 * parent.fontSize - 2 * parent.distance, yM + 10 * parent.fontSize - 2 * parent.distance};
            g.setColor(new Color(255, 255, 255));
            g.fillPolygon(x, y, 4);

            g.setColor(new Color(0, 0, 0));                                        // Schriftfarbe der Ziffern im Haus
            // Each number is centred on its x position by subtracting half its width from the font
            // metrics.
            g.drawString(linksS, xM - fontMetr.stringWidth(linksS) / 2, yM - 2 * parent.distance);
            g.drawString(rechtsS, xM - 4 * parent.fontSize - fontMetr.stringWidth(rechtsS) / 2, yM + 8 * parent.fontSize - 3 * parent.distance);
            g.drawString(rechts, xM + 4 * parent.fontSize - fontMetr.stringWidth(rechts) / 2, yM + 8 * parent.fontSize - 3 * parent.distance);
        }

        /**
         * Only stores the text; the caller must request a repaint to show it.
         */
        public void setzeNummer(String neuNummer) {                         // setzt neue Nummer im Haus
            rechts = neuNummer;
        }

        /**
         * repaint reaches update, which by default clears the canvas before painting. Here the
         * whole house is painted only when newTask is set outside the demonstration. Otherwise
         * only the right room is refilled and the input redrawn, without clearing, so typing does
         * not redraw the house. Paints that the system triggers still go directly to paint.
         */
        @Override
        public void update(Graphics g) {                                                // bei neuer Aufgabe ganzes Haus, sonst nur das rechte Zimmer neu zeichnen
            if (newTask && !demoflag) {                                                 // neue Figur
                paint(g);
            } else {                                                        // rechtes Zimmer neu füllen und Eingabe schreiben
                int xM = (parent.mainWidth - 2 * parent.distance) / 2;
                int yM = (parent.mainHeight - 2 * parent.distance) / 2;
                int[] x;
                int[] y;
                Font font = new Font(parent.fontString, Font.BOLD, 4 * parent.fontSize);
                g.setFont(font);
                FontMetrics fontMetr = getFontMetrics(font);
                // Same polygon and text position as the right room in paint.
                x = new int[]{xM + 1 * parent.distance / 2, xM + 8 * parent.fontSize - 1 * parent.distance, xM + 8 * parent.fontSize - 1 * parent.distance, xM + 1 * parent.distance / 2};
                y = new int[]{yM + 2 * parent.fontSize, yM + 2 * parent.fontSize, yM + 10 * parent.fontSize - 2 * parent.distance, yM + 10 * parent.fontSize - 2 * parent.distance};
                g.setColor(new Color(192, 192, 192));
                g.fillPolygon(x, y, 4);
                g.setColor(new Color(0, 0, 0));
                g.drawString(rechts, xM + 4 * parent.fontSize - fontMetr.stringWidth(rechts) / 2, yM + 8 * parent.fontSize - 3 * parent.distance);
            }
        }
    }

    /**
     * Builds the result string and writes it, then sets the module flag in a second database
     * session. Any failure while opening or writing is logged and ends the program with exit
     * status 0.
     */
    public void speicherWerte() {
        try {
            dataBase = new BirteDataBase(parent.userData[0]);
        } catch (Exception e) {                                         // Fehler im Datenbankprozess
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler (" + parent.userData[0] + ") 003!", e);
            System.exit(0);
        }
        try {                                                               // Mediane bilden und Ergebnis zusammenstellen
            // Unfilled slots are 0 and sort to the front, so the filled values occupy the last
            // counter slots of each array. With 5 values in zzhgh_t, they sit at 6 to 10, and the
            // median is index 11-5+2 = 8. With 4 values, the mean of indices 8 and 9 is used.
            Arrays.sort(zzhkh_t);           // sortieren für die Medianbildung
            Arrays.sort(zzhgh_t);
            int roundMiddle = zzhgh_tZaehler / 2;
            if (zzhgh_tZaehler % 2 == 1) {
                ZZHGH_T = zzhgh_t[11 - zzhgh_tZaehler + roundMiddle];
            } else {
                ZZHGH_T = (zzhgh_t[11 - zzhgh_tZaehler + roundMiddle] + zzhgh_t[11 - zzhgh_tZaehler + roundMiddle - 1]) / 2.;
            }
            // Same median rule for zzhkh_t, whose length is 13; with 7 values, they sit at 6 to 12
            // and the median is index 13-7+3 = 9.
            roundMiddle = zzhkh_tZaehler / 2;
            if (zzhkh_tZaehler % 2 == 1) {
                ZZHKH_T = zzhkh_t[13 - zzhkh_tZaehler + roundMiddle];
            } else {
                ZZHKH_T = (zzhkh_t[13 - zzhkh_tZaehler + roundMiddle] + zzhkh_t[13 - zzhkh_tZaehler + roundMiddle - 1]) / 2.;
            }
            int i; // Kodierung der Fehlerkategorien
            // Category counts 1 to 26 joined by colons; slot 0 is left out.
            String fehlerString = "" + fehlerKatZaehler[1];
            for (i = 2; i < 27; ++i) {
                fehlerString += ":" + fehlerKatZaehler[i];
            }
            StringBuilder loesungStringKurz = new StringBuilder("");
            // Outcome codes of tasks 1 to 24 joined by v, for example 2v1v0 for right, wrong and
            // unanswered.
            loesungStringKurz.append(loeswerte[1]);
            for (i = 2; i <= 24; ++i) {
                loesungStringKurz.append("v");
                loesungStringKurz.append(loeswerte[i]);
            }
            // Puts the summary record in front of the per-task records from ButtonPressed. Its
            // fields are category counts, unanswered, correct, correct share of 24, mean time
            // level, correct per block 1 to 4, the two medians in ms, then mean level and count
            // per block, and finally the outcome codes. All divisions are in double, so a count of
            // zero yields NaN in the text instead of an exception.
            loesungString.insert(0, "<" + fehlerString
                    + ":" + nichtBearbeitet
                    + ":" + richtigeLoesung
                    + ":" + (richtigeLoesung / 24.)
                    + ":" + (summeZeitCuts / (24.0 - nichtBearbeitet))
                    + ":" + modulLoesungen[1]
                    + ":" + modulLoesungen[2]
                    + ":" + modulLoesungen[3]
                    + ":" + modulLoesungen[4]
                    + ":" + ZZHKH_T
                    + ":" + ZZHGH_T
                    + ":" + ((double) modulBearbeitet_T[1] / modulBearbeitet_tZaehler[1])
                    + ":" + modulBearbeitet_tZaehler[1]
                    + ":" + ((double) modulBearbeitet_T[2] / modulBearbeitet_tZaehler[2])
                    + ":" + modulBearbeitet_tZaehler[2]
                    + ":" + ((double) modulBearbeitet_T[3] / modulBearbeitet_tZaehler[3])
                    + ":" + modulBearbeitet_tZaehler[3]
                    + ":" + ((double) modulBearbeitet_T[4] / modulBearbeitet_tZaehler[4])
                    + ":" + modulBearbeitet_tZaehler[4]
                    + ":" + loesungStringKurz
                    + ">");
            loesungStringKurz = null;
            // Stores the string for the user in userData[0] under the module number 6.
            dataBase.speicherEingaben(parent.userData[0], loesungString.toString(), 6);
        } catch (Exception e) {                                         // Fehler im Datenbankprozess
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler (" + parent.userData[0] + ") 003!", e);
            System.exit(0);
        }
        // The first session is closed before a second one is opened with the module list.
        dataBase.closeDB();
        try {
            dataBase = new BirteDataBase(parent.userData[0], parent.modulListe);
        } catch (Exception e) {
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler (" + parent.userData[0] + ") 004!", e);
            System.exit(0);
        }
        try {
            // Half or more of the 24 tasks left unanswered sets the warning flag instead of the
            // normal module flag.
            if (nichtBearbeitet >= 12) {
                dataBase.setzeModulFlagWarn(parent.userData, 6);
            } else {
                dataBase.setzeModulFlag(parent.userData, 6);
            }
        } catch (Exception e) {
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler (" + parent.userData[0] + ") 004!", e);
            System.exit(0);
        }
        dataBase.closeDB();
    }
}
