/*
 * Base class for single-line Swing fields whose input is shaped by a picture format. setFormat
 * wraps the format string in a PushbackString, parses it into a PictureString chain and installs a
 * PictureKey listener. That listener consumes raw key events and sends them to processTypedKey,
 * which lets the picture element edit the text and then calls the subclass's checkCompleteString
 * to normalize the whole field. setText is routed to setValue so subclasses can reformat
 * programmatic text, while setTextFieldText writes the text unchanged. Gaining focus selects all
 * text.
 */
package de.dalsavik.textfield.swing.mf;

public abstract class JMFField
	extends javax.swing.JTextField
	implements de.dalsavik.textfield.picture.PictureEntryField, java.awt.event.FocusListener
{
	/**
	 * Taken once from a fresh JFormatedEntryField when the class loads, and put back when display
	 * mode is switched off.
	 */
	private final static javax.swing.border.Border DEFAULT_BORDER = new de.dalsavik.textfield.swing.JFormatedEntryField().getBorder();

	//Attributes needed for formating
	//--------------------------------

	protected de.dalsavik.textfield.picture.PushbackString format;
	/**
	 * Root of the parsed picture; keeps its previous value when a new format fails to parse.
	 */
	protected de.dalsavik.textfield.picture.PictureString firstElement;
	protected String string;
	protected boolean isParsed;

	/**
	 * keyTyped and keyReleased consume every non-action event from the owner, so JTextField's own
	 * insertion never runs and all editing happens in keyPressed.
	 */
	static class PictureKey extends java.awt.event.KeyAdapter
	{
		private final JMFField owner;
		PictureKey(JMFField owner) { this.owner = owner;  }
		public void keyTyped(java.awt.event.KeyEvent e)
		{
			if (e.getSource() == owner && !e.isActionKey()) e.consume();
		}

		public void keyReleased(java.awt.event.KeyEvent e) 
		{ 
			if (e.getSource() == owner && !e.isActionKey()) e.consume(); 
		}

		public void keyPressed(java.awt.event.KeyEvent e)
		{
			Object source = e.getSource();

			if ( source == owner ) {

				// dont consume() the Tab and Escape
				if ( e.getKeyCode() == e.VK_TAB || e.getKeyCode() == e.VK_ESCAPE )  return;

				// Read-only fields get no edits, and a lone Shift press is skipped so it never
				// reaches processTypedKey; action keys such as the arrows are not consumed, so the
				// text component still moves the caret.
				if ( owner.isEditable() && e.getKeyCode() != e.VK_SHIFT ) {
					
					// Copy leaves the text unchanged, so no reformatting follows.
					if (e.isControlDown() && (e.getKeyCode()== e.VK_C || e.getKeyCode()== e.VK_INSERT)) { e.consume(); owner.copy(); }

					else if ((e.isControlDown() && e.getKeyCode()== e.VK_V ) || (e.isShiftDown() && e.getKeyCode()== e.VK_INSERT)) {
						e.consume(); owner.paste();
						//call processTypedKey in order to format the String we get from paste
						owner.processTypedKey(e);
					}

					else if ((e.isControlDown() && e.getKeyCode()== e.VK_X ) || (e.isShiftDown() && e.getKeyCode()== e.VK_DELETE)) {
						e.consume(); owner.cut();
						//call processTypedKey in order to format the String left after cut
						owner.processTypedKey(e);
					}

					else if ( e.getKeyCode() == e.VK_BACK_SPACE && source instanceof de.dalsavik.textfield.swing.mf.JMFDateField ){
						// Backspace is handled specially only for JMFDateField instances; for any
						// other field it falls to the last branch and goes through
						// processTypedKey.
						e.consume(); ((de.dalsavik.textfield.swing.mf.JMFDateField)source).backSpacePressed();
					}

					//only process non action-Keys
					else if ( !e.isControlDown() && !e.isAltDown() && !e.isActionKey() ) {	e.consume(); owner.processTypedKey(e); }
				}
			}
		}
	}

	/**
	 * Called after every picture edit and string check; implementations must rewrite the whole
	 * text in canonical form through setTextFieldText and place the caret.
	 */
	public abstract void checkCompleteString();

	/**
	 * The same instance is removed and added again in setFormat, so repeated setFormat calls do
	 * not stack listeners.
	 */
	protected PictureKey aSymKey = new PictureKey(this);
	//-----------------------------------------------------------------------------


	protected boolean isDisplayField = false;
	protected boolean isBlankWhenZero = false;

	/**
	 * Set only at the end of setFormat; the subclasses' setValue logs a warning while it is false.
	 */
	protected boolean formatSet = false;

	protected boolean boolDisplayField = false;

	public JMFField() { 
		
		super();
		addFocusListener(this);	
	}

	/**
	 * Display mode makes the field read-only, opaque and borderless; because isFocusTraversable
	 * returns isEditable, it also drops out of focus traversal. The property change fires only
	 * when the value actually changes.
	 */
	public void setDisplayField(boolean display){
		boolean oldIsDisplayField = this.boolDisplayField;
		this.boolDisplayField = display;

		if ( boolDisplayField ){
			setEditable(false);
			setOpaque(true);
			setBorder(javax.swing.BorderFactory.createEmptyBorder());
		}
		else
		{
			setEditable(true);
			setOpaque(false);
			setBorder(DEFAULT_BORDER);
		}
		if ( oldIsDisplayField != display )
			firePropertyChange ("displayField", new Boolean( oldIsDisplayField ), new Boolean( display ));
	}

	public boolean isDisplayField(){
		return boolDisplayField;
	}


	public void setBlankWhenZero(boolean value) { isBlankWhenZero = value; }

	public boolean isBlankWhenZero() { return isBlankWhenZero; }




	/**
	 * On SyntaxErrorException, isParsed stays false and firstElement keeps whatever it held
	 * before.
	 */
	private void parseFormat() {
		try {
			if (format != null && !isParsed)
				firstElement = new de.dalsavik.textfield.picture.PictureString(format);
		} catch (de.dalsavik.textfield.picture.SyntaxErrorException e) {
			isParsed = false;
			return;
		}
		isParsed = true;
  }


	/**
	 * Passes this field to the picture element so it can edit the text, then normalizes it with
	 * checkCompleteString. This requires a successful setFormat, since firstElement is null until
	 * then.
	 */
	public boolean processTypedKey(java.awt.event.KeyEvent e) {
		boolean Ret;
		Ret = firstElement.processTypedKey(this, e);
		checkCompleteString();
		return Ret;
	}


	/**
	 * Validates against the picture, then normalizes the current text with checkCompleteString,
	 * whatever data was checked.
	 */
	public boolean checkString(String data){
		boolean Ret;

		Ret = firstElement.checkString(data);
		checkCompleteString();
		return Ret;
	}

	public boolean checkString()
	{
		return checkString(getText());
	}


	public void clear()
	{
		StringBuffer empty = new StringBuffer();

		setTextFieldText("");
	}

	/**
	 * isParsed is reset first so parseFormat really parses the new format. Existing text is then
	 * tested with checkTempString and cleared if it does not fit; clear writes through
	 * setTextFieldText and bypasses setValue.
	 */
	public void setFormat(String editFormat)
	{
		format = new de.dalsavik.textfield.picture.PushbackString(editFormat);
		isParsed = false;

		if ( aSymKey != null ) removeKeyListener( aSymKey );
		addKeyListener( aSymKey );

		parseFormat();

		if (getText() != null )
			if ( !firstElement.checkTempString(getText()) )
				clear();

		formatSet = true;
	}

	//--------------------------------------------------------------------------------------------------


	/** overrides isFocusTraversable(): only editable fields take part in focus traversal.
	 *
	 * @return boolean
	 */
	public boolean isFocusTraversable() { return isEditable(); }

	/**
	 * Raw write used by checkCompleteString implementations; calling setText there would re-enter
	 * setValue, which calls checkCompleteString again.
	 */
	public void setTextFieldText(String v) { super.setText(v);}
	public void setText(String v) { setValue(v); }

	//--------------------------------------------------------------------------------------------------

	public void setValue(String v) { super.setText(v);}
	/**
	 * Writes the decimal string directly, skipping any zero handling in a subclass's
	 * setValue(String) unless the subclass overrides this method too.
	 */
	public void setValue(int v) { super.setText(String.valueOf(v));}
	public String getValue() { return getText(); }

	/**
	 * Backspace of the date-style fields; the others edit through processTypedKey.
	 */
	protected void backSpacePressed() { }

	//--------------------------------------------------------------------------------------------------



	public void focusGained(java.awt.event.FocusEvent e) { selectAll(); }
	public void focusLost(java.awt.event.FocusEvent e) { }

}
