package ixmetro;

/**
 * Die Module der Diagnose in der Reihenfolge der Klassentabelle (pdfTabelleKlasse) mit ihren
 * Nummern, Namen, Bereichen und Aufgabenzahlen, und ihre Bewertung für Tabellen und Bilder.
 */
final class Diagnose {

    /** Modulnummern (Position im Modulstatus und Modul in B2D) */
    final int[] modul = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 13, 14, 15};
    /**
     * The five module arrays are parallel. Index 0 to 12 picks the same module in each, and the
     * module numbers skip 11 and 12.
     */
    final String[] kurz = {"RZ", "ZE", "ZS", "SS", "ST", "ZH", "DH", "RA", "RB", "RC", "GR", "OP", "RG"};
    final String[] name = {"Rückwärtszählen", "Zahl einsortieren", "Zahlenstrahl", "Schnelles Sehen",
                           "Spielstein", "Zahlenhäuser", "Verdoppeln und Halbieren", "Rechnen A",
                           "Rechnen B", "Rechnen C", "Größen", "Rechenart", "Rechengeschichten"};
    /** Aufgaben je Modul, wie BirteDataBase.aufgabenproModul */
    final int[] aufgaben = {9, 6, 7, 18, 12, 24, 14, 12, 12, 10, 6, 8, 7};
    /** Die vier Bereiche (Auswahl 1-4 im Dialog) und ihre Module von (einschließlich) bis (ausschließlich) */
    final String[] bereich = {"Orientierung", "Basiskompetenzen", "Rechnen", "Grundvorstellungen"};
    /**
     * The ranges index the arrays above, so {3, 7} covers SS, ST, ZH and DH.
     */
    final int[][] bereichModule = {{0, 3}, {3, 7}, {7, 10}, {10, 13}};

    /**
     * Durchschnittsschwelle je Modul: Der Code enthält keine Schwellen, daher gilt die Hälfte der
     * Aufgaben richtig als Durchschnitt.
     */
    double schwelle(int index) {
        // Odd task counts give a half threshold. With 9 tasks it is 4.5, so 4 right scores 2 and 5
        // right scores 3.
        return aufgaben[index] / 2.0;
    }

    /**
     * Bewertung eines Moduls: 0 nicht bearbeitet, 1 nicht ausreichend bearbeitet (Flag '2'),
     * 2 unter der Durchschnittsschwelle, 3 mindestens durchschnittlich.
     */
    short bewertung(int index, char flag, int richtig) {
        // A negative count scores 0 even when the flag is '2'.
        if (flag == '0' || richtig < 0) {
            return 0;
        }
        if (flag == '2') {
            return 1;
        }
        return (short) (richtig < schwelle(index) ? 2 : 3);
    }
}
