/*
 * Drives the teacher's administration dialogs through the Programm helper, which opens dialogs,
 * fills their named fields, clicks buttons and reads each message box in turn. Results are checked
 * in three places: row counts from Programm.zaehle, files under keys from Programm.schluessel, and
 * the database contents. Every test shares the teacher menu and main frame set up once in
 * lehrerMeldetSichAn(). NAME_ASCENDING makes the prefixes a to k the run order, and later tests
 * rely on earlier ones. For example, André from a_ is renamed in c_ and exported in g_, and class
 * 1A, filled in a_ and b_, is deleted in j_.
 */
package ixmetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The teacher's administration, each dialog opened from the logged-in teacher menu as its handler
 * does, on one data folder; the tests build on each other in name order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AdminTest {

    /**
     * Teacher menu returned by the login; each administration dialog gets it as its owner.
     */
    private static ModulListeDialog menue;
    /**
     * Main frame whose userData and modulListe are handed to BirteDataBase, and whose userData[0]
     * follows the teacher's own key.
     */
    private static MainFrame haupt;

    /**
     * Runs once for the class, so all tests work on the same logged-in session and data folder.
     */
    @BeforeClass
    public static void lehrerMeldetSichAn() throws Exception {
        menue = Programm.lehrerMeldetSichAn("admin");
        haupt = Programm.haupt();
    }

    /**
     * Fills the create dialog with a fixed birthday of 3.4 and male sex, then presses
     * changeButton. The dialog is returned so that callers expecting a refusal can close it with
     * abbrechenButton.
     */
    private static UserCreateDialog neuerSchueler(String name, String klasse) throws Exception {
        UserCreateDialog dialog = Programm.oeffne(() -> new UserCreateDialog(menue, haupt, true));
        Programm.tippe(dialog, "neweingabeName", name);
        Programm.waehle(dialog, "newchoiceKlasse", klasse);
        Programm.waehle(dialog, "newchoiceTag", "3");
        Programm.waehle(dialog, "newchoiceMonat", "4");
        Programm.waehle(dialog, "newchoiceSex", "männlich");
        Programm.klicke(dialog, "changeButton");
        return dialog;
    }

    @Test
    public void a_schuelerAnlegenMitSeinenMeldungen() throws Exception {
        // Stored names and classes are upper-cased, as the count on "ANDRÉ" and "1A" shows. The
        // pupil's key is built from name, class, day, "A" and month, and gets its own file; the
        // class is added to B2K.
        neuerSchueler("André", "1a");
        assertEquals("Schüler erfolgreich eingetragen!", Programm.meldung());
        assertEquals(1, Programm.zaehle("name=? and klasse=?", "ANDRÉ", "1A"));
        assertTrue(Programm.datei(Programm.schluessel("ANDRÉ1A3A4")).exists());
        assertTrue(Files.readAllLines(Programm.datei("B2K").toPath()).contains("1A"));

        // "1A" counts as the same class as the earlier "1a", so this second André is refused as a
        // duplicate.
        UserCreateDialog doppelt = neuerSchueler("André", "1A");
        assertEquals("Schüler existiert schon in der Klasse!", Programm.meldung());
        Programm.klicke(doppelt, "abbrechenButton");

        // LEHRER is the teacher's own name and is not accepted for a pupil.
        UserCreateDialog lehrer = neuerSchueler("Lehrer", "1A");
        assertEquals("Der Name LEHRER ist nicht zulässig", Programm.meldung());
        Programm.klicke(lehrer, "abbrechenButton");

        // Puts 35 pupils into 9a directly through the database, so the dialog's next pupil for
        // that class is refused and EMIL gets no row.
        BirteDataBase db = new BirteDataBase();
        for (int i = 0; i < 35; i++) {
            db.changeData(-1, "Kind" + i, "9a", "1", "1", "2019", 'W', haupt.userData);
        }
        db.closeDB();
        UserCreateDialog voll = neuerSchueler("Emil", "9a");
        assertEquals("Die Klasse hat schon 35 SuS!", Programm.meldung());
        Programm.klicke(voll, "abbrechenButton");
        assertEquals(0, Programm.zaehle("name=?", "EMIL"));
    }

    @Test
    public void b_schuelerlisteEinlesen() throws Exception {
        // A header line and four data lines, written as ISO-8859-1. Ben has only three fields and
        // Da{n is badly formed. The messages count data lines after the header, so Ben's line is
        // the 2nd and Da{n's the 4th. Anna and Cem are imported, and Cem's lowercase "m" for the
        // sex is accepted.
        File liste = Programm.datei("liste.txt");
        Files.write(liste.toPath(), "Name;Klasse;Tag;Monat;Jahr;M/W\nAnna;1A;5;6;2019;W\nBen;1A;7\nCem;1A;8;9;2019;m\nDa{n;1A;2;3;2019;m\n".getBytes(StandardCharsets.ISO_8859_1));
        UserListeDialog dialog = Programm.oeffne(() -> new UserListeDialog(menue, haupt, true));
        Programm.klicke(dialog, "searchButton");
        // After the file is picked in the chooser, einlesenButton only enables once the choice has
        // taken effect; the wait allows up to 30 s.
        Programm.waehleDatei(liste);
        Programm.warte(() -> ((javax.swing.JButton) Programm.feld(dialog, "einlesenButton")).isEnabled(), 30000, "Datei gewählt");
        Programm.klicke(dialog, "einlesenButton");
        // Both messages arrive in file order before the import closes the dialog.
        assertEquals("Zu wenig Felder in der 2-ten Zeile ", Programm.meldung());
        assertEquals("Falsches Format bei Name/Klasse in der 4-ten Zeile ", Programm.meldung());
        Programm.warte(() -> !dialog.isShowing(), 30000, "Einlesen beendet");
        assertEquals(1, Programm.zaehle("name=? and klasse=?", "ANNA", "1A"));
        assertEquals(1, Programm.zaehle("name=? and klasse=?", "CEM", "1A"));
        assertEquals(0, Programm.zaehle("name=?", "BEN"));
        assertEquals(0, Programm.zaehle("name like ?", "DA%"));
        assertTrue(Programm.datei(Programm.schluessel("CEM1A8A9")).exists());
    }

    @Test
    public void c_schuelerMitUmlautAendernBenenntSeineDateienUm() throws Exception {
        // Gives André a status database and a stored module 5 record under the old key, so the
        // rename must carry both with it.
        String alt = Programm.schluessel("ANDRÉ1A3A4");
        new BirteDataBase(alt, haupt.modulListe).closeDB();
        BirteDataBase daten = new BirteDataBase(alt);
        daten.speicherEingaben(alt, "<0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:11:1:1:1v0><1;4;900>", 5);
        daten.closeDB();

        UserChangeDialog dialog = Programm.oeffne(() -> new UserChangeDialog(menue, haupt, true));
        Programm.waehle(dialog, "choiceKlasse", "1A");
        Programm.waehle(dialog, "choiceName", "ANDRÉ");
        // The dialog loads the stored sex of the selected pupil.
        assertEquals("männlich", ((javax.swing.JComboBox<?>) Programm.feld(dialog, "newchoiceSex")).getSelectedItem());
        Programm.tippe(dialog, "neweingabeName", "Jörg");
        Programm.waehle(dialog, "newchoiceTag", "4");
        Programm.waehle(dialog, "newchoiceMonat", "4");
        Programm.klicke(dialog, "changeButton");
        assertEquals("Änderungen erfolgreich übernommen!", Programm.meldung());
        Programm.klicke(dialog, "abbrechenButton");

        // The new name and the birthday 4.4 yield the new key, which is also stored as the
        // password column.
        String neu = Programm.schluessel("JÖRG1A4A4");
        assertEquals(1, Programm.zaehle("name=? and passwort=?", "JÖRG", neu));
        assertFalse(Programm.datei(alt).exists());
        assertTrue(Programm.datei(neu).exists());
        // The B2S and B2D script files move to the new key, and the module 5 record stays readable
        // afterwards.
        assertFalse(Programm.datei("B2S" + alt + ".script").exists());
        assertTrue(Programm.datei("B2S" + neu + ".script").exists());
        assertTrue(Programm.datei("B2D" + neu + ".script").exists());
        BirteDataBase umbenannt = new BirteDataBase(neu);
        assertTrue(umbenannt.getModulData(neu, 5));
        umbenannt.closeDB();
    }

    @Test
    public void d_lehrerAendertSeineAnmeldung() throws Exception {
        UserChangeDialog dialog = Programm.oeffne(() -> new UserChangeDialog(menue, haupt, true));
        // The teacher has no class. The current birthday, 31.12, identifies the entry, and it is
        // changed to 30.12.
        Programm.waehle(dialog, "choiceKlasse", "");
        Programm.waehle(dialog, "choiceName", "LEHRER");
        Programm.waehle(dialog, "choiceTag", "31");
        Programm.waehle(dialog, "choiceMonat", "12");
        Programm.waehle(dialog, "newchoiceTag", "30");
        Programm.waehle(dialog, "newchoiceMonat", "12");
        Programm.klicke(dialog, "changeButton");
        assertEquals("Änderungen erfolgreich übernommen!", Programm.meldung());
        Programm.klicke(dialog, "abbrechenButton");

        assertFalse(Programm.datei(Programm.schluessel("LEHRER31A12")).exists());
        assertTrue(Programm.datei(Programm.schluessel("LEHRER30A12")).exists());
        // Because the logged-in teacher changed his own entry, the main frame now holds the new
        // key.
        assertEquals(Programm.schluessel("LEHRER30A12"), haupt.userData[0]);
    }

    @Test
    public void e_schuelerLoeschen() throws Exception {
        UserDeleteDialog dialog = Programm.oeffne(() -> new UserDeleteDialog(menue, haupt, true));
        Programm.waehle(dialog, "choiceKlasse", "1A");
        Programm.waehle(dialog, "choiceName", "ANNA");
        Programm.klicke(dialog, "deleteButton");
        // The message is only acknowledged, and its text is not checked.
        Programm.meldung();
        Programm.warte(() -> !dialog.isShowing(), 30000, "Löschdialog geschlossen");
        assertEquals(0, Programm.zaehle("name=?", "ANNA"));
        assertFalse(Programm.datei(Programm.schluessel("ANNA1A5A6")).exists());
    }

    @Test
    public void f_klassenlisteAlsPdf() throws Exception {
        // The start time lets neuesPdf find only the PDF created by this click. The expected names
        // and the date 8.9.2019 come from b_ and c_.
        long vorher = System.currentTimeMillis();
        ClassPDFDialog dialog = Programm.oeffne(() -> new ClassPDFDialog(menue, haupt, true));
        Programm.waehle(dialog, "choiceKlasse", "1A");
        Programm.klicke(dialog, "createButton");
        String text = Programm.neuesPdf("schueler_", vorher);
        assertTrue(text, text.contains("JÖRG"));
        assertTrue(text, text.contains("CEM"));
        assertTrue(text, text.contains("8.9.2019"));
        Programm.klicke(dialog, "abbrechenButton");
    }

    /**
     * Exports for the chosen class and name into the picked file. It also checks that the count in
     * the success message equals the file's line count.
     */
    private static List<String> exportiere(String klasse, String name, File datei) throws Exception {
        ExportDatenDialog dialog = Programm.oeffne(() -> new ExportDatenDialog(menue, haupt, true));
        Programm.waehle(dialog, "choiceKlasse", klasse);
        Programm.waehle(dialog, "choiceName", name);
        Programm.klicke(dialog, "changeButton");
        Programm.waehleDatei(datei);
        String meldung = Programm.meldung();
        List<String> zeilen = Files.readAllLines(datei.toPath());
        assertEquals(zeilen.size() + " Datensätze erfolgreich exportiert!", meldung);
        return zeilen;
    }

    @Test
    public void g_exportFuellt_LueckenZwischenAufgaben() throws Exception {
        // Stores answers for tasks 1, 3 and 12 of module 5. Each task takes number, input and time
        // fields in the export, and tasks without an answer keep only their number, as in ";2;;".
        // "Alle" and class 1A each give 2 lines, because Jörg from c_ also has module 5 data.
        String cem = Programm.schluessel("CEM1A8A9");
        BirteDataBase daten = new BirteDataBase(cem);
        daten.speicherEingaben(cem, "<0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:9:2:0.1:0.2:3.0:2v0v1v0v0v0v0v0v0v0v0v2><1;11;500><3;13;600><12;5;700>", 5);
        daten.closeDB();

        List<String> alle = exportiere("Alle", "Alle SuS", Programm.datei("alle.csv"));
        assertEquals(2, alle.size());
        List<String> klasse = exportiere("1A", "Alle SuS", Programm.datei("klasse.csv"));
        assertEquals(2, klasse.size());
        List<String> einer = exportiere("1A", "CEM", Programm.datei("cem.csv"));
        assertEquals(1, einer.size());
        assertTrue(einer.get(0), einer.get(0).endsWith(";5;1;11;500;2;;;3;13;600;4;;;5;;;6;;;7;;;8;;;9;;;10;;;11;;;12;5;700"));
    }

    @Test
    public void h_statuslisteSetztModulZurueck() throws Exception {
        String cem = Programm.schluessel("CEM1A8A9");
        BirteDataBase status = new BirteDataBase(cem, haupt.modulListe);
        // Marks module 5 as set in Cem's status, so the list shows a label for it.
        status.setzeModulFlag(new String[] {cem, null, null, haupt.modulListe}, 5);
        status.closeDB();

        StatusDatenDialog auswahl = Programm.oeffne(() -> new StatusDatenDialog(menue, haupt, true));
        Programm.waehle(auswahl, "choiceKlasse", "1A");
        Programm.waehle(auswahl, "choiceName", "CEM");
        Programm.klicke(auswahl, "listButton");
        StatusListe liste = Programm.warteAuf(StatusListe.class);
        // Takes label 5 of the first row and sends it a mouse press on the event thread, as a
        // click would. The message that follows is acknowledged without checking its text.
        Object zeile = ((Object[]) Programm.feld(liste, "Zeilen"))[0];
        JLabel st = ((JLabel[]) Programm.feld(zeile, "Labels"))[5];
        SwingUtilities.invokeLater(() -> st.dispatchEvent(new java.awt.event.MouseEvent(st, java.awt.event.MouseEvent.MOUSE_PRESSED,
                System.currentTimeMillis(), 0, 1, 1, 1, false)));
        Programm.meldung();
        Programm.klicke(liste, "Abbrechen");

        // Resetting clears position 5 of the status string to '0' and removes the module 5 record.
        BirteDataBase nachher = new BirteDataBase(cem, haupt.modulListe);
        assertEquals('0', nachher.getModule(cem).charAt(5));
        nachher.closeDB();
        BirteDataBase eingaben = new BirteDataBase(cem);
        assertFalse(eingaben.getModulData(cem, 5));
        eingaben.closeDB();
    }

    @Test
    public void i_lizenzOhneGueltigenSchluesselSchreibtNichts() throws Exception {
        LizenzDialog dialog = Programm.oeffne(() -> new LizenzDialog(haupt, false));
        // Each key and licensee pair must be refused with its own message, in this order.
        String[][] faelle = {
            {"1234", "Grundschule Test", "Die Lizenzschlüssel ist falsch!"},
            {"000000001", "Sch", "Ein Lizenznehmer muss angegeben werden!"},
            {"000000001", "Grundschule Test", "Die Lizenzschlüssel oder der Lizenznehmer ist falsch!"}};
        for (String[] fall : faelle) {
            Programm.tippe(dialog, "lizenzNummer", fall[0]);
            Programm.tippe(dialog, "lizenzNehmer", fall[1]);
            Programm.klicke(dialog, "freischaltenButton");
            assertEquals(fall[2], Programm.meldung());
        }
        // No refused attempt may write the lizenz file or set the frame's licence flag.
        assertFalse(Programm.datei("lizenz").exists());
        assertFalse(haupt.lizenz);
        Programm.klicke(dialog, "abbrechenButton");
    }

    @Test
    public void j_klasseLoeschenSperrtDieAnmeldungIhrerSchueler() throws Exception {
        // Deleting 1A removes its rows and Cem's file. The later login with Cem's data then yields
        // no key in anmeldung[0].
        ClassDeleteDialog dialog = Programm.oeffne(() -> new ClassDeleteDialog(menue, haupt, true));
        Programm.waehle(dialog, "choiceKlasse", "1A");
        Programm.klicke(dialog, "deleteButton");
        Programm.meldung();
        Programm.warte(() -> !dialog.isShowing(), 30000, "Klasse gelöscht");
        assertEquals(0, Programm.zaehle("klasse=?", "1A"));
        assertFalse(Programm.datei(Programm.schluessel("CEM1A8A9")).exists());
        String[] anmeldung = new String[8];
        new BirteDataBase(1).checkLogin(anmeldung, "Cem", "1A", "8", "9");
        assertNull(anmeldung[0]);
    }

    @Test
    public void k_info() throws Exception {
        // The info button only shows a message, checked by its exact text.
        Programm.klicke(menue, "infoButton");
        assertEquals("Weitere Informatioenen zu BIRTE 2 finden Sie im Internet", Programm.meldung());
    }
}
