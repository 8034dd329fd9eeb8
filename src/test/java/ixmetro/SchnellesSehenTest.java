package ixmetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Schnelles Sehen (SS, 4): the first block runs out after two answers, so its other tasks are
 * skipped; task 12 is answered 111, whose error category was shifted in the table.
 */
public class SchnellesSehenTest {

    @Test
    public void schnellesSehenSpeichertUndFuehrtInsMenue() throws Exception {
        ModulSSDialog modul = Programm.modulNachDerDemo("ss", "starteSSButton", ModulSSDialog.class);
        // Eighteen tasks, task 12 answered 111, and the first block runs out after 2 answers.
        Programm.beantworte(modul, "imagecount", 18, 12, "111", 2);
        Programm.zurueckImMenue("starteSSButton");
        String schueler = Programm.haupt().userData[0];
        String ergebnis = Programm.ergebnis(schueler, 4);
        // The zeros at tasks 3 to 6 are the first block's skipped tasks; the 1 at task 12 is the
        // wrong answer.
        assertTrue(ergebnis, ergebnis.contains(":2v2v0v0v0v0v2v2v2v2v2v1v2v2v2v2v2v2>"));
        assertTrue(ergebnis, ergebnis.contains("<12;111;"));
        assertEquals('1', Programm.status(schueler, 4));
    }
}
