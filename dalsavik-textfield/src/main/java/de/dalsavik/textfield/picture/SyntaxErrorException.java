/*
 * Unchecked exception for malformed pictures, so parsing methods need not declare it.
 */
package de.dalsavik.textfield.picture;

////////////////////////////////////////////////
//
// SyntaxErrorException
//
////////////////////////////////////////////////

/**
 * This exception is thrown if
 * anywhere is a Syntax Error.
 */

public class SyntaxErrorException extends RuntimeException
{
    public SyntaxErrorException()
    { }

   public SyntaxErrorException(String message)
   {
      super(message);
   }

   public SyntaxErrorException(char token, PushbackString stmt)
   {
      // Builds a "Missing" text with the token, the picture and the position, and prints it to
      // standard output; that text is not passed on as the exception's message.
      this();
      StringBuffer buffer = new StringBuffer();
      buffer.append("Missing ").append(token);
      buffer.append("on ").append(stmt.toString());
      buffer.append("at ").append((String.valueOf(stmt.getPos())));
      System.out.println(buffer.toString());
   }
}
