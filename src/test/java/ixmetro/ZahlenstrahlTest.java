/*
 * Runs Zahlenstrahl after its demo, presses the number-line key for each of the seven tasks, and
 * checks the stored result of module 3 and the pupil's status flag.
 */
package ixmetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Zahlenstrahl (ZS, 3): seven numbers picked on the number line's buttons, the second one wrong. */
public class ZahlenstrahlTest {

    @Test
    public void zahlenstrahlSpeichertUndFuehrtInsMenue() throws Exception {
        ModulZSDialog modul = Programm.modulNachDerDemo("zs", "starteZSButton", ModulZSDialog.class);
        int[] loesung = Programm.feld(modul, "loesung");
        for (int aufgabe = 1; aufgabe <= 7; aufgabe++) {
            Programm.warteFrei(modul);
            // Task 2 always gets key 3, so that task's solution must not be 3; the result's <2;3;
            // entry records this typed answer.
            Programm.taste(modul, aufgabe == 2 ? "3" : String.valueOf(loesung[aufgabe]));
        }
        Programm.zurueckImMenue("starteZSButton");
        String schueler = Programm.haupt().userData[0];
        String ergebnis = Programm.ergebnis(schueler, 3);
        assertTrue(ergebnis, ergebnis.contains(":2v1v2v2v2v2v2><1;15;") && ergebnis.contains("<2;3;"));
        assertEquals('1', Programm.status(schueler, 3));
    }
}
