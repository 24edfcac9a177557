/*
 * Decimal field with a fixed number of integer and fraction digits and an optional minus sign.
 * setDisplayFormat builds a picture with one element per allowed character and a locale
 * NumberFormat with fixed fraction digits. After each edit, checkCompleteString parses the text
 * with that NumberFormat and writes it back formatted, keeping the caret the same distance from
 * the end. getDoubleValue parses the text back and yields 0 on failure.
 */
package de.dalsavik.textfield.swing.mf;

public class JMFFloatField extends JMFField
{
	protected int digits = 0;
	protected boolean vorzeichen = false;
	protected int nachkomma=0;
	
	/**
	 * Set by setInternDataFormat and reported by getDifferentData; the formatting code here does
	 * not read them.
	 */
	protected boolean differentData = false;
	protected int dataNach= 0;

	/**
	 * Default instance used until setDisplayFormat replaces it.
	 */
	protected java.text.NumberFormat nf = java.text.NumberFormat.getInstance();
	
	public JMFFloatField() {
		super();
		setHorizontalAlignment(javax.swing.JTextField.RIGHT);
	}
	
	
	public JMFFloatField(int stellen) {
		this();
		setDisplayFormat(stellen);
	}
	
	public JMFFloatField(int stellen, boolean vorzeichen) {
		this();
		setDisplayFormat(stellen, vorzeichen);
	}
	
	public JMFFloatField(int leftDigits, int rightDigits) {
		this();
		setDisplayFormat(leftDigits, rightDigits);
	}
	
	public JMFFloatField(int leftDigits, int rightDigits, boolean vorzeichen) {
		this();
		setDisplayFormat(leftDigits, rightDigits, vorzeichen);
	}
	
	
	
	/**
	 * Defaults to two fraction digits, without a sign.
	 */
	public void setDisplayFormat(int leftSideSize) { setDisplayFormat(leftSideSize, 2, false); }
	
	public void setDisplayFormat(int leftSideSize, int rightSideSize) { setDisplayFormat(leftSideSize, rightSideSize, false); }
	
	public void setDisplayFormat(int leftSideSize, boolean vorzeichen) { setDisplayFormat(leftSideSize, 2, vorzeichen); }
	
	//--------------------------------------------------------------------------------------------------
	
	public void setDisplayFormat(int leftSideSize, int rightSideSize, boolean vorzeichen) {
		this.digits = leftSideSize;
		nachkomma = rightSideSize;
		this.vorzeichen = vorzeichen;
	
		StringBuffer format = new StringBuffer();
	
		String separator = null;
		String base = "{#|,|.}";
	
		if ( vorzeichen )
		{
			this.vorzeichen = true;
			separator = "{#|,|.|-}";
			// With a sign, the set that includes '-' replaces base, so every position accepts it,
			// and one extra leading position is added.
			format.append( base = separator );
		}
	
		// One position per digit plus one for the decimal separator; for 5 and 2 this gives 8.
		for (int i=0;i<leftSideSize+rightSideSize+1;i++) { format.append(base); }
		
		if ( leftSideSize > 1 )
		{
			// Room for grouping separators: with 5 integer digits, (5-1)/3.0 = 1.33 gives 1 extra
			// position (9 in total); with 7 digits it gives 2.
			Float tausenderPkte = new Float( (leftSideSize-1)/3.0 );
			for ( int i=0; i < tausenderPkte.intValue(); i++ )
			{
				format.append(base);
			}
		}

		setFormat( format.toString() );
		
		nf = java.text.NumberFormat.getInstance();
		nf.setMaximumFractionDigits( rightSideSize );
		nf.setMinimumFractionDigits( rightSideSize );
		// NumberFormat drops high-order digits beyond this limit when formatting, so with 3
		// integer digits 1234.5 shows as 234 followed by the fraction.
		nf.setMaximumIntegerDigits( leftSideSize );
	}

//--------------------------------------------------------------------------------------------------

/**
 * @param dataRound: Rundung auf die interne Anzahl von Stellen.
*/
	
	public void setInternDataFormat(int dataRound)
	{
		dataNach = dataRound;
		if ( dataRound < 0 ) differentData = false;
		else differentData = true;
	}

//--------------------------------------------------------------------------------------------------


/**
 * @return boolean : Falls interne und externe Anzahl der Stellen nicht uebereinstimmen.
*/

	public boolean getDifferentData(){ return differentData; }

//--------------------------------------------------------------------------------------------------


	public void checkCompleteString()
	{
		String data = getText();
	
		int len = data.length();
		String result= "";
		// Counts the characters after the caret; keeping this distance from the end stops newly
		// inserted grouping separators on the left from shifting the caret. Example: length 6 with
		// caret at 4 gives 2, so a result of length 8 puts the caret at 6.
		int sicherVorAendernd = len-getCaretPosition();
		
		try {
			// If parsing fails, for example on empty text, result stays "" and the field is
			// emptied.
			Number n = nf.parse(data);
			result = nf.format( n.doubleValue() );
		}
		catch (java.text.ParseException ex0)
		{
			//nothing. Just ignore that exception !
		}
	
		setTextFieldText( result );
	
		// Clamped to the range 0 to result.length().
		int newCaretPos = result.length()-sicherVorAendernd;
		if ( newCaretPos > result.length() ) newCaretPos = result.length();
		else if ( newCaretPos < 0 ) newCaretPos = 0;
	
		setCaretPosition( newCaretPos );
	}
	
//--------------------------------------------------------------------------------------------------
	
	public String getValue()
	{
		// Formatted like the field, so setValue(String) reads it back under the same locale.
		return nf.format( getDoubleValue() );
	}
	
	/**
	 * Empty or unparseable text yields 0.0.
	 */
	public double getDoubleValue() {

		String data = getText();
		Number n = null;
		try {
			n = nf.parse(data);
		} catch (java.text.ParseException ex0) {
			//nothing. Just ignore that exception !
			n = new Double(0.0);
		}
		return n.doubleValue();

	}
	
	
//--------------------------------------------------------------------------------------------------
	
	public void setValue(String data)
	{
		// A missing format is only logged; the value is still written.
		if ( !formatSet )
			de.dalsavik.util.Trace.error("Warnung: JMFFloatField wird ohne Format benutzt!");
		// Only the exact string "0" is blanked; other zero spellings are parsed and reformatted.
		if (data.compareTo("0") == 0) {
			if (isBlankWhenZero) { setTextFieldText(""); }
			else {
				setTextFieldText("0");
			}
		}
		else {
			// The raw string is written first and then parsed with nf, so it must match the locale
			// format nf uses.
			setTextFieldText(data);		
			checkCompleteString();
		}
	}

//--------------------------------------------------------------------------------------------------

	public void setValue(double data)
	{
		// The value goes through the display format, so it is rounded to the shown fraction digits
		// before being reparsed. A blank-when-zero field gets the plain "0" that is blanked.
		setValue( data == 0 && isBlankWhenZero ? "0" : nf.format( data ) );		
	}

}
