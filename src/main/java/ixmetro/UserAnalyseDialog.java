/*
 * Lets the user pick a class, then all pupils or one pupil with a focus, and renders the chosen
 * evaluation as a PDF that an outside viewer opens. The constructor loads the class names.
 * changeChoiceKlasse refills the pupil list from the database, and changechoiceName shows the
 * focus choice and enables the button. AnalyseUser reads each pupil's stored results and stamps
 * them onto pages of a template through PdfStamper, as a class grid, a section report or an answer
 * listing. Every drawing method shares over, kopfzeile and kopfzeile_r as a cursor that moves down
 * the current page, so newPage or newPageSL must set them up before anything is drawn.
 */
package ixmetro;

import com.lowagie.text.BadElementException;
import com.lowagie.text.Chunk;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.List;
import com.lowagie.text.ListItem;
import com.lowagie.text.PageSize;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.pdf.HyphenationAuto;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;
import com.lowagie.tools.Executable;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

/**
 * Lets the user choose a class and a pupil, or all pupils, before starting an analysis.
 * Draws evaluation PDFs onto pages obtained from a PdfStamper. Text is placed from the top down,
 * and the fields kopfzeile and kopfzeile_r hold the current vertical position for the left and
 * right blocks.
 */
public final class UserAnalyseDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    /**
     * lr is the margin in points on both sides, and fusszeile is the lowest y a block may reach
     * before neueSeiteWennNoetig opens a new page. PDF y grows upward, so every step down the page
     * subtracts from kopfzeile (left/full width) or kopfzeile_r (right half).
     */
    int lr = 56, kopfzeile = 760, kopfzeile_r = 760, fusszeile = 71;
    /**
     * PageSize.A4 is 595 by 842 points, so the width between the margins is 595 - 2*56 = 483. That
     * is the total width of the full-width tables below.
     */
    float breite = PageSize.A4.getWidth(), hoehe = PageSize.A4.getHeight();

    /**
     * Stays true while changeChoiceKlasse rebuilds choiceName, because the action events fired by
     * removeAllItems, addItem and setSelectedIndex would otherwise enable analyseButton.
     */
    private Boolean changeKlasse = false;
    /**
     * anzrows sizes klassenListe from the COUNT query; anzNamen sizes the per-pupil arrays, each
     * with one extra slot for the "Alle SuS" entry.
     */
    private int anzrows = 0, anzNamen = 0;

    // Array für die Klassen
    private String[] klassenListe, schuelerListe;
    /**
     * Parallel to the items of choiceName. Slot 0 is "alle" for "Alle SuS", and each later slot
     * holds the second column (passwort) of the pupil query, which is later passed as kennung to
     * leseErgebnisse.
     */
    private String[] idListeNamen;
    /**
     * 1 when the fifth token of the decrypted user data is "M", otherwise 2; AnalyseUser turns 1
     * into "Er" and anything else into "Sie".
     */
    private short[]  idListeSex;

    private JButton abbrechenButton, analyseButton;
    private JComboBox<String> choiceDiagnose, choiceKlasse, choiceName;
    private JLabel diagnoseLabel, hintLabel, titelLabel, vornameLabel;
    private JPanel userDiagnosePanel;


    // Main-Frame als Parent-Model
    private MainFrame       parent;

    // open a database connection
    private BirteDataBase   dataBase;

    /**
     * Supplies the module tables (modul, name, aufgaben, bereich, bereichModule) and the rating
     * and threshold rules used by every report.
     */
    Diagnose diagnose = new Diagnose();

    /**
     * Created anew by each AnalyseUser call; over and under are reassigned by newPage/newPageSL to
     * the content layers of the page currently being written.
     */
    PdfStamper stamper;
    PdfContentByte over, under;
    /**
     * Creates new form UserAnalyseDialog
     */
    public UserAnalyseDialog(Dialog parent, MainFrame elternFrame, boolean mode) {

        // Modal, so the owner dialog stays blocked until this dialog is disposed.
        super(parent, true);

        this.parent = elternFrame;

        // Any database failure here is logged and the whole program ends with exit code 0, both
        // when opening and when querying.
        try {
            dataBase = new BirteDataBase();
        }
        catch (Exception ex) {
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler 001!", ex);
            System.exit(0);
        }

        try {
            // Anzahl Klassen

            dataBase.resultSet = dataBase.statement.executeQuery("SELECT COUNT(DISTINCT klasse) from B2U");
            // The count must come first because klassenListe is a fixed array filled by the second
            // query. If the two queries disagreed, the loop would overrun the array and fall into
            // the exit path.
            dataBase.resultSet.next();
            anzrows = Integer.parseInt(dataBase.resultSet.getObject(1).toString());


            // Klassen-Liste

            dataBase.resultSet = dataBase.statement.executeQuery("SELECT DISTINCT klasse from B2U order by klasse");

            int index = 0;

            klassenListe = new String[anzrows];

            while (dataBase.resultSet.next()) {
                klassenListe[index] = dataBase.resultSet.getObject(1).toString();
                index++;
            }
        }
        catch (Exception ex) {
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler 002!", ex);
            System.exit(0);
        }

        // The connection is closed before the widgets are built; each later query opens its own
        // BirteDataBase.
        dataBase.closeDB();

        // Must run after klassenListe is filled, since choiceKlasse's model is built directly from
        // that array.
        initComponents();

        // Every size and position here is derived from the MainFrame metrics (distance, fontSize,
        // labelHeight, smallSize), so the dialog scales with the main window's font.
        userDiagnosePanel.setBorder(new LineBorder(new Color(0, 133, 103), elternFrame.distance/2, true));

        titelLabel.setBounds(2*elternFrame.distance, elternFrame.distance, 21*elternFrame.fontSize, elternFrame.labelHeight);
        hintLabel.setBounds(2*elternFrame.distance, elternFrame.distance+elternFrame.labelHeight, 12*elternFrame.fontSize, elternFrame.labelHeight);
        vornameLabel.setBounds(2*elternFrame.distance, elternFrame.distance+2*elternFrame.labelHeight, 15*elternFrame.fontSize,elternFrame.labelHeight);
        diagnoseLabel.setBounds(2*elternFrame.distance, elternFrame.distance+3*elternFrame.labelHeight, 15*elternFrame.fontSize,elternFrame.labelHeight);

        // All three combo boxes start at x = 2*distance + 26*fontSize/2 (integer division), to the
        // right of the label texts, one labelHeight apart vertically.
        choiceKlasse.setBounds(2*elternFrame.distance+26*elternFrame.fontSize/2, elternFrame.distance+elternFrame.labelHeight+3, 8*elternFrame.fontSize/2, elternFrame.labelHeight-elternFrame.smallSize);
        choiceName.setBounds(2*elternFrame.distance+26*elternFrame.fontSize/2, elternFrame.distance+2*elternFrame.labelHeight+3, 16*elternFrame.fontSize/2, elternFrame.labelHeight-elternFrame.smallSize);
        choiceDiagnose.setBounds(2*elternFrame.distance+26*elternFrame.fontSize/2, elternFrame.distance+3*elternFrame.labelHeight+3, 16*elternFrame.fontSize/2, elternFrame.labelHeight-elternFrame.smallSize);

        // The order matters: AnalyseUser treats index 0 as the whole test, 1 to 4 as a section
        // number passed to pdfBereiche, and 5 as the answer listing.
        choiceDiagnose.addItem("Gesamttest BIRTE 2");
        choiceDiagnose.addItem("Orientierung");
        choiceDiagnose.addItem("Basiskompetenzen");
        choiceDiagnose.addItem("Rechnen");
        choiceDiagnose.addItem("Grundvorstellungen");
        choiceDiagnose.addItem("Schülerlösungen");

        userDiagnosePanel.setBounds(0, 0, 21*elternFrame.fontSize+4*elternFrame.distance, 5*elternFrame.labelHeight+5*elternFrame.distance);
        abbrechenButton.setBounds(2*elternFrame.distance+1*elternFrame.fontSize, 3*elternFrame.distance+4*elternFrame.labelHeight, 7*elternFrame.fontSize, elternFrame.labelHeight);
        analyseButton.setBounds(2*elternFrame.distance+13*elternFrame.fontSize, 3*elternFrame.distance+4*elternFrame.labelHeight, 7*elternFrame.fontSize, elternFrame.labelHeight);

        // The focus choice is only shown once a single pupil is chosen in changechoiceName.
        choiceDiagnose.setVisible(false);
        diagnoseLabel.setVisible(false);

        // Clears the preselected first class. Because choiceName and choiceDiagnose are disabled
        // afterwards, nothing further can be chosen until a class is picked.
        choiceKlasse.setSelectedIndex(-1);
        choiceDiagnose.setSelectedIndex(0);
        choiceName.setEnabled(false);
        choiceDiagnose.setEnabled(false);

        // Centres the dialog in MainFrame.maxWidth by maxHeight, using the same width and height
        // as the panel.
        setBounds((elternFrame.maxWidth-21*elternFrame.fontSize-4*elternFrame.distance)/2,(elternFrame.maxHeight-5*elternFrame.labelHeight-5*elternFrame.distance)/2, 21*elternFrame.fontSize+4*elternFrame.distance, 5*elternFrame.labelHeight+5*elternFrame.distance);

    }

    /**
     * Creates and styles the widgets with placeholder bounds that the constructor replaces; null
     * layouts mean every position is absolute.
     */
    private void initComponents() {
        userDiagnosePanel = new JPanel();
        titelLabel = new JLabel();
        hintLabel = new JLabel();
        vornameLabel = new JLabel();
        diagnoseLabel = new JLabel();
        choiceKlasse = new JComboBox<>(klassenListe);
        choiceName = new JComboBox<>();
        choiceDiagnose = new JComboBox<>();
        abbrechenButton = new JButton();
        analyseButton = new JButton();

        setResizable(false);
        // No title bar, so the dialog is closed only through the Schließen button.
        setUndecorated(true);
        getContentPane().setLayout(null);

        userDiagnosePanel.setBackground(new Color(254, 254, 254));
        userDiagnosePanel.setFocusCycleRoot(true);
        userDiagnosePanel.setLayout(null);

        titelLabel.setBackground(new Color(153, 204, 255));
        titelLabel.setFont(new Font(parent.fontString, Font.BOLD, parent.fontSize)); // NOI18N
        titelLabel.setText("Diagnose");
        titelLabel.setFocusable(false);
        userDiagnosePanel.add(titelLabel);
        titelLabel.setBounds(0, 0, 44, 14);

        hintLabel.setFont(new Font(parent.fontString, Font.PLAIN, parent.fontSize-parent.smallSize)); // NOI18N
        hintLabel.setText("Bitte wählen Sie die Klasse");
        hintLabel.setFocusable(false);
        userDiagnosePanel.add(hintLabel);
        hintLabel.setBounds(0, 0, 126, 14);

        vornameLabel.setFont(new Font(parent.fontString, Font.PLAIN, parent.fontSize-parent.smallSize)); // NOI18N
        vornameLabel.setText("Bitte wählen Sie den Namen");
        vornameLabel.setFocusable(false);
        userDiagnosePanel.add(vornameLabel);
        vornameLabel.setBounds(0, 0, 133, 14);

        diagnoseLabel.setFont(new Font(parent.fontString, Font.PLAIN, parent.fontSize-parent.smallSize)); // NOI18N
        diagnoseLabel.setText("Bitte wählen Sie den Schwerpunkt");
        diagnoseLabel.setFocusable(false);
        userDiagnosePanel.add(diagnoseLabel);
        diagnoseLabel.setBounds(0, 0, 162, 14);

        choiceKlasse.setBackground(new Color(255, 255, 204));
        choiceKlasse.setFont(new Font(parent.fontString, Font.BOLD, parent.fontSize-parent.smallSize)); // NOI18N
        // Heavyweight popups let the drop-down lists draw above heavyweight components.
        choiceKlasse.setLightWeightPopupEnabled(false);
        choiceKlasse.setOpaque(false);

        // The listener ignores the event's state change, so it runs on deselection events as well
        // as on selection; each run rebuilds the pupil list from scratch.
        choiceKlasse.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent event) {
                changeChoiceKlasse(event);
            }

        });
        userDiagnosePanel.add(choiceKlasse);
        choiceKlasse.setBounds(0, 0, 29, 22);

        choiceName.setBackground(new Color(255, 255, 204));
        choiceName.setFont(new Font(parent.fontString, Font.BOLD, parent.fontSize-parent.smallSize)); // NOI18N
        choiceName.setLightWeightPopupEnabled(false);
        choiceName.setOpaque(false);

        // Action events also arrive from programmatic changes to choiceName, which is why
        // changechoiceName checks for index -1 and for changeKlasse.
        choiceName.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                changechoiceName(event);
            }
        });
        userDiagnosePanel.add(choiceName);
        choiceName.setBounds(0, 0, 29, 22);

        choiceDiagnose.setBackground(new Color(255, 255, 204));
        choiceDiagnose.setFont(new Font(parent.fontString, Font.BOLD, parent.fontSize-parent.smallSize)); // NOI18N
        choiceDiagnose.setLightWeightPopupEnabled(false);
        choiceDiagnose.setOpaque(false);
        userDiagnosePanel.add(choiceDiagnose);
        choiceDiagnose.setBounds(0, 0, 29, 22);

        abbrechenButton.setBackground(java.awt.Color.red);
        abbrechenButton.setFont(new Font(parent.fontString, Font.BOLD, parent.fontSize-parent.smallSize)); // NOI18N
        abbrechenButton.setText("Schließen");
        abbrechenButton.setBorder(BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED, new java.awt.Color(255, 153, 153), new java.awt.Color(255, 153, 153), null, null));
        abbrechenButton.setMaximumSize(new java.awt.Dimension(7*parent.fontSize, parent.labelHeight));
        abbrechenButton.setPreferredSize(new java.awt.Dimension(7*parent.fontSize, parent.labelHeight));
        abbrechenButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                abbrechenDaten(event);
            }
        });
        userDiagnosePanel.add(abbrechenButton);
        abbrechenButton.setBounds(0, 0, 35, 9);

        analyseButton.setBackground(new Color(0, 153, 102));
        analyseButton.setFont(new Font(parent.fontString, Font.BOLD, parent.fontSize-parent.smallSize)); // NOI18N
        analyseButton.setText("Anzeigen");
        analyseButton.setBorder(BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        analyseButton.setMaximumSize(new java.awt.Dimension(7*parent.fontSize, parent.labelHeight));
        // A second press within 2000 ms does not fire another action, which keeps one click from
        // starting two PDF runs.
        analyseButton.setMultiClickThreshhold(2000);
        analyseButton.setPreferredSize(new java.awt.Dimension(7*parent.fontSize, parent.labelHeight));
        analyseButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                AnalyseUser(event);
            }
        });
        userDiagnosePanel.add(analyseButton);
        analyseButton.setBounds(0, 0, 35, 9);

        getContentPane().add(userDiagnosePanel);
        // The real panel bounds are set in the constructor after this returns.
        userDiagnosePanel.setBounds(0, 0, 0, 0);
    }

    /**
     * Draws a coloured result grid in the right half of the page, starting at kopfzeile_r, and
     * moves kopfzeile_r below it. cellValuesShort holds rows*cols codes in row order, and zeilen
     * holds one label per row.
     */
    private void pdfTabelleRes(PdfContentByte cb, String titel, short[] cellValuesShort, String[] zeilen, int rows, int cols, float newHeightFactor) throws DocumentException {
        // a table
        PdfPTable table = new PdfPTable(cols+1);
        float[] widths = new float[cols+1];
        // The total width is always 220 points. For cols=9, cstep=140/9=15 and the label column
        // gets 220-135=85; for cols=4, cstep=35 and the label column gets 80.
        int titelShift = 0, cstep = 140/cols;
        widths[0] = 220 - cols*cstep;
        for(int j = 0; j < cols; j++) {
            widths[j+1] = cstep;
        }
        table.setTotalWidth(widths);
        table.setLockedWidth(true);

        // Titles of up to three characters are left out, and titelShift=18 then pulls the column
        // bottom and the cursor step back by the space the title would have used.
        if (titel.length()>3) {
            PdfPCell cell = new PdfPCell(new Phrase(titel, new com.lowagie.text.Font(com.lowagie.text.Font.BOLD, 11, com.lowagie.text.Font.NORMAL)));
            cell.setColspan(cols+1);
            cell.setPaddingTop(1);
            cell.setPaddingBottom(6);
            cell.setBorder(PdfPCell.NO_BORDER);
            table.addCell(cell);
        }
        else {
            titelShift = 18;
        }

        PdfPCell cell[][] = new PdfPCell[rows][cols+1];

        for(int i = 0; i < rows; i++) {
            cell[i][0] = null;
            cell[i][0] = new PdfPCell(new Phrase(zeilen[i], new com.lowagie.text.Font(com.lowagie.text.Font.BOLD, 8, com.lowagie.text.Font.NORMAL)));
            cell[i][0].setPaddingBottom(3);
            cell[i][0].setBorderWidthLeft(0);
            cell[i][0].setBorderWidthRight(0);
            cell[i][0].setBorderWidthTop(0);
            cell[i][0].setUseBorderPadding(true);
            if(i == rows-1) {
                cell[i][0].setBorderWidthBottom(0);
            }
            // newHeightFactor stretches each row; pdfBereiche passes 21/16 so a row is
            // (int)(16*21/16)=21 points high.
            cell[i][0].setFixedHeight(16*newHeightFactor);
            cell[i][0].setVerticalAlignment(PdfPCell.ALIGN_MIDDLE);
            table.addCell(cell[i][0]); // add the object that is en "cell"
            Color c = new Color(0, 153, 102);
			for(int j = 0; j < cols; j++) {
                cell[i][j+1] = null;

                // Code -1 gives an empty white cell, 0 a yellow "NB", 1 a red "F" and 2 a green
                // "OK"; any other value leaves the cell null and the next line throws.
                if(cellValuesShort[cols*i+j] == -1) {
                    cell[i][j+1] = new PdfPCell(new Phrase("", new com.lowagie.text.Font(com.lowagie.text.Font.BOLD, 8, com.lowagie.text.Font.NORMAL)));
                    cell[i][j+1].setBackgroundColor(Color.white);
                } else {
                    if (cellValuesShort[cols*i+j] == 0) {
                        cell[i][j+1] = new PdfPCell(new Phrase("NB", new com.lowagie.text.Font(com.lowagie.text.Font.BOLD, 8, com.lowagie.text.Font.NORMAL)));
                        cell[i][j+1].setBackgroundColor(Color.yellow);
                    } else {
                        if (cellValuesShort[cols*i+j] == 1) {
                            cell[i][j+1] = new PdfPCell(new Phrase("F", new com.lowagie.text.Font(com.lowagie.text.Font.BOLD, 8, com.lowagie.text.Font.NORMAL)));
                            cell[i][j+1].setBackgroundColor(Color.red);
                        } else {
                            if (cellValuesShort[cols*i+j] == 2) {
                                cell[i][j+1] = new PdfPCell(new Phrase("OK", new com.lowagie.text.Font(com.lowagie.text.Font.BOLD, 8, com.lowagie.text.Font.NORMAL)));
                                cell[i][j+1].setBackgroundColor(c);
                            }
                        }
                    }
                }
                cell[i][j+1].setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
                cell[i][j+1].setPaddingBottom(3);
                cell[i][j+1].setVerticalAlignment(PdfPCell.ALIGN_MIDDLE);
                cell[i][j+1].setBorderWidthRight(0);
                cell[i][j+1].setBorderWidthTop(0);
                cell[i][j+1].setUseVariableBorders(true);
                // The last row drops its bottom border, like the label column above.
                if(i == rows-1) {
                    cell[i][j+1].setBorderWidthBottom(0);
                }

                table.addCell(cell[i][j+1]); // add the object that is en "cell"
            }

        }

        // now add all this to the document
        ColumnText ctt = new ColumnText(cb);
        ctt.setAlignment(Element.ALIGN_RIGHT);
        ctt.setLeading(13);
        // The column runs from breite/2+11 to breite-lr. Its bottom lies rows*(int)(16*f)+20
        // points below kopfzeile_r, less titelShift.
        ctt.setSimpleColumn(breite/2+11, kopfzeile_r - (rows*(int)(16*newHeightFactor)+20)+titelShift, breite-lr, kopfzeile_r);
        ctt.addElement(table);
        // and finally, executing.
        ctt.go();
        ctt = null;
        table = null;

        // Example: rows=3, f=21/16 and no title gives 3*21+20=83, so kopfzeile_r drops by
        // 83+3-18=68 points.
        kopfzeile_r = kopfzeile_r - (rows*(int)(16*newHeightFactor)+20) - 3 + titelShift;
    }

    /**
     * Lays a bordered or borderless table of 11-point text between vonL and vonR, starting at
     * kopfzeile, and lowers kopfzeile by 15 points per row. cellValues holds rows*cols strings in
     * row order, and widths and align hold one entry per column.
     */
    private void pdfTabelleAufgaben(PdfContentByte cb, float[] widths, int rows, int cols, int[] align, String[] cellValues, float vonL, float vonR, boolean firstRowBold) throws DocumentException {
        ColumnText ct = new ColumnText(cb);

        PdfPTable table = new PdfPTable(cols);
        // firstRowBold also decides the table alignment and, below, whether cells keep their
        // borders; false yields a borderless, non-bold text grid.
        if (firstRowBold) {
            table.setHorizontalAlignment(PdfPTable.ALIGN_LEFT);
        }
        table.setTotalWidth(widths);
        table.setLockedWidth(true);

        PdfPCell cell[][] = new PdfPCell[rows][cols];

        for(int i = 0; i < rows; i++) {
            for(int j = 0; j < cols; j++) {
                cell[i][j] = null;

                if (firstRowBold && i == 0 ) {
                    cell[i][j] = new PdfPCell(new Phrase(cellValues[i*cols+j], new com.lowagie.text.Font(com.lowagie.text.Font.BOLD, 11, com.lowagie.text.Font.BOLD)));
                }
                else {
                    cell[i][j] = new PdfPCell(new Phrase(cellValues[i*cols+j], new com.lowagie.text.Font(com.lowagie.text.Font.BOLD, 11, com.lowagie.text.Font.NORMAL)));
                }

                cell[i][j].setHorizontalAlignment(align[j]);
                if (!firstRowBold) {
                    cell[i][j].setBorder(PdfPCell.NO_BORDER);
                }
                table.addCell(cell[i][j]); // add the object that is en "cell"
            }
        }

        // now add all this to the document

        ct.setAlignment(Element.ALIGN_LEFT);
        ct.setLeading(13);
        // The column is reserved at 15 points per row, and the same amount is taken from kopfzeile
        // whether or not the rows really need it.
        ct.setSimpleColumn(vonL, kopfzeile-rows*15, vonR, kopfzeile);
        ct.addElement(table);
        // and finally, executing.
        ct.go();
        ct = null; table = null; cell = null;

        kopfzeile = kopfzeile-rows*15;
    }

    /**
     * Same layout as pdfTabelleAufgaben but at 7 points with 10-point leading, reserving 11.5
     * points per row. The cast truncates, so 2 rows from kopfzeile=700 give a bottom of 677 and 5
     * rows give (int)642.5=642.
     */
    private void pdfTabelleLoesungen(PdfContentByte cb, float[] widths, int rows, int cols, int[] align, String[] cellValues, float vonL, float vonR, boolean firstRowBold) throws DocumentException {
        ColumnText ct = new ColumnText(cb);

        PdfPTable table = new PdfPTable(cols);
        if (firstRowBold) {
            table.setHorizontalAlignment(PdfPTable.ALIGN_LEFT);
        }
        table.setTotalWidth(widths);
        table.setLockedWidth(true);

        PdfPCell cell[][] = new PdfPCell[rows][cols];

        for(int i = 0; i < rows; i++) {
            for(int j = 0; j < cols; j++) {
                cell[i][j] = null;

                if (firstRowBold && i == 0 ) {
                    cell[i][j] = new PdfPCell(new Phrase(cellValues[i*cols+j], new com.lowagie.text.Font(com.lowagie.text.Font.BOLD, 7, com.lowagie.text.Font.BOLD)));
                }
                else {
                    cell[i][j] = new PdfPCell(new Phrase(cellValues[i*cols+j], new com.lowagie.text.Font(com.lowagie.text.Font.BOLD, 7, com.lowagie.text.Font.NORMAL)));
                }

                cell[i][j].setHorizontalAlignment(align[j]);
                if (!firstRowBold) {
                    cell[i][j].setBorder(PdfPCell.NO_BORDER);
                }
                table.addCell(cell[i][j]); // add the object that is en "cell"
            }
        }

        // now add all this to the document

        ct.setAlignment(Element.ALIGN_LEFT);
        ct.setLeading(10);
        ct.setSimpleColumn(vonL, (int)(kopfzeile-rows*11.5), vonR, kopfzeile);
        ct.addElement(table);
        // and finally, executing.
        ct.go();
        ct = null; table = null; cell = null;

        kopfzeile = (int)(kopfzeile-rows*11.5);
    }

    /**
     * Lists a pupil's answers: each row of cellValues has cols entries, and the last is a flag
     * that is not printed. The table therefore has cols-1 columns, and widths and align need
     * cols-1 entries.
     */
    private void pdfTabelleSuSLoesungen(PdfContentByte cb, float[] widths, int rows, int cols, int[] align, String[] cellValues, float vonL, float vonR) throws DocumentException {
        ColumnText ct = new ColumnText(cb);

        PdfPTable table = new PdfPTable(cols-1);
        com.lowagie.text.Font fsl = new com.lowagie.text.Font(com.lowagie.text.Font.BOLD, 7, com.lowagie.text.Font.NORMAL);
        fsl.setColor(Color.red);
        table.setHorizontalAlignment(PdfPTable.ALIGN_LEFT);
        table.setTotalWidth(widths);
        table.setLockedWidth(true);

        PdfPCell cell[][] = new PdfPCell[rows][cols-1];

        for(int i = 0; i < rows; i++)
        {
            for(int j = 0; j < cols-1; j++)
            {
                cell[i][j] = null;

                // Row 0 is the bold header; its flag value is not checked.
                if (i == 0 ) {
                    cell[i][j] = new PdfPCell(new Phrase(cellValues[i*cols+j], new com.lowagie.text.Font(com.lowagie.text.Font.BOLD, 7, com.lowagie.text.Font.BOLD)));
                }
                else {
                    // The flag is read at offset 3 of each row, so the rows must have four
                    // entries; "1" sets the whole row in red.
                    if (cellValues[i*cols+3].equals("1")) {
                        cell[i][j] = new PdfPCell(new Phrase(cellValues[i*cols+j], fsl));
                    }
                    else {
                        cell[i][j] = new PdfPCell(new Phrase(cellValues[i*cols+j], new com.lowagie.text.Font(com.lowagie.text.Font.BOLD, 7, com.lowagie.text.Font.NORMAL)));
                    }
                }

                cell[i][j].setHorizontalAlignment(align[j]);
                table.addCell(cell[i][j]); // add the object that is en "cell"
            }
        }
        // now add all this to the document

        ct.setAlignment(Element.ALIGN_LEFT);
        ct.setLeading(10);
        // Reserves 11.5 points per row like pdfTabelleLoesungen, so callers can predict the height
        // with the same formula.
        ct.setSimpleColumn(vonL, (int)(kopfzeile-rows*11.5), vonR, kopfzeile);
        ct.addElement(table);
        // and finally, executing.
        ct.go();
        ct = null; table = null; cell = null;

        kopfzeile = (int)(kopfzeile-rows*11.5);
    }

	/**
	 * Writes the evaluation PDF for the whole class or one pupil (all sections, one section or
	 * the pupil's answers) onto pages of vorlage.pdf and opens it like the class list.
	 */
	private void AnalyseUser(ActionEvent evt) {
		// Registers the click with parent.outTimer before doing any work.
		parent.outTimer.lastAction();
		try {
			// The PDF lives in a temporary file that is removed when the JVM exits, so the viewer
			// reads it while the program is still running.
			File showPDF = File.createTempFile("diagnose_", ".pdf");
			showPDF.deleteOnExit();
			// The template is read from the classpath, and its first page receives the first
			// report page; more pages are inserted by neueSeiteWennNoetig.
			stamper = new PdfStamper(new PdfReader(getClass().getResource("/ixmetro/pdf/vorlage.pdf")), new FileOutputStream(showPDF));
			// Index 0 of choiceName is "Alle SuS", which produces the class grid instead of a
			// single-pupil report.
			if (choiceName.getSelectedIndex() == 0) {
				newPage((short) 1);
				String[] namen = new String[idListeNamen.length];
				short[][] bewertung = new short[idListeNamen.length][];
				// Row 0 of the grid is its header, so pupils fill namen and bewertung from 1, and
				// ende ends up as the row count including that header.
				int ende = 1;
				for (int i = 1; i < idListeNamen.length; i++) {
					// Slots the pupil query did not fill stay null and are skipped, so they
					// produce no empty rows.
					if (idListeNamen[i] != null) {
						namen[ende] = schuelerListe[i];
						bewertung[ende] = new short[diagnose.modul.length];
						String[] ergebnisse = leseErgebnisse(idListeNamen[i]);
						for (int m = 0; m < diagnose.modul.length; m++) {
							// For each module the rating comes from the module's flag character in
							// ergebnisse[0] and the number of tasks coded '2'. zaehle gives -1
							// when there is no result, and pdfTabelleKlasse uses the rating (0 to
							// 3) as an image index.
							bewertung[ende][m] = diagnose.bewertung(m, ergebnisse[0].charAt(diagnose.modul[m]), zaehle(ergebnisse[m + 1], '2'));
						}
						ende++;
					}
				}
				pdfTabelleKlasse(over, namen, bewertung, ende);
			} else if (choiceDiagnose.getSelectedIndex() == 5) {
				pdfLoesungen(leseErgebnisse(idListeNamen[choiceName.getSelectedIndex()]));
			} else {
				// The focus index doubles as the section number, with 0 meaning all sections; the
				// pronoun goes into the sentences of pdfBereiche.
				pdfBereiche(leseErgebnisse(idListeNamen[choiceName.getSelectedIndex()]), choiceDiagnose.getSelectedIndex(), idListeSex[choiceName.getSelectedIndex()] == 1 ? "Er" : "Sie");
			}
			// The stamper writes the file on close, so it must finish before the viewer is
			// started.
			stamper.close();
			try {
				// The viewer program comes from parent.userData[7]. On Windows it receives extra
				// switches before the file path; elsewhere it gets only the path.
				if (Executable.isWindows()) {
					new ProcessBuilder(parent.userData[7], "/e:on", "/c", "start", "", showPDF.getAbsolutePath()).start();
				} else {
					new ProcessBuilder(parent.userData[7], showPDF.getAbsolutePath()).start();
				}
			} catch (IOException err) {
				// Only a failed viewer launch is reported in a dialog; the PDF itself already
				// exists at this point.
				new MessageDialog(this, parent, true, 1, Executable.isWindows() ? "Bitte installieren Sie den Acrobat Reader" : "Bitte installieren Sie einen PDF Viewer").setVisible(true);
			}
		} catch (Exception ex) {
			// Any other failure, from the template, a database or a parse, is logged and ends the
			// program.
			Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Dateisystemzugriffsfehler (PDF) 002!", ex);
			System.exit(0);
		}
	}

	/**
	 * Reads a pupil's module flags ([0]) and the stored result of each evaluated module ([1..13],
	 * null when none), only from databases that exist, so that no empty one is created.
	 */
	private String[] leseErgebnisse(String kennung) throws Exception {
		// Slots without a stored result stay null, which zaehle turns into -1 and the reports show
		// as not done.
		String[] ergebnisse = new String[diagnose.modul.length + 1];
		// Used unchanged when the pupil has no module database, so charAt lookups by module
		// position still find a character.
		ergebnisse[0] = "0000000000000000";
		// Both checks look in the directory parent.userData[5] for the script file the database
		// would open. Opening only when it exists keeps a missing file from being created as a
		// new, empty database.
		if (new File(parent.userData[5] + "/B2S" + kennung + ".script").exists()) {
			dataBase = new BirteDataBase(kennung, parent.modulListe);
			ergebnisse[0] = dataBase.getModule(kennung);
			dataBase.closeDB();
		}
		if (new File(parent.userData[5] + "/B2D" + kennung + ".script").exists()) {
			dataBase = new BirteDataBase(kennung);
			for (int m = 0; m < diagnose.modul.length; m++) {
				// getModulData reports whether a row was found and leaves it in
				// dataBase.resultSet, which must be read before the next call.
				if (dataBase.getModulData(kennung, diagnose.modul[m])) {
					ergebnisse[m + 1] = dataBase.resultSet.getObject(1).toString();
				}
			}
			dataBase.closeDB();
		}
		return ergebnisse;
	}

	/** The per-task codes of a result: 2 right, 1 wrong, 0 not done. */
	private static String[] codes(String ergebnis) {
		// Takes the header between the first character and the first '>', keeps the part after its
		// last ':' and splits it on 'v'. For example "<x:2v2v1>..." gives {"2","2","1"}. A result
		// without '>' throws here.
		String[] kopf = ergebnis.substring(1, ergebnis.indexOf('>')).split(":");
		return kopf[kopf.length - 1].split("v");
	}

	/** How many tasks of a result carry the code; -1 without a result. */
	private static int zaehle(String ergebnis, char code) {
		// Only the first character of each code is compared, so for {"2","2","1"} and '2' the
		// count is 2.
		if (ergebnis == null) {
			return -1;
		}
		int anzahl = 0;
		for (String c : codes(ergebnis)) {
			if (c.charAt(0) == code) {
				anzahl++;
			}
		}
		return anzahl;
	}

	/** Writes the text at the cursor between the two x values, as tall as it needs. */
	private void schreibe(String text, boolean fett, float von, float bis) throws DocumentException {
		// The first pass only measures how many lines fit into a ten-line column; the second draws
		// into a column exactly that tall and moves kopfzeile down 12 points per line. Text longer
		// than ten lines is measured as ten.
		StringBuilder z = new StringBuilder(text);
		pdfTextEintragen(z, fett, false, pdfTextEintragen(z, fett, true, 10, von, bis), von, bis);
	}

	/** Continues on a new page when a block of the given height would pass the foot line. */
	private short neueSeiteWennNoetig(short seite, int hoehe, boolean loesungen) throws DocumentException {
		// Example: at kopfzeile=120, a block of height 60 would end at 60, below fusszeile=71, so
		// a blank A4 page is inserted as page seite+1 and gets its heading. The caller must keep
		// the returned page number.
		if (kopfzeile - hoehe < fusszeile) {
			seite++;
			stamper.insertPage(seite, PageSize.A4);
			if (loesungen) {
				newPageSL(seite);
			} else {
				newPage(seite);
			}
		}
		return seite;
	}

	/** The pupil's result: the task table, then each chosen section with its modules. */
	private void pdfBereiche(String[] ergebnisse, int auswahl, String pronomen) throws DocumentException {
		// Writes the task table first, then for each selected section a percentage scale and a
		// result grid with sentences per module, moving to new pages as needed.
		short seite = 1;
		newPage(seite);
		// With auswahl 0 the range covers every module; otherwise bereichModule[auswahl-1] gives a
		// start index and an end index that is not included.
		int von = auswahl == 0 ? 0 : diagnose.bereichModule[auswahl - 1][0];
		int bis = auswahl == 0 ? diagnose.modul.length : diagnose.bereichModule[auswahl - 1][1];
		// One header row plus one row per module, five cells each. For a range from 3 to 7 that is
		// 4 modules and 25 strings.
		String[] tabelle = new String[5 * (bis - von + 1)];
		System.arraycopy(new String[] {"Modul", "Aufgaben", "richtig", "falsch", "nicht bearbeitet"}, 0, tabelle, 0, 5);
		for (int m = von; m < bis; m++) {
			int richtig = zaehle(ergebnisse[m + 1], '2');
			int falsch = zaehle(ergebnisse[m + 1], '1');
			int zeile = 5 * (m - von + 1);
			tabelle[zeile] = diagnose.name[m];
			tabelle[zeile + 1] = "" + diagnose.aufgaben[m];
			tabelle[zeile + 2] = richtig < 0 ? "-" : "" + richtig;
			tabelle[zeile + 3] = richtig < 0 ? "-" : "" + falsch;
			// Tasks not done are derived as total minus right minus wrong rather than counted, and
			// a missing result prints "-" in all three columns.
			tabelle[zeile + 4] = richtig < 0 ? "-" : "" + (diagnose.aufgaben[m] - richtig - falsch);
		}
		// The widths add up to 163+3*70+110=483, the full width between the margins.
		pdfTabelleAufgaben(over, new float[] {163f, 70f, 70f, 70f, 110f}, bis - von + 1, 5,
				new int[] {Element.ALIGN_LEFT, Element.ALIGN_CENTER, Element.ALIGN_CENTER, Element.ALIGN_CENTER, Element.ALIGN_CENTER},
				tabelle, lr, breite - lr, true);
		// 12 points of space between the task table and the first section.
		kopfzeile -= 12;
		for (int b = 0; b < diagnose.bereich.length; b++) {
			// With a specific focus only the matching section (auswahl == b+1) is drawn.
			if (auswahl != 0 && auswahl != b + 1) {
				continue;
			}
			int richtigBereich = 0;
			int aufgabenBereich = 0;
			for (int m = diagnose.bereichModule[b][0]; m < diagnose.bereichModule[b][1]; m++) {
				// Modules without a result are left out of both sums, so the share covers only the
				// modules that were done.
				if (ergebnisse[m + 1] != null) {
					richtigBereich += zaehle(ergebnisse[m + 1], '2');
					aufgabenBereich += diagnose.aufgaben[m];
				}
			}
			// Example: 12 right out of 20 tasks gives 0.6, which prints "60 %" in green and
			// highlights "ab Ø". No done module at all gives 0 and red.
			float anteil = aufgabenBereich == 0 ? 0f : (float) richtigBereich / aufgabenBereich;
			// 60 points is kept free for the section heading and the scale.
			seite = neueSeiteWennNoetig(seite, 60, false);
			// Both columns start at the same height: the heading on the left half, the scale on
			// the right.
			kopfzeile_r = kopfzeile;
			schreibe(diagnose.bereich[b], true, lr, breite / 2);
			// With relative widths {0.5, 1} the scale has two 75-point bands split at 50 %.
			// notenpunkte 1 or 2 selects which band is coloured by matching the entry in {0, 1,
			// 2}.
			pdfTabelleLZ(over, under, "Anteil richtig: " + Math.round(anteil * 100) + " %", new float[] {0.5f, 1f},
					new String[][] {{"", "unter Ø", "ab Ø", ""}, {"", "0 %", "50 %", "100 %"}}, 2, anteil,
					anteil < 0.5f ? Color.red : new Color(0, 153, 102), false, anteil < 0.5f ? 1 : 2, new short[] {0, 1, 2});
			// The next block starts below whichever column reached lower.
			kopfzeile = Math.min(kopfzeile, kopfzeile_r);
			pdfTrennzeile();
			for (int m = diagnose.bereichModule[b][0]; m < diagnose.bereichModule[b][1]; m++) {
				// Example: 20 tasks give 9 columns and (20+8)/9=3 rows labelled 1-9, 10-18 and
				// 19-20; the 7 cells beyond task 20 stay -1 and print blank.
				int spalten = Math.min(9, diagnose.aufgaben[m]);
				int zeilen = (diagnose.aufgaben[m] + 8) / 9;
				// in 9 columns the marks "OK" and "NB" take two lines, a row 21 points high instead of 16
				float zeilenHoehe = spalten == 9 && ergebnisse[m + 1] != null ? 21f / 16 : 1f;
				// Reserves the taller of six text lines (72 points) and the grid height plus 5,
				// plus 9 for the separator. For 3 rows at 21 points that is max(72, 68)+9=81.
				seite = neueSeiteWennNoetig(seite, Math.max(6 * 12, zeilen * (int) (16 * zeilenHoehe) + 5) + 9, false);
				kopfzeile_r = kopfzeile;
				schreibe(diagnose.name[m], true, lr, breite / 2);
				short[] werte = new short[zeilen * spalten];
				java.util.Arrays.fill(werte, (short) -1);
				String[] zeilenText = new String[zeilen];
				for (int z = 0; z < zeilen; z++) {
					zeilenText[z] = "Aufgaben " + (9 * z + 1) + "-" + Math.min(9 * z + 9, diagnose.aufgaben[m]);
				}
				int richtig = zaehle(ergebnisse[m + 1], '2');
				if (richtig < 0) {
					schreibe("Das Modul wurde nicht bearbeitet.", false, lr, breite / 2);
				} else {
					String[] code = codes(ergebnisse[m + 1]);
					// Codes are parsed as numbers in task order, and any code beyond the grid size
					// is dropped.
					for (int a = 0; a < code.length && a < werte.length; a++) {
						werte[a] = Short.parseShort(code[a]);
					}
					// The count "r von n" is bold, and red when r is below diagnose.schwelle(m).
					PhraseText[] satz = {new PhraseText(pronomen + " hat ", false, false),
							new PhraseText(richtig + " von " + diagnose.aufgaben[m], true, richtig < diagnose.schwelle(m)),
							new PhraseText(" Aufgaben richtig gelöst.", false, false)};
					// The measuring call runs first as an argument. That order is needed because
					// the drawing call sets the entries of satz to null afterwards.
					pdfTextVariationEintragen(satz, 3, false, pdfTextVariationEintragen(satz, 3, true, 10, lr, breite / 2), lr, breite / 2);
					PhraseText[] falsch = {new PhraseText(zaehle(ergebnisse[m + 1], '1') + " Aufgaben falsch (F)", false, false)};
					pdfTextListeVariationEintragen(falsch, 1, false, pdfTextListeVariationEintragen(falsch, 1, true, 10, lr, breite / 2), lr, breite / 2);
					// The not-done count is emphasised in bold red when the module's flag
					// character in ergebnisse[0] is '2'.
					PhraseText[] offen = {new PhraseText(zaehle(ergebnisse[m + 1], '0') + " Aufgaben nicht bearbeitet (NB)", ergebnisse[0].charAt(diagnose.modul[m]) == '2', ergebnisse[0].charAt(diagnose.modul[m]) == '2')};
					pdfTextListeVariationEintragen(offen, 1, false, pdfTextListeVariationEintragen(offen, 1, true, 10, lr, breite / 2), lr, breite / 2);
				}
				// An empty title means no title row, so pdfTabelleRes applies its 18-point shift.
				pdfTabelleRes(over, "", werte, zeilenText, zeilen, spalten, zeilenHoehe);
				kopfzeile = Math.min(kopfzeile, kopfzeile_r);
				pdfTrennzeile();
			}
		}
	}

	/** The pupil's answers: per module done its totals, then each task's input and time. */
	private void pdfLoesungen(String[] ergebnisse) throws DocumentException {
		// Only modules with a stored result are listed; each gets a two-row summary table and then
		// one row per recorded answer.
		short seite = 1;
		newPageSL(seite);
		for (int m = 0; m < diagnose.modul.length; m++) {
			if (ergebnisse[m + 1] == null) {
				continue;
			}
			// The part after the first '>' holds one entry per answer. For example
			// "<1;ab;500><2;x;300>" becomes {"1;ab;500", "2;x;300"} once '<' is removed and the
			// text is split on '>'.
			String[] eintraege = ergebnisse[m + 1].substring(ergebnisse[m + 1].indexOf('>') + 1).replace("<", "").split(">");
			String[] code = codes(ergebnisse[m + 1]);
			// One extra row for the header of the answer table.
			int zeilen = eintraege.length + 1;
			// Reserves both tables and the gap. For 10 answers: zeilen=11, (11+2)*11.5=149.5,
			// truncated to 149, plus 12 gives 161 points.
			seite = neueSeiteWennNoetig(seite, (int) ((zeilen + 2) * 11.5) + 12, true);
			// The summary widths are 183+3*100=483; the cell array holds the header row and then
			// the module's values.
			pdfTabelleLoesungen(over, new float[] {183f, 100f, 100f, 100f}, 2, 4,
					new int[] {Element.ALIGN_LEFT, Element.ALIGN_CENTER, Element.ALIGN_CENTER, Element.ALIGN_CENTER},
					new String[] {"Modul", "Aufgaben", "richtig", "falsch", diagnose.name[m], "" + diagnose.aufgaben[m],
							"" + zaehle(ergebnisse[m + 1], '2'), "" + zaehle(ergebnisse[m + 1], '1')}, lr, breite - lr, true);
			String[] tabelle = new String[4 * zeilen];
			System.arraycopy(new String[] {"Aufgabe", "Eingabe", "Zeit (ms)", ""}, 0, tabelle, 0, 4);
			for (int e = 0; e < eintraege.length; e++) {
				String[] teil = eintraege[e].split(";");
				int aufgabe = Integer.parseInt(teil[0]);
				tabelle[4 * e + 4] = teil[0];
				// The input is everything between the first and the last ';', so an input may
				// itself contain ';'. The time is the last field.
				tabelle[4 * e + 5] = eintraege[e].substring(teil[0].length() + 1, eintraege[e].lastIndexOf(';'));
				tabelle[4 * e + 6] = teil[teil.length - 1];
				// A row is flagged "1", and later printed in red, when the task's code is "1".
				// Task numbers beyond the code list count as not flagged.
				tabelle[4 * e + 7] = aufgabe <= code.length && "1".equals(code[aufgabe - 1]) ? "1" : "0";
			}
			// Three visible columns of 100+283+100=483 points; the fourth value of each row is
			// only the colour flag.
			pdfTabelleSuSLoesungen(over, new float[] {100f, 283f, 100f}, zeilen, 4,
					new int[] {Element.ALIGN_CENTER, Element.ALIGN_LEFT, Element.ALIGN_RIGHT}, tabelle, lr, breite - lr);
			// 12 points of space before the next module.
			kopfzeile -= 12;
		}
	}

	/**
	 * Closes without producing anything, after registering the action with parent.outTimer.
	 */
	private void abbrechenDaten(ActionEvent evt) {
		parent.outTimer.lastAction();
		setVisible(false);
		dispose();
	}

	private void changeChoiceKlasse(ItemEvent evt) {
		parent.outTimer.lastAction();
		// Set before removeAllItems, which fires action events into changechoiceName while the
		// list is being rebuilt.
		changeKlasse = true;
		choiceName.removeAllItems();
		// Stays disabled until a pupil or "Alle SuS" is chosen after the rebuild.
		analyseButton.setEnabled(false);
		// Fehler in der Datenbank?
		try {
			// A new connection is opened for each class change and closed once the list is filled;
			// any failure ends the program.
			dataBase = new BirteDataBase();
		} catch (Exception errex) {
			Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE,
					"Kritischer Datenbankfehler 001!", errex);
			System.exit(0);
		}
		// Alle Schüler dieser Klasse lesen
		try {
			// Anzahl der Sus suchen
			dataBase.resultSet = dataBase.statement
					.executeQuery("SELECT COUNT(id) from "
							+ "B2U where klasse like '"
							+ choiceKlasse.getSelectedItem() + "'");
			dataBase.resultSet.next();
			// The count includes every row of the class and sizes the arrays; the name query below
			// skips id 0, so some trailing slots can stay unfilled.
			anzNamen = Integer
					.parseInt(dataBase.resultSet.getObject(1).toString());
			idListeNamen = null;
			// One slot more than the count, because slot 0 belongs to "Alle SuS".
			idListeNamen = new String[anzNamen + 1];
			idListeSex = new short[anzNamen + 1];
			schuelerListe = new String[anzNamen + 1];
			// SuS eintragen
			dataBase.resultSet = dataBase.statement
					.executeQuery("SELECT name,passwort,id,userinfo from B2U "
							+ "where (klasse like '" + choiceKlasse.getSelectedItem()
							+ "' and id!=0) "
							+ " order by name");
			int i = 0;
			// Must be added first so that index 0 of choiceName lines up with slot 0 of the
			// parallel arrays.
			choiceName.addItem("Alle SuS");
			idListeNamen[i] = "alle";
			i++;
			while (dataBase.resultSet.next()) {
				// The decrypted user info and the id are joined with a space and split on spaces,
				// and the fifth token is then checked.
				String[] vNamen = (dataBase.dekryptuserinfo(dataBase.resultSet
						.getObject(4).toString()) + " " + dataBase.resultSet
						.getObject(3).toString()).split(" ");
				// Geschlecht aus den entschlüsselten Benutzerdaten
				if (vNamen[4].equals("M")) {
					idListeSex[i] = 1;
				} else {
					idListeSex[i] = 2;
				}
				// The item index, schuelerListe, idListeNamen and idListeSex all advance together
				// through i, so they stay aligned.
				choiceName.addItem(dataBase.resultSet.getObject(1).toString());
				schuelerListe[i] = dataBase.resultSet.getObject(1).toString();
				idListeNamen[i] = dataBase.resultSet.getObject(2).toString();
				i++;
			}
		} catch (Exception errex) {
			Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE,
					"Kritischer Datenbankfehler 002!", errex);
			System.exit(0);
		}
		dataBase.closeDB();
		choiceName.setEnabled(true);
		// Adding the first item to the empty combo box selects it, so the selection is cleared and
		// the user must pick explicitly.
		choiceName.setSelectedIndex(-1);
		choiceDiagnose.setEnabled(false);
		choiceDiagnose.setSelectedIndex(0);
		// Cleared only after the list is complete, so the programmatic events above never enable
		// analyseButton.
		changeKlasse = false;
	}

	/**
	 * Runs on every action of choiceName, including the programmatic ones from a class change,
	 * which the -1 check and changeKlasse filter out.
	 */
	private void changechoiceName(ActionEvent evt) {
		parent.outTimer.lastAction();
		if (choiceName.getSelectedIndex() != -1) {
			// The comparison uses the displayed text, so a pupil whose name were exactly "Alle
			// SuS" would be treated as the whole class.
			if (!choiceName.getSelectedItem().toString().equals("Alle SuS")) {
				choiceDiagnose.setVisible(true);
				diagnoseLabel.setVisible(true);
				choiceDiagnose.setEnabled(true);
				// Each new pupil resets the focus to index 0, the whole test.
				choiceDiagnose.setSelectedIndex(0);
			} else {
				choiceDiagnose.setVisible(false);
				diagnoseLabel.setVisible(false);
				choiceDiagnose.setEnabled(false);
			}
		}
		// While a class change is in progress the button stays as changeChoiceKlasse left it.
		if (changeKlasse == false) {
			analyseButton.setEnabled(true);
		}
	}

	/**
	 * Starts the dialog on its own on the event thread with no owner dialog, taking
	 * MainFrame.getInstance() for sizes and data.
	 */
	public static void main(String[] args) {
		java.awt.EventQueue.invokeLater(new Runnable() {
			
			public void run() {
				UserAnalyseDialog inst = new UserAnalyseDialog(null,
						MainFrame.getInstance(), true);
				inst.addWindowListener(new WindowAdapter() {
					@Override
					public void windowClosing(WindowEvent e) {
					}
				});
				// Exit Befehl nicht umsetzen
				inst.setVisible(true);
			}
		});
	}

    // *****************************************************************
    // Hilfsklasse für PDF
    // *****************************************************************
    public final class PhraseText {
        /**
         * One piece of a sentence: inhalt is the text, fett selects bold, and rot selects red
         * bold, which takes priority over fett.
         */
        public String inhalt;
        public boolean fett;
        public boolean rot;
        
        /**
         * The Boolean arguments are unboxed, so passing null throws. As an inner class, each
         * instance needs an enclosing dialog.
         */
        PhraseText(String inhalt,Boolean fett,Boolean rot){
            this.inhalt = inhalt;
            this.fett = fett;
            this.rot = rot;
        }
    }
    // *****************************************************************
    // Bemerkungen über Klasse
    // *****************************************************************
    private void pdfTabelleKlasse(PdfContentByte cb, String[] name, short[][] bewertung, int ende)
            throws DocumentException, BadElementException, IOException {
        // Draws the class grid: a header row with module abbreviations, one row per pupil with a
        // rating image per module, and a four-line legend. name and bewertung are used from index
        // 1 to ende-1.
        ColumnText ct; ct = new ColumnText(cb);
        // One name column of 134 points and 13 module columns of 27 points, 485 in total.
        float[] breiten = {134f,27f,27f,27f,27f,27f,27f,27f
                           ,27f,27f,27f,27f,27f,27f};
        //Nachschlagewerk
        String[] module = {"RZ","ZE","ZS","SS","ST","ZH","DH","RA"
                           ,"RB","RC","GR","OP","RG"};
        //Bilder
        Image dbUnbear= getToolkit().getImage(getClass().getResource("/ixmetro/images/auswertung/nicht.jpg"));
        Image dbNich = getToolkit().getImage(getClass().getResource("/ixmetro/images/auswertung/warn.jpg"));
        Image dbMittel= getToolkit().getImage(getClass().getResource("/ixmetro/images/auswertung/rot.jpg"));
        Image dbGut= getToolkit().getImage(getClass().getResource("/ixmetro/images/auswertung/grau.jpg"));
       
        // The array index equals the rating value from Diagnose.bewertung, so rating 3 shows
        // bild[3]; the legend below uses the same order.
        com.lowagie.text.Image bild[]= new com.lowagie.text.Image[4];
              bild[3]= com.lowagie.text.Image.getInstance(dbGut, null);
              bild[2]= com.lowagie.text.Image.getInstance(dbMittel, null);
              bild[1]= com.lowagie.text.Image.getInstance(dbNich, null);  
              bild[0]= com.lowagie.text.Image.getInstance(dbUnbear, null);
        PdfPTable t = new PdfPTable(14);
            t.setTotalWidth(breiten);
            t.setLockedWidth(true);
            t.setHorizontalAlignment(Element.ALIGN_LEFT);
        
        // ende rows: row 0 is the header and rows 1 to ende-1 are pupils; the legend cells are
        // added to the table separately.
        PdfPCell[][] cell = new PdfPCell[ende][14];
        //1. Zeile
            cell[0][0] = new PdfPCell(new Phrase("Name",new com.lowagie.text.Font(com.lowagie.text.Font.HELVETICA, 11, com.lowagie.text.Font.BOLD)));
            cell[0][0].setHorizontalAlignment(Element.ALIGN_LEFT);
            cell[0][0].setPaddingBottom(3);
            cell[0][0].setVerticalAlignment(Element.ALIGN_MIDDLE);
            cell[0][0].setBorderWidthLeft(0);
            cell[0][0].setBorderWidthRight(0);
            cell[0][0].setBorderWidthTop(0);
            cell[0][0].setBorderWidthBottom(0);
            cell[0][0].setUseVariableBorders(true);
            t.addCell(cell[0][0]);
        // Exactly 13 module columns are written, so bewertung rows need at least 13 entries.
        for(int i = 1; i <= 13 ; i++){    
            cell[0][i] = new PdfPCell(new Phrase(module[i-1],new com.lowagie.text.Font(com.lowagie.text.Font.HELVETICA, 11, com.lowagie.text.Font.BOLD)));
            cell[0][i].setHorizontalAlignment(Element.ALIGN_CENTER);
            cell[0][i].setPaddingBottom(3);
            cell[0][i].setVerticalAlignment(Element.ALIGN_MIDDLE);
            cell[0][i].setBorderWidthRight(0);
            cell[0][i].setBorderWidthTop(0);
            cell[0][i].setBorderWidthBottom(0);
            cell[0][i].setUseVariableBorders(true);
            t.addCell(cell[0][i]);
        }
        //2. - ende. Zeile
        for(int i = 1; i <= ende-1 ; i++){
           cell[i][0] = new PdfPCell(new Phrase(name[i],new com.lowagie.text.Font(com.lowagie.text.Font.HELVETICA, 11, com.lowagie.text.Font.NORMAL)));
           cell[i][0].setHorizontalAlignment(Element.ALIGN_LEFT);
           cell[i][0].setPaddingBottom(3);
           cell[i][0].setVerticalAlignment(Element.ALIGN_MIDDLE);
           cell[i][0].setBorderWidthLeft(0);
           cell[i][0].setBorderWidthRight(0);
           cell[i][0].setBorderWidthBottom(0);
           cell[i][0].setUseVariableBorders(true);
           t.addCell(cell[i][0]); 
           
           for(int j = 1; j <= 13 ; j++){  
                   // Rating 0 leaves the cell empty; only ratings 1 to 3 put an image into the
                   // grid.
                   if(bewertung[i][j-1]!=0){
                       cell[i][j] = new PdfPCell(bild[bewertung[i][j-1]],false);
                   }
                   else{
                       cell[i][j] = new PdfPCell(new Phrase("",new com.lowagie.text.Font(com.lowagie.text.Font.HELVETICA, 11, com.lowagie.text.Font.BOLD))); 
                   }
                cell[i][j].setHorizontalAlignment(Element.ALIGN_CENTER);
                cell[i][j].setPaddingBottom(0);
                cell[i][j].setVerticalAlignment(Element.ALIGN_MIDDLE);
                cell[i][j].setBorderWidthRight(0);
                cell[i][j].setBorderWidthBottom(0);
                cell[i][j].setUseVariableBorders(true);
                t.addCell(cell[i][j]);
            }
        }
        //flexible Unterschriften
            String[] vbedeutung = {" steht für: Modul nicht bearbeitet."
                           ," steht für: Modul nicht ausreichend bearbeitet."
                           ," steht für: Modul bearbeitet, Ergebnis unterdurchschnittlich."
                           ," steht für: Modul bearbeitet, Ergebnis mindestens durchschnittlich."};
                           
            // Each legend line is an image chunk shifted 2 points down, followed by its meaning,
            // in one cell spanning all 14 columns; the first line gets 10 points of space above
            // it.
            for(int i = 0; i < 4; i++){
                Chunk c = new Chunk(bild[i],0,-2);
                Chunk d = new Chunk(vbedeutung[i],new com.lowagie.text.Font(com.lowagie.text.Font.HELVETICA, 11, com.lowagie.text.Font.NORMAL));
                Phrase p = new Phrase(c);
                p.add(d);
                PdfPCell c1 = new PdfPCell(p);
                c1.setColspan(14);
                if(i == 0){
                    c1.setPaddingTop(10);
                }
                c1.setPaddingBottom(3);
                c1.setBorder(0);

                t.addCell(c1);
                c = null;d=null;p=null; 
        }
            
        ct.setAlignment(Element.ALIGN_LEFT);
        ct.setLeading(13);
        // The column starts at y=750 and is sized at 19 points per row for ende+4 rows. For 26
        // rows in total that is 30*19=570, down to y=180. A single go() places the table on the
        // current page only.
        ct.setSimpleColumn(lr-3,750-(ende+4)*19,breite-lr,750);
        ct.addElement(t);
        ct.go();
        t=null;ct=null;cell=null;
    }
    // *****************************************************************
    // Legt Tabelle und Notenhinweis für Lernzielbereiche an
    // *****************************************************************
    private void pdfTabelleLZ(PdfContentByte canvas, PdfContentByte custom, String titel,
            float[] relativeBreiten, String[][] bewertung, int anzahlb, float prozent, Color balkenFarbe,
            boolean leerZeichen, int notenpunkte, short[] breiten)
            throws DocumentException {
        
        // Draws a labelled scale with a pointer in the right half at kopfzeile_r. Row 0 of
        // bewertung holds the band labels, row 1 the value labels, each with anzahlb+2 entries
        // including the empty end cells.
        ColumnText ct; ct = new ColumnText(canvas);
        
        PdfPTable t = new PdfPTable(anzahlb+2);
        float[] relativeBreitenAngepasst = new float[anzahlb+2];
        int x = 0;
        
        Color farbe=Color.black;
               
        // The end columns are fixed at 37 and 33 points around the scale bands.
        relativeBreitenAngepasst[0]=37f;
        relativeBreitenAngepasst[anzahlb + 1]=33;
        
        //Angepasste Längen für Notenlinie mit und ohne LINKEM Abstand für Zeichen
        if(leerZeichen==true){
            for(int i = 1;i<anzahlb; i++){
                relativeBreitenAngepasst[i] = (float) 37.5*(relativeBreiten[i-1]-relativeBreiten[i]);
            }
            relativeBreitenAngepasst[anzahlb] = (float) 37.5*(relativeBreiten[anzahlb - 1]-1);
        }
        else{
            // Without leerZeichen the bands span 150 points: band widths are 150 times the
            // differences of the cumulative fractions. For {0.5, 1} that is 75 and 75, so the
            // table is 37+75+75+33=220 wide.
            relativeBreitenAngepasst[1] =150 * relativeBreiten[0];
            for(int i = 1;i<anzahlb; i++){
                relativeBreitenAngepasst[1+i] = 150*(relativeBreiten[i]-relativeBreiten[i-1]);
            }
        }
        
        
        t.setTotalWidth(relativeBreitenAngepasst);
        t.setLockedWidth(true);
        
        
        // As in pdfTabelleRes, a title of three characters or fewer is dropped, and x=18 shifts
        // the column and the pointer up by that space.
        if(titel.length()>3){
            PdfPCell zelle = new PdfPCell(new Phrase(titel,new com.lowagie.text.Font(com.lowagie.text.Font.HELVETICA, 11, com.lowagie.text.Font.NORMAL)));
            zelle.setColspan(anzahlb+2);
            zelle.setPaddingTop(1);
            zelle.setPaddingBottom(6);
            zelle.setBorder(0);
        
            t.addCell(zelle);
        }
        else x = 18;
        
        PdfPCell[][] zelle= new PdfPCell[2][anzahlb+2];
        //Zeile 1: Punkte
            zelle[0][0]=null;
            zelle[0][0] = new PdfPCell(new Phrase(bewertung[0][0],new com.lowagie.text.Font(com.lowagie.text.Font.HELVETICA, 8, com.lowagie.text.Font.NORMAL)));
            zelle[0][0].setBorder(0);
            zelle[0][0].setPaddingBottom(3);
            t.addCell(zelle[0][0]);
        for(int i = 0; i < anzahlb; i++){    
            zelle[0][i+1]=null;
            zelle[0][i+1] = new PdfPCell(new Phrase(bewertung[0][i+1],new com.lowagie.text.Font(com.lowagie.text.Font.HELVETICA, 8, com.lowagie.text.Font.NORMAL)));
            zelle[0][i+1].setHorizontalAlignment(Element.ALIGN_CENTER);
            zelle[0][i+1].setBorderWidthLeft(0);
            // A band is filled with balkenFarbe when notenpunkte equals breiten[i+1], so breiten
            // needs anzahlb+1 entries.
            if(notenpunkte==breiten[i+1]){
                zelle[0][i+1].setBackgroundColor(balkenFarbe);
            }
            zelle[0][i+1].setBorderWidthTop(0);
            if(i==anzahlb-1) zelle[0][i+1].setBorderWidthRight(0);
            t.addCell(zelle[0][i+1]);
        }
            zelle[0][anzahlb+1] = new PdfPCell(new Phrase(bewertung[0][anzahlb+1],new com.lowagie.text.Font(com.lowagie.text.Font.HELVETICA, 8, com.lowagie.text.Font.NORMAL)));
            zelle[0][anzahlb+1].setBorder(0);
            t.addCell(zelle[0][anzahlb+1]);
        //Zeile 2: Punktangaben
            zelle[1][0]=null;
            zelle[1][0] = new PdfPCell(new Phrase(bewertung[1][0],new com.lowagie.text.Font(com.lowagie.text.Font.HELVETICA, 8, com.lowagie.text.Font.NORMAL)));
            zelle[1][0].setBorder(0);
            t.addCell(zelle[1][0]);
        for(int i = 0; i < anzahlb; i++){    
            zelle[1][i+1]=null;
            zelle[1][i+1] = new PdfPCell(new Phrase(bewertung[1][i+1],new com.lowagie.text.Font(com.lowagie.text.Font.HELVETICA, 8, com.lowagie.text.Font.NORMAL)));
            zelle[1][i+1].setHorizontalAlignment(Element.ALIGN_CENTER);
            zelle[1][i+1].setBorderWidthLeft(0);
            zelle[1][i+1].setBorderWidthTop(0);
            zelle[1][i+1].setBorderWidthBottom(0);
            if(i==anzahlb-1) zelle[1][i+1].setBorderWidthRight(0);
            t.addCell(zelle[1][i+1]);
        }
            zelle[1][anzahlb+1] = new PdfPCell(new Phrase(bewertung[1][anzahlb+1],new com.lowagie.text.Font(com.lowagie.text.Font.HELVETICA, 8, com.lowagie.text.Font.NORMAL)));
            zelle[1][anzahlb+1].setBorder(0);
            t.addCell(zelle[1][anzahlb+1]);
        //-------------------------------------
        ct = new ColumnText(canvas);
        ct.setAlignment(Element.ALIGN_RIGHT);
        ct.setLeading(13);
        // The column bottom lies 44 points below kopfzeile_r, or 26 when the title is dropped.
        ct.setSimpleColumn(breite/2+11,kopfzeile_r-44+x,breite-lr,kopfzeile_r);
        ct.addElement(t);
        ct.go();
        //-------------------------------------
        zelle=null; ct=null; t=null;
        // The pointer's x offset from 351 is prozent*150 on the 150-point scale. In the
        // leerZeichen case it is (5-prozent)*37.5, with prozent then read as a value up to 5 on a
        // reversed scale.
        float versatz_rechts;
        //Marker fuer Notenpunkte
        if(leerZeichen==true)versatz_rechts = (5-prozent)*(float)37.5;
        else versatz_rechts = prozent*150;
        // Keeps the pointer inside the bar ends: 100 % gives 150, pulled back to 147, and 0 %
        // gives 0, moved to 1.
        if(versatz_rechts >= 148) versatz_rechts = versatz_rechts - 3;
        if(versatz_rechts <= 0){
            versatz_rechts +=1;
        }
        canvas.setColorFill(farbe);
        // A black triangle with its apex 11 points above its base, then a smaller one in
        // balkenFarbe inside it, forming a coloured pointer with a black outline.
        canvas.moveTo(351+versatz_rechts-4,kopfzeile_r-43+x);
        canvas.lineTo(351+versatz_rechts+4,kopfzeile_r-43+x);
        canvas.lineTo(351+versatz_rechts,kopfzeile_r-32+x);
        canvas.closePath();
        canvas.eoFill();
        canvas.setColorFill(balkenFarbe);
        canvas.moveTo(351+versatz_rechts-2.5f,kopfzeile_r-41.5f+x);
        canvas.lineTo(351+versatz_rechts+2.5f,kopfzeile_r-41.5f+x);
        canvas.lineTo(351+versatz_rechts,kopfzeile_r-35+x);
        canvas.closePath();
        canvas.eoFill();
        // The fill colour is reset to black so that later text and tables on the same layer are
        // not drawn in balkenFarbe.
        canvas.setColorFill(farbe);
        //-------------------------------------
        custom=null;
        farbe=null;
        
        // The cursor moves down 50 points, or 32 without a title.
        kopfzeile_r -= (50-x);
    }
    // ***********************************************************************************
    // Hilfsfunktionen
    // ***********************************************************************************
    /**zeichnet Trennzeile (Kopfzeile muss veraendert werden)
     */
    private void pdfTrennzeile(){
        // The rule sits 5 points below the cursor across the full width, and the cursor then drops
        // 9 points, so the next block starts just below it.
        over.moveTo(lr,kopfzeile-5);
        over.lineTo(breite-lr,kopfzeile-5);
        over.stroke();
        kopfzeile = kopfzeile-9;
    }
    /**pdfTextEintragen wird als Hilfsfunktion verwendet
    * Es wird ein Text mit Blocksatz in die PDF gebracht
    */
    private int pdfTextEintragen(StringBuilder z, boolean fett, boolean probe, int zeilen, float breite1,float breite2) throws DocumentException{
        //3. Gebe die verschiedenen Eigenschaften an (Fett etc.)
        ColumnText ct;
        // Lays justified 11-point text with 12-point leading into a column zeilen lines tall at
        // kopfzeile. probe=true only simulates the layout, so the measuring pass draws nothing and
        // leaves kopfzeile unchanged.
        ct = new ColumnText(over);
        com.lowagie.text.Font arialpdf = new com.lowagie.text.Font(com.lowagie.text.Font.HELVETICA, 11, com.lowagie.text.Font.BOLD);
        arialpdf.setColor(Color.black);
        com.lowagie.text.Font arialpdfnf = new com.lowagie.text.Font(com.lowagie.text.Font.HELVETICA, 11, com.lowagie.text.Font.NORMAL);
        arialpdfnf.setColor(Color.black);
        Chunk chunk = null;
        chunk = new Chunk("", arialpdfnf);
        Phrase phrase = new Phrase(chunk);
        // German automatic hyphenation, keeping at least three characters on each side of a break.
        HyphenationAuto hyp = new HyphenationAuto("de", "DR", 3, 3);
        //4. Trage Text ein (Blocksatz)
        ct.setAlignment(Element.ALIGN_JUSTIFIED);
        ct.setLeading(12);
        // The column is exactly 12*zeilen points tall, so text beyond zeilen lines is not written.
        ct.setSimpleColumn(breite1, kopfzeile-(12*zeilen), breite2, kopfzeile);
        if(fett == true){
            chunk = new Chunk(z.toString(),arialpdf);
            chunk.setHyphenation(hyp);
            phrase.add(chunk);
            chunk = null; arialpdf=null; hyp=null;
        }
        else {
            chunk = new Chunk(z.toString(),arialpdfnf);
            chunk.setHyphenation(hyp);
            phrase.add(chunk);
            chunk = null; arialpdf=null; arialpdfnf=null; hyp=null;
        }
        ct.setText(phrase);
        ct.go(probe);
        // The cursor moves only in the drawing pass, by 12 points per line actually written.
        int geschrieben = ct.getLinesWritten();
        chunk=null;phrase=null;ct=null;
        //5. Neue Kopfzeile muss angegeben werden
        if(probe != true) kopfzeile -= 12*geschrieben;
        return geschrieben;
    }
    
    /**
     * Like pdfTextEintragen, but builds one paragraph from varAnzahl PhraseText parts, each in
     * normal, bold or red bold. The drawing pass sets the used entries of p to null, so the
     * measuring pass must run first.
     */
    private int pdfTextVariationEintragen(PhraseText[] p, int varAnzahl, boolean probe, int zeilen, float breite1,float breite2) throws DocumentException{
        //3. Gebe die verschiedenen Eigenschaften an (Fett etc.)
        ColumnText ct;
        ct = new ColumnText(over);
        com.lowagie.text.Font arialpdf = new com.lowagie.text.Font(com.lowagie.text.Font.HELVETICA, 11, com.lowagie.text.Font.BOLD);
        arialpdf.setColor(Color.black);
        com.lowagie.text.Font arialpdfnf = new com.lowagie.text.Font(com.lowagie.text.Font.HELVETICA, 11, com.lowagie.text.Font.NORMAL);
        arialpdfnf.setColor(Color.black);
        com.lowagie.text.Font arialpdf1 = new com.lowagie.text.Font(com.lowagie.text.Font.HELVETICA, 11, com.lowagie.text.Font.BOLD);
        arialpdf1.setColor(Color.red);
        Chunk chunk = null;
        chunk = new Chunk("", arialpdfnf);
        Phrase phrase = new Phrase(chunk);
        Chunk inhalt = null;
        HyphenationAuto hyp = new HyphenationAuto("de", "DR", 3, 3);
        //4. Trage Text ein (Blocksatz)
        ct.setAlignment(Element.ALIGN_JUSTIFIED);
        ct.setLeading(12);
        ct.setSimpleColumn(breite1, kopfzeile-(12*zeilen), breite2, kopfzeile);
        // Red wins over bold: a part with rot set is always red bold, whatever fett says.
        for(int i=0;i<varAnzahl;i++){
            // a red part is always set in the red bold font
            if(p[i].rot==true){
                inhalt = new Chunk(p[i].inhalt, arialpdf1);
            }
            else if(p[i].rot==false&&p[i].fett==true){
                inhalt = new Chunk(p[i].inhalt, arialpdf);
            }
            else if(p[i].rot==false&&p[i].fett==false){
                inhalt = new Chunk(p[i].inhalt, arialpdfnf);
            }
            inhalt.setHyphenation(hyp);
            phrase.add(inhalt);
            inhalt=null;
        }
        ct.setText(phrase);
        ct.go(probe);
        int geschrieben = ct.getLinesWritten();
        chunk=null;inhalt=null;phrase=null;ct=null;
        //5. Neue Kopfzeile muss angegeben werden
        if(probe != true){
            // The cursor moves by 12 points per written line, and the parts are released only
            // after drawing, never after measuring.
            kopfzeile -= 12*geschrieben;
            for(int i=0;i<varAnzahl;i++){
                p[i]=null;
            }
        }
        return geschrieben;
    }
    
    /**
     * Same as pdfTextVariationEintragen, but the paragraph becomes the single item of an unordered
     * list, so it is set with a list symbol and a 10-point indent.
     */
    private int pdfTextListeVariationEintragen(PhraseText[] p, int varAnzahl, boolean probe, int zeilen, float breite1,float breite2) throws DocumentException{
        //3. Gebe die verschiedenen Eigenschaften an (Fett etc.)
        ColumnText ct;
        ct = new ColumnText(over);
        // 10 points is the indentation of the list symbol.
        List liste = new List(List.UNORDERED, 10f);
        
        com.lowagie.text.Font arialpdf = new com.lowagie.text.Font(com.lowagie.text.Font.HELVETICA, 11, com.lowagie.text.Font.BOLD);
        arialpdf.setColor(Color.black);
        com.lowagie.text.Font arialpdfnf = new com.lowagie.text.Font(com.lowagie.text.Font.HELVETICA, 11, com.lowagie.text.Font.NORMAL);
        arialpdfnf.setColor(Color.black);
        com.lowagie.text.Font arialpdf1 = new com.lowagie.text.Font(com.lowagie.text.Font.HELVETICA, 11, com.lowagie.text.Font.BOLD);
        arialpdf1.setColor(Color.red);
        Chunk chunk = null;
        chunk = new Chunk("", arialpdfnf);
        Phrase phrase = new Phrase(chunk);
        Chunk inhalt = null;
        HyphenationAuto hyp = new HyphenationAuto("de", "DR", 3, 3);
        //4. Trage Text ein (Blocksatz)
        ct.setAlignment(Element.ALIGN_JUSTIFIED);
        ct.setLeading(12);
        ct.setSimpleColumn(breite1, kopfzeile-(12*zeilen), breite2, kopfzeile);
        for(int i=0;i<varAnzahl;i++){
            // a red part is always set in the red bold font
            if(p[i].rot==true){
                inhalt = new Chunk(p[i].inhalt, arialpdf1);
            }
            else if(p[i].rot==false&&p[i].fett==true){
                inhalt = new Chunk(p[i].inhalt, arialpdf);
            }
            else if(p[i].rot==false&&p[i].fett==false){
                inhalt = new Chunk(p[i].inhalt, arialpdfnf);
            }
            inhalt.setHyphenation(hyp);
            phrase.add(inhalt);
            inhalt=null;
        }
        // The item has its own 12-point leading and justification, matching the plain text blocks
        // so line counts stay comparable.
        ListItem listItem = new ListItem(phrase);
        listItem.setLeading(12);
        listItem.setAlignment(Phrase.ALIGN_JUSTIFIED);
        liste.add(listItem);
        ct.addElement(liste);
        
        ct.go(probe);
        int geschrieben = ct.getLinesWritten();
        listItem = null;
        
        //5. Neue Kopfzeile muss angegeben werden
        if(probe != true){
            kopfzeile -= 12*ct.getLinesWritten();
            for(int i=0;i<varAnzahl;i++){
                p[i]=null;
            }
        }
        
        chunk=null;inhalt=null;phrase=null;hyp=null;arialpdf=null;arialpdfnf=null;arialpdf1=null;ct=null;
        return geschrieben;
    }
    /**Richtet eine neue Seite mit Lizenztext, Überschrift und Datum ein
    */
    private void newPage(short seitenAnzahl) throws DocumentException{
        // Sets up page seitenAnzahl: it points over and under at that page, writes the licence
        // text from y=828, the report heading from 785 and today's date right-aligned, and then
        // puts both cursors at 760.
        StringBuilder z = new StringBuilder("");
        //Neue Seite -> Kopfzeile neu
        kopfzeile = 828;
        // Every later drawing call goes to this page until the next newPage or newPageSL.
        over=stamper.getOverContent(seitenAnzahl);
        under=stamper.getUnderContent(seitenAnzahl);
        //Neue Seite -> Lizenzbeschreibung
        z.append(parent.lizenzText);
        // Measure first, then draw, so the licence block takes exactly the lines it needs at the
        // top of the page.
        pdfTextEintragen(z, false,false,pdfTextEintragen(z,false,true,10,lr,breite-lr),lr,breite-lr);
        z.delete(0,z.length());
            //Ausweiszeile 785
            kopfzeile = 785;
        // The heading follows the current combo selections, so the dialog must not change them
        // while a PDF is being written.
        if(choiceName.getSelectedItem().toString().equals("Alle SuS"))z.append("Auswertung für alle Schülerinnen und Schüler aus der Klasse ").append(choiceKlasse.getSelectedItem());
        else z.append("Auswertung für ").append(choiceName.getSelectedItem()).append(" aus Klasse ").append(choiceKlasse.getSelectedItem());
            pdfTextEintragen(z, true, false, pdfTextEintragen(z,true,true,10,lr,breite-lr), lr, breite-lr);
            //--------------------------------------
            Date heute = new Date();
            SimpleDateFormat simpleDateformat = new SimpleDateFormat("dd.MM.yyyy");
        //Datum rechts
            ColumnText ct;
            ct = new ColumnText(over);
            ct.setAlignment(Element.ALIGN_RIGHT);
            ct.setLeading(13);
            // The date sits in a 100-point-wide box between y=770 and 785 at the right margin,
            // beside the heading.
            ct.setSimpleColumn(breite-lr-100, 770, breite-lr, 785);
            ct.addText(new Phrase(simpleDateformat.format(heute),new com.lowagie.text.Font(com.lowagie.text.Font.HELVETICA, 11, com.lowagie.text.Font.NORMAL)));
            ct.go();

            z = null;
            ct = null;
            simpleDateformat = null;
            heute = null;
        // Content starts at 760 in both columns, whatever height the licence text and heading
        // took.
        kopfzeile = 760;
        kopfzeile_r = 760;
    }
    /**
     * Same page setup as newPage, but with the heading for the answer listing and content starting
     * at 754.
     */
    private void newPageSL(short seitenAnzahl) throws DocumentException{
        StringBuilder z = new StringBuilder("");
        //Neue Seite -> Kopfzeile neu
        kopfzeile = 828;
        over=stamper.getOverContent(seitenAnzahl);
        under=stamper.getUnderContent(seitenAnzahl);
        //Neue Seite -> Lizenzbeschreibung
        z.append(parent.lizenzText);
        pdfTextEintragen(z, false,false,pdfTextEintragen(z,false,true,10,lr,breite-lr),lr,breite-lr);
        z.delete(0,z.length());
            //Ausweiszeile 785
            kopfzeile = 785;
        
        // Used only for a single pupil, since the answer listing can only be chosen after a pupil
        // is selected.
        z.append("Lösungen von ").append(choiceName.getSelectedItem()).append(" aus Klasse ").append(choiceKlasse.getSelectedItem());
        pdfTextEintragen(z, true, false, pdfTextEintragen(z,true,true,10,lr,breite-lr), lr, breite-lr);
            //--------------------------------------
            Date heute = new Date();
            SimpleDateFormat simpleDateformat = new SimpleDateFormat("dd.MM.yyyy");
        //Datum rechts
            ColumnText ct;
            ct = new ColumnText(over);
            ct.setAlignment(Element.ALIGN_RIGHT);
            ct.setLeading(13);
            ct.setSimpleColumn(breite-lr-100, 770, breite-lr, 785);
            ct.addText(new Phrase(simpleDateformat.format(heute),new com.lowagie.text.Font(com.lowagie.text.Font.HELVETICA, 11, com.lowagie.text.Font.NORMAL)));
            ct.go();

            z = null;
            ct = null;
            simpleDateformat = null;
            heute = null;
        // Six points lower than newPage's start, giving the small answer tables room below the
        // heading.
        kopfzeile = 754;
        kopfzeile_r = 754;
    }
}
