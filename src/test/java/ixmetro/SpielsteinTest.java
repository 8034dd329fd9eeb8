package ixmetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;

import org.junit.Test;

/** Spielstein (ST, 5): clicks on the field's cells; the first block runs out after three answers. */
public class SpielsteinTest {

    /** Clicks the middle of cell (row, column) of the task's field, as findPosition lays it out. */
    private static void klickeFeld(Component feld, int zeilen, int spalten, int zeile, int spalte) throws Exception {
        // Cells are f1 wide with f3 gaps, plus one more f3 after the middle row or column; start
        // is the left edge of the first cell.
        MainFrame p = Programm.haupt();
        int f1 = 2 * p.fontSize;
        int f2 = p.smallSize - 2;
        int f3 = (p.smallSize - 2) / 2;
        int start = p.mainWidth - 3 * p.distance - spalten * f1 - (spalten - 2) * f3 - 3 * f2 + f3;
        // Column offsets start at 1, so start - f1 + spalte*(f3+f1) is that column's left edge,
        // and f1/2 moves the click to its middle.
        int x = start - f1 + spalte * (f3 + f1) + (spalte >= spalten / 2 + 1 ? f3 : 0) + f1 / 2;
        int y = p.distance + f3 - f1 + zeile * (f3 + f1) + (zeile >= zeilen / 2 + 1 ? f3 : 0) + f1 / 2;
        // Dispatched on the event thread straight to the field, with the coordinates in its own
        // space.
        javax.swing.SwingUtilities.invokeAndWait(() -> feld.dispatchEvent(new java.awt.event.MouseEvent(feld,
                java.awt.event.MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, x, y, 1, false, java.awt.event.MouseEvent.BUTTON1)));
    }

    @Test
    public void spielsteinSpeichertUndFuehrtInsMenue() throws Exception {
        Programm.schuelerMeldetSichAn("st", true);
        ModulSTDialog modul = Programm.starteModul("starteSTButton", ModulSTDialog.class);
        int[] loesung = Programm.feld(modul, "loesung");
        Integer[] aufgaben = Programm.feld(modul, "aufgaben");
        Component[] felder = Programm.feld(modul, "spielsteinAufgabe");
        Boolean[] frei = Programm.feld(modul, "taskrun");
        Boolean[] belegt = Programm.feld(modul, "fillFast");
        // a click on the demo field during the spoken instructions leaves it open for the demo's own click
        Programm.warte(() -> felder[0].isShowing(), 60000, "Demofeld sichtbar");
        Programm.druecke(felder[0]);
        assertFalse(belegt[0]);
        Programm.starteNachDerDemo(modul);
        while (true) {
            // A one-element array, so the wait condition can hand the counter out of the lambda.
            final int[] aufgabe = new int[1];
            Programm.warte(() -> {
                aufgabe[0] = Programm.feld(modul, "aufgabenZaehler");
                // Waits until taskrun[0] is true, fillFast[0] is false and the current task's
                // field is showing.
                return frei[0] && !belegt[0] && aufgabe[0] <= 12 && felder[aufgabe[0]] != null && felder[aufgabe[0]].isShowing();
            }, 60000, "Spielfeld bereit");
            int nummer = aufgabe[0];
            if (nummer == 3) {
                // the block's time limit is cut short, so the test need not wait a minute for it
                ((int[]) Programm.feld(modul, "maxModulTime"))[3] = 1;
            }
            // Only task 2 gets its solution plus one, the 1 in the second entry.
            int ziel = nummer == 2 ? loesung[nummer] + 1 : loesung[nummer];
            // Cells are numbered from 1, ten to a row: 23 gives row 3, column 3, and 10 gives row
            // 1, column 10. aufgaben holds three values per task, rows and columns first.
            klickeFeld(felder[nummer], aufgaben[3 * nummer], aufgaben[3 * nummer + 1], (ziel - 1) / 10 + 1, (ziel - 1) % 10 + 1);
            // Task 12 is the last, so the loop ends after it.
            if (nummer == 12) {
                break;
            }
        }
        Programm.zurueckImMenue("starteSTButton");
        String schueler = Programm.haupt().userData[0];
        String ergebnis = Programm.ergebnis(schueler, 5);
        // Tasks 4 to 6 are zero, skipped once the first block ran out.
        assertTrue(ergebnis, ergebnis.contains(":2v1v2v0v0v0v2v2v2v2v2v2>"));
        assertTrue(ergebnis, ergebnis.contains("<2;11;"));
        assertEquals('1', Programm.status(schueler, 5));
    }
}
