/*
 * A modal, undecorated Swing dialog for entering a new pupil's name, class, birth date and sex,
 * and saving it through BirteDataBase. The constructor sets the parent frame, opens a database
 * connection, builds the components and fills the class list from table B2U, then closes that
 * connection. It then lays every component out with absolute bounds computed from the parent's
 * distance, fontSize, labelHeight and smallSize values. Each combo box change and each button
 * press reports activity to parent.outTimer. Pressing "Erstellen" opens a fresh connection, calls
 * changeData and picks a message by the returned status; only a success status closes the dialog.
 */
package ixmetro;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.WindowEvent;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.LineBorder;

/**
 * Uses no layout manager, so every position and size comes from the arithmetic in the constructor.
 */
public final class UserCreateDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    /**
     * Supplies layout metrics, the font name, outTimer and userData; it must be assigned before
     * initComponents runs, because initComponents reads its font fields.
     */
    private MainFrame parent;
    /**
     * Created anew in the constructor and in each changeDaten call, and closed after each use
     * rather than held open for the dialog's lifetime.
     */
    private BirteDataBase dataBase;
    
    /**
     * parentDialog may be null, as main passes; the modal argument goes to the superclass, but
     * initComponents calls setModal(true) afterwards, so the dialog ends up modal either way.
     */
    public UserCreateDialog(final Dialog parentDialog, final MainFrame parentFrame, final boolean modal) {
        super(parentDialog, modal);
        parent = parentFrame;
        
        // First year offered: for a current year Y the loop below adds Y-10 through Y-5.
        int anfang = new GregorianCalendar().get(Calendar.YEAR) - 10;

            try{
              dataBase = new BirteDataBase();
            }
            catch(Exception e) {
                // A failed connection is logged with its cause and ends the program with exit
                // status 0 before any component exists.
                Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler 001!", e);
                System.exit(0);
            }
        
        // Must run after parent is set and before the query below, which fills the class combo box
        // created here.
        initComponents();
            
            try {
                // Each distinct class from B2U becomes one entry, converted with toString; any
                // exception while reading logs error 002 and ends the program.
                dataBase.resultSet = dataBase.statement.executeQuery("SELECT DISTINCT klasse from B2U order by klasse");
                while (dataBase.resultSet.next())
                        newchoiceKlasse.addItem(dataBase.resultSet.getObject(1).toString());
            }
            catch(Exception e) {
                Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler 002!", e);
                System.exit(0);
            }
        
        // The connection is only needed to load classes; changeDaten opens its own.
        dataBase.closeDB();
        
        // Adds six Integer items, anfang to anfang+5.
        for (int i=anfang; i<anfang+6; i++)
              newchoiceJahr.addItem(i);
        
        // Index 3 preselects anfang+3, that is Y-7 for current year Y.
        newchoiceJahr.setSelectedIndex(3);
        
        // Border thickness is distance/2 with integer division, so a distance of 5 gives a 2 px
        // border.
        userCreatePanel.setBorder(new LineBorder(new java.awt.Color(0, 133, 103), parent.distance/2, true));
        
        // Labels sit in rows labelHeight apart: title row 0, class hint row 1, name row 2, date
        // row 3, sex row 4.
        titelLabel.setBounds(2*parent.distance, parent.distance, 18*parent.fontSize, parent.labelHeight);
        newhintLabel.setBounds(2*parent.distance , parent.distance + parent.labelHeight, 12*parent.fontSize, parent.labelHeight);
        newvornameLabel.setBounds(2*parent.distance , parent.distance + 2*parent.labelHeight, 12*parent.fontSize, parent.labelHeight);
        newdatumLabel.setBounds(2*parent.distance , parent.distance + 3*parent.labelHeight, 12*parent.fontSize, parent.labelHeight);
        newsexLabel.setBounds(2*parent.distance , parent.distance + 4*parent.labelHeight, 12*parent.fontSize, parent.labelHeight);
        
        ((JTextField)newchoiceKlasse.getEditor().getEditorComponent()).setDocument(new MaxInsert(3));
        // Input controls share x = 2*distance + 25*fontSize/2 and sit 3 px below their label row;
        // with fontSize 16 and distance 10 that is x = 220.
        newchoiceKlasse.setBounds(2*parent.distance + 25*parent.fontSize/2, parent.distance + 1*parent.labelHeight + 3, 4*parent.fontSize, parent.labelHeight - parent.smallSize);
        // Day, month and year share row 3; with fontSize 16 they start at offsets 200, 264 and 328
        // after 2*distance, and day is 56 px wide, leaving an 8 px gap before month.
        newchoiceTag.setBounds(2*parent.distance + 25*parent.fontSize/2, parent.distance + 3*parent.labelHeight + 3, 7*parent.fontSize/2, parent.labelHeight - parent.smallSize);
        newchoiceMonat.setBounds(2*parent.distance + 33*parent.fontSize/2, parent.distance + 3*parent.labelHeight + 3, 7*parent.fontSize/2, parent.labelHeight - parent.smallSize);
        newchoiceJahr.setBounds(2*parent.distance + 41*parent.fontSize/2, parent.distance + 3*parent.labelHeight + 3, 11*parent.fontSize/2, parent.labelHeight - parent.smallSize);
        newchoiceSex.setBounds(2*parent.distance + 25*parent.fontSize/2, parent.distance + 4*parent.labelHeight + 3, 15*parent.fontSize/2, parent.labelHeight - parent.smallSize);
        
        neweingabeName.setBounds(2*parent.distance + 25*parent.fontSize/2, parent.distance + 2*parent.labelHeight + 3, 15*parent.fontSize/2, parent.labelHeight - parent.smallSize);
        
        // Width is 26 fontSize plus 4 distance, height 6 label rows plus 6 distance; for fontSize
        // 16, distance 10 and labelHeight 30 that is 456 by 240.
        userCreatePanel.setBounds(0, 0, 52*parent.fontSize/2 + 4*parent.distance, 6*parent.labelHeight + 6*parent.distance);
        
        // Both buttons share the row below the sex row, with y = 4*distance + 5*labelHeight.
        abbrechenButton.setBounds(2*parent.distance + 9*parent.fontSize/2, 4*parent.distance + 5*parent.labelHeight, 7*parent.fontSize, parent.labelHeight);
        changeButton.setBounds(2*parent.distance + 29*parent.fontSize/2, 4*parent.distance + 5*parent.labelHeight, 7*parent.fontSize, parent.labelHeight);
        
        // Centres the dialog on parent.maxWidth by parent.maxHeight using the panel size from
        // above, so the dialog and panel match exactly.
        setBounds((parent.maxWidth - (52*parent.fontSize/2 + 4*parent.distance))/2, (parent.maxHeight - (6*parent.labelHeight + 6*parent.distance))/2, 52*parent.fontSize/2 + 4*parent.distance, 6*parent.labelHeight + 6*parent.distance);
    }

    /**
     * Creates, styles and wires the components; the fixed setBounds values given here are
     * overwritten by the constructor's computed bounds.
     */
    private void initComponents() {

        userCreatePanel = new JPanel();
        titelLabel = new JLabel();
        newvornameLabel = new JLabel();
        newhintLabel = new JLabel();
        newdatumLabel = new JLabel();
        newsexLabel = new JLabel();
        newchoiceKlasse = new JComboBox<>();
        neweingabeName = new JTextField();
        newchoiceTag = new JComboBox();
        newchoiceMonat = new JComboBox();
        newchoiceJahr = new JComboBox<>();
        newchoiceSex = new JComboBox();
        abbrechenButton = new JButton();
        changeButton = new JButton();

        // Undecorated means no title bar or close control, so the two buttons are the only way
        // out; null layout makes setBounds the sole positioning.
        setAlwaysOnTop(true);
        setModal(true);
        setUndecorated(true);
        getContentPane().setLayout(null);

        userCreatePanel.setBackground(new java.awt.Color(255, 255, 255));
        // Focus traversal with the tab key stays within the panel's components.
        userCreatePanel.setFocusCycleRoot(true);
        userCreatePanel.setLayout(null);

        titelLabel.setBackground(new java.awt.Color(153, 204, 255));
        titelLabel.setFont(new java.awt.Font(parent.fontString, java.awt.Font.BOLD, parent.fontSize));
        titelLabel.setText("Schüler erstellen");
        titelLabel.setFocusable(false);
        userCreatePanel.add(titelLabel);
        titelLabel.setBounds(0, 0, 79, 14);

        newvornameLabel.setFont(new java.awt.Font(parent.fontString, java.awt.Font.PLAIN, parent.fontSize - parent.smallSize));
        newvornameLabel.setText("Geben Sie den neuen Namen ein");
        userCreatePanel.add(newvornameLabel);
        newvornameLabel.setBounds(0, 0, 155, 14);

        newhintLabel.setFont(new java.awt.Font(parent.fontString, java.awt.Font.PLAIN, parent.fontSize - parent.smallSize));
        newhintLabel.setText("Bitte wählen Sie die neue Klasse");
        userCreatePanel.add(newhintLabel);
        newhintLabel.setBounds(0, 0, 153, 14);

        newdatumLabel.setFont(new java.awt.Font(parent.fontString, java.awt.Font.PLAIN, parent.fontSize - parent.smallSize));
        newdatumLabel.setText("das Geburtsdatum (T.M.J)");
        userCreatePanel.add(newdatumLabel);
        newdatumLabel.setBounds(0, 0, 126, 14);

        newsexLabel.setFont(new java.awt.Font(parent.fontString, java.awt.Font.PLAIN, parent.fontSize - parent.smallSize));
        newsexLabel.setText("und das Geschlecht");
        userCreatePanel.add(newsexLabel);
        newsexLabel.setBounds(0, 0, 93, 14);

        newchoiceKlasse.setBackground(new java.awt.Color(255, 255, 204));
        // Editable so a class not yet in B2U can be typed in; the typed text becomes the selected
        // item read in changeDaten.
        newchoiceKlasse.setEditable(true);
        newchoiceKlasse.setFont(new java.awt.Font(parent.fontString, java.awt.Font.BOLD, parent.fontSize - parent.smallSize));
        newchoiceKlasse.setLightWeightPopupEnabled(false);
        newchoiceKlasse.setMaximumSize(new java.awt.Dimension(3*parent.fontSize, parent.labelHeight));
        newchoiceKlasse.setMinimumSize(new java.awt.Dimension(3*parent.fontSize, parent.labelHeight));
        newchoiceKlasse.setOpaque(false);
        newchoiceKlasse.setPreferredSize(new java.awt.Dimension(3*parent.fontSize, parent.labelHeight));
        // Every selection change counts as user activity for the parent's timer.
        newchoiceKlasse.addItemListener(new java.awt.event.ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                timeOutControl(evt);
            }
        });
        userCreatePanel.add(newchoiceKlasse);
        newchoiceKlasse.setBounds(0, 0, 29, 22);

        neweingabeName.setColumns(20);
        neweingabeName.setFont(new java.awt.Font(parent.fontString, java.awt.Font.BOLD, parent.fontSize - parent.smallSize));
        userCreatePanel.add(neweingabeName);
        neweingabeName.setBounds(0, 0, 166, 20);
        // The name field's document is replaced by MaxInsert(15); the class editor gets
        // MaxInsert(3) in the constructor.
        neweingabeName.setDocument(new MaxInsert(15));

        newchoiceTag.setBackground(new java.awt.Color(255, 255, 204));
        newchoiceTag.setFont(new java.awt.Font(parent.fontString, java.awt.Font.BOLD, parent.fontSize - parent.smallSize));
        // Day and month lists are independent, so any day 1 to 31 can be paired with any month;
        // the selected strings are passed on unchanged.
        newchoiceTag.setModel(new DefaultComboBoxModel<>(new String[] { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31" }));
        newchoiceTag.setLightWeightPopupEnabled(false);
        newchoiceTag.setOpaque(false);
        newchoiceTag.addItemListener(new java.awt.event.ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                timeOutControl(evt);
            }
        });
        userCreatePanel.add(newchoiceTag);
        newchoiceTag.setBounds(0, 0, 38, 22);

        newchoiceMonat.setBackground(new java.awt.Color(255, 255, 204));
        newchoiceMonat.setFont(new java.awt.Font(parent.fontString, java.awt.Font.BOLD, parent.fontSize - parent.smallSize));
        newchoiceMonat.setModel(new DefaultComboBoxModel<>(new String[] { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12" }));
        newchoiceMonat.setLightWeightPopupEnabled(false);
        newchoiceMonat.setOpaque(false);
        newchoiceMonat.addItemListener(new java.awt.event.ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                timeOutControl(evt);
            }
        });
        userCreatePanel.add(newchoiceMonat);
        newchoiceMonat.setBounds(0, 0, 38, 22);

        newchoiceJahr.setBackground(new java.awt.Color(255, 255, 204));
        newchoiceJahr.setFont(new java.awt.Font(parent.fontString, java.awt.Font.BOLD, parent.fontSize - parent.smallSize));
        newchoiceJahr.setLightWeightPopupEnabled(false);
        newchoiceJahr.setOpaque(false);
        newchoiceJahr.addItemListener(new java.awt.event.ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                timeOutControl(evt);
            }
        });
        userCreatePanel.add(newchoiceJahr);
        newchoiceJahr.setBounds(0, 0, 29, 22);

        newchoiceSex.setBackground(new java.awt.Color(255, 255, 204));
        newchoiceSex.setFont(new java.awt.Font(parent.fontString, java.awt.Font.BOLD, parent.fontSize - parent.smallSize));
        // Index 0 is a blank entry that changeDaten treats as no sex chosen.
        newchoiceSex.setModel(new DefaultComboBoxModel<>(new String[] { " ", "weiblich", "männlich" }));
        newchoiceSex.setLightWeightPopupEnabled(false);
        newchoiceSex.setOpaque(false);
        newchoiceSex.addItemListener(new java.awt.event.ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                timeOutControl(evt);
            }
        });
        userCreatePanel.add(newchoiceSex);
        newchoiceSex.setBounds(0, 0, 67, 22);

        abbrechenButton.setBackground(java.awt.Color.red);
        abbrechenButton.setFont(new java.awt.Font(parent.fontString, java.awt.Font.BOLD, parent.fontSize - parent.smallSize));
        abbrechenButton.setText("Abbrechen");
        abbrechenButton.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, new java.awt.Color(255, 153, 153), new java.awt.Color(255, 153, 153), null, null));
        abbrechenButton.setFocusPainted(false);
        abbrechenButton.setMaximumSize(new java.awt.Dimension(7*parent.fontSize, parent.labelHeight));
        abbrechenButton.setPreferredSize(new java.awt.Dimension(7*parent.fontSize, parent.labelHeight));
        abbrechenButton.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                abbrechenDaten(evt);
            }
        });
        userCreatePanel.add(abbrechenButton);
        abbrechenButton.setBounds(0, 0, 35, 9);

        changeButton.setBackground(new java.awt.Color(0, 153, 102));
        changeButton.setFont(new java.awt.Font(parent.fontString, java.awt.Font.BOLD, parent.fontSize - parent.smallSize));
        changeButton.setText("Erstellen");
        changeButton.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        changeButton.setFocusPainted(false);
        changeButton.setMaximumSize(new java.awt.Dimension(7*parent.fontSize, parent.labelHeight));
        changeButton.setPreferredSize(new java.awt.Dimension(7*parent.fontSize, parent.labelHeight));
        changeButton.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                changeDaten(evt);
            }
        });
        userCreatePanel.add(changeButton);
        changeButton.setBounds(0, 0, 35, 9);

        getContentPane().add(userCreatePanel);
        // Zero-sized until the constructor computes the real bounds.
        userCreatePanel.setBounds(0, 0, 0, 0);
        
    }
    
    /**
     * Checks the input, inserts the pupil via changeData and reports the outcome; the dialog stays
     * open for any failure status so the user can correct the entries.
     */
    private void changeDaten(ActionEvent evt) {
        
        parent.outTimer.lastAction();
        // Only an empty name is rejected; a name of spaces has length above zero and passes.
        if ((neweingabeName.getText().length() == 0) || (newchoiceSex.getSelectedIndex() == 0))
            new MessageDialog(this, parent, true, 1, "Ein Name und das Geschlecht müssen angegeben werden!").setVisible(true);
        else 
            try {
                // A new connection is opened per save because the constructor closed its own.
                dataBase = new BirteDataBase();
                // 'M' for männlich, otherwise 'W'
                char sex = newchoiceSex.getSelectedItem().toString().charAt(0) == 'm' ? 'M' : 'W';
                // The first argument -1 is passed unchanged along with the class, day, month and
                // year as strings, the sex letter and parent.userData.
                int status = dataBase.changeData(-1, neweingabeName.getText(), newchoiceKlasse.getSelectedItem().toString(), newchoiceTag.getSelectedItem().toString(), newchoiceMonat.getSelectedItem().toString(), newchoiceJahr.getSelectedItem().toString(), sex, parent.userData);
                MessageDialog messageDialog;
                // Status 0, -1 and -2 each close the database and show an error of message type 1;
                // the dialog remains open.
                if (status == 0) {
                    dataBase.closeDB();
                    messageDialog = new MessageDialog(this, parent, true, 1, "Schüler existiert schon in der Klasse!");
                    // Activity is recorded again just before the message is shown.
                    parent.outTimer.lastAction();
                    messageDialog.setVisible(true);
                }
                else 
                    if (status == -1) {
                        dataBase.closeDB();
                        messageDialog = new MessageDialog(this, parent, true, 1, "Die Klasse hat schon 35 SuS!");
                        parent.outTimer.lastAction();
                        messageDialog.setVisible(true);
                    }
                    else 
                        if (status == -2) {
                            dataBase.closeDB();
                            messageDialog = new MessageDialog(this, parent, true, 1, "Der Name LEHRER ist nicht zulässig");
                            parent.outTimer.lastAction();
                            messageDialog.setVisible(true);
                        }
                        else {
                            // Any status other than 0, -1 or -2 counts as success: message type 0
                            // is shown, then the dialog is hidden and disposed.
                            dataBase.closeDB();
                            messageDialog = new MessageDialog(this, parent, true, 0, "Schüler erfolgreich eingetragen!");
                            parent.outTimer.lastAction();
                            messageDialog.setVisible(true);
                            setVisible(false);
                            dispose();
                        }
            }
            catch(Exception e) {
                // Any failure during the insert, including a null class selection, is logged with
                // its cause and ends the application with an error status.
                Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler 001!", e);
                // Unlike the constructor's database failures, which exit with 0, this path exits
                // with status 1.
                System.exit(1);
            }
    }
    
    /**
     * Closes without writing anything; activity is still recorded first.
     */
    private void abbrechenDaten(ActionEvent evt) {
        
        parent.outTimer.lastAction();
        setVisible(false);
        dispose();
    }

    /**
     * The event itself is ignored; only the fact that something changed matters.
     */
    private void timeOutControl(ItemEvent itemEvent)
    {
       parent.outTimer.lastAction();
    }
    
    /**
     * Opens the dialog on the event thread with no owner dialog and the frame from
     * MainFrame.getInstance(); the empty windowClosing handler adds no behaviour.
     */
    public static void main(String args[]) {

        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                // The frame must already supply its layout fields and outTimer, since the
                // constructor and initComponents read them at once.
                final UserCreateDialog newUserCreateDialog = new UserCreateDialog(null, MainFrame.getInstance(), true);
                newUserCreateDialog.addWindowListener(new java.awt.event.WindowAdapter() {
                    @Override
                    public void windowClosing(WindowEvent e) {
                        
                    }
                });
                newUserCreateDialog.setVisible(true);
            }
        });
    }

    /**
     * All components are created in initComponents and positioned by the constructor.
     */
    private JButton abbrechenButton;
    private JButton changeButton;
    /**
     * Holds the Integer years added in the constructor; toString turns the selection into the year
     * text for changeData.
     */
    private JComboBox<Integer> newchoiceJahr;
    /**
     * Holds the class names read from B2U, and any typed entry becomes its selected item.
     */
    private JComboBox<String> newchoiceKlasse;
    private JComboBox newchoiceMonat;
    private JComboBox newchoiceSex;
    private JComboBox newchoiceTag;
    private JLabel newdatumLabel;
    private JTextField neweingabeName;
    private JLabel newhintLabel;
    private JLabel newsexLabel;
    private JLabel newvornameLabel;
    private JLabel titelLabel;
    private JPanel userCreatePanel;
}
