package ixmetro;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.border.BevelBorder;
import javax.swing.border.LineBorder;

/**
 * The Class MessageDialog is for all in the IxmeTro-Source-Code that messages
 * must be displayed.<br>
 * If there is a question that needs an answer most of the time action follow
 * that answer. Therefore the action is linked with the MessageDialog by the
 * constructor and the type.
 */
public final class MessageDialog extends javax.swing.JDialog {
    
    /** The serial version id. */
    private static final long serialVersionUID = 1L;
    
    /** The main window of IxmeTro. */
    private MainFrame parent;
    
    /** The type. */
    private int type;
    /** The klasse. */
    private String klasse;
    /** The id. */
    private String id;
    /** The module. */
    private String modul;
    /** The caller u. */
    private UserDeleteDialog caller;
    /** The caller c. */
    private ClassDeleteDialog callerC;
    /** The caller s. */
    private JLabel callerS;
    /** The DataBase. */
    private BirteDataBase dataBase;
    /** The DataBase - special for the class delete-case. */
    private BirteDataBase dtBase;
    
    
    /**
     * Instantiates a new message dialog depending of the parameters.
     *
     * @param parentDialog the parent dialog
     * @param parentWindow The main window of IxmeTro.
     * @param onlyMessage whether the dialog is modal
     * @param tp the type of this MessageDialog
     * @param message the message to display
     */
    public MessageDialog(java.awt.Dialog parentDialog, MainFrame parentWindow, boolean onlyMessage, int tp, String message) {
        // onlyMessage is passed on as the modal flag. initComponents later forces setModal(true)
        // anyway.
        super(parentDialog, onlyMessage);
        parent=parentWindow;
        type=tp;
        initComponents();
        // For plain messages OK is the default button. The confirmation constructors make Cancel
        // the default instead, so pressing Enter never confirms a deletion.
        okButton.getRootPane().setDefaultButton(okButton);
        // The border width is half of distance in integer division. For example, distance 5
        // gives a 2 px border.
        messagePanel.setBorder(new LineBorder(new Color(0,133,103), parent.distance/2, true));
        // Type 1 is an error message on a red background with one text line.
        if (tp == 1) {
            // The width is 20 font sizes plus side margins, and the height is two label rows plus
            // spacing. The window is centred with (max − size)/2. For example, maxWidth 1000 and
            // width 300 give x = 350.
            messagePanel.setBounds(0, 0, 20*parent.fontSize+2*parent.distance, 2*parent.labelHeight+5*parent.distance);
            setBounds((parent.maxWidth-20*parent.fontSize-2*parent.distance)/2, (parent.maxHeight-2*parent.labelHeight-5*parent.distance)/2, 20*parent.fontSize+2*parent.distance, 2*parent.labelHeight+5*parent.distance);
            messageText1.setText(message);
            messageText2.setVisible(false);
            messageText3.setVisible(false);
            messagePanel.setBackground(new Color(255,153,153));
        }
        // Type 0 is a normal message on a white background with one text line.
        if (tp == 0) {
            messagePanel.setBounds(0, 0, 20*parent.fontSize+2*parent.distance, 2*parent.labelHeight+7*parent.distance);
            setBounds((parent.maxWidth-20*parent.fontSize-2*parent.distance)/2, (parent.maxHeight-2*parent.labelHeight-7*parent.distance)/2, 20*parent.fontSize+2*parent.distance, 2*parent.labelHeight+7*parent.distance);
            messageText1.setText(message);
            messageText2.setVisible(false);
            messageText3.setVisible(false);
            messagePanel.setBackground(new Color(255,255,255));
        }
        if (tp == 2) {
            messagePanel.setBounds(0, 0, 20*parent.fontSize+2*parent.distance, 3*parent.labelHeight+7*parent.distance);
            setBounds((parent.maxWidth-20*parent.fontSize-2*parent.distance)/2, (parent.maxHeight-3*parent.labelHeight-7*parent.distance)/2, 20*parent.fontSize+2*parent.distance, 3*parent.labelHeight+7*parent.distance);
            messageText1.setText(message);
            messageText2.setText("unter www.lernprogramm.example");
            messageText2.setVisible(true);
            messageText3.setVisible(false);
            // Type 2 only adds the second text line, and the type is then set back to 0 so that OK
            // just closes the dialog. Otherwise it would run the user-delete branch, which also
            // checks for type 2.
            type = 0;
            messagePanel.setBackground(new Color(255,255,255));
        }
        // Type 11 uses the parameter as the middle line between two fixed greeting lines, so it
        // needs four label rows of height.
        if (tp == 11) {
            messagePanel.setBackground(new Color(255,0,255));
            messageText1.setForeground(new Color(255,255,0));
            messageText2.setForeground(new Color(255,255,0));
            messageText3.setForeground(new Color(255,255,0));
            messagePanel.setBounds(0, 0, 20*parent.fontSize+2*parent.distance, 4*parent.labelHeight+7*parent.distance);
            setBounds((parent.maxWidth-20*parent.fontSize-2*parent.distance)/2, (parent.maxHeight-4*parent.labelHeight-7*parent.distance)/2, 20*parent.fontSize+2*parent.distance, 4*parent.labelHeight+7*parent.distance);
            messageText1.setFont(new java.awt.Font(parent.fontString, java.awt.Font.BOLD, parent.fontSize-parent.smallSize));
            messageText2.setFont(new java.awt.Font(parent.fontString, java.awt.Font.BOLD, parent.fontSize-parent.smallSize));
            messageText3.setFont(new java.awt.Font(parent.fontString, java.awt.Font.BOLD, parent.fontSize-parent.smallSize));
            messageText1.setText("Einen Herzlichen Glückwunsch zum Geburtstag");
            messageText2.setText(message);
            messageText3.setText("wünschen dir die Autoren.");
            messageText2.setVisible(true);
            messageText3.setVisible(true);
        }
        // Plain messages only show OK. Only the confirmation constructors show Cancel.
        cancelButton.setVisible(false);
        // initComponents disables the dialog, and it is enabled again only once layout and texts
        // are set.
        setEnabled(true);
    }

    /**
     * Instantiates a new message dialog depending of the parameters.
     *
     * @param parentDialog the parent dialog
     * @param parentWindow The main window of IxmeTro.
     * @param onlyMessage whether the dialog is modal
     * @param tp the type of this MessageDialog
     * @param name the name of the user which will deleted
     * @param detail the text shown in brackets after the name
     * @param Id the id of the user which will deleted
     * @param builder the builder (Dialog) which deletes the user
     */
    public MessageDialog(java.awt.Dialog parentDialog, MainFrame parentWindow, boolean onlyMessage, int tp, String name, String detail, String Id, UserDeleteDialog builder) {
        super(parentDialog, onlyMessage);
        parent=parentWindow;
        type=tp;
        caller=builder;
        id=Id;
        initComponents();
        // Cancel is the default button for this delete confirmation, and OK is coloured red as the
        // destructive choice.
        cancelButton.getRootPane().setDefaultButton(cancelButton);
        messagePanel.setBorder(new LineBorder(new Color(0,133,103), parent.distance/2, true));
        messagePanel.setBounds(0, 0, 20*parent.fontSize+2*parent.distance, 3*parent.labelHeight+6*parent.distance);
        messagePanel.setBackground(new Color(255,153,153));
        setBounds((parent.maxWidth-20*parent.fontSize-2*parent.distance)/2, (parent.maxHeight-3*parent.labelHeight-6*parent.distance)/2, 20*parent.fontSize+2*parent.distance, 3*parent.labelHeight+6*parent.distance);
        messageText1.setText(name+" ("+detail+")");
        messageText2.setText("wirklich löschen?");
        messageText3.setVisible(false);
        okButton.setBackground(java.awt.Color.red);
        okButton.setBorder(javax.swing.BorderFactory.createBevelBorder(BevelBorder.RAISED, new Color(255,153,153), new Color(255,153,153), null, null));
        cancelButton.setBackground(new Color(0,133,103));
        cancelButton.setBorder(javax.swing.BorderFactory.createBevelBorder(BevelBorder.RAISED));
        cancelButton.setForeground(new Color(0,0,0));
        cancelButton.setVisible(true);
        setEnabled(true);
    }
    
    /**
     * Instantiates a new message dialog depending of the parameters.
     *
     * @param parentDialog the parent dialog
     * @param parentWindow The main window of IxmeTro.
     * @param onlyMessage whether the dialog is modal
     * @param tp the type of this MessageDialog
     * @param klasse the class (1a,1b,...) which will deleted
     * @param builder the builder (Dialog) which deletes the class
     */
    public MessageDialog(java.awt.Dialog parentDialog, MainFrame parentWindow, boolean onlyMessage, int tp, String klasse, ClassDeleteDialog builder) {
        super(parentDialog, onlyMessage);
        parent=parentWindow;
        type=tp;
        this.klasse=klasse;
        callerC=builder;
        initComponents();
        cancelButton.getRootPane().setDefaultButton(cancelButton);
        messagePanel.setBorder(new LineBorder(new Color(0,133,103), parent.distance/2, true));
        messagePanel.setBounds(0, 0, 20*parent.fontSize+2*parent.distance, 3*parent.labelHeight+6*parent.distance);
        messagePanel.setBackground(new Color(255,153,153));
        setBounds((parent.maxWidth-20*parent.fontSize-2*parent.distance)/2, (parent.maxHeight-3*parent.labelHeight-6*parent.distance)/2, 20*parent.fontSize+2*parent.distance, 3*parent.labelHeight+6*parent.distance);
        messageText1.setText("Die Klasse "+klasse);
        messageText2.setText("wirklich löschen?");
        messageText3.setVisible(false);
        okButton.setBackground(java.awt.Color.red);
        okButton.setBorder(javax.swing.BorderFactory.createBevelBorder(BevelBorder.RAISED, new Color(255,153,153), new Color(255,153,153), null, null));
        cancelButton.setBackground(new Color(0,133,103));
        cancelButton.setBorder(javax.swing.BorderFactory.createBevelBorder(BevelBorder.RAISED));
        cancelButton.setVisible(true);
        cancelButton.setForeground(new Color(0,0,0));
        setEnabled(true);
    }
    
    /**
     * Instantiates a new message dialog depending of the parameters.
     *
     * @param parentDialog the parent dialog
     * @param parentWindow The main window of IxmeTro.
     * @param onlyMessage whether the dialog is modal
     * @param tp the type of this MessageDialog
     * @param Id the id of the user
     * @param modulname the number of the module
     * @param builder the label which shows the state of the module
     */
    public MessageDialog(java.awt.Dialog parentDialog, MainFrame parentWindow, boolean onlyMessage, int tp, String Id, String modulname, JLabel builder) {
        super(parentDialog, onlyMessage);
        // The array index is the module number. modulname must parse to 0–15, or the lookup below
        // throws.
        String[] module={"Intro","Rückwärtszählen","Zahl einsortieren","Zahlenstrahl",
                         "Schnelles Sehen","Spielstein","Zahlenhäuser","Verdoppeln und Halbieren",
                         "Rechnen 1","Rechnen 2","Rechnen 3","Rechts oder Links","Würfel",
                         "Größen","Rechenart","Rechengeschichten"};
        parent=parentWindow;
        type=tp;
        id=Id;
        modul=modulname;
        callerS=builder;
        initComponents();
        cancelButton.getRootPane().setDefaultButton(cancelButton);
        messagePanel.setBorder(new LineBorder(new Color(0,133,103), parent.distance/2, true));
        messagePanel.setBounds(0, 0, 20*parent.fontSize+2*parent.distance, 3*parent.labelHeight+6*parent.distance);
        messagePanel.setBackground(new Color(255,153,153));
        setBounds((parent.maxWidth-20*parent.fontSize-2*parent.distance)/2, (parent.maxHeight-3*parent.labelHeight-6*parent.distance)/2, 20*parent.fontSize+2*parent.distance, 3*parent.labelHeight+6*parent.distance);
        messageText1.setText("Wollen Sie das Modul \""+module[Integer.parseInt(modul)]+"\"");
        messageText2.setText("wirklich zurücksetzen?");
        messageText3.setVisible(false);
        okButton.setBackground(java.awt.Color.red);
        okButton.setBorder(javax.swing.BorderFactory.createBevelBorder(BevelBorder.RAISED, new Color(255,153,153), new Color(255,153,153), null, null));
        cancelButton.setBackground(new Color(0,133,103));
        cancelButton.setBorder(javax.swing.BorderFactory.createBevelBorder(BevelBorder.RAISED));
        cancelButton.setVisible(true);
        cancelButton.setForeground(new Color(0,0,0));
        setEnabled(true);
    }
    
    /**
     * Instantiates an empty message dialog.
     *
     * @param parentDialog the parent dialog
     * @param parentWindow The main window of IxmeTro.
     * @param onlyMessage whether the dialog is modal
     */
    public MessageDialog(java.awt.Dialog parentDialog, MainFrame parentWindow, boolean onlyMessage) {
    }
    
    /**
     * Inits the components.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        messagePanel = new javax.swing.JPanel();
        messageText1 = new javax.swing.JLabel();
        messageText2 = new javax.swing.JLabel();
        messageText3 = new javax.swing.JLabel();
        cancelButton = new javax.swing.JButton();
        okButton = new javax.swing.JButton();

        // The window is undecorated, modal and always on top, so it can only be closed through its
        // buttons.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setAlwaysOnTop(true);
        setEnabled(false);
        setModal(true);
        setUndecorated(true);
        // With the null layout the panel is placed only by the explicit setBounds calls in the
        // constructors.
        getContentPane().setLayout(null);

        messagePanel.setPreferredSize(new java.awt.Dimension(20*parent.fontSize+2*parent.distance,2*parent.labelHeight+2*parent.distance));
        // FlowLayout wraps each label that is 20 font sizes wide onto its own row, and the two
        // buttons share the last row.
        messagePanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 2*parent.distance, parent.distance));

        messageText1.setBackground(new java.awt.Color(255, 255, 255));
        messageText1.setFont(new java.awt.Font(parent.fontString, java.awt.Font.PLAIN, parent.fontSize-parent.smallSize));
        messageText1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        messageText1.setMaximumSize(new java.awt.Dimension(18*parent.fontSize,parent.labelHeight));
        // The minimum and preferred widths are 20 font sizes, which forces one label per row in
        // the flow layout.
        messageText1.setMinimumSize(new java.awt.Dimension(20*parent.fontSize,parent.labelHeight));
        messageText1.setPreferredSize(new java.awt.Dimension(20*parent.fontSize,parent.labelHeight));
        messagePanel.add(messageText1);

        messageText2.setBackground(new java.awt.Color(255, 255, 255));
        messageText2.setFont(new java.awt.Font(parent.fontString, java.awt.Font.PLAIN, parent.fontSize-parent.smallSize));
        messageText2.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        messageText2.setMaximumSize(new java.awt.Dimension(18*parent.fontSize,parent.labelHeight));
        messageText2.setMinimumSize(new java.awt.Dimension(20*parent.fontSize,parent.labelHeight));
        messageText2.setPreferredSize(new java.awt.Dimension(20*parent.fontSize,parent.labelHeight));
        messagePanel.add(messageText2);

        messageText3.setBackground(new java.awt.Color(255, 255, 255));
        messageText3.setFont(new java.awt.Font(parent.fontString, java.awt.Font.PLAIN, parent.fontSize-parent.smallSize));
        messageText3.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        messageText3.setMaximumSize(new java.awt.Dimension(18*parent.fontSize,parent.labelHeight));
        messageText3.setMinimumSize(new java.awt.Dimension(20*parent.fontSize,parent.labelHeight));
        messageText3.setPreferredSize(new java.awt.Dimension(20*parent.fontSize,parent.labelHeight));
        messagePanel.add(messageText3);

        cancelButton.setBackground(java.awt.Color.red);
        cancelButton.setFont(new java.awt.Font(parent.fontString, java.awt.Font.BOLD, parent.fontSize-parent.smallSize));
        cancelButton.setText("Abbrechen");
        cancelButton.setBorder(javax.swing.BorderFactory.createBevelBorder(BevelBorder.RAISED));
        cancelButton.setFocusPainted(false);
        cancelButton.setMaximumSize(new java.awt.Dimension(7*parent.fontSize,parent.labelHeight));
        cancelButton.setPreferredSize(new java.awt.Dimension(7*parent.fontSize,parent.labelHeight));
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelMessage(evt);
            }
        });

        messagePanel.add(cancelButton);

        okButton.setBackground(new java.awt.Color(0, 153, 102));
        okButton.setFont(new java.awt.Font(parent.fontString, java.awt.Font.BOLD, parent.fontSize-parent.smallSize));
        okButton.setText("OK");
        okButton.setBorder(javax.swing.BorderFactory.createBevelBorder(BevelBorder.RAISED));
        okButton.setFocusPainted(false);
        okButton.setMaximumSize(new java.awt.Dimension(7*parent.fontSize,parent.labelHeight));
        okButton.setPreferredSize(new java.awt.Dimension(7*parent.fontSize,parent.labelHeight));
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                bestaetigeMessage(evt);
            }
        });

        messagePanel.add(okButton);

        getContentPane().add(messagePanel);
        // This is only a placeholder size. Every constructor that builds a visible dialog sets the
        // real bounds afterwards.
        messagePanel.setBounds(0, 0, 10, 10);

    }//GEN-END:initComponents
/**
 * If the user press the 'OK' button the message must be deleted and the action follow the user answer must be done.
 * This also depends of the type of this MessageDialog.
 *
 * @param evt the action event of the 'OK' button
 */
    private void bestaetigeMessage(ActionEvent evt) {//GEN-FIRST:event_bestaetigeMessage
        // The inactivity timer is reset on every answer so the user is not logged out while a
        // dialog is open.
        parent.outTimer.lastAction();
        // Type 2 is the user-delete confirmation built by the UserDeleteDialog constructor. The id
        // and caller fields are only set there, so no other constructor may pass type 2 except the
        // plain message one, which resets it.
        if (type==2) {
            try {
                dataBase=new BirteDataBase();
                dataBase.adminAktiv();
                dataBase.deleteUser(id);
                // The connection is closed after deleteUser, but deleteDaten and deleteModule are
                // still called on the same object. Keep this order in step with how BirteDataBase
                // handles those calls.
                dataBase.closeDB();
                dataBase.deleteDaten(id);
                dataBase.deleteModule(id);
                // The user's file is named by the bare id inside the data directory from
                // userData[5]. A missing file is not an error.
                File file = new File(parent.userData[5]+"/"+id);
                if (file.exists()) file.delete();
                dataBase.adminInAktiv();
                dataBase=null;
                // The calling delete dialog is closed only after every deletion step has
                // succeeded. On any exception the program exits instead.
                caller.setVisible(false);
                caller.dispose();
            } catch (Exception ex) {
                Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler ("+parent.userData[0]+") 003 oder 004!", ex);  // NOI18N
                // Any failure in the delete sequence ends the whole program, so a half-deleted
                // user is never shown as still present.
                System.exit(0);
            }
            this.setVisible(false);
        }
        // Type 3 is the class-delete confirmation. It needs klasse and callerC from the
        // ClassDeleteDialog constructor.
        if (type==3) {
            try {
                // quotes are doubled so the class name stays inside the SQL string literal
                String klasseSql = String.valueOf(klasse).replace("'", "''");
                dataBase=new BirteDataBase();
                dataBase.adminAktiv();
                // The count sizes the arrays below. The second query must return at least this
                // many rows, or next() runs past the end and getObject fails.
                dataBase.resultSet=dataBase.statement.executeQuery("SELECT COUNT(DISTINCT ID) from B2U where (klasse like \'"+klasseSql+"\')");
                dataBase.resultSet.next();
                // The count arrives as a generic object and is parsed through its string form.
                // This covers whichever numeric type the driver returns.
                int nsus = Integer.parseInt(dataBase.resultSet.getObject(1).toString());
                // Rows are ordered by id so the loop reads them in a fixed order. Column 1 is the
                // id, 2 the name and 3 the password field.
                dataBase.resultSet=dataBase.statement.executeQuery("SELECT id,name,passwort from B2U where (klasse like \'"+klasseSql+"\')  order by id");
                String[] susID = new String[nsus];
                String[] susName = new String[nsus];
                String[] susPwd = new String[nsus];
                for (int i=0; i<nsus; i++) {
                    dataBase.resultSet.next();
                    susID[i]=dataBase.resultSet.getObject(1).toString();
                    susName[i]=dataBase.resultSet.getObject(2).toString();
                    susPwd[i]=dataBase.resultSet.getObject(3).toString();
                }
                // All rows are copied into arrays before the admin connection is closed. Each
                // pupil is then deleted through its own connection.
                dataBase.closeDB();
                dataBase.adminInAktiv();
                for (int i=0; i<nsus; i++) {
                    // The id "0" marks the teacher. The teacher is never deleted with a class and
                    // only gets a notice.
                    if ("0".equals(susID[i])) {
                        new MessageDialog(this, parent, true, 0, "Der Lehrer ist in dieser Klasse!").setVisible(true);
                    } else {
                        dtBase=new BirteDataBase();
                        dtBase.adminAktiv();
                        // The login marker for a pupil is "S" followed by the value read from the
                        // password column. That value, not the id, is also what the delete calls
                        // below receive.
                        File file = new File(parent.userData[5]+"/S"+susPwd[i]);
                        // A marker touched within the last 660000 ms (11 minutes) counts as a
                        // current login, and that pupil is skipped. For example, a file modified 5
                        // minutes ago blocks deletion, and one modified 12 minutes ago does not.
                        if (file.exists() && (System.currentTimeMillis()-file.lastModified())<660000)
                             new MessageDialog(this, parent, true, 0, "Der Schüler "+susName[i]+" ist zur Zeit angemeldet!").setVisible(true);
                        else {
                            // Data and modules are removed before the user row itself, then the
                            // login file named by the key, as for a single pupil.
                            dtBase.deleteDaten(susPwd[i]);
                            dtBase.deleteModule(susPwd[i]);
                            dtBase.deleteUser(susPwd[i]);
                            new File(parent.userData[5]+"/"+susPwd[i]).delete();
                        }
                        dtBase.closeDB();
                        dtBase.adminInAktiv();
                        dtBase=null;
                    }
                }
                // The class dialog is closed even if some pupils were skipped as logged in or as
                // the teacher. Those pupils stay in the database.
                callerC.setVisible(false);
                callerC.dispose();
            } catch (Exception ex) {
                Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler 001!", ex);  // NOI18N
                System.exit(0);
            }
            this.setVisible(false);
        }
        // Type 4 resets one module for one pupil. It needs id, modul and callerS from the JLabel
        // constructor.
        if (type==4) {
            try {
                // This uses the same 11-minute login check as class deletion. A pupil who is
                // logged in keeps the module unchanged.
                File file = new File(parent.userData[5]+"/S"+id);
                if (file.exists() && (System.currentTimeMillis()-file.lastModified())<660000)
                    new MessageDialog(this, parent, true, 0, "Der Schüler ist zur Zeit angemeldet!").setVisible(true);
                else {
                    // The module flag is reset through a pupil-specific connection with the module
                    // list. The recorded inputs are then reset through a second connection with
                    // admin rights.
                    dataBase=new BirteDataBase(id,parent.modulListe);
                    // modul is the module index as a string. It is parsed again here and must be a
                    // valid index, as in the constructor's name table.
                    dataBase.resetModulFlag(id, Integer.parseInt(modul));
                    dataBase.closeDB();
                    dataBase=null;
                    dataBase=new BirteDataBase(id);
                    dataBase.adminAktiv();
                    dataBase.resetEingaben(id, Integer.parseInt(modul));
                    dataBase.adminInAktiv();
                    dataBase.closeDB();
                    // The label's icon is set to the "ok" image for the current picture size, but
                    // only after both resets succeeded.
                    callerS.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ixmetro/images/navigation/ok-"+parent.picSize+".gif"))); // NOI18N
                }
            } catch (Exception ex) {
                Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler ("+parent.userData[0]+") 003 oder 004!", ex);  // NOI18N
                System.exit(0);
            }
            this.setVisible(false);
        }
        
        // Type 11 is the birthday greeting. OK then goes on to open the module screen.
        if (type==11) {
            // The first character of userData[3] selects the dialog: '0' opens ModulINDialog and
            // anything else opens ModulListeDialog. An empty string here would throw.
            if (parent.userData[3].charAt(0)=='0') {
                // This dialog is hidden before the next modal dialog opens, so the two are not
                // stacked.
                setVisible(false);
                parent.modulIN=new ModulINDialog(parent,true);
                parent.outTimer.lastAction();
                parent.modulIN.setVisible(true);
            } else {
                setVisible(false);
                parent.modulDialog=new ModulListeDialog(parent,true);
                parent.outTimer.lastAction();
                parent.modulDialog.setVisible(true);
            }
            
        }
        
        // Every type ends here. For types 0 and 1, OK only closes the dialog.
        dispose();
    }//GEN-LAST:event_bestaetigeMessage
/**
 * If the user press the 'Cancel' button the message must be deleted without doing the action follow the user answer.
 *
 * @param evt the action event of the 'Cancel' button
 */
    private void cancelMessage(ActionEvent evt) {//GEN-FIRST:event_cancelMessage
        // Cancel also counts as activity for the inactivity timer.
        parent.outTimer.lastAction();
        this.setVisible(false);
        dispose();
    }//GEN-LAST:event_cancelMessage
    
    /**
     * For testing purpose only.
     *
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                // It builds the empty dialog from the singleton main window. This works only if
                // that instance already exists.
                MessageDialog dialog = new MessageDialog(null,MainFrame.getInstance(),true);
                dialog.addWindowListener(new java.awt.event.WindowAdapter() {
                    public void windowClosing(java.awt.event.WindowEvent e) {}
                });
                dialog.setVisible(true);
            }
        });
    }
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    /** The cancel button. */
    private javax.swing.JButton cancelButton;
    /** The message panel. */
    private javax.swing.JPanel messagePanel;
    /** The message text1. */
    private javax.swing.JLabel messageText1;
    /** The message text2. */
    private javax.swing.JLabel messageText2;
    /** The message text3. */
    private javax.swing.JLabel messageText3;
    /** The ok button. */
    private javax.swing.JButton okButton;
    // End of variables declaration//GEN-END:variables
    
}
