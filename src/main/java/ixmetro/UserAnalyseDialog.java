package ixmetro;

import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.PageSize;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfStamper;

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
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

public final class UserAnalyseDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    int lr = 56, kopfzeile = 760, kopfzeile_r = 760, fusszeile = 71;
    float breite = PageSize.A4.getWidth(), hoehe = PageSize.A4.getHeight();

    private Boolean changeKlasse = false;
    private int anzrows = 0, anzNamen = 0;

    // Array für die Klassen
    private String[] klassenListe, schuelerListe;
    private String[] idListeNamen;
    private short[]  idListeSex;

    private JButton abbrechenButton, analyseButton;
    private JComboBox<String> choiceDiagnose, choiceKlasse, choiceName;
    private JLabel diagnoseLabel, hintLabel, titelLabel, vornameLabel;
    private JPanel userDiagnosePanel;


    // Main-Frame als Parent-Model
    private MainFrame       parent;

    // open a database connection
    private BirteDataBase   dataBase;

    Diagnose diagnose = new Diagnose();

    PdfStamper stamper;
    PdfContentByte over, under;
    /**
     * Creates new form UserAnalyseDialog
     */
    public UserAnalyseDialog(Dialog parent, MainFrame elternFrame, boolean mode) {

        super(parent, true);

        this.parent = elternFrame;

        try {
            dataBase = new BirteDataBase();
        }
        catch (Exception ex) {
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler 001!", ex);
            // Without the database the dialog cannot list classes, so the program ends instead of
            // showing an empty form.
            System.exit(0);
        }

        try {
            // Anzahl Klassen

            dataBase.resultSet = dataBase.statement.executeQuery("SELECT COUNT(DISTINCT klasse) from B2U");
            dataBase.resultSet.next();
            // The count sizes klassenListe below, so the two queries must agree; a class added
            // between them would overrun the array.
            anzrows = Integer.parseInt(dataBase.resultSet.getObject(1).toString());


            // Klassen-Liste

            dataBase.resultSet = dataBase.statement.executeQuery("SELECT DISTINCT klasse from B2U order by klasse");

            int index = 0;

            // Items come in SQL order by klasse, and the same array then seeds choiceKlasse in
            // initComponents, so this must run first.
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

        // The connection is closed before the UI is built, so later handlers cannot reuse it.
        dataBase.closeDB();

        // initComponents uses klassenListe and parent, so both must be set before this call.
        initComponents();

        // All bounds derive from the main frame's metrics. The placeholder bounds set in
        // initComponents are overwritten here.
        userDiagnosePanel.setBorder(new LineBorder(new Color(0, 133, 103), elternFrame.distance/2, true));

        titelLabel.setBounds(2*elternFrame.distance, elternFrame.distance, 21*elternFrame.fontSize, elternFrame.labelHeight);
        hintLabel.setBounds(2*elternFrame.distance, elternFrame.distance+elternFrame.labelHeight, 12*elternFrame.fontSize, elternFrame.labelHeight);
        vornameLabel.setBounds(2*elternFrame.distance, elternFrame.distance+2*elternFrame.labelHeight, 15*elternFrame.fontSize,elternFrame.labelHeight);
        diagnoseLabel.setBounds(2*elternFrame.distance, elternFrame.distance+3*elternFrame.labelHeight, 15*elternFrame.fontSize,elternFrame.labelHeight);

        choiceKlasse.setBounds(2*elternFrame.distance+26*elternFrame.fontSize/2, elternFrame.distance+elternFrame.labelHeight+3, 8*elternFrame.fontSize/2, elternFrame.labelHeight-elternFrame.smallSize);
        choiceName.setBounds(2*elternFrame.distance+26*elternFrame.fontSize/2, elternFrame.distance+2*elternFrame.labelHeight+3, 16*elternFrame.fontSize/2, elternFrame.labelHeight-elternFrame.smallSize);
        choiceDiagnose.setBounds(2*elternFrame.distance+26*elternFrame.fontSize/2, elternFrame.distance+3*elternFrame.labelHeight+3, 16*elternFrame.fontSize/2, elternFrame.labelHeight-elternFrame.smallSize);

        choiceDiagnose.addItem("Gesamttest BIRTE 2");
        choiceDiagnose.addItem("Orientierung");
        choiceDiagnose.addItem("Basiskompetenzen");
        choiceDiagnose.addItem("Rechnen");
        choiceDiagnose.addItem("Grundvorstellungen");
        choiceDiagnose.addItem("Schülerlösungen");

        userDiagnosePanel.setBounds(0, 0, 21*elternFrame.fontSize+4*elternFrame.distance, 5*elternFrame.labelHeight+5*elternFrame.distance);
        abbrechenButton.setBounds(2*elternFrame.distance+1*elternFrame.fontSize, 3*elternFrame.distance+4*elternFrame.labelHeight, 7*elternFrame.fontSize, elternFrame.labelHeight);
        analyseButton.setBounds(2*elternFrame.distance+13*elternFrame.fontSize, 3*elternFrame.distance+4*elternFrame.labelHeight, 7*elternFrame.fontSize, elternFrame.labelHeight);

        // The focus selector stays hidden and disabled, with index 0, the full test, as the fixed
        // choice.
        choiceDiagnose.setVisible(false);
        diagnoseLabel.setVisible(false);

        // No class is preselected, so the first real pick fires the item listener; the name box
        // stays disabled until then.
        choiceKlasse.setSelectedIndex(-1);
        choiceDiagnose.setSelectedIndex(0);
        choiceName.setEnabled(false);
        choiceDiagnose.setEnabled(false);

        // The dialog is centred on the main frame's maximum size, using the same width and height
        // as the panel.
        setBounds((elternFrame.maxWidth-21*elternFrame.fontSize-4*elternFrame.distance)/2,(elternFrame.maxHeight-4*elternFrame.labelHeight-5*elternFrame.distance)/2, 21*elternFrame.fontSize+4*elternFrame.distance, 5*elternFrame.labelHeight+5*elternFrame.distance);

    }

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
        setUndecorated(true);
        // Null layout means every component needs explicit bounds; they are set in the
        // constructor.
        getContentPane().setLayout(null);

        userDiagnosePanel.setBackground(new Color(254, 254, 254));
        userDiagnosePanel.setFocusCycleRoot(true);
        userDiagnosePanel.setLayout(null);

        titelLabel.setBackground(new Color(153, 204, 255));
        titelLabel.setFont(new Font(parent.fontString, 1, parent.fontSize)); // NOI18N
        titelLabel.setText("Diagnose");
        titelLabel.setFocusable(false);
        userDiagnosePanel.add(titelLabel);
        titelLabel.setBounds(0, 0, 44, 14);

        hintLabel.setFont(new Font(parent.fontString, 0, parent.fontSize-parent.smallSize)); // NOI18N
        hintLabel.setText("Bitte wählen Sie die Klasse");
        hintLabel.setFocusable(false);
        userDiagnosePanel.add(hintLabel);
        hintLabel.setBounds(0, 0, 126, 14);

        vornameLabel.setFont(new Font(parent.fontString, 0, parent.fontSize-parent.smallSize)); // NOI18N
        vornameLabel.setText("Bitte wählen Sie den Namen");
        vornameLabel.setFocusable(false);
        userDiagnosePanel.add(vornameLabel);
        vornameLabel.setBounds(0, 0, 133, 14);

        diagnoseLabel.setFont(new Font(parent.fontString, 0, parent.fontSize-parent.smallSize)); // NOI18N
        diagnoseLabel.setText("Bitte wählen Sie den Schwerpunkt");
        diagnoseLabel.setFocusable(false);
        userDiagnosePanel.add(diagnoseLabel);
        diagnoseLabel.setBounds(0, 0, 162, 14);

        choiceKlasse.setBackground(new Color(255, 255, 204));
        choiceKlasse.setFont(new Font(parent.fontString, 1, parent.fontSize-parent.smallSize)); // NOI18N
        // Heavyweight popups let the lists show over heavyweight content in this undecorated
        // dialog.
        choiceKlasse.setLightWeightPopupEnabled(false);
        choiceKlasse.setOpaque(false);

        // ItemListener fires for both deselection and selection, so the handler may run twice per
        // change.
        choiceKlasse.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent event) {
                changeChoiceKlasse(event);
            }

        });
        userDiagnosePanel.add(choiceKlasse);
        choiceKlasse.setBounds(0, 0, 29, 22);

        choiceName.setBackground(new Color(255, 255, 204));
        choiceName.setFont(new Font(parent.fontString, 1, parent.fontSize-parent.smallSize)); // NOI18N
        choiceName.setLightWeightPopupEnabled(false);
        choiceName.setOpaque(false);

        choiceName.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                changechoiceName(event);
            }
        });
        userDiagnosePanel.add(choiceName);
        choiceName.setBounds(0, 0, 29, 22);

        choiceDiagnose.setBackground(new Color(255, 255, 204));
        choiceDiagnose.setFont(new Font(parent.fontString, 1, parent.fontSize-parent.smallSize)); // NOI18N
        choiceDiagnose.setLightWeightPopupEnabled(false);
        choiceDiagnose.setOpaque(false);
        userDiagnosePanel.add(choiceDiagnose);
        choiceDiagnose.setBounds(0, 0, 29, 22);

        abbrechenButton.setBackground(java.awt.Color.red);
        abbrechenButton.setFont(new Font(parent.fontString, 1, parent.fontSize-parent.smallSize)); // NOI18N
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
        analyseButton.setFont(new Font(parent.fontString, 1, parent.fontSize-parent.smallSize)); // NOI18N
        analyseButton.setText("Anzeigen");
        analyseButton.setBorder(BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        analyseButton.setMaximumSize(new java.awt.Dimension(7*parent.fontSize, parent.labelHeight));
        // Clicks closer together than 2000 ms are ignored, so a double click does not start two
        // analyses.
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
        userDiagnosePanel.setBounds(0, 0, 0, 0);
    }

    private void pdfTabelleRes(PdfContentByte cb, String titel, short[] cellValuesShort, String[] zeilen, int rows, int cols, float newHeightFactor) throws DocumentException {
        ColumnText ct = new ColumnText(cb);

        // a table
        PdfPTable table = new PdfPTable(cols+1);
        float[] widths = new float[cols+1];
        // The value columns share 140 points in whole units and the label column gets the rest of
        // 220, so the table total stays 220. Example: cols 3 gives cstep 46, widths 82, 46, 46,
        // 46; cols above 140 makes cstep 0, and cols 0 divides by zero.
        int titelShift = 0, cstep = 140/cols;
        widths[0] = 220 - cols*cstep;
        for(int j = 0; j < cols; j++) {
            widths[j+1] = cstep;
        }
        table.setTotalWidth(widths);
        table.setLockedWidth(true);

        // Titles of three characters or fewer get no title row; titelShift then shrinks the
        // reserved height by 18 points, the room the title row would otherwise take.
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
            // The last row drops its bottom border so the table ends without a closing rule.
            if(i == rows-1) {
                cell[i][0].setBorderWidthBottom(0);
            }
            cell[i][0].setFixedHeight(16*newHeightFactor);
            cell[i][0].setVerticalAlignment(PdfPCell.ALIGN_MIDDLE);
            table.addCell(cell[i][0]); // add the object that is en "cell"
            Color c = new Color(0, 153, 102);
			for(int j = 0; j < cols; j++) {
                cell[i][j+1] = null;

                // cellValuesShort is read row-major with cols entries per row and must hold at
                // least rows*cols values. Only -1, 0, 1 and 2 create a cell; any other value
                // leaves the cell null and the formatting below throws a NullPointerException.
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
        // The column's lower edge is the table's height estimate: rows times the truncated fixed
        // row height plus 20 for the title, raised by titelShift when no title row is drawn.
        // Example: rows 5, factor 1.0 gives 760 - 100 = 660 as the bottom at the first call.
        ctt.setSimpleColumn(breite/2+11, kopfzeile_r - (rows*(int)(16*newHeightFactor)+20)+titelShift, breite-lr, kopfzeile_r);
        ctt.addElement(table);
        // and finally, executing.
        ctt.go();
        ctt = null;
        table = null;

        // kopfzeile_r is the running top of the right-hand column; each call moves it down by the
        // estimated table height plus a 3-point gap, so consecutive result tables stack without
        // overlap. Call order therefore decides vertical position.
        kopfzeile_r = kopfzeile_r - (rows*(int)(16*newHeightFactor)+20) - 3 + titelShift;
    }

    private void pdfTabelleAufgaben(PdfContentByte cb, float[] widths, int rows, int cols, int[] align, String[] cellValues, float vonL, float vonR, boolean firstRowBold) throws DocumentException {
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

                // cellValues is row-major with cols entries per row, and align needs one entry per
                // column.
                if (firstRowBold && i == 0 ) {
                    cell[i][j] = new PdfPCell(new Phrase(cellValues[i*cols+j], new com.lowagie.text.Font(com.lowagie.text.Font.BOLD, 11, com.lowagie.text.Font.BOLD)));
                }
                else {
                    cell[i][j] = new PdfPCell(new Phrase(cellValues[i*cols+j], new com.lowagie.text.Font(com.lowagie.text.Font.BOLD, 11, com.lowagie.text.Font.NORMAL)));
                }

                cell[i][j].setHorizontalAlignment(align[j]);
                // A bold first row marks a grid table that keeps its cell borders; other tables
                // are borderless text layouts.
                if (!firstRowBold) {
                    cell[i][j].setBorder(PdfPCell.NO_BORDER);
                }
                table.addCell(cell[i][j]); // add the object that is en "cell"
            }
        }

        // now add all this to the document

        ct.setAlignment(Element.ALIGN_LEFT);
        ct.setLeading(13);
        // Rows of the 11-point table are budgeted at 15 points each; a table taller than that
        // estimate is clipped by ColumnText at the column bottom.
        ct.setSimpleColumn(vonL, kopfzeile-rows*15, vonR, kopfzeile);
        ct.addElement(table);
        // and finally, executing.
        ct.go();
        ct = null; table = null; cell = null;

        kopfzeile = kopfzeile-rows*15;
    }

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
        // Rows are estimated at 11.5 points for the 7-point font; the bottom edge is truncated to
        // int. Example: kopfzeile 760 and rows 4 give 714.
        ct.setSimpleColumn(vonL, (int)(kopfzeile-rows*11.5), vonR, kopfzeile);
        ct.addElement(table);
        // and finally, executing.
        ct.go();
        ct = null; table = null; cell = null;

        // kopfzeile is the shared running top of the left column; this and the other left-column
        // table methods all lower it, so they must be called in page order.
        kopfzeile = (int)(kopfzeile-rows*11.5);
    }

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

                // Row 0 is the header and is always bold, without checking the flag column.
                if (i == 0 ) {
                    cell[i][j] = new PdfPCell(new Phrase(cellValues[i*cols+j], new com.lowagie.text.Font(com.lowagie.text.Font.BOLD, 7, com.lowagie.text.Font.BOLD)));
                }
                else {
                    // Column 3 of each data row is a flag that is not printed, since only cols-1
                    // columns are emitted; "1" renders the whole row in red. cellValues keeps cols
                    // entries per row, so the stride stays i*cols even though the table is one
                    // column narrower, and widths must have cols-1 entries.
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
        ct.setSimpleColumn(vonL, (int)(kopfzeile-rows*11.5), vonR, kopfzeile);
        ct.addElement(table);
        // and finally, executing.
        ct.go();
        ct = null; table = null; cell = null;

        kopfzeile = (int)(kopfzeile-rows*11.5);
    }
}
