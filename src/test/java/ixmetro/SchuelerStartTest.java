/*
 * Logs the default pupil in on a fresh start and checks that the intro module opens, that the
 * shown name carries the class, and that status flag 0 is still unset.
 */
package ixmetro;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The default pupil's first login leads to the intro module. */
public class SchuelerStartTest {

    @Test
    public void schuelerKommtZurEinfuehrung() throws Exception {
        LoginDialog login = Programm.starte("schueler");
        Programm.melde(login, "2", "Schüler", "1", "1");
        Programm.warteAuf(ModulINDialog.class);
        assertEquals("SCHÜLER (Klasse 2)", Programm.haupt().userName);
        assertEquals('0', Programm.haupt().userData[3].charAt(0));
    }
}
