/*
 * Shows an undecorated, modal, always-on-top dialog in which a school licence is unlocked from a
 * nine-character key and a licensee name, sized and centred from the layout metrics of the owning
 * MainFrame. The constructor builds the controls through initComponents and then positions them
 * absolutely, because every container uses a null layout. Pressing Freischalten runs
 * lizenzFreischalten, which validates both inputs, derives a number from the name and compares it
 * with digits embedded in the key. On a match it writes a licence file into the user data
 * directory and replaces the two action buttons with a single close button. Cancelling or closing
 * disposes the dialog without writing anything.
 */
package ixmetro;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.LineBorder;

/**
 * Dialog zum Verwalten der Schullizenz.
 *
 */
public final class LizenzDialog extends javax.swing.JDialog {

    private static final long serialVersionUID = 1L;
    
    /**
     * Verweis auf das Hauptfenster.
     */
    private MainFrame parent;
    
    /**
     * Dialog erzeugen.
     * @param parent Hauptfenster
     * @param modal modal anzeigen
     */
    public LizenzDialog(MainFrame parent, boolean modal) {
        super(parent, modal);
        // parent must be assigned before initComponents runs, because that method reads the font
        // name and sizes from it for every label, field and button.
        this.parent = parent;
        initComponents();
        // The rounded frame is half of parent.distance thick, so with a distance of 10 it is 5
        // pixels wide.
        LizenzPanel.setBorder(new LineBorder(new Color(0, 133, 103), parent.distance/2, true));
        // With fontSize 16, distance 10 and labelHeight 30, the dialog is 360 by 170. The text
        // fields start at x 220 and are 120 wide, ending at 340. The buttons sit at y 120:
        // Abbrechen spans 52 to 164, Freischalten 196 to 308, and Schließen 116 to 228.
        titelLabel.setBounds(2*parent.distance, parent.distance, 17*parent.fontSize, parent.labelHeight);
        lizenzLabel.setBounds(2*parent.distance, parent.distance+parent.labelHeight, 12*parent.fontSize, parent.labelHeight);
        vornameLabel.setBounds(2*parent.distance, parent.distance+2*parent.labelHeight, 12*parent.fontSize, parent.labelHeight);
        lizenzNummer.setBounds(2*parent.distance +25*parent.fontSize/2, parent.distance+parent.labelHeight+3, 15*parent.fontSize/2, parent.labelHeight-parent.smallSize);
        lizenzNehmer.setBounds(2*parent.distance +25*parent.fontSize/2, parent.distance+2*parent.labelHeight+3, 15*parent.fontSize/2, parent.labelHeight-parent.smallSize);
        LizenzPanel.setBounds(0, 0, 20*parent.fontSize+4*parent.distance,4*parent.labelHeight+5*parent.distance);
        abbrechenButton.setBounds(2*parent.distance +2*parent.fontSize, 3*parent.distance+3*parent.labelHeight, 7*parent.fontSize, parent.labelHeight);
        freischaltenButton.setBounds(2*parent.distance +11*parent.fontSize, 3*parent.distance+3*parent.labelHeight, 7*parent.fontSize, parent.labelHeight);
        schliessenButton.setBounds(2*parent.distance +6*parent.fontSize, 3*parent.distance+3*parent.labelHeight, 7*parent.fontSize, parent.labelHeight);
        // Schließen occupies the space between the two other buttons and is shown only after a
        // successful unlock.
        schliessenButton.setVisible(false);
        // Centres the dialog in parent.maxWidth by parent.maxHeight, using the same width and
        // height given to LizenzPanel.
        setBounds((parent.maxWidth-(20*parent.fontSize+4*parent.distance))/2, (parent.maxHeight-(4*parent.labelHeight+5*parent.distance))/2,  (20*parent.fontSize+4*parent.distance), 4*parent.labelHeight+5*parent.distance);
    }

    /**
     * Komponenten initialisieren.
     */
    private void initComponents() {// <editor-fold defaultstate="collapsed" desc="Generated Code">                          
        LizenzPanel = new JPanel();
        titelLabel = new JLabel();
        lizenzLabel = new JLabel();
        vornameLabel = new JLabel();
        lizenzNummer = new JTextField();
        lizenzNehmer = new JTextField();
        abbrechenButton = new JButton();
        freischaltenButton = new JButton();
        schliessenButton = new JButton();
        this.setAlwaysOnTop(true);
        this.setModal(true);
        this.setUndecorated(true);
        // With no layout manager, each component keeps exactly the bounds it is given. The
        // placeholder bounds set below are all replaced in the constructor.
        getContentPane().setLayout(null);
        LizenzPanel.setBackground(new Color(254, 254, 254));
        LizenzPanel.setFocusCycleRoot(true);
        LizenzPanel.setLayout(null);
        titelLabel.setBackground(new Color(153, 204, 255));
        // Font style 1 is Font.BOLD and 0 is Font.PLAIN. The field and button texts use
        // parent.smallSize points less than the title.
        titelLabel.setFont(new Font(parent.fontString, 1, parent.fontSize)); // NOI18N
        titelLabel.setText("Schullizenz freischalten");
        titelLabel.setFocusable(false);
        LizenzPanel.add(titelLabel);
        titelLabel.setBounds(0, 0, 110, 14);
        lizenzLabel.setFont(new Font(parent.fontString, 0, parent.fontSize-parent.smallSize)); // NOI18N
        lizenzLabel.setText("Lizenzschlüssel");
        lizenzLabel.setFocusable(false);
        LizenzPanel.add(lizenzLabel);
        lizenzLabel.setBounds(0, 0, 71, 14);
        vornameLabel.setFont(new Font(parent.fontString, 0, parent.fontSize-parent.smallSize)); // NOI18N
        vornameLabel.setText("Name des Lizenznehmers");
        vornameLabel.setFocusable(false);
        LizenzPanel.add(vornameLabel);
        vornameLabel.setBounds(0, 0, 120, 14);
        lizenzNummer.setColumns(20);
        lizenzNummer.setFont(new Font(parent.fontString, 1, parent.fontSize-parent.smallSize)); // NOI18N
        LizenzPanel.add(lizenzNummer);
        lizenzNummer.setBounds(0, 0, 166, 20);
        // The key field gets a MaxInsert(9) document and the name field a MaxInsert(45) one. The
        // check below needs at least nine key characters and reads only indexes 0 to 8.
        lizenzNummer.setDocument(new MaxInsert(9));
        lizenzNehmer.setColumns(20);
        lizenzNehmer.setFont(new Font(parent.fontString, 1, parent.fontSize-parent.smallSize)); // NOI18N
        LizenzPanel.add(lizenzNehmer);
        lizenzNehmer.setBounds(0, 0, 166, 20);
        lizenzNehmer.setDocument(new MaxInsert(45));
        abbrechenButton.setBackground(Color.red);
        abbrechenButton.setFont(new Font(parent.fontString, 1, parent.fontSize-parent.smallSize)); // NOI18N
        abbrechenButton.setText("Abbrechen");
        abbrechenButton.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, new Color(255, 153, 153), new Color(255, 153, 153), null, null));
        abbrechenButton.setMaximumSize(new Dimension(7*parent.fontSize, parent.labelHeight));
        abbrechenButton.setPreferredSize(new Dimension(7*parent.fontSize, parent.labelHeight));
        // Abbrechen and Schließen both route to abbrechenDaten, so closing after a successful
        // unlock behaves like cancelling.
        abbrechenButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                abbrechenDaten(evt);
            }
        });
        LizenzPanel.add(abbrechenButton);
        abbrechenButton.setBounds(0, 0, 57, 19);
        freischaltenButton.setBackground(new Color(0, 153, 102));
        freischaltenButton.setFont(new Font(parent.fontString, 1, parent.fontSize-parent.smallSize)); // NOI18N
        freischaltenButton.setText("Freischalten");
        freischaltenButton.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        freischaltenButton.setMaximumSize(new Dimension(7*parent.fontSize, parent.labelHeight));
        freischaltenButton.setPreferredSize(new Dimension(7*parent.fontSize, parent.labelHeight));
        freischaltenButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                lizenzFreischalten(evt);
            }
        });
        LizenzPanel.add(freischaltenButton);
        freischaltenButton.setBounds(0, 0, 63, 19);
        schliessenButton.setBackground(new Color(0, 153, 102));
        schliessenButton.setFont(new Font(parent.fontString, 1, parent.fontSize-parent.smallSize)); // NOI18N
        schliessenButton.setText("Schließen");
        schliessenButton.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        schliessenButton.setMaximumSize(new Dimension(7*parent.fontSize, parent.labelHeight));
        schliessenButton.setPreferredSize(new Dimension(7*parent.fontSize, parent.labelHeight));
        schliessenButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                abbrechenDaten(evt);
            }
        });
        LizenzPanel.add(schliessenButton);
        schliessenButton.setBounds(0, 0, 49, 19);
        getContentPane().add(LizenzPanel);
        LizenzPanel.setBounds(0, 0, 0, 0);
    }// </editor-fold>                        

    /**
     * Lizenz freischalten.
     *
     * @param evt auslösendes Ereignis
     */
    private void lizenzFreischalten(ActionEvent evt) {
        parent.outTimer.lastAction();

        // initComponents made this dialog always-on-top. It is lowered here before any
        // MessageDialog is created over it.
        setAlwaysOnTop(false);
        MessageDialog messageDialog;
        // Each rejection passes 1 to MessageDialog, and the success path passes 0.
        if (lizenzNummer.getText().toString().length() < 9) {
            messageDialog = new MessageDialog(this, parent, true, 1, "Die Lizenzschlüssel ist falsch!");
        } else {
            // Spaces are removed only for this length count. They still enter the name sum below,
            // where a space (32) adds 32+32+1 = 65.
            if (lizenzNehmer.getText().toString().replace(" ", "").length() < 5) {
                messageDialog = new MessageDialog(this, parent, true, 1, "Ein Lizenznehmer muss angegeben werden!");
            } else {
                // letzte Ziffer gibt die Länge der Prüfsumme an, die mittig im Schlüssel steht
                int i = Integer.parseInt("" + lizenzNummer.getText().toString().charAt(8));
                // j centres the checksum in the first nine characters. For a digit of 3, j =
                // (9-3-1)/2 = 2, so indexes 2 to 4 are read. For 5, j is 1 and indexes 1 to 5 are
                // read. For 0, lizFun stays empty and can never equal the number string, so the
                // key is rejected.
                int j = (9 - i - 1) / 2;
                String lizFun = "";
                for (int k = 0; k < i; k++) {
                    lizFun = lizFun + lizenzNummer.getText().toString().charAt(j + k);
                }
                j = lizenzNehmer.getText().toString().length();
                i = 0;
                // Each code point is added once, and then a bonus is added by the first matching
                // rule. The %7 rule wins over %4, so 'T' (84) gives 84+84-3 = 165. 'd' (100) gives
                // 100+100+1 = 201. 'S' (83) gives 83+32 = 115, and 'W' (87) gives 87+99 = 186. 'A'
                // (65) gives only 65.
                for (int k = 0; k < j; k++) {
                    i = i + lizenzNehmer.getText().toString().codePointAt(k);
                    if (lizenzNehmer.getText().toString().codePointAt(k) % 7 == 0) {
                        i = i + lizenzNehmer.getText().toString().codePointAt(k) - 3;
                    } else if (lizenzNehmer.getText().toString().codePointAt(k) % 4 == 0) {
                        i = i + lizenzNehmer.getText().toString().codePointAt(k) + 1;
                    } else if (lizenzNehmer.getText().toString().codePointAt(k) == 'S') {
                        i = i + 32;
                    } else if (lizenzNehmer.getText().toString().codePointAt(k) == 'W') {
                        i = i + 99;
                    }
                }
                // The key is accepted only when the extracted digits spell exactly the decimal
                // form of the sum, with no leading zeros.
                if (lizFun.equals(i + "")) {
                    try {
                        // FileWriter replaces any existing licence file. Its first line is the
                        // name exactly as typed, spaces included.
                        BufferedWriter out = new BufferedWriter(new FileWriter(parent.userData[5] + "/lizenz"));
                        out.write(lizenzNehmer.getText().toString() + "\n");
                        byte[] chars = lizenzNehmer.getText().toString().getBytes();
                        long a = 0;
                        long b = 0;
                        long c = lizenzNehmer.getText().toString().length();
                        // b adds up the name's bytes, except that the digit characters '0', '3'
                        // and '8' count as 46, 41 and 6 instead of their byte values.
                        for (int k = 0; k < c; k++) {
                            if (chars[k] == '0') {
                                b += 46;
                            } else if (chars[k] == '3') {
                                b += 41;
                            } else if (chars[k] == '8') {
                                b += 6;
                            } else {
                                b += chars[k];
                            }
                        }
                        chars = null;
                        String ret = java.lang.Long.toString(b);
                        c = ret.length();
                        // a sums each decimal digit character of b minus 12. For b = 315 this is
                        // (51-12)+(49-12)+(53-12) = 117.
                        for (int k = 0; k < c; k++) {
                            a += ret.charAt(k) - 12;
                        }
                        // The second line is a number from 100000 to 200000, followed directly by
                        // a and no newline. For example, 137452 and 117 give 137452117.
                        out.write(((int) Math.round(Math.random() * 100000) + 100000) + "" + a);
                        ret = null;
                        out.close();
                        out = null;
                    } catch (IOException e) {
                        Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Kritischer Dateisystemzugriffsfehler (B2K) 002!", e);
                        System.exit(0);
                    }
                    // After success the inputs are disabled, and only Schließen remains, so the
                    // same data cannot be submitted again from this dialog.
                    messageDialog = new MessageDialog(this, parent, true, 0, "Schullizenz wurde freigeschaltet. Bitte starten Sie BIRTE 2 neu.");
                    lizenzNummer.setEnabled(false);
                    lizenzNehmer.setEnabled(false);
                    freischaltenButton.setVisible(false);
                    abbrechenButton.setVisible(false);
                    schliessenButton.setVisible(true);
                } else {
                    messageDialog = new MessageDialog(this, parent, true, 1, "Die Lizenzschlüssel oder der Lizenznehmer ist falsch!");
                }
            }
        }

        parent.outTimer.lastAction();
        // Every branch above assigns messageDialog before this point, so it is always set here.
        messageDialog.setVisible(true);
    }

    /**
     * Abbrechen ohne Änderungen in die Datei zu schreiben und zurück zum
     * Hauptfenster.
     *
     * @param evt auslösendes Ereignis
     */
    private void abbrechenDaten(ActionEvent evt) {
        parent.outTimer.lastAction();
        // dispose releases the dialog's native resources. Only lastAction on the timer touches the
        // parent, and no file is written.
        this.setVisible(false);
        this.dispose();
    }

    /**
     * Dialog starten.
     *
     * @param args Kommandozeilenargumente
     */
    public static void main(String args[]) {
        // Builds and shows a dialog on the event dispatch thread. The closing handler has an empty
        // body, so a close request does nothing extra.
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
    // <editor-fold defaultstate="collapsed" desc="Variables declaration - do not modify">                          
    
    private javax.swing.JButton schliessenButton;
    private javax.swing.JButton abbrechenButton;
    private javax.swing.JButton freischaltenButton;
    private javax.swing.JLabel lizenzLabel;
    private javax.swing.JTextField lizenzNehmer;
    private javax.swing.JTextField lizenzNummer;
    /**
     * LizenzPanel holds every control and carries the green border. Its bounds match the dialog
     * size computed in the constructor.
     */
    private javax.swing.JPanel LizenzPanel;
    private javax.swing.JLabel titelLabel;
    private javax.swing.JLabel vornameLabel;
    // End of variables declaration
    // </editor-fold>
}
