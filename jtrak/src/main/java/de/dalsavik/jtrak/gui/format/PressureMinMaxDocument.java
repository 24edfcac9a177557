/*
 * Limits a Swing text document to numbers within a pressure range. It works like the length
 * variant, but reads the pressure unit from the current logbook settings and converts ivMin and
 * ivMax with UnitUtils.formatPressure. Each edit is rehearsed in bof, and only text that parses
 * and lies within the converted limits is passed to the document.
 */
package de.dalsavik.jtrak.gui.format;

import de.dalsavik.jtrak.local.Resources;
import de.dalsavik.jtrak.model.LogbuchManager;
import de.dalsavik.jtrak.util.UnitUtils;

import java.text.NumberFormat;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class PressureMinMaxDocument extends PlainDocument
{
   private long ivMin = 0;

   private long ivMax = 0;

   private StringBuffer bof = new StringBuffer();

   NumberFormat nf;

   public PressureMinMaxDocument(long ivMin, long ivMax)
   {
      this.ivMax = ivMax;
      this.ivMin = ivMin;
      nf = NumberFormat.getInstance(Resources.getLocale());
   }

   public void insertString(int offs, String str, AttributeSet attr)
         throws BadLocationException
   {
      for (int i = 0; i < str.length(); i++)
      {
         char c = str.charAt(i);
         // One bad character rejects the whole inserted string.
         if (c != ',' && c != '.' && (c < '0' || c > '9'))
            return;
      }
      bof.delete(0, bof.length());
      bof.insert(0, getText(0, getLength()));
      bof.insert(offs, str);
      if (testLimit())
         super.insertString(offs, str, attr);
   }

   public void remove(int offs, int len) throws BadLocationException
   {
      bof.delete(0, bof.length());
      bof.insert(0, getText(0, getLength()));
      bof.delete(offs, offs + len);
      // Clearing the field completely is always allowed, since an empty buffer would fail to
      // parse.
      if (bof.length() == 0 || testLimit())
         super.remove(offs, len);
   }

   /**
    * teste eingabe auf Limit
    */
   private boolean testLimit()
   {
      double result = 0;
      byte unit = LogbuchManager.getCurrent().getJTrakSettings()
            .getUnitPressure();
      try
      {
         result = nf.parse(bof.toString()).doubleValue();
      } catch (Exception e)
      {
         // Text with no parsable number at its start is refused.
         return false;
      }
      if (result > UnitUtils.formatPressure(unit, ivMax))
         return false;
      if (result < UnitUtils.formatPressure(unit, ivMin))
         return false;
      return true;
   }
}
