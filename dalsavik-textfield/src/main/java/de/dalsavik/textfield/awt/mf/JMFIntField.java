/*
 * Whole-number field that reformats its text after each edit with a default-locale NumberFormat
 * that allows no fractions and a set number of integer digits. setDisplayFormat builds the input
 * picture and the formatter. checkCompleteString parses and reformats the text while keeping the
 * caret's distance from the end, and getIntValue reads the number back.
 */
package de.dalsavik.textfield.awt.mf;

import java.text.NumberFormat;
import java.text.ParseException;

public class JMFIntField extends JMFField
{
	protected	boolean	vorzeichen=false;
	protected	int				stellen=0;
	protected boolean	differentData = false;
	protected int			dataNach=0;

	protected NumberFormat nf;

	public JMFIntField()
	{
		super();
	}
	public JMFIntField(int digits)
	{
		this();
		setDisplayFormat(digits,false);
	}
	public JMFIntField(int digits,boolean sign)
	{
		this();
		setDisplayFormat(digits,sign);
	}
	public void setDisplayFormat(int digits)
	{
		setDisplayFormat(digits,false);
	}
	/**
	 * The picture has an optional sign slot, one slot per digit and one per thousands group, so 7
	 * digits give 7 + (7-1)/3 = 9 slots. The formatter created here must exist before any
	 * reformatting.
	 */
	public void setDisplayFormat(int digits,boolean sign)
	{
		Float tmpFloat;
		StringBuffer tmpFormatBuffer;
		tmpFormatBuffer = new StringBuffer();
		this.vorzeichen = sign;
		this.stellen = digits;

		if(sign) tmpFormatBuffer.append("{#|.|-}");
		for(int i = 0;i < stellen;i++)
		{
			tmpFormatBuffer.append("{#|.}");
		}
		// extra positions for the thousands separators
		tmpFloat = new Float((stellen-1)/3.0f);
		for(int i = 0; i < tmpFloat.intValue();i++)
		{
			tmpFormatBuffer.append("{#|.}");
		}
		setFormat(tmpFormatBuffer.toString());
		nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(0);
		nf.setMaximumIntegerDigits(digits);
	}
	public boolean getDifferentData()
	{
		return(differentData);
	}

	/**
	 * A negative count sets differentData to false, and zero or more sets it to true.
	 */
	public void setInternDataFormat(int dNach)
	{
		dataNach = dNach;
		if(dataNach < 0) differentData = false;
		else differentData = true;
	}


	public void checkCompleteString()
	{
		int stelle;
		int laenge;
		String tmpString = getText();
		
		String newString = "";

		laenge = tmpString.length();

		// caret distance from the end, kept after reformatting
		stelle = tmpString.length()-getCaretPosition();
		
		// On a parse failure newString stays empty and the field is cleared. Otherwise intValue
		// drops any fraction.
		try {
			Number tmpNumber = nf.parse(tmpString);
			newString = nf.format(tmpNumber.intValue());

		} catch(ParseException pe){
			
		}

		setTextFieldText(newString);
		// The caret keeps its distance from the end of the text, clamped to the range 0 through
		// the new length.
		laenge = newString.length()-stelle;
		if(laenge > newString.length()) laenge = newString.length();
				else if(laenge < 0) laenge = 0;
		setCaretPosition(laenge);
	}

	/**
	 * Returns plain digits without grouping separators, and "0" when the text cannot be parsed.
	 */
	public String getValue()
	{
		return(String.valueOf(getIntValue()));
	}

	public int getIntValue()
	{
		String tmpString = getText();
		Number tmpNumber = null;
		int value = 0;

		try {
			tmpNumber = nf.parse(tmpString);
		} catch (ParseException pe) {
			tmpNumber = new Integer(0);
		}
		value = tmpNumber.intValue();
		return(value);
	}

	public void setValue(String a)
	{
		if(a.compareTo("0") == 0)
		{
			if(this.isBlankWhenZero)setTextFieldText("");
			else setTextFieldText("0");
		}
		else
		{
			setTextFieldText(a);
			checkCompleteString();
		}
	}

	/**
	 * Zero becomes "0" and so takes the blank-when-zero path of setValue(String).
	 */
	public void setValue(int value)
	{
		setValue(String.valueOf(value));
	}


}
