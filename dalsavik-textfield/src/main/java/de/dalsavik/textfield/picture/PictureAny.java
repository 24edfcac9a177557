/*
 * Single-position element that accepts any character except a newline and appends accepted
 * characters to the masked output, with a space as its default placeholder; subclasses change only
 * the character test.
 */
package de.dalsavik.textfield.picture;

////////////////////////////////////////////////
//
// PictureAny
//
////////////////////////////////////////////////

public class PictureAny extends PictureElement
{
   static final char Token = '_';

   public void parsePicture(PushbackString statements){}

   public boolean processLetter(StringBuffer masked, char ch)
   {
      boolean masking=false;
      if (checkLetter(ch))
      {
         masked.append(ch);
         masking = true;
      }
      return masking;
   }

   public boolean checkLetter(PushbackString cStr)
   {
     // Consumes one character, so callers must first make sure input remains.
     return checkLetter(cStr.getChar());
   }

   public boolean checkLetter(char ch)
   {
     if(ch != '\n')return true;
     return false;
   }

   public String defaultString(StringBuffer masked)
   {
      String def;
      masked.append(def=" ");
      return def;
   }

   public void resetForCheck(){}
}
