/*
 * Runs a timed clicking test in a full-screen AWT dialog: first a narrated demo task in which code
 * moves and clicks the pointer, then twelve tasks. In each task the user clicks the field whose
 * number matches the shown target, in a grid of two or ten rows. A worker thread started through
 * startTimer drives the sequence. Presses on the event thread are mapped to a grid cell in
 * findPosition, scored in bestimmeLoesung, and start the next worker run. Progress, scores, error
 * counts and the protocol string sit in static fields, so every instance shares them and the
 * constructor does not reset them. After the last task, or when a part's time limit runs out,
 * speicherWerte writes a summary and a status flag to the database and the module list dialog
 * opens.
 */
package ixmetro;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Modul Spielstein
 */
public final class ModulSTDialog extends Dialog implements Runnable{
    /**
     * Default serial version.
     */
    private static final long serialVersionUID = 1L;

    /** Birte Panel fuer den Hintergrund des Spielfelds */
    private JPanel STPanel;

    /** Test starten Button */
    private JButton startButton;

    /** Beenden Button */
    public JButton finishButton;

    /** Probandeninformation */
    private JLabel taskLabel,userLabel;

    /** Demotext und Logo */
    private JLabel demoLabel, logoLabel;

    /** Version und Lizenz**/
    private JLabel versionLabel, lizenzLabel;

    /** Datenbank */
    private BirteDataBase dataBase;

    /** Demoflag */
    private static Boolean demoflag = true;

    /** Aufgabenzaehler */
    private static int aufgabenZaehler = 0;

    /** Modulzeitzaehler */
    private static int modulTimeZaehler = 1;

    /** Elternframe */
    private MainFrame parent;

    /** Tonausgabe */
    private SoundPlay countDownSound;
    
    /** boolsche flag-überprüfung für einen event */
    private static final Boolean[] fillFast = {false};

    /** Status der laufenden Aufgabe */
    private static final Boolean[] taskrun = {false};

    /** Spielfelder der Aufgaben */
    private static Spielstein[] spielsteinAufgabe = new Spielstein[14];

    /** Beginn des Modulteils */
    private long beginModulTime;

    /** Beginn der Aufgabe */
    private static long beginTaskTime;

    /** Protocollstring */
    private static StringBuilder loesungString = new StringBuilder("");
    
    /** Modulzeiten */
    private int[] maxModulTime = {0,0,1,60000,7,90000,13,0,13,0};

    /** Zaehler fuer Anzahl der Tasks pro Modul */
    private int anzTasks =12;

    /** Aufgaben als Tripel: Zeilen, Spalten, gesuchte Zahl */
    private Integer[] aufgaben = {2,10,12,2,10,14,2,10,10,2,10,7,2,10,19,
    2,10,11,2,10,18,10,10,23,10,10,40,10,10,97,10,10,36,10,10,64,10,10,78};

    /** Anzeige von Augaben die noch nicht bearbeitet wurden */
    private static int nichtBearbeitet = 12;

    /** Arraystring fuer die Loesungen */
    private static int[] loesung = {12,14,10,7,19,11,18,23,40,97,36,64,78,0};

    /** Integerstring fuer Loesungswerte */
    private static int[] loeswerte = {0,0,0,0, 0,0,0,0, 0,0,0,0, 0,0,0,0, 0,0};

    /** Summe ZST */
    private static long ZST_T =0;

    /** richtige Loesungen */
    private static int richtigeLoesung = 0;

    /** Integerstring fuer Fehlertypantworten */
    private static int[] fehlerKatZaehler = {0, 0,0,0,0,0,0,0,0,0,0,0,0,
    0,0,0,0,0,0,0, 0,0,0,0,0,0,0};

    /** Zaehler fuer die richtigen LoesungsEingaben */
    private static int[] modulLoesungen = {0,0,0};

    /** Je Aufgabe Paare aus Antwortwert und Fehlerkategorie, aufsteigend nach Antwortwert */
    private static int[][] fehlerKat = {{0,0},
            {1,26, 4,1, 7,1, 9,1, 13,4, 15,1, 17,1, 20,26},
            {1,1, 5,1, 9,4, 11,1, 15,1, 20,26},
            {1,26,  4,1, 6,4, 8,4, 12,1, 14,1, 20,26},
            {1,26, 2,1,9,1,10,1,12,1,20,1},
            {1,26, 6,1,10,1,12,1,16,1,20,1},
            {1,26,3,1,8,1,13,1,17,4,19,1,20,26},
            {1,26,13,1,14,1,22,4,24,1,32,2,33,4,43,1,100,26},
            {1,26,30,4,31,1,39,4,41,1,50,4,75,1,100,26},
            {1,26, 79,2, 87,1, 88,1, 98,1, 100,26},
            {1,26, 26,1, 27,1, 37,1, 46,4, 63,2, 100,26},
            {1,26, 34,1, 46,2, 54,1, 55,1, 63,4, 65,1, 74,4, 100,26},
            {1,26, 68,1, 69,1, 77,4, 79,1, 87,2, 88,4,  100,26}};

    /**
     * Normierungstabelle des Modulindex.
     * 13 Zeilen, 4 Spalten, Spalten korrespondieren mit den Punktwerten 1 bis 4
     * und geben an, bis zu welchem Zeitwert der gewaehlte Punktwert vergeben wird.
     */
    private static double[][] zeitCutsIntervalle = {
                {0,0,0,0},
                {3250.0,4366.0,6172.0,10375.0},
                {2203.0,2657.0,3259.0,4942.5},
                {2344.0,2953.0,3936.5,5794.0},
                {2312.0,2938.0,3867.0,7070.0},
                {2265.0,2782.0,3454.0,4877.0},
                {2430.0,3078.0,4034.0,6209.0},
                {5922.0,7781.0,10500.0,15480.0},
                {4125.0,5610.0,7640.0,11453.0},
                {4203.0,6187.0,9141.0,15422.0},
                {4962.0,6782.0,9047.0,13188.0},
                {4891.0,7141.0,9664.5,14133.0},
                {5156.0,7471.0,10234.0,15156.0}
        };

    /**
     * Creates new form Spielstein
     * @param parent
     * @param modal
     */
    public ModulSTDialog(MainFrame parent, boolean modal) {
        super(parent,modal);

        // parent must be assigned before initComponents runs, because initComponents and the inner
        // Spielstein constructor read sizes, font name and image size through this field.
        this.parent = parent;

        // Initialize components
        initComponents();
        STPanel.setOpaque(true);

        // Version und Lizenz
        versionLabel = new JLabel();
        // All bounds here are absolute because initComponents uses null layouts; the mainWidth by
        // mainHeight play area is centred in the maxWidth by maxHeight dialog, so
        // (maxWidth-mainWidth)/2 is its left edge and (maxWidth+mainWidth)/2 its right edge.
        versionLabel.setHorizontalAlignment(JLabel.CENTER);
        versionLabel.setFont(new Font(parent.fontString,Font.PLAIN,parent.fontSize-parent.smallSize));
	versionLabel.setBackground(new Color(255,255,204));
	// Placed right of the play area, level with its top; the logo below uses the same x and sits
	// four font sizes higher, so the two stack.
	versionLabel.setBounds((parent.maxWidth+parent.mainWidth)/2+5*parent.distance+3*parent.fontSize,
                (parent.maxHeight-parent.mainHeight)/2,
                6*parent.fontSize,
                parent.labelHeight);
        versionLabel.setText(parent.birteVersion);
	add(versionLabel);
        lizenzLabel = new JLabel();
        lizenzLabel.setHorizontalAlignment(JLabel.CENTER);
        lizenzLabel.setFont(new Font(parent.fontString,Font.PLAIN,parent.fontSize));
	lizenzLabel.setBackground(new Color(255,255,204));
	// Placed below the play area and extended by three font sizes beyond it on each side.
	lizenzLabel.setBounds((parent.maxWidth-parent.mainWidth)/2-3*parent.fontSize,
                (parent.maxHeight+parent.mainHeight)/2+parent.labelHeight+parent.fontSize,
                parent.mainWidth+6*parent.fontSize,
                parent.labelHeight);
        lizenzLabel.setText(parent.lizenzText);
	add(lizenzLabel);

        // Logo
        logoLabel = new JLabel();
        logoLabel.setBackground(new java.awt.Color(255, 255, 255));
	logoLabel.setHorizontalAlignment(JLabel.CENTER);
	logoLabel.setVerticalAlignment(JLabel.TOP);
	logoLabel.setFocusable(false);
	logoLabel.setHorizontalTextPosition(JLabel.LEFT);
	// The logo with the "-g" suffix is shown during the demo; startModul swaps in the image
	// without that suffix.
	logoLabel.setIcon(new ImageIcon(getClass().getResource("/birte2/images/navigation/BIRTELogo"+parent.picSize+"-g.gif")));
	logoLabel.setBounds((parent.maxWidth+parent.mainWidth)/2+5*parent.distance+3*parent.fontSize,
                (parent.maxHeight-parent.mainHeight)/2-4*parent.fontSize,
                6*parent.fontSize,
                4*parent.fontSize);
	add(logoLabel);

        // demoLabel
        demoLabel = new JLabel();
        demoLabel.setHorizontalAlignment(JLabel.CENTER);
	demoLabel.setBackground(new Color(255,255,204));
	// Sits two label heights above the top of the play area, inset by distance on both sides.
	demoLabel.setBounds((parent.maxWidth-parent.mainWidth)/2+parent.distance,
                (parent.maxHeight-parent.mainHeight)/2-2*parent.labelHeight,parent.mainWidth-2*parent.distance,2*parent.labelHeight);
	demoLabel.setFont(new Font(parent.fontString,Font.BOLD,parent.fontSize*2));
        demoLabel.setText( "Erklärung der Aufgabe");
	demoLabel.setVisible(true);
	add(demoLabel);

        // Useranmeldung
	userLabel.setBackground(new Color(255,255,204));
	// Spans the top of the play area; STPanel below is shifted down by the same
	// labelHeight+smallSize/2, so the user label sits directly above it.
	userLabel.setBounds((parent.maxWidth-parent.mainWidth)/2+parent.distance,
                (parent.maxHeight-parent.mainHeight)/2,parent.mainWidth-2*parent.distance,parent.labelHeight+parent.smallSize/2);
	userLabel.setText(parent.userName);

        // Spielsteindialog
	setBounds(0,0,parent.maxWidth,parent.maxHeight);
	// Sized by mainWidth and mainHeight; each Spielstein inside it is positioned relative to this
	// panel.
	STPanel.setBounds((parent.maxWidth-parent.mainWidth)/2,(parent.maxHeight-parent.mainHeight)/2+parent.labelHeight+parent.smallSize/2,parent.mainWidth,parent.mainHeight);

        // taskLabel
	taskLabel.setBounds((parent.maxWidth-parent.mainWidth)/2+parent.mainWidth+parent.distance,(parent.maxHeight-parent.mainHeight)/2+parent.mainHeight-3*parent.distance/2+parent.smallSize/2,15*parent.fontSize,parent.labelHeight);
        // Uses the static task counter, which is 0 on a first run, so this colours the demo field.
        spielsteinAufgabe[aufgabenZaehler].setBackground(new Color(254,254,254));
        STPanel.setBackground(new Color(254,254,254));

        // Start und Finish Button 
	startButton.setBounds((parent.mainWidth-7*parent.fontSize)/2,(parent.mainHeight-parent.labelHeight)/2,7*parent.fontSize,parent.labelHeight);
        startButton.setVisible(false);
	finishButton.setBounds((parent.mainWidth-7*parent.fontSize)/2,(parent.mainHeight-parent.labelHeight)/2,7*parent.fontSize,parent.labelHeight);
        finishButton.setVisible(false);

        // TASKRUN ruecksetzen
        writeTASKRUN(false);
         
        // Aufgabe starten; ueber zeitgesteuertes Ausloesen eines threads
        startTimer();
    }

    /**
     * Each call starts a new worker thread that executes run once: the demo sequence on the first
     * call, and afterwards the step from the task just answered to the next one.
     */
    public void startTimer() {
        new Thread(this).start();
    }

    /**
     * Runs on a worker thread, so the sleeps pause the sequence without blocking painting or input
     * on the event thread; an interrupt during any sleep is logged and ends the program.
     */
    public void run() {
        try {
            // demoflag is static and is cleared only at the end of this branch, so the demo plays
            // only on the first run.
            if(demoflag) {
                demoLabel.setVisible(true);
                MausTastaturKontrolle kontrolle = new MausTastaturKontrolle();
                
                // Demoanleitung ausgeben
                countDownSound = new SoundPlay("/ixmetro/wav/Modul_2ST/2ST01.wav");
                countDownSound.start();
                // The first instruction plays for a fixed 4 s and is then stopped.
                Thread.sleep(4000);
                if(countDownSound != null) {
                    countDownSound.stop();
                    countDownSound = null;
                }
                
                // Aufgabenfeld anzeigen
                spielsteinAufgabe[aufgabenZaehler].setVisible(true);
                
                if (countDownSound!=null){
                    countDownSound.stop();
                    countDownSound = null;
                }
                countDownSound = new SoundPlay("/ixmetro/wav/Modul_2ST/2ST02.wav");
                countDownSound.start();
                // The second instruction plays for 11 s while the demo field is visible.
                Thread.sleep(11000);
                
                //Mausspur generieren
                java.awt.PointerInfo pointerInfo;
                // Moves the pointer by code from its current screen position to a fixed point
                // derived from the centred play area: 19 font sizes left of its right edge, and
                // six font sizes plus half a label below its top.
                pointerInfo = java.awt.MouseInfo.getPointerInfo();
                kontrolle.MausSpur(pointerInfo.getLocation().x,
                        pointerInfo.getLocation().y,
                        (parent.maxWidth+parent.mainWidth)/2-19*parent.fontSize,
                        (parent.maxHeight-parent.mainHeight)/2+6*parent.fontSize+parent.labelHeight/2);
                pointerInfo= null;
                // TASKRUN must be true before the synthetic click, or findPosition would find no
                // hit and release its lock again.
                writeTASKRUN(true);
                Thread.sleep(500);
                // The press goes to the Spielstein under the pointer and runs findPosition; while
                // demoflag is still true, bestimmeLoesung only draws the green marker, records
                // nothing and starts no new thread.
                kontrolle.MausTasteRunter();
                kontrolle.MausTasteHoch();
                
                // Startsignal ausgeben
                if (countDownSound!=null){
                    countDownSound.stop();
                    countDownSound = null;
                }
                countDownSound = new SoundPlay("/ixmetro/wav/Allgemein/los.wav");
                countDownSound.start();
                Thread.sleep(1000);
                spielsteinAufgabe[aufgabenZaehler].repaint();
                
                
                // Mausspur generieren
                Thread.sleep(1000);
                spielsteinAufgabe[aufgabenZaehler].setVisible(false);
                // The demo field is hidden and its slot cleared; every task slot is released in
                // the same way once its task is left.
                spielsteinAufgabe[aufgabenZaehler]=null;
                pointerInfo = java.awt.MouseInfo.getPointerInfo();
                // The pointer is moved to the screen centre, slightly below the middle, so it no
                // longer rests on the grid.
                kontrolle.MausSpur(pointerInfo.getLocation().x,
                        pointerInfo.getLocation().y,
                        parent.maxWidth/2,
                        parent.maxHeight/2+parent.labelHeight);
                pointerInfo= null;
                
                // Releases the click lock taken by the demo click; startModul clears it again when
                // the test starts.
                fillFast[0]= false;
                Thread.sleep(3000);
                
		// Ton stoppen
		if(countDownSound!=null) {
                    countDownSound.stop();
                    countDownSound = null;
                } 
                
                // After the demo the counter moves to task 1, which startModul shows once the
                // start button is pressed.
                demoflag=false;
                aufgabenZaehler++;
                // startButton anzeigen
                startButton.setVisible(true);


            } else {
                // Keeps the index of the task just answered, because aufgabenZaehler is advanced
                // below and the old field must still be hidden and released.
                int programmLaufZaehler = aufgabenZaehler;
                
                //Kontrolle der Zeitvorgabe
                if(System.currentTimeMillis()-beginModulTime>=maxModulTime[2*modulTimeZaehler+1] &&
                        aufgabenZaehler<maxModulTime[2*(modulTimeZaehler+1)]) {
                    // maxModulTime holds pairs per part: index 2m is the first task of part m and
                    // 2m+1 its limit in ms. Part 1 starts at task 1 with 60000 ms, part 2 at task
                    // 7 with 90000 ms, and 13 marks the end. On timeout the counter is set just
                    // before the next part's first task, so the increment lands on it; for
                    // example, after 60 s at task 4 it becomes 6, then 7. Skipped tasks keep
                    // loeswerte 0 and stay counted in nichtBearbeitet.
                    aufgabenZaehler=maxModulTime[2*(modulTimeZaehler+1)]-1;
                }
                // naechste Aufgabe
                aufgabenZaehler++;
                
                // Kontrolle ob Aufgabenzaehler groesser als die Anzahl der Aufgaben ist
                if(aufgabenZaehler>anzTasks) {
                    
                    // Reached after task 12, or when part 2 timed out and the counter jumped to
                    // 13; the last marker stays visible for 1 s before saving.
                    Thread.sleep(1000);
                    
                    // Speicherung des Protkolls
                    speicherWerte();

                    // Bildschirm löschen
                    spielsteinAufgabe[programmLaufZaehler].setVisible(false);
                    spielsteinAufgabe[programmLaufZaehler]=null;
                    
                    Thread.sleep(500);
                    
                    // Beenden-Button einblenden
                    finishButton.setVisible(true);
                    // The finish button stays on screen for 2 s before the module list opens.
                    Thread.sleep(2000);
                    
                    // Modulliste aufrufen
                    parent.modulDialog = new ModulListeDialog(parent,true);
                    // Modulabbruchkontrolle rücksetzen
                    parent.outTimer.lastAction();
                    // Because the list dialog is modal, setVisible blocks this worker thread until
                    // that dialog is closed; only then is this dialog hidden and disposed.
                    parent.modulDialog.setVisible(true);
                    
                    // ModulDialog löschen
                    setVisible(false);
                    dispose();

                } else {
                    // Kontrolle ob Aufgabenzaehler die erste Aufgabe des naechsten Modulteils erreicht hat
                    if(aufgabenZaehler==maxModulTime[2*(modulTimeZaehler+1)]) {
                        // Normal progression into the next part: answering task 6 moves the
                        // counter to 7, which equals maxModulTime[4], so part 2 begins and its 90
                        // s clock starts here.
                        modulTimeZaehler++;
                        beginModulTime = System.currentTimeMillis();
                    }

                    // The answered field with its green marker stays visible for 1 s.
                    Thread.sleep(1000);

                    spielsteinAufgabe[programmLaufZaehler].setVisible(false);

                    // TASKRUN and fillFast are re-armed before the next field appears; the old
                    // field is already hidden, so it receives no further presses.
                    writeTASKRUN(true);
                    fillFast[0]= false;

                    Thread.sleep(1000);
                    
                    spielsteinAufgabe[programmLaufZaehler]=null;

                    spielsteinAufgabe[aufgabenZaehler].setVisible(true);

                    // Taken after the next field is shown, so the measured response time starts
                    // when the task is displayed.
                    beginTaskTime = System.currentTimeMillis();
                }
            }
        } catch (InterruptedException e) {
            // Any interrupt of the sequence logs the error and ends the program with status 0.
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE,"Prozessfehler 007!",e);
            System.exit(0);
        }

    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
	// Creates the components, including the thirteen task panels; the constructor calls this only
	// after parent has been set.
	STPanel = new JPanel();
	startButton = new JButton();
	finishButton = new JButton();
	taskLabel = new JLabel();
	userLabel = new JLabel();

	setBackground(new java.awt.Color(255, 255, 204));
	setTitle("Spielstein");
	setUndecorated(true);
	// Closing requests go to exitForm, which does nothing, so the window stays open.
	addWindowListener(new java.awt.event.WindowAdapter() {
	    public void windowClosing(java.awt.event.WindowEvent evt) {
		exitForm(evt);
	    }
	});

	// Null layout: every child is placed by setBounds, and the placeholder bounds set here are
	// replaced in the constructor.
	setLayout(null);

	STPanel.setBackground(new java.awt.Color(255, 255, 255));
	// The border is drawn half the distance value thick with rounded corners.
	STPanel.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(0, 0, 0), parent.distance/2, true));
	STPanel.setFocusable(false);
        
        // Fills slots 0 to 12, which hold the demo task and tasks 1 to 12; slot 13 of the 14-entry
        // array is left null. Each panel starts hidden and forwards mouse presses to findPosition.
        for(int k=0;k<=12;k++) {
            spielsteinAufgabe[k] = new Spielstein(k); 
            STPanel.add(spielsteinAufgabe[k]);
            spielsteinAufgabe[k].setFocusable(false);
            spielsteinAufgabe[k].addMouseListener(new MouseAdapter() {
                @Override
                public void mousePressed(MouseEvent evt) {
                    findPosition(evt);
                }
            });
            spielsteinAufgabe[k].setVisible(false);
        }

	STPanel.setLayout(null);

	startButton.setBackground(new java.awt.Color(0, 153, 102));
	startButton.setFont(new java.awt.Font(parent.fontString, Font.BOLD, parent.fontSize-4)); // NOI18N
	startButton.setForeground(new java.awt.Color(255, 255, 255));
	startButton.setText("Test starten");
	startButton.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
	startButton.setFocusable(false);
	startButton.setMaximumSize(new java.awt.Dimension(8*parent.fontSize, parent.fontSize+6));
	startButton.setMinimumSize(new java.awt.Dimension(8*parent.fontSize, parent.fontSize+6));
	startButton.setPreferredSize(new java.awt.Dimension(8*parent.fontSize, parent.fontSize+6));
	startButton.addActionListener(new java.awt.event.ActionListener() {
	    public void actionPerformed(java.awt.event.ActionEvent evt) {
		startModul(evt);
	    }
	});
	STPanel.add(startButton);
	// Placeholder bounds; the constructor later centres both buttons in the play area.
	startButton.setBounds(0, 0, 35, 9);

	finishButton.setBackground(new java.awt.Color(255, 255, 255));
	finishButton.setFont(new java.awt.Font(parent.fontString, Font.BOLD, parent.fontSize-parent.smallSize)); // NOI18N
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
	STPanel.add(finishButton);
	finishButton.setBounds(0, 0, 35, 9);

	add(STPanel);
	STPanel.setBounds(0, 0, 0, 0);

	taskLabel.setBackground(new java.awt.Color(255, 255, 204));
	taskLabel.setFont(new java.awt.Font(parent.fontString, Font.BOLD, parent.fontSize-parent.smallSize)); // NOI18N
	taskLabel.setForeground(new java.awt.Color(0, 133, 103));
	taskLabel.setText("Spielstein");
	add(taskLabel);
	taskLabel.setBounds(0, 0, 45, 14);

	userLabel.setFont(new java.awt.Font(parent.fontString, Font.BOLD, parent.fontSize));
	add(userLabel);
	userLabel.setBounds(0, 0, 0, 0);
    }

    /**
     * Schliessen des Fensters wird ignoriert.
     * @param evt
     */
    private void exitForm(WindowEvent evt) {
    }

    /**
     * Handler of the start button shown after the demo: it switches the demo colours to
     * near-white, starts timing, arms input and shows task 1.
     */
    private void startModul(ActionEvent evt) {
        parent.outTimer.lastAction();
        //Hintergrund
        demoLabel.setVisible(false); 
        userLabel.setBackground(new Color(254,254,254));
	taskLabel.setBackground(new Color(254,254,254));
	versionLabel.setBackground(new Color(254,254,254));
	lizenzLabel.setBackground(new Color(254,254,254));
	// Replaces the demo logo with the variant that has no "-g" suffix.
	logoLabel.setIcon(new ImageIcon(getClass().getResource("/birte2/images/navigation/BIRTELogo"+parent.picSize+".gif")));
        
        STPanel.setBackground(new Color(254,254, 254));
        spielsteinAufgabe[aufgabenZaehler].setBackground(new Color(254,254,254));
	this.setBackground(new Color(254,254,254));
	startButton.setVisible(false);
        
        //Zeiten overall für alle Items
        beginModulTime = System.currentTimeMillis();
        // The clocks for part 1 and for task 1 start at the same instant, so the first response
        // time is measured from the button press.
        beginTaskTime = beginModulTime;
        fillFast[0]= false;
        writeTASKRUN(true);
        spielsteinAufgabe[aufgabenZaehler].setVisible(true);
    }

    private void beendeModul(ActionEvent evt) {
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Standalone start: builds the dialog on the event thread, with the MainFrame instance as
        // owner.
        java.awt.EventQueue.invokeLater(new Runnable() {

            public void run() {
                ModulSTDialog dialog = new ModulSTDialog(MainFrame.getInstance(), true);
                dialog.setVisible(true);
            }
        });
    }

    // Diese Methode speichert diagnoserelevante Daten
    public void speicherWerte() {
        
        //Protokollspeicherung
        try{ dataBase = new BirteDataBase(parent.userData[0]);}catch(Exception e){
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE,"Kritischer Datenbankfehler ("+parent.userData[0]+") 003!",e);
            System.exit(0);
        }
        try{
            // Error counts for categories 1 to 26 joined by colons; index 0 of fehlerKatZaehler is
            // left out.
            String fehlerString = ""+fehlerKatZaehler[1];
            for(int i=2;i<27;i++) {
                fehlerString +=":"+fehlerKatZaehler[i];
            }
            StringBuilder strBu= new StringBuilder("");
            // The outcome of each of tasks 1 to 12 joined by "v": 2 for correct, 1 for wrong, 0
            // for not answered, e.g. "2v1v0v2...".
            strBu.append(loeswerte[1]);
            for (int k = 2;k<=12;k++) {
                strBu.append("v").append(loeswerte[k]);
            }
            // The summary block goes in front of the per-answer entries that bestimmeLoesung
            // appended, giving <errors:unanswered:correct:part1:part2:meanPoints:outcomes>
            // followed by <task;answer;ms> entries. Each part value divides that part's correct
            // answers by its six tasks, so 3 correct gives 0.5. The mean divides ZST_T by the
            // number of answered tasks.
            loesungString.insert(0,"<"+fehlerString+":"+nichtBearbeitet+":"+richtigeLoesung+":"+
                    (modulLoesungen[1]/6.0)+":"+(modulLoesungen[2]/6.0)+":"+(ZST_T/(12.0-nichtBearbeitet))+":"+strBu+">");
            
            strBu = null;
            // The same value 5 is passed when the module flag is set below.
            dataBase.speicherEingaben(parent.userData[0], loesungString.toString(),5);
        }catch(Exception e){
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE,"Kritischer Datenbankfehler ("+parent.userData[0]+") 003!",e);
            System.exit(0);
        }
        // The protocol session is closed before a second session is opened with the module list.
        dataBase.closeDB();
        
        //Modulstatusseteintrag
        try{ dataBase = new BirteDataBase(parent.userData[0],parent.modulListe);}catch(Exception e){
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE,"Kritischer Datenbankfehler ("+parent.userData[0]+") 004!",e);
            System.exit(0);
        }
        try{
            // Six or more unanswered tasks, half of the twelve, set the warning variant of the
            // module flag.
            if(nichtBearbeitet>=6)dataBase.setzeModulFlagWarn(parent.userData,5);
            else dataBase.setzeModulFlag(parent.userData,5);
        }catch(Exception e){
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE,"Kritischer Datenbankfehler ("+parent.userData[0]+") 004!",e);
            System.exit(0);
        }
        dataBase.closeDB();
    }
    
    // Wertet das getroffene Feld (Zeile i, Spalte j) aus und
    // protokolliert die Antwort in loesungString
    private void bestimmeLoesung(int i, int j, int[] ResultX, int[] ResultY){
        // diagnosezwecke
        long benoetigteZeit = 0;
        long ZSTpunkte = 0;

        // During the demo nothing is recorded or scored; only the marker below is drawn.
        if(demoflag==false){
            // Speicherungsstring
            loesungString.append("<");
            loesungString.append(aufgabenZaehler);
            loesungString.append(";");
            // Answer value from the 1-based row and column, with ten columns per row as in every
            // task: row 2, column 4 gives 14, and row 10, column 10 gives 100.
            int loes = (i-1)*10+j;
            loesungString.append(loes);
            loesungString.append(";");
            benoetigteZeit = System.currentTimeMillis()-beginTaskTime;
            loesungString.append(benoetigteZeit);
            loesungString.append(">");
            // Counts down from 12 for each answered task; tasks skipped by a time limit never
            // reach this line.
            nichtBearbeitet--;

            // Loesungen
            if(loes == loesung[aufgabenZaehler]){
                richtigeLoesung++;
                loeswerte[aufgabenZaehler] = 2;
                // Counted per part, 1 or 2, for the fractions saved in speicherWerte.
                modulLoesungen[modulTimeZaehler]++;
            }
            else{
                // Fehleranteile -> Fehlertypen
                loeswerte[aufgabenZaehler] = 1;
                // fehlerKat[t] lists pairs of answer value and error category in ascending value
                // order. The scan stops at the first listed value above the answer and counts a
                // category only on an exact match. For task 1, an answer of 13 counts category 4;
                // an answer of 2 matches nothing and stops at 4.
                for(int k=0;k<fehlerKat[aufgabenZaehler].length/2;k++){
                    if(loes>=fehlerKat[aufgabenZaehler][2*k]){
                        if(loes==fehlerKat[aufgabenZaehler][2*k]){
                            fehlerKatZaehler[fehlerKat[aufgabenZaehler][2*k+1]]++;
                        }
                    }else break;
                }
            }

            // ZST-Bestimmung nach Normtabelle
            ZSTpunkte = 5;
            // The task's row in zeitCutsIntervalle gives four ascending limits. The points are the
            // position of the first limit the time does not exceed, or 5 if it exceeds all four;
            // for task 1, 4000 ms is above 3250 but within 4366, giving 2.
            for(int zeit=0;zeit<4&&ZSTpunkte==5;zeit++) if(benoetigteZeit<=zeitCutsIntervalle[aufgabenZaehler][zeit]) ZSTpunkte = zeit+1;
            // Summed over the answered tasks for the mean saved in speicherWerte.
            ZST_T += ZSTpunkte;
        }

        // Kontrollkreis auf Trefferfeldparameter setzen
        spielsteinAufgabe[aufgabenZaehler].treffer[0]=ResultX[0];
        spielsteinAufgabe[aufgabenZaehler].treffer[1]=ResultY[0];
        spielsteinAufgabe[aufgabenZaehler].treffer[2]=ResultX[1];
        spielsteinAufgabe[aufgabenZaehler].treffer[3]=ResultY[1];
        // repaint reaches the overridden update, which draws only the green circle at the stored
        // left and top of the hit field, over the grid already painted.
        spielsteinAufgabe[aufgabenZaehler].repaint();
        
        // naechste Aufgabe starten
        if(demoflag==false)startTimer();
    }
    
    /**
     * Mouse handler of every task panel: maps the press to a grid cell with the same geometry that
     * Spielstein.paint uses, and passes the first hit to bestimmeLoesung.
     */
    private void findPosition(MouseEvent evt) {

        // Coordinates are relative to the pressed Spielstein, the same system its paint method
        // draws in.
        int klickX = evt.getX();
        int klickY = evt.getY();
        Boolean hit = false;
        evt.consume();
        
        // fillFast works as a one-shot lock. The first press takes it, and it is released only if
        // the press missed every field. After a hit it stays set until run or startModul clears
        // it, so further presses on the answered task are ignored.
        if(fillFast[0] ==false) {
            fillFast[0]=true;
            // outtimer ruecksetzen
            parent.outTimer.lastAction();
            
            // Variablen zur Loesungserkennung
            int zeilen = aufgaben[3*aufgabenZaehler];
            int spalten = aufgaben[3*aufgabenZaehler+1];
            int feldBreite = 2*parent.fontSize;
            int strichrand = parent.smallSize-2;
            int abstand = (parent.smallSize-2)/2;
            int rand = parent.distance;
            // Reference x for the columns. With fontSize 20, smallSize 6, distance 10 and
            // mainWidth 800, feldBreite is 40, abstand 2 and strichrand 4. The value is then
            // 800-30-400-16-12+2 = 344, and column 1 spans x 346 to 386.
            int aufgabenStartpunkt=parent.mainWidth-3*rand-spalten*feldBreite-(spalten-2)*abstand-3*strichrand+abstand;
            int aufgabenStartpunktSpalte= rand+abstand;
            int[] ResultX = {0,0};
            // Starts one step above row 1; with the numbers above, row 1 spans y 14 to 54.
            int[] ResultY = {aufgabenStartpunktSpalte-feldBreite,aufgabenStartpunktSpalte};
            
            // Presses while no task is running produce no hit, so the lock is released again.
            if (getTASKRUN()) {
                for(int k=1;k<=zeilen;k++) {
                    ResultY[0] += abstand+feldBreite;
                    ResultY[1] += abstand+feldBreite;
                    ResultX[0] = aufgabenStartpunkt-feldBreite;
                    ResultX[1] = aufgabenStartpunkt;
                    
                    // An extra gap of abstand comes before the second half of the rows, which is
                    // row 2 of 2 or row 6 of 10; with the numbers above, row 2 of a two-row task
                    // spans y 58 to 98.
                    if(k==zeilen/2+1){
                        ResultY[0] += abstand;
                        ResultY[1] += abstand;
                    }
                    
                    for(int l=1;l<=spalten;l++) {
                        ResultX[0] += abstand+feldBreite;
                        ResultX[1]+= abstand+feldBreite;
                        // The same extra gap comes before column 6 of 10, matching the drawn grid.
                        if(l==spalten/2+1){
                            ResultX[0] += abstand;
                            ResultX[1] += abstand;
                        }

                    // Both edges count as inside the field; presses in the gaps between fields
                    // match nothing.
                    if(klickX>=ResultX[0]&& klickX<=ResultX[1] && klickY<=ResultY[1] && klickY>=ResultY[0]) {
                        // TASKRUN is cleared first so that no later press is scored for this task.
                        writeTASKRUN(false);
                        bestimmeLoesung(k,l,ResultX,ResultY);
                        // Pushing both counters past their limits ends both loops after the first
                        // hit.
                        l=spalten+2;
                        k=zeilen+2;
                        hit = true;
                    }
                }
            }
            }
            if(!hit)fillFast[0]=false;
        }
    }
    
    
    /**
     * Rueckgabe von TASKRUN
     * @return true falls im Gang, false falls nicht im Gang
     */
    public Boolean getTASKRUN() {
        // The static one-element arrays act as shared flags, written from the event thread and the
        // worker threads alike.
        return taskrun[0];
    }
    
    
    /**
     * Setzt TASKRUN
     */
    public static void writeTASKRUN(Boolean runstatus) {
        taskrun[0]=runstatus;
    }
    
    
    /**
     * Die Klasse "Spielstein" zeichnet das Spielfeld einer Aufgabe.
     */
    public class Spielstein extends Panel{

        /** default serialVersionUID **/
	private static final long serialVersionUID = 1L;

	// Wird fuer dieses Programm verwendet, um geladene Grafikdateien in Variablen einzuspeichern
	private Image kreisblau;
	private Image kreisrot;
	private Image kreisgruen;
	private Image figur;

	//Attribute
	private int aufgabenZ;

        //Trefferfeldspeicher
        public int[] treffer = {0, 0, 0, 0};


	/**
	* Konstruktor, liest alle Grafiken ein und setzt auf die gewünschte Aufgabe
	 * @param aufgabenZaehler
	 */
	public Spielstein(int aufgabenZaehler) {
            // Inset by distance on each side within STPanel, with an extra fontSize at the top.
            setBounds(parent.distance,parent.distance+parent.fontSize,
                    parent.mainWidth-2*parent.distance,parent.mainHeight-2*parent.distance-parent.fontSize);
            setVisible(false);

            // Blocks until the four images are loaded, before the panel is drawn; an interrupt
            // ends the program.
            MediaTracker tracker = new MediaTracker(this);
            kreisblau = getToolkit().getImage(getClass().getResource("/ixmetro/images/navigation/blau-"+parent.picSize+".gif"));
            kreisrot = getToolkit().getImage(getClass().getResource("/ixmetro/images/navigation/rot-"+parent.picSize+".gif"));
            kreisgruen = getToolkit().getImage(getClass().getResource("/ixmetro/images/navigation/gruen-"+parent.picSize+".gif"));
            figur = getToolkit().getImage(getClass().getResource("/ixmetro/images/Modul_2ST/figur-"+parent.picSize+".gif"));
            // Fixes which task triple in aufgaben this panel draws for its whole life.
            aufgabenZ = aufgabenZaehler;
            tracker.addImage(kreisblau, 0);
            tracker.addImage(kreisrot, 0);
            tracker.addImage(kreisgruen, 0);
            tracker.addImage(figur, 0);
            try { tracker.waitForAll(); } catch (java.lang.InterruptedException e) {
                Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE,"Prozessfehler 007!",e);
                System.exit(0);
            }
            
	}

	/**
	 * Diese Methode zeichnet das Spielfeld neu.
	 */
	@Override
	public void paint(Graphics g) {

            // Derives the same geometry as findPosition from the task triple: rows, columns and
            // the target number.
            int zeilen = aufgaben[3*aufgabenZ];
            int spalten = aufgaben[3*aufgabenZ+1];
            String aufgabeninhalt = aufgaben[3*aufgabenZ+2].toString();
            int feldBreite = 2*parent.fontSize;
            int strichrand = parent.smallSize-2;
            int abstand = (parent.smallSize-2)/2;
            int rand = parent.distance;
            int aufgabenStartpunkt=parent.mainWidth-3*rand-spalten*feldBreite-(spalten-2)*abstand-3*strichrand+abstand;
            int aufgabenStartpunktSpalte= rand+abstand;
            
            // Aufgabenfenster
            Font font = new Font(parent.fontString,Font.BOLD,2*parent.fontSize);
            g.setFont(font);
            FontMetrics fm = getFontMetrics(font);
            // A black rectangle behind the grid, from just left of column 1 to mainWidth-3*rand,
            // and from rand down past the last row.
            int[] hintergrundX = {aufgabenStartpunkt-abstand,
                aufgabenStartpunkt-abstand,
                parent.mainWidth-3*rand,
                parent.mainWidth-3*rand};
            
            int[] hintergrundY = {rand,
                zeilen*feldBreite+(zeilen-2)*abstand+3*strichrand+rand,
                zeilen*feldBreite+(zeilen-2)*abstand+3*strichrand+rand,
                rand};
            g.setColor(new Color(0,0,0));
            g.fillPolygon(hintergrundX, hintergrundY, 4);
            
            //neue Aufgabenfeldfelder
            int[] feldX = {0,0,0,0};
            // Each field is a rectangle given as top-left, bottom-left, bottom-right and top-right
            // points, stepped exactly as in findPosition.
            int[] feldY = {aufgabenStartpunktSpalte-feldBreite,
                aufgabenStartpunktSpalte,
                aufgabenStartpunktSpalte,
                aufgabenStartpunktSpalte-feldBreite
            };
            g.setColor(new Color(255,255,255));
            for(int k=1;k<=zeilen;k++) {
                feldY[0] += abstand+feldBreite;
                feldY[1] += abstand+feldBreite;
                feldY[2] += abstand+feldBreite;
                feldY[3] += abstand+feldBreite;
                feldX[0] = aufgabenStartpunkt-feldBreite;
                feldX[1] = aufgabenStartpunkt-feldBreite;
                feldX[2] = aufgabenStartpunkt;
                feldX[3] = aufgabenStartpunkt;
                if(k==zeilen/2+1){
                    feldY[0] += abstand;
                    feldY[1] += abstand;
                    feldY[2] += abstand;
                    feldY[3] += abstand;
                }
                for(int l=1;l<=spalten;l++) {
                    feldX[0] += abstand+feldBreite;
                    feldX[1] += abstand+feldBreite;
                    feldX[2] += abstand+feldBreite;
                    feldX[3] += abstand+feldBreite;
                    if(l==spalten/2+1){
                        feldX[0] += abstand;
                        feldX[1] += abstand;
                        feldX[2] += abstand;
                        feldX[3] += abstand;
                    }
                    g.fillPolygon(feldX, feldY, 4);
                }
            }
            
            
            // Kreise zeichnen
            int kreisY = aufgabenStartpunktSpalte-feldBreite;
            // Each circle image is drawn at its field's top-left corner.
            g.setColor(new Color(255,0,0));
            for(int k=1;k<=zeilen;k++){
                kreisY += abstand+feldBreite;
                int kreisX = aufgabenStartpunkt-feldBreite;
                if(k==zeilen/2+1){
                    kreisY += abstand;
                }
                // Circle columns run to a fixed 10, which equals spalten in every task.
                for(int l=1;l<=10;l++){
                    kreisX += abstand+feldBreite;
                    if(l==spalten/2+1){
                        kreisX += abstand;
                    }

                    // Rows 1 to 5 have red in columns 1 to 5 and blue in columns 6 to 10, and rows
                    // 6 and below the reverse, so two-row tasks show only the upper pattern.
                    if(k<=5 && l>5) g.drawImage(kreisblau,kreisX,kreisY,this);
                    else if(k<=5 && l<6) g.drawImage(kreisrot,kreisX,kreisY,this);
                    else if(k>5 && l>5) g.drawImage(kreisrot,kreisX,kreisY,this);
                    else if(k>5 && l<6) g.drawImage(kreisblau,kreisX,kreisY,this);
                }
            }
            
            // e) Figur
            g.drawImage(figur,0,parent.distance,this);
		
            // f) Auszuwaehlende Zahl
            g.setColor(new Color(255,255,255));
            // A white box between two and four field widths holds the target number.
            g.fillPolygon(
                    new int [] {2*feldBreite,2*feldBreite,4*feldBreite,4*feldBreite},
                    new int [] {1*feldBreite/2-rand,3*feldBreite/2,3*feldBreite/2,1*feldBreite/2-rand},
                    4);
            g.setColor(new Color(0,0,0));
            // Centres the number horizontally on 3*feldBreite-abstand, using its measured width.
            g.drawString(aufgabeninhalt, 3*feldBreite-abstand-fm.stringWidth(aufgabeninhalt)/2, 3*feldBreite/2+rand-abstand-2*parent.distance);
            
            super.paint(g);
	}

	/**
	* Diese Methode zeichnet den gruenen Kontrollkreis auf das getroffene Feld
	*/
	@Override
        public void update(Graphics g) {
            // Kontrollkreis
            g.setColor(new Color(255,255,255));
            // No clearing happens here, so a repaint adds the green circle at treffer's left and
            // top over the existing picture; painting requested by the system still goes through
            // paint.
            g.drawImage(kreisgruen,treffer[0],treffer[1],this);
	}
        
    } // end of class Spielstein
    
} // end of class ModulSTDialog
