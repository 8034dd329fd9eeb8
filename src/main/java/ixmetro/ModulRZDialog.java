/*
 * Runs a timed series of nine number-entry tasks in a full-screen dialog, with a scripted
 * demonstration first. The constructor builds and places every component from the parent frame's
 * size values, then starts a worker thread on run(). The first pass plays the demo and shows
 * startButton. Each later pass, started by startModul or by an accepted Enter, advances
 * aufgabenZaehler, plays that task's sound, waits and re-enables the pad. ButtonPressed, on the
 * event thread, collects digits and scores each answer into shared counters. The worker reads
 * those counters and the taskrun flag. When the tasks or the time run out, speicherWerte writes
 * the results through BirteDataBase and the dialog hands over to ModulListeDialog.
 */
package ixmetro;

import java.awt.Canvas;
import java.awt.Dialog;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.MouseInfo;
import java.awt.PointerInfo;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

/**
 * Implements Runnable so that startTimer can run this object's run() on a new thread each time;
 * run() sleeps for seconds at a time, which keeps those pauses off the event thread.
 */
public final class ModulRZDialog extends Dialog implements Runnable {

    /**
     * Assigned only inside speicherWerte, which opens it twice in turn and closes it after each
     * use.
     */
    private BirteDataBase  dataBase;

    /**
     * Chooses the branch in run() and makes Eingabefeld.update skip the full repaint; true until
     * the demo branch has finished.
     */
    private Boolean demoflag = true;

    /**
     * Index of the current task: 0 before the first task, raised by one at the start of each task
     * pass, so tasks use indexes 1 to 9 in zeiten, loesung, fehlerKat and zeitCutsIntervalle;
     * reaching anzTasks ends the module.
     */
    private int aufgabenZaehler = 0;

    private MainFrame parent;
    private SoundPlay countDownSound;
    /**
     * Set true by startTimer and false only at the end of a task pass; while true, ButtonPressed
     * ignores every press. After the demo it stays true until the first task pass ends, so the pad
     * does nothing until then.
     */
    private Boolean taskrun = false;

    /**
     * Canvas inside RZPanel that shows the digits typed for the current task.
     */
    private Eingabefeld EingabeAufgabe;

    /**
     * Set when the pad is enabled for a task; Enter subtracts it from the current time to get the
     * answer time in milliseconds.
     */
    private long beginTaskTime;
    /**
     * Set by startModul; run() adds each task's waiting time to it, so the sound pauses do not
     * count toward maxModulTime.
     */
    private long beginModulTime = 0;
    /**
     * Time cap in milliseconds (150 s), checked at the start of each task pass against
     * beginModulTime.
     */
    private int maxModulTime = 150000;
    /**
     * Milliseconds the task pass sleeps while task n's sound plays, indexed by aufgabenZaehler;
     * index 0 is never read because the counter is at least 1 there, e.g. task 2 waits 7000 ms.
     */
    private int[] zeiten = new int[]{0, 5000, 7000, 6000, 6000, 6200, 6800, 6200, 6100, 6200};

    // Protokoll der gemachten Angaben
    private StringBuilder eingabeString = new StringBuilder("");
    /**
     * One record per answered task in the form "<task;input;ms>", e.g. "<3;49;5120>";
     * speicherWerte inserts a summary record in front before saving.
     */
    private StringBuilder loesungString = new StringBuilder("");
    /**
     * Counter value that ends the module: after the ninth answer the counter becomes 10 and the
     * end branch runs.
     */
    private int anzTasks = 10;
    
    /**
     * demoLabel is shown only until startModul; ohrLabel is shown while a sound plays before input
     * is allowed.
     */
    private JLabel demoLabel;
    private JLabel logoLabel;
    private JLabel versionLabel;
    private JLabel lizenzLabel;
    private JLabel taskLabel;
    private JLabel userLabel;
    private JLabel ohrLabel;
    
    /** Creates new form ModulRZDialog */
    public ModulRZDialog(MainFrame parent, boolean modal) {
        super(parent, modal);
        // Must be set before initComponents, which reads the parent's size values, as does the
        // Eingabefeld constructor it calls.
        this.parent=parent;
        // Must come first: it creates the components (userLabel, RZPanel, the buttons and more)
        // that the lines below position. It gives them placeholder bounds that are overwritten
        // here.
        initComponents();

        // The dialog uses a null layout, so every position is absolute. The main area is centred:
        // its left edge is (maxWidth - mainWidth) / 2 and its right edge (maxWidth + mainWidth) /
        // 2, e.g. 240 and 1040 for maxWidth 1280 and mainWidth 800. versionLabel sits to the right
        // of that area.
        this.versionLabel = new JLabel();
        this.versionLabel.setHorizontalAlignment(SwingConstants.CENTER);
        this.versionLabel.setFont(new java.awt.Font(parent.fontString, java.awt.Font.PLAIN, parent.fontSize - parent.smallSize));
        this.versionLabel.setBackground(new java.awt.Color(255, 255, 204));
        this.versionLabel.setBounds((parent.maxWidth + parent.mainWidth) / 2 + 5 * parent.distance + 3 * parent.fontSize, (parent.maxHeight - parent.mainHeight) / 2, 6 * parent.fontSize, parent.labelHeight);
        this.versionLabel.setText(parent.birteVersion);
        add(this.versionLabel);

        this.lizenzLabel = new JLabel();
        this.lizenzLabel.setHorizontalAlignment(SwingConstants.CENTER);
        this.lizenzLabel.setFont(new java.awt.Font(parent.fontString, java.awt.Font.PLAIN, parent.fontSize));
        this.lizenzLabel.setBackground(new java.awt.Color(255, 255, 204));
        this.lizenzLabel.setBounds((parent.maxWidth - parent.mainWidth) / 2 - 3 * parent.fontSize, (parent.maxHeight + parent.mainHeight) / 2 + parent.labelHeight + parent.fontSize, parent.mainWidth + 6 * parent.fontSize, parent.labelHeight);
        this.lizenzLabel.setText(parent.lizenzText);
        add(this.lizenzLabel);

        this.logoLabel = new JLabel();
        this.logoLabel.setBackground(new java.awt.Color(255, 255, 255));
        this.logoLabel.setHorizontalAlignment(SwingConstants.CENTER);
        this.logoLabel.setVerticalAlignment(SwingConstants.TOP);
        this.logoLabel.setFocusable(false);
        this.logoLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
        // The "-g" logo is used while the demo runs; startModul swaps in the logo file without
        // that suffix.
        this.logoLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/birte2/images/navigation/BIRTELogo" + parent.picSize + "-g.gif")));
        this.logoLabel.setBounds((parent.maxWidth + parent.mainWidth) / 2 + 5 * parent.distance + 3 * parent.fontSize, (parent.maxHeight - parent.mainHeight) / 2 - 4 * parent.fontSize, 6 * parent.fontSize, 4 * parent.fontSize);
        add(this.logoLabel);

        demoLabel = new JLabel();
        demoLabel.setHorizontalAlignment(SwingConstants.CENTER);
        demoLabel.setBackground(new java.awt.Color(255, 255, 204));
        
        // Placed two label heights above the main area, across its width minus a distance margin
        // on each side.
        demoLabel.setBounds((parent.maxWidth - parent.mainWidth) / 2 + parent.distance, (parent.maxHeight - parent.mainHeight) / 2 - 2 * parent.labelHeight, parent.mainWidth - 2 * parent.distance, 2 * parent.labelHeight);
        demoLabel.setFont(new java.awt.Font(parent.fontString, java.awt.Font.BOLD, 2 * parent.fontSize));
        demoLabel.setText("Erkl\u00e4rung der Aufgabe");
        demoLabel.setVisible(true);
        add(demoLabel);
        
        userLabel.setBackground(new java.awt.Color(255, 255, 204));
        
        // userLabel spans the top of the main area; RZPanel starts directly below it, labelHeight
        // + smallSize / 2 lower, which is userLabel's height.
        userLabel.setBounds((parent.maxWidth - parent.mainWidth) / 2 + parent.distance, (parent.maxHeight - parent.mainHeight) / 2, parent.mainWidth - 2 * parent.distance, parent.labelHeight + parent.smallSize / 2);
        userLabel.setText(parent.userName);
        
        // The dialog covers the whole maxWidth by maxHeight area from the origin, so dialog
        // coordinates and the screen coordinates used by the demo coincide.
        setBounds(0, 0, parent.maxWidth, parent.maxHeight);
        RZPanel.setBounds((parent.maxWidth - parent.mainWidth) / 2, (parent.maxHeight - parent.mainHeight) / 2 + parent.labelHeight + parent.smallSize / 2, parent.mainWidth, parent.mainHeight);
        // taskLabel sits right of the main area, near its bottom edge.
        taskLabel.setBounds((parent.maxWidth - parent.mainWidth) / 2 + parent.mainWidth + parent.distance, (parent.maxHeight - parent.mainHeight) / 2 + parent.mainHeight - 3 * parent.distance / 2 + parent.smallSize / 2, 15 * parent.fontSize, parent.labelHeight);
        // Width 4 * distance + 9 * fontSize holds three keys of 3 * fontSize with four gaps;
        // height 7 * distance + 12 * fontSize holds four key rows, the last moved two extra gaps
        // down. With distance 10 and fontSize 20 the pad is 220 by 310.
        numberPad.setBounds((parent.maxWidth - parent.mainWidth) / 2 + parent.mainWidth + parent.distance, (parent.maxHeight - parent.mainHeight) / 2 + parent.labelHeight + parent.smallSize / 2, 4 * parent.distance + 9 * parent.fontSize, 7 * parent.distance + 12 * parent.fontSize);

        // Coordinates relative to RZPanel, not to the dialog, because ohrLabel, startButton and
        // finishButton are children of RZPanel.
        ohrLabel.setBounds((parent.mainWidth - 2 * parent.distance) / 2 + 4 * parent.fontSize, (parent.mainHeight - 2 * parent.distance) / 2 + 3 * parent.fontSize, 5 * parent.fontSize, 5 * parent.fontSize);
        // ohrLabel sits in the lower half of RZPanel, right of centre, 5 * fontSize square, and
        // stays hidden until run() shows it.
        ohrLabel.setVisible(false);
        // startButton and finishButton share the centre of RZPanel; startButton is shown after the
        // demo and hidden by startModul, finishButton only at the end.
        startButton.setBounds((parent.mainWidth - 7 * parent.fontSize) / 2, (parent.mainHeight - parent.labelHeight) / 2, 7 * parent.fontSize, parent.labelHeight);
        startButton.setVisible(false);
        
        finishButton.setBounds((parent.mainWidth - 7 * parent.fontSize) / 2, (parent.mainHeight - parent.labelHeight) / 2, 7 * parent.fontSize, parent.labelHeight);
        finishButton.setVisible(false);
        
        numberPad.setBorder(new LineBorder(new java.awt.Color(0, 0, 0), parent.distance / 2, true));
        // Column k (1 to 3) starts at k * distance + (k - 1) * 3 * fontSize, and rows use the same
        // terms; with distance 10 and fontSize 20 the columns start at 10, 80 and 150.
        button7.setBounds(parent.distance                        , parent.distance                            , 3 * parent.fontSize, 3 * parent.fontSize);
        button8.setBounds(2 * parent.distance + 3 * parent.fontSize , parent.distance                            , 3 * parent.fontSize, 3 * parent.fontSize);
        button9.setBounds(3 * parent.distance + 6 * parent.fontSize , parent.distance                            , 3 * parent.fontSize, 3 * parent.fontSize);

        button4.setBounds(parent.distance                        , 2 * parent.distance + 3 * parent.fontSize  , 3 * parent.fontSize, 3 * parent.fontSize);
        Button5.setBounds(2 * parent.distance + 3 * parent.fontSize , 2 * parent.distance + 3 * parent.fontSize  , 3 * parent.fontSize, 3 * parent.fontSize);
        Button6.setBounds(3 * parent.distance + 6 * parent.fontSize , 2 * parent.distance + 3 * parent.fontSize  , 3 * parent.fontSize, 3 * parent.fontSize);

        Button1.setBounds(parent.distance                        , 3 * parent.distance + 6 * parent.fontSize, 3 * parent.fontSize, 3 * parent.fontSize);
        Button2.setBounds(2 * parent.distance + 3 * parent.fontSize , 3 * parent.distance + 6 * parent.fontSize, 3 * parent.fontSize, 3 * parent.fontSize);
        Button3.setBounds(3 * parent.distance + 6 * parent.fontSize , 3 * parent.distance + 6 * parent.fontSize, 3 * parent.fontSize, 3 * parent.fontSize);

        // Button0 takes the middle column of the fourth row.
        Button0.setBounds(2 * parent.distance + 3 * parent.fontSize , 4 * parent.distance + 9 * parent.fontSize, 3 * parent.fontSize, 3 * parent.fontSize);

        // ButtonDel and ButtonOK flank Button0 in the outer columns, 2 * distance lower than it.
        ButtonDel.setBounds(parent.distance                        , 6 * parent.distance + 9 * parent.fontSize, 3 * parent.fontSize, 3 * parent.fontSize);
        ButtonOK.setBounds(3 * parent.distance + 6 * parent.fontSize , 6 * parent.distance + 9 * parent.fontSize, 3 * parent.fontSize, 3 * parent.fontSize);

        // Starts the first run() pass from the constructor; demoflag is still true, so the demo
        // begins before the dialog is even shown.
        this.startTimer();
    }

    /**
     * Creates a fresh thread on every call (constructor, startModul, accepted Enter). taskrun is
     * set before start() so input is locked from the moment the call returns.
     */
    public void startTimer(){
        Thread t = new Thread (this);
        this.taskrun = true;
    	t.start();
        return;
    }
    
    /**
     * Performs one pass per thread: the demo once, then one task or the module end per pass.
     */
    public void run() {
        try {
            if(demoflag){
                demoLabel.setVisible(true);
                MausTastaturKontrolle automat = new MausTastaturKontrolle();
                // Enabled so the pad looks active during the demo; taskrun stays true throughout,
                // so ButtonPressed still rejects input.
                ButtonOK.setEnabled(true);
                this.taskrun = true;
                // Each step below stops and drops the previous SoundPlay before starting the next
                // one; the sleeps set the pause before each step.
                this.countDownSound = new SoundPlay("/ixmetro/wav/Modul_2RZ/2RZ01.wav");
                this.countDownSound.start();
                Thread.sleep(10500);

                ohrLabel.setVisible(true);
                Thread.sleep(4500);
                ohrLabel.setVisible(false);
                EingabeAufgabe.setVisible(true);
                this.countDownSound.stop();
                this.countDownSound = null;
                this.countDownSound = new SoundPlay("/ixmetro/wav/Modul_2RZ/2RZ02.wav");
                this.countDownSound.start();
                Thread.sleep(5000);
                // The target lies in the third column of numberPad, at x = (maxWidth + mainWidth)
                // / 2 + 4 * distance + 15 * fontSize / 2, the centre of that column, in the row of
                // key 6; the next calls then put "6" into the field.
                PointerInfo pi = MouseInfo.getPointerInfo();
                automat.MausSpur(pi.getLocation().x, pi.getLocation().y, (parent.maxWidth + parent.mainWidth)/2 + 4 * parent.distance + 15 * parent.fontSize / 2, (parent.maxHeight - parent.mainHeight)/2 + 7 * parent.distance / 2 + 9 * parent.fontSize / 2 + parent.labelHeight);
                Thread.sleep(500);
                automat.MausTasteRunter();
                automat.MausTasteHoch();
                this.EingabeAufgabe.setzeNummer("6");
                this.EingabeAufgabe.repaint();
                this.countDownSound.stop();
                this.countDownSound = null;
                this.countDownSound = new SoundPlay("/ixmetro/wav/Modul_2RZ/2RZ03.wav");
                this.countDownSound.start();
                Thread.sleep(2500);
                pi = MouseInfo.getPointerInfo();
                // Same column, lower y, in the bottom row of numberPad where ButtonOK sits; the
                // field is hidden between MausTasteRunter and MausTasteHoch.
                automat.MausSpur(pi.getLocation().x, pi.getLocation().y, (parent.maxWidth + parent.mainWidth)/2 + 4 * parent.distance + 15 * parent.fontSize / 2, (parent.maxHeight - parent.mainHeight)/2 + 13 * parent.distance / 2 + 22 * parent.fontSize / 2 + parent.labelHeight);
                Thread.sleep(500);
                automat.MausTasteRunter();
                EingabeAufgabe.setVisible(false);
                automat.MausTasteHoch();
                this.countDownSound.stop();
                this.countDownSound = null;
                this.countDownSound = new SoundPlay("/ixmetro/wav/Allgemein/los.wav");
                this.countDownSound.start();
                Thread.sleep(2000);
                pi = MouseInfo.getPointerInfo();
                // The last target is the screen centre, moved down by labelHeight.
                automat.MausSpur(pi.getLocation().x, pi.getLocation().y, parent.maxWidth / 2, parent.maxHeight / 2 + parent.labelHeight);
                Thread.sleep(3000);
                this.countDownSound.stop();
                this.countDownSound = null;
                // From now on run() takes the task branch and Eingabefeld.update may draw full
                // frames.
                demoflag = false;
                // No thread is started here; the next pass begins only when startButton calls
                // startModul.
                startButton.setVisible(true);
            } else {
                // The field stays hidden while the task sound plays.
                EingabeAufgabe.setVisible(false);
                aufgabenZaehler++;
                // The time check uses beginModulTime, which has been moved forward by every task's
                // wait, so only time outside those waits counts toward the 150000 ms cap.
                if(aufgabenZaehler >= anzTasks || System.currentTimeMillis() - beginModulTime >= maxModulTime){
                    // Results are saved before the UI changes; any database failure inside logs
                    // and exits the process.
                    this.speicherWerte();
                    if(this.countDownSound != null){
                        this.countDownSound.stop();
                        this.countDownSound = null;
                    }    
                    this.ButtonOK.setEnabled(false);
                    this.finishButton.setVisible(true);
                
                    // finishButton stays visible for 2 s before the module list dialog opens and
                    // this dialog is hidden and disposed.
                    Thread.sleep(2000);
                    parent.modulDialog = new ModulListeDialog(parent, true);
                    parent.outTimer.lastAction();
                    parent.modulDialog.setVisible(true);
                    this.setVisible(false);
                    this.dispose();
                }else{
                    // The pad is locked while the sound plays; ButtonPressed also checks
                    // ButtonOK.isEnabled.
                    this.disablenumberPad();
                    // eingabeString is empty on every pass here, because Enter clears it before
                    // starting the thread, so this blanks the shown digits.
                    this.EingabeAufgabe.setzeNummer(this.eingabeString.toString());
                    // update() clears the flag once it has drawn the new task in full.
                    this.EingabeAufgabe.newTask = true;
                    this.EingabeAufgabe.repaint();
					
                    Thread.sleep(500);

                    if(this.countDownSound != null){
                        this.countDownSound.stop();
                        this.countDownSound = null;
                    }    
                    // The file name is built from the counter, e.g. counter 3 gives "2RZ003.wav";
                    // the counter is at most 9 here because 10 takes the end branch.
                    this.countDownSound = new SoundPlay("/ixmetro/wav/Modul_2RZ/2RZ00" + this.aufgabenZaehler + ".wav");
                    this.countDownSound.start();
                    ohrLabel.setVisible(true);
                    // For example, task 2 sleeps 7000 ms with ohrLabel visible.
                    Thread.sleep(this.zeiten[this.aufgabenZaehler]);

                    // Moving the start forward by the wait keeps that wait out of the time cap;
                    // after tasks 1 and 2 the cap is reached 12000 ms later than it would be
                    // otherwise.
                    beginModulTime += this.zeiten[this.aufgabenZaehler];
                    ohrLabel.setVisible(false);
                    this.enablenumberPad();
                    // The answer time starts only once the keys are usable.
                    this.beginTaskTime = System.currentTimeMillis();
                    EingabeAufgabe.setVisible(true);
                }
                // From here ButtonPressed accepts input again.
                this.taskrun = false;
            }
        }catch (InterruptedException e){
            // An interrupted sleep is logged at SEVERE and ends the whole process.
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Prozessfehler 007!", e);
            System.exit(0);
        }
        return;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        // Creates all components with placeholder bounds; under the null layout the constructor's
        // setBounds calls decide the real positions.
        RZPanel = new javax.swing.JPanel();
        startButton = new javax.swing.JButton();
        finishButton = new javax.swing.JButton();
        ohrLabel = new javax.swing.JLabel();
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
        userLabel = new JLabel();

        setBackground(new java.awt.Color(255, 255, 204));
        setTitle("R\u00fcckw\u00e4rts z\u00e4hlen");
        setUndecorated(true);
        // exitForm has an empty body, so a window-closing event changes nothing.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                exitForm(evt);
            }
        });
        // Every key event is consumed; only keyPressed also calls parent.outTimer.lastAction().
        // Digits reach the task only through the pad buttons.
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
        setLayout(null);

        RZPanel.setBackground(new java.awt.Color(254, 254, 254));
        // Border width is half of distance.
        RZPanel.setBorder(new LineBorder(new java.awt.Color(0, 0, 0), parent.distance / 2, true));
        RZPanel.setFocusable(false);
        // The Eingabefeld constructor reads parent and sets its own bounds relative to RZPanel.
        this.EingabeAufgabe=new Eingabefeld();
        RZPanel.add(this.EingabeAufgabe);
        this.EingabeAufgabe.setFocusable(false);
        this.EingabeAufgabe.setVisible(false);
        RZPanel.setLayout(null);

        // startButton is placed and hidden by the constructor; its action calls startModul.
        startButton.setBackground(new java.awt.Color(0, 153, 102));
        startButton.setFont(new java.awt.Font(parent.fontString, java.awt.Font.BOLD, parent.fontSize - 4));
        startButton.setForeground(new java.awt.Color(255, 255, 255));
        startButton.setText("Test starten");
        startButton.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        startButton.setFocusable(false);
        startButton.setMaximumSize(new java.awt.Dimension(8 * parent.fontSize, parent.fontSize + 6));
        startButton.setMinimumSize(new java.awt.Dimension(8 * parent.fontSize, parent.fontSize + 6));
        startButton.setPreferredSize(new java.awt.Dimension(8 * parent.fontSize, parent.fontSize + 6));
        startButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                startModul(evt);
            }
        });

        RZPanel.add(startButton);
        startButton.setBounds(0, 0, 35, 9);

        // finishButton has no border and calls beendeModul, whose body is empty.
        finishButton.setBackground(new java.awt.Color(255, 255, 255));
        finishButton.setFont(new java.awt.Font(parent.fontString, java.awt.Font.BOLD, parent.fontSize - parent.smallSize));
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

        RZPanel.add(finishButton);
        finishButton.setBounds(0, 0, 35, 9);

        // The icon file name depends on parent.picSize.
        ohrLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ixmetro/images/navigation/ohr-" + parent.picSize + ".gif")));
        RZPanel.add(ohrLabel);
        ohrLabel.setBounds(0, 0, 0, 0);
        add(RZPanel);
        RZPanel.setBounds(0, 0, 0, 0);

        taskLabel.setBackground(new java.awt.Color(254, 254, 204));
        taskLabel.setFont(new java.awt.Font(parent.fontString, java.awt.Font.BOLD, parent.fontSize - parent.smallSize));
        taskLabel.setForeground(new java.awt.Color(0, 133, 103));
        taskLabel.setText("R\u00fcckw\u00e4rts z\u00e4hlen");
        add(taskLabel);
        taskLabel.setBounds(0, 0, 84, 14);

        // numberPad uses a null layout too, so key bounds are relative to the pad.
        numberPad.setBackground(new java.awt.Color(204, 255, 255));
        numberPad.setFocusable(false);
        numberPad.setLayout(null);

        button7.setBackground(new java.awt.Color(255, 255, 255));
        button7.setFont(new java.awt.Font(parent.fontString, java.awt.Font.PLAIN, 2 * parent.fontSize));
        button7.setForeground(new java.awt.Color(51, 51, 51));
        button7.setText("7");
        button7.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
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
        button8.setFont(new java.awt.Font(parent.fontString, java.awt.Font.PLAIN, 2 * parent.fontSize));
        button8.setForeground(new java.awt.Color(51, 51, 51));
        button8.setText("8");
        button8.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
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
        button9.setFont(new java.awt.Font(parent.fontString, java.awt.Font.PLAIN, 2 * parent.fontSize));
        button9.setText("9");
        button9.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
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
        button4.setFont(new java.awt.Font(parent.fontString, java.awt.Font.PLAIN, 2 * parent.fontSize));
        button4.setForeground(new java.awt.Color(51, 51, 51));
        button4.setText("4");
        button4.setAlignmentX(0.5F);
        button4.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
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
        Button5.setFont(new java.awt.Font(parent.fontString, java.awt.Font.PLAIN, 2 * parent.fontSize));
        Button5.setForeground(new java.awt.Color(51, 51, 51));
        Button5.setText("5");
        Button5.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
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
        Button6.setFont(new java.awt.Font(parent.fontString, java.awt.Font.PLAIN, 2 * parent.fontSize));
        Button6.setForeground(new java.awt.Color(51, 51, 51));
        Button6.setText("6");
        Button6.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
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
        Button1.setFont(new java.awt.Font(parent.fontString, java.awt.Font.PLAIN, 2 * parent.fontSize));
        Button1.setForeground(new java.awt.Color(51, 51, 51));
        Button1.setText("1");
        Button1.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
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
        Button2.setFont(new java.awt.Font(parent.fontString, java.awt.Font.PLAIN, 2 * parent.fontSize));
        Button2.setForeground(new java.awt.Color(51, 51, 51));
        Button2.setText("2");
        Button2.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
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
        Button3.setFont(new java.awt.Font(parent.fontString, java.awt.Font.PLAIN, 2 * parent.fontSize));
        Button3.setForeground(new java.awt.Color(51, 51, 51));
        Button3.setText("3");
        Button3.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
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
        Button0.setFont(new java.awt.Font(parent.fontString, java.awt.Font.PLAIN, 2 * parent.fontSize));
        Button0.setForeground(new java.awt.Color(51, 51, 51));
        Button0.setText("0");
        Button0.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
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
        ButtonOK.setFont(new java.awt.Font(parent.fontString, java.awt.Font.BOLD, 3 * parent.fontSize / 2));
        ButtonOK.setForeground(new java.awt.Color(255, 255, 255));
        ButtonOK.setText("OK");
        ButtonOK.setToolTipText("Eingabe abschlie\u00dfen");
        // ButtonPressed tells keys apart by action command: "Enter" and "Del" here. The digit keys
        // set none, so Swing returns their text ("0" to "9"), which is appended as is.
        ButtonOK.setActionCommand("Enter");
        ButtonOK.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        // Starts disabled; ButtonPressed treats a disabled ButtonOK as a locked pad.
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

        // ButtonDel's action command "Del" makes ButtonPressed remove the last digit.
        ButtonDel.setBackground(java.awt.Color.red);
        ButtonDel.setFont(new java.awt.Font(parent.fontString, java.awt.Font.BOLD, 3 * parent.fontSize / 2));
        ButtonDel.setText("<<");
        ButtonDel.setToolTipText("Eingabe l\u00f6schen");
        ButtonDel.setActionCommand("Del");
        ButtonDel.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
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
        userLabel.setFont(new java.awt.Font(parent.fontString, java.awt.Font.BOLD, parent.fontSize));
        add(userLabel);
        userLabel.setBounds(0, 0, 0, 0);
    }

    private void exitForm(java.awt.event.WindowEvent evt) {
    }

    /**
     * Switches the demo colours to near-white, swaps the logo, records the module and task start
     * times, then starts the first task pass. startButton is visible only after the demo, so
     * demoflag is already false here.
     */
    private void startModul(java.awt.event.ActionEvent evt) {
        parent.outTimer.lastAction();
        this.demoLabel.setVisible(false);
        userLabel.setBackground(new java.awt.Color(254, 254, 254));
        this.taskLabel.setBackground(new java.awt.Color(254, 254, 254));
        this.versionLabel.setBackground(new java.awt.Color(254, 254, 254));
        this.lizenzLabel.setBackground(new java.awt.Color(254, 254, 254));
        this.logoLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/birte2/images/navigation/BIRTELogo" + parent.picSize + ".gif")));
        this.RZPanel.setBackground(new java.awt.Color(254, 254, 254));
        this.setBackground(new java.awt.Color(254, 254, 254));
        this.startButton.setVisible(false);
        this.beginModulTime = System.currentTimeMillis();
        this.beginTaskTime = this.beginModulTime;
        this.startTimer();
    }

    /**
     * Empty body; clicking finishButton has no effect.
     */
    private void beendeModul(java.awt.event.ActionEvent evt) {
    }

    /** Check button events */
    private void ButtonPressed(java.awt.event.ActionEvent evt) {
        String buttonText = evt.getActionCommand();
        parent.outTimer.lastAction();
        int pos;

        // Input counts only while the pad is enabled and no worker pass is running.
        if (this.ButtonOK.isEnabled() && !this.taskrun) {
            // Removes the last digit; with no digits it does nothing.
            if ("Del".equals(buttonText)) {
                if (eingabeString.length() > 0) {
                    pos = this.eingabeString.length() - 1;
                    this.eingabeString.deleteCharAt(pos);
                    this.EingabeAufgabe.setzeNummer(this.eingabeString.toString());
                    this.EingabeAufgabe.repaint();
                }
            } else if ("Enter".equals(buttonText)) {
                // Enter is ignored on empty input; the counter check keeps the index within the
                // scoring tables.
                if(eingabeString.length() > 0 && this.aufgabenZaehler < anzTasks){
                    // For example, task 4 answered "76" after 5300 ms appends "<4;76;5300>".
                    loesungString.append("<");
                    loesungString.append(this.aufgabenZaehler);
                    loesungString.append(";");
                    loesungString.append(eingabeString);
                    loesungString.append(";");
                    
                    long taskTime = System.currentTimeMillis() - beginTaskTime;
                    loesungString.append(taskTime);
                    loesungString.append(">");
                    
                    // eingabeString holds only digit key texts, at most three, so the value lies
                    // between 0 and 999.
                    int iLoesung = Integer.parseInt(eingabeString.toString());
                    // Starts at 9 and drops once per answered task, so at the end it is the number
                    // of tasks left unanswered.
                    nichtBearbeitet--;
                    // A correct answer marks loeswerte 2 and adds to richtigeLoesung; tasks 3, 4,
                    // 7 and 9 also count in modulLoesungen[1], tasks 5, 6 and 8 in
                    // modulLoesungen[2], and tasks 1 and 2 in neither.
                    if(iLoesung == loesung[this.aufgabenZaehler]){
                        loeswerte[this.aufgabenZaehler] = 2;
                        richtigeLoesung++;
                        if((this.aufgabenZaehler == 3) || (this.aufgabenZaehler == 4) || (this.aufgabenZaehler == 7) || (this.aufgabenZaehler == 9)){
                            this.modulLoesungen[1]++;
                        }else if((this.aufgabenZaehler == 5) || (this.aufgabenZaehler == 6) || (this.aufgabenZaehler == 8)){
                            this.modulLoesungen[2]++;
                        }
                    } else {
                        // A fehlerKat row holds ascending (value, category) pairs. The loop walks
                        // them while the input is at least the pair value, adds one to that
                        // category on an exact match and stops at the first larger value. The
                        // bound length / 2 - 1 leaves out the last pair. Task 1, input 17: pairs 0
                        // and 16 pass, 17 matches and raises fehlerKatZaehler[3], then 19 stops
                        // the loop. Input 0 matches the first pair and raises
                        // fehlerKatZaehler[26].
                        loeswerte[this.aufgabenZaehler] = 1;			//= Anderer Fehler
                        //Auswertung der Fehlerkategorien;
                        for (int i = 0; i < this.fehlerKat[this.aufgabenZaehler].length / 2 - 1; i++) {
                            if(iLoesung >= this.fehlerKat[this.aufgabenZaehler][2 * i]){
                                if(iLoesung == this.fehlerKat[this.aufgabenZaehler][2 * i]) {
                                    this.fehlerKatZaehler[this.fehlerKat[this.aufgabenZaehler][2 * i + 1]]++;
                               }
                            }else{
                                break;
                            }
                        }
                        // Compares with the value of the last pair (index length - 2) and the
                        // value of the pair before it (index length - 4). For task 1, input 150 is
                        // above 100 and not 51, so fehlerKatZaehler[26] rises; input 100 counts in
                        // no category.
                        if((iLoesung > this.fehlerKat[this.aufgabenZaehler][this.fehlerKat[this.aufgabenZaehler].length - 2])&&(iLoesung != this.fehlerKat[this.aufgabenZaehler][this.fehlerKat[this.aufgabenZaehler].length - 4])){
                            this.fehlerKatZaehler[this.fehlerKat[this.aufgabenZaehler][this.fehlerKat[this.aufgabenZaehler].length - 1]]++;
                        }
                    }
                    // Zeit-Index des Auftrags bestimmen
                    long ZRZ_Index = 5;
                    // Finds the first of four cut points the time does not exceed, giving index 1
                    // to 4, or leaves 5 if all are exceeded; the ZRZ_Index == 5 test stops at the
                    // first match. Task 1 with 5500 ms: 4063 fails, 5097 fails, 6414 fits, so the
                    // index is 3.
                    for (int i = 0; (i < 4) && (ZRZ_Index == 5); i++) {
                        if(taskTime <= this.zeitCutsIntervalle[this.aufgabenZaehler][i]){
                            ZRZ_Index = i + 1;
                        }
                    }
                    // Sum of the time indexes of answered tasks; speicherWerte divides it by the
                    // number answered.
                    this.ZRZ_T += ZRZ_Index;
                    
                    // The input is cleared before the next pass, which relies on it being empty
                    // when it blanks the field.
                    eingabeString.delete(0, eingabeString.length());
                    this.EingabeAufgabe.newTask = true;
                    this.startTimer();
                }
            } else if (eingabeString.length() < 3) {
                eingabeString.append(buttonText);
                this.EingabeAufgabe.setzeNummer(this.eingabeString.toString());
                this.EingabeAufgabe.repaint();
            }
        }
    }

    /**
     * Consumes keyReleased and keyTyped events without other effect.
     */
    private void KeyPressed(java.awt.event.KeyEvent evt) {
        evt.consume();
    }

    /**
     * Locks all twelve keys; enablenumberPad below reverses exactly this set.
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
        ButtonOK.setEnabled(false);
    }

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
     * Consumes keyPressed events and calls parent.outTimer.lastAction(), as the button handlers
     * do.
     */
    private void TastaturEingabe(java.awt.event.KeyEvent evt) {
        evt.consume();
        parent.outTimer.lastAction();
    }
    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                new ModulRZDialog(MainFrame.getInstance(), true).setVisible(true);
            }
        });
    }
    private javax.swing.JButton Button0;
    private javax.swing.JButton Button1;
    private javax.swing.JButton Button2;
    private javax.swing.JButton Button3;
    private javax.swing.JButton Button5;
    private javax.swing.JButton Button6;
    /**
     * ButtonDel, ButtonOK and finishButton are public, unlike the other keys.
     */
    public javax.swing.JButton ButtonDel;
    public javax.swing.JButton ButtonOK;
    private javax.swing.JPanel RZPanel;
    private javax.swing.JButton button4;
    private javax.swing.JButton button7;
    private javax.swing.JButton button8;
    private javax.swing.JButton button9;
    public javax.swing.JButton finishButton;
    private javax.swing.JPanel numberPad;
    private javax.swing.JButton startButton;
    

    /**
     * Starts at the number of scored tasks, 9.
     */
    private int nichtBearbeitet = 9;
    private int richtigeLoesung = 0;
    /**
     * Expected answer for each task index 1 to 9; entries 0 and 10 are never compared because
     * Enter needs a counter from 1 to 9.
     */
    private int[] loesung = new int[]{0, 15, 64, 49, 76, 70, 44, 59, 77, 79, 0};
    /**
     * Per task: 0 unanswered, 1 wrong, 2 correct; speicherWerte writes entries 1 to 9.
     */
    private int[] loeswerte = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Sum of time indexes 1 to 5 over answered tasks.
     */
    private long ZRZ_T = 0;
    /**
     * Entry 0 is never changed by the shown code; entries 1 and 2 count correct answers in two
     * task groups.
     */
    private int[] modulLoesungen = new int[]{0, 0, 0};
    /**
     * Counts per error category; fehlerKat names categories 2, 3, 4 and 26, and speicherWerte
     * writes entries 1 to 26.
     */
    private int[] fehlerKatZaehler = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Per task, four ascending time cut points in milliseconds used to grade the answer time; row
     * 0 is all zero and never read.
     */
    private double[][] zeitCutsIntervalle = new double[][]{
        {0.0d, 0.0d, 0.0d, 0.0d},
        {4063.0d, 5097.0d, 6414.0d, 9484.0d},
        {4906.0d, 6279.0d, 8215.0d, 11367.0d},
        {4875.0d, 6453.0d, 8468.5d, 11719.0d},
        {4927.5d, 6364.5d, 8078.0d, 11322.0d},
        {4404.0d, 5474.0d, 6998.0d, 9941.0d},
        {4125.0d, 5468.0d, 7120.0d, 10024.0d},
        {4969.0d, 6297.0d, 8091.0d, 11219.0d},
        {4313.0d, 5781.0d, 7719.0d, 10946.0d},
        {5031.0d, 6375.0d, 7985.0d, 10797.0d}
    };
    /**
     * Per task, ascending (value, category) pairs, each row starting with (0, 26) and ending with
     * (100, 26); row 0 is never read.
     */
    private int[][] fehlerKat = new int[][]{
        {0, 0},
        {0, 26, 16, 3, 17, 3, 19, 3, 51, 2, 100, 26},
        {0, 26, 46, 2, 65, 3, 66, 3, 68, 3, 100, 26},
        {0, 26, 50, 3, 51, 3, 53, 3, 94, 2, 100, 26},
        {0, 26, 67, 2, 77, 3, 78, 3, 80, 3, 100, 26},
        {0, 26, 60, 4, 69, 4, 71, 3, 72, 3, 74, 3, 100, 26},
        {0, 26, 43, 4, 45, 3, 46, 3, 48, 3, 54, 2, 100, 26},
        {0, 26, 60, 3, 61, 3, 63, 3, 95, 2, 100, 26},
        {0, 26, 76, 4, 78, 3, 79, 3, 81, 3, 86, 2, 87, 2, 100, 26},
        {0, 26, 80, 3, 81, 3, 83, 3, 97, 2, 100, 26}
    };

    /** Save TestDaten to Database */
    public void speicherWerte() {
        // The first connection is opened with the user key parent.userData[0]; any failure here or
        // in the saving below logs and exits.
        try {
            dataBase = new BirteDataBase(parent.userData[0]);
        }catch (Exception e) {
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler (" + parent.userData[0] + ") 003!", e);
            System.exit(0);
        }
        try {
            // Joins fehlerKatZaehler entries 1 to 26 with colons.
            String fehlerString = "" + this.fehlerKatZaehler[1];
            StringBuilder fw = new StringBuilder("");
            for (int i = 2; i < 27; i++) {
                fehlerString += ":" + this.fehlerKatZaehler[i];
            }
            // Joins loeswerte 1 to 9 with "v", e.g. "2v1v0v2v2v2v1v2v2".
            fw.append(this.loeswerte[1]);
            for (int i = 2; i <= 9; i++) {
                fw.append("v").append(this.loeswerte[i]);
            }
            // Summary record: the 26 counts, nichtBearbeitet, richtigeLoesung, both group counts,
            // correct answers divided by 9, ZRZ_T per answered task, then fw. Six answered with
            // ZRZ_T 15 gives 2.5. With none answered, both terms of the double division are 0,
            // which yields NaN rather than an exception.
            loesungString.insert(0, "<" + fehlerString + ":" + this.nichtBearbeitet + ":" + this.richtigeLoesung + ":" + this.modulLoesungen[1] + ":" + this.modulLoesungen[2] + ":" + ((0.0f + this.richtigeLoesung) / 9.0f) + ":" + ((0.0d + this.ZRZ_T) / (9.0d - this.nichtBearbeitet)) + ":" + fw + ">");
            fehlerString = null;
            dataBase.speicherEingaben(parent.userData[0], loesungString.toString(), 1);
        }catch (Exception e) {
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler (" + parent.userData[0] + ") 003!", e);
            System.exit(0);
        }
        // The first connection is closed before a second one is opened with parent.modulListe.
        dataBase.closeDB();
        try {
            dataBase = new BirteDataBase(parent.userData[0], parent.modulListe);
        }catch (Exception e) {
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler (" + parent.userData[0] + ") 004!", e);
            System.exit(0);
        }
        try {
            // Five or more unanswered tasks choose setzeModulFlagWarn, fewer choose
            // setzeModulFlag; e.g. 4 unanswered goes to setzeModulFlag.
            if(this.nichtBearbeitet >= 5){
                dataBase.setzeModulFlagWarn(parent.userData, 1);
            }else{
                dataBase.setzeModulFlag(parent.userData, 1);
            }
        }catch (Exception e) {
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler (" + parent.userData[0] + ") 004!", e);
            System.exit(0);
        }
        dataBase.closeDB();
    }
    
    /**
     * Canvas that draws a grey box with a black frame and the current digits centred in it; as an
     * inner class it reads the dialog's parent and demoflag.
     */
    public final class Eingabefeld extends Canvas {

        /**
         * Text drawn in the box; changed only through setzeNummer.
         */
        private String rechts = "";
        /**
         * Volatile because the worker thread and ButtonPressed set it while the AWT paint thread
         * reads and clears it in update.
         */
        public volatile boolean newTask;

        public Eingabefeld() {
            super();
            this.newTask = true;
            // Bounds are relative to RZPanel: inset by distance, full width minus two margins,
            // half the inner height plus 3 * fontSize tall.
            this.setBounds(parent.distance, parent.distance, parent.mainWidth - 2 * parent.distance, (parent.mainHeight - 2 * parent.distance) / 2 + 3 * parent.fontSize);
            this.setBackground(new java.awt.Color(254, 254, 254));
            this.setVisible(false);
        }

        /**
         * Draws a black square 8 * fontSize wide from yHalf - 6 * fontSize to yHalf + 2 *
         * fontSize, fills it grey inset by distance, then centres the text on baseline yHalf - 3 *
         * fontSize. With fontSize 20 the square runs from yHalf - 120 to yHalf + 40.
         */
        public void paint(Graphics g) {
            int xHalf = (parent.mainWidth - 2 * parent.distance) / 2;
            int yHalf = (parent.mainHeight - 2 * parent.distance) / 2;
            java.awt.Font leftFont = new java.awt.Font(parent.fontString, java.awt.Font.BOLD, 4 * parent.fontSize);
            g.setFont(leftFont);
            FontMetrics leftMetric = getFontMetrics(leftFont);
            int[] xValues = new int[]{xHalf - 4 * parent.fontSize, xHalf + 4 * parent.fontSize, xHalf + 4 * parent.fontSize, xHalf - 4 * parent.fontSize};
            int[] yValues = new int[]{yHalf - 6 * parent.fontSize, yHalf - 6 * parent.fontSize, yHalf + 2 * parent.fontSize, yHalf + 2 * parent.fontSize};
            g.setColor(new java.awt.Color(0, 0, 0));
            g.fillPolygon(xValues, yValues, 4);
            xValues = new int[]{xHalf - 4 * parent.fontSize + parent.distance, xHalf + 4 * parent.fontSize - parent.distance, xHalf + 4 * parent.fontSize - parent.distance, xHalf - 4 * parent.fontSize + parent.distance};
            yValues = new int[]{yHalf - 6 * parent.fontSize + parent.distance, yHalf - 6 * parent.fontSize + parent.distance, yHalf + 2 * parent.fontSize - parent.distance, yHalf + 2 * parent.fontSize - parent.distance};
            g.setColor(new java.awt.Color(192, 192, 192));
            g.fillPolygon(xValues, yValues, 4);
            g.setColor(new java.awt.Color(0, 0, 0));
            g.drawString(this.rechts, xHalf - leftMetric.stringWidth(this.rechts) / 2, yHalf - 3 * parent.fontSize);
            return;
        }

        /**
         * Stores the text only; callers call repaint() afterwards to show it.
         */
        public void setzeNummer(String rechts) {
            this.rechts = rechts;
        }

        /**
         * AWT calls update() on repaint. A full paint happens only when newTask is set and the
         * demo is over, and it then clears newTask. Otherwise only the grey inner square is
         * refilled, which covers the old digits, and the text is drawn on baseline yHalf -
         * fontSize + distance, e.g. yHalf - 10 for fontSize 20 and distance 10.
         */
        public void update(Graphics g) {
            if(this.newTask && !demoflag){
                this.paint(g);
                this.newTask = false;
            }else{
                int xHalf = (parent.mainWidth - 2 * parent.distance) / 2;
                int yHalf = (parent.mainHeight - 2 * parent.distance) / 2;
                java.awt.Font leftFont = new java.awt.Font(parent.fontString, java.awt.Font.BOLD, 4 * parent.fontSize);
                g.setFont(leftFont);
                FontMetrics leftMetric = getFontMetrics(leftFont);
                int[] xValues = new int[]{xHalf - 4 * parent.fontSize + parent.distance, xHalf + 4 * parent.fontSize - parent.distance, xHalf + 4 * parent.fontSize - parent.distance, xHalf - 4 * parent.fontSize + parent.distance};
                int[] yValues = new int[]{yHalf - 6 * parent.fontSize + parent.distance, yHalf - 6 * parent.fontSize + parent.distance, yHalf + 2 * parent.fontSize - parent.distance, yHalf + 2 * parent.fontSize - parent.distance};
                g.setColor(new java.awt.Color(192, 192, 192));
                g.fillPolygon(xValues, yValues, 4);
                g.setColor(new java.awt.Color(0, 0, 0));
                g.drawString(this.rechts, xHalf - leftMetric.stringWidth(this.rechts) / 2, yHalf - 1 * parent.fontSize + parent.distance);
            }
            return;
        }
    }

}
