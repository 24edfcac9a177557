/*
 * Ordered run of picture elements parsed from the picture text, and the main matcher. checkLetter
 * advances through the elements while they accept existing text, processLetter feeds one typed
 * character to the current element, and defaultString fills the rest with placeholders.
 * checkString and checkTempString reset the cursor first, then test a whole text or a prefix.
 */
package de.dalsavik.textfield.picture;

////////////////////////////////////////////////
//
// PictureSequence
//
////////////////////////////////////////////////

public class PictureSequence extends PictureEnumeration
{
   public PictureSequence()
   { }

   public PictureSequence(PushbackString statements)
   {
     super(statements);
   }

   public void parsePicture(PushbackString statements)
   {
      // leave this way if one PictureElement leaves
      // the statement intentionly
      //
      PictureElement elem = null;
      // Parsing ends at the end of input, or when scanElement returns null on a terminator; that
      // terminator stays readable through actualChar() for the enclosing element.
      while (statements.hasMoreElements())
      {
         if ((elem = scanElement(statements)) == null)
            break;

         list.addElement(elem);
      }
   }

   protected PictureElement scanElement(PushbackString statements) throws SyntaxErrorException
   {
     PictureElement elem = null;
     char ch;

      switch (ch = statements.getChar())
      {
         // create a special element for each
         // masking character
         //
         case PictureRepetition.Token:
            elem = new PictureRepetition(statements);
            break;
         case PictureLetter.Token :
         case PictureLetter.UpperToken :
            elem = new PictureLetter(ch);
            break;
         case PictureDigit.Token :
            elem = new PictureDigit();
            break;
         case PictureAny.Token:
            elem = new PictureAny();
            break;
         case PictureAlternate.StartToken:
            elem = new PictureAlternate(statements);
            break;
         case PictureOptional.StartToken:
            elem = new PictureOptional(statements);
            break;
         // getChar has already consumed the terminator, so the owner sees it through actualChar().
         case PictureAlternate.Token:
         case PictureAlternate.EndToken:
         case PictureRepetition.StartToken:
         case PictureRepetition.EndToken:
         case PictureAppendix.StartToken:
         case PictureOptional.EndToken:
            // this characters may have some meaning outside
            // so we leave the expression intentionally
            //
            return null;
         // A backslash makes the next character literal and falls through to create a static
         // element; a backslash followed by x matches only 'x'.
         case PictureStatic.Token :
            // don't look at the next character
            // this is a masked character
            //
            ch = statements.getChar();
         default:
            elem = new PictureStatic(ch);
            break;   
      }

      return elem;
   }

   public boolean checkLetter(PushbackString cStr)
   {
     boolean checked=false;

     // An element consumes characters until it is completed, and then the cursor moves on. The
     // result is that of the last attempt, so empty input or an empty list gives false.
     while (hasMoreElements() && cStr.hasMoreElements())
     {
        PictureElement elem = actualElement();

        cStr.store();
        checked = elem.checkLetter(cStr);

        if (!checked)
        {
          cStr.rollback();
          break;
        }
        else
        {
          cStr.commit();
          if (elem.completed())
            nextElement();
        }
     }

     return checked;
   }

   // processLetter verarbeitet das aktuelle Element und
   // überspringt danach folgende statische Elemente
   //
   public boolean processLetter(StringBuffer masked, char ch)
   {
      boolean checked = true;
      // A completed sequence accepts the character without any output.
      if (!completed())
      {
        PictureElement elem = actualElement();
        checked = elem.processLetter(masked,ch);

        try {
            if (checked && elem.completed())
            {
              // Only elements whose exact class is PictureStatic are skipped, so the next typed
              // character goes to the next input position.
              while (hasMoreElements() && actualElement().getClass() == Class.forName("de.dalsavik.textfield.picture.PictureStatic"))
                nextElement();
            }
        }
        catch(ClassNotFoundException evt)
        {
           checked = false;
           System.out.println("PictureStaticText not found!");
        }
      }

      return checked;
   }

   public boolean checkString(String cStr)
   {
      PushbackString sequence = new PushbackString(cStr);
      boolean ok = false;
      resetForCheck();
      
      // Whole-text check: the text must be accepted and every element passed. Empty text fails
      // because checkLetter then returns false.
      ok = checkLetter(sequence) && !hasMoreElements();
      
      return ok;
   }

   public boolean checkTempString(String cStr)
   {
      PushbackString sequence = new PushbackString(cStr);
      boolean ok = false;
      resetForCheck();

      ok = checkLetter(sequence);

      // Prefix check: accepted text may end early, but input left over after the last element
      // makes it fail. For picture "##", "1" passes and "123" fails.
      if (sequence.hasMoreElements() && !hasMoreElements())
         ok = false;

      return ok;
   }

   public String defaultString(StringBuffer masked)
   {
      StringBuffer lStr = new StringBuffer();
      String rStr = null;

      // Appends the default of each element from the cursor to the end, so elements already filled
      // are not repeated; the return value is only the appended part.
      while (hasMoreElements())
      {
         PictureElement elem = actualElement();
         rStr = elem.defaultString(lStr);
         nextElement();
      }

      masked.append(lStr);

      return lStr.toString();
   }

   public PictureElement superActualElement()
   {
     // Moves past a completed current element first; throws if the cursor then runs off the list.
     if ( actualElement().completed() )
       nextElement();
     return actualElement();
   }
   
   public void addElement(PictureSequence seq)
   {
      // Copies the other sequence's children into this list, so both then share the same element
      // objects.
      for (int i=0;i < seq.list.size();i++)
         list.addElement(seq.list.elementAt(i));   
   }
}
