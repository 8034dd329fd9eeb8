/*
 * Modal, undecorated Swing dialog for picking a class and then a pupil from table B2U, and handing
 * the pupil to a MessageDialog for deletion. The constructor reads the distinct class names into
 * klassenListe before initComponents builds the widgets, then lays them out using size metrics
 * from the parent MainFrame. Choosing a class refills choiceName and the parallel array
 * idListeNamen, so a name's combo index also indexes its entry in that array, which deleteUser
 * uses to build a session file path. Every handler first calls parent.outTimer.lastAction(), and
 * any database error is logged before the program exits.
 */
package ixmetro;

import java.awt.Dialog;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class UserDeleteDialog extends javax.swing.JDialog {

    private static final long serialVersionUID = 1L;
    
    private javax.swing.JButton abbrechenButton;
    private javax.swing.JComboBox choiceKlasse;
    private javax.swing.JComboBox<String> choiceName;
    private javax.swing.JButton deleteButton;
    private javax.swing.JLabel hintLabel;
    private javax.swing.JLabel titelLabel;
    private javax.swing.JPanel userDeletePanel;
    private javax.swing.JLabel vornameLabel;
    
    /**
     * Holds the passwort column for the current class, where slot i belongs to item i of
     * choiceName; it is rebuilt on every class change.
     */
    private String idListeNamen[];
    /**
     * True while changeChoiceKlasse refills choiceName, so the action events that refill fires do
     * not enable the delete button.
     */
    private Boolean changeKlasse=false;
    /**
     * anzrows sizes klassenListe and anzNamen sizes idListeNamen, both taken from COUNT queries
     * that run before the matching row queries.
     */
    private int anzrows=0, anzNamen=0;
    private String klassenListe[];
    private MainFrame parent;

    private BirteDataBase dataBase;
    
    public UserDeleteDialog(Dialog dialog, MainFrame parent, boolean modal) {
        
        super(dialog, modal);
        this.parent=parent;
        
        try {
            dataBase=new BirteDataBase();
        }catch(Exception ex){
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler 001!", ex);
            System.exit(0);
        }
        
        try {
            // The distinct classes are counted first because klassenListe is a fixed-size array
            // that must exist before the rows are copied in.
            dataBase.resultSet = dataBase.statement.executeQuery("SELECT COUNT(DISTINCT klasse) from B2U");
            dataBase.resultSet.next();
            Object object = dataBase.resultSet.getObject(1);
            anzrows=Integer.parseInt(object.toString());
            dataBase.resultSet = dataBase.statement.executeQuery("SELECT DISTINCT klasse from B2U order by klasse");
            int i=0;
            klassenListe=new String[anzrows];
            while(dataBase.resultSet.next()){
                object = dataBase.resultSet.getObject(1);
                klassenListe[i]=object.toString();
                i+=1;
            }
        } catch (Exception ex){
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler 002!", ex);
            System.exit(0);
        }
        // The connection is closed here, and each later class change opens its own BirteDataBase.
        dataBase.closeDB();
        
        initComponents();
        
        // With a null layout, all geometry is in units of the parent's fontSize, distance and
        // labelHeight; these bounds replace the placeholder bounds set in initComponents.
        userDeletePanel.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0,133,103),parent.distance/2,true));

        titelLabel.setBounds(2*parent.distance,parent.distance,18*parent.fontSize, parent.labelHeight);
        hintLabel.setBounds(2*parent.distance,parent.distance+parent.labelHeight,12*parent.fontSize, parent.labelHeight);
        vornameLabel.setBounds(2*parent.distance,parent.distance+2*parent.labelHeight,12*parent.fontSize, parent.labelHeight);
        choiceKlasse.setBounds(2*parent.distance+25*parent.fontSize/2,parent.distance+parent.labelHeight+3,8*parent.fontSize/2, parent.labelHeight-parent.smallSize);
        choiceName.setBounds(2*parent.distance+25*parent.fontSize/2,parent.distance+2*parent.labelHeight+3,15*parent.fontSize/2, parent.labelHeight-parent.smallSize);     
        // The panel fills the whole dialog: with fontSize 20, distance 10 and labelHeight 30 it is
        // 20*20+4*10 = 440 wide and 4*30+5*10 = 170 high.
        userDeletePanel.setBounds(0,0,20*parent.fontSize+4*parent.distance,4*parent.labelHeight+5*parent.distance);
        abbrechenButton.setBounds(2*parent.distance+2*parent.fontSize,3*parent.distance+3*parent.labelHeight, 7*parent.fontSize, parent.labelHeight);       
        deleteButton.setBounds(2*parent.distance+11*parent.fontSize,3*parent.distance+3*parent.labelHeight, 7*parent.fontSize, parent.labelHeight);

        // Clearing the selection fires a DESELECTED item event, so changeChoiceKlasse runs once
        // here; that call enables choiceName, which is why it is disabled again on the next line.
        choiceKlasse.setSelectedIndex(-1);
        choiceName.setEnabled(false);
        
        // Centres the dialog on the parent's maxWidth and maxHeight: with maxWidth 1040 and a
        // width of 440, x is (1040-440)/2 = 300.
        this.setBounds((parent.maxWidth-20*parent.fontSize-4*parent.distance)/2,(parent.maxHeight-4*parent.labelHeight-5*parent.distance)/2,20*parent.fontSize+4*parent.distance,4*parent.labelHeight+5*parent.distance);
        
    }

    private void initComponents() {

        userDeletePanel = new javax.swing.JPanel();
        titelLabel = new javax.swing.JLabel();
        hintLabel = new javax.swing.JLabel();
        vornameLabel = new javax.swing.JLabel();
        // The class combo is filled from klassenListe, so the constructor must load that array
        // before calling this method.
        choiceKlasse = new javax.swing.JComboBox<>(klassenListe);
        choiceName = new javax.swing.JComboBox<>();
        abbrechenButton = new javax.swing.JButton();
        deleteButton = new javax.swing.JButton();

        setAlwaysOnTop(true);
        setResizable(false);
        setUndecorated(true);
        // A null layout means nothing is placed automatically; the small bounds below are
        // placeholders that the constructor overwrites.
        getContentPane().setLayout(null);

        userDeletePanel.setBackground(new java.awt.Color(254, 254, 254));
        userDeletePanel.setFocusCycleRoot(true);
        userDeletePanel.setLayout(null);

        titelLabel.setBackground(new java.awt.Color(153, 204, 255));
        titelLabel.setFont(new java.awt.Font(parent.fontString, java.awt.Font.BOLD, parent.fontSize));
        titelLabel.setText("Schüler löschen");
        titelLabel.setFocusable(false);
        userDeletePanel.add(titelLabel);
        titelLabel.setBounds(0, 0, 74, 14);

        hintLabel.setFont(new java.awt.Font(parent.fontString, java.awt.Font.PLAIN, parent.fontSize-parent.smallSize)); 
        hintLabel.setText("Bitte wählen Sie die Klasse");
        hintLabel.setFocusable(false);
        userDeletePanel.add(hintLabel);
        hintLabel.setBounds(0, 0, 126, 14);

        vornameLabel.setFont(new java.awt.Font(parent.fontString, java.awt.Font.PLAIN, parent.fontSize-parent.smallSize));
        vornameLabel.setText("Bitte wählen Sie den Namen"); 
        vornameLabel.setFocusable(false);
        userDeletePanel.add(vornameLabel);
        vornameLabel.setBounds(0, 0, 133, 14);

        choiceKlasse.setBackground(new java.awt.Color(255, 255, 204));
        choiceKlasse.setFont(new java.awt.Font(parent.fontString, java.awt.Font.BOLD, parent.fontSize-parent.smallSize));
        choiceKlasse.setLightWeightPopupEnabled(false);
        choiceKlasse.setOpaque(false);
        // An ItemListener is notified for both the deselected and the selected item, so one user
        // change reloads the name list twice.
        choiceKlasse.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                changeChoiceKlasse(evt);
            }
        });
        userDeletePanel.add(choiceKlasse);
        choiceKlasse.setBounds(0, 0, 29, 22);

        choiceName.setBackground(new java.awt.Color(255, 255, 204));
        choiceName.setFont(new java.awt.Font(parent.fontString, java.awt.Font.BOLD, parent.fontSize-parent.smallSize));
        choiceName.setLightWeightPopupEnabled(false);
        choiceName.setOpaque(false);
        // JComboBox fires action events on programmatic changes too, such as addItem into an empty
        // list or setSelectedIndex, which is why the handler checks changeKlasse.
        choiceName.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                changechoiceName(evt);
            }
        });
        userDeletePanel.add(choiceName);
        choiceName.setBounds(0, 0, 29, 22);

        abbrechenButton.setBackground(java.awt.Color.red);
        abbrechenButton.setFont(new java.awt.Font(parent.fontString, java.awt.Font.BOLD, parent.fontSize-parent.smallSize));
        abbrechenButton.setText("Abbrechen");
        abbrechenButton.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED, new java.awt.Color(255, 153, 153), new java.awt.Color(255, 153, 153), null, null));
        abbrechenButton.setMaximumSize(new java.awt.Dimension(7*parent.fontSize, parent.labelHeight));
        abbrechenButton.setPreferredSize(new java.awt.Dimension(7*parent.fontSize, parent.labelHeight));
        abbrechenButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                abbrechenDaten(evt);
            }
        });
        userDeletePanel.add(abbrechenButton);
        abbrechenButton.setBounds(0, 0, 35, 9);

        deleteButton.setBackground(new java.awt.Color(0, 153, 102));
        deleteButton.setFont(new java.awt.Font(parent.fontString, java.awt.Font.BOLD, parent.fontSize-parent.smallSize));
        deleteButton.setText("Schüler löschen");
        deleteButton.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        deleteButton.setMaximumSize(new java.awt.Dimension(7*parent.fontSize, parent.labelHeight));
        deleteButton.setPreferredSize(new java.awt.Dimension(7*parent.fontSize, parent.labelHeight));        
        deleteButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                deleteUser(evt);
            }
        });
        userDeletePanel.add(deleteButton);
        deleteButton.setBounds(0, 0, 35, 9);

        getContentPane().add(userDeletePanel);
        userDeletePanel.setBounds(0, 0, 0, 0);

    }

    private void deleteUser(java.awt.event.ActionEvent evt) {
        
        MessageDialog messageDialog;

        parent.outTimer.lastAction();
        // The selected name's index picks its idListeNamen entry, which names a file with the
        // prefix S in the directory held in parent.userData[5].
        java.io.File file = new java.io.File(parent.userData[5]+"/S"+idListeNamen[choiceName.getSelectedIndex()]);
        // a session file touched within the last 11 minutes means the pupil is logged in
        if (file.exists() && (System.currentTimeMillis()-file.lastModified())<660000){
            messageDialog = new MessageDialog(this, parent, true, 1, "Der Schüler ist zur Zeit angemeldet!");
        } else {
            // Any session file older than the limit is removed before the MessageDialog is shown.
            if (file.exists()) file.delete();
            // Mode 2 receives the pupil's name, class, idListeNamen entry and this dialog, so
            // MessageDialog can act on the chosen pupil.
            messageDialog = new MessageDialog(this, parent, true, 2, choiceName.getSelectedItem().toString(),choiceKlasse.getSelectedItem().toString(),idListeNamen[choiceName.getSelectedIndex()],this);
        }
        file=null;
        // The inactivity timer is refreshed again just before the modal message dialog blocks this
        // thread.
        parent.outTimer.lastAction();
        messageDialog.setVisible(true);

    }
    
    private void abbrechenDaten(java.awt.event.ActionEvent evt) {
     
        parent.outTimer.lastAction();
        // The dialog is hidden and disposed, so its window resources are released rather than kept
        // for reuse.
        this.setVisible(false);
        this.dispose();
        
    }

    private void changeChoiceKlasse(java.awt.event.ItemEvent evt) {

        parent.outTimer.lastAction();
        changeKlasse=true;
        // The flag is set before the items are cleared, so the action events from removeAllItems
        // and addItem leave the delete button disabled.
        choiceName.removeAllItems();
        deleteButton.setEnabled(false);
        
        try {
            dataBase=new BirteDataBase();
        }catch(Exception ex){
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler 001!", ex);
            System.exit(0);
        }
        
        try {
            String klasse = String.valueOf(choiceKlasse.getSelectedItem());
            // The class is matched with like as a bound parameter, so a percent sign or underscore
            // in a class name acts as a wildcard.
            java.sql.PreparedStatement countStatement = dataBase.statement.getConnection().prepareStatement("SELECT COUNT(id) from B2U where klasse like ?");
            countStatement.setString(1, klasse);
            dataBase.resultSet = countStatement.executeQuery();
            dataBase.resultSet.next();
            // COUNT(id) also counts the id 0 rows, which the name query leaves out, so
            // idListeNamen has at least as many slots as names added.
            anzNamen=Integer.parseInt(dataBase.resultSet.getObject(1).toString());
            countStatement.close();
            idListeNamen=null;
            idListeNamen=new String[anzNamen];
            java.sql.PreparedStatement namenStatement = dataBase.statement.getConnection().prepareStatement("SELECT name,passwort from B2U where (klasse like ? and id!=0)  order by name");
            namenStatement.setString(1, klasse);
            dataBase.resultSet = namenStatement.executeQuery();
            int i=0;
            while (dataBase.resultSet.next()){
                choiceName.addItem(dataBase.resultSet.getObject(1).toString());
                // Each name and its passwort value are written at the same index i, which keeps
                // choiceName and idListeNamen aligned.
                idListeNamen[i]=dataBase.resultSet.getObject(2).toString();
                i+=1;
            }
            namenStatement.close();
        } catch (Exception ex){
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler 002!", ex);
            System.exit(0);
        }       
        dataBase.closeDB();
        
        choiceName.setEnabled(true);
        // This clears the automatic selection that addItem made; the action event it fires still
        // finds changeKlasse true, so the flag is reset only afterwards.
        choiceName.setSelectedIndex(-1);
        changeKlasse=false;
        
    }

    private void changechoiceName(java.awt.event.ActionEvent evt) {
        
        parent.outTimer.lastAction();
        // Only a selection the user makes after the refill enables deletion.
        if (!changeKlasse) deleteButton.setEnabled(true);
        
    }

    /**
     * Starts the dialog on its own on the event dispatch thread, with no owner dialog and the
     * MainFrame singleton as parent; the windowClosing handler does nothing.
     */
    public static void main(String args[]) {

        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                UserDeleteDialog dialog = new UserDeleteDialog(null, MainFrame.getInstance(), true);
                dialog.addWindowListener(new java.awt.event.WindowAdapter() {
                    public void windowClosing(java.awt.event.WindowEvent e) {
                    }
                });
                dialog.setVisible(true);
            }
        });
    }
    
}
