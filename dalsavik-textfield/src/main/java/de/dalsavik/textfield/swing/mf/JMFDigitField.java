package de.dalsavik.textfield.swing.mf;

import de.dalsavik.util.Trace;

/**
 * An entry field for signed numbers having a fixed amount of digits. Leading zeros are
 * shown as blanks ( " " ). The first column holds the sign.
 * <p>
 * Set the format explicitely by calling setDisplayFormat(int) before using setValue().
 */

public class JMFDigitField extends JMFField {

	/**
	 * Stays 0 until setDisplayFormat is called.
	 */
	private int digits;


	public JMFDigitField() {
		this.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		digits = 0;
	}


	public JMFDigitField(int digits) {
		this();
		setDisplayFormat(digits);
	}


	/**
	 * 
	 * @param digits
	 *            number of digits
	 */
	public void setDisplayFormat(int digits) {
		this.digits = digits;
		// One sign column followed by digits+1 columns that each accept a digit, a sign or a
		// blank. With 3 digits that is "{+|-}" plus four "{#|+|-| }".
		String fmt = "{+|-}";
		for (int i = 0; i <= digits; i++) {
			fmt += "{#|+|-| }";
		}
		setFormat(fmt);
		// Initial text is "+" followed by one blank per digit, e.g. "+   " for 3 digits.
		String val = "+";
		for (int i = 0; i < digits; i++) {
			val += " ";
		}
		setTextFieldText(val);
	}


	@Override
	public void checkCompleteString() {

		String digit = "";
		String val = "";
		boolean isNeg = false;
		boolean isPlus = false;
		int cp = this.getCaretPosition();

		char temp[] = this.getText().toCharArray();
		for (int i = 0; i < temp.length; i++) {
			if (Character.isDigit(temp[i])) {
				digit += temp[i];
			} else if (temp[i] == '-') {
				isNeg = true;
				isPlus = false;
			} else if (temp[i] == '+') {
				isNeg = false;
				isPlus = true;
			}
		}
		// The leftmost digits are kept.
		if (digit.length() > digits) // Cut off surplus digits at the right
		{
			digit = digit.substring(0, digits);
		}
		int ext = digit.length() > digits ? digits : digit.length();

		// Fill up with blanks
		for (int i = 0; i < digits; i++) {
			// Digits are right-aligned behind leading blanks: with 5 digits, "42" becomes "   42".
			if (digits - digit.length() - i > 0) {
				val += " ";
			} else {
				val += digit.charAt(i - digits + digit.length());
			}

		}

		// Without a '-' the sign column always becomes '+'.
		if (isNeg) {
			val = '-' + val;
		} else {
			val = '+' + val;
		}
		setTextFieldText(val);
		if (cp > val.length()) {
			cp = val.length();
		}
		setCaretPosition(cp);
	}


	/**
	 * Liefert die eingegebenen Ziffern als String, bei negativem Vorzeichen mit
	 * führendem '-'; bei leerem Feld "0".
	 * 
	 * @return java.lang.String
	 */
	@Override
	public String getValue() {
		String digit = "";
		boolean isNeg = false;
		boolean isPlus = false;

		char temp[] = this.getText().toCharArray();
		// Only a completely empty field returns "0"; a field holding just the sign and blanks
		// returns an empty string.
		if (temp.length == 0) {
			return "0";
		} else {
			for (int i = 0; i < temp.length; i++) {
				if (Character.isDigit(temp[i])) {
					digit += temp[i];
				} else if (temp[i] == '-') {
					isNeg = true;
					isPlus = false;
				} else if (temp[i] == '+') {
					isNeg = false;
					isPlus = true;
				}
			}
		}
		if (isNeg) {
			digit = '-' + digit;
		}

		return digit;
	}


	public void setValue(String val) {
		if (!formatSet) {
			Trace.error("Warnung: JMFDigitField wird ohne Format benutzt!");
		}
        // An exact "0" is shown as "0" or left empty and is not passed through
        // checkCompleteString.
        if (val.compareTo("0") == 0) {
			if (isBlankWhenZero) {
				setTextFieldText("");
			} else {
				setTextFieldText("0");
			}
		} else {
			setTextFieldText(val);
			checkCompleteString();
		}
	}

}
