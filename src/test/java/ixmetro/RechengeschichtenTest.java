/*
 * Finishes the Rechengeschichten module on the pad and checks its stored marks, the error count it
 * records and the done status.
 */
package ixmetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Rechengeschichten (RG, 15): seven numbers on the pad, the fourth one wrong: 1, of error category 14. */
public class RechengeschichtenTest {

    @Test
    public void rechengeschichtenSpeichertUndFuehrtInsMenue() throws Exception {
        ModulRGDialog modul = Programm.modulNachDerDemo("rg", "starteRGButton", ModulRGDialog.class);
        // Answers tasks up to 7 from the module's counter, gives "1" at task 4, and passes 0 so no
        // block time is cut.
        Programm.beantworte(modul, "aufgabenZaehler", 7, 4, "1", 0);
        Programm.zurueckImMenue("starteRGButton");
        String schueler = Programm.haupt().userData[0];
        String ergebnis = Programm.ergebnis(schueler, 15);
        assertTrue(ergebnis, ergebnis.contains(":2v2v2v1v2v2v2><1;4;"));
        // The leading field list must carry a single 1 among its zeros, where the wrong answer is
        // counted.
        assertTrue(ergebnis, ergebnis.startsWith("<0:0:0:0:0:0:0:0:0:0:0:0:0:1:0:"));
        assertEquals('1', Programm.status(schueler, 15));
    }
}
