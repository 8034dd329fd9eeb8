/*
 * Runs a timed quiz of six multiple-choice size and price estimates in a full-screen dialog,
 * preceded by a narrated demo that moves the mouse and clicks for the user. startTimer starts a
 * worker thread that executes run(), which chooses the demo, the next task or the final save from
 * demoflag, taskcount and the elapsed module time. Mouse handlers on five answer fields record one
 * answer per task, guarded by the shared volatile taskrun flag, then advance taskcount and start
 * the next run. When the tasks or the time run out, speicherWerte writes the aggregated scores and
 * the raw answer log to the database, and the module list dialog replaces this one.
 */
package ixmetro;

import java.awt.MouseInfo;
import java.awt.PointerInfo;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Implements Runnable so that each phase (demo, one task, or the final save) runs on its own
 * short-lived thread, while the answer fields are handled on the event thread.
 */
public final class ModulGRDialog extends java.awt.Dialog implements Runnable {

    private static final long serialVersionUID = 1L;

    // <editor-fold defaultstate="collapsed" desc="Attributdeklaration">                          
    // Threads, Ablaufkontrolle...
    private Boolean demoflag = true;
    /**
     * Supplies the layout metrics, fonts, user data, outTimer and the modulDialog slot; it must be
     * assigned before initComponents, which already reads its fonts and distance.
     */
    private MainFrame parent;
    /**
     * Holds the clip that is currently playing; each phase stops it and sets it to null before
     * starting a new clip, so that only one clip plays at a time.
     */
    private SoundPlay countDownSound;
    /**
     * While true, the answer fields ignore presses and releases; startTimer and releaseLoesung set
     * it, and only the end of a task phase in run clears it. It is volatile because the worker
     * thread and the event thread both read and write it.
     */
    private volatile Boolean taskrun = false;
    /**
     * Is 0 during the demo, 1 to 6 during the tasks, and 7 after the last answer; it indexes every
     * per-task table in this class.
     */
    private int taskcount = 0;

    /**
     * Taken when the fields are enabled; releaseLoesung measures the answer time from here.
     */
    private long beginTaskTime;
    /**
     * Listening time in ms for each task before its fields become active; entry 0 is not read,
     * because the demo uses fixed sleeps.
     */
    private int[] zeiten = {0, 12000, 12500, 12000, 11800, 11600, 12300};
    /**
     * Question text per taskcount; entry 0 is the demo question.
     */
    private String[] textaufgaben = {"Wie viel kostet ein Kinderfahrrad?", 
                                     "Wie viel kostet ein Brötchen?",
                                     "Wie viel kostet der Eintritt ins Kino?",
                                     "Wie hoch ist eine Tür?",
                                     "Wie lang ist ein Bleistift?",
                                     "Wie viel kostet eine Kugel Eis?",
                                     "Wie hoch ist ein Haus?"};
    /**
     * Five answer labels per task in blocks of five: task n uses entries 5n to 5n+4, so block 0
     * belongs to the demo and the 35 entries cover taskcount 0 to 6.
     */
    private String[] zahlenquintuple = {"15 Cent", "1,50 Euro", "15 Euro", "150 Euro", "15000 Euro",
                                        "30 kg", "30 Cent", "30 cm", "30 m", "30 Euro",
                                         "5 Cent", "50 Cent", "5 Euro", "50 Euro", "500 Euro",
                                        "2 cm", "20 cm", "2 m", "20 m", "200 m",
                                        "2 cm", "20 cm", "2 m", "20 m", "200 m",
                                        "3 Cent", "7 Cent", "70 Cent", "3 Euro", "7 Euro",
                                        "7 cm", "20 cm", "70 cm", "2 m", "7 m"};
     
    private BirteDataBase dataBase;
    /**
     * Collects one <task;label text;ms> entry per answer; speicherWerte later inserts a summary
     * block in front of them.
     */
    private StringBuilder loesungString = new StringBuilder("");

    /**
     * Number of real tasks; run stops starting tasks once taskcount exceeds it.
     */
    private int anzTasks = 6;
    /**
     * Field number chosen in task 1, written separately into the summary.
     */
    private int ZGR01_B = 0;
    /**
     * Module start time; run moves it forward by each task's listening time, so that only
     * answering time counts toward maxModulTime.
     */
    private long beginModulTime;
    /**
     * The limit is checked only when run begins a new phase, so a task that is already open can
     * still be answered after the limit has passed.
     */
    private int maxModulTime = 150000; // 2:30 min in msec

    private JLabel demoLabel;
    private JLabel logoLabel;
    private JLabel versionLabel;
    private JLabel lizenzLabel;

    /**
     * Starts at 6 and drops by one per answer; what is left at the end is the number of unanswered
     * tasks.
     */
    private int nichtBearbeitet = 6;
    private int richtigeLoesung = 0;

    /**
     * Correct field number (1 to 5) for each task; entry 0 matches the field 4 that the demo
     * highlights.
     */
    private short[] loesung = {4, 2, 3, 3, 2, 3, 5};
    /**
     * Outcome per task: 0 for unanswered, 1 for wrong, 2 for right; only entries 1 to 6 are
     * written and saved.
     */
    private int[] loeswerte = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * Sum of the time ratings (1 to 5) over all answered tasks.
     */
    private long ZGR_T = 0;


    // Groessen
    private int[] fehlerKatZaehler = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * For each task, four ascending thresholds in ms; an answer time at or below threshold i gets
     * rating i+1, and a time slower than all four gets 5. Row 0 is not used.
     */
    private double[][] zeitCutsIntervalle = {{   0.0,    0.0,    0.0,    0.0},
                                             {1109.0, 1734.0, 2884.0, 5156.0},
                                             { 422.0,  703.0, 1112.0, 2516.0},
                                             { 470.0,  845.0, 1547.0, 3469.0},
                                             { 250.0,  562.0, 1250.0, 3311.5},
                                             { 641.0,  941.0, 1531.0, 3099.0},
                                             { 345.0,  610.0, 1001.0, 2344.0}};

    /**
     * For each task, pairs of (wrong field number, index into fehlerKatZaehler), sorted by field
     * number so that the scan in releaseLoesung can stop early. Rows 0 and 1 hold only a (0,0)
     * pair, which no field name matches, so a wrong answer in task 1 counts toward no category.
     */
    private int[][] fehlerKat = {{ 0,  0}, 
                                 { 0,  0}, 
                                 { 1, 11, 2, 10, 4, 10, 5, 11},
                                 { 1, 11, 2, 10, 4, 10, 5, 11},
                                 { 1, 10, 3, 10, 4, 11, 5, 11},
                                 { 1, 11, 2, 10, 4, 10, 5, 11},
                                 { 1, 11, 2, 11, 3, 11, 4, 10}};

   // Nicht modifizierte Attribute
    private javax.swing.JPanel GRPanel;
    /**
     * Its click handler beendeModul has an empty body, so the dialog is closed by the final branch
     * of run, not by this button.
     */
    public javax.swing.JButton finishButton;
    /**
     * The field number 1 to 5 is stored as the component name and parsed back in releaseLoesung.
     */
    private javax.swing.JTextField loesungsFeld1;
    private javax.swing.JTextField loesungsFeld2;
    private javax.swing.JTextField loesungsFeld3;
    private javax.swing.JTextField loesungsFeld4;
    private javax.swing.JTextField loesungsFeld5;
    /**
     * Shown while a task's audio plays and its fields are still disabled.
     */
    private javax.swing.JLabel ohrLabel;
    private javax.swing.JButton startButton;
    private javax.swing.JLabel taskLabel;
    private javax.swing.JTextArea textAufgabe;
    private javax.swing.JLabel userLabel;
    // </editor-fold>                       

    /**
     * Erzeugt eine neue Instanz von ModulGRDialog
     * @param parent Referenz auf die Elternklasse 
     * @param modal Modalitaet des Dialogfensters
     */
    public ModulGRDialog(MainFrame parent, boolean modal) {
        super(parent, modal);
        this.parent = parent;
        // Creates the widgets with initial bounds that the code below overwrites, so it must run
        // before any of the setBounds calls.
        initComponents();
        
        // The version, licence, logo and demo labels sit directly on the dialog; the null layout
        // places them by bounds derived from the parent's screen size and main-area size.
        versionLabel = new JLabel();
        versionLabel.setHorizontalAlignment(SwingConstants.CENTER);
        versionLabel.setFont(new java.awt.Font(parent.fontString, java.awt.Font.PLAIN, parent.fontSize - parent.smallSize));
        versionLabel.setBackground(new java.awt.Color(255, 255, 204));
        versionLabel.setBounds((parent.maxWidth + parent.mainWidth) / 2 + 5 * parent.distance + 3 * parent.fontSize, (parent.maxHeight - parent.mainHeight) / 2, 6 * parent.fontSize, parent.labelHeight);
        versionLabel.setText(parent.birteVersion);
        add(versionLabel);

        lizenzLabel = new JLabel();
        lizenzLabel.setHorizontalAlignment(SwingConstants.CENTER);
        lizenzLabel.setFont(new java.awt.Font(parent.fontString, java.awt.Font.PLAIN, parent.fontSize));
        lizenzLabel.setBackground(new java.awt.Color(255, 255, 204));
        lizenzLabel.setBounds((parent.maxWidth - parent.mainWidth) / 2 - 3 * parent.fontSize, (parent.maxHeight + parent.mainHeight) / 2 + parent.labelHeight + parent.fontSize, parent.mainWidth + 6 * parent.fontSize, parent.labelHeight);
        lizenzLabel.setText(parent.lizenzText);
        add(lizenzLabel);

        logoLabel = new JLabel();
        logoLabel.setBackground(new java.awt.Color(255, 255, 255));
        logoLabel.setHorizontalAlignment(SwingConstants.CENTER);
        logoLabel.setVerticalAlignment(SwingConstants.TOP);
        logoLabel.setFocusable(false);
        logoLabel.setHorizontalTextPosition(SwingConstants.LEFT);
        // The logo starts as the -g variant during the demo; startModul swaps it for the plain
        // variant.
        logoLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/birte2/images/navigation/BIRTELogo" + parent.picSize + "-g.gif"))); // **** nicht LOOK and FEEL konform
        logoLabel.setBounds((parent.maxWidth + parent.mainWidth) / 2 + 5 * parent.distance + 3 * parent.fontSize, (parent.maxHeight - parent.mainHeight) / 2 - 4 * parent.fontSize, 6 * parent.fontSize, 4 * parent.fontSize);
        add(logoLabel);
        
        demoLabel = new JLabel();
        demoLabel.setHorizontalAlignment(SwingConstants.CENTER);
        demoLabel.setBackground(new java.awt.Color(255, 255, 204));
        demoLabel.setBounds((parent.maxWidth - parent.mainWidth) / 2 + parent.distance, (parent.maxHeight - parent.mainHeight) / 2 - 2 * parent.labelHeight, parent.mainWidth - 2 * parent.distance, 2 * parent.labelHeight);
        demoLabel.setFont(new java.awt.Font(parent.fontString, java.awt.Font.BOLD, 2 * parent.fontSize));
        demoLabel.setText("Erklärung der Aufgabe");
        demoLabel.setVisible(true);
        add(demoLabel);

        userLabel.setBackground(new java.awt.Color(255, 255, 204));
        userLabel.setBounds((parent.maxWidth - parent.mainWidth) / 2 + parent.distance, (parent.maxHeight - parent.mainHeight) / 2, parent.mainWidth - 2 * parent.distance, parent.labelHeight + parent.smallSize / 2);
        userLabel.setText(parent.userName);

        // The dialog covers the full area given by parent.maxWidth and parent.maxHeight.
        setBounds(0, 0, parent.maxWidth, parent.maxHeight);

        // The panel is centred and pushed down by the height of the user label above it.
        GRPanel.setBounds((parent.maxWidth - parent.mainWidth) / 2, (parent.maxHeight - parent.mainHeight) / 2 + parent.labelHeight + parent.smallSize / 2, parent.mainWidth, parent.mainHeight);
        taskLabel.setBounds((parent.maxWidth - parent.mainWidth) / 2 + parent.mainWidth + parent.distance, (parent.maxHeight - parent.mainHeight) / 2 + parent.mainHeight - 3 * parent.distance / 2 + parent.smallSize / 2, 15 * parent.fontSize, parent.labelHeight);
        // The fields start hidden; showFelder later reveals them with the current task's texts.
        this.hideFelder();
        textAufgabe.setBounds(6 * parent.distance, 5 * parent.fontSize, parent.mainWidth - 14 * parent.distance, (parent.mainHeight - 14 * parent.distance) / 2);
        // The five fields share one row, spaced 6 font sizes apart: x = 1.5, 7.5, 13.5, 19.5 and
        // 25.5 times fontSize (integer-divided), each 5 wide, which leaves a gap of one fontSize.
        loesungsFeld1.setBounds(3 * parent.fontSize / 2, 17 * parent.fontSize, 5 * parent.fontSize, 2 * parent.fontSize);
        loesungsFeld2.setBounds(15 * parent.fontSize / 2, 17 * parent.fontSize, 5 * parent.fontSize, 2 * parent.fontSize);
        loesungsFeld3.setBounds(27 * parent.fontSize / 2, 17 * parent.fontSize, 5 * parent.fontSize, 2 * parent.fontSize);
        loesungsFeld4.setBounds(39 * parent.fontSize / 2, 17 * parent.fontSize, 5 * parent.fontSize, 2 * parent.fontSize);
        loesungsFeld5.setBounds(51 * parent.fontSize / 2, 17 * parent.fontSize, 5 * parent.fontSize, 2 * parent.fontSize);
        ohrLabel.setBounds((parent.mainWidth - 2 * parent.distance) / 2 + 10 * parent.fontSize, (parent.mainHeight - 2 * parent.distance) / 2 - 2 * parent.fontSize, 5 * parent.fontSize, 5 * parent.fontSize);
        ohrLabel.setVisible(false);

        // The start and finish buttons share the same centred spot; the code shows only one of
        // them at a time.
        startButton.setBounds((parent.mainWidth - 7 * parent.fontSize) / 2, (parent.mainHeight - parent.labelHeight) / 2, 7 * parent.fontSize, parent.labelHeight);
        startButton.setVisible(false);

        finishButton.setVisible(false);
        finishButton.setBounds((parent.mainWidth - 7 * parent.fontSize) / 2, (parent.mainHeight - parent.labelHeight) / 2, 7 * parent.fontSize, parent.labelHeight);

        // Starts the demo on a worker thread at once, since demoflag is still true.
        startTimer();
    } 

    // <editor-fold defaultstate="collapsed" desc="Automatische Erzeugung">                          
    
    private void initComponents() {

        GRPanel = new javax.swing.JPanel();
        startButton = new javax.swing.JButton();
        finishButton = new javax.swing.JButton();
        ohrLabel = new javax.swing.JLabel();
        textAufgabe = new javax.swing.JTextArea();
        loesungsFeld1 = new javax.swing.JTextField();
        loesungsFeld2 = new javax.swing.JTextField();
        loesungsFeld3 = new javax.swing.JTextField();
        loesungsFeld4 = new javax.swing.JTextField();
        loesungsFeld5 = new javax.swing.JTextField();
        taskLabel = new javax.swing.JLabel();
        userLabel = new javax.swing.JLabel();

        setBackground(new java.awt.Color(255, 255, 204));
        setTitle("Schnelles Sehen"); 
        // The dialog is undecorated, so it has no title bar or close button.
        setUndecorated(true);
        // Closing events go to exitForm, whose body is empty, so a close request has no effect.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                exitForm(evt);
            }
        });
        // With a null layout every component needs explicit bounds, which is why each one gets a
        // setBounds call.
        setLayout(null);

        GRPanel.setBackground(new java.awt.Color(255, 255, 255));
        GRPanel.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(0, 0, 0), parent.distance / 2, true));
        GRPanel.setLayout(null);

        startButton.setBackground(new java.awt.Color(0, 153, 102));
        startButton.setFont(new java.awt.Font(parent.fontString, java.awt.Font.BOLD, parent.fontSize - 4));
        startButton.setForeground(new java.awt.Color(255, 255, 255));
        startButton.setText("Test starten");
        startButton.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        startButton.setMaximumSize(new java.awt.Dimension(8*parent.fontSize, parent.fontSize+6));
        startButton.setMinimumSize(new java.awt.Dimension(8*parent.fontSize, parent.fontSize+6));
        startButton.setPreferredSize(new java.awt.Dimension(8*parent.fontSize, parent.fontSize+6));
        startButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                startModul(evt);
            }
        });
        GRPanel.add(startButton);
        startButton.setBounds(0, 0, 35, 9);

        finishButton.setBackground(new java.awt.Color(255, 255, 255));
        finishButton.setFont(new java.awt.Font(parent.fontString, java.awt.Font.BOLD, parent.fontSize-parent.smallSize));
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
        GRPanel.add(finishButton);
        finishButton.setBounds(0, 0, 35, 9);

        ohrLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ixmetro/images/navigation/ohr-" + parent.picSize + ".gif"))); // **** nicht LOOK and FEEL konform
        GRPanel.add(ohrLabel);
        ohrLabel.setBounds(0, 0, 0, 0);

        textAufgabe.setBackground(new java.awt.Color(254, 254, 254));
        textAufgabe.setColumns(20);
        textAufgabe.setEditable(false);
        textAufgabe.setFont(new java.awt.Font(parent.fontString, java.awt.Font.BOLD, 3*parent.fontSize/2));
        textAufgabe.setLineWrap(true);
        textAufgabe.setRows(20);
        textAufgabe.setWrapStyleWord(true);
        textAufgabe.setAutoscrolls(false);
        textAufgabe.setFocusable(false);
        textAufgabe.setSelectionColor(new java.awt.Color(204, 204, 204));
        GRPanel.add(textAufgabe);
        textAufgabe.setBounds(0, 0, 162, 100);

        loesungsFeld1.setBackground(new java.awt.Color(254, 254, 254));
        loesungsFeld1.setEditable(false);
        loesungsFeld1.setFont(new java.awt.Font(parent.fontString, java.awt.Font.BOLD, parent.fontSize-parent.smallSize));
        loesungsFeld1.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        loesungsFeld1.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED, new java.awt.Color(0, 0, 0), new java.awt.Color(0, 0, 0)));
        loesungsFeld1.setHighlighter(null);
        // releaseLoesung parses this name with Integer.parseInt, so it must stay an integer string
        // matching the field's position.
        loesungsFeld1.setName("1");
        // Press and release are handled separately: a press greys the field and a release records
        // the answer, and each acts only while taskrun is false.
        loesungsFeld1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                pressLoesung(evt);
            }
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                releaseLoesung(evt);
            }
        });
        GRPanel.add(loesungsFeld1);
        loesungsFeld1.setBounds(0, 0, 4, 18);

        loesungsFeld2.setBackground(new java.awt.Color(254, 254, 254));
        loesungsFeld2.setEditable(false);
        loesungsFeld2.setFont(new java.awt.Font(parent.fontString, java.awt.Font.BOLD, parent.fontSize-parent.smallSize));
        loesungsFeld2.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        loesungsFeld2.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED, java.awt.Color.black, java.awt.Color.black));
        loesungsFeld2.setHighlighter(null);
        loesungsFeld2.setName("2");
        loesungsFeld2.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                pressLoesung(evt);
            }
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                releaseLoesung(evt);
            }
        });
        GRPanel.add(loesungsFeld2);
        loesungsFeld2.setBounds(0, 0, 4, 18);

        loesungsFeld3.setBackground(new java.awt.Color(254, 254, 254));
        loesungsFeld3.setEditable(false);
        loesungsFeld3.setFont(new java.awt.Font(parent.fontString, java.awt.Font.BOLD, parent.fontSize-parent.smallSize));
        loesungsFeld3.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        loesungsFeld3.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED, java.awt.Color.black, java.awt.Color.black));
        loesungsFeld3.setHighlighter(null);
        loesungsFeld3.setName("3");
        loesungsFeld3.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                pressLoesung(evt);
            }
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                releaseLoesung(evt);
            }
        });
        GRPanel.add(loesungsFeld3);
        loesungsFeld3.setBounds(0, 0, 4, 18);

        loesungsFeld4.setBackground(new java.awt.Color(254, 254, 254));
        loesungsFeld4.setEditable(false);
        loesungsFeld4.setFont(new java.awt.Font(parent.fontString, java.awt.Font.BOLD, parent.fontSize-parent.smallSize));
        loesungsFeld4.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        loesungsFeld4.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED, java.awt.Color.black, java.awt.Color.black));
        loesungsFeld4.setHighlighter(null);
        loesungsFeld4.setName("4");
        loesungsFeld4.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                pressLoesung(evt);
            }
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                releaseLoesung(evt);
            }
        });
        GRPanel.add(loesungsFeld4);
        loesungsFeld4.setBounds(0, 0, 4, 18);

        loesungsFeld5.setBackground(new java.awt.Color(254, 254, 254));
        loesungsFeld5.setEditable(false);
        loesungsFeld5.setFont(new java.awt.Font(parent.fontString, java.awt.Font.BOLD, parent.fontSize-parent.smallSize));
        loesungsFeld5.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        loesungsFeld5.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED, java.awt.Color.black, java.awt.Color.black));
        loesungsFeld5.setHighlighter(null);
        loesungsFeld5.setName("5");
        loesungsFeld5.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                pressLoesung(evt);
            }
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                releaseLoesung(evt);
            }
        });
        GRPanel.add(loesungsFeld5);
        loesungsFeld5.setBounds(0, 0, 4, 18);

        this.add(GRPanel);
        GRPanel.setBounds(0, 0, 0, 0);

        taskLabel.setBackground(new java.awt.Color(255, 255, 204));
        taskLabel.setFont(new java.awt.Font(parent.fontString, java.awt.Font.BOLD, parent.fontSize-parent.smallSize));
        taskLabel.setForeground(new java.awt.Color(0, 133, 103));
        taskLabel.setText("Größen");
        this.add(taskLabel);
        taskLabel.setBounds(0, 0, 35, 14);

        userLabel.setFont(new java.awt.Font(parent.fontString, java.awt.Font.BOLD, parent.fontSize));
        this.add(userLabel);
        userLabel.setBounds(0, 0, 0, 0);
        
        // Under the null layout, the bounds set afterwards in the constructor decide the final
        // size.
        pack();
    }                     
    // </editor-fold>                        

    private void exitForm(java.awt.event.WindowEvent evt) {                          
        
    }                         

    /** Klassenmethoden */

    // <editor-fold defaultstate="collapsed" desc="Protokoll - Richtiges Timing">
    
    public void startTimer() {

        // Sets taskrun before starting the thread so that no click counts until the new phase
        // reopens the fields.
        Thread Aufgabe = new Thread(this);
        taskrun = true;        
        Aufgabe.start();
    }

    /**
     * Executes one phase and returns; the next phase starts only when startModul or releaseLoesung
     * calls startTimer again. It runs the demo while demoflag is true, a task while taskcount is
     * at most 6 and time remains, and otherwise saves and leaves.
     */
    public void run() {

        try {

            if (demoflag) {

                this.hideFelder();
                demoLabel.setVisible(true);

                MausTastaturKontrolle kontrolle = new MausTastaturKontrolle();

                // Keeps answer clicks blocked for the whole demo, so the simulated click further
                // down records nothing.
                taskrun = true;
                countDownSound = new SoundPlay("/ixmetro/wav/Modul_2GR/2GR01.wav");
                Thread.sleep(500);
                countDownSound.start();
                Thread.sleep(6000);

                // Shows the demo question and label block 0, because taskcount is still 0 at this
                // point.
                this.showFelder();

                if (countDownSound != null) {

                    countDownSound.stop();
                    countDownSound = null;
                }
                countDownSound = new SoundPlay("/ixmetro/wav/Modul_2GR/2GR02.wav");
                countDownSound.start();
                ohrLabel.setVisible(true);
                Thread.sleep(15000);
                aktivL();
                ohrLabel.setVisible(false);
                Thread.sleep(7000);
                // Moves the pointer from its current position to a point below and right of the
                // screen centre, then presses and releases. taskrun keeps pressLoesung from
                // reacting, so the grey shading of loesungsFeld4 is set and cleared by hand around
                // the click.
                PointerInfo mausFenster = MouseInfo.getPointerInfo();
                kontrolle.MausSpur(mausFenster.getLocation().x, mausFenster.getLocation().y, parent.maxWidth / 2 + 6 * parent.fontSize, parent.maxHeight / 2 + 8 * parent.fontSize - parent.labelHeight);
                mausFenster = null;
                Thread.sleep(500);
                loesungsFeld4.setBackground(new java.awt.Color(192, 192, 192));
                kontrolle.MausTasteRunter();
                kontrolle.MausTasteHoch();
                loesungsFeld4.setBackground(new java.awt.Color(254, 254, 254));
                if (countDownSound != null) {

                    countDownSound.stop();
                    countDownSound = null;
                }
                // Ausgangslage herstellen und startklar schalten
                Thread.sleep(1000);
                this.hideFelder();
                countDownSound = new SoundPlay( "/ixmetro/wav/Allgemein/los.wav");
                countDownSound.start();
                Thread.sleep(2000);
                mausFenster = MouseInfo.getPointerInfo();
                // Moves the pointer back to about the screen centre, where the start button
                // appears at 435.
                kontrolle.MausSpur(mausFenster.getLocation().x, mausFenster.getLocation().y, parent.maxWidth / 2, parent.maxHeight / 2 + parent.labelHeight);
                mausFenster = null;

                Thread.sleep(3000);
                if (countDownSound != null) {

                    countDownSound.stop();
                    countDownSound = null;
                }
                // From now on run takes the task branch, once startModul has set taskcount to 1.
                demoflag = false;
                startButton.setVisible(true);

            } else if (taskcount <= anzTasks && System.currentTimeMillis() - beginModulTime < maxModulTime ) {
                // Task branch, taken for taskcount 1 to 6 while less than maxModulTime has passed
                // since the shifted module start.
                this.hideFelder();
                Thread.sleep(500);
                if (countDownSound != null) {

                    countDownSound.stop();
                    countDownSound = null;
                }

                // The clip name is built from taskcount; for example, task 3 plays 2GR003.wav.
                countDownSound = new SoundPlay("/ixmetro/wav/Modul_2GR/2GR00"+ taskcount +".wav");
                countDownSound.start();
                // The fields become visible but stay disabled until aktivL, so the labels can be
                // read during the audio.
                this.showFelder();
                ohrLabel.setVisible(true);

                Thread.sleep(zeiten[taskcount]);
                // Shifts the start by the listening time plus the 500 ms pause, so those waits do
                // not count toward the limit; for task 1 the start moves 12500 ms later.
                beginModulTime = beginModulTime + zeiten[taskcount] + 500;
                ohrLabel.setVisible(false);
                aktivL();
                // The time stamp is taken after enabling the fields, so the measured answer time
                // covers only the period in which a click is possible.
                beginTaskTime = System.currentTimeMillis();
                // The fields accept a click only while taskrun is false. Clearing it here, after
                // aktivL() and the start time, opens the task for one answer.
                taskrun = false;

            } else {
                // Reached after task 6 (taskcount 7), or when the time limit has passed as a new
                // phase would start; any task not reached then stays unanswered.
                this.hideFelder();
                this.speicherWerte();
                finishButton.setVisible(true); 
                Thread.sleep(2000);
                // Stores the new modal module list in parent and shows it, then hides and disposes
                // this dialog.
                parent.modulDialog = new ModulListeDialog(parent, true);
                parent.outTimer.lastAction();
                parent.modulDialog.setVisible(true);
                setVisible(false);
                dispose();
           }      
       }  catch (InterruptedException e){
            // An interrupt of any sleep is logged and ends the whole process.
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Prozessfehler 007!", e);
            System.exit(0);
       }       
    }

    private void startModul(java.awt.event.ActionEvent evt) {

        // Calls parent.outTimer.lastAction, as the answer handler does for each click.
        parent.outTimer.lastAction();
        // Switches the screen from the demo's yellow backgrounds to white and hides the demo
        // heading.
        demoLabel.setVisible(false);

        userLabel.setBackground(new java.awt.Color(254, 254, 254));

        taskLabel.setBackground(new java.awt.Color(254, 254, 254));

        versionLabel.setBackground(new java.awt.Color(254, 254, 254));

        lizenzLabel.setBackground(new java.awt.Color(254, 254, 254));

        logoLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/birte2/images/navigation/BIRTELogo" + parent.picSize + ".gif"))); // **** nicht LOOK and FEEL konform

        GRPanel.setBackground(new java.awt.Color(254, 254, 254));

        setBackground(new java.awt.Color(254, 254, 254));

        // taskcount and beginModulTime must be set before startTimer, because the new thread reads
        // both immediately.
        taskcount = 1;

        beginModulTime = System.currentTimeMillis();

        startButton.setVisible(false);

        startTimer();
    }
    
    /**
     * Has an empty body, so clicking the finish button does nothing.
     */
    private void beendeModul(java.awt.event.ActionEvent evt) {                                   
      
    }    

    /**
     * Greys the pressed field only while the current task accepts an answer.
     */
    private void pressLoesung(java.awt.event.MouseEvent evt) {

        if (!taskrun) {
            ((JTextField) evt.getSource()).setBackground(new java.awt.Color(192, 192, 192));
        }
    }

    /**
     * Records a single answer for the current task, scores its correctness and speed, and starts
     * the next phase.
     */
    private void releaseLoesung(java.awt.event.MouseEvent evt) {

        long elapsed = 0;
        long loesungWert = 0;
        long zeitWertung = 0;

        if (!taskrun) {

            // Closes the task first, so that a second release on any field is ignored until the
            // next task phase reopens it.
            taskrun = true;
            parent.outTimer.lastAction();
            ((JTextField) evt.getSource()).setBackground(new java.awt.Color(254, 254, 254));

            // Appends <task;label;ms>; for example, choosing field 2 in task 2 after 1834 ms gives
            // <2;50 Cent;1834>.
            loesungString.append("<");
            loesungString.append(taskcount);
            loesungString.append(";");
            loesungWert = Integer.parseInt(((JTextField) evt.getSource()).getName());
            loesungString.append(((JTextField) evt.getSource()).getText());
            elapsed = System.currentTimeMillis() - beginTaskTime;
            loesungString.append(";");
            loesungString.append(elapsed);
            loesungString.append(">");

            if (taskcount == 1) {

                ZGR01_B = (int) loesungWert;
            }

            // Each answer lowers the unanswered count by one, and since taskrun allows only one
            // answer per task it cannot fall below zero.
            nichtBearbeitet--;

            if (loesungWert == loesung[taskcount]) {
                loeswerte[taskcount] = 2;
                richtigeLoesung++;
            } else {
                loeswerte[taskcount] = 1;
                // Scans the (field, category) pairs in order and stops once the field number is
                // above the chosen one. Example: task 3, field 4 chosen: pairs 1 and 2 are passed,
                // pair 4 matches and fehlerKatZaehler[10] is incremented, and 5 > 4 ends the loop.
                for (int i = 0; i < fehlerKat[taskcount].length/2 && loesungWert >= fehlerKat[taskcount][2*i]; i++ ) {
                    
                    if (loesungWert == fehlerKat[taskcount][2*i]) {
                        
                        fehlerKatZaehler[fehlerKat[taskcount][2*i+1]]++;
                    }
                }
            }

            // The rating defaults to 5 and takes the first threshold the time fits under. Example:
            // task 1 with 2000 ms fails 1109 and 1734 and passes 2884, so the rating is 3.
            zeitWertung = 5;

            for (int i = 0; i < 4 && zeitWertung == 5; i++ ) {

                if (elapsed <= zeitCutsIntervalle[taskcount][i]) {

                    zeitWertung = i+1;
                }
            }

            ZGR_T = ZGR_T + zeitWertung; 

            // Advances to the next task; after task 6 taskcount becomes 7, and the run started
            // next takes the save branch.
            taskcount++;
            startTimer();

        }
    }

    /**
     * Shows the dialog on the event thread, with the MainFrame instance as its parent.
     */
    public static void main(String args[]) {

        /*
         * Create and display the dialog
         */
        java.awt.EventQueue.invokeLater(new Runnable() {

            public void run() {
                ModulGRDialog dialog = new ModulGRDialog(MainFrame.getInstance(), true);
                dialog.setVisible(true);
            }
        });
    }

    /**
     * Fills the question and labels from taskcount's block; for example, taskcount 2 uses entries
     * 10 to 14. Valid only for taskcount 0 to 6, since every table has seven rows. The fields stay
     * disabled until aktivL.
     */
    private void showFelder() {

       textAufgabe.setText(textaufgaben[taskcount]);
       loesungsFeld1.setText(zahlenquintuple[5 * taskcount]);
       loesungsFeld2.setText(zahlenquintuple[5 * taskcount + 1]);
       loesungsFeld3.setText(zahlenquintuple[5 * taskcount + 2]);
       loesungsFeld4.setText(zahlenquintuple[5 * taskcount + 3]);
       loesungsFeld5.setText(zahlenquintuple[5 * taskcount + 4]);

       loesungsFeld1.setVisible(true);
       loesungsFeld2.setVisible(true);
       loesungsFeld3.setVisible(true);
       loesungsFeld4.setVisible(true);
       loesungsFeld5.setVisible(true);
       loesungsFeld1.setEnabled(false);
       loesungsFeld2.setEnabled(false);
       loesungsFeld3.setEnabled(false);
       loesungsFeld4.setEnabled(false);
       loesungsFeld5.setEnabled(false);     
       textAufgabe.setVisible(true);
    }

    /**
     * Changes only visibility; it leaves ohrLabel and the fields' enabled state untouched.
     */
    private void hideFelder() {

       textAufgabe.setVisible(false);
       loesungsFeld1.setVisible(false);
       loesungsFeld2.setVisible(false);
       loesungsFeld3.setVisible(false);
       loesungsFeld4.setVisible(false);
       loesungsFeld5.setVisible(false);
    }

    /**
     * Enables the fields; clicks still count only once run has cleared taskrun.
     */
    private void aktivL() {

       loesungsFeld1.setEnabled(true);
       loesungsFeld2.setEnabled(true);
       loesungsFeld3.setEnabled(true);
       loesungsFeld4.setEnabled(true);
       loesungsFeld5.setEnabled(true);
    }
    
    public void speicherWerte() {

       try {

           // Each database step that fails logs the error and ends the process, so later steps
           // never run on a failed connection.
           dataBase = new BirteDataBase(parent.userData[0]);

        } catch (Exception e) {
           Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler (" + parent.userData[0] + ") 003!", e);
           System.exit(0);
        }

       try {

          // Joins the category counters 1 to 26 with colons; index 0 is left out.
          String grWerteString = "" + fehlerKatZaehler [1];

          for (int i = 2; i < 27 ; i++) {

             grWerteString = grWerteString + ":" + fehlerKatZaehler[i];
          }

          StringBuilder loeswertbuffer = new StringBuilder("");

          // Joins the outcomes of tasks 1 to 6 with v, for example 2v1v0v2v2v1.
          loeswertbuffer.append(loeswerte[1]);
          for (int i = 2; i<=6; i++) {
             loeswertbuffer.append("v").append(loeswerte[i]);
          }

          // Inserts the summary in front of the per-answer entries. The fourth value is the mean
          // time rating over answered tasks: for example, ZGR_T 12 with 2 unanswered gives 12/4.0
          // = 3.0. With no answers it is 0/0.0, which is NaN in the text.
          loesungString.insert(0, "<" + grWerteString + ":" + nichtBearbeitet  + ":"  + richtigeLoesung + ":" + (ZGR_T/(6.0-nichtBearbeitet)) + ":" + ZGR01_B + ":" + loeswertbuffer + ">");

          grWerteString = null;
          loeswertbuffer = null;

          // Uses the same 13 that the flag calls below pass.
          dataBase.speicherEingaben(parent.userData[0], loesungString.toString(), 13);
       
       } catch (Exception e) {
          Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler (" + parent.userData[0] + ") 003!", e);
          System.exit(0);
       }

       dataBase.closeDB();

       try {

          // Reopens the database with the module list, which the module flag is written against.
          dataBase = new BirteDataBase(parent.userData[0], parent.modulListe);

       } catch (Exception e) {
          Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler (" + parent.userData[0] + ") 004!", e);
          System.exit(0);
       }

       try {

          // Three or more unanswered tasks set the warning flag instead of the normal one.
          if (nichtBearbeitet >= 3) {

             dataBase.setzeModulFlagWarn(parent.userData, 13);
          } else {
             dataBase.setzeModulFlag(parent.userData, 13);
          }

       } catch (Exception e) {
          Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler (" + parent.userData[0] + ") 004!", e);
          System.exit(0);
       }

       dataBase.closeDB();
    }

   // </editor-fold>
}
