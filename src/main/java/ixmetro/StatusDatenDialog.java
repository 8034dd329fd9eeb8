/*
 * A modal, undecorated dialog lets the user pick a class and then either all students or one
 * student before the status list opens. The constructor creates a BirteDataBase, fills the class
 * combo box with the distinct class values from B2U and closes the connection with closeDB. It
 * then sizes and centres every component from the layout measures of the MainFrame. Selecting a
 * class runs changeKlasse, which reconnects, loads that class's names into the second combo box
 * and enables it and the list button. Every handler first refreshes the activity time through
 * parent.outTimer.lastAction().
 */
package ixmetro;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;
import javax.swing.border.LineBorder;

/**
 * <br>
 * <b>Zweck:</b> Auswahldialog
 * <br>Hier können Klasse und Schüler für die Anzeige des Teststatus ausgewählt werden.
 */
public final class StatusDatenDialog extends javax.swing.JDialog {

    private static final long serialVersionUID = 1L;

    private JPanel StatusDatenPanel;
    private JButton abbrechenButton;
    private JComboBox<String> choiceKlasse;
    private JLabel choiceKlasseLabel;
    private JComboBox<String> choiceName;
    private JLabel choiceSuSLabel;
    private JButton listButton;
    private JLabel titelLabel;
    private JTextArea hintLabel;
    //Verhindert vorzeitiges ereignisbasiertes Ansprechen von itemStateChanged()
    private boolean changeKlasse = false;
    /**
     * Supplies the font, distances, label height, screen size and activity timer; every layout
     * value and font in this dialog is derived from it.
     */
    private MainFrame parent;

    /**
     * Replaced by a new instance on each class change, because the previous connection has already
     * been closed; its statement and resultSet fields are used directly.
     */
    private BirteDataBase dataBase;

    /** Erzeugt den Dialog; er wird stets modal geöffnet.
     *
     * @param owner übergeordneter Dialog
     * @param parent Verweis auf das Hauptdialogfenster
     * @param modal wird nicht ausgewertet
     */
    public StatusDatenDialog(final Dialog owner, final MainFrame parent, final boolean modal) {
        super(owner, true);
        // Must be assigned before initComponents, which reads parent.fontString and
        // parent.fontSize for every font it creates.
        this.parent = parent;
        try {
            dataBase = new BirteDataBase();
        } catch (final Exception firstFault) {
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler 001!", firstFault);
            // Any failure to create the database object logs the error and ends the whole program
            // with exit status 0, so the dialog never opens half-filled.
            System.exit(0);
        }
        // Components get null-layout bounds here, but the setBounds calls below overwrite all of
        // them.
        this.initComponents();
        try {
            //Klassen aus der Datenbank auslesen
            dataBase.resultSet = dataBase.statement.executeQuery("SELECT DISTINCT klasse from B2U order by klasse");
            //falls Daten gefunden werden -> Ergebnismenge in WahlMenue einbinden
            while (dataBase.resultSet.next()) choiceKlasse.addItem(dataBase.resultSet.getObject(1).toString());
        } catch (final Exception secondFault) {
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler 002!", secondFault);
            System.exit(0);
        }
        // Verbindung zur Datenbank abbauen (mittels closeDB())
        dataBase.closeDB();
        //Umrandung der Status-Daten
        this.StatusDatenPanel.setBorder( new LineBorder( new Color(0, 133, 103), parent.distance/2, true ) );
        //Schriftgröße und deren Platzbedarf
        this.choiceKlasse.setSelectedIndex(-1); // Auswahl aufheben === default
        this.titelLabel.setBounds(2 * parent.distance, parent.distance, 19 * parent.fontSize, parent.labelHeight);
        this.choiceKlasseLabel.setBounds(2 * parent.distance, parent.distance + 1 * parent.labelHeight, 12 * parent.fontSize, parent.labelHeight);
        this.choiceSuSLabel.setBounds(2 * parent.distance, parent.distance + 2 * parent.labelHeight, 12 * parent.fontSize, parent.labelHeight);
        // The combo boxes start half a font size to the right of the 12-font-size-wide labels:
        // with fontSize 20 and distance 10, x = 20 + 25*20/2 = 270.
        this.choiceKlasse.setBounds(2 * parent.distance + 25 * parent.fontSize/2, parent.distance + 1 * parent.labelHeight + 3, 4 * parent.fontSize, parent.labelHeight - parent.smallSize);
        this.choiceName.setBounds(2 * parent.distance + 25 * parent.fontSize/2, parent.distance + 2 * parent.labelHeight + 3, 15 * parent.fontSize/2, parent.labelHeight - parent.smallSize);
        // The multiplication runs before the integer division, so a labelHeight of 31 gives 403/2
        // = 201 rather than 6*31 = 186; with fontSize 20, distance 10 and labelHeight 30 the panel
        // is 440 by 235.
        this.StatusDatenPanel.setBounds(0, 0, 20 * parent.fontSize + 4 * parent.distance, 13 * parent.labelHeight/2 + 4 * parent.distance);
        this.hintLabel.setBounds(2 * parent.distance, 2 * parent.distance + 7 *parent.labelHeight/2, 20 * parent.fontSize, 5 * parent.labelHeight/2);
        // Both buttons are 7 font sizes wide, at 2 and 11 font sizes from the inner margin, which
        // leaves 2 font sizes free at each side of the 20-font-size content width.
        this.abbrechenButton.setBounds(2 * parent.distance + 2 * parent.fontSize, 2 * parent.distance + 11 * parent.labelHeight/2, 7 * parent.fontSize, parent.labelHeight);
        this.listButton.setBounds(2 * parent.distance + 11 * parent.fontSize, 2 * parent.distance + 11 * parent.labelHeight/2, 7 * parent.fontSize, parent.labelHeight);
        //choiceName muss zunächst disabled sein
        this.choiceName.setEnabled(false);
        // Centres the dialog on the MainFrame's maximum size: a maxWidth of 1280 and a width of
        // 440 give x = 420; width and height repeat the panel size from above.
        this.setBounds((parent.maxWidth - 20 * parent.fontSize - 4 * parent.distance)/2,
            (parent.maxHeight - 13 * parent.labelHeight/2 - 4 * parent.distance)/2,
             20 * parent.fontSize + 4 * parent.distance, 13 * parent.labelHeight/2 + 4 * parent.distance);
        // Set only at the end because addItem on the empty class box selects the first class and
        // setSelectedIndex(-1) deselects it, and both fire item events; while the flag is false,
        // changeKlasse only resets choiceName and skips the database query.
        changeKlasse = true;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {                          

        StatusDatenPanel = new JPanel();
        titelLabel = new JLabel();
        choiceKlasseLabel = new JLabel();
        choiceSuSLabel = new JLabel();
        choiceKlasse = new JComboBox<String>();
        choiceName = new JComboBox<String>();
        abbrechenButton = new JButton();
        listButton = new JButton();
        hintLabel = new JTextArea();

        setResizable(false);
        setUndecorated(true);
        // With a null layout, each component shows only at the bounds set explicitly on it.
        getContentPane().setLayout(null);

        StatusDatenPanel.setBackground(new Color(255, 255, 255));
        // Keeps Tab-key focus traversal within the panel.
        StatusDatenPanel.setFocusCycleRoot(true);

        StatusDatenPanel.setLayout(null);

        titelLabel.setBackground(new Color(153, 204, 255));
        titelLabel.setFont(new Font(parent.fontString, Font.BOLD, parent.fontSize));
        titelLabel.setText("Einsehen/Rücksetzen Teststatus");
        titelLabel.setFocusable(false);
        StatusDatenPanel.add(titelLabel);
        titelLabel.setBounds(0, 0, 156, 14);

        choiceKlasseLabel.setFont(new Font(parent.fontString, Font.PLAIN, parent.fontSize - parent.smallSize));
        choiceKlasseLabel.setText("Bitte wählen Sie eine Klasse");
        StatusDatenPanel.add(choiceKlasseLabel);
        choiceKlasseLabel.setBounds(0, 0, 132, 14);

        choiceSuSLabel.setFont(new Font(parent.fontString, Font.PLAIN, parent.fontSize - parent.smallSize));
        choiceSuSLabel.setText("Bitte wählen Sie");
        StatusDatenPanel.add(choiceSuSLabel);
        choiceSuSLabel.setBounds(0, 0, 76, 14);

        choiceKlasse.setBackground(new Color(255, 255, 204));
        choiceKlasse.setFont(new Font(parent.fontString, Font.BOLD, parent.fontSize - parent.smallSize));
        // Forces a heavyweight popup window for the drop-down list instead of drawing it inside
        // the dialog.
        choiceKlasse.setLightWeightPopupEnabled(false);
        choiceKlasse.setMaximumSize(new Dimension(3 * parent.fontSize, parent.labelHeight));
        choiceKlasse.setMinimumSize(new Dimension(3 * parent.fontSize, parent.labelHeight));
        choiceKlasse.setOpaque(false);
        choiceKlasse.setPreferredSize(new Dimension(3 * parent.fontSize, parent.labelHeight));
        // The listener receives both DESELECTED and SELECTED events, so switching from one class
        // to another runs changeKlasse twice, and each run reloads the name list.
        choiceKlasse.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(final ItemEvent evt) {
                changeKlasse(evt);
            }
        });
        StatusDatenPanel.add(choiceKlasse);
        choiceKlasse.setBounds(0, 0, 29, 22);

        choiceName.setBackground(new Color(255, 255, 204));
        choiceName.setFont(new Font(parent.fontString, Font.BOLD, parent.fontSize - parent.smallSize));
        // Index 0, "Alle SuS", stands for the whole class; listDaten passes the selected index on,
        // so individual students start at index 1.
        choiceName.setModel(new DefaultComboBoxModel<String>(new String[] { "Alle SuS" }));
        choiceName.setEnabled(false);
        choiceName.setLightWeightPopupEnabled(false);
        choiceName.setOpaque(false);
        // A name selection only refreshes the activity time; the chosen name is read later in
        // listDaten.
        choiceName.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(final ItemEvent evt) {
                timeOutControl(evt);
            }
        });
        StatusDatenPanel.add(choiceName);
        choiceName.setBounds(0, 0, 64, 22);

        abbrechenButton.setBackground(Color.red);
        abbrechenButton.setFont(new Font(parent.fontString, Font.BOLD, parent.fontSize - parent.smallSize));
        abbrechenButton.setText("Abbrechen");
        abbrechenButton.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, new Color(255, 153, 153), new Color(255, 153, 153), null, null));
        abbrechenButton.setFocusPainted(false);
        abbrechenButton.setMaximumSize(new Dimension(7 * parent.fontSize, parent.labelHeight));
        abbrechenButton.setPreferredSize(new Dimension(7 * parent.fontSize, parent.labelHeight));
        abbrechenButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                abbrechenDaten(evt);
            }
        });
        StatusDatenPanel.add(abbrechenButton);
        abbrechenButton.setBounds(0, 0, 35, 9);

        listButton.setBackground(new Color(0, 153, 102));
        listButton.setFont(new Font(parent.fontString, Font.BOLD, parent.fontSize - parent.smallSize));
        listButton.setText("Auflisten");
        listButton.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        // Stays disabled until changeKlasse has loaded names for a chosen class.
        listButton.setEnabled(false);
        listButton.setFocusPainted(false);
        listButton.setMaximumSize(new Dimension(7 * parent.fontSize, parent.labelHeight));
        listButton.setPreferredSize(new Dimension(7 * parent.fontSize, parent.labelHeight));
        listButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                listDaten(evt);
            }
        });
        StatusDatenPanel.add(listButton);
        listButton.setBounds(0, 0, 35, 9);

        hintLabel.setBackground(new Color(254, 254, 254));
        hintLabel.setColumns(20);
        hintLabel.setEditable(false);
        hintLabel.setFont(new Font(parent.fontString, Font.PLAIN, parent.fontSize - parent.smallSize));
        hintLabel.setRows(5);
        hintLabel.setText("Hinweis: \nTestergebnisse können Sie nur bei der Ansicht einer einzelnen \nSchülerin bzw. eines einzelnen Schülers zurücksetzen.");
        hintLabel.setWrapStyleWord(true);
        hintLabel.setAutoscrolls(false);
        hintLabel.setBorder(null);
        StatusDatenPanel.add(hintLabel);
        hintLabel.setBounds(0, 0, 496, 90);

        getContentPane().add(StatusDatenPanel);
        // A zero size here is replaced by the constructor's setBounds call for the panel.
        StatusDatenPanel.setBounds(0, 0, 0, 0);
    }

    /** Öffnet die Statusliste für die gewählte Klasse bzw. den gewählten Schüler
     *
     * @param evt Auslöser: hier ActionEvent
     */
    private void listDaten(final ActionEvent evt) {
        parent.outTimer.lastAction();
        // The class and name are passed as text, and the name's index is passed as well; toString
        // on the selected class requires a selected class, which the enabled list button ensures.
        final StatusListe sl = new StatusListe(this, parent, true, this.choiceKlasse.getSelectedItem().toString(), this.choiceName.getSelectedItem().toString(), this.choiceName.getSelectedIndex());
        // Refreshed again after construction, so time spent building the list does not count as
        // inactivity.
        parent.outTimer.lastAction();
        // StatusListe is created modal, so setVisible blocks here, and this dialog is hidden and
        // disposed only after the list is closed.
        sl.setVisible(true);
        this.setVisible(false);
        this.dispose();
    }

    /** beendet den Prozess ohne Datenbankzugriff
     *
     * @param evt Auslöser: hier ActionEvent
     */
    private void abbrechenDaten(final ActionEvent evt) {
        // Only the activity time is touched; nothing is read from or written to the database.
        parent.outTimer.lastAction();
        this.setVisible(false);
        this.dispose();
    }

    /** Timeout kontrollieren: Zeitpunkt der letzten Aktion aktualisieren
     *
     * @param evt Auslöser: hier ItemEvent
     */
    private void timeOutControl(final ItemEvent evt) {
        // Also fires when choiceName is cleared or refilled in changeKlasse, which only refreshes
        // the time again.
        parent.outTimer.lastAction();

    }

    /**bei Klassenwahl werden die zugehörigen Schüler-Daten aus der B2U-Tabelle ausgelesen
     *
     * @param evt Auslöser: hier ItemEvent
     */
    private void changeKlasse(final ItemEvent evt) {
        parent.outTimer.lastAction();
        // The reset runs even while the flag is false, so the name box never keeps the names of a
        // previous class.
        this.choiceName.removeAllItems();
        this.choiceName.addItem("Alle SuS");
        this.choiceName.setSelectedIndex(0);
        if (changeKlasse) {
            try {
                // A fresh instance is needed because the constructor and earlier calls close their
                // connection with closeDB after reading.
                dataBase = new BirteDataBase();
            } catch (final Exception firstFault) {
                Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler 001!", firstFault);
                System.exit(0);
            }
            try {
                //holen der klassenspezifischen B2U-Daten (Hochkommata im Klassennamen maskiert)
                dataBase.resultSet = dataBase.statement.executeQuery("SELECT name,id from B2U where ( klasse like '" + String.valueOf(this.choiceKlasse.getSelectedItem()).replace("'", "''") + "' and id >0 ) order by name");
                //Daten in Auswahl-Dropdown einbinden
                while (dataBase.resultSet.next())
                    this.choiceName.addItem(dataBase.resultSet.getObject(1).toString());
            } catch (final Exception secondFault) {
                Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler 002!", secondFault);
                System.exit(0);
            }
            // Verbindung zur Datenbank abbauen (mittels closeDB())
            dataBase.closeDB();
            //choiceName enablen
            this.choiceName.setEnabled(true);
            // Listing becomes possible only after a successful load; an empty result still enables
            // it, with "Alle SuS" as the only entry.
            this.listButton.setEnabled(true);
        } else
            this.choiceName.setEnabled(false);
    }

    /** main muss nur für Testläufe frei geschaltet werden
     *
     * @param args the command line arguments
     */
    public static void main(final String args[]) {
        // Runs on the event dispatch thread with no owner dialog and the MainFrame singleton as
        // parent.
        java.awt.EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                final StatusDatenDialog dialog = new StatusDatenDialog(null, MainFrame.getInstance(), true);
                // The empty windowClosing handler does nothing, so closing the window does not end
                // the program by itself.
                dialog.addWindowListener(new java.awt.event.WindowAdapter() {
                    @Override
                    public void windowClosing(final java.awt.event.WindowEvent e) {
                    }
                });
                // Because the dialog is modal, this call blocks until the dialog is hidden by one
                // of the buttons.
                dialog.setVisible(true);
            }
        });
    }

}
