/*
 * Runs a timed test screen: a child hears and reads short word problems, each with two numbers,
 * and answers by pressing one of five buttons; the answers are then scored and stored.
 * Construction lays out the widgets and calls startTimer, whose worker thread runs one step of run
 * per call. The first step is a scripted demo, the next comes from the start button, and each
 * later one comes from a button press, ending with saving and a switch to the module list dialog.
 * pressButton runs on the event thread, scores a press, advances taskcount and starts the next
 * step. The volatile taskrun flag, shared by both threads, blocks presses while a task is being
 * presented.
 */
package ixmetro;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.MouseInfo;
import java.awt.PointerInfo;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.LineBorder;

/**
 * Stellt ein Fenster für das Modul Vier Grundrechenarten (2OP) zur Verfügung.
 */
public final class ModulOPDialog extends Dialog implements Runnable {
    // Modifikator
    private static final long serialVersionUID = 1L;

    // Grafische Elemente
    private JButton blitzButton;
    /**
     * Together with blitzButton, these are the five answer buttons. Their action commands PL, MI,
     * MA, DU and BL become the codes 1 to 5 that pressButton records and compares with loesung.
     */
    private JButton geteiltButton;
    private JButton malButton;
    private JButton minusButton;
    private JButton plusButton;
    private JLabel taskLabel;
    private JLabel userLabel;
    /**
     * White panel holding the answer buttons, the task text, the number canvas and the start and
     * finish buttons. Its null layout means every child is placed by explicit bounds relative to
     * the panel.
     */
    private JPanel OPPanel;
    private JLabel demoLabel;
    private JLabel logoLabel;
    private JLabel versionLabel;
    private JLabel lizenzLabel;

    /**
     * Made visible while a task's sound starts and hidden again just before the answer buttons are
     * enabled, both in the demo and in the test.
     */
    private JLabel ohrLabel;
    private JButton startButton;
    /**
     * Shares the start button's position in the middle of OPPanel. It is made visible only in the
     * end step of run, after the results are saved.
     */
    public JButton finishButton;
    private JTextArea textAufgabe;
    /**
     * Canvas that draws the current task's two numbers. run fills it from zahlenpaare through
     * setzeNummer while it is hidden.
     */
    private Eingabefeld EingabeAufgabe;

    /**
     * True until the scripted demo in run has finished. It selects which branch the next call of
     * run takes.
     */
    private Boolean demoflag = true;
    private MainFrame parent;
    private SoundPlay countDownSound;
    /**
     * Read and written by the worker thread and by pressButton on the event thread, hence
     * volatile. While it is true, button presses are ignored. startTimer and pressButton set it,
     * and only the task branch of run clears it, after the buttons are enabled.
     */
    private volatile Boolean taskrun = false;
    /**
     * Index of the current test task, from 2 to 9. Indices 0 and 1 of the per-task arrays belong
     * to the two demo tasks. After the eighth answer it reaches 10, which makes run take the end
     * branch.
     */
    private int taskcount = 2;

    /**
     * Time at which the buttons were enabled for the current task. pressButton measures the
     * reaction time from here.
     */
    private long beginTaskTime;
    /**
     * Presentation time in milliseconds before the buttons are enabled, indexed by taskcount - 2.
     * For example, taskcount 2 waits 9000 ms and taskcount 6 waits 10500 ms.
     */
    private int[] zeiten = {9000, 8000, 10000, 8000, 10500, 11500, 9500, 9000};
    /**
     * Task texts indexed like taskcount: entries 0 and 1 are shown during the demo, and entries 2
     * to 9 during the test.
     */
    private String[] textaufgaben =
        {"Jan hat 5 Murmeln. Er schenkt 3 seiner Schwester.\n\nWie viele hat er noch?", "Auf einem Schiff sind 3 Frauen und 4 Männer.\n\nWie heißt das Schiff?",
            "Toni hat 28 Orangen. Er bekommt noch 16 geschenkt.\n\nWie viele Orangen hat er jetzt?", "Helene hat 12 Mäuse, ihre Schwester hat 2 Katzen.\n\nWie alt ist Helene?",
            "Oliver kauft Limo für 10 € und bezahlt mit einem 50 € Schein.\n\nWie viel bekommt er zurück?", "Sabine hat 20 Comics. Sie schenkt 5 ihrer Schwester.\n\nWie viele hat sie noch?",
            "Max kauft Tischtennisbälle. In jeder Packung sind 6 Bälle. Er kauft 3 Packungen.\n\nWie viele Bälle hat er?", "Für die Klassenfahrt muss jedes Kind 5 € bezahlen. Es sind 25 Kinder.\n\nWie viel Geld sammelt die Lehrerin ein?",
            "Andrea hat 12 Bananen gekauft. Sie legt immer 4 Bananen auf einen Teller.\n\nWie viele Teller braucht sie?",
            "Ulrike hat 14 Gummibärchen, Monika hat 7 Gummibärchen.\n\nWie viele haben sie zusammen?"};
    /**
     * Two numbers per task: task index n uses entries 2n and 2n+1. Taskcount 2 therefore shows 28
     * and 16, and the first demo task shows 5 and 3.
     */
    private String[] zahlenpaare = {"5", "3", "3", "4", "28", "16", "12", "2", "50", "10", "20", "5", "3", "6", "25", "5", "12", "4", "14", "7"};

    private BirteDataBase dataBase;
    /**
     * Collects one record per scored press in the form <task number;button code;reaction ms>, for
     * example <1;1;2350>. speicherWerte later inserts a summary record in front of them.
     */
    private StringBuilder loesungString = new StringBuilder("");

    // Standardparameter für ein Testmodul !
    private int anzTasks = 8;

    /**
     * Set by startModul. Each task step moves it forward by that task's presentation time plus
     * 1000 ms, so the comparison with maxModulTime mostly counts the time in which the buttons are
     * usable.
     */
    private long beginModulTime;
    /**
     * Limit of 150000 ms for the adjusted module time. run checks it only at the start of a step,
     * and after the demo a step starts only from startModul or from a button press.
     */
    private int maxModulTime = 150000;

    /**
     * Starts at the 8 test tasks and is decreased by every scored press. speicherWerte uses it for
     * the summary, for the average and for choosing the warning flag.
     */
    private int nichtBearbeitet = 8;
    private int richtigeLoesung = 0;
    /**
     * Expected button code per taskcount index, with 1 PL, 2 MI, 3 MA, 4 DU and 5 BL. For example,
     * index 2 (28 oranges plus 16) expects 1, and index 8 (12 bananas, 4 per plate) expects 4.
     */
    private int[] loesung = {2, 5, 1, 5, 2, 2, 3, 3, 4, 1, 1};
    /**
     * Per-task results indexed by taskcount. eingwerte holds the pressed button code; loeswerte
     * holds 2 for correct and 1 for wrong. Both stay 0 for a task that is never answered, and
     * speicherWerte saves only indices 2 to 9.
     */
    private int[] loeswerte = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
        eingwerte = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Sum of speed points over all answered tasks, each from 1 (fastest) to 5. speicherWerte
     * divides it by the number of answers to get the average.
     */
    private long ZOP_T = 0L;

    // Deklariere die Array für die Fehlerkategorien:
    private int[] fehlerKatZaehler = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    // Deklariere die Array für die Zeitintervalle:
    private double[][] zeitCutsIntervalle =
        {{0, 0, 0, 0}, {0, 0, 0, 0}, {906, 1501, 2813, 6149}, {1687, 2718, 4016, 6800}, {847.5, 1782, 3250, 6132}, {843, 1375, 2500, 4607}, {639, 1344, 2534, 5375},
            {750, 1602.5, 2875, 5469}, {1437, 2724, 4344, 7490}, {1015, 1863, 3190, 6003}};
    /**
     * Per taskcount, a list of pairs (button code, error category index into fehlerKatZaehler),
     * sorted by ascending code. A wrong press whose code appears in the row increments that
     * counter. The {0,0} rows record nothing for any press. zeitCutsIntervalle above holds, per
     * taskcount, four ascending millisecond limits for the speed points.
     */
    private int[][] fehlerKat =
        {{0, 0}, {0, 0}, {2, 7, 5, 14}, {0, 0}, {1, 7, 5, 13}, {1, 7, 5, 13}, {1, 14, 4, 7, 5, 13}, {1, 14, 4, 7, 5, 13}, {2, 14, 3, 7, 5, 13}, {2, 7, 5, 13}};


    /**
     * Initialisiert das Modulfenster.
     * 
     * @param parent
     *            Referenz auf das Fenster aus dem der Aufruf des Modulfensters
     *            erfolgt ist
     * @param modal
     *            Flag ob das Fenster modal bleibt
     */
    public ModulOPDialog(MainFrame parent, boolean modal)
    {
        // Rufe übergeordneten Konstruktor auf
        super(parent, modal);

        // Setze Referenz auf Parent
        this.parent = parent;

        // Initialisiere die grafischen Elemente
        initComponents();

        // Passe Layout der Elemente an Benutzungseinstelungen an
        versionLabel = new JLabel();
        // initComponents has already created and added the other widgets. The version, licence and
        // logo labels are built here, and every bound is computed from the parent's size fields
        // (maxWidth, mainWidth, fontSize, distance, labelHeight), so the layout scales with those
        // settings.
        versionLabel.setHorizontalAlignment(SwingConstants.CENTER);
        versionLabel.setFont(new java.awt.Font(parent.fontString, Font.PLAIN, parent.fontSize - parent.smallSize));
        versionLabel.setBackground(new Color(255, 255, 204));
        // (maxWidth + mainWidth) / 2 is the right edge of the centred panel area, so the version
        // label sits just right of it at the top of that area.
        versionLabel.setBounds((parent.maxWidth + parent.mainWidth) / 2 + 5 * parent.distance + 3 * parent.fontSize, (parent.maxHeight - parent.mainHeight) / 2, 6
            * parent.fontSize, parent.labelHeight);
        versionLabel.setText(parent.birteVersion);

        add(versionLabel);

        lizenzLabel = new JLabel();
        lizenzLabel.setHorizontalAlignment(SwingConstants.CENTER);
        lizenzLabel.setFont(new java.awt.Font(parent.fontString, Font.PLAIN, parent.fontSize));
        lizenzLabel.setBackground(new Color(255, 255, 204));
        // The licence label spans the panel width plus 3 font sizes on each side and sits one
        // label height and one font size below the panel area.
        lizenzLabel.setBounds((parent.maxWidth - parent.mainWidth) / 2 - 3 * parent.fontSize, (parent.maxHeight + parent.mainHeight) / 2 + parent.labelHeight + parent.fontSize,
            parent.mainWidth + 6 * parent.fontSize, parent.labelHeight);
        lizenzLabel.setText(parent.lizenzText);
        add(lizenzLabel);

        logoLabel = new JLabel();
        logoLabel.setBackground(new Color(255, 255, 255));
        logoLabel.setHorizontalAlignment(SwingConstants.CENTER);
        logoLabel.setVerticalAlignment(SwingConstants.TOP);
        logoLabel.setFocusable(false);
        logoLabel.setHorizontalTextPosition(SwingConstants.LEFT);
        // During the demo the "-g" variant of the logo is shown; startModul replaces it with the
        // plain variant when the test starts.
        logoLabel.setIcon(new ImageIcon(getClass().getResource("/birte2/images/navigation/BIRTELogo" + parent.picSize + "-g.gif")));
        // Same x and width as the version label, placed 4 font sizes higher so that the logo sits
        // directly above it.
        logoLabel.setBounds((parent.maxWidth + parent.mainWidth) / 2 + 5 * parent.distance + 3 * parent.fontSize, (parent.maxHeight - parent.mainHeight) / 2 - 4
            * parent.fontSize, 6 * parent.fontSize, 4 * parent.fontSize);
        add(logoLabel);

        // Baue Erklärungslabel ein:
        demoLabel = new JLabel();
        demoLabel.setHorizontalAlignment(SwingConstants.CENTER);
        demoLabel.setBackground(new Color(255, 255, 204));
        // Two label heights tall, ending exactly at the top of the centred area where userLabel
        // begins.
        demoLabel.setBounds((parent.maxWidth - parent.mainWidth) / 2 + parent.distance, (parent.maxHeight - parent.mainHeight) / 2 - (2 * parent.labelHeight), parent.mainWidth
            - (2 * parent.distance), 2 * parent.labelHeight);
        demoLabel.setFont(new java.awt.Font(parent.fontString, Font.BOLD, 2 * parent.fontSize));
        demoLabel.setText("Erklärung der Aufgabe");
        demoLabel.setVisible(true);
        add(demoLabel);

        // userLabel lies directly above OPPanel. Its height of labelHeight + smallSize/2 is the
        // same offset that OPPanel's y adds.
        userLabel.setBackground(new Color(255, 255, 204));
        userLabel.setBounds((parent.maxWidth - parent.mainWidth) / 2 + parent.distance, (parent.maxHeight - parent.mainHeight) / 2, parent.mainWidth - (2 * parent.distance),
            parent.labelHeight + parent.smallSize / 2);
        userLabel.setText(parent.userName);

        // The undecorated dialog covers the whole area given by maxWidth and maxHeight. With the
        // null layout, all children use these coordinates.
        setBounds(0, 0, parent.maxWidth, parent.maxHeight);

        // Centred horizontally; vertically centred, then pushed down by the userLabel height so
        // that the two do not overlap.
        OPPanel.setBounds((parent.maxWidth - parent.mainWidth) / 2, (parent.maxHeight - parent.mainHeight) / 2 + parent.labelHeight + parent.smallSize / 2, parent.mainWidth,
            parent.mainHeight);

        // Placed just right of the panel, near its bottom edge.
        taskLabel.setBounds((parent.maxWidth - parent.mainWidth) / 2 + parent.mainWidth + parent.distance,
            (parent.maxHeight - parent.mainHeight) / 2 + parent.mainHeight - 3 * parent.distance / 2 + parent.smallSize / 2, 15 * parent.fontSize, parent.labelHeight);

        textAufgabe.setText(textaufgaben[0]);
        // From here on, bounds are relative to OPPanel. The text area is inset 6 distances from
        // its top-left corner and stays hidden until a task is shown.
        textAufgabe.setBounds(6 * parent.distance, 6 * parent.distance, parent.mainWidth - 14 * parent.distance, (parent.mainHeight - 14 * parent.distance) / 2 + 2
            * parent.fontSize);
        textAufgabe.setVisible(false);

        // The five buttons are 3 font sizes wide, on one row at y = 19 font sizes, with left edges
        // 4 font sizes apart. For fontSize 20 they start at x = 130, 210, 290, 370 and 450 inside
        // OPPanel.
        plusButton.setBounds(13 * parent.fontSize / 2, 19 * parent.fontSize, 3 * parent.fontSize, 3 * parent.fontSize);
        // Each button gets a normal, a pressed ("g") and a disabled ("d") icon for the current
        // picSize. The disabled icon shows whenever run has switched the buttons off.
        plusButton.setIcon(new ImageIcon(getClass().getResource("/ixmetro/images/Modul_2OP/plus-" + parent.picSize + ".gif")));
        plusButton.setPressedIcon(new ImageIcon(getClass().getResource("/ixmetro/images/Modul_2OP/plus-" + parent.picSize + "g.gif")));
        plusButton.setDisabledIcon(new ImageIcon(getClass().getResource("/ixmetro/images/Modul_2OP/plus-" + parent.picSize + "d.gif")));

        minusButton.setBounds(21 * parent.fontSize / 2, 19 * parent.fontSize, 3 * parent.fontSize, 3 * parent.fontSize);
        minusButton.setIcon(new ImageIcon(getClass().getResource("/ixmetro/images/Modul_2OP/minus-" + parent.picSize + ".gif")));
        minusButton.setPressedIcon(new ImageIcon(getClass().getResource("/ixmetro/images/Modul_2OP/minus-" + parent.picSize + "g.gif")));
        minusButton.setDisabledIcon(new ImageIcon(getClass().getResource("/ixmetro/images/Modul_2OP/minus-" + parent.picSize + "d.gif")));

        malButton.setBounds(29 * parent.fontSize / 2, 19 * parent.fontSize, 3 * parent.fontSize, 3 * parent.fontSize);
        malButton.setIcon(new ImageIcon(getClass().getResource("/ixmetro/images/Modul_2OP/mal-" + parent.picSize + ".gif")));
        malButton.setPressedIcon(new ImageIcon(getClass().getResource("/ixmetro/images/Modul_2OP/mal-" + parent.picSize + "g.gif")));
        malButton.setDisabledIcon(new ImageIcon(getClass().getResource("/ixmetro/images/Modul_2OP/mal-" + parent.picSize + "d.gif")));

        geteiltButton.setBounds(37 * parent.fontSize / 2, 19 * parent.fontSize, 3 * parent.fontSize, 3 * parent.fontSize);
        geteiltButton.setIcon(new ImageIcon(getClass().getResource("/ixmetro/images/Modul_2OP/geteilt-" + parent.picSize + ".gif")));
        geteiltButton.setPressedIcon(new ImageIcon(getClass().getResource("/ixmetro/images/Modul_2OP/geteilt-" + parent.picSize + "g.gif")));
        geteiltButton.setDisabledIcon(new ImageIcon(getClass().getResource("/ixmetro/images/Modul_2OP/geteilt-" + parent.picSize + "d.gif")));

        blitzButton.setBounds(45 * parent.fontSize / 2, 19 * parent.fontSize, 3 * parent.fontSize, 3 * parent.fontSize);
        blitzButton.setIcon(new ImageIcon(getClass().getResource("/ixmetro/images/Modul_2OP/blitz-" + parent.picSize + ".gif")));
        blitzButton.setPressedIcon(new ImageIcon(getClass().getResource("/ixmetro/images/Modul_2OP/blitz-" + parent.picSize + "g.gif")));
        blitzButton.setDisabledIcon(new ImageIcon(getClass().getResource("/ixmetro/images/Modul_2OP/blitz-" + parent.picSize + "d.gif")));

        // Placed right of the panel's horizontal middle, 5 font sizes square, and hidden until a
        // task's sound starts.
        ohrLabel.setBounds((parent.mainWidth - 2 * parent.distance) / 2 + 10 * parent.fontSize, (parent.mainHeight - 2 * parent.distance) / 2, 5 * parent.fontSize, 5
            * parent.fontSize);
        ohrLabel.setVisible(false);

        // The start and finish buttons share the same centred bounds; run shows the start button
        // after the demo and the finish button at the end.
        startButton.setBounds((parent.mainWidth - 7 * parent.fontSize) / 2, (parent.mainHeight - parent.labelHeight) / 2, 7 * parent.fontSize, parent.labelHeight);
        startButton.setVisible(false);

        finishButton.setVisible(false);
        finishButton.setBounds((parent.mainWidth - 7 * parent.fontSize) / 2, (parent.mainHeight - parent.labelHeight) / 2, 7 * parent.fontSize, parent.labelHeight);

        // Starts the demo step on a worker thread immediately, since demoflag is still true. The
        // thread waits 500 ms before its first sound.
        startTimer();
    }

    /**
     * Erzeugt und konfiguriert die grafischen Elemente des Moduls.
     */
    private void initComponents()
    {

        // Creates and configures the widgets. Most bounds set here are placeholders that the
        // constructor overwrites; the number canvas sizes itself in its own constructor.
        OPPanel = new JPanel();
        startButton = new JButton();
        finishButton = new JButton();
        plusButton = new JButton();
        minusButton = new JButton();
        ohrLabel = new JLabel();
        malButton = new JButton();
        geteiltButton = new JButton();
        blitzButton = new JButton();
        textAufgabe = new JTextArea();
        taskLabel = new JLabel();
        userLabel = new JLabel();

        setBackground(new Color(255, 255, 204));
        // The dialog is undecorated, so no title bar is drawn.
        setTitle("Schnelles Sehen");
        setUndecorated(true);

        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt)
            {
                exitForm(evt);
            }
        });

        // With no layout manager, every child needs explicit bounds, which the constructor
        // supplies.
        setLayout(null);

        OPPanel.setBackground(new Color(255, 255, 255));
        // Black border, half of parent.distance thick, with rounded corners.
        OPPanel.setBorder(new LineBorder(new Color(0, 0, 0), parent.distance / 2, true));

        // The number canvas is added before the buttons and is not focusable. It needs parent to
        // be set already, because its constructor reads parent.picSize and parent.fontSize.
        EingabeAufgabe = new Eingabefeld();
        OPPanel.add(EingabeAufgabe);

        EingabeAufgabe.setFocusable(false);
        OPPanel.setLayout(null);

        // ..............Start Button......................
        startButton.setBackground(new Color(0, 153, 102));
        startButton.setFont(new java.awt.Font(parent.fontString, Font.BOLD, parent.fontSize - 4));
        startButton.setForeground(new Color(255, 255, 255));
        startButton.setText("Test starten");
        startButton.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        startButton.setMaximumSize(new Dimension(8 * parent.fontSize, parent.fontSize + 6));
        startButton.setMinimumSize(new Dimension(8 * parent.fontSize, parent.fontSize + 6));
        startButton.setPreferredSize(new Dimension(8 * parent.fontSize, parent.fontSize + 6));
        startButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                // Pressing this button ends the demo phase and begins the timed tasks.
                startModul(evt);
            }
        });
        OPPanel.add(startButton);
        startButton.setBounds(0, 0, 35, 9);

        // ...........Ende Button.........................
        finishButton.setBackground(new Color(255, 255, 255));
        finishButton.setFont(new java.awt.Font(parent.fontString, Font.BOLD, parent.fontSize - parent.smallSize));
        finishButton.setText("Prima");
        finishButton.setBorder(null);
        finishButton.setFocusPainted(false);
        finishButton.setFocusable(false);
        finishButton.setMaximumSize(new Dimension(8 * parent.fontSize, parent.fontSize + 6));
        finishButton.setMinimumSize(new Dimension(8 * parent.fontSize, parent.fontSize + 6));
        finishButton.setPreferredSize(new Dimension(8 * parent.fontSize, parent.fontSize + 6));
        finishButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                beendeModul(evt);
            }
        });

        OPPanel.add(finishButton);
        finishButton.setBounds(0, 0, 35, 9);

        // ......................Plus-Button........................
        plusButton.setBackground(new Color(0, 153, 102));
        plusButton.setFont(new java.awt.Font(parent.fontString, Font.BOLD, 2 * parent.fontSize));
        // pressButton tells the buttons apart only by this action command.
        plusButton.setActionCommand("PL");
        plusButton.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        plusButton.setFocusPainted(false);
        plusButton.setFocusable(false);
        plusButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                pressButton(evt);
            }
        });

        OPPanel.add(plusButton);
        plusButton.setBounds(0, 0, 4, 4);

        // ......................Minus-Button........................
        minusButton.setBackground(new Color(0, 153, 102));
        minusButton.setFont(new java.awt.Font(parent.fontString, Font.BOLD, 2 * parent.fontSize));
        // This icon is temporary; the constructor replaces it with the picSize-dependent minus
        // images. The same applies to the mal, geteilt and blitz buttons below.
        minusButton.setIcon(new ImageIcon(getClass().getResource("/ixmetro/images/Modul_2OP/geteilt-2.gif")));
        minusButton.setActionCommand("MI");
        minusButton.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        minusButton.setFocusPainted(false);
        minusButton.setFocusable(false);
        minusButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                pressButton(evt);
            }
        });

        OPPanel.add(minusButton);
        minusButton.setBounds(0, 0, 58, 58);

        // ......................Ohr-Label........................
        ohrLabel.setIcon(new ImageIcon(getClass().getResource("/ixmetro/images/navigation/ohr-" + parent.picSize + ".gif")));
        OPPanel.add(ohrLabel);
        ohrLabel.setBounds(0, 0, 0, 0);

        // ......................Mal-Button........................
        malButton.setBackground(new Color(0, 153, 102));
        malButton.setFont(new java.awt.Font(parent.fontString, Font.BOLD, 2 * parent.fontSize));
        malButton.setIcon(new ImageIcon(getClass().getResource("/ixmetro/images/Modul_2OP/geteilt-2.gif")));
        malButton.setActionCommand("MA");
        malButton.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        malButton.setFocusPainted(false);
        malButton.setFocusable(false);
        malButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                pressButton(evt);
            }
        });

        OPPanel.add(malButton);
        malButton.setBounds(0, 0, 58, 58);

        // ......................Geteilt-Button........................
        geteiltButton.setBackground(new Color(0, 153, 102));
        geteiltButton.setFont(new java.awt.Font(parent.fontString, Font.BOLD, 2 * parent.fontSize));
        geteiltButton.setIcon(new ImageIcon(getClass().getResource("/ixmetro/images/Modul_2OP/geteilt-2.gif")));
        geteiltButton.setActionCommand("DU");
        geteiltButton.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        geteiltButton.setFocusPainted(false);
        geteiltButton.setFocusable(false);
        geteiltButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                pressButton(evt);
            }
        });

        OPPanel.add(geteiltButton);
        geteiltButton.setBounds(0, 0, 58, 58);

        // ......................Blitz-Button........................
        blitzButton.setBackground(new Color(0, 153, 102));
        blitzButton.setFont(new java.awt.Font(parent.fontString, Font.BOLD, 2 * parent.fontSize));
        blitzButton.setIcon(new ImageIcon(getClass().getResource("/ixmetro/images/Modul_2OP/geteilt-2.gif")));
        blitzButton.setActionCommand("BL");
        blitzButton.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        blitzButton.setFocusPainted(false);
        blitzButton.setFocusable(false);
        blitzButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                pressButton(evt);
            }
        });

        OPPanel.add(blitzButton);
        blitzButton.setBounds(0, 0, 58, 58);

        textAufgabe.setBackground(new Color(254, 254, 254));
        textAufgabe.setColumns(20);
        textAufgabe.setEditable(false);
        // Read-only, 1.5 font sizes, wrapping at word boundaries, so that the task text breaks
        // cleanly inside its fixed bounds.
        textAufgabe.setFont(new java.awt.Font(parent.fontString, Font.BOLD, 3 * parent.fontSize / 2));
        textAufgabe.setLineWrap(true);
        textAufgabe.setRows(20);
        textAufgabe.setWrapStyleWord(true);
        textAufgabe.setAutoscrolls(false);
        textAufgabe.setFocusable(false);
        OPPanel.add(textAufgabe);
        textAufgabe.setBounds(0, 0, 162, 100);

        add(OPPanel);
        OPPanel.setBounds(0, 0, 0, 0);

        taskLabel.setBackground(new Color(255, 255, 204));
        taskLabel.setFont(new java.awt.Font(parent.fontString, Font.BOLD, parent.fontSize - parent.smallSize));
        taskLabel.setForeground(new Color(0, 133, 103));
        taskLabel.setText("Rechenart");
        add(taskLabel);
        taskLabel.setBounds(0, 0, 50, 14);

        userLabel.setFont(new java.awt.Font(parent.fontString, Font.BOLD, parent.fontSize));
        add(userLabel);
        userLabel.setBounds(0, 0, 0, 0);

        // pack runs before the constructor sets the final full-screen bounds.
        pack();
    }

    /**
     * Reagiert auf das Schließen des Fensters; bleibt ohne Wirkung.
     * 
     * @param evt
     *            Ereignis das eine Funktion auslöst
     */
    private void exitForm(WindowEvent evt)
    {
    }

    /**
     * Starte Timer zur Vorgabe von Aufgaben oder Start / Ende des Testmoduls
     */
    public void startTimer()
    {
        // Each call starts a new thread that runs one step of run and then ends. The calls come
        // from the constructor (demo), from startModul (first task) and from each scored press.
        Thread runThread = new Thread(this);
        // taskrun is set before the thread starts so that no press is scored until the task branch
        // has enabled the buttons and cleared it again.
        taskrun = true;
        runThread.start();
    }
    
    /**
     * Dient dem Ablauf des Moduls basierend auf Thread Klasse
     */
    public void run()
    // TimerRun-Methode
    {
        // Runs one step chosen by the current state: the demo while demoflag is true; the end of
        // the test when taskcount is past 9 or the time limit is reached; otherwise the
        // presentation of task taskcount. Each step times itself with Thread.sleep on its own
        // thread.
        try
        {
            // Flag für Demoaufgaben
            if (demoflag)
            {
                // During the explanation the buttons are visible but disabled, so the child cannot
                // press them while the sound plays.
                plusButton.setEnabled(false);
                minusButton.setEnabled(false);
                malButton.setEnabled(false);
                geteiltButton.setEnabled(false);
                blitzButton.setEnabled(false);

                demoLabel.setVisible(true);
                // kontrolle receives the scripted pointer moves and button actions used in the
                // demo below.
                MausTastaturKontrolle kontrolle = new MausTastaturKontrolle();

                taskrun = true;

                // First explanation sound, started after a 500 ms pause; the thread then waits 21
                // s before moving on.
                countDownSound = new SoundPlay("/ixmetro/wav/Modul_2OP/2OP01.wav");

                Thread.sleep(500);
                countDownSound.start();

                plusButton.setVisible(true);
                minusButton.setVisible(true);
                malButton.setVisible(true);
                geteiltButton.setVisible(true);
                blitzButton.setVisible(true);

                Thread.sleep(21000);

                // The previous clip is stopped and its reference dropped before a new one is
                // created. The same pattern repeats throughout run.
                if (countDownSound != null)
                {
                    countDownSound.stop();
                    countDownSound = null;
                }

                countDownSound = new SoundPlay("/ixmetro/wav/Modul_2OP/2OP02.wav");
                countDownSound.start();
                ohrLabel.setVisible(true);

                // First demo task: numbers 5 and 3 from zahlenpaare entries 0 and 1, together with
                // text 0 (set in the constructor).
                EingabeAufgabe.setzeNummer(zahlenpaare[0], zahlenpaare[1]);
                EingabeAufgabe.repaint();
                EingabeAufgabe.setVisible(true);
                textAufgabe.setVisible(true);

                Thread.sleep(6500);

                ohrLabel.setVisible(false);

                // As in the test, the buttons are enabled only after the 6.5 s presentation with
                // the ear symbol.
                plusButton.setEnabled(true);
                minusButton.setEnabled(true);
                malButton.setEnabled(true);
                geteiltButton.setEnabled(true);
                blitzButton.setEnabled(true);

                Thread.sleep(8500);

                // Passes the current pointer position and a target point computed from the
                // parent's sizes to MausSpur, then sends a press and a release. Because taskrun is
                // still true, pressButton ignores any press this causes, so nothing is scored.
                PointerInfo mausPosition = MouseInfo.getPointerInfo();
                kontrolle.MausSpur(mausPosition.getLocation().x, mausPosition.getLocation().y, (parent.maxWidth / 2 - 3 * parent.fontSize), (parent.maxHeight / 2 + 7 * parent.fontSize + parent.labelHeight));
                mausPosition = null;

                Thread.sleep(500);

                kontrolle.MausTasteRunter();
                kontrolle.MausTasteHoch();

                Thread.sleep(2000);

                if (countDownSound != null)
                {
                    countDownSound.stop();
                    countDownSound = null;
                }

                textAufgabe.setVisible(false);
                EingabeAufgabe.setVisible(false);

                plusButton.setEnabled(false);
                minusButton.setEnabled(false);
                malButton.setEnabled(false);
                geteiltButton.setEnabled(false);
                blitzButton.setEnabled(false);

                // Second demo task: numbers 12 and 2 (entries 2 and 3) with text 1. Both are set
                // while the widgets are hidden, so the change appears only when they are shown
                // again 2 s later.
                EingabeAufgabe.setzeNummer(zahlenpaare[2], zahlenpaare[3]);
                EingabeAufgabe.repaint();

                countDownSound = new SoundPlay("/ixmetro/wav/Modul_2OP/2OP03.wav");
                countDownSound.start();

                textAufgabe.setText(textaufgaben[1]);

                Thread.sleep(2000);

                textAufgabe.setVisible(true);
                EingabeAufgabe.setVisible(true);

                ohrLabel.setVisible(true);

                Thread.sleep(6500);

                ohrLabel.setVisible(false);

                plusButton.setEnabled(true);
                minusButton.setEnabled(true);
                malButton.setEnabled(true);
                geteiltButton.setEnabled(true);
                blitzButton.setEnabled(true);

                Thread.sleep(5500);

                PointerInfo mausPosition2 = MouseInfo.getPointerInfo();
                kontrolle.MausSpur(mausPosition2.getLocation().x, mausPosition2.getLocation().y, (parent.maxWidth / 2 + 8 * parent.fontSize), (parent.maxHeight / 2 + 8 * parent.fontSize + parent.labelHeight));
                mausPosition2 = null;

                Thread.sleep(500);

                kontrolle.MausTasteRunter();
                kontrolle.MausTasteHoch();

                if (countDownSound != null)
                {
                    countDownSound.stop();
                    countDownSound = null;
                }

                Thread.sleep(1000);

                // Everything is hidden and disabled at the end of the demo, so the start button
                // appears on an empty panel.
                plusButton.setVisible(false);
                minusButton.setVisible(false);
                malButton.setVisible(false);
                geteiltButton.setVisible(false);
                blitzButton.setVisible(false);

                plusButton.setEnabled(false);
                minusButton.setEnabled(false);
                malButton.setEnabled(false);
                geteiltButton.setEnabled(false);
                blitzButton.setEnabled(false);

                textAufgabe.setVisible(false);
                EingabeAufgabe.setVisible(false);

                Thread.sleep(1000);

                countDownSound = new SoundPlay("/ixmetro/wav/Allgemein/los.wav");
                countDownSound.start();

                Thread.sleep(2000);

                PointerInfo mausPosition3 = MouseInfo.getPointerInfo();
                // Horizontally, this target is the start button's centre; vertically, it is
                // smallSize/2 above the button's centre, since both come from the same parent
                // fields. No press follows here.
                kontrolle.MausSpur(mausPosition3.getLocation().x, mausPosition3.getLocation().y, (parent.maxWidth / 2), (parent.maxHeight / 2 + parent.labelHeight));
                mausPosition3 = null;

                Thread.sleep(3000);

                if (countDownSound != null)
                {
                    countDownSound.stop();
                    countDownSound = null;
                }

                // Clearing the flag makes the next run, started by startModul, take the test
                // branches.
                demoflag = false;

                // Baue Start Button ein:
                startButton.setVisible(true);
            }
            else
            // Tests uns Randbedingungen:
            if (taskcount - 1 > anzTasks || ((System.currentTimeMillis() - beginModulTime) >= maxModulTime))
            {
                // End branch: taskcount - 1 > 8 holds once taskcount is 10, after the eighth
                // answer. Tasks never reached keep 0 in eingwerte and loeswerte, and
                // nichtBearbeitet still counts them.
                ohrLabel.setVisible(false);
                plusButton.setVisible(false);
                minusButton.setVisible(false);
                malButton.setVisible(false);
                geteiltButton.setVisible(false);
                blitzButton.setVisible(false);
                textAufgabe.setVisible(false);
                EingabeAufgabe.setVisible(false);

                // Results are saved before the finish button appears. A database error inside
                // speicherWerte ends the program.
                speicherWerte();

                finishButton.setVisible(true);

                Thread.sleep(2000);
                // After a 2 s pause the module list dialog is created on the parent and shown;
                // this dialog is then hidden and disposed.
                parent.modulDialog = new ModulListeDialog(parent, true);
                parent.outTimer.lastAction();
                parent.modulDialog.setVisible(true);

                setVisible(false);
                dispose();
            }
            else
            {
                // Task branch: hide and disable everything, load task taskcount while the widgets
                // are hidden, then show it together with its sound.
                Thread.sleep(500);

                plusButton.setEnabled(false);
                minusButton.setEnabled(false);
                malButton.setEnabled(false);
                geteiltButton.setEnabled(false);
                blitzButton.setEnabled(false);

                EingabeAufgabe.setVisible(false);
                textAufgabe.setVisible(false);
                // Text and numbers are indexed by taskcount directly; taskcount 2 shows text 2
                // with 28 and 16.
                textAufgabe.setText(textaufgaben[taskcount]);
                EingabeAufgabe.setzeNummer(zahlenpaare[2 * taskcount], zahlenpaare[2 * taskcount + 1]);

                Thread.sleep(500);

                if (countDownSound != null)
                {
                    countDownSound.stop();
                    countDownSound = null;
                }

                // The sound file number is taskcount - 1, so taskcount 2 plays 2OP001.wav and
                // taskcount 9 plays 2OP008.wav.
                countDownSound = new SoundPlay("/ixmetro/wav/Modul_2OP/2OP00" + (taskcount - 1) + ".wav");
                countDownSound.start();

                textAufgabe.setVisible(true);
                EingabeAufgabe.repaint();

                ohrLabel.setVisible(true);
                EingabeAufgabe.setVisible(true);

                // Randbedingung: MaxZeit/Aufgabe überprüfen:
                Thread.sleep(zeiten[taskcount - 2]);
                // The presentation time plus the two 500 ms pauses is added so that they do not
                // count against maxModulTime. For taskcount 2 the start moves forward by 9000 +
                // 1000 = 10000 ms.
                beginModulTime = beginModulTime + zeiten[taskcount - 2] + 1000;

                ohrLabel.setVisible(false);

                plusButton.setEnabled(true);
                minusButton.setEnabled(true);
                malButton.setEnabled(true);
                geteiltButton.setEnabled(true);
                blitzButton.setEnabled(true);

                // The reaction time starts when the buttons become usable, not when the task
                // appears.
                beginTaskTime = System.currentTimeMillis();

                // taskrun is cleared only after beginTaskTime is set, so a scored press never
                // measures from the previous task's start.
                taskrun = false;
            }
        }
        catch (InterruptedException e)
        {
            // An interrupted sleep is logged and exits the whole program.
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Prozessfehler 007!", e);
            System.exit(0);
        }
    }
    
    /**
     * Stellt den Start des Moduls ein nachdem der Demo-Teil erklärt wurde.
     */
    private void startModul(ActionEvent evt)
    {
        // Switches from the demo look (pale yellow background, "-g" logo) to the near-white test
        // look, starts the module clock and runs the first task step through startTimer.
        parent.outTimer.lastAction();
        demoLabel.setVisible(false);
        userLabel.setBackground(new Color(254, 254, 254));
        taskLabel.setBackground(new Color(254, 254, 254));
        versionLabel.setBackground(new Color(254, 254, 254));
        lizenzLabel.setBackground(new Color(254, 254, 254));
        logoLabel.setIcon(new ImageIcon(getClass().getResource("/birte2/images/navigation/BIRTELogo" + parent.picSize + ".gif")));
        OPPanel.setBackground(new Color(254, 254, 254));
        setBackground(new Color(254, 254, 254));
        // The clock starts before the first task; the task branch of run later advances it by each
        // presentation time.
        beginModulTime = System.currentTimeMillis();
        startButton.setVisible(false);
        // The buttons become visible again but stay disabled from the end of the demo until the
        // task branch enables them.
        plusButton.setVisible(true);
        minusButton.setVisible(true);
        malButton.setVisible(true);
        geteiltButton.setVisible(true);
        blitzButton.setVisible(true);
        startTimer();
    }

    /**
     * Stellt die Beendigung des Moduls bereit
     */
    private void beendeModul(ActionEvent evt)
    {
    }

    /**
     * Verarbeitet die Auswahl über die fünf Buttons für die Rechenart.
     */
    private void pressButton(ActionEvent evt)
    {
        // The five branches below differ only in the command and its code (PL 1, MI 2, MA 3, DU 4,
        // BL 5). Each one logs the press, marks it right or wrong, counts an error category, adds
        // speed points, advances taskcount and starts the next step. While taskrun is true,
        // presses change nothing.
        long reaktionszeit = 0;
        long Punkte = 0;
        if (!taskrun)
        {
            // Milliseconds since the task branch enabled the buttons.
            reaktionszeit = System.currentTimeMillis() - beginTaskTime;

            if (evt.getActionCommand().equals("PL"))
            {
                // taskrun is set first so that a second quick press is ignored until the next task
                // branch clears it.
                taskrun = true;
                // Record <task number;code;ms>, where the task number is taskcount - 1, so the
                // test tasks are numbered 1 to 8.
                loesungString.append("<");
                loesungString.append(taskcount - 1);
                loesungString.append(";");
                loesungString.append("1");
                loesungString.append(";");
                loesungString.append(reaktionszeit);
                loesungString.append(">");
                nichtBearbeitet--;

                // Speichere Wert der Eingabe:
                eingwerte[taskcount] = 1;

                // Richtigkeit basierend auf der Art der Eingabe:
                if (1 == loesung[taskcount])
                {
                    // A press matching loesung scores 2 and counts as correct; otherwise it scores
                    // 1 and may add an error category.
                    loeswerte[taskcount] = 2;
                    richtigeLoesung++;
                }
                else
                {
                    loeswerte[taskcount] = 1;

                    // Durchsuche Array mit Fehlerkategorie ab:
                    Boolean sucheWeiter = true;
                    // Scans the pairs of fehlerKat[taskcount]. A pair with this code increments
                    // its category and stops; a lower code keeps the scan going, and a higher code
                    // stops it, since the codes are sorted. Example: for taskcount 4, {1,7,5,13}
                    // with a press of 1 matches the first pair and increments fehlerKatZaehler[7].
                    for (int i = 0; i < fehlerKat[taskcount].length / 2 && sucheWeiter; i++)
                    {
                        if (1 == fehlerKat[taskcount][2 * i])
                        {
                            fehlerKatZaehler[fehlerKat[taskcount][2 * i + 1]] += 1;
                            break;
                        }
                        else
                        {
                            sucheWeiter = (1 >= fehlerKat[taskcount][2 * i]);
                            continue;
                        }

                    } // eof for loop
                }

                // The first of the four limits that reaktionszeit does not exceed gives points 1
                // to 4; exceeding all of them gives 5. For taskcount 2 (906, 1501, 2813, 6149),
                // 1200 ms gives 2 and 7000 ms gives 5.
                Punkte = 5;
                for (int i = 0; i < 4 && Punkte == 5; i++)
                {
                    if (reaktionszeit <= zeitCutsIntervalle[taskcount][i])
                    {
                        Punkte = i + 1;
                    }
                } // eof for loop Intelligente Auswahl

                ZOP_T += Punkte;

                // Advancing before startTimer makes the next run present the following task or,
                // after the eighth, end the test.
                taskcount += 1;

                parent.outTimer.lastAction();

                startTimer();
            }
            else
            {
                if (evt.getActionCommand().equals("MI"))
                {
                    // Same steps as the PL branch, with code 2.
                    taskrun = true;
                    loesungString.append("<");
                    loesungString.append(taskcount - 1);
                    loesungString.append(";");
                    loesungString.append("2");
                    loesungString.append(";");
                    loesungString.append(reaktionszeit);
                    loesungString.append(">");
                    nichtBearbeitet--;

                    // Speichere Wert der Eingabe:
                    eingwerte[taskcount] = 2;

                    // Richtigkeit basierend auf der Art der Eingabe:
                    if (2 == loesung[taskcount])
                    {
                        loeswerte[taskcount] = 2;
                        richtigeLoesung++;
                    }
                    else
                    {
                        loeswerte[taskcount] = 1;

                        // Durchsuche Array mit Fehlerkategorie ab:
                        Boolean sucheWeiter = true;
                        // Example: taskcount 2 expects 1 and has {2,7,5,14}, so pressing this
                        // button there matches the first pair and increments fehlerKatZaehler[7].
                        for (int i = 0; i < fehlerKat[taskcount].length / 2 && sucheWeiter; i++)
                        {
                            if (2 == fehlerKat[taskcount][2 * i])
                            {
                                fehlerKatZaehler[fehlerKat[taskcount][2 * i + 1]] += 1;
                                break;
                            }
                            else
                            {
                                sucheWeiter = (2 >= fehlerKat[taskcount][2 * i]);
                                continue;
                            }
                        } // eof for loop
                    }

                    Punkte = 5;
                    for (int i = 0; i < 4 && Punkte == 5; i++)
                    {
                        if (reaktionszeit <= zeitCutsIntervalle[taskcount][i])
                        {
                            Punkte = i + 1;
                        }
                    } // eof for loop Intelligente Auswahl

                    ZOP_T += Punkte;

                    taskcount += 1;

                    parent.outTimer.lastAction();

                    startTimer();
                }
                else
                {
                    if (evt.getActionCommand().equals("MA"))
                    {
                        // Same steps as the PL branch, with code 3.
                        taskrun = true;
                        loesungString.append("<");
                        loesungString.append(taskcount - 1);
                        loesungString.append(";");
                        loesungString.append("3");
                        loesungString.append(";");
                        loesungString.append(reaktionszeit);
                        loesungString.append(">");
                        nichtBearbeitet--;

                        // Speichere Wert der Eingabe:
                        eingwerte[taskcount] = 3;

                        // Richtigkeit basierend auf der Art der Eingabe:
                        if (3 == loesung[taskcount])
                        {
                            loeswerte[taskcount] = 2;
                            richtigeLoesung++;
                        }
                        else
                        {
                            loeswerte[taskcount] = 1;

                            // Durchsuche Array mit Fehlerkategorie ab:
                            Boolean sucheWeiter = true;
                            // Example: on taskcount 2, {2,7,5,14}, code 3 passes pair code 2, then
                            // pair code 5 stops the scan, so no category is counted.
                            for (int i = 0; i < fehlerKat[taskcount].length / 2 && sucheWeiter; i++)
                            {
                                if (3 == fehlerKat[taskcount][2 * i])
                                {
                                    fehlerKatZaehler[fehlerKat[taskcount][2 * i + 1]] += 1;
                                    break;
                                }
                                else
                                {
                                    sucheWeiter = (3 >= fehlerKat[taskcount][2 * i]);
                                    continue;
                                }
                            } // eof for loop
                        }

                        Punkte = 5;
                        for (int i = 0; i < 4 && Punkte == 5; i++)
                        {
                            if (reaktionszeit <= zeitCutsIntervalle[taskcount][i])
                            {
                                Punkte = i + 1;
                            }
                        } // eof for loop Intelligente Auswahl

                        ZOP_T += Punkte;

                        taskcount += 1;

                        parent.outTimer.lastAction();

                        startTimer();
                    }
                    else
                    {
                        if (evt.getActionCommand().equals("DU"))
                        {
                            // Same steps as the PL branch, with code 4.
                            taskrun = true;
                            loesungString.append("<");
                            loesungString.append(taskcount - 1);
                            loesungString.append(";");
                            loesungString.append("4");
                            loesungString.append(";");
                            loesungString.append(reaktionszeit);
                            loesungString.append(">");
                            nichtBearbeitet--;

                            // Speichere Wert der Eingabe:
                            eingwerte[taskcount] = 4;

                            // Richtigkeit basierend auf der Art der Eingabe:
                            if (4 == loesung[taskcount])
                            {
                                loeswerte[taskcount] = 2;
                                richtigeLoesung++;
                            }
                            else
                            {
                                loeswerte[taskcount] = 1;

                                // Durchsuche Array mit Fehlerkategorie ab:
                                Boolean sucheWeiter = true;
                                // Example: taskcount 6 expects 3 and has {1,14,4,7,5,13}; code 4
                                // passes code 1, then matches code 4 and increments
                                // fehlerKatZaehler[7].
                                for (int i = 0; i < fehlerKat[taskcount].length / 2 && sucheWeiter; i++)
                                {
                                    if (4 == fehlerKat[taskcount][2 * i])
                                    {
                                        fehlerKatZaehler[fehlerKat[taskcount][2 * i + 1]] += 1;
                                        break;
                                    }
                                    else
                                    {
                                        sucheWeiter = (4 >= fehlerKat[taskcount][2 * i]);
                                        continue;
                                    }
                                } // eof for loop
                            }

                            Punkte = 5;
                            for (int i = 0; i < 4 && Punkte == 5; i++)
                            {
                                if (reaktionszeit <= zeitCutsIntervalle[taskcount][i])
                                {
                                    Punkte = i + 1;
                                }
                            } // eof for loop Intelligente Auswahl

                            ZOP_T += Punkte;

                            taskcount += 1;

                            parent.outTimer.lastAction();

                            startTimer();
                        }
                        else
                        {
                            if (evt.getActionCommand().equals("BL"))
                            {
                                // Same steps as the PL branch, with code 5.
                                taskrun = true;
                                loesungString.append("<");
                                loesungString.append(taskcount - 1);
                                loesungString.append(";");
                                loesungString.append("5");
                                loesungString.append(";");
                                loesungString.append(reaktionszeit);
                                loesungString.append(">");
                                nichtBearbeitet--;

                                // Speichere Wert der Eingabe:
                                eingwerte[taskcount] = 5;

                                // Richtigkeit basierend auf der Art der Eingabe:
                                if (5 == loesung[taskcount])
                                {
                                    loeswerte[taskcount] = 2;
                                    richtigeLoesung++;
                                }
                                else
                                {
                                    loeswerte[taskcount] = 1;

                                    // Durchsuche Array mit Fehlerkategorie ab:
                                    Boolean sucheWeiter = true;
                                    // Example: taskcount 8 expects 4 and has {2,14,3,7,5,13}; code
                                    // 5 passes codes 2 and 3, then matches and increments
                                    // fehlerKatZaehler[13].
                                    for (int i = 0; i < fehlerKat[taskcount].length / 2 && sucheWeiter; i++)
                                    {
                                        if (5 == fehlerKat[taskcount][2 * i])
                                        {
                                            fehlerKatZaehler[fehlerKat[taskcount][2 * i + 1]] += 1;
                                            break;
                                        }
                                        else
                                        {
                                            sucheWeiter = (5 >= fehlerKat[taskcount][2 * i]);
                                            continue;
                                        }
                                    } // eof for loop
                                }

                                Punkte = 5;
                                for (int i = 0; i < 4 && Punkte == 5; i++)
                                {
                                    if (reaktionszeit <= zeitCutsIntervalle[taskcount][i])
                                    {
                                        Punkte = i + 1;
                                    }
                                } // eof for loop Intelligente Auswahl

                                ZOP_T += Punkte;

                                taskcount += 1;

                                parent.outTimer.lastAction();

                                startTimer();
                            }
                        }

                    }
                }
            }

        }
    }


    /**
     * Öffnet ein Fenster für das Modul.
     */
    public static void main(String args[])
    {
        // Creates the dialog on the event thread with the shared MainFrame instance and the modal
        // flag set, then shows it; the constructor has already started the demo.
        EventQueue.invokeLater(new Runnable()
        {
            public void run()
            {
                new ModulOPDialog(MainFrame.getInstance(), true).setVisible(true);
            }
        });
    }

    /**
     * Writes the results in two database sessions, each opened, used and closed in turn. The first
     * stores the answer string for user userData[0] under module number 14; the second sets that
     * module's flag, using the warning variant when 4 or more of the 8 tasks are unanswered. Any
     * exception while opening or writing is logged and exits the program.
     */
    public void speicherWerte()
    {
        try
        {
            dataBase = new BirteDataBase(parent.userData[0]);

        }
        catch (Exception e)
        {
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler (" + parent.userData[0] + ") 003!", e);
            System.exit(0);
        }

        try
        {
            // String Variable für die Fehlerkategorien:
            String strFehlerKat = "";
            // Error counters 1 to 26 joined with ":", giving 26 values; index 0 is not written.
            strFehlerKat = "" + fehlerKatZaehler[1];
            for (int i = 2; i < 27; i++)
            {
                strFehlerKat = strFehlerKat + ":" + fehlerKatZaehler[i];
            }

            StringBuilder loesFinalString = new StringBuilder("");
            // Eight button codes for taskcount 2 to 9 joined with "v", then ":" and the eight
            // marks. With all tasks correct this gives 1v5v2v2v3v3v4v1:2v2v2v2v2v2v2v2.
            loesFinalString.append(eingwerte[2]);
            for (int i = 3; i <= 9; i++)
            {
                loesFinalString.append("v").append(eingwerte[i]);
            }

            loesFinalString.append(":").append(loeswerte[2]);
            for (int i = 3; i <= 9; i++)
            {
                loesFinalString.append("v").append(loeswerte[i]);
            }

            // Puts the summary record in front of the per-press records:
            // <counters:unanswered:correct:average points:codes>. The average divides ZOP_T by the
            // number answered; for example, 6 answers and ZOP_T 15 give 2.5.
            loesungString.insert(0, "<" + strFehlerKat + ":" + nichtBearbeitet + ":" + richtigeLoesung + ":" + (ZOP_T / (8.0 - nichtBearbeitet)) + ":" + loesFinalString + ">");

            loesFinalString = null;

            // The complete string goes to module number 14 of user userData[0].
            dataBase.speicherEingaben(parent.userData[0], loesungString.toString(), 14);

        }
        catch (Exception e)
        {
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler (" + parent.userData[0] + ") 003!", e);
            System.exit(0);
        }

        dataBase.closeDB();

        try
        {
            // The second session also receives parent.modulListe and is used only to set the
            // module flag.
            dataBase = new BirteDataBase(parent.userData[0], parent.modulListe);
        }
        catch (Exception e)
        {
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler (" + parent.userData[0] + ") 004!", e);
            System.exit(0);
        }

        try
        {

            // With 4 or more of the 8 tasks unanswered, the warning flag is set instead of the
            // normal one.
            if (nichtBearbeitet >= 4)
            {
                dataBase.setzeModulFlagWarn(parent.userData, 14);
            }
            else
            {
                dataBase.setzeModulFlag(parent.userData, 14);
            }
        }
        catch (Exception e)
        {
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler (" + parent.userData[0] + ") 004!", e);
            System.exit(0);
        }

        dataBase.closeDB();

    }

    /**
     * Zeigt die beiden Zahlen der Aufgabe in einem umrandeten Feld an.
     */
    public final class Eingabefeld extends Canvas
    {
        private static final long serialVersionUID = 1L; // Serial ID

        /**
         * Numbers drawn by paint. setzeNummer only stores them, so callers repaint or show the
         * canvas afterwards.
         */
        private String links = "";
        private String rechts = "";
        /**
         * Image drawn between the two numbers.
         */
        private Image kreis;

        /**
         * Erzeugt das Anzeigefeld und lädt das Kreisbild zwischen den Zahlen.
         */
        public Eingabefeld()
        {
            // The MediaTracker blocks until the image is loaded, so paint has the full image to
            // draw; an interrupt logs and exits the program.
            MediaTracker wartMedia = new MediaTracker(this);

            // parent here is the enclosing dialog's field, which is why the dialog's constructor
            // assigns it before calling initComponents.
            kreis = getToolkit().getImage(getClass().getResource("/ixmetro/images/navigation/grau-" + parent.picSize + ".gif"));
            wartMedia.addImage(kreis, 0);

            try
            {
                wartMedia.waitForAll();
            }
            catch (InterruptedException e)
            {
                Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Prozessfehler 007!");
                System.exit(0);
            }

            // Position inside OPPanel: 11 font sizes across and 14 down, 10 font sizes wide and 3
            // high. The canvas starts hidden.
            setBounds(11 * parent.fontSize, 14 * parent.fontSize, 10 * parent.fontSize, 3 * parent.fontSize);
            setBackground(new Color(254, 254, 254));
            setVisible(false);
        }

        /**
         * Zeichnet das Eingabefeld des Moduls.
         */
        public void paint(Graphics g)
        {

            // Bestimme Strichstärke für Eingabefeld
            int strichStaerke = (parent.smallSize - 2) / 2;

            // Setze Schriftart und ermittle Metriken:
            Font font = new java.awt.Font(parent.fontString, Font.BOLD, 2 * parent.fontSize);
            // The frame is a black rectangle over the full 10 by 3 font-size area, with a
            // near-white one inset by strichStaerke = (smallSize - 2) / 2 drawn over it; smallSize
            // 6 gives a 2-pixel border.
            g.setFont(font);
            FontMetrics metrik = getFontMetrics(font);

            // Erzeuge Feld für Eingabe:
            int xraum[] =
                {0, 10 * parent.fontSize, 10 * parent.fontSize, 0};
            int yraum[] =
                {0, 0, 3 * parent.fontSize, 3 * parent.fontSize};
            g.setColor(new Color(0, 0, 0));
            g.fillPolygon(xraum, yraum, 4);
            xraum[0] = strichStaerke;
            xraum[1] = 10 * parent.fontSize - strichStaerke;
            xraum[2] = 10 * parent.fontSize - strichStaerke;
            xraum[3] = strichStaerke;
            yraum[0] = strichStaerke;
            yraum[1] = strichStaerke;
            yraum[2] = 3 * parent.fontSize - strichStaerke;
            yraum[3] = 3 * parent.fontSize - strichStaerke;
            g.setColor(new Color(254, 254, 254));
            g.fillPolygon(xraum, yraum, 4);
            g.setColor(new Color(0, 0, 0));

            // Ausgabe der Zahlen:
            g.drawString(links, 3 * parent.fontSize - metrik.stringWidth(links), 5 * parent.fontSize / 2 - 4 * strichStaerke / 2);
            g.drawString(rechts, 7 * parent.fontSize, 5 * parent.fontSize / 2 - 4 * strichStaerke / 2);

            // The circle sits at x = 4 font sizes, in the gap between the two numbers.
            g.drawImage(kreis, 4 * parent.fontSize, parent.fontSize / 2, this);

        }


        /**
         * Aktualisiert Inhalt des Eingabefeldes der Testapplikation.
         */
        public void update(Graphics g)
        {
            // Skips the default clearing of the background before painting; paint fills the whole
            // area itself, so the display does not flicker on repaint.
            paint(g);
        }

        /**
         * Ermöglicht das Übertragen der übergebenen Eingabewerte in das
         * Eingabefeld der Tesapplikation.
         * 
         * @param links
         *            Zahl links im Eingabefeld
         * @param rechts
         *            Zahl rechts im Eingabefeld
         */
        public void setzeNummer(String links, String rechts)
        {
            this.links = links;
            this.rechts = rechts;
        }
    }
}
