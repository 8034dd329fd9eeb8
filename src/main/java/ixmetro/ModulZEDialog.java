/*
 * Runs a timed number-placing exercise in a full-screen, undecorated dialog. Each task shows six
 * numbers in a row with five clickable circles in the gaps between them, and the user picks one
 * circle. The constructor lays out the widgets from the parent frame's size fields and starts a
 * worker thread; that first run plays a narrated demo with a simulated click and then shows the
 * start button. Each later run shows one task and opens input. A release on a circle records the
 * answer and starts the next run. The run after the last task, or after the time budget is used
 * up, stores the results and opens ModulListeDialog. The flag taskrun is shared between the worker
 * threads and the event thread and gates every answer.
 */
package ixmetro;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.MouseInfo;
import java.awt.PointerInfo;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

/**
 * Zahleneinordnen des Spiels BIRTE
 */

public final class ModulZEDialog extends Dialog implements Runnable {

    private static final long serialVersionUID = 1L;

    /**
     * Opened twice in speicherWerte, once per storage step, and closed after each step before it
     * is reassigned.
     */
    private BirteDataBase dataBase;
    private MainFrame parent;
    /**
     * Holds the one sound that is playing; every run stops it and sets it to null before creating
     * the next one, so narrations never overlap.
     */
    private SoundPlay countDownSound;

    /**
     * The five answer circles; each one's component name ("1" to "5") is what Released parses as
     * the chosen circle.
     */
    private JLabel Kreis1;
    private JLabel Kreis2;
    private JLabel Kreis3;
    private JLabel Kreis4;
    private JLabel Kreis5;
    private JPanel ZEPanel;
    public JButton finishButton;
    /**
     * The six number boxes, filled by showFelder from the current task's row of aufgaben.
     */
    private JLabel Label1;
    private JLabel Label2;
    private JLabel Label3;
    private JLabel Label4;
    private JLabel Label5;
    private JLabel Label6;
    /**
     * Ear icon shown while a task's narration plays, before input opens.
     */
    private JLabel ohrLabel;
    private JButton startButton;
    private JLabel taskLabel;
    private JLabel userLabel;

    /**
     * True from construction until the start button is pressed; while true, run takes the demo
     * branch.
     */
    private Boolean demoflag = true;                    //Zeigt an ob Beispielbeispiel bearbeitet wird
    /**
     * Task index: 0 during the demo, 1 to 6 for the real tasks, 7 once the sixth answer is in,
     * which sends run to the end branch. It also indexes aufgaben rows, loesung, loeswerte,
     * fehlerKat, zeitCutsIntervalle and the sound file name.
     */
    private int aufgabenZaehler = 0;
    /**
     * Starts true, so input is closed during the demo; a task run sets it false, and the first
     * release sets it true again. It is volatile because worker threads write it and the event
     * thread reads it.
     */
    private volatile Boolean taskrun = true;                     //Sperrt Eingaben, solange keine Aufgabe aktiv ist
    /**
     * Set after the narration wait, so the measured answer time covers only the time input is
     * open.
     */
    private long beginTaskTime;                         //Zeitanfang der Aufgabe
    private long beginModulTime;                        //Zeitanfang des Moduls
    /**
     * 15 * 10 * 1000 = 150000 ms. The budget is checked only when a run starts, so a task already
     * on screen is never cut off.
     */
    private int maxModulTime = 15 * 10 * 1000;          //Maximal erlaubte Modulzeit in ms
    /**
     * Collects one "<task;circle;ms>" record per answer; speicherWerte puts a summary header in
     * front before storing it.
     */
    private StringBuilder loesungString = new StringBuilder("");
    private int anzTasks = 6;

    //Je 6 Zahlen pro Aufgabe, Aufgabe 0 ist das Beispiel
    private Integer[] aufgaben = {6, 10, 15, 27, 67, 99, 4, 6, 21, 34, 45, 57, 65, 69, 75, 77, 85, 89,
            24, 46, 51, 72, 95, 99, 17, 21, 43, 71, 75, 91, 60, 68, 74, 79, 89, 98, 35, 38, 53, 59, 82, 91};

    private JLabel demoLabel;
    private JLabel logoLabel;
    private JLabel versionLabel;
    private JLabel lizenzLabel;

    /**
     * Counts down from 6 with each answer; whatever is left when time runs out counts as not done.
     */
    private int nichtBearbeitet = 6;                    //Anzahl der nicht bearbeiteten Aufgaben
    private int richtigeLoesung = 0;

    /**
     * Indexed by task number; the value is the correct circle, 1 to 5, compared with the parsed
     * circle name. For task 1 only circle 5 scores as right.
     */
    private int[] loesung = {0, 5,
                             1, 3, 5,
                             3, 4,
                             0};                                      //Richtiger Kreis je Aufgabe
    /**
     * Only indices 1 to 6 are written and stored; each holds 0, 1 or 2 as the trailing comment
     * says.
     */
    private int[] loeswerte = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                                                                      //0: Nicht bearbeitet, 1: Falsch, 2:Richtig

    private long ZZE_T = 0;

    //Fehlerarrays
    private int[] fehlerKatZaehler = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * One row per task, with row 0 for the demo, which takes no answers. The four ascending
     * cut-offs in ms turn the answer time into a score from 1 to 5 in Released.
     */
    private double[][] zeitCutsIntervalle = {{0, 0, 0, 0},
                                             {2110, 2953, 4131, 6670},
                                             {1587.5, 2702.0, 4063.5, 6304.5},
                                             {2235.0, 3684.0, 5438.0, 8462.0},
                                             {1813.0, 2713.0, 3875.0, 6234.0},
                                             {1783.0, 2813.0, 3969.0, 6156.0},
                                             {2187.0, 3297.0, 4782.0, 7250.0}};
    //Paare aus gewähltem Kreis und Fehlerkategorie, aufsteigend nach Kreis
    private int[][] fehlerKat = {{0, 0},
                                 {1, 12, 2, 12, 3, 12, 4, 11},
                                 {2, 11, 3, 2, 4, 12, 5, 12},
                                 {1, 12, 2, 11, 4, 11, 5, 2},
                                 {1, 2, 2, 12, 3, 12, 4, 11},
                                 {1, 2, 2, 11, 4, 11, 5, 12},
                                 {1, 2, 2, 12, 3, 11, 5, 11}};

    /**
     * Standardkonstruktor der Klasse ModulZEDialog
     * 
     * @param parent		Referenz auf das aufrufende Hauptprogramm
     * @param modal
     */
    public ModulZEDialog(MainFrame parent, boolean modal) {
    	
        super(parent, modal);
        // Must be set before initComponents, which reads parent.distance, parent.fontString,
        // parent.fontSize and parent.picSize.
        this.parent = parent;

        new ImageIcon(getClass().getResource("/ixmetro/images/navigation/grau-" + parent.picSize + ".gif"));
        new ImageIcon(getClass().getResource("/ixmetro/images/navigation/gruen-" + parent.picSize + ".gif"));

        // Creates every widget with placeholder bounds; the setBounds calls below replace them, so
        // they must come after this call.
        initComponents();

        versionLabel = new JLabel();
        versionLabel.setHorizontalAlignment(SwingConstants.CENTER);
        versionLabel.setFont(new java.awt.Font(parent.fontString, Font.PLAIN, parent.fontSize - parent.smallSize));
        versionLabel.setBackground(new java.awt.Color(255, 255, 204));
        // (maxWidth + mainWidth) / 2 is the right edge of the centred panel area; the label sits 5
        // distance + 3 fontSize to the right of it, level with the top of that area.
        versionLabel.setBounds((parent.maxWidth + parent.mainWidth) / 2 + 5 * parent.distance + 3 * parent.fontSize, (parent.maxHeight - parent.mainHeight) / 2, 6 * parent.fontSize, parent.labelHeight);
        versionLabel.setText(parent.birteVersion);
        add(versionLabel);

        lizenzLabel = new JLabel();
        lizenzLabel.setHorizontalAlignment(SwingConstants.CENTER);
        lizenzLabel.setFont(new java.awt.Font(parent.fontString, Font.PLAIN, parent.fontSize));
        lizenzLabel.setBackground(new java.awt.Color(255, 255, 204));
        // Placed below the panel area and 3 fontSize wider on each side than mainWidth.
        lizenzLabel.setBounds((parent.maxWidth - parent.mainWidth) / 2 - 3 * parent.fontSize, (parent.maxHeight + parent.mainHeight) / 2 + parent.labelHeight + parent.fontSize, parent.mainWidth + 6 * parent.fontSize, parent.labelHeight);
        lizenzLabel.setText(parent.lizenzText);
        add(lizenzLabel);

        logoLabel = new JLabel();
        logoLabel.setBackground(new java.awt.Color(255, 255, 255));
        logoLabel.setHorizontalAlignment(SwingConstants.CENTER);
        logoLabel.setVerticalAlignment(SwingConstants.TOP);
        logoLabel.setFocusable(false);
        logoLabel.setHorizontalTextPosition(SwingConstants.LEFT);
        // The "-g" logo is used while the demo runs; startModul swaps in the logo without the
        // suffix.
        logoLabel.setIcon(new ImageIcon(getClass().getResource("/birte2/images/navigation/BIRTELogo" + parent.picSize + "-g.gif")));
        logoLabel.setBounds((parent.maxWidth + parent.mainWidth) / 2 + 5 * parent.distance + 3 * parent.fontSize, (parent.maxHeight - parent.mainHeight) / 2 - 4 * parent.fontSize, 6 * parent.fontSize, 4 * parent.fontSize);
        add(logoLabel);

        demoLabel = new JLabel();
        demoLabel.setHorizontalAlignment(SwingConstants.CENTER);
        demoLabel.setBackground(new java.awt.Color(255, 255, 204));
        // Spans the panel width minus one distance on each side and sits two label heights above
        // the panel area.
        demoLabel.setBounds((parent.maxWidth - parent.mainWidth) / 2 + parent.distance, (parent.maxHeight - parent.mainHeight) / 2 - 2 * parent.labelHeight, parent.mainWidth - 2 * parent.distance, 2 * parent.labelHeight);
        demoLabel.setFont(new Font(parent.fontString, Font.BOLD, 2 * parent.fontSize));
        demoLabel.setText("Erklärung der Aufgabe");
        demoLabel.setVisible(true);
        add(demoLabel);

        userLabel.setBackground(new java.awt.Color(255, 255, 204));
        userLabel.setBounds((parent.maxWidth - parent.mainWidth) / 2 + parent.distance, (parent.maxHeight - parent.mainHeight) / 2, parent.mainWidth - 2 * parent.distance, parent.labelHeight + parent.smallSize / 2);
        userLabel.setText(parent.userName);

        // The dialog sits at 0,0 and covers maxWidth by maxHeight, so its coordinates match screen
        // coordinates, which the demo's pointer targets rely on.
        setBounds(0, 0, parent.maxWidth, parent.maxHeight);
        // Centred horizontally and pushed down by the user label's height (labelHeight + smallSize
        // / 2).
        ZEPanel.setBounds(new Rectangle((parent.maxWidth - parent.mainWidth) / 2, (parent.maxHeight - parent.mainHeight) / 2 + parent.labelHeight + parent.smallSize / 2, parent.mainWidth, parent.mainHeight));
        taskLabel.setBounds(new Rectangle((parent.maxWidth - parent.mainWidth) / 2 + parent.mainWidth + parent.distance, (parent.maxHeight - parent.mainHeight) / 2 + parent.mainHeight - 3 * parent.distance / 2 + parent.smallSize / 2, 15 * parent.fontSize, parent.labelHeight));

        final int f = parent.fontSize;

        // The row is 28 fontSize wide: six 3-wide boxes at steps of 5. The origin centres it in
        // the panel minus the border distances; with mainWidth 800, distance 10 and fontSize 20,
        // the origin is (800 - 20 - 560) / 2 = 110, so Label2 starts at 210.
        Label1.setBounds(new Rectangle((parent.mainWidth - 2 * parent.distance - 28 * f) / 2 + 0 * parent.fontSize, (parent.mainHeight - 2 * parent.distance - 12 * f) / 2, 3 * parent.fontSize, 3 * parent.fontSize));
        Label2.setBounds(new Rectangle((parent.mainWidth - 2 * parent.distance - 28 * f) / 2 + 5 * parent.fontSize, (parent.mainHeight - 2 * parent.distance - 12 * f) / 2, 3 * parent.fontSize, 3 * parent.fontSize));
        Label3.setBounds(new Rectangle((parent.mainWidth - 2 * parent.distance - 28 * f) / 2 + 10 * parent.fontSize, (parent.mainHeight - 2 * parent.distance - 12 * f) / 2, 3 * parent.fontSize, 3 * parent.fontSize));
        Label4.setBounds(new Rectangle((parent.mainWidth - 2 * parent.distance - 28 * f) / 2 + 15 * parent.fontSize, (parent.mainHeight - 2 * parent.distance - 12 * f) / 2, 3 * parent.fontSize, 3 * parent.fontSize));
        Label5.setBounds(new Rectangle((parent.mainWidth - 2 * parent.distance - 28 * f) / 2 + 20 * parent.fontSize, (parent.mainHeight - 2 * parent.distance - 12 * f) / 2, 3 * parent.fontSize, 3 * parent.fontSize));
        Label6.setBounds(new Rectangle((parent.mainWidth - 2 * parent.distance - 28 * f) / 2 + 25 * parent.fontSize, (parent.mainHeight - 2 * parent.distance - 12 * f) / 2, 3 * parent.fontSize, 3 * parent.fontSize));

        // Each circle is 2 fontSize wide and starts 3 fontSize after a box start, so it fills the
        // gap exactly. In the same example Kreis1 spans 170 to 210, between the end of Label1 and
        // the start of Label2, half a fontSize lower than the boxes.
        Kreis1.setBounds(new Rectangle((parent.mainWidth - 2 * parent.distance - 28 * f) / 2 + 3 * parent.fontSize, (parent.mainHeight - 2 * parent.distance - 12 * f) / 2 + parent.fontSize / 2, 2 * parent.fontSize, 2 * parent.fontSize));
        Kreis2.setBounds(new Rectangle((parent.mainWidth - 2 * parent.distance - 28 * f) / 2 + 8 * parent.fontSize, (parent.mainHeight - 2 * parent.distance - 12 * f) / 2 + parent.fontSize / 2, 2 * parent.fontSize, 2 * parent.fontSize));
        Kreis3.setBounds(new Rectangle((parent.mainWidth - 2 * parent.distance - 28 * f) / 2 + 13 * parent.fontSize, (parent.mainHeight - 2 * parent.distance - 12 * f) / 2 + parent.fontSize / 2, 2 * parent.fontSize, 2 * parent.fontSize));
        Kreis4.setBounds(new Rectangle((parent.mainWidth - 2 * parent.distance - 28 * f) / 2 + 18 * parent.fontSize, (parent.mainHeight - 2 * parent.distance - 12 * f) / 2 + parent.fontSize / 2, 2 * parent.fontSize, 2 * parent.fontSize));
        Kreis5.setBounds(new Rectangle((parent.mainWidth - 2 * parent.distance - 28 * f) / 2 + 23 * parent.fontSize, (parent.mainHeight - 2 * parent.distance - 12 * f) / 2 + parent.fontSize / 2, 2 * parent.fontSize, 2 * parent.fontSize));

        ZEPanel.setBackground(new Color(254, 254, 254));
        // Placed right of and below the panel centre, 5 fontSize square, and hidden until a
        // narration plays.
        ohrLabel.setBounds(new Rectangle((parent.mainWidth - 2 * parent.distance) / 2 + 4 * parent.fontSize, (parent.mainHeight - 2 * parent.distance) / 2 + 3 * parent.fontSize, 5 * parent.fontSize, 5 * parent.fontSize));
        ohrLabel.setVisible(false);

        // Both buttons share one centred spot; the code shows at most one of them at a time.
        startButton.setBounds(new Rectangle((parent.mainWidth - 7 * parent.fontSize) / 2, (parent.mainHeight - parent.labelHeight) / 2, 7 * parent.fontSize, parent.labelHeight));
        startButton.setVisible(false);
        finishButton.setBounds(new Rectangle((parent.mainWidth - 7 * parent.fontSize) / 2, (parent.mainHeight - parent.labelHeight) / 2, 7 * parent.fontSize, parent.labelHeight));
        finishButton.setVisible(false);

        // The demo thread starts as soon as the dialog is built.
        startTimer();
    }

    /**
     * Methode startet den Ablauf-Thread des Moduls
     */
    public void startTimer() {
        // Each call spawns a new thread that makes one pass through run: one for the demo, one per
        // task and one for the end. Released calls it only once per task because it closes input
        // first.
        new Thread(this).start();
    }

    @Override
	public void run() {
        try {
            // The branch is chosen by demoflag first, then by the task index and the elapsed
            // module time.
            if (demoflag) {                                                     //Demobeispiel
                demoLabel.setVisible(true);
                // Drives the real system pointer and mouse button to act out an answer.
                MausTastaturKontrolle kontrolle;
                kontrolle = new MausTastaturKontrolle();
                this.showFelder();
                countDownSound = new SoundPlay("/ixmetro/wav/Modul_2ZE/2ZE01.wav");
                countDownSound.start();
                // Fixed waits pace the narration: each sound gets a set time before it is stopped.
                Thread.sleep(7000);
                if (countDownSound != null) {
                    countDownSound.stop();
                    countDownSound = null;
                }
                countDownSound = new SoundPlay("/ixmetro/wav/Modul_2ZE/2ZE02.wav");
                countDownSound.start();
                Thread.sleep(9000);
                if (countDownSound != null) {
                    countDownSound.stop();
                    countDownSound = null;
                }
                countDownSound = new SoundPlay("/ixmetro/wav/Modul_2ZE/2ZE03.wav");
                countDownSound.start();
                // The ear icon shows for the first 2 of the 9 seconds this narration is given.
                ohrLabel.setVisible(true);
                Thread.sleep(2000);
                ohrLabel.setVisible(false);
                Thread.sleep(7000);
                PointerInfo pointerInfo = MouseInfo.getPointerInfo();
                // Aims at Kreis2. Its box starts 8 fontSize into the row and is 2 wide, so row
                // origin + 9 fontSize is its horizontal middle. The y value adds the panel offset,
                // the row top and 2 fontSize, plus labelHeight for the user label above the panel.
                kontrolle.MausSpur(pointerInfo.getLocation().x,
                        pointerInfo.getLocation().y,
                        (parent.maxWidth - parent.mainWidth) / 2 + (parent.mainWidth - 2 * parent.distance - 28 * parent.fontSize) / 2 + 9 * parent.fontSize,
                        (parent.maxHeight - parent.mainHeight) / 2 + (parent.mainHeight - 2 * parent.distance - 12 * parent.fontSize) / 2 + 4 * parent.fontSize / 2 + parent.labelHeight);
                pointerInfo = null;
                Thread.sleep(500);
                // taskrun still holds its initial true here, so Pressed and Released ignore this
                // simulated click. The green icon is set directly, and the demo records no answer.
                kontrolle.MausTasteRunter();
                Kreis2.setIcon(new ImageIcon(getClass().getResource("/ixmetro/images/navigation/gruen-" + parent.picSize + ".gif")));
                kontrolle.MausTasteHoch();
                if (countDownSound != null) {
                    countDownSound.stop();
                    countDownSound = null;
                }
                countDownSound = new SoundPlay("/ixmetro/wav/Modul_2ZE/2ZE04.wav");
                countDownSound.start();
                Thread.sleep(5500);
                hideFelder();
                pointerInfo = MouseInfo.getPointerInfo();
                // Moves the pointer to the screen centre, pushed down by labelHeight, close to
                // where the start button is about to appear inside the lowered panel.
                kontrolle.MausSpur(pointerInfo.getLocation().x,
                        pointerInfo.getLocation().y,
                        parent.maxWidth / 2,
                        parent.maxHeight / 2 + parent.labelHeight);
                pointerInfo = null;
                Thread.sleep(2000);
                if (countDownSound != null) {
                    countDownSound.stop();
                    countDownSound = null;
                }
                // The demo run ends here; the next run only starts once startModul is triggered.
                startButton.setVisible(true);
            } else if (aufgabenZaehler <= anzTasks && System.currentTimeMillis() - beginModulTime < maxModulTime) {   //1 .. 6 (Echte Aufgaben)
                
                // This branch runs while the index is 1 to 6 and less than 150000 ms have counted.
                // After the sixth answer the index is 7, so the next run takes the end branch. The
                // fields blank for one second, and showFelder then brings back fresh numbers with
                // grey circles.
                Thread.sleep(1000);
                hideFelder();
                Thread.sleep(1000);
                showFelder();
                if (countDownSound != null) {
                    countDownSound.stop();
                    countDownSound = null;
                }
                // Builds the task's narration path from the index, for example "2ZE003.wav" for
                // task 3.
                countDownSound = new SoundPlay("/ixmetro/wav/Modul_2ZE/2ZE00" + aufgabenZaehler + ".wav");
                countDownSound.start();
                ohrLabel.setVisible(true);
                Thread.sleep(4000);
                // The three waits in this branch add up to 1000 + 1000 + 4000 = 6000 ms. Moving
                // the start forward by that much keeps them out of the budget; after six tasks, 36
                // s are excluded.
                beginModulTime = beginModulTime + 6000;
                ohrLabel.setVisible(false);
                beginTaskTime = System.currentTimeMillis();
                // Opens input; from here Pressed and Released react to the circles.
                taskrun = false;
            } else {                                                            //Modulende
            	
                // Results are stored before the fields are hidden and the module list dialog
                // opens.
                speicherWerte();
                hideFelder();
                finishButton.setVisible(true);
                Thread.sleep(2000);
                parent.modulDialog = new ModulListeDialog(parent, true);
                parent.outTimer.lastAction();

                parent.modulDialog.setVisible(true);

 
                setVisible(false);
                dispose();
            }
        } catch (final InterruptedException e) {
            // Any interruption during the waits is logged and ends the whole process with status
            // 0.
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Prozessfehler 007!", e);
            System.exit(0);
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() { //GEN-BEGIN:initComponents

        ZEPanel = new JPanel();
        startButton = new JButton();
        finishButton = new JButton();
        ohrLabel = new JLabel();
        Label1 = new JLabel();
        Label2 = new JLabel();
        Label3 = new JLabel();
        Label4 = new JLabel();
        Label5 = new JLabel();
        Label6 = new JLabel();
        Kreis1 = new JLabel();
        Kreis2 = new JLabel();
        Kreis3 = new JLabel();
        Kreis4 = new JLabel();
        Kreis5 = new JLabel();
        taskLabel = new JLabel();
        userLabel = new JLabel();

        setBackground(new java.awt.Color(255, 255, 204));
        setTitle("Spielstein");
        // Undecorated window with a null layout, so every child is placed by explicit bounds.
        setUndecorated(true);
        addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
			public void windowClosing(java.awt.event.WindowEvent evt) {
                exitForm(evt);
            }
        });
        setLayout(null);

        ZEPanel.setBackground(new java.awt.Color(254, 254, 254));
        // The rounded black border is distance / 2 pixels thick with integer division, so 10 gives
        // 5.
        ZEPanel.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(0, 0, 0), parent.distance / 2, true));
        ZEPanel.setFocusable(false);
        ZEPanel.setLayout(null);

        startButton.setBackground(new java.awt.Color(0, 153, 102));
        startButton.setFont(new java.awt.Font(parent.fontString, Font.BOLD, parent.fontSize - 4));
        startButton.setForeground(new java.awt.Color(255, 255, 255));
        startButton.setText("Test starten");
        startButton.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        startButton.setFocusable(false);
        startButton.setMaximumSize(new java.awt.Dimension(8 * parent.fontSize, parent.fontSize + 6));
        startButton.setMinimumSize(new java.awt.Dimension(8 * parent.fontSize, parent.fontSize + 6));
        startButton.setPreferredSize(new java.awt.Dimension(8 * parent.fontSize, parent.fontSize + 6));
        // Pressing the button leaves the demo and starts the real tasks.
        startButton.addActionListener(new java.awt.event.ActionListener() {
            @Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
                startModul(evt);
            }
        });
        ZEPanel.add(startButton);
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
            @Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
                beendeModul(evt);
            }
        });
        ZEPanel.add(finishButton);
        finishButton.setBounds(0, 0, 35, 9);

        ohrLabel.setIcon(new ImageIcon(getClass().getResource("/ixmetro/images/navigation/ohr-" + parent.picSize + ".gif")));
        ZEPanel.add(ohrLabel);
        ohrLabel.setBounds(0, 0, 0, 0);

        Label1.setBackground(new java.awt.Color(254, 254, 254));
        Label1.setFont(new java.awt.Font(parent.fontString, Font.BOLD, 3 * parent.fontSize / 2));
        Label1.setHorizontalAlignment(SwingConstants.CENTER);
        Label1.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        Label1.setFocusable(false);
        Label1.setHorizontalTextPosition(SwingConstants.CENTER);
        ZEPanel.add(Label1);
        Label1.setBounds(0, 0, 2, 2);

        Label2.setBackground(new java.awt.Color(254, 254, 254));
        Label2.setFont(new java.awt.Font(parent.fontString, Font.BOLD, 3 * parent.fontSize / 2));
        Label2.setHorizontalAlignment(SwingConstants.CENTER);
        Label2.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        Label2.setHorizontalTextPosition(SwingConstants.CENTER);
        ZEPanel.add(Label2);
        Label2.setBounds(0, 0, 2, 2);

        Label3.setBackground(new java.awt.Color(254, 254, 254));
        Label3.setFont(new java.awt.Font(parent.fontString, Font.BOLD, 3 * parent.fontSize / 2));
        Label3.setHorizontalAlignment(SwingConstants.CENTER);
        Label3.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        Label3.setHorizontalTextPosition(SwingConstants.CENTER);
        ZEPanel.add(Label3);
        Label3.setBounds(0, 0, 2, 2);

        Label4.setBackground(new java.awt.Color(254, 254, 254));
        Label4.setFont(new java.awt.Font(parent.fontString, Font.BOLD, 3 * parent.fontSize / 2));
        Label4.setHorizontalAlignment(SwingConstants.CENTER);
        Label4.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        Label4.setHorizontalTextPosition(SwingConstants.CENTER);
        ZEPanel.add(Label4);
        Label4.setBounds(0, 0, 2, 2);

        Label5.setBackground(new java.awt.Color(254, 254, 254));
        Label5.setFont(new java.awt.Font(parent.fontString, Font.BOLD, 3 * parent.fontSize / 2));
        Label5.setHorizontalAlignment(SwingConstants.CENTER);
        Label5.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        Label5.setHorizontalTextPosition(SwingConstants.CENTER);
        ZEPanel.add(Label5);
        Label5.setBounds(0, 0, 2, 2);

        Label6.setBackground(new java.awt.Color(254, 254, 254));
        Label6.setFont(new java.awt.Font(parent.fontString, Font.BOLD, 3 * parent.fontSize / 2));
        Label6.setHorizontalAlignment(SwingConstants.CENTER);
        Label6.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        Label6.setHorizontalTextPosition(SwingConstants.CENTER);
        ZEPanel.add(Label6);
        Label6.setBounds(0, 0, 2, 2);

        Kreis1.setBackground(new java.awt.Color(254, 254, 254));
        Kreis1.setHorizontalAlignment(SwingConstants.CENTER);
        Kreis1.setIcon(new ImageIcon(getClass().getResource("/ixmetro/images/navigation/grau-" + parent.picSize + ".gif")));
        Kreis1.setFocusable(false);
        Kreis1.setHorizontalTextPosition(SwingConstants.CENTER);
        // Released parses this name as the answer, so the names must stay in line with the circle
        // numbers used in loesung and fehlerKat.
        Kreis1.setName("1");
        // Press and release on every circle go to the shared handlers, which read the source label
        // to tell the circles apart.
        Kreis1.addMouseListener(new MouseAdapter() {
            @Override
			public void mousePressed(MouseEvent e) {
                Pressed(e);
            }

            @Override
			public void mouseReleased(MouseEvent e) {
                Released(e);
            }
        }
                               );
        ZEPanel.add(Kreis1);
        Kreis1.setBounds(0, 0, 0, 0);

        Kreis2.setBackground(new java.awt.Color(254, 254, 254));
        Kreis2.setHorizontalAlignment(SwingConstants.CENTER);
        Kreis2.setIcon(new ImageIcon(getClass().getResource("/ixmetro/images/navigation/grau-" + parent.picSize + ".gif")));
        Kreis2.setFocusable(false);
        Kreis2.setHorizontalTextPosition(SwingConstants.CENTER);
        Kreis2.setName("2");
        Kreis2.addMouseListener(new MouseAdapter() {
            @Override
			public void mousePressed(MouseEvent e) {
                Pressed(e);
            }

            @Override
			public void mouseReleased(MouseEvent e) {
                Released(e);
            }
        }
                               );
        ZEPanel.add(Kreis2);
        Kreis2.setBounds(0, 0, 0, 0);

        Kreis3.setBackground(new java.awt.Color(254, 254, 254));
        Kreis3.setHorizontalAlignment(SwingConstants.CENTER);
        Kreis3.setIcon(new ImageIcon(getClass().getResource("/ixmetro/images/navigation/grau-" + parent.picSize + ".gif")));
        Kreis3.setFocusable(false);
        Kreis3.setHorizontalTextPosition(SwingConstants.CENTER);
        Kreis3.setName("3");
        Kreis3.addMouseListener(new MouseAdapter() {
            @Override
			public void mousePressed(MouseEvent e) {
                Pressed(e);
            }

            @Override
			public void mouseReleased(MouseEvent e) {
                Released(e);
            }
        }
                               );
        ZEPanel.add(Kreis3);
        Kreis3.setBounds(0, 0, 0, 0);

        Kreis4.setBackground(new java.awt.Color(254, 254, 254));
        Kreis4.setHorizontalAlignment(SwingConstants.CENTER);
        Kreis4.setIcon(new ImageIcon(getClass().getResource("/ixmetro/images/navigation/grau-" + parent.picSize + ".gif")));
        Kreis4.setFocusable(false);
        Kreis4.setHorizontalTextPosition(SwingConstants.CENTER);
        Kreis4.setName("4");
        Kreis4.addMouseListener(new MouseAdapter() {
            @Override
			public void mousePressed(MouseEvent e) {
                Pressed(e);
            }

            @Override
			public void mouseReleased(MouseEvent e) {
                Released(e);
            }
        }
                               );
        ZEPanel.add(Kreis4);
        Kreis4.setBounds(0, 0, 0, 0);

        Kreis5.setBackground(new java.awt.Color(254, 254, 254));
        Kreis5.setHorizontalAlignment(SwingConstants.CENTER);
        Kreis5.setIcon(new ImageIcon(getClass().getResource("/ixmetro/images/navigation/grau-" + parent.picSize + ".gif")));
        Kreis5.setFocusable(false);
        Kreis5.setHorizontalTextPosition(SwingConstants.CENTER);
        Kreis5.setName("5");
        Kreis5.addMouseListener(new MouseAdapter() {
            @Override
			public void mousePressed(MouseEvent e) {
                Pressed(e);
            }

            @Override
			public void mouseReleased(MouseEvent e) {
                Released(e);
            }
        }
                               );
        ZEPanel.add(Kreis5);
        Kreis5.setBounds(0, 0, 0, 0);

        add(ZEPanel);
        ZEPanel.setBounds(0, 0, 0, 0);

        taskLabel.setBackground(new java.awt.Color(255, 255, 204));
        taskLabel.setFont(new java.awt.Font(parent.fontString, Font.BOLD, parent.fontSize - parent.smallSize));
        taskLabel.setForeground(new java.awt.Color(0, 133, 103));
        taskLabel.setText("Zahlen einordnen");
        add(taskLabel);
        taskLabel.setBounds(0, 0, 83, 14);

        userLabel.setFont(new java.awt.Font(parent.fontString, Font.BOLD, parent.fontSize));
        add(userLabel);
        userLabel.setBounds(0, 0, 0, 0);

    }//GEN-END:initComponents

    private void exitForm(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_exitForm
    }//GEN-LAST:event_exitForm

    /**
     * Methode blendet alle Aufgabenfelder aus
     */
    private void hideFelder() {                                         //Hilfsmethode: Versteckt Aufgabenfelder
        // Changes only visibility; number texts and circle icons stay until showFelder overwrites
        // them.
        Label1.setVisible(false);
        Label2.setVisible(false);
        Label3.setVisible(false);
        Label4.setVisible(false);
        Label5.setVisible(false);
        Label6.setVisible(false);
        Kreis1.setVisible(false);
        Kreis2.setVisible(false);
        Kreis3.setVisible(false);
        Kreis4.setVisible(false);
        Kreis5.setVisible(false);
    }

    /**
     * Methode blendet alle Aufgabenfelder ein
     */
    private void showFelder() {                                         //Hilfsmethode: Zeigt Aufgabenfelder
    	
        // Reads six numbers at offset 6 * index; aufgaben holds seven rows of six. Task 2 reads
        // indices 12 to 17, giving 65, 69, 75, 77, 85 and 89. Only the demo and task runs call
        // this, with indices 0 to 6.
        Label1.setText(aufgaben[6 * (aufgabenZaehler)].toString());
        Label2.setText(aufgaben[6 * (aufgabenZaehler) + 1].toString());
        Label3.setText(aufgaben[6 * (aufgabenZaehler) + 2].toString());
        Label4.setText(aufgaben[6 * (aufgabenZaehler) + 3].toString());
        Label5.setText(aufgaben[6 * (aufgabenZaehler) + 4].toString());
        Label6.setText(aufgaben[6 * (aufgabenZaehler) + 5].toString());

        // Resets every circle to grey, clearing the green left by the previous answer.
        Kreis1.setIcon(new ImageIcon(getClass().getResource("/ixmetro/images/navigation/grau-" + parent.picSize + ".gif")));
        Kreis2.setIcon(new ImageIcon(getClass().getResource("/ixmetro/images/navigation/grau-" + parent.picSize + ".gif")));
        Kreis3.setIcon(new ImageIcon(getClass().getResource("/ixmetro/images/navigation/grau-" + parent.picSize + ".gif")));
        Kreis4.setIcon(new ImageIcon(getClass().getResource("/ixmetro/images/navigation/grau-" + parent.picSize + ".gif")));
        Kreis5.setIcon(new ImageIcon(getClass().getResource("/ixmetro/images/navigation/grau-" + parent.picSize + ".gif")));
        Label1.setVisible(true);
        Label2.setVisible(true);
        Label3.setVisible(true);
        Label4.setVisible(true);
        Label5.setVisible(true);
        Label6.setVisible(true);
        Kreis1.setVisible(true);
        Kreis2.setVisible(true);
        Kreis3.setVisible(true);
        Kreis4.setVisible(true);
        Kreis5.setVisible(true);
    }

    /**
     * Switches from the demo look to the test look and starts the first real task.
     */
    private void startModul(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_startModul

        parent.outTimer.lastAction();
        demoLabel.setVisible(false);

        userLabel.setBackground(new java.awt.Color(254, 254, 254));
        taskLabel.setBackground(new java.awt.Color(254, 254, 254));
        versionLabel.setBackground(new java.awt.Color(254, 254, 254));
        lizenzLabel.setBackground(new java.awt.Color(254, 254, 254));

        // Same logo path without the "-g" suffix used during the demo.
        logoLabel.setIcon(new ImageIcon(getClass().getResource("/birte2/images/navigation/BIRTELogo" + parent.picSize + ".gif")));

        ZEPanel.setBackground(new Color(254, 254, 254));
        setBackground(new Color(254, 254, 254));

        startButton.setVisible(false);
        // demoflag, the index and the module start must be set before startTimer, because the new
        // thread reads them at once.
        demoflag = false;
        aufgabenZaehler = 1;
        beginModulTime = System.currentTimeMillis();
        this.startTimer();

    }//GEN-LAST:event_startModul

    private void beendeModul(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_beendeModul

    }//GEN-LAST:event_beendeModul

    /**
     * Methode Pressed(MouseEvent e)
     * 
     * @param e
     */
    private void Pressed(MouseEvent e) {

        // While input is open, a press only turns the circle green; the answer is committed on
        // release.
        if (!taskrun) {
            ((JLabel) e.getSource()).setIcon(new ImageIcon(getClass().getResource("/ixmetro/images/navigation/gruen-" + parent.picSize + ".gif")));
        }
    }

    /**
     * Methode Released(MouseEvent e)
     * 
     * @param e
     */
    private void Released(MouseEvent e) {
        // The first release after input opens closes it again, so further clicks are ignored until
        // the next task run opens it.
        if (!taskrun) {
            taskrun = true;

            parent.outTimer.lastAction();
            // Appends one record such as "<1;3;3000>" for task 1, circle 3, answered after 3000
            // ms.
            loesungString.append("<");
            loesungString.append(aufgabenZaehler);
            loesungString.append(";");
            int ziel = Integer.parseInt(((JLabel) e.getSource()).getName());
            loesungString.append(ziel);
            loesungString.append(";");
            long aufgabenzeit = System.currentTimeMillis() - beginTaskTime;
            loesungString.append(aufgabenzeit);
            loesungString.append(">");

            nichtBearbeitet--;
            // A match with loesung counts as right; any other circle is marked wrong and is then
            // looked up for an error category.
            if (ziel == loesung[aufgabenZaehler]) {
                loeswerte[aufgabenZaehler] = 2;     //Richtig
                richtigeLoesung++;
            } else {
                loeswerte[aufgabenZaehler] = 1;     //Falsch
                // fehlerKat holds one row per task with (circle, category) pairs in ascending
                // circle order. The loop stops at the first circle above the choice. For task 1
                // with circle 3 chosen, it passes circles 1 and 2, matches circle 3 and adds one
                // to fehlerKatZaehler[12], then stops at circle 4.
                for (int i = 0; i < fehlerKat[aufgabenZaehler].length / 2; i++) {
                    if (ziel >= fehlerKat[aufgabenZaehler][2 * i]) {
                        if (ziel == fehlerKat[aufgabenZaehler][2 * i]) {
                            fehlerKatZaehler[fehlerKat[aufgabenZaehler][2 * i + 1]]++;
                        }
                    } else {
                        break;
                    }
                }
            }

            // The score is 1 plus the index of the first cut-off the time does not exceed, or 5 if
            // it exceeds all four. Task 1 answered in 3000 ms passes 2110 and 2953 and stops at
            // 4131, giving 3.
            long zeitWertung = 5;
            for (int i = 0; i < 4; i++) {
                if (zeitWertung == 5 && aufgabenzeit <= zeitCutsIntervalle[aufgabenZaehler][i]) {
                    zeitWertung = i + 1;
                }
            }
            ZZE_T = ZZE_T + zeitWertung;
            // The index moves on before the next run starts, so that run shows the next task or
            // ends the module.
            aufgabenZaehler++;

            startTimer();

        }
    }

    /**
     * Startet den Dialog eigenständig zum Testen
     * 
     * @param args
     */
    public static void main(String args[]) {
        // Builds and shows the dialog on the event thread, using the frame from
        // MainFrame.getInstance.
        java.awt.EventQueue.invokeLater(new Runnable() {
            @Override
			public void run() {
                new ModulZEDialog(MainFrame.getInstance(), true).setVisible(true);
            }
        });
    }

    /**
     * Works in two database sessions: the first stores the answer string, the second sets the
     * module flag. Any exception is logged and ends the process with status 0.
     */
    public void speicherWerte() {

        try {
            dataBase = new BirteDataBase(parent.userData[0]);
        } catch (final Exception e) {
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler (" + parent.userData[0] + ") 003!", e);
            System.exit(0);
        }

        try {

            // Joins error counts 1 to 26 with ":" (26 numbers); index 0 is left out.
            String fehler = fehlerKatZaehler[1] + "";
            for (int i = 2; i < 27; i++) {
                fehler = fehler + ":" + fehlerKatZaehler[i];
            }
            // Task outcomes 1 to 6 joined by "v", for example "2v1v2v0v0v2" when tasks 4 and 5
            // were not reached.
            StringBuilder korrekt = new StringBuilder("");
            korrekt.append(loeswerte[1]);
            for (int i = 2; i <= 6; i++) {
                korrekt.append("v").append(loeswerte[i]);
            }
            // The summary header goes in front of the per-answer records "<task;circle;ms>". Its
            // fields are the error counts, the number not done, the number right, the mean time
            // score over answered tasks, and the outcome string. With 4 answered and ZZE_T 10, the
            // mean is 10 / (6.0 - 2) = 2.5.
            loesungString.insert(0, "<" + fehler + ":" + nichtBearbeitet + ":" + richtigeLoesung + ":" + ZZE_T / (6.0 - nichtBearbeitet) + ":" + korrekt + ">");


            // If no task was answered, the mean is 0 / 0.0, which Java evaluates to NaN, and that
            // text is what gets stored.
            dataBase.speicherEingaben(parent.userData[0], loesungString.toString(), 2);
        } catch (final Exception e) {
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler (" + parent.userData[0] + ") 003!", e);
            System.exit(0);
        }
        // Closed here, before dataBase is reassigned to the session that holds the module list.
        dataBase.closeDB();


        try {
            dataBase = new BirteDataBase(parent.userData[0], parent.modulListe);
        } catch (final Exception e) {
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler (" + parent.userData[0] + ") 004!", e);
            System.exit(0);
        }

        try {
            // Three or more unanswered tasks select the warning flag. If time runs out after three
            // answers, nichtBearbeitet is 3 and the warning variant is used.
            if (nichtBearbeitet >= 3) {
                dataBase.setzeModulFlagWarn(parent.userData, 2);
            } else {
                dataBase.setzeModulFlag(parent.userData, 2);
            }
        } catch (final Exception e) {
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler (" + parent.userData[0] + ") 004!", e);
            System.exit(0);
        }
        dataBase.closeDB();
    }
}
