/*
 * Date entry field that keeps up to eight digits and shows them as DD.MM.YYYY, with dots inserted
 * after the second and fourth digit. The base field's key handling calls checkCompleteString after
 * every edit. Backspace is routed to backSpacePressed, which deletes a dot together with the digit
 * before it and then reformats. getValue reduces the text to an eight-digit DDMMYYYY string, and
 * internCheck compares it with a lenient GregorianCalendar's reading of the same date.
 */
package de.dalsavik.textfield.awt.mf;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class JMFDateField extends JMFField
{
	public JMFDateField()
	{
		super();
		setFormat("*10({#|.})");
	}

	/**
	 * For "12032024" the text becomes "12.032024" and then "12.03.2024". The second substring ends
	 * at laenge+1 because the first dot already made the string one longer. A caret at 2 or 5 is
	 * pushed past the dot inserted there.
	 */
	public void checkCompleteString()
	{
		int stelle;
		int i;
		int laenge;
		char[] daten;
		String tmpString = "";

		stelle = getCaretPosition();
		daten = getText().toCharArray();
		for (i = 0; i < daten.length; i++)
		{
			if(Character.isDigit(daten[i])) tmpString = tmpString+daten[i];
		}
		if (tmpString.length() > 8) tmpString = tmpString.substring(0,8);
		laenge = tmpString.length();
		if (laenge > 1)
		{
			tmpString = tmpString.substring(0,2) + "." + tmpString.substring(2,laenge);
			if (stelle == 2) stelle++;
		}
		if (laenge > 3)
		{
			tmpString = tmpString.substring(0,5) + "." + tmpString.substring(5,laenge+1);
			if (stelle == 5) stelle++;
		}
		setTextFieldText(tmpString);
		if(stelle >tmpString.length()) stelle = tmpString.length();
		setCaretPosition(stelle);
	}

	/**
	 * A caret at 0 leaves the text untouched. The caret is set before checkCompleteString runs,
	 * because that method reads it to place the caret in the rebuilt text.
	 */
	public void backSpacePressed()
	{
		int stelle = getCaretPosition();
		String tmpString = getText();

		if (stelle == 0) return;
		// directly behind a separator dot: remove the dot and the digit before it
		if ((stelle == 3) || (stelle == 6))
		{
			setTextFieldText(tmpString.substring(0,stelle-2)+
											tmpString.substring(stelle,tmpString.length()));
			setCaretPosition(stelle-2);
		}
		else
		{
			setTextFieldText(tmpString.substring(0,stelle-1)+
											tmpString.substring(stelle,tmpString.length()));
			setCaretPosition(stelle-1);
		}
		checkCompleteString();
	}

	/**
	 * Digits are padded with zeros on the right up to eight, so a partly typed "12.03." returns
	 * "12030000".
	 */
	public String getValue()
	{
		char[] daten;
		int i;
		StringBuffer tmpString = new StringBuffer("");

		daten = getText().toCharArray();
		for (i = 0; i < daten.length; i++)
		{
			if(Character.isDigit(daten[i])) tmpString.append(daten[i]);
		}
		while (tmpString.length() < 8)
		{
			tmpString.append("0");
		}
		return(tmpString.toString());
	}

	public void setValue(String a)
	{
		// A seven-digit value such as "1032024" is read as having a single-digit day, which gives
		// "01.03.2024".
		if (a.length() == 7) a = "0" + a;
		if ((a.compareTo("0") == 0)||(a.compareTo("00000000")==0))
		{
			if (isBlankWhenZero) setTextFieldText("");
			else setTextFieldText("00.00.0000");
		} else {
	 
			setTextFieldText(a);
			checkCompleteString();
		}
	} 
	public boolean check()
	{
	   return(internCheck(true));
	}

	public boolean checkDate()
	{
	   return(internCheck(false));
	}

	private boolean internCheck(boolean andEmpty)
	{
		String k = getValue();

		// check accepts the all-zero value of an empty field. checkDate does not, because day 0
		// normalizes to a different date.
		if ((andEmpty) && (k.startsWith("00000000"))) return(true);
		GregorianCalendar test = new GregorianCalendar();
		StringBuffer retE = new StringBuffer(8);
		int value;
		
		// the calendar normalizes invalid dates, so a mismatch means the input was no valid date
		test.set(Integer.parseInt(k.substring(4,8)), Integer.parseInt(k.substring(2,4))-1, Integer.parseInt(k.substring(0,2)));
		// Example: "31022023" normalizes to 3 March 2023 and reads back as "03032023", so the
		// check fails.
		value = test.get(Calendar.DATE);
		retE.append((value < 10)?("0"+value):(""+value));
		value = test.get(Calendar.MONTH) + 1;
		retE.append((value < 10)?("0"+value):(""+value));
		value = test.get(Calendar.YEAR);
		if (value < 1000) value += 2000;
		retE.append(""+value);
		if (k.compareTo(retE.toString()) == 0) return(true);
		else return(false);
	} 
}
