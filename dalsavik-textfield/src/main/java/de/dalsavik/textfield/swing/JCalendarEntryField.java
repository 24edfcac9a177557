/*
 * A compound date control: a read-only FixedTextField shows the date in a medium DateFormat, and a
 * button at its east side opens a modal JCalendarFrame. When a day is picked, the frame calls
 * setDate back, which reformats the text through updateField and fires a "date" property change to
 * listeners registered here. The format's time zone is handed to the popup, so both work with the
 * same calendar day.
 */
package de.dalsavik.textfield.swing;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

public class JCalendarEntryField extends     JPanel
                              implements     Serializable
                              , ActionListener
                              , Accessible
{

  /**
   * Locale handed to the popup for its month and weekday names.
   */
  private Locale iv_locale;

  /**
   * Starts at the moment of construction, so a new field shows today.
   */
  private              Date              date = new Date();
  private              PropertyChangeSupport changes
                                             = new PropertyChangeSupport(this);

  protected            FixedTextField        text;
  protected            JButton               change;
  protected            DateFormat            format;
  protected            JCalendarFrame        calendar;

  public JCalendarEntryField()
  {

    iv_locale = Locale.getDefault();

    this.setLayout(new BorderLayout(1,1));
    // The format must exist before updateField runs below, since that formats date into the text
    // field.
    this.format = DateFormat.getDateInstance(DateFormat.MEDIUM);
    this.text = new FixedTextField();
    this.text.setEditable(false);
    updateField();
    this.add(this.text, BorderLayout.CENTER);

    try
    {
      // If building the icon throws, for example when the resource cannot be found, the catch adds
      // a plain "..." button instead; either way change is set and wired to actionPerformed.
      ImageIcon icon   = new ImageIcon(getClass().getResource("/de/dalsavik/textfield/gifs/calendar.gif"));
      this.change      = new JButton(icon);
      icon.setImageObserver(change);
      this.change.addActionListener(this);
      this.add(this.change, BorderLayout.EAST);
    }
    catch (Exception e)
    {
      this.change      = new JButton("...");
      this.change.addActionListener(this);
      this.add(this.change, BorderLayout.EAST);
    }
  } // Konstruktor ()


  public JCalendarEntryField(Locale lPLocale)
  {
    iv_locale = lPLocale;

    this.setLayout(new BorderLayout(1,1));
    this.format = DateFormat.getDateInstance(DateFormat.MEDIUM,lPLocale);
    this.text = new FixedTextField();
    this.text.setEditable(false);
    updateField();
    this.add(this.text, BorderLayout.CENTER);

    try
    {
      ImageIcon icon = new ImageIcon(getClass().getResource("/de/dalsavik/textfield/gifs/calendar.gif"));
      this.change    = new JButton(icon);
      icon.setImageObserver(change);
      this.change.addActionListener(this);
      this.add(this.change, BorderLayout.EAST);
    }

    catch (Exception e)
    {
      this.change      = new JButton("...");
      this.change.addActionListener(this);
      this.add(this.change, BorderLayout.EAST);
    }
  } // Konstruktor ()


  public synchronized Date getDate()
  {
    return this.date;
  }


  /**
   * The text is updated before notifying; PropertyChangeSupport sends nothing when old and new
   * dates are equal and non-null.
   */
  public void setDate(Date pDate)
  {
    Date      oldDate = this.date;

    this.date = pDate;
    updateField();
    this.changes.firePropertyChange("date", oldDate, pDate);
  }


  public void setDate(Date pDate,
                      TimeZone pZone)
  {
    // The zone is set before formatting, so the text shows the day as it falls in that zone.
    this.format.setTimeZone(pZone);

    Date      oldDate = this.date;

    this.date = pDate;
    updateField();
    this.changes.firePropertyChange("date", oldDate, pDate);
  }


  public void actionPerformed(ActionEvent e)
  {
    if (e.getSource() == this.change)
    {
      // The popup gets the current date, the format's zone and the locale; it is modal, so show()
      // below blocks until a day is picked and the frame calls setDate here.
      this.calendar = new JCalendarFrame(this.date, this, this.format.getTimeZone(), iv_locale);

      // Places the popup directly below the panel's left edge on screen.
      this.calendar.setLocation(new Point(this.getLocationOnScreen().x,
                                          this.getLocationOnScreen().y + this.getSize().height));
      this.calendar.show();
    }
  } // actionPerformed ()


  public void addPropertyChangeListener(PropertyChangeListener pListener)
  {
    this.changes.addPropertyChangeListener(pListener);
  }


  public void removePropertyChangeListener(PropertyChangeListener pListener)
  {
    this.changes.removePropertyChangeListener(pListener);
  }


  public AccessibleContext getAccessibleContext()
  {
    return this.text.getAccessibleContext();
  }


  public boolean isManagingFocus()
  {
    return false;
  }


  // -----------------------------------------------------------------
  // Feld Editierbar/Statisch stellen
  // -----------------------------------------------------------------
  public void setEditable(boolean pEditable)
  {
    // Only the button is switched; the text field stays read-only in both cases, so with the
    // button disabled the date changes only through setDate.
    this.change.setEnabled(pEditable);
  }

  public void addFieldKeyListener(KeyListener pLis)
  {
    text.addKeyListener(pLis);
    change.addKeyListener(pLis);
  }

  public void setTimeZone(TimeZone pZone)
  {
    // Affects the next formatting only; the shown text is not redone until setDate runs.
    format.setTimeZone(pZone);
  }

  private void updateField()
  {
    Date      date = this.date;

    this.text.setText(this.format.format(date));
  }

}
