package ixmetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Zahlenhäuser (ZH, 6): the first block runs out after three answers, the second answer is wrong. */
public class ZahlenhaeuserTest {

    @Test
    public void zahlenhaeuserSpeichertUndFuehrtInsMenue() throws Exception {
        ModulZHDialog modul = Programm.modulNachDerDemo("zh", "starteZHButton", ModulZHDialog.class);
        int[] loesung = Programm.feld(modul, "loesung");
        while (true) {
            Programm.warteAufEingabe(modul);
            int aufgabe = Programm.feld(modul, "aufgabenZaehler");
            if (aufgabe == 3) {
                // the block's time limit is cut short, so the test need not wait 90 s for it
                ((int[]) Programm.feld(modul, "maxModulTime"))[3] = 1;
            }
            Programm.antworte(modul, String.valueOf(aufgabe == 2 ? loesung[aufgabe] + 1 : loesung[aufgabe]));
            if (aufgabe == 24) {
                break;
            }
        }
        Programm.zurueckImMenue("starteZHButton");
        String schueler = Programm.haupt().userData[0];
        String ergebnis = Programm.ergebnis(schueler, 6);
        assertTrue(ergebnis, ergebnis.contains(":2v1v2v0v0v0v2v2v2v2v2v2v2v2v2v2v2v2v2v2v2v2v2v2"));
        assertEquals('1', Programm.status(schueler, 6));
    }
}
