/*
 * Frame for picking a day, with one row for the year (arrows around a four-digit year field), one
 * row for the month (arrows around a Choice of month names) and a seven-column grid below. The
 * selected year is held in the year field text, the month in the Choice selection and the day in
 * currentDay. Each navigation event first clamps the day with checkDay, then rebuilds the grid
 * with arrangeDays, which highlights the current day. Clicking a day cell goes through
 * setDateAndExit, which passes the date to the owning CalendarEntryField and disposes the frame.
 */
package de.dalsavik.textfield.awt;

import java.awt.Button;
import java.awt.Canvas;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

class CalendarFrame extends Frame implements Serializable, ActionListener, ItemListener {
  private static String[] months = {"Januar", "Februar", "M\u2030rz", "April", "Mai", "Juni", "Juli",
    "August", "September", "Oktober", "November", "Dezember"};
  /**
   * Lengths for months 0 to 11; February's 29th day in leap years is added by checkDay and
   * arrangeDays.
   */
  private static int[] monthLength = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
  /**
   * Index 0 is the empty label for the filler cells before day 1; indexes 1 to 7 run from Monday
   * to Sunday, matching getDayOfWeek.
   */
  private static String[] weekdays = {"", "Mo", "Di", "Mi", "Do", "Fr", "Sa", "So"};
  private CalendarEntryField parent;
  private Choice month;
  private FormatedEntryField year;
  private Panel days;
  private Button leftMonth;
  private Button rightMonth;
  private Button leftYear;
  private Button rightYear;
  private int currentDay;
  private DayCell[] cells;
  private Dimension cellsize;
  /**
   * Pixel padding used both in the cell size and as the text offset inside each cell.
   */
  private int pad = 3;

  public CalendarFrame(Date date, CalendarEntryField caller) {
    GridBagLayout theL = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.fill = GridBagConstraints.BOTH;
    setVisible(false);
    setLayout(theL);
    // Also sets the frame font, which every cell copies.
    cellsize = getFontSize("Helvetica");
    parent = caller;
    setResizable(false);
    leftMonth = new Button("<");
    leftMonth.addActionListener(this);
    rightMonth = new Button(">");
    rightMonth.addActionListener(this);
    leftYear = new Button("<");
    leftYear.addActionListener(this);
    rightYear = new Button(">");
    rightYear.addActionListener(this);
    year = new FormatedEntryField("####");
    year.addActionListener(this);
    month = new Choice();
    for (int i = 0; i < 12; i++) {
      month.addItem(months[i]);
    }
    month.addItemListener(this);
    gbc.weightx = 1;
    theL.setConstraints(leftYear, gbc);
    add(leftYear);
    gbc.weightx = 3;
    theL.setConstraints(year, gbc);
    add(year);
    gbc.weightx = 1;
    // REMAINDER ends the row, so the three year controls fill one row and the month controls start
    // the next.
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    theL.setConstraints(rightYear, gbc);
    add(rightYear);
    gbc.gridwidth = 1;
    theL.setConstraints(leftMonth, gbc);
    add(leftMonth);
    gbc.weightx = 3;
    theL.setConstraints(month, gbc);
    add(month);
    gbc.weightx = 1;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    theL.setConstraints(rightMonth, gbc);
    add(rightMonth);
    days = new Panel();
    days.setLayout(new GridLayout(0, 7));
    // Must run before arrangeDays, which reads the year, month and currentDay.
    setDate(date);
    arrangeDays();
    // gbc still carries gridwidth REMAINDER, so the day grid spans its own full row.
    theL.setConstraints(days, gbc);
    add(days);
    pack();
  }

  /**
   * set(year, month, day) keeps the other fields from getInstance, so the returned Date carries
   * the current time of day.
   */
  public Date getDate() {
    Calendar cal = Calendar.getInstance();
    cal.set(getYear(), getMonth(), getDay());
    return cal.getTime();
  }

  public void setDate(Date date) {
    Calendar cal = Calendar.getInstance();
    cal.setTime(date);
    setYear(cal.get(Calendar.YEAR));
    setMonth(cal.get(Calendar.MONTH));
    setDay(cal.get(Calendar.DATE));
  }

  /**
   * Parses the field text, so text that is not a number makes this throw NumberFormatException.
   */
  public int getYear() {
    return Integer.parseInt(year.getText());
  }

  public void setYear(int y) {
    year.setText(Integer.toString(y));
  }

  /**
   * Zero-based, January is 0, matching Calendar.MONTH.
   */
  public int getMonth() {
    return month.getSelectedIndex();
  }

  public void setMonth(int m) {
    month.select(m);
  }

  public int getDay() {
    return currentDay;
  }

  public void setDay(int day) {
    currentDay = day;
  }

  public void actionPerformed(ActionEvent e) {
    Object source = e.getSource();
    if (source == leftMonth) {
      // Wraps January back to December (11) without changing the year; rightMonth wraps December
      // to 0 the same way.
      int m = getMonth() - 1;
      setMonth(m < 0 ? 11 : m);
      checkDay();
      arrangeDays();
    } else if (source == rightMonth) {
      setMonth((getMonth() + 1) % 12);
      checkDay();
      arrangeDays();
    } else if (source == leftYear) {
      int y = getYear() - 1;
      // The year is not stepped below 0.
      setYear(y < 0 ? 0 : y);
      checkDay();
      arrangeDays();
    } else if (source == rightYear) {
      setYear(getYear() + 1);
      checkDay();
      arrangeDays();
    } else if (source == year) {
      checkDay();
      arrangeDays();
    }
  }

  public void itemStateChanged(ItemEvent e) {
    // A Choice change fires both DESELECTED and SELECTED, and reacting only to SELECTED rebuilds
    // the grid once.
    if (e.getStateChange() == ItemEvent.SELECTED) {
      checkDay();
      arrangeDays();
    }
  }

  public void setDateAndExit(int day) {
    // Removes the highlight from the previously current cell; cells is indexed by day minus 1.
    cells[currentDay - 1].deactivate();
    setDay(day);
    parent.setDate(getDate());
    dispose();
  }

  private int getDayOfWeek() {
    Calendar cal = Calendar.getInstance();
    cal.set(getYear(), getMonth(), 1);
    // Calendar counts Sunday as 1 through Saturday as 7; this maps Monday to 1 and Sunday to 7,
    // e.g. Monday 2 gives (2+5)%7+1 = 1, and Sunday 1 gives 7.
    return (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
  }

  private Dimension getFontSize(String name) {
    Font font = new Font(name, Font.PLAIN, 10);
    FontMetrics metrics = getFontMetrics(font);
    setFont(font);
    // Room for two '0' digits plus three pads across, and one line height plus two pads down; with
    // pad 3 the width is 2 times the digit width plus 9.
    Dimension d = new Dimension(metrics.charWidth('0') * 2 + pad * 3, metrics.getHeight() + pad
        * 2);
    return d;
  }

  private void checkDay() {
    int m = getMonth();
    int y = getYear();
    // February gets 29 days in a leap year; every other month takes its length from
    // monthLength.
    int leap = (m == 1 && (y % 4 == 0) && (y % 100 != 0 || y % 400 == 0)) ? 29 : monthLength[m];
    // Steps the day down until it fits, e.g. 31 becomes 30 when moving to April, and 29 February
    // becomes 28 in 1900 but stays in 2000.
    while (getDay() > leap) {
      setDay(getDay() - 1);
    }
  }

  private void arrangeDays() {
    int m = getMonth();
    int y = getYear();
    int dow = getDayOfWeek();
    // The whole grid is rebuilt on every change, because a new month can have a different length
    // and first weekday.
    days.removeAll();
    int maxday = (m == 1 && (y % 4 == 0) && (y % 100 != 0 || y % 400 == 0)) ? 29 : monthLength[m];
    cells = new DayCell[maxday];
    for (int i = 1; i < 8; i++) {
      days.add(new WeekdayCell(this, i, cellsize));
    }
    // Blank cells push day 1 into its weekday column; a month starting on Wednesday (dow 3) gets
    // two blanks.
    for (int i = 1; i < dow; i++) {
      days.add(new WeekdayCell(this, cellsize));
    }
    for (int i = 0; i < maxday; i++, dow++) {
      DayCell cell = new DayCell(this, i + 1, cellsize);
      days.add(cells[i] = cell);
      // dow keeps counting from the first day's weekday, so multiples of 7 are Sundays; with dow 3
      // for day 1, day 5 reaches 7 and is painted red.
      if (dow % 7 == 0) {
        cell.setForeground(Color.red);
      }
    }
    // Requires currentDay between 1 and maxday, which checkDay ensures before every rebuild.
    cells[currentDay - 1].activate();
    // Resizes the frame to fit the new number of grid rows.
    pack();
  }

  /**
   * Label canvas for the weekday headers and the blank filler cells; num 0 draws nothing, and 7
   * (Sunday) is drawn in red.
   */
  static class WeekdayCell extends Canvas implements Serializable {
    private String day;
    private int pad;
    private final CalendarFrame frame;

    public WeekdayCell(CalendarFrame frame, Dimension size) {
      this(frame,0,size);
    }
    
    public WeekdayCell(CalendarFrame frame, int num, Dimension size) {
      this.frame = frame;
      day = weekdays[num];
      setSize(size);
      setFont(frame.getFont());
      pad = frame.pad;
      if (num == 7) {
        setForeground(Color.red);
      }
    }

    public void paint(Graphics g) {
      FontMetrics metrics = getFontMetrics(getFont());
      // drawString takes the baseline, so adding the line height puts the text just below the top
      // pad.
      g.drawString(day, pad, pad + metrics.getHeight());
    }
  }

  /**
   * Clickable day canvas whose Mouser highlights the cell on click and then ends the selection
   * through setDateAndExit.
   */
  static class DayCell extends Canvas implements Serializable {
    private int day;
    private int pad;
    private Color active;
    private Color passive;
    private final CalendarFrame frame;
    
    class Mouser extends MouseAdapter {
      private final DayCell cell;

      Mouser(DayCell cell) {
        this.cell=cell;
      }
      
      public void mouseClicked(MouseEvent e) {
        cell.activate();
        cell.frame.setDateAndExit(cell.getDay());
      }
    }

    public DayCell(CalendarFrame frame, int num, Dimension size) {
      this.frame = frame;
      active = Color.blue;
      day = num;
      addMouseListener(mouser());
      setSize(size);
      setFont(frame.getFont());
      // Keeps the default background so deactivate can restore it after the blue highlight.
      passive = getBackground();
      pad = frame.pad;
    }

    public void paint(Graphics g) {
      if (day != 0) {
        FontMetrics metrics = getFontMetrics(getFont());
        String str = Integer.toString(day);
        // A leading space lets single-digit days take up roughly the width of two-digit ones.
        str = (day < 10) ? " " + str : str;
        g.drawString(str, pad, pad + metrics.getHeight());
      }
    }

    public void activate() {
      setBackground(active);
      repaint();
    }

    public void deactivate() {
      setBackground(passive);
      repaint();
    }

    int getDay() {
      return day;
    }

    public Mouser mouser() {
      return new Mouser(this);
    }

  }

}
