package de.dalsavik.jtrak.gui;

import de.dalsavik.jtrak.model.JTrakSettings;
import de.dalsavik.jtrak.model.LogbuchManager;
import de.dalsavik.jtrak.model.dive.Dive;
import de.dalsavik.jtrak.model.dive.LoggedDive;
import de.dalsavik.jtrak.model.dive.SmartComDive;
import de.dalsavik.jtrak.model.dive.SmartProDive;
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

/**
 * 
 * Displays the current tank and depth status
 * based on one dive profile.
 *
 */
public class SmartComDisplay extends SmartDisplay {

	private Image smartImage, tankImage, lungImage, tankWarningImage, slowImage;
	private int iv_pos = 0;
	private Dive iv_dive = null;
	private JTrakSettings iv_ps = null;
	
	//global image bufferer
	private BufferedImage bfimage;

	/**
	 * One fixed size is used for preferred, minimum, maximum and actual size, so the component
	 * always matches the buffer image created from it.
	 */
	private final static Dimension SIZE = new Dimension(150, 190);

	/**
	 * Creates the display and loads its images
	 *
	 */
	public SmartComDisplay(LogbuchManager iv_manager) {
		super(iv_manager);
		//set variable attributes for the component
		setPreferredSize(SIZE);
		setMinimumSize(SIZE);
		setMaximumSize(SIZE);
		setSize(SIZE);
		// instantiate image variables
		bfimage = new BufferedImage(SIZE.width, SIZE.height,
				BufferedImage.TYPE_4BYTE_ABGR);
		//get images from the classpath
		smartImage = new ImageIcon(SmartComDisplay.class.getResource("/images/PROCOMDISPLAY.png")).getImage();
		tankImage = new ImageIcon(SmartComDisplay.class.getResource("/images/COMDISPLAY.png")).getImage();
		lungImage = new ImageIcon(SmartComDisplay.class.getResource("/images/LUNG.png")).getImage();
		tankWarningImage = new ImageIcon(SmartComDisplay.class.getResource("/images/TANK_WARNING.png")).getImage();
		slowImage = new ImageIcon(SmartComDisplay.class.getResource("/images/SLOW.png")).getImage();
	}

	//call in Override jcomponent.paint()
	public void paint(Graphics g) {
		// paint the buffered image

		g.drawImage(bfimage, 0, 0, null);
	}

	/**
	 *  Redraws the buffered image from the current dive
	 */
	public void redraw() {
		// Update variables to assure current logbuch
		if (updateVariables() == true) {
			// Drawing goes into the buffer only. paint() just copies that buffer, so new data
			// becomes visible on the next paint after redraw().
			Graphics g = bfimage.getGraphics();
			draw(g);
			g.dispose();
		}
	}

	/**
	 * @return true if settings and a current dive are available
	 */
	private boolean updateVariables() {
		// get current dive
		Dive iv_newdive = iv_manager.getCurrentProfile().getCurrentDive();
		// get current settings
		JTrakSettings ps_temp = iv_manager.getJTrakSettings();

		if (ps_temp != null && iv_newdive != null) {
			iv_ps = ps_temp;
			iv_dive = iv_newdive;
			if (iv_dive instanceof SmartComDive) {
				iv_pos = ((SmartProDive) iv_dive).getPosition();

				// check for proper pos
				if (!(iv_pos < ((SmartProDive) iv_dive).getTempTrend_01C_Range().length)
						|| iv_pos < 0) {
					// A position at or past the number of temperature samples, or below 0, falls
					// back to 0. For example, position 500 with 400 samples shows sample 0. The
					// other arrays below are indexed with the same position.
					iv_pos = 0;
				}
			}
			return true;
		}
		// The previous dive and settings are kept and the buffer is left unchanged.
		return false;
	}

	/**
	 * Use this method to display the dive data
	 */
	private void draw(Graphics g) {
		g.setColor(Color.BLACK);
		
		// The background images are drawn first on every call and cover the previous frame. A dive
		// with length 0 or of another type leaves only these images.
		drawDisplay(g);

		// Are there SmartComDive data to display?
		if (iv_dive instanceof SmartComDive
				&& (((LoggedDive) iv_dive).getLength() != 0)) {
			// Draw Display data
			drawMainData(g);

			if (((SmartComDive) iv_dive).isTankOn()) {
				drawTankData(g);
			}
		} //else the screen is blank
	}

	private void drawDisplay(Graphics g) {
		g.drawImage(smartImage, 0, 0, null);
		g.drawImage(tankImage, 11, 110, null);
	}

	private void drawMainData(Graphics g) {
		int y_off = 30, x_off = 10;

		Graphics2D g2d = (Graphics2D) g;
		SmartComDive dive = ((SmartComDive) iv_dive);

		g2d.setFont(digitFont);

		// draw current water temperature
		g2d.setFont(g2d.getFont().deriveFont(16.0f));
		String tempLabel = ""
				+ (UnitUtils.formatDouble(Math.round(UnitUtils.formatTemp(
						iv_ps.getUnitTemperature(), dive
								.getTempTrend_01C_Range()[iv_pos]))));
		g2d.drawString(tempLabel, x_off, y_off - 15);
		// The rendered width of the value places the unit sign directly after it.
		int degree = (int) Math.round(g2d.getFont().getStringBounds(tempLabel,
				g2d.getFontRenderContext()).getWidth());

		// draw temperature unit after the value
		g2d.setFont(arialFont);
		g2d.setFont(g2d.getFont().deriveFont(15.0f));
		g2d.drawString(UnitUtils.getTempPrefix(iv_ps.getUnitTemperature()), x_off+degree, y_off - 15);

		// draw current depth
		g2d.setFont(digitFont);
		g2d.setFont(g2d.getFont().deriveFont(26.0f));
		// Depth is shown relative to the first sample, e.g. 2000 mbar at the position minus 1000
		// mbar at index 0 gives 1000 mbar before unit conversion.
		g2d.drawString((dive.isDeepEnough(iv_pos)
				? UnitUtils.formatDouble(UnitUtils.formatLength(iv_ps
						.getUnitLength(), dive.getDepth_1mbar_Range()[iv_pos]
						- dive.getDepth_1mbar_Range()[0]), 0)
				: "---"), x_off, y_off + 15);

		// draw dive time
		g2d.setFont(g2d.getFont().deriveFont(24.0f));
		String diveTimeString = ""
				+ (dive.getDiveTimeAtPos(iv_pos) / 15) + ":";

		// The label is right-aligned at x=140 by subtracting its rendered width.
		g2d.drawString(diveTimeString, 140
				- (int) Math.round(g2d.getFont().getStringBounds(
						diveTimeString, g2d.getFontRenderContext()).getWidth()),
				y_off + 15);

		// draw current O2 percentage
		g2d.setFont(g2d.getFont().deriveFont(Font.BOLD, 16.0f));
		String gasString = (this.iv_dive.getO2mixture()) + "";
		g2d.drawString(gasString, 135
				- (int) Math.round(g2d.getFont().getStringBounds(gasString,
						g2d.getFontRenderContext()).getWidth()), y_off - 15);

		// draw percentage sign and 'o2' after the percentage
		g2d.setFont(arialFont);
		g2d.setFont(g2d.getFont().deriveFont(9.0f));
		g2d.drawString("%", 136, 10);
		g2d.drawString("O2", 136, 18);

		// draw max depth when more than 100 mbar below the current depth
		int maxdepth = dive.getMaxDepthAtPos(iv_pos);
		g2d.setFont(digitFont);
		// Max depth appears only when it exceeds the current depth by more than 100 mbar, e.g. max
		// 3000 and current 2850 gives 150, so it is shown.
		if ((maxdepth - dive.getDepth_1mbar_Range()[iv_pos]) > 100) {
			g2d.setFont(g2d.getFont().deriveFont(22.0f));
			g2d.setFont(g2d.getFont().deriveFont(Font.BOLD));
			g2d.drawString(
					UnitUtils.formatDouble(UnitUtils.formatLength(iv_ps
							.getUnitLength(), maxdepth
							- dive.getDepth_1mbar_Range()[0]), 0), 10, 93);
		}

		// draw warning if the ascent is too fast
		if (dive.isAscensionTooFast(iv_pos)) {
			g2d.drawImage(slowImage, 37, 50, null);
		}
	}

	/**
	 * This private method is responsible for drawing the tank data area only
	 * if the tank transmitter is on..
	 * 
	 * @param g
	 */
	private void drawTankData(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;
		SmartComDive dive = ((SmartComDive) iv_dive);

		//draw tank pressure, stored in 250 mbar steps
		g2d.setFont(g2d.getFont().deriveFont(Font.BOLD, 18.0f));
		// A stored value of 800 steps becomes 800 * 250 = 200000 mbar before unit conversion.
		String pressString = (dive.isDeepEnough(iv_pos) ? ("" + Math
				.round(UnitUtils.formatPressure(iv_ps.getUnitPressure(), dive
						.getTank_250mb_res()[iv_pos] * 250))) + ""
				: "---");
		g2d.drawString(pressString, 100
				- (int) Math.round(g2d.getFont().getStringBounds(pressString,
						g2d.getFontRenderContext()).getWidth()), 145);

		g2d.setFont(arialFont);
		g2d.setFont(g2d.getFont().deriveFont(Font.BOLD, 10.0f));
		g2d.drawString(UnitUtils.getPressurePrefix(iv_ps.getUnitPressure()), 105, 145);


		// draw RBT Info (if exists)
		int rbt = 99;

		// RBT are reliable
		if (dive.isRBTReliableAtPos(iv_pos) && iv_dive.getImportOption() == 3) {

			// The value 99 means no RBT. The display therefore keeps rbt at 99 unless RBT is
			// reliable at this position and the import option is 3.
			rbt = dive.getRBT_1min_res()[iv_pos];
			if (rbt != 99) {
				//draw RBT time
				g2d.setFont(digitFont);
				g2d.setFont(g2d.getFont().deriveFont(Font.BOLD, 24.0f));
				String rbtString = rbt + ":";
				g2d.drawString(rbtString, 98
						- (int) Math.round(g2d.getFont().getStringBounds(
								rbtString, g2d.getFontRenderContext())
								.getWidth()), 172);
				//draw RBT string
				g2d.setFont(arialFont);
				g2d.setFont(g2d.getFont().deriveFont(Font.BOLD, 12.0f));
				g2d.drawString("RBT", 100, 170);
			}
		}

		//draw lung symbol
		if (TCUtils.isLungSymbol(dive.getAllarmsAttentions()[iv_pos])) {
			g2d.drawImage(lungImage, 35, 152, null);
		}

		//draw tank warnings
		if ((rbt != 99 && rbt < 3)
				|| dive.getTankWarningPressure() >= dive.getTank_250mb_res()[iv_pos] * 250) {
			// Warns when a known RBT is below 3, or when the tank pressure in mbar is at or below
			// the warning pressure.
			g2d.drawImage(tankWarningImage, 25, 125, null);
		}
	}
}
