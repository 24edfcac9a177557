/*
 * Panel that pairs a read-only DateEntryField with a "..." button. Pressing the button disables it
 * and opens a CalendarFrame just below the panel. When a day is picked there, the frame calls
 * setDate back, which writes the field, re-enables the button and fires a "date" property change.
 * The date field caches the last known value, and getDate re-reads it from the text.
 */
package de.dalsavik.textfield.awt;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Panel;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.text.DateFormat;
import java.util.Date;

public class CalendarEntryField extends Panel implements Serializable, ActionListener {
  protected DateEntryField text;
  protected Button change;
  protected DateFormat format;
  protected CalendarFrame calendar;
  private Date date = new Date();
  private PropertyChangeSupport changes = new PropertyChangeSupport(this);

  public CalendarEntryField() {
    setLayout(new BorderLayout());
    format = DateFormat.getDateInstance(DateFormat.LONG);
    text = new DateEntryField(date);
    text.setEditable(false);
    text.addActionListener(this);
    add(text, BorderLayout.CENTER);
    change = new Button("...");
    change.addActionListener(this);
    add(change, BorderLayout.EAST);
  }

  public synchronized Date getDate() {
    date = text.getDate();
    return date;
  }
  
  public void setDate(Date date) {
    Date oldDate = this.date;
    this.date = date;
    text.setDate(this.date);
    // actionPerformed disabled the button while the calendar frame was open, so a new frame cannot
    // be started from this panel until a day comes back here.
    if (change.isEnabled() == false) {
      change.setEnabled(true);
    }
    // PropertyChangeSupport skips the event when old and new dates are equal and non-null.
    changes.firePropertyChange("date", oldDate, this.date);
  }

  /**
   * Only the text changes; the cached date and the listeners are not touched until getDate or an
   * action event re-reads the field.
   */
  public void setDate(String d) {
    text.setDate(d);
  }

  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == change) {
      change.setEnabled(false);
      // The cached date can be null after a failed parse, in which case the calendar opens on
      // today.
      calendar = new CalendarFrame(date != null ? date : new Date(), this);
      // Screen position of the panel's top-left corner, moved down by the panel's height, so the
      // frame opens directly beneath it.
      calendar.setLocation(new Point(getLocationOnScreen().x, getLocationOnScreen().y + getSize().height));
      calendar.show();
    }
    if (e.getSource() == text) {
      date = text.getDate();
    }
  }

  public void addPropertyChangeListener(PropertyChangeListener p) {
    changes.addPropertyChangeListener(p);
  }

  public void removePropertyChangeListener(PropertyChangeListener p) {
    changes.removePropertyChangeListener(p);
  }
}
