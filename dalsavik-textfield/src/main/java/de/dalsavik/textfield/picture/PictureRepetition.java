/*
 * Repeats an inner sequence a number of times, written as *n(..). The count comes from the digits
 * after '*', and actual counts finished rounds. A round finishes only when the inner sequence is
 * completed, which then resets it for the next round.
 */
package de.dalsavik.textfield.picture;

////////////////////////////////////////////////
//
// PictureRepetition
//
////////////////////////////////////////////////

public class PictureRepetition extends PictureElement
{
   static final char Token = '*';
   static final char StartToken = '(';
   static final char EndToken = ')';

   int count = 0;
   int actual = 0;

   private PictureSequence repetition;

   public PictureRepetition()
   { this(null); }

   public PictureRepetition(PushbackString statements)
   {
      if (statements != null)
         parsePicture(statements);
   }

   public void parsePicture(PushbackString statements)
   {
      // Without digits, getInt returns Integer.MAX_VALUE, so "*(#)" repeats without limit and
      // never completes through input; "*3(#)" sets count to 3.
      count = statements.getInt();

      // The '(' must follow the count directly; the inner sequence stops on the ')' it has read.
      if (statements.getChar() == StartToken)
      {
         repetition = new PictureSequence(statements);
         if (statements.actualChar()!=EndToken)
            throw new SyntaxErrorException(EndToken, statements);
      }
      else
        throw new SyntaxErrorException(StartToken, statements);
   }

   public boolean checkLetter(PushbackString cStr)
   {
      boolean checked = true;

      // Consumes rounds while any remain and input is left; returns true when the loop does not
      // run at all.
      while(actual < count && cStr.hasMoreElements() )
      {
         cStr.store();
         checked = repetition.checkLetter(cStr);
         if (checked)
         {
            cStr.commit();
            if (repetition.completed())
            {
              actual++;
              repetition.resetForCheck();
            }
         }
         else
         {
             // Input goes back to the start of the failing round, and the call returns false.
             cStr.rollback();
             break;
         }
      }

      return checked;
   }

   public boolean processLetter(StringBuffer masked, char ch)
   {
      // As in checkLetter, a round counts only when the inner sequence is completed, and the inner
      // sequence is then reset.
      boolean checked = repetition.processLetter(masked,ch);
      if (checked && repetition.completed())
      {
         actual++;
         repetition.resetForCheck();
      }

      return checked;
   }

   public void resetForCheck()
   {
      actual = 0;
      repetition.resetForCheck();
   }

   public String defaultString(StringBuffer masked)
   {
      StringBuffer local = new StringBuffer();

      // Fills the remaining repetitions and advances actual; the inner sequence is reset after each
      // round. The cap of 80 keeps an unlimited count from looping forever.
      while (actual < count && actual < 80)
      {
        repetition.defaultString(local);
        repetition.resetForCheck();
        actual++;
      }

      masked.append(local);
      return local.toString();
   }

   /**
    * With count 3, this is true after three finished rounds.
    */
   public boolean completed()
   {
      return actual >= count;
   }
}
