/*
 * Edits a month and year as up to six digits shown as MM.YYYY, and rebuilds the display from the
 * field's digits after each edit. checkCompleteString strips non-digits, keeps at most six and
 * inserts a dot after the second digit; backSpacePressed and the non-zero branch of setValue both
 * end by calling it. getValue reads the digits back, right-padded with zeros to six. check and
 * checkDate validate that six-digit value by round-tripping it through a GregorianCalendar.
 */
package de.dalsavik.textfield.awt.mf;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class JMFMMYYYYDateField extends JMFDateField
  {
    public JMFMMYYYYDateField( )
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

        // Digits past the sixth are dropped, so a pasted 1220245 keeps 122024.
        if (input.length() > 6)
          input = input.substring(0,6);

        if ((length=input.length()) > 1)
          {
            // With two or more digits a dot follows the month, so digits 1220 become 12.20; a
            // caret at index 2, right after the month, is moved past the inserted dot.
            output = input.substring(0,2) + "." + input.substring(2,length);
            if (caretPos == 2)
              caretPos++;
          }
        else
          {
            output = input;
          }

        setTextFieldText(output);

        // Dropped characters can leave the caret past the end of the rebuilt text, so it is
        // clamped.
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

        // At index 3 the character before the caret is the dot, so the dot and the month digit
        // before it are both removed: 12.2024 with the caret at 3 becomes 1 + 2024 = 12024, which
        // checkCompleteString shows as 12.024.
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
        char[]       cArray                = getText().toCharArray();
        StringBuffer stringBuffer          = new StringBuffer();

        for (int i=0; i < cArray.length; i++)
          if (Character.isDigit(cArray[i]) == true)
            stringBuffer.append(cArray[i]);

        // Padding is on the right, so 12.20 yields 122000.
        while (stringBuffer.length() < 6)
          stringBuffer.append("0");

        return(stringBuffer.toString());
      }

    public void setValue( String data )
      {
          // A five-digit value gets a leading zero, so 12024 becomes 012024 and displays as
          // 01.2024.
          if (data.length() == 5)
              data = "0" + data;

        // The exact string "0" shows blank or 00.0000, depending on isBlankWhenZero, and skips
        // reformatting.
        if (data.compareTo("0") == 0)
          if (isBlankWhenZero == true)
            setTextFieldText("");
          else
            setTextFieldText("00.0000");
        else
          {
            setTextFieldText(data);
            checkCompleteString();
          }
      }

    /**
     * An all-zero value passes here but fails checkDate.
     */
    public boolean check( )
      {
        return (internCheck(true));
      }


    public boolean checkDate( )
      {
        return (internCheck(false));
      }

    /**
     * Sets a calendar to the first of the entered month, reads month and year back as MMYYYY and
     * compares the result with the input. A default GregorianCalendar is lenient, so an
     * out-of-range month rolls over and the read-back differs: 132024 sets month index 12 of 2024,
     * which reads back as 012025 and gives false.
     */
    private boolean internCheck( boolean zerosAllowed )
      {
        String inputStr = getValue();
        boolean result = false;
         
        if ((zerosAllowed == true) && (inputStr.startsWith("000000") == true))
          return true;

        GregorianCalendar gCal = new GregorianCalendar();

        StringBuffer checkDate = new StringBuffer(6);
        int          tmpInt   = Integer.parseInt(inputStr.substring(2,6));

        gCal.set(tmpInt, Integer.parseInt(inputStr.substring(0,2)) - 1, 1);

        tmpInt   = gCal.get(Calendar.MONTH)+1;

        checkDate.append((tmpInt<10 ? "0"+tmpInt : ""+tmpInt));

        tmpInt   = gCal.get(Calendar.YEAR);
        // Years below 1000 read back with 2000 added, so 010024 is compared against 012024.
        if (tmpInt < 1000) tmpInt += 2000;

        checkDate.append(""+tmpInt);

        if (inputStr.compareTo(checkDate.toString()) == 0)
          result = true;

        return (result);
      }

      /**
       * Text set from outside goes through setValue, so it gets the same padding and reformatting.
       */
      public void setText(String value)
      {
          this.setValue(value);
      }

  }
