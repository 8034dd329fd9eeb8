package ixmetro;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

/**
 * "Beenden" in the teacher menu ends the program through ExitDialog. The frame is started as
 * ExitDialog.main does, without TimeOut, whose exit would end the test JVM.
 */
public class BeendenTest {

    @Test
    public void beendenSchliesstDieSitzung() throws Exception {
        Programm.neueDaten("beenden");
        MainFrame haupt = MainFrame.getInstance();
        LoginDialog login = Programm.warteAuf(LoginDialog.class);
        Programm.melde(login, "", "Lehrer", "31", "12");
        ModulListeDialog menue = Programm.warteAuf(ModulListeDialog.class);
        // The session file is named "S" plus the user's key and exists while a user is logged in,
        // so its removal below shows that the session has ended.
        File sitzung = Programm.datei("S" + haupt.userData[0]);
        assertTrue(sitzung.exists());

        Programm.klicke(menue, "finishButton");
        ExitDialog beenden = Programm.warteAuf(ExitDialog.class);
        Programm.klicke(beenden, "okButton");
        // klicke only queues the click, so the test waits for the frame to close before checking
        // the state.
        Programm.warte(() -> !haupt.isShowing(), 30000, "Hauptfenster geschlossen");
        assertFalse(StatusSingleton.getInstance().getStatus());
        assertFalse(sitzung.exists());
        assertNull(haupt.userData[0]);
    }
}
