/*
 * Holds a two-plus-four digit value shown as NN.NNNN, with the same display and backspace handling
 * as JMFMMYYYYDateField but without date checks. checkCompleteString keeps at most six digits and
 * puts a dot after the second. backSpacePressed edits the raw text and then reformats it through
 * checkCompleteString. getValue returns the six digits, or all zeros when fewer than six are
 * present.
 */
package de.dalsavik.textfield.awt.mf;

public class JMFShortDateField extends JMFDateField
  {
    public JMFShortDateField( )
      {
        super();
        setFormat("*7({#|.})");
      }

    public void checkCompleteString( )
      {
        String output       = "";
        String input        = "";
        char[] digits;
        int    length;
        int    caretPos     = getCaretPosition();

        digits = getText().toCharArray();

        for (int i=0; i< digits.length; i++)
          if (Character.isDigit(digits[i]) == true)
            input = input + digits[i];

        if (input.length() > 6)
          input = input.substring(0,6);

        if ((length=input.length()) > 1)
          {
            output = input.substring(0,2) + "." + input.substring(2,length);
            // A caret right after the second digit is moved past the dot that was just inserted.
            if (caretPos == 2)
              caretPos++;
          }
        else
          {
            output = input;
          }

        setTextFieldText(output);

        if (caretPos > output.length())
          caretPos = output.length();

        setCaretPosition(caretPos);
      }


    public void backSpacePressed()
      {
        int caretPos = getCaretPosition();
        String output;
        String inputStr = getText();

        if (caretPos == 0)
          return;

        // At index 3 the dot sits before the caret, so it is removed together with the digit
        // before it, and the caret moves back two.
        if (caretPos != 3)
          {
            output = inputStr.substring(0,caretPos-1) + inputStr.substring(caretPos,inputStr.length());
            caretPos--;
          }
        else
          {
            output = inputStr.substring(0,caretPos-2) + inputStr.substring(caretPos,inputStr.length());
            caretPos -= 2;
          }

        setTextFieldText(output);
        setCaretPosition(caretPos);
        checkCompleteString();
      }

    public String getValue( )
      {
        char[] cArray = getText().toCharArray();
        String input  = "";

        for (int i=0; i < cArray.length; i++)
          if (Character.isDigit(cArray[i]) == true)
            input = input + cArray[i];

        // A partial entry counts as empty: 1220 yields 000000, not a padded value.
        if (input.length() < 6)
          input = "000000";

        return(input);
      }

    public void setValue( String data )
      {
          // pad a five-digit value with a leading zero
          if (data.length() == 5)
             data = "0" + data;

        // Here "0" clears the field regardless of isBlankWhenZero.
        if (data.compareTo("0") == 0)
          setTextFieldText("");
        else
          {
            setTextFieldText(data);
            checkCompleteString();
          }
      }
  }
