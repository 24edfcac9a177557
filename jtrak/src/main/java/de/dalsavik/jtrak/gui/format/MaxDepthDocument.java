/*
 * Restricts a Swing text document to whole numbers within a depth range chosen by ivUnit: 5 to 100
 * when the unit is 0, otherwise 20 to 330. Text that is too large or cannot be parsed is refused.
 * Text that is too small is inserted with a '0' appended.
 */
package de.dalsavik.jtrak.gui.format;

import de.dalsavik.jtrak.local.Resources;

import java.text.NumberFormat;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Document, das nur eine max und min Tiefe erlaubt.
 */
public class MaxDepthDocument extends PlainDocument
{
   private long ivMin = 0;

   private long ivMax = 0;

   /**
    * Selects which range testLimit applies; it is set through setUnit.
    */
   private byte ivUnit = 0;

   private StringBuffer bof = new StringBuffer();
   NumberFormat         nf = NumberFormat.getInstance(Resources.getLocale());

   public void insertString(int offs, String str, AttributeSet attr)
         throws BadLocationException
   {
      for (int i = 0; i < str.length(); i++)
      {
         char c = str.charAt(i);
         if (c < '0' || c > '9')
            return;
      }
      bof.delete(0, bof.length());
      bof.insert(0, getText(0, getLength()));
      bof.insert(offs, str);
      int test = testLimit();
      if (test == 0)
         super.insertString(offs, str, attr);
      else if (test == 1)
      {
         // str + 0 appends the character '0'. With unit 0, typing '3' into an empty field inserts
         // '30', and the padded text is not checked again.
         super.insertString(offs, str + 0, attr);
      }
   }

   /**
    * teste eingabe auf Limit
    */
   private int testLimit()
   {
      int result = 0;
      try
      {
         result = nf.parse(bof.toString()).intValue();
      } catch (Exception ex)
      {
         return -1;
      }

      if (ivUnit == 0)
      {
         if (result > 100)
            return -1;
         if (result < 5)
            return 1;
      } else
      {
         if (result > 330)
            return -1;
         if (result < 20)
            return 1;
      }
      return 0;
   }

   public void setUnit(byte unit)
   {
      ivUnit = unit;
   }
}
