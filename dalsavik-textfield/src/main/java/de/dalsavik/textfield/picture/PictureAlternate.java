/*
 * Matches one of several alternative sub-pictures written as {a|b|c}, each parsed into a
 * PictureSequence. Checking and typing try the alternatives in order from the current one and keep
 * the first that accepts input. The matching flag then pins that choice, so later letters go only
 * to it. resetForCheck clears the flag and returns to the first alternative.
 */
package de.dalsavik.textfield.picture;

////////////////////////////////////////////////
//
// PictureAlternation
//
////////////////////////////////////////////////

public class PictureAlternate extends PictureEnumeration
{
   static final char StartToken = '{';
   static final char Token = '|';
   static final char EndToken = '}';

   // if this Alternate check matching, this variable contains true
   //
   boolean matching;

   public PictureAlternate()
   {
   }

   public PictureAlternate(PushbackString statements)
   {
      super(statements);
      matching = false;
   }

   /**
    * Called after '{' was consumed. Each inner sequence stops on a terminator it has already read,
    * so actualChar() is that terminator: '|' starts another alternative, '}' ends the list, and
    * anything else is a syntax error. Example: "{x|#}" yields the sequences "x" and "#".
    */
   public void parsePicture(PushbackString statements)
   {
      char ch;

      do {
         PictureSequence seq = new PictureSequence(statements);
         if (seq != null)
            list.addElement(seq);
      } while ((ch = statements.actualChar()) == Token);

      if (ch != EndToken)
         throw new SyntaxErrorException();
   }

   // checkLetter checked auf jeder Auswahl
   //
   public boolean checkLetter(PushbackString cEnum)
   {
      boolean found=false;

      while (hasMoreElements() && cEnum.hasMoreElements())
      {
         // Each try saves the input position, so a failed alternative is undone before the next
         // one starts from the same character.
         cEnum.store();
         found = actualElement().checkLetter(cEnum);
         if (found)
         {
            cEnum.commit();
            matching = true;
            break;
         }

         cEnum.rollback();
         nextElement();
      }

      // When every alternative failed, the cursor and flag go back to the start so the next check
      // tries all choices again.
      if (!found && !hasMoreElements())
         resetForCheck();

      return found;
   }

   // Wenn die Alternative noch nicht feststeht, wird jeder Auswahl ausgeführt und die
   // erste erfolgreiche wird weitergenutzt
   //
   public boolean processLetter(StringBuffer masked, char ch)
   {
      boolean found=false;

      if (!matching)
      {
        while (hasMoreElements())
        {
           found = actualElement().processLetter(masked, ch);

           if (found)
           {
              matching = true;
              break;
           }

           nextElement();
        }

        if (!found && !hasMoreElements())
           resetForCheck();
      }
      else
         found = actualElement().processLetter(masked, ch);

      return found;
   }

   public String defaultString(StringBuffer masked)
   {
      String def = null;

      // Before any alternative is chosen, a single space stands in as the placeholder.
      if (matching)
        def = actualElement().defaultString(masked);
      else
         masked.append(def = " ");

      return def;
   }

   public void resetForCheck()
   {
      super.resetEnumeration();
      matching = false;
   }

   public boolean completed()
   {
      // Counts as completed while no alternative is chosen; once one is chosen, that alternative
      // decides.
      boolean comp = true;

      if (matching)
         comp = actualElement().completed();

      return comp;
   }
}
