/*
 * Whole-number field with an optional sign. setDisplayFormat builds a picture with one {#|.}
 * element per digit and per grouping separator, and an integer NumberFormat. After each edit,
 * checkCompleteString parses, reformats and restores the caret's distance from the end.
 * getIntValue parses the text back and yields 0 on failure.
 */
package de.dalsavik.textfield.swing.mf;

public class JMFIntField extends JMFField
{
	protected boolean vorzeichen = false;
	protected int stellen = 0;
	
	//Felder fuer ein abweichendes internes Format
	//--------------------------------------------------------

	protected boolean differentData = false;
	protected int dataNach= 0;

	/**
	 * Null until setDisplayFormat; checkCompleteString creates a default instance if it is still
	 * null.
	 */
	protected java.text.NumberFormat nf = null;
	
	public JMFIntField() {
		super();
		setHorizontalAlignment(javax.swing.JTextField.RIGHT);
	}
	
	
	public JMFIntField(int stellen) {
		this();
		setDisplayFormat(stellen, false);
	}
	
	public JMFIntField(int stellen, boolean vorzeichen) {
		this();
		setDisplayFormat(stellen, vorzeichen);
	}
	
	public void setDisplayFormat(int stellen) { setDisplayFormat(stellen, false); }
	
	//--------------------------------------------------------------------------------------------------
	
	public void setDisplayFormat(int stellen, boolean vorzeichen) {
		this.vorzeichen = vorzeichen;
		this.stellen = stellen;
	
		StringBuffer format = new StringBuffer();
	
		// The sign element only ever takes the first position.
		if ( vorzeichen ) { format.append( "{#|.|-}" ); }
	
		for (int i=0;i<this.stellen;i++) { format.append("{#|.}"); }
		// Example: 7 digits give (7-1)/3 = 2 separator positions, 9 positions in total.
		int tausenderPkte = (this.stellen-1)/3;
		for ( int i=0; i < tausenderPkte; i++ )
		{
			format.append("{#|.}");
		}
		
		setFormat(format.toString());

		nf = java.text.NumberFormat.getInstance();
		nf.setMaximumFractionDigits(0);
		// Zero fraction digits rounds any decimals away, and digits above the limit are dropped
		// when formatting.
		nf.setMaximumIntegerDigits(stellen);
	}

	public boolean getDifferentData() { return differentData; }

	/**
	 * A negative value turns differentData off; zero or more turns it on.
	 */
	public void setInternDataFormat(int dataRound)
	{
		dataNach = dataRound;
		if ( dataRound < 0 ) differentData = false;
		else differentData = true;
	}


	//--------------------------------------------------------------------------------------------------


	public void checkCompleteString()
	{
		String data = getText();
		
		int len = data.length();
		String result= "";
		int sicherVorAendernd = len-getCaretPosition();
		try
		{
			if (nf==null) nf = java.text.NumberFormat.getInstance();
			Number n = nf.parse(data);
			result = nf.format(n.intValue());
		}
		catch (java.text.ParseException ex0) { de.dalsavik.util.Trace.error("Error: Text\""+data+"\" for a JMFIntField not allowed!"); }
	
		// When parsing fails, result is still "" and the field is emptied after the error is
		// logged.
		setTextFieldText(result);
		int newCaretPos = result.length()-sicherVorAendernd;
		if ( newCaretPos > result.length() ) newCaretPos = result.length();
		else if ( newCaretPos < 0 ) newCaretPos = 0;
	
		setCaretPosition( newCaretPos );
	}
	
	/**
	 * Plain decimal digits without grouping, so this differs from the displayed text for large
	 * values.
	 */
	public String getValue() { return String.valueOf(getIntValue()); }
	
	public int getIntValue() {

		String data = getText();
		Number n = null;
		try {
			n = nf.parse(data);
		} catch (java.text.ParseException ex0) {
			//nothing. Just ignore that exception !
			n = new Integer(0);
		}
		return n.intValue();

	}
	
	//--------------------------------------------------------------------------------------------------
	
	public void setValue(String data)
	{
		if ( !formatSet )
			de.dalsavik.util.Trace.error("Warning: JMFIntField is used without a display format!");

		//Behandlung von 0-Werten
		if (data.compareTo("0") == 0) {
			// Only the exact string "0" gets blank-when-zero handling.
			if (isBlankWhenZero) { setTextFieldText(""); }
			else { setTextFieldText("0"); }
		}
		else {
			// Written raw and then normalized, so grouping and the digit limit come from nf.
			setTextFieldText(data);		
			checkCompleteString();
		}
	}

	//--------------------------------------------------------------------------------------------------

	public void setValue(int data){ setValue( String.valueOf(data) ); }

}
