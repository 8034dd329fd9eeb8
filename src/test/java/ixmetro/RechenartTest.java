/*
 * Finishes the Rechenart module by pressing one operation key per task, with the first one wrong.
 * It then checks the first stored entry and the done status.
 */
package ixmetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Rechenart (OP, 14): eight operation buttons, the first one wrong. */
public class RechenartTest {

    /**
     * Index 0 is empty, so the solution values 1 to 5 index the action commands directly.
     */
    private static final String[] TASTE = {"", "PL", "MI", "MA", "DU", "BL"};

    @Test
    public void rechenartSpeichertUndFuehrtInsMenue() throws Exception {
        ModulOPDialog modul = Programm.modulNachDerDemo("op", "starteOPButton", ModulOPDialog.class);
        int[] loesung = Programm.feld(modul, "loesung");
        for (int aufgabe = 1; aufgabe <= 8; aufgabe++) {
            Programm.warteFrei(modul);
            // The solution for task n sits at loesung[n + 1]. For task 1, % 5 + 1 picks a
            // different key: 2 gives 3, and 5 gives 1.
            int wahl = aufgabe == 1 ? loesung[aufgabe + 1] % 5 + 1 : loesung[aufgabe + 1];
            Programm.taste(modul, TASTE[wahl]);
        }
        Programm.zurueckImMenue("starteOPButton");
        String schueler = Programm.haupt().userData[0];
        String ergebnis = Programm.ergebnis(schueler, 14);
        assertTrue(ergebnis, ergebnis.contains("<1;2;"));
        assertEquals('1', Programm.status(schueler, 14));
    }
}
