/*
 * Character cursor over a fixed string with a stack of saved positions for backtracking. store
 * pushes the position, rollback restores the latest one and commit discards it, so nested tries
 * pair up like brackets. Parsing also uses it to read counts and quoted text.
 */
package de.dalsavik.textfield.picture;

import java.util.Enumeration;
import java.util.Stack;

////////////////////////////////////////////////
//
// PushbackString
//
////////////////////////////////////////////////

public class PushbackString implements Enumeration
{
   private String string;
   private int pos;
   private int length;
   
   private Stack store;

   public PushbackString(String string)
   {
      this.string = string;
      pos = 0;
      length = this.string.length();
      store = new Stack();
   }
   
   public PushbackString(PushbackString str)
   {
      // Copies only the text; the new cursor starts at 0 with an empty stack.
      this(str.string);
   }
   
   public char getChar()
   {
      // Throws StringIndexOutOfBoundsException past the end, so callers test hasMoreElements
      // first.
      return string.charAt(pos++);
   }

   public Character getCharacter()
   {
      return new Character(getChar());
   }

   public char actualChar()
   {
      // Returns the last consumed character, or the first one when nothing was consumed yet;
      // throws on an empty string.
      return string.charAt( pos>0 ? pos - 1 : 0 );
   }

   public Character actualCharacter()
   {
      return new Character(actualChar());
   }

   public int getInt()
   {
       // Returns Integer.MAX_VALUE when no digit is at the cursor; for "12(" it returns 12 and
       // stops at '('.
       int numberPos = Integer.MAX_VALUE;
       
       int end;
       for( end = pos;end < length;end++ )
          if( !Character.isDigit( string.charAt(end) ) )
             break;
       
       if( end > pos )
       {
          String sub = string.substring(pos,end);
          pos = end;
          numberPos = Integer.parseInt(sub);
       }
          
       return numberPos;
   }
   
   public String getSubstring( char separator )
   {
      int newpos = string.indexOf(separator,pos);

      String retVal = string.substring(pos,newpos);
      
      pos = newpos + 1;
      return retVal;
   }
      
   public String getSubstring()
   {
     // Returns everything consumed so far, from the start of the string.
     return string.substring(0,pos);
   }
   
   public void putChar()
   {
      if( pos > 0 )
         pos--;
   }

   public void putCharacter()
   {
      putChar();
   }

   public boolean hasMoreElements()
   {
      return pos < length;
   }

   public Object nextElement()
   {
      return getCharacter();
   }

   public String toString()
   {
      return string;
   }
   
   public int getPos()
   {
      return pos;  
   }
   
   public void store()
   {
      store.push(new Integer(pos));
   }
   
   public void rollback()
   {
      if( !store.isEmpty() )
      {
         pos = ((Integer)store.pop()).intValue();
      }
   }
   
   public void commit()
   {
      if( !store.isEmpty() )
         store.pop();
   }
}
