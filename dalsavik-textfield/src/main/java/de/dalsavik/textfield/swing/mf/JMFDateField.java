package de.dalsavik.textfield.swing.mf;

import java.util.GregorianCalendar;

/**
 * This field simulates the usual inputfield for a date. Syntax: May contain digits and
 * dots. Displaying a valid date (determined by GregorianCalendar) is not explicitely
 * asserted; use checkDate() for that.
 * 
 * @see            GregorianCalendar
 * @see            JMFDDMMDateField
 * 
 */

public class JMFDateField extends JMFField {

	public JMFDateField() {
		super();
		// Up to ten digits or dots, matching "DD.MM.YYYY".
		setFormat("*10({#|.})");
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
		// At most eight digits are kept; extra digits on the right are dropped.
		if (digit.length() > 8) {
			digit = digit.substring(0, 8);
		}
		int len = digit.length();
		if (len > 1) {
			digit = digit.substring(0, 2) + "." + digit.substring(2, len);
			if (cp == 2) {
				cp++;
			}
		}
		if (len > 3) {
			// Dots are re-inserted after day and month, e.g. "12345678" becomes "12.34.5678".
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
		if (cp != 3 && cp != 6) {
			// Caret 3 or 6 sits right after a dot, so the dot and the digit before it are removed
			// together.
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
	 * Returns the entered digits, filled up with '0' to eight digits (DDMMYYYY).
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
		// Padding is on the right: "12.34.5" gives "12345000".
		while (value.length() < 8) {
			value += "0";
		}
		return value;
	}


	/**
	 * @param v
	 *            java.lang.String
	 */
	@Override
	public void setValue(String v) {
		// A seven-digit value gets a leading zero: "1234567" becomes "01234567".
		if (v.length() == 7) {
			v = "0" + v;
		}
        // Both "0" and "00000000" count as zero.
        if (v.compareTo("0") == 0 || v.compareTo("00000000") == 0) {
			if (isBlankWhenZero) {
				setTextFieldText("");
			} else {
				setTextFieldText("00.00.0000");
			}
		} else {
			setTextFieldText(v);
			checkCompleteString();
		}
	}


	/**
	 * Liefert ein Boolean, ob dieses Datum korrekt ist; 00000000 wird als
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
		if (isStandardCheck && d.startsWith("00000000")) {
			return true;
		}
        GregorianCalendar cal = new GregorianCalendar();
		StringBuffer strB = new StringBuffer(8);
		// The calendar is lenient, so an invalid day or month rolls over into another value and no
		// longer matches d.
		cal.set(Integer.parseInt(d.substring(4, 8)), Integer.parseInt(d.substring(2, 4)) - 1,
				Integer.parseInt(d.substring(0, 2)));
		int day = cal.get(java.util.Calendar.DAY_OF_MONTH);
		strB.append(day < 10 ? "0" + day : "" + day);

		int month = cal.get(java.util.Calendar.MONTH);
		month++;
		strB.append(month < 10 ? "0" + month : "" + month);
		int year = cal.get(java.util.Calendar.YEAR);
		// Years below 1000 read back get 2002 added, so an entered year "0005" compares as "2007"
		// and fails.
		if (year < 1000) {
			year += 2002;
		}
		strB.append("" + year);

		if (d.compareTo(strB.toString()) == 0) {
			return true;
		} else {
			return false;
		}
	}
}
