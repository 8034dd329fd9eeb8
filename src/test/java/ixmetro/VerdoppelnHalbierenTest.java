/*
 * Runs Verdoppeln und Halbieren after its demo and checks the stored result of module 7 and the
 * pupil's status flag.
 */
package ixmetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Verdoppeln und Halbieren (DH, 7): the first block runs out after three answers, the first is wrong. */
public class VerdoppelnHalbierenTest {

    @Test
    public void verdoppelnHalbierenSpeichertUndFuehrtInsMenue() throws Exception {
        ModulDHDialog modul = Programm.modulNachDerDemo("dh", "starteDHButton", ModulDHDialog.class);
        // Task 1 is answered with loesung[1] plus one, so it is wrong whatever numbers the module
        // draws; 14 is the count of tasks.
        Programm.beantworte(modul, "aufgabenZaehler", 14, 1, String.valueOf(((int[]) Programm.feld(modul, "loesung"))[1] + 1), 3);
        Programm.zurueckImMenue("starteDHButton");
        String schueler = Programm.haupt().userData[0];
        String ergebnis = Programm.ergebnis(schueler, 7);
        // Task 1 is marked 1, tasks 4 to 7 hold 0 because the first block ran out, and all others
        // 2.
        assertTrue(ergebnis, ergebnis.contains(":1v2v2v0v0v0v0v2v2v2v2v2v2v2"));
        assertEquals('1', Programm.status(schueler, 7));
    }
}
