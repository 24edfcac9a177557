package de.dalsavik.textfield.awt;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * This class implements a formated Entry field for date values. The default
 * format is "dd.mm.yyyy" with a picture of "{0#|1#|2#|3{0|1}}.{0#|1{0|1|2}}.{19|20}##".
 * This means: The first character of day can be 0,1,2 or 3, the second character
 * can be any digit of the chosen character from first digit. The month is only
 * able to have one of the range '01' to '12', and the year have to start with
 * '19' or '20'. For an us-date format ("mm/dd/yyyy") the given local Locale.US
 * is used.
 */
public class DateEntryField extends FormatedEntryField {

  protected static String PICTURE = "{0#|1#|2#|3{0|1}}.{0#|1{0|1|2}}.{19|20}##";

  protected static String US_PICTURE = "{0#|1{0|1|2}}/{0#|1#|2#|3{0|1}}/{19|20}##";

  protected static String FORMAT = "dd.MM.yyyy";

  protected static String US_FORMAT = "MM/dd/yyyy";

  protected DateFormat dateFormat;

  protected Locale local;

	/**
	 * Constructs a new formated entry field for date values.
	 */
  public DateEntryField() {
    super();
    init(Locale.getDefault());
  }

	/**
	 * Constructs a new formated entry field for date values with the given date
	 * String
	 * 
	 * @param d
	 *            the date
	 */
  public DateEntryField(String d) {
    this();
    setDate(d);
  }

	/**
	 * Constructs a new formated entry field for date values with the given date.
	 * 
	 * @param d
	 *            the date
	 */
  public DateEntryField(Date d) {
    this();
    setDate(d);
  }

	/**
	 * Constructs a new formated entry field for date values with the given date
	 * and Locale
	 * 
	 * @param d
	 *            the date
	 * @param l
	 *            the Locale
	 */
  public DateEntryField(String d, Locale l) {
    this(l);
    setDate(d);
  }

	/**
	 * Constructs a new formated entry field for date values with the given date
	 * and Locale
	 * 
	 * @param d
	 *            the date
	 * @param l
	 *            the Locale
	 */
  public DateEntryField(Date d, Locale l) {
    this(l);
    setDate(d);
  }

	/**
	 * Constructs a new formated entry field for date values with the given
	 * Locale.
	 * 
	 * @param l
	 *            the locale
	 */
  public DateEntryField(Locale l) {
    super();
    init(l);
  }

	/**
	 * Sets the component to a given date String.
	 * 
	 * @param d
	 *            the date
	 */
  public void setDate(String d) {
    try {
      setDate(dateFormat.parse(d));
    } catch (ParseException e) {
      // When parsing fails, the field keeps its text and only a message is printed.
      System.out.println("Different date format expected!");
    }
  }

	/**
	 * Sets the component to a given Calendar date.
	 * 
	 * @param d
	 *            the date
	 */
  public void setDate(Calendar d) {
    setDate(d.getTime());
  }

	/**
	 * Sets the component to a given Date.
	 * 
	 * @param d
	 *            the date
	 */
  public void setDate(Date d) {
    if (d != null) {
      setText(dateFormat.format(d));
    } else {
      // A null date empties the field, or shows the picture's default string when displayFormat is
      // set.
      clear();
    }
  }

	/**
	 * Returns the date of the component as a date.
	 * 
	 * @return the date
	 */
  public Date getDate() {
    String s = getText();
    Date d = null;
    try {
      // Returns null when the text does not parse, for example when the field is blank.
      d = dateFormat.parse(s);
    } catch (ParseException e) {
      System.out.println("Different date format expected!");
    }
    return d;
  }

	/**
	 * Initializes the object with the given Locale.
	 * 
	 * @param l
	 *            the Locale
	 */
  protected void init(Locale l) {
    this.local = l;
    this.dateFormat = new SimpleDateFormat(
      Locale.US.equals(local) ? US_FORMAT : FORMAT);
    // A day or month the calendar does not have fails to parse instead of rolling over.
    this.dateFormat.setLenient(false);
    setFormat(Locale.US.equals(local) ? US_PICTURE : PICTURE);
    // Ten columns fit both dd.MM.yyyy and MM/dd/yyyy.
    setColumns(10);
    // This is set after setFormat, so the clear() inside setFormat still used the earlier flag;
    // later clears and keystrokes use the formatted mode.
    this.displayFormat = true;
  }
}
