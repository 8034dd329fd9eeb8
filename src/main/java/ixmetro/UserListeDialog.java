/*
 * Shows an undecorated modal dialog in which the user picks a .txt file of pupils and imports its
 * semicolon-separated rows one by one through a new BirteDataBase. The constructor first builds
 * the widgets in initComponents and then sizes and places every one of them from the parent
 * MainFrame's measures, because the layout is null. The Durchsuchen handler stores the chosen File
 * in csvDatei and enables the Einlesen button. The Einlesen handler reads that file, skips a
 * header line, checks each row, and opens a MessageDialog for every row it rejects. Every handler
 * calls parent.outTimer.lastAction() before and after its blocking dialogs.
 */
package ixmetro;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Fixed-position form: all sizes come from parent, so the dialog only works with a fully set up
 * MainFrame.
 */
public final class UserListeDialog extends javax.swing.JDialog {

    private static final long serialVersionUID = 1L;
    private JButton abbrechenButton;
    private JTextField dateiName;
    private JFileChooser dateiWahl;
    private JButton einlesenButton;
    private JLabel newhintLabel;
    private JButton searchButton;
    private JLabel titelLabel;
    private JPanel userListePanel;
    /**
     * Source of font name, sizes, spacing, screen size, outTimer and userData; the constructor and
     * initComponents dereference it, so it must not be null.
     */
    private MainFrame parent;
    /**
     * Created anew for each import run in einlesenDaten and closed with closeDB once the reading
     * loop ends or fails on an IOException.
     */
    private BirteDataBase dataBase;
    /**
     * Set only by durchsuchenButton after the chooser is approved; einlesenDaten opens this File,
     * not the text in dateiName.
     */
    private File csvDatei;

    /**
     * creates new form UserListeDialog to start options from Main Window
     *
     * @param dialog
     * @param parent
     * @param modal
     */
    public UserListeDialog(Dialog dialog, MainFrame parent, boolean modal) {
        // parent is assigned before initComponents runs because initComponents reads
        // parent.fontString, parent.fontSize and parent.smallSize.
        super(dialog, modal);
        this.parent = parent;
        initComponents();
        // The border thickness is half of parent.distance, for example 5 pixels when distance is
        // 10.
        userListePanel.setBorder(new LineBorder(new java.awt.Color(0, 133, 103),
                parent.distance / 2, true));
        titelLabel.setBounds(2 * parent.distance, parent.distance, 18 * parent.fontSize,
                parent.labelHeight);
        newhintLabel.setBounds(2 * parent.distance, parent.distance + parent.labelHeight,
                12 * parent.fontSize, parent.labelHeight);
        dateiName.setBounds(2 * parent.distance, parent.distance + 2 * parent.labelHeight,
                12 * parent.fontSize, parent.labelHeight - parent.smallSize);
        searchButton.setBounds(3 * parent.distance + 12 * parent.fontSize,
                parent.distance + 2 * parent.labelHeight, 7 * parent.fontSize,
                parent.labelHeight - parent.smallSize);
        // The panel fills the whole dialog; with distance 10, fontSize 12 and labelHeight 30 it is
        // 20*12+4*10 = 280 wide and 4*30+4*10 = 160 high.
        userListePanel.setBounds(0, 0, 20 * parent.fontSize + 4 * parent.distance,
                4 * parent.labelHeight + 4 * parent.distance);
        abbrechenButton.setBounds(2 * parent.distance + 2 * parent.fontSize,
                2 * parent.distance + 3 * parent.labelHeight, 7 * parent.fontSize,
                parent.labelHeight);
        einlesenButton.setBounds(2 * parent.distance + 11 * parent.fontSize,
                2 * parent.distance + 3 * parent.labelHeight, 7 * parent.fontSize,
                parent.labelHeight);
        // Centres the dialog on an area of parent.maxWidth by parent.maxHeight, using the same 280
        // by 160 size as the panel; for a 1280 by 800 area it starts at (500, 320).
        this.setBounds((parent.maxWidth - 20 * parent.fontSize - 4 * parent.distance) / 2,
                (parent.maxHeight - 4 * parent.labelHeight - 4 * parent.distance) / 2,
                20 * parent.fontSize + 4 * parent.distance,
                4 * parent.labelHeight + 4 * parent.distance);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        // Creates and styles every widget and wires the three button listeners; the bounds set
        // here are placeholders that the constructor overwrites afterwards.
        userListePanel = new JPanel();
        titelLabel = new JLabel();
        newhintLabel = new JLabel();
        abbrechenButton = new JButton();
        einlesenButton = new JButton();
        searchButton = new JButton();
        dateiName = new JTextField();
        dateiWahl = new JFileChooser();

        setAlwaysOnTop(true);
        setModal(true);
        setUndecorated(true);
        // With a null layout nothing is sized automatically, so every component needs the explicit
        // setBounds calls made in the constructor.
        getContentPane().setLayout(null);

        userListePanel.setBackground(new java.awt.Color(254, 254, 254));
        userListePanel.setFocusCycleRoot(true);
        userListePanel.setLayout(null);

        titelLabel.setBackground(new java.awt.Color(153, 204, 255));
        titelLabel.setFont(new java.awt.Font(parent.fontString, java.awt.Font.BOLD, parent.fontSize));
        titelLabel.setText("Schülerliste einlesen");
        titelLabel.setFocusable(false);
        userListePanel.add(titelLabel);
        // Temporary bounds, replaced by the constructor's computed position.
        titelLabel.setBounds(0, 0, 96, 14);

        newhintLabel.setFont(new java.awt.Font(parent.fontString, java.awt.Font.PLAIN, parent.fontSize
                - parent.smallSize));
        newhintLabel.setText("Bitte wählen Sie die neue Liste");
        userListePanel.add(newhintLabel);
        newhintLabel.setBounds(0, 0, 145, 14);

        abbrechenButton.setBackground(java.awt.Color.red);
        abbrechenButton.setFont(new java.awt.Font(parent.fontString, java.awt.Font.BOLD, parent.fontSize
                - parent.smallSize));
        abbrechenButton.setText("Abbrechen");
        abbrechenButton.setBorder(javax.swing.BorderFactory.createBevelBorder(
                javax.swing.border.BevelBorder.RAISED, new java.awt.Color(255, 153, 153),
                new java.awt.Color(255, 153, 153), null, null));
        abbrechenButton.setFocusPainted(false);
        abbrechenButton.setMaximumSize(new java.awt.Dimension(7 * parent.fontSize,
                parent.labelHeight));
        abbrechenButton.setPreferredSize(new java.awt.Dimension(7 * parent.fontSize,
                parent.labelHeight));
        abbrechenButton.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                abbrechenDaten(e);
            }
        });
        userListePanel.add(abbrechenButton);
        abbrechenButton.setBounds(0, 0, 35, 9);

        einlesenButton.setBackground(new java.awt.Color(0, 153, 102));
        einlesenButton.setFont(new java.awt.Font(parent.fontString, java.awt.Font.BOLD, parent.fontSize
                - parent.smallSize));
        einlesenButton.setText("Einlesen");
        einlesenButton.setBorder(javax.swing.BorderFactory
                .createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        // Stays disabled until durchsuchenButton has an approved, non-empty file name, so an
        // import cannot start without a chosen file.
        einlesenButton.setEnabled(false);
        einlesenButton.setFocusPainted(false);
        einlesenButton.setMaximumSize(new java.awt.Dimension(7 * parent.fontSize,
                parent.labelHeight));
        einlesenButton.setPreferredSize(new java.awt.Dimension(7 * parent.fontSize,
                parent.labelHeight));
        einlesenButton.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                einlesenDaten(e);
            }
        });
        userListePanel.add(einlesenButton);
        einlesenButton.setBounds(0, 0, 35, 9);

        searchButton.setBackground(new java.awt.Color(204, 204, 204));
        searchButton.setFont(new java.awt.Font(parent.fontString, java.awt.Font.BOLD, parent.fontSize
                - parent.smallSize));
        searchButton.setText("Durchsuchen");
        searchButton.setBorder(javax.swing.BorderFactory.createBevelBorder(
                javax.swing.border.BevelBorder.RAISED, new java.awt.Color(0, 153, 102),
                new java.awt.Color(0, 153, 102), null, null));
        searchButton.setFocusPainted(false);
        searchButton
                .setMaximumSize(new java.awt.Dimension(7 * parent.fontSize, parent.labelHeight));
        searchButton
                .setPreferredSize(new java.awt.Dimension(7 * parent.fontSize, parent.labelHeight));
        searchButton.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                durchsuchenButton(e);
            }
        });
        userListePanel.add(searchButton);
        searchButton.setBounds(0, 0, 35, 9);

        dateiName.setColumns(20);
        dateiName.setFont(new java.awt.Font(parent.fontString, java.awt.Font.PLAIN, parent.fontSize - parent.smallSize));
        dateiName.setDisabledTextColor(new java.awt.Color(0, 0, 0));
        userListePanel.add(dateiName);
        dateiName.setBounds(0, 0, 166, 20);

        dateiWahl.setBackground(new java.awt.Color(254, 254, 254));
        dateiWahl.setDialogTitle("Schülerliste öffnen");
        dateiWahl.setFileFilter(null);
        dateiWahl.setFont(new java.awt.Font(parent.fontString, java.awt.Font.PLAIN, parent.fontSize
                - parent.smallSize));
        // The chooser gets tiny bounds here; the file picker the user actually sees comes from
        // showOpenDialog in durchsuchenButton.
        userListePanel.add(dateiWahl);
        dateiWahl.setBounds(0, 0, 10, 20);

        getContentPane().add(userListePanel);
        userListePanel.setBounds(0, 0, 0, 0);
    }

    /**
     * Imports the chosen file. Each data row is cleaned, checked against a fixed chain of rules,
     * and passed to changeData only if every check passes. Each rejected row shows its own modal
     * message, after which reading goes on with the next row. When reading ends, the database is
     * closed and the dialog disposed.
     */
    private void einlesenDaten(ActionEvent evt) {
        parent.outTimer.lastAction();
        MessageDialog dialog;
        // Only an empty path text stops the import here, and in that case the dialog stays open so
        // the user can choose a file.
        if (dateiName.getText().length() == 0) {
            dialog = new MessageDialog(this, parent, true, 1,
                    "Eine Datei muss angegeben werden!");
            parent.outTimer.lastAction();
            dialog.setVisible(true);
        } else {
            try {
                dataBase = new BirteDataBase();
                // RandomAccessFile.readLine turns each byte into one char, so multi-byte
                // characters such as UTF-8 umlauts arrive as several chars; try-with-resources
                // closes the file on every path out of this block.
                try (RandomAccessFile file = new RandomAccessFile(csvDatei, "r")) {
                    int lineCount = 0;
                    int suSCount = 0;
                    // the first line holds the column headers
                    if (null != file.readLine()) {
                        String s;
                        // Each loop pass handles one data line, until readLine returns null at end
                        // of file.
                        while (null != (s = file.readLine())) {
                            String[] felder = null;
                            String[] vgl = null;
                            try {
                                felder = s.split(";");
                                // vgl keeps the raw fields so that the later checks can tell
                                // whether cleaning or number parsing changed anything.
                                vgl = s.split(";");
                                // Cleaning and parsing run only for rows with at least six fields;
                                // shorter rows are rejected later by the field-count check.
                                if (felder.length > 5) {
                                    // Removes spaces and a fixed set of punctuation from the name;
                                    // "Anna Lena" becomes "AnnaLena", and the length change later
                                    // rejects the row as a wrong format.
                                    felder[0] = felder[0].replace(">", "").replace("<", "")
                                            .replace(" ", "").replace("|", "").replace(";", "")
                                            .replace(",", "").replace(":", "").replace("\"", "")
                                            .replace("§", "").replace("%", "").replace("&", "")
                                            .replace("\\", "").replace("/", "").replace("(", "")
                                            .replace(")", "").replace("}", "").replace("{", "")
                                            .replace("\'", "").replace("~", "");
                                    felder[1] = felder[1].replace(">", "").replace("<", "")
                                            .replace(" ", "").replace("|", "").replace(";", "")
                                            .replace(",", "").replace(":", "").replace("\"", "")
                                            .replace("§", "").replace("%", "").replace("&", "")
                                            .replace("\\", "").replace("/", "").replace("(", "")
                                            .replace(")", "").replace("}", "").replace("{", "")
                                            .replace("\'", "").replace("~", "");

                                    // Rewrites the three numbers in canonical form, so "03"
                                    // becomes "3", and because that differs from vgl the row is
                                    // rejected as a wrong number format; any non-number sets all
                                    // three to "0", which likewise differs from the raw text.
                                    try {
                                        felder[2] = Integer.parseInt(felder[2]) + "";
                                        felder[3] = Integer.parseInt(felder[3]) + "";
                                        felder[4] = Integer.parseInt(felder[4]) + "";
                                    } catch (NumberFormatException nf) {
                                        felder[2] = "0";
                                        felder[3] = "0";
                                        felder[4] = "0";
                                    }

                                }
                            } catch (NullPointerException ne) {
                                // A one-element array makes the row fail the field-count check
                                // that follows.
                                felder = new String[1];
                            }
                            lineCount++;

                            // suSCount goes up for every row and down for every rejected row, so
                            // it counts accepted rows; once 35 are accepted, each further row is
                            // refused with this message.
                            if (35 < ++suSCount) {
                                dialog = new MessageDialog(this, parent, true,
                                        1, "Die Klasse hat schon 35 SuS ");
                                parent.outTimer.lastAction();
                                dialog.setVisible(true);
                                suSCount--;
                            } else if (felder.length != 6) {
                                dialog = new MessageDialog(this, parent, true,
                                        1, "Zu wenig Felder in der "
                                                + lineCount + "-ten Zeile ");
                                parent.outTimer.lastAction();
                                dialog.setVisible(true);
                                suSCount--;
                            } else if (vgl[0].length() != felder[0].length()
                                    || vgl[1].length() != felder[1].length() || 15 < felder[0].length()
                                    || 3 < felder[1].length()) {
                                // Reached when cleaning changed the name or class, or when the
                                // name is longer than 15 characters or the class longer than 3
                                // after cleaning.
                                dialog = new MessageDialog(
                                        this,
                                        parent,
                                        true,
                                        1,
                                        "Falsches Format bei Name/Klasse in der " + lineCount
                                        + "-ten Zeile ");
                                parent.outTimer.lastAction();
                                dialog.setVisible(true);
                                suSCount--;
                            } else if (0 == felder[0].length() || 0 == felder[1].length()) {
                                // Catches empty name or class fields, for example a row such as
                                // ";5a;1;2;2010;M".
                                dialog = new MessageDialog(this, parent, true,
                                        1, "Name/Klasse fehlt in der "
                                                + lineCount + "-ten Zeile ");
                                parent.outTimer.lastAction();
                                dialog.setVisible(true);
                                suSCount--;
                            } else if (!felder[2].equals(vgl[2]) || !felder[3].equals(vgl[3])
                                    || !felder[4].equals(vgl[4])) {
                                // Reached when a number field was not already in canonical integer
                                // form, such as "03", "+3" or "abc".
                                dialog = new MessageDialog(this, parent, true,
                                        1, "Zahlenformat falsch in der "
                                                + lineCount + "-ten Zeile ");
                                parent.outTimer.lastAction();
                                dialog.setVisible(true);
                                suSCount--;
                            } else if (1 > Integer.parseInt(felder[2])
                                    || 31 < Integer.parseInt(felder[2])
                                    || 1 > Integer.parseInt(felder[3])
                                    || 12 < Integer.parseInt(felder[3])) {
                                // Only the day (1 to 31) and month (1 to 12) have their ranges
                                // checked; the parse cannot fail here because the fields already
                                // matched their parsed form, and the value in felder[4] has no
                                // range limit.
                                dialog = new MessageDialog(this, parent, true,
                                        1, "Datumswerte falsch in der "
                                                + lineCount + "-ten Zeile ");
                                parent.outTimer.lastAction();
                                dialog.setVisible(true);
                                suSCount--;
                            } else {
                                // The sex field is compared without regard to case, so "w" is
                                // accepted and stored as 'W'.
                                if ("M".equals(felder[5].toUpperCase())
                                        || "W".equals(felder[5].toUpperCase())) {
                                    // The row goes to changeData with -1 as the first argument and
                                    // parent.userData as the last; a result below 1 is shown as a
                                    // duplicate or as a full class.
                                    if (1 > dataBase.changeData(-1, felder[0], felder[1], felder[2],
                                            felder[3], felder[4],
                                            felder[5].toUpperCase().charAt(0), parent.userData)) {
                                        dialog = new MessageDialog(this, parent, true,
                                                1, felder[0]
                                                + " existiert schon oder zu viele SuS iner Klasse!");
                                        parent.outTimer.lastAction();
                                        dialog.setVisible(true);
                                        suSCount--;
                                    }
                                } else {
                                    dialog = new MessageDialog(this, parent, true,
                                            1,
                                            "Falsche Geschlechtsangabe (W/M) in der " + lineCount
                                            + "-ten Zeile!");
                                    parent.outTimer.lastAction();
                                    dialog.setVisible(true);
                                    suSCount--;
                                }
                            }
                        }
                    }
                } catch (IOException sqe) {
                    // An IOException in the middle of the file ends the loop after a warning is
                    // logged, and the message below is then shown.
                    Logger.getLogger("de.birte.ixmetro").log(Level.WARNING,
                            "Dateisystemzugriffswarnung (txt-Datei) 001!", sqe);
                    // rows read before the error stay imported; the user learns that the rest
                    // was not
                    dialog = new MessageDialog(this, parent, true, 1,
                            "Die Datei konnte nicht ganz gelesen werden!");
                    parent.outTimer.lastAction();
                    dialog.setVisible(true);
                }
                // Runs after both normal reading and a handled IOException, so the database is
                // closed before the dialog goes away.
                dataBase.closeDB();
            } catch (Exception e) {
                // Any other exception, including a failure to create or close the database, is
                // logged as severe and ends the whole program with status 0.
                Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE,
                        "Kritischer Datenbankfehler 001!", e);
                System.exit(0);
            }
            // After an import attempt the dialog always closes, even if every row was rejected.
            this.setVisible(false);
            this.dispose();
        }
    }

    /**
     * Closes the dialog without reading anything; rows already stored by an earlier import stay as
     * they are.
     */
    private void abbrechenDaten(ActionEvent evt) {
        parent.outTimer.lastAction();

        this.setVisible(false);
        this.dispose();
    }

    /**
     * Opens the file chooser limited to .txt files and, when the user approves a file with a
     * non-empty name, shows its absolute path and enables Einlesen.
     */
    private void durchsuchenButton(ActionEvent evt) {
        parent.outTimer.lastAction();
        // With the accept-all filter turned off, the txt filter is the only choice in the chooser.
        dateiWahl.setAcceptAllFileFilterUsed(false);
        FileNameExtensionFilter filter = new FileNameExtensionFilter("txt-Dateien", "txt");
        dateiWahl.setFileFilter(filter);
        int returnVal = dateiWahl.showOpenDialog(this);
        parent.outTimer.lastAction();
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            csvDatei = dateiWahl.getSelectedFile();
            // A cancelled chooser, or a file with an empty name, leaves csvDatei, the path text
            // and the button state as they were.
            if (0 < csvDatei.getName().length()) {
                dateiName.setText(csvDatei.getAbsolutePath());
                einlesenButton.setEnabled(true);
            }
        }
    }

    /**
     * Starts the dialog on its own on the event dispatch thread, with no owner dialog and with
     * MainFrame.getInstance() as parent.
     */
    public static void main(String args[]) {
        /* Create and display the dialog */
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                UserListeDialog dialog = new UserListeDialog(null, MainFrame.getInstance(), true);
                dialog.addWindowListener(new java.awt.event.WindowAdapter() {
                    @Override
                    public void windowClosing(WindowEvent e) {
                    }
                });
                dialog.setVisible(true);
            }
        });
    }
}
