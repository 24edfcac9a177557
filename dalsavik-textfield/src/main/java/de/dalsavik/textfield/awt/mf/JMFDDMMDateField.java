/*
 * Day-and-month variant of the date field that keeps at most four digits and shows them as DD.MM.,
 * with a dot after the day and after the month. The base field's key handling calls
 * checkCompleteString after every edit. backSpacePressed deletes around the dots and then calls it
 * as well. getValue turns the shown text back into four digits, and check and checkDate validate
 * that value against a calendar fixed to the year 2000.
 */
package de.dalsavik.textfield.awt.mf;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class JMFDDMMDateField extends JMFDateField {
	public JMFDDMMDateField()
	{
		super();
		setFormat("*6({#|.})");
	}

	/**
	 * Collects the digits, cuts them to four and puts the dots back in, so "1203" becomes
	 * "12.03.". A caret at 2 or 5, where a dot is inserted, moves past that dot.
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
		if (tmpString.length() > 4) tmpString = tmpString.substring(0,4);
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
		if (stelle > tmpString.length()) stelle = tmpString.length();
		setCaretPosition(stelle);
	}

	/**
	 * Example: text "12.03." with the caret at 3 loses "2." and gives "103.". checkCompleteString
	 * then turns that into "10.3" with the caret at 1.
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
	 * Missing digits are padded with zeros on the right, so "12." returns "1200".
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
		while (tmpString.length() < 4)
		{
			tmpString.append("0");
		}
		return(tmpString.toString());
	}

	public void setValue(String a)
	{
		// A three-digit value such as "103" gets a leading zero and shows as "01.03.".
		if (a.length() == 3) a = "0" + a;
		if (a.compareTo("0") == 0)
		{
			if (isBlankWhenZero) setTextFieldText("");
			else setText("00.00.");
			return;
		}
		setTextFieldText(a);
		checkCompleteString();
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

		// With andEmpty, the all-zero value of an empty field counts as valid. checkDate passes
		// false, and day 0 normalizes to another date, so it fails there.
		if ((andEmpty) && (k.startsWith("0000"))) return(true);
		// The year 2000 is a leap year, so "2902" passes. "3102" normalizes to 2 March, reads back
		// as "0203" and fails.
		GregorianCalendar test = new GregorianCalendar();
		StringBuffer retE = new StringBuffer(4);
		
		// the calendar normalizes invalid dates, so a mismatch means the input was no valid date
		test.set(2000, Integer.parseInt(k.substring(2,4))-1, Integer.parseInt(k.substring(0,2)));
		int value = test.get(Calendar.DATE);
		retE.append((value < 10)?("0"+value):(""+value));
		value = test.get(Calendar.MONTH) + 1;
		retE.append((value < 10)?("0"+value):(""+value));
		if (k.compareTo(retE.toString()) == 0) return(true);
		else return(false);
	}
}
