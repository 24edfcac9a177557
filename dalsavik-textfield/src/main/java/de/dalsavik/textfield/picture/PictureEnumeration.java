/*
 * Base for elements that hold an ordered list of child elements with a cursor, actual. Checking
 * and typing move the cursor forward as children complete. resetForCheck resets every child and
 * then moves the cursor back.
 */
package de.dalsavik.textfield.picture;

import java.util.Vector;

////////////////////////////////////////////////
//
// PictureEnumeration
//
////////////////////////////////////////////////

public abstract class PictureEnumeration extends PictureElement
{
   protected Vector list = new Vector(10);
   protected int actual = 0;

   public PictureEnumeration()
   { this(null); }

   public PictureEnumeration(PushbackString statements)
   {
      if (statements != null)
         parsePicture(statements);
   }

   /**
    * Steps through every child to reset it, then puts the cursor back on the first one.
    */
   public void resetEnumeration()
   {
      actual = 0;
      while (hasMoreElements())
      {
        actualElement().resetForCheck();
        nextElement();
      }
      actual = 0;
   }

   public boolean hasMoreElements()
   {
      return actual < list.size();
   }

   public void nextElement()
   {
      actual++;
   }

   public PictureElement actualElement()
   {
      // Vector.elementAt throws once the cursor is past the last child, so check hasMoreElements
      // first.
      return (PictureElement)list.elementAt(actual);
   }

   public PictureElement lastElement()
   {
      return (PictureElement)list.lastElement();
   }

   public void previousElement()
   {
      if (actual > 0)
         actual--;
   }

   public void resetForCheck()
   {
      resetEnumeration();
   }

   public boolean completed()
   {
      return actual >= list.size();
   }
   
   public boolean isOnFirstElement()
   {
     return actual == 0;
   }
}
