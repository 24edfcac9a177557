/*
 * The same date control with a JLabel in place of the text field, plus one optional ActionListener
 * notified when the calendar button is pressed, before the popup opens. The class declares its own
 * date, changes, text, change, format and calendar fields, which hide the inherited ones, and
 * redefines every public method that uses them, so the popup's call back to setDate updates this
 * label and notifies this class's listeners. Both constructors first run the inherited no-argument
 * constructor, which builds its own text field and button before this one sets a new layout and
 * adds the label and button.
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
import javax.swing.JLabel;

public class JCalendarEntryLabel extends JCalendarEntryField
                                 implements   Serializable
                                          , ActionListener
                                          , Accessible
{

  private Locale iv_locale;

  private              Date              date = new Date();
  private              PropertyChangeSupport changes
                                             = new PropertyChangeSupport(this);
  /**
   * Holds at most one extra listener; setActionListener replaces it and null turns it off.
   */
  private              ActionListener        ivActionListener
                                             = null;

  protected            JLabel                text;
  protected            JButton               change;
  protected            DateFormat            format;
  protected            JCalendarFrame        calendar;


  public JCalendarEntryLabel()
  {
    // The parent constructor runs first; this class's field initializers run only after it
    // returns, so date and changes here are separate objects from the parent's.
    super();

    iv_locale = Locale.getDefault();

    this.setLayout(new BorderLayout(1,1));
    this.format = DateFormat.getDateInstance(DateFormat.MEDIUM);
    this.text = new JLabel();

    updateField();
    this.add(this.text, BorderLayout.CENTER);

    try
    {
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


  /**
   * Without an explicit super call the inherited no-argument constructor runs with the default
   * locale; only this class's format and popup use lPLocale.
   */
  public JCalendarEntryLabel(Locale lPLocale)
  {
    iv_locale = lPLocale;

    this.setLayout(new BorderLayout(1,1));
    this.format = DateFormat.getDateInstance(DateFormat.MEDIUM, lPLocale);
    this.text = new JLabel();

    updateField();
    this.add(this.text, BorderLayout.CENTER);

    try
    {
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


  public synchronized Date getDate()
  {
    return this.date;
  }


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
      if (ivActionListener != null)
      {
        // Called before the popup is built, so a listener that calls setDate or setTimeZone here
        // makes the popup open on that date and zone.
        ivActionListener.actionPerformed(e);
      }

      // Passing this as parent routes the popup's setDate call to the method of this class.
      this.calendar = new JCalendarFrame(this.date, this, format.getTimeZone(), iv_locale);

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
    // Only the button is switched; the label shows the date whatever this flag is.
    this.change.setEnabled(pEditable);
  }

  public void addFieldKeyListener(KeyListener pLis)
  {
    text.addKeyListener(pLis);
    change.addKeyListener(pLis);
  }

  public void setTimeZone(TimeZone pZone)
  {
    format.setTimeZone(pZone);
  }

  private void updateField()
  {
    Date      date = this.date;

    // Same path as the parent: the date is formatted with this class's format into the label.
    this.text.setText(this.format.format(date));
  }

  // -----------------------------------------------------------------
  // Zusaetzlichen Listener setzen, der vor dem Oeffnen des Kalenders
  // benachrichtigt wird
  // -----------------------------------------------------------------
  public void setActionListener(ActionListener pI)
  {
    // The listener is called on each calendar button press, before the popup opens.
    ivActionListener = pI;
  }

}
