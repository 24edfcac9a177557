/*
 * Fixed-width number field padded with leading zeros, with an optional leading + or - sign.
 * checkCompleteString strips leading zeros, keeps at most digits significant digits, left-pads to
 * exactly digits characters and adds the sign. getValue reverses this to a plain integer string
 * with no padding, prefixed with "-" when negative.
 */
package de.dalsavik.textfield.swing.mf;

public class JMFZeroDigitField extends JMFField
{
	/**
	 * Width of the padded text, not counting the sign.
	 */
	int digits;
	boolean vorzeichen;
	
	public JMFZeroDigitField()
	{
		super();
		setHorizontalAlignment(javax.swing.JTextField.RIGHT);
	}

	public JMFZeroDigitField(int stellen)
	{
		this();
		setDisplayFormat( stellen, false );
	}

	public JMFZeroDigitField(int stellen, boolean vorzeichen)
	{
		this();
		setDisplayFormat( stellen, vorzeichen );
	}

	
	public void setDisplayFormat(int stellen)
	{
		setDisplayFormat(stellen, false);
	}

	public void setDisplayFormat(int stellen, boolean vorzeichen)
	{
		digits = stellen;
		this.vorzeichen = vorzeichen;
		String buffer = "";
		String newText;

		if ( vorzeichen )
		{
			buffer="{+|-}";
			// One sign element followed by stellen+1 elements that also accept a sign; unsigned
			// fields get stellen+1 '#' elements.
			for ( int i=0; i<= stellen ; i++ ) buffer += "{#|+|-}";
			setFormat( buffer );

			newText = "+";
			for ( int i=0; i< stellen ; i++ ) newText += "0";
		}
		else
		{
			for ( int i=0; i<= stellen ; i++ ) buffer += "#";
			setFormat( buffer );

			newText = "";
			for ( int i=0; i< stellen ; i++ ) newText += "0";
		}
		// Written raw, so three digits with a sign show "+000" without passing through
		// checkCompleteString.
		setTextFieldText(newText);
	}

	public void checkCompleteString()
	{
		String newText = "";
		String enteredText = "";
		boolean sawOneNonZero = false;
		boolean pos = false;
		boolean neg = false;

		int caret = getCaretPosition();

		char [] data = getText().toCharArray();

		for ( int i=0; i < data.length; i++ )
		{
			if ( Character.isDigit( data[i] )  )
			{
				if ( sawOneNonZero )
					enteredText += data[i];
				else
				{
					if ( data[i] != '0' )
					{
						enteredText += data[i];
						sawOneNonZero = true;
					}
					else
					{
						// Each dropped leading zero moves the caret left so it stays beside the
						// same significant digit.
						caret--;
					}
				}
			}
			else if ( data[i] == '-' )
				neg = true;
			else if ( data[i] == '+' )
			{
				// A later '+' cancels an earlier '-', so the last sign character in the text
				// decides.
				pos = true;
				neg = false;
			}
		}
		
		// Keeps the leftmost digits: width 3 turns "1234" into "123".
		if ( enteredText.length() > digits )
			enteredText = enteredText.substring(0, digits);

		for ( int i=0; i < digits; i++ )
		{
			// Example: width 4 with "42" pads zeros at i=0 and i=1, then copies charAt(0) and
			// charAt(1), giving "0042".
			if ( digits - enteredText.length() - i > 0 )
			{
				newText+="0";
				caret++;
			}
			else
				newText+=enteredText.charAt(i-digits+enteredText.length());
		}
		// Unsigned fields drop any sign characters.
		if ( vorzeichen )
		{
			if ( neg )
				newText='-' + newText;
			else
				newText='+' + newText;
		}

		setTextFieldText( newText );

		if ( caret > newText.length() )
			caret = newText.length();
		if ( caret < 0 )
			caret=0;

		setCaretPosition(caret);
	}
	
	public String getValue()
	{
		boolean sawOneNonZero = false;
		boolean neg = false;

		StringBuffer data = new StringBuffer( getText() );

		// Empty text counts as "0".
		if ( data.length() == 0 )
			return "0";

		StringBuffer newBuf = new StringBuffer();
		for ( int i=0; i < data.length(); i++ )
		{
			if ( Character.isDigit( data.charAt(i) )  )
			{
				if ( sawOneNonZero )
					newBuf.append( data.charAt(i) );
				else
				{
					if ( data.charAt(i) != '0' )
					{
						newBuf.append( data.charAt(i) );
						sawOneNonZero = true;
					}
				}
			}
			else if ( data.charAt(i) == '-' )
				neg = true;
			else if ( data.charAt(i) == '+' )
				neg = false;
		}
		// All zeros, including "-000", give "0" without a sign.
		if ( newBuf.length() == 0 ) return "0";

		if ( neg )
			newBuf.insert(0, '-');

		return newBuf.toString();
	}
	
	public void setValue(String value)
	{
		if ( !formatSet )
			de.dalsavik.util.Trace.error("Warnung: JMFZeroDigitField wird ohne Format benutzt!");

		//Behandlung von 0-Werten
		if (value.compareTo("0") == 0) {
			// Blanks the field; otherwise "0" is normalized to the full zero-padded width, with
			// "+" on signed fields.
			if (isBlankWhenZero) { setTextFieldText(""); }
			else { setTextFieldText("0");
			checkCompleteString();
		}
		}
		else
		{
			setTextFieldText(value);
			checkCompleteString();
		}
	}
}
