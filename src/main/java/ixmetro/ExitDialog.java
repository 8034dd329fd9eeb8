/*
 * Asks the user to confirm leaving the program in a small modal, undecorated, always-on-top dialog
 * with Cancel and OK. Cancel only closes the dialog. OK records the exit in parent.status, deletes
 * a per-user file, clears userData[0] and hides both the main frame and the dialog. The panel's
 * FlowLayout places the components, while the dialog itself is positioned from the parent's screen
 * and font metrics.
 */
package ixmetro;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.LineBorder;

/*
 * ExitDialog.java
 */

public final class ExitDialog extends JDialog {

    private static final long serialVersionUID = 1L;


    private JButton cancelButton;
    private JPanel exitPanel;
    private JLabel exitText;
    private JButton okButton;
    private MainFrame parent;


    public ExitDialog(Dialog dialog, MainFrame parent, boolean modal) {

    super(dialog, modal);
    this.parent = parent;

        initComponents();
        // Cancel is the default button, so pressing Enter closes the dialog instead of exiting.
        cancelButton.getRootPane().setDefaultButton(cancelButton);

        exitPanel.setBorder(new LineBorder(new Color(0, 133, 103), parent.distance / 2, true));

        exitPanel.setBounds(0,
                0,
                20 * parent.fontSize + 2 * parent.distance,
                2 * parent.labelHeight + 2 * parent.distance +2*parent.fontSize);

        // Centers horizontally: with fontSize 16 and distance 10 the width is 340, which on a 1280
        // wide screen gives x 470. The y term uses distance / 2 * 2, which drops one pixel for an
        // odd distance, so 11 gives 10.
        this.setBounds((parent.maxWidth - 20 * parent.fontSize - 2 * parent.distance) / 2,
                (parent.maxHeight - 2 * parent.labelHeight - 2 * parent.distance - parent.distance / 2 * 2 - 30) / 2,
                20 * parent.fontSize + 2 * parent.distance,
                2 * parent.labelHeight + 2 * parent.distance +2*parent.fontSize);


}

    private void initComponents() {

        exitPanel = new JPanel();
        exitText = new JLabel();
        cancelButton = new JButton();
        okButton = new JButton();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setAlwaysOnTop(true);
        setFocusTraversalPolicyProvider(true);
        setModal(true);
        setUndecorated(true);
        getContentPane().setLayout(null);

        exitPanel.setBackground(new Color(254, 254, 254));
        exitPanel.setFocusCycleRoot(true);
        exitPanel.setPreferredSize(new Dimension(20 * parent.fontSize + 2 * parent.distance, 2 * parent.labelHeight + 2 * parent.distance));
        exitPanel.setRequestFocusEnabled(false);
        exitPanel.setVerifyInputWhenFocusTarget(false);
        // With FlowLayout gaps of 2*distance on each side, the 20*fontSize label needs more than
        // the panel's 20*fontSize+2*distance width, so it sits alone in the first row and the
        // buttons flow below it.
        exitPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 2*parent.distance, 2*parent.distance));

        exitText.setBackground(new Color(254, 254, 254));
        exitText.setFont(new Font(parent.fontString, Font.BOLD, parent.fontSize - parent.smallSize)); // NOI18N
        exitText.setHorizontalAlignment(SwingConstants.CENTER);
        exitText.setText("Um BIRTE zu beenden, bitte auf OK klicken.");
        exitText.setMaximumSize(new Dimension(18 *parent.fontSize, parent.labelHeight));
        exitText.setMinimumSize(new Dimension(20 *parent.fontSize, parent.labelHeight));
        exitText.setPreferredSize(new Dimension(20 *parent.fontSize, parent.labelHeight));
        exitText.setVerifyInputWhenFocusTarget(false);
        exitPanel.add(exitText);

        cancelButton.setBackground(Color.red);
        cancelButton.setFont(new Font(parent.fontString, Font.BOLD, parent.fontSize - parent.smallSize)); // NOI18N
        cancelButton.setText("Abbrechen");
        cancelButton.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, new Color(255, 153, 153), new Color(255, 153, 153), null, null));
        cancelButton.setFocusPainted(false);
        cancelButton.setMaximumSize(new Dimension(7 * parent.fontSize, parent.labelHeight));
        cancelButton.setPreferredSize(new Dimension(7* parent.fontSize, parent.labelHeight));
        cancelButton.setVerifyInputWhenFocusTarget(false);
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelExit(evt);
            }
        });
        exitPanel.add(cancelButton);


        okButton.setBackground(new Color(0, 153, 102));
        okButton.setFont(new Font(parent.fontString, Font.BOLD, parent.fontSize - parent.smallSize)); // NOI18N
        okButton.setText("OK");
        okButton.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        okButton.setMaximumSize(new Dimension(7*parent.fontSize, parent.labelHeight));
        okButton.setPreferredSize(new Dimension(7*parent.fontSize, parent.labelHeight));
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                beendeBirte(evt);
            }
        });

        exitPanel.add(okButton);

        getContentPane().add(exitPanel);
        // These bounds are replaced by the constructor after initComponents returns.
        exitPanel.setBounds(0, 0, 10, 10);

        }

    /**
     * Holds the lock on parent.status while calling exitStatus, so the call doesn't interleave
     * with other code synchronized on that object. The deleted file's path is built from
     * userData[5] and userData[0], so userData[0] is cleared only after the delete.
     */
    private void beendeBirte(ActionEvent evt) {
        synchronized(parent.status){
                parent.status.exitStatus();
        }
        new File(parent.userData[5]+"/S"+parent.userData[0]).delete();
        parent.userData[0]=null;
        // Hides the main frame and this dialog; nothing here ends the JVM.
        parent.setVisible(false);
        setVisible(false);
        dispose();
      }

    /**
     * Leaves all parent state untouched and only closes the dialog.
     */
    private void cancelExit(ActionEvent evt) {
        this.setVisible(false);
    this.dispose();
      }

  /**
   * Standalone entry that builds the dialog on the event thread with no owner dialog and the
   * MainFrame singleton; its close handler is empty.
   */
  public static void main(String args[]) {

    EventQueue.invokeLater(new Runnable() {

      @Override
      public void run() {

        ExitDialog exitDialog = new ExitDialog(null, MainFrame.getInstance(), true);

        exitDialog.addWindowListener(new WindowAdapter() {

          @Override
          public void windowClosing(WindowEvent e) {
          }

        });

        exitDialog.setVisible(true);

      }

    });

  }

}
