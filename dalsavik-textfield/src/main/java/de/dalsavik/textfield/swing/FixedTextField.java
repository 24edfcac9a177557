/*
 * A JTextField whose minimum, preferred and maximum sizes are recomputed from each string passed
 * to setText, so a layout sizes the field around its content.
 */
package de.dalsavik.textfield.swing;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.font.FontRenderContext;

import javax.swing.JTextField;

/**
 * FixedTextField.java<br>
 * Textfield mit Fenstergroesse entsprechend den Einträgen
 */
@SuppressWarnings("serial")
public class FixedTextField extends JTextField {

    /**
     * The default render context (identity transform, no antialiasing, no fractional metrics) is
     * used only to measure strings; the anonymous subclass reaches the protected constructor.
     */
    private static final  FontRenderContext ivContext =
                          new FontRenderContext() {};


    // -----------------------------------------------------------------
    // "Setter" von JTextComponent ueberschrieben, damit sich die
    // Feldgroesse nach dem angezeigten Text richtet
    // -----------------------------------------------------------------
    public void setText(String pText) {
        Insets    insets = getBorder().getBorderInsets(this);
        int       iWidth = (int)Math.round(getFont().getStringBounds(pText,ivContext).getWidth()) +
                                            insets.left  + insets.right;
        int       iHigh  = (int)Math.round(getFont().getStringBounds(pText,ivContext).getHeight())+
                                            insets.top + insets.bottom;

        // Maximum adds 100 pixels of width, and all three sizes share the height. E.g. text 50
        // wide with insets 2+2 gives minimum 54, preferred 54, maximum 154.
        setMaximumSize(new Dimension(iWidth+100,iHigh));
        setMinimumSize(new Dimension(iWidth,    iHigh));
        setPreferredSize(new Dimension(iWidth<4 ? 4:iWidth, iHigh));

        super.setText(pText);
    }

}
