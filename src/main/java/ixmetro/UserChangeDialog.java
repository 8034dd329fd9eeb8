/*
 * Lets a user pick an existing B2U entry by class and name, then overwrite its name, class, birth
 * day, month and year, and sex. The constructor loads the distinct classes, builds the components
 * and places them absolutely using MainFrame's size metrics. Choosing a class runs
 * changeChoiceKlasse, which loads that class's names into choiceName and keeps ids and sex codes
 * in two arrays indexed like that list. Choosing a name runs changechoiceName to prefill and
 * enable the new-data controls, and the button runs changeDaten, which writes through
 * BirteDataBase.changeData. The flags changeKlasse and resetKlasse stop the handlers from reacting
 * while the code itself rebuilds lists, and every handler resets parent.outTimer.
 */
package ixmetro;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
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
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.LineBorder;

/**
 * ixmetro UserChangeDialog für Schüler
 */
public final class UserChangeDialog extends JDialog {
    /**
     * MainFrame-Objekt
     */
    private MainFrame parent;
    /**
     * BirteDataBase-Objekt
     */
    private BirteDataBase dataBase;
    /**
     * ChoiceKlasse wurde geändert
     */
    private Boolean changeKlasse = false;
    /**
     * reset für choiceKlasse
     */
    private Boolean resetKlasse = true;
    /**
     * Anzahl der Klassen
     */
    private int anzrows = 0;
    /**
     * Anzahl der Namen
     */
    private int anzNamen = 0;
    /**
     * Liste der Klassen
     */
    private String klassenListe[];
    /**
     * Liste der Id´s aus den Namen
     */
    private int idListeNamen[];
    /**
     * Liste der Geschlechter aus den Namen
     */
    private int geschlechtListe[];
    /**
     * Separator line
     */
    private JSeparator trennStrich;
    /**
     * Label for name selection
     */
    private JLabel vornameLabel;
    /**
     * ComboBox for class selection
     */
    private JComboBox<String> choiceKlasse;
    /**
     * Button "Abbrechen"
     */
    private JButton abbrechenButton;
    /**
     * Button "Daten ändern"
     */
    private JButton changeButton;
    /**
     * ComboBox for name selection
     */
    private JComboBox<String> choiceName;
    /**
     * Text field for the new name
     */
    private JTextField neweingabeName;
    /**
     * ComboBox for month and day
     */
    private JComboBox choiceMonat;
    /**
     * Day selector (1 to 31) for the selected entry. It stays hidden and is shown with choiceMonat
     * only when the chosen name has id 0; its text is then passed to pruefeAdmin.
     */
    private JComboBox choiceTag;
    /**
     * Label for the birth date
     */
    private JLabel datumLabel;
    /**
     * Label for class selection
     */
    private JLabel hintLabel;
    /**
     * ComboBox for month and day
     */
    private JComboBox newchoiceMonat;
    /**
     * New day of month, passed to changeData as its selected text such as "7". It stays disabled
     * until changechoiceName enables it after a name is picked.
     */
    private JComboBox newchoiceTag;
    /**
     * ComboBox for year
     */
    private JComboBox<Integer> newchoiceJahr;
    /**
     * ComboBox for sex selection
     */
    private JComboBox newchoiceSex;
    /**
     * ComboBox for class selection
     */
    private JComboBox<String> newchoiceKlasse;
    /**
     * Label for the new birth date
     */
    private JLabel newdatumLabel;
    /**
     * Label for the new class
     */
    private JLabel newhintLabel;
    /**
     * Label for the sex
     */
    private JLabel newsexLabel;
    /**
     * Label Title
     */
    private JLabel titelLabel;
    /**
     * Label title of the new data
     */
    private JLabel newtitelLabel;
    /**
     * Label for the new name
     */
    private JLabel newvornameLabel;
    /**
     * Panel for user change form
     */
    private JPanel userChangePanel;

    private static final long serialVersionUID = 1L;

    /**
     * Constructor for the dialog
     *
     * @param callerFrame Dialog
     * @param mainFrame   MainFrame
     * @param modal       modal dialog
     */
    public UserChangeDialog(Dialog callerFrame, MainFrame mainFrame, boolean modal) {
        // callerFrame becomes the owner of the dialog; main passes null here.
        super(callerFrame, modal);
        // parent must be set before initComponents, because every font there reads
        // parent.fontString and parent.fontSize.
        parent = mainFrame;
        // The year list covers minJahr to minJahr + 5. If the current year is Y, the entries run
        // from Y-10 to Y-5.
        final int minJahr = new GregorianCalendar().get(Calendar.YEAR) - 10;

        // Each database use opens its own BirteDataBase and closes it afterwards. A failure here
        // logs and ends the whole JVM with System.exit(0).
        try {
            dataBase = new BirteDataBase();
        } catch (Exception es) {
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler 001!", es);
            System.exit(0);
        }
        try {
            // The count sizes klassenListe before the ordered query fills it, so both queries must
            // see the same set of classes.
            dataBase.resultSet = dataBase.statement.executeQuery("SELECT COUNT(DISTINCT klasse) from B2U");
            dataBase.resultSet.next();
            anzrows = Integer.parseInt((dataBase.resultSet.getObject(1)).toString());
            dataBase.resultSet = dataBase.statement.executeQuery("SELECT DISTINCT klasse from B2U order by klasse");
            klassenListe = new String[anzrows];

            {
                // The braces keep i local to this fill loop; after the loop, i equals the number
                // of rows read.
                int i = 0;
                while (dataBase.resultSet.next()) {
                    klassenListe[i] = (dataBase.resultSet.getObject(1)).toString();
                    i++;
                }
            }
        } catch (Exception filledex) {
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler 002!", filledex);
            System.exit(0);
        }
        // The connection is closed before the UI is built and reopened only for later loads and
        // writes.
        dataBase.closeDB();
        // Must run after klassenListe is filled, because choiceKlasse is built directly from that
        // array.
        initComponents();
        // Adds six Integer years: minJahr, minJahr + 1, and so on up to minJahr + 5.
        for (int i = minJahr; i < minJahr + 6; i++) {
            newchoiceJahr.addItem(i);
        }
        // Index 3 is minJahr + 3, seven years before the current year. changeDaten restores the
        // same default after a successful change.
        newchoiceJahr.setSelectedIndex(3);

        // Layout an Schriftgröße und Abstände anpassen
        userChangePanel.setBorder(new LineBorder(new java.awt.Color(0, 133, 103), parent.distance / 2, true));

        // The null layout uses rows spaced by labelHeight. The control column starts at 2*distance
        // + 25*fontSize/2; with distance 10 and fontSize 20 that is 20 + 250 = 270. The
        // multiplication happens before the integer division, so fontSize 15 gives 375/2 = 187.
        titelLabel.setBounds(2 * parent.distance, parent.distance, 18 * parent.fontSize, parent.labelHeight);

        hintLabel.setBounds(2 * parent.distance, parent.distance + parent.labelHeight, 12 * parent.fontSize, parent.labelHeight);

        vornameLabel.setBounds(2 * parent.distance, parent.distance + 2 * parent.labelHeight, 12 * parent.fontSize, parent.labelHeight);

        datumLabel.setBounds(2 * parent.distance, parent.distance + 3 * parent.labelHeight, 12 * parent.fontSize, parent.labelHeight);

        // The +3 and the height labelHeight - smallSize place each combo a little inside its label
        // row.
        choiceKlasse.setBounds(2 * parent.distance + 25 * parent.fontSize / 2, parent.distance + parent.labelHeight + 3, 8 * parent.fontSize / 2, parent.labelHeight - parent.smallSize);

        choiceTag.setBounds(2 * parent.distance + 25 * parent.fontSize / 2, parent.distance + 3 * parent.labelHeight + 3, 7 * parent.fontSize / 2, parent.labelHeight - parent.smallSize);

        choiceMonat.setBounds(2 * parent.distance + 33 * parent.fontSize / 2, parent.distance + 3 * parent.labelHeight + 3, 7 * parent.fontSize / 2, parent.labelHeight - parent.smallSize);

        choiceName.setBounds(2 * parent.distance + 25 * parent.fontSize / 2, parent.distance + 2 * parent.labelHeight + 3, 15 * parent.fontSize / 2, parent.labelHeight - parent.smallSize);

        // The separator sits just below row 4. Everything below it is shifted down by one more
        // distance, which is why those rows start at 2*distance.
        trennStrich.setBounds(2 * parent.distance, parent.distance + 4 * parent.labelHeight + 2, 52 * parent.fontSize / 2, 2);

        newtitelLabel.setBounds(2 * parent.distance, 2 * parent.distance + 4 * parent.labelHeight, 18 * parent.fontSize, parent.labelHeight);

        newhintLabel.setBounds(2 * parent.distance, 2 * parent.distance + 5 * parent.labelHeight, 12 * parent.fontSize, parent.labelHeight);

        newvornameLabel.setBounds(2 * parent.distance, 2 * parent.distance + 6 * parent.labelHeight, 12 * parent.fontSize, parent.labelHeight);

        newdatumLabel.setBounds(2 * parent.distance, 2 * parent.distance + 7 * parent.labelHeight, 12 * parent.fontSize, parent.labelHeight);

        newsexLabel.setBounds(2 * parent.distance, 2 * parent.distance + 8 * parent.labelHeight, 12 * parent.fontSize, parent.labelHeight);

        newchoiceKlasse.setBounds(2 * parent.distance + 25 * parent.fontSize / 2, 2 * parent.distance + 5 * parent.labelHeight + 3, 4 * parent.fontSize, parent.labelHeight - parent.smallSize);

        ((JTextField) newchoiceKlasse.getEditor().getEditorComponent()).setDocument(new MaxInsert(3));

        newchoiceTag.setBounds(2 * parent.distance + 25 * parent.fontSize / 2, 2 * parent.distance + 7 * parent.labelHeight + 3, 7 * parent.fontSize / 2, parent.labelHeight - parent.smallSize);

        newchoiceMonat.setBounds(2 * parent.distance + 33 * parent.fontSize / 2, 2 * parent.distance + 7 * parent.labelHeight + 3, 7 * parent.fontSize / 2, parent.labelHeight - parent.smallSize);

        newchoiceJahr.setBounds(2 * parent.distance + 41 * parent.fontSize / 2, 2 * parent.distance + 7 * parent.labelHeight + 3, 11 * parent.fontSize / 2, parent.labelHeight - parent.smallSize);

        newchoiceSex.setBounds(2 * parent.distance + 25 * parent.fontSize / 2, 2 * parent.distance + 8 * parent.labelHeight + 3, 15 * parent.fontSize / 2, parent.labelHeight - parent.smallSize);

        neweingabeName.setBounds(2 * parent.distance + 25 * parent.fontSize / 2, 2 * parent.distance + 6 * parent.labelHeight + 3, 15 * parent.fontSize / 2, parent.labelHeight - parent.smallSize);

        // The old entry's day and month are hidden from the start. changechoiceName shows them
        // only for the id 0 entry, and resets hide them again.
        datumLabel.setVisible(false);
        choiceTag.setVisible(false);
        choiceMonat.setVisible(false);

        // The panel is 26*fontSize + 4*distance wide and 10*labelHeight + 6*distance high. With
        // fontSize 20, distance 10 and labelHeight 30, that is 560 by 360.
        userChangePanel.setBounds(0, 0, 52 * parent.fontSize / 2 + 4 * parent.distance, 10 * parent.labelHeight + 6 * parent.distance);

        // Both buttons share row 9 below the lower block. Cancel starts at 4.5 fontSize into the
        // content and the change button at 14.5.
        abbrechenButton.setBounds(2 * parent.distance + 9 * parent.fontSize / 2, 4 * parent.distance + 9 * parent.labelHeight, 7 * parent.fontSize, parent.labelHeight);

        changeButton.setBounds(2 * parent.distance + 29 * parent.fontSize / 2, 4 * parent.distance + 9 * parent.labelHeight, 7 * parent.fontSize, parent.labelHeight);

        // The array-built combo starts with its first class selected. Clearing that selection
        // fires a DESELECTED item event, and because changeChoiceKlasse does not check the state
        // change, it runs once here with no class selected.
        choiceKlasse.setSelectedIndex(-1);
        // Stays disabled until changeChoiceKlasse has loaded names for a chosen class.
        choiceName.setEnabled(false);

        // Centres the dialog within parent.maxWidth by parent.maxHeight, at exactly the panel's
        // size.
        setBounds((parent.maxWidth - 52 * parent.fontSize / 2 - 4 * parent.distance) / 2, (parent.maxHeight - 10 * parent.labelHeight - 6 * parent.distance) / 2, 52 * parent.fontSize / 2 + 4 * parent.distance, 10 * parent.labelHeight + 6 * parent.distance);
    }

    /**
     * All component initialisation
     */
    private void initComponents() {
        // Every component is created before any listener is added, because the handlers touch many
        // fields and can fire during the constructor.
        userChangePanel = new JPanel();
        titelLabel = new JLabel();
        hintLabel = new JLabel();
        vornameLabel = new JLabel();
        datumLabel = new JLabel();
        // Takes klassenListe as its initial items, so the array must already be filled and contain
        // no null entries.
        choiceKlasse = new JComboBox<>(klassenListe);
        choiceTag = new JComboBox();
        choiceMonat = new JComboBox();
        choiceName = new JComboBox<>();
        trennStrich = new JSeparator();
        newtitelLabel = new JLabel();
        newhintLabel = new JLabel();
        newvornameLabel = new JLabel();
        newdatumLabel = new JLabel();
        newsexLabel = new JLabel();
        newchoiceSex = new JComboBox();
        newchoiceKlasse = new JComboBox<>();
        neweingabeName = new JTextField();
        newchoiceTag = new JComboBox();
        newchoiceMonat = new JComboBox();
        newchoiceJahr = new JComboBox<>();
        abbrechenButton = new JButton();
        changeButton = new JButton();

        // The dialog has no decorations, stays on top and is modal. Its null layout means only
        // setBounds calls decide positions.
        setAlwaysOnTop(true);
        setModal(true);
        setUndecorated(true);
        getContentPane().setLayout(null);

        userChangePanel.setBackground(new java.awt.Color(255, 255, 255));
        userChangePanel.setFocusCycleRoot(true);
        userChangePanel.setLayout(null);

        titelLabel.setBackground(new java.awt.Color(153, 204, 255));
        titelLabel.setFont(new java.awt.Font(parent.fontString, java.awt.Font.BOLD, parent.fontSize));
        titelLabel.setText("Benutzerdaten ändern");
        titelLabel.setFocusable(false);
        userChangePanel.add(titelLabel);
        // These small bounds are placeholders; the constructor replaces them with values from
        // parent's metrics.
        titelLabel.setBounds(0, 0, 108, 14);

        hintLabel.setFont(new java.awt.Font(parent.fontString, java.awt.Font.PLAIN, parent.fontSize - parent.smallSize));
        hintLabel.setText("Bitte wählen Sie die Klasse");
        hintLabel.setFocusable(false);
        userChangePanel.add(hintLabel);
        hintLabel.setBounds(0, 0, 126, 14);

        vornameLabel.setFont(new java.awt.Font(parent.fontString, java.awt.Font.PLAIN, parent.fontSize - parent.smallSize));
        vornameLabel.setText("Wählen Sie den Namen");
        vornameLabel.setFocusable(false);
        userChangePanel.add(vornameLabel);
        vornameLabel.setBounds(0, 0, 110, 14);

        datumLabel.setFont(new java.awt.Font(parent.fontString, java.awt.Font.PLAIN, parent.fontSize - parent.smallSize));
        datumLabel.setText("und das Geburtsdatum (T.M)");
        datumLabel.setFocusable(false);
        userChangePanel.add(datumLabel);
        datumLabel.setBounds(0, 0, 138, 14);

        choiceKlasse.setBackground(new java.awt.Color(255, 255, 204));
        choiceKlasse.setFont(new java.awt.Font(parent.fontString, java.awt.Font.BOLD, parent.fontSize - parent.smallSize));
        // Uses heavyweight popup windows for the list instead of lightweight ones.
        choiceKlasse.setLightWeightPopupEnabled(false);
        choiceKlasse.setOpaque(false);
        // A change of selection delivers two item events, DESELECTED for the old class and
        // SELECTED for the new one. By then both see the new selection, so changeChoiceKlasse
        // reloads the same class twice.
        choiceKlasse.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                changeChoiceKlasse(evt);
            }
        });
        userChangePanel.add(choiceKlasse);
        choiceKlasse.setBounds(0, 0, 29, 22);

        choiceTag.setBackground(new java.awt.Color(255, 255, 204));
        choiceTag.setFont(new java.awt.Font(parent.fontString, java.awt.Font.BOLD, parent.fontSize - parent.smallSize));
        // The days are strings "1" to "31", and for the id 0 check they are passed as text to
        // pruefeAdmin.
        choiceTag.setModel(new DefaultComboBoxModel<>(new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31"}));
        choiceTag.setLightWeightPopupEnabled(false);
        choiceTag.setOpaque(false);
        // The listener calls choiceTagActionPerformed, which has an empty body.
        choiceTag.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                choiceTagActionPerformed(evt);
            }
        });
        userChangePanel.add(choiceTag);
        choiceTag.setBounds(0, 0, 38, 22);

        choiceMonat.setBackground(new java.awt.Color(255, 255, 204));
        choiceMonat.setFont(new java.awt.Font(parent.fontString, java.awt.Font.BOLD, parent.fontSize - parent.smallSize));
        // Month strings "1" to "12". The day combo has no dependency on the chosen month.
        choiceMonat.setModel(new DefaultComboBoxModel<>(new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12"}));
        choiceMonat.setLightWeightPopupEnabled(false);
        choiceMonat.setOpaque(false);
        userChangePanel.add(choiceMonat);
        choiceMonat.setBounds(0, 0, 38, 22);

        choiceName.setBackground(new java.awt.Color(255, 255, 204));
        choiceName.setFont(new java.awt.Font(parent.fontString, java.awt.Font.BOLD, parent.fontSize - parent.smallSize));
        choiceName.setLightWeightPopupEnabled(false);
        choiceName.setOpaque(false);
        // JComboBox also fires action events when the code adds the first item, removes items or
        // sets the index. changechoiceName therefore ignores events while changeKlasse is true.
        choiceName.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                changechoiceName(evt);
            }
        });
        userChangePanel.add(choiceName);
        choiceName.setBounds(0, 0, 29, 22);
        userChangePanel.add(trennStrich);
        // This placeholder has zero width until the constructor sets the real separator bounds.
        trennStrich.setBounds(60, 70, 0, 2);

        newtitelLabel.setBackground(new java.awt.Color(153, 204, 255));
        newtitelLabel.setFont(new java.awt.Font(parent.fontString, java.awt.Font.BOLD, parent.fontSize - parent.smallSize));
        newtitelLabel.setText("Und nun die neuen Daten");
        userChangePanel.add(newtitelLabel);
        newtitelLabel.setBounds(0, 0, 122, 14);

        newhintLabel.setFont(new java.awt.Font(parent.fontString, java.awt.Font.PLAIN, parent.fontSize - parent.smallSize));
        newhintLabel.setText("Bitte wählen Sie die neue Klasse");
        userChangePanel.add(newhintLabel);
        newhintLabel.setBounds(0, 0, 153, 14);

        newvornameLabel.setFont(new java.awt.Font(parent.fontString, java.awt.Font.PLAIN, parent.fontSize - parent.smallSize));
        newvornameLabel.setText("Geben Sie den neuen Namen ein");
        userChangePanel.add(newvornameLabel);
        newvornameLabel.setBounds(0, 0, 155, 14);

        newdatumLabel.setFont(new java.awt.Font(parent.fontString, java.awt.Font.PLAIN, parent.fontSize - parent.smallSize));
        newdatumLabel.setText("das neue Geburtsdatum (T.M.J)");
        userChangePanel.add(newdatumLabel);
        newdatumLabel.setBounds(0, 0, 153, 14);

        newsexLabel.setFont(new java.awt.Font(parent.fontString, java.awt.Font.PLAIN, parent.fontSize - parent.smallSize));
        newsexLabel.setText("und das Geschlecht");
        userChangePanel.add(newsexLabel);
        newsexLabel.setBounds(0, 0, 93, 14);

        newchoiceSex.setBackground(new java.awt.Color(255, 255, 204));
        newchoiceSex.setFont(new java.awt.Font(parent.fontString, java.awt.Font.BOLD, parent.fontSize - parent.smallSize));
        // Index 0 is a blank meaning no sex chosen, which changeDaten rejects. Indices 1 and 2
        // match the codes stored in geschlechtListe, and changeDaten sends the first letter
        // upper-cased, 'W' or 'M'.
        newchoiceSex.setModel(new DefaultComboBoxModel<>(new String[]{" ", "weiblich", "männlich"}));
        newchoiceSex.setEnabled(false);
        newchoiceSex.setLightWeightPopupEnabled(false);
        newchoiceSex.setOpaque(false);
        // Every item listener on the new-data combos only resets the inactivity timer through
        // timeOutControl.
        newchoiceSex.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                timeOutControl(evt);
            }
        });
        userChangePanel.add(newchoiceSex);
        newchoiceSex.setBounds(0, 0, 67, 22);

        newchoiceKlasse.setBackground(new java.awt.Color(255, 255, 204));
        // When editable, a typed class becomes the selected item, and changeDaten reads it via
        // getSelectedItem().toString().
        newchoiceKlasse.setEditable(true);
        newchoiceKlasse.setFont(new java.awt.Font(parent.fontString, java.awt.Font.BOLD, parent.fontSize - parent.smallSize));
        newchoiceKlasse.setEnabled(false);
        newchoiceKlasse.setLightWeightPopupEnabled(false);
        newchoiceKlasse.setMaximumSize(new java.awt.Dimension(3 * parent.fontSize, parent.labelHeight));
        newchoiceKlasse.setMinimumSize(new java.awt.Dimension(3 * parent.fontSize, parent.labelHeight));
        newchoiceKlasse.setOpaque(false);
        newchoiceKlasse.setPreferredSize(new java.awt.Dimension(3 * parent.fontSize, parent.labelHeight));
        newchoiceKlasse.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                timeOutControl(evt);
            }
        });
        userChangePanel.add(newchoiceKlasse);
        newchoiceKlasse.setBounds(0, 0, 29, 22);

        // setDocument below replaces the field's document, so any text set before that call would
        // be lost; the field is empty at this point.
        neweingabeName.setColumns(20);
        neweingabeName.setFont(new java.awt.Font(parent.fontString, java.awt.Font.BOLD, parent.fontSize - parent.smallSize));
        userChangePanel.add(neweingabeName);
        neweingabeName.setBounds(0, 0, 166, 20);
        neweingabeName.setDocument(new MaxInsert(15));

        newchoiceTag.setBackground(new java.awt.Color(255, 255, 204));
        newchoiceTag.setFont(new java.awt.Font(parent.fontString, java.awt.Font.BOLD, parent.fontSize - parent.smallSize));
        newchoiceTag.setModel(new DefaultComboBoxModel<>(new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31"}));
        newchoiceTag.setEnabled(false);
        newchoiceTag.setLightWeightPopupEnabled(false);
        newchoiceTag.setOpaque(false);
        newchoiceTag.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                timeOutControl(evt);
            }
        });
        userChangePanel.add(newchoiceTag);
        newchoiceTag.setBounds(0, 0, 38, 22);

        newchoiceMonat.setBackground(new java.awt.Color(255, 255, 204));
        newchoiceMonat.setFont(new java.awt.Font(parent.fontString, java.awt.Font.BOLD, parent.fontSize - parent.smallSize));
        newchoiceMonat.setModel(new DefaultComboBoxModel<>(new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12"}));
        newchoiceMonat.setEnabled(false);
        newchoiceMonat.setLightWeightPopupEnabled(false);
        newchoiceMonat.setOpaque(false);
        newchoiceMonat.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                timeOutControl(evt);
            }
        });
        userChangePanel.add(newchoiceMonat);
        newchoiceMonat.setBounds(0, 0, 38, 22);

        // This combo gets no model here; the constructor adds the year items after initComponents
        // returns.
        newchoiceJahr.setBackground(new java.awt.Color(255, 255, 204));
        newchoiceJahr.setFont(new java.awt.Font(parent.fontString, java.awt.Font.BOLD, parent.fontSize - parent.smallSize));
        newchoiceJahr.setLightWeightPopupEnabled(false);
        newchoiceJahr.setOpaque(false);
        newchoiceJahr.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                timeOutControl(evt);
            }
        });
        userChangePanel.add(newchoiceJahr);
        newchoiceJahr.setBounds(0, 0, 29, 22);

        abbrechenButton.setBackground(java.awt.Color.red);
        abbrechenButton.setFont(new java.awt.Font(parent.fontString, java.awt.Font.BOLD, parent.fontSize - parent.smallSize));
        abbrechenButton.setText("Abbrechen");
        // The red cancel button gets a raised bevel with light red highlights, while the change
        // button uses the default raised bevel.
        abbrechenButton.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, new java.awt.Color(255, 153, 153), new java.awt.Color(255, 153, 153), null, null));
        abbrechenButton.setFocusPainted(false);
        abbrechenButton.setMaximumSize(new java.awt.Dimension(7 * parent.fontSize, parent.labelHeight));
        abbrechenButton.setPreferredSize(new java.awt.Dimension(7 * parent.fontSize, parent.labelHeight));
        abbrechenButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                abbrechenDaten(evt);
            }
        });
        userChangePanel.add(abbrechenButton);
        // Placeholder bounds; the real size is 7 fontSize by labelHeight, set in the constructor.
        abbrechenButton.setBounds(0, 0, 35, 9);

        changeButton.setBackground(new java.awt.Color(0, 153, 102));
        changeButton.setFont(new java.awt.Font(parent.fontString, java.awt.Font.BOLD, parent.fontSize - parent.smallSize));
        changeButton.setText("Daten ändern");
        changeButton.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        changeButton.setFocusPainted(false);
        changeButton.setMaximumSize(new java.awt.Dimension(7 * parent.fontSize, parent.labelHeight));
        changeButton.setPreferredSize(new java.awt.Dimension(7 * parent.fontSize, parent.labelHeight));
        changeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                changeDaten(evt);
            }
        });
        userChangePanel.add(changeButton);
        changeButton.setBounds(0, 0, 35, 9);

        getContentPane().add(userChangePanel);
        // The panel has zero bounds until the constructor sizes it to match the dialog.
        userChangePanel.setBounds(0, 0, 0, 0);

    }

    /**
     * Ändert Daten
     *
     * @param evt ActionEvent
     */
    private void changeDaten(ActionEvent evt) {
        // Starts true, so entries with a non-zero id skip the password check and go straight to
        // writing.
        boolean admincheckOK = true;
        int status;

        // Inaktivitätstimer neu setzen
        parent.outTimer.lastAction();

        // Both checks apply to every entry. For id 0 the name and sex controls are disabled but
        // still hold the values prefilled by changechoiceName.
        if (neweingabeName.getText().length() == 0 || newchoiceSex.getSelectedIndex() == 0) {
            // Failure messages use MessageDialog type 1 and the success message uses type 0. The
            // timer is reset again before the modal message blocks.
            MessageDialog ui_msg = new MessageDialog(UserChangeDialog.this, parent, true, 1, "Ein Name und das Geschlecht müssen angegeben werden!");
            parent.outTimer.lastAction();
            ui_msg.setVisible(true);
            return;
        }

        try {
            // Opens a new connection for this click. Each branch below closes it before showing
            // its message.
            dataBase = new BirteDataBase();
            // Uses choiceName's selected index to index idListeNamen. The button is only enabled
            // once changechoiceName has seen a selected name.
            if (idListeNamen[choiceName.getSelectedIndex()] == 0) {
                // The id 0 entry is checked against the old day, old month and old class, not the
                // new values.
                admincheckOK = dataBase.pruefeAdmin(choiceTag.getSelectedItem().toString(), choiceMonat.getSelectedItem().toString(), choiceKlasse.getSelectedItem().toString());
            }
            if (admincheckOK) {
                if (idListeNamen[choiceName.getSelectedIndex()] == 0) {
                    // For id 0, the year is fixed at "1970" and the sex at 'M', whatever the
                    // combos show. The name is the prefilled, locked original.
                    status = dataBase.changeData(idListeNamen[choiceName.getSelectedIndex()], neweingabeName.getText(), newchoiceKlasse.getSelectedItem().toString(), newchoiceTag.getSelectedItem().toString(), newchoiceMonat.getSelectedItem().toString(), "1970", 'M', parent.userData);
                } else {
                    // überprüfung ob geändert wurde
                    if (choiceName.getSelectedItem().toString().equals(neweingabeName.getText()) && newchoiceKlasse.getSelectedItem().toString().equals(choiceKlasse.getSelectedItem().toString())) {
                        // Name und Klasse unverändert: über einen temporären Namen zweimal ändern
                        dataBase.changeData(idListeNamen[choiceName.getSelectedIndex()], "nvs-wil-seb", newchoiceKlasse.getSelectedItem().toString(), newchoiceTag.getSelectedItem().toString(), newchoiceMonat.getSelectedItem().toString(), newchoiceJahr.getSelectedItem().toString(), newchoiceSex.getSelectedItem().toString().toUpperCase().charAt(0), parent.userData);
                        // When name and class are unchanged, the entry is written first under a
                        // temporary name and then under the real one. Together with the write
                        // below, changeData runs three times, and status comes only from the last
                        // call.
                        dataBase.changeData(idListeNamen[choiceName.getSelectedIndex()], neweingabeName.getText(), newchoiceKlasse.getSelectedItem().toString(), newchoiceTag.getSelectedItem().toString(), newchoiceMonat.getSelectedItem().toString(), newchoiceJahr.getSelectedItem().toString(), newchoiceSex.getSelectedItem().toString().toUpperCase().charAt(0), parent.userData);
                    }
                    // The sex character comes from the item text: "weiblich" gives 'W' and
                    // "männlich" gives 'M'.
                    status = dataBase.changeData(idListeNamen[choiceName.getSelectedIndex()], neweingabeName.getText(), newchoiceKlasse.getSelectedItem().toString(), newchoiceTag.getSelectedItem().toString(), newchoiceMonat.getSelectedItem().toString(), newchoiceJahr.getSelectedItem().toString(), newchoiceSex.getSelectedItem().toString().toUpperCase().charAt(0), parent.userData);
                }
                // Any status below 1 counts as failure: -2 rejects the name LEHRER, -1 means the
                // entry is logged in, and every other value reports a duplicate in the class.
                if (status < 1) {
                    dataBase.closeDB();
                    MessageDialog ui_msg;
                    if (status == -2) {
                        ui_msg = new MessageDialog(UserChangeDialog.this, parent, true, 1, "Der Name LEHRER ist nicht zulässig");
                    } else if (status == -1) {
                        ui_msg = new MessageDialog(UserChangeDialog.this, parent, true, 1, "Der Schüler ist zur Zeit angemeldet!");
                    } else {
                        ui_msg = new MessageDialog(UserChangeDialog.this, parent, true, 1, "Der Schüler existiert schon in der Klasse!");
                    }
                    parent.outTimer.lastAction();
                    ui_msg.setVisible(true);
                } else {
                    dataBase.closeDB();

                    // After the success message the class list is rebuilt, because the change may
                    // have added or removed a class.
                    MessageDialog ui_msg = new MessageDialog(UserChangeDialog.this, parent, true, 0, "Änderungen erfolgreich übernommen!");
                    parent.outTimer.lastAction();
                    ui_msg.setVisible(true);
                    // changeKlasse blocks changechoiceName and resetKlasse blocks
                    // changeChoiceKlasse. Both must be set before removeAllItems, addItem and
                    // setSelectedIndex fire their events below.
                    changeKlasse = true;
                    resetKlasse = false;
                    choiceKlasse.removeAllItems();
                    try {
                        dataBase = new BirteDataBase();
                    } catch (Exception es) {
                        Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler 001!", es);
                        System.exit(0);
                    }
                    try {
                        dataBase.resultSet = dataBase.statement.executeQuery("SELECT COUNT(DISTINCT klasse) from B2U");
                        dataBase.resultSet.next();
                        anzrows = Integer.parseInt((dataBase.resultSet.getObject(1)).toString());
                        dataBase.resultSet = dataBase.statement.executeQuery("SELECT DISTINCT klasse from B2U order by klasse");
                        // anzrows is refreshed as well. changeChoiceKlasse later copies exactly
                        // anzrows entries of klassenListe into newchoiceKlasse.
                        klassenListe = null;
                        klassenListe = new String[anzrows];
                        int i = 0;
                        while (dataBase.resultSet.next()) {
                            klassenListe[i] = (dataBase.resultSet.getObject(1)).toString();
                            choiceKlasse.addItem(klassenListe[i]);
                            i++;
                        }
                    } catch (Exception filledex) {
                        Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler 002!", filledex);
                        System.exit(0);
                    }
                    dataBase.closeDB();
                    // Clearing the selection fires a deselection that is ignored, because
                    // resetKlasse is still false.
                    choiceKlasse.setSelectedIndex(-1);
                    choiceName.removeAllItems();
                    choiceName.setEnabled(false);
                    // newchoiceKlasse keeps its old items here; the next class choice clears it
                    // and refills it from the new klassenListe.
                    newchoiceKlasse.setSelectedIndex(-1);
                    neweingabeName.setText("");
                    choiceTag.setSelectedIndex(0);
                    choiceMonat.setSelectedIndex(0);
                    newchoiceTag.setSelectedIndex(0);
                    newchoiceMonat.setSelectedIndex(0);
                    newchoiceSex.setSelectedIndex(0);
                    datumLabel.setVisible(false);
                    choiceTag.setVisible(false);
                    choiceMonat.setVisible(false);
                    choiceTag.setEnabled(false);
                    choiceMonat.setEnabled(false);
                    neweingabeName.setEnabled(false);
                    newchoiceTag.setEnabled(false);
                    newchoiceMonat.setEnabled(false);
                    newchoiceJahr.setEnabled(false);
                    newchoiceSex.setEnabled(false);
                    newchoiceKlasse.setEnabled(false);
                    changeButton.setEnabled(false);
                    // Restores the default year, minJahr + 3, chosen in the constructor.
                    newchoiceJahr.setSelectedIndex(3);
                    // changeKlasse stays true after a success, so name events are ignored until
                    // changeChoiceKlasse finishes loading a class. resetKlasse returns to true so
                    // the next user class choice is handled.
                    changeKlasse = true;
                    resetKlasse = true;
                }
            } else {
                // The password check failed: nothing is written, and all selections stay as they
                // were for another try.
                dataBase.closeDB();
                MessageDialog ui_msg = new MessageDialog(UserChangeDialog.this, parent, true, 1, "Lehrerkennwort falsch!");
                ui_msg.setVisible(true);
                parent.outTimer.lastAction();
            }
        } catch (Exception filledex) {
            // Any exception in the write path, including a missing selection, is logged and ends
            // the JVM.
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler 001!", filledex);
            System.exit(0);
        }
    }

    /**
     * Schließt den Dialog
     *
     * @param evt ActionEvent
     */
    private void abbrechenDaten(ActionEvent evt) {
        // After dispose the dialog is released; opening it again needs a new UserChangeDialog.
        setVisible(false); // Hide the dialog
        dispose(); // Free the System resources
    }

    /**
     * Lädt die Namen der gewählten Klasse neu und setzt die Eingaben zurück
     *
     * @param evt ItemEvent
     */
    private void changeChoiceKlasse(ItemEvent evt) {

        // Inaktivitätstimer neu setzen
        parent.outTimer.lastAction();

        // False only while changeDaten rebuilds choiceKlasse after a successful change; the events
        // from that rebuild must not reload names.
        if (resetKlasse) {
            // changeKlasse stays true until loading is done, so the action events from emptying
            // and refilling choiceName do not reach changechoiceName.
            changeKlasse = true;

            choiceName.removeAllItems();
            // Emptied here and refilled from klassenListe below, so the new-class list always
            // follows the current class list.
            newchoiceKlasse.removeAllItems();
            neweingabeName.setText("");
            choiceTag.setSelectedIndex(0);
            choiceMonat.setSelectedIndex(0);
            newchoiceTag.setSelectedIndex(0);
            newchoiceMonat.setSelectedIndex(0);
            newchoiceSex.setSelectedIndex(0);
            datumLabel.setVisible(false);
            choiceTag.setVisible(false);
            choiceMonat.setVisible(false);
            choiceTag.setEnabled(false);
            choiceMonat.setEnabled(false);
            neweingabeName.setEnabled(false);
            newchoiceTag.setEnabled(false);
            newchoiceMonat.setEnabled(false);
            newchoiceJahr.setEnabled(false);
            newchoiceSex.setEnabled(false);
            newchoiceKlasse.setEnabled(false);
            changeButton.setEnabled(false);
            try {
                dataBase = new BirteDataBase();
            } catch (Exception es) {
                Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler 001!", es);
                System.exit(0);
            }
            try {
                // The single quotes in the class text are doubled so the text stays inside the SQL
                // string literal. The count sizes the two arrays below.
                dataBase.resultSet = dataBase.statement.executeQuery("SELECT COUNT(id) from B2U where klasse like '" + String.valueOf(choiceKlasse.getSelectedItem()).replace("'", "''") + "'");
                dataBase.resultSet.next();
                anzNamen = Integer.parseInt((dataBase.resultSet.getObject(1)).toString());
                idListeNamen = null;
                // idListeNamen[i] and geschlechtListe[i] describe item i of choiceName, because
                // all three are filled in the same loop in name order.
                idListeNamen = new int[anzNamen];
                geschlechtListe = null;
                geschlechtListe = new int[anzNamen];
                dataBase.resultSet = dataBase.statement.executeQuery("SELECT name,id,userinfo from B2U where klasse like '" + String.valueOf(choiceKlasse.getSelectedItem()).replace("'", "''") + "' order by name");
                int i = 0;
                while (dataBase.resultSet.next()) {
                    choiceName.addItem((dataBase.resultSet.getObject(1)).toString());
                    idListeNamen[i] = Integer.parseInt((dataBase.resultSet.getObject(2)).toString());
                    Object tempname[] = null;
                    // The decrypted userinfo, followed by a space and the id, is split on spaces.
                    // Token 4 is read as the sex: "M" gives code 2 (männlich) and anything else
                    // gives 1 (weiblich).
                    tempname = ((dataBase.dekryptuserinfo(dataBase.resultSet.getObject(3).toString()) + " " + dataBase.resultSet.getObject(2).toString()).split(" "));
                    if (tempname[4].equals("M")) {
                        geschlechtListe[i] = 2;
                    } else {
                        geschlechtListe[i] = 1;
                    }
                    i++;
                }
                // newchoiceKlasse Combobox ausfüllen
                for (int ii = 0; ii < anzrows; ii++) {
                    newchoiceKlasse.addItem(klassenListe[ii]);
                }
                newchoiceKlasse.setSelectedIndex(choiceKlasse.getSelectedIndex());
            } catch (Exception filledex) {
                Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Datenbankfehler 002!", filledex);
                System.exit(0);
            }
            dataBase.closeDB();
            choiceName.setEnabled(true);
            // Clears the name selection while changeKlasse is still true, so the resulting action
            // event is ignored. The user must actively pick a name.
            choiceName.setSelectedIndex(-1);
            // From here on, only actual name picks reach changechoiceName.
            changeKlasse = false;
        }

    }

    /**
     * Füllt das Textfeld mit dem Namen
     *
     * @param evt ActionEvent
     */
    private void changechoiceName(ActionEvent evt) {
        // Inaktivitätstimer neu setzen
        parent.outTimer.lastAction();

        if (!changeKlasse) {
            // Runs before the index check, so it relies on a selected item being present whenever
            // changeKlasse is false.
            neweingabeName.setText(choiceName.getSelectedItem().toString());
            neweingabeName.setEnabled(true);
            if (choiceName.getSelectedIndex() != -1) {
                newchoiceTag.setEnabled(true);
                newchoiceMonat.setEnabled(true);
                newchoiceJahr.setEnabled(true);
                newchoiceKlasse.setEnabled(true);
                // The stored code 1 or 2 selects "weiblich" or "männlich" directly as a combo
                // index.
                newchoiceSex.setSelectedIndex(geschlechtListe[choiceName.getSelectedIndex()]);
                newchoiceSex.setEnabled(true);
                changeButton.setEnabled(true);

                // Id 0 ist der Lehrer
                if (idListeNamen[choiceName.getSelectedIndex()] == 0) {
                    choiceTag.setEnabled(true);
                    choiceMonat.setEnabled(true);
                    choiceTag.setVisible(true);
                    choiceMonat.setVisible(true);
                    datumLabel.setVisible(true);
                    choiceTag.setEnabled(true);
                    neweingabeName.setEnabled(false);
                    newchoiceJahr.setEnabled(false);
                    newchoiceSex.setEnabled(false);
                }
            }
        }

    }

    /**
     * Setzt den Inaktivitätstimer zurück
     *
     * @param evt ItemEvent
     */
    private void timeOutControl(ItemEvent evt) {

        // Inaktivitätstimer neu setzen
        parent.outTimer.lastAction();
    }

    /**
     * Keine Aktion
     *
     * @param evt ActionEvent
     */
    private void choiceTagActionPerformed(ActionEvent evt) {
    }

    /**
     * main test
     *
     * @param args Array of parameter passed to the application
     */
    public static void main(String args[]) {
        // Builds and shows the dialog on the event dispatch thread.
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                // Runs without an owner and uses the MainFrame instance for metrics, fonts and the
                // timer.
                UserChangeDialog dialog = new UserChangeDialog(null, MainFrame.getInstance(), true);
                dialog.addWindowListener(new java.awt.event.WindowAdapter() {
                    public void windowClosing(java.awt.event.WindowEvent e) {
                    }
                });
                // The dialog is modal, so this call blocks until the dialog is hidden.
                dialog.setVisible(true);
            }
        });
    }

}
