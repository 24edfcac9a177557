/*
 * Checks each typed field in both its Swing and its AWT form. Values go in as typed keys through
 * KeyTyping or through setValue, and the tests assert the parsed value, the shown text or the
 * result of check(). Float fields take their NumberFormat from the default locale when their
 * display format is set, so one test switches that locale and restores it in a finally block.
 */
package de.dalsavik.textfield;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.junit.Test;

/**
 * The typed fields of both the AWT and the Swing set take a good value and refuse a bad one.
 */
public class TypedFieldsTest
{
  @Test
  public void numberFieldsTakeDigitsAndDropLetters()
  {
    // The int field with 4 digits drops the letter, so "12a3" reads back as 123.
    de.dalsavik.textfield.swing.mf.JMFIntField si = new de.dalsavik.textfield.swing.mf.JMFIntField(4);
    KeyTyping.type(si, "12a3");
    assertEquals(123, si.getIntValue());
    de.dalsavik.textfield.awt.mf.JMFIntField ai = new de.dalsavik.textfield.awt.mf.JMFIntField(4);
    KeyTyping.type(ai, "12a3");
    assertEquals(123, ai.getIntValue());

    // The zero-digit field with 5 places is expected to fill the missing places with zeros on the
    // right, so "12a3" becomes "12300".
    de.dalsavik.textfield.swing.mf.JMFZeroDigitField sz = new de.dalsavik.textfield.swing.mf.JMFZeroDigitField(5);
    KeyTyping.type(sz, "12a3");
    assertEquals("12300", sz.getValue());
    de.dalsavik.textfield.awt.mf.JMFZeroDigitField az = new de.dalsavik.textfield.awt.mf.JMFZeroDigitField(5);
    KeyTyping.type(az, "12a3");
    assertEquals("12300", az.getValue());

    de.dalsavik.textfield.swing.mf.JMFDigitField sd = new de.dalsavik.textfield.swing.mf.JMFDigitField(5);
    sd.setValue("123");
    sd.setCaretPosition(1);
    // 'x' is refused; the expected value "4123" shows the 4 added to "123" and nothing more.
    KeyTyping.type(sd, "4x");
    assertEquals("4123", sd.getValue());
    de.dalsavik.textfield.awt.mf.JMFDigitField ad = new de.dalsavik.textfield.awt.mf.JMFDigitField(5);
    ad.setValue("123");
    ad.setCaretPosition(1);
    KeyTyping.type(ad, "4x");
    assertEquals("4123", ad.getValue());

    de.dalsavik.textfield.swing.mf.JMFFloatField sf = new de.dalsavik.textfield.swing.mf.JMFFloatField(3, 2);
    // 12.5 is shown with two decimals under the field's NumberFormat. A typed 'x' must not change
    // the value read back.
    sf.setValue(12.5);
    KeyTyping.type(sf, "x");
    assertEquals(12.5, sf.getDoubleValue(), 0.001);
    de.dalsavik.textfield.awt.mf.JMFFloatField af = new de.dalsavik.textfield.awt.mf.JMFFloatField(3, 2);
    af.setValue(12.5);
    KeyTyping.type(af, "x");
    assertEquals(12.5, af.getDoubleValue(), 0.001);
  }

  @Test
  public void numberFieldsKeepTheirValueAndBlankZero()
  {
    Locale old = Locale.getDefault();
    // The default locale must be set before the fields are built, because setDisplayFormat, called
    // from the constructor, fetches NumberFormat.getInstance() at that moment.
    Locale.setDefault(Locale.GERMANY);
    try
    {
      // Five integer digits and one decimal: 1234.5 formats in German as "1.234,5". Passing
      // getValue back into setValue parses that text under the same locale, so the value survives
      // the round trip.
      de.dalsavik.textfield.swing.mf.JMFFloatField sf = new de.dalsavik.textfield.swing.mf.JMFFloatField(5, 1);
      sf.setValue(1234.5);
      sf.setValue(sf.getValue());
      assertEquals(1234.5, sf.getDoubleValue(), 0.001);
      de.dalsavik.textfield.awt.mf.JMFFloatField af = new de.dalsavik.textfield.awt.mf.JMFFloatField(5, 1);
      af.setValue(1234.5);
      af.setValue(af.getValue());
      assertEquals(1234.5, af.getDoubleValue(), 0.001);
    }
    finally
    {
      Locale.setDefault(old);
    }

    de.dalsavik.textfield.swing.mf.JMFFloatField sf = new de.dalsavik.textfield.swing.mf.JMFFloatField(3, 2);
    sf.setBlankWhenZero(true);
    // The string "0" is the zero case of setValue, which a blank-when-zero field turns into empty
    // text.
    sf.setValue("0");
    assertEquals("", sf.getText());
    de.dalsavik.textfield.swing.mf.JMFIntField si = new de.dalsavik.textfield.swing.mf.JMFIntField(4);
    si.setBlankWhenZero(true);
    // The int field is expected to blank zero the same way when it is given the number 0.
    si.setValue(0);
    assertEquals("", si.getText());
    si.setDisplayField(true);
    assertTrue(si.isDisplayField());

    // Without a display format, the Swing float field still has the default NumberFormat from its
    // field initializer, so "12" parses to 12.0. setValue only logs a warning about the missing
    // format.
    de.dalsavik.textfield.swing.mf.JMFFloatField unformatted = new de.dalsavik.textfield.swing.mf.JMFFloatField();
    unformatted.setValue("12");
    assertEquals(12.0, unformatted.getDoubleValue(), 0.001);
  }

  @Test
  public void dateFieldsCheckTheCalendar()
  {
    de.dalsavik.textfield.swing.mf.JMFDateField sd = new de.dalsavik.textfield.swing.mf.JMFDateField();
    // Eight digits are typed, and the field is expected to insert the dots itself, giving
    // "31.12.2020".
    KeyTyping.type(sd, "31122020");
    assertEquals("31.12.2020", sd.getText());
    assertTrue(sd.check());
    // 31 February is a well-formed string but no calendar date, so check() must fail.
    sd.setValue("31022020");
    assertFalse(sd.check());
    de.dalsavik.textfield.awt.mf.JMFDateField ad = new de.dalsavik.textfield.awt.mf.JMFDateField();
    KeyTyping.type(ad, "31122020");
    assertTrue(ad.check());
    ad.setValue("31022020");
    assertFalse(ad.check());

    de.dalsavik.textfield.swing.mf.JMFDDMMDateField sdm = new de.dalsavik.textfield.swing.mf.JMFDDMMDateField();
    KeyTyping.type(sdm, "3112");
    assertTrue(sdm.check());
    // The day-month field checks the day against the month: 31 February fails here too.
    sdm.setValue("3102");
    assertFalse(sdm.check());
    de.dalsavik.textfield.awt.mf.JMFDDMMDateField adm = new de.dalsavik.textfield.awt.mf.JMFDDMMDateField();
    KeyTyping.type(adm, "3112");
    assertTrue(adm.check());
    adm.setValue("3102");
    assertFalse(adm.check());

    de.dalsavik.textfield.swing.mf.JMFMMYYYYDateField smy = new de.dalsavik.textfield.swing.mf.JMFMMYYYYDateField();
    KeyTyping.type(smy, "122020");
    assertEquals("12.2020", smy.getText());
    assertTrue(smy.check());
    // Month 13 is refused by the month-year field.
    smy.setValue("132020");
    assertFalse(smy.check());
    de.dalsavik.textfield.awt.mf.JMFMMYYYYDateField amy = new de.dalsavik.textfield.awt.mf.JMFMMYYYYDateField();
    KeyTyping.type(amy, "122020");
    assertTrue(amy.check());
    amy.setValue("132020");
    assertFalse(amy.check());

    de.dalsavik.textfield.awt.mf.JMFShortDateField as = new de.dalsavik.textfield.awt.mf.JMFShortDateField();
    // The 'x' is dropped and the dot is inserted, so the text reads "12.2020".
    KeyTyping.type(as, "12x2020");
    assertEquals("12.2020", as.getText());
    as.setValue("12345");
    // Five digits given to the six-digit short date field come back padded with a leading zero.
    assertEquals("012345", as.getValue());

    // GregorianCalendar builds midnight in the default time zone. The field is expected to return
    // that same instant from getDate.
    Date day = new GregorianCalendar(2020, Calendar.DECEMBER, 31).getTime();
    Locale us = new Locale("en", "US");
    de.dalsavik.textfield.swing.JDateEntryField sde = new de.dalsavik.textfield.swing.JDateEntryField(day, us);
    assertEquals("12/31/2020", sde.getText());
    assertEquals(day, sde.getDate());
    // 31 February is expected to yield a null date rather than a date rolled over into March.
    sde.setText("02/31/2020");
    assertNull(sde.getDate());
    de.dalsavik.textfield.awt.DateEntryField ade = new de.dalsavik.textfield.awt.DateEntryField(day, us);
    assertEquals("12/31/2020", ade.getText());
    // The AWT field also accepts the date as text in the US pattern and parses it back to the same
    // instant.
    ade = new de.dalsavik.textfield.awt.DateEntryField("12/31/2020", us);
    assertEquals(day, ade.getDate());
  }

  @Test
  public void timeFieldsCheckHoursAndMinutes()
  {
    de.dalsavik.textfield.swing.mf.JMFTimeField st = new de.dalsavik.textfield.swing.mf.JMFTimeField();
    KeyTyping.type(st, "2359");
    // Four digits become "23:59" with the colon inserted.
    assertEquals("23:59", st.getText());
    assertTrue(st.check());
    // Hour 25 and minute 67 are both out of range, so check() fails. Setting "1430" afterwards
    // shows that the field recovers.
    st.setValue("2567");
    assertFalse(st.check());
    st.setValue("1430");
    assertTrue(st.check());
    de.dalsavik.textfield.awt.mf.JMFTimeField at = new de.dalsavik.textfield.awt.mf.JMFTimeField();
    KeyTyping.type(at, "2359");
    assertTrue(at.check());
    at.setValue("2567");
    assertFalse(at.check());
  }
}
