/*
 * Runs a timed doubling-and-halving arithmetic test in a full-screen dialog with no window frame:
 * first a scripted demo with sound clips and automatic pointer moves, then 14 tasks answered on an
 * on-screen number pad, then the results are saved and control passes to the module list. Control
 * moves between a background thread and the event thread. Each `startTimer` call starts `run` on a
 * new thread, which advances `aufgabenZaehler` and shows the next task. `ButtonPressed` scores an
 * answer on OK and calls `startTimer` again, and the `taskrun` flag keeps pad input out while
 * `run` is preparing a task. The inner `Eingabefeld` canvas draws the task from the same shared
 * counter, and `speicherWerte` turns the collected counters and timings into one record when the
 * last task or module time ends.
 */
package ixmetro;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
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
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.LineBorder;

//*********************************************************************
/**
 * Mathe-Idee Dialogbox fuer Modul DH: Doppeln und Halbieren
 * <br><hr>
 */
//*********************************************************************
public final class ModulDHDialog extends java.awt.Dialog implements Runnable {

    private static final long serialVersionUID = 1L;

    /**
     * Assigned anew in each of the two phases of `speicherWerte` and closed at the end of each
     * phase; no connection is kept between them.
     */
    private BirteDataBase dataBase;
    /**
     * True until the scripted demo in `run` ends. `run` uses it to choose the demo branch or the
     * task branch, and `Eingabefeld.update` uses it to choose between a full and a partial redraw.
     */
    private Boolean demoflag = true;

    // Oberflaeche und Parameter
    private MainFrame parent;
    /**
     * Holds the clip that is currently playing. Before each new clip is started, the previous
     * reference is stopped and set to null.
     */
    private SoundPlay countDownSound;

    /**
     * True while the background thread prepares a task, and `ButtonPressed` ignores all pad input
     * in that state. `startTimer` sets it and only the task branch of `run` clears it, so it stays
     * true through the whole demo.
     */
    private Boolean taskrun = false; // Laeuft gerade eine Aufgabe ?

    // Label mit Aufgabenfeld
    private Eingabefeld EingabeAufgabe;

    // Zeitvariablen und Strings
    private long beginTaskTime, beginModulTime;
    /**
     * Digits typed for the current task, at most three. The buffer is cleared after each accepted
     * answer.
     */
    private StringBuilder eingabeString = new StringBuilder("");     // Eingabestring
    /**
     * Collects one `<index;input;milliseconds>` entry for each answered task. `speicherWerte`
     * later puts a summary record in front of these entries before saving.
     */
    private StringBuilder loesungString = new StringBuilder("");     // String in den Loesungen und Zeiten abgespeichert werden

    // Vektoren mit Aufgaben, Loesungen und Werten
    private int aufgabenZaehler = 0;
    /**
     * Holds two entries per task: for task k, the label is at `2k` and the number is at `2k+1`.
     * Entry 0 is the demo task, tasks 1 to 7 ask for doubling and tasks 8 to 14 ask for halving.
     */
    private String[] aufgaben = {
    	    "Das Doppelte", "3",
    	    "Das Doppelte", "4",
    	    "Das Doppelte", "6",
    	    "Das Doppelte", "7",
    	    "Das Doppelte", "11",
    	    "Das Doppelte", "15",
    	    "Das Doppelte", "24",
    	    "Das Doppelte", "17",
    	    "Die Hälfte", "8",
    	    "Die Hälfte", "14",
    	    "Die Hälfte", "18",
    	    "Die Hälfte", "60",
    	    "Die Hälfte", "70",
    	    "Die Hälfte", "46",
    	    "Die Hälfte", "52"
    	};
    /**
     * Expected answer for each task index. For example, index 3 doubles 7 to give 14, and index 12
     * halves 70 to give 35.
     */
    private int[] loesung = {6, 8, 12, 14, 22, 30, 48, 34, 4, 7, 9, 30, 35, 23, 26};
    /**
     * Current module, 1 or 2 while tasks run. It selects the time limit in `maxModulTime` and the
     * counting slot in `modulLoesungen`.
     */
    private int modulTimeZaehler = 1;
    /**
     * `run` reads this array in pairs. Entry `2m+1` is the time limit of module m in milliseconds,
     * and entry `2m` is the task index at which module m starts. A timeout in module 1 (100000 ms)
     * jumps to task 8 as module 2 (130000 ms). A timeout there jumps to 15, which ends the test.
     */
    private int[] maxModulTime = {0, 0, 1, 100000, 8, 130000, 15, 0};
    /**
     * Task count including the demo at index 0. The test ends once `aufgabenZaehler` reaches this
     * value.
     */
    private int anzTasks = 15;
    /**
     * Starts at the 14 real tasks and drops by one for each accepted answer. `speicherWerte` sets
     * the warning flag when 7 or more tasks are left.
     */
    private int nichtBearbeitet = 14;
    /**
     * Ascending task indices that form one scoring group. Both loops in `ButtonPressed` that
     * search this list stop at the first larger entry, so the order must stay ascending. The six
     * entries match the divisor 6.0 in `speicherWerte`.
     */
    private int[] ZDH20erWerte = {1, 2, 3, 8, 9, 10};

    /**
     * The `_K` fields count correct answers inside and outside the `ZDH20erWerte` group. The `_T`
     * fields sum time classes. The `tZaehler` fields count answered tasks: `zdhhalb_tZaehler`
     * counts indices below 8, `zdhdoppel_tZaehler` counts indices 8 and above, and
     * `zdh20_tZaehler` counts the group. `speicherWerte` divides each sum by its counter.
     */
    private long ZDH20_K = 0,
             ZDH100_K = 0,

             ZDHHalb_T = 0,
             ZDHDoppel_T = 0,
             ZDH20_T = 0,

             zdhdoppel_tZaehler = 0,
             zdh20_tZaehler = 0,
             zdhhalb_tZaehler = 0;

    /**
     * Number of correct answers over all tasks.
     */
    private int richtigeLoesung = 0;
    /**
     * `loeswerte` holds 0 for unanswered, 1 for wrong and 2 for right, indexed by task.
     * `fehlerKatZaehler` is indexed by the category numbers found in `fehlerKat`, which go up to
     * 26. `modulLoesungen` counts correct answers for module 1 at index 1 and module 2 at index 2.
     */
    private int[] loeswerte = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
    		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
            fehlerKatZaehler = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            	0,0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
            modulLoesungen = {0, 0, 0}; // Anzahl richtiger Loesungen in Modul 1 und Modul 2

    /**
     * Each task row holds pairs of a wrong input and its error category, sorted by input value.
     * For task 3 (double 7), input 15 matches the pair 15,4 and raises `fehlerKatZaehler[4]`.
     * Input 16 matches no pair and is not counted. Input 0 always hits the leading pair 0,26.
     */
    private int[][] fehlerKat = {
    	    {0, 0},                                                                // Vektorfeld fuer Aufgabe 0 (Demo) (nicht benutzt)
    	    {0, 26, 2, 7, 4, 3, 5, 3, 7, 4, 9, 4},                                 // Vektorfeld fuer Aufgabe 1 (Doppel: 4)
    	    {0, 26, 3, 7, 6, 3, 7, 3, 11, 4, 13, 4, 21, 2},                        // Vektorfeld fuer Aufgabe 2 (Doppel: 6)
    	    {0, 26, 3, 7, 4, 7, 7, 3, 8, 3, 13, 4, 15, 4, 41, 2},                  // Vektorfeld fuer Aufgabe 3 (Doppel: 7)
    	    {0, 26, 5, 7, 6, 7, 11, 3, 12, 3, 21, 3, 23, 4},                       // Vektorfeld fuer Aufgabe 4 (Doppel: 11)
    	    {0, 26, 7, 7, 8, 7, 15, 3, 16, 3, 20, 8, 25, 3, 29, 4, 31, 4},         // Vektorfeld fuer Aufgabe 5 (Doppel: 15)
    	    {0, 26, 12, 7, 24, 3, 25, 3, 28, 8, 34, 3, 44, 8, 47, 4, 49, 4, 84, 2}, // Vektorfeld fuer Aufgabe 6 (Doppel: 24)
    	    {0, 26, 17, 3, 18, 3, 24, 8, 27, 3, 33, 4, 35, 4, 43, 2},              // Vektorfeld fuer Aufgabe 7 (Doppel: 17)
    	    {0, 26, 7, 3, 8, 3, 9, 3, 16, 7},                                      // Vektorfeld fuer Aufgabe 8 (Halbe: 8)
    	    {0, 26, 4, 9, 12, 9, 13, 3, 14, 3, 15, 3, 28, 7},                      // Vektorfeld fuer Aufgabe 9 (Halbe: 14)
    	    {0, 26, 8, 9, 14, 9, 17, 3, 18, 3, 19, 3, 36, 7},                      // Vektorfeld fuer Aufgabe 10 (Halbe: 18)
    	    {0, 26, 6, 9, 50, 3, 59, 3, 60, 3, 61, 3, 120, 7},                     // Vektorfeld fuer Aufgabe 11 (Halbe: 60)
    	    {0, 26, 7, 9, 30, 9, 40, 9, 53, 2, 60, 3, 69, 3, 70, 3, 71, 3, 140, 7}, // Vektorfeld fuer Aufgabe 12 (Halbe: 70)
    	    {0, 26, 4, 9, 6, 9, 26, 8, 32, 2, 36, 3, 43, 8, 45, 3, 46, 3, 47, 3, 92, 7}, // Vektorfeld fuer Aufgabe 13 (Halbe: 46)
    	    {0, 26, 2, 9, 5, 9, 21, 9, 22, 9, 31, 9, 32, 9, 42, 3, 51, 3, 52, 3, 53, 3, 62, 2, 104, 7}
    	}; // Vektorfeld fuer Aufgabe 14 (Halbe: 52)

    // personliche Zeitmittelwerte fuer Aufgabenloesungen
    // bei 0 = nichts, bei 1 = -infty bis Grenze 1, bei 2 = von Grenze 1 bis Grenze 2, ...
    private double[][] zeitCutsIntervalle = {
    	    {0, 0, 0, 0},
    	    {4188, 5030, 6047, 7969}, //  1
    	    {4235, 5141, 6484, 8687}, //  2
    	    {4216, 5407, 7172, 10806}, // 3
    	    {5343.5, 7269, 9742, 14922},  // 4
    	    {6079, 8109, 10796, 16203}, // 5
    	    {6809, 9023, 12157, 18313}, //6
    	    {8171, 12453, 17078, 26208},  // 7
    	    {3718, 4719, 6172, 9313},  // 8
    	    {4063, 5515, 8062, 14791}, // 9
    	    {5228, 7531, 11891, 18557}, // 10
    	    {4719, 6149, 8012, 12077}, // 11
    	    {5859, 10605, 16704, 30203}, // 12
    	    {5734, 8672, 12468, 19375}, // 13
    	    {4937, 9656, 15031, 25781}  // 14
    	};

    //*********************************************************************
    // Anlegen von ModulDHDialog, entweder modal oder modeless
    public ModulDHDialog( MainFrame birteparent, boolean modal ) {

        // `parent` must be set before `initComponents` runs, because that method reads its font,
        // size and spacing fields.
        super( birteparent, modal );

        parent = birteparent;

        initComponents();                    // Oberflaeche generieren

        // Versionslabel
        versionLabel = new JLabel();
        versionLabel.setHorizontalAlignment( SwingConstants.CENTER );
        // The version text uses the normal font size reduced by `smallSize`.
        versionLabel.setFont( new java.awt.Font( parent.fontString, Font.PLAIN, parent.fontSize-parent.smallSize ) );
        versionLabel.setBackground( new Color( 255, 255, 204 ) );
        // Places the version label to the right of the centred main area, at its top edge. The
        // logo uses the same x but starts 4 font sizes higher and is 4 font sizes tall, so it ends
        // exactly where this label begins.
        versionLabel.setBounds( (parent.maxWidth+parent.mainWidth)/2+5*parent.distance+3*parent.fontSize, (parent.maxHeight-parent.mainHeight)/2, 6*parent.fontSize, parent.labelHeight );
        versionLabel.setText( parent.birteVersion );
        add( versionLabel );

        // Lizenzlabel
        lizenzLabel = new JLabel();
        lizenzLabel.setHorizontalAlignment( SwingConstants.CENTER );
        lizenzLabel.setFont( new java.awt.Font( parent.fontString, Font.PLAIN, parent.fontSize ) );
        lizenzLabel.setBackground( new Color( 255, 255, 204 ) );
        // The licence line spans the main width plus 3 font sizes on each side and sits below the
        // main area.
        lizenzLabel.setBounds( (parent.maxWidth-parent.mainWidth)/2-3*parent.fontSize, (parent.maxHeight+parent.mainHeight)/2+parent.labelHeight+parent.fontSize, parent.mainWidth+6*parent.fontSize, parent.labelHeight );
        lizenzLabel.setText( parent.lizenzText );
        add( lizenzLabel );

        // Logo Label
        logoLabel = new JLabel();
        logoLabel.setBackground( new Color( 255, 255, 255 ) );
        logoLabel.setHorizontalAlignment( SwingConstants.CENTER );
        logoLabel.setVerticalAlignment( SwingConstants.TOP );
        logoLabel.setFocusable( false );
        logoLabel.setHorizontalTextPosition( SwingConstants.LEFT );
        // The logo file with the `-g` suffix is shown during the demo; `startModul` swaps in the
        // file without the suffix.
        logoLabel.setIcon(new javax.swing.ImageIcon( getClass().getResource( "/birte2/images/navigation/BIRTELogo" + parent.picSize + "-g.gif" ) ) ); // NOI18N
        logoLabel.setBounds( (parent.maxWidth+parent.mainWidth)/2+5*parent.distance+3*parent.fontSize, (parent.maxHeight-parent.mainHeight)/2-4*parent.fontSize, 6*parent.fontSize, 4*parent.fontSize );
        add( logoLabel );

        // Ueberschriftlabels Demo
        demoLabel = new JLabel();
        demoLabel.setHorizontalAlignment( SwingConstants.CENTER );
        demoLabel.setBackground( new Color( 255, 255, 204 ) );
        // The demo heading sits two label heights above the main area, in the space above the user
        // strip.
        demoLabel.setBounds( (parent.maxWidth-parent.mainWidth)/2+parent.distance, (parent.maxHeight-parent.mainHeight)/2-2*parent.labelHeight, parent.mainWidth-2*parent.distance, 2*parent.labelHeight );
        demoLabel.setFont( new java.awt.Font( parent.fontString, Font.BOLD, 2*parent.fontSize ) );
        demoLabel.setText( "Erklärung der Aufgabe" );
        demoLabel.setVisible( true );
        add( demoLabel );

        // Ueberschriftlabels
        userLabel.setBackground( new Color( 255, 255, 204 ) );
        // The user-name strip is `labelHeight+smallSize/2` tall. The task panel and the number pad
        // start at that same offset below the top of the main area, so both sit directly under the
        // strip.
        userLabel.setBounds( (parent.maxWidth-parent.mainWidth)/2+parent.distance, (parent.maxHeight-parent.mainHeight)/2, parent.mainWidth-2*parent.distance, parent.labelHeight+parent.smallSize/2 );
        userLabel.setText( parent.userName );

        // Fenstergroesse
        setBounds( 0, 0, parent.maxWidth, parent.maxHeight ); // Parameter x,y = linke obere Ecke

        // Aufgabenpanel
        DHPanel.setBounds( (parent.maxWidth-parent.mainWidth)/2, (parent.maxHeight-parent.mainHeight)/2+parent.labelHeight+parent.smallSize/2, parent.mainWidth, parent.mainHeight );

        // The task title sits to the right of the main area, near its bottom edge, in the same
        // column as the pad.
        taskLabel.setBounds( (parent.maxWidth-parent.mainWidth)/2+parent.mainWidth+parent.distance, (parent.maxHeight-parent.mainHeight)/2+parent.mainHeight-3*parent.distance/2+parent.smallSize/2, 15*parent.fontSize, parent.labelHeight );

        // The pad size follows a 3 by 4 grid of keys, each 3 font sizes square, separated by
        // distance-sized gaps. With fontSize 10 and distance 4, the pad is `4*4+9*10` = 106 wide,
        // with the last column ending at `3*4+9*10` = 102, and `7*4+12*10` = 148 tall, with the
        // bottom row ending at 144.
        numberPad.setBounds( (parent.maxWidth-parent.mainWidth)/2+parent.mainWidth+parent.distance, (parent.maxHeight-parent.mainHeight)/2+parent.labelHeight+parent.smallSize/2, 4*parent.distance+9*parent.fontSize, 7*parent.distance+12*parent.fontSize );

        // The start and finish buttons share the centre of the task panel. The start button is
        // visible only between the demo and `startModul`, and the finish button only after the
        // last task.
        startButton.setBounds( (parent.mainWidth-7*parent.fontSize)/2, (parent.mainHeight-parent.labelHeight)/2, 7*parent.fontSize, parent.labelHeight );
        startButton.setVisible( false );

        finishButton.setBounds( (parent.mainWidth-7*parent.fontSize)/2, (parent.mainHeight-parent.labelHeight)/2, 7*parent.fontSize, parent.labelHeight );
        finishButton.setVisible( false );

        // Taschenrechner
        numberPad.setBorder(new LineBorder(new Color( 0, 0, 0 ), parent.distance/2, true ) );

        // Buttons im Taschenrechnerfeld
        button7.setBounds( parent.distance, parent.distance, 3*parent.fontSize, 3*parent.fontSize );
        button8.setBounds( 2*parent.distance+3*parent.fontSize, parent.distance, 3*parent.fontSize, 3*parent.fontSize );
        button9.setBounds( 3*parent.distance+6*parent.fontSize, parent.distance, 3*parent.fontSize, 3*parent.fontSize );
        button4.setBounds( parent.distance, 2*parent.distance+3*parent.fontSize, 3*parent.fontSize, 3*parent.fontSize );
        Button5.setBounds( 2*parent.distance+3*parent.fontSize, 2*parent.distance+3*parent.fontSize, 3*parent.fontSize, 3*parent.fontSize );
        Button6.setBounds( 3*parent.distance+6*parent.fontSize, 2*parent.distance+3*parent.fontSize, 3*parent.fontSize, 3*parent.fontSize );
        Button1.setBounds( parent.distance, 3*parent.distance+6*parent.fontSize, 3*parent.fontSize, 3*parent.fontSize );
        Button2.setBounds( 2*parent.distance+3*parent.fontSize, 3*parent.distance+6*parent.fontSize, 3*parent.fontSize, 3*parent.fontSize );
        Button3.setBounds( 3*parent.distance+6*parent.fontSize, 3*parent.distance+6*parent.fontSize, 3*parent.fontSize, 3*parent.fontSize );
        Button0.setBounds( 2*parent.distance+3*parent.fontSize, 4*parent.distance+9*parent.fontSize, 3*parent.fontSize, 3*parent.fontSize );
        // Delete and OK sit on a row two gaps below the 0 key, in the left and right columns
        // beside the centred 0. The demo's pointer targets are computed from these same offsets.
        ButtonDel.setBounds( parent.distance, 6*parent.distance+9*parent.fontSize, 3*parent.fontSize, 3*parent.fontSize );
        ButtonOK.setBounds( 3*parent.distance+6*parent.fontSize, 6*parent.distance+9*parent.fontSize, 3*parent.fontSize, 3*parent.fontSize );

        // `demoflag` is still true here, so this first thread plays the scripted explanation.
        startTimer();

    }

    //*******************************************************************************
    public void startTimer() {
        // Each call starts a fresh thread that runs `run`. `taskrun` is set before the thread
        // starts, so button input is refused from this point on.
        Thread runner;
        runner = new Thread( this );
        taskrun = true;
        runner.start();
    }

    //*******************************************************************************
    // Countdowntimer fuer Task
    @Override
    public void run() {

        try {
            if ( demoflag ) {
                MausTastaturKontrolle kontrolle = new MausTastaturKontrolle();
                //------------------------------------------------------------------------
                // Grafische Oberflaeche vorbereiten
                ButtonOK.setEnabled( true );
                // The whole pad, OK included, stays disabled while the first explanation clip
                // plays.
                disablenumberPad();
                taskrun = true;
                // The task field shows demo task 0 (double 3) with an empty answer.
                EingabeAufgabe.repaint();
                EingabeAufgabe.setVisible( true );

                // Demoablauf starten
                countDownSound = new SoundPlay( "/ixmetro/wav/Modul_2DH/2DH01.wav" );
                countDownSound.start();

                // Each pause has a fixed length. `stop` is called on the clip afterwards
                // regardless of how long the clip is.
                Thread.sleep( 11500 ); // 11 1/2 Sekunden warten

                if ( countDownSound != null ) {
                    countDownSound.stop();
                    countDownSound = null;
                }

                enablenumberPad();

                countDownSound = new SoundPlay( "/ixmetro/wav/Modul_2DH/2DH02.wav" );
                countDownSound.start();

                Thread.sleep( 7500 ); // 7 1/2 Sekunden warten

                // Maus-Spur anzeigen
                PointerInfo pointerInfo = MouseInfo.getPointerInfo();
                // Moves the pointer from its current position to the centre of the 6 key. The
                // pad's left edge is at `(maxWidth+mainWidth)/2+distance`, and the key centre lies
                // `3*distance+7.5*fontSize` further right, which together give this x. The y
                // targets the middle row of the pad.
                kontrolle.MausSpur( pointerInfo.getLocation().x, pointerInfo.getLocation().y, (parent.maxWidth+parent.mainWidth)/2+4*parent.distance+15*parent.fontSize/2, (parent.maxHeight-parent.mainHeight)/2+7*parent.distance/2+9*parent.fontSize/2+parent.labelHeight ); // Maus langsam bewegen

                Thread.sleep( 500 ); // 0,5 Sekunden warten

                // Any pad action this causes is ignored by `ButtonPressed`, because `taskrun` is
                // still true. The shown answer is set directly on the field below.
                kontrolle.MausTasteRunter();
                kontrolle.MausTasteHoch();

                // Eingabe 6 wird gemacht
                EingabeAufgabe.setzeNummer( "6" );
                EingabeAufgabe.repaint();

                if ( countDownSound != null ) {
                    countDownSound.stop();
                    countDownSound = null;
                }

                countDownSound = new SoundPlay( "/ixmetro/wav/Allgemein/ok.wav" );
                countDownSound.start();

                Thread.sleep( 3000 ); // 3 Sekunden warten

                // Maus zur OK-Taste bewegen
                pointerInfo = MouseInfo.getPointerInfo();
                // Uses the same x as before. The y lies on the Delete/OK row, so the pointer ends
                // over the OK key in the pad's lower right corner.
                kontrolle.MausSpur( pointerInfo.getLocation().x, pointerInfo.getLocation().y, (parent.maxWidth+parent.mainWidth)/2+4*parent.distance+15*parent.fontSize/2, (parent.maxHeight-parent.mainHeight)/2+13*parent.distance/2+22*parent.fontSize/2+parent.labelHeight ); // Maus langsam bewegen

                Thread.sleep( 500 ); // 0,5 Sekunden warten

                kontrolle.MausTasteRunter();

                // Hiding the field mirrors what a real OK does, since the task branch of `run`
                // also hides the field first.
                EingabeAufgabe.setVisible( false );

                kontrolle.MausTasteHoch();

                if ( countDownSound != null ) {
                    countDownSound.stop();
                    countDownSound = null;
                }

                countDownSound = new SoundPlay( "/ixmetro/wav/Allgemein/los.wav" );
                countDownSound.start();

                Thread.sleep( 2000 ); // 2 Sekunden warten

                // Maus bewegen
                pointerInfo = MouseInfo.getPointerInfo();
                // Moves the pointer to the screen centre, shifted down by one label height.
                kontrolle.MausSpur( pointerInfo.getLocation().x, pointerInfo.getLocation().y, parent.maxWidth/2, parent.maxHeight/2+parent.labelHeight ); // Maus langsam bewegen

                Thread.sleep( 3000 ); // 3 Sekunden warten

                if ( countDownSound != null ) {
                    countDownSound.stop();
                    countDownSound = null;
                }

                // Clearing `demoflag` makes the next `run` take the task branch. The visible start
                // button is the only way forward, through `startModul`.
                demoflag = false;
                startButton.setVisible( true );

            } else { // Dies ist der Realzweig
            	// The field stays hidden while the next task is chosen, and is shown again only
            	// after the half-second delay below.
            	EingabeAufgabe.setVisible( false );
                // Beginne neue Modulzeit ??
                if ( ( System.currentTimeMillis() - beginModulTime ) >= maxModulTime[2*modulTimeZaehler+1] ) {
                    modulTimeZaehler++;
                    aufgabenZaehler = maxModulTime[2*modulTimeZaehler];

                    // Beginn von Modul 2 ??
                    if ( aufgabenZaehler == 8 ) {
                        // Module 2 begins here. The pad stays disabled through the half-second
                        // pause and the announcement clip.
                        disablenumberPad();

                        Thread.sleep( 500 ); // 0,5 Sekunden warten

                        if ( countDownSound != null ) {
                            countDownSound.stop();
                            countDownSound = null;
                        }
                        countDownSound = new SoundPlay( "/ixmetro/wav/Modul_2DH/2DH05.wav" );
                        countDownSound.start();

                        Thread.sleep( 4500 ); // 4 1/2 Sekunden warten
                        enablenumberPad();
                    }

                    // The new module's clock starts only after the announcement, so the
                    // announcement time is not charged to module 2.
                    beginModulTime = System.currentTimeMillis();

                } else { // Fuehre Aufgabe weiter
                    // Normal step to the next task in order.
                    aufgabenZaehler++;

                    // Beginn von Modul 2 ??
                    if ( aufgabenZaehler == 8 ) {

                        // The same announcement as the timeout path, used when answering task 7
                        // leads to task 8.
                        disablenumberPad();

                    	Thread.sleep( 500 ); // 0,5 Sekunden warten

                        if ( countDownSound != null ) {
                            countDownSound.stop();
                            countDownSound = null;
                        }
                        countDownSound = new SoundPlay( "/ixmetro/wav/Modul_2DH/2DH05.wav" );
                        countDownSound.start();

                        Thread.sleep( 4500 ); // 4 1/2 Sekunden warten
                        enablenumberPad();

                        // Reaching task 8 by answering also switches to module 2 and restarts its
                        // clock here, so both paths leave `modulTimeZaehler` at 2.
                        modulTimeZaehler++;
                        beginModulTime = System.currentTimeMillis();
                    }
                }

                // Falls du durch bist ...
                if ( aufgabenZaehler >= anzTasks ) {

                    // Reached after task 14 is answered, or after module 2 times out and the
                    // counter is set to 15.
                    speicherWerte();

                    // Disabling OK makes `ButtonPressed` ignore every key from now on.
                    ButtonOK.setEnabled( false );

                    // ... gehe zum Hauptbildschirm zurueck
                    finishButton.setVisible( true );

                    // The pause keeps the finish label on screen before the module list opens.
                    Thread.sleep( 2000 ); // 2 Sekunden warten

                    // The inactivity timer is reset and the module list is shown before this
                    // dialog is hidden and disposed.
                    parent.modulDialog = new ModulListeDialog( parent, true );
                    parent.outTimer.lastAction();
                    parent.modulDialog.setVisible( true );
                    setVisible( false );
                    dispose();

                } else {
                    // Generiere neue Aufgabe
                    EingabeAufgabe.setzeNummer( eingabeString.toString() );
                    // `newTask` is true only around this repaint request. `update` draws the whole
                    // field when it sees the flag set and `demoflag` false; otherwise it redraws
                    // just the answer box.
                    EingabeAufgabe.newTask = true;
                    EingabeAufgabe.repaint();
                    EingabeAufgabe.newTask = false;

                    // Aufgabenanfang verzoegern
                    Thread.sleep( 500 ); // 0,5 Sekunden warten

                    // Adds the 500 ms display delay to the module start, so that pause is not
                    // counted against the module's time limit.
                    beginModulTime += 500;
                    // Task time starts here, after the delay, when the task becomes visible.
                    beginTaskTime = System.currentTimeMillis();
                    EingabeAufgabe.setVisible( true );
                }

                // Pad input is accepted again only from this point.
                taskrun = false;
            }
        } catch ( InterruptedException logFehler ) {
            // An interrupted pause logs the error and ends the whole program.
            Logger.getLogger( "de.birte.ixmetro" ).log( Level.SEVERE, "Prozessfehler 007!", logFehler );
            System.exit( 0 );
        }
    }

    //*********************************************************************
    private void initComponents() {

        // Creates every component and sets placeholder bounds. The constructor later replaces
        // these bounds with values computed from the parent's sizes.
        DHPanel = new JPanel();
        startButton = new JButton();
        finishButton = new JButton();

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
        userLabel = new JLabel();


        // The light yellow background marks the demo phase; `startModul` switches the dialog and
        // its labels to white.
        setBackground(new Color( 255, 255, 204 ) );
        setTitle( "Rückwärts zählen" );
        // Without decorations the window has no title bar or close control, so the screen shows
        // only the laid-out components.
        setUndecorated( true );
        addWindowListener( new WindowAdapter() {

            @Override
            public void windowClosing( WindowEvent evt ) {
                exitForm( evt );
            }
        } );
        // The keyboard never enters digits. Every key event is consumed, and only key presses
        // report activity to the parent's timer.
        addKeyListener( new KeyAdapter() {

            @Override
            public void keyPressed( KeyEvent evt ) {
                TastaturEingabe( evt );
            }

            @Override
            public void keyReleased( KeyEvent evt ) {
                KeyPressed( evt );
            }

            @Override
            public void keyTyped( KeyEvent evt ) {
                KeyPressed( evt );
            }
        } );
        // A null layout means every component keeps exactly the bounds set in the constructor.
        setLayout( null );

        DHPanel.setBackground( new Color( 254, 254, 254 ) );
        DHPanel.setBorder( new LineBorder( new Color( 0, 0, 0 ), parent.distance/2, true ) );
        DHPanel.setFocusable( false );

        EingabeAufgabe = new Eingabefeld();
        DHPanel.add( EingabeAufgabe );
        EingabeAufgabe.setFocusable( false );
        // Hidden at first. `run` shows the field only while the demo task or a real task is on
        // screen.
        EingabeAufgabe.setVisible( false );

        // The panel also uses absolute positions, relative to its own top-left corner.
        DHPanel.setLayout( null );

        startButton.setBackground( new Color( 0, 153, 102 ) );
        startButton.setFont(new java.awt.Font( parent.fontString, Font.BOLD, parent.fontSize-4 ) ); // NOI18N
        startButton.setForeground( new java.awt.Color( 255, 255, 255 ) );
        startButton.setText( "Test starten" );
        startButton.setBorder( BorderFactory.createBevelBorder( BevelBorder.RAISED ) );
        startButton.setFocusable( false );
        startButton.setMaximumSize( new java.awt.Dimension( 8*parent.fontSize, parent.fontSize+6 ) );
        startButton.setMinimumSize( new java.awt.Dimension( 8*parent.fontSize, parent.fontSize+6 ) );
        startButton.setPreferredSize( new java.awt.Dimension( 8*parent.fontSize, parent.fontSize+6 ) );
        startButton.addActionListener( new ActionListener() {

            @Override
            public void actionPerformed( ActionEvent evt ) {
                startModul( evt );
            }
        } );
        DHPanel.add( startButton );
        // Placeholder bounds, replaced in the constructor by a button centred in the panel.
        startButton.setBounds( 0, 0, 35, 9 );

        finishButton.setBackground( new java.awt.Color( 254, 254, 254 ) );
        finishButton.setFont(new java.awt.Font( parent.fontString, Font.BOLD, parent.fontSize-parent.smallSize ) ); // NOI18N
        finishButton.setText( "Prima" );
        finishButton.setBorder( null );
        finishButton.setFocusPainted( false );
        finishButton.setFocusable( false );
        finishButton.setMaximumSize( new java.awt.Dimension( 8*parent.fontSize, parent.fontSize+6 ) );
        finishButton.setMinimumSize( new java.awt.Dimension( 8*parent.fontSize, parent.fontSize+6 ) );
        finishButton.setPreferredSize( new java.awt.Dimension( 8*parent.fontSize, parent.fontSize+6 ) );
        finishButton.addActionListener( new ActionListener() {

            @Override
            public void actionPerformed( ActionEvent evt ) {
                beendeModul( evt );
            }
        } );
        DHPanel.add( finishButton );
        finishButton.setBounds( 0, 0, 35, 9 );

        add( DHPanel );
        DHPanel.setBounds( 0, 0, 0, 0 );

        taskLabel.setBackground( new java.awt.Color( 254, 254, 204 ) );
        taskLabel.setFont(new java.awt.Font( parent.fontString, Font.BOLD, parent.fontSize-parent.smallSize ) ); // NOI18N
        taskLabel.setForeground( new java.awt.Color( 0, 133, 103 ) );
        taskLabel.setText( "Verdoppeln und Halbieren" );
        add( taskLabel );
        taskLabel.setBounds( 0, 0, 123, 14 );

        numberPad.setBackground( new java.awt.Color( 204, 255, 255 ) );
        numberPad.setFocusable( false );
        numberPad.setLayout( null );

        button7.setBackground( new java.awt.Color( 255, 255, 255 ) );
        button7.setFont(new java.awt.Font( parent.fontString, Font.PLAIN, 2*parent.fontSize ) ); // NOI18N
        button7.setForeground( new java.awt.Color( 51, 51, 51 ) );
        button7.setText( "7" );
        button7.setBorder( BorderFactory.createBevelBorder( BevelBorder.RAISED ) );
        // Digit keys have no explicit action command, so Swing uses the button text, here "7",
        // which `ButtonPressed` appends to the input.
        button7.setFocusable( false );
        button7.setMargin( new Insets( parent.distance, parent.distance, parent.distance, parent.distance ) );
        button7.addActionListener( new ActionListener() {

            @Override
            public void actionPerformed( ActionEvent evt ) {
                ButtonPressed( evt );
            }
        } );
        numberPad.add( button7 );
        button7.setBounds( 0, 0, 11, 19 );

        button8.setBackground( new java.awt.Color( 255, 255, 255 ) );
        button8.setFont(new java.awt.Font( parent.fontString, Font.PLAIN, 2*parent.fontSize ) ); // NOI18N
        button8.setForeground( new java.awt.Color( 51, 51, 51 ) );
        button8.setText( "8" );
        button8.setBorder( BorderFactory.createBevelBorder( BevelBorder.RAISED ) );
        button8.setFocusable( false );
        button8.setMargin( new Insets( 2, 2, 2, 2 ) );
        button8.addActionListener( new ActionListener() {

            @Override
            public void actionPerformed( ActionEvent evt ) {
                ButtonPressed( evt );
            }
        } );
        numberPad.add( button8 );
        button8.setBounds( 70, 10, 11, 19 );

        button9.setBackground( new java.awt.Color( 255, 255, 255 ) );
        button9.setFont(new java.awt.Font( parent.fontString, Font.PLAIN, 2*parent.fontSize ) ); // NOI18N
        button9.setText( "9" );
        button9.setBorder( BorderFactory.createBevelBorder( BevelBorder.RAISED ) );
        button9.setFocusable( false );
        button9.setMargin( new Insets( 2, 2, 2, 2 ) );
        button9.addActionListener( new ActionListener() {

            @Override
            public void actionPerformed( ActionEvent evt ) {
                ButtonPressed( evt );
            }
        } );
        numberPad.add( button9 );
        button9.setBounds( 130, 10, 11, 19 );

        button4.setBackground( new java.awt.Color( 255, 255, 255 ) );
        button4.setFont(new java.awt.Font( parent.fontString, Font.PLAIN, 2*parent.fontSize ) ); // NOI18N
        button4.setForeground( new java.awt.Color( 51, 51, 51 ) );
        button4.setText( "4" );
        button4.setAlignmentX( 0.5F );
        button4.setBorder( BorderFactory.createBevelBorder( BevelBorder.RAISED ) );
        button4.setFocusable( false );
        button4.setMargin( new Insets( 2, 2, 2, 2 ) );
        button4.addActionListener( new ActionListener() {

            @Override
            public void actionPerformed( ActionEvent evt ) {
                ButtonPressed( evt );
            }
        } );
        numberPad.add( button4 );
        button4.setBounds( 10, 70, 11, 19 );

        Button5.setBackground( new java.awt.Color( 255, 255, 255 ) );
        Button5.setFont(new java.awt.Font( parent.fontString, Font.PLAIN, 2*parent.fontSize ) ); // NOI18N
        Button5.setForeground( new java.awt.Color( 51, 51, 51 ) );
        Button5.setText( "5" );
        Button5.setBorder( BorderFactory.createBevelBorder( BevelBorder.RAISED ) );
        Button5.setFocusable( false );
        Button5.setMargin( new Insets( 2, 2, 2, 2 ) );
        Button5.addActionListener( new ActionListener() {

            @Override
            public void actionPerformed( ActionEvent evt ) {
                ButtonPressed( evt );
            }
        } );
        numberPad.add( Button5 );
        Button5.setBounds( 70, 70, 11, 19 );

        Button6.setBackground( new java.awt.Color( 255, 255, 255 ) );
        Button6.setFont(new java.awt.Font( parent.fontString, Font.PLAIN, 2*parent.fontSize ) ); // NOI18N
        Button6.setForeground( new java.awt.Color( 51, 51, 51 ) );
        Button6.setText( "6" );
        Button6.setBorder( BorderFactory.createBevelBorder( BevelBorder.RAISED ) );
        Button6.setFocusable( false );
        Button6.setMargin( new Insets( 2, 2, 2, 2 ) );
        Button6.addActionListener( new ActionListener() {

            @Override
            public void actionPerformed( ActionEvent evt ) {
                ButtonPressed( evt );
            }
        } );
        numberPad.add( Button6 );
        Button6.setBounds( 130, 70, 11, 19 );

        Button1.setBackground( new java.awt.Color( 255, 255, 255 ) );
        Button1.setFont(new java.awt.Font( parent.fontString, Font.PLAIN, 2*parent.fontSize ) ); // NOI18N
        Button1.setForeground( new java.awt.Color( 51, 51, 51 ) );
        Button1.setText( "1" );
        Button1.setBorder( BorderFactory.createBevelBorder( BevelBorder.RAISED ) );
        Button1.setFocusable( false );
        Button1.setMargin( new Insets( 2, 2, 2, 2 ) );
        Button1.addActionListener( new ActionListener() {

            @Override
            public void actionPerformed( ActionEvent evt ) {
                ButtonPressed( evt );
            }
        } );
        numberPad.add( Button1 );
        Button1.setBounds( 10, 130, 11, 19 );

        Button2.setBackground( new java.awt.Color( 255, 255, 255 ) );
        Button2.setFont(new java.awt.Font( parent.fontString, Font.PLAIN, 2*parent.fontSize ) ); // NOI18N
        Button2.setForeground( new java.awt.Color( 51, 51, 51 ) );
        Button2.setText( "2" );
        Button2.setBorder( BorderFactory.createBevelBorder( BevelBorder.RAISED ) );
        Button2.setFocusable( false );
        Button2.setMargin( new Insets( 2, 2, 2, 2 ) );
        Button2.addActionListener( new ActionListener() {

            @Override
            public void actionPerformed( ActionEvent evt ) {
                ButtonPressed( evt );
            }
        } );
        numberPad.add( Button2 );
        Button2.setBounds( 70, 130, 11, 19 );

        Button3.setBackground( new java.awt.Color( 255, 255, 255 ) );
        Button3.setFont(new java.awt.Font( parent.fontString, Font.PLAIN, 2*parent.fontSize ) ); // NOI18N
        Button3.setForeground( new java.awt.Color( 51, 51, 51 ) );
        Button3.setText( "3" );
        Button3.setBorder( BorderFactory.createBevelBorder( BevelBorder.RAISED ) );
        Button3.setFocusable( false );
        Button3.setMargin( new Insets( 2, 2, 2, 2 ) );
        Button3.addActionListener( new ActionListener() {

            @Override
            public void actionPerformed( ActionEvent evt ) {
                ButtonPressed( evt );
            }
        } );
        numberPad.add( Button3 );
        Button3.setBounds( 130, 130, 11, 19 );

        Button0.setBackground( new java.awt.Color( 255, 255, 255 ) );
        Button0.setFont(new java.awt.Font( parent.fontString, Font.PLAIN, 2*parent.fontSize ) ); // NOI18N
        Button0.setForeground( new java.awt.Color( 51, 51, 51 ) );
        Button0.setText( "0" );
        Button0.setBorder( BorderFactory.createBevelBorder( BevelBorder.RAISED ) );
        Button0.setFocusable( false );
        Button0.setMargin( new Insets( 2, 2, 2, 2 ) );
        Button0.addActionListener( new ActionListener() {

            @Override
            public void actionPerformed( ActionEvent evt ) {
                ButtonPressed( evt );
            }
        } );
        numberPad.add( Button0 );
        Button0.setBounds( 70, 190, 11, 19 );

        ButtonOK.setBackground( new java.awt.Color( 0, 153, 102 ) );
        ButtonOK.setFont(new java.awt.Font( parent.fontString, Font.BOLD, 3*parent.fontSize/2 ) ); // NOI18N
        ButtonOK.setForeground( new java.awt.Color( 255, 255, 255 ) );
        ButtonOK.setText( "OK" );
        ButtonOK.setToolTipText( "Eingabe abschließen" );
        // The "Enter" command sends OK to the scoring branch of `ButtonPressed`. OK starts
        // disabled and is first enabled by the demo.
        ButtonOK.setActionCommand( "Enter" );
        ButtonOK.setBorder( BorderFactory.createBevelBorder( BevelBorder.RAISED ) );
        ButtonOK.setEnabled( false );
        ButtonOK.setFocusable( false );
        ButtonOK.setMargin( new Insets( 2, 2, parent.fontSize/2, 2 ) );
        ButtonOK.addActionListener( new ActionListener() {

            @Override
            public void actionPerformed( ActionEvent evt ) {
                ButtonPressed( evt );
            }
        } );
        numberPad.add( ButtonOK );
        ButtonOK.setBounds( 130, 210, 19, 19 );

        ButtonDel.setBackground( Color.red );
        ButtonDel.setFont(new java.awt.Font( parent.fontString, Font.BOLD, 3*parent.fontSize/2 ) ); // NOI18N
        ButtonDel.setText( "<<" );
        ButtonDel.setToolTipText( "Eingabe löschen" );
        // The "Del" command removes the last typed digit.
        ButtonDel.setActionCommand( "Del" );
        ButtonDel.setBorder( BorderFactory.createBevelBorder( BevelBorder.RAISED) );
        ButtonDel.setFocusable( false );
        ButtonDel.setHorizontalTextPosition( SwingConstants.CENTER );
        ButtonDel.setMargin( new Insets( parent.distance, parent.distance, parent.distance, parent.distance ) );
        ButtonDel.setVerifyInputWhenFocusTarget( false );
        ButtonDel.addActionListener( new ActionListener() {

            @Override
            public void actionPerformed( ActionEvent evt ) {
                ButtonPressed( evt );
            }
        } );
        numberPad.add( ButtonDel );
        ButtonDel.setBounds( 10, 210, 21, 19 );
        // The pad is added to the dialog itself, not to the task panel, so its bounds are
        // screen-relative like those of the labels.
        add( numberPad );
        numberPad.setBounds( 0, 0, 0, 0 );

        userLabel.setBackground( new java.awt.Color( 254, 254, 204 ) );
        userLabel.setFont(new java.awt.Font( parent.fontString, Font.BOLD, parent.fontSize ) ); // NOI18N
        add( userLabel );
        userLabel.setBounds( 0, 0, 0, 0 );

    }

    //******************************************************
    private void exitForm( WindowEvent evt ) {
    }

    //******************************************************
    private void startModul( ActionEvent evt ) {

        // Resets the inactivity timer, switches the yellow demo colours to white and loads the
        // logo file without the `-g` suffix.
        parent.outTimer.lastAction();
        demoLabel.setVisible( false );
        userLabel.setBackground( new Color( 254, 254, 254 ) );
        taskLabel.setBackground( new Color( 254, 254, 254 ) );
        versionLabel.setBackground( new Color( 254, 254, 254 ) );
        lizenzLabel.setBackground( new Color( 254, 254, 254 ) );
        logoLabel.setIcon(new javax.swing.ImageIcon( getClass().getResource( "/birte2/images/navigation/BIRTELogo" + parent.picSize + ".gif" ) ) ); // NOI18N

        DHPanel.setBackground( new Color( 254, 254, 254 ) );
        setBackground( new Color( 254, 254, 254 ) );

        startButton.setVisible( false );

        beginTaskTime = System.currentTimeMillis();
        // Both clocks start together. The first task step in `run` then adds its 500 ms delay to
        // `beginModulTime` and resets `beginTaskTime`.
        beginModulTime = beginTaskTime;

        // `demoflag` is already false, so this thread takes the task branch and moves from demo
        // index 0 to task 1.
        startTimer();
    }

    //**********************************************************************************************
    private void beendeModul( ActionEvent evt ) {

    }

    //**********************************************************************************************
    private void ButtonPressed( ActionEvent evt ) {

        String actionCommand = evt.getActionCommand();

        // Every pad press counts as user activity, even when the press itself is ignored.
        parent.outTimer.lastAction();

        // Input counts only when OK is enabled and no task is being prepared. OK's state stands
        // for the whole pad, because `enablenumberPad` and `disablenumberPad` switch all keys
        // together.
        if ( ButtonOK.isEnabled() && !taskrun ) {
            if ( "Del".equals( actionCommand ) ) {
                // Delete on an empty entry does nothing.
                if ( eingabeString.length() > 0 ) {
                    eingabeString.deleteCharAt( eingabeString.length()-1 );
                    EingabeAufgabe.setzeNummer( eingabeString.toString() );
                    EingabeAufgabe.repaint();
                }
            } else if ( "Enter".equals( actionCommand ) ) {
                // An empty entry is ignored, and so is any entry once the counter has passed the
                // last task.
                if ( eingabeString.length() > 0 && aufgabenZaehler < anzTasks ) {

                    // Builds the task record; for example, task 3 answered with 14 after 5200 ms
                    // gives `<3;14;5200>`.
                    loesungString.append( "<" );
                    loesungString.append( aufgabenZaehler );
                    loesungString.append( ";" );
                    loesungString.append( eingabeString );
                    loesungString.append( ";" );

                    long taskTime;

                    nichtBearbeitet--;
                    // Time since the task became visible; this includes all typing and deleting.
                    taskTime = System.currentTimeMillis() - beginTaskTime;
                    loesungString.append( taskTime ); // Zeit brauchen
                    loesungString.append( ">" );

                    // Only digit commands reach the buffer, and at most three of them, so the
                    // parse never fails or overflows. An entry such as "06" parses to 6.
                    int eingabeWert = Integer.parseInt( eingabeString.toString() );

                    // The counter split used here, indices below 8 against 8 and above, is the
                    // same split used for the time sums further down.
                    if ( aufgabenZaehler < 8 ) {
                        zdhhalb_tZaehler++;
                    } else {
                        zdhdoppel_tZaehler++;
                    }

                    if ( eingabeWert == loesung[aufgabenZaehler] ) {
                        richtigeLoesung++;
                        loeswerte[aufgabenZaehler] = 2;
                        // Counts into the slot of the current module, which is 1 or 2 while tasks
                        // are open.
                        modulLoesungen[modulTimeZaehler]++;

                        // ZDH20_K berechnen
                        int zdh20er = 0;
                        for ( int j = 0; j < 6; j++ ) {
                            if ( aufgabenZaehler < ZDH20erWerte[j] ) {
                                break;
                            } else if ( ZDH20erWerte[j] == aufgabenZaehler ) {
                                ZDH20_K++;
                                zdh20er = 1;
                            }
                        }

                        // ZDH100_K berechnen
                        if ( zdh20er == 0 ) {
                            ZDH100_K++;
                        }
                    } else {
                        // A wrong answer is marked 1 whether or not it matches a listed error.
                        loeswerte[aufgabenZaehler] = 1;

                        // untersuche Fehler
                        for ( int i = 0; i < fehlerKat[aufgabenZaehler].length/2; i++ ) {
                            if ( eingabeWert < fehlerKat[aufgabenZaehler][2*i] ) {
                                break;
                            } else if ( eingabeWert == fehlerKat[aufgabenZaehler][2*i] ) {
                                fehlerKatZaehler[fehlerKat[aufgabenZaehler][2*i+1]]++;
                            }
                        }
                    }

                    // Untersuche, ob 20er Aufgabe ist
                    int zdh20er = 0;
                    for ( int j = 0; j < 6; j++ ) {
                        if ( aufgabenZaehler < ZDH20erWerte[j] ) {
                            break;
                        } else if ( ZDH20erWerte[j] == aufgabenZaehler ) {
                            zdh20_tZaehler++;
                            zdh20er = 1;
                        }
                    }

                    // A class of 5 means the time exceeds every cut. For task 1 at 5500 ms, the
                    // cuts 4188 and 5030 are exceeded but 6047 is not, so the class is 3. Above
                    // 7969 ms the class stays 5.
                    int zeitKlasse = 5;

                    // suche persoenliche Mittelwerte aus
                    for ( int i = 0; i < 4 && zeitKlasse == 5; i++ ) {
                        if ( taskTime <= zeitCutsIntervalle[aufgabenZaehler][i] ) {
                            zeitKlasse = i + 1;
                        }
                    }

                    // Addiere Zeiten fuer Aufgabentreffer auf
                    // zunaechst 20er Aufgaben
                    if ( zdh20er == 1 ) {
                        ZDH20_T += zeitKlasse;
                    }

                    if ( aufgabenZaehler < 8 ) {
                        ZDHHalb_T += zeitKlasse;
                    } else {
                        ZDHDoppel_T += zeitKlasse;
                    }

                    // Clears the input for the next task. `startTimer` then sets `taskrun`, so no
                    // key counts until `run` has shown the next task.
                    eingabeString.delete( 0, eingabeString.length() );
                    EingabeAufgabe.newTask = true;
                    startTimer();

                }
            } else {
                // Digit keys append their command, with a limit of three digits. That covers every
                // answer and every listed wrong value, the largest being 140.
                if ( eingabeString.length() < 3 ) {
                    eingabeString.append( actionCommand );
                    EingabeAufgabe.setzeNummer( eingabeString.toString() );
                    EingabeAufgabe.repaint();
                }
            }
        }
    }

    //**********************************************************************************************
    // Tastaturereignisse
    private void KeyPressed( KeyEvent evt ) {
      // Consuming released and typed keys keeps them from reaching any other handler.
      evt.consume();
    }

    //**********************************************************************************************
    // Tastaturereignisse
    private void TastaturEingabe( KeyEvent evt ) {

        // Consuming the press stops it here, so answers can come only from the pad buttons.
        evt.consume();
        // A key press only reports activity to the inactivity timer.

        parent.outTimer.lastAction();
    }


    //**************************************************************************************
    /**
    * aktualisiert die Anzeige jeden Timertick neu
    * <br><hr>
    */
    public final class Eingabefeld extends Canvas {

        private static final long serialVersionUID = 1L;

        /**
         * Text of the answer box. `setzeNummer` sets it, and both paint paths draw it centred in
         * the grey box at the lower right.
         */
        private String rechts = "";        // Eingabe
        /**
         * `update` draws the full figure only while this flag is true and the demo has ended.
         */
        public boolean newTask = true;

        // Standardkontruktor
        public Eingabefeld() {
            super();
            // The field is 25 by 17 font sizes, just enough for the drawn figure. With fontSize 10
            // and smallSize 6, the black frame is `24*10+2*4+2` = 250 by `16*10+2*4+2` = 170.
            setBounds( parent.mainWidth/2-12*parent.fontSize-parent.distance, (parent.mainHeight-2*parent.distance)/2-9*parent.fontSize-parent.distance, 25*parent.fontSize, 17*parent.fontSize );
            setBackground( new Color( 254, 254, 254 ) );
            setVisible( false );
        }

        // Zeichnen ...
        @Override
        public void paint( Graphics g ) {

            int abstandobenunten, strichrand;

            // `strichrand` is the outer black border, and `abstandobenunten`, half of it, is the
            // black gap between the four inner boxes.
            strichrand = parent.smallSize-2;
            abstandobenunten = ( parent.smallSize-2 )/2;

            Font stdfont = new Font( parent.fontString, Font.BOLD, 4*parent.fontSize ); // Standardfont

            g.setFont( stdfont );
            FontMetrics stdfontmetrics = this.getFontMetrics( stdfont );

            int[] hintergrundzaehlerX = {0, 24*parent.fontSize+2*strichrand+abstandobenunten, 24*parent.fontSize+2*strichrand+abstandobenunten, 0},
            	hintergrundzaehlerY = {0, 0, 16*parent.fontSize+2*strichrand+abstandobenunten, 16*parent.fontSize+2*strichrand+abstandobenunten};
            g.setColor( new Color( 0, 0, 0 ) );
            // The black rectangle fills the whole figure. The boxes drawn on top of it leave black
            // showing only at the border and the gaps.
            g.fillPolygon( hintergrundzaehlerX, hintergrundzaehlerY, 4 );

            int[] weisserahmenzaehlerX = {strichrand, 16*parent.fontSize+strichrand, 16*parent.fontSize+strichrand, strichrand},
            	weisserahmenzaehlerY = {strichrand, strichrand, 8*parent.fontSize+strichrand, 8*parent.fontSize+strichrand};
            g.setColor( new Color( 254, 254, 254 ) );
            // The top-left box is 16 by 8 font sizes and holds the "Die Zahl" label.
            g.fillPolygon( weisserahmenzaehlerX, weisserahmenzaehlerY, 4 );

            int[] balkenweiZaehlerX = {16*parent.fontSize+strichrand+abstandobenunten, 24*parent.fontSize+strichrand+abstandobenunten, 24*parent.fontSize+strichrand+abstandobenunten, 16*parent.fontSize+strichrand+abstandobenunten},
            	balkenweiZaehlerY = {strichrand, strichrand, 8*parent.fontSize+strichrand, 8*parent.fontSize+strichrand};
            g.setColor( new Color( 254, 254, 254 ) );
            // The top-right box is 8 font sizes wide, shifted right by one gap, and holds the task
            // number.
            g.fillPolygon( balkenweiZaehlerX, balkenweiZaehlerY, 4 );

            int[] weisserahmennennerX = {strichrand, 16*parent.fontSize+strichrand, 16*parent.fontSize+strichrand, strichrand},
                	weisserahmennennerY = {8*parent.fontSize+abstandobenunten+strichrand, 8*parent.fontSize+abstandobenunten+strichrand,
                		16*parent.fontSize+abstandobenunten+strichrand, 16*parent.fontSize+abstandobenunten+strichrand};
            g.setColor( new Color( 254, 254, 254 ) );
            // The bottom-left box starts one gap below the top row and holds the task label.
            g.fillPolygon( weisserahmennennerX, weisserahmennennerY, 4 );

            int[] balkenweiNennerX = {16*parent.fontSize+abstandobenunten+strichrand, 24*parent.fontSize+abstandobenunten+strichrand, 24*parent.fontSize+abstandobenunten+strichrand, 16*parent.fontSize+abstandobenunten+strichrand},
            	balkenweiNennerY = {8*parent.fontSize+abstandobenunten+strichrand, 8*parent.fontSize+abstandobenunten+strichrand, 16*parent.fontSize+abstandobenunten+strichrand, 16*parent.fontSize+abstandobenunten+strichrand};
            g.setColor( new Color( 192, 192, 192 ) );
            // The bottom-right box is grey and holds the answer. `update` repaints only this box
            // on partial redraws.
            g.fillPolygon( balkenweiNennerX, balkenweiNennerY, 4 );

            g.setColor( new Color( 0, 0, 0 ) );

            // The answer and the task number are both centred on `x =
            // 20*fontSize+strichrand+abstandobenunten`, the middle of the right column, by
            // subtracting half the string width.
            g.drawString( rechts, 20*parent.fontSize+strichrand+abstandobenunten-stdfontmetrics.stringWidth( rechts )/2, 27*parent.fontSize/2+abstandobenunten+strichrand );

            // Aufgabenzahl einzeichnen
            g.drawString( aufgaben[2*aufgabenZaehler+1], 20*parent.fontSize+strichrand+abstandobenunten-stdfontmetrics.stringWidth( aufgaben[2*aufgabenZaehler+1] )/2, 11*parent.fontSize/2+strichrand );

    	    stdfont = null;
    	    stdfontmetrics = null;
            // The labels on the left use half the size of the number font.
            stdfont = new Font( parent.fontString, Font.BOLD, 2*parent.fontSize ); // Standardfont
            g.setFont( stdfont );

            // Beschriftung Aufgabenfeld
            g.drawString( aufgaben[2*aufgabenZaehler], parent.fontSize, 26*parent.fontSize/2+abstandobenunten+strichrand );
            // "Die Zahl" heads the top-left box, and the task label from entry `2k` fills the
            // bottom-left box.
            g.drawString( "Die Zahl", parent.fontSize, 10*parent.fontSize/2+strichrand );
        }

        // wird von benutzer aufgerufen
        public void setzeNummer( String rechts ) {
            // Only stores the text; the caller must repaint the field to show it.
            this.rechts = rechts;
        }

        // wird automatisch generiert
        @Override
        public void update( Graphics g ) {

            // Apart from a full paint at a new task, only the grey answer box and its text are
            // redrawn; the frame, labels and task number stay as they were. During the demo every
            // update takes this partial path.
            if ( newTask && !demoflag ) {
                paint( g );

            } else {
                int abstandobenunten, strichrand;

                strichrand = parent.smallSize-2;
                abstandobenunten = ( parent.smallSize-2 )/2;

                Font stdfont = new Font( parent.fontString, Font.BOLD, 4*parent.fontSize ); // Standardfont

                g.setFont( stdfont );
                FontMetrics stdfontmetrics = this.getFontMetrics( stdfont );

                int[] balkenweiNennerX = {16*parent.fontSize+abstandobenunten+strichrand, 24*parent.fontSize+abstandobenunten+strichrand, 24*parent.fontSize+abstandobenunten+strichrand, 16*parent.fontSize+abstandobenunten+strichrand},
                		balkenweiNennerY = {8*parent.fontSize+abstandobenunten+strichrand, 8*parent.fontSize+abstandobenunten+strichrand, 16*parent.fontSize+abstandobenunten+strichrand, 16*parent.fontSize+abstandobenunten+strichrand};
                g.setColor( new Color( 192, 192, 192 ) );
                g.fillPolygon( balkenweiNennerX, balkenweiNennerY, 4 );

                g.setColor( new Color( 0, 0, 0 ) );

                g.drawString( rechts, 20*parent.fontSize+strichrand+abstandobenunten-stdfontmetrics.stringWidth( rechts )/2, 27*parent.fontSize/2+abstandobenunten+strichrand );
            }
        }
    }

    //*********************************************************************************************
    /**
    * Startet den Dialog
    * <br><hr>
    */
    public static void main( String arg[] ) {
        // Builds and shows the dialog on the AWT event thread, with the frame returned by
        // `MainFrame.getInstance` as the owner.
        java.awt.EventQueue.invokeLater( new Runnable() {
            @Override
            public void run() {
                new ModulDHDialog( MainFrame.getInstance(), true).setVisible( true );
            }
        } );
    }


    //*********************************************************************
    public void speicherWerte() {

        try {
            // The first phase opens the database for the user in `userData[0]` and stores the
            // result record. Any failure here logs the error and ends the program with exit code
            // 0.
            dataBase = new BirteDataBase( parent.userData[0] );
        } catch ( Exception logFehler ) {
            Logger.getLogger( "de.birte.ixmetro" ).log( Level.SEVERE, "Kritischer Datenbankfehler (" + parent.userData[0] + ") 003!", logFehler );
            System.exit( 0 );
        }
        try {
            // Joins error categories 1 to 26 with colons; category 0 is left out. For example, one
            // input counted in category 4 and one in category 26 yields a 1 in the 4th and the
            // 26th field, with 0 everywhere else.
            String auswertString = "" + fehlerKatZaehler[1];
            for ( int i = 2; i < 27; i++ ) {
                auswertString = auswertString + ":" + fehlerKatZaehler[i];
            }
            StringBuilder loesungStringKurz = new StringBuilder( "" );
            // Joins the marks of tasks 1 to 14 with "v". For example, right, wrong, unanswered
            // begins "2v1v0".
            loesungStringKurz.append( loeswerte[1] );
            for ( int i = 2; i <= 14; i++ ) {
                loesungStringKurz.append( "v" ).append( loeswerte[i] );
            }
            // The summary goes in front of the task entries. It holds the error counts, the
            // unanswered and correct counts, then shares and averages: module 1 correct over 7
            // (anzTasks-8), module 2 over 7, group correct over 6 and other correct over 8. Each
            // time-class sum is divided by its task counter; a zero counter gives NaN under Java
            // double division.
            loesungString.insert( 0, "<" + auswertString + ":" + nichtBearbeitet + ":" + richtigeLoesung + ":" + ( modulLoesungen[1]/(anzTasks-8.0) ) + ":" + ( modulLoesungen[2]/7.0 ) + ":" + ( ZDH20_K/6.0 ) + ":" + ( ZDH100_K/8.0 ) + ":" + ( ZDHHalb_T/(zdhhalb_tZaehler+0.0) ) + ":" + ( ZDHDoppel_T/(zdhdoppel_tZaehler+0.0) ) + ":" + zdhhalb_tZaehler + ":" + zdhdoppel_tZaehler + ":" + ( ZDH20_T/(0.0+zdh20_tZaehler) ) + ":" + zdh20_tZaehler + ":" + loesungStringKurz + ">" );
            loesungStringKurz = null;
            // The value 7 is the module number also passed to both flag calls below.
            dataBase.speicherEingaben( parent.userData[0], loesungString.toString(), 7 );
        } catch ( Exception logFehler ) {
            Logger.getLogger( "de.birte.ixmetro" ).log( Level.SEVERE, "Kritischer Datenbankfehler (" + parent.userData[0] + ") 003!", logFehler );
            System.exit( 0 );
        }

        dataBase.closeDB();

        // jetzt wird die Modul-Liste und die Userdatenbank manipuliert
        try {
            // The second phase opens the database together with the parent's module list to update
            // the module flags.
            dataBase = new BirteDataBase( parent.userData[0], parent.modulListe );
        } catch ( Exception logFehler ) {
            Logger.getLogger( "de.birte.ixmetro" ).log( Level.SEVERE, "Kritischer Datenbankfehler (" + parent.userData[0] + ") 004!", logFehler );
            System.exit( 0 );
        }
        try {
            // When 7 or more of the 14 tasks, that is half or more, are left unanswered, the
            // warning variant of the flag is set.
            if ( nichtBearbeitet >= 7 ) {
                dataBase.setzeModulFlagWarn( parent.userData, 7 );
            } else {
                dataBase.setzeModulFlag( parent.userData, 7 );
            }
        } catch ( Exception logFehler ) {
            Logger.getLogger( "de.birte.ixmetro" ).log( Level.SEVERE, "Kritischer Datenbankfehler (" + parent.userData[0] + ") 004!", logFehler );
            System.exit( 0 );
        }
        dataBase.closeDB();
    }


    // Hilfsmethoden
    private void disablenumberPad() {
        // Disables all twelve pad keys, OK and Delete included; `ButtonPressed` checks only OK's
        // state.
        button7.setEnabled( false );
        button8.setEnabled( false );
        button9.setEnabled( false );
        button4.setEnabled( false );
        Button5.setEnabled( false );
        Button6.setEnabled( false );
        Button1.setEnabled( false );
        Button2.setEnabled( false );
        Button3.setEnabled( false );
        Button0.setEnabled( false );
        ButtonDel.setEnabled( false );
        ButtonOK.setEnabled( false );
    }

    //*********************************************************************************
    private void enablenumberPad() {

        // Re-enables all twelve pad keys together, keeping OK's state equal to the rest of the
        // pad.
        button7.setEnabled( true );
        button8.setEnabled( true );
        button9.setEnabled( true );
        button4.setEnabled( true );
        Button5.setEnabled( true );
        Button6.setEnabled( true );
        Button1.setEnabled( true );
        Button2.setEnabled( true );
        Button3.setEnabled( true );
        Button0.setEnabled( true );
        ButtonDel.setEnabled( true );
        ButtonOK.setEnabled( true );
    }

// <editor-fold defaultstate="collapsed" desc=" Global Objects Declaration ">

    private JLabel demoLabel;
    private JLabel logoLabel;
    private JLabel versionLabel;
    public JButton ButtonDel;
    private JButton Button1;
    private JButton Button2;
    private JButton Button3;
    private JButton button4;
    private JButton Button5;
    private JButton Button6;
    private JButton button7;
    private JButton button8;
    private JButton button9;
    private JButton Button0;
    public JButton ButtonOK;
    private JPanel DHPanel;
    private JPanel numberPad;
    private JLabel taskLabel;
    private JLabel lizenzLabel;
    private JButton startButton;
    public JButton finishButton;
    private JLabel userLabel;

// </editor-fold>
}
