/*
 * Draws the current logged dive's profile as a Swing component. A cached off-screen image holds
 * the background and depth curve, plus the temperature curve, alarm segments and bookmarks for
 * some dive types. Each paint copies that image in and adds axes, crosshair, legend, labels and an
 * SOS note on top. As an observer of the logbook manager it only flags changed data; paint
 * re-reads the current dive and rebuilds the image after a data change or a resize. Mouse clicks
 * and arrow keys move the dive's position, which the crosshair marks. initComponents,
 * setTimeOffset and drawChartDB must run in that order, since each uses fields set by the one
 * before.
 */
package de.dalsavik.jtrak.gui;

import de.dalsavik.jtrak.local.Resources;
import de.dalsavik.jtrak.model.JTrakSettings;
import de.dalsavik.jtrak.model.LogbuchManager;
import de.dalsavik.jtrak.model.dive.AladinDive;
import de.dalsavik.jtrak.model.dive.Dive;
import de.dalsavik.jtrak.model.dive.LoggedDive;
import de.dalsavik.jtrak.model.dive.SmartComDive;
import de.dalsavik.jtrak.model.dive.SmartProDive;
import de.dalsavik.jtrak.model.dive.SmartTecDive;
import de.dalsavik.jtrak.util.TCUtils;
import de.dalsavik.jtrak.util.UnitUtils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JComponent;

import org.apache.log4j.Logger;

public class ProfileMainChart extends JComponent implements Observer {

	private static Logger logger = Logger.getLogger(ProfileMainChart.class);

	/**
	 * Minimum pixel gap between minute marks on the time axis; marks that would be closer are not
	 * drawn.
	 */
	private static final int MIN_X_MAP = 30;
	/**
	 * Minimum pixel gap between labelled depth ticks.
	 */
	private static final int MIN_Y_MAP_DEPTH = 20;
	private static final int MIN_Y_MAP_TEMP = 20;
	/**
	 * The temperature axis always covers at least 100 to 400 in the dive's own temperature units,
	 * before conversion; it widens to the dive's minimum and maximum when they fall outside that
	 * span.
	 */
	private static final int MIN_LOW_TEMP_AXIS = 100;
	private static final int MIN_HIGH_TEMP_AXIS = 400;

	/**
	 * Margins between the component edge and the plot area; the off-screen image fills the rest.
	 */
	private static final Insets CHART_INS = new Insets(10, 40, 45, 40);
	/**
	 * Horizontal padding inside the plot, so the first and last samples sit 5 pixels in from the
	 * edges; setTimeOffset leaves it out of the usable width.
	 */
	private static final Insets TIME_INS = new Insets(0, 5, 0, 5);
	/**
	 * Vertical padding inside the plot; the depth and temperature scales each map onto the image
	 * height minus 20 pixels.
	 */
	private static final Insets DEPTH_INS = new Insets(5, 0, 15, 0);
	private static final Insets TEMP_INS = new Insets(5, 0, 15, 0);

	private static final Color DEPTH_COLOR = Color.blue;
	private static final Color TEMP_COLOR = new Color(255, 150, 60);
	private static final Color ALL_ALARMS_COLOR = Color.red;
	private static final Color SOS_COLOR = Color.red;
	private static final Color BOOKMARKS_COLOR = Color.black;

	private static final String CV_TEMP = Resources.getString("chart.temp");
	private static final String CV_DEPTH = Resources.getString("chart.depth");
	private static final String CV_TIME = Resources.getString("chart.time");
	private static final String CV_DEPTH_VALUE = Resources.getString("chart.depth_value");
	private static final String CV_TEMP_VALUE = Resources.getString("chart.temp_value");

	private LogbuchManager ivManager;

	private Dive ivDive;

	/**
	 * Cached plot layers, rebuilt only by drawChartDB; paint copies this image on every call.
	 */
	private Image chartImage;

	/**
	 * Size of the plot area and of chartImage, set by initComponents.
	 */
	private int ivChartWidth;
	private int ivChartHeight;

	/**
	 * Component size at the last initComponents; checkResize compares against it, and the legend
	 * and rotated labels are placed with it.
	 */
	private int currentWidth;
	private int currentHeight;

	/**
	 * Both flags start true so that the first paint with a dive builds the image; paint clears
	 * them at its end.
	 */
	private boolean resized = true;
	private boolean dataChanged = true;

	/**
	 * Horizontal pixels per depth sample. The curves, the crosshair and the mouse mapping all use
	 * it to convert between a sample index and an x position.
	 */
	private double timeOffset;

	public ProfileMainChart(LogbuchManager paramManager) {
		ivManager = paramManager;
		ivManager.addObserver(this);
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent mevt) {
				chartMousePressed(mevt);
			}
		});
		// Key presses reach chartKeyPressed only while the component has focus, and a mouse press
		// requests focus.
		addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent kevt) {

				chartKeyPressed(kevt);
			}
		});
	}

	/**
	 * Only flags the listed notifications. The next paint re-reads the dive and rebuilds the
	 * image; no repaint is requested here.
	 */
	public void update(Observable obj, Object arg) {
		if (arg == "currentDiveChanged" || arg == "DiveAdded" || arg == "divesRecived" || arg == "SET_PROFILE" || arg == "DIVE_REMOVED") {
			dataChanged = true;
		}
	}

	/**
	 * The off-screen image is the component size minus CHART_INS. For example, a 500x300 component
	 * gives a 420x245 image. A component of 80x55 or smaller still gets an image of at least 1x1.
	 */
	private void initComponents() {
		logger.debug("start");

		ivChartWidth = getWidth() - (CHART_INS.left + CHART_INS.right);
		ivChartHeight = getHeight() - (CHART_INS.bottom + CHART_INS.top);

		currentWidth = getWidth();
		currentHeight = getHeight();

		chartImage = new BufferedImage(Math.max(ivChartWidth, 1), Math.max(ivChartHeight, 1), BufferedImage.TYPE_INT_RGB);
	}

	public void paint(Graphics g) {
		logger.debug("start");

		super.paint(g);

		// Any clip whose size differs from the stored size counts as a resize, including a repaint
		// of only part of the component, and forces the image to be rebuilt.
		checkResize(g);

		if (dataChanged) {
			// ivDive is assigned only here, so the mouse and key handlers do nothing until a paint
			// has seen a logged dive.
			ivDive = ivManager.getCurrentProfile().getCurrentDive();
		}

		// Without a logged dive that has samples, only the default painting happens; the flags are
		// still cleared below.
		if (ivDive instanceof LoggedDive && ivDive != null && ((LoggedDive) ivDive).getLength() != 0) {

			// The image and plot size must exist before setTimeOffset and drawChartDB use them.
			if (resized) {
				initComponents();
			}
			if (dataChanged || resized) {
				setTimeOffset();
				drawChartDB();
			}
			// Order matters. The image goes first so the axes and crosshair lie on top of it.
			// Fonts set by one step carry over to the next: drawXAxis sets 8pt for the axis
			// numbers, and drawLegend sets bold 9pt for the axis titles.
			drawChart(g);
			drawDeco(g);
			drawXAxis(g);
			drawYAxisDepth(g);
			drawYAxisTemp(g);
			drawCrosshair(g);
			drawLegend(g);
			drawTimeLabel(g);
			drawDepthLabel(g);
			drawTempLabel(g);
			drawSOS(g);
		}
		// Clearing both flags means each change rebuilds the image once; later paints only copy
		// it.
		dataChanged = false;
		resized = false;
	}

	private void drawXAxis(Graphics g) {
		LoggedDive dive = (LoggedDive) ivDive;

		int x1 = CHART_INS.left;
		int x2 = x1 + ivChartWidth;
		int y1 = CHART_INS.top + ivChartHeight;

		int chartWidth = (ivChartWidth - 10);
		// Every 15 samples count as one minute on this axis. With a 420-pixel plot and 450
		// samples, minutes is 30 and minuteSpace is 410 / 30, about 13.7 pixels.
		int minutes = (dive.getDepth_1mbar_Range().length) / 15;
		double minuteSpace = chartWidth / (dive.getDepth_1mbar_Range().length / 15.0);

		double space = 0;

		g.setColor(Color.gray);
		g.drawLine(x1, y1, x2 - 1, y1);

		// This font stays on the Graphics and is used by the depth and temperature axis numbers
		// drawn later.
		g.setFont(g.getFont().deriveFont(8f));
		g.setColor(Color.black);

		// space sums the distance since the last drawn mark. A mark is drawn once space exceeds
		// MIN_X_MAP, and always at minute 0. With 13.7-pixel minutes, marks land on minutes 0, 3,
		// 6 and so on.
		for (int i = 0; i <= minutes; i++) {
			if (space > MIN_X_MAP || i == 0) {
				int xStart = (int) Math.round(x1 + TIME_INS.left + i * minuteSpace);
				int xEnd = xStart;
				int yStart = y1 + 1;
				int yEnd = yStart + 1;
				g.drawLine(xStart, yStart, xEnd, yEnd);
				g.drawString(UnitUtils.formatMinutes(i), xStart - 6, yStart + 11);
				space = 0;
			}
			space += minuteSpace;
		}
	}

	private void drawYAxisDepth(Graphics g) {
		int x2 = CHART_INS.left - 1;
		int x1 = x2 - 1;
		int y2 = CHART_INS.top;
		int y1 = y2 + ivChartHeight;

		final Graphics2D g2d = (Graphics2D) g;

		int chartHeight = (ivChartHeight - (DEPTH_INS.top + DEPTH_INS.bottom));
		JTrakSettings settings = ivManager.getJTrakSettings();
		// Axis numbers are in the user's length unit, while the curve scales by the raw maximum
		// depth; both span the same pixel height.
		float deepestDepth = UnitUtils.formatLength(settings.getUnitLength(), ivDive.getMaxDepth());

		float metersSpace = chartHeight / deepestDepth;

		// yMax works out to the bottom of the depth area: y2 + DEPTH_INS.top + chartHeight.
		int yMax = Math.round(deepestDepth * metersSpace + DEPTH_INS.top + y2);
		int space = 0;

		g.setColor(Color.gray);
		g.drawLine(x2, y2, x2, y1);
		g.setColor(Color.black);

		// With chartHeight 225 and a deepest depth of 30, metersSpace is 7.5 and space grows by 8
		// per step. Ticks therefore fall on 0, 3, ..., 27; at 30 the tick would lie on yMax, so
		// the loop stops.
		for (int i = 0, j = 0; i <= deepestDepth; i++) {
			if (space > MIN_Y_MAP_DEPTH || i == 0) {
				j = Math.round(i * metersSpace + DEPTH_INS.top + y2);

				// A tick within 3 pixels of the max-depth line is dropped, along with all deeper
				// ones, so it cannot collide with the max-depth label drawn after the loop.
				if (Math.abs(yMax - j) <= 3) {
					break;
				}

				g.drawLine(x1 - 1, j, x1, j);

				// Labels are right-aligned 3 pixels left of the axis line.
				g.drawString(i + "", x2 - 3 - (int) Math.round(g.getFont().getStringBounds("" + i + "", g2d.getFontRenderContext()).getWidth()), j + 3);

				space = 0;
			}
			space += Math.round(metersSpace);
		}
		g.setColor(Color.black);
		g.drawLine(x1 - 1, yMax, x2, yMax);


		// The exact maximum is labelled with two decimals, just below its line.
		String yMaxStr = UnitUtils.formatDouble(deepestDepth, 2);

		g.drawString(yMaxStr, x2 - 3 - (int) Math.round(g.getFont().getStringBounds("" + yMaxStr + "", g2d.getFontRenderContext()).getWidth()), yMax + 8);

	}

	private void drawYAxisTemp(Graphics g) {
		int x2 = CHART_INS.left + ivChartWidth;
		int y2 = CHART_INS.top;
		int y1 = y2 + ivChartHeight;

		int chartHeight = (ivChartHeight - (TEMP_INS.top + TEMP_INS.bottom));

		JTrakSettings settings = ivManager.getJTrakSettings();

		float maxMinTempDiff;
		float minTemp;
		// The axis is widened by the same clamping that drawTempTrend uses, applied before the
		// units are converted.
		if (ivDive.getMinTemp() < MIN_LOW_TEMP_AXIS) {
			minTemp = UnitUtils.formatTemp(settings.getUnitTemperature(), ivDive.getMinTemp());
		} else {
			minTemp = UnitUtils.formatTemp(settings.getUnitTemperature(), MIN_LOW_TEMP_AXIS);
		}
		float maxTemp;
		if (ivDive.getMaxTemp() > MIN_HIGH_TEMP_AXIS) {
			maxTemp = UnitUtils.formatTemp(settings.getUnitTemperature(), ivDive.getMaxTemp());
		} else {
			maxTemp = UnitUtils.formatTemp(settings.getUnitTemperature(), MIN_HIGH_TEMP_AXIS);
		}

		maxMinTempDiff = maxTemp - minTemp;

		double pixelSpaceTemp = ((double) chartHeight) / maxMinTempDiff;

		double space = 0;

		g.setColor(Color.gray);
		g.drawLine(x2, y2, x2, y1);
		g.setColor(Color.black);

		// Unlike the other axes, the first value gets no exception, so the lowest integer is never
		// marked; space must first exceed MIN_Y_MAP_TEMP.
		for (int i = (int) Math.ceil(minTemp); i <= Math.floor(maxTemp); i++) {
			if (space > MIN_Y_MAP_TEMP) {
				// Positions run down from the top, while the printed value is maxTemp - (i -
				// minTemp), so the top of the axis carries the highest value. For a 10 to 40 range
				// over 225 pixels (7.5 per degree), the first mark is i = 13 at y 38, labelled 37.
				int tempPos = (int) Math.round((i - minTemp) * pixelSpaceTemp) + y2 + TEMP_INS.top;
				g.drawLine(x2 + 1, tempPos, x2 + 2, tempPos);
				g.drawString((int) (maxTemp - (i - minTemp)) + "", x2 + 5, tempPos + 3);

				space = 0;
			}
			space += pixelSpaceTemp;
		}
	}

	private void drawCrosshair(Graphics g) {
		// Uses the same x mapping as the curves, shifted by the left margin because the curves are
		// drawn inside the image.
		int x = CHART_INS.left + TIME_INS.left + (int) Math.round(((LoggedDive) ivDive).getPosition() * timeOffset);
		int y1 = CHART_INS.top;
		int y2 = y1 + ivChartHeight;

		Graphics2D g2d = (Graphics2D) g;
		Stroke current;
		Stroke dotted;

		current = g2d.getStroke();
		// Dashes and gaps are 2 pixels. The previous stroke is restored afterwards so later
		// drawing stays solid.
		dotted = new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1, new float[] { 2f }, 0);
		g2d.setColor(new Color(30, 0, 180));
		g2d.setStroke(dotted);

		g2d.drawLine(x, y1, x, y2);
		g2d.setStroke(current);
	}

	private void drawChart(Graphics g) {
		g.drawImage(chartImage, CHART_INS.left, CHART_INS.top, null);
	}

	/**
	 * Layers are drawn in this order, so the depth curve covers the temperature curve, and alarm
	 * segments and bookmarks cover the depth curve. Each draw method takes and disposes its own
	 * Graphics of chartImage.
	 */
	private void drawChartDB() {
		drawChartBackground();
		if (ivDive instanceof SmartProDive) {
			drawTempTrend();
		}
		drawDepthTrend();
		if (ivDive instanceof SmartProDive) {
			drawAllAlarms();
		}
		if (ivDive instanceof SmartTecDive) {
			drawBookmarks();
		}
		if (ivDive instanceof AladinDive) {
			drawBookmarks();
		}
	}

	private void drawDepthTrend() {
		Graphics2D g2d = (Graphics2D) chartImage.getGraphics();
		int depthTrend[] = ((LoggedDive) ivDive).getDepth_1mbar_Range();
		int pixels[] = new int[depthTrend.length];
		int x[] = new int[depthTrend.length];
		// Samples are offset by the first sample, so the curve starts at the top padding. It
		// reaches the bottom where depth[i] - depth[0] equals the maximum depth.
		double depthYPointCoord = (double) (ivChartHeight - (DEPTH_INS.top + DEPTH_INS.bottom)) / (double) ivDive.getMaxDepth();
		for (int i = 0; i < depthTrend.length; i++) {
			// With 0.911 pixels per sample, sample 225 lands at x 210 within the image: 205 plus
			// the padding.
			x[i] = (int) Math.round((i * timeOffset)) + TIME_INS.left;
			pixels[i] = (int) Math.round((depthTrend[i] - depthTrend[0]) * depthYPointCoord) + DEPTH_INS.top;
		}
		g2d.setColor(DEPTH_COLOR);
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.drawPolyline(x, pixels, x.length);
		g2d.dispose();
	}

	private void drawTempTrend() {
		Graphics2D g2d = (Graphics2D) chartImage.getGraphics();
		int tempTrend[] = ((SmartProDive) ivDive).getTempTrend_01C_Range();
		int pixels[] = new int[tempTrend.length];
		int x[] = new int[tempTrend.length];

		int minTemp;
		if (ivDive.getMinTemp() < MIN_LOW_TEMP_AXIS) {
			minTemp = ivDive.getMinTemp();
		} else {
			minTemp = MIN_LOW_TEMP_AXIS;
		}

		int maxTemp;
		if (ivDive.getMaxTemp() > MIN_HIGH_TEMP_AXIS) {
			maxTemp = ivDive.getMaxTemp();
		} else {
			maxTemp = MIN_HIGH_TEMP_AXIS;
		}

		// Same range as drawYAxisTemp, but in raw units before conversion.
		double tempYPointCoord = (double) (ivChartHeight - (TEMP_INS.top + TEMP_INS.bottom)) / (double) (maxTemp - minTemp);

		for (int i = 0; i < tempTrend.length; i++) {
			x[i] = (int) Math.round((i * timeOffset)) + TIME_INS.left;
			// Measured up from the bottom padding, so higher temperatures plot higher.
			pixels[i] = ivChartHeight - TEMP_INS.bottom - (int) Math.round((tempTrend[i] - minTemp) * tempYPointCoord);
		}
		g2d.setColor(TEMP_COLOR);
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.drawPolyline(x, pixels, x.length);
		g2d.dispose();
	}

	private void drawAllAlarms() {
		int currentStepX1 = 0, currentStepX2 = 0;
		int currentStepY1 = 0, currentStepY2 = 0;
		Graphics2D g2d = (Graphics2D) chartImage.getGraphics();
		int depth[] = ((LoggedDive) ivDive).getDepth_1mbar_Range();

		double depthYPointCoord = (double) (ivChartHeight - (DEPTH_INS.top + DEPTH_INS.bottom)) / (double) ivDive.getMaxDepth();
		g2d.setColor(ALL_ALARMS_COLOR);
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// Each flagged sample redraws the segment from the previous sample in the alarm colour
		// over the depth curve. Sample 0 has no segment, so it is never marked.
		for (int i = 1; i < depth.length; i++) {
			currentStepX1 = (int) Math.round((i - 1) * timeOffset) + TIME_INS.left;
			currentStepX2 = (int) Math.round(i * timeOffset) + TIME_INS.left;
			if (isAlarmAtPos(i))
			{
				currentStepY1 = (int) Math.round((depth[i - 1] - depth[0]) * depthYPointCoord) + DEPTH_INS.top;
				currentStepY2 = (int) Math.round((depth[i] - depth[0]) * depthYPointCoord) + DEPTH_INS.top;
				g2d.drawLine(currentStepX1, currentStepY1, currentStepX2, currentStepY2);
			}
		}
		g2d.dispose();
	}

	/**
	 * A sample is alarmed if the ascent at it was too fast or, for a SmartComDive only, if TCUtils
	 * finds the lung symbol in its alarm byte.
	 */
	private boolean isAlarmAtPos(int pos) {
		if (((LoggedDive) ivDive).isAscensionTooFast(pos)) {
			return true;
		} else {
			if (ivDive instanceof SmartComDive) {
				if (TCUtils.isLungSymbol(((SmartComDive) ivDive).getAllarmsAttentions()[pos])) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Scans from position 1, so sample 0 never gets a bookmark. The alarm array sets the length,
	 * and each index must also be valid in the depth samples.
	 */
	private void drawBookmarks() {
		if (ivDive instanceof SmartTecDive) {
			byte[] stops = ((SmartTecDive) ivDive).getAllarmsAttentions();
			for (int i = 1; i < stops.length; i++) {
				if ((((SmartTecDive) ivDive).getStopTimerKey(i)) == true) {
					drawBookmarkAtPos(i);
				}
			}
		}
		if (ivDive instanceof AladinDive) {
			byte[] stops = ((AladinDive) ivDive).getAllarmsAttentions();
			for (int i = 1; i < stops.length; i++) {
				if ((((AladinDive) ivDive).getStopTimerKey(i)) == true) {
					drawBookmarkAtPos(i);
				}
			}
		}
	}

	private void drawBookmarkAtPos(int pos) {
		Graphics2D g2d = (Graphics2D) chartImage.getGraphics();
		int depth[] = ((LoggedDive) ivDive).getDepth_1mbar_Range();
		int[] bookmarkX = new int[3];
		int[] bookmarkY = new int[3];
		double depthYPointCoord = (double) (ivChartHeight - (DEPTH_INS.top + DEPTH_INS.bottom)) / (double) ivDive.getMaxDepth();
		g2d.setColor(BOOKMARKS_COLOR);
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// A filled triangle 4 pixels wide and 4 high, its tip one pixel below the depth point and
		// its base under that.
		bookmarkX[0] = (int) Math.round((pos * timeOffset)) + TIME_INS.left;
		bookmarkX[1] = (bookmarkX[0] + 2);
		bookmarkX[2] = (bookmarkX[0] - 2);
		bookmarkY[0] = (int) Math.round((depth[pos] - depth[0]) * depthYPointCoord) + DEPTH_INS.top + 1;
		bookmarkY[1] = bookmarkY[0] + 4;
		bookmarkY[2] = bookmarkY[0] + 4;
		g2d.drawPolygon(bookmarkX, bookmarkY, 3);
		g2d.fillPolygon(bookmarkX, bookmarkY, 3);
		g2d.dispose();
	}

	private void drawChartBackground() {
		Graphics2D g2d = (Graphics2D) chartImage.getGraphics();
		// The gradient is fixed in image coordinates: white above y 50, shading toward blue that
		// is only fully reached at y 1000, so short charts stay pale.
		g2d.setPaint(new GradientPaint(10, 50, Color.white, 10, 1000, new Color(100, 130, 255)));
		Rectangle rec = new Rectangle(0, 0, ivChartWidth, ivChartHeight);
		g2d.fill(rec);
		g2d.dispose();
	}

	private void checkResize(Graphics g) {

		// Compares the clip size, not the component size, with the size stored at the last
		// initComponents.
		if (g.getClipBounds().width == currentWidth && g.getClipBounds().height == currentHeight) {
			logger.debug("false");
			resized = false;
		} else {
			logger.debug("true");

			resized = true;
		}

	}

	private void setTimeOffset() {
		logger.debug("start");

		// Usable width divided by sample count. A 420-pixel plot with 450 samples gives 410 / 450,
		// about 0.911 pixels per sample.
		timeOffset = (double) (ivChartWidth - (TIME_INS.left + TIME_INS.right)) / (double) (((LoggedDive) ivDive).getDepth_1mbar_Range().length);
	}

	public void chartMousePressed(MouseEvent mevt) {

		int x = mevt.getX();
		int y = mevt.getY();

		this.requestFocus();

		if (ivDive != null && ivDive instanceof LoggedDive && ((LoggedDive) ivDive).getLength() != 0) {
			// Inverts the setTimeOffset mapping: at 0.911 pixels per sample, a click at x 250
			// gives (250 - 45) / 0.911, which is position 225. Clicks in the margins are ignored.
			if (isPointInChart(x, y)) {
				((LoggedDive) ivDive).setPosition((int) Math.round((x - (CHART_INS.left + TIME_INS.left)) / timeOffset));
			}
		}
	}

	private boolean isPointInChart(int x, int y) {
		// Bounds are exclusive and leave out the horizontal padding, so only clicks over the
		// plotted samples count.
		if (x > CHART_INS.left + TIME_INS.left && x < CHART_INS.left + (ivChartWidth - TIME_INS.right) && y > CHART_INS.top && y < (CHART_INS.top + ivChartHeight)) {
			return true;
		} else {
			return false;
		}
	}

	private void drawLegend(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;
		// Both entries are centred as one block. Each colour square sits just left of its text: 15
		// pixels before the first, and firstLength + 5 before the second.
		int middle = currentWidth / 2;
		int y = currentHeight - 14;
		String first = CV_TEMP_VALUE;
		String second = CV_DEPTH_VALUE;
		g2d.setFont(g2d.getFont().deriveFont(Font.BOLD, 9f));
		g.setColor(Color.black);
		int firstLength = (int) Math.round(g2d.getFont().getStringBounds(first, g2d.getFontRenderContext()).getWidth());
		// Total width is both texts plus the two 10-pixel parts of the gap between them.
		int secondLength = 10 +
				+10
				+ firstLength + (int) Math.round(g2d.getFont().getStringBounds(second, g2d.getFontRenderContext()).getWidth());
		int beginLegenda = middle - secondLength / 2;
		g.drawString(first, beginLegenda, y);
		g.drawString(second, beginLegenda + firstLength + 20, y);
		g.setColor(TEMP_COLOR);
		g.drawRect(beginLegenda - 15 , y - 9, 10, 10);
		g.setColor(DEPTH_COLOR);
		g.drawRect(beginLegenda + firstLength + 5, y - 9, 10, 10);
	}

	private void drawDeco(Graphics g) {
		g.setColor(Color.gray);
		g.drawLine(CHART_INS.left, CHART_INS.top, ivChartWidth + CHART_INS.left, CHART_INS.top);
	}

	private void drawTimeLabel(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;
		// Placed 24 pixels below the plot and right-aligned to its right edge, in the font left by
		// drawLegend.
		int y = CHART_INS.top + ivChartHeight + 17 + 7;
		int timeLabelLength = (int) Math.round(g2d.getFont().getStringBounds(CV_TIME + " [min]", g2d.getFontRenderContext()).getWidth());
		int x = CHART_INS.left + ivChartWidth - timeLabelLength;
		g.setColor(Color.gray);
		g.drawString(CV_TIME + " [min]", x, y);
	}

	private void drawDepthLabel(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;
		JTrakSettings settings = ivManager.getJTrakSettings();
		int x = 10;
		int depthLabelLength = (int) Math.round(g2d.getFont().getStringBounds(CV_DEPTH + " [" + UnitUtils.getLengthPrefix(settings.getUnitLength()) + "]", g2d.getFontRenderContext()).getWidth());
		// Rotating +90 degrees about (10, y) runs the text downward, so starting at (height -
		// length) / 2 centres it. The opposite rotation afterwards restores the transform for
		// later drawing.
		int y = (currentHeight - depthLabelLength) / 2;
		g2d.setColor(DEPTH_COLOR);
		g2d.rotate(Math.PI / 2, x, y);
		g2d.drawString(CV_DEPTH + " [" + UnitUtils.getLengthPrefix(settings.getUnitLength()) + "]", x, y);
		g2d.rotate(-Math.PI / 2, x, y);
	}

	private void drawTempLabel(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;
		JTrakSettings settings = ivManager.getJTrakSettings();
		int x = currentWidth - 10;
		int tempLabelLength = (int) Math.round(g2d.getFont().getStringBounds(CV_TEMP + " [" + UnitUtils.getTempPrefix(settings.getUnitTemperature()) + "]", g2d.getFontRenderContext()).getWidth());
		// Rotated -90 degrees, the text runs upward from y, so its start is placed at (height +
		// length) / 2 to centre it; the rotation is undone after drawing.
		int y = (currentHeight + tempLabelLength) / 2;
		g2d.setColor(TEMP_COLOR);
		g2d.rotate(-Math.PI / 2, x, y);
		g2d.drawString(CV_TEMP + " [" + UnitUtils.getTempPrefix(settings.getUnitTemperature()) + "]", x, y);
		g2d.rotate(Math.PI / 2, x, y);
	}

	private void drawSOS(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;
		// Drawn in bold 12pt in the plot's bottom-right corner, 3 pixels in from its right edge
		// and 4 up from its bottom.
		if (ivDive.isSOS()) {
			String SOSMessage = "SOS !";
			g2d.setFont(g2d.getFont().deriveFont(Font.BOLD, 12f));
			int SOSMessageWidth = (int) Math.round(g2d.getFont().getStringBounds(SOSMessage, g2d.getFontRenderContext()).getWidth());
			int x = CHART_INS.left + ivChartWidth - SOSMessageWidth - 3;
			int y = CHART_INS.top + ivChartHeight - 4;
			g.setColor(SOS_COLOR);
			g.drawString(SOSMessage, x, y);
		}
	}

	final void chartKeyPressed(KeyEvent kevt) {
		if (ivDive != null && ivDive instanceof LoggedDive) {
			if (((LoggedDive) ivDive).getLength() != 0) {
				// Arrows step one sample, or 15 with Ctrl held, which is one minute on the time
				// axis. This method does no range checking of its own.
				if (!kevt.isControlDown()) {
					if (kevt.getKeyCode() == KeyEvent.VK_LEFT) {
						((LoggedDive) ivDive).setPosition(((LoggedDive) ivDive).getPosition() - 1);
					}
					else if (kevt.getKeyCode() == KeyEvent.VK_RIGHT) {
						((LoggedDive) ivDive).setPosition(((LoggedDive) ivDive).getPosition() + 1);
					}
				} else {
					if (kevt.getKeyCode() == KeyEvent.VK_LEFT) {
						((LoggedDive) ivDive).setPosition(((LoggedDive) ivDive).getPosition() - 15);
					}
					else if (kevt.getKeyCode() == KeyEvent.VK_RIGHT) {
						((LoggedDive) ivDive).setPosition(((LoggedDive) ivDive).getPosition() + 15);
					}
				}
			}
		}
	}
}
