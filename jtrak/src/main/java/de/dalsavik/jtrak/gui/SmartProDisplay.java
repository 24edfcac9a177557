/*
 * Renders a 150x107 LCD-style panel into an off-screen image that paint() copies to the screen
 * unchanged. redraw() first fetches the current dive and settings from the manager and clamps the
 * sample position. It then paints the background image into the buffer. For a non-empty
 * SmartProDive it adds temperature, depth, dive time, O2 mixture, maximum depth and the
 * slow-ascent symbol, all read at that one position. paint() never computes anything, so the
 * screen shows whatever the most recent successful redraw() left in the buffer.
 */
package de.dalsavik.jtrak.gui;

import de.dalsavik.jtrak.model.JTrakSettings;
import de.dalsavik.jtrak.model.LogbuchManager;
import de.dalsavik.jtrak.model.dive.Dive;
import de.dalsavik.jtrak.model.dive.LoggedDive;
import de.dalsavik.jtrak.model.dive.SmartProDive;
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

/**
 * This class is drawing the content of SmartPro and SmartComputer LCD Displays.
 * Many objects are reused.
 * 
 */
public class SmartProDisplay extends SmartDisplay {
    
    private Image smartImage;
    private Image slowImage;
    private int iv_pos = 0;
    private Dive iv_dive = null;
    private JTrakSettings iv_ps = null;
    private BufferedImage bfimage;
    
    static Logger logger = Logger.getLogger(SmartProDisplay.class);
    
    
    public SmartProDisplay(LogbuchManager manager) {
        super(manager);
        logger.debug("start");
        setPreferredSize(new Dimension(150,107));
        setMinimumSize(new Dimension(150,107));
        setMaximumSize(new Dimension(150,107));
        setSize(150, 107);
        
        // The same buffer is reused by every redraw, and old text disappears only where the
        // background image drawn first covers it.
        bfimage = new BufferedImage(150, 107, BufferedImage.TYPE_4BYTE_ABGR); // initially transparent
        
        smartImage = new ImageIcon(SmartProDisplay.class.getResource("/images/PROCOMDISPLAY.png")).getImage();
        slowImage = new ImageIcon(SmartProDisplay.class.getResource("/images/SLOW.png")).getImage();
        logger.debug("end");
    }
    
    public void paint(Graphics g) {
        g.drawImage(bfimage, 0, 0, null);
    }   
    
    
    public void redraw() {
        // With no dive or no settings the buffer is left untouched, so the previous picture stays
        // on screen.
        if (updateVariables()) {
            Graphics g = bfimage.getGraphics();
            draw(g);
            g.dispose();
        }
    }
    
    
    private void draw(Graphics g) {
        g.setColor(Color.BLACK);
        drawDisplay(g);    // LCD borders
        
        // Other dive types and dives with zero length get only the background, so stale values
        // from an earlier dive are painted over rather than shown.
        if (iv_dive instanceof SmartProDive && ((LoggedDive) iv_dive).getLength() != 0)
            drawMainData(g);
    }
    
    
    //----------------  METHODES TO SHOW DATA ----------------------------
    
    private void drawDisplay(Graphics g) {
        g.drawImage(smartImage, 0, 0, null);
    }
    
    /** metoda ktora realizuje wypisywanie glownych danych nurkowych //
     * taka jak: temeratura, czas trwania nurkowania, glebokosc, O2 procenty */
    private void drawMainData(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        String text;
        double w;
        SmartProDive sp = (SmartProDive) iv_dive;
        
        g2.setFont(digitFont);
    /////////////////////////// TEMPERATURE ///////////////////////////////
        g2.setFont(g2.getFont().deriveFont(16f));
        // The value is converted to the configured unit and rounded to a whole number before
        // formatting, so no decimals appear.
        text = ""+UnitUtils.formatDouble(Math.round(UnitUtils.formatTemp(iv_ps.getUnitTemperature(), sp.getTempTrend_01C_Range()[iv_pos])));
        g2.drawString(text, 10, 15);
        // The number is measured in the digit font so the unit suffix, drawn in a different font,
        // starts right after it; for example, a width of 20 puts the suffix at x=30.
        w = g2.getFont().getStringBounds(text, g2.getFontRenderContext()).getWidth();
        
        g2.setFont(arialFont);
        g2.setFont(g2.getFont().deriveFont(15f));
        g2.drawString(UnitUtils.getTempPrefix(iv_ps.getUnitTemperature()), 10+(int)Math.round(w), 15);
        
    /////////////////////////////// DEPTH ////////////////////////////////
        g2.setFont(digitFont);
        g2.setFont(g2.getFont().deriveFont(26f));
        // Depth is shown relative to the first sample; for example, 3013 at this position with
        // 1013 at index 0 gives 2000 before unit conversion.
        text = sp.isDeepEnough(iv_pos) ? 
                (UnitUtils.formatDouble(UnitUtils.formatLength(iv_ps.getUnitLength(),(sp.getDepth_1mbar_Range()[iv_pos]-sp.getDepth_1mbar_Range()[0])), 0))
                : "---";
        g2.drawString(text, 10, 45);
        
    /////////////////////////////// DIVE TIME ///////////////////////////
        g2.setFont(g2.getFont().deriveFont(24f));
        // Integer division by 15, so for example 450 becomes "30:".
        text = (sp.getDiveTimeAtPos(iv_pos)/15)+":";
        w = g2.getFont().getStringBounds(text, g2.getFontRenderContext()).getWidth();
        // Right-aligned so the text ends at x=140 whatever its width.
        g2.drawString(text, 140-(int)Math.round(w), 45);
    
    //////////////////////////// O2% ///////////////////////////////
        g2.setFont(g2.getFont().deriveFont(Font.BOLD, 16f));
        text = this.iv_dive.getO2mixture()+"";
        w = g2.getFont().getStringBounds(text, g2.getFontRenderContext()).getWidth();
        // Right-aligned to x=135 so the stacked "%" and "O2" labels at x=136 follow it.
        g2.drawString(text, 135-(int)Math.round(w), 15);
        g2.setFont(arialFont);
        g2.setFont(g2.getFont().deriveFont(9f));
        g2.drawString("%", 136, 10); g2.drawString("O2", 136, 18);
        
     ///////////////// MAX DEPTH VALUE //////////////////////////
        int depth = sp.getMaxDepthAtPos(iv_pos);
        g2.setFont(digitFont);
        // Max depth appears only when it exceeds the current sample by more than 100; for example,
        // max 3500 against current 3300 shows it, while at the deepest point nothing is drawn.
        if (depth-sp.getDepth_1mbar_Range()[iv_pos] > 100) {
            g2.setFont(g2.getFont().deriveFont(22f));
            g2.setFont(g2.getFont().deriveFont(Font.BOLD));
            text = UnitUtils.formatDouble(UnitUtils.formatLength(iv_ps.getUnitLength(),
                    (depth-sp.getDepth_1mbar_Range()[0])), 0);
            g2.drawString(text, 10, 93);
        }
    /////////////////////////////// SLOW V /////////////////////////////
        if (sp.isAscensionTooFast(iv_pos)) g.drawImage(slowImage,37, 50, null);
    }
    
    
    //----------------- MESODY POMOCNICZE --------------------------------------
    
    private boolean updateVariables() {
        Dive dive = iv_manager.getCurrentProfile().getCurrentDive();
        JTrakSettings ps = iv_manager.getJTrakSettings();
        
        if (ps == null || dive == null) {
            return false;
        }
        
        iv_ps = ps;
        iv_dive = dive;
        if (dive instanceof SmartProDive) {
            // The position is bounds-checked only against the temperature array, and any
            // out-of-range value falls back to 0; every drawn array is indexed with this same
            // position.
            iv_pos = ((SmartProDive)dive).getPosition();
            if (iv_pos >= ((SmartProDive)dive).getTempTrend_01C_Range().length || iv_pos < 0)
                iv_pos = 0;   // a backup
        }
        return true;
    }
}
