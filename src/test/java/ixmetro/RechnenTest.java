/*
 * Drives the three Rechnen modules end to end on one pupil whose status flag 0 is set beforehand,
 * so the login opens the module menu instead of the intro. Each run goes through rechne, which
 * starts a module from the shared menu and waits out its demo. It then types every solution digit
 * by digit on the pad, one chosen task off by one, and waits for a fresh menu. Because rechne
 * replaces the static menue after each run, the three calls must stay in order within the one
 * test, and ergebnis then reads the module's stored result.
 */
package ixmetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JButton;

import org.junit.BeforeClass;
import org.junit.Test;

/** Rechnen A, B and C run from the pupil's menu through their pads and return to the menu. */
public class RechnenTest {

    private static String schueler;
    /**
     * Holds the live module menu; rechne swaps in the new dialog that appears after each module,
     * so the next click lands on it.
     */
    private static ModulListeDialog menue;

    @BeforeClass
    public static void schuelerNachDerEinfuehrung() throws Exception {
        LoginDialog login = Programm.starte("rechnen");
        schueler = Programm.schluessel("SCHÜLER21A1");
        BirteDataBase status = new BirteDataBase(schueler, "0000000000000000");
        // Sets flag 0, which SchuelerStartTest sees as '0' on a first login that leads to the
        // intro, so this login goes to the menu.
        status.setzeModulFlag(new String[] {schueler, null, null, "0000000000000000"}, 0);
        status.closeDB();
        Programm.melde(login, "2", "Schüler", "1", "1");
        menue = Programm.warteAuf(ModulListeDialog.class);
    }

    /** Starts a Rechnen module from the menu, answers each task (one of them wrong) and waits for the menu. */
    private static String rechne(String knopf, int falsch) throws Exception {
        Programm.klicke(menue, knopf);
        ModulRADialog modul = Programm.warteAuf(ModulRADialog.class);
        JButton start = Programm.feld(modul, "startButton");
        // The start button only shows once the demo is over, which may take up to a minute.
        Programm.warte(start::isShowing, 60000, "Demo beendet");
        Programm.klicke(modul, "startButton");
        int[] loesung = Programm.feld(modul, "loesung");
        JButton[] ziffern = Programm.feld(modul, "ziffern");
        for (int aufgabe = 1; aufgabe <= loesung.length; aufgabe++) {
            // Before each task's digits, waits up to 30 seconds for OK to be enabled and taskrun
            // to be false.
            Programm.warte(() -> modul.ButtonOK.isEnabled() && !(Boolean) Programm.feld(modul, "taskrun"), 30000, "Aufgabe bereit");
            // Task falsch gets the solution plus one, e.g. falsch 2 with loesung[1] = 7 types 8;
            // falsch 0 matches no task, so every answer is right.
            int antwort = aufgabe == falsch ? loesung[aufgabe - 1] + 1 : loesung[aufgabe - 1];
            for (char ziffer : String.valueOf(antwort).toCharArray()) {
                // ziffer - '0' picks the pad button, e.g. '8' gives ziffern[8]; each click runs on
                // the Swing event thread and is waited for.
                javax.swing.SwingUtilities.invokeAndWait(ziffern[ziffer - '0']::doClick);
            }
            javax.swing.SwingUtilities.invokeAndWait(modul.ButtonOK::doClick);
        }
        ModulListeDialog alt = menue;
        // Compares with the old menu, so the wait ends only when a different menu dialog is found.
        Programm.warte(() -> Programm.warteAuf(ModulListeDialog.class) != alt, 60000, "Menü wieder da");
        menue = Programm.warteAuf(ModulListeDialog.class);
        assertFalse(((JButton) Programm.feld(menue, knopf)).isEnabled());
        // The status string, in which the test expects position 8, 9 or 10 set after module A, B
        // or C.
        return Programm.haupt().userData[3];
    }

    private static String ergebnis(int modul) throws Exception {
        BirteDataBase daten = new BirteDataBase(schueler);
        // resultSet is only read after getModulData has reported a row for this module.
        assertTrue(daten.getModulData(schueler, modul));
        String ergebnis = daten.resultSet.getString(1);
        daten.closeDB();
        return ergebnis;
    }

    @Test
    public void rechnenABundCSpeichernUnterIhrenModulen() throws Exception {
        String status = rechne("starteRAAButton", 2);
        assertEquals('1', status.charAt(8));
        String a = ergebnis(8);
        assertTrue(a, a.startsWith("<0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:11:"));
        // Task 2, the wrong one, is marked 1 and the other eleven 2.
        assertTrue(a, a.contains(":2v1v2v2v2v2v2v2v2v2v2v2>"));
        // The wrong task 2 is logged with its typed answer 8, so its solution must be 7.
        assertTrue(a, a.contains("<2;8;"));

        status = rechne("starteRABButton", 0);
        assertEquals('1', status.charAt(9));
        assertTrue(ergebnis(9).contains(":2v2v2v2v2v2v2v2v2v2v2v2><1;15;"));

        status = rechne("starteRACButton", 10);
        assertEquals('1', status.charAt(10));
        assertTrue(ergebnis(10).contains(":2v2v2v2v2v2v2v2v2v1><1;13;"));
        // After all three runs, only flag 0 from the setup and flags 8 to 10 from the modules are
        // set.
        assertEquals("1000000011100000", status);
    }
}
