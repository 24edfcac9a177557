/*
 * Single-position element that matches exactly one fixed character, created for ordinary or
 * backslash-escaped picture characters. Its default is that character, and typing accepts only
 * that same character.
 */
package de.dalsavik.textfield.picture;

////////////////////////////////////////////////
//
// PictureStatic
//
////////////////////////////////////////////////

public class PictureStatic extends PictureAny
{
   static final char Token = '\\';

   private char chr;

   public PictureStatic()
   {
      this('\0');
   }

   public PictureStatic(char ch)
   {
      chr = ch;
   }

   public boolean checkLetter(char ch)
   {
      return (ch == chr);
   }

   public String defaultString(StringBuffer masked)
   {
      String tmp;
      masked.append(tmp = String.valueOf(chr));

      return tmp;
   }
}
