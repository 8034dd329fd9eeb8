/*
 * Shows an undecorated modal dialog in which the user picks a class from the distinct klasse
 * values of table B2U and then gets a one-page PDF list of that class's rows. The constructor
 * loads the class names before initComponents builds the combo box from them, then sizes
 * everything from the parent's font and spacing metrics. Picking a class enables the create
 * button; showClass counts and reads the class rows, stamps them onto a template PDF in a temp
 * file and opens it with the program in parent.userData[7]. Each database step opens its own
 * BirteDataBase and closes it, and a database error ends the JVM.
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
 * ClassPDFDialog.java
 */
public final class ClassPDFDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    private JButton abbrechenButton;
    private JComboBox choiceKlasse;
    private JPanel classPDFPanel;
    private JButton createButton;
    private JLabel hintLabel;
    private JLabel titelLabel;

    /**
     * Row count shared by two steps: the constructor stores the number of classes here, and
     * showClass the number of rows in the chosen class, which then sizes schuelerListe and bounds
     * the PDF loop.
     */
    private int anzrows = 0;

    /**
     * Filled by showClass with one entry per row: the result of dekryptuserinfo on the userinfo
     * column, a space, then the id.
     */
    private String[] schuelerListe;
    /**
     * Sorted distinct class names; it must be filled before initComponents, because the combo box
     * is built from this array.
     */
    private String[] klassenListe;

    private MainFrame parent;
    private BirteDataBase dataBase;

    /**
     * Runs two queries to fill klassenListe, then builds and lays out the components. The queries
     * must come first, since initComponents reads the array, and parent must be set before either,
     * since initComponents reads its metrics.
     */
    public ClassPDFDialog(Dialog dialog, MainFrame parent, boolean modal) {

    super(dialog, true);
    this.parent = parent;
    

        try{
            // A failure to open the database logs the error and ends the whole JVM through
            // System.exit(0).
            dataBase = new BirteDataBase();            
        } catch (Exception ex) {          
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE,"Kritischer Datenbankfehler 001!", ex);
            System.exit(0);
        }
        
        try {
            // The count sizes klassenListe before the names are read, because a ResultSet doesn't
            // give its length up front.
            dataBase.resultSet = dataBase.statement.executeQuery("SELECT COUNT(DISTINCT klasse) from B2U");
            dataBase.resultSet.next();
            anzrows = Integer.parseInt(dataBase.resultSet.getObject(1).toString());
            dataBase.resultSet = dataBase.statement.executeQuery("SELECT DISTINCT klasse from B2U order by klasse");
            klassenListe = new String[anzrows];
            int c = 0;
            while (dataBase.resultSet.next()) {
                klassenListe[c] = dataBase.resultSet.getObject(1).toString();
                c++;
            }            
        } catch (Exception ex) {          
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE,"Kritischer Datenbankfehler 002!", ex);
            System.exit(0);
        }
        // The connection is closed before the UI is built; showClass opens a fresh BirteDataBase
        // for its own queries.
        dataBase.closeDB();

        initComponents();

        classPDFPanel.setBorder(new LineBorder(new Color(0, 133, 103), parent.distance / 2, true));

        // All bounds are pixels derived from the parent's metrics; with fontSize 16 and distance
        // 10 the title starts at x 20 and is 18*16 = 288 wide, and the panel is 20*16+40 = 360
        // wide.
        titelLabel.setBounds(2 * parent.distance, parent.distance, (2 + 8 + 8) * parent.fontSize, parent.labelHeight);
        hintLabel.setBounds(2 * parent.distance, parent.distance + parent.labelHeight, 12 * parent.fontSize, parent.labelHeight);
        // The combo box starts at 2*distance + 12.5*fontSize, half a font size right of where the
        // 12*fontSize wide hint label ends, and is 4*fontSize wide; with fontSize 16 and distance
        // 10 that is x 220 and width 64, while the hint ends at 212.
        choiceKlasse.setBounds((2 * parent.distance) + 25 * parent.fontSize / 2, parent.distance + parent.labelHeight + 3, 8 * parent.fontSize / 2, parent.labelHeight - parent.smallSize);
        classPDFPanel.setBounds(0, 0, 20 * parent.fontSize + 4 * parent.distance, 3 * parent.labelHeight + 5 * parent.distance);

        // The two 7*fontSize buttons sit 2*fontSize and 11*fontSize past the left margin, which
        // leaves 2*distance+2*fontSize free on each side of the panel.
        abbrechenButton.setBounds((2 * parent.distance) + 2 * parent.fontSize, 3 * parent.distance + 2 * parent.labelHeight, 7 * parent.fontSize, parent.labelHeight);
        createButton.setBounds((2 * parent.distance) + 11 * parent.fontSize, 3 * parent.distance + 2 * parent.labelHeight, 7 * parent.fontSize, parent.labelHeight);

        // With no selection at start, the first pick fires an item event, and that event is what
        // enables createButton.
        choiceKlasse.setSelectedIndex(-1);
        createButton.setEnabled(false);

        // Centers the dialog in maxWidth x maxHeight using the panel's size; with maxWidth 1280
        // and a 360 wide dialog, x = (1280-360)/2 = 460.
        this.setBounds((parent.maxWidth - 20 * parent.fontSize - 4 * parent.distance) / 2,
                        (parent.maxHeight - 3 * parent.labelHeight - 5 * parent.distance) / 2,
                        20 * parent.fontSize + 4 * parent.distance, 3 * parent.labelHeight + 5 * parent.distance);

    }

    /**
     * Creates and styles the components under null layouts; the bounds set here are replaced by
     * the constructor once this returns, so real positions belong there.
     */
    private void initComponents() {

        classPDFPanel = new JPanel();
        titelLabel = new JLabel();
        hintLabel = new JLabel();
        choiceKlasse = new JComboBox(klassenListe);
        abbrechenButton = new JButton();
        createButton = new JButton();

        setResizable(false);
        setUndecorated(true);
        getContentPane().setLayout(null);

        classPDFPanel.setBackground(new Color(254, 254, 254));
        classPDFPanel.setFocusCycleRoot(true);
        classPDFPanel.setLayout(null);

        titelLabel.setBackground(new Color(153, 204, 255));
        titelLabel.setFont(new Font(parent.fontString, Font.BOLD, parent.fontSize)); // NOI18N
        titelLabel.setText("Schülerliste generieren");
        titelLabel.setFocusable(false);
        classPDFPanel.add(titelLabel);
        titelLabel.setBounds(0, 0, 109, 14);

        hintLabel.setFont(new Font(parent.fontString, Font.PLAIN, parent.fontSize - parent.smallSize)); // NOI18N
        hintLabel.setText("Bitte wählen Sie die Klasse");
        hintLabel.setFocusable(false);
        classPDFPanel.add(hintLabel);
        hintLabel.setBounds(0, 0, 126, 14);

        choiceKlasse.setBackground(new Color(255, 255, 204));
        choiceKlasse.setFont(new Font(parent.fontString, Font.BOLD, parent.fontSize - parent.smallSize)); // NOI18N
        // Uses a heavyweight popup window for the class list.
        choiceKlasse.setLightWeightPopupEnabled(false);
        choiceKlasse.setOpaque(false);
        // Any item event, selection or deselection, enables createButton via changeChoiceKlasse.
        choiceKlasse.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                changeChoiceKlasse(evt);
            }
        });
        classPDFPanel.add(choiceKlasse);
        choiceKlasse.setBounds(0, 0, 29, 22);

        abbrechenButton.setBackground(Color.red);
        abbrechenButton.setFont(new Font(parent.fontString, Font.BOLD, parent.fontSize - parent.smallSize)); // NOI18N
        abbrechenButton.setText("Abbrechen");
        abbrechenButton.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, new Color(255, 153, 153), new Color(255, 153, 153), null, null));
        abbrechenButton.setMaximumSize(new Dimension(7 * parent.fontSize, parent.labelHeight));
        abbrechenButton.setPreferredSize(new Dimension(7* parent.fontSize, parent.labelHeight));
        abbrechenButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
            abbrechenDaten(evt);
        }
        });
        classPDFPanel.add(abbrechenButton);
        abbrechenButton.setBounds(0, 0, 35, 9);

        createButton.setBackground(new Color(0, 153, 102));
        createButton.setFont(new Font(parent.fontString, Font.BOLD, parent.fontSize - parent.smallSize)); // NOI18N
        createButton.setText("Liste erstellen");
        createButton.setActionCommand("Liste generieren");
        createButton.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        createButton.setEnabled(false);
        createButton.setMaximumSize(new Dimension(7 * parent.fontSize, parent.labelHeight));
        createButton.setPreferredSize(new Dimension(7* parent.fontSize, parent.labelHeight));
        createButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                showClass(evt);
            }
        });
        classPDFPanel.add(createButton);
        createButton.setBounds(0, 0, 35, 9);

        getContentPane().add(classPDFPanel);
        classPDFPanel.setBounds(0, 0, 0,0);

        }

    /**
     * Counts the chosen class's rows. Below 36, it reads them sorted by name, writes them onto
     * page one of the template and opens the result; otherwise it only shows a message with the
     * count.
     */
    private void showClass(ActionEvent evt) {

            // Like every handler here, it first reports the action to parent.outTimer.
            parent.outTimer.lastAction();

            // y positions of the rows on the template page; the last entry is the header line
            final int yzeilen[] = {594, 582, 569, 556, 543, 531, 518, 505, 493, 480, 467, 454, 442, 429, 416, 403, 391,
                                    378, 366, 352, 340, 327, 314, 301, 288, 276, 263, 250, 238, 225, 212, 199, 186,
                                    173, 161, 702};
            // Indices 0 to 4 are the row columns from left to right; 5 and 6 are the two header
            // positions where the class name is printed.
            final int xspalten[] = {72, 160, 230, 275, 320, 124, 312};

            // quotes are doubled so the class name cannot break out of the SQL literal
            String klasse = String.valueOf(choiceKlasse.getSelectedItem()).replace("'", "''");

            try{
                dataBase = new BirteDataBase();
            } catch (Exception ex) {
                Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE,"Kritischer Datenbankfehler 001!", ex);
                System.exit(0);
            }

            try {
                // Both queries use the same where clause, so this count matches the number of rows
                // the next query reads into the array.
                dataBase.resultSet = dataBase.statement.executeQuery(
                        "SELECT COUNT(id) from B2U where ( klasse like '" + klasse + "' and id >0 ) ");
                dataBase.resultSet.next();
                anzrows = Integer.parseInt(dataBase.resultSet.getObject(1).toString());
            } catch (Exception ex) {
                Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE,"Kritischer Datenbankfehler 002!", ex);
                System.exit(0);
            }

            // yzeilen holds 35 row positions (indices 0 to 34) plus the header, so this limit
            // keeps j inside them; a class of exactly 35 ends on the row at y 161.
            if(anzrows<36){

                try {
                    dataBase.resultSet = dataBase.statement.executeQuery(
                            "SELECT id,name,userinfo from B2U where ( klasse like '" + klasse + "' and id >0 ) order by name");

                    int c = 0;
                    schuelerListe = new String[anzrows];

                    while (dataBase.resultSet.next()) {

                            // The PDF loop splits this entry on single spaces and reads only parts
                            // 0 to 5.
                            schuelerListe[c] = dataBase.dekryptuserinfo(dataBase.resultSet.getObject(3).toString()) + " " + dataBase.resultSet.getObject(1).toString();
                            c++;

                    }
                } catch (Exception ex) {
                    Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE,"Kritischer Datenbankfehler 002!", ex);
                    System.exit(0);
                }

            // Closes the connection before the PDF work; the else branch closes it on its own
            // path.
            dataBase.closeDB();

                try {

                    // Reads the template from the classpath. The output goes to a fresh temp file
                    // named schueler_*.pdf, deleted when the JVM exits, so a viewer can still open
                    // it meanwhile.
                    PdfReader reader = new PdfReader(getClass().getResource("/ixmetro/pdf/vorlage.pdf"));
                    File showPDF = java.io.File.createTempFile("schueler_", ".pdf");

                    showPDF.deleteOnExit();

                    try {
                        PdfStamper stamper = new PdfStamper(reader,
                                new FileOutputStream(showPDF));

                        // getOverContent(1) draws above the template's first page, so the text
                        // overlays its existing content.
                        PdfContentByte content = stamper.getOverContent(1);

                        // Times Roman in CP1252, not embedded; the class name is then printed at
                        // 14 point and the rows at 10 point.
                        BaseFont bf = BaseFont.createFont(BaseFont.TIMES_ROMAN,
                                BaseFont.CP1252, false);

                        content.beginText();

                        content.setFontAndSize(bf, 14);
                        // PDF coordinates start at the page's bottom left, so the header at y 702
                        // lies above the first row at 594, and rows move down as y shrinks.
                        content.setTextMatrix(xspalten[5],yzeilen[35]);
                        content.showText(choiceKlasse.getSelectedItem().toString());
                        content.setTextMatrix(xspalten[6],yzeilen[35]);
                        content.showText(choiceKlasse.getSelectedItem().toString());
                        content.setFontAndSize(bf, 10);

                        for (int j = 0; j < anzrows; j++) {

                            // Part 0 goes to the first column, parts 1 to 3 joined with dots to
                            // the second, part 5 to both the third and fourth, and part 4 picks
                            // the fifth: exactly M prints m, anything else prints w.
                            String[] schuelerDaten = schuelerListe[j].split(" ");

                            content.setTextMatrix(xspalten[0],yzeilen[j]);
                            content.showText(schuelerDaten[0]);
                            content.setTextMatrix(xspalten[1],yzeilen[j]);
                            content.showText(schuelerDaten[1] + "." + schuelerDaten[2]+ "." + schuelerDaten[3]);
                            content.setTextMatrix(xspalten[2],yzeilen[j]);
                            content.showText(schuelerDaten[5]);
                            content.setTextMatrix(xspalten[3],yzeilen[j]);
                            content.showText(schuelerDaten[5]);
                            content.setTextMatrix(xspalten[4],yzeilen[j]);
                            if(schuelerDaten[4].equals("M")){
                                content.showText("m");
                            } else {
                                content.showText("w");
                            }

                        }

                    content.endText();
                    // Closing the stamper finishes the output file, so it has to happen before a
                    // viewer is started on it.
                    stamper.close();

                    try{
                            // On Windows, userData[7] is started with the switches shown before
                            // the file path; elsewhere it gets only the path. start() returns
                            // without waiting for the viewer.
                            if (Executable.isWindows()) {
                                try {
                                    ProcessBuilder pb = new ProcessBuilder(
                                        parent.userData[7], "/e:on", "/c", "start", "", showPDF.getAbsolutePath());
                                    pb.start();
                                } catch(IOException err) {
                                    // If the program can't be started, a modal hint asks the user
                                    // to install a reader, and this dialog stays open.
                                    new MessageDialog(this, parent, true, 1, "Bitte installieren Sie den Acrobat Reader").setVisible(true);
                                }
                            } else {
                                try {
                                    ProcessBuilder pb = new ProcessBuilder(
                                        parent.userData[7], showPDF.getAbsolutePath());
                                    pb.start();
                                } catch(IOException err) {
                                    new MessageDialog(this, parent, true, 1, "Bitte installieren Sie einen PDF Viewer").setVisible(true);
                                }
                            }
                        } catch(Exception ex) {
                            // Other launch errors are only logged as a warning, unlike the PDF and
                            // file errors below, which end the JVM.
                            Logger.getLogger("de.birte.ixmetro").log(Level.WARNING,"Dateisystemwarnung BS 003",ex);
                        }

                    } catch (DocumentException ex) {
                        Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE,"Dateisystemzugriffsfehler (PDF) 002!",ex);
                        System.exit(0);
                    }


                } catch (IOException ex) {
                    Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE,"Dateisystemzugriffsfehler 002!",ex);
                    System.exit(0);
                }

            } else {

                // Closes the connection that was opened for the count.
                dataBase.closeDB();
                MessageDialog dialog = new MessageDialog(this, parent, true, 1, "In der Klasse sind mehr als 35 Schüler! (" + anzrows + ")");
                parent.outTimer.lastAction();
                dialog.setVisible(true);

            }
    }

    /**
     * Closes the dialog without database work, since no connection stays open between handler
     * calls.
     */
    private void abbrechenDaten(ActionEvent evt) {
        parent.outTimer.lastAction();
        this.setVisible(false);
    this.dispose();
      }

    private void changeChoiceKlasse(ItemEvent evt) {
        parent.outTimer.lastAction();
        createButton.setEnabled(true);
    }

  /**
   * Standalone entry that builds the dialog on the event thread with no owner dialog and the
   * MainFrame singleton; the window listener does nothing on close.
   */
  public static void main(String args[]) {

    EventQueue.invokeLater(new Runnable() {

      @Override
      public void run() {

        ClassPDFDialog pdfDialog = new ClassPDFDialog(null, MainFrame.getInstance(), true);

        pdfDialog.addWindowListener(new WindowAdapter() {

          @Override
          public void windowClosing(WindowEvent e) {
          }

        });

        pdfDialog.setVisible(true);

      }

    });

  }

}
