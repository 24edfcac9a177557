/*
 * Optional part written as [..]. The bracketed sequence joined with the rest of the enclosing
 * picture forms the first alternative, and the rest alone forms the second, so the version with
 * the optional text is tried first. Example: "[+]##" yields "+##" and "##".
 */
package de.dalsavik.textfield.picture;

////////////////////////////////////////////////
//
// PictureOptional
//
////////////////////////////////////////////////

public class PictureOptional extends PictureAlternate
{
   static final char StartToken = '[';
   static final char EndToken = ']';

   private PictureSequence optional = null;
   private PictureSequence next = null;

   public PictureOptional()
   {
      this(null);
   }

   public PictureOptional(PushbackString statements)
   {
      if (statements!=null)
         parsePicture(statements);
   }

   public void parsePicture(PushbackString statements)
   {
      optional = new PictureSequence(statements);

      if (statements.actualChar() != EndToken)
         throw new SyntaxErrorException(EndToken, statements);

      next = new PictureSequence(statements);

      optional.addElement(next);

      if (optional != null)
         list.addElement(optional);

      if (next != null)
         list.addElement(next);
   }
}
