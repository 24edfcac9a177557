/*
 * Checks that JCalendarEntryLabel keeps the exact instant it is given and renders it in the given
 * time zone and locale. It also checks that the AWT calendar field's change button works when no
 * date is set.
 */
package de.dalsavik.textfield.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;

public class CalendarEntryLabelTest
{
  @Test
  public void keepsTheDateAndShowsItInTheGivenZone()
  {
    // The label is read through its text member, so the test must stay in the same package.
    JCalendarEntryLabel label = new JCalendarEntryLabel(Locale.FRANCE);
    Date d = new Date(1591041600000L); // 2020-06-01 20:00 UTC, 2 June in GMT+12
    label.setDate(d, TimeZone.getTimeZone("GMT+12:00"));
    assertEquals(d, label.getDate());
    // In GMT+12 the instant falls on 2 June, and the French locale names it "2 juin 2020". The
    // assertion message shows the actual text on failure.
    assertTrue(label.text.getText(), label.text.getText().startsWith("2 juin 2020"));
  }

  @Test
  public void calendarButtonOpensOnAnEmptyField()
  {
    Frame frame = new Frame();
    de.dalsavik.textfield.awt.CalendarEntryField field = new de.dalsavik.textfield.awt.CalendarEntryField();
    frame.add(field);
    frame.pack();
    // The frame is made visible so the button's action has a showing window to work from. This
    // needs a display.
    frame.setVisible(true);
    try
    {
      field.setDate((Date) null);
      // The change button is expected at child index 1 of the field.
      Button change = (Button) field.getComponent(1);
      change.getActionListeners()[0].actionPerformed(new ActionEvent(change, ActionEvent.ACTION_PERFORMED, ""));
      assertFalse(change.isEnabled());
    }
    finally
    {
      // Every window is disposed, including any the button opened, so no window outlives the test.
      for (Window w : Window.getWindows())
        w.dispose();
    }
  }
}
