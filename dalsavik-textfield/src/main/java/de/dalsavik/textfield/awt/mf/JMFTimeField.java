/*
 * Edits a time as four digits displayed as HH:MM. Edits are reformatted by checkCompleteString,
 * which keeps up to four digits and inserts a colon after the hour. backSpacePressed removes the
 * colon together with the hour digit before it when the caret follows the colon. getValue returns
 * the four digits, or 0000 for partial input, and check tests those digits one character at a time
 * against hour and minute ranges.
 */
package de.dalsavik.textfield.awt.mf;

public class JMFTimeField extends JMFDateField
  {
    public JMFTimeField( )
      {
        super();
        setFormat("*6({#|:})");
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

        // Digits beyond four are dropped, so 12345 becomes 12:34.
        if (input.length() > 4)
          input = input.substring(0,4);

        if ((length=input.length()) > 1)
          {
            output = input.substring(0,2) + ":" + input.substring(2,length);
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

        // With the caret at 3 the character before it is the colon, so 12:34 becomes 1 + 34 = 134,
        // shown again as 13:4.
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

        // Fewer than four digits count as empty: 930 yields 0000.
        if (input.length() < 4)
          input = "0000";

        return(input);
      }

    public void setValue( String data )
      {
        // Short values are left-padded with zeros to four characters, so 930 becomes 0930 and
        // displays as 09:30, and an empty string becomes 0000.
        while (data.length() <= 3)
          data = "0" + data;

        // A zero time shows blank when isBlankWhenZero is set; otherwise the text is set to 00:00
        // through setText.
        if (data.compareTo("0000") == 0)
          if (isBlankWhenZero == true)
            setTextFieldText("");
          else
            setText("00:00");
        else
          {
            setTextFieldText(data);
            checkCompleteString();
          }
      }

    // checks the HHMM digits against the valid time ranges
    public boolean check( )
      {
        String ret = getValue();

        while (ret.length() <= 3)
          ret = "0" + ret;

        // The first digit must be 0 to 2, the second at most 3 only when the first is 2, the third
        // at most 5, and the fourth at most 9; so 2359 passes, 2400 fails on the second digit and
        // 1260 fails on the third.
        if ((ret.charAt(0) <= '2') && (ret.charAt(0) >= '0'))
          if (((ret.charAt(1) <= '3') || (ret.charAt(0) < '2')) && (ret.charAt(0) >= '0'))
            if ((ret.charAt(2) <= '5') && (ret.charAt(0) >= '0'))
              if ((ret.charAt(3) <= '9') && (ret.charAt(0) >= '0'))
                return(true);
        return(false);
      }

  }
