/*
 * Sets up one teacher login for the whole class and stores results for the default pupil before
 * any test runs. It also adds a second pupil, Mia, in class 2. Each test then opens the analysis
 * dialog through diagnose, picks class 2, a name and optionally a focus index, and presses
 * analyse. It returns the text of the newest diagnose PDF and checks it for names, module rows and
 * task tables. Every test reads the same stored data through the shared static menu and frame.
 */
package ixmetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The teacher's Diagnose writes the evaluation PDF for one pupil or the whole class. */
public class DiagnoseTest {

    private static ModulListeDialog menue;
    private static MainFrame haupt;

    @BeforeClass
    public static void ergebnisseEinesSchuelers() throws Exception {
        menue = Programm.lehrerMeldetSichAn("diagnose");
        haupt = Programm.haupt();
        // Adds Mia as a second pupil in class 2 through the teacher's frame data, so that the
        // class table lists her next to SCHÜLER.
        BirteDataBase benutzer = new BirteDataBase();
        benutzer.changeData(-1, "Mia", "2", "2", "3", "2019", 'W', haupt.userData);
        benutzer.closeDB();

        // stored as the modules store them: Spielstein (5) with 10 right, 1 wrong, 1 not done,
        // and Rechnen A (8) with 2 of 12 done, which sets the warning flag
        String schueler = Programm.schluessel("SCHÜLER21A1");
        // Results are stored under the pupil's key, built the way the program builds it, so the
        // dialog finds them under the name SCHÜLER.
        BirteDataBase daten = new BirteDataBase(schueler);
        daten.speicherEingaben(schueler, "<0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:1:10:0.8:0.8:2.0:2v2v1v2v2v2v2v2v2v2v2v0>"
                + "<1;14;1200><2;27;1300><3;4711;1400><4;33;900><5;44;800><6;55;700><7;66;600><8;77;500><9;88;400><10;99;300><11;11;200>", 5);
        daten.speicherEingaben(schueler, "<0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:10:2:1.0:2v2v0v0v0v0v0v0v0v0v0v0><1;5;1000><2;7;1100>", 8);
        daten.closeDB();
        // The status array carries the key first and the sixteen-character module string last, the
        // same shape schuelerMeldetSichAn passes.
        String[] status = {schueler, null, null, "0000000000000000"};
        BirteDataBase flags = new BirteDataBase(schueler, haupt.modulListe);
        flags.setzeModulFlag(status, 5);
        flags.setzeModulFlagWarn(status, 8);
        flags.closeDB();
    }

    /**
     * The start time is taken before the dialog opens, so neuesPdf ignores PDFs left by earlier
     * tests. A negative schwerpunkt leaves the focus choice untouched. Cancel closes the dialog,
     * so each call works on a fresh one.
     */
    private static String diagnose(String name, int schwerpunkt) throws Exception {
        long vorher = System.currentTimeMillis();
        UserAnalyseDialog dialog = Programm.oeffne(() -> new UserAnalyseDialog(menue, haupt, true));
        Programm.waehle(dialog, "choiceKlasse", "2");
        Programm.waehle(dialog, "choiceName", name);
        if (schwerpunkt >= 0) {
            javax.swing.JComboBox<?> auswahl = Programm.feld(dialog, "choiceDiagnose");
            // The index is set on the event thread and waited for, so the choice is in place
            // before analyse is pressed.
            javax.swing.SwingUtilities.invokeAndWait(() -> auswahl.setSelectedIndex(schwerpunkt));
        }
        Programm.klicke(dialog, "analyseButton");
        String text = Programm.neuesPdf("diagnose_", vorher);
        Programm.klicke(dialog, "abbrechenButton");
        return text;
    }

    @Test
    public void gesamttestZeigtNameUndErgebnisse() throws Exception {
        String text = diagnose("SCHÜLER", 0);
        assertTrue(text, text.contains("Auswertung für SCHÜLER aus Klasse 2"));
        assertTrue(text, text.contains("Spielstein 12 10 1 1"));
        assertTrue(text, text.contains("Rechnen A 12 2 0 10"));
        assertTrue(text, text.contains("Zahlenstrahl 7 - - -"));
        assertTrue(text, text.contains("Rechengeschichten 7 - - -"));
        assertTrue(text, text.contains("10 von 12"));
        assertTrue(text, text.contains("Grundvorstellungen"));
        // Spielstein's task table in rows of nine, its last row not cut off
        int spielstein = text.indexOf("Er hat 10 von 12");
        String aufgaben = text.substring(text.indexOf("Aufgaben 1-9", spielstein), text.indexOf("Zahlenhäuser", spielstein));
        assertEquals("Aufgaben1-9OKOKFOKOKOKOKOKOKAufgaben10-12OKOKNB", aufgaben.replaceAll("\\s", ""));
    }

    @Test
    public void einBereichZeigtNurSeineModule() throws Exception {
        // Focus index 3 selects an area that holds Rechnen A and leaves out Spielstein.
        String text = diagnose("SCHÜLER", 3);
        assertTrue(text, text.contains("Rechnen A 12 2 0 10"));
        assertTrue(text, !text.contains("Spielstein"));
    }

    @Test
    public void schuelerloesungenZeigenEingabenUndZeiten() throws Exception {
        // Index 5 lists the pupil's inputs, so each stored entry, such as <3;4711;1400>, appears
        // as its three numbers.
        String text = diagnose("SCHÜLER", 5);
        assertTrue(text, text.contains("Lösungen von SCHÜLER aus Klasse 2"));
        assertTrue(text, text.contains("3 4711 1400"));
        assertTrue(text, text.contains("2 7 1100"));
    }

    @Test
    public void alleSusZeigtDieKlassentabelle() throws Exception {
        String text = diagnose("Alle SuS", -1);
        assertTrue(text, text.contains("Auswertung für alle Schülerinnen und Schüler aus der Klasse 2"));
        assertTrue(text, text.contains("SCHÜLER"));
        assertTrue(text, text.contains("MIA"));
        assertTrue(text, text.contains("RZ ZE ZS SS ST ZH DH RA RB RC GR OP RG"));
    }
}
