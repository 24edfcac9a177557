/*
 * A formatted entry field for dates: init picks a day.month.year or, for Locale.US only, a
 * month/day/year layout, both for the input picture and for the SimpleDateFormat that converts
 * between text and Date. The setters format a Date into the field text, and getDate parses the
 * text back.
 */
package de.dalsavik.textfield.swing;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class JDateEntryField extends JFormatedEntryField
{
  /**
   * Entry picture paired with FORMAT; US_PICTURE swaps the day and month groups to match
   * US_FORMAT.
   */
  protected static String PICTURE
  = "{0#|1#|2#|3{0|1}}.{0#|1{0|1|2}}.{1|2}###";

  protected static String US_PICTURE
  = "{0#|1{0|1|2}}/{0#|1#|2#|3{0|1}}/{1|2}###";

  protected static String FORMAT
  = "dd.MM.yyyy";

  protected static String US_FORMAT
  = "MM/dd/yyyy";

  protected SimpleDateFormat dateFormat;

  protected Locale local;

  public JDateEntryField()
  {
    this.init(Locale.getDefault());
  }

  public JDateEntryField(String pDate)
  {
    this();

    this.setDate(pDate);
  }

  public JDateEntryField(Date pDate)
  {
    this();

    this.setDate(pDate);
  }

  public JDateEntryField(String pDate, Locale pLocale)
  {
    this(pLocale);
    this.setDate(pDate);
  }

  public JDateEntryField(Date pDate, Locale pLocale)
  {
    this(pLocale);
    this.setDate(pDate);
  }

  public JDateEntryField(Locale pLocale)
  {
    this.init(pLocale);
  }

  public void setDate( String pNewDate )
  {
    try
    {
      setDate(dateFormat.parse(pNewDate));
    }
    catch (ParseException e)
    {
      // Unparsable text leaves the field unchanged; the only effect is a printed message.
      System.out.println("Different date format expected!");
    }
  }

  public void setDate( Calendar pNewDate )
  {
    setDate(pNewDate.getTime());
  }

  public void setDate( Date pNewDate )
  {
    // A null date clears the field instead of formatting.
    if ( pNewDate != null )
      setText(dateFormat.format(pNewDate));
    else
      clear();
  }

  public Date getDate()
  {
    String aktDate = getText();
    Date date      = null;

    try {
      // Gives null when the text does not parse, e.g. an empty or partly typed date, or 31.02.2024
      // under non-lenient parsing.
      date = dateFormat.parse(aktDate);
    } catch (ParseException e) {
      System.out.println("Different date format expected!");
    }

    return date;
  }

  protected void init( Locale pLocale )
  {
    local = pLocale;
    // Only an exact match with Locale.US selects the US pattern; Locale.UK or Locale.CANADA get
    // dd.MM.yyyy.
    dateFormat = new SimpleDateFormat(Locale.US.equals(local) ? US_FORMAT : FORMAT);
    // A day or month the calendar does not have fails to parse instead of rolling over.
    dateFormat.setLenient(false);
    setFormat(Locale.US.equals(local) ? US_PICTURE : PICTURE);
    displayFormat = true;
  }
}
