package de.dalsavik.textfield;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.dalsavik.textfield.picture.PictureString;
import de.dalsavik.textfield.picture.PushbackString;
import de.dalsavik.textfield.swing.JFormatedEntryField;
import de.dalsavik.textfield.swing.JNameEntryField;

import org.junit.Test;

public class PictureMaskTest
{
  @Test
  public void pictureAcceptsWhatFitsTheMask()
  {
    PictureString p = new PictureString(new PushbackString("##.##"));
    assertTrue(p.checkString("12.34"));
    assertFalse(p.checkString("1a.34"));
    assertFalse(p.checkString("12.3"));
  }

  @Test
  public void entryFieldRefusesTypedCharactersOutsideTheMask()
  {
    JFormatedEntryField f = new JFormatedEntryField("####");
    KeyTyping.type(f, "1a2b3");
    assertEquals("123", f.getText());
  }

  @Test
  public void nameFieldCapitalisesAndKeepsItsLength()
  {
    JNameEntryField f = new JNameEntryField("", 5);
    KeyTyping.type(f, "anna-maria");
    assertEquals("Anna-", f.getText());
  }
}
