/*
 * Single-position element accepting only letters. The 'X' form converts typed letters to upper
 * case before they are checked and appended; checking existing text does no conversion.
 */
package de.dalsavik.textfield.picture;

////////////////////////////////////////////////
//
// PictureLetter
//
////////////////////////////////////////////////

public class PictureLetter extends PictureAny
{
   static final char Token = 'x';
   static final char UpperToken = 'X';

   private boolean toUpper;

   public PictureLetter(char token)
   {
      toUpper = (token == UpperToken);
   }

   public boolean processLetter(StringBuffer masked, char ch)
   {
      if (toUpper)
         ch = Character.toUpperCase(ch);

      return super.processLetter(masked, ch);
   }

   public boolean checkLetter(char ch)
   {
      return Character.isLetter(ch);
   }
}
