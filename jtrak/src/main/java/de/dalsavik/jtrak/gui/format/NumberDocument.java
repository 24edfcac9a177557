package de.dalsavik.jtrak.gui.format;

import de.dalsavik.jtrak.local.Resources;

import java.text.DecimalFormatSymbols;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Hilfs-Document. Erlaubt nur Ziffern, Dezimal- und Gruppierungszeichen (optional ein fuehrendes Minus) in einem
 * Textdocument. Achtung keine Formatpruefung
 */
public class NumberDocument extends PlainDocument {
    /**
     * The separators and minus sign are read from the Resources locale once, when the class is
     * loaded.
     */
    private static DecimalFormatSymbols cvDFS = new DecimalFormatSymbols(Resources.getLocale());
    private boolean ivAllowNegatives = false;

    public NumberDocument() {
    }

    public NumberDocument(boolean allowNegatives) {
        ivAllowNegatives = allowNegatives;
    }

    public void insertString(int offs, String str, AttributeSet attr) throws BadLocationException {
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // A minus sign passes only as the first character of a string inserted at offset 0.
            // Any other character that is not a digit or separator drops the whole insert.
            if (ivAllowNegatives && c == cvDFS.getMinusSign() && offs == 0 && i == 0) {
                /*
                 * die Eingabe eines Minus ist nur moeglich wenn der Cursor am Anfang steht
                 */
            } else if (c != cvDFS.getDecimalSeparator() && c != cvDFS.getGroupingSeparator() && (c < '0' || c > '9'))
                return;
        }
        super.insertString(offs, str, attr);
    }
}
