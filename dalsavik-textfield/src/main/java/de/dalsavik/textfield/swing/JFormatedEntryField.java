package de.dalsavik.textfield.swing;

import de.dalsavik.textfield.picture.PictureEntryField;
import de.dalsavik.textfield.picture.PictureString;
import de.dalsavik.textfield.picture.PushbackString;
import de.dalsavik.textfield.picture.SyntaxErrorException;

/**
 * Ein "formatiertes" TextFeld basierend auf dem Picture-Konzept.
 *
 * Shortcut für Formate: FMT_ALLNONLETTERSNONDIGITS entspricht in etwa allen Zeichen außer
 * Buchstaben und Ziffern.
 *
 */
public class JFormatedEntryField extends javax.swing.JTextField implements PictureEntryField,
		java.awt.event.FocusListener {

	/**
	 * Characters outside digits and letters
	 */
	public final static String FMT_ALLNONLETTERSNONDIGITS = "\\ |\\!|\\\"|\\\u0131|\\$|\\%|\\&|\\/|\\(|\\)|\\{|\\}|\\[|\\]|\\=|\\?|\\\\|\\\u00d4|\\`|\\+|\\*|\\~|\\'|\\#|\\_|\\-|\\.|\\:|\\,|\\;|\\@|\\||\\<|\\>|\\\u2019|\\\u00af|\\^|\\\u00ca|\\\u2019";

	/**
	 * Border of a plain field, restored when the display mode is switched off.
	 */
	private static final javax.swing.border.Border DEFAULT_BORDER =
			new JFormatedEntryField().getBorder();
	/**
	 * firstElement is rebuilt from format only while isParsed is false; setFormat resets the flag
	 * before parsing.
	 */
	protected PushbackString format;
	protected PictureString firstElement;
	protected String string;
	protected boolean isParsed;
	protected boolean displayFormat;
	/**
	 * Initialised with the field, so it already exists when a constructor calls setFormat.
	 */
	protected PictureKey aSymKey = new PictureKey(this);
	protected boolean boolDisplayField = false;
	protected boolean isBlankWhenZero = false;

	/**
	 * Creates a field without format and installs the focus listener.
	 * 
	 */
	public JFormatedEntryField() {
		// No format is set here, so firstElement stays null until setFormat runs; the key and
		// check methods need it.
		addFocusListener(this);
	}

	/**
	 * @param mask
	 *            the picture format
	 */
	public JFormatedEntryField(String mask) {
		super();
		setFormat(mask);
		displayFormat = false;
		addFocusListener(this);
	}

	/**
	 * @param mask
	 *            the picture format
	 * @param df
	 *            whether the format is displayed while typing
	 */
	public JFormatedEntryField(String mask, boolean df) {
		// Set before setFormat, because setFormat may call clear(), which reads displayFormat to
		// choose the default text.
		this.displayFormat = df;
		setFormat(mask);
		addFocusListener(this);
	}

	/**
	 * @param str
	 *            the initial text
	 * @param mask
	 *            the picture format
	 */
	public JFormatedEntryField(String str, String mask) {
		super();
		setFormat(mask);
		displayFormat = false;
		// Bypasses setText, so an initial "0" is kept even if blank-when-zero is on later.
		setTextFieldText(str);
		addFocusListener(this);
	}


	/**
	 * Schaltet das Feld in einen nicht editierbaren Anzeigemodus ohne Rahmen.
	 * 
	 * @param boolDisplayField BOOLEAN
	 */
	public void setDisplayField(boolean boolDisplayField) {
		boolean oldValue = this.boolDisplayField;
		this.boolDisplayField = boolDisplayField;

		if (this.boolDisplayField) {
			setEditable(false);
			setOpaque(true);
			setBorder(javax.swing.BorderFactory.createEmptyBorder());
		} else {
			setEditable(true);
			setOpaque(false);
			setBorder(DEFAULT_BORDER);
		}
		if (oldValue != boolDisplayField) {
			firePropertyChange("displayField", Boolean.valueOf(oldValue), Boolean
					.valueOf(boolDisplayField));
		}
	}


	public boolean isDisplayField() {
		return boolDisplayField;
	}


	/**
	 * Bei einer "blank when zero" - Komponente wird ein Wert 0 anstelle der Ausgabe von Nullen
	 * durch blank repräsentiert
	 * 
	 * @param b BOOLEAN
	 */
	public void setBlankWhenZero(boolean b) {
		this.isBlankWhenZero = b;
	}


	public boolean isBlankWhenZero() {
		return isBlankWhenZero;
	}


	/**
	 * On a SyntaxErrorException isParsed stays false and firstElement keeps its previous value,
	 * which is null if no format was parsed yet.
	 */
	private void parseFormat() {
		try {
			if (this.format != null && !this.isParsed) {
				this.firstElement = new PictureString(this.format);
			}
		} catch (SyntaxErrorException e) {
			this.isParsed = false;
			return;
		}
		this.isParsed = true;
	}


	/**
	 * @param b BOOLEAN
	 */
	public void displayFormat(boolean b) {
		displayFormat = b;
	}


	public boolean processTypedKey(java.awt.event.KeyEvent e) {
		return firstElement.processTypedKey(this, e);
	}


	public boolean processFormatedTypedKey(java.awt.event.KeyEvent e) {
		return firstElement.processFormatedTypedKey(this, e);
	}


	public boolean checkString(String str) {
		return firstElement.checkString(str);
	}


	public boolean checkString() {
		return checkString(getText());
	}


	public void clear() {
		StringBuffer str = new StringBuffer();
		// With displayFormat on, clearing fills in the picture's default string instead of leaving
		// the field empty.
		if (displayFormat) {
			setTextFieldText(firstElement.defaultString(str));
		} else {
			setTextFieldText("");
		}
	}


	protected void setFormat(String mask) {
		this.format = new PushbackString(mask);
		this.isParsed = false;
		// Removing before adding keeps exactly one PictureKey registered when the format is
		// changed repeatedly.
		if (aSymKey != null) {
			removeKeyListener(aSymKey);
		}
		addKeyListener(aSymKey);
		parseFormat();

		// Text, der nicht zum neuen Format passt, wird verworfen
		if ((getText() != null) && (!firstElement.checkTempString(getText()))) {
			clear();
		}
	}


	@Override
	public void setText(String s) {
        // Only the exact string "0" is blanked; "00" is shown as is. s must not be null.
        if (isBlankWhenZero && s.compareTo("0") == 0) {
			// A single blank, not an empty string.
			super.setText(" ");
		} else {
			super.setText(s);
		}
	}


	public void setDisplayFormat(String s) {
		setFormat(s);
	}


	@Override
	public boolean isFocusTraversable() {
		// Display-mode fields are not editable and are therefore skipped in focus traversal.
		return isEditable();
	}


	/**
	 * Sets the text directly, bypassing the "blank when zero" handling of setText.
	 * 
	 * @param s the new text
	 */
	public void setTextFieldText(String s) {
		super.setText(s);
	}


	public void focusGained(java.awt.event.FocusEvent e) {
		// With the whole text selected, the first key typed replaces the old value.
		selectAll();
	}


	public void focusLost(java.awt.event.FocusEvent e) {
	}


	/**
	 * KeyListener that filters the key events of a JFormatedEntryField through its
	 * picture format.
	 * 
	 */
	static class PictureKey extends java.awt.event.KeyAdapter {
		private final JFormatedEntryField owner;

		PictureKey(JFormatedEntryField i_owner) {
			owner = i_owner;
		}


		@Override
		public void keyTyped(java.awt.event.KeyEvent e) {
			if (e.getSource() == owner) {
				// Typed and released events are consumed so JTextField does not insert the
				// character itself; insertion happens in keyPressed through the picture.
				if (!e.isActionKey()) {
					e.consume();
				}
			}
		}


		@Override
		public void keyReleased(java.awt.event.KeyEvent e) {
			if (e.getSource() == owner) {
				if (!e.isActionKey()) {
					e.consume();
				}
			}
		}


		@Override
		public void keyPressed(java.awt.event.KeyEvent e) {

			String currValue;
			int currPos;
			if (e.getSource() == owner) {

				switch (e.getKeyCode()) {
				// These keys return before anything is consumed, so focus traversal and escape
				// handling keep working.
				case java.awt.event.KeyEvent.VK_TAB:
				case java.awt.event.KeyEvent.VK_ESCAPE:
					return;
				case java.awt.event.KeyEvent.VK_SHIFT:
					return;
				}
				if (!owner.isEditable()) {
					return;
				}
				// Snapshot of text and caret, restored below if the edit breaks the picture.
				currValue = owner.getText();
				currPos = owner.getCaretPosition();
				if (e.isControlDown()) {
					switch (e.getKeyCode()) {
					case java.awt.event.KeyEvent.VK_C:
					case java.awt.event.KeyEvent.VK_INSERT:
						e.consume();
						owner.copy();
						// Copy leaves the text unchanged and needs no check; paste and cut fall
						// through to the validation below.
						return;
					case java.awt.event.KeyEvent.VK_V:
						e.consume();
						owner.paste();
						break;
					case java.awt.event.KeyEvent.VK_X:
						e.consume();
						owner.cut();
						break;
					}
				}
				if (e.isShiftDown()) {
					switch (e.getKeyCode()) {
					case java.awt.event.KeyEvent.VK_INSERT:
						e.consume();
						owner.paste();
						break;
					case java.awt.event.KeyEvent.VK_DELETE:
						e.consume();
						owner.cut();
						break;
					}
				}
				// Plain, non-action keys go through the picture. Action keys such as arrows and
				// Home are left to JTextField.
				if ((!e.isControlDown()) && (!e.isAltDown())) {
					if (!e.isActionKey()) {
						e.consume();
						if (owner.displayFormat) {
							owner.processFormatedTypedKey(e);
						} else {
							owner.processTypedKey(e);
						}
					}
				}
				// A non-empty result that fails the picture is rolled back to the snapshot; an
				// empty field is always accepted.
				if ((!owner.firstElement.checkTempString(owner.getText()))
						&& owner.getText().length() != 0) {
					owner.setTextFieldText(currValue);
					owner.setCaretPosition(currPos);
				}
			}
		}
	}
}
