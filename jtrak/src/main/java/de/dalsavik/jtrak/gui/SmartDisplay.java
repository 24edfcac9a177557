package de.dalsavik.jtrak.gui;

import de.dalsavik.jtrak.model.LogbuchManager;

import java.awt.Cursor;
import java.awt.Font;

import javax.swing.JComponent;

import org.apache.log4j.Logger;

/**
 * This class handles the drawing of the smartdisplays
 *
 */
public abstract class SmartDisplay extends JComponent {
	
	static Logger logger = Logger.getLogger(SmartDisplay.class);
	//static font = null
	protected static Font digitFont = null, arialFont = null;

	/**
	 * All display types store a reference to the LogbuchManager
	 */
	protected LogbuchManager iv_manager;

	/**
	 * Main constructor All displays take one argument
	 * 
	 * @param iv_manager
	 *           the LogbuchManager providing the data
	 */
	public SmartDisplay(LogbuchManager iv_manager) {
		//store references to data used by common methods in displays classes
		this.iv_manager = iv_manager;
		this.setCursor(new Cursor(Cursor.HAND_CURSOR));
		//load digifont to Font
		if(digitFont == null) {
		    // The fonts are static and shared by all displays, so they load only once. If loading
		    // fails, the field stays null and the next constructor tries again.
		    try {
				digitFont = Font.createFont(Font.TRUETYPE_FONT, SmartDisplay.class.getResourceAsStream("/fonts/Transist.ttf"));
		    }
		    catch(Exception e) {
		    	System.out.println(e);
		    }
		}
		if(arialFont == null) {
			try {
				arialFont = new Font("Arial Bold", Font.PLAIN, 18);
			} catch (Exception e) {
				System.out.println(e);
			}
		}
	}

	/**
	 * All displays must implement a redraw method
	 */
	public abstract void redraw();
}
