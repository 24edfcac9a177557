package de.dalsavik.textfield.swing;

import javax.swing.text.BadLocationException;

/**
 * Formatted entry field that displays echo characters instead of the entered text.
 */

public class JFormatedPasswordField extends JFormatedEntryField {

	/**
	 * Real entered text; the document itself only holds echo characters.
	 */
	private String val = "";

	protected char defaultEchoChar = '*';

	protected char echoChar = defaultEchoChar;


	public JFormatedPasswordField(String mask) {
		super(mask);
	}


	/**
	 * Stores the given text and displays one echo character per character.
	 * 
	 * @param t the new text
	 */
	@Override
	public void setText(String t) {
		getText();
		int n = t.length();
		StringBuffer echoBuffer = new StringBuffer(n);
		for (int i = 0; i < n; i++) {
			echoBuffer.append(echoChar);
		}
		// One echo character per entered character, e.g. "abc" is shown as "***".
		super.setTextFieldText(echoBuffer.toString());
		val = t;
		echoBuffer = null;
	}


	/**
	 * Returns the entered text, not the displayed echo characters.
	 * 
	 * @return the text
	 * @see #setText
	 */
	@Override
	public String getText() {
		// Inherited code that reads getText, such as checkString, sees the entered text rather
		// than the echo characters.
		return val;
	}


	/**
	 * Fetches a portion of the entered text.
	 * 
	 * @param offs
	 *            the start index
	 * @param len
	 *            the length
	 * @return the substring
	 * @exception BadLocationException
	 *                if the indices are invalid
	 */
	@Override
	public String getText(int offs, int len) throws javax.swing.text.BadLocationException {
		int n = val.length();
		try {
			return val.substring(offs, offs + len);
		} catch (Exception e) {
			// An offs outside the text is reported as the bad location; otherwise its end is reported.
			if (offs < 0 || offs >= n) {
				throw (new javax.swing.text.BadLocationException(e.toString(), offs));
			} else {
				throw (new javax.swing.text.BadLocationException(e.toString(), offs + len));
			}
		}
	}


	/**
	 * Returns the entered text.
	 * 
	 * @return the text as an char array
	 * @see #setText
	 */
	public char[] getPassword() {
		// Each call returns a new array.
		int n = val.length();
		char oval[] = new char[n];
		val.getChars(0, n, oval, 0);
		return oval;
	}


	public void setEchoChar(char c) {
		String oldVal = super.getText();
		// Only the displayed echo characters are swapped; val is unchanged.
		oldVal = oldVal.replace(echoChar, c);
		echoChar = c;
		super.setTextFieldText(oldVal);
	}


	public char getEchoChar() {
		return echoChar;
	}


	/**
	 * PictureString and the rollback of PictureKey write through this method, so the entered text
	 * is stored and only echo characters are shown.
	 */
	@Override
	public void setTextFieldText(String s) {
		setText(s);
	}


	/**
	 * Pastes into the entered text; the document keeps echo characters only.
	 */
	@Override
	public void paste() {
		int start = getSelectionStart();
		int end = getSelectionEnd();
		String before = super.getText();
		super.paste();
		String shown = super.getText();
		if (shown.equals(before)) {
			return;
		}
		int len = shown.length() - before.length() + end - start;
		setText(val.substring(0, start) + shown.substring(start, start + len) + val.substring(end));
		setCaretPosition(start + len);
	}


	/**
	 * Cuts the selection from the entered text; only echo characters reach the clipboard.
	 */
	@Override
	public void cut() {
		int start = getSelectionStart();
		int end = getSelectionEnd();
		super.cut();
		setText(val.substring(0, start) + val.substring(end));
		setCaretPosition(start);
	}

}
