/*
 * Runs Rückwärtszählen after its demo, answers all nine tasks with task 2 typed as 16, and checks
 * that module 1's stored result marks that task 1 and the others 2, and that status flag 1 is set.
 */
package ixmetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Rückwärtszählen (RZ, 1): nine numbers on the pad, the second one wrong. */
public class RueckwaertsZaehlenTest {

    @Test
    public void rueckwaertsZaehlenSpeichertUndFuehrtInsMenue() throws Exception {
        ModulRZDialog modul = Programm.modulNachDerDemo("rz", "starteRZButton", ModulRZDialog.class);
        Programm.beantworte(modul, "aufgabenZaehler", 9, 2, "16", 0);
        Programm.zurueckImMenue("starteRZButton");
        String schueler = Programm.haupt().userData[0];
        String ergebnis = Programm.ergebnis(schueler, 1);
        assertTrue(ergebnis, ergebnis.contains(":0:8:") && ergebnis.contains(":2v1v2v2v2v2v2v2v2><1;15;"));
        assertEquals('1', Programm.status(schueler, 1));
    }
}
