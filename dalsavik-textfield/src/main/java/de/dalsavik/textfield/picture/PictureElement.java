/*
 * Abstract node of a parsed picture tree: each element parses its part of the picture, checks
 * existing text, turns a typed character into masked output and supplies a placeholder default.
 */
package de.dalsavik.textfield.picture;

////////////////////////////////////////////////
//
// PictureElement
//
////////////////////////////////////////////////

public abstract class PictureElement
{
   public PictureElement()
   { this(null); }

   public PictureElement(PushbackString statements)
   {
      if (statements != null)
         parsePicture(statements);
   }

   public abstract boolean processLetter(StringBuffer masked, char ch);
   public abstract boolean checkLetter(PushbackString cStr);
   public abstract void parsePicture(PushbackString statements) throws SyntaxErrorException;
   public abstract String defaultString(StringBuffer masked);
   public abstract void resetForCheck();

   /**
    * Single-position elements are done after one accepted character.
    */
   public boolean completed()
   {
      return true;
   }
}
