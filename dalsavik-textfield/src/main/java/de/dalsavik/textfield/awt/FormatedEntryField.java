/*
 * TextField whose input is restricted by a picture pattern. setFormat wraps the pattern in a
 * PushbackString, parses it into a PictureString and installs PictureKey. PictureKey consumes
 * plain key events and passes each press to the PictureString, which edits the field. If the
 * edited text fails checkTempString and is not empty, the earlier text and caret are put back.
 * displayFormat selects the formatted or the plain key path, and whether clear shows the picture's
 * default string or an empty field.
 */
package de.dalsavik.textfield.awt;

import de.dalsavik.textfield.picture.PictureEntryField;
import de.dalsavik.textfield.picture.PictureString;
import de.dalsavik.textfield.picture.PushbackString;
import de.dalsavik.textfield.picture.SyntaxErrorException;

import java.awt.TextField;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

public class FormatedEntryField extends TextField implements PictureEntryField {
  protected PushbackString format;

  protected PictureString firstElement;

  protected String string;

  protected boolean isParsed;

  protected boolean displayFormat;

  /**
   * Created during field initialisation, before any constructor body runs, so it already exists
   * when a constructor calls setFormat.
   */
  protected PictureKey aSymKey = new PictureKey(this);

  public FormatedEntryField() {
    super();
  }

  public FormatedEntryField(String pic) {
    super();
    setFormat(pic);
    // Set after setFormat, so the clear inside setFormat runs with the default false; the next
    // constructor sets it first so that clear already shows the default string.
    displayFormat = false;
  }

  public FormatedEntryField(String pic, boolean show) {
    super();
    displayFormat = show;
    setFormat(pic);
  }

  public FormatedEntryField(String t, String pic) {
    super();
    setFormat(pic);
    displayFormat = false;
    setText(t);
  }

  public void setTextFieldText(String s) {
    setText(s);
  }

  private void parseFormat() {
    try {
      // Parses only when a pattern exists and has not been parsed yet; on a syntax error isParsed
      // stays false and firstElement keeps its previous value.
      if (format != null && !isParsed)
        firstElement = new PictureString(format);
    } catch (SyntaxErrorException e) {
      isParsed = false;
      return;
    }
    isParsed = true;
  }

  /**
	 * If true, it shows the format by default, rather then a blank entry field.
	 * 
	 * @param aFlag
	 *            true/false
	 */
  public void displayFormat(boolean aFlag) {
    displayFormat = aFlag;
  }

  public boolean processTypedKey(KeyEvent e) {
    // Both key paths rely on a successfully parsed picture in firstElement.
    return firstElement.processTypedKey(this, e);
  }

  public boolean processFormatedTypedKey(KeyEvent e) {
    return firstElement.processFormatedTypedKey(this, e);
  }

  public boolean checkString(String text) {

    return firstElement.checkString(text);
  }

  public boolean checkString() {
    return checkString(getText());
  }

  public void clear() {
    StringBuffer buffer = new StringBuffer();
    if (displayFormat)
      setText(firstElement.defaultString(buffer));
    else
      setText("");
  }

  public void setFormat(String f) {
    format = new PushbackString(f);
    isParsed = false;
    // Removing the listener first lets setFormat be called again without adding a second copy.
    if (aSymKey != null)
      removeKeyListener(aSymKey);

    addKeyListener(aSymKey);

    this.parseFormat();
    clear();
  }

  /**
	 * This class represents a KeyAdapter that listens additionally to the default
	 * awt.TextField-Listener and distributes all 'non-action' keys to the given
	 * text field.
	 */
  static class PictureKey extends KeyAdapter {
	  
    private final FormatedEntryField entryField;

    PictureKey(FormatedEntryField textField) {
      entryField = textField;
    }

    public void keyTyped(KeyEvent kce) {
      // Typed and released events for non-action keys are consumed, so the TextField does not
      // insert the character itself; all editing happens in keyPressed.
      if (kce.getSource() == entryField && !kce.isActionKey()) {
        kce.consume();
      }
    }

    public void keyReleased(KeyEvent kce) {
      if (kce.getSource() == entryField && !kce.isActionKey())
        kce.consume();
    }

    public void keyPressed(KeyEvent kce) {
      if (kce.getSource() == entryField) {
        if (!kce.isActionKey() && entryField.isEditable()) {
          // Keys pressed with Ctrl or Alt go through to the TextField unchanged.
          if (!kce.isControlDown() && !kce.isAltDown()) {
            kce.consume();
            // The text and caret position are saved so a rejected edit can be rolled back.
            String temp = entryField.getText();
            int position = entryField.getCaretPosition();
            if (entryField.displayFormat)
              entryField.processFormatedTypedKey(kce);
            else
              entryField.processTypedKey(kce);
            // restore the previous text if the new one does not fit the picture
            if ((entryField.firstElement.checkTempString(entryField.getText())
                || (entryField.getText().length() == 0))) {}
            else {
              entryField.setText(temp);
              entryField.setCaretPosition(position);
            }
          }
        }
      }
    }
  }
}
