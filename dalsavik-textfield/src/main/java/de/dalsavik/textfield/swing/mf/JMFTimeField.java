/*
 * Time field shown as HH:MM. checkCompleteString keeps at most four digits and puts a colon after
 * the hour. getValue returns HHMM, and check tests each digit's range.
 */
package de.dalsavik.textfield.swing.mf;

public class JMFTimeField extends JMFDateField
{
	public JMFTimeField() {
		super();
		setFormat("*6({#|:})");
	}


	public void checkCompleteString() {
		String temp = "";
		int caret = getCaretPosition();
		char[] data = getText().toCharArray();
	
		for ( int i = 0; i < data.length; i++ ) { if ( Character.isDigit( data[i] ) ) temp += data[i]; }
	
		// Example: "1230" becomes "12:30".
		if ( temp.length() > 4 ) temp = temp.substring(0, 4);
		int len = temp.length();
		if (len > 1) {
			temp = temp.substring(0, 2) + ":" + temp.substring(2, len);
			if (caret == 2) caret++;
		}
	
		setTextFieldText(temp);
		if (caret > temp.length()) caret = temp.length();
		setCaretPosition(caret);
	}


	/**
	 * A caret right after the colon removes the second hour digit together with the colon.
	 */
	public void backSpacePressed() {
		int caret = getCaretPosition();
		String text = getText();
		String temp = "";
	
		if ( caret == 0 ) {	return;	}
		else if ( caret != 3 ) {
			temp = text.substring(0, caret-1) + text.substring( caret, text.length() );
			caret--;
		}
		else if ( caret == 3 ) {
			temp = text.substring(0, caret-2) + text.substring( caret, text.length() );
			caret-=2;
		}
	
		setTextFieldText(temp);
		setCaretPosition( caret );
		checkCompleteString();
	}

	public String getValue()
	{
		char[] data = getText().toCharArray();
		String retVal = "";
		for ( int i = 0; i < data.length; i++ ) {
			if ( Character.isDigit( data[i] ) ) {
				retVal+=data[i];
			}
		}
	
		// Partial input such as "12:3" yields "0000".
		if ( retVal.length() < 4 ) retVal="0000";
	
		return retVal;
	}
	
	public void setValue(String data)
	{
		while ( data.length() <= 3 ) data="0"+data;
	
		// After padding, "0", "00", "000" and "0000" all reach this zero branch.
		if (data.compareTo("0000") == 0) {
			if (isBlankWhenZero) { setTextFieldText(""); }
			else { setText("00:00"); }
		}
		else
		{
			setTextFieldText(data);
			checkCompleteString();		
		}
	}

	public boolean check()
	{
		String data=getValue();
		while ( data.length() <= 3 ) data="0"+data;

		// The first digit is 0 to 2, the second at most 3 when the first is 2, and the third at
		// most 5; 2359 passes, while 2400 fails on the second digit.
		if ( data.charAt(0) <= '2' && data.charAt(0) >= '0' )
			if ( ( data.charAt(1) <= '3' || data.charAt(0) < '2' ) && data.charAt(0) >= '0' )
				if ( data.charAt(2) <= '5' && data.charAt(0) >= '0' )
					if ( data.charAt(3) <= '9' && data.charAt(0) >= '0' )
						return true;

		return false;
	}

}
