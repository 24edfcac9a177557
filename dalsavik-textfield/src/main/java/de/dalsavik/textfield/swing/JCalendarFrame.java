/*
 * A modal day picker opened by a JCalendarEntryField: rows of year and month controls sit above a
 * seven-column grid of weekday headers and day cells for the shown month. The year lives as text
 * in a JFormatedEntryField, the month as the combo box index and the day in currentDay; getDate
 * combines them in the given time zone. Each control that changes year or month runs checkDay and
 * then arrangeDays, which clamp the day to the month length and rebuild the grid. Clicking a day
 * cell calls setDateAndExit, which hands the date to the parent and disposes the dialog. Month and
 * weekday names come from the locale's DateFormatSymbols and are copied into static arrays shared
 * by all instances.
 */
package de.dalsavik.textfield.swing;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

class JCalendarFrame extends JDialog
                      implements  Serializable
                               , ActionListener
                               , ItemListener
{
  private static final String RESOURCE_PREF =
    "de.dalsavik.textfield.resources.FTFResources";

  // -----------------------------------------------------------------
  // Vorbelegung der Monatsnamen, wird in setStrings() durch die
  // Namen der Locale ersetzt
  // -----------------------------------------------------------------
  private static String  months[]      = { "Januar"
                                         , "Februar"
                                         , "M"+'\u2030'+"rz"
                                         , "April"
                                         , "Mai"
                                         , "Juni"
                                         , "Juli"
                                         , "August"
                                         , "September"
                                         , "Oktober"
                                         , "November"
                                         , "Dezember"
                                         };

  /**
   * Lengths for January to December in a common year; checkDay and arrangeDays substitute 29 for
   * February in leap years.
   */
  private static int   monthLength[] = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
  /**
   * Index 0 is the empty label for blank cells before day 1; once setStrings has run, 1 to 7 hold
   * Monday to Sunday.
   */
  private static String weekdays[]   = { "", "Mo", "Di", "Mi", "Do", "Fr", "Sa", "So" };

  private JCalendarEntryField parent;

  private JComboBox           month;

  private JButton
          leftMonth
          , rightMonth
          , leftYear
          , rightYear;

  private JFormatedEntryField year;
  private JPanel              days;
  /**
   * Day of the month, 1-based; it must stay within the shown month, because arrangeDays indexes
   * cells with it.
   */
  private int                 currentDay;
  /**
   * cells[i] holds day i + 1 of the shown month.
   */
  private JDayCell[]          cells;
  private Dimension           cellsize;
  /**
   * Padding in pixels, used both for the cell size and for where the cells draw their text.
   */
  private int                 pad=3;
  private DateFormatSymbols   dfs;
  private TimeZone            ivTz;


  public JCalendarFrame(Date        pDate,
                        JCalendarEntryField pParent,
                        TimeZone    pTimeZone,
                        Locale      pLocale)
  {
    this.dfs    = new DateFormatSymbols(pLocale);
    this.ivTz   = pTimeZone;

    // The names must be in the static arrays before the combo box and the weekday cells read them
    // below.
    setStrings();

    GridBagLayout       gridBagLayout1      = new GridBagLayout();
    GridBagConstraints  gridBagConstraints1 = new GridBagConstraints();

    gridBagConstraints1.fill = GridBagConstraints.BOTH;

    // Modal, so the caller's show() blocks until this dialog is disposed.
    setModal(true);
    this.setVisible(false);

    this.getContentPane().setLayout(gridBagLayout1);

    // Besides returning the cell size, this sets the dialog font, which each cell copies.
    this.cellsize = this.getFontSize("Helvetica");
    this.parent   = pParent;

    setResizable(false);
    // Closing through the window frame does nothing; the dialog goes away only through
    // setDateAndExit.
    this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

    this.leftMonth  = new JButton("<");
    this.leftMonth.addActionListener(this);

    this.rightMonth = new JButton(">");
    this.rightMonth.addActionListener(this);

    this.leftYear  = new JButton("<");
    this.leftYear.addActionListener(this);

    this.rightYear = new JButton(">");
    this.rightYear.addActionListener(this);

    this.year = new JFormatedEntryField("####");
    this.year.setHorizontalAlignment(SwingConstants.CENTER);
    this.year.addActionListener(this);

    this.month = new JComboBox<String>();

    // Items are added in calendar order, so the selected index equals the Calendar month number 0
    // to 11.
    for (int i = 0; i < 12; i++)
    {
      this.month.addItem(months[i]);
    }

    // The listener is registered before setDate below, so the setMonth call there can already
    // rebuild the grid.
    this.month.addItemListener(this);

    // First row: year back button, a year field three times as wide, year forward button;
    // REMAINDER ends the row.
    gridBagConstraints1.weightx = 1;
    gridBagLayout1.setConstraints(this.leftYear, gridBagConstraints1);
    this.getContentPane().add(this.leftYear);

    gridBagConstraints1.weightx = 3;
    gridBagLayout1.setConstraints(this.year, gridBagConstraints1);
    this.getContentPane().add(this.year);

    gridBagConstraints1.weightx = 1;
    gridBagConstraints1.gridwidth = GridBagConstraints.REMAINDER;    // ==> Zeilenende
    gridBagLayout1.setConstraints(this.rightYear, gridBagConstraints1);
    this.getContentPane().add(this.rightYear);

    // Resets the width to one cell for the month row, which has the same layout as the year row.
    gridBagConstraints1.gridwidth = 1;
    gridBagLayout1.setConstraints(this.leftMonth, gridBagConstraints1);
    this.getContentPane().add(this.leftMonth);

    gridBagConstraints1.weightx = 3;
    gridBagLayout1.setConstraints(this.month, gridBagConstraints1);
    this.getContentPane().add(this.month);

    gridBagConstraints1.weightx = 1;
    gridBagConstraints1.gridwidth = GridBagConstraints.REMAINDER;    // ==> Zeilenende
    gridBagLayout1.setConstraints(this.rightMonth, gridBagConstraints1);
    this.getContentPane().add(this.rightMonth);

    this.days = new JPanel();
    // Zero rows lets the grid grow by as many rows of seven as the cells need.
    this.days.setLayout(new GridLayout(0, 7));
    // Fills year, month and day; the year text and the day must be present before arrangeDays
    // reads them.
    setDate(pDate);
    arrangeDays();

    // gridwidth is still REMAINDER from the month row, so the day grid takes a full row of its own.
    gridBagLayout1.setConstraints(this.days, gridBagConstraints1);
    this.getContentPane().add(this.days);

    this.pack();
  } // Konstruktor ()


  public Date getDate()
  {
    // A fresh Calendar holds the current instant and set(year, month, day) leaves its time of day,
    // so the result is today's time on the chosen day in ivTz.
    Calendar    cal = Calendar.getInstance();

    cal.setTimeZone(ivTz);
    cal.set(getYear(), getMonth(), getDay());

    return cal.getTime();
  }


  public void setDate(Date pDate)
  {
    Calendar    cal = Calendar.getInstance();

    cal.setTimeZone(ivTz);
    cal.setTime(pDate);

    // Day and year are set before the month, because setMonth can fire itemStateChanged, whose
    // checkDay and arrangeDays read both; the combo box selects index 0 as soon as its first item
    // is added.
    setDay(cal.get(Calendar.DAY_OF_MONTH));
    setYear(cal.get(Calendar.YEAR));
    setMonth(cal.get(Calendar.MONTH));
  }


  public int getYear()
  {
    // Integer.parseInt throws NumberFormatException if the field text is not an integer.
    return Integer.parseInt(this.year.getText());
  }


  public void setYear(int pYear)
  {
    this.year.setText(Integer.toString(pYear));
  }


  public int getMonth()
  {
    return this.month.getSelectedIndex();
  }


  public void setMonth(int pMonth)
  {
    this.month.setSelectedIndex(pMonth);
  }


  public int getDay()
  {
    return this.currentDay;
  }


  public void setDay(int pDay)
  {
    this.currentDay = pDay;
  }


  public void actionPerformed(ActionEvent pEvent)
  {
    Object      source = pEvent.getSource();

    if (source == this.leftMonth)
    {
      // Going back from January wraps to December and going forward from December (% 12) wraps to
      // January; the year stays the same in both cases.
      int         newMonth = getMonth() - 1;

      setMonth(newMonth < 0 ? 11 : newMonth);
      // setMonth may already have fired itemStateChanged and run these two steps; repeating them
      // gives the same result.
      checkDay();
      arrangeDays();
    }
    else if (source == this.rightMonth)
    {
      int         newMonth = getMonth() + 1;

      setMonth(newMonth % 12);
      checkDay();
      arrangeDays();
    }
    else if (source == this.leftYear)
    {
      int         newYear = getYear() - 1;

      // The year is not decreased below 0.
      setYear(newYear < 0 ? 0 : newYear);
      checkDay();
      arrangeDays();
    }
    else if (source == this.rightYear)
    {
      int         newYear = getYear() + 1;

      setYear(newYear);
      checkDay();
      arrangeDays();
    }
    else if (source == this.year)
    {
      // The year field's action event, typically Enter, redraws the grid for the typed year.
      checkDay();
      arrangeDays();
    }
  }


  public void itemStateChanged(ItemEvent pEvent)
  {
    // Only SELECTED is handled, because a combo box selection change also fires DESELECTED for the
    // old item.
    if (pEvent.getStateChange() == ItemEvent.SELECTED)
    {
      checkDay();
      arrangeDays();
    }
  }


  public void setDateAndExit(int pDay)
  {
    // Removes the highlight from the previously current cell before the day changes.
    this.cells[this.currentDay - 1].deactivate();

    setDay(pDay);
    // The parent's setDate runs by dynamic dispatch, so a JCalendarEntryLabel parent gets its own
    // version.
    this.parent.setDate(getDate());
    this.dispose();
  } // setDateAndExit ()


  private int getDayOfWeek()
  {
    Calendar    cal = Calendar.getInstance();
    int         dow = 0;

    // Only the weekday of the first of the shown month is needed.
    cal.set(getYear(), getMonth(), 1);

    dow = cal.get(Calendar.DAY_OF_WEEK);
    // Maps Calendar's Sunday=1 to Saturday=7 onto Monday=1 to Sunday=7: Monday (2) gives (2+5)%7+1
    // = 1, Sunday (1) gives (1+5)%7+1 = 7.
    dow = (dow + 5) % 7 + 1;

    return dow;
  }


  private Dimension getFontSize(String pFontStyle)
  {
    int         zone  = Font.PLAIN;
    int         size  = 10;
    Font        font  = new Font(pFontStyle, zone, size);
    FontMetrics fMet  = getFontMetrics(font);
    // Room for two digits plus padding: with pad 3, the width is two '0' widths plus 9 and the
    // height is the font height plus 6.
    Dimension   mSize = new Dimension(fMet.charWidth('0') * 2 + this.pad * 3,
                                      fMet.getHeight() + this.pad * 2);

    setFont(font);

    return mSize;
  }


  // -----------------------------------------------------------------
  // Tag auf die Laenge des gewaehlten Monats begrenzen
  // -----------------------------------------------------------------
  private void checkDay()
  {
    int         month  = getMonth();
    int         year   = getYear();
    // For example, day 31 moved to February drops to 29 in a leap year, otherwise to 28.
    int         length = month == 1 && year % 4 == 0 && (year % 100 != 0 || year % 400 == 0) ? 29 : monthLength[month];

    // Lowers the day one step at a time, e.g. 31 in April ends at 30.
    while (getDay() > length)
    {
      setDay(getDay() - 1);
    }
  }


  private void arrangeDays()
  {
    int         month  = getMonth();
    int         year   = getYear();
    int         dow    = getDayOfWeek();
    int         length;

    this.days.removeAll();
    // Same leap-year rule as checkDay: divisible by 4, except centuries not divisible by 400, so
    // 2000 gives 29 and 1900 gives 28.
    length = month == 1 && year % 4 == 0 && (year % 100 != 0 || year % 400 == 0) ? 29 : monthLength[month];
    this.cells = new JDayCell[length];

    // Header row with the seven weekday names.
    for (int i = 1; i < 8; i++)
    {
      this.days.add(new JWeekdayCell(this, i, this.cellsize));
    }

    // dow - 1 blank cells push day 1 into its weekday column; a month starting on Wednesday (dow
    // 3) gets two blanks.
    for (int i = 1; i < dow; i++)
    {
      this.days.add(new JWeekdayCell(this, this.cellsize));
    }

    // dow advances with each day, so dow % 7 == 0 marks Sundays; in the Wednesday example, days 5,
    // 12, 19 and 26 turn red.
    for (int i = 0; i < length; i++, dow++)
    {
      JDayCell    day = new JDayCell(this, i + 1, this.cellsize);

      this.days.add(this.cells[i] = day);

      if (dow % 7 == 0)
      {
        day.setForeground(Color.red);
      }
    }

    // Needs currentDay between 1 and length, which checkDay or the valid day from setDate provides
    // before every call.
    this.cells[this.currentDay - 1].activate();
    // The number of rows changes with the month, so the dialog is resized.
    pack();
  } // arrangeDays ()


  // -----------------------------------------------------------------
  // Monats- und Wochentagsnamen aus den DateFormatSymbols der Locale
  // uebernehmen; der Sonntag wird ans Ende der Woche gestellt
  // -----------------------------------------------------------------
  private void setStrings()
  {
    // Indexed by the Calendar constants: 0 is unused, 1 is Sunday, and 2 to 7 are Monday to
    // Saturday.
    String[]    translate      = this.dfs.getShortWeekdays();

    // Copies Monday to Saturday into positions 1 to 6.
    System.arraycopy(translate, 2, weekdays, 1, 6);

    // Replaces the static array for every instance built after this, so frames created later show
    // the names of the most recent locale.
    months = this.dfs.getMonths();

    weekdays[7] = translate[1];
  } // setStrings ()



  //  == Inner Class == JDayCell() ==================================================================

  static class JDayCell extends Canvas
                         implements  Serializable
  {
    /**
     * 1-based day number; paint draws nothing while it is 0.
     */
    private int   day;
    private int   pad;
    private Color active;
    private Color passive;

    private final JCalendarFrame frame;

    // -----------------------------------------------------------------
    // Konstruktor
    // -----------------------------------------------------------------
    public JDayCell( JCalendarFrame pOwner, int pDay, Dimension pDim )
    {
        this.frame = pOwner;
        active     = Color.blue;
        day        = pDay;
        addMouseListener(new JMouser(this));
        setSize(pDim);
        setFont(this.frame.getFont());
        // The starting background is kept so deactivate can restore it.
        passive = getBackground();
        pad     = this.frame.pad;
    }

    // -----------------------------------------------------------------
    // Tageszahl in die Zelle zeichnen
    // -----------------------------------------------------------------
    public void paint(Graphics pG)
    {
        if (day != 0)
        {
            FontMetrics fMet = getFontMetrics(getFont());
            String      tog  = Integer.toString(day);

            // Single digits get a leading space so they line up roughly with two-digit numbers.
            if (day < 10)
            {
                tog = " " + tog;
            }

            // The baseline sits pad plus one font height below the top edge.
            pG.drawString(tog, pad, pad + fMet.getHeight());
        }
    }

    // -----------------------------------------------------------------
    // Zelle markieren
    // -----------------------------------------------------------------
    public void activate()
    {
        setBackground(active);
        repaint();
    }

    // -----------------------------------------------------------------
    // Markierung der Zelle aufheben
    // -----------------------------------------------------------------
    public void deactivate()
    {
        setBackground(passive);
        repaint();
    }


    int getDay()
    {
        return day;
    }


    public JMouser mouser()
    {
        return new JMouser(this);
    }


    //  == Inner Class == JMouser() ======================================================

    static class JMouser extends MouseAdapter
    {
        private final JDayCell cell;

        JMouser(JDayCell pDayCell)
        {
            this.cell = pDayCell;
        }

        public void mouseClicked(MouseEvent evt)
        {
            // Highlights the clicked cell, then setDateAndExit passes its day to the parent and
            // closes the dialog.
            this.cell.activate();
            this.cell.frame.setDateAndExit(this.cell.getDay());
        }
    }
  } // Innerclass == JDayCell () ====================================================================


  // == Inner Class == JWeekdayCell() ==============================================================

  static class JWeekdayCell extends Canvas
                             implements  Serializable
  {
    private       String        day;
    private       int           pad;
    private final JCalendarFrame frame;


    public JWeekdayCell( JCalendarFrame pOwner, Dimension cellsize )
    {
        // Day 0 selects weekdays[0], the empty label used for blank cells.
        this( pOwner, 0, cellsize );
    }

    public JWeekdayCell( JCalendarFrame pOwner, int n, Dimension cellsize )
    {
        this.frame = pOwner;
        day        = weekdays[n];

        setSize(cellsize);
        setFont(this.frame.getFont());

        pad = this.frame.pad;

        // The Sunday header is red, matching the red Sunday dates in arrangeDays.
        if (n == 7)
        {
            setForeground(Color.red);
        }
    }

    public void paint(Graphics g)
    {
        FontMetrics fMet = getFontMetrics(getFont());

        g.drawString(day, pad, (pad + fMet.getHeight()));
    }

  } // Innerclass == JWeekdayCell () ================================================================

}
