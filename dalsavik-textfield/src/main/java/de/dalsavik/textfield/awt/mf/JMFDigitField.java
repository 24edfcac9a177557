/*
 * Signed whole-number field of fixed width that right-aligns its digits behind a leading '+' or
 * '-'. setDisplayFormat sets the width and the picture, and checkCompleteString rebuilds the text
 * after each key, so an edited field shows a sign followed by exactly that many positions.
 * getValue strips the padding to give back a plain signed digit string.
 */
package de.dalsavik.textfield.awt.mf;

public class JMFDigitField extends JMFField {
	private int	anzahlStellen=0;

	public JMFDigitField()
	{ super(); }

	public JMFDigitField(int stellen)
	{
		this();
		setDisplayFormat(stellen);
	}
	/**
	 * The picture has one sign slot plus stellen+1 slots that accept digits, signs or blanks. The
	 * text starts as "+" followed by stellen blanks.
	 */
	public void setDisplayFormat(int stellen)
	{
		String tmpFormat;
		anzahlStellen = stellen;
		tmpFormat = "{+|-}";
		for(int i = 0;i <= stellen;i++)
		{
			tmpFormat=tmpFormat + "{#|+|-| }";
		}
		setFormat(tmpFormat);
		tmpFormat = "+";
		for(int i = 0;i < stellen;i++) tmpFormat = tmpFormat + " ";
		setTextFieldText(tmpFormat);
	}

	public void checkCompleteString()
	{
		int stelle;
		int i;
		int sign=0,komma;
		char[] daten;
		String tmpString="",newString = "";

		stelle = getCaretPosition();
		daten = getText().toCharArray();
		// The last '+' or '-' in the text decides the sign. With width 5 and digits "42" the
		// result is "+   42". Digits beyond the width are cut from the right, so the first ones
		// are kept.
		for (i = 0; i < daten.length; i++)
		{
			if (Character.isDigit(daten[i])) tmpString = tmpString+daten[i];
			else if (daten[i] == '-')	sign = 1;
				else if	(daten[i] == '+') sign = 0;
		}
		if(tmpString.length()>anzahlStellen) tmpString = tmpString.substring(0,anzahlStellen);
		if(tmpString.length()>anzahlStellen) komma = anzahlStellen;
		else komma = tmpString.length();
		// right-align the digits, padding with blanks on the left
		for(i = 0;i < anzahlStellen;i++)
		{
			if((anzahlStellen-tmpString.length()-i)>0) newString=newString+" ";
			else newString = newString + tmpString.charAt(i-anzahlStellen+tmpString.length());
		}
		if(sign != 0) tmpString='-'+newString;
		else tmpString = '+'+newString;
		setTextFieldText(tmpString);
		if (stelle > tmpString.length()) stelle = tmpString.length();
    setCaretPosition(stelle);
	}

	/**
	 * Blanks are dropped, so "-   42" yields "-42". An empty text yields "0", while a text holding
	 * only the sign and blanks yields an empty string.
	 */
	public String getValue()
	{
		char[] daten;
		int i;
		boolean sign=false;
		String tmpString = "";

		daten = getText().toCharArray();
		if(daten.length == 0) return("0");
		for (i = 0; i < daten.length; i++)
		{
			if(Character.isDigit(daten[i])) tmpString = tmpString+daten[i];
			else if (daten[i] == '-')	sign = true;
				else if	(daten[i] == '+') sign = false;
		}
		if(sign) tmpString='-'+tmpString;
		return(tmpString);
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

}
