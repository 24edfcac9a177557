package de.dalsavik.textfield.swing.mf;

import java.util.GregorianCalendar;

/**
 * This field simulates the usual inputfield for a date when the year is set separately.
 * Syntax: May contain digits and dots. Displaying a valid date (determined by
 * GregorianCalendar) is not explicitely asserted; use checkDate() for that.
 * 
 * @see            GregorianCalendar
 * @see            JMFDateField
 * 
 */

public class JMFDDMMDateField extends JMFDateField {

	public JMFDDMMDateField() {
		super();
		// Up to six digits or dots, matching "DD.MM.".
		setFormat("*6({#|.})");
	}


	@Override
	public void checkCompleteString() {

		String digit = "";
		int cp = this.getCaretPosition();

		char temp[] = this.getText().toCharArray();
		for (int i = 0; i < temp.length; i++) {
			if (Character.isDigit(temp[i])) {
				digit += temp[i];
			}
		}
		// At most four digits are kept; extra digits on the right are dropped.
		if (digit.length() > 4) {
			digit = digit.substring(0, 4);
		}
		int len = digit.length();
		if (len > 1) {
			// Dots are re-inserted after day and month, e.g. "1234" becomes "12.34.". A caret
			// sitting where a dot is inserted moves past it.
			digit = digit.substring(0, 2) + "." + digit.substring(2, len);
			if (cp == 2) {
				cp++;
			}
		}
		if (len > 3) {
			digit = digit.substring(0, 5) + "." + digit.substring(5, len + 1);
			if (cp == 5) {
				cp++;
			}
		}
		setTextFieldText(digit);

		if (cp > digit.length()) {
			cp = digit.length();
		}
		setCaretPosition(cp);
	}


	@Override
	protected void backSpacePressed() {
		int cp = this.getCaretPosition();
		String s = getText();
		String digit = "";

		if (cp == 0) {
			return;
		}
		// Caret 3 or 6 sits right after a dot, so the dot and the digit before it are removed
		// together, e.g. "12.34." with caret 3 gives "134." and then "13.4".
		if (cp != 3 && cp != 6) {
			s = s.substring(0, cp - 1) + s.substring(cp, s.length());
			cp--;
		} else {
			s = s.substring(0, cp - 2) + s.substring(cp, s.length());
			cp -= 2;
		}
		setTextFieldText(s);
		setCaretPosition(cp);
		checkCompleteString();
	}


	/**
	 * Returns the entered digits, filled up with '0' to four digits (DDMM).
	 * 
	 */

	@Override
	public String getValue() {
		char temp[] = this.getText().toCharArray();
		String value = "";

		for (int i = 0; i < temp.length; i++)
			if (Character.isDigit(temp[i])) {
				value += temp[i];
			}
		// Padding is on the right: "12.3" gives "1230".
		while (value.length() < 4) {
			value += "0";
		}
		return value;
	}


	@Override
	public void setValue(String v) {
		// A three-character value gets a leading zero: "134" becomes "0134".
		if (v.length() == 3) {
			v = "0" + v;
		}
        if (v.compareTo("0") == 0) {
			if (isBlankWhenZero) {
				setTextFieldText("");
			} else {
				setTextFieldText("00.00.");
			}
		} else {
			setTextFieldText(v);
			checkCompleteString();
		}
	}


	/**
	 * Liefert ein Boolean, ob dieses Datum korrekt ist; 0000 wird als
	 * korrekt zurückgegeben
	 * 
	 * @return boolean ;
	 */
	public boolean check() {
		return internCheck(true);
	}


	/**
	 * Liefert ein Boolean, ob dieses Datum korrekt ist
	 * 
	 * @return boolean ;
	 */
	public boolean checkDate() {
		return internCheck(false);
	}


	private boolean internCheck(boolean isStandardCheck) {
		String d = getValue();
		// Only check() accepts "0000"; checkDate() rejects it because day 0 rolls back into the
		// previous month.
		if (isStandardCheck && d.startsWith("0000")) {
			return true;
		}
        GregorianCalendar cal = new GregorianCalendar();
		StringBuffer strB = new StringBuffer(4);
		// The year is fixed at 2002, which is not a leap year, so day 29 of month 02 fails. The
		// lenient calendar rolls day 31 of month 04 into month 05, so the comparison below fails.
		cal.set(2002, Integer.parseInt(d.substring(2, 4)) - 1, Integer.parseInt(d.substring(0,
				2)));
		int day = cal.get(java.util.Calendar.DAY_OF_MONTH);
		strB.append(day < 10 ? "0" + day : "" + day);

		int month = cal.get(java.util.Calendar.MONTH);
		month++;
		strB.append(month < 10 ? "0" + month : "" + month);

		if (d.compareTo(strB.toString()) == 0) {
			return true;
		} else {
			return false;
		}
	}
}
