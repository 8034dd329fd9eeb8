/*
 * Builds an undecorated, always-on-top modal dialog in which the user picks a school class
 * (klasse) and gets a one-page PDF listing its members. The constructor reads the distinct klasse
 * values from table B2U into klassenListe and closes the database. It then builds the widgets
 * through initComponents and sizes them from the metrics held by the MainFrame parent. Choosing an
 * entry enables createButton, which runs showClass: it reopens the database, counts and reads the
 * class's rows, stamps them onto a template PDF in a temporary file and starts the viewer named in
 * parent.userData[7].
 */
package ixmetro;

import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;
import com.lowagie.tools.Executable;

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
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.PreparedStatement;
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
 * The owner is a Dialog, and every size and position comes from parent's distance, fontSize,
 * labelHeight and smallSize fields, so the whole dialog scales with those values.
 */
public final class AnalysePDFDialog extends JDialog {
    /** Standard serial id */
    private static final long serialVersionUID = 1L;

    private JButton abbrechenButton;
    /**
     * The selected item is used twice in showClass: as the query parameter and as the header text
     * printed on the PDF.
     */
    private JComboBox choiceKlasse;
    private JPanel classPDFPanel;
    private JButton createButton;
    private JLabel hintLabel;
    private JLabel titelLabel;

    // globale Variablen
    private int anzrows = 0;
    /**
     * Built in showClass with one entry per pupil row: the decoded userinfo text, a space, then
     * the id. Each entry is later split on single spaces.
     */
    private String[] schuelerListe;
    /**
     * Holds the distinct klasse values in sorted order and is sized by the preceding COUNT query.
     * It must be filled before initComponents, because the combo box is built from it.
     */
    private String[] klassenListe;

    // haelt das Orginal-Klassenobjekt in 'parent'
    private MainFrame parent;
    /**
     * A fresh BirteDataBase is created in the constructor and again on each showClass call, and it
     * is closed after its queries. Its statement and resultSet fields are read and assigned
     * directly.
     */
    private BirteDataBase dataBase;

    /**
     * Konstruktor in dem die Positionierung der Komponenten erfolgt
     * 
     * @param frame
     * @param parent
     * @param modal
     */
    public AnalysePDFDialog(Dialog frame, MainFrame parent, boolean modal,
            final String anrede, String token, String badtoken) {

        // festlegen des Standard-Konstruktors der Vater-Klasse
        super(frame, true);

        // Orginal-Klassenobjekt in einer lokalen Variablen merken
        this.parent = parent;

        // DB-Objekt erzeugen
        try {
            // A failure to open the database is logged and ends the process, so the code below can
            // rely on dataBase being set.
            dataBase = new BirteDataBase();
        } catch (Exception e) {
            // Datenbankfehler ausgeben
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE,
                    "Kritischer Datenbankfehler 001!", e);
            System.exit(0);
        }

        /* Anzahl unterschiedlicher Klassen ermitteln */
        try {
            // The count runs first so that klassenListe can be allocated. The list query then
            // reuses the same statement and replaces resultSet.
            dataBase.resultSet = dataBase.statement
                    .executeQuery("SELECT COUNT(DISTINCT klasse) from B2U");
            dataBase.resultSet.next();
            // Going through getObject(1).toString() and parseInt turns the driver's count value
            // into an int, whatever numeric type the driver returns.
            anzrows = Integer.parseInt(dataBase.resultSet.getObject(1)
                    .toString());

            /* Klassenliste erzeugen */
            dataBase.resultSet = dataBase.statement
                    .executeQuery("SELECT DISTINCT klasse from B2U order by klasse");

            klassenListe = new String[anzrows];
            int i = 0;
            // Each row fills the next slot from index 0. Any exception here, including one from
            // indexing past anzrows, is logged and ends the process.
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

        // Setzen des Rahmen fuer classPDFPanel
        classPDFPanel.setBorder(new LineBorder(new Color(0, 133, 103),
                parent.distance / 2, true));

        // Position und Groesse der Komponenten setzen
        titelLabel.setBounds(2 * parent.distance, parent.distance,
                18 * parent.fontSize, parent.labelHeight);

        hintLabel.setBounds(2 * parent.distance, 1 * parent.distance
                + parent.labelHeight, 12 * parent.fontSize, parent.labelHeight);

        // Example with distance 10, fontSize 20, labelHeight 30 and smallSize 4: the box sits at x
        // = 20 + 250 = 270 and y = 10 + 30 + 3 = 43, and is 80 wide and 26 high. That places it
        // just right of hintLabel, which spans x 20 to 260.
        choiceKlasse.setBounds(
                2 * parent.distance + 25 * parent.fontSize / 2,
                1 * parent.distance + 1 * parent.labelHeight + 3,
                8 * parent.fontSize / 2,
                parent.labelHeight - parent.smallSize);

        // With the same example numbers the panel is 20*20 + 4*10 = 440 wide and 3*30 + 5*10 = 140
        // high. This equals the dialog size set at the end of the constructor, so the panel and
        // its border cover the whole window.
        classPDFPanel.setBounds(0, 0, 20 * parent.fontSize + 4 * parent.distance, 
                3 * parent.labelHeight + 5 * parent.distance);

        // Both buttons share the third row at y = 3*distance + 2*labelHeight. Abbrechen starts 2
        // fontSize units in and the create button 11 units in, each 7 units wide, leaving a 2-unit
        // gap.
        abbrechenButton.setBounds(2 * parent.distance + 2 * parent.fontSize,
                3 * parent.distance + 2 * parent.labelHeight,
                7 * parent.fontSize, parent.labelHeight);

        createButton.setBounds(2 * parent.distance + 11 * parent.fontSize, 
                3 * parent.distance + 2 * parent.labelHeight,
                7 * parent.fontSize, parent.labelHeight);

        // ChoiceBox geloescht anzeigen
        choiceKlasse.setSelectedIndex(-1);

        // Clearing the selection fires a deselection event for the first item, which the combo box
        // selected on construction. That event runs changeChoiceKlasse and enables the button, so
        // the button is disabled again here, after that call.
        createButton.setEnabled(false);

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
        // GUI-Bereich

        classPDFPanel = new JPanel();
        titelLabel = new JLabel();
        hintLabel = new JLabel();
        // The combo box requires klassenListe to be set already. If the array is empty, the box
        // starts with no entries and no selection can enable createButton.
        choiceKlasse = new JComboBox(klassenListe);
        abbrechenButton = new JButton();
        createButton = new JButton();

        // Being undecorated, the dialog has no title bar or close box, so abbrechenButton is the
        // way to dismiss it. The null layout means every bound must be set explicitly.
        setAlwaysOnTop(true);
        setModal(true);
        setUndecorated(true);
        getContentPane().setLayout(null);

        classPDFPanel.setBackground(new Color(254, 254, 254));
        classPDFPanel.setFocusCycleRoot(true);
        classPDFPanel.setLayout(null);

        titelLabel.setBackground(new Color(153, 204, 255));
        titelLabel.setFont(new Font(parent.fontString, Font.BOLD, parent.fontSize));
        titelLabel.setText("Analyse");
        titelLabel.setFocusable(false);
        classPDFPanel.add(titelLabel);
        // These small bounds are placeholders; the constructor overwrites them once initComponents
        // returns.
        titelLabel.setBounds(0, 0, 38, 14);

        hintLabel.setFont(new Font(parent.fontString, Font.PLAIN, parent.fontSize
                - parent.smallSize));
        hintLabel.setText("Bitte wählen Sie die Klasse");
        hintLabel.setFocusable(false);
        classPDFPanel.add(hintLabel);
        hintLabel.setBounds(0, 0, 126, 14);

        choiceKlasse.setBackground(new Color(255, 255, 204));
        choiceKlasse.setFont(new Font(parent.fontString, Font.BOLD,
                parent.fontSize - parent.smallSize));
        choiceKlasse.setLightWeightPopupEnabled(false);
        choiceKlasse.setOpaque(false);
        // The listener runs on every item event, selection and deselection alike.
        choiceKlasse.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent evt) {
                changeChoiceKlasse(evt);
            }
        });
        classPDFPanel.add(choiceKlasse);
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
        classPDFPanel.add(abbrechenButton);
        abbrechenButton.setBounds(0, 0, 35, 9);

        createButton.setBackground(new Color(0, 153, 102));
        createButton.setFont(new Font(parent.fontString, Font.BOLD,
                parent.fontSize - parent.smallSize));
        createButton.setForeground(new Color(255, 255, 255));
        createButton.setText("Analyse anzeigen");
        createButton.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        // The button starts disabled; only an item event from choiceKlasse enables it.
        createButton.setEnabled(false);
        createButton.setMaximumSize(new Dimension(7 * parent.fontSize,
                parent.labelHeight));
        createButton.setPreferredSize(new Dimension(7 * parent.fontSize,
                parent.labelHeight));
        createButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                showClass(evt);
            }
        });
        classPDFPanel.add(createButton);
        createButton.setBounds(0, 0, 35, 9);

        getContentPane().add(classPDFPanel);
        // The panel has zero size until the constructor sets its real bounds.
        classPDFPanel.setBounds(0, 0, 0, 0);

    }

    /**
     * Anzeigen des Analyse-PDFs mit dem eingestellten PDF-Viewer
     *     
     * @param evt
     */
    private void showClass(ActionEvent evt) {

        // Die einzelnen Trennlinien-Positionen setzen
        int[] trennlinienHPos = new int[] { 594, 582, 569, 556, 543, 531, 518, 505, 493, 480, 
                467, 454, 442, 429, 416, 403, 391, 378, 366, 352, 340, 327, 314, 301, 288, 276, 
                263, 250, 238, 225, 212, 199, 186, 173, 161, 702 };
        // These are text coordinates in PDF points from the page's bottom-left corner.
        // trennlinienHPos gives baselines: entries 0 to 34 are pupil rows, with y falling so row 0
        // is highest, and entry 35 is the header. trennlinienVPos gives x offsets: entries 0 to 4
        // are the five row columns, 5 and 6 the two header copies.
        int[] trennlinienVPos = new int[] { 72, 160, 230, 275, 320, 124, 312 };

        // Rueckmeldung ueber einen Timeraufruf
        parent.outTimer.lastAction();

        // DB-Objekt erzeugen
        try {
            // A new connection is opened on each click, since the constructor closed the previous
            // one.
            dataBase = new BirteDataBase();
        } catch (Exception e) {
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE,  
                    "Kritischer Datenbankfehler 001!", e);
            System.exit(0);
        }
            
        // Anzahl der Schueler ermitteln
        try {   
            // Zaehlen der Benutzer der gewaehlten Klasse
            PreparedStatement countStatement = dataBase.statement.getConnection()
                    .prepareStatement("SELECT COUNT(id) from B2U where klasse like ?");
            // The selected item is bound as a LIKE pattern, so a name without % or _ matches only
            // exactly equal klasse values. The list query below uses the same pattern, keeping the
            // count and the rows in step.
            countStatement.setString(1, String.valueOf(choiceKlasse.getSelectedItem()));
            dataBase.resultSet = countStatement.executeQuery();
            dataBase.resultSet.next();
            // anzrows now holds the pupil count and decides both the one-page check and the loop
            // bound below.
            anzrows = Integer.parseInt(dataBase.resultSet.getObject(1).toString());
        } catch (Exception e) {
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE,
                    "Kritischer Datenbankfehler 002!", e);
            System.exit(0);
        }

        // Pruefen ob mehr als eine Seite gebraucht wird
        if (anzrows < 36) {
            
            // Benutzerobejkte Tabelle ermitteln
            try {
                // This branch handles at most 35 pupils, one per trennlinienHPos entry 0 to 34.
                // Larger classes go to the else branch, which shows a message instead.
                PreparedStatement listStatement = dataBase.statement.getConnection()
                        .prepareStatement("SELECT id,name,userinfo from B2U where klasse like ? order by id");
                listStatement.setString(1, String.valueOf(choiceKlasse.getSelectedItem()));
                dataBase.resultSet = listStatement.executeQuery();
                // The array is sized by the earlier count, and the rows arrive ordered by id.
                schuelerListe = new String[anzrows];
                int i = 0;
                while (dataBase.resultSet.next()) {
                    // Example: decoded fields "u0 u1 u2 u3 M u5" with id 17 give "u0 u1 u2 u3 M u5
                    // 17".
                    schuelerListe[i] = dataBase.dekryptuserinfo(dataBase.resultSet.getObject(
                            3).toString())
                            + " "
                            + dataBase.resultSet.getObject(1).toString();
                    i++;
                }
            } catch (Exception e) {
                Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE,
                        "Kritischer Datenbankfehler 002!", e);
                System.exit(0);
            }

            // DB schliessen
            dataBase.closeDB(); 
                    
            // PDF erzeugen
            try {
                
                // Quell-PDF in Resource-Pfad
                PdfReader pdfQuelle = new PdfReader(getClass().getResource(
                        "/ixmetro/pdf/vorlage.pdf"));

                // PDF-Objekt mit temporaerem Namen in TmpOrdner erzeugen und Datei loeschen 
                // beim Beenden von BiRTe
                File pdfName = File.createTempFile("schueler_", ".pdf");
                // The file stays on disk until the JVM exits, so the viewer can still open it
                // after this method returns.
                pdfName.deleteOnExit();
                                
                try {
                    // The stamper copies the template into the temp file; the finished document is
                    // written when pdfStamp.close() runs.
                    PdfStamper pdfStamp = new PdfStamper(pdfQuelle,
                            new FileOutputStream(pdfName));
                    // Content drawn here is layered over page 1 of the template.
                    PdfContentByte pdfPage1 = pdfStamp.getOverContent(1);                 
                    // Standard-Font festlegen
                    BaseFont bf = BaseFont.createFont(BaseFont.TIMES_ROMAN, 
                            BaseFont.CP1252, false);

                    // Text einfuegen
                    pdfPage1.beginText();
                    pdfPage1.setFontAndSize(bf, 14);
                    // The class name is printed in 14 pt twice on the header baseline
                    // trennlinienHPos[35], once at each of the x offsets trennlinienVPos[5] and
                    // [6].
                    pdfPage1.setTextMatrix(trennlinienVPos[5], trennlinienHPos[35]);
                    pdfPage1.showText(choiceKlasse.getSelectedItem().toString());
                    pdfPage1.setTextMatrix(trennlinienVPos[6], trennlinienHPos[35]);
                    pdfPage1.showText(choiceKlasse.getSelectedItem().toString());
                    // Kleinere Schriftart fur die Klassenbuch-Eintraege
                    pdfPage1.setFontAndSize(bf, 10);
                    // Pupil k uses baseline trennlinienHPos[k]. With anzrows capped at 35, k never
                    // passes 34, which leaves index 35 to the header.
                    for (int k = 0; k < anzrows; k++) {
                        // Array mit Schueler-Daten erzeugen
                        String[] schuelerDaten = schuelerListe[k].split(" ");
                        pdfPage1.setTextMatrix(trennlinienVPos[0], trennlinienHPos[k]);
                        pdfPage1.showText(schuelerDaten[0]);
                        pdfPage1.setTextMatrix(trennlinienVPos[1], trennlinienHPos[k]);
                        pdfPage1.showText(schuelerDaten[1] + "." + schuelerDaten[2] + "." + schuelerDaten[3]);
                        pdfPage1.setTextMatrix(trennlinienVPos[2], trennlinienHPos[k]);
                        pdfPage1.showText(schuelerDaten[5]);
                        pdfPage1.setTextMatrix(trennlinienVPos[3], trennlinienHPos[k]);
                        pdfPage1.showText(schuelerDaten[5]);
                        pdfPage1.setTextMatrix(trennlinienVPos[4], trennlinienHPos[k]);
                        // Only an exact "M" prints m; anything else, including a lower-case m,
                        // prints w.
                        if (schuelerDaten[4].equals("M")) {
                            pdfPage1.showText("m");
                        } else {
                            pdfPage1.showText("w");
                        }
                    }
                    // The text block must be closed before the stamper is closed.
                    pdfPage1.endText();

                    // PDF-Objekt speichern
                    pdfStamp.close();
                    
                    // Anzeige der PDF-Analyse mit dem eingestellten Programm
                    try {
                        // On Windows, userData[7] is started with the switches, an empty window
                        // title for start and the path, each as its own argument. On other systems
                        // the path alone is passed to userData[7].
                        if (Executable.isWindows()) {
                            try {
                                ProcessBuilder pb = new ProcessBuilder(
                                        parent.userData[7], "/e:on", "/c", "start", "",
                                        pdfName.getAbsolutePath());
                                // start() returns without waiting for the viewer, so the dialog
                                // stays responsive while the PDF is open.
                                pb.start();
                            } catch (IOException ex) {
                                // An IOException means the program in userData[7] could not be
                                // launched, and the user is shown a message instead.
                                MessageDialog mdl = new MessageDialog(this,parent, true, 1,
                                        "Bitte installieren Sie den Acrobat Reader");
                                mdl.setVisible(true);
                            }
                        } else {
                            try {
                                ProcessBuilder pb = new ProcessBuilder(
                                        parent.userData[7], pdfName.getAbsolutePath());
                                pb.start();
                            } catch (IOException ex) {
                                MessageDialog mdl = new MessageDialog(this, parent, true, 1,
                                        "Bitte installieren Sie einen PDF Viewer");
                                mdl.setVisible(true);
                            }
                        }
                    // und ggf. eine Fehlermeldung ausgeben
                    } catch (Exception ex) {
                        // Other exceptions from the launch, such as a runtime exception from
                        // ProcessBuilder, are only logged as a warning and the dialog stays open.
                        Logger.getLogger("de.birte.ixmetro").log(Level.WARNING,
                                "Dateisystemwarnung BS 003!", ex);
                    }
                } catch (DocumentException ex) {
                    Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE,
                            "Dateisystemzugriffsfehler (PDF) 002!", ex);
                    System.exit(0);
                }
            } catch (IOException ex) {
                // This catch covers IOExceptions from the template read, temp file creation, the
                // output stream and font loading; each one ends the process.
                Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE,
                        "Dateisystemzugriffsfehler (vorlage.pdf) 006!", ex);
                System.exit(0);
            }
            
        // Hinweis anzeigen dass die Klasse mehr als 35 SuS hat
        } else {
            // The connection is closed here too, because this branch skips the list query and the
            // closeDB that follows it.
            dataBase.closeDB();
            MessageDialog mdlgStatus = new MessageDialog(this, parent, true, 1,
                    "In der Klasse sind mehr als 35 Schüler! (" + anzrows + ")");
            // Rückmeldung beim Timer
            parent.outTimer.lastAction();
            mdlgStatus.setVisible(true);
        }
    }

    /**
     * Abbrechen und Dialog schliessen
     * 
     * @param evt
     */
    private void abbrechenDaten(ActionEvent evt) {
        // Rueckmeldung ueber einen Timeraufruf
        parent.outTimer.lastAction();
        // Hiding first ends the modal setVisible(true) call that showed the dialog; dispose then
        // frees its window resources.
        setVisible(false);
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
        // Any item event enables the button, and nothing in this class disables it again after the
        // first pick.
        createButton.setEnabled(true);
    }

    /**
     * @param args
     *            the command line arguments
     */
    public static void main(String args[]) {
        // A standalone start builds the dialog on the event thread, with no owner and the
        // MainFrame from MainFrame.getInstance() as parent. The remaining arguments are null.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                AnalysePDFDialog dialog = new AnalysePDFDialog(null,
                        MainFrame.getInstance(), true, null, null, null);
                // The windowClosing handler does nothing, and the undecorated dialog has no close
                // box, so abbrechenButton is how it is closed.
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
