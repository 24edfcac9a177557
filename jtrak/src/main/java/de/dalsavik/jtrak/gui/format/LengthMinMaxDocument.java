/*
 * Limits a Swing text document to numbers within a length range. Insert and remove first build the
 * would-be text in the shared buffer bof. testLimit then parses that buffer with the locale format
 * and compares it to ivMin and ivMax, converted by UnitUtils.formatLength for the current length
 * unit. Only an edit that passes this check reaches the document.
 */
package de.dalsavik.jtrak.gui.format;

import de.dalsavik.jtrak.local.Resources;
import de.dalsavik.jtrak.model.LogbuchManager;
import de.dalsavik.jtrak.util.UnitUtils;

import java.text.NumberFormat;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Document, das nur eine Laenge zwischen Minimum und Maximum erlaubt.
 */
public class LengthMinMaxDocument extends PlainDocument
{
   private int ivMin = 0;

   private int ivMax = 0;

   private StringBuffer bof = new StringBuffer();

   NumberFormat nf;

   public LengthMinMaxDocument(int ivMin, int ivMax)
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
         // Any other character drops the whole insertion, not just that character.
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
      // An empty field is always allowed, because parsing an empty buffer would fail and block the
      // removal.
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
            .getUnitLength();
      try
      {
         result = nf.parse(bof.toString()).doubleValue();
      } catch (Exception e)
      {
         return false;
      }
      // Example: with a converted maximum of 50, the text '51' is refused while '50' passes.
      if (result > UnitUtils.formatLength(unit, ivMax))
         return false;
      if (result < UnitUtils.formatLength(unit, ivMin))
         return false;
      return true;
   }
}
