/*
 * Top-level picture that connects a PictureEntryField to the element tree. On each key it splits
 * the current text at the caret or selection and rechecks the left part. It then feeds the typed
 * character through processLetter, rechecks the right part against the remaining elements, and
 * writes the result and the new caret back. prepareCheck must run first, because it resets the
 * tree and sets the shared cursorPos, leftHalf and rightHalf.
 */
package de.dalsavik.textfield.picture;

import java.awt.event.KeyEvent;

////////////////////////////////////////////////
//
// PictureString
//
////////////////////////////////////////////////

/**
 * This class scans a PushbackString and builds every
 * Element down.
 *
 */

public class PictureString extends PictureSequence
{
   private PictureAppendix appendix = null;

   private int cursorPos;
   private PushbackString leftHalf;
   private PushbackString rightHalf;

   public PictureString()
   { this(null); }

   public PictureString(PushbackString statements)
   {
      // Parsing here rather than in a superclass constructor keeps the appendix, which the field
      // initializer would otherwise reset to null after parsing.
      if (statements != null)
         parsePicture(statements);
   }

   protected PictureElement scanElement(PushbackString statements) throws SyntaxErrorException
   {
      PictureElement elem = super.scanElement(statements);

      // look if there comes a PictureAppendix
      //
      char ch = statements.actualChar();
      // A null result means a terminator was read. A double quote there starts the trailing
      // appendix, and the null still ends the main sequence.
      if (elem == null && ch == PictureAppendix.StartToken)
         appendix = new PictureAppendix(statements);

      return elem;
   }

   private char prepareCheck(PictureEntryField pict, KeyEvent evt)
   {
      String mystring = pict.getText();
      int keycode = evt.getKeyCode();
      char typedChar = evt.getKeyChar();
      resetForCheck();

      cursorPos = pict.getCaretPosition();

      // if we have selected Text en don't know the
      // cursor position !!!
      if (pict.getSelectionStart() < pict.getSelectionEnd())
      {
         cursorPos = pict.getSelectionStart();
         leftHalf = new PushbackString(mystring.substring(0,cursorPos));
         rightHalf = new PushbackString(mystring.substring(pict.getSelectionEnd()));

         // With a selection, Backspace or Delete only removes the selected text; any other key
         // replaces it.
         if (keycode == KeyEvent.VK_BACK_SPACE || keycode == KeyEvent.VK_DELETE)
            typedChar ='\0';
      }
      else if (keycode == KeyEvent.VK_BACK_SPACE)
      {
         // Example: for text "1234" with the caret at 2, rightHalf is "34", leftHalf is "1" and
         // the caret becomes 1.
         rightHalf = new PushbackString(mystring.substring(cursorPos));

         if (cursorPos > 0)
           cursorPos--;

         leftHalf = new PushbackString(mystring.substring(0,cursorPos));
         typedChar ='\0';
      }
      else if (keycode == KeyEvent.VK_DELETE)
      {
        leftHalf = new PushbackString(mystring.substring(0,cursorPos));

        // Drops the character at the caret: caret 2 in "1234" leaves "12" and "4"; at the last
        // character or at the end, the right half is empty.
        if( mystring.length()-1 > cursorPos )
          rightHalf = new PushbackString(mystring.substring(cursorPos+1));
        else
          rightHalf = new PushbackString("");

        typedChar ='\0';
      }
      else
      {
         leftHalf = new PushbackString(mystring.substring(0,cursorPos));
         rightHalf = new PushbackString(mystring.substring(cursorPos));
      }

      return typedChar;
   }

   // exactly the new String will have to fit the PictureString
   // otherwise will be leaved.
   public boolean processTypedKey(PictureEntryField pict, KeyEvent evt)
   {
      boolean staticdep = false;
      char typedChar = prepareCheck(pict,evt);

      StringBuffer left = null;

      // An empty left half is skipped because checkLetter fails on empty input. If the left half
      // no longer fits, only its accepted prefix is kept, the key and right half are dropped, and
      // the caret moves to its end.
      if (cursorPos != 0 && !checkLetter(leftHalf))
      {
         left = new StringBuffer(leftHalf.getSubstring());
         cursorPos = left.length();
      }
      else
      {
         left = new StringBuffer(leftHalf.getSubstring());
         // '\0' marks a deletion, so nothing is inserted. Example: picture "###", text "12" with
         // the caret at its end, key '3': left becomes "123", the empty right half fails
         // checkLetter, so the field shows "123" and false is returned.
         if (typedChar == '\0'  ||  processLetter(left,typedChar))
         {
            cursorPos = left.length();
            if (checkLetter(rightHalf))
            {
               left.append(rightHalf.toString());
               staticdep = true;
            }
            else
               /* XXX replace it with defaultChar */
               left.append(rightHalf.getSubstring());
         }
         else
            left=null;
      }

      // A null left means the key was rejected, and the field stays unchanged.
      if (left != null)
      {
         if (hasAppendix())
           left.append(getAppendixString());
           
         pict.setTextFieldText(left.toString());
         pict.setCaretPosition(cursorPos);
      }

      return staticdep;
   }

   // format the input if possible
   public boolean processFormatedTypedKey(PictureEntryField pict, KeyEvent evt)
   {
      boolean staticdep = false;
      char typedChar = prepareCheck(pict,evt);

      StringBuffer left = null;

      if (cursorPos != 0 && !checkLetter(leftHalf))
      {
         left = new StringBuffer(leftHalf.getSubstring());
         cursorPos = left.length();
      }
      else
      {
         left = new StringBuffer(leftHalf.getSubstring());
         if (typedChar == '\0' || processLetter(left,typedChar))
         {
            cursorPos = left.length();
            if (checkLetter(rightHalf))
            {
               left.append(rightHalf.toString());
               staticdep = true;
            }
            else
            {
               left.append(rightHalf.getSubstring());
            }
         }
      }

      if (left != null)
      {
         // Pads the rest of the picture with placeholders and the appendix, so the field shows the
         // full picture even when the key was rejected.
         defaultString(left);

         pict.setTextFieldText(left.toString());
         pict.setCaretPosition(cursorPos);
      }

      return staticdep;
   }

   protected boolean hasAppendix()
   {
      return appendix != null;
   }

   protected String getAppendixString()
   {
      String str = "";
      if (appendix != null)
         str = appendix.defaultString();

      return str;
   }

   public String defaultString(StringBuffer masked)
   {
      super.defaultString(masked);
      
      if (hasAppendix())
         masked.append(getAppendixString());
         
      // Returns the whole buffer, including text that was there before the call, whereas the
      // superclass returns only the appended part.
      return masked.toString();
   }
}
