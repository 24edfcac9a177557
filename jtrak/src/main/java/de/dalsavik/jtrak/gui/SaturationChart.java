/*
 * A component whose only visual is a gray line border; it paints nothing itself.
 */
package de.dalsavik.jtrak.gui;

import javax.swing.JComponent;
import javax.swing.border.LineBorder;

public class SaturationChart extends JComponent
{

	public SaturationChart()
	{
		setBorder(LineBorder.createGrayLineBorder());
		
	}

}
