/*
 * Shows an undecorated, always-on-top dialog that lists the distinct klasse values from table B2U
 * and lets the user pick one for deletion. The constructor reads from and closes the database
 * first, then builds the widgets in initComponents and positions them from the MainFrame parent's
 * size fields. Picking a class enables deleteButton, which passes the chosen name and this dialog
 * to a MessageDialog of kind 3, shown modally. Any failure while opening or reading the database
 * is logged and ends the process.
 */
package ixmetro;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.LineBorder;

/**
 * Modality follows the modal argument, and every layout size derives from parent's distance,
 * fontSize, labelHeight and smallSize fields.
 */
public final class ClassDeleteDialog extends JDialog {
    /** Standard serial id */
    private static final long serialVersionUID = 1L;

    // globale Variablen
    private int anzrows = 0;
    /**
     * Filled in the constructor from the sorted DISTINCT query and sized by the COUNT query. It
     * must exist before initComponents builds choiceKlasse from it.
     */
    private String[] klassenListe;

    // haelt das Orginal-Klassenobjekt in 'parent'
    private MainFrame parent;
    /**
     * The database is opened once in the constructor and closed right after the two queries; no
     * other method here uses it.
     */
    private BirteDataBase dataBase;
    private JButton abbrechenButton;
    private JComboBox choiceKlasse;
    private JPanel classDeletePanel;
    private JButton deleteButton;
    private JLabel hintLabel;
    private JLabel titelLabel;

    /**
     * Konstruktor in dem die Positionierung der Komponenten erfolgt
     * 
     * @param frame
     * @param parent
     * @param modal
     */
    public ClassDeleteDialog(Dialog frame, MainFrame parent, boolean modal) {

        // festlegen des Standard-Konstruktors der Vater-Klasse
        super(frame, modal);

        // Orginal-Klassenobjekt in einer lokalen Variablen merken
        this.parent = parent;

        // DB-Objekt erzeugen
        try {
            dataBase = new BirteDataBase();
        } catch (Exception e) {
            // Datenbankfehler ausgeben
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE,
                    "Kritischer Datenbankfehler 001!", e);
            System.exit(0);
        }

        /* Anzahl unterschiedlicher Klassen ermitteln */
        try {
            // The count runs first so that klassenListe can be allocated. The second query then
            // reuses the same statement and replaces resultSet.
            dataBase.resultSet = dataBase.statement
                    .executeQuery("SELECT COUNT(DISTINCT klasse) from B2U");
            dataBase.resultSet.next();
            anzrows = Integer.parseInt(dataBase.resultSet.getObject(1)
                    .toString());

            /* Klassenliste erzeugen */
            dataBase.resultSet = dataBase.statement
                    .executeQuery("SELECT DISTINCT klasse from B2U order by klasse");

            klassenListe = new String[anzrows];
            int i = 0;
            // Each row fills the next slot from index 0. Any exception, including one from a row
            // beyond anzrows, goes to the catch and ends the process.
            while (dataBase.resultSet.next()) {
                klassenListe[i] = dataBase.resultSet.getObject(1).toString();
                i++;
            }
        } catch (Exception e) {
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE,
                    "Kritischer Datenbankfehler 002!", e);
            System.exit(0);
        }

        // DB schliessen
        dataBase.closeDB();

        // Aufruf der Prozedur die alle Komponenten auf JDialog einfuegt        
        initComponents();

        // Setzen des Rahmen fuer classDeletePanel
        classDeletePanel.setBorder(new LineBorder(new Color(0, 133, 103),
                parent.distance / 2, true));

        // Position und Groesse der Komponenten setzen
        titelLabel.setBounds(2 * parent.distance, parent.distance,
                18 * parent.fontSize, parent.labelHeight);

        hintLabel.setBounds(2 * parent.distance, 1 * parent.distance
                + parent.labelHeight, 12 * parent.fontSize, parent.labelHeight);

        // With distance 10, fontSize 20, labelHeight 30 and smallSize 4, this gives x 270, y 43,
        // width 80 and height 26, just right of hintLabel.
        choiceKlasse.setBounds(
                2 * parent.distance + 25 * parent.fontSize / 2,
                1 * parent.distance + 1 * parent.labelHeight + 3,
                8 * parent.fontSize / 2,
                parent.labelHeight - parent.smallSize);

        // With the same example numbers the panel is 440 by 140. That equals the dialog size set
        // below, so the panel and its border cover the whole window.
        classDeletePanel.setBounds(0, 0, 20 * parent.fontSize + 4 * parent.distance, 
                3 * parent.labelHeight + 5 * parent.distance);

        abbrechenButton.setBounds(2 * parent.distance + 2 * parent.fontSize,
                3 * parent.distance + 2 * parent.labelHeight,
                7 * parent.fontSize, parent.labelHeight);

        deleteButton.setBounds(2 * parent.distance + 11 * parent.fontSize, 
                3 * parent.distance + 2 * parent.labelHeight,
                7 * parent.fontSize, parent.labelHeight);

        // ChoiceBox geloescht anzeigen
        choiceKlasse.setSelectedIndex(-1);

        // setSelectedIndex(-1) fires a deselection event for the item the combo box selected on
        // construction, which enables deleteButton through changeChoiceKlasse. Disabling it
        // afterwards restores the start state.
        deleteButton.setEnabled(false);

        // Frame mittig auf dem Bildschirm platzieren
        setBounds((parent.maxWidth - 20 * parent.fontSize - 4 * parent.distance) / 2,
                (parent.maxHeight - 3 * parent.labelHeight - 5 * parent.distance) / 2,
                20 * parent.fontSize + 4 * parent.distance, 
                3 * parent.labelHeight + 5 * parent.distance);

    }

    /**
     * Initialisiert die grafischen Komponenten Die Positionierung der
     * Komponenten erfolgt im Konstruktor
     */
    private void initComponents() {

        classDeletePanel = new JPanel();
        titelLabel = new JLabel();
        hintLabel = new JLabel();
        // klassenListe must already be filled. An empty array leaves the box without entries, so
        // no pick can enable deleteButton.
        choiceKlasse = new JComboBox(klassenListe);
        abbrechenButton = new JButton();
        deleteButton = new JButton();

        setAlwaysOnTop(true);
        // Without decoration there is no close box, so abbrechenButton is the way out. Modality is
        // left to the constructor argument rather than forced here.
        setUndecorated(true);
        getContentPane().setLayout(null);

        classDeletePanel.setBackground(new Color(254, 254, 254));
        classDeletePanel.setFocusCycleRoot(true);
        classDeletePanel.setLayout(null);

        titelLabel.setBackground(new Color(153, 204, 255));
        titelLabel.setFont(new Font(parent.fontString, Font.BOLD,
                parent.fontSize));
        titelLabel.setText("Klasse löschen");
        titelLabel.setFocusable(false);
        classDeletePanel.add(titelLabel);
        // These are placeholder bounds; the constructor replaces them right after initComponents
        // returns.
        titelLabel.setBounds(0, 0, 69, 14);

        hintLabel.setFont(new Font(parent.fontString, Font.PLAIN, parent.fontSize
                - parent.smallSize));
        hintLabel.setText("Bitte wählen Sie die Klasse");
        hintLabel.setFocusable(false);
        classDeletePanel.add(hintLabel);
        hintLabel.setBounds(0, 0, 126, 14);

        choiceKlasse.setBackground(new Color(255, 255, 204));
        choiceKlasse.setFont(new Font(parent.fontString, Font.BOLD,
                parent.fontSize - parent.smallSize));
        choiceKlasse.setLightWeightPopupEnabled(false);
        choiceKlasse.setOpaque(false);
        // Selection and deselection events both reach changeChoiceKlasse.
        choiceKlasse.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent evt) {
                changeChoiceKlasse(evt);
            }
        });
        classDeletePanel.add(choiceKlasse);
        choiceKlasse.setBounds(0, 0, 29, 22);

        abbrechenButton.setBackground(Color.red);
        abbrechenButton.setFont(new Font(parent.fontString, Font.BOLD,
                parent.fontSize - parent.smallSize));
        abbrechenButton.setText("Abbrechen");
        abbrechenButton.setBorder(BorderFactory.createBevelBorder(
                BevelBorder.RAISED, new Color(255, 153, 153), new Color(255,
                        153, 153), null, null));
        abbrechenButton
                .setMaximumSize(new Dimension(7 * parent.fontSize,
                        parent.labelHeight));
        abbrechenButton
                .setPreferredSize(new Dimension(7 * parent.fontSize,
                        parent.labelHeight));
        abbrechenButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                abbrechenDaten(evt);
            }
        });
        classDeletePanel.add(abbrechenButton);
        abbrechenButton.setBounds(0, 0, 35, 9);

        deleteButton.setBackground(new Color(0, 153, 102));
        deleteButton.setFont(new Font(parent.fontString, Font.BOLD,
                parent.fontSize - parent.smallSize));
        deleteButton.setText("Klasse löschen");
        deleteButton.setBorder(BorderFactory
                .createBevelBorder(BevelBorder.RAISED));
        deleteButton.setEnabled(false);
        deleteButton.setMaximumSize(new Dimension(7 * parent.fontSize,
                parent.labelHeight));
        deleteButton.setPreferredSize(new Dimension(7 * parent.fontSize,
                parent.labelHeight));
        deleteButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                deleteClass(evt);
            }
        });
        classDeletePanel.add(deleteButton);
        deleteButton.setBounds(0, 0, 35, 9);

        getContentPane().add(classDeletePanel);
        // The panel has zero size until the constructor sets its real bounds.
        classDeletePanel.setBounds(0, 0, 0, 0);
    }

    /**
     * Loeschen der ausgewaehlten Klasse
     * 
     * @param evt
     */
    private void deleteClass(ActionEvent evt) {

        // Rueckmeldung ueber einen Timeraufruf
        parent.outTimer.lastAction();

        // toString() needs a selected item, and deleteButton only becomes enabled through an item
        // event from choiceKlasse. The dialog itself goes along as the last argument.
        MessageDialog mdlgMessage = new MessageDialog(this,
                parent, true, 3, choiceKlasse.getSelectedItem().toString(),this);
        // Rückmeldung beim Timer
        parent.outTimer.lastAction();
        mdlgMessage.setVisible(true);
    }

    /**
     * Abbrechen und Dialog schliessen
     * 
     * @param evt
     */
    private void abbrechenDaten(ActionEvent evt) {
        // Rueckmeldung ueber einen Timeraufruf
        parent.outTimer.lastAction();
        setVisible(false);
        // Hiding first ends the modal setVisible(true) call that showed the dialog; dispose then
        // frees its window resources.
        dispose();
    }

    /**
     * Wechsel fuer Klassenauswahl
     * 
     * @param evt
     */
    private void changeChoiceKlasse(ItemEvent evt) {
        // Rueckmeldung ueber einen Timeraufruf
        parent.outTimer.lastAction();
        // Any item event enables the button, and nothing in this class disables it again.
        deleteButton.setEnabled(true);
    }

    /**
     * @param args
     *            the command line arguments
     */
    public static void main(String args[]) {
        // A standalone start builds the dialog on the event thread, with no owner and the
        // MainFrame from MainFrame.getInstance() as parent.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                ClassDeleteDialog dialog = new ClassDeleteDialog(null,
                        MainFrame.getInstance(), true);
                // The empty windowClosing handler adds no close behaviour, so abbrechenButton
                // remains the way to close the dialog.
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
