package ixmetro;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Test helper: starts the program as Main does on a fresh data folder and reaches its dialogs.
 * Surefire runs each test class in its own JVM in target/testlauf, where lib/ links to the
 * sounds and BIRTE_2.ini names the data folder of that class.
 */
final class Programm {

    /**
     * This is the data folder of the last neueDaten call in this JVM; datei resolves names against
     * it.
     */
    static String daten;

    private Programm() {
    }

    /** Lays out a fresh data folder for this JVM and points BIRTE_2.ini at it. */
    static String neueDaten(String name) throws IOException {
        Path lib = Paths.get("lib");
        // The link is made only once per working directory. The property birte.lib must name the
        // sounds folder.
        if (!Files.exists(lib)) {
            Files.createSymbolicLink(lib, Paths.get(System.getProperty("birte.lib")).toAbsolutePath());
        }
        Path ordner = Paths.get("daten", name).toAbsolutePath();
        if (Files.exists(ordner)) {
            try (java.util.stream.Stream<Path> alle = Files.walk(ordner)) {
                // Reverse order deletes entries before their folders, because File.delete does not
                // remove a non-empty directory. Failed deletions are ignored.
                alle.sorted(java.util.Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
        Files.createDirectories(ordner);
        Files.write(Paths.get("BIRTE_2.ini"), ordner.toString().getBytes(StandardCharsets.UTF_8));
        Files.write(Paths.get("BIRTE_2_pdf.ini"), "true".getBytes(StandardCharsets.UTF_8));
        daten = ordner.toString();
        return daten;
    }

    /** Starts the program as Main does and waits for the login dialog. */
    static LoginDialog starte(String name) throws Exception {
        neueDaten(name);
        Main.main(new String[0]);
        LoginDialog login = warteAuf(LoginDialog.class);
        // The dialog may still be laid out when it already shows; the fields are touched after that.
        Thread.sleep(1000);
        return login;
    }

    /** Waits up to 60 s for a visible window of the class, newest first. */
    static <T extends Window> T warteAuf(Class<T> art) throws InterruptedException {
        return warteAuf(art, 60000);
    }

    static <T extends Window> T warteAuf(Class<T> art, long ms) throws InterruptedException {
        long ende = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < ende) {
            Window[] fenster = Window.getWindows();
            // Hidden or disposed windows of the class are skipped, so a dialog that was closed
            // earlier is never returned.
            for (int i = fenster.length - 1; i >= 0; i--) {
                if (art.isInstance(fenster[i]) && fenster[i].isShowing()) {
                    return art.cast(fenster[i]);
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("kein Fenster " + art.getSimpleName());
    }

    /** Waits until the condition holds, up to ms milliseconds. */
    static void warte(Callable<Boolean> bedingung, long ms, String was) throws Exception {
        long ende = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < ende) {
            // A null result counts as false. An exception thrown by the condition ends the wait at
            // once.
            if (Boolean.TRUE.equals(bedingung.call())) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("nicht erreicht: " + was);
    }

    @SuppressWarnings("unchecked")
    static <T> T feld(Object objekt, String name) throws Exception {
        // Only fields declared in the object's own class are found; a field inherited from a
        // superclass throws NoSuchFieldException.
        Field f = objekt.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(objekt);
    }

    static void setzeFeld(Object objekt, String name, Object wert) throws Exception {
        Field f = objekt.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(objekt, wert);
    }

    /** Calls a private method with the given arguments on the event thread and waits for it. */
    static Object rufe(Object objekt, String name, Object... argumente) throws Exception {
        Method gefunden = null;
        // If several methods share the name and argument count, the last one listed is used.
        for (Method m : objekt.getClass().getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == argumente.length) {
                gefunden = m;
            }
        }
        final Method methode = gefunden;
        methode.setAccessible(true);
        final Object[] ergebnis = new Object[1];
        final Exception[] fehler = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                // invoke wraps any exception of the method in InvocationTargetException, which is
                // then rethrown on the calling thread.
                ergebnis[0] = methode.invoke(objekt, argumente);
            } catch (Exception e) {
                fehler[0] = e;
            }
        });
        if (fehler[0] != null) {
            throw fehler[0];
        }
        return ergebnis[0];
    }

    /** Presses a button later on the event thread; a modal dialog it opens does not block. */
    static void klicke(Object dialog, String knopf) throws Exception {
        final AbstractButton button = feld(dialog, knopf);
        SwingUtilities.invokeLater(button::doClick);
        // The pause only gives the event thread time; callers that depend on the click's effect
        // wait for that effect themselves.
        Thread.sleep(200);
    }

    static void tippe(Object dialog, String feldName, String text) throws Exception {
        final JTextComponent eingabe = feld(dialog, feldName);
        // invokeAndWait makes sure the text is set before the next step runs.
        SwingUtilities.invokeAndWait(() -> eingabe.setText(text));
    }

    static void waehle(Object dialog, String feldName, Object eintrag) throws Exception {
        final JComboBox<?> auswahl = feld(dialog, feldName);
        // On a combo that is not editable, an item that is not in its list leaves the selection
        // unchanged, so a wrong entry does not fail here.
        SwingUtilities.invokeAndWait(() -> auswahl.setSelectedItem(eintrag));
    }

    /** Logs in through the dialog's own fields and button. */
    static void melde(LoginDialog login, String klasse, String name, String tag, String monat) throws Exception {
        waehle(login, "choiceKlasse", klasse);
        tippe(login, "eingabeName", name);
        waehle(login, "choiceTag", tag);
        waehle(login, "choiceMonat", monat);
        klicke(login, "anmeldenButton");
    }

    /** Creates a dialog on the event thread and shows it later, as a menu handler does. */
    static <T extends Window> T oeffne(Callable<T> neu) throws Exception {
        final Object[] fenster = new Object[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                fenster[0] = neu.call();
            } catch (Exception e) {
                // invokeAndWait reports this exception as an InvocationTargetException.
                throw new IllegalStateException(e);
            }
        });
        @SuppressWarnings("unchecked")
        final T dialog = (T) fenster[0];
        // setVisible on a modal dialog blocks until the dialog closes, so it must not run inside
        // invokeAndWait.
        SwingUtilities.invokeLater(() -> dialog.setVisible(true));
        warte(dialog::isShowing, 30000, "Dialog sichtbar");
        return dialog;
    }

    /** Waits for a message, presses its OK and returns its first line. */
    static String meldung() throws Exception {
        MessageDialog meldung = warteAuf(MessageDialog.class);
        String text = ((JLabel) feld(meldung, "messageText1")).getText();
        klicke(meldung, "okButton");
        // Waiting for the close keeps the next warteAuf(MessageDialog) from finding this message
        // again.
        warte(() -> !meldung.isShowing(), 30000, "Meldung geschlossen");
        return text;
    }

    /** Picks the file in the open file chooser and approves it. */
    static void waehleDatei(File datei) throws Exception {
        final JFileChooser[] wahl = new JFileChooser[1];
        warte(() -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w instanceof JDialog) {
                    // Only direct children of a showing dialog's content pane are searched; a
                    // chooser nested deeper is not found.
                    for (Component c : ((JDialog) w).getContentPane().getComponents()) {
                        if (c instanceof JFileChooser) {
                            wahl[0] = (JFileChooser) c;
                        }
                    }
                }
            }
            return wahl[0] != null;
        }, 30000, "Dateiauswahl");
        // approveSelection closes the modal chooser, so it runs later on the event thread rather
        // than blocking this one.
        SwingUtilities.invokeLater(() -> {
            wahl[0].setSelectedFile(datei);
            wahl[0].approveSelection();
        });
    }

    /** The key of a user, built as the program builds it. */
    static String schluessel(String text) throws Exception {
        // Crypto is an inner class, so it needs a BirteDataBase instance.
        return new BirteDataBase(1).new Crypto().encode(text);
    }

    /** Counts the rows of B2U that match the condition with its parameters. */
    static int zaehle(String bedingung, String... werte) throws Exception {
        BirteDataBase db = new BirteDataBase();
        // The condition is joined into the SQL text, while the values are bound as parameters.
        // There must be one value for each '?', in order.
        java.sql.PreparedStatement abfrage = db.statement.getConnection().prepareStatement("SELECT COUNT(id) FROM B2U WHERE " + bedingung);
        for (int i = 0; i < werte.length; i++) {
            abfrage.setString(i + 1, werte[i]);
        }
        java.sql.ResultSet ergebnis = abfrage.executeQuery();
        // COUNT always returns exactly one row, so the result of next() is not checked.
        ergebnis.next();
        int anzahl = ergebnis.getInt(1);
        db.closeDB();
        return anzahl;
    }

    /** Waits for a PDF with the prefix written to the temp folder since the time, returns its text. */
    static String neuesPdf(String praefix, long seit) throws Exception {
        File temp = new File(System.getProperty("java.io.tmpdir"));
        final File[] pdf = new File[1];
        warte(() -> {
            for (File f : temp.listFiles((d, n) -> n.startsWith(praefix) && n.endsWith(".pdf"))) {
                // The one-second allowance covers coarse file times. An empty file is still being
                // written. If several files match, the newest one wins.
                if (f.lastModified() >= seit - 1000 && f.length() > 0 && (pdf[0] == null || f.lastModified() > pdf[0].lastModified())) {
                    pdf[0] = f;
                }
            }
            return pdf[0] != null;
        }, 30000, "PDF geschrieben");
        // This gives the writer time to finish after the file first has content.
        Thread.sleep(500);
        com.lowagie.text.pdf.PdfReader leser = new com.lowagie.text.pdf.PdfReader(pdf[0].getPath());
        com.lowagie.text.pdf.parser.PdfTextExtractor text = new com.lowagie.text.pdf.parser.PdfTextExtractor(leser);
        StringBuilder alles = new StringBuilder();
        for (int seite = 1; seite <= leser.getNumberOfPages(); seite++) {
            alles.append(text.getTextFromPage(seite)).append('\n');
        }
        // The file is deleted so that a later call with the same prefix does not find it again.
        pdf[0].delete();
        return alles.toString();
    }

    /** Starts the program as Main does and logs the teacher in; returns the teacher menu. */
    static ModulListeDialog lehrerMeldetSichAn(String name) throws Exception {
        // The teacher logs in with an empty class and the birthday 31.12.
        melde(starte(name), "", "Lehrer", "31", "12");
        return warteAuf(ModulListeDialog.class);
    }

    /** Logs the default pupil in; with the intro done, the menu opens, else the intro. */
    static String schuelerMeldetSichAn(String name, boolean einfuehrungFertig) throws Exception {
        LoginDialog login = starte(name);
        String schueler = schluessel("SCHÜLER21A1");
        if (einfuehrungFertig) {
            // Setting the intro's flag (module 0) before the login makes the menu open instead of
            // the intro.
            BirteDataBase status = new BirteDataBase(schueler, "0000000000000000");
            status.setzeModulFlag(new String[] {schueler, null, null, "0000000000000000"}, 0);
            status.closeDB();
        }
        melde(login, "2", "Schüler", "1", "1");
        return schueler;
    }

    /** Presses the first showing button of the window whose action command is the given one. */
    static void taste(Container fenster, String befehl) throws Exception {
        AbstractButton knopf = sucheTaste(fenster, befehl);
        if (knopf == null) {
            throw new AssertionError("keine Taste " + befehl);
        }
        // Unlike klicke, this call returns only after the click's handler has finished.
        SwingUtilities.invokeAndWait(knopf::doClick);
    }

    private static AbstractButton sucheTaste(Container behaelter, String befehl) {
        for (Component c : behaelter.getComponents()) {
            // The search is depth-first and returns the first match. Only showing buttons count,
            // so keys of a hidden pad are skipped.
            if (c instanceof AbstractButton && c.isShowing() && befehl.equals(((AbstractButton) c).getActionCommand())) {
                return (AbstractButton) c;
            }
            if (c instanceof Container) {
                AbstractButton gefunden = sucheTaste((Container) c, befehl);
                if (gefunden != null) {
                    return gefunden;
                }
            }
        }
        return null;
    }

    /**
     * Logs the pupil in after the intro, starts the module from the menu, lets the demo run and
     * presses "Test starten".
     */
    static <T extends Window> T modulNachDerDemo(String name, String knopf, Class<T> art) throws Exception {
        schuelerMeldetSichAn(name, true);
        T modul = starteModul(knopf, art);
        starteNachDerDemo(modul);
        return modul;
    }

    /** Waits until the module's demo has run, then presses "Test starten". */
    static void starteNachDerDemo(Object modul) throws Exception {
        AbstractButton start = feld(modul, "startButton");
        // The demo runs for a long time before startButton appears.
        warte(start::isShowing, 180000, "Demo beendet");
        klicke(modul, "startButton");
    }

    /** Waits until the module's current task takes an answer. */
    static void warteFrei(Object modul) throws Exception {
        // A null value of taskrun counts as not running.
        warte(() -> !Boolean.TRUE.equals(feld(modul, "taskrun")), 120000, "Aufgabe bereit");
    }

    /**
     * Answers a pad module's tasks up to the last one, reading the current task from the
     * module's counter field: the task "falsch" gets the wrong answer, and at the task "block"
     * (0 for none) the first block's time limit is cut short, so that the block runs out at that
     * answer and its other tasks are skipped without the test waiting minutes for it.
     */
    static void beantworte(Object modul, String zaehler, int letzte, int falsch, String falscheAntwort, int block) throws Exception {
        int[] loesung = feld(modul, "loesung");
        int aufgabe;
        do {
            warteAufEingabe(modul);
            // The counter is read after the wait, so it names the task now shown. The loop needs
            // the counter to reach letzte, or the waits time out.
            aufgabe = feld(modul, zaehler);
            // The module's own array is changed in place, so the shortened limit holds for the
            // rest of the run.
            if (aufgabe == block) {
                ((int[]) feld(modul, "maxModulTime"))[3] = 1;
            }
            antworte((Container) modul, aufgabe == falsch ? falscheAntwort : String.valueOf(loesung[aufgabe]));
        } while (aufgabe < letzte);
    }

    /** Types the digits on the module's pad, then presses OK. */
    static void antworte(Container modul, String zahl) throws Exception {
        for (char ziffer : zahl.toCharArray()) {
            // Each digit key has the digit itself as its action command.
            taste(modul, String.valueOf(ziffer));
        }
        taste(modul, "Enter");
    }

    /** Waits until the module takes input: its OK key is enabled and no step is running. */
    static void warteAufEingabe(Object modul) throws Exception {
        // An enabled OK key alone does not mean the module is ready, because a step may still be
        // running.
        warte(() -> ((AbstractButton) feld(modul, "ButtonOK")).isEnabled() && !Boolean.TRUE.equals(feld(modul, "taskrun")), 120000, "Eingabe bereit");
    }

    /** Presses and releases the mouse on the component, as a click reaches its listeners. */
    static void druecke(Component ziel) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            long jetzt = System.currentTimeMillis();
            // Pressing and releasing at (2,2) with button 1 reaches press and release listeners;
            // no MOUSE_CLICKED event is sent.
            ziel.dispatchEvent(new java.awt.event.MouseEvent(ziel, java.awt.event.MouseEvent.MOUSE_PRESSED, jetzt, 0, 2, 2, 1, false, java.awt.event.MouseEvent.BUTTON1));
            ziel.dispatchEvent(new java.awt.event.MouseEvent(ziel, java.awt.event.MouseEvent.MOUSE_RELEASED, jetzt, 0, 2, 2, 1, false, java.awt.event.MouseEvent.BUTTON1));
        });
    }

    /** Starts a module from the pupil's menu and returns its dialog. */
    static <T extends Window> T starteModul(String knopf, Class<T> art) throws Exception {
        klicke(warteAuf(ModulListeDialog.class), knopf);
        return warteAuf(art);
    }

    /** Waits for the menu that the module opens at its end, where the module's button is disabled. */
    static ModulListeDialog zurueckImMenue(String knopf) throws Exception {
        final ModulListeDialog[] menue = new ModulListeDialog[1];
        warte(() -> {
            // The menu is looked up again on every poll, because the module may open a new menu
            // window. warteAuf itself waits up to 60 s.
            menue[0] = warteAuf(ModulListeDialog.class);
            return !((AbstractButton) feld(menue[0], knopf)).isEnabled();
        }, 120000, "Menü mit erledigtem " + knopf);
        return menue[0];
    }

    /** The stored result of the module and the module's status character. */
    static String ergebnis(String kennung, int modul) throws Exception {
        BirteDataBase daten = new BirteDataBase(kennung);
        // The result is null when the module has no stored row.
        String ergebnis = daten.getModulData(kennung, modul) ? daten.resultSet.getString(1) : null;
        daten.closeDB();
        return ergebnis;
    }

    static char status(String kennung, int modul) throws Exception {
        BirteDataBase status = new BirteDataBase(kennung, "0000000000000000");
        // The status string holds one character per module, indexed by the module's number;
        // Größen, for example, is 13.
        char flag = status.getModule(kennung).charAt(modul);
        status.closeDB();
        return flag;
    }

    static MainFrame haupt() {
        return MainFrame.getInstance();
    }

    static File datei(String name) {
        // Before any call to neueDaten, daten is null and the name is used as it stands.
        return new File(daten, name);
    }
}
