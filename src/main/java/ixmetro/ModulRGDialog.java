/*
 * Runs a timed arithmetic word-problem test in a full-screen AWT dialog: a scripted demo task,
 * then seven scored tasks answered on an on-screen number pad, then scoring is saved and the
 * module list opens. The constructor lays out the components from the parent frame's size fields
 * and starts a worker thread that runs run(). The first run plays the demo and reveals the start
 * button, and startModul starts the next run. After that, each accepted OK press in ButtonPressed
 * scores the answer and starts another run. That run shows the next problem or, after the last
 * task or the time limit, stores the results through speicherWerte. The worker thread and the
 * button handler share the task index, the typed digits, the score counters and the taskrun gate.
 */
package ixmetro;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.MouseInfo;
import java.awt.PointerInfo;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.LineBorder;

/**
 * BIRTE Aufgabe ModulRGDialog
 * RUECKWAERTS ZAEHLEN
 *
 */
public final class ModulRGDialog extends java.awt.Dialog implements Runnable {

    // Variablen der Aufgabe
    private BirteDataBase dataBase;
    /**
     * True only until the demo branch of run finishes; it selects the branch run takes and makes
     * Eingabefeld.update always use its partial redraw path.
     */
    private Boolean demoflag = true;
    /**
     * Index of the current task: 0 is the demo, 1 to 7 are scored. run increments it at the start
     * of each non-demo pass, and it indexes textaufgaben, textzeiten, loesung, loeswerte,
     * fehlerKat and zeitCutsIntervalle.
     */
    private int aufgabenZaehler = 0;
    /**
     * Problem texts by task index; entry 0 is the demo problem, which the script answers with 4,
     * matching loesung[0].
     */
    private String[] textaufgaben = {
        "Axel hat 2 Ananas. Er bekommt noch 2 dazu.\n\nWie viele hat er dann?",
        "Jonas hat 7 Kirschen. Er schenkt davon 3 seiner Schwester.\n\nWie viele hat er noch?",
        "Maike bekommt zum Geburtstag 12 Euro von ihrem Onkel und 6 Euro von ihrer Oma.\n\nWie viel hat sie insgesamt bekommen?",
        "Monika hat 9 Erdbeeren. Hans hat 3 Erdbeeren.\n\nWie viele Erdbeeren hat Monika mehr als Hans?",
        "In einem Netz sind 4 Zitronen. Uli kauft 3 Netze.\n\nWie viele Zitronen hat er?",
        "8 Gummibärchen werden an 4 Kinder gerecht verteilt.\n\nWie viele bekommt jedes Kind?",
        "Theo hat 9 Äpfel. Lene hat 4.\n\nWie viele Äpfel muss Lene noch bekommen, damit sie so viele wie Theo hat?",
        "Laura hat 3 Bonbons. Dominik hat 4 mehr.\n\nWie viele Bonbons haben beide zusammen?"
    };
    /**
     * Milliseconds run waits per task while the narration clip plays before the pad is enabled;
     * the same amount is added to beginModulTime, so narration does not count against
     * maxModulTime.
     */
    private long[] textzeiten = {
        12000, 8000, 11500, 9800, 8600, 9000, 10700, 9000
    };    
    //Grundgeruest    
    private MainFrame parent;
    /**
     * Currently playing clip; every step stops and nulls the previous clip before creating the
     * next one.
     */
    private SoundPlay countDownSound;
    /**
     * True from startTimer until a task run finishes presenting; ButtonPressed ignores every pad
     * key while it is true, so a second OK cannot start overlapping runs.
     */
    private Boolean taskrun = false;
    private Eingabefeld EingabeAufgabe;
    /**
     * Set when the pad is enabled for a task; the answer time recorded on OK is now minus this
     * value.
     */
    private long beginTaskTime;
    /**
     * Start of the scored part, moved forward by each narration wait; run stops presenting tasks
     * once now minus this reaches maxModulTime (150000 ms, that is 150 s).
     */
    private long beginModulTime;
    private int maxModulTime = 150000;
    /**
     * Digits typed for the current task, at most three, cleared after each accepted answer.
     */
    private StringBuilder eingabeString = new StringBuilder("");
    /**
     * Collects one <task;input;milliseconds> record per answered task; speicherWerte later
     * prepends a summary record before storing the whole string.
     */
    private StringBuilder loesungString = new StringBuilder("");
    /**
     * Task indices run 0 to 7; when aufgabenZaehler reaches 8, run goes to the finish branch and
     * ButtonPressed rejects Enter.
     */
    private int anzTasks = 8;
    // Variablen fuer die Ermittlung von Fehler- und Geschwindigkeitskategorien
    private int nichtBearbeitet = 7;
    /**
     * Number of answers equal to the expected value in loesung.
     */
    private int richtigeLoesung = 0;
    /**
     * Expected answer per task index, parallel to textaufgaben; for example index 2 (12 + 6 euros)
     * expects 18.
     */
    private int[] loesung = {4, 4, 18, 6, 12, 2, 5, 10};
    /**
     * Per-task outcome: 0 unanswered, 1 wrong, 2 right; speicherWerte stores only indices 1 to 7.
     */
    private int[] loeswerte = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Sum of the speed categories (1 to 5) of all answered tasks; speicherWerte divides it by the
     * number answered.
     */
    private long ZRG_T = 0;
    /**
     * Counters indexed by the error category numbers found in fehlerKat (up to 26); speicherWerte
     * stores indices 1 to 26.
     */
    private int[] fehlerKatZaehler = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,};
    /**
     * Per task, four ascending time limits in milliseconds. An answer time at or below the i-th
     * limit gives speed category i + 1, and above all four gives 5. Example for task 1: 3000 ms is
     * above 2358 but not above 3812.5, so it gives category 2. Row 0 is never used for scoring
     * because the demo is not scored.
     */
    private double[][] zeitCutsIntervalle = {
        {0, 0, 0, 0,},
        {2358, 3812.5, 5700.5, 8956},
        {3946, 6797, 10066, 15535},
        {5110, 7701, 10873, 17563},
        {4547, 7594, 11594, 18438},
        {2875, 5558, 9465.5, 18431.5},
        {2464, 4116, 6515, 10645},
        {3515, 5247, 8125, 12859}
    };
    /**
     * Per task, a flat list of (wrong answer, error category) pairs with wrong answers ascending.
     * Example for task 1: 0→26, 3→4, 5→4, 7→3, 10→7, so entering 7 increments fehlerKatZaehler[3].
     * The ascending order lets ButtonPressed stop scanning early.
     */
    private int[][] fehlerKat = {
        {0, 0,},
        {0, 26, 3, 4, 5, 4, 7, 3, 10, 7,},
        {0, 26, 6, 7, 12, 3, 17, 4, 19, 4, 81, 2,},
        {0, 26, 3, 3, 5, 4, 7, 4, 9, 3, 12, 7,},
        {0, 26, 1, 14, 3, 3, 4, 3, 7, 14, 11, 4, 13, 4, 16, 4,},
        {0, 26, 4, 14, 8, 3, 12, 14, 32, 7,},
        {0, 26, 4, 4, 6, 4, 9, 3, 13, 7,},
        {0, 26, 3, 3, 4, 3, 7, 14, 12, 14,}
    };
    // Komponenten
    private JLabel demoLabel;		    
    private JLabel logoLabel;
    private JLabel versionLabel;
    private JLabel lizenzLabel;
    //Screen
    private javax.swing.JButton Button0;
    private javax.swing.JButton Button1;
    private javax.swing.JButton Button2;
    private javax.swing.JButton Button3;
    private javax.swing.JButton Button5;
    private javax.swing.JButton Button6;
    /**
     * The enabled state of ButtonOK is also the gate ButtonPressed checks, so disabling it blocks
     * every pad key, not only OK.
     */
    public javax.swing.JButton ButtonDel;
    public javax.swing.JButton ButtonOK;
    private javax.swing.JPanel RGPanel;
    private javax.swing.JButton button4;
    private javax.swing.JButton button7;
    private javax.swing.JButton button8;
    private javax.swing.JButton button9;
    /**
     * The "Prima" button is shown at the end; its handler beendeModul is empty, and run closes the
     * dialog on its own.
     */
    public javax.swing.JButton finishButton;
    private javax.swing.JPanel numberPad;
    private javax.swing.JLabel ohrLabel;
    private javax.swing.JButton startButton;
    private javax.swing.JLabel taskLabel;
    private javax.swing.JTextArea textAufgabe;
    private javax.swing.JLabel userLabel;

    /**
     * Creates new form ModulRGDialog
     */
    // Konstruktor
    public ModulRGDialog(MainFrame parent, boolean modal) {
        super(parent, modal);
        // Must come before initComponents, which reads parent.distance, fontSize and fontString,
        // as does the Eingabefeld constructor called from there.
        this.parent = parent;
        initComponents();
        versionLabel = new JLabel();
        versionLabel.setHorizontalAlignment(SwingConstants.CENTER);
        versionLabel.setFont(new Font(parent.fontString, Font.PLAIN, parent.fontSize - parent.smallSize));
        versionLabel.setBackground(new Color(255, 255, 204));
        // The version label sits right of the central panel at its top edge; the logo below is
        // placed directly above it, 4·fontSize high.
        versionLabel.setBounds((parent.maxWidth + parent.mainWidth) / 2 + 5 * parent.distance + 3 * parent.fontSize, (parent.maxHeight - parent.mainHeight) / 2, 6 * parent.fontSize, parent.labelHeight);
        versionLabel.setText(parent.birteVersion);
        add(versionLabel);
        lizenzLabel = new JLabel();
        lizenzLabel.setHorizontalAlignment(SwingConstants.CENTER);
        lizenzLabel.setFont(new Font(parent.fontString, Font.PLAIN, parent.fontSize));
        lizenzLabel.setBackground(new Color(255, 255, 204));
        lizenzLabel.setBounds((parent.maxWidth - parent.mainWidth) / 2 - 3 * parent.fontSize, (parent.maxHeight + parent.mainHeight) / 2 + parent.labelHeight + parent.fontSize, parent.mainWidth + 6 * parent.fontSize, parent.labelHeight);
        lizenzLabel.setText(parent.lizenzText);
        add(lizenzLabel);
        logoLabel = new JLabel();
        logoLabel.setBackground(new Color(255, 255, 255));
        logoLabel.setHorizontalAlignment(SwingConstants.CENTER);
        logoLabel.setVerticalAlignment(SwingConstants.TOP);
        logoLabel.setFocusable(false);
        logoLabel.setHorizontalTextPosition(SwingConstants.LEFT);
        // During the demo the logo uses the "-g" image variant; startModul switches to the image
        // without that suffix.
        logoLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/birte2/images/navigation/BIRTELogo" + parent.picSize + "-g.gif")));
        logoLabel.setBounds((parent.maxWidth + parent.mainWidth) / 2 + 5 * parent.distance + 3 * parent.fontSize, (parent.maxHeight - parent.mainHeight) / 2 - 4 * parent.fontSize, 6 * parent.fontSize, 4 * parent.fontSize);
        add(logoLabel);
        demoLabel = new JLabel();
        demoLabel.setHorizontalAlignment(SwingConstants.CENTER);
        demoLabel.setBackground(new Color(255, 255, 204));
        // The demo heading spans the panel width minus 2·distance, two label heights tall, just
        // above the user name strip.
        demoLabel.setBounds((parent.maxWidth - parent.mainWidth) / 2 + parent.distance, (parent.maxHeight - parent.mainHeight) / 2 - 2 * parent.labelHeight, parent.mainWidth - 2 * parent.distance, 2 * parent.labelHeight);
        demoLabel.setFont(new Font(parent.fontString, Font.BOLD, 2 * parent.fontSize));
        demoLabel.setText("Erkl\u00e4rung der Aufgabe");
        demoLabel.setVisible(true);
        add(demoLabel);
        userLabel.setBackground(new java.awt.Color(255, 255, 204));
        userLabel.setBounds((parent.maxWidth - parent.mainWidth) / 2 + parent.distance, (parent.maxHeight - parent.mainHeight) / 2, parent.mainWidth - 2 * parent.distance, parent.labelHeight + parent.smallSize / 2);
        userLabel.setText(parent.userName);
        // The dialog covers the full maxWidth × maxHeight area; with a null layout, the bounds set
        // here replace the placeholder bounds from initComponents.
        setBounds(0, 0, parent.maxWidth, parent.maxHeight);
        // The central panel is centred on screen and pushed down by the user label height plus
        // half of smallSize, so the name strip fits above it.
        RGPanel.setBounds((parent.maxWidth - parent.mainWidth) / 2, (parent.maxHeight - parent.mainHeight) / 2 + parent.labelHeight + parent.smallSize / 2, parent.mainWidth, parent.mainHeight);
        taskLabel.setBounds((parent.maxWidth - parent.mainWidth) / 2 + parent.mainWidth + parent.distance, (parent.maxHeight - parent.mainHeight) / 2 + parent.mainHeight - 3 * parent.distance / 2 + parent.smallSize / 2, 15 * parent.fontSize, parent.labelHeight);
        // The pad sits right of the panel: three columns of 3·fontSize keys with distance gaps
        // give a width of 4·distance + 9·fontSize. Four rows plus an extra gap give a height of
        // 7·distance + 12·fontSize.
        numberPad.setBounds((parent.maxWidth - parent.mainWidth) / 2 + parent.mainWidth + parent.distance, (parent.maxHeight - parent.mainHeight) / 2 + parent.labelHeight + parent.smallSize / 2, 4 * parent.distance + 9 * parent.fontSize, 7 * parent.distance + 12 * parent.fontSize);
        textAufgabe.setBounds(6 * parent.distance, 6 * parent.distance, parent.mainWidth - 14 * parent.distance, (parent.mainHeight - 14 * parent.distance) / 2 + 2 * parent.fontSize);
        textAufgabe.setVisible(false);
        ohrLabel.setBounds((parent.mainWidth - 2 * parent.distance) / 2 + 4 * parent.fontSize, (parent.mainHeight - 2 * parent.distance) / 2 + 3 * parent.fontSize, 5 * parent.fontSize, 5 * parent.fontSize);
        ohrLabel.setVisible(false);
        startButton.setBounds((parent.mainWidth - 7 * parent.fontSize) / 2, (parent.mainHeight - parent.labelHeight) / 2, 7 * parent.fontSize, parent.labelHeight);
        startButton.setVisible(false);
        finishButton.setBounds((parent.mainWidth - 7 * parent.fontSize) / 2, (parent.mainHeight - parent.labelHeight) / 2, 7 * parent.fontSize, parent.labelHeight);
        finishButton.setVisible(false);
        numberPad.setBorder(new LineBorder(new Color(0, 0, 0), parent.distance / 2, true));
        // Key positions follow x = distance + c·(distance + 3·fontSize), and y likewise per row.
        // Row 4 holds only 0 in the middle column, and Del and OK sit lower at 6·distance +
        // 9·fontSize. Example with distance 10 and fontSize 20: key 8 at (80,10), OK at (150,240)
        // ending at 300, inside the pad height 310.
        button7.setBounds(parent.distance, parent.distance, 3 * parent.fontSize, 3 * parent.fontSize);
        button8.setBounds(2 * parent.distance + 3 * parent.fontSize, parent.distance, 3 * parent.fontSize, 3 * parent.fontSize);
        button9.setBounds(3 * parent.distance + 6 * parent.fontSize, parent.distance, 3 * parent.fontSize, 3 * parent.fontSize);
        button4.setBounds(parent.distance, 2 * parent.distance + 3 * parent.fontSize, 3 * parent.fontSize, 3 * parent.fontSize);
        Button5.setBounds(2 * parent.distance + 3 * parent.fontSize, 2 * parent.distance + 3 * parent.fontSize, 3 * parent.fontSize, 3 * parent.fontSize);
        Button6.setBounds(3 * parent.distance + 6 * parent.fontSize, 2 * parent.distance + 3 * parent.fontSize, 3 * parent.fontSize, 3 * parent.fontSize);
        Button1.setBounds(parent.distance, 3 * parent.distance + 6 * parent.fontSize, 3 * parent.fontSize, 3 * parent.fontSize);
        Button2.setBounds(2 * parent.distance + 3 * parent.fontSize, 3 * parent.distance + 6 * parent.fontSize, 3 * parent.fontSize, 3 * parent.fontSize);
        Button3.setBounds(3 * parent.distance + 6 * parent.fontSize, 3 * parent.distance + 6 * parent.fontSize, 3 * parent.fontSize, 3 * parent.fontSize);
        Button0.setBounds(2 * parent.distance + 3 * parent.fontSize, 4 * parent.distance + 9 * parent.fontSize, 3 * parent.fontSize, 3 * parent.fontSize);
        ButtonDel.setBounds(parent.distance, 6 * parent.distance + 9 * parent.fontSize, 3 * parent.fontSize, 3 * parent.fontSize);
        ButtonOK.setBounds(3 * parent.distance + 6 * parent.fontSize, 6 * parent.distance + 9 * parent.fontSize, 3 * parent.fontSize, 3 * parent.fontSize);
        // Starts the demo run; taskrun stays true through it, so pad keys do nothing until a
        // scored task is shown.
        startTimer();
    }

    /**
     * starts Thread if next task is presented ... timings are saved in a string
     * at the end modul is finished and savedtodb and modullistenframe is
     * called!
     */
    ////////////////////////////////////////////////////////////////////////////
    // Methoden fuer die Uebungsablaeufe
    public void startTimer() {
        Thread t = new Thread(this);
        taskrun = true;
        t.start();
    }

    ////////////////////////////////////////////////////////////////////////////
    // Ablaeufe
    public void run() {
        try {
            if (demoflag) {
                demoLabel.setVisible(true);
                // Its MausSpur calls receive the current pointer location and a target point
                // computed from the same layout terms used for the pad.
                MausTastaturKontrolle kontrolle = new MausTastaturKontrolle();
                ButtonOK.setEnabled(true);
                taskrun = true;
                // Erste Demoaufgabe : Uebungsaufgabe

                this.disablenumberPad();
                countDownSound = new SoundPlay("/ixmetro/wav/Modul_2RG/2RG01.wav");
                countDownSound.start();
                // Waits 11 s for the introduction clip before stopping it and moving on.
                Thread.sleep(11000);
                if (countDownSound != null) {
                    countDownSound.stop();
                    countDownSound = null;
                }
                countDownSound = new SoundPlay("/ixmetro/wav/Modul_2RG/2RG02.wav");
                ohrLabel.setVisible(true);
                textAufgabe.setText(textaufgaben[0]);
                textAufgabe.setVisible(true);
                countDownSound.start();
                // textzeiten[0] is 12000 ms, the narration time for the demo problem.
                Thread.sleep(textzeiten[0]);
                this.enablenumberPad();
                ohrLabel.setVisible(false);
                EingabeAufgabe.setVisible(true);
                PointerInfo pointerInfo = MouseInfo.getPointerInfo();
                // The target is aimed at the 4 key: the pad's left edge is (maxWidth +
                // mainWidth)/2 + distance, and the key is in the first column of the second row.
                kontrolle.MausSpur(pointerInfo.getLocation().x, pointerInfo.getLocation().y, (parent.maxWidth + parent.mainWidth) / 2 + 4 * parent.distance + 3 * parent.fontSize / 2, (parent.maxHeight - parent.mainHeight) / 2 + 7 * parent.distance / 2 + 9 * parent.fontSize / 2 + parent.labelHeight);
                Thread.sleep(500);
                kontrolle.MausTasteRunter();
                // Tastatureingabe
                EingabeAufgabe.setzeNummer("4");
                EingabeAufgabe.repaint();

                kontrolle.MausTasteHoch();
                if (countDownSound != null) {
                    countDownSound.stop();
                    countDownSound = null;
                }
                countDownSound = new SoundPlay("/ixmetro/wav/Allgemein/ok.wav");
                countDownSound.start();
                Thread.sleep(4500);

                pointerInfo = MouseInfo.getPointerInfo();
                // The target is aimed at OK: its x is the pad's left edge plus 3·distance +
                // 7.5·fontSize, which is the horizontal centre of the OK key.
                kontrolle.MausSpur(pointerInfo.getLocation().x, pointerInfo.getLocation().y, (parent.maxWidth + parent.mainWidth) / 2 + 4 * parent.distance + 15 * parent.fontSize / 2, (parent.maxHeight - parent.mainHeight) / 2 + 13 * parent.distance / 2 + 22 * parent.fontSize / 2 + parent.labelHeight);
                Thread.sleep(500);

                kontrolle.MausTasteRunter();
                // The simulated OK only hides the field and the text; no answer handling runs.
                EingabeAufgabe.setVisible(false);
                textAufgabe.setVisible(false);
                kontrolle.MausTasteHoch();

                if (countDownSound != null) {
                    countDownSound.stop();
                    countDownSound = null;
                }
                countDownSound = new SoundPlay("/ixmetro/wav/Allgemein/los.wav");
                countDownSound.start();
                Thread.sleep(2000);

                pointerInfo = MouseInfo.getPointerInfo();
                // The target is the screen centre, lowered by labelHeight, which is where the
                // start button appears once the panel offset is applied.
                kontrolle.MausSpur(pointerInfo.getLocation().x, pointerInfo.getLocation().y, parent.maxWidth / 2, parent.maxHeight / 2 + parent.labelHeight);
                Thread.sleep(3000);

                if (countDownSound != null) {
                    countDownSound.stop();
                    countDownSound = null;
                }
                // From now on run takes the task branch, and Eingabefeld.update honours newTask.
                demoflag = false;
                startButton.setVisible(true);
            } else {
                // Reached from each run started by startModul or by an accepted OK press.
                EingabeAufgabe.setVisible(false);
                // Incremented before the check, so the first scored pass moves from the demo index
                // 0 to 1. After task 7 is answered the index reaches 8 and the finish branch runs.
                aufgabenZaehler++;
                // Example: after the narration for tasks 1 to 3 (8000 + 11500 + 9800 ms),
                // beginModulTime has moved 29300 ms forward. A check 160000 ms after the start
                // sees 130700 < 150000 and presents another task.
                if (aufgabenZaehler < anzTasks && System.currentTimeMillis() - beginModulTime < maxModulTime) {
                    // naechste Aufgabe; loesungString sammelt <Aufgabe;Eingabe;Zeit>
                    this.disablenumberPad();
                    // eingabeString was emptied by ButtonPressed, so this blanks the field;
                    // newTask is raised only around the repaint request.
                    EingabeAufgabe.setzeNummer(eingabeString.toString());
                    EingabeAufgabe.newTask = true;
                    EingabeAufgabe.repaint();
                    EingabeAufgabe.newTask = false;
                    Thread.sleep(500);
                    textAufgabe.setText(textaufgaben[aufgabenZaehler]);
                    if (countDownSound != null) {
                        countDownSound.stop();
                        countDownSound = null;
                    }
                    // The clip name is built from the index, so task 3 plays "2RG003.wav".
                    countDownSound = new SoundPlay("/ixmetro/wav/Modul_2RG/2RG00" + aufgabenZaehler + ".wav");
                    countDownSound.start();
                    textAufgabe.setVisible(true);
                    ohrLabel.setVisible(true);
                    Thread.sleep(textzeiten[aufgabenZaehler]);
                    // Adds the narration wait to the module clock so the time limit measures
                    // answering time rather than listening time.
                    beginModulTime += textzeiten[aufgabenZaehler];
                    ohrLabel.setVisible(false);
                    this.enablenumberPad();
                    // Answer timing starts only once the pad is usable again.
                    beginTaskTime = System.currentTimeMillis();
                    EingabeAufgabe.setVisible(true);
                } else {
                    // Saves the results, then disables OK, which also blocks every pad key through
                    // ButtonPressed's gate. It shows the finish button for 2 s and opens the
                    // module list as a modal dialog. setVisible(true) on that modal dialog blocks
                    // this worker thread until it closes, and only then is this dialog disposed.
                    this.speicherWerte();
                    ButtonOK.setEnabled(false);
                    textAufgabe.setVisible(false);
                    finishButton.setVisible(true);
                    Thread.sleep(2000);
                    setVisible(false);
                    parent.modulDialog = new ModulListeDialog(parent, true);
                    parent.outTimer.lastAction();
                    parent.modulDialog.setVisible(true);
                    setVisible(false);
                    dispose();
                }
                // Reopens pad input for the task just shown; it is reached only after the task
                // branch or the finish branch.
                taskrun = false;
            }
        } catch (InterruptedException intExc) {
            // Any interruption of a sleep ends the whole program.
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Prozessfehler 007!", intExc);
            System.exit(0);
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Each component gets placeholder bounds here, and the constructor overwrites all of them
        // afterwards.
        RGPanel = new javax.swing.JPanel();
        startButton = new javax.swing.JButton();
        finishButton = new javax.swing.JButton();
        ohrLabel = new javax.swing.JLabel();
        textAufgabe = new javax.swing.JTextArea();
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
        setTitle("Rückwärts zählen");
        setUndecorated(true);
        // Close requests go to exitForm, which does nothing, so the dialog stays open.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                exitForm(evt);
            }
        });
        // Key presses only refresh the idle timer through TastaturEingabe, and every key event is
        // consumed, so answers can be entered only with the pad buttons.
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
        // A null layout means components appear only where setBounds places them.
        setLayout(null);

        RGPanel.setBackground(new java.awt.Color(254, 254, 254));
        RGPanel.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(0, 0, 0), parent.distance/2, true));
        RGPanel.setFocusable(false);
        // The answer field is a Canvas inside the panel, hidden and unfocusable until a task needs
        // it.
        this.EingabeAufgabe = new Eingabefeld();
        this.RGPanel.add(this.EingabeAufgabe);
        this.EingabeAufgabe.setFocusable(false);
        this.EingabeAufgabe.setVisible(false);
        RGPanel.setLayout(null);

        startButton.setBackground(new java.awt.Color(0, 153, 102));
        startButton.setFont(new java.awt.Font(parent.fontString, Font.BOLD, parent.fontSize-4));
        startButton.setForeground(new java.awt.Color(255, 255, 255));
        startButton.setText("Test starten");
        startButton.setBorder(javax.swing.BorderFactory.createBevelBorder(BevelBorder.RAISED));
        startButton.setFocusable(false);
        startButton.setMaximumSize(new java.awt.Dimension(8*parent.fontSize, parent.fontSize+6));
        startButton.setMinimumSize(new java.awt.Dimension(8*parent.fontSize, parent.fontSize+6));
        startButton.setPreferredSize(new java.awt.Dimension(8*parent.fontSize, parent.fontSize+6));
        startButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                startModul(evt);
            }
        });
        RGPanel.add(startButton);
        startButton.setBounds(0, 0, 35, 9);

        finishButton.setBackground(new java.awt.Color(255, 255, 255));
        finishButton.setFont(new java.awt.Font(parent.fontString, Font.BOLD, parent.fontSize-parent.smallSize));
        finishButton.setText("Prima");
        finishButton.setBorder(null);
        finishButton.setFocusPainted(false);
        finishButton.setFocusable(false);
        finishButton.setMaximumSize(new java.awt.Dimension(8*parent.fontSize, parent.fontSize+6));
        finishButton.setMinimumSize(new java.awt.Dimension(8*parent.fontSize, parent.fontSize+6));
        finishButton.setPreferredSize(new java.awt.Dimension(8*parent.fontSize, parent.fontSize+6));
        finishButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                beendeModul(evt);
            }
        });
        RGPanel.add(finishButton);
        finishButton.setBounds(0, 0, 35, 9);

        // The ear icon path depends on parent.picSize; run shows it while narration plays.
        ohrLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ixmetro/images/navigation/ohr-" + parent.picSize + ".gif")));
        ohrLabel.setFocusable(false);
        RGPanel.add(ohrLabel);
        ohrLabel.setBounds(0, 0, 0, 0);

        textAufgabe.setBackground(new java.awt.Color(254, 254, 254));
        textAufgabe.setColumns(20);
        textAufgabe.setEditable(false);
        // The problem text is display only: not editable, not focusable, word-wrapped.
        textAufgabe.setFont(new java.awt.Font(parent.fontString, Font.BOLD, 3*parent.fontSize/2));
        textAufgabe.setLineWrap(true);
        textAufgabe.setRows(20);
        textAufgabe.setWrapStyleWord(true);
        textAufgabe.setAutoscrolls(false);
        textAufgabe.setFocusable(false);
        RGPanel.add(textAufgabe);
        textAufgabe.setBounds(0, 0, 162, 100);

        add(RGPanel);
        RGPanel.setBounds(0, 0, 0, 0);

        taskLabel.setBackground(new java.awt.Color(254, 254, 204));
        taskLabel.setFont(new java.awt.Font(parent.fontString, Font.BOLD, parent.fontSize-4));
        taskLabel.setForeground(new java.awt.Color(0, 133, 103));
        taskLabel.setText("Rechengeschichten");
        add(taskLabel);
        taskLabel.setBounds(0, 0, 93, 14);

        numberPad.setBackground(new java.awt.Color(204, 255, 255));
        numberPad.setFocusable(false);
        numberPad.setLayout(null);

        button7.setBackground(new java.awt.Color(255, 255, 255));
        button7.setFont(new java.awt.Font(parent.fontString, Font.PLAIN, 2*parent.fontSize));
        button7.setForeground(new java.awt.Color(51, 51, 51));
        button7.setText("7");
        button7.setBorder(javax.swing.BorderFactory.createBevelBorder(BevelBorder.RAISED));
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
        button8.setFont(new java.awt.Font(parent.fontString, Font.PLAIN, 2*parent.fontSize));
        button8.setForeground(new java.awt.Color(51, 51, 51));
        button8.setText("8");
        button8.setBorder(javax.swing.BorderFactory.createBevelBorder(BevelBorder.RAISED));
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
        button9.setFont(new java.awt.Font(parent.fontString, Font.PLAIN, 2*parent.fontSize));
        button9.setText("9");
        button9.setBorder(javax.swing.BorderFactory.createBevelBorder(BevelBorder.RAISED));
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
        button4.setFont(new java.awt.Font(parent.fontString, Font.PLAIN, 2*parent.fontSize));
        button4.setForeground(new java.awt.Color(51, 51, 51));
        button4.setText("4");
        button4.setAlignmentX(0.5F);
        button4.setBorder(javax.swing.BorderFactory.createBevelBorder(BevelBorder.RAISED));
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
        Button5.setFont(new java.awt.Font(parent.fontString, Font.PLAIN, 2*parent.fontSize));
        Button5.setForeground(new java.awt.Color(51, 51, 51));
        Button5.setText("5");
        Button5.setBorder(javax.swing.BorderFactory.createBevelBorder(BevelBorder.RAISED));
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
        Button6.setFont(new java.awt.Font(parent.fontString, Font.PLAIN, 2*parent.fontSize));
        Button6.setForeground(new java.awt.Color(51, 51, 51));
        Button6.setText("6");
        Button6.setBorder(javax.swing.BorderFactory.createBevelBorder(BevelBorder.RAISED));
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
        Button1.setFont(new java.awt.Font(parent.fontString, Font.PLAIN, 2*parent.fontSize));
        Button1.setForeground(new java.awt.Color(51, 51, 51));
        Button1.setText("1");
        Button1.setBorder(javax.swing.BorderFactory.createBevelBorder(BevelBorder.RAISED));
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
        Button2.setFont(new java.awt.Font(parent.fontString, Font.PLAIN, 2*parent.fontSize));
        Button2.setForeground(new java.awt.Color(51, 51, 51));
        Button2.setText("2");
        Button2.setBorder(javax.swing.BorderFactory.createBevelBorder(BevelBorder.RAISED));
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
        Button3.setFont(new java.awt.Font(parent.fontString, Font.PLAIN, 2*parent.fontSize));
        Button3.setForeground(new java.awt.Color(51, 51, 51));
        Button3.setText("3");
        Button3.setBorder(javax.swing.BorderFactory.createBevelBorder(BevelBorder.RAISED));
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
        Button0.setFont(new java.awt.Font(parent.fontString, Font.PLAIN, 2*parent.fontSize));
        Button0.setForeground(new java.awt.Color(51, 51, 51));
        Button0.setText("0");
        Button0.setBorder(javax.swing.BorderFactory.createBevelBorder(BevelBorder.RAISED));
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
        ButtonOK.setFont(new java.awt.Font(parent.fontString, Font.BOLD, 3*parent.fontSize/2));
        ButtonOK.setForeground(new java.awt.Color(255, 255, 255));
        ButtonOK.setText("OK");
        ButtonOK.setToolTipText("Eingabe abschlie\u00dfen");
        // ButtonPressed recognises OK by the "Enter" command, not by its "OK" label.
        ButtonOK.setActionCommand("Enter");
        ButtonOK.setBorder(javax.swing.BorderFactory.createBevelBorder(BevelBorder.RAISED));
        // Starting disabled keeps ButtonPressed's gate closed until enablenumberPad runs.
        ButtonOK.setEnabled(false);
        ButtonOK.setFocusable(false);
        ButtonOK.setMargin(new java.awt.Insets(2, 2, parent.fontSize/2, 2));
        ButtonOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ButtonPressed(evt);
            }
        });
        numberPad.add(ButtonOK);
        ButtonOK.setBounds(130, 210, 19, 19);

        ButtonDel.setBackground(java.awt.Color.red);
        ButtonDel.setFont(new java.awt.Font(parent.fontString, Font.BOLD, 3*parent.fontSize/2));
        ButtonDel.setText("<<");
        ButtonDel.setToolTipText("Eingabe l\u00f6schen");
        // ButtonPressed recognises the delete key by "Del", not by its "<<" label.
        ButtonDel.setActionCommand("Del");
        ButtonDel.setBorder(javax.swing.BorderFactory.createBevelBorder(BevelBorder.RAISED));
        ButtonDel.setFocusable(false);
        ButtonDel.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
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

        userLabel.setBackground(new java.awt.Color(254, 254, 204));
        userLabel.setFont(new java.awt.Font(parent.fontString, Font.BOLD, parent.fontSize));
        add(userLabel);
        userLabel.setBounds(0, 0, 0, 0);

    }// </editor-fold>//GEN-END:initComponents

    /**
     * Schliessen des Fensters wird ignoriert
     *
     * @param evt
     */
    ////////////////////////////////////////////////////////////////////////////
    // Steuerung ausfuehren
    private void exitForm(java.awt.event.WindowEvent evt) {
    }
    ////////////////////////////////////////////////////////////////////////////

    private void startModul(java.awt.event.ActionEvent evt) {
        parent.outTimer.lastAction();
        demoLabel.setVisible(false);
        userLabel.setBackground(new java.awt.Color(254, 254, 254));
        taskLabel.setBackground(new java.awt.Color(254, 254, 254));
        versionLabel.setBackground(new java.awt.Color(254, 254, 254));
        lizenzLabel.setBackground(new java.awt.Color(254, 254, 254));
        logoLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/birte2/images/navigation/BIRTELogo" + parent.picSize + ".gif")));
        RGPanel.setBackground(new java.awt.Color(254, 254, 254));
        setBackground(new java.awt.Color(254, 254, 254));
        startButton.setVisible(false);
        beginTaskTime = System.currentTimeMillis();
        beginModulTime = beginTaskTime;
        startTimer();
    }

    /**
     * Empty; clicking the finish button has no effect.
     */
    private void beendeModul(java.awt.event.ActionEvent evt) {
    }
    ////////////////////////////////////////////////////////////////////////////

    /**
     * Buttons werden "gehandelt", hier werden alle "gedrueckten" Buttons
     * bearbeitet
     *
     * @param evt
     */
    private void ButtonPressed(java.awt.event.ActionEvent evt) {
        String actionCommand = evt.getActionCommand();
        parent.outTimer.lastAction();
        // OK is disabled while the pad is locked and after the finish, and taskrun is true while a
        // task is being presented; both conditions together reject stray input.
        if (this.ButtonOK.isEnabled() && !this.taskrun) {
            if ("Del".equals(actionCommand)) {
                // Del with no digits typed does nothing.
                if (eingabeString.length() > 0) {
                    eingabeString.deleteCharAt(eingabeString.length() - 1);
                    EingabeAufgabe.setzeNummer(eingabeString.toString());
                    EingabeAufgabe.repaint();
                }
            } else if ("Enter".equals(actionCommand)) {
                // Enter with no digits is ignored, and the index guard stops scoring once all
                // tasks are done.
                if (eingabeString.length() > 0 && aufgabenZaehler < anzTasks) {
                    this.loesungString.append("<");
                    this.loesungString.append(aufgabenZaehler);
                    this.loesungString.append(";");
                    loesungString.append(eingabeString);
                    // The string holds at most three digit characters, so parsing always yields 0
                    // to 999.
                    int eingabeWert = Integer.parseInt(eingabeString.toString());
                    this.loesungString.append(";");
                    // Example record: task 2 answered 18 after 6400 ms appends "<2;18;6400>".
                    long endTaskTime = System.currentTimeMillis() - this.beginTaskTime;
                    this.loesungString.append(endTaskTime);
                    this.loesungString.append(">");
                    this.nichtBearbeitet--;
                    if (eingabeWert == loesung[aufgabenZaehler]) {
                        this.loeswerte[aufgabenZaehler] = 2;
                        this.richtigeLoesung++;
                    } else {
                        this.loeswerte[aufgabenZaehler] = 1;
                        // Walks the task's pairs while the input is at least the pair's wrong
                        // answer; because they ascend, the scan stops at the first larger value.
                        // Example for task 4 with input 11: it passes 0, 1, 3, 4 and 7, matches 11
                        // and increments counter 4, then stops at 13. An input matching no pair
                        // counts no category.
                        for (int i = 0; i < fehlerKat[aufgabenZaehler].length / 2 && eingabeWert >= fehlerKat[aufgabenZaehler][2 * i]; i++) {
                            if (eingabeWert == fehlerKat[aufgabenZaehler][2 * i]) {
                                this.fehlerKatZaehler[fehlerKat[aufgabenZaehler][2 * i + 1]]++;
                            }
                        }
                    }
                    // Geschwindigkeitskategorie 1..5 nach den Zeitgrenzen der Aufgabe
                    long zeitKat = 5;
                    // Example for task 6 at 5000 ms with limits 2464, 4116, 6515 and 10645: the
                    // first limit not exceeded is the third, so the category is 3. Above 10645 the
                    // category stays 5.
                    for (int i = 0; i < 4 && zeitKat == 5; i++) {
                        if (endTaskTime <= zeitCutsIntervalle[aufgabenZaehler][i]) {
                            zeitKat = i + 1;
                        }
                    }
                    ZRG_T += zeitKat;
                    // Clearing the digits here lets run blank the field for the next task.
                    this.eingabeString.delete(0, this.eingabeString.length());
                    EingabeAufgabe.newTask = true;
                    // The new run increments aufgabenZaehler and presents the next task or
                    // finishes.
                    startTimer();// next task if aviable
                }
            } else {
                // Caps the entry at three digits.
                if (eingabeString.length() < 3) {// zum gestalterischen platz haben
                    eingabeString.append(actionCommand);
                    EingabeAufgabe.setzeNummer(eingabeString.toString());
                    EingabeAufgabe.repaint();
                }
            }
        }
    }
    ////////////////////////////////////////////////////////////////////////////

    private void KeyPressed(java.awt.event.KeyEvent evt) {// Keyboard entprellen indem auf allen Keyboardevents deaktiviert wird
        evt.consume();
    }

    /**
     * Key presses count only as activity for the idle timer.
     */
    private void TastaturEingabe(java.awt.event.KeyEvent evt) {// Eventbehandlung fuer Rechnereingabe        			
        evt.consume();
        parent.outTimer.lastAction();
    }

    /**
     * @param args the command line arguments
     */
    ////////////////////////////////////////////////////////////////////////////
    // ModulDialog Testprogramm
    public static void main(String args[]) {
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                ModulRGDialog dialog = new ModulRGDialog(MainFrame.getInstance(), true);
                dialog.setVisible(true);
            }
        });
    }
    ////////////////////////////////////////////////////////////////////////////
    // Hilfsroutinen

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
        ButtonOK.setEnabled(false);

    }

    /**
     * Enables all twelve keys; the enabled OK key reopens ButtonPressed's gate.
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
     * Opens the user's database and writes one string: a summary record followed by every answer
     * record. It closes the database, reopens it with the module list, and sets the flag for
     * module 15, using the warning variant when four or more tasks went unanswered. Any failure
     * logs and ends the process.
     */
    private void speicherWerte() {
        try {
            this.dataBase = new BirteDataBase(parent.userData[0]);
        } catch (Exception e) {
            // Fehlerbehandlung
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler (" + parent.userData[0] + ") 003!", e);
            System.exit(0);
        }
        try {
            // Error counters 1 to 26 joined by colons.
            String fehler = "" + fehlerKatZaehler[1];
            for (int i = 2; i < 27; i++) {
                fehler += ":" + fehlerKatZaehler[i];
            }
            StringBuilder loesZW = new StringBuilder("");
            loesZW.append(loeswerte[1]);
            // Outcomes for tasks 1 to 7 joined by "v", for example "2v1v2v0v2v2v1".
            for (int i = 2; i <= 7; i++) {
                loesZW.append("v").append(loeswerte[i]);
            }
            // Summary: the error counters, then unanswered count, correct count, mean speed
            // category and the outcome list. Example: 5 answered with a speed sum of 14 gives 14 /
            // 5.0 = 2.8. With nothing answered the division is 0 / 0.0, which gives NaN.
            this.loesungString.insert(0, "<" + fehler + ":" + this.nichtBearbeitet + ":" + this.richtigeLoesung + ":" + ZRG_T / (7.0 - this.nichtBearbeitet) + ":" + loesZW + ">");
            // Passes 15, the same module number used for the flag below.
            this.dataBase.speicherEingaben(parent.userData[0], loesungString.toString(), 15);
        } catch (Exception e) {
            // Fehlerbehandlung
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler (" + parent.userData[0] + ") 003!", e);
            System.exit(0);
        }
        this.dataBase.closeDB();
        try {
            this.dataBase = new BirteDataBase(parent.userData[0], parent.modulListe);
        } catch (Exception e) {
            // Fehlerbehandlung
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler (" + parent.userData[0] + ") 004!", e);
            System.exit(0);
        }
        try {
            // Four or more unanswered means at most three of the seven tasks were answered.
            if (this.nichtBearbeitet >= 4) {
                this.dataBase.setzeModulFlagWarn(parent.userData, 15);
            } else {
                this.dataBase.setzeModulFlag(parent.userData, 15);
            }
        } catch (Exception e) {
            // Fehlerbehandlung
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler (" + parent.userData[0] + ") 004!", e);
            System.exit(0);
        }
        this.dataBase.closeDB();

    }

    ////////////////////////////////////////////////////////////////////////////
    // Eigene Klassen
    public final class Eingabefeld extends java.awt.Canvas {
 
        // Variablen des Feldes
        private String rechts = "";
        /**
         * Raised around a repaint for a new task, so update falls back to the full paint.
         */
        public boolean newTask;

        // Konstruktor
        public Eingabefeld() {
            newTask = true;
            // Centred horizontally in the panel, 10·fontSize wide and 9·fontSize high.
            setBounds(parent.mainWidth / 2 - 5 * parent.fontSize,
                    (parent.mainHeight - 2 * parent.distance) / 2 + 3 * parent.fontSize,
                    10 * parent.fontSize,
                    9 * parent.fontSize);
            setBackground(new Color(254, 254, 254));
            setVisible(false);
        }

        /**
         * With the local centre MX = 5·fontSize and MY = 6·fontSize, the frame spans x from
         * fontSize to 9·fontSize and y from 0 to 8·fontSize. The grey box is inset by distance on
         * each side. The text baseline here is 3·fontSize, while update draws at 5·fontSize +
         * distance.
         */
        public void paint(Graphics g) {
            // Mittelpunkt (5x6)
            int MX = 5 * parent.fontSize;
            int MY = 6 * parent.fontSize;
            Font font = new Font(parent.fontString, Font.BOLD, 4 * parent.fontSize);
            g.setFont(font);
            FontMetrics metrics = this.getFontMetrics(font);
            // Hintergrundrechteck zeichnen
            int x[] = {MX - 4 * parent.fontSize, MX + 4 * parent.fontSize, MX + 4 * parent.fontSize, MX - 4 * parent.fontSize};
            int y[] = {MY - 6 * parent.fontSize, MY - 6 * parent.fontSize, MY + 2 * parent.fontSize, MY + 2 * parent.fontSize};
            g.setColor(new Color(0, 0, 0));
            g.fillPolygon(x, y, 4);
            // Graues Rechteck zeichnen
            int xx[] = {MX - 4 * parent.fontSize + parent.distance, MX + 4 * parent.fontSize - parent.distance, MX + 4 * parent.fontSize - parent.distance, MX - 4 * parent.fontSize + parent.distance};
            int yy[] = {MY - 6 * parent.fontSize + parent.distance, MY - 6 * parent.fontSize + parent.distance, MY + 2 * parent.fontSize - parent.distance, MY + 2 * parent.fontSize - parent.distance};
            g.setColor(new Color(192, 192, 192));
            g.fillPolygon(xx, yy, 4);
            // Text zeichen
            g.setColor(new Color(0, 0, 0));
            g.drawString(rechts, MX - metrics.stringWidth(rechts) / 2, MY - 3 * parent.fontSize);
        }

        /**
         * Stores the text only; nothing is drawn until a repaint.
         */
        public void setzeNummer(String text) {
            this.rechts = text;
        }

        /**
         * This override redraws without clearing the canvas. In the demo, or while newTask is
         * false, only the grey box and the text are painted over the old content; otherwise the
         * full paint including the frame runs.
         */
        public void update(Graphics g) {
            if (!this.newTask || ModulRGDialog.this.demoflag) {
                // Mittelpunkt (5x6)
                int MX = 5 * parent.fontSize;
                int MY = 6 * parent.fontSize;
                Font font = new Font(parent.fontString, Font.BOLD, 4 * parent.fontSize);
                g.setFont(font);
                FontMetrics metrics = this.getFontMetrics(font);
                // Graues Rechteck zeichnen
                int xx[] = {MX - 4 * parent.fontSize + parent.distance, MX + 4 * parent.fontSize - parent.distance, MX + 4 * parent.fontSize - parent.distance, MX - 4 * parent.fontSize + parent.distance};
                int yy[] = {MY - 6 * parent.fontSize + parent.distance, MY - 6 * parent.fontSize + parent.distance, MY + 2 * parent.fontSize - parent.distance, MY + 2 * parent.fontSize - parent.distance};
                g.setColor(new Color(192, 192, 192));
                g.fillPolygon(xx, yy, 4);
                g.setColor(new Color(0, 0, 0));
                g.drawString(rechts, MX - metrics.stringWidth(rechts) / 2, MY - 1 * parent.fontSize + parent.distance);

            } else {
                this.paint(g);
            }
        }
    }

}
