package ixmetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Zahlenhäuser (ZH, 6): the first block runs out after three answers, the second answer is wrong. */
public class ZahlenhaeuserTest {

    @Test
    public void zahlenhaeuserSpeichertUndFuehrtInsMenue() throws Exception {
        ModulZHDialog modul = Programm.modulNachDerDemo("zh", "starteZHButton", ModulZHDialog.class);
        // Twenty-four tasks, task 2 answered one above its solution, and the first block runs out
        // after 3 answers.
        Programm.beantworte(modul, "aufgabenZaehler", 24, 2, String.valueOf(((int[]) Programm.feld(modul, "loesung"))[2] + 1), 3);
        Programm.zurueckImMenue("starteZHButton");
        String schueler = Programm.haupt().userData[0];
        String ergebnis = Programm.ergebnis(schueler, 6);
        // Task 2 is wrong; tasks 4 to 6 are zero, skipped in the first block.
        assertTrue(ergebnis, ergebnis.contains(":2v1v2v0v0v0v2v2v2v2v2v2v2v2v2v2v2v2v2v2v2v2v2v2"));
        // 26 error categories, 10 summary values, mean time stage and count of each of the 4 blocks, the marks
        assertEquals(45, ergebnis.substring(1, ergebnis.indexOf('>')).split(":").length);
        assertEquals('1', Programm.status(schueler, 6));
    }
}
