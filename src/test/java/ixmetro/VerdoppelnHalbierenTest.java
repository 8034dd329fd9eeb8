package ixmetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Verdoppeln und Halbieren (DH, 7): the first block runs out after three answers, the first is wrong. */
public class VerdoppelnHalbierenTest {

    @Test
    public void verdoppelnHalbierenSpeichertUndFuehrtInsMenue() throws Exception {
        ModulDHDialog modul = Programm.modulNachDerDemo("dh", "starteDHButton", ModulDHDialog.class);
        int[] loesung = Programm.feld(modul, "loesung");
        while (true) {
            Programm.warteAufEingabe(modul);
            int aufgabe = Programm.feld(modul, "aufgabenZaehler");
            if (aufgabe == 3) {
                // the block's time limit is cut short, so the test need not wait 100 s for it
                ((int[]) Programm.feld(modul, "maxModulTime"))[3] = 1;
            }
            Programm.antworte(modul, String.valueOf(aufgabe == 1 ? loesung[aufgabe] + 1 : loesung[aufgabe]));
            if (aufgabe == 14) {
                break;
            }
        }
        Programm.zurueckImMenue("starteDHButton");
        String schueler = Programm.haupt().userData[0];
        String ergebnis = Programm.ergebnis(schueler, 7);
        assertTrue(ergebnis, ergebnis.contains(":1v2v2v0v0v0v0v2v2v2v2v2v2v2"));
        assertEquals('1', Programm.status(schueler, 7));
    }
}
