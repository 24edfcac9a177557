/*
 * Draws a vertical charge gauge inside a black line border: a red background with a green bar
 * rising from the bottom, whose height is the stored percentage of the inner height.
 */
package de.dalsavik.jtrak.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

public class AccuDisplay extends JComponent
{
    private int     v      = 70;   // Ladestand in Prozent

    public AccuDisplay()
    {
        super();
        setMinimumSize(new Dimension(20, 30));
        setMaximumSize(new Dimension(20, 300));
        setPreferredSize(new Dimension(20, 50));

        this.setBorder(BorderFactory.createLineBorder(Color.BLACK));
    }

    public void paint(Graphics g)
    {
        int base = getHeight() - 2;
        // Example: height 52 gives base 50; at 70 percent, current = round(50 * 0.7) = 35, so
        // green fills rows 16 to 50, just above the bottom border.
        int current = (int) Math.round(base * ((double) v / 100));

        super.paint(g);
        g.setColor(Color.RED);
        g.fillRect(1, 1, getWidth() - 2, getHeight() - 2);
        g.setColor(Color.GREEN);
        g.fillRect(1, getHeight() - 1 - current, getWidth() - 2, current);
    }

    public void setValue(int v)
    {
        // Only stores the value and requests no repaint, so the bar changes on the next paint.
        this.v = v;
    }
}
