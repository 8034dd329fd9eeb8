/*
 * Finishes the Größen module by clicking the answer field for each of six tasks, then checks the
 * stored marks and the done status.
 */
package ixmetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JTextField;

import org.junit.Test;

/** Größen (GR, 13): six answer fields clicked, the last one wrong. */
public class GroessenTest {

    @Test
    public void groessenSpeichertUndFuehrtInsMenue() throws Exception {
        ModulGRDialog modul = Programm.modulNachDerDemo("gr", "starteGRButton", ModulGRDialog.class);
        short[] loesung = Programm.feld(modul, "loesung");
        for (int aufgabe = 1; aufgabe <= 6; aufgabe++) {
            Programm.warteFrei(modul);
            // For task 6, loesung % 5 + 1 turns a right field from 1 to 5 into a different one: 3
            // gives 4, and 5 gives 1.
            int feld = aufgabe == 6 ? loesung[aufgabe] % 5 + 1 : loesung[aufgabe];
            Programm.druecke((JTextField) Programm.feld(modul, "loesungsFeld" + feld));
        }
        Programm.zurueckImMenue("starteGRButton");
        String schueler = Programm.haupt().userData[0];
        String ergebnis = Programm.ergebnis(schueler, 13);
        // The marks end with five 2s and a 1, matching the single wrong sixth answer.
        assertTrue(ergebnis, ergebnis.contains(":2v2v2v2v2v1>"));
        assertEquals('1', Programm.status(schueler, 13));
    }
}
