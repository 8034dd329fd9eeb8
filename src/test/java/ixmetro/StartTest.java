package ixmetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Start as Main does, a wrong login and the teacher's login. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {

    private static LoginDialog login;

    @BeforeClass
    public static void starte() throws Exception {
        login = Programm.starte("start");
    }

    @Test
    public void a_falscheAnmeldungBleibtBeimLogin() throws Exception {
        // Birth day 30 instead of the 31 that b_ uses, so only the date differs from a valid
        // teacher login.
        Programm.melde(login, "", "Lehrer", "30", "12");
        MessageDialog meldung = Programm.warteAuf(MessageDialog.class);
        assertEquals("Name, Klasse oder Geburtsdatum falsch!", ((JLabel) Programm.feld(meldung, "messageText1")).getText());
        Programm.klicke(meldung, "okButton");
        // userData[0] stays null, so no user was taken on by the refused login.
        assertNull(Programm.haupt().userData[0]);
        assertTrue(login.isShowing());
    }

    @Test
    public void b_lehrerMeldetSichAnUndSiehtDasMenue() throws Exception {
        assertTrue(Programm.datei("B2U.script").exists());
        assertTrue(Programm.datei("B2K").exists());
        // the login files of the teacher and of the default pupil
        assertTrue(Programm.datei(new BirteDataBase(1).new Crypto().encode("LEHRER31A12")).exists());
        assertTrue(Programm.datei(new BirteDataBase(1).new Crypto().encode("SCHÜLER21A1")).exists());

        Programm.melde(login, "", "Lehrer", "31", "12");
        ModulListeDialog menue = Programm.warteAuf(ModulListeDialog.class);
        assertEquals("Lehrer", Programm.haupt().userName);
        assertTrue(((JPanel) Programm.feld(menue, "adminPanel")).isVisible());
    }
}
