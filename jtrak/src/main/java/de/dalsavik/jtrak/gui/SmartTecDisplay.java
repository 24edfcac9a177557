/*
 * Renders a 165x120 LCD-style panel into an off-screen image that paint() copies to the screen.
 * redraw() fetches the current dive and settings from the manager and takes the sample position
 * from it. It paints the background image into the buffer and, for a non-empty SmartTecDive, draws
 * depth and dive time. It also draws one value in a shared slot: either maximum depth or
 * temperature. Below those come the active tank's O2 mixture, bottle symbol, tank pressure,
 * optional lung, RBT and tank-alert symbols, and the slow-ascent symbol. The tank chosen at
 * position 0 differs from later positions, and the pressure-derived flag gates all the tank
 * symbols.
 */
package de.dalsavik.jtrak.gui;

import de.dalsavik.jtrak.model.JTrakSettings;
import de.dalsavik.jtrak.model.LogbuchManager;
import de.dalsavik.jtrak.model.dive.Dive;
import de.dalsavik.jtrak.model.dive.LoggedDive;
import de.dalsavik.jtrak.model.dive.SmartProDive;
import de.dalsavik.jtrak.model.dive.SmartTecDive;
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

/**
 * 
 *         This class is drawing the content of SmartTec LCD Display.
 *         Many objects are reused.
 *
 */
public class SmartTecDisplay extends SmartDisplay {
    
    /**
     * Every image is loaded once in the constructor and reused for each redraw.
     */
    private Image smartImage, lungImage, b1Image, b2Image,b3Image,slowImage,tankAlertImage;
    private int iv_pos = 0;
    private Dive iv_dive = null;
    private JTrakSettings iv_ps = null;
    private BufferedImage bfimage;
    
    static Logger logger = Logger.getLogger(SmartTecDisplay.class);
    /**
     * Used for the component size, the buffer size and the right-edge offsets of the lung symbol
     * and RBT text.
     */
    private static final Dimension SIZE = new Dimension(165,120);
    
    public SmartTecDisplay(LogbuchManager manager) {
        super(manager);
        logger.debug("start");
        setPreferredSize(SIZE);
        setMinimumSize(SIZE);
        setMaximumSize(SIZE);
        
        // The buffer persists between redraws, and earlier values vanish only where the background
        // image covers them.
        bfimage = new BufferedImage(SIZE.width,SIZE.height, BufferedImage.TYPE_4BYTE_ABGR); // initially transparent
        
        smartImage = new ImageIcon(SmartProDisplay.class.getResource("/images/TECDISPLAY_2.png")).getImage();
        
        b1Image = new ImageIcon(SmartProDisplay.class.getResource("/images/BOTTLE1.png")).getImage();
        b2Image = new ImageIcon(SmartProDisplay.class.getResource("/images/BOTTLE2.png")).getImage();
        b3Image = new ImageIcon(SmartProDisplay.class.getResource("/images/BOTTLED.png")).getImage();
        lungImage = new ImageIcon(SmartComDisplay.class.getResource("/images/LUNG_SMALL_2.png")).getImage();
        slowImage = new ImageIcon(SmartComDisplay.class.getResource("/images/SLOW.png")).getImage();
        tankAlertImage = new ImageIcon(SmartComDisplay.class.getResource("/images/TANK_WARNING_SMALL_2.png")).getImage();
        
        logger.debug("end");
    }
    
    public void paint(Graphics g) {
        g.drawImage(bfimage, 0, 0, null);
    }
    
    public void redraw() {
        if (updateVariables()) {
            Graphics g = bfimage.getGraphics();
            draw(g);
            g.dispose();
        }
    }
    
    private void draw(Graphics g) {
        g.setColor(Color.BLACK);
        drawDisplay(g);    // LCD borders
        
        // Only non-empty SmartTecDives get data, and any other dive leaves just the background.
        if (iv_dive instanceof SmartTecDive && ((LoggedDive) iv_dive).getLength() != 0)
            drawMainData(g);
    }
    
    //----------------  METHODES TO SHOW DATA ----------------------------
    private void drawDisplay(Graphics g) {
        g.drawImage(smartImage, 0, 0, null);
    }
    
    /** metoda ktora realizuje wypisywanie glownych danych nurkowych //
     * taka jak: temeratura, czas trwania nurkowania, glebokosc, ktora TA, O2 procenty */
    private void drawMainData(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        String text;
        double w;
        SmartTecDive st = (SmartTecDive) iv_dive;
        int posToLook = 0;
        
        g2.setFont(digitFont);
        
    /////////////////////////////// DEPTH ////////////////////////////////
        g2.setFont(digitFont);
        g2.setFont(g2.getFont().deriveFont(26f));
        // Depth is relative to the first sample and replaced by dashes when isDeepEnough fails.
        text = st.isDeepEnough(iv_pos) ?
                (UnitUtils.formatDouble(UnitUtils.formatLength(iv_ps.getUnitLength(),(st.getDepth_1mbar_Range()[iv_pos]-st.getDepth_1mbar_Range()[0])), 0))
                : "- - -";
        g2.drawString(text, 10, 32);
        
    /////////////////////////////// DIVE TIME ///////////////////////////
        g2.setFont(g2.getFont().deriveFont(24f));
        // Integer division by 15, for example 450 gives "30:", right-aligned to end at x=140.
        text = (st.getDiveTimeAtPos(iv_pos)/15)+":";
        w = g2.getFont().getStringBounds(text, g2.getFontRenderContext()).getWidth();
        g2.drawString(text, 140-(int)Math.round(w), 32);
        
    ///////////////// MAX DEPTH VALUE // TEMPERATURE //////////////////////////////////////
        int md = st.getMaxDepthAtPos(iv_pos);
        g2.setFont(digitFont);
        // Maximum depth and temperature share the slot at y=88: maximum depth wins only when it
        // exceeds the current sample by more than 100, otherwise temperature is shown.
        if (md-st.getDepth_1mbar_Range()[iv_pos] > 100) {
            g2.setFont(g2.getFont().deriveFont(22f));
            g2.setFont(g2.getFont().deriveFont(Font.BOLD));
            text = UnitUtils.formatDouble(UnitUtils.formatLength(iv_ps.getUnitLength(),(md-st.getDepth_1mbar_Range()[0])), 0);
            g2.drawString(text, 10, 88);
            w = g2.getFont().getStringBounds(text, g2.getFontRenderContext()).getWidth();
            
            g2.setFont(arialFont);
            g2.setFont(g2.getFont().deriveFont(10f));
            // The "max" label sits above the baseline, at y=77, just right of the number.
            g2.drawString("max", 12+(int)Math.round(w), 77);
            
        } else {   // TEMPERATURE
            g2.setFont(g2.getFont().deriveFont(22f));
            text = ""+UnitUtils.formatDouble(Math.round(UnitUtils.formatTemp(iv_ps.getUnitTemperature(), st.getTempTrend_01C_Range()[iv_pos])));
            g2.drawString(text, 10, 88);
            w = g2.getFont().getStringBounds(text, g2.getFontRenderContext()).getWidth();
            g2.setFont(arialFont);
            g2.setFont(g2.getFont().deriveFont(10f));
            g2.setFont(g2.getFont().deriveFont(Font.PLAIN));
            // The unit suffix starts 3 px after the rounded temperature text.
            g2.drawString(UnitUtils.getTempPrefix(iv_ps.getUnitTemperature()), 13+(int)Math.round(w), 88);
        }
        // posToLook selects the tank, 1 to 3, for the O2 and bottle sections. Any other value from
        // getCurrentTank falls to the default branches, which show the first mixture and first
        // bottle.
        if (iv_pos == 0)
            posToLook = 1;     // czyli zwyczajnie na poz.1 w nurkowaniu rysuj pierwsza butle startowa
        else
            posToLook = st.getCurrentTank();  //  w innym przypadku wypisz element dla poz nurkowania
        
    /////////////////////////////// O2 ///////////////////////////
        g2.setFont(digitFont);
        g2.setFont(g2.getFont().deriveFont(Font.BOLD, 18f));
        // Tank 3 reads the D mixture, tank 2 the second mixture, and tank 1 and any other value
        // the first mixture.
        switch (posToLook) {
            case 3: text = this.iv_dive.getO2mixtureD()+""; break;
            case 2: text = this.iv_dive.getO2mixture2()+""; break;
            case 1: text = this.iv_dive.getO2mixture()+""; break;
            default: text = this.iv_dive.getO2mixture()+""; break;
        }
        w = g2.getFont().getStringBounds(text, g2.getFontRenderContext()).getWidth();
        // Right-aligned to x=25 so the stacked "%" and "O2" labels at x=26 follow it.
        g2.drawString(text, 25-(int)Math.round(w), 113);
        g2.setFont(arialFont);
        g2.setFont(g2.getFont().deriveFont(9f));
        g2.drawString("%", 26, 105); g2.drawString("O2", 26, 113);

    /////////////////////////////// PRESSUE /////////////////////// AIR TIME
        boolean drawTank = st.isDeepEnough(iv_pos) && (st.getTank_250mb_res()[iv_pos]!=0);
        g2.setFont(digitFont);
        g2.setFont(g2.getFont().deriveFont(Font.BOLD, 19f));
        // The stored sample is multiplied by 250 before unit conversion and rounding; for example,
        // 80 becomes 20000.
        text = drawTank ?
                (""+Math.round(UnitUtils.formatPressure(iv_ps.getUnitPressure(),(st.getTank_250mb_res()[iv_pos]*250)))+"")
                :"- - -";
        w = g2.getFont().getStringBounds(text, g2.getFontRenderContext()).getWidth();
        // The text is right-aligned to x=94, and the unit suffix is added at x=95 only when a
        // value is shown.
        g2.drawString(text, 94-(int)Math.round(w), 113);
        if (drawTank) {
            g2.setFont(arialFont);
            g2.setFont(g2.getFont().deriveFont(Font.BOLD, 10f));
            g2.drawString(UnitUtils.getPressurePrefix(iv_ps.getUnitPressure()), 95, 113);
        }
        
    /////////////////////////////////////////   BOTLE IMAGE ////////////
        switch (posToLook) {
            case 1: g2.drawImage(b1Image,39, 96, null); break;
            case 2: g2.drawImage(b2Image,43, 96, null); break;
            case 3: g2.drawImage(b3Image,47, 96, null); break;
            default: g2.drawImage(b1Image,39, 96, null); break;
        }
        
        if (drawTank) {  // tylko wtedy gdy gleb wystarcza!
            if (TCUtils.isLungSymbol(st.getAllarmsAttentions()[iv_pos])) {
                // With a width of 165 the lung symbol is drawn at x=151.
                g2.drawImage(lungImage, SIZE.width-14, 100, null);
            }
                // narysuj RBT tez ale naprawde wtedy gdy tap zostal jednoznaczie znaleziony
            int rbt = 99;
            if (iv_dive.getImportOption() == 3 && st.isRBTReliableAtPos(iv_pos)) {
                rbt = st.getRBT_1min_res()[iv_pos];
                
                if (rbt != 99) {
                    g2.setFont(digitFont);
                    g2.setFont(g2.getFont().deriveFont(Font.BOLD, 19f));
                    text = rbt+":";
                    w = g2.getFont().getStringBounds(text, g2.getFontRenderContext()).getWidth();
                    // Right-aligned to end at x=149, left of the lung symbol.
                    g2.drawString(text, SIZE.width-16-(int)Math.round(w), 113);
                }
            }
                // sprawdzmy czy wyrysowac sygnal O TANAlarm
            int tw = st.getTankWarningPressure();
                // w jakim przypadkach? bomba na plus ? lub jakis czas RBT
            if ((rbt != 99 && rbt < 3) || (tw >= (st.getTank_250mb_res()[iv_pos]*250)))
                g2.drawImage(tankAlertImage, 113, 97, null);
        }
        
    /////////////////////////////// SLOW V /////////////////////////////
        if (st.isAscensionTooFast(iv_pos)) g.drawImage(slowImage,50,40, null);
    }
    
    
    //----------------- MESODY POMOCNICZE --------------------------------------
    
    private boolean updateVariables() {
        Dive dive = iv_manager.getCurrentProfile().getCurrentDive();
        JTrakSettings ps = iv_manager.getJTrakSettings();
        
        if (ps == null || dive == null) {
            return false;
        } else {
            iv_ps = ps;
            iv_dive = dive;
            // Only a SmartProDive updates iv_pos; for any other dive the position from the
            // previous call is kept, and an out-of-range position falls back to 0.
            if (dive instanceof SmartProDive) {
                iv_pos = ((SmartProDive)dive).getPosition();
                if (iv_pos >= ((SmartProDive)dive).getTempTrend_01C_Range().length || iv_pos < 0)
                    iv_pos = 0;   // a backup
            }
            return true;
        }
    }
}
