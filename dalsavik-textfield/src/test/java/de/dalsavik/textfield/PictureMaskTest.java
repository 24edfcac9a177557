/*
 * Tests the character filtering of the picture masks and the Swing entry fields. Typed text goes
 * character by character through KeyTyping, and control keys go through press. Both feed
 * KEY_PRESSED events straight to the field's key listeners, without the event queue.
 */
package de.dalsavik.textfield;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.dalsavik.textfield.picture.PictureString;
import de.dalsavik.textfield.picture.PushbackString;
import de.dalsavik.textfield.swing.JFormatedEntryField;
import de.dalsavik.textfield.swing.JFormatedPasswordField;
import de.dalsavik.textfield.swing.JNameEntryField;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import org.junit.Test;

public class PictureMaskTest
{
  @Test
  public void pictureAcceptsWhatFitsTheMask()
  {
    // The mask "##.##" needs two digits, the literal dot and two more digits. "12.3" is one digit
    // short, so it fails just as "1a.34" does.
    PictureString p = new PictureString(new PushbackString("##.##"));
    assertTrue(p.checkString("12.34"));
    assertFalse(p.checkString("1a.34"));
    // A shorter string is refused, not padded, so checkString demands the full mask length.
    assertFalse(p.checkString("12.3"));
  }

  @Test
  public void entryFieldRefusesTypedCharactersOutsideTheMask()
  {
    JFormatedEntryField f = new JFormatedEntryField("####");
    // Each letter is refused on its own while the digits around it still land, so "1a2b3" leaves
    // "123".
    KeyTyping.type(f, "1a2b3");
    assertEquals("123", f.getText());
  }

  @Test
  public void nameFieldCapitalisesAndKeepsItsLength()
  {
    JNameEntryField f = new JNameEntryField("", 5);
    // The first letter comes out upper case and input stops at the length of 5, so "anna-maria" is
    // cut to "Anna-".
    KeyTyping.type(f, "anna-maria");
    assertEquals("Anna-", f.getText());
    assertEquals("Anna", new JNameEntryField("Anna", 5).getText());
    assertEquals("Anna", new de.dalsavik.textfield.awt.NameEntryField("Anna", 5).getText());
  }

  @Test
  public void repetitionCountsWholeRounds()
  {
    // The mask "*2(##).##" repeats "##" twice. The test expects a 9 typed at caret 0 to be
    // inserted in front of "123", giving "9123".
    JFormatedEntryField f = new JFormatedEntryField("*2(##).##");
    f.setTextFieldText("123");
    f.setCaretPosition(0);
    KeyTyping.type(f, "9");
    assertEquals("9123", f.getText());
    // With the second argument true, the field is expected to start filled with one space per
    // position: three rounds of "##" give six.
    assertEquals("      ", new JFormatedEntryField("*3(##)", true).getText());
  }

  @Test
  public void passwordFieldShowsOnlyEchoCharacters() throws Exception
  {
    JFormatedPasswordField f = new JFormatedPasswordField("####");
    KeyTyping.type(f, "12a");
    assertEquals("12", f.getText());
    // getText returns the real characters, while the document holds one echo '*' per character.
    assertEquals("**", f.getDocument().getText(0, f.getDocument().getLength()));

    // A real system clipboard is needed, so this test cannot run on a headless toolkit.
    Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection("34"), null);
    press(f, KeyEvent.VK_V);
    assertEquals("1234", f.getText());
    assertEquals("****", f.getDocument().getText(0, f.getDocument().getLength()));
    // Selecting 1 to 3 covers "23" of "1234", so Ctrl+X should leave "14" with two echo
    // characters.
    f.select(1, 3);
    press(f, KeyEvent.VK_X);
    assertEquals("14", f.getText());
    assertEquals("**", f.getDocument().getText(0, f.getDocument().getLength()));
  }

  private static void press(JFormatedEntryField f, int ctrlKey)
  {
    // A Ctrl-modified key with CHAR_UNDEFINED, so the listener has to act on the key code rather
    // than on a typed character.
    KeyEvent e = new KeyEvent(f, KeyEvent.KEY_PRESSED, 0, KeyEvent.CTRL_DOWN_MASK, ctrlKey, KeyEvent.CHAR_UNDEFINED);
    KeyListener[] listeners = f.getKeyListeners();
    for (int l = 0; l < listeners.length; l++)
      listeners[l].keyPressed(e);
  }
}
