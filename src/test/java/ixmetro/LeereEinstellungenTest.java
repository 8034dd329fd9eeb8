/*
 * Starts the program with both settings files empty and checks that it falls back to the working
 * directory and its preset viewer, and that it still creates the database script.
 */
package ixmetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

/** Empty BIRTE_2.ini and BIRTE_2_pdf.ini: the program starts with the working directory and the default viewer. */
public class LeereEinstellungenTest {

    @Test
    public void leereIniDateienStartenMitDenVorgaben() throws Exception {
        Programm.neueDaten("leer");
        Files.write(Paths.get("BIRTE_2.ini"), new byte[0]);
        Files.write(Paths.get("BIRTE_2_pdf.ini"), new byte[0]);
        // Main is called directly instead of through starte, because neueDaten would rewrite both
        // files.
        Main.main(new String[0]);
        Programm.warteAuf(LoginDialog.class);
        assertEquals(".", Programm.haupt().userData[5]);
        assertEquals("evince", Programm.haupt().userData[7]);
        assertTrue(Files.exists(Paths.get("B2U.script")));
    }
}
