package de.dalsavik.textfield;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/** Types characters into a field as its key listeners receive them. */
public class KeyTyping
{
  public static void type(Component field, String chars)
  {
    KeyListener[] listeners = field.getKeyListeners();
    for (int i = 0; i < chars.length(); i++)
    {
      KeyEvent e = new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_UNDEFINED, chars.charAt(i));
      for (int l = 0; l < listeners.length; l++)
        listeners[l].keyPressed(e);
    }
  }
}
