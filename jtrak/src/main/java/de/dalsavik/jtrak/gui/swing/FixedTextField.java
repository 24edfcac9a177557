/*
 * Text field that resizes itself to its text whenever setText is called.
 */
package de.dalsavik.jtrak.gui.swing;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.font.FontRenderContext;

import javax.swing.JTextField;

public class FixedTextField extends JTextField
{
   private static final FontRenderContext   ivContext    = new FontRenderContext()
                                                            {
                                                            };

   public void setText(String text)
   {
      // Sizes come from the font's string bounds plus the border insets. The field may grow up to
      // 100 pixels wider than the text, and its preferred width is at least 4. A field without a
      // border fails here.
      Insets ins = this.getBorder().getBorderInsets(this);
      int w = (int) Math.round(this.getFont().getStringBounds(text, ivContext).getWidth())
            + ins.left + ins.right;
      int h = (int) Math.round(this.getFont().getStringBounds(text, ivContext).getHeight())
            + ins.top + ins.bottom;
      this.setMaximumSize(new Dimension(w + 100, h));
      this.setMinimumSize(new Dimension(w, h));
      this.setPreferredSize(new Dimension(w < 4 ? 4 : w, h));
      super.setText(text);
   }
}
