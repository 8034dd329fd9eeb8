package ixmetro;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
* Beschränkt die Anzahl der Zeichen bei der Eingabe von Text
*/
final class MaxInsert extends PlainDocument {
	private static final long serialVersionUID = 1L;
	
	private int maxLength;
	
	public MaxInsert(int lang) {
		maxLength = lang;
	}
	
	@Override
	public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException {
		// Empty inserts are ignored before the length check.
		if (text.length() == 0) { // leerer Text, nichts einzufügen
			return;
		}
		// Grundfall: Textverlängerung
		if (getLength() + text.length() <= maxLength) {
			super.insertString(offset, text, attributes); // Funktion in der Superklasse 
		}
	}
	
}
