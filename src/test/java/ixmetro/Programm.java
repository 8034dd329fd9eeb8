package ixmetro;

import java.awt.Component;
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

    static String daten;

    private Programm() {
    }

    /** Lays out a fresh data folder for this JVM and points BIRTE_2.ini at it. */
    static String neueDaten(String name) throws IOException {
        Path lib = Paths.get("lib");
        if (!Files.exists(lib)) {
            Files.createSymbolicLink(lib, Paths.get(System.getProperty("birte.lib")).toAbsolutePath());
        }
        Path ordner = Paths.get("daten", name).toAbsolutePath();
        if (Files.exists(ordner)) {
            try (java.util.stream.Stream<Path> alle = Files.walk(ordner)) {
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
        return warteAuf(LoginDialog.class);
    }

    /** Waits up to 60 s for a visible window of the class, newest first. */
    static <T extends Window> T warteAuf(Class<T> art) throws InterruptedException {
        return warteAuf(art, 60000);
    }

    static <T extends Window> T warteAuf(Class<T> art, long ms) throws InterruptedException {
        long ende = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < ende) {
            Window[] fenster = Window.getWindows();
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
            if (Boolean.TRUE.equals(bedingung.call())) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("nicht erreicht: " + was);
    }

    @SuppressWarnings("unchecked")
    static <T> T feld(Object objekt, String name) throws Exception {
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
        Thread.sleep(200);
    }

    static void tippe(Object dialog, String feldName, String text) throws Exception {
        final JTextComponent eingabe = feld(dialog, feldName);
        SwingUtilities.invokeAndWait(() -> eingabe.setText(text));
    }

    static void waehle(Object dialog, String feldName, Object eintrag) throws Exception {
        final JComboBox<?> auswahl = feld(dialog, feldName);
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
                throw new IllegalStateException(e);
            }
        });
        @SuppressWarnings("unchecked")
        final T dialog = (T) fenster[0];
        SwingUtilities.invokeLater(() -> dialog.setVisible(true));
        warte(dialog::isShowing, 30000, "Dialog sichtbar");
        return dialog;
    }

    /** Waits for a message, presses its OK and returns its first line. */
    static String meldung() throws Exception {
        MessageDialog meldung = warteAuf(MessageDialog.class);
        String text = ((JLabel) feld(meldung, "messageText1")).getText();
        klicke(meldung, "okButton");
        warte(() -> !meldung.isShowing(), 30000, "Meldung geschlossen");
        return text;
    }

    /** Picks the file in the open file chooser and approves it. */
    static void waehleDatei(File datei) throws Exception {
        final JFileChooser[] wahl = new JFileChooser[1];
        warte(() -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w instanceof JDialog) {
                    for (Component c : ((JDialog) w).getContentPane().getComponents()) {
                        if (c instanceof JFileChooser) {
                            wahl[0] = (JFileChooser) c;
                        }
                    }
                }
            }
            return wahl[0] != null;
        }, 30000, "Dateiauswahl");
        SwingUtilities.invokeLater(() -> {
            wahl[0].setSelectedFile(datei);
            wahl[0].approveSelection();
        });
    }

    /** The key of a user, built as the program builds it. */
    static String schluessel(String text) throws Exception {
        return new BirteDataBase(1).new Crypto().encode(text);
    }

    /** Counts the rows of B2U that match the condition with its parameters. */
    static int zaehle(String bedingung, String... werte) throws Exception {
        BirteDataBase db = new BirteDataBase();
        java.sql.PreparedStatement abfrage = db.statement.getConnection().prepareStatement("SELECT COUNT(id) FROM B2U WHERE " + bedingung);
        for (int i = 0; i < werte.length; i++) {
            abfrage.setString(i + 1, werte[i]);
        }
        java.sql.ResultSet ergebnis = abfrage.executeQuery();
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
                if (f.lastModified() >= seit - 1000 && f.length() > 0 && (pdf[0] == null || f.lastModified() > pdf[0].lastModified())) {
                    pdf[0] = f;
                }
            }
            return pdf[0] != null;
        }, 30000, "PDF geschrieben");
        Thread.sleep(500);
        com.lowagie.text.pdf.PdfReader leser = new com.lowagie.text.pdf.PdfReader(pdf[0].getPath());
        com.lowagie.text.pdf.parser.PdfTextExtractor text = new com.lowagie.text.pdf.parser.PdfTextExtractor(leser);
        StringBuilder alles = new StringBuilder();
        for (int seite = 1; seite <= leser.getNumberOfPages(); seite++) {
            alles.append(text.getTextFromPage(seite)).append('\n');
        }
        pdf[0].delete();
        return alles.toString();
    }

    static MainFrame haupt() {
        return MainFrame.getInstance();
    }

    static File datei(String name) {
        return new File(daten, name);
    }
}
