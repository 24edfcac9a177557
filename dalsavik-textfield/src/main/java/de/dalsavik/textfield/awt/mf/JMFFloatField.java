/*
 * Decimal number field whose text is reformatted after every edit by a NumberFormat for the
 * default locale. setDisplayFormat defines both the picture, which limits which characters reach
 * the field, and the NumberFormat with its fixed count of decimals. checkCompleteString parses and
 * reformats the text while keeping the caret at the same distance from the end. getDoubleValue and
 * getValue read the number back and treat unparseable text as zero.
 */
package de.dalsavik.textfield.awt.mf;

import java.text.NumberFormat;
import java.text.ParseException;

public class JMFFloatField extends JMFField
{
	protected int	digits=0;
	protected boolean				vorzeichen=false;
	protected int	nachkomma=0;
	/**
	 * differentData and dataNach are set only by setInternDataFormat and read here only through
	 * getDifferentData.
	 */
	protected boolean differentData = false;
	protected int dataNach = 0;
	protected NumberFormat nf;

	public JMFFloatField()
	{
		super();
	}
	public JMFFloatField(int digits)
	{
		this();
		setDisplayFormat(digits);
	}
	public JMFFloatField(int digits,boolean sign)
	{
		this();
		setDisplayFormat(digits,sign);
	}
	public JMFFloatField(int digits,int decimals)
	{
		this();
		setDisplayFormat(digits,decimals);
	}
	public JMFFloatField(int digits,int decimals,boolean sign)
	{
		this();
		setDisplayFormat(digits,decimals,sign);
	}
	/**
	 * Without a decimals count, two decimals are used.
	 */
	public void setDisplayFormat(int digits)
	{
		setDisplayFormat(digits,2,false);
	}
	public void setDisplayFormat(int digits,int decimals)
	{
		setDisplayFormat(digits,decimals,false);
	}
	public void setDisplayFormat(int digits,boolean sign)
	{
		setDisplayFormat(digits,2,sign);
	}
	public void setDisplayFormat(int digits,int decimals,boolean sign)
	{
		Float tmpFloat;
		StringBuffer tmpFormat;

		this.digits = digits;
		nachkomma = decimals;
		vorzeichen = sign;
		tmpFormat = new StringBuffer();
		String tmpString = "{#|,|.}";
		if(sign)
		{
			vorzeichen=true;
			tmpString = "{#|,|.|-}";
			tmpFormat.append(tmpString);
		}

		// Slots are one optional sign slot, then digits+decimals+1, then one per thousands group.
		// For 7 digits and 2 decimals that is 10 plus (7-1)/3 = 2, so 12 slots in all.
		for(int i = 0;i < digits+decimals+1;i++)
		{
			tmpFormat.append(tmpString);
		}
		// extra positions for the thousands separators
		if(digits > 1)
		{
			tmpFloat = new Float((digits-1)/3.0);
			for(int i = 0; i < tmpFloat.intValue();i++)
			{
				tmpFormat.append(tmpString);
			}
		}
		setFormat(tmpFormat.toString());
		// nf is created only here, so a field built with the no-argument constructor needs
		// setDisplayFormat before its text is reformatted or read.
		nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(decimals);
		nf.setMinimumFractionDigits(decimals);
		nf.setMaximumIntegerDigits(digits);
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
	public boolean getDifferentData()
	{
		return(differentData);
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
		
		// If parsing fails, newString stays empty, so unparseable text clears the field.
		try {
			Number tmpNumber = nf.parse(tmpString);
			newString = nf.format(tmpNumber.doubleValue());

		} catch(ParseException pe){
			
		}

		setTextFieldText(newString);
		// Example: a text of length 6 with the caret at 4 gives stelle 2, and a new text of length
		// 8 puts the caret at 6. The result is clamped to the text bounds.
		laenge = newString.length()-stelle;
		if(laenge > newString.length()) laenge = newString.length();
				else if(laenge < 0) laenge = 0;
		setCaretPosition(laenge);
	}

	public String getValue()
	{
		double value = getDoubleValue();
		// Formatted like the field, so setValue(String) reads it back under the same locale.
		return(nf.format(value));
	}

	public double getDoubleValue()
	{
		String tmpString = getText();
		Number tmpNumber = null;
		double value = 0.0;

		try
		{
			tmpNumber = nf.parse(tmpString);
		} catch(ParseException pe){
			tmpNumber = new Double(0.0);
		}
		value = tmpNumber.doubleValue();
		return(value);
	}

	public void setValue(String a)
	{
		// Only the exact string "0" takes the blank-when-zero path; any other input is
		// reformatted.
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

	public void setValue(double value)
	{
		// Formats first so the string parses back under the same locale rules; a blank-when-zero
		// field gets the plain "0" that setValue(String) blanks.
		setValue(value == 0 && isBlankWhenZero ? "0" : nf.format(value));
	}
}
