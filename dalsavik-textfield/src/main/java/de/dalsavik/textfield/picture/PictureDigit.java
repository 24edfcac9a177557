/*
 * Single-position element accepting only digits; output and placeholder come from PictureAny.
 */
package de.dalsavik.textfield.picture;

////////////////////////////////////////////////
//
// PictureDigit
//
////////////////////////////////////////////////

public class PictureDigit extends PictureAny
{
   static final char Token = '#';

   public boolean checkLetter(char ch)
   {
      return Character.isDigit(ch);
   }
}
