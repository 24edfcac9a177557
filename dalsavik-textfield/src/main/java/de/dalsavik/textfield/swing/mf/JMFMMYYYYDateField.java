/*
 * Month and year field shown as MM.YYYY. checkCompleteString keeps at most six digits and puts a
 * dot after the month; getValue returns the digits as MMYYYY, padded with zeros on the right.
 * check and checkDate rebuild the value through GregorianCalendar and compare. The shared key
 * listener sends Backspace to backSpacePressed, which removes the dot together with the digit
 * before it.
 */
package de.dalsavik.textfield.swing.mf;

public class JMFMMYYYYDateField extends JMFDateField
{

	public JMFMMYYYYDateField() {
		super();
		setFormat("*7({#|.})");
	}


	public void checkCompleteString() {
		String temp = "";
		int caret = getCaretPosition();
		char[] data = getText().toCharArray();
	
		// Every non-digit, including the existing dot, is dropped and then rebuilt; typing to
		// "0320245" gives "032024" and then "03.2024".
		for ( int i = 0; i < data.length; i++ ) { if ( Character.isDigit( data[i] ) ) temp += data[i]; }
	
		if ( temp.length() > 6 ) temp = temp.substring(0, 6);
		int len = temp.length();
		if (len > 1) {
			temp = temp.substring(0, 2) + "." + temp.substring(2, len);
			// A caret just after the month digits jumps past the inserted dot.
			if (caret == 2) caret++;
		}
	
		setTextFieldText(temp);
		if (caret > temp.length()) caret = temp.length();
		setCaretPosition(caret);
	}


	/**
	 * Example: "03.2024" with the caret at 3 becomes "0" + "2024" with the caret at 1, which
	 * checkCompleteString turns into "02.024". At any other position only the character before the
	 * caret is removed.
	 */
	protected void backSpacePressed() {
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
		StringBuffer retVal = new StringBuffer();
		// Padding goes on the right, so "03.20" yields "032000".
		for ( int i = 0; i < data.length; i++ ) { if ( Character.isDigit( data[i] ) ) retVal.append( data[i] ); }
	
		while ( retVal.length() < 6 ) retVal.append( "0" );
	
		return retVal.toString();
	}

	public void setValue(String data)
	{
		// A five-digit value such as "32024" gets a leading zero and becomes "032024".
		if ( data.length() == 5 ) data = "0" + data;
	
		// Only the exact string "0" is treated as zero.
		if (data.compareTo("0") == 0) {
			if (isBlankWhenZero) { setTextFieldText(""); }
			else { setTextFieldText("00.0000"); }
		}
		else
		{
			setTextFieldText(data);		
			checkCompleteString();
		}
	}


	/**
	 * Ist das Datum gueltig oder ein Null-Datum.
	 */
	public boolean check()
	{
		return internCheck(true);
	}

	public boolean checkDate()
	{
		return internCheck(false);
	}

	/**
	 * The flag true lets an all-zero value pass as valid.
	 */
	private boolean internCheck( boolean royal )
	{
		String value = getValue();

		if ( royal )
		{
			if ( value.startsWith("000000") )
				return true;
		}

		// The calendar is lenient by default, so an out-of-range month rolls over. "132024"
		// becomes January 2025, giving "012025", which does not match.
		java.util.GregorianCalendar cal = new java.util.GregorianCalendar();
		StringBuffer checkValue = new StringBuffer(6);
		// value is MMYYYY
		cal.set( Integer.parseInt(value.substring(2, 6)), Integer.parseInt(value.substring(0, 2))-1, 1 );

		int x = cal.get( cal.MONTH ) + 1;
		checkValue.append( x < 10 ? "0" + x : "" + x );

		x = cal.get( cal.YEAR );
		if ( x < 1000 ) x += 2002;
		checkValue.append( "" + x );

		if ( value.compareTo(checkValue.toString()) == 0 ) return true;
		else return false;
	}

}
