/*
 * Runs an undecorated modal dialog that collects a class and, optionally, one student, then
 * exports their results to a CSV file. The constructor fills the class list from the distinct
 * klasse values in table B2U and then sizes every control from metrics held by the parent
 * MainFrame. Choosing a class reloads the student list from B2U. Erstellen asks for a target path,
 * makes it end in .csv and hands class, student, student index and path to the ExportDaten worker.
 * The worker runs the export on a background thread with its own database connection, shows the
 * returned count and closes the dialog.
 */
package ixmetro;

import java.awt.event.WindowEvent;
import java.io.File;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.border.LineBorder;

import org.jdesktop.swingworker.SwingWorker;

public final class ExportDatenDialog extends JDialog {

    private static final long serialVersionUID = 1L;
    /**
     * Reassigned to a fresh connection in the constructor and on each class change, and closed
     * after each query, so it holds no open connection between uses.
     */
    private BirteDataBase dataBase;
    /**
     * Supplies the font name and the layout metrics (fontSize, smallSize, distance, labelHeight,
     * maxWidth, maxHeight) used for every size and position, and the outTimer that each handler
     * calls first.
     */
    private MainFrame parent;

    public ExportDatenDialog(java.awt.Dialog dialog, MainFrame parent, boolean modal) {
        super(dialog, modal);
        // Must be set before initComponents, because that method reads fonts and sizes from
        // this.parent.
        this.parent = parent;
        try {
    	    this.dataBase = new BirteDataBase();
        } catch (final Exception dbe) {
        	Logger.getLogger("de.birte.ixmetro").log(java.util.logging.Level.SEVERE, "Kritischer Datenbankfehler 001!", dbe);
        	System.exit(0);
        }
        // Creates the combo boxes, so it has to run before the query below adds class names to
        // choiceKlasse.
        initComponents();
        try {
            this.dataBase.resultSet = this.dataBase.statement.executeQuery("SELECT DISTINCT klasse from B2U order by klasse");
            while (this.dataBase.resultSet.next()) {
		// The model already holds "Alle" at index 0, so real classes follow from index 1 in the
		// query's sort order; changeKlasse relies on that index split.
		this.choiceKlasse.addItem(this.dataBase.resultSet.getObject(1).toString());
           }
        } catch (final Exception dbe) {
        	Logger.getLogger("de.birte.ixmetro").log(java.util.logging.Level.SEVERE, "Kritischer Datenbankfehler 002!", dbe);
                System.exit(0);
        }
        // The connection is closed after this one query; changeKlasse opens its own when it needs
        // one.
        this.dataBase.closeDB();
        // The border is distance/2 pixels thick, e.g. 5 for a distance of 10.
        this.exportDatenPanel.setBorder(new LineBorder(new java.awt.Color(0, 133, 103), parent.distance/2, true));
        this.titelLabel.setBounds(2*parent.distance, parent.distance, 18*parent.fontSize, parent.labelHeight);
        this.choiceKlasseLabel.setBounds(2*parent.distance, parent.distance+parent.labelHeight, 12*parent.fontSize, parent.labelHeight);
        this.choiceSuSLabel.setBounds(2*parent.distance, parent.distance+2*parent.labelHeight, 12*parent.fontSize, parent.labelHeight);
        // The +3 offset and the height reduced by smallSize place the combo box inside the row of
        // its label.
        this.choiceKlasse.setBounds(2*parent.distance+25*parent.fontSize/2, parent.distance+parent.labelHeight+3, 4*parent.fontSize, parent.labelHeight-parent.smallSize);
        this.choiceName.setBounds(2*parent.distance+25*parent.fontSize/2, parent.distance+2*parent.labelHeight+3, 15*parent.fontSize/2, parent.labelHeight-parent.smallSize);
        // The panel and the dialog use the same size, so the panel fills the whole undecorated
        // dialog.
        this.exportDatenPanel.setBounds(0, 0, 20*parent.fontSize+4*parent.distance, 4*parent.labelHeight+4*parent.distance);
        this.abbrechenButton.setBounds(2*parent.distance+2*parent.fontSize, 2*parent.distance+3*parent.labelHeight, 7*parent.fontSize, parent.labelHeight);
        this.changeButton.setBounds(2*parent.distance+11*parent.fontSize, 2*parent.distance+3*parent.labelHeight, 7*parent.fontSize, parent.labelHeight);
        this.choiceName.setEnabled(false);
        // Centres the dialog on a maxWidth by maxHeight area: with fontSize 16 and distance 10 the
        // width is 20*16+4*10 = 360, so on a 1280 wide area x = (1280-360)/2 = 460.
        this.setBounds((parent.maxWidth-20*parent.fontSize-4*parent.distance)/2, (parent.maxHeight-4*parent.labelHeight-4*parent.distance)/2, 20*parent.fontSize+4*parent.distance, 4*parent.labelHeight+4*parent.distance);
    }


    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        exportDatenPanel = new javax.swing.JPanel();
        titelLabel = new javax.swing.JLabel();
        choiceKlasseLabel = new javax.swing.JLabel();
        choiceSuSLabel = new javax.swing.JLabel();
        choiceKlasse = new javax.swing.JComboBox<String>();
        choiceName = new javax.swing.JComboBox<String>();
        abbrechenButton = new javax.swing.JButton();
        changeButton = new javax.swing.JButton();

        setAlwaysOnTop(true);
        setModal(true);
        setUndecorated(true);
        // With a null layout only setBounds positions children; the small bounds set below are
        // replaced by the constructor once initComponents returns.
        getContentPane().setLayout(null);

        exportDatenPanel.setBackground(new java.awt.Color(254, 254, 254));
        exportDatenPanel.setFocusCycleRoot(true);
        exportDatenPanel.setLayout(null);

        titelLabel.setBackground(new java.awt.Color(153, 204, 255));
        titelLabel.setFont(new java.awt.Font(this.parent.fontString, java.awt.Font.BOLD, this.parent.fontSize)); // NOI18N
        titelLabel.setText("Datenexport");
        titelLabel.setFocusable(false);
        exportDatenPanel.add(titelLabel);
        titelLabel.setBounds(0, 0, 61, 14);

        choiceKlasseLabel.setFont(new java.awt.Font(this.parent.fontString, java.awt.Font.PLAIN, this.parent.fontSize-this.parent.smallSize)); // NOI18N
        choiceKlasseLabel.setText("Bitte wählen Sie eine Klasse");
        exportDatenPanel.add(choiceKlasseLabel);
        choiceKlasseLabel.setBounds(0, 0, 132, 14);

        choiceSuSLabel.setFont(new java.awt.Font(this.parent.fontString, java.awt.Font.PLAIN, this.parent.fontSize-this.parent.smallSize)); // NOI18N
        choiceSuSLabel.setText("Bitte wählen Sie");
        exportDatenPanel.add(choiceSuSLabel);
        choiceSuSLabel.setBounds(0, 0, 76, 14);

        choiceKlasse.setBackground(new java.awt.Color(255, 255, 204));
        // Being editable, the box can hold typed text that is not in the list; getSelectedIndex is
        // then -1, so changeKlasse treats it like "Alle".
        choiceKlasse.setEditable(true);
        choiceKlasse.setFont(new java.awt.Font(this.parent.fontString, java.awt.Font.BOLD, this.parent.fontSize-this.parent.smallSize)); // NOI18N
        choiceKlasse.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "Alle" }));
        choiceKlasse.setSelectedIndex(0);
        choiceKlasse.setLightWeightPopupEnabled(false);
        choiceKlasse.setMaximumSize(new java.awt.Dimension(3*this.parent.fontSize, this.parent.labelHeight));
        choiceKlasse.setMinimumSize(new java.awt.Dimension(3*this.parent.fontSize, this.parent.labelHeight));
        choiceKlasse.setOpaque(false);
        choiceKlasse.setPreferredSize(new java.awt.Dimension(3*this.parent.fontSize, this.parent.labelHeight));
        // Each item event, including the deselect of the old entry and the select of the new one,
        // runs changeKlasse.
        choiceKlasse.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                changeKlasse(evt);
            }
        });
        exportDatenPanel.add(choiceKlasse);
        choiceKlasse.setBounds(0, 0, 29, 22);

        choiceName.setBackground(new java.awt.Color(255, 255, 204));
        choiceName.setFont(new java.awt.Font(this.parent.fontString, java.awt.Font.BOLD, this.parent.fontSize-this.parent.smallSize)); // NOI18N
        // Index 0 of this box always means all students of the class; exportDaten and the worker
        // test the index, not the text.
        choiceName.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "Alle SuS" }));
        choiceName.setEnabled(false);
        choiceName.setLightWeightPopupEnabled(false);
        choiceName.setOpaque(false);
        choiceName.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                timeOutControl(evt);
            }
        });
        exportDatenPanel.add(choiceName);
        choiceName.setBounds(0, 0, 64, 22);

        abbrechenButton.setBackground(java.awt.Color.red);
        abbrechenButton.setFont(new java.awt.Font(this.parent.fontString, java.awt.Font.BOLD, this.parent.fontSize-this.parent.smallSize)); // NOI18N
        abbrechenButton.setText("Abbrechen");
        abbrechenButton.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED, new java.awt.Color(255, 153, 153), new java.awt.Color(255, 153, 153), null, null));
        abbrechenButton.setFocusPainted(false);
        abbrechenButton.setMaximumSize(new java.awt.Dimension(7*this.parent.fontSize, this.parent.labelHeight));
        abbrechenButton.setPreferredSize(new java.awt.Dimension(7*this.parent.fontSize, this.parent.labelHeight));
        abbrechenButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                abbrechenDaten(evt);
            }
        });
        exportDatenPanel.add(abbrechenButton);
        abbrechenButton.setBounds(0, 0, 35, 9);

        changeButton.setBackground(new java.awt.Color(0, 153, 102));
        changeButton.setFont(new java.awt.Font(this.parent.fontString, java.awt.Font.BOLD, this.parent.fontSize-this.parent.smallSize)); // NOI18N
        changeButton.setText("Erstellen");
        changeButton.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        changeButton.setFocusPainted(false);
        changeButton.setMaximumSize(new java.awt.Dimension(7*this.parent.fontSize, this.parent.labelHeight));
        changeButton.setPreferredSize(new java.awt.Dimension(7*this.parent.fontSize, this.parent.labelHeight));
        changeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                exportDaten(evt);
            }
        });
        exportDatenPanel.add(changeButton);
        changeButton.setBounds(0, 0, 35, 9);

        getContentPane().add(exportDatenPanel);
        exportDatenPanel.setBounds(0, 0, 0, 0);
    }

    @SuppressWarnings("unused")
	private void exportDaten(java.awt.event.ActionEvent evt) {
        // lastAction is called both before the file dialog opens and after it closes, because the
        // user may spend a long time in the chooser.
        this.parent.outTimer.lastAction();
        try {
            File defaultFile;
            // The default name carries the student only when one is picked, e.g. class 5a with
            // "Alle SuS" gives export/5a-Ergebnisse.csv; with class "Alle" it gives
            // export/Alle-Ergebnisse.csv.
            if(this.choiceName.getSelectedIndex() != 0) {
                defaultFile = new File("export/"+this.choiceKlasse.getSelectedItem().toString()+"-Ergebnisse-"+this.choiceName.getSelectedItem().toString()+".csv");
            } else {
                defaultFile = new File("export/"+this.choiceKlasse.getSelectedItem().toString()+"-Ergebnisse.csv");
            }
            JFileChooser fc = new JFileChooser();
            fc.setDialogTitle("Exportdatei speichern");
            fc.setDialogType(JFileChooser.SAVE_DIALOG);
            this.exportDatenPanel.add(fc);
            fc.setBounds(0,0,598,377);
            fc.setSelectedFile(defaultFile);
            // With the accept-all filter switched off, the chooser lists only .csv files.
            fc.setAcceptAllFileFilterUsed(false);
            FileNameExtensionFilter filter = new FileNameExtensionFilter("csv-Dateien","csv");
            fc.setFileFilter(filter);
            int rVal = fc.showSaveDialog(this);
            if(rVal == JFileChooser.APPROVE_OPTION) {
                String file = fc.getSelectedFile().getPath();
                // The whole path is split at every dot and only the last piece is checked, e.g.
                // "report" and "report.v1" become "report.csv" and "report.v1.csv", while
                // "report.csv" stays unchanged.
                String tempFile[] = file.split("\\.");
                if(tempFile.length > 1) {
                    if(!tempFile[tempFile.length-1].equals("csv")) {
                        file = file + ".csv";
                    }
                } else {
                    file = file + ".csv";
                }
                System.out.println(file);
                // Both buttons stay disabled while the worker runs; done() enables them again.
                this.changeButton.setEnabled(false);
                this.abbrechenButton.setEnabled(false);
                // execute returns at once, so the export runs off the event thread and this method
                // goes on to the final lastAction call.
                new ExportDaten(this.choiceKlasse.getSelectedItem().toString(), this.choiceName.getSelectedItem().toString(), this.choiceName.getSelectedIndex(), file,this).execute();
                file=null; filter=null;
            } else {
                // When the chooser is cancelled or closed, nothing is exported and the dialog
                // stays open for another try.
                new MessageDialog(this, this.parent, true, 0, "Export abgebrochen").setVisible(true);
                this.changeButton.setEnabled(true);
                this.abbrechenButton.setEnabled(true);
            }
            this.parent.outTimer.lastAction();    
        } catch (final Exception fe) {
        	Logger.getLogger("de.birte.ixmetro").log(java.util.logging.Level.SEVERE, "Dateisystemzugriffsfehler (Export) 002!", fe);
                System.exit(0);
        }
    }

    /**
     * Hides and disposes the dialog without exporting anything.
     */
    private void abbrechenDaten(java.awt.event.ActionEvent evt) {
        this.parent.outTimer.lastAction();
        this.setVisible(false);
        this.dispose();
    }

    private void timeOutControl(java.awt.event.ItemEvent evt) {
        this.parent.outTimer.lastAction();
    }

    /**
     * Every run first resets the student list to the single "Alle SuS" entry, so the names of an
     * earlier class never remain.
     */
    private void changeKlasse(java.awt.event.ItemEvent evt) {
        this.parent.outTimer.lastAction();
        this.choiceName.removeAllItems();
        this.choiceName.addItem("Alle SuS");
        this.choiceName.setSelectedIndex(0);
        // Index 0 is "Alle" and -1 is typed text, so only a class picked from the list loads
        // names; otherwise the student box stays disabled at "Alle SuS".
        if(this.choiceKlasse.getSelectedIndex()>0) {
                    try {
                this.dataBase = new BirteDataBase();
            } catch (final Exception dbe) {
            	Logger.getLogger("de.birte.ixmetro").log(java.util.logging.Level.SEVERE, "Kritischer Datenbankfehler 001!", dbe);
                    System.exit(0);
            }
            try {
                // single quotes are doubled so the class name stays inside the SQL literal
                this.dataBase.resultSet = this.dataBase.statement.executeQuery("SELECT name,id from B2U where klasse like '"+String.valueOf(this.choiceKlasse.getSelectedItem()).replace("'", "''")+"' order by name");
                while (this.dataBase.resultSet.next()) {
            // Only the name column is shown; the id column fetched with it is not read here.
            this.choiceName.addItem(this.dataBase.resultSet.getObject(1).toString());
               }
            } catch (final Exception dbe) {
            	Logger.getLogger("de.birte.ixmetro").log(java.util.logging.Level.SEVERE, "Kritischer Datenbankfehler 002!", dbe);
                    System.exit(0);
            }
            this.dataBase.closeDB();
            this.choiceName.setEnabled(true);
        } else {
            this.choiceName.setEnabled(false);
        }
        
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        /*
         * Create and display the Export Datendialog
         */
        java.awt.EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                // A null owner dialog is passed, and the singleton MainFrame supplies the metrics.
                ExportDatenDialog dialog = new ExportDatenDialog(null, MainFrame.getInstance(), true);
                dialog.addWindowListener(new java.awt.event.WindowAdapter() {

                    /**
                     * Do nothing for closing operation
                     */
                    @Override
                    public void windowClosing(WindowEvent e) {
                    }
                });
                dialog.setVisible(true);
            }
        });
    }
    /**
     * Carries the selection made on the event thread into doInBackground, and its done() updates
     * the outer dialog's buttons and closes it.
     */
    private final class ExportDaten extends SwingWorker<Integer, String> {

        private String klasse;
        private String name;
        private String datei;
        /**
         * The selected index of choiceName, where 0 stands for "Alle SuS" and any higher value for
         * the student in name.
         */
        private int nameindex;
        private ExportDatenDialog dialog;

        ExportDaten(String klasse, String name, int nameindex, String datei, ExportDatenDialog dialog) {
            this.klasse = klasse;
            this.name = name;
            this.nameindex = nameindex;
            this.datei = datei;
            this.dialog = dialog;
        }

        @Override
        public Integer doInBackground() {
            int count = 0;
            try {
                // its own connection: the event thread opens and closes the dialog's field on a
                // class change meanwhile
                final BirteDataBase dataBase = new BirteDataBase();
                // The value returned by exportData becomes the worker's result and is shown as the
                // number of exported records.
                count = dataBase.exportData(this.klasse, this.name, this.nameindex, this.datei);
                dataBase.closeDB();
            } catch (final Exception e) {
            	Logger.getLogger("de.birte.ixmetro").log(java.util.logging.Level.SEVERE, "Kritischer Datenbankfehler 001!", e);
                    System.exit(0);
            }
            return count;
        }

        @Override
        protected void done() {
            try {
                // get() returns the count from doInBackground. If it throws, the empty catch skips
                // the remaining steps, so the buttons stay disabled and the dialog stays open.
                new MessageDialog(dialog, parent, true, 0, get() + " Datensätze erfolgreich exportiert!").setVisible(true);
                changeButton.setEnabled(true);
                abbrechenButton.setEnabled(true);
                // Runs only after the modal message dialog has been closed, because
                // setVisible(true) on a modal dialog blocks until then.
                this.dialog.setVisible(false);
                dialog.dispose();
            } catch (final Exception e) {};
        }
    }
    private javax.swing.JButton abbrechenButton;
    private javax.swing.JButton changeButton;
    private javax.swing.JComboBox<String> choiceKlasse;
    private javax.swing.JLabel choiceKlasseLabel;
    private javax.swing.JComboBox<String> choiceName;
    private javax.swing.JLabel choiceSuSLabel;
    private javax.swing.JPanel exportDatenPanel;
    private javax.swing.JLabel titelLabel;
}
