/*
 * Renders a 150x107 dive-computer face for the current dive of the LogbuchManager's current
 * profile at the dive's current position. It shows depth, dive time, either maximum depth or
 * temperature, the O2 mix or a gauge icon, and warning icons. redraw pulls the dive and settings
 * into fields through updateVariables and draws into an off-screen BufferedImage; paint only
 * copies that image, so nothing new appears until redraw has run and a repaint follows. Data is
 * drawn only for AladinDive instances of non-zero length; other dives get only the background
 * image.
 */
package de.dalsavik.jtrak.gui;

import de.dalsavik.jtrak.model.JTrakSettings;
import de.dalsavik.jtrak.model.LogbuchManager;
import de.dalsavik.jtrak.model.dive.AladinDive;
import de.dalsavik.jtrak.model.dive.Dive;
import de.dalsavik.jtrak.model.dive.LoggedDive;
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

public class AladinDisplay extends SmartDisplay
{

    private Image           smartImage;
    private Image           slowImage;
    private Image           gaugeImage;
    private Image           mbImage;

    /**
     * Sample index into the dive's per-sample arrays, kept within the temperature array by
     * updateVariables.
     */
    private int             iv_pos = 0;

    private Dive            iv_dive = null;
    private JTrakSettings             iv_ps = null;

    /**
     * Off-screen buffer the same size as the component. It persists between redraws, and each draw
     * paints the background image onto it before the data.
     */
    private BufferedImage   bfimage;

    static Logger           logger = Logger.getLogger(AladinDisplay.class);

    // -------------------------------------------------------------------------------------------
    // HA Methoden start
    // -------------------------------------------------------------------------------------------

    public AladinDisplay(LogbuchManager man)
    {
        super(man);
        logger.debug("start");

        this.setPreferredSize(new Dimension(150, 107));
        this.setMinimumSize(new Dimension(150, 107));
        this.setMaximumSize(new Dimension(150, 107));
        this.setSize(150, 107);

        bfimage = new BufferedImage(150, 107, BufferedImage.TYPE_4BYTE_ABGR);

        smartImage = new ImageIcon(AladinDisplay.class.getResource("/images/ALADIN.png")).getImage();
        slowImage = new ImageIcon(AladinDisplay.class.getResource("/images/SLOW.png")).getImage();
        gaugeImage = new ImageIcon(AladinDisplay.class.getResource("/images/GAUGE.png")).getImage();
        mbImage = new ImageIcon(AladinDisplay.class.getResource("/images/MB.png")).getImage();

        logger.debug("end");
    }

    // -------------------------------------------------------------------------------------------
    // HA Methoden end
    // -------------------------------------------------------------------------------------------

    public void paint(Graphics g)
    {
        // Only copies the buffer. Before the first successful redraw the buffer is fully
        // transparent, since a new TYPE_4BYTE_ABGR image starts with zero alpha.
        g.drawImage(bfimage, 0, 0, null);
    }

    public void redraw()
    {
        // With no settings or no current dive, nothing is drawn and the previous picture stays in
        // the buffer.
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

        // Non-Aladin dives and dives of length zero stop after the background, so the casts in
        // drawMainData only run on an AladinDive.
        if (!(iv_dive instanceof AladinDive) || ((LoggedDive) iv_dive).getLength() == 0)
            return;

        drawMainData(g);
    }

    private void drawDisplay(Graphics g)
    {
        g.drawImage(smartImage, 0, 0, null);
    }

    private void drawMainData(Graphics gr)
    {
        Graphics2D g = (Graphics2D) gr;
        AladinDive dive = (AladinDive) iv_dive;

        String ausgabe = "";
        int strWidth;

        g.setFont(digitFont);

        // MB
        if (dive.getMBLevel() != 0)
            g.drawImage(mbImage, 5, 70, null);

        // Var
        int depth = dive.getMaxDepthAtPos(iv_pos);

        // AIDA or Temperatur fail
        g.setFont(digitFont);

        // If the maximum depth reached so far exceeds the current reading by more than 100 in the
        // array's units, the maximum is shown; otherwise the temperature at this position is
        // shown. For example, a maximum of 3500 against a current 3300 differs by 200, so the
        // maximum is shown. Depths are shown relative to element 0, the first sample.
        if (depth - dive.getDepth_1mbar_Range()[iv_pos] > 100) // AIDA
        {
            g.setFont(g.getFont().deriveFont(22f));
            g.setFont(g.getFont().deriveFont(Font.PLAIN));
            // The maximum, taken relative to the first sample, is converted to the configured
            // length unit and formatted with 0 decimals.
            ausgabe = UnitUtils.formatDouble(UnitUtils.formatLength(iv_ps.getUnitLength(),
                    depth - dive.getDepth_1mbar_Range()[0]), 0);
            g.drawString(ausgabe, 20, 104);

            // The rendered width of the number lets the small "max" label start right where the
            // number ends.
            strWidth = (int) Math.round(g.getFont().getStringBounds(ausgabe,
                    g.getFontRenderContext()).getWidth());

            g.setFont(arialFont);
            g.setFont(g.getFont().deriveFont(10f));
            g.setFont(g.getFont().deriveFont(Font.PLAIN));
            g.drawString("max", 20 + strWidth, 104);
        }
        else
        {
            g.setFont(g.getFont().deriveFont(22f));
            // The temperature at this position is converted to the configured unit and rounded to
            // a whole number before formatting; its unit prefix is then placed right after it.
            ausgabe = "" + UnitUtils.formatDouble(Math.round(UnitUtils.formatTemp(iv_ps.getUnitTemperature(),
                    dive.getTempTrend_01C_Range()[iv_pos])));
            g.drawString(ausgabe, 20, 104);

            strWidth = (int) Math.round(g.getFont().getStringBounds(ausgabe,
                    g.getFontRenderContext()).getWidth());

            g.setFont(arialFont);
            g.setFont(g.getFont().deriveFont(10f));
            g.setFont(g.getFont().deriveFont(Font.PLAIN));

            g.drawString(UnitUtils.getTempPrefix(iv_ps.getUnitTemperature()), 20 + strWidth, 104);
        }

        // DEPTH
        g.setFont(arialFont);
        g.setFont(g.getFont().deriveFont(8f));
        g.setFont(g.getFont().deriveFont(Font.PLAIN));
        g.drawString("DEPTH", 32, 10);

        // DEPTH DIGIT
        g.setFont(digitFont);
        g.setFont(g.getFont().deriveFont(24f));
        // Shows "---" while isDeepEnough is false at this position. Otherwise it shows the current
        // depth minus the first sample, converted to the length unit and rounded to 0 decimals.
        g.drawString((dive.isDeepEnough(iv_pos)) ? UnitUtils.formatDouble(UnitUtils.formatLength(
                iv_ps.getUnitLength(), dive.getDepth_1mbar_Range()[iv_pos]
                        - dive.getDepth_1mbar_Range()[0]), 0) : "---", 25, 30);

        // DIVETIME
        g.setFont(arialFont);
        g.setFont(g.getFont().deriveFont(8f));
        g.setFont(g.getFont().deriveFont(Font.PLAIN));
        g.drawString("DIVE TIME", 80, 10);

        // DIVETIME DIGIT
        g.setFont(digitFont);
        g.setFont(g.getFont().deriveFont(24f));
        // Integer division by 15 followed by a colon, right-aligned so the text ends at x=125; for
        // example 930 gives "62:".
        ausgabe = "" + (dive.getDiveTimeAtPos(iv_pos) / 15) + ":";
        strWidth = (int) Math.round(g.getFont().getStringBounds(ausgabe, g.getFontRenderContext())
                .getWidth());
        g.drawString(ausgabe, 125 - strWidth, 30);

        // Gauge or O2
        if (dive.isGaugeDive())
        {
            // Gauge dives show the gauge icon in place of the O2 value.
            g.drawImage(gaugeImage, 75, 70, null);
        }
        else
        {
            // O2 Wert
            g.setFont(digitFont);
            g.setFont(g.getFont().deriveFont(22f));
            // The O2 value is right-aligned to end at x=125, with "%" on the baseline and "O2"
            // above it, just to its right.
            ausgabe = this.iv_dive.getO2mixture() + "";

            strWidth = (int) Math.round(g.getFont().getStringBounds(ausgabe,
                    g.getFontRenderContext()).getWidth());

            g.drawString(ausgabe, 125 - strWidth, 104);

            g.setFont(arialFont);
            g.setFont(g.getFont().deriveFont(10f));
            g.drawString("%", 126, 104);

            g.drawString("O2", 126, 95);
        }

        // Ascent fail / slow
        if (dive.isAscensionTooFast(iv_pos))
            g.drawImage(slowImage, 75, 80, null);

    }

    // -------------------------------------------------------------------------------------------
    // Hilfsmethoden
    // -------------------------------------------------------------------------------------------

    private boolean updateVariables()
    {
        // The dive and settings are fetched fresh on every redraw and cached in fields so the
        // drawing helpers can read them without parameters.
        Dive currDive = iv_manager.getCurrentProfile().getCurrentDive();
        JTrakSettings ps = iv_manager.getJTrakSettings();

        if (ps == null || currDive == null)
            return false;

        iv_ps = ps;
        iv_dive = currDive;

        // Position holen
        if (currDive instanceof AladinDive)
        {
            iv_pos = ((AladinDive) currDive).getPosition();

            // A position outside the temperature array falls back to 0; for example, position 500
            // with 400 samples draws sample 0. For non-Aladin dives iv_pos keeps its old value,
            // but draw returns before using it.
            if (iv_pos >= ((AladinDive) currDive).getTempTrend_01C_Range().length || iv_pos < 0)
                iv_pos = 0;
        }

        return true;
    }
}
