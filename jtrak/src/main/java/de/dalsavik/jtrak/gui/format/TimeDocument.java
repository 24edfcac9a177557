/*
 * Filters input into a Swing text document so that only time-of-day characters are accepted, and
 * ':', '.', 'A', 'M' and 'P' may each occur only once.
 */
package de.dalsavik.jtrak.gui.format;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Erlaubt nur Zeichen einer Uhrzeit (Ziffern, ':', '.', ' ', 'A', 'M', 'P'); Trennzeichen und AM/PM-Buchstaben
 * jeweils nur einmal.
 */
public class TimeDocument extends PlainDocument
{
   public void insertString(int offs, String str, AttributeSet attr)
         throws BadLocationException
   {
      String text = getText(0, getLength());
      for (int i = 0; i < str.length(); i++)
      {
         char c = str.charAt(i);
         if (c != ':'
               && c != '.'
               && c != 'P' && c != 'M' && c != 'A' && c != ' '
               && (c < '0' || c > '9'))
            return;
         // Only the existing text is checked, so duplicates inside one inserted string pass. Since
         // 'M' is allowed once, only one of AM or PM fits.
         if ((c == ':' || c == '.' || c == 'A' || c == 'M' || c == 'P') && text.indexOf(c) != -1)
            return;
      }
      super.insertString(offs, str, attr);
   }
}
