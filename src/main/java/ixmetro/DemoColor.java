/*
 * Switches labels of the parent frame between a highlighted and a plain look. DemoColorOn swaps
 * the logo for the -g image variant and turns the given user label yellow, places it across the
 * main area and shows the user name. DemoColorOff resets both labels to near-white on the event
 * thread.
 */
package ixmetro;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Label;

import javax.swing.ImageIcon;

/*
 *  DemoColor.java
 */

public class DemoColor {

    MainFrame parent;
    Label user;
    Label task;

    public DemoColor(MainFrame parent)
    {
        this.parent=parent;
    }

    public void DemoColorOn(Label user){

            parent.logoLabel.setIcon(new ImageIcon(getClass().getResource("/birte2/images/navigation/BIRTELogo"+parent.picSize+"-g.gif")));
            user.setBackground(new Color(255, 255, 204));
            user.setBounds((parent.maxWidth-parent.mainWidth)/2 + parent.distance, (parent.maxHeight-parent.mainHeight)/2,
                        parent.mainWidth - 2*parent.distance,parent.labelHeight+parent.smallSize/2);
            user.setText(parent.userName);

    }

    /**
     * The labels go through fields because the queued task reads them only when it runs, so it
     * always acts on the labels from the latest call.
     */
    public void DemoColorOff(Label user,Label task){

        this.user = user;
        this.task = task;

        EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                DemoColor.this.user.setVisible(false);
                DemoColor.this.task.setVisible(false);

                DemoColor.this.user.setBackground(new java.awt.Color(254, 254, 254));
                DemoColor.this.task.setBackground(new java.awt.Color(254, 254, 254));

                DemoColor.this.user.setVisible(true);
                DemoColor.this.task.setVisible(true);
            }
        });
    }
}
