package ixmetro;

/**
 * Die Module der Diagnose mit ihren Namen, Bereichen und Aufgabenzahlen.
 */
final class Diagnose {
}
