/*
 * Builds and shows the single full-screen, undecorated main window. The constructor first reads
 * the screen size and sets up file logging. It reads the working directory and PDF reader from ini
 * files and checks a license file. It then derives window and font sizes from the screen height,
 * lays out the version, logo and license labels, and prepares the database if its script file is
 * missing. Last, it starts a thread that hands a LoginDialog to the event thread. The working
 * directory in userData[5] must be known before the license and database files are looked up, and
 * the size fields must be set before initComponents builds fonts. The inner SetTimer keeps the
 * shared lastActionTime and, while the status flag is set, rewrites a per-user status file.
 */
package ixmetro;

import com.lowagie.tools.Executable;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
* Das Hauptfenster der Anwendung BIRTE 2
*/
public final class MainFrame extends JFrame implements Runnable {
  private static final long serialVersionUID = 1L;
  public JLabel			lizenzLabel;
  public JLabel			logoLabel;
  public JPanel			mainPanel;
  public JLabel			versionLabel;
  /**
   * Created in the constructor right after initComponents, so it is null while the window is being
   * built.
   */
  public SetTimer		outTimer  = null;
  /**
   * Milliseconds since the epoch, written only by SetTimer.SetActionTime and read through
   * GetActionTime.
   */
  private long			lastActionTime;
  /**
   * Used only in the constructor, where it is built and closed at once when B2U.script is missing.
   */
  private BirteDataBase	dataBase  = null;
  public int			picSize   = 0;	/** Icongröße bei Navigationsmenü und Module*/
  public int			fontSize;		/** Schriftgröße BIRTE 2, Logo und Lizenznummer*/
  public int			smallSize;		/** Schriftgröße Version*/
  public int			mainWidth;		/** Breite IXMETRO-Fenster*/
  public int			mainHeight;		/** Höhe IXMETRO-Fenster*/
  /**
   * Computed as fontSize / 4 + 1, for example 5 for font size 18. It also sets labelHeight (6 *
   * distance) and the label offsets.
   */
  public int			distance;		// optische Trennung im Navigationsmenü
  public int			buttonHeight;
  public int			labelHeight;
  public int			maxWidth;
  public int			maxHeight;
  /**
   * Becomes true only when the checksum in the license file matches.
   */
  public boolean		lizenz    = false;
  public String[]		userData  = new String[8];	/** [0]Schlüssel des angemeldeten Benutzers,[1]Name,[2]Klasse,[3]Modulliste,[4]frei,[5]Arbeitsverzeichnis,[6]Geburtstag heute ("1"),[7]pdf-Leseprogramm*/
  public String			fontString = "SansSerif";
  /** Der binäre Code für die freigeschalteten Module */
  public String			modulListe = "0000000000000000";
  public ModulSSDialog	modulSS;
  public MessageDialog	modulBirthday;
  public ModulZHDialog	modulZH;
  public ModulSTDialog	modulST;
  public ModulZEDialog	modulZE;
  public ModulRZDialog	modulRZ;
  public ModulRGDialog	modulRG;
  public ModulDHDialog	modulDH;
  public ModulOPDialog	modulOP;
  public ModulGRDialog	modulGR;
  public ModulZSDialog	modulZS;
  public ModulRADialog	modulRA;
  public ModulINDialog	modulIN;
  public ModulListeDialog	modulDialog;
  public String			userName;
  public Boolean		secondInstance  = false;
  public boolean		firsttry    = false;
  public String			birteVersion = "BIRTE 2 V2.2a";
  public String			birteBuildNummer = ".09.061";
  /** Text in Versionszeile, sobald die korrekte Lizenznummer erkannt wurde*/
  String				lizenzText  = birteVersion + " Einzelbenutzerlizenz";
  /**
   * Lazily created by getInstance and cleared by delInstance, after which the next getInstance
   * runs the whole startup again.
   */
  private static MainFrame		instance = null;
  public final StatusSingleton	status  = StatusSingleton.getInstance();
  
  /**
   * Runs this object's run() on a new thread. It is called once, at the very end of the
   * constructor, after the window is visible.
   */
  private void start() {  // starten
    Thread t = new Thread(this);
    t.start();
  }
  
  @Override
  public void run() {
	// The login dialog is built and shown on the event thread, like every other dialog.
	java.awt.EventQueue.invokeLater(() -> new LoginDialog(this, true).setVisible(true));
  }
  
  /** Neue Instanz des Hauptfensters */
  private MainFrame() {
    /** Bildschirmauflösung ermitteln */
    maxWidth = getToolkit().getScreenSize().width;
    maxHeight = getToolkit().getScreenSize().height;
    /** Bei Programmstart Logger löschen und von neuem beginnen bzw. öffnen */
    if (System.getProperty("java.util.logging.config.class") == null && System.getProperty("java.util.logging.config.file") == null) {
      // The "de.birte.ixmetro" logger is configured here only when neither logging config property
      // is set, so an external configuration takes precedence. Parent handlers are switched off so
      // records go only to the file handler. In its pattern, %h is the user's home directory and
      // %g the generation number.
      try {
        Logger.getLogger("de.birte.ixmetro").setLevel(Level.INFO);  // Warnung, Fehler usw.
        Logger.getLogger("de.birte.ixmetro").setUseParentHandlers(false);
        Handler handler = new FileHandler("%h/BIRTE_2-%g.log");
        handler.setFormatter(new SimpleFormatter());
        Logger.getLogger("de.birte.ixmetro").addHandler(handler);
      } catch (IOException ex) {
        Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Dateisystemzugriffsfehler (Logger) 002!", ex);
      }
    }
    /** Überprüfen, ob ein Arbeitsverzeichnis konfiguriert wurde */
    userData[5] = ".";
    // The default "." means the current directory. If BIRTE_2.ini exists, its first line, with
    // quotes removed and trimmed, replaces it. A read error is logged and ends the program with
    // status 0.
    if ((new File("BIRTE_2.ini")).exists()) {  // Startverzeichnis
      BufferedReader systemReader = null;
      try {
        systemReader = new BufferedReader(new FileReader("BIRTE_2.ini"));
        // An empty file keeps the working directory.
        String zeile = systemReader.readLine();
        if (zeile != null) userData[5] = zeile.replace("\"", "").trim();
        systemReader.close();
        systemReader = null;
      } catch (IOException ex) {
        Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Dateisystemzugriffsfehler (BIRTE_2.ini) 002!", ex);
        System.exit(0);
      }
    }
    /** Überprüfen, ob ein PDF-Leser konfiguriert wurde */
    userData[7] = "";
    // Works like the BIRTE_2.ini step, but fills userData[7] with the PDF reader command.
    if ((new File("BIRTE_2_pdf.ini")).exists()) {  // Startverzeichnis
      BufferedReader systemReader = null;
      try {
        systemReader = new BufferedReader(new FileReader("BIRTE_2_pdf.ini"));
        // An empty file keeps the default reader below.
        String zeile = systemReader.readLine();
        if (zeile != null) userData[7] = zeile.replace("\"", "").trim();
        systemReader.close();
        systemReader = null;
      } catch (IOException exception) {
        Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Dateisystemzugriffsfehler (BIRTE_2_pdf.ini) 002!", exception);
        System.exit(0);
      }
    }
    // A value shorter than two characters, including the empty default, is replaced by a
    // per-platform default chosen through Executable's OS checks. On any other platform the value
    // stays as it was read.
    if (userData[7].length() < 2) {  // Standard setzen
      if (Executable.isWindows()) {
        userData[7] = "cmd";
      } else if (Executable.isLinux()) {
        userData[7] = "evince";
      } else if (Executable.isMac()) {
        userData[7] = "/usr/bin/open";
      }
    }
    /** Prüfen, ob Lizenzdatei vorhanden ist */
    if ((new File(userData[5] + "/lizenz")).exists()) {
      BufferedReader lizenzReader = null;
      try {
        lizenzReader = new BufferedReader(new FileReader(userData[5] + "/lizenz"));
        String lizenz_1 = lizenzReader.readLine();
        if (lizenzReader.ready()) {
          String lizenz_2 = lizenzReader.readLine();
          StringBuilder lizenz_3 = new StringBuilder("");
          // The expected check value is the second line from its seventh character on. A line of
          // six characters or fewer yields an empty string, which cannot match the numeric result.
          for (int i = 6; i < lizenz_2.length(); i++) {
            lizenz_3.append(lizenz_2.charAt(i));
          }
          long lizenz_4 = 0;
          byte[] lizenz_5 = lizenz_1.getBytes();
          long lizenz_6 = 0;
          long lizenz_7 = lizenz_1.length();
          // Adds up one amount per byte of the first line. Three specific byte values add fixed
          // amounts, and every other byte adds its own value.
          for (int i = 0; i < lizenz_7; i++) {
            if (lizenz_5[i] == 48) {
              lizenz_6 = lizenz_6 + 46;
            } else if (lizenz_5[i] == 51) {
              lizenz_6 = lizenz_6 + 41;
            } else if (lizenz_5[i] == 56) {
              lizenz_6 = lizenz_6 + 6;
            } else {
              lizenz_6 = lizenz_6 + (long) lizenz_5[i];
            }
          }
          lizenz_5 = null;
          String lizenz_8 = Long.toString(lizenz_6);
          long lizenz_9 = lizenz_8.length();
          // Each decimal digit of that sum adds its char code minus 12 to lizenz_4, whose decimal
          // text is compared below.
          for (int i = 0; i < lizenz_9; i++) {
            lizenz_4 = lizenz_4 + lizenz_8.charAt(i) - 12;
          }
          lizenz_8 = null;
          lizenzReader.close();
          lizenzReader = null;
          // On a match, the first line becomes lizenzText, which is logged and shown in
          // lizenzLabel. Otherwise lizenzText keeps its version-based default.
          if (lizenz_3.toString().equals(lizenz_4 + "")) {
            lizenzText = lizenz_1;
            lizenz = true;
          } else {
            lizenz = false;
          }
          lizenz_3 = null;
        } else {
          lizenz = false;
        }
      } catch (IOException ex) {
        Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Dateisystemzugriffsfehler (lizenz) 002!", ex);
        System.exit(0);
      }
      lizenzReader = null;
    }
    Logger.getLogger("de.birte.ixmetro").log(Level.INFO, birteVersion + birteBuildNummer, "");
    Logger.getLogger("de.birte.ixmetro").log(Level.INFO, "Lizenznehmer: " + lizenzText, "");
    /** Bildschirmauflösung legt Programmparameter fest */
    if (maxHeight >= 600 && maxHeight < 768) {
      mainHeight = 360;
      mainWidth = 450;
      fontSize = 14;
      smallSize = 4;
      picSize = 1;
    } else if (maxHeight >= 768 && maxHeight < 1024) {
      mainHeight = 460;
      mainWidth = 576;
      fontSize = 18;
      smallSize = 6;
      picSize = 2;
    } else if (maxHeight >= 1024 && maxHeight < 1200) {
      mainHeight = 600;
      mainWidth = 750;
      fontSize = 24;
      smallSize = 8;
      picSize = 3;
    } else if (maxHeight >= 1200) {
      mainHeight = 700;
      mainWidth = 875;
      fontSize = 28;
      smallSize = 10;
      picSize = 4;
    }
    // For font 18 this gives distance 5 and labelHeight 30.
    distance = fontSize / 4 + 1;
    labelHeight = 6 * distance;
    // picSize 0 means the screen is lower than 600 pixels. The window and font sizes would stay
    // unset, so the program logs this and exits.
    if (picSize == 0) {
      Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Bildschirmauflösung zu klein 009!");
      System.exit(0);
    }
    /** 2IN Grafiken laden */
    ImageIcon[] iconList = new ImageIcon[6];
    // picSize is part of every resource name, so each resolution band loads its own image set.
    iconList[0] = new ImageIcon(getClass().getResource("/ixmetro/images/Modul_2IN/sonne-" + picSize + ".gif"));
    iconList[1] = new ImageIcon(getClass().getResource("/ixmetro/images/Modul_2IN/wolke-" + picSize + ".gif"));
    iconList[2] = new ImageIcon(getClass().getResource("/ixmetro/images/Modul_2IN/baum-" + picSize + ".gif"));
    iconList[3] = new ImageIcon(getClass().getResource("/ixmetro/images/Modul_2IN/auto-" + picSize + ".gif"));
    iconList[4] = new ImageIcon(getClass().getResource("/ixmetro/images/Modul_2IN/bub-" + picSize + ".gif"));
    iconList[5] = new ImageIcon(getClass().getResource("/ixmetro/images/Modul_2IN/weib-" + picSize + ".gif"));
    /** Navigationsgrafiken laden */
    ImageIcon[] navList = new ImageIcon[30];
    // Entries come in pairs: each even index holds an "o" image and the following odd index holds
    // the "a" button for the same module code.
    navList[0] = new ImageIcon(getClass().getResource("/ixmetro/images/navigation/2SS-" + picSize + "o.gif"));
    navList[1] = new ImageIcon(getClass().getResource("/ixmetro/images/navigation/ButtonSS1-" + picSize + "a.gif"));
    navList[2] = new ImageIcon(getClass().getResource("/ixmetro/images/navigation/2ZH-" + picSize + "o.gif"));
    navList[3] = new ImageIcon(getClass().getResource("/ixmetro/images/navigation/ButtonZH-" + picSize + "a.gif"));
    navList[4] = new ImageIcon(getClass().getResource("/ixmetro/images/navigation/2ST-" + picSize + "o.gif"));
    navList[5] = new ImageIcon(getClass().getResource("/ixmetro/images/navigation/ButtonST-" + picSize + "a.gif"));
    navList[6] = new ImageIcon(getClass().getResource("/ixmetro/images/navigation/2ZE-" + picSize + "o.gif"));
    navList[7] = new ImageIcon(getClass().getResource("/ixmetro/images/navigation/ButtonZE-" + picSize + "a.gif"));
    navList[8] = new ImageIcon(getClass().getResource("/ixmetro/images/navigation/2RZ-" + picSize + "o.gif"));
    navList[9] = new ImageIcon(getClass().getResource("/ixmetro/images/navigation/ButtonRZ-" + picSize + "a.gif"));
    navList[10] = new ImageIcon(getClass().getResource("/ixmetro/images/navigation/2RG-" + picSize + "o.gif"));
    navList[11] = new ImageIcon(getClass().getResource("/ixmetro/images/navigation/ButtonRG-" + picSize + "a.gif"));
    navList[12] = new ImageIcon(getClass().getResource("/ixmetro/images/navigation/2DH-" + picSize + "o.gif"));
    navList[13] = new ImageIcon(getClass().getResource("/ixmetro/images/navigation/ButtonDH-" + picSize + "a.gif"));
    navList[14] = new ImageIcon(getClass().getResource("/ixmetro/images/navigation/2RL-" + picSize + "o.gif"));
    navList[15] = new ImageIcon(getClass().getResource("/ixmetro/images/navigation/ButtonRL-" + picSize + "a.gif"));
    navList[16] = new ImageIcon(getClass().getResource("/ixmetro/images/navigation/2OP-" + picSize + "o.gif"));
    navList[17] = new ImageIcon(getClass().getResource("/ixmetro/images/navigation/ButtonOP-" + picSize + "a.gif"));
    navList[18] = new ImageIcon(getClass().getResource("/ixmetro/images/navigation/2WU-" + picSize + "o.gif"));
    navList[19] = new ImageIcon(getClass().getResource("/ixmetro/images/navigation/ButtonWU-" + picSize + "a.gif"));
    navList[20] = new ImageIcon(getClass().getResource("/ixmetro/images/navigation/2GR-" + picSize + "o.gif"));
    navList[21] = new ImageIcon(getClass().getResource("/ixmetro/images/navigation/ButtonGR-" + picSize + "a.gif"));
    navList[22] = new ImageIcon(getClass().getResource("/ixmetro/images/navigation/2ZS-" + picSize + "o.gif"));
    navList[23] = new ImageIcon(getClass().getResource("/ixmetro/images/navigation/ButtonZS-" + picSize + "a.gif"));
    navList[24] = new ImageIcon(getClass().getResource("/ixmetro/images/navigation/2RA1-" + picSize + "o.gif"));
    navList[25] = new ImageIcon(getClass().getResource("/ixmetro/images/navigation/ButtonRAA-" + picSize + "a.gif"));
    navList[26] = new ImageIcon(getClass().getResource("/ixmetro/images/navigation/2RA2-" + picSize + "o.gif"));
    navList[27] = new ImageIcon(getClass().getResource("/ixmetro/images/navigation/ButtonRAB-" + picSize + "a.gif"));
    navList[28] = new ImageIcon(getClass().getResource("/ixmetro/images/navigation/2RA3-" + picSize + "o.gif"));
    navList[29] = new ImageIcon(getClass().getResource("/ixmetro/images/navigation/ButtonRAC-" + picSize + "a.gif"));
    // Must run after the size block, because the fonts and the logo path use fontSize, smallSize
    // and picSize.
    initComponents();
    // SetTimer's constructor records the current time as the first action time.
    outTimer = new SetTimer();
    /** Aussehen des Hauptfensters festlegen */
    mainPanel.setSize(maxWidth, maxHeight);
    // Places the labels relative to the centred mainWidth x mainHeight area. For example, on a
    // 1440x900 screen with 576x460 and font 18, the logo sits at x = 1008 + 25 + 54 = 1087 and y =
    // 220 - 72 = 148, sized 108x72. The version label starts just below it, at y = 220.
    logoLabel.setBounds((maxWidth + mainWidth) / 2 + 5 * distance + 3 * fontSize, (maxHeight - mainHeight) / 2 - 4 * fontSize, 6 * fontSize, 4 * fontSize);
    versionLabel.setBounds((maxWidth + mainWidth) / 2 + 5 * distance + 3 * fontSize, (maxHeight - mainHeight) / 2, 6 * fontSize, labelHeight);
    // Starts three font sizes left of the area and spans its width plus six font sizes. It sits
    // below the area by labelHeight plus fontSize.
    lizenzLabel.setBounds((maxWidth - mainWidth) / 2 - 3 * fontSize, (maxHeight + mainHeight) / 2 + labelHeight + fontSize, mainWidth + 6 * fontSize, labelHeight);
    versionLabel.setText(birteVersion);
    lizenzLabel.setText(lizenzText);
    setSize(maxWidth, maxHeight);
    /** Datenbank initialisieren */
    if (!(new File(userData[5] + "/B2U.script")).exists()) {
      try {
        dataBase = new BirteDataBase();
      } catch (Exception ex) {
        Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler 001!", ex);
        System.exit(0);
      }
      dataBase.closeDB();
    }
    /** Fenster nun zu sehen */
    setVisible(true);
    // A separate thread hands the login dialog to the event thread after the window is visible.
    start(); // starten
  }
  
  /**
   * The whole startup, including its possible exits and the login dialog thread, runs inside the
   * first call.
   */
  public static MainFrame getInstance() {
    if (instance == null) {
      instance = new MainFrame();
    }
    return instance;
  }
  
  /**
  * @return Zeitpunkt der letzten Benutzeraktion in Millisekunden
  */
  public long GetActionTime() {
    return lastActionTime;
  }
  
  /**
  * Blendet das Hauptfenster aus und verwirft die Instanz
  */
  public void delInstance() {
    // Repeated calls do nothing. Clearing instance lets the next getInstance build and initialise
    // a fresh window.
    if (instance != null) {
      setVisible(false);
      instance = null;
      dispose();
    }
  }
  
  /**
  * Erzeugen der grafischen Oberfläche
  */
  private void initComponents() {
    mainPanel = new JPanel();
    versionLabel = new JLabel();
    logoLabel = new JLabel();
    lizenzLabel = new JLabel();
    
    setTitle("BIRTE 2");
    setBackground(Color.white);
    // These bounds, like the zero label bounds below, are overwritten by the constructor after
    // initComponents returns.
    setBounds(new Rectangle(0, 0, 800, 600));
    setFont(new Font(fontString, Font.PLAIN, fontSize));
    setName("BIRTE 2");
    setUndecorated(true);
    // Closing events are passed to exitForm, whose body is empty.
    addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent evt) {
        exitForm(evt);
      }
    });
    
    // With a null layout, components appear only where setBounds puts them.
    getContentPane().setLayout(null);
    mainPanel.setBackground(new Color(254, 254, 254));
    mainPanel.setLayout(null);
    versionLabel.setBackground(new Color(255, 255, 255));
    // The version text is smaller by smallSize, for example 18 - 6 = 12.
    versionLabel.setFont(new Font(fontString, Font.PLAIN, fontSize - smallSize));
    versionLabel.setHorizontalAlignment(SwingConstants.CENTER);
    mainPanel.add(versionLabel);
    versionLabel.setBounds(0, 0, 0, 0);
    logoLabel.setBackground(new Color(255, 255, 255));
    logoLabel.setHorizontalAlignment(SwingConstants.CENTER);
    // The logo is loaded from the "/birte2/" image path, with the variant chosen by picSize.
    logoLabel.setIcon(new ImageIcon(this.getClass().getResource("/birte2/images/navigation/BIRTELogo" + picSize + ".gif")));
    logoLabel.setVerticalAlignment(SwingConstants.TOP);
    logoLabel.setFocusable(false);
    logoLabel.setHorizontalTextPosition(SwingConstants.LEFT);
    mainPanel.add(logoLabel);
    logoLabel.setBounds(0, 0, 0, 0);
    lizenzLabel.setBackground(new Color(255, 255, 255));
    lizenzLabel.setFont(new Font(fontString, Font.PLAIN, fontSize));
    lizenzLabel.setHorizontalAlignment(SwingConstants.CENTER);
    mainPanel.add(lizenzLabel);
    lizenzLabel.setBounds(0, 0, 0, 0);
    getContentPane().add(mainPanel);
    mainPanel.setBounds(0, 0, 0, 0);
  }
  
  /** Schließen des Fensters wird ignoriert */
  private void exitForm(WindowEvent evt) {
  }
  
  public static void main(String args[]) {
    EventQueue.invokeLater(new Runnable() {
      @Override
      public void run() {
        // getInstance builds the window on the event thread, and the constructor has already made
        // it visible.
        getInstance().setVisible(true);
      }
    });
  }
  
  /**
  * Merkt sich den Zeitpunkt der letzten Benutzeraktion und aktualisiert die Statusdatei
  */
  public final class SetTimer {
    
    /**
    * Bei Erzeugung einer neuen Instanz wird die aktuelle Systemzeit in Millisekunden festgehalten
    */
    public SetTimer() {
      SetActionTime();
    }
    
    /**
    * Letzte Aktion festlegen
    */
    public void lastAction() {
      // Only while the status flag is set does this refresh the time and write the status file.
      // Otherwise the call records nothing.
      if (status.getStatus()) {
        aktualisiereStatus();
      }
    }
    
    /**
    * Bei Erzeugung und bei jeder Aktion wird die Systemzeit festgehalten
    */
    public void SetActionTime() {
      lastActionTime = System.currentTimeMillis();  // Millisekunden seit der Epoche
    }
    
    /**
     * Aktualisiert den Benutzerstatus automatisch
     */
    private synchronized void aktualisiereStatus() {
    	// The method is synchronized on this SetTimer, so concurrent calls write the file one at a
    	// time.
    	try {
    		SetActionTime();
    		// While userData[0] is null, for example before login, no file is written. Otherwise
    		// "S" plus the user key in the working directory is overwritten with "0" and a
    		// newline. IO errors are only logged as warnings.
    		if (userData[0] != null && status.getStatus()) {
      			try (BufferedWriter bufferedWriterBf = new BufferedWriter(new FileWriter(userData[5] + "/S" + userData[0]))) {
    				bufferedWriterBf.write("0");
    				bufferedWriterBf.newLine();
    			}
    		}
    	} catch (IOException ex) {
    		Logger.getLogger("de.birte.ixmetro").log(Level.WARNING, "Dateisystemzugriffswarnung (Statusdatei) 001!", ex);
    	}
    }
  }
  
}
