/*
 * Runs a timed number-line test inside a full-screen, undecorated AWT dialog. Each task marks a
 * point on a line labelled 0, a middle value and an end value, and the user picks the marked
 * number from six buttons. Control passes back and forth between a worker thread and the event
 * thread. startTimer sets taskrun and starts a thread whose run() plays the demonstration, lays
 * out the next task and clears taskrun, or ends the module. pressButton acts only while taskrun is
 * false; it records the answer, its time and its error category, then advances taskcount and calls
 * startTimer again. After the seventh task, or once the time limit has passed, speicherWerte
 * stores the results and the module list dialog is opened.
 */
package ixmetro;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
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
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.LineBorder;

/**
 * Modul Zahlenstrahl
 */
public final class ModulZSDialog extends Dialog implements Runnable {
    /**
     * zur Eliminierung einer Warnung
     */
    private static final long serialVersionUID = 1L;
    /**
     * diverse JavaVariables
     */
    private JButton Button1;
    /**
     * Button1 to Button6 share one look and one handler. showFelder resets their text and action
     * command for each task, so the command string is the number that pressButton parses as the
     * answer.
     */
    private JButton Button2;
    private JButton Button3;
    private JButton Button4;
    private JButton Button5;
    private JButton Button6;
    private JPanel ZSPanel;
    /**
     * Shown with the text Prima when the module ends. Its listener calls beendeModul, whose body
     * is empty.
     */
    public JButton finishButton;
    /**
     * Read-only field placed just above the marker. showFelder clears it for each task, and
     * pressButton or the demo writes the chosen number into it.
     */
    private JTextField loesungsFeld1;
    private JLabel markerLabel;
    private JButton startButton;
    /**
     * strahlFeld1 to strahlFeld3 label the start, middle and end of the line. strahlFeld1 keeps
     * its fixed text 0, while the other two take their values from zahlenbereich for each task.
     */
    private JTextField strahlFeld1;
    private JTextField strahlFeld2;
    private JTextField strahlFeld3;
    /**
     * strich1 to strich3 are the tick marks at the middle, the end and the start of the line.
     * strich4 is the horizontal bar itself.
     */
    private JLabel strich1;
    private JLabel strich2;
    private JLabel strich3;
    private JLabel strich4;
    /**
     * Fixed caption on the dialog, placed to the right of ZSPanel, below its top edge.
     */
    private JLabel taskLabel;
    private JLabel userLabel;
    // Grafikspezifisch
    private int abs;
    private int startp;
    /**
     * Thickness of the tick marks and of the horizontal bar: half of parent.distance, rounded
     * down.
     */
    private int strbr;
    /**
     * Demo-Durchlauf steht noch aus
     */
    private Boolean demoflag = true;
    /**
     * MainFrame
     */
    private MainFrame parent;
    /**
     * Soundausgabe
     */
    private SoundPlay countDownSound;
    /**
     * Eingabe gesperrt, solange die Aufgabe vorbereitet wird
     */
    private volatile Boolean taskrun = false;
    /**
     * Aufgabenzaehler
     */
    private int taskcount = 0;
    /**
     * Loesungszeitzaehler
     */
    private long beginTaskTime;
    /**
     * Modulgesamtzeit
     */
    private long beginModulTime;
    /**
     * Timeout
     */
    private int maxModulTime = 150000;
    /**
     * Markierte Zahl je Aufgabe
     */
    private int[] aufgaben = {2, 15, 6, 18, 10, 40, 72, 85};
    /**
     * Moegliche Zahlenbereiche des Zahlenstrahls in den Aufgaben
     */
    private String[] zahlenbereich = {"10", "20", "10", "20", "10", "20", "10", "20", "50", "100", "50", "100", "50", "100",
            "50", "100"};
    /**
     * Zahlengroessen auf den Knoepfen
     */
    private String[] zahlensixtuple = {"1", "2", "5", "11", "12", "15",
            "1", "2", "5", "11", "12", "15",
            "3", "6", "9", "14", "16", "18",
            "3", "6", "9", "14", "16", "18",
            "1", "4", "10", "25", "40", "49",
            "1", "4", "10", "25", "40", "49",
            "51", "53", "61", "72", "85", "98",
            "51", "53", "61", "72", "85", "98"};
    /**
     * DataBase
     */
    private BirteDataBase dataBase;
    /**
     * Protokoll der Eingaben
     */
    private StringBuilder loesungString = new StringBuilder("");
    /**
     * Anzahl der Aufgaben
     */
    private int anzTasks = 7;
    /**
     * Shows the heading during the demonstration; startModul hides it.
     */
    private JLabel demoLabel;
    /**
     * Starts with the -g logo image; startModul swaps in the image without that suffix.
     */
    private JLabel logoLabel;
    private JLabel versionLabel;
    private JLabel lizenzLabel;
    /**
     * Anzahl nicht bearbeiteter Aufgaben
     */
    private int nichtBearbeitet = anzTasks;
    /**
     * Anzahl richtiger Loesungen
     */
    private int richtigeLoesung = 0;
    /**
     * Loesungen
     */
    private int[] loesung = {0, 15, 6, 18, 10, 40, 72, 85, 0};
    /**
     * Loeswerte, 1 falsch, 2 geloest
     */
    private int[] loeswerte = new int[21];
    /**
     * Hilfspunkte gesamt
     */
    private long ZZS_T = 0;
    /**
     * Richtige Loesungen in Aufgaben 1-3 und 4-7
     */
    private int[] modulLoesungen = new int[2];
    /**
     * Fehlerkategorienzaehlerfeld
     */
    private int[] fehlerKatZaehler = new int[27];
    /**
     * Tabelle der zeit cuts fuer tau
     */
    private double[][] zeitCutsIntervalle = new double[][]{
            {0.0, 0.0, 0.0, 0.0},
            {4531.0, 5953.0, 8422.0, 12514.0}, // task 1
            {3955.0, 5560.0, 7539.0, 11390.5},
            {3047.0, 3890.0, 4969.0, 7171.0},
            {4516.0, 5750.0, 7200.0, 10031.0},
            {3859.0, 5531.0, 7375.0, 11507.0},
            {3766.0, 5625.0, 7963.0, 12007.0},
            {2625.0, 3766.0, 5172.0, 8218.0} // task 7
    };
    /**
     * FehlerKategorien: Paare aus falscher Antwort und zugehoeriger Kategorie, 0 wird niemals aufgerufen
     */
    private int[][] fehlerKat = new int[][]{
            {0, 0},
            {1, 12, 2, 12, 5, 12, 11, 12, 12, 11},
            {3, 11, 9, 11, 14, 12, 16, 12, 18, 12},
            {3, 12, 6, 12, 9, 12, 14, 12, 16, 11},
            {1, 12, 4, 11, 25, 11, 40, 12, 49, 12},
            {1, 12, 4, 12, 10, 12, 25, 11, 49, 11},
            {51, 12, 53, 12, 61, 11, 85, 11, 98, 12},
            {51, 12, 53, 12, 61, 12, 72, 11, 98, 11}
    };

    /**
     * Constructor
     *
     * @param parent
     * @param modal
     */
    public ModulZSDialog(final MainFrame parent, final boolean modal) {
        super(parent, modal);
        this.parent = parent;
        abs = parent.fontSize / 4;
        // With mainWidth 800 and abs 6, startp = (800 - 600) / 2 = 100, so the line runs from x
        // 100 to x 700 in ZSPanel.
        startp = (parent.mainWidth - 100 * abs) / 2;
        strbr = parent.distance / 2;
        // Must run after this.parent is set, because initComponents reads sizes through that
        // field. It also creates userLabel, ZSPanel and the other parts that are positioned below.
        initComponents();
        /**
         * Versionsangabe
         */
        versionLabel = new JLabel();
        versionLabel.setHorizontalAlignment(SwingConstants.CENTER);
        versionLabel.setFont(new Font(parent.fontString, Font.PLAIN, parent.fontSize - parent.smallSize));
        versionLabel.setBackground(new Color(255, 255, 204));
        // Uses the same x and width as logoLabel, so the version text sits under the logo at the
        // top edge of the main area.
        versionLabel.setBounds((parent.maxWidth + parent.mainWidth) / 2 + 5 * parent.distance + 3 * parent.fontSize,
                (parent.maxHeight - parent.mainHeight) / 2, 6 * parent.fontSize, parent.labelHeight);
        versionLabel.setText(parent.birteVersion);
        add(versionLabel);
        /**
         * Lizenzangabe
         */
        lizenzLabel = new JLabel();
        lizenzLabel.setHorizontalAlignment(SwingConstants.CENTER);
        lizenzLabel.setFont(new Font(parent.fontString, Font.PLAIN, parent.fontSize));
        lizenzLabel.setBackground(new Color(255, 255, 204));
        // Starts 3*fontSize left of the main area and is 6*fontSize wider than it, below the
        // bottom edge of ZSPanel.
        lizenzLabel.setBounds((parent.maxWidth - parent.mainWidth) / 2 - 3 * parent.fontSize,
                (parent.maxHeight + parent.mainHeight) / 2 + parent.labelHeight + parent.fontSize,
                parent.mainWidth + 6 * parent.fontSize, parent.labelHeight);
        lizenzLabel.setText(parent.lizenzText);
        add(lizenzLabel);
        /**
         * BIRTElogo
         */
        logoLabel = new JLabel();
        logoLabel.setBackground(new Color(255, 255, 255));
        logoLabel.setHorizontalAlignment(SwingConstants.CENTER);
        logoLabel.setVerticalAlignment(SwingConstants.TOP);
        logoLabel.setFocusable(false);
        logoLabel.setHorizontalTextPosition(SwingConstants.LEFT);
        // The -g image is used until the test starts; startModul then loads the image without the
        // suffix.
        logoLabel.setIcon(
                new ImageIcon(getClass().getResource("/birte2/images/navigation/BIRTELogo" + parent.picSize + "-g.gif")));
        logoLabel.setBounds((parent.maxWidth + parent.mainWidth) / 2 + 5 * parent.distance + 3 * parent.fontSize,
                (parent.maxHeight - parent.mainHeight) / 2 - 4 * parent.fontSize, 6 * parent.fontSize, 4 * parent.fontSize);
        add(logoLabel);
        /**
         * DemoLabel
         */
        demoLabel = new JLabel();
        demoLabel.setHorizontalAlignment(SwingConstants.CENTER);
        demoLabel.setBackground(new Color(255, 255, 204));
        // Placed above userLabel, two label heights tall, and inset by distance on both sides of
        // the main area.
        demoLabel.setBounds((parent.maxWidth - parent.mainWidth) / 2 + parent.distance,
                (parent.maxHeight - parent.mainHeight) / 2 - 2 * parent.labelHeight, parent.mainWidth - 2 * parent.distance,
                2 * parent.labelHeight);
        demoLabel.setFont(new java.awt.Font(parent.fontString, Font.BOLD, 2 * parent.fontSize));
        demoLabel.setText("Erklärung der Aufgabe");
        demoLabel.setVisible(true);
        add(demoLabel);
        /**
         * UserLabel
         */
        userLabel.setBackground(new Color(255, 255, 204));
        userLabel.setBounds((parent.maxWidth - parent.mainWidth) / 2 + parent.distance,
                (parent.maxHeight - parent.mainHeight) / 2, parent.mainWidth - 2 * parent.distance,
                parent.labelHeight + parent.smallSize / 2);
        userLabel.setText(parent.userName);
        /**
         * Dialogfenster
         */
        setBounds(0, 0, parent.maxWidth, parent.maxHeight);
        /**
         * Zahlenstrahlfeld
         */
        ZSPanel.setBounds((parent.maxWidth - parent.mainWidth) / 2,
                (parent.maxHeight - parent.mainHeight) / 2 + parent.labelHeight + parent.smallSize / 2, parent.mainWidth,
                parent.mainHeight);
        /**
         * TaskLabel
         */
        taskLabel.setBounds((parent.maxWidth - parent.mainWidth) / 2 + parent.mainWidth + parent.distance,
                (parent.maxHeight - parent.mainHeight) / 2 + parent.mainHeight - 3 * parent.distance / 2 + parent.smallSize / 2,
                15 * parent.fontSize, parent.labelHeight);
        /**
         * Marker
         */
        markerLabel.setIcon(
                new ImageIcon(getClass().getResource("/ixmetro/images/Modul_2ZS/marker-" + parent.picSize + ".gif")));
        // The task parts stay hidden until run() calls showFelder. hideFelder does not touch the
        // labels, the start button or the finish button.
        hideFelder();
        /**
         * Ziffernknoepfe
         */
        Button1.setBounds(startp + 4 * abs, 6 * parent.fontSize, 12 * abs, 12 * abs);
        Button2.setBounds(startp + 20 * abs, 6 * parent.fontSize, 12 * abs, 12 * abs);
        Button3.setBounds(startp + 36 * abs, 6 * parent.fontSize, 12 * abs, 12 * abs);
        Button4.setBounds(startp + 52 * abs, 6 * parent.fontSize, 12 * abs, 12 * abs);
        Button5.setBounds(startp + 68 * abs, 6 * parent.fontSize, 12 * abs, 12 * abs);
        Button6.setBounds(startp + 84 * abs, 6 * parent.fontSize, 12 * abs, 12 * abs);
        /**
         * Strahlenfelder
         */
        strahlFeld1.setBounds(startp - 2 * parent.fontSize, 18 * parent.fontSize, 4 * parent.fontSize, parent.labelHeight);
        // The three labels sit at 0, 50*abs and 100*abs. Each is 4*fontSize wide and shifted left
        // by 2*fontSize, so its text is centred on its tick.
        strahlFeld2.setBounds(startp + 50 * abs - 2 * parent.fontSize, 18 * parent.fontSize, 4 * parent.fontSize,
                parent.labelHeight);
        strahlFeld3.setBounds(startp + 100 * abs - 2 * parent.fontSize, 18 * parent.fontSize, 4 * parent.fontSize,
                parent.labelHeight);
        /**
         * Striche des Zahlenstrahls
         */
        strich1.setIcon(
                new ImageIcon(getClass().getResource("/ixmetro/images/Modul_2ZS/strich-" + parent.picSize + ".gif")));
        strich2.setIcon(
                new ImageIcon(getClass().getResource("/ixmetro/images/Modul_2ZS/strich-" + parent.picSize + ".gif")));
        strich3.setIcon(
                new ImageIcon(getClass().getResource("/ixmetro/images/Modul_2ZS/strich-" + parent.picSize + ".gif")));
        strich4.setIcon(
                new ImageIcon(getClass().getResource("/ixmetro/images/Modul_2ZS/strichq-" + parent.picSize + ".gif")));
        // Each tick is moved left by strbr/2, so it is centred on its position. The ticks run from
        // y 17*fontSize to 18*fontSize.
        strich1.setBounds(startp + 50 * abs - strbr / 2, 17 * parent.fontSize, strbr, parent.fontSize);
        strich2.setBounds(startp + 100 * abs - strbr / 2, 17 * parent.fontSize, strbr, parent.fontSize);
        strich3.setBounds(startp - strbr / 2, 17 * parent.fontSize, strbr, parent.fontSize);
        // The bar reaches 2*abs past each end of the line. Its vertical centre, 17.5*fontSize, is
        // the midpoint of the ticks.
        strich4.setBounds(startp - 2 * abs, 35 * parent.fontSize / 2 - strbr / 2, 104 * abs, strbr);
        // The start button and the finish button share the same centred bounds in ZSPanel, and
        // only one of them is made visible at a time. The start button appears at the end of the
        // demo, the finish button at the end of the module.
        startButton.setBounds((parent.mainWidth - 7 * parent.fontSize) / 2, (parent.mainHeight - parent.labelHeight) / 2,
                7 * parent.fontSize, parent.labelHeight);
        startButton.setVisible(false);
        finishButton.setVisible(false);
        finishButton.setBounds((parent.mainWidth - 7 * parent.fontSize) / 2, (parent.mainHeight - parent.labelHeight) / 2,
                7 * parent.fontSize, parent.labelHeight);
        /**
         * Hauptablauf
         */
        startTimer();
    }

    /**
     * Erzeugt und konfiguriert die Komponenten
     */
    private void initComponents() {
        // All components are created first, so the listeners and the ZSPanel children below can
        // refer to them.
        ZSPanel = new JPanel();
        startButton = new JButton();
        finishButton = new JButton();
        Button1 = new JButton();
        Button2 = new JButton();
        Button3 = new JButton();
        Button4 = new JButton();
        Button5 = new JButton();
        Button6 = new JButton();
        loesungsFeld1 = new JTextField();
        strahlFeld1 = new JTextField();
        strahlFeld2 = new JTextField();
        strahlFeld3 = new JTextField();
        markerLabel = new JLabel();
        strich1 = new JLabel();
        strich2 = new JLabel();
        strich3 = new JLabel();
        strich4 = new JLabel();
        taskLabel = new JLabel();
        userLabel = new JLabel();
        setBackground(new Color(255, 255, 204));
        setTitle("Schnelles Sehen");
        // Without decoration and with the bounds the constructor sets, the dialog covers maxWidth
        // by maxHeight with no title bar.
        setUndecorated(true);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(final WindowEvent evt) {
                exitForm(evt);
            }
        });
        // A null layout means every position comes from setBounds. The small placeholder bounds in
        // this method are replaced in the constructor or in showFelder.
        setLayout(null);
        ZSPanel.setBackground(new Color(255, 255, 255));
        // The rounded black border is parent.distance/2 pixels thick, the same as strbr.
        ZSPanel.setBorder(new LineBorder(new Color(0, 0, 0), parent.distance / 2, true));
        ZSPanel.setLayout(null);
        startButton.setBackground(new Color(0, 153, 102));
        startButton.setFont(new Font(parent.fontString, Font.BOLD, parent.fontSize - 4));
        startButton.setForeground(new Color(255, 255, 255));
        startButton.setText("Test starten");
        startButton.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        startButton.setMaximumSize(new Dimension(8 * parent.fontSize, parent.fontSize + 6));
        startButton.setMinimumSize(new Dimension(8 * parent.fontSize, parent.fontSize + 6));
        startButton.setPreferredSize(new Dimension(8 * parent.fontSize, parent.fontSize + 6));
        startButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                startModul(evt);
            }
        });
        // The start button is a child of ZSPanel, so its bounds are relative to the panel, not to
        // the dialog.
        ZSPanel.add(startButton);
        startButton.setBounds(0, 0, 35, 9);
        finishButton.setBackground(new Color(255, 255, 255));
        finishButton.setFont(new Font(parent.fontString, Font.BOLD, parent.fontSize - parent.smallSize));
        finishButton.setText("Prima");
        finishButton.setBorder(null);
        finishButton.setFocusPainted(false);
        finishButton.setFocusable(false);
        finishButton.setMaximumSize(new Dimension(8 * parent.fontSize, parent.fontSize + 6));
        finishButton.setMinimumSize(new Dimension(8 * parent.fontSize, parent.fontSize + 6));
        finishButton.setPreferredSize(new Dimension(8 * parent.fontSize, parent.fontSize + 6));
        finishButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                beendeModul(evt);
            }
        });
        ZSPanel.add(finishButton);
        finishButton.setBounds(0, 0, 35, 9);
        Button1.setBackground(new Color(192, 192, 192));
        Button1.setFont(new Font(parent.fontString, Font.PLAIN, 3 * parent.fontSize / 2));
        Button1.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.black, Color.black));
        // All six buttons call pressButton, which tells them apart only by the action command of
        // the event.
        Button1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                pressButton(evt);
            }
        });
        ZSPanel.add(Button1);
        Button1.setBounds(0, 0, 5, 5);
        Button2.setBackground(new Color(192, 192, 192));
        Button2.setFont(new Font(parent.fontString, Font.PLAIN, 3 * parent.fontSize / 2));
        Button2.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.black, Color.black));
        Button2.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                pressButton(evt);
            }
        });
        ZSPanel.add(Button2);
        Button2.setBounds(0, 0, 5, 5);
        Button3.setBackground(new Color(192, 192, 192));
        Button3.setFont(new Font(parent.fontString, Font.PLAIN, 3 * parent.fontSize / 2));
        Button3.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.black, Color.black));
        Button3.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                pressButton(evt);
            }
        });
        ZSPanel.add(Button3);
        Button3.setBounds(0, 0, 5, 5);
        Button4.setBackground(new Color(192, 192, 192));
        Button4.setFont(new Font(parent.fontString, Font.PLAIN, 3 * parent.fontSize / 2));
        Button4.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.black, Color.black));
        Button4.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                pressButton(evt);
            }
        });
        ZSPanel.add(Button4);
        Button4.setBounds(0, 0, 5, 5);
        Button5.setBackground(new Color(192, 192, 192));
        Button5.setFont(new Font(parent.fontString, Font.PLAIN, 3 * parent.fontSize / 2));
        Button5.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.black, Color.black));
        Button5.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                pressButton(evt);
            }
        });
        ZSPanel.add(Button5);
        Button5.setBounds(0, 0, 5, 5);
        Button6.setBackground(new Color(192, 192, 192));
        Button6.setFont(new Font(parent.fontString, Font.PLAIN, 3 * parent.fontSize / 2));
        Button6.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.black, Color.black));
        Button6.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                pressButton(evt);
            }
        });
        ZSPanel.add(Button6);
        Button6.setBounds(0, 0, 5, 5);
        loesungsFeld1.setBackground(new Color(254, 254, 254));
        // Not editable: the field only shows the answer and takes no typed input.
        loesungsFeld1.setEditable(false);
        loesungsFeld1.setFont(new Font(parent.fontString, Font.BOLD, 3 * parent.fontSize / 2));
        loesungsFeld1.setHorizontalAlignment(SwingConstants.CENTER);
        loesungsFeld1.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, new Color(0, 0, 0), new Color(0, 0, 0)));
        ZSPanel.add(loesungsFeld1);
        loesungsFeld1.setBounds(0, 0, 4, 18);
        strahlFeld1.setBackground(new Color(254, 254, 254));
        strahlFeld1.setEditable(false);
        strahlFeld1.setFont(new Font(parent.fontString, Font.BOLD, parent.fontSize));
        strahlFeld1.setHorizontalAlignment(SwingConstants.CENTER);
        // Only strahlFeld1 gets fixed text; the other two are filled in showFelder.
        strahlFeld1.setText("0");
        strahlFeld1.setBorder(null);
        ZSPanel.add(strahlFeld1);
        strahlFeld1.setBounds(0, 0, 6, 14);
        strahlFeld2.setBackground(new Color(254, 254, 254));
        strahlFeld2.setEditable(false);
        strahlFeld2.setFont(new Font(parent.fontString, Font.BOLD, parent.fontSize));
        strahlFeld2.setHorizontalAlignment(SwingConstants.CENTER);
        strahlFeld2.setBorder(null);
        ZSPanel.add(strahlFeld2);
        strahlFeld2.setBounds(0, 0, 0, 14);
        strahlFeld3.setBackground(new Color(254, 254, 254));
        strahlFeld3.setEditable(false);
        strahlFeld3.setFont(new Font(parent.fontString, Font.BOLD, parent.fontSize));
        strahlFeld3.setHorizontalAlignment(SwingConstants.CENTER);
        strahlFeld3.setBorder(null);
        ZSPanel.add(strahlFeld3);
        strahlFeld3.setBounds(0, 0, 0, 14);
        markerLabel.setHorizontalAlignment(SwingConstants.CENTER);
        ZSPanel.add(markerLabel);
        // Zero bounds until showFelder computes the marker position for the task.
        markerLabel.setBounds(0, 0, 0, 0);
        strich1.setBackground(new Color(0, 0, 0));
        ZSPanel.add(strich1);
        strich1.setBounds(0, 0, 0, 0);
        strich2.setBackground(new Color(0, 0, 0));
        ZSPanel.add(strich2);
        strich2.setBounds(0, 0, 0, 0);
        strich3.setBackground(new Color(0, 0, 0));
        ZSPanel.add(strich3);
        strich3.setBounds(0, 0, 0, 0);
        strich4.setBackground(new Color(0, 0, 0));
        ZSPanel.add(strich4);
        strich4.setBounds(0, 0, 0, 0);
        // ZSPanel is added to the dialog itself; taskLabel and userLabel sit directly on the
        // dialog, in dialog coordinates.
        add(ZSPanel);
        ZSPanel.setBounds(0, 0, 0, 0);
        taskLabel.setBackground(new Color(255, 255, 204));
        taskLabel.setFont(new Font(parent.fontString, Font.BOLD, parent.fontSize - parent.smallSize));
        taskLabel.setForeground(new Color(0, 133, 103));
        taskLabel.setText("Zahlenstrich");
        add(taskLabel);
        taskLabel.setBounds(0, 0, 58, 14);
        /**
         * UserLabel
         */
        userLabel.setFont(new java.awt.Font(parent.fontString, Font.BOLD, parent.fontSize));
        add(userLabel);
        userLabel.setBounds(0, 0, 0, 0);
        // pack computes the preferred size, but the constructor then sets the bounds to the full
        // screen size anyway.
        pack();
    }// end initComponents

    /**
     * Schliessen des Fensters wird ignoriert
     *
     * @param evt
     */
    private void exitForm(final WindowEvent evt) {
        return;
    }

    /**
     * Ablauf-Thread starten
     */
    public void startTimer() {
        // Each call starts a fresh thread that runs run() once. Setting taskrun before start()
        // locks the buttons until that run lays out a task.
        final Thread thr = new Thread(this);
        // taskrun is volatile because the worker thread writes it and pressButton reads it on the
        // event thread.
        taskrun = true;
        thr.start();
    }

    /**
     * Ablauf: Demo, naechste Aufgabe oder Modulende
     */
    @Override
    public void run() {
        try {
            // demoflag is true only for the first run, which comes from the constructor.
            if (demoflag) {
                hideFelder();
                demoLabel.setVisible(true);
                // The control object is created before the sounds start and is used for both
                // pointer movements below.
                final MausTastaturKontrolle kontrolle = new MausTastaturKontrolle();
                // No step in this branch clears taskrun, so the buttons stay locked through the
                // demo and until the first task is shown.
                taskrun = true;
                // taskcount is still 0 here, so the demo uses row 0 of the tables: a marker at 2
                // on a line labelled 0, 10 and 20, with the buttons 1, 2, 5, 11, 12 and 15.
                showFelder();
                countDownSound = new SoundPlay("/ixmetro/wav/Modul_2ZS/2ZS01.wav");
                Thread.sleep(500);
                countDownSound.start();
                // The fixed 20-second sleep sets how long the explanation runs; it does not check
                // whether the sound has finished.
                Thread.sleep(20000); // Erklaerung des Zahlenstrahls abwarten
                if (countDownSound != null) {
                    countDownSound.stop();
                    countDownSound = null;
                }
                // Mausbewegung und Klick vorfuehren
                final PointerInfo mouseinfos = MouseInfo.getPointerInfo();
                // Passes the current pointer position and a target point, derived from the screen
                // size, to MausSpur.
                kontrolle.MausSpur(mouseinfos.getLocation().x, mouseinfos.getLocation().y,
                        parent.maxWidth / 2 - 6 * parent.fontSize,
                        parent.maxHeight / 2 - 5 * parent.fontSize + parent.labelHeight);

                Thread.sleep(500);
                kontrolle.MausTasteRunter();
                // The answer shown matches the demo marker, aufgaben[0] = 2.
                loesungsFeld1.setText("2");
                kontrolle.MausTasteHoch();
                if (countDownSound != null) {
                    countDownSound.stop();
                    countDownSound = null;
                }
                Thread.sleep(1000);
                hideFelder();
                countDownSound = new SoundPlay("/ixmetro/wav/Allgemein/los.wav");
                countDownSound.start();
                Thread.sleep(2000);
                final PointerInfo mouseinfos1 = MouseInfo.getPointerInfo();
                kontrolle.MausSpur(mouseinfos1.getLocation().x, mouseinfos1.getLocation().y, parent.maxWidth / 2,
                        parent.maxHeight / 2 + parent.labelHeight);
                Thread.sleep(3000);
                if (countDownSound != null) {
                    countDownSound.stop();
                    countDownSound = null;
                }
                // demoflag is cleared before the start button appears, so the run that startModul
                // starts takes the task branch.
                demoflag = false;
                startButton.setVisible(true);
                /**
                 * Naechste Aufgabe
                 */
            } else if (taskcount <= anzTasks && System.currentTimeMillis() - beginModulTime < maxModulTime) {
                Thread.sleep(500);
                hideFelder();
                Thread.sleep(1000);
                // Before task 4 an extra instruction plays. The 500 ms and 5000 ms sleeps total
                // the 5500 ms that are added to beginModulTime below, so this pause does not count
                // against maxModulTime.
                if (taskcount == 4) {
                    countDownSound = new SoundPlay("/ixmetro/wav/Modul_2ZS/2ZS06.wav");
                    Thread.sleep(500);
                    countDownSound.start();
                    Thread.sleep(5000);
                    if (countDownSound != null) {
                        countDownSound.stop();
                        countDownSound = null;
                    }
                    beginModulTime += 5500;
                }
                showFelder();
                // The solution time is measured from this point, once the fields are visible and
                // before a click is taken.
                beginTaskTime = System.currentTimeMillis();
                // This is the only place that clears taskrun, so answers are accepted only once a
                // task is fully shown.
                taskrun = false;
                // The 1500 ms matches the 500 ms and 1000 ms sleeps at the start of this branch.
                // For example, the limit of 150000 ms is reached only after that much time outside
                // these pauses.
                beginModulTime += 1500;
                /**
                 * Ende des Moduls
                 */
            } else {
                // End branch: reached after task 7 or when the limit has passed when the next run
                // begins.
                hideFelder();
                // The results are saved before the finish button is shown and before the next
                // dialog is opened.
                speicherWerte();
                finishButton.setVisible(true);
                Thread.sleep(2000);
                // The new dialog is stored in parent.modulDialog; this dialog is then hidden and
                // disposed.
                parent.modulDialog = new ModulListeDialog(parent, true);
                parent.outTimer.lastAction();
                parent.modulDialog.setVisible(true);
                setVisible(false);
                dispose();
            }
        } catch (final InterruptedException ex) {
            // An interrupted sleep is logged and the program ends with status 0.
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Prozessfehler 007!", ex);
            System.exit(0);
        }
    }

    /**
     * Modul starten
     *
     * @param evt
     */
    private void startModul(final java.awt.event.ActionEvent evt) {
        // Calls parent.outTimer.lastAction(), as pressButton does for each answer.
        parent.outTimer.lastAction();
        demoLabel.setVisible(false);
        // Moves the labels, the panel and the dialog from the yellow demo background to
        // near-white.
        userLabel.setBackground(new Color(254, 254, 254));
        taskLabel.setBackground(new Color(254, 254, 254));
        versionLabel.setBackground(new Color(254, 254, 254));
        lizenzLabel.setBackground(new Color(254, 254, 254));
        logoLabel.setIcon(
                new ImageIcon(getClass().getResource("/birte2/images/navigation/BIRTELogo" + parent.picSize + ".gif")));
        ZSPanel.setBackground(new Color(254, 254, 254));
        setBackground(new Color(254, 254, 254));
        // Task numbering starts at 1, because index 0 of every table holds the demo values.
        taskcount = 1;
        startButton.setVisible(false);
        // The module clock starts here, before the first task's pauses, which the task branch then
        // makes up for.
        beginModulTime = System.currentTimeMillis();
        startTimer();
    }

    /**
     * Handler des Abschlussknopfs, ohne Funktion
     * @param evt
     */
    private void beendeModul(final ActionEvent evt) {
    }

    /**
     * Tasten gedrueckt
     * @param evt
     */
    private void pressButton(final ActionEvent evt) {
        // Clicks are ignored while taskrun is true: during the demo, during the pauses, and from
        // an answer until the next task is shown. So each task takes only one answer.
        if (!taskrun) {
            parent.outTimer.lastAction();
            // Each answer adds an entry of the form <task;answer;ms> to the protocol; for example,
            // answering 15 to task 1 after 4200 ms adds <1;15;4200>.
            loesungString.append("<");
            loesungString.append(taskcount);
            loesungString.append(";");
            // The action command comes from zahlensixtuple, whose entries are all digit strings.
            final int antwort = Integer.parseInt(evt.getActionCommand());
            loesungString.append(antwort);
            loesungString.append(";");
            final long loesungszeit = System.currentTimeMillis() - beginTaskTime;
            loesungString.append(loesungszeit);
            loesungString.append(">");
            loesungsFeld1.setText(evt.getActionCommand());
            // nichtBearbeitet starts at 7 and drops by one for each task answered.
            nichtBearbeitet--;
            // For tasks 1 to 7, loesung holds the same values as aufgaben, so the correct answer
            // is the number the marker points at.
            if (antwort == loesung[taskcount]) {
                loeswerte[taskcount] = 2;
                richtigeLoesung++;
                // Correct answers are counted separately for tasks 1 to 3 and tasks 4 to 7.
                if (taskcount < 4) {
                    modulLoesungen[0]++;
                } else {
                    modulLoesungen[1]++;
                }
            } else {
                loeswerte[taskcount] = 1;
                // Each row of fehlerKat lists answer and category pairs in ascending answer order.
                // The scan stops at the first answer larger than the given one and counts a
                // category only on an exact match. For example, answer 12 on task 1 reaches the
                // pair (12, 11) and raises fehlerKatZaehler[11].
                for (int i = 0; i < fehlerKat[taskcount].length / 2; i++) {
                    if (antwort >= fehlerKat[taskcount][2 * i]) {
                        if (antwort == fehlerKat[taskcount][2 * i]) {
                            fehlerKatZaehler[fehlerKat[taskcount][2 * i + 1]]++;
                        }
                    } else {
                        break;
                    }
                }
            }
            /**
             * Loesungszeit pruefen und Hilfspunktzahl ermitteln
             */
            long loesungszeitPunkt = 5;
            // The first cut the time does not exceed gives points 1 to 4, and above all four cuts
            // it stays 5. For example, task 1 at 6000 ms passes 4531 and 5953 but is within 8422,
            // so it scores 3.
            for (int i = 0; i < 4 && loesungszeitPunkt == 5; i++) {
                if (loesungszeit <= zeitCutsIntervalle[taskcount][i]) {
                    loesungszeitPunkt = i + 1;
                }
            }
            // ZZS_T sums these points over all answered tasks; speicherWerte later divides it by
            // the number answered.
            ZZS_T += loesungszeitPunkt;
            /**
             * next Task
             */
            taskcount++;
            taskrun = true;
            startTimer();
        }
        return;
    }

    /**
     * Startet den Dialog einzeln
     *
     * @param args the command line arguments
     */
    public static void main(final String args[]) {
        // Builds the dialog on the event thread with the MainFrame from getInstance, for running
        // this module on its own.
        java.awt.EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                new ModulZSDialog(MainFrame.getInstance(), true).setVisible(true);
            }
        });
    }

    /**
     * wird fuer jede Aufgabe gesetzt
     */
    private void showFelder() {
        // The index 6*taskcount picks the task's group of six numbers; each button's text and
        // action command are set from the same entry.
        Button1.setActionCommand(zahlensixtuple[6 * taskcount]);
        Button2.setActionCommand(zahlensixtuple[6 * taskcount + 1]);
        Button3.setActionCommand(zahlensixtuple[6 * taskcount + 2]);
        Button4.setActionCommand(zahlensixtuple[6 * taskcount + 3]);
        Button5.setActionCommand(zahlensixtuple[6 * taskcount + 4]);
        Button6.setActionCommand(zahlensixtuple[6 * taskcount + 5]);
        Button1.setText(zahlensixtuple[6 * taskcount]);
        Button2.setText(zahlensixtuple[6 * taskcount + 1]);
        Button3.setText(zahlensixtuple[6 * taskcount + 2]);
        Button4.setText(zahlensixtuple[6 * taskcount + 3]);
        Button5.setText(zahlensixtuple[6 * taskcount + 4]);
        Button6.setText(zahlensixtuple[6 * taskcount + 5]);
        // The marker's x uses the same integer arithmetic as loesungsFeld1, multiplying by 100
        // before dividing. For example, task 1 gives 15*100/20 = 75, so the marker, 12*abs wide,
        // is centred at 75*abs; task 6 gives 72*100/100 = 72.
        markerLabel.setBounds(startp + aufgaben[taskcount] * 100 / Integer.parseInt(zahlenbereich[2 * taskcount + 1]) * abs - 6 * abs, 29 * parent.fontSize / 2, 12 * abs,
                3 * parent.fontSize + 2 * strbr);
        // The answer field uses the marker's x and sits above the line at y 12*fontSize.
        loesungsFeld1.setBounds(startp + aufgaben[taskcount] * 100 / Integer.parseInt(zahlenbereich[2 * taskcount + 1]) * abs - 6 * abs, 12 * parent.fontSize,
                12 * abs, 12 * abs);
        loesungsFeld1.setText("");
        // The middle label is zahlenbereich[2*taskcount] and the end label is the next entry: 10
        // and 20 for tasks 0 to 3, and 50 and 100 for tasks 4 to 7.
        strahlFeld2.setText(zahlenbereich[2 * taskcount]);
        strahlFeld3.setText(zahlenbereich[2 * taskcount + 1]);
        markerLabel.setVisible(true);
        loesungsFeld1.setVisible(true);
        strahlFeld1.setVisible(true);
        strahlFeld2.setVisible(true);
        strahlFeld3.setVisible(true);
        Button1.setVisible(true);
        Button2.setVisible(true);
        Button3.setVisible(true);
        Button4.setVisible(true);
        Button5.setVisible(true);
        Button6.setVisible(true);
        strich1.setVisible(true);
        strich2.setVisible(true);
        strich3.setVisible(true);
        strich4.setVisible(true);
    }

    /**
     * blendet die Felder der Aufgabe aus
     */
    private void hideFelder() {
        // Hides only the task parts; the labels, the start button and the finish button keep their
        // current visibility.
        markerLabel.setVisible(false);
        Button1.setVisible(false);
        Button2.setVisible(false);
        Button3.setVisible(false);
        Button4.setVisible(false);
        Button5.setVisible(false);
        Button6.setVisible(false);
        strich1.setVisible(false);
        strich2.setVisible(false);
        strich3.setVisible(false);
        strich4.setVisible(false);
        loesungsFeld1.setVisible(false);
        strahlFeld1.setVisible(false);
        strahlFeld2.setVisible(false);
        strahlFeld3.setVisible(false);
    }

    /**
     * Speichert Ergebnisse
     */
    public void speicherWerte() {
        try {
            // The first connection is opened with the user id and used to store the protocol.
            dataBase = new BirteDataBase(parent.userData[0]);
        } catch (final Exception e) {
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler (" + parent.userData[0] + ") 003!", e);
            // A failure to open the connection is logged and ends the program with status 0.
            System.exit(0);
        }
        // String fuer Ergebnisanalyse
        try {
            // Counters 1 to 26 are joined with colons; index 0 is not written.
            String fKatString = "" + fehlerKatZaehler[1];
            for (int i = 2; i < 27; i++) {
                fKatString += ":" + fehlerKatZaehler[i];
            }
            final StringBuilder loesungenString = new StringBuilder("");
            // The results of tasks 1 to 7 are joined with v, where 0 means not answered, 1 wrong
            // and 2 correct; for example, 2v1v2v0v2v2v2.
            loesungenString.append(loeswerte[1]);
            for (int i = 2; i <= 7; i++) {
                loesungenString.append("v");
                loesungenString.append(loeswerte[i]);
            }
            // A header goes in front of the answer entries. Its mean points value is a double
            // division, so 12 points over 5 answers gives 2.4, and with no answers 0/0.0 writes
            // NaN instead of throwing.
            loesungString.insert(0, "<" + fKatString + ":" + nichtBearbeitet + ":" + richtigeLoesung +
                    ":" + modulLoesungen[0] + ":" + modulLoesungen[1] + ":" + ZZS_T / (7.0 - nichtBearbeitet) +
                    ":" + loesungenString + ">");
            // The protocol is stored with module number 3.
            dataBase.speicherEingaben(parent.userData[0], loesungString.toString(), 3);
        } catch (final Exception e) {
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler (" + parent.userData[0] + ") 003!", e);
            System.exit(0);
        }
        // The first connection is closed before a second one is opened with the module list.
        dataBase.closeDB();
        try {
            dataBase = new BirteDataBase(parent.userData[0], parent.modulListe);
        } catch (final Exception e) {
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler (" + parent.userData[0] + ") 004!", e);
            System.exit(0);
        }
        try {
            if (nichtBearbeitet >= 4) { // ab 4 nicht bearbeiteten Aufgaben mit Warnung markieren
                // The warning variant and the normal variant both use module number 3.
                dataBase.setzeModulFlagWarn(parent.userData, 3);
            } else {
                dataBase.setzeModulFlag(parent.userData, 3);
            }
        } catch (final Exception e) {
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler (" + parent.userData[0] + ") 003!", e);
            System.exit(0);
        }
        // Closes the second connection; each connection opened here is closed once the steps
        // before it succeed.
        dataBase.closeDB();
    }// end speicherWerte
}// end class ModulZSDialog
