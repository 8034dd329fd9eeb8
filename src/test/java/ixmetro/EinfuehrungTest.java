/*
 * Walks the first-login intro through the pictures and then through the number pad. Each step
 * waits on the intro's own state flags before it presses anything. Afterwards the test checks that
 * module 0's stored entries and its done status are written.
 */
package ixmetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JLabel;

import org.junit.Test;

/** The intro on the first login: pictures, then numbers on the pad, one of them wrong first. */
public class EinfuehrungTest {

    /**
     * getBoolean(null) only works because the flag is a static field of ModulINDialog.
     */
    private static boolean aktiv(String flag) throws Exception {
        java.lang.reflect.Field f = ModulINDialog.class.getDeclaredField(flag);
        f.setAccessible(true);
        return f.getBoolean(null);
    }

    @Test
    public void einfuehrungFuehrtInsMenue() throws Exception {
        String schueler = Programm.schuelerMeldetSichAn("einfuehrung", false);
        ModulINDialog intro = Programm.warteAuf(ModulINDialog.class);
        Programm.warte(() -> aktiv("sonneaktiv"), 60000, "Sonne");
        Programm.druecke((JLabel) Programm.feld(intro, "imageLabel0"));
        Programm.warte(() -> aktiv("baumaktiv"), 60000, "Baum");
        Programm.druecke((JLabel) Programm.feld(intro, "imageLabel2"));
        Programm.warte(() -> Programm.feld(intro, "geschlechtaktiv"), 60000, "Bilder der Kinder");
        Programm.druecke((JLabel) Programm.feld(intro, "imageLabel4"));
        Programm.warteAufEingabe(intro);
        Programm.antworte(intro, "37");
        Programm.warteAufEingabe(intro);
        Programm.antworte(intro, "81");
        Programm.warteAufEingabe(intro);
        // Two Del presses clear two digits from the pad before the next answer is typed; the
        // answer 81 is expected nowhere in the result.
        Programm.taste(intro, "Del");
        Programm.taste(intro, "Del");
        Programm.antworte(intro, "82");
        Programm.warteAufEingabe(intro);
        Programm.antworte(intro, "76");
        Programm.warteAufEingabe(intro);
        Programm.taste(intro, "Del");
        Programm.taste(intro, "Del");
        Programm.antworte(intro, "75");

        Programm.warteAuf(ModulListeDialog.class, 60000);
        String ergebnis = Programm.ergebnis(schueler, 0);
        // The seven entries must appear in this order; the times may be any digits.
        assertTrue(ergebnis, ergebnis.matches("<1;1;\\d+><2;1;\\d+><3;M;\\d+><4;37;\\d+><5;82;\\d+><6;76;\\d+><7;75;\\d+>"));
        assertEquals('1', Programm.status(schueler, 0));
    }
}
