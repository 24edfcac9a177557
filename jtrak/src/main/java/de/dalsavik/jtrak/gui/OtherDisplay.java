/*
 * Shows one fixed 80 by 81 pixel image from the classpath, and its redraw does nothing, so it
 * displays no data from the LogbuchManager passed to SmartDisplay.
 */
package de.dalsavik.jtrak.gui;

import de.dalsavik.jtrak.model.LogbuchManager;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class OtherDisplay extends SmartDisplay
{
	private ImageIcon 	otherImage;
	
	public OtherDisplay(LogbuchManager p_manager)
	{
		super(p_manager);
		setLayout(new BorderLayout());
		// The image path is absolute from the classpath root.
		otherImage = new ImageIcon(SmartProDisplay.class.getResource("/images/OTHERDISPLAY.png"));

		add(new JLabel(otherImage));
		
		// Equal preferred, minimum and maximum sizes keep layouts from resizing the image label.
		setPreferredSize(new Dimension(80,81));
		setMinimumSize(new Dimension(80,81));
		setMaximumSize(new Dimension(80,81));		
	}

	public void redraw()
	{
	}
}
