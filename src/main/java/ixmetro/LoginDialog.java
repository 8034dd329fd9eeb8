/*
 * Shows an undecorated login dialog in which a user picks a class from the B2K file in the
 * directory held in userData[5], types a first name and picks a birth day and month. The
 * constructor first waits up to ten seconds while an adminaktiv file exists in that directory,
 * then fills the class list and positions every component by hand from the parent's size metrics.
 * Pressing Anmelden passes the inputs to BirteDataBase.checkLogin, which fills the parent's shared
 * userData array. The dialog then hands over to a birthday message, the ModulINDialog or the
 * module list, or reports a failed login and clears the fields.
 */
package ixmetro;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FocusTraversalPolicy;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.LineBorder;

/**
 * Anmeldefenster, mit dem sich Lehrer und Schüler anmelden.
 */
public final class LoginDialog extends JDialog {

  private static final long serialVersionUID = 1L;
  /**
   * Supplies the layout metrics, fonts and the shared userData array; it must be set before
   * initComponents runs, because every font built there reads from it.
   */
  private MainFrame parent;
  /**
   * A new connection is opened for each login attempt and closed right after each query, so no
   * connection stays open between clicks.
   */
  private BirteDataBase dataBase;
  private JButton anmeldenButton;
  private JPanel loginPanel;
  private JButton beendenButton;
  private JComboBox<String> choiceKlasse;
  private JComboBox choiceMonat;
  private JComboBox choiceTag;
  private JLabel datumLabel;
  private JTextField eingabeName;
  private JLabel hintLabel;
  private JLabel titelLabel;
  private JLabel vornameLabel;

  /**
   * Builds a focus policy that cycles through the given components in array order and wraps at
   * both ends, so order must hold at least one component. With six entries, Tab from index 5 gives
   * (5 + 1) % 6 = 0 and Shift-Tab from index 0 gives (0 - 1 + 6) % 6 = 5.
   */
  public static FocusTraversalPolicy getFocusTraversal(final JComponent[] order) {
    return new FocusTraversalPolicy() {
        // List view of the array so that indexOf can find a component; a component not in the
        // array gives -1, so the next one is order[0] and the previous one is order[n - 2].
        List list = Arrays.asList(order);

        @Override
        public Component getFirstComponent(Container container) {
            return order[0];
        }
        
        @Override
        public Component getLastComponent(Container container) {
            return order[order.length - 1];
        }
        
        @Override
        public Component getComponentAfter(Container container, Component component) {
            int indexOf = list.indexOf(component);
            return order[(indexOf + 1) % order.length];
        }
        
        @Override
        public Component getComponentBefore(Container container, Component component) {
            int indexOf = list.indexOf(component);
            return order[(indexOf - 1 + order.length) % order.length];
        }
        
        @Override
        public Component getDefaultComponent(Container container) {
            return order[0];
        }
        
        @Override
        public Component getInitialComponent(Window window) {
            return order[0];
        }

    }; 
  }

  public LoginDialog(MainFrame parentFrame, boolean modal) {
    super(parentFrame, modal);
    parent = parentFrame;
    initComponents();
    // Tab order runs class, name, day, month, Anmelden, Abbrechen; setFocusCycleRoot keeps Tab
    // inside the dialog instead of moving on to the parent frame.
    setFocusTraversalPolicy(getFocusTraversal(new JComponent[] {choiceKlasse, eingabeName, choiceTag, choiceMonat, anmeldenButton, beendenButton}));
    setFocusCycleRoot(true);
    loginPanel.setBorder(new LineBorder(new Color(0, 133, 103), parent.distance/2, true));
    // The button has a root pane only after initComponents has added it to the content pane; as
    // the default button it lets Enter trigger checkLogin.
    anmeldenButton.getRootPane().setDefaultButton(anmeldenButton);

    File adminFile = new File( parent.userData[5] + "/adminaktiv");
    long startZeit = System.currentTimeMillis();
    // The loop polls the file without sleeping, so it re-checks both time limits on every pass
    // until the file is gone or ten seconds have elapsed.
    while(adminFile.exists()) {
      // Warten, solange der Admin an der Konsole angemeldet ist
      // Löschen der Adminaktiv Datei, wenn die Admindatei älter als 10 min + 1 min Reserve ist
      if(System.currentTimeMillis() - adminFile.lastModified() > 660000) {
        adminFile.delete();
      }
      // After 10000 ms of waiting the whole program ends with status 0. For example, a file
      // modified five minutes ago is never deleted, so this exit is reached.
      if(System.currentTimeMillis() - startZeit > 10000) {
        System.out.println("Der Lehrer ist aktiv. Bitte versuche es zu einem späteren Zeitpunkt noch mal.");
        System.exit(0);
      }
    }

    // Klassennamen für die Klassenauswahl aus der Datei B2K lesen
    
    BufferedReader klassenDatei = null;
    try {
      // Each line of B2K becomes one entry in the class list, in file order; a read error logs and
      // ends the program.
      klassenDatei = new BufferedReader(new FileReader(parent.userData[5] + "/B2K"));
      String klasse;
      while ((klasse = klassenDatei.readLine()) != null) {
        choiceKlasse.addItem(klasse);
      }
      klassenDatei.close();
      klassenDatei = null;
    } catch (IOException ioe) {
      Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Dateisystemzugriffsfehler (B2K) 002!", ioe);
      System.exit(0);
    }
    // Positionierung der Komponenten
    titelLabel.setBounds(2 * parent.distance, parent.distance, 18 * parent.fontSize, parent.labelHeight);
    hintLabel.setBounds(2 * parent.distance, parent.distance + parent.labelHeight, 12 * parent.fontSize, parent.labelHeight);
    vornameLabel.setBounds(2 * parent.distance, parent.distance + 2 * parent.labelHeight, 12 * parent.fontSize, parent.labelHeight);
    datumLabel.setBounds(2 * parent.distance, parent.distance + 3 * parent.labelHeight, 12 * parent.fontSize, parent.labelHeight);
    beendenButton.setBounds(2 * parent.distance + 2 * parent.fontSize, 2 * parent.distance + 4 * parent.labelHeight, 7 * parent.fontSize, parent.labelHeight);
    anmeldenButton.setBounds(2 * parent.distance + 11 * parent.fontSize, 2 * parent.distance + 4 * parent.labelHeight, 7 * parent.fontSize, parent.labelHeight);
    // The input column starts 12.5 font sizes in; the extra 3 pixels and the smallSize reduction
    // keep each field inside its label's row.
    choiceKlasse.setBounds(2 * parent.distance + 25 * parent.fontSize / 2, parent.distance + parent.labelHeight + 3, 4 * parent.fontSize, parent.labelHeight - parent.smallSize);
    eingabeName.setBounds(2 * parent.distance + 25 * parent.fontSize / 2, parent.distance + 2 * parent.labelHeight + 3, 15 * parent.fontSize / 2, parent.labelHeight - parent.smallSize);
    choiceTag.setBounds(2 * parent.distance + 25 * parent.fontSize / 2, parent.distance + 3 * parent.labelHeight + 3, 7 * parent.fontSize / 2, parent.labelHeight - parent.smallSize);
    choiceMonat.setBounds(2 * parent.distance + 33 * parent.fontSize / 2, parent.distance + 3 * parent.labelHeight + 3, 7 * parent.fontSize / 2, parent.labelHeight - parent.smallSize);
    loginPanel.setBounds(0, 0, 20 * parent.fontSize + 4 * parent.distance, 5 * parent.labelHeight + 4 * parent.distance);
    // Centres the dialog on the parent's maxWidth and maxHeight. With the example sizes and a
    // maxWidth of 1280, x is (1280 - 440) / 2 = 420.
    this.setBounds((parent.maxWidth - 20 * parent.fontSize - 4 * parent.distance) / 2, (parent.maxHeight - 5 * parent.labelHeight - 4 * parent.distance) / 2, 20 * parent.fontSize + 4 * parent.distance, 5 * parent.labelHeight + 4 * parent.distance);
  }

  private void initComponents() {
    loginPanel = new JPanel();
    titelLabel = new JLabel();
    hintLabel = new JLabel();
    vornameLabel = new JLabel();
    datumLabel = new JLabel();
    choiceKlasse = new JComboBox<String>();
    choiceMonat = new JComboBox();
    choiceTag = new JComboBox();
    eingabeName = new JTextField();
    anmeldenButton = new JButton();
    beendenButton = new JButton();

    // Closing the window only disposes the dialog; ending the program is left to cancelLogin or
    // the System.exit calls.
    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    setUndecorated(true);
    setResizable(false);
    // A null layout means each component's position comes only from setBounds; the constructor
    // later recomputes them all from the parent's metrics.
    getContentPane().setLayout(null);

    loginPanel.setBackground(new Color(254, 254, 254));
    loginPanel.setLayout(null);

    titelLabel.setBackground(new Color(153, 204, 255));
    titelLabel.setFont(new Font(parent.fontString,Font.BOLD,parent.fontSize));
    titelLabel.setText("BIRTE 2 Anmeldung");
    titelLabel.setFocusable(false);
    titelLabel.setRequestFocusEnabled(false);
    titelLabel.setVerifyInputWhenFocusTarget(false);
    loginPanel.add(titelLabel);
    titelLabel.setBounds(0, 0, 94, 14);

    hintLabel.setFont(new Font(parent.fontString,Font.PLAIN,parent.fontSize-parent.smallSize));
    hintLabel.setText("Bitte wähle deine Klasse");
    hintLabel.setFocusable(false);
    loginPanel.add(hintLabel);
    hintLabel.setBounds(0, 0, 115, 14);

    vornameLabel.setFont(new Font(parent.fontString,Font.PLAIN,parent.fontSize-parent.smallSize));
    vornameLabel.setText("Gib deinen Vornamen ein");
    vornameLabel.setFocusable(false);
    vornameLabel.setRequestFocusEnabled(false);
    loginPanel.add(vornameLabel);
    vornameLabel.setBounds(0, 0, 118, 14);

    datumLabel.setFont(new Font(parent.fontString,Font.PLAIN,parent.fontSize-parent.smallSize));
    datumLabel.setText("und dein Geburtsdatum");
    datumLabel.setFocusable(false);
    datumLabel.setRequestFocusEnabled(false);
    loginPanel.add(datumLabel);
    datumLabel.setBounds(0, 0, 112, 14);

    choiceKlasse.setBackground(new Color(255, 255, 204));
    choiceKlasse.setFont(new Font(parent.fontString,Font.BOLD,parent.fontSize-parent.smallSize));
    choiceKlasse.setLightWeightPopupEnabled(false);
    choiceKlasse.setOpaque(false);
  // Choosing a class moves the keyboard focus straight to the name field.
  choiceKlasse.addActionListener(new java.awt.event.ActionListener() {
     public void actionPerformed(java.awt.event.ActionEvent evt) {
       abzumNamen(evt);
    }
       });
    loginPanel.add(choiceKlasse);
    choiceKlasse.setBounds(0, 0, 29, 22);

    choiceMonat.setBackground(new Color(255, 255, 204));
    choiceMonat.setFont(new Font(parent.fontString,Font.BOLD,parent.fontSize-parent.smallSize));
    // The day and month lists hold plain numbers as strings, and checkLogin passes the selected
    // text unchanged; the month list allows any day 1 to 31.
    choiceMonat.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12"}));
    choiceMonat.setLightWeightPopupEnabled(false);
    choiceMonat.setOpaque(false);
    loginPanel.add(choiceMonat);
    choiceMonat.setBounds(0, 0, 38, 22);

    choiceTag.setBackground(new Color(255, 255, 204));
    choiceTag.setFont(new Font(parent.fontString,Font.BOLD,parent.fontSize-parent.smallSize));
    choiceTag.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31"}));
    choiceTag.setLightWeightPopupEnabled(false);
    choiceTag.setOpaque(false);
    loginPanel.add(choiceTag);
    choiceTag.setBounds(0, 0, 38, 22);

    eingabeName.setFont(new Font(parent.fontString,Font.PLAIN,parent.fontSize-parent.smallSize));
    loginPanel.add(eingabeName);
    eingabeName.setBounds(0, 0, 6, 20);

    anmeldenButton.setBackground(new Color(0, 153, 102));
    anmeldenButton.setFont(new Font(parent.fontString,Font.BOLD,parent.fontSize-parent.smallSize));
    anmeldenButton.setText("Anmelden");
    anmeldenButton.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
    anmeldenButton.setMaximumSize(new Dimension(7 * parent.fontSize, parent.labelHeight));
    anmeldenButton.setPreferredSize(new Dimension(7 * parent.fontSize, parent.labelHeight));
    anmeldenButton.addActionListener(new java.awt.event.ActionListener() {
       public void actionPerformed(java.awt.event.ActionEvent evt) {
         checkLogin(evt);
      }
         });
    loginPanel.add(anmeldenButton);
    anmeldenButton.setBounds(0, 0, 51, 19);

    beendenButton.setBackground(Color.red);
    beendenButton.setFont(new Font(parent.fontString,Font.BOLD,parent.fontSize-parent.smallSize));
    beendenButton.setText("Abbrechen");
    beendenButton.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, new Color(255, 153, 153), new Color(255, 153, 153), null, null));
    beendenButton.setFocusPainted(false);
    beendenButton.setMaximumSize(new Dimension(7 * parent.fontSize, parent.labelHeight));
    beendenButton.setPreferredSize(new Dimension(7 * parent.fontSize, parent.labelHeight));
    beendenButton.setVerifyInputWhenFocusTarget(false);
    beendenButton.addActionListener(new java.awt.event.ActionListener() {
       public void actionPerformed(java.awt.event.ActionEvent evt) {
        cancelLogin(evt);
      }
         });
    loginPanel.add(beendenButton);
    beendenButton.setBounds(0, 0, 56, 18);

    getContentPane().add(loginPanel);
    loginPanel.setBounds(0, 0, 0, 0);
  }

  /**
   * Runs on the Anmelden click. The code treats a non-null userData[0] after the database check as
   * a successful login. It then opens the next screen and disposes this dialog; otherwise it shows
   * an error and resets the inputs.
   */
  private void checkLogin(ActionEvent evt) {
    boolean teacher = false;
    try {
      // Any failure to open the database ends the program immediately.
      dataBase = new BirteDataBase(1);
    } catch (Exception exp) {
      Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler 001!", exp);
      System.exit(0);
    }
    dataBase.checkLogin(parent.userData,
                        eingabeName.getText(),
                        choiceKlasse.getSelectedItem().toString(),
                        choiceTag.getSelectedItem().toString(),
                        choiceMonat.getSelectedItem().toString());
    dataBase.closeDB();
    if (parent.userData[0] != null) {
      // userData[3] starts as the full module list; teachers keep it, while students get it
      // replaced by their own modules from a second connection.
      parent.userData[3] = parent.modulListe;
      if ("LEHRER".equals(parent.userData[1])) {
        parent.userName = "Lehrer";
        teacher = true;
      } else {
        // For example, userData[2] of 4b gives a display name ending in " (Klasse 4b)".
        parent.userName = parent.userData[1] + " (Klasse " + parent.userData[2] + ")";
        try {
          dataBase = null;
          dataBase = new BirteDataBase(parent.userData[0], parent.modulListe);
          parent.userData[3] = dataBase.getModule(parent.userData[0]); 
          dataBase.closeDB();
        } catch (Exception exp) {
          Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler (" + parent.userData[0] + ") 004!", exp);
          System.exit(0);
        }
        try {
          // The look and feel is switched only for students; a failure is logged as a warning and
          // the login continues.
          UIManager.setLookAndFeel("com.sun.java.swing.plaf.motif.MotifLookAndFeel");
        } catch (Exception exp) {
          Logger.getLogger("de.birte.ixmetro").log(Level.WARNING, "Dateisystemzugriffswarnung LookandFeel Error!");
        }
      }
      // Both special branches require a non-teacher, so a teacher always reaches the module list.
      // The birthday check comes first, and userData[6] is set to "0" afterwards so the message is
      // not shown again for this flag.
      if (!teacher && parent.userData[6].equals("1")) {      // Ist heute Geburtstag?
        this.setVisible(false);
        parent.modulBirthday = new MessageDialog(this, parent, false, 11, parent.userData[1]);
        parent.modulBirthday.setVisible(true);
        parent.userData[6] = "0";
        this.dispose();
      } else if (!teacher && parent.userData[3].charAt(0) == '0') {
        this.setVisible(false);
        parent.modulIN = new ModulINDialog(parent, true);
        parent.outTimer.lastAction();
        parent.modulIN.setVisible(true);
        this.dispose();
      } else {
        this.setVisible(false);
        parent.modulDialog = new ModulListeDialog(parent, true);
        parent.outTimer.lastAction();
        parent.modulDialog.setVisible(true);
        this.dispose();
      }
    } else {                             // userData[0] ist null (Anmeldung fehlgeschlagen)
      // Meldung liefern: Ist der Benutzer schon angemeldet oder
      // sind die Anmeldedaten falsch?
      if ("1".equals(parent.userData[1])) {
        new MessageDialog(this, parent, true, 1, "Der Benutzer ist schon angemeldet!").setVisible(true);
      } else {
        new MessageDialog(this, parent, true, 1, "Name, Klasse oder Geburtsdatum falsch!").setVisible(true);
      }
      eingabeName.setText("");
      // Resetting to index 0 selects the first class, day 1 and month 1 again.
      choiceKlasse.setSelectedIndex(0);
      choiceTag.setSelectedIndex(0);
      choiceMonat.setSelectedIndex(0);
    }
  }

  /**
   * Runs on Abbrechen. It records the exit through the parent's status object while holding that
   * object's lock, then hides both the main frame and this dialog.
   */
  private void cancelLogin(ActionEvent evt) {
    // Anmeldung abbrechen
    synchronized (parent.status) {
      parent.status.exitStatus();
    }
    parent.setVisible(false);
    this.setVisible(false);
    this.dispose();
  }

  private void abzumNamen(ActionEvent evt) {
    // Called whenever the class selection fires an action event.
    eingabeName.requestFocus();
  }

  /**
   * Starts the dialog on its own on the Swing event thread, using the frame from
   * MainFrame.getInstance(). The window listener is empty, so closing the window only disposes the
   * dialog.
   */
  public static void main(String args[]) {
    EventQueue.invokeLater(new Runnable() {
      @Override
      public void run() {
        LoginDialog dialog = new LoginDialog(MainFrame.getInstance(), true);
        dialog.addWindowListener(new WindowAdapter() {
          @Override
          public void windowClosing(WindowEvent e) {
          }
        });
        dialog.setVisible(true);
      }
    });
  }
}
