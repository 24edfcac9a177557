/*
 * Draws a fixed-size dive computer style display for the current dive sample into an off-screen
 * image, and paint only copies that image to the screen. redraw first calls updateVariables, which
 * takes the current dive and settings from the manager and picks the sample index. If both exist,
 * draw paints the background image. For a SmartZDive with non-zero length it then adds depth, dive
 * time, max depth, temperature, O2 mix, tank pressure, rock bottom time and warning icons. The
 * fields iv_dive, iv_ps and iv_pos carry this state between the steps, so redraw must run before
 * paint shows anything but the empty buffer.
 */
package de.dalsavik.jtrak.gui;

import de.dalsavik.jtrak.model.JTrakSettings;
import de.dalsavik.jtrak.model.LogbuchManager;
import de.dalsavik.jtrak.model.dive.Dive;
import de.dalsavik.jtrak.model.dive.LoggedDive;
import de.dalsavik.jtrak.model.dive.SmartProDive;
import de.dalsavik.jtrak.model.dive.SmartZDive;
import de.dalsavik.jtrak.util.TCUtils;
import de.dalsavik.jtrak.util.UnitUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

public class SmartZDisplay extends SmartDisplay
{
  /**
   * Background image drawn first on every redraw, so it covers the previous frame's readouts.
   */
  private Image smartImage;
  private Image lungImage;
  private Image slowImage;
  private Image tankAlertImage;

  /**
   * Sample index into the dive's per-sample arrays. updateVariables changes it only when the dive
   * is a SmartProDive, so for other dives it keeps its last value.
   */
  private int iv_pos = 0;
  private Dive iv_dive = null;
  private JTrakSettings iv_ps = null;

  //für das Double Buffering
  private BufferedImage bfimage;

  static Logger logger = Logger.getLogger(SmartTecDisplay.class);

  /**
   * Sets the component bounds and the buffer size; icon and text positions such as SIZE.width-14
   * are computed from it.
   */
  private static final Dimension SIZE = new Dimension(165, 120);

  /** Creates a new instance of SmartZDisplay */
  public SmartZDisplay(LogbuchManager manager)
  {
    super (manager);

    logger.debug("start");

    // Preferred, minimum and maximum are all set to SIZE, so layouts do not size the component
    // differently from the buffer it shows.
    setPreferredSize(SIZE);
    setMinimumSize(SIZE);
    setMaximumSize(SIZE);

    //Double Buffering
    bfimage = new BufferedImage(SIZE.width, SIZE.height , BufferedImage.TYPE_4BYTE_ABGR);

    // Load images
    smartImage = new ImageIcon(de.dalsavik.jtrak.gui.SmartProDisplay.class.getResource(
      "/images/TECDISPLAY_2.png")).getImage(); //$NON-NLS-1$
    lungImage = new ImageIcon(SmartComDisplay.class.getResource(
      "/images/LUNG_SMALL_2.png")).getImage(); //$NON-NLS-1$
    slowImage = new ImageIcon(SmartComDisplay.class.getResource(
      "/images/SLOW.png")).getImage(); //$NON-NLS-1$
    tankAlertImage = new ImageIcon(SmartComDisplay.class.getResource(
      "/images/TANK_WARNING_SMALL_2.png")).getImage(); //$NON-NLS-1$

    logger.debug("end");
  } // end of SmartZDisplay

  public void paint(Graphics g)
  {
    // Only copies the buffer; new content appears only after redraw has drawn into it.
    g.drawImage(bfimage, 0, 0, null);
  }

  public void redraw()
  {
    // When the dive or settings are missing, nothing is drawn and the buffer keeps its last frame.
    if (updateVariables())
    {
      Graphics g = bfimage.getGraphics();
      draw(g);
      g.dispose();
    }
  }

  private void draw(Graphics g)
  {
    g.setColor(Color.BLACK);

    drawDisplay(g);
    // The readouts are drawn only for a SmartZDive with non-zero length; any other dive shows just
    // the background.
    if ((iv_dive instanceof SmartZDive) && ((LoggedDive)iv_dive).getLength() != 0)
      drawMainData(g);
  }

  private void drawDisplay(Graphics g)
  {
    g.drawImage(smartImage, 0, 0, null);
  } // end of drawDisplay

  private void drawMainData(Graphics g)
  {
    StringBuffer line = null;

    final Graphics2D g2 = (Graphics2D)g;

    // This local shadows the field with a SmartZDive cast; getO2mixture and getImportOption below
    // are still called through the Dive-typed field.
    final SmartZDive iv_dive = (SmartZDive)this.iv_dive;

    // Current depth
      g2.setFont(digitFont);
      g2.setFont(digitFont);
      g2.setFont(g2.getFont().deriveFont(26.0f));
      // Depth is shown relative to the first sample: raw values 4200 at iv_pos and 1000 at index 0
      // give 3200, which is converted to the length unit and formatted with no decimals.
      if (iv_dive.isDeepEnough(iv_pos))
        line = new StringBuffer(UnitUtils.formatDouble(UnitUtils.formatLength(
          iv_ps.getUnitLength(),
          iv_dive.getDepth_1mbar_Range()[iv_pos] -
            iv_dive.getDepth_1mbar_Range()[0]),
          0));
      else
        line = new StringBuffer("- - -");
      g2.drawString(line.toString(), 10, 32);

    // Bottom time
      g2.setFont(g2.getFont().deriveFont(24.0f));
      line = new StringBuffer();
      // The dive time value is divided by 15 before the colon; 900 gives 60.
      line.append(iv_dive.getDiveTimeAtPos(iv_pos) / 15).append(":"); //$NON-NLS-1$
      // Right-aligned so the text ends at x=150: x = 150 minus the measured string width.
      g2.drawString(line.toString(),
        150 - (int)Math.round(
          g2.getFont().getStringBounds(line.toString(),
            g2.getFontRenderContext()).getWidth()),
        31);

    // Maximum depth
      {
        int maxDepth = iv_dive.getMaxDepthAtPos(iv_pos);
        // Max depth is shown only when it exceeds the current raw depth by more than 100. For
        // example, max 3500 over current 3300 is shown, but over current 3450 it is hidden.
        if (maxDepth-iv_dive.getDepth_1mbar_Range()[iv_pos] > 100)
        {
          g2.setFont(digitFont);
          g2.setFont(g2.getFont().deriveFont(22.0f));
          // deriveFont with a style keeps the 22pt size and only switches to bold.
          g2.setFont(g2.getFont().deriveFont(Font.BOLD));
          line = new StringBuffer(UnitUtils.formatDouble(UnitUtils.formatLength(
            iv_ps.getUnitLength(),
            maxDepth -
              iv_dive.getDepth_1mbar_Range()[0]), 0));
          g2.drawString(line.toString(), 10, 88);
          // Draw the label "max" to the right of the digits showing depth information
          int width = (int)Math.round(
            g2.getFont().getStringBounds(line.toString(),
              g2.getFontRenderContext()).getWidth());
          g2.setFont(arialFont);
          g2.setFont(g2.getFont().deriveFont(10.0f));
          // The small "max" label starts 2px after the digits, which begin at x=10, and sits on a
          // higher baseline (77 against 88).
          g2.drawString("max", 12 + width, 77); //$NON-NLS-1$
        } // end of if (maxDepth-iv_dive.getDepth_1mbar_Range()[iv_pos] > 100)
      }

    // Water temperature
      g2.setFont(digitFont);
      g2.setFont(g2.getFont().deriveFont(22.0f));
      line = new StringBuffer();
      // The temperature is converted to the chosen unit and rounded to a whole number before
      // formatting.
      line.append("")
        .append(UnitUtils.formatDouble(Math.round(UnitUtils.formatTemp(
          iv_ps.getUnitTemperature(),
          iv_dive.getTempTrend_01C_Range()[iv_pos]))));
      g2.drawString(line.toString(), 72, 30);
      int width = (int)Math.round(
        g2.getFont().getStringBounds(line.toString(), 
          g2.getFontRenderContext()).getWidth());
      g2.setFont(arialFont);
      g2.setFont(g2.getFont().deriveFont(10.0f));
      g2.setFont(g2.getFont().deriveFont(Font.PLAIN));
      // The unit prefix starts 3px after the temperature digits, which begin at x=72.
      g2.drawString(UnitUtils.getTempPrefix(
        iv_ps.getUnitTemperature()),
        75 + width,
        30);

    // Oxygen content of the mixture (bottle contents)
      g2.setFont(digitFont);
      g2.setFont(g2.getFont().deriveFont(Font.BOLD, 18.0f));
      line = new StringBuffer();
      line.append(this.iv_dive.getO2mixture()).append("");
      // Right-aligned to x=25 so the "%" and "O2" labels at x=26 follow it.
      g2.drawString(line.toString(), 25 - (int)Math.round(
        g2.getFont().getStringBounds(line.toString(), g2.getFontRenderContext()).getWidth()), 113);
      g2.setFont(arialFont);
      g2.setFont(g2.getFont().deriveFont(9.0f));
      g2.drawString("%", 26, 105);
      g2.drawString("O2", 26, 113);

    // Tank pressure
      boolean tank = iv_dive.isDeepEnough(iv_pos) && iv_dive.getTank_250mb_res()[iv_pos] != 0;

        g2.setFont(digitFont);
        g2.setFont(g2.getFont().deriveFont(Font.BOLD, 19.0f));
        line = new StringBuffer();
        // Tank readings are stored in steps of 250 and multiplied back before unit conversion; a
        // raw 800 becomes 200000 and is then converted and rounded.
        if (tank)
          line.append(Math.round(UnitUtils.formatPressure(
          iv_ps.getUnitPressure(),
          iv_dive.getTank_250mb_res()[iv_pos]*250))).append("");
        else
          line.append("- - -");
        // Right-aligned to end at x=94, so the unit label drawn at x=95 follows it directly.
        g2.drawString(
          line.toString(),
          94 - (int)Math.round(
            g2.getFont().getStringBounds(
              line.toString(),
              g2.getFontRenderContext()).getWidth()),
          113);

        if (tank)
        {
          // Draw the prefix "bar" or "psi" next to the digits indicating tank pressure
          g2.setFont(arialFont);
          g2.setFont(g2.getFont().deriveFont(Font.BOLD, 10.0f));
          g2.drawString(UnitUtils.getPressurePrefix(iv_ps.getUnitPressure()),
            95, 113);
        } // end of if (tank)

    // Lung symbol
    if (tank && TCUtils.isLungSymbol(iv_dive.getAllarmsAttentions()[iv_pos]))
      g2.drawImage(lungImage, SIZE.width-14, 100, null);

    // RockBottom
    int remainingMins = 99;
    // remainingMins stays 99 unless a rock bottom value is read. The tank alert then depends only
    // on the warning pressure: for example, warning 50000 and raw 180 (45000) show the alert.
    if (tank)
    {
      // Rock bottom time is used only when it is reliable at this sample and the import option
      // equals 3; a stored 99 draws nothing.
      if (iv_dive.isRBTReliableAtPos(iv_pos) && this.iv_dive.getImportOption()==3)
      {
        remainingMins = iv_dive.getRBT_1min_res()[iv_pos];
        if (remainingMins != 99)
        {
          g2.setFont(digitFont);
          g2.setFont(g2.getFont().deriveFont(Font.BOLD, 19.0f));
          StringBuffer buf = new StringBuffer(remainingMins + ":");  //$NON-NLS-1$
          int rbtWidth = (int)Math.round(g2.getFont().getStringBounds(
            buf.toString(), g2.getFontRenderContext()).getWidth());
          // Right-aligned 16px from the right edge, so it ends before the lung icon drawn at
          // SIZE.width-14.
          g2.drawString(buf.toString(), SIZE.width-16-rbtWidth, 113);
        } // end of if (remainingMins != 99)
      } // end of if (iv_dive.isRBTReliableAtPos(iv_pos) ...)
    } // end of if (tank)

    // Tank Alert
    if (tank && (remainingMins < 3 || iv_dive.getTankWarningPressure() >= iv_dive.getTank_250mb_res()[iv_pos]*250))
      g2.drawImage(tankAlertImage, 113, 97, null);

    // Too fast
    if (iv_dive.isAscensionTooFast(iv_pos))
      g2.drawImage(slowImage,50, 40, null);
  } // drawMainData

  // Aktualisiert die Variablen, die von den Funktionen im für das Zeichnen verwendet werden.
  // Gibt true zurück, wenn Variablen vorhanden sind und das Zeichnen somit durchgeführt werden kann.
  private boolean updateVariables()
  {
    // Lokale Variablen abfragen und aktualisieren
    Dive currentDive = this.iv_manager.getCurrentProfile().getCurrentDive();
    // Both values are read fresh on each redraw, so a change of dive or settings in the manager
    // shows on the next redraw.
    JTrakSettings jTrakSettings = this.iv_manager.getJTrakSettings();
    //Variablen aktualisieren
    if (jTrakSettings == null || currentDive == null)
      return false;

    // The fields are assigned only after the null check, so a failed update leaves the previous
    // dive and settings in place.
    this.iv_ps = jTrakSettings;
    this.iv_dive = currentDive;

    if (currentDive instanceof SmartProDive)
    {
      // A position outside [0, length of the temperature array) resets to 0. For example, position
      // 500 with 400 samples becomes 0, which keeps every per-sample array lookup in range.
      this.iv_pos = ((SmartProDive)currentDive).getPosition();
      if (this.iv_pos >= ((SmartProDive)currentDive).getTempTrend_01C_Range().length || this.iv_pos < 0)
        this.iv_pos = 0;
    }
    return true;
  } // end of updateVariables
}
