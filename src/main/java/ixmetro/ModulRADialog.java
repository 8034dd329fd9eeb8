package ixmetro;

import java.awt.Dialog;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

/**
 * Full-screen, undecorated dialog for the modules Rechnen A, B and C. The variant is given by the
 * menu: 3 = Rechnen A (status position and module 8), 2 = Rechnen B (9), 0 = Rechnen C (10). A
 * scripted demo runs first, then the tasks of the variant are shown one after another; each
 * answer is typed on the on-screen number pad and scored when OK is pressed. As in the sibling
 * modules, every step of the sequence runs in a fresh thread started by startTimer().
 */
public final class ModulRADialog extends Dialog implements Runnable {

    private static final long serialVersionUID = 1L;

    /**
     * The tasks of each variant, first-grade sums and differences within 20: Rechnen A within 10,
     * Rechnen B within 20 without crossing ten, Rechnen C crossing ten.
     */
    private static final String[] AUFGABEN_A = {"3 + 2", "4 + 3", "6 + 2", "5 + 4", "7 - 3", "9 - 5", "8 - 6", "2 + 6", "10 - 4", "1 + 8", "6 - 1", "5 + 5"};
    /**
     * LOESUNGEN_A[i] is the result of AUFGABEN_A[i]. Both arrays must keep the same length and
     * order, because ButtonPressed looks up loesung[aufgabenZaehler - 1].
     */
    private static final int[] LOESUNGEN_A = {5, 7, 8, 9, 4, 4, 2, 8, 6, 9, 5, 10};
    private static final String[] AUFGABEN_B = {"12 + 3", "14 + 5", "11 + 6", "13 + 4", "18 - 5", "17 - 4", "19 - 7", "16 - 3", "10 + 8", "15 + 2", "20 - 10", "16 - 6"};
    /**
     * This pairs index for index with AUFGABEN_B, for example "20 - 10" with 10.
     */
    private static final int[] LOESUNGEN_B = {15, 19, 17, 17, 13, 13, 12, 13, 18, 17, 10, 10};
    private static final String[] AUFGABEN_C = {"8 + 5", "7 + 6", "9 + 4", "6 + 8", "13 - 5", "12 - 7", "15 - 8", "11 - 4", "9 + 9", "14 - 6"};
    /**
     * This pairs index for index with AUFGABEN_C, and holds two fewer entries than A and B.
     */
    private static final int[] LOESUNGEN_C = {13, 13, 13, 14, 8, 5, 7, 7, 18, 8};
    /**
     * The code has no time cuts for these modules, so one set serves every task: an answer within
     * 3 s is speed class 1, within 5 s class 2, 8 s class 3, 12 s class 4, slower class 5.
     */
    private static final long[] ZEIT_CUTS = {3000L, 5000L, 8000L, 12000L};

    private MainFrame parent;
    private BirteDataBase dataBase;
    private SoundPlay countDownSound;

    /** Module number and status position: 8, 9 or 10. */
    private int modul;
    private String[] aufgaben;
    private int[] loesung;
    /**
     * This is 12 tasks for Rechnen A and B and 10 for Rechnen C.
     */
    private int anzTasks;

    /** While true, run() plays the scripted demo instead of a task. */
    private Boolean demoflag = true;
    /** While true, ButtonPressed() ignores all input; set by startTimer(), cleared by run(). */
    private Boolean taskrun = false;
    /** Index of the current task, 1 to anzTasks; run() increments it before each task. */
    private int aufgabenZaehler = 0;
    private long beginTaskTime;
    private long beginModulTime = 0;
    /** Module budget of 150 s, checked between tasks as in ModulRZDialog. */
    private int maxModulTime = 150000;

    /**
     * Digits typed for the current task, at most 3, so parseInt only ever sees 0 to 999.
     */
    private StringBuilder eingabeString = new StringBuilder("");
    /** One record "<task;input;ms>" per answered task; speicherWerte() prepends the summary. */
    private StringBuilder loesungString = new StringBuilder("");
    /**
     * This starts at anzTasks and drops by one per answered task, so at the end it counts the
     * tasks left undone.
     */
    private int nichtBearbeitet;
    private int richtigeLoesung = 0;
    /** Per task: 2 right, 1 wrong, 0 not done. */
    private int[] loeswerte;
    /**
     * Sum of the speed classes 1 to 5 over the answered tasks; speicherWerte() divides it by their
     * number.
     */
    private long zeitKlassen = 0;
    /** Counters of the 26 error categories; these modules define none, so they stay 0. */
    private int[] fehlerKatZaehler = new int[27];

    private JPanel RAPanel;
    private JLabel aufgabeLabel;
    private JLabel demoLabel;
    private JLabel logoLabel;
    private JLabel versionLabel;
    private JLabel lizenzLabel;
    private JLabel taskLabel;
    private JLabel userLabel;
    private JPanel numberPad;
    private JButton[] ziffern = new JButton[10];
    public JButton ButtonDel;
    public JButton ButtonOK;
    private JButton startButton;
    public JButton finishButton;

    /** Creates the dialog for the variant (3 = A, 2 = B, 0 = C) and starts the demo. */
    public ModulRADialog(MainFrame parent, int variante, boolean modal) {
        super(parent, modal);
        this.parent = parent;
        // Any value other than 3 or 2 selects Rechnen C.
        if (variante == 3) {
            modul = 8;
            aufgaben = AUFGABEN_A;
            loesung = LOESUNGEN_A;
        } else if (variante == 2) {
            modul = 9;
            aufgaben = AUFGABEN_B;
            loesung = LOESUNGEN_B;
        } else {
            modul = 10;
            aufgaben = AUFGABEN_C;
            loesung = LOESUNGEN_C;
        }
        anzTasks = aufgaben.length;
        nichtBearbeitet = anzTasks;
        // One slot more than the task count, so the 1-based aufgabenZaehler indexes it directly.
        // Slot 0 stays 0 and is never written out.
        loeswerte = new int[anzTasks + 1];
        initComponents("Rechnen " + (variante == 3 ? "A" : variante == 2 ? "B" : "C"));
        // demoflag is still true here, so this first thread plays the demo.
        this.startTimer();
    }

    /** Each call spawns a new thread that executes run() once, with input blocked meanwhile. */
    public void startTimer() {
        Thread t = new Thread(this);
        // This is set before start() so that no press slips in before the thread runs. Only the
        // task branch of run() clears it again.
        this.taskrun = true;
        t.start();
    }

    /**
     * One step of the sequence: the demo, the next task, or the end with saving and the return
     * to the menu once all tasks are done or the time budget is used up.
     */
    public void run() {
        try {
            if (demoflag) {
                MausTastaturKontrolle automat = new MausTastaturKontrolle();
                // OK is enabled so the demo clicks look real. taskrun stays true throughout the
                // demo, so ButtonPressed ignores them and the label text is set by hand.
                ButtonOK.setEnabled(true);
                aufgabeLabel.setText("2 + 1 =");
                aufgabeLabel.setVisible(true);
                Thread.sleep(2000);
                // ziffern[3] is key 3, the answer to 2 + 1.
                zeigeMitMaus(automat, ziffern[3]);
                aufgabeLabel.setText("2 + 1 = 3");
                Thread.sleep(1500);
                zeigeMitMaus(automat, ButtonOK);
                aufgabeLabel.setVisible(false);
                this.countDownSound = new SoundPlay("/ixmetro/wav/Allgemein/los.wav");
                this.countDownSound.start();
                Thread.sleep(2000);
                PointerInfo pi = MouseInfo.getPointerInfo();
                // Parks the pointer near the screen centre, where startButton appears.
                automat.MausSpur(pi.getLocation().x, pi.getLocation().y, parent.maxWidth / 2, parent.maxHeight / 2 + parent.labelHeight);
                this.countDownSound.stop();
                this.countDownSound = null;
                // taskrun stays true after the demo. startModul() calls startTimer() again, and
                // the task branch clears it.
                demoflag = false;
                startButton.setVisible(true);
            } else {
                // The counter is raised first, so tasks run 1 to anzTasks and the final step sees
                // anzTasks + 1.
                aufgabenZaehler++;
                // The budget is checked only when a step starts, that is after an answer.
                // beginModulTime is set in startModul().
                if (aufgabenZaehler > anzTasks || System.currentTimeMillis() - beginModulTime >= maxModulTime) {
                    this.speicherWerte();
                    this.aufgabeLabel.setVisible(false);
                    this.ButtonOK.setEnabled(false);
                    this.finishButton.setVisible(true);
                    // Leaves the "Prima" button on screen for 2 s before the module list replaces
                    // this dialog.
                    Thread.sleep(2000);
                    parent.modulDialog = new ModulListeDialog(parent, true);
                    parent.outTimer.lastAction();
                    parent.modulDialog.setVisible(true);
                    this.setVisible(false);
                    this.dispose();
                } else {
                    // The pad stays off for 500 ms between tasks. beginTaskTime is taken after the
                    // task is shown, so this pause is not part of the answer time.
                    this.setzePad(false);
                    Thread.sleep(500);
                    aufgabeLabel.setText(aufgaben[aufgabenZaehler - 1] + " =");
                    aufgabeLabel.setVisible(true);
                    this.setzePad(true);
                    this.beginTaskTime = System.currentTimeMillis();
                }
                // This is the only place taskrun is cleared. The end branch reaches it too, but OK
                // is disabled there, so input stays ignored.
                this.taskrun = false;
            }
        } catch (InterruptedException e) {
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Prozessfehler 007!", e);
            System.exit(0);
        }
    }

    /** Moves the pointer to the middle of the button and clicks it, as the demo's hand. */
    private void zeigeMitMaus(MausTastaturKontrolle automat, JButton ziel) throws InterruptedException {
        PointerInfo pi = MouseInfo.getPointerInfo();
        Point p = ziel.getLocationOnScreen();
        automat.MausSpur(pi.getLocation().x, pi.getLocation().y, p.x + ziel.getWidth() / 2, p.y + ziel.getHeight() / 2);
        Thread.sleep(500);
        automat.MausTasteRunter();
        automat.MausTasteHoch();
    }

    /** Lays out the dialog from MainFrame's sizes, in the siblings' colours. */
    private void initComponents(String titel) {
        // These margins centre the mainWidth x mainHeight area on the screen. For example, a
        // maxWidth of 1920 and a mainWidth of 1200 give links 360.
        int links = (parent.maxWidth - parent.mainWidth) / 2;
        int oben = (parent.maxHeight - parent.mainHeight) / 2;
        setBackground(new java.awt.Color(255, 255, 204));
        setTitle(titel);
        setUndecorated(true);
        setLayout(null);
        setBounds(0, 0, parent.maxWidth, parent.maxHeight);

        versionLabel = new JLabel(parent.birteVersion, SwingConstants.CENTER);
        versionLabel.setFont(new java.awt.Font(parent.fontString, java.awt.Font.PLAIN, parent.fontSize - parent.smallSize));
        versionLabel.setBounds((parent.maxWidth + parent.mainWidth) / 2 + 5 * parent.distance + 3 * parent.fontSize, oben, 6 * parent.fontSize, parent.labelHeight);
        add(versionLabel);
        lizenzLabel = new JLabel(parent.lizenzText, SwingConstants.CENTER);
        lizenzLabel.setFont(new java.awt.Font(parent.fontString, java.awt.Font.PLAIN, parent.fontSize));
        lizenzLabel.setBounds(links - 3 * parent.fontSize, (parent.maxHeight + parent.mainHeight) / 2 + parent.labelHeight + parent.fontSize, parent.mainWidth + 6 * parent.fontSize, parent.labelHeight);
        add(lizenzLabel);
        logoLabel = new JLabel();
        logoLabel.setVerticalAlignment(SwingConstants.TOP);
        // The "-g" logo shows during the demo; startModul() switches to the plain one.
        logoLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/birte2/images/navigation/BIRTELogo" + parent.picSize + "-g.gif")));
        logoLabel.setBounds((parent.maxWidth + parent.mainWidth) / 2 + 5 * parent.distance + 3 * parent.fontSize, oben - 4 * parent.fontSize, 6 * parent.fontSize, 4 * parent.fontSize);
        add(logoLabel);
        demoLabel = new JLabel("Erkl\u00e4rung der Aufgabe", SwingConstants.CENTER);
        demoLabel.setFont(new java.awt.Font(parent.fontString, java.awt.Font.BOLD, 2 * parent.fontSize));
        demoLabel.setBounds(links + parent.distance, oben - 2 * parent.labelHeight, parent.mainWidth - 2 * parent.distance, 2 * parent.labelHeight);
        add(demoLabel);
        userLabel = new JLabel(parent.userName);
        userLabel.setFont(new java.awt.Font(parent.fontString, java.awt.Font.BOLD, parent.fontSize));
        userLabel.setBounds(links + parent.distance, oben, parent.mainWidth - 2 * parent.distance, parent.labelHeight + parent.smallSize / 2);
        add(userLabel);
        taskLabel = new JLabel(titel);
        taskLabel.setFont(new java.awt.Font(parent.fontString, java.awt.Font.BOLD, parent.fontSize - parent.smallSize));
        taskLabel.setForeground(new java.awt.Color(0, 133, 103));
        taskLabel.setBounds(links + parent.mainWidth + parent.distance, oben + parent.mainHeight - 3 * parent.distance / 2 + parent.smallSize / 2, 15 * parent.fontSize, parent.labelHeight);
        add(taskLabel);

        RAPanel = new JPanel(null);
        RAPanel.setBackground(new java.awt.Color(254, 254, 254));
        RAPanel.setBorder(new LineBorder(new java.awt.Color(0, 0, 0), parent.distance / 2, true));
        RAPanel.setBounds(links, oben + parent.labelHeight + parent.smallSize / 2, parent.mainWidth, parent.mainHeight);
        add(RAPanel);
        aufgabeLabel = new JLabel("", SwingConstants.CENTER);
        aufgabeLabel.setFont(new java.awt.Font(parent.fontString, java.awt.Font.BOLD, 4 * parent.fontSize));
        aufgabeLabel.setBounds(parent.distance, parent.distance, parent.mainWidth - 2 * parent.distance, parent.mainHeight / 2);
        aufgabeLabel.setVisible(false);
        RAPanel.add(aufgabeLabel);
        startButton = new JButton("Test starten");
        startButton.setBackground(new java.awt.Color(0, 153, 102));
        startButton.setFont(new java.awt.Font(parent.fontString, java.awt.Font.BOLD, parent.fontSize - 4));
        startButton.setForeground(new java.awt.Color(255, 255, 255));
        startButton.setFocusable(false);
        startButton.setBounds((parent.mainWidth - 7 * parent.fontSize) / 2, (parent.mainHeight - parent.labelHeight) / 2, 7 * parent.fontSize, parent.labelHeight);
        startButton.setVisible(false);
        startButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                startModul(evt);
            }
        });
        RAPanel.add(startButton);
        finishButton = new JButton("Prima");
        finishButton.setBackground(new java.awt.Color(255, 255, 255));
        finishButton.setFont(new java.awt.Font(parent.fontString, java.awt.Font.BOLD, parent.fontSize - parent.smallSize));
        finishButton.setBorder(null);
        finishButton.setFocusable(false);
        finishButton.setBounds((parent.mainWidth - 7 * parent.fontSize) / 2, (parent.mainHeight - parent.labelHeight) / 2, 7 * parent.fontSize, parent.labelHeight);
        finishButton.setVisible(false);
        RAPanel.add(finishButton);

        // The pad as in ModulRZDialog: keys 3f square with gaps of d, 7 8 9 / 4 5 6 / 1 2 3 / 0,
        // then Del and OK in the bottom row.
        numberPad = new JPanel(null);
        numberPad.setBackground(new java.awt.Color(204, 255, 255));
        numberPad.setBorder(new LineBorder(new java.awt.Color(0, 0, 0), parent.distance / 2, true));
        numberPad.setBounds(links + parent.mainWidth + parent.distance, oben + parent.labelHeight + parent.smallSize / 2, 4 * parent.distance + 9 * parent.fontSize, 7 * parent.distance + 12 * parent.fontSize);
        add(numberPad);
        int schritt = parent.distance + 3 * parent.fontSize;
        for (int z = 0; z < 10; z++) {
            // Keys 1 to 9 fill rows 2 to 0 left to right. For example, 5 goes to column 1, row 1,
            // 7 to column 0, row 0, and 0 to column 1, row 3.
            int spalte = z == 0 ? 1 : (z - 1) % 3;
            int zeile = z == 0 ? 3 : 2 - (z - 1) / 3;
            ziffern[z] = neueTaste(String.valueOf(z), String.valueOf(z), new java.awt.Color(255, 255, 255), 2 * parent.fontSize);
            ziffern[z].setBounds(parent.distance + spalte * schritt, parent.distance + zeile * schritt, 3 * parent.fontSize, 3 * parent.fontSize);
        }
        ButtonDel = neueTaste("<<", "Del", java.awt.Color.red, 3 * parent.fontSize / 2);
        // Del takes column 0 and OK takes column 2 beside key 0. Both sit at 6d + 9f, which is 2d
        // lower than row 3 at 4d + 9f.
        ButtonDel.setBounds(parent.distance, 6 * parent.distance + 9 * parent.fontSize, 3 * parent.fontSize, 3 * parent.fontSize);
        ButtonOK = neueTaste("OK", "Enter", new java.awt.Color(0, 153, 102), 3 * parent.fontSize / 2);
        ButtonOK.setForeground(new java.awt.Color(255, 255, 255));
        ButtonOK.setBounds(3 * parent.distance + 6 * parent.fontSize, 6 * parent.distance + 9 * parent.fontSize, 3 * parent.fontSize, 3 * parent.fontSize);
        // OK starts disabled. The demo enables it, and setzePad() switches it together with the
        // pad.
        ButtonOK.setEnabled(false);
    }

    private JButton neueTaste(String text, String befehl, java.awt.Color farbe, int schrift) {
        JButton taste = new JButton(text);
        taste.setActionCommand(befehl);
        taste.setBackground(farbe);
        taste.setFont(new java.awt.Font(parent.fontString, java.awt.Font.BOLD, schrift));
        taste.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        taste.setFocusable(false);
        taste.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ButtonPressed(evt);
            }
        });
        numberPad.add(taste);
        return taste;
    }

    private void startModul(java.awt.event.ActionEvent evt) {
        parent.outTimer.lastAction();
        this.demoLabel.setVisible(false);
        this.logoLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/birte2/images/navigation/BIRTELogo" + parent.picSize + ".gif")));
        this.setBackground(new java.awt.Color(254, 254, 254));
        this.startButton.setVisible(false);
        this.beginModulTime = System.currentTimeMillis();
        // run() resets beginTaskTime once the first task is on screen.
        this.beginTaskTime = this.beginModulTime;
        this.startTimer();
    }

    /** Digits, Del and OK of the pad; input counts only while OK is enabled and no step runs. */
    private void ButtonPressed(java.awt.event.ActionEvent evt) {
        String buttonText = evt.getActionCommand();
        parent.outTimer.lastAction();
        if (this.ButtonOK.isEnabled() && !this.taskrun) {
            if ("Del".equals(buttonText)) {
                if (eingabeString.length() > 0) {
                    eingabeString.deleteCharAt(eingabeString.length() - 1);
                }
            } else if ("Enter".equals(buttonText)) {
                // Empty input is ignored. The bound on aufgabenZaehler keeps a late press from
                // indexing past the task arrays.
                if (eingabeString.length() > 0 && aufgabenZaehler <= anzTasks) {
                    long taskTime = System.currentTimeMillis() - beginTaskTime;
                    loesungString.append("<").append(aufgabenZaehler).append(";").append(eingabeString).append(";").append(taskTime).append(">");
                    nichtBearbeitet--;
                    // Only digit keys feed eingabeString, so parseInt cannot fail. Leading zeros
                    // count as the number, so "07" equals 7.
                    if (Integer.parseInt(eingabeString.toString()) == loesung[aufgabenZaehler - 1]) {
                        loeswerte[aufgabenZaehler] = 2;
                        richtigeLoesung++;
                    } else {
                        loeswerte[aufgabenZaehler] = 1;
                    }
                    int klasse = 5;
                    // This scans from the slowest cut down, so the smallest cut not exceeded wins.
                    // For example, 4200 ms misses 3000 but meets 5000, giving class 2; anything
                    // above 12000 ms stays class 5.
                    for (int i = ZEIT_CUTS.length - 1; i >= 0; i--) {
                        if (taskTime <= ZEIT_CUTS[i]) {
                            klasse = i + 1;
                        }
                    }
                    zeitKlassen += klasse;
                    eingabeString.delete(0, eingabeString.length());
                    // The next step starts at once. The return skips the label update, since run()
                    // writes the next task.
                    this.startTimer();
                    return;
                }
            } else if (eingabeString.length() < 3) {
                eingabeString.append(buttonText);
            }
            // Del and an empty OK also reach this line, and it redraws the current task with the
            // input so far.
            aufgabeLabel.setText(aufgaben[aufgabenZaehler - 1] + " = " + eingabeString);
        }
    }

    private void setzePad(boolean an) {
        for (JButton taste : ziffern) {
            taste.setEnabled(an);
        }
        ButtonDel.setEnabled(an);
        ButtonOK.setEnabled(an);
    }

    /** Stores the answers in B2D and sets the module's status flag in B2S. */
    public void speicherWerte() {
        try {
            // The answers database is written and closed before the status database is opened with
            // the module list.
            dataBase = new BirteDataBase(parent.userData[0]);
        } catch (Exception e) {
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler (" + parent.userData[0] + ") 003!", e);
            System.exit(0);
        }
        // Summary as in the siblings: the 26 error counts, tasks not done, right answers, the mean
        // speed class over the answered tasks and the per-task codes joined by "v".
        StringBuilder kopf = new StringBuilder("<").append(fehlerKatZaehler[1]);
        for (int i = 2; i < 27; i++) {
            kopf.append(":").append(fehlerKatZaehler[i]);
        }
        // The mean speed class, for example 10 answered tasks with classes summing to 18, gives
        // 1.8. With no task answered, the divisor is 0 and the double division yields NaN.
        kopf.append(":").append(nichtBearbeitet).append(":").append(richtigeLoesung).append(":").append((0.0d + zeitKlassen) / (anzTasks - nichtBearbeitet)).append(":").append(loeswerte[1]);
        for (int i = 2; i <= anzTasks; i++) {
            kopf.append("v").append(loeswerte[i]);
        }
        // The summary record goes in front of the per-task records.
        loesungString.insert(0, kopf.append(">"));
        dataBase.speicherEingaben(parent.userData[0], loesungString.toString(), modul);
        dataBase.closeDB();
        try {
            dataBase = new BirteDataBase(parent.userData[0], parent.modulListe);
        } catch (Exception e) {
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler (" + parent.userData[0] + ") 004!", e);
            System.exit(0);
        }
        // With about half or more of the tasks not done, the module gets the warning flag.
        if (2 * nichtBearbeitet >= anzTasks) {
            dataBase.setzeModulFlagWarn(parent.userData, modul);
        } else {
            dataBase.setzeModulFlag(parent.userData, modul);
        }
        dataBase.closeDB();
    }
}
