package ixmetro;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.UIManager;

/**
 * <b>Zweck:</b> Die Klasse realisiert eine "Absturzverhinderung" nach Aktivitätspausen.
 * <br>Solange der Status des Multithreadings aktiv ist, wird der Zeitpunkt der letzten Aktion geprüft; nach Ablauf einer vorgegebenen Zeit (10 Minuten) wird der Frame geschlossen und neu gestartet.
 */
public final class TimeOut implements Runnable {

    private MainFrame parent = null; //der aufrufende Frame
    private StatusSingleton status = StatusSingleton.getInstance(); //Status des Multithreading
    /**
     * Ten minutes in milliseconds.
     */
    private long maxTime = 600000L; //Maximalzeit bis Timeout

    /**Startet die Timeout-Überwachung in einem eigenen Thread
     *
     */
    public void start() {
        new Thread(this).start();
    } // public void start()

    /**Timeout auslösen, falls Timeout und aufrufendes Object vorhanden
     *
     */
    @Override
    public void run() {
        //LAF ermitteln
        final String systemLookAndFeelClassName = UIManager.getSystemLookAndFeelClassName();
        //System-Default-LookandFeel
        try {
            UIManager.setLookAndFeel(systemLookAndFeelClassName);
        } catch (final Exception look) {
            Logger.getLogger("de.birte.ixmetro").log(Level.WARNING, "Dateisystemzugriffswarnung LookandFeel 004!", look);
        }
        this.parent = MainFrame.getInstance();
        try {
            // The loop runs as long as the shared status flag is set; it is checked every three
            // seconds, so a timeout fires up to about three seconds late.
            while (status.getStatus()) {
                if (System.currentTimeMillis() - parent.GetActionTime() > maxTime) {
                    if (parent.userData[0] != null) {
                        // Deletes the per-user file named "S" plus the user entry in the directory
                        // stored in userData[5] before the frame is discarded.
                        final File endDoc = new File(parent.userData[5] + "/" + "S" + parent.userData[0]);
                        endDoc.delete();
                    }
                    parent.delInstance(); //aktuellen MainFrame löschen
                    parent = null;
                    System.gc();
                    // Short pause after discarding the old frame before a new instance is created.
                    Thread.sleep(1000);
                    try {
                        UIManager.setLookAndFeel(systemLookAndFeelClassName);
                    } catch (final Exception look) {
                        Logger.getLogger("de.birte.ixmetro").log(Level.WARNING, "Dateisystemzugriffswarnung LookandFeel 004!", look);
                    }
                    // Creates a fresh MainFrame, which also sets a new action time so the timeout
                    // does not fire again at once.
                    parent = MainFrame.getInstance(); //Frame neu starten
                }
                Thread.sleep(3000);
            }
        } catch (final InterruptedException interr) {
            Logger.getLogger("de.birte.ixmetro").log(Level.SEVERE, "Dateisystemzugriffsfehler 002!", interr);
            System.exit(0);
        }
        // Once the status flag is cleared, the frame is removed and the program ends.
        parent.delInstance(); //aktuellen MainFrame löschen
        System.exit(0);
    } //public void run()
}
