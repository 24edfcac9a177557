/*
 * Holds a fixed-width integer shown with leading zeros, optionally preceded by a sign.
 * setDisplayFormat stores the width and the sign choice in fields that checkCompleteString reads
 * later; the no-argument constructor leaves the width at zero until setDisplayFormat is called.
 * checkCompleteString rebuilds the text from the digits it finds: it drops leading zeros,
 * truncates to the width, left-pads with zeros and keeps the last sign typed. getValue does the
 * reverse and returns the number without leading zeros, with a minus when one is present, or "0"
 * when no nonzero digit is entered.
 */
package de.dalsavik.textfield.awt.mf;

public class JMFZeroDigitField extends JMFField
  {

    /**
     * Number of digit positions shown; checkCompleteString uses it for truncation and padding.
     */
    int digits;
    /**
     * When true, a + or - is shown before the digits.
     */
    boolean vorzeichen;

    public JMFZeroDigitField( )
      {
        super();
      }

    public JMFZeroDigitField( int digits )
      {
        this();
        setDisplayFormat(digits,false);
      }

   public JMFZeroDigitField( int digits, boolean vorzeichen )
      {
        this();
        setDisplayFormat(digits,vorzeichen);
      }

    public void setDisplayFormat( int digits )
      {
        setDisplayFormat(digits,false);
      }

    public void setDisplayFormat( int digits, boolean vorzeichen )
      {
        StringBuffer sb       = new StringBuffer("");
        this.digits    = digits;
        this.vorzeichen = vorzeichen;
        String defVal = "";

        // The format gets one sign slot followed by digits+1 slots, while the default text is a
        // plus and exactly digits zeros; for example, 3 gives +000.
        if (vorzeichen)
          {
            sb       = new StringBuffer("{+|-}");
            for (int i=0; i<=digits; i++)
              {
                sb.append("{#|+|-}");
              }
            setFormat(sb.toString());

            defVal = "+";
            for (int i=0; i<digits; i++)
              {
                defVal += "0";
              }
          }
            else
          {                              
            // The format gets digits+1 slots, and the default text is digits zeros, such as 000
            // for 3.
            for (int i=0; i<=digits; i++)
              {
                sb.append("#");
              }
            setFormat(sb.toString());

            for (int i=0; i<digits; i++)
              {
                defVal += "0";
              }
          }

        setTextFieldText(defVal);
      }


    public void checkCompleteString( )
      {
        String output       = "";
        String input        = "";
        int    caretPos     = getCaretPosition();
        boolean minUsed     = false;
        boolean plusUsed    = false;
        boolean defined     = false;

        char[] digits = getText().toCharArray();

        // Leading zeros are skipped, and each skipped zero moves the caret left to follow the
        // shorter digit string; when several sign characters appear, the last one wins.
        for (int i=0; i< digits.length; i++)
          if (Character.isDigit(digits[i]) == true)
            {
              if (defined == true)
                input = input + digits[i];
              else
                if (digits[i] != '0')
                  {
                    input = input + digits[i];
                    defined = true;
                  }
                else
                  caretPos--;
            }
          else if (digits[i] == '-')
            {
              minUsed = true;
              plusUsed = false;
            }
          else if (digits[i] == '+')
            {
              minUsed = false;
              plusUsed = true;
            }


        // Truncation keeps the leftmost digits, so width 3 and input 12345 keep 123.
        if (input.length() > this.digits)
          input = input.substring(0,this.digits);


        // Pads on the left up to the width: width 5 with input 42 gives 00042. Each added zero
        // moves the caret right, and positions from width minus input length onward take the input
        // digits in order.
        for (int i=0; i<this.digits; i++)
          {
            if ((this.digits - input.length())-i>0)
              {
                output +="0";
                caretPos++;
              }
            else
                output += input.charAt(i-this.digits+input.length());
          }

        // Any text without a minus gets a plus, so a signed field always shows a sign.
        if (this.vorzeichen)
          {
            if (minUsed)
              output = '-'+output;
            else
              output = '+'+output;
          }

        setTextFieldText(output);

        // The caret shifts above can overshoot in either direction, so it is clamped to the text
        // at both ends.
        if(caretPos>output.length())
          caretPos = output.length();

        if (caretPos < 0)
          caretPos = 0;

        setCaretPosition(caretPos);
      }


    public String getValue( )
      {
        boolean digit=false;
        boolean minus=false;

        StringBuffer input = new StringBuffer(getText());

        if(input.length()==0)
            return("0");

        StringBuffer returnBuf = new StringBuffer();

        for (int i=0; i<input.length(); i++)
          {
            if (Character.isDigit(input.charAt(i)) == true)
              {
                if (digit)
                  returnBuf.append(input.charAt(i));
                else
                  if (input.charAt(i)!='0')
                    {
                        returnBuf.append(input.charAt(i));
                        digit=true;
                    }
              }
            else if (input.charAt(i)=='-')
                    minus=true;
            else if (input.charAt(i)=='+')
                    minus=false;
          }

        // Only zeros, or no digits at all, give "0", so a minus with all zeros returns "0" rather
        // than "-0".
        if(returnBuf.length()==0)
        {
          return("0");
        }

        // The sign goes in front of the digits after leading zeros are stripped, so -00420 returns
        // -420.
        if(minus)
            returnBuf.insert(0,'-');

        return(returnBuf.toString());
      }

    public void setValue( String data )
      {

        // The exact string "0" shows blank when isBlankWhenZero is set; otherwise it is
        // reformatted to the full zero-padded width.
        if (data.compareTo("0") == 0)
          if (isBlankWhenZero == true)
            setTextFieldText("");
          else
            {
            setTextFieldText("0");
            checkCompleteString();
            }
        else
          {
            setTextFieldText(data);
            checkCompleteString();
          }
      }

  }
