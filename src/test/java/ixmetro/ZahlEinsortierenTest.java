/*
 * Runs Zahl einsortieren after its demo, clicks one circle label for each of the six tasks and
 * checks the stored result of module 2 and the pupil's status flag.
 */
package ixmetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JLabel;

import org.junit.Test;

/** Zahl einsortieren (ZE, 2): six clicks on the circles, the third one wrong. */
public class ZahlEinsortierenTest {

    @Test
    public void zahlEinsortierenSpeichertUndFuehrtInsMenue() throws Exception {
        ModulZEDialog modul = Programm.modulNachDerDemo("ze", "starteZEButton", ModulZEDialog.class);
        int[] loesung = Programm.feld(modul, "loesung");
        for (int aufgabe = 1; aufgabe <= 6; aufgabe++) {
            Programm.warteFrei(modul);
            // Task 3 gets circle loesung[3] % 5 + 1, which is never the solution among circles 1
            // to 5. For example, solution 3 gives circle 4, matching the <3;4; entry checked
            // below, and solution 5 wraps to circle 1.
            int kreis = aufgabe == 3 ? loesung[aufgabe] % 5 + 1 : loesung[aufgabe];
            Programm.druecke((JLabel) Programm.feld(modul, "Kreis" + kreis));
        }
        Programm.zurueckImMenue("starteZEButton");
        String schueler = Programm.haupt().userData[0];
        String ergebnis = Programm.ergebnis(schueler, 2);
        assertTrue(ergebnis, ergebnis.contains(":2v2v1v2v2v2><1;5;") && ergebnis.contains("<3;4;"));
        assertEquals('1', Programm.status(schueler, 2));
    }
}
