/*
 * Fixed text written in double quotes at the end of a picture, kept verbatim: typing emits the
 * whole text, and checking requires the input to start with it.
 */
package de.dalsavik.textfield.picture;

////////////////////////////////////////////////
//
// PictureAppendix
//
////////////////////////////////////////////////

public class PictureAppendix extends PictureElement
{
   static final char StartToken = '"';
   static final char EndToken = '"';

   private String staticText = "";

   public PictureAppendix()
   {
      this(null);
   }

   public PictureAppendix(PushbackString statements)
   {
      if (statements!=null)
         parsePicture(statements);
   }

   public void parsePicture(PushbackString statements)
   {
      // Reads up to the closing quote and moves past it, so actualChar() is that quote; if no
      // quote follows, indexOf gives -1 and substring throws.
      staticText = statements.getSubstring(EndToken);

      if (statements.actualChar() != EndToken)
         throw new SyntaxErrorException(EndToken, statements);
   }

   public boolean processLetter(StringBuffer masked, char ch)
   {
      defaultString(masked);

      return true;
   }

   public boolean checkLetter(PushbackString cStr)
   {
     boolean checked=true;

     int pos=0;
     cStr.store();

     while(pos < staticText.length() && cStr.hasMoreElements())
     {
        char p = cStr.getChar();
        if(staticText.charAt(pos) != p)
           break;
        pos++;
     }
     // A partial match fails: for text "EUR" and input "EU", pos stops at 2, so the input is
     // rolled back.
     checked = pos >= staticText.length();

     if(checked)
        cStr.commit();
     else
        cStr.rollback();

     return checked;
   }

   private boolean checkLetter(char ch)
   {
     return true;
   }

   public void resetForCheck(){}

   public String defaultString(StringBuffer masked)
   {
      masked.append(staticText);
      return staticText;
   }

   public String defaultString()
   {
      return staticText;
   }
}
