/*
 * Interface a text component implements so PictureString can read its text, caret and selection,
 * and write back the reformatted text and caret position.
 */
package de.dalsavik.textfield.picture;

////////////////////////////////////////////////
//
// PictureEntryField
//
////////////////////////////////////////////////

public interface PictureEntryField
{
   public int getCaretPosition();
   public void setCaretPosition(int pos);
   public int getSelectionStart();
   public int getSelectionEnd();

   public void setText(String text);
   public void setTextFieldText(String text);

   public String getText();
}
